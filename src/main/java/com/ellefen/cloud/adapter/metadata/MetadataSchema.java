package com.ellefen.cloud.adapter.metadata;

/**
 * A schema of the catalog as the layer looks its tables up by name.
 */
public abstract class MetadataSchema extends Schema {
	/** The table of that name, or null. */
	public abstract MetadataTable findTable(String tableName);
}
