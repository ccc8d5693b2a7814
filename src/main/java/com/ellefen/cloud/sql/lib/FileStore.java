package com.ellefen.cloud.sql.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The files of the layer's data stores on the local file system. Names are paths, relative ones
 * to the working directory.
 */
public class FileStore {
	private static final FileStore INSTANCE = new FileStore();

	public static FileStore getInstance() {
		return INSTANCE;
	}

	public boolean exists(String fileName) {
		// A directory of that name counts as absent.
		return new File(fileName).isFile();
	}

	public boolean fileExists(String fileName) {
		return exists(fileName);
	}

	/** True when the file is gone afterwards. */
	public boolean delete(String fileName) {
		File file = new File(fileName);
		// A file that was never there also counts as deleted, so a second delete of the same name
		// returns true.
		return file.delete() || !file.exists();
	}

	public InputStream openInput(String fileName) throws IOException {
		return new FileInputStream(fileName);
	}

	/** Creates or replaces the file, and the directories above it. */
	public OutputStream openOutput(String fileName) throws IOException {
		// Made absolute first, so a bare name like "a.dat" still has a parent directory to create.
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		// If the directories cannot be made, the FileOutputStream below throws
		// FileNotFoundException.
		if (null != parent) parent.mkdirs();
		// An existing file is truncated.
		return new FileOutputStream(fileName);
	}

	public OutputStream createOutputStream(String fileName) throws IOException {
		return openOutput(fileName);
	}
}
