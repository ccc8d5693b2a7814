/*
 * Logs every call made on a driver's DatabaseMetaData through a SpyLogger, then passes the call on
 * to the driver. Most methods print a header made of this instance's label and the method name,
 * print each argument, call enter on the logger, ask the wrapped object, call leave, and print the
 * answer as OK (value). A failure from the driver is handed to the logger's sqlException after
 * leave has run, and whatever that returns is thrown. Most methods that return a ResultSet build a
 * SpyResultSet around it, sharing this object's logger and SpyConnection. getConnection answers
 * from the stored SpyConnection without asking the driver.
 */
package com.ellefen.jdbcspy;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Each public method asks the wrapped object again on every call and keeps none of its answers, so
 * two identical calls reach the driver twice and leave two separate entries in the log.
 */
public class SpyDatabaseMetaData
  implements DatabaseMetaData {

  /**
   * Package-private, so instances are created only from within com.ellefen.jdbcspy. All three
   * arguments are stored as given and none is checked for null. A null logger or real object
   * therefore fails on the first method call rather than here.
   */
  SpyDatabaseMetaData(DatabaseMetaData realDatabaseMetaData, 
                      SpyLogger spyLogger, 
                      SpyConnection spyConnection) {
    this.realDatabaseMetaData = realDatabaseMetaData;
    this.spyLogger = spyLogger;
    this.spyConnection = spyConnection;
    // The pre-increment stores the counter's new value. Id starts at 0, so the first instance
    // built gets 1 and the third prints as DatabaseMetaData[3]. Id is static, so the count runs
    // across every instance of this class, not per connection.
    id = ++Id;
  }

  /**
   * The header starts with a newline, so each logged call is set off from the previous one by a
   * blank line. The label from toString ties the line to the instance that made the call.
   */
  public final boolean allProceduresAreCallable()
    throws SQLException {
    spyLogger.println("\n" + this + ".allProceduresAreCallable()");
    // enter is called only after the header is printed and before the driver is asked, so the
    // header sits outside the bracket that enter and leave put around the driver call.
    spyLogger.enter();
    // b starts unassigned. Java's definite-assignment rule accepts reading it after the try only
    // because the catch block always ends by throwing.
    boolean b;
    try {
      b = realDatabaseMetaData.allProceduresAreCallable();
    } catch (Throwable t) {
      // leave runs before sqlException, so the enter made above is matched on the failing path as
      // well. Whichever way the call ends, each enter meets exactly one leave.
      spyLogger.leave();
      // Catching Throwable rather than SQLException sends runtime exceptions and errors from the
      // driver through the same sqlException call, and whatever that returns is what the caller
      // sees thrown.
      throw spyLogger.sqlException(t);
    }
    // On success leave runs before the OK line is printed, so the result is written only after the
    // bracket around the driver call has been closed.
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Built the same way as allProceduresAreCallable. If the driver answers true, the log holds the
   * header DatabaseMetaData[n].allTablesAreSelectable() followed by OK (true).
   */
  public final boolean allTablesAreSelectable()
    throws SQLException {
    spyLogger.println("\n" + this + ".allTablesAreSelectable()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.allTablesAreSelectable();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The String answer is joined into the OK line by string concatenation, so a null URL from the
   * driver is printed as OK (null) and is still returned to the caller as null.
   */
  public final String getURL()
    throws SQLException {
    spyLogger.println("\n" + this + ".getURL()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getURL();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
  
  /**
   * The user name is written to the log in full on every call, because nothing is cached and each
   * call asks the driver again.
   */
  public final String getUserName()
    throws SQLException {
    spyLogger.println("\n" + this + ".getUserName()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getUserName();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
  
  /**
   * The spy keeps no read-only flag of its own. The log shows whatever the driver reports at the
   * moment of the call, and that same value is returned.
   */
  public final boolean isReadOnly()
    throws SQLException {
    spyLogger.println("\n" + this + ".isReadOnly()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.isReadOnly();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of four sibling queries on null ordering. Each is logged and forwarded on
   * its own, and the spy does not check whether their answers agree with each other.
   */
  public final boolean nullsAreSortedHigh()
    throws SQLException {
    spyLogger.println("\n" + this + ".nullsAreSortedHigh()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.nullsAreSortedHigh();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * The answer is returned exactly as the driver gave it. If the driver says false, the caller
   * receives false and the log shows OK (false).
   */
  public final boolean nullsAreSortedLow()
    throws SQLException {
    spyLogger.println("\n" + this + ".nullsAreSortedLow()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.nullsAreSortedLow();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * A driver exception here, as in every method of this kind, reaches the caller only after it has
   * passed through the logger's sqlException.
   */
  public final boolean nullsAreSortedAtStart()
    throws SQLException {
    spyLogger.println("\n" + this + ".nullsAreSortedAtStart()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.nullsAreSortedAtStart();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * This is the last of the null-ordering queries. It works the same as the other three, and its
   * log entry can be told apart from theirs only by the method name in the header.
   */
  public final boolean nullsAreSortedAtEnd()
    throws SQLException {
    spyLogger.println("\n" + this + ".nullsAreSortedAtEnd()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.nullsAreSortedAtEnd();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * The product name is logged and returned exactly as the driver supplies it. The spy does not
   * parse, trim or change case.
   */
  public final String getDatabaseProductName()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDatabaseProductName()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getDatabaseProductName();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * The version text is returned as the driver gives it. The spy does not split it into numbers;
   * getDatabaseMajorVersion and getDatabaseMinorVersion ask the driver for those separately.
   */
  public final String getDatabaseProductVersion()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDatabaseProductVersion()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getDatabaseProductVersion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * The driver name logged here comes from the wrapped driver, not from this spy layer, so the log
   * shows which real driver is underneath.
   */
  public final String getDriverName()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDriverName()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getDriverName();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * Like getDriverName, this is a plain String pass-through. A null answer would appear as OK
   * (null).
   */
  public final String getDriverVersion()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDriverVersion()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getDriverVersion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * The interface declares no SQLException for this method, so there is no try block and nothing
   * is handed to sqlException. enter and leave still bracket the driver call.
   */
  public final int getDriverMajorVersion() {
    spyLogger.println("\n" + this + ".getDriverMajorVersion()");
    spyLogger.enter();
    // The driver is called directly between enter and leave, with no catch around it.
    int i = realDatabaseMetaData.getDriverMajorVersion();
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * Built like getDriverMajorVersion. The int is printed through concatenation, so a minor version
   * of 2 is logged as OK (2).
   */
  public final int getDriverMinorVersion() {
    spyLogger.println("\n" + this + ".getDriverMinorVersion()");
    spyLogger.enter();
    int i = realDatabaseMetaData.getDriverMinorVersion();
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * A boolean pass-through. The driver's answer is printed inside OK (...) on one line and
   * returned unchanged.
   */
  public final boolean usesLocalFiles()
    throws SQLException {
    spyLogger.println("\n" + this + ".usesLocalFiles()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.usesLocalFiles();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * Same bracket as usesLocalFiles. The two are asked separately, so a caller that wants both
   * answers causes two driver calls and two log entries.
   */
  public final boolean usesLocalFilePerTable()
    throws SQLException {
    spyLogger.println("\n" + this + ".usesLocalFilePerTable()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.usesLocalFilePerTable();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * This is the first of eight queries about identifier case, for plain and for quoted
   * identifiers. Each is forwarded on its own, and the spy makes no assumption that the answers
   * are consistent with one another.
   */
  public final boolean supportsMixedCaseIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsMixedCaseIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The driver's true or false is passed back unchanged. The spy adds only the header line, the
   * enter/leave bracket and the OK line.
   */
  public final boolean storesUpperCaseIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".storesUpperCaseIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.storesUpperCaseIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * Forwarded as is. A failing driver call here throws what sqlException returns, and no OK line
   * is written for that call.
   */
  public final boolean storesLowerCaseIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".storesLowerCaseIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.storesLowerCaseIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * On the success path exactly one OK line is written, after leave, and it carries the same
   * boolean that is returned.
   */
  public final boolean storesMixedCaseIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".storesMixedCaseIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.storesMixedCaseIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * This is the first of the quoted-identifier group. Apart from the method name in the header,
   * its logging matches the plain-identifier queries above.
   */
  public final boolean supportsMixedCaseQuotedIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsMixedCaseQuotedIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * The result is not cached. Asking twice reaches the driver twice and logs two header and OK
   * pairs.
   */
  public final boolean storesUpperCaseQuotedIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.storesUpperCaseQuotedIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * A straight pass-through between enter and leave. The returned boolean is the one printed in
   * the OK line.
   */
  public final boolean storesLowerCaseQuotedIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.storesLowerCaseQuotedIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * This is the last of the identifier-case group. As with the others, the caller gets only what
   * sqlException returns if the driver throws.
   */
  public final boolean storesMixedCaseQuotedIdentifiers()
    throws SQLException {
    spyLogger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.storesMixedCaseQuotedIdentifiers();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * The value is concatenated with no quoting of its own, so a single-space answer shows as OK ( )
   * with the space between the parentheses. Logs should be read with that in mind.
   */
  public final String getIdentifierQuoteString()
    throws SQLException {
    spyLogger.println("\n" + this + ".getIdentifierQuoteString()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getIdentifierQuoteString();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * The whole keyword string goes onto one OK line, however long the driver's answer is. The spy
   * does not split or reformat it.
   */
  public final String getSQLKeywords()
    throws SQLException {
    spyLogger.println("\n" + this + ".getSQLKeywords()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getSQLKeywords();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * The function list is logged as a single value. The spy does not split it, so a caller that
   * splits the string works on the same text the log shows.
   */
  public final String getNumericFunctions()
    throws SQLException {
    spyLogger.println("\n" + this + ".getNumericFunctions()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getNumericFunctions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * Same handling as getNumericFunctions. One header line, the driver call inside enter and leave,
   * and one OK line with the full string.
   */
  public final String getStringFunctions()
    throws SQLException {
    spyLogger.println("\n" + this + ".getStringFunctions()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getStringFunctions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * A String pass-through. A driver failure here produces no OK line, only whatever sqlException
   * itself may log.
   */
  public final String getSystemFunctions()
    throws SQLException {
    spyLogger.println("\n" + this + ".getSystemFunctions()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getSystemFunctions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * This is the last of the function-list queries. Each of the four asks the driver on its own, so
   * a caller wanting all four causes four separate log entries.
   */
  public final String getTimeDateFunctions()
    throws SQLException {
    spyLogger.println("\n" + this + ".getTimeDateFunctions()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getTimeDateFunctions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
  
  /**
   * The escape string is printed as given inside OK (...). If the driver returns a backslash, the
   * log line reads OK (\).
   */
  public final String getSearchStringEscape()
    throws SQLException {
    spyLogger.println("\n" + this + ".getSearchStringEscape()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getSearchStringEscape();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * Extra name characters are logged and returned unchanged. The spy does not escape them in the
   * log line.
   */
  public final String getExtraNameCharacters()
    throws SQLException {
    spyLogger.println("\n" + this + ".getExtraNameCharacters()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getExtraNameCharacters();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * This is the first of two ALTER TABLE capability queries. Each is a plain boolean pass-through
   * with its own log entry.
   */
  public final boolean supportsAlterTableWithAddColumn()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsAlterTableWithAddColumn()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsAlterTableWithAddColumn();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsAlterTableWithAddColumn. The answers are independent of each other, and
   * the spy does not combine them.
   */
  public final boolean supportsAlterTableWithDropColumn()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsAlterTableWithDropColumn()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsAlterTableWithDropColumn();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through. The header names the method, the OK line gives the driver's answer.
   */
  public final boolean supportsColumnAliasing()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsColumnAliasing()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsColumnAliasing();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The driver's answer about null concatenation is returned unchanged. The spy does not evaluate
   * any SQL itself.
   */
  public final boolean nullPlusNonNullIsNull()
    throws SQLException {
    spyLogger.println("\n" + this + ".nullPlusNonNullIsNull()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.nullPlusNonNullIsNull();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This overload takes no arguments, so no argument lines are printed and the header is followed
   * directly by the enter/leave bracket.
   */
  public final boolean supportsConvert()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsConvert()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsConvert();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The overload with arguments prints each one on its own name = value line before enter. With
   * fromType 1 and toType 2 the log reads fromType = 1 and then toType = 2. The ints are written
   * as raw numbers, not as type names.
   */
  public final boolean supportsConvert(int fromType, int toType)
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
    spyLogger.println("fromType = " + fromType);
    spyLogger.println("toType = " + toType);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsConvert(fromType, toType);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through, asked separately from supportsDifferentTableCorrelationNames below, so
   * each call is its own log entry.
   */
  public final boolean supportsTableCorrelationNames()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsTableCorrelationNames()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsTableCorrelationNames();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The driver's answer is returned as is. The spy does not check it against the answer of
   * supportsTableCorrelationNames.
   */
  public final boolean supportsDifferentTableCorrelationNames()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsDifferentTableCorrelationNames();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This begins the ORDER BY and GROUP BY capability queries. Each is forwarded and logged the
   * same way and differs only in the method it calls on the driver.
   */
  public final boolean supportsExpressionsInOrderBy()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsExpressionsInOrderBy()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsExpressionsInOrderBy();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through. On failure the enter is matched by leave before the exception is
   * thrown.
   */
  public final boolean supportsOrderByUnrelated()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsOrderByUnrelated()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsOrderByUnrelated();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The header line is DatabaseMetaData[n].supportsGroupBy(), and the OK line follows after the
   * driver has answered.
   */
  public final boolean supportsGroupBy()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsGroupBy()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsGroupBy();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Forwarded unchanged, with no relation to supportsGroupBy enforced by the spy.
   */
  public final boolean supportsGroupByUnrelated()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsGroupByUnrelated()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsGroupByUnrelated();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the GROUP BY queries. It is a plain pass-through with its own header and
   * OK line.
   */
  public final boolean supportsGroupByBeyondSelect()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsGroupByBeyondSelect()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsGroupByBeyondSelect();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * A boolean pass-through. The log records only that the question was asked and the answer given.
   */
  public final boolean supportsLikeEscapeClause()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsLikeEscapeClause()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsLikeEscapeClause();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is a capability query about multiple result sets. It opens no ResultSet, so nothing is
   * wrapped here.
   */
  public final boolean supportsMultipleResultSets()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsMultipleResultSets()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsMultipleResultSets();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The driver's answer is returned unchanged. The spy keeps no record of transactions.
   */
  public final boolean supportsMultipleTransactions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsMultipleTransactions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsMultipleTransactions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through, logged as header, enter/leave bracket, OK (true) or OK (false).
   */
  public final boolean supportsNonNullableColumns()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsNonNullableColumns()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsNonNullableColumns();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of three SQL grammar level queries, each forwarded and logged on its own.
   */
  public final boolean supportsMinimumSQLGrammar()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsMinimumSQLGrammar()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsMinimumSQLGrammar();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsMinimumSQLGrammar. The spy does not derive one level's answer from
   * another's.
   */
  public final boolean supportsCoreSQLGrammar()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCoreSQLGrammar()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCoreSQLGrammar();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the grammar level queries. It is asked of the driver afresh on every call.
   */
  public final boolean supportsExtendedSQLGrammar()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsExtendedSQLGrammar()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsExtendedSQLGrammar();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of three ANSI92 level queries. Each call logs one header and, on success,
   * one OK line.
   */
  public final boolean supportsANSI92EntryLevelSQL()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsANSI92EntryLevelSQL();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Forwarded unchanged. A driver failure throws what sqlException returns, after leave has run.
   */
  public final boolean supportsANSI92IntermediateSQL()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsANSI92IntermediateSQL()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsANSI92IntermediateSQL();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the ANSI92 group, built like the other two.
   */
  public final boolean supportsANSI92FullSQL()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsANSI92FullSQL()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsANSI92FullSQL();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through with no arguments, so the header is the only line printed before enter.
   */
  public final boolean supportsIntegrityEnhancementFacility()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsIntegrityEnhancementFacility();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of three outer-join queries. Each reaches the driver separately and is
   * logged separately.
   */
  public final boolean supportsOuterJoins()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsOuterJoins()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsOuterJoins();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same handling as supportsOuterJoins. The answer is not checked against the others in this
   * group.
   */
  public final boolean supportsFullOuterJoins()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsFullOuterJoins()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsFullOuterJoins();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the outer-join group, a plain forwarded boolean.
   */
  public final boolean supportsLimitedOuterJoins()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsLimitedOuterJoins()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsLimitedOuterJoins();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of three vendor term queries. The term string is logged and returned as the
   * driver supplies it.
   */
  public final String getSchemaTerm()
    throws SQLException {
    spyLogger.println("\n" + this + ".getSchemaTerm()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getSchemaTerm();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * A String pass-through. A null term would show as OK (null) and be returned as null.
   */
  public final String getProcedureTerm()
    throws SQLException {
    spyLogger.println("\n" + this + ".getProcedureTerm()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getProcedureTerm();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * Same as getSchemaTerm. The spy does not supply a default word when the driver gives none.
   */
  public final String getCatalogTerm()
    throws SQLException {
    spyLogger.println("\n" + this + ".getCatalogTerm()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getCatalogTerm();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * A boolean pass-through about catalog placement. It is independent of getCatalogSeparator
   * below.
   */
  public final boolean isCatalogAtStart()
    throws SQLException {
    spyLogger.println("\n" + this + ".isCatalogAtStart()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.isCatalogAtStart();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The separator string is logged without quoting, so a separator of . shows as OK (.).
   */
  public final String getCatalogSeparator()
    throws SQLException {
    spyLogger.println("\n" + this + ".getCatalogSeparator()");
    spyLogger.enter();
    String s;
    try {
      s = realDatabaseMetaData.getCatalogSeparator();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + s + ")");
    return s;
  }
 
  /**
   * This is the first of five queries about schema names in different statement kinds. Each is
   * forwarded and logged on its own.
   */
  public final boolean supportsSchemasInDataManipulation()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSchemasInDataManipulation()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSchemasInDataManipulation();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsSchemasInDataManipulation, with its own header and OK line.
   */
  public final boolean supportsSchemasInProcedureCalls()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSchemasInProcedureCalls()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSchemasInProcedureCalls();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Forwarded unchanged. The spy does not cache any of the schema support answers.
   */
  public final boolean supportsSchemasInTableDefinitions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSchemasInTableDefinitions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSchemasInTableDefinitions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through within the schema support group.
   */
  public final boolean supportsSchemasInIndexDefinitions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSchemasInIndexDefinitions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the schema support group, built the same way as the four before it.
   */
  public final boolean supportsSchemasInPrivilegeDefinitions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSchemasInPrivilegeDefinitions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This starts the matching five queries for catalog names. They are logged exactly like the
   * schema ones, only with different method names.
   */
  public final boolean supportsCatalogsInDataManipulation()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCatalogsInDataManipulation()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCatalogsInDataManipulation();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through within the catalog support group.
   */
  public final boolean supportsCatalogsInProcedureCalls()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCatalogsInProcedureCalls();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Forwarded unchanged. Each call produces a fresh log entry.
   */
  public final boolean supportsCatalogsInTableDefinitions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCatalogsInTableDefinitions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through. A failure goes through leave and then sqlException.
   */
  public final boolean supportsCatalogsInIndexDefinitions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCatalogsInIndexDefinitions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the catalog support group.
   */
  public final boolean supportsCatalogsInPrivilegeDefinitions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of two positioned-statement queries, each a plain boolean pass-through.
   */
  public final boolean supportsPositionedDelete()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsPositionedDelete()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsPositionedDelete();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsPositionedDelete. The answers are independent.
   */
  public final boolean supportsPositionedUpdate()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsPositionedUpdate()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsPositionedUpdate();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through. The header shows the method name with empty parentheses, since there
   * are no arguments.
   */
  public final boolean supportsSelectForUpdate()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSelectForUpdate()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSelectForUpdate();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * The driver's answer about stored procedures is returned unchanged.
   */
  public final boolean supportsStoredProcedures()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsStoredProcedures()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsStoredProcedures();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of five subquery capability queries. Each is forwarded and logged
   * separately.
   */
  public final boolean supportsSubqueriesInComparisons()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSubqueriesInComparisons()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSubqueriesInComparisons();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsSubqueriesInComparisons.
   */
  public final boolean supportsSubqueriesInExists()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSubqueriesInExists()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSubqueriesInExists();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through within the subquery group.
   */
  public final boolean supportsSubqueriesInIns()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSubqueriesInIns()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSubqueriesInIns();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Forwarded unchanged, with its own header and OK line.
   */
  public final boolean supportsSubqueriesInQuantifieds()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSubqueriesInQuantifieds();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the subquery group. It is asked of the driver on every call.
   */
  public final boolean supportsCorrelatedSubqueries()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsCorrelatedSubqueries()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsCorrelatedSubqueries();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of two UNION queries. The spy does not infer supportsUnionAll from this
   * answer.
   */
  public final boolean supportsUnion()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsUnion()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsUnion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A separate pass-through from supportsUnion, with its own log entry.
   */
  public final boolean supportsUnionAll()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsUnionAll()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsUnionAll();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of four queries on open cursors and statements across commit and rollback,
   * each a plain boolean pass-through.
   */
  public final boolean supportsOpenCursorsAcrossCommit()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsOpenCursorsAcrossCommit();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsOpenCursorsAcrossCommit.
   */
  public final boolean supportsOpenCursorsAcrossRollback()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsOpenCursorsAcrossRollback();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through within the open-resource group.
   */
  public final boolean supportsOpenStatementsAcrossCommit()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsOpenStatementsAcrossCommit();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the open-resource group.
   */
  public final boolean supportsOpenStatementsAcrossRollback()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsOpenStatementsAcrossRollback();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This starts the int limit queries. Each int is passed back unchanged and printed through
   * concatenation, so a driver answer of 0 logs as OK (0) and returns 0.
   */
  public final int getMaxBinaryLiteralLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxBinaryLiteralLength()");
    spyLogger.enter();
    // i is left unassigned; as with b in the boolean methods, the catch that always throws is what
    // lets it be read after the try.
    int i;
    try {
      i = realDatabaseMetaData.getMaxBinaryLiteralLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through. A negative value, if the driver returned one, would be logged and
   * returned as is, since the spy checks no range.
   */
  public final int getMaxCharLiteralLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxCharLiteralLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxCharLiteralLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * Forwarded unchanged. The limit is not stored, so every call reaches the driver again.
   */
  public final int getMaxColumnNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxColumnNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxColumnNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * This is the first of five column-count limits, each its own call and log entry.
   */
  public final int getMaxColumnsInGroupBy()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxColumnsInGroupBy()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxColumnsInGroupBy();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through within the column-count group.
   */
  public final int getMaxColumnsInIndex()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxColumnsInIndex()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxColumnsInIndex();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * Same form as getMaxColumnsInGroupBy.
   */
  public final int getMaxColumnsInOrderBy()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxColumnsInOrderBy()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxColumnsInOrderBy();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through. The spy does not use this limit to check any query.
   */
  public final int getMaxColumnsInSelect()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxColumnsInSelect()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxColumnsInSelect();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * This is the last of the column-count group.
   */
  public final int getMaxColumnsInTable()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxColumnsInTable()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxColumnsInTable();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through. The spy counts no connections of its own.
   */
  public final int getMaxConnections()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxConnections()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxConnections();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through of a length limit.
   */
  public final int getMaxCursorNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxCursorNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxCursorNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * Forwarded unchanged, printed as OK (n).
   */
  public final int getMaxIndexLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxIndexLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxIndexLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * This is the first of three name-length limits for schema, procedure and catalog, each asked
   * separately.
   */
  public final int getMaxSchemaNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxSchemaNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxSchemaNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * Same form as getMaxSchemaNameLength.
   */
  public final int getMaxProcedureNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxProcedureNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxProcedureNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * This is the last of the three name-length limits.
   */
  public final int getMaxCatalogNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxCatalogNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxCatalogNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through. doesMaxRowSizeIncludeBlobs below is a separate call, and the spy does not
   * join the two answers.
   */
  public final int getMaxRowSize()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxRowSize()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxRowSize();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * A boolean pass-through tied by name to getMaxRowSize, but forwarded and logged on its own.
   */
  public final boolean doesMaxRowSizeIncludeBlobs()
    throws SQLException {
    spyLogger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.doesMaxRowSizeIncludeBlobs();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * An int pass-through. The spy does not compare statement text against this limit.
   */
  public final int getMaxStatementLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxStatementLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxStatementLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through. The spy keeps no count of open statements.
   */
  public final int getMaxStatements()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxStatements()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxStatements();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * Forwarded unchanged, logged as OK (n).
   */
  public final int getMaxTableNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxTableNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxTableNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * An int pass-through within the limit queries.
   */
  public final int getMaxTablesInSelect()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxTablesInSelect()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxTablesInSelect();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * This is the last of the length limits, built like the rest.
   */
  public final int getMaxUserNameLength()
    throws SQLException {
    spyLogger.println("\n" + this + ".getMaxUserNameLength()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getMaxUserNameLength();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * The isolation level is returned as the driver's raw int and logged as a number, not a name.
   */
  public final int getDefaultTransactionIsolation()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDefaultTransactionIsolation()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getDefaultTransactionIsolation();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }
  
  /**
   * A boolean pass-through. It is separate from supportsTransactionIsolationLevel below.
   */
  public final boolean supportsTransactions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsTransactions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsTransactions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * level is printed as level = n on its own line before enter and is passed to the driver
   * unchanged.
   */
  public final boolean supportsTransactionIsolationLevel(int level)
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
    spyLogger.println("level = " + level);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsTransactionIsolationLevel(level);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first of four queries on mixing data definition with transactions, each a plain
   * boolean pass-through.
   */
  public final boolean supportsDataDefinitionAndDataManipulationTransactions()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * Same form as supportsDataDefinitionAndDataManipulationTransactions.
   */
  public final boolean supportsDataManipulationTransactionsOnly()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsDataManipulationTransactionsOnly();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * A boolean pass-through. The spy itself commits nothing.
   */
  public final boolean dataDefinitionCausesTransactionCommit()
    throws SQLException{
    spyLogger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.dataDefinitionCausesTransactionCommit();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the last of the transaction DDL group.
   */
  public final boolean dataDefinitionIgnoredInTransactions()
    throws SQLException{
    spyLogger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.dataDefinitionIgnoredInTransactions();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * This is the first method that returns a ResultSet. Arguments are printed one per line, the
   * driver is asked inside enter and leave, and the answer is wrapped before it is logged and
   * returned.
   */
  public final ResultSet getProcedures(String catalog, 
                                       String schemaPattern, 
                                       String procedureNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
    // String arguments are concatenated, so a null catalog is printed as catalog = null while the
    // null itself is still passed to the driver unchanged.
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("procedureNamePattern = " + procedureNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getProcedures(catalog, schemaPattern, procedureNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    // The wrapper is built after leave, outside the bracket, and receives this object's logger and
    // SpyConnection, so it logs to the same place and answers for the same connection. No null
    // check is made on realResultSet before wrapping.
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    // The OK line shows the wrapper's toString, not the driver's result set, so the log names the
    // object the caller actually receives.
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Four arguments are each printed on their own line before enter. Otherwise this works like
   * getProcedures, including the SpyResultSet around the answer.
   */
  public final ResultSet getProcedureColumns(String catalog, 
                                             String schemaPattern, 
                                             String procedureNamePattern, 
                                             String columnNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("procedureNamePattern = " + procedureNamePattern);
    spyLogger.println("columnNamePattern = " + columnNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Like getProcedures, except that one argument is an array that needs its own formatting in the
   * log.
   */
  public final ResultSet getTables(String catalog, 
                                   String schemaPattern, 
                                   String tableNamePattern, 
                                   String[] types)
    throws SQLException {
    spyLogger.println("\n" + this + ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("tableNamePattern = " + tableNamePattern);
    // types goes through the logger's stringArrayToString, because concatenating an array directly
    // prints only its type and identity hash code, not its elements.
    spyLogger.println("types = " + spyLogger.stringArrayToString(types));
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getTables(catalog, schemaPattern, tableNamePattern, types);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * The no-argument overload prints no argument lines. Its answer is wrapped in a SpyResultSet
   * like the other result-returning methods.
   */
  public final ResultSet getSchemas()
    throws SQLException {
    spyLogger.println("\n" + this + ".getSchemas()");
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getSchemas();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * With no arguments the log shows only the header, then the OK line naming the new wrapper.
   */
  public final ResultSet getCatalogs()
    throws SQLException {
    spyLogger.println("\n" + this + ".getCatalogs()");
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getCatalogs();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * The table types come back as a result set, which is wrapped so the caller works through the
   * spy layer.
   */
  public final ResultSet getTableTypes()
    throws SQLException {
    spyLogger.println("\n" + this + ".getTableTypes()");
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getTableTypes();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Four pattern arguments are logged one per line and passed in the same order to the driver. The
   * answer is wrapped in a SpyResultSet.
   */
  public final ResultSet getColumns(String catalog, 
                                    String schemaPattern, 
                                    String tableNamePattern, 
                                    String columnNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("tableNamePattern = " + tableNamePattern);
    spyLogger.println("columnNamePattern = " + columnNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * schema and table are plain names rather than patterns here, and are logged under those names.
   * The answer is wrapped like the others.
   */
  public final ResultSet getColumnPrivileges(String catalog, 
                                             String schema, 
                                             String table, 
                                             String columnNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.println("columnNamePattern = " + columnNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getColumnPrivileges(catalog, schema, table, columnNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Three arguments are logged and forwarded in order. The privileges result set comes back
   * wrapped.
   */
  public final ResultSet getTablePrivileges(String catalog, 
                                            String schemaPattern, 
                                            String tableNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("tableNamePattern = " + tableNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * The int and boolean arguments print through concatenation, for example scope = 1 and nullable
   * = true. All five are forwarded in the order received.
   */
  public final ResultSet getBestRowIdentifier(String catalog, 
                                              String schema, 
                                              String table, 
                                              int scope, 
                                              boolean nullable)
    throws SQLException {
    spyLogger.println("\n" + this + ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.println("scope = " + scope);
    spyLogger.println("nullable = " + nullable);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getBestRowIdentifier(catalog, schema, table, scope, nullable);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Three name arguments are logged one per line. The driver's result set is wrapped before it is
   * returned.
   */
  public final ResultSet getVersionColumns(String catalog, 
                                           String schema, 
                                           String table)
    throws SQLException {
    spyLogger.println("\n" + this + ".getVersionColumns(String catalog, String schema, String table)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getVersionColumns(catalog, schema, table);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * The header here lists no parameter types, while the three arguments still follow on their own
   * lines. The answer is wrapped as usual.
   */
  public final ResultSet getPrimaryKeys(String catalog, 
                                        String schema, 
                                        String table)
    throws SQLException {
    spyLogger.println("\n" + this + ".getPrimaryKeys()");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getPrimaryKeys(catalog, schema, table);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Three arguments are logged and forwarded. The imported-keys result set is wrapped before the
   * OK line.
   */
  public final ResultSet getImportedKeys(String catalog, 
                                         String schema, 
                                         String table)
    throws SQLException {
    spyLogger.println("\n" + this + ".getImportedKeys(String catalog, String schema, String table)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getImportedKeys(catalog, schema, table);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * Built the same way as getImportedKeys, with its own method name in the header.
   */
  public final ResultSet getExportedKeys(String catalog, 
                                         String schema, 
                                         String table)
    throws SQLException {
    spyLogger.println("\n" + this + ".getExportedKeys(String catalog, String schema, String table)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getExportedKeys(catalog, schema, table);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * The six arguments are printed in the order received, the three primary ones first and then the
   * three foreign ones, and are passed to the driver in that same order.
   */
  public final ResultSet getCrossReference(String primaryCatalog, 
                                           String primarySchema, 
                                           String primaryTable, 
                                           String foreignCatalog, 
                                           String foreignSchema, 
                                           String foreignTable)
    throws SQLException {
    spyLogger.println("\n" + this + ".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
    spyLogger.println("primaryCatalog = " + primaryCatalog);
    spyLogger.println("primarySchema = " + primarySchema);
    spyLogger.println("primaryTable = " + primaryTable);
    spyLogger.println("foreignCatalog = " + foreignCatalog);
    spyLogger.println("foreignSchema = " + foreignSchema);
    spyLogger.println("foreignTable = " + foreignTable);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getCrossReference(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * No arguments. The type information result set is wrapped and the wrapper is named in the OK
   * line.
   */
  public final ResultSet getTypeInfo()
    throws SQLException {
    spyLogger.println("\n" + this + ".getTypeInfo()");
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getTypeInfo();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * unique and approximate print as true or false. All five arguments go to the driver unchanged,
   * and the answer is wrapped.
   */
  public final ResultSet getIndexInfo(String catalog, 
                                      String schema, 
                                      String table, 
                                      boolean unique, 
                                      boolean approximate)
    throws SQLException {
    spyLogger.println("\n" + this + ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schema = " + schema);
    spyLogger.println("table = " + table);
    spyLogger.println("unique = " + unique);
    spyLogger.println("approximate = " + approximate);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getIndexInfo(catalog, schema, table, unique, approximate);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * type is printed as its raw int before enter. The boolean answer is returned unchanged.
   */
  public final boolean supportsResultSetType(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsResultSetType(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsResultSetType(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * Both ints are printed on their own lines, type first and then concurrency, and both are passed
   * to the driver unchanged.
   */
  public final boolean supportsResultSetConcurrency(int type, int concurrency)
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
    spyLogger.println("type = " + type);
    spyLogger.println("concurrency = " + concurrency);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsResultSetConcurrency(type, concurrency);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * This is the first of six visibility queries that take a result set type. Each prints type = n,
   * then forwards it.
   */
  public final boolean ownUpdatesAreVisible(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.ownUpdatesAreVisible(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * Same form as ownUpdatesAreVisible. The type is logged as a raw number.
   */
  public final boolean ownDeletesAreVisible(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".ownDeletesAreVisible(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.ownDeletesAreVisible(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * A pass-through taking one int. The boolean answer is printed in the OK line.
   */
  public final boolean ownInsertsAreVisible(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".ownInsertsAreVisible(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.ownInsertsAreVisible(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * This starts the three queries about other transactions' changes, built like the own-changes
   * ones above.
   */
  public final boolean othersUpdatesAreVisible(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.othersUpdatesAreVisible(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * Same form as othersUpdatesAreVisible.
   */
  public final boolean othersDeletesAreVisible(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".othersDeletesAreVisible(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.othersDeletesAreVisible(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * This is the last of the visibility group.
   */
  public final boolean othersInsertsAreVisible(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".othersInsertsAreVisible(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.othersInsertsAreVisible(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * This is the first of three detection queries. Each logs its type argument and forwards it
   * unchanged.
   */
  public final boolean updatesAreDetected(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".updatesAreDetected(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.updatesAreDetected(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * Same form as updatesAreDetected.
   */
  public final boolean deletesAreDetected(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".deletesAreDetected(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.deletesAreDetected(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * This is the last of the detection group.
   */
  public final boolean insertsAreDetected(int type)
    throws SQLException {
    spyLogger.println("\n" + this + ".insertsAreDetected(int type)");
    spyLogger.println("type = " + type);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.insertsAreDetected(type);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
 
  /**
   * A boolean pass-through with no arguments.
   */
  public final boolean supportsBatchUpdates()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsBatchUpdates()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsBatchUpdates();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }
  
  /**
   * types is an int array, so it is formatted by the logger's intArrayToString rather than printed
   * through concatenation. The answer is wrapped in a SpyResultSet.
   */
  public final ResultSet getUDTs(String catalog, 
                                 String schemaPattern, 
                                 String typeNamePattern, 
                                 int[] types)
    throws SQLException {
    spyLogger.println("\n" + this + ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("typeNamePattern = " + typeNamePattern);
    spyLogger.println("types = " + spyLogger.intArrayToString(types));
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getUDTs(catalog, schemaPattern, typeNamePattern, types);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }
  
  /**
   * The driver is not asked here. The stored SpyConnection is logged and returned, so the caller
   * keeps working through the spy connection rather than the driver's own. No enter or leave is
   * called, because there is no driver call to bracket.
   */
  public final Connection getConnection()
    throws SQLException {
    spyLogger.println("\n" + this + ".getConnection()");
    spyLogger.println("OK (" + spyConnection + ")");
    return spyConnection;
  }
  
  /**
   * A boolean pass-through. The spy creates no savepoints itself.
   */
  public final boolean supportsSavepoints()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsSavepoints()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsSavepoints();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * Forwarded unchanged, with its own header and OK line.
   */
  public final boolean supportsNamedParameters()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsNamedParameters()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsNamedParameters();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * A boolean pass-through. The spy does not track open results.
   */
  public final boolean supportsMultipleOpenResults()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsMultipleOpenResults()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsMultipleOpenResults();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * The driver's answer about generated keys is returned unchanged.
   */
  public final boolean supportsGetGeneratedKeys()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsGetGeneratedKeys()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsGetGeneratedKeys();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * Three arguments are logged one per line. The super-types result set is wrapped like the other
   * result-returning methods.
   */
  public final ResultSet getSuperTypes(String catalog, 
                                       String schemaPattern, 
                                       String typeNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("typeNamePattern = " + typeNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getSuperTypes(catalog, schemaPattern, typeNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * Same form as getSuperTypes, with a table name pattern instead of a type name pattern.
   */
  public final ResultSet getSuperTables(String catalog, 
                                        String schemaPattern, 
                                        String tableNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("tableNamePattern = " + tableNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getSuperTables(catalog, schemaPattern, tableNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * Four arguments are printed and forwarded in order. The attribute result set is wrapped before
   * it is returned.
   */
  public final ResultSet getAttributes(String catalog, 
                                       String schemaPattern, 
                                       String typeNamePattern, 
                                       String attributeNamePattern)
    throws SQLException {
    spyLogger.println("\n" + this + ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("typeNamePattern = " + typeNamePattern);
    spyLogger.println("attributeNamePattern = " + attributeNamePattern);
    spyLogger.enter();
    ResultSet realResultSet;
    try {
      realResultSet = realDatabaseMetaData.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * holdability is printed as a raw int and forwarded. The boolean answer is returned unchanged.
   */
  public final boolean supportsResultSetHoldability(int holdability)
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
    spyLogger.println("holdability = " + holdability);
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsResultSetHoldability(holdability);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * An int pass-through. The holdability is logged as a number.
   */
  public final int getResultSetHoldability()
    throws SQLException {
    spyLogger.println("\n" + this + ".getResultSetHoldability()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getResultSetHoldability();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * This is the first of two database version numbers, each asked of the driver separately.
   */
  public final int getDatabaseMajorVersion()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDatabaseMajorVersion()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getDatabaseMajorVersion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * Same form as getDatabaseMajorVersion.
   */
  public final int getDatabaseMinorVersion()
    throws SQLException {
    spyLogger.println("\n" + this + ".getDatabaseMinorVersion()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getDatabaseMinorVersion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * This is the first of two JDBC version numbers reported by the driver.
   */
  public final int getJDBCMajorVersion()
    throws SQLException {
    spyLogger.println("\n" + this + ".getJDBCMajorVersion()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getJDBCMajorVersion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * Same form as getJDBCMajorVersion.
   */
  public final int getJDBCMinorVersion()
    throws SQLException {
    spyLogger.println("\n" + this + ".getJDBCMinorVersion()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getJDBCMinorVersion();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * The SQL state type is passed back as the driver's raw int.
   */
  public final int getSQLStateType()
    throws SQLException {
    spyLogger.println("\n" + this + ".getSQLStateType()");
    spyLogger.enter();
    int i;
    try {
      i = realDatabaseMetaData.getSQLStateType();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + i + ")");
    return i;
  }

  /**
   * A boolean pass-through with no arguments.
   */
  public final boolean locatorsUpdateCopy()
    throws SQLException {
    spyLogger.println("\n" + this + ".locatorsUpdateCopy()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.locatorsUpdateCopy();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * A boolean pass-through. It logs and brackets the driver call like the other capability
   * queries.
   */
  public boolean supportsStatementPooling()
    throws SQLException {
    spyLogger.println("\n" + this + ".supportsStatementPooling()");
    spyLogger.enter();
    boolean b;
    try {
      b = realDatabaseMetaData.supportsStatementPooling();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + b + ")");
    return b;
  }

  /**
   * Neither logs nor touches the driver, so every header line in this class can use it for the
   * label. The text depends only on id.
   */
  public final String toString() {
    return "DatabaseMetaData[" + id + "]";
  }

  /**
   * Shared by every instance of this class. Each constructor call raises it by one before copying
   * it into id.
   */
  private static int Id;
  /**
   * The driver object that every forwarding method asks.
   */
  private DatabaseMetaData realDatabaseMetaData;
  /**
   * The logger that every method writes to. It is also passed to every SpyResultSet built here.
   */
  private SpyLogger spyLogger;
  /**
   * Returned by getConnection and handed to every SpyResultSet, so the wrappers report the same
   * connection as this object.
   */
  private SpyConnection spyConnection;
  /**
   * Set once in the constructor and used only by toString.
   */
  private int id;

  /**
   * The RowIdLifetime value is printed through concatenation, which for this enum gives its
   * constant name, and is returned as received.
   */
  public RowIdLifetime getRowIdLifetime() throws SQLException {
	    spyLogger.println("\n" + this + ".getRowIdLifetime()");
	    spyLogger.enter();
	    RowIdLifetime r;
	    try {
	      r = realDatabaseMetaData.getRowIdLifetime();
	    } catch (Throwable t) {
	      spyLogger.leave();
	      throw spyLogger.sqlException(t);
	    }
	    spyLogger.leave();
	    spyLogger.println("OK (" + r + ")");
	    return r;
  }
  
  /**
   * Unlike the no-argument overload, this one puts the arguments in the header, separated by a
   * comma: with catalog null and schemaPattern P% the header ends .getSchemas(null,P%). The answer
   * is wrapped in a SpyResultSet.
   */
  public final ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
	    spyLogger.println("\n" + this
	                      + ".getSchemas(" + catalog + "," + schemaPattern + ")");
	    spyLogger.enter();
	    ResultSet realResultSet;
	    try {
	      realResultSet = realDatabaseMetaData.getSchemas(catalog, schemaPattern);
	    } catch (Throwable t) {
	      spyLogger.leave();
	      throw spyLogger.sqlException(t);
	    }
	    spyLogger.leave();
	    SpyResultSet spyResultSet = new SpyResultSet(realResultSet, spyLogger, spyConnection);
	    spyLogger.println("OK (" + spyResultSet + ")");
	    return spyResultSet;
  }

	/**
	 * A boolean pass-through. The result is logged as OK (true) or OK (false).
	 */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		spyLogger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");
	    spyLogger.enter();
	    boolean result;
	    try {
	      result = realDatabaseMetaData.autoCommitFailureClosesAllResultSets();
	    } catch (Throwable t) {
	      spyLogger.leave();
	      throw spyLogger.sqlException(t);
	    }
	    spyLogger.leave();
	    spyLogger.println("OK (" + result + ")");
	    return result;
	}
	
	/**
	 * The OK line shows the driver's own result set object, and that same object is what is
	 * returned.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		spyLogger.println("\n" + this + ".getClientInfoProperties()");
	    spyLogger.enter();
	    ResultSet result;
	    try {
	      result = realDatabaseMetaData.getClientInfoProperties();
	    } catch (Throwable t) {
	      spyLogger.leave();
	      throw spyLogger.sqlException(t);
	    }
	    spyLogger.leave();
	    spyLogger.println("OK (" + result + ")");
	    return result;
	}

	/**
	 * A boolean pass-through, built like autoCommitFailureClosesAllResultSets.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		spyLogger.println("\n" + this + ".generatedKeyAlwaysReturned()");
	    spyLogger.enter();
	    boolean result;
	    try {
	      result = realDatabaseMetaData.generatedKeyAlwaysReturned();
	    } catch (Throwable t) {
	      spyLogger.leave();
	      throw spyLogger.sqlException(t);
	    }
	    spyLogger.leave();
	    spyLogger.println("OK (" + result + ")");
	    return result;
	}
  

  /**
   * A boolean pass-through with no arguments.
   */
  public final boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    spyLogger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
    spyLogger.enter();
    boolean result;
    try {
      result = realDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax();
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * Three arguments are logged one per line. The function result set is wrapped in a SpyResultSet
   * that shares this logger and connection.
   */
  public final ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    spyLogger.println("\n" + this + ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("functionNamePattern = " + functionNamePattern);
    spyLogger.enter();
    ResultSet result;
    try {
      result = realDatabaseMetaData.getFunctions(catalog, schemaPattern, functionNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(result, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * Four arguments are logged and forwarded. The answer is wrapped like getFunctions.
   */
  public final ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    spyLogger.println("\n" + this + ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("functionNamePattern = " + functionNamePattern);
    spyLogger.println("columnNamePattern = " + columnNamePattern);
    spyLogger.enter();
    ResultSet result;
    try {
      result = realDatabaseMetaData.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(result, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * Four arguments are logged one per line. The pseudo-column result set is wrapped before it is
   * returned.
   */
  public final ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    spyLogger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
    spyLogger.println("catalog = " + catalog);
    spyLogger.println("schemaPattern = " + schemaPattern);
    spyLogger.println("tableNamePattern = " + tableNamePattern);
    spyLogger.println("columnNamePattern = " + columnNamePattern);
    spyLogger.enter();
    ResultSet result;
    try {
      result = realDatabaseMetaData.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    SpyResultSet spyResultSet = new SpyResultSet(result, spyLogger, spyConnection);
    spyLogger.println("OK (" + spyResultSet + ")");
    return spyResultSet;
  }

  /**
   * iface is printed through its toString. The request goes to the driver's object, so what comes
   * back is the driver's unwrapped object, logged and returned as is.
   */
  public final <T> T unwrap(Class<T> iface) throws SQLException {
    spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    T result;
    try {
      result = realDatabaseMetaData.unwrap(iface);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }

  /**
   * The question is put to the driver's object, not to this spy, so the answer describes what the
   * wrapped object can unwrap to.
   */
  public final boolean isWrapperFor(Class<?> iface) throws SQLException {
    spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
    spyLogger.println("iface = " + iface);
    spyLogger.enter();
    boolean result;
    try {
      result = realDatabaseMetaData.isWrapperFor(iface);
    } catch (Throwable t) {
      spyLogger.leave();
      throw spyLogger.sqlException(t);
    }
    spyLogger.leave();
    spyLogger.println("OK (" + result + ")");
    return result;
  }
}
