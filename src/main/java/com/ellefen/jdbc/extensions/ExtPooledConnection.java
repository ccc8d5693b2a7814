package com.ellefen.jdbc.extensions;

import java.sql.SQLException;

/**
 * PooledConnection methods beyond javax.sql.PooledConnection: the user the pooled connection is
 * authenticated as.
 */
public interface ExtPooledConnection
{
    final static String footprint = "$Revision:   1.0  $";

    /**
     * The user the pooled connection currently stands for, which setCurrentUser changes.
     */
    public String getCurrentUser() throws SQLException;

    public void setCurrentUser(String username) throws SQLException;
}
