package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Read-only InputStream over a BaseImplBlob with a 1-based cursor. The length is captured once at
 * construction, so later changes to the blob are not seen.
 */
public class BaseBlobInputStream extends InputStream {
	
	private static String footprint = "$Revision: #7 $";
	
	private long currentPosition;    // current read position
	private long markPosition;       // current mark position
	private long dataLength;         // length of data
	private BaseImplBlob implBlob;
	private BaseBlob    blob;
	BaseExceptions exceptions;
	
	// Whether close() also closes the underlying implBlob.
	//
	public boolean closeImplBlobOnClose;
	
	public BaseBlobInputStream(BaseBlob blob, BaseImplBlob implBlob, BaseExceptions exceptions) throws SQLException {
		
		UtilDebug.ElleFen_assert("Must supplay a BaseImplBlob derivative",
				implBlob != null);
		
		UtilDebug.ElleFen_assert("Must supply an exception generator",
				exceptions != null);
		
		// The position is 1-based: it names the next byte to read, and the end is reached when
		// currentPosition > dataLength.
		currentPosition = 1;  // 1 based for a call to read(0)
		// Mark starts at 0, not 1, so reset() without mark() moves the cursor to position 0.
		markPosition = 0;     // mark at that first data point to start off with

		this.blob = blob;
		this.implBlob = implBlob;
		this.dataLength = implBlob.getLength();
		this.exceptions = exceptions;
	}
	
	public int read() throws IOException {
		
		byte[] data = new byte[1];
		int totalBytesRead = 0;
		
		//if you were at the last point, return  EOF
		if (currentPosition > dataLength) {
			return -1;
		}  //end if was at last position		
		
		try {
			totalBytesRead = implBlob.readData(data ,0 ,currentPosition, 1);
			if (totalBytesRead == 0 ) {
				return -1;
			}
			
			//move position up a single byte because that's what this returns
			currentPosition++;	
			// The mask returns the byte as 0..255 so that -1 stays free to signal end of stream.
			return (data[0] & 0xFF);
		}
		catch (SQLException se) {
			throw new IOException(se.getMessage());
		}
	}
		
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	public int read(byte[] buffer, int bufferOffset, int length) throws IOException {
		
		int totalBytesRead = 0;

		// A zero-length request reads nothing, even at the end of the blob.
		if (length == 0) {
			return 0;
		}
		
		//position's can comparisons can now be done in longs
		//if at or past the end of the blob
		if (currentPosition > dataLength) {
			return -1;
		}
		
		//limit the number of bytes to read to what remains, when that
		//fits in an int (set len to the minimum)
		long bytesRemaining = dataLength - (currentPosition - 1);
		
		// If more than Integer.MAX_VALUE bytes remain, no clamping is needed because any int
		// length fits.
		if(bytesRemaining < 2147483647){		
		    //Safe cast to int
		    int intBytesRemaining = (int)bytesRemaining;
		
		    if (length >  intBytesRemaining) {
			    length = intBytesRemaining;
		    }
		}
		
		try {
			totalBytesRead = implBlob.readData(buffer, 
											   bufferOffset, 
											   currentPosition, 
											   length);
		
			//if no bytes read, must of grabbed the last byte last time. In the case, just return EOF
			if (totalBytesRead == 0 ) {
				return -1;
			}
			//add to where you are, the number of bytes read (which may of been less than asked for)
			currentPosition += totalBytesRead;
		}
		catch (SQLException except) {
			throw new IOException(except.getMessage());
		}
		return totalBytesRead;
	}
	
	/**
	 * Closing is a no-op unless closeImplBlobOnClose is set. The cursor stays readable afterwards.
	 */
	public void close() throws IOException {
		
        try {
            if (closeImplBlobOnClose){
                implBlob.close();
            }
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
	}
	
	public boolean markSupported() {
		return true;
	}
	
	/**
	 * The readlimit argument is ignored; the mark stays valid for any amount of reading because
	 * reset only rewinds the position.
	 */
	public void mark(int markPos) {
		markPosition = currentPosition;
	}
	
	public void reset() throws IOException {
		// markPosition is never set to -1 in this class, so this check never fires.
		if (-1 == markPosition) {
			throw new IOException();
		}
		currentPosition = markPosition;
	}	
}
