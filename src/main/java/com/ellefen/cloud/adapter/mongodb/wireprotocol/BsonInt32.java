/*
 * Writes a named BSON int32 element: BsonElement writes the type byte and name, and this class
 * writes the four value bytes.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON 32-bit integer (type 0x10).
 */
public class BsonInt32 extends BsonElement
{
  final int number;

  public BsonInt32( String name, int number)
  {
    super( 0x10, name);
    this.number = number;
  } // BsonInt32()

  @Override
  int valueSize()
  {
    // Counts only the value; computeSize adds the type byte, the name and its NUL.
    return 4;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeInt( number);
  } // writeValue()
} // BsonInt32
