package com.ellefen.oursqlutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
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
}
