package com.ellefen.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

public class SocketHelper 
{
    private static String revision = "$Revision: #1 $";
    
    /**
     * Creates a socket based on various process attributes.
     *
     * @param serverName                    server name
     * @param portNumber                    port num
     * @param connProps                     connection properties
     * @return                              a socket in the current (process) security context.
     * @throws com.ellefen.util.UtilException on communications error
     */
    public static final Socket createSocket
        (
        String     serverName, 
        int        portNumber, 
        Properties connProps 
        )
            throws com.ellefen.util.UtilException
    {
        // These final copies let the anonymous action below read the arguments.
        final String     serverNm     = serverName;
        final int        portNum      = portNumber;
        final Properties properties   = connProps;
        Socket socket;
        
        try 
        {
            // The connect runs privileged, so the permission check stops at this class instead of
            // walking the caller's stack.
            socket = (Socket) AccessController.doPrivileged(new PrivilegedExceptionAction() {
            public Object run() throws com.ellefen.util.UtilException {
                int createSocketTimeout = 0;
                // A null connProps throws NullPointerException here. That exception is unchecked,
                // so it is not wrapped in PrivilegedActionException.
                String requestedCreateSocketTimeout = (String)properties.get( "CREATESOCKETTIMEOUT" );
            
                if ( requestedCreateSocketTimeout != null )
                {
                    try
                    {
                        // The value is in milliseconds. Zero, or text that does not parse, waits
                        // without limit. A negative value makes connect fail, which is reported as
                        // error 1020.
                        createSocketTimeout = Integer.parseInt( requestedCreateSocketTimeout );
                    }
                    catch (NumberFormatException e)
                    {
                        // keep the default value of 0 (no timeout)
                    }
                }
                
                return connectWithTimeout(serverNm, portNum, createSocketTimeout );
            }
        } );
            
            // Tracing wraps the socket only after it has connected. Only the text true, in any
            // letter case, turns tracing on.
            String protDbgStatus= (String)properties.get("DDTDBG.PROTOCOLTRACEENABLE");

            if ((protDbgStatus != null)&&(protDbgStatus.equalsIgnoreCase("true"))) 
            {
                socket = TracingSocketFactory.wrapWithTrace(socket, properties);
            }
        }
        catch (PrivilegedActionException ex)
        {
            // Only checked exceptions arrive wrapped, and run throws only UtilException, so this
            // cast holds.
            throw (UtilException) ex.getException();
        }

        try 
        {
            // Turns off Nagle's algorithm so small writes go out at once. This is applied to the
            // traced wrapper when there is one.
            socket.setTcpNoDelay(true );
        } 
        catch (Exception e) 
        {
            // no-op
        }

        // A non-negative linger value turns SO_LINGER on, a negative one turns it off.
        try 
        {
            // Text that is not an integer throws NumberFormatException, which the empty catch
            // ignores like any other failure.
            String IBMiTCPSocketLingerProp = (String) connProps.get( "TCPSOCKETLINGER" );
            if ( IBMiTCPSocketLingerProp != null )
            {
                int IBMiTCPSocketLinger = new Integer(IBMiTCPSocketLingerProp);
            
                if ( IBMiTCPSocketLinger >= 0 )
                {
                    // A value of 0 makes close reset the connection instead of closing it
                    // gracefully. Socket caps values above 65,535.
                    socket.setSoLinger( true, IBMiTCPSocketLinger );
                }
                else
                {
                    // With linger off, the value passed is not used.
                    socket.setSoLinger( false, IBMiTCPSocketLinger );
                }
            }
        } 
        catch (Exception e) 
        {
        }   
        
        return socket;
    }
    
    /**
     * Creates a secure socket based on various process attributes.
     *
     * @param serverName                    server name
     * @param portNumber                    port num
     * @param connProps                     connection properties
     * @return                              a socket in the current (process) security context.
     * @throws com.ellefen.util.UtilException on communications error
     */
    public static final Socket createSslSocket
        (
        String     serverName, 
        int        portNumber, 
        Properties connProps 
        )
            throws com.ellefen.util.UtilException
    {   
        try 
        {
            // A null or false argument here means that option is not supplied; the remaining
            // settings travel in connProps.
            return SslSocketUtil.createSslSocket( serverName, portNumber, null, false, null, connProps );
        } 
        catch (NoClassDefFoundError e) 
        {
            // A class needed on the SSL path could not be loaded; this reports it as error 1043
            // instead of letting the Error escape.
            throw new UtilException(1043);
        }
    }
    
    
    /**
     * Creates a socket connected to the given server.
     * 
     * @param serverName                    server name
     * @param portNumber                    port num
     * @param connectionTimeout             connect timeout - in milliseconds. If 0, infinite timeout assumed.
     * @return                              a socket in the current (process) security context.
     * @throws com.ellefen.util.UtilException on communications error
     */
    public static final Socket connectWithTimeout( String serverName, int portNumber, int connectionTimeout )
            throws com.ellefen.util.UtilException
    {
        try 
        {
            // The socket starts unconnected so that the timeout applies to the connect step
            // itself.
            Socket socket = new Socket();
            // The name is resolved when the address is built. If resolution fails, connect throws
            // UnknownHostException, which is reported as 1021 with the server name.
            socket.connect( new InetSocketAddress(serverName, portNumber), connectionTimeout );
            return socket;
        } 
        catch (UnknownHostException ex)
        {
            String[] errorArgs = new String[1];
            errorArgs[0] = serverName;
            throw new com.ellefen.util.UtilException(1021, errorArgs);
        } 
	    catch ( SocketTimeoutException e )
		{	
			// The third argument names the connect option, not the exception text.
			String[] errorArgs = new String[3];
			errorArgs[0] = serverName;
			errorArgs[1] = String.valueOf( portNumber );
			errorArgs[2] = "the time designated by the CreateSocketTimeout connect option has elapsed";

			throw new UtilException(1020,errorArgs);
		} 
        catch (Exception ex) 
        {
            // Any other failure, such as a refused connection or a negative timeout, becomes 1020
            // with the exception's message.
            String[] errorArgs = new String[3];
            errorArgs[0] = serverName; 
            errorArgs[1] = String.valueOf( portNumber );
            errorArgs[2] = ex.getMessage();
            throw new com.ellefen.util.UtilException( 1020, errorArgs);
        }
    }

    //===========================================================
    // Sets the socket buffer sizes from the connection properties,
    // falling back to the passed defaults.
    public static void configureSocket
            (
            Socket     leSocket,
            Properties leProperties,
            int        recvBufDef,
            int        sendBufDef
            )
    {
        String buffSizetmp;
        int buffSize;
        
        buffSize = 0;
        // -1 keeps the system size and skips sendBufDef. 0, other negative values, or text use
        // sendBufDef. Example: with sendBufDef 65536, "-1" sets nothing while "abc" sets 65536.
        buffSizetmp = (String)leProperties.get("SOCKETSENDBUFFERSIZE");
        if (buffSizetmp != null) 
        {
            try 
            {
                int ivalue = Integer.parseInt(buffSizetmp);
                
                if (ivalue == -1)
                {
                    buffSize = -1;
                }
                else if (ivalue > -1)
                {
                    buffSize = ivalue;
                }
            } 
            catch (Exception ex) 
            {
                // no-op -- ignore if error in converting string to integer
            }
        }
            
        if ((buffSize == 0) && (sendBufDef > 0)) 
        {    
            buffSize = sendBufDef;
        }
            
        // A zero or negative default leaves the socket's own size. The size passed is only a hint
        // to the system.
        if (buffSize > 0) 
        {
            try
            {
                leSocket.setSendBufferSize( buffSize );
            }
            catch ( Exception e )
            {
                // no-op
            }
        }

        // Reset so that the send setting does not carry over into the receive size.
        buffSize = 0;
        // Same rules as the send buffer, with recvBufDef as the fallback.
        buffSizetmp = (String)leProperties.get("SOCKETRECEIVEBUFFERSIZE");
        if (buffSizetmp != null) 
        {
            try 
            {
                int ivalue = Integer.parseInt(buffSizetmp);
                
                if (ivalue == -1)
                {
                    buffSize = -1;
                }
                else if (ivalue > -1)
                {
                    buffSize = ivalue;
                }
            } 
            catch (Exception ex) 
            {
                // no-op -- ignore if error in converting string to integer
            }
        }
        if ((buffSize == 0) && (recvBufDef > 0)) 
        {    
            buffSize = recvBufDef;
        }
        if (buffSize > 0) 
        {
            try
            {
                leSocket.setReceiveBufferSize( buffSize );
            }
            catch ( Exception e )
            {
                // no-op
            }
        }
    }
    // == end of configureSocket
    
}
