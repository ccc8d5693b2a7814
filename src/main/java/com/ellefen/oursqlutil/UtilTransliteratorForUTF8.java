/*
 * Converts between Java chars and UTF-8 bytes, in both directions, for whole strings, char arrays,
 * streams and readers. Most array methods work in the inherited charsCache and bytesCache, so a
 * result that is returned as one of those caches stays valid only until the next call on the same
 * instance. Encoding turns each UTF-16 surrogate pair into one four-byte sequence. Decoding
 * rejects malformed sequences with a transliteration-failed exception. decodeAsUCS2ByteStream
 * wraps an input stream so that it reads back UTF-16 big-endian byte pairs.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class UtilTransliteratorForUTF8 extends UtilTransliterator {

    private static String footprint = "$Revision: #18 $";

    /**
     * Each char takes one to three bytes, and a surrogate pair takes four, so the width is not
     * fixed.
     */
    public boolean isFixedBytesPerChar() {
	return false;
    }

    /**
     * The four-byte case is a surrogate pair; a single char never needs more than three bytes.
     */
    public int getMaxBytesPerChar() {
	return 4;
    }

    /**
     * No byte yields more than one char: a four-byte sequence yields two chars, and every shorter
     * sequence yields one.
     */
    public int getMaxCharsPerByte() {
	return 1;
    }

    private String encoding = "UTF8";

    /**
     * A one-element holder that encode(String) reuses to receive the byte count, so it is
     * allocated once per instance.
     */
    private int[] lengthHolder;
    private int previousLeadChar = 0;

    public UtilTransliteratorForUTF8()
    {
	super();
	setDefaultCacheSize();
    }

    public byte[] encode(String str) throws UtilException {
	int i;

	// Not really the most efficient implementation, but we have to make
	// a copy of the final result anyway. We alloc a proper-sized array and
	// only copy the meaningful part of the encoded byte array.
	if (lengthHolder == null)
		lengthHolder = new int[1];
	// The array returned here is the shared bytesCache, which is usually longer than the result;
	// only the first lengthHolder[0] bytes matter, so they are copied into an exact-size array
	// before a later call can overwrite them.
	byte []ba = encode(str, lengthHolder);
	i = lengthHolder[0];
	byte []returnedBytes = new byte[i];
	System.arraycopy(ba, 0, returnedBytes, 0, i);
	return returnedBytes;
    }


    public byte[] encode(char[] src, int srcOffset, int srcLength) throws UtilException
    {
	int		count = 0;
	int		i;

	// Sizes the shared caches from the char count; the bytes are built in bytesCache and copied to
	// exactly count bytes at the end.
	setCacheSize(srcLength);
	for (i = 0; i < srcLength; i++)
	{
	    int c = src[srcOffset + i];
	    // Chars 0x00 to 0x7F are ASCII and pass through as one byte.
	    if (c >= 0 && c <= 0x007f)
	    {
			// 0xxxxxxx
		bytesCache[count++] = (byte)c;
	    }
	    else if (c > 0x07FF)
	    {
		// Matches any char from 0xD800 to 0xDFFF, treats it as a lead surrogate, and consumes the
		// next char as its trail.
		if( (c & 0xfffff800) == 0xd800 )
		{
		    int cTrail = src[srcOffset + i + 1];
		    i++;
		    // The constant is (0xD800 << 10) + 0xDC00 - 0x10000, folded into one value. For
		    // example, the pair D83D DE00 gives 0x1F600, which is written as F0 9F 98 80.
		    c = (c << 10) + cTrail - 0x035fdc00;
		    bytesCache[count++] = (byte)((c >>> 18) | 0xf0);
		    bytesCache[count++] = (byte)(((c >>> 12) & 0x3f) | 0x80);
		    bytesCache[count++] = (byte)(((c >>> 6) & 0x3f) | 0x80);
		    bytesCache[count++] = (byte)(((c >>> 0) & 0x3f) | 0x80);
		}
		else
		{
		    // Chars from 0x800 to 0xFFFF that are not surrogates become three bytes: four bits,
		    // six bits and six bits.
		    bytesCache[count++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
		    bytesCache[count++] = (byte)(0x80 | ((c >> 6) & 0x3F));
		    bytesCache[count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
		}
	    }
	    else
	    {
		// Chars from 0x80 to 0x7FF become two bytes. For example, U+00E9 gives C3 A9.
		bytesCache[count++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
		bytesCache[count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
	    }
	}
	return UtilByteArray.duplicate(bytesCache, count);
    }

    /**
     * Writes into the caller's dst starting at dstOffset and returns the number of bytes written.
     * The caller must leave room for up to three bytes per char, or four per surrogate pair.
     */
    public int encode(char[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset) throws UtilException
    {
	int count = 0;
	int	i;

        for (i = 0; i < srcLength; i++)
        {
            int c = src[srcOffset + i];       
            if (c >= 0 && c <= 0x007f)
            {
		// 0xxxxxxx
                dst[dstOffset + count++] = (byte)c;
            }
            else if (c > 0x07FF)
            {
                if( (c & 0xfffff800) == 0xd800 )
                {
                    int cTrail = src[srcOffset + i + 1];
                    i++;
                    c = (c << 10) + cTrail - 0x035fdc00;
                    dst[dstOffset + count++] = (byte)((c >>> 18) | 0xf0);
                    dst[dstOffset + count++] = (byte)(((c >>> 12) & 0x3f) | 0x80);
                    dst[dstOffset + count++] = (byte)(((c >>> 6) & 0x3f) | 0x80);
                    dst[dstOffset + count++] = (byte)(((c >>> 0) & 0x3f) | 0x80);
                }
                else
                {
                    dst[dstOffset + count++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
                    dst[dstOffset + count++] = (byte)(0x80 | ((c >> 6) & 0x3F));
                    dst[dstOffset + count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
                }
            }
            else
            {
		dst[dstOffset + count++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
		dst[dstOffset + count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
	    }
	}
	return count;
    }

    public int encode(String str, byte[] ba, int offset) throws UtilException
    {
	int		count = 0;
	int		i;
	int		charsLength = str.length();

	// Only the chars are staged in the cache; the bytes go straight into the caller's ba at
	// offset.
	setCharsCacheSize(charsLength);
	str.getChars(0, charsLength, charsCache, 0);
	for (i = 0; i < charsLength; i++)
	{
	    int c = charsCache[i]; 
	    if (c >= 0 && c <= 0x007f)
	    {
			// 0xxxxxxx
		ba[offset + count++] = (byte)c;
	    }
	    else if (c > 0x07FF)
	    {
		if( (c & 0xfffff800) == 0xd800 )
		{
		    // The pre-increment consumes the trail surrogate, so the loop does not visit it again.
		    int cTrail = charsCache[++i];
		    c = (c << 10) + cTrail - 0x035fdc00;
		    ba[offset + count++] = (byte)((c >>> 18) | 0xf0);
		    ba[offset + count++] = (byte)(((c >>> 12) & 0x3f) | 0x80);
		    ba[offset + count++] = (byte)(((c >>> 6) & 0x3f) | 0x80);
		    ba[offset + count++] = (byte)(((c >>> 0) & 0x3f) | 0x80);
		}
		else
		{
		    ba[offset + count++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
		    ba[offset + count++] = (byte)(0x80 | ((c >> 6) & 0x3F));
		    ba[offset + count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
		}
	    }
	    else
	    {
		ba[offset + count++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
		ba[offset + count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
	    }
	}
	return count;
    }

    /**
     * Returns the shared bytesCache itself and puts the byte count in returnedLength[0]. The
     * caller must copy those bytes before any other call on this instance reuses the cache.
     */
    public byte[] encode(String str, int[] returnedLength) throws UtilException
    {
	int		count = 0;
	int		i;
	int		charsLength = str.length();

	setCacheSize(charsLength);
	str.getChars(0, charsLength, charsCache, 0);
	for (i = 0; i < charsLength; i++)
        {
	    int c = charsCache[i];
	    if (c >= 0 && c <= 0x007f)
		{
		// 0xxxxxxx
		bytesCache[count++] = (byte)c;
	    }
	    else if (c > 0x07FF)
	    {
		if( (c & 0xfffff800) == 0xd800 )
		{
		    int cTrail = charsCache[++i];
		    c = (c << 10) + cTrail - 0x035fdc00;
		    bytesCache[count++] = (byte)((c >>> 18) | 0xf0);
		    bytesCache[count++] = (byte)(((c >>> 12) & 0x3f) | 0x80);
		    bytesCache[count++] = (byte)(((c >>> 6) & 0x3f) | 0x80);
		    bytesCache[count++] = (byte)(((c >>> 0) & 0x3f) | 0x80);
		}
		else
		{
		    bytesCache[count++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
		    bytesCache[count++] = (byte)(0x80 | ((c >> 6) & 0x3F));
		    bytesCache[count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
		}
	    }
	    else
	    {
		bytesCache[count++] = (byte)(0xC0 | ((c >> 6) & 0x1F));
		bytesCache[count++] = (byte)(0x80 | ((c >> 0) & 0x3F));
	    }
	}
	returnedLength[0] = count;
	return bytesCache;
    }


    /**
     * Reads exactly length bytes in chunks of at most streamChunkSize. Each byte is taken as a
     * char from U+0000 to U+00FF and written as UTF-8. If the input ends early, UtilException 1002
     * is thrown; an IOException is wrapped as a transliteration failure.
     */
    public void encode(InputStream in, int length, OutputStream out) throws UtilException {
	int bytesRead;
	int i;
	int batchLen;
	setCacheSize(streamChunkSize);
	try {
	    OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
	    while (length > 0) {
		batchLen = Math.min(length, streamChunkSize);
		bytesRead = in.read(bytesCache, 0, batchLen);
		if (bytesRead == -1)
		    throw new UtilException(1002);
		// Widen each byte to a char
		for (i = 0; i < bytesRead; i++)
		    charsCache[i] = (char)(bytesCache[i] & 0xff);
		// A widened byte such as 0xE9 becomes U+00E9, which the writer emits as C3 A9.
		osw.write(charsCache, 0, bytesRead);
		length -= bytesRead;
	    }
	    // The writer buffers, so it must be flushed. It is not closed, which leaves out open for
	    // the caller.
	    osw.flush();
	}
	catch (IOException ioe) {
	    throw UtilException.createTransliterationFailedException(ioe.getMessage());
	}
    }		

    /**
     * Here length counts chars. A read may return fewer chars than asked for, and the loop keeps
     * going until length chars have been written.
     */
    public void encode(Reader in, int length, OutputStream out) throws UtilException {
	int charsRead;
	int batchLen;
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
	}
	catch (IOException ioe) {
	    throw UtilException.createTransliterationFailedException(ioe.getMessage());
	}
    }		

    /**
     * Works like the int-length form, but takes a long count.
     */
    public void encode(Reader in, long length, OutputStream out) throws UtilException {
        int charsRead;
        int batchLen;
        setCacheSize(streamChunkSize);
        try {
            OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
            long longStreamChunkSize = streamChunkSize;
            while (length > 0) {
                // The cast to int only happens when length is below the chunk size, so it always
                // fits.
                if (length < longStreamChunkSize)
                    batchLen = (int)length;
                else
                    batchLen = streamChunkSize;
                charsRead = in.read(charsCache, 0, batchLen);
                if (charsRead == -1)
                    throw new UtilException(1002);
                osw.write(charsCache, 0, charsRead);
                length -= charsRead;
            }
            osw.flush();
        }
        catch (IOException ioe) {
            throw UtilException.createTransliterationFailedException(ioe.getMessage());
        }
    }

    /**
     * Decodes from srcBytes into destChars and returns how many chars were written. Decoding stops
     * when the input is used up or destChars is full, so bytes can be left undecoded, and the
     * caller is not told how many bytes were consumed.
     */
    private int _decode(byte[] srcBytes, int srcOffset, int length, char[] destChars, int destOffset) throws UtilException {
	int count = 0;

	int nrChars = 0;
	while(count < length && (nrChars < (destChars.length - destOffset))){
	    // Masking with 0xFF turns the signed byte into 0 to 255 before the high nibble is tested.
	    int c = (int)srcBytes[count + srcOffset] & 0xFF;
	    int char2, char3;
	    // The high nibble of the lead byte picks the sequence length. Nibbles 8 to 11 mark
	    // continuation bytes, which cannot start a sequence.
	    switch (c >> 4) {
		case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
		    /* 0xxxxxxx*/
		    count++;
		    destChars[destOffset + nrChars++] = (char)c;
		    break;
		case 12: case 13:
		    /* 110x xxxx   10xx xxxx*/
		    count += 2;
		    // A sequence cut off by the end of the input is rejected before its bytes are read.
		    if (count > length)
			throw UtilException.createTransliterationFailedException("invalid UTF8 data");
		    char2 = (int)srcBytes[srcOffset + count-1];
		    if ((char2 & 0xC0) != 0x80)
			throw UtilException.createTransliterationFailedException("invalid UTF8 data");
		    // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
		    destChars[destOffset + nrChars++] = (char)(((c & 0x1F) << 6) |
		    (char2 & 0x3F));
		    break;
		case 14:
		    /* 1110 xxxx  10xx xxxx  10xx xxxx */
		    count += 3;
		    if (count > length)
			throw UtilException.createTransliterationFailedException("invalid UTF8 data");
		    char2 = (int)srcBytes[srcOffset + count-2];
		    char3 = (int)srcBytes[srcOffset + count-1];
		    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
			throw UtilException.createTransliterationFailedException("invalid UTF8 data");
		    destChars[destOffset + nrChars++] = (char)(((c & 0x0F) << 12) |
									((char2 & 0x3F) << 6) |
									((char3 & 0x3F) << 0));
		    break;
		case 15:
		    /* 1111 0xxx  10xx xxxx  10xx xxxx  10xx xxxx   */
		    count += 4;
		    if (count > length)
			throw UtilException.createTransliterationFailedException("invalid UTF8 data");

		    /* The result is a surrogate pair, which takes two chars in destChars */
		    if ((destChars.length - destOffset - nrChars) < 2)
		    {
			/* There is not enough space in destChars, return what has been decoded */
			return nrChars;
		    }

		    char2 = (int)srcBytes[srcOffset + count-3];
		    char3 = (int)srcBytes[srcOffset + count-2];
		    int char4 = (int)srcBytes[srcOffset + count-1];
		    // The test on bit 0x08 rejects lead bytes F8 to FF, since only F0 to F7 start a
		    // four-byte sequence.
		    if (((c & 0x08) != 0) || ((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80) || ((char4 & 0xC0) != 0x80))
		    {
			throw UtilException.createTransliterationFailedException("invalid UTF8 data");
		    }
		    int supplementary = ((c & 0x0F) << 18) |
				 ((char2 & 0x3F) << 12) |
				 ((char3 & 0x3F) << 6) |
				 ((char4 & 0x3F) << 0);
		    // For example, 0x1F600 gives the high surrogate (0x7D + 0xD7C0) = 0xD83D and the low
		    // surrogate 0x200 | 0xDC00 = 0xDE00.
		    destChars[destOffset + nrChars++] = (char)((supplementary>>10) + 0xd7c0);	// high surrogate
		    destChars[destOffset + nrChars++] = (char)(supplementary & 0x003ff | 0xdc00);
		    break;
		default:
		    /* 10xx xxxx */
		    throw UtilException.createTransliterationFailedException("invalid UTF8 data");
	    }
	}
	return nrChars;
    }

    public String decode(byte[] bytes, int offset, int length) throws UtilException {
	// An empty input returns at once without touching the caches.
	if (length == 0)
	    return EMPTY_STRING;
	// Sizing by byte count is enough, because the char count never exceeds the byte count.
	setCacheSize(length);
	int nrChars = _decode(bytes, offset, length, charsCache, 0);
	return new String(charsCache, 0, nrChars);
    }

    public int decode(byte[] srcBytes, int srcOffset, int length, char[] destData, int destOffset) throws UtilException {	
	if (length == 0)
	    return 0;
	return _decode(srcBytes, srcOffset, length, destData, destOffset);
    }

    /**
     * The result always has exactly size chars. It is padded with blanks when fewer are decoded,
     * and any decoded chars past size are dropped. For example, the bytes 61 62 with size 4 give
     * "ab" followed by two blanks.
     */
    public String decode(byte[] bytes, int offset, int length, int size) throws UtilException {
	int i;

	int blankPaddedLength = Math.max(length, size);
	setCacheSize(blankPaddedLength);
	int nrChars = _decode(bytes, offset, length, charsCache, 0);
	// Blank the rest
	for (i = nrChars; i < size; i++)
	    charsCache[i] = ' ';
	return new String(charsCache, 0, size);
    }

    /**
     * Uses the platform's UTF-8 decoder. If that encoding is unsupported, UtilException 1007 is
     * thrown.
     */
    public Reader decodeAsReader(InputStream in) throws UtilException {
	try{
	    return new InputStreamReader(in, encoding);
	} catch(UnsupportedEncodingException uee) {
	    throw new UtilException(1007, encoding);
	}
    }

    private InputStream _in;

    /**
     * The stream is passed to the anonymous class through the instance field _in, which a field
     * initializer reads, so the method is synchronized to keep concurrent calls from mixing up
     * their streams. Each decoded char comes out as two bytes, high byte first. streamLen is not
     * used.
     */
    public synchronized InputStream decodeAsUCS2ByteStream(InputStream in, int streamLen) throws UtilException {
	_in = in;
	return new InputStream() {
	    private InputStream in = UtilTransliteratorForUTF8.this._in;
	    private InputStream _in = in;
	    // Holds the lead byte of a four-byte sequence that could not fit in the previous read, so
	    // the next read starts from it.
	    private int previousLeadChar = 0;

	    // Fills destBytes with byte pairs until length bytes are written or the source ends.
	    // Returns the number of bytes written, or -1 when nothing was written.
	    private int _decode(byte[] destBytes, int destOffset, int length)  throws IOException {
		int numOutputBytes = 0;
		int count = 0;
		int c;
		if (previousLeadChar != 0) {
				// Previous char needs to be processed
			c = previousLeadChar;
			previousLeadChar = 0;
		}
		else {
			c = _in.read();
			if (c == -1)
				return -1;
		}
		char theChar;
		do {
		    int c2;
		    int c3;
		    switch (c >> 4) {
			case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
			// 0xxxxxxx
			theChar = (char)c;
			break;
			case 12: case 13:
			// 110x xxxx   10xx xxxx
			c2 = _in.read();
			if (c2 == -1)
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			if ((c2 & 0xC0) != 0x80)
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			theChar = (char)(((c & 0x1F) << 6) | (c2 & 0x3F));
			break;
			case 14:
			// 1110 xxxx  10xx xxxx  10xx xxxx
			c2 = _in.read();
			if (c2 == -1)
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			c3 = _in.read();
			if (c3 == -1)
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			if (((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80))
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			theChar = (char)(((c & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));
			break;
			// A four-byte sequence needs four output bytes for its two surrogates. If they do not
			// fit, the lead byte is saved and the bytes written so far are returned; that count
			// can be 0.
			case 15:
			// 1111 0xxx  10xx xxxx  10xx xxxx  10xx xxxx
			if ((count+4) > length) {
			    /* Both surrogates must fit in this read(); keep the lead byte for the next call */
			    previousLeadChar = c;
			    return count;
			}
		        c2 = _in.read(); 
		        if (c2 == -1)
		        	throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			c3 = _in.read();
			if (c3 == -1)
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			int c4 = _in.read();
			if (c4 == -1)
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			if (((c & 0x08) != 0) || ((c2 & 0xC0) != 0x80) || ((c3 & 0xC0) != 0x80) || ((c4 & 0xC0) != 0x80))
				throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			int supplementary =
					((c & 0x0F) << 18) |
							((c2 & 0x3F) << 12) |
							((c3 & 0x3F) << 6) |
							((c4 & 0x3F) << 0);
				count+=2;      
		                theChar = (char)((supplementary>>10) + 0xd7c0);	// high surrogate
		                // The high surrogate is written here, and the shared code below then
		                // writes the low surrogate.
		                destBytes[destOffset++] = (byte)(theChar >>> 8);
				destBytes[destOffset++] = (byte)theChar;
				theChar = (char)(supplementary & 0x003ff | 0xdc00);
			break;
			default:
			// 10xx xxxx
			throw new IOException(UtilException.getLocalizedReason(1009, "invalid UTF8 data"));
			}
			// Big-endian: for example, U+00E9 becomes the bytes 00 E9.
			destBytes[destOffset++] = (byte)(theChar >> 8);
			destBytes[destOffset++] = (byte)theChar;
			count+=2;
			// Stops without reading ahead, so no source byte is consumed that would not fit.
			if (count >= length)
				break;
			c = _in.read(); 
		}
		while (c != -1);
		if (count == 0)
			return -1;
		return count;
	    }

	    public int read() throws IOException {
		// Only bulk reads are supported, because each char takes two bytes.
		throw new IOException("Single byte reads are not supported by this InputStream derivative");
	    }

	    public int read(byte[] bytes, int offset, int length) throws IOException {
		// Rounds down to an even number so that a char's two bytes are never split; 7 becomes 6,
		// and 1 becomes 0, which returns 0.
		length &= 0xFFFFFFFE; // Make it even
		if (length == 0)
			return 0;
		return _decode(bytes, offset, length);
	    }

	    public void close() throws IOException {
		// Closes the wrapped source stream.
		_in.close();
	    }
	};
    }

    protected UtilDecoder createDecoder() throws UtilException
    {
	// Each call returns a new UTF-8 decoder instance.
	return new UtilUTF8Decoder();
    }

    protected UtilEncoder createEncoder() throws UtilException
    {
	// Each call returns a new UTF-8 encoder instance.
	return new UtilUTF8Encoder();
    }
}
