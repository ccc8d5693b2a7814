package com.ellefen.oursqlutil;

/**
 * Factory for the Type II, Type 4 and NTLM security contexts.
 */
public class UtilSecurityContextCreator
{
    private static String footprint = "$Revision: #8 $";

    /* The DLL interface class is loaded once and cached in referenceToDLLInterfaceClass. */
    final static float FIRST_JVM_TO_SUPPORT_INTEGRATED_SECURITY = 1.4f;
    static Object syncObject = new Object();
    static Class referenceToDLLInterfaceClass;

    /**  Creates a Type II security context.
    @param servicePrincipalName the service principal name.
    @param securityPackage the security package to use.
    @param loadLibraryPath the path of the native library.

    @return a context that uses the DLL interface class through reflection if it could be loaded,
    otherwise one that references it directly.
    */
    public static UtilType2SecurityContext createType2SecurityContext(String servicePrincipalName, int securityPackage, String loadLibraryPath) throws UtilException
    {
        // Load the DLL interface class once.
        synchronized(syncObject)
        {
            // The check and load run under the lock so only one thread loads the class. A null
            // result leaves the field null, so the next call tries again.
            if (referenceToDLLInterfaceClass == null)
            {
                UtilType2DLLInterfaceClassLoader loader = new UtilType2DLLInterfaceClassLoader();
                referenceToDLLInterfaceClass = loader.loadDLLInterfaceClass();
            }
        }
        // A null class means it could not be loaded, and the context that references it directly
        // is used instead.
        if (referenceToDLLInterfaceClass == null)
            return new UtilType2SecurityContextUsingReference(servicePrincipalName, securityPackage, loadLibraryPath);
        else
            return new UtilType2SecurityContextUsingReflection(referenceToDLLInterfaceClass, servicePrincipalName, securityPackage, loadLibraryPath);
    }
    
    /** Creates a Type II security context with the default security package.
    @param servicePrincipalName the service principal name.
    @param loadLibraryPath the path of the native library.
    @return the created context.
    */
    public static UtilType2SecurityContext createType2SecurityContext(String servicePrincipalName, String loadLibraryPath) throws UtilException
    {
        // Security package 1 is used when the caller gives none.
        final int defaultSecurityPackage = 1;    

        return createType2SecurityContext(servicePrincipalName, defaultSecurityPackage, loadLibraryPath);
    }
    
    
    public static UtilType4SecurityContext createType4SecurityContext(String servicePrincipalName) throws UtilException
    {
        // Integrated security needs JVM 1.4 or later. An older JVM, e.g. 1.3, gets error 1036.
        if (UtilJDKVersionChecker.getJVMVersion() < FIRST_JVM_TO_SUPPORT_INTEGRATED_SECURITY)
            throw new UtilException(1036);
            
        return new UtilType4SecurityContext (servicePrincipalName);
    }

    public static UtilNTLMSecurityContext createNTLMSecurityContext(char[] userName, char[] password, String domainName)
    throws UtilException
    {
        return new UtilNTLMSecurityContext(userName, password, domainName);
    }
}
