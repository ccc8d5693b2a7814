/*
 * Captures standard output while the driver's main runs, and checks the printed banner against a
 * pattern.
 */
package com.ellefen.jdbc.oursqlbase;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.oursql.OurSQLDriver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The driver's main prints its version, built from oursql.properties, base.properties and
 * util.properties.
 */
class BaseDriverInfoTest
{
    @Test
    void mainPrintsTheDriverVersion()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            OurSQLDriver.main(new String[0]);
        } finally {
            // Standard output is restored in finally, so a failure in main does not leave later
            // tests writing into the buffer.
            System.setOut(out);
        }
        String printed = buffer.toString();
        // (?s) lets the trailing .* run over further lines.
        assertTrue(printed.matches("(?s)\\[[^\\]]+\\]\\[OurSQL JDBC Driver\\]Driver version: 5\\.1\\.0\\.\\d+ \\(F\\d+\\.U\\d+\\).*"), printed);
    }
}
