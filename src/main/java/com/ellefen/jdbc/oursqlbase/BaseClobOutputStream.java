package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Writes bytes into a clob, one ASCII byte per character, starting at a 1-based clob position.
 * Every write holds the shared synchronizer.
 */
public class BaseClobOutputStream extends OutputStream {
	
	private static String footprint = "$Revision: #4 $";
	
	/** Keep a handle to the BaseClob */
	private BaseClob clob;
	
	/** Keep a handle to the implClob */
	private BaseImplClob implClob;
	
	/** Keep a handle to the objects synchronizer */
	private Object synchronizer;
	
	/** Object which returns exceptions */
	private BaseExceptions exceptions;
	
	/** The current character we are writting to  - starts at 1! */
	private long curPosition;	
	
	/** <CODE>true</CODE> if this stream has been specified as ASCII. */
	private boolean asciiStream;
	
	/**
	 * construct an OutputStream which writes the Clob
	 * @param clob the BaseClob which will get the output added to it
	 * @param synchronizer the object to use in a synchronized block when writting out 
	 * @param exceptions the object used for generating exceptions
	 */
	public BaseClobOutputStream(BaseClob clob,
							   BaseImplClob implClob,
							   long initialPosition,
							   Object synchronizer, 
							   BaseExceptions exceptions) {
		this.clob = clob;
		this.implClob = implClob;
		// write() locks this object, so streams and callers sharing it cannot interleave writes.
		this.synchronizer = synchronizer;
		this.exceptions = exceptions;
	
		// Initialize the first character position.
		if (initialPosition >=1 )
			curPosition = initialPosition;
		else
			curPosition = 1;

		// set to false by default
		asciiStream = false;

	}
	
	/**
	 * Writes the given byte to this stream.  This method's behavior is 
	 * exactly the same as calling the three parameter write method
	 * with a one byte array.
	 * @param data contains the byte to be written
	 * @exception IOException If an I/O error occurs
	 */
	public void write(int data) throws IOException {
		byte[] buffer = new byte[1];
		// Only the low 8 bits survive, e.g. 0x141 becomes 0x41.
		buffer[0] = (byte) data;
		write(buffer, 0, 1);
	}

	
	/**
	 * Writes the complete underlying byte array to this stream.
	 * @param data contains the byte array to be written 
	 * to this stream.  If all the bytes are not written, 
	 * an IOException is thrown.
	 * @exception IOException If an I/O error occurs
	 */
	public void write(byte[] data) throws IOException {
		write(data, 0, data.length);
	}

	/**
	 * Writes a subarray of this ByteArray to this stream.
	 * @param data contains the source byte array
	 * @param offset specifies the start offset into the byte array.
	 * @param length specifies the number of bytes to be written from the 
	 * array starting at the given offset into the array.
	 * If all the bytes are not written, an IOException is thrown.
	 * @exception IOException If an I/O error occurs
	 */ 
	public void write(byte[] data, int offset, int length) throws IOException {
		Exception except;
		String args[];
		int charsWritten;
		char charData[];
		synchronized(synchronizer) {
			// Checked before the length test, so even a zero-length write fails on a closed
			// stream.
			validateClosed();

			if (length == 0)
				return;
			
			/* Validate the range */
			if( offset < 0 || offset+length > data.length ){
				// Error 6069 with argument "write" reports an offset or length outside data.
				args = new String[1];
				args[0] = new String("write"); //$NON_NLS$
				except = exceptions.getException(6069, args); //$NON_NLS$
				throw new IOException(except.getMessage());
			}
			// Write out the binary data
			try {
				charsWritten = 0;
				// Convert the byte data into chars...
				charData = UtilDataConversions.AsciiByteArrayToUCS2CharArray(data, offset, length);
				charsWritten = implClob.writeData(curPosition, charData, offset, length);
				// Moves by the requested length before the count check, so the position advances
				// even when error 6079 follows.
				curPosition += length;
				
				// Write out the characters.
				if (charsWritten != length)
					throw exceptions.getException(6079); // "Error Writing to Clob"
			}
			catch(SQLException except2) {
				// Change it to an IOException
				throw new IOException(except2.getMessage());
			}
		}
	}
	
	/**
	* Closes the OutputStream by removing our reference to the underlying implClob
	* @exception IOException if an I/O error occurs.
	*/
	public void close() throws IOException{
		// set the implClob reference to null
		implClob = null;
	}	
	
	/**
    * This function throws an exception if the stream has been closed.
    */
    void validateClosed() throws IOException{
        Exception except;
	
        // A null implClob is the closed marker. close() only drops the reference and never closes
        // implClob.
        if ( implClob == null )
        {
            except = exceptions.getException(6009); // "Stream has been closed."
            throw new IOException(except.getMessage());
        }
    }
}
