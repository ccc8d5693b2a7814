/*
 * Abstract, read-only column description: subclasses fill the protected type, precision, scale,
 * length, nullability, name and label fields, and this class exposes them only through getters.
 */
package com.ellefen.cloud.adapter.metadata;

public abstract class ColumnMetadata2 extends MetadataBase {
	static String revision = "$Revision: #1 $";
	protected int type;
	protected int precision;
	protected int scale;
	protected int length;
	protected boolean nullable;
	protected String name;
	protected String label;


	public int getType() {
		return this.type;
	}


	public boolean isNullable() {
		return this.nullable;
	}


	public int getPrecision() {
		return this.precision;
	}


	public int getScale() {
		return this.scale;
	}


	public int getLength() {
		return this.length;
	}


	public String getName() {
		return this.name;
	}


	public String getLabel() {
		return this.label;
	}
}
