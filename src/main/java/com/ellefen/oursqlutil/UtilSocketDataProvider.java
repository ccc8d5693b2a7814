/*
 * Reads bytes from a socket's input stream for a UtilDataProvider caller, using a stream fetched
 * on first use and cached. End of stream and I/O errors become reason 1018, and a timeout becomes
 * 1029. empty() discards pending input in 1024-byte chunks and returns silently on any failure.
 * The timeout value is only stored and returned, and receive and reset do nothing.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;

public class UtilSocketDataProvider implements UtilDataProvider 
{
	private static String footprint = "$Revision: #12 $"; 

	// ------------------------------
	// Constructor
	// ------------------------------
	public UtilSocketDataProvider(Socket obj)    
	{
		sourceSocket = obj;
		timeoutPeriodForReads = 0;
	}

	private InputStream getSocketInputStream() throws java.io.IOException
	{
		if (socketInputStream == null)
		{
			socketInputStream = sourceSocket.getInputStream();
		}
		return socketInputStream;
	}

	public void setTimeoutValue(int timeoutValue) 
	{
		timeoutPeriodForReads = timeoutValue;
	}

	public int getTimeoutValue() { return timeoutPeriodForReads; }

	public byte getByte() throws UtilException
	{
		int b;
		try 
		{
			b = getSocketInputStream().read();
			// End of stream is reported as an exception with reason 1002's text, so callers never
			// receive -1.
			if (b == -1)
			{
				throw new UtilException(1018, UtilException.getLocalizedReason(1002, ""));	
			}
		}
		catch (InterruptedIOException iioe)
		{
			throw new UtilException(1029);
		}
		catch (IOException e)
		{
			throw new UtilException(1018, e.getMessage());
		}
		// The int from 0 to 255 is returned as a signed byte.
		return (byte)b;
	}

	public int getArrayOfBytes(byte b[], int offset, int len) throws UtilException
	{
		if (len <= 0)
		{
			return 0;
		}
		try 
		{
			// Can return fewer than len bytes; the count is kept in a field that empty() also
			// reads.
			numBytesReturned = getSocketInputStream().read(b, offset, len);
			if (numBytesReturned == -1)
			{
				throw new UtilException(1018, UtilException.getLocalizedReason(1002, ""));	
			}

		}
		catch (InterruptedIOException iioe)
		{
			throw new UtilException(1029);
		}
		catch (IOException e)
		{
			throw new UtilException(1018, e.getMessage());
		}
		return numBytesReturned;
	}

	public void empty() throws UtilException
	{
		byte[] b = new byte[1024];
		boolean moreData = true;

		try
		{
			// Draining starts only if bytes are already waiting.
			if (sourceSocket.getInputStream().available() > 0)
			{    
				// numBytesReturned is reset to 1024, so the first pass always reads; later passes go
				// on only while the previous read filled the buffer and more input is pending.
				numBytesReturned = 1024;
				// A short read or no pending input ends the loop.
				while (moreData && numBytesReturned == 1024 && getSocketInputStream().available() > 0) 
				{    
					try 
					{
						getArrayOfBytes(b, 0, b.length);
					} 
					catch (UtilException ex) 
					{
						// Reason 1001 ends the loop; any other exception is rethrown but caught by
						// the outer catch, so empty() never reports it.
						if (ex.getReason() == 1001)
						{
							// stop trying to read
							moreData = false;
						}
						else
						{
							// An unexpected exception occurred.
							throw ex;
						} 
					}
				}
			}
		}
		catch (Exception e) {}
	}

	public void receive() throws UtilException
	{      
		// Intentionally does nothing.
	}

	public boolean moreUnbufferedDataToReturn()
	{
		// Always true, whatever the socket's state.
		return true;
	}

	public void reset()
	{

	}

	//Implementation    
	int numBytesReturned = 1024;
	private Socket sourceSocket;
	private InputStream socketInputStream = null;
	/**
	 * Stored and returned only; this class never applies it to the socket.
	 */
	private int timeoutPeriodForReads;

}
