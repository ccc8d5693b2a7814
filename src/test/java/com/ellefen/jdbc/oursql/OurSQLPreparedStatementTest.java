/*
 * Inserts one row that sets every column through a typed setter, reads it back through the
 * matching getter, and checks the generated key. It then batches three inserts and checks both the
 * counts and the stored rows. Finally it stores a zero DATETIME and expects it to read as null
 * from both a plain and a prepared query. All steps share one connection and the table created at
 * the start.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** Parameters of each type, batches and generated keys. */
class OurSQLPreparedStatementTest
{
    @Test
    void bindsEveryTypeBatchesAndReturnsKeys() throws Exception
    {
        // Long enough to be sent as long data, whose chunks must not split the surrogate pairs.
        String longText = "0123456789a\uD83D\uDE00".repeat(400);
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_prepared");
            // utf8mb4 is needed for the four-byte emoji in longText. DATETIME(6) keeps the
            // microseconds of the timestamp parameter.
            s.executeUpdate("CREATE TABLE oursql_prepared (id INT AUTO_INCREMENT PRIMARY KEY, bo BOOLEAN, ti TINYINT, si SMALLINT,"
                    + " i INT, bi BIGINT, dc DECIMAL(12,3), fl FLOAT, db DOUBLE, vc TEXT, d DATE, t TIME,"
                    + " ts DATETIME(6), vb VARBINARY(8), nul VARCHAR(5)) CHARACTER SET utf8mb4");
            // RETURN_GENERATED_KEYS is what makes getGeneratedKeys return the AUTO_INCREMENT id
            // after the insert.
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO oursql_prepared (bo, ti, si, i, bi, dc, fl, db, vc,"
                    + " d, t, ts, vb, nul) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS))
            {
                insert.setBoolean(1, true);
                insert.setByte(2, (byte) -5);
                insert.setShort(3, (short) 1234);
                insert.setInt(4, -123456);
                // 1L << 40 is 1099511627776, beyond int range, so it exercises BIGINT.
                insert.setLong(5, 1L << 40);
                insert.setBigDecimal(6, new BigDecimal("-98765.432"));
                insert.setFloat(7, 0.5f);
                insert.setDouble(8, 1e100);
                // Each repeat is 13 UTF-16 chars (10 digits, an a and a surrogate pair), so the
                // text is 5,200 chars.
                insert.setString(9, longText);
                insert.setDate(10, Date.valueOf("1999-12-31"));
                insert.setTime(11, Time.valueOf("23:59:58"));
                insert.setTimestamp(12, Timestamp.valueOf("2001-02-03 04:05:06.123456"));
                insert.setBytes(13, new byte[] { 9, 0, -1 });
                // The NULL bound here must come back as null at column 14.
                insert.setNull(14, Types.VARCHAR);
                assertEquals(1, insert.executeUpdate());
                try (ResultSet keys = insert.getGeneratedKeys())
                {
                    assertTrue(keys.next());
                    assertTrue(keys.getLong(1) > 0);
                }
            }
            try (PreparedStatement select = connection.prepareStatement("SELECT bo, ti, si, i, bi, dc, fl, db, vc, d, t, ts, vb, nul"
                    + " FROM oursql_prepared WHERE i = ? AND vc LIKE ?"))
            {
                select.setInt(1, -123456);
                // Both conditions are bound: i picks the first row, and "0123%" matches the start
                // of longText.
                select.setString(2, "0123%");
                try (ResultSet rs = select.executeQuery())
                {
                    assertTrue(rs.next());
                    assertTrue(rs.getBoolean(1));
                    assertEquals(-5, rs.getByte(2));
                    assertEquals(1234, rs.getShort(3));
                    assertEquals(-123456, rs.getInt(4));
                    assertEquals(1L << 40, rs.getLong(5));
                    // BigDecimal equality includes scale, so the value must come back with exactly
                    // three decimals, as DECIMAL(12,3) stores it.
                    assertEquals(new BigDecimal("-98765.432"), rs.getBigDecimal(6));
                    assertEquals(0.5f, rs.getFloat(7));
                    assertEquals(1e100, rs.getDouble(8));
                    assertEquals(longText, rs.getString(9));
                    assertEquals(Date.valueOf("1999-12-31"), rs.getDate(10));
                    assertEquals(Time.valueOf("23:59:58"), rs.getTime(11));
                    assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.123456"), rs.getTimestamp(12));
                    assertArrayEquals(new byte[] { 9, 0, -1 }, rs.getBytes(13));
                    assertNull(rs.getString(14));
                    assertFalse(rs.next());
                }
            }
            try (PreparedStatement batch = connection.prepareStatement("INSERT INTO oursql_prepared (i, vc) VALUES (?, ?)"))
            {
                for (int i = 0; i < 3; i++)
                {
                    batch.setInt(1, i);
                    batch.setString(2, "row" + i);
                    batch.addBatch();
                }
                // executeBatch returns one update count per addBatch, each 1 for a single-row
                // insert.
                assertArrayEquals(new int[] { 1, 1, 1 }, batch.executeBatch());
            }
            try (ResultSet rs = s.executeQuery("SELECT COUNT(*), MAX(vc) FROM oursql_prepared WHERE vc LIKE 'row%'"))
            {
                assertTrue(rs.next());
                assertEquals(3, rs.getInt(1));
                // The first row's vc starts with "0123", so only the three batch rows match. MAX
                // compares strings, giving row2.
                assertEquals("row2", rs.getString(2));
            }
            // A zero date reads as null through the text and the binary encoding.
            s.executeUpdate("INSERT INTO oursql_prepared (i, ts) VALUES (7, '0000-00-00 00:00:00')");
            try (ResultSet rs = s.executeQuery("SELECT ts FROM oursql_prepared WHERE i = 7"))
            {
                assertTrue(rs.next());
                assertNull(rs.getTimestamp(1));
            }
            try (PreparedStatement select = connection.prepareStatement("SELECT ts, i FROM oursql_prepared WHERE i = ?"))
            {
                select.setInt(1, 7);
                try (ResultSet rs = select.executeQuery())
                {
                    assertTrue(rs.next());
                    assertNull(rs.getTimestamp(1));
                    // The column after the null timestamp still reads 7, so the null did not shift
                    // the decoding of the rest of the row.
                    assertEquals(7, rs.getInt(2));
                }
            }
        }
    }
}
