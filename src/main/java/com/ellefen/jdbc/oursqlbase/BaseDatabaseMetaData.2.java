package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

// Getters that lazily load cached database capability flags and terminology strings,
// checking the connection state under the connection lock before each read. The number
// passed to initializeNonResultSetMetaData selects the metadata item to load.
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData
{
  /**
   * Used as the lock object by every getter here. It must be set before any getter is called, or
   * synchronized(connection) throws a NullPointerException.
   */
  protected	BaseConnection			connection;
  /**
   * Holds the cached metadata fields, which stay null until they are loaded. Every getter here
   * reads and fills them only while holding the connection lock.
   */
  protected BaseImplDatabaseMetaData	implDatabaseMetaData;

  public boolean supportsAlterTableWithAddColumn() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      // The state check comes before the cache lookup, so a call fails under the same conditions
      // whether or not the value is already cached.
      validateClosedState();
      // A null field means the item has not been loaded yet. Once
      // initializeNonResultSetMetaData(28) has run, this field must be non-null, or the
      // booleanValue call below throws a NullPointerException.
      if (implDatabaseMetaData.supportsAlterTableWithAddColumn == null)
      {
        // Item number 28 selects this flag. Each getter passes its own number, and consecutive
        // getters use consecutive numbers, 28 through 62. A new getter needs a number that the
        // loader maps to the field being checked.
        implDatabaseMetaData.initializeNonResultSetMetaData(28);
      }
      // The cached value is read inside the synchronized block, so the read sees whatever the load
      // wrote while holding the same lock.
      result = implDatabaseMetaData.supportsAlterTableWithAddColumn.booleanValue();
    }
    return result;
  }
  
  public boolean supportsAlterTableWithDropColumn() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsAlterTableWithDropColumn == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(29);
      }
      result = implDatabaseMetaData.supportsAlterTableWithDropColumn.booleanValue();
    }
    return result;
  }
  
  public boolean supportsColumnAliasing() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsColumnAliasing == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(30);
      }
      result = implDatabaseMetaData.supportsColumnAliasing.booleanValue();
    }
    return result;
  }
  
  public boolean nullPlusNonNullIsNull() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.nullPlusNonNullIsNull == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(31);
      }
      result = implDatabaseMetaData.nullPlusNonNullIsNull.booleanValue();
    }
    return result;
  }
  
  public boolean supportsConvert() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsConvert == null)
      {
        // Item 32 fills the plain supportsConvert flag. The two-argument overload below does not
        // use this flag.
        implDatabaseMetaData.initializeNonResultSetMetaData(32);
      }
      result = implDatabaseMetaData.supportsConvert.booleanValue();
    }
    return result;
  }
  
  /**
   * This getter has no cached field. It asks the metadata object on every call, but still under
   * the connection lock and only after the state check.
   */
  public boolean supportsConvert(int fromType, int toType) throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      // The result depends on the type pair, so it is not stored in a single cached field.
      result = implDatabaseMetaData.supportsConvert(fromType, toType);
    }
    return result;
  }
  
  public boolean supportsTableCorrelationNames() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsTableCorrelationNames == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(33);
      }
      result = implDatabaseMetaData.supportsTableCorrelationNames.booleanValue();
    }
    return result;
  }
  
  public boolean supportsDifferentTableCorrelationNames() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsDifferentTableCorrelationNames == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(34);
      }
      result = implDatabaseMetaData.supportsDifferentTableCorrelationNames.booleanValue();
    }
    return result;
  }
  
  public boolean supportsExpressionsInOrderBy() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsExpressionsInOrderBy == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(35);
      }
      result = implDatabaseMetaData.supportsExpressionsInOrderBy.booleanValue();
    }
    return result;
  }
  
  public boolean supportsOrderByUnrelated() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsOrderByUnrelated == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(36);
      }
      result = implDatabaseMetaData.supportsOrderByUnrelated.booleanValue();
    }
    return result;
  }
  
  public boolean supportsGroupBy() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsGroupBy == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(37);
      }
      result = implDatabaseMetaData.supportsGroupBy.booleanValue();
    }
    return result;
  }
  
  public boolean supportsGroupByUnrelated() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsGroupByUnrelated == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(38);
      }
      result = implDatabaseMetaData.supportsGroupByUnrelated.booleanValue();
    }
    return result;
  }
  
  public boolean supportsGroupByBeyondSelect() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsGroupByBeyondSelect == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(39);
      }
      result = implDatabaseMetaData.supportsGroupByBeyondSelect.booleanValue();
    }
    return result;
  }
  
  public boolean supportsLikeEscapeClause() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsLikeEscapeClause == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(40);
      }
      result = implDatabaseMetaData.supportsLikeEscapeClause.booleanValue();
    }
    return result;
  }
  
  public boolean supportsMultipleResultSets() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsMultipleResultSets == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(41);
      }
      result = implDatabaseMetaData.supportsMultipleResultSets.booleanValue();
    }
    return result;
  }
  
  public boolean supportsMultipleTransactions() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsMultipleTransactions == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(42);
      }
      result = implDatabaseMetaData.supportsMultipleTransactions.booleanValue();
    }
    return result;
  }
  
  public boolean supportsNonNullableColumns() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsNonNullableColumns == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(43);
      }
      result = implDatabaseMetaData.supportsNonNullableColumns.booleanValue();
    }
    return result;
  }
  
  public boolean supportsMinimumSQLGrammar() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsMinimumSQLGrammar == null)
      {
        // Items 44 to 46 load the minimum, core and extended grammar flags in that order.
        implDatabaseMetaData.initializeNonResultSetMetaData(44);
      }
      result = implDatabaseMetaData.supportsMinimumSQLGrammar.booleanValue();
    }
    return result;
  }
  
  public boolean supportsCoreSQLGrammar() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsCoreSQLGrammar == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(45);
      }
      result = implDatabaseMetaData.supportsCoreSQLGrammar.booleanValue();
    }
    return result;
  }
  
  public boolean supportsExtendedSQLGrammar() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsExtendedSQLGrammar == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(46);
      }
      result = implDatabaseMetaData.supportsExtendedSQLGrammar.booleanValue();
    }
    return result;
  }
  
  public boolean supportsANSI92EntryLevelSQL() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsANSI92EntryLevelSQL == null)
      {
        // Items 47 to 49 load the ANSI92 levels, one item per level. Each level is checked against
        // its own field.
        implDatabaseMetaData.initializeNonResultSetMetaData(47);
      }
      result = implDatabaseMetaData.supportsANSI92EntryLevelSQL.booleanValue();
    }
    return result;
  }
  
  public boolean supportsANSI92IntermediateSQL() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsANSI92IntermediateSQL == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(48);
      }
      result = implDatabaseMetaData.supportsANSI92IntermediateSQL.booleanValue();
    }
    return result;
  }

  public boolean supportsANSI92FullSQL() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsANSI92FullSQL == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(49);
      }
      result = implDatabaseMetaData.supportsANSI92FullSQL.booleanValue();
    }
    return result;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsIntegrityEnhancementFacility == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(50);
      }
      result = implDatabaseMetaData.supportsIntegrityEnhancementFacility.booleanValue();
    }
    return result;
  }

  public boolean supportsOuterJoins() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsOuterJoins == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(51);
      }
      result = implDatabaseMetaData.supportsOuterJoins.booleanValue();
    }
    return result;
  }

  public boolean supportsFullOuterJoins() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsFullOuterJoins == null)
      {
        // Items 51 to 53 load the three outer-join flags separately, so loading one does not mark
        // the others as loaded here.
        implDatabaseMetaData.initializeNonResultSetMetaData(52);
      }
      result = implDatabaseMetaData.supportsFullOuterJoins.booleanValue();
    }
    return result;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsLimitedOuterJoins == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(53);
      }
      result = implDatabaseMetaData.supportsLimitedOuterJoins.booleanValue();
    }
    return result;
  }

  public String getSchemaTerm() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      // For String terms, null is the only "not loaded" marker. If the loader stores null for an
      // item, every call reloads it and returns null.
      if (implDatabaseMetaData.schemaTerm == null)
      {
        // Item 54 loads the schema term. Items 55 and 56 load the procedure and catalog terms.
        implDatabaseMetaData.initializeNonResultSetMetaData(54);
      }
      // The cached String is returned as it is, and callers all share the same reference.
      result = implDatabaseMetaData.schemaTerm;
    }
    return result;
  }

  public String getProcedureTerm() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.procedureTerm == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(55);
      }
      result = implDatabaseMetaData.procedureTerm;
    }
    return result;
  }

  public String getCatalogTerm() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.catalogTerm == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(56);
      }
      result = implDatabaseMetaData.catalogTerm;
    }
    return result;
  }

  public boolean isCatalogAtStart() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      // This is a Boolean flag, unlike the String terms next to it. It is loaded by item 57 and
      // unboxed after the load.
      if (implDatabaseMetaData.isCatalogAtStart == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(57);
      }
      result = implDatabaseMetaData.isCatalogAtStart.booleanValue();
    }
    return result;
  }

  public String getCatalogSeparator() throws SQLException
  {
    String result;
    synchronized(connection)
    {
      validateClosedState();
      // The separator is cached under the same null test, so a separator that loads as null is
      // fetched again on every call.
      if (implDatabaseMetaData.catalogSeparator == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(58);
      }
      result = implDatabaseMetaData.catalogSeparator;
    }
    return result;
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInDataManipulation == null)
      {
        // Items 59 through 62 load the four supportsSchemasIn flags, one item per flag, in
        // declaration order.
        implDatabaseMetaData.initializeNonResultSetMetaData(59);
      }
      result = implDatabaseMetaData.supportsSchemasInDataManipulation.booleanValue();
    }
    return result;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInProcedureCalls == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(60);
      }
      result = implDatabaseMetaData.supportsSchemasInProcedureCalls.booleanValue();
    }
    return result;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInTableDefinitions == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(61);
      }
      result = implDatabaseMetaData.supportsSchemasInTableDefinitions.booleanValue();
    }
    return result;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException
  {
    boolean result;
    synchronized(connection)
    {
      validateClosedState();
      if (implDatabaseMetaData.supportsSchemasInIndexDefinitions == null)
      {
        implDatabaseMetaData.initializeNonResultSetMetaData(62);
      }
      result = implDatabaseMetaData.supportsSchemasInIndexDefinitions.booleanValue();
    }
    return result;
  }

}
