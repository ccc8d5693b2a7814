/*
 * Converts between Java chars and two-byte UCS-2 units, writing the high byte first while
 * isBigEndian is true (the default) and the low byte first otherwise. Most encode and decode
 * variants work through the inherited charsCache and bytesCache, which are sized by setCacheSize
 * or setCharsCacheSize before they are filled. Stream encoders move at most streamChunkSize units
 * per pass. The Reader and InputStream wrappers read isBigEndian on every read, so a later setter
 * call changes how they convert. getDecoder and getEncoder may clear the inherited spare codec,
 * depending on its class and on isBigEndian, before delegating to the parent.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class UtilTransliteratorForUCS2 extends UtilTransliterator {
	private static String footprint = "$Revision: #12 $";

	/**
	 * Set by the constructor and the two setters, and read on every conversion rather than
	 * captured.
	 */
	private boolean isBigEndian;
	/**
	 * Allocated once at streamChunkSize on the first byte-stream encode, then reused by later
	 * calls.
	 */
	private byte[] temp;
	/**
	 * One-element out-parameter for the cache-returning encode, allocated on first use.
	 */
	private int[] lengthHolder;
	
	public UtilTransliteratorForUCS2() {
		setDefaultCacheSize();
		isBigEndian=true;
	}

	public boolean isFixedBytesPerChar() {
		return true;
	}

	public int getMaxBytesPerChar() {
		return 2;
	}

	public int getMaxCharsPerByte() {
		return 1;
	}

	public void setToBigEndian() {
		isBigEndian=true;
	}

	public void setToLittleEndian() {
		isBigEndian=false;
	}

	public byte[] encode(String input) 
		throws UtilException
	{
		if (lengthHolder==null)
			lengthHolder=new int[1];
		// The cached array is passed with a count of two bytes per char, so "AB" yields 4 bytes.
		return UtilByteArray.duplicate(encode(input, lengthHolder), input.length()*2);

	}

	/**
	 * The caller's array needs 2*input.length() bytes from offset; there is no bounds check, so a
	 * short array throws ArrayIndexOutOfBoundsException after a partial write.
	 */
	public int encode(String input, byte[] bytes, int offset)
		throws UtilException
	{
		int strLen=input.length();
		// Ensure sufficient cache!
		setCharsCacheSize(strLen);

		input.getChars(0, strLen, charsCache, 0);

		if (isBigEndian) {
			for (int i=0;i<strLen;i++)
			{
				char ch=charsCache[i];
				// The byte cast keeps the low 8 bits, so U+20AC becomes 0x20, 0xAC here and 0xAC,
				// 0x20 in the little-endian branch.
				bytes[offset+(i*2)]=(byte)(ch>>>8);
				bytes[offset+(i*2)+1]=(byte)ch;
			}
		}
		else {
			for (int i=0;i<strLen;i++)
			{
				char ch=charsCache[i];
				bytes[offset+(i*2)]=(byte)ch;
				bytes[offset+(i*2)+1]=(byte)(ch>>>8);
			}
		}

		return strLen*2;
	}

	/**
	 * Returns bytesCache itself, not a copy: only the first returnedLength[0] bytes are valid, and
	 * the next call that uses the cache overwrites them.
	 */
	public byte[] encode(String input, int[] returnedLength) 
		throws UtilException
	{
		int strLen=input.length();
		// Ensure sufficient cache!
		setCacheSize(strLen);

		input.getChars(0, strLen, charsCache, 0);

		if (isBigEndian) {
			for (int i=0;i<strLen;i++)
			{
				char ch=charsCache[i];
				bytesCache[i*2]=(byte)(ch>>>8);
				bytesCache[(i*2)+1]=(byte)ch;
			}
		}
		else {
			for (int i=0;i<strLen;i++)
			{
				char ch=charsCache[i];
				bytesCache[i*2]=(byte)ch;
				bytesCache[(i*2)+1]=(byte)(ch>>>8);
			}
		}

		returnedLength[0]=strLen*2;
		return bytesCache;
	}

	public byte[] encode(char[] src, int srcOffset, int srcLength) 
		throws UtilException
	{
		setCacheSize(srcLength);

		if (isBigEndian) {
			for (int i=0;i<srcLength;i++)
			{
				// srcOffset is a parameter copy, so advancing it does not affect the caller.
				char ch=src[srcOffset++];
				bytesCache[i*2]=(byte)(ch>>>8);
				bytesCache[(i*2)+1]=(byte)ch;
			}
		}
		else {
			for (int i=0;i<srcLength;i++)
			{
				char ch=src[srcOffset++];
				bytesCache[i*2]=(byte)ch;
				bytesCache[(i*2)+1]=(byte)(ch>>>8);
			}
		}

		return UtilByteArray.duplicate(bytesCache, srcLength*2);
	}

	/**
	 * Uses neither cache, so the caller must size dst to at least dstOffset+2*srcLength.
	 */
	public int encode(char[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset)
		throws UtilException
	{
		if (isBigEndian) {
			for (int i=0;i<srcLength;i++)
			{
				char ch=src[srcOffset++];
				dst[dstOffset+(i*2)]=(byte)(ch>>>8);
				dst[dstOffset+(i*2)+1]=(byte)ch;
			}
		}
		else {
			for (int i=0;i<srcLength;i++)
			{
				char ch=src[srcOffset++];
				dst[dstOffset+(i*2)]=(byte)ch;
				dst[dstOffset+(i*2)+1]=(byte)(ch>>>8);
			}
		}
		return srcLength*2;
	}

	/**
	 * Each input byte is taken as a char from 0 to 255 and widened with a zero high byte, so 0x41
	 * becomes 0x00, 0x41 in big-endian order; length counts input bytes and twice as many bytes
	 * are written.
	 */
	public void encode(InputStream in, int length, OutputStream out)
		throws UtilException
	{
		setCacheSize(streamChunkSize);

		try {

			if (temp==null)
				temp=new byte[streamChunkSize];

			int batchLen;
			int bytesRead;

			while(length>0) {
				batchLen=Math.min(length, streamChunkSize);
				// A read may return fewer bytes than asked for, so the loop keeps going until
				// length is used up.
				bytesRead=in.read(temp, 0, batchLen);

				// EOF before the requested length has been read is an error.
				if (bytesRead==-1)
					throw new UtilException(1002);

				if (isBigEndian) {
					for (int i=0;i<bytesRead;i++)
					{
						bytesCache[(i*2)]=0;
						bytesCache[(i*2)+1]=temp[i];
					}
				}
				else {
					for (int i=0;i<bytesRead;i++)
					{
						bytesCache[i*2]=temp[i];
						bytesCache[(i*2)+1]=0;
					}
				}

				out.write(bytesCache, 0, bytesRead*2);
				length-=bytesRead;
			}
		}
		catch (IOException ioe) {
			throw UtilException.createTransliterationFailedException(ioe.getMessage());
		}
	}

	public void encode(Reader in, int length, OutputStream out)
		throws UtilException
	{
		setCacheSize(streamChunkSize);

		try {
			int batchLen;
			int charsRead;
			while(length>0)
			{
				// Read directly into char-cache ...
				batchLen=Math.min(length, streamChunkSize);
				// batchLen never exceeds streamChunkSize, the size passed to setCacheSize above.
				charsRead=in.read(charsCache, 0, batchLen);

				// EOF before the requested length has been read is an error.
				if (charsRead==-1)
					throw new UtilException(1002);

				if (isBigEndian) {
					for (int i=0;i<charsRead;i++)
					{
						char ch=charsCache[i];
						bytesCache[(i*2)]=(byte)(ch>>>8);
						bytesCache[(i*2)+1]=(byte)ch;
					}
				}
				else {
					for (int i=0;i<charsRead;i++)
					{
						char ch=charsCache[i];
						bytesCache[(i*2)]=(byte)ch;
						bytesCache[(i*2)+1]=(byte)(ch>>>8);
					}
				}

				out.write(bytesCache, 0, charsRead*2);
				length-=charsRead;
			}
		}
		catch (IOException ioe) {
			throw UtilException.createTransliterationFailedException(ioe.getMessage());
		}
	}

	/**
	 * i walks the source two bytes at a time while j counts chars; the caller must provide
	 * 2*numChars readable bytes.
	 */
	private void _decode(byte[] src, int offsetSrc, char[] dst, int offsetDst, int numChars) {
		int i,j;
		i=j=0;

		if (isBigEndian) {
			while(j<numChars) {
				// Masking with 0x00FF stops sign extension: byte 0xAC is -84, and the mask turns
				// it into 172, so 0x20, 0xAC gives 0x20AC.
				dst[j+offsetDst]=(char)(((src[i+offsetSrc]&0x00FF) << 8)|(src[i+1+offsetSrc]&0x00FF));
				i+=2;
				j++;
			}
		}
		else {
			while(j<numChars) {
				dst[j+offsetDst]=(char)(((src[i+1+offsetSrc]&0x00FF) << 8)|(src[i+offsetSrc]&0x00FF));
				i+=2;
				j++;
			}
		}

	}

	public String decode(byte[] bytes, int offset, int length) 
		throws UtilException
	{
		if (length==0)
			return EMPTY_STRING;

		// An odd trailing byte is dropped: a length of 5 decodes 2 chars.
		int strLen=length/2;
		setCacheSize(strLen);
		_decode(bytes, offset, charsCache, 0, strLen);
		return new String(charsCache, 0, strLen);
	}

	public int decode(byte[] srcBytes, int srcOffset, int length, char[] destData, int destOffset) 
		throws UtilException
	{
		if (length==0)
			return 0;
		int strLen= (length/2);
		if (strLen>destData.length)
			strLen=destData.length;
		// The result is the number of chars written to destData.
		_decode(srcBytes, srcOffset, destData, destOffset, strLen);
		return strLen;
	}

	// May return a padded string!
	public String decode(byte[] bytes, int offset, int length, int size)
		throws UtilException
	{
		// Return a string of exactly the requested size

		int transliterateLength=length/2;
		// With length 4 and size 5, 2 chars are decoded and 3 blanks follow; with size 1 only the
		// first decoded char is returned.
		int blankPaddedLength=Math.max(transliterateLength,size);  // Because we may have to apply padding!
		setCacheSize(blankPaddedLength);
		_decode(bytes, offset, charsCache, 0, transliterateLength);

		// Pad with blanks up to the requested size.
		for(int i=transliterateLength;i<size;i++)
		{
			charsCache[i]=' ';
		}

		return new String(charsCache, 0, size);
	}
	

	/**
	 * Passes the stream into the anonymous classes; the synchronized factories keep one call from
	 * replacing it before the new instance copies it.
	 */
	private InputStream _in ;
		
	// This implementation is not robust: a trailing odd byte read from the
	// stream is dropped.
	public synchronized Reader decodeAsReader(InputStream in)
		throws UtilException
	{
		_in = in;
		return new Reader() {
			
			private InputStream in=_in;
			private int length;

			private byte[] cache;

			// If only one byte is left, it is discarded and -1 is returned.
			public int read() throws IOException {
				int b1=in.read();
				int b2=in.read();
				if (b1!=-1 && b2!=-1) {
					if (isBigEndian)
						return (char)(((b1&0x00FF)<<8)|(b2&0x00FF));
					else
						return (char)(((b2&0x00FF)<<8)|(b1&0x00FF));
				}
				else
					return -1;
			}

			// The byte cache grows to twice the largest char count asked for and is kept for later
			// reads.
			public int read(char[] chars, int offset, int length) throws IOException {
				int charsRead;
				// read, then transliterate ...
				int byteLength=length*2;
				if (cache==null || cache.length < byteLength) {
					cache=new byte[byteLength];
				}
				int bytesRead=in.read(cache, 0, byteLength);
				// A stream may stop inside a char: its second byte is read too, so no byte is lost.
				if (bytesRead>0 && (bytesRead&1)!=0) {
					int b=in.read();
					if (b!=-1)
						cache[bytesRead++]=(byte)b;
				}
				if (bytesRead>0) {
					// If the extra read hit end of stream, the odd byte is lost here by integer
					// division.
					charsRead=bytesRead/2;
					_decode(cache, 0, chars, offset, charsRead);
					return charsRead;
				}
				else
					return bytesRead;
			} // read

			public void close() throws IOException {
				in.close();
			}

		};
	}
	
	public synchronized InputStream decodeAsUCS2ByteStream(InputStream in, int streamLen)
		throws UtilException
	{
		_in = in;
		return new InputStream() {

			private InputStream in=_in;

			// Single byte reads are not supported.
			public int read() throws IOException {
				throw new IOException("Single byte reads are not supported by this InputStream derivative");
			}

			public int read(byte[] bytes, int offset, int length) throws IOException
			{
				// Since we're dealing with UCS-2 data, we need to read in multiples of 2 bytes.
				length&=~1; // This forces length to be an even number.

				if (length==0)
					return 0;

				// Bytes pass through as read, so the source is expected in big-endian order.
				int numBytesRead=in.read(bytes, offset, length);

				if (isBigEndian==false) {
					// For little-endian, we need to swap every pair of bytes in the transferred region.
					byte tmpByte;
					// A -1 result skips the loop; otherwise each pair is swapped, so 0x20, 0xAC
					// becomes 0xAC, 0x20.
					for(int i=0;i<numBytesRead;i=i+2)
					{
						tmpByte=bytes[offset];
						bytes[offset]=bytes[offset+1];
						bytes[offset+1]=tmpByte;
						offset+=2;
					}
				}

				return numBytesRead;
			}

			public void close() throws IOException {
				in.close();
			}
	
		};  // anon inner class
	}
	
	public synchronized UtilDecoder getDecoder() 
		throws UtilException 
	{
		if (isBigEndian && spareDecoder instanceof UtilUTF16LEDecoder) {
			spareDecoder = null;
		} else if (spareDecoder instanceof UtilUTF16BEDecoder) {
			spareDecoder = null;
		}
		return super.getDecoder();
	}

        public synchronized UtilEncoder getEncoder() 
		throws UtilException 
	{
		if (isBigEndian && spareEncoder instanceof UtilUTF16LEEncoder) {
			spareEncoder = null;
		} else if (spareEncoder instanceof UtilUTF16BEEncoder) {
			spareEncoder = null;
		}
		return super.getEncoder();
	}

        protected UtilDecoder createDecoder()
                throws UtilException {
		// The class is chosen from the byte order current at creation time.
		if (isBigEndian)
			return new UtilUTF16BEDecoder();
		return new UtilUTF16LEDecoder();
        }

        protected UtilEncoder createEncoder()
                throws UtilException {
		if (isBigEndian)
			return new UtilUTF16BEEncoder();
		return new UtilUTF16LEEncoder();
        }

}
