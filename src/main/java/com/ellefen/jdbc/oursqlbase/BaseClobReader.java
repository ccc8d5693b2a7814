package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * Provides a Reader over the characters of a Clob
 */
public class BaseClobReader extends Reader {

	/**
	 * Revision tag only; nothing in this class reads it.
	 */
	private static String footprint = "$Revision: #5 $";

	/** the current location of the reader */
	private long currentPosition;
	/**
	 * Starts at 0 in both constructors, so reset() before mark() goes to the clob's first
	 * character, even for a reader built on a portion.
	 */
	private long markPosition;

	/** the data length at time of stream creation */
	private long dataLength;

	// Keep a handle to the implClob
	private BaseImplClob implClob;

	// Keep a handle to the BaseClob
	private BaseClob clob;

	/** handle to the error info formatting / locating object */
	BaseExceptions exceptions;

	/** <CODE>true</CODE> if the implClob should be closed upon closing the stream */
	public boolean closeImplClobOnClose;

	/**
	 * Construct a Reader which reads the complete Clob
	 * @param implClob the Clob's implementation object
	 */
	public BaseClobReader(BaseClob clob, BaseImplClob implClob, BaseExceptions exceptions)
			throws SQLException {
		UtilDebug.ElleFen_assert("Must supplay a BaseImplClob derivative",
				implClob != null);
		UtilDebug.ElleFen_assert("Must supply an exception generator",
				exceptions != null);

		this.clob = clob;
		this.currentPosition = 0;
		this.markPosition = 0;
		this.implClob = implClob;
		this.exceptions = exceptions;
		// The length is read once. A clob that changes later keeps the end fixed at this value.
		this.dataLength = implClob.getLength();
	}
	
	
	/**
	 * Construct a Reader which reads a portion of the CLOB
	 * @param implClob the Clob's implementation object
	 * @param pos the first character in the stream.  Ranges from 1 to length.
	 * @param length up to how many characters should be returned.
	 */
	public BaseClobReader(BaseClob clob, BaseImplClob implClob,
			long pos, long length, BaseExceptions exceptions)
			throws SQLException {
		UtilDebug.ElleFen_assert("Must supplay a BaseImplClob derivative",
				implClob != null);
		UtilDebug.ElleFen_assert("Must supply an exception generator",
				exceptions != null);

		this.clob = clob;
		// pos is 1-based and currentPosition 0-based. For example, pos 5 and length 3 give
		// currentPosition 4 and dataLength 7, so clob characters 5 to 7 are read.
		this.currentPosition = pos - 1;
		this.implClob = implClob;
		this.exceptions = exceptions;
		// dataLength here is an end index, not a count, and is not checked against the clob
		// length. Past the real end, reads stop only when readData returns 0.
		this.dataLength = (pos - 1) + length;
		this.markPosition = 0;
	}

	// ----------------------------------------------------------------------
	// Reader implementation

	/**
	 * Reads a single character. This method will block until a character 
	 * is available, an I/O error occurs, or the end of the stream is reached.
	 *
	 * @return     The character read, or -1 if the end of the
	 *             stream has been reached
	 *
	 * @exception  IOException  If an I/O error occurs
	 */
	public int read() throws java.io.IOException {
		char[] data = new char[1];
		int charsRead;
		int retVal;

		if (currentPosition >= dataLength)
			return -1;

		try {
			// Clob positions start at 1, hence the +1.
			charsRead = implClob.readData(data, 0, currentPosition + 1, 1);

			if (charsRead == 0) {
				retVal = -1;
			} else {
				retVal = (int) data[0];
			}
			// The position moves only when a character came back, so an empty read can be retried
			// at the same place.
			if (retVal != -1)
				currentPosition++;
		} catch (SQLException se) {
			// Change it to an IOException
			throw new IOException(se.getMessage());
		}
		return retVal;
	}

	/**
	 * Reads characters into an array. This method will block until some input 
	 * is available, an I/O error occurs, or the end of the stream is reached.
	 *
	 * <p> The class BaseClobReader implements this method by calling the
	 * other version of read ()
	 * 
	 * @param       buffer        Destination buffer
	 *
	 * @return      The number of characters read, or -1 if the end of the
	 *		        stream has been reached
	 *
	 * @exception   IOException  If an I/O error occurs
	**/
	public int read(char[] buffer) throws IOException {
		// Delegates to the three-argument read, so the same end-of-data truncation applies.
		return read(buffer, 0, buffer.length);
	}


	/**
	 * Reads characters into a portion of an array. This method will block 
	 * until some input is available, an I/O error occurs, or the end of the 
	 * stream is reached.
	 *
	 * @param     buffer        Destination buffer
	 * @param     bufferOffset  Offset at which to start storing characters
	 * @param     length        Maximum number of characters to read
	 *
	 * @return    The number of characters read, or -1
	 *		      if the end of the stream has been reached
	 *
	 * @exception  IOException  If an I/O error occurs
	 */
	public int read(char[] buffer, int bufferOffset, int length)
			throws IOException {
		int charsRead;
		long clobOffset;
		long bytesRemaining;

		if (currentPosition >= dataLength)
			return -1;

		// Truncate the request to total bytes remaining
		bytesRemaining = dataLength - currentPosition;
		// If the bytes remaining doesn't fit in an int, no need to truncate
		if (bytesRemaining < Integer.MAX_VALUE)
			if (length > (int) bytesRemaining)
				length = (int) bytesRemaining;

		try {
			// Already truncated to the remaining characters, e.g. 3 remaining with a request of 10
			// reads 3. With more than Integer.MAX_VALUE remaining the request is kept.
			int numCharsToRead = length;			
			clobOffset = currentPosition + 1;  // clob offsets start with 1 and ours starts with 0
			// Characters go straight into buffer at bufferOffset with no conversion.
			charsRead = implClob.readData(buffer, bufferOffset, clobOffset, numCharsToRead);
			if (charsRead == 0 && numCharsToRead > 0)
				return -1;
			// Advance by the actual count so a short read resumes correctly.
			currentPosition += charsRead;
		} catch (SQLException except) {
			// Change it to an IOException
			except.printStackTrace();
			// Only the message carries over; the SQLException is not attached as the cause.
			throw new IOException(except.getMessage());
		}
		return charsRead;
	}

	/**
	 * Closes this stream and releases any system resources associated with the 
	 * stream and the associated Clob's implClob.
	 * @exception IOException if an I/O error occurs.
	 */
	public void close() throws java.io.IOException {
		// implClob is closed only when the creator set closeImplClobOnClose.
		try {
			// We call close if closeImplClobOnClose is TRUE.
			if (closeImplClobOnClose)
				implClob.close();
		} catch (SQLException se) {
			// Change it to an IOException
			throw new IOException(se.getMessage());
		}
	}

	/**
	 * Tests if this reader supports the <code>mark</code> and 
	 * <code>reset</code> methods.
	 * 
	 * @return  <code>true</code>, this stream type supports the 
	 *          <code>mark</code> and <code>reset</code> method.
	 * @see     BaseClobReader#mark(int)
	 * @see     BaseClobReader#reset()
	 */
	public boolean markSupported() {
		return true;
	}

	/**
	 * Marks the current position in this reader. A subsequent call to 
	 * the <code>reset</code> method repositions this stream at the last marked 
	 * position so that subsequent reads re-read the same characters. The readlimit
	 * parameter is meaningless in this implementation, as it has access to 
	 * the entire underlying string.
	 *  
	 * @param   readAheadLimit   the maximum limit of characters that can be read 
	 *                           before the mark position becomes invalid.
	 * @see     BaseClobReader#mark(int)
	 * @see     BaseClobReader#reset()
	 */
	public void mark(int readAheadLimit) throws java.io.IOException{
		/* Check for illegal arguments */
		if (readAheadLimit < 0)
			throw new IllegalArgumentException();
		
		// Beyond the negative check, readAheadLimit is ignored; the mark never expires.
		markPosition = currentPosition;
	}

	/**
	 * Repositions this stream to the position at the time the 
	 * <code>mark</code> method was last called on this reader.
	 *  
	 * @exception  IOException  if the stream has not been marked.
	 * @see        BaseClobReader#mark(int)
	 * @see        BaseClobReader#reset()
	 */
	public void reset() throws IOException {
		if (-1 == markPosition)
			throw new IOException();

		// Only the position moves; data is fetched again from the clob.
		currentPosition = markPosition;
	}
	
} // end class BaseClobReader
