package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON null (type 0x0A): no value bytes.
 */
public class BsonNull extends BsonElement
{
  public BsonNull( String name)
  {
    super( 0x0A, name);
  } // BsonNull()

  @Override
  int valueSize()
  {
    // Only the type byte and the name are written; for example, name "x" takes 3 bytes.
    return 0;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output) { }
} // BsonNull
