/*
 * Stores a growable byte sequence in fixed-size, power-of-two blocks held in a slot array, and
 * spills displaced dirty blocks to a temporary random-access file created on first need, so the
 * logical size can exceed the memory given. Every read and write splits its range at block
 * boundaries and asks getBlock for each block. getBlock maps the block number to a slot, allocates
 * or evicts as needed, and reloads evicted contents from the file when the caller needs existing
 * bytes. nextAvail marks the logical end: writes may start at or before it and push it forward,
 * reads are clamped to it, and the truncate methods move it back.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilPagedTempBuffer implements UtilTempBuffer
{
	static private String        footprint = "$Revision: #27 $";
    /**
     * Despite the name, this holds the slot index last returned by getBlock. The read paths use it
     * to skip getBlock when that slot already holds the wanted block.
     */
    protected long               currentBlockNum;
    /**
     * Slot array that grows in steps inside getBlock, never past maxBlocks. Its entries are
     * created on first use, so they may be sparse.
     */
    protected UtilTempBufferBlock[] blocks;
    /**
     * Count of block objects created so far. After an out-of-memory error it becomes the modulus
     * for mapping block numbers to slots.
     */
    private   long                  numAllocatedBlocks;
    private   long                  maxBlocks;
    /**
     * 256-byte scratch shared by the single-byte, int and long reads and writes and by the stream
     * probe read. Each such call overwrites its contents.
     */
    private   byte[]             staticByteArray;
    /**
     * Block size in bytes, always a power of two, so offset & (blockSize - 1) gives the position
     * inside a block.
     */
    protected int                blockSize;
    /**
     * Base-2 log of blockSize, so offset >> blockShift gives the block number.
     */
    protected long               blockShift;
    private   UtilTempFile       tempFile;

    private InputStream          lastInputStream;
    private OutputStream         lastOutputStream;

    long            nextAvail;       //* Where next alloc will be made */
	boolean 		overflowToDisk;  //* flush dirty blocks to disk when current ones are filled */
	boolean         hitOutOfMemoryError; // Don't add more blocks to blockTable if we hit OOM error

    /**
     * Set false by every write entry point, even a zero-length one, and set true again only by
     * truncateWithMode. truncate(size) leaves it unchanged.
     */
    public  boolean          clean;

    static final int  DEFAULT_NUM_BLOCKS         = 128;
    static final int  DEFAULT_BLOCK_SIZE         = 16;		   /* in Kb (i.e. 16Kb */
    /**
     * 14 because 16 KB is 16384 bytes, which is 2 to the 14th.
     */
    static final int  DEFAULT_BLOCK_SHIFT        = 14;         /* optimization of blocksize*1024/blocksize */
    static final String TEMP_FILE_PREFIX = "ddtb";
    static final int NUM_BITS_IN_LONG  = 64;
    static final int NUM_BITS_TO_REPRESENT_1KB = 10;
    static final int NUM_BLOCKS_GROWTH_INCREMENT = 100;

	public UtilPagedTempBuffer()
	{
        setup(DEFAULT_NUM_BLOCKS, DEFAULT_BLOCK_SIZE);
	}

	/**
	 * maxMemory is in KB. An odd value gives maxMemory blocks of 1 KB. An even value gets the
	 * largest block of 2, 4, ... up to 64 KB that divides it. Example: 96 divides by 4, 8, 16 and
	 * 32 but not 64, so blockSize is 32 and numBlocks is 3. For 100, 8 fails, so blockSize is 4
	 * and numBlocks is 25.
	 */
	public UtilPagedTempBuffer(int maxMemory)
	{
		// Compute the block size and number of blocks to use based on maxMemory
		// Try to determine if the user intends on a power of 2 size
		// and if so, try to be more intelligent about finding the maxBlock and blockSize

		int buffSizeInKb = maxMemory;
		int numBlocks;
		int blockSize;

		if (0 != (buffSizeInKb % 2)) {
			// Can not be power of 2 so just set to maxMemory
			numBlocks = buffSizeInKb;
			blockSize = 1;
		} else {
			// Could be power of 2
			int counter;
			for (counter = 1;
					counter < 6 && 0 == ((buffSizeInKb) % (1<<(counter+1)));
					counter++) {
			}
			blockSize = (1 << counter);
			numBlocks = (buffSizeInKb / blockSize);
		}

        setup(numBlocks, blockSize);
	}
	public UtilPagedTempBuffer(int numPhysicalBlocks, int blockSize)
	{
        setup(numPhysicalBlocks, blockSize);
	}

	/**
	 * blockSize is given in KB and converted by setBlockSize. No block or slot array is created
	 * here; getBlock builds both on first access. Spilling to disk is on by default.
	 */
	public void setup(int numPhysicalBlocks, int blockSize)
	{
        blocks          = null;
        currentBlockNum = 0;
        numAllocatedBlocks = 0;
        maxBlocks       = numPhysicalBlocks;
		setBlockSize(blockSize);
		tempFile            = null;
        nextAvail           = 0;
        lastInputStream     = null;
        lastOutputStream    = null;
        staticByteArray     = new byte[256];
        overflowToDisk      = true;
        clean               = true;
	}

	public void setOverflowToDisk(boolean overflowToDisk)
	{
		this.overflowToDisk = overflowToDisk;
	}

    /**
     * Goes through the shared scratch array, so the byte is copied before another scratch-using
     * call can change it.
     */
    public int write(long offset, byte value) throws UtilException
    {
        staticByteArray[0] = value; 
        return write(offset, staticByteArray, 0, 1);
    }

    public int write(long offset, byte[] buffer) throws UtilException
    {
        return write(offset, buffer, 0, buffer.length);
    }
/*************************************************/

    public int write(long offset, byte[] buffer, int bufferOffset, int length) throws UtilException
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (buffer == null)
            throw new UtilException(1023, "buffer can not be null.");

        if (bufferOffset < 0 || bufferOffset > buffer.length)
            throw new UtilException(1023, "invalid bufferOffset.");

        if (length < 0)
            throw new UtilException(1023, "length can not be negative.");

        if (offset > nextAvail)
            throw new UtilException(1023, "specified offset extends beyond current end of buffer.");

        clean = false;

        if (length > buffer.length - bufferOffset)
            length = buffer.length - bufferOffset;

        if (length == 0)
            return 0;

        // Example with 1 KB blocks (blockShift 10), offset 1000 and length 100: the first pass
        // copies 24 bytes into block 0 at position 1000. The second pass copies 76 bytes into
        // block 1 at position 0.
        long blockNum = offset >> (int) blockShift;
        UtilTempBufferBlock block = null;
        int totalBytesRead = 0;
        boolean getBlockFailed = false;
        for (;;) {
            int blockOffset = (int) (offset & (blockSize - 1));
            int numBytes = blockSize - blockOffset;

            if (numBytes > length)
                numBytes = length;

			boolean load;
            // No load from the temp file is needed when the whole block is overwritten, or when
            // the write starts a fresh block at or beyond the end, because then no old bytes in it
            // must survive.
            if ((numBytes == blockSize) || (offset >= nextAvail && blockOffset == 0))
                load = false;
            else
                load = true;

            block = getBlock(blockNum, load);
            if (block == null) {
               getBlockFailed = true;
               break;
            }

            block.blockDirty = true;
            System.arraycopy(buffer, bufferOffset, block.data, blockOffset, numBytes);

            offset += numBytes;
            length -= numBytes;
            totalBytesRead += numBytes;

            if (length == 0)
                break;

            bufferOffset += numBytes;
            blockNum++;
        }

        // nextAvail advances even on the refusal path, so it covers the bytes that were copied
        // before the refusal.
        if (offset > nextAvail)
            nextAvail = offset;

        if (getBlockFailed)
            return -totalBytesRead;
        else
            return totalBytesRead;
    }

    /*
     * Write to the buffer starting at the passed offset, reading from the
     * stream until it is exhausted.
     */
    public int write(long offset, InputStream is) throws Exception
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (offset > nextAvail)
            throw new UtilException(1023, "specified offset extends beyond current end of buffer.");

        clean = false;
        int blockOffset;
        int numBytes;
        boolean load;

        long blockNum = offset >> (int) blockShift;
        UtilTempBufferBlock block = null;
        int totalBytesRead = 0;
        int bytesRead = 0;
        boolean getBlockFailed = false;
        for (;;) {
            blockOffset = (int) (offset & (blockSize - 1));
            numBytes = blockSize - blockOffset;

            if (offset >= nextAvail && blockOffset == 0)
                load = false;
            else
                load = true;

			// A probe read of up to two bytes detects an exhausted stream before a block is fetched,
			// so an empty stream never allocates or evicts a block.
			bytesRead = is.read(staticByteArray, 0, Math.min(2, numBytes));
			if (-1 == bytesRead)
				break;
			block = getBlock(blockNum, load);
			if (block == null) {
				getBlockFailed = true;
				break;
			}
			block.data[blockOffset++] = staticByteArray[0];
			if (bytesRead == 2)
				block.data[blockOffset++] = staticByteArray[1];

			numBytes -= bytesRead;
			offset += bytesRead;
			totalBytesRead += bytesRead;

            block.blockDirty = true;
            // Runs at least once. When the probe already filled the block, numBytes is 0, and a
            // zero-length InputStream.read returns 0, so the loop ends and the next block is
            // started.
            do {
				bytesRead = is.read(block.data, blockOffset, numBytes);
				// End of stream inside a block: nextAvail is moved to cover what arrived, and the
				// positive total is returned.
				if (bytesRead == -1)  {
					if (offset > nextAvail)
						nextAvail = offset;
					return totalBytesRead;
				}

				blockOffset += bytesRead;
                numBytes -= bytesRead;
		        offset += bytesRead;
                totalBytesRead += bytesRead;
            } while (numBytes > 0);
            blockNum++;
        }

        if (offset > nextAvail)
            nextAvail = offset;

        if (getBlockFailed)
            return -totalBytesRead;
        else
            return totalBytesRead;
    }
/*************************************************/

    public int write(long offset, UtilDataProvider dataProvider, int length) throws UtilException
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (dataProvider == null)
            throw new UtilException(1023, "dataProvider cannot be null");

        if (length < 0)
            throw new UtilException(1023, "length can not be negative.");

        if (offset > nextAvail)
            throw new UtilException(1023, "specified offset extends beyond current end of buffer.");

        clean = false;
		int readCount;
        if (length == 0)
            return 0;

        long blockNum = offset >> (int) blockShift;
        UtilTempBufferBlock block = null;
        int blockOffset;
        int numBytes;
        boolean load;
        int totalBytesRead = 0;
        boolean getBlockFailed = false;

        for (;;) {
            blockOffset = (int) (offset & (blockSize - 1));
            numBytes = blockSize - blockOffset;

            if (numBytes > length)
                numBytes = length;

            if (offset >= nextAvail && blockOffset == 0)
                load = false;
            else
                load = true;

            block = getBlock(blockNum, load);
            if (block == null) {
                getBlockFailed = true;
                break;
            }
            block.blockDirty = true;
            int bytesToRead = numBytes;
            while (bytesToRead>0) {
                try {
                    readCount = dataProvider.getArrayOfBytes(block.data, blockOffset, bytesToRead);
                    bytesToRead -= readCount;
                    blockOffset += readCount;
                    totalBytesRead += readCount;
                } catch (UtilException except) {
                    // 1001: the provider has no more data
                    if (except.getReason() == 1001) {
                        // Only the bytes that actually reached this block are added to offset, so
                        // nextAvail ends exactly after the last provided byte.
                        offset += (numBytes-bytesToRead);
                        if (offset > nextAvail)
                            nextAvail = offset;
                        return totalBytesRead;
                    }
                    else
                        throw except;
                }
            }

            offset += numBytes;
            length -= numBytes;

            if (length == 0)
                break;

            blockNum++;
        }

        if (offset > nextAvail)
            nextAvail = offset;

        if (getBlockFailed)

            return -totalBytesRead;
        else
           return totalBytesRead;
    }
    /**
     * Integer.MAX_VALUE as the length makes the provider's end signal the normal stop.
     */
    public int write(long offset, UtilDataProvider dataProvider) throws UtilException
    {
        return write(offset, dataProvider, Integer.MAX_VALUE);
    }
    /**
     * Writes from offset 0, but nextAvail only grows, so older bytes beyond the new data remain
     * part of the buffer.
     */
    public int write(UtilDataProvider dataProvider) throws UtilException
    {
        return write(0, dataProvider, Integer.MAX_VALUE);
    }

    /**
     * Appends at nextAvail in big-endian order. Example: 0x01020304 is stored as bytes 01 02 03
     * 04.
     */
    public int writeInt(int value) throws UtilException
    {
        staticByteArray[0] =  (byte) ((value >>> 24) & 0xFF);
        staticByteArray[1] =  (byte) ((value >>> 16) & 0xFF);
        staticByteArray[2] =  (byte) ((value >>>  8) & 0xFF);
        staticByteArray[3] =  (byte) ((value >>>  0) & 0xFF);
        return write(nextAvail, staticByteArray, 0, 4);
    }
    public int writeInt(long offset, int value) throws UtilException
    {
        staticByteArray[0] =  (byte) ((value >>> 24) & 0xFF);
        staticByteArray[1] =  (byte) ((value >>> 16) & 0xFF);
        staticByteArray[2] =  (byte) ((value >>>  8) & 0xFF);
        staticByteArray[3] =  (byte) ((value >>>  0) & 0xFF);
        return write(offset, staticByteArray, 0, 4);
    }

    /**
     * Appends eight bytes at nextAvail, most significant byte first, which is the layout readLong
     * decodes.
     */
    public int writeLong(long value) throws UtilException
    {
        staticByteArray[0] = (byte) ((value >>> 56) & 0xFF);
        staticByteArray[1] = (byte) ((value >>> 48) & 0xFF);
        staticByteArray[2] = (byte) ((value >>> 40) & 0xFF);
        staticByteArray[3] = (byte) ((value >>> 32) & 0xFF);
        staticByteArray[4] = (byte) ((value >>> 24) & 0xFF);
        staticByteArray[5] = (byte) ((value >>> 16) & 0xFF);
        staticByteArray[6] = (byte) ((value >>>  8) & 0xFF);
        staticByteArray[7] = (byte) ((value >>>  0) & 0xFF);
        return write(nextAvail, staticByteArray, 0, 8);
    }

    /**
     * Appends at the current end; offset here indexes the source array, not the buffer.
     */
    public int writeBytes(byte[] buffer, int offset, int length) throws UtilException
    {
        return write(nextAvail, buffer, offset, length);
    }


    /* INPUT */
    public byte read(long offset) throws UtilException
    {
		int readCount;
        readCount = read(offset, staticByteArray, 0, 1);
        if (readCount != 1)
            throw new UtilException(1016);

        return staticByteArray[0];
    }
    /**
     * Trims length so the request ends at nextAvail and returns an array of exactly that size.
     * Example: 10 bytes stored, offset 8, length 5 gives a 2-byte array.
     */
    public byte[] read(long offset, int length) throws UtilException
    {
		int readCount;
        if ((offset + length) > nextAvail)
            length = (int) (nextAvail - offset);

        byte[] data = new byte[length];
        readCount = read(offset, data, 0, length);
        if (readCount != length)
            throw new UtilException(1016);

        return data;
    }
    /**
     * Copies up to length bytes and returns the count, trimmed at nextAvail. The space check runs
     * after trimming, so a buffer only has to fit the bytes that exist.
     */
    public int read(long offset, byte[] buffer, int bufferOffset, int length) throws UtilException
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (buffer == null)
            throw new UtilException(1023, "dataProvider cannot be null");

        if (bufferOffset < 0 || bufferOffset > buffer.length)
            throw new UtilException(1023, "invalid bufferOffset");

        if (length <= 0)
        {
            if (length == 0)
                return 0;

            throw new UtilException(1023, "length can not be negative.");
        }

        if (offset > nextAvail)
            throw new UtilException(1023, "specified offset extends beyond current end of buffer.");

        if ((offset + length) > nextAvail)
            length = (int) (nextAvail - offset);

        if ((bufferOffset + length) > buffer.length)
            throw new UtilException(1023, "insufficient space in specified buffer");

        long blockNum = offset >> (int) blockShift;
        int numBytes;
        int bytesRead = 0;
        UtilTempBufferBlock block = null;

        // With no block allocated yet, or an empty current slot, the result is 0 bytes.
        if (blocks == null || blocks[(int)currentBlockNum] == null)
            return bytesRead;

        int blockOffset;
        for (;;) {
            blockOffset = (int) (offset & (blockSize - 1));
            numBytes = blockSize - blockOffset;

            if (numBytes > length)
                numBytes = length;

            // Fast path: when the last slot used holds exactly this block, getBlock is skipped.
            // Otherwise getBlock loads the block, evicting as needed.
            if (currentBlockNum == blockNum &&
                blocks[(int) currentBlockNum].blockNum == blockNum &&
                blocks[(int) currentBlockNum].data.length - blockOffset >= numBytes) {
                block = blocks[(int) currentBlockNum];
            }
            else
                block = getBlock(blockNum, true);

            System.arraycopy(block.data, blockOffset, buffer, bufferOffset, numBytes);

            bytesRead += numBytes;
            length -= numBytes;
            if (length == 0)
                break;

            bufferOffset += numBytes;
            offset += numBytes;
            blockNum++;
        }

        return bytesRead;

    }

    /**
     * length counts chars. Each char takes two stored bytes, so the byte range is doubled before
     * trimming at nextAvail, and the result is halved back into chars.
     */
    public int read(long offset, char[] buffer, int bufferOffset, int length) throws UtilException
	{
		int numBytes;
		int bytesRead;
		UtilTempBufferBlock block;
		int blockOffset;

		// Each char takes two bytes in the buffer
		int byteLength = length << 1;

		if (offset < 0)
		throw new UtilException(1023, "offset can not be negative.");

		if (buffer == null)
		throw new UtilException(1023, "dataProvider cannot be null");

		if (bufferOffset < 0 || bufferOffset > buffer.length)
		throw new UtilException(1023, "invalid bufferOffset");

		if (length <= 0)
		{
		if (length == 0)
		return 0;
		throw new UtilException(1023, "length can not be negative.");
		}

		if (offset > nextAvail)
		throw new UtilException(1023, "specified offset extends beyond current end of buffer.");

		if (offset + byteLength > nextAvail)
		byteLength = (int)(nextAvail - offset);

		if (bufferOffset + length > buffer.length)
		throw new UtilException(1023, "insufficient space in specified buffer");

		long blockNum = offset >> (int)blockShift;

		bytesRead = 0;
		block = null;

		if ((blocks == null) || (blocks[(int)currentBlockNum] == null))
		return bytesRead;

		for (;;)
		{
			blockOffset = (int)(offset & (blockSize - 1));
			numBytes = blockSize - blockOffset;

			if (numBytes > byteLength)
			numBytes = byteLength;

			if (currentBlockNum == blockNum &&
			blocks[(int)currentBlockNum].blockNum == blockNum &&
			(blocks[(int)currentBlockNum].data.length - blockOffset >= numBytes))
			block = blocks[(int)currentBlockNum];
			else
			block = getBlock(blockNum, true);

			// High byte first
			for (int i = blockOffset; i + 1 < blockOffset + numBytes; i += 2)
			{
				buffer[bufferOffset++] = (char)((block.data[i] << 8) | (block.data[i+1] & 0xFF));
			}
			bytesRead += numBytes;
			byteLength -= numBytes;

			if (byteLength == 0)
			break;

			offset += numBytes;
			blockNum++;
		}

		return (bytesRead >> 1);
	}
/*************************************************/

    public byte readByte(long offset) throws UtilException
    {
       try {
          long blockNum = offset >> (int) blockShift;
          long blockOffset = offset & (blockSize - 1);

          if (currentBlockNum == blockNum &&
              blocks[(int) currentBlockNum].blockNum == blockNum)
             return blocks[(int) currentBlockNum].data[(int) blockOffset];

          UtilTempBufferBlock block = getBlock(blockNum, true);
          return block.data[(int) blockOffset];
       } catch (Exception e) {
           throw new UtilException(1023, e.getMessage());
       }
    }

    /* OUTPUT */
    public int read(long offset, UtilDataConsumer dataConsumer, int length) throws UtilException
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (dataConsumer == null)
            throw new UtilException(1023, "dataConsumer cannot be null");

        if (length < 0)
            throw new UtilException(1023, "length can not be negative.");

        if (offset > nextAvail)
            throw new UtilException(1023, "specified offset extends beyond current end of buffer.");

        // The assertion reports a request that runs past the end; the code still continues and
        // trims length to nextAvail.
        UtilDebug.ElleFen_assert("Attempting to read past end of file", offset + length <= nextAvail);

        if ((offset + length) > nextAvail)
            length = (int) (nextAvail - offset);

        if (length == 0)
            return 0;

        long blockNum = offset >> (int) blockShift;
        int numBytes;
        int bytesRead = 0;
        UtilTempBufferBlock block = null;

        for (;;) {
            int blockOffset = (int) (offset & (blockSize - 1));
            numBytes = blockSize - blockOffset;

            if (numBytes > length)
                numBytes = length;

            block = getBlock(blockNum, true);
            dataConsumer.putArrayOfBytes(block.data, blockOffset, numBytes);
            bytesRead += numBytes;
            length -= numBytes;

            if (length == 0)
                break;

            offset += numBytes;
            blockNum++;
        }

        return bytesRead;
    }


    /**
     * Decodes four bytes big-endian and returns -1 when fewer than four bytes lie before
     * nextAvail.
     */
    public int readInt(long offset) throws UtilException
    {
        int numBytesRead = read(offset, staticByteArray, 0, 4);
        if (numBytesRead != 4)
            return -1; //readPastEOF

        int intValue =  ((staticByteArray[0] & 0xFF) << 24) +
                        ((staticByteArray[1] & 0xFF) << 16) +
                        ((staticByteArray[2] & 0xFF) <<  8) +
                        ((staticByteArray[3] & 0xFF) <<  0);

        return intValue;
    }

    public long readLong(long offset) throws UtilException
    {
        int numBytesRead = read(offset, staticByteArray, 0, 8);
        if (numBytesRead != 8)
            return -1; //readPastEOF

        // Masking with 0xFFL turns each byte into an unsigned long before shifting, so the eight
        // values fill separate bit ranges and adding them equals OR-ing them.
        long longValue =    ((staticByteArray[0] & 0xFFL)  << 56) +
                            ((staticByteArray[1] & 0xFFL)  << 48) +
                            ((staticByteArray[2] & 0xFFL)  << 40) +
                            ((staticByteArray[3] & 0xFFL)  << 32) +
                            ((staticByteArray[4] & 0xFFL)  << 24) +
                            ((staticByteArray[5] & 0xFFL)  << 16) +
                            ((staticByteArray[6] & 0xFFL)  <<  8) +
                            ((staticByteArray[7] & 0xFFL)  <<  0);

        return longValue;
    }

    /**
     * Closes the previously handed-out input stream before creating a new one, so only the latest
     * is tracked.
     */
    public InputStream getInputStream()
    {
       closeInputStream();
       lastInputStream = new UtilTempBufferInputStream(this);
       return lastInputStream;
    }

    public OutputStream getOutputStream()
    {
       closeOutputStream();
       lastOutputStream = new UtilTempBufferOutputStream(this);
       return lastOutputStream;
    }

    /**
     * Moves the end to size and resets slots from index size / blockSize + 1 up to
     * numAllocatedBlocks. Example with 1 KB blocks and size 3000: 3000 / 1024 is 2, so reset
     * starts at slot 3, and slot 2, which still holds bytes 2048 to 2999, is kept. The temp file
     * is cut to the same length.
     */
    public void truncate(long size) throws UtilException
    {
       nextAvail = size;

       closeInputStream();
       closeOutputStream();

       // Do not get rid of allocated blocks.
       int firstBlockToInvalidate = (int)size / blockSize + 1;
       for (int index = firstBlockToInvalidate; index < numAllocatedBlocks; index++)
       {
          UtilTempBufferBlock block = blocks[index];
           if (block != null)
               block.reset();
       }

       if (tempFile != null)
        tempFile.setLength(size);
    }

    public void truncate() throws UtilException {
     // Do not get rid of the buffers and allocated blocks.
       truncateWithMode(2);
    }

    /**
     * Mode 2 keeps the temp file but empties it. Any other mode closes and deletes the file and
     * drops the reference, so the next eviction creates a fresh one. Mode 0 also clears every slot
     * below numAllocatedBlocks and the out-of-memory flag, keeping the slot array itself. Other
     * modes only reset those blocks.
     */
    public void truncateWithMode(int truncateMode) throws UtilException {
       nextAvail = 0;

       closeInputStream();
       closeOutputStream();

       if (tempFile != null) {
            if (truncateMode == 2)  // 2 = Truncate the temporary file
               tempFile.setLength(0);
            else {
               try {
                  tempFile.closeAndDeleteTempRandomAccessFile();
               } catch (IOException except) {
               // Ignore.
               }
               // Cleared even when closing failed, so getTempFile will create a new file on next
               // use.
               tempFile = null;
            }
        }

       if (truncateMode == 0)  { // 0 = Get rid of all allocated blocks.
           // Get rid of the buffer too.
           if (blocks != null) {

	           for (int index = 0; index < numAllocatedBlocks; index++)
    	           blocks[index] = null;
        	   numAllocatedBlocks = 0;
        	   hitOutOfMemoryError = false;
       		}
    	}
	    else {
	     	// Do not get rid of allocated blocks.
    		for (int index = 0; index < numAllocatedBlocks; index++) {
	            UtilTempBufferBlock block = blocks[index];
             	if (block != null)
                	block.reset();
	       	}
    	}

	    clean = true;

    }

    /**
     * true maps to mode 0, which frees blocks. false maps to mode 2, which keeps blocks and
     * empties the temp file.
     */
    public void truncate(boolean reallocBuffer) throws UtilException {
       if (reallocBuffer)
          truncateWithMode(0);
       else
          truncateWithMode(2);
    }

	public long getSize() { return nextAvail; }


                        /* PRIVATE METHODS */

    private void setBlockSize(int blockSize)
	{
		if (blockSize == DEFAULT_BLOCK_SIZE) {
			this.blockSize = DEFAULT_BLOCK_SIZE * 1024;
			this.blockShift = DEFAULT_BLOCK_SHIFT;
		}
		else {
			int i;
			for (i = 1; i < NUM_BITS_IN_LONG - NUM_BITS_TO_REPRESENT_1KB; i++) {
				if ((blockSize >> i) == 0) {
					this.blockShift = i - 1 + NUM_BITS_TO_REPRESENT_1KB;
					break;
				}
			}

			if (i == NUM_BITS_IN_LONG - NUM_BITS_TO_REPRESENT_1KB) {
				// Should never happen.
				// Assert and use default block size for the buffer.
				UtilDebug.ElleFen_assert("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
				this.blockShift = DEFAULT_BLOCK_SHIFT;
			}

			this.blockSize = 1 << (int) blockShift;
			UtilDebug.ElleFen_assert("Blocksize should be a power of two", (this.blockSize == blockSize*1024));
		}
	}

    /**
     * Returns the block object for blockNum after mapping it to a slot. Numbers below maxBlocks
     * use their own slot, and larger ones wrap, so with 128 slots block 130 shares slot 2 with
     * block 2. A slot holding another block is written to the temp file if dirty, then relabelled,
     * and refilled from the file only when load is true. Returns null only when that eviction is
     * needed while overflowToDisk is false.
     */
    protected UtilTempBufferBlock getBlock(final long blockNum, boolean load)
            throws UtilException {
        long blockIndex;

        // After an allocation failed, no more blocks or slots are created; block numbers wrap over
        // the blocks that already exist.
        if (hitOutOfMemoryError) {
            if (numAllocatedBlocks == 0)
                throw new OutOfMemoryError();
            blockIndex = blockNum % numAllocatedBlocks;
        }
        else {
            if (blockNum < maxBlocks)
                blockIndex = blockNum;
            else
                blockIndex = blockNum % maxBlocks;

            if (blocks == null || blockIndex >= blocks.length) {
                // Grows in steps of 100 capped at maxBlocks. Example with maxBlocks 128: index 0
                // gives 100 slots, then index 100 gives min(200, 128) = 128.
                long numBlocksToAllocate = Math.min(blockIndex + NUM_BLOCKS_GROWTH_INCREMENT, maxBlocks);
                UtilTempBufferBlock[] newBlockArray = new UtilTempBufferBlock[(int)numBlocksToAllocate];
                if (blocks != null) {
                    for (int i = 0; i < blocks.length; i++)
                        newBlockArray[i] = blocks[i];
                }
                blocks = newBlockArray;
            
            }
        }

        if (blocks == null)
            throw new OutOfMemoryError();

        if (blocks[(int) blockIndex] == null) {
            try {
                blocks[(int)blockIndex] = new UtilTempBufferBlock(blockSize);
                numAllocatedBlocks++;
            } catch (OutOfMemoryError e) {
                hitOutOfMemoryError = true;
                if (numAllocatedBlocks == 0)
                    throw new OutOfMemoryError();
                blockIndex = blockNum % numAllocatedBlocks;
            }
        }

        UtilTempBufferBlock block = blocks[(int) blockIndex];

        if (block.blockNum != blockNum) {
            if (block.blockDirty) {
                if (!overflowToDisk)
                    return null; // Not enough memory
                writeTmpFile(block);
            }
            block.blockNum = blockNum;
            block.blockDirty = false;
            if (load) {
                readTmpFile(block);
                // Reset after loading so a block that was only read is not written back on its
                // next eviction.
                block.blockDirty = false;
            }
        }

        currentBlockNum = blockIndex;
        return  blocks[(int)blockIndex];
    }

/*************************************************/
    private UtilTempFile getTempFile() throws UtilException
    {
        // The file is created only on the first eviction or load, so a buffer that fits in memory
        // never touches disk.
        if (tempFile == null) {
            tempFile = new UtilTempFile();
            tempFile.createTempRandomAccessFile(TEMP_FILE_PREFIX);
        }
        return tempFile;
    }
/*************************************************/
    private void writeTmpFile(UtilTempBufferBlock block) throws UtilException
    {
        getTempFile();
        // The file mirrors the logical layout: a block sits at its own byte offset. Example: block
        // 130 with blockShift 14 goes to offset 2129920.
        long offset = block.blockNum << (int) blockShift;
        tempFile.writeTempRandomAccessFile(offset, block.data);
    }

/*************************************************/
    private void readTmpFile(UtilTempBufferBlock block) throws UtilException
    {
        getTempFile();
        long offset = block.blockNum << (int) blockShift;
        tempFile.readTempRandomAccessFile(offset, block.data);
    }

    /**
     * The reference is cleared only when close succeeds; after an IOException it stays and is
     * tried again on the next call.
     */
    private void closeInputStream()
    {
       if (lastInputStream != null)
       {
          try {
          lastInputStream.close();
          lastInputStream = null;
          } catch (IOException except) {}
       }
    }

    private void closeOutputStream()
    {
       if (lastOutputStream != null)
       {
          try {
             lastOutputStream.close();
          lastOutputStream = null;
          } catch (IOException except) {}
       }
    }
}
