package com.ellefen.oursqlutil;

import java.io.InputStream;

/**
 * Reader over a big-endian two-byte stream; each unit becomes one char, with no surrogate or
 * byte-order-mark handling.
 */
public class UtilUCS2InputStreamToCharacterReader extends java.io.Reader {
    private static String footprint = "$Revision: #2 $";

    InputStream ucs2InputStream;

    public UtilUCS2InputStreamToCharacterReader(InputStream ucs2InputStream) {
        this.ucs2InputStream = ucs2InputStream;
    }

    public int read() throws java.io.IOException {
        int byteVal1 = ucs2InputStream.read();
        if(byteVal1 == -1) {
            return -1;
        }

        // An odd trailing byte is dropped silently and reported as end of stream.
        int byteVal2 = ucs2InputStream.read();
        if(byteVal2 == -1) {
            return -1;
        }

        // Example: bytes 0x00 0x41 give 0x0041, 'A'.
        return (byteVal1 << 8) | byteVal2;
    }


    public int read(char carray[], int offset, int len) throws java.io.IOException {
        // According to Java Specification, we should try and
	    // fill len, if we can't fill it because no more chars, 
        // return whatever was previously read so far.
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
                carray[offset + numCharsRead] = (char) ch;
                numCharsRead++;

                if (numCharsRead == len) {
                    //Buffer is full
                    done = true;
                }
            }
        }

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
