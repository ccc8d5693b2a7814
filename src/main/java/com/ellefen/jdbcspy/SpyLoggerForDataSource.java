/*
 * Logs data-source activity to the DataSource's own log writer, which the constructor captures
 * along with default option values. readConfig, reached through the base setOptions, then applies
 * configured options, using the configured writer only if the data source gave none. XA helpers
 * turn failures, transaction ids, flag words and return codes into readable text for println.
 * enter and leave do nothing here.
 */
package com.ellefen.jdbcspy;

import com.ellefen.jdbcspyoursql.SpyConfigInterface;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger {

	/**
	 * Returned as is by getLog; while it is null, println and the stack-trace printer write
	 * nothing.
	 */
	private PrintWriter dsLog; // data source log writer

        /**
         *  Whether ConnectionEventListeners are logged.
         */
	public boolean logCEL;

	/**
	 * Creates a logger that writes to the log writer of the given data source.
	 *
	 */
	public SpyLoggerForDataSource(DataSource ds) {
		// If getLogWriter throws, none of the assignments below run, so every option keeps its
		// Java default (logTName false, linelimit 0) and dsLog stays null until readConfig
		// supplies a writer.
		try {
			dsLog = ds.getLogWriter();
			linelimit	= 0;
			logTName	= true;
			logIS 		= false;
			logLobs		= false;  // controls support for BLOBs and CLOBs
			logSingleRead	= false;

            // Connection event listeners are logged unless changed later; readConfig does not
            // touch this field.
            logCEL = true; 

		} catch (SQLException ignore) {
		}
	}

	/**
	 * Picks up the configuration settings. The configured log writer is only
	 * used when the data source has none.
	 *
	 * @param config an abstract interface to the properties for this library
	 */
	protected void readConfig(SpyConfigInterface config) {

		if (dsLog == null) {
			dsLog = config.getLogWriter();
		}

		String load = null;
		// The class is loaded by creating an instance of it; any failure is ignored so the
		// remaining settings are still read.
		if ((load = config.getClassnameToLoad()) != null) {
			try {
				Class.forName(load).newInstance();
			} catch (Exception ignore) {}
		}

		Boolean b;
		// A null value means the setting is absent, so the earlier value is kept.
		if ((b = config.getLogTimestamp()) != null) {
			logTimestamp = b;
		}

		Integer i;

		// Code 1 wraps streams and logs every single read, 2 turns both off, and 3 wraps streams
		// without per-read logging; any other code leaves both flags unchanged.
		if ((i = config.getLogInputStreams()) != null) {
			switch (i) {
			case 1:
				logIS = true;
				logSingleRead = true;
				break;
			case 2:
				logIS = false;
				logSingleRead = false;
				break;
			case 3:
				logIS = true;
				logSingleRead = false;
				break;
			}
		}

		// Code 1 turns LOB logging on and 2 turns it off; any other code keeps the current value.
		if ((i = config.getLogLobs()) != null) {
			switch (i) {
			case 1:
				logLobs = true;
				break;
			case 2:
				logLobs = false;
				break;
			}
		}

		// Assigned with no null check, unlike the settings above, so it always replaces the
		// constructor default of true.
		logTName = config.getLogThreadName();

		// For example, a limit of 80 makes println cut a longer line to 79 characters and add
		// "..", giving 81 characters.
		if ((i = config.getLineLimit()) != null) {
			linelimit = i;
		}
		// a negative limit is treated as no limit
		if (linelimit < 0) {
			linelimit = 0;
		}
	}

	protected final PrintWriter getLog() {
		return dsLog;
	}

	final void enter() {}
	final void leave() {}
	
	/**
	 * An XAException is logged and returned with a refreshed stack trace for the caller to throw.
	 * A RuntimeException or Error is logged and rethrown. Anything else is wrapped in a new
	 * XAException.
	 */
	public final XAException xaException(Throwable t) {
		if (t instanceof XAException) {
			printXaException((XAException) t);
			printStackTraceOfException(t);
			return (XAException)t.fillInStackTrace();
		} else if (t instanceof RuntimeException) {
			println("***" + t.toString() + "***");
			printStackTraceOfException(t);
			throw (RuntimeException)t.fillInStackTrace();
		} else if (t instanceof Error) {
			println("***" + t.toString() + "***");
			printStackTraceOfException(t);
			throw (Error)t.fillInStackTrace();
		} else {
			// Only the text of t is kept; t is not attached as the cause.
			XAException e = new XAException(t.toString());
			// Set the errorCode to XAER_RMERR.
			e.errorCode = XAException.XAER_RMERR;
			printXaException(e);
			printStackTraceOfException(t);
			return e;
		}
	}

	private void printXaException(XAException e) {
		println("*** XAException " + e + " " + xaRetCodeToString(e.errorCode) + " ***");
	}

	/**
	 * Prints the format id, then the global id and branch qualifier in hex, separated by dashes.
	 * When linelimit is nonzero, bytesToString prints at most half of each array: with 8 bytes and
	 * a limit of 80, min(4, 40) gives 4 bytes, or 8 hex characters.
	 */
	final String xidToString(Xid xid) {
		StringBuffer sb = new StringBuffer();
		sb.append(xid.getFormatId());
		sb.append("-");
		sb.append(bytesToString(xid.getGlobalTransactionId()));
		sb.append("-");
		sb.append(bytesToString(xid.getBranchQualifier()));
		return sb.toString();
	}

	final String flagsToString(int flags) {

		StringBuffer sb = new StringBuffer(String.valueOf(flags) + "=");

		// Zero matches none of the bit tests below, so it gets its own name and returns early.
		if (flags == XAResource.TMNOFLAGS) {
			sb.append("TMNOFLAGS");
			return sb.toString();
		}

		// Set once a name has been written, so later names are preceded by a comma.
		boolean comma = false;

		// Each set bit adds its name in this fixed order. For example, TMSUCCESS combined with
		// TMONEPHASE prints the number followed by "=TMONEPHASE,TMSUCCESS".
		if ((flags & 0x1) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMREGISTER");
			comma = true;
		}

		if ((flags & 0x2) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMNOMIGRATE");
			comma = true;
		}

		if ((flags & 0x4) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMUSEASYNC");
			comma = true;
		}

		if ((flags & 0x80000000) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMASYNC");
			comma = true;
		}

		if ((flags & XAResource.TMONEPHASE) != 0) {
			if (comma) sb.append(',');
			sb.append("TMONEPHASE");
			comma = true;
		}

		if ((flags & XAResource.TMFAIL) != 0) {
			if (comma) sb.append(',');
			sb.append("TMFAIL");
			comma = true;
		}

		if ((flags & 0x10000000) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMNOWAIT");
			comma = true;
		}

		if ((flags & XAResource.TMRESUME) != 0) {
			if (comma) sb.append(',');
			sb.append("TMRESUME");
			comma = true;
		}

		if ((flags & XAResource.TMSUCCESS) != 0) {
			if (comma) sb.append(',');
			sb.append("TMSUCCESS");
			comma = true;
		}

		if ((flags & XAResource.TMSUSPEND) != 0) {
			if (comma) sb.append(',');
			sb.append("TMSUSPEND");
			comma = true;
		}

		if ((flags & XAResource.TMSTARTRSCAN) != 0) {
			if (comma) sb.append(',');
			sb.append("TMSTARTRSCAN");
			comma = true;
		}

		if ((flags & XAResource.TMENDRSCAN) != 0) {
			if (comma) sb.append(',');
			sb.append("TMENDRSCAN");
			comma = true;
		}

		if ((flags & 0x400000) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMMULTIPLE");
			comma = true;
		}

		if ((flags & XAResource.TMJOIN) != 0) {
			if (comma) sb.append(',');
			sb.append("TMJOIN");
			comma = true;
		}

		if ((flags & 0x100000) != 0L) {
			if (comma) sb.append(',');
			sb.append("TMMIGRATE");
			comma = true;
		}

		return sb.toString();
	}

	final String xaRetCodeToString(int xaRetCode) {

		// XA_OK and XA_RDONLY come from XAResource, and the other codes from XAException. Any
		// value not listed is printed as "Unknown".
		switch (xaRetCode) {
		case XAResource.XA_OK:
			return String.valueOf(xaRetCode) + "=XA_OK";
		case XAResource.XA_RDONLY:
			return String.valueOf(xaRetCode) + "=XA_RDONLY";
		case XAException.XA_RETRY:
			return String.valueOf(xaRetCode) + "=XA_RETRY";
		case XAException.XAER_ASYNC:
			return String.valueOf(xaRetCode) + "=XAER_ASYNC";
		case XAException.XAER_DUPID:
			return String.valueOf(xaRetCode) + "=XAER_DUPID";
		case XAException.XAER_INVAL:
			return String.valueOf(xaRetCode) + "=XAER_INVAL";
		case XAException.XAER_NOTA:
			return String.valueOf(xaRetCode) + "=XAER_NOTA";
		case XAException.XAER_OUTSIDE:
			return String.valueOf(xaRetCode) + "=XAER_OUTSIDE";
		case XAException.XAER_PROTO:
			return String.valueOf(xaRetCode) + "=XAER_PROTO";
		case XAException.XAER_RMFAIL:
			return String.valueOf(xaRetCode) + "=XAER_RMFAIL";
		case XAException.XAER_RMERR:
			return String.valueOf(xaRetCode) + "=XAER_RMERR";
		case XAException.XA_HEURMIX:
			return String.valueOf(xaRetCode) + "=XA_HEURMIX";
		case XAException.XA_HEURCOM:
			return String.valueOf(xaRetCode) + "=XA_HEURCOM";
		case XAException.XA_NOMIGRATE:
			return String.valueOf(xaRetCode) + "=XA_NOMIGRATE";
		case XAException.XA_HEURRB:
			return String.valueOf(xaRetCode) + "=XA_HEURRB";
		case XAException.XA_HEURHAZ:
			return String.valueOf(xaRetCode) + "=XA_HEURHAZ";
		case XAException.XA_RBROLLBACK:
			return String.valueOf(xaRetCode) + "=XA_RBROLLBACK";
		case XAException.XA_RBCOMMFAIL:
			return String.valueOf(xaRetCode) + "=XA_RBCOMMFAIL";
		case XAException.XA_RBDEADLOCK:
			return String.valueOf(xaRetCode) + "=XA_RBDEADLOCK";
		case XAException.XA_RBINTEGRITY:
			return String.valueOf(xaRetCode) + "=XA_RBINTEGRITY";
		case XAException.XA_RBOTHER:
			return String.valueOf(xaRetCode) + "=XA_RBOTHER";
		case XAException.XA_RBPROTO:
			return String.valueOf(xaRetCode) + "=XA_RBPROTO";
		case XAException.XA_RBTIMEOUT:
			return String.valueOf(xaRetCode) + "=XA_RBTIMEOUT";
		case XAException.XA_RBTRANSIENT:
			return String.valueOf(xaRetCode) + "=XA_RBTRANSIENT";
		default:
			return String.valueOf(xaRetCode) + "=Unknown";
		}
	}
}
