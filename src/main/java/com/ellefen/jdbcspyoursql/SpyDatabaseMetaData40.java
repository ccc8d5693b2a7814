package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The SpyDatabaseMetaData40 class implements a JDBC interface for logging
 * purposes.
 * 
 */
public class SpyDatabaseMetaData40 extends SpyDatabaseMetaData 
{
    private static String footprint = "$Revision: #3 $";

    /**
     * Records information about a call to a method of the DriverDatabaseMetaData object
     * underlying this SpyDatabaseMetaData object.
     *
     */
    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        spyLogger.println("\n" + this + ".getRowIdLifetime()");
        spyLogger.enter();
        RowIdLifetime rowidlifetime = null;
        try {
            // The RowIdLifetime value is returned as is; only the call itself and its result are
            // logged.
            rowidlifetime = realDatabaseMetaData.getRowIdLifetime();
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rowidlifetime + ")");
        return rowidlifetime;
    }

    /**
     * Indicates whether or not this metadata object is a wrapper for an object that
     * implements the interface that is specified as the type of the argument.
     */
    @Override
    public boolean isWrapperFor(final Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * Returns an object that implements the interface that is specified as the
     * type of the argument.
     */
    @Override
    public <T> T unwrap(final Class<T> iface) throws SQLException {
        // Wrapper checks are made against this spy object, and a null result becomes an
        // SQLException.
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return t;
    }
}
