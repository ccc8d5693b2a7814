package com.ellefen.cloud.adapter.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A table of the catalog, built from an object of the native metadata: its schema and columns.
 */
public class TableMetadata extends MetadataTable {
	final Schema schema;
	final ObjectMetadata nativeObject;
	private ColumnMetadata[] columns = new ColumnMetadata[0];
	private ColumnMetadata[] keyColumns;
	private final Options options = new Options();

	/**
	 * The schema is kept as a plain Schema.
	 */
	public TableMetadata(String name, CatalogSchema schema, ObjectMetadata nativeObject) {
		this.name = name;
		this.identifier = name;
		this.schema = schema;
		this.nativeObject = nativeObject;
	}

	/** The schema the table belongs to. */
	public Schema getAlias() {
		return schema;
	}

	/** The native object the table shows. */
	public ObjectMetadata getMetaData() {
		return nativeObject;
	}

	public ObjectMetadata getMetaObject() {
		return nativeObject;
	}

	public ObjectMetadata getSource() {
		return nativeObject;
	}

	public ObjectMetadata getObjectMetadata() {
		return nativeObject;
	}

	/** Takes a copy of the list. */
	public void setColumns(ArrayList<ColumnMetadata> values) {
		// Later changes to the list are not seen. The key cache is cleared so it is rebuilt from
		// the new columns.
		columns = values.toArray(new ColumnMetadata[values.size()]);
		keyColumns = null;
	}

	public ColumnMetadata[] getColumns() {
		// This is the array itself, not a copy.
		return columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public ColumnMetadata getColumn(int index) {
		return columns[index];
	}

	public int getFieldCount() {
		return columns.length;
	}

	public ColumnMetadata getField(int index) {
		return columns[index];
	}

	/** The column built from field, or null. */
	public ColumnMetadata findColumn(FieldMetadata field) {
		for (ColumnMetadata column : columns) {
			if (column.getValue() == field) return column;
		}
		return null;
	}

	/** The primary key columns by their key ordinal (a row id alone is ordinal 0). */
	public ColumnMetadata[] getKeyColumns() {
		// Built once and kept until setColumns. Columns with a negative key ordinal are left out;
		// with no key the result is empty.
		if (null == keyColumns) {
			ArrayList<ColumnMetadata> keys = new ArrayList<ColumnMetadata>();
			for (ColumnMetadata column : columns) {
				if (column.getValue().getPrimaryKeyOrdinal() >= 0) keys.add(column);
			}
			ColumnMetadata[] array = keys.toArray(new ColumnMetadata[keys.size()]);
			// Arrays.sort on objects is stable, so equal ordinals keep column order.
			Arrays.sort(array, Comparator.comparingInt(c -> c.getValue().getPrimaryKeyOrdinal()));
			keyColumns = array;
		}
		return keyColumns;
	}

	/** The row slot of the column with this ordinal. */
	public int slotOf(int ordinal) {
		// Slots equal ordinals, matching ColumnMetadata.getIndex.
		return ordinal;
	}

	/** The row slot of the column whose position key this is, or -1. */
	public int indexOf(String position) {
		for (int i = 0; i < columns.length; i++) {
			// With duplicate keys, the first column wins.
			if (columns[i].getPosition().equals(position)) return i;
		}
		return -1;
	}

	public Options getOptions() {
		return options;
	}

	/** How the layer reads the table. */
	public static class Options {
		/** Nested tables' filters are merged into this table's query; no adapter here does. */
		public boolean isMerged() {
			return false;
		}
	}
}
