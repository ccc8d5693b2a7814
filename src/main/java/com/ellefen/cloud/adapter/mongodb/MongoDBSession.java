/*
 * Runs a MongoDB session behind the generic DataHandler. configure opens a wire-protocol
 * connection, reads the server's reply, and may move the session to another host for the read
 * preference. It then binds an AuthProtocol to the final connection and authorizes each database
 * it finds, recording the results in dbAccessMap. The supports* and applyLimit methods turn SQL
 * predicates, sort keys, joins and limits into BSON elements. These are kept in a ReplyLayout
 * attached to the NestedQuery, which fetch then passes to a per-query MongoWireProtocol.
 * wireConnection, serverInfo and authEnabled are set during configure or authenticate, so every
 * query, write and schema-listing method must be called after one of those has run.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.AdapterTask;
import com.ellefen.cloud.adapter.CacheOptions;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.ExecutionContext;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.adapter.QueryInfo;
import com.ellefen.cloud.adapter.ResultSetBuffer;
import com.ellefen.cloud.adapter.ResultValues;
import com.ellefen.cloud.adapter.RowCursor;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata2;
import com.ellefen.cloud.adapter.metadata.StatementMetadata;
import com.ellefen.cloud.adapter.metadata.ItemContainer;
import com.ellefen.cloud.adapter.metadata.MapElementReader;
import com.ellefen.cloud.adapter.metadata.MetaDatabase;
import com.ellefen.cloud.adapter.metadata.MetadataCatalog;
import com.ellefen.cloud.adapter.metadata.NativeMetadata;
import com.ellefen.cloud.adapter.metadata.TableMetadata;
import com.ellefen.cloud.adapter.query.Expression;
import com.ellefen.cloud.adapter.query.NestedQuery;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaCatalog;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaSource;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.adapter.mongodb.network.ConnectionContext;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.AuthProtocol;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonEmbeddedDocument;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonDouble;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonElement;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonString;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.MongoWireProtocol;
import com.ellefen.cloud.sql.NamedColumn;
import com.ellefen.cloud.sql.OrderByItem;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.SqlExpression;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.ColumnReference;
import com.ellefen.cloud.sql.lib.FileStore;
import com.ellefen.cloud.sql.lib.LogBuilder;
import com.ellefen.cloud.sql.lib.OrderByList;
import com.ellefen.util.Environment;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;

/**
 * Passes itself as the ConnectionContext to MongoConnection and AuthProtocol.create, so those
 * objects get their options, errors, logger and random source from this session; as a SchemaSource
 * it answers the catalog, table and column listings.
 */
public class MongoDBSession extends DataHandler implements ConnectionContext, SchemaSource {
	private static String revision = "$Revision: #20 $";

	private MongoDBAdapter owner;
	private ConnectionOptions options;
	private MongoDBError errors;
	private MongoWireProtocol wireConnection;
	private AuthProtocol authenticator;

	/**
	 * A shared zero-length array, used as the initial byteBuffer so that no allocation is needed
	 * before one is required.
	 */
	static final byte[] EMPTY_BYTES = new byte[0];
	private char[] charBuffer = SqlStatement.emptyChars;
	private byte[] byteBuffer = EMPTY_BYTES;
	public final LogBuilder logBuilder;
	StringBuilder buffer = new StringBuilder(2048);
	/**
	 * configure copies the fields from here through sampleSet out of MongoDbAdapterOptions, and
	 * the getters further down return them; batchSize holds the option's maximum varchar size,
	 * which is what getMaxVarcharSize returns.
	 */
	int sampleSize;
	double defaultVarcharFactor;
	boolean varcharFactorSuffixed;
	int minVarcharSize;
	int batchSize;
	String leadingUnderscoreReplacement;
	boolean allowNative;
	String normalizeMode;
	String sampleSet;
	/**
	 * Built in configure from the first server reply; the supports* methods check generated
	 * expression sizes against its getQueueLength, and applyReadPreference reads its host and SSL
	 * state.
	 */
	MongoDBMetaData serverInfo;
	/**
	 * Created lazily by the first supports* call and then reused; each call resets its mode before
	 * generating, so no call inherits the previous call's mode.
	 */
	MongoDBExpressionGenerator queryBuilder;
	/**
	 * Set only when applyReadPreference finds serverInfo ready, as an embedded document named
	 * $readPreference holding the mode string.
	 */
	public BsonEmbeddedDocument readPreference;
	public BsonEmbeddedDocument extraDoc;
	// Authentication fields
	Boolean authEnabled = null;
	/**
	 * authEnabled above stays null until setAuthEnabled is called; authorizeDatabase treats both
	 * null and false as "no authentication". authSetup becomes true in openAuthenticated and
	 * authenticate, and only then does retryWithSsl attempt an SSL reconnect.
	 */
	boolean authSetup = false;
	boolean retryOnFailure = false;
	
	/**
	 * Counters that are passed to each query's wire protocol only while statsEnabled is true; the
	 * ENABLE_STATS action in executeQuery switches the flag.
	 */
	MongoDBStatistics statistics;
	boolean statsEnabled;
	/**
	 * Maps a database name to a two-slot array of authenticated and read-access flags; it exists
	 * only after setAuthEnabled(true) and is filled through setDbAccessEntry.
	 */
	private HashMap<String,Boolean[]> dbAccessMap;
	/**
	 * Created on first use by getSecureRandom and kept for the life of the session.
	 */
	protected SecureRandom random;
	
	String separator;
	/**
	 * Built and loaded once by getSchemaTool, then returned unchanged on later calls.
	 */
	SchemaCatalog schemaCache;

	/**
	 * Plain storage for the get/set pairs further down: cursorId backs the last insert id, maxRows
	 * the batch size, batchLimit the update count, pageLimit the retry count and resultLimit the
	 * timeout.
	 */
	public long cursorId;
	public int maxRows;
	public int batchLimit;
	public int pageLimit;
	public int resultLimit;
	/**
	 * connect sets this to true, and start clears it; while it is true, configure and authenticate
	 * reuse the existing wireConnection instead of opening another.
	 */
	boolean reconnecting;

	/**
	 * errors must be obtainable from the owner at construction, because later failures are raised
	 * through it; allowNative starts as true and keeps that value until configure overwrites it.
	 */
	public MongoDBSession(MongoDBAdapter owner, ExecutionContext context, ConnectionOptions options, MetaDatabase metaDatabase) {
		super(context, metaDatabase);
		this.owner = owner;
		this.options = options;
		this.errors = owner.getErrors();
		this.separator = "_";
		this.allowNative = true;
		this.statistics = new MongoDBStatistics();

		// Used for logging.
		this.logBuilder = new LogBuilder(super.logger);

		super.failed = true;
	}

	/**
	 * Opens a socket through MongoConnection and wraps it in a protocol object, but does not
	 * assign wireConnection, so each caller decides whether the new connection replaces the
	 * current one.
	 */
	public MongoWireProtocol connect(String serverName, int port) throws SqlException {
		MongoConnection connection = new MongoConnection(this, serverName, port, 0);
		reconnecting = true;
		return new MongoWireProtocol(this, connection);
	}
	/**
	 * Expects "host:port", for example "db1:27017" becomes connect("db1", 27017); a name without a
	 * colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
	 * NumberFormatException.
	 */
	public MongoWireProtocol connectTo(String name) throws SqlException {
		String[] parts = name.split(":");
		return connect(parts[0], Integer.parseInt(parts[1]));
	}

	@Override
	public void configure(IdentifierOptions context) 	throws SqlException {  // Opens connection
		// The order matters: options are copied, a connection is opened if none exists, the server
		// reply is read, and the read preference may swap the connection. Only then are the
		// version read and the authenticator bound, so both use the connection that will actually
		// serve queries.
		MongoDbAdapterOptions options = (MongoDbAdapterOptions) context;
		// The log text is built only when FINE is enabled, so a disabled logger costs nothing
		// here.
		if (super.logger.isLoggable(Level.FINE)) {
			logBuilder.clear();
			logBuilder.add("sessionOptions", this.options.getSessionOptions());
			super.logger.logp(Level.FINE, super.logger.getName(), "MongoDBSession.open", logBuilder.toString());
		}

		sampleSize = options.getSampleSize();
		allowNative = options.isUpperCaseIdentifiers();

		defaultVarcharFactor = options.getDefaultVarcharFactor();
		varcharFactorSuffixed = options.isVarcharFactorSuffixed();
		minVarcharSize = options.getMinVarcharSize();
		batchSize = options.getMaxVarcharSize();
		leadingUnderscoreReplacement = options.getLeadingUnderscoreReplacement();
		normalizeMode = options.getSchemaFormat();
		sampleSet = options.getSampleSet();

		if (!reconnecting) {
			wireConnection = connect(getConfig().getServerName(), getConfig().getPortNumber());
		}
		serverInfo = new MongoDBMetaData();
		// If the first reply fails, retryWithSsl either reconnects over SSL, after which the reply
		// is read once more, or rethrows the original error; a second failure propagates to the
		// caller.
		try {
			serverInfo.processReply(wireConnection);
		} catch (SqlException ex) {
			retryWithSsl(ex);
			serverInfo.processReply(wireConnection);
		}
		applyReadPreference(); // May replace the current connection.
		// Read after applyReadPreference so the version comes from the host the session ended up
		// on.
		serverInfo.readDatabaseVersion(wireConnection);
		this.authenticator = AuthProtocol.create(this, wireConnection.connection);

		// Must follow the authenticator's creation, because the authorizeDatabase calls made
		// inside depend on it.
		setupNativeDatabaseAccess(
				super.identifierOptions.getSchemaMapping(),
				super.table);

		// Records the server's database version as the native file name on the table's metadata,
		// but only when the session has a table.
		if (super.table != null) {
			((MongoDbMetaData)super.table.getNativeMetadata()).setNativeFileName(serverInfo.getDatabaseVersion());
		}
	}

	final private void retryWithSsl(SqlException ex) throws SqlException {
		// The encryption method is switched to "ssl" on the shared options only long enough for
		// connect to read it, then the caller's value is restored; the new connection starts on
		// the admin database, as the first attempt did.
		if (authSetup && !wireConnection.connection.ssl) {   // Only try this if we are setting up.
		    ConnectionOptions opts = options;
			String method = opts.getEncryptionMethod(); // Save previous value.
		    opts.setEncryptionMethod("ssl");
		    wireConnection = connect(opts.getServerName(), opts.getPortNumber());
		    opts.setEncryptionMethod(method);
		    wireConnection.selectDatabase("admin");
		}  else
			throw ex;
	}

	/**
	 * With mode "none" nothing changes. When the server is ready, only a $readPreference document
	 * is attached and the connection stays. Otherwise the mode decides whether to reconnect:
	 * "primary" reconnects to the current host, "secondary" and "secondaryPreferred" try random
	 * hosts from serverInfo, and unrecognized modes change nothing.
	 */
	final private void applyReadPreference() throws SqlException {
		String mode = getConfig().getReadPreference();
		if (mode.equalsIgnoreCase("none"))
			return;

		if (serverInfo.isReady()) {
			readPreference = new BsonEmbeddedDocument("$readPreference");
			readPreference.add(new BsonString("mode", mode));
		}
		else {
			// With no connected host, only "secondary" is rejected; the other modes keep the
			// current connection.
			if (serverInfo.getConnectedHost() == null) {
				if (mode.equalsIgnoreCase("secondary")) {
					throw errors.readPreferenceError();
				}
			}
			else if (mode.equalsIgnoreCase("primary")) {
				if (serverInfo.isValidated())
					return;
				if (serverInfo.isSslEnabled()) {
					wireConnection.connection.close();
					wireConnection = connectTo(serverInfo.getCurrentHost());
				}
			}
			else if (mode.equalsIgnoreCase("primaryPreferred")) {
				if (serverInfo.isValidated())
					return;
				// The new connection is opened before the old one is closed, so a failure to reach
				// the current host leaves the original connection in use.
				if (serverInfo.isSslEnabled()) {
					try {
						MongoWireProtocol master = connectTo(serverInfo.getCurrentHost());
						wireConnection.connection.close();
						wireConnection = master;
					}
					catch (Exception ex) {
						// Ignore it for now.
					}
				}
			}
			else if (mode.equalsIgnoreCase("secondary")) {
				if (serverInfo.isSslEnabled())
					return;
				// The old connection is closed before any host is tried, and each failed host is
				// dropped from serverInfo's list, so if every host fails the session is left
				// closed and a read-preference error is thrown.
				if (serverInfo.isValidated()) {
					wireConnection.connection.close();
					String dbHost = serverInfo.removeRandomHost();
					while (dbHost != null) {
						try {
							wireConnection = connectTo(dbHost);
							return;
						}
						catch (Exception ex) {
							// ignore and try again.
							dbHost = serverInfo.removeRandomHost();
						}
					}
					// If we get here then we have failed to find someone who is eligible.
					throw errors.readPreferenceError();
				}
			}
			else if (mode.equalsIgnoreCase("secondaryPreferred")) {
				if (serverInfo.isSslEnabled())
					return;
				// Here the old connection is closed only after a new one succeeds, so exhausting
				// the host list silently keeps the original connection.
				if (serverInfo.isValidated()) {
					String dbHost = serverInfo.removeRandomHost();
					while (dbHost != null) {
						try {
							MongoWireProtocol newConnection = connectTo(dbHost);
							wireConnection.connection.close();    // Close the old connection.
							wireConnection = newConnection;
							return;
						}
						catch (Exception ex) {
							// ignore and try again.
							dbHost = serverInfo.removeRandomHost();
						}
					}
				}
			}
		}
	}

	/**
	 * authEnabled is unboxed after configure, so it must already be set through setAuthEnabled, or
	 * a NullPointerException follows; when enabled, the configured database is authorized as the
	 * login database.
	 */
	public void openAuthenticated(IdentifierOptions options, boolean secureLogin) throws SqlException {
		this.authSetup = true;
		this.retryOnFailure = secureLogin;
    	configure(options);
        if (authEnabled) {
        	authorizeDatabase(getConfig().getDatabaseName(), true);
        }
	}

	/**
	 * authEnabled must be non-null on entry, since it is unboxed below. With authentication on,
	 * admin is authorized first, then each schema view from the config reader, then
	 * native-metadata packages that have no dbAccessMap entry yet. A name matching the login
	 * database case-insensitively is authorized as the login, and the config's database name is
	 * replaced by the listed spelling. For example, config "Sales" and view "sales" set the name
	 * to "sales".
	 */
	public void setupNativeDatabaseAccess(MapElementReader reader, MetadataCatalog metadataCatalog) throws SqlException{
		wireConnection.selectDatabase("admin");
	    //setup dbAccessMap from .config file
		String loginDatabase = getConfig().getDatabaseName().toUpperCase();
		boolean foundLoginDB = false;
	    if (authEnabled)
	    {
			if (super.logger.isLoggable(Level.FINER))
				super.logger.logp(Level.FINER, super.logger.getName(), "MongoDBSession.setupNativeDatabaseAccess", "AUTH: Authentication Enabled.");

		    // Rejects an empty password combined with the user "USER" with error code 18 before
		    // any authentication round trip is made.
		    if (getConfig().getPassword().equals("") && getConfig().getUserId().equals("USER")) {
			    throw this.errors.bsonError("Authentication is required for this server. Please provide a password and try again.", 18);
		    }

		    if (0 == loginDatabase.length()) {
			    throw errors.connectionError("Authentication is enabled on this server.  A value for the Database connection option must be specified.");
		    }

		      //Admin database should always be first
			authorizeDatabase("admin", false);

						//put database db:(auth,read_access) pairs into hashmap to use to determine whether we're authorized on db
	    	      if (null != reader)
			      {
					  if (super.logger.isLoggable(Level.FINER))
						  super.logger.logp(Level.FINER, super.logger.getName(), "MongoDBSession.setupNativeDatabaseAccess", "AUTH: authenticating to databases found in .config file");

					  ArrayList<Schema> dbList = reader.getSchemaViews();
					  if (null != dbList) {
					        String db;
					        boolean is_login_db;

						    for (int dItem_i = 0; dItem_i < dbList.size(); dItem_i++){
						      is_login_db = false;
						      db = dbList.get(dItem_i).getName();
						      if (db.toUpperCase().equals(loginDatabase)) {
						    	  is_login_db = true;
							  foundLoginDB = true;
							  getConfig().setDatabaseName(db);
						      }

						      authorizeDatabase(db, is_login_db);
							}
					      }
			      }

		    //Make sure the databases listed in the .native file have a corresponding
		    //pair in the dbAccessMap.  If not, authorize against them.
		    if (null != metadataCatalog)
		    {
		      NativeMetadata metadata = metadataCatalog.getNativeMetadata();

		      if (null != metadata)
		      {
				  if (super.logger.isLoggable(Level.FINER))
					  super.logger.logp(Level.FINER, super.logger.getName(), "MongoDBSession.setupNativeDatabaseAccess", "AUTH: authenticating to databases found in .native file");

		        String db = "";
		        boolean is_login_db;

		        int databaseCount = metadata.getPackageCount();
		        for (int i = 0; i < databaseCount; i++)
		        {
			      is_login_db = false;
			      db = ((MetaPackage)metadata.getPackageAt(i)).getName();
			      // Databases that already have an entry in dbAccessMap are not authorized a
			      // second time.
			      if (this.dbAccessMap.containsKey(db) == false)
			      {
				if (db.toUpperCase().equals(loginDatabase)) {
				      is_login_db = true;
				      foundLoginDB = true;
				      getConfig().setDatabaseName(db);
				}

			        authorizeDatabase(db, is_login_db);
			      }
		        }
		      }

			// This check sits inside the metadataCatalog branch, so the fallback login
			// authorization runs only when a catalog was supplied.
			if (foundLoginDB == false){
			    if (super.logger.isLoggable(Level.FINER))
			        super.logger.logp(Level.FINER, super.logger.getName(), "MongoDBSession.setupNativeDatabaseAccess", "AUTH: login database not found in .config nor .native file; attempting to authenticate now");

			    authorizeDatabase(getConfig().getDatabaseName(), true);
			}

		    }

	    }
	    else {
			if (super.logger.isLoggable(Level.FINER))
	        	super.logger.logp(Level.FINER, super.logger.getName(), "MongoDBSession.setupNativeDatabaseAccess", "AUTH: Authentication Disabled.");
	    }		
	}

    public boolean isOptionEnabled()
    {
	return getConfig().isEnforceDescribedLengths();
    }

    public MongoDBMetaData getServerInfo() {
		return serverInfo;
	}

    /**
     * Closes the socket and clears reconnecting, so the next configure or authenticate opens a
     * fresh connection.
     */
    @Override
    public void start() throws SqlException {
        wireConnection.connection.close();
		reconnecting = false;
	}

    @Override
    public AdapterFactory getFactory() { return this.owner; }
    @Override
    public CacheOptions getCacheOptions() { return this.options; }
    public String getSeparator() { return separator; }
	@Override
	public boolean supportsPredicate(NestedQuery query, Expression expr) {
		// A where-clause handling mode of 0 disables predicate pushdown entirely.
		int level = options.getWhereClauseHandlingMode();
		if (level == 0)
			return false;

		boolean valid = false;
		if (queryBuilder == null)         // One time initialization.
			queryBuilder = new MongoDBExpressionGenerator(this);

		queryBuilder.setMode(level);
		queryBuilder.generate(expr, 0);

		BsonElement newExpr = queryBuilder.getExpression();
		// The expression is accepted only if it is non-null, its size is below serverInfo's queue
		// length, and the generator reports it valid; for example, with a queue length of 1000, a
		// 1200-byte expression is rejected.
		if (newExpr != null) {
			if (newExpr.getSize() < serverInfo.getQueueLength())
				valid = queryBuilder.isValid();
			else  // Oversized expression
				newExpr = null;
		}
		// On success the element becomes the layout's root element; on failure the whole user data
		// is cleared, which also discards elements that earlier supports* calls stored on this
		// query.
		if (valid) {
			ReplyLayout layout = (ReplyLayout) query.getUserData();
			if (layout == null) {
				layout = new ReplyLayout();
				query.setUserData(layout);
			}
			layout.setRootElement(newExpr);
		}
		else
			query.setUserData(null);

		return valid;
	}

	@Override
	public boolean supportsPredicates(NestedQuery query, Expression predicateEx[]) {
		int ruleCount = predicateEx.length;
		boolean valid = false;
		if (queryBuilder == null)
			queryBuilder = new MongoDBExpressionGenerator(this);
		queryBuilder.setMode(0);

		BsonElement[] whereRules = new BsonElement[ruleCount];
		for (int i = 0; i < ruleCount; i++) {
			queryBuilder.generate(predicateEx[i], 2);
			BsonElement newExpr = queryBuilder.getExpression();

			if (newExpr == null) { // Untranslatable expression.
				valid = false;
				whereRules = null;
				break;
			}
			else if (newExpr.getSize() >= serverInfo.getQueueLength()) { 	// Oversized expression
				valid = false;
				whereRules = null;
				break;
			}
			else
				whereRules[i] = newExpr;

			valid = queryBuilder.isValid();
		}

		if (valid) {
			ReplyLayout layout = (ReplyLayout) query.getUserData();
			if (layout == null) {
				layout = new ReplyLayout();
				query.setUserData(layout);
			}
			layout.setKeyElements(whereRules);
		}
		else
			query.setUserData(null);

		return valid;
	}

	@Override
	public boolean supportsOrderBy(NestedQuery query, Expression[] expressionList) {
		int length = expressionList.length;
		BsonElement[] newExpr = new BsonElement[length];

		if (queryBuilder == null)
			queryBuilder = new MongoDBExpressionGenerator(this);
		queryBuilder.setMode(0);

		boolean valid = false;
		for (int i = 0; i < length; i++) {
			queryBuilder.generate(expressionList[i], 1);

			BsonElement termElement = queryBuilder.getExpression();
			if (termElement == null) {
				valid = false;
				newExpr = null;
				break;
			}
			else if (termElement.getSize() >= serverInfo.getQueueLength()) {
				valid = false;
				newExpr = null;
				break;
			}
			else {
				valid = queryBuilder.isValid();
				newExpr[i] = queryBuilder.getExpression();
			}
		}

		if (valid) {
			ReplyLayout layout = (ReplyLayout) query.getUserData();
			if (layout == null) {
				layout = new ReplyLayout();
				query.setUserData(layout);
			}
			layout.setValueElements(newExpr);
		}
		else
			query.setUserData(null);

		return valid;
	}

	@Override
	public boolean supportsJoin(NestedQuery query, Expression[] whereList, Expression joinEx) {
		int level = options.getWhereClauseHandlingMode();
		if (level == 0)
			return false;

		boolean valid = false;
		if (queryBuilder == null)
			queryBuilder = new MongoDBExpressionGenerator(this);

		queryBuilder.setMode(level);
		queryBuilder.generate(joinEx, 3);

		BsonElement newExpr = queryBuilder.getExpression();
		if (newExpr != null) {
			if (newExpr.getSize() < serverInfo.getQueueLength())
				valid = queryBuilder.isValid();
			else // Oversized expression
				newExpr = null;
		}
		if (valid) {
			ReplyLayout layout = (ReplyLayout) query.getUserData();
			if (layout == null) {
				layout = new ReplyLayout();
				query.setUserData(layout);
			}
			layout.setLastElement(newExpr);
		}
		else
			query.setUserData(null);

		return valid;
	}

	@Override
	public boolean supportsFunction(NestedQuery query, OrderByList orderList) {
		int ruleCount = orderList.size();
		BsonElement[] newExpr = new BsonElement[ruleCount];

		ReplyLayout layout = (ReplyLayout) query.getUserData();

		for (int i = 0; i < ruleCount; i++) {
			OrderByItem orderRule = (OrderByItem) orderList.get(i);

			SqlExpression[] termEx = orderRule.getExpressions();
			for (int j = 0; j < termEx.length; j++) {
				SqlExpression pair = termEx[j];
				if (termEx[j].getOpcode() == 2) {  // Column reference.
						int colIndex = ((ColumnReference) pair).getColumnIndex();
								TableMetadata table = query.getMetadata();
						ColumnMetadata col = table.getColumn(colIndex);
						if (((MongoColumn)col.getColumnInfo()).isHidden()) {
							return false;
						}
						else {
								MongoColumn mColumn = (MongoColumn)col.getColumnInfo();
								String name = mColumn.getFieldName();
								if ( name == null ) {
								name = mColumn.getPath();
							}
							// Map to _id field.
							name = "_id." + name;
							int direction = orderRule.isDescending() ? -1 : 1;
							newExpr[i] = new BsonDouble(name,direction);
						}
				}
				else {
					if (!(termEx[j] instanceof NamedColumn))
						return false;
					String name = ((NamedColumn)pair).getColumnName();
					int direction = orderRule.isDescending() ? -1 : 1;
					newExpr[i] = new BsonDouble(name,direction);
				}
			}
		}

		if (layout == null) {
			layout = new ReplyLayout();
			query.setUserData(layout);
		}
		layout.setExtraElements(newExpr);

		return true;
	}

	@Override
	public void applyLimit(NestedQuery query, int limit, int offset) {
		ReplyLayout layout = (ReplyLayout) query.getUserData();
		if (layout == null) {
			layout = new ReplyLayout();
			query.setUserData(layout);
		}
		// An offset of Integer.MAX_VALUE is also turned into -1, so limit 0 with offset MAX_VALUE
		// stores the range (-1, -1).
		if (limit == 0) {
			limit = -1;   // Limit value of -1 means no limit.
		}
		if (offset == Integer.MAX_VALUE) {
			offset = -1;
		}
		layout.setRange(limit,offset);
	}


    /**
     * Passes the query to the MongoWireProtocol component and returns a reader over the results.
     */
	@Override
	public RowCursor fetch(NestedQuery query, long batchSize, boolean scrollable) throws SqlException {
		if (wireConnection == null)
			throw errors.notConnectedError();
		if (super.logger.isLoggable(Level.CONFIG))
			super.logger.logp(Level.CONFIG, super.logger.getName(), "MongoDBSession.query", "Enter");

	    // The schema's database is authorized as a login before any query is sent, which does
	    // nothing when authentication is off.
	    authorizeDatabase(((MetaObject)query.getMetadata().getMetaObject()).getSchema().getName(),
	                      true);
		// Each query gets its own protocol object over the shared socket, with statistics passed
		// only while stats are enabled.
		MongoWireProtocol wireQuery = new MongoWireProtocol(this,
				wireConnection.connection, statsEnabled ? statistics : null);
		int reply = wireQuery.executeQuery(query);
		MongoDBReader reader = new MongoDBReader(this, wireQuery, query);
		reader.reset(reply);
		return reader;
	}

	// Decide here if a query can be handled in MongoDB.
	@Override
	public boolean supportsQuery(NestedQuery query) {
		// Only selected columns are checked. State-full tables reject any hidden column. Other
		// tables reject paths with a numeric segment between dots: "items.0.price" matches and is
		// refused, "items.price" passes, and "a..b" also matches because the digit run may be
		// empty.
		TableMetadata table = query.getMetadata();
		boolean isCollection = ((MetaObject)table.getMetaObject()).isStateFull();
		int ruleCount = table.getColumnCount();
		boolean[] filter = query.getConnection().getSelectedFlags();
		for (int i = 0; i < ruleCount; i++) {
			if (filter[i]) {
			    MongoColumn mColumn = (MongoColumn)(table.getColumn(i)).getColumnInfo();
			    if (isCollection) {
				    if (mColumn.isHidden()) {
						  return false;
			    	}
			    }
				else {
				    if (mColumn.getPath().matches(".*\\.[0-9]*\\..*"))
					  return false;
				}
			}
		}
		return true;
	}
	@Override
	public long countRows(TableMetadata tm) {
		MetaObject table = (MetaObject) tm.getMetaObject();
		if ( table.isStateFull())
			return -1;
        if ( table.isStateLite())
        	return wireConnection.drainCursor(table);
        else
        	return wireConnection.executeCount(table);
	}

	// --
	// Used for index handling.
	// --
	@Override
	public HashMap<String,Integer> getQueryIndexes(QueryInfo query) throws SqlException {
		// Each of the five index lookups below returns null, so callers receive no index
		// information from this session.
		return null;
	}

	@Override
	public HashMap<String,Integer> getTableIndexes(TableMetadata tableMdata, boolean useKeyColumns) throws SqlException {
		return null;
	}

	@Override
	public HashMap<String,Integer> getTaskIndexes(TableMetadata tableMeta, AdapterTask task, int i) throws SqlException {
		return null;
	}

	@Override
	public HashMap<String,Integer> getSchemaIndexes(ColumnMetadata cm) throws SqlException {
		return null;
	}

	@Override
	public HashMap<String,Integer> getJoinIndexes(TableMetadata tableMdata, ColumnMetadata parent, StatementMetadata joinSpec) throws SqlException {
		return null;
	}

	/**
	 * Reads the vendor name from the table's native metadata, so super.table must be set.
	 */
	@Override
	public String getCatalogName() { return ((MongoDbMetaData)super.table.getNativeMetadata()).getVendorName(); }
	@Override
	public String getSchemaName() { return null; }

    @Override
    public ResultValues executeQuery(ItemContainer table, ColumnMetadata2[] parameters, Object[] types) throws SqlException {
		// A container named GET_STATS returns the statistics, and ENABLE_STATS sets the flag from
		// types[0], which must be a Boolean. Every other name, ENABLE_STATS included, returns a
		// one-row STATUS table holding "ok".
		final String PASS = "ok";
		String action = table.getName();
		if (action.equals("GET_STATS"))
			return statistics.getStatistics(statsEnabled);
		if (action.equals("ENABLE_STATS")) {
			statsEnabled = ((Boolean) types[0]).booleanValue();
		}
		// Now all other cases.
		ResultSetTable result = new ResultSetTable(new String[] { "STATUS"} );
		result.addRow(new String[] { PASS });
		result.fixColumnWidths();
		return result;
	}

	/**
	 * A shared zero-length array returned by getColumns, so the call allocates nothing.
	 */
	private static final ItemContainer[] EMPTY_METADATA = new ItemContainer[0];
	@Override
	public ItemContainer[] getColumns() throws SqlException {
		return EMPTY_METADATA;
	}

	@Override
	public void addColumn(ItemContainer column) throws SqlException {
		// Nothing to do.
	}

	@Override
	public int insertBuffer(ResultSetBuffer rows) throws SqlException {
		int count = 0;
		int limit = rows.rows.length;
	    MetaObject table = (MetaObject)rows.table.getMetaObject();

		authorizeDatabase(table.getSchema().getName(), true);

		switch (rows.id) {
		case 1:  // Insert
			if (hasNestedColumns(rows))
				throw errors.complexOperationNotSupported("INSERT");

			wireConnection.executeInsert(rows);
			break;
		case 2:  // Delete
		    if (table.hasState())
		    	throw errors.deleteNormalizedDataNotSupported();
		    wireConnection.executeDelete(rows);
			break;
		case 3:  // Update
			if (hasNestedColumns(rows))
				throw errors.complexOperationNotSupported("UPDATE");
			wireConnection.executeUpdate(rows);
			break;
		}

		return limit;
	}

	/**
	 * A column counts as nested when it is an array member or has a parent, and the first such
	 * column ends the scan.
	 */
	private final boolean hasNestedColumns(ResultSetBuffer rows) {
		for (ColumnMetadata col : rows.columns) {
			MongoColumn mColumn = (MongoColumn)col.getColumnInfo();
			if (mColumn.isArrayMemberFlag() || (null != mColumn.getParent()))
				return true;
		}
		return false;
	}

	public int getSampleSize() { return sampleSize; }
	public double getDefaultVarcharFactor() { return defaultVarcharFactor; }
	public boolean isVarcharFactorSuffixed() { return varcharFactorSuffixed; }
	public int getMinVarcharSize() { return minVarcharSize; }
	public int getMaxVarcharSize() { return batchSize; }
	/**
	 * A fixed cap of 4000, independent of the configured options.
	 */
	public int getMaxStringLength() { return 4000;  }
	public String getLeadingUnderscoreReplacement() { return leadingUnderscoreReplacement; }
	public boolean isNativeAllowed() { return allowNative; }
	public String getSampleSet() { return sampleSet; }


    @Override
    public int getBatchSize() { return maxRows;  }

    @Override
    public void setBatchSize(int nRows) { maxRows = nRows; }

    /**
     * Both getMaxRows and getFetchSize report 0, whatever the setters have stored.
     */
    @Override
    public int getMaxRows() { return 0; }

    @Override
    public int getFetchSize() { return 0; }

    @Override
    public long getLastInsertId() { return cursorId; }

    @Override
    public void setLastInsertId(long value) { cursorId = value; }

    @Override
    public int getUpdateCount() { return batchLimit;  }

    @Override
    public void setUpdateCount(int count) { batchLimit = count; }

	@Override
	public int getRetryCount() {
		return pageLimit;
	}

	@Override
	public void setRetryCount(int maxTries) {
		pageLimit = maxTries;
	}

    @Override
    public int getTimeoutSeconds() { return resultLimit; }

    @Override
    public void setTimeoutSeconds(int maxTries) { resultLimit = maxTries; }

    public String getOwnerName() {
		return null;
	}



	public MongoDBError getErrors2() { return errors;  }
    public Logger getLogger(){ return super.logger; }
    /**
     * Returns the native fetch size from the connection options.
     */
    public int getConnectionLimit() { return getConfig().getNativeFetchSize(); }
    public Logger getDebugLogger() { return super.logger; }
	@Override
	public ConnectionOptions getConfig() { return options; }

    @Override
    public MongoDBError getErrors() { return errors; }
	/**
	 * Returns the socket settings of the current connection, so a connection must be open.
	 */
	public Environment getLogSink() { return wireConnection.connection.socketSettings; }

	/**
	 * Built only once. With authentication on, only dbAccessMap entries with authentication or
	 * read access become schemas, in HashMap iteration order, which is unspecified. Without it,
	 * the catalog discovers schemas by itself. authEnabled must be non-null, because it is unboxed
	 * here.
	 */
	public SchemaCatalog getSchemaTool() throws SqlException{
		if (null == schemaCache) {
			if (authEnabled) {
				ArrayList<Schema> selectedSchemas = new ArrayList<Schema>();
			    for (Map.Entry<String,Boolean[]> pairs : dbAccessMap.entrySet()) {
			    	Schema db = new Schema(pairs.getKey().toString(), this.wireConnection, allowNative);
			    	if (MongoDBSession.hasAuthorization(pairs.getValue()))
			    	    selectedSchemas.add(db);
			    	}
				schemaCache = new SchemaCatalog(this, selectedSchemas);
			}
			else
				schemaCache = new SchemaCatalog(this);

			schemaCache.load();
		}
		return schemaCache;
	}

	@Override
	public ArrayList<Schema> listCatalogs() throws SqlException{
	      ArrayList<Schema> selectedSchemas = new ArrayList<Schema>();

	      try
	      {
	       // If this call throws, selectedSchemas stays the empty list created above, so the
	       // fallback builds the result from nothing.
	       selectedSchemas = wireConnection.listCatalogs();
	      }
	      catch (SqlException se)
	      {

	        if (MongoDBError.isAuthorizationFailure(se.toString())) {
	          if (super.logger.isLoggable(Level.FINER))
	                  super.logger.logp(Level.FINER, super.logger.getName(),
	                                    "MongoDBMetaData.initializeNativeMetaData",
	                                    "DISC: not authorized to retrieve schema list.");

	          String loginDB = getLoginDatabase().toUpperCase();
	          boolean foundLoginDBInDBAcessHashMap = false;
	          Schema db;

	    	      HashMap<String,Boolean[]> dbAccessMap = getDbAccessMap();
	    	      if (null != dbAccessMap) {
	    	      	        Boolean[] auth_read;
	    	      	        String dbName;

	    	      	        //iterate through entries in the authMap
	    	  	    for (Map.Entry<String,Boolean[]> pairs : dbAccessMap.entrySet()) {
	    	  	    	auth_read = pairs.getValue();
			    	if (MongoDBSession.hasAuthorization(auth_read)) {
		    	    	    selectedSchemas.add(new Schema(pairs.getKey(), this, allowNative));

		  	    	    if (super.logger.isLoggable(Level.FINER))
		  	    	    	super.logger.logp(Level.FINER, super.logger.getName(),
	  	    	    			"MongoDBMetaData.initializeNativeMetaData", "DISC: -- adding authorized schema "+pairs.getKey()+" to schema list");

			    	    dbName = pairs.getKey();
		    	      if (dbName.toUpperCase().equals(loginDB)) {
			      		foundLoginDBInDBAcessHashMap = true;
			      		authorizeDatabase(getLoginDatabase(), true);
		    	      }
	  	    	    }
	  	    	    }
	    	      }

	    	      //if login DB was not found among the authorized entries, add it manually
	    	      if (false == foundLoginDBInDBAcessHashMap){
	  	    	if (super.logger.isLoggable(Level.FINER))
	  		  super.logger.logp(Level.FINER, super.logger.getName(),
	                                    "MongoDBMetaData.initializeNativeMetaData",
	  		                    "DISC: -- adding login db " + getLoginDatabase() +" to schema list");

	    		db = new Schema(getLoginDatabase(), this, allowNative);

	  	    	    selectedSchemas.add(db);
	                        //authorize against login db
	    		authorizeDatabase(getLoginDatabase(), true);
	    	      }

	        }
	        else {
	        	  if (super.logger.isLoggable(Level.FINER))
	                  super.logger.logp(Level.FINER, super.logger.getName(),
	                                    "MongoDBMetaData.initializeNativeMetaData",
	                                    "DISC: error retrieving schema list", se);
	          throw se;
	        }
	      }
			return selectedSchemas;
		}

	@Override
	public ArrayList<Table> listTables(Schema database) throws SqlException{
		return wireConnection.listTables(database);
	}

	@Override
	public ArrayList<SchemaColumn> listColumns(Table entity) throws SqlException{
		return wireConnection.listColumns(entity);
	}

	public void writeNativeFile(NativeMetadata metadata, String fileName, ArrayList<Schema> selectedSchemas) throws SqlException, IOException {
		// For example, "orders" is written as "orders.MONGODB.native". The stream is closed even if
		// writeTo throws.
		fileName = fileName + ".MONGODB" + ".native";
		FileStore service = FileStore.getInstance();
		OutputStream file = new BufferedOutputStream(service.openOutput(fileName));
		try {
			metadata.writeTo(file);
		} finally {
			file.close();
		}
	}

	/**
	 * Returns the schema views from the configured schema mapping.
	 */
	public ArrayList<Schema> getSchemaList() throws SqlException {
		return super.identifierOptions.getSchemaMapping().getSchemaViews();
	}
  	/**
  	 * Resolution is done by the owning adapter, with this session's allowNative flag.
  	 */
  	public SchemaColumn findSchema(String name, String simpleName) throws SqlException {
  		return owner.resolveColumn(name, simpleName, this.allowNative);
  	}
	/**
	 * Does anything only while authEnabled is still null: it opens a connection unless one exists
	 * and selects admin, retrying over SSL on failure. The returned authEnabled is unboxed, so it
	 * must have been set by then.
	 */
	public boolean authenticate (boolean secureLogin) throws SqlException {
	  this.authSetup = true;
	  this.retryOnFailure = secureLogin;
	  if (null == this.authEnabled) {
		  if (!reconnecting)
		  	    this.wireConnection = connect(getConfig().getServerName(), getConfig().getPortNumber());
		  if (this.wireConnection == null)
			  return false;

		  try {
			  this.wireConnection.selectDatabase("admin");
		  }
		  catch (SqlException ex) {
			  retryWithSsl(ex);
		  }
	  }
	  return this.authEnabled;
	}
	/**
	 * Enabling creates a new empty map, discarding any earlier entries; disabling leaves the
	 * existing map as it is.
	 */
	public void setAuthEnabled(boolean value) {
	   this.authEnabled = value;
	   if (this.authEnabled)
	       this.dbAccessMap = new HashMap<String,Boolean[]>();  // Initialize if authentication is required.
	}

	public Boolean getAuthEnabled(){ return this.authEnabled; }

	/**
	 * Does nothing unless authentication is on. A database with no entry is authenticated through
	 * the authenticator. A known database is rejected with code 18 only for a login when neither
	 * flag is true; for example, [false, false] with login=true throws, while the same entry with
	 * login=false returns quietly.
	 */
	public void authorizeDatabase(String dbName, boolean login) throws SqlException{
	      if (null == this.authEnabled ||
	    	  this.authEnabled == false)
	        return;

	      Boolean[] authResultArray = this.dbAccessMap.get(dbName);

	      //authenticate if there is no entry for 'dbName' yet
	      if (null == authResultArray)
	       this.authenticator.authenticate(dbName, login);

	      else if(login && !hasAuthorization(authResultArray)) {
	    	throw errors.bsonError("User previously found to be not authorized on: " + dbName + ".", 18);
	      }
	}

	/**
	 * The first result per database is kept and later ones are ignored; a null auth or read leaves
	 * its slot null. The map must exist, so this relies on setAuthEnabled(true) having run first.
	 */
	public void setDbAccessEntry(String dbName, Boolean auth, Boolean read){
	      if (!this.dbAccessMap.containsKey(dbName))
	      {
	    	Boolean[] authRead = new Boolean[2];
	    	if (null != auth)
	    	  authRead[0] = new Boolean(auth);

	    	if (null != read)
	    	  authRead[1] = new Boolean(read);

	        this.dbAccessMap.put(dbName, authRead);

	    	if (super.logger.isLoggable(Level.FINER))
	    	super.logger.logp(Level.FINER, super.logger.getName(),
			  "MongoDBSession.setDBAccessEntry", "AUTH: Results: "+(null != auth && auth ?  "Authenticated:  " : (null != read && read ? "Read Access:  " : "No Access:  "))+dbName);
	      }
	}


	public String getLoginDatabase() {
	      return getConfig().getDatabaseName();
	  }

	public HashMap<String, Boolean[]> getDbAccessMap() { return this.dbAccessMap; }

	/**
	 * Created once with SHA1PRNG; a NoSuchAlgorithmException is converted into the adapter's
	 * SqlException.
	 */
	public SecureRandom getSecureRandom() throws SqlException {
		if (null == this.random) {
		    try { this.random = SecureRandom.getInstance("SHA1PRNG"); }
		    catch (NoSuchAlgorithmException ex) {
		        throw errors.fromException(ex);
		    }
		}
		return this.random;
	}

	@Override
	public List<Schema> listSchemaTools() {
		// Only "normalizeAll" (any case) produces a list: rules are applied to each table, and the
		// metadata's own list is sorted in place and returned. Any other mode returns null.
		if (normalizeMode.equalsIgnoreCase("normalizeAll"))
		{
			MongoDbMetaData mongodbMetaData = (MongoDbMetaData) super.identifierOptions.getSchemaModel().getNativeMetadata();
			ArrayList<Schema> selectedTables = mongodbMetaData.tables;
			if (null != selectedTables) {

				for (Schema table: selectedTables) {
				    table.applyRules(this, -1);
				}

				Collections.sort(selectedTables);
				return selectedTables;
			}
		}
			// If we are not normalizing, then there is nothing to report.
	     return null;
	}

	/**
	 * In "normalizeAll" mode, primary tables are made visible, have rules applied and are set to
	 * mode 2, and the rest are resolved. Otherwise primaries are only made visible and set to mode
	 * 2, and the rest are prepared.
	 */
	public void normalizeSchemas(AdapterFactory owner, ArrayList<Schema> tables, ArrayList<Schema> selectedTables, JProgressBar p, Integer value, Integer max) {

	    //If we are normalizing the namespace, then do so.
	    if (normalizeMode.equalsIgnoreCase("normalizeAll"))
	    {
	      for (Schema crntTableL2 : selectedTables) {
	            if (crntTableL2.isPrimary()) {
	              crntTableL2.setAllVisible(true);
	              crntTableL2.applyRules(this, -1);
	              crntTableL2.setAllMode(2);
	            }
	            else
	              crntTableL2.resolveTables(this);
	      }
	    }
	    else {
	      for (Schema crntTableL2 : selectedTables) {
	            if (crntTableL2.isPrimary()) {
	              crntTableL2.setAllVisible(true);
	              crntTableL2.setAllMode(2);
	            }
	            else
	              crntTableL2.prepareTables();
	      }
	    }
	  }

	/**
	 * Returns false only when mode is below 2 and the schema format starts with "normalize"; for
	 * example, mode 1 with "normalizeAll" gives false, and mode 2 gives true.
	 */
	public static boolean canNormalize(int mode, IdentifierOptions identifierOptions) {
		MongoDbAdapterOptions options = (MongoDbAdapterOptions)identifierOptions;
		if (mode < 2 && options.getSchemaFormat().startsWith("normalize"))
			return false;
		else
			return true;
	}

  	/**
  	 * Slot 0 is the authenticated flag and slot 1 is read access; null counts as false, so [null,
  	 * true] grants authorization. The array must have at least two elements.
  	 */
  	public static boolean hasAuthorization(Boolean[] auth_read) {
	  return ((null != auth_read[0] && auth_read[0]) ||
		  (null != auth_read[1] && auth_read[1]));
  	}

  	}
