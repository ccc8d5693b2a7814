/*
 * Drives UtilByteOrderedDataWriter over a data consumer. The first test does a stream write
 * through a socket consumer on a closed socket; the second does a length-prefixed reader write
 * that fails because the reader runs short. Both failures are UtilExceptions whose reason codes
 * the tests check, and the second test shows that a later write sends nothing left over from the
 * failed one.
 */
package com.ellefen.oursqlutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.StringReader;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** Byte-ordered writes to a data consumer. */
class UtilByteOrderedDataWriterTest
{
    @Test
    void streamWriteToAClosedSocketFails() throws Exception
    {
        Socket socket = new Socket();
        socket.close();
        UtilByteOrderedDataWriter writer = new UtilByteOrderedDataWriter(new UtilSocketDataConsumer(socket));
        UtilException failure = assertThrows(UtilException.class,
                () -> writer.writeStream(new ByteArrayInputStream(new byte[10]), 10));
        assertEquals(1018, failure.getReason());
    }

    @Test
    void anEncodedWriteAfterAFailedOneSendsOnlyItsOwnData() throws Exception
    {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Records every byte handed over; send does nothing and setPosition moves nothing, so sent
        // holds exactly what the writer gave.
        UtilDataConsumer consumer = new UtilDataConsumer() {
            public void putByte(byte b) { sent.write(b); }
            public void putArrayOfBytes(byte[] buffer, int start, int len) { sent.write(buffer, start, len); }
            public void send() { }
            public int getPosition() { return sent.size(); }
            public void setPosition(int i) { }
        };
        UtilByteOrderedDataWriter writer = new UtilByteOrderedDataWriter(consumer, new UtilTransliteratorForUTF8());
        // The reader ends after 10000 of the 20000 chars promised.
        UtilException failure = assertThrows(UtilException.class,
                () -> writer.writeReaderWithLength32(new CharArrayReader(new char[10000]), 20000));
        assertEquals(1030, failure.getReason());
        // Clears the bytes of the failed write, so only the next write is counted.
        sent.reset();
        // A 4-byte length followed by the 3 UTF-8 bytes of abc; exactly 7 sent bytes prove nothing
        // from the failed write was added.
        assertEquals(4 + 3, writer.writeReaderWithLength32(new StringReader("abc"), 3));
        assertEquals(4 + 3, sent.size());
    }
}
