package com.ellefen.cloud.adapter.metadata;

/**
 * A schema of the adapter's catalog at run time: the owner of its tables and item containers.
 */
public abstract class Schema extends MetadataBase {
}
