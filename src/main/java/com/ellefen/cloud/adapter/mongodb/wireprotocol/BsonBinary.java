package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON binary (type 0x05): int32 length, subtype 0 (generic), the bytes.
 *  A null array is written as empty binary data.
 */
public class BsonBinary extends BsonElement
{
  final byte[] data;

  public BsonBinary( String name, byte[] data)
  {
    super( 0x05, name);
    // Null becomes an empty array, so valueSize and writeValue never meet a null.
    this.data = ( null == data) ? new byte[ 0] : data;
  } // BsonBinary()

  @Override
  int valueSize()
  {
    // For example, 3 data bytes give 4 (length) + 1 (subtype) + 3 = 8.
    return 4 + 1 + data.length;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeInt( data.length);
    output.writeByte( (byte)0x0);
    output.writeBytes( data, data.length);
  } // writeValue()
} // BsonBinary
