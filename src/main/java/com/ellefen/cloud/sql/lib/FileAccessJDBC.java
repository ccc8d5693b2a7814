package com.ellefen.cloud.sql.lib;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.sql.CloudConnection;
import com.ellefen.cloud.sql.CloudException;
import com.ellefen.cloud.sql.error.ErrorFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stores each file as one row of CloudDB_File keyed by UserDSID and Name. All instances share one
 * static connection pool and one buffer pool. Every database operation runs on a single pooled
 * connection and retries a failed SQL step up to maxRetries times. With maxRetries 2 that is at
 * most 3 attempts.
 */
public class FileAccessJDBC implements FileAccess {

	final CloudConnection connection;
	final Logger logger;
	final int dsid;
	final int maxRetries; 
	
	static ConnectionPool pool;
	static BufferPool bufferPool;
	
	/**
	 * The array position is the number passed to prepareStatement, so entries must not be
	 * reordered. The whole array is handed to ConnectionPool when the pool is first built.
	 */
	static final String[] SQL_STATEMENTS =
	{
		/* select compression flag and content (index 0) */
			"SELECT Compressed, Content FROM CloudDB_File WHERE UserDSID = ? AND Name = ?",
		/* count rows (index 1) */
			"SELECT COUNT(*) FROM CloudDB_File WHERE UserDSID = ? AND Name = ?",
		/* rename (index 2) */
			"UPDATE CloudDB_File SET NAME = ? WHERE UserDSID = ? AND Name = ?",
		/* insert (index 3) */
			"INSERT INTO CloudDB_File (UserDSID, Name, Compressed, Content, TimeLastModified) VALUES (?, ?, ?, ?, ?)",
		/* delete (index 4) */
			"DELETE FROM CloudDB_File WHERE UserDSID = ? AND Name = ?",
		/* select compression flag (index 5) */
			"SELECT Compressed FROM CloudDB_File WHERE UserDSID = ? AND Name = ?",
		/* replace content (index 6) */
			"UPDATE CloudDB_File SET Compressed = ?, Content = ?, TimeLastModified = ? WHERE UserDSID = ? AND Name = ?",
		/* select last modification time (index 7) */
			"SELECT TimeLastModified FROM CloudDB_File WHERE UserDSID = ? AND Name = ?",
	};

	/***************************************************************************
	 * Class used to return NO-OP Sync handle.
	 **************************************************************************/
	public class NoOpSyncHandle implements Syncable {

		NoOpSyncHandle() {
		}

		/************************************************************************
		 * {@inheritDoc}
		 * @see FileAccess.Syncable#sync()
		 ***********************************************************************/
		@Override
		public void sync() throws IOException {
			// Do nothing
		}
		
	}
	
	/***************************************************************************
	 * Creates a new instance of the FileAccessJDBC class
	 * 
	 * @throws CloudException if there are DB errors
	 **************************************************************************/
	public FileAccessJDBC(CloudConnection connection, String dburl, int dsid) {
		this.connection = connection;
		this.dsid       = dsid;
		this.logger     = connection.logger;

		// initialize must run before maxRetries is read, because on first use it is what creates
		// the static pool.
		initialize(dburl);
		maxRetries  = pool.maxRetries;
	}

	/***************************************************************************
	 * Initialize the connection pool, if necessary.
	 * 
	 * @param dburl Database connection string
	 * @throws CloudException If there are JDBC/DB errors
	 **************************************************************************/
	private final synchronized void initialize(String dburl) {
		// Only the first instance's dburl configures the shared pools. While pool is non-null,
		// later dburls are ignored.
		synchronized (FileAccessJDBC.class) {
			if (pool == null) {
				PoolConfig config = new PoolConfig(dburl, new AdapterErrors(logger));
				pool = new ConnectionPool(config, SQL_STATEMENTS, logger);
				bufferPool = new BufferPool(config.getBufferSize(), config.getBufferCount());
			}
		}
	}

	/***************************************************************************
	 * Opens a stream for reading.
	 * @throws IOException
	 **************************************************************************/
	@Override
	public InputStream openRead(String fileName) throws IOException {
		// The whole content is read into memory while the stream is constructed, so a missing file
		// fails here rather than on the first read.
		return new BlobInputStream(fileName);
	}

	/***************************************************************************
	 * Opens a stream for writing.
	 * @throws IOException
	 **************************************************************************/
	@Override
	public OutputStream openWrite(String fileName) throws IOException {
		// Only names ending in ".native" are gzip-compressed. The choice is stored in the
		// Compressed column, so reading decompresses from that flag, not from the name. Truncate
		// is always true.
		boolean compress = fileName.endsWith(".native");
		return new BlobOutputStream(fileName, true, compress);
	}

	/***************************************************************************
	 * Returns true if a stream exists
	 **************************************************************************/
	@Override
	public boolean exists(String fileName) {
		return queryExists(fileName);
	}

	/**
	 * Releases the underlying file; nothing to do for database storage.
	 * @param fileName The name of the file
	 */
	@Override
	public void release(String fileName) {
	}
	
	/***************************************************************************
	 * Deletes the underlying file.
	 * @param fileName The name of the file
	 * @return True is the file was deleted successfully
	 **************************************************************************/
	@Override
	public boolean delete(String fileName) {
		// Returns true whether or not a row matched, so deleting a missing name is not an error.
		deleteRow(fileName);
		return true;
	}
	
	/***************************************************************************
	 * Renames the underlying file.
	 * @param oldFileName Current name of the file
	 * @param newFileName New name of the file
	 **************************************************************************/
	@Override
	public void rename(String oldFileName, String newFileName) {
		if (oldFileName.equals(newFileName)) {
			return;
		}
		updateName(oldFileName, newFileName);
	}

	/***************************************************************************
	 * Returns a Syncable interface for a stream
	 * @throws IOException
	 **************************************************************************/
	@Override
	public NoOpSyncHandle createSyncHandle(OutputStream o) throws IOException {
		// Rows in the database have nothing to force to disk, so callers always get a handle whose
		// sync does nothing.
		return new NoOpSyncHandle();
	}
	
	/***************************************************************************
	 * Return the lastModified timestamp of a stream
	 **************************************************************************/
	@Override
	public long lastModified(String fileName) {
		// Returns -1 when no row exists for the name.
		return queryLastModified(fileName);
	}
	
	/***************************************************************************
	 * Helper function to convert an SQLException to an IOException.  Copies
	 * the SQLException message into a new exception.
	 * @param e The root cause exception to convert to a new IOException
	 * @return The newly created IOException
	 **************************************************************************/
	private static IOException toIOException(SQLException e) {
		return new IOException(e.getMessage());
	}

	/***************************************************************************
	 * Helper function to convert a CloudException to an IOException.  Copies
	 * the CloudException message into a new exception.
	 * @param e The root cause exception to convert to a new IOException
	 * @return The newly created IOException
	 **************************************************************************/
	private static IOException toIOException(CloudException e) {
		return new IOException(e.getMessage());
	}

	/***************************************************************************
	 * Deletes the specified file from the database.
	 * 
	 * @param fileName A String object representing the name of the file to be 
	 * deleted
	 **************************************************************************/
	private final void deleteRow(String fileName) {
		PooledConnection con = null;
		
		try {
			int retries = 0;
			boolean done = false;
			
			con = pool.getConnection();
			
			while (!done) {
				try {
					// Statements are prepared inside the loop so each attempt gets them from the
					// connection as it stands after reset.
					PreparedStatement pstmt = con.prepareStatement(4);

				    pstmt.setInt(1, dsid);
				    pstmt.setString(2, fileName);
				    
					int rows = pstmt.executeUpdate();
					
					// If we make it here, we've completed the delete, so exit loop
					done = true;

					if (logger.isLoggable(Level.FINER)) {
						new LogBuilder(logger).
							start("Delete File").
							add("name", fileName).
							add("DSID", dsid).
							add("RowsDeleted", rows).
							logFiner("FileAccessJDBC.deleteFile");
					}
				}
				catch (SQLException e) {
					// If we haven't hit our retry limit yet, increment and try again
					if (retries < maxRetries) {
						// The same connection is reset and reused rather than replaced. Once the
						// limit is reached, the last SQLException is rethrown through
						// ErrorFactory.
						retries++;
						con.reset();
					}
					else {
						// Unwrap the SQLException and convert it to a CloudException
						throw ErrorFactory.fromSqlException(e);
					}
				}
			} // while ! done
		}
		finally {
			pool.releaseConnection(con);
		}
	}	
	
	/***************************************************************************
	 * Renames the specified file from the database.
	 * 
	 * @param oldFileName A String object representing the name of the file to rename.
	 * @param newFileName A String object representing the new name of the file.
	 **************************************************************************/
	private final void updateName(String oldFileName, String newFileName) {
		PooledConnection con = null;
		
		try {
			int retries = 0;
			boolean done = false;
			
			con = pool.getConnection();
			
			while (!done) {
				try {
					// Delete any existing row where the Name column contains the
					// new name being (re)assigned to this row.
					
					PreparedStatement pstmtDelete = con.prepareStatement(4);

					// Removing any row already named newFileName keeps Name unique per DSID after
					// the UPDATE. Renaming onto an existing file therefore replaces it, and a
					// retry reruns both statements.
					pstmtDelete.setInt(1, dsid);
					pstmtDelete.setString(2, newFileName);
					    
					int rows = pstmtDelete.executeUpdate();

					// Now perform the UPDATE that actually renames the row.
				    
					PreparedStatement pstmtUpdate = con.prepareStatement(2);

					pstmtUpdate.setString(1, newFileName);
					pstmtUpdate.setInt(2, dsid);
					pstmtUpdate.setString(3, oldFileName);
				    
					// If oldFileName has no row, the delete has still run: the target name is
					// gone, nothing is renamed, and rows2 is 0.
					int rows2 = pstmtUpdate.executeUpdate();

					// If we make it here, we've completed the delete and
					// update, so exit loop
					done = true;

					if (logger.isLoggable(Level.FINER)) {
						new LogBuilder(logger).
						start("Renamed File").
						add("oldName", oldFileName).
						add("newName", newFileName).
						add("DSID", dsid).
						add("RowsDeleted", rows).
						add("RowsUpdated", rows2).
						logFiner("FileAccessJDBC.renameFile");
					}
				}
				catch (SQLException e) {
					// If we haven't hit our retry limit yet, increment and try again
					if (retries < maxRetries) {
						retries++;
						con.reset();
					}
					else {
						// Unwrap the SQLException and convert it to a CloudException
						throw ErrorFactory.fromSqlException(e);
					}
				}
			} // while ! done
		}
		finally {
			pool.releaseConnection(con);
		}
	}	

	/***************************************************************************
	 * Determines whether or not the specified file exists in the database.
	 * 
	 * @param fileName A String object representing the file to be verified.
	 * @return True if the specified file exists, otherwise false.
	 **************************************************************************/
	private final boolean queryExists(String fileName) {
		int numFiles = 0;
		
		PooledConnection con = null;
		ResultSet rs = null;
		
		try {
			int retries = 0;
			boolean done = false;
			
			con = pool.getConnection();

			while (!done) {
				try {
					PreparedStatement pstmt = con.prepareStatement(5);

				    pstmt.setInt(1, dsid);
				    pstmt.setString(2, fileName);
				    
				    rs = pstmt.executeQuery();
				    // Any matching row counts, so duplicate rows still give true and no rows give
				    // false.
				    while (rs.next()) {
				    	numFiles++;
				    }
				    
				    // If we make it here, we've completed the exists query, so exit loop
				    done = true;
	
				    if (logger.isLoggable(Level.FINER)) {
					    new LogBuilder(logger).
					    	start("Exists File").
					    	add("name", fileName).
					    	add("DSID", dsid).
					    	add("numFiles", numFiles).
					    	logFiner("FileAccessJDBC.exists");
				    }
				} 
				catch (SQLException e) {
					// If we haven't hit our retry limit yet, increment and try again
					if (retries < maxRetries) {
						retries++;
						con.reset();
					}
					else {
						// Unwrap the SQLException and convert it to a CloudException
						throw ErrorFactory.fromSqlException(e);
					}
				}
			} // while ! done
		}
		finally {
			// The result set is closed before its connection goes back to the pool.
			ConnectionPool.closeResultSet(rs);
			pool.releaseConnection(con);
		}
			
		return (numFiles > 0);
	}

	/***************************************************************************
	 * Queries the last modified value of the specified file.
	 * 
	 * @param fileName A String object representing the file to be queried.
	 * @return The value read from the database, or -1 if no row was found.
	 **************************************************************************/
	private final long queryLastModified(String fileName) {
		PooledConnection con = null;
		ResultSet rs = null;
		long lastModified = -1;
		
		try {
			int retries = 0;
			boolean done = false;
			
			con = pool.getConnection();

			while (!done) {
				try {
					PreparedStatement pstmt = con.prepareStatement(7);

				    pstmt.setInt(1, dsid);
				    pstmt.setString(2, fileName);
				    
				    rs = pstmt.executeQuery();
				    // With several matching rows the last one read wins. With none, -1 is kept.
				    while (rs.next()) {
				    	lastModified = rs.getLong(1);
				    }
				    
				    // If we make it here, we've completed the query, so exit loop
				    done = true;
	
				    if (logger.isLoggable(Level.FINER)) {
					    new LogBuilder(logger).
					    	start("LastModified File").
					    	add("name", fileName).
					    	add("DSID", dsid).
					    	add("lastmodifed", lastModified).
					    	logFiner("FileAccessJDBC.lastmodifed");
				    }
				} 
				catch (SQLException e) {
					// If we haven't hit our retry limit yet, increment and try again
					if (retries < maxRetries) {
						retries++;
						con.reset();
					}
					else {
						// Unwrap the SQLException and convert it to a CloudException
						throw ErrorFactory.fromSqlException(e);
					}
				}
			} // while ! done
		}
		finally {
			ConnectionPool.closeResultSet(rs);
			pool.releaseConnection(con);
		}
			
		return lastModified;
	}

	/***************************************************************************
	 * Private class providing an OutputStream interface over a Blob.
	 **************************************************************************/
	private class BlobOutputStream extends OutputStream {

		/**
		 * All writes go to a pooled in-memory buffer, and nothing reaches the database until
		 * close(). out is null once closed, and the write methods test exactly that.
		 */
		protected OutputStream out;
		protected PooledBuffer buffer;
		/**
		 * Stored but not read; close() always replaces the whole Content.
		 */
		protected boolean truncate;
		final String fileName;
		final boolean compressed;

		/***********************************************************************
		 * Creates an instance of the BlobOutputStream class to store data in the 
		 * specified file.
		 * 
		 * @param fileName A String object representing the file to be written to.
		 * @param truncate True if existing data is first to be removed, False to 
		 * retain existing data. 
		 **********************************************************************/
		BlobOutputStream(String fileName, boolean truncate, boolean compressed) {
			this.buffer = bufferPool.acquire();
			this.out = buffer.getOutputStream();
			this.fileName = fileName;
			this.truncate = truncate;
			this.compressed = compressed;
		}

		/***********************************************************************
		 * {@inheritDoc}
		 **********************************************************************/
		@Override
		public void write(int b) throws IOException {
			if (out == null) throw new IOException("Stream closed");
			out.write(b);
		}

		/***********************************************************************
		 * {@inheritDoc}
		 **********************************************************************/
		@Override
		public void write(byte[] buf) throws IOException {
			if (out == null) throw new IOException("Stream closed");
			out.write(buf);
		}

		/***********************************************************************
		 * {@inheritDoc}
		 **********************************************************************/
		@Override
		public void write(byte[] buf,int off,int len) throws IOException {
			if (out == null) throw new IOException("Stream closed");
			out.write(buf,off,len);
		}

		/***********************************************************************
		 * Logs a failed write at CONFIG level.
		 **********************************************************************/
		protected void logWriteError(SQLException e) { 
			// Runs on every failed attempt, including those that are retried, so one close can log
			// up to maxRetries + 1 entries.
			if (logger.isLoggable(Level.CONFIG)) {
				LogBuilder log = new LogBuilder(logger);
				log.start("error writing blob");
				log.add("dsid",   dsid);
				log.add("stream", fileName );
				log.add("origSize", buffer.size());
				log.exception(e, "FileAccessJDBC.OutputStream.close");
			}
		}
	
		/***********************************************************************
		 * {@inheritDoc}
		 **********************************************************************/
		@Override
		public void close() throws IOException {
			// Short-circuit to handle multiple calls to close()
			if (out == null) return;

			// Each attempt checks for an existing row, then updates or inserts it with the whole
			// buffer as Content. The timestamp is taken anew on every attempt.
			PooledConnection con = null;
			PooledBuffer zipBuffer = null;
			
			try {
				int retries = 0;
				boolean done = false;
				
				con = pool.getConnection();
			
				while (!done) {
					try {
						boolean exists = false;
						long timeLastModified = System.currentTimeMillis();
						
						// Check whether a row already exists for this file
						PreparedStatement query = con.prepareStatement(5);
	
						query.setInt(1, dsid);
						query.setString(2, fileName);

					    ResultSet rs = query.executeQuery();
	
					    while (rs.next()) {
					    	exists = true;
					    }
					    
					    // Closed before the next statement runs on the same connection.
					    rs.close();
					    
					    // Parameters get set differently, depending upon whether the row already exists
					    
					    PreparedStatement update;
					    int dsidIndex;
					    int nameIndex;
					    int timeIndex;
					    int compressedIndex;
					    int contentIndex;
					    
					    if (exists) {
					    	update = con.prepareStatement(6);

	
							compressedIndex = 1;
							contentIndex = 2;
							timeIndex = 3;
							dsidIndex = 4;
							nameIndex = 5;
					    }
					    else {
					    	update = con.prepareStatement(3);

	
					    	// These follow the INSERT column order: UserDSID, Name, Compressed,
					    	// Content, TimeLastModified.
					    	dsidIndex = 1;
					    	nameIndex = 2;
					    	compressedIndex = 3;
					    	contentIndex = 4;
					    	timeIndex = 5;
					    }
					    
					    update.setInt(dsidIndex, dsid);
					    update.setString(nameIndex, fileName);
					    update.setLong(timeIndex, timeLastModified);
					    // Stored as 1 or 0. BlobInputStream treats any nonzero value as
					    // compressed.
					    update.setInt(compressedIndex, (compressed ? 1 : 0));
					    
					    if (compressed) {
					    	zipBuffer = bufferPool.acquire();
					    	GZIPOutputStream zip = new GZIPOutputStream(zipBuffer.getOutputStream());
					    	zip.write(buffer.getBytes(), 0, buffer.size());
					    	// finish writes the gzip trailer. The size passed below is read only
					    	// after this, so it covers the complete compressed stream.
					    	zip.finish();
					    	zip.close();
					    	update.setBinaryStream(contentIndex, zipBuffer.getInputStream(), zipBuffer.size());
						}
					    else {
					    	// The length given must equal the bytes the stream yields, hence the
					    	// size of the same buffer.
					    	update.setBinaryStream(contentIndex, buffer.getInputStream(), buffer.size());
					    }
			
					    update.executeUpdate();
						
						// If we make it here, we've completed the write, so exit loop
						done = true;
			
					    if (logger.isLoggable(Level.FINER)) {
						    LogBuilder log = new LogBuilder(logger);
						    log.start("Write File");
						    log.add("dsid", dsid);
						    log.add("stream", fileName);
						    log.add("timelastmodified", timeLastModified);
						    log.add("method", (exists ? "update" : "insert"));
						    log.add("origSize", buffer.size());
						    if (zipBuffer != null) {
						    	log.add("compSize", zipBuffer.size());
							}
						    log.logFiner("FileAccessJDBC.OutputStream.close");
					    }
				    }
					catch (SQLException e) {
	
						// Log a message if our error limit is reached
						
						logWriteError(e);
					
						// If we haven't hit our retry limit yet, increment and try again
						if (retries < maxRetries) {
							retries++;
							con.reset();
						}
						else {
							// Unwrap the SQLException and convert it to an IOException
							throw toIOException(e);
						}
					}
				} // while ! done
			}
			catch (CloudException e) {
				throw toIOException(e); // only unlikely possibility is problem opening the connection
			}
			finally {
				// The buffer is released even when the write failed, so the data cannot be sent
				// again by calling close() a second time. Nulling out makes later writes throw and
				// later close() calls return at once.
				if (buffer != null) {
					bufferPool.release(buffer);
					buffer = null;
					out = null;
				}
				if (zipBuffer != null) {
					bufferPool.release(zipBuffer);
				}
				try {
					pool.releaseConnection(con);
				}
				catch (CloudException e) {
					throw toIOException(e); // only unlikely possibility is problem closing the connection
				}
			}
		}
		
	}

	/***************************************************************************
	 * Private class providing an InputStream interface over a Blob.
	 **************************************************************************/
	private class BlobInputStream extends InputStream {
		/**
		 * Holds the whole file content in a pooled buffer loaded at construction, so the
		 * connection is returned before any read. input is null once closed.
		 */
		protected InputStream input;
		protected PooledBuffer buffer;
		
		final String fileName;
		
		/***********************************************************************
		 * Creates an instance of the BlobInputStream class to read data from the 
		 * specified file.
		 * 
		 * @param fileName A String object representing the file to be read.
		 **********************************************************************/
		BlobInputStream(String fileName) throws IOException {
			this.fileName = fileName;
			this.buffer = bufferPool.acquire();

			InputStream in;
			boolean loaded = false;
			PooledConnection con = null;
			ResultSet rs = null;
			
			try {
				int retries = 0;
				boolean done = false;
				
				con = pool.getConnection();

				while (!done) {
					try {
						PreparedStatement pstmt = con.prepareStatement(0);
		
					    pstmt.setInt(1, dsid);
					    pstmt.setString(2, fileName);
					    
					    rs = pstmt.executeQuery();
					    // Only the first matching row is read.
					    if (rs.next()) {
					    
					    	// A nonzero flag means BlobOutputStream.close() stored the content
					    	// gzip-compressed.
					    	boolean compressed = (rs.getInt(1) != 0);
					    	
						    in = rs.getBinaryStream(2);
		
						    if (compressed) {
						    	GZIPInputStream zip = new GZIPInputStream(in);
						    	input = buffer.load(zip);
						    	zip.close();
							}
						    else {
						    	input = buffer.load(in);
							}
					    }
					    else {
					    	// A missing row raises an ErrorFactory error carrying the DSID and the
					    	// file name.
					    	throw ErrorFactory.create(9151, dsid, fileName);
					    }

					    // If we make it here, we've completed the read, so exit 
					    // loop
					    done = true;
		
					    if (logger.isLoggable(Level.FINER)) {
						    LogBuilder log = new LogBuilder(logger);
						    log.start("Read File");
						    log.add("dsid",   dsid);
						    log.add("stream", fileName);
						    log.add("origSize", buffer.size());
						    log.logFine("FileAccessJDBC.InputStream.constructor");
					    }
					} 
					catch (SQLException e) {
						// Logged on every failed attempt, not only the last.
						logReadError(e);
						
						// If we haven't hit our retry limit yet, increment and try again
						if (retries < maxRetries) {
							retries++;
							con.reset();
						}
						else {
							// Unwrap the SQLException and convert it to a CloudException
							throw ErrorFactory.fromSqlException(e);
						}
					}
				} // while ! done
				loaded = true;
			}
			finally {
				if (!loaded) {
					bufferPool.release(buffer);
					buffer = null;
				}
				ConnectionPool.closeResultSet(rs);
				pool.releaseConnection(con);
			}
		}

		/***********************************************************************
		 * {@inheritDoc}
		 **********************************************************************/
		@Override
		public int read() throws IOException {
			if (input == null) throw new IOException("Stream closed");
			return input.read();
		}
		@Override
		public int read(byte[] buf) throws IOException { 
			if (input == null) throw new IOException("Stream closed");
			return input.read(buf);
		}
		@Override
		public int read(byte[] buf,int off,int len) throws IOException { 
			if (input == null) throw new IOException("Stream closed");
			return input.read(buf, off,len);
		}

		/***********************************************************************
		 * {@inheritDoc}
		 **********************************************************************/
		@Override
		public void close() throws IOException {
			// Releasing only while buffer is non-null makes close idempotent and returns the
			// buffer to the pool exactly once.
			if (buffer != null) {
				bufferPool.release(buffer);
				buffer = null;
				input = null;
			}
		}

		/***********************************************************************
		 * Logs a failed read at CONFIG level.
		 **********************************************************************/
		protected void logReadError(SQLException e) {
			if (logger.isLoggable(Level.CONFIG)) {
				
				LogBuilder log = new LogBuilder(logger);
				log.start("error reading blob");
				log.add("dsid",   dsid);
				log.add("stream", fileName );
				log.logConfig("FileAccessJDBC.IntputStream");
			}
		}
	}
	
}
