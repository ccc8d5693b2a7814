/*
 * Picks a JDBC 4.0 SQLException subclass for each exception that BaseExceptions creates through
 * createSQLException. Two reason keys map to fixed types first. Otherwise the first two characters
 * of the SQL state choose the class, with plain SQLException as the fallback. Both overrides
 * record in includeVendorCode whether a vendor code was supplied, then share one selection method.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLInvalidAuthorizationSpecException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLSyntaxErrorException;
import java.sql.SQLTimeoutException;
import java.sql.SQLTransactionRollbackException;

/**
 * SQLException factory for JDBC 4.0
 */

public final class BaseExceptions40 extends BaseExceptions {

    // Used to track source changes in the associated text file
    private static final String footprint = "$Revision: #2 $";

    /**
     * Set by each createSQLException call just before createAppropriateSQLExceptionInstance reads
     * it, so it describes only the current call.
     */
    boolean includeVendorCode = false;

    // Override super method to add a JDBC4.0 get Exception
    @Override
    public SQLException createSQLException(int reasonKey, String reason, String SQLState) {
        includeVendorCode = false;
        // The 0 is never passed on, because includeVendorCode is false.
        return createAppropriateSQLExceptionInstance(reasonKey, reason, SQLState, 0);
    }

    // Override super method to add a JDBC4.0 get Exception
    @Override
    public SQLException createSQLException(int reasonKey, String reason, String SQLState, int vendorCode) {
        includeVendorCode = true;
        return createAppropriateSQLExceptionInstance(reasonKey, reason, SQLState, vendorCode);
    }

    private SQLException createAppropriateSQLExceptionInstance(int reasonKey, String reason, String SQLState,
            int vendorCode) {
        // Reason keys are checked before the state, so key 6003 gives
        // SQLFeatureNotSupportedException even with state 08S01; exceptions wrapped with
        // NO_REASON_KEY never match these keys.
        if (reasonKey == 6003) {
            if (includeVendorCode)
                return new SQLFeatureNotSupportedException(reason, SQLState, vendorCode);
            else
                return new SQLFeatureNotSupportedException(reason, SQLState);
        }
        else if (reasonKey == 6085) {
            if (includeVendorCode)
                return new SQLTimeoutException(reason, SQLState, vendorCode);
            else
                return new SQLTimeoutException(reason, SQLState);
        }
        // Use a hierarchy based on SQL State
        else if (SQLState.startsWith("08")) {
            // For example, state 08S01 lands here as SQLNonTransientConnectionException, while
            // HYT00 matches no prefix and reaches the plain SQLException fallback.
            if (includeVendorCode)
                return new SQLNonTransientConnectionException(reason, SQLState, vendorCode);
            else
                return new SQLNonTransientConnectionException(reason, SQLState);
        } else if (SQLState.startsWith("22")) {
            if (includeVendorCode)
                return new SQLDataException(reason, SQLState, vendorCode);
            else
                return new SQLDataException(reason, SQLState);
        } else if (SQLState.startsWith("23")) {
            if (includeVendorCode)
                return new SQLIntegrityConstraintViolationException(reason, SQLState, vendorCode);
            else
                return new SQLIntegrityConstraintViolationException(reason, SQLState);
        } else if (SQLState.startsWith("28")) {
            if (includeVendorCode)
                return new SQLInvalidAuthorizationSpecException(reason, SQLState, vendorCode);
            else
                return new SQLInvalidAuthorizationSpecException(reason, SQLState);
        } else if (SQLState.startsWith("42")) {
            if (includeVendorCode)
                return new SQLSyntaxErrorException(reason, SQLState, vendorCode);
            else
                return new SQLSyntaxErrorException(reason, SQLState);
        } else if (SQLState.startsWith("40")) {
            if (includeVendorCode)
                return new SQLTransactionRollbackException(reason, SQLState, vendorCode);
            else
                return new SQLTransactionRollbackException(reason, SQLState);
        } else {
            // States such as HY000 from generalErrorSqlState end up here.
            if (includeVendorCode)
                return new SQLException(reason, SQLState, vendorCode);
            else
                return new SQLException(reason, SQLState);
        }
    }

} // end BaseExceptions40
