/*
 * Keeps a Blob's bytes in a client-side UtilTempBuffer, either one supplied by the caller or one
 * filled by copying an InputStream to its end. Reads and writes turn the 1-based Blob offset into
 * the buffer's 0-based position by subtracting 1, while truncate and getLength pass lengths
 * through unchanged. find scans the buffer byte by byte, and buffer failures are turned into
 * SQLException through the exceptions factory.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;
import com.ellefen.oursqlutil.UtilTempBuffer;

import java.io.InputStream;
import java.sql.SQLException;

/**
 *
 * This Blob implementation keeps its contents in a temporary
 * buffer on the client.
 *
 */
public class BaseImplBlobEmulated extends BaseImplBlob {
    private static String footprint = "$Revision: #7 $";

    private UtilTempBuffer blobData;
    
    public BaseImplBlobEmulated(BaseExceptions exceptions,
                                UtilTempBuffer blobData) throws SQLException {
        super(exceptions);
        this.blobData = blobData;
    }

    public BaseImplBlobEmulated(BaseExceptions exceptions,
                                InputStream blobDataInputStream) throws SQLException {
        super(exceptions);

        try {
            blobData = new UtilPagedTempBuffer(2048);
        
            // Copies the stream in reads of up to 1024 bytes, writing each at location, the
            // 0-based end of what has been copied so far, until read returns -1; any failure,
            // including an I/O error, is converted by the exceptions factory.
            int bufLen = 1024;
            byte[] b = new byte[bufLen];
            int numBytes = blobDataInputStream.read(b);
            long location = 0;
        
            // Copy the whole stream into the buffer
            while (numBytes != -1)
            {
                blobData.write(location, b, 0, numBytes);
                location += numBytes;
        
                numBytes = blobDataInputStream.read(b);
            }
    
        } catch (Exception e) {
            throw exceptions.getException(e);
        }
    }

    public boolean supportsSearch() {
        return true;
    }

    public long find(byte[] pattern, long start) throws SQLException {
	long byteLen = getLength();
	// pos is 0-based, and first records where the current candidate match began.
	long pos = start - 1;
	int patByteLen = pattern.length;
	int patByteIdx = 0;
	long first = pos;
	try {
	    while (patByteIdx < patByteLen) {
		if (pos == byteLen) {
		    return -1;
		}
		byte pByte = pattern[patByteIdx++];
		byte sByte = blobData.read(pos++);

		if (pByte != sByte) {
		    // Restart the match one byte after the last candidate
		    patByteIdx = 0;
		    pByte = pattern[patByteIdx++];
		    pos = first + 1;

		    while (true) {
			if (pos == byteLen) 
			    return -1;

			sByte = blobData.read(pos++);

			if (pByte != sByte) {
			    // keep going
			} else {
			    // pos was already advanced past the matching byte, so the candidate starts at pos
			    // - 1.
			    first = pos - 1;
			    break;
			}
		    }
		}
	    }
	} catch (Exception e) {
	    throw exceptions.getException(e);
	}

	// first is 0-based, and adding 1 gives the 1-based Blob position. Example: for bytes a,b,c,a,b
	// with pattern c,a and start 1, the first compare fails at index 0, the scan finds c at index
	// 2, a matches at index 3, and 3 is returned.
	return first + 1;
    }

    public int readData(byte[] buffer,
                        int bufferOffset,
                        long blobOffset,
                        int numBytesToRead) throws SQLException {
        try {
            // Subtracting 1 maps the 1-based Blob offset to the buffer's 0-based position.
            return blobData.read(blobOffset - 1, buffer, bufferOffset, numBytesToRead);
        } catch (UtilException ue) {
            throw exceptions.getException(ue);
        }
    }

    public int writeData(long blobOffset, 
                         byte[] buffer,
                         int bufferOffset,
                         int numBytesToWrite) throws SQLException {
        try {
            return blobData.write(blobOffset - 1, buffer, bufferOffset, numBytesToWrite);
        } catch (UtilException ue) {
            throw exceptions.getException(ue);
        }
    }

    public void truncate(long newLength) throws SQLException {
        try { 
            blobData.truncate(newLength);
        } catch (UtilException ue) {
            throw exceptions.getException(ue);
        }
    }

    public long getLength() throws SQLException {
        return blobData.getSize();
    }

    public void close() throws SQLException {
	try {
	    blobData.truncateWithMode(1);
	} catch (UtilException e) {
	    throw exceptions.getException(e);
	}
    }
}
