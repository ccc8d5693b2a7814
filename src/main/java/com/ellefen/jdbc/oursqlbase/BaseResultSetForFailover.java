/*
 * Wraps the BaseResultSet operations with a failover guard tied to the owning statement and its
 * connection. Each override first calls statement.postFailoverExceptions(), so an exception from
 * that call ends the method before the base result set is used. Most reads and cursor moves then
 * call the base method inside a try. On SQLException they ask connection.doFailoverConnectAnyTime
 * whether the error counts as a failover; if it does, they run
 * connection.recoverAfterFailover(statement) and call the same base method once more with the same
 * arguments. Update methods, setters, next, close and several accessors only run the check and
 * delegate, while insertRow and updateRow recover but rethrow instead of repeating the write.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Declares no instance fields; every override reads the inherited fields statement and connection.
 * Both must be non-null before any method here runs, because the first line of each override
 * dereferences statement and the catch blocks dereference connection.
 */
public class BaseResultSetForFailover extends BaseResultSet {

    static private String footprint = "$Revision: #4 $";
    
    /** 
     * Create a Base result set that is used for failover.It checks whether
     * statement has failoverExceptions,if yes, then throws FailoverExceptions.
     * This class overrides all those methods which need to be blocked.
     * 
     */
    public BaseResultSetForFailover() {
    }


    /**
     * Passes the statement, the column set and the implementation result set straight to
     * BaseResultSet and stores nothing extra, so all state the overrides depend on comes from the
     * superclass constructor.
     */
    public BaseResultSetForFailover(BaseStatement statement,
                           BaseColumns cols,
                           BaseImplResultSet implRs) throws SQLException {
        super(statement, cols, implRs);
    }

    /**
     * Check for failover exceptions,if yes, then throws them.
     */
    @Override
    public boolean isClosed() throws SQLException{
        // Because the check runs first, isClosed can throw instead of answering whenever
        // postFailoverExceptions throws. There is no retry, so an SQLException from the base
        // isClosed reaches the caller unchanged and is never classified by
        // doFailoverConnectAnyTime.
        statement.postFailoverExceptions();
        return super.isClosed();
    }
    
    /**
     * Check for failover exceptions,if yes, then throws them.
     */
    @Override
    public void close() throws SQLException{
        // If the check throws, super.close() does not run at all, so whatever the base close
        // releases stays in place until close is called again and the check passes.
        statement.postFailoverExceptions();
        super.close();
    }

    /**
     * Check for failover exceptions,if yes, then throws them.
     */
    @Override
    public boolean wasNull() throws SQLException{
        // No retry here: an SQLException from the base wasNull goes straight to the caller without
        // doFailoverConnectAnyTime being consulted, unlike the column getters that set up the
        // value wasNull reports on.
        statement.postFailoverExceptions();
        return super.wasNull();
    }
    /**
     * Pattern used by every retrying method below. Run the check, try the base call, and on
     * SQLException let doFailoverConnectAnyTime decide. If it returns true,
     * recoverAfterFailover(statement) runs and the same base call repeats exactly once, with no
     * try around it. If it returns false, the original se is rethrown. Example: getString(3)
     * fails, the failover is confirmed, the connection is recovered, and column 3 is read again
     * through the base getString(3).
     */
    @Override
    public String getString(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        String str = "";
        try{
            str = super.getString(columnIndex);
        }catch(SQLException se){
            // Only the first failure is passed to doFailoverConnectAnyTime. The retry below sits
            // outside the try, so if it fails its exception is never classified, and at most one
            // recovery happens per call.
            if(connection.doFailoverConnectAnyTime(se)){
                // Recovery receives the owning statement, not this result set. If
                // recoverAfterFailover throws, the retry is skipped and the caller gets that new
                // exception instead of se.
                connection.recoverAfterFailover(statement);
                // try again
                str = super.getString(columnIndex);
            }else{
                // Rethrowing the same instance keeps the original SQLState, vendor error code and
                // stack trace for the caller.
                throw se;
            }
        }
        return str;
    }

    /**
     * Same flow as the index form. The column name goes unchanged to both attempts, so a name the
     * base method rejects fails again after recovery if the error is classed as a failover, or is
     * rethrown at once if it is not.
     */
    @Override
    public String getString(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        String str= "";
        try{
            str = super.getString(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                // try again
                str = super.getString(columnName);
            }else{
                throw se;
            }
        }
        return str;
    }

    /**
     * retVal has no initial value. This compiles only because each catch path either assigns it or
     * throws. A new branch that does neither would break definite assignment, so keep that shape
     * when editing the primitive getters.
     */
    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        boolean retVal;
        try{
            retVal = super.getBoolean(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getBoolean(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based twin of getBoolean(int). The column name is forwarded unchanged to the first
     * attempt and, after a confirmed failover, to the single retry.
     */
    @Override
    public boolean getBoolean(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        boolean retVal;
        try{
            retVal = super.getBoolean(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getBoolean(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * The byte returned comes only from a base call. For example, getByte(2) that fails and is
     * recovered returns the base getByte(2) result from the retry; the failed attempt contributes
     * nothing.
     */
    @Override
    public byte getByte(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        byte retVal;
        try{
            retVal = super.getByte(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getByte(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * The label form follows the same single-retry rule; a second failure after recovery
     * propagates directly to the caller.
     */
    @Override
    public byte getByte(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        byte retVal;
        try{
            retVal = super.getByte(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getByte(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Any conversion of the column value to short happens inside BaseResultSet; this wrapper adds
     * only the check and the one retry around it.
     */
    @Override
    public short getShort(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        short retVal;
        try{
            retVal = super.getShort(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getShort(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }
    
    /**
     * Same retry shape as getShort(int), keyed by column name instead of index.
     */
    @Override
    public short getShort(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        short retVal;
        try{
            retVal = super.getShort(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getShort(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }    
    
    /**
     * A failed read cannot come back as 0. Every path either returns a value produced by the base
     * getInt or throws, so a result of 0 means the base result set produced 0.
     */
    @Override
    public int getInt(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        int retVal;
        try{
            retVal = super.getInt(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getInt(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based form; like every retrying getter, it gives up after one recovery and one repeated
     * base call.
     */
    @Override
    public int getInt(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        int retVal;
        try{
            retVal = super.getInt(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getInt(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    
    /**
     * The long is taken from whichever attempt succeeded. If both the first attempt and the retry
     * fail, the caller sees the retry's exception, not the first one.
     */
    @Override
    public long getLong(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        long retVal;
        try{
            retVal = super.getLong(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getLong(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Same behaviour as getLong(int), with the column name passed unchanged to both attempts.
     */
    @Override
    public long getLong(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        long retVal;
        try{
            retVal = super.getLong(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getLong(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }    

    
    /**
     * Follows the shared pattern. The check before the try means an exception from
     * postFailoverExceptions is not classified as a failover and triggers no recovery.
     */
    @Override
    public float getFloat(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        float retVal;
        try{
            retVal = super.getFloat(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getFloat(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based float read with the same single retry.
     */
    @Override
    public float getFloat(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        float retVal;
        try{
            retVal = super.getFloat(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getFloat(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }    

    
    /**
     * Double read with one retry after a confirmed failover. Any error from the retry is not
     * inspected.
     */
    @Override
    public double getDouble(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        double retVal;
        try{
            retVal = super.getDouble(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getDouble(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Label form of getDouble, following the same check, try, classify and retry sequence.
     */
    @Override
    public double getDouble(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        double retVal;
        try{
            retVal = super.getDouble(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getDouble(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }    
    
    /**
     * Unlike the primitive getters, retVal starts as null. Null is still returned only when a base
     * call itself returns null, because every other path assigns or throws.
     */
    @Override
    public java.math.BigDecimal getBigDecimal(int columnIndex)
            throws SQLException {
        statement.postFailoverExceptions();
        java.math.BigDecimal retVal= null;
        try{
            retVal = super.getBigDecimal(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBigDecimal(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Same as the index form. A SQL NULL column yields null here only through the base method's
     * own result.
     */
    @Override
    public java.math.BigDecimal getBigDecimal(String columnName)
            throws SQLException {
        statement.postFailoverExceptions();
        java.math.BigDecimal retVal= null;
        try{
            retVal = super.getBigDecimal(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBigDecimal(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * The scale is forwarded unchanged to both attempts. getBigDecimal(4, 2) retried after a
     * failover calls the base getBigDecimal(4, 2) again, so rounding is decided entirely by
     * BaseResultSet.
     */
    @Override
    public java.math.BigDecimal getBigDecimal(int columnIndex,
                                              int scale)
            throws SQLException {
        statement.postFailoverExceptions();
        java.math.BigDecimal retVal= null;
        try{
            retVal = super.getBigDecimal(columnIndex,scale);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBigDecimal(columnIndex,scale);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * The array returned is the one the base call returns. This wrapper neither copies nor
     * inspects it.
     */
    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        byte[] retVal;
        try{
            retVal = super.getBytes(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getBytes(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based byte read; the same array-passing and single-retry rules apply.
     */
    @Override
    public byte[] getBytes(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        byte[] retVal;
        try{
            retVal = super.getBytes(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getBytes(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }    


    /**
     * Date read by index with one retry after a confirmed failover.
     */
    @Override
    public java.sql.Date getDate(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        java.sql.Date retVal;
        try{
            retVal = super.getDate(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal =super.getDate(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Time read by index. As with the other object getters, a null result can only come from the
     * base call.
     */
    @Override
    public java.sql.Time getTime(int columnIndex) throws SQLException  {
        statement.postFailoverExceptions();
        java.sql.Time retVal= null;
        try{
            retVal = super.getTime(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTime(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Timestamp read by index, retried at most once.
     */
    @Override
    public java.sql.Timestamp getTimestamp(int columnIndex)
            throws SQLException {
        statement.postFailoverExceptions();
        java.sql.Timestamp retVal= null;
        try{
            retVal = super.getTimestamp(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTimestamp(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Only the call that obtains the stream is guarded. Reads from the returned InputStream happen
     * later, outside this method, so errors while consuming it are not covered by this retry.
     */
    @Override
    public InputStream getAsciiStream(int columnIndex)
            throws SQLException {
        statement.postFailoverExceptions();
        InputStream retVal= null;
        try{
            retVal = super.getAsciiStream(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getAsciiStream(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Same guard as getAsciiStream. The bytes and their encoding come entirely from the base
     * getUnicodeStream.
     */
    @Override
    public InputStream getUnicodeStream(int columnIndex)
            throws SQLException {
        statement.postFailoverExceptions();
        InputStream retVal= null;
        try{
            retVal = super.getUnicodeStream(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getUnicodeStream(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Binary stream by index. As with the other stream getters, the retry covers obtaining the
     * stream, not reading from it.
     */
    @Override
    public InputStream getBinaryStream(int columnIndex)
            throws SQLException {
        statement.postFailoverExceptions();
        InputStream retVal= null;
        try{
            retVal = super.getBinaryStream(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBinaryStream(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based scaled BigDecimal. Both the label and the scale go unchanged to the retry,
     * mirroring getBigDecimal(int, int).
     */
    @Override
    public BigDecimal getBigDecimal(String columnName, int scale)
            throws SQLException {
        statement.postFailoverExceptions();
        BigDecimal retVal= null;
        try{
            retVal = super.getBigDecimal(columnName,scale);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBigDecimal(columnName,scale);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Date by column name with the usual single retry.
     */
    @Override
    public java.sql.Date getDate(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        java.sql.Date retVal= null;
        try{
            retVal = super.getDate(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getDate(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Time by column name; the retry's own failure is not caught.
     */
    @Override
    public java.sql.Time getTime(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        java.sql.Time retVal= null;
        try{
            retVal = super.getTime(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTime(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Timestamp by column name, following the shared retry pattern.
     */
    @Override
    public java.sql.Timestamp getTimestamp(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        java.sql.Timestamp retVal= null;
        try{
            retVal = super.getTimestamp(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTimestamp(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based ASCII stream. Only getting the stream is retried; reading from it is up to the
     * caller.
     */
    @Override
    public java.io.InputStream getAsciiStream(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        InputStream retVal= null;
        try{
            retVal = super.getAsciiStream(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getAsciiStream(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based form of getUnicodeStream with the same guard.
     */
    @Override
    public java.io.InputStream getUnicodeStream(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        InputStream retVal= null;
        try{
            retVal = super.getUnicodeStream(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getUnicodeStream(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based binary stream, retried once if doFailoverConnectAnyTime accepts the first error.
     */
    @Override
    public InputStream getBinaryStream(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        InputStream retVal= null;
        try{
            retVal = super.getBinaryStream(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBinaryStream(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Warnings are read with the check only and no retry. An SQLException from the base
     * getWarnings is not examined for failover.
     */
    @Override
    public SQLWarning getWarnings() throws SQLException {
        statement.postFailoverExceptions();
        return super.getWarnings();
    }

    /**
     * Clearing warnings is likewise check-then-delegate. If the check throws, the warnings held by
     * the base result set are left in place.
     */
    @Override
    public void clearWarnings() throws SQLException {
        statement.postFailoverExceptions();
        super.clearWarnings();
    }

    /**
     * Retried even though it reads no column, so a failover raised while obtaining the cursor name
     * is handled like one raised by a column getter.
     */
    @Override
    public String getCursorName() throws SQLException {
        statement.postFailoverExceptions();
        String retVal;
        try{
            retVal = super.getCursorName();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getCursorName();
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Metadata is fetched without a retry. A failure here reaches the caller even when
     * doFailoverConnectAnyTime would have accepted it.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        statement.postFailoverExceptions();
        return super.getMetaData();
    }

    /**
     * Generic object read by index. The mapping of the column to a Java type is done by the base
     * method on each attempt.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        statement.postFailoverExceptions();
        Object retVal;
        try{
            retVal = super.getObject(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getObject(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based getObject with the same single retry.
     */
    @Override
    public Object getObject(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        Object retVal;
        try{
            retVal = super.getObject(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getObject(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    
    /**
     * Name lookup is not retried. If the base findColumn fails, the caller sees it directly,
     * whereas getString(String) and the other name-based getters would first try a recovery.
     */
    @Override
    public int findColumn(String columnName) throws SQLException {
        statement.postFailoverExceptions();
        return super.findColumn(columnName);
    }
    
    /**
     * Character stream by index. Only obtaining the Reader is guarded; reading from it happens
     * outside this method.
     */
    @Override
    public java.io.Reader getCharacterStream(int columnIndex)
            throws SQLException {
        statement.postFailoverExceptions();
        Reader retVal;
        try{
            retVal = super.getCharacterStream(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getCharacterStream(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Name-based character stream, following the same rule as the index form.
     */
    @Override
    public java.io.Reader getCharacterStream(String columnName)
            throws SQLException {
        statement.postFailoverExceptions();
        Reader retVal;
        try{
            retVal = super.getCharacterStream(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getCharacterStream(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * next is the only cursor move without a retry. previous, absolute, relative, first, last,
     * beforeFirst and afterLast all recover and repeat, but an SQLException from the base next
     * reaches the caller directly.
     */
    @Override
    public boolean next() throws SQLException {
        statement.postFailoverExceptions();
        return super.next();
    }

    /**
     * The returned flag comes from a base call on every path that returns. For example, if
     * previous() from row 3 fails and recovery runs, the second previous() answers for whatever
     * position the base result set holds after recovery.
     */
    @Override
    public boolean previous() throws SQLException {
        statement.postFailoverExceptions();
        boolean succeeded = true;
        try{
            succeeded = super.previous();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                succeeded = super.previous();
            }else{
                throw se;
            }
        }
        return succeeded;
    }

    /**
     * The same row number is passed to the retry. absolute(5) that fails and is recovered calls
     * absolute(5) again, so the target row is fixed whatever position recovery leaves. Negative
     * values such as absolute(-1) are likewise passed through unchanged.
     */
    @Override
    public boolean absolute(int row) throws SQLException {
        statement.postFailoverExceptions();
        boolean succeeded = true;
        try{
            succeeded = super.absolute(row);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                succeeded = super.absolute(row);
            }else{
                throw se;
            }
        }
        return succeeded;
    }
    
    /**
     * The retry reuses the same offset. relative(2) moves two rows from whatever position the base
     * result set holds after recoverAfterFailover, not necessarily from the position before the
     * failure.
     */
    @Override
    public boolean relative(int rows) throws SQLException {
        statement.postFailoverExceptions();
        boolean succeeded = true;
        try{
            succeeded = super.relative(rows);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                succeeded = super.relative(rows);
            }else{
                throw se;
            }
        }
        return succeeded;
    }

    /**
     * Moves to the first row with one retry; the boolean result comes from whichever attempt
     * completed.
     */
    @Override
    public boolean first() throws SQLException {
        statement.postFailoverExceptions();
        boolean succeeded = true;
        try{
            succeeded = super.first();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                succeeded = super.first();
            }else{
                throw se;
            }
        }
        return succeeded;
    }

    /**
     * Moves to the last row with the same single retry as first().
     */
    @Override
    public boolean last() throws SQLException {
        statement.postFailoverExceptions();
        boolean succeeded = true;
        try{
            succeeded = super.last();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                succeeded = super.last();
            }else{
                throw se;
            }
        }
        return succeeded;
    }

    /**
     * A void move still follows the retry pattern. It returns normally once either attempt
     * succeeds, and nothing is returned to confirm the position.
     */
    @Override
    public void beforeFirst() throws SQLException {
        statement.postFailoverExceptions();
        try{
            super.beforeFirst();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                super.beforeFirst();
            }else{
                throw se;
            }
        }
    }

    /**
     * Same retry as beforeFirst. A failure on the retry is thrown to the caller unchanged.
     */
    @Override
    public void afterLast() throws SQLException {
        statement.postFailoverExceptions();
        try{
            super.afterLast();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                super.afterLast();
            }else{
                throw se;
            }
        }
    }

    /**
     * Position test with one retry. The initial true is replaced by the base answer on every path
     * that returns.
     */
    @Override
    public boolean isFirst() throws SQLException {
        statement.postFailoverExceptions();
        boolean retValue = true;
        try{
            retValue = super.isFirst();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retValue = super.isFirst();
            }else{
                throw se; 
            }
        }
        return retValue;
    }

    /**
     * Same structure as isFirst, asking the base result set whether the cursor is on the last row.
     */
    @Override
    public boolean isLast() throws SQLException {
        statement.postFailoverExceptions();
        boolean retValue = true;
        try{
            retValue = super.isLast();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retValue = super.isLast();
            }else{
                throw se;
            }
        }
        return retValue;
    }

    /**
     * Before-first test with the single retry; only a base result is returned.
     */
    @Override
    public boolean isBeforeFirst() throws SQLException {
        statement.postFailoverExceptions();
        boolean retValue = true;
        try{
            retValue = super.isBeforeFirst();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retValue = super.isBeforeFirst();
            }else{
                throw se;
            }
        }
        return retValue;
    }
    
    /**
     * After-last test following the same check, classify and retry sequence.
     */
    @Override
    public boolean isAfterLast() throws SQLException {
        statement.postFailoverExceptions();
        boolean retValue = true;
        try{
            retValue = super.isAfterLast();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retValue = super.isAfterLast();
            }else{
                throw se;
            }
        }
        return retValue;
    }

    /**
     * The row number reported comes from whichever attempt succeeded; a failed first attempt
     * contributes nothing to it.
     */
    @Override
    public int getRow() throws SQLException {
        statement.postFailoverExceptions();
        int retVal;
        try{
            retVal = super.getRow();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getRow();
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * Declared without public. An override cannot narrow visibility, so the BaseResultSet method
     * is package-private too, and only code in com.ellefen.jdbc.oursqlbase can call it.
     */
    @Override
    void setMaxFieldSize(int max) throws SQLException {
        statement.postFailoverExceptions();
        super.setMaxFieldSize(max);
    }


    /**
     * Setters such as this one only run the check and delegate. A base failure is not classified,
     * so no recovery is attempted for it.
     */
    @Override
    public void setFetchDirection(int direction)  throws SQLException {
        statement.postFailoverExceptions(); 
        super.setFetchDirection(direction);
    }

    /**
     * Reads the fetch direction without a retry.
     */
    @Override
    public int getFetchDirection() throws SQLException {
        statement.postFailoverExceptions(); 
        return super.getFetchDirection();
    }

    /**
     * Fetch size is passed straight to the base method after the check; any range validation of
     * rows happens there.
     */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        statement.postFailoverExceptions();
        super.setFetchSize(rows);
    }

    @Override
    public int getFetchSize() throws SQLException {
        statement.postFailoverExceptions();
        return super.getFetchSize();
    }

    /**
     * getType is check-only, while getConcurrency just below is retried; a maintainer aligning the
     * two must change one of them deliberately.
     */
    @Override
    public int getType() throws SQLException {
        statement.postFailoverExceptions();
        return super.getType();
    }

    /**
     * Concurrency is read with the full single-retry pattern, unlike getType and getHoldability.
     */
    @Override
    public int getConcurrency() throws SQLException {
        statement.postFailoverExceptions();
        int retVal;
        try{
            retVal = super.getConcurrency();
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getConcurrency();
            }else{
                throw se;
            }
        }
        return retVal;
    }

    /**
     * The row-status queries rowUpdated, rowInserted and rowDeleted only run the check; none of
     * them retries.
     */
    @Override
    public boolean rowUpdated() throws SQLException {
        statement.postFailoverExceptions();
        return super.rowUpdated();
    }

    @Override
    public boolean rowInserted() throws SQLException{
        statement.postFailoverExceptions();
        return super.rowInserted();
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        statement.postFailoverExceptions();
        return super.rowDeleted();
    }
    
    /**
     * Every updateX method from here on only runs the check and delegates. A failure in the base
     * update is not retried, so a value staged before a failover is not replayed by this class.
     */
    @Override
    public void updateNull(int columnIndex) throws SQLException
    {
        statement.postFailoverExceptions();
        super.updateNull(columnIndex);
    }

    /**
     * Boolean update by index; check first, then the base update, with no failover handling after
     * it.
     */
    @Override
    public void updateBoolean(int columnIndex, boolean x)
            throws SQLException {
        statement.postFailoverExceptions();
        super.updateBoolean(columnIndex, x);
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        statement.postFailoverExceptions();
        super.updateByte(columnIndex, x);
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        statement.postFailoverExceptions();
        super.updateShort(columnIndex, x);
    }

    /**
     * The int is passed unchanged to the base updateInt. Any type mismatch with the column is
     * reported by BaseResultSet, not here.
     */
    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        statement.postFailoverExceptions();
        super.updateInt(columnIndex, x);
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        statement.postFailoverExceptions();
        super.updateLong(columnIndex, x);
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        statement.postFailoverExceptions();
        super.updateFloat(columnIndex, x);
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        statement.postFailoverExceptions();
        super.updateDouble(columnIndex, x);
    }

    /**
     * BigDecimal update by index. The value object, including null, goes to the base method as
     * given.
     */
    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
       statement.postFailoverExceptions();
       super.updateBigDecimal(columnIndex, x);
    }
    
	/**
	 * String update by index, check-then-delegate like the other updaters.
	 */
	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateString(columnIndex, x);
	}

	/**
	 * The byte array is handed to the base method without copying in this wrapper.
	 */
	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateBytes(columnIndex, x);
	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateDate(columnIndex, x);
	} 

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateTime(columnIndex, x);
	} 

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateTimestamp(columnIndex, x);
	}    

	/**
	 * The int length overload goes to its own base method. The long length forms further down call
	 * separate base overloads.
	 */
	@Override
	public void updateAsciiStream(int columnIndex,
			InputStream x,
			int length) throws SQLException {
		statement.postFailoverExceptions();
		super.updateAsciiStream(columnIndex, x, length);
	}

	@Override
	public void updateBinaryStream(int columnIndex,
			InputStream x,
			int length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateBinaryStream(columnIndex, x, length); 
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateCharacterStream(columnIndex, x, length); 
	}	


	/**
	 * The scale argument is forwarded unchanged to the base updateObject; this wrapper does not
	 * interpret it.
	 */
	@Override
	public void updateObject(int columnIndex, Object x, int scale)
	throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateObject(columnIndex, x, scale);      
	}

	@Override
	public void updateObject(int columnIndex, Object x)
	throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateObject(columnIndex, x);     
	}       

	/**
	 * Name-based updaters mirror the index-based ones above: they run the check, delegate, and do
	 * not retry.
	 */
	@Override
	public void updateNull(String columnName) throws SQLException
	{
		statement.postFailoverExceptions(); 
		super.updateNull(columnName);
	}

	@Override
	public void updateBoolean(String columnName, boolean x)
	throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateBoolean(columnName, x);
	}

	@Override
	public void updateByte(String columnName, byte x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateByte(columnName, x);
	}

	@Override
	public void updateShort(String columnName, short x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateShort(columnName, x);
	}

	@Override
	public void updateInt(String columnName, int x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateInt(columnName, x);
	}

	@Override
	public void updateLong(String columnName, long x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateLong(columnName, x);
	}

	@Override
	public void updateFloat(String columnName, float x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateFloat(columnName, x);
	}

	@Override
	public void updateDouble(String columnName, double x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateDouble(columnName, x);
	}

	/**
	 * BigDecimal update by column name, check-then-delegate.
	 */
	@Override
	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateBigDecimal(columnName, x);
	}
	@Override
	public void updateString(String columnName, String x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateString(columnName, x);
	}

	@Override
	public void updateBytes(String columnName, byte[] x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateBytes(columnName, x);
	}

	@Override
	public void updateDate(String columnName, Date x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateDate(columnName, x);
	} 

	@Override
	public void updateTime(String columnName, Time x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateTime(columnName, x);
	} 

	@Override
	public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateTimestamp(columnName, x);
	}

	/**
	 * Name-based ASCII stream update with an int length. The stream is passed as given and read,
	 * if at all, by the base method.
	 */
	@Override
	public void updateAsciiStream(String columnName,
			InputStream x,
			int length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateAsciiStream(columnName, x, length);
	}

	@Override
	public void updateBinaryStream(String columnName,
			InputStream x,
			int length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateBinaryStream(columnName, x, length); 
	}

	@Override
	public void updateCharacterStream(String columnName,
			Reader reader,
			int length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateCharacterStream(columnName, reader, length); 
	}	

	/**
	 * Name-based updateObject with scale, forwarded unchanged.
	 */
	@Override
	public void updateObject(String columnName, Object x, int scale)
	throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateObject(columnName, x, scale);      
	}

	@Override
	public void updateObject(String columnName, Object x)
	throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateObject(columnName, x);      
	}
	

    /**
       This method checks for failover exceptions.
       If a failover happens, the connection is recovered but the
       insert is not retried.
    */
    @Override
    public void insertRow() throws SQLException
    {
        // The check comes before the try, so an exception from it is thrown directly and never
        // reaches doFailoverConnectAnyTime or recovery.
        statement.postFailoverExceptions();
        // Unlike the getters, a failover here recovers the connection and then rethrows the
        // exception without running insertRow again, so the caller learns that the row may not
        // have reached the server.
        try{
            super.insertRow();
        }catch(SQLException se){
            // Both branches rethrow se; the only difference is that in the failover case
            // recoverAfterFailover has run first. If recovery itself throws, the caller receives
            // that exception instead of se.
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                // don't retry
                throw se;
            }else{
                // throw all remaining failover exceptions,
                // or normal exceptions.
                throw se;
            }
        }
    }

    /**
       This method checks for failover exceptions.
       If a failover happens, the connection is recovered but the
       update is not retried.
    */
    @Override
    public void updateRow() throws SQLException
    {
        statement.postFailoverExceptions();
        // Same rule as insertRow: after a failover the connection is recovered, updateRow is not
        // repeated, and the exception is rethrown to the caller.
        try{
            super.updateRow();
        } catch(SQLException se){
            // The caller receives se in both branches, so the exception alone does not tell
            // whether recovery ran, and the outcome of the write on the server is not checked
            // here.
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                // don't retry
                throw se;
            }else{
                // throw all remaining failover exceptions,
                // or normal exceptions.
                throw se;
            }
        }
    }

    /**
     * deleteRow has no try at all. A failure is never passed to doFailoverConnectAnyTime, so no
     * recovery runs, unlike insertRow and updateRow, which recover before rethrowing.
     */
    @Override
    public void deleteRow() throws SQLException
    {
        statement.postFailoverExceptions();
        super.deleteRow();
    }

    /**
       This method checks for failover exceptions.
       If a failover happens, the connection is recovered and the
       refresh is retried one time.
    */
    @Override
    public void refreshRow() throws SQLException
    {
        statement.postFailoverExceptions();
        try {
            super.refreshRow();
        }catch(SQLException se){
            // Only the first failure is classified. The retried refreshRow is not wrapped, so its
            // exception propagates as is.
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                // Failover processing executed once so here we retry unconditionally
                super.refreshRow();                    
            }else{
                // throw all remaining failover exceptions,
                // or normal exceptions.
                throw se;
            }
        } 
    }

    /**
     * Cancelling pending updates is check-then-delegate, with no failover handling.
     */
    @Override
    public void cancelRowUpdates() throws SQLException
    {
        statement.postFailoverExceptions();
        super.cancelRowUpdates();
    }

    /**
     * Moving to the insert row is not retried. After a failure here the caller must repeat
     * moveToInsertRow before the updateX calls and insertRow.
     */
    @Override
    public void moveToInsertRow() throws SQLException
    {
        statement.postFailoverExceptions();
        super.moveToInsertRow();
    }

    /**
     * Returning from the insert row is check-then-delegate as well.
     */
    @Override
    public void moveToCurrentRow() throws SQLException
    {
        statement.postFailoverExceptions();
        super.moveToCurrentRow();
    }

	 /**
	  * The check runs even for this plain accessor, so getStatement fails whenever
	  * postFailoverExceptions throws.
	  */
	 public Statement getStatement() throws SQLException {
        statement.postFailoverExceptions();
        return super.getStatement();
	 }
	
     /**
      * The raw Map is forwarded unchanged to both attempts, so the type mapping used on the retry
      * is the same one the caller supplied.
      */
     public Object getObject(int columnIndex, Map map) throws SQLException { 
        statement.postFailoverExceptions();
        Object retVal;
        try{
            retVal = super.getObject(columnIndex, map);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getObject(columnIndex, map);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Ref read by index with the single retry.
     */
    public Ref getRef(int columnIndex) throws SQLException { 
        statement.postFailoverExceptions();
        Ref retVal= null;
        try{
            retVal = super.getRef(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getRef(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
	 }


    /**
     * The Blob returned is the base object. Reading its content later happens outside this method
     * and outside its retry.
     */
    public Blob getBlob(int columnIndex) throws SQLException { 
        statement.postFailoverExceptions();
        Blob retVal= null;
        try{
            retVal = super.getBlob(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBlob(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Clob read by index. retVal is left unassigned at first and relies on the same
     * definite-assignment shape as the primitive getters.
     */
    public Clob getClob(int columnIndex) throws SQLException { 
        statement.postFailoverExceptions();
        Clob retVal;
        try{
            retVal= super.getClob(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getClob(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Array read by index with one retry after a confirmed failover.
     */
    public Array getArray(int columnIndex) throws SQLException { 
        statement.postFailoverExceptions();
        Array retVal= null;
        try{
            retVal = super.getArray(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getArray(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Name-based getObject with a type map; both attempts receive the same colName and map.
     */
    public Object getObject(String colName, Map map) throws SQLException { 
        statement.postFailoverExceptions();
        Object retVal = null;
        try{
            retVal = super.getObject(colName, map);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getObject(colName, map);
            }else{
                throw se;
            }
        }
        return retVal;        
	 }

    /**
     * Ref read by column name, retried at most once.
     */
    public Ref getRef(String colName) throws SQLException { 
        statement.postFailoverExceptions();
        Ref retVal = null;
        try{
            retVal = super.getRef(colName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getRef(colName);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Name-based Blob read; as with the index form, only obtaining the Blob is guarded.
     */
    public Blob getBlob(String columnName) throws SQLException { 
        statement.postFailoverExceptions();
        Blob retVal = null;
        try{
            retVal = super.getBlob(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getBlob(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Name-based Clob read with the single retry.
     */
    public Clob getClob(String columnName) throws SQLException { 
        statement.postFailoverExceptions();
        Clob retVal;
        try{
            retVal = super.getClob(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getClob(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Name-based Array read following the shared retry pattern.
     */
    public Array getArray(String colName) throws SQLException { 
        statement.postFailoverExceptions();
        Array retVal = null;
        try{
            retVal = super.getArray(colName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getArray(colName);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * The same Calendar instance goes to both attempts. getDate(1, cal) that fails and is
     * recovered calls getDate(1, cal) again with that cal.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        statement.postFailoverExceptions();
        Date retVal = null;
        try{
            retVal= super.getDate(columnIndex, cal); 
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getDate(columnIndex, cal);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Name-based date read with a Calendar; label and calendar are both reused on the retry.
     */
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        statement.postFailoverExceptions();
        Date retVal = null;
        try{
            retVal = super.getDate(columnName, cal);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getDate(columnName, cal);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Time by index with a Calendar, retried once.
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException { 
        statement.postFailoverExceptions();
        Time retVal = null;
        try{
            retVal = super.getTime(columnIndex, cal);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTime(columnIndex, cal);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Time by label with a Calendar, following the same pattern.
     */
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        statement.postFailoverExceptions();
        Time retVal = null; 
        try{
            retVal= super.getTime(columnName, cal);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTime(columnName, cal);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Timestamp by index with a Calendar. Any time-zone adjustment is done by the base method on
     * each attempt.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { 
        statement.postFailoverExceptions();
        Timestamp retVal= null;
        try{
            retVal = super.getTimestamp(columnIndex, cal); 
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTimestamp(columnIndex, cal);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * Timestamp by label with a Calendar, retried at most once.
     */
    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException { 
        statement.postFailoverExceptions();
        Timestamp retVal = null;
        try{
            retVal = super.getTimestamp(columnName, cal);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getTimestamp(columnName, cal);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * URL by index. Any parsing of the column into a URL happens in the base method, and its
     * SQLException is classified like any other.
     */
    public URL getURL(int columnIndex) throws SQLException { 
        statement.postFailoverExceptions();
        URL retVal = null;
        try{
            retVal = super.getURL(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getURL(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

    /**
     * URL by column name with the same single retry.
     */
    public URL getURL(String columnName) throws SQLException { 
        statement.postFailoverExceptions();
        URL retVal = null;
        try{
            retVal = super.getURL(columnName);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getURL(columnName);
            }else{
                throw se;
            }
        }
        return retVal;
	 }

	/**
	 * The Ref, Blob, Clob and Array updaters follow the same check-then-delegate rule as the
	 * scalar updaters, with no retry.
	 */
	public void updateRef(int columnIndex, Ref x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateRef(columnIndex, x);
	}

	public void updateRef(String columnName, Ref x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateRef(columnName, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnName, Blob x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateBlob(columnName, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateClob(columnIndex, x);
	}

	public void updateClob(String columnName, Clob x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateClob(columnName, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateArray(columnIndex, x);
	}

	public void updateArray(String columnName, Array x) throws SQLException {  
        statement.postFailoverExceptions();
		super.updateArray(columnName, x);
	}

	/**
	 * Holdability is check-only, although getConcurrency is retried.
	 */
	public int getHoldability() throws SQLException {
        statement.postFailoverExceptions();
		return super.getHoldability();
	}

     /**
      * National character stream by index. Only obtaining the Reader is retried; reading it
      * happens outside this method.
      */
     public Reader getNCharacterStream(int columnIndex) throws SQLException {
         statement.postFailoverExceptions(); 
         Reader retVal= null;
         try {
            retVal = super.getNCharacterStream(columnIndex);
         }catch(SQLException se){
              if(connection.doFailoverConnectAnyTime(se)){
                  connection.recoverAfterFailover(statement);
                  retVal = super.getNCharacterStream(columnIndex);
              }else{
                  throw se;
              }
          }
          return retVal;
	 }

    /**
     * Same guard as the index form, keyed by column label.
     */
    public Reader getNCharacterStream(String columnLabel) throws SQLException {  
        statement.postFailoverExceptions();
        Reader retVal= null;
        try {
            retVal = super.getNCharacterStream(columnLabel);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getNCharacterStream(columnLabel);
            }else{
                throw se;
            }
        }
        return retVal;
	}

    /**
     * National string by index with one retry. Null comes back only if a base call returns it.
     */
    public String getNString(int columnIndex) throws SQLException { 
        statement.postFailoverExceptions();
        String retVal= null;
        try {
            retVal = super.getNString(columnIndex);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getNString(columnIndex);
            }else{
                throw se;
            }
        }
        return retVal;
	}

   /**
    * National string by label, following the same single-retry pattern.
    */
   public String getNString(String columnLabel) throws SQLException { 
        statement.postFailoverExceptions();
        String retVal= null;
        try {
            retVal = super.getNString(columnLabel);
        }catch(SQLException se){
            if(connection.doFailoverConnectAnyTime(se)){
                connection.recoverAfterFailover(statement);
                retVal = super.getNString(columnLabel);
            }else{
                throw se;
            }
        }
        return retVal;
	}

	/**
	 * Stream updaters without a length call the no-length base overload; this wrapper does not
	 * measure or buffer the stream.
	 */
	public void updateAsciiStream(int columnIndex,
			InputStream x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateAsciiStream(columnIndex, x);

	}

	public void updateAsciiStream(String columnLabel,
			InputStream x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateAsciiStream(columnLabel, x);
	}

	/**
	 * The long length form goes to the long base overload. updateAsciiStream(1, in, 10L) reaches
	 * the base with 10L, while the int overload above handles int lengths.
	 */
	public void updateAsciiStream(int columnIndex,
			InputStream x,
			long length) throws SQLException {
		statement.postFailoverExceptions();
		super.updateAsciiStream(columnIndex, x, length);

	}

	public void updateAsciiStream(String columnLabel,
			InputStream x,
			long length) throws SQLException {
		statement.postFailoverExceptions();
		super.updateAsciiStream(columnLabel, x, length);
	}

	/**
	 * Binary stream update by index without a length; check, then delegate.
	 */
	public void updateBinaryStream(int columnIndex,
			InputStream x) throws SQLException {
		statement.postFailoverExceptions();
		super.updateBinaryStream(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, 
			InputStream x) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex,
			InputStream x,
			long length) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBinaryStream(columnIndex, x, length); 
	}

	public void updateBinaryStream(String columnLabel, 
			InputStream x,
			long length) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBinaryStream(columnLabel, x, length); 
	}

	/**
	 * Blob update from an InputStream. The stream is passed unread to the base method.
	 */
	public void updateBlob(int columnIndex, 
			InputStream inputStream) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBlob(columnIndex, inputStream);
	}

	public void updateBlob(String columnLabel,
			InputStream inputStream) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBlob(columnLabel, inputStream);
	}

	/**
	 * Length-bounded Blob update; the long length goes unchanged to the base method.
	 */
	public void updateBlob(int columnIndex,
			InputStream inputStream,
			long length) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBlob(columnIndex, inputStream, length); 
	}
	
	public void updateBlob(String columnLabel, 
			InputStream inputStream,
			long length) throws SQLException {		
		statement.postFailoverExceptions(); 
		super.updateBlob(columnLabel, inputStream, length); 
	}

	/**
	 * Character stream update without a length, check-then-delegate.
	 */
	public void updateCharacterStream(int columnIndex, 
			Reader x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateCharacterStream(columnIndex, x); 
	}

	public void updateCharacterStream(String columnLabel, 
			Reader reader) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateCharacterStream(columnLabel, reader); 
	}

	public void updateCharacterStream(int columnIndex, 
			Reader x,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateCharacterStream(columnIndex, x, length); 
	}

	public void updateCharacterStream(String columnLabel,
			Reader reader,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateCharacterStream(columnLabel, reader, length); 
	}

	/**
	 * Clob update from a Reader; no retry if the base update fails.
	 */
	public void updateClob(int columnIndex,  
			Reader reader) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateClob(columnIndex, reader); 
	}

	public void updateClob(String columnLabel, 
			Reader reader) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateClob(columnLabel, reader); 
	}

	public void updateClob(int columnIndex,  
			Reader reader,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateClob(columnIndex, reader, length); 
	}
	
	public void updateClob(String columnLabel,  
			Reader reader,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateClob(columnLabel, reader, length); 
	}
	
	/**
	 * National character stream update by index, forwarded after the check.
	 */
	public void updateNCharacterStream(int columnIndex, 
			Reader x) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNCharacterStream(columnIndex, x); 
	}

	public void updateNCharacterStream(String columnLabel,  
			Reader reader) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNCharacterStream(columnLabel, reader); 
	}

	public void updateNCharacterStream(int columnIndex,
			Reader x,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNCharacterStream(columnIndex, x, length); 
	}

	public void updateNCharacterStream(String columnLabel,
			Reader reader,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNCharacterStream(columnLabel, reader, length); 
		
	}

	/**
	 * NClob update from a Reader, with the same check-only handling as the other updaters.
	 */
	public void updateNClob(int columnIndex, 
			Reader reader) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNClob(columnIndex, reader); 
	}

	public void updateNClob(String columnLabel,
			Reader reader) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNClob(columnLabel, reader); 
	}

	public void updateNClob(int columnIndex,
			Reader reader,
			long length) throws SQLException{
		statement.postFailoverExceptions(); 
		super.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel,
			Reader reader,
			long length) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNClob(columnLabel, reader, length);
	}

	/**
	 * National string update by index. Like every updater, a base failure reaches the caller
	 * without recovery.
	 */
	public void updateNString(int columnIndex,
			String nString) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNString(columnIndex, nString);
	}

	/**
	 * Label form of updateNString, which ends the list of check-then-delegate updaters.
	 */
	public void updateNString(String columnLabel,
			String nString) throws SQLException {
		statement.postFailoverExceptions(); 
		super.updateNString(columnLabel, nString);
	}
}
