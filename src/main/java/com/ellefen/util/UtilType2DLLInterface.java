/*
 * Loads a native authentication library chosen by CPU architecture and skips the load once a
 * static flag is set. It also declares native methods that take the long handle returned by
 * nativeCreate as their first argument. init must run before any native method is called, since
 * their implementations come from that library.
 */
package com.ellefen.util;

import java.io.File;

public class UtilType2DLLInterface {
    private static String footprint = "$Revision: #1 $";
    /**
     * Static, so one successful init covers every instance; it is set only after the load call
     * returns without throwing.
     */
    static boolean loaded = false;

    private static final String DLLVersionNumber = "05";
    private static final String type2DLLName = "DDJDBCAuth" + DLLVersionNumber;
    private static final String type2DLL64Name = "DDJDBC64Auth" + DLLVersionNumber;
    private static final String type2DLLx64Name = "DDJDBCx64Auth" + DLLVersionNumber;
    
    public void init(String dllPath) {
        if (!loaded) {
            // Load native library only if necessary
            if ((dllPath == null) || (dllPath.length() == 0)) {
                System.loadLibrary(getLibraryName());
            }
            else {
                // A path that already ends in the separator gets only the name and ".dll"
                // appended, so no separator is doubled.
                if (dllPath.endsWith(File.separator))
                    System.load(dllPath + getLibraryName() + ".dll");
                else
                    System.load(dllPath + File.separatorChar + getLibraryName() + ".dll");
            }

            loaded = true;
        }
    }

    public String getLibraryName() {
        // For example, os.arch amd64 yields DDJDBCx64Auth05, and any architecture not listed gets
        // DDJDBCAuth05.
        if (System.getProperty("os.arch").equals("ia64")) {
            return type2DLL64Name;
        }
        else if (System.getProperty("os.arch").equals("amd64")) {
        	return type2DLLx64Name;
        }
        else {
            return type2DLLName;
        }
    }

    public native long nativeCreate();
    public native void nativeInitialize2(long handle, String banner, int flags) throws Exception;
    public native void nativeInitialize(long handle, String banner)  throws Exception;
    public native byte[] nativeGetSecurityToken(long handle, byte[] challengeMsg) throws Exception;
    public native byte[] nativeGetSecurityToken2(long handle, byte[] challengeMsg, int request_target_as_spn) throws Exception;
    public native void nativeCleanup(long handle) throws Exception;
}
