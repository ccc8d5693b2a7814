/*
 * Supplies a connection with its driver options and the error factory used to report failures.
 */
package com.ellefen.cloud.adapter.mongodb.network;

import com.ellefen.cloud.adapter.mongodb.MongoDBOptions;
import com.ellefen.cloud.adapter.mongodb.MongoDBError;

public interface ConnectionContext {
	
	MongoDBOptions getConfig();

	MongoDBError getErrors();

}
