/*
 * Converts between Java strings and bytes in one named charset using the JVM's own String, Reader
 * and Writer charset support. The constructor checks that the charset exists and records its
 * widest and narrowest byte width per char. Every encode and decode then passes that name to
 * String.getBytes, new String, InputStreamReader or OutputStreamWriter. The stream and
 * blank-padding methods reuse inherited byte and char caches sized through setCacheSize, so those
 * caches are state shared between calls. decodeAsUCS2ByteStream wraps a byte stream as two-byte
 * big-endian UTF-16 units, and the factory methods return VM-backed encoder and decoder objects
 * for the same charset.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/** 
    Transliteration class that uses the Java virtual machine to perform
    character set transliteration
 */


public class UtilTransliteratorUsingVM extends UtilTransliterator
{
    private static String footprint = "$Revision: #16 $";

    private String encoding;
    int maxBytesPerChar;
    int minBytesPerChar;

    public UtilTransliteratorUsingVM(String encoding) throws UtilException
    {
        // Encoding a single space throws UnsupportedEncodingException for an unknown charset name,
        // so the fields are set only after the name has worked; that case becomes error 1007.
        try
        {
            (" ").getBytes(encoding);
            this.encoding = encoding;

            CharsetEncoder enc = Charset.forName(encoding).newEncoder();
            // maxBytesPerChar returns a float, which is truncated here; for UTF-8 it is 3.
            maxBytesPerChar = (int) enc.maxBytesPerChar();
            // The narrowest width is measured by encoding one digit, which takes 1 byte in UTF-8
            // and ISO-8859-1.
            minBytesPerChar = "0".getBytes(encoding).length;
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new UtilException(1007, encoding);
        }
        setDefaultCacheSize();
    }

    /**
     * True only when both widths match: ISO-8859-1 gives 1 and 1, while UTF-8 gives 3 and 1 and so
     * counts as variable-width.
     */
    public boolean isFixedBytesPerChar() { return maxBytesPerChar == minBytesPerChar; }


    public int getMaxBytesPerChar() { return maxBytesPerChar; }
    public int getMaxCharsPerByte() { return 1; }
    
    /**
     * Copies the encoded bytes into ba at offset and returns how many there were; ba needs that
     * many free bytes from offset, or arraycopy throws IndexOutOfBoundsException.
     */
    public int encode(String str, byte[] ba, int offset) throws UtilException
    {
        try
        {
            byte[] encodedBytes = str.getBytes(encoding);
            System.arraycopy(encodedBytes, 0, ba, offset, encodedBytes.length);
            return encodedBytes.length;
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }

    public byte[] encode(String str) throws UtilException
    {
        try
        {
            return str.getBytes(encoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }

    /**
     * Wraps the char range in a String so the same getBytes path applies; dst has the same room
     * rule as the String overload.
     */
    public int encode(char[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset) throws UtilException
    {
        try
        {
            String str = new String(src, srcOffset, srcLength);
            byte[] encodedBytes = str.getBytes(encoding);
            System.arraycopy(encodedBytes, 0, dst, dstOffset, encodedBytes.length);
            return encodedBytes.length;
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }

    public byte[] encode(char[] src, int srcOffset, int srcLength) throws UtilException
    {
        try
        {
            String str = new String(src, srcOffset, srcLength);
            return str.getBytes(encoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }
    /**
     * The encoded length is reported through returnedLength[0], so the array needs at least one
     * slot.
     */
    public byte[] encode(String str, int[] returnedLength) throws UtilException
    {
        byte[] bytes = encode(str);
        returnedLength[0] = bytes.length;
        return bytes;
    }
    /**
     * Treats each input byte as one char from 0 to 255 by masking it with 0xFF, so byte 0xE9
     * becomes U+00E9, and then writes those chars in the target charset.
     */
    public void encode(InputStream in, int length, OutputStream out) throws UtilException
    {
        // The inherited caches must hold one chunk before the loop reads into them.
        setCacheSize(streamChunkSize);
        try
        {
            OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
            int bytesRead;
            int batchLen;
            int i;
            while (length > 0)
            {
                // Reads at most one chunk per pass: with a chunk size of 4096 and a length of
                // 10000, full reads take 4096, 4096, then 1808.
                batchLen = Math.min(length, streamChunkSize);
                bytesRead = in.read(bytesCache, 0, batchLen);
                // Input that ends before length bytes have arrived is error 1002.
                if (bytesRead == -1)
                    throw new UtilException(1002);
                for (i = 0; i < bytesRead; i++)
                    charsCache[i] = (char) (bytesCache[i] & 0xFF);
                osw.write(charsCache, 0, bytesRead);
                length -= bytesRead;
            }
            // The writer buffers its encoded output, so flushing pushes that output to out; out
            // itself stays open.
            osw.flush();
        }
        catch (IOException ioe)
        {
            throw UtilException.createTransliterationFailedException(ioe.getMessage());
        }
    }

    /**
     * Runs the same chunked loop as the byte-stream version, but the chars pass straight to the
     * writer without widening.
     */
    public void encode(Reader in, int length, OutputStream out) throws UtilException
    {
        setCacheSize(streamChunkSize);
        try
        {
            OutputStreamWriter osw = new OutputStreamWriter(out, encoding);
            int charsRead;
            int batchLen;
            while (length > 0)
            {
                batchLen = Math.min(length, streamChunkSize);
                charsRead = in.read(charsCache, 0, batchLen);
                if (charsRead == -1)
                    throw new UtilException(1002);
                osw.write(charsCache, 0, charsRead);
                length -= charsRead;
            }
            osw.flush();
        }
        catch (IOException ioe)
        {
            throw UtilException.createTransliterationFailedException(ioe.getMessage());
        }
    }

    public String decode(byte[] bytes, int offset, int length) throws UtilException
    {
        // An empty range returns the shared empty string without decoding.
        if (length == 0)
            return EMPTY_STRING;
        try
        {
            return new String(bytes, offset, length, encoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }

    /**
     * Copies only as many decoded chars as fit from destOffset and returns that count.
     */
    public int decode(byte[] srcBytes, int srcOffset, int length, char[] destData, int destOffset) throws UtilException
    {
        // create a String object and get its chars
        if (length == 0)
            return 0;
        try
        {
            String str = new String(srcBytes, srcOffset, length, encoding);
            int strLen = str.length();
            // For example, with 10 decoded chars, destData of length 8 and destOffset 5, only 3
            // chars are copied and the rest are dropped.
            if (strLen > (destData.length - destOffset))
                strLen = destData.length - destOffset;
            str.getChars(0, strLen, destData, destOffset);
            return strLen;
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }

    /**
     * Returns exactly size chars: a shorter result is blank-padded and a longer one is cut, so
     * "AB" with size 5 gives "AB   ".
     */
    public String decode(byte[] bytes, int offset, int length, int size) throws UtilException
    {
        try
        {
            String str = new String(bytes, offset, length, encoding);
            length = str.length();
            int blankPaddedLength = Math.max(length, size);
            // The shared char cache must hold the larger of the decoded length and size, because
            // both the copy and the padding write into it.
            setCacheSize(blankPaddedLength);
            str.getChars(0, length, charsCache, 0);
            for (int i = length; i < size; i++)
                charsCache[i] = ' ';
            return new String(charsCache, 0, size);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw UtilException.createTransliterationFailedException(uee.getMessage());
        }
    }

    public Reader decodeAsReader(InputStream in) throws UtilException
    {
        try
        {
            return new InputStreamReader(in, encoding);
        }
        catch (final UnsupportedEncodingException uee)
        {
            throw new UtilException(1007, encoding);
        }
    }
    
    // Implement decodeAsUCS2ByteStream here, don't punt it back to the generic
    // UtilTransliterator.
    private InputStream _in;
    private int _streamLen;
    /**
     * Synchronized because the argument stream reaches the anonymous class initializer through the
     * instance field _in, which a concurrent call could overwrite.
     */
    public synchronized InputStream decodeAsUCS2ByteStream(InputStream in, int streamLen) throws UtilException
    {
        _in = in;
        _streamLen = streamLen;
        return new InputStream() {
            private InputStream in = _in;
            char[] convertedChars;
            int  convertedCharsPos;
            int  numConvertedChars;
            Reader convertedCharReader;
            
            {
                // Decoded chars are buffered 8192 at a time; the position marks the next unread
                // char and the count holds how many chars the last refill produced.
                convertedChars = new char[8192];
                convertedCharsPos = 0;
                numConvertedChars = 0;
    
                try
                {
                    convertedCharReader = new InputStreamReader(in, encoding);
                }
                catch (Exception e)
                {
                    throw new UtilException(1007, encoding);
                }
            }
            
            private void generatedConvertedChars() throws IOException {}
    
            public int read() throws IOException
            {
                // Only bulk reads are supported, since each char yields two bytes.
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }
            
            // Length is rounded down to even, so 7 becomes 6 and 1 returns 0. Buffered chars are
            // drained first, and the reader refills the buffer once it is empty.
            public int read(byte[] bytes, int offset, int length) throws IOException
            {
                int numBytesForReturn, numChars, i;
                
                // Make sure length is an even number.
                length &= ~1;
                
                // Easy case:
                if (length == 0)
                    return 0;
                
                // General case: Fill the bytes buffer upto "length".
                for (numBytesForReturn = 0; numBytesForReturn < length;)
                {
                   // If the convertedChars buffer has some left over characters, then consume that first.
                   if ((numConvertedChars > 0) && (convertedCharsPos < numConvertedChars))
                   {
                       // Determine # of characters that we can drain.
                       if (((length-numBytesForReturn)/2) < (numConvertedChars-convertedCharsPos))
                           numChars = (length-numBytesForReturn)/2;
                       else
                           numChars = numConvertedChars-convertedCharsPos;
                       
                       // Drain the characters
                       for (i = 0; i < numChars; i++)
                       {
                           // The high byte is written first, so U+00E9 gives 0x00 and then 0xE9.
                           bytes[offset+numBytesForReturn++] = (byte)(convertedChars[convertedCharsPos]>>8);
                           bytes[offset+numBytesForReturn++] = (byte)convertedChars[convertedCharsPos];
                           convertedCharsPos++;
                       }
                   }
                   else
                   {
                       // Fill the convertedChars buffer with more chars.
                       numConvertedChars = convertedCharReader.read(convertedChars, 0, convertedChars.length);
                       // At end of input, returns the bytes already written in this call, or -1 if
                       // none were written.
                       if (numConvertedChars == -1)
                       {
                           if (numBytesForReturn == 0)
                               return -1;
                           else
                               return numBytesForReturn;
                       }
                       
                       // Reset the converted chars cursor.
                       convertedCharsPos = 0;
                   }
                }
                
                return numBytesForReturn;
            }
            
            // Closes the wrapped stream directly rather than the reader built on it.
            public void close() throws IOException
            {
                in.close();
            }
        };
    }
 
    /**
     * Both factories bind a new VM-backed decoder or encoder to this instance's charset.
     */
    protected UtilDecoder createDecoder() throws UtilException
    {
        return new UtilVMDecoder(encoding);
    }
    protected UtilEncoder createEncoder() throws UtilException
    {
        return new UtilVMEncoder(encoding);
    }
}
