package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Thin JDBC metadata front end: every public call locks the connection, checks it is open, then
 * reads cached answers or result sets from implDatabaseMetaData. Cached Boolean fields stay null
 * until initializeNonResultSetMetaData fills them, so a null check must always come before
 * unboxing.
 */
public class BaseDatabaseMetaData 
    implements DatabaseMetaData, ExtDatabaseMetaData
{

	protected BaseConnection 			connection;
    protected BaseImplDatabaseMetaData 	implDatabaseMetaData;
	protected BaseExceptions 			exceptions; 				

    
    /**
     * Retrieves whether inserts made by others are visible for the given result set type.
     *
     * <P>A scroll insensitive type that is not supported falls back to the forward only answer;
     * an unsupported scroll sensitive type reports false.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return <code>true</code> if inserts made by others are visible; 
     *         <code>false</code> otherwise
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        synchronized(connection)
        {
            validateClosedState();

            boolean result = false;
            
            switch(type)
            {
                    
                case ResultSet.TYPE_FORWARD_ONLY: 
                    if (implDatabaseMetaData.othersInsertsAreVisibleForwardOnly == null)
                    {
                        // The argument selects which cached setting to load; after the call the
                        // field is unboxed at once, so initialization must never leave it null or
                        // a NullPointerException follows.
                        implDatabaseMetaData.initializeNonResultSetMetaData(132);
                    }
                    result = implDatabaseMetaData.othersInsertsAreVisibleForwardOnly.booleanValue();
                    break;
                    
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
                    
                    // Whether the type is supported has to be known before reading the visibility
                    // flag, because an unsupported type takes the forward only answer instead.
                    if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive == null)
                    {
                        implDatabaseMetaData.initializeNonResultSetMetaData(115);
                    }
                    if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive.booleanValue())
                    {
                        if (implDatabaseMetaData.othersInsertsAreVisibleScrollInsensitive == null)
                        {
                            implDatabaseMetaData.initializeNonResultSetMetaData(133);
                        }
                        result = implDatabaseMetaData.othersInsertsAreVisibleScrollInsensitive.booleanValue();
                    }
                    else
						result = othersInsertsAreVisible(ResultSet.TYPE_FORWARD_ONLY);
						                    
                    break;
                    
                case ResultSet.TYPE_SCROLL_SENSITIVE: 
                    
                    if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive == null)
                    {
                        implDatabaseMetaData.initializeNonResultSetMetaData(116);
                    }
                    if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive.booleanValue())
                    {
                        if (implDatabaseMetaData.othersInsertsAreVisibleScrollSensitive == null)
                        {
                            implDatabaseMetaData.initializeNonResultSetMetaData(134);
                        }
                        result = implDatabaseMetaData.othersInsertsAreVisibleScrollSensitive.booleanValue();
                    }
                    
                    break;
                    
                default:
                    throw exceptions.getException(6002, new String[] {"othersInsertsAreVisible"});
            }
            
            return result;
        }
    }
    
    /**
     * Retrieves whether a visible row update can be detected.
     *
     * <P>Always false for every valid result set type.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return false, updates are never detected
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean updatesAreDetected(int type) throws SQLException
    {
        synchronized(connection)
        {
			validateClosedState();

			boolean result = false;

			switch(type)
			{
				
                // These three types are accepted only so that invalid values still reach the
                // default branch and throw; result stays false for all of them.
                case ResultSet.TYPE_FORWARD_ONLY: 
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
                case ResultSet.TYPE_SCROLL_SENSITIVE: 
					break;
                    
                default:
                    throw exceptions.getException(6002, new String[] {"updatesAreDetected"});
			}

			return result;
		}
    }

    /**
     * Retrieves whether a visible row delete can be detected.
     *
     * <P>Forward only and scroll insensitive result sets never detect deletes.
     * For scroll sensitive result sets the driver's setting is used when that type is
     * supported; otherwise deletes are detected only if the connection supports rowid.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return <code>true</code> if deletes are detected; 
     *         <code>false</code> otherwise
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
        synchronized(connection)
		{
			validateClosedState();
	
			boolean result = false;
	
			switch(type)
			{
                
                case ResultSet.TYPE_FORWARD_ONLY: 
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
					break;

                case ResultSet.TYPE_SCROLL_SENSITIVE: 
                    {
                        if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive == null)
                        {
                            implDatabaseMetaData.initializeNonResultSetMetaData(116);
                        }

                        if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive.booleanValue())
                        {
                            if (implDatabaseMetaData.deletesAreDetectedScrollSensitive == null)
                            {
                                implDatabaseMetaData.initializeNonResultSetMetaData(140);
                            }
                            result = implDatabaseMetaData.deletesAreDetectedScrollSensitive.booleanValue();
                        }
                        else
                            result = connection.implConnection.supportsRowId();
                    }
                    break;
                    
				default:
					throw exceptions.getException(6002, new String[] {"deletesAreDetected"});
			}
	
			return result;
        }
    }
    
    /**
     * Retrieves whether a visible row insert can be detected.
     *
     * <P>Always false for every valid result set type.
     *
     * @param type result set type; one of <code>ResultSet.TYPE_FORWARD_ONLY</code>, 
     *       <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or 
     *       <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
     * @return false, inserts are never detected
     * @exception SQLException if the type is invalid or a database access error occurs
     */
    public boolean insertsAreDetected(int type) throws SQLException
    {
        synchronized(connection)
        {
            validateClosedState();
    
            boolean result = false;
            
            switch(type)
            {
                
                // Valid types all answer false; listing them keeps any other value on the
                // exception path below.
                case ResultSet.TYPE_FORWARD_ONLY: 
                case ResultSet.TYPE_SCROLL_INSENSITIVE: 
                case ResultSet.TYPE_SCROLL_SENSITIVE: 
                    
                    break;
                    
                default:
                    throw exceptions.getException(6002, new String[] {"insertsAreDetected"});
            }
            
            return result;
        }
    }

    /**
     * Retrieves whether this database supports batch updates.
     *
	 * Batch updates are supported unless the connection is read-only.
     *
     * @return true if the connection is not read-only
     * @exception SQLException if a database access error occurs
     */
    public boolean supportsBatchUpdates() throws SQLException
    {
        synchronized(connection)
        {
            validateClosedState();
    
            // Read-only status is the only input: a read-only connection always reports no batch
            // update support.
            return !isReadOnly();
        }
    }
    
    
	/**
	 * Get a list of the UDT's defined in a particular schema/database.
	 *
	 * Only types matching the catalog, schema, type name and type criteria 
	 * are returned. They are ordered by DATA_TYPE, TYPE_CAT, TYPE_SCHEM  and
	 * TYPE_NAME.
	 *
	 * Each type description has the following columns:
	 *
	 * TYPE_CAT : (String) the type's catalog (may be null)
	 * TYPE_SCHEM : (String) the type's schema (may be null)
	 * TYPE_NAME : (String) type name
	 * CLASS_NAME : (String) Java class name.
	 * DATA_TYPE : (int) type value defined in java.sql.Types
	 * REMARKS : (String) explanatory comment on the type
	 *
	 * @param catalog a catalog name; "" retrieves those without a catalog; null means drop catalog name from the selection criteria
	 * @param schemaPattern a schema name pattern; "" retrieves those without a schema
	 * @param typeNamePattern a type name pattern
	 * @param types a list of user-named types to include (JAVA_OBJECT, STRUCT,  or DISTINCT); null returns all types 
	 * @return ResultSet each row is a type description 
	 * @exception SQLException if a database access error occurs
	 * @see Types 
	 */
	public ResultSet getUDTs(String catalog,
							 String schemaPattern,
							 String typeNamePattern,
							 int[] types)
		throws SQLException
	{
        synchronized(connection)
        {
            validateClosedState();
    
            String sqlQuery = null;
            BaseResultSetFilterDescriptor filterDescriptor = null;
            BaseResultSetSortDescriptor sortDescriptor = null;
            BaseImplResultSet implResultSet = null;

		    //
            // Build the set of filters to apply to the first four columns of the result set.
		    // Only the schema and type name are treated as patterns.
            int[] filterColumnOrdinals = new int[]{1, 2, 3, 4};
	        // Filters pair with filterColumnOrdinals by index: catalog filters column 1,
	        // schemaPattern column 2, typeNamePattern column 3 and the types array column 4.
	        // Changing the order of either array breaks the pairing.
	        Object[] filters = new Object[] {catalog, 
					 						 schemaPattern, 
											 typeNamePattern, 
											 types};
	        // Only schema and type name are matched as patterns; catalog is matched as given and
	        // types is a list, not a pattern.
	        boolean[] filterPatterns = new boolean[] {false, true, true, false};
	    	boolean stripDoubleQuotes = implDatabaseMetaData.stripDoubleQuotesFromValues();
	        filterDescriptor = new BaseResultSetFilterDescriptor(filterColumnOrdinals, filters, filterPatterns, stripDoubleQuotes);
	
	        //
	        // Build the set of sorting rules to apply to the result set for the
	        //    "DATA_TYPE", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME" columns.
	        //
	        int[] sortColumnOrdinals = new int [] {5, 1, 2, 3};
	        sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
		
		    // Build the list of columns to be returned in the result set.
		    BaseColumns columns = new BaseColumns();
		    BaseColumn column;
			
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_CAT";
            column.name = "TYPE_CAT";
			setCommonResultSetMetaData(column);
            columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_SCHEM";
            column.name = "TYPE_SCHEM";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "CLASS_NAME";
            column.name = "CLASS_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";	
            column.name = "DATA_TYPE";	
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "REMARKS";	
            column.name = "REMARKS";	
			setCommonResultSetMetaData(column);
             columns.add(column);
             
		    //
		    // Ask the implementation for a ready result set (17 identifies getUDTs); fall back to
			//    its SQL query when it has none.
			//
		    implResultSet = implDatabaseMetaData.getImplResultSet(17, filterDescriptor, sortDescriptor, columns);
            // A query is built only when the implementation gave no ready result set, so at most
            // one of implResultSet and sqlQuery is non-null.
            sqlQuery = (implResultSet != null) ? null : implDatabaseMetaData.getResultSetSQL(17, filterDescriptor, sortDescriptor);
            BaseStatement statement =  (BaseStatement) connection.createStatement();
						
            
			// If there is no query and no metadata, create an empty resultset.
			if (implResultSet == null && sqlQuery == null)
			{
				implResultSet = new BaseImplResultSetClientSideEmpty();
			}

            // The id passed here must match the one given to getImplResultSet and getResultSetSQL
            // above.
            return statement.executeDatabaseMetaDataQuery(sqlQuery, 
				columns, 
				17, 
				filterDescriptor, 
				sortDescriptor, 
				implResultSet);
        }
	}
    
    /**
     * Retrieves the connection that produced this metadata object.
     * <P>
     * 
     * @return the connection that produced this metadata object
     * @throws SQLException
     *             if a database access error occurs
     */
    public Connection getConnection() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();
            return connection;
        }
    }

    
    /**
     * Sets metadata values common to all metadata result sets.
     * 
     * @param column
     *            column to set metadata values for
     */
    private void setCommonResultSetMetaData(BaseColumn column)
    {
        // Only VARCHAR columns get a display size; for example the SMALLINT DATA_TYPE column in
        // getUDTs keeps its default.
        if (column.type == Types.VARCHAR)
        {
            column.displaySize = 128;
        }

        // Metadata columns are always read-only and never writable, whatever their type.
        column.isSigned = false;
        column.isWritable = false;
        column.isDefinitelyWritable = false;
        column.isReadOnly = true;
        column.isSearchable = 1;
    }

    /**
     * Returns status of whether locators produces a copy of an update.
     * 
     * @return a boolean indicating whether locators produces a copy of an
     *         update
     * @exception SQLException
     *                <li>if a database access error occurs</li>
     */
    public boolean locatorsUpdateCopy() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();
            
            // Return true if no default specified
            if (implDatabaseMetaData.locatorsUpdateCopy == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(145);
                if (implDatabaseMetaData.locatorsUpdateCopy == null)
                {
                    return true;
                }
                else
                {
                    return implDatabaseMetaData.locatorsUpdateCopy.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.locatorsUpdateCopy.booleanValue();
            }
        }
    }
    
    /**
     * Retrieves whether this database supports savepoints.
     * @return <code>true</code> if savepoints are supported;
     *        <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean supportsSavepoints() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();
            
            // A missing setting after initialization is treated as no savepoint support.
            if (implDatabaseMetaData.supportsSavepoints == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(146);
                if (implDatabaseMetaData.supportsSavepoints == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsSavepoints.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsSavepoints.booleanValue();
            }
        }
    }

   /**
    * Retrieves whether this database supports named parameters to callable
    * statements.
    *
    * @return <code>true</code> if named parameters are supported;
    *         <code>false</code> otherwise
    * @exception SQLException if a database access error occurs
   */
    public boolean supportsNamedParameters() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();
            
            // A missing setting after initialization means named parameters are not supported.
            if (implDatabaseMetaData.supportsNamedParameters == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(147);
                if (implDatabaseMetaData.supportsNamedParameters == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsNamedParameters.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsNamedParameters.booleanValue();
            }
        }
    }
    
   /**
    * Retrieves whether it is possible to have multiple <code>ResultSet</code>
    * objects returned from a <code>CallableStatement</code> object
    * simultaneously.
    *
    * @return <code>true</code> if a <code>CallableStatement</code> object
    *         can return multiple <code>ResultSet</code> objects
    *         simultaneously; <code>false</code> otherwise
    * @exception SQLException if a database access error occurs
    */
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();
            
            // Stays false unless initialization supplies a value.
            if (implDatabaseMetaData.supportsMultipleOpenResults == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(148);
                if (implDatabaseMetaData.supportsMultipleOpenResults == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsMultipleOpenResults.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsMultipleOpenResults.booleanValue();
            }
        }
    }
    
   /**
    * Retrieves whether auto-generated keys can be retrieved after a statement 
    * has been executed
    *
    * @return <code>true</code> if auto-generated keys can be retrieved 
    * after a statement has executed; <code>false</code> otherwise
    * @exception SQLException if a database access error occurs
    */
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();
            
            // Stays false unless initialization supplies a value.
            if (implDatabaseMetaData.supportsGetGeneratedKeys == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(149);
                if (implDatabaseMetaData.supportsGetGeneratedKeys == null)
                {
                    return false;
                } 
                else
                {
                    return implDatabaseMetaData.supportsGetGeneratedKeys.booleanValue();
                }
            }
            else
            {
                return implDatabaseMetaData.supportsGetGeneratedKeys.booleanValue();
            }
        }
    }
    
    /**
     * Retrieves whether the given <code>ResultSet</code> holdability is supported;
     * only the driver's own holdability is.
     * @param holdability A <code>ResultSet</code> holdability
     *         one of the following constants:
     *          <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code> or
     *          <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * 
     * @return <code>true</code> if so; <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     * @see Connection
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
		synchronized(connection)
		{
			validateClosedState();
	
			// Only an exact match with the driver's own holdability is supported, so any other
			// value, valid or not, returns false.
			if (getResultSetHoldability() == holdability)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
    }
    
    /**
     * Retrieves the <code>ResultSet</code> holdability for the result sets of this driver.
     *
     * @return the holdability, one of
     * <code>ResultSet.HOLD_CURSORS_OVER_COMMIT</code> or
     * <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
     * @exception SQLException if a database access error occurs
     * @see Connection
     */
    public int getResultSetHoldability() throws SQLException 
    {
        synchronized(connection)
        {
            validateClosedState();
            
            // No default is applied here: the field is unboxed straight after initialization, so
            // initialization has to set it.
            if (implDatabaseMetaData.resultSetHoldability == null)
            {
				implDatabaseMetaData.initializeNonResultSetMetaData(151);
            }

            return implDatabaseMetaData.resultSetHoldability.intValue();
        }
    }
    
	/**
	 * Retrieves a description of the UDT hierarchies defined in a 
	 * particular schema in this database.
	 *
	 * Super types are not supported, so the result set is always empty.
	 * It has the following columns:
	 * <OL>
	 * <LI><B>TYPE_CAT</B> String => the UDT's catalog (may be null)
	 * <LI><B>TYPE_SCHEM</B> String => UDT's schema (may be null)
	 * <LI><B>TYPE_NAME</B> String => type name of the UDT
	 * <LI><B>SUPERTYPE_CAT</B> String => the direct super type's catalog 
	 * 		(may be null)
	 * <LI><B>SUPERTYPE_SCHEM</B> String => the direct super type's schema 
	 * 		(may be null)
	 * <LI><B>SUPERTYPE_NAME</B> String => the direct super type's name
	 * </OL>
	 *
	 * @param catalog the UDT's catalog (may be null)
	 * @param schemaPattern UDT's schema pattern (may be null)
	 * @param typeNamePattern UDT's type name pattern (may be null)
	 * @throws SQLException if a database access error occurs
	 * @return an empty ResultSet object
	 * @see DatabaseMetaData#getSearchStringEscape
	 */
	public ResultSet getSuperTypes(String catalog,
							 String schemaPattern,
							 String typeNamePattern) 
		throws SQLException
	{
		// This method takes no lock on the connection, unlike the query-backed metadata calls.
		validateClosedState();

	    // Build the list of columns to be returned in the result set.
	    BaseColumns columns = new BaseColumns();
	    BaseColumn column;
		
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TYPE_CAT";
        column.name = "TYPE_CAT";
		setCommonResultSetMetaData(column);
        columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TYPE_SCHEM";
        column.name = "TYPE_SCHEM";
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TYPE_NAME";
        column.name = "TYPE_NAME";
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTYPE_CAT";
        column.name = "SUPERTYPE_CAT";
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTYPE_SCHEM";	
        column.name = "SUPERTYPE_SCHEM";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "SUPERTYPE_NAME";	
        column.name = "SUPERTYPE_NAME";	
		setCommonResultSetMetaData(column);
         columns.add(column);

        BaseStatement statement =  (BaseStatement) connection.createStatement();
        // No query, filter or sort is given; the empty client-side result set supplies the six
        // columns with no rows.
        return statement.executeDatabaseMetaDataQuery(null, columns, 
			19, null, null, new BaseImplResultSetClientSideEmpty());
	}
    
    /**
     * Retrieve a description of the table hierarchies defined in a particular schema
     * in this database.
     *
     * This method is not supported and returns an empty result set.
     *
     * @param catalog a catalog name; "" retrieves those without a catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern a schema name pattern; "" retrieves those without a schema
     * @param tableNamePattern a table name pattern
     * @throws SQLException if a database access error occurs
     * @return an empty ResultSet with the table description columns
     * @see DatabaseMetaData#getSearchStringEscape
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
    		throws SQLException
    {
		// Like getSuperTypes, this skips the connection lock and always returns no rows.
		validateClosedState();
	
	    // Build the list of columns to be returned in the result set.
	    BaseColumns columns = new BaseColumns();
	    BaseColumn column;
		
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TABLE_CAT";	
        column.name = "TABLE_CAT";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TABLE_SCHEM";	
        column.name = "TABLE_SCHEM";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        column.label = "TABLE_NAME";	
        column.name = "TABLE_NAME";	
		setCommonResultSetMetaData(column);
         columns.add(column);
    
        column = new BaseColumn(Types.VARCHAR);
        // The label and name include a trailing space, so a lookup by the name "SUPERTABLE_NAME"
        // without it may not match this column.
        column.label = "SUPERTABLE_NAME ";	
        column.name = "SUPERTABLE_NAME ";	
 		setCommonResultSetMetaData(column);
         columns.add(column);
    
        BaseStatement statement =  (BaseStatement) connection.createStatement();
        // 20 identifies this call to the statement; no filter or sort applies to an empty result.
        return statement.executeDatabaseMetaDataQuery(null, columns, 
        20, null, null, new BaseImplResultSetClientSideEmpty());
    }

    /**
     * Gets a description of the attributes in a UDT
     * @param catalog a catalog name; "" retrieves those without a catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern a schema name pattern; "" retrieves those without a schema
     * @param typeNamePattern a type name pattern
     * @param attributeNamePattern an attribute name pattern
     * @throws SQLException if a database access error occurs
     * @return a ResultSet object describing one attribute in each row
     */
	public ResultSet getAttributes(
						String catalog,
						String schemaPattern,
						String typeNamePattern,
						String attributeNamePattern) 
							throws SQLException
	{
	    synchronized (connection)
        {
            validateClosedState();
    
            String sqlQuery = null;
            BaseResultSetFilterDescriptor filterDescriptor = null;
            BaseResultSetSortDescriptor sortDescriptor = null;
            BaseImplResultSet implResultSet = null;
			
		    //
            // Build the set of filters to apply to the result set for the
            //    "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME" columns.
            int[] filterColumnOrdinals = new int[]{1, 2, 3, 4};
	        // Filters map by index to columns 1 to 4: catalog, schema, type name and attribute
	        // name; only catalog is matched exactly.
	        Object[] filters = new Object[] {catalog, 
					 						 schemaPattern, 
											 typeNamePattern, 
											 attributeNamePattern};
	        boolean[] filterPatterns = new boolean[] {false, true, true, true};
	    	boolean stripDoubleQuotes = implDatabaseMetaData.stripDoubleQuotesFromValues();
	        filterDescriptor = new BaseResultSetFilterDescriptor(filterColumnOrdinals, filters, filterPatterns, stripDoubleQuotes);
	
	        //
	        // Build the set of sorting rules to apply to the result set for the
	        //    "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ORDINAL_POSITION" columns.
	        //
	        int[] sortColumnOrdinals = new int [] {1, 2, 3, 16};
	        sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
		
		    // Build the list of columns to be returned in the result set.
		    BaseColumns columns = new BaseColumns();
		    BaseColumn column;
			
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_CAT";
            column.name = "TYPE_CAT";
			setCommonResultSetMetaData(column);
            columns.add(column);
            
		    
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_SCHEM";
            column.name = "TYPE_SCHEM";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);
		
            column = new BaseColumn(Types.VARCHAR);
            column.label = "ATTR_NAME";
            column.name = "ATTR_NAME";
			setCommonResultSetMetaData(column);
            columns.add(column);
		
            // Every column here is declared VARCHAR, numeric ones included, so each gets the 128
            // display size from setCommonResultSetMetaData.
            column = new BaseColumn(Types.VARCHAR);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
			setCommonResultSetMetaData(column);
             columns.add(column);
             
            column = new BaseColumn(Types.VARCHAR);
            column.label = "ATTR_TYPE_NAME";
            column.name = "ATTR_TYPE_NAME";
			setCommonResultSetMetaData(column);
             columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "ATTR_SIZE";
            column.name = "ATTR_SIZE";
			setCommonResultSetMetaData(column);
             columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
			setCommonResultSetMetaData(column);
             columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "NUM_PREC_RADIX";
             column.name = "NUM_PREC_RADIX";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "NULLABLE";
             column.name = "NULLABLE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "REMARKS";
             column.name = "REMARKS";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "ATTR_DEF";
             column.name = "ATTR_DEF";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SQL_DATA_TYPE";
             column.name = "SQL_DATA_TYPE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SQL_DATETIME_SUB";
             column.name = "SQL_DATETIME_SUB";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "CHAR_OCTET_LENGTH";
             column.name = "CHAR_OCTET_LENGTH";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "ORDINAL_POSITION";
             column.name = "ORDINAL_POSITION";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "IS_NULLABLE";
             column.name = "IS_NULLABLE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SCOPE_CATALOG";
             column.name = "SCOPE_CATALOG";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SCOPE_SCHEMA";
             column.name = "SCOPE_SCHEMA";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SCOPE_TABLE";
             column.name = "SCOPE_TABLE";
 			setCommonResultSetMetaData(column);
              columns.add(column);

            column = new BaseColumn(Types.VARCHAR);
             column.label = "SOURCE_DATA_TYPE";
             column.name = "SOURCE_DATA_TYPE";
 			setCommonResultSetMetaData(column);
              columns.add(column);
             
		    //
			// Ask the implementation for a ready result set (21 identifies getAttributes); fall back to
			//    its SQL query when it has none.
			//
		    implResultSet = implDatabaseMetaData.getImplResultSet(21, filterDescriptor, sortDescriptor, columns);
            // A query is requested only when no ready result set came back, so at most one of the
            // two is non-null.
            sqlQuery = (implResultSet != null) ? null : implDatabaseMetaData.getResultSetSQL(21, filterDescriptor, sortDescriptor);
            
						
            
            BaseStatement statement =  (BaseStatement) connection.createStatement();
			// If there is no query and no metadata, create an empty resultset.
			if (implResultSet == null && sqlQuery == null)
			{
				implResultSet = new BaseImplResultSetClientSideEmpty();
			}

			// 21 must stay the same id used for getImplResultSet and getResultSetSQL above.
			return statement.executeDatabaseMetaDataQuery (sqlQuery, 
				columns, 
				21, 
				filterDescriptor, 
				sortDescriptor, 
				implResultSet);
        }
     }
}
