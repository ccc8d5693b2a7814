/*
 * Wraps a socket in a SnoopSocket built from the connection properties and returns the wrapper.
 * Any Throwable during construction, errors included, is rethrown as UtilException 1031 with its
 * message.
 */
package com.ellefen.util;

import java.net.Socket;
import java.util.Properties;

public final class TracingSocketFactory
{
    private static String revision = "$Revision: #1 $";
    
    public static Socket wrapWithTrace
        (
        Socket     rawSocket, 
        Properties connProps 
        )
            throws com.ellefen.util.UtilException
    {   
        try
        {
            rawSocket = 
                new com.ellefen.jdbcsnoop.SnoopSocket(rawSocket, connProps);
        }
        catch (Throwable t)
        {
            throw new UtilException(1031, t.getMessage());
        }
        return rawSocket;
    }
    
}
