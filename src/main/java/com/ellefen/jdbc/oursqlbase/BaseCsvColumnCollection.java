/*
 * Holds the ordered column definitions of a CSV source and finds columns by name. Lookups go
 * through a name-to-index map built lazily from the array. incrementColumnArray appends a new
 * column with default settings and drops the map so that later lookups see the new column. The
 * directory, connection, cache limit and code page given at construction are handed to every
 * column this class adds.
 */
package com.ellefen.jdbc.oursqlbase;

import java.util.Hashtable;

// 
// Internal use only
//----------------------------------------------------------------------------------


final class BaseCsvColumnCollection {
	private static String footprint = "$Revision: #5 $";

	BaseCsvColumn[] ColumnArray;

	private BaseConnection connection;
	private Hashtable m_nameHash;
	private String m_bulkFilesDirectoryName;
	private String defaultCsvFileCodePage;
	int m_maxCachedValues;

	BaseCsvColumnCollection(BaseCsvColumn[] columnArray,
			String bulkFilesDirectoryName, BaseConnection connection, int maxValues, String csvFileCodePage) {
		m_maxCachedValues = maxValues;
		ColumnArray = columnArray;
		m_bulkFilesDirectoryName = bulkFilesDirectoryName;
		this.connection = connection;
		defaultCsvFileCodePage = csvFileCodePage;
	}

	int count() {
		return ColumnArray.length;
	}

	/**
	 * Returns the column's position in ColumnArray, or -1 when no array is set or the name is
	 * unknown; matching is exact and case-sensitive, and if two columns share a name the later
	 * index wins because put overwrites.
	 */
	int indexOf(String columnName) {
		if (ColumnArray == null) {
			return -1;
		}
		// The map is built on first lookup; incrementColumnArray resets it, so a column added
		// later is found by name once the map is rebuilt.
		if (m_nameHash == null) {
			int numCols = ColumnArray.length;
			m_nameHash = new Hashtable(numCols);
			for (int i = 0; i < numCols; i++) {
				m_nameHash.put(ColumnArray[i].Name, new Integer(i));
			}
		}
		Integer ordinalAsObject = (Integer) m_nameHash.get(columnName);
		if (ordinalAsObject != null) {
			return ordinalAsObject.intValue();
		} else {
			return -1;
		}
	}

	void incrementColumnArray() {
		int count = ColumnArray.length;
		BaseCsvColumn[] columns;

		columns = new BaseCsvColumn[count + 1];

		BaseCsvColumn column = new BaseCsvColumn(
				m_bulkFilesDirectoryName, connection, m_maxCachedValues);

		column.csvFileCodePageName = defaultCsvFileCodePage;
		column.ExternalFileCodePageName = defaultCsvFileCodePage;
		column.SourceColumnCodePageName = defaultCsvFileCodePage;
		// Each added column is a nullable variable-length character column with ordinal, size,
		// precision and scale all zero, and its three code pages set to the collection default.
		column.Ordinal = 0;
		column.ProviderType = BaseCsvDbType.CSV_TYPE_VARCHAR;
		column.DataType = 12;
		column.Size = 0;
		column.Precision = 0;
		column.Scale = 0;
		column.AllowDBNull = true;

		for (int i = 0; i < count; i++) {
			columns[i] = ColumnArray[i];
		}
		columns[count] = column;

		ColumnArray = columns;
		m_nameHash = null;
	}
}
