package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.sql.CloudSQLException;

import java.util.HashMap;

/**
 * The MongoDB connection options of one connection string, under the names the session and the
 * Schema Tool use.
 */
public class ConnectionOptions extends MongoDBOptions {

	public ConnectionOptions(String connectionString, AdapterErrors errorHandler) throws CloudSQLException {
		// Option parsing and any CloudSQLException come from MongoDBOptions; this class only
		// exposes its getters under other names.
		super(connectionString, errorHandler);
	}

	public String getUser() {
		return getUserId();
	}

	/** The where-clause handling mode; 0 turns off filter generation. */
	public int getMode() {
		return getWhereClauseHandlingMode();
	}

	/** The options that name the cache, without the password. */
	public String getSessionOptions() {
		return getCacheName();
	}

	/**
	 * Static, so the recognised property names can be listed without a connection string.
	 */
	public static HashMap<String,String> getKnownProperties() {
		return getPropertyNames();
	}
}
