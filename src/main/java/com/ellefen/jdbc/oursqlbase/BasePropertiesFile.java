package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilResource;

public class BasePropertiesFile {
    
    private static String footprint = "$Revision: #6 $";
    
    public String getProperty(String propertyFileName, String propertyName)
    {
        String propertyValue = null;

        try 
        {    
            // Any Throwable, including a missing resource or an unreadable file, ends in the null
            // result below.
            propertyValue = new UtilResource(getClass(), propertyFileName).getAsProperties().getProperty(propertyName);
        }
        catch (Throwable t)
        {
            // null is returned if the file could not be read or the property
            //        was not found; callers fall back to a default in that case
        }
        
        return propertyValue;
    }
    
}
