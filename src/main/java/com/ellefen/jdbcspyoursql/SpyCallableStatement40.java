/*
 * Wraps a real CallableStatement so that each JDBC 4.0 call is logged before and after it reaches
 * the driver. Every method writes a header with this object and the method signature, then logs
 * each argument through the inherited spyLogger. It then calls enter, delegates to the inherited
 * realCallableStatement, and calls leave before returning the real result unchanged. On any
 * Throwable, leave still runs before the exception is rethrown as the SQLException that
 * spyLogger.sqlException builds, so each enter has a matching leave. The wrapper-interface methods
 * skip logging and delegate to BaseWrapperImpl.
 */
package com.ellefen.jdbcspyoursql;

import com.ellefen.jdbc.oursqlbase.BaseWrapperImpl;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * JDBC 4.0 CallableStatement object. This class extends the CallableStatement for JDBC 3.0 by implementing
 * the new methods defined in the JDBC 4.0 specification.
 * 
 */
public class SpyCallableStatement40 extends SpyCallableStatement {

	private static String footprint = "$Revision: #3 $";

	/**
	 * Reads an NClob OUT parameter by position and logs the header, then a line such as
	 * "parameterIndex = 2", before the call.
	 */
	public NClob getNClob(int parameterIndex) throws SQLException {

		spyLogger.println("\n" + this + ".getNClob(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);

		spyLogger.enter();

		// Starts as null so that the value returned is whatever the driver gave, including null
		// for an SQL NULL parameter.
		NClob nclob = null;

		// Catching Throwable rather than SQLException means runtime errors from the driver also
		// reach the caller as an SQLException built by spyLogger.
		try {
			nclob = realCallableStatement.getNClob(parameterIndex);
		} catch (Throwable t) {
			// leave must run before the throw, or the logger would stay one level deeper after
			// every failed call.
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		// "OK" is written only when the driver call returned normally, so a log without it marks a
		// call that threw.
		spyLogger.println("OK");
		return nclob;
	}

	/**
	 * Same flow as the positional overload, but the parameter is named; a null name is logged as
	 * "parameterName = null" and passed on unchanged.
	 */
	public NClob getNClob(String parameterName) throws SQLException {

		spyLogger.println("\n" + this + ".getNClob(parameterName)");
		spyLogger.println("parameterName = " + parameterName);

		spyLogger.enter();

		NClob nclob = null;

		try {
			nclob = realCallableStatement.getNClob(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
		return nclob;
	}

	/**
	 * Fetches a RowId OUT parameter by position, keeping the log, enter, delegate, leave, "OK"
	 * order shared by the other methods.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {

		spyLogger.println("\n" + this + ".getRowId(int parameterIndex))");
		spyLogger.println("parameterIndex = " + parameterIndex);

		spyLogger.enter();

		RowId rowid = null;

		try {
			rowid = realCallableStatement.getRowId(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
		return rowid;
	}

	public RowId getRowId(String parameterName) throws SQLException {

		spyLogger.println("\n" + this + ".getRowId(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);

		spyLogger.enter();

		RowId rowid = null;

		try {
			rowid = realCallableStatement.getRowId(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
		return rowid;
	}

	/**
	 * Returns the driver's SQLXML object itself, not a spy wrapper, so later calls on it are not
	 * logged.
	 */
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		spyLogger.println("\n" + this + ".getSQLXML(int parameterIndex)");
		spyLogger.println("parameterIndex = " + parameterIndex);

		spyLogger.enter();

		SQLXML sqlxml = null; 
		
		try {
			sqlxml = realCallableStatement.getSQLXML(parameterIndex);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
		return sqlxml;
	}
	
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		spyLogger.println("\n" + this + ".getSQLXML(String parameterName)");
		spyLogger.println("parameterName = " + parameterName);

		spyLogger.enter();

		SQLXML sqlxml =null; 
		
		try {
			sqlxml = realCallableStatement.getSQLXML(parameterName);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
		return sqlxml;
	}
	
	/**
	 * Setters log the value through string concatenation, which uses the value's toString or
	 * prints "null" for a null argument.
	 */
	public void setNClob(String parameterName, NClob x) throws SQLException {

		spyLogger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);

		spyLogger.enter();

		try {
			realCallableStatement.setNClob(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();
			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
	}

	/**
	 * Binds a RowId to a named parameter; there is no return value, so success shows only as the
	 * "OK" line.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
		spyLogger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("x = " + x);

		spyLogger.enter();

		try {
			realCallableStatement.setRowId(parameterName, x);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
		
	}
	
	/**
	 * Both setSQLXML overloads log the value under the label "xmlObject" before passing it to the
	 * driver unchanged.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		spyLogger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
		spyLogger.println("parameterName = " + parameterName);
		spyLogger.println("xmlObject = " + xmlObject);
		
		spyLogger.enter();

		try {
			realCallableStatement.setSQLXML(parameterName, xmlObject);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
	}
	
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		spyLogger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
		spyLogger.println("parameterIndex = " + parameterIndex);
		spyLogger.println("xmlObject = " + xmlObject);
		
		spyLogger.enter();

		try {
			realCallableStatement.setSQLXML(parameterIndex, xmlObject);
		} catch (Throwable t) {
			spyLogger.leave();

			throw spyLogger.sqlException(t);
		}

		spyLogger.leave();

		spyLogger.println("OK");
	}

	/**
	 * Bypasses the logger; the answer comes entirely from BaseWrapperImpl, given the requested
	 * interface and this spy object.
	 */
	public boolean isWrapperFor(Class<?> iface) {
		return BaseWrapperImpl.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		T wrapper = BaseWrapperImpl.unwrap(iface, this);
		// BaseWrapperImpl signals "cannot unwrap" with null, which is turned into an SQLException
		// whose message names the class, e.g. "Cannot unwrap object to class java.sql.NClob".
		if (wrapper == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		return wrapper;
	}
	
}
