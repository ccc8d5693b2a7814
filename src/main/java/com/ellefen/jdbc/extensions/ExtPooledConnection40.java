package com.ellefen.jdbc.extensions;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * JDBC 4.0 objects that a pooled connection creates for the connection handles it gives out.
 */
public interface ExtPooledConnection40
{
    final static String footprint = "$Revision:   1.0  $";

    /**
     * Created on the pooled connection on behalf of the handles it hands out.
     */
    public NClob createNClob() throws SQLException;

    public SQLXML createSQLXML() throws SQLException;
}
