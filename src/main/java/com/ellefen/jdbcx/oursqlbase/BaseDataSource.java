package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDataSource;
import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseConnectionProperties;
import com.ellefen.jdbc.oursqlbase.BaseDriver;
import com.ellefen.jdbc.oursqlbase.BaseDriverPropertyInfos;
import com.ellefen.jdbc.oursqlbase.BaseExceptions;
import com.ellefen.jdbc.oursqlbase.BaseURLParser;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;
import com.ellefen.oursqlutil.UtilDebug;
import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 *	 This class is the base class for all dataSources.<p>
 */
public class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, Serializable, ExtDataSource
{
  /**
   * This constant is static and private and does not take part in serialization.
   */
  private  static String footprint = "$Revision: #59 $";

  private   static final long serialVersionUID = 1L;
  /**
   * The transient fields are rebuilt on demand after deserialization. The exception generator is
   * recreated by setupExceptionHandling and the logger by initializeLogging.
   */
  protected transient BaseExceptions exceptions;
  public    transient UtilDebug debug;
  private   transient PrintWriter        printWriter;
  protected transient Object spyLogger;
  private   transient boolean internalConnectionCallDoNotLog=false;

  /**
   * Query timeout in seconds.
   */
  Integer queryTimeout=null;

  /**
   * The name of the database to connect to.
   *
   */
  protected String databaseName;      // Database

  /**
   * Get the database name of this DataSource.
   * @return        The database name.
   */
  public final String getDatabaseName() {
    return databaseName;
  }

  /**
   * Set the database name for this DataSource.
   * @param name    The database name.
   */
  public final void setDatabaseName(String name) {
    databaseName = name;
  }

  /**
   * The name of the DataSource.
   */
  String dataSourceName = "";

  /**
   * Get the data source name of this DataSource.
   * @return        The name.
   */
  public final String getDataSourceName() {
    return dataSourceName;
  }

  /**
   * Set the name of this DataSource.
   * @param name    The name.
   */
  public final void setDataSourceName(String name) {
    dataSourceName = name;
  }

  /**
      * Description about this datasource.
      */
  String description;

  /**
   * Get the Description of this ConnectionPoolDataSource.
   * @return        The description.
   */
  public final String getDescription() {
    return description;
  }

  /**
   * Set the Description for this ConnectionPoolDataSource.
   * @param description    The description.
   */
  public final void setDescription(String description) {
    this.description = description;
  }


  /**
   * The user's password used to access the data source.
   */
  private char[] encryptedPassword;

  /**
   * Get the Password of this DataSource.
   * @return        The password.
   */
  public final String getPassword() {
    // The password is held only in encrypted form. Each get decrypts a fresh copy, and null means
    // "not set".
    if (encryptedPassword == null) return null;
    return new String(
             (BaseConnectionProperties.decryptValue(encryptedPassword)));
  }

  /**
   * Set the Password for this DataSource.
   * @param password The password.
   */
  public final void setPassword(String password) {
    // Passing null clears the stored password, so it is left out of the URL and the reference.
    if (password != null)
      encryptedPassword =
        BaseConnectionProperties.encryptValue(password.toCharArray());
    else
      encryptedPassword = null;
  }


  /**
   * The host port number for the server.
   */
  String portNumber;

  /**
   * Get the port number of this DataSource.
   * @return        The port number.
   */
  public int getPortNumber() {
    // An unset port reads as 0. The stored value is always the decimal string produced by
    // setPortNumber, so parsing it cannot fail.
    if (portNumber == null) return 0;
    return Integer.parseInt(portNumber);
  }

  /**
   * Set the port number for this DataSource.
   * @param port    The port number.
   */
  public final void setPortNumber(int port) {
    // The port is kept as a string so that it can be appended directly to the URL and the
    // reference. Null means "not set".
    portNumber = new Integer(port).toString();
  }

  /**
   * The user's role name.
   */
  String roleName;

  /**
   * Get the Role Name of this DataSource.
   * @return        The Role Name.
   */
  public final String getRoleName() {
    return roleName;
  }

  /**
   * Set the Role Name for this DataSource.
   * @param role    The Role Name.
   */
  public final void setRoleName(String role) {
    roleName = role;
  }

  /**
   * The server name (host name or IP address).
   */
  String serverName;

  /**
   * Get the Server Name of this DataSource.
   * @return        The Server Name.
   */
  public final String getServerName() {
    return serverName;
  }

  /**
   * Set the Server Name for this DataSource.
   * @param server    The Server Name.
   */
  public final void setServerName(String server) {
    serverName = server;
  }

  /**
   * The name of the import statement pool
   */
  String importStatementPool;

  /**
   * Get the Import Statement Pool Name of this DataSource.
   * @return   The Import Statement Pool Name.
   */
  public final String getImportStatementPool() {
    return importStatementPool;
  }

  /**
   * Set the Import Statement Pool Name for this DataSource.
   * @param pool    The Import Statement Pool Name.
   */
  public final void setImportStatementPool(String pool) {
    importStatementPool = pool;
  }

  /**
   * Other Options - NOT PART OF CONNECTION API
   */
  String extendedOptions;

  /**
   * Get the Extended Options.
   * @return        The options.
   */
  public final String getExtendedOptions() {
    return extendedOptions;
  }

  /**
   * Set the Extended Options.
   * @param options  The options.
   */
  public final void setExtendedOptions(String options) {
    extendedOptions = options;
  }

  /**
   * The user name used to access this data source.
   */
  private char[] encryptedUser;

  /**
   * Get the User Name of this DataSource.
   * @return        The User Name.
   */
  public final String getUser() {
    // As with the password, null means the user is not set.
    if (encryptedUser == null) return null;

    return new String(
             (BaseConnectionProperties.decryptValue(encryptedUser)));
  }

  /**
   * Set the User Name for this DataSource.
   * @param user    The User Name.
   */
  public final void setUser(String user) {
    if (user != null)
      encryptedUser =
        BaseConnectionProperties.encryptValue(user.toCharArray());
    else
      encryptedUser = null;
  }

  /**
   * Flag for the batch performance workaround.
   */
  Boolean batchPerformanceWorkaround = null;

  /**
   * Get the BatchPerformanceWorkaround setting of this DataSource.
   * @return        The BatchPerformanceWorkaround value.
   */
  public final boolean getBatchPerformanceWorkaround() {
    if (batchPerformanceWorkaround != null)
      return batchPerformanceWorkaround.booleanValue();

    return false;
  }

  /**
   * Set the BatchPerformanceWorkaround for this DataSource.
   * @param enabled - BatchPerformanceWorkaround setting.
   */
  public final void setBatchPerformanceWorkaround(boolean enabled) {
    // The value is stored only when BaseClassUtility allows these options. Otherwise the call is
    // silently ignored and the getter keeps returning false.
    if (BaseClassUtility.exposeCtsIncompatibleOptions()) {
      batchPerformanceWorkaround = new Boolean(enabled);
    }
  }

  /**
   * Sets the query timeout value
   * @param timeout for queries
   */
  public void setQueryTimeout(int timeout)
  {
    queryTimeout = new Integer(timeout);
  }


  /**
   * Gets the query timeout value
   * @return the current timeout in seconds
   */
  public int getQueryTimeout()
  {
    if (queryTimeout != null)
      return queryTimeout.intValue();
    else
      return 0;

  }



  /**
   * Login timeout in seconds for this DataSource. If the time exceeds this
   * value the connection request times out causing an exception.
   */
  Integer loginTimeout = null;

  /**
   * Get the Login timeout in seconds of this DataSource.
   * @return        The Login timeout.
   */
  public final int getLoginTimeout() {
    if (loginTimeout != null) return loginTimeout.intValue();

    return 0;
  }

  /**
   * Set the Login timeout in seconds for this DataSource.
   * @param timeout    The Login timeout in seconds.
   */
  public final void setLoginTimeout(int timeout) {
    loginTimeout = new Integer(timeout);
  }

  /**
   * Spy attributes - logging for this datasource.
   */
  String spyAttributes;

  /**
   * Get the Spy Attributes.
   * @return        The Spy Attributes.
   */
  public final String getSpyAttributes() {
    return spyAttributes;
  }

  /**
   * Set the Spy Attributes.
   * @param attributes      The Spy Attributes.
   */
  public final void setSpyAttributes(String attributes) {
    // A single leading '(' and a single trailing ')' are removed independently. For example,
    // "(a=b)" becomes "a=b", and "(a=b" becomes "a=b".
    spyAttributes = attributes;
    // If user included the parentheses (since they used to be required)
    // strip them off for storage.
    if (spyAttributes != null) {
      // The length check keeps an empty string from reaching charAt. An input of "()" ends up as
      // "".
      if (spyAttributes.length() > 0 &&
          spyAttributes.charAt(0) == '(') spyAttributes =
                                            spyAttributes.substring(1);
      if (spyAttributes.length() > 0 &&
          spyAttributes.charAt(spyAttributes.length() -
                               1) == ')') spyAttributes =
                                            spyAttributes.substring(0,
                                                                    spyAttributes.length() -
                                                                    1);
    }
  }

  /**
   * Embedded property - whether to disable client/server
   */
  Boolean embedded = null;

  /**
   * Get the Embedded setting of this DataSource.
   * @return        The Embedded value.
   */
  public final boolean getEmbedded() {
    if (embedded != null) return embedded.booleanValue();

    return false;
  }

  /**
   * Set the Embedded for this DataSource.
   * @param enabled        Embedded setting.
   */
  public final void setEmbedded(boolean enabled) {
    embedded = new Boolean(enabled);
  }

  Integer maxPooledStatements = null;

  /**
   * Sets maximum number of statements that can be pooled.
   * @param maxStatements max number of statements
   */
  public void setMaxStatements(int maxStatements){
    // setMaxStatements and setMaxPooledStatements write the same field, so the last call wins.
    maxPooledStatements = new Integer(maxStatements);
  }

  /**
   * Sets maximum number of statements that can be pooled.
   * @param maxStatements max number of statements
   */
  public void setMaxPooledStatements(int maxStatements){
      maxPooledStatements = new Integer(maxStatements);
  }

  /**
   * Get the maximum number of statements to be pooled in this PooledConnection.
   * @return        The maximum number of statements to be pooled.
   */
  public int getMaxStatements() {
    if (maxPooledStatements != null)
      return maxPooledStatements.intValue();

    return 0;
  }

  /**
   * Get the maximum number of statements to be pooled in this PooledConnection.
   * @return        The maximum number of statements to be pooled.
   */
  public int getMaxPooledStatements() {
    if (maxPooledStatements != null)
      return maxPooledStatements.intValue();

    return 0;
  }


  Integer initialPoolSize = null;
  /**
   * Sets initial number of connections in pool
   * @param size
   */
  public void setInitialPoolSize(int size) {
    initialPoolSize = new Integer(size);
  }

  /**
   * Gets initial number of connections in pool
   * @return intial number of connections in pool
   */
  public int getInitialPoolSize() {
    if (initialPoolSize != null)
       return initialPoolSize.intValue();

   return 0;
  }

  Integer minPoolSize = null;
  /**
   * Sets minimum number of connections in pool
   * @param size
   */
  public void setMinPoolSize(int size) {
    minPoolSize = new Integer(size);
  }

  /**
   * Gets minimum number of connections in pool
   * @return minimum number of connections in pool
   */
  public int getMinPoolSize() {
    if (minPoolSize != null)
       return minPoolSize.intValue();

   return 0;
  }

  Integer maxPoolSize = null;
  /**
   * Sets maximum number of connections in pool
   * @param size
   */
  public void setMaxPoolSize(int size) {
    maxPoolSize = new Integer(size);
  }

  /**
   * Gets maximum number of connections in pool
   * @return maximum number of connections in pool
   */
  public int getMaxPoolSize() {
    if (maxPoolSize != null)
       return maxPoolSize.intValue();

   return 0;
  }

  Integer maxIdleTime = null;

  /**
   * Sets max time an unused pooled connection will remain open in pool
   * @param time
   */
  public void setMaxIdleTime(int time) {
    maxIdleTime = new Integer(time);
  }

  /**
   * Gets max time an unused pooled connection will remain open in pool
   * @return max time an unused pooled connection will remain open in pool
   */
  public int getMaxIdleTime() {
    if (maxIdleTime != null)
      return maxIdleTime.intValue();

    return 0;
  }

  Integer propertyCycle = null;
  /**
   * Sets idle time between property cycling
   * @param cycle
   */
  public void setPropertyCycle(int cycle) {
    propertyCycle = new Integer(cycle);
  }

  /**
   * Gets idle time between property cycling
   * @return cycle - idle time between property cycling
   */
  public int getPropertyCycle() {
    if (propertyCycle != null)
      return propertyCycle.intValue();

    return 0;
  }

  Integer insensitiveResultSetBufferSize = null;

  /**
   * Sets the maximum number of rows to store in memory on the client side for
   * an insensitive ResultSet.
   * @param size max number of rows buffered on the client side
   */
  public void setInsensitiveResultSetBufferSize(int size) {
    insensitiveResultSetBufferSize = new Integer(size);
  }

  /**
   * Gets the maximum number of rows to store in memory on the client side for
   * an insensitive ResultSet.
   * @return max number of rows to store on the client side for an insensitive
   * ResultSet.
   */
  public int getInsensitiveResultSetBufferSize() {
      if (insensitiveResultSetBufferSize != null)
          return insensitiveResultSetBufferSize.intValue();
      // This default of 2048 rows applies only while unset. The value is not exported unless it
      // has been set explicitly.
      return 2048;
  }


  /**
   * Alternate servers (host name or IP address).
   */
  String alternateServers;

  /**
   * Get the Alternate Servers of this DataSource.
   * @return        The Alternate Servers.
   */
  public final String getAlternateServers() {
    return alternateServers;
  }

  /**
   * Set the Alternate Servers for this DataSource.
   * @param Servers    The Alternate Servers.
   */
  public final void setAlternateServers(String Servers) {
    alternateServers = Servers;
  }

  /**
   * Connection Retry Count
   */
  Integer connectionRetryCount = null;

  /**
   * Set the number of times that the driver attempts to establish a connection
   * when a call to open or reconnect the connection fails.
   * The default value is 5.
   * @param retryCount   Number of Reconnect tries
   */
  public final void setConnectionRetryCount(int retryCount) {
    connectionRetryCount = new Integer(retryCount);
  }

  /**
   * Get the Connection Retry Count
   * @return retry count
   */
  public final int getConnectionRetryCount() {
    if (null != connectionRetryCount)
      return connectionRetryCount.intValue();

    // This default is returned, but it is not written to the URL or the reference unless the count
    // has been set explicitly.
    return (5);
  }

  /**
   *  Connection Retry Delay
   */
  Integer connectionRetryDelay = null;

  /**
   * Set the number of seconds to wait between unsuccessful connection attempts.
   * The default value is 1 second.
   * @param seconds
   */
  public final void setConnectionRetryDelay(int seconds) {
    connectionRetryDelay = new Integer(seconds);
  }

  /**
   * Get the Connection Retry Delay (seconds)
   * @return delay (seconds)
   */
  public final int getConnectionRetryDelay() {
    if (null != connectionRetryDelay)
      return connectionRetryDelay.intValue();

    // This default is returned only; as with the retry count, it is exported only when set.
    return (1);
  }

  /**
   * LoadBalancing
   */
  Boolean loadBalancing = null;
  /**
   * Set the Load Balancing property.
   * This determines whether the driver tries to connect
   * to servers in random order.
   * The default value is false.
   * @param loadBalance
   */
  public final void setLoadBalancing(boolean loadBalance) {
    loadBalancing = new Boolean(loadBalance);
  }

  /**
   * Get the Load Balancing property.
   * @return boolean
   */
  public final boolean getLoadBalancing() {
    if (null != loadBalancing)
       return loadBalancing.booleanValue();

    return false;
  }

  /**
   * JavaDoubleToString
   */
  Boolean JavaDoubleToString = null;

  /**
   * Set the JavaDoubleToString property.
   * This determines whether the driver uses the old (legacy) algorithm
   * for coverting Double to String.
   * The default value is false.
   * @param JavaDoubleToString
   */
  public final void setJavaDoubleToString(boolean JavaDoubleToString) {
    this.JavaDoubleToString = new Boolean(JavaDoubleToString);
  }

  /**
   * Get the JavaDoubleToString property.
   * @return boolean
   */
  public final boolean getJavaDoubleToString() {
    if (null != JavaDoubleToString)
      return JavaDoubleToString.booleanValue();

    return false;
  }

  /**
   * Enable bulk load support
   */
  Boolean m_enableBulkLoad = null;

  /**
     * Retrieve the flag value that enables bulk load support.
     * 
     * @return  A Boolean representing whether bulk load is enabled or not
     */
  public final boolean getEnableBulkLoad() {
    if (m_enableBulkLoad != null)
      return m_enableBulkLoad.booleanValue();

    return false;
  }

  /**
     * Enable the bulk load feature
     *
     * @param enableBulkLoad  True if bulk load should be enabled
     */
  public final void setEnableBulkLoad(boolean enableBulkLoad) {
    m_enableBulkLoad = new Boolean(enableBulkLoad);
  }

  /**
   * Bulk load batch size
   */
  Integer m_bulkLoadBatchSize = null;

  /**
     * Retrieve the buffer size to be used to control bulk loading of records.
     * 
     * @return The batch size.
     */
  public int getBulkLoadBatchSize() {
    if (m_bulkLoadBatchSize != null)
      return m_bulkLoadBatchSize.intValue();

    return 0;
  }

  /**
  * Set the buffer size to be used to control bulk loading of records.
  * 
  * @param batchSize The batch size.
  */
  public final void setBulkLoadBatchSize(int batchSize) {
    // Zero and negative sizes are ignored and any earlier value is kept. An unset size reads as 0.
    if (batchSize > 0) {
      m_bulkLoadBatchSize = new Integer(batchSize);
    }
  }

  /**
   * JDBCBehavior
   */
  Integer jdbcBehavior = null;

  /**
   * Select the JDBC specification supported by the driver.
   * <p>This value is only relevant for JDBC 4.0 and above drivers.
   * <p>A value of 1 (default) causes the driver to support only methods available in the JDBC 3.0
   *  specification.  This allows application servers built on JDBC 3.0 APIs to use
   *  the driver unchanged.</p>
   * <p>A value of 2 allows access to the full set of JDBC 4.0 methods.</p>
   * @param jdbcBehavior
   */
  public final void setJDBCBehavior(int jdbcBehavior) {
    // On runtimes reporting a version below 1.6, the call is ignored and the getter keeps
    // returning 1.
    float version = UtilJDKVersionChecker.getJVMVersion();
    if (version >= 1.6)
      this.jdbcBehavior = new Integer(jdbcBehavior);
  }

  /**
   * Get the JDBCBehavior
   * @return JDBCBehavior
   */
  public final int getJDBCBehavior() {
    if (null != jdbcBehavior)
      return jdbcBehavior.intValue();

    return (1);
  }

  /**
     * Flag indicating class preferences regarding implementation of ResultSetMetaData class.
     */
  Integer resultsetMetaDataOptions = null;

  /**
     * Set the resultsetMetaDataOptions for this DataSource.
     * @param resultsetMetaDataOptions - resultsetMetaDataOptions setting.
     */
  public final void setResultsetMetaDataOptions(int resultsetMetaDataOptions) {
    this.resultsetMetaDataOptions = new Integer(resultsetMetaDataOptions);
  }

  /**
     * Get the resultsetMetaDataOptions of this DataSource.
     * @return        The resultsetMetaDataOptions value.
     */

  public final int getResultsetMetaDataOptions() {
    if (resultsetMetaDataOptions != null)
      return resultsetMetaDataOptions.intValue();

    return 0;
  }

  /**
     * The SQL to execute on any new connection
     */
  String initializationString;

  /**
     * Get the Initialization String.
     * @return The SQL run for each new connection
     */

  public final String getInitializationString() {
    return initializationString;
  }

  /**
     * Set the Initialization String.
     *
     * <p> Set the initialization string to the specified SQL which is automatically
     * run for each new connection.
     *
     * @param initialization
     */
  public final void setInitializationString(String initialization) {
    initializationString = initialization;
  }

  /**
     * Load Library Path
     */
  String loadLibraryPath;

  /**
     * Get the Load Library Path.
     * @return  the load library path
     */

  public final String getLoadLibraryPath() {
    return loadLibraryPath;
  }

  /**
     * Set the Load Library Path.
     *
     * @param path
     */

  public final void setLoadLibraryPath(String path) {
    loadLibraryPath = path;
  }

  /**
     * The client application name for this datasource
     */
  String clientAppName;

  /**
     * Set the client application name
     * @param appName application name
     */
  public final void setClientAppName(String appName) {
    clientAppName = appName;
  }

  /**
     *  Set the application name.
     * @param appName  name of application
     */
  public final void setApplicationName(String appName) {
    // This is an alias of setClientAppName and shares the same field.
    clientAppName = appName;
  }

  /**
    * Get the client application name
    * @return application name
    */
  public final String getClientAppName() {
    return clientAppName;
  }

  /**
    * Get the application name
    * @return application name
    */
  public final String getApplicationName() {
    return clientAppName;
  }

  /**
     * The client host name for this datasource
     */
  String clientHostName;

  /**
     * Set the client host name
     * @param hostName name of the host
     */
  public final void setClientHostName(String hostName) {
    clientHostName = hostName;
  }

  /**
     * Get the client host name
     * @return host name
     */
  public final String getClientHostName() {
    return clientHostName;
  }

  /**
     * The client user for this datasource
     */
  String clientUser;

  /**
     * Set the client user
     * @param user client name
     */
  public final void setClientUser(String user) {
    clientUser = user;
  }

  /**
     * Get the client user
     * @return client user
     */
  public final String getClientUser() {
    return clientUser;
  }

  /**
     * The accounting info for this datasource
     */
  String clientAcctInfo;

  /**
     * Set the client accounting info
     * @param info accounting info string
     */
  public final void setClientAcctInfo(String info) {
    clientAcctInfo = info;
  }

  /**
  *  Set the accounting info
  * @param info accounting info string
  */
  public final void setAccountingInfo(String info) {
    // This is an alias of setClientAcctInfo and shares the same field.
    clientAcctInfo = info;
  }

  /**
     * Get the accounting info
     * @return client accounting info
     */
  public final String getClientAcctInfo() {
    return clientAcctInfo;
  }

  /**
  * Get the accounting info
   * @return client accounting info
   */

  public final String getAccountingInfo() {
    return clientAcctInfo;
  }

  /**
     * Application program id for this datasource
     */
  String clientProgramID;

  /**
     * Set the client program id
     * @param programId  id for application
     */
  public final void setClientProgramID(String programId) {
    clientProgramID = programId;
  }

  /**
  * Set the program ID
  * @param programId  id for application
  */
  public final void setProgramID(String programId) {
    // This is an alias of setClientProgramID and shares the same field.
    clientProgramID = programId;
  }

  /**
     * Get the client program id
     * @return name of application
     */
  public final String getClientProgramID() {
    return clientProgramID;
  }

  /**
     * Get the program ID
  * @return name of application
     */
  public final String getProgramID() {
    return clientProgramID;
  }

  /**
     * Flag indicating whether to set any connections or statement workarounds.
     */
  Integer workarounds = null;

  /**
   * Get the Workarounds of this DataSource.
   * @return        The Workarounds value.
   */
  public final int getWorkarounds() {
    if (workarounds != null) return workarounds.intValue();

    return 0;
  }

  /**
   * Set the Workarounds for this DataSource.
   * @param workaroundsArg Workarounds setting.
   */
  public final void setWorkarounds(int workaroundsArg) {
    workarounds = new Integer(workaroundsArg);
  }

  /**
   * Flag indicating whether to convert null return values.
   */
  Integer convertNull = null;

  /**
  * Get the convertNull of this DataSource.
  * @return        The convertNull value.
  */

  public int getConvertNull() {
    if (convertNull != null) return convertNull.intValue();

    // This default is returned only. An unset convertNull adds nothing to the URL.
    return 1; // default is 1
  }

  /**
   * Set the convertNull for this DataSource.
   * @param convertNull        convertNull setting.
   */
  public void setConvertNull(int convertNull) {
    this.convertNull =
        new Integer(convertNull); // Convert from primitive type to object
  }

  /**
   * These defaults are non-null, so both are always sent in the URL unless they are set to null.
   */
  String failoverMode = "connect";
  String failoverGranularity = "nonAtomic";
  Boolean failoverPreconnect = null;
  
  /**
   * Get the Failover Mode Name of this DataSource.
   * @return        The Failover Mode Name.
   */
  public final String getFailoverMode() { return failoverMode; }

  /**
   * Set the Failover Mode for this DataSource.
   * @param mode    The Failover Mode.
   */
  public final void setFailoverMode(String mode) { failoverMode = mode; }
  
  /**
   * Get the Failover Granularity Name of this DataSource.
   * @return        The Failover Granularity Name.
   */
  public final String getFailoverGranularity() { return failoverGranularity; }

  /**
   * Set the Failover Granularity for this DataSource.
   * @param granularity    The Failover Granularity.
   */
  public final void setFailoverGranularity(String granularity) { failoverGranularity = granularity; }
  
  /**
   * Get the Failover Preconnect setting of this DataSource.
   * @return        The Failover Preconnect setting.
   */
  public final boolean getFailoverPreconnect() {
    if (failoverPreconnect != null)
      return failoverPreconnect.booleanValue();

    return false;
  }

  /**
   * Set the Failover Preconnect for this DataSource.
   * @param failoverPreconnect    The Failover Preconnect.
   */
  public final void setFailoverPreconnect(boolean failoverPreconnect) { this.failoverPreconnect = new Boolean(failoverPreconnect); }

  private void setupLogger() {
    if (spyLogger == null && spyAttributes != null) spyLogger =
                                                      BaseLog.GetSpyLoggerForDataSource(this,
                                                                                        spyAttributes);
  }

  /////////////////////////////////////////////////////////////
  // Public DataSource interface methods.
  /////////////////////////////////////////////////////////////

  /**
   * Opens and returns a connection using the DataSource's properties.
   * Merges the defaults for the driver with the DataSource properties
   * and validates them.
   */
    
  protected BaseConnection getBaseConnection() throws SQLException {
    // The exception generator is set up before the connection is created, so that failures in
    // property building and validation use the driver's messages.
    BaseExceptions myExceptions = setupExceptionHandling();
    BaseConnection connection =
      BaseClassUtilityX.getConnection(this);
    BaseDriverPropertyInfos defaultPropValues =
      connection.getPropertyInfo();
    BaseConnectionProperties connectProps =
      getConnectionProperties(defaultPropValues,
                              connection, myExceptions);

    // Debugging is configured from the merged properties. The validate and open calls that follow
    // then use this debug object, which is also kept in the public field.
    debug = BaseDriver.setupDebugging(connectProps);
    // Validation runs after merging, so the checks see the final values, defaults included.
    connectProps.validate(defaultPropValues, myExceptions);
    connection.open(connectProps, myExceptions, debug);
    return connection;
  }

  
  /**
   * Opens and returns a connection for the given user and password using the
   * DataSource's properties
   */
    
  protected BaseConnection getBaseConnection(String user, 
                             String password) throws SQLException {
    BaseExceptions myExceptions = setupExceptionHandling();
    BaseConnection connection =
      BaseClassUtilityX.getConnection(this);
    BaseDriverPropertyInfos
      defaultPropValues = connection.getPropertyInfo();
    BaseConnectionProperties connectProps =
      getConnectionProperties(defaultPropValues,
                              connection, myExceptions);

    // A null user or password leaves the DataSource's own value, taken from the URL, in place.
    // Only non-null arguments override it.
    if(user!=null)
      connectProps.setUser(user.toCharArray());
    if(password!=null)
      connectProps.setPassword(password.toCharArray()) ;

    // The same order as the no-argument variant is kept: overrides are applied first, then
    // debugging, validation and open.
    debug = BaseDriver.setupDebugging(connectProps);
    connectProps.validate(defaultPropValues, myExceptions);
    connection.open(connectProps, myExceptions, debug);
    return connection;
  }

 

  /**
   * Opens and returns a connection using the DataSource's properties
   */
  
  public final Connection getConnection() throws SQLException
  {
    initializeLogging();

    // The spy logger exists only when spyAttributes or a log writer has been set. Without one,
    // every logging branch below is skipped and the real connection is returned.
    if(spyLogger!=null)
      BaseLog.Println(spyLogger, "\nDataSource.getConnection()") ;

    Connection realConnection = null;

    try
    {
      realConnection = getBaseConnection();
    }
    catch (SQLException se)
    {
      // With a spy logger, the SQLException is passed to the logger and the exception it returns
      // is thrown in place of the original.
      if (spyLogger != null)
        throw BaseLog.GetSqlException(spyLogger, se);

      throw se;
    }

    if (spyLogger == null)
      return realConnection ;

    // Callers get a logging wrapper around the real connection whenever a spy logger is active.
    Connection spyConnection = BaseLog.GetSpyConnection( realConnection, spyLogger) ;
    BaseLog.Println( spyLogger, "OK (" + spyConnection + ")") ;
    return spyConnection ;
  }

  
  
  /**
   * Opens and returns a connection for the given user and password using the
   * DataSource's properties
   */
  
  public final Connection getConnection(String user, String password)
	throws SQLException
  {
    initializeLogging();

    if(spyLogger!=null)
    {
      BaseLog.Println( spyLogger, "\nDataSource.getConnection(String user, String password)") ;
      BaseLog.Println( spyLogger, "user = " + user) ;
      // The password value is never written to the spy log; only a mask is printed.
      BaseLog.Println( spyLogger, "password = ********") ;
    }

    Connection realConnection = null;

    try
    {
        realConnection = getBaseConnection(user,password);
    }
    catch (SQLException se)
    {
      if (spyLogger != null)
        throw BaseLog.GetSqlException(spyLogger, se);
      throw se;
    }

    if (spyLogger == null)
      return realConnection ;

    Connection spyConnection = BaseLog.GetSpyConnection(realConnection, spyLogger) ;
    BaseLog.Println( spyLogger, "OK (" + spyConnection + ")") ;
    return spyConnection ;
  }

  protected void initializeLogging()
  {
    // The logger is created only once per object. Later changes to spyAttributes have no effect
    // here after the first connection call.
    if (spyLogger == null && spyAttributes != null)
    {
      spyLogger = BaseLog.GetSpyLoggerForDataSource( this, spyAttributes ) ; 
    }
  }

  /**
   * Get the authenticated User Name of this DataSource.
   * @return        The authenticated User Name.
   */
  public final String  getAuthenticatedUser() throws SQLException
  {
    String user = null;
    // A null user is passed through to the overload as null.
    if (encryptedUser != null)
      user = new String( BaseConnectionProperties.decryptValue (encryptedUser));

    return getAuthenticatedUser(user);
  }


  /**
   * Get the authenticated User Name for the given user.
   * This base implementation returns an empty string.
   * @return        The authenticated User Name.
   */
  public String  getAuthenticatedUser(String userArg) throws SQLException {
      // Subclasses override this. The base class always returns an empty string, whatever the
      // argument.
      return "";
  }

  /**
   * Opens and returns a pooled connection using the DataSource's properties
   */
    
  public final PooledConnection getPooledConnection()
      throws SQLException {
    initializeLogging();

    if(spyLogger!=null)
      BaseLog.Println( spyLogger, "\nDataSource.getPooledConnection()") ;

    PooledConnection realPooledConnection = null;

    try
    {
      BaseConnection connection = getBaseConnection();
      BasePooledConnection pooledConnection = 
          BaseClassUtility.classCreator.createPooledConnection(connection);

        // The pooled wrapper owns the physical connection opened above. If createPooledConnection
        // throws an SQLException, it goes through the same logging path as a failed open.
        realPooledConnection = pooledConnection;
    }
    catch (SQLException se)
    {
      if (spyLogger != null)
        throw BaseLog.GetSqlException(spyLogger, se);
      throw se;
    }

    if (spyLogger == null)
      return realPooledConnection ;

    PooledConnection spyPooledConnection = BaseLog.GetSpyPooledConnection(realPooledConnection, spyLogger) ;
    BaseLog.Println( spyLogger, "OK (" + spyPooledConnection + ")") ;
    return spyPooledConnection ;
  }

  
  /**
   * Opens and returns a pooledConnection for the given user and password using the
   * DataSource's properties
   */
  
  public final PooledConnection getPooledConnection(String user, String password)
      throws SQLException {
    initializeLogging();

    if(spyLogger!=null)
    {
      BaseLog.Println( spyLogger, "\nDataSource.getPooledConnection(String user, String password)") ;
      BaseLog.Println( spyLogger, "user = " + user) ;
      BaseLog.Println( spyLogger, "password = ********") ;
    }

    PooledConnection realPooledConnection = null;

    try
    {
      BaseConnection connection = getBaseConnection(user,password);
      BasePooledConnection pooledConnection =
          BaseClassUtility.classCreator.createPooledConnection(connection);

        realPooledConnection = pooledConnection;
     
    }
    catch (SQLException se)
    {
      if (spyLogger != null)
        throw BaseLog.GetSqlException(spyLogger, se);
      throw se;
    }

    if (spyLogger == null)
      return realPooledConnection ;

    PooledConnection spyPooledConnection = 
      BaseLog.GetSpyPooledConnection(realPooledConnection, spyLogger) ;
    BaseLog.Println( spyLogger, "OK (" + spyPooledConnection + ")") ;
    return spyPooledConnection ;
  }

  /**
   * Get the PrintWriter object to be used by this DataSource.
   * @return printWriter The PrintWriter.
   */
  public final PrintWriter getLogWriter() throws SQLException {
    setupExceptionHandling();
    return printWriter;
  }

  /**
   * Set the PrintWriter object for this DataSource.
   * @param printWriter The PrintWriter.
   */
  public final void setLogWriter(PrintWriter printWriter) throws SQLException {
    setupExceptionHandling();
    this.printWriter = printWriter;
    // Clearing the writer drops the spy logger. Setting one always builds a new logger, even when
    // spyAttributes is null.
    if (printWriter == null) spyLogger = null;
    else
      spyLogger =
              BaseLog.GetSpyLoggerForDataSource(this, spyAttributes);
  }

  /**
   * Gets the JDBC 2.0 Standard Extension reference of this datasource.
   * The name pattern is:
   * com.ellefen.jdbcx.<driverName>.<driverName>DataSource
   * @return        The Reference of this datasource.
   */
  public final Reference getReference() throws NamingException {
    // The class name is derived from the root name. For example, a root name of "X" gives
    // "com.ellefen.jdbcx.x.XDataSource", with the factory class
    // "com.ellefen.jdbcx.x.XDataSourceFactory".
    String driverName = BaseClassUtilityX.getRootName(this);
    String className =
      "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName +
      "DataSource";

    Reference ref =
      new Reference(className, className + "Factory", null);

    // Only properties that were explicitly set are added. Unset ones stay absent, so the factory
    // falls back to the getters' defaults.
    if (databaseName != null)
      ref.add(new StringRefAddr("databaseName",
                                databaseName));

    if (dataSourceName != null)
      ref.add(new StringRefAddr("dataSourceName",
                                dataSourceName));

    if (description != null)
      ref.add(new StringRefAddr("description",
                                description));

    if (encryptedPassword != null)
      ref.add(new StringRefAddr("password",
                                getPassword())); // stored unencrypted

    // portNumber is stored as a String, so it is added as is without conversion.
    if (portNumber != null)
      ref.add(new StringRefAddr("portNumber",
                                portNumber));

    if (roleName != null)
      ref.add(new StringRefAddr("roleName",
                                roleName));

    if (serverName != null)
      ref.add(new StringRefAddr("serverName",
                                serverName));

    if (importStatementPool != null)
        ref.add(new StringRefAddr("importStatementPool",
                                importStatementPool));

    if (encryptedUser != null)
      ref.add(new StringRefAddr("user",
                                getUser())); // stored unencrypted

    if (loginTimeout != null)
      ref.add(new StringRefAddr("loginTimeout",
                                loginTimeout.toString()));

    if (embedded != null)
      ref.add(new StringRefAddr("embedded",
                                embedded.toString()));

    if (spyAttributes != null)
      ref.add(new StringRefAddr("spyAttributes",
                                spyAttributes));

    if (alternateServers!= null)
      ref.add(new StringRefAddr("alternateServers",
                                alternateServers));

    if (resultsetMetaDataOptions != null)
      ref.add(new StringRefAddr("resultsetMetaDataOptions",
                                      resultsetMetaDataOptions.toString()));

    if (initializationString!= null)
      ref.add(new StringRefAddr("initializationString",
                                initializationString));

    if (loadLibraryPath!= null)
      ref.add(new StringRefAddr("loadLibraryPath",
                                loadLibraryPath));

    // clientAppName is exported under the name "applicationName", which is one of the two setter
    // aliases.
    if (clientAppName != null)
        ref.add(new StringRefAddr("applicationName",
                                  clientAppName));

    if (clientHostName != null)
      ref.add(new StringRefAddr("clientHostName",
                                clientHostName));

    if (clientUser != null)
      ref.add(new StringRefAddr("clientUser",
                                clientUser));

    if (clientAcctInfo != null)
        ref.add(new StringRefAddr("accountingInfo",
                                  clientAcctInfo));

    if (clientProgramID != null)
        ref.add(new StringRefAddr("programID",
                                  clientProgramID));

    if (workarounds != null)
            ref.add(new StringRefAddr("workarounds",
                                      workarounds.toString()));

    if (connectionRetryCount != null) {
      ref.add(new StringRefAddr("connectionRetryCount",
                                connectionRetryCount.toString()));
    }

    if (connectionRetryDelay != null) {
      ref.add(new StringRefAddr("connectionRetryDelay",
                                connectionRetryDelay.toString()));
    }

    if (queryTimeout != null) {
      ref.add(new StringRefAddr("queryTimeout",
                                queryTimeout.toString()));
    }

    if (loadBalancing != null)
      ref.add(new StringRefAddr("loadBalancing",
                                loadBalancing.toString()));

    if (JavaDoubleToString != null)
      ref.add(new StringRefAddr("JavaDoubleToString",
                                JavaDoubleToString.toString()));

    if (m_enableBulkLoad != null)
      ref.add(new StringRefAddr("enableBulkLoad",
                                m_enableBulkLoad.toString()));

    if (m_bulkLoadBatchSize != null)
      ref.add(new StringRefAddr("bulkLoadBatchSize",
                                m_bulkLoadBatchSize.toString()));

    if (jdbcBehavior != null)
      ref.add(new StringRefAddr("JDBCBehavior",
                                jdbcBehavior.toString()));

    if (maxPooledStatements != null) {
      ref.add(new StringRefAddr("maxPooledStatements",
                  maxPooledStatements.toString()));
    }

    if (initialPoolSize != null) {
      ref.add(new StringRefAddr("initialPoolSize",
                  initialPoolSize.toString()));
    }

    if (minPoolSize != null) {
      ref.add(new StringRefAddr("minPoolSize",
                  minPoolSize.toString()));
    }

    if (maxPoolSize != null) {
      ref.add(new StringRefAddr("maxPoolSize",
            maxPoolSize.toString()));
    }

    if (maxIdleTime != null) {
      ref.add(new StringRefAddr("maxIdleTime",
                  maxIdleTime.toString()));
    }

    if (propertyCycle != null) {
      ref.add(new StringRefAddr("propertyCycle",
                  propertyCycle.toString()));
    }

    if (insensitiveResultSetBufferSize != null)
    {
        ref.add(new StringRefAddr("insensitiveResultSetBufferSize",
                                  insensitiveResultSetBufferSize.toString()));
    }
    if (convertNull != null)
            ref.add(new StringRefAddr("convertNull", convertNull.toString()));

    if (extendedOptions != null)
            ref.add(new StringRefAddr("extendedOptions", extendedOptions));

    if (catalogOptions != null) {
        ref.add(new StringRefAddr("catalogOptions", catalogOptions.toString()));
        // When catalogOptions is present, the reference always carries CatalogIncludesSynonyms as
        // "false". The options bits then decide synonym handling when the object is rebuilt from
        // the reference.
        ref.add(new StringRefAddr("CatalogIncludesSynonyms", "false"));
    }

    BaseClassUtilityX.getConnection(this);

    if (batchPerformanceWorkaround != null)
            ref.add(new StringRefAddr("batchPerformanceWorkaround",
                                      batchPerformanceWorkaround.toString()));

    // failoverMode and failoverGranularity start with non-null defaults. They are therefore always
    // present unless they have been set to null.
    if (failoverMode != null)
      ref.add(new StringRefAddr("failoverMode",
                                      failoverMode));
    if (failoverGranularity != null)
      ref.add(new StringRefAddr("failoverGranularity",
                                      failoverGranularity));
    if (failoverPreconnect != null)
      ref.add(new StringRefAddr("failoverPreconnect",
                                      failoverPreconnect.toString()));

    // If we need to include additional properties in getReference
    // then override the implAddProperties method
    implAddProperties(ref);

    return ref;
  }

  protected void implAddProperties (Reference ref)
  {
    return;
  }

  protected String implGetPropertyNameValuePairs()
      throws SQLException {
    return null;
  }

  /**
   * Set up the Exception Handling.
   * @return        The exceptions handler.
   */
  protected synchronized BaseExceptions setupExceptionHandling() throws SQLException {
    // The first call creates the shared generator and returns it.
    if (exceptions == null) {
        try
        {
            exceptions =
                BaseClassUtility.classCreator.createExceptionsGenerator(
                        BaseClassUtilityX.getRootName(this));

            return exceptions;
        }
        catch( SQLException se ) {
            throw se;
        }
    } else {
        try
        {
            // Later calls return a new generator built from the cached one's messages and
            // vendor-code setting. Callers therefore never share the cached instance after the
            // first call.
            return BaseClassUtility.classCreator.createExceptionsGenerator(exceptions.getMessages(), exceptions.getReturnVendorCode());
        }
        catch( SQLException se ) {
            throw se;
        }
    }
  }

  /**
   * Option flags for catalog functions
   */
  Integer catalogOptions = null;

  /**
   * For <code>getCatalogOptions()</code>
   */
  public int getCatalogOptions() {
    if (catalogOptions != null) return catalogOptions.intValue();

    // This default reports synonyms as included. getCatalogIncludesSynonyms still returns false
    // until a value is stored.
    return 2; // default includes synonyms
  }

  /**
   * For <code>setCatalogOptions()</code>
   */
  public void setCatalogOptions(int catalogOptions) {
    this.catalogOptions =
            new Integer(catalogOptions); // Convert from primitive type to object
    // This must follow the assignment above so that a later setCatalogIncludesSynonyms call cannot
    // clobber the value just stored.
    ignoreCatalogIncludesSynonymsSetting = true;
  }

  boolean ignoreCatalogIncludesSynonymsSetting =
    false; // Ignore CatalogIncludesSynonyms once CatalogOptions is set

  /**
   * For <code>getCatalogIncludesSynonyms()</code>
   */
  public boolean getCatalogIncludesSynonyms() {

    if (catalogOptions
           == null) {
      return false;
    }

    // Bit value 2 of catalogOptions is the synonyms flag, so 3 reads as true and 1 or 0 read as
    // false. With catalogOptions unset this returns false, even though getCatalogOptions reports
    // the default 2.
    return ((catalogOptions.intValue() & 2) >
            0) ? true : false;
  }

  /**
   * For <code>setCatalogIncludesSynonyms()</code>
   */
  public void setCatalogIncludesSynonyms(boolean b) {

    // Once setCatalogOptions has run, this flag stays true for the life of the object. After that,
    // setCatalogIncludesSynonyms can no longer overwrite the explicit options value.
    if (!ignoreCatalogIncludesSynonymsSetting) {
      // This replaces the whole options value, not just bit 2. Any other bits set earlier through
      // this method are dropped: true stores 2 and false stores 0.
      catalogOptions =
              new Integer(b ? 2 : 0); // Convert from primitive type to object
    }
  }

  //----------------------------------------------------------------------
  // Protected helpers
  protected BaseConnectionProperties getConnectionProperties(BaseDriverPropertyInfos defaultPropValues, BaseConnection connection,
                                                             BaseExceptions myExceptions) throws SQLException {

    BaseConnectionProperties
    connectProps = new BaseConnectionProperties();

    // Generate the URL from the user specified DataSource properties.

    String driverName = BaseClassUtilityX.getRootName(this);
    String URL = "jdbc:datadirect:" + driverName + ":";

    // A port without a host cannot form the "//host:port" part of the URL, so this combination is
    // rejected with error 6101 before anything is built.
    if (serverName == null && portNumber != null) {
      throw myExceptions.getException(6101);
    }
    else if (serverName != null) {
      URL += "//" + serverName;

      if (portNumber != null) 
        URL += ":" + portNumber;
    }

    if (encryptedUser != null)
      URL += ";user=" + getUser();

    if (encryptedPassword != null)
      URL += ";password=" + getPassword();

    if (databaseName != null) URL += ";databaseName=" + databaseName;

    if (loginTimeout != null)
      URL += ";loginTimeout=" + loginTimeout.toString();

    if (maxPooledStatements != null) {
      URL += ";maxPooledStatements=" + maxPooledStatements.toString();
    }

    if (importStatementPool != null) 
        URL += ";importStatementPool=" + importStatementPool;

    if (embedded != null)
      URL += ";embedded=" + embedded.toString();

    if (alternateServers != null)
      URL += ";alternateServers=" + alternateServers;

    if (batchPerformanceWorkaround != null)
      URL += ";batchPerformanceWorkaround=" + batchPerformanceWorkaround.toString();
      
    if (insensitiveResultSetBufferSize != null)
    {
      URL += ";insensitiveResultSetBufferSize=" + insensitiveResultSetBufferSize.toString();
    }

    if (connectionRetryCount != null)
      URL += ";connectionRetryCount=" + connectionRetryCount.toString();
      
    if (connectionRetryDelay != null)
      URL += ";connectionRetryDelay=" + connectionRetryDelay.toString();
      
    if (loadBalancing != null)
      URL += ";loadBalancing=" + loadBalancing.toString();

    if (JavaDoubleToString != null)
      URL += ";JavaDoubleToString=" + JavaDoubleToString.toString();

    if (m_enableBulkLoad != null)
      URL += ";enableBulkLoad=" + m_enableBulkLoad.toString();

    if (m_bulkLoadBatchSize != null)
      URL += ";bulkLoadBatchSize=" + m_bulkLoadBatchSize.toString();

    if (jdbcBehavior != null)
      URL += ";JDBCBehavior=" + jdbcBehavior.toString();

    if (resultsetMetaDataOptions != null)
            URL += ";resultsetMetaDataOptions=" + resultsetMetaDataOptions.toString();

    if (convertNull != null) {
      URL += ";convertNull=" + convertNull.toString();
    }

    if (queryTimeout != null) {
      URL += ";queryTimeout=" + queryTimeout.toString();
    }

    // The SQL value is wrapped in parentheses. This is presumably so that semicolons inside the
    // SQL are not read as property separators by the parser.
    if (initializationString != null)
      URL += ";initializationString=(" + initializationString + ")";

    // The path is wrapped in parentheses, as the initialization string is above.
    if (loadLibraryPath != null)
      URL += ";loadLibraryPath=(" + loadLibraryPath + ")";

    if (clientAppName != null) 
        URL += ";applicationName=" + clientAppName;

    if (clientHostName != null) 
        URL += ";clientHostName=" + clientHostName;

    if (clientUser != null) 
        URL += ";clientUser=" + clientUser;

    if (clientAcctInfo != null)
        URL += ";accountingInfo=" + clientAcctInfo;

    if (clientProgramID != null) 
        URL += ";programID=" + clientProgramID;

    if (workarounds != null)
      URL += ";workarounds=" + workarounds.toString();

    // Extended options are appended raw after a single ';'. They must already be in
    // "name=value;name=value" form.
    if (extendedOptions != null)
      URL += ";" + extendedOptions;

    if (catalogOptions != null) {
      URL += ";catalogOptions=" + catalogOptions;
    }

    if (failoverMode != null)
      URL += ";failoverMode=" + failoverMode;
    if (failoverGranularity != null)
      URL += ";failoverGranularity=" + failoverGranularity;
    if (failoverPreconnect != null)
      URL += ";failoverPreconnect=" + failoverPreconnect.toString();

    // Additional name/value pairs supplied by subclasses
    String implEPs = implGetPropertyNameValuePairs();

    // Subclasses add their own "name=value" pairs through implGetPropertyNameValuePairs. The base
    // class returns null, which adds nothing here.
    if ( implEPs != null )
        URL += ";" + implEPs;

    BaseURLParser parser =
      BaseClassUtility.getURLParser(driverName);

    // The assembled URL is parsed back into connectProps. Every DataSource property therefore
    // reaches the connection only as URL text.
    parser.parse(driverName, URL, connectProps);

    // The driver-specific connection may adjust the parsed properties. This happens before
    // defaults are merged, so it sees only the values the user specified.
    connection.implConnection.modifyUserSpecifiedConnectProperties(connectProps, connection, myExceptions);

    // Defaults are merged last, so they fill only the properties still unset after parsing and
    // adjustment.
    connectProps.mergeDefaultProperties(defaultPropValues);

    return connectProps;
  }

  /**
   * This maps a boolean to the literal strings "true" and "false", the same text that
   * Boolean.toString produces for the URL values.
   */
  private String getBooleanString(boolean value) {
    if (value == true) {
      return "true";
    }
    else {
      return "false";
    }
  }

  //----------------------------------------------------------------------
  // JDBC 4.0 and 4.1 methods of CommonDataSource and Wrapper

  /**
   * The driver logs through its spy logger, not through java.util.logging.
   */
  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }

  public boolean isWrapperFor(Class<?> iface) {
    return BaseWrapperImpl.isWrapperFor(iface, this);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    T t = BaseWrapperImpl.unwrap(iface, this);
    if (t == null) {
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    }
    return t;
  }
}
