/*
 * Writes a named BSON int64 element: BsonElement writes the type byte and name, and this class
 * writes the eight value bytes.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON 64-bit integer (type 0x12).
 */
public class BsonInt64 extends BsonElement
{
  final long number;

  public BsonInt64( String name, long number)
  {
    super( 0x12, name);
    this.number = number;
  } // BsonInt64()

  @Override
  int valueSize()
  {
    // Counts only the value; computeSize adds the type byte, the name and its NUL.
    return 8;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeLong( number);
  } // writeValue()
} // BsonInt64
