/*
 * A named holder for an array of column descriptions and their owning schema; the owner can be set
 * only from within this package.
 */
package com.ellefen.cloud.adapter.metadata;

public class ItemContainer extends MetadataBase {
	static String revision = "$Revision: #3 $";
	protected String name;
	private ColumnMetadata2[] items;
	private Schema owner;


	final void setOwner(Schema owner) {
		this.owner = owner;
	}

	public Schema getOwner() {
		return this.owner;
	}

	public String getName() {
		return this.name;
	}

	public boolean hasItems() {
		return null != this.items;
	}

	/**
	 * Call only when hasItems is true, since without an array this throws NullPointerException.
	 */
	public int getItemCount() {
		return this.items.length;
	}

	public ColumnMetadata2 getItem(final int index) {
		return this.items[index];
	}
}
