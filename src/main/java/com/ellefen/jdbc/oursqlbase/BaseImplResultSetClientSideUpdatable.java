package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilSmallDecimal;
import com.ellefen.oursqlutil.UtilStringFunctions;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Makes a result set updatable on the client by building UPDATE, DELETE and INSERT statements
 * against one table. Rows are matched by the key column values cached as they are read.
 */
public final class BaseImplResultSetClientSideUpdatable extends BaseImplResultSetService {

	private static String footprint = "$Revision: #27 $";

	private String tableName;
	private BaseColumns columns;
	private BaseData[] keyValues; 		// Parallel array for caching key values
	private boolean[] keyValueObtained; // Parallel array for caching key values
	private BaseData[] updatedValues; // Parallel array for attribute values being updated via ResultSet.updateXXX()
	private BaseConnection connection;
	private PreparedStatement updateStatement; // Reusable prepared statement for row updates
	private PreparedStatement deleteStatement; // Reusable prepared statement for row deletes
	private PreparedStatement insertStatement; // Reusable prepared statement for row inserts

	// These are to track whether a previously cached or created prepared statement
	// can be reused.
	private int[] previousUpdateColumns;
	private int[] previousDeleteColumns;
	private int[] previousInsertColumns;

	boolean onInsertRow;
	String identifierQuote;
	private int rowIdColIndex;

	BaseImplResultSetClientSideUpdatable(BaseConnection connection,
			String tableName, BaseColumns columns, String identifierQuote, int rowIdColIndexArg) throws SQLException {

		this.connection = connection;
		this.tableName =  tableName;
		this.columns = columns;
		this.identifierQuote = identifierQuote;
		this.onInsertRow = false;
		this.rowIdColIndex = rowIdColIndexArg;
	}

	@Override
	public void close() throws SQLException {
		super.close();
		if (updateStatement != null) {
			updateStatement.close();
		}
		if (deleteStatement != null) {
			deleteStatement.close();
		}
		if (insertStatement != null) {
			insertStatement.close();
		}
	}

	@Override
	public void closeForFailover() throws SQLException {
		subImplResultSet.closeForFailover();
	}

	@Override
	public int getConcurrency() {
		return 1008;
	}

	// Always return the updated value if a column was updated
	@Override
	public BaseData getData(int column, int requestedJavaType) throws SQLException {
		BaseData data;

		// An updated value takes precedence over the row data. On the insert row, a column without
		// an update has no data, so reading it throws.
		if ((updatedValues != null) && (updatedValues[column-1] != null)) {
			return updatedValues[column-1];
		}

		if (onInsertRow) {
			String[] arg = {Integer.toString(column)};
			throw exceptions.getException(6102, arg);
		}

		if ( subImplResultSet.getColumnAccess() == 1 ) {
			// With sequential column access, fetch the key values of the preceding
			// columns now, before this column is read.
			cacheKeyDataUpToColumn(column);
		}

		// Cache the data for later use in update/insert operations in case client side
		// changes the cursor position, and losing access to the current
		// column data.
		data = subImplResultSet.getData(column, requestedJavaType);

		setupKeyValues();
		// The cached holder is recreated only when missing or not compatible with the fetched
		// type; otherwise it is refilled in place.
		if ((keyValues[column-1] == null) || !keyValues[column-1].isCompatible(data.getType())) {
			BaseColumn columnObject = columns.get(column);
			keyValues[column-1] = connection.implConnection.createDataInstance(data.getType(), columnObject);
		}
		keyValues[column-1].populate(data);
		keyValueObtained[column-1] = true;
		return data;
	}

	// Cache key data up to upToColumnOridinal exclusive
	private void cacheKeyDataUpToColumn(int upToColumnOridinal) throws SQLException {

		BaseData data;

		setupKeyValues();

		// We only need to get key values from other columns up to the column
		// for which data is being requested, exclusive. The column itself
		// will already be fetched by the caller.
		upToColumnOridinal--;
		for (int i=0; i<upToColumnOridinal; i++) {
			if (!keyValueObtained[i] && columns.get(i+1).isKey) {
				BaseColumn column = columns.get(i+1);
				int type = column.baseDataType;

				// Read directly from the underlying result set.
				data = subImplResultSet.getData(i+1, type);

				if ((keyValues[i] == null) || !keyValues[i].isCompatible(type)) {
					keyValues[i] = connection.implConnection.createDataInstance(data.getType(), column);
				}

				keyValues[i].populate(data);
				keyValueObtained[i] = true;
			}
		}
	}

	@Override
	public void updateData(int column, BaseData data) throws SQLException {

		if ( (subImplResultSet.getColumnAccess() == 1) && !onInsertRow) {
			// Passing column+1 caches keys up to and including this column, since the updated
			// column itself may not be readable after it is overwritten.
			cacheKeyDataUpToColumn(column+1);
		}
		setupUpdatedValues();

		// The push through to the database happens only at updateRow()/insertRow() time
		updatedValues[column-1] = data;
	}

	@Override
	public void updateRow() throws SQLException {

		setupPreviousColumnsLists();
		setupUpdatedValues();

		// With no pending updates, no statement is sent and the cursor row is left untouched.
		if (getUpdatedValuesCount() == 0) {
			return; // nothing to do
		}

		updateStatement = executeStatement(updateStatement, previousUpdateColumns,
				"UPDATE " +  tableName + " set ", " = ? ",
				true, "", "WHERE ", 6057,
				6056);
	}

	@Override
	public void cancelUpdates() throws SQLException {
		if (updatedValues != null) {
			for (int i=0; i<updatedValues.length; i++) {
				updatedValues[i] = null;
			}
		}
	}

	@Override
	public void deleteRow() throws SQLException {

		setupPreviousColumnsLists();
		deleteStatement = executeStatement(deleteStatement, previousDeleteColumns,
				"DELETE FROM " +  tableName, null, false, " ", " WHERE ",
				6057, 6059);
	}

	@Override
	public void prepareInsertRow() throws SQLException {
		// The insert row starts with no values; cancelUpdates keeps the array but clears its
		// entries.
		cancelUpdates();
		onInsertRow = true;
	}

	@Override
	public void cancelInsertRow() throws SQLException {
		cancelUpdates();
		onInsertRow = false;
	}

	@Override
	public void insertRow() throws SQLException {

		setupPreviousColumnsLists();
		String firstPart = "INSERT INTO " +  tableName;
		setupUpdatedValues();
		int columnCount = columns.count(1);
		boolean needComma = false;

		// With no column values, the empty-row syntax the connection reports decides the
		// statement. Any other syntax value is rejected with an error.
		if (getUpdatedValuesCount() == 0) {
	        switch(connection.implConnection.getEmptyRowInsertSyntax()) {
	        case 1:
	        	// default values special case
	        	firstPart = firstPart + " default values";
	            break;
	        case 2:
	        	// will default fill on server
	        	firstPart = firstPart + " values ()";
	            break;
	        case 3:
	        	// default in for each column
	        	firstPart = firstPart + " values (";
	        	int columnCountExposed = columns.count(1);
	        	for (int columnIndex=0; columnIndex<columnCountExposed; columnIndex++) {
	        		if (columnIndex != 0) {
		                firstPart = firstPart + ",";
	        		}
	        		firstPart = firstPart + "default";
	        	}
	            firstPart = firstPart + " )";
	            break;
	        case 4:
	        	// NULL in for each column
	        	firstPart = firstPart + " values (";
	        	int colCountExposed = columns.count(1);
	        	for (int columnIndex=0; columnIndex<colCountExposed; columnIndex++) {
	        		if (columnIndex != 0) {
		                firstPart = firstPart + ",";
	        		}
	        		firstPart = firstPart + "NULL";
	        	}
	            firstPart = firstPart + " )";
	            break;
	        default:
	            throw implStatement.implConnection.exceptions.getException(6076);
	        }
			// A null WHERE part means no key values are fetched or bound for the insert.
			insertStatement = executeStatement(insertStatement, previousInsertColumns,
				firstPart, "", false, "", null, 6062, 0);
		} else {

			firstPart = firstPart + " (";

			// Field list
			for (int i=0; i < columnCount; i++) {
				BaseColumn column = columns.get(i + 1);

				if ((updatedValues[i] != null)) {
					if (needComma) {
						firstPart = firstPart + ", ";
					} else {
						needComma = true;
					}
					firstPart = firstPart + identifierQuote + column.name + identifierQuote;
				}
			}

			firstPart = firstPart + ") VALUES (";

			// Put in the placeholders
			insertStatement = executeStatement(insertStatement, previousInsertColumns,
				firstPart, "? ", false, ")", null, 6062, 0);
		}
	}


	public PreparedStatement executeStatement(PreparedStatement statement,
			int[] previousBoundColumns, String commandSQLPart,
			String updatedValueSQLParameterPart,
			boolean prependColumnNameToUpdatedValueParameterPart,
			String commandSQLPartTrailer, String whereSQLPart,
			int generalFailureID, int affectedMoreThanOneRowWarningID) throws SQLException {

		int rowsUpdated;
		int columnCount = 0;
		int updatedValuesCount = getUpdatedValuesCount();
		int updatedValuesAdded = 0;
		int keyCount = 0;
		int keysAdded = 0;
		boolean statementJustCreated = false;

		columnCount = columns.count(0);
		if (whereSQLPart != null) {
			// Now is the first chance to fetch any remaining key values,
			// to avoid doing it for inserts and deletes
			cacheKeyDataUpToColumn(columnCount+1);

			// This has to be computed after cacheKeyDataUpToColumn, because then
			// the key count will be correct
			keyCount = columns.count(3);
		}

		/*
		 * Re-create the prepared statement as necessary.
		 */
		if (statementNeedsBuilding(statement, previousBoundColumns)) {
			for (int i=0; i < columnCount; i++) {
				BaseColumn column = columns.get(i + 1);
				boolean valueAdded = false;

				if ((updatedValueSQLParameterPart != null) && (i < updatedValues.length)
						&& (updatedValues[i] != null)) {
					valueAdded = true;

					if (prependColumnNameToUpdatedValueParameterPart) {
						commandSQLPart = commandSQLPart + identifierQuote +
								UtilStringFunctions.trim(column.name, 2) +
								identifierQuote;
					}
					commandSQLPart = commandSQLPart + updatedValueSQLParameterPart;
					// A comma follows every placeholder except the last updated value.
					if (++updatedValuesAdded < updatedValuesCount && valueAdded) {
						commandSQLPart = commandSQLPart + ", ";
					}
				}

				if ((whereSQLPart != null) && column.isKey) {
					// The row id column is not quoted
					if (rowIdColIndex == i) {
						whereSQLPart = whereSQLPart +  UtilStringFunctions.trim(column.name, 2);
					} else {
						// A real key
						whereSQLPart = whereSQLPart + identifierQuote +
							UtilStringFunctions.trim(column.name, 2) +
							identifierQuote;
					}

					// A key known to be null is written as IS NULL and gets no placeholder, so the
					// binding loop below must skip the same keys or the parameter indexes drift.
					if (keyValueObtained[i] && keyValues[i].isNull()) {
						whereSQLPart = whereSQLPart + " IS NULL ";
					} else {
						whereSQLPart = whereSQLPart  + " = ? ";
					}

					if (keysAdded < keyCount-1) {
						whereSQLPart = whereSQLPart + "and ";
					}
					keysAdded++;
				}
			}

			String command = commandSQLPart + commandSQLPartTrailer;
			if (whereSQLPart != null) {
				command = command + whereSQLPart;
			}

			// Close the previous statement.
			if (statement != null) {
				statement.close();
			}

			// Prepare with the connection's statement pool switched off, so the
			// statement is not cached there.
			BaseStatementPool savedPool = connection.statementPool;
			connection.statementPool = null;
			statement = connection.prepareStatement(command);
			connection.statementPool = savedPool;
			statementJustCreated = true;
		}
		updatedValuesAdded = 0;
		keysAdded = 0;
		for (int i=0; i < columnCount; i++) {
			// Bind the updated values and the key values for the where clause
			BaseColumn column = columns.get(i + 1);

			if ((updatedValueSQLParameterPart != null) && (i < updatedValues.length) && (updatedValues[i] != null)) {
				setParameter(statement, updatedValuesAdded+1, updatedValues[i], column, false);
				updatedValuesAdded++;
			}

			// This condition must select exactly the keys that got a "= ?" placeholder; keys not
			// yet obtained or holding null are never bound.
			if ((whereSQLPart != null) && (keyValueObtained[i] && column.isKey) && !keyValues[i].isNull()) {
				// Key parameters are numbered after all updated-value parameters, so the SET
				// placeholders come first. For example, with 2 updated values and the second bound
				// key, the index is 2 + 1 + 1 = 4.
				setParameter(statement, ((updatedValueSQLParameterPart != null) ? updatedValuesCount : 0) + keysAdded + 1, keyValues[i], column, true);
				keysAdded++;
			}
		}

		// The bound columns are recorded before executing, so even a failed execution changes what
		// the next call compares against.
		cacheBoundColumns(previousBoundColumns);
		rowsUpdated = 0;
		try {
			rowsUpdated =  statement.executeUpdate();
		} catch (SQLException se) {
			// Only a statement prepared in this call is closed on failure; a reused statement
			// stays open and stays in its field.
			if (statementJustCreated) {
				statement.close();
				previousBoundColumns[0] = -1;
			}
			throw implStatement.implConnection.exceptions.getException(se, generalFailureID);
		}
		// More than one affected row is only a warning, but zero rows is treated as a failure.
		if (rowsUpdated > 1) {
			String[] args = new String[1];
			args[0] = Integer.toString(rowsUpdated);
			warnings.add(affectedMoreThanOneRowWarningID, args);
		} else if (rowsUpdated != 1) {
			throw implStatement.implConnection.exceptions.getException(generalFailureID);
		}
		return statement;
	}

	private void setupKeyValues() {
		if (keyValues == null) {
			int numEntries = columns.count(0);
			keyValues = new BaseData[numEntries];
			keyValueObtained = new boolean[numEntries];
		}
	}

	private void setupUpdatedValues() {
		if (updatedValues == null) {
			updatedValues = new BaseData[columns.count(1)];
		}
	}

	private void setupPreviousColumnsLists() {
		// Sized for one marker per updated column plus one per key column, plus the count slot.
		// For example, 5 columns give 5*2+1 = 11 slots.
		int numEntries = columns.count(0)*2+1;
		if (previousDeleteColumns == null) {
			// the needs of the update statement are more complex,
			// so we have to guess the max region for previousUpdateColumns,
			// and treat the other two as the same size for simplicity
			previousDeleteColumns = new int[numEntries];
			previousDeleteColumns[0] = 0;
		}
		if (previousInsertColumns == null) {
			previousInsertColumns = new int[numEntries];
			previousInsertColumns[0] = 0;
		}
		if (previousUpdateColumns == null) {
			previousUpdateColumns = new int[numEntries];
			previousUpdateColumns[0] = 0;
		}
	}

	private int getUpdatedValuesCount() {
		int updatedValueCount = 0;

		if (updatedValues != null) {
			for (int i=0; i<updatedValues.length; i++) {
				if (updatedValues[i] != null) {
					updatedValueCount++;
				}
			}
		}
		return updatedValueCount;
	}

	private int getKeyValuesCount() {
		int keyValueCount = 0;

		if (keyValues != null) {
			for (int index=0; index<keyValues.length; index++) {
				if (keyValueObtained[index] && !keyValues[index].isNull()) {
					keyValueCount++;
				}
			}
		}
		return keyValueCount;
	}

	private void setParameter(PreparedStatement statement,
			int parameterIndex, BaseData value, BaseColumn column, boolean inWherePart) throws SQLException {

		BaseInputStreamWrapper inStream = null;
		BaseCharacterStreamWrapper reader = null;

		if (value.isNull()) {
			// A null value is bound with the column's SQL type and not by its data type.
			statement.setNull(parameterIndex, column.type);
		} else {
			switch (value.getType()) {
			case 14: 
				// Stream lengths are narrowed to int, as these setXxxStream overloads require.
				inStream = (BaseInputStreamWrapper)value.getBinaryStream(-1, connection, implStatement.implConnection.exceptions);
				statement.setBinaryStream(parameterIndex, inStream, (int)inStream.numTotalBytesInStream);
				break;
			case 15: 
				inStream = (BaseInputStreamWrapper)value.getASCIIStream(-1, connection, implStatement.implConnection.exceptions);
				statement.setAsciiStream(parameterIndex, inStream, (int)inStream.numTotalBytesInStream);
				break;
			case 16: 
			case 17: 
			case 18: 
				reader = (BaseCharacterStreamWrapper)value.getCharacterStreamReader(-1, connection, implStatement.implConnection.exceptions);
				statement.setCharacterStream(parameterIndex, reader, (int)reader.numTotalCharsInReader);
				break;
			case 21:
				// This type is bound as a double, so its precision is limited to what a double
				// holds.
				statement.setDouble(parameterIndex, ((UtilSmallDecimal)value.getObject()).doubleValue());
				break;
			case 107:
			case 119:
				BaseTimestamp bts = value.getTimestamp(93, implStatement.implConnection.exceptions);
				Timestamp ts = bts.getTimestamp();
				statement.setTimestamp(parameterIndex, ts);
				break;

			default:
				Object o = value.getObject();
				if (o instanceof BaseTimestamp) {
					o = ((BaseTimestamp)o).getTimestamp();
				}
				statement.setObject(parameterIndex, o);
			}
		}

		// These settings reach into the driver's own parameter objects, so the statement must be a
		// BasePreparedStatement created by this connection.
		int nativeType = column.getNativeType();
		if (nativeType != 0) {
			BaseParameter param = ((BasePreparedStatement) statement).currentParameters.getParameter(parameterIndex);
				param.nativeType = nativeType;	
		}
		
		if (column.isXML) {
			BaseParameter param = ((BasePreparedStatement) statement).currentParameters.getParameter(parameterIndex);
			param.sqlType = Types.SQLXML;
		}
	}

	private boolean statementNeedsBuilding(PreparedStatement statement, int[] previousBoundColumns) {

		if (statement == null) {
			return true;
		}

		// If the number of different columns has changed for either key or
		// update parts of the where clause, then the statement needs to be
		// rebuilt.
		if (previousBoundColumns[0] !=
			(getUpdatedValuesCount() + getKeyValuesCount())) {
			return true;
		}

		// Now check for mismatched columns, too. Assume both previousBoundColumns
		// and updatedValues have positions marking columns, while keyValues is
		// parallel to the columns entries.
		if (updatedValues != null) {
			for (int index=0; index<updatedValues.length; index++) {
				if (updatedValues[index] != null) {
					int boundIndex;
					// Slot 0 holds how many entries follow, and slots 1..n hold the bound column
					// markers from the last execution.
					for (boundIndex=0; boundIndex < previousBoundColumns[0]; boundIndex++) {
						if (previousBoundColumns[boundIndex+1] == index) {
							break;
						}
					}
					if (boundIndex == previousBoundColumns[0]) {
						return true;
					}
				}
			}
		}

		if (keyValues != null) {
			for (int index=0; index<keyValues.length; index++) {
				if (keyValueObtained[index] && !keyValues[index].isNull()) {
					int boundIndex;
					for (boundIndex=0; boundIndex < previousBoundColumns[0]; boundIndex++) {
						// Key entries in the bound-column list are stored as the column index plus
						// 10000, so they never match an updated-value index; this assumes fewer
						// than 10000 columns.
						if (previousBoundColumns[boundIndex+1] == (index + 10000)) {
							break;
						}
					}
					if (boundIndex == previousBoundColumns[0]) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void cacheBoundColumns(int[] previousBoundColumns) {
		int boundColIndex = 1;

		if (updatedValues != null) {
			for (int index=0; index<updatedValues.length; index++) {
				if (updatedValues[index] != null) {
					previousBoundColumns[boundColIndex] = index;
					boundColIndex++;
				}
			}
		}
		if (keyValues != null) {
			for (int index=0; index<keyValues.length; index++) {
				if (keyValueObtained[index] && !keyValues[index].isNull()) {
					previousBoundColumns[boundColIndex] = index + 10000;
					boundColIndex++;
				}
			}
		}
		previousBoundColumns[0] = boundColIndex-1;
	}

	/**
	 * Moving the cursor discards pending updates and marks every cached key as stale, so keys are
	 * fetched again for the new row.
	 */
	private void commonUpdateInitialize() {
		if (keyValueObtained != null) {
			for (int i=0; i<keyValueObtained.length; i++) {
				keyValueObtained[i] = false;
			}
		}
		updatedValues = null;
		
	}

	@Override
	public boolean fetchAtPosition(int ordinal) throws SQLException {
		commonUpdateInitialize();
		return subImplResultSet.fetchAtPosition(ordinal);
	}

	@Override
	protected boolean next()  throws SQLException {
		commonUpdateInitialize();
		return subImplResultSet.next();
	}

	@Override
	protected boolean previous()  throws SQLException {
		commonUpdateInitialize();
		return subImplResultSet.previous();
	}

	@Override
	protected boolean absolute(int row)  throws SQLException {
		commonUpdateInitialize();
		return subImplResultSet.absolute(row);
	}

	@Override
	protected boolean relative(int rows) throws SQLException {
		commonUpdateInitialize();
		return subImplResultSet.relative(rows);
	}

	@Override
	protected void refreshRow() throws SQLException{
		subImplResultSet.refreshRow();
	}

	@Override
	protected boolean first() throws SQLException{
		commonUpdateInitialize();
		return subImplResultSet.first();
	}

	@Override
	protected boolean last() throws SQLException{
		commonUpdateInitialize();
		return subImplResultSet.last();
	}

	@Override
	protected void beforeFirst() throws SQLException{
		commonUpdateInitialize();
		subImplResultSet.beforeFirst();
	}

	@Override
	protected void afterLast() throws SQLException{
		commonUpdateInitialize();
		subImplResultSet.afterLast();
	}

	@Override
	protected boolean isBeforeFirst() throws SQLException{
		//TODO: should update data be reset here?
		return subImplResultSet.isBeforeFirst();
	}
	
	@Override
	protected boolean isAfterLast() throws SQLException{
		//TODO: should update data be reset here?
		return subImplResultSet.isAfterLast();
	}
	
	@Override
	protected boolean isFirst() throws SQLException{
		//TODO: should update data be reset here?
		return subImplResultSet.isFirst();
	}
	
	@Override
	protected boolean isLast() throws SQLException{
		//TODO: should update data be reset here?
		return subImplResultSet.isLast();
	}

	@Override
	protected int getRow() throws SQLException {
		return subImplResultSet.getRow();
	}
	
	@Override
	protected boolean isCursorPositionValid() throws SQLException {
		return subImplResultSet.isCursorPositionValid();
	}

	@Override
	protected int getCursorPosition() throws SQLException{
		return subImplResultSet.getCursorPosition();
	}

}
