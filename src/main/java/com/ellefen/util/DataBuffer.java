package com.ellefen.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A simple buffer-like class that uses temporary files to reduce memory usage for large buffers.
 * 
 */
public class DataBuffer implements Marker {

    private static String revision = "$Revision: #2 $";
    protected long currentIndex; // index into blocks of most recently accessed block
    /**
     * Slots are indexed by block number modulo maxBlocks, or modulo blockCount once memoryLow is
     * set. Each page records which block it currently holds.
     */
    protected TempBufferPage blocks[];
    private long blockCount;
    private long maxBlocks; // Maximum number of blocks to buffer -
    // can be reduced if there are memory limitations
    private byte[] scratch;
    protected int blockSize; // in bytes
    /**
     * log2 of blockSize in bytes. offset >> blockShift gives the block number and offset &
     * (blockSize - 1) the position inside that block.
     */
    protected long blockShift; // amount to shift to determine page offset
    private TempFile store;
    private InputStream inputStream;
    private OutputStream outputStream;
    long length;
    /**
     * When false, evicting a dirty page makes getBlock return null instead of writing the page to
     * the temp file.
     */
    boolean canEvict;
    /**
     * Set after a page allocation fails; from then on, block numbers map modulo blockCount onto
     * the existing slots.
     */
    boolean memoryLow;
    public boolean dirty;

    /**
     * Defaults to 128 pages of 16 KB, so at most 2 MB is held in memory before pages go to the
     * temp file.
     */
    public DataBuffer() {
        reset(
                128, //number of blocks to hold in memory.
                16); //blockSize in KBytes.
    }

    public DataBuffer(int maxBlocks, int blockSizeKbytes) {
        reset(maxBlocks, blockSizeKbytes);
    }

    public void reset(int maxBlocks, int blockSizeKbytes) {
        blocks = null;
        currentIndex = 0;
        blockCount = 0;
        this.maxBlocks = maxBlocks;
        setBlockSize(blockSizeKbytes);
        store = null;
        length = 0;
        inputStream = null;
        outputStream = null;
        scratch = new byte[256];
        canEvict = true;
        dirty = true; // we are modified now.
    }

    // Read len bytes from the given stream, writing to the underlying blocks.
    // The offset parameter specifies where in the growable buffer the write starts
    public int write(long offset, InputStream is, int len) throws Exception {
        // Returns the number of bytes stored. A negative result means a pinned dirty page stopped
        // the copy, and its magnitude counts the bytes stored before that point.
        if (offset < 0) throw new UtilException(1023, "offset can not be negative.");
        
        if (is == null) throw new UtilException(1023, "is cannot be null");
        
        if (len < 0) throw new UtilException(1023, "length can not be negative.");
        
        // offset == length is allowed so that data can be appended at the end; a gap past the end
        // is refused.
        if (offset > length) throw new UtilException(1023,
                "specified offset extends beyond current end of buffer.");

        // Set before the zero-length return, so even an empty call marks the buffer modified.
        dirty = true;
        if (len == 0) return 0;
        long block = offset >> (int) blockShift;
        byte[] data = null;
        int blockOffset = 0;
        int availableData = 0;
        
        int totalLength = 0;
        boolean lastChance = false;
        while (true) {
            blockOffset = (int) (offset & (blockSize - 1));
            int blockSpace = blockSize - blockOffset;
            int bufferLength = blockSpace;
            
            if (bufferLength > len) {
                bufferLength = len;
            }
            
            boolean optNeedsRead = true;
            // If we're extending the buffer, don't do the read
            if (offset >= length && blockOffset == 0) {
                optNeedsRead = false;
            }
            
            // Read one byte first to detect the end of the stream
            availableData = is.read(scratch, 0, 1);
            if (-1 == availableData) break;
            
            TempBufferPage newBlock = getBlock(block, optNeedsRead);
            // null means the slot holds a dirty page that may not be evicted; the loop stops and
            // the sign of the result reports it.
            if (newBlock == null) {
                lastChance = true;
                break;
            }
            
            data = newBlock.data;
            if (availableData == 1) data[blockOffset++] = scratch[0];
            
            // The probe byte counts toward this block. For example, with 16384 bytes of room and
            // len 100, 1 byte is placed and 99 remain for the inner loop.
            int adjustedLength = bufferLength - availableData;
            offset += availableData;
            totalLength += availableData;
            int lengthLeft = len - availableData;
            // Marked dirty before the copy so that a partial read is still saved on eviction.
            newBlock.dirty = true; // In preparation - the data from the stream may be incomplete, but block
            // we can't determine if we'll be clean or dirty until we return.
            int pendingLength = adjustedLength;
            while (adjustedLength > 0) {
                availableData = is.read(newBlock.data, blockOffset, adjustedLength);
                // On an early end of stream, length still grows to cover the bytes written, and
                // the count is returned positive.
                if (-1 == availableData) {
                    // is exhausted - len greater than available data
                    if (offset > length) length = offset;
                    return totalLength;
                }
                blockOffset += availableData;
                adjustedLength -= availableData;
                offset += availableData;
                totalLength += availableData;
            }

            // lengthLeft - pendingLength equals len - bufferLength, the bytes still wanted after
            // this block's share.
            len = lengthLeft - pendingLength;
            if (len == 0) break;
            block++; // continue with the next block
        }

        if (offset > length) length = offset;

        if (lastChance) {
            return -totalLength;
        }
        return totalLength;
    }

    // Read <min(dataProvider.length - bufferOffset, buffer length - offset)>
    // bytes into the supplied byte array.
    public int read(long offset, byte[] dataProvider, int bufferOffset, int len) throws UtilException {
        if (offset < 0) throw new UtilException(1023, "offset can not be negative.");

        if (dataProvider == null) throw new UtilException(1023,
                "dataProvider cannot be null");

        if (bufferOffset < 0 || bufferOffset > dataProvider.length) throw new UtilException(
                1023, "invalid bufferOffset");

        if (len <= 0) {
            if (len == 0) return 0;
            throw new UtilException(1023, "length can not be negative.");
        }

        if (offset > length) throw new UtilException(1023,
                "specified offset extends beyond current end of buffer.");

        // Clamps the copy to the data present, e.g. length 1000, offset 900 and len 500 copy 100.
        // The space check below uses the clamped value.
        if (offset + len > this.length) len = (int) (this.length - offset);

        if (bufferOffset + len > dataProvider.length) throw new UtilException(
                1023, "insufficient space in specified buffer");

        long block = offset >> (int) blockShift;
        int totalLength = 0;
        TempBufferPage buffer = null;

        // With no page allocated yet the buffer is empty, so this returns 0 without touching the
        // store.
        if (blocks == null || blocks[(int) currentIndex] == null) return 0;
        while (true) {
            int blockOffset = (int) (offset & (blockSize - 1));
            int blockSpace = blockSize - blockOffset;
            int bufferLength = blockSpace;
            if (bufferLength > len) {
                bufferLength = len;
            }

            // Reuses the most recent page only when it still holds this block; otherwise getBlock
            // maps the block in, loading it from the temp file.
            if (currentIndex == block && blocks[(int) currentIndex].offset == block
                    && blocks[(int) currentIndex].data.length - blockOffset >= bufferLength) {
                buffer = blocks[(int) currentIndex];
            } else {
                buffer = getBlock(block, true);
            }

            System.arraycopy(buffer.data, blockOffset, dataProvider, bufferOffset, bufferLength);
            totalLength += bufferLength;
            len -= bufferLength;

            if (len == 0) break;
            bufferOffset += bufferLength;
            offset += bufferLength;
            block++;
        }
        return totalLength;
    }

    /**
     * Option 0 drops all pages and deletes the temp file. Option 2 keeps the pages and file but
     * empties both. Any other value deletes the file and resets the pages. Length becomes 0 in
     * every case.
     */
    public void flushBlocks(int options) throws UtilException {
        length = 0;
        closeInput();
        closeOutput();

        if (store != null) {
            if (options == 2) {
                store.truncate(0); // Empty, but don't delete the file.
            } else {
                store.deleteFile();
                store = null;
            }
        }

        // Clearing the cache also ends low-memory mode, so new pages may be allocated again.
        if (options == 0) { // clear the cache
            if (blocks != null) {
                for (int i = 0; i < blockCount; i++) {
                    blocks[i] = null;
                }
                blockCount = 0;
                memoryLow = false;
            }
        } else {
            // When no page was ever made, blockCount is 0 and this loop does not touch the null
            // array.
            for (int i = 0; i < blockCount; i++) {
                TempBufferPage buffer = blocks[i];
                if (buffer != null) {
                    buffer.reset();
                }
            }
        }
        dirty = true;
    }

    // Reset the length to 0. If resetLength is true, drop the in-memory blocks and
    // delete the temporary file; otherwise reset the blocks and empty the file.
    public void reset(boolean resetLength) throws UtilException {
        if (resetLength) {
            flushBlocks(0);
        } else {
            flushBlocks(2);
        }
    }

    // Set the block size, in KBytes (must be a power of 2)
    private final void setBlockSize(int blockSizeKbytes) {
        if (blockSizeKbytes != 16) { // a common case - make it fast
            int i = 1;
            for (; i < 54; ++i) {
                if (blockSizeKbytes >> i == 0) {
                    // i is the bit length of blockSizeKbytes, and the extra 10 converts KB to
                    // bytes. For example, 64 has bit length 7, giving shift 16 (64 KB).
                    blockShift = i - 1 + 10; // Turn to bytes then.
                    break;
                }
            }

            if (i == 54) {
                Checks.check("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
                blockShift = 14;
            }
            blockSize = 1 << (int) blockShift;

            Checks.check("Blocksize should be a power of two", blockSize == blockSizeKbytes << 10);
        } else {
            blockSize = 16 * 1024;
            blockShift = 14;
        }
    }

    // Get the block with the given offset. If the loadExisting flag is true, read the
    // block from the store if it's not already loaded 
    protected TempBufferPage getBlock(long offset, boolean loadExisting) throws UtilException {
        // offset here is a block number, not a byte position. Returns null only when the slot
        // holds a different dirty page and canEvict is false.
        TempBufferPage b = null;

        long block = 0;
        if (memoryLow) {
            if (blockCount == 0) throw new OutOfMemoryError();
            block = offset % blockCount;
        } else {
            // Block numbers below maxBlocks get their own slot; higher ones share slots, e.g. with
            // 128 slots block 130 uses slot 2.
            if (offset < maxBlocks) { // Reduce per-instance memory
                block = offset;
            } else {
                block = offset % maxBlocks;
            }
            if (blocks == null || block >= blocks.length) {
                // Grows in steps of 100 slots, capped at maxBlocks, so a small buffer does not
                // allocate the whole slot array.
                TempBufferPage[] newBlocks = new TempBufferPage[(int) Math.min(block + 100, maxBlocks)]; // But not above maxBlocks
                if (blocks != null) {
                    for (int i = 0; i < blocks.length; i++) {
                        newBlocks[i] = blocks[i];
                    }
                }
                blocks = newBlocks;
            }
        }

        if (blocks == null) throw new OutOfMemoryError(); // Internal error.

        if (blocks[(int) block] == null) {
            try {
                blocks[(int) block] = new TempBufferPage(blockSize);
                ++blockCount;
            } catch (OutOfMemoryError ex) {
                memoryLow = true;
                if (blockCount == 0) {
                    throw new OutOfMemoryError();
                }
                // Out of memory: reuse one of the already allocated blocks
                block = offset % blockCount;
            }
        }

        b = blocks[(int) block];
        // If the slot holds another block, a dirty page is first written back to that block's
        // position in the temp file.
        if (b.offset != offset) { // cleanup
            // If we're supposed to swap in a new block but the current one is dirty,
            // write it out.
            if (b.dirty) {
                if (!canEvict) { // can't swap out blocks if they are pinned.
                    return null;
                }
                saveBlock(b);
            }
            b.offset = offset;
            b.dirty = false;
            // Without a load the page keeps the previous block's bytes. write skips the load
            // only for a block that starts at or past the end of the data.
            if (loadExisting) {
                loadBlock(b);
                b.dirty = false;
            }
        }
        currentIndex = block; //note the current reference
        return blocks[(int) block];
    }

    // Get (and create, if new) the temporary data file.
    private final TempFile getStore() throws UtilException {
        if (store == null) {
            store = new TempFile();
            store.setPath("ddtb");
        }

        return store;
    }

    // Save a block to disk
    private final void saveBlock(TempBufferPage block) throws UtilException {
        getStore();
        // Converts a block number to a byte position, e.g. block 3 with 16 KB blocks lands at
        // 49152.
        long offset = block.offset << (int) blockShift;
        store.writeAt(offset, block.data);
    }

    // Load a block from disk
    private final void loadBlock(TempBufferPage block) throws UtilException {
        getStore();
        long offset = block.offset << (int) blockShift;
        store.readAt(offset, block.data);
    }

    // Close the input stream, if any
    private final void closeInput() {
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException ex) {
                // Not interesting to caller
            }

        }
    }

    private final void closeOutput() {
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException ex) {
                // Not interesting to caller
            }
        }
    }
}
