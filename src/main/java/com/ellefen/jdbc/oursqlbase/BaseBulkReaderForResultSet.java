/*
 * Exposes a JDBC ResultSet as a bulk reader, turning the reader's zero-based ordinals into JDBC's
 * one-based column indexes. Metadata is fetched once in the constructor and served from that
 * cached object. Row movement in read() applies the inherited start position, row cap and
 * evaluation row limit before calling next(). Column code pages come from the driver's own result
 * set when the given one unwraps to it, and default to UTF-8 otherwise.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.jdbcspyoursql.SpyResultSet;
import com.ellefen.jdbcx.oursqlbase.BaseResultSetWrapper;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

// Bulk reader over a JDBC ResultSet.
//
class BaseBulkReaderForResultSet extends BaseBulkReader {


	/**
	 * The cursor that all value getters read from; each next() in read() moves every getter to the
	 * new row.
	 */
	ResultSet         m_resultSet;
	ResultSetMetaData m_resultSetMetaData;


	BaseBulkReaderForResultSet (ResultSet resultSet, BaseExceptions exceptions) {
		m_resultSet         = resultSet;
		m_exceptions        = exceptions;
		// Tags this kind of reader with 2; the parameter-batch reader uses 0 and the CSV reader
		// uses 1.
		m_readerType        = 2;
		//
		// Store the metadata so that we don't have to keep calling it ...
		//
		try {
			// If getMetaData throws, the exception is dropped and m_resultSetMetaData stays null,
			// and the metadata methods below dereference it.
			m_resultSetMetaData = resultSet.getMetaData();
		} catch (SQLException se) { // Should never happen? (unless already closed?)
		}
	}


	// Metadata ...

	public int     getFieldCount             (                           ) throws SQLException { return(m_resultSetMetaData.getColumnCount()             ); }
	public int     getColumnType             (int ordinal                ) throws SQLException { return(m_resultSetMetaData.getColumnType(ordinal+1)     ); }
	public String  getColumnTypeName         (int ordinal                ) throws SQLException { return(m_resultSetMetaData.getColumnTypeName(ordinal+1) ); }
	public String  getColumnName             (int ordinal                ) throws SQLException { return(m_resultSetMetaData.getColumnName(ordinal+1)     ); }
	public String  getColumnCodepage         (int ordinal                ) throws SQLException {
		BaseResultSet baseResultSet = null;
		ResultSet rs = m_resultSet;
		// Unwrap spy and wrapper result sets to reach the driver's own result set.
		if ( rs instanceof SpyResultSet ) {
			// The spy is unwrapped before the wrapper, so a spy around a wrapper still reaches the
			// inner result set. The reverse nesting is not unwrapped.
			rs = ((SpyResultSet)rs).realResultSet;
		}
		if ( rs instanceof BaseResultSetWrapper ) {
			rs = ((BaseResultSetWrapper)rs).realResultSet;
		}
		if ( rs instanceof BaseResultSet ) {
			baseResultSet = (BaseResultSet)rs;
		}
		if ( baseResultSet != null ) {
			// Column lookup on the driver's result set is one-based, hence ordinal + 1.
			BaseColumn col = baseResultSet.columns.get(ordinal + 1);
			return(col.getExportColumnCodePage());
		}
		// Result sets from other drivers, and ones that cannot be unwrapped, get UTF-8.
		return("UTF-8");
	}
	/**
	 * JDBC isNullable returns columnNoNulls 0, columnNullable 1 or columnNullableUnknown 2.
	 * Testing bit 0 makes only 1 count as nullable, so a column of unknown nullability reports
	 * false.
	 */
	public boolean allowDBNull               (int ordinal                ) throws SQLException { return ((m_resultSetMetaData.isNullable(ordinal+1) & 1) != 0); }
	/**
	 * Column precision is also used as the maximum length.
	 */
	public int     getMaxLength              (int ordinal                ) throws SQLException { return(m_resultSetMetaData.getPrecision(ordinal+1)      ); }
	/**
	 * The cast keeps only the low 16 bits, so a precision of 40000 comes back as -25536.
	 */
	public short   getPrecision              (int ordinal                ) throws SQLException { return((short)m_resultSetMetaData.getPrecision(ordinal+1)  ); }
	public short   getScale                  (int ordinal                ) throws SQLException { return((short)m_resultSetMetaData.getScale(ordinal+1)      ); }

	// Reading rows and columns ...

	public boolean read                      (                           ) throws SQLException {
		//
		// Move forward to the starting offset of rows on the first call only ...
		//
		if (( m_rowsRead == 0 ) && ( m_startPos > 1 )) {
			// On the first call, advances past m_startPos - 1 rows. With m_startPos 3, two next()
			// calls are made and the third row is the first one returned. Skipped rows are not
			// counted in m_rowsRead.
			for (int i = 1; i < m_startPos; i++) {
				if ( !m_resultSet.next() ) { // Moved off the end?
					// A result set shorter than the start position ends reading before any row is
					// returned.
					return(false);
				}
			}
		}
		//
		// Limit the number of rows returned if requested ...
		// (Note that this function will always return false once the eval row limit has been exceeded).
		//
		if (( hasExceededEvalRowLimit() )||( m_rowsRead >= m_maxRows )) {
			// The cap is tested before next(), so once m_maxRows rows have been returned no extra
			// row is consumed from the result set.
			return(false);
		} else {
			if ( m_resultSet.next() ) {
				m_rowsRead++;
				return(true);
			} else {
				return(false);
			}
		}
	}

	// Columns are numbered 0 to n-1 here:

	public boolean         isNull             (int ordinal                ) throws SQLException {
		// Fetching the object tests the current row's value directly, without relying on wasNull
		// after an earlier getter.
		Object o = m_resultSet.getObject(ordinal+1);
		return ( o == null );
	}
	public BigDecimal      getBigDecimal      (int ordinal                ) throws SQLException { return(m_resultSet.getBigDecimal(ordinal+1)     ); }
	public boolean         getBoolean         (int ordinal                ) throws SQLException { return(m_resultSet.getBoolean(ordinal+1)        ); }
	public byte            getByte            (int ordinal                ) throws SQLException { return(m_resultSet.getByte(ordinal+1)           ); }
	public short           getShort           (int ordinal                ) throws SQLException { return(m_resultSet.getShort(ordinal+1)          ); }
	public int             getInteger         (int ordinal                ) throws SQLException { return(m_resultSet.getInt(ordinal+1)            ); }
	public long            getLong            (int ordinal                ) throws SQLException { return(m_resultSet.getLong(ordinal+1)           ); }
	public long            getChars           (int ordinal, long fieldOffset, char[] buffer, int bufferOffset, int length) throws SQLException {
		throw(m_exceptions.getException(6174, new String[]{"getChars"}));
	}

	public String          getString          (int ordinal                ) throws SQLException { return(m_resultSet.getString(ordinal+1)          ); }
	public double          getDouble          (int ordinal                ) throws SQLException { return(m_resultSet.getDouble(ordinal+1)          ); }
	public float           getFloat           (int ordinal                ) throws SQLException { return(m_resultSet.getFloat(ordinal+1)           ); }

	public byte[]          getBytes           (int ordinal                ) throws SQLException {
		return(m_resultSet.getBytes(ordinal+1));
	}
	public BaseTimestamp   getTimestamp       (int ordinal                ) throws SQLException { return(new BaseTimestamp(m_resultSet.getTimestamp(ordinal+1),null)); }
	public Reader          getReader          (int ordinal                ) throws SQLException {
		return(m_resultSet.getCharacterStream(ordinal+1));
	}
	public long            getBytes           (int ordinal, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException {
		// The whole column value is fetched on every call, even when only a slice of it is copied.
		byte[] data = m_resultSet.getBytes(ordinal+1);
		if ( buffer == null )
			return(data.length);
		if ( fieldOffset > data.length ) {
			; // TODO: if the offset is off the end of the data, what do we do? should not happen, so just flagging.
		}
		// Clips the copy to the bytes after fieldOffset. For example, 10 bytes with an offset of 4
		// and a length of 8 gives a length of 6 and copies bytes 4 to 9.
		if ( length > data.length-(int)fieldOffset) { length = data.length-(int)fieldOffset; }
		System.arraycopy(data, (int)fieldOffset, buffer, bufferOffset, length);
		return(length);
	}
	public long            getBytesForChar    (int ordinal, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException {
		throw(m_exceptions.getException(6174, new String[]{"getBytesForChar"}));
	}


}
