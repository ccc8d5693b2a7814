/*
 * Builds connection URLs whose primary host:port points at a port where no server listens. One
 * test lists the real server under AlternateServers and checks that the session really lands
 * there. The other test gives no alternate and expects a connection failure.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** An unreachable server makes the driver connect to the alternate server. */
class OurSQLFailoverTest
{
    /**
     * Binding to port 0 lets the system choose a free port. The socket is closed when the try
     * block ends, so the returned host:port should have no listener when the driver tries it.
     */
    private static String unreachableServer() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return OurSQLTestDatabase.setting("DB_HOST", "127.0.0.1") + ":" + socket.getLocalPort();
        }
    }

    @Test
    void connectsToTheAlternateServer() throws Exception
    {
        String server = OurSQLTestDatabase.setting("DB_HOST", "127.0.0.1") + ":" + OurSQLTestDatabase.setting("DB_PORT", "3306");
        // The real address in the URL is swapped for the dead one, the real address is appended as
        // the only alternate, and ConnectionRetryCount=0 is set.
        String url = OurSQLTestDatabase.url(OurSQLTestDatabase.setting("DB_PASSWORD", "backend"))
                .replace(server, unreachableServer()) + ";AlternateServers=(" + server + ");ConnectionRetryCount=0";
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery("SELECT @@port"))
        {
            rs.next();
            // @@port is the port of the server that actually answered, so matching DB_PORT shows
            // that the alternate was used.
            assertEquals(Integer.parseInt(OurSQLTestDatabase.setting("DB_PORT", "3306")), rs.getInt(1));
            // Falling back to the alternate leaves a warning on the connection.
            assertNotNull(connection.getWarnings());
        }
    }

    @Test
    void failsWithAConnectionErrorWhenNoServerAnswers() throws Exception
    {
        String server = OurSQLTestDatabase.setting("DB_HOST", "127.0.0.1") + ":" + OurSQLTestDatabase.setting("DB_PORT", "3306");
        String url = OurSQLTestDatabase.url("backend").replace(server, unreachableServer()) + ";ConnectionRetryCount=0";
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        // 08001 is the standard SQLSTATE for a client that could not establish a connection.
        assertEquals("08001", e.getSQLState());
    }
}
