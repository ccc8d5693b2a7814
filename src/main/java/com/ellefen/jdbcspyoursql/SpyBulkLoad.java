/*
 * A logging wrapper for the bulk-load extension: each interface call is forwarded to a
 * BaseDDBulkLoad built over a connection, and the call, its arguments and its outcome are written
 * to a SpyLogger. Every method follows the same order. It prints a header made of toString plus
 * the method signature, then the argument values. It calls enter, delegates, calls leave, and ends
 * with "OK" or "OK (value)". On failure, leave runs before a converted exception is thrown, so the
 * logger's enter and leave stay paired. A static counter numbers instances so lines from several
 * bulk loads in one trace can be told apart.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbc.oursqlbase.BaseDDBulkLoad;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * Implements the extension interface itself so a spy can stand wherever a DDBulkLoad is expected;
 * beyond logging and exception conversion it adds no behaviour, and each method makes exactly one
 * call on the delegate.
 */
public class SpyBulkLoad implements DDBulkLoad {

  private static String footprint = "$Revision: #2 $";

  /**
   * The delegate that does the real work; the two-argument constructor creates it as a
   * BaseDDBulkLoad over the given connection.
   */
  protected DDBulkLoad realBulkLoad;

  /**
   * Trace sink shared by all methods of this instance; each enter it receives must be matched by
   * one leave on both the success and the failure path.
   */
  protected SpyLogger spyLogger;

  /**
   * Sequence number for this instance, shown by toString; it stays 0 when the no-argument
   * constructor is used.
   */
  private int id;

  /**
   * Class-wide counter over all instances, bumped once per two-argument construction.
   */
  private static int Id = 0;

  /**
   * Leaves realBulkLoad and spyLogger null; since every method dereferences both, these protected
   * fields must be assigned before any method is called.
   */
  public SpyBulkLoad() {
  }

  public SpyBulkLoad(BaseConnection baseCon, SpyLogger logger) {
    realBulkLoad = new BaseDDBulkLoad(baseCon);
    spyLogger = logger;
    // Pre-increment makes numbering start at 1: with Id at 0 the first spy gets id 1 and Id
    // becomes 1, the second gets 2, and so on.
    id = ++Id;
  }

  /**
   * Used as the prefix of every log header, so a call appears as "SpyBulkLoad[2].getTimeout()" and
   * can be matched to one instance when several are active.
   */
  public final String toString() {
    return "SpyBulkLoad[" + id + "]";
  }

  public final void close() {
    // The leading newline sets each call's block apart from the previous call's output in the
    // trace.
    spyLogger.println("\n" + this + ".close()");
    spyLogger.enter();
    try {
      realBulkLoad.close();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      // close declares no checked exception, so the SQLException built by the logger is wrapped in
      // a RuntimeException rather than thrown directly as the other methods do.
      throw new RuntimeException(spyLogger.sqlException(t));
    }
    // leave runs before the success line so "OK" is printed at the same nesting as the header, not
    // inside the bracketed call.
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // DDBulkLoad Query and Configuration Methods
  //////////////////////////////////////
  //
  // getTimeout
  public final long getTimeout() throws SQLException {
    // Declared outside the try so it can be returned after it; the compiler treats it as
    // definitely assigned because the catch block always throws.
    long v;

    spyLogger.println("\n" + this + ".getTimeout()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getTimeout();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      // The logger turns whatever was caught into the SQLException that is thrown; leave has
      // already run, so later calls start at the right nesting.
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    // Getters log their result as "OK (value)", for example a timeout of 30 gives "OK (30)";
    // setters print a bare "OK".
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setTimeout
  public final void setTimeout(long timeout) throws SQLException {
    spyLogger.println("\n" + this + ".setTimeout(long timeout)");
    // The argument is logged before enter, so the requested value appears in the trace even when
    // the delegate rejects it.
    spyLogger.println("timeout = " + timeout);
    spyLogger.enter();

    try {
      realBulkLoad.setTimeout(timeout);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getTableName
  public final String getTableName() throws SQLException {
    String v;

    spyLogger.println("\n" + this + ".getTableName()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getTableName();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setTableName
  public final void setTableName(String tableName) throws SQLException {
    spyLogger.println("\n" + this + ".setTableName(String tableName)");
    // String concatenation renders a null argument as "tableName = null" instead of failing, so
    // null inputs still reach the delegate and are traced.
    spyLogger.println("tableName = " + tableName);
    spyLogger.enter();

    try {
      realBulkLoad.setTableName(tableName);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getCharacterThreshold
  public final long getCharacterThreshold() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getCharacterThreshold()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getCharacterThreshold();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setCharacterThreshold
  public final void setCharacterThreshold(long bulkCharThreshold)
      throws SQLException {
    // The header always uses the parameter name, not the value, so it stays the same across calls;
    // the value is on the next line.
    spyLogger.println("\n" + this
        + ".setCharacterThreshold(long bulkCharThreshold)");
    spyLogger.println("bulkCharThreshold = " + bulkCharThreshold);
    spyLogger.enter();

    try {
      realBulkLoad.setCharacterThreshold(bulkCharThreshold);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getBinaryThreshold
  public final long getBinaryThreshold() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getBinaryThreshold()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getBinaryThreshold();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setBinaryThreshold
  public final void setBinaryThreshold(long bulkBinaryThreshold)
      throws SQLException {
    spyLogger.println("\n" + this
        + ".setBinaryThreshold(long bulkBinaryThreshold)");
    spyLogger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);
    spyLogger.enter();

    try {
      realBulkLoad.setBinaryThreshold(bulkBinaryThreshold);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getErrorTolerance
  public final long getErrorTolerance() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getErrorTolerance()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getErrorTolerance();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setErrorTolerance
  public final void setErrorTolerance(long errorTolerance) throws SQLException {
    spyLogger.println("\n" + this
        + ".setErrorTolerance(long errorTolerance)");
    spyLogger.println("errorTolerance = " + errorTolerance);
    // A failing setter leaves a header and argument line with no "OK" after it, which marks in the
    // trace exactly which call stopped.
    spyLogger.enter();

    try {
      realBulkLoad.setErrorTolerance(errorTolerance);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getWarningTolerance
  public final long getWarningTolerance() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getWarningTolerance()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getWarningTolerance();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setWarningTolerance
  public final void setWarningTolerance(long warningTolerance)
      throws SQLException {
    spyLogger.println("\n" + this
        + ".setWarningTolerance(long warningTolerance)");
    spyLogger.println("warningTolerance = " + warningTolerance);
    spyLogger.enter();

    try {
      realBulkLoad.setWarningTolerance(warningTolerance);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getCodePage
  public final String getCodePage() throws SQLException {
    String v;

    spyLogger.println("\n" + this + ".getCodePage()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getCodePage();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    // The value returned is the delegate's own object, passed through unchanged after logging.
    return v;
  }

  // setCodePage
  public final void setCodePage(String codePage) throws SQLException {
    spyLogger.println("\n" + this + ".setCodePage(String codePage)");
    spyLogger.println("codePage = " + codePage);
    spyLogger.enter();

    try {
      realBulkLoad.setCodePage(codePage);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getReadBufferSize
  public final long getReadBufferSize() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getReadBufferSize()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getReadBufferSize();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setReadBufferSize
  public final void setReadBufferSize(long readBufferSize) throws SQLException {
    spyLogger.println("\n" + this
        + ".setReadBufferSize(long readBufferSize)");
    spyLogger.println("readBufferSize = " + readBufferSize);
    spyLogger.enter();

    try {
      // Delegated as given; the spy applies no range check, so any limit on sizes is enforced only
      // by the delegate.
      realBulkLoad.setReadBufferSize(readBufferSize);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getBatchSize()
  public final long getBatchSize() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getBatchSize()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getBatchSize();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setBatchSize
  public final void setBatchSize(long batchSize) throws SQLException {
    spyLogger.println("\n" + this + ".setBatchSize(long batchSize)");
    spyLogger.println("batchSize = " + batchSize);
    spyLogger.enter();

    try {
      realBulkLoad.setBatchSize(batchSize);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getStartPosition
  public final long getStartPosition() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getStartPosition()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getStartPosition();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setStartPosition
  public final void setStartPosition(long startPosition) throws SQLException {
    spyLogger.println("\n" + this
        + ".setStartPosition(long startPosition)");
    spyLogger.println("startPosition = " + startPosition);
    spyLogger.enter();

    try {
      realBulkLoad.setStartPosition(startPosition);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getNumRows
  public final long getNumRows() throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".getNumRows()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getNumRows();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setNumRows
  public final void setNumRows(long numRows) throws SQLException {
    spyLogger.println("\n" + this + ".setNumRows(long numRows)");
    spyLogger.println("numRows = " + numRows);
    spyLogger.enter();

    try {
      realBulkLoad.setNumRows(numRows);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getLogFile
  public final String getLogFile() throws SQLException {
    String v;

    spyLogger.println("\n" + this + ".getLogFile()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getLogFile();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setLogFile
  public final void setLogFile(String logFileName) throws SQLException {
    spyLogger.println("\n" + this + ".setLogFile(String logFileName)");
    spyLogger.println("logFileName = " + logFileName);
    spyLogger.enter();

    try {
      realBulkLoad.setLogFile(logFileName);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getDiscardFile
  public final String getDiscardFile() throws SQLException {
    String v;

    spyLogger.println("\n" + this + ".getDiscardFile()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getDiscardFile();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setDiscardFile
  public final void setDiscardFile(String discardFileName) throws SQLException {
    spyLogger
        .println("\n" + this + ".setDiscardFile(String discardFileName)");
    spyLogger.println("discardFileName = " + discardFileName);
    spyLogger.enter();

    try {
      realBulkLoad.setDiscardFile(discardFileName);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getConfigFile
  public final String getConfigFile() throws SQLException {
    String v;

    spyLogger.println("\n" + this + ".getConfigFile()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getConfigFile();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setConfigFile
  public void setConfigFile(String configFileName) throws SQLException {
    // Unlike the other interface methods this one is not final, so a subclass may override it
    // while the rest keep their logging fixed.
    spyLogger.println("\n" + this + ".setConfigFile(String configFileName)");
    spyLogger.println("configFileName = " + configFileName);
    spyLogger.enter();

    try {
      realBulkLoad.setConfigFile(configFileName);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK");
  }

  // getProperties
  public final Properties getProperties() throws SQLException {
    Properties v;

    spyLogger.println("\n" + this + ".getProperties()");
    spyLogger.enter();

    try {
      v = realBulkLoad.getProperties();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    // Properties is a Hashtable, so its toString lists the entries, for example "OK ({a=1, b=2})";
    // a large set makes one long log line.
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // setProperties
  public final void setProperties(Properties props) throws SQLException {
    spyLogger.println("\n" + this + ".setProperties(Properties props)");
    // The whole input set is printed the same way before the call, so every key and value passed
    // in shows in the trace.
    spyLogger.println("props = " + props);
    spyLogger.enter();

    try {
      realBulkLoad.setProperties(props);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK");
  }

  //
  // DDBulkLoad.Operations
  //////////////////////////////////////
  //
  // Import CSV file into database table
  // load
  public final long load(File csvFile) throws SQLException {
    // The load and export overloads share one pattern: the long result from the delegate is logged
    // as "OK (n)" and returned unchanged.
    long v;

    spyLogger.println("\n" + this + ".load(File csvFile)");
    // A File is logged through its toString, which gives its path as constructed, not a resolved
    // absolute path.
    spyLogger.println("csvFile = " + csvFile);
    spyLogger.enter();

    try {
      v = realBulkLoad.load(csvFile);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // load
  public final long load(String csvFileName) throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".load(String csvFileName)");
    spyLogger.println("csvFileName = " + csvFileName);
    spyLogger.enter();

    try {
      v = realBulkLoad.load(csvFileName);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // load
  public final long load(ResultSet sourceRS) throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".load(ResultSet sourceRS)");
    // The source ResultSet is logged only through its toString; the spy reads no rows, so cursor
    // movement is left entirely to the delegate.
    spyLogger.println("sourceRS = " + sourceRS);
    spyLogger.enter();

    try {
      v = realBulkLoad.load(sourceRS);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // export
  public final long export(ResultSet sourceRS, File csvFile) throws SQLException {
    long v;

    spyLogger
        .println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");
    spyLogger.println("sourceRS = " + sourceRS);
    // Both arguments are logged on separate lines, in parameter order, before the call is made.
    spyLogger.println("csvFile = " + csvFile);
    spyLogger.enter();

    try {
      v = realBulkLoad.export(sourceRS, csvFile);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // Export database table into CSV file
  public final long export(File csvFile) throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".export(File csvFile)");
    spyLogger.println("csvFile = " + csvFile);
    spyLogger.enter();

    try {
      v = realBulkLoad.export(csvFile);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // export
  public final long export(String csvFileName) throws SQLException {
    long v;

    spyLogger.println("\n" + this + ".export(String csvFileName)");
    spyLogger.println("csvFileName = " + csvFileName);
    spyLogger.enter();

    try {
      v = realBulkLoad.export(csvFileName);
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  // Validate database table
  public final Properties validateTableFromFile() throws SQLException {
    Properties v;

    spyLogger.println("\n" + this + ".validateTableFromFile()");
    spyLogger.enter();

    try {
      // Takes no arguments, so whatever it checks comes from settings applied earlier through the
      // setters on the same delegate.
      v = realBulkLoad.validateTableFromFile();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK (" + v + ")");
    return v;
  }

  //
  // Warnings
  //
  public final SQLWarning getWarnings() throws SQLException {
    SQLWarning w;

    spyLogger.println("\n" + this + ".getWarnings()");
    spyLogger.enter();

    try {
      w = realBulkLoad.getWarnings();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    // The warning chain is printed after leave and before "OK", at the caller's nesting, and the
    // same object is then handed back so the caller can walk it.
    spyLogger.printSqlWarning(w);
    spyLogger.println("OK");
    return w;
  }

  public final void clearWarnings() throws SQLException {
    spyLogger.println("\n" + this + ".clearWarnings()");
    spyLogger.enter();

    try {
      // Only the delegate's warnings are cleared; the spy keeps no warning state of its own, and
      // the lines already written to the logger stay in the trace.
      realBulkLoad.clearWarnings();
    } catch (Throwable t) {
      spyLogger.leave(); // cancel enter
      throw spyLogger.sqlException(t);
    }

    spyLogger.leave();
    spyLogger.println("OK");
  }
}
