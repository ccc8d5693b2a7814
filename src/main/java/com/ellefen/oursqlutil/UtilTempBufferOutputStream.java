/*
 * Adapts a UtilTempBuffer to OutputStream by writing bytes one after another from position 0,
 * moving an int position forward by whatever count each buffer write reports. A negative count is
 * taken as its magnitude. A zero count, or fewer bytes than asked for, raises IOException, and so
 * does any UtilException from the buffer. After close the buffer reference is null, so later
 * writes end in IOException with reason 1017.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.OutputStream;

public class UtilTempBufferOutputStream extends OutputStream {
    private static String footprint = "$Revision: #3 $";

    // member variables
    private UtilTempBuffer tempBuffer;
    private int currentPos;

    public UtilTempBufferOutputStream (UtilTempBuffer tempBuffer) {
        this.tempBuffer = tempBuffer;
        currentPos = 0;
    }

    public void write(int b) throws IOException  {
        try {
            // The cast keeps only the low 8 bits of b, which is the byte OutputStream.write(int)
            // is meant to write.
            int numBytesWritten = tempBuffer.write(currentPos, (byte) b);
            if(numBytesWritten < 0) numBytesWritten = - numBytesWritten;

            currentPos += numBytesWritten;
            if(numBytesWritten == 0)  {
                // Reason 1023 with extra text marks a buffer that took no bytes.
                throw new IOException(getExceptionMessage(1023,"The temp buffer is full"));
            }
        } catch (UtilException e) {
            throw new IOException(e.getMessage());
        } catch(NullPointerException npe)  {
            //thrown when tempBuffer is null after close
            throw new IOException(getExceptionMessage(1017));
        }
    }

    public void write(byte[] b) throws IOException  {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException  {
        try  {
            int numBytesWritten = tempBuffer.write(currentPos, b, off, len);
            if(numBytesWritten < 0) numBytesWritten = - numBytesWritten;

            currentPos += numBytesWritten;
            // A write of zero bytes, or a short write with fewer than len bytes, is an error.
            // currentPos keeps the progress of the bytes that were written.
            if(numBytesWritten == 0 || numBytesWritten < len)  {
                throw new IOException(getExceptionMessage(1023,"The temp buffer is full"));
            }
        }catch(UtilException e)  {
            throw new IOException(e.getMessage());
        } catch(NullPointerException npe)  {
            //thrown when tempBuffer is null after close
            throw new IOException(getExceptionMessage(1017));
        }
    }

    public void close() throws IOException  {
        // Dropping the buffer makes every later write throw a NullPointerException, which the
        // catch blocks turn into IOException.
        tempBuffer = null;
        currentPos = -1;
    }

    /**
     * Builds the message by constructing a UtilException for the reason code and taking its text.
     */
    private String getExceptionMessage(int reason)  {
        UtilException except = new UtilException(reason);
        return except.getMessage();
    }

    /**
     * The same as the other overload, with added text passed into the UtilException.
     */
    private String getExceptionMessage(int reason, String additionalText)  {
        UtilException except = new UtilException(reason, additionalText);
        return except.getMessage();
    }
}
