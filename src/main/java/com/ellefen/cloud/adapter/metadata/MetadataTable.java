package com.ellefen.cloud.adapter.metadata;

/**
 * A table of the catalog as its schema finds it by name.
 */
public abstract class MetadataTable extends MetadataBase {
}
