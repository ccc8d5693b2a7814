package com.ellefen.oursqlutil;

import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class UtilSocketCreator
{

	private static String footprint = "$Revision: #17 $"; 

	// -----------------------------------------------------------------------
	// This defines a number of static functions that are useful when working
	// with sockets and socket related exceptions.
	//
	// The socket related methods include:
	//
	//    getSocket()
	//
	// -----------------------------------------------------------------------

	//   Methods related to sockets.

	public static final Socket getSocket(String serverName,
			int portNumber, 
			Properties connectProps) throws UtilException
	{      
		String fServerName;
		int fPortNumber;

		Socket returnedSocket = null;

		try 
		{
			fServerName = serverName;
			fPortNumber = portNumber;

			// The connect runs in a privileged block so it is checked against this code's own
			// permissions rather than the caller's; the wrapped UtilException is unwrapped in the
			// catch below.
			returnedSocket = (Socket)AccessController.doPrivileged(
					new PrivilegedExceptionAction() {
						public Object run() throws UtilException {
							return UtilSocketCreator.createSocket(fServerName, fPortNumber);
						}
					}
			);

			// Wrap the returnedSocket inside the Socket that will snoop the
			// traffic if snooping is enabled.

			String snoopingEnabled = (String)connectProps.get("DDTDBG.PROTOCOLTRACEENABLE");
			// Only the exact text "true", in any case, turns on the trace wrapper; every later
			// option is then set on the wrapper.
			if (snoopingEnabled != null && snoopingEnabled.equalsIgnoreCase("true") )
			{                
				returnedSocket = UtilSnoopIndirection.createSocket(returnedSocket, connectProps);
			}

		}
		catch(PrivilegedActionException pae) 
		{
			// run() can only throw UtilException, so this cast cannot fail.
			throw (UtilException)pae.getException();
		}

		// Set the socket option on the new socket
		try {
			// Disables Nagle batching so small request packets leave at once; a failure here is
			// ignored and the connection still goes ahead.
			returnedSocket.setTcpNoDelay(true);
		}
		catch (Exception e) {}

		try {
			String so_linger_str = (String) connectProps.get("TCPSOCKETLINGER");
			if (so_linger_str != null) { 
				// A non-numeric value throws and is quietly ignored, leaving the linger setting as
				// it was.
				int so_linger = (new Integer(so_linger_str)).intValue(); 
				// Zero or more turns linger on with that many seconds; a negative value turns
				// linger off.
				if (so_linger >= 0) {
					returnedSocket.setSoLinger(true, so_linger);
				} else
					returnedSocket.setSoLinger(false, so_linger);
			}
		}
		catch (Exception e) {}		

		return returnedSocket;
	}

	public static final Socket getSSLSocket(String
			serverName, int
			portNumber, Properties connectProps) throws UtilException
	{ 
		try {
			return UtilSSLSocketCreator.getSocket(
					serverName, portNumber,                    
					null, false,                    
					null,   
					connectProps);        
		}    
		catch(NoClassDefFoundError ue) 
		{ 
			throw new UtilException(1043);        
		}

	}

	public static final Socket getSSLSocket(String
			serverName, int
			portNumber, Socket socket, boolean
			autoCloseWrappedSocket, String[] protocols, Properties connectProps) throws UtilException
	{  
		try {
			return UtilSSLSocketCreator.getSocket(
					serverName, portNumber,                    
					socket, autoCloseWrappedSocket,                  
					protocols,   
					connectProps);        
		} 
		catch(NoClassDefFoundError ue) 
		{ 
			throw new UtilException(1043);        
		}	    
	} 


	/**
	 * Opens a blocking connection; an unknown host becomes error 1021 with the name, and any other
	 * failure becomes 1020 with host, port and message.
	 */
	public static final Socket createSocket(String serverName, int portNumber) throws UtilException
	{      
		Socket returnedSocket = null;

		// Create the new connection, throw an exception if we cannot.. 
		try
		{
			returnedSocket = new Socket(serverName, portNumber);
		}
		catch (UnknownHostException unhe)
		{
			String[] name = new String[1];
			name[0] = serverName;
			throw new UtilException(1021, name);
		}
		catch (Exception e)
		{
			String[] msgs = new String[3];
			msgs[0] = serverName;
			msgs[1] = String.valueOf(portNumber);
			msgs[2] = e.getMessage();
			throw new UtilException(1020, msgs);
		}
		return returnedSocket; 
	}

	// ------------------------------
	// Utility method:
	//
	// This method should be invoked
	// immediately after a Socket has
	// been created. This method will read
	// the Connection Properties to
	// determine if the Driver Client
	// has explicitly set a buffer size
	// for a particular Socket, if so
	// the either sendBufferSizeDefault or
	// receiveBufferSizeDefault is ignored and
	// the Socket buffer size is updated
	// using the client specified value.
	// Otherwise, if the Driver Client
	// has not specified a buffer size
	// and if either sendBufferSizeDefault or
	// receiveBufferSizeDefault is greater than
	// zero then that buffer size value
	// will be used to update the Socket
	// buffer size.  When a Driver Client
	// has not specified a buffer size and
	// both sendBufferSizeDefault or
	// receiveBufferSizeDefault is zero then a
	// system default buffer size is used.
	// 
	// ------------------------------
	public static void applySocketBufferSizeOptions(Socket theSocket,
			Properties connectProps,
			int receiveBufferSizeDefault,
			int sendBufferSizeDefault)
	{
		int socketSendBufferSize = 0;
		String socketSendBufferSizeAsStr = (String) connectProps.get("SOCKETSENDBUFFERSIZE");
		if (socketSendBufferSizeAsStr != null) 
		{
			try 
			{
				int tmpSocketSendBufferSize = Integer.parseInt(socketSendBufferSizeAsStr);
				// -1 marks an explicit request to keep the OS size, which also stops the default
				// below from applying; values below -1 count as unset.
				if (tmpSocketSendBufferSize == -1)
				{
					socketSendBufferSize = -1;
					// No need to update the default OS out bound socket buffer size
				}
				else if (tmpSocketSendBufferSize > -1)
				{
					socketSendBufferSize = tmpSocketSendBufferSize;
				}
			} 
			catch (Exception e) 
			{
				// The specified SOCKETSENDBUFFERSIZE value is not a valid
				// integer value, just ignore it and use whatever was set
				// as the default.
			} // try/catch
		} // socketSendBufferSizeAsStr != null

		// Apply the sendBufferSizeDefault value if the Driver
		// Client has not explicitly specified the
		// SOCKETSENDBUFFERSIZE connection property.
		if (socketSendBufferSize == 0 && sendBufferSizeDefault > 0)
		{
			socketSendBufferSize = sendBufferSizeDefault;
		}

		// Zero means nothing was chosen and the system default stays.
		if (socketSendBufferSize > 0)
		{
			try 
			{
				theSocket.setSendBufferSize(socketSendBufferSize);
			} 
			catch (Exception e) 
			{
				// Ignore the call to setSendBufferSize 
				// failure if it occurs.
			} // try/catch
		} // socketSendBufferSize > 0


		int socketReceiveBufferSize = 0;
		String socketReceiveBufferSizeAsStr = (String) connectProps.get("SOCKETRECEIVEBUFFERSIZE");
		if (socketReceiveBufferSizeAsStr != null) 
		{
			try 
			{
				int tmpSocketReceiveBufferSize = Integer.parseInt(socketReceiveBufferSizeAsStr);
				// Same rules as the send side: -1 keeps the OS size and blocks the default, values
				// below -1 count as unset.
				if (tmpSocketReceiveBufferSize == -1)
				{
					socketReceiveBufferSize = -1;
					// No need to update the default OS in bound socket buffer size
				}
				else if (tmpSocketReceiveBufferSize > -1)
				{
					socketReceiveBufferSize = tmpSocketReceiveBufferSize;
				}
			} 
			catch (Exception e) 
			{
				// The specified SOCKETRECEIVEBUFFERSIZE value is not a valid
				// integer value, just ignore it and use whatever was set
				// as the default.
			} // try/catch
		} // socketReceiveBufferSizeAsStr != null

		// Apply the receiveBufferSizeDefault value if the Driver
		// Client has not explicitly specified the
		// SOCKETRECEIVEBUFFERSIZE connection property.
		if (socketReceiveBufferSize == 0 && receiveBufferSizeDefault > 0)
		{
			socketReceiveBufferSize = receiveBufferSizeDefault;
		}

		if (socketReceiveBufferSize > 0)
		{
			try 
			{
				theSocket.setReceiveBufferSize(socketReceiveBufferSize);
			} 
			catch (Exception e) 
			{
				// Ignore the call to setReceiveBufferSize failure 
				// if it occurs.
			} // try/catch
		}

	} // applySocketBufferSizeOptions
}
