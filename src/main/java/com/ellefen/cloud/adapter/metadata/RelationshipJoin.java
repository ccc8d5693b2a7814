package com.ellefen.cloud.adapter.metadata;

public class RelationshipJoin extends MetadataBase {
	static String revision = "$Revision: #1 $";
	final MetadataCatalog context;
	/**
	 * One of the source relationships.
	 */
	final ChildRelation childRelationship;
	/**
	 * One of the source relationships.
	 */
	final ParentRelationship parentRelationship;
	/**
	 * The table on the child side of the join.
	 */
	private TableMetadata childTable;
	/**
	 * The columns on the child side of the relationship corresponding to
	 * {@link #childTable}.
	 * 
	 * @see #childTable
	 */
	private ColumnMetadata[] childFields;

	/**
	 * The table on the parent side of the join.
	 */
	private TableMetadata parentTable;
	/**
	 * The columns on the parent side of the relationship corresponding to
	 * {@link #parentTable}.
	 * 
	 * @see #parentTable
	 */
	private ColumnMetadata[] parentFields;

	// 1 = both relationships navigable, 3 = only the parent relationship,
	// 2 = otherwise
	private int joinType;


	/**
	 * Pairs a child and a parent relationship as a join between two tables. The identifier is
	 * built from both tables' schema, table and column identifiers, and builder is cleared first
	 * so a shared buffer can be reused.
	 */
	RelationshipJoin(MetadataCatalog context, ChildRelation crel,
			ParentRelationship prel, StringBuilder builder) {
		this.context = context;
		this.childRelationship = crel;
		this.parentRelationship = prel;
		this.childTable = this.context.findTable(this.childRelationship.owner);
		this.parentTable = this.context.findTable(this.parentRelationship.owner);

		int keyLength = prel.getKeyPartCount();
		this.parentFields = new ColumnMetadata[keyLength];
		for (int i = 0; i < keyLength; ++i) {
			this.parentFields[i] = this.parentTable.findColumn(prel
					.getKeyPart(i));
		}

		// Child columns are the child relationship's key parts, at the same positions as the
		// parent's key parts they join.
		this.childFields = new ColumnMetadata[keyLength];
		for (int i = 0; i < keyLength; ++i) {
			this.childFields[i] = this.childTable.findColumn(crel
					.getKeyPart(i));
		}
		// If the parent side is navigable but the child side is not, joinType is 3. Otherwise a
		// non-navigable parent gives 2.
		if (prel.getCanNavigate() && crel.getCanNavigate()) {
			this.joinType = 1;
		} else if (prel.getCanNavigate()) {
			this.joinType = 3;
		} else {
			this.joinType = 2;
		}

		// The identifier parts are joined with no separators.
		builder.setLength(0);
		builder.append(this.childTable.schema.identifier);
		builder.append(this.childTable.identifier);
		for (int i = 0; i < keyLength; ++i) {
			builder.append(this.childFields[i].identifier);
		}

		builder.append(this.parentTable.schema.identifier);
		builder.append(this.parentTable.identifier);
		for (int i = 0; i < keyLength; ++i) {
			builder.append(this.parentFields[i].identifier);
		}

		this.identifier = builder.toString();
	}


	public int getChildFieldCount() {
		return this.childFields.length;
	}

	public TableMetadata getChildTable() {
		return this.childTable;
	}

	public ColumnMetadata getChildField(int i) {
		return this.childFields[i];
	}

	public ColumnMetadata getFirstChildField() {
		return this.childFields[0];
	}

	public TableMetadata getParentTable() {
		return this.parentTable;
	}

	public ColumnMetadata getFirstParentField() {
		return this.parentFields[0];
	}

	public ColumnMetadata getParentField(int i) {
		return this.parentFields[i];
	}

	public boolean canNavigateChild() {
		return this.childRelationship.getCanNavigate();
	}

	public ParentRelationship getParentRelationship() {
		return this.parentRelationship;
	}

	/**
	 * False only when the parent side alone is navigable.
	 */
	public boolean hasChildSide() {
		return this.joinType != 3;
	}

	public boolean hasParentSide() {
		return this.joinType != 2;
	}

	public Schema getParentSchema() {
		return this.parentTable.schema;
	}

	public Schema getChildSchema() {
		return this.childTable.schema;
	}

	/**
	 * Compares by reference and returns the first position where both columns match, or -1 if
	 * there is none.
	 */
	public int indexOfPair(ColumnMetadata child, ColumnMetadata parent) {
		for (int i = 0, n = this.childFields.length; i < n; ++i) {
			if (child == this.childFields[i] && parent == this.parentFields[i]) {
				return i;
			}
		}
		return -1;
	}
}
