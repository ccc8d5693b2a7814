/*
 * Abstract base for native security contexts built from a service principal name: it defines the
 * security package codes and the request flags that getSecurityToken2 takes as a mask, and it
 * leaves token exchange and cleanup to subclasses.
 */
package com.ellefen.oursqlutil;

public abstract class UtilType2SecurityContext extends UtilSecurityContext
{
	private static String footprint = "$Revision: #13 $";
	
	public static final int	SECURITY_PACKAGE_NEGOTIATE	= 1;
	public static final int	SECURITY_PACKAGE_NTLM		= 2;
	public static final int	SECURITY_PACKAGE_KERBEROS	= 3;
	
	// flags for getSecurityToken2()
	public static final int ISC_REQ_CONFIDENTIALITY		= 0x00000010;
	/**
	 * Each flag is a distinct bit, so adding flags together gives the same result as ORing them.
	 */
	public static final int ISC_REQ_REPLAY_DETECT		= 0x00000004;
	public static final int ISC_REQ_SEQUENCE_DETECT		= 0x00000008;
	public static final int ISC_REQ_CONNECTION			= 0x00000800;
	public static final int ISC_REQ_MUTUAL_AUTH			= 0x00000002;
	public static final int ISC_REQ_DELEGATE			= 0x00000001;
	
    // constructor for the subclasses
	public UtilType2SecurityContext(String servicePrincipalName) throws UtilException
    {
        super(servicePrincipalName);
    }
	
    public abstract byte[] getSecurityToken(byte[] token) throws UtilException;
    public abstract byte[] getSecurityToken2(byte[] token, int contextAttributes) throws UtilException;
    public abstract void cleanup() throws UtilException;
}
