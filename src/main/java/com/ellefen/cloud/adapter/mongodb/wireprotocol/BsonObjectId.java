package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON ObjectId (type 0x07): 12 bytes, given as 24 hex digits.
 */
public class BsonObjectId extends BsonElement
{
  final byte[] id = new byte[ 12];

  public BsonObjectId( String name, String hex)
  {
    super( 0x07, name);
    // hex must hold at least 24 hex digits. A shorter string throws
    // StringIndexOutOfBoundsException and a non-hex pair throws NumberFormatException; characters
    // past 24 are ignored.
    for( int i = 0; i < 12; i++)
      id[ i] = (byte)Integer.parseInt( hex.substring( 2 * i, 2 * i + 2), 16);
  } // BsonObjectId()

  @Override
  int valueSize()
  {
    return 12;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeBytes( id, 12);
  } // writeValue()
} // BsonObjectId
