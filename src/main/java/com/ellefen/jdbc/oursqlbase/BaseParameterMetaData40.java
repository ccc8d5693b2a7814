/*
 * Redeclares the wrapper methods of BaseParameterMetaData. Here isWrapperFor drops the checked
 * SQLException from its signature, while unwrap still turns a null result into an SQLException.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseParameterMetaData40 extends BaseParameterMetaData {

    private static String footprint="$Revision: #3 $";

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }
    
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) 
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        
        return t;
    }
    
}
