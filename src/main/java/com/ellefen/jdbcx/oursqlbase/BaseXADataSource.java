package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseConnectionProperties;
import com.ellefen.jdbc.oursqlbase.BaseDriver;
import com.ellefen.jdbc.oursqlbase.BaseDriverPropertyInfos;
import com.ellefen.jdbc.oursqlbase.BaseExceptions;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * XA data source that opens a base connection prepared for XA and wraps it in an XAConnection,
 * optionally behind a spy logger.
 */
public class BaseXADataSource extends BaseDataSource implements XADataSource
{
    private static String footprint = "$Revision: #11 $";

	/**
	 * Uses the user and password configured on the data source; see the two-argument form to
	 * override them.
	 */
	public XAConnection getXAConnection() throws SQLException
	{
		// Spying on the data source.
		if (spyLogger == null && spyAttributes != null)
			spyLogger = BaseXALog.GetSpyLoggerForDataSource(this, spyAttributes);
		// The spy logger is created lazily on first use, only when spy attributes are set, and
		// then reused by every later call.
		if (spyLogger != null)
			BaseXALog.Println(spyLogger, "\nDataSource.getXAConnection()");

		XAConnection realXAConnection;
		try
		{
			BaseConnection connection = getBaseConnectionPreparedForXA();
			realXAConnection = BaseClassUtility.classCreator.createXaConnection(this, connection);
		}
		catch (SQLException se)
		{
			// When spying, the failure is routed through the spy log before being rethrown;
			// otherwise the original exception propagates unchanged.
			if (spyLogger != null)
				throw BaseXALog.GetSqlException(spyLogger, se);
			throw se;
		}

		// Spying on the connection.
		if (spyLogger == null)
			return realXAConnection;

		// When spying is on, the caller receives the spy wrapper rather than the real
		// XAConnection.
		XAConnection spyXAConnection = BaseXALog.GetSpyXAConnection(realXAConnection, spyLogger);
		BaseXALog.Println(spyLogger, "OK (" + spyXAConnection + ")");
		return spyXAConnection;
	}

	public XAConnection getXAConnection(String user, String password) throws SQLException
	{
		// Spying on the data source.
		if (spyLogger == null && spyAttributes != null)
			spyLogger = BaseXALog.GetSpyLoggerForDataSource(this, spyAttributes);
		if (spyLogger != null)
		{
			BaseXALog.Println(spyLogger, "\nDataSource.getXAConnection(String user, String password)");
			BaseXALog.Println(spyLogger, "user = " + user);
			// The password is never written to the spy log; only a mask is printed.
			BaseXALog.Println(spyLogger, "password = ********");
		}

		// Create new XAConnection.
		XAConnection realXAConnection;
		try
		{
			BaseConnection connection = getBaseConnectionPreparedForXA(user, password);
			realXAConnection = BaseClassUtility.classCreator.createXaConnection(this, connection);
  		}
  		catch (SQLException se)
  		{
            if (spyLogger != null)
                throw BaseXALog.GetSqlException(spyLogger, se);

            throw se;
  		}

		// Spying on the connection.
		if (spyLogger == null)
			return realXAConnection;

		XAConnection spyXAConnection = BaseXALog.GetSpyXAConnection(realXAConnection, spyLogger);
		BaseXALog.Println(spyLogger, "OK (" + spyXAConnection + ")");
		return spyXAConnection;
	}

	/**
	 * Returns null here; subclasses that support XA supply a real resource.
	 */
	protected BaseImplXAResource createImplXAResource(BaseConnection connection) throws SQLException
	{
		// No XA resource at this level.
		return null;
	}

	/**
	 * Order matters: defaults come from the connection, properties are read, debugging is set up,
	 * the connection is prepared for XA, then properties are validated and the connection opened.
	 */
	private BaseConnection getBaseConnectionPreparedForXA() throws SQLException
	{
  		BaseExceptions myExceptions = setupExceptionHandling();

  		// Get a base connection.
  		BaseConnection connection = BaseClassUtilityX.getConnection(this);

  		// Get the default properties list from the Connection class we are using.
  		BaseDriverPropertyInfos defaultPropValues = connection.getPropertyInfo();

  		// Get connection properties from the data source
  		BaseConnectionProperties connectProps = getConnectionProperties(defaultPropValues, connection, myExceptions);

  		// Handle debugging, if applicable.
  		debug = BaseDriver.setupDebugging(connectProps);

		// Prepare connection for XA.
		connection.prepareForXA();

  		// Validate/set defaults for connection properties.
  		connectProps.validate(defaultPropValues, myExceptions);

  		// Open the connection.
  		connection.open(connectProps, myExceptions, debug);

  		return connection;
	}

	private BaseConnection getBaseConnectionPreparedForXA(String user, String password) throws SQLException
	{
  		BaseExceptions myExceptions = setupExceptionHandling();

  		// Get a base connection.
  		BaseConnection connection = BaseClassUtilityX.getConnection(this);

  		// Get the default properties list from the Connection class we are using.
  		BaseDriverPropertyInfos defaultPropValues = connection.getPropertyInfo();

  		// Get connection properties from the data source
  		BaseConnectionProperties connectProps = getConnectionProperties(defaultPropValues, connection, myExceptions);

  		// Override user/password from data source.
  		connectProps.setUser(user.toCharArray());
  		// A null user or password throws NullPointerException here, before any connection is
  		// opened.
  		connectProps.setPassword(password.toCharArray());

  		// Handle debugging, if applicable.
  		debug = BaseDriver.setupDebugging(connectProps);

		// Prepare connection for XA.
		connection.prepareForXA();

  		// Validate/set defaults for connection properties.
  		connectProps.validate(defaultPropValues, myExceptions);

  		// Open the connection.
  		connection.open(connectProps, myExceptions, debug);

  		return connection;
	}
}
