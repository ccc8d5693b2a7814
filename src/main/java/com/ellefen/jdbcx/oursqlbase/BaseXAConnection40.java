/*
 * Adds the JDBC 4.0 pooled-connection features to the XA connection. Statement event listeners are
 * kept in a BaseStatementEventListenerCommon created in init, and the reset and error hooks that
 * the parent's reset calls are routed to that helper. createNClob and createSQLXML delegate to the
 * real connection.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.extensions.ExtPooledConnection40;
import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseConnection40;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.List;

import javax.sql.StatementEventListener;

public class BaseXAConnection40 extends BaseXAConnection implements ExtPooledConnection40 {

    static private String footprint = "$Revision: #2 $";

    ///////////////////////////////////
    // JDBC 4.0
    ///////////////////////////////////

    BaseStatementEventListenerCommon statementEventListenerCommon;

    public void init(BaseXADataSource xaDataSource, BaseConnection realConnection) throws SQLException {
	super.init(xaDataSource, realConnection);
	// The helper exists only after init, so the listener methods and reset depend on init having
	// run.
	statementEventListenerCommon = new BaseStatementEventListenerCommon(this);
    }

    public void addStatementEventListener(StatementEventListener listener) {
	statementEventListenerCommon.addStatementEventListener(listener);
    }

    public void removeStatementEventListener(StatementEventListener listener) {
	statementEventListenerCommon.removeStatementEventListener(listener);
    }
    
    /**
     * Called from BaseXAConnection.reset while the real connection's lock is held.
     */
    void commonReset(List openStatements, List openResultSets) throws SQLException {
	statementEventListenerCommon.commonReset(openStatements, openResultSets);
    }

    void handleErrors(SQLException se, List openStatements) {
	statementEventListenerCommon.handleErrors(se, openStatements);
    }

    public NClob createNClob() throws SQLException {
	// The real connection must be a BaseConnection40; otherwise the cast throws
	// ClassCastException.
	return ((BaseConnection40) realConnection).createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
	return ((BaseConnection40) realConnection).createSQLXML();
    }

}
