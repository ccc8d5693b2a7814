/*
 * Builds a DDBulkLoad for a connection after checking it in order: not null, open, a
 * BaseConnectionInternal, and a supported product name. Each failed check records a message id.
 * When no check fails, the connection creates the loader itself. Any failure ends in an
 * SQLException with SQLState HY000.
 */
package com.ellefen.jdbc.extensions;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.oursqlbase.BaseMessages;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Factory class to construct a DDBulkLoad object
 *
 */
public final class DDBulkLoadFactory
{
    final static String footprint = "$Revision: #14 $";

    public final static DDBulkLoad getInstance (Connection conn) throws SQLException
    {
        // Zero means no check has failed yet, and only then is creation attempted.
        int    emsgid = 0;

        // The else-if chain stops at the first failing check, so a null connection gives 6164 and
        // is never asked isClosed().
        if (conn == null)
            emsgid = 6164; // connection is null
        else if (conn.isClosed())
            emsgid = 6166; // connection is closed
        else if (!(conn instanceof BaseConnectionInternal))
            emsgid = 6165; // bulk load not supported
        else if (conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("Oracle") ||
            conn.getMetaData().getDatabaseProductName().startsWith("DB2") ||
            conn.getMetaData().getDatabaseProductName().endsWith("SQL Server") ||
            conn.getMetaData().getDatabaseProductName().equals("Microsoft Azure SQL Database") ||
            conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("Adaptive Server Enterprise") ||
            conn.getMetaData().getDatabaseProductName().startsWith("Informix")  ||
            conn.getMetaData().getDatabaseProductName().startsWith("Salesforce") ||
            conn.getMetaData().getDatabaseProductName().startsWith("MySQL") )
        {
            // Supported product, except Microsoft SQL Server 7
            if (conn.getMetaData().getDatabaseProductName().equalsIgnoreCase("Microsoft SQL Server") && conn.getMetaData().getDatabaseMajorVersion() == 7) {
            	// A name equal to "Microsoft SQL Server" with major version 7 gets 6179, while
            	// version 8 keeps emsgid at 0 and proceeds.
            	emsgid = 6179;
            }
        }
        else
        {
            emsgid = 6165; // bulk load not supported
        }

        DDBulkLoad	doit = null;
        if (emsgid == 0)
        {	
        	try
        	{
        		// Any Throwable from creation, not only an SQLException, becomes message 6165.
        		doit = ((BaseConnectionInternal)conn).createBulkLoadObject();
        	}
        	catch(Throwable e) { emsgid = 6165; }
        }

        // doit stays null whenever a check failed or creation threw, so this is the single place
        // that raises the error.
        if (doit == null)
        {
            BaseMessages msgs = new BaseMessages();
            throw new SQLException(msgs.getMessage(emsgid,null, false), "HY000");
        }

        return doit;
    }
}
