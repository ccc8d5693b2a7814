/*
 * Turns every buffered row into an update request. The constructor builds, for each row, a
 * selector from the key columns and an update holding all the row's columns under $set. writeTo
 * sends only the row at documentIndex and then moves on to the next. computeSize reads the same
 * index, so it must run before writeTo for the row it measures.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.ResultSetBuffer;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.mongodb.MetaObject;
import com.ellefen.cloud.adapter.mongodb.MongoColumn;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.sql.CloudSQLException;

/**
 *  OP_UPDATE (2001): int32 0, cstring namespace, int32 flags, selector and
 *  update documents. Each buffered row is one message: its key values select
 *  the document and its values are set with $set. writeTo sends the rows in
 *  turn.
 */
public class UpdateMessage extends WireValue
{
  BsonDocument[] selectors;
  BsonDocument[] updates;
  int documentIndex;

  public UpdateMessage( MongoDBSession mongodb, ResultSetBuffer buffer)
  throws CloudSQLException
  {
    super.opCode = 2001;
    // The namespace written in each message is the qualified name of the table's source.
    value = ((MetaObject)buffer.table.getSource()).getQualifiedName();
    ColumnMetadata[] cols = buffer.columns;
    ColumnMetadata[] keys = buffer.keyColumns;
    selectors = new BsonDocument[ buffer.rows.length];
    updates = new BsonDocument[ buffer.rows.length];
    for( int r = 0; r < buffer.rows.length; r++)
    {
      selectors[ r] = new BsonDocument();
      // keyRows[r][k] lines up with keyColumns[k], as rows[r][c] lines up with columns[c].
      for( int k = 0; k < keys.length; k++)
        selectors[ r].add( createField( mongodb, (MongoColumn)keys[ k].getNativeColumn(), buffer.keyRows[ r][ k]));
      BsonEmbeddedDocument set = new BsonEmbeddedDocument( "$set");
      for( int c = 0; c < cols.length; c++)
        set.add( createField( mongodb, (MongoColumn)cols[ c].getNativeColumn(), buffer.rows[ r][ c]));
      updates[ r] = new BsonDocument();
      updates[ r].add( set);
    }
  } // UpdateMessage()

  @Override
  int computeSize()
  {
    // Counts the zero int32, the name, its NUL, the flags and both documents, but not the opcode;
    // a 10-byte name with documents of 20 and 30 bytes gives 4+10+1+4+20+30 = 69.
    return 4 + getBytes().length + 1 + 4 + selectors[ documentIndex].size() + updates[ documentIndex].size();
  } // computeSize()

  @Override
  public void writeTo( OutputBuffer output)
  {
    output.writeInt( opCode);
    output.writeInt( 0);
    byte[] name = getBytes();
    output.writeBytes( name, name.length);
    output.writeByte( (byte)0x0);
    // Flags of 0 ask for neither an upsert nor a multi-document update.
    output.writeInt( 0);
    selectors[ documentIndex].write( output);
    // The post-increment moves to the next row, so each call sends the next row; once every row is
    // sent, the index equals rows.length.
    updates[ documentIndex++].write( output);
  } // writeTo()
} // UpdateMessage
