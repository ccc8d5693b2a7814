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
            throws com.ellefen.util.UtilException2
    {   
        try
        {
            rawSocket = 
                new com.ellefen.jdbcsnoop.TraceSocket(rawSocket, connProps);
        }
        catch (Throwable t)
        {
            throw new UtilException2(1031, t.getMessage());
        }
        return rawSocket;
    }
    
}
