package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Writes characters unconverted into a clob from a 1-based position. Every write holds the shared
 * synchronizer.
 */
public class BaseClobWriter extends Writer {
	
	private static String footprint = "$Revision: #1 $";
	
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
	 * construct a Writer which writes the Clob
	 * @param clob the BaseClob which will get the output added to it
	 * @param synchronizer the object to use in a synchronized block when writting out 
	 * @param exceptions the object used for generating exceptions
	 */
	public BaseClobWriter(BaseClob clob,
							   BaseImplClob implClob,
							   long initialPosition,
							   Object synchronizer, 
							   BaseExceptions exceptions) {
		this.clob = clob;
		this.implClob = implClob;
		// write() locks this object, so writers and callers sharing it cannot interleave.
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
	 * Writes the given character to this stream.  This method's behavior is 
	 * exactly the same as calling the three parameter write method
	 * with a one character array.
	 * @param data contains the character to be written
	 * @exception IOException If an I/O error occurs
	 */
	public void write(int data) throws IOException {
		char[] buffer = new char[1];
		// The cast keeps the low 16 bits, e.g. 0x10041 becomes 0x0041.
		buffer[0] = (char) data;
		write(buffer, 0, 1);
	}

	
	/**
	 * Writes the complete underlying char array to this stream.
	 * @param data contains the char array to be written 
	 * to this stream.  If all the characters are not written, 
	 * an IOException is thrown.
	 * @exception IOException If an I/O error occurs
	 */
	public void write(char [] data) throws IOException {
		write(data, 0, data.length);
	}

	/**
	 * Writes a subarray of a char array to this stream.
	 * @param data contains the source char array
	 * @param offset specifies the start offset into the char array.
	 * @param length specifies the number of characters to be written from the 
	 * array starting at the given offset into the array.
	 * If all the characters are not written, an IOException is thrown.
	 * @exception IOException If an I/O error occurs
	 */ 
	public void write( char[] data, int offset, int length ) throws IOException {
		int charsWritten;

		synchronized(synchronizer) {
			// Checked before the length test, so a zero-length write to a closed writer still
			// fails.
			validateClosed();

			if (length == 0)
				return;
			
			/* Validate the range */
			if( offset < 0 || offset+length > data.length ){
				// Error 6069 with argument "write" reports an offset or length outside data.
				String[] args = new String[1];
				args[0] = new String("write"); //$NON_NLS$
				Exception except = exceptions.getException(6069, args); //$NON_NLS$
				throw new IOException(except.getMessage());
			}
			// Write out the character data
			try {
				// The caller's array and offset are passed through without copying or conversion.
				charsWritten = implClob.writeData(curPosition, data, offset, length);
				// Moves by the count actually written, before error 6079 is raised for a short
				// write.
				curPosition += charsWritten;

				// Write out the characters.
				if (charsWritten != length)
					throw exceptions.getException(6079); // "Error Writing to Clob"
			}
			catch(SQLException except) {
				// Change it to an IOException
				throw new IOException(except.getMessage());
			}
		}
	}
	

    /* no outstanding buffers so do nothing */
    public void flush()
    throws IOException{
    }
	
	/**
	* Closes the Writer by removing our reference to the underlying implClob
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
	
} /* end of class BaseClobWriter */;
