/*
 * Exposes per-column metadata for a result set or prepared statement by reading the BaseColumn
 * entries it shares with that associate. Each JDBC accessor first checks that the associate and
 * its connection are open, then checks the column ordinal, and only then reads the column.
 * Auto-increment is resolved lazily from the connection the first time it is asked for. A blank
 * table, schema or catalog name starts a single discovery pass: it reparses the statement's
 * original SQL, runs a no-row probe query against each referenced table, and writes the names it
 * finds into the shared columns. The associate must be set through the constructor or init before
 * any accessor runs, because the setup code and the checks both cast it.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;
import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class BaseResultSetMetaData implements ResultSetMetaData {
 	private static String footprint = "$Revision: #24 $";
        
    // fields
    protected Object associate;                         // associated result set or prepared statement
    /**
     * Builds the SQLExceptions thrown by the validation helpers, selected by numeric code.
     */
    BaseExceptions exceptions;
	protected BaseColumns columns;						// columns for this result set
	/**
	 * Set to true at the start of discoverMetaData, so discovery runs at most once per instance. A
	 * name that is still blank afterwards is returned as it is and never triggers discovery again.
	 */
	boolean metaDataDiscovered;

    // protected no-arg constructor for subclasses
	protected BaseResultSetMetaData() {}
	
    /**
     * Delegates to init, so subclasses that use the no-arg constructor can call init later and get
     * the same setup.
     */
    protected BaseResultSetMetaData(Object associate, BaseExceptions exceptions) {
    	init(associate, exceptions);
    }
    
    // initializes the result set meta data
    protected void init (Object associate, BaseExceptions exceptions) {
        this.associate = associate;
        this.exceptions = exceptions;
         
    	// Must come after associate is assigned, because setupColumns decides which columns to
    	// take from the associate's type.
    	setupColumns();
    }

    // set columns from meta data
    private void setupColumns () {
        // The columns object is shared by reference with the associate, not copied. Lazy updates
        // such as the auto-increment flag and discovered names therefore land in the associate's
        // own columns. Any associate that is not a BaseResultSet is cast to BasePreparedStatement.
        if (associate instanceof BaseResultSet) {
            columns = ((BaseResultSet)associate).columns;
        }
        else {
            columns = ((BasePreparedStatement)associate).currentColumns;
        }
    }
    
    /////////////////////////////////////
    // java.sql.ResultSetMetaData
    //
    
    // returns the number of columns
    public int getColumnCount() throws SQLException {
        validateClosedState();
        return columns.count(1); 
    }
    
    // checks if the column is auto-increment 
	public boolean isAutoIncrement(int columnIndex) throws SQLException { 
        validateClosedState();
        validateColumnIndex(columnIndex);
    	
        BaseColumn column = columns.get(columnIndex);
		// When the flag is set, the auto-increment attribute is fetched from the owning connection
		// by table name and column name. The value is cached in the column and the flag is
		// cleared, so later calls skip the lookup.
		if (column.isAutoIncrementDeterminedPostDescribe) {
            BaseImplConnection implConnection = null;
            // The connection is reached through the associate, using the same type split as
            // setupColumns.
            if (associate instanceof BaseResultSet) {
                implConnection = ((BaseResultSet)associate).connection.implConnection;
            }
            else {
                implConnection = ((BasePreparedStatement)associate).connection.implConnection;
            }
			column.isAutoIncrement = implConnection.getAutoIncrementAttribute(column.tableName, column.name);
			column.isAutoIncrementDeterminedPostDescribe = false;
		}
		return column.isAutoIncrement; 
	}

	// checks if the column is case-sensitive
    public boolean isCaseSensitive (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

        return columns.get(column).getIsCaseSensitive();
    }
	
    // checks if column is searchable
    public boolean isSearchable (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
        // Only the stored value 1 reports false; any other value reports true. For example, a
        // stored 0 returns true.
        return columns.get(column).isSearchable != 1;
    }
  	
    // checks if column is currency
    public boolean isCurrency (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
 		return columns.get(column).isCurrency;
    }

    // checks if column is nullable
    public int isNullable (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

        return columns.get(column).isNullable;
    }

    // checks if column type is signed
	public boolean isSigned (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
 
        return columns.get(column).isSigned;
    }
    
    // returns the column display size, in # of printed characters
    public int getColumnDisplaySize (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

   		return columns.get(column).displaySize;
    }

	// returns the column label
    public String getColumnLabel (int column) throws SQLException { 
        validateClosedState();
        validateColumnIndex(column);

    	return columns.get(column).label;
    }

    // returns the column name
    public String getColumnName (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

    	return columns.get(column).name;
    }
    
    // returns the schema name, if known
    public String getSchemaName(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

        String name = columns.get(column).schemaName;
        // Discovery is tried only when the stored name is null or empty and no discovery has run
        // yet. The name is then read again because setMetaData may have filled it, though it can
        // still be blank.
        if ((name == null || name.length() == 0) && !metaDataDiscovered) {
            discoverMetaData();
            name = columns.get(column).schemaName;
        }
        return name;
    }

 	// returns the column precision
    public int getPrecision(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

    	return columns.get(column).precision;
    }

	// returns the column scale
    public int getScale(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
    	
   		return columns.get(column).scale;
    }

    // get table name, if known
    public String getTableName (int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

    	String name = columns.get(column).tableName;
    	// Same lazy rule as getSchemaName: one discovery attempt, then the table name is read
    	// again from the shared column.
    	if ((name == null || name.length() == 0) && !this.metaDataDiscovered) {
    	    this.discoverMetaData();
    	    name = columns.get(column).tableName;
    	}
    	return name;
    }

    // get catalog name, if known
    public String getCatalogName(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

    	String name = columns.get(column).catalogName;
    	// Same lazy rule for the catalog name. A discovery pass triggered by any of the three
    	// getters also fills the other two names.
    	if ((name == null || name.length() == 0) && !this.metaDataDiscovered) {
    	    this.discoverMetaData();
    	    name = columns.get(column).catalogName;
    	}
    	return name;
    }
    
    // returns the column type
    public int getColumnType(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
 
     	return columns.get(column).type;
    }
    
    // returns the column type name
   	public String getColumnTypeName(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
    	
    	return columns.get(column).typeName;
    }
    
   	// returns the column transliterator 
    public UtilTransliterator getColumnTransliterator(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);
 
        return columns.get(column).transliterator;
    }
    
    // checks if column is read-only
    public boolean isReadOnly(int column) throws SQLException {
 		validateClosedState();
        validateColumnIndex(column);
       
        return columns.get(column).isReadOnly;
    }
    
    // checks if column is writable
    public boolean isWritable(int column) throws SQLException {
  		validateClosedState();
        validateColumnIndex(column);
       
        return columns.get(column).isWritable;
    }

 	// checks if column is definitely writable
	public boolean isDefinitelyWritable(int column) throws SQLException {
 		validateClosedState();
        validateColumnIndex(column);

       	return columns.get(column).isDefinitelyWritable;
    }

    // get column class name
    public String getColumnClassName(int column) throws SQLException {
        validateClosedState();
        validateColumnIndex(column);

        // The class name is not stored on the column; it is derived each time from the column's
        // JDBC type code through BaseData.
        return BaseData.mapJDBCTypeToJavaObjectTypeName(columns.get(column).type);
    }
            
    /////////////////////////////////////
    // internal methods
	//
	
    // ensures that result set and its associated connection are opened
    protected void validateClosedState() throws SQLException {
        // validate this based on the associate object
        if (associate instanceof BaseResultSet) {
            BaseResultSet rs = (BaseResultSet)associate;
            // The associate counts as closed when its implementation object is gone, its
            // connection has no implementation, or connectionStatus equals 1. Any of these raises
            // exception 6009.
            if (rs.implResultSet == null
                || rs.connection.implConnection == null
                || rs.connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }
        }
        else {
            BasePreparedStatement ps = (BasePreparedStatement)associate;
            if (ps.implStatement == null
                || ps.connection.implConnection == null
                || ps.connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }
        }
    }

    // checks that the column ordinal is valid
    protected void validateColumnIndex (int column) throws SQLException {
        // Ordinal checking is left to BaseColumns. On failure, exception 6006 receives the ordinal
        // as text, for example column 7 gives the argument "7".
        if (!columns.isValidColumnOrdinal (column)) {
            Integer i = new Integer (column);
            String[] arg = new String[1];
            arg[0] = i.toString();
            throw exceptions.getException(6006, arg);
        }
    }
	
	private void discoverMetaData () throws SQLException {
	    // The flag is set before any work, so an early return or an exception during discovery
	    // still prevents another attempt.
	    this.metaDataDiscovered = true;
	    
	    BaseStatement statement = null;
	    // For a result set, the probe uses the statement that produced it; otherwise the associate
	    // itself is cast to BaseStatement.
	    if (associate instanceof BaseResultSet) {
		    // if necessary get schema, table, catalog from database
		    statement = ((BaseResultSet)associate).statement;
		}
        else {
            // associated object must be a statement
		    statement = (BaseStatement)associate;
		}
	    
	    // Discovery only runs when the connection's m_resultSetMetaDataOptions is 1 or 2; any
	    // other value leaves the names blank.
	    if (   statement.connection.m_resultSetMetaDataOptions == 1
	        || statement.connection.m_resultSetMetaDataOptions == 2) {
	        this.discoverMetaData(statement);
	    }
	}
	
	private void discoverMetaData (BaseStatement statement) throws SQLException {
		BaseSQL sql = statement.implStatement.sql;
		// Tables and select-list entries are read from a BaseSQL rebuilt from the statement's
		// original SQL text rather than from the current sql object.
		BaseSQL originalSql = new BaseSQL(sql.getOriginal(), sql);

		UtilVectorUnsynced tables = originalSql.getSelectTables();
		BaseSQLColumnSpecification[] colSpecs = originalSql.getSelectColumns();

		// If the parser yields no table list or no select list, the method returns and the names
		// stay blank.
		if (tables == null || colSpecs == null) {
		    return;
		}

    	int numTables = tables.size();
    	// This is the 1-based result-set column that the next select-list entry maps to. Each
    	// entry advances it by the number of result columns the entry produces.
    	int currentActualColumn = 1;
    	for (int colSpecIndex = 0; colSpecIndex < colSpecs.length; colSpecIndex++) {
        	BaseSQLColumnSpecification colSpec = colSpecs[colSpecIndex];
        	if (colSpec.isTableColumn()) {
            	// With a single table in the list, a plain column is assigned that table's names
            	// directly, without running a probe query.
            	if (numTables == 1) {
            	    // if there's just one table, we can get the answer with no extra value-added DBMS work
                	setMetaData((BaseSQLTableReference)tables.elementAt(0), currentActualColumn++, statement.connection);
            	}
            	else {
            	  // With several tables, the tables are probed in list order and the first one
            	  // that accepts the column supplies the names.
            	  currentActualColumn = getMetaDataFromTables(statement.connection, tables, colSpec, true, currentActualColumn);
            	}
        	}
        	else if (colSpec.isQualifiedStar()) {
             	currentActualColumn = getMetaDataFromTables(statement.connection, tables, colSpec, true, currentActualColumn);
        	}
        	else if (colSpec.isUnqualifiedStar()) {
            	// An unqualified star is probed against every table, and each table assigns its
            	// names to as many consecutive ordinals as it has columns.
            	currentActualColumn = getMetaDataFromTables(statement.connection, tables, colSpec, false, currentActualColumn);
        	}
        	else {
        	    // Expressions and other entries take one result column and get no names. For
        	    // example, in SELECT a, 1+2 FROM t, a fills ordinal 1 from t and 1+2 moves the
        	    // counter from 2 to 3.
        	    currentActualColumn++;
        	}
            // A -1 from probing stops discovery; names already written to earlier columns are
            // kept.
            if (currentActualColumn == -1) {
                return;
            }
   	 	}
	}
	
	// returns updated value in currentActualColumn, or -1 on error
	private int getMetaDataFromTables (BaseConnection connection, UtilVectorUnsynced tables, BaseSQLColumnSpecification colSpec, boolean stopAtFirstMatchingTable, int currentActualColumn) {
        // Each table is probed with SELECT <spec> FROM <reference> <correlation> WHERE 0 = 1,
        // which returns no rows. Only the probe's column count is used, to learn how many result
        // columns the entry yields for that table. For example, t.* on a three-column table fills
        // ordinals n to n+2 with t's names.
        int numTables = tables.size();
        for (int k = 0; k < numTables; k++) {
            BaseSQLTableReference tableRef = (BaseSQLTableReference)tables.elementAt(k);
            StringBuilder select = new StringBuilder( 5 );
            select.append("SELECT ");
            select.append(colSpec.getFullSpecification());
            select.append(" FROM ");
            select.append(tableRef.getFullReference() + " " + tableRef.getCorrelation());
            select.append(" WHERE 0 = 1");
            
            Statement colSpecMatchingStatement = null;
            try {
                try {
                    colSpecMatchingStatement = connection.createStatement();
                    ResultSet colSpecMatchingResultSet = colSpecMatchingStatement.executeQuery(select.toString());
                    int numColumns = colSpecMatchingResultSet.getMetaData().getColumnCount();
                    colSpecMatchingResultSet.close();
                    for (int j = 0; j < numColumns; j++) {
                        setMetaData(tableRef, currentActualColumn++, connection);
                    }
                    // When stopping at the first match, the first table whose probe succeeds ends
                    // the search.
                    if (stopAtFirstMatchingTable) {
                        return currentActualColumn;
                    }
                }
                catch (SQLException se) {
                    // just eat it while another table may still match; otherwise report an error
                    if (k == numTables - 1 || !stopAtFirstMatchingTable) {
                        // A failed probe is ignored while later tables could still match. It
                        // returns -1 if it was the last table or if every table must succeed, as
                        // for an unqualified star.
                        currentActualColumn = -1;    // error
                        return currentActualColumn;
                    }
                }
            }
            finally {
                // The probe statement is closed after each table, whether the probe succeeded or
                // failed, and any error from closing is ignored.
                try {
                    colSpecMatchingStatement.close();
                    colSpecMatchingStatement = null;
                }
                catch (SQLException se) {}
            }
        }
        
        return currentActualColumn;
    }
    
    private void setMetaData (BaseSQLTableReference tableRef, int columnOrdinal, BaseConnection connection) {
        // An ordinal beyond the known columns yields null, and the entry is silently skipped.
        BaseColumn column = columns.get(columnOrdinal);
        if (column == null) {
            return;
        }                
        String newTable = tableRef.getTable(connection);
        String newSchema = tableRef.getSchema();
        String newCatalog = tableRef.getCatalog();
        
        // Only non-empty parts overwrite the column, so a reference without a schema or catalog
        // keeps whatever value is already there.
        if (newTable != null && newTable.length() > 0) {
            column.tableName = newTable;
        }
        if (newSchema != null && newSchema.length() > 0) {
            column.schemaName = newSchema;
        }
        if (newCatalog != null && newCatalog.length() > 0) {
            column.catalogName = newCatalog;
        }
    }
    
    // Gets the code page used for the export column
    String getExportColumnCodePage ( int column ) throws SQLException
    {
    	// Same open-state and ordinal checks as the public accessors before the column's export
    	// code page is read.
    	validateClosedState();
        validateColumnIndex(column);
        return columns.get(column).getExportColumnCodePage();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    /**
     * A null result from BaseWrapperImpl is turned into an SQLException that names the requested
     * class.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return t;
    }
}
