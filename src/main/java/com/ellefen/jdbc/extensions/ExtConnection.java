/*
 * Declares the connection operations the driver offers beyond java.sql.Connection, each of which
 * may fail with SQLException. Callers set and read back client information strings and named
 * attributes, switch the current user by name or by a JAAS Subject, with or without extra
 * Properties, and reach the statement pool monitor and the character sets used on the wire.
 * supportsReauthentication tells whether switching the user is available on a given connection.
 */
package com.ellefen.jdbc.extensions;

import java.sql.SQLException;
import java.util.Properties;

import javax.security.auth.Subject;

/**
 * Connection methods beyond java.sql.Connection: client information, connection attributes,
 * re-authentication and the statement pool monitor.
 */
public interface ExtConnection
{
    /**
     * A revision marker held as a constant; none of the interface's methods use it.
     */
    final static String footprint = "$Revision:   1.0  $";

    public void abortConnection() throws SQLException;

    public void setAttribute(String attrName, Object attrValue) throws SQLException;
    public Object getAttribute(String attrName) throws SQLException;

    public void setClientApplicationName(String name) throws SQLException;
    public String getClientApplicationName() throws SQLException;
    public void setApplicationName(String name) throws SQLException;
    public String getApplicationName() throws SQLException;
    public void setClientHostName(String name) throws SQLException;
    public String getClientHostName() throws SQLException;
    public void setClientUser(String user) throws SQLException;
    public String getClientUser() throws SQLException;
    public void setClientAccountingInfo(String info) throws SQLException;
    public String getClientAccountingInfo() throws SQLException;
    public void setAccountingInfo(String info) throws SQLException;
    public String getAccountingInfo() throws SQLException;
    public void setClientProgramID(String pid) throws SQLException;
    public String getClientProgramID() throws SQLException;
    public void setProgramID(String pid) throws SQLException;
    public String getProgramID() throws SQLException;

    /**
     * The user can be switched by name or by Subject, each form with or without a Properties
     * argument of options.
     */
    public String getCurrentUser() throws SQLException;
    public void setCurrentUser(String username) throws SQLException;
    public void setCurrentUser(String username, Properties options) throws SQLException;
    public void setCurrentUser(Subject subject) throws SQLException;
    public void setCurrentUser(Subject subject, Properties options) throws SQLException;
    public void resetUser() throws SQLException;
    public boolean supportsReauthentication() throws SQLException;

    /**
     * Gives access to the monitor of the statement pool belonging to this connection.
     */
    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException;

    public String getCommunicationCharset() throws SQLException;
    public String getUnicodeCommunicationCharset() throws SQLException;

    /**
     * Sets the network timeout in milliseconds, without the executor of the JDBC 4.1 method.
     */
    public void setNetworkTimeout(int milliseconds) throws SQLException;
}
