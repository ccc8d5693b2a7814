package com.ellefen.cloud.sql.lib;

import com.ellefen.cloud.sql.lib.java.JavaErrorFactory;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Copies between two names of one FileAccess. A missing source is a silent no-op, and an
 * incomplete copy deletes the target.
 */
public class FileArchiver {
		
	/***************************************************************************
	 * Copies from source to target, opening the streams with the supplied 
	 * FileAccess, and optionally compressing the data during the copy.
	 * 
	 * @param source The name of the source file
	 * @param target The name of the target file
	 * @param fileAccess The FileAccess used to open the streams
	 * @param compressionType The type of compression to use
	 * 
	 * @throws IOException if there are file errors
	 **************************************************************************/
	public static void compress(String source, String target, FileAccess fileAccess, int compressionType) throws IOException {
		
		InputStream in = null;
		OutputStream out = null;
		OutputStream fileOutStream = null;
		DeflaterOutputStream compressor = null;
		boolean completed = false;
				
		// Size of the copy buffer
		int recordLength = 64 * 1024;
		
		if (!fileAccess.exists(source)) {
			return;
		}
		
		try {
			byte[] buffer = new byte[recordLength];
		
			in = fileAccess.openRead(source);
			out = fileAccess.openWrite(target);
			
			// Keeps the raw target stream, because out may be replaced by a compressor and only
			// the raw stream can be tested for FileOutputStream.
			fileOutStream = out;
			
			// 0 copies as is, 1 is zlib deflate at BEST_SPEED, and 2 is gzip. The 65536-byte copy
			// size is also the compressor's buffer size. Any other value throws and is wrapped by
			// JavaErrorFactory.
			switch (compressionType) {
			case 0: // no compression
				break;
			case 1: // deflate
				compressor = new DeflaterOutputStream(out, new Deflater(Deflater.BEST_SPEED), buffer.length);
				out = compressor;
				break;
			case 2: // gzip
				compressor = new GZIPOutputStream(out, buffer.length);
				out = compressor;
				break;
			default:
				// Assert error
				throw new RuntimeException("FileArchiver" + compressionType);
			}
			
			while (true) {
				int count = in.read(buffer, 0, buffer.length);
				
				if (count == -1) {
					break;
				}
				
				out.write(buffer, 0, count);
			}
			
			completed = true;
		}
		catch (Throwable e) {
			throw JavaErrorFactory.wrap(e);
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					if (compressor != null) {
						// finish writes the remaining compressed data and the trailer before the
						// stream is closed.
						compressor.finish();
					}
					
					if (fileOutStream instanceof FileOutputStream) {
						fileAccess.createSyncHandle(fileOutStream).sync();
					}
					
					out.close();
				}
				
				// With FileAccessJDBC the row is stored by close(), so a failed copy is first
				// written and then deleted here.
				if (!completed && fileAccess.exists(target)) {
					fileAccess.delete(target);
				}
			}
			catch (Throwable e) {
				throw JavaErrorFactory.wrap(e);
			}
		}
	}

	/***************************************************************************
	 * Copies from source to target, opening the streams with the supplied 
	 * FileAccess, and optionally decompressing the data during the copy.
	 * 
	 * @param source The name of the source file
	 * @param target The name of the target file
	 * @param fileAccess The FileAccess used to open the streams
	 * @param compressionType The type of compression to use
	 * 
	 * @throws IOException if there are file errors
	 **************************************************************************/
	public static void decompress(String source, String target, FileAccess fileAccess, int compressionType) throws IOException {
		
		InputStream in = null;
		OutputStream out = null;
		
		boolean completed = false;
				
		// Size of the copy buffer
		int recordLength = 64 * 1024;
		
		try {
			if (!fileAccess.exists(source)) {
				return;
			}
			
			// delete the target file
			fileAccess.delete(target);
			
			// The target is deleted before anything is read, so a failed or unknown-type
			// decompress never leaves an old target behind.
			byte[] buffer = new byte[recordLength];
		
			in = fileAccess.openRead(source);
			
			// If necessary, wrap the input stream with a de-compressor
			
			switch (compressionType) {
			case 0: // no compression
				break;
			// Expects the zlib format that compress type 1 writes.
			case 1: // deflate
				in = new InflaterInputStream(in, new Inflater());
				break;
			case 2: // gzip
				in = new GZIPInputStream(in, buffer.length);
				break;
			default:
				// Assert error
				throw new RuntimeException("FileArchiver: " + compressionType);
			}
			
			// get an output stream for the target file
			out = fileAccess.openWrite(target);
			
			while (true) {
				int count = in.read(buffer, 0, buffer.length);
				
				if (count == -1) {
					break;
				}
				
				out.write(buffer, 0, count);
			}
			
			completed = true;
		}
		catch (Throwable e) {
			throw JavaErrorFactory.wrap(e);
		}
		finally {			
			try {
				if (in != null) {
					in.close();
				}
				
				if (out != null) {
					// Flushed before any sync so buffered bytes reach the file first.
					out.flush();

					if (out instanceof FileOutputStream) {
						fileAccess.createSyncHandle(out).sync();
					}

					out.close();
				}
				
				// If we didn't complete, this will cause a delete
				if (!completed && fileAccess.exists(target)) {
					fileAccess.delete(target);
				}
			}
			catch (Throwable e) {
				throw JavaErrorFactory.wrap(e);
			}
		}
	}

}
