/*
 * Builds SQLException objects for the driver from numeric reason keys looked up in a BaseMessages
 * catalog, from server error text, or from other caught exceptions. Most getException overloads
 * resolve the message and pick an SQL state, using the general "HY000" when none is given. When
 * returnVendorCode is set they reuse the reason key as the vendor code, and they can chain the new
 * exception before or after a previous one. All construction goes through the private
 * createException pair, which also marks an attached connection as lost for any "08" state. The
 * concrete class comes from the overridable createSQLException methods, so subclasses can choose
 * richer types.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilResource;

import java.io.IOException;
import java.sql.SQLException;

/**
 * SQLException factory
 */

public class BaseExceptions {
    // Used to track source changes in the associated text file
    private static final String footprint = "$Revision: #25 $";
    /**
     * SQL state used by the overloads that take no SQLState argument, and for wrapped exceptions
     * that are not treated as socket errors.
     */
    public static final String generalErrorSqlState = "HY000";
    /**
     * Passed as reasonKey when the text does not come from the catalog, as for wrapped exceptions;
     * BaseExceptions40 never matches it to a reason-specific type, so it falls through to the
     * SQL-state checks.
     */
    public static final int NO_REASON_KEY = -1;

    protected BaseMessages baseMessages;
    /**
     * When true, createException builds BaseSQLException directly and skips createSQLException, so
     * subclass overrides of createSQLException are not used.
     */
    protected boolean useUnsyncLogging;

    // Types of chaining available
    public static final int ADD_AT_BEGINNING = 0;
    /**
     * ADD_AT_END makes chainExceptions return the old exception with the new one set as its next;
     * ADD_AT_BEGINNING returns the new one with the old as its next.
     */
    public static final int ADD_AT_END = 1;

    /**
     * Set by init; when true, the overloads without an explicit vendor code pass the reason key as
     * the vendor code.
     */
    private boolean returnVendorCode = false;
    /**
     * Read only by createException, to reach the connection's implementation for lost-connection
     * handling; it stays null until setConnection is called.
     */
    private BaseConnection connection;

    // Used to detect a socket error
    private static String IOSocketErrorMessage = null;

    /**
     * Leaves baseMessages null, so init must run before any getException overload is used.
     */
    public BaseExceptions() {
    }

    public BaseExceptions(String name) throws SQLException {
        init(name);
    }

    public BaseExceptions(BaseMessages baseMessages, boolean returnVendorCode) throws SQLException {
        init(baseMessages, returnVendorCode);
    }

    /**
     * Loads the message catalog for the named driver and reads its returnVendorCode property;
     * logging starts synchronized and no connection is attached.
     */
    public void init(String name) throws SQLException {
        this.useUnsyncLogging = false;
        this.connection = null;
        baseMessages = new BaseMessages(name);
        // Must come after baseMessages is assigned, because returnVendorCode(name) may call
        // getException(UtilException), which formats through baseMessages.
        returnVendorCode = returnVendorCode(name);
    }

    public void init(BaseMessages baseMessages, boolean returnVendorCode) throws SQLException {
        this.useUnsyncLogging = false;
        this.connection = null;
        this.baseMessages = baseMessages;
        this.returnVendorCode = returnVendorCode;
    }

    public final BaseMessages getMessages() {
        return baseMessages;
    }

    public final boolean getReturnVendorCode() {
        return returnVendorCode;
    }

    /**
     * Attaching a connection turns on the lost-connection handling in createException for "08"
     * states.
     */
    public final void setConnection(BaseConnection c) {
        connection = c;
    }

    // Create a SQLException with full arguments
    public SQLException getException(SQLException previousException, int addToPreviousExceptionAt, int reasonKey,
            String[] reasonArgs, String SQLState, int vendorCode) {
        SQLException se;
        String reason;

        // Unlike the other catalog overloads, this one passes true as the third getMessage
        // argument and keeps the caller's vendorCode whatever returnVendorCode says.
        reason = baseMessages.getMessage(reasonKey, reasonArgs, true);

        se = createException(reasonKey, reason, SQLState, vendorCode);

        return chainExceptions(previousException, se, addToPreviousExceptionAt);
    }

    public SQLException getException(SQLException previousException, int addToPreviousExceptionAt, int reasonKey,
            String[] reasonArgs, String SQLState) {
        SQLException se;
        String reason;

        reason = baseMessages.getMessage(reasonKey, reasonArgs, false);

        // With returnVendorCode set, the reason key doubles as the vendor code, so a reasonKey of
        // 6003 yields getErrorCode() 6003; otherwise no vendor code is passed.
        if (returnVendorCode)
            se = createException(reasonKey, reason, SQLState, reasonKey);
        else
            se = createException(reasonKey, reason, SQLState);

        return chainExceptions(previousException, se, addToPreviousExceptionAt);
    }

    public SQLException getException(SQLException previousException, int addToPreviousExceptionAt, int reasonKey,
            String SQLState) {
        SQLException se;
        String reason;

        reason = baseMessages.getMessage(reasonKey, null, false);

        if (returnVendorCode)
            se = createException(reasonKey, reason, SQLState, reasonKey);
        else
            se = createException(reasonKey, reason, SQLState);

        return chainExceptions(previousException, se, addToPreviousExceptionAt);
    }

    public SQLException getException(SQLException previousException, int addToPreviousExceptionAt, int reasonKey,
            String[] reasonArgs) {
        SQLException se;
        String reason;

        reason = baseMessages.getMessage(reasonKey, reasonArgs, false);

        // No state is supplied, so generalErrorSqlState is used.
        if (returnVendorCode)
            se = createException(reasonKey, reason, generalErrorSqlState, reasonKey);
        else
            se = createException(reasonKey, reason, generalErrorSqlState);

        return chainExceptions(previousException, se, addToPreviousExceptionAt);
    }

    public SQLException getException(SQLException previousException, int addToPreviousExceptionAt, int reasonKey) {
        SQLException se;
        String reason;

        reason = baseMessages.getMessage(reasonKey, null, false);

        if (returnVendorCode)
            se = createException(reasonKey, reason, generalErrorSqlState, reasonKey);
        else
            se = createException(reasonKey, reason, generalErrorSqlState);

        return chainExceptions(previousException, se, addToPreviousExceptionAt);
    }

    // Create a SQLException with full arguments
    public SQLException getException(SQLException previousException, int reasonKey, String[] reasonArgs, String SQLState,
            int vendorCode) {
        // The overloads without a position argument chain at the beginning, so the new exception
        // is returned with previousException as its next.
        return getException(previousException, ADD_AT_BEGINNING, reasonKey, reasonArgs, SQLState, vendorCode);
    }

    // Get SQLException with custom SQL state
    public SQLException getException(SQLException previousException, int reasonKey, String[] reasonArgs,
            String SQLState) {
        return getException(previousException, ADD_AT_BEGINNING, reasonKey, reasonArgs, SQLState);
    }

    // Get SQLException with custom SQL state
    public SQLException getException(SQLException previousException, int reasonKey, String SQLState) {
        return getException(previousException, ADD_AT_BEGINNING, reasonKey, SQLState);
    }

    // Get SQLException with default SQL State
    public SQLException getException(SQLException previousException, int reasonKey, String[] reasonArgs) {
        return getException(previousException, ADD_AT_BEGINNING, reasonKey, reasonArgs);
    }

    // Get SQLException with default SQL State
    public SQLException getException(SQLException previousException, int reasonKey) {
        return getException(previousException, ADD_AT_BEGINNING, reasonKey);
    }

    // Create a SQLException with full arguments
    public SQLException getException(int reasonKey, String[] reasonArgs, String SQLState, int vendorCode) {
        // Same as the chaining full-argument overload, but the new exception is returned on its
        // own.
        SQLException se;
        String reason;

        reason = baseMessages.getMessage(reasonKey, reasonArgs, true);

        se = createException(reasonKey, reason, SQLState, vendorCode);

        return se;
    }

    // Create a SQLException with full arguments. Used by drivers
    // that throw exceptions from the server.
    public SQLException getServerException(String reason, String SQLState, int vendorCode, String callString) {
        SQLException se;
        // Server text is formatted together with the call string instead of being looked up by
        // key; the fixed reasonKey 6001 is what createSQLException overrides receive, and the
        // caller's vendorCode is always kept.
        String message = baseMessages.formatServerMessage(reason, callString);
        se = createException(6001, message, SQLState, vendorCode);
        return se;
    }

    // Get SQLException with custom SQL state

    public SQLException getException(int reasonKey, String[] reasonArgs, String SQLState) {
        SQLException se;
        String reason = baseMessages.getMessage(reasonKey, reasonArgs, false);

        if (returnVendorCode)
            se = createException(reasonKey, reason, SQLState, reasonKey);
        else
            se = createException(reasonKey, reason, SQLState);

        return se;
    }

    // Get a SQLException with a custom SQL state
    public SQLException getException(int reasonKey, String SQLState) {
        SQLException se;
        String reason = baseMessages.getMessage(reasonKey, null, false);

        if (returnVendorCode)
            se = createException(reasonKey, reason, SQLState, reasonKey);
        else
            se = createException(reasonKey, reason, SQLState);

        return se;
    }

    // Get a SQLException with the default SQL state.
    public SQLException getException(int reasonKey, String[] reasonArgs) {
        SQLException se;
        String reason = baseMessages.getMessage(reasonKey, reasonArgs, false);

        if (returnVendorCode)
            se = createException(reasonKey, reason, generalErrorSqlState, reasonKey);
        else
            se = createException(reasonKey, reason, generalErrorSqlState);

        return se;
    }

    // Get a SQLException with the default SQL state.
    public SQLException getException(int reasonKey) {
        SQLException se;
        String reason = baseMessages.getMessage(reasonKey, null, false);

        if (returnVendorCode)
            se = createException(reasonKey, reason, generalErrorSqlState, reasonKey);
        else
            se = createException(reasonKey, reason, generalErrorSqlState);

        return se;
    }

    /**
     * Maps a caught exception to a state by checking, in order: specific UtilException reasons,
     * then the socket flag, then a general fallback; the first match wins. Reason 1029 returns
     * early with a BaseSQLException built from a fixed string, so it skips createException and
     * never marks the connection lost.
     */
    public SQLException getException(Exception e) {
        SQLException se;
        boolean utilException = false;
        int utilExceptionReason = -1;
        boolean wasSocketGenerated = false;

        if (e instanceof UtilException) {
            utilException = true;
            utilExceptionReason = ((UtilException) e).getReason();
            wasSocketGenerated = ((UtilException) e).wasSocketGenerated();
        }

        // Check for a socket error message
        if (e instanceof IOException) {
            // The reference socket message is built once, from a UtilException with reason 1046,
            // and cached in the static field for every instance.
            if (IOSocketErrorMessage == null)
                IOSocketErrorMessage = ((new UtilException(1046, "")).getMessage());
            String message = e.getMessage();
            // An IOException whose message equals that text counts as socket-generated; a null
            // message leaves the flag unchanged.
            if (message != null)
                wasSocketGenerated = message.equals(IOSocketErrorMessage);
        }

        // Reason 1018 goes through getException(Exception, String) with "08S01", which still gives
        // "08S01" if the exception is also socket-generated.
        if (utilExceptionReason == 1018)
            se = getException(e, "08S01");
        else if (utilExceptionReason == 1069) {
            // Reason 1069 drops the original message: it returns a new catalog exception with
            // state 08S01 whose next exception carries state HYT00.
            SQLException nestedException = getException(6192, "HYT00");
            se = getException(6191, "08S01");
            se.setNextException(nestedException);
        } else if (utilExceptionReason == 1001)
            se = getException(e, "08006");
        else if (utilExceptionReason == 1029)
            return new BaseSQLException("SOCKETTIMEOUT"); // Socket timeout
        else if (wasSocketGenerated) // Communication error
            se = getException(e, "08S01");
        else if (utilException && returnVendorCode)
            se = createException(NO_REASON_KEY,
                    baseMessages.formatMessage(e.getMessage(), null, false),
                    generalErrorSqlState,
                    ((UtilException) e).getReason());
        else
            se = createException(NO_REASON_KEY,
                    baseMessages.formatMessage(e.getMessage(), null, false),
                    generalErrorSqlState);
        return se;
    }

    /**
     * Like getException(Exception) but uses the caller's state for the non-socket cases;
     * socket-generated UtilExceptions still become 08S01, and the IOException message comparison
     * is not done here.
     */
    public SQLException getException(Exception e, String SQLState) {
        SQLException se;
        boolean utilException = false;
        int utilExceptionReason = -1;
        boolean wasSocketGenerated = false;

        if (e instanceof UtilException) {
            utilException = true;
            utilExceptionReason = ((UtilException) e).getReason();
            wasSocketGenerated = ((UtilException) e).wasSocketGenerated();
        }

        if (utilExceptionReason == 1029)
            return new BaseSQLException("SOCKETTIMEOUT"); // Socket timeout

        if (wasSocketGenerated) // Communication error
            se = createException(NO_REASON_KEY,
                    baseMessages.formatMessage(e.getMessage(), null, false),
                    "08S01");
        else if (utilException && returnVendorCode)
            se = createException(NO_REASON_KEY,
                    baseMessages.formatMessage(e.getMessage(), null, false),
                    SQLState,
                    ((UtilException) e).getReason());
        else
            se = createException(NO_REASON_KEY,
                    baseMessages.formatMessage(e.getMessage(), null, false),
                    SQLState);

        return se;
    }

    /**
     * Uses the given state and vendor code unconditionally, ignoring returnVendorCode and the
     * socket flag; only reason 1029 is special-cased.
     */
    public SQLException getException(Exception e, String SQLState, int vendorCode) {
        SQLException se;
        boolean utilException = false;
        int utilExceptionReason = -1;

        if (e instanceof UtilException) {
            utilException = true;
            utilExceptionReason = ((UtilException) e).getReason();
        }

        if (utilExceptionReason == 1029)
            return new BaseSQLException("SOCKETTIMEOUT"); // Socket timeout

        se = createException(NO_REASON_KEY,
                baseMessages.formatMessage(e.getMessage(), null, false),
                SQLState,
                vendorCode);

        return se;
    }

    /**
     * Affects only exceptions created afterwards.
     */
    public void setUnsyncLogExceptions(boolean useUnsyncLogging) {
        this.useUnsyncLogging = useUnsyncLogging;
    }

    public boolean getUnsyncLogExceptions() {
        return useUnsyncLogging;
    }

    // Chain two SQLExceptions, in the order specified.
    // Returns either newSe or oldSe, depending on addNewToOldAt.

    private SQLException chainExceptions(SQLException oldSe, SQLException newSe, int addNewToOldAt) {
        // With no previous exception the new one is returned unchained, whatever addNewToOldAt is.
        SQLException returnedSe = newSe;

        if (oldSe != null) {
            if (addNewToOldAt == ADD_AT_BEGINNING) {
                // Chain the exceptions as newEx->oldEx
                newSe.setNextException(oldSe);
                returnedSe = newSe;
            } else {
                // Any value other than ADD_AT_BEGINNING is handled as ADD_AT_END after the
                // assertion, so the old exception stays at the head of the chain.
                UtilDebug.ElleFen_assert("Bad chain value specified", (addNewToOldAt == ADD_AT_END) ? true : false);
                oldSe.setNextException(newSe);
                returnedSe = oldSe;
            }
        }

        return returnedSe;
    }

    // Shortcut to the appropriate SQLException constructor based on support
    // for logging.

    private SQLException createException(int reasonKey, String reason, String SQLState, int vendorCode) {
        // A connection-class SQL state ("08") marks the connection as lost.

        if (connection != null)
            if (SQLState.startsWith("08")) {
                // Status 1 is what this code assigns on an "08" state; closeIt records whether the
                // status was different before, so close runs only on the first change and repeated
                // "08" errors do not close the connection again.
                BaseImplConnection implConnection = connection.implConnection;
                if (implConnection != null) {
                    boolean closeIt = implConnection.connectionStatus != 1;
                    implConnection.setConnectionStatus(1);

                    // Close the connection when its status has just
                    // changed to lost, to give it a chance to clean up.
                    if (closeIt) {
                        try {
                            implConnection.close();
                        } catch (Exception e) {
                            // Assume that implConnection has been successfully closed.
                        }
                    }
                }
            }

        if (useUnsyncLogging)
            return new BaseSQLException(reason, SQLState, vendorCode);
        else
            return createSQLException(reasonKey, reason, SQLState, vendorCode);
    }

    /**
     * Mirrors the four-argument createException except that no vendor code is passed; the
     * lost-connection handling must be kept the same in both.
     */
    private SQLException createException(int reasonKey, String reason, String SQLState) {
        // A connection-class SQL state ("08") marks the connection as lost.

        if (connection != null)
            if (SQLState.startsWith("08")) {
                BaseImplConnection implConnection = connection.implConnection;
                if (implConnection != null) {
                    boolean closeIt = implConnection.connectionStatus != 1;
                    implConnection.setConnectionStatus(1);

                    // Close the connection when its status has just
                    // changed to lost, to give it a chance to clean up.
                    if (closeIt) {
                        try {
                            implConnection.close();
                        } catch (Exception e) {
                            // Assume that implConnection has been successfully closed.
                        }
                    }
                }
            }

        if (useUnsyncLogging)
            return new BaseSQLException(reason, SQLState);
        else
            return createSQLException(reasonKey, reason, SQLState);
    }

    /**
     * Overridable hook that picks the final exception type; the base version ignores reasonKey.
     */
    public SQLException createSQLException(int reasonKey, String reason, String SQLState) {
        return new SQLException(reason, SQLState);
    }

    public SQLException createSQLException(int reasonKey, String reason, String SQLState, int vendorCode) {
        return new SQLException(reason, SQLState, vendorCode);
    }

    /**
     * Reads the returnVendorCode property, which defaults to false, and accepts "true" in any
     * case. A missing driver class gives false, while a resource failure is rethrown as a
     * SQLException formatted through baseMessages.
     */
    private boolean returnVendorCode(String name) throws SQLException {
        String lcName = name.toLowerCase();
        boolean b = false;
        try {
            // The driver class is looked up as com.ellefen.jdbc.<lowercased name>.<name>Driver, with
            // <lowercased name>.properties beside it. For name "Foo" that is
            // com.ellefen.jdbc.foo.FooDriver and foo.properties.
            String sReturnVendorCode = (new UtilResource(Class.forName("com.ellefen.jdbc." + lcName + "." + name + "Driver"), lcName + ".properties"))
                    .getAsProperties().getProperty("returnVendorCode", "false");
            b = !sReturnVendorCode.equalsIgnoreCase("true") ? false : true;
        } catch (UtilException ue) {
            throw getException(ue);
        } catch (ClassNotFoundException cnf) {
            b = false;
        }
        return b;
    }

} // end class BaseExceptions
