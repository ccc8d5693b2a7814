/*
 * Presents a list of BaseParameters sets as the rows of a bulk reader, with each set one row and
 * each parameter in it one column. read() walks the list by index and makes the current set the
 * target of all the value getters. The getters turn the zero-based ordinal into the one-based
 * parameter number. Column types come from the first set only, and the other metadata calls return
 * fixed defaults. Unlike the CSV and result-set readers, read() applies no start offset or row
 * cap, only the evaluation row limit.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.SQLException;

// This class implements our BaseBulkReader for reading from a list of Parameters.
//
class BaseBulkReaderForParamBatches extends BaseBulkReader {


	// The entire set of parameter sets:
	UtilVectorUnsynced m_parameterSets;


	// The current set of parameters:
	BaseParameters m_currentSetOfParams;


	/**
	 * Index of the current set in m_parameterSets. Starting at -1 lets the first read() step to
	 * set 0. m_currentSetOfParams stays null until read() first returns true, so getFieldCount and
	 * the value getters need a successful read() before they are called.
	 */
	int m_paramSetIndex = -1;
	  

	BaseBulkReaderForParamBatches (UtilVectorUnsynced parameterSets, BaseExceptions exceptions) {
		m_parameterSets    = parameterSets;
		m_exceptions       = exceptions;
		m_currentSetOfParams = null;
		// Tags this kind of reader with 0; the CSV reader uses 1 and the result-set reader uses 2.
		m_readerType       = 0;
	}


	//
	// Metadata ... The column types are reported from the first set of parameters, the field count
	// from the current set of parameters ...
	//
	@Override
	public int     getFieldCount              (                                               ) throws SQLException { return(m_currentSetOfParams.count()                );   }
	/**
	 * Ordinal 0 reads parameter 1 of set 0 for every row, so a type that differs in a later set is
	 * not seen here. m_parameterSets must hold at least one set.
	 */
	@Override
	public int     getColumnType              (int ordinal                                    ) throws SQLException { return(((BaseParameters)m_parameterSets.get(0)).getParameter(ordinal+1).sqlType                 ); }
	@Override
	public String  getColumnTypeName          (int ordinal                                    )                     { return(null                                            );   }
	@Override
	public String  getColumnName              (int ordinal                                    )                     { return(null                                            );   }
	@Override
	public String  getColumnCodepage          (int ordinal                                    )                     { return(null                                            );   }
	/**
	 * There is no per-column metadata, so every column is reported nullable, with zero length,
	 * precision and scale, and with no name, type name or code page.
	 */
	@Override
	public boolean allowDBNull                (int ordinal                                    )                     { return(true                                            );   }
	@Override
	public int     getMaxLength               (int ordinal                                    )                     { return(0                                               );   }
	@Override
	public short   getPrecision               (int ordinal                                    )                     { return(0                                               );   }
	@Override
	public short   getScale                   (int ordinal                                    )                     { return(0                                               );   }

	// Reading rows and columns ...

	@Override
	public boolean read                       (                                               ) throws SQLException {
		//
		// (Note that this function will always return false once the eval row limit has been exceeded
		// or if the end of the parameter set array is reached).
		//
		if ( hasExceededEvalRowLimit() ) {
			// This check runs before the index moves, so reaching the evaluation limit leaves
			// m_paramSetIndex and the current set unchanged.
			return(false);
		} else {
			//
			// Move to the next row's parameters ...
			//
			m_paramSetIndex++; // zero based
			//
			// Test for the end of the array of parameter sets ...
			//
			if ( m_paramSetIndex >= m_parameterSets.size() ) {
				// The index keeps growing on later calls, so every read() after the last set still
				// returns false, while m_currentSetOfParams keeps pointing at the last set.
				return(false);
			} else {
				// Replacing the current set is what moves all column getters to the new row. For
				// example, on the third call the index becomes 2 and the getters read the third
				// set.
				m_currentSetOfParams = ((BaseParameters)m_parameterSets.get(m_paramSetIndex));
				return(true);
			}
		}
	}

	// Columns are numbered 0 to n-1 here:

	@Override
	public boolean         isNull             (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).isNull()                            );   }
	@Override
	public BigDecimal      getBigDecimal      (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getBigDecimal(m_exceptions)        );   }
	@Override
	public boolean         getBoolean         (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getBoolean(m_exceptions)       );   }
	@Override
	public byte            getByte            (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getByte(m_exceptions)          );   }
	@Override
	public short           getShort           (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getShort(m_exceptions)         );   }
	@Override
	public int             getInteger         (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getInteger(m_exceptions)       );   }
	@Override
	public long            getLong            (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getLong(m_exceptions)          );   }
	@Override
	public long            getChars           (int ordinal, long fieldOffset, char[] buffer, int bufferOffset, int length) throws SQLException {
		// This reader does not support character-range reads. The exception is built from code
		// 6174 with the method name as its argument.
		throw(m_exceptions.getException(6174, new String[]{"getChars"}));
	}
	@Override
	public String          getString          (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getString(-1,m_exceptions)         );   }
	@Override
	public double          getDouble          (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getDouble(m_exceptions)         );   }
	@Override
	public float           getFloat           (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getFloat(m_exceptions)          );   }

	@Override
	public byte[]          getBytes           (int ordinal                                    ) throws SQLException {
		// The parameter's whole byte value is fetched, and the ranged getBytes below calls this
		// method on every call it receives.
		return m_currentSetOfParams.getParameter(ordinal+1).getBytes(-1, m_exceptions);
	}
	@Override
	public BaseTimestamp   getTimestamp       (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getTimestamp(m_exceptions)     );   }
	@Override
	public Reader          getReader          (int ordinal                                    ) throws SQLException { return ( m_currentSetOfParams.getParameter(ordinal+1).getCharacterStreamReader(-1, null, m_exceptions) );   }
	@Override
	public long            getBytes           (int ordinal, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException {
		byte[] data = getBytes(ordinal);
		// A null buffer is a length query: the full byte count is returned and nothing is copied.
		if ( buffer == null )
			return(data.length);
		if ( fieldOffset > data.length ) {
			; // TODO: if the offset is off the end of the data, what do we do? should not happen, so just flagging.
		}
		// Clips the copy to the bytes left after fieldOffset. With 10 bytes, an offset of 4 and a
		// length of 8, length becomes 6 and bytes 4 to 9 are copied into buffer starting at
		// bufferOffset.
		if ( length > data.length-(int)fieldOffset) { length = data.length-(int)fieldOffset; }
		System.arraycopy(data, (int)fieldOffset, buffer, bufferOffset, length);
		// Returns the number of bytes actually copied, which is less than the requested length
		// near the end of the value.
		return(length);
	}
	@Override
	public long            getBytesForChar    (int ordinal, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException {
		// Refuses in the same way as getChars, with the exception built from code 6174 and this
		// method's name.
		throw(m_exceptions.getException(6174, new String[]{"getBytesForChar"}));
	}


}
