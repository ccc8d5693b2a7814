/*
 * Supplies the driver's database metadata by filling inherited fields that the base class reports.
 * The constructor sets every value that does not depend on the server. setup must run next: it
 * keeps the implementation connection and derives the product version, identifier-case rules and
 * size limits from that connection's server version and server variables. After that,
 * getResultSetSQL chooses a SHOW command for each catalog result set, and getTableTypes and
 * getTypeInfo build their lists from the connection's version flag and a static type table. The
 * connection field set by setup is read by getResultSetSQL, fromTable and getTableTypes, so they
 * depend on setup having run.
 */
package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseImplDatabaseMetaData;
import com.ellefen.jdbc.oursqlbase.BaseResultSetFilterDescriptor;
import com.ellefen.jdbc.oursqlbase.BaseResultSetSortDescriptor;
import com.ellefen.jdbc.oursqlbase.BaseTableTypes;
import com.ellefen.jdbc.oursqlbase.BaseTypeInfo;
import com.ellefen.jdbc.oursqlbase.BaseTypeInfos;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * OurSQLImplDatabaseMetaData is the implementation of BaseImplDatabaseMetaData for the
 * OurSQL type4 JDBC driver. The catalog result sets are read from the server's SHOW commands and
 * finished by OurSQLImplResultSetDatabaseMetaData; the base filters and sorts them.
 */
public final class OurSQLImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Assigned only in setup, from the base's getImplConnection; until then it is null, and the
     * methods that read version5orLater or databaseName through it would throw
     * NullPointerException.
     */
    private OurSQLImplConnection ourSQLImplConnection;

    /**
     * Only server-independent values are set here; the product name and version, identifier case,
     * index, user-name, connection and statement limits, and the integrity-enhancement flag are
     * left for setup, which needs the live connection.
     */
    public OurSQLImplDatabaseMetaData() throws SQLException
    {
        identifierQuoteString = "`";
        catalogTerm = "database";
        catalogSeparator = ".";
        isCatalogAtStart = Boolean.TRUE;
        // Empty because no schema level is offered, matching the FALSE supportsSchemasIn* flags
        // and the zero maxSchemaNameLength below.
        schemaTerm = "";
        procedureTerm = "procedure";
        // A backslash in a LIKE pattern passed to the metadata methods makes the next wildcard
        // literal, so "a\_b" matches only the name a_b and not a1b.
        searchStringEscape = "\\";
        extraNameCharacters = "";
        supportsTransactions = Boolean.TRUE;
        supportsTransactionIsolationLevelReadUncommited = Boolean.TRUE;
        supportsTransactionIsolationLevelReadCommited = Boolean.TRUE;
        supportsTransactionIsolationLevelRepeatableRead = Boolean.TRUE;
        supportsTransactionIsolationLevelSerializable = Boolean.TRUE;
        supportsTransactionIsolationLevelNone = Boolean.FALSE;
        defaultTransactionIsolation = Integer.valueOf(Connection.TRANSACTION_REPEATABLE_READ);
        supportsSavepoints = Boolean.TRUE;
        supportsBatchUpdates = Boolean.TRUE;
        supportsGetGeneratedKeys = Boolean.TRUE;
        supportsMultipleResultSets = Boolean.TRUE;
        supportsStoredProcedures = Boolean.TRUE;
        supportsNamedParameters = Boolean.FALSE;
        supportsOuterJoins = Boolean.TRUE;
        supportsLimitedOuterJoins = Boolean.TRUE;
        supportsFullOuterJoins = Boolean.FALSE;
        supportsUnion = Boolean.TRUE;
        supportsUnionAll = Boolean.TRUE;
        supportsCatalogsInDataManipulation = Boolean.TRUE;
        supportsCatalogsInTableDefinitions = Boolean.TRUE;
        supportsCatalogsInProcedureCalls = Boolean.TRUE;
        supportsSchemasInDataManipulation = Boolean.FALSE;
        supportsSchemasInTableDefinitions = Boolean.FALSE;
        supportsSchemasInProcedureCalls = Boolean.FALSE;
        supportsResultSetTypeScrollInsensitive = Boolean.TRUE;
        // The statements have no sensitive scrolling of their own, so the base gives an
        // insensitive result set instead.
        supportsResultSetTypeScrollSensitive = Boolean.FALSE;
        // Data definition commits the open transaction, so mixing DDL and DML in one transaction
        // is reported unsupported and DML-only transactions supported.
        dataDefinitionCausesTransactionCommit = Boolean.TRUE;
        dataDefinitionIgnoredInTransactions = Boolean.FALSE;
        supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
        supportsDataManipulationTransactionsOnly = Boolean.TRUE;
        supportsMultipleTransactions = Boolean.TRUE;
        nullPlusNonNullIsNull = Boolean.TRUE;
        allProceduresAreCallable = Boolean.FALSE;
        allTablesAreSelectable = Boolean.FALSE;
        // NULL sorts as the lowest value: first in ascending, last in descending order.
        nullsAreSortedHigh = Boolean.FALSE;
        nullsAreSortedLow = Boolean.TRUE;
        nullsAreSortedAtStart = Boolean.FALSE;
        nullsAreSortedAtEnd = Boolean.FALSE;
        usesLocalFiles = Boolean.FALSE;
        usesLocalFilePerTable = Boolean.FALSE;
        // The lower- and mixed-case storage flags are not set here; setup derives them from
        // lower_case_table_names, so the upper-case ones are the only case flags fixed in advance.
        storesUpperCaseIdentifiers = Boolean.FALSE;
        storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
        supportsAlterTableWithAddColumn = Boolean.TRUE;
        supportsAlterTableWithDropColumn = Boolean.TRUE;
        supportsColumnAliasing = Boolean.TRUE;
        supportsConvert = Boolean.TRUE;
        supportsTableCorrelationNames = Boolean.TRUE;
        supportsDifferentTableCorrelationNames = Boolean.FALSE;
        supportsExpressionsInOrderBy = Boolean.TRUE;
        supportsOrderByUnrelated = Boolean.TRUE;
        supportsGroupBy = Boolean.TRUE;
        supportsGroupByUnrelated = Boolean.TRUE;
        supportsGroupByBeyondSelect = Boolean.TRUE;
        supportsLikeEscapeClause = Boolean.TRUE;
        supportsNonNullableColumns = Boolean.TRUE;
        supportsMinimumSQLGrammar = Boolean.TRUE;
        supportsCoreSQLGrammar = Boolean.TRUE;
        supportsExtendedSQLGrammar = Boolean.FALSE;
        supportsANSI92EntryLevelSQL = Boolean.TRUE;
        supportsANSI92IntermediateSQL = Boolean.FALSE;
        supportsANSI92FullSQL = Boolean.FALSE;
        supportsSchemasInIndexDefinitions = Boolean.FALSE;
        supportsSchemasInPrivilegeDefinitions = Boolean.FALSE;
        supportsCatalogsInIndexDefinitions = Boolean.TRUE;
        supportsCatalogsInPrivilegeDefinitions = Boolean.TRUE;
        supportsPositionedDelete = Boolean.FALSE;
        supportsPositionedUpdate = Boolean.FALSE;
        supportsSelectForUpdate = Boolean.TRUE;
        supportsSubqueriesInComparisons = Boolean.TRUE;
        supportsSubqueriesInExists = Boolean.TRUE;
        supportsSubqueriesInIns = Boolean.TRUE;
        supportsSubqueriesInQuantifieds = Boolean.TRUE;
        supportsCorrelatedSubqueries = Boolean.TRUE;
        // Result sets are read whole from the server and stay open across commit and rollback.
        resultSetHoldability = Integer.valueOf(ResultSet.HOLD_CURSORS_OVER_COMMIT);
        supportsOpenCursorsAcrossRollback = Boolean.TRUE;
        supportsOpenStatementsAcrossCommit = Boolean.TRUE;
        supportsOpenStatementsAcrossRollback = Boolean.TRUE;
        othersUpdatesAreVisibleForwardOnly = Boolean.FALSE;
        othersDeletesAreVisibleForwardOnly = Boolean.FALSE;
        othersInsertsAreVisibleForwardOnly = Boolean.FALSE;
        othersUpdatesAreVisibleScrollInsensitive = Boolean.FALSE;
        othersDeletesAreVisibleScrollInsensitive = Boolean.FALSE;
        othersInsertsAreVisibleScrollInsensitive = Boolean.FALSE;
        // The functions of BaseFunctionEscape that the server runs.
        numericFunctions = "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
        stringFunctions = "ASCII,BIT_LENGTH,CHAR,CHAR_LENGTH,CHARACTER_LENGTH,CONCAT,INSERT,LCASE,LEFT,LENGTH,LOCATE,LTRIM,OCTET_LENGTH,POSITION,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING,UCASE";
        systemFunctions = "DATABASE,IFNULL,USER";
        timeDateFunctions = "CURDATE,CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,EXTRACT,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR";
        // The server's reserved words that SQL:2003 does not have.
        SQLKeywords = "ACCESSIBLE,ANALYZE,AUTO_INCREMENT,BEFORE,BIGINT,BLOB,CHANGE,DATABASES,DAY_HOUR,DAY_MICROSECOND,DAY_MINUTE,DAY_SECOND,DELAYED,DISTINCTROW,DIV,DUAL,ENCLOSED,ESCAPED,EXPLAIN,FLOAT4,FLOAT8,FORCE,FULLTEXT,HIGH_PRIORITY,HOUR_MICROSECOND,HOUR_MINUTE,HOUR_SECOND,IGNORE,INDEX,INFILE,INT1,INT2,INT3,INT4,INT8,KEYS,KILL,LIMIT,LINEAR,LINES,LOAD,LOCK,LONG,LONGBLOB,LONGTEXT,LOW_PRIORITY,MEDIUMBLOB,MEDIUMINT,MEDIUMTEXT,MIDDLEINT,MINUTE_MICROSECOND,MINUTE_SECOND,NO_WRITE_TO_BINLOG,OPTIMIZE,OPTIONALLY,OUTFILE,PURGE,READ_WRITE,REGEXP,RENAME,REPLACE,REQUIRE,RLIKE,SCHEMAS,SECOND_MICROSECOND,SEPARATOR,SHOW,SPATIAL,SQL_BIG_RESULT,SQL_CALC_FOUND_ROWS,SQL_SMALL_RESULT,SSL,STARTING,STRAIGHT_JOIN,TERMINATED,TINYBLOB,TINYINT,TINYTEXT,UNLOCK,UNSIGNED,USAGE,USE,UTC_DATE,UTC_TIME,UTC_TIMESTAMP,VARBINARY,VARCHARACTER,XOR,YEAR_MONTH,ZEROFILL";
        // The server's limits; 0 where it sets none.
        maxCatalogNameLength = Integer.valueOf(64);
        maxSchemaNameLength = Integer.valueOf(0);
        maxTableNameLength = Integer.valueOf(64);
        maxColumnNameLength = Integer.valueOf(64);
        maxProcedureNameLength = Integer.valueOf(64);
        maxCursorNameLength = Integer.valueOf(64);
        maxColumnsInGroupBy = Integer.valueOf(0);
        maxColumnsInOrderBy = Integer.valueOf(0);
        maxColumnsInSelect = Integer.valueOf(0);
        maxColumnsInTable = Integer.valueOf(4096);
        maxIndexLength = Integer.valueOf(3072);
        maxRowSize = Integer.valueOf(65535);
        // BLOB and TEXT columns do not count toward the 65535-byte maxRowSize above.
        doesMaxRowSizeIncludeBlobs = Boolean.FALSE;
        maxStatements = Integer.valueOf(0);
        maxTablesInSelect = Integer.valueOf(61);
    }

    /**
     * super.setup must come first because getImplConnection reads what it stores; the cast
     * requires the implementation connection to be an OurSQLImplConnection and throws
     * ClassCastException otherwise.
     */
    public void setup(BaseConnection connection) throws SQLException
    {
        super.setup(connection);
        ourSQLImplConnection = (OurSQLImplConnection) getImplConnection();
        String version = ourSQLImplConnection.serverVersion;
        // The server speaks the MySQL protocol, under which name DDBulkLoadFactory accepts it.
        databaseProductName = "MySQL";
        // A MariaDB server may put "5.5.5-" before its own version.
        if (version.startsWith("5.5.5-") && version.indexOf("MariaDB") != -1)
            version = version.substring(6);
        // For example, "5.5.5-10.3.7-MariaDB" loses its first six characters and is reported as
        // "10.3.7-MariaDB"; a version without both the prefix and "MariaDB" is kept unchanged.
        databaseProductVersion = version;
        // Splitting on dots and hyphens turns "10.3.7-MariaDB" into 10, 3, 7 and MariaDB, so only
        // the first two parts are parsed as major and minor versions.
        String[] parts = version.split("[.-]");
        // A version with no minor part (index out of bounds) or a non-numeric part
        // (NumberFormatException) is ignored; the major version may already be set while the minor
        // keeps its previous value.
        try
        {
            databaseMajorVersion = Integer.valueOf(parts[0]);
            databaseMinorVersion = Integer.valueOf(parts[1]);
        }
        catch (Exception e)
        {
        }
        // Checked after the prefix is stripped; "MariaDB" anywhere in the version selects the
        // larger index and user-name limits and enables the integrity-enhancement flag.
        boolean mariaDB = version.indexOf("MariaDB") != -1;
        supportsIntegrityEnhancementFacility = Boolean.valueOf(mariaDB);
        // A MariaDB server reports 32 columns per index and 128-character user names; any other
        // reports 16 and 32.
        maxColumnsInIndex = Integer.valueOf(mariaDB ? 32 : 16);
        maxUserNameLength = Integer.valueOf(mariaDB ? 128 : 32);
        // Copied from the connection's serverVarMaxConnections rather than fixed, so it reflects
        // that server's setting.
        maxConnections = Integer.valueOf(ourSQLImplConnection.serverVarMaxConnections);
        // A statement and the literals in it travel in one packet of at most max_allowed_packet.
        maxStatementLength = Integer.valueOf(ourSQLImplConnection.serverVarMaxAllowedPacket);
        // Both literal limits share the packet size, since a literal can be no longer than the
        // statement that carries it.
        maxCharLiteralLength = maxStatementLength;
        maxBinaryLiteralLength = maxStatementLength;
        // Taken from the connection's serverVarReadOnly, so it reports the server's setting.
        isReadOnly = Boolean.valueOf(ourSQLImplConnection.serverVarReadOnly);
        // lower_case_table_names: 0 keeps names as given and compares them by case, 1 stores
        // them in lower case, 2 keeps them as given and compares them in lower case; quoted
        // names are treated the same.
        int lowerCaseTableNames = ourSQLImplConnection.serverVarLowerCaseTableNames;
        // Worked cases: 0 gives mixed-case support true, stores-lower false, stores-mixed true; 1
        // gives false, true, false; 2 gives false, false, true. Any value other than 0 or 1
        // behaves like 2, and exactly one of stores-lower and stores-mixed is always true.
        supportsMixedCaseIdentifiers = Boolean.valueOf(lowerCaseTableNames == 0);
        storesLowerCaseIdentifiers = Boolean.valueOf(lowerCaseTableNames == 1);
        storesMixedCaseIdentifiers = Boolean.valueOf(lowerCaseTableNames != 1);
        // The quoted-identifier flags copy the unquoted ones, so quoting never changes how case is
        // treated.
        supportsMixedCaseQuotedIdentifiers = supportsMixedCaseIdentifiers;
        storesLowerCaseQuotedIdentifiers = storesLowerCaseIdentifiers;
        storesMixedCaseQuotedIdentifiers = storesMixedCaseIdentifiers;
    }

    /** The {fn CONVERT} escape takes any value to the types that OurSQLEscapeTranslator names. */
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        // Only toType decides the answer and fromType is ignored, so supportsConvert(Types.CLOB,
        // Types.VARCHAR) is true while any conversion to Types.BOOLEAN is false.
        switch (toType)
        {
            case Types.BIGINT: case Types.BINARY: case Types.BIT: case Types.CHAR: case Types.DATE:
            case Types.DECIMAL: case Types.DOUBLE: case Types.FLOAT: case Types.INTEGER:
            case Types.LONGVARBINARY: case Types.LONGVARCHAR: case Types.REAL: case Types.SMALLINT:
            case Types.TIME: case Types.TIMESTAMP: case Types.TINYINT: case Types.VARBINARY:
            case Types.VARCHAR:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the database a catalog restriction names, or the connection's current database
     * when there is no restriction.
     */
    static String getDatabase(OurSQLImplConnection connection, String catalogRestriction)
    {
        // An empty catalog restriction counts as none and falls back to the connection's
        // databaseName, just like null.
        if (catalogRestriction != null && catalogRestriction.length() > 0)
            return catalogRestriction;
        return connection.databaseName;
    }

    private String quote(String identifier)
    {
        // Embedded backticks are doubled so the name cannot close the quote early, for example a`b
        // becomes `a``b`; a null identifier throws NullPointerException.
        return "`" + identifier.replace("`", "``") + "`";
    }

    // SHOW ... FROM `table` FROM `database` for the table named by restriction 3.
    private String fromTable(BaseResultSetFilterDescriptor filterDescriptor)
    {
        // The table restriction must be non-null, because quote dereferences it.
        String table = (String) filterDescriptor.getRestriction(3);
        // With no catalog restriction, current database shop and table orders, this gives " FROM
        // `orders` FROM `shop`"; restriction 1 is the catalog, resolved by getDatabase.
        return " FROM " + quote(table) + " FROM " + quote(getDatabase(ourSQLImplConnection, (String) filterDescriptor.getRestriction(1)));
    }

    /**
     * The SHOW command whose rows OurSQLImplResultSetDatabaseMetaData turns into the result set.
     * Names and patterns are matched by the base's client-side filter, so no value goes into the
     * command.
     */
    protected String getResultSetSQL(int databaseMetaDataResultSet,
                                     BaseResultSetFilterDescriptor filterDescriptor,
                                     BaseResultSetSortDescriptor sortDescriptor) throws SQLException
    {
        switch (databaseMetaDataResultSet)
        {
            case TABLES:
                // SHOW FULL TABLES, used only when version5orLater is set, also returns each
                // entry's table type, which matches getTableTypes offering VIEW only in that case.
                return (ourSQLImplConnection.version5orLater ? "SHOW FULL TABLES FROM " : "SHOW TABLES FROM ")
                        + quote(getDatabase(ourSQLImplConnection, (String) filterDescriptor.getRestriction(1)));
            case CATALOGS:
                return "SHOW DATABASES";
            case PROCEDURES:
                // Older servers get null, the same as the default branch, because stored routines
                // are listed only from version 5 on; FUNCTIONS follows the same rule.
                return ourSQLImplConnection.version5orLater ? "SHOW PROCEDURE STATUS" : null;
            case FUNCTIONS:
                return ourSQLImplConnection.version5orLater ? "SHOW FUNCTION STATUS" : null;
            case INDEXINFO:
                // The command names the table and database, and OurSQLImplResultSetDatabaseMetaData
                // applies the unique restriction itself, so the values stay for it to read.
                filterDescriptor.removeAllRestrictions(true);
                return "SHOW INDEX" + fromTable(filterDescriptor);
            case PRIMARYKEYS:
                // Unlike INDEXINFO, the restrictions stay in place here, so the base's client-side
                // filter still applies them to the index rows.
                return "SHOW INDEX" + fromTable(filterDescriptor);
            case BESTROWIDENTIFIER:
            case VERSIONCOLUMNS:
                // Both result sets are read from the table's column list, addressed the same way
                // as the index commands.
                return "SHOW COLUMNS" + fromTable(filterDescriptor);
            // These are built by OurSQLImplResultSetDatabaseMetaData from its own queries; the
            // command is never sent.
            case COLUMNS:
            case PROCEDURECOLUMNS:
            case CROSSREFERENCE:
            case EXPORTEDKEYS:
            case IMPORTEDKEYS:
            case FUNCTIONCOLUMNS:
                return "SHOW TABLES";
            default:
                return null;
        }
    }

    /**
     * TABLE is always offered and VIEW is added only when version5orLater is set, in step with the
     * FULL form of the TABLES command.
     */
    protected BaseTableTypes getTableTypes() throws SQLException
    {
        BaseTableTypes tableTypes = new BaseTableTypes();
        tableTypes.add("TABLE");
        if (ourSQLImplConnection.version5orLater)
            tableTypes.add("VIEW");
        return tableTypes;
    }

    // name, java.sql.Types, precision, literal quote, create params, unsigned, auto increment, case sensitive
    private static final Object[][] s_types = {
        { "BIT", Types.BIT, 1, null, null, false, false, false },
        { "TINYINT", Types.TINYINT, 3, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, false },
        { "BIGINT", Types.BIGINT, 19, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, false },
        { "LONGBLOB", Types.LONGVARBINARY, Integer.MAX_VALUE, "'", null, false, false, true },
        { "BLOB", Types.LONGVARBINARY, 65535, "'", null, false, false, true },
        { "VARBINARY", Types.VARBINARY, 65535, "'", "(M)", false, false, true },
        { "BINARY", Types.BINARY, 255, "'", "(M)", false, false, true },
        { "LONGTEXT", Types.LONGVARCHAR, Integer.MAX_VALUE, "'", null, false, false, false },
        { "TEXT", Types.LONGVARCHAR, 65535, "'", null, false, false, false },
        { "CHAR", Types.CHAR, 255, "'", "(M)", false, false, false },
        { "DECIMAL", Types.DECIMAL, 65, null, "[(M[,D])] [ZEROFILL]", false, true, false },
        { "INTEGER", Types.INTEGER, 10, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, false },
        { "SMALLINT", Types.SMALLINT, 5, null, "[(M)] [UNSIGNED] [ZEROFILL]", false, true, false },
        { "FLOAT", Types.REAL, 12, null, "[(M,D)] [ZEROFILL]", false, true, false },
        { "DOUBLE", Types.DOUBLE, 22, null, "[(M,D)] [ZEROFILL]", false, true, false },
        { "VARCHAR", Types.VARCHAR, 65535, "'", "(M)", false, false, false },
        { "DATE", Types.DATE, 10, "'", null, false, false, false },
        { "TIME", Types.TIME, 8, "'", null, false, false, false },
        { "DATETIME", Types.TIMESTAMP, 19, "'", null, false, false, false },
        { "TIMESTAMP", Types.TIMESTAMP, 19, "'", null, false, false, false },
    };

    /**
     * One BaseTypeInfo is built for each s_types row, in table order, with column positions 0 to 7
     * read as the header comment of s_types lists them.
     */
    protected BaseTypeInfos getTypeInfo(BaseResultSetSortDescriptor sortDescriptor) throws SQLException
    {
        BaseTypeInfos typeInfos = new BaseTypeInfos();
        for (int i = 0; i < s_types.length; i++)
        {
            Object[] type = s_types[i];
            BaseTypeInfo info = new BaseTypeInfo();
            info.typeName = (String) type[0];
            info.localTypeName = info.typeName;
            // The java.sql.Types constant is narrowed to short; every value used in s_types fits,
            // for example Types.LONGVARBINARY is -4.
            info.dataType = Short.valueOf((short) ((Integer) type[1]).intValue());
            // LONGBLOB and LONGTEXT report Integer.MAX_VALUE as their precision, while BLOB and
            // TEXT report 65535.
            info.maxPrecision = (Integer) type[2];
            info.literalPrefix = (String) type[3];
            // The same quote character serves as prefix and suffix, so string, binary and date
            // types wrap literals in single quotes, and numeric and BIT types get null for both.
            info.literalSuffix = (String) type[3];
            info.createParams = (String) type[4];
            // Every type is reported as nullable and fully searchable, and none as having fixed
            // precision and scale.
            info.nullable = Short.valueOf((short) DatabaseMetaData.typeNullable);
            info.caseSensitive = (Boolean) type[7];
            info.searchable = Short.valueOf((short) DatabaseMetaData.typeSearchable);
            info.unsignedAttribute = (Boolean) type[5];
            info.fixedPrecScale = Boolean.FALSE;
            info.autoIncrement = (Boolean) type[6];
            info.minimumScale = Short.valueOf((short) 0);
            // Only DECIMAL gets a maximum scale, 30; every other type, FLOAT and DOUBLE included,
            // reports 0.
            info.maximumScale = Short.valueOf((short) (info.dataType.intValue() == Types.DECIMAL ? 30 : 0));
            info.numPrecRadix = Integer.valueOf(10);
            typeInfos.add(info);
        }
        return typeInfos;
    }
}
