/*
 * Lookup tables for BSON element type bytes. A wire byte maps to a name through typeNames and to a
 * dense index 0 to 20 through typeCodes, typeBytes turns that index back into the wire byte, and
 * typeCodeMap turns a name into the wire byte value. The two key types sit outside the 0x01-0x12
 * run, MINKEY at 0xFF and MAXKEY at 0x7F, which is why the byte-indexed arrays have 256 slots.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import java.util.HashMap;

/**
 *  BSON type information. Extended to 0xFF to accommodate
 *  MIN/MAX KEY.
 */
public class BsonTypes
{
  static String revision = "$Revision: #1 $";

  /**
   * Indexed by unsigned type byte; slots with no listed type stay null.
   */
  private static final String[] typeNames;
  /**
   * Maps an unsigned type byte to its dense index; for unlisted bytes the slot is 0, the same as
   * UNKNOWN.
   */
  public static final int[] typeCodes;
  /**
   * Inverse of typeCodes: typeBytes[typeCodes[b]] == b for each listed byte, e.g. typeCodes[0x7F]
   * is 20 and typeBytes[20] is 0x7F.
   */
  public static final byte[] typeBytes;
  /**
   * Values are wire byte values, not typeCodes indices: MINKEY maps to 255 while typeCodes[0xFF]
   * is 19.
   */
  public static final HashMap<String, Integer> typeCodeMap = new HashMap<String,Integer>();

  static
  {
    typeNames = new String[ 256];
    typeNames[ 0x00] = "UNKNOWN";
    typeNames[ 0x01] = "DOUBLE";
    typeNames[ 0x02] = "STRING";
    typeNames[ 0x03] = "OBJECT";
    typeNames[ 0x04] = "ARRAY";
    typeNames[ 0x05] = "BINDATA";
    typeNames[ 0x06] = "UNDEFINED";
    typeNames[ 0x07] = "OBJECTID";
    typeNames[ 0x08] = "BOOLEAN";
    typeNames[ 0x09] = "DATE";
    typeNames[ 0x0A] = "NULL";
    typeNames[ 0x0B] = "REGEX";
    typeNames[ 0x0C] = "DBPOINTER";
    typeNames[ 0x0D] = "JAVASCRIPT";
    typeNames[ 0x0E] = "SYMBOL";
    typeNames[ 0x0F] = "JAVASCRIPT_WITH_SCOPE";
    typeNames[ 0x10] = "INTEGER";
    typeNames[ 0x11] = "TIMESTAMP";
    typeNames[ 0x12] = "BIGINT";
    // Extended type codes.
    typeNames[ 0xFF] = "MINKEY";
    typeNames[ 0x7F] = "MAXKEY";

    typeCodes = new int[ 256];
    typeCodes[ 0x00] = 0;
    typeCodes[ 0x01] = 1;
    typeCodes[ 0x02] = 2;
    typeCodes[ 0x03] = 3;
    typeCodes[ 0x04] = 4;
    typeCodes[ 0x05] = 5;
    typeCodes[ 0x06] = 6;
    typeCodes[ 0x07] = 7;
    typeCodes[ 0x08] = 8;
    typeCodes[ 0x09] = 9;
    typeCodes[ 0x0A] = 10;
    typeCodes[ 0x0B] = 11;
    typeCodes[ 0x0C] = 12;
    typeCodes[ 0x0D] = 13;
    typeCodes[ 0x0E] = 14;
    typeCodes[ 0x0F] = 15;
    typeCodes[ 0x10] = 16;
    typeCodes[ 0x11] = 17;
    typeCodes[ 0x12] = 18;
    // Extended type codes.
    typeCodes[ 0xFF] = 19;
    typeCodes[ 0x7F] = 20;

    typeBytes = new byte[ 21];
    typeBytes[  0] = ( byte)0x00;
    typeBytes[  1] = ( byte)0x01;
    typeBytes[  2] = ( byte)0x02;
    typeBytes[  3] = ( byte)0x03;
    typeBytes[  4] = ( byte)0x04;
    typeBytes[  5] = ( byte)0x05;
    typeBytes[  6] = ( byte)0x06;
    typeBytes[  7] = ( byte)0x07;
    typeBytes[  8] = ( byte)0x08;
    typeBytes[  9] = ( byte)0x09;
    typeBytes[ 10] = ( byte)0x0A;
    typeBytes[ 11] = ( byte)0x0B;
    typeBytes[ 12] = ( byte)0x0C;
    typeBytes[ 13] = ( byte)0x0D;
    typeBytes[ 14] = ( byte)0x0E;
    typeBytes[ 15] = ( byte)0x0F;
    typeBytes[ 16] = ( byte)0x10;
    typeBytes[ 17] = ( byte)0x11;
    typeBytes[ 18] = ( byte)0x12;
    // Extended type codes.
    typeBytes[ 19] = ( byte)0xFF;
    typeBytes[ 20] = ( byte)0x7F;

    // Text name to code.
    typeCodeMap.put( "UNKNOWN", Integer.valueOf( 0x00));
    typeCodeMap.put( "DOUBLE", Integer.valueOf( 0x01));
    typeCodeMap.put( "STRING", Integer.valueOf( 0x02));
    typeCodeMap.put( "OBJECT", Integer.valueOf( 0x03));
    typeCodeMap.put( "ARRAY", Integer.valueOf( 0x04));
    typeCodeMap.put( "BINDATA", Integer.valueOf( 0x05));
    typeCodeMap.put( "UNDEFINED", Integer.valueOf( 0x06));
    typeCodeMap.put( "OBJECTID", Integer.valueOf( 0x07));
    typeCodeMap.put( "BOOLEAN", Integer.valueOf( 0x08));
    typeCodeMap.put( "DATE", Integer.valueOf( 0x09));
    typeCodeMap.put( "NULL", Integer.valueOf( 0x0A));
    typeCodeMap.put( "REGEX", Integer.valueOf( 0x0B));
    typeCodeMap.put( "DBPOINTER", Integer.valueOf( 0x0C));
    typeCodeMap.put( "JAVASCRIPT", Integer.valueOf( 0x0D));
    typeCodeMap.put( "SYMBOL", Integer.valueOf( 0x0E));
    typeCodeMap.put( "JAVASCRIPT_WITH_SCOPE", Integer.valueOf( 0x0F));
    typeCodeMap.put( "INTEGER", Integer.valueOf( 0x10));
    typeCodeMap.put( "TIMESTAMP", Integer.valueOf( 0x11));
    typeCodeMap.put( "BIGINT", Integer.valueOf( 0x12));
    // Extended type codes.
    typeCodeMap.put( "MINKEY", Integer.valueOf( 0xFF));
    typeCodeMap.put( "MAXKEY", Integer.valueOf( 0x7F));
  } // static

  public static final boolean isContainer( byte code)
  {
    // True only for embedded document (0x03) and array (0x04), the types whose value is itself a
    // BSON document.
    return (code == 0x03) || (code == 0x04);
  } // isContainer()

  public static final String typeName( byte val)
  {
    // Masking turns a negative byte into its unsigned index, so (byte)0xFF, which is -1, reads
    // slot 255 and yields MINKEY.
    return typeNames[ val & 0xFF];
  } // typeName()

  public static final int typeCode( String code)
  {
    // A name missing from the map gives null from get, and unboxing it throws
    // NullPointerException.
    return typeCodeMap.get( code).intValue();
  } // typeCode()
} // BsonTypes
