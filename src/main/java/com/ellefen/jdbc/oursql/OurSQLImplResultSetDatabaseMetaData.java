package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseData;
import com.ellefen.jdbc.oursqlbase.BaseDatabaseMetaData;
import com.ellefen.jdbc.oursqlbase.BaseSQLScanner;
import com.ellefen.jdbc.oursqlbase.BaseSQLToken;
import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.StringTokenizer;

public class OurSQLImplResultSetDatabaseMetaData extends OurSQLImplResultSet {
	
	private static String footprint = "$Revision: #37 $";

	// Instance vars
	private Statement  utilityStatement;
	private ResultSet utilityResultSet1;
	private ResultSet utilityResultSet2;
	
	private String database;
	private String getColumnsColumnRestriction;
	private String getColumnsCurrentTableName;
	private int    getColumnsColumnOrdinal;
	private String getColumnsColumnName;
	private String getColumnsRemarks;
	private String getColumnsColumnDefault;
	private String getColumnsIsNullable;
	private String getColumnsIsAutoIncrement;
	private String getColumnsTypeName;
	private int    getColumnsBufferLength;
	private int    getColumnsCharOctetLength;
	private int    getColumnsColumnSize;
	private int    getColumnsDecimalDigits;
	private int    getColumnsNullability;
	private int    getColumnsPrecRadix = 10;
	private short  getColumnsDataType;
	
	private String getProceduresCat;
	
	private String getProcedureColumnsColumnRestriction;
	private Iterator getProcedureColumnsProcedureNameList;
	private String getProcedureColumnsCurrentProcName;
	private Iterator getProcedureColumnsCurrentColumnList;
	private String getProcedureColumnsCurrentParameter;
	private String primaryKeyTable;
	private String foreignKeyTable;
	private OurSQLKeyConstraint currentKeyConstraint;
	private UtilVectorUnsynced keyConstraints;
	
	private String getBestRowIdType;
	private int    getBestRowIdSize;
	private int    getBestRowIdDecimals;
	
	private String privString;
	private boolean nextTable;
	private boolean grantable;
	
	private String getTablesTableType;
	private String[] getTablesTypesRestriction;
	
	// Constructor
	
	OurSQLImplResultSetDatabaseMetaData() 
	{
		type = 1;
	}
	
	/**
	 * Sets the statement to be associated with the result set
	 */
	@Override
	void setOurSQLImplStatement(OurSQLImplStatement statement) throws Exception
	{
		// Call default method first
		super.setOurSQLImplStatement(statement);
		// We need to set the flag to force the saving of the current row
		saveCurrentRowForOutOfOrderAccess = true;
	}
	
	//
	// Base methods
	//
	
	/**
	 * Close the result set
	 */
	@Override
	public void close() throws SQLException 
	{
		// First clean up resultset specific stuff
		database = null;
		if (utilityResultSet2 != null) {
			utilityResultSet2.close();
			utilityResultSet2 = null;
		}
		if (utilityResultSet1 != null) {
			utilityResultSet1.close();
			utilityResultSet1 = null;
		}
		if (utilityStatement != null) {
			utilityStatement.close();
			utilityStatement = null;
		}
		// And then call parents
		
		if (!ourSQLImplStatement.handlingManufacturedDBMDResultSet()){
			super.close();
		}
	}
	
	/***********************************
	 * Position
	 ***********************************/
	/**
	 * Positions the cursor on a particular row
	 */
	@Override
	public boolean fetchAtPosition(int ordinal) throws SQLException 
	{
		// Use a different positioning method for each DatabaseMetaData method
		// that uses a manufactured result set.
		switch(implStatement.databaseMetaDataResultSet)	 
		{
			case 2: // getColumns
				return fetchAtPositionColumns(ordinal);
			case 5: // getProcedures
			case 23: // getFunctions
				return fetchAtPositionProcedures(ordinal);
			case 6: // getProcedureColumns
				return fetchAtPositionProcedureOrFunctionColumns(false, ordinal);
			case 7: // getBestRowIdentifier
				return fetchAtPositiongetBestRowIdentifier(ordinal);
			case 18: // getVersionColumns
				return fetchAtPositiongetVersionColumns(ordinal);
			case 14: // getPrimaryKeys
				return fetchAtPositionPrimaryKeys(ordinal);
			case 12: // getImportedKeys
				return fetchAtPositionImportedKeys(ordinal);
			case 11: // getExportedKeys
				return fetchAtPositionExportedKeys(ordinal);
			case 10: // getCrossReference
				return fetchAtPositionCrossReference(ordinal);
			case 1: // getTables
				return fetchAtPositionTables(ordinal);
			case 16: // getTablePrivileges
				return fetchAtPositionTablePrivileges(ordinal);
			case 13: // getIndexInfo
				return fetchAtPositionIndexInfo(ordinal);
			case 24: // getFunctionColumns
				return fetchAtPositionProcedureOrFunctionColumns(true, ordinal);
		}
		// Call base implementation
		return super.fetchAtPosition(ordinal);
	}
	
	private boolean fetchAtPositionColumns(int ordinal) throws SQLException 
	{
		/* In this method we are going to loop over a very large result set.
		   We are going to do that by doing a query on the tables, and then doing
		   an extended show columns on each table.
		   
		   The first time we get called we will have the statement to
		   be executed (which is associated with the DBMD). 
		   
		   Loop until we find a row that matches the filters, or misses
		   utilityStatement     = Statement used to do show columns
		   utilityResultSet1    = ResultSet used for tables
		   utilityResultSet2    = ResultSet used for columns
		*/
		
		// If we are at the first row we need to get catalog
		if (ordinal == 1) {		
			// Get database
			database = OurSQLImplDatabaseMetaData.getDatabase(ourSQLImplStatement.ourSQLImplConnection, (String) ourSQLImplStatement.filterDescriptor.getRestriction(1));
			String schemaRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(2);
			String tableRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(3);
			getColumnsColumnRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(4);
			// An empty column pattern can't match any column name, so the result is empty without
			// querying.
			if ((getColumnsColumnRestriction != null) && (getColumnsColumnRestriction.length() == 0)) { // No rows will match
				return false;
			}
			// Issue a getTables on database
			DatabaseMetaData dbmd = ourSQLImplStatement.ourSQLImplConnection.connection.getMetaData();
			utilityResultSet1 = dbmd.getTables(database, schemaRestriction, tableRestriction, null);
		}
		
		
		while (true) {
			// Loop until we find a column that satisfies the restriction
			// or we get through all the tables found in the filter
			// but no column was found
			
			while (true) {
				// loop until resultSet2 is exhausted ...
				
				// If the resultSet2 is null there's no need to go further
				if (utilityResultSet2 == null) {
					break;
				}
				// If the resultSet2 (currently open) has more rows, read them
				if (utilityResultSet2.next()) {
					break;
				}
				// If it does not have more rows ...
				// We are done so close the result set
				utilityResultSet2.close();
				utilityResultSet2 = null;					
			}
			
			// If one of the previous loops found a column, get out of this
			// outer while loop
			if (utilityResultSet2 != null) {
				// Break out
				break;
			}
			
			// At this point we must advance to the next Table
			// Move to the next table in resultSet1
			if (utilityResultSet1.next() == false) {
				break;
			}
			
			// Save current table for later usage
			getColumnsColumnOrdinal = 0;
			getColumnsCurrentTableName = utilityResultSet1.getString(3);
						
			// Now do the extended show columns
			StringBuilder command = new StringBuilder("SHOW FULL COLUMNS FROM `");
			command.append(escapeIdentifier(getColumnsCurrentTableName));
			command.append("` FROM `");
			command.append(escapeIdentifier(database));
			command.append("`");
			
			// The column pattern goes to the server as a LIKE literal, so % and _ keep their
			// wildcard meaning.
			if (getColumnsColumnRestriction != null)
			{
				command.append(" LIKE '");
				command.append(escapeStringLiteral(getColumnsColumnRestriction));
				command.append("'");
			}
			
			// A single utility statement is created once and reused for every table.
			if (utilityStatement == null) {
				utilityStatement = ourSQLImplStatement.ourSQLImplConnection.connection.createStatement();
			}
			
			
			// We are going to put this in a try because the show columns
			// that we are sending to the server may fail because of restrictions
			// on the server. If we do get an error we simply go on with the next
			// table.
			try {
				utilityResultSet2 = utilityStatement.executeQuery(command.toString());
			}
			catch (SQLException e) {
				// We got an error. 
				// Set resultSet2 to null
				utilityResultSet2 = null;	
			}
			
		}
		
		// Now we are really out of the loop so either we
		// found a column to return or we are done (resultSet2 == null)
		if (utilityResultSet2 == null) {
			// No more columns were found, clean up
			utilityResultSet1.close();
			if (utilityStatement != null) {
				utilityStatement.close();
			}
			return false;
		}
		
		// We found a column.
		// Set the column specific info from the data in utilityResultSet2
		/* SHOW COLUMNS FROM some_table LIKE 'some_column'; 
		 * +-------+-------------+------+-----+---------+-------+
			| Field | Type        | Null | Key | Default | Extra |
			+-------+-------------+------+-----+---------+-------+
			| user  | varchar(31) | NO   |     |         |       | 
		 */
		
		// 17 ORDINAL_POSITION int => index of column in table (starting at 1)
		getColumnsColumnOrdinal++;
		// 1 COLUMN_NAME String => column name
		getColumnsColumnName = utilityResultSet2.getString(1);
		// 5 DATA_TYPE short => SQL type from java.sql.Types
		// 6 TYPE_NAME String => Data source dependent type name
		String typeInfo = utilityResultSet2.getString(2);		
		
		// 18 IS_NULLABLE String => "NO" means column definitely does not allow NULL values; "YES" means the column might allow NULL values. An empty string means nobody knows.
		String nullabilityInfo;
		// On 4.0 servers SHOW FULL COLUMNS returns one column fewer before Null, so Null, Default
		// and Extra sit one index lower. No comment column is read there.
		if (ourSQLImplStatement.ourSQLImplConnection.version4Dot0) {
			nullabilityInfo = utilityResultSet2.getString(3);
		} else {
			nullabilityInfo = utilityResultSet2.getString(4);
		}
		
		// 13 COLUMN_DEF String => default value; null means default value is not specified; an empty string indicates to the EMPTY literal
		if (ourSQLImplStatement.ourSQLImplConnection.version4Dot0) {
			getColumnsColumnDefault = utilityResultSet2.getString(5);
		} else {
			getColumnsColumnDefault = utilityResultSet2.getString(6);
		}
		
		// 23 IS_AUTOINCREMENT String => taken from the Extra column
		String autoIncrementInfo;
		if (ourSQLImplStatement.ourSQLImplConnection.version4Dot0) {
			autoIncrementInfo = utilityResultSet2.getString(6);
		} else {
			autoIncrementInfo = utilityResultSet2.getString(7);
		}
		
		// 12 REMARKS String => comment describing column (may be null), not present in 4.0
		if (!ourSQLImplStatement.ourSQLImplConnection.version4Dot0) {
			getColumnsRemarks = utilityResultSet2.getString(9);
		}
		
		// Describe the type
		getColumnsDescribeType(typeInfo, nullabilityInfo, autoIncrementInfo);
		
		// Return true, the current row in the result set has been filled in
		return true;
	}
	
	private boolean fetchAtPositionProcedures(int ordinal) throws SQLException {

		// Get database
		if (ordinal == 1) {
			database = OurSQLImplDatabaseMetaData.getDatabase(ourSQLImplStatement.ourSQLImplConnection, (String) ourSQLImplStatement.filterDescriptor.getRestriction(1));
		}
		// Keep loopin th get the next until we find one in our catalog
		// If the one retrieved is in our currrent database
		// return it, otherwise keep looking
		while (super.fetchAtPosition(ordinal)) {
			// Rows from other catalogs are skipped, and the catalog of the last row read is kept
			// for PROCEDURE_CAT and FUNCTION_CAT.
			getProceduresCat = super.getData(1, 10).getStringNoConvert();
			if (getProceduresCat.equals(database)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean fetchAtPositionProcedureOrFunctionColumns(boolean showFunctionColumns, int ordinal) throws SQLException 
	{
		/* In this method we are going to loop over a very large result set.
		   We are going to do that by doing a query on the procedures, and then doing
		   a show create on each procedure.
		   
		   The first time we get called we will have the statement to
		   be executed (which is associated with the DBMD). 
		   
		   Loop until we find a row that matches the filters, or misses
		   utilityStatement     = Statement used to do show create
		   utilityResultSet1    = ResultSet used for procedures and their definitions
		*/
		
		// If we are at the first row we need to get catalog
		if (ordinal == 1) {		
			database = OurSQLImplDatabaseMetaData.getDatabase(ourSQLImplStatement.ourSQLImplConnection, (String) ourSQLImplStatement.filterDescriptor.getRestriction(1));
			String schemaRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(2);
			String procedureRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(3);
			getProcedureColumnsColumnRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(4);;
			// Issue a getProcedures on database
			BaseDatabaseMetaData dbmd = (BaseDatabaseMetaData) ourSQLImplStatement.ourSQLImplConnection.connection.getMetaData();
			if (showFunctionColumns) {
				utilityResultSet1 = dbmd.getFunctions(database, schemaRestriction, procedureRestriction);
			} else {
				utilityResultSet1 = dbmd.getProcedures(database, schemaRestriction, procedureRestriction);
			}
			UtilVectorUnsynced procNames = new UtilVectorUnsynced();
			while (utilityResultSet1.next()) {
				procNames.add(utilityResultSet1.getString(3));
			}
			// When no procedures match, the name iterator stays null and the first fetch returns
			// false.
			if (procNames.size() > 0) {
				getProcedureColumnsProcedureNameList = procNames.iterator();
			}
			utilityResultSet1.close();
			utilityResultSet1 = null;
		}
		
		while (true) {
			// Check if we have a column in the current list
			if ((getProcedureColumnsCurrentColumnList != null) && getProcedureColumnsCurrentColumnList.hasNext()) {
				break;
			}
			
			// The current column list is dry.
			// Check if rhe procedure name list is empty
			if ((getProcedureColumnsProcedureNameList == null) || !getProcedureColumnsProcedureNameList.hasNext()) {
				// The procedure name list is dry
				// We are done
				return false;
			}
			
			// If we are here we need to get the next procedure name
			// Save current procedure for later usage
			getColumnsColumnOrdinal = 0;
			getProcedureColumnsCurrentColumnList = null;
			getProcedureColumnsCurrentProcName = (String) getProcedureColumnsProcedureNameList.next();
						
			// Now do the show create procedure
			StringBuilder command;
			if (showFunctionColumns) {
				command = new StringBuilder("SHOW CREATE FUNCTION `");
			} else {
				command = new StringBuilder("SHOW CREATE PROCEDURE `");
			}
			command.append(escapeIdentifier(database));
			command.append("`.`");
			command.append(escapeIdentifier(getProcedureColumnsCurrentProcName));
			command.append("`");
						
			if (utilityStatement == null) {
				utilityStatement = ourSQLImplStatement.ourSQLImplConnection.connection.createStatement();
			}
			
			// We are going to put this in a try because the show create
			// that we are sending to the server may fail because of restrictions
			// on the server. If we do get an error we simply go on with the next
			// procedure.
			try {
				utilityResultSet1 = utilityStatement.executeQuery(command.toString());
				if (utilityResultSet1.next()) {
					// We got the definition
					String procedure = new String ( utilityResultSet1.getBytes(3));
					// Tokenize it
					int paramsBegin = procedure.indexOf('(') + 1;
					if (paramsBegin == -1) {
						continue;
					}
					String allParams = procedure.substring(paramsBegin);
					UtilVectorUnsynced paramDefs = new UtilVectorUnsynced();
				    String paramDefinition = "";
				    BaseSQLScanner scanner = new BaseSQLScanner();
					scanner.setup(allParams, '"', '"');
					BaseSQLToken token = scanner.getNextToken();
					// Token types: 1 comma, 6 end of text, 11 opening parenthesis,
					// 13 closing parenthesis, 17 blank
					while (!((token.type == 6) || (token.type == 13))) {
						if (token.type == 17) { 
							paramDefinition += ' ';
						}
						else if (token.type == 1) {
							paramDefs.add(paramDefinition.trim());
							paramDefinition = "";
						}
						else if (token.type == 11) {
							// We need to scan until we hit the closing parenthesis
							while (token.type != 13) {
								paramDefinition += token.value;
								token = scanner.getNextToken();
							}
							paramDefinition += token.value;
						}
						else {
							// For all other tokens we add the value
							paramDefinition += token.value;
						}
						token = scanner.getNextToken();
					}
					// The last parameter has no trailing comma, so it is added here. An empty list
					// adds nothing.
					String trimmedString = paramDefinition.trim();
					if (trimmedString.length() > 0) {
						paramDefs.add(trimmedString);
						paramDefinition = "";
					}
					
					// If this is a function read the return type to
					if (showFunctionColumns && token.type == 13) {
						token = scanner.getNextToken();
						while (token.type == 17) {
							token = scanner.getNextToken();
						}
						if (token.value.equalsIgnoreCase("RETURNS")) {
							// We know the next token is the returns
							paramDefinition = "";
							while (!((token.type == 6) || token.value.equalsIgnoreCase("BEGIN"))) {
								// Rollover all other tokens
								paramDefinition += token.value;
								token = scanner.getNextToken();
							}
							trimmedString = paramDefinition.trim();
							if (trimmedString.length() > 0) {
								paramDefs.add(trimmedString);
							}
						}
					}
					
					getProcedureColumnsCurrentColumnList = paramDefs.iterator();
				}
				utilityResultSet1.close();
			} catch( SQLException e) {
				// Do nothing, simply go on
			}
		}
		
		// Now we have a new parameter definition
		getColumnsColumnOrdinal++;
		getProcedureColumnsCurrentParameter = (String) getProcedureColumnsCurrentColumnList.next();
		
		// Describe the data type: it follows the second blank, or the first
		// blank when the definition has only two words
		int firstSpace = getProcedureColumnsCurrentParameter.indexOf((int) ' ');
		// The data type follows the second blank, for example "IN p INT" gives "INT". With only
		// two words it follows the first blank, so "p INT" gives "INT" and "RETURNS INT" gives
		// "INT".
		int secondSpace = getProcedureColumnsCurrentParameter.indexOf((int) ' ', firstSpace + 1);
		String str;
		if (secondSpace == -1) {
			str = getProcedureColumnsCurrentParameter.substring(firstSpace).trim();
		} else {
			str = getProcedureColumnsCurrentParameter.substring(secondSpace + 1).trim();
		}
		getColumnsDescribeType(str.trim(), null, null);
		return true;
	}
	
	private boolean fetchAtPositionTables(int ordinal) throws SQLException {
		if (!ourSQLImplStatement.ourSQLImplConnection.version5orLater) {
			// We first deal with the pre 5.0 case where things are easy
			return super.fetchAtPosition(ordinal);
		} else {
			// 5.0 is as usual, a little disjointed
			if (ordinal == 1) {
				// Get the types restriction
				getTablesTypesRestriction = (String[]) ourSQLImplStatement.filterDescriptor.getRestriction(4);
			}
			while (super.fetchAtPosition(ordinal)) {
				// In 5.0 there is a "Type" column that we are only going to return for TABLEs and VIEWs.
				// Make sure the type of table falls in one of the requested types.
				getTablesTableType = super.getData(2, 10).getStringNoConvert();
				// With no type restriction every row is returned.
				if (getTablesTypesRestriction == null) {
					// If we don't have a types restriction then always return the row
					return true;
				}
				for (int i = 0; i < getTablesTypesRestriction.length; i++) {
					if (getTablesTypesRestriction[i].equalsIgnoreCase("TABLE")) {
						// A substring test is used, so "BASE TABLE" counts as TABLE. Types other
						// than TABLE and VIEW never match a restriction.
						if (getTablesTableType.indexOf("TABLE") != -1) {
							// It's a table so return the row
							return true;
						}
					}
					if (getTablesTypesRestriction[i].equalsIgnoreCase("VIEW")) {
						if (getTablesTableType.indexOf("VIEW") != -1) {
							// It's a view so return the row
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	private boolean fetchAtPositionTablePrivileges(int ordinal) throws SQLException {
		// We need to reset state on first read
		if (ordinal == 1) {
			// A fresh scan always starts by reading a server row.
			nextTable = true;
		}
		
		// Check if we need to fetch a row
		if (nextTable) {
			if (!super.fetchAtPosition(ordinal)) {
				return false;
			}
			// "Grant" anywhere in the list marks every privilege row of this table as grantable.
			privString = super.getData(6, 10).getStringNoConvert();
			if (privString.indexOf("Grant") == -1) {
				grantable = false;
			} else {
				grantable = true;
			}
			nextTable = false;
		}
		return true;
	}
	
	private boolean fetchAtPositionExportedKeys(int ordinal) throws SQLException {
		if (ordinal == 1) {			
			// Get filters
			primaryKeyTable = (String) ourSQLImplStatement.filterDescriptor.getRestriction(3);
			database = (String) ourSQLImplStatement.filterDescriptor.getRestriction(1);
			String schemaRestriction = (String) ourSQLImplStatement.filterDescriptor.getRestriction(2);
			DatabaseMetaData dbmd = ourSQLImplStatement.ourSQLImplConnection.connection.getMetaData();
		    String[] tableTypes = {"TABLE"};
			// Need to get the tables
			utilityResultSet1 = dbmd.getTables(database, schemaRestriction, "%", tableTypes);
			// Init the vector
			keyConstraints = new UtilVectorUnsynced();
			// Create the utility statement (yes, unfortunately we are going to do it for keys)
			// Need to read the tables
			if (utilityStatement == null) {
				utilityStatement = ourSQLImplStatement.ourSQLImplConnection.connection.createStatement();
			}
		} else {
			// We need to do some preparation work for the next row
			// We need to remove head for key and get the next one
			currentKeyConstraint.foreignKeyCols.remove(0);
			currentKeyConstraint.primaryKeyCols.remove(0);
			if (currentKeyConstraint.foreignKeyCols.size() == 0) {
				currentKeyConstraint = null;
				// Check if we are to advance current constraint
				if (keyConstraints.size() != 0) {
					currentKeyConstraint = (OurSQLKeyConstraint) keyConstraints.remove(0);
				}
			}
		}
		
		// There are two cases
		// If we have no key constraint then we need to read the next table
		// until we find on that has a relationship on primaryKeyTable
		// Once we have one we read keys till their end
		while (currentKeyConstraint == null) {
			// Read the next key constraint for the next table
			foreignKeyTable = null;
			// This finds the next table that might hold a foreign key. foreignKeyTable stays null
			// once the table list is used up, and that ends the scan.
			while (utilityResultSet1.next()) {
				foreignKeyTable = utilityResultSet1.getString(3);
				// Skip the primary key table itself. The exported keys are found in the other
				// tables that refer to it.
				if (foreignKeyTable.equalsIgnoreCase(primaryKeyTable)) {
					continue; // Advance to next table
				}
				break;
			}
			// Check if we have a foreignKeyTable else we are done
			if (foreignKeyTable == null) {
				// We are done
				return false;
			}
			
			// Now get the constraints
			// This method checks if there is an actual constraint
			try {
				getConstraints();
			}
			catch (SQLException e) {
				// Ignore errors in getting constraints
			}
		}
		
		// At this point, we have a constraint safely in currentKeyConstraint
		return true;
	}
		
	private boolean fetchAtPositionImportedKeys(int ordinal) throws SQLException {
		if (ordinal == 1) {
			// Get the foreign Key Table restrcition
			foreignKeyTable = (String) ourSQLImplStatement.filterDescriptor.getRestriction(7);
			database = (String) ourSQLImplStatement.filterDescriptor.getRestriction(5);
			// Get the constraints for the table
			try {
				getConstraints();
			}
			catch (SQLException e) {
				// Ignore errors in getting constraints
			}
			// We need to check that there is an actual Constraint
			if (currentKeyConstraint == null) {
				return false;
			} 	
		} else {
			// We need to do some preparation work for the next row
			// We need to remove head for key and get the next one
			currentKeyConstraint.foreignKeyCols.remove(0);
			currentKeyConstraint.primaryKeyCols.remove(0);
			if (currentKeyConstraint.foreignKeyCols.size() == 0) {
				currentKeyConstraint = null;
				// Check if we are to advance current constraint
				if (keyConstraints.size() == 0) {
					// Done
					return false;
				}
				currentKeyConstraint = (OurSQLKeyConstraint) keyConstraints.remove(0);
			}
		}
		// At this point, we have a constraint safely in currentKeyConstraint
		return true;
	}
	
	private boolean fetchAtPositionCrossReference(int ordinal) throws SQLException {
		if (ordinal == 1) {
			// Get the two table restrictions from the filter
			primaryKeyTable = (String) ourSQLImplStatement.filterDescriptor.getRestriction(3);
			foreignKeyTable = (String) ourSQLImplStatement.filterDescriptor.getRestriction(7);
			database = (String) ourSQLImplStatement.filterDescriptor.getRestriction(1);
			// Get the constraints for the table
			try {
				getConstraints();
			}
			catch (SQLException e) {
				// Ignore errors in getting constraints
			}
			// We need to check that there is an actual Constraint
			if (currentKeyConstraint == null) {
				return false;
			} 	
		} else {
			// We need to do some preparation work for the next row
			// We need to remove head for key and get the next one
			currentKeyConstraint.foreignKeyCols.remove(0);
			currentKeyConstraint.primaryKeyCols.remove(0);
			if (currentKeyConstraint.foreignKeyCols.size() == 0) {
				currentKeyConstraint = null;
				// Check if we are to advance current constraint
				if (keyConstraints.size() == 0) {
					// Done
					return false;
				}
				currentKeyConstraint = (OurSQLKeyConstraint) keyConstraints.remove(0);
			}
		}
		// At this point, we have a constraint safely in currentKeyConstraint
		return true;
	}
	
	private void getConstraints() throws SQLException {
		if (keyConstraints == null) {
			keyConstraints = new UtilVectorUnsynced();
		}
		StringBuilder showCreateTable = new StringBuilder("SHOW CREATE TABLE ");
		showCreateTable.append("`");
		showCreateTable.append(escapeIdentifier(database));
		showCreateTable.append("`.`");
		showCreateTable.append(escapeIdentifier(foreignKeyTable));
		showCreateTable.append("`");
		if (utilityStatement == null) {
			utilityStatement = ourSQLImplStatement.ourSQLImplConnection.connection.createStatement();
		}
		// The definition is read from column 2 of SHOW CREATE TABLE and parsed line by line.
		utilityResultSet2 = utilityStatement.executeQuery(showCreateTable.toString());
		utilityResultSet2.next();
		String createTableDefinition = utilityResultSet2.getString(2);
		// Split the definition into lines
		StringTokenizer lineTokenizer = new StringTokenizer(createTableDefinition, "\n");
		StringBuilder columnDefinitionBuilder = new StringBuilder();
		boolean firstTime = true;
		// Cycle through the lines looking for a line containing FOREIGN KEY
		// where
		//   - next token is ( paren
		//   - keyColumnName
		//   - next token is )
		char quote = ourSQLImplStatement.ourSQLImplConnection.quotingChar;
		while (lineTokenizer.hasMoreTokens()) {
			String line = lineTokenizer.nextToken().trim();
			int foreignKeyIndex = line.indexOf("FOREIGN KEY");
			if (foreignKeyIndex != -1) {
				// The name starts 12 characters after "REFERENCES": 10 for the word, one for the
				// blank and one for the opening quote. In "REFERENCES `t1` (`id`)" this lands on
				// "t", and the next quote ends the name.
				int currentExportTableIndex = line.indexOf("REFERENCES") + 12;
			    int currentExportTableDelimiter = line.indexOf(quote, currentExportTableIndex + 1);
  				String currentExportTable = line.substring(currentExportTableIndex, currentExportTableDelimiter);
  				// When primaryKeyTable is null, every foreign key on the table is kept. Otherwise
  				// only keys that reference that table are kept, compared without regard to case.
  				if ((primaryKeyTable != null) && !currentExportTable.equalsIgnoreCase(primaryKeyTable)) {
  					// OK, skip this one
  					continue;
  				}
  				// Process this foreign Key
  				OurSQLKeyConstraint constraint = new OurSQLKeyConstraint();
  				// The first matching constraint becomes the current row source. Later matches wait
  				// in keyConstraints and are taken from the head once the current one runs out of
  				// columns.
  				if (currentKeyConstraint == null) {
  					currentKeyConstraint = constraint;
  				} else {
  					keyConstraints.add(constraint);
  				}
  				
  				constraint.importTable = foreignKeyTable;
  				constraint.exportTable = currentExportTable;
  				// Get the name of the relationship
  				// find first quote
  				int constraintNameBegin = line.indexOf(quote) + 1;
  				// find second quote
  				int constraintNameEnd = line.indexOf(quote, constraintNameBegin);
  				constraint.name = line.substring(constraintNameBegin, constraintNameEnd);

  				// We got a foreign key that we are looking for
  				if (currentKeyConstraint == null) {
  					currentKeyConstraint = constraint;
  				}
  				
  				// Get the rule constants
  				if (line.indexOf("ON UPDATE CASCADE") != -1) {
  					constraint.updateRule = DatabaseMetaData.importedKeyCascade;
  				} else if (line.indexOf("ON UPDATE SET NULL") != -1) {
  					constraint.updateRule = DatabaseMetaData.importedKeySetNull;
  				} else if (line.indexOf("ON UPDATE RESTRICT") != -1) {
  					constraint.updateRule = DatabaseMetaData.importedKeyRestrict;
  				} else {
  					constraint.updateRule = DatabaseMetaData.importedKeyNoAction;
  				}
  				if (line.indexOf("ON DELETE CASCADE") != -1) {
  					constraint.deleteRule = DatabaseMetaData.importedKeyCascade;
  				} else if (line.indexOf("ON DELETE SET NULL") != -1) {
  					constraint.deleteRule = DatabaseMetaData.importedKeySetNull;
  				} else if (line.indexOf("ON DELETE RESTRICT") != -1) {
  					constraint.deleteRule = DatabaseMetaData.importedKeyRestrict;
  				} else {
  					constraint.deleteRule = DatabaseMetaData.importedKeyNoAction;
  				}
  				
  				// Now get the fields in the foreign key
  				int endOfColumnList = line.indexOf((int)')',foreignKeyIndex) - 2;
  				int nextColumnBegin = line.indexOf(quote, foreignKeyIndex) + 1;
  				int nextColumnEnd = line.indexOf(quote, nextColumnBegin);
  				while (nextColumnBegin < endOfColumnList) {
  					String keyCol = line.substring(nextColumnBegin, nextColumnEnd);
  					constraint.foreignKeyCols.add(keyCol);
  					nextColumnBegin = line.indexOf(quote, nextColumnEnd + 1) + 1;
  					nextColumnEnd = line.indexOf(quote, nextColumnBegin + 1);
  				}

  				// Now get the referenced fields in the primary key
  				nextColumnBegin = line.indexOf( (int) '(', nextColumnBegin) + 2;
  				nextColumnEnd = line.indexOf(quote, nextColumnBegin);
  				while (nextColumnBegin > 0) {
  					String keyCol = line.substring(nextColumnBegin, nextColumnEnd);
  					constraint.primaryKeyCols.add(keyCol);
  					nextColumnBegin = line.indexOf(quote, nextColumnEnd + 1) + 1;
  					nextColumnEnd = line.indexOf(quote, nextColumnBegin + 1);
  				}
			}
		}
	}
		
	private boolean fetchAtPositionIndexInfo(int ordinal) throws SQLException {
		// Loop through rows until we find one that meet restrictions
		boolean rowNotFound = true;
		while (rowNotFound) {
			// If there are no more rows, return false
			if (!super.fetchAtPosition(ordinal)) {
				return false;
			}
			// We only return selected type of rows
			Boolean onlyUnique = (Boolean) ourSQLImplStatement.filterDescriptor.getRestriction(4);
			// When only unique indexes are asked for, rows are kept only when NON_UNIQUE is 0.
			if (onlyUnique) {
				if (super.getData(2, 4).getInteger(exceptions) == 0) {
					rowNotFound = false;
				}
			} else {
				rowNotFound = false;
			}
		}
		// We found a row, return true
		return true;
	}
	
	private boolean fetchAtPositionPrimaryKeys(int ordinal) throws SQLException {
		// Simply move to the next one that is a primary key
		while (super.fetchAtPosition(ordinal)) {
			String keyType = super.getData(3, 10).getStringNoConvert();
			// Only rows whose key type is PRIMARY or PRI are returned, compared without regard to
			// case.
			if (keyType.equalsIgnoreCase("PRIMARY") || keyType.equalsIgnoreCase("PRI")) {
				return true;
			}
		}
		return false;
	}
	
	private boolean fetchAtPositiongetBestRowIdentifier(int ordinal) throws SQLException {
		// Loop through rows until we find one that meet restrictions
		boolean rowNotFound = true;
		Boolean nullableRestriction = (Boolean) ourSQLImplStatement.filterDescriptor.getRestriction(12);
		Integer scopeRestriction = (Integer) ourSQLImplStatement.filterDescriptor.getRestriction(1);
		while (rowNotFound) {
			// If there are no more rows, return false
			if (!super.fetchAtPosition(ordinal)) {
				return false;
			}
			String keyType = super.getData(4, 10).getStringNoConvert();
			// Check that we have the right type of key
			if ((keyType != null) && (keyType.startsWith("PRI") || keyType.startsWith("UNI"))) {
				String nullStr = super.getData(3, 10).getStringNoConvert();
				// We only return selected type of rows
				if (!nullableRestriction.booleanValue() &&!nullStr.equals("NO")) {
					// Continue looping
					continue;
				}
				// This row satisfies your restrictions
				rowNotFound = false;
			}
		}
		
		// We found a row, return true
		getBestRowIdType = super.getData(2, 10).getStringNoConvert();
		// By default a best-row column is sized at the server's max packet size minus 4. Enum and
		// parenthesized types replace this value below.
		getBestRowIdSize = ourSQLImplStatement.ourSQLImplConnection.serverVarMaxAllowedPacket - 4;
		getBestRowIdDecimals = 0;
		// Check if this is an enum
		if (getBestRowIdType.indexOf( "enum") != -1) {
			// This is an enum, get the length
			// a quick and dirty way to find this out is to start
			// looping
			String temp = getBestRowIdType.substring(getBestRowIdType.indexOf("("), getBestRowIdType.indexOf(")"));
			StringTokenizer tokenizer = new StringTokenizer(temp, ",");
			// Cycle through all the entries that are there for the enum
			int maxLength = 0;
			while (tokenizer.hasMoreTokens()) {
				// The tokenized text still starts with the opening parenthesis, so it counts
				// toward the first entry. For enum('a','bcd') the tokens are "('a'" and "'bcd'",
				// giving 2 and 3, so the size is 3.
				maxLength = Math.max( maxLength, tokenizer.nextToken().length() - 2);
			}
			// Got it
			getBestRowIdSize = maxLength;
			getBestRowIdDecimals = 0;
			getBestRowIdType = "enum";
		} else if (getBestRowIdType.indexOf("(") != -1) {
			if (getBestRowIdType.indexOf(",") != -1) {
				// This is a decimal
				getBestRowIdSize = Integer.parseInt(getBestRowIdType.substring(getBestRowIdType.indexOf("(") + 1, getBestRowIdType.indexOf(",")));
				getBestRowIdDecimals = Integer.parseInt(getBestRowIdType.substring(getBestRowIdType.indexOf(",") + 1, getBestRowIdType.indexOf(")")));
			} else {
				getBestRowIdSize = Integer.parseInt(getBestRowIdType.substring(getBestRowIdType.indexOf("(") + 1, getBestRowIdType.indexOf(")")));
			}
			// The parenthesized part is removed, so TYPE_NAME becomes the bare name, for example
			// "decimal".
			getBestRowIdType = getBestRowIdType.substring(0, getBestRowIdType.indexOf("("));
		}
		return true;
	}
	
	private boolean fetchAtPositiongetVersionColumns(int ordinal) throws SQLException {
		// Only timestamp columns get returned
		while (super.fetchAtPosition(ordinal)) {
			// If we are not on a timestamp column we skip
			getBestRowIdType = super.getData(2, 10).getStringNoConvert();
			// getVersionColumns reuses the best-row fields, so column data is served by
			// getDataBestRowIndentifier.
			if (getBestRowIdType.indexOf("timestamp") != -1) {
				// 19 is the length of "yyyy-mm-dd hh:mm:ss".
				getBestRowIdSize = 19;
				getBestRowIdDecimals = 0;
				getBestRowIdType = "TIMESTAMP";
				return true;
			}
		}
		// When we come here we have exhausted our list
		return false;
	}
	
	// 
	// Get methods
	//
	
	/**
	 * Gets some data
	 */
	@Override
	public BaseData getData(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		// Based on the type use the right get
		switch(implStatement.databaseMetaDataResultSet)	 
		{
			case 1: // getTables
				getDataTables(columnOrdinal, requestedJavaType);
				break;
			case 2: // getColumns
				getDataColumns(columnOrdinal, requestedJavaType);
				break;
			case 23: // getFunctions
				getDataFunctions(columnOrdinal, requestedJavaType);
				break;
			case 5: // getProcedures
				getDataProcedures(columnOrdinal, requestedJavaType);
				break;
			case 6: // getProcedureColumns
				getDataProcedureColumns(columnOrdinal, requestedJavaType);
				break;
			case 24: // getFunctionColumns
				getDataFunctionColumns(columnOrdinal, requestedJavaType);
				break;
			case 14: // getPrimaryKeys
				getDataPrimaryKeys(columnOrdinal, requestedJavaType);
				break;
			// The first eight columns are forced to string type (10) before the base
			// implementation reads them.
			case 9:
				// Force string data on the first eight columns, then use the base implementation
				ourSQLImplStatement.columnsInfo[0].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[1].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[2].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[3].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[4].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[5].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[6].baseDataType = 10;
				ourSQLImplStatement.columnsInfo[7].baseDataType = 10;
				return super.getData(columnOrdinal, requestedJavaType);
			case 10: // getCrossReference
			case 11: // getExportedKeys
			case 12: // getImportedKeys
				getDataImportedExportedKeysOrCrossReference(columnOrdinal, requestedJavaType);
				break;
			case 13: // getIndexInfo
				getDataIndexInfo(columnOrdinal, requestedJavaType);
				break;
			case 7: // getBestRowIdentifier
				getDataBestRowIndentifier(columnOrdinal, requestedJavaType);
				break;
			case 18: // getVersionColumns
				getDataBestRowIndentifier(columnOrdinal, requestedJavaType);
				break;
			case 16: // getTablePrivileges
				getDataTablePrivileges(columnOrdinal, requestedJavaType);
				break;
			default:
				// Return base implementation value
				return super.getData(columnOrdinal, requestedJavaType);
		}
		return data;
	}
	
	private void getDataTables(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		switch (columnOrdinal) 
		{
			case 1:
				// 1 TABLE_CAT String : table catalog (may be null)
				if (database == null) {
					database = OurSQLImplDatabaseMetaData.getDatabase(ourSQLImplStatement.ourSQLImplConnection, (String) ourSQLImplStatement.filterDescriptor.getRestriction(1));
				}
				data.setString(database);
				break;
			case 2:
				// Return a null
				data.setNull(10);
				break;
			case 3:
				// TABLE_NAME String : table name
				data.setString(super.getData(1, 10).getStringNoConvert());
				break;
			case 4: 
				// 4 TABLE_TYPE String : table type. 
				if (ourSQLImplStatement.ourSQLImplConnection.version5orLater) {
					// On 5.0 and later, "BASE TABLE" is reported as TABLE and every other type as
					// VIEW.
					if (getTablesTableType.equals("BASE TABLE")) {
						data.setString("TABLE");						
					} else {
						data.setString("VIEW");
					}
				} else {
					// Before 5.0 it is just "tables"
					data.setString("TABLE");						
				}
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				data.setNull(10);
				break;
		}
	}
	
	private void getDataColumns(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		/*
		|COLUMN_NAME |String| 4 column name
		|DATA_TYPE |short| 5 SQL type from java.sql.Types
		|TYPE_NAME |String| 6 Data source dependent type name
		|COLUMN_SIZE |int| 7 column size.  For char or date types this is the maximum number of characters, for numeric or decimal types this is precision.
		|BUFFER_LENGTH |not used| 8 
		|DECIMAL_DIGITS |int| 9 the number of fractional digits
		|NUM_PREC_RADIX |int| 10 Radix (typically either 10 or 2)
		|NULLABLE |int| 11 is NULL allowed?
		columnNoNulls - might not allow NULL values 
		columnNullable - definitely allows NULL values 
		columnNullableUnknown - nullability unknown
		|REMARKS |String| 12 comment describing column (may be null)
		|COLUMN_DEF |String| 13 default value (may be null)
		not implemented	
		14 SQL_DATA_TYPE int unused
		15 SQL_DATETIME_SUB int unused
		|CHAR_OCTET_LENGTH |int| 16 for char types the maximum number of bytes in the column
		|ORDINAL_POSITION |int| 17 index of column in table (starting at 1)
		|IS_NULLABLE |String| 18 "NO" means column definitely does not allow NULL values; "YES" means the column might allow NULL values. An empty string means nobody knows.
		Not yet implemented
		19 SCOPE_CATLOG String scope of table is reference table (null if DATA_TYPE isn't REF)
		20 SCOPE_SCHEMA String scope of table is reference table (null if DATA_TYPE isn't REF)
		21 SCOPE_TABLE String scope of table is reference table (null if DATA_TYPE isn't REF)
		22 SOURCE_DATA_TYPE short source type of a distinct type or user-generated Ref type, SQL type from java.sql.Types (null if DATA_TYPE isn't DISTINCT or 
		user-generated REF)
		*/
		
		// Based on the requested column
		switch ( columnOrdinal ) {
			case 1:
				// Catalog, we return the catalog that was queried
				data.setString(database);
				break;
			case 2:
				// Schema, mothing to return here this will always return null
				data.setNull(10);
				break;
			case 3:
				// Table name
				data.setString(getColumnsCurrentTableName);
				break;
			case 4:
				// Column name
				data.setString(getColumnsColumnName);
				break;
			case 5:
				// DAT_TYPE
				data.setShort(getColumnsDataType);
				break;
			case 6:
				// TYPE_NAME 
				data.setString(getColumnsTypeName);
				break;
			case 7:
				// Column size
				data.setInteger(getColumnsColumnSize);
				break;
			case 8:
				// BUFFER_LENGTH
				data.setInteger(getColumnsBufferLength);
				break;
			case 9:
				// DECIMAL DIGITS
				if ((getColumnsDataType == Types.REAL || getColumnsDataType == Types.DOUBLE) && getColumnsColumnSize < getColumnsDecimalDigits) {
					data.setNull(4);
				} else {
					data.setInteger(getColumnsDecimalDigits);
				}
				break;
			case 10:
				// PREC RADIX (Always 10)
				data.setInteger(getColumnsPrecRadix);
				break;
			case 11:
				// NULLABLE
				data.setInteger(getColumnsNullability);
				break;
			case 12:
				// Remarks
				data.setString(getColumnsRemarks);
				break;
			case 13:
				// Column default
				data.setString(getColumnsColumnDefault);
				break;
			case 16:
				// 16 CHAR_OCTET_LENGTH: for char types the maximum number of bytes in the column
				data.setInteger(getColumnsCharOctetLength);
				break;
			case 17:
				// 17 ORDINAL_POSITION int =>ordinal position, starting from 1
				data.setInteger(getColumnsColumnOrdinal);
				break;
			case 18:
	          // 18 IS_NULLABLE: values :  YES/NO
				data.setString(getColumnsIsNullable);
				break;
			case 23:
	          // 23 _IS_AUTOINCREMENT: values :  YES/NO
				data.setString(getColumnsIsAutoIncrement);
				break;
	        default:
				data.setNull(10);
				break;
		}
	}
	
	private void getDataFunctions(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		/*
		Columns follow DatabaseMetaData.getFunctions:

		|FUNCTION_CAT   |String | function catalog (may be null)
		|FUNCTION_SCHEM |String | function schema (may be null)
		|FUNCTION_NAME  |String | function name 
		|REMARKS        |String | explanatory comment on the function
		|FUNCTION_TYPE  |short  | kind of function
		|SPECIFIC_NAME  |String | the name which uniquely identifies this function within its schema.
		*/
		switch (columnOrdinal) {
			case 1: 
				// 1 FUNCTION_CAT (=database) 
				data.setString(getProceduresCat);
				break;
			case 3:
				// Function name
				// Set the name
				data.setString(super.getData(2, 10).getStringNoConvert());
				break;
			case 4:
				// Remarks
				data.setString(super.getData(8, 10).getStringNoConvert());
				break;
			case 5:
				data.setInteger(DatabaseMetaData.functionNoTable);
				break;
			default:
				// NULL
				data.setNull(10);
				break;
		}
		
	}
	
	private void getDataFunctionColumns(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		 /*
		 There are 17 columns in each row of the result, described below:

			COLUMN_NAME             |Data Type |     Details
			------------------------+----------+----------------
			|PROCEDURE_CAT            | String   | procedure catalog (may be null)
			|PROCEDURE_SCHEM          | String   | procedure schema (may be null)
			|PROCEDURE_NAME           | String   | procedure name
			|COLUMN_NAME              | String   | column/parameter name
			|COLUMN_TYPE              | short    | kind of column/parameter:
			                                      * 1 - procedureColumnIn
			                                      * 2 - procedureColumnInOut
			                                      * 4 - procedureColumnOut
			                                      * 5 - procedureColumnReturn
			                                      * 3 - procedureColumnResult
			                                      
									| java.sql.Type | SQL type from java.sql.Types
									| TYPE_NAME             | String   | SQL type name
			|COLUMN_SIZE             | int      | precision
			|BUFFER_LENGTH (unused)   |          | length of a value (in bytes)
			|DECIMAL_DIGITS           | int      | scale
			|NUM_PREC_RADIX           | short    | radix
			|NULLABLE                 | short    | can it contain NULL?
			                                      * 0 - procedureNoNulls
			                                      * 1 - procedureNullable
			                                      * 2 - procedureNullableUnknown
			|REMARKS                 | String   | comment describing parameter/column
			|CHAR_OCTET_LENGTH       | int      | for char types the maximum number of byes in column
			|ORDINAL_POSITION         | int      | index of parameter in procedure 1...n
			|IS_NULLABLE              | String   | "NO" means parameter definitely does not allow NULL values;
			                                        "YES" means the parameter might allow NULL values.
			                                        "" means the status is not known
			|SPECIFIC_NAME            | String   | the name which uniquely identifies this procedure within its schema
			*/
		switch (columnOrdinal) {
			case 1:
				// 1 PROCEDURE_CAT
				data.setString(database);
				break;
			case 3:
				// Procedure name
				// Set the name
				data.setString(getProcedureColumnsCurrentProcName);
				break;
			case 4:
				// Column name
				// Get the column name from tokenizing current parameter definition line
				int firstSpace = getProcedureColumnsCurrentParameter.indexOf((int) ' ');
				// The name is the second word, as in "IN p INT" which gives "p". For a two-word
				// definition it is the first word, as in "p INT". A "RETURNS ..." entry is
				// reported as RETURN_TYPE.
				int secondSpace = getProcedureColumnsCurrentParameter.indexOf((int) ' ', firstSpace + 1);
				// This is a result value
				String str;
				if (secondSpace == -1) {
					str = getProcedureColumnsCurrentParameter.substring(0, firstSpace).trim();
				} else {
					str = getProcedureColumnsCurrentParameter.substring(firstSpace, secondSpace).trim();
				}
				
				if (str.equalsIgnoreCase("RETURNS")) {
					data.setString("RETURN_TYPE");
				} else {
					data.setString(getProcedureColumnsCurrentParameter.substring(0, firstSpace).trim());
				}
				break;
			case 5:
				// 5 COLUMN_TYPE
				// Get the first token
				int columnTypeEnd = getProcedureColumnsCurrentParameter.indexOf((int) ' ');
				// The first word gives the parameter mode. Any word that isn't IN, OUT or RETURNS,
				// including INOUT or a parameter name, is reported as InOut.
				String type = getProcedureColumnsCurrentParameter.substring(0, columnTypeEnd);
				if (type.equalsIgnoreCase("IN")) {
					data.setInteger(DatabaseMetaData.procedureColumnIn);
				} else if (type.equalsIgnoreCase("OUT")) {
					data.setInteger(DatabaseMetaData.procedureColumnOut);
				} else if (type.equalsIgnoreCase("RETURNS")) {
					data.setInteger(DatabaseMetaData.procedureColumnReturn);
				} else {
					data.setInteger(DatabaseMetaData.procedureColumnInOut);
				}
				break;
			case 6:
				data.setShort(getColumnsDataType);
				break;
			case 7:
				// TYPE_NAME 
				data.setString(getColumnsTypeName);
				break;
			case 8:
				// Column size
				data.setInteger(getColumnsColumnSize);
				break;
			case 9:
				// BUFFER_LENGTH
				data.setInteger(getColumnsBufferLength);
				break;
			case 10:
				// DECIMAL DIGITS
				if ((getColumnsDataType == Types.REAL || getColumnsDataType == Types.DOUBLE) && getColumnsColumnSize < getColumnsDecimalDigits) {
					data.setNull(4);
				} else {
					data.setInteger(getColumnsDecimalDigits);
				}
				break;
			case 11:
				// Prec radix
				data.setInteger(getColumnsPrecRadix);
				break;
			case 12:
				// Nullability
				data.setInteger(0);
				break;
			case 13:
				// Remarks (null)
				data.setNull(10);
				break;
			case 14:
				data.setInteger(getColumnsCharOctetLength);
				break;
			case 15:
				// 15 ORDINAL_POSITION int =>ordinal position, starting from 1
				data.setInteger(getColumnsColumnOrdinal);
				break;
			case 16:
				// IS NULLABLE
				data.setString(getColumnsIsNullable);
				break;
			case 2:
			case 17:
			default:
				// Null
				data.setNull(10);
			break;
		}
	}
	
	
	private void getDataProcedures(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		/*
		There are 9 columns in the result we're returning:

		COLUMN_NAME				Data Type					Attribute  
		------------------------+---------------------------+-----------
		|PROCEDURE_CAT |String           | procedure catalog (may be null)
		|PROCEDURE_SCHEM |String           | procedure schema (may be null)
		|PROCEDURE_NAME |String           | procedure name 
		|reserved for future use |                             | 				
		|reserved for future use |                             | 
		|reserved for future use |                             | 
		|REMARKS |String           | explanatory comment on the procedure
		|PROCEDURE_TYPE |short            | kind of procedure:
		                                    * 0 - not determined
		                                    * 1 - does not return a return value
		                                    * 2 - returns a return value
		|SPECIFIC_NAME  |String           | the name which uniquely identifies this procedure within its schema.
		*/
		switch (columnOrdinal) {
			case 1: 
				// 1 PROCEDURE_CAT (=database) 
				data.setString(getProceduresCat);
				break;
			case 3:
				// Procedure name
				// Set the name
				data.setString(super.getData(2, 10).getStringNoConvert());
				break;
			case 7:
				// Remarks
				data.setString(super.getData(8, 10).getStringNoConvert());
				break;
			case 8:
				// 8 PROCEDURE_TYPE (almost the same as functions)
				data.setInteger(DatabaseMetaData.procedureNoResult);
				break;
			default:
				// NULL
				data.setNull(10);
				break;
		}
	}
	
	private void getDataProcedureColumns(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		 /*
		 There are 20 columns in each row of the result, described below:

			COLUMN_NAME             |Data Type |     Details
			------------------------+----------+----------------
			|PROCEDURE_CAT            | String   | procedure catalog (may be null)
			|PROCEDURE_SCHEM          | String   | procedure schema (may be null)
			|PROCEDURE_NAME           | String   | procedure name
			|COLUMN_NAME              | String   | column/parameter name
			|COLUMN_TYPE              | short    | kind of column/parameter:
			                                      * 1 - procedureColumnIn
			                                      * 2 - procedureColumnInOut
			                                      * 4 - procedureColumnOut
			                                      * 5 - procedureColumnReturn
			                                      * 3 - procedureColumnResult
			                                      
									| java.sql.Type | SQL type from java.sql.Types
									| TYPE_NAME             | String   | SQL type name
			|COLUMN_SIZE             | int      | precision
			|BUFFER_LENGTH (unused)   |          | length of a value (in bytes)
			|DECIMAL_DIGITS           | int      | scale
			|NUM_PREC_RADIX           | short    | radix
			|NULLABLE                 | short    | can it contain NULL?
			                                      * 0 - procedureNoNulls
			                                      * 1 - procedureNullable
			                                      * 2 - procedureNullableUnknown
			|REMARKS                 | String   | comment describing parameter/column
			|COLUMN_DEF              | String   | default value for the column (may be null)
			|SQL_DATA_TYPE           | int      | reserved for future use
			|SQL_DATETIME_SUB        | int      | reserved for future use
			|CHAR_OCTET_LENGTH       | int      | for char types the maximum number of byes in column
			|ORDINAL_POSITION         | int      | index of parameter in procedure 1...n
			|IS_NULLABLE              | String   | "NO" means parameter definitely does not allow NULL values;
			                                        "YES" means the parameter might allow NULL values.
			                                        "" means the status is not known
			|SPECIFIC_NAME            | String   | the name which uniquely identifies this procedure within its schema
			*/
		switch (columnOrdinal) {
			case 1:
				// 1 PROCEDURE_CAT
				data.setString(database);
				break;
			case 3:
				// Procedure name
				// Set the name
				data.setString(getProcedureColumnsCurrentProcName);
				break;
			case 4:
				// Column name
				// Get the column name from tokenizing current parameter definition line
				int firstSpace = getProcedureColumnsCurrentParameter.indexOf((int) ' ');
				int secondSpace = getProcedureColumnsCurrentParameter.indexOf((int) ' ', firstSpace + 1);
				if (secondSpace == -1) {
					data.setString(getProcedureColumnsCurrentParameter.substring(0, firstSpace).trim());
				} else {
					data.setString(getProcedureColumnsCurrentParameter.substring(firstSpace, secondSpace).trim());
				}
				break;
			case 5:
				// 5 COLUMN_TYPE
				// Get the first token
				int columnTypeEnd = getProcedureColumnsCurrentParameter.indexOf((int) ' ');
				// Unlike the function variant, RETURNS has no case here, so a leading word other
				// than IN or OUT is reported as InOut.
				String type = getProcedureColumnsCurrentParameter.substring(0, columnTypeEnd);
				if (type.equalsIgnoreCase("IN")) {
					data.setInteger(DatabaseMetaData.procedureColumnIn);
				} else if (type.equalsIgnoreCase("OUT")) {
					data.setInteger(DatabaseMetaData.procedureColumnOut);
				} else {
					data.setInteger(DatabaseMetaData.procedureColumnInOut);
				}
				break;
			case 6:
				data.setShort(getColumnsDataType);
				break;
			case 7:
				// TYPE_NAME 
				data.setString(getColumnsTypeName);
				break;
			case 8:
				// Column size
				data.setInteger(getColumnsColumnSize);
				break;
			case 9:
				// BUFFER_LENGTH
				data.setInteger(getColumnsBufferLength);
				break;
			case 10:
				// DECIMAL DIGITS
				if ((getColumnsDataType == Types.REAL || getColumnsDataType == Types.DOUBLE) && getColumnsColumnSize < getColumnsDecimalDigits) {
					data.setNull(4);
				} else {
					data.setInteger(getColumnsDecimalDigits);
				}
				break;
			case 11:
				// Prec radix
				data.setInteger(getColumnsPrecRadix);
				break;
			case 12:
				// Nullability
				data.setInteger(0);
				break;
			case 13:
				// Remarks (null)
				data.setNull(10);
				break;
			case 14:
				// Column def (null)
				data.setNull(10);
				break;
			case 15:
				// SQL data type (null)
				data.setNull(10);
				break;
			case 16:
				// SQL datetime sub (null)
				data.setNull(10);
				break;
			case 17:
				data.setInteger(getColumnsCharOctetLength);
				break;
			case 18:
				// 18 ORDINAL_POSITION int =>ordinal position, starting from 1
				data.setInteger(getColumnsColumnOrdinal);
				break;
			case 19:
				// IS NULLABLE
				data.setString(getColumnsIsNullable);
				break;
			case 2:
			case 20:
			default:
				// Null
				data.setNull(10);
			break;
		}
	}
		
	private void getDataPrimaryKeys(int columnOrdinal, int requestedJavaType) throws SQLException 
	{

		// Get the database name if we don't have it yet
		if (database == null) {
			database = OurSQLImplDatabaseMetaData.getDatabase(ourSQLImplStatement.ourSQLImplConnection, (String) ourSQLImplStatement.filterDescriptor.getRestriction(1));
		}
		
		switch (columnOrdinal) {
			case 1:
				// 1 TABLE_CAT
				data.setString(database);
				break;
			case 2:
				// 2 TABLE_CAT_SCHEM
				data.setNull(10);
				break;
			case 3:
				// 3 TABLE_NAME
				data.setString(super.getData(1, 10).getStringNoConvert());
				break;
			case 4:
				// 4 COLUMN_NAME 
				data.setString(super.getData(5, 10).getStringNoConvert());
				break;
			case 5:
				// 5 KEY_SEQ 
				data.setInteger(super.getData(4, 4).getInteger(ourSQLImplStatement.ourSQLImplConnection.exceptions));
				break;
			case 6:
				// 6 PK_NAME 
				data.setString(super.getData(3, 10).getStringNoConvert());
				break;
		}
	}
	
	private void getDataImportedExportedKeysOrCrossReference(int columnOrdinal, int requestedJavaType) throws SQLException 
	{

		switch (columnOrdinal) {
			case 1:
				// 1 PKTABLE_CAT
				data.setString(database);
				break;
			case 2:
				// 2 PKTABLE_SCHEM
				data.setNull(10);
				break;
			case 3:
				// 3 PKTABLE_NAME
				data.setString(currentKeyConstraint.exportTable);
				break;
			case 4:
				// 4  PKCOLUMN_NAME
				data.setString((String) currentKeyConstraint.primaryKeyCols.elementAt(0));
				break;
			case 5:
				// 5 FKTABLE_CAT
				data.setString(database);
				break;
			case 6:
				// 6 FKTABLE_SCHEM
				data.setNull(10);
				break;
			case 7:
				// 7 FKTABLE_NMAE
				data.setString(currentKeyConstraint.importTable);
				break;
			case 8:
				// 8 FKCOLUMN_NAME
				data.setString((String) currentKeyConstraint.foreignKeyCols.elementAt(0));
				break;
			case 9:
				// 9 KEY_SEQ short
				data.setInteger(currentKeyConstraint.currentKeySeq++);
				break;
			case 10:
				// 10 UPDATE_RULE
				data.setInteger(currentKeyConstraint.updateRule);
				break;
			case 11:
				// 11 DELETE_RULE
				data.setInteger(currentKeyConstraint.deleteRule);
				break;
			case 12:
				// 12 FK_NAME (string) (the name is well, based on the original table)
				data.setString(currentKeyConstraint.name);
				break;
			case 13:
				// 13 PK_NAME (string)
				data.setNull(10);
				break;
			case 14:
				// 14 DEFERRABILITY
				data.setInteger(DatabaseMetaData.importedKeyNotDeferrable);
				break;
		}
	}
	
	
	
	private void getDataIndexInfo(int columnOrdinal, int requestedJavaType) throws SQLException 
	{

		switch (columnOrdinal) {
			case 1:
				// 1 TABLE_CAT
				if (database == null) {
					database = OurSQLImplDatabaseMetaData.getDatabase(ourSQLImplStatement.ourSQLImplConnection, (String) ourSQLImplStatement.filterDescriptor.getRestriction(1));
				}
				data.setString(database);
				break;
			case 2:
				// 2 TABLE_CAT_SCHEM
				data.setNull(10);
				break;
			case 3:
				// 3 TABLE_NAME
				data.setString(super.getData(1, 10).getStringNoConvert());
				break;
			case 4:
				// 4 NON_UNIQUE (bool)
				data.setBoolean(super.getData(2, 4).getInteger(exceptions) != 0);
				break;
			case 5:
				// 5 INDEX_QUALIFIER (MyS has none)
				data.setNull(10);
				break;
			case 6:
				// 6 INDEX_NAME (string)
				data.setString(super.getData(3, 10).getStringNoConvert());
				break;
			case 7:
				// 7 TYPE (short)
				data.setInteger(DatabaseMetaData.tableIndexOther);
				break;
			case 8:
				// 8 ORDINAL_POSITION (short) 
				data.setInteger(super.getData(4, 4).getInteger(exceptions));
				break;
			case 9:
				// 9 COLUMN NAME
				data.setString(super.getData(5, 10).getStringNoConvert());
				break;
			case 10:
				// 10 ASC_DESC 
				data.setString(super.getData(6, 10).getStringNoConvert());
				break;
			case 11:
				// 11 CARDINALITY
				data.setInteger(super.getData(7, 4).getInteger(exceptions));
				break;
			case 12:
				// 12 PAGES - we ahve no idea
				data.setInteger(0);
				break;
			case 13:
				// 13 FILTER_CONDITION (MySql can't specify this)
				data.setNull(10);
		}
	}
	
	private void getDataBestRowIndentifier(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		// Let's fill the values in
/*		
1 SCOPE short => actual scope of result:
bestRowTemporary - very temporary, while using row
bestRowTransaction - valid for remainder of current transaction
bestRowSession - valid for remainder of current session
2 COLUMN_NAME String => column name
3 DATA_TYPE short => SQL data type from java.sql.Types
4 TYPE_NAME String => Data source dependent type name
5 COLUMN_SIZE int => precision
6 BUFFER_LENGTH int => not used
7 DECIMAL_DIGITS short => scale
8 PSEUDO_COLUMN short => is this a pseudo column like an Oracle ROWID
bestRowUnknown - may or may not be pseudo column
bestRowNotPseudo - is NOT a pseudo column
bestRowPseudo - is a pseudo column
*/
		switch (columnOrdinal) {
			case 1:
				// 1 SCOPE
				data.setInteger(DatabaseMetaData.bestRowSession);
				break;
			case 2:
				// 2 COLUMN_NAME
				data.setString(super.getData(1, 10).getStringNoConvert());
				break;
			case 3:
				// 3 DATA_TYPE
				data.setInteger(OurSQLConstants.oursqlToJDBCType(getBestRowIdType));
				break;
			case 4:
				// 4 TYPE_NAME
				data.setString(getBestRowIdType);
				break;
			case 5:
				// 5  COLUMN_SIZE
				data.setInteger(getBestRowIdSize);
				break;
			case 6:
				// BUFFER_LENGTH
				data.setInteger(0);
				// BUFFER_LENGTH is always 0 for best-row and version columns.
				break;
			case 7:
				// DECIMAL_DIGITS
				data.setShort( (short) getBestRowIdDecimals);
				break;
			case 8:
				// PSEUDO_COLUMN
				data.setInteger(DatabaseMetaData.bestRowNotPseudo);
				break;
		}
	}
	
	private void getDataTablePrivileges(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		// Column 6 hands out one privilege per row from a comma-separated list. With
		// "Select,Insert,Grant" the rows get Select, Insert and then Grant, and the last one sets
		// nextTable so that the next fetch reads a new server row. Reading column 6 twice for one
		// row uses up a privilege.
		if (columnOrdinal == 6) {
			// If there are still more privilges to scan for this table say so
			// Find first coma
			int comaIdx = privString.indexOf(',');
			if (comaIdx != -1) {
				// Set the data 
				data.setString(privString.substring(0, comaIdx));
				// Prune privString
				privString = privString.substring(comaIdx + 1);
			} else {
				data.setString(privString);
				nextTable = true;
			}
		} else if (columnOrdinal == 7) {
			// Represents wether a user is allowed to grant privileges
			if (grantable) {
				data.setString("YES");
			} else {
				data.setString("NO");					
			}
		} else {
			data.setString(super.getData(columnOrdinal, 10).getStringNoConvert());			
		}
	}
	
	
	private void getDataCatalogs(int columnOrdinal, int requestedJavaType) throws SQLException 
	{
		// Not used here
	}
	
	//
	// Private helper methods
	//
	
	// Doubles embedded backticks so the name can be placed between backticks
	private static String escapeIdentifier(String name) {
		// Backticks are doubled, so a`b becomes a``b inside backticks. A null name stays null.
		return name == null ? null : name.replace("`", "``");
	}
	
	// Escapes backslashes and single quotes so the value can be placed between single quotes
	private static String escapeStringLiteral(String value) {
		// Backslashes are doubled first, then quotes are doubled, so it'a\ becomes it''a\\\\
		// inside single quotes. Swapping the order would also double the backslashes added for the
		// quotes.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	// This is used by both columns and procedure columns
	private void getColumnsDescribeType(String typeInfo, String nullabilityInfo, String autoIncrementInfo) throws SQLException {
		// Initialize state to unknown
		getColumnsIsNullable = null;
		getColumnsIsAutoIncrement = null;
		getColumnsTypeName = null;
		getColumnsBufferLength = 0;
		getColumnsCharOctetLength = 0;
		getColumnsColumnSize = 0;
		getColumnsDecimalDigits = 0;
		getColumnsNullability = 0;
		getColumnsPrecRadix = 10;
		getColumnsDataType = 0;
		
		// Parse type again
		String oursqlType =  "";
		String fullMysqlType = null;
		// Force toUpperCase for all type data
		typeInfo = typeInfo.toUpperCase();
		// Read the SQL Type
		int indexOfToken = typeInfo.indexOf("(");
		if (indexOfToken != -1) {
			oursqlType = typeInfo.substring (0, indexOfToken);
		} else {
			oursqlType = typeInfo;
		}
		
		// CHAR and VARCHAR declared with BINARY are mapped to BINARY and VARBINARY
		if (typeInfo.indexOf("BINARY") != -1) {
			if (oursqlType.equals("CHAR")) {
				oursqlType = "BINARY";
			} else if (oursqlType.equals("VARCHAR")){
				oursqlType = "VARBINARY";
			}
		}
		
		// UPDATE TREAT AS CHAR 
		//	If we are treating binaries as chars we reverse this 
		if (ourSQLImplStatement.ourSQLImplConnection.treatBinaryAsChar) {
			if (oursqlType.equals("BINARY")) {
				oursqlType = "CHAR";
			} else if (oursqlType.equals("VARBINARY")){
				oursqlType = "VARCHAR";
			}
		}

		
		// Now get unsigned
		indexOfToken = oursqlType.indexOf("UNSIGNED");
		if (indexOfToken != -1) {
			oursqlType = oursqlType.substring (0, indexOfToken - 1);
		}
		
		// We also deal with unsigned
		if (typeInfo.indexOf("UNSIGNED") != -1) {
			fullMysqlType = oursqlType + " UNSIGNED";
			// Change the sqlType
			if (oursqlType.equals("INT") || oursqlType.equals("INTEGER")) {
				oursqlType = "BIGINT";
			}
			else if (oursqlType.equals("BIGINT")) {
				oursqlType = "DECIMAL"; // We are not going to deal with unsigned bigints
			}
		} else {
			fullMysqlType = oursqlType;	
		}
		
		// DATA_TYPE (short)
		// java type check this
		getColumnsDataType = ((Integer) OurSQLConstants.oursqlToJDBCType(oursqlType)).shortValue();
		
		// 6 TYPE_NAME
		// MyS returns type name _> oursqlType
		if (fullMysqlType.equals("INT")) {
			getColumnsTypeName = "INTEGER";
		} else if (fullMysqlType.equals("INT UNSIGNED")) {
			getColumnsTypeName = "INTEGER UNSIGNED";
		} else {
			getColumnsTypeName = fullMysqlType; // Actual MyS Type
		}
		
		if (typeInfo != null) {
			if (typeInfo.startsWith("ENUM") || typeInfo.startsWith("SET") ) {
				// Cycle through all the entries that are there for the enum
				String temp = typeInfo.substring(typeInfo.indexOf("(") + 1, typeInfo.lastIndexOf(")"));
				StringTokenizer tokenizer = new StringTokenizer(temp, ",");
				int maxLength = 0;
				int count = 0;
				if (typeInfo.startsWith("ENUM")) {
					while (tokenizer.hasMoreTokens()) {
						// Each enum entry still has its quotes, so 2 is subtracted from each
						// length. For ENUM('A','BCD') the size is 3, the longest entry.
						maxLength = Math.max( maxLength, tokenizer.nextToken().length() - 2);
					}
				} else {
					while (tokenizer.hasMoreTokens()) {
						// A SET value can hold all of its members joined by commas. For
						// SET('A','BCD') this gives 1 + 3 + 1 comma = 5.
						maxLength += tokenizer.nextToken().length() - 2;
						count++;
					}
					maxLength = maxLength + count - 1;
				}
				getColumnsColumnSize = maxLength;
				getColumnsDecimalDigits = 0;
			} else 	if (typeInfo.indexOf(",") != -1) {
				// COLUMN_SIZE
				// Get the column size
				getColumnsColumnSize = Integer.parseInt(typeInfo.substring(typeInfo.indexOf("(") + 1, typeInfo.indexOf(",")));
				// Get the number of decimal digits
				getColumnsDecimalDigits = Integer.parseInt(typeInfo.substring(typeInfo.indexOf(",") + 1, typeInfo.indexOf(")")));
			} else if (typeInfo.startsWith("TIMESTAMP")){
				getColumnsColumnSize = 19;
				getColumnsDecimalDigits = 0;
			} else {
				// Check if we reach the end parenthesis
				getColumnsColumnSize = 0;
				getColumnsDecimalDigits = 0;
				if (typeInfo.indexOf("(") != -1) {
					// A type with "(" but no ")" reads its size up to the end of the text.
					int endParenIndex = typeInfo.indexOf(")");
					if (endParenIndex == -1) {
						endParenIndex = typeInfo.length();
					}
					getColumnsColumnSize = Integer.parseInt(typeInfo.substring(typeInfo.indexOf("(") + 1, endParenIndex));
	
					// Check if we have to default to a smaller columnSize
					if (fullMysqlType.equalsIgnoreCase("tinyint")) {
						getColumnsColumnSize = getColumnsColumnSize < 4 ? getColumnsColumnSize : 3;
					} else if (fullMysqlType.equalsIgnoreCase("smallint")) {
						getColumnsColumnSize = getColumnsColumnSize < 6 ? getColumnsColumnSize : 5;
					} else if (fullMysqlType.equalsIgnoreCase("mediumint") || fullMysqlType.equalsIgnoreCase("int24")) {
						getColumnsColumnSize = getColumnsColumnSize < 9 ? getColumnsColumnSize : 8;
					} else if (fullMysqlType.equalsIgnoreCase("int") || fullMysqlType.equalsIgnoreCase("integer")) {
						getColumnsColumnSize = getColumnsColumnSize < 11 ? getColumnsColumnSize : 10;
					} else if (fullMysqlType.equalsIgnoreCase("bigint")) {
						getColumnsColumnSize = getColumnsColumnSize < 20 ? getColumnsColumnSize : 19;
					}
				} else {
					// This is where we have a data_type with no params
					if (oursqlType.equalsIgnoreCase("tinyint")) {
						getColumnsColumnSize = 3;
					} else if (oursqlType.equalsIgnoreCase("smallint")) {
						getColumnsColumnSize = 5;
					} else if (oursqlType.equalsIgnoreCase("mediumint")) {
						getColumnsColumnSize = 8;
					} else if (oursqlType.equalsIgnoreCase("int")) {
						getColumnsColumnSize = 10;
					} else if (oursqlType.equalsIgnoreCase("integer")) {
						getColumnsColumnSize = 10;
					} else if (oursqlType.equalsIgnoreCase("bigint")) {
						getColumnsColumnSize = 19;
					} else if (oursqlType.equalsIgnoreCase("int24")) {
						getColumnsColumnSize = 8;
					} else if (oursqlType.equalsIgnoreCase("real")) {
						getColumnsColumnSize = 15;
						getColumnsDecimalDigits = 31;
					} else if (oursqlType.equalsIgnoreCase("float")) {
						getColumnsColumnSize = 7;
						getColumnsDecimalDigits = 31;
					} else if (oursqlType.equalsIgnoreCase("decimal")) {
						getColumnsColumnSize = 12;
					} else if (oursqlType.equalsIgnoreCase("numeric")) {
						getColumnsColumnSize = 12;
					} else if (oursqlType.equalsIgnoreCase("double")) {
						getColumnsColumnSize = 15;
						getColumnsDecimalDigits = 31;
					} else if (oursqlType.equalsIgnoreCase("char")) {
						getColumnsColumnSize = 1;
					} else if (oursqlType.equalsIgnoreCase("varchar")) {
						getColumnsColumnSize = 255;
					} else if (oursqlType.equalsIgnoreCase("date")) {
						getColumnsColumnSize = 10;
					} else if (oursqlType.equalsIgnoreCase("time")) {
						getColumnsColumnSize = 8;
					} else if (oursqlType.equalsIgnoreCase("timestamp")) {
						getColumnsColumnSize = 19;
					} else if (oursqlType.equalsIgnoreCase("datetime")) {
						getColumnsColumnSize = 19;
					} else if (oursqlType.equalsIgnoreCase("tinyblob")) {
						getColumnsColumnSize = 255;
					} else if (oursqlType.equalsIgnoreCase("blob")) {
						getColumnsColumnSize = 65535;
					} else if (oursqlType.equalsIgnoreCase("mediumblob")) {
						getColumnsColumnSize = 16277215;
					} else if (oursqlType.equalsIgnoreCase("longblob")) {
						getColumnsColumnSize = 2147483647;
					} else if (oursqlType.equalsIgnoreCase("tinytext")) {
						getColumnsColumnSize = 255;
					} else if (oursqlType.equalsIgnoreCase("text")) {
						getColumnsColumnSize = 65535;
					} else if (oursqlType.equalsIgnoreCase("mediumtext")) {
						getColumnsColumnSize = 16277215;
					} else if (oursqlType.equalsIgnoreCase("longtext")) {
						getColumnsColumnSize = 2147483647;
					} else if (oursqlType.equalsIgnoreCase("enum")) {
						getColumnsColumnSize = 255;
					} else if (oursqlType.equalsIgnoreCase("set")) {
						getColumnsColumnSize = 255;
					} 
				}
			}
		} else {
			getColumnsDecimalDigits = 0;
			getColumnsColumnSize = 0;
		}
		
	    // 8 BUFFER_LENGTH: not used, derived from serverVarMaxAllowedPacket
		getColumnsBufferLength = ourSQLImplStatement.ourSQLImplConnection.serverVarMaxAllowedPacket - 4;
	      
		// 9 DECIMAL_DIGITS: the length of the column
		// Initialized to zero
	      
		// 10 = Always 10, MyS sizes
		getColumnsPrecRadix = 10;
		
		// Use the same mechanism for autoincrement as we use in IS_NULLABLE define
		// NULLABLE
		if (nullabilityInfo != null) {
			if (nullabilityInfo.equals("YES")) {
				getColumnsNullability = DatabaseMetaData.columnNullable;
				getColumnsIsNullable = "YES";
			} else {
				getColumnsNullability = DatabaseMetaData.columnNoNulls;
				getColumnsIsNullable = "NO";
			}
		} else {
			getColumnsNullability = DatabaseMetaData.columnNoNulls;
			getColumnsIsNullable = "NO";			
		}
		// IS_AUTOINCREMENT
		if (autoIncrementInfo != null) {
			// IS_AUTOINCREMENT is "YES" only when the Extra text is exactly "auto_increment". A
			// null or any other text gives "NO".
			if (autoIncrementInfo.equals("auto_increment" )) {
				getColumnsIsAutoIncrement = "YES";
			} else {
				getColumnsIsAutoIncrement = "NO";
			}
		} else {
			getColumnsIsAutoIncrement = "NO";			
		}
	}
}
