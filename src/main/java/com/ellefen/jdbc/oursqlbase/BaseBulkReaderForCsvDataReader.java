/*
 * Adapts a CSV data reader to the bulk reader interface, so bulk-load code can pull rows and typed
 * column values from CSV input the same way it does from parameter batches or a JDBC result set.
 * Metadata and value getters pass the ordinal to the CSV reader unchanged. Row movement is handled
 * in read(). It uses the start position, row cap and evaluation row limit inherited from
 * BaseBulkReader to decide when to skip, advance or stop.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.SQLException;

// Bulk reader over a BaseCsvDataReader.
//
class BaseBulkReaderForCsvDataReader extends BaseBulkReader {


	/**
	 * The CSV source that every call is forwarded to. It holds the cursor, so each m_reader.read()
	 * moves all of the column getters to a new row.
	 */
	BaseCsvDataReader m_reader;


	BaseBulkReaderForCsvDataReader (BaseCsvDataReader reader, BaseExceptions exceptions) {
		m_reader      = reader;
		m_exceptions  = exceptions;
		// Tags this kind of reader with 1; the parameter-batch reader uses 0 and the result-set
		// reader uses 2.
		m_readerType  = 1;
	}


	// Metadata ...

	public int     getFieldCount             (                           ) throws SQLException { return(m_reader.getFieldCount()               ); }
	public int     getColumnType             (int ordinal                ) throws SQLException { return(m_reader.getType(ordinal)              ); }
	/**
	 * CSV columns carry no type name, so null is returned for every ordinal.
	 */
	public String  getColumnTypeName         (int ordinal                ) throws SQLException { return(null                                   ); }
	public String  getColumnName             (int ordinal                ) throws SQLException { return(m_reader.getColumName(ordinal)         ); }
	public String  getColumnCodepage         (int ordinal                ) throws SQLException { return(m_reader.getCodePage(ordinal)          ); }
	public boolean allowDBNull               (int ordinal                ) throws SQLException { return(m_reader.allowDBNull(ordinal)          ); }
	public int     getMaxLength              (int ordinal                ) throws SQLException { return(m_reader.getMaxLength(ordinal)          ); }
	public short   getPrecision              (int ordinal                ) throws SQLException { return(m_reader.getPrecision(ordinal)         ); }
	public short   getScale                  (int ordinal                ) throws SQLException { return(m_reader.getScale(ordinal)             ); }

	// Reading rows and columns ...

	public boolean read                      (                           ) throws SQLException {
		//
		// Move forward to the starting offset of rows on the first call only ...
		//
		if (( m_rowsRead == 0 ) && ( m_startPos > 1 )) {
			// Discards m_startPos - 1 rows so that the next read lands on row m_startPos. With
			// m_startPos 3 the loop runs for i = 1 and i = 2 and drops two rows. Skipped rows are
			// not added to m_rowsRead.
			for (int i = 1; i < m_startPos; i++) {
				m_reader.read();
			}
		}
		//
		// Limit the number of rows returned if requested ...
		// (Note that this function will always return false once the eval row limit has been exceeded).
		//
		if (( hasExceededEvalRowLimit() )||( m_rowsRead >= m_maxRows )) {
			// The cap is tested before reading, so once m_rowsRead reaches m_maxRows no further
			// row is consumed from the CSV source. With m_maxRows 5, the sixth call returns false
			// without touching m_reader.
			return(false);
		} else {
			if ( m_reader.read() ) {
				// Only rows actually handed to the caller count toward the cap.
				m_rowsRead++;
				return(true);
			} else {
				return(false);
			}
		}
	}

	public boolean         isNull            (int ordinal                                 ) throws SQLException { return(m_reader.isDBNull(ordinal)                      ); }
	public BigDecimal      getBigDecimal     (int ordinal                                 ) throws SQLException { return(m_reader.getDecimal(ordinal)                    ); }
	public boolean         getBoolean        (int ordinal                                 ) throws SQLException { return(m_reader.getBoolean(ordinal)                    ); }
	public byte            getByte           (int ordinal                                 ) throws SQLException { return(m_reader.getByte(ordinal)                       ); }
	public short           getShort          (int ordinal                                 ) throws SQLException { return(m_reader.getInt16(ordinal)                      ); }
	public int             getInteger        (int ordinal                                 ) throws SQLException { return(m_reader.getInt32(ordinal)                      ); }
	public long            getLong           (int ordinal                                 ) throws SQLException { return(m_reader.getInt64(ordinal)                      ); }
	public String          getString         (int ordinal                                 ) throws SQLException { return(m_reader.getString(ordinal)                     ); }
	public long            getChars          (int ordinal, long fieldOffset, char[] buffer, int bufferOffset, int length) throws SQLException {
		return(m_reader.getChars(ordinal, fieldOffset, buffer, bufferOffset, length));
	}
	public double          getDouble         (int ordinal                                 ) throws SQLException { return(m_reader.getDouble(ordinal)                                                    ); }
	public float           getFloat          (int ordinal                                 ) throws SQLException { return(m_reader.getFloat(ordinal)                                                     ); }
	public byte[]          getBytes          (int ordinal                                 ) throws SQLException {
		// Make one pass to see how much is needed, and then do it again to fill the buffer ...
		int byteLength = (int)m_reader.getBytes(ordinal, 0, null, 0, 0);
		// The first call above passes a null buffer and a length of 0 and returns the field's
		// total byte length. That length sizes this array before the second call copies into it.
		byte[] bytes = new byte[byteLength];
		// A zero-length field skips the copy and returns an empty array rather than null.
		if ( byteLength > 0 ) {
			m_reader.getBytes(ordinal, 0, bytes, 0, byteLength);
		}
		return(bytes);
	}
	public BaseTimestamp   getTimestamp      (int ordinal                                 ) throws SQLException { return(m_reader.getTimestamp(ordinal)); }
	/**
	 * The reader is built over the whole string value, so the full field is held in memory.
	 */
	public Reader          getReader         (int ordinal                                 ) throws SQLException { return(new StringReader(m_reader.getString(ordinal))); }
	public long            getBytes          (int ordinal, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException {
		return(m_reader.getBytes(ordinal, fieldOffset, buffer, bufferOffset, length));
	}
	public long            getBytesForChar   (int ordinal, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException {
		return(m_reader.getBytesForChar(ordinal, fieldOffset, buffer, bufferOffset, length));
	}
	public boolean         canGetBytesForChar(int ordinal                                 ) throws SQLException { return(m_reader.canGetBytesForChar(ordinal)); }


}
