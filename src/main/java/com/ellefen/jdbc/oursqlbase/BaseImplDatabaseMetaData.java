/*
 * Holds the database metadata state that a JDBC connection shares with its metadata calls, and
 * emulates column listing through a probe query. setup must run first: it binds the connection,
 * copies its exception helper, and turns the CatalogIncludesSynonyms and CatalogOptions connect
 * properties into the catalogOptions bit mask. Most hook methods return fixed defaults such as
 * null, false or zero, which a subclass can override. getImplResultSet returns null to request
 * ordinary processing, or an empty result set. When the emulation bit is set, it can instead run
 * SELECT * ... WHERE 0=1 and build column rows from the returned ResultSetMetaData. Public boxed
 * fields cache the scalar metadata values, and a parallel set of int codes numbers them.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public abstract class BaseImplDatabaseMetaData
{
  private static String footprint = "$Revision: #29 $";
	
  // ResultSet types
  public static final int NONE                   = 0;
  /**
   * Each code names one kind of metadata result set; getImplResultSet compares its first argument
   * only against COLUMNS and returns null for every other code.
   */
  public static final int TABLES                 = 1;
  public static final int COLUMNS                = 2;
  public static final int TYPEINFO 		     = 3;
  public static final int TABLETYPES             = 4;
  public static final int PROCEDURES             = 5;
  public static final int PROCEDURECOLUMNS       = 6;
  public static final int BESTROWIDENTIFIER      = 7;
  public static final int CATALOGS               = 8;
  public static final int COLUMNPRIVILEGES       = 9;
  public static final int CROSSREFERENCE         = 10;
  public static final int EXPORTEDKEYS           = 11;
  public static final int IMPORTEDKEYS           = 12;
  public static final int INDEXINFO              = 13;
  public static final int PRIMARYKEYS            = 14;
  public static final int SCHEMAS                = 15;
  public static final int TABLEPRIVILEGES        = 16;
  public static final int UDTS                   = 17;
  public static final int VERSIONCOLUMNS         = 18;
  public static final int SUPERTYPES             = 19;
  public static final int SUPERTABLES            = 20;
  public static final int ATTRIBUTES             = 21;
  public static final int CLIENTINFO             = 22;
  public static final int FUNCTIONS              = 23;
  public static final int FUNCTIONCOLUMNS        = 24;
	
  // Catalog Options bit masks 
  protected static final int CO_NONE                     = 0;
  /**
   * The bits are combined with OR into catalogOptions; a CatalogOptions property of 6, for
   * example, sets synonym support (2) and getColumns emulation (4) but not remarks (1).
   */
  protected static final int CO_POPULATE_REMARKS_COLUMNS = 1; 
  protected static final int CO_SYNONYM_SUPPORT          = 2; 
  protected static final int CO_USE_GETCOLUMNS_EMULATION = 4;
  protected static final int CO_INCLUDE_OBJECT_INFO      = 8;
  
  /**
   * With the default, only the synonym bit is set, so column emulation stays off unless
   * CatalogOptions turns on bit 4.
   */
  public static final int CO_DEFAULT_VALUE = CO_SYNONYM_SUPPORT;
  
  /**
   * This is the live bit mask that getImplResultSet tests; setup can replace it wholesale, so no
   * single bit from the default is guaranteed to survive.
   */
  protected int catalogOptions = CO_DEFAULT_VALUE;
		
  /**
   * This stays null until setup runs; getImplConnection, getImplResultSet and getUserName all
   * dereference it, so setup must come before any of them.
   */
  private BaseConnection connection;
	
  /**
   * Copied from the connection in setup, so subclasses share the connection's exception helper
   * rather than building their own.
   */
  protected BaseExceptions exceptions;
	
  /**
   * The constructor sets no state; the object is usable only after setup supplies the connection.
   */
  public BaseImplDatabaseMetaData() throws SQLException
  {
  }
	
  /**
   * This reads the field straight from the bound connection, so it depends on setup having run and
   * reflects whatever that connection currently holds.
   */
  protected BaseImplConnection getImplConnection() 
    throws SQLException
  {
    return connection.implConnection;
  }
	
  /**
   * Options are resolved in two steps: the synonym switch first, then the numeric CatalogOptions,
   * which overrides the first step whenever it parses. Any failure in either step is swallowed and
   * leaves the value from the earlier step.
   */
  public void setup( BaseConnection connection ) 
    throws SQLException
  {
    this.connection = connection;
    exceptions   = connection.exceptions;
	
    try
    {
      // The comparison below ignores case, so "FALSE" or "False" clears the options. Any other
      // value, or a missing property, keeps the default.
      String CatalogIncludesSynonymsString = 
        this.connection.getConnectProperties().get( "CatalogIncludesSynonyms" );

      if( CatalogIncludesSynonymsString != null &&
          CatalogIncludesSynonymsString.compareToIgnoreCase("false") == 0 )
      {
        // CO_NONE clears every bit, not only the synonym bit; this makes no difference from the
        // default, whose only bit is synonym support.
        catalogOptions = CO_NONE;
      }
    }
    catch( Exception e )
    {
    }

    // This block runs second on purpose: CatalogIncludesSynonyms=false together with
    // CatalogOptions=2 ends with synonym support on, because the numeric value replaces the whole
    // mask.
    try
    {
      String catalogOptionsString = 
        this.connection.getConnectProperties().get( "CatalogOptions" );

      if( catalogOptionsString != null )
      {
        // A value such as "abc" throws NumberFormatException, which the empty catch absorbs, so
        // catalogOptions keeps whatever the first block produced.
        catalogOptions = Integer.parseInt( catalogOptionsString );
      }
    }
    catch( Exception e )
    {
    }
  }

  /**
   * No values are loaded here, so calling it leaves every cached field unchanged.
   */
  public void initializeNonResultSetMetaData( int which )
  	throws SQLException
  {
  }

  /**
   * By default no conversion is reported for any pair of types, whatever the two codes are.
   */
  public boolean supportsConvert(int fromType, int toType)
    throws SQLException
  {
    return false;
  }
  
  /**
   * The default supplies no SQL for any metadata result set.
   */
  protected String getResultSetSQL( int databaseMetaDataResultSet,
                                    BaseResultSetFilterDescriptor filterDescriptor,
                                    BaseResultSetSortDescriptor sortDescriptor )
    throws SQLException
  {
    return null;
  }

  /**
   * The default supplies no type information, whatever sort is requested.
   */
  protected BaseTypeInfos getTypeInfo( BaseResultSetSortDescriptor sortDescriptor )
    throws SQLException
  {
    return null;
  }
  
  /**
   * Scans forward from index for the first occurrence of the char and returns its position, or -1.
   * For example, searching "A\%B" for '%' from 0 returns 2. The index must not be negative.
   */
  private int find( StringBuilder strBuff, char searchForChar, int index )
  {
    // This guards charAt when the start is already at or past the end, which covers an empty
    // buffer and a search resumed after the last char.
    if( index >= strBuff.length() )
    {
        return -1;
    }

    // The loop stops once index reaches the length, so charAt is never called out of range.
    boolean atEnd = false;

    while( !atEnd )
    {
        if( strBuff.charAt( index ) == searchForChar )
        {
            return index;
        }

        index++;

        if( index >= strBuff.length() )
        {
            atEnd = true;
        }
    }

    return -1;
  }

  /**
   * Turns a JDBC search pattern into a literal name, or returns null if the pattern holds a real
   * wildcard. Escaped % and _ lose their backslash, and a doubled backslash becomes a single one.
   * For example, "A\_B" becomes "A_B", while "A_B" or "%B" returns null. An empty string comes
   * back unchanged.
   */
  private String processRestrictionForColumnsEmulation( String restriction )
  {
    StringBuilder restrictionBuff = new StringBuilder( restriction );
    int index;

    // first process % characters 
 
    index = find( restrictionBuff, /*$NON-NLS-1$*/'%', 0 );

    // Each pass of this loop has found a % at index; it either rejects the pattern or removes one
    // escape char and searches again.
    while( index != -1 )
    {
      // punt if % is first character of restriction
    
      if( index == 0 )
      {
        return null;
      }
    
      // punt on an unescaped wildcard
    
      if( restrictionBuff.charAt( index - 1 ) != /*$NON-NLS-1$*/'\\' )
      {
          return null;
      }
    
      // If we get here we have a valid escaped % char - remove the escape char

      restrictionBuff.deleteCharAt( index - 1 );

      // find next occurrence of %
    
      if( index < restrictionBuff.length() )
      {
        // After the deletion the % has shifted to index-1, so resuming at index starts just past
        // it. In "A\%\%", the first % moves from 2 to 1 and the next search starts at 2, finding
        // the second % after its own escape.
        index = find( restrictionBuff, '%', index );
      }
      else
      {
          index = -1;
      }
    }

    // next process _ characters
 
    index = find( restrictionBuff, /*$NON-NLS-1$*/'_', 0 );

    // The _ pass runs on the buffer the % pass left, with the same rules: a leading or unescaped
    // underscore rejects the whole pattern.
    while( index != -1 )
    {
      // punt if _ is first character of restriction
    
      if( index == 0 )
      {
        return null;
      }

      // punt on an unescaped wildcard
    
      if( restrictionBuff.charAt( index - 1 ) != /*$NON-NLS-1$*/'\\' )
      {
        return null;
      }
    
      // If we get here we have a valid escaped _ char - remove the escape char

      restrictionBuff.deleteCharAt( index - 1 );

      // find next occurrence of _
    
      if( index < restrictionBuff.length() )
      {
          // As in the % pass, the underscore has moved to index-1, so the next search starts at
          // the char after it.
          index = find( restrictionBuff, /*$NON-NLS-1$*/'_', index );
      }
      else
      {
          index = -1;
      }
    }

    // next process escape characters
 
    index = find( restrictionBuff, /*$NON-NLS-1$*/'\\', 0 );

    // Only doubled backslashes are collapsed; a lone backslash before some other char is kept as
    // written.
    while( index != -1 )
    {
      if( index + 1 < restrictionBuff.length() && restrictionBuff.charAt( index + 1 ) == /*$NON-NLS-1$*/'\\' )
      {
        // Deleting the first of the pair leaves the second at index, and the increment below steps
        // past it, so "A\\\\B" (two backslashes) ends as "A\B" and the kept backslash is not
        // paired again.
        restrictionBuff.deleteCharAt( index );
      }
      index++;
    
      // find next occurrence of \
    
      if( index < restrictionBuff.length() )
      {
          index = find( restrictionBuff, /*$NON-NLS-1$*/'\\', index );
      }
      else
      {
          index = -1;
      }
    }

    // The buffer now holds the literal name that getImplResultSet quotes into the probe query.
    return restrictionBuff.toString();
  }

  // wraps a name in the identifier quote, doubling any embedded quote
  private String quoteIdentifier( String name )
  {
    // When the quote string is empty or only spaces, the name is placed between the two copies
    // unchanged, since no quote char needs doubling.
    if( identifierQuoteString == null || identifierQuoteString.trim().length() == 0 )
    {
      return identifierQuoteString + name + identifierQuoteString;
    }

    // Each embedded quote is doubled before wrapping; with a quote of " the name a"b becomes
    // "a""b".
    return identifierQuoteString + name.replace( identifierQuoteString, identifierQuoteString + identifierQuoteString ) + identifierQuoteString;
  }

  /**
   * Returns null to request ordinary catalog processing, an empty client-side result when the
   * restrictions cannot match, or a columns result built from a probe query's metadata. Emulation
   * runs only for COLUMNS, with the emulation bit set and the remarks bit clear. It needs exact
   * owner and table names and a column pattern of "%". Filter restriction 1 is the catalog, 2 the
   * owner, 3 the table and 4 the column.
   */
  protected BaseImplResultSet getImplResultSet( int databaseMetaDataResultSet,	BaseResultSetFilterDescriptor filterDescriptor, BaseResultSetSortDescriptor sortDescriptor, BaseColumns columns )
      throws SQLException
  {
    // only getColumns() is emulated
    if( databaseMetaDataResultSet != COLUMNS )
    {
      return null;
    }
    
    // if remarks columns are to be populated don't use the emulation
    
    if( ( catalogOptions & CO_POPULATE_REMARKS_COLUMNS ) != 0 )
    {
        // With CatalogOptions 5, which is remarks (1) plus emulation (4), this return wins, so
        // emulation never runs while remarks are requested.
        return null;
    }
    
    // if emulation is not enabled return NULL to indicate ordinary processing
  
    if( ( catalogOptions & CO_USE_GETCOLUMNS_EMULATION ) == 0 )
    {
        return null;
    }

    // The probe can only reach the current catalog, which is why a different catalog restriction
    // is answered with no rows instead of a query.
    String currentCatalog = connection.getCatalog();

    // a catalog restriction other than the current catalog yields no rows
    
    String catalogRestriction = (String) filterDescriptor.getRestriction(1);
    
    if( catalogRestriction != null && catalogRestriction.length() != 0 )
    {
        // compareTo is case-sensitive, so a restriction of "sales" against a current catalog of
        // "Sales" yields the empty result.
        if( catalogRestriction.compareTo(currentCatalog) != 0 )
        {
            return new BaseImplResultSetClientSideEmpty();
        }
    }
    else
    {
        // A null or empty restriction falls back to the current catalog, so later steps always
        // have a catalog string to test.
        catalogRestriction = currentCatalog;
    }
        
    // The placement decides where the catalog goes in the FROM clause below; an empty catalog
    // string means the table is named without one.
    int catalogUsage = NO_CATALOG;

    if( catalogRestriction.length() == 0 )
    {
        catalogUsage = NO_CATALOG; 
    }
    else
    {
        // isCatalogAtStart and catalogSeparator must already be set by this point, because a
        // non-empty catalog reads both.
        if( isCatalogAtStart )
        {
          catalogUsage = CATALOG_AT_START; 
        }
        else
        {
          catalogUsage = CATALOG_AT_END;
        }
    }

    String tableOwner = (String) filterDescriptor.getRestriction(2);

    // A non-empty schema term means the database names schemas, so the owner restriction must be
    // present and exact for the probe to name the table.
    if( schemaTerm.length() > 0 )
    {
      if( tableOwner == null )
      {
        return null;
      }
      else if( tableOwner.length() == 0 )
      {
        // if table owner is passed in explicitly as empty string, no point using emulation
        // code - generate client side empty result set
        
        return new BaseImplResultSetClientSideEmpty();
      }
      else
      {
        // unescape the owner; punt if it still contains wildcards
        
        tableOwner = processRestrictionForColumnsEmulation( tableOwner );

        // A null here means the owner was a real pattern such as "DB%", which the probe cannot
        // express, so ordinary processing takes over.
        if( tableOwner == null )
        {
          return null;
        }
      }

    }
    else if( tableOwner != null && ! tableOwner.equals("") )
    {
      // Without a schema term an owner can never match, so any non-empty owner returns no rows; a
      // null or empty owner goes on with no owner part in the query.
      return new BaseImplResultSetClientSideEmpty();
    }
    
    // punt if table restriction is null or generate EMPTY result set if it equals ""
    
    String tableName = (String) filterDescriptor.getRestriction(3);
    
    // A null table restriction means any table, which a single probe cannot cover, so ordinary
    // processing is requested.
    if( tableName == null )
    {
      return null;
    }
    else if( tableName.equals("") )
    {
        // table name passed in explicitly as empty string matches nothing
      
        return new BaseImplResultSetClientSideEmpty();
    }
    else
    {
    	// unescape the table name; punt if it still contains wildcards
    	tableName = processRestrictionForColumnsEmulation( tableName );
    	// As with the owner, a table pattern with an unescaped wildcard cannot be probed, so null
    	// hands the work back.
    	if( tableName == null )
      	{
        	return null;
      	}
    }
    
    // punt if column name restriction is not % 
    
    String columnName = (String)filterDescriptor.getRestriction(4);
    // A null column pattern or one that trims to "%" (so " % " counts) proceeds; any narrower
    // pattern punts, because the probe returns every column of the table.
    if ((columnName != null) && (!columnName.trim().equalsIgnoreCase(/*$NON-NLS-1$*/"%"))) 
    {
        return null;
    }
    													
    // now compose SQL using select from owner.table
    // syntax is select * from "owner"."tablename" where 0=1
    
    StringBuilder selectStatement = new StringBuilder();
    
    // With catalog at start, separator ".", quote " and names cat, own, tab, the result is SELECT
    // * FROM "cat"."own"."tab" WHERE 0=1.
    selectStatement.append("SELECT * FROM ");

    if( catalogUsage == CATALOG_AT_START )
    {
      // Catalog first: the quoted catalog is followed by the separator, and the owner or table
      // comes after.
      selectStatement.append( quoteIdentifier( catalogRestriction ) + catalogSeparator );
    }

    // An owner that is null or empty gets no owner part, so the table is named directly after any
    // leading catalog.
    if( tableOwner != null && tableOwner.length() > 0 )
    {
      selectStatement.append(quoteIdentifier( tableOwner ) + "."); //$NON-NLS-1$
    }

    selectStatement.append(quoteIdentifier( tableName ));
      
    if( catalogUsage == CATALOG_AT_END )
    {
      // Catalog last: the separator and the quoted catalog follow the table name.
      selectStatement.append( catalogSeparator + quoteIdentifier( catalogRestriction ) );
    }
    
    // The always-false predicate returns no rows but still gives the statement full column
    // metadata, which is all the emulation reads.
    selectStatement.append(" WHERE 0=1");  //$NON-NLS-1$

    // need to ignore exceptions

    BaseStatement statement = BaseClassUtility.classCreator.createStatement( connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
    // This stays null if the query yields no metadata, a case handled as an empty result below.
    ResultSetMetaData resultSetMetaData = null;
    try 
    {
      String theSql = selectStatement.toString();
        
      // A forward-only, read-only statement is enough, since the query is run once and its rows
      // are never fetched.
      ResultSet resultSet = statement.executeQuery(theSql);   // should never get any rows back and this statement is only executed once

      resultSetMetaData = resultSet.getMetaData();

    } 
    catch (SQLException se) 
    {
      // SQLSTATE 42S02 is the standard code for a base table or view not found, so a missing table
      // simply produces no column rows.
      if ( "42S02"/*$NON-NLS-1$*/.equalsIgnoreCase(se.getSQLState()) ) 
      {
        return new BaseImplResultSetClientSideEmpty();
      } 
      else 
      { 
        // Any other failure hands the request back to ordinary processing instead of raising the
        // error.
        return null;  // punt on all other exceptions
      }
    }

    // A result with no metadata has no columns to report, so an empty result is returned.
    if( resultSetMetaData == null )
    {
      return new BaseImplResultSetClientSideEmpty();
    }
      
    // handle filters and sorts locally
    
    filterDescriptor.removeAllRestrictions();
    
    // The restrictions were already applied when the query was composed, so they are cleared and
    // the sort is marked satisfied before the column rows are built.
    sortDescriptor.setSatisfied();
    
    // The unescaped owner and table and the resolved catalog are passed on, so the rows report
    // literal names rather than the escaped patterns.
    return new BaseColumnsImplResultSet(connection.implConnection, resultSetMetaData, catalogRestriction, tableOwner, tableName);
  }

  /**
   * The default supplies no table types.
   */
  protected BaseTableTypes getTableTypes()
      throws SQLException
  {
    return null;
  }

  /**
   * The default asks for double quotes to be removed from values.
   */
  protected boolean stripDoubleQuotesFromValues()
  {
    return true;
  }

  /**
   * Returns null when no user was set. Otherwise it builds a String from the user chars and then
   * zeroes every entry of the array that getUser returned.
   */
  protected String getUserName() 
    throws SQLException
  {
    String userName = null;

    if( ! connection.connectProps.isUserSet() )
    {
      return null;
    }

    // A user can be marked as set and still return a null array, in which case null is returned.
    char[] user = connection.connectProps.getUser();

    if( user != null )
    {
      userName = new String( user );

      // new String copies the characters, so clearing the array afterward leaves the returned name
      // intact.
      for( int i = 0; i < user.length; i++ )
      {
        user[i] = 0;
      }
    }
    return userName;
  }
    
  /**
   * Every property name gets the same fixed description, whatever name is passed.
   */
  protected String getClientInfoPropertiesDescription( String name ) 
    throws SQLException
  {
    return /*$NON-NLS-1$*/"Stored local to driver";
  }
    
  /**
   * By default no caller gets extra metadata columns, which matches the null ordinals and zero
   * count below.
   */
  protected boolean exposeDatabaseMetaDataExtraColumns( int caller )
  {
    return false;
  }

  /**
   * Null here agrees with the zero count below: there are no extra columns to order.
   */
  protected short[] getDatabaseMetaDataExtraColumnsOrdinals() 
    throws SQLException
  {
    return null;
  }

  /**
   * Zero extra columns, consistent with the null ordinals above.
   */
  protected short getDatabaseMetaDataExtraColumnsCount() 
    throws SQLException
  {
    return 0;
  }

  /**
   * These cached metadata values are boxed, so each can hold null. This class assigns none of
   * them, but it reads identifierQuoteString, schemaTerm, isCatalogAtStart and catalogSeparator
   * during column emulation, so those four must be set first.
   */
  public Boolean allProceduresAreCallable;
  public Boolean allTablesAreSelectable;
  public Boolean isReadOnly;
  public Boolean nullsAreSortedHigh;
  public Boolean nullsAreSortedLow;
  public Boolean nullsAreSortedAtStart;
  public Boolean nullsAreSortedAtEnd;
  public String  databaseProductName;
  public String  databaseProductVersion;
  public Boolean usesLocalFiles;
  public Boolean usesLocalFilePerTable;
  public Boolean supportsMixedCaseIdentifiers;
  public Boolean storesUpperCaseIdentifiers;
  public Boolean storesLowerCaseIdentifiers;
  public Boolean storesMixedCaseIdentifiers;
  public Boolean supportsMixedCaseQuotedIdentifiers;
  public Boolean storesUpperCaseQuotedIdentifiers;
  public Boolean storesLowerCaseQuotedIdentifiers;
  public Boolean storesMixedCaseQuotedIdentifiers;
  /**
   * quoteIdentifier wraps each name in this string and doubles any copy found inside the name.
   */
  public String  identifierQuoteString;
  public String  SQLKeywords;
  public String  numericFunctions;
  public String  stringFunctions;
  public String  systemFunctions;
  public String  timeDateFunctions;
  public String  searchStringEscape;
  public String  extraNameCharacters;
  public Boolean supportsAlterTableWithAddColumn;
  public Boolean supportsAlterTableWithDropColumn;
  public Boolean supportsColumnAliasing;
  public Boolean nullPlusNonNullIsNull;
  public Boolean supportsConvert;
  public Boolean supportsTableCorrelationNames;
  public Boolean supportsDifferentTableCorrelationNames;
  public Boolean supportsExpressionsInOrderBy;
  public Boolean supportsOrderByUnrelated;
  public Boolean supportsGroupBy;
  public Boolean supportsGroupByUnrelated;
  public Boolean supportsGroupByBeyondSelect;
  public Boolean supportsLikeEscapeClause;
  public Boolean supportsMultipleResultSets;
  public Boolean supportsMultipleTransactions;
  public Boolean supportsNonNullableColumns;
  public Boolean supportsMinimumSQLGrammar;
  public Boolean supportsCoreSQLGrammar;
  public Boolean supportsExtendedSQLGrammar;
  public Boolean supportsANSI92EntryLevelSQL;
  public Boolean supportsANSI92IntermediateSQL;
  public Boolean supportsANSI92FullSQL;
  public Boolean supportsIntegrityEnhancementFacility;
  public Boolean supportsOuterJoins;
  public Boolean supportsFullOuterJoins;
  public Boolean supportsLimitedOuterJoins;
  /**
   * getImplResultSet reads its length to decide whether owner restrictions apply, so it must be
   * non-null when emulation runs.
   */
  public String  schemaTerm;
  public String  procedureTerm;
  public String  catalogTerm;
  /**
   * This is unboxed in getImplResultSet whenever the catalog is non-empty, and chooses between a
   * leading and a trailing catalog.
   */
  public Boolean isCatalogAtStart;
  /**
   * Placed between the catalog and the rest of the table name in the probe query, on whichever
   * side isCatalogAtStart selects.
   */
  public String  catalogSeparator;
  public Boolean supportsSchemasInDataManipulation;
  public Boolean supportsSchemasInProcedureCalls;
  public Boolean supportsSchemasInTableDefinitions;
  public Boolean supportsSchemasInIndexDefinitions;
  public Boolean supportsSchemasInPrivilegeDefinitions;
  public Boolean supportsCatalogsInDataManipulation;
  public Boolean supportsCatalogsInProcedureCalls;
  public Boolean supportsCatalogsInTableDefinitions;
  public Boolean supportsCatalogsInIndexDefinitions;
  public Boolean supportsCatalogsInPrivilegeDefinitions;
  public Boolean supportsPositionedDelete;
  public Boolean supportsPositionedUpdate;
  public Boolean supportsSelectForUpdate;
  public Boolean supportsStoredProcedures;
  public Boolean supportsSubqueriesInComparisons;
  public Boolean supportsSubqueriesInExists;
  public Boolean supportsSubqueriesInIns;
  public Boolean supportsSubqueriesInQuantifieds;
  public Boolean supportsCorrelatedSubqueries;
  public Boolean supportsUnion;
  public Boolean supportsUnionAll;
  public Boolean supportsOpenCursorsAcrossCommit;
  public Boolean supportsOpenCursorsAcrossRollback;
  public Boolean supportsOpenStatementsAcrossCommit;
  public Boolean supportsOpenStatementsAcrossRollback;
  public Integer maxBinaryLiteralLength;
  public Integer maxCharLiteralLength;
  public Integer maxColumnNameLength;
  public Integer maxColumnsInGroupBy;
  public Integer maxColumnsInIndex;
  public Integer maxColumnsInOrderBy;
  public Integer maxColumnsInSelect;
  public Integer maxColumnsInTable;
  public Integer maxConnections;
  public Integer maxCursorNameLength;
  public Integer maxIndexLength;
  public Integer maxSchemaNameLength;
  public Integer maxProcedureNameLength;
  public Integer maxCatalogNameLength;
  public Integer maxRowSize;
  public Boolean doesMaxRowSizeIncludeBlobs;
  public Integer maxStatementLength;
  public Integer maxStatements;
  public Integer maxTableNameLength;
  public Integer maxTablesInSelect;
  public Integer maxUserNameLength;
  public Integer defaultTransactionIsolation;
  public Boolean supportsTransactions;
  public Boolean supportsTransactionIsolationLevel;
  public Boolean supportsTransactionIsolationLevelNone;
  public Boolean supportsTransactionIsolationLevelReadCommited;
  public Boolean supportsTransactionIsolationLevelReadUncommited;
  public Boolean supportsTransactionIsolationLevelRepeatableRead;
  public Boolean supportsTransactionIsolationLevelSerializable;
  public Boolean supportsDataDefinitionAndDataManipulationTransactions;
  public Boolean supportsDataManipulationTransactionsOnly;
  public Boolean dataDefinitionCausesTransactionCommit;
  public Boolean dataDefinitionIgnoredInTransactions;
  public Boolean supportsResultSetTypeScrollInsensitive;
  public Boolean supportsResultSetTypeScrollSensitive;
  public Boolean ownUpdatesAreVisibleForwardOnly;
  public Boolean ownUpdatesAreVisibleScrollInsensitive;
  public Boolean ownUpdatesAreVisibleScrollSensitive;
  public Boolean ownDeletesAreVisibleForwardOnly;
  public Boolean ownDeletesAreVisibleScrollInsensitive;
  public Boolean ownDeletesAreVisibleScrollSensitive;
  public Boolean ownInsertsAreVisibleForwardOnly;
  public Boolean ownInsertsAreVisibleScrollInsensitive;
  public Boolean ownInsertsAreVisibleScrollSensitive;
  public Boolean othersUpdatesAreVisibleForwardOnly;
  public Boolean othersUpdatesAreVisibleScrollInsensitive;
  public Boolean othersUpdatesAreVisibleScrollSensitive;
  public Boolean othersDeletesAreVisibleForwardOnly;
  public Boolean othersDeletesAreVisibleScrollInsensitive;
  public Boolean othersDeletesAreVisibleScrollSensitive;
  public Boolean othersInsertsAreVisibleForwardOnly;
  public Boolean othersInsertsAreVisibleScrollInsensitive;
  public Boolean othersInsertsAreVisibleScrollSensitive;
  public Boolean updatesAreDetectedForwardOnly;
  public Boolean updatesAreDetectedScrollInsensitive;
  public Boolean updatesAreDetectedScrollSensitive;
  public Boolean deletesAreDetectedForwardOnly;
  public Boolean deletesAreDetectedScrollInsensitive;
  public Boolean deletesAreDetectedScrollSensitive;
  public Boolean insertsAreDetectedForwardOnly;
  public Boolean insertsAreDetectedScrollInsensitive;
  public Boolean insertsAreDetectedScrollSensitive;
  public Boolean supportsBatchUpdates;
  public Boolean locatorsUpdateCopy;
  public Boolean supportsSavepoints;
  public Boolean supportsNamedParameters;
  public Boolean supportsMultipleOpenResults;
  public Boolean supportsGetGeneratedKeys;
  public Boolean supportsResultSetHoldability;
  public Integer resultSetHoldability;
  public Integer databaseMajorVersion;
  public Integer databaseMinorVersion;
  public Integer sqlStateType;
  public Integer maxClientAppName;
  public Integer maxClientHostName;
  public Integer maxClientUser;
  public Integer maxClientAcctInfo;
  public Boolean supportsStoredFunctionsUsingCallSyntax;
  public Boolean autoCommitFailureClosesAllResultSets;
  public Integer maxClientActionName;
  public Integer maxClientIDName;
  public Integer maxClientModuleName;
  public Integer maxClientProgramIDName;
	
  /**
   * These int codes number the cached fields, and most names match a field's name in upper case.
   * They are instance constants rather than static, so reading them needs an object.
   */
  public final int ALLPROCEDURESARECALLABLE                         = 1;
  public final int ALLTABLESARESELECTABLE                           = 2;
  public final int ISREADONLY                                       = 3;
  public final int NULLSARESORTEDHIGH                               = 4;
  public final int NULLSARESORTEDLOW                                = 5;
  public final int NULLSARESORTEDATSTART                            = 6;
  public final int NULLSARESORTEDATEND                              = 7;
  public final int DATABASEPRODUCTNAME                              = 8;
  public final int DATABASEPRODUCTVERSION                           = 9;
  public final int USESLOCALFILES                                   = 10;
  public final int USESLOCALFILEPERTABLE                            = 11;
  public final int SUPPORTSMIXEDCASEIDENTIFIERS                     = 12;
  public final int STORESUPPERCASEIDENTIFIERS                       = 13;
  public final int STORESLOWERCASEIDENTIFIERS                       = 14;
  public final int STORESMIXEDCASEIDENTIFIERS                       = 15;
  public final int SUPPORTSMIXEDCASEQUOTEDIDENTIFIERS               = 16;
  public final int STORESUPPERCASEQUOTEDIDENTIFIERS                 = 17;
  public final int STORESLOWERCASEQUOTEDIDENTIFIERS                 = 18;
  public final int STORESMIXEDCASEQUOTEDIDENTIFIERS                 = 19;
  public final int IDENTIFIERQUOTESTRING                            = 20;
  public final int SQLKEYWORDS                                      = 21;
  public final int NUMERICFUNCTIONS                                 = 22;
  public final int STRINGFUNCTIONS                                  = 23;
  public final int SYSTEMFUNCTIONS                                  = 24;
  public final int TIMEDATEFUNCTIONS                                = 25;
  public final int SEARCHSTRINGESCAPE                               = 26;
  public final int EXTRANAMECHARACTERS                              = 27;
  public final int SUPPORTSALTERTABLEWITHADDCOLUMN                  = 28;
  public final int SUPPORTSALTERTABLEWITHDROPCOLUMN                 = 29;
  public final int SUPPORTSCOLUMNALIASING                           = 30;
  public final int NULLPLUSNONNULLISNULL                            = 31;
  public final int SUPPORTSCONVERT                                  = 32;
  public final int SUPPORTSTABLECORRELATIONNAMES                    = 33;
  public final int SUPPORTSDIFFERENTTABLECORRELATIONNAMES           = 34;
  public final int SUPPORTSEXPRESSIONSINORDERBY                     = 35;
  public final int SUPPORTSORDERBYUNRELATED                         = 36;
  public final int SUPPORTSGROUPBY                                  = 37;
  public final int SUPPORTSGROUPBYUNRELATED                         = 38;
  public final int SUPPORTSGROUPBYBEYONDSELECT                      = 39;
  public final int SUPPORTSLIKEESCAPECLAUSE                         = 40;
  public final int SUPPORTSMULTIPLERESULTSETS                       = 41;
  public final int SUPPORTSMULTIPLETRANSACTIONS                     = 42;
  public final int SUPPORTSNONNULLABLECOLUMNS                       = 43;
  public final int SUPPORTSMINIMUMSQLGRAMMAR                        = 44;
  public final int SUPPORTSCORESQLGRAMMAR                           = 45;
  public final int SUPPORTSEXTENDEDSQLGRAMMAR                       = 46;
  public final int SUPPORTSANSI92ENTRYLEVELSQL                      = 47;
  public final int SUPPORTSANSI92INTERMEDIATESQL                    = 48;
  public final int SUPPORTSANSI92FULLSQL                            = 49;
  public final int SUPPORTSINTEGRITYENHANCEMENTFACILITY             = 50;
  public final int SUPPORTSOUTERJOINS                               = 51;
  public final int SUPPORTSFULLOUTERJOINS                           = 52;
  public final int SUPPORTSLIMITEDOUTERJOINS                        = 53;
  public final int SCHEMATERM                                       = 54;
  public final int PROCEDURETERM                                    = 55;
  public final int CATALOGTERM                                      = 56;
  public final int ISCATALOGATSTART                                 = 57;
  public final int CATALOGSEPARATOR                                 = 58;
  public final int SUPPORTSSCHEMASINDATAMANIPULATION                = 59;
  public final int SUPPORTSSCHEMASINPROCEDURECALLS                  = 60;
  public final int SUPPORTSSCHEMASINTABLEDEFINITIONS                = 61;
  public final int SUPPORTSSCHEMASININDEXDEFINITIONS                = 62;
  public final int SUPPORTSSCHEMASINPRIVILEGEDEFINITIONS            = 63;
  public final int SUPPORTSCATALOGSINDATAMANIPULATION               = 64;
  public final int SUPPORTSCATALOGSINPROCEDURECALLS                 = 65;
  public final int SUPPORTSCATALOGSINTABLEDEFINITIONS               = 66;
  public final int SUPPORTSCATALOGSININDEXDEFINITIONS               = 67;
  public final int SUPPORTSCATALOGSINPRIVILEGEDEFINITIONS           = 68;
  public final int SUPPORTSPOSITIONEDDELETE                         = 69;
  public final int SUPPORTSPOSITIONEDUPDATE                         = 70;
  public final int SUPPORTSSELECTFORUPDATE                          = 71;
  public final int SUPPORTSSTOREDPROCEDURES                         = 72;
  public final int SUPPORTSSUBQUERIESINCOMPARISONS                  = 73;
  public final int SUPPORTSSUBQUERIESINEXISTS                       = 74;
  public final int SUPPORTSSUBQUERIESININS                          = 75;
  public final int SUPPORTSSUBQUERIESINQUANTIFIEDS                  = 76;
  public final int SUPPORTSCORRELATEDSUBQUERIES                     = 77;
  public final int SUPPORTSUNION                                    = 78;
  public final int SUPPORTSUNIONALL                                 = 79;
  public final int SUPPORTSOPENCURSORSACROSSCOMMIT                  = 80;
  public final int SUPPORTSOPENCURSORSACROSSROLLBACK                = 81;
  public final int SUPPORTSOPENSTATEMENTSACROSSCOMMIT               = 82;
  public final int SUPPORTSOPENSTATEMENTSACROSSROLLBACK             = 83;
  public final int MAXBINARYLITERALLENGTH                           = 84;
  public final int MAXCHARLITERALLENGTH                             = 85;
  public final int MAXCOLUMNNAMELENGTH                              = 86;
  public final int MAXCOLUMNSINGROUPBY                              = 87;
  public final int MAXCOLUMNSININDEX                                = 88;
  public final int MAXCOLUMNSINORDERBY                              = 89;
  public final int MAXCOLUMNSINSELECT                               = 90;
  public final int MAXCOLUMNSINTABLE                                = 91;
  public final int MAXCONNECTIONS                                   = 92;
  public final int MAXCURSORNAMELENGTH                              = 93;
  public final int MAXINDEXLENGTH                                   = 94;
  public final int MAXSCHEMANAMELENGTH                              = 95;
  public final int MAXPROCEDURENAMELENGTH                           = 96;
  public final int MAXCATALOGNAMELENGTH                             = 97;
  public final int MAXROWSIZE                                       = 98;
  public final int DOESMAXROWSIZEINCLUDEBLOBS                       = 99;
  public final int MAXSTATEMENTLENGTH                               = 100;
  public final int MAXSTATEMENTS                                    = 101;
  public final int MAXTABLENAMELENGTH                               = 102;
  public final int MAXTABLESINSELECT                                = 103;
  public final int MAXUSERNAMELENGTH                                = 104;
  public final int DEFAULTTRANSACTIONISOLATION                      = 105;
  public final int SUPPORTSTRANSACTIONS                             = 106;
  /**
   * The isolation-level codes break the field order: the general flag is 10700, read committed is
   * 107 and none is 165. So a code cannot be worked out from where its field sits.
   */
  public final int SUPPORTSTRANSACTIONISOLATIONLEVEL                = 10700;
  public final int SUPPORTSTRANSACTIONISOLATIONLEVELREADCOMMITED    = 107;
  public final int SUPPORTSTRANSACTIONISOLATIONLEVELNONE            = 165;
  public final int SUPPORTSTRANSACTIONISOLATIONLEVELREADUNCOMMITED  = 108;
  public final int SUPPORTSTRANSACTIONISOLATIONLEVELREPEATABLEREAD  = 109;
  public final int SUPPORTSTRANSACTIONISOLATIONLEVELSERIALIZABLE    = 110;
  public final int SUPPORTSDATADEFINITIONANDDATAMANIPULATIONTRANSACTIONS = 111;
  public final int SUPPORTSDATAMANIPULATIONTRANSACTIONSONLY         = 112;
  public final int DATADEFINITIONCAUSESTRANSACTIONCOMMIT            = 113;
  public final int DATADEFINITIONIGNOREDINTRANSACTIONS              = 114;
  public final int SUPPORTSRESULTSETTYPESCROLLINSENSITIVE           = 115;
  public final int SUPPORTSRESULTSETTYPESCROLLSENSITIVE             = 116;
  public final int OWNUPDATESAREVISIBLEFORWARDONLY                  = 117;
  public final int OWNUPDATESAREVISIBLESCROLLINSENSITIVE            = 118;
  public final int OWNUPDATESAREVISIBLESCROLLSENSITIVE              = 119;
  public final int OWNDELETESAREVISIBLEFORWARDONLY                  = 120;
  public final int OWNDELETESAREVISIBLESCROLLINSENSITIVE            = 121;
  public final int OWNDELETESAREVISIBLESCROLLSENSITIVE              = 122;
  public final int OWNINSERTSAREVISIBLEFORWARDONLY                  = 123;
  public final int OWNINSERTSAREVISIBLESCROLLINSENSITIVE            = 124;
  public final int OWNINSERTSAREVISIBLESCROLLSENSITIVE              = 125;
  public final int OTHERSUPDATESAREVISIBLEFORWARDONLY               = 126;
  public final int OTHERSUPDATESAREVISIBLESCROLLINSENSITIVE         = 127;
  public final int OTHERSUPDATESAREVISIBLESCROLLSENSITIVE           = 128;
  public final int OTHERSDELETESAREVISIBLEFORWARDONLY               = 129;
  public final int OTHERSDELETESAREVISIBLESCROLLINSENSITIVE         = 130;
  public final int OTHERSDELETESAREVISIBLESCROLLSENSITIVE           = 131;
  public final int OTHERSINSERTSAREVISIBLEFORWARDONLY               = 132;
  public final int OTHERSINSERTSAREVISIBLESCROLLINSENSITIVE         = 133;
  public final int OTHERSINSERTSAREVISIBLESCROLLSENSITIVE           = 134;
  public final int UPDATESAREDETECTEDFORWARDONLY                    = 135;
  public final int UPDATESAREDETECTEDSCROLLINSENSITIVE              = 136;
  public final int UPDATESAREDETECTEDSCROLLSENSITIVE                = 137;
  public final int DELETESAREDETECTEDFORWARDONLY                    = 138;
  public final int DELETESAREDETECTEDSCROLLINSENSITIVE              = 139;
  public final int DELETESAREDETECTEDSCROLLSENSITIVE                = 140;
  public final int INSERTSAREDETECTEDFORWARDONLY                    = 141;
  public final int INSERTSAREDETECTEDSCROLLINSENSITIVE              = 142;
  public final int INSERTSAREDETECTEDSCROLLSENSITIVE                = 143;
  public final int SUPPORTSBATCHUPDATES                             = 144;
  public final int LOCATORSUPDATECOPY       = 145;
  public final int SUPPORTSSAVEPOINTS       = 146;
  public final int SUPPORTSNAMEDPARAMETERS  = 147;
  public final int SUPPORTSMULTIPLEOPENRESULTS = 148;
  public final int SUPPORTSGETGENERATEDKEYS = 149;
  public final int SUPPORTSRESULTSETHOLDABILITY = 150;
  public final int RESULTSETHOLDABILITY     = 151;
  public final int DATABASEMAJORVERSION     = 152;
  public final int DATABASEMINORVERSION     = 153;
  public final int SQLSTATETYPE             = 154;
  public final int MAXCLIENTAPPNAME         = 155;
  public final int MAXCLIENTHOSTNAME        = 156;
  public final int MAXCLIENTUSER            = 157;
  public final int MAXCLIENTACCTINFO        = 158;
  public final int SUPPORTSSTOREDFUNCTIONSUSINGCALLSYNTAX = 159;
  public final int AUTOCOMMITFAILURECLOSESALLRESULTSETS   = 160;
  public final int MAXCLIENTACTION          = 161;
  public final int MAXCLIENTID              = 162;
  public final int MAXCLIENTMODULE          = 163;
  public final int MAXCLIENTPROGRAMID       = 164;
	
  // catalog placement used when composing qualified names

  static final int NO_CATALOG         = 0;
  /**
   * getImplResultSet picks one of these three values. NO_CATALOG leaves the catalog out,
   * CATALOG_AT_START puts the catalog and separator before the owner and table, and CATALOG_AT_END
   * puts the separator and catalog after the table.
   */
  static final int CATALOG_AT_START   = 1;
  static final int CATALOG_AT_END     = 2;
}
