package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

public class BaseResultSet implements ResultSet {

    /**
     * This field is a constant string and is not read anywhere in this class.
     */
    private static String footprint = "$Revision: #64 $";

    /**
     * The reference to the Warnings object for this result set.
     */
    BaseWarnings warnings;

    /**
     * The reference to the Exceptions object for this result set.
     */
    protected BaseExceptions exceptions;


    /**
     * The reference to the BaseStatement that created the result set.
     */
    BaseStatement statement;
    BaseConnection connection;

    /**
     * Indicate if the result set is from a database meta data call
     */
    boolean databaseMetaDataResultSet = false;
    private int resultSetType;
    private int resultSetConcurrency;

    /**
     * This is updated by every getter and by the stream getters, and read by wasNull().
     */
    protected boolean lastGetWasNull;

    BaseColumns columns;
    /**
     * This holds the column count cached at init. Getters reject ordinals outside 1 to this value.
     */
    protected int lastColumnOrdinal;

    private int rowsFetchSize;

    /**
     * 1002 equals ResultSet.FETCH_UNKNOWN. Both init methods overwrite it.
     */
    private int fetchDirection = 1002;


    /**
     * The reference to the BaseImplResultSet created in process of query execution
     */
    BaseImplResultSet implResultSet;

    /**
     * Flag indicating whether the cursor is positioned on the insert row.
     */
    private boolean onInsertRow;

    /**
     * This holds the highest column ordinal read on the current row, for in-order checks. It is
     * reset to 0 by each fetch, and -1 only before the first fetch.
     */
    int lastColumnAccessed = -1;

    /** the streams and readers handed out to the application, closed on the next fetch */
    protected UtilVectorUnsynced streamsReturned;

    /** maximum field size returned by the getters */
    protected int maxFieldSize = Integer.MAX_VALUE;

    /**
     * This is set to the connection in both init methods. A result set built with the no-argument
     * constructor has no lock until init runs.
     */
    protected Object synchronizer;

    /**
     * Set for FORWARD_ONLY/READ_ONLY result sets. For these, next() only turns
     * cursor position validation back on once the cursor has run past the last row.
     */
    private boolean forwardReadOnly_Opt = false;

    /**
     * True when the columns of a row may only be read in order.
     */
    protected boolean inOrderFieldAccessOnly;

    /**
     * True as long as inOrderFieldAccessOnly has not yet been fetched from
     * the implResultSet.
     */
    protected boolean inOrderFieldAccessOnlyIsNotSet = true;

    /**
     * Whether the getters validate the cursor position before reading a column.
     */
    protected boolean validateCursorPosition = true;

    /**
     * Set when isBeforeFirst() had to fetch the first row of a forward-only
     * result set ahead of the next call to next().
     */
    private boolean firstRowPrefetchedFromForwardOnlyImplResultSet;

    // ---------------------- Constructor Methods ----------------------------

    public BaseResultSet() {
    }

    public BaseResultSet(BaseStatement statement, BaseColumns columns, BaseImplResultSet implResultSet) throws SQLException {
        init(statement, columns, implResultSet);
    }

    public BaseResultSet(BaseConnection conn, BaseColumns columns, BaseImplResultSet implResultSet) throws SQLException {
        init(conn, columns, implResultSet);
    }

    /**
     * Initialization Method for JDBC Statements creating this result set
     * object
     *
     * @param statement   the BaseStatement handle this ResultSet resulted from.
     * @param columns     the BaseColumns metadata object to get column info from
     * @param implResultSet    the BaseImplResultSet this ResultSet is wrapping
     * @throws java.sql.SQLException if the implResultSet fails to initialize
     */

    void init(BaseStatement statement,
              BaseColumns columns,
              BaseImplResultSet implResultSet) throws SQLException {

        /*
         * Keep a reference to the exceptions object of the creating statement, so
         * that all ResultSet exceptions are reported through it.
         */
        this.exceptions = statement.exceptions;

        // save a handle to the creating statement..
        this.statement = statement;

        // saving a handle to the column metadata in this result set instance.
        this.columns = columns;

        // Cache the number of columns for this result set to speed up the ordinal checks.
        lastColumnOrdinal = columns.count(1);

        // saving a handle to warnings object in this result set. If there is a warning
        // object in the implResultSet, we share it; otherwise we create one and hand it down.
        if (implResultSet.warnings == null) {
            this.warnings = new BaseWarnings(exceptions.getMessages());
            implResultSet.setWarnings(this.warnings);
        } else {
            this.warnings = implResultSet.warnings;
        }

        // Finally, save the implResultSet object.
        this.implResultSet = implResultSet;

        //---- Part 2: Determine RSet Options from Statement Options ----

        //  setMaxRows/getMaxRows not allowed on ResultSets
        if (statement.maxRows > 0)
            implResultSet.setMaxCursorPosition(statement.maxRows);

        // setFetchSize/getFetchSize is allowed on ResultSets.
        this.rowsFetchSize = statement.getFetchSize();

        // ResultSet.type and ResultSet.concurrency are taken from the implResultSet
        this.resultSetType = implResultSet.getScrollType();
        this.resultSetConcurrency = implResultSet.getConcurrency();
        // FORWARD_ONLY/READ_ONLY result sets get a streamlined cursor validation.
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY &&
            resultSetConcurrency == ResultSet.CONCUR_READ_ONLY)
            forwardReadOnly_Opt = true;

        // The fetch direction is inherited from the Statement.
        fetchDirection = statement.getFetchDirection();

        // our internal handle on the connection object
        connection = statement.connection;

        // Let the implResultSet finish its setup.
        implResultSet.postSetupInitialize();

        // Synchronize on the connection.
        this.synchronizer = connection;

        // A new result set starts with no prefetched row.
        this.firstRowPrefetchedFromForwardOnlyImplResultSet = false;
    }

    /**
     * Initialization Method for JDBC Connection-based metadata request creating this
     * result set object
     *
     * @param conn      the BaseConnection this ResultSet resulted from.
     * @param columns   the BaseColumns metadata object to get column info from
     * @param implResultSet  the BaseImplResultSet this ResultSet is wrapping
     * @throws java.sql.SQLException if the implResultSet fails to initialize
     */

    void init(BaseConnection conn,
              BaseColumns columns,
              BaseImplResultSet implResultSet) throws SQLException {

        // Keep a reference to the exceptions object of the connection, so
        // that all ResultSet exceptions are reported through it.
        this.exceptions = conn.exceptions;

        // save a handle to the creating statement. it is always null in this case
        this.statement = null;

        // saving a handle to the column metadata in this result set instance.
        this.columns = columns;

        // Cache the number of columns for this result set to speed up the ordinal checks.
        this.lastColumnOrdinal = columns.count(1);

        // saving a handle to warnings object in this result set. If there is a warning
        // object in the implResultSet, we share it; otherwise we create one and hand it down.
        if (implResultSet.warnings == null) {
            this.warnings = new BaseWarnings(exceptions.getMessages());
            implResultSet.setWarnings(this.warnings);
        } else {
            this.warnings = implResultSet.warnings;
        }

        // Finally, save the implResultSet object.
        this.implResultSet = implResultSet;

        // setFetchSize/getFetchSize is allowed on ResultSets.
        this.rowsFetchSize = 0;

        // ResultSet.type and ResultSet.concurrency are taken from the implResultSet
        this.resultSetType = implResultSet.getScrollType();
        this.resultSetConcurrency = implResultSet.getConcurrency();

        // FORWARD_ONLY/READ_ONLY result sets get a streamlined cursor validation.
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY &&
            resultSetConcurrency == ResultSet.CONCUR_READ_ONLY)
            forwardReadOnly_Opt = true;

        // No statement to inherit the fetch direction from.
        this.fetchDirection = 1002;

        // our internal handle on the connection object
        this.connection = conn;

        // Let the implResultSet finish its setup.
        implResultSet.postSetupInitialize();

        // Synchronize on the connection.
        this.synchronizer = connection;

        this.firstRowPrefetchedFromForwardOnlyImplResultSet = false;
    }

    // ---------------------- Public methods ---------------------------------

    public boolean isClosed() throws SQLException {
        synchronized (synchronizer) {
            // The result set counts as closed when it was closed itself, when the connection has
            // no implementation, or when the connection reports status 1.
            return implResultSet == null || connection.implConnection == null ||
                   connection.implConnection.connectionStatus == 1;
        }
    }

    /**
     * Package protected.
     */
    void validateScrollable(String methodName) throws SQLException {
        if (resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
            String[] exceptionArg = new String[1];
            exceptionArg[0] = methodName;
            throw connection.exceptions.getException(6003, exceptionArg);
        }
    }

    /**
     * An ordinal of -1 checks only that the result set is updatable, and is used for whole-row
     * operations. Any other ordinal also requires that column to be writable.
     */
    void validateUpdateable(int ordinal) throws SQLException {
        if (resultSetConcurrency != ResultSet.CONCUR_UPDATABLE)
            throw connection.exceptions.getException(6054);
        else if (ordinal != -1 && !columns.get(ordinal).isWritable)
            throw connection.exceptions.getException(6055);
    }

    /**
     * Closes any streams handed out, closes the underlying implResultSet
     * and notifies the creating statement.
     */
    public void close() throws SQLException {
        synchronized (synchronizer) {
            if (streamsReturned != null)
                closeStreams(false);

            // The underlying close is skipped when the connection is already gone or reports
            // status 1. The statement is still notified below either way.
            if (implResultSet != null && connection.implConnection != null &&
                connection.implConnection.connectionStatus != 1) {
                try {
                    implResultSet.close();
                } catch (SQLException se) {
                    // A failed close may call for a failover; otherwise rethrow.
                    if (statement == null || !connection.doFailoverConnectAnyTime(se)) {
                        throw se;
                    }
                    connection.recoverAfterFailover(statement);
                }
                // Setting this to null marks the result set closed. Every closed-state check tests
                // this field first.
                implResultSet = null;
            }

            if (statement != null) {
                // The statement is told on every close, including repeated ones and ones where the
                // underlying result set was already gone.
                statement.resultSetClosed(this);
                // If the statement has been failed over then clear out the
                // list of rows fetched before the failover.
                if (statement.implStatement != null && statement.implStatement.rowsFetchedPreFailoverList != null) {
                    statement.implStatement.rowsFetchedPreFailoverList.clear();
                }
            }
        }

    }

    /**
     * This closes every stream and reader handed out for the current row. When
     * onlyIfColumnAccessIssue is true, they are closed only if columns must be read in order,
     * because reading another column could then invalidate an earlier stream. Exceptions from
     * closing a stream are ignored, so a broken stream never blocks a fetch or getter.
     */
    protected void closeStreams(boolean onlyIfColumnAccessIssue) {
        if (streamsReturned == null) return;
        // The column access mode is asked of implResultSet only once, lazily, and cached for the
        // life of the result set.
        if (inOrderFieldAccessOnlyIsNotSet) {
            inOrderFieldAccessOnlyIsNotSet = false;
            inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
        }
        // When columns can be read in any order, streams stay open across column reads and are
        // closed only on the next fetch or on close.
        if (onlyIfColumnAccessIssue && !inOrderFieldAccessOnly) return;
        int streamCount = streamsReturned.size();
        for (int streamIndex = 0; streamIndex < streamCount; streamIndex++) {
            Object stream = streamsReturned.elementAt(streamIndex);
            try {
                if (stream instanceof InputStream)
                    ((InputStream) stream).close();
                else
                    ((Reader) stream).close();
            } catch (IOException ioe) {
            }
        }
        // The list is dropped rather than emptied. Getters test it for null to skip the close step
        // cheaply.
        streamsReturned = null;
    }

    /**
     * Every cursor movement goes through this method first. It fails on a closed result set, drops
     * warnings from the previous row, closes the streams of the previous row, and resets the
     * in-order column tracking.
     */
    private void commonFetchInitialize() throws SQLException {
        //        Calling any type of fetch method requires that we make sure the underlying
        //        Connection and Statement objects are not null and that we clear the warnings collection

        if (implResultSet == null || connection.implConnection == null ||
            connection.implConnection.connectionStatus == 1) {
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
            throw exceptions.getException(6009);
        }
        warnings.clear();
        if (streamsReturned != null) closeStreams(false);
        // Resetting to 0 means any column 1 or higher counts as a forward read on the new row, so
        // in-order access starts fresh.
        lastColumnAccessed = 0;
    }

    /**
     * This discards staged column updates before the cursor moves. It also leaves the insert row
     * so the next position refers to a real row. It does nothing for read-only result sets.
     */
    public void cancelPendingUpdates() throws SQLException {
        if (resultSetConcurrency == ResultSet.CONCUR_UPDATABLE) {
            implResultSet.cancelUpdates();
            if (onInsertRow)
                moveToCurrentRow();
        }
    }

    public boolean wasNull() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            }
            return lastGetWasNull;
        }
    }

    /**
     * Internal Method. This validates that the scrollcursor is on a valid row. If not, a
     * SQLException is thrown.
     * Package protected.
     */
    void validateCursorPosition() throws SQLException {
        // On the insert row there is no current row to validate, so all position checks are
        // skipped.
        if (!onInsertRow) {
            // While a row is only prefetched by isBeforeFirst(), the application is logically
            // still before the first row, so reading a column must fail even though the cursor is
            // on a valid row.
            if (!implResultSet.isCursorPositionValid() ||
                firstRowPrefetchedFromForwardOnlyImplResultSet)
                throw exceptions.getException(6004, "24000");
            else if (implResultSet.onDeletedRow())
                throw exceptions.getException(6089, "24000");
        }
    }

    /**
     * Internal Method. This validates that the scrollcursor is on a valid row. If not, a
     * SQLException is thrown.
     * Package protected.
     */
    void validateCursorPositionForUpdate() throws SQLException {
        if (!onInsertRow) {
            if (!implResultSet.isCursorPositionValid())
                throw exceptions.getException(6004, "24000");
            else if (implResultSet.onDeletedRow())
                throw exceptions.getException(6089, "24000");
        }
    }

    /**
     * Internal Method. This validates that the scrollcursor is not on an insert row. If
     * it is, a SQLException is thrown.
     * Package protected.
     */
    void validateInsertRow() throws SQLException {
        if (onInsertRow)
            throw exceptions.getException(6058);
    }

    /**
     * Internal Method - Called by the public version of the getXXX(String columnName); version of a method.
     * Package protected.
     */
    int getColumnOrdinal(String name) throws SQLException {
        int columnOrdinal = columns.getOrdinal(name);
        // An ordinal of 0 means the name was not found, since valid ordinals start at 1.
        if (columnOrdinal == 0)
            // "The column with name %1 was not found in this ResultSet."
        {
            String[] args = {name};
            throw exceptions.getException(6005, args,
                                          "42S22");
        }
        return columnOrdinal;
    }

    /**
     * Helper that reports a column index outside the range of this result set.
     */
    protected void throwBadOrdinal(int columnIndex) throws SQLException {
        // The ordinal is passed as text in the message arguments. Example: index 0 produces the
        // argument "0".
        Integer i = new Integer(columnIndex);
        String[] arg = new String[1];
        arg[0] = i.toString();
        throw exceptions.getException(6006, arg, "42S22");
    }

    /**
     * Helper that reports an attempt to re-read a column when the columns of
     * this result set may only be read in order.
     */
    protected void throwBadOrdinalReRead(int columnIndex) throws SQLException {
        // The HY010 state marks a function-sequence error, since the column exists but was read
        // out of order.
        Integer i = new Integer(columnIndex);
        String[] arg = new String[1];
        arg[0] = i.toString();
        throw exceptions.getException(6007, arg, "HY010");
    }

    /**
     * The Default getString implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public String getString(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            // When columns may only be read in order, reading a column at or before the last one
            // read fails, including reading the same column twice. Example: after column 3 is
            // read, reading column 3 or 2 throws and reading column 4 is allowed.
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            // This is recorded before the cursor check and the data fetch. A getter that then
            // throws still counts the column as read.
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            // Streams from earlier columns are closed before the data is fetched, when in-order
            // access requires it. Otherwise the fetch could move the source under them.
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 10);
            // This must be set on every successful getter, so that wasNull() reports on the most
            // recent column read.
            lastGetWasNull = field.isNull();
            return field.getString(maxFieldSize, exceptions);
        }
    }

    /**
     * The Default getString implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public String getString(String columnName) throws SQLException {
        // A name lookup failure throws before the getter runs, so in-order tracking is not
        // touched.
        return getString(getColumnOrdinal(columnName));
    }

    /**
     * The Default getBoolean implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 9);
            lastGetWasNull = field.isNull();
            return field.getBoolean(exceptions);
        }
    }

    /**
     * The Default getBoolean implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean getBoolean(String columnName) throws SQLException {
        return getBoolean(getColumnOrdinal(columnName));
    }

    /**
     * The Default getByte implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public byte getByte(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 1);
            lastGetWasNull = field.isNull();
            return field.getByte(exceptions);
        }
    }

    /**
     * The Default getByte implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public byte getByte(String columnName) throws SQLException {
        return getByte(getColumnOrdinal(columnName));
    }

    /**
     * The Default getShort implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public short getShort(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 3);
            lastGetWasNull = field.isNull();
            return field.getShort(exceptions);
        }
    }

    /**
     * The Default getShort implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public short getShort(String columnName) throws SQLException {
        return getShort(getColumnOrdinal(columnName));
    }

    /**
     * The Default getInt implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getInt(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 4);
            lastGetWasNull = field.isNull();
            return field.getInteger(exceptions);
        }
    }

    /**
     * The Default getInt implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getInt(String columnName) throws SQLException {
        return getInt(getColumnOrdinal(columnName));
    }

    /**
     * The Default getLong implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public long getLong(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 5);
            lastGetWasNull = field.isNull();
            return field.getLong(exceptions);
        }
    }

    /**
     * The Default getLong implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public long getLong(String columnName) throws SQLException {
        return getLong(getColumnOrdinal(columnName));
    }

    /**
     * The Default getFloat implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public float getFloat(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 6);
            lastGetWasNull = field.isNull();
            return field.getFloat(exceptions);
        }
    }

    /**
     * The Default getFloat implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public float getFloat(String columnName) throws SQLException {
        return getFloat(getColumnOrdinal(columnName));
    }

    /**
     * The Default getDouble implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public double getDouble(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 7);
            lastGetWasNull = field.isNull();
            return field.getDouble(exceptions);
        }
    }

    /**
     * The Default getDouble implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public double getDouble(String columnName) throws SQLException {
        return getDouble(getColumnOrdinal(columnName));
    }

    /**
     * The Default getBigDecimal implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 8);
            lastGetWasNull = field.isNull();
            return field.getBigDecimal(exceptions);
        }
    }

    /**
     * The Default getBigDecimal implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public BigDecimal getBigDecimal(String columnName) throws SQLException {
        return getBigDecimal(getColumnOrdinal(columnName));
    }

    /**
     * The Default getBigDecimal implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 8);
            lastGetWasNull = field.isNull();
            return field.getBigDecimal(scale, exceptions);
        }
    }

    /**
     * The Default getBytes implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 2);
            lastGetWasNull = field.isNull();
            return field.getBytes(maxFieldSize, columns.get(columnIndex).getTransliterator(connection.getConnectProperties()), exceptions);
        }
    }

    /**
     * The Default getBytes implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public byte[] getBytes(String columnName) throws SQLException {
        return getBytes(getColumnOrdinal(columnName));
    }

    /**
     * The Default getDate implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Date getDate(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 11);
            lastGetWasNull = field.isNull();
            return field.getDate(-9999, exceptions);
        }
    }

    /**
     * The Default getDate implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Date getDate(String columnName) throws SQLException {
        return getDate(getColumnOrdinal(columnName));
    }

    /**
     * The Default getTime implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Time getTime(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 12);
            lastGetWasNull = field.isNull();
            return field.getTime(-9999, exceptions);
        }
    }

    /**
     * The Default getTimestamp implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 13);
            lastGetWasNull = field.isNull();
            return field.getTimestampValue(exceptions);
        }
    }

    /**
     * The Default getAsciiStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 15);
            InputStream is = field.getASCIIStream(maxFieldSize, connection, exceptions, true);
            // A null stream means SQL NULL, so nothing is tracked and wasNull() reports true.
            if (is != null) {
                if (streamsReturned == null)
                    streamsReturned = new UtilVectorUnsynced();
                // Every stream handed out is tracked so that it can be closed on the next fetch,
                // on close, or before a later column is read when in-order access applies.
                streamsReturned.addElement(is);
                lastGetWasNull = false;
            } else
                lastGetWasNull = true;
            return is;
        }
    }

    /**
     * The Default getUnicodeStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            // This check runs before the closed-state check, so on a connection that does not
            // expose this method, the unsupported error wins even when the result set is closed.
            if (!connection.implConnection.shouldExposeGetSetUnicodeStream()) {
                String[] exceptionArg = new String[1];
                exceptionArg[0] = "ResultSet.getUnicodeStream";
                throw connection.exceptions.getException(6003, exceptionArg);
            }

            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 17);
            InputStream is = field.getUCS2InputStream(maxFieldSize, connection, exceptions);
            if (is != null) {
                if (streamsReturned == null)
                    streamsReturned = new UtilVectorUnsynced();
                streamsReturned.addElement(is);
                lastGetWasNull = false;
            } else
                lastGetWasNull = true;
            return is;
        }
    }

    /**
     * The Default getBinaryStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 14);
            InputStream is = field.getBinaryStream(maxFieldSize, connection, exceptions, true);

            if (is != null) {
                if (streamsReturned == null)
                    streamsReturned = new UtilVectorUnsynced();
                streamsReturned.addElement(is);
                lastGetWasNull = false;
            } else
                lastGetWasNull = true;
            return is;
        }
    }

    /**
     * The Default getBigDecimal implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        return getBigDecimal(getColumnOrdinal(columnName), scale);
    }

    /**
     * The Default getTime implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Time getTime(String columnName) throws SQLException {
        return getTime(getColumnOrdinal(columnName));
    }

    /**
     * The Default getTimestamp implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Timestamp getTimestamp(String columnName) throws SQLException {
        return getTimestamp(getColumnOrdinal(columnName));
    }

    /**
     * The Default getAsciiStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException {
        return getAsciiStream(getColumnOrdinal(columnName));
    }

    /**
     * The Default getUnicodeStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public InputStream getUnicodeStream(String columnName) throws SQLException {
        return getUnicodeStream(getColumnOrdinal(columnName));
    }

    /**
     * The Default getBinaryStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException {
        return getBinaryStream(getColumnOrdinal(columnName));
    }

    /**
     * The Default getWarnings implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public SQLWarning getWarnings() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null ||
                connection.implConnection.connectionStatus == 1) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else {
                // Warnings are cleared by each cursor move, so this returns only warnings raised
                // since the last fetch.
                return warnings.get();
            }
        }
    }

    /**
     * The Default clearWarnings implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void clearWarnings() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            else
                warnings.clear();
        }
    }

    /**
     * The Default getCursorName implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public String getCursorName() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            else
                return implResultSet.getCursorName();
        }
    }

    /**
     * The Default getMetaData implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            else
                return connection.implConnection.createResultSetMetaData(this, exceptions);
        }
    }

    /**
     * The Default getObject implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Object getObject(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            // The fetch type is derived from the column's reported JDBC type, so the returned
            // object class follows the column metadata and not the caller.
            int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType(columns.get(columnIndex).type);

            BaseData field = implResultSet.getData(columnIndex, appropriateObjectType);
            lastGetWasNull = field.isNull();
            // SQL NULL returns null directly, without asking the data object to build a Java
            // object.
            if (lastGetWasNull)
                return null;
            else {
                return field.getObject(appropriateObjectType, maxFieldSize, -9999, connection, exceptions);
            }
        }
    }

    /**
     * The Default getObject implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Object getObject(String columnName) throws SQLException {
        return getObject(getColumnOrdinal(columnName));
    }

    /**
     * The Default findColumn implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int findColumn(String columnName) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else {
                int ordinal = columns.getOrdinal(columnName);
                // A lookup result of 0 means the name was not found. Unlike getColumnOrdinal(),
                // the error carries no name argument.
                if (ordinal == 0) {
                    throw exceptions.getException(6005, "42S22");
                } else {
                    return ordinal;
                }
            }
        }
    }

    /**
     * The Default getCharacterStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 18);
            Reader rdr = field.getCharacterStreamReader(maxFieldSize, connection, exceptions, true);
            if (rdr != null) {
                lastGetWasNull = false;
                if (streamsReturned == null)
                    streamsReturned = new UtilVectorUnsynced();
                streamsReturned.addElement(rdr);
            } else {
                lastGetWasNull = true;
            }
            return rdr;
        }
    }

    /**
     * The Default getCharacterStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public Reader getCharacterStream(String columnName) throws SQLException {
        return getCharacterStream(getColumnOrdinal(columnName));
    }

    /**
     * The Default next implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean next() throws SQLException {
        synchronized (synchronizer) {
            commonFetchInitialize();
            // Pending updates are cancelled before moving. Staged values must not carry over to
            // another row.
            cancelPendingUpdates();
            // This consumes the row that isBeforeFirst() prefetched. The cursor already sits on
            // it, so it must not move again, or the first row would be skipped.
            if (firstRowPrefetchedFromForwardOnlyImplResultSet) {
                // The flag is cleared before returning so that a later next() moves the cursor as
                // usual.
                firstRowPrefetchedFromForwardOnlyImplResultSet = false;
                return true;
            }
            boolean succeeded = true;
            try {
                succeeded = implResultSet.next();
            } catch (SQLException se) {
                if (statement == null || !connection.doFailoverConnectAnyTime(se) ) {
                    throw se;
                }
                // After recovery the fetch is retried once. A second failure propagates to the
                // caller without another failover.
                connection.recoverAfterFailover(statement);
                succeeded = implResultSet.next();
            }
            // For forward-only read-only result sets, position checks in the getters are skipped
            // while next() keeps returning true. They are turned back on once the cursor runs past
            // the last row, so reading after the end still raises an error.
            if (forwardReadOnly_Opt) {
                // Example: rows 1 to 3 succeed and the flag stays false. The fourth call returns
                // false, so the flag becomes true and getters validate again.
                validateCursorPosition = !succeeded;
            }
            return succeeded;
        }
    }

    /**
     * The Default previous implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean previous() throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.previous");
            commonFetchInitialize();
            cancelPendingUpdates();
            // The return value reports whether the cursor landed on a row, as defined by
            // implResultSet.
            return implResultSet.previous();
        }
    }

    /**
     * The Default absolute implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean absolute(int row) throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.absolute");
            commonFetchInitialize();
            cancelPendingUpdates();
            return implResultSet.absolute(row);
        }
    }

    /**
     * The Default relative implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean relative(int rows) throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.relative");
            commonFetchInitialize();
            cancelPendingUpdates();
            return implResultSet.relative(rows);
        }
    }

    /**
     * The Default first implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean first() throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.first");
            commonFetchInitialize();
            cancelPendingUpdates();
            return implResultSet.first();
        }
    }

    /**
     * The Default last implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean last() throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.last");
            commonFetchInitialize();
            cancelPendingUpdates();
            return implResultSet.last();
        }
    }

    /**
     * The Default beforeFirst implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void beforeFirst() throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.beforeFirst");
            commonFetchInitialize();
            // Unlike the other moves, pending updates are not cancelled here.
            implResultSet.beforeFirst();
        }
    }

    /**
     * The Default afterLast implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void afterLast() throws SQLException {
        synchronized (synchronizer) {
            validateScrollable("ResultSet.afterLast");
            commonFetchInitialize();
            implResultSet.afterLast();
        }
    }

    /**
     * The Default isFirst implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean isFirst() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if (firstRowPrefetchedFromForwardOnlyImplResultSet)
                return false;
            else
                return implResultSet.isFirst();
        }
    }

    /**
     * The Default isLast implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean isLast() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            // The closed check runs first, so a closed forward-only result set reports closed
            // rather than unsupported.
            validateScrollable("ResultSet.isLast");
            return implResultSet.isLast();
        }
    }

    /**
     * The Default isBeforeFirst implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean isBeforeFirst() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if (firstRowPrefetchedFromForwardOnlyImplResultSet) {
                return true;
            } else if (implResultSet.isBeforeFirst()) {
                if (resultSetType == ResultSet.TYPE_FORWARD_ONLY) {
                    // A forward-only cursor cannot report whether rows exist without moving, so
                    // the first row is fetched here and remembered in the flag. The next call to
                    // next() then returns true without fetching again, and the value returned here
                    // is whether that fetch found a row.
                    firstRowPrefetchedFromForwardOnlyImplResultSet = implResultSet.next();
                    return firstRowPrefetchedFromForwardOnlyImplResultSet;
                } else {
                    return true;
                }
            } else
                return false;
        }
    }

    /**
     * The Default isAfterLast implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean isAfterLast() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            else
                return implResultSet.isAfterLast();
        }
    }

    /**
     * The Default getRow implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getRow() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            else if (firstRowPrefetchedFromForwardOnlyImplResultSet) {
                return 0;
            } else
                return implResultSet.getRow();
        }
    }

    /**
     * Sets the maximum field size; 0 means no limit.
     */
    void setMaxFieldSize(int max) throws SQLException {
        synchronized (synchronizer) {
            // 0 means no limit, stored as Integer.MAX_VALUE so getters can compare lengths without
            // a special case.
            if (max == 0)
                maxFieldSize = Integer.MAX_VALUE;
            else
                maxFieldSize = max;
        }
    }

    /**
     * The Default setFetchDirection implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void setFetchDirection(int direction) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            // The closed state is checked before scrollability, so a closed forward-only result
            // set reports closed. The direction value itself is stored without validation.
            validateScrollable("ResultSet.setFetchDirection");
            fetchDirection = direction;
        }
    }

    /**
     * The Default getFetchDirection implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getFetchDirection() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            return fetchDirection;
        }
    }

    /**
     * The Default setFetchSize implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */

    public void setFetchSize(int rows) throws SQLException {

        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            // The fetch size must be 0 or more and, when the statement sets a positive maxRows, no
            // larger than it. Example: with maxRows 100, 100 passes and 101 fails. Metadata result
            // sets have no statement, so only the sign is checked.
            if ((rows < 0) || (statement != null && statement.maxRows > 0 && rows > statement.maxRows)) {
                String[] args = new String[1];
                args[0] = "setFetchSize";
                throw exceptions.getException(6002, args);
            }

            // The new size is stored locally first and then pushed to implResultSet. If the push
            // fails, getFetchSize() still reports the new value.
            rowsFetchSize = rows;
            implResultSet.setFetchSize(rows);
        }
    }

    /**
     * The Default getFetchSize implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getFetchSize() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            return rowsFetchSize;
        }
    }

    /**
     * The Default getType implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getType() throws SQLException {
        synchronized (synchronizer) {
            return resultSetType;
        }
    }

    /**
     * The Default getConcurrency implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public int getConcurrency() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            }

            return resultSetConcurrency;
        }
    }

    /**
     * The Default rowUpdated implementation; updates are never detected.
     */
    public boolean rowUpdated() throws SQLException {
        // The empty lock only waits for any operation in progress on the connection. The result is
        // always false.
        synchronized (synchronizer) {
        }
        return false;
    }

    /**
     * The Default rowInserted implementation; inserts are never detected.
     */
    public boolean rowInserted() throws SQLException {
        synchronized (synchronizer) {
        }
        return false;
    }

    /**
     * The Default rowDeleted implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public boolean rowDeleted() throws SQLException {
        synchronized (synchronizer) {
            // This has no closed-state check, so it fails with a NullPointerException after
            // close().
            return implResultSet.onDeletedRow();
        }
    }

    /**
     * The Default updateNull implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateNull(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            // Setting a column to NULL builds an empty value of the column's own mapped type with
            // a null payload, so the staged value matches the column.
            BaseData field = connection.implConnection.createDataInstance(BaseData.mapJDBCTypeToJavaObjectType(columns.get(columnIndex).type), BaseDataMetaDataDummy.instance, null);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateBoolean implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            // The value is created first and then set, unlike the object-based updates that pass
            // the value at creation.
            BaseData field = connection.implConnection.createDataInstance(9, BaseDataMetaDataDummy.instance);
            field.setBoolean(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateByte implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateByte(int columnIndex, byte x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(1, BaseDataMetaDataDummy.instance);
            field.setByte(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateShort implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateShort(int columnIndex, short x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(3, BaseDataMetaDataDummy.instance);
            field.setShort(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateInt implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateInt(int columnIndex, int x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(4, BaseDataMetaDataDummy.instance);
            field.setInteger(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateLong implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateLong(int columnIndex, long x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(5, BaseDataMetaDataDummy.instance);
            field.setLong(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateFloat implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateFloat(int columnIndex, float x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(6, BaseDataMetaDataDummy.instance);
            field.setFloat(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateDouble implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateDouble(int columnIndex, double x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(7, BaseDataMetaDataDummy.instance);
            field.setDouble(x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateBigDecimal implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(8, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            // A null string is passed straight to the data layer, which decides how it is stored.
            BaseData field = connection.implConnection.createDataInstance(10, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateBytes implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(2, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateDate implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateDate(int columnIndex, Date x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(11, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateTime implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateTime(int columnIndex, Time x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = connection.implConnection.createDataInstance(12, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateTimestamp implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field;
            // A null timestamp is passed through as null. Otherwise it is wrapped with a null
            // second argument before it reaches the data layer.
            if (x == null)
                field = connection.implConnection.createDataInstance(13, BaseDataMetaDataDummy.instance, null);
            else
                field = connection.implConnection.createDataInstance(13,
                                                                      BaseDataMetaDataDummy.instance,
                                                                      new BaseTimestamp(x, null));
            implResultSet.updateData(columnIndex, field);
        }
    }

    /**
     * The Default updateAsciiStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        synchronized (synchronizer) {
            // The int-length form widens to long and delegates, so all length validation lives in
            // the long overload.
            updateAsciiStream(columnIndex, x, (long) length);
        }
    }

    /**
     * The Default updateBinaryStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(columnIndex, x, (long) length);
        }
    }

    /**
     * The Default updateCharacterStream implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(columnIndex, x, (long) length);
        }
    }

    /**
     * The Default updateObject implementation that is inherited by OurSQL drivers. This is used by
     * those OurSQL drivers that don't need any non-default behaviors on this method signature on
     * this interface or derived interfaces.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        synchronized (synchronizer) {
            // This method is expected to take all types of objects including classes like "java.lang.Integer"
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }
            // Raw streams and readers are wrapped so the data layer gets a known length, here
            // taken from scaleOrLength.
            x = wrapStreamFromSetObject(x, scaleOrLength);
            BaseData field = connection.implConnection.createDataInstance(x, columns.get(columnIndex));
            // For decimal values the scaleOrLength argument is applied as a scale by rewriting the
            // value. For streams it was already used as the length by the wrapper.
            if (field.type == 8) {
                BigDecimal bd = field.getBigDecimal(scaleOrLength, exceptions);
                field.setBigDecimal(bd);
            }
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
                throwBadOrdinal(columnIndex);
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null)
                closeStreams(true);

            BaseColumn colDesc = columns.get(columnIndex);
            int colSQLType = colDesc.getSqlType();
            BaseData field = null;
            // STRUCT and ARRAY columns accept only the driver's own struct and array objects,
            // whose data is reused directly. A null value falls through to the generic path below.
            if (colSQLType == Types.STRUCT) {
                if (x != null) {
                    if (!(x instanceof BaseStruct)) {
                        String exceptionArg[] = {"java.sql.Types.STRUCT"};
                        throw exceptions.getException(6185, exceptionArg);
                    }
                    BaseStruct struct = (BaseStruct) x;
                    field = struct.getBaseData();
                }
            } else if (colSQLType == Types.ARRAY) {
                if (x != null) {
                    if (!(x instanceof BaseArray)) {
                        String exceptionArg[] = {"java.sql.Types.ARRAY"};
                        throw exceptions.getException(6185, exceptionArg);
                    }
                    BaseArray array = (BaseArray) x;
                    field = array.getBaseData();

                }
            }
            // Reached for every non-STRUCT, non-ARRAY column and for a null STRUCT or ARRAY value.
            if (field == null) {
                // A length of -1 tells the wrapper the stream length is unknown.
                x = wrapStreamFromSetObject(x, ((long) -1));
                field = connection.implConnection.createDataInstance(x, colDesc);
            }
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateNull(String columnName) throws SQLException {
        updateNull(getColumnOrdinal(columnName));
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        updateBoolean(getColumnOrdinal(columnName), x);
    }

    public void updateByte(String columnName, byte x) throws SQLException {
        updateByte(getColumnOrdinal(columnName), x);
    }

    public void updateShort(String columnName, short x) throws SQLException {
        updateShort(getColumnOrdinal(columnName), x);
    }

    public void updateInt(String columnName, int x) throws SQLException {
        updateInt(getColumnOrdinal(columnName), x);
    }

    public void updateLong(String columnName, long x) throws SQLException {
        updateLong(getColumnOrdinal(columnName), x);
    }

    public void updateFloat(String columnName, float x) throws SQLException {
        updateFloat(getColumnOrdinal(columnName), x);
    }

    public void updateDouble(String columnName, double x) throws SQLException {
        updateDouble(getColumnOrdinal(columnName), x);
    }

    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        updateBigDecimal(getColumnOrdinal(columnName), x);
    }

    public void updateString(String columnName, String x) throws SQLException {
        updateString(getColumnOrdinal(columnName), x);
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        updateBytes(getColumnOrdinal(columnName), x);
    }

    public void updateDate(String columnName, Date x) throws SQLException {
        updateDate(getColumnOrdinal(columnName), x);
    }

    public void updateTime(String columnName, Time x) throws SQLException {
        updateTime(getColumnOrdinal(columnName), x);
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
        updateTimestamp(getColumnOrdinal(columnName), x);
    }

    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
        synchronized (synchronizer) {
            updateAsciiStream(getColumnOrdinal(columnName), x, (long) length);
        }
    }

    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(getColumnOrdinal(columnName), x, (long) length);
        }
    }

    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(getColumnOrdinal(columnName), reader, length);
        }
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException {
        updateObject(getColumnOrdinal(columnName), x, scale);
    }

    public void updateObject(String columnName, Object x) throws SQLException {
        updateObject(getColumnOrdinal(columnName), x);
    }

    public void insertRow() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            validateUpdateable(-1);
            // Insertion is only allowed after moveToInsertRow(). onInsertRow stays true
            // afterwards, so further rows can be inserted without moving again.
            if (!onInsertRow) {
                {
                    // "Cursor is not on the insert row.  Use moveToInsertRow() before calling insertRow()"
                    throw exceptions.getException(6061);
                }
            }

            implResultSet.insertRow();
        }
    }

    public void updateRow() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            validateUpdateable(-1);
            // A row being built for insertion cannot be updated as an existing row.
            validateInsertRow();
            // This uses the read-side check, so updating while the first row is only prefetched by
            // isBeforeFirst() fails.
            validateCursorPosition();
            if (streamsReturned != null) {
                closeStreams(true);
            }

            implResultSet.updateRow();
        }
    }

    public void deleteRow() throws SQLException {
        synchronized (synchronizer) {
            // Updatability is checked before the closed state, so a read-only result set reports
            // not-updatable even when closed.
            validateUpdateable(-1);
            if (implResultSet == null || connection.implConnection == null)
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);

            validateInsertRow();

            implResultSet.deleteRow();
        }
    }

    /**
     * A refresh row will refresh the fields of the current row
     * if already set. If the cursor is on the insert row, is before
     * the first or after the last row, or the result set is not
     * scrollable, a SQLException is thrown.
     */
    public void refreshRow() throws SQLException {
        synchronized (synchronizer) {
            // The insert-row check comes before the scrollability check, so on a forward-only
            // result set positioned on the insert row, the insert-row error is reported.
            validateInsertRow();
            validateScrollable("ResultSet.refreshRow");
            // refreshRow needs a real row. Before-first and after-last both fail with the position
            // error.
            if (implResultSet.isBeforeFirst() ||
                implResultSet.isAfterLast())
                throw exceptions.getException(6004);
            else
                implResultSet.refreshRow();
        }
    }

    public void cancelRowUpdates() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            }
            validateUpdateable(-1);
            validateCursorPositionForUpdate();
            implResultSet.cancelUpdates();
        }
    }

    public void moveToInsertRow() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            }

            // The flag is set before the underlying call. If prepareInsertRow() fails, the result
            // set still considers itself on the insert row.
            onInsertRow = true;
            implResultSet.prepareInsertRow();
        }
    }

    public void moveToCurrentRow() throws SQLException {
        synchronized (synchronizer) {
            // allowed to always be called
            onInsertRow = false;
            implResultSet.cancelInsertRow();
        }
    }

    public Statement getStatement() throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            }

            // Result sets built for metadata calls always report no statement.
            if (databaseMetaDataResultSet)
                return null;
            else {
                // For preparedStatement getStatement should return the PreparedStatement object
                if (statement instanceof BasePreparedStatement)
                    return ((BasePreparedStatement) statement).getExternalReference();
                return statement;
            }
        }
    }

    public Object getObject(int columnIndex, Map map) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            int reportedColumnSqlType = columns.get(columnIndex).type;

            // The map may ask for character columns to be returned as byte arrays
            Object o = null;
            // Only the character and ROWID column types consult the map. All other types ignore it
            // and map by JDBC type.
            switch (reportedColumnSqlType) {
                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.ROWID:
                    o = map.get("BYTESFORNCHAR");
                    break;
                case Types.CHAR:
                case Types.VARCHAR:
                    o = map.get("BYTESFORCHAR");
                    break;
                default:
                    break;
            }

            // -1 is the marker for "no override chosen". -999 is the override used for byte
            // arrays.
            int appropriateObjectType = -1;
            // The byte-array override applies only when the map value is exactly byte[].class. Any
            // other value falls back to the normal type mapping.
            if (o != null && o == byte[].class) {
                appropriateObjectType = -999;
            }
            if (appropriateObjectType == -1)
                appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType(reportedColumnSqlType);

            BaseData field = implResultSet.getData(columnIndex, appropriateObjectType);
            lastGetWasNull = field.isNull();
            if (lastGetWasNull)
                return null;
            else
                return field.getObject(appropriateObjectType, maxFieldSize, -9999, connection, exceptions);
        }
    }

    public Ref getRef(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            // Ref is unsupported. The unsupported error is raised even on a closed result set.
            String exceptionArg[] = {"ResultSet.getRef"};
            throw connection.exceptions.getException(6003, exceptionArg);
        }
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            int sqlType = columns.get(columnIndex).type;
            // LONGVARBINARY columns are read as Blob only when the connection enables this.
            // Otherwise only BLOB columns qualify, and any other type raises the not-a-LOB error.
            if (sqlType == Types.BLOB || (sqlType == Types.LONGVARBINARY && connection.implConnection.enableXlobOnLongVarX())) {
                // The in-order and stream bookkeeping above has already run before the type check.
                // A rejected type still counts the column as read.
                BaseData field = implResultSet.getData(columnIndex, 19);
                lastGetWasNull = field.isNull();
                return field.getBlob(connection, exceptions);
            } else
            // The column is not of a LOB type.
                throw exceptions.getException(6008);
        }
    }

    public Clob getClob(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            int sqlType = columns.get(columnIndex).type;
            // CLOB and NCLOB always qualify. LONGVARCHAR and LONGNVARCHAR qualify only when the
            // connection enables it.
            if (sqlType == Types.CLOB || sqlType == Types.NCLOB || (((sqlType == Types.LONGVARCHAR) || (sqlType == Types.LONGNVARCHAR)) && connection.implConnection.enableXlobOnLongVarX())) {
                BaseData field = implResultSet.getData(columnIndex, 20);
                lastGetWasNull = field.isNull();
                return field.getClob(connection, exceptions);
            } else
            // The column is not of a LOB type.
                throw exceptions.getException(6008);
        }
    }

    public Array getArray(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            // Array support is checked after the ordinal check but before the in-order
            // bookkeeping. An unsupported call therefore does not mark the column as read.
            if (!connection.implConnection.supportsArrayType()) {
                String[] exceptionArg = {"ResultSet.getArray"};
                throw connection.exceptions.getException(6003, exceptionArg);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 22);
            lastGetWasNull = field.isNull();
            return field.getArray(-9999, exceptions);
        }
    }

    public Object getObject(String colName, Map map) throws SQLException {
        synchronized (synchronizer) {
            // The lock is reentrant, so taking it again inside the delegated call is harmless.
            return getObject(getColumnOrdinal(colName), map);
        }
    }

    public Ref getRef(String colName) throws SQLException {
        synchronized (synchronizer) {
            String[] exceptionArg = {"ResultSet.getRef"};
            throw connection.exceptions.getException(6003, exceptionArg);
        }
    }

    public Blob getBlob(String columnName) throws SQLException {
        return getBlob(getColumnOrdinal(columnName));
    }

    public Clob getClob(String columnName) throws SQLException {
        return getClob(getColumnOrdinal(columnName));
    }

    public Array getArray(String columnName) throws SQLException {
        return getArray(getColumnOrdinal(columnName));
    }

    /**
     * Gets the value of a column in the current row as a java.sql.Date object. This method uses the given calendar to construct an appropriate millisecond value for the date if the underlying database does not store timezone information.
     *
     * @param columnIndex the first column is 1, the second is 2, and so on
     * @param cal         the java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 11);
            lastGetWasNull = field.isNull();
            return field.getDate(-9999, cal, exceptions);
        }
    }

    /**
     * Gets the value of a column in the current row as a java.sql.Date object. This method uses the given calendar to construct an appropriate millisecond value for the date if the underlying database does not store timezone information.
     *
     * @param columnName the SQL name of the column from which to retrieve the value
     * @param cal        the java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        return getDate(getColumnOrdinal(columnName), cal);
    }

    /**
     * Gets the value of a column in the current row as a java.sql.Time object. This method uses the given calendar to construct an appropriate millisecond value for the date if the underlying database does not store timezone information.
     *
     * @param columnIndex the first column is 1, the second is 2, and so on
     * @param cal         the java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 12);
            lastGetWasNull = field.isNull();
            return field.getTime(-9999, cal, exceptions);
        }
    }

    /**
     * Gets the value of a column in the current row as a java.sql.Time object. This method uses the given calendar to construct an appropriate millisecond value for the date if the underlying database does not store timezone information.
     *
     * @param columnName the SQL name of the column from which to retrieve the value
     * @param cal        the java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        return getTime(getColumnOrdinal(columnName), cal);
    }

    /**
     * Gets the value of a column in the current row as a java.sql.Timestamp object. This method uses the given calendar to construct an appropriate millisecond value for the date if the underlying database does not store timezone information.
     *
     * @param columnIndex the first column is 1, the second is 2, and so on
     * @param cal         the java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            if (inOrderFieldAccessOnlyIsNotSet) {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = implResultSet.getColumnAccess() == 1;
            }
            if (columnIndex <= lastColumnAccessed && inOrderFieldAccessOnly) {
                throwBadOrdinalReRead(columnIndex);
            }
            lastColumnAccessed = columnIndex;
            // If cursor position for non-forward read only updateable result set
            // is invalid, make sure we don't return stale data if the current row has changed
            if (validateCursorPosition) {
                validateCursorPosition();
            }
            if (streamsReturned != null) {
                closeStreams(true);
            }
            BaseData field = implResultSet.getData(columnIndex, 13);
            lastGetWasNull = field.isNull();
            return field.getTimestampValue(cal, exceptions);
        }
    }

    /**
     * Gets the value of a column in the current row as a java.sql.Timestamp object. This method uses the given calendar to construct an appropriate millisecond value for the date if the underlying database does not store timezone information.
     *
     * @param columnName the SQL name of the column from which to retrieve the value
     * @param cal        the java.util.Calendar object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
        return getTimestamp(getColumnOrdinal(columnName), cal);
    }

    public URL getURL(int columnIndex) throws SQLException {
        // URL retrieval is unsupported, and this takes no lock.
        String[] exceptionArg = {"ResultSet.getURL"};
        throw exceptions.getException(6003, exceptionArg);
    }

    public URL getURL(String columnName) throws SQLException {
        String[] exceptionArg = {"ResultSet.getURL"};
        throw exceptions.getException(6003, exceptionArg);
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        // java.sql.Ref not supported
        String[] exceptionArg = {"ResultSet.updateRef"};
        throw exceptions.getException(6003, exceptionArg);
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
        // java.sql.Ref not supported
        String[] exceptionArg = {"ResultSet.updateRef"};
        throw exceptions.getException(6003, exceptionArg);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }

            // The Blob is stored as given. Its content is not read at this point.
            BaseData field = connection.implConnection.createDataInstance(19, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
        updateBlob(getColumnOrdinal(columnName), x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }

            BaseData field = connection.implConnection.createDataInstance(20, BaseDataMetaDataDummy.instance, x);
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
        updateClob(getColumnOrdinal(columnName), x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        // java.sql.Array not supported
        String[] exceptionArg = {"ResultSet.updateArray"};
        throw exceptions.getException(6003, exceptionArg);
    }

    public void updateArray(String columnName, Array x) throws SQLException {
        // java.sql.Array not supported
        String[] exceptionArg = {"ResultSet.updateArray"};
        throw exceptions.getException(6003, exceptionArg);
    }

    /**
     * There is no closed-state check, so this fails with a NullPointerException after close().
     */
    public int getHoldability() throws SQLException {
        return implResultSet.getHoldability();
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        // The N variants share the plain character stream path, including its stream tracking and
        // in-order rules.
        synchronized (synchronizer) {
            return getCharacterStream(columnIndex);
        }
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        synchronized (synchronizer) {
            return getCharacterStream(columnLabel);
        }
    }

    public String getNString(int columnIndex) throws SQLException {
        synchronized (synchronizer) {
            return getString(columnIndex);
        }
    }

    public String getNString(String columnLabel) throws SQLException {
        synchronized (synchronizer) {
            return getString(columnLabel);
        }
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        synchronized (synchronizer) {
            // -1L means the length is unknown. The wrapper must then read the stream to its end.
            updateAsciiStream(columnIndex, x, -1L);
        }
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        synchronized (synchronizer) {
            updateAsciiStream(getColumnOrdinal(columnLabel), x, -1L);
        }
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }

            BaseData field;
            // Make sure that we wrap this in a BaseInputStreamWrapper object
            field = connection.implConnection.createDataInstance(15, BaseDataMetaDataDummy.instance, new BaseInputStreamWrapper(x, length, connection, exceptions));
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        synchronized (synchronizer) {
            updateAsciiStream(getColumnOrdinal(columnLabel), x, length);
        }
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(columnIndex, x, -1L);
        }
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(getColumnOrdinal(columnLabel), x, -1L);
        }
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        synchronized (synchronizer) {
            if (implResultSet == null || connection.implConnection == null) {
                // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
                throw exceptions.getException(6009);
            } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
                throwBadOrdinal(columnIndex);
            }
            validateUpdateable(columnIndex);
            validateCursorPositionForUpdate();

            if (streamsReturned != null) {
                closeStreams(true);
            }

            BaseData field;
            field = connection.implConnection.createDataInstance(14, BaseDataMetaDataDummy.instance, new BaseInputStreamWrapper(x, length, connection, exceptions));
            implResultSet.updateData(columnIndex, field);
        }
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(getColumnOrdinal(columnLabel), x, length);
        }
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        synchronized (synchronizer) {
            // Blob updates from a stream are stored as binary stream updates, not through the Blob
            // data type.
            updateBinaryStream(columnIndex, inputStream);
        }
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(columnLabel, inputStream);
        }
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(columnIndex, inputStream, length);
        }
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        synchronized (synchronizer) {
            updateBinaryStream(columnLabel, inputStream, length);
        }
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(columnIndex, x, -1L);
        }
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(getColumnOrdinal(columnLabel), reader, -1L);
        }
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        // x can be null or not null
        if (implResultSet == null || connection.implConnection == null) {
            // "ResultSet is Closed - Connection or Statement is Closed or No Longer Valid"
            throw exceptions.getException(6009);
        } else if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal)) {
            throwBadOrdinal(columnIndex);
        }
        validateUpdateable(columnIndex);
        validateCursorPositionForUpdate();

        if (streamsReturned != null) {
            closeStreams(true);
        }

        // The reader may be null. The wrapper is built either way and the data layer decides how
        // null is stored.
        BaseData field = connection.implConnection.createDataInstance(18, BaseDataMetaDataDummy.instance, new BaseCharacterStreamWrapper(x, length, connection, exceptions));
        implResultSet.updateData(columnIndex, field);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(getColumnOrdinal(columnLabel), reader, length);
        }
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        synchronized (synchronizer) {
            // Clob updates from a reader are stored as character stream updates with an unknown
            // length.
            updateCharacterStream(columnIndex, reader, -1L);
        }
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(columnLabel, reader, -1L);
        }
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(columnIndex, reader, length);
        }
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        synchronized (synchronizer) {
            updateCharacterStream(columnLabel, reader, length);
        }
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(columnIndex, x, -1L);
        }
    }

    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(columnLabel, x, -1L);
        }
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        synchronized (synchronizer) {
            // The N variant delegates to the plain one, so the same wrapper and type are used for
            // national character data.
            updateCharacterStream(columnIndex, x, length);
        }
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(getColumnOrdinal(columnLabel), reader, length);
        }
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(columnIndex, reader, -1L);
        }
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(columnLabel, reader, -1L);
        }
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(columnIndex, reader, length);
        }
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        synchronized (synchronizer) {
            updateNCharacterStream(columnLabel, reader, length);
        }
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
        synchronized (synchronizer) {
            updateString(columnIndex, nString);
        }
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        synchronized (synchronizer) {
            updateString(columnLabel, nString);
        }
    }

    // Wraps InputStream and Reader values; any other object is returned unchanged
    final Object wrapStreamFromSetObject(Object x, long length) {
        if (x instanceof java.io.InputStream) {
            BaseInputStreamWrapper inputStreamWrapper = new BaseInputStreamWrapper((InputStream) x, length, connection, exceptions);
            inputStreamWrapper.setIsInputStream();
            x = inputStreamWrapper;
        } else if (x instanceof java.io.Reader) {
            BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper((Reader) x, length, connection, exceptions);
            charStreamWrapper.setIsInputStream();
            x = charStreamWrapper;
        }
        return x;
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        String[] exceptionArg = { "ResultSet.getNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public java.sql.NClob getNClob(String columnLabel) throws SQLException {
        String[] exceptionArg = { "ResultSet.getNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        String[] exceptionArg = { "ResultSet.getRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public java.sql.RowId getRowId(String columnLabel) throws SQLException {
        String[] exceptionArg = { "ResultSet.getRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        String[] exceptionArg = { "ResultSet.getSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
        String[] exceptionArg = { "ResultSet.getSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException {
        String[] exceptionArg = { "ResultSet.updateNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException {
        String[] exceptionArg = { "ResultSet.updateNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
        String[] exceptionArg = { "ResultSet.updateRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {
        String[] exceptionArg = { "ResultSet.updateRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException {
        String[] exceptionArg = { "ResultSet.updateSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseResultSet40 class implements it.
     */
    public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException {
        String[] exceptionArg = { "ResultSet.updateSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return t;
    }

    /**
     * The value through the getter of the requested class, or null for SQL NULL. Classes without a
     * getter of their own take getObject's value when it is of that class.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        Object value;
        if (type == String.class) value = getString(columnIndex);
        else if (type == Integer.class) value = Integer.valueOf(getInt(columnIndex));
        else if (type == Long.class) value = Long.valueOf(getLong(columnIndex));
        else if (type == Short.class) value = Short.valueOf(getShort(columnIndex));
        else if (type == Byte.class) value = Byte.valueOf(getByte(columnIndex));
        else if (type == Boolean.class) value = Boolean.valueOf(getBoolean(columnIndex));
        else if (type == Double.class) value = Double.valueOf(getDouble(columnIndex));
        else if (type == Float.class) value = Float.valueOf(getFloat(columnIndex));
        else if (type == java.math.BigDecimal.class) value = getBigDecimal(columnIndex);
        else if (type == byte[].class) value = getBytes(columnIndex);
        else if (type == java.sql.Date.class) value = getDate(columnIndex);
        else if (type == java.sql.Time.class) value = getTime(columnIndex);
        else if (type == java.sql.Timestamp.class) value = getTimestamp(columnIndex);
        else value = getObject(columnIndex);
        if (wasNull())
            return null;
        if (!type.isInstance(value))
            throw exceptions.getException(6008);
        return type.cast(value);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(getColumnOrdinal(columnLabel), type);
    }
}
