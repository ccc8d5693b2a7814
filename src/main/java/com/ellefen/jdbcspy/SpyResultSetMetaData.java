/*
 * Wraps a real JDBC ResultSetMetaData so that each interface call is written to a SpyLogger,
 * forwarded, and its result or failure logged. Each forwarding method runs the same sequence: log
 * the call using this object's toString label, log any argument, call enter, invoke the wrapped
 * object, call leave, then log "OK (value)" and return the value unchanged. When the wrapped
 * object throws, leave is still called before the Throwable is handed to spyLogger.sqlException,
 * and the exception that comes back is thrown, so enter and leave stay paired on both paths. All
 * instances share a static counter that gives each wrapper its numeric label.
 */
package com.ellefen.jdbcspy;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The constructor is package-private, so wrappers are created from within com.ellefen.jdbcspy.
 * Every method is final, so a subclass cannot change the logging sequence.
 */
public class SpyResultSetMetaData implements ResultSetMetaData {

    /**
     * Every forwarded call goes to this object, and each result or exception comes from it. It is
     * set once in the constructor and never checked, so a null here surfaces as a
     * NullPointerException inside the first try block, which then goes through sqlException.
     */
    private ResultSetMetaData realResultSetMetaData;
    /**
     * Receives every log line and the enter/leave bracketing, and turns any caught Throwable into
     * the exception that is thrown.
     */
    private SpyLogger spyLogger;
    /**
     * Label number shown by toString, so lines from different wrappers can be told apart, e.g.
     * "ResultSetMetaData[2].getScale(int column)".
     */
    private int id;
    /**
     * Shared by all instances. It starts at 0 and is pre-incremented in the constructor, so the
     * first wrapper gets 1, the next 2, and so on.
     */
    private static int Id = 0;

    /**
     * Stores the references it is given without checking them. The wrapped object and logger are
     * used by every method below.
     */
    SpyResultSetMetaData(ResultSetMetaData resultsetMetaData, SpyLogger spyLogger) {
        this.realResultSetMetaData = resultsetMetaData;
        this.spyLogger = spyLogger;
        // Pre-increment takes the counter's new value, so no wrapper is labelled 0.
        this.id = ++Id;
    }

    // ----------------------- ResultSetMetaData Methods -----------------------

    public final int getColumnCount() throws SQLException {
        // The call line starts with a newline so each traced call opens its own block.
        // Concatenating "this" goes through toString, giving for example
        // "ResultSetMetaData[1].getColumnCount()".
        spyLogger.println("\n" + this + ".getColumnCount()");
        spyLogger.enter();
        // Declared outside the try so it can be logged and returned after it. The compiler accepts
        // the later read because the catch path always throws.
        int count;
        try {
            count = realResultSetMetaData.getColumnCount();
        } catch (Throwable t) {
            // Balances the enter above on the failure path; without it, only successful calls
            // would be closed with leave.
            spyLogger.leave();
            // The throws clause allows only SQLException or unchecked exceptions, so whatever
            // sqlException returns must be one of those. The caller sees that exception instead of
            // the raw Throwable.
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        // Logged only on success and after leave, e.g. "OK (5)" for a five-column result.
        spyLogger.println("OK (" + count + ")");
        return count;
    }

    public final boolean isAutoIncrement(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isAutoIncrement(int column)");
        // The column index is logged as passed, before the forwarded call, so an out-of-range
        // index still appears in the log ahead of the failure it causes.
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isAutoIncrement(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final boolean isCaseSensitive(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isCaseSensitive(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isCaseSensitive(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final boolean isSearchable(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isSearchable(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isSearchable(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final boolean isCurrency(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isCurrency(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isCurrency(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * Returns the wrapped object's int code unchanged; the log shows the raw number, not a name
     * for it.
     */
    public final int isNullable(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isNullable(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        int rc;
        try {
            rc = realResultSetMetaData.isNullable(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final boolean isSigned(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isSigned(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isSigned(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * Same sequence as the other single-column methods; the width comes only from the wrapped
     * object.
     */
    public final int getColumnDisplaySize(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getColumnDisplaySize(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        int rc;
        try {
            rc = realResultSetMetaData.getColumnDisplaySize(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final String getColumnLabel(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getColumnLabel(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getColumnLabel(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        // String results are concatenated into the log, so a null label is logged as "OK (null)"
        // and returned as null.
        spyLogger.println("OK (" + rc +  ")");
        return rc;
    }

    public final String getColumnName(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getColumnName(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getColumnName(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final String getSchemaName(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getSchemaName(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getSchemaName(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final int getPrecision(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getPrecision(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        int rc;
        try {
            rc = realResultSetMetaData.getPrecision(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final int getScale(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getScale(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        int rc;
        try {
            rc = realResultSetMetaData.getScale(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * A table name the wrapped object cannot supply is logged and returned exactly as it comes
     * back, with no substitution here.
     */
    public final String getTableName(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getTableName(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getTableName(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final String getCatalogName(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getCatalogName(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getCatalogName(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * The type code is logged as a plain int, like the result of isNullable.
     */
    public final int getColumnType(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getColumnType(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        int rc;
        try {
            rc = realResultSetMetaData.getColumnType(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final String getColumnTypeName(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getColumnTypeName(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getColumnTypeName(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * The three writability checks below are forwarded separately; their answers are not compared
     * or combined here.
     */
    public final boolean isReadOnly(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isReadOnly(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isReadOnly(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final boolean isWritable(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isWritable(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isWritable(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    public final boolean isDefinitelyWritable(int column) throws SQLException {
        spyLogger.println("\n" + this + ".isDefinitelyWritable(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isDefinitelyWritable(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * The class name is returned as a String; nothing here loads or checks that class.
     */
    public final String getColumnClassName(int column) throws SQLException {
        spyLogger.println("\n" + this + ".getColumnClassName(int column)");
        spyLogger.println("column = " + column);
        spyLogger.enter();
        String rc;
        try {
            rc = realResultSetMetaData.getColumnClassName(column);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }


    //---------------------- Public utility methods --------------------

    public final String toString() {
        // Used as the prefix of every call line. It reads only the counter value and never calls
        // into the wrapped metadata, so building a log line cannot fail on the real object.
        return "ResultSetMetaData[" + id + "]";
    }

    /**
     * Forwards the request to the wrapped object instead of checking whether this wrapper itself
     * implements iface, so the answer is the real metadata's own.
     */
    public final <T> T unwrap(Class<T> iface) throws SQLException {
        spyLogger.println("\n" + this + ".unwrap(Class<T> iface)");
        // Class objects print as "interface ..." or "class ..." followed by the full name, which
        // is what this line shows.
        spyLogger.println("iface = " + iface);
        spyLogger.enter();
        T rc;
        try {
            rc = realResultSetMetaData.unwrap(iface);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        // The returned object is logged through string conversion, so its toString runs as part of
        // the trace, and a null result is logged as "OK (null)".
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }

    /**
     * Like unwrap, asks only the wrapped object; whether this wrapper class would itself match
     * iface plays no part in the result.
     */
    public final boolean isWrapperFor(Class<?> iface) throws SQLException {
        spyLogger.println("\n" + this + ".isWrapperFor(Class<?> iface)");
        spyLogger.println("iface = " + iface);
        spyLogger.enter();
        boolean rc;
        try {
            rc = realResultSetMetaData.isWrapperFor(iface);
        } catch (Throwable t) {
            spyLogger.leave();
            throw spyLogger.sqlException(t);
        }
        spyLogger.leave();
        // Logged after leave, as in every other forwarding method, so the result line follows the
        // bracketed call.
        spyLogger.println("OK (" + rc + ")");
        return rc;
    }
}
