/*
 * Holds one catalog schema's tables and finds them either by exact name through a map or by the
 * native object each was built from.
 */
package com.ellefen.cloud.adapter.metadata;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A schema of a MetadataCatalog, built from a package of the native metadata.
 */
public class CatalogSchema extends MetadataSchema {
	final MetadataCatalog catalog;
	final PackageMetadata nativePackage;
	final boolean isDefault;
	private TableMetadata[] tables = new TableMetadata[0];
	private final HashMap<String, TableMetadata> tablesByName = new HashMap<String, TableMetadata>();

	public CatalogSchema(String name, MetadataCatalog catalog, PackageMetadata nativePackage, boolean isDefault) {
		this.name = name;
		this.identifier = name;
		this.catalog = catalog;
		this.nativePackage = nativePackage;
		this.isDefault = isDefault;
	}

	/**
	 * Replaces both the array and the name map; with duplicate names the array keeps every table,
	 * but the map keeps the last one.
	 */
	public void setTables(ArrayList<TableMetadata> values) {
		tables = values.toArray(new TableMetadata[values.size()]);
		tablesByName.clear();
		for (TableMetadata table : tables) tablesByName.put(table.getName(), table);
	}

	@Override
	public TableMetadata findTable(String tableName) {
		return tablesByName.get(tableName);
	}

	/** The table built from object, or null. */
	public TableMetadata findTable(ObjectMetadata object) {
		// Matches by identity, not equals, scanning in the order setTables was given.
		for (TableMetadata table : tables) {
			if (table.nativeObject == object) return table;
		}
		return null;
	}
}
