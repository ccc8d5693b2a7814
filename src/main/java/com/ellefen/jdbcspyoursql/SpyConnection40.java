package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Properties;

/**
 * The SpyConnection40 class implements a JDBC interface for logging purposes.
 * 
 */
public class SpyConnection40 extends SpyConnection {
    private static String footprint = "$Revision: #6 $";

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {        
        try {
            super.setClientInfo(properties);
        } catch (SQLException se) {
            // The original SQLException's message and cause are dropped; only the narrower
            // exception type declared by this method is thrown.
            throw new SQLClientInfoException();
        }
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        try {
            super.setClientInfo(name, value);
        } catch (SQLException se) {
            throw new SQLClientInfoException();
        }
    }

    /**
     * Records information about a call to a method of the connection
     * underlying this SpyConnection object.
     *
     */
    @Override
    public NClob createNClob() throws SQLException {
        spyLogger.println("\n" + this + ".createNClob()");
        spyLogger.enter();
        NClob nclob = null;
        try {
        	// The NClob is returned unwrapped, so calls made on it are not logged.
        	nclob = realConnection.createNClob();
        } catch (Throwable t) {
            spyLogger.leave();
			throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + nclob + ")");
        return nclob;
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        spyLogger.println("\n" + this + ".createSQLXML()");
        spyLogger.enter();
        SQLXML sqlxml = null;
        try {
        	sqlxml = realConnection.createSQLXML();
        } catch (Throwable t) {
            spyLogger.leave();
			throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + sqlxml + ")");
        return sqlxml;
    }
    
    /**
     * Indicates whether or not this connection is a wrapper for an object that
     * implements the interface that is specified as the type of the argument.
     */
    @Override
    public boolean isWrapperFor(final Class<?> iface) {
        // The check runs against this spy object itself, not against the wrapped connection.
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * Returns an object that implements the interface that is specified as the
     * type of the argument.
     */
    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) {
            // A null result from unwrap is turned into an exception, so callers never get null
            // back.
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return t;
    }
}
