package com.ellefen.jdbc.oursql.sio;

public interface ServerExceptionFactory
{
   public static final String footprint = "$Revision: #1 $";
   
   /**
    * Builds the exception to raise for a server-reported error from its SQL state, native code and
    * message.
    */
   public Exception getServerException(String state, 
                                        int nativeCode,
                                        String message);
}
