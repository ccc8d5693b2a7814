package com.ellefen.jdbc.extensions;

import java.sql.SQLException;

/**
 * Both setters may throw SQLException, so callers must handle a rejected ID.
 */
public interface SlExtensionInterface
{
    /**
     * Sets the OEM ID.
     *
     * @param oemId The OEM ID
     *
     */
    void setOemId( final String oemId) 
    throws SQLException;

    /**
     * Sets the Application ID
     *
     * @param appId The Application ID 
     *
     */
    void setApplicationId( final String appId) 
    throws SQLException;
}
