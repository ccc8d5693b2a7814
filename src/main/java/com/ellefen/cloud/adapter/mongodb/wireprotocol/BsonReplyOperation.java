package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoDBError;
import com.ellefen.cloud.adapter.mongodb.network.InputBuffer;
import com.ellefen.cloud.sql.CloudSQLException;

/**
 *  Reads the fields of an OP_REPLY that follow the message header:
 *  responseFlags, cursorID, startingFrom and numberReturned.
 */
public class BsonReplyOperation
{
  /** responseFlags bit 0: the getMore cursor id was not valid. */
  static final int CURSOR_NOT_FOUND = 1;
  /** responseFlags bit 1: the query failed; one document with $err follows. */
  static final int QUERY_FAILURE = 2;

  private static final byte[] errKey = { '$','e','r','r' };
  private static final byte[] codeKey = { 'c','o','d','e' };

  final InputBuffer input;
  final MongoDBError errors;
  int responseFlags;
  long cursorId;
  int startingFrom;

  public BsonReplyOperation( InputBuffer input, MongoDBError errors)
  {
    this.input = input;
    this.errors = errors;
  } // BsonReplyOperation()

  /**
   *  Reads the reply fields without looking at the flags.
   *  @return the number of documents in the reply
   */
  public int readReplyHeader() throws CloudSQLException
  {
    responseFlags = input.readInt32();
    cursorId = input.readInt64();
    startingFrom = input.readInt32();
    // numberReturned is the last reply field; the documents follow it in the stream.
    return input.readInt32();
  } // readReplyHeader()

  /**
   *  Reads the reply fields and raises the server's error for a failed query
   *  or an unknown cursor.
   *  @return the number of documents in the reply
   */
  public int readReply() throws CloudSQLException
  {
    int count = readReplyHeader();
    // Checked before CURSOR_NOT_FOUND, so a reply with both bits reports the query failure.
    if( 0 != ( responseFlags & QUERY_FAILURE))
    {
      String msg = "Query failure";
      int code = -1;
      // Without a document, the generic message and code -1 are used.
      if( 0 < count)
      {
        BsonReader reader = new BsonReader();
        // Only the first document is read for $err and code.
        reader.readFrom( input);
        byte[] b = reader.getBuffer();
        int[] span = reader.findSpan( errKey);
        // Only a string $err is used. The text skips the int32 length and drops it and the
        // trailing NUL; for example, "bad" has span[2] = 8, giving 3 bytes.
        if( null != span && 2 == b[ span[ 0]])
          msg = new String( b, span[ 1] + 4, span[ 2] - 5);
        span = reader.findSpan( codeKey);
        // code is read only when stored as int32; any other type leaves -1.
        if( null != span && 0x10 == b[ span[ 0]])
          code = BsonReader.readInt32( b, span[ 1]);
      }
      input.consume();
      throw errors.bsonError( msg, code);
    }
    if( 0 != ( responseFlags & CURSOR_NOT_FOUND))
    {
      input.consume();
      throw errors.bsonError( "Cursor not found on server.", -1);
    }
    return count;
  } // readReply()

  public long getCursorId()
  {
    return cursorId;
  } // getCursorId()
} // BsonReplyOperation
