package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

// Builds the metadata result sets for schemas, catalogs, table types, columns, privileges and best row
// identifiers.
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {
    protected BaseImplDatabaseMetaData implDatabaseMetaData;
    protected BaseConnection connection;
    protected BaseExceptions exceptions;

    public ResultSet getSchemas() throws SQLException {
        // Holding the connection lock keeps statement creation and execution from interleaving
        // with other work on the same connection.
        synchronized (connection) {
            // The closed-state check runs before any result set or statement is created, so a
            // closed object fails without allocating anything.
            validateClosedState();
            ResultSet lResultSet;
            // Rows are sorted by TABLE_CATALOG (column 2) first and then by TABLE_SCHEM (column
            // 1). The sort order is the reverse of the order in which the columns are declared.
            int[] sortColumnOrdinals = {2, 1};
            BaseResultSetSortDescriptor sdescriptor = new
                    BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CATALOG";
            column.name = "TABLE_CATALOG";
            setCommonResultSetMetaData(column);
            columns.add(column);
            // The same request id has to be passed to getImplResultSet, getResultSetSQL and
            // executeDatabaseMetaDataQuery, because all three calls describe the same metadata
            // request.
            BaseImplResultSet iresultset = implDatabaseMetaData.getImplResultSet(
                    15, null, sdescriptor, columns);

            String sql = null;
            // SQL is requested only when no implementation result set exists, so at most one of
            // the two sources drives the query.
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        15, null, sdescriptor);

            // A new statement is created for every call. The returned result set is produced by
            // that statement.
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            // If the implementation offers neither a result set nor SQL, an empty client-side
            // result set is substituted. This way the caller gets a result set with the declared
            // columns instead of a failure.
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    15, null, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    public ResultSet getCatalogs() throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            // Catalog rows are ordered by their single TABLE_CAT column.
            int[] sortColumnOrdinals = {1};
            BaseResultSetSortDescriptor sdescriptor = new
                    BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset = implDatabaseMetaData.getImplResultSet(
                    8, null, sdescriptor, columns);
            String sql = null;
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        8, null, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    8, null, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    public ResultSet getTableTypes() throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
            setCommonResultSetMetaData(column);
            column.label = "TABLE_TYPE";
            column.name = "TABLE_TYPE";
            column.displaySize = 32;
            setCommonResultSetMetaData(column);
            columns.add(column);

            BaseStatement lStatement = (BaseStatement) connection.createStatement();

            BaseTableTypes iresultset;
            String sql = null;

            // Unlike the other methods, there is no empty fallback here. If both the table types
            // and the SQL come back null, both are passed on unchanged.
            iresultset =
                    implDatabaseMetaData.getTableTypes();

            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        4, null, null);

            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    4, null, null, iresultset);

            return lResultSet;

        }
    }

    public ResultSet getColumns(String catalog,
                                String schemaPattern,
                                String tableNamePattern,
                                String columnNamePattern
    ) throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            int[] filterColumnOrdinals = {1, 2, 3, 4};
            Object[] filterColumnValues = new Object[]{catalog, schemaPattern, tableNamePattern, columnNamePattern};
            // Catalog is matched exactly, while schema, table and column name are treated as
            // search patterns. Each flag lines up by index with the ordinal and the value at the
            // same position.
            boolean[] patternFlags = {false, true, true, true};
            // The implementation decides whether double quotes are stripped from the filter values
            // before matching.
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            // Sort ordinals are 1-based positions in the column list built below. ORDINAL_POSITION
            // is the seventeenth column added, so inserting or reordering any earlier column
            // changes which column 17 sorts on.
            int[] sortColumnOrdinals = {1, 2, 3, 17}; // Order by TABLE_CAT, TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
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
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
            setCommonResultSetMetaData(column);
            // Signed is set after the common metadata, so it is not overwritten by the common
            // settings.
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "COLUMN_SIZE";
            column.name = "COLUMN_SIZE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "BUFFER_LENGTH";
            column.name = "BUFFER_LENGTH";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "NUM_PREC_RADIX";
            column.name = "NUM_PREC_RADIX";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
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
            column.label = "COLUMN_DEF";
            column.name = "COLUMN_DEF";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "SQL_DATA_TYPE";
            column.name = "SQL_DATA_TYPE";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "SQL_DATETIME_SUB";
            column.name = "SQL_DATETIME_SUB";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "CHAR_OCTET_LENGTH";
            column.name = "CHAR_OCTET_LENGTH";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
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
            column.label = "SCOPE_CATLOG";
            column.name = "SCOPE_CATLOG";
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
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_AUTOINCREMENT";
            column.name = "IS_AUTOINCREMENT";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset = implDatabaseMetaData.getImplResultSet(
                    2, fdescriptor, sdescriptor, columns);
            String sql = null;
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        2, fdescriptor, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            // Only getColumns hands the implementation metadata object to the statement before
            // executing.
            lStatement.setImplDatabaseMetaData(implDatabaseMetaData);
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    2, fdescriptor, sdescriptor, iresultset);
            return lResultSet;
        }
    }

    public ResultSet getColumnPrivileges(String catalog,
                                         String schema,
                                         String table,
                                         String columnNamePattern
    ) throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            // Error 6002 is raised only when all four arguments are null. Any single non-null
            // argument lets the call through.
            if (catalog == null && table == null && schema == null && columnNamePattern == null) {
                String[] arg = new String[1];
                arg[0] = "getColumnPrivileges";
                throw exceptions.getException(6002, arg);
            }
            int[] filterColumnOrdinals = {1, 2, 3, 4};
            Object[] filterColumnValues = new Object[]{catalog, schema, table, columnNamePattern};
            // Catalog, schema and table are matched exactly. Only the column name is treated as a
            // search pattern.
            boolean[] patternFlags = {false, false, false, true};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            // Position 4 is COLUMN_NAME and position 7 is PRIVILEGE in the list below. Both
            // ordinals depend on the order in which the columns are added.
            int[] sortColumnOrdinals = {4, 7}; // Order by COLUMN_NAME and then PRIVILEGE
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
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
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTOR";
            column.name = "GRANTOR";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTEE";
            column.name = "GRANTEE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "PRIVILEGE";
            column.name = "PRIVILEGE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_GRANTABLE";
            column.name = "IS_GRANTABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset;
            String sql = null;
            iresultset = implDatabaseMetaData.getImplResultSet(
                    9, fdescriptor, sdescriptor, columns);
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        9, fdescriptor, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    9, fdescriptor, sdescriptor, iresultset);
            return lResultSet;
        }
    }

    public ResultSet getTablePrivileges(String catalog,
                                        String schemaPattern,
                                        String tableNamePattern
    ) throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            int[] filterColumnOrdinals = {1, 2, 3};
            Object[] filterColumnValues = new Object[]{catalog, schemaPattern, tableNamePattern};
            boolean[] patternFlags = {false, true, true};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            // Position 6 is PRIVILEGE here, because this result set has no COLUMN_NAME column. The
            // sort is therefore one position earlier than in getColumnPrivileges.
            int[] sortColumnOrdinals = {1, 2, 3, 6}; // Order by TABLE_CAT, TABLE_SCHEM, TABLE_NAME, and PRIVILEGE
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.VARCHAR);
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
            column.label = "GRANTOR";
            column.name = "GRANTOR";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "GRANTEE";
            column.name = "GRANTEE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "PRIVILEGE";
            column.name = "PRIVILEGE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "IS_GRANTABLE";
            column.name = "IS_GRANTABLE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            BaseImplResultSet iresultset;
            String sql = null;
            iresultset =
                    implDatabaseMetaData.getImplResultSet(
                            16, fdescriptor, sdescriptor, columns);

            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(
                        16, fdescriptor, sdescriptor);
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    16, fdescriptor, sdescriptor, iresultset);

            return lResultSet;
        }
    }

    public ResultSet getBestRowIdentifier(String catalog,
                                          String schema,
                                          String table,
                                          int scope,
                                          boolean nullable
    ) throws SQLException {
        synchronized (connection) {
            validateClosedState();
            ResultSet lResultSet;
            // Only the three best-row scope constants are accepted, and a table name is required.
            // Any other scope, or a null table, raises error 6002 naming this method. The empty
            // branch is the valid case.
            if ((scope == bestRowTransaction || scope == bestRowSession || scope == bestRowUnknown) && table != null) {
            } else {
                String[] arg = new String[1];
                arg[0] = "getBestRowIdentifier";
                throw exceptions.getException(6002, arg);
            }
            // Each ordinal names the result column a parameter filters: catalog goes to TABLE_CAT
            // (9), schema to TABLE_SCHEM (10), table to TABLE_NAME (11), scope to SCOPE (1) and
            // nullable to NULLABLE (12). Columns 9 to 12 exist only when the trailing columns
            // below are appended.
            int[] filterColumnOrdinals = {9, 10, 11, 1, 12}; //The column order is different than that of the function parameters.
            // Scope and nullable are boxed so they can share the Object array with the string
            // filter values.
            Object[] filterColumnValues = new Object[]{catalog, schema, table, new Integer(scope), new Boolean(nullable)};
            // None of these parameters is a pattern. All five are compared as exact values.
            boolean[] patternFlags = {false, false, false, false, false};
            BaseResultSetFilterDescriptor fdescriptor = new BaseResultSetFilterDescriptor(
                    filterColumnOrdinals, filterColumnValues, patternFlags, implDatabaseMetaData.stripDoubleQuotesFromValues());
            // Rows are ordered by SCOPE, which is column 1.
            int[] sortColumnOrdinals = {1};
            BaseResultSetSortDescriptor sdescriptor = new BaseResultSetSortDescriptor(sortColumnOrdinals);
            BaseImplResultSet iresultset;
            String sql = null;
            // The column list is passed as null here because the columns are built only after the
            // filter descriptor reports whether its restrictions are satisfied.
            iresultset = implDatabaseMetaData.getImplResultSet(7, fdescriptor, sdescriptor, null);
            if (null == iresultset)
                sql = implDatabaseMetaData.getResultSetSQL(7, fdescriptor, sdescriptor);
            BaseColumns columns = new BaseColumns();
            BaseColumn column = new BaseColumn(Types.SMALLINT);
            column.label = "SCOPE";
            column.name = "SCOPE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "COLUMN_SIZE";
            column.name = "COLUMN_SIZE";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.INTEGER);
            column.label = "BUFFER_LENGTH";
            column.name = "BUFFER_LENGTH";
            setCommonResultSetMetaData(column);
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
            setCommonResultSetMetaData(column);
            column.isSigned = true;
            columns.add(column);
            column = new BaseColumn(Types.SMALLINT);
            column.label = "PSEUDO_COLUMN";
            column.name = "PSEUDO_COLUMN";
            setCommonResultSetMetaData(column);
            columns.add(column);
            // When the implementation cannot apply every restriction itself, TABLE_CAT,
            // TABLE_SCHEM, TABLE_NAME and NULLABLE are appended as columns 9 to 12. This gives the
            // filter descriptor the values it needs to match against. When every restriction is
            // satisfied, only the eight standard columns are returned.
            if (fdescriptor.allRestrictionsSatified()) {
                // Do nothing
            } else {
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
                column = new BaseColumn(Types.BIT);
                column.label = "NULLABLE";
                column.name = "NULLABLE";
                setCommonResultSetMetaData(column);
                columns.add(column);
            }
            BaseStatement lStatement = (BaseStatement) connection.createStatement();
            if (null == iresultset && null == sql) {
                iresultset = new BaseImplResultSetClientSideEmpty();
            }
            lResultSet = lStatement.executeDatabaseMetaDataQuery(sql, columns,
                    7, fdescriptor, sdescriptor, iresultset);

            return lResultSet;
        }
    }

}
