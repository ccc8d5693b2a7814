/*
 * Checks which UtilTransliterator GetNewTransliterator returns for a character set name and
 * properties. It also checks that text passes through encode, decode, the Reader and the UCS-2
 * byte stream unchanged. The JDK's own charsets produce the expected bytes. Input streams hand out
 * at most three bytes a read, so character boundaries fall inside reads.
 */
package com.ellefen.oursqlutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Character transliteration: the transliterator a character set name gets, and text through it. */
class UtilTransliteratorTest
{
    /**
     * The text mixes one-, two-, three- and four-byte UTF-8 characters, the last being a surrogate
     * pair, so every encoded length is exercised.
     */
    private static final String TEXT = "h\u00e9llo w\u00f6rld \u20ac \u65e5\u672c\u8a9e a\uD83D\uDE00b \u00ff\u0100 end";

    @Test
    void utf8NamesGetTheUtf8TransliteratorAndRoundTrip() throws Exception
    {
        for (String name : new String[] { "UTF8", "UTF-8" })
        {
            UtilTransliterator t = UtilTransliterator.GetNewTransliterator(name, new Properties());
            assertTrue(t instanceof UtilTransliteratorForUTF8, name);
            byte[] bytes = t.encode(TEXT);
            assertArrayEquals(TEXT.getBytes("UTF-8"), bytes);
            assertEquals(TEXT, t.decode(bytes, 0, bytes.length));
        }
    }

    @Test
    void fixedSizeDecodePadsWithBlanksAndCuts() throws Exception
    {
        UtilTransliterator t = UtilTransliterator.GetNewTransliterator("Cp1252", new Properties());
        byte[] bytes = "ab\u20ac".getBytes("windows-1252");
        // The Cp1252 bytes decode to the three chars "ab€". Width 5 pads them with two trailing
        // blanks, and width 2 cuts them to "ab".
        assertEquals("ab\u20ac  ", t.decode(bytes, 0, bytes.length, 5));
        assertEquals("ab", t.decode(bytes, 0, bytes.length, 2));
    }

    /** A stream that hands out at most three bytes a read, so reads stop inside characters. */
    private static InputStream inThreeByteReads(byte[] bytes)
    {
        return new ByteArrayInputStream(bytes)
        {
            @Override
            public synchronized int read(byte[] b, int off, int len)
            {
                // With at most three bytes a read, the multi-byte UTF-8 characters and the
                // two-byte UTF-16BE units are split across reads; a single-byte read() is left
                // unchanged.
                return super.read(b, off, Math.min(len, 3));
            }
        };
    }

    @Test
    void readersAndUcs2StreamsDecodeStreamsThatStopInsideCharacters() throws Exception
    {
        for (String[] names : new String[][] { { "UTF8", "UTF-8" }, { "UCS2", "UTF-16BE" } })
        {
            UtilTransliterator t = UtilTransliterator.GetNewTransliterator(names[0], new Properties());
            // names[1] is the JDK charset giving the expected bytes for names[0], so UCS2 is held
            // to big-endian UTF-16, surrogate pair included.
            byte[] bytes = TEXT.getBytes(names[1]);

            Reader reader = t.decodeAsReader(inThreeByteReads(bytes));
            StringBuilder text = new StringBuilder();
            char[] chars = new char[5];
            // A five-char buffer makes the text arrive over several reads, each appended in order.
            for (int n; (n = reader.read(chars)) != -1;)
                text.append(chars, 0, n);
            assertEquals(TEXT, text.toString(), names[0]);

            // Whatever the source encoding, the UCS-2 stream must give exactly TEXT in UTF-16BE,
            // gathered here four bytes at a time.
            InputStream ucs2 = t.decodeAsUCS2ByteStream(inThreeByteReads(bytes), bytes.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] piece = new byte[4];
            for (int n; (n = ucs2.read(piece, 0, piece.length)) != -1;)
                out.write(piece, 0, n);
            assertArrayEquals(TEXT.getBytes("UTF-16BE"), out.toByteArray(), names[0]);
        }
    }

    @Test
    void allowVmAsSunIoBuildsATableForSingleByteCharsets() throws Exception
    {
        Properties props = new Properties();
        // With ALLOWVMASSUNIO set, the single-byte Cp1252 gets a table-based transliterator and
        // the multi-byte SJIS gets UtilTransliteratorUsingSunIO, as the instanceof checks below
        // require.
        props.setProperty("ALLOWVMASSUNIO", "true");
        UtilTransliterator t = UtilTransliterator.GetNewTransliterator("Cp1252", props);
        assertTrue(t instanceof UtilTransliteratorUsingTable);
        // In windows-1252, 0x80 is € and 0xE9 is é, so the table must follow the JDK's mapping.
        assertEquals("\u20ac\u00e9", t.decode(new byte[] { (byte) 0x80, (byte) 0xe9 }, 0, 2));
        // A character the table has no byte for becomes the charset's '?'.
        assertArrayEquals(new byte[] { 'a', (byte) 0x80, '?' }, t.encode("a\u20ac\u65e5"));

        UtilTransliterator multiByte = UtilTransliterator.GetNewTransliterator("SJIS", props);
        assertTrue(multiByte instanceof UtilTransliteratorUsingSunIO);
        // The expected bytes come from the JDK's SJIS encoder, so encode and decode must both
        // match it exactly.
        byte[] bytes = "abc \u65e5\u672c".getBytes("SJIS");
        assertArrayEquals(bytes, multiByte.encode("abc \u65e5\u672c"));
        assertEquals("abc \u65e5\u672c", multiByte.decode(bytes, 0, bytes.length));
    }
}
