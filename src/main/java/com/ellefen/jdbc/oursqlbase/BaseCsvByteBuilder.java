/*
 * Accumulates bytes in a growable array, either copied from a caller's array or drained from an
 * input stream until it ends. getBytes hands out the backing array itself, so only its first
 * getLength bytes are meaningful, and clear or setLength only move that count while keeping the
 * capacity.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.IOException;
import java.io.InputStream;

// 
// Internal use only
//----------------------------------------------------------------------------------


final class BaseCsvByteBuilder
{
	private static String footprint="$Revision: #3 $";
	
	byte[] m_buffer;
	int m_bufferSize;
	int m_bytesInBuffer;
	byte [] m_byteBuffer;
	
	BaseCsvByteBuilder()
	{
		this(BaseCsvCharacterBuilder.c_defaultBufferSize);
	}

	BaseCsvByteBuilder(int initialBufferSize)
	{
		// A zero or negative size falls back to the 65536 default held by the character builder.
		if (initialBufferSize <= 0)
			initialBufferSize=BaseCsvCharacterBuilder.c_defaultBufferSize;

		m_buffer=new byte[initialBufferSize];
		m_bufferSize=initialBufferSize;
		m_bytesInBuffer=0;
		m_byteBuffer = new byte[initialBufferSize]; 
	}
	
	void clear()
	{
		m_bytesInBuffer=0;
	}

	void close()
	{
		m_buffer=null;
	}

	byte[] getBytes()
	{
		return m_buffer;
	}

	int getLength()
	{
		return m_bytesInBuffer;
	}

	void setLength(int value)
	{
		m_bytesInBuffer=value;
	}

	BaseCsvByteBuilder append(byte [] value, int startIndex, int charCount)
	{
		if (value==null)
			return this;

		if (charCount==0)	//Nothing to append
			return this;

		// Growth is exact: holding 65000 of 65536 bytes and appending 1000 reallocates to 66000,
		// so the next nonzero append copies the whole buffer again.
		if (m_bufferSize < m_bytesInBuffer+charCount)
		   expandBuffer(charCount);

		System.arraycopy(value, startIndex, m_buffer, m_bytesInBuffer, charCount);

		m_bytesInBuffer+=charCount;

		return this;
	}

	BaseCsvByteBuilder append(InputStream lobFileStreamReader) throws IOException
	{
		int charsRead = 0;

		//read in one chunk at a time
		while (true)
		{
			// Grows by 65536 only when full, so each read is offered nonzero room; a read
			// returning zero or -1 ends the loop.
			if (m_bufferSize - m_bytesInBuffer == 0)
				this.expandBuffer(65536);
			charsRead=lobFileStreamReader.read(m_buffer, m_bytesInBuffer, m_bufferSize-m_bytesInBuffer);

			if (charsRead <= 0) //I reached the end of the stream
				break;

			//Update the length counter and try again
			m_bytesInBuffer+=charsRead;
		}

		return this;
	}

	private void expandBuffer(int minimumGrowth)
	{
		int newbufferSize=m_bytesInBuffer+minimumGrowth;
		byte [] buffer=new byte[newbufferSize];
		System.arraycopy(m_buffer, 0, buffer, 0, m_bytesInBuffer);

		m_buffer=buffer;
		m_bufferSize=newbufferSize;
	}
}
