/*
 * Declares a byte sink that takes single bytes or array slices, dispatches them through send(),
 * and exposes a position that can be read and moved.
 */
package com.ellefen.oursqlutil;

public interface UtilDataConsumer {

	public final static String footprint = "$Revision: #3 $";

	public void putByte(byte b) throws UtilException;

	public void putArrayOfBytes(byte[] buffer, int start, int len)
			throws UtilException;

	public void send() throws UtilException;

	public int getPosition() throws UtilException;

	public void setPosition(int i) throws UtilException;
}
