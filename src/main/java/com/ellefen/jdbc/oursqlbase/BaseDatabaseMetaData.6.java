package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Each getter below builds a filter, a sort order and a column list for one metadata request, then
 * runs it under a request number that must be the same in all three calls that use it.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {
    protected BaseConnection connection;
    protected BaseImplDatabaseMetaData implDatabaseMetaData;
    protected BaseExceptions exceptions;

    /**
     * Fetch the VersionColumns Result Set.
     * @exception java.sql.SQLException Thrown if the connection is closed.
     */

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        // Locking on the connection keeps the closed-state check and statement creation from
        // interleaving with other work on the same connection.
        synchronized (connection) {
            this.validateClosedState();

            /* ----------- getVersionColumns filter information --------------- */
            int numVCFilterValues=3;
            int[] vcKeyColumns = new int[numVCFilterValues];
            boolean[] vcFilterPatterns = new boolean[numVCFilterValues];
            Object[] vcFilterValues = new Object[numVCFilterValues];
            // Key columns 9, 10 and 11 are 1-based positions of TABLE_CAT, TABLE_SCHEM and
            // TABLE_NAME. Those columns are appended only when the filter reports unmet
            // restrictions, so these numbers depend on the eight fixed columns staying first.
            vcKeyColumns[0] =  9; vcFilterValues[0] = catalog;	vcFilterPatterns[0] = false;
            vcKeyColumns[1] = 10; vcFilterValues[1] = schema;	vcFilterPatterns[1] = false;
            vcKeyColumns[2] = 11; vcFilterValues[2] = table;	vcFilterPatterns[2] = false;

            // No argument is a pattern here. A null value is passed through to the filter as is,
            // and this method never rejects it.
            BaseResultSetFilterDescriptor vcFilterDescriptor = new BaseResultSetFilterDescriptor(vcKeyColumns,
                    vcFilterValues,
                    vcFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());

            // vc means get versionColumns.
            int[] vcSortArray = new int[0];

            // An empty sort array asks for no ordering, so rows keep the order the source returns.
            BaseResultSetSortDescriptor vcSortDescriptor = new BaseResultSetSortDescriptor(vcSortArray);
            // Request 18 must match the number passed to getResultSetSQL and
            // executeDatabaseMetaDataQuery below. Unlike the other getters, this one passes null
            // for the column list, because the columns are only built further down.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(18,
                            vcFilterDescriptor,
                            vcSortDescriptor,
                            null);

            // SQL is built only when no implementation result set was returned, so at most one of
            // the two sources is ever used.
            String versioncolumnsSQL = implResultSet != null ? null : 
                implDatabaseMetaData.getResultSetSQL(18, vcFilterDescriptor,vcSortDescriptor);

            BaseColumns versioncolumnsColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.SMALLINT);
            column.label = "SCOPE";
            column.name = "SCOPE";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DATA_TYPE";
            column.name = "DATA_TYPE";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TYPE_NAME";
            column.name = "TYPE_NAME";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.INTEGER);
            column.label = "COLUMN_SIZE";
            column.name = "COLUMN_SIZE";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.INTEGER);
            column.label = "BUFFER_LENGTH";
            column.name = "BUFFER_LENGTH";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DECIMAL_DIGITS";
            column.name = "DECIMAL_DIGITS";
            setCommonResultSetMetaData(column);
            // DECIMAL_DIGITS is the only column here marked signed after the common metadata is
            // set. The flag is set after setCommonResultSetMetaData so that call cannot overwrite
            // it.
            column.isSigned = true;
            versioncolumnsColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "PSEUDO_COLUMN";
            column.name = "PSEUDO_COLUMN";
            setCommonResultSetMetaData(column);
            versioncolumnsColumns.add(column);

            // The table columns are added when not every restriction was satisfied.
            if (!vcFilterDescriptor.allRestrictionsSatified())
            {
                // These three columns hold key columns 9 to 11 of the filter. They exist only when
                // the filter could not satisfy every restriction by itself, which suggests the
                // rows are then filtered on them afterwards.
                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_CAT";
                column.name = "TABLE_CAT";
                setCommonResultSetMetaData(column);
                versioncolumnsColumns.add(column);

                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_SCHEM";
                column.name = "TABLE_SCHEM";
                setCommonResultSetMetaData(column);
                versioncolumnsColumns.add(column);

                column = new BaseColumn(Types.VARCHAR);
                column.label = "TABLE_NAME";
                column.name = "TABLE_NAME";
                setCommonResultSetMetaData(column);
                versioncolumnsColumns.add(column);
            }

            BaseStatement statement = (BaseStatement) connection.createStatement();
            // If neither an implementation result set nor SQL is available, an empty client-side
            // result set is used instead. The caller then gets zero rows rather than an error.
            if (implResultSet == null && versioncolumnsSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(versioncolumnsSQL,
                    versioncolumnsColumns,
                    18,
                    vcFilterDescriptor,
                    vcSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the primarykeys Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or catalog, schema and table are all null.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {

        synchronized (connection) {
            this.validateClosedState();
            // The request is rejected only when catalog, schema and table are all null. Any single
            // non-null value lets the call through.
            if (catalog == null && table == null && schema == null) {
                String[] arg = new String[1];
                arg[0] = "getPrimaryKeys";
                // Error 6002 is given the method name as its single argument, and the other
                // getters follow the same pattern.
                throw exceptions.getException(6002,arg);
            }

            /* ----------- getPrimaryKeys filter information ----------------- */
            int numPKFilterValues=3;
            int[] keysKeyColumns = new int[numPKFilterValues];
            boolean[] keysFilterPatterns = new boolean[numPKFilterValues];
            Object[] keysFilterValues = new Object[numPKFilterValues];
            // Key columns 1, 2 and 3 are the 1-based positions of TABLE_CAT, TABLE_SCHEM and
            // TABLE_NAME in the column list below. Reordering those columns would make the filter
            // match the wrong fields.
            keysKeyColumns[0] = 1; keysFilterValues[0] = catalog;      keysFilterPatterns[0] = false;
            keysKeyColumns[1] = 2; keysFilterValues[1] = schema;       keysFilterPatterns[1] = false;
            keysKeyColumns[2] = 3; keysFilterValues[2] = table;        keysFilterPatterns[2] = false;

            BaseResultSetFilterDescriptor keysFilterDescriptor = new BaseResultSetFilterDescriptor(keysKeyColumns,
                    keysFilterValues,
                    keysFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());

            // keys means get Primary Keys.
            int[] keysSortArray = new int[1];
            // Sort column 4 is COLUMN_NAME, the fourth column added below.
            keysSortArray[0] = 4;

            BaseResultSetSortDescriptor keysSortDescriptor = new BaseResultSetSortDescriptor(keysSortArray);

            BaseColumns primarykeysColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_CAT";
            column.name = "TABLE_CAT";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_SCHEM";
            column.name = "TABLE_SCHEM";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "TABLE_NAME";
            column.name = "TABLE_NAME";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "COLUMN_NAME";
            column.name = "COLUMN_NAME";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            primarykeysColumns.add(column);

            // Request 14 is used consistently in all three calls. Here the column list is already
            // built and is passed to the implementation.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(14,
                            keysFilterDescriptor,
                            keysSortDescriptor,
                            primarykeysColumns);

            // SQL is built only as a fallback when no implementation result set exists.
            String primarykeysSQL = implResultSet != null ? null : implDatabaseMetaData.getResultSetSQL(14,
                            keysFilterDescriptor,
                            keysSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            // Both sources being null yields an empty result set, not an exception.
            if (implResultSet == null && primarykeysSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(primarykeysSQL,
                    primarykeysColumns,
                    14,
                    keysFilterDescriptor,
                    keysSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the ImportedKeys Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or table argument is null
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {

        synchronized (connection) {
            this.validateClosedState();
            // Only table is required. A null catalog or schema is passed into the filter
            // unchanged.
            if (table == null) {
                String[] arg = new String[1];
                arg[0] = "getImportedKeys";
                throw exceptions.getException(6002,arg);

            }
            /* ----------- getImportedKeys filter information ----------------- */
            int numIKFilterValues=3;
            int[] ikKeyColumns = new int[numIKFilterValues];
            boolean[] ikFilterPatterns = new boolean[numIKFilterValues];
            Object[] ikFilterValues = new Object[numIKFilterValues];

            // Key columns 5, 6 and 7 are FKTABLE_CAT, FKTABLE_SCHEM and FKTABLE_NAME by position
            // below. The given table is matched as the foreign-key side.
            ikKeyColumns[0] = 5; ikFilterPatterns[0] = false; ikFilterValues[0] = catalog;
            ikKeyColumns[1] = 6; ikFilterPatterns[1] = false; ikFilterValues[1] = schema;
            ikKeyColumns[2] = 7; ikFilterPatterns[2] = false; ikFilterValues[2] = table;

            BaseResultSetFilterDescriptor ikFilterDescriptor = new BaseResultSetFilterDescriptor(ikKeyColumns,
                    ikFilterValues,
                    ikFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());
            // ik = importedkeys
            int[] ikSortArray = new int[4];

            // Rows are ordered by the primary-key table and then by KEY_SEQ. These numbers are
            // 1-based positions in importedkeysColumns, so that list's order must not change.
            ikSortArray[0] = 1;  // PKTABLE_CAT
            ikSortArray[1] = 2;  // PKTABLE_SCHEM
            ikSortArray[2] = 3;  // PKTABLE_NAME
            ikSortArray[3] = 9;  // KEY_SEQ
            BaseResultSetSortDescriptor ikSortDescriptor = new BaseResultSetSortDescriptor(ikSortArray);

            BaseColumns importedkeysColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_CAT";
            column.name = "PKTABLE_CAT";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_SCHEM";
            column.name = "PKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_NAME";
            column.name = "PKTABLE_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKCOLUMN_NAME";
            column.name = "PKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_CAT";
            column.name = "FKTABLE_CAT";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_SCHEM";
            column.name = "FKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_NAME";
            column.name = "FKTABLE_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKCOLUMN_NAME";
            column.name = "FKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "UPDATE_RULE";
            column.name = "UPDATE_RULE";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DELETE_RULE";
            column.name = "DELETE_RULE";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FK_NAME";
            column.name = "FK_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DEFERRABILITY";
            column.name = "DEFERRABILITY";
            setCommonResultSetMetaData(column);
            importedkeysColumns.add(column);

            // Request 12 must stay the same across getImplResultSet, getResultSetSQL and
            // executeDatabaseMetaDataQuery.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(12,
                            ikFilterDescriptor,
                            ikSortDescriptor,
                            importedkeysColumns);
            
            // SQL is built only when there is no implementation result set.
            String importedkeysSQL = implResultSet != null ? null : 
                implDatabaseMetaData.getResultSetSQL(12, ikFilterDescriptor,
                    ikSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            // With no source at all, an empty client-side result set is returned.
            if (implResultSet == null && importedkeysSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(importedkeysSQL,
                    importedkeysColumns,
                    12,
                    ikFilterDescriptor,
                    ikSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the ExportedKeys Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or catalog, schema, and table are all null
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {

        synchronized (connection) {
            this.validateClosedState();
            // Unlike getImportedKeys, this check rejects only the case where all three arguments
            // are null. A null table alone is allowed.
            if (catalog == null && table == null && schema == null) {
                String[] arg = new String[1];
                arg[0] = "getExportedKeys";
                throw exceptions.getException(6002,arg);
            }
            /* ----------- getExportedKeys filter information ----------------- */
            int numEKFilterValues=3;
            int[] ekKeyColumns = new int[numEKFilterValues];
            boolean[] ekFilterPatterns = new boolean[numEKFilterValues];
            Object[] ekFilterValues = new Object[numEKFilterValues];

            // Key columns 1, 2 and 3 are PKTABLE_CAT, PKTABLE_SCHEM and PKTABLE_NAME, so the given
            // table is matched as the primary-key side.
            ekKeyColumns[0] = 1; ekFilterValues[0] = catalog;      ekFilterPatterns[0] = false;
            ekKeyColumns[1] = 2; ekFilterValues[1] = schema;       ekFilterPatterns[1] = false;
            ekKeyColumns[2] = 3; ekFilterValues[2] = table;        ekFilterPatterns[2] = false;

            BaseResultSetFilterDescriptor ekFilterDescriptor = new BaseResultSetFilterDescriptor(ekKeyColumns,
                    ekFilterValues,
                    ekFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());
            // ek = exportedkeys
            int[] ekSortArray = new int[4];

            // Rows are ordered by the foreign-key table and then by KEY_SEQ. These are 1-based
            // positions in exportedkeysColumns.
            ekSortArray[0] = 5;  // FKTABLE_CAT
            ekSortArray[1] = 6;  // FKTABLE_SCHEM
            ekSortArray[2] = 7;  // FKTABLE_NAME
            ekSortArray[3] = 9;  // KEY_SEQ
            BaseResultSetSortDescriptor ekSortDescriptor = new BaseResultSetSortDescriptor(ekSortArray);

            BaseColumns exportedkeysColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_CAT";
            column.name = "PKTABLE_CAT";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_SCHEM";
            column.name = "PKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_NAME";
            column.name = "PKTABLE_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKCOLUMN_NAME";
            column.name = "PKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_CAT";
            column.name = "FKTABLE_CAT";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_SCHEM";
            column.name = "FKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_NAME";
            column.name = "FKTABLE_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKCOLUMN_NAME";
            column.name = "FKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "UPDATE_RULE";
            column.name = "UPDATE_RULE";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DELETE_RULE";
            column.name = "DELETE_RULE";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FK_NAME";
            column.name = "FK_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DEFERRABILITY";
            column.name = "DEFERRABILITY";
            setCommonResultSetMetaData(column);
            exportedkeysColumns.add(column);

            // Request 11 must be used in all three calls.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(11,
                            ekFilterDescriptor,
                            ekSortDescriptor,
                            exportedkeysColumns);
            
            // SQL is built only when no implementation result set was returned.
            String exportedkeysSQL = implResultSet != null ? null : 
                implDatabaseMetaData.getResultSetSQL(11, ekFilterDescriptor, ekSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            // With no source at all, the result is an empty client-side result set.
            if (implResultSet == null && exportedkeysSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(exportedkeysSQL,
                    exportedkeysColumns,
                    11,
                    ekFilterDescriptor,
                    ekSortDescriptor,
                    implResultSet);
        }
    }

    /**
     * Fetch the CrossReference Result Set.
    * @exception java.sql.SQLException Thrown if the connection is closed or primaryTable or foreignTable is null
     */
    /*
     * This method is used to retrieve the relationship between primary key
     * columns and foreign key columns.
     *
     * @param primaryCatalog A catalog name for the table containing the primary
     * key columns.
     *
     * @param primarySchema A schema name for the table that resides in the
     * primaryCatalog.
     *
     * @param primaryTable A table name that has primary key columns.
     *
     * @param foreignCatalog A catalog name for the table that has the foreign
     * key columns.
     *
     * @param foreignSchema A schema name for the table that is in the
     * foreignCatalog.
     *
     * @param foreignTable A table name that has foreign key columns.
     *
     * @return The result set of the relationship between the primary and
     * foreign keys.
     *
     * @exception If the connection is closed.
     *
     * @exception If primaryTable or foreignTable is null.
     *
     * @see java.sql.DatabaseMetaData#getCrossReference
     */
    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {

        synchronized (connection) {
            this.validateClosedState();
            // Both table names are required, but the catalogs and schemas may be null.
            if (primaryTable == null || foreignTable == null) {
                String[] arg = new String[1];
                arg[0] = "getCrossReference";
                throw exceptions.getException(6002,arg);
            }

            /* ----------- getCrossReference filter information ----------------- */
            int numCRFilterValues=6;
            int[] crossrefKeyColumns = new int[numCRFilterValues];
            boolean[] crossrefFilterPatterns = new boolean[numCRFilterValues];
            Object[] crossrefFilterValues = new Object[numCRFilterValues];

            // Six filters are applied: 1 to 3 match the primary-key table and 5 to 7 match the
            // foreign-key table. Position 4, PKCOLUMN_NAME, is skipped, so these numbers follow
            // the column order below.
            crossrefKeyColumns[0] = 1; crossrefFilterPatterns[0] = false;  crossrefFilterValues[0] = primaryCatalog;
            crossrefKeyColumns[1] = 2; crossrefFilterPatterns[1] = false;  crossrefFilterValues[1] = primarySchema;
            crossrefKeyColumns[2] = 3; crossrefFilterPatterns[2] = false;  crossrefFilterValues[2] = primaryTable;
            crossrefKeyColumns[3] = 5; crossrefFilterPatterns[3] = false;  crossrefFilterValues[3] = foreignCatalog; // FKTABLE_CAT
            crossrefKeyColumns[4] = 6; crossrefFilterPatterns[4] = false;  crossrefFilterValues[4] = foreignSchema;  // FKTABLE_SCHEM
            crossrefKeyColumns[5] = 7; crossrefFilterPatterns[5] = false;  crossrefFilterValues[5] = foreignTable;   // FKTABLE_NAME

            BaseResultSetFilterDescriptor crossrefFilterDescriptor = new BaseResultSetFilterDescriptor(crossrefKeyColumns,
                    crossrefFilterValues,
                    crossrefFilterPatterns,
                    implDatabaseMetaData.stripDoubleQuotesFromValues());
            // crossref = crossreference
            int[] crossrefSortArray = new int[4];

            // Ordering matches getExportedKeys: foreign-key table, then KEY_SEQ.
            crossrefSortArray[0] = 5;  // FKTABLE_CAT
            crossrefSortArray[1] = 6;  // FKTABLE_SCHEM
            crossrefSortArray[2] = 7;  // FKTABLE_NAME
            crossrefSortArray[3] = 9;  // KEY_SEQ
            BaseResultSetSortDescriptor crossrefSortDescriptor = new BaseResultSetSortDescriptor(crossrefSortArray);

            BaseColumns crossreferenceColumns = new BaseColumns();
            BaseColumn column;

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_CAT";
            column.name = "PKTABLE_CAT";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_SCHEM";
            column.name = "PKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKTABLE_NAME";
            column.name = "PKTABLE_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PKCOLUMN_NAME";
            column.name = "PKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_CAT";
            column.name = "FKTABLE_CAT";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_SCHEM";
            column.name = "FKTABLE_SCHEM";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKTABLE_NAME";
            column.name = "FKTABLE_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FKCOLUMN_NAME";
            column.name = "FKCOLUMN_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "KEY_SEQ";
            column.name = "KEY_SEQ";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "UPDATE_RULE";
            column.name = "UPDATE_RULE";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DELETE_RULE";
            column.name = "DELETE_RULE";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "FK_NAME";
            column.name = "FK_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.VARCHAR);
            column.label = "PK_NAME";
            column.name = "PK_NAME";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            column = new BaseColumn(Types.SMALLINT);
            column.label = "DEFERRABILITY";
            column.name = "DEFERRABILITY";
            setCommonResultSetMetaData(column);
            crossreferenceColumns.add(column);

            // Request 10 must match the number passed to getResultSetSQL and
            // executeDatabaseMetaDataQuery.
            BaseImplResultSet implResultSet =
                    implDatabaseMetaData.getImplResultSet(10,
                            crossrefFilterDescriptor,
                            crossrefSortDescriptor,
                            crossreferenceColumns);
            
            // SQL is built only as a fallback when no implementation result set exists.
            String crossreferenceSQL = implResultSet != null ? null : implDatabaseMetaData.getResultSetSQL( 10,
                    crossrefFilterDescriptor,
                    crossrefSortDescriptor);

            BaseStatement statement = (BaseStatement) connection.createStatement();
            // If neither source is available, an empty client-side result set is returned instead
            // of failing.
            if (implResultSet == null && crossreferenceSQL == null )
                implResultSet = new BaseImplResultSetClientSideEmpty();

            return statement.executeDatabaseMetaDataQuery(crossreferenceSQL,
                    crossreferenceColumns,
                    10,
                    crossrefFilterDescriptor,
                    crossrefSortDescriptor,
                    implResultSet);
        }
    }

}
