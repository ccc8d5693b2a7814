/*
 * Serves bytes one at a time or in blocks, either straight from a caller's byte array or, when
 * wrapping another UtilDataProvider, from a temp buffer that receive() or fill() loads from that
 * provider. A null provider selects array mode. In both modes, readPosition and length bound every
 * read. The constructor that takes only a provider starts with length 0, so receive() or fill()
 * must run before any byte can be read.
 */
package com.ellefen.oursqlutil;

public class UtilByteArrayDataProvider implements UtilDataProvider {
    
    static String footprint="$Revision: #9 $";

    byte[] byteArray;
    int readPosition;
    /**
     * This is the count of readable bytes, which in array mode may be smaller than
     * byteArray.length.
     */
    int length;
    UtilDataProvider provider;
    UtilTempBuffer tempBuffer;
    
    public UtilByteArrayDataProvider(byte[] byteArray, int length) {
        this.byteArray=byteArray;
        this.readPosition=0;
        this.length= length;
        this.provider=null;
    }

    public UtilByteArrayDataProvider(byte [] byteArray){
        this(byteArray,byteArray.length);
    }


    public UtilByteArrayDataProvider(UtilDataProvider provider, UtilPagedTempBuffer tempBuf, int length) {
        // tempBuf is supplied by the caller, including its overflow to disk setting.
        this(null,0);
        this.provider=provider;
        this.readPosition=0;
        this.length=length;
        this.tempBuffer=tempBuf;
    }

    public UtilByteArrayDataProvider(UtilDataProvider provider) {
        // this version creates its own temp buffer.
        this(null,0);
        this.provider=provider;
        this.readPosition=0;
        this.length=0;
        tempBuffer = new UtilPagedTempBuffer();
    }


    public boolean atEndOfReply() {
        return readPosition==this.length;
    }

    public long getNumBytesLeftInCurrentReply() {
        return (this.length-readPosition);
    }

    public long getReadPosition() {
        return (readPosition);
    }



    public byte getByte() throws UtilException {

        // Reading past the end throws UtilException 1001 instead of returning a sentinel value.
        if (readPosition==this.length) {
            throw new UtilException(1001);
        }

        byte b;
        if (provider==null) {
            b=byteArray[readPosition];
        } else {
            b=tempBuffer.read(readPosition);
        }

        readPosition++;
        return b;
    }


    public int getArrayOfBytes(byte[] b, int offset, int len) throws UtilException{

        if (readPosition==this.length)
            throw new UtilException(1001);

        // The request is clamped to the bytes left, so asking for 10 with 4 remaining reads 4. In
        // buffered mode, the temp buffer's own count replaces this figure before readPosition
        // advances.
        int numBytesToRead= Math.min(len,this.length-readPosition);
        if (provider==null) {
            System.arraycopy(byteArray,readPosition,b,offset,numBytesToRead);
        } else {
            numBytesToRead=tempBuffer.read(readPosition,b,offset,numBytesToRead);
        }
        readPosition+=numBytesToRead;

        return numBytesToRead;
    }

    public void empty() throws UtilException {
        // Moving readPosition to length makes atEndOfReply true. In array mode tempBuffer is null,
        // so only this step applies.
        this.readPosition=this.length;
        if (tempBuffer != null) {
            tempBuffer.truncate();
        }
    }

    public void backup(int numBytes){
        // The position is clamped at zero, but there is no upper bound check.
        readPosition=readPosition-numBytes;
        if (readPosition<0) readPosition=0;
    }

    public void resetByteArray(int length) throws UtilException {
        // Only array mode allows this, because in buffered mode length comes from the bytes copied
        // into the temp buffer.
        if (provider==null) {
            this.readPosition=0;
            this.length=length;
        } else {
            throw new UtilException(1022);
        }
    }

    public void receive() throws UtilException{
        if (provider==null) {
            return;
        } // end-of-if (non-buffering operation)

        // receive() on the supplied provider, then fill the buffer
        // from it
        readPosition=0;
        // The buffer is truncated before the provider receives, so no bytes from the previous
        // reply remain. The new length is the number of bytes written from the provider.
        tempBuffer.truncate();
        provider.receive();
        length=tempBuffer.write(provider);
    }

    public void fill() throws UtilException{
        if (provider==null) {
            return;
        } // end-of-if (non-buffering operation)

        // fill the buffer from the supplied provider
        readPosition=0;
        tempBuffer.truncate();
        length=tempBuffer.write(provider);
    }

    public boolean moreUnbufferedDataToReturn(){
        return false;
    }

    public void reset (){
        this.length = 0;
        this.readPosition = 0;
    }

}
