package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON string (type 0x02): int32 length including the NUL, UTF-8 bytes, NUL.
 */
public class BsonString extends BsonElement
{
  public BsonString( String name, String text)
  {
    super( 0x02, name);
    // The text goes into the inherited value field, and getBytes supplies its encoded bytes.
    value = text;
  } // BsonString()

  @Override
  int valueSize()
  {
    // For example, "abc" gives 4 + 3 + 1 = 8, and the length field holds 4.
    return 4 + getBytes().length + 1;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    byte[] b = getBytes();
    output.writeInt( b.length + 1);
    output.writeBytes( b, b.length);
    output.writeByte( (byte)0x0);
  } // writeValue()
} // BsonString
