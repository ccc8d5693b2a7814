package com.ellefen.jdbc.extensions;

import java.sql.SQLException;

/**
 * A connection of an embedded driver, which is unlocked with the key of the application
 * embedding it.
 */
public interface ExtEmbeddedConnection
{
    final static String footprint = "$Revision:   1.0  $";

    /**
     * Unlocks the connection.
     *
     * @param key the unlock key
     * @return true when the key unlocks the connection
     */
    public boolean unlock(String key) throws SQLException;
}
