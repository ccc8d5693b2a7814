package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterQuery;
import com.ellefen.cloud.adapter.metadata.Schema;

/**
 * The query handler the adapter factory gives the SQL layer for a schema.
 */
public class MongoDBQuery extends AdapterQuery {

	/**
	 * Adds nothing to AdapterQuery; all query handling for the schema is inherited.
	 */
	public MongoDBQuery(Schema schema) {
		super(schema);
	}
}
