/*
 * Keeps the statement-event listeners of one pooled connection and sends them StatementEvents
 * whose source is that connection. Wrappers report closes through statementClosed. handleErrors
 * first reports a connection error and then sends an error event for each open prepared statement.
 * commonReset closes open statements and result sets, sending a close event for each prepared
 * statement.
 */
package com.ellefen.jdbcx.oursqlbase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

public class BaseStatementEventListenerCommon {
	private static String footprint = "$Revision: #1 $";

	BasePooledConnection pooledConnection;
	/**
	 * Listeners in registration order; adding skips null and duplicates, so each listener appears
	 * once and gets each event once.
	 */
	private Vector statementEventListeners;
	/**
	 * True while an error event is being sent, so closes made during that time send no events.
	 */
	private boolean statementErrorOccurred;

	public BaseStatementEventListenerCommon(BasePooledConnection pooledConnection) {
		this.pooledConnection = pooledConnection;
		statementEventListeners = new Vector();
	}

	public void addStatementEventListener(StatementEventListener listener) {
		if (listener == null)
			return;

		if (statementEventListeners.contains(listener))
			return;

		statementEventListeners.addElement(listener);
	}

	public void removeStatementEventListener(StatementEventListener listener) {
		if (listener == null)
			return;

		statementEventListeners.removeElement(listener);
	}

	/**
	 * Closes made while an error event is being sent send nothing, because the error event already
	 * reached the listeners.
	 */
	void statementClosed(PreparedStatement pstmt) throws SQLException {
		if (!statementErrorOccurred) {
			StatementEvent event = new StatementEvent(pooledConnection, pstmt);
			// The size is read once before the loop, so the number of listeners called is fixed
			// when sending starts.
			int size = statementEventListeners.size();

			for (int i = 0; i < size; i++) {
				StatementEventListener statementEventListener = (StatementEventListener)statementEventListeners.elementAt(i);
				statementEventListener.statementClosed(event);
			}
		}
	}

	void statementErrorOccurred(PreparedStatement pstmt, SQLException sqle) {
		// The flag is cleared in finally, so a listener that throws does not leave later close
		// events suppressed.
		statementErrorOccurred = true;
		try {
			StatementEvent event = new StatementEvent(pooledConnection, pstmt, sqle);
			int size = statementEventListeners.size();
			for (int i = 0; i < size; i++) {
				StatementEventListener statementEventListener = (StatementEventListener)statementEventListeners.elementAt(i);
				statementEventListener.statementErrorOccurred(event);
			}
		} finally {
			statementErrorOccurred = false;
		}
	}

	void commonReset(List openStatements, List openResultSets) throws SQLException {
		// The pooled connection is marked not busy before any close runs; an SQLException from a
		// close stops the reset, leaving later statements and all result sets open.
		pooledConnection.pooledConnectionBusy = false;
		// First close the open Statements.
		Iterator it = openStatements.iterator();
		while (it.hasNext()) {
			Statement stmt = (Statement)it.next();

			stmt.close();
			// The close event follows the statement's own close; plain statements send no event.
			if (stmt instanceof PreparedStatement) {
				statementClosed((PreparedStatement)stmt);
			}
		}

		// Now close any ResultSets that remained open.
		it = openResultSets.iterator();
		while (it.hasNext()) {
			ResultSet rs = (ResultSet)it.next();

			rs.close();
		}
	}

	void handleErrors(SQLException se, List openStatements) {
		pooledConnection.connectionErrorOccurred(se);

		if (openStatements == null) {
			return;
		}

		// Iterate through Statements
		Iterator it = openStatements.iterator();
		while (it.hasNext()) {
			Statement stmt = (Statement)it.next();

			if (stmt instanceof PreparedStatement) {
				statementErrorOccurred((PreparedStatement)stmt, se);
			}
		}
	}
}
