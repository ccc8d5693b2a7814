package com.ellefen.jdbc.extensions;

public interface ExtLogger
{
    /**
     * Revision marker string for this interface.
     */
    final static String footprint = "$Revision:   1.0  $";

    /**
    * Enables or disables logging.
    * 
    * @param enableIt true enables logging
    *                 false disables logging
    */    
    public void setEnableLogging(boolean enableIt);
    
   /**
    * Applications can call getEnableLogging to obtain the current Logging state
    * @return enablelogging current state (true=enabled, false=disabled))
    */    
    public boolean getEnableLogging();    

}
