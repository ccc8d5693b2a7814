/*
 * Declares the shared numeric constants for a packet-based wire protocol. They cover the packet
 * header and payload size limits, the marker bytes, the capability and status bit flags, the
 * command codes and the length-prefix markers. It holds no behaviour.
 */
package com.ellefen.jdbc.oursql.sio;

public interface ProtocolConstants
{
   public static final String footprint = "$Revision: #2 $";

   public static final int PACKET_HEADER_SIZE = 4;
   /**
    * 16777215 is 0xFFFFFF, the largest value that fits in three unsigned bytes.
    */
   public static final int MAX_PACKET_DATA_SIZE = 16777215;
   /**
    * A full packet is 4 + 16777215 = 16777219 bytes.
    */
   public static final int MAX_PACKET_SIZE = PACKET_HEADER_SIZE + MAX_PACKET_DATA_SIZE;

   /**
    * The byte cast is needed because 0xFF is outside the signed byte range; the result is -1, so
    * it matches a raw byte value, not an unsigned int.
    */
   public static final byte ERROR_INDICATOR = (byte) 0xFF;

   public static final byte END_OF_DATA_MAX_PACKET_SIZE = 0x08;
   public static final byte END_OF_DATA_INDICATOR = (byte) 0xFE;

   /**
    * Each capability is a distinct single bit, so flags combine with OR into one int mask, e.g.
    * CLIENT_LONG_PASSWORD | CLIENT_PROTOCOL_41 = 0x201.
    */
   public static final int CLIENT_LONG_PASSWORD = 0x00000001;
   public static final int CLIENT_FOUND_ROWS = 0x00000002;
   public static final int CLIENT_LONG_FLAG = 0x00000004;
   public static final int CLIENT_CONNECT_WITH_DB = 0x00000008;
   public static final int CLIENT_COMPRESS = 0x00000020;
   public static final int CLIENT_LOCAL_FILES = 0x00000080;
   public static final int CLIENT_PROTOCOL_41 = 0x00000200;
   public static final int CLIENT_INTERACTIVE = 0x00000400;
   public static final int CLIENT_SSL = 0x00000800;
   public static final int CLIENT_TRANSACTIONS = 0x00002000;
   public static final int CLIENT_RESERVED = 0x00004000;
   public static final int CLIENT_SECURE_CONNECTION = 0x00008000;
   public static final int CLIENT_MULTI_QUERIES = 0x00010000;
   public static final int CLIENT_MULTI_RESULTS = 0x00020000;

   /**
    * Status values are also single bits and are tested by masking one status int.
    */
   public static final int SERVER_STATUS_IN_TRANS = 0x0001;
   public static final int SERVER_STATUS_AUTOCOMMIT = 0x0002;
   public static final int SERVER_STATUS_MORE_RESULTS_EXISTS = 0x0008;
   public static final int SERVER_STATUS_QUERY_NO_GOOD_INDEX_USED = 0x0010;
   public static final int SERVER_STATUS_QUERY_NO_INDEX_USED = 0x0020;

   public static final byte COMMAND_QUIT = 0x01;
   public static final byte COMMAND_INIT_DB = 0x02;
   public static final byte COMMAND_EXECUTE = 0x03;
   public static final byte COMMAND_PREPARE = 0x16;
   public static final byte COMMAND_PREPARED_EXECUTE = 0x17;
   public static final byte COMMAND_LONG_DATA = 0x18;

   /**
    * These markers are ints 251 to 254, not bytes, so they match only against a byte already
    * widened as unsigned (b & 0xFF).
    */
   public static final int LENGTH_INDICATOR_TYPE1_NULL = 0xFB;
   public static final int LENGTH_INDICATOR_TYPE1_UINT16 = 0xFC;
   public static final int LENGTH_INDICATOR_TYPE1_UINT24 = 0xFD;
   public static final int LENGTH_INDICATOR_TYPE1_UINT64 = 0xFE;
   public static final int LENGTH_INDICATOR_TYPE2_UINT8 = 1;
   public static final int LENGTH_INDICATOR_TYPE2_UINT16 = 2;
   public static final int LENGTH_INDICATOR_TYPE2_UINT24 = 3;
   public static final int LENGTH_INDICATOR_TYPE2_UINT32 = 4;

   /**
    * -1 can never be a real length, so it can mark a null value.
    */
   public static final int NULL_LENGTH = -1;

   public static final int COLUMN_FLAG_AUTO_INCREMENT = 512;
}
