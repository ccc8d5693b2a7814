/*
 * Adds the JDBC 4.0 connection methods to BaseConnection: client info, national character LOBs,
 * SQLXML and wrapper checks. Client info names and values go to setAttribute. Any SQLException
 * from that becomes an SQLClientInfoException whose failure map gives the property a reason code,
 * translated through getClientInfoStatus. The NClob and SQLXML factory methods need implConnection
 * to be set and otherwise raise exception 6009.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilPagedTempBuffer;

import java.sql.ClientInfoStatus;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class BaseConnection40 extends BaseConnection {
	public static String footprint = "$Revision: #16 $";

	public static final int CLIENTINFO_REASON_UNKNOWN = 0;
	public static final int CLIENTINFO_REASON_UNKNOWN_PROPERTY = 1;
	public static final int CLIENTINFO_REASON_VALUE_INVALID = 2;
	public static final int CLIENTINFO_REASON_VALUE_TRUNCATED = 3;

	/**
	 * Turns a map of property name to Integer reason code into the ClientInfoStatus map the
	 * exception takes; each key must be a String and each value a non-null Integer, or the cast or
	 * unboxing fails.
	 */
	public static SQLClientInfoException getSQLClientException(String message, Map failures) {
		HashMap<String, ClientInfoStatus> failureMap = new HashMap<String, ClientInfoStatus>(failures.size());
		Set<String> keys = failures.keySet();
		String key;
		for (java.util.Iterator<String> e = keys.iterator(); e.hasNext(); ) {
			key = e.next();
			Integer intStatus = (Integer) failures.get(key);
			failureMap.put(key, getClientInfoStatus(intStatus.intValue()));
		}
		return new SQLClientInfoException(message, failureMap);
	}

	/**
	 * Codes outside 1 to 3, for example 7, fall through to REASON_UNKNOWN, the same result as code
	 * 0.
	 */
	public static ClientInfoStatus getClientInfoStatus(int intStatus) {
		switch (intStatus) 
		{
		case CLIENTINFO_REASON_UNKNOWN_PROPERTY:
			return ClientInfoStatus.REASON_UNKNOWN_PROPERTY;
		case CLIENTINFO_REASON_VALUE_INVALID:
			return ClientInfoStatus.REASON_VALUE_INVALID;
		case CLIENTINFO_REASON_VALUE_TRUNCATED:
			return ClientInfoStatus.REASON_VALUE_TRUNCATED;
		case CLIENTINFO_REASON_UNKNOWN:
		default:
			return ClientInfoStatus.REASON_UNKNOWN;
		}
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		if (properties != null) {
			Enumeration propNames = properties.propertyNames();
			String propName, propValue = "";
			// Properties are set one at a time, so a failure on one ends the loop and leaves the
			// properties before it applied; propertyNames also yields names that come only from
			// defaults.
			while(propNames.hasMoreElements()) {
				propName = (String)propNames.nextElement();
				propValue = properties.getProperty(propName);
				setClientInfo(propName, propValue);
			}
		}
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		try {
			if (implConnection == null)
				throw exceptions.getException(6009);

			setAttribute(name, value);
		} catch (SQLException se) {
			// The failed name is always reported with code 0, REASON_UNKNOWN, whatever the cause,
			// and the original message is kept.
			HashMap failures = new HashMap();
			failures.put(name, new Integer(CLIENTINFO_REASON_UNKNOWN));
			String message = se.getMessage();
			throw BaseConnection40.getSQLClientException(message, failures);
		}

        // The attribute was set; a warning naming the property is still recorded.
        String[] reasonArg = new String[1];
        reasonArg[0] = name;
        warnings.add(6123, reasonArg);
	}

	@Override
	public NClob createNClob() throws SQLException{
		if (implConnection == null)
			throw exceptions.getException(6009);

		// The NClob is backed by an emulated clob over a new paged temporary buffer, not by an
		// object of the server connection.
		UtilPagedTempBuffer clobBuffer = new UtilPagedTempBuffer();
		BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, clobBuffer);
		return new BaseNClob(implClobEmulated, this, exceptions);
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		if (implConnection == null)
			throw exceptions.getException(6009);

		return new BaseSQLXML(exceptions);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException{
		T t = BaseWrapperImpl.unwrap(iface, this );
		// BaseWrapperImpl returns null when nothing matches, and that is reported as an
		// SQLException naming the requested class.
		if( t == null )
			throw new SQLException("Cannot unwrap object to class "+ iface.getCanonicalName());
		return t;
	}

}
