/*
 * Wraps one physical BaseConnection for a connection pool and tracks the single handle it has
 * handed out. getConnection closes any earlier handle and returns a new one. When a handle closes
 * it calls reset, which closes the handle's statements and result sets, resets the physical
 * connection under its lock, and then sends connectionClosed, or connectionErrorOccurred if any
 * step fails. isClosed and isValid also report a lost physical connection to the listeners while a
 * handle is open. Every other method passes straight through to the physical connection with no
 * busy or closed check of its own.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.base.BaseConnectionInternal;
import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.extensions.ExtEmbeddedConnection;
import com.ellefen.jdbc.extensions.ExtPooledConnection;
import com.ellefen.jdbc.extensions.ExtStatementPoolMonitor;
import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseExceptions;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A physical connection held for a pool. getConnection hands out a BaseConnectionWrapper; closing
 * that handle resets the physical connection and tells the listeners, and the handle's calls come
 * here and go on to the real connection.
 */
public class BasePooledConnection implements PooledConnection, ExtPooledConnection, ExtEmbeddedConnection,
        BaseConnectionInternal {

    private static String footprint = "$Revision: #1 $";

    /**
     * The physical connection. It is set only by init, used by every pass-through method, and is
     * also the lock that reset holds.
     */
    protected BaseConnection realConnection;
    /**
     * Taken from the physical connection at init; it supplies error 6009 for a closed or lost
     * connection.
     */
    protected BaseExceptions exceptions;

    // True while a handle from getConnection is open.
    boolean pooledConnectionBusy;

    /**
     * The newest handle. getConnection replaces it, and it is not cleared when that handle closes,
     * so it is only checked together with pooledConnectionBusy.
     */
    private BaseConnectionWrapper connectionWrapper;
    /**
     * Holds listeners in order of registration. Vector methods are synchronized, so add and remove
     * need no lock of this class.
     */
    private Vector connectionEventListeners;

    // Real statements of the open handle, pushed by the handle before isClosed and isValid.
    private List openStatements;

    /**
     * Leaves every field unset. init must run before any other method, since the listener list and
     * the physical connection only exist after it.
     */
    public BasePooledConnection() {
    }

    public BasePooledConnection(BaseConnection realConnection) {
        // Same as the no-argument form followed by init.
        init(realConnection);
    }

    /**
     * Calling this again drops the listeners added before and leaves no handle counted as open.
     */
    public void init(BaseConnection realConnection) {
        this.realConnection = realConnection;
        exceptions = realConnection.getExceptions();
        connectionEventListeners = new Vector();
        pooledConnectionBusy = false;
        connectionWrapper = null;
    }

    //////////////////////////////////////
    // PooledConnection
    //////////////////////////////////////

    /**
     * A handle still open is closed first, so only the newest handle works on the connection.
     */
    public synchronized Connection getConnection() throws SQLException {
        // A closed physical connection gives error 6009, and no new handle is made.
        if (realConnection.isClosed())
            throw exceptions.getException(6009);
        // The old handle's close runs reset, so its statements are closed and the physical
        // connection is reset before the new handle exists.
        if (pooledConnectionBusy && connectionWrapper != null)
            connectionWrapper.close();
        connectionWrapper = BaseClassUtility.classCreator.createConnectionWrapper(this, exceptions);
        // Set only after the handle exists, so a failed creation leaves the flag as it was.
        pooledConnectionBusy = true;
        return connectionWrapper;
    }

    public synchronized void close() throws SQLException {
        // Only the physical connection is closed. An open handle is not closed, no listener is
        // told, and pooledConnectionBusy keeps its value; a later getConnection fails with 6009.
        realConnection.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        // A null listener, or one already present by equals, is ignored, so each listener is told
        // once per event.
        if (listener != null && !connectionEventListeners.contains(listener))
            connectionEventListeners.addElement(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        // Removing a listener that is not registered does nothing.
        connectionEventListeners.removeElement(listener);
    }

    /**
     * Statement events are sent by the JDBC 4.0 subclasses, which override these two.
     */
    public void addStatementEventListener(StatementEventListener listener) {
    }

    public void removeStatementEventListener(StatementEventListener listener) {
    }

    //////////////////////////////////////
    // Handle close and error reporting
    //////////////////////////////////////

    /**
     * Called when the handle closes: its statements and result sets are closed, the physical
     * connection is set back to its initial state and the listeners are told.
     */
    public void reset(List openStatements, List openResultSets) {
        // Statements are closed before the physical reset, both under the lock of the physical
        // connection. Listeners hear connectionClosed only after both steps succeed; any
        // SQLException from these steps is sent as connectionErrorOccurred instead.
        try {
            synchronized (realConnection) {
                commonReset(openStatements, openResultSets);
                realConnection.reset();
            }
            // Called after the lock is released, so listeners do not run while holding the
            // physical connection's lock.
            connectionClosed();
        }
        catch (SQLException e) {
            // The busy flag may already be false here, since commonReset clears it before any
            // close.
            handleErrors(e, openStatements);
        }
    }

    void commonReset(List openStatements, List openResultSets) throws SQLException {
        // Cleared first, so the connection counts as free even when a close below throws.
        pooledConnectionBusy = false;
        Iterator it = openStatements.iterator();
        // The first close that throws ends this method, leaving the later statements and all
        // result sets as they were; reset then reports that exception.
        while (it.hasNext())
            ((Statement) it.next()).close();
        it = openResultSets.iterator();
        while (it.hasNext())
            ((ResultSet) it.next()).close();
    }

    void handleErrors(SQLException se, List openStatements) {
        connectionErrorOccurred(se);
    }

    void connectionClosed() {
        ConnectionEvent event = new ConnectionEvent(this);
        // A copy is walked, so listeners may remove themselves while they are told.
        Vector listeners = (Vector) connectionEventListeners.clone();
        // A listener added during the walk is reached only from the next event on, since the walk
        // uses the copy.
        for (int i = 0; i < listeners.size(); i++)
            ((ConnectionEventListener) listeners.elementAt(i)).connectionClosed(event);
    }

    void connectionErrorOccurred(SQLException se) {
        // The event carries the SQLException so listeners can see why the connection failed; the
        // listeners are walked through a copy, as in connectionClosed.
        ConnectionEvent event = new ConnectionEvent(this, se);
        Vector listeners = (Vector) connectionEventListeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((ConnectionEventListener) listeners.elementAt(i)).connectionErrorOccurred(event);
    }

    void setOpenStatements(List openStatements) {
        // Stores the handle's own list rather than a copy, so reportLost passes on the handle's
        // current statements.
        this.openStatements = openStatements;
    }

    /**
     * A physical connection found gone while a handle is open is reported to the listeners as an
     * error, with the handle's statements.
     */
    private boolean reportLost(boolean lost) {
        // Nothing is reported for an idle connection, and each call that finds the connection lost
        // while busy reports again.
        if (lost && pooledConnectionBusy)
            handleErrors(exceptions.getException(6009), openStatements);
        return lost;
    }

    public boolean isClosed() throws SQLException {
        // The physical connection's answer is returned unchanged after any report.
        return reportLost(realConnection.isClosed());
    }

    public boolean isValid(int timeout) throws SQLException {
        // reportLost takes the inverse of validity. When the physical isValid gives false, lost is
        // true, the error is reported while busy, and false is returned.
        return !reportLost(!realConnection.isValid(timeout));
    }

    //////////////////////////////////////
    // Calls of the handle, passed to the real connection
    //////////////////////////////////////

    public Connection getBaseConnection() throws SQLException {
        // From here on each call is forwarded as is. Nothing checks pooledConnectionBusy, so these
        // calls work on the physical connection whether or not a handle is open.
        return realConnection.getBaseConnection();
    }

    public DDBulkLoad createBulkLoadObject() throws SQLException {
        return realConnection.createBulkLoadObject();
    }

    public void abortConnection() throws SQLException {
        // No listener is told here, unlike when a handle closes.
        realConnection.abortConnection();
    }

    public Statement createStatement() throws SQLException {
        // Statements come straight from the physical connection and this class does not record
        // them; the handle passes its own lists to reset.
        return realConnection.createStatement();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return realConnection.createStatement(resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return realConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return realConnection.prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return realConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return realConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return realConnection.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int columnIndexes[]) throws SQLException {
        return realConnection.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String columnNames[]) throws SQLException {
        return realConnection.prepareStatement(sql, columnNames);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return realConnection.prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return realConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return realConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public String nativeSQL(String sql) throws SQLException {
        return realConnection.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        // Settings changed here stay on the physical connection until realConnection.reset runs
        // when the handle closes.
        realConnection.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return realConnection.getAutoCommit();
    }

    public void commit() throws SQLException {
        realConnection.commit();
    }

    public void rollback() throws SQLException {
        realConnection.rollback();
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        realConnection.rollback(savepoint);
    }

    public Savepoint setSavepoint() throws SQLException {
        return realConnection.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return realConnection.setSavepoint(name);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        realConnection.releaseSavepoint(savepoint);
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return realConnection.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        realConnection.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return realConnection.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        realConnection.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return realConnection.getCatalog();
    }

    public void setSchema(String schema) throws SQLException {
        realConnection.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return realConnection.getSchema();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        realConnection.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return realConnection.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return realConnection.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        realConnection.clearWarnings();
    }

    public Map getTypeMap() throws SQLException {
        return realConnection.getTypeMap();
    }

    public void setTypeMap(Map map) throws SQLException {
        // The map is handed over as is, and this class keeps no copy of it.
        realConnection.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        realConnection.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return realConnection.getHoldability();
    }

    public boolean unlock(String key) throws SQLException {
        return realConnection.unlock(key);
    }

    public void setAttribute(String attrName, Object value) throws SQLException {
        realConnection.setAttribute(attrName, value);
    }

    public Object getAttribute(String attrName) throws SQLException {
        return realConnection.getAttribute(attrName);
    }

    public void setClientApplicationName(String name) throws SQLException {
        realConnection.setClientApplicationName(name);
    }

    public String getClientApplicationName() throws SQLException {
        return realConnection.getClientApplicationName();
    }

    public void setClientHostName(String name) throws SQLException {
        realConnection.setClientHostName(name);
    }

    public String getClientHostName() throws SQLException {
        return realConnection.getClientHostName();
    }

    public void setClientUser(String user) throws SQLException {
        realConnection.setClientUser(user);
    }

    public String getClientUser() throws SQLException {
        return realConnection.getClientUser();
    }

    public void setClientAccountingInfo(String info) throws SQLException {
        realConnection.setClientAccountingInfo(info);
    }

    public String getClientAccountingInfo() throws SQLException {
        return realConnection.getClientAccountingInfo();
    }

    public void setClientProgramID(String pid) throws SQLException {
        realConnection.setClientProgramID(pid);
    }

    public String getClientProgramID() throws SQLException {
        return realConnection.getClientProgramID();
    }

    public String getCurrentUser() throws SQLException {
        return realConnection.getCurrentUser();
    }

    public void setCurrentUser(String username) throws SQLException {
        realConnection.setCurrentUser(username);
    }

    public boolean supportsReauthentication() throws SQLException {
        return realConnection.supportsReauthentication();
    }

    public String getClientInfo(String name) throws SQLException {
        return realConnection.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return realConnection.getClientInfo();
    }

    public void setClientInfo(String name, String value) throws SQLException {
        realConnection.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLException {
        realConnection.setClientInfo(properties);
    }

    public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException {
        // The monitor belongs to the physical connection, which every handle of this object
        // shares.
        return realConnection.getStatementPoolMonitor();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return realConnection.createArrayOf(typeName, elements);
    }

    public Array createArray(String typeName, Object[] elements) throws SQLException {
        return realConnection.createArray(typeName, elements);
    }

    public Blob createBlob() throws SQLException {
        return realConnection.createBlob();
    }

    public Clob createClob() throws SQLException {
        return realConnection.createClob();
    }

    public NClob createNClob() throws SQLException {
        return realConnection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return realConnection.createSQLXML();
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return realConnection.createStruct(typeName, attributes);
    }

    public String getCommunicationCharset() throws SQLException {
        return realConnection.getCommunicationCharset();
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        return realConnection.getUnicodeCommunicationCharset();
    }

    public int getNetworkTimeout() throws SQLException {
        return realConnection.getNetworkTimeout();
    }

    public void setNetworkTimeout(int milliseconds) throws SQLException {
        // Both forms change the physical connection, so the setting carries over to the next
        // handle unless realConnection.reset restores it.
        realConnection.setNetworkTimeout(milliseconds);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        realConnection.setNetworkTimeout(executor, milliseconds);
    }

    public void abort(Executor executor) throws SQLException {
        // Aborting goes to the physical connection alone, and neither connectionClosed nor
        // connectionErrorOccurred is sent from here.
        realConnection.abort(executor);
    }
}
