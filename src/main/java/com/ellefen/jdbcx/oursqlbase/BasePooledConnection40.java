/*
 * Pooled connection for JDBC 4.0 that hands listener registration, reset of open statements and
 * result sets, and error handling to one shared helper made in init. NClob and SQLXML creation go
 * straight to the real connection.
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

public class BasePooledConnection40 extends BasePooledConnection implements ExtPooledConnection40{
    private static String footprint = "$Revision: #3 $";
    BaseStatementEventListenerCommon statementEventListenerCommon;     
 
    @Override
    public void init(BaseConnection realConnection) {        
        super.init(realConnection);
        // The helper is built after super.init, so init must run before any listener, reset or
        // error call; until then the field is null and those calls throw NullPointerException.
        statementEventListenerCommon = new BaseStatementEventListenerCommon(this);
    }
    
    @Override
    public void addStatementEventListener(StatementEventListener listener) {        
        statementEventListenerCommon.addStatementEventListener(listener);        
    }
    
    @Override
    public void removeStatementEventListener(StatementEventListener listener) {        
        statementEventListenerCommon.removeStatementEventListener(listener);        
    }
    
    @Override
    void commonReset(List openStatements, List openResultSets)
            throws SQLException {
    
        statementEventListenerCommon.commonReset(openStatements, openResultSets);        
    }
    
    @Override
    void handleErrors(SQLException se, List openStatements) {
        statementEventListenerCommon.handleErrors(se, openStatements);
        
    }        
    
    @Override
    public NClob createNClob() throws SQLException {
        // The real connection must be a BaseConnection40, or this cast throws ClassCastException;
        // the same holds in createSQLXML.
        return ((BaseConnection40)realConnection).createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return ((BaseConnection40)realConnection).createSQLXML();
    }
}
