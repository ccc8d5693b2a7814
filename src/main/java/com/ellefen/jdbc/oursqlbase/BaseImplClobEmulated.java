/*
 * Holds CLOB text in a temporary byte buffer, two big-endian bytes per character, and maps each
 * 1-based character position to the byte offset (position - 1) * 2. The Reader constructor fills a
 * new paged buffer, while the other constructor takes one that is already filled. Reads, writes,
 * searches, truncation and length all convert between characters and byte pairs this way.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;
import com.ellefen.oursqlutil.UtilTempBuffer;

import java.io.Reader;
import java.sql.SQLException;

public class BaseImplClobEmulated extends BaseImplClob {
	private static String footprint = "$Revision: #7 $";

    // UCS-2 characters are stored as big-endian byte pairs in a temporary buffer
    private UtilTempBuffer clobData;
    
	public BaseImplClobEmulated(BaseExceptions exceptions, UtilTempBuffer clobDataUCS2) throws SQLException {
		super(exceptions);
		clobData = clobDataUCS2;
	}

	// Reads the whole Reader into an internal paged temporary buffer.
	public BaseImplClobEmulated(BaseExceptions exceptions, Reader clobDataReader) throws SQLException {
		super(exceptions);
		try {
			clobData = new UtilPagedTempBuffer(2, 16);
			int chars = 1024;
			char[] charArray = new char[chars];
			byte[] byteArray = new byte[2*chars];
			int charCount = clobDataReader.read(charArray);
			long byteOffset = 0;
			// Each chunk is appended at byteOffset, so successive reads land back to back until
			// the Reader returns -1.
			while (charCount != -1) {
				int byteCount = 0;
				int charIndex = 0;
				// Convert UCS-2 chars (16 bits, 2 bytes) to bytes, big endian
				while (charIndex < charCount) {
					// The high byte goes first, so character 0x0041 is stored as 0x00 then 0x41.
					byteArray[byteCount++] = (byte) (charArray[charIndex] >>> 8 & 0xFF);
					byteArray[byteCount++] = (byte) (charArray[charIndex++] >>> 0 & 0xFF);
				}
					
				clobData.write(byteOffset, byteArray, 0, byteCount);
				byteOffset += byteCount;
				charCount = clobDataReader.read(charArray);
			}
		}
		catch (Exception e) {
			throw exceptions.getException(e);
		}
	}

	public boolean supportsSearch() {
		return true;
	}
	
	public long find(String searchStr, long start) throws SQLException {
		// Both values are byte offsets, so start 3 begins the scan at byte 4; an empty search
		// string skips the loop and returns start unchanged.
		long dataLength = getLength() * 2;
		long dataIndex = ((start) - 1) * 2;
		long searchStrLength = searchStr.length();
		long searchIndex = 0;
		byte[] bytes = new byte[2];
		long retval = dataIndex;
		long savedDataIndex = dataIndex;

		try {
			while (searchIndex < searchStrLength) {
				// Running out of data before every search character has matched means no match.
				if (dataIndex == dataLength) {
					return -1;
				}
				char searchChar = searchStr.charAt((int) searchIndex++);
				
				clobData.read(dataIndex, bytes, 0, 2);
				dataIndex += 2;
				char c2 = (char)(((bytes[0] & 0xFF) << 8) + ((bytes[1] & 0xFF) << 0));
				// On a mismatch, the pattern restarts one character past the last candidate start,
				// scanning forward for the first search character, which becomes the new candidate
				// start.
				if (searchChar != c2) {
					searchIndex = 0; // restart the pattern after the last candidate location
					searchChar = searchStr.charAt((int) searchIndex++);
					dataIndex = savedDataIndex + 2;
					while (true) {
						if (dataIndex >= dataLength) {
							return -1;
						}
						clobData.read(dataIndex, bytes, 0, 2);
						dataIndex += 2;
						c2 = (char)(((bytes[0] & 0xFF) << 8) + ((bytes[1] & 0xFF) << 0));
						if (searchChar == c2) {
							savedDataIndex = dataIndex - 2;
							break;
						}
					}
					
				}
			}
			// This converts the candidate's byte offset back to a 1-based character position, so
			// byte 4 gives position 3.
			retval = (savedDataIndex / 2) + 1;
		}
		catch (Exception e) {
			throw exceptions.getException(e);
		}
		
		return retval;
	}
	
	public int readData(char[] string, int offset, long position, int length) throws SQLException {
		try {
		    byte[] tempBytes = new byte[length * 2];
		    // The buffer may return fewer bytes than asked for, so only the bytes actually read
		    // are converted and counted.
		    int bytesRead = clobData.read((position - 1) * 2, tempBytes, 0 , 
		                                  length * 2);
			for (int i = 0; i < bytesRead; i+=2) {
				string[offset++] = (char)(((tempBytes[i] & 0xFF) << 8) | (tempBytes[i + 1] & 0xFF));
			}

			return bytesRead / 2;
		}
		catch (Exception e) {
			throw exceptions.getException(e);
		}
    }

	public int writeData(long position, char [] string, int offset, int length) throws SQLException {
	    try {
    		byte [] tempBytes = UtilDataConversions.UCS2CharArrayToByteArray(string, offset, length);
    		// The byte count written is halved to give a character count.
    		return (clobData.write((position - 1) * 2, tempBytes, 0, tempBytes.length)) / 2;
	    } catch (UtilException ue) {
	        throw exceptions.getException(ue);
	    }
	}
	
	public void truncate(long newlength) throws SQLException {
		try {
			// The new length in characters is doubled to give the byte size.
			clobData.truncate(newlength * 2);
		}
		catch (UtilException ue) {
			throw exceptions.getException(ue);
		}
	}

	public long getLength() throws SQLException {
		return (clobData.getSize() / 2);
	}

	public void close() throws SQLException {
		try {
			clobData.truncate(true);
		} catch (UtilException e) {
			throw exceptions.getException(e);
		}
	}

}
