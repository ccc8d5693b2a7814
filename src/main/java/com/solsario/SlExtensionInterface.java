package com.solsario;

import java.sql.SQLException;

/**
 * Older name of the OEM and application ID extension.
 */
public interface SlExtensionInterface
{
    /**
     * Sets the OEM identifier; setApplicationId below is its counterpart.
     */
    void setOemId(final String oemId) throws SQLException;

    void setApplicationId(final String appId) throws SQLException;
}
