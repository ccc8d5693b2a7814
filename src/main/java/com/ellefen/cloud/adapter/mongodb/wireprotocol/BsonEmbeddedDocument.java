package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 *  Named embedded document (type 0x03): a BsonDocument written as the value
 *  of an element.
 */
public class BsonEmbeddedDocument extends BsonElement
{
  /**
   * Created up front so add works before any clear.
   */
  BsonDocument document = new BsonDocument();

  public BsonEmbeddedDocument( String name)
  {
    super( 0x03, name);
  } // BsonEmbeddedDocument()

  /**
   * For subclasses with another type byte, such as BsonArray.
   */
  BsonEmbeddedDocument( int type, String name)
  {
    super( type, name);
  } // BsonEmbeddedDocument()

  public void add( BsonElement e)
  {
    document.add( e);
  } // add()

  public void clear()
  {
    // A fresh document is swapped in instead of emptying the old one; elements added earlier are
    // not written.
    document = new BsonDocument();
  } // clear()

  @Override
  int valueSize()
  {
    return document.computeLength();
  } // valueSize()

  @Override
  void writeValue( OutputBuffer output)
  {
    document.write( output);
  } // writeValue()
} // BsonEmbeddedDocument
