/*
 * Wraps a driver's ResultSet so that each JDBC call made on it is written to a SpyLogger and then
 * forwarded to that driver object. Most methods follow one path: print the call as
 * ResultSet[id].name(signature), print each argument on its own line, bracket the driver call with
 * spyLogger.enter() and spyLogger.leave(), then print OK with the result or rethrow through
 * spyLogger.sqlException. Many stream, LOB, array and object values go through
 * spyLogger.loggedRetrievedObject on the way out or loggedInputObject on the way in. The object
 * returned by those calls, not the original, is what the caller or the driver then receives.
 * Metadata comes back inside a SpyResultSetMetaData, and the owning statement inside a
 * SpyStatement built with the same logger and connection.
 */
package com.ellefen.jdbcspy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Every interface method here is final, so a subclass cannot change what gets logged. The
 * constructors are package-private, so only code in com.ellefen.jdbcspy can create these wrappers.
 */
public class SpyResultSet  implements java.sql.ResultSet {
  /**
   * Package-private, so code in com.ellefen.jdbcspy can reach the driver's object directly and skip
   * the logging done here.
   */
  ResultSet realResultSet;
  /**
   * Receives every trace line. Its enter/leave pair brackets each driver call, and it also wraps
   * streams and LOBs and turns driver failures into the exceptions thrown to callers.
   */
  private SpyLogger spyLogger;
  /**
   * Used only by getStatement, which passes it to a new SpyStatement when this result set was
   * created without a known statement.
   */
  private SpyConnection spyConnection;
  /**
   * Returned by getStatement. It stays null if the four-argument constructor was given null, or if
   * the driver reports no statement.
   */
  private SpyStatement spyStatement;
  /**
   * Separates "not yet looked up" from "looked up and found null", so getStatement queries the
   * driver at most once. The four-argument constructor sets it to true from the start.
   */
  private boolean spyStatementSet;
  /**
   * Per-instance number printed by toString. Because this appears at the start of every call line,
   * it tells apart the lines of several result sets open at the same time.
   */
  private int id;
  /**
   * Counter shared by all instances of the class. Each constructor run pre-increments it, so
   * instances are numbered 1, 2, 3 and so on. Past Integer.MAX_VALUE the int arithmetic wraps to
   * negative ids.
   */
  private static int Id=0;

  /**
   * Used when the statement that produced this result set is unknown; getStatement asks the driver
   * for it later. No argument is null-checked here. A null realResultSet or spyLogger therefore
   * only fails on the first logged call, with a NullPointerException.
   */
  SpyResultSet (ResultSet realResultSet, SpyLogger spyLogger, SpyConnection spyConnection) throws SQLException {
    this.realResultSet = realResultSet;
    this.spyConnection = spyConnection;
    this.spyLogger = spyLogger;
    // With Id at 0, the pre-increment stores 1 in id and leaves Id at 1, so numbering starts at 1
    // rather than 0.
    id = ++Id;
  }

  /**
   * Used when the caller already holds the SpyStatement, so getStatement can hand it back without
   * asking the driver.
   */
  SpyResultSet (SpyStatement spyStatement, ResultSet realResultSet, SpyLogger spyLogger, SpyConnection spyConnection) throws SQLException {
    // Chaining to the three-argument constructor keeps id assignment in one place, so each
    // instance uses exactly one counter value.
    this(realResultSet, spyLogger, spyConnection);
    this.spyStatement = spyStatement;
    // The flag is set even when spyStatement is null. getStatement then returns null instead of
    // looking up the driver's statement.
    this.spyStatementSet = true;
  }


  /**
   * Moves the driver's cursor one row and logs the outcome. A scan over three rows therefore logs
   * OK (true) three times, followed by a single OK (false).
   */
  public final boolean next() throws SQLException {
    // The leading newline starts each call on its own block. For the instance with id 3 the line
    // reads ResultSet[3].next().
    spyLogger.println("\n"+this+".next()");
    boolean result;
    // enter() runs only after the call line is printed, so that line falls outside the bracketed
    // region while anything logged during the driver call falls inside it.
    spyLogger.enter();
    try {
      result = realResultSet.next();
    }
    catch (Throwable e) {
      // leave() runs on this path as well as after success, so every enter() is matched by exactly
      // one leave() however the driver call ends.
      spyLogger.leave();
      // The caller receives whatever spyLogger.sqlException(e) returns, which need not be e
      // itself.
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // OK is printed only on success. A failed call leaves its call line with no OK line after it,
    // which marks the failure in the trace.
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Closes only the driver's result set. No wrapper field changes, so later calls are still
   * forwarded and the driver alone decides how they behave on a closed set.
   */
  public final void    close() throws SQLException {
    spyLogger.println("\n"+this+".close()");
    spyLogger.enter();
    try {
      realResultSet.close();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // No value is printed for void calls; the bare OK confirms that the driver call returned
    // normally.
    spyLogger.println("OK");
  }

  /**
   * Every getter forwards to the same realResultSet, so this answers for the last getter called
   * through this wrapper. For example, getInt logging OK (0) followed by wasNull logging OK (true)
   * means the column held SQL NULL, not zero.
   */
  public final boolean         wasNull() throws SQLException {
    spyLogger.println("\n"+this+".wasNull()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.wasNull();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  // Methods for accessing results by column index

  public final String          getString(int columnIndex)
    throws SQLException {

    // The signature text is fixed, so the log always names the declared parameter. The actual
    // value follows on the next line, for example columnIndex = 2.
    spyLogger.println("\n"+this+".getString(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    String result;
    spyLogger.enter();
    try {
      // Column indexes are 1-based in JDBC. A 0 or out-of-range index is passed on unchanged, and
      // the driver's failure arrives through the catch below.
      result = realResultSet.getString(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // String concatenation prints a null result as OK (null), which is how a SQL NULL text column
    // shows up in the trace.
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Primitive getters cannot return null. Per JDBC a NULL column comes back as 0, so OK (0) alone
   * is ambiguous, and only a following wasNull call settles it.
   */
  public final int getInt(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getInt(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getInt(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // Only on the success path; on failure the trace holds the call and argument lines but no
    // value.
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The value is printed with Double's string form, so large magnitudes appear in exponent
   * notation (1e10 prints as 1.0E10) and NaN prints as NaN.
   */
  public final double getDouble(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getDouble(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    double result;
    spyLogger.enter();
    try {
      result = realResultSet.getDouble(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The driver's array is returned to the caller as is; only the logged text is derived from it.
   */
  public final byte[] getBytes(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getBytes(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    byte[] result;
    spyLogger.enter();
    try {
      result = realResultSet.getBytes(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // The array goes through bytesToString because concatenating a byte[] directly would print
    // only its type tag and identity hash, not its contents.
    spyLogger.println("OK ("+spyLogger.bytesToString(result)+")");
    return result;
  }

  /**
   * A NULL column comes back as false per JDBC, so OK (false) needs wasNull to tell NULL from a
   * stored false.
   */
  public final boolean getBoolean(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getBoolean(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.getBoolean(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The byte is printed signed through concatenation, so the log shows values in the range -128 to
   * 127.
   */
  public final byte getByte(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getByte(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    byte result;
    spyLogger.enter();
    try {
      result = realResultSet.getByte(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Same pattern as getInt, narrowed to short; any range check on the stored value belongs to the
   * driver.
   */
  public final short getShort(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getShort(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    short result;
    spyLogger.enter();
    try {
      result = realResultSet.getShort(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The long result is logged in decimal with no suffix, for example OK (42).
   */
  public final long getLong(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getLong(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    long result;
    spyLogger.enter();
    try {
      result = realResultSet.getLong(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Float's string form is used, so 0.1f logs as 0.1 even though the stored binary value is
   * slightly different.
   */
  public final float getFloat(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getFloat(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    float result;
    spyLogger.enter();
    try {
      result = realResultSet.getFloat(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Both arguments are logged before the driver call, so a rejected scale is still visible in the
   * trace above the failure.
   */
  public final BigDecimal getBigDecimal(int columnIndex, int scale)
    throws SQLException {

    spyLogger.println("\n"+this+".getBigDecimal(int columnIndex, int scale)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("scale = "+scale);
    BigDecimal result;
    spyLogger.enter();
    try {
      // The driver applies the scale; this wrapper neither checks it nor rounds the value.
      result = realResultSet.getBigDecimal(columnIndex, scale);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Date is logged in its toString form, year-month-day. A NULL column logs as OK (null).
   */
  public final Date getDate(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getDate(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    Date result;
    spyLogger.enter();
    try {
      result = realResultSet.getDate(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Time values are logged through Time.toString, hours-minutes-seconds, with no time zone shown.
   */
  public final Time getTime(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getTime(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    Time result;
    spyLogger.enter();
    try {
      result = realResultSet.getTime(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Timestamp.toString includes fractional seconds, so the log shows the precision the driver
   * returned.
   */
  public final Timestamp getTimestamp(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getTimestamp(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    Timestamp result;
    spyLogger.enter();
    try {
      result = realResultSet.getTimestamp(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Unlike the plain getters, the stream goes through loggedRetrievedObject after leave(). The
   * cast back to InputStream relies on that call returning an InputStream when given one.
   */
  public final InputStream getAsciiStream(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getAsciiStream(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    InputStream result;
    spyLogger.enter();
    try {
      result = realResultSet.getAsciiStream(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // This runs outside the enter/leave bracket and before the OK line, so the OK line prints the
    // object the caller actually receives, which may be a wrapper rather than the driver's stream.
    result = (InputStream)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Wraps differently from getAsciiStream: a SpyInputStream is built directly, inside the try
   * block, rather than through loggedRetrievedObject.
   */
  public final InputStream getUnicodeStream(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getUnicodeStream(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    InputStream result;
    spyLogger.enter();
    try {
      result = realResultSet.getUnicodeStream(columnIndex);
      // The null check keeps a NULL column's absent stream as null for the caller. When logIS is
      // false, the driver's stream is returned unwrapped.
      if (spyLogger.logIS && result != null)
        result = new SpyInputStream (result, spyLogger);
    }
    catch (Throwable e) {
      // Because the wrapping sits inside the try, an exception from the SpyInputStream constructor
      // is handled by this same catch, just like a driver failure.
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Same wrapping path as getAsciiStream. The caller reads from whatever loggedRetrievedObject
   * returned.
   */
  public final InputStream getBinaryStream(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getBinaryStream(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    InputStream result;
    spyLogger.enter();
    try {
      result = realResultSet.getBinaryStream(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (InputStream)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * No cast is needed after loggedRetrievedObject because the declared result is Object. Whatever
   * that call returns, including a replacement, goes back to the caller.
   */
  public final Object getObject(int columnIndex)
    throws SQLException {
    spyLogger.println("\n"+this+".getObject(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    Object result;
    spyLogger.enter();
    try {
      result = realResultSet.getObject(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // A driver-returned Blob, Clob or stream can arrive here as a plain Object. Passing every
    // result through this call gives the logger the chance to wrap such values as well.
    result = spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  // Methods for accessing results by column name

  public final String getString(String columnName)
    throws SQLException {

    // The column-name overloads mirror the index ones. The log shows columnName = followed by the
    // label, so a misspelt label appears right above the driver's failure.
    spyLogger.println("\n"+this+".getString(String columnName)");
    spyLogger.println("columnName = "+columnName);
    String result;
    spyLogger.enter();
    try {
      // Label matching, including case handling and duplicate labels, is left entirely to the
      // driver.
      result = realResultSet.getString(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Like the index form, a NULL column yields false and needs wasNull to distinguish it.
   */
  public final boolean getBoolean(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getBoolean(String columnName)");
    spyLogger.println("columnName = "+columnName);
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.getBoolean(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based byte read; the logged value is the signed byte the driver returned.
   */
  public final byte getByte(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getByte(String columnName)");
    spyLogger.println("columnName = "+columnName);
    byte result;
    spyLogger.enter();
    try {
      result = realResultSet.getByte(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based short read, forwarded without conversion.
   */
  public final short getShort(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getShort(String columnName)");
    spyLogger.println("columnName = "+columnName);
    short result;
    spyLogger.enter();
    try {
      result = realResultSet.getShort(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based int read. A NULL column logs OK (0), as in the index form.
   */
  public final int getInt(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getInt(String columnName)");
    spyLogger.println("columnName = "+columnName);
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getInt(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based long read, logged in decimal.
   */
  public final long getLong(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getLong(String columnName)");
    spyLogger.println("columnName = "+columnName);
    long result;
    spyLogger.enter();
    try {
      result = realResultSet.getLong(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based float read, printed with Float's string form.
   */
  public final float getFloat(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getFloat(String columnName)");
    spyLogger.println("columnName = "+columnName);
    float result;
    spyLogger.enter();
    try {
      result = realResultSet.getFloat(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based double read, printed with Double's string form.
   */
  public final double getDouble(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getDouble(String columnName)");
    spyLogger.println("columnName = "+columnName);
    double result;
    spyLogger.enter();
    try {
      result = realResultSet.getDouble(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Both the label and the scale are logged before forwarding, so both show up in the trace even
   * when the driver rejects the call.
   */
  public final BigDecimal getBigDecimal(String columnName, int scale)
    throws SQLException {

    spyLogger.println("\n"+this+".getBigDecimal(String columnName, int scale)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("scale = "+scale);
    BigDecimal result;
    spyLogger.enter();
    try {
      result = realResultSet.getBigDecimal(columnName, scale);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The caller receives the driver's own array. bytesToString is used only to build the log text.
   */
  public final byte[] getBytes(String columnName)
    throws SQLException {
    spyLogger.println("\n"+this+".getBytes(String columnName)");
    spyLogger.println("columnName = "+columnName);
    byte[] result;
    spyLogger.enter();
    try {
      result = realResultSet.getBytes(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+spyLogger.bytesToString(result)+")");
    return result;
  }

  /**
   * Label-based Date read. Formatting in the log follows Date.toString.
   */
  public final Date getDate(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getDate(String columnName)");
    spyLogger.println("columnName = "+columnName);
    Date result;
    spyLogger.enter();
    try {
      result = realResultSet.getDate(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based Time read, with no calendar, so the driver's default zone handling applies.
   */
  public final Time getTime(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getTime(String columnName)");
    spyLogger.println("columnName = "+columnName);
    Time result;
    spyLogger.enter();
    try {
      result = realResultSet.getTime(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label-based Timestamp read, logged with its fractional seconds.
   */
  public final Timestamp getTimestamp(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getTimestamp(String columnName)");
    spyLogger.println("columnName = "+columnName);
    Timestamp result;
    spyLogger.enter();
    try {
      result = realResultSet.getTimestamp(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Uses the same loggedRetrievedObject path as the index form, so the stream handed back may be a
   * logging wrapper.
   */
  public final InputStream getAsciiStream(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getAsciiStream(int columnName)");
    spyLogger.println("columnName = "+columnName);
    InputStream result;
    spyLogger.enter();
    try {
      result = realResultSet.getAsciiStream(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (InputStream)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Builds a SpyInputStream itself only when logIS is set and the stream is non-null, mirroring
   * the index overload.
   */
  public final InputStream getUnicodeStream(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getUnicodeStream(int columnName)");
    spyLogger.println("columnName = "+columnName);
    InputStream result;
    spyLogger.enter();
    try {
      result = realResultSet.getUnicodeStream(columnName);
      if (spyLogger.logIS && result != null)
        result = new SpyInputStream (result, spyLogger);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The binary stream returned to the caller is whatever loggedRetrievedObject produced from the
   * driver's stream.
   */
  public final InputStream getBinaryStream(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getBinaryStream(int columnName)");
    spyLogger.println("columnName = "+columnName);
    InputStream result;
    spyLogger.enter();
    try {
      result = realResultSet.getBinaryStream(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (InputStream)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  // Advanced features:

  public final SQLWarning      getWarnings() throws SQLException {
    // The warning chain is written out by printSqlWarning. The OK line carries no value here,
    // unlike the other getters.
    spyLogger.println("\n"+this+".getWarnings()");
    SQLWarning result;
    spyLogger.enter();
    try {
      result = realResultSet.getWarnings();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // Runs after leave() and before OK, so the warning lines sit between the bracket and the
    // completion line. A null chain is passed in too.
    spyLogger.printSqlWarning(result);
    spyLogger.println("OK");
    // The driver's SQLWarning is returned unchanged; only its logged form is produced here.
    return result;
  }


  /**
   * Forwards the clear. No warning state is kept in this wrapper, so the next getWarnings reflects
   * only the driver.
   */
  public final void    clearWarnings() throws SQLException {
    spyLogger.println("\n"+this+".clearWarnings()");
    spyLogger.enter();
    try {
      realResultSet.clearWarnings();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Logged like a plain string getter; null prints as OK (null).
   */
  public final String          getCursorName() throws SQLException {
    spyLogger.println("\n"+this+".getCursorName()");
    String result;
    spyLogger.enter();
    try {
      result = realResultSet.getCursorName();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Metadata comes back wrapped in a SpyResultSetMetaData sharing this logger, so calls on it are
   * traced too. Each call builds a new wrapper, so two calls return two distinct objects.
   */
  public final ResultSetMetaData getMetaData() throws SQLException {
    spyLogger.println("\n"+this+".getMetaData()");
    ResultSetMetaData rsmd;
    spyLogger.enter();
    try {
      rsmd = realResultSet.getMetaData();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // There is no null check, so whatever the driver returned, null included, is passed to the
    // SpyResultSetMetaData constructor.
    rsmd = new SpyResultSetMetaData(rsmd,spyLogger);
    // Prints the wrapper's own string form rather than the driver's metadata object.
    spyLogger.println("OK ("+rsmd+")");
    return rsmd;

  }

  /**
   * Same loggedRetrievedObject step as the index form, so a LOB or stream returned as an Object
   * may be replaced before it reaches the caller.
   */
  public final Object getObject(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getObject(String columnName)");
    spyLogger.println("columnName = "+columnName);
    Object result;
    spyLogger.enter();
    try {
      result = realResultSet.getObject(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }


  // ----------------------------------------------------------------------
  // Traversal/Positioning

  public final int findColumn(String columnName) throws SQLException {

    // The trace shows the index the driver resolved for a label. For example, columnName = ID
    // followed by OK (1) means ID is the first column.
    spyLogger.println("\n"+this+".findColumn(String columnName)");
    spyLogger.println("columnName = "+columnName);
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.findColumn(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  //---------------------------------------------------------------------
  // Getters and Setters
  //---------------------------------------------------------------------

  public final Reader getCharacterStream(int columnIndex)
    throws SQLException {

    // The Reader goes through loggedRetrievedObject. The cast back to Reader relies on that call
    // returning a Reader when given one.
    spyLogger.println("\n"+this+".getCharacterStream(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    Reader result;
    spyLogger.enter();
    try {
      result = realResultSet.getCharacterStream(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // Applied after leave(), so any reading the wrapper logs later happens outside this call's
    // bracket.
    result = (Reader)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  public final Reader getCharacterStream(String columnName)
    throws SQLException {

    // Label form of getCharacterStream, with the same Reader wrapping step.
    spyLogger.println("\n"+this+".getCharacterStream(String columnName)");
    spyLogger.println("columnName = "+columnName);
    Reader result;
    spyLogger.enter();
    try {
      result = realResultSet.getCharacterStream(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Reader)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Full-precision read with no scale argument; the driver decides the scale of the returned
   * BigDecimal.
   */
  public final BigDecimal getBigDecimal(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getBigDecimal(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    BigDecimal result;
    spyLogger.enter();
    try {
      result = realResultSet.getBigDecimal(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // BigDecimal.toString may use exponent notation, so a value with a negative scale, such as
    // 1E+3, prints that way in the log.
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of the scale-free BigDecimal read.
   */
  public final BigDecimal getBigDecimal(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getBigDecimal(String columnName)");
    spyLogger.println("columnName = "+columnName);
    BigDecimal result;
    spyLogger.enter();
    try {
      result = realResultSet.getBigDecimal(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  //---------------------------------------------------------------------
  // Traversal/Positioning
  //---------------------------------------------------------------------

  public final boolean isBeforeFirst() throws SQLException {
    // Cursor state queries are logged like getters, so the trace records the position the driver
    // reported at that moment.
    spyLogger.println("\n"+this+".isBeforeFirst()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.isBeforeFirst();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Forwarded as is. Whether a forward-only set supports this is decided by the driver.
   */
  public final boolean isAfterLast() throws SQLException {
    spyLogger.println("\n"+this+".isAfterLast()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.isAfterLast();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * True only while the driver's cursor sits on the first row.
   */
  public final boolean isFirst() throws SQLException {
    spyLogger.println("\n"+this+".isFirst()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.isFirst();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Forwarded unchanged. Some drivers must read ahead to answer, which happens inside the bracket.
   */
  public final boolean isLast() throws SQLException {
    spyLogger.println("\n"+this+".isLast()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.isLast();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Void positioning call; the trace shows only the call line and OK.
   */
  public final void beforeFirst() throws SQLException {
    spyLogger.println("\n"+this+".beforeFirst()");
    spyLogger.enter();
    try {
      realResultSet.beforeFirst();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Moves the driver's cursor past the last row; nothing is tracked locally.
   */
  public final void afterLast() throws SQLException {
    spyLogger.println("\n"+this+".afterLast()");
    spyLogger.enter();
    try {
      realResultSet.afterLast();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The boolean result tells whether a first row exists, so OK (false) in the log means the set
   * was empty.
   */
  public final boolean first() throws SQLException {
    spyLogger.println("\n"+this+".first()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.first();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * OK (false) means there is no last row, that is, the set is empty.
   */
  public final boolean last() throws SQLException {
    spyLogger.println("\n"+this+".last()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.last();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Returns the driver's current row number, which is 0 per JDBC when there is no current row.
   */
  public final int getRow() throws SQLException {
    spyLogger.println("\n"+this+".getRow()");
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * row is logged before the call. Negative values count back from the end per JDBC, so
   * absolute(-1) targets the last row.
   */
  public final boolean absolute( int row ) throws SQLException {
    spyLogger.println("\n"+this+".absolute(int row)");
    spyLogger.println("row = "+row);
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.absolute(row);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // OK (false) means the cursor ended up before the first or after the last row.
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * rows is an offset from the current row. For example, from row 5, relative(-2) targets row 3.
   */
  public final boolean relative( int rows ) throws SQLException {
    spyLogger.println("\n"+this+".relative(int rows)");
    spyLogger.println("rows = "+rows);
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.relative(rows);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The mirror of next(); OK (false) means the cursor moved before the first row.
   */
  public final boolean previous() throws SQLException {
    spyLogger.println("\n"+this+".previous()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.previous();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The direction is printed as its raw int, for example 1000 for ResultSet.FETCH_FORWARD.
   */
  public final void setFetchDirection(int direction) throws SQLException {
    spyLogger.println("\n"+this+".setFetchDirection(int direction)");
    spyLogger.println("direction = "+direction);
    spyLogger.enter();
    try {
      realResultSet.setFetchDirection(direction);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The driver's current direction, printed as the raw constant.
   */
  public final int getFetchDirection() throws SQLException {
    spyLogger.println("\n"+this+".getFetchDirection()");
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getFetchDirection();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * rows is only a hint passed to the driver, and 0 means the driver chooses the size. The logged
   * number is the request, not what the driver applied.
   */
  public final void setFetchSize(int rows) throws SQLException {
    spyLogger.println("\n"+this+".setFetchSize(int rows)");
    spyLogger.println("rows = "+rows);
    spyLogger.enter();
    try {
      realResultSet.setFetchSize(rows);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Reports the size the driver actually uses, which may differ from an earlier setFetchSize
   * request.
   */
  public final int getFetchSize() throws SQLException {
    spyLogger.println("\n"+this+".getFetchSize()");
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getFetchSize();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Printed as a raw constant, for example 1003 for ResultSet.TYPE_FORWARD_ONLY.
   */
  public final int getType() throws SQLException {
    spyLogger.println("\n"+this+".getType()");
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getType();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Printed as a raw constant, for example 1007 for ResultSet.CONCUR_READ_ONLY.
   */
  public final int getConcurrency() throws SQLException {
    spyLogger.println("\n"+this+".getConcurrency()");
    int result;
    spyLogger.enter();
    try {
      result = realResultSet.getConcurrency();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  //---------------------------------------------------------------------
  // Updates
  //---------------------------------------------------------------------

  public final boolean rowUpdated() throws SQLException {
    spyLogger.println("\n"+this+".rowUpdated()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.rowUpdated();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * True only if the driver detects that the current row was inserted.
   */
  public final boolean rowInserted() throws SQLException {
    spyLogger.println("\n"+this+".rowInserted()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.rowInserted();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * True only if the driver detects that the current row was deleted.
   */
  public final boolean rowDeleted() throws SQLException {
    spyLogger.println("\n"+this+".rowDeleted()");
    boolean result;
    spyLogger.enter();
    try {
      result = realResultSet.rowDeleted();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Marks the column NULL in the driver's pending row. Nothing is written to the database until
   * updateRow or insertRow.
   */
  public final void updateNull(int columnIndex) throws SQLException {
    spyLogger.println("\n"+this+".updateNull(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.enter();
    try {
      realResultSet.updateNull(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Primitive update methods log each argument and forward it directly; they never call
   * loggedInputObject.
   */
  public final void updateBoolean(int columnIndex, boolean x) throws SQLException {
    spyLogger.println("\n"+this+".updateBoolean(int columnIndex, boolean x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateBoolean(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The value is logged as a signed byte before forwarding.
   */
  public final void updateByte(int columnIndex, byte x) throws SQLException {
    spyLogger.println("\n"+this+".updateByte(int columnIndex, byte x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateByte(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Same pattern as updateByte, for a short value.
   */
  public final void updateShort(int columnIndex, short x) throws SQLException {
    spyLogger.println("\n"+this+".updateShort(int columnIndex, short x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateShort(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Stages an int in the pending row. The trace line x = 7 records what was requested even if the
   * driver then fails.
   */
  public final void updateInt(int columnIndex, int x) throws SQLException {
    spyLogger.println("\n"+this+".updateInt(int columnIndex, int x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateInt(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Stages a long value in the driver's pending row.
   */
  public final void updateLong(int columnIndex, long x) throws SQLException {
    spyLogger.println("\n"+this+".updateLong(int columnIndex, long x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateLong(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Float values are logged with Float's string form before forwarding.
   */
  public final void updateFloat(int columnIndex, float x) throws SQLException {
    spyLogger.println("\n"+this+".updateFloat(int columnIndex, float x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateFloat(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Double values are logged with Double's string form before forwarding.
   */
  public final void updateDouble(int columnIndex, double x) throws SQLException {
    spyLogger.println("\n"+this+".updateDouble(int columnIndex, double x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateDouble(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The BigDecimal is logged via toString. A null x prints as x = null and is forwarded as null.
   */
  public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    spyLogger.println("\n"+this+".updateBigDecimal(int columnIndex, BigDecimal x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateBigDecimal(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * A null string prints as x = null and is forwarded unchanged, leaving NULL handling to the
   * driver.
   */
  public final void updateString(int columnIndex, String x) throws SQLException {
    spyLogger.println("\n"+this+".updateString(int columnIndex, String x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateString(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  public final void updateBytes(int columnIndex, byte[] x) throws SQLException {
    spyLogger.println("\n"+this+".updateBytes(int columnIndex, byte[] x");
    spyLogger.println("columnIndex = "+columnIndex);
    // The array is logged through bytesToString, while the driver receives the caller's original
    // array.
    spyLogger.println("x = "+spyLogger.bytesToString(x));
    spyLogger.enter();
    try {
      realResultSet.updateBytes(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Date arguments are logged via toString and forwarded unchanged.
   */
  public final void updateDate(int columnIndex, Date x) throws SQLException {
    spyLogger.println("\n"+this+".updateDate(int columnIndex, java.sql.Date x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateDate(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Time arguments are forwarded with no calendar, so the driver's default zone applies.
   */
  public final void updateTime(int columnIndex, Time x) throws SQLException {
    spyLogger.println("\n"+this+".updateTime(int columnIndex, java.sql.Time x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateTime(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Timestamp arguments are logged with fractional seconds and forwarded unchanged.
   */
  public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    spyLogger.println("\n"+this+".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateTimestamp(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * x is replaced by the result of loggedInputObject before anything is logged, so both the x =
   * line and the driver see that returned object rather than the caller's own stream.
   */
  public final void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
    // The cast relies on loggedInputObject returning an InputStream when given one; the driver
    // reads from that returned object.
    x = (java.io.InputStream)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.println("length = "+length);
    spyLogger.enter();
    try {
      realResultSet.updateAsciiStream(columnIndex,x,length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Same input wrapping as updateAsciiStream. length is an int here, and the long overloads
   * further down follow a different path.
   */
  public final void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
    x = (java.io.InputStream)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.println("length = "+length);
    spyLogger.enter();
    try {
      realResultSet.updateBinaryStream(columnIndex,x,length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The Reader is passed through loggedInputObject first, so the driver consumes the returned
   * object.
   */
  public final void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
    x = (java.io.Reader)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.println("length = "+length);
    spyLogger.enter();
    try {
      realResultSet.updateCharacterStream(columnIndex,x,length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The object is replaced via loggedInputObject before logging, so a stream or LOB passed as
   * Object may be wrapped. The scale is forwarded untouched.
   */
  public final void updateObject(int columnIndex, Object x, int scale) throws SQLException {
    x = spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateObject(int columnIndex, Object x, int scale)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.println("scale = "+scale);
    spyLogger.enter();
    try {
      realResultSet.updateObject(columnIndex,x,scale);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Same object-wrapping step as the scaled form, without a scale argument.
   */
  public final void updateObject(int columnIndex, Object x) throws SQLException {
    x = spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateObject(int columnIndex, Object x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateObject(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateNull; it only stages the change in the pending row.
   */
  public final void updateNull(String columnName) throws SQLException {
    spyLogger.println("\n"+this+".updateNull(String columnName)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.enter();
    try {
      realResultSet.updateNull(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label forms of the primitive updates log the label and the value and forward both directly.
   */
  public final void updateBoolean(String columnName, boolean x) throws SQLException {
    spyLogger.println("\n"+this+".updateBoolean(String columnName, boolean x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateBoolean(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based byte update, with no input wrapping.
   */
  public final void updateByte(String columnName, byte x) throws SQLException {
    spyLogger.println("\n"+this+".updateByte(String columnName, byte x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateByte(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based short update, with no input wrapping.
   */
  public final void updateShort(String columnName, short x) throws SQLException {
    spyLogger.println("\n"+this+".updateShort(String columnName, short x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateShort(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based int update, with no input wrapping.
   */
  public final void updateInt(String columnName, int x) throws SQLException {
    spyLogger.println("\n"+this+".updateInt(String columnName, int x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateInt(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based long update, with no input wrapping.
   */
  public final void updateLong(String columnName, long x) throws SQLException {
    spyLogger.println("\n"+this+".updateLong(String columnName, long x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateLong(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");

  }

  /**
   * Label-based float update, with no input wrapping.
   */
  public final void updateFloat(String columnName, float x) throws SQLException {
    spyLogger.println("\n"+this+".updateFloat(String columnName, float x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateFloat(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");

  }

  /**
   * Label-based double update, with no input wrapping.
   */
  public final void updateDouble(String columnName, double x) throws SQLException {
    spyLogger.println("\n"+this+".updateDouble(String columnName, double x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateDouble(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based BigDecimal update; a null value is logged and forwarded as null.
   */
  public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
    spyLogger.println("\n"+this+".updateBigDecimal(String columnName, BigDecimal x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateBigDecimal(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based string update; the text is logged in full before forwarding.
   */
  public final void updateString(String columnName, String x) throws SQLException {
    spyLogger.println("\n"+this+".updateString(String columnName, String x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateString(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  public final void updateBytes(String columnName, byte[] x) throws SQLException {
    spyLogger.println("\n"+this+".updateBytes(String columnName, byte[] x)");
    spyLogger.println("columnName = "+columnName);
    // Only the logged text comes from bytesToString; the driver receives the caller's array.
    spyLogger.println("x = "+spyLogger.bytesToString(x));
    spyLogger.enter();
    try {
      realResultSet.updateBytes(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based Date update, forwarded unchanged.
   */
  public final void updateDate(String columnName, Date x) throws SQLException {
    spyLogger.println("\n"+this+".updateDate(String columnName, java.sql.Date x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateDate(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based Time update, forwarded unchanged.
   */
  public final void updateTime(String columnName, Time x) throws SQLException {
    spyLogger.println("\n"+this+".updateTime(String columnName, java.sql.Time x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateTime(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label-based Timestamp update, forwarded unchanged.
   */
  public final void updateTimestamp(String columnName, Timestamp x) throws SQLException {
    spyLogger.println("\n"+this+".updateTimestamp(String columnName, java.sql.Timestamp x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateTimestamp(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with an int length; the stream is swapped for loggedInputObject's result before
   * logging and forwarding.
   */
  public final void updateAsciiStream(String columnName, java.io.InputStream x, int length) throws SQLException {
    x = (java.io.InputStream)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateAsciiStream(String columnName, java.io.InputStream x, int length)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.println("length = "+length);
    spyLogger.enter();
    try {
      realResultSet.updateAsciiStream(columnName,x,length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }


  /**
   * Label form of updateBinaryStream. The driver reads from the object loggedInputObject returned.
   */
  public final void updateBinaryStream(String columnName, java.io.InputStream x, int length) throws SQLException {
    x = (java.io.InputStream)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateBinaryStream(String columnName, java.io.InputStream x, int length)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.println("length = "+length);
    spyLogger.enter();
    try {
      realResultSet.updateBinaryStream(columnName,x,length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateCharacterStream, with the same Reader replacement step.
   */
  public final void updateCharacterStream(String columnName, java.io.Reader x, int length) throws SQLException {
    x = (java.io.Reader)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateCharacterStream(String columnName, java.io.Reader x, int length)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.println("length = "+length);
    spyLogger.enter();
    try {
      realResultSet.updateCharacterStream(columnName,x,length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of the scaled updateObject; the object may be replaced by loggedInputObject.
   */
  public final void updateObject(String columnName, Object x, int scale) throws SQLException {
    x = spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateObject(String columnName, Object x, int scale)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.println("scale = "+scale);
    spyLogger.enter();
    try {
      realResultSet.updateObject(columnName,x,scale);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateObject without scale, using the same replacement step.
   */
  public final void updateObject(String columnName, Object x) throws SQLException {
    x = spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateObject(String columnName, Object x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateObject(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Commits the insert row staged through the update methods. Its failure shows as a call line
   * with no OK after it.
   */
  public final void insertRow() throws SQLException {
    spyLogger.println("\n"+this+".insertRow()");
    spyLogger.enter();
    try {
      realResultSet.insertRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }


  /**
   * Writes the staged column updates of the current row to the database through the driver.
   */
  public final void updateRow() throws SQLException {
    spyLogger.println("\n"+this+".updateRow()");
    spyLogger.enter();
    try {
      realResultSet.updateRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Deletes the current row through the driver; rowDeleted later reports what the driver detected.
   */
  public final void deleteRow() throws SQLException {
    spyLogger.println("\n"+this+".deleteRow()");
    spyLogger.enter();
    try {
      realResultSet.deleteRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Reloads the current row from the database, dropping staged updates per JDBC.
   */
  public final void refreshRow() throws SQLException {
    spyLogger.println("\n"+this+".refreshRow()");
    spyLogger.enter();
    try {
      realResultSet.refreshRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Discards staged updates before updateRow is called.
   */
  public final void cancelRowUpdates() throws SQLException {
    spyLogger.println("\n"+this+".cancelRowUpdates()");
    spyLogger.enter();
    try {
      realResultSet.cancelRowUpdates();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Moves the driver to its insert row, where update calls stage a new row for insertRow.
   */
  public final void moveToInsertRow() throws SQLException {
    spyLogger.println("\n"+this+".moveToInsertRow()");
    spyLogger.enter();
    try {
      realResultSet.moveToInsertRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Returns from the insert row to the row that was current before moveToInsertRow.
   */
  public final void moveToCurrentRow() throws SQLException {
    spyLogger.println("\n"+this+".moveToCurrentRow()");
    spyLogger.enter();
    try {
      realResultSet.moveToCurrentRow();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // ---------------------------------------------------------------------
  // Advanced features:
  // ---------------------------------------------------------------------

  public final Statement getStatement() throws SQLException {
    // Unlike the other methods, this has no enter/leave bracket and no catch, so an exception from
    // the driver's getStatement reaches the caller unchanged.
    spyLogger.println("\n"+this+".getStatement()");
    // The lookup and wrapping happen only on the first call. Later calls return the cached
    // spyStatement, even when it is null.
    if (!spyStatementSet){
      Statement realStatement = realResultSet.getStatement();
      // A null driver statement stays null rather than being wrapped, and the flag below still
      // prevents asking again.
      if (realStatement != null)
        spyStatement = new SpyStatement(realStatement, spyLogger, spyConnection);
      spyStatementSet = true;
    }
    spyLogger.println("OK ("+spyStatement+")");
    // Returns the same SpyStatement on every call, so repeated calls hand back one object.
    return spyStatement;
  }

  /**
   * The type map is logged via its toString, so each SQL type name and its Java class appear in
   * the trace.
   */
  public final Object getObject(int i, java.util.Map map)
    throws SQLException {

    spyLogger.println("\n"+this+".getObject(int columnIndex, java.util.Map map)");
    spyLogger.println("columnIndex = "+i);
    spyLogger.println("map = "+map);
    Object result;
    spyLogger.enter();
    try {
      result = realResultSet.getObject(i,map);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    // The mapped object may be replaced by loggedRetrievedObject before it is printed and
    // returned.
    result = spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Ref goes through loggedRetrievedObject, and the cast relies on that call returning a Ref
   * when given one.
   */
  public final Ref getRef(int i)
    throws SQLException {

    spyLogger.println("\n"+this+".getRef(int columnIndex)");
    spyLogger.println("columnIndex = "+i);
    Ref result;
    spyLogger.enter();
    try {
      result = realResultSet.getRef(i);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Ref)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Blob handed back may be a logging wrapper rather than the driver's Blob.
   */
  public final Blob getBlob(int i)
    throws SQLException {

    spyLogger.println("\n"+this+".getBlob(int columnIndex)");
    spyLogger.println("columnIndex = "+i);
    Blob result;
    spyLogger.enter();
    try {
      result = realResultSet.getBlob(i);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Blob)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Clob handed back may be a logging wrapper rather than the driver's Clob.
   */
  public final Clob getClob(int i)
    throws SQLException {

    spyLogger.println("\n"+this+".getClob(int columnIndex)");
    spyLogger.println("columnIndex = "+i);
    Clob result;
    spyLogger.enter();
    try {
      result = realResultSet.getClob(i);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Clob)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Array goes through loggedRetrievedObject, so it may be replaced before the caller sees it.
   */
  public final Array getArray(int i)
    throws SQLException {

    spyLogger.println("\n"+this+".getArray(int columnIndex)");
    spyLogger.println("columnIndex = "+i);
    Array result;
    spyLogger.enter();
    try {
      result = realResultSet.getArray(i);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Array)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of getObject with a type map, with the same result replacement.
   */
  public final Object getObject(String colName, java.util.Map map)
    throws SQLException {

    spyLogger.println("\n"+this+".getObject(String columnName, java.util.Map map)");
    spyLogger.println("columnName = "+colName);
    spyLogger.println("map = "+map);
    Object result;
    spyLogger.enter();
    try {
      result = realResultSet.getObject(colName,map);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of getRef, with the same wrapping step.
   */
  public final Ref getRef(String colName)
    throws SQLException {

    spyLogger.println("\n"+this+".getRef(String columnName)");
    spyLogger.println("columnName = "+colName);
    Ref result;
    spyLogger.enter();
    try {
      result = realResultSet.getRef(colName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Ref)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of getBlob; the result may be a logging wrapper.
   */
  public final Blob getBlob(String colName)
    throws SQLException {

    spyLogger.println("\n"+this+".getBlob(String columnName)");
    spyLogger.println("columnName = "+colName);
    Blob result;
    spyLogger.enter();
    try {
      result = realResultSet.getBlob(colName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Blob)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of getClob; the result may be a logging wrapper.
   */
  public final Clob getClob(String colName)
    throws SQLException {

    spyLogger.println("\n"+this+".getClob(String columnName)");
    spyLogger.println("columnName = "+colName);
    Clob result;
    spyLogger.enter();
    try {
      result = realResultSet.getClob(colName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Clob)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of getArray; the result may be replaced by loggedRetrievedObject.
   */
  public final Array getArray(String colName)
    throws SQLException {

    spyLogger.println("\n"+this+".getArray(String columnName)");
    spyLogger.println("columnName = "+colName);
    Array result;
    spyLogger.enter();
    try {
      result = realResultSet.getArray(colName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    result = (Array)spyLogger.loggedRetrievedObject(result);
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Calendar is logged via its toString, which is long, so the trace carries its whole state.
   * The driver uses it to build the Date.
   */
  public final Date getDate(int columnIndex, Calendar cal)
    throws SQLException {

        spyLogger.println("\n"+this+".getDate(int columnIndex, java.util.Calendar cal)");
        spyLogger.println("columnIndex = "+columnIndex);
        spyLogger.println("cal = "+cal);
        Date result;
        spyLogger.enter();
        try {
          result = realResultSet.getDate(columnIndex,cal);
        }
        catch (Throwable e) {
          spyLogger.leave();
          throw spyLogger.sqlException(e);
        }
        spyLogger.leave();
        spyLogger.println("OK ("+result+")");
        return result;
  }

  /**
   * Label form of the Calendar-based Date read, with the same logging of cal.
   */
  public final Date getDate(String columnName, Calendar cal)
    throws SQLException {

        spyLogger.println("\n"+this+".getDate(String columnName, java.util.Calendar cal)");
        spyLogger.println("columnName = "+columnName);
        spyLogger.println("cal = "+cal);
        java.sql.Date result;
        spyLogger.enter();
        try {
          result = realResultSet.getDate(columnName,cal);
        }
        catch (Throwable e) {
          spyLogger.leave();
          throw spyLogger.sqlException(e);
        }
        spyLogger.leave();
        spyLogger.println("OK ("+result+")");
        return result;
  }

  /**
   * Calendar-based Time read; the zone in cal drives the driver's conversion.
   */
  public final Time getTime(int columnIndex, Calendar cal)
    throws SQLException {

        spyLogger.println("\n"+this+".getTime(int columnIndex, java.util.Calendar cal)");
        spyLogger.println("columnIndex = "+columnIndex);
        spyLogger.println("cal = "+cal);
        Time result;
        spyLogger.enter();
        try {
          result = realResultSet.getTime(columnIndex,cal);
        }
        catch (Throwable e) {
          spyLogger.leave();
          throw spyLogger.sqlException(e);
        }
        spyLogger.leave();
        spyLogger.println("OK ("+result+")");
        return result;
  }

  /**
   * Label form of the Calendar-based Time read.
   */
  public final Time getTime(String columnName, Calendar cal)
    throws SQLException {

        spyLogger.println("\n"+this+".getTime(String columnName, java.util.Calendar cal)");
        spyLogger.println("columnName = "+columnName);
        spyLogger.println("cal = "+cal);
        Time result;
        spyLogger.enter();
        try {
          result = realResultSet.getTime(columnName,cal);
        }
        catch (Throwable e) {
          spyLogger.leave();
          throw spyLogger.sqlException(e);
        }
        spyLogger.leave();
        spyLogger.println("OK ("+result+")");
        return result;
  }

  /**
   * Calendar-based Timestamp read; the logged result is Timestamp.toString of what the driver
   * built.
   */
  public final Timestamp getTimestamp(int columnIndex, Calendar cal)
    throws SQLException {

        spyLogger.println("\n"+this+".getTimestamp(int columnIndex, java.util.Calendar cal)");
        spyLogger.println("columnIndex = "+columnIndex);
        spyLogger.println("cal = "+cal);
        Timestamp result;
        spyLogger.enter();
        try {
          result = realResultSet.getTimestamp(columnIndex,cal);
        }
        catch (Throwable e) {
          spyLogger.leave();
          throw spyLogger.sqlException(e);
        }
        spyLogger.leave();
        spyLogger.println("OK ("+result+")");
        return result;
  }

  /**
   * Label form of the Calendar-based Timestamp read.
   */
  public final Timestamp getTimestamp(String columnName, Calendar cal)
    throws SQLException {

        spyLogger.println("\n"+this+".getTimestamp(String columnName, java.util.Calendar cal)");
        spyLogger.println("columnName = "+columnName);
        spyLogger.println("cal = "+cal);
        Timestamp result;
        spyLogger.enter();
        try {
          result = realResultSet.getTimestamp(columnName,cal);
        }
        catch (Throwable e) {
          spyLogger.leave();
          throw spyLogger.sqlException(e);
        }
        spyLogger.leave();
        spyLogger.println("OK ("+result+")");
        return result;
  }

  /**
   * The URL is logged via toString, and null prints as OK (null).
   */
  public final URL getURL(int columnIndex)
    throws SQLException {

    spyLogger.println("\n"+this+".getURL(int columnIndex)");
    spyLogger.println("columnIndex = "+columnIndex);
    URL result;
    spyLogger.enter();
    try {
      result = realResultSet.getURL(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * Label form of getURL, logged the same way.
   */
  public final URL getURL(String columnName)
    throws SQLException {

    spyLogger.println("\n"+this+".getURL(String columnName)");
    spyLogger.println("columnName = "+columnName);
    URL result;
    spyLogger.enter();
    try {
      result = realResultSet.getURL(columnName);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK ("+result+")");
    return result;
  }

  /**
   * The Ref is replaced via loggedInputObject before logging, so the driver receives the returned
   * object.
   */
  public final void updateRef(int columnIndex, Ref x) throws SQLException {
    x = (Ref)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateRef(int columnIndex, java.sql.Ref x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateRef(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateRef, with the same replacement step.
   */
  public final void updateRef(String columnName, Ref x) throws SQLException {
    x = (Ref)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateRef(String columnName, java.sql.Ref x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateRef(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The Blob may be replaced by loggedInputObject before it reaches the driver.
   */
  public final void updateBlob(int columnIndex, Blob x) throws SQLException {
    x = (Blob)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateBlob(int columnIndex, java.sql.Blob x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateBlob(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateBlob with a Blob argument.
   */
  public final void updateBlob(String columnName, Blob x) throws SQLException {
    x = (Blob)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateBlob(String columnName, java.sql.Blob x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateBlob(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The Clob may be replaced by loggedInputObject before it reaches the driver.
   */
  public final void updateClob(int columnIndex, Clob x) throws SQLException {
    x = (Clob)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateClob(int columnIndex, java.sql.Clob x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateClob(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateClob with a Clob argument.
   */
  public final void updateClob(String columnName, Clob x) throws SQLException {
    x = (Clob)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateClob(String columnName, java.sql.Clob x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateClob(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The Array is passed through loggedInputObject and the result is forwarded.
   */
  public final void updateArray(int columnIndex, Array x) throws SQLException {
    x = (Array)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateArray(int columnIndex, java.sql.Array x)");
    spyLogger.println("columnIndex = "+columnIndex);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateArray(columnIndex,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateArray, with the same replacement.
   */
  public final void updateArray(String columnName, Array x) throws SQLException {
    x = (Array)spyLogger.loggedInputObject(x);
    spyLogger.println("\n"+this+".updateArray(String columnName, java.sql.Array x)");
    spyLogger.println("columnName = "+columnName);
    spyLogger.println("x = "+x);
    spyLogger.enter();
    try {
      realResultSet.updateArray(columnName,x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Used in every call line through concatenation of this. It reads only id and never touches the
   * driver, so building a log line cannot trigger a driver call.
   */
  public final String toString() {
    return "ResultSet["+ id +"]";
  }

  /**
   * The result does not pass through loggedRetrievedObject, so even a stream or LOB requested by
   * class is returned and printed as the driver's own object.
   */
  public final <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    spyLogger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("type = " + type);
    spyLogger.enter();
    T result;
    try {
      result = realResultSet.getObject(columnIndex, type);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Label form of the typed getObject; likewise returned without wrapping.
   */
  public final <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    spyLogger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("type = " + type);
    spyLogger.enter();
    T result;
    try {
      result = realResultSet.getObject(columnLabel, type);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * RowId values are logged via toString and returned unwrapped.
   */
  public final RowId getRowId(int columnIndex) throws SQLException {
    spyLogger.println("\n" + this + ".getRowId(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    RowId result;
    try {
      result = realResultSet.getRowId(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Label form of getRowId, returned unwrapped.
   */
  public final RowId getRowId(String columnLabel) throws SQLException {
    spyLogger.println("\n" + this + ".getRowId(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    RowId result;
    try {
      result = realResultSet.getRowId(columnLabel);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * The NClob is returned as the driver gave it, with no loggedRetrievedObject step.
   */
  public final NClob getNClob(int columnIndex) throws SQLException {
    spyLogger.println("\n" + this + ".getNClob(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    NClob result;
    try {
      result = realResultSet.getNClob(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Label form of getNClob, returned unwrapped.
   */
  public final NClob getNClob(String columnLabel) throws SQLException {
    spyLogger.println("\n" + this + ".getNClob(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    NClob result;
    try {
      result = realResultSet.getNClob(columnLabel);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * The SQLXML object is logged via toString and returned as is.
   */
  public final SQLXML getSQLXML(String columnLabel) throws SQLException {
    spyLogger.println("\n" + this + ".getSQLXML(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    SQLXML result;
    try {
      result = realResultSet.getSQLXML(columnLabel);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Index form of getSQLXML, returned as is.
   */
  public final SQLXML getSQLXML(int columnIndex) throws SQLException {
    spyLogger.println("\n" + this + ".getSQLXML(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    SQLXML result;
    try {
      result = realResultSet.getSQLXML(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Logged and returned like getString.
   */
  public final String getNString(String columnLabel) throws SQLException {
    spyLogger.println("\n" + this + ".getNString(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    String result;
    try {
      result = realResultSet.getNString(columnLabel);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Index form of getNString.
   */
  public final String getNString(int columnIndex) throws SQLException {
    spyLogger.println("\n" + this + ".getNString(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    String result;
    try {
      result = realResultSet.getNString(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Unlike getCharacterStream, the Reader is not passed through loggedRetrievedObject, so reads
   * from it are not traced by this class.
   */
  public final java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
    spyLogger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.enter();
    java.io.Reader result;
    try {
      result = realResultSet.getNCharacterStream(columnLabel);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Index form of getNCharacterStream, returned without wrapping.
   */
  public final java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
    spyLogger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.enter();
    java.io.Reader result;
    try {
      result = realResultSet.getNCharacterStream(columnIndex);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Reports the driver's closed state; this wrapper keeps none of its own.
   */
  public final boolean isClosed() throws SQLException {
    spyLogger.println("\n" + this + ".isClosed()");
    spyLogger.enter();
    boolean result;
    try {
      result = realResultSet.isClosed();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * The long-length stream overloads forward x without loggedInputObject, so the x = line and the
   * driver both see the caller's original stream.
   */
  public final void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateAsciiStream(columnIndex, x, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with a long length; the stream is forwarded unwrapped.
   */
  public final void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateAsciiStream(String columnLabel, java.io.InputStream x, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("x = " + x);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateAsciiStream(columnLabel, x, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * No length is given, so the driver reads the stream to its end; the stream is forwarded
   * unwrapped.
   */
  public final void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
    spyLogger.println("\n" + this + ".updateAsciiStream(String columnLabel, java.io.InputStream x)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateAsciiStream(columnLabel, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with no length; the stream is forwarded unwrapped.
   */
  public final void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
    spyLogger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateAsciiStream(columnIndex, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Binary stream with a long length, forwarded without wrapping.
   */
  public final void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateBinaryStream(columnIndex, x, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with no length; the driver reads to the end of the stream.
   */
  public final void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
    spyLogger.println("\n" + this + ".updateBinaryStream(String columnLabel, java.io.InputStream x)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateBinaryStream(columnLabel, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with no length, forwarded unwrapped.
   */
  public final void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
    spyLogger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateBinaryStream(columnIndex, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with a long length, forwarded unwrapped.
   */
  public final void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateBinaryStream(String columnLabel, java.io.InputStream x, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("x = " + x);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateBinaryStream(columnLabel, x, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The Reader is forwarded as the caller passed it, without loggedInputObject.
   */
  public final void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
    spyLogger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateCharacterStream(columnIndex, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Long-length Reader update, forwarded without wrapping.
   */
  public final void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateCharacterStream(columnIndex, x, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with no length; the reader is logged under the name reader.
   */
  public final void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
    spyLogger.println("\n" + this + ".updateCharacterStream(String columnLabel, java.io.Reader reader)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.enter();
    try {
      realResultSet.updateCharacterStream(columnLabel, reader);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with a long length; the Reader is forwarded unwrapped.
   */
  public final void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateCharacterStream(String columnLabel, java.io.Reader reader, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateCharacterStream(columnLabel, reader, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Unlike the long-length stream updates above, the Blob-from-stream overloads do pass the stream
   * through loggedInputObject before logging.
   */
  public final void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
    inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
    spyLogger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("inputStream = " + inputStream);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateBlob(columnLabel, inputStream, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form; the driver reads from the object returned by loggedInputObject.
   */
  public final void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
    inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
    spyLogger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("inputStream = " + inputStream);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateBlob(columnIndex, inputStream, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with no length; the stream is replaced before logging and forwarding.
   */
  public final void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
    inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
    spyLogger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("inputStream = " + inputStream);
    spyLogger.enter();
    try {
      realResultSet.updateBlob(columnLabel, inputStream);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with no length; same replacement step.
   */
  public final void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    inputStream = (InputStream) spyLogger.loggedInputObject(inputStream);
    spyLogger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("inputStream = " + inputStream);
    spyLogger.enter();
    try {
      realResultSet.updateBlob(columnIndex, inputStream);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Clob-from-Reader updates replace the Reader via loggedInputObject, so the driver consumes the
   * returned object.
   */
  public final void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateClob(columnLabel, reader, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with no length; the driver reads the returned Reader to its end.
   */
  public final void updateClob(int columnIndex, Reader reader) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("reader = " + reader);
    spyLogger.enter();
    try {
      realResultSet.updateClob(columnIndex, reader);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with no length, with the same Reader replacement.
   */
  public final void updateClob(String columnLabel, Reader reader) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateClob(String columnLabel, Reader reader)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.enter();
    try {
      realResultSet.updateClob(columnLabel, reader);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with a long length, with the same Reader replacement.
   */
  public final void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("reader = " + reader);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateClob(columnIndex, reader, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * RowId updates are logged via toString and forwarded directly.
   */
  public final void updateRowId(int columnIndex, RowId x) throws SQLException {
    spyLogger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateRowId(columnIndex, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateRowId.
   */
  public final void updateRowId(String columnLabel, RowId x) throws SQLException {
    spyLogger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateRowId(columnLabel, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Printed as a raw constant: 1 for ResultSet.HOLD_CURSORS_OVER_COMMIT, 2 for
   * CLOSE_CURSORS_AT_COMMIT.
   */
  public final int getHoldability() throws SQLException {
    spyLogger.println("\n" + this + ".getHoldability()");
    spyLogger.enter();
    int result;
    try {
      result = realResultSet.getHoldability();
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * The national-character string is logged in full and forwarded unchanged.
   */
  public final void updateNString(int columnIndex, String nString) throws SQLException {
    spyLogger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("nString = " + nString);
    spyLogger.enter();
    try {
      realResultSet.updateNString(columnIndex, nString);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form of updateNString.
   */
  public final void updateNString(String columnLabel, String nString) throws SQLException {
    spyLogger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("nString = " + nString);
    spyLogger.enter();
    try {
      realResultSet.updateNString(columnLabel, nString);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * An NClob argument is forwarded without loggedInputObject, unlike the Reader overloads of
   * updateNClob.
   */
  public final void updateNClob(String columnLabel, NClob nClob) throws SQLException {
    spyLogger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("nClob = " + nClob);
    spyLogger.enter();
    try {
      realResultSet.updateNClob(columnLabel, nClob);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The Reader overloads of updateNClob replace the Reader via loggedInputObject before logging
   * and forwarding.
   */
  public final void updateNClob(int columnIndex, Reader reader) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("reader = " + reader);
    spyLogger.enter();
    try {
      realResultSet.updateNClob(columnIndex, reader);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with no length, with the same Reader replacement.
   */
  public final void updateNClob(String columnLabel, Reader reader) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.enter();
    try {
      realResultSet.updateNClob(columnLabel, reader);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with an NClob; forwarded unwrapped.
   */
  public final void updateNClob(int columnIndex, NClob nClob) throws SQLException {
    spyLogger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("nClob = " + nClob);
    spyLogger.enter();
    try {
      realResultSet.updateNClob(columnIndex, nClob);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with a long length; the Reader is replaced before forwarding.
   */
  public final void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateNClob(columnLabel, reader, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with a long length; the Reader is replaced before forwarding.
   */
  public final void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    reader = (Reader) spyLogger.loggedInputObject(reader);
    spyLogger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("reader = " + reader);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateNClob(columnIndex, reader, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The SQLXML object is logged via toString and forwarded directly.
   */
  public final void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
    spyLogger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("xmlObject = " + xmlObject);
    spyLogger.enter();
    try {
      realResultSet.updateSQLXML(columnLabel, xmlObject);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form of updateSQLXML.
   */
  public final void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
    spyLogger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("xmlObject = " + xmlObject);
    spyLogger.enter();
    try {
      realResultSet.updateSQLXML(columnIndex, xmlObject);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Unlike updateNClob with a Reader, the Reader here is forwarded without loggedInputObject.
   */
  public final void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateNCharacterStream(String columnLabel, java.io.Reader reader, long length)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateNCharacterStream(columnLabel, reader, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with no length, forwarded unwrapped.
   */
  public final void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
    spyLogger.println("\n" + this + ".updateNCharacterStream(int columnIndex, java.io.Reader x)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.enter();
    try {
      realResultSet.updateNCharacterStream(columnIndex, x);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Label form with no length, forwarded unwrapped.
   */
  public final void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
    spyLogger.println("\n" + this + ".updateNCharacterStream(String columnLabel, java.io.Reader reader)");
    spyLogger.println("columnLabel = " + columnLabel);
    spyLogger.println("reader = " + reader);
    spyLogger.enter();
    try {
      realResultSet.updateNCharacterStream(columnLabel, reader);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * Index form with a long length, forwarded unwrapped.
   */
  public final void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
    spyLogger.println("\n" + this + ".updateNCharacterStream(int columnIndex, java.io.Reader x, long length)");
    spyLogger.println("columnIndex = " + columnIndex);
    spyLogger.println("x = " + x);
    spyLogger.println("length = " + length);
    spyLogger.enter();
    try {
      realResultSet.updateNCharacterStream(columnIndex, x, length);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  /**
   * The answer comes only from the driver, and whatever it returns is handed back. Calls made on
   * that returned object do not pass through this class and are not logged.
   */
  public final <T> T unwrap(Class<T> iface) throws SQLException {
    spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    T result;
    try {
      result = realResultSet.unwrap(iface);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Decided by the driver alone, so the answer says nothing about this wrapper's own type.
   */
  public final boolean isWrapperFor(Class<?> iface) throws SQLException {
    spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    boolean result;
    try {
      result = realResultSet.isWrapperFor(iface);
    }
    catch (Throwable e) {
      spyLogger.leave();
      throw spyLogger.sqlException(e);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }
}
