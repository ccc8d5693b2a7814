/*
 * Holds the bulk-transfer settings of one connection and uses them to load data from a CSV file or
 * a result set, export rows to a CSV file, and check a table against a CSV configuration file.
 * Setters check values and store them in fields, with thresholds scaled from kilobytes to bytes
 * and -1 or Long.MAX_VALUE meaning no limit. Nothing takes effect until a load or export copies
 * the fields into a freshly reset loader or a new CSV writer. A load builds a reader chain, either
 * a CSV reader or the given result set wrapped by a bulk reader, and hands it to one
 * implementation loader that is reused across calls. The connection field is both the closed flag
 * and the lock: every public method first rejects a closed or unusable connection, and load,
 * export and validateTableFromFile also pass a license check and then synchronize on the
 * connection.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbcspyoursql.SpyResultSet;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Properties;

public class BaseDDBulkLoad implements DDBulkLoad {
	private static String footprint = "$Revision: #49 $";

	/**
	 * Doubles as the closed flag and as the lock. close() sets it to null, after which every
	 * guarded method throws. Load, export and validation synchronize on it, so operations through
	 * one connection run one at a time.
	 */
	BaseConnection connection;

	BaseExceptions exceptions;

	/**
	 * Warning chain handed to the loader and the CSV writer and also filled by setTimeout.
	 * getWarnings reads it and clearWarnings empties it. It stays null if building it in the
	 * constructor threw.
	 */
	protected BaseWarnings warnings;

	// Set by the application via an API
	long timeout;

	String tableName;

	/**
	 * Held in bytes, because setCharacterThreshold multiplies its argument by 1024; -1 is stored
	 * as given. The value reaches only the CSV writer in export and getProperties, never the
	 * loader.
	 */
	long characterThreshold;

	/**
	 * Same units and -1 rule as the character threshold, and likewise used only by export and
	 * getProperties.
	 */
	long binaryThreshold;

	/**
	 * -1 is both the default and the only negative value setErrorTolerance accepts. The value is
	 * forwarded unchanged to the loader and to the CSV writer.
	 */
	long errorTolerance;

	/**
	 * Defaults to -1, but setWarningTolerance rejects every negative value, so only setProperties
	 * can put -1 back.
	 */
	long warningTolerance;

	/**
	 * Starts as the connection's default bulk CSV encoding. setCodePage keeps the caller's name
	 * after checking that it maps to a JVM encoding. Only export uses it, as the CSV writer's
	 * character set.
	 */
	String codePage;

	long readBufferSize; // Number of bytes to buffer ahead when reading the bulk

	// source file.

	long batchSize;

	long startPosition; // If reading from a file, index of first row to be

	// retrieved.(One-based numbering).

	long numRows; // If reading from a file, indicates that the driver should

	// stop retrieving data after it has retrieved that many rows from

	// the file.

	String logFile;

	/**
	 * Forwarded only by load(File); load(ResultSet) always passes null to the loader instead.
	 */
	String discardFile;

	/**
	 * Read by the CSV reader in load(File). validateTableFromFile requires it to be non-null,
	 * non-empty and present on disk.
	 */
	String configFile; // Name of an optional configuration file to be used

	// when importing from a file.

	String operation;		// Bulk load operation
	/**
	 * Created lazily from the connection on the first load, then reset rather than recreated on
	 * later loads. Because of the reset, both load methods push every setting again so that only
	 * the object itself carries over.
	 */
	BaseImplDDBulkLoad loaderObj; // reused across loads


	/**
	 * Defaults are thresholds of 4096 bytes (what setCharacterThreshold(4) would store),
	 * tolerances of -1, numRows of Long.MAX_VALUE for no limit, and a one-based start position of
	 * 1. Batch size, load options and code page come from the connection, so con must be non-null
	 * and already carry its exceptions object.
	 */
	public BaseDDBulkLoad(BaseConnection con) {
		connection = con;
		exceptions = connection.getExceptions();

		// initialize defaults
		timeout = 0;
		characterThreshold = 4096;
		binaryThreshold = 4096;
		errorTolerance = -1;
		warningTolerance = -1;
		readBufferSize = 2048;
		batchSize = con.getBulkLoadBatchSize();
		startPosition = 1;
		numRows = Long.MAX_VALUE;
		bulkLoadOptions = con.implConnection.getBulkLoadOptions();
		operation="insert";

		// create Warnings object
		try {
			// Any exception while building the warning chain is swallowed, so construction still
			// succeeds but warnings is then null.
			warnings = new BaseWarnings(exceptions.getMessages());
		} catch (Exception ignore) {
		}

		// initialize codePage from parent Connection object
		codePage = con.implConnection.getBulkCsvFileDefaultEncoding();		
	}

	// ===================================================
	// Implementation of DDBulkLoad API
	// ===================================================


	public void close() {
		// Only the reference is dropped; the loader object and the warnings are left as they are.
		// Every later call fails the guard because connection is null, and close itself can be
		// called again without error.
		connection = null; // flag that we are closed
	}

	// Getters and setters as in the DDBulkLoad interface
	public long getTimeout() throws SQLException {
		// The same guard as every public method: a null connection after close, a null
		// implementation connection, or connectionStatus equal to 1 raises exception 6009 before
		// any field is read.
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ) {
			throw exceptions.getException(6009);
		}
		return timeout;
	}

	public void setTimeout(long timeout) throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// When the implementation connection reports no timeout support, the value is neither
		// checked nor stored. A 6003 warning naming setTimeout is added and the previous timeout
		// stays in force.
		if (connection.implConnection.getBulkSupportsTimeout()){
			validateNotNegativeParameter("DDBulkLoad.setTimeout", timeout);
			this.timeout = timeout;
		} else{
			String s[] = {"setTimeout"};
			warnings.add(6003, s);
		}
	}

	public String getTableName() throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ) {
			throw exceptions.getException(6009);
		}

		return tableName;
	}

	public void setTableName(String tableName) throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Stored without checks. Only validateTableFromFile rejects null, and export(File) and
		// validateTableFromFile append the name directly into SQL text.
		this.tableName = tableName;
	}

	public long getCharacterThreshold() throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return characterThreshold;
	}

	public void setCharacterThreshold(long bulkCharThreshold)
			throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// -1 skips both the check and the scaling. Any other value must be zero or more and is
		// converted from kilobytes, e.g. 8 becomes 8192.
		if( bulkCharThreshold != -1){
			validateNotNegativeParameter("DDBulkLoad.setCharacterThreshold", bulkCharThreshold);
			characterThreshold = bulkCharThreshold*1024;
		}
		else{
			characterThreshold = bulkCharThreshold;
		}
	}

	public long getBinaryThreshold() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return binaryThreshold;
	}

	public void setBinaryThreshold(long bulkBinaryThreshold)
			throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Same rule as the character threshold: -1 is kept as is, and 16 becomes 16384.
		if( bulkBinaryThreshold != -1){
			validateNotNegativeParameter("DDBulkLoad.setBinaryThreshold", bulkBinaryThreshold);
			binaryThreshold = bulkBinaryThreshold * 1024;			
		}
		else{
			binaryThreshold = bulkBinaryThreshold;
		}
		
	}

	public long getErrorTolerance() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return errorTolerance;
	}

	public void setErrorTolerance(long errorTolerance) throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Only -1 skips the negative check, so -1 and any value from zero up are accepted, while
		// -2 throws 6002.
		if( errorTolerance != -1){
			validateNotNegativeParameter("DDBulkLoad.setErrorTolerance", errorTolerance);
		}
		this.errorTolerance = errorTolerance;
	}

	public long getWarningTolerance() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return warningTolerance;
	}

	public void setWarningTolerance(long warningTolerance) throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Unlike setErrorTolerance there is no -1 exception here: every negative value, -1
		// included, throws 6002.
		validateNotNegativeParameter("DDBulkLoad.setWarningTolerance", warningTolerance);
		this.warningTolerance = warningTolerance;
	}

	public String getCodePage() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return codePage;
	}

	public void setCodePage(String codePage) throws SQLException {
		String transliterationName;	
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		//re-map CSV code pages to what VM wants and verify that it is supported
		transliterationName = BaseCsvDataReader.mapCSVCodePageToVMCodePage(codePage);
		// A null mapping means the requested name is unsupported. The thrown 6170 error carries
		// that name, and the previous code page stays.
		if (transliterationName == null) {
			String[] str = { codePage };
			throw exceptions.getException(6170, str);
		}
		// The caller's name is stored, not the mapped JVM name returned above.
		this.codePage = codePage;
	}

	public long getReadBufferSize() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return readBufferSize;
	}

	public void setReadBufferSize(long readBufferSize) throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Zero is allowed; only negatives throw 6002.
		validateNotNegativeParameter("DDBulkLoad.setReadBufferSize", readBufferSize);
		this.readBufferSize = readBufferSize;
	}

	public long getBatchSize() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return batchSize;
	}

	public void setBatchSize(long batchSize) throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		validateNotNegativeParameter("DDBulkLoad.setBatchSize", batchSize);
		// Negatives fail inside validateNotNegativeParameter and zero fails just after, both with
		// 6002, so any batch size set through here is at least 1.
		if (batchSize == 0) {
			String[] arg = new String[1];
			arg[0] = "DDBulkLoad.setBatchSize";
			throw exceptions.getException(6002, arg);
		}
		this.batchSize = batchSize;
	}

	public long getStartPosition() throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return startPosition;
	}

	public void setStartPosition(long startPosition) throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Only negatives are rejected, so 0 is accepted here even though positions are one-based.
		// The value goes to the bulk reader as its start position and to the loader as its row
		// offset.
		validateNotNegativeParameter("DDBulkLoad.setStartPosition", startPosition);
		this.startPosition = startPosition;
	}

	public long getNumRows() throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Long.MAX_VALUE is the internal no-limit marker and is reported as -1, the same value
		// setNumRows accepts for it.
		if (numRows == Long.MAX_VALUE) {
			return -1;
		}
		return numRows;
	}

	public void setNumRows(long numRows) throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// -1 is stored as Long.MAX_VALUE, so row caps need no special case for it. Other negatives
		// throw 6002, and 0 is accepted.
		if (numRows == -1) {
			this.numRows = Long.MAX_VALUE;
		} else {
			validateNotNegativeParameter("DDBulkLoad.setNumRows", numRows);
			this.numRows = numRows;
		}
	}

	public String getLogFile() throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return logFile;
	}

	public void setLogFile(String logFileName) throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Stored as given, null included. load passes the name to the loader and export passes it
		// to the CSV writer.
		logFile = logFileName;
	}

	public String getDiscardFile() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		return discardFile;
	}

	public void setDiscardFile(String discardFileName) throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		discardFile = discardFileName;
	}

	public String getConfigFile() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		return configFile;
	}

	public void setConfigFile(String configFileName) throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		// Not checked here; only validateTableFromFile tests whether the file exists.
		configFile = configFileName;
	}

	/*
	 * Get properties relative to this DDBulkLoad. The Properties object
	 * returned, will be a new copy that doesn't reflect further changes to
	 * properties of this DDBulkLoad and changes to the returned object won't be
	 * applied to this DDBulkLoad.
	 * 
	 * @return Properties relative to this DDBulkLoad
	 * 
	 * @exception SQLException
	 */
	public Properties getProperties() throws SQLException {		

		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// A new Properties object is filled from the current fields on each call, so it is a
		// snapshot. String settings appear only when non-null, and numeric ones always appear as
		// decimal strings of the stored values. Thresholds therefore show in bytes, and an
		// unlimited NumRows shows as Long.MAX_VALUE rather than -1.
		Properties props = new Properties();
		// Only add the property if it was set
		if (tableName != null) { props.put("TableName",	 tableName); }
		if (codePage != null) { props.put("Codepage",	 codePage); }
		if (logFile != null)  { props.put("LogFile",	 logFile); }
		if (discardFile !=null) { props.put("DiscardFile", discardFile); }
		if (configFile !=null) { props.put("ConfigFile", configFile); }
		props.put("Timeout", String.valueOf(timeout));	
		props.put("StartPosition", String.valueOf(startPosition));
		props.put("NumRows", String.valueOf(numRows));
		props.put("BinaryThreshold", String.valueOf(binaryThreshold));
		props.put("CharacterThreshold", String.valueOf(characterThreshold));
		props.put("ErrorTolerance", String.valueOf(errorTolerance));
		props.put("WarningTolerance", String.valueOf(warningTolerance));
		props.put("ReadBufferSize", String.valueOf(readBufferSize));
		props.put("BatchSize", String.valueOf(batchSize));
		props.put("BulkLoadOptions", String.valueOf(bulkLoadOptions));
		// Operation is included only when the database product name starts with one specific
		// prefix. Getting that name is a metadata call, so this method can also fail there with
		// SQLException.
		if (connection.getMetaData().getDatabaseProductName().startsWith("Salesforce")) props.put("Operation", operation);
	
		return props;
	}

	/*
	 * Set properties on this DDBulkLoad. Changes are deferred until the next
	 * load operation i.e. the properties will not be used until the next load()
	 * call, not immediately.
	 * 
	 * @param SourceProperties collection of properties
	 */
	public void setProperties(Properties props) throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		
		// A null argument is ignored and leaves every setting unchanged.
		if (props != null) {
			// Iterate through the entries and set each property
			Enumeration propNames = props.propertyNames();
			String propName;
			String propValue = "";

			// Names match case-insensitively and unknown names are skipped. Values go straight
			// into the fields without the setters' checks or scaling, so output from getProperties
			// round-trips unchanged. A non-numeric value makes parseLong or parseInt throw
			// NumberFormatException part way through, after some entries are already applied.
			while (propNames.hasMoreElements()) {
				// Get Property name and value
				propName = (String) propNames.nextElement();
				propValue = props.getProperty(propName);
				// Set given properties
				if (propName.equalsIgnoreCase("TableName")) {
					tableName = propValue;
				} else if (propName.equalsIgnoreCase("Codepage")) {
					codePage = propValue;
				} else if (propName.equalsIgnoreCase("Timeout")) {
					timeout = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("LogFile")) {
					logFile = propValue;
				} else if (propName.equalsIgnoreCase("DiscardFile")) {
					discardFile = propValue;
				} else if (propName.equalsIgnoreCase("ConfigFile")) {
					configFile = propValue;
				} else if (propName.equalsIgnoreCase("StartPosition")) {
					startPosition = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("NumRows")) {
					numRows = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("BinaryThreshold")) {
					binaryThreshold = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("CharacterThreshold")) {
					characterThreshold = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("ErrorTolerance")) {
					errorTolerance = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("warningTolerance")) {
					warningTolerance = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("ReadBufferSize")) {
					readBufferSize = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("BatchSize")) {
					batchSize = Long.parseLong(propValue);
				} else if (propName.equalsIgnoreCase("BulkLoadOptions")) { 
					bulkLoadOptions = Integer.parseInt(propValue);
				} else if (propName.equalsIgnoreCase("Operation")) {
					operation = propValue ;
				}
			}
		}

	}

	/*
	 * Call in to the actual bulk load implementation in the database specific
	 * driver.
	 */
	public long load(File csvFile) throws SQLException {
		// The license check runs before the guard below and repeats the same closed-connection
		// test itself.
		checkBulkLicense();

		BaseCsvDataReader csvReader = null;
		long rc = 0;
		 

		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		// 6169 is the same error that load(ResultSet) and both export methods raise for a missing
		// source or target.
		if (csvFile == null) {
			throw exceptions.getException(6169);
		}
		
		// Synchronize the loads for a single connection - if multiple threads call into the load method 
		// at the same time, one blocks waiting for the other to finish
		synchronized (connection) {
			try {
				// The CSV reader gets its config file, data file, buffer size and row cap, and is
				// opened before being wrapped. The bulk reader then receives the start position
				// and the same row cap again.
				csvReader = new BaseCsvDataReader(connection);
				csvReader.setBulkConfigFile(configFile);
				csvReader.setBulkFile(csvFile);
				// The long buffer size is narrowed to int here, so values above Integer.MAX_VALUE
				// wrap before the reader sees them.
				csvReader.setReadBufferSize((int) readBufferSize);
				csvReader.setMaxRows(numRows);
				csvReader.open();

				BaseBulkReader bulkReader = BaseBulkReader.createBulkReader(
						csvReader, connection.exceptions);
				bulkReader.setStartPosition(startPosition);
				bulkReader.setMaxRows(numRows);

				// create LoaderImpl
				if (loaderObj == null) {
					// The first load creates the loader from the implementation connection; later
					// loads reset the existing one. Either way, every setting below is applied
					// again.
					loaderObj = connection.implConnection.createImplBulkLoad();
				} else {
					loaderObj.reset();
				}
				loaderObj.setTableName(tableName);
				loaderObj.setBatchSize(batchSize);
				loaderObj.setBulkReader(bulkReader);
				loaderObj.setLogFile(logFile);
				loaderObj.setDiscardFile(discardFile);
				loaderObj.setErrorTolerance(errorTolerance);
				loaderObj.setWarningTolerance(warningTolerance);
				loaderObj.setPulicWarnings(warnings);
				loaderObj.setBulkLoadOptions(bulkLoadOptions);
				// The start position is passed twice: to the bulk reader above and here as the
				// loader's row offset.
				loaderObj.setRowOffset(startPosition);
				loaderObj.setBulkFile(csvFile);
				loaderObj.setTimeout(timeout);
				loaderObj.setOperation(operation);

				// The loader's count becomes the method result. If the call throws, the finally
				// block still closes the CSV reader, and the exception propagates instead of rc.
				rc = loaderObj.doBulkLoadAndLog();
			}
			finally {
				// Releases the data file whether the load returned or threw; the loader object is
				// kept for the next load.
				if (csvReader != null) {
					csvReader.close();
					csvReader = null;
				}
			}	
			return rc;
		}	
	}

	/*
	 * Call in to the actual bulk load implementation in the database specific
	 * driver.
	 */
	public long load(ResultSet sourceRS) throws SQLException {
		checkBulkLicense();

		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		if (sourceRS == null) {
			throw exceptions.getException(6169);
		}

		// Both wrapper layers are unwrapped in order, the spy result set first and then
		// BaseResultSetWrapper, so a spy over a wrapper still reaches the driver's own result set.
		// The unwrapped object is used only for the connection comparison; the original sourceRS
		// is what gets loaded.
		ResultSet realRS = sourceRS;
		
		// spy connections will contain a spy result set. 
		// if the internal connection is running out of the same connection
		// as the source result set, then we need to throw an error.
		if (realRS instanceof SpyResultSet)
		{
			realRS = ((SpyResultSet) realRS).realResultSet;
		}

		// jdbcx connections will contain a BaseResultSetWrapper. 
		// if the internal connection is running out of the same connection
		// as the source result set, then we need to throw an error.
		if (realRS instanceof BaseResultSetWrapper)
		{
			realRS = ((BaseResultSetWrapper) realRS).realResultSet;
		}

		// A result set from another driver class, or from a different connection of this driver,
		// passes. Only one bound to this exact connection object is rejected, with 6178.
		if (realRS instanceof BaseResultSet)
		{
			if (((BaseResultSet) realRS).connection == connection)
			{				
				// If the target connection and source connection are the same,
				// throw an error...since we are synchronizing on the target
				// connection, the source result set methods would block and
				// we would hang.
				throw exceptions.getException(6178);
			}

		}
		
		// Synchronize the loads for a single connection - if multiple threads call into the load method 
		// at the same time, one blocks waiting for the other to finish
		synchronized (connection) {
			// The bulk reader wraps the result set directly, with no CSV reader, so codePage,
			// readBufferSize, configFile and the thresholds play no part in this load.
			BaseBulkReader bulkReader = BaseBulkReader.createBulkReader(
					sourceRS, connection.exceptions);
			bulkReader.setStartPosition(startPosition);
			bulkReader.setMaxRows(numRows);

			// create LoaderImpl
			if (loaderObj == null) {
				loaderObj = connection.implConnection.createImplBulkLoad();
			} else {
				loaderObj.reset();
			}
			loaderObj.setTableName(tableName);
			loaderObj.setBatchSize(batchSize);
			loaderObj.setBulkReader(bulkReader);
			loaderObj.setLogFile(logFile);
			// The discard file is always null for result-set loads, whatever setDiscardFile
			// stored, and no bulk file is given to the loader.
			loaderObj.setDiscardFile(null);
			loaderObj.setErrorTolerance(errorTolerance);
			loaderObj.setWarningTolerance(warningTolerance);
			loaderObj.setPulicWarnings(warnings);
			loaderObj.setRowOffset(startPosition);
			loaderObj.setTimeout(timeout);
			loaderObj.setBulkLoadOptions(bulkLoadOptions);
			loaderObj.setOperation(operation);

			// The count is returned while the lock is still held, so it belongs to this load even
			// if another thread is waiting to start the next one.
			return loaderObj.doBulkLoadAndLog();
		}
	}

	/*
	 * Loads from the named CSV file.
	 */
	public long load(String csvFileName) throws SQLException {
		// The name is wrapped in a File without checks; a null name makes the File constructor
		// throw NullPointerException before any guard runs.
		return load(new File(csvFileName));
	}

	public long export(String csvFileName) throws SQLException {
		// Delegates to export(File), which selects every row of the table named by tableName.
		return export(new File(csvFileName));
	}

	public long export(ResultSet sourceRS, File csvFile) throws SQLException {
		checkBulkLicense();

		long rdCount = 0;
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		if ((sourceRS == null) || (csvFile == null)) {
			throw exceptions.getException(6169);
		}
		
		// Synchronize the loads for a single connection - if multiple threads call into the load method 
		// at the same time, one blocks waiting for the other to finish
		synchronized (connection) {
			BaseBulkReader bulkReader = BaseBulkReader.createBulkReader(
					sourceRS, connection.exceptions);
			// A new writer is built for each export and gets the thresholds in bytes, the
			// tolerances, the log file, the code page, the shared warning chain and the database
			// product name read through metadata.
			BaseCsvDataWriter csvWriter = new BaseCsvDataWriter();
			csvWriter.setBinaryThreshold(binaryThreshold);
			csvWriter.setCharacterThreshold(characterThreshold);
			csvWriter.setErrorTolerance(errorTolerance);
			csvWriter.setWarningTolerance(warningTolerance);
			csvWriter.setLogFileName(logFile);
			csvWriter.setCsvCharacterSetName(codePage);
			csvWriter.setPulicWarnings(warnings);
			csvWriter.setDatabaseProductType(connection.getMetaData().getDatabaseProductName());
			// The writer writes to the file's absolute path and is capped by the row limit the
			// license utility reports. Its returned count is what export returns.
			rdCount = csvWriter.writeToFile(csvFile.getAbsolutePath(),
					bulkReader, BaseLicenseUtility.getUnlicensedBulkLoadRowLimit());
		}		
		return rdCount;
	}

	/*
	 * Exports all rows of the table to the CSV file.
	 */
	public long export(File csvFile) throws SQLException {
		checkBulkLicense();

		long rdCount = 0;
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		if (csvFile == null) {
			throw exceptions.getException(6169);
		}
		
		// Synchronize the loads for a single connection - if multiple threads call into the load method 
		// at the same time, one blocks waiting for the other to finish
		synchronized (connection) {
		BaseStatement stmt = null;
		ResultSet sourceRS = null;

		String selectStmt = null;

		try {
			// The table name is appended after two spaces with no quoting, so it must already be
			// valid SQL as written.
			selectStmt = "select * from  "+ tableName;
			stmt = (BaseStatement) connection.createStatement();
			// Zero or less leaves the statement's default timeout. Positive values are narrowed to
			// int and passed as seconds to setQueryTimeout.
			if (timeout > 0) {
				stmt.setQueryTimeout((int) timeout);
			}
			sourceRS = stmt.executeQuery(selectStmt);

			// The nested export takes the connection monitor this thread already holds, which Java
			// monitors allow. It also repeats the license and closed checks.
			rdCount = export(sourceRS, csvFile);

		} // end Main try
		catch (SQLException se) {
			// HYT00 is the standard SQLSTATE for an expired timeout and is replaced by driver
			// error 6161. Every other SQLException, including one with a null state, is rethrown
			// unchanged.
			String state = se.getSQLState();
			if ( (state!=null) && (state.equals("HYT00")) )
				throw exceptions.getException(6161);
			else
				throw se;
		}
		finally {
			// The result set and then the statement are closed even on failure. An exception
			// thrown by either close replaces any exception already propagating.
			if (sourceRS != null) { sourceRS.close();}
			if (stmt != null) { stmt.close();}
		}
		}
		return rdCount;
	}

	/**
	 * Shared by validateTableFromFile and validateColumnFromFile. It is replaced by a new object
	 * on each validation and handed to the caller, so later validations never alter an earlier
	 * result.
	 */
	private Properties validateProperties;

	/**
	 * Key for the next message; messages are stored under "0", "1", "2" and so on, in the order
	 * found. It is reset to 0 once per validation.
	 */
	private int validatePropertiesHash;

	/*
	 * Checks the table's columns against the column descriptions in the
	 * configuration file and returns the problems found.
	 */
	public Properties validateTableFromFile() throws SQLException {
		checkBulkLicense();

		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		
		// Synchronize the loads for a single connection - if multiple threads call into the load method 
		// at the same time, one blocks waiting for the other to finish
		synchronized (connection) {
			BaseCsvDataReader csvReader = null;
			BaseStatement selectStmt = null;
			BaseResultSet rs = null;
	
			String sql;
			File conFile;
			int endDirIndex;
			String configFileDirName;
			String propValue;
			// Created before the checks below, so a validation that throws still leaves an empty
			// set in the field.
			validateProperties = new Properties();
	
			try {
				// Preconditions in order: a table name, a config file name that is neither null
				// nor empty, and a config file that exists. Each failure throws before any reader
				// or statement is opened, so the finally block has nothing to close.
				if (tableName == null) {
					throw exceptions.getException(6167);
				}
	
				if (configFile == null) {
					String reasonArgs[] = { null };
					throw exceptions.getException(6181, reasonArgs);
				}
				if (configFile.length() == 0) {
					String reasonArgs[] = { "" };
					throw exceptions.getException(6181, reasonArgs);
				}
	
				// confirm the configuration file exists
				conFile = new File(configFile);
				if (!conFile.exists()) {
					String reasonArgs[] = { configFile };
					throw exceptions.getException(6168, reasonArgs);
				}
	
				// directory of the configuration file, including the trailing
				// separator
				String path = conFile.getAbsolutePath();
				// Adding one to lastIndexOf keeps the trailing separator, e.g.
				// /data/cfg/orders.xml gives /data/cfg/.
				endDirIndex = path.lastIndexOf(File.separatorChar) + 1;
				configFileDirName = path.substring(0, endDirIndex);
	
				
				csvReader = new BaseCsvDataReader(connection);
				csvReader.setBulkConfigFile(configFile);
				csvReader.openConfigFile(configFileDirName, configFile); // we only want the config
															// information.
				int sourceColumnCount = csvReader.getFieldCount();
				if (sourceColumnCount <= 0) {
					SQLException e = new SQLException(
							"No column information in configuration file.");
	
					throw exceptions.getException(e);
				}
				// Execute SELECT to get target types
				sql = "SELECT * FROM " + tableName + " WHERE 0=1";
				selectStmt = (BaseStatement) connection.createStatement();
				rs = (BaseResultSet) selectStmt.executeQuery(sql);
	
				// check target row
				BaseResultSetMetaData rsmd = (BaseResultSetMetaData) rs
						.getMetaData();
				// srcCol counts visited table columns and ends equal to the table's column count,
				// which is where the loop for extra file columns starts.
				int srcCol = 0;
				validatePropertiesHash = 0;
	
				// Table and file columns are paired by position only. A 5-column table with a
				// 3-column file checks columns 1 to 3 and reports no data for 4 and 5. A 3-column
				// table with a 5-column file checks 1 to 3 and then reports file columns 4 and 5.
				for (int col = 1; col <= rsmd.getColumnCount(); col++) {
					srcCol++;
	
					if (col > sourceColumnCount) {
						propValue = "No data for column " + String.valueOf(col);
						validateProperties.put(Integer
								.toString(validatePropertiesHash++), propValue);
					} else {
						validateColumnFromFile(col, rsmd, csvReader);
					}
				}
	
				if (sourceColumnCount > rsmd.getColumnCount()) {
					// file columns after the last table column
					for (int col = srcCol + 1; col <= sourceColumnCount; col++) {
						propValue = "No table column for file column "
								+ String.valueOf(col);
						validateProperties.put(Integer
								.toString(validatePropertiesHash++), propValue);
					}
				}
			} // end Main try
			finally {
				// Closed in reverse order of opening: result set, statement, then reader.
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (selectStmt != null) {
					selectStmt.close();
					selectStmt = null;
				}
				if (csvReader != null) {
					csvReader.close();
					csvReader = null;
				}
			}
			// Reached only on success; an empty Properties means no issue was found.
			return validateProperties;
		}
	}

	/*
	 * Compare metadata for column from source with metadata from table and
	 * insert error and warning messages into validateProperties for mismatch.
	 */
	private void validateColumnFromFile(int col, BaseResultSetMetaData rsmd,
			BaseCsvDataReader csvReader) throws SQLException {
		// Checked again even though the only caller has already passed this guard and holds the
		// connection lock.
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}

		// msgId 0 with truncOverflow false means nothing was chosen. If no case below returns or
		// sets either, the method falls through to the final branch and records an
		// incompatible-types error; the same happens for any target type without a case of its
		// own.
		int msgId = 0;
		String propValue;
		boolean truncOverflow = false;

		// These are not error codes thrown, rather values to describe the
		// validation issues to display
		int IDERR_VALIDATE_TRUNC = 10000;
		int IDERR_VALIDATE_CHARSET = 10001;
		int IDERR_VALIDATE_INCOMPATIBLE = 10002;
		int IDERR_VALIDATE_TYPE_TRANSLAT = 10003;
		int IDERR_VALIDATE_COLUMN_NAME = 10004;
		int IDERR_VALIDATE_OVERFLOW = 10005;
		int IDERR_VALIDATE_FRACT_TRUNC = 10006;
		int IDERR_VALIDATE_PRECISION_LOSS = 10007;

		// check "does not allow DBNull" issue.
		if ((rsmd.isNullable(col) == ResultSetMetaData.columnNoNulls)
				&& (csvReader.allowDBNull(col - 1))) {
			propValue = "Column " + String.valueOf(col)
					+ " does not allow NULL, but source value may be NULL.";
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);
		}

		// check datatype mismatch
		int targetDataType = rsmd.getColumnType(col);
		int sourceDataType = csvReader.getType(col - 1);

		switch (targetDataType) {
		// national character strings
		case Types.LONGNVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.NCLOB:
			// National string columns accept any string source, subject to the length check.
			// Numeric, binary and date-time sources get a conversion warning, and any other source
			// reaches the incompatible error.
			switch (sourceDataType) {
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
			case Types.NCLOB:
				// only length-limited columns can truncate
				if ((targetDataType != Types.LONGNVARCHAR) && (targetDataType != Types.NCLOB)
						&& (csvReader.getMaxLength(col - 1) > rsmd.getPrecision(col))) {
					msgId = IDERR_VALIDATE_TRUNC;
					break;
				}
				return;
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			default:
				break;
			}
			break;

		case Types.BIT:
			// Integer sources may overflow a bit column. A decimal with fractional digits, or any
			// floating type, sets truncOverflow and so gets both the truncation and the overflow
			// warning.
			switch (sourceDataType) {
			case Types.BIT: // already bit, just return, no message
				return;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				if (csvReader.getScale(col - 1) > 0) {
					truncOverflow = true;
				} else {
					msgId = IDERR_VALIDATE_OVERFLOW;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				truncOverflow = true;
				break;
			default:
				break;
			}
			break;

		case Types.TINYINT:
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT: // already tinyint, just return, no message
				return;
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// The reader's maximum length is compared with 2. For example, length 2 and scale
				// 0 returns, length 2 and scale 1 warns of fractional truncation, length 5 and
				// scale 2 gets both warnings, and length 5 and scale 0 warns of overflow.
				if (csvReader.getMaxLength(col - 1) <= 2) {
					if (csvReader.getScale(col - 1) == 0) {
						return;
					}
					msgId = IDERR_VALIDATE_FRACT_TRUNC;
				} else if (csvReader.getScale(col - 1) > 0) {
					truncOverflow = true;
				} else {
					msgId = IDERR_VALIDATE_OVERFLOW;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				truncOverflow = true;
				break;
			default:
				break;
			}
			break;

		case Types.BIGINT:
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT: // fits in bigint, just return, no message.
				return;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// The same pattern as the tinyint case, with a limit of 18.
				if (csvReader.getMaxLength(col - 1) <= 18) {
					if (csvReader.getScale(col - 1) == 0) {
						return;
					}
					msgId = IDERR_VALIDATE_FRACT_TRUNC;
				} else if (csvReader.getScale(col - 1) > 0) {
					truncOverflow = true;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				truncOverflow = true;
				break;
			default:
				break;
			}
			break;

		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.BLOB:
			// Binary columns accept binary sources, subject to the length check, and warn on
			// character sources. Any other source reaches the incompatible error.
			switch (sourceDataType) {
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
				// only length-limited columns can truncate
				if ((targetDataType != Types.LONGVARBINARY) && (targetDataType != Types.BLOB)
						&& (csvReader.getMaxLength(col - 1) > rsmd.getPrecision(col))) {
					msgId = IDERR_VALIDATE_TRUNC;
					break;
				}
				return;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			default:
				break;
			}
			break;

		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.CLOB:
			switch (sourceDataType) {
			case Types.LONGNVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.NCLOB:
				msgId = IDERR_VALIDATE_CHARSET;
				break;
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.BLOB:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				// The code page test runs only when the column's export code page is not UTF-8,
				// and it stores its message directly, so one column can get both this and a
				// truncation warning. For example, an ISO-8859-1 field into an ISO-8859-2 column
				// warns, while nothing warns for a UTF-8 column.
				if (!rsmd.getExportColumnCodePage(col).equalsIgnoreCase(
						"UTF-8")) {

					// check for possible character set problem.
					if (!csvReader.getCodePage(col - 1).equalsIgnoreCase(
							rsmd.getExportColumnCodePage(col))) {
						propValue = "Warning: Possible character set translation problems. Assigning ["
								+ csvReader.getCodePage(col - 1)
								+ "] to column "
								+ String.valueOf(col)
								+ " ["
								+ rsmd.getExportColumnCodePage(col) + "].";
						validateProperties
								.put(Integer
										.toString(validatePropertiesHash++),
										propValue);
					}

				}
				// check for possible String length issue.
				if ((targetDataType != Types.LONGVARCHAR) && (targetDataType != Types.CLOB)
						&& (csvReader.getMaxLength(col - 1) > rsmd.getPrecision(col))) {
					msgId = IDERR_VALIDATE_TRUNC;
					break;
				}
				return;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			default:
				break;
			}
			break;

		case Types.NUMERIC:
		case Types.DECIMAL:
			// a column without precision and scale takes any number
			if ((rsmd.getPrecision(col) == 0) && (rsmd.getScale(col) == 0)) {
				switch (sourceDataType) {
				case Types.BIT:
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
				case Types.BOOLEAN:
					return;
				default:
					break;
				}
			}
			// Otherwise the column's integer digits, precision minus scale, must hold the source.
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.BOOLEAN: {
				// integer digits needed for the largest source value
				int digitsNeeded = 0;
				switch (sourceDataType) {
				case Types.BIT:
				case Types.BOOLEAN:
					digitsNeeded = 1;
					break;
				case Types.TINYINT:
					digitsNeeded = 3;
					break;
				case Types.BIGINT:
					digitsNeeded = 19;
					break;
				case Types.INTEGER:
					digitsNeeded = 10;
					break;
				case Types.SMALLINT:
					digitsNeeded = 5;
					break;
				default:
					break;
				}
				// digitsNeeded is the digit count of the source type's largest value.
				// NUMERIC(10,2) has 8 integer digits, so an INTEGER source (10) warns of overflow
				// and a SMALLINT source (5) passes.
				if ((rsmd.getPrecision(col) - rsmd.getScale(col)) < digitsNeeded) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else {
					return;
				}
				break;
			}
			// Example with target NUMERIC(10,2): source DECIMAL(9,3) has 6 integer digits, within
			// 8, but scale 3 exceeds 2, so it warns of precision loss. DECIMAL(12,1) has 11
			// integer digits and warns of overflow.
			case Types.NUMERIC:
			case Types.DECIMAL:
				// check that input fits within scale and precision of the column
				if ((rsmd.getPrecision(col) - rsmd.getScale(col))
						< (csvReader.getPrecision(col - 1) - csvReader.getScale(col - 1))) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else if (rsmd.getScale(col) < csvReader.getScale(col - 1)) {
					msgId = IDERR_VALIDATE_PRECISION_LOSS;
				} else {
					return;
				}
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				// The type name must equal DECFLOAT exactly, case included; every other
				// exact-numeric column warns of overflow for these sources.
				if (rsmd.getColumnTypeName(col).compareTo("DECFLOAT") == 0){
					// DECFLOAT columns are treated as compatible
					return;
				}
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.REAL:
				// A real source warns of overflow below 39 integer digits and of precision loss
				// otherwise. It always gets a message here, since columns without precision and
				// scale returned earlier.
				if ((rsmd.getPrecision(col) - rsmd.getScale(col)) < 39) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else {
					msgId = IDERR_VALIDATE_PRECISION_LOSS;
				}
				break;
			default:
				break;
			}
			break;

		case Types.INTEGER:
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER: // already integer, just return, no message.
				return;
			case Types.BIGINT:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// The same pattern with a limit of 9: length 9 and scale 0 passes, and length 12
				// and scale 0 warns of overflow.
				if (csvReader.getMaxLength(col - 1) <= 9) {
					if (csvReader.getScale(col - 1) == 0) {
						return;
					}
					msgId = IDERR_VALIDATE_FRACT_TRUNC;
				} else if (csvReader.getScale(col - 1) > 0) {
					truncOverflow = true;
				} else {
					msgId = IDERR_VALIDATE_OVERFLOW;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				truncOverflow = true;
				break;
			default:
				break;
			}
			break;

		case Types.SMALLINT:
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT: // already smallint, just return, no message
				return;
			case Types.BIGINT:
			case Types.INTEGER:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// The same pattern with a limit of 4 for smallint columns.
				if (csvReader.getMaxLength(col - 1) <= 4) {
					if (csvReader.getScale(col - 1) == 0) {
						return;
					}
					msgId = IDERR_VALIDATE_FRACT_TRUNC;
				} else if (csvReader.getScale(col - 1) > 0) {
					truncOverflow = true;
				} else {
					msgId = IDERR_VALIDATE_OVERFLOW;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				truncOverflow = true;
				break;
			default:
				break;
			}
			break;

		// Both of these numeric types are represented by Java double...
		case Types.FLOAT:
		case Types.DOUBLE:
			// Integer types up to INTEGER and all floating types pass; a BIGINT source warns of
			// precision loss.
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE: // already floating point, just return, no message.
				return;
			case Types.BIGINT:
				msgId = IDERR_VALIDATE_PRECISION_LOSS;
				break;
			// Example: DECIMAL(20,2) has 18 integer digits, under 308, but its precision of 20 is
			// over 16, so it warns of precision loss; DECIMAL(15,2) passes.
			case Types.NUMERIC:
			case Types.DECIMAL:
				// check number against Java double limits first
				if ((csvReader.getPrecision(col - 1) - csvReader.getScale(col - 1)) >= 308) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else if ((csvReader.getPrecision(col - 1) > 16)) {
					msgId = IDERR_VALIDATE_PRECISION_LOSS;
				} else {
					return;
				}
				break;
			default:
				break;
			}
			break;

		case Types.REAL:
			switch (sourceDataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.REAL: // already real, just return, no message.
				return;
			case Types.BIGINT:
			case Types.INTEGER:
				msgId = IDERR_VALIDATE_PRECISION_LOSS;
				break;
			// The same test with float limits: DECIMAL(10,2) has 8 integer digits, under 38, but
			// its precision of 10 is over 7, so it warns of precision loss; DECIMAL(6,2) passes.
			case Types.NUMERIC:
			case Types.DECIMAL:
				// check number against Java float limits first
				if ((csvReader.getPrecision(col - 1) - csvReader.getScale(col - 1)) >= 38) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else if ((csvReader.getPrecision(col - 1) > 7)) {
					msgId = IDERR_VALIDATE_PRECISION_LOSS;
				} else {
					return;
				}
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				// Float and double sources into a real column are reported as possible overflow.
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			default:
				break;
			}
			break;

		case Types.DATE:
			switch (sourceDataType) { // Datatype of column as read from CSV
										// file.
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.BIGINT:
			case Types.INTEGER:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// 9 or more integer digits warns of overflow, and otherwise a fractional part
				// warns of precision loss. DECIMAL(8,0) passes and DECIMAL(8,2) does not.
				if ((csvReader.getPrecision(col - 1) - csvReader.getScale(col - 1)) >= 9) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else if (csvReader.getScale(col - 1) > 0) {
					msgId = IDERR_VALIDATE_PRECISION_LOSS;
				} else {
					return;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.DATE:
				return;
			case Types.TIMESTAMP:
				// A timestamp source into a date column is reported as fractional truncation.
				msgId = IDERR_VALIDATE_FRACT_TRUNC;
				break;

			default:
				break;
			}
			break;

		case Types.TIME:
			switch (sourceDataType) { // Datatype of column as read from CSV
										// file.
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.BIGINT:
			case Types.INTEGER:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// Any integer digit counts as overflow for a time column, so only a decimal whose
				// precision equals its scale passes.
				if ((csvReader.getPrecision(col - 1) - csvReader.getScale(col - 1)) > 0) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else {
					return;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.TIME:
				return;
			case Types.TIMESTAMP:
				msgId = IDERR_VALIDATE_FRACT_TRUNC;
				break;

			default:
				break;
			}
			break;

		case Types.TIMESTAMP:
			switch (sourceDataType) { // Datatype of column as read from CSV
										// file.
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.BIGINT:
			case Types.INTEGER:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				msgId = IDERR_VALIDATE_TYPE_TRANSLAT;
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.TIMESTAMP:
				if ((sourceDataType == Types.TIMESTAMP)
						&& (csvReader.getScale(col - 1) <= rsmd.getScale(col))) {
					// return out if we won't lose any decimal precision
					return;
				}
				// Decimal sources, and timestamp sources with a larger scale than the column, pass
				// only with fewer than 9 integer digits.
				if ((csvReader.getPrecision(col - 1) - csvReader.getScale(col - 1)) >= 9) {
					msgId = IDERR_VALIDATE_OVERFLOW;
				} else {
					return;
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
				msgId = IDERR_VALIDATE_OVERFLOW;
				break;
			case Types.DATE:
			// Date and time sources into a timestamp column pass without a message.
			case Types.TIME:
				return;

			default:
				break;
			}
			break;
		default:
			break;
		}

		// Based on error ID, build up validate string.
		if (truncOverflow) {
			propValue = "Warning: Fractional truncation possible. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

			propValue = "Warning: Possible overflow. Assigning to column "
				+ String.valueOf(col);
		    validateProperties.put(Integer.toString(validatePropertiesHash++),
				propValue);

			return;
		}
		// Each remaining id adds at most one message. IDERR_VALIDATE_COLUMN_NAME adds none, and
		// msgId 0 reaches the final else.
		if (msgId == IDERR_VALIDATE_TRUNC) {
			propValue = "Warning: Possible string truncation. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		} else if (msgId == IDERR_VALIDATE_CHARSET) {
			propValue = "Warning: Possible character set translation problems. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		} else if (msgId == IDERR_VALIDATE_TYPE_TRANSLAT) {
			propValue = "Warning: Data type conversion. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		} else if (msgId == IDERR_VALIDATE_COLUMN_NAME) {
			// no message for column name issues
		} else if (msgId == IDERR_VALIDATE_FRACT_TRUNC) {
			propValue = "Warning: Fractional truncation possible. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		} else if (msgId == IDERR_VALIDATE_OVERFLOW) {
			propValue = "Warning: Possible overflow. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		} else if (msgId == IDERR_VALIDATE_PRECISION_LOSS) {
			propValue = "Warning: Possible loss of precision. Assigning to column "
					+ String.valueOf(col);
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		} else {
			// Both types appear as their java.sql.Types integer codes, e.g. 12 for VARCHAR.
			propValue = "Error: Data types incompatible.. Assigning type ["
					+ sourceDataType + "] to column " + String.valueOf(col)
					+ " of type [" + targetDataType + "]";
			validateProperties.put(Integer.toString(validatePropertiesHash++),
					propValue);

		}
	}

	/**
	 * Zero passes. Only values below zero raise 6002, with the caller's method name as its
	 * argument so the message identifies the setter.
	 */
	final void validateNotNegativeParameter(String methodName, long parameter)
			throws SQLException {
		if (parameter < 0) {
			String[] arg = new String[1];
			arg[0] = methodName;
			throw exceptions.getException(6002, arg);
		}
	}

	public SQLWarning getWarnings() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		// Returns the head of the chain this object shares with the loader and the CSV writer.
		return warnings.get();
	}

	public void clearWarnings() throws SQLException {
		if (connection == null || connection.implConnection == null  || connection.implConnection.connectionStatus == 1 ){
			throw exceptions.getException(6009);
		}
		warnings.clear();
	}
	
	/* Options passed on to the implementation layer's bulk loader.
	 */
	int bulkLoadOptions;
	
	private void checkBulkLicense() throws SQLException {
		if (connection == null || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
			throw exceptions.getException(6009);
		}

		// Evaluation connections fail with 6171 when the license utility reports them locked.
		// Other connections fail with 6172 unless bulk load is enabled. The guard above runs
		// first, so connection is never null here.
		if (connection.isEval) {
			if (BaseLicenseUtility.isLocked(connection))
				throw exceptions.getException(6171);
		} else {
			if (!BaseLicenseUtility.isBulkLoadEnabled())
				throw exceptions.getException(6172);
		}

	}
}
