/*
 * Writes CSV text to a temporary file and reads it with BaseCsvDataReader, set to that file and an
 * empty configuration file name, on an OurSQL connection that has its exceptions object set. The
 * tests cover quoting, line endings, null fields, numeric conversion, the errors that malformed
 * rows raise, and the hex conversion used for bytes.
 */
package com.ellefen.jdbc.oursqlbase;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CSV parsing as bulk load reads a file without a configuration file (BaseCsvDataReader over
 * BaseCsvParser).
 */
class BaseCsvDataReaderTest
{
    @TempDir
    File dir;

    private BaseConnection connection;

    @BeforeEach
    void setUp() throws Exception
    {
        connection = BaseClassUtility.getConnection("OurSQL");
        // The reader reports errors through the connection's exceptions, so this must be set
        // before any reader opens.
        connection.exceptions = new BaseExceptions("OurSQL");
    }

    /** The rows of the CSV text, each field as text or "null". */
    private List<String> read(String csv) throws Exception
    {
        // Every call writes the same file name, replacing the text of the previous call within a
        // test.
        File file = new File(dir, "data.csv");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            w.write(csv);
        }
        BaseCsvDataReader reader = new BaseCsvDataReader(connection);
        reader.setBulkFile(file);
        reader.setBulkConfigFile("");
        List<String> rows = new ArrayList<>();
        try {
            // open comes after both file settings; close in finally runs even when a malformed row
            // throws in the middle of reading.
            reader.open();
            while (reader.read()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < reader.getFieldCount(); i++) {
                    // Each field is copied into a fresh 100-char buffer, so at most 100 chars are
                    // read per field; getChars returns how many it copied.
                    char[] buf = new char[100];
                    row.append('[').append(reader.isDBNull(i) ? "null" : new String(buf, 0, (int) reader.getChars(i, 0, buf, 0, 100))).append(']');
                }
                rows.add(row.toString());
            }
        } finally {
            reader.close();
        }
        return rows;
    }

    @Test
    void quotedFieldsKeepDelimitersQuotesAndLineBreaksAndEmptyFieldsAreNull() throws Exception
    {
        // Doubled quotes inside a quoted field become one quote, and commas and a line break
        // inside quotes stay in the field; the empty second field of row 2 reads as null.
        assertEquals(List.of("[1][a, \"quoted\" b][2.5]", "[2][null][multi\nline]", "[3][plain][-1e3]"),
            read("1,\"a, \"\"quoted\"\" b\",2.5\n2,,\"multi\nline\"\n3,plain,-1e3\n"));
        // CRLF endings split rows the same way LF does.
        assertEquals(List.of("[a][b]", "[c][d]"), read("a,b\r\nc,d\r\n"));
    }

    @Test
    void numericTextConvertsWithSignsExponentsAndInfinities() throws Exception
    {
        File file = new File(dir, "numbers.csv");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            w.write("-Infinity,Infinity,1e5,+2.5,2e3,40000000000000000000000000000\n");
        }
        BaseCsvDataReader reader = new BaseCsvDataReader(connection);
        reader.setBulkFile(file);
        reader.setBulkConfigFile("");
        try {
            reader.open();
            assertTrue(reader.read());
            // The texts -Infinity and Infinity convert to the double infinities, and 1e5 converts
            // to 100000.0.
            assertEquals(Double.NEGATIVE_INFINITY, reader.getDouble(0));
            assertEquals(Double.POSITIVE_INFINITY, reader.getDouble(1));
            assertEquals(100000.0, reader.getDouble(2));
            // compareTo ignores scale, so 2e3 equals 2000 whatever scale the reader gives it; the
            // 29-digit value is too large for a long and must still come back exact.
            assertEquals(0, new BigDecimal("2.5").compareTo(reader.getDecimal(3)));
            assertEquals(0, new BigDecimal("2000").compareTo(reader.getDecimal(4)));
            assertEquals(0, new BigDecimal("40000000000000000000000000000").compareTo(reader.getDecimal(5)));
            // Past the last row there is no current row to read from.
            assertFalse(reader.read());
            assertThrows(SQLException.class, () -> reader.getDouble(2));
        } finally {
            reader.close();
        }
    }

    @Test
    void malformedRowsAreReportedWithTheirPosition() throws Exception
    {
        // Row 1 sets the field count at 3; row 2, with 2 fields, fails, and the message names the
        // row.
        SQLException ragged = assertThrows(SQLException.class, () -> read("1,2,3\n4,5\n"));
        assertTrue(ragged.getMessage().contains("row 2: expected 3, found 2"), ragged.getMessage());
        // The quote opened in row 2 never closes before the file ends.
        SQLException open = assertThrows(SQLException.class, () -> read("1,2\n3,\"open\n"));
        assertTrue(open.getMessage().contains("Unexpected end of the CSV file"), open.getMessage());
        // Text after a closing quote and before the comma is a syntax error.
        SQLException junk = assertThrows(SQLException.class, () -> read("1,\"a\"x,2\n"));
        assertTrue(junk.getMessage().contains("syntax error at the end of column"), junk.getMessage());
    }

    @Test
    void bytesConvertedToHexReadBackAsTheSameBytes() throws Exception
    {
        byte[] bytes = { 0x0A, (byte) 0xFF, 0x10 };
        // Converts the bytes to hex and back; 0xFF checks that the high bit survives.
        String hex = BaseCsvDataConvert.convertBytesToHex(bytes, 0, bytes.length);
        assertArrayEquals(bytes, BaseCsvDataConvert.convertHexToBytes(hex.toCharArray(), 0, hex.length()));
    }
}
