/*
 * Wraps a driver's DatabaseMetaData so that each call is written to a SpyLogger before it is
 * passed on to the driver. init supplies the driver object, the logger and the owning
 * SpyConnection, and gives the instance a number that toString puts into each log line. Apart from
 * getConnection, each method follows the same order. It logs a header line and its arguments,
 * calls spyLogger.enter, and calls the driver inside a try block. It then calls spyLogger.leave on
 * both the success and the failure path, logs "OK (value)" and returns. ResultSet results are
 * mostly wrapped by SpyClassUtility.classCreator, so the caller keeps working through spy objects.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import com.ellefen.jdbc.oursqlbase.BaseDatabaseMetaData;
import com.ellefen.jdbcx.oursqlbase.BaseDatabaseMetaDataWrapper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * This is our wrapper for database meta data objects
 */
public class SpyDatabaseMetaData implements DatabaseMetaData,
		ExtDatabaseMetaData {

	/**
	 * The driver object that the forwarding methods call. Only init assigns it, so it stays null
	 * on an instance built with the no-arg constructor until init runs.
	 */
	protected DatabaseMetaData realDatabaseMetaData;
	/**
	 * Shared by all methods: they write their header, argument and result lines to it, bracket the
	 * driver call with enter and leave, and turn a caught Throwable into the exception they throw.
	 */
	protected SpyLogger spyLogger;
	/**
	 * The driver never reads this field. It is what getConnection returns, and it is passed to
	 * each SpyResultSet created here, so result sets report the same spy connection as this
	 * object.
	 */
	private SpyConnection spyConnection;

	/**
	 * Leaves all fields null and id at 0. init must run before any interface method is called,
	 * because each method starts by calling spyLogger.println and would otherwise dereference
	 * null.
	 */
	public SpyDatabaseMetaData() {
	}

	/**
	 * Delegates to init, so both ways of building the object assign the same three fields and draw
	 * an id from the same counter.
	 */
	public SpyDatabaseMetaData(DatabaseMetaData realDatabaseMetaData,
			SpyLogger spyLogger, SpyConnection spyConnection) {
		init(realDatabaseMetaData, spyLogger, spyConnection);
	}

	/**
	 * Can be called on an object made by the no-arg constructor. Each call, including a repeat
	 * call on the same object, replaces all three references and takes a fresh id.
	 */
	public void init(DatabaseMetaData realDatabaseMetaData, SpyLogger spyLogger,
			SpyConnection spyConnection) {
		this.realDatabaseMetaData = realDatabaseMetaData;
		this.spyLogger = spyLogger;
		this.spyConnection = spyConnection;
		// Pre-increment of the static counter, which starts at 0: the first init anywhere gives id
		// 1 and the second gives 2. The number only shows up through toString, so log lines from
		// different instances can be told apart.
		this.id = ++Id;
	}

	/**
	 * Shows the shape most methods here share. For an instance with id 3 whose driver answers
	 * true, the log gets a line break, the header
	 * "DatabaseMetaData[3].allProceduresAreCallable()", and after the driver call the line "OK
	 * (true)". The value is then returned unchanged.
	 */
	public final boolean allProceduresAreCallable() throws SQLException {
		// The leading "\n" puts a line break before each call header, which separates one logged
		// call from the one before it.
		spyLogger.println("\n" + this + ".allProceduresAreCallable()");

		// Called after the header and argument lines and just before the driver call, so only the
		// forwarded call lies between enter and leave.
		spyLogger.enter();

		boolean allProceduresAreCallableReturn;
		try {
			// The catch takes Throwable rather than only SQLException. Runtime exceptions and
			// errors from the driver therefore also pass through leave and spyLogger.sqlException
			// before they reach the caller.
			allProceduresAreCallableReturn = realDatabaseMetaData
					.allProceduresAreCallable();
		} catch (Throwable e) {
			// Matches the enter call on the failure path. Without it a driver exception would
			// leave an enter with no matching leave.
			spyLogger.leave();
			// The caller receives the object that spyLogger.sqlException returns for e, not
			// necessarily e itself.
			throw spyLogger.sqlException(e);
		}

		// On success, leave runs before the OK line, so the result line is written outside the
		// enter/leave span, just as the header is.
		spyLogger.leave();

		// String concatenation renders the primitive as "true" or "false". The returned value is
		// the same one the driver gave.
		spyLogger.println("OK (" + allProceduresAreCallableReturn + ")");

		return allProceduresAreCallableReturn;
	}

	/**
	 * The driver's boolean is logged and passed back as is. A driver answering false produces "OK
	 * (false)" after the header line.
	 */
	public final boolean allTablesAreSelectable() throws SQLException {
		spyLogger.println("\n" + this + ".allTablesAreSelectable()");

		spyLogger.enter();

		boolean allTablesAreSelectableReturn;
		try {
			allTablesAreSelectableReturn = realDatabaseMetaData
					.allTablesAreSelectable();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + allTablesAreSelectableReturn + ")");

		return allTablesAreSelectableReturn;
	}

	/**
	 * A String result is concatenated into the OK line. If the driver returns null, the log shows
	 * "OK (null)" by Java string conversion, and null is returned to the caller unchanged.
	 */
	public final String getURL() throws SQLException {
		spyLogger.println("\n" + this + ".getURL()");

		spyLogger.enter();

		String getURLReturn;
		try {
			getURLReturn = realDatabaseMetaData.getURL();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getURLReturn + ")");

		return getURLReturn;
	}

	/**
	 * The user name the driver reports goes into the log as plain text in the OK line, like every
	 * other String result in this class.
	 */
	public final String getUserName() throws SQLException {
		spyLogger.println("\n" + this + ".getUserName()");

		spyLogger.enter();

		String getUserNameReturn;
		try {
			getUserNameReturn = realDatabaseMetaData.getUserName();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getUserNameReturn + ")");

		return getUserNameReturn;
	}

	/**
	 * Logs no arguments, only the header and the driver's boolean. Each call reaches the driver
	 * again, because nothing is cached here.
	 */
	public final boolean isReadOnly() throws SQLException {
		spyLogger.println("\n" + this + ".isReadOnly()");

		spyLogger.enter();

		boolean isReadOnlyReturn;
		try {
			isReadOnlyReturn = realDatabaseMetaData.isReadOnly();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + isReadOnlyReturn + ")");

		return isReadOnlyReturn;
	}

	/**
	 * One of four null-ordering queries (high, low, at start, at end). Each is forwarded
	 * separately, so checking all four writes four header/OK pairs to the log.
	 */
	public final boolean nullsAreSortedHigh() throws SQLException {
		spyLogger.println("\n" + this + ".nullsAreSortedHigh()");

		spyLogger.enter();

		boolean nullsAreSortedHighReturn;
		try {
			nullsAreSortedHighReturn = realDatabaseMetaData.nullsAreSortedHigh();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + nullsAreSortedHighReturn + ")");

		return nullsAreSortedHighReturn;
	}

	/**
	 * Same forwarding as nullsAreSortedHigh. The driver alone decides the answer; no value is
	 * derived here.
	 */
	public final boolean nullsAreSortedLow() throws SQLException {
		spyLogger.println("\n" + this + ".nullsAreSortedLow()");

		spyLogger.enter();

		boolean nullsAreSortedLowReturn;
		try {
			nullsAreSortedLowReturn = realDatabaseMetaData.nullsAreSortedLow();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + nullsAreSortedLowReturn + ")");

		return nullsAreSortedLowReturn;
	}

	/**
	 * Forwards the at-start query. The two-line call expression is only formatting; the call
	 * sequence is the same as in the shorter methods.
	 */
	public final boolean nullsAreSortedAtStart() throws SQLException {
		spyLogger.println("\n" + this + ".nullsAreSortedAtStart()");

		spyLogger.enter();

		boolean nullsAreSortedAtStartReturn;
		try {
			nullsAreSortedAtStartReturn = realDatabaseMetaData
					.nullsAreSortedAtStart();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + nullsAreSortedAtStartReturn + ")");

		return nullsAreSortedAtStartReturn;
	}

	/**
	 * Last of the null-ordering queries. A thrown driver error still passes through leave before
	 * spyLogger.sqlException builds the exception that is thrown.
	 */
	public final boolean nullsAreSortedAtEnd() throws SQLException {
		spyLogger.println("\n" + this + ".nullsAreSortedAtEnd()");

		spyLogger.enter();

		boolean nullsAreSortedAtEndReturn;
		try {
			nullsAreSortedAtEndReturn = realDatabaseMetaData
					.nullsAreSortedAtEnd();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + nullsAreSortedAtEndReturn + ")");

		return nullsAreSortedAtEndReturn;
	}

	/**
	 * The product name string is logged verbatim. A null from the driver logs as "OK (null)".
	 */
	public final String getDatabaseProductName() throws SQLException {
		spyLogger.println("\n" + this + ".getDatabaseProductName()");

		spyLogger.enter();

		String getDatabaseProductNameReturn;
		try {
			getDatabaseProductNameReturn = realDatabaseMetaData
					.getDatabaseProductName();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDatabaseProductNameReturn + ")");

		return getDatabaseProductNameReturn;
	}

	/**
	 * The version is forwarded as the driver's String, with no parsing. The numeric parts come
	 * separately from getDatabaseMajorVersion and getDatabaseMinorVersion.
	 */
	public final String getDatabaseProductVersion() throws SQLException {
		spyLogger.println("\n" + this + ".getDatabaseProductVersion()");

		spyLogger.enter();

		String getDatabaseProductVersionReturn;
		try {
			getDatabaseProductVersionReturn = realDatabaseMetaData
					.getDatabaseProductVersion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDatabaseProductVersionReturn + ")");

		return getDatabaseProductVersionReturn;
	}

	/**
	 * Reports the name of the wrapped driver, not of this spy layer, because the call goes
	 * straight to realDatabaseMetaData.
	 */
	public final String getDriverName() throws SQLException {
		spyLogger.println("\n" + this + ".getDriverName()");

		spyLogger.enter();

		String getDriverNameReturn;
		try {
			getDriverNameReturn = realDatabaseMetaData.getDriverName();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDriverNameReturn + ")");

		return getDriverNameReturn;
	}

	/**
	 * As with getDriverName, the text comes from the wrapped driver and is logged in the OK line.
	 */
	public final String getDriverVersion() throws SQLException {
		spyLogger.println("\n" + this + ".getDriverVersion()");

		spyLogger.enter();

		String getDriverVersionReturn;
		try {
			getDriverVersionReturn = realDatabaseMetaData.getDriverVersion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDriverVersionReturn + ")");

		return getDriverVersionReturn;
	}

	/**
	 * The interface method declares no SQLException, so no try block surrounds this call. Anything
	 * the driver throws here passes straight to the caller without the leave call or conversion by
	 * spyLogger.sqlException. A driver reporting 4 logs "OK (4)".
	 */
	public final int getDriverMajorVersion() {
		spyLogger.println("\n" + this + ".getDriverMajorVersion()");

		spyLogger.enter();

		int getDriverMajorVersionReturn;

		// Called directly, outside any try block, for the reason given above.
		getDriverMajorVersionReturn = realDatabaseMetaData
				.getDriverMajorVersion();

		spyLogger.leave();

		spyLogger.println("OK (" + getDriverMajorVersionReturn + ")");

		return getDriverMajorVersionReturn;
	}

	/**
	 * Mirrors getDriverMajorVersion, including the missing try block. An int of 2 logs as "OK
	 * (2)".
	 */
	public final int getDriverMinorVersion() {
		spyLogger.println("\n" + this + ".getDriverMinorVersion()");

		spyLogger.enter();

		int getDriverMinorVersionReturn;

		getDriverMinorVersionReturn = realDatabaseMetaData
				.getDriverMinorVersion();

		spyLogger.leave();

		spyLogger.println("OK (" + getDriverMinorVersionReturn + ")");

		return getDriverMinorVersionReturn;
	}

	/**
	 * Boolean answer forwarded and logged. No arguments, so the header is the only line before
	 * enter.
	 */
	public final boolean usesLocalFiles() throws SQLException {
		spyLogger.println("\n" + this + ".usesLocalFiles()");

		spyLogger.enter();

		boolean usesLocalFilesReturn;
		try {
			usesLocalFilesReturn = realDatabaseMetaData.usesLocalFiles();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + usesLocalFilesReturn + ")");

		return usesLocalFilesReturn;
	}

	/**
	 * Paired in meaning with usesLocalFiles, but forwarded independently. Each call is a separate
	 * driver round trip in the log.
	 */
	public final boolean usesLocalFilePerTable() throws SQLException {
		spyLogger.println("\n" + this + ".usesLocalFilePerTable()");

		spyLogger.enter();

		boolean usesLocalFilePerTableReturn;
		try {
			usesLocalFilePerTableReturn = realDatabaseMetaData
					.usesLocalFilePerTable();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + usesLocalFilePerTableReturn + ")");

		return usesLocalFilePerTableReturn;
	}

	/**
	 * First of a group of identifier-case queries. Each logs its own header, so a caller probing
	 * case rules leaves one header/OK pair per query.
	 */
	public final boolean supportsMixedCaseIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".supportsMixedCaseIdentifiers()");

		spyLogger.enter();

		boolean supportsMixedCaseIdentifiersReturn;
		try {
			supportsMixedCaseIdentifiersReturn = realDatabaseMetaData
					.supportsMixedCaseIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsMixedCaseIdentifiersReturn + ")");

		return supportsMixedCaseIdentifiersReturn;
	}

	/**
	 * Forwards the upper-case storage query. The result is logged before it is returned, so the
	 * log reflects exactly what the caller got.
	 */
	public final boolean storesUpperCaseIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".storesUpperCaseIdentifiers()");

		spyLogger.enter();

		boolean storesUpperCaseIdentifiersReturn;
		try {
			storesUpperCaseIdentifiersReturn = realDatabaseMetaData
					.storesUpperCaseIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + storesUpperCaseIdentifiersReturn + ")");

		return storesUpperCaseIdentifiersReturn;
	}

	/**
	 * Same pattern as storesUpperCaseIdentifiers, for the lower-case query.
	 */
	public final boolean storesLowerCaseIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".storesLowerCaseIdentifiers()");

		spyLogger.enter();

		boolean storesLowerCaseIdentifiersReturn;
		try {
			storesLowerCaseIdentifiersReturn = realDatabaseMetaData
					.storesLowerCaseIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + storesLowerCaseIdentifiersReturn + ")");

		return storesLowerCaseIdentifiersReturn;
	}

	/**
	 * Same pattern for the mixed-case query.
	 */
	public final boolean storesMixedCaseIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".storesMixedCaseIdentifiers()");

		spyLogger.enter();

		boolean storesMixedCaseIdentifiersReturn;
		try {
			storesMixedCaseIdentifiersReturn = realDatabaseMetaData
					.storesMixedCaseIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + storesMixedCaseIdentifiersReturn + ")");

		return storesMixedCaseIdentifiersReturn;
	}

	/**
	 * Quoted-identifier variant. The header string is split over two source lines only for width;
	 * the logged text is a single line.
	 */
	public final boolean supportsMixedCaseQuotedIdentifiers()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsMixedCaseQuotedIdentifiers()");

		spyLogger.enter();

		boolean supportsMixedCaseQuotedIdentifiersReturn;
		try {
			supportsMixedCaseQuotedIdentifiersReturn = realDatabaseMetaData
					.supportsMixedCaseQuotedIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsMixedCaseQuotedIdentifiersReturn
				+ ")");

		return supportsMixedCaseQuotedIdentifiersReturn;
	}

	/**
	 * Quoted-identifier counterpart of storesUpperCaseIdentifiers, forwarded the same way.
	 */
	public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");

		spyLogger.enter();

		boolean storesUpperCaseQuotedIdentifiersReturn;
		try {
			storesUpperCaseQuotedIdentifiersReturn = realDatabaseMetaData
					.storesUpperCaseQuotedIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + storesUpperCaseQuotedIdentifiersReturn
				+ ")");

		return storesUpperCaseQuotedIdentifiersReturn;
	}

	/**
	 * Quoted-identifier counterpart of storesLowerCaseIdentifiers.
	 */
	public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");

		spyLogger.enter();

		boolean storesLowerCaseQuotedIdentifiersReturn;
		try {
			storesLowerCaseQuotedIdentifiersReturn = realDatabaseMetaData
					.storesLowerCaseQuotedIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + storesLowerCaseQuotedIdentifiersReturn
				+ ")");

		return storesLowerCaseQuotedIdentifiersReturn;
	}

	/**
	 * Quoted-identifier counterpart of storesMixedCaseIdentifiers.
	 */
	public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		spyLogger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");

		spyLogger.enter();

		boolean storesMixedCaseQuotedIdentifiersReturn;
		try {
			storesMixedCaseQuotedIdentifiersReturn = realDatabaseMetaData
					.storesMixedCaseQuotedIdentifiers();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + storesMixedCaseQuotedIdentifiersReturn
				+ ")");

		return storesMixedCaseQuotedIdentifiersReturn;
	}

	/**
	 * The quote string is logged inside the parentheses, so a driver returning a double quote
	 * character logs as OK followed by that character in parentheses.
	 */
	public final String getIdentifierQuoteString() throws SQLException {
		spyLogger.println("\n" + this + ".getIdentifierQuoteString()");

		spyLogger.enter();

		String getIdentifierQuoteStringReturn;
		try {
			getIdentifierQuoteStringReturn = realDatabaseMetaData
					.getIdentifierQuoteString();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getIdentifierQuoteStringReturn + ")");

		return getIdentifierQuoteStringReturn;
	}

	/**
	 * Returns the driver's comma-separated keyword list as one String. The whole list lands in a
	 * single OK line however long it is.
	 */
	public final String getSQLKeywords() throws SQLException {
		spyLogger.println("\n" + this + ".getSQLKeywords()");

		spyLogger.enter();

		String getSQLKeywordsReturn;
		try {
			getSQLKeywordsReturn = realDatabaseMetaData.getSQLKeywords();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getSQLKeywordsReturn + ")");

		return getSQLKeywordsReturn;
	}

	/**
	 * Like getSQLKeywords, a single String from the driver logged whole.
	 */
	public final String getNumericFunctions() throws SQLException {
		spyLogger.println("\n" + this + ".getNumericFunctions()");

		spyLogger.enter();

		String getNumericFunctionsReturn;
		try {
			getNumericFunctionsReturn = realDatabaseMetaData
					.getNumericFunctions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getNumericFunctionsReturn + ")");

		return getNumericFunctionsReturn;
	}

	/**
	 * Forwarded and logged in the same way as getNumericFunctions.
	 */
	public final String getStringFunctions() throws SQLException {
		spyLogger.println("\n" + this + ".getStringFunctions()");

		spyLogger.enter();

		String getStringFunctionsReturn;
		try {
			getStringFunctionsReturn = realDatabaseMetaData.getStringFunctions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getStringFunctionsReturn + ")");

		return getStringFunctionsReturn;
	}

	/**
	 * Forwarded and logged in the same way as getNumericFunctions.
	 */
	public final String getSystemFunctions() throws SQLException {
		spyLogger.println("\n" + this + ".getSystemFunctions()");

		spyLogger.enter();

		String getSystemFunctionsReturn;
		try {
			getSystemFunctionsReturn = realDatabaseMetaData.getSystemFunctions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getSystemFunctionsReturn + ")");

		return getSystemFunctionsReturn;
	}

	/**
	 * Forwarded and logged in the same way as getNumericFunctions.
	 */
	public final String getTimeDateFunctions() throws SQLException {
		spyLogger.println("\n" + this + ".getTimeDateFunctions()");

		spyLogger.enter();

		String getTimeDateFunctionsReturn;
		try {
			getTimeDateFunctionsReturn = realDatabaseMetaData
					.getTimeDateFunctions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getTimeDateFunctionsReturn + ")");

		return getTimeDateFunctionsReturn;
	}

	/**
	 * The escape string from the driver is logged in parentheses and returned unchanged. A
	 * backslash, for example, appears as a backslash between the parentheses.
	 */
	public final String getSearchStringEscape() throws SQLException {
		spyLogger.println("\n" + this + ".getSearchStringEscape()");

		spyLogger.enter();

		String getSearchStringEscapeReturn;
		try {
			getSearchStringEscapeReturn = realDatabaseMetaData
					.getSearchStringEscape();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getSearchStringEscapeReturn + ")");

		return getSearchStringEscapeReturn;
	}

	/**
	 * Any extra characters the driver allows in names are logged inside the OK line. An empty
	 * String would log as "OK ()".
	 */
	public final String getExtraNameCharacters() throws SQLException {
		spyLogger.println("\n" + this + ".getExtraNameCharacters()");

		spyLogger.enter();

		String getExtraNameCharactersReturn;
		try {
			getExtraNameCharactersReturn = realDatabaseMetaData
					.getExtraNameCharacters();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getExtraNameCharactersReturn + ")");

		return getExtraNameCharactersReturn;
	}

	/**
	 * Boolean forwarded. No arguments, so the header line is followed directly by the driver call.
	 */
	public final boolean supportsAlterTableWithAddColumn() throws SQLException {
		spyLogger.println("\n" + this + ".supportsAlterTableWithAddColumn()");

		spyLogger.enter();

		boolean supportsAlterTableWithAddColumnReturn;
		try {
			supportsAlterTableWithAddColumnReturn = realDatabaseMetaData
					.supportsAlterTableWithAddColumn();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsAlterTableWithAddColumnReturn + ")");

		return supportsAlterTableWithAddColumnReturn;
	}

	/**
	 * Same as supportsAlterTableWithAddColumn, for dropping a column.
	 */
	public final boolean supportsAlterTableWithDropColumn() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsAlterTableWithDropColumn()");

		spyLogger.enter();

		boolean supportsAlterTableWithDropColumnReturn;
		try {
			supportsAlterTableWithDropColumnReturn = realDatabaseMetaData
					.supportsAlterTableWithDropColumn();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsAlterTableWithDropColumnReturn
				+ ")");

		return supportsAlterTableWithDropColumnReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsColumnAliasing() throws SQLException {
		spyLogger.println("\n" + this + ".supportsColumnAliasing()");

		spyLogger.enter();

		boolean supportsColumnAliasingReturn;
		try {
			supportsColumnAliasingReturn = realDatabaseMetaData
					.supportsColumnAliasing();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsColumnAliasingReturn + ")");

		return supportsColumnAliasingReturn;
	}

	/**
	 * Boolean forwarded and logged. The driver decides; no SQL is run by this wrapper.
	 */
	public final boolean nullPlusNonNullIsNull() throws SQLException {
		spyLogger.println("\n" + this + ".nullPlusNonNullIsNull()");

		spyLogger.enter();

		boolean nullPlusNonNullIsNullReturn;
		try {
			nullPlusNonNullIsNullReturn = realDatabaseMetaData
					.nullPlusNonNullIsNull();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + nullPlusNonNullIsNullReturn + ")");

		return nullPlusNonNullIsNullReturn;
	}

	/**
	 * The no-argument overload. Its header ends in "()", which keeps it apart in the log from the
	 * two-argument form below.
	 */
	public final boolean supportsConvert() throws SQLException {
		spyLogger.println("\n" + this + ".supportsConvert()");

		spyLogger.enter();

		boolean supportsConvertReturn;
		try {
			supportsConvertReturn = realDatabaseMetaData.supportsConvert();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsConvertReturn + ")");

		return supportsConvertReturn;
	}

	/**
	 * Logs each argument as a raw int before enter. Asking about Types.INTEGER (4) to
	 * Types.VARCHAR (12) writes "fromType = 4" and "toType = 12", numbers rather than type names.
	 */
	public final boolean supportsConvert(int fromType, int toType)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsConvert(int fromType, int toType)");
		// Argument lines come after the header and before enter, so they sit with the call header
		// rather than inside the enter/leave span.
		spyLogger.println("fromType = " + fromType);
		spyLogger.println("toType = " + toType);

		spyLogger.enter();

		boolean supportsConvertReturn;
		try {
			supportsConvertReturn = realDatabaseMetaData.supportsConvert(
					fromType, toType);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsConvertReturn + ")");

		return supportsConvertReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsTableCorrelationNames() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsTableCorrelationNames()");

		spyLogger.enter();

		boolean supportsTableCorrelationNamesReturn;
		try {
			supportsTableCorrelationNamesReturn = realDatabaseMetaData
					.supportsTableCorrelationNames();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsTableCorrelationNamesReturn + ")");

		return supportsTableCorrelationNamesReturn;
	}

	/**
	 * Forwarded like supportsTableCorrelationNames. The long name is why the header and OK lines
	 * are split across source lines.
	 */
	public final boolean supportsDifferentTableCorrelationNames()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsDifferentTableCorrelationNames()");

		spyLogger.enter();

		boolean supportsDifferentTableCorrelationNamesReturn;
		try {
			supportsDifferentTableCorrelationNamesReturn = realDatabaseMetaData
					.supportsDifferentTableCorrelationNames();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsDifferentTableCorrelationNamesReturn
				+ ")");

		return supportsDifferentTableCorrelationNamesReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsExpressionsInOrderBy() throws SQLException {
		spyLogger.println("\n" + this + ".supportsExpressionsInOrderBy()");

		spyLogger.enter();

		boolean supportsExpressionsInOrderByReturn;
		try {
			supportsExpressionsInOrderByReturn = realDatabaseMetaData
					.supportsExpressionsInOrderBy();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsExpressionsInOrderByReturn + ")");

		return supportsExpressionsInOrderByReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsOrderByUnrelated() throws SQLException {
		spyLogger.println("\n" + this + ".supportsOrderByUnrelated()");

		spyLogger.enter();

		boolean supportsOrderByUnrelatedReturn;
		try {
			supportsOrderByUnrelatedReturn = realDatabaseMetaData
					.supportsOrderByUnrelated();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsOrderByUnrelatedReturn + ")");

		return supportsOrderByUnrelatedReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsGroupBy() throws SQLException {
		spyLogger.println("\n" + this + ".supportsGroupBy()");

		spyLogger.enter();

		boolean supportsGroupByReturn;
		try {
			supportsGroupByReturn = realDatabaseMetaData.supportsGroupBy();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsGroupByReturn + ")");

		return supportsGroupByReturn;
	}

	/**
	 * Boolean forwarded and logged, separately from supportsGroupBy.
	 */
	public final boolean supportsGroupByUnrelated() throws SQLException {
		spyLogger.println("\n" + this + ".supportsGroupByUnrelated()");

		spyLogger.enter();

		boolean supportsGroupByUnrelatedReturn;
		try {
			supportsGroupByUnrelatedReturn = realDatabaseMetaData
					.supportsGroupByUnrelated();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsGroupByUnrelatedReturn + ")");

		return supportsGroupByUnrelatedReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsGroupByBeyondSelect() throws SQLException {
		spyLogger.println("\n" + this + ".supportsGroupByBeyondSelect()");

		spyLogger.enter();

		boolean supportsGroupByBeyondSelectReturn;
		try {
			supportsGroupByBeyondSelectReturn = realDatabaseMetaData
					.supportsGroupByBeyondSelect();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsGroupByBeyondSelectReturn + ")");

		return supportsGroupByBeyondSelectReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsLikeEscapeClause() throws SQLException {
		spyLogger.println("\n" + this + ".supportsLikeEscapeClause()");

		spyLogger.enter();

		boolean supportsLikeEscapeClauseReturn;
		try {
			supportsLikeEscapeClauseReturn = realDatabaseMetaData
					.supportsLikeEscapeClause();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsLikeEscapeClauseReturn + ")");

		return supportsLikeEscapeClauseReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsMultipleResultSets() throws SQLException {
		spyLogger.println("\n" + this + ".supportsMultipleResultSets()");

		spyLogger.enter();

		boolean supportsMultipleResultSetsReturn;
		try {
			supportsMultipleResultSetsReturn = realDatabaseMetaData
					.supportsMultipleResultSets();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsMultipleResultSetsReturn + ")");

		return supportsMultipleResultSetsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsMultipleTransactions() throws SQLException {
		spyLogger.println("\n" + this + ".supportsMultipleTransactions()");

		spyLogger.enter();

		boolean supportsMultipleTransactionsReturn;
		try {
			supportsMultipleTransactionsReturn = realDatabaseMetaData
					.supportsMultipleTransactions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsMultipleTransactionsReturn + ")");

		return supportsMultipleTransactionsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsNonNullableColumns() throws SQLException {
		spyLogger.println("\n" + this + ".supportsNonNullableColumns()");

		spyLogger.enter();

		boolean supportsNonNullableColumnsReturn;
		try {
			supportsNonNullableColumnsReturn = realDatabaseMetaData
					.supportsNonNullableColumns();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsNonNullableColumnsReturn + ")");

		return supportsNonNullableColumnsReturn;
	}

	/**
	 * First of three SQL grammar-level queries. Each reaches the driver on its own, so the log
	 * shows one pair of lines per level asked.
	 */
	public final boolean supportsMinimumSQLGrammar() throws SQLException {
		spyLogger.println("\n" + this + ".supportsMinimumSQLGrammar()");

		spyLogger.enter();

		boolean supportsMinimumSQLGrammarReturn;
		try {
			supportsMinimumSQLGrammarReturn = realDatabaseMetaData
					.supportsMinimumSQLGrammar();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsMinimumSQLGrammarReturn + ")");

		return supportsMinimumSQLGrammarReturn;
	}

	/**
	 * Second grammar-level query, forwarded the same way.
	 */
	public final boolean supportsCoreSQLGrammar() throws SQLException {
		spyLogger.println("\n" + this + ".supportsCoreSQLGrammar()");

		spyLogger.enter();

		boolean supportsCoreSQLGrammarReturn;
		try {
			supportsCoreSQLGrammarReturn = realDatabaseMetaData
					.supportsCoreSQLGrammar();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCoreSQLGrammarReturn + ")");

		return supportsCoreSQLGrammarReturn;
	}

	/**
	 * Third grammar-level query, forwarded the same way.
	 */
	public final boolean supportsExtendedSQLGrammar() throws SQLException {
		spyLogger.println("\n" + this + ".supportsExtendedSQLGrammar()");

		spyLogger.enter();

		boolean supportsExtendedSQLGrammarReturn;
		try {
			supportsExtendedSQLGrammarReturn = realDatabaseMetaData
					.supportsExtendedSQLGrammar();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsExtendedSQLGrammarReturn + ")");

		return supportsExtendedSQLGrammarReturn;
	}

	/**
	 * First of three ANSI92 level queries, each forwarded and logged independently.
	 */
	public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
		spyLogger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");

		spyLogger.enter();

		boolean supportsANSI92EntryLevelSQLReturn;
		try {
			supportsANSI92EntryLevelSQLReturn = realDatabaseMetaData
					.supportsANSI92EntryLevelSQL();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsANSI92EntryLevelSQLReturn + ")");

		return supportsANSI92EntryLevelSQLReturn;
	}

	/**
	 * Intermediate ANSI92 level, forwarded the same way.
	 */
	public final boolean supportsANSI92IntermediateSQL() throws SQLException {
		spyLogger.println("\n" + this + ".supportsANSI92IntermediateSQL()");

		spyLogger.enter();

		boolean supportsANSI92IntermediateSQLReturn;
		try {
			supportsANSI92IntermediateSQLReturn = realDatabaseMetaData
					.supportsANSI92IntermediateSQL();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsANSI92IntermediateSQLReturn + ")");

		return supportsANSI92IntermediateSQLReturn;
	}

	/**
	 * Full ANSI92 level, forwarded the same way.
	 */
	public final boolean supportsANSI92FullSQL() throws SQLException {
		spyLogger.println("\n" + this + ".supportsANSI92FullSQL()");

		spyLogger.enter();

		boolean supportsANSI92FullSQLReturn;
		try {
			supportsANSI92FullSQLReturn = realDatabaseMetaData
					.supportsANSI92FullSQL();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsANSI92FullSQLReturn + ")");

		return supportsANSI92FullSQLReturn;
	}

	/**
	 * Boolean forwarded. The header and OK strings are split over two source lines only for width.
	 */
	public final boolean supportsIntegrityEnhancementFacility()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsIntegrityEnhancementFacility()");

		spyLogger.enter();

		boolean supportsIntegrityEnhancementFacilityReturn;
		try {
			supportsIntegrityEnhancementFacilityReturn = realDatabaseMetaData
					.supportsIntegrityEnhancementFacility();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsIntegrityEnhancementFacilityReturn
				+ ")");

		return supportsIntegrityEnhancementFacilityReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsOuterJoins() throws SQLException {
		spyLogger.println("\n" + this + ".supportsOuterJoins()");

		spyLogger.enter();

		boolean supportsOuterJoinsReturn;
		try {
			supportsOuterJoinsReturn = realDatabaseMetaData
					.supportsOuterJoins();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsOuterJoinsReturn + ")");

		return supportsOuterJoinsReturn;
	}

	/**
	 * Boolean forwarded and logged. Its answer is not derived from supportsOuterJoins.
	 */
	public final boolean supportsFullOuterJoins() throws SQLException {
		spyLogger.println("\n" + this + ".supportsFullOuterJoins()");

		spyLogger.enter();

		boolean supportsFullOuterJoinsReturn;
		try {
			supportsFullOuterJoinsReturn = realDatabaseMetaData
					.supportsFullOuterJoins();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsFullOuterJoinsReturn + ")");

		return supportsFullOuterJoinsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsLimitedOuterJoins() throws SQLException {
		spyLogger.println("\n" + this + ".supportsLimitedOuterJoins()");

		spyLogger.enter();

		boolean supportsLimitedOuterJoinsReturn;
		try {
			supportsLimitedOuterJoinsReturn = realDatabaseMetaData
					.supportsLimitedOuterJoins();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsLimitedOuterJoinsReturn + ")");

		return supportsLimitedOuterJoinsReturn;
	}

	/**
	 * The driver's term for a schema is logged and returned. A null term logs as "OK (null)".
	 */
	public final String getSchemaTerm() throws SQLException {
		spyLogger.println("\n" + this + ".getSchemaTerm()");

		spyLogger.enter();

		String getSchemaTermReturn;
		try {
			getSchemaTermReturn = realDatabaseMetaData.getSchemaTerm();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getSchemaTermReturn + ")");

		return getSchemaTermReturn;
	}

	/**
	 * String forwarded and logged like getSchemaTerm.
	 */
	public final String getProcedureTerm() throws SQLException {
		spyLogger.println("\n" + this + ".getProcedureTerm()");

		spyLogger.enter();

		String getProcedureTermReturn;
		try {
			getProcedureTermReturn = realDatabaseMetaData.getProcedureTerm();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getProcedureTermReturn + ")");

		return getProcedureTermReturn;
	}

	/**
	 * String forwarded and logged like getSchemaTerm.
	 */
	public final String getCatalogTerm() throws SQLException {
		spyLogger.println("\n" + this + ".getCatalogTerm()");

		spyLogger.enter();

		String getCatalogTermReturn;
		try {
			getCatalogTermReturn = realDatabaseMetaData.getCatalogTerm();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getCatalogTermReturn + ")");

		return getCatalogTermReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean isCatalogAtStart() throws SQLException {
		spyLogger.println("\n" + this + ".isCatalogAtStart()");

		spyLogger.enter();

		boolean isCatalogAtStartReturn;
		try {
			isCatalogAtStartReturn = realDatabaseMetaData.isCatalogAtStart();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + isCatalogAtStartReturn + ")");

		return isCatalogAtStartReturn;
	}

	/**
	 * The separator string is logged verbatim. A driver using "." logs "OK (.)".
	 */
	public final String getCatalogSeparator() throws SQLException {
		spyLogger.println("\n" + this + ".getCatalogSeparator()");

		spyLogger.enter();

		String getCatalogSeparatorReturn;
		try {
			getCatalogSeparatorReturn = realDatabaseMetaData.getCatalogSeparator();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getCatalogSeparatorReturn + ")");

		return getCatalogSeparatorReturn;
	}

	/**
	 * First of five schema-placement queries (data manipulation, procedure calls, table, index and
	 * privilege definitions). Each is forwarded on its own.
	 */
	public final boolean supportsSchemasInDataManipulation()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSchemasInDataManipulation()");

		spyLogger.enter();

		boolean supportsSchemasInDataManipulationReturn;
		try {
			supportsSchemasInDataManipulationReturn = realDatabaseMetaData
					.supportsSchemasInDataManipulation();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSchemasInDataManipulationReturn
				+ ")");

		return supportsSchemasInDataManipulationReturn;
	}

	/**
	 * Schema placement in procedure calls, forwarded the same way.
	 */
	public final boolean supportsSchemasInProcedureCalls() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSchemasInProcedureCalls()");

		spyLogger.enter();

		boolean supportsSchemasInProcedureCallsReturn;
		try {
			supportsSchemasInProcedureCallsReturn = realDatabaseMetaData
					.supportsSchemasInProcedureCalls();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSchemasInProcedureCallsReturn + ")");

		return supportsSchemasInProcedureCallsReturn;
	}

	/**
	 * Schema placement in table definitions, forwarded the same way.
	 */
	public final boolean supportsSchemasInTableDefinitions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSchemasInTableDefinitions()");

		spyLogger.enter();

		boolean supportsSchemasInTableDefinitionsReturn;
		try {
			supportsSchemasInTableDefinitionsReturn = realDatabaseMetaData
					.supportsSchemasInTableDefinitions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSchemasInTableDefinitionsReturn
				+ ")");

		return supportsSchemasInTableDefinitionsReturn;
	}

	/**
	 * Schema placement in index definitions, forwarded the same way.
	 */
	public final boolean supportsSchemasInIndexDefinitions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSchemasInIndexDefinitions()");

		spyLogger.enter();

		boolean supportsSchemasInIndexDefinitionsReturn;
		try {
			supportsSchemasInIndexDefinitionsReturn = realDatabaseMetaData
					.supportsSchemasInIndexDefinitions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSchemasInIndexDefinitionsReturn
				+ ")");

		return supportsSchemasInIndexDefinitionsReturn;
	}

	/**
	 * Schema placement in privilege definitions, forwarded the same way.
	 */
	public final boolean supportsSchemasInPrivilegeDefinitions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSchemasInPrivilegeDefinitions()");

		spyLogger.enter();

		boolean supportsSchemasInPrivilegeDefinitionsReturn;
		try {
			supportsSchemasInPrivilegeDefinitionsReturn = realDatabaseMetaData
					.supportsSchemasInPrivilegeDefinitions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSchemasInPrivilegeDefinitionsReturn
				+ ")");

		return supportsSchemasInPrivilegeDefinitionsReturn;
	}

	/**
	 * First of five catalog-placement queries that mirror the schema ones above. Each is forwarded
	 * on its own.
	 */
	public final boolean supportsCatalogsInDataManipulation()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsCatalogsInDataManipulation()");

		spyLogger.enter();

		boolean supportsCatalogsInDataManipulationReturn;
		try {
			supportsCatalogsInDataManipulationReturn = realDatabaseMetaData
					.supportsCatalogsInDataManipulation();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCatalogsInDataManipulationReturn
				+ ")");

		return supportsCatalogsInDataManipulationReturn;
	}

	/**
	 * Catalog placement in procedure calls, forwarded the same way.
	 */
	public final boolean supportsCatalogsInProcedureCalls()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsCatalogsInProcedureCalls()");

		spyLogger.enter();

		boolean supportsCatalogsInProcedureCallsReturn;
		try {
			supportsCatalogsInProcedureCallsReturn = realDatabaseMetaData
					.supportsCatalogsInProcedureCalls();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCatalogsInProcedureCallsReturn
				+ ")");

		return supportsCatalogsInProcedureCallsReturn;
	}

	/**
	 * Catalog placement in table definitions, forwarded the same way.
	 */
	public final boolean supportsCatalogsInTableDefinitions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsCatalogsInTableDefinitions()");

		spyLogger.enter();

		boolean supportsCatalogsInTableDefinitionsReturn;
		try {
			supportsCatalogsInTableDefinitionsReturn = realDatabaseMetaData
					.supportsCatalogsInTableDefinitions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCatalogsInTableDefinitionsReturn
				+ ")");

		return supportsCatalogsInTableDefinitionsReturn;
	}

	/**
	 * Catalog placement in index definitions, forwarded the same way.
	 */
	public final boolean supportsCatalogsInIndexDefinitions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsCatalogsInIndexDefinitions()");

		spyLogger.enter();

		boolean supportsCatalogsInIndexDefinitionsReturn;
		try {
			supportsCatalogsInIndexDefinitionsReturn = realDatabaseMetaData
					.supportsCatalogsInIndexDefinitions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCatalogsInIndexDefinitionsReturn
				+ ")");

		return supportsCatalogsInIndexDefinitionsReturn;
	}

	/**
	 * Catalog placement in privilege definitions, forwarded the same way.
	 */
	public final boolean supportsCatalogsInPrivilegeDefinitions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsCatalogsInPrivilegeDefinitions()");

		spyLogger.enter();

		boolean supportsCatalogsInPrivilegeDefinitionsReturn;
		try {
			supportsCatalogsInPrivilegeDefinitionsReturn = realDatabaseMetaData
					.supportsCatalogsInPrivilegeDefinitions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCatalogsInPrivilegeDefinitionsReturn
				+ ")");

		return supportsCatalogsInPrivilegeDefinitionsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsPositionedDelete() throws SQLException {
		spyLogger.println("\n" + this + ".supportsPositionedDelete()");

		spyLogger.enter();

		boolean supportsPositionedDeleteReturn;
		try {
			supportsPositionedDeleteReturn = realDatabaseMetaData
					.supportsPositionedDelete();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsPositionedDeleteReturn + ")");

		return supportsPositionedDeleteReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsPositionedUpdate() throws SQLException {
		spyLogger.println("\n" + this + ".supportsPositionedUpdate()");

		spyLogger.enter();

		boolean supportsPositionedUpdateReturn;
		try {
			supportsPositionedUpdateReturn = realDatabaseMetaData
					.supportsPositionedUpdate();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsPositionedUpdateReturn + ")");

		return supportsPositionedUpdateReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsSelectForUpdate() throws SQLException {
		spyLogger.println("\n" + this + ".supportsSelectForUpdate()");

		spyLogger.enter();

		boolean supportsSelectForUpdateReturn;
		try {
			supportsSelectForUpdateReturn = realDatabaseMetaData
					.supportsSelectForUpdate();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSelectForUpdateReturn + ")");

		return supportsSelectForUpdateReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsStoredProcedures() throws SQLException {
		spyLogger.println("\n" + this + ".supportsStoredProcedures()");

		spyLogger.enter();

		boolean supportsStoredProceduresReturn;
		try {
			supportsStoredProceduresReturn = realDatabaseMetaData
					.supportsStoredProcedures();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsStoredProceduresReturn + ")");

		return supportsStoredProceduresReturn;
	}

	/**
	 * First of four subquery-context queries. Each logs its own header and OK line.
	 */
	public final boolean supportsSubqueriesInComparisons() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSubqueriesInComparisons()");

		spyLogger.enter();

		boolean supportsSubqueriesInComparisonsReturn;
		try {
			supportsSubqueriesInComparisonsReturn = realDatabaseMetaData
					.supportsSubqueriesInComparisons();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSubqueriesInComparisonsReturn + ")");

		return supportsSubqueriesInComparisonsReturn;
	}

	/**
	 * Subqueries in EXISTS, forwarded the same way.
	 */
	public final boolean supportsSubqueriesInExists() throws SQLException {
		spyLogger.println("\n" + this + ".supportsSubqueriesInExists()");

		spyLogger.enter();

		boolean supportsSubqueriesInExistsReturn;
		try {
			supportsSubqueriesInExistsReturn = realDatabaseMetaData
					.supportsSubqueriesInExists();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSubqueriesInExistsReturn + ")");

		return supportsSubqueriesInExistsReturn;
	}

	/**
	 * Subqueries in IN, forwarded the same way.
	 */
	public final boolean supportsSubqueriesInIns() throws SQLException {
		spyLogger.println("\n" + this + ".supportsSubqueriesInIns()");

		spyLogger.enter();

		boolean supportsSubqueriesInInsReturn;
		try {
			supportsSubqueriesInInsReturn = realDatabaseMetaData
					.supportsSubqueriesInIns();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSubqueriesInInsReturn + ")");

		return supportsSubqueriesInInsReturn;
	}

	/**
	 * Subqueries in quantified expressions, forwarded the same way.
	 */
	public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsSubqueriesInQuantifieds()");

		spyLogger.enter();

		boolean supportsSubqueriesInQuantifiedsReturn;
		try {
			supportsSubqueriesInQuantifiedsReturn = realDatabaseMetaData
					.supportsSubqueriesInQuantifieds();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSubqueriesInQuantifiedsReturn + ")");

		return supportsSubqueriesInQuantifiedsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsCorrelatedSubqueries() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsCorrelatedSubqueries()");

		spyLogger.enter();

		boolean supportsCorrelatedSubqueriesReturn;
		try {
			supportsCorrelatedSubqueriesReturn = realDatabaseMetaData
					.supportsCorrelatedSubqueries();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsCorrelatedSubqueriesReturn + ")");

		return supportsCorrelatedSubqueriesReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsUnion() throws SQLException {
		spyLogger.println("\n" + this + ".supportsUnion()");

		spyLogger.enter();

		boolean supportsUnionReturn;
		try {
			supportsUnionReturn = realDatabaseMetaData.supportsUnion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsUnionReturn + ")");

		return supportsUnionReturn;
	}

	/**
	 * Boolean forwarded and logged, independently of supportsUnion.
	 */
	public final boolean supportsUnionAll() throws SQLException {
		spyLogger.println("\n" + this + ".supportsUnionAll()");

		spyLogger.enter();

		boolean supportsUnionAllReturn;
		try {
			supportsUnionAllReturn = realDatabaseMetaData.supportsUnionAll();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsUnionAllReturn + ")");

		return supportsUnionAllReturn;
	}

	/**
	 * First of four cursor and statement retention queries across commit and rollback, each
	 * forwarded separately.
	 */
	public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsOpenCursorsAcrossCommit()");

		spyLogger.enter();

		boolean supportsOpenCursorsAcrossCommitReturn;
		try {
			supportsOpenCursorsAcrossCommitReturn = realDatabaseMetaData
					.supportsOpenCursorsAcrossCommit();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsOpenCursorsAcrossCommitReturn + ")");

		return supportsOpenCursorsAcrossCommitReturn;
	}

	/**
	 * Cursors across rollback, forwarded the same way.
	 */
	public final boolean supportsOpenCursorsAcrossRollback()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsOpenCursorsAcrossRollback()");

		spyLogger.enter();

		boolean supportsOpenCursorsAcrossRollbackReturn;
		try {
			supportsOpenCursorsAcrossRollbackReturn = realDatabaseMetaData
					.supportsOpenCursorsAcrossRollback();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsOpenCursorsAcrossRollbackReturn
				+ ")");

		return supportsOpenCursorsAcrossRollbackReturn;
	}

	/**
	 * Statements across commit, forwarded the same way.
	 */
	public final boolean supportsOpenStatementsAcrossCommit()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsOpenStatementsAcrossCommit()");

		spyLogger.enter();

		boolean supportsOpenStatementsAcrossCommitReturn;
		try {
			supportsOpenStatementsAcrossCommitReturn = realDatabaseMetaData
					.supportsOpenStatementsAcrossCommit();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsOpenStatementsAcrossCommitReturn
				+ ")");

		return supportsOpenStatementsAcrossCommitReturn;
	}

	/**
	 * Statements across rollback, forwarded the same way.
	 */
	public final boolean supportsOpenStatementsAcrossRollback()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsOpenStatementsAcrossRollback()");

		spyLogger.enter();

		boolean supportsOpenStatementsAcrossRollbackReturn;
		try {
			supportsOpenStatementsAcrossRollbackReturn = realDatabaseMetaData
					.supportsOpenStatementsAcrossRollback();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsOpenStatementsAcrossRollbackReturn
				+ ")");

		return supportsOpenStatementsAcrossRollbackReturn;
	}

	/**
	 * First of the limit queries returning int. The int is printed in decimal, so a driver
	 * reporting 0 logs "OK (0)". This wrapper gives that 0 no special meaning.
	 */
	public final int getMaxBinaryLiteralLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxBinaryLiteralLength()");

		spyLogger.enter();

		int getMaxBinaryLiteralLengthReturn;
		try {
			getMaxBinaryLiteralLengthReturn = realDatabaseMetaData
					.getMaxBinaryLiteralLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxBinaryLiteralLengthReturn + ")");

		return getMaxBinaryLiteralLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxCharLiteralLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxCharLiteralLength()");

		spyLogger.enter();

		int getMaxCharLiteralLengthReturn;
		try {
			getMaxCharLiteralLengthReturn = realDatabaseMetaData
					.getMaxCharLiteralLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxCharLiteralLengthReturn + ")");

		return getMaxCharLiteralLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxColumnNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxColumnNameLength()");

		spyLogger.enter();

		int getMaxColumnNameLengthReturn;
		try {
			getMaxColumnNameLengthReturn = realDatabaseMetaData
					.getMaxColumnNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxColumnNameLengthReturn + ")");

		return getMaxColumnNameLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxColumnsInGroupBy() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxColumnsInGroupBy()");

		spyLogger.enter();

		int getMaxColumnsInGroupByReturn;
		try {
			getMaxColumnsInGroupByReturn = realDatabaseMetaData
					.getMaxColumnsInGroupBy();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxColumnsInGroupByReturn + ")");

		return getMaxColumnsInGroupByReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxColumnsInIndex() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxColumnsInIndex()");

		spyLogger.enter();

		int getMaxColumnsInIndexReturn;
		try {
			getMaxColumnsInIndexReturn = realDatabaseMetaData
					.getMaxColumnsInIndex();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxColumnsInIndexReturn + ")");

		return getMaxColumnsInIndexReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxColumnsInOrderBy() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxColumnsInOrderBy()");

		spyLogger.enter();

		int getMaxColumnsInOrderByReturn;
		try {
			getMaxColumnsInOrderByReturn = realDatabaseMetaData
					.getMaxColumnsInOrderBy();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxColumnsInOrderByReturn + ")");

		return getMaxColumnsInOrderByReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxColumnsInSelect() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxColumnsInSelect()");

		spyLogger.enter();

		int getMaxColumnsInSelectReturn;
		try {
			getMaxColumnsInSelectReturn = realDatabaseMetaData
					.getMaxColumnsInSelect();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxColumnsInSelectReturn + ")");

		return getMaxColumnsInSelectReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxColumnsInTable() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxColumnsInTable()");

		spyLogger.enter();

		int getMaxColumnsInTableReturn;
		try {
			getMaxColumnsInTableReturn = realDatabaseMetaData
					.getMaxColumnsInTable();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxColumnsInTableReturn + ")");

		return getMaxColumnsInTableReturn;
	}

	/**
	 * int limit forwarded and logged. Unlike getDriverMajorVersion this one declares SQLException,
	 * so the call sits inside the usual try block.
	 */
	public final int getMaxConnections() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxConnections()");

		spyLogger.enter();

		int getMaxConnectionsReturn;
		try {
			getMaxConnectionsReturn = realDatabaseMetaData.getMaxConnections();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxConnectionsReturn + ")");

		return getMaxConnectionsReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxCursorNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxCursorNameLength()");

		spyLogger.enter();

		int getMaxCursorNameLengthReturn;
		try {
			getMaxCursorNameLengthReturn = realDatabaseMetaData
					.getMaxCursorNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxCursorNameLengthReturn + ")");

		return getMaxCursorNameLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxIndexLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxIndexLength()");

		spyLogger.enter();

		int getMaxIndexLengthReturn;
		try {
			getMaxIndexLengthReturn = realDatabaseMetaData.getMaxIndexLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxIndexLengthReturn + ")");

		return getMaxIndexLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxSchemaNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxSchemaNameLength()");

		spyLogger.enter();

		int getMaxSchemaNameLengthReturn;
		try {
			getMaxSchemaNameLengthReturn = realDatabaseMetaData
					.getMaxSchemaNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxSchemaNameLengthReturn + ")");

		return getMaxSchemaNameLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxProcedureNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxProcedureNameLength()");

		spyLogger.enter();

		int getMaxProcedureNameLengthReturn;
		try {
			getMaxProcedureNameLengthReturn = realDatabaseMetaData
					.getMaxProcedureNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxProcedureNameLengthReturn + ")");

		return getMaxProcedureNameLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxCatalogNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxCatalogNameLength()");

		spyLogger.enter();

		int getMaxCatalogNameLengthReturn;
		try {
			getMaxCatalogNameLengthReturn = realDatabaseMetaData
					.getMaxCatalogNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxCatalogNameLengthReturn + ")");

		return getMaxCatalogNameLengthReturn;
	}

	/**
	 * int limit forwarded. It is read together with doesMaxRowSizeIncludeBlobs below, but each is
	 * a separate driver call here.
	 */
	public final int getMaxRowSize() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxRowSize()");

		spyLogger.enter();

		int getMaxRowSizeReturn;
		try {
			getMaxRowSizeReturn = realDatabaseMetaData.getMaxRowSize();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxRowSizeReturn + ")");

		return getMaxRowSizeReturn;
	}

	/**
	 * Boolean forwarded and logged. It qualifies getMaxRowSize but is queried independently.
	 */
	public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		spyLogger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");

		spyLogger.enter();

		boolean doesMaxRowSizeIncludeBlobsReturn;
		try {
			doesMaxRowSizeIncludeBlobsReturn = realDatabaseMetaData
					.doesMaxRowSizeIncludeBlobs();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + doesMaxRowSizeIncludeBlobsReturn + ")");

		return doesMaxRowSizeIncludeBlobsReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxStatementLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxStatementLength()");

		spyLogger.enter();

		int getMaxStatementLengthReturn;
		try {
			getMaxStatementLengthReturn = realDatabaseMetaData
					.getMaxStatementLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxStatementLengthReturn + ")");

		return getMaxStatementLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxStatements() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxStatements()");

		spyLogger.enter();

		int getMaxStatementsReturn;
		try {
			getMaxStatementsReturn = realDatabaseMetaData.getMaxStatements();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxStatementsReturn + ")");

		return getMaxStatementsReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxTableNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxTableNameLength()");

		spyLogger.enter();

		int getMaxTableNameLengthReturn;
		try {
			getMaxTableNameLengthReturn = realDatabaseMetaData
					.getMaxTableNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxTableNameLengthReturn + ")");

		return getMaxTableNameLengthReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxTablesInSelect() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxTablesInSelect()");

		spyLogger.enter();

		int getMaxTablesInSelectReturn;
		try {
			getMaxTablesInSelectReturn = realDatabaseMetaData
					.getMaxTablesInSelect();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxTablesInSelectReturn + ")");

		return getMaxTablesInSelectReturn;
	}

	/**
	 * int limit forwarded and logged in decimal.
	 */
	public final int getMaxUserNameLength() throws SQLException {
		spyLogger.println("\n" + this + ".getMaxUserNameLength()");

		spyLogger.enter();

		int getMaxUserNameLengthReturn;
		try {
			getMaxUserNameLengthReturn = realDatabaseMetaData
					.getMaxUserNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getMaxUserNameLengthReturn + ")");

		return getMaxUserNameLengthReturn;
	}

	/**
	 * The isolation level is logged as its raw int. A driver defaulting to
	 * Connection.TRANSACTION_READ_COMMITTED (2) logs "OK (2)", not the constant's name.
	 */
	public final int getDefaultTransactionIsolation() throws SQLException {
		spyLogger.println("\n" + this + ".getDefaultTransactionIsolation()");

		spyLogger.enter();

		int getDefaultTransactionIsolationReturn;
		try {
			getDefaultTransactionIsolationReturn = realDatabaseMetaData
					.getDefaultTransactionIsolation();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDefaultTransactionIsolationReturn + ")");

		return getDefaultTransactionIsolationReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsTransactions() throws SQLException {
		spyLogger.println("\n" + this + ".supportsTransactions()");

		spyLogger.enter();

		boolean supportsTransactionsReturn;
		try {
			supportsTransactionsReturn = realDatabaseMetaData
					.supportsTransactions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsTransactionsReturn + ")");

		return supportsTransactionsReturn;
	}

	/**
	 * The level argument is logged as a number before enter. Asking about
	 * Connection.TRANSACTION_SERIALIZABLE writes "level = 8" and then the driver's boolean.
	 */
	public final boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsTransactionIsolationLevel(int level)");
		spyLogger.println("level = " + level);

		spyLogger.enter();

		boolean supportsTransactionIsolationLevelReturn;
		try {
			supportsTransactionIsolationLevelReturn = realDatabaseMetaData
					.supportsTransactionIsolationLevel(level);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsTransactionIsolationLevelReturn
				+ ")");

		return supportsTransactionIsolationLevelReturn;
	}

	/**
	 * Boolean forwarded. The very long local name is why the OK println is split over several
	 * source lines; the output is still one line.
	 */
	public final boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsDataDefinitionAndDataManipulationTransactions()");

		spyLogger.enter();

		boolean supportsDataDefinitionAndDataManipulationTransactionsReturn;
		try {
			supportsDataDefinitionAndDataManipulationTransactionsReturn = realDatabaseMetaData
					.supportsDataDefinitionAndDataManipulationTransactions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger
				.println("OK ("
						+ supportsDataDefinitionAndDataManipulationTransactionsReturn
						+ ")");

		return supportsDataDefinitionAndDataManipulationTransactionsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsDataManipulationTransactionsOnly()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsDataManipulationTransactionsOnly()");

		spyLogger.enter();

		boolean supportsDataManipulationTransactionsOnlyReturn;
		try {
			supportsDataManipulationTransactionsOnlyReturn = realDatabaseMetaData
					.supportsDataManipulationTransactionsOnly();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsDataManipulationTransactionsOnlyReturn
				+ ")");

		return supportsDataManipulationTransactionsOnlyReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean dataDefinitionCausesTransactionCommit()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".dataDefinitionCausesTransactionCommit()");

		spyLogger.enter();

		boolean dataDefinitionCausesTransactionCommitReturn;
		try {
			dataDefinitionCausesTransactionCommitReturn = realDatabaseMetaData
					.dataDefinitionCausesTransactionCommit();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + dataDefinitionCausesTransactionCommitReturn
				+ ")");

		return dataDefinitionCausesTransactionCommitReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean dataDefinitionIgnoredInTransactions()
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".dataDefinitionIgnoredInTransactions()");

		spyLogger.enter();

		boolean dataDefinitionIgnoredInTransactionsReturn;
		try {
			dataDefinitionIgnoredInTransactionsReturn = realDatabaseMetaData
					.dataDefinitionIgnoredInTransactions();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + dataDefinitionIgnoredInTransactionsReturn
				+ ")");

		return dataDefinitionIgnoredInTransactionsReturn;
	}

	/**
	 * First of the ResultSet-returning methods. After the driver call and leave, the driver's
	 * ResultSet is handed to SpyClassUtility.classCreator.createResultSet together with spyLogger
	 * and spyConnection, and that SpyResultSet is both logged and returned.
	 */
	public final ResultSet getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
		// Each String argument gets its own line. A null pattern logs as "catalog = null".
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("procedureNamePattern = " + procedureNamePattern);

		spyLogger.enter();

		ResultSet getProceduresReturn;
		try {
			getProceduresReturn = realDatabaseMetaData.getProcedures(catalog,
					schemaPattern, procedureNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		// The wrapping runs after leave and outside the try block, so an exception from
		// createResultSet reaches the caller without passing through spyLogger.sqlException.
		SpyResultSet spyGetProceduresReturn = SpyClassUtility.classCreator
				.createResultSet(getProceduresReturn, spyLogger,
						spyConnection);

		// The OK line prints the wrapper object rather than the driver's ResultSet, so later log
		// lines from that wrapper can be matched to this call.
		spyLogger.println("OK (" + spyGetProceduresReturn + ")");

		// The caller gets the SpyResultSet typed as ResultSet, so its further use of the rows goes
		// through the wrapper that shares this logger and connection.
		return spyGetProceduresReturn;
	}

	/**
	 * Four pattern arguments are logged one per line, then the driver's ResultSet is wrapped as in
	 * getProcedures.
	 */
	public final ResultSet getProcedureColumns(String catalog,
			String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("procedureNamePattern = " + procedureNamePattern);
		spyLogger.println("columnNamePattern = " + columnNamePattern);

		spyLogger.enter();

		ResultSet getProcedureColumnsReturn;
		try {
			getProcedureColumnsReturn = realDatabaseMetaData
					.getProcedureColumns(catalog, schemaPattern,
							procedureNamePattern, columnNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetProcedureColumnsReturn = SpyClassUtility.classCreator
				.createResultSet(getProcedureColumnsReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetProcedureColumnsReturn + ")");

		return spyGetProcedureColumnsReturn;
	}

	/**
	 * Logs catalog, schema and table patterns as Strings, and the types array through a logger
	 * helper, before forwarding all four unchanged.
	 */
	public final ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("tableNamePattern = " + tableNamePattern);
		// The array goes through spyLogger.stringArrayToString because concatenating a String[]
		// directly would print only its type and hash code, not entries such as "TABLE" and
		// "VIEW".
		spyLogger.println("types = " + spyLogger.stringArrayToString(types));

		spyLogger.enter();

		ResultSet getTablesReturn;
		try {
			getTablesReturn = realDatabaseMetaData.getTables(catalog,
					schemaPattern, tableNamePattern, types);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetTablesReturn = SpyClassUtility.classCreator
				.createResultSet(getTablesReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetTablesReturn + ")");

		return spyGetTablesReturn;
	}

	/**
	 * No-argument schema listing. The driver result is wrapped like every other listing here. The
	 * two-argument overload is further down and calls the driver differently.
	 */
	public final ResultSet getSchemas() throws SQLException {
		spyLogger.println("\n" + this + ".getSchemas()");

		spyLogger.enter();

		ResultSet getSchemasReturn;
		try {
			getSchemasReturn = realDatabaseMetaData.getSchemas();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetSchemasReturn = SpyClassUtility.classCreator
				.createResultSet(getSchemasReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetSchemasReturn + ")");

		return spyGetSchemasReturn;
	}

	/**
	 * No arguments are logged. The driver's ResultSet is wrapped and returned.
	 */
	public final ResultSet getCatalogs() throws SQLException {
		spyLogger.println("\n" + this + ".getCatalogs()");

		spyLogger.enter();

		ResultSet getCatalogsReturn;
		try {
			getCatalogsReturn = realDatabaseMetaData.getCatalogs();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetCatalogsReturn = SpyClassUtility.classCreator
				.createResultSet(getCatalogsReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetCatalogsReturn + ")");

		return spyGetCatalogsReturn;
	}

	/**
	 * No arguments are logged. The driver's ResultSet is wrapped and returned.
	 */
	public final ResultSet getTableTypes() throws SQLException {
		spyLogger.println("\n" + this + ".getTableTypes()");

		spyLogger.enter();

		ResultSet getTableTypesReturn;
		try {
			getTableTypesReturn = realDatabaseMetaData.getTableTypes();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetTableTypesReturn = SpyClassUtility.classCreator
				.createResultSet(getTableTypesReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetTableTypesReturn + ")");

		return spyGetTableTypesReturn;
	}

	/**
	 * Four pattern arguments are logged, forwarded in the same order, and the result is wrapped.
	 */
	public final ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("tableNamePattern = " + tableNamePattern);
		spyLogger.println("columnNamePattern = " + columnNamePattern);

		spyLogger.enter();

		ResultSet getColumnsReturn;
		try {
			getColumnsReturn = realDatabaseMetaData.getColumns(catalog,
					schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetColumnsReturn = SpyClassUtility.classCreator
				.createResultSet(getColumnsReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetColumnsReturn + ")");

		return spyGetColumnsReturn;
	}

	/**
	 * Logs catalog, schema, table and column pattern, then wraps the driver's ResultSet.
	 */
	public final ResultSet getColumnPrivileges(String catalog, String schema,
			String table, String columnNamePattern) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);
		spyLogger.println("columnNamePattern = " + columnNamePattern);

		spyLogger.enter();

		ResultSet getColumnPrivilegesReturn;
		try {
			getColumnPrivilegesReturn = realDatabaseMetaData
					.getColumnPrivileges(catalog, schema, table,
							columnNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetColumnPrivilegesReturn = SpyClassUtility.classCreator
				.createResultSet(getColumnPrivilegesReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetColumnPrivilegesReturn + ")");

		return spyGetColumnPrivilegesReturn;
	}

	/**
	 * Three arguments are logged and forwarded, and the result is wrapped.
	 */
	public final ResultSet getTablePrivileges(String catalog,
			String schemaPattern, String tableNamePattern) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("tableNamePattern = " + tableNamePattern);

		spyLogger.enter();

		ResultSet getTablePrivilegesReturn;
		try {
			getTablePrivilegesReturn = realDatabaseMetaData
					.getTablePrivileges(catalog, schemaPattern,
							tableNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetTablePrivilegesReturn = SpyClassUtility.classCreator
				.createResultSet(getTablePrivilegesReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetTablePrivilegesReturn + ")");

		return spyGetTablePrivilegesReturn;
	}

	/**
	 * scope and nullable are logged as an int and a boolean. Asking with scope 2, the session-wide
	 * value in JDBC, and nullable false writes "scope = 2" and "nullable = false".
	 */
	public final ResultSet getBestRowIdentifier(String catalog, String schema,
			String table, int scope, boolean nullable) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);
		spyLogger.println("scope = " + scope);
		spyLogger.println("nullable = " + nullable);

		spyLogger.enter();

		ResultSet getBestRowIdentifierReturn;
		try {
			getBestRowIdentifierReturn = realDatabaseMetaData
					.getBestRowIdentifier(catalog, schema, table, scope,
							nullable);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetBestRowIdentifierReturn = SpyClassUtility.classCreator
				.createResultSet(getBestRowIdentifierReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetBestRowIdentifierReturn + ")");

		return spyGetBestRowIdentifierReturn;
	}

	/**
	 * Three arguments are logged and forwarded, and the result is wrapped.
	 */
	public final ResultSet getVersionColumns(String catalog, String schema,
			String table) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getVersionColumns(String catalog, String schema, String table)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);

		spyLogger.enter();

		ResultSet getVersionColumnsReturn;
		try {
			getVersionColumnsReturn = realDatabaseMetaData.getVersionColumns(
					catalog, schema, table);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetVersionColumnsReturn = SpyClassUtility.classCreator
				.createResultSet(getVersionColumnsReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetVersionColumnsReturn + ")");

		return spyGetVersionColumnsReturn;
	}

	/**
	 * The header is written as "getPrimaryKeys()" without a parameter list. The three argument
	 * lines that follow still carry the values passed.
	 */
	public final ResultSet getPrimaryKeys(String catalog, String schema,
			String table) throws SQLException {
		spyLogger.println("\n" + this + ".getPrimaryKeys()");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);

		spyLogger.enter();

		ResultSet getPrimaryKeysReturn;
		try {
			getPrimaryKeysReturn = realDatabaseMetaData.getPrimaryKeys(catalog,
					schema, table);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetPrimaryKeysReturn = SpyClassUtility.classCreator
				.createResultSet(getPrimaryKeysReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetPrimaryKeysReturn + ")");

		return spyGetPrimaryKeysReturn;
	}

	/**
	 * Three arguments are logged and forwarded, and the result is wrapped.
	 */
	public final ResultSet getImportedKeys(String catalog, String schema,
			String table) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getImportedKeys(String catalog, String schema, String table)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);

		spyLogger.enter();

		ResultSet getImportedKeysReturn;
		try {
			getImportedKeysReturn = realDatabaseMetaData.getImportedKeys(
					catalog, schema, table);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetImportedKeysReturn = SpyClassUtility.classCreator
				.createResultSet(getImportedKeysReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetImportedKeysReturn + ")");

		return spyGetImportedKeysReturn;
	}

	/**
	 * Same shape as getImportedKeys, for the exported side.
	 */
	public final ResultSet getExportedKeys(String catalog, String schema,
			String table) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getExportedKeys(String catalog, String schema, String table)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);

		spyLogger.enter();

		ResultSet getExportedKeysReturn;
		try {
			getExportedKeysReturn = realDatabaseMetaData.getExportedKeys(
					catalog, schema, table);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetExportedKeysReturn = SpyClassUtility.classCreator
				.createResultSet(getExportedKeysReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetExportedKeysReturn + ")");

		return spyGetExportedKeysReturn;
	}

	/**
	 * Logs all six arguments, the primary side first and then the foreign side, in the order they
	 * are forwarded to the driver.
	 */
	public final ResultSet getCrossReference(String primaryCatalog,
			String primarySchema, String primaryTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
		spyLogger.println("primaryCatalog = " + primaryCatalog);
		spyLogger.println("primarySchema = " + primarySchema);
		spyLogger.println("primaryTable = " + primaryTable);
		spyLogger.println("foreignCatalog = " + foreignCatalog);
		spyLogger.println("foreignSchema = " + foreignSchema);
		spyLogger.println("foreignTable = " + foreignTable);

		spyLogger.enter();

		ResultSet getCrossReferenceReturn;
		try {
			getCrossReferenceReturn = realDatabaseMetaData.getCrossReference(
					primaryCatalog, primarySchema, primaryTable,
					foreignCatalog, foreignSchema, foreignTable);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetCrossReferenceReturn = SpyClassUtility.classCreator
				.createResultSet(getCrossReferenceReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetCrossReferenceReturn + ")");

		return spyGetCrossReferenceReturn;
	}

	/**
	 * No arguments are logged. The type listing ResultSet is wrapped and returned.
	 */
	public final ResultSet getTypeInfo() throws SQLException {
		spyLogger.println("\n" + this + ".getTypeInfo()");

		spyLogger.enter();

		ResultSet getTypeInfoReturn;
		try {
			getTypeInfoReturn = realDatabaseMetaData.getTypeInfo();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetTypeInfoReturn = SpyClassUtility.classCreator
				.createResultSet(getTypeInfoReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetTypeInfoReturn + ")");

		return spyGetTypeInfoReturn;
	}

	/**
	 * unique and approximate are logged as "true" or "false" alongside the three name arguments,
	 * then the result is wrapped.
	 */
	public final ResultSet getIndexInfo(String catalog, String schema,
			String table, boolean unique, boolean approximate)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schema = " + schema);
		spyLogger.println("table = " + table);
		spyLogger.println("unique = " + unique);
		spyLogger.println("approximate = " + approximate);

		spyLogger.enter();

		ResultSet getIndexInfoReturn;
		try {
			getIndexInfoReturn = realDatabaseMetaData.getIndexInfo(catalog,
					schema, table, unique, approximate);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetIndexInfoReturn = SpyClassUtility.classCreator
				.createResultSet(getIndexInfoReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetIndexInfoReturn + ")");

		return spyGetIndexInfoReturn;
	}

	/**
	 * type is logged as a raw int. Asking about ResultSet.TYPE_FORWARD_ONLY writes "type = 1003".
	 */
	public final boolean supportsResultSetType(int type) throws SQLException {
		spyLogger.println("\n" + this + ".supportsResultSetType(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean supportsResultSetTypeReturn;
		try {
			supportsResultSetTypeReturn = realDatabaseMetaData
					.supportsResultSetType(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsResultSetTypeReturn + ")");

		return supportsResultSetTypeReturn;
	}

	/**
	 * Both ints are logged on their own lines. ResultSet.TYPE_FORWARD_ONLY with CONCUR_READ_ONLY
	 * writes "type = 1003" and "concurrency = 1007" before the driver is asked.
	 */
	public final boolean supportsResultSetConcurrency(int type,
			int concurrency) throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsResultSetConcurrency(int type)");
		spyLogger.println("type = " + type);
		spyLogger.println("concurrency = " + concurrency);

		spyLogger.enter();

		boolean supportsResultSetConcurrencyReturn;
		try {
			supportsResultSetConcurrencyReturn = realDatabaseMetaData
					.supportsResultSetConcurrency(type, concurrency);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsResultSetConcurrencyReturn + ")");

		return supportsResultSetConcurrencyReturn;
	}

	/**
	 * First of six visibility queries that take a result set type. Each logs type as a raw int,
	 * for example 1004 for TYPE_SCROLL_INSENSITIVE.
	 */
	public final boolean ownUpdatesAreVisible(int type) throws SQLException {
		spyLogger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean ownUpdatesAreVisibleReturn;
		try {
			ownUpdatesAreVisibleReturn = realDatabaseMetaData
					.ownUpdatesAreVisible(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + ownUpdatesAreVisibleReturn + ")");

		return ownUpdatesAreVisibleReturn;
	}

	/**
	 * Own deletes, forwarded with the type the caller passed.
	 */
	public final boolean ownDeletesAreVisible(int type) throws SQLException {
		spyLogger.println("\n" + this + ".ownDeletesAreVisible(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean ownDeletesAreVisibleReturn;
		try {
			ownDeletesAreVisibleReturn = realDatabaseMetaData
					.ownDeletesAreVisible(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + ownDeletesAreVisibleReturn + ")");

		return ownDeletesAreVisibleReturn;
	}

	/**
	 * Own inserts, forwarded with the type the caller passed.
	 */
	public final boolean ownInsertsAreVisible(int type) throws SQLException {
		spyLogger.println("\n" + this + ".ownInsertsAreVisible(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean ownInsertsAreVisibleReturn;
		try {
			ownInsertsAreVisibleReturn = realDatabaseMetaData
					.ownInsertsAreVisible(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + ownInsertsAreVisibleReturn + ")");

		return ownInsertsAreVisibleReturn;
	}

	/**
	 * Others' updates, forwarded with the type the caller passed.
	 */
	public final boolean othersUpdatesAreVisible(int type) throws SQLException {
		spyLogger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean othersUpdatesAreVisibleReturn;
		try {
			othersUpdatesAreVisibleReturn = realDatabaseMetaData
					.othersUpdatesAreVisible(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + othersUpdatesAreVisibleReturn + ")");

		return othersUpdatesAreVisibleReturn;
	}

	/**
	 * Others' deletes, forwarded with the type the caller passed.
	 */
	public final boolean othersDeletesAreVisible(int type) throws SQLException {
		spyLogger.println("\n" + this + ".othersDeletesAreVisible(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean othersDeletesAreVisibleReturn;
		try {
			othersDeletesAreVisibleReturn = realDatabaseMetaData
					.othersDeletesAreVisible(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + othersDeletesAreVisibleReturn + ")");

		return othersDeletesAreVisibleReturn;
	}

	/**
	 * Others' inserts, forwarded with the type the caller passed.
	 */
	public final boolean othersInsertsAreVisible(int type) throws SQLException {
		spyLogger.println("\n" + this + ".othersInsertsAreVisible(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean othersInsertsAreVisibleReturn;
		try {
			othersInsertsAreVisibleReturn = realDatabaseMetaData
					.othersInsertsAreVisible(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + othersInsertsAreVisibleReturn + ")");

		return othersInsertsAreVisibleReturn;
	}

	/**
	 * First of three detection queries keyed by result set type. The int argument is logged before
	 * the driver call.
	 */
	public final boolean updatesAreDetected(int type) throws SQLException {
		spyLogger.println("\n" + this + ".updatesAreDetected(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean updatesAreDetectedReturn;
		try {
			updatesAreDetectedReturn = realDatabaseMetaData
					.updatesAreDetected(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + updatesAreDetectedReturn + ")");

		return updatesAreDetectedReturn;
	}

	/**
	 * Deletes, forwarded the same way as updatesAreDetected.
	 */
	public final boolean deletesAreDetected(int type) throws SQLException {
		spyLogger.println("\n" + this + ".deletesAreDetected(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean deletesAreDetectedReturn;
		try {
			deletesAreDetectedReturn = realDatabaseMetaData
					.deletesAreDetected(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + deletesAreDetectedReturn + ")");

		return deletesAreDetectedReturn;
	}

	/**
	 * Inserts, forwarded the same way as updatesAreDetected.
	 */
	public final boolean insertsAreDetected(int type) throws SQLException {
		spyLogger.println("\n" + this + ".insertsAreDetected(int type)");
		spyLogger.println("type = " + type);

		spyLogger.enter();

		boolean insertsAreDetectedReturn;
		try {
			insertsAreDetectedReturn = realDatabaseMetaData
					.insertsAreDetected(type);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + insertsAreDetectedReturn + ")");

		return insertsAreDetectedReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsBatchUpdates() throws SQLException {
		spyLogger.println("\n" + this + ".supportsBatchUpdates()");

		spyLogger.enter();

		boolean supportsBatchUpdatesReturn;
		try {
			supportsBatchUpdatesReturn = realDatabaseMetaData
					.supportsBatchUpdates();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsBatchUpdatesReturn + ")");

		return supportsBatchUpdatesReturn;
	}

	/**
	 * Like getTables, but the type filter is an int[] and is logged through
	 * spyLogger.intArrayToString. Types.STRUCT and Types.DISTINCT would appear as 2002 and 2001,
	 * not as names.
	 */
	public final ResultSet getUDTs(String catalog, String schemaPattern,
			String typeNamePattern, int[] types) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("typeNamePattern = " + typeNamePattern);
		spyLogger.println("types = " + spyLogger.intArrayToString(types));

		spyLogger.enter();

		ResultSet getUDTsReturn;
		try {
			getUDTsReturn = realDatabaseMetaData.getUDTs(catalog, schemaPattern,
					typeNamePattern, types);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetUDTsReturn = SpyClassUtility.classCreator
				.createResultSet(getUDTsReturn, spyLogger, spyConnection);

		spyLogger.println("OK (" + spyGetUDTsReturn + ")");

		return spyGetUDTsReturn;
	}

	/**
	 * Does not call the driver and has no enter/leave pair. It returns the SpyConnection given to
	 * init rather than the driver's connection, so a caller that navigates back from metadata
	 * stays inside the spy layer. Before init it returns null.
	 */
	public final Connection getConnection() throws SQLException {
		spyLogger.println("\n" + this + ".getConnection()");

		spyLogger.println("OK (" + spyConnection + ")");

		return spyConnection;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsSavepoints() throws SQLException {
		spyLogger.println("\n" + this + ".supportsSavepoints()");

		spyLogger.enter();

		boolean supportsSavepointsReturn;
		try {
			supportsSavepointsReturn = realDatabaseMetaData.supportsSavepoints();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsSavepointsReturn + ")");

		return supportsSavepointsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsNamedParameters() throws SQLException {
		spyLogger.println("\n" + this + ".supportsNamedParameters()");

		spyLogger.enter();

		boolean supportsNamedParametersReturn;
		try {
			supportsNamedParametersReturn = realDatabaseMetaData
					.supportsNamedParameters();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsNamedParametersReturn + ")");

		return supportsNamedParametersReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsMultipleOpenResults() throws SQLException {
		spyLogger.println("\n" + this + ".supportsMultipleOpenResults()");

		spyLogger.enter();

		boolean supportsMultipleOpenResultsReturn;
		try {
			supportsMultipleOpenResultsReturn = realDatabaseMetaData
					.supportsMultipleOpenResults();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsMultipleOpenResultsReturn + ")");

		return supportsMultipleOpenResultsReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean supportsGetGeneratedKeys() throws SQLException {
		spyLogger.println("\n" + this + ".supportsGetGeneratedKeys()");

		spyLogger.enter();

		boolean supportsGetGeneratedKeysReturn;
		try {
			supportsGetGeneratedKeysReturn = realDatabaseMetaData
					.supportsGetGeneratedKeys();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsGetGeneratedKeysReturn + ")");

		return supportsGetGeneratedKeysReturn;
	}

	/**
	 * Three arguments are logged and forwarded, and the result is wrapped. The header text is a
	 * fixed string and prints exactly as written.
	 */
	public final ResultSet getSuperTypes(String catalog, String schemaPattern,
			String typeNamePattern) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("typeNamePattern = " + typeNamePattern);

		spyLogger.enter();

		ResultSet getSuperTypesReturn;
		try {
			getSuperTypesReturn = realDatabaseMetaData.getSuperTypes(catalog,
					schemaPattern, typeNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetSuperTypesReturn = SpyClassUtility.classCreator
				.createResultSet(getSuperTypesReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetSuperTypesReturn + ")");

		return spyGetSuperTypesReturn;
	}

	/**
	 * Same shape as getSuperTypes, with a table-name pattern.
	 */
	public final ResultSet getSuperTables(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		spyLogger.println("\n" + this
				+ ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("tableNamePattern = " + tableNamePattern);

		spyLogger.enter();

		ResultSet getSuperTablesReturn;
		try {
			getSuperTablesReturn = realDatabaseMetaData.getSuperTables(catalog,
					schemaPattern, tableNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetSuperTablesReturn = SpyClassUtility.classCreator
				.createResultSet(getSuperTablesReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetSuperTablesReturn + ")");

		return spyGetSuperTablesReturn;
	}

	/**
	 * Four arguments are logged and forwarded, and the result is wrapped as in the other listing
	 * methods.
	 */
	public final ResultSet getAttributes(String catalog, String schemaPattern,
			String typeNamePattern, String attributeNamePattern)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("typeNamePattern = " + typeNamePattern);
		spyLogger.println("attributeNamePattern = " + attributeNamePattern);

		spyLogger.enter();

		ResultSet getAttributesReturn;
		try {
			getAttributesReturn = realDatabaseMetaData.getAttributes(catalog,
					schemaPattern, typeNamePattern, attributeNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		SpyResultSet spyGetAttributesReturn = SpyClassUtility.classCreator
				.createResultSet(getAttributesReturn, spyLogger,
						spyConnection);

		spyLogger.println("OK (" + spyGetAttributesReturn + ")");

		return spyGetAttributesReturn;
	}

	/**
	 * holdability is logged as a raw int. ResultSet.HOLD_CURSORS_OVER_COMMIT writes "holdability =
	 * 1" and CLOSE_CURSORS_AT_COMMIT writes "holdability = 2".
	 */
	public final boolean supportsResultSetHoldability(int holdability)
			throws SQLException {
		spyLogger.println("\n" + this
				+ ".supportsResultSetHoldability(int holdability)");
		spyLogger.println("holdability = " + holdability);

		spyLogger.enter();

		boolean supportsResultSetHoldabilityReturn;
		try {
			supportsResultSetHoldabilityReturn = realDatabaseMetaData
					.supportsResultSetHoldability(holdability);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsResultSetHoldabilityReturn + ")");

		return supportsResultSetHoldabilityReturn;
	}

	/**
	 * Returns the driver's default holdability as an int, so the log shows 1 or 2 rather than a
	 * constant name.
	 */
	public final int getResultSetHoldability() throws SQLException {
		spyLogger.println("\n" + this + ".getResultSetHoldability()");

		spyLogger.enter();

		int getResultSetHoldabilityReturn;
		try {
			getResultSetHoldabilityReturn = realDatabaseMetaData
					.getResultSetHoldability();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getResultSetHoldabilityReturn + ")");

		return getResultSetHoldabilityReturn;
	}

	/**
	 * The numeric database version is forwarded, and unlike getDriverMajorVersion it is guarded by
	 * the usual try block.
	 */
	public final int getDatabaseMajorVersion() throws SQLException {
		spyLogger.println("\n" + this + ".getDatabaseMajorVersion()");

		spyLogger.enter();

		int getDatabaseMajorVersionReturn;
		try {
			getDatabaseMajorVersionReturn = realDatabaseMetaData
					.getDatabaseMajorVersion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDatabaseMajorVersionReturn + ")");

		return getDatabaseMajorVersionReturn;
	}

	/**
	 * Forwarded like getDatabaseMajorVersion.
	 */
	public final int getDatabaseMinorVersion() throws SQLException {
		spyLogger.println("\n" + this + ".getDatabaseMinorVersion()");

		spyLogger.enter();

		int getDatabaseMinorVersionReturn;
		try {
			getDatabaseMinorVersionReturn = realDatabaseMetaData
					.getDatabaseMinorVersion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getDatabaseMinorVersionReturn + ")");

		return getDatabaseMinorVersionReturn;
	}

	/**
	 * Reports the JDBC version the wrapped driver claims. This wrapper does not adjust it.
	 */
	public final int getJDBCMajorVersion() throws SQLException {
		spyLogger.println("\n" + this + ".getJDBCMajorVersion()");

		spyLogger.enter();

		int getJDBCMajorVersionReturn;
		try {
			getJDBCMajorVersionReturn = realDatabaseMetaData
					.getJDBCMajorVersion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getJDBCMajorVersionReturn + ")");

		return getJDBCMajorVersionReturn;
	}

	/**
	 * Forwarded like getJDBCMajorVersion.
	 */
	public final int getJDBCMinorVersion() throws SQLException {
		spyLogger.println("\n" + this + ".getJDBCMinorVersion()");

		spyLogger.enter();

		int getJDBCMinorVersionReturn;
		try {
			getJDBCMinorVersionReturn = realDatabaseMetaData
					.getJDBCMinorVersion();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getJDBCMinorVersionReturn + ")");

		return getJDBCMinorVersionReturn;
	}

	/**
	 * The state type is logged as an int. A driver using DatabaseMetaData.sqlStateXOpen logs "OK
	 * (1)", and sqlStateSQL logs "OK (2)".
	 */
	public final int getSQLStateType() throws SQLException {
		spyLogger.println("\n" + this + ".getSQLStateType()");

		spyLogger.enter();

		int getSQLStateTypeReturn;
		try {
			getSQLStateTypeReturn = realDatabaseMetaData.getSQLStateType();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getSQLStateTypeReturn + ")");

		return getSQLStateTypeReturn;
	}

	/**
	 * Boolean forwarded and logged.
	 */
	public final boolean locatorsUpdateCopy() throws SQLException {
		spyLogger.println("\n" + this + ".locatorsUpdateCopy()");

		spyLogger.enter();

		boolean locatorsUpdateCopyReturn;
		try {
			locatorsUpdateCopyReturn = realDatabaseMetaData.locatorsUpdateCopy();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + locatorsUpdateCopyReturn + ")");

		return locatorsUpdateCopyReturn;
	}

	
		/**
		 * Unlike the methods above, this and the methods after it are not final, so a subclass may
		 * override them. The body still follows the same log, enter, forward, leave order.
		 */
		public boolean supportsStatementPooling() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".supportsStatementPooling()");

		spyLogger.enter();

		boolean supportsStatementPoolingReturn;
		try {
			supportsStatementPoolingReturn = realDatabaseMetaData.supportsStatementPooling();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + supportsStatementPoolingReturn + ")");

		return supportsStatementPoolingReturn;
	}

	
		/**
		 * Calls an extension method through a cast to ExtDatabaseMetaData. If the driver object
		 * does not implement that interface, the ClassCastException is raised inside the try
		 * block, so it also gets a leave call and is turned into the thrown exception by
		 * spyLogger.sqlException.
		 */
		public int getClientActionLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientActionLength()");

		spyLogger.enter();

		int getClientActionLengthReturn;
		try {
			// The cast sits inside the try for the reason above. Moving it outside would let a
			// failing cast skip both leave and conversion.
			getClientActionLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientActionLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientActionLengthReturn + ")");

		return getClientActionLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientIDLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientIDLength()");

		spyLogger.enter();

		int getClientIDLengthReturn;
		try {
			getClientIDLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientIDLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientIDLengthReturn + ")");

		return getClientIDLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientModuleLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientModuleLength()");

		spyLogger.enter();

		int getClientModuleLengthReturn;
		try {
			getClientModuleLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientModuleLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientModuleLengthReturn + ")");

		return getClientModuleLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientProgramIDLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientProgramIDLength()");

		spyLogger.enter();

		int getClientProgramIDLengthReturn;
		try {
			getClientProgramIDLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientProgramIDLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientProgramIDLengthReturn + ")");

		return getClientProgramIDLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientApplicationNameLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientApplicationNameLength()");

		spyLogger.enter();

		int getClientApplicationNameLengthReturn;
		try {
			getClientApplicationNameLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientApplicationNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientApplicationNameLengthReturn + ")");

		return getClientApplicationNameLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientHostNameLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientHostNameLength()");

		spyLogger.enter();

		int getClientHostNameLengthReturn;
		try {
			getClientHostNameLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientHostNameLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientHostNameLengthReturn + ")");

		return getClientHostNameLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientUserLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientUserLength()");

		spyLogger.enter();

		int getClientUserLengthReturn;
		try {
			getClientUserLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientUserLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientUserLengthReturn + ")");

		return getClientUserLengthReturn;
	}

	
		/**
		 * Same extension cast as getClientActionLength. The int length is logged in decimal.
		 */
		public int getClientAccountingInfoLength() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientAccountingInfoLength()");

		spyLogger.enter();

		int getClientAccountingInfoLengthReturn;
		try {
			getClientAccountingInfoLengthReturn = ((ExtDatabaseMetaData)realDatabaseMetaData).getClientAccountingInfoLength();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientAccountingInfoLengthReturn + ")");

		return getClientAccountingInfoLengthReturn;
	}

	
		/**
		 * Picks the call target by runtime type, then returns the driver's ResultSet without
		 * passing it through SpyClassUtility.classCreator. The OK line therefore prints the
		 * driver's own object, and later calls on it do not go through a SpyResultSet.
		 */
		public ResultSet getClientInfoProperties() 
	    throws SQLException {
		spyLogger.println("\n" + this + ".getClientInfoProperties()");

		spyLogger.enter();

		ResultSet getClientInfoPropertiesReturn;
		try {
			// BaseDatabaseMetaDataWrapper is tested first. Any other object is cast to
			// BaseDatabaseMetaData, and if it is neither, the ClassCastException is caught below
			// like a driver error.
			if (realDatabaseMetaData instanceof BaseDatabaseMetaDataWrapper) {
	           getClientInfoPropertiesReturn = ((BaseDatabaseMetaDataWrapper)realDatabaseMetaData).getClientInfoProperties();
	        } else {
	           getClientInfoPropertiesReturn = ((BaseDatabaseMetaData)realDatabaseMetaData).getClientInfoProperties();
	        }
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}

		spyLogger.leave();

		spyLogger.println("OK (" + getClientInfoPropertiesReturn + ")");

		return getClientInfoPropertiesReturn;
	}

	private static String footprint = "$Revision: #5 $";

	/**
	 * Instance number assigned by init from Id. It stays 0 on an object that has not been
	 * initialised.
	 */
	private int id;

	/**
	 * Used in each log header through string concatenation of this. An instance with id 5 prints
	 * as "DatabaseMetaData[5]". Being final, subclasses cannot change the label.
	 */
	public final String toString() {
		return "DatabaseMetaData[" + id + "]";
	}

	/**
	 * Static counter shared by all instances of this class. Only init changes it, by
	 * pre-increment, so ids count up from 1 in init order.
	 */
	private static int Id;

	/**
	 * Uses the same two-way runtime-type dispatch as getClientInfoProperties, so drivers of either
	 * base type are reached through their own declared method.
	 */
	public boolean autoCommitFailureClosesAllResultSets() 
			throws SQLException {
			spyLogger.println("\n"+this+".autoCommitFailureClosesAllResultSets()");
			spyLogger.enter();
			// The initial false is never returned. Each path through the try either assigns rc or
			// throws, and the catch always rethrows.
			boolean rc = false;
			try {
				// Wrapper type checked first. Any other object is cast to BaseDatabaseMetaData,
				// and a failed cast is handled by the catch below.
				if (realDatabaseMetaData instanceof BaseDatabaseMetaDataWrapper) {
					rc = ((BaseDatabaseMetaDataWrapper) realDatabaseMetaData).autoCommitFailureClosesAllResultSets();
				} else {
					rc = ((BaseDatabaseMetaData)realDatabaseMetaData).autoCommitFailureClosesAllResultSets();
				}
	        
			} catch(Throwable t) {
				spyLogger.leave();
				throw spyLogger.sqlException(t);
			}
			spyLogger.leave();
			spyLogger.println("OK ("+rc+")");
			return rc;
		}

	
		/**
		 * Dispatches by runtime type like autoCommitFailureClosesAllResultSets, then wraps the
		 * ResultSet as the listing methods do. The three arguments are logged before enter.
		 */
		public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
			spyLogger.println("\n"+this+".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
			spyLogger.println("catalog = "+catalog);
			spyLogger.println("schemaPattern = "+schemaPattern);
			spyLogger.println("functionNamePattern = "+functionNamePattern);
			spyLogger.enter();
			ResultSet rs;
			try {
				// Either branch leaves a value in rs before the try ends. If neither cast fits,
				// control goes to the catch and rs is never read.
				if (realDatabaseMetaData instanceof BaseDatabaseMetaDataWrapper) {
		           rs = ((BaseDatabaseMetaDataWrapper)realDatabaseMetaData).getFunctions(catalog,schemaPattern,functionNamePattern);
		        } else {
		           rs = ((BaseDatabaseMetaData)realDatabaseMetaData).getFunctions(catalog,schemaPattern,functionNamePattern);
		        }
	        
			} catch(Throwable t) {
				spyLogger.leave();
				throw spyLogger.sqlException(t);
			}
			spyLogger.leave();

			// As in getProcedures, the wrapping is outside the try, after leave.
			SpyResultSet spyRs = SpyClassUtility.classCreator
					.createResultSet(rs, spyLogger, spyConnection);

			spyLogger.println("OK ("+spyRs+")");
			return spyRs;
		}

	
		/**
		 * Same dispatch and wrapping as getFunctions, with a fourth pattern argument logged and
		 * forwarded.
		 */
		public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
			spyLogger.println("\n"+this+".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
			spyLogger.println("catalog = "+catalog);
			spyLogger.println("schemaPattern = "+schemaPattern);
			spyLogger.println("functionNamePattern = "+functionNamePattern);
			spyLogger.println("columnNamePattern = "+columnNamePattern);
			spyLogger.enter();
			ResultSet rs;
			try {
				if (realDatabaseMetaData instanceof BaseDatabaseMetaDataWrapper) {
	       	      rs = ((BaseDatabaseMetaDataWrapper)realDatabaseMetaData).getFunctionColumns(catalog,schemaPattern,functionNamePattern,columnNamePattern);
		        } else {
	       	      rs = ((BaseDatabaseMetaData)realDatabaseMetaData).getFunctionColumns(catalog,schemaPattern,functionNamePattern,columnNamePattern);
	        	}
	        
			} catch(Throwable t) {
				spyLogger.leave();
				throw spyLogger.sqlException(t);
			}
			spyLogger.leave();

			SpyResultSet spyRs = SpyClassUtility.classCreator
					.createResultSet(rs, spyLogger, spyConnection);

			spyLogger.println("OK ("+spyRs+")");
			return spyRs;
		}

	
		/**
		 * Two-argument overload. Unlike the no-argument getSchemas, it reaches the driver through
		 * a cast to one of the two base types chosen at runtime, then wraps the result.
		 */
		public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
			spyLogger.println("\n"+this+".getSchemas(String catalog, String schemaPattern)");
			spyLogger.println("catalog = "+catalog);
			spyLogger.println("schemaPattern = "+schemaPattern);
			spyLogger.enter();
			ResultSet rs;
			try {
				if (realDatabaseMetaData instanceof BaseDatabaseMetaDataWrapper) {
	               rs = ((BaseDatabaseMetaDataWrapper)realDatabaseMetaData).getSchemas(catalog,schemaPattern);
	            } else {
	               rs = ((BaseDatabaseMetaData)realDatabaseMetaData).getSchemas(catalog,schemaPattern);
	            }
	        
			} catch(Throwable t) {
				spyLogger.leave();
				throw spyLogger.sqlException(t);
			}
			spyLogger.leave();

			SpyResultSet spyRs = SpyClassUtility.classCreator
					.createResultSet(rs, spyLogger, spyConnection);

			spyLogger.println("OK ("+spyRs+")");
			return spyRs;
		}

	
		/**
		 * Dispatches by runtime type like autoCommitFailureClosesAllResultSets. The initial false
		 * on rc is never returned, since the try assigns it or throws.
		 */
		public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
			spyLogger.println("\n"+this+".supportsStoredFunctionsUsingCallSyntax()");
			spyLogger.enter();
			boolean rc = false;
			try {
		       if (realDatabaseMetaData instanceof BaseDatabaseMetaDataWrapper) {
		           rc = ((BaseDatabaseMetaDataWrapper)realDatabaseMetaData).supportsStoredFunctionsUsingCallSyntax();
		        } else {
	           rc = ((BaseDatabaseMetaData)realDatabaseMetaData).supportsStoredFunctionsUsingCallSyntax();
	        	}
	        
			} catch(Throwable t) {
				spyLogger.leave();
				throw spyLogger.sqlException(t);
			}
			spyLogger.leave();
			spyLogger.println("OK ("+rc+")");
			return rc;
		}

	

	/**
	 * Calls the interface method directly, without casting, and wraps the result through
	 * SpyClassUtility.classCreator like the older listing methods.
	 */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		spyLogger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
		spyLogger.println("catalog = " + catalog);
		spyLogger.println("schemaPattern = " + schemaPattern);
		spyLogger.println("tableNamePattern = " + tableNamePattern);
		spyLogger.println("columnNamePattern = " + columnNamePattern);
		spyLogger.enter();
		ResultSet result;
		try {
			result = realDatabaseMetaData.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}
		spyLogger.leave();
		SpyResultSet spyResultSet = SpyClassUtility.classCreator
				.createResultSet(result, spyLogger, spyConnection);
		spyLogger.println("OK (" + spyResultSet + ")");
		return spyResultSet;
	}

	/**
	 * Forwarded through the interface without casting. The boolean is logged and returned.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		spyLogger.println("\n" + this + ".generatedKeyAlwaysReturned()");
		spyLogger.enter();
		boolean result;
		try {
			result = realDatabaseMetaData.generatedKeyAlwaysReturned();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The enum from the driver is logged through its toString, for example "OK
	 * (ROWID_UNSUPPORTED)", and returned unchanged.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		spyLogger.println("\n" + this + ".getRowIdLifetime()");
		spyLogger.enter();
		RowIdLifetime result;
		try {
			result = realDatabaseMetaData.getRowIdLifetime();
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards to the driver, so the answer concerns the driver object, not this wrapper. The
	 * object returned is whatever the driver unwraps to. iface is logged through Class.toString,
	 * so DatabaseMetaData logs as "iface = interface java.sql.DatabaseMetaData".
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		T result;
		try {
			result = realDatabaseMetaData.unwrap(iface);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Like unwrap, this asks the driver object, so the result says whether the driver wraps iface.
	 * The spy layer itself is not considered.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
		spyLogger.println("iface = " + iface);
		spyLogger.enter();
		boolean result;
		try {
			result = realDatabaseMetaData.isWrapperFor(iface);
		} catch (Throwable e) {
			spyLogger.leave();
			throw spyLogger.sqlException(e);
		}
		spyLogger.leave();
		spyLogger.println("OK (" + result + ")");
		return result;
	}
}
