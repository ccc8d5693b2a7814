package com.ellefen.oursqlutil;

/**
 * Base for authentication contexts bound to a service principal name. Subclasses produce tokens
 * and release their resources in cleanup.
 */
public abstract class UtilSecurityContext 
{
    private static String footprint = "$Revision: #8 $";
    
    protected String servicePrincipalName;    
    
    
    public UtilSecurityContext(String servicePrincipalName) throws UtilException 
    {
        this.servicePrincipalName = servicePrincipalName;
    }
    
    /**
     * Gets the security token.
     *
     * @param token An initial security token.  May be null.
     *
     * @return The security token.
     *
     * @throws UtilException thrown if an error is encountered.
     */
    public abstract byte[] getSecurityToken (byte[] token) throws UtilException;
    
    /**
     * Gets the security token using the specified contextAttributes.
     *
     * @param token An initial security token.  May be null.
     * @param contextAttributes The context attributes to request.
     *
     * @return The security token; empty unless overridden.
     *
     * @throws UtilException thrown if an error is encountered.
     */

    public byte[] getSecurityToken2(byte[] token, int contextAttributes) throws UtilException
    {
        // Returns an empty array rather than null, so callers can test the length. Subclasses that
        // support context attributes override this.
        return new byte[0];
    }
    
    /**
    * Release the security resources.
    */
    public abstract void cleanup() throws UtilException;
}
