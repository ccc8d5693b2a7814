/*
 * Adds JDBC Wrapper support to BaseStatement by delegating to BaseWrapperImpl; unwrap turns a null
 * from it into an SQLException that names the requested class.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.sql.Wrapper;

public class BaseStatement40 extends BaseStatement implements Wrapper
{
	private static final String footprint = "$Revision: #3 $";

	public boolean isWrapperFor(Class<?> iface)
	{
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}
	
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		return t;
	}
}
