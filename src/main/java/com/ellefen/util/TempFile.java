/*
 * Keeps one temporary file on disk and reads, writes and resizes it at byte offsets. setPath must
 * run first: it creates the file and stores it. Every later read, write or truncate opens that
 * file through openFile, works at the given offset and closes it again, so no handle stays open
 * between calls. deleteFile removes the file and clears the reference, and finalize calls it when
 * the object is collected. Failures come back as UtilException, with a code per operation.
 */
package com.ellefen.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

//==========================================
// TempFile is a seekable temporary file
public final class TempFile 
{
    private static String revision = "$Revision: #1 $";
    
    private File file;
    
    /**
     * On Java 1.2 or later the file is created in the system temp directory; otherwise only a free
     * numbered name is chosen. A NullPointerException from either path becomes an IOException with
     * no message.
     */
    public static File createTempFile(String prefix) throws java.io.IOException 
    {
        Object file;
        try {
            if (JavaVersion.isJava12OrLater()) {
                file = createTempFileInTmpDir(prefix);  // call  File.createTempFile
            } else {
                file = createNumberedFile(prefix);  // first numbered file name not in use
            }
        
            return (File)file;
        } catch (java.lang.NullPointerException npe) {
            throw new java.io.IOException();
        }
    }
    
    /**
     * Runs privileged so the temp directory can be read and written under a security manager. A
     * missing java.io.tmpdir is created first, and failure there surfaces as the IOException of
     * UtilException 1047. With a null suffix and directory, File.createTempFile uses a .tmp suffix
     * in the default temp directory, and deleteOnExit removes the file when the JVM exits.
     */
    private static File createTempFileInTmpDir(String prefix) throws IOException {
        final String tempPrefix = prefix;
        try {
            Object result =  AccessController.doPrivileged(new PrivilegedExceptionAction() {
            public Object run() throws IOException {
		        File tmpDir = new File(System.getProperty("java.io.tmpdir"));
                if (!tmpDir.exists() && !tmpDir.mkdirs())
                    throw new UtilException(1047).toIOException();
                File tmpFile = File.createTempFile(tempPrefix, null, null);
                tmpFile.deleteOnExit();
                return tmpFile;
            }
            });
            return (File)result;
        } catch (PrivilegedActionException pae) {
            throw (IOException)pae.getException();
        }
    }
    
    /**
     * Appends 0, 1, 2 and so on to the prefix and returns the first path not on disk; prefix tmp
     * gives tmp0 if that is free. The file itself is not created here.
     */
    private static File createNumberedFile(String prefix) throws IOException {
	    File result = null;
	    int num = 0;

	    do {
            result = new File(prefix + Integer.toString(num++));
	    } while (result.exists());

	    return result;
    }
    
    public void setPath(String path) throws com.ellefen.util.UtilException 
    {
        try 
        {
            file = createTempFile(path);
        } 
        catch (java.io.IOException e)
        {
            throw new com.ellefen.util.UtilException(1012, e.getMessage());
        }
    }
    
    /**
     * Each call opens a new read-write handle on the stored file, creating the file if absent, and
     * callers must close it. An open failure is reported as UtilException 1012.
     */
    private final RandomAccessFile openFile() throws UtilException 
    {
        try 
        {
            try {
                return (RandomAccessFile) AccessController.doPrivileged(new
                PrivilegedExceptionAction() {
                    public Object run() throws java.io.IOException {
                        return new RandomAccessFile(file, "rw");
                    }
                });
            } catch (PrivilegedActionException e) {
                throw (IOException)e.getException();
            }
        }
        catch (IOException ex) 
        {
             throw new UtilException(1012, ex.getMessage());
        }
    } 
            
    public void deleteFile() 
    {
        
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    file.delete();
                    return null; // nothing to return
                }
            });
            file = null;
    }

    /**
     * Seeking past the end and then writing extends the file. The handle is closed in finally even
     * when the write fails, and a close failure is ignored.
     */
    public void writeAt(long fileOffset, byte[] buffer) throws com.ellefen.util.UtilException 
    {
        RandomAccessFile rndmFile = null;
        try 
        {
            rndmFile = openFile();
            rndmFile.seek(fileOffset);
            rndmFile.write(buffer);
        } 
        catch (java.io.IOException e) 
        {
            throw new com.ellefen.util.UtilException(1013, e.getMessage());
        } finally {
            if (rndmFile != null) {
                try {
                    rndmFile.close();
                } catch (Exception e) {}
            }
        }
    }
    
    public void readAt(long fileOffset, byte[] buffer) throws com.ellefen.util.UtilException 
    {
        RandomAccessFile rndmFile = null;
        try 
        {
            rndmFile = openFile();
            rndmFile.seek(fileOffset);
            rndmFile.read(buffer);
        } 
        catch (java.io.IOException e) 
        {
            throw new com.ellefen.util.UtilException(1014, e.getMessage());
        } finally {
            if (rndmFile != null) {
                try {
                    rndmFile.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Sets this file's length to the specified length.
     *
     * @param  length  new length of this file
     * @throws com.ellefen.util.UtilException if an I/O error occurs
     */
    public void truncate(long length) throws com.ellefen.util.UtilException 
    {
        RandomAccessFile rndmFile = null;
        try 
        {
            rndmFile = openFile();
            rndmFile.setLength(length);
        } 
        catch (java.io.IOException e) 
        {
            throw new com.ellefen.util.UtilException(1015, e.getMessage());
        } finally {
            if (rndmFile != null) {
                try {
                    rndmFile.close();
                } catch (Exception e) {}
            }
        }
    }

    // delete the temp file before garbage collection.
    @Override
    protected void finalize() throws Throwable
    {
        deleteFile();
    }
}
