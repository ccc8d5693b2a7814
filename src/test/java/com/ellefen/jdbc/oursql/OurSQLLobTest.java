/*
 * Round-trips large values through a LONGBLOB and a LONGTEXT column. They are written from an
 * InputStream and a Reader, then read back through Blob and Clob, using lengths, 1-based
 * positions, substrings and streams. A separate test reads a Clob's character stream after a skip.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** BLOB and TEXT values written from streams and read back as Blob and Clob. */
class OurSQLLobTest
{
    @Test
    void clobCharacterStreamSkipsAndReadsToTheEnd() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_lob_clob");
            s.executeUpdate("CREATE TABLE oursql_lob_clob (t LONGTEXT)");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO oursql_lob_clob VALUES (?)"))
            {
                insert.setString(1, "hello clob world");
                assertEquals(1, insert.executeUpdate());
            }
            try (ResultSet rs = s.executeQuery("SELECT t FROM oursql_lob_clob"))
            {
                assertTrue(rs.next());
                try (Reader in = rs.getClob(1).getCharacterStream())
                {
                    // "hello clob world" minus its first 6 characters ("hello ") leaves "clob
                    // world".
                    assertEquals(6, in.skip(6));
                    char[] rest = new char[100];
                    int n = 0;
                    // A single read may return fewer characters than asked for, so the offset n
                    // advances until read reports -1. The 100-character buffer is larger than the
                    // 10 characters left.
                    for (int r; (r = in.read(rest, n, rest.length - n)) != -1; )
                        n += r;
                    assertEquals("clob world", new String(rest, 0, n));
                }
            }
        }
    }

    @Test
    void writesStreamsAndReadsBlobAndClob() throws Exception
    {
        byte[] bytes = new byte[100000];
        // Casting i to byte makes the values run 0..127, then -128..-1, repeating every 256 bytes,
        // so each byte is predictable from its index.
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) i;
        // The é is one char but two bytes in UTF-8, so char counts and byte counts differ for this
        // text.
        String text = "h\u00e9llo clob world";
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_lob");
            s.executeUpdate("CREATE TABLE oursql_lob (b LONGBLOB, t LONGTEXT)");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO oursql_lob VALUES (?, ?)"))
            {
                insert.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
                // The length given here is in characters (16), not encoded bytes.
                insert.setCharacterStream(2, new StringReader(text), text.length());
                assertEquals(1, insert.executeUpdate());
            }
            try (ResultSet rs = s.executeQuery("SELECT b, t FROM oursql_lob"))
            {
                assertTrue(rs.next());
                Blob blob = rs.getBlob(1);
                assertEquals(bytes.length, blob.length());
                // Blob positions are 1-based. The bytes 10, 11, 12 first appear at index 10, which
                // is position 11.
                assertEquals(11, blob.position(new byte[] { 10, 11, 12 }, 1));
                // Position 6 is index 5, and two bytes from there are 5 and 6.
                assertArrayEquals(new byte[] { 5, 6 }, blob.getBytes(6, 2));
                try (InputStream in = blob.getBinaryStream())
                {
                    assertArrayEquals(bytes, in.readAllBytes());
                }
                Clob clob = rs.getClob(2);
                assertEquals(text, clob.getSubString(1, (int) clob.length()));
                assertEquals(7, clob.position("clob", 1));
            }
        }
    }
}
