/*
 * Presents a BaseTypeInfos list as a read-only result set. The row position is 1-based and starts
 * at 0 (before the first row); its upper bound is the list size taken at construction. getData
 * maps column numbers 1 to 18 onto the current row's fields, filling a reusable data object
 * obtained from m_implConnection.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseTypeInfoImplResultSet extends BaseImplResultSet {
	private static String footprint = "$Revision: #6 $";

	private BaseTypeInfos typeInfos;

	public BaseTypeInfoImplResultSet(BaseTypeInfos typeInfos) {
		this.typeInfos = typeInfos;
		cursorPosition = 0;
		// The bound is fixed here, so rows added to typeInfos later are not reachable through this
		// result set.
		maxCursorPosition = typeInfos.count();
	}

	// Release the result set
	@Override
	public void close() throws SQLException {

	}

	@Override
	public int getColumnAccess() {
		return 2;
	}

	//
	// find the data in an object for the specified column
	//
	@Override
	public BaseData getData(int column, int requestedJavaType)
			throws SQLException {
		// cursorPosition is 1-based, so row n is list index n - 1; position 0 lies before the
		// first row and has no entry.
		BaseTypeInfo ti = typeInfos.get(cursorPosition - 1);
		BaseData returnData = null;

		switch (column) {
		case 1: // TYPE_NAME
			returnData = m_implConnection.getReusableString();
			returnData.setString(ti.typeName);
			break;
		case 2: // DATA_TYPE
			returnData = m_implConnection.getReusableShort();
			returnData.setData(ti.dataType);
			break;
		case 3: // PRECISION
			returnData = m_implConnection.getReusableInteger();
			returnData.setData(ti.maxPrecision);
			break;
		case 4: // LITERAL_PREFIX
			returnData = m_implConnection.getReusableString();
			returnData.setString(ti.literalPrefix);
			break;
		case 5: // LITERAL_SUFFIX
			returnData = m_implConnection.getReusableString();
			returnData.setString(ti.literalSuffix);
			break;
		case 6: // CREATE_PARAMS
			returnData = m_implConnection.getReusableString();
			returnData.setString(ti.createParams);
			break;
		case 7: // NULLABLE
			returnData = m_implConnection.getReusableShort();
			returnData.setData(ti.nullable);
			break;
		case 8: // CASE_SENSITIVE
			returnData = m_implConnection.getReusableBoolean();
			returnData.setData(ti.caseSensitive);
			break;
		case 9: // SEARCHABLE
			returnData = m_implConnection.getReusableShort();
			returnData.setData(ti.searchable);
			break;
		case 10: // UNSIGNED_ATTRIBUTE
			returnData = m_implConnection.getReusableBoolean();
			returnData.setData(ti.unsignedAttribute);
			break;
		case 11: // FIXED_PREC_SCALE
			returnData = m_implConnection.getReusableBoolean();
			returnData.setData(ti.fixedPrecScale);
			break;
		case 12: // AUTO_INCREMENT
			returnData = m_implConnection.getReusableBoolean();
			returnData.setData(ti.autoIncrement);
			break;
		case 13: // LOCAL_TYPE_NAME
			returnData = m_implConnection.getReusableString();
			returnData.setString(ti.localTypeName);
			break;
		case 14: // MINIMUM_SCALE
			returnData = m_implConnection.getReusableShort();
			returnData.setData(ti.minimumScale);
			break;
		case 15: // MAXIMUM_SCALE
			returnData = m_implConnection.getReusableShort();
			returnData.setData(ti.maximumScale);
			break;
		// Both columns fall through to one case and are always returned as SQL NULL integers.
		case 16: // SQL_DATA_TYPE
		case 17: // SQL_DATETIME_SUB
			returnData = m_implConnection.getReusableInteger();
			returnData.setNull();
			break;
		case 18: // NUM_PREC_RADIX
			returnData = m_implConnection.getReusableInteger();
			returnData.setData(ti.numPrecRadix);
			break;
		}

		// A column number outside 1 to 18 matches no case and returns null.
		return returnData;
	}

}
