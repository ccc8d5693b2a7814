/*
 * Abstract base for statement-pool monitors. It adds File and stream overloads of import and
 * export to the MBean's String-path versions, plus two statement type codes. Every method is left
 * to subclasses.
 */
package com.ellefen.jdbc.extensions;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Class that provides an MBean for statement pool monitoring
 *
 */
public abstract  class ExtStatementPoolMonitor
implements  ExtStatementPoolMonitorMBean
{
    public static String footprint = "$Revision: #4 $";

    /**
     * Prepared statement type.
     */
    public static final int  TYPE_PREPARED_STATEMENT = 1;
    /**
     *CallableStatement.
     */
    public static final int  TYPE_CALLABLE_STATEMENT = 2;

    /**
     * These overloads sit beside the MBean's String-path exportStatements and importStatements.
     */
    public abstract void exportStatements(File file) throws SQLException;
    public abstract void exportStatements(OutputStream os)throws SQLException;
    public abstract void importStatements(File file) throws SQLException;
    public abstract void importStatements(InputStream is) throws SQLException;

}
