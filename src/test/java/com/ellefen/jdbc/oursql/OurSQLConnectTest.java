/*
 * Opens connections through DriverManager using settings from OurSQLTestDatabase, with DB_NAME and
 * DB_USER defaulting to backend. One test logs in and compares the server's view of database and
 * user with those settings. The other uses a wrong password and checks that the server's error
 * number, SQLSTATE and text reach the caller.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** DriverManager finds the driver through META-INF/services and logs in to the server. */
class OurSQLConnectTest
{
    @Test
    void connectsThroughDriverManager() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT DATABASE(), CURRENT_USER()"))
        {
            assertTrue(rs.next());
            assertEquals(OurSQLTestDatabase.setting("DB_NAME", "backend"), rs.getString(1));
            // CURRENT_USER() returns user@host, so only the part before the @ is compared with the
            // configured user.
            assertTrue(rs.getString(2).startsWith(OurSQLTestDatabase.setting("DB_USER", "backend") + "@"));
            // getCatalog must agree with the server's DATABASE() for the same session.
            assertEquals(OurSQLTestDatabase.setting("DB_NAME", "backend"), connection.getCatalog());
        }
    }

    @Test
    void wrongPasswordGivesTheServerError()
    {
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(OurSQLTestDatabase.url("not-the-password")));
        // 1045 with SQLSTATE 28000 is the server's access-denied error, which must come through
        // unchanged instead of as a generic driver failure.
        assertEquals(1045, e.getErrorCode());
        assertEquals("28000", e.getSQLState());
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
    }
}
