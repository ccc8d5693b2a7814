/*
 * Writes bytes to a socket's output stream for a UtilDataConsumer caller. The stream is fetched on
 * the first write or send and cached for later calls. A timeout becomes reason 1018 with reason
 * 1033's localized text, and other I/O errors become 1018 with their own message. Positioning is
 * unsupported and always throws 1022, and send() only flushes.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

public class UtilSocketDataConsumer implements UtilDataConsumer
{
	private static String footprint = "$Revision: #5 $"; 

	// ------------------------------
	// Constructor
	// ------------------------------
	public UtilSocketDataConsumer(Socket obj)
	{
		destinationSocket = obj;
	}

	private OutputStream getSocketOutputStream() throws java.io.IOException
	{
		// Fetched once and reused, so every write goes through the same stream object.
		if (socketOutputStream == null)
		{
			socketOutputStream = destinationSocket.getOutputStream(); 
		}
		return socketOutputStream;
	}

	public void putByte(byte b) throws UtilException
	{
		try
		{
			getSocketOutputStream().write(b);
		}
		catch (InterruptedIOException iioe)
		{
			// InterruptedIOException is a subclass of IOException, so it must be caught first to
			// get its own message.
			String msg = UtilException.getLocalizedReason(1033, (String)null);
			throw new UtilException(1018, msg);
		}
		catch (IOException e) 
		{
			throw new UtilException(1018, e.getMessage());
		}
	}

	public void putArrayOfBytes(byte b[], int offset, int len) throws UtilException
	{
		// A zero or negative length returns before the stream is fetched or written.
		if (len <= 0)
		{
			return;
		}
		try
		{
			getSocketOutputStream().write(b, offset, len);
		}
		catch (InterruptedIOException iioe)
		{
			String msg = UtilException.getLocalizedReason(1033, (String)null);
			throw new UtilException(1018, msg);
		}
		catch (IOException e) 
		{
			throw new UtilException(1018, e.getMessage());
		}
	}

	public int getPosition() throws UtilException
	{
		// The underlying object does not
		// support the notion of position	
		throw new UtilException(1022);

	}

	public void setPosition(int position) throws UtilException
	{
		// The underlying object does not
		// support the notion of position	
		throw new UtilException(1022);

	}

	public void send() throws UtilException
	{ 
		// This call does nothing except perform a flush
		// on the underlying OutputStream associated with
		// the Socket.

		try {
			getSocketOutputStream().flush();
		}
		catch (IOException e)
		{
			throw new UtilException(1018, e.getMessage());
		}
	}


	//Implementation    
	private Socket destinationSocket;
	/**
	 * Null until the first write or send.
	 */
	private OutputStream socketOutputStream = null;    


}
