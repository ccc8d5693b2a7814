package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {

    protected BaseConnection connection;
    protected BaseImplDatabaseMetaData implDatabaseMetaData;

    public int getMaxStatementLength() throws SQLException {
	// All metadata calls lock on the connection so that lazy loading and statement creation never
	// interleave with other work on the same connection.
	synchronized (connection) {
	    // The closed check runs before any cached value is read, so a closed connection fails even
	    // when the answer is already cached.
	    validateClosedState();
	    // Each limit is fetched lazily: a null field means not yet loaded, and
	    // initializeNonResultSetMetaData is asked for it by its numeric id. Later calls read the
	    // cached value without asking again.
	    if (implDatabaseMetaData.maxStatementLength == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(100);
	    }
	    return implDatabaseMetaData.maxStatementLength;
	}
    }

    public int getMaxStatements() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxStatements == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(101);
	    }
	    int maxStmts = implDatabaseMetaData.maxStatements;
	    // A stored limit of 1 is reported as 0, which JDBC defines as no known limit. Any other
	    // value, including 0, passes through unchanged.
	    if (maxStmts == 1)
		maxStmts = 0;
	    return maxStmts;
	}
    }

    public int getMaxTableNameLength() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxTableNameLength == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(102);
	    }
	    return implDatabaseMetaData.maxTableNameLength;
	}
    }

    public int getMaxTablesInSelect() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxTablesInSelect == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(103);
	    }
	    return implDatabaseMetaData.maxTablesInSelect;
	}
    }

    public int getMaxUserNameLength() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.maxUserNameLength == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(104);
	    }
	    return implDatabaseMetaData.maxUserNameLength;
	}
    }

    public int getDefaultTransactionIsolation() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.defaultTransactionIsolation == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(105);
	    }
	    return implDatabaseMetaData.defaultTransactionIsolation;
	}
    }

    public boolean supportsTransactions() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.supportsTransactions == null) {
		implDatabaseMetaData.initializeNonResultSetMetaData(106);
	    }
	    return implDatabaseMetaData.supportsTransactions;
	}
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    switch (level) {
	    case Connection.TRANSACTION_NONE:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelNone == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(154);
		    // Isolation level NONE is the only level whose flag falls back to false when
		    // initialization leaves it null. The other levels return the Boolean as is, and
		    // unboxing a null one would throw a NullPointerException.
		    if (implDatabaseMetaData.supportsTransactionIsolationLevelNone == null)
			implDatabaseMetaData.supportsTransactionIsolationLevelNone = false;
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelNone;

	    // The field names keep the single-m spelling "Commited"; a rename must also change the
	    // declarations in BaseImplDatabaseMetaData.
	    case Connection.TRANSACTION_READ_UNCOMMITTED:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelReadUncommited == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(108);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelReadUncommited;

	    case Connection.TRANSACTION_READ_COMMITTED:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelReadCommited == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(107);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelReadCommited;

	    case Connection.TRANSACTION_REPEATABLE_READ:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelRepeatableRead == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(109);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelRepeatableRead;

	    case Connection.TRANSACTION_SERIALIZABLE:
		if (implDatabaseMetaData.supportsTransactionIsolationLevelSerializable == null) {
		    implDatabaseMetaData
			    .initializeNonResultSetMetaData(110);
		}
		return implDatabaseMetaData.supportsTransactionIsolationLevelSerializable;

	    // Any level outside the five Connection constants is reported as unsupported and never
	    // triggers initialization.
	    default:
		return false;
	    }
	}
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(111);
	    }
	    return implDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions;
	}
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.supportsDataManipulationTransactionsOnly == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(112);
	    }
	    return implDatabaseMetaData.supportsDataManipulationTransactionsOnly;
	}
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.dataDefinitionCausesTransactionCommit == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(113);
	    }
	    return implDatabaseMetaData.dataDefinitionCausesTransactionCommit;
	}
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    if (implDatabaseMetaData.dataDefinitionIgnoredInTransactions == null) {
		implDatabaseMetaData
			.initializeNonResultSetMetaData(114);
	    }
	    return implDatabaseMetaData.dataDefinitionIgnoredInTransactions;
	}
    }

    // ---------------------------------------------------------------------
    // Procedure information

    @Override
    public ResultSet getProcedures(String catalog, String schema, String procedureNamePattern)
	    throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    // Filter columns are 1-based positions in the result set built below: catalog, schema and
	    // procedure name. Their search values and pattern flags line up by index in the next two
	    // arrays.
	    final int[] cols = { 1, 2, 3 };
	    final Object[] searchVals = { catalog, schema, procedureNamePattern };
	    // The catalog is matched exactly, while schema and procedure name take JDBC search
	    // patterns such as '%' and '_'.
	    final boolean[] isPatternVals = { false, true, true };
	    BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(cols,
		    searchVals, isPatternVals, implDatabaseMetaData.stripDoubleQuotesFromValues());
	    // Rows are ordered by catalog, schema, name and SPECIFIC_NAME (column 9), which matches
	    // the ordering JDBC asks for in getProcedures.
	    final int[] sortCols = { 1, 2, 3, 9 };
	    BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortCols);

	    final BaseColumns MD_procedures = new BaseColumns();
	    BaseColumn col;

	    // Columns are added in the order and with the names the JDBC getProcedures contract
	    // specifies. Their positions are what the filter and sort column numbers refer to, so
	    // reordering them breaks both.
	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_CAT";
	    col.name = "PROCEDURE_CAT";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_SCHEM";
	    col.name = "PROCEDURE_SCHEM";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_NAME";
	    col.name = "PROCEDURE_NAME";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RESERVED_1";
	    col.name = "RESERVED_1";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RESERVED_2";
	    col.name = "RESERVED_2";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RESERVED_3";
	    col.name = "RESERVED_3";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REMARKS";
	    col.name = "REMARKS";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "PROCEDURE_TYPE";
	    col.name = "PROCEDURE_TYPE";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "SPECIFIC_NAME";
	    col.name = "SPECIFIC_NAME";
	    setCommonResultSetMetaData(col);
	    MD_procedures.add(col);

	    // First, create a ResultSet
	    ResultSet rs = null;

	    // The id 5 selects the procedures query. The same id must be passed to getResultSetSQL and
	    // executeDatabaseMetaDataQuery so that all three describe the same result.
	    BaseImplResultSet implResultSet = implDatabaseMetaData
		    .getImplResultSet(5, filterDescriptor,
			    sortDescriptor, MD_procedures);
	    String sql = null;
	    // SQL is built only when there is no in-memory result for the query. When there is one,
	    // sql stays null and the query runs from that result.
	    if (implResultSet == null) {
		sql = implDatabaseMetaData.getResultSetSQL(5,
			filterDescriptor, sortDescriptor);
	    }
	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // When neither source can answer, an empty client-side result is used, so callers get a
	    // result set with the right columns and no rows instead of null.
	    if ((implResultSet == null) && (sql == null)) {
		implResultSet = new BaseImplResultSetClientSideEmpty();
	    }
	    // The statement is created before the empty-result fallback is chosen, so a result set is
	    // always produced through it, whichever source is used.
	    rs = stmt.executeDatabaseMetaDataQuery(sql, MD_procedures,
		    5, filterDescriptor, sortDescriptor,
		    implResultSet);
	    return rs;
	}
    }

    @Override
    public ResultSet getProcedureColumns(String catalog, String schema, String procedureNamePattern,
	    String columnNamePattern) throws SQLException {
	synchronized (connection) {
	    validateClosedState();
	    // Filter columns are catalog, schema, procedure name and column name. Only the catalog is
	    // matched exactly.
	    final int[] cols = { 1, 2, 3, 4 };
	    final Object[] searchVals = { catalog, schema, procedureNamePattern, columnNamePattern };
	    final boolean[] isPatternVals = { false, true, true, true };

	    BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(cols,
		    searchVals, isPatternVals, implDatabaseMetaData.stripDoubleQuotesFromValues());
	    // Column 20 is SPECIFIC_NAME, the last column built below, so rows are ordered by catalog,
	    // schema, procedure name and specific name.
	    final int[] sortCols = { 1, 2, 3, 20 };
	    BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortCols);

	    final BaseColumns ci = new BaseColumns();
	    BaseColumn col;

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_CAT";
	    col.name = "PROCEDURE_CAT";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_SCHEM";
	    col.name = "PROCEDURE_SCHEM";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "PROCEDURE_NAME";
	    col.name = "PROCEDURE_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "COLUMN_NAME";
	    col.name = "COLUMN_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "COLUMN_TYPE";
	    col.name = "COLUMN_TYPE";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    // DATA_TYPE, SCALE and SQL_DATA_TYPE are marked signed after the common settings are
	    // applied, so the signed flag is not overwritten by setCommonResultSetMetaData.
	    col = new BaseColumn(Types.INTEGER);
	    col.label = "DATA_TYPE";
	    col.name = "DATA_TYPE";
	    setCommonResultSetMetaData(col);
	    col.isSigned = true;
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_NAME";
	    col.name = "TYPE_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "PRECISION";
	    col.name = "PRECISION";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "LENGTH";
	    col.name = "LENGTH";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "SCALE";
	    col.name = "SCALE";
	    setCommonResultSetMetaData(col);
	    col.isSigned = true;
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "RADIX";
	    col.name = "RADIX";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.SMALLINT);
	    col.label = "NULLABLE";
	    col.name = "NULLABLE";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REMARKS";
	    col.name = "REMARKS";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "COLUMN_DEF";
	    col.name = "COLUMN_DEF";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "SQL_DATA_TYPE";
	    col.name = "SQL_DATA_TYPE";
	    setCommonResultSetMetaData(col);
	    col.isSigned = true;
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "SQL_DATETIME_SUB";
	    col.name = "SQL_DATETIME_SUB";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "CHAR_OCTET_LENGTH";
	    col.name = "CHAR_OCTET_LENGTH";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.INTEGER);
	    col.label = "ORDINAL_POSITION";
	    col.name = "ORDINAL_POSITION";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "IS_NULLABLE";
	    col.name = "IS_NULLABLE";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "SPECIFIC_NAME";
	    col.name = "SPECIFIC_NAME";
	    setCommonResultSetMetaData(col);
	    ci.add(col);

	    // First, create a ResultSet
	    BaseImplResultSet implResultSet = implDatabaseMetaData
		    .getImplResultSet(6, filterDescriptor,
			    sortDescriptor, ci);
	    String sql = null;
	    if (implResultSet == null)
		sql = implDatabaseMetaData.getResultSetSQL(6,
			filterDescriptor, sortDescriptor);

	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    if ((implResultSet == null) && (sql == null)) {
		implResultSet = new BaseImplResultSetClientSideEmpty();
	    }
	    ResultSet rs = stmt.executeDatabaseMetaDataQuery(sql, ci,
		    6, filterDescriptor, sortDescriptor,
		    implResultSet);
	    return rs;
	}
    }

    // ---------------------------------------------------------------------
    // Schema, table, catalog and column information

    public ResultSet getTables(String catalog, String schema, String tablePattern, String[] types)
	    throws SQLException {

	synchronized (connection) {
	    validateClosedState();
	    // The fourth filter value is the String[] of table types. It is compared as a list, not as
	    // a pattern, and a null array is passed through to the filter.
	    final int[] cols = { 1, 2, 3, 4 };
	    final Object[] searchVals = { catalog, schema, tablePattern, types };
	    final boolean[] isPatternVals = { false, true, true, false };

	    BaseResultSetFilterDescriptor filterDescriptor = new BaseResultSetFilterDescriptor(cols,
		    searchVals, isPatternVals, implDatabaseMetaData.stripDoubleQuotesFromValues());
	    // Sorting puts TABLE_TYPE (column 4) first, then catalog, schema and name, which matches
	    // the ordering JDBC asks for in getTables.
	    final int[] sortCols = { 4, 1, 2, 3 };
	    BaseResultSetSortDescriptor sortDescriptor = new BaseResultSetSortDescriptor(sortCols);

	    final BaseColumns MD_tables = new BaseColumns();
	    BaseColumn col;

	    // These ten columns follow the JDBC getTables layout. The positions 1 to 4 used by the
	    // filter and sort depend on this order.
	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_CAT";
	    col.name = "TABLE_CAT";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_SCHEM";
	    col.name = "TABLE_SCHEM";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_NAME";
	    col.name = "TABLE_NAME";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TABLE_TYPE";
	    col.name = "TABLE_TYPE";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REMARKS";
	    col.name = "REMARKS";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_CAT";
	    col.name = "TYPE_CAT";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_SCHEM";
	    col.name = "TYPE_SCHEM";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "TYPE_NAME";
	    col.name = "TYPE_NAME";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "SELF_REFERENCING_COL_NAME";
	    col.name = "SELF_REFERENCING_COL_NAME";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    col = new BaseColumn(Types.VARCHAR);
	    col.label = "REF_GENERATION";
	    col.name = "REF_GENERATION";
	    setCommonResultSetMetaData(col);
	    MD_tables.add(col);

	    // First, create a ResultSet
	    BaseImplResultSet implResultSet = implDatabaseMetaData.getImplResultSet(
		    1, filterDescriptor, sortDescriptor, MD_tables);
	    String sql = null;
	    if (implResultSet == null)
		sql = implDatabaseMetaData.getResultSetSQL(1,
			filterDescriptor, sortDescriptor);
	    BaseStatement stmt = (BaseStatement) connection.createStatement();
	    // An empty client-side result stands in when neither source produces rows, so callers
	    // never receive null.
	    if ((implResultSet == null) && (sql == null)) {
		implResultSet = new BaseImplResultSetClientSideEmpty();
	    }
	    ResultSet rs = stmt.executeDatabaseMetaDataQuery(sql, MD_tables,
		    1, filterDescriptor, sortDescriptor,
		    implResultSet);

	    return rs;

	}
    }
}
