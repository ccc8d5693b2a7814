package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * JDBC metadata entry point whose answers come from the driver's impl metadata object. Each public
 * call holds the connection's monitor and checks the closed state first.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData,ExtDatabaseMetaData {
	protected BaseConnection connection;
	protected BaseImplDatabaseMetaData implDatabaseMetaData;
	protected BaseExceptions exceptions;

public ResultSet getTypeInfo() throws SQLException {
		synchronized (connection) {
			validateClosedState();
			// The order columns are added here fixes their 1-based ordinals, which the sort
			// descriptor below relies on.
			BaseColumns protoColumns = new BaseColumns();
			BaseColumn column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "TYPE_NAME";
			column.name = "TYPE_NAME";
			protoColumns.add(column);
		

			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "DATA_TYPE";
			column.name = "DATA_TYPE";
			column.isSigned = true;
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "PRECISION";
			column.name = "PRECISION";
			
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "LITERAL_PREFIX";
			column.name = "LITERAL_PREFIX";
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "LITERAL_SUFFIX";
			column.name = "LITERAL_SUFFIX";					
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "CREATE_PARAMS";
			column.name = "CREATE_PARAMS";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "NULLABLE";
			column.name = "NULLABLE";					
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "CASE_SENSITIVE";
			column.name = "CASE_SENSITIVE";
			protoColumns.add(column);
		
			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "SEARCHABLE";
			column.name = "SEARCHABLE";		
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "UNSIGNED_ATTRIBUTE";
			column.name = "UNSIGNED_ATTRIBUTE";				
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "FIXED_PREC_SCALE";
			column.name = "FIXED_PREC_SCALE";		
			protoColumns.add(column);
		
			column = new BaseColumn(Types.BIT);
			setCommonResultSetMetaData(column);
			column.label = "AUTO_INCREMENT";
			column.name = "AUTO_INCREMENT";				
			protoColumns.add(column);
		
			column = new BaseColumn(Types.VARCHAR);
			setCommonResultSetMetaData(column);
			column.label = "LOCAL_TYPE_NAME";
			column.name = "LOCAL_TYPE_NAME";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "MINIMUM_SCALE";
			column.name = "MINIMUM_SCALE";
			column.isSigned = true;
			protoColumns.add(column);
		
			column = new BaseColumn(Types.SMALLINT);
			setCommonResultSetMetaData(column);
			column.label = "MAXIMUM_SCALE";
			column.name = "MAXIMUM_SCALE";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "SQL_DATA_TYPE";
			column.name = "SQL_DATA_TYPE";
			column.isSigned = true;
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "SQL_DATETIME_SUB";
			column.name = "SQL_DATETIME_SUB";	
			protoColumns.add(column);
		
			column = new BaseColumn(Types.INTEGER);
			setCommonResultSetMetaData(column);
			column.label = "NUM_PREC_RADIX";
			column.name = "NUM_PREC_RADIX";	
			protoColumns.add(column);

			BaseStatement stmt = (BaseStatement)connection.createStatement();
			// Ordinal 2 is DATA_TYPE, the second column added to protoColumns. Reordering the
			// column additions changes what this sorts on.
			int[] sortColumnOrdinals = {2};
			BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);

			// If the impl layer returns type infos, sql stays null and the result is built from
			// them. Only when it returns null is SQL generated for result set 3. The same sort
			// descriptor goes to both paths, so rows come back ordered by DATA_TYPE either way.
			BaseTypeInfos empty = implDatabaseMetaData.getTypeInfo(sortDescriptor);
			String sql = null;
			if (empty == null) sql = implDatabaseMetaData.getResultSetSQL(3,null,sortDescriptor);

				return stmt.executeDatabaseMetaDataQuery(sql,protoColumns,3,null,sortDescriptor,empty);
		}
	}


public ResultSet getIndexInfo(String catalog, String schema, String table,
		boolean unique, boolean approximate) throws SQLException {

	synchronized (connection) {
		validateClosedState();
		// A null table is rejected with error 6045 before any filter is built. Null catalog and
		// schema are passed on in the filter values.
		if (table == null) {
			throw exceptions.getException(6045);
		}
		// These ordinals pair by position with filterValues and filterPatternValues: the three
		// name arguments, unique against NON_UNIQUE (4), and approximate against 14. Ordinal 14 is
		// the APPROXIMATE column, which is added to protoColumns only when some restriction is
		// left unsatisfied. All three arrays must keep the same length and order.
		int[] filterColumnOrdinals = {1,2,3,4,14};
		Object[] filterValues = {catalog,schema,table,new Boolean(unique),new Boolean(approximate)};
		// None of the filter values is treated as a search pattern, so catalog, schema and table
		// match literally.
		boolean[] filterPatternValues =  {false,false,false,false,false};
		BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(filterColumnOrdinals,filterValues,filterPatternValues,implDatabaseMetaData.stripDoubleQuotesFromValues());
		// Rows sort by NON_UNIQUE, TYPE, INDEX_NAME, then ORDINAL_POSITION. These are ordinals 4,
		// 7, 6 and 8 of the columns built below.
		int[] sortColumnOrdinals = {4,7,6,8};

		BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
		// A non-null rs means the impl layer built the rows itself. Only when it returns null is
		// SQL requested for result set 13.
		BaseImplResultSet rs = implDatabaseMetaData.getImplResultSet(13, filterDescriptor, sortDescriptor, null);
		String sql = null;
		if (rs == null) sql = implDatabaseMetaData.getResultSetSQL(13,filterDescriptor,sortDescriptor);

		BaseColumn column;
		BaseColumns protoColumns = new BaseColumns();
		column = new BaseColumn(12); //VARCHAR
		column.label="TABLE_CAT";
		column.name="TABLE_CAT";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
		
		column = new BaseColumn(12); //VARCHAR
		column.label="TABLE_SCHEM";
		column.name="TABLE_SCHEM";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="TABLE_NAME";
		column.name="TABLE_NAME";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.BIT);
		column.label="NON_UNIQUE";
		column.name="NON_UNIQUE";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(12); //VARCHAR
		column.label="INDEX_QUALIFIER";
		column.name="INDEX_QUALIFIER";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="INDEX_NAME";
		column.name="INDEX_NAME";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.SMALLINT);
		column.label="TYPE";
		column.name="TYPE";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.SMALLINT);
		column.label="ORDINAL_POSITION";
		column.name="ORDINAL_POSITION";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="COLUMN_NAME";
		column.name="COLUMN_NAME";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(12); //VARCHAR
		column.label="ASC_OR_DESC";
		column.name="ASC_OR_DESC";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(Types.INTEGER);
		column.label="CARDINALITY";
		column.name="CARDINALITY";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		column = new BaseColumn(Types.INTEGER);
		column.label="PAGES";
		column.name="PAGES";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);

		column = new BaseColumn(12); //VARCHAR
		column.label="FILTER_CONDITION";
		column.name="FILTER_CONDITION";
		setCommonResultSetMetaData(column);
		protoColumns.add(column);
	
		// Extra column that still carries the unsatisfied filter restrictions
		if (!filterDescriptor.allRestrictionsSatified()) {
			column = new BaseColumn(Types.BIT);
			column.label="APPROXIMATE";
			column.name="APPROXIMATE";
			setCommonResultSetMetaData(column);
			protoColumns.add(column);
		}
		BaseStatement stmt = (BaseStatement)connection.createStatement();
		// When neither impl rows nor SQL are available, an empty client-side result is used, so
		// the caller still gets the full column layout with no rows.
		if (rs == null && sql == null) rs =  new BaseImplResultSetClientSideEmpty();
		return stmt.executeDatabaseMetaDataQuery(sql,protoColumns,13,filterDescriptor,sortDescriptor,rs);
	}
}


  public boolean supportsResultSetType(int type) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal=false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
			  retVal = true;
			  break;
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
			  retVal = true; 
			  break;
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  // The impl flags are Boolean objects filled in lazily. A null flag means it has not
			  // been fetched yet, and initializeNonResultSetMetaData fills it before the value is
			  // unboxed.
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			  retVal = implDatabaseMetaData.supportsResultSetTypeScrollSensitive;
			  // Row id support makes scroll-sensitive count as supported even when the impl flag
			  // is false.
			  if (!retVal && connection.implConnection.supportsRowId()) retVal =  true;
			  break;
		  default:
			  // Any value other than the three ResultSet type constants raises error 6002 naming
			  // this method.
			  throw exceptions.getException(6002, new String[]{"supportsResultSetType"});
		  }
		  return retVal;
	  }
  }
  public boolean supportsResultSetConcurrency(int type,
	      int concurrency) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal = false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  switch (concurrency) {
			  case ResultSet.CONCUR_READ_ONLY:
			  case ResultSet.CONCUR_UPDATABLE:
				  // Both read-only and updatable concurrency get the same answer as the type
				  // alone, so the concurrency value only has to be one of the two constants.
				  retVal = supportsResultSetType(type);
				  break;
			  default:
				  // An unknown concurrency raises 6002 even when the type is valid.
				  throw exceptions.getException(6002, new String[]{"supportsResultSetConcurrency"});
			  }
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"supportsResultSetConcurrency"});
		  }
		  return retVal;
	  }
  }

  public boolean ownUpdatesAreVisible(int type) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal=false;
		  switch (type) {
		  // Forward-only and scroll-insensitive always answer false here.
		  case ResultSet.TYPE_FORWARD_ONLY:
			  break;   //always false
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
			  break;  //always false
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			  // Own-update visibility is only fetched when scroll-sensitive is supported.
			  // Otherwise row id support alone gives true.
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				  if (implDatabaseMetaData.ownUpdatesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(119); 
				  retVal = implDatabaseMetaData.ownUpdatesAreVisibleScrollSensitive;
			  }
			  else if (connection.implConnection.supportsRowId()) retVal = true;
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"ownUpdatesAreVisible"});
		  }
		  return retVal; 
	  }
  }


  public boolean ownDeletesAreVisible(int type) throws SQLException {
	  synchronized (connection) {
		  validateClosedState();
		  boolean retVal=false;
		  switch (type) {
		  case ResultSet.TYPE_FORWARD_ONLY:
			  break;
		  case ResultSet.TYPE_SCROLL_INSENSITIVE:
			  break;
		  case ResultSet.TYPE_SCROLL_SENSITIVE:
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			  if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				  // Same rule as ownUpdatesAreVisible, using the delete flag.
				  if (implDatabaseMetaData.ownDeletesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(122); 
				  retVal = implDatabaseMetaData.ownDeletesAreVisibleScrollSensitive;
			  }
			  else if (connection.implConnection.supportsRowId()) retVal = true;
			  break;
		  default:
			  throw exceptions.getException(6002, new String[]{"ownDeletesAreVisible"});
		  }
		  return retVal; 
	  }
}

public boolean ownInsertsAreVisible(int type) throws SQLException {
	synchronized (connection) {
		validateClosedState();
		boolean retVal=false;
		switch (type) {
		case ResultSet.TYPE_FORWARD_ONLY:
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			// Unlike updates and deletes, inserts have no row id fallback, so an unsupported
			// scroll-sensitive type always answers false.
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				if (implDatabaseMetaData.ownInsertsAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(125); 
				retVal = implDatabaseMetaData.ownInsertsAreVisibleScrollSensitive;
			}
			break;
		default:
			throw exceptions.getException(6002, new String[]{"ownInsertsAreVisible"});
		}
		return retVal; 
	}

}

public boolean othersUpdatesAreVisible(int type) throws SQLException {
	synchronized (connection) {
		validateClosedState();
		boolean retVal = false;
		switch (type) {
		case ResultSet.TYPE_FORWARD_ONLY:
			// Forward-only reads its own flag instead of defaulting to false as the own* methods
			// do.
			if (implDatabaseMetaData.othersUpdatesAreVisibleForwardOnly==null) implDatabaseMetaData.initializeNonResultSetMetaData(126);
			retVal = implDatabaseMetaData.othersUpdatesAreVisibleForwardOnly;
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(115);
			// Scroll-insensitive uses its own flag only when that type is supported.
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive) {
				if (implDatabaseMetaData.othersUpdatesAreVisibleScrollInsensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(127); 
				retVal = implDatabaseMetaData.othersUpdatesAreVisibleScrollInsensitive;
			}
			else {
				//Treat as TYPE_FORWARD_ONLY
				retVal = othersUpdatesAreVisible(ResultSet.TYPE_FORWARD_ONLY);
			}
			
			break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				if (implDatabaseMetaData.othersUpdatesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(128); 
				retVal = implDatabaseMetaData.othersUpdatesAreVisibleScrollSensitive;
			}
			else if (connection.implConnection.supportsRowId()) retVal = true;
			break;
		default:
			throw exceptions.getException(6002, new String[]{"othersUpdatesAreVisible"});
		}
		return retVal; 
		}
}

public boolean othersDeletesAreVisible(int type) throws SQLException {
	synchronized (connection) {
		validateClosedState();
		boolean retVal = false;
		switch (type) {
		case ResultSet.TYPE_FORWARD_ONLY:
			if (implDatabaseMetaData.othersDeletesAreVisibleForwardOnly==null) implDatabaseMetaData.initializeNonResultSetMetaData(129);
			retVal = implDatabaseMetaData.othersDeletesAreVisibleForwardOnly;
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(115);
			if (implDatabaseMetaData.supportsResultSetTypeScrollInsensitive) {
				if (implDatabaseMetaData.othersDeletesAreVisibleScrollInsensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(130); 
				retVal = implDatabaseMetaData.othersDeletesAreVisibleScrollInsensitive;
			}
			else 
				//Treat as TYPE_FORWARD_ONLY
				retVal = othersDeletesAreVisible(ResultSet.TYPE_FORWARD_ONLY);
			break;
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive==null) implDatabaseMetaData.initializeNonResultSetMetaData(116);
			if (implDatabaseMetaData.supportsResultSetTypeScrollSensitive) {
				if (implDatabaseMetaData.othersDeletesAreVisibleScrollSensitive == null) implDatabaseMetaData.initializeNonResultSetMetaData(131); 
				retVal = implDatabaseMetaData.othersDeletesAreVisibleScrollSensitive;
			}
			else if (connection.implConnection.supportsRowId()) retVal = true;
			break;
		default:
			throw exceptions.getException(6002, new String[]{"othersDeletesAreVisible"});
		}
		return retVal;
	}
}

}
