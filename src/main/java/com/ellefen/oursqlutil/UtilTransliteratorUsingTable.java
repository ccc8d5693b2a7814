/*
 * Converts between Unicode text and a single-byte server character set described by a 256-entry
 * table that gives the Unicode char for each server byte. Decoding indexes that table directly.
 * Encoding uses a derived reverse array for chars below 0x100. Higher chars go through a sorted
 * char list with parallel bytes, found by binary search, and fall back to the table's
 * undefined-character byte. The derived arrays are built once per table or charset name and kept
 * in a static map, so later instances with that name share the same arrays.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

public class UtilTransliteratorUsingTable extends UtilTransliterator
{
  private static String footprint = "$Revision: #21 $";
  /**
   * Reverse map indexed by a char below 0x100; any entry that no table slot maps back to holds
   * encodedUndefinedCharacter.
   */
  private byte[] toServerArray;
  private char[] toClientArray;
  /**
   * unicodeChars holds, in ascending order, each table char above 0xFF, and unicodeBytes holds the
   * server byte for the char at the same index; mapUnicodeChar's binary search depends on that
   * order.
   */
  private byte[] unicodeBytes;
  private char[] unicodeChars;
  private int unicodeCount;
  /**
   * Byte written for any char found in neither reverse map; it is the final byte of a table
   * resource.
   */
  private byte encodedUndefinedCharacter;
  /**
   * One-element holder reused by encode(String) to receive the length from encode(String, int[]).
   */
  private int[] lengthBuffer;
  /**
   * Shared by every instance and guarded by synchronizing on the map itself; table names and
   * charset names share one key space.
   */
  private static HashMap CachedConversionTables = new HashMap();
  /**
   * Hand-off slot for the decodeAs methods, which are synchronized so the wrapper copies the
   * stream assigned by the same call.
   */
  private InputStream _in;
  
  /**
   * Snapshot of the derived arrays kept in the cache; instances loaded from it hold references to
   * these same arrays.
   */
  private class ConversionTable
  {
    byte[] toServerArray;
    char[] toClientArray;
    byte[] unicodeBytes;
    char[] unicodeChars;
    int unicodeCount;
    byte encodedUndefinedCharacter;
  }

  /**
   * Uses the cached table for this name when present; otherwise reads the resource of that name,
   * derives the arrays and caches them. A missing or unopenable resource raises error 1005. The
   * lookup and the later put are separate locked steps, so two threads building one name each
   * build a table and the later put remains.
   */
  public UtilTransliteratorUsingTable(String tableName)
    throws UtilException
  {
    if (CachedConversionTables == null)
      CachedConversionTables = new HashMap();

    ConversionTable ct = getCachedTable(tableName);
    if (ct != null)
    {
      loadCachedConversionTable(ct);
    }
    else
    {
      InputStream is = null;
      // loadTable fills this array, so it must exist before the read.
      toClientArray = new char[256];
      UtilResource res = new UtilResource(new UtilResourceLocator().getClass(), tableName);
      try
      {
        is = res.getAsStream();
      }
      catch (PrivilegedActionException pae)
      {
        throw new UtilException(1005, tableName);
      }

      if (is == null)
        throw new UtilException(1005, tableName);

      // Order matters: the build reads what loadTable set, and caching stores what the build
      // produced.
      loadTable(is, tableName);
      buildConversionTables();
      cacheConversionTables(tableName);

      try
      {
        is.close();
      }
      catch (Exception e)
      {
      }
    }

    setDefaultCacheSize();
  }

  /**
   * On a cache hit the given array and undefined byte are ignored. Otherwise the array must have
   * exactly 256 entries or error 1008 is raised, and it is kept by reference, so later changes by
   * the caller show through this instance and the cache.
   */
  public UtilTransliteratorUsingTable(String charSet, char[] toClientArray, byte encodedUndefinedCharacter)
    throws UtilException
  {
    if (CachedConversionTables == null)
      CachedConversionTables = new HashMap();

    ConversionTable ct = getCachedTable(charSet);
    if (ct != null)
    {
      loadCachedConversionTable(ct);
    }
    else
    {
      if (toClientArray.length != 256)
        throw new UtilException(1008, "ctor 2");
  
      this.toClientArray = toClientArray;
      this.encodedUndefinedCharacter = encodedUndefinedCharacter;
      buildConversionTables();
      cacheConversionTables(charSet);
    }

    setDefaultCacheSize();
  }

  /**
   * Returns null unless a table under this name is already cached, so it never reads a resource;
   * on a hit the new instance shares the cached arrays.
   */
  public static UtilTransliteratorUsingTable GetIfLoaded(String name)
    throws UtilException
  {
    if (CachedConversionTables == null)
      return null;

    if (getCachedTable(name) == null)
      return null;

    return new UtilTransliteratorUsingTable(name);
  }
  
  /**
   * Expects exactly 513 bytes: 256 big-endian pairs giving the char for each server byte, one
   * undefined-character byte, then end of stream. A short stream or a trailing byte becomes error
   * 1008 naming the table.
   */
  private void loadTable(InputStream is, String tableName)
    throws UtilException
  {
    try
    {
      for (int i = 0; i < 256; i++)
      {
        int b1 = is.read();
        if (b1 == -1)
          throw new IOException();

        int b2 = is.read();
        if (b2 == -1)
          throw new IOException();

        // High byte first; for example the pair 0x00 0x41 stores char 0x0041.
        toClientArray[i] = (char)((b1 * 256) + b2);
      }

      int b1 = is.read();
      if (b1 == -1)
        throw new IOException();

      encodedUndefinedCharacter = (byte)b1;

      if (is.read() != -1)
        throw new IOException();
    }
    catch (IOException ioe)
    {
      throw new UtilException(1008, tableName);
    }
  }

  /**
   * The first pass fills the reverse array with the undefined byte and counts chars above 0xFF to
   * size the lookup arrays; the second fills both reverse maps. When several server bytes give the
   * same char below 0x100, the highest byte wins because later writes overwrite earlier ones.
   */
  private void buildConversionTables()
  {
    char unicodeChar;
    unicodeCount = 0;
    toServerArray = new byte[256];
    for (int i = 0; i < 256; i++)
    {
      toServerArray[i] = encodedUndefinedCharacter;
      if ((toClientArray[i] & 0xFF00) != 0)
        unicodeCount += 1;
    }

    unicodeBytes = new byte[unicodeCount];
    unicodeChars = new char[unicodeCount];
    unicodeCount = 0;
    for (int i = 0; i < 256; i++)
    {
      unicodeChar = toClientArray[i];
      if ((unicodeChar & 0xFF00) == 0)
      {
        // For example, if slot 0xC4 holds char 0x00E4, toServerArray[0xE4] becomes 0xC4.
        toServerArray[(unicodeChar)] = (byte)i;
      }
      else
      {
        unicodeChars[unicodeCount] = unicodeChar;
        unicodeBytes[unicodeCount] = (byte)i;
        unicodeCount += 1;
      }
    }

    // The unsorted pairs are copied first because sorting unicodeChars alone would break its link
    // to unicodeBytes; each byte is then put back at its char's new index.
    char[] c = new char[unicodeCount];
    for (int i = 0; i < unicodeCount; i++)
      c[i] = unicodeChars[i];
    byte[] b = new byte[unicodeCount];
    for (int i = 0; i < unicodeCount; i++)
      b[i] = unicodeBytes[i];
    Arrays.sort(unicodeChars);
    for (int i = 0; i < unicodeCount; i++)
    {
      int index = Arrays.binarySearch(unicodeChars, c[i]);
      unicodeBytes[index] = b[i];
    }
  }

  private static ConversionTable getCachedTable(Object key)
  {
    synchronized (CachedConversionTables)
    {
      return (ConversionTable)CachedConversionTables.get(key);
    }
  }

  /**
   * Stores this instance's array references under key, replacing any entry already there.
   */
  private void cacheConversionTables(Object key)
  {
    ConversionTable ct = new ConversionTable();
    ct.toServerArray = toServerArray;
    ct.toClientArray = toClientArray;
    ct.unicodeBytes = unicodeBytes;
    ct.unicodeChars = unicodeChars;
    ct.unicodeCount = unicodeCount;
    ct.encodedUndefinedCharacter = encodedUndefinedCharacter;
    synchronized (CachedConversionTables)
    {
      CachedConversionTables.put(key, ct);
    }
  }

  private void loadCachedConversionTable(ConversionTable ct)
  {
    toServerArray = ct.toServerArray;
    toClientArray = ct.toClientArray;
    unicodeBytes = ct.unicodeBytes;
    unicodeChars = ct.unicodeChars;
    unicodeCount = ct.unicodeCount;
    encodedUndefinedCharacter = ct.encodedUndefinedCharacter;
  }

  /**
   * Only reached for chars above 0xFF; a char absent from the sorted list gives a negative search
   * result and so the undefined byte.
   */
  private byte mapUnicodeChar(char unicodeChar)
  {
    int index = Arrays.binarySearch(unicodeChars, unicodeChar);
    if (index >= 0)
      return unicodeBytes[index];
    else
      return encodedUndefinedCharacter;
  }

  /**
   * Each char maps to one byte and each byte to one char, so char and byte counts are equal in
   * every method here.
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

  /**
   * Writes one byte per char of str into ba from offset and returns str.length(); the caller must
   * leave room. The chars pass through the inherited charsCache.
   */
  public int encode(String str, byte[] ba, int offset)
    throws UtilException
  {
    int numChars = str.length();

    setCharsCacheSize(numChars);
    str.getChars(0, numChars, charsCache, 0);

    for (int i = 0; i < numChars; i++)
    {
      char unicodeChar = charsCache[i];

      // For example 'A' (0x41) reads toServerArray[0x41], while a char such as 0x20AC goes through
      // the binary search.
      if ((unicodeChar & 0xFF00) == 0)
      {
        ba[(offset + i)] = toServerArray[(unicodeChar)];
      }
      else
      {
        ba[(offset + i)] = mapUnicodeChar(unicodeChar);
      }
    }

    return numChars;
  }

  /**
   * Encodes into the shared byte cache and hands its first str.length() bytes to
   * UtilByteArray.duplicate.
   */
  public byte[] encode(String str)
    throws UtilException
  {
    if (lengthBuffer == null)
      lengthBuffer = new int[1];

    return UtilByteArray.duplicate(encode(str, lengthBuffer), str.length());
  }

  /**
   * Touches no cache; returns srcLength because output length equals input length.
   */
  public int encode(char[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset)
    throws UtilException
  {
    for (int i = 0; i < srcLength; i++)
    {
      char unicodeChar = src[(srcOffset++)];

      if ((unicodeChar & 0xFF00) == 0)
      {
        dst[(dstOffset + i)] = toServerArray[(unicodeChar)];
      }
      else
      {
        dst[(dstOffset + i)] = mapUnicodeChar(unicodeChar);
      }
    }

    return srcLength;
  }

  /**
   * Encodes into bytesCache, sized by setCacheSize, then passes its first numChars bytes to
   * UtilByteArray.duplicate.
   */
  public byte[] encode(char[] src, int srcOffset, int numChars)
    throws UtilException
  {
    setCacheSize(numChars);

    for (int i = 0; i < numChars; i++)
    {
      char unicodeChar = src[(srcOffset++)];

      if ((unicodeChar & 0xFF00) == 0)
      {
        bytesCache[i] = toServerArray[(unicodeChar)];
      }
      else
      {
        bytesCache[i] = mapUnicodeChar(unicodeChar);
      }
    }

    return UtilByteArray.duplicate(bytesCache, numChars);
  }

  private final void _encode(char[] chars, byte[] bytes, int numChars)
  {
    for (int i = 0; i < numChars; i++)
    {
      char unicodeChar = chars[i];

      if ((unicodeChar & 0xFF00) == 0)
      {
        bytes[i] = toServerArray[(unicodeChar)];
      }
      else
      {
        bytes[i] = mapUnicodeChar(unicodeChar);
      }
    }
  }

  /**
   * Encodes in place, taking each byte as a char code 0 to 255; the mask lifts a negative Java
   * byte into that range, for example (byte)0xE4 to 228.
   */
  private final void _encode(byte[] bytes, int numBytes)
  {
    for (int i = 0; i < numBytes; i++)
      bytes[i] = toServerArray[(bytes[i] & 0xFF)];
  }

  /**
   * Returns bytesCache itself, so only the first returnedLength[0] bytes belong to this call and
   * the next use of the cache overwrites them.
   */
  public byte[] encode(String str, int[] returnedLength)
    throws UtilException
  {
    int length = str.length();
    setCacheSize(length);
    str.getChars(0, length, charsCache, 0);
    _encode(charsCache, bytesCache, length);
    returnedLength[0] = length;
    return bytesCache;
  }

  /**
   * Copies exactly length bytes in chunks of at most streamChunkSize, each byte taken as a char
   * code; input ending early gives error 1002, and an IOException becomes a transliteration-failed
   * exception.
   */
  public void encode(InputStream in, int length, OutputStream out)
    throws UtilException
  {
    setCacheSize(streamChunkSize);

    try
    {
      while (length > 0)
      {
        int batchLen = Math.min(length, streamChunkSize);
        int bytesRead = in.read(bytesCache, 0, batchLen);
        if (bytesRead == -1)
        {
          throw new UtilException(1002);
        }
        _encode(bytesCache, bytesRead);
        out.write(bytesCache, 0, bytesRead);
        length -= bytesRead;
      }
    }
    catch (IOException ioe)
    {
      throw UtilException.createTransliterationFailedException(ioe.getMessage());
    }
  }

  /**
   * Here length counts chars, each written as one byte, so a Reader yielding three chars with
   * length 3 writes three bytes.
   */
  public void encode(Reader in, int length, OutputStream out)
    throws UtilException
  {
    setCacheSize(streamChunkSize);

    try
    {
      while (length > 0)
      {
        int batchLen = Math.min(length, streamChunkSize);
        int charsRead = in.read(charsCache, 0, batchLen);
        if (charsRead == -1)
        {
          throw new UtilException(1002);
        }
        _encode(charsCache, bytesCache, charsRead);
        out.write(bytesCache, 0, charsRead);
        length -= charsRead;
      }
    }
    catch (IOException ioe)
    {
      throw UtilException.createTransliterationFailedException(ioe.getMessage());
    }
  }

  /**
   * Decodes numChars bytes from the start of src into dst from offsetDst, ten per pass then a tail
   * loop; numChars 23 gives two passes for 20 bytes and three tail steps.
   */
  private final void _decode(byte[] src, char[] dst, int offsetDst, int numChars)
  {
    int i = 0;

    for (int numLeft = numChars; numLeft >= 10; numLeft -= 10)
    {
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
      i++;
    }

    for (; i < numChars; i++)
      dst[i + offsetDst] = toClientArray[(src[i] & 0xFF)];
  }

  /**
   * Expands each source byte to a big-endian UCS-2 pair, so dest receives twice srcLength bytes
   * from destOffset.
   */
  private final void _decode(byte[] src, int srcOffset, int srcLength, byte[] dest, int destOffset)
  {
    char c;
    int srcEnd = srcLength + srcOffset;
    for (int i = srcOffset; i < srcEnd; i++)
    {
      c = toClientArray[(src[i] & 0xFF)];
      dest[(destOffset++)] = (byte)(c >> 8);
      dest[(destOffset++)] = (byte)c;
    }
  }

  /**
   * Same unrolled scheme, reading src from offsetSrc and writing dst from index 0.
   */
  private final void _decode(byte[] src, int offsetSrc, char[] dst, int numChars)
  {
    int i = 0;

    for (int numLeft = numChars; numLeft >= 10; numLeft -= 10)
    {
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
      i++;
    }

    for (; i < numChars; i++)
      dst[i] = toClientArray[(src[i + offsetSrc] & 0xFF)];
  }

  /**
   * Variant used when both arrays start at index 0, avoiding the offset addition.
   */
  private final void _decode(byte[] src, char[] dst, int numChars)
  {
    int i = 0;

    for (int numLeft = numChars; numLeft >= 10; numLeft -= 10)
    {
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
      dst[i] = toClientArray[(src[i] & 0xFF)];
      i++;
    }

    for (; i < numChars; i++)
      dst[i] = toClientArray[(src[i] & 0xFF)];
  }

  /**
   * Zero length returns EMPTY_STRING without touching the cache; otherwise the String is built
   * from the first length chars of charsCache.
   */
  public String decode(byte[] bytes, int offset, int length)
    throws UtilException
  {
    if (length == 0)
      return EMPTY_STRING;

    setCacheSize(length);

    if (offset == 0)
      _decode(bytes, this.charsCache, length);
    else
      _decode(bytes, offset, this.charsCache, length);

    return new String(this.charsCache, 0, length);
  }

  /**
   * Returns srcLength * 2; a byte whose table char is 0x0151 writes 0x01 then 0x51.
   */
  public int decode(byte[] src, int srcOffset, int srcLength, byte[] dest, int destOffset)
    throws UtilException
  {
    if (srcLength == 0)
      return 0;

    char charVal = ' ';

    for (int numLeft = srcLength; numLeft > 0; numLeft--)
    {
      charVal = toClientArray[(src[(srcOffset++)] & 0xFF)];
      dest[(destOffset++)] = (byte)(charVal >> 8);
      dest[(destOffset++)] = (byte)(charVal & 0xFF);
    }

    return srcLength * 2;
  }

  /**
   * Fills dest back to front; both branches give the same result and the zero-offset one skips an
   * addition.
   */
  public int decode(byte[] src, int srcOffset, int srcLength, char[] dest, int destOffset)
    throws UtilException
  {
    if (srcLength == 0)
      return 0;

    char[] charTable = toClientArray;

    if (0 == destOffset)
    {
      for (int i = srcLength; i-- > 0; ) {
        dest[i] = charTable[(src[(srcOffset + i)] & 0xFF)];
      }
    }
    else
    {
      for (int i = srcLength; i-- > 0; ) {
        dest[(destOffset + i)] = charTable[(src[(srcOffset + i)] & 0xFF)];
      }

    }

    return srcLength;
  }

  /**
   * Writes data from index 0 wherever the bytes start; data must hold at least length chars.
   */
  public int decode(byte[] bytes, int offset, int length, char[] data)
    throws UtilException
  {
    if (length == 0)
      return 0;

    if (offset == 0)
      _decode(bytes, data, length);
    else
      _decode(bytes, offset, data, length);

    return length;
  }

  /**
   * Returns exactly size chars: length 3 with size 5 gives three decoded chars and two spaces,
   * while length 5 with size 3 decodes five but keeps the first three.
   */
  public String decode(byte[] bytes, int offset, int length, int size)
    throws UtilException
  {
    int blankPaddedLength = Math.max(length, size);

    setCacheSize(blankPaddedLength);

    if (offset == 0)
      _decode(bytes, this.charsCache, length);
    else
      _decode(bytes, offset, this.charsCache, length);

    for (int i = length; i < size; i++)
      this.charsCache[i] = ' ';
    return new String(this.charsCache, 0, size);
  }

  /**
   * The returned Reader holds its own reference to in, so a later call replacing _in leaves it
   * unaffected.
   */
  public synchronized Reader decodeAsReader(InputStream in)
    throws UtilException
  {
    _in = in;

    return new Reader()
    {
      private InputStream in = UtilTransliteratorUsingTable.this._in;
      private byte[] cache;
      private int length;

      public int read()
        throws IOException
      {
        int c = this.in.read();
        if (c == -1)
          return -1;
        return UtilTransliteratorUsingTable.this.toClientArray[(c & 0xFF)];
      }

      // The scratch array grows only when too small; 0 or -1 from the stream is returned
      // unchanged, and the count equals bytes read since each byte is one char.
      public int read(char[] chars, int offset, int length)
        throws IOException
      {
        if ((this.cache == null) || (this.cache.length < length))
        {
          this.cache = new byte[length];
        }

        int bytesRead = this.in.read(this.cache, 0, length);
        if (bytesRead <= 0)
          return bytesRead;

        UtilTransliteratorUsingTable.this._decode(this.cache, chars, offset, bytesRead);
        return bytesRead;
      }

      public void close()
        throws IOException
      {
        this.in.close();
      }
    };
  }

  /**
   * Yields big-endian UCS-2, two bytes per source byte; only the array form of read works.
   */
  public synchronized InputStream decodeAsUCS2ByteStream(InputStream in, int streamLen)
    throws UtilException
  {
    _in = in;

    return new InputStream()
    {
      private InputStream in = UtilTransliteratorUsingTable.this._in;

      public int read()
        throws IOException
      {
        throw new IOException("Single byte reads are not supported by this InputStream derivative");
      }

      public int read(byte[] bytes, int offset, int length)
        throws IOException
      {
        // Clears the low bit so the request holds whole 2-byte units; 7 becomes 6, and 1 becomes
        // 0, which returns 0.
        length &= -2;

        if (length == 0) {
          return 0;
        }
        // Raw bytes are read into the tail of the requested region and expanded to UCS-2 from the offset
        int srcLength = length >> 1;
        // For example, with offset 0 and length 10, 5 raw bytes go into slots 5..9, and
        // the expansion then writes forward from offset.
        int srcOffset = offset + length - srcLength;

        int bytesRead = this.in.read(bytes, srcOffset, srcLength);
        if (bytesRead <= 0) {
          return bytesRead;
        }
        // Expanding forward in the same array works because source byte k, at srcOffset + k, is
        // read before any write reaches it: its output lands at offset + 2k and offset + 2k + 1,
        // at most srcOffset + k since srcOffset equals offset + srcLength and k is below
        // srcLength.
        UtilTransliteratorUsingTable.this._decode(bytes, srcOffset, srcLength, bytes, offset);
        return bytesRead * 2;
      }

      public void close()
        throws IOException
      {
        this.in.close();
      }
    };
  }

  protected UtilDecoder createDecoder()
    throws UtilException
  {
    // The decoder receives the same shared table array.
    return new UtilTableDecoder(toClientArray);
  }

  protected UtilEncoder createEncoder()
    throws UtilException
  {
    // The encoder receives the reverse array, the sorted char list with its parallel bytes and the
    // undefined byte.
    return new UtilTableEncoder(toServerArray, unicodeBytes, unicodeChars, encodedUndefinedCharacter);
  }
}
