/*
 * Maps characters to single bytes and back one for one. Encoding keeps each char's low 8 bits, and
 * decoding turns each byte into the char whose code equals its unsigned value (0–255). Most
 * methods work through the inherited bytesCache and charsCache, which setCacheSize grows as
 * needed. Those caches are therefore shared, and a cache returned by one call is overwritten by
 * the next. decodeAsReader and decodeAsUCS2ByteStream wrap a stream through the sourceStream
 * field. createDecoder and createEncoder supply the objects that the base class pools.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class UtilTransliteratorForASCII extends UtilTransliterator
{
	private static String footprint = "$Revision: #12 $";
	/**
	 * A one-element holder reused across encode(String) calls; encode(String, int[]) stores the
	 * length in it.
	 */
	private int[] lengthHolder;
	public UtilTransliteratorForASCII()
	{
		setDefaultCacheSize();
	}

	/*
	 * Is the length of charId fixed for all charcters
	 */
	public boolean isFixedBytesPerChar()
	{
		return true;
	}

	public int getMaxBytesPerChar()
	{
		return 1;
	}

	public int getMaxCharsPerByte()
	{
		return 1;
	}

    public byte[] encode(String str) throws UtilException
    {
		if( lengthHolder == null )
			lengthHolder = new int[1];

		return UtilByteArray.duplicate(encode(str, lengthHolder), str.length());
    }

    public int encode(String str, byte[] ba, int offset) throws UtilException
    {
		int length = str.length();
		setCharsCacheSize(length);
		str.getChars(0, length, charsCache, 0);
		// Map chars to bytes
		for (int i=0; i<length; i++)
			ba[offset+i] = (byte)(charsCache[i]);
		return length;
    }

	public byte[] encode(char[] src, int srcOffset, int srcLength)
		throws UtilException
	{
		// Grows both caches to at least srcLength, since at most one byte is produced per char.
		setCacheSize(srcLength);
		// Map chars to bytes
		for (int i=0; i<srcLength; i++)
			bytesCache[i] = (byte)(src[srcOffset+i]);
		return UtilByteArray.duplicate(bytesCache, srcLength);
	}

	public int encode(char[] src, int srcOffset, int srcLength,
		byte[] dst, int dstOffset)
		throws UtilException
	{
		// Map chars to bytes
		for (int i=0; i<srcLength; i++)
			dst[dstOffset+i] = (byte)(src[srcOffset+i]);
		return srcLength;
	}

	public byte[] encode(String str, int[] returnedLength)throws UtilException
	{
		int length = str.length();
		setCacheSize(length);
		str.getChars(0, length, charsCache, 0);
		// Map chars to bytes
		for (int i=0; i<length; i++)
			bytesCache[i]=(byte)(charsCache[i]);

		returnedLength[0] = length;
		// This is the shared cache, which may be longer than the encoded data; only
		// returnedLength[0] bytes are valid.
		return bytesCache;
	}

	public void encode(InputStream in, int length, OutputStream out)
	throws UtilException
	{
		// Copies the bytes unchanged in chunks of at most streamChunkSize (256 by default). If
		// every read fills its chunk, a length of 600 takes reads of 256, 256 and 88. Reaching end
		// of stream before length is used up raises error 1002.
		setCacheSize(streamChunkSize);
		try {
			while(length > 0) {
				int batchLen = Math.min(length, streamChunkSize);
				int bytesRead = in.read(bytesCache, 0, batchLen);
				if(bytesRead == -1) throw new UtilException(1002);
				out.write(bytesCache, 0, bytesRead);
				length -= bytesRead;
			}
		} catch(IOException ioe) {
			throw UtilException.createTransliterationFailedException(ioe.getMessage());
		}
	}

	public void encode(Reader in, int length, OutputStream out)
	throws UtilException
	{
		setCacheSize(streamChunkSize);
		try {
			while(length > 0) {
				int batchLen = Math.min(length, streamChunkSize);
				// The Reader version works the same way, but narrows each char to its low byte
				// before writing.
				int charsRead = in.read(charsCache, 0, batchLen);
				if(charsRead == -1) throw new UtilException(1002);
				// Map chars to bytes
				for(int i = 0; i < charsRead; ++i) {
					bytesCache[i] = (byte)(charsCache[i]);
				}
				out.write(bytesCache, 0, charsRead);
				length -= charsRead;
			}
		} catch(IOException ioe) {
			throw UtilException.createTransliterationFailedException(ioe.getMessage());
		}
	}

	private void _decode(byte[] src, int offsetSrc, char[] dst, int offsetDst,
		int numChars)
	{
		for (int i=0; i < numChars; ++i)
			dst[i+offsetDst] = (char)(src[i+offsetSrc] & 0xFF);
	}

	public String decode(byte[] bytes, int offset, int length)
	throws UtilException
	{
		// Returns the shared empty string without touching the caches.
		if( length == 0 )
			return EMPTY_STRING;

		setCacheSize(length);
		_decode(bytes, offset, charsCache, 0, length);
		return new String(charsCache, 0, length);
	}

	public int decode(byte[] srcBytes, int srcOffset, int length,
		char[] destData, int destOffset)
	throws UtilException
	{
		if(length == 0)
			return 0;

		// length is capped at the whole source array's size; e.g. a length of 10 on a 6-byte array
		// decodes only 6.
		if(length > srcBytes.length)
			length = srcBytes.length;

		_decode(srcBytes, srcOffset, destData, destOffset, length);
		return length;
	}

	public String decode(byte[] bytes, int offset, int length, int size)
	throws UtilException
	{
		// The cache must fit both the decoded data and the padding. Length 3 with size 5 yields
		// "abc" plus two blanks, while length 5 with size 3 keeps only the first 3 chars.
		int blankPaddedLength = StrictMath.max(length, size);
		setCacheSize(blankPaddedLength);

		// Decode the chars, then pad with blanks up to size.
		_decode(bytes, offset, charsCache, 0, length);
		for (int i=length; i<size; i++)
			charsCache[i] = 0x20;

		return new String(charsCache, 0, size);
	}

	// Optimization. Fast ASCIIStream
	public InputStream decodeAsAsciiStream (InputStream in) throws UtilException
	{
		// Do nothing
		return in;
	}

	private InputStream sourceStream;
	/**
	 * The stream is passed to the anonymous Reader through sourceStream, whose field initializer
	 * copies it. Synchronizing keeps another call from replacing sourceStream before that copy is
	 * made.
	 */
	public synchronized Reader decodeAsReader (InputStream in) throws UtilException
	{
		// Wrap reader decoded stream.
		sourceStream = in;
		return new Reader() {

			private InputStream in = sourceStream;
			private int length;
			private byte[] cache;

			public int read() throws IOException {
				int c = in.read();
				if(c == -1) return -1;
				return (char)(c & 0xFF);
			}
			public int read(char[] chars, int offset, int length)
			throws IOException {

				// A per-Reader byte buffer, grown to the largest request seen so far. A return of
				// -1 or 0 from the stream is passed through as is.
				if (cache == null || cache.length < length) {
					cache = new byte[length];
				}
				int bytesRead = in.read(cache, 0, length);
				if(bytesRead <= 0) return bytesRead;
				_decode(cache, 0, chars, offset, bytesRead);
				return bytesRead;
			}
			public void close() throws IOException { in.close(); }
		};
	}

	public synchronized InputStream decodeAsUCS2ByteStream (InputStream in, int streamLen)
	throws UtilException
	{
		// Wrap reader decoded stream.
		sourceStream = in;
		return new InputStream() {

			private InputStream in = sourceStream;

			public int read() throws IOException {
				throw new IOException("Single byte reads are not supported by this InputStream derivative");
			}
			public int read(byte[] bytes, int offset, int length)
			throws IOException {

				// Round length down just in case.
				length &= ~0x01;
				if (length == 0)
					return 0;

				int numBytesToRead = length / 2;
				int numBytesRead = in.read(bytes, offset, numBytesToRead);
				if (numBytesRead == -1)
					return -1;

				// Expand in place: each byte goes to an odd index,
				// preceded by a zero high byte.
				// NOTE: This assumes that this Stream is only for 8-bit
				//       translators, which rules out use for MultiByte.
				int dstOffset = offset + numBytesRead * 2 - 1;
				// Expands from back to front so that no unread byte is overwritten, producing
				// big-endian UCS-2 with a zero high byte: A B at offset 0 becomes 0 A 0 B.
				for (int i=numBytesRead-1; i >= 0; i--)
				{
					bytes[dstOffset--] = bytes[offset+i];
					bytes[dstOffset--] = 0;
				}
				return numBytesRead * 2;
			}
			public void close() throws IOException { in.close(); }
		};
	}

	protected UtilDecoder createDecoder() throws UtilException
	{
		return new UtilASCIIDecoder();
	}
	protected UtilEncoder createEncoder() throws UtilException
	{
		return new UtilASCIIEncoder();
	}
}
