package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/** 
 * Our SQL implementation class for the DatabaseMetaData interface.
 *  
 */
public class BaseDatabaseMetaData 
								implements
										DatabaseMetaData,
										ExtDatabaseMetaData
{

	protected BaseConnection connection;
    protected BaseImplDatabaseMetaData implDatabaseMetaData;

	public int getDatabaseMajorVersion () throws SQLException
	{
		// Locking on the connection keeps the lazy load below from running alongside other work on
		// the same connection. The closed check comes first so that nothing is loaded through a
		// closed connection.
		synchronized (connection)
		{
			validateClosedState();

		    //
		    // The value is loaded on first use and cached in implDatabaseMetaData.
		    //
			if(implDatabaseMetaData.databaseMajorVersion == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(152);

			// If initialization leaves this field null, intValue throws a NullPointerException;
			// unlike the client-length getters, there is no fallback.
			return implDatabaseMetaData.databaseMajorVersion.intValue(); 
		}
	}

	public int getDatabaseMinorVersion () throws SQLException  { 
		synchronized (connection)
		{
			validateClosedState();

			// The value is loaded on first use only. Once it is set, later calls read the cache
			// without contacting the server.
			if(implDatabaseMetaData.databaseMinorVersion == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(153);

			return implDatabaseMetaData.databaseMinorVersion.intValue();  
		}
	}

	/*
	 * Reports JDBC 4.0.
	 */
	public int getJDBCMajorVersion () throws SQLException {
		// This is a constant, so it needs no lock or closed-state check and still answers after
		// the connection is closed.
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

			if(implDatabaseMetaData.sqlStateType == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(154);
		}
		// The cached sqlStateType is never read here; this always returns sqlStateXOpen, and the
		// lookup above only forces the load.
		return sqlStateXOpen;
	}

    /**
     * This is constant and, like the JDBC version getters, is answered without checking the closed
     * state.
     */
    public boolean supportsStatementPooling() throws SQLException {    
        return true;
    }

	/*
	 * The following "get" methods are not part of the JDBC specification, but are part of our ExtDatabaseMetaData extension.
	 * 
	 * Their values are loaded on first use and cached in implDatabaseMetaData.
	 */
	public int getClientActionLength() throws SQLException { 
		synchronized (connection)
		{
			validateClosedState();

		    // value can be null
			if(implDatabaseMetaData.maxClientActionName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(161);

			// -1 marks an unknown length; getClientInfoProperties treats -1 as "not supported" and
			// leaves the property out.
			if(implDatabaseMetaData.maxClientActionName == null)
				return -1;
			else
				return implDatabaseMetaData.maxClientActionName.intValue();  
		}
	}

	public int getClientIDLength() throws SQLException {  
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
		synchronized (connection)
		{	
			validateClosedState();
	
			// value can be null
			if(implDatabaseMetaData.maxClientProgramIDName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(164);

			// Unlike the Action, ClientID and Module getters, this returns 0 rather than -1 when
			// the server gives no value, so getClientInfoProperties still lists ProgramID, with a
			// MAX_LEN of 0.
			if(implDatabaseMetaData.maxClientProgramIDName == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientProgramIDName.intValue();  
		}
	}

	public int getClientApplicationNameLength() throws SQLException {
		synchronized (connection)
		{	
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.maxClientAppName == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(155);
	
			// Returns 0, not -1, when no value is known, so ApplicationName is always listed by
			// getClientInfoProperties.
			if(implDatabaseMetaData.maxClientAppName == null)
				return 0;
			else
				return implDatabaseMetaData.maxClientAppName.intValue();  
		}
	}

	public int getClientHostNameLength() throws SQLException { 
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
     * This method takes no lock of its own. The statement is created before the lengths are read,
     * and each length getter synchronizes separately.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        // The columns are added in the order NAME, MAX_LEN, DEFAULT_VALUE, DESCRIPTION, and that
        // order sets their result-set positions.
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

		BaseClientInfos bcis = new BaseClientInfos();
		BaseClientInfo bci;

		// Rows are added in property-name order, and the result keeps that order because no sort
		// descriptor is passed. Each getter validates the closed state and locks the connection on
		// its own call, not across the whole method.
		int length = getClientAccountingInfoLength();
		if (length != -1) {
			bci = new BaseClientInfo();
			bci.name = "AccountingInfo";
			// maxLen holds a boxed Integer. The "" default value means no default is reported for
			// the property.
			bci.maxLen = new Integer (length);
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
		
		// The SQL, filter and sort are all null, so the rows come only from bcis, built on the
		// client. The value 22 is this result set's ordinal.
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
		synchronized (connection)
		{
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.autoCommitFailureClosesAllResultSets == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(160);

			// When the server reports nothing, this defaults to false.
			if(implDatabaseMetaData.autoCommitFailureClosesAllResultSets == null)
				return false;
			else
				return implDatabaseMetaData.autoCommitFailureClosesAllResultSets.booleanValue();  
		}
	}

	public ResultSet getFunctions(String catalog,
	                              String schemaPattern,
						          String functionNamePattern)
	throws SQLException 
	{
		// This ordinal selects the metadata result set and is passed to both the metadata layer
		// and the statement, so all three calls must use the same value.
		int		resultSetOrdinal = 23;
		synchronized (connection)
		{
			validateClosedState();
	
			// columnOrdinalsToFilter, filterValues and filterWildcardValueIndicators are parallel
			// arrays. They must have the same length and be aligned by index, and each ordinal is
			// a 1-based position in resultSetMetaData.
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
			// The catalog is matched exactly, while the schema and function names accept wildcard
			// patterns. A null value leaves that column unfiltered.
			boolean[]  		filterWildcardValueIndicators =		// specify indicators as to whether each arg (fed in above) should evaluate to true to do wildcard filtering
				{                           
					false,				// catalog specified here (if non-null) cannot be a pattern
					true,				// schema specified here (if non-null) can be a pattern
					true				// function specified here (if non-null) can be a pattern
				};				
			// Whether double quotes are stripped from the filter values is decided by the metadata
			// layer, not by the caller.
			BaseResultSetFilterDescriptor	resultSetFilter = 
					new BaseResultSetFilterDescriptor
					(
						columnOrdinalsToFilter,
						filterValues,
						filterWildcardValueIndicators,
                        implDatabaseMetaData.stripDoubleQuotesFromValues()
					);
			// Ordinal 6 is SPECIFIC_NAME, the sixth column added below. Adding or reordering
			// columns changes what these numbers point to.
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

			// A non-null result here means the rows are produced on the client, already filtered
			// and sorted as described.
			BaseImplResultSet   implResultSet = implDatabaseMetaData.getImplResultSet(resultSetOrdinal,
			                                               resultSetFilter,
			                                               resultSetSort,
			                                               resultSetMetaData);
			
            // SQL is built only when the metadata layer gives no client-side result. When a
            // client-side result exists, theSQL stays null and those rows are used as they are.
            String  theSQL = (implResultSet == null)
                             ? implDatabaseMetaData.getResultSetSQL(resultSetOrdinal, resultSetFilter, resultSetSort)
                             : null;

            BaseStatement                           stmt = (BaseStatement) connection.createStatement();
                
            // If neither a client-side result nor SQL is available, an empty client-side result is
            // used, so the caller gets an empty result set with the full column layout instead of
            // an error.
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

	public ResultSet getFunctionColumns(String catalog,
	                              String schemaPattern,
						          String functionNamePattern,
                                  String columnNamePattern)
	throws SQLException 
	{
		// The value 24 selects this result set; the same value is used for both the lookup and the
		// execution below.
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
			// Only the catalog must match exactly. The schema, function and column names may all
			// be patterns.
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
			// Ordinal 17 is SPECIFIC_NAME, the last of the 17 columns added below. For example,
			// inserting a column before it would make the sort use the wrong column.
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
			// This is set after setCommonResultSetMetaData, so it overrides whatever that call set
			// for isSigned.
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
			// It must follow setCommonResultSetMetaData for the same reason, or the common
			// settings would replace it.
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
			
            // Same rule as getFunctions: SQL is built only when there is no client-side result.
            String  theSQL = (implResultSet == null)
                             ? implDatabaseMetaData.getResultSetSQL(resultSetOrdinal, resultSetFilter, resultSetSort)
                             : null;

            BaseStatement                           stmt = (BaseStatement) connection.createStatement();
                
            // When neither source exists, an empty client-side result still carries the 17-column
            // layout.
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

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// The value 15 selects the schema result set and is passed to each call below.
		int		resultSetOrdinal = 15;
		synchronized (connection)
		{	
			validateClosedState();
	
			int[]							columnOrdinalsToFilter = 
				{
					1,
					2
				};
			// This array must line up index by index with columnOrdinalsToFilter. Column 1 is
			// TABLE_SCHEM and column 2 is TABLE_CATALOG, so schemaPattern comes first here, unlike
			// the argument order.
			Object[]						filterValues = 
				{
					schemaPattern,
					catalog
				};
			// The wildcard flags follow the same order: the schema may be a pattern, but the
			// catalog must match exactly.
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
	
			// This sorts by catalog first (column 2), then by schema (column 1), even though the
			// schema column is listed first.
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
                
            // When neither source exists, an empty client-side result with the two schema columns
            // is returned.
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
		synchronized (connection)
		{	
			validateClosedState();

			// value can be null
			if(implDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax == null)
				implDatabaseMetaData.initializeNonResultSetMetaData(159);

			// When the server reports nothing, this defaults to true.
			if(implDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax == null)
				return true;
			else
				return implDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax.booleanValue();  
		}
	}

}
// End BaseDatabaseMetaData
