package com.ellefen.jdbc.oursql.sio;

public interface ServerExceptionFactory
{
   public static final String footprint = "$Revision: #1 $";
   
   /**
    * Builds the exception to raise for a server-reported error from its message, native code and
    * SQL state.
    */
   public Exception getServerException(String message, 
                                        int nativeCode,
                                        String state);
}
