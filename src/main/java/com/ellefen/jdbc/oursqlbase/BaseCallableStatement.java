/*
 * Implements the JDBC CallableStatement contract on top of BasePreparedStatement: it registers
 * output parameters, reads them back by index or by name, and binds input values by name. Almost
 * every public method takes the inherited synchronizer lock, runs the same closed-statement guard
 * and, for named access, checks that the connection's metadata reports named-parameter support.
 * Registrations and bindings live in the inherited currentParameters table, which
 * registerOutParameter writes into slot 2. Every getter shown resolves its parameter through
 * getAndValidateOutParameter, which fetches output data on first use and may close and skip
 * pending results to reach it, then records lastGetWasNull for wasNull. Named setters mostly
 * funnel into setObjectInternal, which raises newParameterBindings whenever a parameter's SQL type
 * changes.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbc.extensions.ExtTypes;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Adds only lastGetWasNull as its own state; the lock, statement state, connection, parameter
 * table, implStatement, warnings and the exceptions provider it relies on all come from the
 * superclass chain.
 */
public class BaseCallableStatement extends BasePreparedStatement
         implements CallableStatement
{
    private static String footprint = "$Revision: #44 $";
    /**
     * Written by each getter once it has resolved its parameter, just before returning, and read
     * back by wasNull; init resets it to false. A getter that throws before that point (closed
     * statement, unknown parameter, a type rejected by getBlob or getClob) leaves the previous
     * value untouched.
     */
    boolean lastGetWasNull;

    /**
     * Creates an unusable instance: every other method dereferences connection and
     * currentParameters, so init must be called before anything else.
     */
    public BaseCallableStatement ()
    {
    }

    /**
     * Routes through init so that constructing directly and constructing empty then calling init
     * end in the same state.
     */
    public BaseCallableStatement (BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency) 
        throws SQLException
    {
        init(connection, sql, resultSetType, resultSetConcurrency);
    }

    /**
     * Forwards to the prepared-statement init with false and two nulls for its extra arguments,
     * then clears lastGetWasNull so a reinitialised object cannot report a NULL left from an
     * earlier use.
     */
    public void init(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency) 
        throws SQLException
    {
        super.init(connection, sql, resultSetType, resultSetConcurrency, false, null, null);
        lastGetWasNull = false;
    }

    /**
     * The check runs before the superclass does any batch work; for example
     * registerOutParameter(1, ...), then addBatch and executeBatch, throws 6092 and
     * super.executeBatch is never called.
     */
    public int[] executeBatch() throws SQLException
    {
        // CallableStatement#executeBatch is not allowed to contain any procedures with output parameters.
        if (currentParameters.anyOutputParamsRegistered())
            throw exceptions.getException (6092);
        return super.executeBatch();
    }

    /**
     * Both clearing steps run under one lock hold, so a getter on another thread, which takes the
     * same lock, sees either the old parameters or fully cleared ones.
     */
    public void clearParameters() throws SQLException
    {
        synchronized (synchronizer) {
            // Passes true here, while preImplExecute passes false before each execution, so a full
            // parameter reset and the per-execution clearing share one method with different
            // flags.
            currentParameters.clearOutput(true);
            super.clearParameters();
        }
    }

    /**
     * Hook run before each execution: output data is cleared with false first, then the
     * superclass's own pre-execution step runs.
     */
    void preImplExecute() throws SQLException
    {
        currentParameters.clearOutput(false);
        super.preImplExecute();
    }

    /**
     * No SQL-type check is made here, unlike getBlob and getClob; the parameter's registered
     * sqlType and this statement are handed to BaseParameter.getArray.
     */
    public java.sql.Array getArray(int parameterIndex) 
        throws SQLException
    {	
        synchronized(synchronizer) {
            // Guard shared by almost every method: it throws 6009 when state is 4, when the
            // connection has no implConnection, or when that connection's status is 1. It runs
            // inside the lock so it sees the same state as the work that follows.
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }

            // May fetch output data through implStatement and, if that is not enough, close and
            // skip open results before returning the parameter.
            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            // Recorded before the early return so wasNull describes this call even when the value
            // is NULL.
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getArray(parameter.sqlType, this);
        }
    }

    /**
     * The BigDecimal's scale is whatever BaseParameter.getBigDecimal produces from the stored
     * value; only the deprecated overload below fixes a scale.
     */
    public BigDecimal getBigDecimal(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getBigDecimal(exceptions);
        }
    }

    /** @deprecated */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) 
        throws SQLException
    {
        // Follows the same guard, lookup and NULL steps as the one-argument form; only the final
        // conversion differs.
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // scale goes unchanged to BaseParameter.getBigDecimal(scale, exceptions), the same
            // kind of call setObjectInternal makes on BaseData when it rescales DECIMAL and
            // NUMERIC inputs.
            return parameter.getBigDecimal(scale, exceptions);
        }
    }

    /**
     * Reads a BLOB output parameter, refusing other registered types before looking at the value.
     */
    public Blob getBlob(int parameterIndex)
        throws SQLException
    {	
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            // Accepts a parameter typed BLOB, or LONGVARBINARY only when
            // implConnection.enableXlobOnLongVarX() is true; VARBINARY, for instance, always
            // throws 6008. The type test comes before the NULL test, so a mismatched type throws
            // even for a NULL value and lastGetWasNull keeps its old value.
            if(parameter.sqlType != Types.BLOB && 
                (parameter.sqlType != Types.LONGVARBINARY || !connection.implConnection.enableXlobOnLongVarX()))
            {
                throw exceptions.getException (6008);
            }

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // The connection is passed along with the parameter to build the Blob.
            return parameter.getBlob(connection, exceptions);
        }
    }

    /**
     * Primitive getter: the NULL case must still return a boolean.
     */
    public boolean getBoolean(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            // NULL maps to false, so a caller has to ask wasNull to tell it apart from a stored
            // false.
            if (lastGetWasNull) return false;

            return parameter.getBoolean(exceptions);
        }
    }

    /**
     * Same steps as getBoolean with a byte result.
     */
    public byte getByte(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            // NULL yields 0, indistinguishable from a stored zero without wasNull.
            if (lastGetWasNull) return 0;

            return parameter.getByte(exceptions);
        }
    }

    /**
     * Reads the value as a byte array after the usual guard and lookup.
     */
    public byte[] getBytes(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // Passes -1, the same first argument getString and getObject pass, plus a
            // transliterator the parameter derives from the connection's connect properties, so
            // character conversion follows those properties.
            return parameter.getBytes(-1, parameter.getTransliterator(connection.getConnectProperties()), exceptions);
        }
    }

    /**
     * Reads a character large object, refusing other registered types before looking at the value.
     */
    public Clob getClob(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            // Accepts CLOB, the ExtTypes NCLOB, the standard NCLOB, or LONGVARCHAR/LONGNVARCHAR
            // when enableXlobOnLongVarX() is true. Because && binds tighter than ||, the last
            // clause reads (neither LONGVARCHAR nor LONGNVARCHAR) or option off: LONGVARCHAR with
            // the option on passes, with it off it throws 6008.
            if(parameter.sqlType != Types.CLOB &&
                parameter.sqlType != ExtTypes.NCLOB &&
                parameter.sqlType != Types.NCLOB &&
                (parameter.sqlType != Types.LONGVARCHAR && parameter.sqlType != Types.LONGNVARCHAR || !connection.implConnection.enableXlobOnLongVarX())) {
                    throw exceptions.getException (6008);
            }

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // Like getBlob, the connection goes to BaseParameter so the Clob can be built against
            // it.
            return parameter.getClob(connection, exceptions);
        }
    }

    /**
     * Without a Calendar, BaseParameter.getDate(exceptions) alone decides the conversion.
     */
    public java.sql.Date getDate(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getDate(exceptions);
        }
    }

    /**
     * Identical to getDate(int) except that the caller's Calendar is handed to
     * BaseParameter.getDate.
     */
    public java.sql.Date getDate(int parameterIndex, Calendar cal) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getDate(cal, exceptions);
        }
    }

    /**
     * Primitive getter; NULL is reported through wasNull.
     */
    public double getDouble(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            // The cast only gives the literal 0 the double type; the NULL result is 0.0.
            if (lastGetWasNull) return (double) 0;

            return parameter.getDouble(exceptions);
        }
    }

    /**
     * Primitive getter like getDouble.
     */
    public float getFloat(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            // NULL returns 0.0f.
            if (lastGetWasNull) return (float) 0;

            return parameter.getFloat(exceptions);
        }
    }

    /**
     * Int getter: BaseParameter.getInteger performs any conversion from the registered type.
     */
    public int getInt(int parameterIndex) 
        throws SQLException
    {		
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            // NULL returns 0; wasNull separates it from a real zero.
            if (lastGetWasNull) return 0;

            return parameter.getInteger(exceptions);
        }
    }

    /**
     * Same steps as getInt with a long result.
     */
    public long getLong(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return 0;

            return parameter.getLong(exceptions);
        }
    }

    /**
     * Returns a Java object whose class follows the parameter's SQL type.
     */
    public Object getObject(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // The Java object type is derived from parameter.sqlType rather than from the value
            // itself, then getObject is asked for that type with -1 and the connection.
            int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType (parameter.sqlType);
                
            return parameter.getObject(appropriateObjectType, -1, connection, exceptions);
        }
    }

    /**
     * Takes the lock and calls getObject(int), which takes the same lock again; Java monitors are
     * re-entrant, so this cannot deadlock. The map takes no part in the result.
     */
    public Object getObject(int parameterIndex, Map map) 
        throws SQLException
    {
        synchronized(synchronizer) {
            return getObject(parameterIndex);
        }
    }

    /**
     * Always throws 6003 with the method name as its argument, and does so without running the
     * closed-statement guard.
     */
    public Ref getRef(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            String argument = "CallableStatement.getRef"; 
            throw exceptions.getException (6003, new String[] {argument});
        }
    }

    /**
     * Short getter; NULL returns 0.
     */
    public short getShort(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return 0;

            return parameter.getShort(exceptions);
        }
    }

    /**
     * String getter; the reference result lets NULL come back as null.
     */
    public String getString(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // Passes -1 as its first argument, as getBytes and getObject do.
            return parameter.getString(-1, exceptions);
        }
    }

    /**
     * Time getter without a Calendar.
     */
    public java.sql.Time getTime(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTime(exceptions);
        }
    }

    /**
     * Hands the caller's Calendar to BaseParameter.getTime unchanged.
     */
    public java.sql.Time getTime(int parameterIndex, Calendar cal) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTime(cal, exceptions);
        }
    }

    /**
     * Timestamp getter without a Calendar.
     */
    public java.sql.Timestamp getTimestamp(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // BaseParameter exposes this conversion as getTimestampValue.
            return parameter.getTimestampValue(exceptions);
        }
    }

    /**
     * Hands the caller's Calendar to getTimestampValue unchanged.
     */
    public java.sql.Timestamp getTimestamp(int parameterIndex, Calendar cal) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTimestampValue(cal, exceptions);
        }
    }

    /**
     * Registers an output parameter by index with no scale.
     */
    public void registerOutParameter(int parameterIndex, int sqlType) 
        throws SQLException
    {
        synchronized(synchronizer) {
            // Extension type codes are turned into standard SQL types before the guard and
            // validation, so validateSqlType and the stored parameter only ever see the converted
            // code.
            sqlType = changeExtTypeToSqlType(sqlType);

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            // Rejects an unsupported type before anything is stored, so a failed call leaves any
            // earlier registration at this index in place.
            validateSqlType (sqlType);
            // A new BaseParameter with scale -1 is built for each registration and replaces
            // whatever slot 2 held at this index.
            BaseParameter param = new BaseParameter (sqlType, -1, connection); 
            // Slot 2 is the first place getAndValidateOutParameter looks for an index.
            currentParameters.set (parameterIndex, 2, param);
        }
    }

    /**
     * Like the two-argument form but records scale; for example registerOutParameter(1,
     * Types.DECIMAL, 2) stores scale 2 instead of -1.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) 
        throws SQLException
    {
        synchronized(synchronizer) {
            sqlType = changeExtTypeToSqlType(sqlType);

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            validateSqlType (sqlType);
            BaseParameter param = new BaseParameter (sqlType, scale, connection); 
            currentParameters.set (parameterIndex, 2, param);
        }
    }

    /**
     * Like the two-argument form, plus a type name recorded on the parameter.
     */
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) 
        throws SQLException
    {
        synchronized(synchronizer) {
            sqlType = changeExtTypeToSqlType(sqlType);

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            validateSqlType (sqlType);
            BaseParameter param = new BaseParameter (sqlType, -1, connection); 
            currentParameters.set (parameterIndex, 2, param);
            // typeName is set on the new parameter after it has been passed to currentParameters;
            // none of the getters shown here read it.
            param.typeName = typeName;
        }
    }

    /**
     * Reports only the last getter that got as far as resolving its parameter; it still runs the
     * guard, so it throws on a closed statement even though lastGetWasNull is held in memory.
     */
    public boolean wasNull() throws SQLException
    {	
        boolean returnValue;
        synchronized(synchronizer) {

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            returnValue = lastGetWasNull;
            return returnValue;
        }
    }

    /**
     * Returns the parameter for an index, loading output data when needed; every caller shown
     * holds the synchronizer lock. Lookup tries slot 2, then slot 1. A parameter already set
     * returns at once; otherwise output data is requested, then current results are closed and the
     * remaining ones skipped with a warning each, and a parameter still unset is swapped for the
     * slot-1 entry.
     */
    BaseParameter getAndValidateOutParameter(int parameterIndex) 
        throws SQLException
    {
        BaseParameter parameter = currentParameters.get (parameterIndex, 2);
        if (parameter == null)
        {
            // When nothing was registered at this index, the slot-1 entry is used instead, so the
            // rest of the method works on it.
            parameter = currentParameters.get (parameterIndex, 1);
        }
        // Neither slot holds anything: this throws 6010 before any fetch, so an unknown index
        // never closes results or adds warnings.
        if (parameter == null)
        {
            throw exceptions.getException (6010, "07009");
        }

        // A parameter that already has its value skips every fetch step below, so repeated reads
        // never touch result sets.
        if (!parameter.hasBeenSet())
        {
            // First attempt, made before anything is closed; if it fills the parameter, the result
            // handling below is skipped.
            implStatement.getOutParameterData();

            // If we still don't have data
            if (!parameter.hasBeenSet())
            {
                // Close current results
                closeCurrentResults(3, true);

                // Advance through the remaining results, warning about each one skipped
                while (currentResultType != 1)
                {
                    // The loop runs until currentResultType is 1, adding 6084 for each result of
                    // type 3 and 6083 for any other type. Example: pending results of type 3, then
                    // 3, then 1 leave two 6084 warnings and stop at the third.
                    if (currentResultType == 3)
                    {
                        warnings.add(6084);
                    }
                    else
                    {
                        warnings.add(6083);
                    }
                    // Each pass must move currentResultType forward; once it reaches 1 the loop
                    // stops and no further results are read.
                    getNextResultType();  // Advance to next result
                }

                // Draining the results can fill the parameter, so it is tested again before
                // falling back.
                if (!parameter.hasBeenSet())
                {
                    // Fall back to the input parameter at the same index
                    parameter = currentParameters.get (parameterIndex, 1);
                    // With no slot-1 entry this throws 6025, not the 6010 of the first lookup, and
                    // the results already skipped and warnings already added stay as they are.
                    if (parameter == null)
                    {
                        throw exceptions.getException (6025);
                    }
                }
            }
        }
        // The slot-1 entry from the fallback is returned without testing hasBeenSet again.
        return parameter;
    }

    /**
     * Named counterpart: it looks only in slot 2, with no slot-1 fallback, so an unregistered name
     * throws 6010 at once, and a registered name still unset after results are drained throws
     * 6025.
     */
    BaseParameter getAndValidateOutParameter(String parameterName) 
        throws SQLException
    {
        BaseParameter parameter = currentParameters.get (parameterName, 2);
        if (parameter == null)
        {
            throw exceptions.getException (6010, "07009");
        }

        if (!parameter.hasBeenSet())
        {
            // Same first attempt as the index form, before any result is closed.
            implStatement.getOutParameterData();

            // If we still don't have data
            if (!parameter.hasBeenSet())
            {
                // Close current results
                closeCurrentResults(3, true);

                // Advance through the remaining results, warning about each one skipped
                while (currentResultType != 1)
                {
                    // Same warning choice as the index form: 6084 for type 3 results, 6083 for the
                    // rest.
                    if (currentResultType == 3)
                    {
                        warnings.add(6084);
                    }
                    else
                    {
                        warnings.add(6083);
                    }
                    // Must advance currentResultType so the loop ends at type 1.
                    getNextResultType();  // Advance to next result
                }

                // A named lookup has no fallback, so an unset parameter fails here.
                if (!parameter.hasBeenSet())
                {
                    throw exceptions.getException (6025);
                }
            }
        }
        return parameter;
    }

    /**
     * Named-parameter support is checked before type conversion and before the closed-statement
     * guard, so a connection without support throws 6003 even when the statement is closed; named
     * setters and getters run the guard first.
     */
    public void registerOutParameter(String parameterName, int sqlType) 
        throws SQLException {
        synchronized(synchronizer) {
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.registerOutParameter"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            sqlType = changeExtTypeToSqlType(sqlType);

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            validateSqlType (sqlType);
            BaseParameter param = new BaseParameter (sqlType, -1, connection); 
            // Stored in slot 2 under the name, the only place getAndValidateOutParameter(String)
            // looks.
            currentParameters.set (parameterName, 2, param);
        }
    }

    /**
     * Named form that records scale on the new parameter, like its index counterpart.
     */
    public void registerOutParameter(String parameterName, int sqlType, int scale) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.registerOutParameter"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            sqlType = changeExtTypeToSqlType(sqlType);

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            validateSqlType (sqlType);
            BaseParameter param = new BaseParameter (sqlType, scale, connection); 
            currentParameters.set (parameterName, 2, param);
        }
    }

    /**
     * Named form that records typeName after storing the parameter.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.registerOutParameter"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            sqlType = changeExtTypeToSqlType(sqlType);

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            validateSqlType (sqlType);
            BaseParameter param = new BaseParameter (sqlType, -1, connection); 
            currentParameters.set (parameterName, 2, param);
            param.typeName = typeName;
        }
    }

    /**
     * Always throws 6003 naming the method, with no lock and no guard.
     */
    public void setURL(String parameterName, URL val) 
        throws SQLException
    {
        String argument = "CallableStatement.setURL"; 
        throw exceptions.getException (6003, new String[] {argument});

    }

    /**
     * Stores a null value whose object type is derived from sqlType; scale -1 keeps
     * setObjectInternal from rescaling.
     */
    public void setNull(String parameterName, int sqlType) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setNull"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // Passing sqlType as the target means a name previously bound with another type gets
            // newParameterBindings raised even though the value is null.
            setObjectInternal (parameterName, null, BaseData.mapJDBCTypeToJavaObjectType (sqlType), sqlType, -1);
        }
    }

    /**
     * Named setters that write the parameter directly, like this one, bypass setObjectInternal and
     * with it validateSqlType.
     */
    public void setBoolean(String parameterName, boolean x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setBoolean"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // Entry for the name as supplied by currentParameters.getParameter.
            BaseParameter param = currentParameters.getParameter(parameterName);
            // The flag is raised only when the type changes: two setBoolean calls on one name
            // raise it once, setInt after setBoolean raises it again. Nothing here clears it.
            if (param.sqlType != Types.BIT)
                currentParameters.newParameterBindings = true;
            param.setBoolean (x);
            // sqlType is updated only after the comparison above has read the old value; swapping
            // the order would hide every type change.
            param.sqlType = Types.BIT;
        }

    }

    /**
     * Same direct pattern as setBoolean, with TINYINT as the recorded type.
     */
    public void setByte(String parameterName, byte x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setByte"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter param = currentParameters.getParameter(parameterName);
            // Compares with TINYINT before overwriting, so only a type change raises the flag.
            if (param.sqlType != Types.TINYINT)
                currentParameters.newParameterBindings = true;
            param.setByte (x);
            param.sqlType = Types.TINYINT;
        }

    }

    /**
     * Same direct pattern, recording SMALLINT.
     */
    public void setShort(String parameterName, short x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setShort"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter param = currentParameters.getParameter(parameterName);
            if (param.sqlType != Types.SMALLINT)
                currentParameters.newParameterBindings = true;
            param.setShort (x);
            param.sqlType = Types.SMALLINT;
        }

    }

    /**
     * Same direct pattern, recording INTEGER; the value goes in through setInteger.
     */
    public void setInt(String parameterName, int x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setInt"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter param = currentParameters.getParameter(parameterName);
            if (param.sqlType != Types.INTEGER)
                currentParameters.newParameterBindings = true;
            param.setInteger (x);
            param.sqlType = Types.INTEGER;
        }

    }

    /**
     * Same direct pattern, recording BIGINT.
     */
    public void setLong(String parameterName, long x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setLong"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter param = currentParameters.getParameter(parameterName);
            if (param.sqlType != Types.BIGINT)
                currentParameters.newParameterBindings = true;
            param.setLong (x);
            param.sqlType = Types.BIGINT;
        }

    }

    /**
     * Same direct pattern; a float is recorded as REAL.
     */
    public void setFloat(String parameterName, float x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setFloat"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter param = currentParameters.getParameter(parameterName);
            if (param.sqlType != Types.REAL)
                currentParameters.newParameterBindings = true;
            param.setFloat (x);
            param.sqlType = Types.REAL;
        }

    }

    /**
     * Same direct pattern, recording DOUBLE.
     */
    public void setDouble(String parameterName, double x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setDouble"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter param = currentParameters.getParameter(parameterName);
            if (param.sqlType != Types.DOUBLE)
                currentParameters.newParameterBindings = true;
            param.setDouble (x);
            param.sqlType = Types.DOUBLE;
        }

    }

    /**
     * Goes through setObjectInternal, unlike the primitive setters, so the target type is
     * validated; scale -1 leaves x as given.
     */
    public void setBigDecimal(String parameterName, BigDecimal x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setBigDecimal"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // A null x is passed through, so it becomes a null value bound with these object and
            // target codes.
            setObjectInternal (parameterName, x, 8, 2, -1);
        }

    }

    /**
     * Same route as setBigDecimal with a different pair of object-type and target-type codes.
     */
    public void setString(String parameterName, String x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setString"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            setObjectInternal (parameterName, x, 10, 12, -1);
        }

    }

    /**
     * Same route as setString; the byte array is stored as passed in.
     */
    public void setBytes(String parameterName, byte[] x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setBytes"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            setObjectInternal (parameterName, x, 2, -3, -1);
        }

    }

    /**
     * Named Date setter; a null argument binds a null value.
     */
    public void setDate(String parameterName, java.sql.Date x) 
        throws SQLException
    {
        // The clone is made before the lock and the guard, so it happens even when the call then
        // throws.
        if (x != null)
        {
            // Clone it so we don't change the callers data
            x = (java.sql.Date) x.clone();
        }

        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setDate"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // The cloned date, or null, is stored with its own object-type and target codes.
            setObjectInternal (parameterName, x, 11, 91, -1);
        }

    }

    /**
     * Named Time setter that clones its argument like setDate.
     */
    public void setTime(String parameterName, Time x) 
        throws SQLException
    {

        // Cloned outside the lock, as in setDate.
        if (x != null) 
        {
            x = (java.sql.Time) x.clone();
        }
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setTime"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            setObjectInternal (parameterName, x, 12, 92, -1);
        }

    }

    /**
     * Calendar form of setTime.
     */
    public void setTime(String parameterName, Time x, Calendar cal) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setTime"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // The stored value is what BaseData.applyCalender(x, cal, true) returns, not x itself.
            setObjectInternal (parameterName, BaseData.applyCalender(x, cal, true), 12, 92, -1);
        }

    }

    /**
     * Named Timestamp setter without a Calendar.
     */
    public void setTimestamp(String parameterName, java.sql.Timestamp x) 
        throws SQLException
    {
        synchronized(synchronizer){
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setTimestamp"; 
                throw exceptions.getException (6003, new String[] {argument});
            }
            // A null is stored as is; a non-null value is stored as a new BaseTimestamp wrapper
            // carrying no Calendar.
            if (x == null) 
            {
                setObjectInternal (parameterName, null, 13, 93, -1);
            }
            else
            {
                setObjectInternal (parameterName, new BaseTimestamp(x, null), 13, 93, -1);
            }
        }
    }

    /**
     * As setTimestamp above, except that the wrapper carries cal, so the calendar handling is left
     * to BaseTimestamp.
     */
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setTimestamp"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            if (x == null) 
            {
                setObjectInternal (parameterName, null, 13, 93, -1);
            }
            else
            {
                setObjectInternal (parameterName, new BaseTimestamp(x, cal), 13, 93, -1);
            }
        }
    }

    /**
     * Widens the int length to long and delegates; all checks run in the long overload, which
     * re-enters the lock.
     */
    public void setAsciiStream(String parameterName, java.io.InputStream x, int length) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            setAsciiStream(parameterName, x, (long)length);
        }
    }

    /**
     * Widens the length and delegates like setAsciiStream.
     */
    public void setBinaryStream(String parameterName, java.io.InputStream x, int length) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            setBinaryStream(parameterName, x, (long)length);
        }
    }

    /**
     * Central write for named inputs: validate the target type, rescale DECIMAL or NUMERIC values
     * when a scale is given, fetch the named entry, raise newParameterBindings on a type change,
     * then store data and scale. Every caller shown holds the lock and has already run the guard
     * and the named-support check.
     */
    protected final void setObjectInternal (String parameterName, Object x, int objectType, int targetSqlType, int scale) 
        throws SQLException
    {
        // Validation comes first, so an invalid target type throws before any conversion or change
        // to the parameter.
        validateSqlType (targetSqlType);

        // Rescaling happens only when scale is not -1 and the target is DECIMAL or NUMERIC.
        // Example: with scale 3 and a DECIMAL target, x becomes data.getBigDecimal(3), objectType
        // becomes 8 (the code setBigDecimal passes) and scale is reset to -1; with scale 3 and a
        // VARCHAR target, x is unchanged and 3 is stored in param.scale.
        if (scale != -1)
        {
            if (targetSqlType == Types.DECIMAL || targetSqlType == Types.NUMERIC)
            {
                // The connection wraps x as BaseData of its current object type, so the conversion
                // to BigDecimal follows that type's own rules.
                BaseData data = connection.implConnection.createDataInstance (objectType, BaseDataMetaDataDummy.instance, x);
                x = data.getBigDecimal (scale, exceptions);
                objectType = 8;
                // The scale has already been applied to the value, so -1 is what ends up stored on
                // the parameter.
                scale = -1;
            }
        }               

        BaseParameter param = currentParameters.getParameter(parameterName);
        // Same type leaves the flag as it was; a different one updates sqlType and raises it.
        if (param.sqlType != targetSqlType)
        {
            param.sqlType = targetSqlType;
            currentParameters.newParameterBindings = true;
        }
        param.setData (objectType, x);
        // scale is overwritten on every call, so a later call with -1 clears a scale left by an
        // earlier one.
        param.scale = scale;
    }

    /**
     * Four-argument setObject: scaleOrLength serves both as the stream length and as the scale.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setObject"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // Converted before getJavaObjectType so that the object type is chosen against the
            // standard SQL type.
            targetSqlType = changeExtTypeToSqlType(targetSqlType);
            // The object type depends on both x and the target type; 0 means no mapping and throws
            // 6069 here, while the shorter overloads throw 6033 for the same result.
            int objType = BaseData.getJavaObjectType (x, targetSqlType);
            if (objType == 0)
                throw exceptions.getException (6069);
            // Clobs and Blobs not owned by this connection are passed on as streams
            if (objType == 20){
                // A BaseClob from this same connection falls through and is bound as an object;
                // any other Clob is read as a character stream of the Clob's length, sent to
                // setNCharacterStream when isNType reports the target as an N type. The early
                // return means scaleOrLength plays no part on that path.
                if (!(x instanceof BaseClob) || 
                    ((BaseClob)x).connection != connection) {
                        if (isNType(targetSqlType))
                            setNCharacterStream(parameterName, ((Clob) x).getCharacterStream(), (int)((Clob) x).length());
                        else
                            setCharacterStream(parameterName, ((Clob) x).getCharacterStream(), (int)((Clob) x).length());
                        return;
                    }
            }
            else if (objType == 19) {
                // Same rule for Blobs: only a BaseBlob of this connection stays an object; any
                // other goes through setBinaryStream with its own length.
                if (!(x instanceof BaseBlob) || 
                    ((BaseBlob)x).connection != connection) {
                        setBinaryStream(parameterName, ((Blob) x).getBinaryStream(), (int)((Blob) x).length());
                        return;
                    }
            }

            // Object type 13 is the code setTimestamp passes, so those values get the same
            // BaseTimestamp wrapper with no Calendar; a null is left null.
            if (objType == 13)
            {
               if (x != null)
               {
                  x = new BaseTimestamp((Timestamp) x, null);
               }
            }
            else
            {
               // Any other value goes to wrapStreamFromSetObject with scaleOrLength before it is
               // stored.
               x = wrapStreamFromSetObject(x, scaleOrLength);
            }
        
            // scaleOrLength arrives as scale: for DECIMAL or NUMERIC targets it rescales the
            // value, for any other target it is stored on the parameter.
            setObjectInternal (parameterName, x, objType, targetSqlType, scaleOrLength);
        }
    }

    /**
     * As the four-argument form but with -1L for wrapping and -1 as scale, so no rescaling is
     * done.
     */
    public void setObject(String parameterName, Object x, int targetSqlType) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setObject"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            targetSqlType = changeExtTypeToSqlType(targetSqlType);
            int objType = BaseData.getJavaObjectType (x, targetSqlType);
            // Failure to map throws 6033 here, where the four-argument form throws 6069.
            if (objType == 0)
                throw exceptions.getException (6033);
            // Clobs and Blobs not owned by this connection are passed on as streams
            if (objType == 20){
                if (!(x instanceof BaseClob) || 
                    ((BaseClob)x).connection != connection) {
                        if (isNType(targetSqlType))
                            setNCharacterStream(parameterName, ((Clob) x).getCharacterStream(), (int)((Clob) x).length());
                        else
                            setCharacterStream(parameterName, ((Clob) x).getCharacterStream(), (int)((Clob) x).length());
                        return;
                    }
            }
            else if (objType == 19) {
                if (!(x instanceof BaseBlob) ||
                    ((BaseBlob)x).connection != connection) {
                        setBinaryStream(parameterName, ((Blob) x).getBinaryStream(), (int)((Blob) x).length());
                        return;
                    }
            }

            if (objType == 13)
            {
                if (x != null)
                {
                    x = new BaseTimestamp((Timestamp) x, null);
                }
            }
            else
            {
                // Passes -1L because this overload has no length to give the wrapper.
                x = wrapStreamFromSetObject(x, -1L);
            }

            // Scale -1 stores no scale and skips any rescaling.
            setObjectInternal (parameterName, x, objType, targetSqlType, -1);
        }

    }

    /**
     * Two-argument setObject: with no target type given, the SQL type is derived from the object
     * type at the end.
     */
    public void setObject(String parameterName, Object x) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setObject"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // Object type comes from x alone; 0 throws 6033.
            int objType = BaseData.getJavaObjectType (x);
            if (objType == 0)
                throw exceptions.getException (6033);

            // Clobs and Blobs not owned by this connection are passed on as streams
            if (objType == 20){
                // There is no target type to inspect, so a foreign Clob always goes to
                // setCharacterStream, never to setNCharacterStream.
                if (!(x instanceof BaseClob) || 
                    ((BaseClob)x).connection != connection)
                {
                    setCharacterStream(parameterName, ((Clob) x).getCharacterStream(), (int)((Clob) x).length());
                    return;
                }
            }
            else if (objType == 19)
            {
                // A foreign Blob is read as a binary stream of its own length, as in the other
                // overloads.
                if (!(x instanceof BaseBlob) || 
                    ((BaseBlob)x).connection != connection)
                {
                    setBinaryStream(parameterName, ((Blob) x).getBinaryStream(), (int)((Blob) x).length());
                    return;
                }
            }

            if (objType == 13)
            {
                // Timestamps get the usual BaseTimestamp wrapper with no Calendar.
                x = new BaseTimestamp((Timestamp) x, null);
            }
            else
            {
                x = wrapStreamFromSetObject(x, -1L);
            }

            BaseImplConnection implConnection = implStatement.implConnection;
            // The static mapJavaTypeToSQLType supplies the target type from the object type, so
            // validateSqlType checks that derived type.
            setObjectInternal (parameterName, x, objType, BaseImplConnection.mapJavaTypeToSQLType (objType), -1);
        }

    }


    /**
     * Widens the length and delegates; checks run in the long overload.
     */
    public void setCharacterStream(String parameterName, java.io.Reader reader, int length) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            setCharacterStream(parameterName, reader, (long)length);
        }
    }

    /**
     * Calendar form of setDate: the date is bound as a wrapped Timestamp rather than a Date.
     */
    public void setDate(String parameterName, java.sql.Date x, Calendar cal) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.setDate"; 
                throw exceptions.getException (6003, new String[] {argument});
            }
            // A null date stores null with the same codes as a non-null one, so the parameter's
            // type is updated either way.
            if (x == null)
            {
                setObjectInternal (parameterName, null, 13, 91, -1);
            }
            else
            {
                // The Timestamp carries the same millisecond value as the date and is wrapped with
                // cal; it is stored with the object-type code 13 that setTimestamp uses but the
                // target code 91 that setDate(name, x) uses.
                Timestamp ts = new Timestamp (x.getTime());
                setObjectInternal (parameterName, new BaseTimestamp (ts, cal), 13, 91, -1);
            }

        }
    }

    /**
     * typeName is dropped; the call behaves as setNull(paramName, sqlType), which takes the lock
     * itself.
     */
    public void setNull(String paramName, int sqlType, String typeName) 
        throws SQLException
    {
        setNull(paramName, sqlType);
    }

    /**
     * Named getters run the guard, then the named-support check, then
     * getAndValidateOutParameter(String); this order is the reverse of
     * registerOutParameter(String).
     */
    public String getString(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getString"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            // Only a name registered in slot 2 can be read; anything else throws 6010.
            BaseParameter parameter = getAndValidateOutParameter (parameterName);

            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull)
                return null;

            // Same -1 first argument as getString(int).
            return parameter.getString(-1, exceptions);
        }
    }

    /**
     * Named boolean getter; NULL returns false.
     */
    public boolean getBoolean(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getBoolean"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return false;

            return parameter.getBoolean(exceptions);
        }
    }

    /**
     * Named byte getter; NULL returns 0.
     */
    public byte getByte(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getByte"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return 0;

            return parameter.getByte(exceptions);
        }
    }

    /**
     * Named short getter; NULL returns 0.
     */
    public short getShort(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getShort"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return 0;

            return parameter.getShort(exceptions);
        }
    }

    /**
     * Named int getter, converting through getInteger.
     */
    public int getInt(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getInt"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return 0;

            return parameter.getInteger(exceptions);
        }
    }

    /**
     * Named long getter; NULL returns 0.
     */
    public long getLong(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getLong"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return 0;

            return parameter.getLong(exceptions);
        }
    }

    /**
     * Named float getter.
     */
    public float getFloat(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getFloat"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            // The int literal 0 is widened to 0.0f.
            if (lastGetWasNull) return 0;

            return parameter.getFloat(exceptions);
        }
    }

    /**
     * Named double getter.
     */
    public double getDouble(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getDouble"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            // Widened to 0.0 for NULL.
            if (lastGetWasNull) return 0;

            return parameter.getDouble(exceptions);
        }
    }

    /**
     * Named byte-array getter, converting with the transliterator built from the connection
     * properties.
     */
    public byte[] getBytes(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getBytes"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getBytes(-1, parameter.getTransliterator(connection.getConnectProperties()), exceptions);
        }
    }

    /**
     * Named date getter without a Calendar.
     */
    public java.sql.Date getDate(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getDate"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getDate(exceptions);
        }
    }

    /**
     * Named time getter without a Calendar.
     */
    public java.sql.Time getTime(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getTime"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTime(exceptions);
        }
    }

    /**
     * Named timestamp getter, read through getTimestampValue.
     */
    public java.sql.Timestamp getTimestamp(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) { 
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getTimestamp"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTimestampValue(exceptions);
        }
    }

    /**
     * Named getObject; the result class follows the registered SQL type.
     */
    public Object getObject(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getObject"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            // As in getObject(int), the Java object type comes from the registered sqlType, not
            // from the value.
            int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType (parameter.sqlType);
                
            return parameter.getObject(appropriateObjectType, -1, connection, exceptions);
        }
    }

    /**
     * Named BigDecimal getter; there is no scale overload by name.
     */
    public BigDecimal getBigDecimal(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getBigDecimal"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getBigDecimal(exceptions);
        }
    }

    /**
     * Re-enters the lock through getObject(String); the map takes no part in the result.
     */
    public Object getObject(String parameterName, Map map) 
        throws SQLException
    {
        synchronized (synchronizer) {
            return getObject(parameterName);
        }
    }

    /**
     * Throws 6003 naming the method; unlike getRef(int) it takes no lock.
     */
    public Ref getRef(String parameterName) 
        throws SQLException
    {
        String argument = "CallableStatement.getRef"; 
        throw exceptions.getException (6003, new String[] {argument});
    }

    /**
     * Named BLOB getter with the same type rule as getBlob(int).
     */
    public Blob getBlob(String parameterName) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getBlob"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);

            // BLOB, or LONGVARBINARY when enableXlobOnLongVarX() is on; anything else throws 6008
            // before the NULL test.
            if(parameter.sqlType != Types.BLOB && 
                (parameter.sqlType != Types.LONGVARBINARY || !connection.implConnection.enableXlobOnLongVarX()))
            {
                throw exceptions.getException (6008);
            }

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getBlob(connection, exceptions);
        }
    }

    /**
     * Named CLOB getter with the same accepted types as getClob(int).
     */
    public Clob getClob(String parameterName) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getClob"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);

            // Same grouping as getClob(int): the long character types pass only when
            // enableXlobOnLongVarX() is true.
            if(parameter.sqlType != Types.CLOB &&
                parameter.sqlType != ExtTypes.NCLOB &&
                parameter.sqlType != Types.NCLOB &&
                (parameter.sqlType != Types.LONGVARCHAR && parameter.sqlType != Types.LONGNVARCHAR || !connection.implConnection.enableXlobOnLongVarX())) {
                    throw exceptions.getException (6008);
            }

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getClob(connection, exceptions);
        }
    }

    /**
     * Named array getter; no type check precedes the conversion.
     */
    public java.sql.Array getArray(String parameterName) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getArray"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getArray(parameter.sqlType, this);
        }
    }

    /**
     * Named date getter that passes the caller's Calendar through.
     */
    public java.sql.Date getDate(String parameterName, Calendar cal) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getDate"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getDate(cal, exceptions);
        }
    }

    /**
     * Named time getter that passes the caller's Calendar through.
     */
    public java.sql.Time getTime(String parameterName, Calendar cal) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getTime"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTime(cal, exceptions);
        }
    }

    /**
     * Named timestamp getter that passes the caller's Calendar through.
     */
    public java.sql.Timestamp getTimestamp(String parameterName, Calendar cal) 
        throws SQLException
    {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException (6009);
            }
            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getTimestamp"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);
            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getTimestampValue(cal, exceptions);
        }
    }
    
    /**
     * Always throws 6003, with no lock and no guard.
     */
    public URL getURL(int parameterIndex) 
        throws SQLException
    {
        String argument = "CallableStatement.getURL"; 
        throw exceptions.getException (6003, new String[] {argument});

    }

    public URL getURL(String parameterName) 
        throws SQLException
    {
        String argument = "CallableStatement.getURL"; 
        throw exceptions.getException (6003, new String[] {argument});
    }

    /**
     * No type check is made here, unlike getClob; any registered type goes to
     * getCharacterStreamReader with -1 and the connection.
     */
    public java.io.Reader getCharacterStream(int parameterIndex) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            BaseParameter parameter = getAndValidateOutParameter (parameterIndex);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getCharacterStreamReader(-1, connection, exceptions);
        }
    }

    /**
     * Named form of getCharacterStream with the usual named-support check.
     */
    public java.io.Reader getCharacterStream(String parameterName) 
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
                throw exceptions.getException (6009);

            if (! connection.getMetaData().supportsNamedParameters())
            {
                String argument = "CallableStatement.getCharacterStream"; 
                throw exceptions.getException (6003, new String[] {argument});
            }

            BaseParameter parameter = getAndValidateOutParameter (parameterName);

            lastGetWasNull = parameter.isNull();
            if (lastGetWasNull) return null;

            return parameter.getCharacterStreamReader(-1, connection, exceptions);
        }
    }

    /**
     * Returns exactly what getCharacterStream(int) returns, under a re-entered lock.
     */
    public java.io.Reader getNCharacterStream(int parameterIndex)
        throws SQLException
    {
        synchronized(synchronizer) {
            return getCharacterStream(parameterIndex);
        }

    }

    /**
     * Returns exactly what getCharacterStream(String) returns.
     */
    public java.io.Reader getNCharacterStream(String parameterName)
        throws SQLException
    {
        synchronized(synchronizer) {
            return getCharacterStream(parameterName);
        }
		
    }

    /**
     * Returns exactly what getString(int) returns.
     */
    public String getNString(int parameterIndex)
        throws SQLException
    {
        synchronized(synchronizer) {
            return getString(parameterIndex);
        }

    }

    /**
     * Returns exactly what getString(String) returns.
     */
    public String getNString(String parameterName)
        throws SQLException
    {
        synchronized(synchronizer) {
            return getString(parameterName);
        }

    }

    /**
     * Passes -1L as the length, as every length-less stream setter here does.
     */
    public void setAsciiStream(String parameterName, InputStream x)
        throws SQLException
    {
        synchronized(synchronizer) {
            setAsciiStream(parameterName, x, -1L);
        }
    }

    /**
     * Named ASCII stream setter holding the checks for all its overloads.
     */
    public void setAsciiStream(String parameterName, InputStream x, long length)
        throws SQLException
    {
        synchronized(synchronizer){
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1){
                throw exceptions.getException (6009);
            }

            if (!connection.getMetaData().supportsNamedParameters()){
                String argument = "CallableStatement.setAsciiStream"; 
                throw exceptions.getException(6003, new String[] {argument});
            }

            // A non-null stream is wrapped with its length and marked through setIsInputStream
            // before binding; null stores a null value with the same codes, so the parameter's
            // type still changes.
            if (x != null)
            {
                BaseInputStreamWrapper inputStreamWrapper = new BaseInputStreamWrapper (x, length, connection, exceptions);
                inputStreamWrapper.setIsInputStream();
                setObjectInternal (parameterName, inputStreamWrapper, 15, -1, -1);
            }
            else
            {
                setObjectInternal (parameterName, null, 15, -1, -1);
            }
        }

    }

    /**
     * Passes -1L as the length.
     */
    public void setBinaryStream(String parameterName, InputStream x)
        throws SQLException
    {
        synchronized(synchronizer) {
            setBinaryStream(parameterName, x, -1L);
        }
    }

    /**
     * Named binary stream setter; the int, length-less and setBlob overloads all arrive here.
     */
    public void setBinaryStream(String parameterName, InputStream x, long length)
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1){
                throw exceptions.getException (6009);
            }

            if (!connection.getMetaData().supportsNamedParameters()){
                String argument = "CallableStatement.setBinaryStream"; 
                throw exceptions.getException(6003, new String[] {argument});
            }

            // Same wrapping as setAsciiStream, but with the binary object-type and target codes.
            if (x != null)
            {
                BaseInputStreamWrapper inputStreamWrapper = new BaseInputStreamWrapper (x, length, connection, exceptions);
                inputStreamWrapper.setIsInputStream();
                setObjectInternal (parameterName, inputStreamWrapper, 14, -4, -1);
            }
            else
            {
                setObjectInternal (parameterName, null, 14, -4, -1);
            }
        }
    }

    /**
     * x is dereferenced before any guard, so a null Blob throws NullPointerException from
     * x.getBinaryStream(); the Blob's long length goes to setBinaryStream unchanged.
     */
    public void setBlob(String parameterName, Blob x)
        throws SQLException
    {
        synchronized(synchronizer) {
            setBinaryStream(parameterName, x.getBinaryStream(), x.length());
        }

    }

    /**
     * Binds the stream with -1L as its length.
     */
    public void setBlob(String parameterName, InputStream inputStream)
        throws SQLException
    {
        synchronized(synchronizer) {
            setBinaryStream(parameterName, inputStream, -1L);
        }

    }

    /**
     * Passes the stream and length straight to setBinaryStream.
     */
    public void setBlob(String parameterName, InputStream inputStream, long length)
        throws SQLException
    {
        synchronized(synchronizer) {
            setBinaryStream(parameterName, inputStream, length);
        }

    }

    /**
     * Passes -1L as the length.
     */
    public void setCharacterStream(String parameterName, Reader reader)
        throws SQLException
    {
        synchronized(synchronizer) {
            setCharacterStream(parameterName, reader, -1L);
        }

    }

    /**
     * Named character stream setter; the Clob, Reader and int-length overloads arrive here.
     */
    public void setCharacterStream(String parameterName, Reader reader, long length)
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1){
                throw exceptions.getException (6009);
            }

            if (!connection.getMetaData().supportsNamedParameters()){
                String argument = "CallableStatement.setCharacterStream"; 
                throw exceptions.getException(6003, new String[] {argument});
            }

            // Differs from setNCharacterStream only in the target code (-1 here, -16 there), so
            // alternating the two on one name raises newParameterBindings each time.
            if (reader != null)
            {
                BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper (reader, length, connection, exceptions);
                charStreamWrapper.setIsInputStream();
                setObjectInternal (parameterName, charStreamWrapper, 18, -1, -1);
            }
            else
            {
                setObjectInternal (parameterName, null, 18, -1, -1);
            }
        }
    }

    /**
     * x is dereferenced before any guard, so a null Clob throws NullPointerException; the Clob's
     * length goes through unchanged.
     */
    public void setClob(String parameterName, Clob x)
        throws SQLException
    {
        synchronized(synchronizer) {
            setCharacterStream(parameterName, x.getCharacterStream(), x.length());
        }

    }

    /**
     * Binds the reader with -1L as its length.
     */
    public void setClob(String parameterName, Reader reader)
        throws SQLException
    {
        synchronized(synchronizer) {
            setCharacterStream(parameterName, reader, -1L);
        }

    }

    /**
     * Passes the reader and length straight to setCharacterStream.
     */
    public void setClob(String parameterName, Reader reader, long length)
        throws SQLException
    {
        synchronized(synchronizer) {
            setCharacterStream(parameterName, reader, length);
        }

    }

    /**
     * Passes -1L as the length.
     */
    public void setNCharacterStream(String parameterName, Reader reader)
        throws SQLException
    {
        synchronized(synchronizer) {
            setNCharacterStream(parameterName, reader, -1L);
        }


    }

    /**
     * Named N-character stream setter; setNClob with a Reader and setObject with an N-type target
     * arrive here.
     */
    public void setNCharacterStream(String parameterName, Reader reader, long length)
        throws SQLException
    {
        synchronized(synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1){
                throw exceptions.getException (6009);
            }

            if (!connection.getMetaData().supportsNamedParameters()){
                String argument = "CallableStatement.setNCharacterStream";
                throw exceptions.getException(6003, new String[] {argument});
            }

            // Same wrapping as setCharacterStream, but with target code -16.
            if (reader != null)
            {
                BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper (reader, length, connection, exceptions);
                charStreamWrapper.setIsInputStream();
                setObjectInternal (parameterName, charStreamWrapper, 18, -16, -1);
            }
            else
            {
                setObjectInternal (parameterName, null, 18, -16, -1);
            }
        }
    }

    /**
     * Delegates to setNCharacterStream with -1L.
     */
    public void setNClob(String parameterName, Reader reader)
        throws SQLException
    {
        synchronized(synchronizer) {
            setNCharacterStream(parameterName, reader, -1L);
        }

    }

    /**
     * Passes the reader and length to setNCharacterStream.
     */
    public void setNClob(String parameterName, Reader reader, long length)
        throws SQLException
    {
        synchronized(synchronizer) {
            setNCharacterStream(parameterName, reader, length);
        }


    }

    /**
     * Binds like setString but with target code -9 instead of 12, so switching a name between
     * setString and setNString raises newParameterBindings.
     */
    public void setNString(String parameterName, String x)
        throws SQLException
    {
        synchronized(synchronizer){
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1){
                throw exceptions.getException (6009);
            }
            if (!connection.getMetaData().supportsNamedParameters()){
                String argument = "CallableStatement.setNString";
                throw exceptions.getException(6003, new String[] {argument});
            }
            setObjectInternal (parameterName, x, 10, -9, -1);
        }
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
        // Always throws 6137 with the method name, before any lock or guard, so a closed statement
        // still reports this code.
        String[] exceptionArg = { "CallableStatement.getNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public java.sql.NClob getNClob(String parameterName) throws SQLException {
        // Throws 6137 like the index form.
        String[] exceptionArg = { "CallableStatement.getNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
        // Always throws 6137 with the method name.
        String[] exceptionArg = { "CallableStatement.getRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public java.sql.RowId getRowId(String parameterName) throws SQLException {
        // Throws 6137 like the index form.
        String[] exceptionArg = { "CallableStatement.getRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
        // Always throws 6137 with the method name.
        String[] exceptionArg = { "CallableStatement.getSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
        // Throws 6137 like the index form.
        String[] exceptionArg = { "CallableStatement.getSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {
        // Always throws 6137, without a lock or guard.
        String[] exceptionArg = { "CallableStatement.setNClob" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {
        // Always throws 6137, without a lock or guard.
        String[] exceptionArg = { "CallableStatement.setRowId" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * JDBC 4.0; the BaseCallableStatement40 class implements it.
     */
    public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException {
        // Always throws 6137, without a lock or guard.
        String[] exceptionArg = { "CallableStatement.setSQLXML" };
        throw exceptions.getException(6137, exceptionArg);
    }

    /**
     * The value through the getter of the requested class, or null for SQL NULL. Classes without a
     * getter of their own take getObject's value when it is of that class.
     */
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        Object value;
        // Each listed class goes through its typed getter, boxing primitives; for example
        // Integer.class calls getInt, so a NULL first becomes Integer 0 here and only the wasNull
        // test below turns it into null.
        if (type == String.class) value = getString(parameterIndex);
        else if (type == Integer.class) value = Integer.valueOf(getInt(parameterIndex));
        else if (type == Long.class) value = Long.valueOf(getLong(parameterIndex));
        else if (type == Short.class) value = Short.valueOf(getShort(parameterIndex));
        else if (type == Byte.class) value = Byte.valueOf(getByte(parameterIndex));
        else if (type == Boolean.class) value = Boolean.valueOf(getBoolean(parameterIndex));
        else if (type == Double.class) value = Double.valueOf(getDouble(parameterIndex));
        else if (type == Float.class) value = Float.valueOf(getFloat(parameterIndex));
        else if (type == java.math.BigDecimal.class) value = getBigDecimal(parameterIndex);
        else if (type == byte[].class) value = getBytes(parameterIndex);
        else if (type == java.sql.Date.class) value = getDate(parameterIndex);
        else if (type == java.sql.Time.class) value = getTime(parameterIndex);
        else if (type == java.sql.Timestamp.class) value = getTimestamp(parameterIndex);
        else value = getObject(parameterIndex);
        // wasNull reads the lastGetWasNull left by the getter just called, and it runs the guard
        // again, taking the lock on its own.
        if (wasNull())
            return null;
        // Reached only for a non-NULL value. The boxed getters always match their class, so in
        // practice this tests the getObject fallback; isInstance accepts subclasses, so if
        // getObject returned a java.sql.Timestamp, a request for java.util.Date would pass, while
        // an unrelated class throws 6008.
        if (!type.isInstance(value))
            throw exceptions.getException(6008);
        return type.cast(value);
    }

    /**
     * The value through the getter of the requested class, or null for SQL NULL. Classes without a
     * getter of their own take getObject's value when it is of that class.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        Object value;
        // Same dispatch by name; each typed getter performs the named-support check and the slot-2
        // lookup.
        if (type == String.class) value = getString(parameterName);
        else if (type == Integer.class) value = Integer.valueOf(getInt(parameterName));
        else if (type == Long.class) value = Long.valueOf(getLong(parameterName));
        else if (type == Short.class) value = Short.valueOf(getShort(parameterName));
        else if (type == Byte.class) value = Byte.valueOf(getByte(parameterName));
        else if (type == Boolean.class) value = Boolean.valueOf(getBoolean(parameterName));
        else if (type == Double.class) value = Double.valueOf(getDouble(parameterName));
        else if (type == Float.class) value = Float.valueOf(getFloat(parameterName));
        else if (type == java.math.BigDecimal.class) value = getBigDecimal(parameterName);
        else if (type == byte[].class) value = getBytes(parameterName);
        else if (type == java.sql.Date.class) value = getDate(parameterName);
        else if (type == java.sql.Time.class) value = getTime(parameterName);
        else if (type == java.sql.Timestamp.class) value = getTimestamp(parameterName);
        else value = getObject(parameterName);
        // As in the index form, the getter's own NULL default is replaced by null here.
        if (wasNull())
            return null;
        // A value of another class than type throws 6008; subclasses of type pass.
        if (!type.isInstance(value))
            throw exceptions.getException(6008);
        return type.cast(value);
    }
}
