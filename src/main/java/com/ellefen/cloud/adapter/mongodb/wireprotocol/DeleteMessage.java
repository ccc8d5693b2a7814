/*
 * Turns buffered result rows into delete messages, one per row, each carrying the table's
 * qualified name and a document built from that row's column values. Callers pair computeSize with
 * writeTo for each row; writeTo advances documentIndex, so each pair covers the next row and
 * running past the last row goes out of bounds.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.ResultSetBuffer;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.mongodb.MetaObject;
import com.ellefen.cloud.adapter.mongodb.MongoColumn;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.sql.CloudSQLException;

import java.io.UnsupportedEncodingException;

/**
 *  OP_DELETE message with one document per buffered row.
 */
public class DeleteMessage extends WireValue
{
  static String revision = "$Revision: #2 $";

  BsonDocument[] documents;
  int documentIndex;

  private static int prefixLength = 4;

  public DeleteMessage()
  {
    // super.opCode holds the message type written after the size.
    super.opCode = 2006;
  } // DeleteMessage()

  public DeleteMessage( MongoDBSession mongodb
                               , ResultSetBuffer buffer)
  throws CloudSQLException
  {
    this();
    initDocuments( mongodb, buffer);
  } // DeleteMessage()

  final private void initDocuments( MongoDBSession mongodb
                                    , ResultSetBuffer buffer)
  throws CloudSQLException
  {
    // The qualified name of the source table; computeSize encodes it as UTF-8 into bytes, which
    // writeTo then sends.
    value = ((MetaObject)buffer.table.getSource()).getQualifiedName();
    documentIndex = 0;
    ColumnMetadata[] cols = buffer.columns;
    int ncols = cols.length;

    // Construct a document for each row in buffer.
    documents = new BsonDocument[ buffer.rows.length];
    for( int r = 0; r < buffer.rows.length; r++)
    {
      documents[ r] = new BsonDocument();
      Object[] row = buffer.rows[ r];
      // Each row value is paired with the column at the same position, so every row needs at least
      // ncols entries.
      for( int c = 0; c < ncols; c++)
      {
        documents[ r].add( createField( mongodb
                                        , (MongoColumn)( cols[ c].getNativeColumn())
                                        , row[ c]));
      }
    }
  } // initDocuments()

  @Override
  final int computeSize()
  {
    try
    {
      bytes = value.getBytes( "UTF-8");
    }
    catch( UnsupportedEncodingException e) { }
    // Counts prefixLength, the encoded name, its zero terminator and the 4-byte zero int, then the
    // current row's document; for a 4-byte name and an empty document that is 4 + 4 + 5 + 5 = 18.
    cachedSize = prefixLength + bytes.length + 5;
    cachedSize += documents[ documentIndex].size();
    return cachedSize;
  } // computeSize()

  @Override
  public void writeTo( OutputBuffer output)
  {
    output.writeInt( opCode);
    output.writeInt( typeCode);
    byte[] nameBuffer = bytes;
    output.writeBytes( nameBuffer, nameBuffer.length);
    output.writeByte( (byte)0x0);
    // Zero-filled int field.
    output.writeInt( 0x0);
    // Write the document body; the next row's message is measured anew.
    documents[ documentIndex++].write( output);
    cachedSize = -1;
  } // writeTo()
} // DeleteMessage
