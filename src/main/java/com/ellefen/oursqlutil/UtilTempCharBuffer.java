/*
 * Declares a char store addressed by a long position, shaped like UtilTempBuffer but for chars,
 * plus two methods that move data across a byte boundary: one decodes incoming bytes through a
 * UtilDecoder into the store, the other encodes stored chars into bytes through a UtilEncoder.
 */
package com.ellefen.oursqlutil;

import java.io.InputStream;
import java.io.OutputStream;

public interface UtilTempCharBuffer {
    // public data members
    String footprint = "$Revision: #1 $";

    // public methods
    public char read(long iPosition) throws UtilException;
    public char[] read(long iPosition, int numCharsToRead) throws UtilException;
    public int read(long iPosition, char[] aBuffer, int iOffset, int iMaxCharsToRead) throws UtilException;

    /**
     * Besides its int return value, the method can report a char count through the int[] argument,
     * which the caller supplies.
     */
    public int writeAndDecodeBytes(long iPosition, byte[] inputBuffer, int inputOffset,
        int inputSize, UtilDecoder decoder, int[] nCharsDecoded) throws UtilException;

    public int readAndEncodeBytes(long iPosition, byte[] outputBuffer, int outputOffset,
        int outputSize, UtilEncoder encoder, int[] nCharsEncoded) throws UtilException;

    public int write(long iPosition, char c) throws UtilException;
    public int write(long iPosition, char[] aBuffer) throws UtilException;
    public int write(long iPosition, char[] aBuffer, int iOffset, int iNumChars) throws UtilException;

    public void truncate() throws UtilException;
    public void truncate(boolean deleteFile) throws UtilException;
    /**
     * The long argument here counts chars, where UtilTempBuffer's truncate(long) counts bytes.
     */
    public void truncate(long desiredNumCharsBuffered) throws UtilException;

    public long getSize();

    public InputStream getInputStream();
    public OutputStream getOutputStream();

}
