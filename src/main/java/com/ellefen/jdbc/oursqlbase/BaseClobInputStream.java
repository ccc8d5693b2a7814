package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilDebug;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Provides input streams
 */
public class BaseClobInputStream extends InputStream{
	
	/**
	 * Revision tag only; nothing in this class reads it.
	 */
	private static String footprint = "$Revision: #8 $";
	
	/** the current location of the reader */
	private long currentPosition;
	/**
	 * Starts at 0, so reset() without an earlier mark() rewinds to the first character.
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
	 * construct an InputStream which contains a clob data
	 * @param implClob the Clob's implementation object
	 */
	public BaseClobInputStream(BaseClob clob, BaseImplClob implClob, BaseExceptions exceptions )
	throws SQLException{
		
		UtilDebug.ElleFen_assert("Must supplay a BaseImplClob derivative", implClob != null);
		UtilDebug.ElleFen_assert("Must supply an exception generator", exceptions != null);
		
		this.clob = clob;
		this.currentPosition = 0;
		this.markPosition = 0;
		this.implClob = implClob;
		this.exceptions = exceptions;
		// The length is read once here. Later growth or truncation of the clob does not move this
		// stream's end.
		this.dataLength = implClob.getLength();
	}

	
	//----------------------------------------------------------------------
	// InputStream implementation
	
    /**
     * Reads the next character of the clob and returns it, or <code>-1</code>
     * if the end of the stream has been reached.
     *
     * @return     the next character of data, or <code>-1</code> if the end of the
     *             stream is reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read() throws java.io.IOException {
		char[] data = new char[1];
		int charsRead;
		int retVal;
		
		// currentPosition is 0-based and only counts characters already returned, so it equals
		// dataLength exactly at the end.
		if (currentPosition >= dataLength)
			return -1;
		
		try {
			// Clob positions start at 1, hence the +1 on the 0-based position.
			charsRead = implClob.readData( data, 0, currentPosition + 1, 1);

			// An empty read reports end of stream and leaves the position alone, even if
			// dataLength has not been reached.
			if (charsRead == 0) {
				retVal = -1;
			}
			else {
				// The char value is returned as is; no ASCII conversion happens on this path.
				retVal = (int) data[0];
				currentPosition++;
			}
		}
		catch(SQLException se) {
			// Change it to an IOException
			throw new IOException(se.getMessage());
		}
		return retVal;
    }
	
    /**
     * Reads some number of bytes from the input stream and stores them into
     * the buffer array <code>buffer</code>, by calling
     * {@link #read(byte[], int, int)}.
     *
     * @param      buffer   the buffer into which the data is read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read(byte[] buffer) throws IOException {
		// Delegates so that the ASCII conversion in the three-argument read applies here too.
		return read( buffer, 0, buffer.length );
	}
	
	
    /**
     * Reads up to <code>length</code> characters of the clob and stores them
     * as ASCII bytes into an array of bytes.
     * The number of bytes actually read is returned as an integer.
     *
     * @param      buffer        the buffer into which the data is read.
     * @param      bufferOffset  the start offset in array <code>buffer</code>
     *                           at which the data is written.
     * @param      length        the maximum number of bytes to read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     * @exception  IOException if an I/O error occurs.
     */
	public int read( byte[] buffer, int bufferOffset, int length )
	throws IOException{
		char[] charData;
		int charsRead;
		long clobOffset;
		long intCharsRemaining;
		
		// Make sure we are still waiting for data.
		if (currentPosition >= dataLength)
			return -1;

		// Truncate the request to total bytes remaining
		intCharsRemaining = dataLength - currentPosition;
		// If the remaining chars doesn't fit in an int, no need to truncate
		if( intCharsRemaining < Integer.MAX_VALUE )
			if (length > (int) intCharsRemaining )
				length = (int) intCharsRemaining ;
		
		try {
			clobOffset =  currentPosition + 1;  // clob offsets start with 1 and ours starts with 0
			// Sized to the truncated request, e.g. dataLength 10, position 7, length 100 gives
			// char[3]. If more than Integer.MAX_VALUE characters remain, length stays as
			// requested.
			charData = new char[length];
			
			charsRead = implClob.readData( charData, 0, clobOffset, length );
			if (charsRead == 0 && length > 0)
				return -1;
			// One byte per character, only the charsRead characters actually returned, written
			// from bufferOffset; buffer needs room for bufferOffset + charsRead bytes.
			UtilDataConversions.UCS2CharArrayToAsciiByteArray(charData, 0, buffer, bufferOffset, charsRead);
			// Advance by what was read, not by what was asked, so a short read resumes at the
			// right character.
			currentPosition += charsRead;
		}
		catch(SQLException except) {
			// Change it to an IOException
			throw new IOException(except.getMessage());
		}
		// A zero-length request returns 0, not -1.
		return(charsRead);
	}
	
	/**
	* Closes this input stream and releases any system resources associated with the 
	* stream and the associated Clob's implClob.
	* @exception IOException if an I/O error occurs.
	*/
	public void close() throws java.io.IOException {
		// implClob is closed only when the creator set closeImplClobOnClose; otherwise the owning
		// clob keeps using it.
		try {
			// We call close if closeImplClobOnClose is TRUE.
			if (closeImplClobOnClose)
				implClob.close();
		}
		catch(SQLException se) {
			// Change it to an IOException
			throw new IOException(se.getMessage());
		}	
	}
	

	
    /**
     * Tests if this input stream supports the <code>mark</code> and 
     * <code>reset</code> methods.
     * 
     * @return  <code>true</code>, this stream type supports the 
     *          <code>mark</code> and <code>reset</code> method.
     * @see     BaseClobInputStream#mark(int)
     * @see     BaseClobInputStream#reset()
     */
	public boolean markSupported() {
		// Marking only records a position index and nothing is buffered, so any amount may be read
		// before reset.
		return true;
	}
	
    /**
     * Marks the current position in this input stream. A subsequent call to 
     * the <code>reset</code> method repositions this stream at the last marked 
     * position so that subsequent reads re-read the same bytes. The
     * parameter is meaningless in this implementation, as it has access to 
     * the entire underlying string.
     *  
     * @param   markPos   ignored.
     * @see     BaseClobInputStream#mark(int)
     * @see     BaseClobInputStream#reset()
     */
    public void mark(int markPos) {
		// markPos is ignored; the mark never expires.
		markPosition = currentPosition;
	}
	
    /**
     * Repositions this stream to the position at the time the 
     * <code>mark</code> method was last called on this input stream.
     *  
     * @exception  IOException  if the stream has not been marked.
     * @see        BaseClobInputStream#mark(int)
     * @see        BaseClobInputStream#reset()
     */
	public void reset() throws IOException {
		if (-1 == markPosition)
			throw new IOException();
		
		// Only the position moves; the next read fetches from the clob again.
		currentPosition = markPosition;
	}
}
