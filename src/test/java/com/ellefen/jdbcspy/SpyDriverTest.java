/*
 * Exercises the spy driver in three ways. It wraps a live driver URL and the test checks the call
 * log it writes. It passes on a login failure from the wrapped driver. Its main prints a jar
 * manifest. The spy URL puts the wrapped URL in braces after jdbc:spy: and names the log file with
 * log=(file). The manifest test builds a small jar in a temporary directory and appends it to
 * java.class.path, then restores that property and standard output afterwards.
 */
package com.ellefen.jdbcspy;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spy driver wraps another driver's URL and logs the calls; its main prints the spy jar's manifest. */
class SpyDriverTest
{
    @TempDir
    Path dir;

    /**
     * Reads a system property first, then the environment variable, and treats an empty value as
     * unset.
     */
    static String setting(String name, String defaultValue)
    {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    @Test
    void wrapsAnotherDriversUrlAndLogsTheCalls() throws Exception
    {
        Path log = dir.resolve("spy.log");
        String target = "jdbc:solsario:oursql://" + setting("DB_HOST", "127.0.0.1") + ":" + setting("DB_PORT", "3306")
                + ";DatabaseName=" + setting("DB_NAME", "backend") + ";User=" + setting("DB_USER", "backend")
                + ";Password=" + setting("DB_PASSWORD", "backend");
        // The log path follows (file) directly, with no separator between them.
        try (Connection con = DriverManager.getConnection("jdbc:spy:{" + target + "};log=(file)" + log);
             Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT 6 * 7"))
        {
            assertTrue(con instanceof SpyConnection);
            assertTrue(con.isValid(5));
            assertTrue(rs.next());
            // The value is not asserted here. The log below must record it as OK (42).
            rs.getInt(1);
        }
        String text = Files.readString(log);
        // The log names the class of the connection that the wrapped driver returned.
        assertTrue(text.contains("Connection accepted by class com.ellefen.jdbc.oursqlbase.BaseConnection"), text);
        assertTrue(text.contains(".executeQuery(String sql)"), text);
        assertTrue(text.contains("sql = SELECT 6 * 7"), text);
        assertTrue(text.contains(".getInt(int columnIndex)"), text);
        assertTrue(text.contains("OK (42)"), text);
        assertTrue(text.contains(".isValid(int timeout)"), text);
        assertTrue(text.contains("OK (true)"), text);
        assertTrue(text.contains(".close()"), text);
    }

    @Test
    void passesOnTheWrappedDriversConnectError() throws Exception
    {
        String target = "jdbc:solsario:oursql://" + setting("DB_HOST", "127.0.0.1") + ":" + setting("DB_PORT", "3306")
                + ";DatabaseName=" + setting("DB_NAME", "backend") + ";User=" + setting("DB_USER", "backend")
                + ";Password=wrong";
        // The exception from the wrapped driver reaches the caller, carrying the server's
        // access-denied message.
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:spy:{" + target + "};log=(file)" + dir.resolve("spy.log")));
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
    }

    @Test
    void mainPrintsTheManifestOfTheSpyJarOnTheClassPath() throws Exception
    {
        File jar = dir.resolve("spy.jar").toFile();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_TITLE, "Spy for JDBC test build");
        // The jar holds only the manifest, which is written when the stream is closed.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        String classPath = System.getProperty("java.class.path");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try
        {
            // Only the java.class.path property is changed, so main has to find the jar through
            // that property.
            System.setProperty("java.class.path", classPath + File.pathSeparator + jar);
            System.setOut(new PrintStream(printed, true));
            SpyDriver.main(new String[0]);
        }
        finally
        {
            // Both changes are undone in finally, so later tests see the original output and class
            // path even if main throws.
            System.setOut(out);
            System.setProperty("java.class.path", classPath);
        }
        assertTrue(printed.toString().contains("Implementation-Title: Spy for JDBC test build"), printed.toString());
    }
}
