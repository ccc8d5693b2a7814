package com.ellefen.jdbcsnoop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The snoop trace of a socket: sent and received bytes in hex and ASCII, with the send stream's fixups. */
class SnoopSocketTest
{
    @TempDir
    Path dir;

    /** Sends the bytes over a SnoopSocket to an echo peer, reads them back, and returns the trace file. */
    private String trace(byte[] bytes, Properties props, boolean hidePassword) throws Exception
    {
        props.setProperty("DDTDBG.PROTOCOLTRACELOCATION", dir.toString() + "/");
        props.setProperty("DDTDBG.PROTOCOLTRACEPREFIX", "snoop");
        try (ServerSocket server = new ServerSocket(0))
        {
            Thread echo = new Thread(() -> {
                try (Socket peer = server.accept())
                {
                    peer.getOutputStream().write(peer.getInputStream().readNBytes(bytes.length));
                }
                catch (Exception e)
                {
                }
            });
            echo.start();
            SnoopSocket socket = new SnoopSocket(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), props);
            if (hidePassword)
            {
                socket.addTextToSendStream(0, "-- login --", true);
                socket.doNotLogBytesInSendStream(5, 6, "password hidden");
            }
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
            InputStream in = socket.getInputStream();
            assertEquals(bytes.length, in.readNBytes(bytes.length).length);
            socket.close();
            echo.join();
        }
        return Files.readString(dir.resolve("snoop_0.txt"), StandardCharsets.ISO_8859_1);
    }

    @Test
    void logsSentAndReceivedBytes() throws Exception
    {
        String log = trace("SELECT 1;\u0001".getBytes(StandardCharsets.ISO_8859_1), new Properties(), false);
        String[] lines = log.split("\\R");
        assertEquals("Send :", lines[0]);
        assertEquals("53 45 4C 45 43 54 20 31     SELECT 1", lines[1]);
        assertEquals("3B 01                       ;.", lines[2]);
        assertTrue(log.contains("Bytes Sent : 10"), log);
        assertTrue(log.contains("Receive :"), log);
        assertTrue(log.contains("Bytes Received : 10"), log);
    }

    @Test
    void fixupsHideBytesAndAddText() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("DDTDBG.PROTOCOLTRACEMAXLINE", "16");
        String log = trace("user=secret;db=x".getBytes(StandardCharsets.ISO_8859_1), props, true);
        log = log.substring(0, log.indexOf("Receive :"));
        assertTrue(log.contains("-- login --"), log);
        assertTrue(log.contains("password hidden"), log);
        assertFalse(log.contains("secret"), log);
        // The six hidden bytes are not counted among the bytes sent.
        assertTrue(log.contains("Bytes Sent : 10"), log);
    }
}
