/*
 * Presents a driver's DatabaseMetaData through the java.sql.DatabaseMetaData interface and reports
 * its failures to an owning BaseConnectionWrapper. Nearly every method forwards to the held
 * BaseDatabaseMetaData inside one try block. A NullPointerException there becomes the connection
 * wrapper's closed-object exception. An SQLException is first passed to
 * connectionWrapper.handleErrors and then rethrown unchanged. Most catalog queries that return a
 * ResultSet pass the driver's result set, together with the connection wrapper, through
 * BaseClassUtility.classCreator, so callers get a BaseResultSetWrapper. The shared state is the
 * delegate plus the connection wrapper set by init; doClose clears only the delegate, so later
 * calls fail as closed while error reporting still reaches its connection.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.extensions.ExtDatabaseMetaData;
import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseDatabaseMetaData;
import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Keeps no cached answers: every query reaches the delegate afresh, so each result reflects what
 * the driver returns at that moment. Callers who follow links back out of this object, through
 * getConnection or through the wrapped result sets, land on connectionWrapper rather than on the
 * driver's own connection.
 */
public class BaseDatabaseMetaDataWrapper implements DatabaseMetaData,
		BaseDependent, ExtDatabaseMetaData {

	private static String footprint = "$Revision: #14 $";
	/**
	 * Target of all forwarded calls. Null means closed (after doClose) or not yet bound
	 * (no-argument constructor before init). The methods do not test it first; they dereference it
	 * inside their try blocks and rely on the resulting NullPointerException to report the closed
	 * state.
	 */
	private BaseDatabaseMetaData realDatabaseMetaData;
	/**
	 * Owner that receives every SQLException through handleErrors, builds the closed exception, is
	 * returned by getConnection and is handed to each result set wrapper. doClose leaves it set,
	 * which is what keeps closedException working after close; every error path needs it non-null.
	 */
	private BaseConnectionWrapper connectionWrapper;

	/**
	 * Tells the owning connection wrapper that this metadata object is being collected, then runs
	 * the inherited finalize. The owner is notified before the superclass step, so it hears of it
	 * even if that step throws. connectionWrapper is used without a check, so this assumes init
	 * has run.
	 */
	protected void doFinalize() throws Throwable {
		connectionWrapper.notifyMetaDataGarbage();
		super.finalize();
	}

	/**
	 * Drops only the delegate. From then on each forwarding method hits a NullPointerException on
	 * its first dereference and reports the closed exception instead. connectionWrapper is kept so
	 * that exception can still be built. A second call simply assigns null again.
	 */
	public void doClose() {
		realDatabaseMetaData = null;
	}

	/**
	 * Gives out the underlying driver object typed as Object; the result is null before init and
	 * after doClose.
	 */
	public Object realObject() {
		return realDatabaseMetaData;
	}

	/**
	 * Package-private constructor that leaves both fields null, so code in this package must call
	 * init before anything else. With connectionWrapper still null, even the closed-object path
	 * would dereference null.
	 */
	BaseDatabaseMetaDataWrapper() {
	}

	/**
	 * Binds the wrapper through init, so both construction routes apply the same cast and
	 * assignments.
	 */
	public BaseDatabaseMetaDataWrapper(DatabaseMetaData realDatabaseMetaData,
			BaseConnectionWrapper connectionWrapper) {
		init(realDatabaseMetaData, connectionWrapper);
	}

	/**
	 * Takes the delegate as the JDBC interface type but stores it as BaseDatabaseMetaData, so any
	 * other implementation fails with ClassCastException. Because the cast is in the first
	 * assignment, a failing cast leaves both fields as they were. A null delegate passes the cast
	 * and makes the wrapper behave as closed. Being public, init can also rebind an existing
	 * instance to a new delegate and owner.
	 */
	public void init(DatabaseMetaData realDatabaseMetaData,
			BaseConnectionWrapper connectionWrapper) {

		this.realDatabaseMetaData = (BaseDatabaseMetaData) realDatabaseMetaData;
		this.connectionWrapper = connectionWrapper;
	}

	/**
	 * Template for the forwarding methods below. Trace after doClose: realDatabaseMetaData is
	 * null, the call throws NullPointerException, and the first catch converts it into
	 * closedException(). With a live delegate whose call fails, the SQLException goes to
	 * connectionWrapper.handleErrors and then the same instance reaches the caller.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		try {
			return realDatabaseMetaData.allProceduresAreCallable();
		} catch (NullPointerException npe) {
			// closedException returns the error rather than throwing it, hence the throw here.
			// This code does not attach the caught NullPointerException as a cause.
			throw closedException();
		} catch (SQLException se) {
			// handleErrors runs before the rethrow, so the connection wrapper sees each driver
			// failure even if the caller later swallows the exception. What it does with the error
			// is up to BaseConnectionWrapper.
			connectionWrapper.handleErrors(se);
			// Rethrows the original object rather than a new one, so the caller keeps the driver's
			// message, SQLState, vendor code and stack trace.
			throw (se);
		}
	}

	/**
	 * Same forward-and-translate shape as allProceduresAreCallable; only the delegated method
	 * differs.
	 */
	public boolean allTablesAreSelectable() throws SQLException {
		try {
			return realDatabaseMetaData.allTablesAreSelectable();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Returns the driver's string exactly as given, including null when the driver cannot form a
	 * URL; the wrapper adds no fallback.
	 */
	public String getURL() throws SQLException {
		try {
			return realDatabaseMetaData.getURL();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The name comes straight from the delegate, so it is the user as the driver knows it; the
	 * wrapper tracks no user of its own.
	 */
	public String getUserName() throws SQLException {
		try {
			return realDatabaseMetaData.getUserName();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Gives the driver's read-only answer for the database; the wrapper keeps no read-only state
	 * to merge in.
	 */
	public boolean isReadOnly() throws SQLException {
		try {
			return realDatabaseMetaData.isReadOnly();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * This query and the three null-ordering queries after it are independent driver calls. The
	 * wrapper does not reconcile them, so whatever combination the driver reports passes through.
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		try {
			return realDatabaseMetaData.nullsAreSortedHigh();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean nullsAreSortedLow() throws SQLException {
		try {
			return realDatabaseMetaData.nullsAreSortedLow();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		try {
			return realDatabaseMetaData.nullsAreSortedAtStart();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Closing the wrapper between two of these ordering calls makes the later one throw the closed
	 * exception while the earlier answer stands. Callers gathering several flags should expect
	 * that.
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {
		try {
			return realDatabaseMetaData.nullsAreSortedAtEnd();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The product name and version come from the delegate. The wrapper does not put its own
	 * identity here, unlike getConnection, which hands back the wrapper itself.
	 */
	public String getDatabaseProductName() throws SQLException {
		try {
			return realDatabaseMetaData.getDatabaseProductName();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getDatabaseProductVersion() throws SQLException {
		try {
			return realDatabaseMetaData.getDatabaseProductVersion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The driver name and version strings describe the underlying driver, not this wrapping layer.
	 */
	public String getDriverName() throws SQLException {
		try {
			return realDatabaseMetaData.getDriverName();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getDriverVersion() throws SQLException {
		try {
			return realDatabaseMetaData.getDriverVersion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * No try block here: the interface declares these two version getters without SQLException,
	 * and neither the closed translation nor handleErrors is applied. A call after doClose
	 * therefore ends in a plain NullPointerException.
	 */
	public int getDriverMajorVersion() {
		return realDatabaseMetaData.getDriverMajorVersion();
	}

	/**
	 * Same unguarded shape as getDriverMajorVersion; the int is the delegate's own minor number,
	 * unchanged.
	 */
	public int getDriverMinorVersion() {
		return realDatabaseMetaData.getDriverMinorVersion();
	}

	/**
	 * Storage-layout flags are asked of the driver on every call and not remembered, so repeated
	 * calls each cost one delegate call.
	 */
	public boolean usesLocalFiles() throws SQLException {
		try {
			return realDatabaseMetaData.usesLocalFiles();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Complements usesLocalFiles; the two answers are fetched separately, and neither is derived
	 * from the other.
	 */
	public boolean usesLocalFilePerTable() throws SQLException {
		try {
			return realDatabaseMetaData.usesLocalFilePerTable();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The identifier-case queries from here through storesMixedCaseQuotedIdentifiers treat
	 * unquoted and quoted identifiers separately. Each is forwarded on its own, so a caller
	 * needing the whole picture must ask each of them.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.supportsMixedCaseIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.storesUpperCaseIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.storesLowerCaseIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.storesMixedCaseIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The quoted-identifier variants begin here; they can differ from the unquoted answers above,
	 * and the wrapper passes each through unchanged.
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.supportsMixedCaseQuotedIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.storesUpperCaseQuotedIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.storesLowerCaseQuotedIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		try {
			return realDatabaseMetaData.storesMixedCaseQuotedIdentifiers();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The quote string is returned verbatim. By JDBC convention a single space means the driver
	 * does not support identifier quoting, and the wrapper does not translate that into null or an
	 * exception.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		try {
			return realDatabaseMetaData.getIdentifierQuoteString();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * This keyword list and the four function lists below are comma-separated strings from the
	 * driver, returned without parsing, trimming or merging.
	 */
	public String getSQLKeywords() throws SQLException {
		try {
			return realDatabaseMetaData.getSQLKeywords();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getNumericFunctions() throws SQLException {
		try {
			return realDatabaseMetaData.getNumericFunctions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getStringFunctions() throws SQLException {
		try {
			return realDatabaseMetaData.getStringFunctions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getSystemFunctions() throws SQLException {
		try {
			return realDatabaseMetaData.getSystemFunctions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getTimeDateFunctions() throws SQLException {
		try {
			return realDatabaseMetaData.getTimeDateFunctions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Gives the escape for the pattern arguments of the catalog queries further down, such as
	 * schemaPattern and tableNamePattern. Those methods forward patterns unescaped, so callers who
	 * need a literal underscore or percent must apply this escape themselves.
	 */
	public String getSearchStringEscape() throws SQLException {
		try {
			return realDatabaseMetaData.getSearchStringEscape();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Characters beyond letters, digits and underscore that the driver allows in unquoted names;
	 * returned as the driver's raw string, possibly empty.
	 */
	public String getExtraNameCharacters() throws SQLException {
		try {
			return realDatabaseMetaData.getExtraNameCharacters();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		try {
			return realDatabaseMetaData.supportsAlterTableWithAddColumn();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Alter-table, aliasing and null-arithmetic flags here and just after are plain pass-throughs;
	 * the closed and error handling is the only logic added.
	 */
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		try {
			return realDatabaseMetaData.supportsAlterTableWithDropColumn();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsColumnAliasing() throws SQLException {
		try {
			return realDatabaseMetaData.supportsColumnAliasing();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		try {
			return realDatabaseMetaData.nullPlusNonNullIsNull();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The no-argument form asks about CONVERT in general; the overload below asks about one pair
	 * of java.sql.Types codes.
	 */
	public boolean supportsConvert() throws SQLException {
		try {
			return realDatabaseMetaData.supportsConvert();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * fromType and toType are forwarded untouched; the wrapper does not check that they are
	 * java.sql.Types constants, so any int reaches the driver.
	 */
	public boolean supportsConvert(int fromType, int toType)
			throws SQLException {
		try {
			return realDatabaseMetaData.supportsConvert(fromType, toType);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		try {
			return realDatabaseMetaData.supportsTableCorrelationNames();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Refines supportsTableCorrelationNames above; a caller should read both, because the wrapper
	 * combines neither answer.
	 */
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		try {
			return realDatabaseMetaData.supportsDifferentTableCorrelationNames();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		try {
			return realDatabaseMetaData.supportsExpressionsInOrderBy();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * This unrelated-ORDER-BY flag and the GROUP BY flags below are each a single delegate call; a
	 * SQLException from any of them goes through handleErrors before the caller sees it.
	 */
	public boolean supportsOrderByUnrelated() throws SQLException {
		try {
			return realDatabaseMetaData.supportsOrderByUnrelated();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsGroupBy() throws SQLException {
		try {
			return realDatabaseMetaData.supportsGroupBy();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		try {
			return realDatabaseMetaData.supportsGroupByUnrelated();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		try {
			return realDatabaseMetaData.supportsGroupByBeyondSelect();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Relevant to the LIKE-style patterns that the catalog queries accept; the wrapper itself
	 * never builds a LIKE clause.
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {
		try {
			return realDatabaseMetaData.supportsLikeEscapeClause();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Multiple-result and multiple-transaction support are the driver's claims; this layer adds no
	 * concurrency limits that could narrow them.
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		try {
			return realDatabaseMetaData.supportsMultipleResultSets();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsMultipleTransactions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		try {
			return realDatabaseMetaData.supportsNonNullableColumns();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The grammar-level and ANSI92-level queries here and below are separate driver calls, and the
	 * wrapper enforces no ordering between levels; for example, it would pass on true for full and
	 * false for entry level if the driver said so.
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		try {
			return realDatabaseMetaData.supportsMinimumSQLGrammar();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCoreSQLGrammar();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		try {
			return realDatabaseMetaData.supportsExtendedSQLGrammar();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		try {
			return realDatabaseMetaData.supportsANSI92EntryLevelSQL();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		try {
			return realDatabaseMetaData.supportsANSI92IntermediateSQL();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		try {
			return realDatabaseMetaData.supportsANSI92FullSQL();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Forwarded like the grammar flags; the wrapper does not check integrity features itself.
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		try {
			return realDatabaseMetaData.supportsIntegrityEnhancementFacility();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The three outer-join flags are asked independently; a caller reading supportsFullOuterJoins
	 * usually also reads this one, and each may fail on its own if the wrapper closes between
	 * calls.
	 */
	public boolean supportsOuterJoins() throws SQLException {
		try {
			return realDatabaseMetaData.supportsOuterJoins();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		try {
			return realDatabaseMetaData.supportsFullOuterJoins();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		try {
			return realDatabaseMetaData.supportsLimitedOuterJoins();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The vendor terms for schema, procedure and catalog are returned exactly as the driver words
	 * them; the wrapper applies no default when the driver returns an empty string.
	 */
	public String getSchemaTerm() throws SQLException {
		try {
			return realDatabaseMetaData.getSchemaTerm();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getProcedureTerm() throws SQLException {
		try {
			return realDatabaseMetaData.getProcedureTerm();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getCatalogTerm() throws SQLException {
		try {
			return realDatabaseMetaData.getCatalogTerm();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Works together with getCatalogSeparator below. When both are fetched, a name is built as
	 * catalog, separator, table if this is true, or table, separator, catalog if it is false.
	 */
	public boolean isCatalogAtStart() throws SQLException {
		try {
			return realDatabaseMetaData.isCatalogAtStart();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public String getCatalogSeparator() throws SQLException {
		try {
			return realDatabaseMetaData.getCatalogSeparator();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The five schema-usage flags and the five catalog-usage flags that follow are individual
	 * pass-throughs. None is inferred from getSchemaTerm or getCatalogTerm.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSchemasInDataManipulation();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSchemasInProcedureCalls();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSchemasInTableDefinitions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSchemasInIndexDefinitions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSchemasInPrivilegeDefinitions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCatalogsInDataManipulation();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCatalogsInProcedureCalls();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCatalogsInTableDefinitions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCatalogsInIndexDefinitions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCatalogsInPrivilegeDefinitions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Positioned delete and update and SELECT FOR UPDATE are reported by the driver; the wrapper
	 * does not look at any statement text.
	 */
	public boolean supportsPositionedDelete() throws SQLException {
		try {
			return realDatabaseMetaData.supportsPositionedDelete();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		try {
			return realDatabaseMetaData.supportsPositionedUpdate();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSelectForUpdate();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Stored-procedure support is a driver claim; the procedure catalog queries further down work
	 * regardless of this answer, since they forward without checking it.
	 */
	public boolean supportsStoredProcedures() throws SQLException {
		try {
			return realDatabaseMetaData.supportsStoredProcedures();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The subquery flags from here through supportsCorrelatedSubqueries are each one forwarded
	 * call with the shared closed and error handling.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSubqueriesInComparisons();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSubqueriesInExists();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSubqueriesInIns();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		try {
			return realDatabaseMetaData.supportsSubqueriesInQuantifieds();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		try {
			return realDatabaseMetaData.supportsCorrelatedSubqueries();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The UNION and UNION ALL answers are fetched separately; the wrapper does not derive one from
	 * the other.
	 */
	public boolean supportsUnion() throws SQLException {
		try {
			return realDatabaseMetaData.supportsUnion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsUnionAll() throws SQLException {
		try {
			return realDatabaseMetaData.supportsUnionAll();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * These four flags say whether cursors and statements survive commit or rollback in the
	 * driver; the wrapper holds no cursors itself.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		try {
			return realDatabaseMetaData.supportsOpenCursorsAcrossCommit();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		try {
			return realDatabaseMetaData.supportsOpenCursorsAcrossRollback();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		try {
			return realDatabaseMetaData.supportsOpenStatementsAcrossCommit();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		try {
			return realDatabaseMetaData.supportsOpenStatementsAcrossRollback();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The limit getters from here on return the driver's int as is. By JDBC convention 0 means no
	 * limit or unknown, and the wrapper keeps 0 as 0 rather than mapping it to any other value.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxBinaryLiteralLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxCharLiteralLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxCharLiteralLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxColumnNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxColumnNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxColumnsInGroupBy();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxColumnsInIndex() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxColumnsInIndex();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxColumnsInOrderBy();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxColumnsInSelect() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxColumnsInSelect();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxColumnsInTable() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxColumnsInTable();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * A driver answer of 0 reaches the caller as 0; the wrapper does not count the connections it
	 * wraps.
	 */
	public int getMaxConnections() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxConnections();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxCursorNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxCursorNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxIndexLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxIndexLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxSchemaNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxSchemaNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxProcedureNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxProcedureNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxCatalogNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxCatalogNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxRowSize() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxRowSize();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Qualifies getMaxRowSize just above. The two are separate calls, so a doClose between them
	 * makes only the second one fail.
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		try {
			return realDatabaseMetaData.doesMaxRowSizeIncludeBlobs();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxStatementLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxStatementLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Statement-count and name-length limits are the driver's; the wrapper does not track open
	 * statements against them.
	 */
	public int getMaxStatements() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxStatements();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxTableNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxTableNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxTablesInSelect() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxTablesInSelect();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getMaxUserNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getMaxUserNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Returns a Connection.TRANSACTION_* constant chosen by the driver. It is not read from the
	 * connection wrapper's current isolation setting.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		try {
			return realDatabaseMetaData.getDefaultTransactionIsolation();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsTransactions() throws SQLException {
		try {
			return realDatabaseMetaData.supportsTransactions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * level is forwarded unchecked; for example, Connection.TRANSACTION_SERIALIZABLE, which is 8,
	 * reaches the driver as 8, and an unknown int is left for the driver to judge.
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		try {
			return realDatabaseMetaData.supportsTransactionIsolationLevel(level);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The DDL and transaction interplay flags here and below are plain forwards; how the wrapper's
	 * own commit logic reacts to them is outside this class.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException {
		try {
			return realDatabaseMetaData.supportsDataDefinitionAndDataManipulationTransactions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException {
		try {
			return realDatabaseMetaData.supportsDataManipulationTransactionsOnly();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		try {
			return realDatabaseMetaData.dataDefinitionCausesTransactionCommit();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		try {
			return realDatabaseMetaData.dataDefinitionIgnoredInTransactions();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * First of the catalog queries that wrap their result. The driver's ResultSet and
	 * connectionWrapper go to the shared factory BaseClassUtility.classCreator, and the caller
	 * receives the BaseResultSetWrapper. Null catalog or schema arguments are passed through for
	 * the driver to read per JDBC, where null means the value is not used to narrow the search.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws SQLException {
		try {
			// If this driver call throws, no wrapper is made and control jumps straight to a
			// catch.
			ResultSet realResultSet = realDatabaseMetaData.getProcedures(catalog,
					schemaPattern, procedureNamePattern);
			// The result set wrapper is tied to the owning connection wrapper, not to this
			// metadata object. A SQLException or NullPointerException from the factory takes the
			// same catch paths as one from the driver call.
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			// Returned typed as ResultSet, so callers see only the JDBC interface.
			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The four patterns are forwarded in the interface's order. All of them are String, so
	 * swapping two would still compile and would silently change the search.
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern,
			String procedureNamePattern, String columnNamePattern)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getProcedureColumns(
					catalog, schemaPattern, procedureNamePattern, columnNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The types array is passed to the driver as the same reference and is not copied here. Per
	 * JDBC, null asks for every table type, and getTableTypes lists the accepted names.
	 */
	public ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getTables(catalog,
					schemaPattern, tableNamePattern, types);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * No-argument form; the two-argument overload near the end takes the same wrapping path.
	 */
	public ResultSet getSchemas() throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getSchemas();
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public ResultSet getCatalogs() throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getCatalogs();
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Its rows are the type names that getTables accepts in its types array, delivered through the
	 * same result set wrapper factory.
	 */
	public ResultSet getTableTypes() throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getTableTypes();
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Column metadata for every match of the two patterns. An empty match yields an empty wrapped
	 * result set rather than null, provided the driver behaves that way.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getColumns(catalog,
					schemaPattern, tableNamePattern, columnNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * schema and table are exact names here, while columnNamePattern is a pattern. The wrapper
	 * forwards both kinds alike, and any escaping is left to the caller.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema,
			String table, String columnNamePattern) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getColumnPrivileges(
					catalog, schema, table, columnNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getTablePrivileges(
					catalog, schemaPattern, tableNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * scope and nullable pass straight through. scope is meant to be one of the bestRow constants
	 * of DatabaseMetaData, and the wrapper does not check it.
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema,
			String table, int scope, boolean nullable) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getBestRowIdentifier(
					catalog, schema, table, scope, nullable);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Exact catalog, schema and table names, forwarded and wrapped exactly as in getPrimaryKeys
	 * below.
	 */
	public ResultSet getVersionColumns(String catalog, String schema,
			String table) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getVersionColumns(
					catalog, schema, table);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getPrimaryKeys(catalog,
					schema, table);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Imported and exported keys look at the same foreign-key links from opposite ends; each call
	 * builds its own wrapped result set.
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getImportedKeys(catalog,
					schema, table);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getExportedKeys(catalog,
					schema, table);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The six arguments go to the driver in interface order, primary side first and foreign side
	 * second. All are Strings, so the compiler would not catch a mix-up between the two sides.
	 */
	public ResultSet getCrossReference(String primaryCatalog,
			String primarySchema, String primaryTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getCrossReference(
					primaryCatalog, primarySchema, primaryTable, foreignCatalog,
					foreignSchema, foreignTable);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * No arguments; the driver's full type table is wrapped like the other catalog results.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getTypeInfo();
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * When unique is true the search narrows to unique indexes; approximate lets the driver return
	 * estimated statistics. Both booleans are forwarded as given.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table,
			boolean unique, boolean approximate) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getIndexInfo(catalog,
					schema, table, unique, approximate);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * type is a ResultSet.TYPE_* constant, forwarded without range checking.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		try {
			return realDatabaseMetaData.supportsResultSetType(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Pairs a ResultSet.TYPE_* value with a ResultSet.CONCUR_* value; both go to the driver in
	 * that order.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency)
			throws SQLException {
		try {
			return realDatabaseMetaData.supportsResultSetConcurrency(type,
					concurrency);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * This and the eight visibility and detection queries that follow each take only a result set
	 * type; the wrapper neither combines them nor checks the type value.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		try {
			return realDatabaseMetaData.ownUpdatesAreVisible(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		try {
			return realDatabaseMetaData.ownDeletesAreVisible(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		try {
			return realDatabaseMetaData.ownInsertsAreVisible(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		try {
			return realDatabaseMetaData.othersUpdatesAreVisible(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		try {
			return realDatabaseMetaData.othersDeletesAreVisible(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		try {
			return realDatabaseMetaData.othersInsertsAreVisible(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		try {
			return realDatabaseMetaData.updatesAreDetected(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		try {
			return realDatabaseMetaData.deletesAreDetected(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		try {
			return realDatabaseMetaData.insertsAreDetected(type);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Batch support is the driver's claim; this layer adds no batching of its own that could
	 * change the answer.
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		try {
			return realDatabaseMetaData.supportsBatchUpdates();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The int[] of java.sql.Types codes is passed as the same reference, and the resulting rows
	 * are wrapped like the other catalog queries.
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern,
			String typeNamePattern, int[] types) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getUDTs(catalog,
					schemaPattern, typeNamePattern, types);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Returns the connection wrapper instead of the driver's connection, so callers stay inside
	 * the wrapping layer. Unlike the other methods it tests the field directly, because nothing
	 * here dereferences the delegate and so no NullPointerException would arise.
	 */
	public Connection getConnection() throws SQLException {
		if (realDatabaseMetaData == null)
			throw closedException();
		return connectionWrapper;
	}

	/**
	 * Gets the closed-object error from the connection wrapper's exception source under code 6009
	 * and returns it for the caller to throw. Because it returns the error, callers can write
	 * throw closedException() and the compiler sees that path end. It needs connectionWrapper to
	 * be non-null.
	 */
	SQLException closedException() {
		return connectionWrapper.exceptions.getException(6009);
	}

	// Methods added to JDBC 3.0
	public boolean supportsSavepoints() throws SQLException {
		// The savepoint, named-parameter, multiple-open-result and generated-key flags are
		// forwarded like the earlier boolean queries.
		try {
			return realDatabaseMetaData.supportsSavepoints();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsNamedParameters() throws SQLException {
		try {
			return realDatabaseMetaData.supportsNamedParameters();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		try {
			return realDatabaseMetaData.supportsMultipleOpenResults();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		try {
			return realDatabaseMetaData.supportsGetGeneratedKeys();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The type hierarchy rows are wrapped with connectionWrapper just as in getProcedures; null
	 * arguments reach the driver unchanged.
	 */
	public ResultSet getSuperTypes(String catalog, String schemaPattern,
			String typeNamePattern) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getSuperTypes(catalog,
					schemaPattern, typeNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getSuperTables(catalog,
					schemaPattern, tableNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The four arguments are forwarded in order, with typeNamePattern before attributeNamePattern,
	 * and the result is wrapped.
	 */
	public ResultSet getAttributes(String catalog, String schemaPattern,
			String typeNamePattern, String attributeNamePattern)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getAttributes(catalog,
					schemaPattern, typeNamePattern, attributeNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * holdability is a ResultSet.HOLD_* or CLOSE_* constant, forwarded unchecked;
	 * getResultSetHoldability below gives the driver's default.
	 */
	public boolean supportsResultSetHoldability(int holdability)
			throws SQLException {
		try {
			return realDatabaseMetaData.supportsResultSetHoldability(holdability);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getResultSetHoldability() throws SQLException {
		try {
			return realDatabaseMetaData.getResultSetHoldability();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Unlike getDriverMajorVersion, this version getter declares SQLException and so gets the full
	 * closed and error handling.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		try {
			return realDatabaseMetaData.getDatabaseMajorVersion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getDatabaseMinorVersion() throws SQLException {
		try {
			return realDatabaseMetaData.getDatabaseMinorVersion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The JDBC version the driver reports, not one chosen by this wrapper, even though the wrapper
	 * itself implements the interface.
	 */
	public int getJDBCMajorVersion() throws SQLException {
		try {
			return realDatabaseMetaData.getJDBCMajorVersion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getJDBCMinorVersion() throws SQLException {
		try {
			return realDatabaseMetaData.getJDBCMinorVersion();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Returns the driver's constant, either sqlStateXOpen or sqlStateSQL by JDBC convention; no
	 * mapping is done here.
	 */
	public int getSQLStateType() throws SQLException {
		try {
			return realDatabaseMetaData.getSQLStateType();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Forwarded with the same shared handling; the answer concerns the driver's LOB locators,
	 * which the wrapper does not manage.
	 */
	public boolean locatorsUpdateCopy() throws SQLException {
		try {
			return realDatabaseMetaData.locatorsUpdateCopy();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public boolean supportsStatementPooling() throws SQLException {
		try {
			return realDatabaseMetaData.supportsStatementPooling();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Not among the standard DatabaseMetaData methods. This getter and the length getters through
	 * getClientAccountingInfoLength call the BaseDatabaseMetaData methods of the same name, with
	 * the same closed and error handling as the standard ones.
	 */
	public int getClientApplicationNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientApplicationNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientHostNameLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientHostNameLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientUserLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientUserLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientActionLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientActionLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientIDLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientIDLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientModuleLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientModuleLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientProgramIDLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientProgramIDLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	public int getClientAccountingInfoLength() throws SQLException {
		try {
			return realDatabaseMetaData.getClientAccountingInfoLength();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The result goes back without createResultSetWrapper, so the caller receives the driver's
	 * ResultSet object itself, not one tied to connectionWrapper like the wrapped catalog results.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		try {
			return realDatabaseMetaData.getClientInfoProperties();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Forwarded as is; whether a failed auto-commit closes result sets is decided by the driver,
	 * not by this layer.
	 */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		try {
			return realDatabaseMetaData.autoCommitFailureClosesAllResultSets();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Like getClientInfoProperties, this returns the driver's ResultSet directly instead of
	 * passing it through the result set wrapper factory.
	 */
	public ResultSet getFunctions(String catalog, String schemaPattern,
			String functionNamePattern) throws SQLException {
		try {
			return realDatabaseMetaData.getFunctions(catalog, schemaPattern,
					functionNamePattern);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Also returned unwrapped; the four arguments keep the interface order, with
	 * functionNamePattern before columnNamePattern.
	 */
	public ResultSet getFunctionColumns(String catalog, String schemaPattern,
			String functionNamePattern, String columnNamePattern)
			throws SQLException {
		try {
			return realDatabaseMetaData.getFunctionColumns(catalog, schemaPattern,
					functionNamePattern, columnNamePattern);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * The overload taking arguments wraps the driver's result, like the no-argument getSchemas.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern)
			throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getSchemas(catalog,
					schemaPattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Forwarded with the shared closed and error handling.
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		try {
			return realDatabaseMetaData.supportsStoredFunctionsUsingCallSyntax();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	// JDBC 4.0 and 4.1 methods of DatabaseMetaData

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		// Returns the driver's RowIdLifetime enum constant directly; an enum value needs no
		// wrapping.
		try {
			return realDatabaseMetaData.getRowIdLifetime();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Wrapped through the factory like getColumns, with the same four-argument order.
	 */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern) throws SQLException {
		try {
			ResultSet realResultSet = realDatabaseMetaData.getPseudoColumns(catalog,
					schemaPattern, tableNamePattern, columnNamePattern);
			BaseResultSetWrapper resultSetWrapper = BaseClassUtility.classCreator
					.createResultSetWrapper(realResultSet, connectionWrapper);

			return (resultSetWrapper);
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * A plain forward; the generated-key behaviour it describes belongs to the driver's
	 * statements.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		try {
			return realDatabaseMetaData.generatedKeyAlwaysReturned();
		} catch (NullPointerException npe) {
			throw closedException();
		} catch (SQLException se) {
			connectionWrapper.handleErrors(se);
			throw (se);
		}
	}

	/**
	 * Asks BaseWrapperImpl, with this wrapper as the subject. There is no try block, and it does
	 * not check whether doClose has run.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	/**
	 * BaseWrapperImpl.unwrap signals failure with null, which this method turns into an
	 * SQLException. For example, asking for an unrelated interface gives "Cannot unwrap object to
	 * class " followed by that interface's canonical name.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		T t = BaseWrapperImpl.unwrap(iface, this);
		if (t == null) {
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		}
		return t;
	}
}
