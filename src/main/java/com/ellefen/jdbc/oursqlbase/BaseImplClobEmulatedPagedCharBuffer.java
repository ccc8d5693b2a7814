package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataProvider;
import com.ellefen.oursqlutil.UtilDebug;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilTempFile;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;

/**
 * Backend implementation of (possibly huge) clob object that keeps data in memory
 * in first MaxMemSize bytes, any extra data is swapped to the disk.
 */
public class BaseImplClobEmulatedPagedCharBuffer extends BaseImplClob {

    private static String footprint = "$Revision: #5 $";

    private long currentBlockNum;         // cached currently active mem block num (index)
    private BufferBlock[] blocks;  // actual content and metadata of blocks that live in memory
    private long numAllocatedBlocks;      // number of blocks allocated
    private long maxBlocks;               // max number of blocks to produce in heap memory
    private char[] staticCharArray;  // to avoid lots of character arrays being reallocated all the time
    // in write(long, Reader) method
    private int blockSize;
    private long blockShift;
    private UtilTempFile tempFile;
    private byte[] byteBuffer;
    private Reader lastReader;
    private Writer lastWriter;
    long nextAvail;           // next available free (offset) position in blob buffer
    boolean overflowToDisk;  // if false, dirty blocks are never swapped out to the temp file

    // used to recover when we run out of memory.
    // Set once a block allocation has failed; from then on only the
    // blocks that were already allocated are reused.
    boolean hitOutOfMemoryError;

    private int usageCount = 1;

    static final int DEFAULT_NUM_BLOCKS = 128;
    static final int DEFAULT_BLOCK_SIZE = 16; //KB
    static final int DEFAULT_BLOCK_SHIFT = 14;
    static final String TEMP_FILE_PREFIX = "ddtb";
    static final int NUM_BITS_IN_LONG = 64;
    static final int NUM_BITS_TO_REPRESENT_1KB = 10;
    static final int NUM_BLOCKS_GROWTH_INCREMENT = 100;

    private static class BufferBlock {
        char[] data;            // actual chunk of BUFFER_BLOCK_SIZE of the actual data
        long blockNum;        // current position of the blob buffer that this block represents
        boolean blockDirty;     // true if data was modified since it was last read from or written to the disc

        BufferBlock(int blockSize) {
            data = new char[blockSize];
            blockNum = -1;
        }

        void reset() {
            blockNum = -1;
            blockDirty = false;
        }
    }

    public static final int TRUNCATE_FREE_MEM_DROP_FILE = 0;
    public static final int TRUNCATE_KEEP_MEM_DROP_FILE = 1;
    public static final int TRUNCATE_KEEP_MEM_KEEP_FILE = 2;

    /**
     * Create lob with the default number and size of blocks.
     */
    public BaseImplClobEmulatedPagedCharBuffer(BaseExceptions exceptions) {
        super(exceptions);
        // number of physical blocks hardcoded for the time being.
        setup(DEFAULT_NUM_BLOCKS, DEFAULT_BLOCK_SIZE);
    }

    /**
     * Create lob with given maximum memory size.
     *
     * @param maxMemKBytes amount of memory dedicated to this lob, data amounts above maxMemKBytes are swapped to disk.
     */
    public BaseImplClobEmulatedPagedCharBuffer(int maxMemKBytes, BaseExceptions exceptions) {
        super(exceptions);
        // maxMemKBytes is turned into a count of blocks and a power-of-two block size in KB.
        // blockSize is the largest power of two up to 32 that divides half of maxMemKBytes, except
        // that an odd half gives 1. For example, 96 gives half 48, block size 16, and 3 blocks. 6
        // gives half 3, which is odd, so block size 1 and 3 blocks.
        int buffSizeInHalfKb = maxMemKBytes / 2;
        int numBlocks;
        int blockSize;
        // Adjust number of blocks if the value is odd
        if (buffSizeInHalfKb % 2 != 0) {
            numBlocks = buffSizeInHalfKb;
            blockSize = 1;
        } else {
            int powerOf2;
            for (powerOf2 = 1; powerOf2 < 6; powerOf2++) {
                if (buffSizeInHalfKb % (1 << (powerOf2 + 1)) != 0) {
                    break;
                }
            }
            blockSize = 1 << powerOf2;
            numBlocks = buffSizeInHalfKb / blockSize;
        }

        setup(numBlocks, blockSize);
    }

    // Allocates the specified number of physical blocks and fixes the size of each block
    public BaseImplClobEmulatedPagedCharBuffer(int numPhysicalBlocks, int blockSize, BaseExceptions exceptions) {
        super(exceptions);
        setup(numPhysicalBlocks, blockSize);
    }

    public int readData(char[] destData, int destPos, long srcPos, int numToRead) throws SQLException {
        return read(srcPos - 1, destData, destPos, numToRead);
    }

    public int writeData(long destPos, char[] srcData, int srcPos, int numToWrite) throws SQLException {
        return write(destPos - 1, srcData, srcPos, numToWrite);
    }

    public long getLength() throws SQLException {
        return nextAvail;
    }

    public boolean needsLengthEmulation() {
        return false;
    }

    /**
     * Closes this lob object and releases any system resources associated to in with it.
     *
     * @throws SQLException
     */
    public void close() throws SQLException {
        // This is reference counted. The temp file is dropped only when the last open() is matched
        // by a close(), and the in-memory blocks are kept.
        this.usageCount--;
        if (this.usageCount == 0) {
            truncateWithMode(TRUNCATE_KEEP_MEM_DROP_FILE);
        }
    }

    /**
     * Returns <code>true</code> if this character LOB supports search.
     * In this subclass implementation, return value is <code>true</code>.
     *
     * @return a <code>boolean</code> that indicates whether this LOB supports search.
     */
    public boolean supportsSearch() {
        return true;
    }

    /**
     * Gets the number of open readers for this BaseImplClobEmulatedPagedCharBuffer
     *
     * @return number of references for this BaseImplClobEmulatedPagedCharBuffer
     */
    public int getUsageCount() {
        return this.usageCount;
    }

    /**
     * Increments the Usage Count for this BaseImplClobEmulatedPagedCharBuffer
     */
    public void open() {
        this.usageCount++;
    }

    /**
     * Determines the character position at which the specified substring searchStr appears in BaseImplClobEmulatedPagedCharBuffer. This algorithm
     * should be similar to lookup return indexOf(searchStr, i) where i = [0..length of the BaseImplClobEmulatedPagedCharBuffer]
     *
     * @param searchStr -the substring for which to search
     * @param start     - the position at which to begin searching; the first
     *                  position is 1
     * @return the position at which the substring appears, else -1; the first position is 1
     */
    public long find(String searchStr, long start) throws SQLException {
        long currentPosition;         // current position in our actual data block where we are comparing

        long firstPartIndex;
        long secondPartIndex;
        char goodChar;
        char badChar;

        // The search is naive, resuming one past the last match start after a mismatch. Everything
        // works on 0-based positions, and the result is converted back to 1-based or -1.
        long nchars = nextAvail;
        // Convert to zero based index
        currentPosition = start - 1;
        firstPartIndex = currentPosition;

        long strLength = searchStr.length();
        secondPartIndex = 0;

        for (; ; ) {
            if (secondPartIndex < strLength) {
                // Running off the end of the data in the middle of a partial match means no match.
                if (currentPosition == nchars)
                    return -1; // not found
                goodChar = searchStr.charAt((int) secondPartIndex++);
                badChar = readChar(currentPosition++);
                if (goodChar != badChar) {
                    // The current search strategy is re-comparing every character from begin..
                    // if required we could use more complicated techniques like keeping track of
                    // the last match etc..
                    for (secondPartIndex = 0, goodChar = searchStr.charAt((int) secondPartIndex++), currentPosition = firstPartIndex + 1; ; ) {
                        if (currentPosition >= nchars)
                            return -1;
                        badChar = readChar(currentPosition++);
                        if (goodChar == badChar)
                            break;
                    }
                    firstPartIndex = currentPosition - 1;
                }
            } else {
                break;
            }
        }

        // An empty searchStr returns start as it was given.
        return firstPartIndex + 1; // Convert back to normal index

    }

    public void setup(int numPhysicalBlocks, int blockSize) { // these parameters need to changed if/when you disturb the algorithm in this class
        blocks = null; // for GC
        currentBlockNum = 0;
        numAllocatedBlocks = 0;
        maxBlocks = numPhysicalBlocks;
        // Convert from number of 1K blocks to blockShift
        setBlockSize(blockSize);
        tempFile = null;
        nextAvail = 0;
        lastReader = null;
        lastWriter = null;
        overflowToDisk = true;
    }

    public void setOverflowToDisk(boolean overflowToDisk) {
        this.overflowToDisk = overflowToDisk;
    }

    /**
     * Write data block into the LOB.
     *
     * @param destPos   to copy data into
     * @param writeBuff to copy data from
     * @throws SQLException
     */
    public int write(long destPos, char[] writeBuff) throws SQLException {
        return write(destPos, writeBuff, 0, writeBuff.length);
    }

    /**
     * Appends data to the end of the character emulatedlob.
     *
     * @param reader to read from
     */
    public void append(Reader reader) throws SQLException {
        long nextBlockNum;
        int blockInsOffset;
        BufferBlock block;
        int charsRead = 0;

        // Block index and in-block offset come from the char position: with the default 16K-char
        // block, blockShift 14 and mask blockSize-1 = 16383; position 20000 gives block 1, offset
        // 3616. The mask works only because blockSize is a power of two.
        nextBlockNum = nextAvail >> (int) blockShift;
        // Appending always starts at nextAvail. The block at that point is read from disk only
        // when it already holds chars before nextAvail.
        blockInsOffset = (int) (nextAvail & (blockSize - 1));

        // get block to be modified -- call getBlock()
        block = getBlock(nextBlockNum, blockInsOffset != 0);

        for (; ; ) {

            if (block == null) {
                throw new SQLException("Insufficient memory to append LOB data");
            }

            // read into block.data -- read(char[] c, start position, read count)
            int readCount = blockSize - blockInsOffset;

            try {
                // block.data is filled directly from the reader. A short read leaves the offset
                // inside the same block, and a full read moves on to a fresh block.
                charsRead = reader.read(block.data, blockInsOffset, readCount);
                block.blockDirty = true;
            } catch (IOException e) {
                throw exceptions.getException(e);
            }

            if (charsRead != -1) {
                nextAvail += charsRead;
                if (charsRead == readCount) {
                    // Filled block
                    blockInsOffset = 0;
                    // This requests the next block as soon as the current one is full, even if the
                    // stream is about to end.
                    block = getBlock(++nextBlockNum, false);
                } else {
                    blockInsOffset += charsRead;
                }
            }

            if (charsRead == -1) {
                // no more data to read.
                break;
            }
        }
    }

    /**
     * Appends data to the end of the character emulatedlob.
     *
     * @param source        to read from
     * @param transliterator to use
     * @param byteLength    how much to read into the (possibly partial) transcode buffer
     * @see com.ellefen.oursqlutil.UtilTransliterator
     */
    public void append(UtilDataProvider source, UtilTransliterator transliterator,
                       int byteLength, byte[] transcodeByteBuffer) throws SQLException {
        // Only fixed-width encodings are accepted. The char count is worked out as bytes divided
        // by max bytes per char.
        if (!transliterator.isFixedBytesPerChar()) {
            throw exceptions.getException(6069, new String[]{"transliterator"});
        }

        if (transcodeByteBuffer == null) { // should never happen
            transcodeByteBuffer = new byte[2 * blockSize];
        }

        int bytesLeft = byteLength;

        while (bytesLeft > 0) {
            // Read into a byte buffer, then go through something similar to
            // append(Reader) to add to the lob.
            int bytesRead = bytesLeft > transcodeByteBuffer.length ? transcodeByteBuffer.length : bytesLeft;
            try {
                source.getArrayOfBytes(transcodeByteBuffer, 0, bytesRead);
            } catch (UtilException e) {
                throw exceptions.getException(e);
            }
            appendByteBuffer(transcodeByteBuffer, bytesRead, transliterator);
            bytesLeft -= bytesRead;
        }
    }

    private void appendByteBuffer(byte[] transcodeByteBuffer, int byteLength,
                                  UtilTransliterator transliterator) throws SQLException {
        int maxBytesPerChar = transliterator.getMaxBytesPerChar();
        // Any trailing bytes that do not make up a whole char are dropped. For example, 7 bytes at
        // 2 bytes per char give 3 chars.
        int totalChars = byteLength / maxBytesPerChar;
        int charsLeft = totalChars;
        byte[] transcodeBuffer = transcodeByteBuffer; // localize
        int bufferOffset = 0;

        while (charsLeft > 0) {
            long blockNum;
            int blockOffset;
            BufferBlock block;

            blockNum = nextAvail >> (int) blockShift;
            blockOffset = (int) (nextAvail & (blockSize - 1));

            // get block to be modified -- call getBlock()
            // ...read from disk only if the block holds chars before nextAvail
            block = getBlock(blockNum, blockOffset != 0);

            int readCount = blockSize - blockOffset;
            // Each step decodes at most what fits in the current block, so one decode never
            // crosses a block boundary.
            int charCount = (readCount < charsLeft ? readCount : charsLeft);
            int translitCount = (maxBytesPerChar * charCount);

            try {
                transliterator.decode(
                        transcodeBuffer, bufferOffset, translitCount, block.data, blockOffset);
                block.blockDirty = true;
            } catch (UtilException e) {
                throw exceptions.getException(e);
            }
            nextAvail += charCount;
            charsLeft -= charCount;
            bufferOffset += translitCount;
        }
    }

    /**
     * Writes len characters from writeBuff starting at offs to the offsPos position in this Clob.
     * This function will expand the clob and update nextAvail if needed. It will return a positive value indicating the
     * number of characters written, or if memory is exhausted, a negative value indicating the number characters written
     *
     * @param offsPos   - Position to start write at
     * @param writeBuff - buffer to write from
     * @param offs      - offset in writeBuff to read from
     * @param len       - number of characters to write
     * @return the number of characters written. If memory is exhausted, return value is the negative of these numbers
     * @throws SQLException
     */
    public int write(long offsPos, char[] writeBuff, int offs, int len) throws SQLException {
        long currentPos;    // current position in the blob buffer
        long nextBlockNum;        // next block number
        int blockInsOffset;    // offset of insertion point
        int readCount;         // number of characters to copy
        BufferBlock block = null; // block that requires modification
        int charsNotInMem = 0;
        boolean getBlockFailed = false;

        if (offsPos < 0)
            throw exceptions.getException(6069, new String[]{"offset"});
        if (writeBuff == null)
            throw exceptions.getException(6069, new String[]{"buffer"});
        if (offs < 0 || offs > writeBuff.length)
            throw exceptions.getException(6069, new String[]{"bufferOffset"});
        if (len < 0)
            throw exceptions.getException(6069, new String[]{"length"});
        // Writes may start anywhere up to nextAvail, which appends, but never past it. That rule
        // means the LOB never has gaps.
        if (offsPos > nextAvail)
            throw exceptions.getException(6069, new String[]{"offset"});
        // A length that reaches past the end of the source buffer is cut down silently, not
        // rejected.
        if (len > writeBuff.length - offs) len = writeBuff.length - offs;

        if (len == 0)
            return 0;

        // while less than full buffer to save-
        currentPos = offsPos;
        nextBlockNum = currentPos >> (int) blockShift;
        for (; ; ) {
            blockInsOffset = (int) (currentPos & (blockSize - 1));
            // Compute # of chars to write based on the length of the block but only till length of data amount
            readCount = blockSize - blockInsOffset;
            if (readCount > len)
                readCount = len;

            // get block to be modified -- call getBlock()
            // only read from disk if we aren't completely overwriting the data provided
            boolean readFromDisk = (readCount != blockSize && (currentPos < nextAvail || blockInsOffset != 0));

            block = getBlock(nextBlockNum, readFromDisk);

            // getBlock returns null only when a dirty block needs evicting while overflowToDisk is
            // off. The chars written so far still count and nextAvail is still updated below.
            if (block == null) {
                getBlockFailed = true;
                break;
            }

            block.blockDirty = true;  // set Modified flag
            System.arraycopy(writeBuff, offs, block.data, blockInsOffset, readCount);

            // Advance ..
            currentPos += readCount;
            len -= readCount;
            charsNotInMem += readCount;

            // are we done ?
            if (len == 0)
                break;

            // next starting offset into the original data
            offs += readCount;
            nextBlockNum++;
        }

        // If we are past the previous nextAvail, adjust it correctly
        if (currentPos > nextAvail) {
            nextAvail = currentPos;
        }

        // A negative result means a partial write. Its size is the number of chars that were
        // stored before memory ran out.
        if (getBlockFailed) {
            return -charsNotInMem;
        } else {
            return charsNotInMem;
        }
    }

    /**
     * Writes data from the reader starting at offsPos.
     *
     *
     * @param offsPos
     * @param reader
     * @return the Number of characters read, or if memory is exhausted, a negative count of the number of characters
     * 			read from reader and written
     * @throws SQLException
     */
    public int write(long offsPos, Reader reader) throws SQLException {

    	  long currentPos;    						// current position in the blob buffer
          long nextBlockNum;                        // next block number
          int blockInsOffset;    					// offset of insertion point
          int readCount;         					// number of characters to read
          int n;
          BufferBlock block = null; 				// block that requires modification
          int charsNotInMem = 0;
          boolean getBlockFailed = false;

          if (offsPos < 0)
              throw exceptions.getException(6069, new String[]{"offset"});

          if (offsPos > nextAvail)
              throw exceptions.getException(6069, new String[]{"offset"});

          // while less than full buffer to save-
          currentPos = offsPos;
          nextBlockNum = currentPos >> (int) blockShift;
          for (; ; ) {
              blockInsOffset = (int) (currentPos & (blockSize - 1));
              // Compute # of chars to write based on the length of the block but only till length of data amount
              readCount = blockSize - blockInsOffset;

              // get block to be modified -- call getBlock()
              // only read from disk if we aren't completely overwriting the data provided
              boolean readFromDisk = (readCount != blockSize && (currentPos < nextAvail || blockInsOffset != 0));

              // Read max 2 characters from the stream, but no more than fit into the block
              // Performance trick to avoid lots of character arrays being reallocated all the time.
              if (staticCharArray == null) {
                  staticCharArray = new char[2];
              }

              try {
                  n = reader.read(staticCharArray, 0, readCount < 2 ? readCount : 2);
              } catch (IOException e) {
                  throw exceptions.getException(e);
              }

              // IF NO MORE BYTES TO BE READ FROM reader THEN BREAK OUT OF THE LOOP

              if (-1 == n) {
                  break;
              }

              block = getBlock(nextBlockNum, readFromDisk);

              if (block == null) {
                  getBlockFailed = true;
                  break;
              } else {
                  // The probe chars are copied one at a time. The second copy happens only if the
                  // reader returned two chars.
                  System.arraycopy(staticCharArray, 0, block.data, blockInsOffset++, 1);
                  if (2 == n) {
                      System.arraycopy(staticCharArray, 1, block.data, blockInsOffset++, 1);
                  }
                  readCount -= n;
                  currentPos = currentPos + n;
                  charsNotInMem += n;
                  block.blockDirty = true;
              }

              // This fills the rest of the block straight from the reader until the block is full
              // or the stream ends. A full block moves on to the next block number.
              while (true) {
                  try {
                      n = reader.read(block.data, blockInsOffset, readCount);
                  } catch (IOException e) {
                      throw exceptions.getException(e);
                  }

                  if (-1 == n) {
                      break;
                  }

                  // Advance ..
                  blockInsOffset += n;
                  readCount -= n;
                  currentPos = currentPos + n;
                  charsNotInMem += n;

                  // are we done ?
                  if (readCount <= 0) {
                      break;
                  }
              }

              // are we done ?
              if (-1 == n) {
                  break;
              }

              // next starting offset into the original data
              nextBlockNum++;
          }

          // If we are past the previous nextAvail, adjust it correctly
          if (currentPos > nextAvail) {
              nextAvail = currentPos;
          }

          if (getBlockFailed) {
              return -charsNotInMem;
          } else {
              return charsNotInMem;
          }
    }

    /**
     * Read data block from the lob.
     *
     * @param offset offset to read data from
     * @param length block length to read
     * @return block read from the lob
     * @throws SQLException
     */
    public char[] read(long offset, int length) throws SQLException {

        // The requested length is clipped to the available data. The shorter result must then be
        // read in full, or error 1016 is raised.
        if (offset + length > nextAvail) {
            length = (int) (nextAvail - offset);
        }

        char[] data = new char[length];

        int readCount = read(offset, data, 0, length);
        if (readCount != length) {
            throw exceptions.getException(1016);
        }

        return data;
    }

    /**
     * Fill the readBuff array using data from the Lob.
     *
     * @param offset position in the Lob that
     * @param readBuff
     * @param offs
     * @param len
     * @return totalBytesRead
     * @throws SQLException
     */
    public int read(long offset, char[] readBuff, int offs, int len) throws SQLException {
        long currentPos;             // current position in the blob buffer
        long nextBlockNum;           // next block number
        int blockInsOffset;          // offset of insertion point
        int readCount;               // number of characters to read
        int totalBytesRead = 0;      // total bytes read
        BufferBlock block = null;    // block that requires modification

        // Syntax check the params ..
        if (offset < 0)
            throw exceptions.getException(6069, new String[]{"offset"});
        if (readBuff == null)
            throw exceptions.getException(6069, new String[]{"buffer"});
        if (offs < 0 || offs > readBuff.length)
            throw exceptions.getException(6069, new String[]{"bufferOffset"});
        if (len <= 0) {
            if (len == 0)
                return 0;
            else
                throw exceptions.getException(6069, new String[]{"length"});
        }
        if (offset > nextAvail)
            throw exceptions.getException(6069, new String[]{"offset"});

        // May be the request is too big -- return only what is available !!
        if (offset + len > nextAvail)
            len = (int) (nextAvail - offset);

        if (offs + len > readBuff.length)
            throw exceptions.getException(6069, new String[]{"bufferOffset"});

        // while less than full buffer to save-
        currentPos = offset;
        nextBlockNum = currentPos >> (int) blockShift;

        // If there is nothing in the buffer, just return.
        if (blocks == null || blocks[(int) this.currentBlockNum] == null) {
            return 0;
        }

        for (; ; ) {

            // check if the block is initialized
            blockInsOffset = (int) (currentPos & (blockSize - 1));
            readCount = blockSize - blockInsOffset;
            if (readCount > len)
                readCount = len;

            // getBlock is skipped only when the cached slot already holds the wanted logical
            // block.
            if (this.currentBlockNum != nextBlockNum
                    || blocks[(int) this.currentBlockNum].blockNum != nextBlockNum // optimization
                    || (blocks[(int) this.currentBlockNum].data.length - blockInsOffset < readCount))
                // optimization
                block = getBlock(nextBlockNum, true);
            else
                block = blocks[(int) this.currentBlockNum];

            // got the block ..
            // copy data into byteBuffer
            System.arraycopy(block.data, blockInsOffset, readBuff, offs, readCount);

            // Advance ..
            totalBytesRead += readCount;
            len -= readCount;
            if (len == 0)
                return totalBytesRead;
            currentPos += readCount;
            offs += readCount;
            nextBlockNum++;
        }
    }

    private char readChar(long currentPos) throws SQLException {

        // first find out if block is in memory (currentBlock should start at zero at start-up)
        long nextBlockNum = currentPos >> (int) blockShift;
        int blockInsOffset = (int) (currentPos & (blockSize - 1));

        // This is the fast path when the char lies in the cached slot. It assumes blocks is
        // non-null, which holds for find() because it only reads positions below nextAvail.
        if (this.currentBlockNum == nextBlockNum && blocks[(int) this.currentBlockNum].blockNum == nextBlockNum) // optimization
            return blocks[(int) this.currentBlockNum].data[blockInsOffset];

        BufferBlock block = getBlock(nextBlockNum, true);

        return block.data[blockInsOffset];
    }

    /**
     * Returns a character stream.
     *
     * @return the Reader that allows reading data in this object.
     */
    public Reader getReader() {
        // In this implementation there is one single backing
        // buffer where the data is stored. So we get a reader
        // that works directly on top of this buffer.

        closeReader();

        lastReader = new TempBufferReader();

        return lastReader;
    }

    /**
     * Inner class (@see java.io.Reader) used to read the data inside of the
     * backing buffer.
     *
     * @noinspection InnerClassMayBeStatic
     */
    private class TempBufferReader extends Reader {
        private long currentPos;            // current position in the blob buffer

        public TempBufferReader() {
            this.currentPos = 0L;
        }

        public int read(char[] cbuf, int off, int length) throws IOException {
            // -1 marks a closed reader. A reader becomes invalid when the LOB is truncated or when
            // another reader is handed out.
            if (currentPos == -1) {
                throw new IOException(exceptions.getException(6009).getMessage());
            }
            if (currentPos == nextAvail) {
                return -1;
            }
            try {
                int charsRead = BaseImplClobEmulatedPagedCharBuffer.this.read(currentPos, cbuf, off, length);
                this.currentPos += (long) charsRead;
                return charsRead;
            } catch (SQLException e) {
                throw new IOException(e.getMessage());
            }
        }

        public void close() throws IOException {
            this.currentPos = -1L;
        }
    }

    /**
     * Returns a character update stream.
     *
     * @return the Writer that allows writing data to this object.
     */
    public Writer getWriter() {
        // In this implementation there is one single backing
        // buffer where the data is stored. So we get a writer
        // that works directly on top of this buffer.

        closeWriter(); // Not using more than one writer per lob at a time
        // Only one writer is valid at a time. Requesting a new writer closes the previous one.
        this.lastWriter = new TempBufferWriter();
        return lastWriter;
    }

    public void truncate(long length) throws SQLException {
        int firstBlockToRelease;
        BufferBlock block;
        nextAvail = length; // i.e. bytes of interest

        // Invalidate old reader, and writer, if still active.
        closeReader();
        closeWriter();

        // if we are within the database lets make sure to throw
        // away blocks that are no longer relevant, if we are backed
        // by a file then these will be flushed out later anyway
        // so it does not matter if they stay around.
        firstBlockToRelease = (int) length / blockSize + 1;
        for (int i = firstBlockToRelease; i < numAllocatedBlocks; i++) {
            block = blocks[i];
            if (block != null)
                block.reset();
        }

        // update file length
        if (tempFile != null) {
            try {
                // The file length covers every block that still holds data, rounded up to a
                // whole block, in the two-bytes-per-char layout of the blocks.
                tempFile.setLength((((length + blockSize - 1) >> (int) blockShift) << (int) blockShift) * 2);
            } catch (UtilException e) {
                throw exceptions.getException(e);
            }
        }
    }

    /**
     * This is similar to truncate(long length) except that this takes in the mode
     * of truncation.
     *
     * @param truncateMode truncate mode.
     *                     TRUNCATE_FREE_MEM_DROP_FILE. Set nextAvail to 0,
     *                     free the memory allocated for blocks and dump/close the temp file.
     *                     TRUNCATE_KEEP_MEM_DROP_FILE. Set nextAvail to 0. dump/close temp file.
     *                     TRUNCATE_KEEP_MEM_KEEP_FILE. Set nextAvail to 0 . Truncate the
     *                     temp file. But do not release the memory. Called when the lob is reused
     *                     again and again.
     * @throws SQLException
     */
    public void truncateWithMode(int truncateMode) throws SQLException {
        BufferBlock block;
        nextAvail = 0;

        // Invalidate old reader, and writer, if still active.
        closeReader();
        closeWriter();

        // update file length
        if (tempFile != null) {
            // Mode KEEP_FILE empties the file for reuse. The other modes delete it, and any error
            // from the delete is ignored.
            if (truncateMode == TRUNCATE_KEEP_MEM_KEEP_FILE) {
                try {
                    tempFile.setLength(0);
                } catch (UtilException e) {
                    throw exceptions.getException(e);
                }
            } else {
                try {
                    tempFile.closeAndDeleteTempRandomAccessFile();
                } catch (IOException ioe) {
                }
                tempFile = null;
            }
        }

        // Only FREE_MEM drops the blocks and clears the out-of-memory state. The other modes keep
        // the arrays for reuse and just mark each block empty and clean.
        if (truncateMode == TRUNCATE_FREE_MEM_DROP_FILE) {
            // Free up the memory.

            if (blocks != null) {
                for (int i = 0; i < numAllocatedBlocks; i++) {
                    blocks[i] = null;
                }

                numAllocatedBlocks = 0;
                hitOutOfMemoryError = false;
            }

            //  Release byteBuffer
            this.byteBuffer = null;
        } else {
            // Keep the memory. Invalidate the blocks.
            for (int i = 0; i < numAllocatedBlocks; i++) {
                block = blocks[i];
                if (block != null) {
                    block.reset();
                }
            }
        }
    }

    // blockSizeKBytes is the block size in KBytes
    private void setBlockSize(int blockSizeKBytes) {
        int blockShiftLocal;

        // Slightly faster - most applications will not change
        // away from default!
        if (blockSizeKBytes != DEFAULT_BLOCK_SIZE) {
            // This finds blockShift as 10 plus the floor of log2 of the KB size. For example, 4 KB
            // gives a shift of 12, which is 4096 chars. Sizes that are not a power of two are
            // rounded down, and the assertion below flags them.
            for (blockShiftLocal = 1;
                 blockShiftLocal < NUM_BITS_IN_LONG - NUM_BITS_TO_REPRESENT_1KB;
                 blockShiftLocal++) {
                if ((blockSizeKBytes >> blockShiftLocal) == 0) {
                    // break out on the first falsish condition
                    blockShift = NUM_BITS_TO_REPRESENT_1KB + (blockShiftLocal - 1);
                    break;
                }
            }
            if (blockShiftLocal == NUM_BITS_IN_LONG - NUM_BITS_TO_REPRESENT_1KB) {
                // Check if we reached the end of loop without the break statement.
                UtilDebug.ElleFen_assert("Invalid block size specified.  Block size is in KBytes and must be a power of 2", false);
                // This is only executed when running with assertions.
                // Make a sensible choice in such a weird situation and set to default value.
                blockShift = 14;
            }
            blockSize = 1 << blockShift;
            // Raise an assertion exception if the block size specified is not the same as the one set now.
            UtilDebug.ElleFen_assert("Blocksize should be a power of two", blockSize == blockSizeKBytes * 1024);
        } else {
            // This case ensures that we are set to default value already
            // This is the common case and hence makes it more efficient.;
            blockSize = DEFAULT_BLOCK_SIZE * 1024;
            blockShift = DEFAULT_BLOCK_SHIFT;
        }
    }

    private BufferBlock getBlock(long blockNum, boolean readFromFile) throws SQLException {

        // If all allocated blocks are in use, then we map to an existing
        // block.

        BufferBlock block;
        long index;

        if (this.hitOutOfMemoryError == true) {
            if (this.numAllocatedBlocks == 0)
                throw new OutOfMemoryError();
            // After an allocation failure the cache turns into a direct-mapped table over the
            // blocks that exist. Block numbers wrap modulo numAllocatedBlocks, so two logical
            // blocks can evict each other every time.
            index = blockNum % this.numAllocatedBlocks;
        } else {
            // Logical blocks past maxBlocks share slots by modulo. With maxBlocks 128, logical
            // block 130 uses slot 2 and evicts whatever block lives there.
            if (blockNum < this.maxBlocks)
                index = blockNum;
            else
                index = blockNum % this.maxBlocks;

            // Expand the blocks array if needed. Expand by 100 to begin with.
            if (blocks == null || index >= blocks.length) {
                // The slot array grows in steps of 100 and is capped at maxBlocks, so the array
                // never has more than maxBlocks entries.
                long newSize = index + NUM_BLOCKS_GROWTH_INCREMENT;
                if (newSize > this.maxBlocks) {
                    newSize = this.maxBlocks;
                }
                BufferBlock[] newBlocks = new BufferBlock[(int) newSize];
                if (blocks != null) {
                    for (int i = 0; i < blocks.length; i++) {
                        newBlocks[i] = blocks[i];
                    }
                }
                blocks = newBlocks;
            }
        }

        if (blocks == null) {
            // Cannot allocate enough array
            throw new OutOfMemoryError();
        }
        // handle standard case: not using a file, requested block not
        // in memory, have not yet allocated maxBlocks Blocks

        if (blocks[(int) index] == null) {
            try {
                blocks[(int) index] = new BufferBlock(blockSize);
                ++numAllocatedBlocks;
            } catch (OutOfMemoryError error) {
                hitOutOfMemoryError = true;
                // See if we can just reuse an existing block
                if (numAllocatedBlocks == 0) {
                    // We cannot even allocate a single block.
                    throw new OutOfMemoryError();
                }

                // Use one of the existing blocks
                index = blockNum % numAllocatedBlocks;
            }
        }

        block = blocks[(int) index];

        // The slot holds some other logical block. If that block is dirty it must be written to
        // the temp file before its data array is reused, or its chars are lost.
        if (block.blockNum != blockNum) {

            // we have to swap out the current block ..
            // so request is not in memory so we have to flush the file.
            // if don't have a file then we create one.
            if (block.blockDirty) {
                // With overflow disabled a dirty block cannot be evicted. The null return tells
                // write() to stop and report a negative count.
                if (!overflowToDisk) {
                    return null;
                }

                try {
                    writeTmpFile(block);
                } catch (UtilException e1) {
                    throw exceptions.getException(e1);
                }
            }

            // then if the data exists and we care about it, we read the file ..
            block.blockNum = blockNum;
            block.blockDirty = false;

            // Callers pass false when the whole block will be overwritten or lies past the end of
            // the data, which skips a pointless disk read.
            if (readFromFile) {
                try {
                    readTmpFile(block);
                } catch (UtilException e1) {
                    throw exceptions.getException(e1);
                }
                // We just read it, it's not dirty.
                block.blockDirty = false;
            }
        }

        // This caches the slot so that read() and readChar() can skip getBlock when the next
        // access hits the same slot.
        currentBlockNum = index;

        return blocks[(int) index];
    }

    // create TmpFile if it does not already exist
    private UtilTempFile getTempFile() throws UtilException {
        // The temp file is created only on the first eviction or disk read, so a LOB that stays in
        // memory never creates a file.
        if (tempFile == null) {
            tempFile = new UtilTempFile();
            tempFile.createTempRandomAccessFile(TEMP_FILE_PREFIX);
        }

        return tempFile;
    }

    // saves a block to the physical file location that it maps to.
    private void writeTmpFile(BufferBlock block) throws UtilException {
        char[] charArray;
        int charArrayOffset = 0;
        int charArrayIndex = 0;

        int i = blockSize;

        // byteBuffer is allocated lazily and shared by both the read path and the write path.
        if (this.byteBuffer == null)
            this.byteBuffer = new byte[2 * blockSize];

        charArray = block.data;
        charArrayOffset = 0;
        charArrayIndex = 0;
        // The whole block is always written, even past nextAvail, so blocks in the file stay
        // fixed-size.
        do {
            char ch = charArray[charArrayOffset];

            // Each char is stored as two bytes, high byte first, so a block of blockSize chars
            // takes 2*blockSize bytes in the file and byteBuffer is sized to match.
            byteBuffer[charArrayIndex++] = (byte) (ch >> 8);
            byteBuffer[charArrayIndex++] = (byte) (ch);
            charArrayOffset++;
        } while (--i > 0);

        // get (open) the file.
        getTempFile();

        // A block's file offset is its first char position times two bytes per char. Block 3 with
        // blockShift 14 starts at char 49152, which is byte 98304.
        long fileOffset = ((block.blockNum << (int) blockShift)) * 2;
        tempFile.writeTempRandomAccessFile(fileOffset, byteBuffer);
    }

    // read a physical block of data from the file location that it maps to
    private void readTmpFile(BufferBlock block) throws UtilException {
        char[] charArray;
        int charArrayOffset = 0;
        int charArrayIndex = 0;

        int i = blockSize;

        if (this.byteBuffer == null)
            this.byteBuffer = new byte[2 * blockSize];

        getTempFile();

        long fileOffset = ((block.blockNum << (int) blockShift)) * 2;
        tempFile.readTempRandomAccessFile(fileOffset, byteBuffer);

        charArray = block.data;
        charArrayOffset = 0;
        charArrayIndex = 0;
        do {
            // This is the reverse of the packing in writeTmpFile. Masking with 0xff stops sign
            // extension of the byte before it is shifted and or-ed.
            char ch =
                    (char)
                            ((byteBuffer[charArrayIndex++] & 0x000000ff) << 8 |
                                    (byteBuffer[charArrayIndex++] & 0x000000ff));
            charArray[charArrayOffset++] = ch;
        } while (--i > 0);
    }

    private void closeReader() {
        if (this.lastReader != null) {
            try {
                // The field is cleared only if close succeeds. A reader that fails to close stays
                // referenced.
                this.lastReader.close();
                this.lastReader = null;
            } catch (IOException e) {
            }
        }
    }

    private void closeWriter() {
        if (this.lastWriter != null) {
            try {
                this.lastWriter.close();
                this.lastWriter = null;
            } catch (IOException e) {
            }
        }
    }

    /**
     * Inner class (@link java.io.Writer) used to write data in the
     * backing buffer.
     *
     * @noinspection InnerClassMayBeStatic
     */
    private class TempBufferWriter extends Writer {
        private long currentPos;            // current position in the blob buffer

        public TempBufferWriter() {
            this.currentPos = 0L;
        }

        public void write(char[] cbuff, int off, int len) throws IOException {
            if (currentPos == -1) {
                throw new IOException(exceptions.getException(6009).getMessage());
            }
            int charsWritten = 0;
            try {
                charsWritten = BaseImplClobEmulatedPagedCharBuffer.this.write(this.currentPos, cbuff, off, len);
                // A negative result means a partial write. The position moves past the chars that
                // were stored and the rest is reported as an error.
                if (charsWritten < 0) {
                    this.currentPos -= (long) charsWritten;
                    throw new IOException("Insufficient memory to write all LOB data");
                }
                this.currentPos += (long) charsWritten;

            } catch (SQLException e) {
                throw new IOException(e.getMessage());
            }
        }

        public void flush() throws IOException {
            if (this.currentPos == -1) {
                throw new IOException(exceptions.getException(6009).getMessage());
            }
        }

        public void close() throws IOException {
            this.currentPos = -1L;
        }

    }
}
