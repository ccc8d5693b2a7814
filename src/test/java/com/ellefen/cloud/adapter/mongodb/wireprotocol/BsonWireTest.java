/*
 * Round-trips a document holding each element type the adapter writes through an OutputBuffer
 * subclass, then walks and searches the bytes with BsonReader by flat name and by dotted path. A
 * hand-built reply, made of the header, the reply fields and the documents, goes through
 * StreamInputBuffer.verifyHeader and then BsonReplyOperation. It covers the cursor id, a failure
 * reply turned into an exception, and a reply to a different request. A ScramAuthenticator fed a
 * fixed nonce is checked against a complete client and server exchange, including rejected server
 * answers.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import static org.junit.jupiter.api.Assertions.*;

import com.ellefen.cloud.adapter.mongodb.BsonToStringAccessor;
import com.ellefen.cloud.adapter.mongodb.MongoDBError;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.adapter.mongodb.network.StreamInputBuffer;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.cloud.sql.DriverException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** BSON written by the adapter's elements and read back by BsonReader; reply parsing; SCRAM. */
public class BsonWireTest {

  /** Exposes the bytes an OutputBuffer holds. */
  static class Bytes extends OutputBuffer {
    Bytes() { super(null, 1); }
    /**
     * Copies only up to position, so unused capacity past the last written byte never reaches the
     * assertions.
     */
    byte[] get() { return Arrays.copyOf(buffer, position); }
  }

  /**
   * Serializes a document with its own write and returns exactly the bytes written; the tests
   * compare against this.
   */
  static byte[] bytes(BsonDocument d) {
    Bytes out = new Bytes();
    d.write(out);
    return out.get();
  }

  @Test
  void everyElementTypeRoundTrips() {
    BsonDocument d = new BsonDocument();
    d.add(new BsonString("s", "h\u00e9llo"));
    d.add(new BsonDouble("d", 2.5));
    d.add(new BsonInt32("i", -7));
    d.add(new BsonInt64("l", 1L << 40));
    d.add(new BsonBoolean("b", (byte) 1));
    d.add(new BsonNull("z"));
    d.add(new BsonBinary("bin", new byte[] { 1, 2, 3 }));
    d.add(new BsonObjectId("_id", "0123456789abcdef01234567"));
    d.add(new BsonDateTime("t", 86400000L));
    BsonEmbeddedDocument addr = new BsonEmbeddedDocument("addr");
    addr.add(new BsonString("city", "Oslo"));
    d.add(addr);
    BsonArray tags = new BsonArray("tags");
    tags.add(new BsonInt32("0", 10));
    tags.add(new BsonInt32("1", 20));
    d.add(tags);

    byte[] b = bytes(d);
    // size() must predict the written length, and BSON stores that same total as the leading
    // int32, with a zero byte closing the document.
    assertEquals(b.length, d.size());
    assertEquals(b.length, BsonReader.readInt32(b, 0));
    assertEquals(0, b[b.length - 1]);

    BsonReader r = new BsonReader();
    // The document span starts at 0 and covers all b.length bytes; for elements the test reads
    // index 0 as the type byte position, index 1 as the value start and index 2 as the value
    // length.
    r.wrap(b, new int[] { 0, 0, b.length });
    int[] e = new int[3];
    StringBuilder types = new StringBuilder();
    while (r.next(e))
      types.append(b[e[0]]).append(',');
    // Type bytes in add order, in decimal as BSON numbers them: for example 16 and 18 for int32
    // and int64, 3 for the embedded document and 4 for the array.
    assertEquals("2,1,16,18,8,10,5,7,9,3,4,", types.toString());

    int[] s = r.findSpan("s".getBytes());
    // A string value is an int32 length, the UTF-8 bytes and a closing zero, so skipping 4 bytes
    // and taking the length minus 5 leaves just the text, where é takes two bytes.
    assertEquals("h\u00e9llo", new String(b, s[1] + 4, s[2] - 5, StandardCharsets.UTF_8));
    assertEquals(2.5, Double.longBitsToDouble(BsonReader.readInt64(b, r.findSpan("d".getBytes())[1])));
    assertEquals(-7, BsonReader.readInt32(b, r.findSpan("i".getBytes())[1]));
    assertEquals(1L << 40, BsonReader.readInt64(b, r.findSpan("l".getBytes())[1]));
    int[] bin = r.findSpan("bin".getBytes());
    // Binary data starts with an int32 length and a subtype byte, so +4+1 reaches the payload and
    // +2 picks its third byte, 3.
    assertEquals(3, b[bin[1] + 4 + 1 + 2]);
    // The 24 hex digits become 12 bytes; byte 7 comes from the digit pair ef.
    assertEquals((byte) 0xef, b[r.findSpan("_id".getBytes())[1] + 7]);
    assertNull(r.findSpan("nope".getBytes()));

    // A dotted name descends into the embedded document; the NameKey covers bytes 0 to 9 of the
    // name.
    int[] city = r.locate(new NameKey("addr.city".getBytes(), 0, 9), null);
    assertEquals("Oslo", new String(b, city[1] + 4, city[2] - 5, StandardCharsets.UTF_8));
    // Array members are named by index, so tags.1 is the second value, 20.
    int[] second = r.locate(new NameKey("tags.1".getBytes(), 0, 6), null);
    assertEquals(20, BsonReader.readInt32(b, second[1]));
    // A path through a string value has nothing to descend into and yields null.
    assertNull(r.locate(new NameKey("s.x".getBytes(), 0, 3), null));
  }

  @Test
  void aLargeDoubleIsRenderedAsTextWithItsWholeExponent() {
    BsonDocument d = new BsonDocument();
    d.add(new BsonDouble("d", 1e10));
    byte[] b = bytes(d);
    BsonReader r = new BsonReader();
    r.wrap(b, new int[] { 0, 0, b.length });
    // 1e10 must come out with its full exponent, 1.0E10, as Double.toString writes it.
    assertEquals("1.0E10", BsonToStringAccessor.nativeDoubleToString(b, r.findSpan("d".getBytes())));
  }

  /** A reply: header, flags, cursor id, starting from, count, then the documents. */
  static StreamInputBuffer reply(int responseTo, int flags, long cursorId, BsonDocument... docs) throws Exception {
    Bytes out = new Bytes();
    // 16 header bytes plus 20 for flags (4), cursor id (8), starting position (4) and document
    // count (4).
    int length = 16 + 20;
    for (BsonDocument d : docs)
      length += d.size();
    out.writeInt(length);
    // Request id, then responseTo, which verifyHeader checks, then opcode 1, the opcode the wire
    // protocol gives a reply.
    out.writeInt(99);
    out.writeInt(responseTo);
    out.writeInt(1);
    out.writeInt(flags);
    out.writeLong(cursorId);
    out.writeInt(0);
    out.writeInt(docs.length);
    for (BsonDocument d : docs)
      d.write(out);
    byte[] b = out.get();
    StreamInputBuffer in = new StreamInputBuffer(null, 1);
    // Loads all b.length bytes, so the buffer reads them as if they came from a socket.
    in.readFromStream(new ByteArrayInputStream(b), b.length);
    return in;
  }

  @Test
  void replyHeaderCursorAndFailures() throws Exception {
    MongoDBError errors = new MongoDBError(Logger.getLogger("test"));
    BsonDocument doc = new BsonDocument();
    doc.add(new BsonString("x", "y"));
    StreamInputBuffer in = reply(7, 0, 42L, doc, doc);
    // Checks opcode 1 and that the reply answers request 7 before the body is parsed.
    in.verifyHeader(1, 7);
    BsonReplyOperation op = new BsonReplyOperation(in, errors);
    // readReply consumes the fields after the header, keeps the cursor id and returns the document
    // count, leaving the documents to BsonReader.
    assertEquals(2, op.readReply());
    assertEquals(42L, op.getCursorId());
    BsonReader r = new BsonReader();
    r.readFrom(in);
    // Each readFrom reads the next document; after the second call the buffer holds the last one,
    // identical to the serialized doc.
    r.readFrom(in);
    assertArrayEquals(bytes(doc), r.getBuffer());

    BsonDocument err = new BsonDocument();
    err.add(new BsonString("$err", "unknown operator: $bogus"));
    err.add(new BsonInt32("code", 2));
    // Flags 2 sets bit 1, which marks a query failure in replies; the $err text and code become
    // the exception message and error code.
    StreamInputBuffer failed = reply(8, 2, 0L, err);
    failed.verifyHeader(1, 8);
    CloudSQLException e = assertThrows(CloudSQLException.class, () -> new BsonReplyOperation(failed, errors).readReply());
    assertEquals("unknown operator: $bogus", e.getMessage());
    assertEquals(2, e.getErrorCode());

    StreamInputBuffer late = reply(8, 0, 0L);
    // The reply answers request 8, so expecting 9 fails before any body is read.
    assertThrows(DriverException.class, () -> late.verifyHeader(1, 9));
  }

  @Test
  void scramSha1ClientMatchesTheKnownExchange() {
    final byte[] nonce = Base64.getDecoder().decode("fyko+d2lbbFgONRv9qkxdawL");
    // Fills any requested nonce buffer with the fixed bytes, making the client nonce and every
    // later message deterministic.
    SecureRandom fixed = new SecureRandom() {
      @Override
      public void nextBytes(byte[] b) { System.arraycopy(nonce, 0, b, 0, b.length); }
    };
    ScramAuthenticator a = new ScramAuthenticator("user", "pencil", fixed);
    assertEquals("n,,n=user,r=fyko+d2lbbFgONRv9qkxdawL", new String(a.getClientFirstMessage(), StandardCharsets.UTF_8));
    // A server nonce that does not begin with the client's own nonce is rejected.
    assertTrue(a.parseServerFirst("r=someoneelse,s=rQ9ZY3MntBeuP3E1TDVC4w==,i=10000") < 0);
    assertEquals(0, a.parseServerFirst("r=fyko+d2lbbFgONRv9qkxdawLHo+Vgk7qvUOKUwuWLIWg4l/9SraGMHEE,s=rQ9ZY3MntBeuP3E1TDVC4w==,i=10000"));
    assertEquals("c=biws,r=fyko+d2lbbFgONRv9qkxdawLHo+Vgk7qvUOKUwuWLIWg4l/9SraGMHEE,p=MC2T8BvbmWRckDw8oWl5IVghwCY=",
        new String(a.getClientFinalMessage(), StandardCharsets.UTF_8));
    // A signature that differs only in its first characters is refused, and the client stays
    // unauthenticated.
    assertTrue(a.verifyServerFinal("v=AAAAI25JD1yNYZRMpZ4VHvhZ9e0=") < 0);
    assertFalse(a.isAuthenticated());
    assertEquals(0, a.verifyServerFinal("v=UMWeI25JD1yNYZRMpZ4VHvhZ9e0="));
    assertTrue(a.isAuthenticated());
  }
}
