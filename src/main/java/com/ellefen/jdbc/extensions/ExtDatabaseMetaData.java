package com.ellefen.jdbc.extensions;

import java.sql.SQLException;

/**
 * DatabaseMetaData methods beyond java.sql.DatabaseMetaData: the maximum lengths of the client
 * information values a connection accepts.
 */
public interface ExtDatabaseMetaData
{
    final static String footprint = "$Revision:   1.0  $";

    /**
     * Each length bounds a client value set through ExtConnection, for example getClientUserLength
     * for setClientUser.
     */
    public int getClientActionLength() throws SQLException;
    public int getClientIDLength() throws SQLException;
    public int getClientModuleLength() throws SQLException;
    public int getClientProgramIDLength() throws SQLException;
    public int getClientApplicationNameLength() throws SQLException;
    public int getClientHostNameLength() throws SQLException;
    public int getClientUserLength() throws SQLException;
    public int getClientAccountingInfoLength() throws SQLException;
}
