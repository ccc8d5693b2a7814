package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilResource;
import com.ellefen.oursqlutil.UtilResourceLocator;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Enumeration;

public class BaseDatabaseMetaData
	implements DatabaseMetaData, ExtDatabaseMetaData
{
	private static String footprint =
		"$Revision: #70 $";

	protected BaseImplDatabaseMetaData implDatabaseMetaData;
	protected BaseConnection connection;
	protected BaseExceptions exceptions;

	/**
	 * Leaves every field null; init must be called before any method that locks on or reads the
	 * connection.
	 */
	public BaseDatabaseMetaData ()
	{
		super();
	}

	public BaseDatabaseMetaData (
			BaseConnection connection,
			BaseImplDatabaseMetaData implDatabaseMetaData)
		throws SQLException
	{
		super();
		// The connection's exception factory is copied first, so validateClosedState can still
		// report errors after the connection reference is cleared.
		init (connection, implDatabaseMetaData);
	}

	public void init (BaseConnection connection, BaseImplDatabaseMetaData
			implDatabaseMetaData) throws SQLException
	{
		// Dereferences connection at once, so a null connection fails here with
		// NullPointerException.
		this.exceptions = connection.exceptions;

		this.connection = connection;
		this.implDatabaseMetaData = implDatabaseMetaData;
	}

	private void validateClosedState ()
			throws SQLException
	{
		// Forget the connection once its implementation is gone or closed.
		if (connection != null
				&& (connection.implConnection == null
				|| connection.implConnection.connectionStatus == 1)) {
			connection = null;
		}
		if (connection == null) {
			throw exceptions.getException (6009);
		}
	}

	// The number passed to initializeNonResultSetMetaData selects the item to load.
	public boolean allProceduresAreCallable ()
			throws SQLException
	{
		// Callers lock on connection before validateClosedState runs, so a null connection fails
		// here with NullPointerException rather than the 6009 SQLException; this holds for every
		// synchronized getter below.
		synchronized (connection) {
			validateClosedState ();
			// A null field means the value is not loaded yet; the load runs under the connection
			// lock, so two threads never both fetch the same item, and once loaded it is never
			// fetched again.
			if (implDatabaseMetaData.allProceduresAreCallable == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (1);
			}
			return implDatabaseMetaData.allProceduresAreCallable.booleanValue ();
		}
	}

	public boolean allTablesAreSelectable ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.allTablesAreSelectable == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (2);
			}
			return implDatabaseMetaData.allTablesAreSelectable.booleanValue ();
		}
	}

	public String getURL ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			String URL = "jdbc:datadirect:" + connection.driverName.toLowerCase () + ":";

            String data = connection.connectProps.get ("serverName");
            // The port is appended only when a server name is present; a port without a server is
            // left out of the URL prefix.
            if (data != null && data.length () > 0) {
            	URL += "//" + data;
            	data = connection.connectProps.get ("portNumber");
	            if (data != null && data.length () > 0) {
	                URL += ":" + data;
	            }
            }

			// Keys are matched in upper case here while serverName and portNumber were read in
			// mixed case above, so the exclusion list depends on how connectProps stores and
			// returns names.
			Enumeration<?> enumeration = connection.connectProps.propertyNames ();
			String name = null;
			String value = null;

			while (enumeration.hasMoreElements ()) {
				name = (String)enumeration.nextElement ();

				// User and password properties never reach the URL, so the returned string holds
				// no credentials.
				if (!name.equals ("USER")
						&& !name.equals ("NEWPASSWORD")
						&& !name.equals ("PASSWORD")
						// Server name and port number are already part of the URL.
						&& !name.equals ("SERVERNAME")
						&& !name.equals ("PORTNUMBER")) {
					value = connection.connectProps.get (name);
					if (name.equals ("SPYATTRIBUTES")
							&& value != null && value.startsWith ("(log=(generic)")) {
						// Generic spy logging settings are left out of the URL.
						continue;
					}
					URL = URL + ";" + name + "=" + value;
				}
			}
			return URL;
		}
	}

	public String getUserName ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			return implDatabaseMetaData.getUserName ();
		}
	}

	public boolean isReadOnly ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.isReadOnly == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (3);
			}
			return implDatabaseMetaData.isReadOnly.booleanValue ();
		}
	}

	public boolean nullsAreSortedHigh ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.nullsAreSortedHigh == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (4);
			}
			return implDatabaseMetaData.nullsAreSortedHigh.booleanValue ();
		}
	}

	public boolean nullsAreSortedLow ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.nullsAreSortedLow == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (5);
			}
			return implDatabaseMetaData.nullsAreSortedLow.booleanValue ();
		}
	}

	public boolean nullsAreSortedAtStart ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.nullsAreSortedAtStart == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (6);
			}
			return implDatabaseMetaData.nullsAreSortedAtStart.booleanValue ();
		}
	}

	public boolean nullsAreSortedAtEnd ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.nullsAreSortedAtEnd == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (7);
			}
			return implDatabaseMetaData.nullsAreSortedAtEnd.booleanValue ();
		}
	}

	public String getDatabaseProductName ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.databaseProductName == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (8);
			}
			return implDatabaseMetaData.databaseProductName;
		}
	}

	public String getDatabaseProductVersion ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.databaseProductVersion == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (9);
			}
			return implDatabaseMetaData.databaseProductVersion;
		}
	}

	public String getDriverName ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			return connection.driverName;
		}
	}

	/**
	 * Unlike the other getters, this takes no connection lock and does no closed-state check, so
	 * it reads connection fields directly.
	 */
	public String getDriverVersion ()
			throws SQLException
	{
	    // Any build id missing from a properties file shows as "??" rather than failing the call.
	    final String defaultId = "??";
		String buildId = defaultId;
		String componentVersionInfo = "";

		// Get the native layer's build id
		try {
			UtilResource rb = new UtilResource (connection.implConnection.getClass (),
                    connection.driverName.toLowerCase () + ".properties");
			buildId = rb.getAsProperties ().getProperty ("buildid", defaultId);

			// Get the build information from our other components
			componentVersionInfo = getComponentVersions ();
		} catch (UtilException ue) {
			throw exceptions.getException (ue);
		}
	    return Integer.toString (getDriverMajorVersion ()) + "." +
                Integer.toString (getDriverMinorVersion ()) + "." +
                Integer.toString (getDriverServicePackNumber ()) + "." +
                buildId + componentVersionInfo;
	}

	/**
	 * Not synchronized and not checked for a closed state, so it can be called after close as long
	 * as the connection fields remain set.
	 */
	public int getDriverMajorVersion ()
	{
		return getVersionInternal ("driverMajorVersion", connection);
	}

	public int getDriverMinorVersion ()
	{
		return
			getVersionInternal ("driverMinorVersion", connection);
	}

	int getDriverServicePackNumber ()
	{
		return
			getVersionInternal ("servicePackNumber", connection);
	}

	String getComponentVersions ()
            throws UtilException
	{
	    final String defaultId = "??";
		String baseBuildId = defaultId;
		String utilBuildId = defaultId;

        UtilResource rb = new UtilResource (getClass (), "base.properties");
        baseBuildId = rb.getAsProperties ().getProperty ("buildid", defaultId);

        // The util resource bundle lives with the UtilResourceLocator class.
        rb = new UtilResource (new UtilResourceLocator ().getClass (), "util.properties");
        utilBuildId = rb.getAsProperties ().getProperty ("buildid", defaultId);

        // Example: base build 12 and util build 34 give " (F12.U34)", which the implementation may
        // extend before it is returned.
        String result = " (F" + baseBuildId + ".U" + utilBuildId + ")";

		// Get the build information from the concrete implementation.
		result = connection.implConnection.getComponentVersions (result);

		return result;
	}

	/**
	 * Accepts either a BaseDriver or a BaseConnection; any other object fails the cast and, like
	 * any missing or non-numeric value, yields -1 instead of throwing.
	 */
	static int getVersionInternal (String versionKey, Object nativeConnectionOrDriver)
	{
		try {
			String rootName;
			String majorVersionString;
			if (nativeConnectionOrDriver instanceof BaseDriver) {
				rootName = BaseClassUtility.getRootName ((BaseDriver)nativeConnectionOrDriver).toLowerCase ();

				majorVersionString = new UtilResource (
		                    nativeConnectionOrDriver.getClass (),
                            rootName + ".properties").
						getAsProperties ().getProperty (versionKey, "");
			}
			else {
				// For a connection the properties file is found beside the implementation class
				// and named after the lower-cased driver name.
				rootName = ((BaseConnection)nativeConnectionOrDriver).driverName.toLowerCase ();

				majorVersionString = new UtilResource (
		                    ((BaseConnection)nativeConnectionOrDriver).implConnection.getClass (),
                            rootName + ".properties").
						getAsProperties ().getProperty (versionKey, "");
			}

			// Fall back to the base component's value when the driver has none.
			if (majorVersionString.length () == 0) {
				majorVersionString = (new UtilResource (
						Class.forName ("com.ellefen.jdbc.oursqlbase.BaseDatabaseMetaData"),
						"base.properties").
					getAsProperties ().getProperty (versionKey, ""));
			}
			return Integer.parseInt (majorVersionString);
		}
		catch (Exception e) {
			return -1;
		}
	}

	public boolean usesLocalFiles ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.usesLocalFiles == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (10);
			}
			return implDatabaseMetaData.usesLocalFiles.booleanValue ();
		}
	}

	public boolean usesLocalFilePerTable ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.usesLocalFilePerTable == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (11);
			}
			return implDatabaseMetaData.usesLocalFilePerTable.booleanValue ();
		}
	}

	public boolean supportsMixedCaseIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.supportsMixedCaseIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (12);
			}
			return implDatabaseMetaData.supportsMixedCaseIdentifiers.booleanValue ();
		}
	}

	public boolean storesUpperCaseIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.storesUpperCaseIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (13);
			}
			return implDatabaseMetaData.storesUpperCaseIdentifiers.booleanValue ();
		}
	}

	public boolean storesLowerCaseIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.storesLowerCaseIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (14);
			}
			return implDatabaseMetaData.storesLowerCaseIdentifiers.booleanValue ();
		}
	}

	public boolean storesMixedCaseIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.storesMixedCaseIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (15);
			}
			return implDatabaseMetaData.storesMixedCaseIdentifiers.booleanValue ();
		}
	}

	public boolean supportsMixedCaseQuotedIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.supportsMixedCaseQuotedIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (16);
			}
			return implDatabaseMetaData.supportsMixedCaseQuotedIdentifiers.booleanValue ();
		}
	}

	public boolean storesUpperCaseQuotedIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.storesUpperCaseQuotedIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (17);
			}
			return implDatabaseMetaData.storesUpperCaseQuotedIdentifiers.booleanValue ();
		}
	}

	public boolean storesLowerCaseQuotedIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.storesLowerCaseQuotedIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (18);
			}
			return implDatabaseMetaData.storesLowerCaseQuotedIdentifiers.booleanValue ();
		}
	}

	public boolean storesMixedCaseQuotedIdentifiers ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.storesMixedCaseQuotedIdentifiers == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (19);
			}
			return implDatabaseMetaData.storesMixedCaseQuotedIdentifiers.booleanValue ();
		}
	}

	public String getIdentifierQuoteString ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.identifierQuoteString == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (20);
			}
			return implDatabaseMetaData.identifierQuoteString;
		}
	}

	public String getSQLKeywords ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.SQLKeywords == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (21);
			}
			return implDatabaseMetaData.SQLKeywords;
		}
	}

	public String getNumericFunctions ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.numericFunctions == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (22);
			}
			return implDatabaseMetaData.numericFunctions;
		}
	}

	public String getStringFunctions ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.stringFunctions == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (23);
			}
			return implDatabaseMetaData.stringFunctions;
		}
	}

	public String getSystemFunctions ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.systemFunctions == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (24);
			}
			return implDatabaseMetaData.systemFunctions;
		}
	}

	public String getTimeDateFunctions ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.timeDateFunctions == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (25);
			}
			return implDatabaseMetaData.timeDateFunctions;
		}
	}

	public String getSearchStringEscape ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.searchStringEscape == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (26);
			}
			return implDatabaseMetaData.searchStringEscape;
		}
	}

	public String getExtraNameCharacters ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.extraNameCharacters == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (27);
			}
			return implDatabaseMetaData.extraNameCharacters;
		}
	}

}
