/*
 * Builds a BSON document from an ordered list of elements and serializes it as an int32 total
 * length, each element in insertion order, and a trailing zero byte.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

import java.util.ArrayList;

/**
 *  Abstraction of a set of elements.
 */
public class BsonDocument
{
  static String revision = "$Revision: #1 $";

  /**
   * Cached encoded size; -1 marks it stale, and both the constructor and every add set it so.
   */
  int length;
  ArrayList<BsonElement> elements;

  public BsonDocument()
  {
    length = -1;
  } // BsonDocument()

  public int size()
  {
    if( 0 <= length)
      return length;
    return computeLength();
  } // size()

  final int computeLength()
  {
    // Four bytes for the length prefix plus the terminator, so an empty document is 5 bytes; two
    // elements of 7 and 9 bytes give 21.
    length = 4 + 1;
    if( null != elements)
      for( int i = 0; i < elements.size(); i++)
        length += elements.get( i).getSize();
    return length;
  } // computeLength()

  public void write( OutputBuffer output)
  {
    if( 0 > length)
      computeLength();
    output.writeInt( length);
    if( null != elements)
      for( int i = 0; i < elements.size(); i++)
        elements.get( i).writeTo( output);
    output.writeByte( (byte)0x0);
  } // write()

  public void add( BsonElement e)
  {
    if( null == elements)
      elements = new ArrayList<BsonElement>();
    elements.add( e);
    length = -1;
  } // add()

  public BsonElement getElement( String name)
  {
    if( null != elements)
    {
      for( BsonElement be : elements)
      {
        if( be.name.equals( name))
          return be;
      }
    }
    return null;
  } // getElement()
} // BsonDocument
