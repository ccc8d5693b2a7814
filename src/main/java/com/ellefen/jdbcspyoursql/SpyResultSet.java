/*
 * Wraps a JDBC ResultSet so that calls made by the application are written to a SpyLogger and then
 * forwarded to the real result set held in realResultSet. Most methods follow one sequence: print
 * the call and its arguments, call enter, invoke the delegate, call leave, then print OK, usually
 * with the result; a Throwable from the delegate is passed through spyLogger.sqlException after
 * leave and the result is thrown. Streams, LOBs, metadata and the owning statement are handed back
 * through logger or factory helpers, so callers may receive spy wrappers instead of driver
 * objects. Each init takes a number from a static counter, and toString prints that number in
 * every log header.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseResultSet;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;

/**
 * Implements ResultSet directly rather than extending a base class, so each abstract interface
 * method has a body here. Methods marked final forward straight through the ResultSet reference.
 * From getHoldability on, many methods instead reach the driver by casting to the oursqlbase
 * types.
 */
public class SpyResultSet implements ResultSet {
	private static String footprint = "$Revision: #4 $"; //$NON-NLS-1$
    /**
     * Delegate that receives each forwarded call. It is public, can be replaced by a later init,
     * and is used without a null check, so it must be assigned before any ResultSet method is
     * called.
     */
    public ResultSet realResultSet;
    /**
     * Sink for all trace output and the converter that turns a delegate failure into the exception
     * thrown to the caller. It is protected, so code in this package and subclasses can use the
     * same logger.
     */
    protected SpyLogger spyLogger;
    /**
     * Held only so getStatement can pass it to the statement factory. A statement wrapper built
     * later is then tied to the same connection wrapper this result set was created with.
     */
    private SpyConnection spyConnection;
    /**
     * Wrapper returned by getStatement. It can legitimately stay null when the driver reports no
     * statement, so on its own it cannot say whether the lookup already happened.
     */
    private SpyStatement spyStatement;
    /**
     * Records that spyStatement has been resolved, either supplied by the four-argument init or
     * looked up once in getStatement. This lets a cached null be told apart from a value not
     * fetched yet.
     */
    private boolean spyStatementSet;
    /**
     * Sequence number taken from the static counter Id in init. toString prints it, so log lines
     * from different result sets can be told apart.
     */
    private int id;

    /**
     * Leaves every field unset. init must run before any ResultSet method, because those methods
     * dereference spyLogger and realResultSet. Until then id is 0 and toString gives ResultSet[0].
     */
    public SpyResultSet() {
    }

    /**
     * Used when no statement wrapper is known to the creator. spyStatementSet stays false, so
     * getStatement asks the delegate for its statement on first use.
     */
    public SpyResultSet( ResultSet realResultSet,
                         SpyLogger spyLogger,
                         SpyConnection spyConnection ) throws SQLException {
        init( realResultSet, spyLogger, spyConnection );
    }

    /**
     * Assigns the delegate, logger and connection, then takes the next number. With Id at 4, ++Id
     * makes Id 5 and this spy prints as ResultSet[5]. Calling init again on the same object
     * replaces the three references and takes a fresh number, but it leaves spyStatement and
     * spyStatementSet as they were.
     */
    public void init( ResultSet realResultSet,
                      SpyLogger spyLogger,
                      SpyConnection spyConnection ) throws SQLException {
        this.realResultSet = realResultSet;
        this.spyConnection = spyConnection;
        this.spyLogger = spyLogger;
        this.id = ++Id;
    }

    /**
     * Package-private variant for callers that already hold the spy statement that produced this
     * result. getStatement then returns that statement without asking the driver.
     */
    SpyResultSet( SpyStatement spyStatement,
                  ResultSet realResultSet,
                  SpyLogger spyLogger,
                  SpyConnection spyConnection ) throws SQLException {
        init( spyStatement, realResultSet, spyLogger, spyConnection );
    }

    void init( SpyStatement spyStatement,
               ResultSet realResultSet,
               SpyLogger spyLogger,
               SpyConnection spyConnection ) throws SQLException {
        // The three-argument init runs first so the id and the delegate are set before the
        // statement is recorded. The flag is set even when a null spyStatement is passed, so
        // getStatement returns that null as it is and never calls the delegate's getStatement.
        init( realResultSet, spyLogger, spyConnection );
        this.spyStatement = spyStatement;
        spyStatementSet = true;
    }

    // java.sql.ResultSet:

    public final boolean next() throws SQLException {
        // Pattern for the forwarding methods below. The call is logged as a blank line and then a
        // header such as ResultSet[3].next(). enter comes before the delegate call, and leave runs
        // on both the normal and the failure path, so each enter has exactly one matching leave.
        // The result is printed only after leave, as OK (true) while rows remain and OK (false)
        // once the cursor has passed the last row.
        spyLogger.println( "\n" + this + ".next()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.next();
        }
        catch( Throwable t ) {
            // leave must run before the throw, because control does not return to the normal-path
            // leave below. Catching Throwable rather than SQLException means runtime exceptions
            // and errors from the driver also go through sqlException, and the exception that
            // method returns is thrown in place of the original.
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Forwards close only. The spy keeps its references and records no closed state, so isClosed
     * further down asks the delegate, and later calls on this object still reach the driver, which
     * decides how to respond.
     */
    public final void close() throws SQLException {
        spyLogger.println( "\n" + this + ".close()" );
        spyLogger.enter();
        try {
            realResultSet.close();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Pairs with the primitive getters. For an SQL NULL, JDBC getters such as getInt return 0,
     * which the log shows as OK (0). Only this call, logging OK (true), tells a real zero from
     * NULL, and it must follow the getter it refers to.
     */
    public final boolean wasNull() throws SQLException {
        spyLogger.println( "\n" + this + ".wasNull()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.wasNull();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Arguments are logged before enter, one per line, for example columnIndex = 2, so they appear
     * in the trace even when the delegate then fails. A NULL column comes back as null and is
     * logged as OK (null), because string concatenation renders a null reference as the word null.
     */
    public final String getString( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getString(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        String returnValue;
        try {
            returnValue = realResultSet.getString( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Same sequence as getString, with the int printed in decimal. Column indexes are 1-based in
     * JDBC, so columnIndex = 0 reaches the driver unchanged and the driver's rejection comes back
     * through sqlException.
     */
    public final int getInt( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getInt(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getInt( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Primitive results are formatted by Java string concatenation, so a double of one half logs
     * as OK (0.5), and special values log as OK (NaN) or OK (Infinity).
     */
    public final double getDouble( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getDouble(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        double returnValue;
        try {
            returnValue = realResultSet.getDouble( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The array is printed through spyLogger.bytesToString instead of concatenation. Concatenating
     * a byte[] would give only a type-and-hash form such as [B@1b6d3586, not the contents. The
     * same array reference the driver returned goes back to the caller.
     */
    public final byte[] getBytes( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBytes(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        byte[] returnValue;
        try {
            returnValue = realResultSet.getBytes( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + spyLogger.bytesToString( returnValue ) + ")" );
        return returnValue;
    }

    /**
     * A boolean logs as OK (true) or OK (false). As with the other primitive getters, a NULL
     * column gives false here, so wasNull is needed to tell the two apart.
     */
    public final boolean getBoolean( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBoolean(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.getBoolean( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * A byte is widened to int for concatenation and prints as a signed decimal, so a stored 0xFF
     * appears in the log as OK (-1).
     */
    public final byte getByte( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getByte(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        byte returnValue;
        try {
            returnValue = realResultSet.getByte( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final short getShort( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getShort(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        short returnValue;
        try {
            returnValue = realResultSet.getShort( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final long getLong( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getLong(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        long returnValue;
        try {
            returnValue = realResultSet.getLong( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final float getFloat( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getFloat(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        float returnValue;
        try {
            returnValue = realResultSet.getFloat( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Both the index and the scale are logged, each on its own line, before the delegate call.
     * This two-argument form is the one deprecated in the ResultSet interface; the one-argument
     * overloads appear further down.
     */
    public final java.math.BigDecimal getBigDecimal( int columnIndex,
                                                     int scale ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBigDecimal(int columnIndex, int scale)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "scale = " + scale );
        spyLogger.enter();
        java.math.BigDecimal returnValue;
        try {
            returnValue = realResultSet.getBigDecimal( columnIndex, scale );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The date is printed through java.sql.Date.toString, which gives the year-month-day form with
     * no time part, even when the driver's value carries one internally.
     */
    public final java.sql.Date getDate( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getDate(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.sql.Date returnValue;
        try {
            returnValue = realResultSet.getDate( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.sql.Time getTime( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTime(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.sql.Time returnValue;
        try {
            returnValue = realResultSet.getTime( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * A Timestamp prints through its own toString, which includes fractional seconds, so
     * sub-millisecond parts delivered by the driver show up in the OK line.
     */
    public final java.sql.Timestamp getTimestamp( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTimestamp(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.sql.Timestamp returnValue;
        try {
            returnValue = realResultSet.getTimestamp( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Unlike the scalar getters, the stream is passed through loggedRetrievedObject after leave,
     * and the caller receives whatever that method returns, which need not be the driver's object.
     * This step and the cast back to InputStream run outside the try. A failure there, or a
     * non-InputStream result causing ClassCastException, therefore reaches the caller without
     * going through sqlException.
     */
    public final java.io.InputStream getAsciiStream( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getAsciiStream(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.io.InputStream returnValue;
        try {
            returnValue = realResultSet.getAsciiStream( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (java.io.InputStream) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    // @deprecated
    public final java.io.InputStream getUnicodeStream( int columnIndex ) throws SQLException {
        // This deprecated getter wraps the stream itself instead of using loggedRetrievedObject.
        // It substitutes a SpyInputStream only when spyLogger.logIS is set and the driver returned
        // a non-null stream, so a NULL column stays null. The wrapping happens inside the try, so
        // a failure constructing the wrapper is converted like a driver failure.
        spyLogger.println( "\n" + this + ".getUnicodeStream(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.io.InputStream returnValue;
        try {
            returnValue = realResultSet.getUnicodeStream( columnIndex );
            if( spyLogger.logIS && returnValue != null )
                returnValue = new SpyInputStream( returnValue, spyLogger );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Binary streams get the same loggedRetrievedObject substitution as getAsciiStream, after
     * leave. The OK line shows the possibly replaced stream's toString, not its bytes.
     */
    public final java.io.InputStream getBinaryStream( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBinaryStream(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.io.InputStream returnValue;
        try {
            returnValue = realResultSet.getBinaryStream( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (java.io.InputStream) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Any value, whatever its type, goes through loggedRetrievedObject, so a column the driver
     * returns as a stream or LOB can be substituted in the same way as the typed stream getters.
     * The printed value is the possibly replaced object.
     */
    public final Object getObject( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getObject(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        Object returnValue;
        try {
            returnValue = realResultSet.getObject( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The name-based overloads mirror the index-based ones above, logging columnName = NAME
     * instead of the index. Resolving the name is left entirely to the delegate, so an unknown
     * column comes back as the driver's exception, passed through sqlException.
     */
    public final String getString( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getString(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        String returnValue;
        try {
            returnValue = realResultSet.getString( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final boolean getBoolean( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBoolean(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.getBoolean( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final byte getByte( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getByte(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        byte returnValue;
        try {
            returnValue = realResultSet.getByte( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final short getShort( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getShort(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        short returnValue;
        try {
            returnValue = realResultSet.getShort( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Same forwarding as getInt(int). Each name lookup costs one delegate call with no caching
     * here, so a loop over rows resolves the name again every time.
     */
    public final int getInt( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getInt(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getInt( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final long getLong( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getLong(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        long returnValue;
        try {
            returnValue = realResultSet.getLong( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final float getFloat( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getFloat(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        float returnValue;
        try {
            returnValue = realResultSet.getFloat( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final double getDouble( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getDouble(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        double returnValue;
        try {
            returnValue = realResultSet.getDouble( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.math.BigDecimal getBigDecimal( String columnName,
                                                     int scale ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBigDecimal(String columnName, int scale)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "scale = " + scale );
        spyLogger.enter();
        java.math.BigDecimal returnValue;
        try {
            returnValue = realResultSet.getBigDecimal( columnName, scale );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Uses bytesToString like the index overload, so both forms print array contents the same way
     * and the caller gets the driver's array reference.
     */
    public final byte[] getBytes( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBytes(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        byte[] returnValue;
        try {
            returnValue = realResultSet.getBytes( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + spyLogger.bytesToString( returnValue ) + ")" );
        return returnValue;
    }

    /**
     * The date prints through java.sql.Date.toString. For a NULL column the delegate returns null
     * and the log shows OK (null).
     */
    public final java.sql.Date getDate( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getDate(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.sql.Date returnValue;
        try {
            returnValue = realResultSet.getDate( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.sql.Time getTime( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTime(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.sql.Time returnValue;
        try {
            returnValue = realResultSet.getTime( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.sql.Timestamp getTimestamp( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTimestamp(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.sql.Timestamp returnValue;
        try {
            returnValue = realResultSet.getTimestamp( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The stream passes through loggedRetrievedObject after leave and outside the try, exactly as
     * in the index overload, so the caller may receive a wrapper.
     */
    public final java.io.InputStream getAsciiStream( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getAsciiStream(int columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.io.InputStream returnValue;
        try {
            returnValue = realResultSet.getAsciiStream( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (java.io.InputStream) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    // @deprecated
    public final java.io.InputStream getUnicodeStream( String columnName ) throws SQLException {
        // Repeats the logIS check of the index overload. The SpyInputStream is created only for a
        // non-null driver stream, and inside the try.
        spyLogger.println( "\n" + this + ".getUnicodeStream(int columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.io.InputStream returnValue;
        try {
            returnValue = realResultSet.getUnicodeStream( columnName );
            if( spyLogger.logIS && returnValue != null )
                returnValue = new SpyInputStream( returnValue, spyLogger );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.io.InputStream getBinaryStream( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBinaryStream(int columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.io.InputStream returnValue;
        try {
            returnValue = realResultSet.getBinaryStream( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (java.io.InputStream) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Warnings are printed by spyLogger.printSqlWarning instead of being concatenated into the OK
     * line, which then carries no value. A result set without warnings yields null, and what
     * printSqlWarning writes in that case is up to the logger.
     */
    public final java.sql.SQLWarning getWarnings() throws SQLException {
        spyLogger.println( "\n" + this + ".getWarnings()" );
        spyLogger.enter();
        java.sql.SQLWarning returnValue;
        try {
            returnValue = realResultSet.getWarnings();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.printSqlWarning( returnValue );
        spyLogger.println( "OK" );
        return returnValue;
    }

    /**
     * Forwards the clear only. The spy holds no copy of the warnings, so after this a later
     * getWarnings reports whatever the driver now holds.
     */
    public final void clearWarnings() throws SQLException {
        spyLogger.println( "\n" + this + ".clearWarnings()" );
        spyLogger.enter();
        try {
            realResultSet.clearWarnings();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Returns the driver's cursor name unchanged. Drivers without positioned updates usually
     * reject this call, and that rejection comes back through sqlException.
     */
    public final String getCursorName() throws SQLException {
        spyLogger.println( "\n" + this + ".getCursorName()" );
        spyLogger.enter();
        String returnValue;
        try {
            returnValue = realResultSet.getCursorName();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The driver's metadata is passed to SpyClassUtility.classCreator.createResultSetMetaData
     * together with this logger, so calls on the returned object can be traced as well. The
     * factory call runs after leave and outside the try, so its own failures are not converted.
     * Nothing is cached, so each call creates a fresh wrapper around a fresh delegate answer.
     */
    public final ResultSetMetaData getMetaData() throws SQLException {
        spyLogger.println( "\n" + this + ".getMetaData()" );
        spyLogger.enter();
        ResultSetMetaData realResultSetMetaData;
        try {
            realResultSetMetaData = realResultSet.getMetaData();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        ResultSetMetaData returnValue 
           = SpyClassUtility.classCreator.createResultSetMetaData( realResultSetMetaData,
                                                                   spyLogger );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The name-based getObject also routes its value through loggedRetrievedObject, so index and
     * name access hand back the same kind of object for the same column.
     */
    public final Object getObject( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getObject(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        Object returnValue;
        try {
            returnValue = realResultSet.getObject( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Returns the delegate's 1-based position for the name, logged for example as OK (3). Under
     * JDBC, a label that matches several columns resolves to the first one.
     */
    public final int findColumn( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".findColumn(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.findColumn( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The Reader goes through loggedRetrievedObject and is cast back to Reader. As with the
     * streams, the substitution sits outside the try, after leave.
     */
    public final java.io.Reader getCharacterStream( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getCharacterStream(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.io.Reader returnValue;
        try {
            returnValue = realResultSet.getCharacterStream( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (java.io.Reader) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.io.Reader getCharacterStream( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getCharacterStream(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.io.Reader returnValue;
        try {
            returnValue = realResultSet.getCharacterStream( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (java.io.Reader) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * No scale argument is given, so the value keeps whatever scale the driver supplies and prints
     * via BigDecimal.toString. A value with scale 2 logs as OK (12.50), and very large or very
     * small values may print in exponent form, such as 1E+3.
     */
    public final java.math.BigDecimal getBigDecimal( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBigDecimal(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        java.math.BigDecimal returnValue;
        try {
            returnValue = realResultSet.getBigDecimal( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.math.BigDecimal getBigDecimal( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBigDecimal(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        java.math.BigDecimal returnValue;
        try {
            returnValue = realResultSet.getBigDecimal( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Cursor-position queries log only the boolean. Under JDBC, isBeforeFirst is false for a
     * result set with no rows, so an empty result logs OK (false) even before next is called.
     */
    public final boolean isBeforeFirst() throws SQLException {
        spyLogger.println( "\n" + this + ".isBeforeFirst()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.isBeforeFirst();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Like isBeforeFirst, this is false for an empty result set, so OK (false) from both calls
     * together means there are no rows.
     */
    public final boolean isAfterLast() throws SQLException {
        spyLogger.println( "\n" + this + ".isAfterLast()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.isAfterLast();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The driver may need to look ahead to answer isLast on some result types; the spy adds no
     * work of its own beyond the log lines.
     */
    public final boolean isFirst() throws SQLException {
        spyLogger.println( "\n" + this + ".isFirst()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.isFirst();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final boolean isLast() throws SQLException {
        spyLogger.println( "\n" + this + ".isLast()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.isLast();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Movement methods return nothing and log a plain OK. On a forward-only result set the driver
     * rejects them, and that rejection comes back through sqlException.
     */
    public final void beforeFirst() throws SQLException {
        spyLogger.println( "\n" + this + ".beforeFirst()" );
        spyLogger.enter();
        try {
            realResultSet.beforeFirst();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void afterLast() throws SQLException {
        spyLogger.println( "\n" + this + ".afterLast()" );
        spyLogger.enter();
        try {
            realResultSet.afterLast();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * first and last log whether the cursor landed on a row. OK (false) from either means the
     * result set is empty.
     */
    public final boolean first() throws SQLException {
        spyLogger.println( "\n" + this + ".first()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.first();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final boolean last() throws SQLException {
        spyLogger.println( "\n" + this + ".last()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.last();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Row numbers start at 1. The value 0 means there is no current row, for example before the
     * first row or after the last, and the log then shows OK (0).
     */
    public final int getRow() throws SQLException {
        spyLogger.println( "\n" + this + ".getRow()" );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The row is logged before the call. Under JDBC, negative values count from the end, so
     * absolute(-1) moves to the last row and absolute(0) moves before the first. The result says
     * whether the cursor is on a row afterwards.
     */
    public final boolean absolute( int row ) throws SQLException {
        spyLogger.println( "\n" + this + ".absolute(int row)" );
        spyLogger.println( "row = " + row );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.absolute( row );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Moves from the current position. relative(2) from row 3 moves to row 5 if it exists, and
     * relative(0) leaves the cursor where it is.
     */
    public final boolean relative( int rows ) throws SQLException {
        spyLogger.println( "\n" + this + ".relative(int rows)" );
        spyLogger.println( "rows = " + rows );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.relative( rows );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The mirror of next. It logs OK (false) once the cursor moves before the first row.
     */
    public final boolean previous() throws SQLException {
        spyLogger.println( "\n" + this + ".previous()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.previous();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The direction is logged as a raw int. ResultSet.FETCH_FORWARD is 1000, FETCH_REVERSE is 1001
     * and FETCH_UNKNOWN is 1002, so direction = 1001 in the log means reverse.
     */
    public final void setFetchDirection( int direction ) throws SQLException {
        spyLogger.println( "\n" + this + ".setFetchDirection(int direction)" );
        spyLogger.println( "direction = " + direction );
        spyLogger.enter();
        try {
            realResultSet.setFetchDirection( direction );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final int getFetchDirection() throws SQLException {
        spyLogger.println( "\n" + this + ".getFetchDirection()" );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getFetchDirection();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The size is a hint that is forwarded unchanged. Under JDBC, 0 leaves the choice to the
     * driver, and a negative value is rejected by the driver through sqlException.
     */
    public final void setFetchSize( int rows ) throws SQLException {
        spyLogger.println( "\n" + this + ".setFetchSize(int rows)" );
        spyLogger.println( "rows = " + rows );
        spyLogger.enter();
        try {
            realResultSet.setFetchSize( rows );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final int getFetchSize() throws SQLException {
        spyLogger.println( "\n" + this + ".getFetchSize()" );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getFetchSize();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Logged as a raw int: 1003 is TYPE_FORWARD_ONLY, 1004 is TYPE_SCROLL_INSENSITIVE and 1005 is
     * TYPE_SCROLL_SENSITIVE.
     */
    public final int getType() throws SQLException {
        spyLogger.println( "\n" + this + ".getType()" );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getType();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Logged as a raw int: 1007 is CONCUR_READ_ONLY and 1008 is CONCUR_UPDATABLE. The update
     * methods below work only with the latter.
     */
    public final int getConcurrency() throws SQLException {
        spyLogger.println( "\n" + this + ".getConcurrency()" );
        spyLogger.enter();
        int returnValue;
        try {
            returnValue = realResultSet.getConcurrency();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Reports whether the current row was updated and the driver can detect that. Drivers that
     * cannot detect it return false, so OK (false) does not prove the row is unchanged.
     */
    public final boolean rowUpdated() throws SQLException {
        spyLogger.println( "\n" + this + ".rowUpdated()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.rowUpdated();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final boolean rowInserted() throws SQLException {
        spyLogger.println( "\n" + this + ".rowInserted()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.rowInserted();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final boolean rowDeleted() throws SQLException {
        spyLogger.println( "\n" + this + ".rowDeleted()" );
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.rowDeleted();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Update methods log the header, the column and the value, then a plain OK, since they return
     * nothing. The change stays in the delegate's current or insert row until updateRow or
     * insertRow sends it.
     */
    public final void updateNull( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNull(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        try {
            realResultSet.updateNull( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Same sequence as updateNull, with x printed through concatenation as true or false.
     */
    public final void updateBoolean( int columnIndex,
                                     boolean x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBoolean(int columnIndex, boolean x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateBoolean( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateByte( int columnIndex,
                                  byte x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateByte(int columnIndex, byte x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateByte( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateShort( int columnIndex,
                                   short x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateShort(int columnIndex, short x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateShort( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateInt( int columnIndex,
                                 int x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateInt(int columnIndex, int x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateInt( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateLong( int columnIndex,
                                  long x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateLong(int columnIndex, long x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateLong( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateFloat( int columnIndex,
                                   float x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateFloat(int columnIndex, float x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateFloat( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateDouble( int columnIndex,
                                    double x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateDouble(int columnIndex, double x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateDouble( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * A null x is forwarded as null and logged as x = null. Whether null is accepted is the
     * driver's decision, and updateNull is the explicit route.
     */
    public final void updateBigDecimal( int columnIndex,
                                        java.math.BigDecimal x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateBigDecimal( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * The whole string is written to the log before forwarding, so long values appear in the trace
     * in full.
     */
    public final void updateString( int columnIndex,
                                    String x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateString(int columnIndex, String x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateString( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * The array is logged through bytesToString before the delegate call, so the trace shows its
     * contents at the moment of the call, even if the caller changes the array later.
     */
    public final void updateBytes( int columnIndex,
                                   byte[] x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBytes(int columnIndex, byte[] x" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + spyLogger.bytesToString( x ) );
        spyLogger.enter();
        try {
            realResultSet.updateBytes( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateDate( int columnIndex,
                                  java.sql.Date x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateDate(int columnIndex, java.sql.Date x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateDate( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateTime( int columnIndex,
                                  java.sql.Time x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateTime(int columnIndex, java.sql.Time x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateTime( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateTimestamp( int columnIndex,
                                       java.sql.Timestamp x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateTimestamp( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * The stream goes through loggedInputObject before the header is even printed. Both the x =
     * line and the delegate see the substituted object, and the caller's original reference is not
     * used again here. The length is forwarded as given and is not checked against the stream.
     */
    public final void updateAsciiStream( int columnIndex,
                                         java.io.InputStream x,
                                         int length ) throws SQLException {
        x = (java.io.InputStream) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            realResultSet.updateAsciiStream( columnIndex, x, length );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Same input substitution as updateAsciiStream. Any reads the driver makes go through the
     * object loggedInputObject returned.
     */
    public final void updateBinaryStream( int columnIndex,
                                          java.io.InputStream x,
                                          int length ) throws SQLException {
        x = (java.io.InputStream) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            realResultSet.updateBinaryStream( columnIndex, x, length );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * The Reader is substituted through loggedInputObject and cast back to Reader. That cast runs
     * before enter and outside the try, so a non-Reader result throws ClassCastException directly
     * to the caller.
     */
    public final void updateCharacterStream( int columnIndex,
                                             java.io.Reader x,
                                             int length ) throws SQLException {
        x = (java.io.Reader) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            realResultSet.updateCharacterStream( columnIndex, x, length );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Any object goes through loggedInputObject, so streams and LOBs passed as a plain Object get
     * the same treatment as the typed stream updates. The scale is logged and forwarded; under
     * JDBC it matters only for decimal and numeric values.
     */
    public final void updateObject( int columnIndex,
                                    Object x,
                                    int scale ) throws SQLException {
        x = spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateObject(int columnIndex, Object x, int scale)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.println( "scale = " + scale );
        spyLogger.enter();
        try {
            realResultSet.updateObject( columnIndex, x, scale );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Without a scale, the driver chooses how to convert x. The logged x is the substituted
     * object's toString.
     */
    public final void updateObject( int columnIndex,
                                    Object x ) throws SQLException {
        x = spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateObject(int columnIndex, Object x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateObject( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * The name-based update overloads repeat the index-based ones with columnName = NAME in the
     * log; the name is resolved only by the delegate.
     */
    public final void updateNull( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNull(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        try {
            realResultSet.updateNull( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateBoolean( String columnName,
                                     boolean x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBoolean(String columnName, boolean x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateBoolean( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateByte( String columnName,
                                  byte x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateByte(String columnName, byte x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateByte( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateShort( String columnName,
                                   short x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateShort(String columnName, short x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateShort( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateInt( String columnName,
                                 int x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateInt(String columnName, int x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateInt( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateLong( String columnName,
                                  long x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateLong(String columnName, long x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateLong( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateFloat( String columnName,
                                   float x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateFloat(String columnName, float x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateFloat( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateDouble( String columnName,
                                    double x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateDouble(String columnName, double x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateDouble( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateBigDecimal( String columnName,
                                        java.math.BigDecimal x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBigDecimal(String columnName, BigDecimal x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateBigDecimal( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateString( String columnName,
                                    String x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateString(String columnName, String x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateString( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Logs through bytesToString like the index overload, so both forms show array contents
     * identically.
     */
    public final void updateBytes( String columnName,
                                   byte[] x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBytes(String columnName, byte[] x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + spyLogger.bytesToString( x ) );
        spyLogger.enter();
        try {
            realResultSet.updateBytes( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateDate( String columnName,
                                  java.sql.Date x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateDate(String columnName, java.sql.Date x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateDate( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateTime( String columnName,
                                  java.sql.Time x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateTime(String columnName, java.sql.Time x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateTime( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateTimestamp( String columnName,
                                       java.sql.Timestamp x ) throws SQLException {
        spyLogger.println( "\n" + this + ".updateTimestamp(String columnName, java.sql.Timestamp x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateTimestamp( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Applies loggedInputObject before logging, as the index overload does, so the stream handed
     * to the driver is the substituted one.
     */
    public final void updateAsciiStream( String columnName,
                                         java.io.InputStream x,
                                         int length ) throws SQLException {
        x = (java.io.InputStream) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateAsciiStream(String columnName, java.io.InputStream x, int length)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            realResultSet.updateAsciiStream( columnName, x, length );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateBinaryStream( String columnName,
                                          java.io.InputStream x,
                                          int length ) throws SQLException {
        x = (java.io.InputStream) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateBinaryStream(String columnName, java.io.InputStream x, int length)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            realResultSet.updateBinaryStream( columnName, x, length );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateCharacterStream( String columnName,
                                             java.io.Reader x,
                                             int length ) throws SQLException {
        x = (java.io.Reader) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateCharacterStream(String columnName, java.io.Reader x, int length)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            realResultSet.updateCharacterStream( columnName, x, length );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Same input substitution and scale handling as the index overload, with the column addressed
     * by name.
     */
    public final void updateObject( String columnName,
                                    Object x,
                                    int scale ) throws SQLException {
        x = spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateObject(String columnName, Object x, int scale)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.println( "scale = " + scale );
        spyLogger.enter();
        try {
            realResultSet.updateObject( columnName, x, scale );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateObject( String columnName,
                                    Object x ) throws SQLException {
        x = spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateObject(String columnName, Object x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateObject( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Sends the row built after moveToInsertRow to the database. The spy adds no check that the
     * cursor is on the insert row; the driver decides, and its error comes back through
     * sqlException.
     */
    public final void insertRow() throws SQLException {
        spyLogger.println( "\n" + this + ".insertRow()" );
        spyLogger.enter();
        try {
            realResultSet.insertRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Writes the pending update values of the current row. Without a preceding update call, the
     * driver receives an update with no changes.
     */
    public final void updateRow() throws SQLException {
        spyLogger.println( "\n" + this + ".updateRow()" );
        spyLogger.enter();
        try {
            realResultSet.updateRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Deletes the current row through the driver. Whether the row then shows as deleted or
     * disappears is reported by rowDeleted and depends on the driver.
     */
    public final void deleteRow() throws SQLException {
        spyLogger.println( "\n" + this + ".deleteRow()" );
        spyLogger.enter();
        try {
            realResultSet.deleteRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Rereads the current row from the database. Under JDBC this discards update values that have
     * not yet been sent with updateRow.
     */
    public final void refreshRow() throws SQLException {
        spyLogger.println( "\n" + this + ".refreshRow()" );
        spyLogger.enter();
        try {
            realResultSet.refreshRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Drops pending update values of the current row. Under JDBC, calling this after updateRow has
     * no effect.
     */
    public final void cancelRowUpdates() throws SQLException {
        spyLogger.println( "\n" + this + ".cancelRowUpdates()" );
        spyLogger.enter();
        try {
            realResultSet.cancelRowUpdates();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Moves to the special insert row. The driver remembers the previous position, which
     * moveToCurrentRow returns to.
     */
    public final void moveToInsertRow() throws SQLException {
        spyLogger.println( "\n" + this + ".moveToInsertRow()" );
        spyLogger.enter();
        try {
            realResultSet.moveToInsertRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void moveToCurrentRow() throws SQLException {
        spyLogger.println( "\n" + this + ".moveToCurrentRow()" );
        spyLogger.enter();
        try {
            realResultSet.moveToCurrentRow();
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Builds the statement wrapper lazily. The first call without a known statement asks the
     * delegate, wraps a non-null answer through SpyClassUtility.classCreator.createStatement with
     * this logger and connection, and sets the flag; later calls return the cached value, a cached
     * null included. Unlike most methods here, it calls neither enter nor leave and has no catch.
     * An exception from the delegate or the factory therefore reaches the caller unconverted, and
     * the flag stays false so the next call tries again.
     */
    public final Statement getStatement() throws SQLException {
        spyLogger.println( "\n" + this + ".getStatement()" );
        if( !spyStatementSet ) {
            Statement realStatement = realResultSet.getStatement();
            if( realStatement != null ) {
                spyStatement = SpyClassUtility.classCreator.createStatement( realStatement,
                                                                             spyLogger,
                                                                             spyConnection );
            }
            // Set even when realStatement is null, so the driver is asked at most once after a
            // successful lookup.
            spyStatementSet = true;
        }
        spyLogger.println( "OK (" + spyStatement + ")" );
        return spyStatement;
    }

    /**
     * The map is logged through its toString, so every type mapping entry appears in the trace; an
     * empty map logs as map = {}. The result then goes through loggedRetrievedObject like the
     * plain getObject.
     */
    public final Object getObject( int columnIndex,
                                   java.util.Map map ) throws SQLException {
        spyLogger.println( "\n" + this + ".getObject(int columnIndex, java.util.Map map)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "map = " + map );
        spyLogger.enter();
        Object returnValue;
        try {
            returnValue = realResultSet.getObject( columnIndex,
                                                   map );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The Ref is substituted through loggedRetrievedObject and cast back to Ref after leave,
     * outside the try, so the caller may hold a wrapper instead of the driver's Ref.
     */
    public final Ref getRef( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getRef(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        Ref returnValue;
        try {
            returnValue = realResultSet.getRef( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Ref) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The LOB passes through loggedRetrievedObject. The cast back to Blob requires that method to
     * return a Blob when given a Blob, and the cast runs outside the try.
     */
    public final Blob getBlob( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBlob(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        Blob returnValue;
        try {
            returnValue = realResultSet.getBlob( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Blob) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Same substitution as getBlob. A NULL column is null from the driver and is passed to
     * loggedRetrievedObject as null.
     */
    public final Clob getClob( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getClob(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        Clob returnValue;
        try {
            returnValue = realResultSet.getClob( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Clob) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Arrays are substituted the same way, so element access on the returned object can be logged
     * if the helper wraps it.
     */
    public final Array getArray( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getArray(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        Array returnValue;
        try {
            returnValue = realResultSet.getArray( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Array) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Name-based form of the map getter, with the same loggedRetrievedObject step after leave.
     */
    public final Object getObject( String columnName,
                                   java.util.Map map ) throws SQLException {
        spyLogger.println( "\n" + this + ".getObject(String columnName, java.util.Map map)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "map = " + map );
        spyLogger.enter();
        Object returnValue;
        try {
            returnValue = realResultSet.getObject( columnName,
                                                   map );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final Ref getRef( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getRef(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        Ref returnValue;
        try {
            returnValue = realResultSet.getRef( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Ref) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final Blob getBlob( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getBlob(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        Blob returnValue;
        try {
            returnValue = realResultSet.getBlob( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Blob) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final Clob getClob( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getClob(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        Clob returnValue;
        try {
            returnValue = realResultSet.getClob( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Clob) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final Array getArray( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getArray(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        Array returnValue;
        try {
            returnValue = realResultSet.getArray( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        returnValue = (Array) 
           spyLogger.loggedRetrievedObject( returnValue );
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The Calendar is logged through its toString, which lists every field and makes a long line.
     * The delegate uses the Calendar to build the date in that calendar's time zone.
     */
    public final java.sql.Date getDate( int columnIndex,
                                        java.util.Calendar cal ) throws SQLException {
        spyLogger.println( "\n" + this + ".getDate(int columnIndex, java.util.Calendar cal)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "cal = " + cal );
        spyLogger.enter();
        java.sql.Date returnValue;
        try {
            returnValue = realResultSet.getDate( columnIndex,
                                                 cal );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.sql.Date getDate( String columnName,
                                        java.util.Calendar cal ) throws SQLException {
        spyLogger.println( "\n" + this + ".getDate(String columnName, java.util.Calendar cal)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "cal = " + cal );
        spyLogger.enter();
        java.sql.Date returnValue;
        try {
            returnValue = realResultSet.getDate( columnName,
                                                 cal );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * Same Calendar logging as getDate. The driver applies the calendar's zone when it builds the
     * Time.
     */
    public final java.sql.Time getTime( int columnIndex,
                                        java.util.Calendar cal ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTime(int columnIndex, java.util.Calendar cal)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "cal = " + cal );
        spyLogger.enter();
        java.sql.Time returnValue;
        try {
            returnValue = realResultSet.getTime( columnIndex,
                                                 cal );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.sql.Time getTime( String columnName,
                                        java.util.Calendar cal ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTime(String columnName, java.util.Calendar cal)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "cal = " + cal );
        spyLogger.enter();
        java.sql.Time returnValue;
        try {
            returnValue = realResultSet.getTime( columnName,
                                                 cal );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The Calendar supplies the zone when the driver has none stored, so the same column can log
     * different Timestamp values under different Calendars.
     */
    public final java.sql.Timestamp getTimestamp( int columnIndex,
                                                  java.util.Calendar cal ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTimestamp(int columnIndex, java.util.Calendar cal)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "cal = " + cal );
        spyLogger.enter();
        java.sql.Timestamp returnValue;
        try {
            returnValue = realResultSet.getTimestamp( columnIndex,
                                                      cal );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.sql.Timestamp getTimestamp( String columnName,
                                                  java.util.Calendar cal ) throws SQLException {
        spyLogger.println( "\n" + this + ".getTimestamp(String columnName, java.util.Calendar cal)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "cal = " + cal );
        spyLogger.enter();
        java.sql.Timestamp returnValue;
        try {
            returnValue = realResultSet.getTimestamp( columnName,
                                                      cal );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * A NULL column yields null, logged as OK (null). A value that is not a valid URL comes back
     * as the driver's exception through sqlException.
     */
    public final java.net.URL getURL( int columnIndex ) throws SQLException {
        spyLogger.println( "\n" + this + ".getURL(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.enter();
        URL returnValue;
        try {
            returnValue = realResultSet.getURL( columnIndex );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    public final java.net.URL getURL( String columnName ) throws SQLException {
        spyLogger.println( "\n" + this + ".getURL(String columnName)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.enter();
        URL returnValue;
        try {
            returnValue = realResultSet.getURL( columnName );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK (" + returnValue + ")" );
        return returnValue;
    }

    /**
     * The Ref is substituted through loggedInputObject before logging, so both the trace and the
     * driver see the substituted object.
     */
    public final void updateRef( int columnIndex,
                                 java.sql.Ref x ) throws SQLException {
        x = (java.sql.Ref) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateRef( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateRef( String columnName,
                                 java.sql.Ref x ) throws SQLException {
        x = (java.sql.Ref) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateRef(String columnName, java.sql.Ref x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateRef( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * LOB updates substitute the argument through loggedInputObject first, as the stream updates
     * do; a null Blob is passed on as whatever that method returns for null.
     */
    public final void updateBlob( int columnIndex,
                                  java.sql.Blob x ) throws SQLException {
        x = (java.sql.Blob) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateBlob( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateBlob( String columnName,
                                  java.sql.Blob x ) throws SQLException {
        x = (java.sql.Blob) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateBlob(String columnName, java.sql.Blob x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateBlob( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Same input substitution as updateBlob, cast back to Clob before the header is printed.
     */
    public final void updateClob( int columnIndex,
                                  java.sql.Clob x ) throws SQLException {
        x = (java.sql.Clob) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateClob( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateClob( String columnName,
                                  java.sql.Clob x ) throws SQLException {
        x = (java.sql.Clob) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateClob(String columnName, java.sql.Clob x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateClob( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    /**
     * Arrays go through loggedInputObject and are cast back to java.sql.Array before the delegate
     * sees them.
     */
    public final void updateArray( int columnIndex,
                                   java.sql.Array x ) throws SQLException {
        x = (java.sql.Array) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateArray(int columnIndex, java.sql.Array x)" );
        spyLogger.println( "columnIndex = " + columnIndex );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateArray( columnIndex, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    public final void updateArray( String columnName,
                                   java.sql.Array x ) throws SQLException {
        x = (java.sql.Array) spyLogger.loggedInputObject( x );
        spyLogger.println( "\n" + this + ".updateArray(String columnName, java.sql.Array x)" );
        spyLogger.println( "columnName = " + columnName );
        spyLogger.println( "x = " + x );
        spyLogger.enter();
        try {
            realResultSet.updateArray( columnName, x );
        }
        catch( Throwable t ) {
            spyLogger.leave();
            throw spyLogger.sqlException( t );
        }
        spyLogger.leave();
        spyLogger.println( "OK" );
    }

    // Object methods:
    public final String toString() {
        // Used in every log header. The text depends only on id, so it stays the same across calls
        // and changes only if init runs again.
        return "ResultSet[" + id + "]";
    }

    /**
     * Counter shared by all instances. It starts at 0 and is pre-incremented in init, so the first
     * spy is numbered 1.
     */
    private static int Id = 0;
    
    
    // OURSQL EXTENSIONS
    
    
    public int getHoldability() throws SQLException {
        // From here on, methods are not final. Many reach the driver through a type test: a
        // BaseResultSetWrapper gets a direct call, and anything else is cast to BaseResultSet. A
        // delegate of neither type throws ClassCastException inside the try, which reaches the
        // caller through sqlException. The initial 0 never escapes, because either branch assigns
        // or throws. Unlike the older getters, the OK line omits the value.
        spyLogger.println( "\n" + this + ".getHoldability()" );
        spyLogger.enter();
        int result = 0;

        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                result = ((BaseResultSetWrapper)realResultSet).getHoldability();
            } else {
                result = ((BaseResultSet)realResultSet).getHoldability();
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");
        
        return result;
    }

    /**
     * The Reader is returned as the driver gave it. Unlike getCharacterStream, it is not passed
     * through loggedRetrievedObject, and the OK line does not show it.
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        spyLogger.println( "\n" + this + ".getNCharacterStream(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.enter();
        Reader rdr = null;
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                rdr = ((BaseResultSetWrapper)realResultSet).getNCharacterStream(columnIndex);
            } else {
                rdr = ((BaseResultSet)realResultSet).getNCharacterStream(columnIndex);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");
        
        return rdr;
    }

    /**
     * Name-based form with the same type test. The Reader comes back unsubstituted and is not
     * shown in the log.
     */
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        spyLogger.println( "\n" + this + ".getNCharacterStream(String columnLabel)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.enter();
        Reader rdr = null;
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                rdr = ((BaseResultSetWrapper)realResultSet).getNCharacterStream(columnLabel);
            } else {
                rdr = ((BaseResultSet)realResultSet).getNCharacterStream(columnLabel);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");
        
        return rdr;
    }

    /**
     * Only OK is logged, not the string, so national-character column contents do not appear in
     * the trace the way getString values do.
     */
    public String getNString(int columnIndex) throws SQLException {
        spyLogger.println( "\n" + this + ".getNString(int columnIndex)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.enter();
        String str = null;
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                str = ((BaseResultSetWrapper)realResultSet).getNString(columnIndex);
            } else {
                str = ((BaseResultSet)realResultSet).getNString(columnIndex);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");
        
        return str;
    }

    /**
     * Same type test and logging as the index form. The returned string is not printed.
     */
    public String getNString(String columnLabel) throws SQLException {
        spyLogger.println( "\n" + this + ".getNCharacterStream(String columnLabel)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.enter();
        String str = null;
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                str = ((BaseResultSetWrapper)realResultSet).getNString(columnLabel);
            } else {
                str = ((BaseResultSet)realResultSet).getNString(columnLabel);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");
        
        return str;
    }

    /**
     * These stream updates without a length log the stream object but forward it unchanged. They
     * do not use loggedInputObject as the int-length variants do, so the driver reads directly
     * from the caller's stream.
     */
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        spyLogger.println( "\n" + this + ".updateAsciiStream(int columnIndex, InputStream x)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateAsciiStream(columnIndex,x);
            } else {
                ((BaseResultSet) realResultSet).updateAsciiStream(columnIndex,x);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Name-based form of the same unsubstituted forwarding. The log shows the stream's toString
     * only.
     */
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        spyLogger.println( "\n" + this + ".updateAsciiStream(String columnLabel, InputStream x)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "x = " + x );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateAsciiStream(columnLabel,x);
            } else {
                ((BaseResultSet) realResultSet).updateAsciiStream(columnLabel,x);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * The long length is printed and forwarded as it is. No narrowing to int happens here, so a
     * value above Integer.MAX_VALUE, such as 3000000000, reaches the delegate intact.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateAsciiStream(int columnIndex, InputStream x, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateAsciiStream(columnIndex,x,length);
            } else {
                ((BaseResultSet) realResultSet).updateAsciiStream(columnIndex,x,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Same long-length forwarding with the column addressed by label.
     */
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateAsciiStream(String columnLabel, InputStream x, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "x = " + x );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateAsciiStream(columnLabel,x,length);
            } else {
                ((BaseResultSet) realResultSet).updateAsciiStream(columnLabel,x,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Binary streams without a length are forwarded unsubstituted. The driver reads until the end
     * of the stream.
     */
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBinaryStream(int columnIndex, InputStream x)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBinaryStream(columnIndex,x);
            } else {
                ((BaseResultSet) realResultSet).updateBinaryStream(columnIndex,x);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBinaryStream(String columnLabel, InputStream x)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "x = " + x );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBinaryStream(columnLabel,x);
            } else {
                ((BaseResultSet) realResultSet).updateBinaryStream(columnLabel,x);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * The long length goes to the delegate as given; the spy does not compare it with the stream's
     * real size.
     */
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBinaryStream(int columnIndex, InputStream x, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBinaryStream(columnIndex,x,length);
            } else {
                ((BaseResultSet) realResultSet).updateBinaryStream(columnIndex,x,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBinaryStream(String columnLabel, InputStream x, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "x = " + x );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBinaryStream(columnLabel,x,length);
            } else {
                ((BaseResultSet) realResultSet).updateBinaryStream(columnLabel,x,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Sets a BLOB column from a stream rather than a Blob object. The stream is logged as
     * inputStream = followed by its toString, not its bytes.
     */
    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "inputStream = " + inputStream );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBlob(columnIndex,inputStream);
            } else {
                ((BaseResultSet) realResultSet).updateBlob(columnIndex,inputStream);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "inputStream = " + inputStream );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBlob(columnLabel,inputStream);
            } else {
                ((BaseResultSet) realResultSet).updateBlob(columnLabel,inputStream);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * The length bounds how much the driver reads from the stream. It is logged on its own line
     * before enter.
     */
    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "inputStream = " + inputStream );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBlob(columnIndex,inputStream,length);
            } else {
                ((BaseResultSet) realResultSet).updateBlob(columnIndex,inputStream,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "inputStream = " + inputStream );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateBlob(columnLabel,inputStream,length);
            } else {
                ((BaseResultSet) realResultSet).updateBlob(columnLabel,inputStream,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Characters are forwarded through the caller's own Reader, with no loggedInputObject step.
     * The log shows only the Reader's toString.
     */
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        spyLogger.println( "\n" + this + ".updateCharacterStream(int columnIndex, Reader x)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateCharacterStream(columnIndex,x);
            } else {
                ((BaseResultSet) realResultSet).updateCharacterStream(columnIndex,x);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        spyLogger.println( "\n" + this + ".updateCharacterStream(String columnLabel, Reader reader)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateCharacterStream(columnLabel,reader);
            } else {
                ((BaseResultSet) realResultSet).updateCharacterStream(columnLabel,reader);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Long-length character update. The Reader and the length go to the type-tested delegate
     * unchanged.
     */
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateCharacterStream(int columnIndex, Reader x, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateCharacterStream(columnIndex,x,length);
            } else {
                ((BaseResultSet) realResultSet).updateCharacterStream(columnIndex,x,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateCharacterStream(String columnLabel, Reader reader, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateCharacterStream(columnLabel,reader,length);
            } else {
                ((BaseResultSet) realResultSet).updateCharacterStream(columnLabel,reader,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Sets a CLOB column from a Reader. Like the other length-free variants, the Reader is not
     * substituted.
     */
    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        spyLogger.println( "\n" + this + ".updateClob(int columnIndex, Reader reader)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateClob(columnIndex,reader);
            } else {
                ((BaseResultSet) realResultSet).updateClob(columnIndex,reader);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        spyLogger.println( "\n" + this + ".updateClob(String columnLabel,  Reader reader)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateClob(columnLabel,reader);
            } else {
                ((BaseResultSet) realResultSet).updateClob(columnLabel,reader);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * The length limits the characters read for the CLOB. It is printed before enter and forwarded
     * unchanged.
     */
    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateClob(int columnIndex, Reader reader, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateClob(columnIndex,reader,length);
            } else {
                ((BaseResultSet) realResultSet).updateClob(columnIndex,reader,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateClob(String columnLabel, Reader reader, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateClob(columnLabel,reader,length);
            } else {
                ((BaseResultSet) realResultSet).updateClob(columnLabel,reader,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNCharacterStream(int columnIndex, Reader x)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "reader = " + x );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNCharacterStream(columnIndex,x);
            } else {
                ((BaseResultSet) realResultSet).updateNCharacterStream(columnIndex,x);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNCharacterStream(columnLabel,reader);
            } else {
                ((BaseResultSet) realResultSet).updateNCharacterStream(columnLabel,reader);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Long-length national-character update, forwarded through the same type test with the Reader
     * unchanged.
     */
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNCharacterStream(int columnIndex, Reader x, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "x = " + x );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNCharacterStream(columnIndex,x,length);
            } else {
                ((BaseResultSet) realResultSet).updateNCharacterStream(columnIndex,x,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNCharacterStream(String columnLabel, Reader reader, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );
        spyLogger.println( "length = " + length );
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNCharacterStream(columnLabel,reader,length);
            } else {
                ((BaseResultSet) realResultSet).updateNCharacterStream(columnLabel,reader,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * Sets an NCLOB column from a Reader through the oursqlbase type test. The overloads taking an
     * NClob object, further down, use the ResultSet interface instead.
     */
    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNClob(int columnIndex, Reader reader)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNClob(columnIndex,reader);
            } else {
                ((BaseResultSet) realResultSet).updateNClob(columnIndex,reader);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNClob(String columnLabel, Reader reader)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNClob(columnLabel,reader);
            } else {
                ((BaseResultSet) realResultSet).updateNClob(columnLabel,reader);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * The length is forwarded unchanged together with the caller's Reader.
     */
    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "reader = " + reader );               
        spyLogger.println( "length = " + length );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNClob(columnIndex,reader,length);
            } else {
                ((BaseResultSet) realResultSet).updateNClob(columnIndex,reader,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "reader = " + reader );       
        spyLogger.println( "length = " + length );       
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNClob(columnLabel,reader,length);
            } else {
                ((BaseResultSet) realResultSet).updateNClob(columnLabel,reader,length);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    /**
     * The string is logged in full as nString = VALUE before forwarding. A null is logged as
     * nString = null and passed through.
     */
    public void updateNString(int columnIndex, String nString) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNString(int columnIndex, String nString)" );
        spyLogger.println( "columnIndex = " + columnIndex );               
        spyLogger.println( "nString = " + nString );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNString(columnIndex,nString);
            } else {
                ((BaseResultSet) realResultSet).updateNString(columnIndex,nString);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        spyLogger.println( "\n" + this + ".updateNString(String columnLabel, String nString)" );
        spyLogger.println( "columnLabel = " + columnLabel );               
        spyLogger.println( "nString = " + nString );               
        spyLogger.enter();
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                ((BaseResultSetWrapper) realResultSet).updateNString(columnLabel,nString);
            } else {
                ((BaseResultSet) realResultSet).updateNString(columnLabel,nString);
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The answer comes from the delegate, since the spy keeps no closed flag of its own. The
     * boolean is returned but the log line is just OK.
     */
    public boolean isClosed() throws SQLException {
        spyLogger.println( "\n" + this + ".isClosed()" );
        spyLogger.enter();
        boolean isClosed = false;
        try {
            if (realResultSet instanceof BaseResultSetWrapper) {
                isClosed = ((BaseResultSetWrapper)realResultSet).isClosed();
            } else {
                isClosed = ((BaseResultSet)realResultSet).isClosed();
            }
        } catch (Throwable e) {
            spyLogger.leave();
            throw spyLogger.sqlException(e);         
        }
        spyLogger.leave();
        spyLogger.println("OK");        
        return isClosed;
    }

    /**
     * Goes straight through the ResultSet interface rather than the oursqlbase casts. The result
     * is logged but not passed through loggedRetrievedObject, so a stream or LOB requested by type
     * reaches the caller as the driver built it.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        spyLogger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("type = " + type);
        spyLogger.enter();
        T returnValue;
        try {
            returnValue = realResultSet.getObject(columnIndex, type);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Label form of the typed getObject. type is printed through Class.toString, for example type
     * = class java.lang.String.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        spyLogger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.println("type = " + type);
        spyLogger.enter();
        T returnValue;
        try {
            returnValue = realResultSet.getObject(columnLabel, type);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * RowIds are logged through their toString and returned without substitution.
     */
    public RowId getRowId(int columnIndex) throws SQLException {
        spyLogger.println("\n" + this + ".getRowId(int columnIndex)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.enter();
        RowId returnValue;
        try {
            returnValue = realResultSet.getRowId(columnIndex);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        spyLogger.println("\n" + this + ".getRowId(String columnLabel)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.enter();
        RowId returnValue;
        try {
            returnValue = realResultSet.getRowId(columnLabel);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Unlike getClob, the NClob is logged and returned without loggedRetrievedObject, so the
     * caller gets the driver's object.
     */
    public NClob getNClob(int columnIndex) throws SQLException {
        spyLogger.println("\n" + this + ".getNClob(int columnIndex)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.enter();
        NClob returnValue;
        try {
            returnValue = realResultSet.getNClob(columnIndex);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        spyLogger.println("\n" + this + ".getNClob(String columnLabel)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.enter();
        NClob returnValue;
        try {
            returnValue = realResultSet.getNClob(columnLabel);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * The SQLXML object is returned unsubstituted. The OK line shows its toString, not the XML
     * content.
     */
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        spyLogger.println("\n" + this + ".getSQLXML(String columnLabel)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.enter();
        SQLXML returnValue;
        try {
            returnValue = realResultSet.getSQLXML(columnLabel);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        spyLogger.println("\n" + this + ".getSQLXML(int columnIndex)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.enter();
        SQLXML returnValue;
        try {
            returnValue = realResultSet.getSQLXML(columnIndex);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwarded through the ResultSet interface with x logged by toString; no input substitution
     * is applied.
     */
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        spyLogger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realResultSet.updateRowId(columnIndex, x);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        spyLogger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.println("x = " + x);
        spyLogger.enter();
        try {
            realResultSet.updateRowId(columnLabel, x);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * This overload takes an NClob object and forwards it through the ResultSet interface, whereas
     * the Reader overloads above go through the oursqlbase type test.
     */
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        spyLogger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.println("nClob = " + nClob);
        spyLogger.enter();
        try {
            realResultSet.updateNClob(columnLabel, nClob);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        spyLogger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("nClob = " + nClob);
        spyLogger.enter();
        try {
            realResultSet.updateNClob(columnIndex, nClob);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * The SQLXML value goes to the delegate unchanged; only its toString appears in the log.
     */
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        spyLogger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
        spyLogger.println("columnLabel = " + columnLabel);
        spyLogger.println("xmlObject = " + xmlObject);
        spyLogger.enter();
        try {
            realResultSet.updateSQLXML(columnLabel, xmlObject);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        spyLogger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
        spyLogger.println("columnIndex = " + columnIndex);
        spyLogger.println("xmlObject = " + xmlObject);
        spyLogger.enter();
        try {
            realResultSet.updateSQLXML(columnIndex, xmlObject);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK");
    }

    /**
     * Unwrapping is answered by the delegate alone, so the returned object is whatever the driver
     * yields, and calls made on it do not pass through this class or its logging.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
        spyLogger.println("iface = " + iface);
        spyLogger.enter();
        T returnValue;
        try {
            returnValue = realResultSet.unwrap(iface);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * This spy's own class is not considered: only the delegate's answer is logged and returned,
     * so the result describes what the driver object wraps.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
        spyLogger.println("iface = " + iface);
        spyLogger.enter();
        boolean returnValue;
        try {
            returnValue = realResultSet.isWrapperFor(iface);
        }
        catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + returnValue + ")");
        return returnValue;
    }
}
