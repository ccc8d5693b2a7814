/*
 * Presents a BaseParameters holder as JDBC ParameterMetaData. Each getter turns the caller's
 * 1-based ordinal into the 0-based index that BaseParameters.getParameterInfo expects, then
 * returns one public field of the BaseParameterInfo stored there. A holder must be attached,
 * through the constructor or init, before any getter runs. The wrapper checks delegate to
 * BaseWrapperImpl.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class BaseParameterMetaData implements ParameterMetaData {

    private static String footprint="$Revision: #6 $";
    
	/**
	 * Stays null after the no-argument constructor until init is called.
	 */
	BaseParameters parameters;

	public BaseParameterMetaData() {
	}
	
	public BaseParameterMetaData(BaseParameters parameters) {
		init(parameters);
	}

	public void init(BaseParameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns the slot count fixed when the holder was built, even for slots that have no
	 * BaseParameterInfo yet.
	 */
	public int getParameterCount() throws SQLException{
		return parameters.count();
	}
	
	/**
	 * Ordinal 1 reads slot 0. Ordinal 0 gives index -1, which getParameterInfo reports with SQL
	 * state 07009, and a slot with no info raises error 6088.
	 */
	public int isNullable(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).nullable;
	}
	
	public boolean isSigned(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).signed;
	}
		
	public int getPrecision(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).precision;
	}

	public int getScale(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).scale;
	}
	
	public int getParameterType(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).sqlType;
	}
	
	public String getParameterTypeName (int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).nativeTypeName;
	}
	
	public String getParameterClassName(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).typeClassName;
	}
	
	public int getParameterMode(int ordinal) throws SQLException{
		return parameters.getParameterInfo(ordinal-1).mode;
	}
	
	

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * A null result from BaseWrapperImpl becomes an SQLException that names the requested class.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return t;
    }
}
