package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbcspyoursql.SpyClassUtility;
import com.ellefen.jdbcspyoursql.SpyLoggerForDriver;
import com.ellefen.oursqlutil.UtilDebug;
import com.ellefen.oursqlutil.UtilDummyPrintWriter;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A superclass for the drivers. <code>BaseDriver</code> implements
 * <code>java.sql.Driver</code>. This class is never used directly by a JDBC
 * program.
 */

public abstract class BaseDriver implements Driver {

    /** The version of this file. */
    private static String footprint = "$Revision: #23 $";
    /**
     * Created once, on the first connect, by setupExceptionHandling; every connect then gets its
     * own generator built from it.
     */
    public BaseExceptions m_exceptions;

    /**
     * Dump static driver info at the console.
     */
    protected static void dumpDriverInfo(BaseDriver driver) {

        // Failures are printed to standard error and never thrown.
        try {
            String driverName = BaseClassUtility.getRootName(driver);
            BaseMessages messages = new BaseMessages(driverName);
            String[] versionArgs = new String[1];

            BaseConnection connection = BaseClassUtility
                    .getConnection(driverName);
            versionArgs[0] = BaseClassUtility.classCreator
                    .createDatabaseMetaData(connection, null).getDriverVersion();
            System.out.println(messages.getMessage(6016, versionArgs, false));
            System.out.flush();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * <code>registerDriver</code> registers the driver with the
     * <code>DriverManager</code>.
     * 
     * @see java.sql.Driver
     */
    protected static void registerDriver(BaseDriver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (Exception e) {
            // Registration failures are ignored.
        }
    }

    /**
     * Determines if this baseDriver can connect to a given URL.
     * The <i>url</i> is passed to the driver's <code>BaseURLParser</code>.
     * 
     * @param url
     *            The URL of the database
     * @return true If this baseDriver understands the given URL; false
     *         otherwise
     * @exception SQLException
     *                If an SQL Error occurs
     * @see java.sql.Driver#acceptsURL
     */
    public final boolean acceptsURL(String url) throws SQLException {
        String driverRootName = BaseClassUtility.getRootName(this);
        BaseURLParser parser = BaseClassUtility.getURLParser(driverRootName);

        // Passing null properties only checks whether the URL parses; nothing is stored.
        return parser.parse(driverRootName, url, null);
    }

    /**
     * Attempts to make a database connection to the given URL. A null value is
     * returned if this baseDriver does not understand the URL. Otherwise a new
     * <code>BaseConnection</code> is created and opened with the properties
     * from the URL and <i>info</i>. See
     * <code>BaseConnection</code>.<code>open</code> for more information.
     * 
     * @param url
     *            The URL of the database to which to connect
     * @param info
     *            A list of arbitrary string tag/value pairs as connection
     *            arguments; normally at least a "user" and "password" property
     *            should be included
     * @return A Connection to the requested URL
     * @exception SQLException
     *                If a database access error occurs
     * @see java.sql.Driver#connect
     */
    public final Connection connect(String url, Properties info)
            throws SQLException {
        String driverName = BaseClassUtility.getRootName(this);
        BaseConnection connection = BaseClassUtility.getConnection(driverName);

        BaseConnectionProperties connectionProps = new BaseConnectionProperties(
                connection.useStrongEncryptionForUidPwdProperty);
        BaseExceptions exceptions = setupExceptionHandling();

        // Added before the URL is parsed, so it is in the property set whatever the URL holds.
        connectionProps.put("loginTimeout",
                String.valueOf(DriverManager.getLoginTimeout()));

        BaseURLParser parser = BaseClassUtility.getURLParser(driverName);

        /*
         * Always look for spy attributes. Set them up after all properties are
         * validated so that we don't log invalid property data.
         */
        boolean parseSuccessful = parser.parse(driverName, url,
                connectionProps);
        String spyAttributes = null;
        if (parseSuccessful) {
            // Grab the spyAttributes from the URL
            String spyAttributesInURL = connectionProps.get("SpyAttributes");
            // Grab the spyAttributes from the properties
            String spyAttributesInProperties = null;

            if (info != null) {
                Enumeration propNames = info.propertyNames();
                while (propNames.hasMoreElements()) {
                    String orgPropName = (String) propNames.nextElement();
                    // Names are matched trimmed and case-insensitively; if several match, the last
                    // one in enumeration order wins.
                    if (orgPropName.trim().equalsIgnoreCase("SPYATTRIBUTES")) {
                        spyAttributesInProperties = info.getProperty(orgPropName);
                    }
                }
            }

            // A value from the properties wins over one from the URL. The URL copy is removed from
            // connectionProps here, and the chosen value is put back under SPYATTRIBUTES after the
            // connection opens.
            if (spyAttributesInURL == null) {
                spyAttributes = spyAttributesInProperties;
            } else {
                // make sure that spyAttributesInURL is removed
                connectionProps.remove("SpyAttributes");
                if (spyAttributesInProperties != null) {
                    spyAttributes = spyAttributesInProperties;
                } else {
                    spyAttributes = spyAttributesInURL;
                }
            }

            if (info != null) {
                // User properties are added after the URL values have been parsed in.
                connectionProps.putUserSpecifed(info);
            }

            // Let subclasses adjust the spy attributes.
            spyAttributes = initializeLogging(spyAttributes, connectionProps);

            connection.implConnection.modifyUserSpecifiedConnectProperties(
                    connectionProps, connection, exceptions);

            BaseDriverPropertyInfos defaultPropValues = connection
                    .getPropertyInfo();

            // Merge default connection properties into properties that
            // BaseDriver (this driver) expects to be there.
            connectionProps.mergeDefaultProperties(defaultPropValues);

            // Validate the properties, which can throw.
            try {
                connectionProps.validate(defaultPropValues, exceptions);

                // Set up debugging info
                UtilDebug debug = setupDebugging(connectionProps);

                // Next, do the open.
                connection.open(connectionProps, exceptions, debug);
            } catch (SQLException se) {
                // Drop the connection and re-throw.
                connection = null;
                throw se;
            }
        } else {
            /*
             * The URL could not be parsed into the properties; if it still
             * parses on its own, report an error.
             */
            if (parser.parse(driverName, url, null)) {
                // The URL is meant for this driver but its properties could not be parsed, so this
                // is an error rather than a null return.
                throw exceptions.getException(6030);
            } else {
                // Not a URL for this driver, so return null.
                connection = null;
            }
        }

        // Not reached when the URL belongs to another driver, because spyAttributes stays null in
        // that case.
        if (spyAttributes != null) {
            try {
                connectionProps.put("SPYATTRIBUTES", spyAttributes);
                // One leading '(' and one trailing ')' are stripped: "(a=b)" becomes "a=b". An
                // empty string throws here and falls back to the plain connection.
                if (spyAttributes.charAt(0) == '(')
                    spyAttributes = spyAttributes.substring(1);
                if (spyAttributes.charAt(spyAttributes.length() - 1) == ')')
                    spyAttributes = spyAttributes.substring(0,
                            spyAttributes.length() - 1);

                SpyLoggerForDriver logger = new SpyLoggerForDriver();
                logger.setOptions(BaseConnection.makeSpyProperties(spyAttributes));
                // If logging setup fails, the connection opened above is returned without logging.
                return SpyClassUtility.createSpyConnection(connection, logger);
            } catch (Exception e) {
                // Fall back to the unlogged connection.
            }
        }

        return connection;
    }

    /**
     * <code>getMajorVersion</code> calls
     * <code>getVersionInternal(<i>"driverMajorVersion"</i>)</code> from
     * the <code>BaseDatabaseMetaData</code> class to determine the driver's
     * major version number, which is then returned as an integer.
     * 
     * @return The major version of this baseDriver
     * @see java.sql.Driver#getMajorVersion
     */
    public final int getMajorVersion() {
        return BaseDatabaseMetaData.getVersionInternal("driverMajorVersion",
                this);
    }

    /**
     * <code>getMinorVersion</code> calls
     * <code>getVersionInternal(<i>"driverMinorVersion"</i>)</code> from
     * the <code>BaseDatabaseMetaData</code> class to determine the driver's
     * minor version number, which is then returned as an integer.
     * 
     * @return The minor version of this driver
     * @see java.sql.Driver#getMinorVersion
     */
    public final int getMinorVersion() {
        return BaseDatabaseMetaData.getVersionInternal("driverMinorVersion",
                this);
    }

    /**
     * Gets information about the possible properties for this baseDriver. If
     * the <i>url</i> can be parsed, a connection object is created and the
     * result of its <code>getPropertyInfo()</code> method is returned;
     * otherwise null is returned.
     * 
     * @param url
     *            The URL of the database
     * @param info
     *            A proposed list of tag/value pairs that will be sent to on the
     *            connect open
     * @return An array of DriverPropertyInfo objects describing possible
     *         properties
     * @exception SQLException
     *                If an error occurs
     * @see java.sql.Driver#getPropertyInfo
     */
    public final DriverPropertyInfo[] getPropertyInfo(String url,
            java.util.Properties info) throws SQLException {
        DriverPropertyInfo[] propInfosReturned = null;

        // Parse the url generically
        String driverName = BaseClassUtility.getRootName(this);
        BaseURLParser parser = BaseClassUtility.getURLParser(driverName);

        // Returns null when the URL does not parse for this driver.
        if (parser.parse(driverName, url, null)) {
            // Parsable URL, so get a connection object.
            BaseConnection connection = BaseClassUtility
                    .getConnection(this);

            // Returns properties from the connection
            BaseDriverPropertyInfos propInfoContainer = connection
                    .getPropertyInfo();

            propInfosReturned = propInfoContainer.get();
        }

        return propInfosReturned;
    }

    /**
     * <code>jdbcCompliant</code> always returns true, since
     * <code>baseDriver</code> complies with this standard.
     * 
     * @return true This driver is JDBC-compliant
     * @see java.sql.Driver#jdbcCompliant
     */
    public final boolean jdbcCompliant() {
        return true;
    }

    /**
     * Synchronized so that concurrent connects create the shared generator only once.
     */
    private synchronized BaseExceptions setupExceptionHandling()
            throws SQLException {

        // Create a base Exception Generator if one hasn't been created yet.
        if (this.m_exceptions == null) {
            try {
                m_exceptions = BaseClassUtility.classCreator
                        .createExceptionsGenerator(BaseClassUtility
                                .getRootName(this));
            } catch (SQLException se) {
                throw se;
            }
        }

        // Return a new exceptionsGenerator for every open call.
        BaseExceptions exceptions = null;
        try {
            exceptions = BaseClassUtility.classCreator
                    .createExceptionsGenerator(m_exceptions.getMessages(),
                            m_exceptions.getReturnVendorCode());
        } catch (SQLException se) {
            throw se;
        }

        return exceptions;
    }

    public static UtilDebug setupDebugging(
            BaseConnectionProperties connectionProps) {

        // Set up debug printwriters
        UtilDebug debug = new UtilDebug();

        try {
            // Handle debugging through properties
            String debugPrintWriter = connectionProps
                    .get("debug_to_standard_out");
            if ((debugPrintWriter != null)
                    && (debugPrintWriter.equalsIgnoreCase("true"))) {
            }
            debug.setPrintWriter(new UtilDummyPrintWriter());
        } catch (Exception e) {
            // Just leave the debug object without PrintWriters set.
            // We will not do any .println debugging in such cases.
        }
        return debug;
    }

    /**
     * Override and add any spy attributes that are specific to a subclass of
     * BaseDriver.
     * 
     * @param spyAttributes
     *            The spy attributes specified by any means (URL, Properties,
     *            etc)
     * @param connectionProps
     *            The connection props passed by user
     * @return The spy attributes to use
     */
    protected String initializeLogging(String spyAttributes,
            BaseConnectionProperties connectionProps) {
        return spyAttributes;
    }
}
