package com.ellefen.oursqlutil;

/**
 * Reading advances a position within the packet most recently loaded by receive().
 */
public interface UtilDataProvider {

	public final static String footprint = "$Revision: #6 $";

	/*
	 * Returns the byte at the current position.
	 *  The position is auto-incremented by 1.
	 */
	public byte getByte() throws UtilException;

	/*
	 * Up to len bytes are read into the given byte array b starting at offset.
	 * The number of bytes filled in is returned.
	 * The position is auto-incremented by the actual number of bytes read.
	 */
	public int getArrayOfBytes(byte[] b, int offset, int len)
			throws UtilException;

    /*
     * Flush the buffer and discard all unread packet data.
     */
	public void empty() throws UtilException;

	/*
	 * Receive DSM Packet and reset packet read position
	 */
	public void receive() throws UtilException;

	/*
	 * Check if more data has been buffered up that can be returned to caller
	 */
	public boolean moreUnbufferedDataToReturn();

	/*
	 * Reset client state
	 */
	public void reset();
}
