package com.ellefen.oursqlutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.Hashtable;

// This class honors ICU transliteration table rules. The table is read from
// a resource; only mappings with precedence 0 are used to decode data.
//
// If the escape sequence needed to decode a string does not exist,
// U+003F is used.
//
public class UtilTransliteratorUsingICUTable
        extends UtilTransliterator {
    private static String footprint = "$Revision: #11 $";

    private int[] unicodeToCharsetMapping;
    private int[] primaryCharsetToUnicodeMapping;
    private int[][] secondaryCharsetToUnicodeMapping;

    protected byte[] tempBytesCache;
    private int[] returnedLength;
    private final static int CHUNK = 256;

    private static Hashtable CachedConversionTables = new Hashtable();
    // tableName is used for meaningful error messages
    private String tableName;

    // to access the stream in the anonymous inner classes
    private InputStream stream;

    public UtilTransliteratorUsingICUTable(String tableName)
            throws UtilException {

        this.tableName = tableName;

        // The cache is static and synchronized; concurrent first construction can build a table
        // twice, and the last one built is kept.
        if (CachedConversionTables == null) {
            CachedConversionTables = new Hashtable();
        }

        ConversionTable ct =
                (ConversionTable) (CachedConversionTables.get(tableName));

        // A cached table is shared by reference between instances, so these arrays must never be
        // written after construction.
        if (ct != null)
            loadCachedConversionTable(ct);
        else {
            InputStream is = null;

            UtilResource res =
                    new UtilResource(new UtilResourceLocator().getClass(),
                            tableName);

            try {
                is = res.getAsStream();
            }
            catch (PrivilegedActionException pae) {
                throw new UtilException(1005,
                        tableName);
            }

            if (is == null) {
                throw new UtilException(1005,
                        tableName);
            }

            try {
                // Table files are read as Cp1252, which covers the ASCII syntax they use.
                InputStreamReader isRdr =
                        new InputStreamReader(is, "Cp1252");

                constructConversionTables(new BufferedReader(isRdr));
            }
            catch (UnsupportedEncodingException usee) {
                throw new UtilException(1007,
                        "Cp1252");
            }

            // Only a fully parsed table is cached; a parse failure throws first and leaves the
            // cache unchanged.
            cacheConversionTables(tableName);
        }

        this.setCacheSize(CHUNK);
    }

    // if the table is cached (loaded), returns a transliterator object.
    // else returns null
    //
    public static UtilTransliteratorUsingICUTable GetIfLoaded(String name)
            throws UtilException {

        if (CachedConversionTables == null)
            return null;
        if (CachedConversionTables.get(name) == null)
            return null;

        // Constructing is cheap here because the lookup above guarantees the table comes from the
        // cache.
        return new UtilTransliteratorUsingICUTable(name);
    }

    private void constructConversionTables(BufferedReader br)
            throws UtilException {
        try {
            int i;
            // Every code point starts as '?', so unmapped characters encode to 0x3F.
            unicodeToCharsetMapping = new int[65536];

            for (i = 0; i < 65536; i++)
                unicodeToCharsetMapping[i] = 0x003F;

            primaryCharsetToUnicodeMapping = new int[256];

            for (i = 0; i < 256; i++)
                primaryCharsetToUnicodeMapping[i] = 0x003F;

            secondaryCharsetToUnicodeMapping = new int[256][];

            String inputLine;

            inputLine = br.readLine();
            // Blank lines are skipped before every parse because charAt(0) would fail on them.
            while (inputLine != null && inputLine.length() == 0)
                inputLine = br.readLine();

            while (inputLine != null) {
                // parse / line will begin with a <U#### unicode mapping
                if (inputLine.charAt(0) != '<' ||
                    inputLine.charAt(1) != 'U' ||
                    inputLine.charAt(6) != '>')
                    throw new UtilException(1034,
                            tableName);

                String unicodeValueAsString = inputLine.substring(2, 6);
                int unicodeCharValue = Integer.parseInt(unicodeValueAsString, 16);

                // Expected line shape is <U0041> \x41 |0 or <U3000> \x81\x40 |0; lines shorter
                // than seven chars throw StringIndexOutOfBoundsException, and bad hex throws
                // NumberFormatException, neither wrapped.
                int firstBackSlashPos = inputLine.indexOf('\\', 6);

                if (firstBackSlashPos == -1 ||
                    inputLine.charAt(firstBackSlashPos + 1) != 'x')
                    throw new UtilException(1034,
                            tableName);

                int firstByteEncodedValue =
                        Integer.parseInt(inputLine.substring(firstBackSlashPos + 2,
                                firstBackSlashPos + 4),
                                16);

                int secondBackSlashPos = inputLine.indexOf('\\',
                        firstBackSlashPos + 4);

                // Search starts past the last byte escape so a '|' inside the escapes is not
                // taken; the precedence is the single digit after the bar.
                int verticalBarPos = inputLine.indexOf('|',
                        (secondBackSlashPos == -1 ?
                                firstBackSlashPos + 4 :
                                secondBackSlashPos + 4));

                int precedence =
                        Integer.parseInt(inputLine.substring(verticalBarPos + 1,
                                verticalBarPos + 2));

                if (secondBackSlashPos == -1) { // just a one char escape
                    unicodeToCharsetMapping[unicodeCharValue] =
                            firstByteEncodedValue;

                    // Only precedence 0 feeds decoding; encoding takes every line, so a later line
                    // for the same code point overwrites an earlier one.
                    if (precedence == 0)
                        primaryCharsetToUnicodeMapping[firstByteEncodedValue] =
                                unicodeCharValue;
                }
                else {
                    // two-byte escape code found in
                    if (inputLine.charAt(secondBackSlashPos + 1) != 'x')
                        throw new UtilException(1034,
                                tableName);

                    int secondByteEncodedValue =
                            Integer.parseInt(inputLine.substring(secondBackSlashPos + 2,
                                    secondBackSlashPos + 4),
                                    16);

                    // Two-byte values are packed big-endian, e.g. \x81\x40 gives 0x8140; encoders
                    // split on val > 0xFF.
                    unicodeToCharsetMapping[unicodeCharValue] =
                            (firstByteEncodedValue << 8) | secondByteEncodedValue;

                    // Marks this byte as a lead byte in the one-byte table; decoding checks the
                    // secondary row first, so -1 is only reached when no precedence-0 row exists
                    // and then becomes char 0xFFFF.
                    primaryCharsetToUnicodeMapping[firstByteEncodedValue] = -1;

                    if (precedence == 0) {
                        // Rows are created lazily and pre-filled with 0x003F, so second bytes with
                        // no precedence-0 line decode to '?'.
                        if (secondaryCharsetToUnicodeMapping[firstByteEncodedValue] == null) {
                            // initialise all entries
                            secondaryCharsetToUnicodeMapping[firstByteEncodedValue] =
                                    new int[256];

                            for (int n = 0; n < 256; n++)
                                secondaryCharsetToUnicodeMapping[firstByteEncodedValue][n] =
                                        0x003F;
                        }

                        secondaryCharsetToUnicodeMapping[firstByteEncodedValue][secondByteEncodedValue] =
                                unicodeCharValue;
                    }
                }

                inputLine = br.readLine();
                while (inputLine != null && inputLine.length() == 0)
                    inputLine = br.readLine();
            }
        }
        catch (IOException ioe) {
            throw new UtilException(1008, tableName);
        }

    }

    private void cacheConversionTables(Object key) {
        ConversionTable ct = new ConversionTable();

        ct.unicodeToCharsetMapping = unicodeToCharsetMapping;
        ct.primaryCharsetToUnicodeMapping = primaryCharsetToUnicodeMapping;
        ct.secondaryCharsetToUnicodeMapping = secondaryCharsetToUnicodeMapping;

        CachedConversionTables.put(key, ct);
    }

    private void loadCachedConversionTable(ConversionTable ct) {
        unicodeToCharsetMapping = ct.unicodeToCharsetMapping;
        primaryCharsetToUnicodeMapping = ct.primaryCharsetToUnicodeMapping;
        secondaryCharsetToUnicodeMapping = ct.secondaryCharsetToUnicodeMapping;
    }

    // this is just a container for the conversion tables
    private class ConversionTable {
        int[] unicodeToCharsetMapping;
        int[] primaryCharsetToUnicodeMapping;
        int[][] secondaryCharsetToUnicodeMapping;
    }


    @Override
    public boolean isFixedBytesPerChar() {
        return false;
    }

    @Override
    public int getMaxBytesPerChar() {
        return 2;
    }

    @Override
    public int getMaxCharsPerByte() {
        return 1;
    }

    // does the actual encoding work for char arrays and
    // returns the number of bytes written
    //
    private int _encode(char[] chars,
                        int charsOffset,
                        int charsLength,
                        byte[] bytes,
                        int bytesOffset)
            throws UtilException {
        int c, val, count = 0;

        // Output needs up to two bytes per char; the caller must size bytes for charsLength * 2
        // from bytesOffset.
        for (int i = 0; i < charsLength; i++) {
            c = (int) chars[charsOffset + i];

            val = unicodeToCharsetMapping[c];

            // if this encoded value has more than 1 byte,
            // store it in big-endian format
            if (val > 0xFF) {
                bytes[bytesOffset + count++] = (byte) ((val >> 8) & 0xFF);
                bytes[bytesOffset + count++] = (byte) (val & 0xFF);
            }
            else
                bytes[bytesOffset + count++] = (byte) val;
        }

        return count; // return # bytes written
    }

    // encodes the string and returns the number of bytes written
    // in the output byte array ba. offset determines where to start
    // writing in ba.
    //
    @Override
    public int encode(String str,
                      byte ba[],
                      int offset) throws UtilException {
        int charsLength = str.length();
        setCharsCacheSize(charsLength);
        str.getChars(0, charsLength, charsCache, 0);

        int c, val, count = 0;

        for (int i = 0; i < charsLength; i++) {
            c = (int) charsCache[i];

            val = unicodeToCharsetMapping[c];

            // if this encoded value has more than 1 byte,
            // store it in big-endian format
            if (val > 0xFF) {
                ba[offset + count++] = (byte) ((val >> 8) & 0xFF);
                ba[offset + count++] = (byte) (val & 0xFF);
            }
            else
                ba[offset + count++] = (byte) val;
        }

        return count; // return # bytes written
    }

    // encodes the string to bytes, returns bytes
    //
    @Override
    public byte[] encode(String str) throws UtilException {
        if (returnedLength == null)
            returnedLength = new int[1];

        // The cached buffer is copied to an exact-length array because the next encode call may
        // overwrite it.
        byte[] bytes = encode(str, returnedLength);
        final int resultLength = returnedLength[0];
        byte[] returnedBytes = new byte[resultLength];
        System.arraycopy(bytes, 0, returnedBytes, 0, resultLength);
        return returnedBytes;
    }


    @Override
    public int encode(char[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset) throws UtilException {
        return _encode(src, srcOffset, srcLength, dst, dstOffset);
    }

    @Override
    public byte[] encode(char[] src, int srcOffset, int srcLength) throws UtilException {

        // Worst case two bytes per char, e.g. 10 chars need at most 20 bytes.
        final int bytesLength = srcLength * getMaxBytesPerChar();
        // Reusing bytesCache avoids allocation; the result is copied out so the cache is not
        // exposed.
        byte[] bytes = (bytesCache.length >= bytesLength ? bytesCache : new byte[bytesLength]);

        final int returnedLength = _encode(src, srcOffset, srcLength, bytes, 0);

        // return an array of exactly the number of bytes written
        byte[] returnedBytes = new byte[returnedLength];
        System.arraycopy(bytes, 0, returnedBytes, 0, returnedLength);

        return returnedBytes;
    }

    // returnedLength is used to return the number of bytes written
    //
    @Override
    public byte[] encode(String str, int returnedLength[]) throws UtilException {
        final int charsLength = str.length();
        final int bytesLength = charsLength * getMaxBytesPerChar();
        // The returned array may be the shared bytesCache and longer than the data; only
        // returnedLength[0] bytes are valid.
        byte[] bytes = (bytesCache.length >= bytesLength ? bytesCache : new byte[bytesLength]);
        char[] chars = (charsCache.length >= charsLength ? charsCache : new char[charsLength]);

        str.getChars(0, charsLength, chars, 0);

        returnedLength[0] = _encode(chars, 0, charsLength, bytes, 0);
        return bytes;
    }

    // encode giving an input stream -- this method assumes that
    // exactly, len number of bytes are there in the input stream
    //
    @Override
    public void encode(InputStream in,
                       int len,
                       OutputStream out)
            throws UtilException {
        int toRead, bytesRead;

        if (bytesCache.length < CHUNK)
            bytesCache = new byte[CHUNK];

        // Holds the output of one CHUNK of input at two bytes per input byte.
        if (tempBytesCache == null || tempBytesCache.length < CHUNK)
            tempBytesCache = new byte[CHUNK * getMaxBytesPerChar()];

        try {
            while (len > 0) {
                toRead = (len > CHUNK ? CHUNK : len);

                bytesRead = in.read(bytesCache, 0, toRead);
                // End of stream before len bytes counts as an error since exactly len bytes are
                // expected.
                if (bytesRead == -1)
                    throw new UtilException(1002);

                int c, val, count = 0;

                for (int i = 0; i < bytesRead; i++) {
                    // promote to int
                    c = bytesCache[i] & 0xFF;

                    val = unicodeToCharsetMapping[c];

                    // if this encoded value has more than 1 byte,
                    // store it in big-endian format
                    if (val > 0xFF) {
                        tempBytesCache[count++] = (byte) ((val >> 8) & 0xFF);
                        tempBytesCache[count++] = (byte) (val & 0xFF);
                    }
                    else
                        tempBytesCache[count++] = (byte) val;
                }

                out.write(tempBytesCache, 0, count);

                // Subtracts what was actually read, since read may return fewer than toRead.
                len -= bytesRead;
            }

            out.flush();
        }
        catch (IOException ioe) {
            throw UtilException.createTransliterationFailedException(ioe.getMessage());
        }
    }

    @Override
    public void encode(Reader in, int len, OutputStream out)
            throws UtilException {
        if (bytesCache.length < CHUNK * getMaxBytesPerChar())
            bytesCache = new byte[CHUNK * getMaxBytesPerChar()];
        if (charsCache.length < CHUNK)
            charsCache = new char[CHUNK];
        try {
            int toConvert;
            int charsRead;
            int numBytes;
            while (len > 0) {
                toConvert = (len > CHUNK ? CHUNK : len);
                charsRead = in.read(charsCache, 0, toConvert);
                if (charsRead == -1)
                    throw new UtilException(1002);

                // charsCache holds at most CHUNK chars, so up to 512 bytes are produced, and
                // bytesCache is sized for that.
                numBytes = _encode(charsCache, 0, charsRead, bytesCache, 0);

                out.write(bytesCache, 0, numBytes);

                len -= charsRead;
            }
        }
        catch (IOException ioe) {
            throw UtilException.createTransliterationFailedException(ioe.getMessage());
        }
    }

    // common code for the various decode methods.
    // srcBytes - source data
    // srcOffset - start srcOffset
    // length - number of bytes from start offset to be decoded
    // destChars - destination char array
    // destCharsOffset - offset to start writing from in the char array
    //
    // returns the number of characters written to dest array
    //
    private int _decode(byte[] srcBytes,
                        int srcOffset,
                        int length,
                        char[] destChars,
                        int destCharsOffset)
            throws UtilException {

        int count = 0, nrChars = 0, c1, c2;

        while (count < length) {

            // promote to int
            c1 = srcBytes[count + srcOffset] & 0xFF;
            count++;

            // A non-null row marks c1 as a lead byte; only precedence-0 two-byte lines create
            // rows, so other lead bytes decode as one byte.
            if (secondaryCharsetToUnicodeMapping[c1] != null) {

                // it is a secondary byte, if there is

                if (count >= length)
                    throw UtilException.createTransliterationFailedException("invalid encoded data");

                // promote to int
                c2 = srcBytes[count + srcOffset] & 0xFF;

                destChars[destCharsOffset + nrChars++] =
                        (char) secondaryCharsetToUnicodeMapping[c1][c2];

                count++;
            }
            else
                destChars[destCharsOffset + nrChars++] =
                        (char) primaryCharsetToUnicodeMapping[c1];
        }

        return nrChars;
    }


    // decodes the bytes and returns the string
    //
    @Override
    public String decode(byte[] bytes, int offset, int length) throws UtilException {
        final int bytesLength = length;
        // Each output char consumes at least one byte, so length chars always suffice.
        final int charsLength = bytesLength * getMaxCharsPerByte();
        char[] chars = (charsCache.length >= charsLength ? charsCache : new char[charsLength]);

        final int nrChars = _decode(bytes, offset, length, chars, 0);

        return new String(chars, 0, nrChars);
    }


    @Override
    public int decode(byte[] src, int srcOffset, int srcLength, char[] dst, int dstOffset) throws UtilException {
        return _decode(src, srcOffset, srcLength, dst, dstOffset);
    }

    // decodes the bytes and pads the result with blanks up to fineLength chars
    @Override
    public String decode(byte[] bytes, int offset, int length, int fineLength) throws UtilException {

        // Decoding never yields more chars than bytes, so length is enough room.
        char[] chars = (length > charsCache.length ? new char[length] : charsCache);

        length = _decode(bytes, offset, length, chars, 0);

        // Grows only when the buffer is too short for the padding; otherwise the cache is padded
        // in place.
        if (chars.length < fineLength) {
            char[] newChars = new char[fineLength];
            System.arraycopy(chars, 0, newChars, 0, length);
            chars = newChars;
        }

        for (int i = length; i < fineLength; i++)
            chars[i] = ' ';

        return new String(chars, 0, fineLength);
    }

    // Returns a Reader which performs the decoding specified by the Transliterator object.
    //
    @Override
    public synchronized Reader decodeAsReader(InputStream in) throws UtilException {
        // The field hands the stream to the anonymous class; it is overwritten on each call, which
        // is why these methods are synchronized.
        stream = in;
        return new Reader() {
            private InputStream in = stream;
            private int length;
            private byte[] cache;

            @Override
            public int read() throws IOException {
                final int c = in.read();
                if (c == -1)
                    return -1;

                // read 2nd byte if there is one
                int secondByte;
                if (secondaryCharsetToUnicodeMapping[c & 0xFF] != null) {
                    // A missing second byte gives -1, which & 0xFF turns into index 255 rather
                    // than an error.
                    secondByte = in.read();
                    return secondaryCharsetToUnicodeMapping[c & 0xFF][secondByte & 0xFF];
                }

                return primaryCharsetToUnicodeMapping[c & 0xFF];
            }

            @Override
            public int read(char[] chars, int offset, int length) throws IOException {
                if (cache == null || cache.length < length + 1)
                    cache = new byte[length + 1];

                // A read can end between the two bytes of a pair; the second byte is then read
                // separately.
                int bytesRead = in.read(cache, 0, length);

                if (bytesRead <= 0)
                    return bytesRead;

                int pos = 0;
                while (pos < bytesRead)
                    pos += (secondaryCharsetToUnicodeMapping[cache[pos] & 0xFF] != null ? 2 : 1);
                if (pos > bytesRead) {
                    final int secondByte = in.read();
                    if (secondByte != -1)
                        cache[bytesRead++] = (byte) secondByte;
                }

                int charsRead = 0;

                try {
                    charsRead = _decode(cache, 0, bytesRead, chars, offset);
                }
                catch (UtilException ute) {
                    // Any decoding error, such as a pair cut off by end of stream, is reported as
                    // an IOException.
                    throw new IOException(ute.getMessage());
                }

                return charsRead;
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };

    }

    // Returns an InputStream which performs the decoding specified by the Transliterator object,
    // delivering each decoded char as two big-endian UCS-2 bytes.
    //
    @Override
    public synchronized InputStream decodeAsUCS2ByteStream(final InputStream in, final int streamLen) throws UtilException {
        stream = in;
        return new InputStream() {
            private InputStream in = stream;

            private int _decode(byte[] destBytes, int destOffset, int length)
                    throws IOException {
                int count = 0, c1, c2;
                char theChar;

                while (count < length) {

                    // The inner class reads its own in, so a later call to
                    // decodeAsUCS2ByteStream does not redirect this stream.
                    if ((c1 = in.read()) == -1) {
                        if (count == 0)
                            return -1;
                        else
                            return count;
                    }

                    if (secondaryCharsetToUnicodeMapping[c1] != null) {
                        // it is a secondary byte, if there is
                        if ((c2 = in.read()) == -1)
                            throw new IOException();
                        // promote to int
                        theChar = (char) secondaryCharsetToUnicodeMapping[c1][c2];
                    }
                    else
                        theChar = (char) primaryCharsetToUnicodeMapping[c1];

                    // Each decoded char produces two big-endian bytes, so count is in bytes, not
                    // chars.
                    count += 2;
                    destBytes[destOffset++] = (byte) (theChar >> 8);
                    destBytes[destOffset++] = (byte) (theChar);
                }

                return count;
            }

            @Override
            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }

            @Override
            public int read(byte[] bytes, int offset, int length) throws IOException {
                // fast way of making length an integral multiple of 2
                length &= ~1;

                if (length == 0)
                    return 0;

                return _decode(bytes, offset, length);
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };

    }

    @Override
    protected UtilDecoder createDecoder() throws UtilException {
        // The decoder and encoder receive the shared table arrays by reference.
        return new UtilICUTableDecoder(primaryCharsetToUnicodeMapping,
                secondaryCharsetToUnicodeMapping);
    }

    @Override
    protected UtilEncoder createEncoder() throws UtilException {
        return new UtilICUTableEncoder(unicodeToCharsetMapping);
    }
}
