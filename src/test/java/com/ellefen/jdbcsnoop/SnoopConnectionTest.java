/*
 * Opens a real driver connection with protocol tracing turned on through DDTDBG properties, runs
 * one query, and then reads the trace file the connection wrote into a temporary directory. The
 * file name is the prefix followed by _0.txt. The log must open with received data and must show
 * the query text among the sent bytes, as well as a received byte count.
 */
package com.ellefen.jdbcsnoop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A driver connection set to snoop writes its socket traffic to the snoop log. */
class SnoopConnectionTest
{
    @TempDir
    Path dir;

    /**
     * A system property overrides the environment variable of the same name. An absent or empty
     * value yields the default.
     */
    static String setting(String name, String defaultValue)
    {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    @Test
    void connectionWritesItsTrafficToTheSnoopLog() throws Exception
    {
        Properties info = new Properties();
        info.setProperty("User", setting("DB_USER", "backend"));
        info.setProperty("Password", setting("DB_PASSWORD", "backend"));
        info.setProperty("DDTDBG.PROTOCOLTRACEENABLE", "true");
        // The location ends with a separator; the file read below is this location plus the prefix
        // and _0.txt.
        info.setProperty("DDTDBG.PROTOCOLTRACELOCATION", dir.toString() + "/");
        info.setProperty("DDTDBG.PROTOCOLTRACEPREFIX", "conn");
        info.setProperty("DDTDBG.PROTOCOLTRACEMAXLINE", "64");
        try (Connection con = DriverManager.getConnection("jdbc:solsario:oursql://" + setting("DB_HOST", "127.0.0.1")
                + ":" + setting("DB_PORT", "3306") + ";DatabaseName=" + setting("DB_NAME", "backend"), info);
             Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT 'snoop-marker'"))
        {
            assertTrue(rs.next());
        }
        // ISO-8859-1 maps every byte to one char, so reading cannot fail on raw protocol bytes in
        // the trace.
        String log = Files.readString(dir.resolve("conn_0.txt"), StandardCharsets.ISO_8859_1);
        assertTrue(log.startsWith("Receive :"), log);
        assertTrue(log.contains("Send :"), log);
        assertTrue(log.contains("SELECT 'snoop-marker'"), log);
        assertTrue(log.contains("Bytes Received : "), log);
    }
}
