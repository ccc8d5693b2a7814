/*
 * Builds one OP_INSERT request from a ResultSetBuffer. The constructor turns each buffered row
 * into a BsonDocument with one element per column, made by createField from the column's
 * MongoColumn and the row's value. computeSize and writeTo then lay out the flags, the collection
 * name and the documents, in row order.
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
 *  OP_INSERT (2002): int32 flags, cstring namespace, one document per
 *  buffered row.
 */
public class InsertMessage extends WireValue
{
  BsonDocument[] documents;

  public InsertMessage( MongoDBSession mongodb, ResultSetBuffer buffer)
  throws CloudSQLException
  {
    super.opCode = 2002;
    // The table source's qualified name is kept as value, and writeTo writes getBytes() as the
    // namespace.
    value = ((MetaObject)buffer.table.getSource()).getQualifiedName();
    ColumnMetadata[] cols = buffer.columns;
    documents = new BsonDocument[ buffer.rows.length];
    for( int r = 0; r < buffer.rows.length; r++)
    {
      documents[ r] = new BsonDocument();
      for( int c = 0; c < cols.length; c++)
        documents[ r].add( createField( mongodb, (MongoColumn)cols[ c].getNativeColumn(), buffer.rows[ r][ c]));
    }
  } // InsertMessage()

  @Override
  int computeSize()
  {
    // Flags int32, name and NUL, then every document. Example: a 4-byte name and two 20-byte
    // documents give 4 + 4 + 1 + 40 = 49.
    int length = 4 + getBytes().length + 1;
    for( BsonDocument d : documents)
      length += d.size();
    return length;
  } // computeSize()

  @Override
  public void writeTo( OutputBuffer output)
  {
    output.writeInt( opCode);
    output.writeInt( 0);
    byte[] name = getBytes();
    output.writeBytes( name, name.length);
    output.writeByte( (byte)0x0);
    for( BsonDocument d : documents)
      d.write( output);
  } // writeTo()
} // InsertMessage
