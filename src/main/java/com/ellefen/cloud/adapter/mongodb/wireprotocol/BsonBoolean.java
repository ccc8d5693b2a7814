package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON boolean (type 0x08): one byte, 0 or 1.
 */
public class BsonBoolean extends BsonElement
{
  final byte flag;

  public BsonBoolean( String name, byte flag)
  {
    super( 0x08, name);
    // Written unchanged; callers must pass 0 or 1, because nothing here enforces it.
    this.flag = flag;
  } // BsonBoolean()

  @Override
  int valueSize()
  {
    return 1;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeByte( flag);
  } // writeValue()
} // BsonBoolean
