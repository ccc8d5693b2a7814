/*
 * Wraps another provider and serves bytes from a block-sized cache that is refilled from it
 * whenever all cached bytes have been returned. numBytesInBuffer and numBytesReturnedFromBuffer
 * bound the unread part of the cache, and getByte, peekCachedByte and getArrayOfBytes all read
 * from it. cacheMoreData holds the wrapped provider's answer from the last refill and decides
 * whether a request may come back short.
 */
package com.ellefen.oursqlutil;

public class UtilBufferedDataProvider
  implements UtilDataProvider
{
	  private static String footprint = "$Revision: #11 $";
	  private int blockSizeForRead;
	  private byte[] buffer;
	  private int numBytesReturnedFromBuffer;
	  private int numBytesInBuffer;
	  private UtilDataProvider dataProviderObject;
	  private boolean cacheMoreData = true;
	  /**
	   * This is the offset in the caller's array just past the last byte that getArrayOfBytes
	   * copied, and that method's return value is derived from it.
	   */
	  private int lastNumBytesWriten = 0;

	  public UtilBufferedDataProvider(UtilDataProvider provider) {
	    this.dataProviderObject = provider;
	    this.buffer = null;
	    this.numBytesReturnedFromBuffer = 0;
	    this.numBytesInBuffer = 0;
	    this.blockSizeForRead = 1024;
	  }

	  public UtilBufferedDataProvider(UtilDataProvider provider, int blockSize)
	  {
	    this.dataProviderObject = provider;
	    this.buffer = null;
	    this.numBytesReturnedFromBuffer = 0;
	    this.numBytesInBuffer = 0;
	    this.blockSizeForRead = blockSize;
	  }

	  /**
	   * Replaces the buffer contents with the next block from the wrapped provider; the array is
	   * allocated once at blockSizeForRead. More data is cached only while the wrapped provider
	   * reports more to come; otherwise a short block ends a request.
	   */
	  private void cacheNextBlock()
	    throws UtilException
	  {
	    if (this.buffer == null) {
	      this.buffer = new byte[this.blockSizeForRead];
	    }
	    this.numBytesInBuffer = this.dataProviderObject.getArrayOfBytes(this.buffer, 0, this.blockSizeForRead);
	    this.numBytesReturnedFromBuffer = 0;
	    this.cacheMoreData = this.dataProviderObject.moreUnbufferedDataToReturn();
	  }

	  public byte getByte()
	    throws UtilException
	  {
	    // A refill happens only once every cached byte has been returned.
	    if (this.numBytesReturnedFromBuffer == this.numBytesInBuffer) {
	      cacheNextBlock();
	    }
	    return this.buffer[(this.numBytesReturnedFromBuffer++)];
	  }

	  public byte peekCachedByte(int offset)
	    throws UtilException
	  {
	    // Peeking never refills the cache: an offset at or past the last cached byte throws
	    // instead.
	    if (this.numBytesReturnedFromBuffer + offset >= this.numBytesInBuffer) {
	      throw new UtilException(1025);
	    }
	    return this.buffer[(this.numBytesReturnedFromBuffer + offset)];
	  }

	  public int getArrayOfBytes(byte[] b, int offset, int len)
	    throws UtilException
	  {
	    int bytesRemainingInBuffer = this.numBytesInBuffer - this.numBytesReturnedFromBuffer;
	    this.lastNumBytesWriten = offset;

	    // Requests that fit in the cache are copied directly. Larger ones drain the cache, refill
	    // it once, and recurse for the rest.
	    if (len > 0) {
	      if (len <= bytesRemainingInBuffer) {
	        System.arraycopy(this.buffer, this.numBytesReturnedFromBuffer, b, offset, len);
	        this.numBytesReturnedFromBuffer += len;
	        this.lastNumBytesWriten = (offset + len);
	      } else {
	        int numMoreBytesToGet = len;

	        if (bytesRemainingInBuffer > 0) {
	          System.arraycopy(this.buffer, this.numBytesReturnedFromBuffer, b, offset, bytesRemainingInBuffer);
	          numMoreBytesToGet -= bytesRemainingInBuffer;
	          this.numBytesReturnedFromBuffer = this.numBytesInBuffer;
	          this.lastNumBytesWriten = (offset + bytesRemainingInBuffer);
	        }

	        if (numMoreBytesToGet > 0) {
	          cacheNextBlock();
	          // When the wrapped provider has no more data, the rest of the request is cut to what
	          // the last block holds. If that block came back empty, it is set to -1, so the
	          // recursive call copies nothing.
	          if (!this.cacheMoreData) {
	            if (this.numBytesInBuffer > 0) {
	              if ((this.numBytesInBuffer < this.blockSizeForRead) && (numMoreBytesToGet >= this.numBytesInBuffer))
	              {
	                numMoreBytesToGet = this.numBytesInBuffer;
	              }
	            }
	            else numMoreBytesToGet = -1;
	          }

	          // The recursive call's return value is unused; the result comes from
	          // lastNumBytesWriten. For example, with 100 bytes cached, a 300-byte request copies
	          // 100, refills a final block of 50, copies those, and returns 150.
	          getArrayOfBytes(b, offset + bytesRemainingInBuffer, numMoreBytesToGet);
	        }
	      }
	    }

	    // The returned length is capped by lastNumBytesWriten, which records the offset plus bytes
	    // copied, so the offset is taken off.
	    if ((!this.cacheMoreData) && (this.lastNumBytesWriten < offset + len)) {
	      len = this.lastNumBytesWriten - offset;
	    }

	    return len;
	  }

	  /**
	   * empty clears the cache and also empties the wrapped provider, while reset clears only the
	   * cache.
	   */
	  public void empty()
	    throws UtilException
	  {
	    this.numBytesInBuffer = 0;
	    this.numBytesReturnedFromBuffer = 0;
	    this.dataProviderObject.empty();
	  }

	  public void receive()
	    throws UtilException
	  {
	    this.dataProviderObject.receive();
	  }

	  public boolean isCacheEmpty() {
	    return this.numBytesReturnedFromBuffer == this.numBytesInBuffer;
	  }

	  public int getNumRemainingBytesInBuffer() {
	    return this.numBytesInBuffer - this.numBytesReturnedFromBuffer;
	  }

	  public boolean moreUnbufferedDataToReturn()
	  {
	    return this.dataProviderObject.moreUnbufferedDataToReturn();
	  }

	  public void reset() {
	    this.numBytesInBuffer = 0;
	    this.numBytesReturnedFromBuffer = 0;
	  }
}
