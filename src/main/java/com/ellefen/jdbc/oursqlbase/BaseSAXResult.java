package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;

import javax.xml.transform.sax.SAXResult;

import org.xml.sax.ContentHandler;

/**
 * SAXResult whose handler is always an internal BaseSAXContentHandler. What it receives is read
 * back through getInputStream().
 */
public class BaseSAXResult extends SAXResult
{
   public static String footprint = "$Revision: #2 $";
    
   boolean isInitialized = false;
   BaseSAXContentHandler handler = new BaseSAXContentHandler();
   
   BaseSAXResult()
   {
      super();
      // Calls super directly because this class's setHandler ignores its argument.
      super.setHandler( handler );
   }
   
   /***
   The calling application cannot specify a handler; the
   internal handler provides the SQL XML to an input stream
   so that the JDBC code can read from the stream.
    */
   public void setHandler( ContentHandler handler )
   {
   }

    /***
	Returns the input stream that the internal handler
    writes to.
     */
   InputStream getInputStream()
   {
      return handler.getInputStream();
   }
}
