package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilBufferedReader;
import com.ellefen.oursqlutil.UtilDebug;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Clob facade over a chain of BaseImplClob layers, with optional chunking and search emulation
 * stacked on the native implementation. All access is serialized on the connection, or on this
 * object when there is no connection.
 */
public class BaseClob implements java.sql.Clob {

	static private String footprint = "$Revision: #26 $";

	private BaseImplClob implClob;

	// We only allow one inputStream for each type to be open at one time, so we
    // close the
	// previous InputStream before beginning a new one.
	private Object lastInputStream;
	private Object lastOutputStream;

	private boolean deferSearchEmulation; // Indicates if we should defer creating,
								// the Search emulation link in the chain.
	BaseConnection connection;
	Object synchronizer;
	BaseExceptions exceptions; // Tracks the process-oriented appropriate
								// Exceptions file

	// Constructor for the upper level of the proxy chain.
	public BaseClob(BaseImplClob implClob, BaseConnection connection, BaseExceptions exceptions) throws SQLException {
		// This delegates with deferSearchEmulation true, so the search layer is added on the first
		// position() call, not at construction.
		this(implClob, connection, true, exceptions);
		this.connection = connection;
		if (connection != null)
			synchronizer = connection;
		else
			synchronizer = this;
	}

	public BaseClob(BaseImplClob implClob, BaseConnection connection, boolean deferSearchEmulation, BaseExceptions exceptions) throws SQLException {
		UtilDebug.ElleFen_assert("Must supply a native Clob implementation", implClob != null);
		UtilDebug.ElleFen_assert("Must supply a BaseExceptions object", exceptions != null);

		this.implClob = implClob;
		this.deferSearchEmulation = deferSearchEmulation;
		this.exceptions = exceptions;
		this.connection = connection;
		if (connection != null)
			synchronizer = connection;
		else
			synchronizer = this;

		this.lastInputStream = null;
		this.lastOutputStream = null;
		// Must run after implClob and deferSearchEmulation are set, since the chain wraps the
		// current implClob.
		chainInClobServices();
	}

	// Walks through the layers of services to find the native Clob.
	public BaseImplClob getNativeImplClob() {
		BaseImplClob currentImplClob = implClob;

		// Peels off service layers until the innermost, non-service implementation is reached.
		while (currentImplClob instanceof BaseImplClobService)
			currentImplClob = ((BaseImplClobService) currentImplClob).getChainedImplClob();

		return currentImplClob;
	}

	public long length() throws SQLException {
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is
            // still there.
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1))) {
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);
			}
			long len = 0;
			try { len = implClob.getLength(); } 
			catch (SQLException se) { 
				// Failover is only attempted when there is a connection.
				if (connection != null && connection.doFailoverConnectAnyTime(se)) {
					connection.recoverAfterFailover(null);
					// After failover the old implementation is invalid, so it is dropped and every
					// later call reports the Clob as closed.
					implClob = null; 
					throw exceptions.getException(6150 /* SQLE_FAILOVER */); 
				} else {  throw se; }
			}
			return len; 
		}
	}

	public String getSubString(long pos, int length) throws SQLException {
		String subString = null;

		// Check the validity of the pos and length arguments
		if (pos <= 0 || length < 0) {
			String[] args = new String[1];
			args[0] = "Clob.getSubString";
			throw exceptions.getException(6069 /* SQLE_INVALID_ARG */, args);
		}
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is still there
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			// The string can be at most the length of this clob.
			long clobLength = length();

			// pos may be exactly one past the end. For example, with length 10, pos 11 passes and
			// gives an empty string, while pos 12 fails.
			if (pos - 1 > clobLength)
				throw exceptions.getException(6077/* SQLE_INVALID_POS */);

			// If the provided length and pos would result in more characters
			// than are contained in the
			// Clob then we can only return what's left.
			if (pos - 1 + length > clobLength)
				length = (int) (clobLength - (pos - 1));

			char[] data = new char[length];

            try { 
            	int numChars = implClob.readData(data, 0, pos, length);
            	// readData may return fewer chars than requested, so only numChars are kept.
            	subString = new String(data, 0, numChars);		
            } catch (SQLException se) { 
            	if (connection != null && connection.doFailoverConnectAnyTime(se)) {
            		connection.recoverAfterFailover(null);
            		implClob = null; 
            		throw exceptions.getException(6150 /* SQLE_FAILOVER */); 
            	} else {  
            		throw se; 
            	}
            }
            return subString;       
		}
	}

	public java.io.Reader getCharacterStream() throws SQLException {
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is
            // still there.
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			long length = implClob.getLength();

			Reader readerTemp = new BaseClobReader(this, implClob, exceptions);

			// The buffer is skipped for an empty Clob, which would otherwise get a zero-sized
			// buffer.
			if (connection != null && connection.implConnection.requiresBufferStreamForLobs() && length > 0) {
				readerTemp = new UtilBufferedReader(readerTemp, length);
			}

			Reader reader = new BaseCharacterStreamWrapper(readerTemp, length, connection, exceptions);
			// Opening a new reader closes any previously returned input stream or reader.
			setLastInputStream(reader);

			return reader;
		}
	}

	// Not part of the JDBC spec. This is intended as a
    // utility function for the BaseCharacterStreamWrapper
	// so that the Length emulation doesn't take precedence over the native
    // length property for the implClob
	public Reader getCharacterStream(boolean closeAfterExhaustion) throws SQLException {
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is
            // still there.
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			Reader reader;
			BaseClobReader internalReader = new BaseClobReader(this, implClob, exceptions);

			// Since this is internal, the length emulation is only added
			// below when the implClob needs it.
			reader = (connection != null && connection.implConnection.requiresBufferStreamForLobs()) ? new UtilBufferedReader(internalReader, Long.MAX_VALUE) : internalReader;

			// This lets us know if we can skip the outside close.
			internalReader.closeImplClobOnClose = closeAfterExhaustion;

			// It might be that the implClob can't do length, so we'll have to
            // provide that.
			if (implClob.needsLengthEmulation()) {
				long length = implClob.getLength();
				reader = new BaseCharacterStreamWrapper(reader, length, connection, exceptions);
			}

			setLastInputStream(reader);
			return reader;
		}
	}

	public java.io.InputStream getAsciiStream() throws SQLException {
		InputStream inStream = null;
		
		synchronized (synchronizer) {
		// With the connection closed we check to make sure the ImplClob is
        // still there.
		if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
			throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

		long length = implClob.getLength();

		// Buffer at most 128K; an empty Clob is left unbuffered.
		InputStream inputStream = (connection != null && connection.implConnection.requiresBufferStreamForLobs() && length > 0 ?
				new BufferedInputStream(new BaseClobInputStream(this, implClob, exceptions), (int) (length < 131072L ? length : 131072L)) :
				new BaseClobInputStream(this, implClob, exceptions));

		inStream = new BaseInputStreamWrapper(inputStream, length, connection, exceptions);

		setLastInputStream(inStream);
		return inStream;
		}
	}

	// Not part of the JDBC spec. This is intended as a
    // utility function for the BaseCharacterStreamWrapper
	// so that the Length emulation doesn't take precedence over the native
    // length property for the implClob
	public java.io.InputStream getAsciiStream(boolean closeAfterExhaustion) throws SQLException {
		InputStream inStream = null;
		
		synchronized (synchronizer) {
		// With the connection closed we check to make sure the ImplClob is
        // still there.
		if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
			throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

		long length = implClob.getLength();

		BaseClobInputStream internalInputStream = new BaseClobInputStream(this, implClob, exceptions);

		// Buffer at most 128K; an empty Clob is left unbuffered.
		InputStream inputStream = (connection != null && connection.implConnection.requiresBufferStreamForLobs() && length > 0 ?
				new BufferedInputStream(internalInputStream, (int) (length < 131072L ? length : 131072L)) :
				internalInputStream);

		// This lets us know if we can skip the outside close.
		internalInputStream.closeImplClobOnClose = closeAfterExhaustion;

		inStream = new BaseInputStreamWrapper(inputStream, length, connection, exceptions);
		setLastInputStream(inStream);

		return inStream;
		}
	}

	
	
	public long position(String searchStr, long start) throws SQLException {
		if (searchStr == null || start <= 0) {
			String[] args = new String[1];
			args[0] = "Clob.position";
			throw exceptions.getException(6069/* SQLE_INVALID_ARG */, args);
		}

		// If it's beyond the end of the Clob, throw.
		if (start > length())
			throw exceptions.getException(6077/* SQLE_INVALID_POS */);

		// Now that we're going to have to use the searchable link, add it.
		if (deferSearchEmulation) {
			// The flag is cleared before chaining, so chainInClobServices adds the search layer
			// now, and only once.
			deferSearchEmulation = false;
			chainInClobServices();
		}
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is still there
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			long ret = -1;
            try { ret = implClob.find(searchStr, start); } 
            catch (SQLException se) { 
            	if (connection != null && connection.doFailoverConnectAnyTime(se)) {
            		connection.recoverAfterFailover(null);
            		implClob = null; 
            		throw exceptions.getException(6150 /* SQLE_FAILOVER */); 
            	} else {  
            		throw se; 
            	}
            }
            return ret;
		}
	}

	public long position(java.sql.Clob searchStr, long start) throws SQLException {
		if (searchStr == null || start <= 0) {
			String[] args = new String[1];
			args[0] = "Clob.position";
			throw exceptions.getException(6069/* SQLE_INVALID_ARG */, args);
		}

		// If it's beyond the end of the Clob, throw.
		if (start > length())
			throw exceptions.getException(6077/* SQLE_INVALID_POS */);

		// Now that we're going to have to use the searchable link, add it.
		if (deferSearchEmulation) {
			deferSearchEmulation = false;
			chainInClobServices();
		}
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is still there
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			// The whole search Clob is read into a String for the search.
			int length = (int) searchStr.length();
			long ret = -1;
			try { ret = implClob.find(searchStr.getSubString(1, length), start);} 
			catch (SQLException se) { 
	           	if (connection != null && connection.doFailoverConnectAnyTime(se)) {
	           		connection.recoverAfterFailover(null);
	           		implClob = null; 
	           		throw exceptions.getException(6150 /* SQLE_FAILOVER */); 
	           	} else {  
	           		throw se; 
	           	}
			}
            return ret;

		}
	}

	public java.io.OutputStream setAsciiStream(long pos) throws SQLException {
		synchronized (synchronizer) {
		// With the connection closed we check to make sure the ImplClob is
        // still there.
		if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
			throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

		if (pos <= 0) {
			String[] args = new String[1];
			args[0] = "setAsciiStream";
			throw exceptions.getException(6069/* SQLE_INVALID_ARG */, args);
		}

		// The writer shares this Clob's lock, so its writes are serialized with the other calls.
		BaseClobOutputStream os = new BaseClobOutputStream(this, implClob, pos, this.synchronizer, exceptions);
		setLastOutputStream(os);
		return os;
		}
	}

	public java.io.Writer setCharacterStream(long pos) throws SQLException {
		synchronized (synchronizer) {
		// With the connection closed we check to make sure the ImplClob is
        // still there.
		if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
			throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

		if (pos <= 0) {
			String[] args = new String[1];
			args[0] = "setCharacterStream";
			throw exceptions.getException(6069/* SQLE_INVALID_ARG */, args);
		}

		// Replaces and closes any previously opened output stream or writer.
		BaseClobWriter cw = new BaseClobWriter(this, implClob, pos, this.synchronizer, exceptions);
		setLastOutputStream(cw);
		return cw;
		}
	}

	public int setString(long pos, String str) throws SQLException {
		// A null str throws NullPointerException here, before any argument check.
		return setString(pos, str, 0, str.length());
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is still there
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			// len 0 returns before validation, so even an invalid pos or offset is accepted when
			// nothing is written.
			if (len == 0)
				return 0;

			if (pos <= 0 || offset < 0 || (offset + len) > str.length()) {
				String[] args = new String[1];
				args[0] = "setString";
				throw exceptions.getException(6069/* SQLE_INVALID_ARG */, args);
			} else {
				char[] data = str.toCharArray();
				int numCharsWritten;
				try {
					numCharsWritten = implClob.writeData(pos, data, offset, len);				
				} catch (SQLException se) {
					// If connection has been closed, and we attempt a Failover, then the object will be bad
					// regardless of whether we Failover or not. Fail Fast.
					if (connection != null && connection.doFailoverConnectAnyTime(se)) {
						connection.recoverAfterFailover(null);
						implClob = null;
						throw exceptions.getException(6150 /* SQLE_FAILOVER */);
					}
					else {
						throw se;
					}
				}
				return numCharsWritten;
			}
		}
	}

	public void truncate(long len) throws SQLException {
		synchronized (synchronizer) {
			// With the connection closed we check to make sure the ImplClob is still there
			if (implClob == null || (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);

			// truncate can only shorten the Clob; len equal to the current length is allowed.
			if (len < 0 || len > length()) {
				String[] args = new String[1];
				args[0] = "truncate";
				throw exceptions.getException(6069/* SQLE_INVALID_ARG */, args);
			}

			try { implClob.truncate(len); } 
			catch (SQLException se) { 
	           	if (connection != null && connection.doFailoverConnectAnyTime(se)) {
	           		connection.recoverAfterFailover(null);
	           		implClob = null; 
	           		throw exceptions.getException(6150 /* SQLE_FAILOVER */); 
	           	} else {  
	           		throw se; 
	           	}
			}
		}
	}

	/**
	 * Streams are closed before the implementation, since they read through it.
	 */
	private void close() throws SQLException {
		closeLastInputStream();
		closeLastOutputStream();

		// Release the underlying implementation, if still open.
		if (implClob != null) {
			implClob.close();
			implClob = null;
		}
	}

	private boolean verifyOpen() {
		return implClob != null;
	}

	// Wraps the implClob in the chunking and search service nodes as needed.
	private void chainInClobServices() throws SQLException {

		// The Search emulation link is only added when it is not deferred.

		// Setup the Chunk node if necessary.
		int chunkSize = (int) implClob.getMaxChunkSize();
		// A chunk size of 0 or less means the implementation needs no chunking.
		if (chunkSize > 0)
			this.implClob = new BaseImplClobChunked(chunkSize, this.implClob, exceptions);

		// Setup the Search node if the implementation can't search natively.
		if (!deferSearchEmulation && !implClob.supportsSearch()) {
			this.implClob = new BaseImplClobSearchable(implClob, exceptions);
		}
		
	}

	private void setLastInputStream(Object streamObj) {
		closeLastInputStream();
		lastInputStream = streamObj;
	}

	private void closeLastInputStream() {
		if (lastInputStream != null) {
			try {
				if (lastInputStream instanceof InputStream)
					((InputStream) lastInputStream).close();
				else if (lastInputStream instanceof Reader)
					((Reader) lastInputStream).close();
				else {
					UtilDebug.ElleFen_assert("Invalid lastInputStream object", false);
				}
			} catch (IOException except) {
			}
			lastInputStream = null;
		}
	}

	private void setLastOutputStream(Object streamObj) {
		closeLastOutputStream();
		lastOutputStream = streamObj;
	}

	private void closeLastOutputStream() {
		if (lastOutputStream != null) {
			try {
				if (lastOutputStream instanceof OutputStream)
					((OutputStream) lastOutputStream).close();
				else if (lastOutputStream instanceof Writer)
					((Writer) lastOutputStream).close();
				else {
					UtilDebug.ElleFen_assert("Invalid lastOutputStream object", false);
				}
			} catch (IOException except) {
			}
			lastOutputStream = null;
		}
	}

	//free() is part of the jdbc4.0 spec, the implementation is the same as close() in this case
	public void free() throws SQLException{
		// Freeing also closes any outstanding streams, and later calls report the Clob as closed.
		close();
	}
	
	//getCharacterStream(long pos, long length) part of jdbc4.0 spec
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		
		// Must be SQLE_INVALID_ARG
		if (pos <= 0 || length < 0) {
			String[] args = new String[1];
			args[0] = "Clob.getCharacterStream";
			throw exceptions.getException(6069 /* SQLE_INVALID_ARG */, args);
		}
		
		synchronized (synchronizer) {
			if (implClob == null
					|| (connection != null && (connection.implConnection == null || connection.implConnection.connectionStatus == 1)))
				throw exceptions.getException(6009/* SQLE_CLOB_CLOSED */);
			
			long clobLength = implClob.getLength();

			// Starting beyond the end or returning more than the length of
			// the Clob is an error.
			if (pos - 1 > clobLength)
				throw exceptions.getException(6077 /* SQLE_INVALID_POS */);
			else if (pos - 1 + length > clobLength) {
				// Returning to many chars
				String[] args = new String[1];
				args[0] = "Clob.getCharacterStream";
				throw exceptions.getException(6069 /* SQLE_INVALID_ARG */, args);
			}
			
			BaseClobReader internalReader = new BaseClobReader(this, implClob, pos, length, exceptions);

			Reader reader = (connection != null && connection.implConnection.requiresBufferStreamForLobs()) ? new UtilBufferedReader(internalReader, length) : internalReader;
			reader = new BaseCharacterStreamWrapper(reader, length, connection, exceptions);

			setLastInputStream(reader);
			return reader;
		}
	}
	
}
