/*
 * Character counterpart of the byte builder: collects chars in a growable array from caller arrays
 * or from a BufferedReader read until it ends. It also owns c_defaultBufferSize, which the byte
 * builder borrows. getChars returns the backing array itself, so callers should read only the
 * first getLength chars from it.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.BufferedReader;
import java.io.IOException;

// 
// Internal use only
//----------------------------------------------------------------------------------


final class BaseCsvCharacterBuilder
{
	private static String footprint="$Revision: #5 $";
	
	char[] m_buffer;
	int m_bufferSize;
	int m_charsInBuffer;

	/**
	 * 65536 chars, also used when a constructor is given zero or a negative size.
	 */
	static int c_defaultBufferSize=65536;

	BaseCsvCharacterBuilder()
	{
		this(c_defaultBufferSize);
	}

	BaseCsvCharacterBuilder(int initialBufferSize)
	{
		if (initialBufferSize <= 0)
			initialBufferSize=c_defaultBufferSize;

		m_buffer=new char[initialBufferSize];
		m_bufferSize=initialBufferSize;
		m_charsInBuffer=0;
	}
	
	void clear()
	{
		m_charsInBuffer=0;
	}

	void close()
	{
		m_buffer=null;
	}

	char[] getChars()
	{
		return m_buffer;
	}

	int getLength()
	{
		return m_charsInBuffer;
	}

	/**
	 * No check is made, so the caller must keep the value between 0 and the current buffer size.
	 */
	void setLength(int value)
	{
		m_charsInBuffer=value;
	}

	BaseCsvCharacterBuilder append(char [] value, int startIndex, int charCount)
	{
		if (value==null)
			return this;

		if (charCount==0)	//Nothing to append
			return this;

		//Check the buffer capacity
		if (m_bufferSize < m_charsInBuffer+charCount)
			expandBuffer(charCount);

		System.arraycopy(value, startIndex, m_buffer, m_charsInBuffer, charCount);

		m_charsInBuffer+=charCount;

		return this;
	}

	BaseCsvCharacterBuilder append(BufferedReader lobFileStreamReader) throws IOException
	{
		int charsRead=0;

		//read in one chunk at a time
		while (true)
		{
			// Reads go straight into the free tail; a full buffer first grows by 65536 so read
			// never gets a zero-length request, and any result of zero or less stops reading.
			if (m_bufferSize - m_charsInBuffer == 0)
				this.expandBuffer(65536);
			charsRead=lobFileStreamReader.read(m_buffer, m_charsInBuffer, m_bufferSize-m_charsInBuffer);

			if (charsRead <= 0) //I reached the end of the stream
				break;

			//Update the length counter and try again
			m_charsInBuffer+=charsRead;
		}

		return this;
	}

	private void expandBuffer(int minimumGrowth)
	{
		int newbufferSize=m_charsInBuffer+minimumGrowth;
		char [] buffer=new char[newbufferSize];
		System.arraycopy(m_buffer, 0, buffer, 0, m_charsInBuffer);

		m_buffer=buffer;
		m_bufferSize=newbufferSize;
	}
}
