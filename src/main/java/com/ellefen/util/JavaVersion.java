/*
 * Reads java.specification.version once, at class load and inside a privileged block, and records
 * whether the runtime is at least 1.2 and its major.minor version as a float; isJava12OrLater
 * returns the stored flag.
 */
package com.ellefen.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Stores known jdk dependencies.
 * 
 */
public class JavaVersion {
    private static String footprint = "$Revision: #1 $";
    private static boolean atLeast12;
    private static float specVersion;
    static {
        String spec = (String) AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    return System.getProperty("java.specification.version");
                }
                });

        // The comparison is on strings: for "1.8", "1.2".compareTo gives a negative value, so the
        // flag is set; a null spec sets it too.
        if (spec != null && "1.2".compareTo(spec) > 0) {
            atLeast12 = false;
        } else {
            atLeast12 = true;
        }

        try {
            // For "1.4.2" the second dot is at index 3, so the value parsed is 1.4; a null spec
            // throws here and the catch stores 1.2.
            int i = spec.indexOf('.');
            int i2 = spec.indexOf('.', i + 1);
            if (i2 == -1) {
                specVersion = Float.parseFloat(spec.substring(0, spec.length()));
            } else {
                specVersion = Float.parseFloat(spec.substring(0, i2));
            }
        } catch (Exception e) {
            specVersion = (float) 1.2;
        }
    }

    public static boolean isJava12OrLater() {
        return atLeast12;
    }
}
