package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

import java.io.UnsupportedEncodingException;

/**
 *  One named BSON element: type byte, NUL-terminated name, then the value
 *  written by the subclass.
 */
public abstract class BsonElement extends WireValue
{
  String name;
  byte[] nameBytes;

  protected BsonElement( int type, String name)
  {
    this.typeCode = type;
    this.name = name;
    try
    {
      // Encoded once here; computeSize and writeTo both rely on these bytes.
      nameBytes = name.getBytes( "UTF-8");
    }
    catch( UnsupportedEncodingException e) { }
  } // BsonElement()

  /** The BSON type code. */
  public int getType()
  {
    return typeCode;
  } // getType()

  public String getName()
  {
    return name;
  } // getName()

  /**
   *  Size of the value alone, without the type byte and the name.
   */
  abstract int valueSize();

  abstract void writeValue( OutputBuffer output);

  @Override
  int computeSize()
  {
    // For example, name "ab" with an int32 gives 1 type + 2 name + 1 NUL + 4 = 8.
    return 1 + nameBytes.length + 1 + valueSize();
  } // computeSize()

  @Override
  public void writeTo( OutputBuffer output)
  {
    // The order must match computeSize: type byte, name, NUL, value. A NUL inside the name would
    // end it early for readers.
    output.writeByte( (byte)typeCode);
    output.writeBytes( nameBytes, nameBytes.length);
    output.writeByte( (byte)0x0);
    writeValue( output);
  } // writeTo()
} // BsonElement
