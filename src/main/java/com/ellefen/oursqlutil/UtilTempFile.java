/*
 * Creates temporary files and wraps one of them as a scratch RandomAccessFile that can be written,
 * read and resized at arbitrary offsets. createTempFile picks its strategy from
 * UtilJDKVersionChecker.isJava2(): either File.createTempFile run under
 * AccessController.doPrivileged, or a probe for the first unused name made of the prefix plus a
 * counter. An instance must call createTempRandomAccessFile first, because the read, write and
 * setLength methods all use the tmpFile field it sets. closeAndDeleteTempRandomAccessFile, which
 * finalize also calls, closes that file and then deletes it.
 */
package com.ellefen.oursqlutil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public final class UtilTempFile
{
	private static String footprint = "$Revision: #8 $";

	public UtilTempFile() {}

	/**
	 * A NullPointerException from either branch is turned into an IOException with no message.
	 */
	public static File createTempFile(String prefix) throws IOException
	{
		File newFile = null;
		try
		{
		    if (UtilJDKVersionChecker.isJava2())
			newFile = createTempFileJava2(prefix);
		    else
			newFile = createTempFilePreJava2(prefix);
		} catch (NullPointerException e)
		{
                    throw new IOException();
		}

		return newFile;
	}

	private static File createTempFileJava2(final String prefix) throws IOException
	{
		final String fPrefix = prefix;

		try
		{
		    // A checked IOException thrown inside run() arrives wrapped in
		    // PrivilegedActionException; run() declares only IOException, so the cast on
		    // unwrapping holds.
		    File f = (File) AccessController.doPrivileged(
					new PrivilegedExceptionAction() {
					public Object run() throws IOException
					{
					    File dir = new File(System.getProperty("java.io.tmpdir"));
					    if (!dir.exists() && !dir.mkdirs())
					    {
							UtilException ue=new UtilException(1047);
							throw ue.createIOException();
						}
						File f = File.createTempFile(fPrefix, null, null);
 					    // Registers the file for removal at JVM exit, even if it is never
 					    // explicitly deleted.
 					    f.deleteOnExit();
					    return f;
					}
				    }
				);
		    return f;
		} catch(PrivilegedActionException except)
		{
		    throw (IOException)except.getException();
		}
	}

	private static File createTempFilePreJava2(String prefix) throws IOException
	{
	    // The file is not created here. For prefix "tmp" it tries "tmp0", then "tmp1", and so on,
	    // returning the first path that does not exist.
	    int collisionIncrementor = 0;
	    File newFile = null;
	    do
	    {
		newFile = new File(prefix + Integer.toString(collisionIncrementor++));
	    } while (newFile.exists());

	    return newFile;
	}

	// Files that always get closed and deleted
	private RandomAccessFile tmpFile;
        /**
         * Keeps the path so the file can still be deleted after tmpFile is closed.
         */
        private File tmpFileInfo;

	public void createTempRandomAccessFile(String prefix) throws UtilException
	{
		try
		{
			tmpFileInfo = createTempFile(prefix);
			try
			{
				tmpFile = (RandomAccessFile) java.security.AccessController.doPrivileged(
						new java.security.PrivilegedExceptionAction() {
									public Object run() throws IOException {
										// Mode "rw" creates the file if it is absent, so a path
										// from the pre-Java2 branch becomes a real file at this
										// point.
										return new RandomAccessFile(tmpFileInfo, "rw"); }});
			}
			catch(java.security.PrivilegedActionException except)
			{ throw (IOException)except.getException(); }
		}
		catch(IOException except)
        {
            // Both creation and open failures end up here, with the original message carried over.
            throw new UtilException(1012,
				except.getMessage()); 
        }
	}
	// Errors in closing and deleting the file are ignored.

	public void closeAndDeleteTempRandomAccessFile() throws IOException
	{
		// The close comes before the delete so that no open handle remains on the file when it is
		// removed.
		try
		{
			tmpFile.close();
			tmpFile = null;
	                java.security.AccessController.doPrivileged(
					new java.security.PrivilegedAction() {
							public Object run() {
								tmpFileInfo.delete(); return null; }});
			tmpFileInfo = null;
		} catch(IOException except){}
	}

	public void writeTempRandomAccessFile(long offset, byte[] data)
	throws com.ellefen.oursqlutil.UtilException
	{
		try
		{
			tmpFile.seek(offset);
			tmpFile.write(data);
		} catch(IOException except)
		{
			throw new UtilException(1013,
			except.getMessage());
		}
	}

	public void readTempRandomAccessFile(long offset, byte[] data)
	throws com.ellefen.oursqlutil.UtilException
	{
		try
		{
			tmpFile.seek(offset);
			tmpFile.read(data);
		} catch(IOException except)
		{
			throw new UtilException(1014,
			except.getMessage());
		}
	}

	public void setLength(long len)
	throws com.ellefen.oursqlutil.UtilException
	{
		try
		{
			tmpFile.setLength(len);
		} catch(IOException except)
		{
			throw new UtilException(1015,
			except.getMessage());
		}
	}

	protected void finalize() throws Throwable
	{
		closeAndDeleteTempRandomAccessFile();
	}
}
