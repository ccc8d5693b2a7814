package com.ellefen.cloud.adapter.metadata;

/**
 * A column of a catalog table, built from a field of the native metadata: its SQL name, its
 * ordinal in the table, and the type values taken from the field.
 */
public class ColumnMetadata extends ColumnMetadata2 {
	private final TableMetadata table;
	private final FieldMetadata field;
	private final int ordinal;

	public ColumnMetadata(String name, TableMetadata table, FieldMetadata field, int ordinal) {
		this.name = name;
		this.identifier = name;
		// With no label on the field, the label is the name.
		this.label = null != field.getLabel() ? field.getLabel() : name;
		this.table = table;
		this.field = field;
		this.ordinal = ordinal;
		// The SQL type's own code wins over the field's data type when the field has one.
		this.type = null == field.getSqlType() ? field.getDataType() : field.getSqlType().sqlType;
		this.precision = field.getPrecision();
		this.scale = field.getScale();
		this.length = field.getLength();
		this.nullable = field.isNullable();
	}

	public TableMetadata getTable() {
		return table;
	}

	/** The native field the column shows. */
	public FieldMetadata getValue() {
		return field;
	}

	public FieldMetadata getField() {
		return field;
	}

	public FieldMetadata getColumnInfo() {
		return field;
	}

	public FieldMetadata getNativeColumn() {
		return field;
	}

	public FieldMetadata getUserData() {
		return field;
	}

	/** The column's place in its table, from 0. */
	public int getOrdinal() {
		return ordinal;
	}

	/** The slot of the column's value in a row of its table. */
	public int getIndex() {
		// Slots equal ordinals, matching TableMetadata.slotOf.
		return ordinal;
	}

	/** The key by which TableMetadata.indexOf finds the column's slot. */
	public String getPosition() {
		// This is the identifier, which the constructor set to the name.
		return identifier;
	}

	/** The slot of a source row the column's value is copied from; -1, none here is. */
	public int getSourceIndex() {
		return -1;
	}

	/** The column is computed by the layer rather than read from the source. */
	public boolean isComputed() {
		return false;
	}

	@Override
	public String getName() {
		return name;
	}
}
