package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Enumeration;
import java.util.Properties;

public abstract class BaseImplConnection {
    
    private static String footprint = "$Revision: #74 $";

    // The application (wrapper) connection object we belong to.
    public BaseConnection               connection;

    // Empty row insert syntax values.
    public static final int             ERIS_NOT_SUPPORTED = 0;
    public static final int             ERIS_SQL_92 = 1;
    public static final int             ERIS_EMPTY_VALUES_LIST = 2;
    public static final int             ERIS_DEFAULT_VALUES_LIST = 3;
    public static final int             ERIS_NULL_VALUES_LIST = 4;

    // Connection status is used to return whether the connection is still
    // valid or not.
    public static final int             CONNECTION_ENTACT = 0;
    public static final int             CONNECTION_LOST = 1;
    public static final int             CONNECTION_UNKNOWN = 2;
    public int                          connectionStatus = CONNECTION_UNKNOWN;

    // Connection properties.  This object contains the effective
    // set of connection properties.
    public BaseConnectionProperties     connectProps;

    // The read only mode of this connection.
    protected boolean                   readOnlyMode;

    // The following classes assist in throwing warnings and exceptions with the correct error
    // messages.
    public BaseWarnings                 warnings;
    public BaseExceptions               exceptions;
    public UtilDebug                    debug;    

    // The quoting character used by the driver.  By default, this is double-quote.
    // This can be overwritten by the individual implementations.
    public char                         quotingChar = '"';


    // Determines whether the "INTO" keyword is optional in an insert statement.
    public boolean                      intoIsOptional = false;

    // Determines whether DML statements that return results are supported.
    public boolean                      supportsDMLWithResults = false;

    // Determines whether native batch SQL mode is supported for failover mode.
    public boolean                      supportsNativeBatchSQLForFailover = true;

    // Indicates whether updates/deletes on tables in the database are supported.
    public boolean                      supportsDBUpdatesAndDeletes = true;

    // Determines whether ASCII sort is used.
    public boolean                      useASCIISort = false;

    // Set when the connection is prepared for XA.
    protected boolean                   isXAConnection;
    
    // IMPLRESULTSETCACHE.  The ImplConnection object maintains a cache
    // of ImplResultSet objects that can be reused.  This cache is a two dimensional
    // structure; the first dimension is the ImplResultSet type while the second
    // dimension indicates an element in the cache.
    // The number of types is initialized to 1 in base.  When the implementation
    // subclass uses more types, numImplResultSetTypes is overwritten by the subclass.
    protected int			            numImplResultSetTypes = 1; 
    private final int                   IMPL_RESULT_SET_CACHE_SIZE = 32;
    private BaseImplResultSet[][]       implResultSetCache;					// A numImplResultSetTypes x IMPL_RESULT_SET_CACHE_SIZE array.
    // Contains the index of the last cached ImplResultSet for each
    // ImplResultSet type.
    private int[]                       implResultSetCacheNextIndices;

    // Text that identifies a socket timeout in an exception message.
    public static final String          INTERNAL_SOCKET_TIMEOUT = "SOCKETTIMEOUT";

    // Used for managing cancel methods that rely on socket timeout communication.  This
    // is a flag set when a cancel is sent and cleared when
    // the response is processed.
    public boolean                      cancelPending;
    private BaseImplStatement           cancelPendingStatement;
    private int                         cancelPendingTimeout;
    private BaseConnection              cancelPendingConnection;

    /**  Data objects that are created once and reused.  They should be accessed through the
     *   getReusable<Accessor> methods.
     */
    private BaseData                    m_reusableBaseDataASCIIInputStream = null;
    private BaseData                    m_reusableBaseDataBigDecimal = null;
    private BaseData                    m_reusableBaseDataBinaryInputStream = null;
    private BaseData                    m_reusableBaseDataBlob = null;
    private BaseData                    m_reusableBaseDataBoolean = null;
    private BaseData                    m_reusableBaseDataByte = null;
    private BaseData                    m_reusableBaseDataByteArray = null;
    private BaseData                    m_reusableBaseDataCharacterStreamReader = null;
    private BaseData                    m_reusableBaseDataClob = null;
    private BaseData                    m_reusableBaseDataDate = null;
    private BaseData                    m_reusableBaseDataDB2Date = null;
    private BaseData                    m_reusableBaseDataDB2Time = null;
    private BaseData                    m_reusableBaseDataDB2Timestamp = null;
    private BaseData                    m_reusableBaseDataDB2TimestampWithTimeZone = null;
    private BaseData                    m_reusableBaseDataDouble = null;
    private BaseData                    m_reusableBaseDataFloat = null;
    private BaseData                    m_reusableBaseDataInteger = null;
    private BaseData                    m_reusableBaseDataLong = null;
    private BaseData                    m_reusableBaseDataShort = null;
    private BaseData                    m_reusableBaseDataSmallDecimal = null;
    private BaseData                    m_reusableBaseDataString = null;
    private BaseData                    m_reusableBaseDataTime = null;
    private BaseData                    m_reusableBaseDataTimestamp = null;
    private BaseData                    m_reusableBaseDataUCS2InputStream = null;
    private BaseData                    m_reusableBaseDataUTF8InputStream = null;


    ///////////////////////////////////////////////////////////////////////////
    // Implementation (Abstract) methods and default functions.
    ///////////////////////////////////////////////////////////////////////////
    // Stores the wrapper connection, the connection properties and the warning,
    // exception and debug helpers, and initializes the ImplResultSet caches.
    protected final void setup(BaseConnection connection, BaseConnectionProperties connectProps, BaseWarnings warnings, BaseExceptions exceptions, UtilDebug debug) {
        this.connection = connection;
        this.connectProps = connectProps;
        this.warnings = warnings;
        this.exceptions = exceptions;
        this.debug = debug;

        // Each setup starts the connection as writable and with an unknown status, regardless of
        // earlier values.
        readOnlyMode = false;
        connectionStatus = CONNECTION_UNKNOWN;

        // IMPLRESULTSETCACHE. Initialize all ImplResultSet caches.
        implResultSetCache = new BaseImplResultSet[numImplResultSetTypes][];
        // New int arrays start at 0, which the pop and push code reads as one filled slot rather
        // than as empty.
        implResultSetCacheNextIndices = new int[numImplResultSetTypes];
        for (int i = 0; i < numImplResultSetTypes; i++) {
            implResultSetCache[i] = new BaseImplResultSet[IMPL_RESULT_SET_CACHE_SIZE];
        }
    }


    // Saves the current read-only mode.
    public void setReadOnly(boolean readOnly) {
        readOnlyMode = readOnly;
    }


    public void addWarning(int reason, String SQLstate, int vendorCode) {
        warnings.add(reason, SQLstate, vendorCode);
    }

    // Creates the implementation specific DatabaseMetaData object.
    abstract protected BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException;
    
    // This function encapsulates the implementation specific portion of the getPropertyInfo function.
    abstract protected void getImplPropertyInfo(BaseDriverPropertyInfos props);

    public boolean getBatchIsJDBCCompliant() {
        return true;
    }

    public BaseEscapeTranslator createEscapeTranslator() throws SQLException {
        return null;
    }

    // Allows the driver to modify the user specified properties.
    public void modifyUserSpecifiedConnectProperties(BaseConnectionProperties userProperties, BaseConnection connection, BaseExceptions exceptions)
            throws SQLException {
    }

    public abstract void open() throws SQLException;

    // Merge all info from alt properties to "to" properties.  If there are conflicting props,
    // the "to" props will take the values from the alt props
    public void mergeAlternateConnectProps(BaseConnectionProperties alt, BaseConnectionProperties to) throws SQLException {
        // Enumerate through the alt props and add specified props.
        Enumeration e = alt.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();

            // Special handling for user and passwords, which are kept as char arrays.
            if (name.compareTo("USER") == 0) {
                char values[] = alt.getUser();
                if (values != null) {
                    // The array is zeroed right after setUser, so the target must keep its own
                    // copy; if it stores this same array, the stored value is wiped too.
                    to.setUser(values);

                    // Zero out the user so it isn't wandering about on the heap.
                    for (int pos = 0; pos < values.length; pos++) {
                        values[pos] = 0;
                    }
                }
                continue;
            } else if (name.compareTo("PASSWORD") == 0) {
                char values[] = alt.getPassword();
                if (values != null) {
                    to.setPassword(values);

                    // Zero out password so it isn't wandering about on the heap.
                    for (int pos = 0; pos < values.length; pos++) {
                        values[pos] = 0;
                    }
                }
                continue;
            } else if (name.compareTo("NEWPASSWORD") == 0) {
                char values[] = alt.getNewPassword();
                if (values != null) {
                    to.setNewPassword(values);

                    // Zero out password so it isn't wandering about on the heap.
                    for (int pos = 0; pos < values.length; pos++) {
                        values[pos] = 0;
                    }
                }
                continue;
            }

            // Retrieve corresponding value.
            String value = alt.get(name);
            to.put(name, value);
        }
    }

    public abstract void close() throws SQLException;

    public void reset() throws SQLException {
    }

    // Starts manual transaction mode (auto-commit off).
    abstract protected void startManualTransactionMode() throws SQLException;

    // Rolls back the current transaction.
    abstract protected void rollbackTransaction() throws SQLException;
    
    // Commits the current transaction.
    abstract protected void commitTransaction() throws SQLException;

    protected void setSavepoint(String savepoint) throws SQLException {
    }

    protected void releaseSavepoint(String savepoint) throws SQLException {
    }
    
    protected void implicitReleaseSavepoint(String savepoint) throws SQLException {
    }
    
    protected void rollbackTransaction(String savepoint) throws SQLException {
    }

    // Implementation subclasses which support catalogs override this.
    protected void setCatalog(String catalog) throws SQLException {
             // Nothing to do
    }

    protected String getCatalog() throws SQLException {
        // The default implementation is provided for drivers which
        // do not support catalogs.
        return null;	
    }
    
    protected int getTransactionIsolation() throws SQLException {
        return 0;
    }
    
    protected void setTransactionIsolation(int level) throws SQLException {
             // Nothing to do.
    }
        
    ///////////////////////////////////////////////////////////////////////////
    // Implementation (Abstract) methods: NEED to be supplied by implementation
    // subclass.
    ///////////////////////////////////////////////////////////////////////////
    // Stops manual transaction mode (auto-commit on).
    
    abstract protected void stopManualTransactionMode() throws SQLException;
    
    // Creates the implementation specific ImplStatement object.
    abstract protected BaseImplStatement createImplStatement(int rsType, int rsConcurrency)  throws SQLException;

	protected BaseResultSetMetaData createResultSetMetaData(Object associate, BaseExceptions exceptions) {
	    return BaseClassUtility.classCreator.createResultSetMetaData(associate, exceptions);
	}


    ///////////////////////////////////////////////////////////////////////////
    // End of Implementation (Abstract) methods.
    ///////////////////////////////////////////////////////////////////////////

    
    ///////////////////////////////////////////////////////////////////////////
    // Varied meta data access functions.
    ///////////////////////////////////////////////////////////////////////////

    // This function maps the base driver's data type codes to java.sql.Types values.
    // Unmapped codes return java.sql.Types.NULL.
    static public int mapJavaTypeToSQLType(int javaType) {

        int dbType;

        dbType = java.sql.Types.NULL;

        switch (javaType) {

            // Byte
            case 1:
                dbType = java.sql.Types.TINYINT;
                break;

            // Byte array
            case 2:
                dbType = java.sql.Types.BINARY;
                break;

            // Short
            case 3:
                dbType = java.sql.Types.SMALLINT;
                break;

            // Integer
            case 4:
                dbType = java.sql.Types.INTEGER;
                break;

            // Long
            case 5:
                dbType = java.sql.Types.BIGINT;
                break;

            // Float
            case 6:
                dbType = java.sql.Types.REAL;
                break;

            // Double
            case 7:
                dbType = java.sql.Types.DOUBLE;
                break;

            // BigDecimal
            case 8:
                dbType = java.sql.Types.NUMERIC;
                break;

            // Boolean
            case 9:
                dbType = java.sql.Types.BIT;
                break;

            // String
            case 10:
                dbType = java.sql.Types.CHAR;
                break;

            // Date
            case 11:
                dbType = java.sql.Types.DATE;
                break;

            // Time
            case 12:
                dbType = java.sql.Types.TIME;
                break;

            // Timestamp
            case 13:
                dbType = java.sql.Types.TIMESTAMP;
                break;

            // Binary input stream
            case 14:
                dbType = java.sql.Types.LONGVARBINARY;
                break;

            // Character streams
            case 15:
            case 16:
            case 17:
            case 18:
                dbType = java.sql.Types.LONGVARCHAR;
                break;

            // Blob
            case 19:
                dbType = java.sql.Types.BLOB;
                break;

            // Clob
            case 20:
                dbType = java.sql.Types.CLOB;
                break;

            case 22:
                dbType = java.sql.Types.ARRAY;
                break;

            case 23:
                dbType = java.sql.Types.STRUCT;
                break;
        }

        return dbType;
    }

    public boolean supportsSelectStarCommaColumn() {
        return true;
    }

    public boolean supportsArrayType() {
        return false;
    }

    public boolean supportsStructType() {
        return false;
    }

    public boolean supportsNativeBulkLoad() {
        return false;
    }
    
    public BaseImplDDBulkLoad createImplBulkLoad() {
        return new BaseImplDDBulkLoad(connection);
    }
    
    // The Empty Row Insert Syntax supported by the implementation.
    // Implementation subclasses must update the return value if they support it.  
    public int getEmptyRowInsertSyntax() {
        // Values are one of the ERIS constants; the base class reports that empty row inserts are
        // not supported.
        return ERIS_NOT_SUPPORTED;
    }
    
    // Determines whether statement-per-connection guarding is enabled.
    public boolean enableStatementPerConnectionGuarding() {
        return true;
    }

    public boolean supportsCancel() {
        return false;
    }

    public boolean supportsQueryTimeout() {
        return false;
    }

    public boolean supportsNetworkTimeout() {
        return false;
    }

    public Socket getQueryTimeoutSocket() {
        return null;
    }

    protected void prepareForXA() {
        isXAConnection = true;
    }
    
    // Return true if getUnicodeStream/setUnicodeStream are supported.
    protected boolean shouldExposeGetSetUnicodeStream() {
        return false;
    }
    
    // Return the limit on how much LONG data can be cached.
    protected int getMaxLongDataFieldCacheSize() {
        return 0;
    }
    
    // Return true if the driver must expose the empty DBMDResultSet on execution error
    // of the DBMDRS.
    protected boolean exposeEmptyDBMDResultSetOnExecutionError() {
    	return true;  
    }
    
    protected boolean supportsRowId() {
        return false;
    }
    
    protected String[] getAggregateFunctions() {
        return null;
    }
    
   //Retrieve the value of the Auto-Increment attribute
    protected boolean getAutoIncrementAttribute(String metadataTableName, String columnName) throws SQLException {
        return false;
    }
    
    // Sets the connectionStatus for the Connection.
    public void setConnectionStatus(int status) {
        connectionStatus = status;
    }

    protected boolean enableXlobOnLongVarX() {
        return false;
    }
    
    
    // Retrieve an ImplResultSet from the cache, if there is one available.  Null
    // is returned if there are none.

    public BaseImplResultSet getCachedImplResultSet(int rsType) {
        BaseImplResultSet implRS = null;

        // rsType must be below numImplResultSetTypes, or the array access throws.
        BaseImplResultSet[] cache = implResultSetCache[rsType];
        int cacheIndex = implResultSetCacheNextIndices[rsType];

        // The index holds the slot of the last cached entry, and -1 means empty; pop returns that
        // slot and steps the index down.
        if (cacheIndex >= 0) {
            // The popped slot is not cleared, so the array still references the returned object
            // until a later push overwrites it.
            implRS = cache[cacheIndex--];
            implResultSetCacheNextIndices[rsType] = cacheIndex;
        }

        return implRS;
    }

    // Insert an ImplResultSet into the cache for later reuse.  If the cache is full,
    // the ImplResultSet is not cached.
    public void cacheImplResultSet(BaseImplResultSet implRS) {
     
        // implRS.type selects the per-type stack and must be below numImplResultSetTypes.
        BaseImplResultSet[] cache = implResultSetCache[implRS.type]; 
        int cacheIndex = implResultSetCacheNextIndices[implRS.type]; 

        // With a size of 32, pushes succeed while the index is at most 30, filling slots 0 through
        // 31; further entries are dropped.
        if (cacheIndex < (IMPL_RESULT_SET_CACHE_SIZE - 1)) {
            cache[++cacheIndex] = implRS;
            implResultSetCacheNextIndices[implRS.type] = cacheIndex;
        }
    }
    
    public boolean requiresColDescriptionsForGeneratedKeys() {
        return false;
    }

    public boolean requiresUserId() {
        return true;
    }
    
    /**
     * The wrapper connection, statement and timeout are saved before the flag is set, so
     * socketActivityPostCancel sees a complete set once cancelPending is true.
     */
    void setCancelResponsePending(BaseConnection connection, BaseImplStatement statement, int timeout) {
        cancelPendingConnection = connection;
        cancelPendingStatement = statement;
        cancelPendingTimeout = timeout;
        cancelPending = true;
    }

    // This is called to process the cancel response.  In order to avoid hanging
    // indefinitely, the socket timeout is set to the saved cancel timeout.
    public void socketActivityPostCancel() throws SQLException {
        Socket timeoutSocket = null;
        int timeoutValue = 0;
        try {
            // The pending flag is cleared before anything can throw, so a failed response read
            // never leaves the connection marked as still awaiting a cancel reply.
            cancelPending = false;
            if (cancelPendingTimeout > 0) {
                timeoutSocket = getQueryTimeoutSocket();
                // Only when a cancel timeout was saved is the socket timeout swapped; a zero or
                // negative timeout leaves the socket untouched and the response read may block
                // indefinitely.
                timeoutValue = timeoutSocket.getSoTimeout();
                // The saved timeout is in seconds and setSoTimeout takes milliseconds, so a cancel
                // timeout of 5 becomes 5000.
                timeoutSocket.setSoTimeout(cancelPendingTimeout * 1000);
            }
            cancelPendingStatement.processCancelResponse();
        }
        catch (Exception e) {
            // Exceptions that are not SQLException are swallowed here, and the method returns
            // normally.
            if (e instanceof SQLException) {
                // See if this was a timeout exception;
                SQLException se = (SQLException)e;
                // Timeouts are recognized only by the INTERNAL_SOCKET_TIMEOUT marker in the
                // message text; a timeout reported with other wording is rethrown unchanged.
                if (se.getMessage().indexOf(INTERNAL_SOCKET_TIMEOUT) != -1) {
                    try {
                        // timeoutSocket is only set when cancelPendingTimeout is positive, so this
                        // close relies on a timeout message arising only in that case.
                        timeoutSocket.close();
                    }
                    catch (IOException ioe) {
                        // Do nothing;
                    }
                    // Detaching the implementation connection from the wrapper after the socket is
                    // closed keeps the wrapper from reusing a connection whose protocol state is
                    // unknown.
                    cancelPendingConnection.implConnection = null;
                    throw exceptions.getException(6106, "08S01");
                }
                else {
                    throw se;
                }
            }
        }
        finally {
            // The finally block puts back the socket timeout that was in effect before the cancel,
            // even when processing threw.
            try {
                if (timeoutSocket != null) {
                    timeoutSocket.setSoTimeout(timeoutValue);
                }
            }
            catch (SocketException se) {
                // Ignore exceptions on timeout reset.
            }
        }
    }
    
    // Sets the client application name.
    protected String setClientApplicationName(String name) throws SQLException {
        return name;
    }
    
    protected String setApplicationName(String programID) throws SQLException {
        return programID;
    }
    
    // Sets the client hostname.
    protected String setClientHostName(String name) throws SQLException {
        return name;
    }


    // Sets the client user ID.
    protected String setClientUser(String userID) throws SQLException {
        return userID;
    }
    
    public String getAttribute(String name) throws SQLException {
        return null;
    }

    public void setAttribute(String name, Object value) throws SQLException {
    }

    public void addClientInfoAttributesToProperties(Properties props) throws SQLException {
    }

    // Sets the client accounting info.
    protected String setClientAccountingInfo(String acctInfo) throws SQLException {
        return acctInfo;
    }


    // Sets the client program ID.
    protected String setClientProgramID(String programID) throws SQLException {
        return programID;
    }
    
    protected String setProgramID(String programID) throws SQLException {
        return programID;
    }

    // Processes the client monitoring values as specified by the various values
    // in the connection properties.
    protected void processClientMonitoringProperties() throws SQLException {
        // Get all values.  If specified, set them on the connection.
        String clientAppName = connectProps.get("applicationName");
        String clientUser = connectProps.get("clientUser");
        String clientHost = connectProps.get("clientHostName");
        String acctInfo = connectProps.get("accountingInfo");
        String progID = connectProps.get("programID");
        
        // Turn failover off while the values are set.
        int originalFailoverMode = connection.failoverMode;
        connection.failoverMode = 0;
        try {
            // Null and empty property values are both skipped, so an empty string never clears a
            // value on the server.
            if (clientAppName != null && !clientAppName.isEmpty()) {
                try {
                    connection.setClientApplicationName(clientAppName);
                } catch (SQLException ex) {
                    // If there has been a connection failure, rethrow the exception.
                    if (ex.getSQLState().startsWith("08")) {
                        throw ex;
                    }
                    // Otherwise indicate the failure via a warning and 
                    // continue.
                    warnings.addExceptionAsWarning(ex);
                }
            }
            
            if (clientUser != null && !clientUser.isEmpty()) {
                try {
                    connection.setClientUser(clientUser);
                } catch (SQLException ex) {
                    // If there has been a connection failure, rethrow the exception.
                    if (ex.getSQLState().startsWith("08")) {
                        throw ex;
                    }
                    // Otherwise indicate the failure via a warning and 
                    // continue.
                    warnings.addExceptionAsWarning(ex);               
                }  
            }
            
            if (clientHost != null && !clientHost.isEmpty()) {
                try {
                    connection.setClientHostName(clientHost);
                } catch (SQLException ex) {
                    // If there has been a connection failure, rethrow the exception.
                    if (ex.getSQLState().startsWith("08")) {
                        throw ex;
                    }
                    // Otherwise indicate the failure via a warning and 
                    // continue.
                    warnings.addExceptionAsWarning(ex);
                }
            }
            
            if (acctInfo != null && !acctInfo.isEmpty()) {
                try {
                    connection.setClientAccountingInfo(acctInfo);
                } catch (SQLException ex) {
                    // If there has been a connection failure, rethrow the exception.
                    if (ex.getSQLState().startsWith("08")) {
                        throw ex;
                    }
                    // Otherwise indicate the failure via a warning and 
                    // continue.
                    warnings.addExceptionAsWarning(ex);
                }
            }                    
            if (progID != null && !progID.isEmpty()) {
                try {
                    connection.setClientProgramID(progID);
                } catch (SQLException ex) {
                    // If there has been a connection failure, rethrow the exception.
                    if (ex.getSQLState().startsWith("08")) {
                        throw ex;
                    }
                    // Otherwise indicate the failure via a warning and 
                    // continue.
                    warnings.addExceptionAsWarning(ex);
                }
            }
        }
        finally {
            connection.failoverMode = originalFailoverMode;
        }
        
    }

    // The default implementation redirects to the database metadata; -1 is
    // returned if that fails.
    protected int getHoldability() {
        // Any SQLException from the metadata lookup is turned into -1 rather than propagated.
        try {
        return connection.getMetaData().getResultSetHoldability();
        }
        catch (SQLException se) {
            return -1;
        }
    }

    // return true if the implementation supports reauthentication.
    protected boolean supportsReauthentication() {
        return false;
    }
    
    // Returns the current user.
    protected String getCurrentUser() throws SQLException {
        return "";
    }
    
    // Sets the current user.  Implementations
    // override this if they support reauthentication.
    protected void setCurrentUser(String user, Properties pr) throws SQLException {
    }
    
    protected void resetUser() throws SQLException {
        
    }
    
    public int getCancelPendingTimeout() {
        return cancelPendingTimeout;
    }
    
    public String getDatabaseName() {
        return connectProps.get("databaseName");
    }
    
    // Returns the server charset as a CSV encoding, or null if not available.
    public String getServerCharsetAsCsvEncoding() {
        return null;
    }

    //
    // Bulk Load Related Methods
    //

    // Default Implementation for bulk load options supported.  This may be 
    //  changed in subclasses for driver specific bulk load handling.
    public int getBulkLoadOptions() {
        return 0;
    }

    // Bulk load encoding default.
    public String getBulkCsvFileDefaultEncoding() {
        // Check the system property for the file encoding.
        String vmEncoding = System.getProperty("file.encoding");
        // Map it to the CSV encoding name.
        String codePage = BaseCsvDataReader.mapVMCodePageToCSVCodePage(vmEncoding);
        // If there is no mapping, then we just use UTF-8 instead.
        if (codePage == null) {
            codePage = "utf-8";
        }
        return codePage;
    }
    
    // Determines whether timeouts are supported for bulk load.
    public boolean getBulkSupportsTimeout()
    {
       return false;
    }

    /** The following methods lazily create the reusable data objects.
     */
     public BaseData getReusableASCIIInputStream() {
         // The null check has no synchronization, so concurrent first calls may each create an
         // instance.
         if (m_reusableBaseDataASCIIInputStream == null) {
              m_reusableBaseDataASCIIInputStream = createDataInstance(15, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataASCIIInputStream;
     }
     
     public BaseData getReusableBigDecimal() { 
         if (m_reusableBaseDataBigDecimal == null) {
              m_reusableBaseDataBigDecimal = createDataInstance(8, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataBigDecimal;
     }
     
     public BaseData getReusableBinaryInputStream() {
         if (m_reusableBaseDataBinaryInputStream == null) {
              m_reusableBaseDataBinaryInputStream = createDataInstance(14, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataBinaryInputStream;
     }
     
     public BaseData getReusableBlob() {
         if (m_reusableBaseDataBlob == null) {
              m_reusableBaseDataBlob = createDataInstance(19, BaseDataMetaDataDummy.instance);
          }
          return m_reusableBaseDataBlob;
     }
     
     public BaseData getReusableBoolean() {
         if (m_reusableBaseDataBoolean == null) {
              m_reusableBaseDataBoolean = createDataInstance(9, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataBoolean;
     }
     
     public BaseData getReusableByte() {
         if (m_reusableBaseDataByte == null) {
              m_reusableBaseDataByte = createDataInstance(1, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataByte;
     }
     
     public BaseData getReusableByteArray() {
         if (m_reusableBaseDataByteArray == null) {
              m_reusableBaseDataByteArray = createDataInstance(2, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataByteArray;
     }
     
     public BaseData getReusableCharacterStreamReader() {
         if (m_reusableBaseDataCharacterStreamReader == null) {
              m_reusableBaseDataCharacterStreamReader = createDataInstance(18, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataCharacterStreamReader;
     }
     
     public BaseData getReusableClob() {
         if (m_reusableBaseDataClob == null) {
              m_reusableBaseDataClob = createDataInstance(20, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataClob;
     }
     
     public BaseData getReusableDate() {
         if (m_reusableBaseDataDate == null) {
              m_reusableBaseDataDate = createDataInstance(11, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataDate;
     }
     
     public BaseData getReusableDB2Date() {
         if (m_reusableBaseDataDB2Date == null) {
              m_reusableBaseDataDB2Date = createDataInstance(201, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataDB2Date;
     }
     
     public BaseData getReusableDB2Time() {
         if (m_reusableBaseDataDB2Time == null) {
              m_reusableBaseDataDB2Time = createDataInstance(202, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataDB2Time;
     }
     
     public BaseData getReusableDB2Timestamp() {
        if (m_reusableBaseDataDB2Timestamp == null) {
              m_reusableBaseDataDB2Timestamp = createDataInstance(116, BaseDataMetaDataDummy.instance);
        }
        return m_reusableBaseDataDB2Timestamp;
     }   
     
     public BaseData getReusableDB2TimestampWithTimeZone() {
        if (m_reusableBaseDataDB2TimestampWithTimeZone == null) {
              m_reusableBaseDataDB2TimestampWithTimeZone = createDataInstance(117, BaseDataMetaDataDummy.instance);
        }
         return m_reusableBaseDataDB2TimestampWithTimeZone;
     }
     
     public BaseData getReusableDouble() {
         if (m_reusableBaseDataDouble == null) {
              m_reusableBaseDataDouble = createDataInstance(7, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataDouble;
     }
     
     public BaseData getReusableFloat() {
         if (m_reusableBaseDataFloat == null) {
              m_reusableBaseDataFloat = createDataInstance(6, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataFloat;
     }
     
     public BaseData getReusableInteger() {
         if (m_reusableBaseDataInteger == null) {
              m_reusableBaseDataInteger = createDataInstance(4, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataInteger;
     }
     
     public BaseData getReusableLong() {
         if (m_reusableBaseDataLong == null) {
              m_reusableBaseDataLong = createDataInstance(5, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataLong;
     }
     
     public BaseData getReusableShort() {
         if (m_reusableBaseDataShort == null) {
              m_reusableBaseDataShort = createDataInstance(3, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataShort;
     }
     
     public BaseData getReusableSmallDecimal() {
         if (m_reusableBaseDataSmallDecimal == null) {
              m_reusableBaseDataSmallDecimal = createDataInstance(21, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataSmallDecimal;
     }
     
     public BaseData getReusableString() {
         if (m_reusableBaseDataString == null) {
              m_reusableBaseDataString = createDataInstance(10, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataString;
     }
     
     public BaseData getReusableTime() {
         if (m_reusableBaseDataTime == null) {
              m_reusableBaseDataTime = createDataInstance(12, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataTime;
     }
     
     public BaseData getReusableTimestamp() {
         if (m_reusableBaseDataTimestamp == null) {
              m_reusableBaseDataTimestamp = createDataInstance(13, BaseDataMetaDataDummy.instance);
         }
         return m_reusableBaseDataTimestamp;
     }
     
     public BaseData getReusableUCS2InputStream() {
        if (m_reusableBaseDataUCS2InputStream == null) {
              m_reusableBaseDataUCS2InputStream = createDataInstance(17, BaseDataMetaDataDummy.instance);
        }
        return m_reusableBaseDataUCS2InputStream;
     }
     
     public BaseData getReusableUTF8InputStream() {
        if (m_reusableBaseDataUTF8InputStream == null) {
              m_reusableBaseDataUTF8InputStream = createDataInstance(16, BaseDataMetaDataDummy.instance);
        }
        return m_reusableBaseDataUTF8InputStream;
    }
    
    protected String getComponentVersions(String jdbcVersion) {
        return jdbcVersion;
    }
    
    protected Array createArray(String typeName, Object[] objects) throws SQLException {
        return null;
    }

    protected Struct createStruct(String typeName, Object[] objects) throws SQLException {
        return null;
    }
    
    //
    // Test if the connection is still valid by executing a test statement
    // with the given query timeout.  Exceptions are not thrown; a connection
    // failure or timeout marks the connection as not alive and adds a warning.
    //
    protected boolean isConnectionAlive(int queryTimeout)  {
        Statement stmt = null;

        boolean isAlive = true;
        try {
            // The probe goes through a normal wrapper statement, so it uses the regular execution
            // path with its own timeout.
            stmt = this.connection.createStatement();
            ((BaseStatement)stmt).resetKeepAliveOnlyMode();
            int origQueryTimeout = stmt.getQueryTimeout();
            // The caller's timeout applies only to this probe; the original value is put back
            // after a successful execute, and the statement is closed in any case.
            stmt.setQueryTimeout(queryTimeout);
            stmt.execute("Test Server Connectivity");
            stmt.setQueryTimeout(origQueryTimeout);
        }
        catch (SQLException se ) {    
            // 08 type exceptions and timeouts cause a non-alive connection.
            if ((se.getSQLState().charAt(0) == '0' && se.getSQLState().charAt(1) == '8') || se.getSQLState().equalsIgnoreCase("HYT00")) {
                isAlive = false;
                String[] msgArgs = new String[1];
                msgArgs[0] = se.getMessage();
                // The failure is reported as warning 6001 with the original message instead of
                // being thrown, so callers only get a boolean.
                warnings.add(6001, msgArgs, se.getSQLState());
            }
        }
        finally {
            if (stmt != null) {
                try {
                    stmt.close();
                }
                catch (SQLException se) {
                   // ignore
                }
            }
        }
        return isAlive; 
    }

    public String getCommunicationCharset() throws SQLException {
        String functionName = "Connection.getCommunicationCharset";
        String args[] = { functionName };
        // The base class reports this call as unsupported through error 6003 naming the function;
        // subclasses that know their charset override it.
        throw exceptions.getException(6003, args);
    }

    public String getUnicodeCommunicationCharset() throws SQLException {
        String functionName = "Connection.getUnicodeCommunicationCharset";
        String args[] = { functionName };
        throw exceptions.getException(6003, args);
    }
    
    // Return true if LOB data requires a stream buffer.
    public boolean requiresBufferStreamForLobs() {
        return false;
    }

    // Creates a data object of the given type and sets its value.
    public BaseData createDataInstance(int typeCode, BaseDataMetaData metaData, Object valueObject) throws SQLException {
        BaseData returnObject = createDataInstance(typeCode, metaData);
        // The type code is passed again to setData so the value is interpreted as the same type
        // the object was created for.
        returnObject.setData(typeCode, valueObject);
        return returnObject;
    }
    
    
    public BaseData createDataInstance(int typeCode, BaseDataMetaData metaData) {
        BaseData returnObject = null; 
        switch (typeCode) {
            case 1:
                returnObject = new BaseDataByte(connection);
                break;
            case 15:    
                returnObject = new BaseDataASCIIInputStream();
                break;
            case 8:
                returnObject = new BaseDataBigDecimal();
                break;
            case 14:
                returnObject = new BaseDataBinaryInputStream();
                break;
            case 19:
                returnObject = new BaseDataBlob();
                break;
            case 9:
                returnObject = new BaseDataBoolean(connection);
                break;
            case 2:
                returnObject = new BaseDataByteArray();
                break;
            case 18:
                returnObject = new BaseDataCharacterStreamReader();
                break;
            case 20:
                returnObject = new BaseDataClob();
                break;
            case 11:
                returnObject = new BaseDataDate();
                break;
            case 12:
                returnObject = new BaseDataTime();
                break;
            case 13:
                returnObject = new BaseDataTimestamp();
                break;
            case 7:
                returnObject = new BaseDataDouble(connection);
                break;
            case 6:
                returnObject = new BaseDataFloat(connection);
                break;
            case 4:
                returnObject = new BaseDataInteger(connection);
                break;
            case 5:
                returnObject = new BaseDataLong(connection);
                break;
            case 3:
                returnObject = new BaseDataShort(connection);
                break;
            case 21:
                returnObject = new BaseDataSmallDecimal();
                break;
            case 10:
                returnObject = new BaseDataString();
                break;
            case 101:
                returnObject = new BaseDataSQLServerUniqueIdentifier();
                break;
            case 201:
                returnObject =  new BaseDataDB2Date();
                break;
            case 202:
                returnObject = new BaseDataDB2Time();
                break;
            case 116:
                returnObject = new BaseDataDB2Timestamp();
                break;
            case 117:
                returnObject = new BaseDataDB2TimestampWithTimeZone();
                break;
            case 102:
                returnObject = new BaseDataSQLServerDatetime();
                break;
            case 103:
                returnObject = new BaseDataSQLServerSmallDatetime();
                break;
            case 207:
                returnObject = new BaseDataSQLServerDateTDS72();
                break;
            case 208:
                returnObject = new BaseDataSQLServerTimeTDS72();
                break;
            case 209:
                returnObject = new BaseDataSQLServerDatetime2TDS72();
                break;
            case 210:
                returnObject = new BaseDataSQLServerDatetimeoffsetTDS72();
                break;
            case 112:
                returnObject = new BaseDataSQLServerDateTDS73();
                break;
            case 113:
                returnObject = new BaseDataSQLServerTimeTDS73();
                break;
            case 114:
                returnObject = new BaseDataSQLServerDatetime2TDS73();
                break;
            case 115:
                returnObject = new BaseDataSQLServerDatetimeoffsetTDS73();
                break;
            case 107:
            case 121:
                returnObject = new BaseDataSybaseTime(typeCode);
                break;
            case 104:
                returnObject = new BaseDataSybaseDateTime();
                break;
            case 119:
            case 120:
                returnObject = new BaseDataSybaseBigTime(typeCode);
                break;
            case 118:
                returnObject = new BaseDataSybaseBigDateTime();
                break;
            case 17:
                returnObject = new BaseDataUCS2InputStream();
                break;
            case 16:
                returnObject = new BaseDataUTF8InputStream();
                break;
           // Unknown type codes do not fail; they get a BaseDataGeneral carrying the code.
           default:
                returnObject = new BaseDataGeneral(typeCode);
                break;
        }
        
        // Set the connection
        returnObject.connection = this.connection;
        
        // Start out with a null value.
        returnObject.setNull();
        return returnObject;
    }

    public BaseData createDataInstance(Object valueObject, BaseDataMetaData metaData) throws SQLException {
        // Determine the type code from the value and the SQL type.
        int typeCode = BaseData.getJavaObjectType(valueObject, metaData.getSqlType());

        return createDataInstance(typeCode, metaData, valueObject);
    }

    // Returns true for the stream, Blob and Clob type codes.
    public boolean isDataStreamed(int code) {
        switch (code) {
            case 14:
            case 15:
            case 17:
            case 16:
            case 18:    
            case 19:
            case 20:
                return true;
            default:
                return false;
        }
    }
}
