/*
 * Variant of SpyStatement whose isWrapperFor and unwrap pass this spy object to BaseWrapperImpl
 * instead of delegating to the real statement; unwrap throws an SQLException naming the class when
 * no match is found.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.SQLException;

public class SpyStatement40 extends SpyStatement {

    private static String footprint = "$Revision: #3 $";

    public boolean isWrapperFor(Class<?> iface)
    {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        T result = BaseWrapperImpl.unwrap(iface, this);
        if(result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        else
            return result;
    }

}
