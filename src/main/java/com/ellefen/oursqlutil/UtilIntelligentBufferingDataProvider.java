package com.ellefen.oursqlutil;

public class UtilIntelligentBufferingDataProvider implements UtilDataProvider
{
	static String footprint = "$Revision: #4 $";

	int buffSizeInKb;	
	UtilDataProvider dataProvider;

	UtilBufferedDataQueue buffer;
	
	// One-byte scratch buffer used by getByte().
	private byte[] staticByteArray = new byte[1];
	/* When the user pushes bytes back, they will be kept here. */
	private byte[] pushedBytes;
	// the number of pushed bytes that have not been read by the user, yet.
	private int numPushedBytes;
	
	// The size that pushedBytes array should be adjusted by, when needed.
	static final int pushedBytesArrayIncrementSize = 10;
	
	public UtilIntelligentBufferingDataProvider(UtilDataProvider dataProviderArg, int buffSizeInKbArg)
	{
		buffSizeInKb = buffSizeInKbArg;
		dataProvider= dataProviderArg;
		buffer = null;
		pushedBytes = null;
	}

	public void pushByte(byte b) throws UtilException
	{
		// Pushed bytes form a stack grown in steps of 10; the last byte pushed is the first one
		// read back.
		if(pushedBytes==null)
		{
			pushedBytes = new byte[pushedBytesArrayIncrementSize];
			numPushedBytes = 0;
		}
		else if(numPushedBytes==pushedBytes.length)
		{
			// we are out of space, need to expand the array.
			byte newArray[] = new byte[numPushedBytes + pushedBytesArrayIncrementSize];
			// copy the data from the old array to the new one.
			System.arraycopy(pushedBytes, 0, newArray, 0, numPushedBytes);
			// update the array name
			pushedBytes= newArray;
		}
		pushedBytes[numPushedBytes++] = b;
	}
	
	public  boolean bufferAllData() throws UtilException
	{
		// When the underlying provider has nothing left to deliver, there is nothing to buffer and
		// this reports success.
		if(!moreUnbufferedDataToReturn())
			return true;
		if(buffer==null)
			buffer = new UtilBufferedDataQueue(buffSizeInKb);
		return buffer.bufferAllData(dataProvider);
	}
	
	public byte getByte() throws UtilException
	{
		if(numPushedBytes>0)
			return pushedBytes[--numPushedBytes];
		
		// Read order is pushed bytes, then buffered bytes, then the underlying provider.
		if(buffer!=null && buffer.numBufferedBytes()>0)
		{
			buffer.read(staticByteArray,0,1);	
			return staticByteArray[0];
		}
		return dataProvider.getByte();
	}


	public int getArrayOfBytes(byte[] b, int offset,int len) throws UtilException
	{
		if(len<=0)return 0;// asking to read zero or less bytes, why bother.

		int numBytesRead = 0;
		int numPushedBytesRead = 0;

		if(numPushedBytes>0)
		{
			int numBytes = Math.min(len,numPushedBytes);
			for(int i=0;i<numBytes;i++){
				b[offset+i] = pushedBytes[--numPushedBytes];
			}
			numPushedBytesRead = numBytes;
			len-=numBytes;
			offset+=numBytes;
		}
		if(len > 0 && buffer!=null && buffer.numBufferedBytes() > 0)
		{
			numBytesRead = buffer.read(b,offset,len);	
			len-= numBytesRead;	
		}
		// read whatever is still wanted from the underlying provider.
		if(len>0)
		{
			int numBytes=0;
			try {
				// Bytes from the buffer were written after offset, so the provider writes past
				// them.
				numBytes = dataProvider.getArrayOfBytes(b,offset+numBytesRead,len);	
				numBytesRead  +=  numBytes;
			} catch(UtilException ue) {
				// Reason 1001 is tolerated only when some bytes were already returned in this
				// call; then the partial count is returned instead of the error.
				if((ue.getReason()!=1001) || (numPushedBytesRead + numBytesRead==0))
					throw ue;
			}
		}
		return numPushedBytesRead + numBytesRead;
	}
	public void empty() throws UtilException
	{
		if(buffer!=null)
			buffer.empty();
		// Pushed bytes are discarded along with the buffer and the underlying data.
		numPushedBytes = 0;
		dataProvider.empty();
	}
	public void receive() throws UtilException
	{
		dataProvider.receive();
	}
	public boolean moreUnbufferedDataToReturn()
	{
		return dataProvider.moreUnbufferedDataToReturn();
	}
	public void reset()
	{
		/* nothing to reset. */
	}

}
