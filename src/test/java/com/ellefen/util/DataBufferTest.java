/*
 * Writes two full 1 KB pages through a buffer with one page in memory, so the first is evicted,
 * then overwrites the start of that evicted page from a short stream and reads the page back.
 */
package com.ellefen.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The paged buffer that holds a detached MongoDB reply. */
class DataBufferTest
{
    @Test
    void aShortStreamOverAWholeBlockKeepsTheRestOfThatBlock() throws Exception
    {
        // One 1 KB page in memory: block 1 evicts block 0 to the temp file.
        DataBuffer buffer = new DataBuffer(1, 1);
        byte[] a = new byte[1024];
        byte[] b = new byte[1024];
        Arrays.fill(a, (byte) 'a');
        Arrays.fill(b, (byte) 'b');
        assertEquals(1024, buffer.write(0, new ByteArrayInputStream(a), 1024));
        assertEquals(1024, buffer.write(1024, new ByteArrayInputStream(b), 1024));
        // The stream holds only 10 bytes although 1024 are asked for; the write returns 10, and
        // bytes 10 to 1023 must still read as 'a'.
        assertEquals(10, buffer.write(0, new ByteArrayInputStream(new byte[10]), 1024));
        byte[] expected = a.clone();
        Arrays.fill(expected, 0, 10, (byte) 0);
        byte[] read = new byte[1024];
        assertEquals(1024, buffer.read(0, read, 0, 1024));
        assertArrayEquals(expected, read);
    }
}
