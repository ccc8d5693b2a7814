package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pages chars through a fixed-size cache of blocks, spilling dirty blocks to a temp file when a
 * block slot is reused for another block number. Not thread safe: the single-char helpers share
 * one scratch array.
 */
public class UtilPagedTempCharBuffer implements UtilTempCharBuffer 
{

    //
    // Class private constants
    //
    final static int DEFAULT_NUM_BLOCKS    = 128;
    final static int DEFAULT_BLOCK_SIZE    = 16;    // units in kbytes
    final static int DEFAULT_BLOCK_SHIFT   = 14;    // 16K = 2^14
    final static String TEMP_FILE_PREFIX = "ddtb";
    final static int NUM_BITS_IN_LONG = 64;
    final static int NUM_BITS_TO_REPRESENT_1KB = 10;    // 2^10 = 1k
    final static int NUM_BLOCKS_GROWTH_INCREMENT = 100;
    
    private boolean clean = true; // Whether anything has been written yet.
    /**
     * Current logical length in chars; writes may start at most here, so the buffer never has
     * holes.
     */
    private long nextAvail = 0;
    /**
     * log2 of blockSize, so that offset >> blockShift gives the block number and offset &
     * (blockSize - 1) the offset inside it.
     */
    private int blockShift;
    private int blockSize;
    /**
     * Once set, no new blocks are allocated and block numbers are mapped onto the blocks already
     * allocated.
     */
    private boolean hitOutOfMemoryError;
    private int numAllocatedBlocks;
    /**
     * Cache capacity in blocks; block numbers at or above it wrap around by modulo.
     */
    private long maxBlocks;
    private BufferBlock[] blocks;
    private boolean overflowToDisk;
    private byte[] byteBuffer;
    private UtilTempFile tempFile;
    private long currentBlockNum;
    private BufferBlock currentBlock;
    private Object lastReader;
    private Object lastWriter;
    private char[] charArray;
    /**
     * One cached page; blockNum -1 means the slot holds no block yet.
     */
    private static class BufferBlock
    {
        char[] data;
        long blockNum;
        boolean blockDirty;

        /**
         * Constructor
         * @param blockSize number of char elements in this block
         */    
        BufferBlock(int blockSize)
        {
            this.data = new char[blockSize];
            blockNum = -1;
        }

        /**
         * Reset block state
         */    
        void reset()
        {
            blockNum = -1;
            blockDirty = false;
        }
    }

    /**
     * Default constructor
     */
    public UtilPagedTempCharBuffer()
    {
        setup(DEFAULT_NUM_BLOCKS, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Constructor
     * @param maxChars maximum buffer size, used to derive the number of blocks and the block size
     */
    public UtilPagedTempCharBuffer(int maxChars)
    {
        // determine the best size and maxBlocks for the maxChars
        // if maxChars is odd, use a block size of one as it does not 
        // fragment to larger sizes
        int blockSize, numBlocks; // units in kBytes
        // The value is treated as a size in K units. An odd value gives numBlocks = maxChars with
        // 1K blocks.
        int buffSizeInKb = maxChars;
        if (buffSizeInKb % 2 != 0)
        {
            numBlocks = buffSizeInKb;
            blockSize = 1;
        }
        else
        {
            int powerOf2;
            // try and fit the buffer value to the best size
            // This caps the max block size to 64k.
            for (powerOf2 = 1; powerOf2 < 6; powerOf2++)
            {
                if (buffSizeInKb % (1 << (powerOf2+1)) != 0)
                {
                    break;
                }
            }
            blockSize = (1 << powerOf2);
            numBlocks = buffSizeInKb / blockSize;
        }
        setup(numBlocks, blockSize);
    }

    /**
     * Write a character to buffer
     * @param offset absolute position to write to. The absolute file pointer
     * position is first calculated and then the data is converted to bytes.
     * @param value Value to be written to the buffer.
     * @return No. of characters written to buffer.   
     * @exception com.ellefen.oursqlutil.UtilException
     * @see #write(long, char[], int, int)
     */
    public int write(long offset, char value) throws UtilException
    {
        // Reuses the shared one-element array, so concurrent callers would overwrite each other's
        // char.
        charArray[0] = value;
        return write(offset, charArray, 0, 1);
    }

    /**
     * Write data from a char array to buffer
     * @param offset absolute position to write to. The absolute file pointer
     * position is first calculated and then the data is converted to bytes.
     * @param buffer Borrowed char data provider.   
     * @return No. of characters written to buffer.   
     * @exception com.ellefen.oursqlutil.UtilException
     * @see #write(long, char[], int, int)
     */
    public int write(long offset, char[] buffer) throws UtilException
    {
        return write(offset, buffer, 0, buffer.length);
    }

    /**
     * Write data from a char array to buffer
     * @param offset absolute position to write to. The absolute file pointer
     * position is first calculated and then the data is converted to bytes.
     * @param buffer Borrowed char data provider.
     * @param bufferOffset - offset in the source buffer 
     * @param length data length to write 
     * @return No. of characters written to buffer.   
     * @exception com.ellefen.oursqlutil.UtilException
     */
    public int write(long offset, char[] buffer, int bufferOffset,
                         int length) throws UtilException
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (buffer == null)
            throw new UtilException(1023, "buffer can not be null.");

        if (bufferOffset < 0 || bufferOffset > buffer.length)
            throw new UtilException(1023, "invalid bufferOffset.");

        if (length < 0)
            throw new UtilException(1023, "length can not be negative.");

        // Requested offset beyond current end of buffer.
        if (offset > nextAvail)
            throw new UtilException(1023, "specified offset extends beyond current end of buffer.");


        clean = false;
        // An over-long length is clipped to what the source array holds, not rejected.
        if (length > (buffer.length - bufferOffset))
            length = (buffer.length - bufferOffset);
        
        if (length == 0)
        {
            return 0;
        }

        // Block numbers are absolute positions in the logical buffer, not cache slot indexes.
        long blockNum = offset >> blockShift;
        BufferBlock block = null;
        int totalCharsRead = 0;
        boolean getBlockFailed = false;
        for (;;)
        {
            // Determine how many chars to write. This is the minimum of
            // the remaining length to be written and the remaining space
            // in this block starting at blockOffset.
            int blockOffset = (int)(offset & (blockSize - 1));
            int numChars= blockSize - blockOffset;
            if (numChars > length)
                numChars = length;
            boolean load = true;
            // if we are about to write over a 
            // 1. complete block - we do not need to load this block from disk. 
            // This is because we are going to replace all the data in this block.
            // or (2) could be truncated at the end
            // 2. starting at the end of the buffer and starting at a new block
            // we do not have to load the whole block as it does not have any valid data
            
            if ((numChars == blockSize) || ((offset >= nextAvail) && (blockOffset == 0) )) 
                load = false;

            if ( load || (currentBlockNum != blockNum) || (blocks == null) || 
                (blocks.length >= currentBlockNum) || 
                (blocks[(int)currentBlockNum].blockNum != blockNum) ||(blocks[(int)currentBlockNum].data.length - blockOffset) < numChars)
            {
                block = getBlock(blockNum, load);
            }
            else 
            {
                block = blocks[(int)currentBlockNum];
            }
               
            if (block == null)
            {
                // The caller gets a negative count: its magnitude is the number of chars that were
                // stored before the stop.
                getBlockFailed = true;  // We can't continue but remember how
                break;                  // many characters were written out.
            }
            block.blockDirty = true;
            System.arraycopy(buffer, bufferOffset, block.data, blockOffset, numChars);
            offset += numChars;
            length -= numChars;
            totalCharsRead += numChars;
            if (length == 0)
                break;
            bufferOffset += numChars;
            blockNum++;
        }
        // update the current length of the buffer
        if (offset > nextAvail)
            nextAvail = offset;
        if (getBlockFailed)
            return - totalCharsRead;
        return totalCharsRead;
     }

    /**
     * Get a character starting at the given position.
     * @param offset position to start the read.
     * @return char value.
     * 
     * @exception com.ellefen.oursqlutil.UtilException
     */
    public char read(long offset) throws UtilException
    {
        int readCount = read(offset, charArray, 0, 1);

        if (readCount != 1)
            throw new UtilException(1016);
        return charArray[0];
    }

    /**
     * Get a character array starting at the given position.
     * @param offset position to start the read.
     * @param length data length.
     * @return char data.
     * 
     * @exception com.ellefen.oursqlutil.UtilException
     */
    public char[] read(long offset, int length) throws UtilException
    {
        // Clips to the data available. Reading from past the end gives a negative length and a
        // failure.
        if (offset + length > nextAvail)
        {
            length = (int) (nextAvail - offset);
        }
        char[] data = new char[length];
        int readCount = read(offset, data, 0, length);

        if (readCount != length)
            throw new UtilException(1016);
        return data;
    }


    /**
     * Read the data from BufferedChar buffer starting at offset 
     * @param offset position to start the read.
     * @param bufferOffset offset on the buffer to store data.
     * @param length data length.
     * @param buffer data.
     * 
     * @return data length read to buffer.
     * @exception com.ellefen.oursqlutil.UtilException
     */
    public int read(long offset, char[] buffer, int bufferOffset,
                        int length) throws UtilException
    {
        if (offset < 0)
            throw new UtilException(1023, "offset can not be negative.");

        if (buffer == null)
            throw new UtilException(1023, "dataProvider cannot be null");

        if (bufferOffset < 0 || bufferOffset > buffer.length)
            throw new UtilException(1023, "invalid bufferOffset");

        if (length <= 0)
        {
            if (length == 0) {
                return 0;
            }
            else
                throw new UtilException(1023, "length can not be negative.");
        }
        // An offset equal to nextAvail is allowed and reads zero chars.
        if (offset > nextAvail)
            throw new UtilException(1023,
                                        "specified offset extends beyond current end of buffer.");
        if (offset + length > nextAvail)
        {
            length = (int)(nextAvail - offset);
        }

        if ((length + bufferOffset) > buffer.length)
        {
            throw new UtilException(1023,
                                        "insufficient space in specified buffer");
        }
        long blockNum = offset >> blockShift;
        int charsRead = 0;
        BufferBlock block = null;
        // Nothing has been written yet, so the read returns 0 rather than loading blocks.
        if (blocks == null || blocks[(int)currentBlockNum] == null)
        {
            return charsRead;
        }
        for (;;)
        {
            // Determine how many chars to read. This is the minimum of
            // the remaining length to be read and the remaining data size
            // in this block starting at blockOffset.
            int blockOffset = (int)(offset & (blockSize - 1));
            int numChars = blockSize - blockOffset;
            if (numChars > length){
                numChars = length;
            }

            // We first check if the requested data is in memory block pointed to by the
            // instance variable currentBlock. If not, getBlock method reads these data from the
            // HD and places it to that memory block. getBlock method takes care of flushing the 
            // data to HD if we have dirty memory block.
            if ( currentBlockNum != blockNum ||  blocks[(int)currentBlockNum].blockNum != blockNum ||
                (blocks[(int)currentBlockNum].data.length - blockOffset) < numChars)
            {
                block = getBlock(blockNum, true);       // if we have a miss we get the data from the temp file on disk 
            }
            else
            {
                block = blocks[(int)currentBlockNum];   // if we have a hit we get from memory 
            }
            // If the request was longer than the data, length has already been clipped, so the
            // loop stops at nextAvail.
            System.arraycopy(block.data, blockOffset, buffer, bufferOffset, numChars);
            charsRead += numChars;
            length -= numChars;
            // we exit the loop if we read out the total length requested.
            if(length == 0)
                break;
            bufferOffset += numChars;
            offset += numChars;
            blockNum++;
        }
        return charsRead;
    }


    /**
     * Input streams are not supported by this buffer.
     * @return always null
     */
    public InputStream getInputStream() { 	 
    	return null;
	}
    /**
     * Output streams are not supported by this buffer.
     * @return always null
     */
    public OutputStream getOutputStream(){
        return null;
    }
    /**
     * Truncates the BufferedChars buffer to length zero. 
     */
    public void truncate() throws UtilException {
        // Reset write size to zero
        nextAvail = 0;

        // Close out any active readers or writers.
        closeReader();
        closeWriter();

        // Reset state for allocated cached blocks
        for (int i = 0; i < numAllocatedBlocks; i++)
        {
            BufferBlock block = blocks[i];
            if (block != null)
                block.reset();
        }
        // Truncate the spool file
        if (tempFile != null)
            tempFile.setLength(0);

        clean = true;
    }

    /**
     * Truncate buffer to the specified length.
     * @param size The new size to truncate this buffer to.
     * @exception com.ellefen.oursqlutil.UtilException
     */
    public void truncate(long size) throws UtilException {
        // Set new write size
        nextAvail = size;

        // Close out any active readers or writers.
        closeReader();
        closeWriter();

        // Invalidate the any allocated cached blocks at or greater than size.
        int firstBlockToInvalidate = ((int)size / blockSize) + 1;
        for (int i = firstBlockToInvalidate; i < numAllocatedBlocks; i++)
        {
            BufferBlock block = blocks[i];
            if (block != null)
                block.reset();
        }

        // Truncate the spool file, which holds 2 bytes per char
        if (tempFile != null)
            tempFile.setLength(size * 2);
    }

    /**
     * Truncates the BufferedChar buffer to length zero. If reallocBuffer is true,
     * the temp file is closed and deleted and the cache blocks are all freed.
     */
    public void truncate(boolean reallocBuffer) throws UtilException 
    {
        // False keeps the memory and the file and only empties them. True also frees the blocks
        // and deletes the file.
        if (!reallocBuffer) {
            truncate();
        } else {
            // Reset write size to zero
            nextAvail = 0;

            // Close out any active readers or writers.
            closeReader();
            closeWriter();

            // Close the temp file.
            if (tempFile != null)
        	try {
        	    tempFile.closeAndDeleteTempRandomAccessFile();
		} catch (IOException ex) {
		    // Just ignore the exception.
		}
            tempFile = null;
		

            // Free the allocated cached blocks
	    if (blocks != null) { 
		for (int i = 0; i < numAllocatedBlocks; i++) {
		    blocks[i] = null;
		}
		numAllocatedBlocks = 0;
		// After all blocks are freed, later calls may try allocating again.
		hitOutOfMemoryError = false;
	    }

	    // Callers will not have an active reader or writer offset
	    currentBlock = null;
	    currentBlockNum = 0;
	    byteBuffer = null;
	}
    }
    /**
     * Returns the current buffer size.
     * @return The buffer size
     */
    public long getSize() {
        // The length is in chars, not bytes.
        return nextAvail;
    }
    /**
     * Get the internal data array for a specific block.  This method
     * should be used cautiously as it allows low level access to the
     * temporary buffer data.  Ideally, it should only be used for
     * optimization purposes only.
     * @param blockNum The block number.
     * @return A reference to the internal data array for the block.
     */
    public char[] getBlockData(long blockNum) throws UtilException
    {
        // Returns the live cache array; it may be reused by a later access to another block.
        return getBlock(blockNum, true).data;
    }
    /**
     * Returns the number of chars in the buffer from the start of the given block
     * to the current end of the buffer.
     * @param blockNum The block number.
     * @return The data size from the start of the block.
     */
    public long getBlockDataSize(long blockNum)
    {
        // For the last block this can exceed blockSize or go negative if blockNum lies beyond the
        // end.
        return nextAvail - blockNum * blockSize;
    }
    /**
     * Set up the buffer.
     * @param numPhysicalBlocks The number of memory blocks in the buffer.
     * @param blockSize The size (in kbytes) of each memory block.
     */
    public void setup(int numPhysicalBlocks, int blockSize) {
        blocks = null;
        currentBlockNum = 0;
        numAllocatedBlocks = 0;
        maxBlocks = numPhysicalBlocks;
        setBlockSize(blockSize);
        tempFile = null;
        nextAvail = 0;
        lastReader = null;
        lastWriter = null;
        // With this always true, getBlock never returns null in the shown code.
        overflowToDisk = true;
        clean = true;    // Indicate no block data has been written yet.
        charArray = new char [1]; //single char for read/write operation
    }
    /**
     * Set the size of a block.  The actual block size will be the largest
     * power of 2 that is equal to or less.
     * @param blockSize The blocksize in k-bytes.
     */
    private void setBlockSize(int blockSize) {
        // A size of 16 gives 16 << 10 = 16384 chars with shift 14.
        if (blockSize == DEFAULT_BLOCK_SIZE)
        {
            this.blockSize = (DEFAULT_BLOCK_SIZE << NUM_BITS_TO_REPRESENT_1KB);
            this.blockShift = DEFAULT_BLOCK_SHIFT;
        }
        else
        {
            int i;
            // The shift is floor(log2(blockSize)) + 10. For 4, the loop stops at i=3, so shift =
            // 12 and the block holds 4096 chars.
            for (i = 1; i < (NUM_BITS_IN_LONG - NUM_BITS_TO_REPRESENT_1KB); i++)
            {
                if ((blockSize >> i) == 0)
                {
                    blockShift = (i - 1) + NUM_BITS_TO_REPRESENT_1KB;
                    break;
                }
            }

            // Ensure that sane value of shift is obtained.
            if (i == NUM_BITS_IN_LONG - NUM_BITS_TO_REPRESENT_1KB)
            {
                UtilDebug.ElleFen_assert("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
                blockShift = DEFAULT_BLOCK_SHIFT;
            }

            // The block size is in chars, though the value was passed in K units.
            blockSize = 1 << blockShift;

            UtilDebug.ElleFen_assert("Blocksize should be a power of two", blockSize == blockSize * 1024);
            this.blockSize = blockSize;
        }
    }
    /**
     * Get the data block.
     * @param blockNum The block number.
     * @param load     If true, the contents (cached or newly loaded from temp file)
     *                 are returned.  If the data is not cached and the tempFile
     *                 is not created or is not larger than the block, an uninitialized
     *                 block is returned.
     * @return The cached block.
     */
    private BufferBlock getBlock(long blockNum, boolean load) throws UtilException
    {
        long blockIndex;

        // Determine the cache block index for the block.
        if (hitOutOfMemoryError)
        {
            // If OOME was encountered, memory can't be allocated.
            // Thus, reuse any allocated block, starting with the first.
            // (If zero blocks are allocated, OOME is thrown).
            if (numAllocatedBlocks == 0)
                throw new OutOfMemoryError();
            // Under memory pressure, block numbers share the slots already allocated, evicting by
            // modulo.
            blockIndex = (blockNum % numAllocatedBlocks);
        }
        else
        {
            // The requested block is within range or outside of range.
            if (blockNum < maxBlocks)
                blockIndex = blockNum;
            else
                blockIndex = blockNum % maxBlocks;

            // If the index is greater than the accessed index, then allocate
            // the new blocks array and copy all existing entries.
            if (blocks == null || blockIndex >= blocks.length)
            {
                // The slot array grows in steps of 100, capped at maxBlocks, so small buffers
                // allocate little.
                long numBlocksToAllocate = Math.min(blockIndex + NUM_BLOCKS_GROWTH_INCREMENT, maxBlocks);
                BufferBlock[] newBlockArray = new BufferBlock[(int)numBlocksToAllocate];

                // Copy the existing block entries to the new array
                if (blocks != null)
                {
                    for (int i = 0; i < blocks.length; i++) {
                        newBlockArray[i] = blocks[i];
                    }
                }
                blocks = newBlockArray;
            }
        }

        // If blocks is null now, there must have been a failure allocating
        // the blocks array (OOME), in which case there are no cached blocks
        // and OOME should be thrown (new array clearly can't be allocated).
        if (blocks == null)
            throw new OutOfMemoryError();

        // If a block is not allocated at blockIndex, allocate one.
        if (blocks[(int)blockIndex] == null)
        {
            try
            {
                blocks[(int)blockIndex] = new BufferBlock(blockSize);
                numAllocatedBlocks++;
            }
            catch (OutOfMemoryError except)
            {
                // Special case when unable to allocate a cached block.
                // We don't allocate any more "good" cache blocks, but
                // reuse the allocated ones and remember that OOME has
                // been hit.
                hitOutOfMemoryError = true;
                if (numAllocatedBlocks == 0)
                    throw new OutOfMemoryError();
                // The slot array has holes. This index may point at a slot that was never
                // allocated.
                blockIndex = (blockNum % numAllocatedBlocks);
            }
        }
        BufferBlock block = blocks[(int)blockIndex];


        // If the block does not contain the requested block number, flush the current block out
        // to the temp file, and then load the new block.
        if (block.blockNum != blockNum)
        {
            // A dirty block must be written to the temp file before its slot takes another block
            // number, or its data is lost.
            if (block.blockDirty)
            {
                if (!(overflowToDisk))    // Then block is unavailable.
                    return null;

                // Write out the block contents
                writeTmpFile(block);
            }
            block.blockNum = blockNum;
            block.blockDirty = false;

            // With load false, the slot keeps stale chars from its previous block; callers must
            // overwrite every position they will read.
            if (load)
            {
                // Read the block contents.
                readTmpFile(block);
                block.blockDirty = false;
            }
        }

        currentBlockNum = blockIndex;
        currentBlock = blocks[(int)blockIndex];
        return currentBlock;
    }
    /**
     * Write block data to the spool file.
     * @param block The block to write.
     */
    private void writeTmpFile(BufferBlock block) throws UtilException
    {
        // This code will always write out blockSize amount of data.
        // Since a random access temp file is used, the last block can simply
        // overwrite an EOF.
        if (this.byteBuffer == null)
        {
            // Two bytes per char, allocated once and shared by reads and writes.
            this.byteBuffer = new byte[2*blockSize];
        }
        int numChars = blockSize;
        char[] charArray = block.data;
        int charArrayOffset = 0;
        int byteArrayIndex = 0;
        while (numChars-- > 0)
        {
            // This will write the char, high order bits then low order bits.
            char c = charArray[charArrayOffset];
            // Big-endian: the high byte comes first, matching the way readTmpFile decodes.
            byteBuffer[byteArrayIndex++] = (byte)(c >> 8);
            byteBuffer[byteArrayIndex++] = (byte)c;
            charArrayOffset++;
        }
        
        getTempFile();
        // The byte position is the char position times 2. Block 3 of 16384 chars starts at byte
        // 98304.
        long offset = ((block.blockNum << blockShift) * 2); // 2 bytes / char
        tempFile.writeTempRandomAccessFile(offset, byteBuffer);
    }
    /**
     * Read block data from the spool file.
     * @param block The block to read into.
     */
    private void readTmpFile(BufferBlock block) throws UtilException
    {
        if (this.byteBuffer == null)
        {
            this.byteBuffer = new byte[2*blockSize];
        }
        
        getTempFile();
        long offset = ((block.blockNum << blockShift) * 2); // 2 bytes / char
        tempFile.readTempRandomAccessFile(offset, byteBuffer);
        
        int numChars = blockSize;
        char[] charArray = block.data;
        int charArrayOffset = 0;
        int byteArrayIndex = 0;
        while (numChars-- > 0)
        {
            // The mask with 0xff stops sign extension of negative bytes.
            charArray[charArrayOffset++] =  (char)(((byteBuffer[byteArrayIndex++] & 0xff) << 8) |
                ((byteBuffer[byteArrayIndex++] & 0xff)));
        }
    }
    /**
     * 
     *  Return temporary file object underlying this buffer.
     * 
     *  @return Temporary file.
     **/
    private UtilTempFile getTempFile() throws UtilException
    {
        // The temp file is created lazily, on the first eviction of a dirty block.
        if(tempFile == null) {
            tempFile = new UtilTempFile(); 
            tempFile.createTempRandomAccessFile(TEMP_FILE_PREFIX);
        }

        return tempFile;
    }


  /**
   *  Decodes the input bytes and writes these decoded UNICODE chars into the BufferedChar buffer 
   *
   *  @param offset position in the buffer for storing the chars
   *  @param bufferOffset start position in the byte buffer
   * @param length   data length (number of bytes)
   *  @param buffer input bytes
   *   @param decoder byte decoder
   * @param byteCount  An array int.  If a length of zero is passed in, 
   * the value will be set to zero.  On return, it will be set to the 
   * total number of bytes that were used.
   * 
   * @return data length write to this buffer.
   * @exception com.ellefen.oursqlutil.UtilException
   */
     public int writeAndDecodeBytes(long offset, byte[] buffer, 
	     int bufferOffset, int length, UtilDecoder decoder,  int[] byteCount)
                                     throws UtilException{
        clean = false;
        if (length > (buffer.length - bufferOffset))
            length = (buffer.length - bufferOffset);

        // Counts the bytes used across all blocks; reset on every call.
        byteCount[0] = 0; 
        if (length == 0)
        {
            return 0;
        }
        long blockNum = offset >> blockShift;
        BufferBlock block = null;
        int totalCharsRead = 0;
        boolean getBlockFailed = false;
        for (;;)
        {
            int blockOffset = (int)(offset & (blockSize - 1));

            int numChars= blockSize - blockOffset;// max numChars that can be stored in this block Buffer.
            // We first check if the requested data is in memory block pointed to by the
            // instance variable currentBlock. If not, getBlock method reads these data from the
            // HD and places it to that memory block. getBlock method takes care of flushing the
            // data to HD if we have dirty memory block.
            if ( (currentBlockNum == blockNum) && (currentBlock != null)
                && (currentBlock.blockNum == blockNum)){      // if we have a hit we get from memory
                block = currentBlock;
            }
            else{
                 // A new block starting at the end has no stored data, so it is not loaded from disk.
                 block = getBlock(blockNum, (offset < nextAvail) || (blockOffset != 0));
            }
            if (block == null)
            {
                getBlockFailed = true;  // We can't continue but remember how
                break;                  // many characters were written out.
            }
            block.blockDirty = true;
            // decode the bytes and put into char []
            int charsDecoded =decoder.decode(buffer, bufferOffset, length, block.data, blockOffset, numChars, false);
            offset += charsDecoded;
            blockOffset += charsDecoded;
            totalCharsRead += charsDecoded;
            length-=decoder.getByteCount();
            byteCount[0]+= decoder.getByteCount(); 
            if (length == 0){
                break;
            }
            bufferOffset += decoder.getByteCount(); // continue from the next byte
            // The next block is used only when the current one is completely full; otherwise the
            // loop decodes the rest into the same block.
            if(blockOffset == blockSize){ // the data was filled till this block fill the next portion in next block
                blockNum++;
            }
        }
        // update the current length of the buffer
        if (offset > nextAvail)
            nextAvail = offset;
        if (getBlockFailed)
            return - totalCharsRead;
        return totalCharsRead;
    
	    }

 /**
     *  Reads the UNICODE characters from the Buffered Char from the given position and length. These chars are then 
     * encoded into bytes.
     *  @param offset position in the buffer for fetching the chars. 
     * @param buffer is used to put the encoded bytes
     *  @param bufferOffset start position in the byte buffer.
     * @param length   space available in the byte buffer (number of bytes)
     * @param encoder UNICODE encoder
     * @param charCount An array int.  If a length of zero is passed in, 
     * the value will be set to zero.  On return, it will be set to the 
     * total number of chars that were used.
     * 
     * @return data length read to buffer.
     * @exception com.ellefen.oursqlutil.UtilException
     */
    public int readAndEncodeBytes(long offset, byte[] buffer, int bufferOffset,
                        int length, UtilEncoder encoder, int[] charCount) throws UtilException
    {
         charCount[0] = 0;
        if (length <= 0){
            if (length == 0)
            {
                return 0;
            }
            else{
                throw new UtilException(1023, "length can not be negative.");
            }
        }
        
        long blockNum = offset >> blockShift; // get the block containing the position
        int bytesRead = 0;
        BufferBlock block = null;
        if (blocks == null || blocks[(int)currentBlockNum] == null)
        {
            return bytesRead;
        }
        for (;;)
        {
            // Determine how many chars to read. This is the minimum of
            // the remaining data in the buffer and the remaining data size
            // in this block starting at blockOffset.
            int blockOffset = (int)(offset & (blockSize - 1)); //get the block based offset 
            int numChars = blockSize - blockOffset; // max chars that can be read from this block
            // Never encodes past the logical end of the buffer.
            numChars = Math.min(numChars, (int)(nextAvail - offset));

            // We first check if the requested data is in memory block pointed to by the
            // instance variable currentBlock. If not, getBlock method reads these data from the
            // HD and places it to that memory block. getBlock method takes care of flushing the
            // data to HD if we have dirty memory block.
            if ((currentBlockNum != blockNum) ||  (blocks[(int)currentBlockNum].blockNum != blockNum) ||
                (blocks[(int)currentBlockNum].data.length - blockOffset) < numChars)
            {
                block = getBlock(blockNum, true);       // if we have a miss we get the data from the temp file on disk 
            }
            else
            {
                block = blocks[(int)currentBlockNum];   // if we have a hit we get from memory 
            }
            encoder.encode(block.data,blockOffset,numChars,buffer,bufferOffset,length,false);
             bytesRead += encoder.getByteCount();
            length -= encoder.getByteCount();
            charCount[0] += encoder.getCharCount();
            bufferOffset += encoder.getByteCount();
            offset += encoder.getCharCount();            
            // Stops when the output space is used up or all data is consumed.
            if ((length == 0)|| (offset == nextAvail)){
                break;
            }
            if((blockOffset + encoder.getCharCount()) == blockSize) // the data was filled till this block fill the next portion in next block
                blockNum++;

        }
        return bytesRead;
    }
    /**
     * Close the writer.
     */
    private void closeWriter()
    {
    }

    /**
     * Close the reader.
     */
    private void closeReader()
    {
    }
}
