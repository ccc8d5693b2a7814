package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilResource;
import com.ellefen.oursqlutil.UtilResourceLocator;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

public class BaseDatabaseMetaData
	implements DatabaseMetaData, ExtDatabaseMetaData
{
	private static String footprint =
		"$Revision: #70 $";

	/**
	 * Holds the cached metadata fields, which stay null until they are loaded. Every getter here
	 * reads and fills them only while holding the connection lock.
	 *
	 * Holds the cached values as nullable wrapper fields; null marks a value that has not been
	 * loaded yet.
	 */
	protected BaseImplDatabaseMetaData implDatabaseMetaData;
	/**
	 * Used as the lock object by every getter here. It must be set before any getter is called, or
	 * synchronized(connection) throws a NullPointerException.
	 *
	 * Every getter except supportsOpenCursorsAcrossCommit synchronizes on this object, so it must
	 * be non-null before any metadata call.
	 */
	protected BaseConnection connection;
	/**
	 * Produces the SQLExceptions thrown here from a numeric code plus an optional argument array;
	 * init copies it from the connection, so it stays null on an instance built with the
	 * no-argument constructor until init runs.
	 */
	protected BaseExceptions exceptions;

	/**
	 * Leaves connection, implDatabaseMetaData and exceptions null, so init has to be called before
	 * any method that locks on the connection or throws through the exception factory.
	 */
	public BaseDatabaseMetaData ()
	{
		super();
	}

	/**
	 * Runs init straight away, so the instance is ready when construction returns; a null
	 * connection fails inside init with NullPointerException rather than with an SQLException.
	 */
	public BaseDatabaseMetaData (
			BaseConnection connection,
			BaseImplDatabaseMetaData implDatabaseMetaData)
		throws SQLException
	{
		super();
		init (connection, implDatabaseMetaData);
	}

	/**
	 * Attaches this object to a connection and its cache object. The exception factory is read
	 * first, so a null connection throws before either field is assigned and the object keeps its
	 * previous state. Calling init again simply replaces both references; values cached in the
	 * earlier cache object are not consulted afterwards.
	 */
	public void init (BaseConnection connection, BaseImplDatabaseMetaData
			implDatabaseMetaData) throws SQLException
	{
		this.exceptions = connection.exceptions;

		this.connection = connection;
		this.implDatabaseMetaData = implDatabaseMetaData;
	}

	/**
	 * Detaches from the connection and throws code 6009 when the connection has no implementation
	 * object or its implementation reports connectionStatus 1. Once the field has been cleared,
	 * only another call to init attaches this object to a connection again.
	 */
	private void validateClosedState ()
			throws SQLException
	{
		// Forget the connection once its implementation is gone or closed.
		if (connection != null
				&& (connection.implConnection == null
				|| connection.implConnection.connectionStatus == 1)) {
			connection = null;
		}
		// Reached right after the clearing above or when connection was already null; exceptions
		// must be non-null here for the SQLException to be built, and only init sets it.
		if (connection == null) {
			throw exceptions.getException (6009);
		}
	}

	// The number passed to initializeNonResultSetMetaData selects the item to load.
	public boolean allProceduresAreCallable ()
			throws SQLException
	{
		// Holding the connection lock across the null test and the load makes them one step for
		// callers of this class, so two callers do not both request item 1 through this object.
		// The field is a Boolean unboxed on return, so the loader must fill it; a field still null
		// after loading ends in NullPointerException.
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.allProceduresAreCallable == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (1);
			}
			return implDatabaseMetaData.allProceduresAreCallable.booleanValue ();
		}
	}

	public boolean allTablesAreSelectable ()
			throws SQLException
	{
		// Item 2, loaded at most once per cache object while the field stays non-null; later calls
		// return the stored Boolean without calling the implementation again.
		synchronized (connection) {
			validateClosedState ();
			if (implDatabaseMetaData.allTablesAreSelectable == null) {
				implDatabaseMetaData.initializeNonResultSetMetaData (2);
			}
			return implDatabaseMetaData.allTablesAreSelectable.booleanValue ();
		}
	}

	/**
	 * Rebuilds a URL from the driver name and the stored connection properties: a fixed prefix,
	 * the lowercase driver name and a colon, then //server and :port when those are non-empty,
	 * then ;NAME=value for each remaining property. For example, serverName S, portNumber P and
	 * one further property A with value 1 give a tail of //S:P;A=1, while an empty serverName
	 * leaves out both host and port.
	 */
	public String getURL ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			// The driver name is lowercased here, so a driver named Abc yields a prefix ending in
			// abc: and the same lowercase form also names the properties resource read by
			// getDriverVersion.
			String URL = "jdbc:datadirect:" + connection.driverName.toLowerCase () + ":";

            // A null or empty serverName skips the whole // part, including the port check nested
            // inside it.
            String data = connection.connectProps.get ("serverName");
            if (data != null && data.length () > 0) {
            	URL += "//" + data;
            	// The port is read only inside the server branch, so a port with no server name is
            	// not written at all.
            	data = connection.connectProps.get ("portNumber");
	            if (data != null && data.length () > 0) {
	                URL += ":" + data;
	            }
            }

			// Pairs are appended in the order propertyNames yields them, so the sequence after the
			// host part follows that enumeration rather than any sorting done here.
			Enumeration<?> enumeration = connection.connectProps.propertyNames ();
			String name = null;
			String value = null;

			while (enumeration.hasMoreElements ()) {
				name = (String)enumeration.nextElement ();

				// USER, PASSWORD and NEWPASSWORD are kept out of the result, so credentials under
				// those names do not appear in the returned URL. The tests are exact,
				// case-sensitive comparisons against these uppercase spellings.
				if (!name.equals ("USER")
						&& !name.equals ("NEWPASSWORD")
						&& !name.equals ("PASSWORD")
						// Server name and port number are already part of the URL.
						&& !name.equals ("SERVERNAME")
						&& !name.equals ("PORTNUMBER")) {
					// If get returns null for a listed name, the concatenation below writes the
					// four letters null after the equals sign.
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

	/**
	 * Not cached by this class: each call delegates to implDatabaseMetaData.getUserName under the
	 * lock, so any caching is left to that class.
	 */
	public String getUserName ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			return implDatabaseMetaData.getUserName ();
		}
	}

	/**
	 * Item 3. supportsBatchUpdates returns the negation of this answer, so changing how read-only
	 * is loaded also changes whether batch updates are reported.
	 */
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

	/**
	 * Item 4. The four null-ordering questions each have their own field and item number, 4 to 7;
	 * this class does not check them against one another, so each is answered from its own load.
	 */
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

	/**
	 * Item 5, the low-sorting counterpart of nullsAreSortedHigh, cached in a separate field and
	 * loaded on its own first call.
	 */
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

	/**
	 * Item 6; the at-start answer has its own cache field, independent of the high and low
	 * answers, and fails on unboxing if the loader leaves it null.
	 */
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

	/**
	 * Item 7, closing the run of null-ordering items that began at 4.
	 */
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

	/**
	 * Item 8. A String field left null by the load is returned as null instead of failing, and
	 * because the cache test is a null test, the next call asks the implementation to load it
	 * again.
	 */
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

	/**
	 * Item 9, with the same String behaviour as the product name: a null result is not remembered,
	 * so it is retried on each call.
	 */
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

	/**
	 * Taken directly from the connection rather than the cache object, so no load step is needed;
	 * the lowercase form of this name also selects the properties resource read by the version
	 * methods.
	 */
	public String getDriverName ()
			throws SQLException
	{
		synchronized (connection) {
			validateClosedState ();
			return connection.driverName;
		}
	}

	/**
	 * Returns major.minor.servicePack.buildId followed by the suffix from getComponentVersions.
	 * The build id is the buildid key of the properties resource named after the lowercase driver
	 * name, found through the implementation connection's class, and defaults to ?? when that key
	 * is missing. It neither locks nor calls validateClosedState, yet it dereferences
	 * connection.implConnection, so it needs a connection that still holds its implementation
	 * object.
	 */
	public String getDriverVersion ()
			throws SQLException
	{
	    final String defaultId = "??";
		String buildId = defaultId;
		String componentVersionInfo = "";

		// Get the native layer's build id
		try {
			// The resource is located through implConnection's class, so the properties read are
			// the ones belonging to whichever implementation the connection carries.
			UtilResource rb = new UtilResource (connection.implConnection.getClass (),
                    connection.driverName.toLowerCase () + ".properties");
			buildId = rb.getAsProperties ().getProperty ("buildid", defaultId);

			// Get the build information from our other components
			componentVersionInfo = getComponentVersions ();
		} catch (UtilException ue) {
			// UtilException from any of the resource reads, including those inside
			// getComponentVersions, is turned into an SQLException by the shared factory, so
			// callers see only SQLException.
			throw exceptions.getException (ue);
		}
	    // The numeric parts are read through getVersionInternal, which turns its own errors into
	    // -1 instead of throwing; a driver whose version keys cannot be read therefore reports
	    // -1.-1.-1. at the front of this text.
	    return Integer.toString (getDriverMajorVersion ()) + "." +
                Integer.toString (getDriverMinorVersion ()) + "." +
                Integer.toString (getDriverServicePackNumber ()) + "." +
                buildId + componentVersionInfo;
	}

	/**
	 * Reads driverMajorVersion through getVersionInternal; it takes no lock, performs no closed
	 * check and does not throw, giving -1 when the value cannot be read or parsed.
	 */
	public int getDriverMajorVersion ()
	{
		return getVersionInternal ("driverMajorVersion", connection);
	}

	/**
	 * Same lookup as the major version with the driverMinorVersion key, including the
	 * base.properties fallback and the -1 result on any failure.
	 */
	public int getDriverMinorVersion ()
	{
		return
			getVersionInternal ("driverMinorVersion", connection);
	}

	/**
	 * Package-private helper for getDriverVersion that reads servicePackNumber the same way; it
	 * supplies the third number in the version text.
	 */
	int getDriverServicePackNumber ()
	{
		return
			getVersionInternal ("servicePackNumber", connection);
	}

	/**
	 * Builds a suffix made of a space, an opening parenthesis, F and the base build id, a dot, U
	 * and the util build id and a closing parenthesis, then passes it to the implementation
	 * connection, whose return value is the final text. With no buildid key in either resource,
	 * the text handed over is " (F??.U??)".
	 */
	String getComponentVersions ()
            throws UtilException
	{
	    final String defaultId = "??";
		String baseBuildId = defaultId;
		String utilBuildId = defaultId;

        // Keyed on the runtime class from getClass(), which for a subclass is not
        // BaseDatabaseMetaData; getVersionInternal, by contrast, names this class explicitly when
        // it reads base.properties.
        UtilResource rb = new UtilResource (getClass (), "base.properties");
        baseBuildId = rb.getAsProperties ().getProperty ("buildid", defaultId);

        // The util resource bundle lives with the UtilResourceLocator class.
        rb = new UtilResource (new UtilResourceLocator ().getClass (), "util.properties");
        // UtilException from these reads is not caught here; it propagates to getDriverVersion,
        // which converts it.
        utilBuildId = rb.getAsProperties ().getProperty ("buildid", defaultId);

        String result = " (F" + baseBuildId + ".U" + utilBuildId + ")";

		// Get the build information from the concrete implementation.
		result = connection.implConnection.getComponentVersions (result);

		return result;
	}

	/**
	 * Reads an integer version value for versionKey from a properties resource, given either a
	 * BaseDriver or a BaseConnection. For a driver the resource name comes from
	 * BaseClassUtility.getRootName and the lookup is keyed on the driver's own class; otherwise
	 * the argument is treated as a BaseConnection and its lowercase driverName and implConnection
	 * class are used. Being static, it can be called without a metadata instance.
	 */
	static int getVersionInternal (String versionKey, Object nativeConnectionOrDriver)
	{
		try {
			String rootName;
			String majorVersionString;
			// Only these two argument types are handled: anything else fails the BaseConnection
			// cast below, and the catch turns that failure into -1.
			if (nativeConnectionOrDriver instanceof BaseDriver) {
				rootName = BaseClassUtility.getRootName ((BaseDriver)nativeConnectionOrDriver).toLowerCase ();

				majorVersionString = new UtilResource (
		                    nativeConnectionOrDriver.getClass (),
                            rootName + ".properties").
						getAsProperties ().getProperty (versionKey, "");
			}
			else {
				// A null argument is not a BaseDriver, so it also arrives here and fails with
				// NullPointerException, which the catch likewise maps to -1.
				rootName = ((BaseConnection)nativeConnectionOrDriver).driverName.toLowerCase ();

				majorVersionString = new UtilResource (
		                    ((BaseConnection)nativeConnectionOrDriver).implConnection.getClass (),
                            rootName + ".properties").
						getAsProperties ().getProperty (versionKey, "");
			}

			// Fall back to the base component's value when the driver has none.
			if (majorVersionString.length () == 0) {
				// Fallback to base.properties found through this class, named by string; a failure
				// of Class.forName is caught below like any other error.
				majorVersionString = (new UtilResource (
						Class.forName ("com.ellefen.jdbc.oursqlbase.BaseDatabaseMetaData"),
						"base.properties").
					getAsProperties ().getProperty (versionKey, ""));
			}
			// Whitespace or non-digit text, such as 3a, throws NumberFormatException and becomes
			// -1, as does the empty value left when neither lookup found the key.
			return Integer.parseInt (majorVersionString);
		}
		catch (Exception e) {
			// Any Exception collapses to -1, so callers cannot tell a missing resource from a
			// missing key or a malformed number.
			return -1;
		}
	}

	/**
	 * Item 10; a cached Boolean, loaded only while the field is null and unboxed on return.
	 */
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

	/**
	 * Item 11. usesLocalFiles and this answer are loaded separately, so asking one does not fill
	 * the other through this class.
	 */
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

	/**
	 * Item 12, the first of eight identifier-case questions numbered 12 to 19; the unquoted ones
	 * come first, then the quoted ones with the same four shapes.
	 */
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

	/**
	 * Item 13. The stores-case answers for unquoted identifiers are cached as three separate
	 * Booleans, and nothing here requires exactly one of them to be true.
	 */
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

	/**
	 * Item 14, lower-case storage of unquoted identifiers, loaded on first use and kept while
	 * non-null.
	 */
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

	/**
	 * Item 15, mixed-case storage of unquoted identifiers; its quoted counterpart is item 19.
	 */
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

	/**
	 * Item 16 starts the quoted-identifier group, mirroring item 12 for unquoted names.
	 */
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

	/**
	 * Item 17, upper-case storage of quoted identifiers, the quoted counterpart of item 13.
	 */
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

	/**
	 * Item 18, the quoted counterpart of item 14.
	 */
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

	/**
	 * Item 19, the last identifier-case item; like the others, a field the loader leaves null
	 * fails on unboxing.
	 */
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

	/**
	 * Item 20. Returned as a String, so a null left by the loader reaches the caller as null and
	 * is requested again on the next call.
	 */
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

	/**
	 * Item 21. The keyword list is returned exactly as the implementation stored it; no formatting
	 * or splitting happens here.
	 */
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

	/**
	 * Item 22, numeric function names as a single String, cached after the first non-null load.
	 */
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

	/**
	 * Item 23; like the other function lists, this String is handed back unchanged.
	 */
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

	/**
	 * Item 24, system function names, with the same retry on a null value as the other Strings.
	 */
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

	/**
	 * Item 25, time and date function names; each function list has its own item and cache field.
	 */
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

	/**
	 * Item 26, the escape text for LIKE patterns; several catalog methods below mark their name
	 * arguments as patterns in their filter descriptors.
	 */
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

	/**
	 * Item 27, extra characters allowed in unquoted names, the last String item before the Boolean
	 * run starting at 28.
	 */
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

	// Getters that lazily load cached database capability flags and terminology strings,
	// checking the connection state under the connection lock before each read. The number
	// passed to initializeNonResultSetMetaData selects the metadata item to load.
  public boolean supportsAlterTableWithAddColumn() throws SQLException
  {
    // Copies the answer into a local inside the lock and returns it after the lock is released;
    // since the local is a primitive, nothing shared escapes the synchronized block. Item 28.
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsAlterTableWithAddColumn == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(28);
      }
      result = implDatabaseMetaData.supportsAlterTableWithAddColumn.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 29, the drop-column companion of item 28; each is loaded on its own first call.
   */
  public boolean supportsAlterTableWithDropColumn() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsAlterTableWithDropColumn == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(29);
      }
      result = implDatabaseMetaData.supportsAlterTableWithDropColumn.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 30, column aliasing, cached as a Boolean and unboxed into the local.
   */
  public boolean supportsColumnAliasing() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsColumnAliasing == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(30);
      }
      result = implDatabaseMetaData.supportsColumnAliasing.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 31, loaded once and returned as the stored Boolean; nothing about null arithmetic is
   * computed here.
   */
  public boolean nullPlusNonNullIsNull() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.nullPlusNonNullIsNull == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(31);
      }
      result = implDatabaseMetaData.nullPlusNonNullIsNull.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 32 answers the general question only; the two-argument overload below asks the
   * implementation on every call instead of using a cache field.
   */
  public boolean supportsConvert() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsConvert == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(32);
      }
      result = implDatabaseMetaData.supportsConvert.booleanValue();
    }
    return result;
  }
  
  /**
   * Passes both java.sql.Types codes straight to the implementation on every call, with no cache
   * field and no check of the codes here.
   */
  public boolean supportsConvert(int fromType, int toType) throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      result = implDatabaseMetaData.supportsConvert(fromType, toType);
    }
    return result;
  }
  
  /**
   * Item 33, table correlation names; item 34 covers whether those names may differ from the table
   * names.
   */
  public boolean supportsTableCorrelationNames() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsTableCorrelationNames == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(33);
      }
      result = implDatabaseMetaData.supportsTableCorrelationNames.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 34, loaded separately from item 33, so the two answers can disagree if the loader stores
   * them that way.
   */
  public boolean supportsDifferentTableCorrelationNames() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsDifferentTableCorrelationNames == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(34);
      }
      result = implDatabaseMetaData.supportsDifferentTableCorrelationNames.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 35, expressions in ORDER BY.
   */
  public boolean supportsExpressionsInOrderBy() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsExpressionsInOrderBy == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(35);
      }
      result = implDatabaseMetaData.supportsExpressionsInOrderBy.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 36, ordering by columns absent from the select list.
   */
  public boolean supportsOrderByUnrelated() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsOrderByUnrelated == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(36);
      }
      result = implDatabaseMetaData.supportsOrderByUnrelated.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 37 begins the GROUP BY group, items 37 to 39; each of the three is its own cached
   * Boolean.
   */
  public boolean supportsGroupBy() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsGroupBy == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(37);
      }
      result = implDatabaseMetaData.supportsGroupBy.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 38, grouping by columns absent from the select list.
   */
  public boolean supportsGroupByUnrelated() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsGroupByUnrelated == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(38);
      }
      result = implDatabaseMetaData.supportsGroupByUnrelated.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 39, the GROUP BY question about columns beyond the select list, loaded on first use.
   */
  public boolean supportsGroupByBeyondSelect() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsGroupByBeyondSelect == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(39);
      }
      result = implDatabaseMetaData.supportsGroupByBeyondSelect.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 40, whether LIKE accepts an escape clause.
   */
  public boolean supportsLikeEscapeClause() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsLikeEscapeClause == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(40);
      }
      result = implDatabaseMetaData.supportsLikeEscapeClause.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 41, multiple result sets; supportsMultipleOpenResults further down is a separate item
   * with its own false default.
   */
  public boolean supportsMultipleResultSets() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsMultipleResultSets == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(41);
      }
      result = implDatabaseMetaData.supportsMultipleResultSets.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 42, multiple transactions, loaded on first use.
   */
  public boolean supportsMultipleTransactions() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsMultipleTransactions == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(42);
      }
      result = implDatabaseMetaData.supportsMultipleTransactions.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 43, non-nullable columns.
   */
  public boolean supportsNonNullableColumns() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsNonNullableColumns == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(43);
      }
      result = implDatabaseMetaData.supportsNonNullableColumns.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 44 opens the three grammar levels, 44 minimum, 45 core and 46 extended; each level is
   * cached independently.
   */
  public boolean supportsMinimumSQLGrammar() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsMinimumSQLGrammar == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(44);
      }
      result = implDatabaseMetaData.supportsMinimumSQLGrammar.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 45, core grammar.
   */
  public boolean supportsCoreSQLGrammar() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsCoreSQLGrammar == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(45);
      }
      result = implDatabaseMetaData.supportsCoreSQLGrammar.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 46, extended grammar.
   */
  public boolean supportsExtendedSQLGrammar() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsExtendedSQLGrammar == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(46);
      }
      result = implDatabaseMetaData.supportsExtendedSQLGrammar.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 47 starts the three ANSI92 levels, 47 entry, 48 intermediate and 49 full; they are loaded
   * separately, so a caller sees whatever combination the loader stores.
   */
  public boolean supportsANSI92EntryLevelSQL() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsANSI92EntryLevelSQL == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(47);
      }
      result = implDatabaseMetaData.supportsANSI92EntryLevelSQL.booleanValue();
    }
    return result;
  }
  
  /**
   * Item 48, intermediate level.
   */
  public boolean supportsANSI92IntermediateSQL() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsANSI92IntermediateSQL == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(48);
      }
      result = implDatabaseMetaData.supportsANSI92IntermediateSQL.booleanValue();
    }
    return result;
  }

  /**
   * Item 49, full level.
   */
  public boolean supportsANSI92FullSQL() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsANSI92FullSQL == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(49);
      }
      result = implDatabaseMetaData.supportsANSI92FullSQL.booleanValue();
    }
    return result;
  }

  /**
   * Item 50, integrity enhancement facility.
   */
  public boolean supportsIntegrityEnhancementFacility() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsIntegrityEnhancementFacility == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(50);
      }
      result = implDatabaseMetaData.supportsIntegrityEnhancementFacility.booleanValue();
    }
    return result;
  }

  /**
   * Item 51 is the general outer join question; items 52 and 53 cover full and limited outer joins
   * and are cached apart from it.
   */
  public boolean supportsOuterJoins() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsOuterJoins == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(51);
      }
      result = implDatabaseMetaData.supportsOuterJoins.booleanValue();
    }
    return result;
  }

  /**
   * Item 52, full outer joins.
   */
  public boolean supportsFullOuterJoins() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsFullOuterJoins == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(52);
      }
      result = implDatabaseMetaData.supportsFullOuterJoins.booleanValue();
    }
    return result;
  }

  /**
   * Item 53, limited outer joins.
   */
  public boolean supportsLimitedOuterJoins() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsLimitedOuterJoins == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(53);
      }
      result = implDatabaseMetaData.supportsLimitedOuterJoins.booleanValue();
    }
    return result;
  }

  /**
   * Item 54, the database's word for schema, returned as a String; a null value is retried on the
   * next call.
   */
  public String getSchemaTerm() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.schemaTerm == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(54);
      }
      result = implDatabaseMetaData.schemaTerm;
    }
    return result;
  }

  /**
   * Item 55, the word used for procedures.
   */
  public String getProcedureTerm() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.procedureTerm == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(55);
      }
      result = implDatabaseMetaData.procedureTerm;
    }
    return result;
  }

  /**
   * Item 56, the word used for catalogs; isCatalogAtStart and getCatalogSeparator describe how
   * such a name is placed in a qualified name.
   */
  public String getCatalogTerm() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.catalogTerm == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(56);
      }
      result = implDatabaseMetaData.catalogTerm;
    }
    return result;
  }

  /**
   * Item 57, whether the catalog name comes before the object name, returned as a Boolean.
   */
  public boolean isCatalogAtStart() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.isCatalogAtStart == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(57);
      }
      result = implDatabaseMetaData.isCatalogAtStart.booleanValue();
    }
    return result;
  }

  /**
   * Item 58, the separator between catalog and name; a String like the terms above.
   */
  public String getCatalogSeparator() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.catalogSeparator == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(58);
      }
      result = implDatabaseMetaData.catalogSeparator;
    }
    return result;
  }

  /**
   * Item 59 begins the schema-usage group, items 59 to 63, and item 64 the matching catalog group,
   * items 64 to 68, both in the order data manipulation, procedure calls, table definitions, index
   * definitions, privilege definitions.
   */
  public boolean supportsSchemasInDataManipulation() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInDataManipulation == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(59);
      }
      result = implDatabaseMetaData.supportsSchemasInDataManipulation.booleanValue();
    }
    return result;
  }

  /**
   * Item 60, schemas in procedure calls.
   */
  public boolean supportsSchemasInProcedureCalls() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInProcedureCalls == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(60);
      }
      result = implDatabaseMetaData.supportsSchemasInProcedureCalls.booleanValue();
    }
    return result;
  }

  /**
   * Item 61, schemas in table definitions.
   */
  public boolean supportsSchemasInTableDefinitions() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInTableDefinitions == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(61);
      }
      result = implDatabaseMetaData.supportsSchemasInTableDefinitions.booleanValue();
    }
    return result;
  }

  /**
   * Item 62, schemas in index definitions.
   */
  public boolean supportsSchemasInIndexDefinitions() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInIndexDefinitions == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(62);
      }
      result = implDatabaseMetaData.supportsSchemasInIndexDefinitions.booleanValue();
    }
    return result;
  }

	/*
 * Metadata query methods that report support flags and numeric limits. Each value
 * is read from the shared implementation object after the connection state is
 * checked, and is loaded from it on first use.
 */
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        // Returns the Boolean field directly, so Java unboxes it on return; the effect is the same
        // as calling booleanValue, including NullPointerException if the loader left the field
        // null. Item 63 closes the schema-usage group.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSchemasInPrivilegeDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(63);
            }
            return implDatabaseMetaData.supportsSchemasInPrivilegeDefinitions;
        }
    }

    /**
     * Item 64, the first catalog-usage question, parallel to item 59 for schemas.
     */
    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInDataManipulation == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(64);
            }
            return implDatabaseMetaData.supportsCatalogsInDataManipulation;
        }
    }

    /**
     * Item 65, catalogs in procedure calls.
     */
    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInProcedureCalls == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(65);
            }
            return implDatabaseMetaData.supportsCatalogsInProcedureCalls;
        }
    }

    /**
     * Item 66, catalogs in table definitions.
     */
    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInTableDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(66);
            }
            return implDatabaseMetaData.supportsCatalogsInTableDefinitions;
        }

    }

    /**
     * Item 67, catalogs in index definitions.
     */
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInIndexDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(67);
            }
            return implDatabaseMetaData.supportsCatalogsInIndexDefinitions;
        }

    }

    /**
     * Item 68, catalogs in privilege definitions.
     */
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(68);
            }
            return implDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions;
        }
    }

    /**
     * Item 69, positioned DELETE; item 70 is its UPDATE companion.
     */
    public boolean supportsPositionedDelete() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsPositionedDelete == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(69);
            }
            return implDatabaseMetaData.supportsPositionedDelete;
        }
    }

    /**
     * Item 70, positioned UPDATE.
     */
    public boolean supportsPositionedUpdate() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsPositionedUpdate == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(70);
            }
            return implDatabaseMetaData.supportsPositionedUpdate;
        }
    }

    /**
     * Item 71, SELECT FOR UPDATE.
     */
    public boolean supportsSelectForUpdate() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSelectForUpdate == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(71);
            }
            return implDatabaseMetaData.supportsSelectForUpdate;
        }
    }

    /**
     * Item 72, stored procedures; the call-syntax question for stored functions near the end of
     * the class is separate and defaults to true.
     */
    public boolean supportsStoredProcedures() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsStoredProcedures == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(72);
            }
            return implDatabaseMetaData.supportsStoredProcedures;
        }
    }

    /**
     * Item 73 starts the subquery group: 73 comparisons, 74 EXISTS, 75 IN, 76 quantified, 77
     * correlated.
     */
    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInComparisons == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(73);
            }
            return implDatabaseMetaData.supportsSubqueriesInComparisons;
        }
    }

    /**
     * Item 74, subqueries in EXISTS.
     */
    public boolean supportsSubqueriesInExists() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInExists == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(74);
            }
            return implDatabaseMetaData.supportsSubqueriesInExists;
        }
    }

    /**
     * Item 75, subqueries in IN.
     */
    public boolean supportsSubqueriesInIns() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInIns == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(75);
            }
            return implDatabaseMetaData.supportsSubqueriesInIns;
        }
    }

    /**
     * Item 76, subqueries in quantified expressions.
     */
    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInQuantifieds == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(76);
            }
            return implDatabaseMetaData.supportsSubqueriesInQuantifieds;
        }
    }

    /**
     * Item 77, correlated subqueries.
     */
    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCorrelatedSubqueries == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(77);
            }
            return implDatabaseMetaData.supportsCorrelatedSubqueries;
        }
    }

    /**
     * Item 78, UNION; item 79, UNION ALL, is loaded separately.
     */
    public boolean supportsUnion() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsUnion == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(78);
            }
            return implDatabaseMetaData.supportsUnion;
        }
    }

    /**
     * Item 79, UNION ALL.
     */
    public boolean supportsUnionAll() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsUnionAll == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(79);
            }
            return implDatabaseMetaData.supportsUnionAll;
        }
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
      // See getResultSetHoldability() for the real heart of this method.
      // Only HOLD_CURSORS_OVER_COMMIT returns true.
      if (getResultSetHoldability() == ResultSet.HOLD_CURSORS_OVER_COMMIT) {
        // Has no lock or cache field of its own: getResultSetHoldability takes the lock, checks
        // the connection and loads item 151, so a closed connection raises the same error through
        // that call.
        return true;
      }
      return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
      // Item 81; unlike the commit case, the rollback case has its own cache field.
      synchronized (connection) {
        validateClosedState();

        if (implDatabaseMetaData.supportsOpenCursorsAcrossRollback == null)
        {
            implDatabaseMetaData.initializeNonResultSetMetaData(81);
        }
        return implDatabaseMetaData.supportsOpenCursorsAcrossRollback;
      }
    }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        // Item 82, statements staying open across commit.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsOpenStatementsAcrossCommit == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(82);
            }
            return implDatabaseMetaData.supportsOpenStatementsAcrossCommit;
        }
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        // Item 83, statements staying open across rollback.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsOpenStatementsAcrossRollback == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(83);
            }
            return implDatabaseMetaData.supportsOpenStatementsAcrossRollback;
        }
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // Item 84 opens the run of numeric limits, items 84 to 104 with item 99 a Boolean among
        // them; each Integer field is unboxed to int on return.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxBinaryLiteralLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(84);
            }
            return implDatabaseMetaData.maxBinaryLiteralLength;
        }
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        // Item 85, maximum character literal length.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxCharLiteralLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(85);
            }
            return implDatabaseMetaData.maxCharLiteralLength;
        }
    }
    public int getMaxColumnNameLength() throws SQLException
    {
        // Item 86, maximum column name length.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(86);
            }
            return implDatabaseMetaData.maxColumnNameLength;
        }
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        // Item 87 starts the per-clause column limits: 87 GROUP BY, 88 index, 89 ORDER BY, 90
        // select list, 91 table.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInGroupBy == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(87);
            }
            return implDatabaseMetaData.maxColumnsInGroupBy;
        }
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        // Item 88, columns in an index.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInIndex == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(88);
            }
            return implDatabaseMetaData.maxColumnsInIndex;
        }
    }


    public int getMaxColumnsInOrderBy() throws SQLException
    {
        // Item 89, columns in ORDER BY.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInOrderBy == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(89);
            }
            return implDatabaseMetaData.maxColumnsInOrderBy;
        }
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        // Item 90, columns in a select list.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInSelect == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(90);
            }
            return implDatabaseMetaData.maxColumnsInSelect;
        }
    }


    public int getMaxColumnsInTable() throws SQLException
    {
        // Item 91, columns in a table.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInTable == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(91);
            }
            return implDatabaseMetaData.maxColumnsInTable;
        }
    }

    public int getMaxConnections() throws SQLException
    {
        // Item 92, maximum connections, passed through as stored with no mapping.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxConnections == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(92);
            }
            return implDatabaseMetaData.maxConnections;
        }
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        // Item 93, cursor name length.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxCursorNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(93);
            }
            return implDatabaseMetaData.maxCursorNameLength;
        }
    }

    public int getMaxIndexLength() throws SQLException
    {
        // Item 94, index length.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxIndexLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(94);
            }
            return implDatabaseMetaData.maxIndexLength;
        }
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        // Item 95; schema name 95, procedure name 96 and catalog name 97 are each cached on their
        // own.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxSchemaNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(95);
            }
            return implDatabaseMetaData.maxSchemaNameLength;
        }
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        // Item 96, procedure name length.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxProcedureNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(96);
            }
            return implDatabaseMetaData.maxProcedureNameLength;
        }
    }
    public int getMaxCatalogNameLength() throws SQLException
    {
        // Item 97, catalog name length.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxCatalogNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(97);
            }
            return implDatabaseMetaData.maxCatalogNameLength;
        }
    }
    public int getMaxRowSize() throws SQLException
    {
        // Item 98; doesMaxRowSizeIncludeBlobs, item 99, says how this number is to be read.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxRowSize == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(98);
            }
            return implDatabaseMetaData.maxRowSize;
        }
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        // Item 99, the only Boolean within the numeric-limit run.
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.doesMaxRowSizeIncludeBlobs == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(99);
            }
            return implDatabaseMetaData.doesMaxRowSizeIncludeBlobs;
        }
    }

    public int getMaxStatementLength() throws SQLException {
	// Item 100, statement length.
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxStatementLength == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(100);
	    }
	    return implDatabaseMetaData.maxStatementLength;
	}
    }

    public int getMaxStatements() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxStatements == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(101);
	    }
	    // Unboxes the cached Integer into a local so it can be adjusted before returning.
	    int maxStmts = implDatabaseMetaData.maxStatements;
	    // A stored limit of exactly 1 is reported as 0; other values pass through unchanged, so 1
	    // becomes 0 while 5 stays 5 and 0 stays 0.
	    if (maxStmts == 1)
		maxStmts = 0;
	    return maxStmts;
	}
    }

    public int getMaxTableNameLength() throws SQLException {
	// Item 102, table name length.
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxTableNameLength == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(102);
	    }
	    return implDatabaseMetaData.maxTableNameLength;
	}
    }

    public int getMaxTablesInSelect() throws SQLException {
	// Item 103, tables in a select.
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxTablesInSelect == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(103);
	    }
	    return implDatabaseMetaData.maxTablesInSelect;
	}
    }

    public int getMaxUserNameLength() throws SQLException {
	// Item 104, the last numeric limit.
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxUserNameLength == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(104);
	    }
	    return implDatabaseMetaData.maxUserNameLength;
	}
    }

    public int getDefaultTransactionIsolation() throws SQLException {
	// Item 105, the isolation level stored by the implementation, returned without mapping.
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.defaultTransactionIsolation == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(105);
	    }
	    return implDatabaseMetaData.defaultTransactionIsolation;
	}
    }

    public boolean supportsTransactions() throws SQLException {
	// Item 106; supportsTransactionIsolationLevel below is answered from separate fields and does
	// not consult this one.
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.supportsTransactions == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(106);
	    }
	    return implDatabaseMetaData.supportsTransactions;
	}
    }

    /**
     * Maps each Connection isolation constant to its own cache field and item: NONE uses 165,
     * READ_UNCOMMITTED 108, READ_COMMITTED 107, REPEATABLE_READ 109 and SERIALIZABLE 110. Any
     * other level, such as 3 or 99, returns false instead of throwing, unlike the result set type
     * methods further down.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    switch (level) {
	    case Connection.TRANSACTION_NONE:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelNone == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(165);
		    // Only the NONE case has a default: when item 165 leaves the field null it is set to
		    // false, so later calls return false without loading again. The other four levels have
		    // no such default.
		    if (implDatabaseMetaData.supportsTransactionIsolationLevelNone == null)
			implDatabaseMetaData.supportsTransactionIsolationLevelNone = false;
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelNone;

	    case Connection.TRANSACTION_READ_UNCOMMITTED:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelReadUncommited == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(108);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelReadUncommited;

	    case Connection.TRANSACTION_READ_COMMITTED:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelReadCommited == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(107);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelReadCommited;

	    case Connection.TRANSACTION_REPEATABLE_READ:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelRepeatableRead == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(109);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelRepeatableRead;

	    case Connection.TRANSACTION_SERIALIZABLE:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelSerializable == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(110);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelSerializable;

	    default:
		return false;
	    }
	}
    }

    /**
     * Item 111 starts the DDL-in-transaction group, items 111 to 114; the four answers are loaded
     * independently.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(111);
	    }
	    return implDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions;
	}
    }

    /**
     * Item 112, data manipulation transactions only.
     */
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.supportsDataManipulationTransactionsOnly == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(112);
	    }
	    return implDatabaseMetaData.supportsDataManipulationTransactionsOnly;
	}
    }

    /**
     * Item 113, whether data definition commits the transaction.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.dataDefinitionCausesTransactionCommit == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(113);
	    }
	    return implDatabaseMetaData.dataDefinitionCausesTransactionCommit;
	}
    }

    /**
     * Item 114, whether data definition is ignored in transactions.
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.dataDefinitionIgnoredInTransactions == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(114);
	    }
	    return implDatabaseMetaData.dataDefinitionIgnoredInTransactions;
	}
    }

    // ---------------------------------------------------------------------
    // Procedure information

    @Override
    public ResultSet getProcedures(String catalog, String schema, String procedureNamePattern)
	    throws SQLException {
	// Filters on ordinals 1 to 3: the catalog matches exactly while schema and procedure name are
	// patterns, and the cache object's stripDoubleQuotesFromValues flag goes into the descriptor
	// as well. Rows are ordered by PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME and then
	// SPECIFIC_NAME, the ninth column built below.
	synchronized (connection) {
	    validateClosedState();
	    final int[] cols = { 1, 2, 3 };
	    final Object[] searchVals = { catalog, schema, procedureNamePattern };
	    final boolean[] isPatternVals = { false, true, true };
	    // The descriptor pairs ordinal, value and pattern flag by array position, so the three
	    // arrays must keep the same length and order.
	    BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(cols,
		    searchVals, isPatternVals, implDatabaseMetaData.stripDoubleQuotesFromValues());
	    final int[] sortCols = { 1, 2, 3, 9 };
	    BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortCols);

	    // Nine prototypes added in result order; the filter and sort ordinals above refer to this
	    // order, so inserting a column would shift them.
	    final BaseColumns MD_procedures = new BaseColumns();
	    BaseColumn col;

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_CAT";
	    col.name = "PROCEDURE_CAT";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_SCHEM";
	    col.name = "PROCEDURE_SCHEM";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_NAME";
	    col.name = "PROCEDURE_NAME";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    // The three RESERVED columns are typed INTEGER and carry only the common settings.
	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RESERVED_1";
	    col.name = "RESERVED_1";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RESERVED_2";
	    col.name = "RESERVED_2";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RESERVED_3";
	    col.name = "RESERVED_3";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REMARKS";
	    col.name = "REMARKS";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "PROCEDURE_TYPE";
	    col.name = "PROCEDURE_TYPE";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "SPECIFIC_NAME";
	    col.name = "SPECIFIC_NAME";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    // First, create a ResultSet
	    ResultSet rs = null;

	    // Item 5 is passed to the ready-set request, the SQL request and the statement, so all
	    // three agree on which catalog query this is. A ready result set from the implementation
	    // wins; SQL is requested only when none is offered.
	    BaseImplResultSet implResultSet = implDatabaseMetaData
		    .getImplResultSet(5, filterDescriptor,
			    sortDescriptor, MD_procedures);
	    String sql = null;
	    if (implResultSet == null) {
		sql = implDatabaseMetaData.getResultSetSQL(5,
			filterDescriptor, sortDescriptor);
	    }
	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // With neither a ready set nor SQL, an empty client-side set is passed, so the statement
	    // always receives one source to work from.
	    if ((implResultSet == null) && (sql == null)) {
		implResultSet = new BaseImplResultSetClientSideEmpty();
	    }
	    // At this point exactly one of sql and implResultSet is non-null, since SQL is requested
	    // only when no ready set came back.
	    rs = stmt.executeDatabaseMetaDataQuery(sql, MD_procedures,
		    5, filterDescriptor, sortDescriptor,
		    implResultSet);
	    return rs;
	}
    }

    /**
     * Four filters: catalog matched exactly, schema, procedure name and column name as patterns.
     * Sorting ends on ordinal 20, SPECIFIC_NAME, the last of the twenty columns built below, after
     * catalog, schema and procedure name.
     */
    @Override
    public ResultSet getProcedureColumns(String catalog, String schema, String procedureNamePattern,
	    String columnNamePattern) throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    final int[] cols = { 1, 2, 3, 4 };
	    final Object[] searchVals = { catalog, schema, procedureNamePattern, columnNamePattern };
	    final boolean[] isPatternVals = { false, true, true, true };

	    BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(cols,
		    searchVals, isPatternVals, implDatabaseMetaData.stripDoubleQuotesFromValues());
	    final int[] sortCols = { 1, 2, 3, 20 };
	    BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortCols);

	    final BaseColumns ci = new BaseColumns();
	    BaseColumn col;

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_CAT";
	    col.name = "PROCEDURE_CAT";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_SCHEM";
	    col.name = "PROCEDURE_SCHEM";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_NAME";
	    col.name = "PROCEDURE_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "COLUMN_NAME";
	    col.name = "COLUMN_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "COLUMN_TYPE";
	    col.name = "COLUMN_TYPE";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "DATA_TYPE";
	    col.name = "DATA_TYPE";
	    setCommonResultSetMetaData(col);
	    // isSigned is set after setCommonResultSetMetaData, which resets it to false; reversing
	    // these two steps would leave DATA_TYPE unsigned.
	    col.isSigned = true;
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_NAME";
	    col.name = "TYPE_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "PRECISION";
	    col.name = "PRECISION";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "LENGTH";
	    col.name = "LENGTH";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "SCALE";
	    col.name = "SCALE";
	    setCommonResultSetMetaData(col);
	    col.isSigned = true;
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RADIX";
	    col.name = "RADIX";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "NULLABLE";
	    col.name = "NULLABLE";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REMARKS";
	    col.name = "REMARKS";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "COLUMN_DEF";
	    col.name = "COLUMN_DEF";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "SQL_DATA_TYPE";
	    col.name = "SQL_DATA_TYPE";
	    setCommonResultSetMetaData(col);
	    col.isSigned = true;
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "SQL_DATETIME_SUB";
	    col.name = "SQL_DATETIME_SUB";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "CHAR_OCTET_LENGTH";
	    col.name = "CHAR_OCTET_LENGTH";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "ORDINAL_POSITION";
	    col.name = "ORDINAL_POSITION";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "IS_NULLABLE";
	    col.name = "IS_NULLABLE";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "SPECIFIC_NAME";
	    col.name = "SPECIFIC_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    // First, create a ResultSet
	    BaseImplResultSet implResultSet = implDatabaseMetaData
		    .getImplResultSet(6, filterDescriptor,
			    sortDescriptor, ci);
	    String sql = null;
	    // Same source order as getProcedures, with item 6 passed to all three calls.
	    if (implResultSet == null)
		sql = implDatabaseMetaData.getResultSetSQL(6,
			filterDescriptor, sortDescriptor);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    if ((implResultSet == null) && (sql == null)) {
		implResultSet = new BaseImplResultSetClientSideEmpty();
	    }
	    ResultSet rs = stmt.executeDatabaseMetaDataQuery(sql, ci,
		    6, filterDescriptor, sortDescriptor,
		    implResultSet);
	    return rs;
	}
    }

    // ---------------------------------------------------------------------
    // Schema, table, catalog and column information

    public ResultSet getTables(String catalog, String schema, String tablePattern, String[] types)
	    throws SQLException {

	// The types argument is a String array passed whole as the fourth filter value and is not a
	// pattern. Sorting puts TABLE_TYPE, ordinal 4, first, then catalog, schema and name.
	synchronized (connection) {
	    validateClosedState();
	    final int[] cols = { 1, 2, 3, 4 };
	    final Object[] searchVals = { catalog, schema, tablePattern, types };
	    final boolean[] isPatternVals = { false, true, true, false };

	    BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(cols,
		    searchVals, isPatternVals, implDatabaseMetaData.stripDoubleQuotesFromValues());
	    final int[] sortCols = { 4, 1, 2, 3 };
	    BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortCols);

	    // Ten columns in result order, all VARCHAR, so each receives the common read-only settings
	    // and a display size of 128.
	    final BaseColumns MD_tables = new BaseColumns();
	    BaseColumn col;

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_CAT";
	    col.name = "TABLE_CAT";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_SCHEM";
	    col.name = "TABLE_SCHEM";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_NAME";
	    col.name = "TABLE_NAME";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_TYPE";
	    col.name = "TABLE_TYPE";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REMARKS";
	    col.name = "REMARKS";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_CAT";
	    col.name = "TYPE_CAT";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_SCHEM";
	    col.name = "TYPE_SCHEM";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_NAME";
	    col.name = "TYPE_NAME";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "SELF_REFERENCING_COL_NAME";
	    col.name = "SELF_REFERENCING_COL_NAME";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REF_GENERATION";
	    col.name = "REF_GENERATION";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    // First, create a ResultSet
	    BaseImplResultSet implResultSet = implDatabaseMetaData.getImplResultSet(
		    1, filterDescriptor, sortDescriptor, MD_tables);
	    String sql = null;
	    // Item 1 identifies this query in the SQL request and in the statement call as well.
	    if (implResultSet == null)
		sql = implDatabaseMetaData.getResultSetSQL(1,
			filterDescriptor, sortDescriptor);
	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    if ((implResultSet == null) && (sql == null)) {
		implResultSet = new BaseImplResultSetClientSideEmpty();
	    }
	    ResultSet rs = stmt.executeDatabaseMetaDataQuery(sql, MD_tables,
		    1, filterDescriptor, sortDescriptor,
		    implResultSet);

	    return rs;

	}
    }

	// Builds the metadata result sets for schemas, catalogs, table types, columns, privileges and best row
	// identifiers.
    public ResultSet getSchemas() throws SQLException {
        // No filter at all: null is passed as the filter descriptor, so no restriction is added
        // here. Sort ordinals 2 then 1 order by TABLE_CATALOG first and TABLE_SCHEM second, the
        // reverse of the column order.
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            int[] sortColumnOrdinals = {2, 1};
            BaseResultSetSortDescriptor sdescriptor = new
                    BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CATALOG";
            column.name = "TABLE_CATALOG";
            setCommonResultSetMetaData(column);
            columns.add(column);
            // Item 15 is shared with the two-argument getSchemas further down, which adds a
            // filter.
            BaseImplResultSet iresultset = implDatabaseMetaData.getImplResultSet(
                    15, null, sdescriptor, columns);

            String sql = null;
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        15, null, sdescriptor);

            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    15, null, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    /**
     * A single VARCHAR column sorted on itself; item 8 with no filter descriptor.
     */
    public ResultSet getCatalogs() throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            int[] sortColumnOrdinals = {1};
            BaseResultSetSortDescriptor sdescriptor = new
                    BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset = implDatabaseMetaData.getImplResultSet(
                    8, null, sdescriptor, columns);
            String sql = null;
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        8, null, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    8, null, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    public ResultSet getTableTypes() throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            setCommonResultSetMetaData(column);
            column.label = "TABLE_TYPE";
            column.name = "TABLE_TYPE";
            column.displaySize = 32;
            setCommonResultSetMetaData(column);
            columns.add(column);

            BaseStatement lStatement = (BaseStatement) connection.createStatement();

            BaseTableTypes iresultset;
            String sql = null;

            // Table types come from a dedicated method rather than getImplResultSet, and no filter
            // or sort descriptor is built for them.
            iresultset =
                    implDatabaseMetaData.getTableTypes();

            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        4, null, null);

            // No empty client-side set is substituted here; a null list goes on together with the
            // SQL for item 4, and if both are null they are passed as they are.
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    4, null, null, iresultset);

            return lResultSet;

        }
    }

    public ResultSet getColumns(String catalog,
                                String schemaPattern,
                                String tableNamePattern,
                                String columnNamePattern
    ) throws SQLException {
        // Catalog matches exactly; schema, table and column names are patterns. ORDINAL_POSITION
        // must stay the seventeenth column below for the sort descriptor to keep pointing at it.
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            int[] filterColumnOrdinals = {1, 2, 3, 4};
            Object[] filterColumnValues = new Object[]{catalog, schemaPattern, tableNamePattern, columnNamePattern};
            boolean[] patternFlags = {false, true, true, true};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            int[] sortColumnOrdinals = {1, 2, 3, 17}; // Order by TABLE_CAT, TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_NAME";
            column.name = "TABLE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
            setCommonResultSetMetaData(column);
            // DATA_TYPE is SMALLINT here while getProcedureColumns uses INTEGER; isSigned again
            // has to follow setCommonResultSetMetaData.
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "COLUMN_SIZE";
            column.name = "COLUMN_SIZE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "BUFFER_LENGTH";
            column.name = "BUFFER_LENGTH";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "NUM_PREC_RADIX";
            column.name = "NUM_PREC_RADIX";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "NULLABLE";
            column.name = "NULLABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "REMARKS";
            column.name = "REMARKS";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_DEF";
            column.name = "COLUMN_DEF";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "SQL_DATA_TYPE";
            column.name = "SQL_DATA_TYPE";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "SQL_DATETIME_SUB";
            column.name = "SQL_DATETIME_SUB";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "CHAR_OCTET_LENGTH";
            column.name = "CHAR_OCTET_LENGTH";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "ORDINAL_POSITION";
            column.name = "ORDINAL_POSITION";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_NULLABLE";
            column.name = "IS_NULLABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "SCOPE_CATLOG";
            column.name = "SCOPE_CATLOG";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "SCOPE_SCHEMA";
            column.name = "SCOPE_SCHEMA";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "SCOPE_TABLE";
            column.name = "SCOPE_TABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "SOURCE_DATA_TYPE";
            column.name = "SOURCE_DATA_TYPE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_AUTOINCREMENT";
            column.name = "IS_AUTOINCREMENT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset = implDatabaseMetaData.getImplResultSet(
                    2, fdescriptor, sdescriptor, columns);
            String sql = null;
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        2, fdescriptor, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            // Of the catalog methods here, only getColumns hands the statement the cache object,
            // and it does so before executeDatabaseMetaDataQuery so it is in place when the query
            // runs.
            lStatement.setImplDatabaseMetaData(implDatabaseMetaData);
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    2, fdescriptor, sdescriptor, iresultset);
            return lResultSet;
        }
    }

    public ResultSet getColumnPrivileges(String catalog,
                                         String schema,
                                         String table,
                                         String columnNamePattern
    ) throws SQLException {
        // Code 6002, with the method name as its argument, is thrown only when all four arguments
        // are null; any single non-null argument is enough to proceed. Catalog, schema and table
        // are matched exactly and only the column name is a pattern.
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            if (catalog == null && table == null && schema == null && columnNamePattern == null) {
                String[] arg = new String[1];
                arg[0] = "getColumnPrivileges";
                throw exceptions.getException(6002, arg);
            }
            int[] filterColumnOrdinals = {1, 2, 3, 4};
            Object[] filterColumnValues = new Object[]{catalog, schema, table, columnNamePattern};
            boolean[] patternFlags = {false, false, false, true};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            int[] sortColumnOrdinals = {4, 7}; // Order by COLUMN_NAME and then PRIVILEGE
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_NAME";
            column.name = "TABLE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTOR";
            column.name = "GRANTOR";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTEE";
            column.name = "GRANTEE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "PRIVILEGE";
            column.name = "PRIVILEGE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_GRANTABLE";
            column.name = "IS_GRANTABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset;
            String sql = null;
            iresultset = implDatabaseMetaData.getImplResultSet(
                    9, fdescriptor, sdescriptor, columns);
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        9, fdescriptor, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    9, fdescriptor, sdescriptor, iresultset);
            return lResultSet;
        }
    }

    public ResultSet getTablePrivileges(String catalog,
                                        String schemaPattern,
                                        String tableNamePattern
    ) throws SQLException {
        // No argument check here, unlike getColumnPrivileges, so all three may be null. Schema and
        // table name are patterns, and item 16 identifies the query.
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            int[] filterColumnOrdinals = {1, 2, 3};
            Object[] filterColumnValues = new Object[]{catalog, schemaPattern, tableNamePattern};
            boolean[] patternFlags = {false, true, true};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            int[] sortColumnOrdinals = {1, 2, 3, 6}; // Order by TABLE_CAT, TABLE_SCHEM, TABLE_NAME, and PRIVILEGE
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_NAME";
            column.name = "TABLE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTOR";
            column.name = "GRANTOR";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTEE";
            column.name = "GRANTEE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "PRIVILEGE";
            column.name = "PRIVILEGE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_GRANTABLE";
            column.name = "IS_GRANTABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset;
            String sql = null;
            iresultset =
                    implDatabaseMetaData.getImplResultSet(
                            16, fdescriptor, sdescriptor, columns);

            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        16, fdescriptor, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    16, fdescriptor, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    public ResultSet getBestRowIdentifier(String catalog,
                                          String schema,
                                          String table,
                                          int scope,
                                          boolean nullable
    ) throws SQLException {
        // Accepts only the DatabaseMetaData scope constants bestRowTransaction, bestRowSession and
        // bestRowUnknown together with a non-null table; anything else, for example scope 5 or a
        // null table, throws code 6002 naming this method.
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            if ((scope == bestRowTransaction || scope == bestRowSession || scope == bestRowUnknown) && table != null) {
            } else {
                String[] arg = new String[1];
                arg[0] = "getBestRowIdentifier";
                throw exceptions.getException(6002, arg);
            }
            int[] filterColumnOrdinals = {9, 10, 11, 1, 12}; //The column order is different than that of the function parameters.
            // scope and nullable are boxed so they can sit in the Object array with the names;
            // ordinal 1 receives the scope and ordinal 12 the nullable flag.
            Object[] filterColumnValues = new Object[]{catalog, schema, table, new Integer(scope), new Boolean(nullable)};
            boolean[] patternFlags = {false, false, false, false, false};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            int[] sortColumnOrdinals = {1};
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseImplResultSet iresultset;
            String sql = null;
            // Unlike most catalog methods, the ready-set request gets null instead of column
            // prototypes, and the prototypes are built only afterwards.
            iresultset = implDatabaseMetaData.getImplResultSet(7, fdescriptor, sdescriptor, null);
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(7, fdescriptor, sdescriptor);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.SMALLINT);
            column.label = "SCOPE";
            column.name = "SCOPE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "COLUMN_SIZE";
            column.name = "COLUMN_SIZE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "BUFFER_LENGTH";
            column.name = "BUFFER_LENGTH";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "PSEUDO_COLUMN";
            column.name = "PSEUDO_COLUMN";
            setCommonResultSetMetaData(column);
            columns.add(column);
            // The check runs after getImplResultSet and getResultSetSQL have received the
            // descriptor. When restrictions remain, four more columns are appended, giving 12: the
            // eight standard ones, then TABLE_CAT, TABLE_SCHEM, TABLE_NAME and NULLABLE at 9 to
            // 12, the ordinals the filter named for catalog, schema, table and nullable.
            if (fdescriptor.allRestrictionsSatified()) {
                // Do nothing
            } else {
                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_CAT";
                column.name = "TABLE_CAT";
                setCommonResultSetMetaData(column);
                columns.add(column);
                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_SCHEM";
                column.name = "TABLE_SCHEM";
                setCommonResultSetMetaData(column);
                columns.add(column);
                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_NAME";
                column.name = "TABLE_NAME";
                setCommonResultSetMetaData(column);
                columns.add(column);
                column = new BaseColumn(Types.BIT);
                column.label = "NULLABLE";
                column.name = "NULLABLE";
                setCommonResultSetMetaData(column);
                columns.add(column);
            }
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    7, fdescriptor, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    /**
     * Fetch the VersionColumns Result Set.
     * @exception java.sql.SQLException Thrown if the connection is closed.
     */

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        // No argument checks: catalog, schema and table are exact-match filters aimed at ordinals
        // 9 to 11, the table columns appended below when restrictions remain.
        synchronized (connection) {
            this.validateClosedState();

            /* ----------- getVersionColumns filter information --------------- */
            int numVCFilterValues=3;
            // The three arrays are filled index by index; entry i of each describes the same
            // filter.
            int[] vcKeyColumns = new int[numVCFilterValues];
            boolean[] vcFilterPatterns = new boolean[numVCFilterValues];
            Object[] vcFilterValues = new Object[numVCFilterValues];
            vcKeyColumns[0] =  9; vcFilterValues[0] = catalog;	vcFilterPatterns[0] = false;
            vcKeyColumns[1] = 10; vcFilterValues[1] = schema;	vcFilterPatterns[1] = false;
            vcKeyColumns[2] = 11; vcFilterValues[2] = table;	vcFilterPatterns[2] = false;

            BaseResultSetFilterDescriptor vcFilterDescriptor = new BaseResultSetFilterDescriptor(vcKeyColumns,
                    vcFilterValues,
                    vcFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());

            // vc means get versionColumns.
            int[] vcSortArray = new int[0];

            // An empty ordinal array gives a sort descriptor that names no column, so no ordering
            // is requested here.
            BaseResultSetSortDescriptor vcSortDescriptor = new BaseResultSetSortDescriptor(vcSortArray);
            // Item 18; as in getBestRowIdentifier, the column prototypes are not passed to
            // getImplResultSet.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(18,
                            vcFilterDescriptor,
                            vcSortDescriptor,
                            null);

            String versioncolumnsSQL = implResultSet != null ? null : 
                implDatabaseMetaData.getResultSetSQL(18, vcFilterDescriptor,vcSortDescriptor);

            BaseColumns versioncolumnsColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.SMALLINT);
            column.label = "SCOPE";
            column.name = "SCOPE";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.INTEGER);
            column.label = "COLUMN_SIZE";
            column.name = "COLUMN_SIZE";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.INTEGER);
            column.label = "BUFFER_LENGTH";
            column.name = "BUFFER_LENGTH";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "PSEUDO_COLUMN";
            column.name = "PSEUDO_COLUMN";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            // The table columns are added when not every restriction was satisfied.
            if (!vcFilterDescriptor.allRestrictionsSatified())
            {
                // Appended after the eight standard columns, so they land at 9, 10 and 11,
                // matching the filter ordinals.
                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_CAT";
                column.name = "TABLE_CAT";
                setCommonResultSetMetaData(column);
                versioncolumnsColumns.add(column);

                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_SCHEM";
                column.name = "TABLE_SCHEM";
                setCommonResultSetMetaData(column);
                versioncolumnsColumns.add(column);

                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_NAME";
                column.name = "TABLE_NAME";
                setCommonResultSetMetaData(column);
                versioncolumnsColumns.add(column);
            }

            BaseStatement statement = (BaseStatement) connection.createStatement();
            if (implResultSet == null && versioncolumnsSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(versioncolumnsSQL,
                    versioncolumnsColumns,
                    18,
                    vcFilterDescriptor,
                    vcSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the primarykeys Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or catalog, schema and table are all null.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {

        // The three values are exact-match filters on ordinals 1 to 3, and rows are sorted on
        // COLUMN_NAME, ordinal 4, alone.
        synchronized (connection) {
            this.validateClosedState();
            if (catalog == null && table == null && schema == null) {
                String[] arg = new String[1];
                arg[0] = "getPrimaryKeys";
                throw exceptions.getException(6002,arg);
            }

            /* ----------- getPrimaryKeys filter information ----------------- */
            int numPKFilterValues=3;
            int[] keysKeyColumns = new int[numPKFilterValues];
            boolean[] keysFilterPatterns = new boolean[numPKFilterValues];
            Object[] keysFilterValues = new Object[numPKFilterValues];
            keysKeyColumns[0] = 1; keysFilterValues[0] = catalog;      keysFilterPatterns[0] = false;
            keysKeyColumns[1] = 2; keysFilterValues[1] = schema;       keysFilterPatterns[1] = false;
            keysKeyColumns[2] = 3; keysFilterValues[2] = table;        keysFilterPatterns[2] = false;

            BaseResultSetFilterDescriptor keysFilterDescriptor = new BaseResultSetFilterDescriptor(keysKeyColumns,
                    keysFilterValues,
                    keysFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());

            // keys means get Primary Keys.
            int[] keysSortArray = new int[1];
            // KEY_SEQ, ordinal 5, is not part of the ordering; rows are ordered by column name
            // only.
            keysSortArray[0] = 4;

            BaseResultSetSortDescriptor keysSortDescriptor = new BaseResultSetSortDescriptor(keysSortArray);

            BaseColumns primarykeysColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_NAME";
            column.name = "TABLE_NAME";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            // Item 14; here the prototypes are passed to getImplResultSet, unlike
            // getVersionColumns.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(14,
                            keysFilterDescriptor,
                            keysSortDescriptor,
                            primarykeysColumns);

            String primarykeysSQL = implResultSet != null ? null : implDatabaseMetaData.getResultSetSQL(14,
                            keysFilterDescriptor,
                            keysSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            if (implResultSet == null && primarykeysSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(primarykeysSQL,
                    primarykeysColumns,
                    14,
                    keysFilterDescriptor,
                    keysSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the ImportedKeys Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or table argument is null
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {

        // Only the table is required; catalog and schema may be null. The filter targets the
        // foreign-key side, ordinals 5 to 7, while sorting uses the primary-key side.
        synchronized (connection) {
            this.validateClosedState();
            if (table == null) {
                String[] arg = new String[1];
                arg[0] = "getImportedKeys";
                throw exceptions.getException(6002,arg);

            }
            /* ----------- getImportedKeys filter information ----------------- */
            int numIKFilterValues=3;
            int[] ikKeyColumns = new int[numIKFilterValues];
            boolean[] ikFilterPatterns = new boolean[numIKFilterValues];
            Object[] ikFilterValues = new Object[numIKFilterValues];

            // Entries pair FKTABLE_CAT, FKTABLE_SCHEM and FKTABLE_NAME with the caller's catalog,
            // schema and table.
            ikKeyColumns[0] = 5; ikFilterPatterns[0] = false; ikFilterValues[0] = catalog;
            ikKeyColumns[1] = 6; ikFilterPatterns[1] = false; ikFilterValues[1] = schema;
            ikKeyColumns[2] = 7; ikFilterPatterns[2] = false; ikFilterValues[2] = table;

            BaseResultSetFilterDescriptor ikFilterDescriptor = new BaseResultSetFilterDescriptor(ikKeyColumns,
                    ikFilterValues,
                    ikFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());
            // ik = importedkeys
            int[] ikSortArray = new int[4];

            ikSortArray[0] = 1;  // PKTABLE_CAT
            ikSortArray[1] = 2;  // PKTABLE_SCHEM
            ikSortArray[2] = 3;  // PKTABLE_NAME
            ikSortArray[3] = 9;  // KEY_SEQ
            BaseResultSetSortDescriptor ikSortDescriptor = new BaseResultSetSortDescriptor(ikSortArray);

            BaseColumns importedkeysColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_CAT";
            column.name = "PKTABLE_CAT";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_SCHEM";
            column.name = "PKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_NAME";
            column.name = "PKTABLE_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKCOLUMN_NAME";
            column.name = "PKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_CAT";
            column.name = "FKTABLE_CAT";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_SCHEM";
            column.name = "FKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_NAME";
            column.name = "FKTABLE_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKCOLUMN_NAME";
            column.name = "FKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "UPDATE_RULE";
            column.name = "UPDATE_RULE";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DELETE_RULE";
            column.name = "DELETE_RULE";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FK_NAME";
            column.name = "FK_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DEFERRABILITY";
            column.name = "DEFERRABILITY";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(12,
                            ikFilterDescriptor,
                            ikSortDescriptor,
                            importedkeysColumns);
            
            String importedkeysSQL = implResultSet != null ? null : 
                implDatabaseMetaData.getResultSetSQL(12, ikFilterDescriptor,
                    ikSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            if (implResultSet == null && importedkeysSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(importedkeysSQL,
                    importedkeysColumns,
                    12,
                    ikFilterDescriptor,
                    ikSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the ExportedKeys Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or catalog, schema, and table are all null
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {

        // Mirror of getImportedKeys: the filter targets the primary-key side, ordinals 1 to 3, and
        // sorting uses the foreign-key side.
        synchronized (connection) {
            this.validateClosedState();
            if (catalog == null && table == null && schema == null) {
                String[] arg = new String[1];
                arg[0] = "getExportedKeys";
                throw exceptions.getException(6002,arg);
            }
            /* ----------- getExportedKeys filter information ----------------- */
            int numEKFilterValues=3;
            int[] ekKeyColumns = new int[numEKFilterValues];
            boolean[] ekFilterPatterns = new boolean[numEKFilterValues];
            Object[] ekFilterValues = new Object[numEKFilterValues];

            // Entries pair PKTABLE_CAT, PKTABLE_SCHEM and PKTABLE_NAME with the caller's values.
            ekKeyColumns[0] = 1; ekFilterValues[0] = catalog;      ekFilterPatterns[0] = false;
            ekKeyColumns[1] = 2; ekFilterValues[1] = schema;       ekFilterPatterns[1] = false;
            ekKeyColumns[2] = 3; ekFilterValues[2] = table;        ekFilterPatterns[2] = false;

            BaseResultSetFilterDescriptor ekFilterDescriptor = new BaseResultSetFilterDescriptor(ekKeyColumns,
                    ekFilterValues,
                    ekFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());
            // ek = exportedkeys
            int[] ekSortArray = new int[4];

            ekSortArray[0] = 5;  // FKTABLE_CAT
            ekSortArray[1] = 6;  // FKTABLE_SCHEM
            ekSortArray[2] = 7;  // FKTABLE_NAME
            ekSortArray[3] = 9;  // KEY_SEQ
            BaseResultSetSortDescriptor ekSortDescriptor = new BaseResultSetSortDescriptor(ekSortArray);

            BaseColumns exportedkeysColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_CAT";
            column.name = "PKTABLE_CAT";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_SCHEM";
            column.name = "PKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_NAME";
            column.name = "PKTABLE_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKCOLUMN_NAME";
            column.name = "PKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_CAT";
            column.name = "FKTABLE_CAT";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_SCHEM";
            column.name = "FKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_NAME";
            column.name = "FKTABLE_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKCOLUMN_NAME";
            column.name = "FKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "UPDATE_RULE";
            column.name = "UPDATE_RULE";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DELETE_RULE";
            column.name = "DELETE_RULE";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FK_NAME";
            column.name = "FK_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DEFERRABILITY";
            column.name = "DEFERRABILITY";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(11,
                            ekFilterDescriptor,
                            ekSortDescriptor,
                            exportedkeysColumns);
            
            String exportedkeysSQL = implResultSet != null ? null : 
                implDatabaseMetaData.getResultSetSQL(11, ekFilterDescriptor, ekSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            if (implResultSet == null && exportedkeysSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(exportedkeysSQL,
                    exportedkeysColumns,
                    11,
                    ekFilterDescriptor,
                    ekSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the CrossReference Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or primaryTable or foreignTable is null
     */
    /*
     * This method is used to retrieve the relationship between primary key
     * columns and foreign key columns.
     *
     * @param primaryCatalog A catalog name for the table containing the primary
     * key columns.
     *
     * @param primarySchema A schema name for the table that resides in the
     * primaryCatalog.
     *
     * @param primaryTable A table name that has primary key columns.
     *
     * @param foreignCatalog A catalog name for the table that has the foreign
     * key columns.
     *
     * @param foreignSchema A schema name for the table that is in the
     * foreignCatalog.
     *
     * @param foreignTable A table name that has foreign key columns.
     *
     * @return The result set of the relationship between the primary and
     * foreign keys.
     *
     * @exception If the connection is closed.
     *
     * @exception If primaryTable or foreignTable is null.
     *
     * @see java.sql.DatabaseMetaData#getCrossReference
     */
    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {

        // Six exact-match filters, three per side: ordinals 1 to 3 take the primary table's
        // catalog, schema and name, and 5 to 7 the foreign table's. Ordinals 4 and 8, the column
        // names, are not filtered.
        synchronized (connection) {
            this.validateClosedState();
            if (primaryTable == null || foreignTable == null) {
                String[] arg = new String[1];
                arg[0] = "getCrossReference";
                throw exceptions.getException(6002,arg);
            }

            /* ----------- getCrossReference filter information ----------------- */
            int numCRFilterValues=6;
            int[] crossrefKeyColumns = new int[numCRFilterValues];
            boolean[] crossrefFilterPatterns = new boolean[numCRFilterValues];
            Object[] crossrefFilterValues = new Object[numCRFilterValues];

            crossrefKeyColumns[0] = 1; crossrefFilterPatterns[0] = false;  crossrefFilterValues[0] = primaryCatalog;
            crossrefKeyColumns[1] = 2; crossrefFilterPatterns[1] = false;  crossrefFilterValues[1] = primarySchema;
            crossrefKeyColumns[2] = 3; crossrefFilterPatterns[2] = false;  crossrefFilterValues[2] = primaryTable;
            crossrefKeyColumns[3] = 5; crossrefFilterPatterns[3] = false;  crossrefFilterValues[3] = foreignCatalog; // FKTABLE_CAT
            crossrefKeyColumns[4] = 6; crossrefFilterPatterns[4] = false;  crossrefFilterValues[4] = foreignSchema;  // FKTABLE_SCHEM
            crossrefKeyColumns[5] = 7; crossrefFilterPatterns[5] = false;  crossrefFilterValues[5] = foreignTable;   // FKTABLE_NAME

            BaseResultSetFilterDescriptor crossrefFilterDescriptor = new BaseResultSetFilterDescriptor(crossrefKeyColumns,
                    crossrefFilterValues,
                    crossrefFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());
            // crossref = crossreference
            int[] crossrefSortArray = new int[4];

            crossrefSortArray[0] = 5;  // FKTABLE_CAT
            crossrefSortArray[1] = 6;  // FKTABLE_SCHEM
            crossrefSortArray[2] = 7;  // FKTABLE_NAME
            crossrefSortArray[3] = 9;  // KEY_SEQ
            BaseResultSetSortDescriptor crossrefSortDescriptor = new BaseResultSetSortDescriptor(crossrefSortArray);

            BaseColumns crossreferenceColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_CAT";
            column.name = "PKTABLE_CAT";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_SCHEM";
            column.name = "PKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_NAME";
            column.name = "PKTABLE_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKCOLUMN_NAME";
            column.name = "PKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_CAT";
            column.name = "FKTABLE_CAT";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_SCHEM";
            column.name = "FKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_NAME";
            column.name = "FKTABLE_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKCOLUMN_NAME";
            column.name = "FKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "UPDATE_RULE";
            column.name = "UPDATE_RULE";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DELETE_RULE";
            column.name = "DELETE_RULE";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FK_NAME";
            column.name = "FK_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DEFERRABILITY";
            column.name = "DEFERRABILITY";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            // Item 10. The same fourteen columns are built for imported keys, exported keys and
            // cross reference, so their ordinals line up across the three methods.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(10,
                            crossrefFilterDescriptor,
                            crossrefSortDescriptor,
                            crossreferenceColumns);
            
            String crossreferenceSQL = implResultSet != null ? null : implDatabaseMetaData.getResultSetSQL( 10,
                    crossrefFilterDescriptor,
                    crossrefSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            if (implResultSet == null && crossreferenceSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(crossreferenceSQL,
                    crossreferenceColumns,
                    10,
                    crossrefFilterDescriptor,
                    crossrefSortDescriptor,
                    implResultSet);
        }
    }

public ResultSet getTypeInfo() throws SQLException {
		// Builds eighteen columns and asks the cache object for a BaseTypeInfos list sorted by
		// DATA_TYPE, ordinal 2; SQL for item 3 is requested only when that list is null. As in
		// getTableTypes, no empty client-side set is substituted.
		synchronized (connection) {
			validateClosedState();
			BaseColumns protoColumns = new BaseColumns();
			BaseColumn column = new BaseColumn(Types.VARCHAR);
			// Here setCommonResultSetMetaData runs before the label and name are set; that order
			// does not matter for those fields, but isSigned must still be set after it, as for
			// DATA_TYPE below.
			setCommonResultSetMetaData(column);
			column.label = "TYPE_NAME";
			column.name = "TYPE_NAME";
			protoColumns.add(column);
		

			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "DATA_TYPE";
			column.name = "DATA_TYPE";
			column.isSigned = true;
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "PRECISION";
			column.name = "PRECISION";
			
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "LITERAL_PREFIX";
			column.name = "LITERAL_PREFIX";
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "LITERAL_SUFFIX";
			column.name = "LITERAL_SUFFIX";					
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "CREATE_PARAMS";
			column.name = "CREATE_PARAMS";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "NULLABLE";
			column.name = "NULLABLE";					
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "CASE_SENSITIVE";
			column.name = "CASE_SENSITIVE";
			protoColumns.add(column);
		
			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "SEARCHABLE";
			column.name = "SEARCHABLE";		
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "UNSIGNED_ATTRIBUTE";
			column.name = "UNSIGNED_ATTRIBUTE";				
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "FIXED_PREC_SCALE";
			column.name = "FIXED_PREC_SCALE";		
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "AUTO_INCREMENT";
			column.name = "AUTO_INCREMENT";				
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "LOCAL_TYPE_NAME";
			column.name = "LOCAL_TYPE_NAME";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "MINIMUM_SCALE";
			column.name = "MINIMUM_SCALE";
			column.isSigned = true;
			protoColumns.add(column);
		
			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "MAXIMUM_SCALE";
			column.name = "MAXIMUM_SCALE";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "SQL_DATA_TYPE";
			column.name = "SQL_DATA_TYPE";
			column.isSigned = true;
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "SQL_DATETIME_SUB";
			column.name = "SQL_DATETIME_SUB";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "NUM_PREC_RADIX";
			column.name = "NUM_PREC_RADIX";	
			protoColumns.add(column);

			BaseStatement stmt = (BaseStatement)connection.createStatement();
			int[] sortColumnOrdinals = {2};
			BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);

			BaseTypeInfos empty = implDatabaseMetaData.getTypeInfo(sortDescriptor);
			String sql = null;
			// A null list switches to the SQL route for item 3; otherwise sql stays null and the
			// list is the source.
			if (empty == null) sql = implDatabaseMetaData.getResultSetSQL(3,null,sortDescriptor);

				return stmt.executeDatabaseMetaDataQuery(sql,protoColumns,3,null,sortDescriptor,empty);
		}
	}


public ResultSet getIndexInfo(String catalog, String schema, String table,
		boolean unique, boolean approximate) throws SQLException {

	// A null table throws code 6045, a different code from the 6002 used by the key methods.
	// unique is paired with ordinal 4, NON_UNIQUE, and approximate with ordinal 14, both boxed
	// into the filter values.
	synchronized (connection) {
		validateClosedState();
		if (table == null) {
			throw exceptions.getException(6045);
		}
		// Five filters, all exact: catalog, schema, table, then the two booleans.
		int[] filterColumnOrdinals = {1,2,3,4,14};
		Object[] filterValues = {catalog,schema,table,new Boolean(unique),new Boolean(approximate)};
		boolean[] filterPatternValues =  {false,false,false,false,false};
		BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(filterColumnOrdinals,filterValues,filterPatternValues,implDatabaseMetaData.stripDoubleQuotesFromValues());
		// Sort order NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION, by ordinals 4, 7, 6 and 8.
		int[] sortColumnOrdinals = {4,7,6,8};

		BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
		BaseImplResultSet rs = implDatabaseMetaData.getImplResultSet(13, filterDescriptor, sortDescriptor, null);
		String sql = null;
		if (rs == null) sql = implDatabaseMetaData.getResultSetSQL(13,filterDescriptor,sortDescriptor);

		BaseColumn column;
		BaseColumns protoColumns = new BaseColumns();
		column = new BaseColumn(12); //VARCHAR
		column.label="TABLE_CAT";
		column.name="TABLE_CAT";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
		
		column = new BaseColumn(12); //VARCHAR
		column.label="TABLE_SCHEM";
		column.name="TABLE_SCHEM";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="TABLE_NAME";
		column.name="TABLE_NAME";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.BIT);
		column.label="NON_UNIQUE";
		column.name="NON_UNIQUE";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(12); //VARCHAR
		column.label="INDEX_QUALIFIER";
		column.name="INDEX_QUALIFIER";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="INDEX_NAME";
		column.name="INDEX_NAME";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.SMALLINT);
		column.label="TYPE";
		column.name="TYPE";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.SMALLINT);
		column.label="ORDINAL_POSITION";
		column.name="ORDINAL_POSITION";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="COLUMN_NAME";
		column.name="COLUMN_NAME";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(12); //VARCHAR
		column.label="ASC_OR_DESC";
		column.name="ASC_OR_DESC";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(Types.INTEGER);
		column.label="CARDINALITY";
		column.name="CARDINALITY";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.INTEGER);
		column.label="PAGES";
		column.name="PAGES";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="FILTER_CONDITION";
		column.name="FILTER_CONDITION";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		// Extra column that still carries the unsatisfied filter restrictions
		if (!filterDescriptor.allRestrictionsSatified()) {
			// Appended as the fourteenth column only when restrictions remain, which is the
			// ordinal the approximate filter value was given.
			column = new BaseColumn(Types.BIT);
			column.label="APPROXIMATE";
			column.name="APPROXIMATE";
			setCommonResultSetMetaData(column);
			protoColumns.add(column);
		}
		BaseStatement stmt = (BaseStatement)connection.createStatement();
		// As in the other catalog methods, exactly one of sql and rs ends up as the source handed
		// to the statement.
		if (rs == null && sql == null) rs =  new BaseImplResultSetClientSideEmpty();
		return stmt.executeDatabaseMetaDataQuery(sql,protoColumns,13,filterDescriptor,sortDescriptor,rs);
	}
}


  /**
   * Forward-only and scroll-insensitive are reported as supported without consulting the
   * implementation. Scroll-sensitive uses item 116 and, when that says no, falls back to the
   * connection's supportsRowId, so either source can make it true. Any other int throws code 6002
   * naming this method.
   */
  public boolean supportsResultSetType(int type) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal=false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
			  retVal = true;
			  break;
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
			  retVal = true; 
			  break;
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			  retVal = implDatabaseMetaData.supportsResultSetTypeScrollSensitive;
			  if (!retVal && connection.implConnection.supportsRowId()) retVal =  true;
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"supportsResultSetType"});
		  }
		  return retVal;
	  }
  }
  /**
   * Checks both arguments, then answers from supportsResultSetType(type) alone: the concurrency
   * value only has to be CONCUR_READ_ONLY or CONCUR_UPDATABLE. So TYPE_FORWARD_ONLY with
   * CONCUR_UPDATABLE returns true exactly as it does with CONCUR_READ_ONLY. The nested call takes
   * the same monitor again, which Java allows because monitors are reentrant.
   */
  public boolean supportsResultSetConcurrency(int type,
	      int concurrency) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal = false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  switch (concurrency) {
			  case ResultSet.CONCUR_READ_ONLY:
			  case ResultSet.CONCUR_UPDATABLE:
				  retVal = supportsResultSetType(type);
				  break;
			  default:
				  throw exceptions.getException(6002, new String[]{"supportsResultSetConcurrency"});
			  }
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"supportsResultSetConcurrency"});
		  }
		  return retVal;
	  }
  }

  /**
   * Forward-only and scroll-insensitive give false. For scroll-sensitive, item 116 decides the
   * branch: if supported, item 119 gives the answer; if not, supportsRowId alone does.
   */
  public boolean ownUpdatesAreVisible(int type) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal=false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
			  break;   //always false
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
			  break;  //always false
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				  if (implDatabaseMetaData.ownUpdatesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(119); 
				  retVal = implDatabaseMetaData.ownUpdatesAreVisibleScrollSensitive;
			  }
			  else if (connection.implConnection.supportsRowId()) retVal = true;
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"ownUpdatesAreVisible"});
		  }
		  return retVal; 
	  }
  }


  /**
   * Same shape as ownUpdatesAreVisible, with item 122 in the supported branch and the same
   * supportsRowId fallback.
   */
  public boolean ownDeletesAreVisible(int type) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal=false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
			  break;
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
			  break;
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				  if (implDatabaseMetaData.ownDeletesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(122); 
				  retVal = implDatabaseMetaData.ownDeletesAreVisibleScrollSensitive;
			  }
			  else if (connection.implConnection.supportsRowId()) retVal = true;
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"ownDeletesAreVisible"});
		  }
		  return retVal; 
	  }
}

/**
 * Like the other own-changes methods but without the supportsRowId fallback, so an unsupported
 * scroll-sensitive type gives false. Item 125 is read only when item 116 says scroll-sensitive is
 * supported.
 */
public boolean ownInsertsAreVisible(int type) throws SQLException {
	synchronized (connection) {
		validateClosedState();
		boolean retVal=false;
		switch (type) {
		case ResultSet.TYPE_FORWARD_ONLY:
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				if (implDatabaseMetaData.ownInsertsAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(125); 
				retVal = implDatabaseMetaData.ownInsertsAreVisibleScrollSensitive;
			}
			break;
		default:
			throw exceptions.getException(6002, new String[]{"ownInsertsAreVisible"});
		}
		return retVal; 
	}

}

/**
 * Forward-only reads item 126. Scroll-insensitive checks support through item 115 and, when
 * unsupported, answers by calling itself with TYPE_FORWARD_ONLY; that recursion is one level deep
 * and re-enters the monitor it already holds. Scroll-sensitive follows item 116, then 128, with
 * supportsRowId as the fallback.
 */
public boolean othersUpdatesAreVisible(int type) throws SQLException {
	synchronized (connection) {
		validateClosedState();
		boolean retVal = false;
		switch (type) {
		case ResultSet.TYPE_FORWARD_ONLY:
			if (implDatabaseMetaData.othersUpdatesAreVisibleForwardOnly==null) implDatabaseMetaData.initializeNonResultSetMetaData(126);
			retVal = implDatabaseMetaData.othersUpdatesAreVisibleForwardOnly;
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(115);
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive) {
				if (implDatabaseMetaData.othersUpdatesAreVisibleScrollInsensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(127); 
				retVal = implDatabaseMetaData.othersUpdatesAreVisibleScrollInsensitive;
			}
			else {
				//Treat as TYPE_FORWARD_ONLY
				retVal = othersUpdatesAreVisible(ResultSet.TYPE_FORWARD_ONLY);
			}
			
			break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				if (implDatabaseMetaData.othersUpdatesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(128); 
				retVal = implDatabaseMetaData.othersUpdatesAreVisibleScrollSensitive;
			}
			else if (connection.implConnection.supportsRowId()) retVal = true;
			break;
		default:
			throw exceptions.getException(6002, new String[]{"othersUpdatesAreVisible"});
		}
		return retVal; 
		}
}

/**
 * Same three branches as othersUpdatesAreVisible with items 129, 130 and 131; an unsupported
 * scroll-insensitive type reuses the forward-only answer.
 */
public boolean othersDeletesAreVisible(int type) throws SQLException {
	synchronized (connection) {
		validateClosedState();
		boolean retVal = false;
		switch (type) {
		case ResultSet.TYPE_FORWARD_ONLY:
			if (implDatabaseMetaData.othersDeletesAreVisibleForwardOnly==null) implDatabaseMetaData.initializeNonResultSetMetaData(129);
			retVal = implDatabaseMetaData.othersDeletesAreVisibleForwardOnly;
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(115);
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive) {
				if (implDatabaseMetaData.othersDeletesAreVisibleScrollInsensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(130); 
				retVal = implDatabaseMetaData.othersDeletesAreVisibleScrollInsensitive;
			}
			else 
				//Treat as TYPE_FORWARD_ONLY
				retVal = othersDeletesAreVisible(ResultSet.TYPE_FORWARD_ONLY);
			break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				if (implDatabaseMetaData.othersDeletesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(131); 
				retVal = implDatabaseMetaData.othersDeletesAreVisibleScrollSensitive;
			}
			else if (connection.implConnection.supportsRowId()) retVal = true;
			break;
		default:
			throw exceptions.getException(6002, new String[]{"othersDeletesAreVisible"});
		}
		return retVal;
	}
}

    /**
     * Retrieves whether inserts made by others are visible for the given result set type.
     *
     * <P>A scroll insensitive type that is not supported falls back to the forward only answer;
     * an unsupported scroll sensitive type reports false.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return <code>true</code> if inserts made by others are visible; 
     *         <code>false</code> otherwise
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        // Items 132, 133 and 134 hold the forward-only, scroll-insensitive and scroll-sensitive
        // answers; items 115 and 116 decide whether the two scrollable ones are consulted. Unlike
        // the update and delete variants, there is no supportsRowId fallback here.
        synchronized(connection)
        {
            validateClosedState();

            boolean result = false;
            
            switch(type)
            {
                    
                case ResultSet.TYPE_FORWARD_ONLY: 
                    if (implDatabaseMetaData.othersInsertsAreVisibleForwardOnly == null)
                    {
                        implDatabaseMetaData.initializeNonResultSetMetaData(132);
                    }
                    result = implDatabaseMetaData.othersInsertsAreVisibleForwardOnly.booleanValue();
                    break;
                    
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
                    
                    if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive == null)
                    {
                        implDatabaseMetaData.initializeNonResultSetMetaData(115);
                    }
                    if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive.booleanValue())
                    {
                        if (implDatabaseMetaData.othersInsertsAreVisibleScrollInsensitive == null)
                        {
                            implDatabaseMetaData.initializeNonResultSetMetaData(133);
                        }
                        result = implDatabaseMetaData.othersInsertsAreVisibleScrollInsensitive.booleanValue();
                    }
                    else
						result = othersInsertsAreVisible(ResultSet.TYPE_FORWARD_ONLY);
						                    
                    break;
                    
                case ResultSet.TYPE_SCROLL_SENSITIVE: 
                    
                    if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive == null)
                    {
                        implDatabaseMetaData.initializeNonResultSetMetaData(116);
                    }
                    if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive.booleanValue())
                    {
                        if (implDatabaseMetaData.othersInsertsAreVisibleScrollSensitive == null)
                        {
                            implDatabaseMetaData.initializeNonResultSetMetaData(134);
                        }
                        result = implDatabaseMetaData.othersInsertsAreVisibleScrollSensitive.booleanValue();
                    }
                    
                    break;
                    
                default:
                    throw exceptions.getException(6002, new String[] {"othersInsertsAreVisible"});
            }
            
            return result;
        }
    }
    
    /**
     * Retrieves whether a visible row update can be detected.
     *
     * <P>Always false for every valid result set type.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return false, updates are never detected
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean updatesAreDetected(int type) throws SQLException
    {
        // The switch exists only to reject unknown types with code 6002; the three valid types
        // fall through to the false result.
        synchronized(connection)
        {
			validateClosedState();

			boolean result = false;

			switch(type)
			{
				
                case ResultSet.TYPE_FORWARD_ONLY: 
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
                case ResultSet.TYPE_SCROLL_SENSITIVE: 
					break;
                    
                default:
                    throw exceptions.getException(6002, new String[] {"updatesAreDetected"});
			}

			return result;
		}
    }

    /**
     * Retrieves whether a visible row delete can be detected.
     *
     * <P>Forward only and scroll insensitive result sets never detect deletes.
     * For scroll sensitive result sets the driver's setting is used when that type is
     * supported; otherwise deletes are detected only if the connection supports rowid.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return <code>true</code> if deletes are detected; 
     *         <code>false</code> otherwise
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
        // Item 116 chooses between item 140 and the connection's supportsRowId for
        // scroll-sensitive; the other two valid types keep the initial false.
        synchronized(connection)
		{
			validateClosedState();
	
			boolean result = false;
	
			switch(type)
			{
                
                case ResultSet.TYPE_FORWARD_ONLY: 
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
					break;

                case ResultSet.TYPE_SCROLL_SENSITIVE: 
                    {
                        if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive == null)
                        {
                            implDatabaseMetaData.initializeNonResultSetMetaData(116);
                        }

                        if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive.booleanValue())
                        {
                            if (implDatabaseMetaData.deletesAreDetectedScrollSensitive == null)
                            {
                                implDatabaseMetaData.initializeNonResultSetMetaData(140);
                            }
                            result = implDatabaseMetaData.deletesAreDetectedScrollSensitive.booleanValue();
                        }
                        else
                            result = connection.implConnection.supportsRowId();
                    }
                    break;
                    
				default:
					throw exceptions.getException(6002, new String[] {"deletesAreDetected"});
			}
	
			return result;
        }
    }
    
    /**
     * Retrieves whether a visible row insert can be detected.
     *
     * <P>Always false for every valid result set type.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return false, inserts are never detected
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean insertsAreDetected(int type) throws SQLException
    {
        synchronized(connection)
        {
            // validateClosedState runs before the switch, so a closed connection throws its error
            // before the type is even looked at.
            validateClosedState();
    
            boolean result = false;
            
            switch(type)
            {
                
                case ResultSet.TYPE_FORWARD_ONLY: 
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
                case ResultSet.TYPE_SCROLL_SENSITIVE: 
                    
                    break;
                    
                default:
                    throw exceptions.getException(6002, new String[] {"insertsAreDetected"});
            }
            
            return result;
        }
    }

    /**
     * Retrieves whether this database supports batch updates.
     *
	 * Batch updates are supported unless the connection is read-only.
     *
     * @return true if the connection is not read-only
     * @exception SQLException if a database access error occurs
     */
    public boolean supportsBatchUpdates() throws SQLException
    {
        // isReadOnly locks the same connection again and checks it a second time; the monitor is
        // reentrant, so this nesting is allowed.
        synchronized(connection)
        {
            validateClosedState();
    
            return !isReadOnly();
        }
    }
    
    
	/**
	 * Get a list of the UDT's defined in a particular schema/database.
	 *
	 * Only types matching the catalog, schema, type name and type criteria 
	 * are returned. They are ordered by DATA_TYPE, TYPE_CAT, TYPE_SCHEM  and
	 * TYPE_NAME.
	 *
	 * Each type description has the following columns:
	 *
	 * TYPE_CAT : (String) the type's catalog (may be null)
	 * TYPE_SCHEM : (String) the type's schema (may be null)
	 * TYPE_NAME : (String) type name
	 * CLASS_NAME : (String) Java class name.
	 * DATA_TYPE : (int) type value defined in java.sql.Types
	 * REMARKS : (String) explanatory comment on the type
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog; null means drop catalog name from the selection criteria
	 * @param schemaPattern a schema name pattern; "" retrieves those without a schema
	 * @param typeNamePattern a type name pattern
	 * @param types a list of user-named types to include (JAVA_OBJECT, STRUCT,  or DISTINCT); null returns all types 
	 * @return ResultSet each row is a type description 
	 * @exception SQLException if a database access error occurs
	 * @see Types 
	 */
	public ResultSet getUDTs(String catalog,
							 String schemaPattern,
							 String typeNamePattern,
							 int[] types)
		throws SQLException
	{
        // The int array of type codes is passed whole as the fourth filter value and is not a
        // pattern; item 17 is used for all three calls.
        synchronized(connection)
        {
            validateClosedState();
    
            String sqlQuery = null;
            BaseResultSetFilterDescriptor filterDescriptor = null;
            BaseResultSetSortDescriptor sortDescriptor = null;
            BaseImplResultSet implResultSet = null;

		    //
            // Build the set of filters to apply to the first four columns of the result set.
		    // Only the schema and type name are treated as patterns.
            int[] filterColumnOrdinals = new int[]{1, 2, 3, 4};
	        Object[] filters = new Object[] {catalog, 
					 						 schemaPattern, 
											 typeNamePattern, 
											 types};
	        boolean[] filterPatterns = new boolean[] {false, true, true, false};
	    	boolean stripDoubleQuotes = implDatabaseMetaData.stripDoubleQuotesFromValues();
	        filterDescriptor = new BaseResultSetFilterDescriptor(filterColumnOrdinals, filters, filterPatterns, stripDoubleQuotes);
	
	        //
	        // Build the set of sorting rules to apply to the result set for the
	        //    "DATA_TYPE", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME" columns.
	        //
	        int[] sortColumnOrdinals = new int [] {5, 1, 2, 3};
	        sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
		
		    // Build the list of columns to be returned in the result set.
		    BaseColumns columns = new BaseColumns();
		    BaseColumn column;
			
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_CAT";
            column.name = "TYPE_CAT";
			setCommonResultSetMetaData(column);
            columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_SCHEM";
            column.name = "TYPE_SCHEM";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "CLASS_NAME";
            column.name = "CLASS_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";	
            column.name = "DATA_TYPE";	
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "REMARKS";	
            column.name = "REMARKS";	
			setCommonResultSetMetaData(column);
             columns.add(column);
             
		    //
		    // Ask the implementation for a ready result set (17 identifies getUDTs); fall back to
			//    its SQL query when it has none.
			//
		    implResultSet = implDatabaseMetaData.getImplResultSet(17, filterDescriptor, sortDescriptor, columns);
            // Written as a conditional: SQL is requested only when no ready set came back, leaving
            // exactly one source non-null or both null.
            sqlQuery = (implResultSet != null) ? null : implDatabaseMetaData.getResultSetSQL(17, filterDescriptor, sortDescriptor);
            BaseStatement statement =  (BaseStatement) connection.createStatement();
						
            
			// If there is no query and no metadata, create an empty resultset.
			if (implResultSet == null && sqlQuery == null)
			{
				implResultSet = new BaseImplResultSetClientSideEmpty();
			}

            return statement.executeDatabaseMetaDataQuery(sqlQuery, 
				columns, 
				17, 
				filterDescriptor, 
				sortDescriptor, 
				implResultSet);
        }
	}
    
    /**
     * Retrieves the connection that produced this metadata object.
     * <P>
     * 
     * @return the connection that produced this metadata object
     * @throws SQLException
     *             if a database access error occurs
     */
    public Connection getConnection() throws SQLException
    {
        // Returns the BaseConnection this object locks on; when the connection is found closed,
        // code 6009 is thrown rather than a null being returned.
        synchronized (connection)
        {
            validateClosedState();
            return connection;
        }
    }

    
    /**
     * Sets metadata values common to all metadata result sets.
     * 
     * @param column
     *            column to set metadata values for
     */
    private void setCommonResultSetMetaData(BaseColumn column)
    {
        // Sets the shared read-only description on a prototype column. Only VARCHAR columns get a
        // display size, 128; other types keep whatever BaseColumn gave them. isSigned is forced to
        // false, so callers that want a signed column set it after this call, and a display size
        // set earlier on a VARCHAR column is replaced.
        if (column.type == Types.VARCHAR)
        {
            column.displaySize = 128;
        }

        column.isSigned = false;
        column.isWritable = false;
        column.isDefinitelyWritable = false;
        column.isReadOnly = true;
        // The same searchability value, 1, is stored for every column regardless of its type.
        column.isSearchable = 1;
    }

    /**
     * Returns status of whether locators produces a copy of an update.
     * 
     * @return a boolean indicating whether locators produces a copy of an
     *         update
     * @exception SQLException
     *                <li>if a database access error occurs</li>
     */
    public boolean locatorsUpdateCopy() throws SQLException
    {
        // Item 145. Unlike the plain getters, a field left null after loading is tolerated: the
        // answer then defaults to true, and because the field stays null the load is retried on
        // the next call.
        synchronized (connection)
        {
            validateClosedState();
            
            // Return true if no default specified
            if (implDatabaseMetaData.locatorsUpdateCopy == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(145);
                if (implDatabaseMetaData.locatorsUpdateCopy == null)
                {
                    return true;
                }
                else
                {
                    return implDatabaseMetaData.locatorsUpdateCopy.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.locatorsUpdateCopy.booleanValue();
            }
        }
    }
    
    /**
     * Retrieves whether this database supports savepoints.
     * @return <code>true</code> if savepoints are supported;
     *        <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean supportsSavepoints() throws SQLException
    {
        // Item 146, defaulting to false when the loader leaves the field null; the load is retried
        // on later calls in that case.
        synchronized (connection)
        {
            validateClosedState();
            
            if (implDatabaseMetaData.supportsSavepoints == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(146);
                if (implDatabaseMetaData.supportsSavepoints == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsSavepoints.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsSavepoints.booleanValue();
            }
        }
    }

   /**
    * Retrieves whether this database supports named parameters to callable
    * statements.
    *
    * @return <code>true</code> if named parameters are supported;
    *         <code>false</code> otherwise
    * @exception SQLException if a database access error occurs
   */
    public boolean supportsNamedParameters() throws SQLException
    {
        // Item 147, with the same false default and retry as supportsSavepoints.
        synchronized (connection)
        {
            validateClosedState();
            
            if (implDatabaseMetaData.supportsNamedParameters == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(147);
                if (implDatabaseMetaData.supportsNamedParameters == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsNamedParameters.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsNamedParameters.booleanValue();
            }
        }
    }
    
   /**
    * Retrieves whether it is possible to have multiple <code>ResultSet</code>
    * objects returned from a <code>CallableStatement</code> object
    * simultaneously.
    *
    * @return <code>true</code> if a <code>CallableStatement</code> object
    *         can return multiple <code>ResultSet</code> objects
    *         simultaneously; <code>false</code> otherwise
    * @exception SQLException if a database access error occurs
    */
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        // Item 148; distinct from supportsMultipleResultSets, item 41, and unlike it a missing
        // value gives false instead of an exception.
        synchronized (connection)
        {
            validateClosedState();
            
            if (implDatabaseMetaData.supportsMultipleOpenResults == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(148);
                if (implDatabaseMetaData.supportsMultipleOpenResults == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsMultipleOpenResults.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsMultipleOpenResults.booleanValue();
            }
        }
    }
    
   /**
    * Retrieves whether auto-generated keys can be retrieved after a statement 
    * has been executed
    *
    * @return <code>true</code> if auto-generated keys can be retrieved 
    * after a statement has executed; <code>false</code> otherwise
    * @exception SQLException if a database access error occurs
    */
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        // Item 149, false when no value is stored, retried while the field stays null.
        synchronized (connection)
        {
            validateClosedState();
            
            if (implDatabaseMetaData.supportsGetGeneratedKeys == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(149);
                if (implDatabaseMetaData.supportsGetGeneratedKeys == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsGetGeneratedKeys.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsGetGeneratedKeys.booleanValue();
            }
        }
    }
    
    /**
     * Retrieves whether the given <code>ResultSet</code> holdability is supported;
     * only the driver's own holdability is.
     * @param holdability A <code>ResultSet</code> holdability
     *         one of the following constants:
     *          <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code> or
     *          <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * 
     * @return <code>true</code> if so; <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     * @see Connection
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
		// True only when the argument equals the holdability from getResultSetHoldability; for
		// example, passing CLOSE_CURSORS_AT_COMMIT when item 151 holds HOLD_CURSORS_OVER_COMMIT
		// gives false. Unknown values are not rejected; they simply compare unequal.
		synchronized(connection)
		{
			validateClosedState();
	
			if (getResultSetHoldability() == holdability)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
    }
    
    /**
     * Retrieves the <code>ResultSet</code> holdability for the result sets of this driver.
     *
     * @return the holdability, one of
     * <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code> or
     * <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * @exception SQLException if a database access error occurs
     * @see Connection
     */
    public int getResultSetHoldability() throws SQLException 
    {
        // Item 151, unboxed with intValue. supportsOpenCursorsAcrossCommit and
        // supportsResultSetHoldability both derive their answers from this value.
        synchronized(connection)
        {
            validateClosedState();
            
            if (implDatabaseMetaData.resultSetHoldability == null)
            {
				implDatabaseMetaData.initializeNonResultSetMetaData(151);
            }

            return implDatabaseMetaData.resultSetHoldability.intValue();
        }
    }
    
	/**
	 * Retrieves a description of the UDT hierarchies defined in a 
	 * particular schema in this database.
	 *
	 * Super types are not supported, so the result set is always empty.
	 * It has the following columns:
	 * <OL>
	 * <LI><B>TYPE_CAT</B> String => the UDT's catalog (may be null)
	 * <LI><B>TYPE_SCHEM</B> String => UDT's schema (may be null)
	 * <LI><B>TYPE_NAME</B> String => type name of the UDT
	 * <LI><B>SUPERTYPE_CAT</B> String => the direct super type's catalog 
	 * 		(may be null)
	 * <LI><B>SUPERTYPE_SCHEM</B> String => the direct super type's schema 
	 * 		(may be null)
	 * <LI><B>SUPERTYPE_NAME</B> String => the direct super type's name
	 * </OL>
	 *
	 * @param catalog the UDT's catalog (may be null)
	 * @param schemaPattern UDT's schema pattern (may be null)
	 * @param typeNamePattern UDT's type name pattern (may be null)
	 * @throws SQLException if a database access error occurs
	 * @return an empty ResultSet object
	 * @see DatabaseMetaData#getSearchStringEscape
	 */
	public ResultSet getSuperTypes(String catalog,
							 String schemaPattern,
							 String typeNamePattern) 
		throws SQLException
	{
		// Checks the connection without taking the lock, ignores its arguments and returns an
		// empty set with six VARCHAR columns under ordinal 19; the cache object is not consulted.
		validateClosedState();

	    // Build the list of columns to be returned in the result set.
	    BaseColumns columns = new BaseColumns();
	    BaseColumn column;
		
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TYPE_CAT";
        column.name = "TYPE_CAT";
		setCommonResultSetMetaData(column);
        columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TYPE_SCHEM";
        column.name = "TYPE_SCHEM";
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TYPE_NAME";
        column.name = "TYPE_NAME";
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTYPE_CAT";
        column.name = "SUPERTYPE_CAT";
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTYPE_SCHEM";	
        column.name = "SUPERTYPE_SCHEM";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTYPE_NAME";	
        column.name = "SUPERTYPE_NAME";	
		setCommonResultSetMetaData(column);
         columns.add(column);

        // SQL is null and the source is a fresh empty client-side set, so no SQL is supplied for
        // this method.
        BaseStatement statement =  (BaseStatement) connection.createStatement();
        return statement.executeDatabaseMetaDataQuery(null, columns, 
			19, null, null, new BaseImplResultSetClientSideEmpty());
	}
    
    /**
     * Retrieve a description of the table hierarchies defined in a particular schema
     * in this database.
     *
     * This method is not supported and returns an empty result set.
     *
     * @param catalog a catalog name; "" retrieves those without a catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern a schema name pattern; "" retrieves those without a schema
     * @param tableNamePattern a table name pattern
     * @throws SQLException if a database access error occurs
     * @return an empty ResultSet with the table description columns
     * @see DatabaseMetaData#getSearchStringEscape
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
    		throws SQLException
    {
		// Same empty-result approach as getSuperTypes with four columns under ordinal 20; the
		// arguments are ignored and no lock is taken.
		validateClosedState();
	
	    // Build the list of columns to be returned in the result set.
	    BaseColumns columns = new BaseColumns();
	    BaseColumn column;
		
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TABLE_CAT";	
        column.name = "TABLE_CAT";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TABLE_SCHEM";	
        column.name = "TABLE_SCHEM";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TABLE_NAME";	
        column.name = "TABLE_NAME";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTABLE_NAME ";	
        column.name = "SUPERTABLE_NAME ";	
 		setCommonResultSetMetaData(column);
         columns.add(column);
    
        BaseStatement statement =  (BaseStatement) connection.createStatement();
        return statement.executeDatabaseMetaDataQuery(null, columns, 
        20, null, null, new BaseImplResultSetClientSideEmpty());
    }

    /**
     * Gets a description of the attributes in a UDT
     * @param catalog a catalog name; "" retrieves those without a catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern a schema name pattern; "" retrieves those without a schema
     * @param typeNamePattern a type name pattern
     * @param attributeNamePattern an attribute name pattern
     * @throws SQLException if a database access error occurs
     * @return a ResultSet object describing one attribute in each row
     */
	public ResultSet getAttributes(
						String catalog,
						String schemaPattern,
						String typeNamePattern,
						String attributeNamePattern) 
							throws SQLException
	{
	    // Catalog matched exactly; schema, type name and attribute name as patterns, with
	    // ORDINAL_POSITION the sixteenth column used last in the sort. Item 21 identifies the
	    // query in each call.
	    synchronized (connection)
        {
            validateClosedState();
    
            String sqlQuery = null;
            BaseResultSetFilterDescriptor filterDescriptor = null;
            BaseResultSetSortDescriptor sortDescriptor = null;
            BaseImplResultSet implResultSet = null;
			
		    //
            // Build the set of filters to apply to the result set for the
            //    "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME" columns.
            int[] filterColumnOrdinals = new int[]{1, 2, 3, 4};
	        Object[] filters = new Object[] {catalog, 
					 						 schemaPattern, 
											 typeNamePattern, 
											 attributeNamePattern};
	        boolean[] filterPatterns = new boolean[] {false, true, true, true};
	    	boolean stripDoubleQuotes = implDatabaseMetaData.stripDoubleQuotesFromValues();
	        filterDescriptor = new BaseResultSetFilterDescriptor(filterColumnOrdinals, filters, filterPatterns, stripDoubleQuotes);
	
	        //
	        // Build the set of sorting rules to apply to the result set for the
	        //    "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ORDINAL_POSITION" columns.
	        //
	        int[] sortColumnOrdinals = new int [] {1, 2, 3, 16};
	        sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
		
		    // Build the list of columns to be returned in the result set.
		    BaseColumns columns = new BaseColumns();
		    BaseColumn column;
			
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_CAT";
            column.name = "TYPE_CAT";
			setCommonResultSetMetaData(column);
            columns.add(column);
            
		    
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_SCHEM";
            column.name = "TYPE_SCHEM";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "ATTR_NAME";
            column.name = "ATTR_NAME";
			setCommonResultSetMetaData(column);
            columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
			setCommonResultSetMetaData(column);
             columns.add(column);
             
            column = new BaseColumn(Types.VARCHAR);
            column.label = "ATTR_TYPE_NAME";
            column.name = "ATTR_TYPE_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "ATTR_SIZE";
            column.name = "ATTR_SIZE";
			setCommonResultSetMetaData(column);
             columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
			setCommonResultSetMetaData(column);
             columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "NUM_PREC_RADIX";
             column.name = "NUM_PREC_RADIX";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "NULLABLE";
             column.name = "NULLABLE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "REMARKS";
             column.name = "REMARKS";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "ATTR_DEF";
             column.name = "ATTR_DEF";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SQL_DATA_TYPE";
             column.name = "SQL_DATA_TYPE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SQL_DATETIME_SUB";
             column.name = "SQL_DATETIME_SUB";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "CHAR_OCTET_LENGTH";
             column.name = "CHAR_OCTET_LENGTH";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "ORDINAL_POSITION";
             column.name = "ORDINAL_POSITION";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "IS_NULLABLE";
             column.name = "IS_NULLABLE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SCOPE_CATALOG";
             column.name = "SCOPE_CATALOG";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SCOPE_SCHEMA";
             column.name = "SCOPE_SCHEMA";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SCOPE_TABLE";
             column.name = "SCOPE_TABLE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SOURCE_DATA_TYPE";
             column.name = "SOURCE_DATA_TYPE";
 			setCommonResultSetMetaData(column);
              columns.add(column);
             
		    //
			// Ask the implementation for a ready result set (21 identifies getAttributes); fall back to
			//    its SQL query when it has none.
			//
		    implResultSet = implDatabaseMetaData.getImplResultSet(21, filterDescriptor, sortDescriptor, columns);
            // Conditional request as in getUDTs: SQL only when no ready set came back.
            sqlQuery = (implResultSet != null) ? null : implDatabaseMetaData.getResultSetSQL(21, filterDescriptor, sortDescriptor);
            
						
            
            BaseStatement statement =  (BaseStatement) connection.createStatement();
			// If there is no query and no metadata, create an empty resultset.
			if (implResultSet == null && sqlQuery == null)
			{
				implResultSet = new BaseImplResultSetClientSideEmpty();
			}

			return statement.executeDatabaseMetaDataQuery (sqlQuery, 
				columns, 
				21, 
				filterDescriptor, 
				sortDescriptor, 
				implResultSet);
        }
     }

	/*
 * Our SQL implementation class for the DatabaseMetaData interface.
 *  
 */
	public int getDatabaseMajorVersion () throws SQLException
	{
		// Item 152, unboxed with intValue; a field left null after loading raises
		// NullPointerException here rather than falling back to a default.
		synchronized (connection)
		{
			validateClosedState();

		    //
		    // The value is loaded on first use and cached in implDatabaseMetaData.
		    //
			if(implDatabaseMetaData.databaseMajorVersion == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(152);

			return implDatabaseMetaData.databaseMajorVersion.intValue(); 
		}
	}

	public int getDatabaseMinorVersion () throws SQLException  { 
		// Item 153, cached separately from the major version.
		synchronized (connection)
		{
			validateClosedState();

			if(implDatabaseMetaData.databaseMinorVersion == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(153);

			return implDatabaseMetaData.databaseMinorVersion.intValue();  
		}
	}

	/*
	 * Reports JDBC 4.0.
	 */
	public int getJDBCMajorVersion () throws SQLException {
		// Fixed values with no lock and no connection check, so they answer even after the
		// connection has closed.
		return 4;
	}

	public int getJDBCMinorVersion () throws SQLException {
		return 0;
	}
	
	public int getSQLStateType() throws SQLException {
		// Always reports XOPEN SQLSTATEs; the cached value is only loaded here.
		synchronized (connection)
		{
			validateClosedState();

			// Item 154 is still loaded into the cache object, but the value returned below does
			// not depend on it.
			if(implDatabaseMetaData.sqlStateType == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(154);
		}
		return sqlStateXOpen;
	}

    public boolean supportsStatementPooling() throws SQLException {    
        // Fixed true, answered without a lock or closed check.
        return true;
    }

	/*
	 * The following "get" methods are not part of the JDBC specification, but are part of our ExtDatabaseMetaData extension.
	 * 
	 * Their values are loaded on first use and cached in implDatabaseMetaData.
	 */
	public int getClientActionLength() throws SQLException { 
		// Item 161. The field may remain null after loading; this method then returns -1, which
		// getClientInfoProperties treats as the property being absent.
		synchronized (connection)
		{
			validateClosedState();

		    // value can be null
			if(implDatabaseMetaData.maxClientActionName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(161);

			if(implDatabaseMetaData.maxClientActionName == null)
				return -1;
			else
				return implDatabaseMetaData.maxClientActionName.intValue();  
		}
	}

	public int getClientIDLength() throws SQLException {  
		// Item 162, also -1 when no value is stored, so ClientID is left out of
		// getClientInfoProperties in that case.
		synchronized (connection)
		{
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.maxClientIDName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(162);

			if(implDatabaseMetaData.maxClientIDName == null)
				return -1;
			else
				return implDatabaseMetaData.maxClientIDName.intValue();  
		}
	}

	public int getClientModuleLength() throws SQLException 
	{
		// Item 163, with the same -1 result for a missing value, which drops Module from the
		// client info list.
		synchronized (connection)
		{
			validateClosedState();
			
			// value can be null
			if(implDatabaseMetaData.maxClientModuleName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(163);

			if(implDatabaseMetaData.maxClientModuleName == null)
				return -1;
			else
				return implDatabaseMetaData.maxClientModuleName.intValue();  
		}
	}

	public int getClientProgramIDLength() throws SQLException {
		// Item 164. A missing value gives 0 rather than -1, so ProgramID is still listed by
		// getClientInfoProperties, with a maximum length of 0.
		synchronized (connection)
		{	
			validateClosedState();
	
			// value can be null
			if(implDatabaseMetaData.maxClientProgramIDName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(164);

			if(implDatabaseMetaData.maxClientProgramIDName == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientProgramIDName.intValue();  
		}
	}

	public int getClientApplicationNameLength() throws SQLException {
		// Item 155, 0 when missing, like the program id, so ApplicationName stays in the client
		// info list.
		synchronized (connection)
		{	
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.maxClientAppName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(155);
	
			if(implDatabaseMetaData.maxClientAppName == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientAppName.intValue();  
		}
	}

	public int getClientHostNameLength() throws SQLException { 
		// Item 156, 0 when missing.
		synchronized (connection)
		{
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.maxClientHostName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(156);

			if(implDatabaseMetaData.maxClientHostName == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientHostName.intValue();  
		}
	}

	public int getClientUserLength() throws SQLException { 
		// Item 157, 0 when missing.
		synchronized (connection)
		{
			validateClosedState();
	
			// value can be null
			if(implDatabaseMetaData.maxClientUser == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(157);
	
			if(implDatabaseMetaData.maxClientUser == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientUser.intValue();  
		}
	}

	public int getClientAccountingInfoLength() throws SQLException { 
		// Item 158, 0 when missing; this is the first length read by getClientInfoProperties.
		synchronized (connection)
		{
			validateClosedState();
	
			// value can be null
			if(implDatabaseMetaData.maxClientAcctInfo == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(158);
	
			if(implDatabaseMetaData.maxClientAcctInfo == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientAcctInfo.intValue();  
		}
	}

    /**
     * Describes the client info properties as rows of name, maximum length, default value and
     * description, in the fixed order AccountingInfo, Action, ApplicationName, ClientHostName,
     * ClientID, ClientUser, Module, ProgramID. A property is left out only when its length getter
     * returns -1, which happens for Action, ClientID and Module when no value is stored; the other
     * five fall back to 0 and appear with MAX_LEN 0. There is no lock here; each length getter
     * locks and checks the connection itself.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        BaseColumns bacl = new BaseColumns();
        BaseColumn ba;

        ba = new BaseColumn( Types.VARCHAR );
        ba.label = "NAME";
        ba.name = "NAME";
        setCommonResultSetMetaData( ba );
        bacl.add( ba );

        ba = new BaseColumn( Types.INTEGER );
        ba.label = "MAX_LEN";
        ba.name = "MAX_LEN";
        setCommonResultSetMetaData( ba );
        bacl.add( ba );

        ba = new BaseColumn( Types.VARCHAR );
        ba.label = "DEFAULT_VALUE";
        ba.name = "DEFAULT_VALUE";
        setCommonResultSetMetaData( ba );
        bacl.add( ba );

        ba = new BaseColumn( Types.VARCHAR );
        ba.label = "DESCRIPTION";
        ba.name = "DESCRIPTION";
        setCommonResultSetMetaData( ba );
        bacl.add( ba );
		
        BaseStatement bstmt = (BaseStatement) connection.createStatement();

		// The result rows are assembled here in a BaseClientInfos list rather than fetched through
		// SQL.
		BaseClientInfos bcis = new BaseClientInfos();
		BaseClientInfo bci;

		// For example, with a stored 64 for AccountingInfo and nothing stored for Action, the list
		// starts with AccountingInfo at 64 and skips Action entirely.
		int length = getClientAccountingInfoLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "AccountingInfo";
			bci.maxLen = new Integer (length);
			// Each listed property reports an empty default value, and its description comes from
			// the cache object by property name.
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientActionLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "Action";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientApplicationNameLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "ApplicationName";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientHostNameLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "ClientHostName";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientIDLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "ClientID";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientUserLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "ClientUser";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientModuleLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "Module";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}

		length = getClientProgramIDLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "ProgramID";
			bci.maxLen = new Integer (length);
			bci.defaultValue = "";
			bci.description = implDatabaseMetaData.getClientInfoPropertiesDescription(bci.name);
			bcis.add( bci );
		}
		
		// Ordinal 22 with no SQL and no descriptors; the collected list is the only source, and no
		// sort is requested here.
		return bstmt.executeDatabaseMetaDataQuery
								(		null,
								        bacl,
										22,
										null,
										null,
										bcis);
	}
	
	public boolean autoCommitFailureClosesAllResultSets()
	throws SQLException 
	{
		// Item 160, false when no value is stored, with the load retried on the next call.
		synchronized (connection)
		{
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.autoCommitFailureClosesAllResultSets == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(160);

			if(implDatabaseMetaData.autoCommitFailureClosesAllResultSets == null)
				return false;
			else
				return implDatabaseMetaData.autoCommitFailureClosesAllResultSets.booleanValue();  
		}
	}

	/**
	 * Item 23, held in resultSetOrdinal so the three calls below use the same number. Catalog is
	 * matched exactly while schema and function name are patterns; sorting ends on SPECIFIC_NAME,
	 * the sixth column.
	 */
	public ResultSet getFunctions(String catalog,
	                              String schemaPattern,
						          String functionNamePattern)
	throws SQLException 
	{
		int		resultSetOrdinal = 23;
		synchronized (connection)
		{
			validateClosedState();
	
			int[]		columnOrdinalsToFilter = 		// specify the columns to filter
				{
					1,  							// catalog name (to filter)
					2,          					// schema name (to filter)
					3               				// function name (to filter)
				};
			Object[]		filterValues = 				// specify the values to apply to the corresponding column ordinals shown above
				{
					catalog,            			// catalog name (to filter)
					schemaPattern,      			// schema name (to filter)
					functionNamePattern             // function name (to filter)
				};
			boolean[]  		filterWildcardValueIndicators =		// specify indicators as to whether each arg (fed in above) should evaluate to true to do wildcard filtering
				{                           
					false,				// catalog specified here (if non-null) cannot be a pattern
					true,				// schema specified here (if non-null) can be a pattern
					true				// function specified here (if non-null) can be a pattern
				};				
			BaseResultSetFilterDescriptor	resultSetFilter = 
					new BaseResultSetFilterDescriptor
					(
						columnOrdinalsToFilter,
						filterValues,
						filterWildcardValueIndicators,
                        implDatabaseMetaData.stripDoubleQuotesFromValues()
					);
			int[] 							resultSetSortColumnOrdinals = // provide the ordinal values of the columns to sort by, in order 
				{
						1,              		// catalog
						2,              		// schema
						3,						// function name
						6						// specific name
				};
			BaseResultSetSortDescriptor resultSetSort =
					new BaseResultSetSortDescriptor(resultSetSortColumnOrdinals);
			BaseColumns					resultSetMetaData = new BaseColumns();
			BaseColumn					baseColumn;
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "FUNCTION_CAT";
			baseColumn.name = "FUNCTION_CAT";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "FUNCTION_SCHEM";
			baseColumn.name = "FUNCTION_SCHEM";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "FUNCTION_NAME";
			baseColumn.name = "FUNCTION_NAME";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "REMARKS";
			baseColumn.name = "REMARKS";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.SMALLINT);
			baseColumn.label = "FUNCTION_TYPE";
			baseColumn.name = "FUNCTION_TYPE";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "SPECIFIC_NAME";
			baseColumn.name = "SPECIFIC_NAME";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);

			BaseImplResultSet   implResultSet = implDatabaseMetaData.getImplResultSet(resultSetOrdinal,
			                                               resultSetFilter,
			                                               resultSetSort,
			                                               resultSetMetaData);
			
            // Only one source is requested: a ready set from the implementation, or failing that
            // its SQL.
            String  theSQL = (implResultSet == null)
                             ? implDatabaseMetaData.getResultSetSQL(resultSetOrdinal, resultSetFilter, resultSetSort)
                             : null;

            BaseStatement                           stmt = (BaseStatement) connection.createStatement();
                
            if(implResultSet == null && theSQL == null)
                implResultSet = new  BaseImplResultSetClientSideEmpty();
                
            return stmt.executeDatabaseMetaDataQuery(theSQL,
			                                         resultSetMetaData,
                                                     resultSetOrdinal,
			                                         resultSetFilter,
			                                         resultSetSort,
			                                         implResultSet);
		}
	}

	/**
	 * Item 24, the same shape as getFunctions with a fourth, patterned filter on the column name
	 * and a sort ending at SPECIFIC_NAME, column 17 of the seventeen built below.
	 */
	public ResultSet getFunctionColumns(String catalog,
	                              String schemaPattern,
						          String functionNamePattern,
                                  String columnNamePattern)
	throws SQLException 
	{
		int		resultSetOrdinal = 24;
		synchronized (connection)
		{
			validateClosedState();
	
			int[]		columnOrdinalsToFilter = 			// specify the columns to filter
				{
					1,  								// catalog name (to filter)
					2,          						// schema name (to filter)
					3,									// function name (to filter)
					4									// column name (to filter)
				};
			Object[]		filterValues = 					// specify the values to apply to the corresponding column ordinals shown above
				{
					catalog,                    		// catalog name (to filter)
					schemaPattern,            			// schema name (to filter)
					functionNamePattern,         		// function name (to filter)
					columnNamePattern         			// column name (to filter)
				};
			boolean[]  		filterWildcardValueIndicators =		// specify indicators as to whether each arg (fed in above) should evaluate to true to do wildcard filtering
				{                           
					false,				// catalog specified here (if non-null) cannot be a pattern
					true,				// schema specified here (if non-null) can be a pattern
					true,				// function specified here (if non-null) can be a pattern
					true				// column specified here (if non-null) can be a pattern
				};				
			BaseResultSetFilterDescriptor	resultSetFilter = 
					new BaseResultSetFilterDescriptor
					(
						columnOrdinalsToFilter,
						filterValues,
						filterWildcardValueIndicators,
                        implDatabaseMetaData.stripDoubleQuotesFromValues()
					);
			int[] 							resultSetSortColumnOrdinals = // provide the ordinal values of the columns to sort by, in order 
				{
					1,              // catalog
					2,              // schema
					3,				// function name
					17              // specific name
				};
			BaseResultSetSortDescriptor resultSetSort =
					new BaseResultSetSortDescriptor(resultSetSortColumnOrdinals);
			BaseColumns					resultSetMetaData = new BaseColumns();	
			BaseColumn					baseColumn;
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "FUNCTION_CAT";
			baseColumn.name = "FUNCTION_CAT";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "FUNCTION_SCHEM";
			baseColumn.name = "FUNCTION_SCHEM";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "FUNCTION_NAME";
			baseColumn.name = "FUNCTION_NAME";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "COLUMN_NAME";
			baseColumn.name = "COLUMN_NAME";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.SMALLINT);
			baseColumn.label = "COLUMN_TYPE";
			baseColumn.name = "COLUMN_TYPE";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.INTEGER);
			baseColumn.label = "DATA_TYPE";
			baseColumn.name = "DATA_TYPE";
			setCommonResultSetMetaData(baseColumn);
			// DATA_TYPE and SCALE are the only columns here marked signed, each after
			// setCommonResultSetMetaData.
			baseColumn.isSigned = true;
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "TYPE_NAME";
			baseColumn.name = "TYPE_NAME";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
			
			baseColumn = new BaseColumn(Types.INTEGER);
			baseColumn.label = "PRECISION";
			baseColumn.name = "PRECISION";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.INTEGER);
			baseColumn.label = "LENGTH";
			baseColumn.name = "LENGTH";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.SMALLINT);
			baseColumn.label = "SCALE";
			baseColumn.name = "SCALE";
			setCommonResultSetMetaData(baseColumn);
			baseColumn.isSigned = true;
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.SMALLINT);
			baseColumn.label = "RADIX";
			baseColumn.name = "RADIX";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.SMALLINT);
			baseColumn.label = "NULLABLE";
			baseColumn.name = "NULLABLE";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "REMARKS";
			baseColumn.name = "REMARKS";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.INTEGER);
			baseColumn.label = "CHAR_OCTET_LENGTH";
			baseColumn.name = "CHAR_OCTET_LENGTH";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.INTEGER);
			baseColumn.label = "ORDINAL_POSITION";
			baseColumn.name = "ORDINAL_POSITION";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "IS_NULLABLE";
			baseColumn.name = "IS_NULLABLE";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "SPECIFIC_NAME";
			baseColumn.name = "SPECIFIC_NAME";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);

			BaseImplResultSet   implResultSet = implDatabaseMetaData.getImplResultSet(resultSetOrdinal,
			                                               resultSetFilter,
			                                               resultSetSort,
			                                               resultSetMetaData);
			
            String  theSQL = (implResultSet == null)
                             ? implDatabaseMetaData.getResultSetSQL(resultSetOrdinal, resultSetFilter, resultSetSort)
                             : null;

            BaseStatement                           stmt = (BaseStatement) connection.createStatement();
                
            if(implResultSet == null && theSQL == null)
                implResultSet = new  BaseImplResultSetClientSideEmpty();
                
            return stmt.executeDatabaseMetaDataQuery(theSQL,
			                                         resultSetMetaData,
                                                     resultSetOrdinal,
			                                         resultSetFilter,
			                                         resultSetSort,
			                                         implResultSet);
		}
	}

	/**
	 * Shares item 15 and the two-column layout with getSchemas(). Filter ordinal 1 is TABLE_SCHEM
	 * and takes the pattern, ordinal 2 is TABLE_CATALOG and takes the catalog, so the values are
	 * listed in column order rather than argument order.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		int		resultSetOrdinal = 15;
		synchronized (connection)
		{	
			validateClosedState();
	
			int[]							columnOrdinalsToFilter = 
				{
					1,
					2
				};
			Object[]						filterValues = 
				{
					schemaPattern,
					catalog
				};
			boolean[]  		filterWildcardValueIndicators =	
					{                           
						 true,				// schema specified here (if non-null) can be a pattern
						 false				// catalog specified here (if non-null) cannot be a pattern
					};					
			BaseResultSetFilterDescriptor	resultSetFilter = 
						new BaseResultSetFilterDescriptor
						(
							columnOrdinalsToFilter,
							filterValues,
							filterWildcardValueIndicators,
	                        implDatabaseMetaData.stripDoubleQuotesFromValues()
						);
	
			final int[] 					resultSetSortColumnOrdinals = // provide the ordinal values of the columns to sort by, in order 
				{
					2,                         // catalog first
					1,                          // schema 2nd
				};
			BaseResultSetSortDescriptor resultSetSort =
						new BaseResultSetSortDescriptor(resultSetSortColumnOrdinals);

			BaseColumns						resultSetMetaData = new BaseColumns();
			BaseColumn						baseColumn = null;
		
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "TABLE_SCHEM";
			baseColumn.name = "TABLE_SCHEM";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);
	
			baseColumn = new BaseColumn(Types.VARCHAR);
			baseColumn.label = "TABLE_CATALOG";
			baseColumn.name = "TABLE_CATALOG";
			setCommonResultSetMetaData(baseColumn);
			resultSetMetaData.add(baseColumn);    
	
            BaseImplResultSet   implResultSet = implDatabaseMetaData.getImplResultSet(resultSetOrdinal,
			                                               resultSetFilter,
			                                               resultSetSort,
			                                               resultSetMetaData);
			
            String  theSQL = (implResultSet == null)
                             ? implDatabaseMetaData.getResultSetSQL(resultSetOrdinal, resultSetFilter, resultSetSort)
                             : null;

            BaseStatement                           stmt = (BaseStatement) connection.createStatement();
                
            if(implResultSet == null && theSQL == null)
                implResultSet = new  BaseImplResultSetClientSideEmpty();
                
            return stmt.executeDatabaseMetaDataQuery(theSQL,
			                                         resultSetMetaData,
                                                     resultSetOrdinal,
			                                         resultSetFilter,
			                                         resultSetSort,
			                                         implResultSet);
		}
	}

	/*
	 * This is not part of the JDBC spec, and is instead supplied by our JDBC extensions.
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax () throws SQLException { 
		// Item 159. Defaults to true when nothing is stored, like locatorsUpdateCopy, whereas the
		// other nullable flags above default to false.
		synchronized (connection)
		{	
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(159);

			if(implDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax == null)
				return true;
			else
				return implDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax.booleanValue();  
		}
	}

	/**
	 * JDBC 4.0; the BaseDatabaseMetaData40 class implements it.
	 */
	public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException {
		// Fails with code 6137 naming DatabaseMetaData.getRowIdLifetime; no connection check comes
		// first, so the same error appears on an open or closed connection.
		String[] exceptionArg = { "DatabaseMetaData.getRowIdLifetime" };
		throw exceptions.getException(6137, exceptionArg);
	}

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Delegates to BaseWrapperImpl with this object as the candidate.
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null from BaseWrapperImpl becomes an SQLException naming the requested interface's
        // canonical name, so a caller never receives null.
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return t;
    }

    /**
     * JDBC 4.1: generated keys come back only for the columns the driver reports, not always.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        // A constant, answered without a lock or connection check.
        return false;
    }

    /**
     * JDBC 4.1: pseudo columns are not described.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
            String columnNamePattern) throws SQLException {
        // Throws code 6003 with the method name before looking at the connection or any argument.
        String[] exceptionArg = { "DatabaseMetaData.getPseudoColumns" };
        throw exceptions.getException(6003, exceptionArg);
    }
}
// End BaseDatabaseMetaData
