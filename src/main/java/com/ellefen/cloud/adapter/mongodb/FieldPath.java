package com.ellefen.cloud.adapter.mongodb;

/**
 * A field whose value BsonReader.locate finds in a document by its dotted path.
 */
public interface FieldPath {
}
