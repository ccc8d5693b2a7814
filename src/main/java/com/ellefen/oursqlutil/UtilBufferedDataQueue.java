package com.ellefen.oursqlutil;

/**
 * Class implements a buffered queue.  If starting offset = ending offset, that
 * will mean the queue is full, since there is no way to tell the difference
 * between a full queue and an empty one.  To resolve this ambiguity, a
 * boolean is used to note when the queue is known to be empty.
 *
 * The queue can either be limited to a fixed amount of memory, or
 * overflow ever increasing amounts of data onto disk.
 *
 */

public class UtilBufferedDataQueue {

    /**
     * Revision marker string; this class never reads it.
     */
    static String footprint="$Revision: #7 $";

    static final int MAX_BUFFER_SIZE = 2 * 1024 * 1024; // in Kilobytes.  This is 2GB expressed in KB
    /**
     * 2 * 1024 * 1024 KB is 2 GB. It is the largest size, in KB, the constructors accept as a
     * memory limit.
     */
    static final int NUM_KB_IN_2GB = 2 * 1024 * 1024;
    
    UtilPagedTempBuffer buffer;
    int currentPos;
    int endOfDataPos;
    boolean isEmpty;
    
    boolean useInfinitelyLargeBuffer;
    int maxBufferSize; // in bytes
    
    /**
     * buffSize is in KB. A size of zero, a negative size or one above NUM_KB_IN_2GB selects
     * unbounded mode. In that case maxBufferSize keeps its field default of 0, and
     * createUtilPagedTempBuffer then uses its default sizing.
     */
    public UtilBufferedDataQueue(int buffSize) throws UtilException{
        if ((buffSize > 0) && ( buffSize <= NUM_KB_IN_2GB)){
            useInfinitelyLargeBuffer = false;
            maxBufferSize = buffSize * 1024; //Convert to bytes
        }
        else{
            useInfinitelyLargeBuffer = true;
        }
        // Starts empty with both positions at 0. The paged buffer is only allocated on the first
        // write or bufferAllData.
        empty();
        buffer = null; //don't create one unless asked to
    }
    
    /**
     * Constructor is used to carry over a buffer from a previous UtilBufferedDataQueue
     */
     public UtilBufferedDataQueue(UtilPagedTempBuffer buff, int tempBufferLen) throws UtilException{
         // The first tempBufferLen bytes of buff count as queued data, read from offset 0.
         // maxBufferSize stays 0, and unbounded mode means the data is never treated as wrapped.
         useInfinitelyLargeBuffer = true;
         currentPos = 0;
         endOfDataPos = tempBufferLen;
         isEmpty = false;
         buffer = buff;
     }
    
    public UtilBufferedDataQueue(int buffSize, boolean overFlowToDisk) throws UtilException{
        if ((buffSize > 0) && ( buffSize <= NUM_KB_IN_2GB)){
            // With a valid size, overFlowToDisk decides between two modes. Unbounded mode uses the
            // size as the in-memory part of a disk-spilling buffer. Bounded mode uses it as a
            // fixed ring capacity.
            if (overFlowToDisk){
                useInfinitelyLargeBuffer = true;
                maxBufferSize = buffSize * 1024; //Convert to bytes
            }                
            else{
                useInfinitelyLargeBuffer = false;
                maxBufferSize = buffSize * 1024; //Convert to bytes
            }
        }
        else{
            useInfinitelyLargeBuffer = true;
            // Zero makes createUtilPagedTempBuffer take its default branch.
            maxBufferSize = 0; //Use the default
        }
        empty();
        buffer = null; //don't create one unless asked to
    }    
    public void close(){
        if (buffer != null){
            // Errors from truncate are ignored, so close never throws. A queue whose buffer was
            // never created has nothing to release.
            try{
                buffer.truncate(true);
            }
            catch(UtilException ue){
            }
        }
    }
    
    /**
     * Equal positions on a non-empty queue mean full, so the else branch returns maxBufferSize.
     * Wrapped example: max 8, currentPos 6, endOfDataPos 2 gives (8 - 6) + 2 = 4 bytes.
     */
    public int numBufferedBytes(){
        if (isEmpty){
            return 0;
        }
        if (endOfDataPos > currentPos){
            return (endOfDataPos - currentPos);
        }
        else{                
            return (maxBufferSize - currentPos) + endOfDataPos;
        }            
    }
    
    /**
     * Any exception while dumping is swallowed, so a debug dump cannot disturb the queue.
     */
    public void displayBuffer(){
        //Displays the contents of the buffer.
        //This is useful for debugging.       
        
        System.out.println("\n******************** BUFFER CONTENTS **********************");
        
        try{     
            if ((buffer != null) &&  (isEmpty == false)){
                System.out.println("Num bytes in queue = " + numBufferedBytes());
                System.out.print("START --> ");
                
                if (currentPos < endOfDataPos){
                    for (int offset = currentPos; (offset < endOfDataPos); offset++){
                        System.out.print(UtilDataConversions.byteToHex(buffer.read(offset)) + " ");
                    }
                }
                else{
                    for (int offset = currentPos; offset < maxBufferSize; offset++){
                        System.out.print(UtilDataConversions.byteToHex(buffer.read(offset)) + " ");
                    }
                    for (int offset = 0; offset < endOfDataPos; offset++){
                            System.out.print(UtilDataConversions.byteToHex(buffer.read(offset)) + " ");
                    }
                }
                System.out.println("<-- END ");
            }
            else{
                System.out.println("EMPTY");
            }
        }
        catch(Exception e){                
        }
    }
       
    
    /**
     * Pulls as much as fits from dataProvider. In bounded mode it returns true only when room is
     * left and the provider did not report end of data (a negative count). A full queue or
     * exhausted data returns false. Unbounded mode always returns true.
     */
    public boolean bufferAllData(UtilDataProvider dataProvider) throws UtilException{
        
        if (buffer == null){
            buffer = createUtilPagedTempBuffer();
        }
        int numBytesActuallyWritten = 0; //negative returned value by write means hit end of data
        if (useInfinitelyLargeBuffer){
            numBytesActuallyWritten = buffer.write(endOfDataPos, dataProvider);
            if (numBytesActuallyWritten != 0){
                endOfDataPos += Math.abs(numBytesActuallyWritten);
                isEmpty = false;
            }
            //always has room for more data (if disk storage fills up, an exception will be thrown)
            return true; 
        }
        else{
            if (numBufferedBytes() == maxBufferSize){
                return false; //full already. 
            }
            else if (numBufferedBytes() == 0){ //empty
                int numBytesToWrite = maxBufferSize;
                numBytesActuallyWritten = buffer.write(0, dataProvider, numBytesToWrite);
                if (numBytesActuallyWritten != 0){
                    isEmpty = false;
                }
                currentPos = 0;
                // A negative count still gives the bytes stored, so abs is used. For example, -5
                // means 5 bytes were written and the data ended.
                endOfDataPos = Math.abs(numBytesActuallyWritten);
                if (numBytesActuallyWritten == numBytesToWrite){
                    return false;
                }
                else{
                    return numBytesActuallyWritten >= 0;
                }
            }
            else if (currentPos < endOfDataPos){ //data does not wrap around the end of the buffer
                if (endOfDataPos < maxBufferSize){
                    int numBytesToWrite = maxBufferSize - endOfDataPos;
                    numBytesActuallyWritten = buffer.write(endOfDataPos, dataProvider, numBytesToWrite);
                    endOfDataPos += Math.abs(numBytesActuallyWritten);
                    if (numBytesActuallyWritten != numBytesToWrite){
                        return numBytesActuallyWritten >= 0;
                    }
                }
                // Only reached when the tail segment was filled completely. The next free space is
                // then [0, currentPos), at the front of the ring.
                if (currentPos > 0){                
                    int numBytesToWrite = currentPos;
                    int numBytes = buffer.write(0, dataProvider, numBytesToWrite);
                    // After wrapping, endOfDataPos counts from 0. If it reaches currentPos, equal
                    // positions mark the queue full.
                    endOfDataPos = Math.abs(numBytes);
                    numBytesActuallyWritten += endOfDataPos;
                    if (numBytes != numBytesToWrite){
                        return numBytes >= 0;
                    }
                }
                // Both segments were filled exactly, so the queue is now full.
                return false ; 
            }
            else{
                //If we get here the data wraps around; the free space lies between endOfDataPos and currentPos.
                int numBytesToWrite = (currentPos - endOfDataPos);
                numBytesActuallyWritten = buffer.write(endOfDataPos, dataProvider, numBytesToWrite);
                endOfDataPos += Math.abs(numBytesActuallyWritten);
                if (numBytesActuallyWritten == numBytesToWrite){
                    return false;
                }
                else{
                    return numBytesActuallyWritten >=0;
                }
            }
        }
    }
    
    /**
     * Stores up to len bytes from b and returns how many were accepted, which may be fewer than
     * len. In bounded mode 0 means the queue was already full.
     */
    public int write(byte [] b, int offset, int len) throws UtilException{
        
        if (buffer == null){
            buffer = createUtilPagedTempBuffer();
        }
        int numBytesActuallyWritten = 0;
        if (useInfinitelyLargeBuffer){
            numBytesActuallyWritten = buffer.write(endOfDataPos, b, offset, len);
            if (numBytesActuallyWritten != 0){
                endOfDataPos += numBytesActuallyWritten;
                isEmpty = false;
            }
            return numBytesActuallyWritten;
        }
        else{
            if (numBufferedBytes() == maxBufferSize){
                return 0; //full already. 
            }
            else if (numBufferedBytes() == 0){ //empty
                // An empty queue restarts at offset 0, so its whole capacity is one contiguous
                // run.
                int numBytesToWrite = Math.min(len, maxBufferSize);
                numBytesActuallyWritten = buffer.write(0, b, offset, numBytesToWrite);
                if (numBytesActuallyWritten != 0){
                    isEmpty = false;
                }
                currentPos = 0;
                endOfDataPos = Math.abs(numBytesActuallyWritten);
                return endOfDataPos; //set end pos based on number of bytes written.
            }
            else if (currentPos < endOfDataPos){ //data does not wrap around the end of the buffer
                if (endOfDataPos < maxBufferSize){
                    int numBytesToWrite = Math.min(len, maxBufferSize - endOfDataPos);
                    numBytesActuallyWritten = buffer.write(endOfDataPos, b, offset, numBytesToWrite);
                    endOfDataPos += Math.abs(numBytesActuallyWritten);
                    if (numBytesActuallyWritten != numBytesToWrite){
                        return Math.abs(numBytesActuallyWritten);
                    }
                    else{
                        numBytesActuallyWritten = Math.abs(numBytesActuallyWritten);
                    }
                }
                // The front segment [0, currentPos) is used only after the tail was filled to
                // maxBufferSize. Example: max 8, currentPos 3, endOfDataPos 6, len 5. Two bytes go
                // to 6..7, then three go to 0..2, leaving endOfDataPos 3 = currentPos (full).
                if ((numBytesActuallyWritten < len)&& (currentPos > 0)){                
                    int numBytesToWrite = Math.min(len - numBytesActuallyWritten, currentPos);
                    int  numBytes = buffer.write(0, b, offset + numBytesActuallyWritten, numBytesToWrite);
                    endOfDataPos = Math.abs(numBytes);
                    numBytesActuallyWritten += endOfDataPos;
                }
                return numBytesActuallyWritten; 
            }
            else{
            
                //If we get here the data wraps around; the free space lies between endOfDataPos and currentPos.
                int numBytesToWrite = (currentPos - endOfDataPos);
                numBytesToWrite = Math.min(len, currentPos - endOfDataPos);
                numBytesActuallyWritten = buffer.write(endOfDataPos, b, offset, numBytesToWrite);
                endOfDataPos += Math.abs(numBytesActuallyWritten);
                return Math.abs(numBytesActuallyWritten); // abs used -1 indicates that the amount written is at the end of the slow resource object provider 
            }
        }
    }
    
    /**
     * Returns the number of bytes copied, never more than are buffered. A request for zero bytes,
     * or a read from an empty queue, returns 0.
     */
    public int read(byte [] returnBuffer, int returnBufferOffset, int length) throws UtilException{
        // Read bytes from queue.  Returns the actual number of bytes read.
        
        if (length == 0){
            return 0; //Never anything to return if the client asks for zero bytes
        }
        
        int numTotalBytesRead = 0;
        if (isEmpty){
            return 0;
        }
        //Clamp to the number of bytes currently buffered.
        if (length > numBufferedBytes()){
            length = numBufferedBytes();
        }
        // Unwrapped data is one contiguous range, so a single read covers it.
        if (currentPos < endOfDataPos){
            numTotalBytesRead = buffer.read(currentPos, returnBuffer, returnBufferOffset, length);
            currentPos += numTotalBytesRead;
        }
        else{
            int bytesToRead; //first read from currentPos to end of buffer
            if (length < (maxBufferSize - currentPos)){
                bytesToRead = length;
            }
            else{
                bytesToRead = (maxBufferSize - currentPos);
            }
            int numBytesRead = buffer.read(currentPos,  returnBuffer, returnBufferOffset, bytesToRead);
            length -= numBytesRead;
            currentPos += numBytesRead;
            numTotalBytesRead += numBytesRead;
            // The read reached the physical end of the ring, so it continues from offset 0.
            if (currentPos == maxBufferSize){
                currentPos = 0;
            }
            if (length > 0){
                numBytesRead = buffer.read(currentPos, returnBuffer, returnBufferOffset + numBytesRead, length);
                currentPos += numBytesRead;
                numTotalBytesRead += numBytesRead;
            }
        }
        // Once the reader catches up, the queue must be reset. Otherwise equal positions would be
        // taken to mean full rather than empty. The reset also lets the next write start at 0.
        if (currentPos == endOfDataPos){
            empty();
        }   
        return numTotalBytesRead;
    }
    
    /**
     * Non-positive counts and an empty queue are no-ops.
     */
    public void skip(int numBytesToSkip) {
        // Skip n bytes in the queue.
        
        if (numBytesToSkip <= 0){
            return; 
        }
        if (isEmpty){
            return; 
        }
        //Skipping everything that is buffered leaves the queue empty.
        if (numBytesToSkip >= numBufferedBytes()){
            empty();
            return;
        }
        if (currentPos < endOfDataPos){
            currentPos += numBytesToSkip;
        }
        else{
            if (numBytesToSkip < (maxBufferSize - currentPos)){
                currentPos += numBytesToSkip;
            }
            else{
                // Wrapped skip example: max 8, currentPos 6, skip 3. Two bytes reach the end, and
                // the remaining 1 sets currentPos to 1.
                numBytesToSkip -= (maxBufferSize - currentPos);
                currentPos = numBytesToSkip;
            }            
        }        
    }
    
    public void empty(){
        currentPos = 0;
        endOfDataPos = 0;
        isEmpty = true;
    }
        
    
    private UtilPagedTempBuffer createUtilPagedTempBuffer(){
        UtilPagedTempBuffer uptb = null;
        //Function to create a buffer that can be used.
        
        if (useInfinitelyLargeBuffer&&(maxBufferSize ==0)){
            //use defaults.
            uptb = new UtilPagedTempBuffer(NUM_KB_IN_2GB);
            uptb.setOverflowToDisk(true);
        }
        else{
            // Splits the size into numBlocks * blockSize, which always equals buffSizeInKb. Odd
            // sizes use blocks of 1. Even sizes use the largest power of two dividing the size,
            // between 2 and 64.
            int buffSizeInKb = maxBufferSize / 1024;
            int numBlocks;
            int blockSize;
                        
            if (buffSizeInKb %2 != 0){
                numBlocks = buffSizeInKb;
                blockSize = 1;
            }
            else{
                //try to distribute evenly if buff size is even: largest power of 2 (at most 2^6) dividing it
                int powerOf2 = 1;
                // Example with 96: 4, 8, 16 and 32 divide it but 64 does not. That gives blockSize
                // 32 and numBlocks 3. With 6, 4 does not divide it, giving blockSize 2 and
                // numBlocks 3.
                while ((powerOf2  < 6) && (buffSizeInKb % (1 << (powerOf2 + 1)) == 0 )){
                    ++powerOf2;            
                }
                blockSize = 1 << powerOf2;
                numBlocks = buffSizeInKb / blockSize;
            }
            uptb = new UtilPagedTempBuffer(numBlocks, blockSize);
            if (useInfinitelyLargeBuffer){
                uptb.setOverflowToDisk(true);
            }
            else{
                uptb.setOverflowToDisk(false);
            }
        }
        return uptb;
    }    
}
