package com.ellefen.oursqlutil;

import java.io.InputStream;

/**
 * Reads two-byte big-endian units and keeps only the low byte, so any character above 0xFF loses
 * its high byte.
 */
public class UtilUCS2InputStreamToASCIIInputStream extends java.io.InputStream {
    private static String footprint = "$Revision: #1 $";

    InputStream ucs2InputStream;

    public UtilUCS2InputStreamToASCIIInputStream(InputStream ucs2InputStream) {
        this.ucs2InputStream = ucs2InputStream;
    }
 
    public int read() throws java.io.IOException {
        int byteVal1 = ucs2InputStream.read();
        if(byteVal1 == -1) {
            return -1;
        }

        // A stream ending after an odd byte is treated as end of stream and the lone byte is
        // discarded.
        int byteVal2 = ucs2InputStream.read();
        if(byteVal2 == -1) {
            return -1;
        }

        return byteVal2;
    }

    public int read(byte barray[], int offset, int len) throws java.io.IOException {
        // According to Java Specification, we should try and fill len,
        // if we can't fill it because no more bytes, return whatever
        // was previously read so far.
        if (len <= 0) {
            // read returns 0 if len is 0
            return 0;
        }
    
        int numCharsRead = 0;
        boolean done = false;
        int ch;
        while (!done) {
            ch = read(); // Read the next character
                
            if (ch == -1) {
                //EOF, return what was used
                done = true;
            }
            else {
                //Append it to the buffer
    	        barray[offset + numCharsRead] = (byte) ch;
    	        numCharsRead++;
                    
                if (numCharsRead == len) {
                    //Buffer is full
                    done = true;
                }
    	    }
	    }

        // Returning -1 only when nothing was read keeps a short final read distinct from end of
        // stream.
        if (numCharsRead == 0) {
            return -1; // EOF
        }
        else {
            return numCharsRead;
        }
    }

    public void close() throws java.io.IOException {
        ucs2InputStream.close();
    }

}
