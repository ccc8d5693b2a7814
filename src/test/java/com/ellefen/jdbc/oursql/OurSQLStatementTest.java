/*
 * Runs plain Statements on one connection per test. The tests cover DDL and update counts, a
 * getter for each column type, scrollable and updatable result sets, warnings and server errors, a
 * multi-statement string producing several results, and JDBC escapes that the driver must
 * translate before the server sees them.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/** DDL, update counts, getters for each column type, warnings, several results and JDBC escapes. */
class OurSQLStatementTest
{
    @Test
    void runsStatementsAndReadsEveryColumnType() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_statement");
            s.executeUpdate("CREATE TABLE oursql_statement (id INT AUTO_INCREMENT PRIMARY KEY, ti TINYINT, si SMALLINT,"
                    + " bi BIGINT, dc DECIMAL(10,2), fl FLOAT, db DOUBLE, vc VARCHAR(20), tx TEXT, d DATE, t TIME,"
                    + " ts DATETIME, vb VARBINARY(8), nul INT)");
            // A multi-row INSERT reports one count for all rows it added: 2.
            assertEquals(2, s.executeUpdate("INSERT INTO oursql_statement (ti, si, bi, dc, fl, db, vc, tx, d, t, ts, vb) VALUES"
                    + " (-7, 300, 9000000000, 12345.67, 1.5, 2.25, 'h\u00e9llo', 'long text', '2024-02-29', '13:14:15',"
                    + " '2024-02-29 13:14:15', 0x0102FF),"
                    + " (1, 2, 3, 4, 5, 6, 'x', 'y', '2000-01-01', '00:00:01', '2000-01-01 00:00:00', 0x00)"));
            // Only the second row has ti = 1, so exactly one row changes.
            assertEquals(1, s.executeUpdate("UPDATE oursql_statement SET vc = 'z' WHERE ti = 1"));

            try (ResultSet rs = s.executeQuery("SELECT * FROM oursql_statement ORDER BY id"))
            {
                assertTrue(rs.next());
                assertEquals(-7, rs.getByte("ti"));
                assertEquals(300, rs.getShort("si"));
                assertEquals(9000000000L, rs.getLong("bi"));
                assertEquals(new BigDecimal("12345.67"), rs.getBigDecimal("dc"));
                assertEquals(1.5f, rs.getFloat("fl"));
                assertEquals(2.25, rs.getDouble("db"));
                assertEquals("h\u00e9llo", rs.getString("vc"));
                assertEquals("long text", rs.getString("tx"));
                assertEquals(Date.valueOf("2024-02-29"), rs.getDate("d"));
                assertEquals(Time.valueOf("13:14:15"), rs.getTime("t"));
                assertEquals(Timestamp.valueOf("2024-02-29 13:14:15"), rs.getTimestamp("ts"));
                assertArrayEquals(new byte[] { 1, 2, (byte) 0xFF }, rs.getBytes("vb"));
                // getString on a SMALLINT gives the decimal text of the value.
                assertEquals("300", rs.getString("si"));
                // SQL NULL reads as 0 through getInt, and only wasNull tells it apart from a
                // stored 0. getObject returns null directly.
                assertEquals(0, rs.getInt("nul"));
                assertTrue(rs.wasNull());
                assertNull(rs.getObject("nul"));
                // id is column 1, so index 2 is ti, and it agrees with the by-name read.
                assertEquals(-7, rs.getInt(2));
                assertTrue(rs.next());
                assertEquals("z", rs.getString("vc"));
                assertFalse(rs.next());
            }
            // The delete count of 2 shows that the UPDATE changed a row rather than adding or
            // removing one.
            assertEquals(2, s.executeUpdate("DELETE FROM oursql_statement"));
        }
    }

    @Test
    void relativeStepsBeforeTheFirstRowWhenMovingPastIt() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect();
             Statement s = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
             ResultSet rs = s.executeQuery("SELECT 1 UNION ALL SELECT 2 UNION ALL SELECT 3 UNION ALL SELECT 4"))
        {
            // From row 2, moving back 3 rows would reach row -1. The cursor stops before the first
            // row and relative returns false, so the following next lands on row 1.
            assertTrue(rs.absolute(2));
            assertFalse(rs.relative(-3));
            assertTrue(rs.isBeforeFirst());
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    void deletesARowThatHasPendingUpdates() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_statement_del");
            s.executeUpdate("CREATE TABLE oursql_statement_del (id INT PRIMARY KEY, v VARCHAR(10))");
            s.executeUpdate("INSERT INTO oursql_statement_del VALUES (1, 'a'), (2, 'b')");
            try (Statement u = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = u.executeQuery("SELECT id, v FROM oursql_statement_del ORDER BY id"))
            {
                assertTrue(rs.next());
                // The update is left pending, never sent with updateRow, and deleteRow must still
                // remove the row.
                rs.updateString(2, "x");
                rs.deleteRow();
            }
            try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM oursql_statement_del"))
            {
                assertTrue(rs.next());
                // Of the two rows inserted, only row 2 remains.
                assertEquals(1, rs.getInt(1));
            }
        }
    }

    @Test
    void reportsWarningsAndServerErrors() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_statement_missing");
            // Dropping a missing table with IF EXISTS succeeds but leaves a note, 1051 (unknown
            // table), which surfaces as a warning on the statement.
            SQLWarning warning = s.getWarnings();
            assertNotNull(warning);
            assertEquals(1051, warning.getErrorCode());
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM oursql_statement_missing"));
            // 1146 with SQLSTATE 42S02 is the server's "table doesn't exist" error.
            assertEquals(1146, e.getErrorCode());
            assertEquals("42S02", e.getSQLState());
            // The connection stays usable after the error.
            try (ResultSet rs = s.executeQuery("SELECT 1"))
            {
                assertTrue(rs.next());
            }
        }
    }

    @Test
    void returnsSeveralResultsAndTranslatesEscapes() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            // The string holds three statements. execute returns true because the first result is
            // a row set.
            assertTrue(s.execute("SELECT 1; DO 0; SELECT 'two'"));
            try (ResultSet rs = s.getResultSet())
            {
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
            }
            // DO 0 produces no rows, so getMoreResults returns false and the result is an update
            // count of 0.
            assertFalse(s.getMoreResults());
            assertEquals(0, s.getUpdateCount());
            // The third statement, SELECT 'two', is a row set again.
            assertTrue(s.getMoreResults());
            try (ResultSet rs = s.getResultSet())
            {
                assertTrue(rs.next());
                assertEquals("two", rs.getString(1));
            }
            assertFalse(s.getMoreResults());
            // When the results run out, getMoreResults returns false and getUpdateCount returns
            // -1; this is how a caller knows to stop.
            assertEquals(-1, s.getUpdateCount());

            // Each escape is rewritten by the driver before sending: fn UCASE to an upper-case
            // function, d and ts to date and timestamp literals, fn CONVERT to a cast, and oj to a
            // plain outer join.
            try (ResultSet rs = s.executeQuery("SELECT {fn UCASE('abc')}, {d '2024-02-29'}, {ts '2024-02-29 10:11:12'},"
                    + " {fn CONVERT('42', INTEGER)}, (SELECT COUNT(*) FROM {oj (SELECT 1 AS a) x LEFT OUTER JOIN"
                    + " (SELECT 2 AS a) y ON x.a = y.a}), {fn CONVERT('2024-03-04', DATE)}"))
            {
                assertTrue(rs.next());
                assertEquals("ABC", rs.getString(1));
                assertEquals(Date.valueOf("2024-02-29"), rs.getDate(2));
                assertEquals(Timestamp.valueOf("2024-02-29 10:11:12"), rs.getTimestamp(3));
                assertEquals(42, rs.getInt(4));
                // The joined values 1 and 2 never match, but LEFT OUTER JOIN keeps the left row,
                // so the count is 1.
                assertEquals(1, rs.getInt(5));
                assertEquals(Date.valueOf("2024-03-04"), rs.getDate(6));
            }
        }
    }
}
