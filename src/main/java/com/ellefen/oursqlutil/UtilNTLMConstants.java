package com.ellefen.oursqlutil;

/**
 * Constants of the NTLM authentication protocol.
 */
public final class UtilNTLMConstants {
	/**
	 * Holds only a constant, and final keeps the class from being extended.
	 */
	private static String footprint = "$Revision: #1 $";

	/**
	 * The 8 bytes "KGS!@#$%" that each half of the LM password key encrypts with DES.
	 */
	public static final byte[] LM_KEY_CONSTANT = { 'K', 'G', 'S', '!', '@', '#', '$', '%' };
}
