package com.ellefen.cloud.sql.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Named files of the layer's storage: read, write, rename and delete them.
 */
public interface FileAccess {

	/** Forces written data to stable storage. */
	public interface Syncable {
		void sync() throws IOException;
	}

	InputStream openRead(String fileName) throws IOException;

	OutputStream openWrite(String fileName) throws IOException;

	boolean exists(String fileName);

	/** Gives up any hold on the file. */
	void release(String fileName);

	boolean delete(String fileName);

	/**
	 * Returns nothing, so a failed rename can only show as an unchecked exception.
	 */
	void rename(String oldFileName, String newFileName);

	Syncable createSyncHandle(OutputStream o) throws IOException;

	long lastModified(String fileName);
}
