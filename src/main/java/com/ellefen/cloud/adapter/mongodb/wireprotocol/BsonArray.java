package com.ellefen.cloud.adapter.mongodb.wireprotocol;

/**
 *  BSON array (type 0x04): a document whose keys are "0", "1", ...; the
 *  callers name the members they add.
 */
public class BsonArray extends BsonEmbeddedDocument
{
  public BsonArray( String name)
  {
    // Uses the embedded-document encoding; only the type byte differs.
    super( 0x04, name);
  } // BsonArray()
} // BsonArray
