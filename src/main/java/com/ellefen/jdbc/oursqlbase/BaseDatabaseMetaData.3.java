package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/*
 * Metadata query methods that report support flags and numeric limits. Each value
 * is read from the shared implementation object after the connection state is
 * checked, and is loaded from it on first use.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {

    /**
     * Every getter except supportsOpenCursorsAcrossCommit synchronizes on this object, so it must
     * be non-null before any metadata call.
     */
    protected BaseConnection connection;
    /**
     * Holds the cached values as nullable wrapper fields; null marks a value that has not been
     * loaded yet.
     */
    protected BaseImplDatabaseMetaData implDatabaseMetaData;

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        // Locking on the connection serializes the null check, the load and the read with other
        // users of the same connection, so two threads cannot both see null and load the same
        // value twice.
        synchronized (connection)
        {
            // The closed-state check runs before the cache check, so a closed connection fails
            // even when the value is already cached.
            validateClosedState();

            // A null field means not yet loaded; once set, later calls return it without another
            // load. The getters assume initializeNonResultSetMetaData fills this field, since
            // unboxing a still-null value throws NullPointerException.
            if (implDatabaseMetaData.supportsSchemasInPrivilegeDefinitions == null)
            {
                // The argument selects which value to load; each getter passes its own number, in
                // sequence with the getters, so a new getter needs a number that is not already
                // taken.
                implDatabaseMetaData.initializeNonResultSetMetaData(63);
            }
            // Auto-unboxing from the wrapper field; the result is whatever the loader stored and
            // is not cached again here.
            return implDatabaseMetaData.supportsSchemasInPrivilegeDefinitions;
        }
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInDataManipulation == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(64);
            }
            return implDatabaseMetaData.supportsCatalogsInDataManipulation;
        }
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInProcedureCalls == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(65);
            }
            return implDatabaseMetaData.supportsCatalogsInProcedureCalls;
        }
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInTableDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(66);
            }
            return implDatabaseMetaData.supportsCatalogsInTableDefinitions;
        }

    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInIndexDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(67);
            }
            return implDatabaseMetaData.supportsCatalogsInIndexDefinitions;
        }

    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(68);
            }
            return implDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions;
        }
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsPositionedDelete == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(69);
            }
            return implDatabaseMetaData.supportsPositionedDelete;
        }
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsPositionedUpdate == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(70);
            }
            return implDatabaseMetaData.supportsPositionedUpdate;
        }
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSelectForUpdate == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(71);
            }
            return implDatabaseMetaData.supportsSelectForUpdate;
        }
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsStoredProcedures == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(72);
            }
            return implDatabaseMetaData.supportsStoredProcedures;
        }
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInComparisons == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(73);
            }
            return implDatabaseMetaData.supportsSubqueriesInComparisons;
        }
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInExists == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(74);
            }
            return implDatabaseMetaData.supportsSubqueriesInExists;
        }
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInIns == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(75);
            }
            return implDatabaseMetaData.supportsSubqueriesInIns;
        }
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsSubqueriesInQuantifieds == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(76);
            }
            return implDatabaseMetaData.supportsSubqueriesInQuantifieds;
        }
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsCorrelatedSubqueries == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(77);
            }
            return implDatabaseMetaData.supportsCorrelatedSubqueries;
        }
    }

    public boolean supportsUnion() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsUnion == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(78);
            }
            return implDatabaseMetaData.supportsUnion;
        }
    }

    public boolean supportsUnionAll() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsUnionAll == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(79);
            }
            return implDatabaseMetaData.supportsUnionAll;
        }
    }

    /**
     * Delegates to getResultSetHoldability() without taking the connection lock or checking closed
     * state here, so both happen only to the extent that method does them.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
      // See getResultSetHoldability() for the real heart of this method.
      // Only HOLD_CURSORS_OVER_COMMIT returns true.
      if (getResultSetHoldability() == ResultSet.HOLD_CURSORS_OVER_COMMIT) {
        // Any other holdability, such as CLOSE_CURSORS_AT_COMMIT, falls through to false.
        return true;
      }
      return false;
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
      synchronized (connection) {
        validateClosedState();

        // The same lazy-load pattern as the other getters, under the same connection lock.
        if (implDatabaseMetaData.supportsOpenCursorsAcrossRollback == null)
        {
            // Uses 81 and the commit variant has no number here, so 80 is not passed by any getter
            // shown.
            implDatabaseMetaData.initializeNonResultSetMetaData(81);
        }
        return implDatabaseMetaData.supportsOpenCursorsAcrossRollback;
      }
    }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsOpenStatementsAcrossCommit == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(82);
            }
            return implDatabaseMetaData.supportsOpenStatementsAcrossCommit;
        }
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.supportsOpenStatementsAcrossRollback == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(83);
            }
            return implDatabaseMetaData.supportsOpenStatementsAcrossRollback;
        }
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            // Limits are stored as nullable integers; a loaded value is returned as an int, so
            // null must never reach this return.
            if (implDatabaseMetaData.maxBinaryLiteralLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(84);
            }
            // The returned number is the value cached by the loader and is passed through
            // unchanged.
            return implDatabaseMetaData.maxBinaryLiteralLength;
        }
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxCharLiteralLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(85);
            }
            return implDatabaseMetaData.maxCharLiteralLength;
        }
    }
    public int getMaxColumnNameLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(86);
            }
            return implDatabaseMetaData.maxColumnNameLength;
        }
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInGroupBy == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(87);
            }
            return implDatabaseMetaData.maxColumnsInGroupBy;
        }
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInIndex == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(88);
            }
            return implDatabaseMetaData.maxColumnsInIndex;
        }
    }


    public int getMaxColumnsInOrderBy() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInOrderBy == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(89);
            }
            return implDatabaseMetaData.maxColumnsInOrderBy;
        }
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInSelect == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(90);
            }
            return implDatabaseMetaData.maxColumnsInSelect;
        }
    }


    public int getMaxColumnsInTable() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxColumnsInTable == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(91);
            }
            return implDatabaseMetaData.maxColumnsInTable;
        }
    }

    public int getMaxConnections() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            // The shared cache means every metadata object over this implementation sees the same
            // loaded value after the first call.
            if (implDatabaseMetaData.maxConnections == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(92);
            }
            return implDatabaseMetaData.maxConnections;
        }
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxCursorNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(93);
            }
            return implDatabaseMetaData.maxCursorNameLength;
        }
    }

    public int getMaxIndexLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxIndexLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(94);
            }
            return implDatabaseMetaData.maxIndexLength;
        }
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxSchemaNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(95);
            }
            return implDatabaseMetaData.maxSchemaNameLength;
        }
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxProcedureNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(96);
            }
            return implDatabaseMetaData.maxProcedureNameLength;
        }
    }
    public int getMaxCatalogNameLength() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxCatalogNameLength == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(97);
            }
            return implDatabaseMetaData.maxCatalogNameLength;
        }
    }
    public int getMaxRowSize() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            if (implDatabaseMetaData.maxRowSize == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(98);
            }
            return implDatabaseMetaData.maxRowSize;
        }
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        synchronized (connection)
        {
            validateClosedState();

            // Paired with getMaxRowSize, which uses 98; the two are loaded by separate calls
            // unless the loader fills both.
            if (implDatabaseMetaData.doesMaxRowSizeIncludeBlobs == null)
            {
                implDatabaseMetaData.initializeNonResultSetMetaData(99);
            }
            return implDatabaseMetaData.doesMaxRowSizeIncludeBlobs;
        }
    }

}
