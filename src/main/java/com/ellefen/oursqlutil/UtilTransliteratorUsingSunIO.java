/*
 * Converts between Java chars and bytes of one named character set through the legacy sun.io
 * converter pair chosen in the constructor. String and array encodes and decodes reset the shared
 * converter, turn on substitution mode, convert, then flush trailing state. Several of them work
 * in the inherited charsCache and bytesCache buffers, so a result that refers to those buffers
 * holds only until the next call. Stream variants go through InputStreamReader and
 * OutputStreamWriter with the same encoding name. decodeAsUCS2ByteStream wraps an input stream as
 * big-endian two-byte chars. Converter and IO errors are rethrown as UtilException.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

public class UtilTransliteratorUsingSunIO extends UtilTransliterator {

	private static String footprint = "$Revision: #17 $";

	private String encoding;
	private CharToByteConverter c2b;
	private ByteToCharConverter b2c;
	/**
	 * Worst-case ratios read once from the converters; output limits below are input lengths times
	 * these.
	 */
	private int maxBytesPerChar;
	private int maxCharsPerByte;
	/**
	 * _in and _streamLen only pass the arguments of decodeAsUCS2ByteStream to its anonymous
	 * stream, which copies them into its own fields when it is constructed.
	 */
	private InputStream _in;
	private int _streamLen;

	/**
	 * Both converters come from the same encoding name; an unknown name surfaces as UtilException
	 * 1007 carrying that name.
	 */
	public UtilTransliteratorUsingSunIO(String encoding) throws UtilException {

		try {
			this.encoding = encoding;
			c2b = CharToByteConverter.getConverter(encoding);
			b2c = ByteToCharConverter.getConverter(encoding);
			maxBytesPerChar = c2b.getMaxBytesPerChar();
			maxCharsPerByte = b2c.getMaxCharsPerByte();
			setDefaultCacheSize();
		} catch (UnsupportedEncodingException uee) {
			throw new UtilException(1007, encoding);
		}

	}

	/**
	 * True only when the encoder emits at most one byte for every char.
	 */
	public boolean isFixedBytesPerChar() {
		return (c2b.getMaxBytesPerChar() == 1);
	}

	public int getMaxBytesPerChar() {
		return maxBytesPerChar;
	}

	public int getMaxCharsPerByte() {
		return maxCharsPerByte;
	}

	/**
	 * convertAll sizes and returns its own byte array, so no cache is touched; a fresh char copy
	 * of the string is made on each call.
	 */
	public byte[] encode(String str) throws UtilException {
		int strLen = str.length();
		char chars[] = new char[strLen];
		// TODO: Performance: Allocating memory all the time
		str.getChars(0, strLen, chars, 0);

		try {
			return c2b.convertAll(chars);
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}

	}

	/**
	 * Writes into the caller's dst from dstOffset and returns the byte count. The output window is
	 * bounded at the worst case, srcLength * maxBytesPerChar; e.g. 10 chars with a 3-byte maximum
	 * allow 30 bytes. reset clears state left on the shared converter by an earlier call, and
	 * flush appends bytes held back for stateful encodings, starting where convert stopped.
	 */
	public int encode(char[] src, int srcOffset, int srcLength, byte[] dst,
			int dstOffset) throws UtilException {
		int numBytes;
		int bytesLength = srcLength * maxBytesPerChar;

		try {
			c2b.reset();
			// Ensure substitution mode is on
			c2b.setSubstitutionMode(true);
			numBytes = c2b.convert(src, srcOffset, srcOffset + srcLength, dst,
					dstOffset, dstOffset + bytesLength);
			numBytes += c2b.flush(dst, c2b.nextByteIndex(), dstOffset
					+ bytesLength);
		} catch (ConversionBufferFullException cbfe) {
			throw UtilException.createTransliterationFailedException(cbfe
					.getMessage());
		} catch (UnknownCharacterException uce) {
			throw UtilException.createTransliterationFailedException(uce
					.getMessage());
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}
		return numBytes;
	}

	/**
	 * When the slice covers the whole array, the array itself is converted without copying;
	 * otherwise the slice is first copied into a new array, since convertAll takes a whole array.
	 */
	public byte[] encode(char[] src, int srcOffset, int srcLength)
			throws UtilException {

		char[] chars;

		if (srcOffset == 0 && srcLength == src.length) {
			chars = src;
		} else {
			chars = new char[srcLength];
			for (int i = 0; i < srcLength; i++)
				chars[i] = src[srcOffset + i];
		}

		try {
			return c2b.convertAll(chars);
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}
	}

	/**
	 * Copies the string into charsCache, which is first sized for it, then writes into ba from
	 * offset; the returned count includes flushed bytes.
	 */
	public int encode(String str, byte[] ba, int offset) throws UtilException {
		int charsLength = str.length();
		setCharsCacheSize(charsLength);

		int bytesLength = charsLength * maxBytesPerChar;
		int nrBytes;

		try {
			c2b.reset();
			c2b.setSubstitutionMode(true);
			str.getChars(0, charsLength, charsCache, 0);
			nrBytes = c2b.convert(charsCache, 0, charsLength, ba, offset,
					offset + bytesLength);
			nrBytes += c2b.flush(ba, c2b.nextByteIndex(), offset + bytesLength);
		} catch (ConversionBufferFullException cbfe) {
			throw UtilException.createTransliterationFailedException(cbfe
					.getMessage());
		} catch (UnknownCharacterException uce) {
			throw UtilException.createTransliterationFailedException(uce
					.getMessage());
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}
		return nrBytes;

	}

	/**
	 * Returns the shared bytesCache itself, not a copy, with the valid length in
	 * returnedLength[0]. Bytes past that length are leftover data, and the next call that uses the
	 * cache overwrites the array. returnedLength must have at least one element.
	 */
	public byte[] encode(String str, int[] returnedLength) throws UtilException {

		int charsLength = str.length();
		int bytesLength = charsLength * maxBytesPerChar;
		setCacheSize(charsLength);

		try {
			c2b.reset();
			c2b.setSubstitutionMode(true);
			str.getChars(0, charsLength, charsCache, 0);
			int numBytes = c2b.convert(charsCache, 0, charsLength, bytesCache,
					0, bytesLength);
			numBytes += c2b.flush(bytesCache, c2b.nextByteIndex(), bytesLength);

			returnedLength[0] = numBytes;
			return bytesCache;
		} catch (ConversionBufferFullException cbfe) {
			throw UtilException.createTransliterationFailedException(cbfe
					.getMessage());
		} catch (UnknownCharacterException uce) {
			throw UtilException.createTransliterationFailedException(uce
					.getMessage());
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}

	}

	/**
	 * Reads exactly length bytes in chunks of at most streamChunkSize and writes them through a
	 * writer in the target encoding. The writer is flushed but not closed, so out stays open.
	 */
	public void encode(InputStream in, int length, OutputStream out)
			throws UtilException {
		int bytesRead, batchLen;

		setCacheSize(streamChunkSize);

		try {
			OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
			while (length > 0) {
				batchLen = Math.min(length, streamChunkSize);
				bytesRead = in.read(bytesCache, 0, batchLen);
				// End of stream before length bytes is an error 1002 rather than a short write.
				if (bytesRead == -1)
					throw new UtilException(1002);

				// Masking with 0xff widens each byte to a char in 0..255, so the input is read as
				// ISO-8859-1; e.g. byte -23 becomes char 0xE9.
				for (int i = 0; i < bytesRead; i++) {
					charsCache[i] = (char) (bytesCache[i] & 0xff);
				}
				osw.write(charsCache, 0, bytesRead);
				length -= bytesRead;
			}
			osw.flush();
		} catch (IOException ioe) {
			throw UtilException.createTransliterationFailedException(ioe
					.getMessage());
		}
	}

	/**
	 * Same chunked loop as the byte-stream variant, but chars are read directly, so no widening is
	 * needed; length counts chars, not bytes.
	 */
	public void encode(Reader in, int length, OutputStream out)
			throws UtilException {
		int charsRead, batchLen;

		setCacheSize(streamChunkSize);

		try {
			OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
			while (length > 0) {
				batchLen = Math.min(length, streamChunkSize);
				charsRead = in.read(charsCache, 0, batchLen);
				if (charsRead == -1)
					throw new UtilException(1002);

				osw.write(charsCache, 0, charsRead);
				length -= charsRead;
			}
			osw.flush();
		} catch (IOException ioe) {
			throw UtilException.createTransliterationFailedException(ioe
					.getMessage());
		}
	}

	/**
	 * Decodes into charsCache sized to length * maxCharsPerByte and copies the result into a new
	 * String, so the cache can be reused afterwards. A zero length returns EMPTY_STRING without
	 * touching the converter.
	 */
	public String decode(byte[] bytes, int offset, int length)
			throws UtilException {

		// may the algorithm pass a length of 0?
		if (length == 0)
			return EMPTY_STRING;

		int charsLength = length * maxCharsPerByte;
		setCacheSize(charsLength);

		try {
			b2c.reset();
			// Ensure substitution mode is on
			b2c.setSubstitutionMode(true);
			int nrChars = b2c.convert(bytes, offset, offset + length,
					charsCache, 0, charsLength);
			// flush continues at nrChars, right after the chars that convert produced.
			nrChars += b2c.flush(charsCache, nrChars, charsLength);
			return new String(charsCache, 0, nrChars);
		} catch (ConversionBufferFullException cbfe) {
			throw UtilException.createTransliterationFailedException(cbfe
					.getMessage());
		} catch (UnknownCharacterException uce) {
			throw UtilException.createTransliterationFailedException(uce
					.getMessage());
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}
	}

	/**
	 * Writes into the caller's destData from destOffset up to the end of that array and returns
	 * the number of chars written. No cache is used, so destData must hold the whole result.
	 */
	public int decode(byte[] srcBytes, int srcOffset, int length,
			char[] destData, int destOffset) throws UtilException {

		// may the algorithm pass a length of 0?
		if (length == 0)
			return 0;

		try {
			b2c.reset();
			// Ensure substitution mode is on
			b2c.setSubstitutionMode(true);

			int nrChars = b2c.convert(srcBytes, srcOffset, srcOffset + length,
					destData, destOffset, destData.length);
			nrChars += b2c.flush(destData, destOffset + nrChars, destData.length);
			return nrChars;
		} catch (ConversionBufferFullException cbfe) {
			throw UtilException.createTransliterationFailedException(cbfe
					.getMessage());
		} catch (UnknownCharacterException uce) {
			throw UtilException.createTransliterationFailedException(uce
					.getMessage());
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}
	}

	/**
	 * Returns exactly size chars: the decoded text, padded with blanks when shorter or cut when
	 * longer. The cache is sized to the larger of the decoded maximum and size, so padding stays
	 * inside it. E.g. 3 bytes with maxCharsPerByte 1 and size 5 decode to abc followed by two
	 * blanks.
	 */
	public String decode(byte[] bytes, int offset, int length, int size)
			throws UtilException {
		int transliterateLength = length * maxCharsPerByte;

		int blankPaddedLength = Math.max(transliterateLength, size);
		setCacheSize(blankPaddedLength);

		try {
			b2c.reset();
			// Ensure substitution mode is on
			b2c.setSubstitutionMode(true);

			int nrChars = b2c.convert(bytes, offset, offset + length,
					charsCache, 0, transliterateLength);
			nrChars += b2c.flush(charsCache, nrChars, transliterateLength);

			// pad with blanks up to the requested size
			for (int i = nrChars; i < size; i++)
				charsCache[i] = ' ';

			return new String(charsCache, 0, size);
		} catch (ConversionBufferFullException cbfe) {
			throw UtilException.createTransliterationFailedException(cbfe
					.getMessage());
		} catch (UnknownCharacterException uce) {
			throw UtilException.createTransliterationFailedException(uce
					.getMessage());
		} catch (MalformedInputException uee) {
			throw UtilException.createTransliterationFailedException(uee
					.getMessage());
		}
	}

	/**
	 * Decoding is left to InputStreamReader with the stored encoding name; the sun.io converters
	 * are not involved.
	 */
	public Reader decodeAsReader(InputStream in) throws UtilException {
		try {
			return new InputStreamReader(in, encoding);
		} catch (UnsupportedEncodingException uee) {
			throw new UtilException(1007, encoding);
		}
	}

	/**
	 * synchronized keeps another call from overwriting _in and _streamLen before the anonymous
	 * stream copies them. Nothing is read until the first read call, which pulls in and decodes
	 * the whole input at once.
	 */
	public synchronized InputStream decodeAsUCS2ByteStream(InputStream in,
			int streamLen) throws UtilException {
		_in = in;
		_streamLen = streamLen;

		InputStream newInputStream = new InputStream() {
			private InputStream in = _in;
			char[] convertedChars = null;
			int convertedCharsPos = 0;
			int numConvertedChars = 0;
			int numBytesInStream = _streamLen;
			
			// Reads the input until end of stream into a buffer sized to the expected length plus
			// one 8192-byte block. It then decodes the bytes read into convertedChars, which is
			// sized for the worst case. A decode failure becomes a plain IOException.
			private void generatedConvertedChars() throws IOException {
				byte[] byteArray = null;
				int numBytesRead = 0;
				int numTotalBytesRead = 0;

				// Allocate the expected number of bytes plus one extra block
				byteArray = new byte[numBytesInStream + 8192]; 
				
				// Read in all the bytes
				numBytesRead = this.in.read(byteArray, numTotalBytesRead,
						byteArray.length); 
				while (numBytesRead != -1) {
					numTotalBytesRead += numBytesRead;					
					numBytesRead = this.in.read(byteArray, numTotalBytesRead,
							8192);
				} 

				convertedChars = new char[numTotalBytesRead * maxCharsPerByte]; 
				
				try {
					numConvertedChars = decode(byteArray, 0, numTotalBytesRead, convertedChars, 0);
				} catch (UtilException e) {					
					throw new IOException();
				}
			}
			
			// Only array reads are supported, because chars are served as byte pairs.
			public int read() throws IOException {
				throw new IOException(
						"Single byte reads are not supported by this InputStream derivative");
			}

			// Serves up to len/2 chars, two bytes each, from where the last call stopped, and
			// returns -1 once all have been served.
			public int read(byte b[], int off, int len) throws IOException {
				// don't handle odd lengths
				len &= 0xfffffffe; 

				if (len == 0) {
					return 0;
				}

				// The first call triggers reading and decoding of the whole stream.
				if (convertedChars == null) {					
					generatedConvertedChars();
				}				
				int numBytesForReturn = 0;
				if (numConvertedChars > 0 && convertedCharsPos < numConvertedChars) {
					int numChars;
					if (len / 2 < numConvertedChars - convertedCharsPos) {
						numChars = len / 2;
					} else {
						numChars = numConvertedChars - convertedCharsPos;
					}
					
					// write each char as two bytes, high byte first
					for (int i=0; i < numChars; i++) {
						// High byte first makes the output big-endian UCS-2; e.g. char 0x00E9
						// gives byte 0x00, then 0xE9.
						b[off + numBytesForReturn++] = (byte)(convertedChars[convertedCharsPos] >> 8);
						b[off + numBytesForReturn++] = (byte)convertedChars[convertedCharsPos];
						convertedCharsPos++;
					}
					return numBytesForReturn;
				}
				
				// Also reached when decoding produced no chars at all.
				return -1;
			}

			// Closes the input stream captured when this stream was created.
			public void close() throws IOException {
				this.in.close();
			}
		};

		return newInputStream;

	}

	/**
	 * Always fails with error 1000 naming the encoding; conversion runs through the sun.io
	 * converters instead.
	 */
	protected UtilDecoder createDecoder() throws UtilException {
		throw new UtilException(1000, "No decoder provided for SunIO encoding " + encoding);
	}

	/**
	 * Fails the same way as createDecoder, for the encoding direction.
	 */
	protected UtilEncoder createEncoder() throws UtilException {
		throw new UtilException(1000, "No encoder provided for SunIO encoding " + encoding);
	}

}
