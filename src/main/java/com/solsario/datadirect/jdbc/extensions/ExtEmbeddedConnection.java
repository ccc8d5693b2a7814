package com.solsario.datadirect.jdbc.extensions;

import java.sql.SQLException;

/**
 * Older name of the embedded connection extension: unlocks a connection with the given key.
 */
public interface ExtEmbeddedConnection
{
    /**
     * Reports the result as a boolean; failures can also arrive as SQLException.
     */
    public boolean unlock(String key) throws SQLException;
}
