package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.FieldPath;
import com.ellefen.cloud.adapter.mongodb.network.InputBuffer;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.cloud.sql.SqlException;

/**
 *  Reads one BSON document from a reply and walks its elements. Elements are
 *  given as spans: { offset of the type byte, offset of the value, length of
 *  the value }.
 */
public class BsonReader
{
  static final byte[] EMPTY = new byte[ 0];

  /**
   * Empty until readFrom or wrap supplies a document; with pos and end both 0, hasNext is false on
   * a new reader.
   */
  public byte[] buffer = EMPTY;
  /** Offset of the current document's int32 length. */
  int start;
  /** Offset of the current document's trailing NUL. */
  int end;
  /** Offset of the next element for next(). */
  int pos;

  public byte[] getBuffer()
  {
    return buffer;
  } // getBuffer()

  /**
   *  Reads the next document of the reply into a buffer of its own.
   */
  public void readFrom( InputBuffer input) throws CloudSQLException
  {
    // The length counts its own four bytes, so only length - 4 bytes remain in the stream; 5 is
    // the smallest value (the empty document).
    int length = input.readInt32();
    byte[] b = new byte[ length];
    // The length is stored back little-endian, so offsets in buffer match the document as sent and
    // readInt32(buffer, 0) returns it.
    b[ 0] = (byte)length;
    b[ 1] = (byte)( length >> 8);
    b[ 2] = (byte)( length >> 16);
    b[ 3] = (byte)( length >> 24);
    input.readFully( b, 4, length - 4);
    buffer = b;
    start = 0;
    // For example, an empty document (length 5) gives end = 4 and pos = 4, so hasNext is false at
    // once.
    end = length - 1;
    pos = 4;
  } // readFrom()

  /**
   *  Narrows the reader to the embedded document or array at span.
   */
  public void wrap( byte[] bytes, int[] span)
  {
    buffer = bytes;
    // span[1] is where the nested document's int32 length sits; pos skips past it to the first
    // element.
    start = span[ 1];
    end = span[ 1] + span[ 2] - 1;
    pos = start + 4;
  } // wrap()

  public boolean hasNext()
  {
    return pos < end;
  } // hasNext()

  /**
   *  Fills entry with the span of the next element.
   *  @return false at the end of the document
   */
  public boolean next( int[] entry)
  {
    if( pos >= end)
      return false;
    pos = spanAt( buffer, pos, entry);
    return true;
  } // next()

  /**
   *  Fills span for the element at offset and returns the offset after it.
   */
  static int spanAt( byte[] b, int offset, int[] span)
  {
    span[ 0] = offset;
    int p = offset + 1;
    // Names are NUL-terminated; the scan expects a NUL before the buffer ends.
    while( 0 != b[ p])
      p++;
    span[ 1] = p + 1;
    span[ 2] = valueLength( b[ offset], b, span, span[ 1]);
    // Offset of the next element's type byte.
    return span[ 1] + span[ 2];
  } // spanAt()

  /**
   *  Finds a top-level element of the current document by name.
   */
  public int[] findSpan( byte[] key)
  {
    return find( buffer, start, end, new NameKey( key, 0, key.length));
  } // findSpan()

  static int[] find( byte[] b, int from, int to, NameKey key)
  {
    // A fresh array per call, so a returned span is not overwritten by later searches.
    int[] span = new int[ 3];
    for( int p = from + 4; p < to; )
    {
      int next = spanAt( b, p, span);
      // The name starts right after the type byte. The first match wins, so a later duplicate name
      // is never returned.
      if( key.matches( b, p + 1))
        return span;
      p = next;
    }
    return null;
  } // find()

  /**
   *  Finds an element by its dotted path in the current document, descending
   *  through embedded documents and arrays.
   */
  public int[] locate( NameKey key, FieldPath column)
  {
    return findIn( buffer, start, end, key.bytes, key.offset, key.length);
  } // locate()

  /**
   *  Finds the dotted path inside the document or array at span.
   */
  public int[] findPath( int[] span, NameKey key, String keyName, String path)
  {
    if( null == span || !BsonTypes.isContainer( buffer[ span[ 0]]))
      return null;
    NameKey k = new NameKey();
    k.setString( path);
    return findIn( buffer, span[ 1], span[ 1] + span[ 2] - 1, k.bytes, k.offset, k.length);
  } // findPath()

  static int[] findIn( byte[] buffer, int from, int to, byte[] key, int off, int len)
  {
    // The whole key is tried first as a literal name, so a field whose own name contains a dot is
    // found before any split.
    int[] span = find( buffer, from, to, new NameKey( key, off, len));
    if( null != span)
      return span;
    for( int i = 0; i < len; i++)
    {
      // Only the first dot splits: "a.b.c" tries "a.b.c", then finds "a" and searches it for
      // "b.c".
      if( '.' == key[ off + i])
      {
        span = find( buffer, from, to, new NameKey( key, off, i));
        // A missing prefix, or one that is not a document or array, ends the search with null.
        if( null == span || !BsonTypes.isContainer( buffer[ span[ 0]]))
          return null;
        // span[1] + span[2] - 1 is the nested document's trailing NUL, which serves as its end.
        return findIn( buffer, span[ 1], span[ 1] + span[ 2] - 1, key, off + i + 1, len - i - 1);
      }
    }
    return null;
  } // findIn()

  public static int readInt32( byte[] b, int p)
  {
    // Little-endian; the top byte is left unmasked so its sign becomes the result's sign.
    return ( b[ p] & 0xFF) | ( ( b[ p + 1] & 0xFF) << 8)
           | ( ( b[ p + 2] & 0xFF) << 16) | ( b[ p + 3] << 24);
  } // readInt32()

  public static long readInt64( byte[] b, int p)
  {
    // The low half is masked so its sign does not spread into the high 32 bits.
    return ( readInt32( b, p) & 0xFFFFFFFFL) | ( (long)readInt32( b, p + 4) << 32);
  } // readInt64()

  /**
   *  Length of the value of type bsonType starting at offset; also stored
   *  in spans[2].
   */
  public static int valueLength( int bsonType, byte[] b, int[] spans, int offset)
  throws SqlException
  {
    int length;
    switch( bsonType & 0xFF)
    {
      case 0x01: case 0x09: case 0x11: case 0x12:
        length = 8; break;
      case 0x02: case 0x0D: case 0x0E:
        // String-like values are an int32 byte count, including the NUL, plus those bytes; for
        // example, "hi" stores 3, so length is 7.
        length = 4 + readInt32( b, offset); break;
      case 0x03: case 0x04: case 0x0F:
        // Document-like values carry an int32 length that already counts itself.
        length = readInt32( b, offset); break;
      case 0x05:
        // Binary is an int32 count, a subtype byte, then the bytes.
        length = 4 + 1 + readInt32( b, offset); break;
      case 0x06: case 0x0A: case 0x7F: case 0xFF:
        length = 0; break;
      case 0x07:
        length = 12; break;
      case 0x08:
        length = 1; break;
      // Regular expression: two NUL-terminated strings, the pattern and then the options.
      case 0x0B:
      {
        int p = offset;
        while( 0 != b[ p]) p++;
        p++;
        while( 0 != b[ p]) p++;
        length = p + 1 - offset;
        break;
      }
      case 0x0C:
        // A string value followed by a 12-byte id.
        length = 4 + readInt32( b, offset) + 12; break;
      case 0x10:
        length = 4; break;
      case 0x13:
        length = 16; break;
      default:
        throw new SqlException( null, "Unknown BSON type " + bsonType + " at offset " + offset + ".", "HY000", -1);
    }
    spans[ 2] = length;
    return length;
  } // valueLength()
} // BsonReader
