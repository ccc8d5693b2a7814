/*
 * Plugs MongoDB support into the adapter framework by overriding AdapterFactory hooks that hand
 * out options, sessions, metadata, queries, schema-tool objects and persistence defaults. Option
 * objects are parsed once per URI and kept in two static tables shared by every adapter instance,
 * so later lookups with the same URI return the same object. Each instance owns one logger and one
 * MongoDBError, which it passes to new option objects and exposes through getErrors. The parse,
 * resolve and createPersistence methods forward unchanged to the overridden factory hooks.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.AdapterQuery;
import com.ellefen.cloud.adapter.AdapterTask;
import com.ellefen.cloud.adapter.CacheOptions;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.ExecutionContext;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.adapter.metadata.MetaDatabase;
import com.ellefen.cloud.adapter.metadata.MetadataBuilder;
import com.ellefen.cloud.adapter.metadata.NativeMetadata;
import com.ellefen.cloud.adapter.metadata.Schema;
import com.ellefen.cloud.adapter.mongodb.schemainfo.MongoDBSchemaInfo;
import com.ellefen.cloud.adapter.mongodb.schemainfo.NormalizationSchemaInfo;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaSource;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.cloud.sql.persist.PersistProperties;
import com.ellefen.jdbc.mongodb.MongoRevision;
import com.ellefen.util.ResourceProperties;
import com.ellefen.util.UtilException;

import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * Base adapter, configuration management
 */
public class MongoDBAdapter extends AdapterFactory {
	
	private static String revision = "$Revision: #4 $";
	/**
	 * Assigned once in the static initializer from the "buildid" property of mongodb.properties,
	 * loaded relative to the MongoRevision class; it stays "????" when the resource cannot be
	 * read, because the UtilException is swallowed.
	 */
	public static final String buildId;

	/**
	 * Keyed by resource URI, shared by all MongoDBAdapter instances and filled lazily by
	 * createIdentifierOptions; nothing here removes entries.
	 */
	private static Hashtable<String, MongoDbAdapterOptions> databaseCache = new Hashtable<String, MongoDbAdapterOptions>();

	/**
	 * Same scheme for connection options, keyed by schema URI and filled by createOptions.
	 */
	private static Hashtable<String, ConnectionOptions> schemaCache = new Hashtable<String, ConnectionOptions>();
	
    // Single log used by adapter
    private final Logger logger;
    
    // Single error wrapper used by adapter
    private final MongoDBError errors;

	static {
		String id = "????";
		try {
			MongoRevision r = new MongoRevision();
			ResourceProperties d = new ResourceProperties (r.getClass(), "mongodb.properties");
			id = d.getProperties().getProperty ("buildid", id);
		} catch (UtilException e) {
			/* do nothing */
		}
		buildId = id;
	}

    public MongoDBAdapter (String name) {
    	
    	// The logger name is a fixed prefix plus the adapter name, so adapters built with the same
    	// name share one logger.
    	logger = Logger.getLogger ("datadirect.cloud.adapter." + name);
    	
		// Create error handling support used by the adapter
		errors = new MongoDBError (logger);
    }

    @Override
    public CacheOptions createOptions (String schemaUri) throws CloudSQLException {
		// Hashtable rejects null keys with a NullPointerException, so a missing URI is cached
		// under the empty string instead.
		if (schemaUri == null) {
			schemaUri = "";
		}
		ConnectionOptions options = schemaCache.get (schemaUri);
		// On a miss the options are parsed once and stored; the stored object keeps the error
		// wrapper of the adapter that created it, and later calls from any adapter get that same
		// object.
		if (options == null) {
			options = new ConnectionOptions (schemaUri, errors);
			schemaCache.put(schemaUri, options);
		}
		return options;
    }

	@Override
	public DataHandler createHandler (ExecutionContext state, CacheOptions config, MetaDatabase meta) throws CloudSQLException {
		// The cast requires config to be a ConnectionOptions, as createOptions returns; any other
		// CacheOptions throws ClassCastException.
		return new MongoDBSession (this, state, (ConnectionOptions)config, meta);
	}
	
	@Override
	public IdentifierOptions createIdentifierOptions (String resourceUri) throws CloudSQLException {
		if (resourceUri == null) {
			resourceUri = "";
		}
		MongoDbAdapterOptions options = databaseCache.get (resourceUri);
		if (options == null) {
			options = new MongoDbAdapterOptions (resourceUri, errors);
			databaseCache.put(resourceUri, options);
		}
		return options;
	}

	@Override
	public NativeMetadata resolveType (MetaDatabase database, IdentifierOptions options) throws CloudSQLException {
		// Likewise expects options produced by createIdentifierOptions.
		return new MongoDbMetaData (database, this, (MongoDbAdapterOptions)options);
	}

	@Override
	public AdapterQuery createQuery (Schema schema) throws CloudSQLException {
		return new MongoDBQuery (schema);
	}

	@Override
	public AdapterTask createTask () throws CloudSQLException {

		return new NoOpAdapterHooks();
	}
	
	public CacheOptions parseOptions (String schemaUri) throws CloudSQLException {
		return createOptions (schemaUri);
	}

	public IdentifierOptions parseIdentifierOptions (String resourceUri) throws CloudSQLException {
		return createIdentifierOptions (resourceUri);
	}

	public NativeMetadata createPersistence (MetaDatabase database, IdentifierOptions options) throws CloudSQLException {
		return resolveType (database, options);
	}

	public SchemaColumn resolveColumn (String schemaName, String tableName, boolean debug) throws CloudSQLException {
		return createSchemaInfo (schemaName, tableName, debug);
	}

	public MongoDBError getErrors() {
		return this.errors;
	}

	@Override
	public com.ellefen.cloud.adapter.schematool.Schema createSchemaTool(String schemaName, boolean debug) {
		return new com.ellefen.cloud.adapter.schematool.Schema (schemaName, null, debug);
	}

	@Override
	public Table createSchemaCommand(String schemaName, com.ellefen.cloud.adapter.schematool.Schema sourceSchema, SchemaSource schemaSource, boolean debug) {
		return new NormalizationSchemaInfo(schemaName, sourceSchema, schemaSource, debug);
	}

	@Override
	public SchemaColumn createSchemaInfo(String schemaName, String tableName, boolean debug) throws CloudSQLException {
		return new MongoDBSchemaInfo(schemaName, tableName, debug);
	}

	@Override
	public boolean supportsBatch() {
		return true;
	}

	@Override
	public MetadataBuilder getCapabilities () {
		return new NameMapping ();
	}
	
	@Override
	public void configurePersistence (PersistProperties config) {
		super.configurePersistence(config);
		
		// Runs after the superclass defaults so pad_space is forced off; clouddisablefeatures gets
		// 119 only when the caller has not set it, so an explicit value survives.
		config.setProperty("sql.pad_space", false);
		if (config.getProperty ("clouddisablefeatures") == null) {
			// Default set of disabled features
			config.setProperty ("clouddisablefeatures", 119);
		}
	}
}
