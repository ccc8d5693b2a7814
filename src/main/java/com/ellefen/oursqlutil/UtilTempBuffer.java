/*
 * Declares a byte store addressed by a long position: single-byte, array and streamed reads and
 * writes at a given position, one write from a UtilDataProvider that takes no position, several
 * forms of truncation, the current size, and stream views over the contents.
 */
package com.ellefen.oursqlutil;

import java.io.InputStream;
import java.io.OutputStream;

public interface UtilTempBuffer {
    // public data members
    String footprint = "$Revision: #6 $";
    /**
     * Three int mode codes, 0 to 2, declared next to truncateWithMode(int), which is the only
     * method here that takes an int mode.
     */
    static public final int TRUNCATE_FREE_MEM_DROP_FILE = 0;
    static public final int TRUNCATE_KEEP_MEM_DROP_FILE = 1;
    static public final int TRUNCATE_KEEP_MEM_KEEP_FILE = 2;


    // public methods
    public byte read(long position) throws UtilException;
    public byte[] read(long position, int numBytesToRead) throws UtilException;
    public int read(long position, byte[] buffer, int offset, int maxBytesToRead) throws UtilException;
    /**
     * The consumer and provider forms take a byte limit instead of an array range, and return an
     * int count like the array forms.
     */
    public int read(long position, UtilDataConsumer oDataConsumer, int maxBytesToRead) throws UtilException;

    public int write(long position, byte b) throws UtilException;
    public int write(long position, byte[] buffer) throws UtilException;
    public int write(long position, byte[] buffer, int offset, int numBytes) throws UtilException;
    public int write(long position, UtilDataProvider oDataProvider, int maxBytesToWrite) throws UtilException; 

    public int write(UtilDataProvider oDataProvider) throws UtilException; 

    public void truncate() throws UtilException;
    public void truncate(boolean deleteFile) throws UtilException;
    public void truncate(long desiredNumBytesBuffered) throws UtilException;
    public void truncateWithMode(int truncateMode) throws UtilException;

    public long getSize();

    public InputStream getInputStream();
    public OutputStream getOutputStream();

}
