/*
 * Opens a driver connection whose SpyAttributes property turns on call logging to a file in a
 * temporary directory, then reads the log after the connection is closed. One test runs a prepared
 * statement and expects each call, its parameter and its result in the log. The other queries a
 * missing table and expects the driver's error code both thrown to the caller and written to the
 * log.
 */
package com.ellefen.jdbcspyoursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A driver connection opened with SpyAttributes logs each JDBC call and its result to the log file. */
class SpyAttributesTest
{
    @TempDir
    Path dir;

    /**
     * A system property overrides the environment variable, and an empty or absent value yields
     * the default.
     */
    static String setting(String name, String defaultValue)
    {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    private Connection connect(Path log) throws SQLException
    {
        Properties info = new Properties();
        info.setProperty("User", setting("DB_USER", "backend"));
        info.setProperty("Password", setting("DB_PASSWORD", "backend"));
        // The parenthesized value carries its own semicolon-separated options: the log file and a
        // line limit of 200.
        info.setProperty("SpyAttributes", "(log=(file)" + log + ";linelimit=200)");
        return DriverManager.getConnection("jdbc:solsario:oursql://" + setting("DB_HOST", "127.0.0.1") + ":"
                + setting("DB_PORT", "3306") + ";DatabaseName=" + setting("DB_NAME", "backend"), info);
    }

    @Test
    void logsEveryCallAndItsResult() throws Exception
    {
        Path log = dir.resolve("spy.log");
        try (Connection con = connect(log))
        {
            // With SpyAttributes set, the connection returned by DriverManager is the spy's
            // wrapper, not the driver's own class.
            assertTrue(con instanceof SpyConnection);
            try (PreparedStatement ps = con.prepareStatement("SELECT ? + 1"))
            {
                ps.setInt(1, 41);
                try (ResultSet rs = ps.executeQuery())
                {
                    assertTrue(rs.next());
                    assertEquals(42, rs.getInt(1));
                }
            }
        }
        // The log is read only after the try block has closed the connection.
        String text = Files.readString(log);
        assertTrue(text.contains("Connection Options :"), text);
        assertTrue(text.contains(".prepareStatement(String sql)"), text);
        assertTrue(text.contains("sql = SELECT ? + 1"), text);
        assertTrue(text.contains(".setInt(int parameterIndex, int x)"), text);
        assertTrue(text.contains(".executeQuery()"), text);
        assertTrue(text.contains(".getInt(int columnIndex)"), text);
        assertTrue(text.contains("OK (42)"), text);
    }

    @Test
    void logsTheDriversErrorAndRethrowsIt() throws Exception
    {
        Path log = dir.resolve("error.log");
        try (Connection con = connect(log); Statement stmt = con.createStatement())
        {
            SQLException e = assertThrows(SQLException.class, () -> stmt.executeQuery("SELECT * FROM no_such_table_p5"));
            // The code thrown here and the logged ErrorCode=1146 are the same number, so the spy
            // rethrows the driver's error with its code unchanged.
            assertEquals(1146, e.getErrorCode());
        }
        String text = Files.readString(log);
        assertTrue(text.contains("sql = SELECT * FROM no_such_table_p5"), text);
        assertTrue(text.contains("ErrorCode=1146"), text);
    }
}
