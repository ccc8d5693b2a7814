/*
 * Collects warnings as a singly linked chain of inner BaseWarning records and turns them into a
 * java.sql.SQLWarning chain on request. Each add overload and addExceptionAsWarning builds one
 * record and hands it to addToList, which appends at lastWarning. get and getLast call
 * createSQLWarning, which walks from a given record to the end and builds new SQLWarning objects
 * on every call, so later adds do not show up in a chain already returned. clear empties the list
 * by dropping both ends.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

// A class that can contain a List of SQLWarnings, one for each BaseMessage
// it stores, in the order they were added.
//
// This class is used to build a list of warnings for a database connection,
// that can then be attached to the SQLConnection object, so the warnings
// are available when the SQLConnection desires them.
//
// createSQLWarning() keeps track of the head of the list in headSqlWarning.
public final class BaseWarnings {
	private static String footprint = "$Revision: #6 $";

	/**
	 * Resolves reason keys to message text in createSQLWarning; it is not used for records made
	 * from an exception.
	 */
	private   BaseMessages messages;
	/**
	 * Head and tail of the chain, both null when the list is empty; keeping the tail lets appends
	 * skip walking the list.
	 */
	private   BaseWarning firstWarning;
	private   BaseWarning lastWarning;

	public BaseWarnings(BaseMessages messages_) throws SQLException {
		messages = messages_;
		firstWarning = null;
		lastWarning = null;
	}

	public void add(int reasonKey, String[] reasonArgs, String SQLstate,
			int vendorCode) {
		BaseWarning warning = new BaseWarning(reasonKey, reasonArgs, SQLstate,
				new Integer(vendorCode), false);
		addToList(warning);
	}

	public void addExceptionAsWarning(SQLException except) {
		String reason[] = new String[1];

		reason[0] = except.getMessage();
		// The exception's message becomes the only argument, and the flag makes createSQLWarning
		// use it as the text instead of looking up key 6001; the error code is always boxed here,
		// so the vendor-code path is taken.
		BaseWarning warning = new BaseWarning(
				6001, reason,
				except.getSQLState(), new Integer(except.getErrorCode()), true);

		addToList(warning);
	}

	public void add(int reasonKey) {
		BaseWarning warning = new BaseWarning(reasonKey, null, null, null,
				false);
		addToList(warning);
	}

	public void add(int reasonKey, String[] reasonArgs) {
		BaseWarning warning = new BaseWarning(reasonKey, reasonArgs, null,
				null, false);
		addToList(warning);
	}

	public void add(int reasonKey, String[] reasonArgs, String SQLstate) {
		BaseWarning warning = new BaseWarning(reasonKey, reasonArgs, SQLstate,
				null, false);
		addToList(warning);
	}

	public void add(int reasonKey, String SQLstate) {
		BaseWarning warning = new BaseWarning(reasonKey, null, SQLstate, null,
				false);
		addToList(warning);
	}

	public void add(int reasonKey, String SQLstate, int vendorCode) {
		BaseWarning warning = new BaseWarning(reasonKey, null, SQLstate,
				new Integer(vendorCode), false);
		addToList(warning);
	}

	/**
	 * On the first add, both ends point at the new record; each later add links it after the old
	 * tail.
	 */
	private void addToList(BaseWarning warning) {
		if (null == firstWarning) {
			firstWarning = warning;
		}

		if (null != lastWarning) {
			lastWarning.setNextWarning(warning);
		}

		lastWarning = warning;
	}

	/**
	 * Returns null when warning is null, so get and getLast on an empty list yield null.
	 */
	public SQLWarning createSQLWarning(BaseWarning warning) {
		SQLWarning headSqlWarning = null;
		SQLWarning currentSqlWarning = null;
		
		boolean firstTime = true;
		while (warning != null) {
			SQLWarning nextSqlWarning = null;
	
			String sqlState = "";
			
			if (warning.SQLstate != null)
				sqlState = warning.SQLstate;
	
			// A null vendorCode selects the two-argument SQLWarning constructor, and the flag
			// passed to getMessage follows the same test.
			if (warning.vendorCode != null) {
				if (warning.exceptionTurnedWarning) {
					nextSqlWarning = new SQLWarning(
								warning.reasonArgs[0],
								sqlState,
								warning.vendorCode.intValue());
	
				}
				else {
					nextSqlWarning = new SQLWarning(
						messages.getMessage(warning.reasonKey,
							warning.reasonArgs, true),
							sqlState,
							warning.vendorCode.intValue());
				}
	
			} else {
				if (warning.exceptionTurnedWarning) {
					nextSqlWarning = new SQLWarning(
							warning.reasonArgs[0],
							sqlState);
	
				}
				else {
					
					nextSqlWarning = new SQLWarning(
						messages.getMessage(warning.reasonKey,
							warning.reasonArgs, false),
							sqlState);
				}
			}
	
			if (firstTime) {
				headSqlWarning = nextSqlWarning;
				currentSqlWarning = nextSqlWarning;
				firstTime = false;
			}
			else {
				currentSqlWarning.setNextWarning(nextSqlWarning);
				currentSqlWarning = nextSqlWarning;
			}
			
			warning = warning.nextWarning;
		}
		
		return headSqlWarning;
	}
	
	public SQLWarning get() {
		return createSQLWarning(firstWarning);
	}
	
	/**
	 * Stops at the record whose nextWarning is null, so createSQLWarning converts just that one
	 * record.
	 */
	public SQLWarning getLast() {
		BaseWarning warning = firstWarning;
		while (warning != null && warning.nextWarning != null)
			warning = warning.nextWarning;
		
		return createSQLWarning(warning);
			
	}

	public void clear() {
		firstWarning = null;
		lastWarning = null;
	}

	/**
	 * One node of the chain; reasonArgs[0] holds the exception message when exceptionTurnedWarning
	 * is set.
	 */
	private class BaseWarning {
		int reasonKey;
		String[] reasonArgs;
		String SQLstate;
		Integer vendorCode;
		BaseWarning nextWarning;
		boolean exceptionTurnedWarning;

		public BaseWarning(int reasonKeyArg, String[] reasonArgsArg,
				String SQLstateArg, Integer vendorCodeArg, boolean exceptionTurnedWarningArg) {
			nextWarning = null;
			reasonKey = reasonKeyArg;
			reasonArgs = reasonArgsArg;
			SQLstate = SQLstateArg;
			vendorCode = vendorCodeArg;
			exceptionTurnedWarning = exceptionTurnedWarningArg;
		}

		public void setNextWarning(BaseWarning next) {
			nextWarning = next;
		}
	}

}
