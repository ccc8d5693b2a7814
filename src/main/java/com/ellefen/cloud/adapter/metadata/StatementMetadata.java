package com.ellefen.cloud.adapter.metadata;

/**
 * What the layer tells an adapter task or handler about the statement it runs; the adapters here
 * read nothing from it.
 */
public class StatementMetadata {
}
