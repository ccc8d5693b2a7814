package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;

public class UtilTempBufferInputStream extends InputStream{
    private static String footprint = "$Revision: #7 $";

    // member variables
    private UtilPagedTempBuffer tempBuffer;
    /**
     * currentPos is an int, so positions beyond Integer.MAX_VALUE cannot be read even though the
     * buffer size is a long.
     */
    private int currentPos;
    private long length;

    public UtilTempBufferInputStream(UtilPagedTempBuffer tempBuffer) {
        this.tempBuffer = tempBuffer;
        currentPos = 0;
        // The length is captured once here, so bytes written to the buffer later are not visible
        // until reset() refreshes it.
        length = tempBuffer.getSize();
        // -1 means no block is loaded yet, so the first read fetches one.
        indexIntoCurrentBlock = - 1;
        markIndexIntoCurrentBlock = - 1;
    }

    public int read() throws IOException  {
        if(currentPos == length)  {
            return -1;
        }
        try  {
            if((indexIntoCurrentBlock == -1) || (indexIntoCurrentBlock == currentBlock.data.length))  {
                moveToNextBlock();
            }
            byte b = currentBlock.data[indexIntoCurrentBlock ++];
            currentPos ++;
            // Masking keeps byte values 0x80 to 0xFF from coming back negative, which would look
            // like end of stream.
            return b & 0xff;//deal with sign issue
        } catch (UtilException e) {
            throw new IOException(e.getMessage());
        } catch(NullPointerException npe)  {
            throw new IOException(getExceptionMessage(1017));
        }
    }

    public int read(byte[] b) throws IOException  {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException  {
        //check if at the end of the stream
        if(currentPos == length)  {
            return -1;
        }
        try  {
            long totalBytesToCopy;
            //take the min of requested and remaining length
            if(len > length - currentPos)  {
                totalBytesToCopy = length - currentPos;
            } else  {
                totalBytesToCopy = len;
            }
            // A len of 0 returns 0 rather than -1 while data remains, as the InputStream contract
            // requires.
            if(totalBytesToCopy ==0)  {
                return 0;
            }
            //move to the current block being read from
            if((indexIntoCurrentBlock == -1) || (indexIntoCurrentBlock == currentBlock.data.length))  {
                moveToNextBlock();
            }
            int orgOffset = off;
            
            //read from the blocks until either - the length is met or the last block has been read
            while(totalBytesToCopy > 0) //loop until nothing left to copy or out of blocks
            {
                int numBytesLeftInCurrentBlock = currentBlock.data.length - indexIntoCurrentBlock;
                if(totalBytesToCopy > numBytesLeftInCurrentBlock)
                {
                    System.arraycopy(currentBlock.data, indexIntoCurrentBlock, b, off, numBytesLeftInCurrentBlock);
                    currentPos += numBytesLeftInCurrentBlock;
                    off += numBytesLeftInCurrentBlock;
                    totalBytesToCopy -= numBytesLeftInCurrentBlock;
                    // This fetches the block for the updated currentPos, so currentPos must be
                    // advanced before the call.
                    moveToNextBlock();
                } else //last move 
                {
                    System.arraycopy(currentBlock.data, indexIntoCurrentBlock, b, off, (int)totalBytesToCopy);
                    currentPos += totalBytesToCopy;
                    off += totalBytesToCopy;
                    indexIntoCurrentBlock += totalBytesToCopy;
                    totalBytesToCopy = 0;
                }
            } //end while
            return off - orgOffset; //subtract off so that number of bytes returned as opposed to total bytes read
        }
        catch(UtilException e)  {
            throw new IOException(e.getMessage());
        } catch(NullPointerException npe)  {
            throw new IOException(getExceptionMessage(1017));
        }
    }

    /**
     * A failure to load a block is not thrown. The bytes skipped so far are returned instead.
     */
    public long skip(long n)  {
        //return of 0 is different from -1 - EOS arrived.
        long totalBytesToSkip;
        if(n > length - currentPos)  {
            totalBytesToSkip = length - currentPos;
        } else  {
            totalBytesToSkip = n;
        }
        if(totalBytesToSkip == 0)  {
            return 0;
        }
        //move to the current block being read from
        if((indexIntoCurrentBlock == -1) || (indexIntoCurrentBlock == currentBlock.data.length))  {
            try  {
                moveToNextBlock();
            } catch (UtilException ue)  {
                return 0;
            }
        }
        long numBytesSkipped = 0;
        while(totalBytesToSkip > 0) //loop until nothing left to copy or out of blocks
        {
            int numBytesLeftInCurrentBlock = currentBlock.data.length - indexIntoCurrentBlock;
            if(totalBytesToSkip > numBytesLeftInCurrentBlock)
            {
                currentPos += numBytesLeftInCurrentBlock;
                numBytesSkipped += numBytesLeftInCurrentBlock;
                totalBytesToSkip -= numBytesLeftInCurrentBlock;
                try  {
                    moveToNextBlock();
                }
                catch(UtilException e) //report what has been skipped so far
                {
                    // Bytes from the last finished block are already counted in currentPos and
                    // numBytesSkipped, so the position stays consistent.
                    return numBytesSkipped;
                }
            } else //last move
            {
                currentPos += totalBytesToSkip;
                indexIntoCurrentBlock += totalBytesToSkip;
                numBytesSkipped += totalBytesToSkip;
                totalBytesToSkip = 0;
            }
        } //end while
        return numBytesSkipped;
    }

    public void close() throws IOException  {
        tempBuffer = null;
        currentPos = -1;
        length = 0;
        markCurrentBlock = null;
        currentBlock = null;
    }

    public void reset()  {
        currentPos = markPos;
        // reset() also refreshes the length, so data appended since construction becomes readable.
        length = tempBuffer.getSize();

        // The marked block may have been paged out for another one since: then the next read
        // reloads the block of currentPos, as it does when no block was loaded at mark time.
        if(markIndexIntoCurrentBlock == -1
                || markCurrentBlock.blockNum != (currentPos >> (int) tempBuffer.blockShift))  {
            indexIntoCurrentBlock = -1;
            currentBlock = null;
        } else  {
            indexIntoCurrentBlock = markIndexIntoCurrentBlock;
            currentBlock = markCurrentBlock;
        }
    }

    /**
     * readAheadLimit is ignored; the mark stays valid for any distance because the buffer keeps
     * all its data.
     */
    public void mark(int readAheadLimit)  {
        markPos = currentPos;
        markIndexIntoCurrentBlock = indexIntoCurrentBlock;
        markCurrentBlock = currentBlock;
    }

    public boolean markSupported()  {
        return true;
    }

    public long getLength()  {
        long length;
        try  {
            length = tempBuffer.getSize();
        } catch(NullPointerException npe)  {
            length = -1;
        }
        return length;
    }

        private String getExceptionMessage(int reason)  {
        UtilException except = new UtilException(reason);
        return except.getMessage();
    }


    public int available()
    {
        // The cast truncates when more than Integer.MAX_VALUE bytes remain.
        return (int)(length - currentPos);
    }

    void moveToNextBlock() throws UtilException {
        //0..blocksize-1 => block 0
        long blockNum = currentPos >> (int) tempBuffer.blockShift;
        // The buffer's cached current block is reused only when it still holds the wanted page.
        // Otherwise getBlock loads it.
        if (tempBuffer.currentBlockNum != blockNum
                || tempBuffer.blocks[(int) tempBuffer.currentBlockNum].blockNum != blockNum) {
            currentBlock = tempBuffer.getBlock(blockNum, true);
        }
        else {
            currentBlock = tempBuffer.blocks[(int) tempBuffer.currentBlockNum];
        }
        // currentPos is on a block boundary except after a reset to a mark inside a block.
        indexIntoCurrentBlock = currentPos & (tempBuffer.blockSize - 1);
    }

    // marks reset points.
    private int markPos = 0;
    private int markIndexIntoCurrentBlock;
    private UtilTempBufferBlock markCurrentBlock;

    // current position
    private int indexIntoCurrentBlock;
    private UtilTempBufferBlock currentBlock;
}
