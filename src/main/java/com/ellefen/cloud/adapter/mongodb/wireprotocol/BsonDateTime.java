package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  BSON UTC datetime (type 0x09): milliseconds since the epoch as int64.
 */
public class BsonDateTime extends BsonElement
{
  final long millis;

  public BsonDateTime( String name, long millis)
  {
    super( 0x09, name);
    // Not range-checked; negative values are instants before the epoch.
    this.millis = millis;
  } // BsonDateTime()

  @Override
  int valueSize()
  {
    return 8;
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    output.writeLong( millis);
  } // writeValue()
} // BsonDateTime
