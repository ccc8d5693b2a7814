/*
 * Declares symmetric encrypt and decrypt operations in three forms: over a whole byte array, over
 * a slice given by offset and length plus an int[] endPos argument, and over streams. Every
 * operation reports failure as UtilException.
 */
package com.ellefen.oursqlutil;

import java.io.InputStream;
import java.io.OutputStream;

public interface UtilCipher {

	public final static String footprint = "$Revision: #1 $";

	public byte[] encrypt(byte[] bytes) throws UtilException;
	public byte[] encrypt(byte[] bytes, int offset, int length, int[] endPos) throws UtilException;
	public byte[] encryptCached(byte[] bytes, int offset, int length, int[] endPos) throws UtilException;

	public byte[] decrypt(byte[] bytes) throws UtilException;
	public byte[] decrypt(byte[] bytes, int offset, int length, int[] endPos) throws UtilException;
	public byte[] decryptCached(byte[] bytes, int offset, int length, int[] endPos) throws UtilException;

	/**
	 * The stream forms take the number of input bytes, inLen, explicitly rather than reading to
	 * the end of the stream.
	 */
	public int encrypt(InputStream in, int inLen, OutputStream out) throws UtilException;
	public int decrypt(InputStream in, int inLen, OutputStream out) throws UtilException;

	// resets the cache array buffer
	public void setCache(byte[] b);
}
