/*
 * Test helper that writes an OP_INSERT message straight onto a MongoConnection's writer, and
 * builds sample BSON documents to insert. The insert is an anonymous WireValue. Its body is a zero
 * flags word, the namespace bytes ended by a zero byte, and each document. insert frames that body
 * with request id 1 and response-to -1.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;

/**
 * Test input: sends documents to the stand-in in an OP_INSERT built from the adapter's BSON
 * classes.
 */
public class StandInData {

  public static void insert(MongoConnection connection, String namespace, final BsonDocument... documents) throws Exception {
    WireValue insert = new WireValue() {
      {
        opCode = 2002;
        value = namespace;
      }

      @Override
      int computeSize() {
        // The 4 counts the flags word; the opcode belongs to the 16-byte header. With 8 namespace
        // bytes and one 100-byte document this gives 113.
        int length = 4 + getBytes().length + 1;
        for (BsonDocument d : documents)
          length += d.size();
        return length;
      }

      @Override
      public void writeTo(OutputBuffer output) {
        output.writeInt(opCode);
        output.writeInt(0);
        output.writeBytes(getBytes(), getBytes().length);
        output.writeByte((byte) 0);
        for (BsonDocument d : documents)
          d.write(output);
      }
    };
    OutputBuffer writer = connection.getWriter();
    // The length passed on is the 16-byte header plus the body size.
    writer.startMessage(16 + insert.getSize());
    writer.writeInt(1);
    writer.writeInt(-1);
    insert.writeTo(writer);
    writer.flush();
  }

  /** An item: {n, name, price, when, ok2, addr: {city}, tags: [..]}. */
  public static BsonDocument item(int n) {
    BsonDocument d = new BsonDocument();
    d.add(new BsonInt32("n", n));
    d.add(new BsonString("name", "item" + n));
    d.add(new BsonDouble("price", 1.5 * n));
    d.add(new BsonDateTime("when", 86400000L * n));
    // ok2 is 1 for odd n and 0 for even n; when is n days after the epoch, in milliseconds.
    d.add(new BsonBoolean("ok2", (byte) (n % 2)));
    BsonEmbeddedDocument addr = new BsonEmbeddedDocument("addr");
    addr.add(new BsonString("city", "C" + n));
    d.add(addr);
    BsonArray tags = new BsonArray("tags");
    // Array elements are keyed "0" and "1", as BSON arrays require.
    tags.add(new BsonString("0", "t" + n));
    tags.add(new BsonString("1", "u"));
    d.add(tags);
    return d;
  }
}
