package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON double (type 0x01): 8 bytes IEEE 754, little-endian.
 */
public class BsonDouble extends BsonElement
{
  final double number;

  public BsonDouble( String name, double number)
  {
    super( 0x01, name);
    this.number = number;
  } // BsonDouble()

  @Override
  int valueSize()
  {
    // Must stay equal to what writeDouble emits, because computeSize adds it to the element size.
    return 8;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeDouble( number);
  } // writeValue()
} // BsonDouble
