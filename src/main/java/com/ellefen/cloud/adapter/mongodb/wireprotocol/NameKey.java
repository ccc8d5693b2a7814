package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import java.io.UnsupportedEncodingException;

/**
 *  A field name as a range of UTF-8 bytes; equal and hashed by content, so
 *  it can key maps and be compared with names in a BSON buffer.
 */
public class NameKey
{
  byte[] bytes;
  int offset;
  int length;

  public NameKey() { }

  public NameKey( byte[] bytes, int offset, int length)
  {
    set( bytes, offset, length);
  } // NameKey()

  public void set( byte[] bytes, int offset, int length)
  {
    // The array is kept, not copied. Changing it, or calling set on a key held in a map, breaks
    // lookups.
    this.bytes = bytes;
    this.offset = offset;
    this.length = length;
  } // set()

  public void setString( String name)
  {
    try
    {
      byte[] b = name.getBytes( "UTF-8");
      set( b, 0, b.length);
    }
    catch( UnsupportedEncodingException e) { }
  } // setString()

  public byte[] getBytes()
  {
    return bytes;
  } // getBytes()

  public int getOffset()
  {
    return offset;
  } // getOffset()

  public int getLength()
  {
    return length;
  } // getLength()

  /**
   *  True when the NUL-terminated name at pos in buffer equals this key.
   */
  final boolean matches( byte[] buffer, int pos)
  {
    for( int i = 0; i < length; i++)
      if( buffer[ pos + i] != bytes[ offset + i])
        return false;
    // The byte after the name must be NUL, so a longer name that starts with this key does not
    // match. The buffer must reach pos + length.
    return 0 == buffer[ pos + length];
  } // matches()

  @Override
  public int hashCode()
  {
    // Same rule as Arrays.hashCode over the range. For example, the single byte 0x61 gives 31 + 97
    // = 128.
    int h = 1;
    for( int i = 0; i < length; i++)
      h = 31 * h + bytes[ offset + i];
    return h;
  } // hashCode()

  @Override
  public boolean equals( Object o)
  {
    if( !( o instanceof NameKey))
      return false;
    NameKey k = (NameKey)o;
    if( k.length != length)
      return false;
    for( int i = 0; i < length; i++)
      if( bytes[ offset + i] != k.bytes[ k.offset + i])
        return false;
    return true;
  } // equals()

  @Override
  public String toString()
  {
    try
    {
      return new String( bytes, offset, length, "UTF-8");
    }
    catch( UnsupportedEncodingException e)
    {
      return "";
    }
  } // toString()
} // NameKey
