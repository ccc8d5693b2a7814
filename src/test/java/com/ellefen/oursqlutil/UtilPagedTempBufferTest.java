package com.ellefen.oursqlutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Temp buffers: data paged between memory blocks and the temp file. */
class UtilPagedTempBufferTest
{
    @Test
    void pagedDataSurvivesOverwriteAndTruncate() throws Exception
    {
        Random random = new Random(7);
        // Two 1 KB blocks in memory, so most of the data lives in the temp file.
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer(2, 1);
        byte[] model = new byte[10000];
        random.nextBytes(model);
        for (int pos = 0; pos < model.length; pos += 700)
            assertEquals(Math.min(700, model.length - pos), buffer.write(pos, model, pos, Math.min(700, model.length - pos)));

        byte[] patch = new byte[3000];
        random.nextBytes(patch);
        buffer.write(1500L, patch, 0, patch.length);
        System.arraycopy(patch, 0, model, 1500, patch.length);
        buffer.truncate(6500L);
        model = Arrays.copyOf(model, 6500);
        byte[] tail = new byte[2000];
        random.nextBytes(tail);
        buffer.write(6500L, tail, 0, tail.length);
        model = Arrays.copyOf(model, 8500);
        System.arraycopy(tail, 0, model, 6500, tail.length);

        assertEquals(8500, buffer.getSize());
        byte[] read = new byte[9000];
        assertEquals(8500, buffer.read(0L, read, 0, read.length));
        assertArrayEquals(model, Arrays.copyOf(read, 8500));
        assertEquals(model[4321], buffer.read(4321L));
    }

    @Test
    void streamWritesKeepTheRestOfSpilledBlocks() throws Exception
    {
        Random random = new Random(11);
        // Two 1 KB blocks in memory: block 0 is spilled to the temp file when block 2 is written.
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer(2, 1);
        byte[] model = new byte[3000];
        random.nextBytes(model);
        buffer.write(0L, model, 0, model.length);

        byte[] head = new byte[10];
        random.nextBytes(head);
        assertEquals(head.length, buffer.write(0L, new ByteArrayInputStream(head)));
        System.arraycopy(head, 0, model, 0, head.length);
        // A stream write that starts on the last byte of a block.
        byte[] across = new byte[3];
        random.nextBytes(across);
        assertEquals(across.length, buffer.write(1023L, new ByteArrayInputStream(across)));
        System.arraycopy(across, 0, model, 1023, across.length);

        byte[] read = new byte[model.length];
        assertEquals(model.length, buffer.read(0L, read, 0, read.length));
        assertArrayEquals(model, read);
    }

    @Test
    void providerWriteKeepsWhatABufferedProviderHasLeft() throws Exception
    {
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer();
        buffer.write(0L, new byte[] {1, 2, 3, 4, 5}, 0, 5);
        // The provider holds fewer bytes than the block asks for.
        byte[] data = {6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        assertEquals(data.length, buffer.write(5L, new UtilBufferedDataProvider(new UtilByteArrayDataProvider(data))));
        assertEquals(15, buffer.getSize());
        byte[] read = new byte[15];
        assertEquals(15, buffer.read(0L, read, 0, read.length));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}, read);
    }

    @Test
    void charBufferKeepsSpilledBlocksAfterTruncate() throws Exception
    {
        // Three 1K-char blocks in memory; the first blocks are spilled to the temp file.
        UtilPagedTempCharBuffer buffer = new UtilPagedTempCharBuffer(3);
        char[] model = new char[6000];
        for (int i = 0; i < model.length; i++)
            model[i] = (char) (i * 7919);
        buffer.write(0L, model, 0, model.length);
        buffer.truncate(1500L);
        assertArrayEquals(Arrays.copyOf(model, 1500), buffer.read(0L, 1500));
    }

    @Test
    void inputStreamSkipsAndResetsAcrossPagedBlocks() throws Exception
    {
        UtilPagedTempBuffer buffer = new UtilPagedTempBuffer(2, 1);
        byte[] data = new byte[5000];
        new Random(3).nextBytes(data);
        buffer.write(0L, data, 0, data.length);

        InputStream in = buffer.getInputStream();
        assertEquals(data[0] & 0xff, in.read());
        assertEquals(99, in.skip(99));
        in.mark(0);
        // Reading on pages the marked block out of the two memory blocks.
        byte[] read = new byte[3000];
        assertEquals(3000, in.read(read));
        assertArrayEquals(Arrays.copyOfRange(data, 100, 3100), read);
        in.reset();
        assertEquals(data[100] & 0xff, in.read());
        assertEquals(2400, in.skip(2400));
        assertEquals(data[2501] & 0xff, in.read());
        assertEquals(data.length - 2502, in.skip(10000));
        assertEquals(-1, in.read());
    }
}
