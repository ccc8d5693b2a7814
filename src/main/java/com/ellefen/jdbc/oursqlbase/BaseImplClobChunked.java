package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

// We need to make sure that our calls to readData do not exceed the chunk size of the underlying
// database.  This class handles breaking up I/O calls into smaller pieces so they don't exceed the
// chunk size of the database.
public class BaseImplClobChunked extends BaseImplClobService {
	private static String footprint = "$Revision: #3 $";

	private int maxChunkSize;  
	
	public BaseImplClobChunked(int maxChunkSize, BaseImplClob chainedImplClob, BaseExceptions exceptions) {
		super(chainedImplClob, exceptions);
		this.maxChunkSize = maxChunkSize;
	}

	public int readData(char[] string, int offset, long position,
			int length) throws SQLException {
		int readOffset = offset;
		long readPosition = position;
		int remainingLength = length;
		// Each pass hands the chained clob at most maxChunkSize chars and advances by the count it
		// reports, so maxChunkSize 4000 with length 10000 gives passes of 4000, 4000 and 2000.
		while(remainingLength > 0) {
			int transferSize = maxChunkSize; 
			if (remainingLength < maxChunkSize) {
				transferSize = remainingLength;
			}
			int readSize = subImplClob.readData(string, readOffset, readPosition, transferSize);
			if (readSize <= 0) {
				break;
			}
			remainingLength -= readSize;
			readOffset += readSize;
			readPosition += readSize;
		}
		// The count of chars read is returned, and a length of zero or less makes no chained call.
		return length - remainingLength;
	}

	public int writeData(long position, char[] string, int offset,
			int length) throws SQLException {
		int writeOffset = offset;
		long writePosition = position;
		int remainingLength = length;
		int chunkSize = maxChunkSize;
		// Writes are split the same way as in readData.
		while(remainingLength > 0) {
			int transferSize = chunkSize; 
			if (remainingLength < chunkSize) {
				transferSize = remainingLength;
			}
			int writeSize = subImplClob.writeData(writePosition, string, writeOffset, transferSize);
			remainingLength -= writeSize;
			writeOffset += writeSize;
			writePosition += writeSize;
		}
		return length;
	}

	public long getMaxChunkSize() {
		return 0;
	}

}
