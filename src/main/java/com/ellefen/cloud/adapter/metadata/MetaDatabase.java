/*
 * Opens an adapter's local metadata cache. It reads or creates an XML config file holding users
 * and a schema mapping, finds the adapter factory, checks the requested connection options against
 * the saved ones, and loads or rebuilds a ".native" metadata file from which the schema model is
 * built. open drives all of this: the first call handles the createdb modes, writes the config and
 * builds the native file, and later calls only validate against what is already open. loadConfig
 * fills usersByName, users and schemaMapping, which writeNative, validateConfigOptions and open's
 * option checks read, so it must run before them. persist, persistWithMap, validateUser and
 * updateConfig reuse the StorageContext saved by a successful open.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.CacheOptions;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.ExecutionContext;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.sql.DriverException;
import com.ellefen.cloud.sql.Identifiers;
import com.ellefen.cloud.sql.StorageContext;
import com.ellefen.cloud.sql.error.Errors;
import com.ellefen.cloud.sql.lib.FileStore;
import com.ellefen.cloud.sql.persist.PersistOptions;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("nls")
public class MetaDatabase extends MetadataBase {

    static String revision = "$Revision: #16 $"; //$NON-NLS-1$

    /**
     * Maps adapter type keys, as read from the cloudadapter option or a schema mapping's type, to
     * factory class names that getAdapter loads by reflection; a type missing here yields a null
     * factory.
     */
    private static HashMap<String,String> adapterFactoryNames = new HashMap<String, String>();
    static {
        adapterFactoryNames.put("Salesforce", "com.ellefen.cloud.adapter.sforce.SfFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("RightNow",   "com.ellefen.cloud.adapter.rightnow.RightNowFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("OData", "com.ellefen.cloud.adapter.odata.ODataFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("DynamicsCRM",   "com.ellefen.cloud.adapter.dynamicscrm.DynCrmFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("Rollbase", "com.ellefen.cloud.adapter.rollbase.RollbaseFactory");  //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("Cassandra", "com.ellefen.cloud.adapter.cassandra.CassandraFactory");  //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("MongoDB",   "com.ellefen.cloud.adapter.mongodb.MongoDBAdapter");   //$NON-NLS-1$ //$NON-NLS-2$
        adapterFactoryNames.put("SugarCRM",   "com.ellefen.cloud.adapter.sugarcrm.SugarCRMFactory");   //$NON-NLS-1$ //$NON-NLS-2$

    }
    private final HashMap<String,RevisionInfo> tables = new HashMap<String, RevisionInfo>();

    /**
     * Users read from the config file, keyed by user name; every loadConfig clears and refills it,
     * and getUser and getUserRole read from it.
     */
    private final HashMap<String,UserInfo> usersByName = new HashMap<String, UserInfo>();


    /**
     * Factories already built by getAdapter, keyed by type; a type with no class name is stored
     * with a null value, so the lookup is not repeated.
     */
    private final HashMap<String,AdapterFactory> adapterCache = new HashMap<String, AdapterFactory>();

    /**
     * Set only at the end of a successful open; it decides whether open does the one-time config
     * and native setup or only checks new options against the state already open.
     */
    private boolean opened;
    /**
     * createDb mode of the first successful setup; a later open asking for forcenew (1) is refused
     * unless this is also 1.
     */
    private int firstCreateMode;
    private final String baseName;
    private final String adapterName;
    /**
     * Derived from the base name: base "cache" gives "cache.config".
     */
    private final String configFile;
    /**
     * Built by writeNative from the native metadata and the schema views; open registers the
     * handler under each of its schema names.
     */
    MetadataCatalog schemaModel;
    /**
     * Set by readDatabase from the config's Map element (version 2) or non-local Schema element
     * (version 1); its type, session options and config options drive factory lookup and option
     * checks.
     */
    MapElementReader schemaMapping;
    /**
     * Snapshot of usersByName values, rebuilt at the end of readDatabase.
     */
    UserInfo[] users;
    /**
     * Fixed by the first open; a later open with another UserInfo is accepted only when
     * userIdentity is true.
     */
    private UserInfo currentUser;

    private final Logger logger;
    public final AdapterErrors errorBuilder;
    /**
     * Saved by open and used by persist, persistWithMap, validateUser and updateConfig; null until
     * an open succeeds.
     */
    private StorageContext storage;
    /**
     * Taken from the factory's supportsBatch(); when true, loadConfig is given the connecting user
     * name, so an unlisted user gets added, and later opens may switch users.
     */
    private boolean userIdentity;

    /**
     * Constructor for MetaDatabase expects the adapter name and the base name of the cache.

     * @param adapterName The name of the adapter
     * @param baseName The prefix of the cache file names
     */
    public MetaDatabase(String adapterName, String baseName) {
        // The logger is named after the adapter, and errorBuilder reports through it.
        logger = Logger.getLogger("datadirect.cloud.sql." + adapterName); //$NON-NLS-1$
        errorBuilder = new AdapterErrors(logger);
        this.adapterName = adapterName;
        this.baseName = baseName;
        this.configFile =  baseName + ".config"; //$NON-NLS-1$
    }

    /**
     * Opens or reuses the cache for one connection and returns an ExecutionContext with the
     * adapter's handler registered under each schema name. On the first call, createdb decides the
     * flow: forcenew (1) wipes an existing cache and writes a new config, notexist (0) writes a
     * config only if none exists, and no (2) requires one. Each call then checks the user and the
     * cache identity; on failure, a config file that this call created is deleted again.
     */
    public ExecutionContext open(PersistOptions persistOptions, StorageContext store) throws DriverException {
        String userName = persistOptions.getOption("clouduser"); //$NON-NLS-1$
        // A missing user name becomes "" so that the usersByName lookup and the config writer
        // never get null.
        if (null == userName) userName = ""; //$NON-NLS-1$
        String connectInfo = persistOptions.getOption("cloudconnectionstring"); //$NON-NLS-1$
        String accessOptions =   persistOptions.getOption("cloudconfigoptions"); //$NON-NLS-1$
        String createDbValue =  persistOptions.getOption("cloudcreatedb"); //$NON-NLS-1$
        String schemaName = persistOptions.getOption("cloudschema"); //$NON-NLS-1$
        // This local name from the options shadows the field: it picks the factory for a new cache
        // and is written into the config, while the field names the ExecutionContext and the
        // logger.
        String adapterName =  persistOptions.getOption("cloudadapter"); //$NON-NLS-1$
        ExecutionContext executionContext = new ExecutionContext(this.adapterName);

        // 0 = notexist, 1 = forcenew, 2 = no
        int createDb = parseCreateDb(createDbValue);

        String cfg_identity = null;

        DatabaseConfigWriter cfgWriter = null;
        boolean cfg_file = false;
        // Stays true while the config file already existed before this call; when it is false,
        // both catch blocks delete the config file so that a failed open leaves no half-made
        // cache.
        boolean cfg_dirty = true;
        List<Schema> newSchemas = null;
        String cfgUserName = null;

        try {
            if (!opened) {
                firstCreateMode = createDb;
                // Despite the name, this records whether the config file already exists.
                cfg_dirty = store.getFileStore().exists(configFile);

                AdapterFactory factory = getAdapter(adapterName);
                factory.configurePersistence(persistOptions);
                // Only when the factory supports batch is the connecting user passed to
                // loadConfig, so that it gets added if the file does not list it.
                userIdentity = factory.supportsBatch();
                cfgUserName = userIdentity ? userName : null;

                // forcenew with an existing config loads the old config only to learn the mapping
                // name, which names the old native file; load errors are ignored because the old
                // file may be unreadable and is about to be deleted.
                if (cfg_dirty && createDb == 1) {
                    // for persistence create db/delete files
                    try {
                        loadConfig(store.getFileStore(), factory, cfgUserName);
                    } catch (Exception e) {
                        // it's OK
                    }

                    ArrayList<String> doomed = new ArrayList<String>();

                    // With base "cache" these give "cache.log", "cache.script" and so on through
                    // "cache.app.log".
                    String[] files = { ".log", ".script", ".cache", ".properties", ".backup", ".app.log" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                    for (int i = 0; i < files.length; i++) {
                        doomed.add(baseName + files[i]);
                    }

                    if (this.schemaMapping != null) {
                        // Same pattern as writeNative's native file name, e.g. "cache.main.native"
                        // for a mapping named main.
                        doomed.add(baseName + "." + this.schemaMapping.getName() + ".native"); //$NON-NLS-1$ //$NON-NLS-2$
                    }

                    deleteFiles(doomed, store);
                    // After the wipe the cache counts as new, so the block below writes a fresh
                    // config and the catch blocks may delete it.
                    cfg_dirty = false;
                }
                // With no config, createdb=no fails with error 465; otherwise a config is written
                // from the connection string's cache name and the identifier options' name.
                if (!cfg_dirty) {
                    // require createdb if configuration file not found
                    if (createDb == 2) {
                        throw Errors.create(465, baseName);
                    }

                    String idString = factory.createOptions(connectInfo).getCacheName();

                    IdentifierOptions identifierOptions = factory.createIdentifierOptions(accessOptions);
                    cfg_identity = identifierOptions.getName();
                    cfgWriter = new DatabaseConfigWriter(errorBuilder);
                    // newSchemas is still null here; cfg_file becomes true only when this call
                    // wrote the config, so schemas the handler reports later are saved into it
                    // further down.
                    cfg_file = writeConfigFile(store, cfgWriter, adapterName, userName, schemaName, idString, cfg_identity, newSchemas);
                }
                // this will initialize the users collection
                loadConfig(store.getFileStore(), factory, cfgUserName);
                // When an existing config is reused, the requested schema and identifier options
                // must match it, unless createdb is no.
                if (cfg_dirty && createDb != 2) {
                    validateConfigOptions(schemaName, accessOptions);
                }
            } else {
                // On an already open cache, forcenew is allowed only if the first open also used
                // forcenew, since the files cannot be wiped under the open state; otherwise the
                // mismatch is logged and error 9090 is raised.
                if (createDb == 1) {
                    if (firstCreateMode != createDb) {
                        if (logger.isLoggable(Level.CONFIG))
                            logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.open", //$NON-NLS-1$
                                    "[CONFIG_OPTIONS_MISMATCH=3][firstCreateDb=" + firstCreateMode + "][createDb=" + createDb + "]");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        throw Errors.create(9090);
                    }
                }
            	if(createDb != 2) {
	                // ensure that if we were passed in schema and/or options, that they match what is in use.
	                validateConfigOptions(schemaName, accessOptions);
            	}
            }

            // check user
            UserInfo userInfo = getUser(userName);
            // The user must be listed in the config, or have been added by loadConfig; otherwise
            // error 9037.
            if (userInfo == null) {
                throw Errors.create(9037, userName);
            }
            if (opened) {
                // Users are compared by object identity against the one fixed at the first open.
                if (userInfo != currentUser) {
                    if (!userIdentity) {
                        throw Errors.create(9037, userName);
                    }
                }
            } else {
                currentUser = userInfo;
            }

            // ensure saved options match requested options
            String createIdentityString = ""; //$NON-NLS-1$
            // Cache identity check: the cache name from the saved session options is compared with
            // the name from the saved options followed by the connection string, e.g. "x=1" and
            // "y=2" give "x=1;y=2"; if the connection string changes anything that feeds the cache
            // name, the two differ and open fails with error 9090.
            AdapterFactory factory = getAdapter(schemaMapping.getType());
            StringBuilder connectOptions = new StringBuilder();
            connectOptions.append(schemaMapping.getSessionOptions());
            connectOptions.append(';');
            connectOptions.append(connectInfo);
            CacheOptions cacheOptions = factory.createOptions( connectOptions.toString() );
            createIdentityString = factory.createOptions(schemaMapping.getSessionOptions()).getCacheName();

            String identityString = cacheOptions.getCacheName();

            if (!identityString.equals(createIdentityString)) {
                if (logger.isLoggable(Level.CONFIG))
                    logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.open", //$NON-NLS-1$
                                "[CONFIG_OPTIONS_MISMATCH=4][schemaName=" + schemaName +
                                "][createIdentityString=" + createIdentityString + //$NON-NLS-1$ //$NON-NLS-2$
                                "][identityString=" + identityString + ']'  //$NON-NLS-1$
                                );
                throw Errors.create(9090);
            }

            IdentifierOptions identifierOptions = factory.createIdentifierOptions( schemaMapping.getConfigOptions() );
            // A fresh handler is made for every open; on a reopen it gets the existing schema
            // model before configure, while on a first open the model is set only after the native
            // file is built below.
            DataHandler table = factory.createHandler(executionContext, cacheOptions, this);
            
            if (opened) {
                table.setTable(schemaModel);
            }
            table.configure(identifierOptions);

            if (!opened) {
                // First open only: identifier options are recreated from the saved config options,
                // and their preserveCase and readOnly flags are acted on once and then cleared.
                identifierOptions = factory.createIdentifierOptions( schemaMapping.getConfigOptions() );
                boolean refresh = cacheOptions.isRefreshSchema();
                // preserveCase rewrites the config with the identity string and the identifier
                // options' name before the flag is cleared.
                if (identifierOptions.isPreserveCase()) {
                    if (cfgWriter == null) cfgWriter = new DatabaseConfigWriter(errorBuilder);
                    writeConfigFile(store, cfgWriter, adapterName, userName, schemaName, identityString, identifierOptions.getName(), newSchemas);
                    identifierOptions.setPreserveCase(false);
                }
                // force metadata rebuild if identifierOptions.readOnly is set
                if (identifierOptions.isReadOnly()) {
                    refresh = true;
                    identifierOptions.setReadOnly(false);
                }
                
                // Loads or builds the native file and sets schemaModel; no table map is passed, so
                // no retry happens here.
                writeNativeWithRetry(baseName, table, refresh, false, null, store);

                // When this call created the config, schemas found by the handler are written into
                // it, the config is reloaded, and the native file is rebuilt against the new
                // mapping.
                if (cfg_file) {

                    List<Schema> updatedList = table.listSchemaTools();
                    if (null != updatedList) {
                        cfg_file = writeConfigFile(store, cfgWriter, adapterName, userName, schemaName, identityString, cfg_identity, updatedList);
                        loadConfig(store.getFileStore(), factory, cfgUserName);
                        writeNativeWithRetry(baseName, table, false, false, null, store);
                    }
                }
                table.setTable(schemaModel);
            }
            // The handler is registered once for each schema in the model, so that every schema
            // name resolves to it.
            int size = schemaModel.getSchemaCount();
            for (int i = 0; i < size; i++) {
                executionContext.register(table, schemaModel.getSchema(i).getName());
            }
            this.storage = store;
            // opened is set last, so any exception above leaves it false and the next open repeats
            // the full setup.
            opened = true;

        } catch (DriverException e) {
            // The config is deleted only if this call created it (cfg_dirty false); a cleanup
            // failure is logged and the original error still propagates.
            if (!cfg_dirty) try { store.getFileStore().delete(configFile); } catch (Throwable t) {
                if (logger.isLoggable(Level.CONFIG))
                    logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.open", "failed cleanup of config file", t);  //$NON-NLS-1$ //$NON-NLS-2$
            }
            throw e;
        } catch (Exception e) {
            if (!cfg_dirty) try { store.getFileStore().delete(configFile); } catch (Throwable t) {
                if (logger.isLoggable(Level.CONFIG))
                    logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.open", "failed cleanup of config file", t);  //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Any other exception is wrapped as error 458.
            throw Errors.wrap(e, 458, null);
        }
        return executionContext;
    }

    /**
     * Calls writeNative; on error -9531 or -9530 with a table map and no forced refresh,
     * retries once with a forced refresh.
     * @throws DriverException
     */
    final void writeNativeWithRetry(String baseName, DataHandler table, boolean forceRefresh, boolean
            isFailed, HashMap<String, Integer> tableMap, StorageContext store) throws DriverException {
        // A retry happens only on the persistWithMap path (tableMap non-null) when no refresh was
        // forced and the error is -9531 or -9530; the single retry forces a refresh and drops the
        // map. For example, persistWithMap with forceRefresh false failing with -9530 calls
        // writeNative(true, null). Other codes, or a failing retry, propagate.
        try {
            writeNative(baseName, table, forceRefresh, isFailed, tableMap, store);
        } catch (DriverException e) {
            int errorNumber = e.getErrorCode();
            boolean doRetry = false;
            if ((errorNumber == -9531 || errorNumber == -9530) && !forceRefresh && tableMap != null) {
                doRetry = true;
            }
            if (!doRetry)
                throw e;
            writeNative(baseName, table, true, isFailed, null, store);
        }
    }

    /**
     * Loads the native metadata file, or rebuilds and writes it, then builds the schema model.
     *
     * @param store The storage holding the native metadata file.
     * @throws DriverException
     */
    private final void writeNative(String baseName, DataHandler table, boolean forceRefresh, boolean
            isFailed, HashMap<String, Integer> tableMap, StorageContext store) throws DriverException {

        InputStream in = null;
        OutputStream out = null;
        AdapterFactory factory = table.getFactory();
        // Identifier options are rebuilt from the saved config options on every call, so they
        // reflect the current schemaMapping.
        IdentifierOptions identifierOptions = factory.createIdentifierOptions(schemaMapping.getConfigOptions());
        String fileName = null;
        String fileArg = null;

        FileStore files = store.getFileStore();
        try {
            NativeMetadata nativeMetadata = factory.resolveType(this, identifierOptions);
            // The file is named after the base and the mapping, e.g. base "cache" with mapping
            // "main" gives "cache.main.native".
            fileName = baseName + "." + ((MetadataBase) schemaMapping).name + ".native";   //$NON-NLS-1$ //$NON-NLS-2$
            boolean usedNative = false;
            boolean delete = true;
            if (files.exists(fileName)) {

                // A forced refresh or a table map discards the existing file so the metadata is
                // rebuilt from the adapter.
                if (forceRefresh || tableMap != null) {
                    files.delete(fileName);
                } else {
                    in = store.getFileStore().openInput(fileName);
                    try {
                        // load returns false when the file cannot be used; the file is then
                        // deleted and the model rebuilt below.
                        usedNative = nativeMetadata.load(fileName, in, baseName);
                        in.close();
                        in = null;
                        if (!usedNative) {
                            files.delete(fileName);
                        }
                    } catch (DriverException e) {
                        // An error with code -9547 keeps the file; any other error deletes it in
                        // the finally block.
                        delete = e.getErrorCode() != -9547;
                        throw e;
                    } finally {
                        // in is still non-null only when load threw, so the stream is closed and
                        // the file removed per the delete flag.
                        if (in != null) {
                            in.close();
                            if (delete) {
                                files.delete(fileName);
                            }
                        }
                    }
                }
            }
            if (!usedNative) {
                // When isFailed is set, the checked build variant is used and receives that flag.
                if (!isFailed) {
                    nativeMetadata.buildModel(table);
                } else {
                    nativeMetadata.buildModelChecked(table, isFailed);
                }

                try {
                    // If writing fails, the stream is closed and the partial file deleted, so a
                    // later load never sees a truncated file.
                    out = files.openOutput(fileName);
                    nativeMetadata.writeTo(out);
                    out.close();
                    out = null;
                } finally {
                    if (null != out) {
                        out.close();
                        files.delete(fileName);
                    }
                }
            }
            // Resolves the metadata against the schema views, then the factory's builder combines
            // options, views, metadata and this connection into the new schemaModel.
            nativeMetadata.resolve(table, schemaMapping.getSchemaViews());

            MetadataBuilder xformer = factory.getCapabilities();
            xformer.setIdentifierOptions(identifierOptions).
                    setSchemaViews(this.schemaMapping.getSchemaViews()).
                    setNativeMetadata(nativeMetadata).
                    setAdapterConnection(this);
            xformer.configure(table);
            schemaModel = xformer.build();
        } catch (FileNotFoundException e) {
            throw Errors.wrap(e, 467, fileArg == null ? fileName : fileArg);
        } catch (IOException e) {
            throw Errors.wrap(e, 452, fileArg == null ? fileName : fileArg);
        }
    }


    /**
     * Writes the config file and returns true or throws. The path is checked with java.io.File
     * first: an existing directory at that path fails with error 9549, a parent that exists but is
     * not a directory fails with error 9550, and missing parents are created. The file itself is
     * then written through the FileStore, and a failed write closes and deletes the partial file.
     */
    private final boolean writeConfigFile(StorageContext store, DatabaseConfigWriter out, String adapterName, String userName, String schemaName, String identityString, String identifierString, List<Schema> newSchemas) throws DriverException{
        OutputStream f = null;
        try
        {
           File file = new File(configFile);
           if(file.exists())
           {
              if(file.isDirectory()) {
                 throw Errors.create(9549);
              }
           }
           else
           {
              File directoryFile = file.getParentFile();
              if(null != directoryFile )
              {
                  if(directoryFile.exists())
                  {
                      if(!directoryFile.isDirectory()) {
                         throw Errors.create(9550,
                                 directoryFile.getPath());
                      }
                  }
                  else
                  {

                      try
                      {
                          directoryFile.mkdirs();
                      }
                      catch (Exception e) {
                         throw Errors.wrap(e, 9273, configFile);
                      }
                  }
              }
           }
            f = store.getFileStore().openOutput(configFile);

            try {
                out.writeDatabase(adapterName, userName, schemaName,  identityString, identifierString, newSchemas, f);
                f.close();
                f = null;
            }finally
            {
                if(f != null)
                {
                    f.close();
                    store.getFileStore().delete(configFile);
                }
            }
        } catch (FileNotFoundException e) {
            throw Errors.wrap(e, 9273, configFile);
        } catch (IOException e) {
            throw Errors.wrap(e, 452, configFile);
        }
        return true;
    }

    /**
     * Passing the map makes writeNative discard the existing native file and allows the one retry
     * with forced refresh in writeNativeWithRetry; requires a prior successful open for storage.
     */
    public void persistWithMap(DataHandler table, MetadataSchema schema, boolean forceRefresh, HashMap<String, Integer> map) throws DriverException{
        writeNativeWithRetry(baseName, table, forceRefresh, false, map, this.storage);
    }

    /**
     * Rewrites the native metadata through the storage saved by open; no map is passed, so errors
     * are not retried.
     */
    public void persist(DataHandler table, boolean forceRefresh, boolean isFailed) throws DriverException{
        writeNativeWithRetry(baseName, table, forceRefresh, isFailed, null, this.storage);
    }


    /**
     * Requires loaded config. The requested schema name must equal the mapping's name exactly; a
     * null name also fails. Identifier options are compared by name only when some were given; for
     * example, if the saved options and the requested options yield different names, the mismatch
     * is logged and error 9090 is raised.
     */
    private final void validateConfigOptions(String schemaName, String createIdentity) throws DriverException {
        // ensure that if we were passed in schema and/or options,
        // that they match what is in the database.
        if (!schemaMapping.getName().equals(schemaName)) {
            if (logger.isLoggable(Level.CONFIG))
                logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.validateConfigOptions", //$NON-NLS-1$
                            "[CONFIG_OPTIONS_MISMATCH=1]"); //$NON-NLS-1$
            throw Errors.create(9090);
        }

        if (createIdentity != null && createIdentity.length() != 0) {
            AdapterFactory factory = getAdapter(schemaMapping.getType());
            IdentifierOptions identOptions = factory.createIdentifierOptions( schemaMapping.getConfigOptions() );
            IdentifierOptions connectOptions = factory.createIdentifierOptions( createIdentity );
            String createName = identOptions.getName();
            String connectName = connectOptions.getName();
            if (!createName.equals(connectName)) {
                if (logger.isLoggable(Level.CONFIG))
                    logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.validateConfigOptions", //$NON-NLS-1$
                                "[CONFIG_OPTIONS_MISMATCH=2][schemaName=" + schemaName + //$NON-NLS-1$
                                "][adapterName=" + schemaMapping.getType() + //$NON-NLS-1$
                                "][createIdentity=" + createName + //$NON-NLS-1$
                                "][connectIdentity=" + connectName + ']'); //$NON-NLS-1$

                throw Errors.create(9090);
            }
        }
    }

    public String getUserRole(String user) {
        // Returns "PUBLIC" when the user is unknown or has no role.
        final String defaultRole = "PUBLIC"; //$NON-NLS-1$
        UserInfo userInfo = usersByName.get(user);
        if (userInfo != null) {
            String role = userInfo.getRole();
            if (role != null) {
                return role;
            }
        }
        return defaultRole;
    }

    public MetadataSchema getTable(String name) {
        // Looks up a schema by name in the current model; an unknown name gives null.
        return this.schemaModel.schemasByName.get(name);
    }

    public UserInfo getUser(String name) {
        return this.usersByName.get(name);
    }

    public MetadataTable resolveTable(Identifiers.Qualified obj) {
        // The qualifier is taken as the schema name and the object's own name as the table name;
        // both must be simple identifiers for the casts to succeed.
        MetadataSchema tt = getTable(((Identifiers.Simple)obj.qualifier).name);
        return tt.findTable(((Identifiers.Simple)obj).name);
    }

    /**
     * Files that do not exist are skipped; the first file that cannot be deleted stops the loop
     * with error 9089, and the files after it are left untouched.
     */
    private final void deleteFiles(ArrayList<String> doomed, StorageContext store) throws DriverException{
        final int size = doomed.size();
        for (int i = 0; i < size; i++) {
            String fileName = doomed.get(i);
            if (store.getFileStore().exists(fileName)) {
                if ( !store.getFileStore().delete(fileName) ) {
                    if (logger.isLoggable(Level.FINE))
                        logger.fine("CREATEMODE: Unable to delete: " + fileName); //$NON-NLS-1$
                    throw Errors.create(9089);
                }
            }
        }
    }


    /**
     * Reads the configuration file, loading the users and the schema mapping.
     * @param adapterFactory
     * @param cfgUserName user name to add if it is not listed in the file, or null
     */
    public void loadConfig(FileStore ds, AdapterFactory adapterFactory, String cfgUserName) throws DriverException{
        // Clears the old users and tables first, so every call replaces the loaded state instead
        // of adding to it.
        tables.clear();
        usersByName.clear();
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.CONFIG, logger.getName(), "MetaDatabase.initialize", //$NON-NLS-1$
                        "Attaching to database: " + configFile); //$NON-NLS-1$
        try {
            InputStream is = ds.openInput(configFile);
            XMLInputFactory xmlif = DataHandler.newXmlInputFactory();
            try {
                XMLStreamReader reader = xmlif.createXMLStreamReader(is, "UTF-8"); //$NON-NLS-1$
                for (int e = reader.next(); e != XMLStreamReader.END_DOCUMENT; e = reader.next()) {
                    // Each top-level element must be Database with version 1 or 2; a missing
                    // version reads as 0 and fails the range check.
                    if (e == XMLStreamReader.START_ELEMENT) {
                        requireElement(reader, "Database"); //$NON-NLS-1$
                        int version = getIntAttribute(reader, null, "version", 0); //$NON-NLS-1$
                        if (2 != version && version != 1)
                            throw AdapterErrors.createRangeError(configFile, version, 2);
                        readDatabase(baseName, reader, adapterFactory, cfgUserName, version);
                    }
                }
                reader.close();
            } catch (XMLStreamException e) {
                throw AdapterErrors.fromXmlException(e);
            }
            is.close();
        } catch (FileNotFoundException e) {
            throw Errors.wrap(e, 467, configFile);
        } catch (IOException e) {
            throw Errors.wrap(e, 452, configFile);
        }
    }

    /**
     * Load up the database part of the configuration file.
     *
     * @param reader An XML Stream reader
     * @param version configuration file version
     *
     * @throws XMLStreamException
     *
     * @throws DriverException
     */
    private void readDatabase(String baseName, XMLStreamReader reader, AdapterFactory adapterFactory, String cfgUserName, int version) throws XMLStreamException, DriverException {
        // Reads the children of Database. The loop stops at the first END_ELEMENT it meets, taken
        // as the end of Database, so each handled child's reader must consume its element through
        // its end tag.
        UserInfo firstUser = null;
        for (int event = reader.next(); event != XMLStreamReader.END_ELEMENT; event = reader.next()) {
            if (event == XMLStreamReader.START_ELEMENT) {
                String tag = reader.getLocalName();
                if (tag.compareTo("User") == 0) { //$NON-NLS-1$
                    UserInfo userInfo = new UserInfo();
                    userInfo.read(reader);
                    usersByName.put(userInfo.getUserName(), userInfo);
                    if (firstUser == null) firstUser = userInfo;
                } else if (version > 1 && tag.compareTo("Map") == 0) { //$NON-NLS-1$
                    schemaMapping = new MapElementReader();
                    schemaMapping.readMap(baseName, reader, adapterFactory);
                } else if (version == 1 && tag.compareTo("Schema") == 0) { //$NON-NLS-1$
                    if (!reader.getAttributeValue(null, "type").equals("local")) { //$NON-NLS-1$ //$NON-NLS-2$
                        schemaMapping = new MapElementReader();
                        schemaMapping.readMap(baseName, reader, adapterFactory);
                    }
                }
            }
        }

        // if the given user is not listed, add it with the settings of the first user
        if (null != cfgUserName && null != firstUser && null == usersByName.get(cfgUserName)){
            UserInfo newUser = new UserInfo();
            newUser.setRole(firstUser.getRole());
            newUser.setAccess(firstUser.getAccess());
            ((MetadataBase) newUser).name = cfgUserName;
            usersByName.put(cfgUserName, newUser);
        }
        Collection<UserInfo> values = usersByName.values();
        // The array follows HashMap iteration order, not file order.
        users = new UserInfo[values.size()];
        values.toArray(users);
    }

    /**
     * Matching ignores case, so "ForceNew" gives 1, "notexist" gives 0 and "NO" gives 2; any other
     * non-empty value is an invalid cloudcreatedb option.
     */
    private final int parseCreateDb(String createDb) throws DriverException {
        int result = 0;
        if (createDb != null && createDb.length() > 0) {
            String lcDb = createDb.toLowerCase();
            if (lcDb.equals("forcenew")) //$NON-NLS-1$
                result = 1;
            else if (lcDb.equals("notexist")) //$NON-NLS-1$
                result = 0;
            else if (lcDb.equals("no")) //$NON-NLS-1$
                result = 2;
            else
                throw errorBuilder.invalidOption("cloudcreatedb"); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Caches and reuses adapter factories.
     *
     * @param factoryType
     * @return the factory, or null if the type is unknown
     * @throws DriverException
     */
    public AdapterFactory getAdapter(String factoryType) throws DriverException {
        // Builds a factory on first use: a constructor taking one String gets the adapter name,
        // otherwise one taking two Strings gets the type and the adapter name. Any loading or
        // construction failure is wrapped as error 458 with the class name.
        AdapterFactory factory = adapterCache.get(factoryType);
        if (factory == null) {
            String factoryName = adapterFactoryNames.get(factoryType);
            if (factoryName != null) {
                Class<?> fct;
                try {
                    fct = Class.forName(factoryName);
                    Constructor<?> ctor;
                    try {
                        ctor = fct.getConstructor(new Class[] { java.lang.String.class });
                    } catch (NoSuchMethodException e) {
                        ctor = fct.getConstructor(new Class[] {java.lang.String.class,java.lang.String.class});
                    }
                    if (ctor.getParameterTypes().length == 1)
                        factory = (AdapterFactory) ctor.newInstance(new Object[] {adapterName});
                    else
                        factory = (AdapterFactory) ctor.newInstance(new Object[] {factoryType, adapterName});
                } catch (Exception e) {
                    throw Errors.wrap(e, 458, factoryName);
                }
            }
            adapterCache.put(factoryType, factory);
        }
        return factory;
    }

    public MetadataCatalog getSchemaModel() { return this.schemaModel; }
    public MapElementReader getSchemaMapping() { return this.schemaMapping; }

    public void validateUser() throws DriverException
    {
        // Rereads the config for the user fixed at the first open, replacing usersByName, users
        // and schemaMapping.
        loadConfig(this.storage.getFileStore(), getAdapter(schemaMapping.getType()), ((MetadataBase) currentUser).name);
    }

    /**
     * Merges the handler's schemas into the saved schema views; if anything changed, the config is
     * deleted and rewritten with the current user, mapping type, name, cache name, config options
     * and merged views, then reloaded, and the native file is rebuilt without a forced refresh. A
     * failed write closes and deletes the partial config.
     */
    public void updateConfig(DataHandler table) throws Exception {
        boolean updated = mergeSchemas(table.listSchemaTools());
        if (updated) {
            DatabaseConfigWriter cfgOut = new DatabaseConfigWriter(errorBuilder);
            try {
                storage.getFileStore().delete(configFile);
                OutputStream f = storage.getFileStore().openOutput(configFile);
                try {
                    cfgOut.writeDatabase(table.getTable().getType(),
                                         ((MetadataBase) currentUser).name,
                                         ((MetadataBase) table.getTable()).name,
                                         table.getCacheOptions().getCacheName(),
                                         table.getTable().getConfigOptions(),
                                         schemaMapping.getSchemaViews(),
                                         f);
                    f.close();
                    f = null;
                } finally {
                    if (f != null) {
                        f.close();
                        storage.getFileStore().delete(configFile);
                    }
                }
            } catch(Exception e) {
                throw e;
            }
            loadConfig(this.storage.getFileStore(), getAdapter(schemaMapping.getType()), ((MetadataBase) currentUser).name);
            writeNativeWithRetry(baseName, table, false, table.isFailed(), null, this.storage);
        }
    }

    /**
     * Updates the saved schema views in place and reports whether anything changed. A schema with
     * a new name is appended; in a known schema, new tables that match an old one by isSameTable
     * add their unknown columns to it, and unmatched tables with at least one visible column are
     * added. For example, old native table T(A,B) and new T(A,C) add C and return true.
     */
    private final boolean mergeSchemas(List<Schema> list) {
        boolean updated = false;
        List<Schema> current = this.schemaMapping.getSchemaViews();
        for (Schema newSchema : list) {
            Schema oldSchema = null;
            for (Schema os : current) {
                if (newSchema.getName().equals(os.getName())) {
                    oldSchema = os;
                    break;
                }
            }
            if (oldSchema == null) {
                current.add(newSchema);
                updated = true;
            } else {
                ArrayList<Table> newTables = newSchema.getTables();
                ArrayList<Table> oldTables = oldSchema.getTables();
                // Unmatched tables are collected and added after the scan, so the old table list
                // being searched does not change during the loop.
                ArrayList<Table> merge = new ArrayList<Table>();
                for (Table nt : newTables) {
                    Table ot = null;
                    for (Table tableButYouAreSoOld : oldTables) {
                        if (isSameTable(nt, tableButYouAreSoOld)) {
                            ot = tableButYouAreSoOld;
                            break;
                        }
                    }
                    if (ot == null) {
                        merge.add(nt);
                    } else {

                        ArrayList<SchemaColumn> ncol = nt.getColumns();
                        ArrayList<SchemaColumn> ocol = ot.getColumns();
                        ArrayList<SchemaColumn> mergeCols = new ArrayList<SchemaColumn> ();
                        for (SchemaColumn naw : ncol) {
                            SchemaColumn older = null;
                            for (SchemaColumn geez : ocol) {
                                if (naw.getName().equals(geez.getName())) {
                                    older = geez;
                                }
                            }
                            // For a matched table that is not native, isSameTable has already
                            // required every new column to exist, so only native tables gain
                            // columns here.
                            if (older == null) {
                                mergeCols.add(naw);
                            }
                        }
                        for (SchemaColumn nc : mergeCols) {
                            ot.addColumn(nc);
                            updated = true;
                        }
                    }
                }
                for (Table nt : merge) {
                    if (nt.getVisibleColumns().size() != 0) {
                        oldSchema.addTable(nt);
                        updated = true;
                    }
                }
            }
        }
        return updated;
    }

    /**
     * Native tables match by native flag and name alone; other tables also need an equal qualifier
     * and every new column name present in the old table. For example, an old view with columns A,
     * B and C matches a new one with A and B, but not one with A and D.
     */
    private final boolean isSameTable(Table nt, Table ot) {
        if (nt.isNativeTable() != ot.isNativeTable()) return false;

        if (!nt.getName().equals(ot.getName())) return false;
        if (nt.isNativeTable()) {
            return true;
        }
        if (!ot.getQualifier().equals(nt.getQualifier())) return false;
        ArrayList<SchemaColumn> ncol = nt.getColumns();
        ArrayList<SchemaColumn> ocol = ot.getColumns();
        for (SchemaColumn naw : ncol) {
            SchemaColumn older = null;
            for (SchemaColumn geez : ocol) {
                if (naw.getName().equals(geez.getName())) {
                    older = geez;
                }
            }
            if (older == null)
                return false;
        }
        return true;
    }

}
