/*
 * Holds the state of one schema-definition session against a MongoDB server and carries it from
 * connection to a saved definition. One constructor takes the connection values as arguments; the
 * other reads them from a ".config" XML file. connect then builds the connection strings, prepares
 * the metadata cache, authenticates (asking for credentials through dialogs when needed) and loads
 * the current schema. refreshSchema compares that schema with the previous definition, clones it
 * and merges the earlier settings into the clone, which saveConfig exports after writeOutput
 * writes the native file. The static adapterFactory, metadataSource and schemaChanged fields are
 * shared by every session in the process, and main runs the same steps without a window when a
 * refresh is requested on the command line.
 */
package com.ellefen.schematool.engine;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.ExecutionContext;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.adapter.mongodb.ConnectionOptions;
import com.ellefen.cloud.adapter.mongodb.MongoDBAdapter;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.MongoDbAdapterOptions;
import com.ellefen.cloud.adapter.mongodb.MongoDbMetaData;
import com.ellefen.cloud.adapter.metadata.DatabaseConfigWriter;
import com.ellefen.cloud.adapter.metadata.MetaDatabase;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaCatalog;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.lib.FileStore;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import com.ellefen.schematool.ui.AuthenticationDialog;
import com.ellefen.schematool.ui.InitialViewFrame;
import com.ellefen.schematool.ui.OpenSchemaDefinitionFrame;
import com.ellefen.schematool.ui.ProgressDialog;
import com.ellefen.schematool.ui.SchemaMode;
import com.ellefen.schematool.ui.SchemaToolFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * Overall state and core functionality for the conversion session
 * 
 */
public class SchemaSession {

	/**
	 * Path of the schema definition with any trailing ".config" removed; callers add the suffix
	 * themselves when they open the file.
	 */
	String schemaPath;
	String host;
	String databaseName;
	String userId;
	String password;
	/**
	 * Set by connect from schemaPath; saveConfig and deleteConfigAndUnlisten build the ".config"
	 * file name from it.
	 */
	String absolutePath;
	/**
	 * Semicolon-separated name=value pairs; connect keeps only the known adapter properties and
	 * stores the filtered string back here.
	 */
	String configOptions;
	/**
	 * Semicolon-separated SSL settings; connect keeps only known connection properties and stores
	 * the filtered string back here.
	 */
	String sslOptions;
	int port;

	/**
	 * Null until connect runs; connect may replace it several times while it retries
	 * authentication.
	 */
	MongoDBSession mongoAdapter;

	/**
	 * Set only at the end of connect; while it is false, refreshSchema, compareSchemas and
	 * getNativeSchemaList return null.
	 */
	boolean connected;

	/**
	 * Version of the schema mapping read from the metadata cache during connect; canUseSchema
	 * passes it to canNormalize.
	 */
	int nativeCount;
	
	SchemaCatalog currentSchema; // current loaded schema
	/**
	 * Built lazily by refreshSchema from the adapter's schema list; mergeSchemas copies its
	 * settings into newSchema.
	 */
	SchemaCatalog existingSchema; // what the user wants (from configuration)
	SchemaCatalog newSchema; // new schema as modified

	/**
	 * Parsed from the filtered configOptions in connect; its name is written into both the initial
	 * and the saved config file.
	 */
	IdentifierOptions connectionSpec; // to config file

	/**
	 * Cache name returned when the adapter parses a host, port and user string; written as the
	 * version field of config files.
	 */
	String serverVersion;
	
	/**
	 * Created only by the file-reading constructor, in file order; connect authorizes each entry,
	 * and it stays null for the argument constructor.
	 */
	ArrayList<String> mappedSchemas;
	
	/**
	 * Supplies the SSL options and, in command-line mode, the config options that replace the
	 * file's values.
	 */
	CommandLine commandLine;

	/**
	 * Adapter fetched from metadataSource for the "MongoDB" cache id; used when cloning schemas
	 * and normalizing new objects.
	 */
	AdapterFactory metadataInfo;

	/**
	 * Created once by writeOutput and reused by later writes.
	 */
	private MongoDbMetaData schemaSaver;

	/**
	 * Replaced on every call to connect, so only the most recent connection's cache is used.
	 */
	static private MetaDatabase metadataSource;
	
	private static MongoDBAdapter adapterFactory;

	/**
	 * Guard for writeOutput; connect resets it to false after loading the schema.
	 */
	boolean saved; // if we've saved the data out

	/**
	 * Becomes true once the constructor's XML reader passes any event; it forces the credential
	 * prompt in interactive connects and gates schemaChanged.
	 */
	boolean hasConfigFile;

	/**
	 * Static and written only by refreshSchema, so it reflects the latest refresh of any session.
	 */
	private static boolean schemaChanged; // whether or not the schema has
											// changed compared to the config
											// file settings

	private boolean changed;

	/**
	 * Set by main; it decides where config options come from, whether a host mismatch exits the
	 * process, whether certificate validation is switched off, and what authenticate is told.
	 */
	public static boolean commandLineMode = false; // true if running in
													// command-line mode

	static CommandLine settings = new CommandLine();
	
	public static boolean isSchemaChanged() {
		return schemaChanged;
	}

	/**
	 * True once compareSchemas finds a schema, table or column missing from the previous
	 * definition; nothing here resets it.
	 */
	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * Stores the values as given without reading any file, so hasConfigFile is false and
	 * mappedSchemas stays null; connect then authorizes no extra databases.
	 */
	public SchemaSession(String schemaPath, String host, int port,
			String databaseName, String userId, String password,
			String configOptions, String sslOptions) {
		// Strips only a trailing ".config" from the path. For example
		// "data/orders.config" becomes "data/orders", and the suffix is added back wherever the
		// file is opened.
		if (schemaPath.contains(".config")) {
			// The pattern also removes whitespace after the suffix, but only at the end:
			// "data/orders.config.bak" matches nothing and is only trimmed.
			String newSchemaPath = schemaPath.replaceAll("\\.config\\s*$", "")
					.trim();
			schemaPath = newSchemaPath;
		}
		this.schemaPath = schemaPath;
		this.host = host;
		this.databaseName = databaseName;
		this.userId = userId;
		this.password = password;
		this.port = port;
		this.configOptions = configOptions;
		this.sslOptions = sslOptions;
		this.hasConfigFile = false;
	}

	/**
	 * Opens schemaPath plus ".config" and streams its XML elements, filling configOptions, userId,
	 * host, port, databaseName and mappedSchemas from ConfigOptions, User, SessionOptions and
	 * MappedSchema elements; a missing file or any parse error is thrown to the caller.
	 */
	public SchemaSession(String schemaPath, String host, int port, CommandLine commandLine) throws Exception {
		this.host = host;
		this.port = port;
		this.commandLine = commandLine;
		this.mappedSchemas = new ArrayList<String>();
		if (schemaPath.contains(".config")) {
			String newSchemaPath = schemaPath.replaceAll("\\.config\\s*$", "")
					.trim();
			schemaPath = newSchemaPath;
		}
		this.schemaPath = schemaPath;
		// The command line is the only source of SSL settings; they are not read from the file.
		if (null != this.commandLine) {
			this.sslOptions = this.commandLine.connectionOptions;
		}
		try {
			FileInputStream fileInput = new FileInputStream(schemaPath + ".config");
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// With external entities off, the parser does not load outside resources that the file
			// refers to.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader inputReader = inputFactory.createXMLStreamReader(fileInput);
			// The reader advances before each check, so every event after the document start is
			// tested once against each element name.
			while (inputReader.hasNext()) {
				inputReader.next();
				int eventCode = inputReader.getEventType();
				if (eventCode == XMLStreamConstants.START_ELEMENT && inputReader.getLocalName().equals("ConfigOptions")) {
					// In command-line mode the element's own text is skipped and the command
					// line's config options are used instead.
					if (commandLineMode) {
						this.configOptions = this.commandLine.configOptions;
					}
					else {
						this.configOptions = inputReader.getElementText();
					}
				}
				if (eventCode == XMLStreamConstants.START_ELEMENT && inputReader.getLocalName().equals("User")) {
					// Only the first attribute of User is read, so the attribute order in the file
					// matters.
					this.userId = inputReader.getAttributeValue(0);
				}
				if (eventCode == XMLStreamConstants.START_ELEMENT && inputReader.getLocalName().equals("SessionOptions")) {
					// The text is expected to contain name=value pairs, e.g.
					// "servername=db-1.local;portnumber=27017" gives remoteName "db-1.local" and
					// port text "27017".
					String sessionOptions = inputReader.getElementText();
					//get remote information
					Pattern namePattern = Pattern.compile("servername=([\\w-.]*)");
					Pattern portPattern = Pattern.compile("portnumber=([\\w-]*)");
					Matcher nameMatcher = namePattern.matcher(sessionOptions);
					nameMatcher.find();
					String remoteName = nameMatcher.group(1);
					Matcher portMatcher = portPattern.matcher(sessionOptions);
					portMatcher.find();
					String portText = portMatcher.group(1);
					// A pattern whose capture group matched nothing, such as
					// "servername=;portnumber=27017", is rejected here with a message for the
					// user.
					if (remoteName.isEmpty() || portText.isEmpty()) {
						throw new Exception("The .config file does not contain the correct information for server name and port number."
								+ " Please check your .config file and try again.");
					}
					int remotePort = Integer.parseInt(portText);
					// The host check ignores case and outer spaces, while the port must match
					// exactly; on a mismatch a dialog is shown and the process exits with status
					// 1003.
					if (commandLineMode && (!this.host.toLowerCase().trim().equals(remoteName.toLowerCase().trim())
							|| this.port != remotePort)) {
						JOptionPane.showMessageDialog(
								new JFrame(),
								"The host and/or port that you have provided does not match the information provided in the"
								+ " schema definition. Please check your settings and try again.",
								"DSN/Config Mismatch", JOptionPane.ERROR_MESSAGE);
						System.exit(1003);
					}
					// Outside that check the file's server and port replace the values passed to
					// the constructor.
					this.host = remoteName;
					this.port = remotePort;
				}
				// This constructor never sets databaseName beforehand, so the first MappedSchema
				// becomes the database; every one of them is listed for authorization.
				if (eventCode == XMLStreamConstants.START_ELEMENT && inputReader.getLocalName().equals("MappedSchema")) {
					String currentSchema = inputReader.getAttributeValue(0);
					if (this.databaseName == null) {
						this.databaseName = currentSchema;
					}
					this.mappedSchemas.add(currentSchema);
				}
				this.hasConfigFile = true;
			}
			fileInput.close();
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Builds the semicolon-separated driver string from the current fields, e.g. host "db1", port
	 * 27017, database "sales", user "u", password "p" gives
	 * "servername=db1;portnumber=27017;databasename=sales;userid=u;password=p". Null options add
	 * nothing more. SSL pairs are appended only when the encryption method is "ssl" in any case,
	 * and each one only when it is set.
	 */
	private final String buildConnectionString(ConnectionOptions options) {
		StringBuilder string = new StringBuilder();
		string.append("servername=");
		string.append(host);
		string.append(";portnumber=");
		string.append(port);
		string.append(";databasename=");
		string.append(databaseName);
		string.append(";userid=");
		string.append(userId);
		string.append(";password=");
		string.append(password);
		if (null != options) {
			if (null != options.getEncryptionMethod()
					&& "ssl".equals(options.getEncryptionMethod()
							.toLowerCase())) {
				string.append(";encryptionmethod=ssl");
				if (!"".equals(options.getValidateServerCertificateText())) {
					string.append(";validateservercertificate=");
					string.append(options.getValidateServerCertificateText());
				}
				if (null != options.getTrustStore()) {
					string.append(";truststore=");
					string.append(options.getTrustStore());
				}
				if (null != options.getTrustStorePassword()) {
					string.append(";truststorepassword=");
					string.append(options.getTrustStorePassword());
				}

				if (null != options.getKeyStore()) {
					string.append(";keystore=");
					string.append(options.getKeyStore());
				}
				if (null != options.getKeyStorePassword()) {
					string.append(";keystorepassword=");
					string.append(options.getKeyStorePassword());
				}
				if (null != options.getKeyPassword()) {
					string.append(";keypassword=");
					string.append(options.getKeyPassword());
				}
				if (null != options.getHostNameInCertificate()) {
					string.append(";hostnameincertificate=");
					string.append(options.getHostNameInCertificate());
				}
			}
			else {
				// A non-SSL connection in interactive mode also gets
				// validateServerCertificate=false appended.
				if (!commandLineMode) {
					string.append(";validateServerCertificate=false");
				}
			}
		}
		
		return string.toString();
	}

	/**
	 * Resolves the definition path, builds and filters the connection and config strings, writes
	 * an initial config file when none exists, loads the metadata cache, authenticates (prompting
	 * or retrying as needed), authorizes the mapped schemas and loads the current schema. It sets
	 * connected only when it reaches the end.
	 */
	public void connect(SchemaMode mode) throws Exception {
		this.absolutePath = new File(schemaPath).getAbsolutePath();
		ConnectionOptions connectOptions = null;
		// Passing null options yields only the five base pairs; the SSL settings are appended
		// later as sslOptions.
		String connectionString = buildConnectionString(connectOptions);
		String metaPath = absolutePath;
		String cacheId = "MongoDB";
		// Replacing the static factory here affects every session that uses it afterwards.
		adapterFactory = new MongoDBAdapter(this.userId);
		ExecutionContext fakeContext = new ExecutionContext(
				this.userId);
		ConnectionOptions editableOptions = (ConnectionOptions) adapterFactory
				.parseOptions(connectionString);
		// set up cache
		metadataSource = new MetaDatabase(this.userId, metaPath);
		// Leaves out the database and password, since it only serves to obtain the cache name
		// stored in serverVersion.
		String tempConnection = "servername=" + host + ";portnumber=" + port
				+ ";userid=" + this.userId;
		serverVersion = adapterFactory.parseOptions(tempConnection).getCacheName();
		StringBuilder configBuilder = new StringBuilder();
		HashSet<String> definedProperties = new HashSet<String>();
		String validatedConnectionString;
		// Each entry is split at its first '=', the name is trimmed and lowercased, and the entry
		// is kept only if it is a known default property. E.g. " SchemaFormat = flatten;foo=1"
		// becomes "schemaformat=flatten;" when foo is unknown. Entries without '=' are dropped.
		if (this.configOptions != null && !this.configOptions.isEmpty()) {
			HashMap<String, ?> knowParameters = MongoDbAdapterOptions
					.getDefaultProperties();
			String[] options = this.configOptions.split(";");
			for (int i = 0; i < options.length; i++) {
				String option = options[i];
				int idx = option.indexOf('=');
				if (-1 != idx) {
					String name = option.substring(0, idx);
					String value;
					if (option.length() > idx + 1) {
						value = option.substring(idx + 1, option.length());
					}
					else {
						value = "";
					}
					name = name.trim().toLowerCase();
					value = value.trim();
					if (knowParameters.get(name) != null) {
						definedProperties.add(name.toLowerCase());
						configBuilder.append(name + "=" + value + ";");
					}
				}
			}
		}
		// When no format was given, the mode picks it: FLATTEN gives "flatten" and NORMALIZEALL
		// gives "normalizeAll", while any other mode, such as EXISTING, leaves "schemaformat="
		// with no value.
		if (!definedProperties.contains("schemaformat")) {
			// need to actually set this
			configBuilder.append("schemaformat=");
			switch (mode) {
			case FLATTEN:
				configBuilder.append("flatten;");
				break;
			case NORMALIZEALL:
				configBuilder.append("normalizeAll;");
				break;
			default:
				break;
			}
		}
		StringBuilder sslConfigBuilder =  new StringBuilder();
		//set up SSL connection string, if the user has done so
		if (this.sslOptions != null && !this.sslOptions.isEmpty()) {
			HashMap<String, ?> knowParameters = ConnectionOptions.getKnownProperties();
			String[] options = this.sslOptions.split(";");
			for (int i = 0; i < options.length; i++) {
				String[] values = options[i].split("=");
				if (values.length == 2) {
					String name = values[0];
					String value = values[1];
					name = name.trim().toLowerCase();
					value = value.trim();
					if (knowParameters.get(name) != null) {
						sslConfigBuilder.append(name + "=" + value + ";");
					}
				}
			}
		}
		// The filtered strings overwrite the originals, so a later connect on this session filters
		// input that has already been filtered.
		this.configOptions = configBuilder.toString();
		this.connectionSpec = adapterFactory
				.parseIdentifierOptions(this.configOptions);
		this.sslOptions = sslConfigBuilder.toString();
		// With no SSL options the string simply ends in ";".
		validatedConnectionString = connectionString + ";" + sslOptions;
		ConnectionOptions validatedOptions = (ConnectionOptions) adapterFactory
				.parseOptions(validatedConnectionString);
		FileStore fs = FileStore.getInstance();
		// write an initial config if there is none
		boolean cacheExists = fs.fileExists(metaPath + ".config");
		this.metadataInfo = metadataSource.getAdapter(cacheId);
		if (!cacheExists) {
			Logger logger = Logger
					.getLogger("com.ellefen.cloud.sql." + this.userId);
			AdapterErrors errors = new AdapterErrors(logger);
			DatabaseConfigWriter config = new DatabaseConfigWriter(errors);
			BufferedOutputStream output = null;
			try {
				output = new BufferedOutputStream(fs.createOutputStream(metaPath
						+ ".config"));
			} catch (IOException exc) {
				JOptionPane.showMessageDialog(new JFrame(),
						"The program has encountered an error writing to the following file: " + metaPath + ".config",
						".config File Error!", JOptionPane.ERROR_MESSAGE);
				// Returning here leaves connected false and mongoAdapter unset.
				return;
			}
			config.writeDatabase("MongoDB", this.userId
					.toUpperCase(), "MONGODB", this.serverVersion,
					this.connectionSpec.getName(), null, output);
		}
		try {
			// A failure to load the cache is printed and the connection goes on.
			metadataSource.loadConfig(fs, this.metadataInfo, this.userId);
		}
		catch (SqlException ex) {
			ex.printStackTrace();
		}
		// Read after loadConfig, so it reflects the loaded mapping.
		this.nativeCount = metadataSource.getSchemaMapping().getVersion();
		mongoAdapter = new MongoDBSession(adapterFactory, fakeContext,
				validatedOptions, metadataSource);
		boolean authenticated;
		try {
			// A true result is handled as the server needing credentials: the block below then
			// gathers them before opening.
			authenticated = mongoAdapter.authenticate(commandLineMode);
		}
		catch (Exception ex) {
			throw ex;
		}
		try {
			if (authenticated) {
				boolean enoughCredentials = false;
				// All three values must be non-null and non-empty to count as enough credentials.
				if (this.databaseName != null && this.userId != null && this.password != null && !this.databaseName.isEmpty()
						&& !this.userId.isEmpty() && !this.password.isEmpty()) {
					enoughCredentials = true;
				}
				// In refresh mode nobody is asked, so missing credentials fail at once with a
				// message.
				if (settings.refreshSchema) {
					if (!enoughCredentials) {
						throw new Exception("The database that you are attempting to connect to requires authentication."
								+ " Please supply the neccessary authentication details and try again.");
					}
					else {
						connectionString = buildConnectionString(validatedOptions);
					}
				}
				else {
					// Interactive sessions read from a config file are always asked, with their
					// values prefilled; others are asked only when something is missing.
					if (this.hasConfigFile || !enoughCredentials) {
						promptCredentials(host, this.port, this.databaseName, this.userId, false);
					}
					connectionString = buildConnectionString(validatedOptions);
				}
				// The new string carries the SSL extras from validatedOptions, and the session is
				// rebuilt with it before opening.
				validatedOptions = (ConnectionOptions) adapterFactory.parseOptions(connectionString);
				mongoAdapter = new MongoDBSession(adapterFactory, fakeContext, validatedOptions, metadataSource);
			}
			// Opening runs whether or not credentials were needed.
			mongoAdapter.openAuthenticated(this.connectionSpec, commandLineMode);
		}
		catch (Exception ex) {
			// In refresh mode every failure becomes this single message.
			if (settings.refreshSchema) {
				throw new Exception("Authentication failed...");
			}
			// The loop absorbs one failure and rethrows the next. Trace: pass 0 fails, passes
			// becomes 1; pass 1 fails and is rethrown. A message without "Authentication FAILED"
			// is rethrown on the second pass; an authentication failure prompts at most twice.
			boolean reconnected = false;
			int passes = 0;
			while (!reconnected) {
				try {
					String actual = ex.getMessage();
					if (actual.contains("Authentication FAILED")) {
						// get username and password and try again
						promptCredentials(host, this.port, this.databaseName, this.userId, true);
						connectionString = buildConnectionString(validatedOptions);
						validatedOptions = (ConnectionOptions) adapterFactory.parseOptions(connectionString);
						mongoAdapter = new MongoDBSession(adapterFactory, fakeContext, validatedOptions, metadataSource);
						mongoAdapter.openAuthenticated(this.connectionSpec, commandLineMode);
						reconnected = true;
					}
					else {
						throw ex;
					}
				}
				catch (Exception ee) {
					// "canceled" is the message promptCredentials throws, so a cancelled dialog
					// ends the retries at once.
					if (ee.getMessage().equals("canceled")) {
						throw ee;
					}
					else {
						if (passes == 1) {
							throw ee;
						}
						passes++;
					}
				}
			}
		}
		// Null for sessions built by the argument constructor, so no extra databases are
		// authorized for them.
		if (this.mappedSchemas != null) {
			for (String schema: this.mappedSchemas) {
				mongoAdapter.authorizeDatabase(schema, false);
			}
		}
		try {
			// A load failure is only printed; connected is still set below.
			currentSchema = mongoAdapter.getSchemaTool();
			saved = false;
		}
		catch (SqlException ex) {
			ex.printStackTrace();
		}
		connected = true;
	}
	
	/**
	 * Shows the credential dialog and copies back the database, user and password; host and port
	 * are not changed. Cancelling throws an Exception with the message "canceled", which connect
	 * and main test by text.
	 */
	private final void promptCredentials(String currentHost, int currentPort, String currentDatabase, String currentUserId,
			boolean hideExistingValues) throws Exception {
		AuthenticationDialog authenticator = new AuthenticationDialog(currentHost, currentPort, currentDatabase, currentUserId,
				hideExistingValues);
		if (authenticator.isCancelled()) {
			throw new Exception("canceled");
		}
		this.databaseName = authenticator.getDatabaseName();
		this.userId = authenticator.getUsername();
		this.password = authenticator.getPassword();
	}

	/**
	 * The first call runs refreshSchema with no mode; later calls return the cached catalog's
	 * schemas until overwriteSchema clears newSchema.
	 */
	public ArrayList<Schema> getNativeSchemas(ProgressDialog progress) {
		if(null == newSchema) {
			newSchema = refreshSchema(null, progress);
		}
		return newSchema.getTables();
	}

	/**
	 * Compares the loaded schema with the existing definition, clones it and
	 * merges the existing settings into the result.
	 * @param progress progress dialog
	 * @throws SqlException 
	 */
	public SchemaCatalog refreshSchema(SchemaMode schemaType, ProgressDialog progress) throws SqlException {
		if (!connected) {
			return null;
		}
		if (null == existingSchema) {
			existingSchema = new SchemaCatalog(mongoAdapter,
					mongoAdapter.getSchemaList());
		}
		currentSchema = compareSchemas(progress, existingSchema);
		newSchema = cloneNativeSchemas(currentSchema, progress);
		boolean hasSchema = null != existingSchema && !existingSchema.isEmpty();
		if (hasSchema) {
			schemaChanged = changed && this.hasConfigFile;
			mergeSchemas();
		}
		else {
			schemaChanged = false;
		}
		newSchema.setVisible(false);
		return newSchema;
	}

	public SchemaCatalog getCurrentSchema() {
		return currentSchema;
	}

	/**
	 * Loads the current schema and walks it twice: once to count visible columns for the progress
	 * bar, then, when a previous schema is given, to mark each schema, table or column missing
	 * from it with mode 1 and hide it. Returns the updated currentSchema.
	 */
	public SchemaCatalog compareSchemas(ProgressDialog progress, SchemaCatalog previousSchema) throws SqlException {
		JProgressBar progressBar = null;
		if (null != progress) {
			progressBar = progress.getProgressBar();
		}
		if (!connected) {
			return null;
		}
		// connect usually sets currentSchema; this covers a missing load.
		if (null == currentSchema) {
			currentSchema = new SchemaCatalog(mongoAdapter);
		}
		// This local list shadows the newSchema field; only the catalog's loaded schemas are
		// walked here.
		ArrayList<Schema> newSchema = currentSchema.ensureLoaded();
		double nativeSchemaCount = 1;
		double progressBarTotal = currentSchema.countColumns();
		double progressBarVal = 1;
		if(progressBarTotal == 0) {
			progressBarTotal += 1; //just so the progress bar is not indeterminate
		}
		double nativeColumnCount = 1;
		Iterator<Schema> nativeIterator = null;
		Iterator<Table> nativeTableIterator = null;
		Iterator<SchemaColumn> nativeColumnIterator = null;
		nativeIterator = newSchema.iterator();
		// count the columns for the progress display
		while (nativeIterator.hasNext()) {
			Schema nativeItem = nativeIterator.next();
			nativeTableIterator = nativeItem.getTables().iterator();
			while (nativeTableIterator.hasNext()) {
				Table nativeTable = nativeTableIterator.next();
				if (progress != null) {
					progress.resetStatus();
				}
				if (null != progressBar) {
					// Advances once per table over the total column count, e.g. 3 tables and 10
					// columns show 10%, 20% and 30%.
					double dblNativePerc = (nativeSchemaCount++ / progressBarTotal) * (double) 100;
					progressBar.setValue((int) dblNativePerc);
					progressBar.setStringPainted(true);
					progressBar.setString("Processing Native Schema: " + nativeItem.getName() + "            " + String.valueOf((int) dblNativePerc) + "% Complete");
				}
				// The second pass divides by this total, which starts at 1, e.g. 9 visible columns
				// give 10 and the bar runs from 10% to 90%.
				nativeColumnCount += nativeTable.getVisibleColumns().size();
			}
		}
		if (null != previousSchema) {
			if (null != progress) {
				progress.showSearchStatus();
			}
			nativeIterator = newSchema.iterator();
			while (nativeIterator.hasNext()) {
				Schema nativeItem = nativeIterator.next();
				// A schema that is new as a whole has all its tables and columns marked below.
				Schema existingItem = previousSchema.findTable(nativeItem
						.getName());
				if (null == existingItem) {
					// not present in current schema, so mark for addition
					nativeItem.setMode(1);
					changed = true;
					nativeItem.setVisible(false);
					nativeTableIterator = nativeItem.getTables().iterator();
					while (nativeTableIterator.hasNext()) {
						Table nativeTable = nativeTableIterator.next();
						nativeTable.setVisible(false);
						nativeTable.setMode(1);
						List<SchemaColumn> nativeColumns = nativeTable.getVisibleColumns();
						nativeColumnIterator = nativeColumns.iterator();
						while (nativeColumnIterator.hasNext()) {
							SchemaColumn nativeColumn = nativeColumnIterator.next();
							nativeColumn.setVisible(false);
							nativeColumn.setMode(1);
							if (null != progressBar) {
								double dblNativePerc = (progressBarVal++ / nativeColumnCount) * (double) 100;
								progressBar.setValue((int) dblNativePerc);
								progressBar.setStringPainted(true);
								progressBar.setString("Processing Native Schema: " + nativeItem.getName() + "            " + String.valueOf((int) dblNativePerc) + "% Complete");
							}
						}
					}
				} else {
					// it is present, so see if anything's been added
					nativeTableIterator = nativeItem.getTables().iterator();
					while (nativeTableIterator.hasNext()) {
						Table nativeTable = nativeTableIterator.next();
						// check tables...
						Table existingTable = existingItem
								.findEnabledTable(nativeTable.getName());
						if (null == existingTable) {
							// something new here, mark it for addition
							changed = true;
							nativeTable.setVisible(false);
							nativeTable.setMode(1);
							ArrayList<SchemaColumn> nativeColumns = nativeTable.getVisibleColumns();
							nativeColumnIterator = nativeColumns.iterator();
							while (nativeColumnIterator.hasNext()) {
								SchemaColumn nativeColumn = nativeColumnIterator.next();
								nativeColumn.setVisible(false);
								nativeColumn.setMode(1);
								if (null != progressBar) {
									double dblNativePerc = (progressBarVal++ / nativeColumnCount) * (double) 100;
									progressBar.setValue((int) dblNativePerc);
									progressBar.setStringPainted(true);
									progressBar.setString("Processing Native Schema: " + nativeItem.getName() + "            " + String.valueOf((int) dblNativePerc) + "% Complete");
								}
							}
						} else {
							ArrayList<SchemaColumn> nativeColumns = nativeTable.getVisibleColumns();
							nativeColumnIterator = nativeColumns.iterator();
							while (nativeColumnIterator.hasNext()) {
								SchemaColumn nativeColumn = nativeColumnIterator.next();
								// see if this is new
								SchemaColumn existingColumn = existingTable
										.getColumn(nativeColumn.getName());
								// Only missing columns are marked, but the bar advances for every
								// column.
								if (null == existingColumn) {
									changed = true;
									nativeColumn.setVisible(false);
									nativeColumn.setMode(1);
								}
								if (null != progressBar) {
									double dblNativePerc = (progressBarVal++ / nativeColumnCount) * (double) 100;
									progressBar.setValue((int) dblNativePerc);
									progressBar.setStringPainted(true);
									progressBar.setString("Processing Native Schema: " + nativeItem.getName() + "            " + String.valueOf((int) dblNativePerc) + "% Complete");
								}
							}
						}
					}
				}
			}
		}
		return currentSchema;
	}

	public AdapterFactory getMetadataInfo() {
		return metadataInfo;
	}

	/**
	 * Null while not connected; otherwise the loaded schemas of currentSchema.
	 */
	public ArrayList<Schema> getNativeSchemaList() throws SqlException {
		if (!connected) {
			return null;
		}
		return currentSchema.ensureLoaded();
	}

	/**
	 * Writes the native file first through writeOutput, which is skipped once saved, then sorts
	 * newSchema and exports it to absolutePath plus ".config". Any failure ends in an error dialog
	 * rather than an exception, so refreshSchema must already have built newSchema.
	 */
	public void saveConfig() throws SqlException {
		Logger logger = Logger.getLogger("com.ellefen.cloud.sql." + userId);
		AdapterErrors errors = new AdapterErrors(logger);
		SchemaWriter exporter = new SchemaWriter(errors);
		this.writeOutput();
		FileStore fStore = FileStore.getInstance();
		String dbName = "MongoDB";
		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(fStore
					.createOutputStream(absolutePath + ".config"));
			this.newSchema.sortAll();
			exporter.export(dbName, userId, dbName.toUpperCase(), serverVersion, this.connectionSpec.getName(),
							outputStream, newSchema.getTables());
			outputStream.flush();
			outputStream.close();
			outputStream = null;
		}
		catch (FileNotFoundException exception) {
			this.showConfigError(absolutePath);
		}
		catch (Exception ex) {
			this.showConfigError(absolutePath);
		}
	}

	private final void showConfigError(String filePath) {
		JOptionPane.showMessageDialog(
				new JFrame(),
				"The program has encountered an error writing to the following file: "
						+ filePath + ".config", ".config File Error!",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Writes the native schema file at schemaPath from currentSchema. The saver is built and
	 * populated only on the first call. A failure shows a dialog and leaves saved false, so a
	 * later call tries again.
	 */
	public void writeOutput() throws SqlException {
		if (saved) {
			return;
		}
		if (this.schemaSaver == null) {
			this.schemaSaver = (MongoDbMetaData) adapterFactory
					.createPersistence(metadataSource, this.connectionSpec);
			this.schemaSaver.populateTables(mongoAdapter, currentSchema
					.ensureLoaded());
		}
		try {
			mongoAdapter.writeNativeFile(this.schemaSaver, schemaPath,
					currentSchema.ensureLoaded());
		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(
							new JFrame(),
							"An error occured during the save operation. Please check your settings and try again.",
							"Error while writing output file",
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		saved = true;
	}

	@SuppressWarnings("static-access")
	public static void main(String[] args) {
		settings.parse(args);
		commandLineMode = true;
		if (!settings.refreshSchema) {
			new OpenSchemaDefinitionFrame().loadConnection(settings);
		}
		else {
			try {
				SchemaSession siSession = new SchemaSession(
						settings.schemaDefinition, settings.host,
						Integer.parseInt(settings.port), settings);
				// The file constructor never reads a password, so it comes from the settings, and
				// connect's refresh path needs it to be non-empty.
				siSession.password = settings.password;
				siSession.connect(SchemaMode.EXISTING);
				System.out.println("Connection Successful");
				System.out
						.println("Fetching data, please be patient...");
				siSession.refreshSchema(SchemaMode.EXISTING, null);
				System.out.println("Adding new objects");
				siSession.addNewObjects();
				System.out.println("Saving...");
				siSession.saveConfig();
				System.out.println("Done!");
				System.exit(0);
			} catch (Exception e) {
				if (e.getMessage().equalsIgnoreCase("canceled")) {
					System.exit(0);
				}
				System.out
						.println("An error occured, please check your settings and try again.\n"
								+ e.getMessage());
			}
		}
	}

	/**
	 * Merge new and existing static or dynamic schema
	 * 
	 * @throws SqlException
	 */
	final void mergeSchemas() throws SqlException {
		if (null == newSchema || null == existingSchema) {
			return;
		}
		// Schemas in this catalog:
		ArrayList<Schema> originalItems = existingSchema.getTables();
		ArrayList<Schema> newItems = newSchema.getTables();
		Iterator<Schema> itOriginal = originalItems.iterator();
		while (itOriginal.hasNext()) {
			Schema nextOriginalItem = itOriginal.next();
			Schema nextNewItem = null;
			Iterator<Schema> itNew = newItems.iterator();
			while (itNew.hasNext()) {
				Schema nextSearchItem = itNew.next();
				// The search does not stop at a match, so if names repeat, the last match wins.
				if (nextSearchItem.getName()
						.equals(nextOriginalItem.getName())) {
					nextNewItem = nextSearchItem;
				}
			}
			// Tables in this schema:
			ArrayList<Table> originalTables = nextOriginalItem.getTables();
			if (null != originalTables && null != nextNewItem) {
				nextNewItem.copyFrom(nextOriginalItem);
				Iterator<Table> itOriginalTables = originalTables.iterator();
				while (itOriginalTables.hasNext()) {
					Table nextOriginalTable = itOriginalTables.next();
					Table nextNewTable = nextNewItem.findTable(nextOriginalTable
							.getName(), true);
					if (nextOriginalTable.isNativeTable()) {
						if (null != nextNewTable) {

							nextNewTable.copyFrom(nextOriginalTable);
							// Columns in this table:
							ArrayList<SchemaColumn> originalItemColumns = nextOriginalTable.getColumns();
							if (null != originalItemColumns) {
								Iterator<SchemaColumn> it2Original = originalItemColumns.iterator();
								while (it2Original.hasNext()) {
									SchemaColumn original = it2Original.next();
									SchemaColumn nextMerge = nextNewTable.getColumn(original.getName());
									if (null != nextMerge) {
										nextMerge.copyFrom(original, false);
									} else {
										nextNewTable.addColumn(original);
									}
									// Puts the merged column back at its old index, e.g. a column
									// at index 2 before and index 5 now is swapped to 2. An index
									// of -1, or one beyond the visible list, throws and is
									// ignored.
									int oldPosition = originalItemColumns.indexOf(original);
									ArrayList<SchemaColumn> newColumns = nextNewTable.getVisibleColumns();
									int newPosition = newColumns.indexOf(nextMerge);
									try {
										Collections.swap(newColumns, oldPosition, newPosition);
									}
									catch (Exception ignore) {
										//if that blows up, then it's a non-visible column, so we can live with it
									}
								}
							}
						} else {
							// table not in the new schema: copy column information and add it
							List<Table> newTables = nextNewItem.getTables();
							for (SchemaColumn origCol : nextOriginalTable.getColumns()) {
								for (Table newTable : newTables) {
									if (!newTable.getName().equals(nextOriginalTable.getName())) {
										continue;
									}
									SchemaColumn nextColumn = newTable.getColumn(origCol.getName());
									if (nextColumn != null) {
										origCol.copyIndexes(nextColumn);
										origCol.setParentTable(nextColumn.getParentTable());
									}
								}
							}
							nextNewItem.addTable(nextOriginalTable);
						}
					} else {
						// not a native table, see if new table exists
						List<Table> newTables = nextNewItem.getTables();
						List<SchemaColumn> originalCols = nextOriginalTable.getColumns();
						boolean arrayFound = false;
						SchemaColumn arrayColumn = null;
						for (SchemaColumn column : originalCols) {
							// The loop does not stop, so the last normalized array column without
							// foreign-key references is the one used.
							if (column.getFkColumn() == null && column.getFkTable() == null) {
								if (column.isNormalizedArray()) {
									arrayFound = true;
									arrayColumn = column;
								}
							}
						}
						if (arrayFound) {
							Iterator<Table> itNewTables = newTables.iterator();
							while (itNewTables.hasNext()) {
								Table parentTable = itNewTables.next();
								if (parentTable.getName().equals(nextOriginalTable.getName())) {
									SchemaColumn nextColumn = parentTable.getColumn(arrayColumn.getName());
									if (null != nextColumn) {
										Iterator<SchemaColumn> origCols;
										for (origCols = originalCols.iterator(); origCols.hasNext();) {
											SchemaColumn nextCol = origCols.next();
											// For other array members, the new column's parent
											// chain is walked; if any ancestor carries the array
											// column's name, the children are linked to it,
											// otherwise only statistics are copied.
											if (nextCol != arrayColumn && nextCol.isArrayMember()) {
												SchemaColumn checkArray = null;
												checkArray = parentTable.getColumn(nextCol.getName());
												SchemaColumn checkParent = checkArray;
												boolean linked = false;
												while (null != checkParent && null != (checkParent = checkParent.getParentTable())) {
													if (checkParent.getName().equals(arrayColumn.getName())) {
														linked = true;
														break;
													}
												}
												if (linked) {
													nextCol.linkChildren(nextColumn);
												} else {
													nextCol.copyStatsFrom(nextColumn);
												}
											} else {
												nextCol.copyStatsFrom(nextColumn);
											}
										}
									}
									// Only the first new table with the original table's name is
									// used.
									break;
								}
							}
						} else {
							// copy index and parent information from the matching new columns
							Iterator<SchemaColumn> origCols = originalCols.iterator();
							while (origCols.hasNext()) {
								SchemaColumn origCol = origCols.next();
								Iterator<Table> itNewTables = newTables.iterator();
								while (itNewTables.hasNext()) {
									Table newTable = itNewTables.next();
									if (newTable.getName().equals(nextOriginalTable.getName())) {
										SchemaColumn nextColumn = newTable.getColumn(origCol.getName());
										if (nextColumn != null) {
											origCol.copyIndexes(nextColumn);
											origCol.setParentTable(nextColumn.getParentTable());
										}
									}
								}

							}
						}
						// The schema field is pointed at the new schema before the table is added
						// to it.
						nextOriginalTable.schema = nextNewItem;
						nextNewItem.addTable(nextOriginalTable);
					}
				}
			}
		}
	}

	public SchemaColumn getColumn(String tableName, String columnPath)
			throws SqlException {
		// Delegates to the adapter, which resolves the column from the table name and path.
		return mongoAdapter.findSchema(tableName, columnPath);
	}

	/**
	 * Copies every schema through copyWithProgress using the table total across all schemas, and
	 * wraps the copies in a new catalog tied to the same adapter.
	 */
	private final SchemaCatalog cloneNativeSchemas(SchemaCatalog schemaList,
			ProgressDialog progress) throws SqlException {
		ArrayList<Schema> currentItems = schemaList.getTables();
		int schemaCount = 1;
		int totalTables = 0;
		for (Schema schema : currentItems) {
			totalTables = totalTables + schema.getTables().size();
		}
		ArrayList<Schema> nativeItems = new ArrayList<Schema>();
		for (Schema schema : currentItems) {
			Schema clone = null;
			if (progress != null) {
				clone = schema.copyWithProgress(metadataInfo,
						progress.getProgressBar(), schemaCount, totalTables);
			}
			else {
				clone = schema.copyWithProgress(metadataInfo, null,
						schemaCount, totalTables);
			}
			nativeItems.add(clone);
		}
		return new SchemaCatalog(mongoAdapter, nativeItems);
	}

	public MongoDBSession getMongoAdapter() {
		return mongoAdapter;
	}

	public int getEntityCount() {
		// Returns the adapter's sample size.
		return mongoAdapter.getSampleSize();
	}

	/**
	 * Gives "(u@db1:27017)" when authenticate reports that credentials are needed and
	 * "(db1:27017)" otherwise; a failure there gives the short form. It calls authenticate again
	 * each time.
	 */
	public String describeConnection() {
		try {
			if (mongoAdapter.authenticate(commandLineMode)) {
				return "(" + userId + "@" + host + ":" + port + ")";
			}
			else {
				return "(" + host + ":" + port + ")";
			}
		}
		catch (SqlException ex) {
			return "(" + host + ":" + port + ")";
		}
	}

	/**
	 * Walks the path segments as growing dotted names, e.g. ["address","city"] checks "address"
	 * and then "address.city". A match on the last segment is updated and returned. Missing
	 * segments are created in currentTable; when realTable is given, the path must already exist
	 * there, and only the last segment is created here. Once an earlier segment is an array
	 * member, later created columns are marked as array members too.
	 */
	public SchemaColumn getOrCreateColumn(Table currentTable, Table realTable,
			String[] dbPath, String propertyPath, boolean visible)
			throws SqlException {
		ArrayList<SchemaColumn> cols = currentTable.getVisibleColumns();
		SchemaColumn nextCurrentName = null;
		String workingColName = null;
		boolean arrayMember = false;
		if (null != realTable) {
			// The recursive call, with no real table and visibility off, first creates the whole
			// path in realTable so that findColumn below can resolve it.
			getOrCreateColumn(realTable, null, dbPath, propertyPath, false);
		}
		for (int i = 0; i < dbPath.length; i++) {
			if (i > 0) {
				workingColName = workingColName + "." + dbPath[i];
			} else {
				workingColName = dbPath[0];
			}
			// Tests the previous segment's column; the flag stays set for all later segments.
			if (null != nextCurrentName && nextCurrentName.isArrayMember()) {
				arrayMember = true;
			}
			Iterator<SchemaColumn> iterator = null;
			iterator = cols.iterator();
			boolean found = false;
			while (iterator.hasNext()) {
				SchemaColumn test = iterator.next();
				if (test.getName().equals(workingColName)) {
					found = true;
					nextCurrentName = test;
					// final column
					if (i == dbPath.length - 1) {
						test.setVisible(visible);
						test.setKey(propertyPath);
						test.setNullable(false);
						return test;
					}
					break;
				}
			}
			if (!found) {
				SchemaColumn newColumn;
				if (null != realTable) {
					newColumn = realTable
							.findColumn(workingColName, true);
					if (null == newColumn) {
						// Reached when realTable lacks a segment of the path.
						throw new SqlException(null,
								"Unexpected column references",
								"HY000", -1);
					}
					if (i == dbPath.length - 1) {
						SchemaColumn lastColumn = createColumn(workingColName, dbPath[i], propertyPath, currentTable, nextCurrentName);
						lastColumn.setArrayMember(arrayMember);
						lastColumn.setVisible(visible);
						return lastColumn;
					}
				} else {
					newColumn = createColumn(workingColName, dbPath[i], workingColName, currentTable, nextCurrentName);
					newColumn.setArrayMember(arrayMember);
					if (i == dbPath.length - 1) {
						newColumn.setKey(propertyPath);
						newColumn.setVisible(visible);
					} else {
						// Intermediate segments get the session's normalized key and become hidden
						// columns of type LONGVARCHAR with a mapped length of 16777204.
						newColumn.setKey(workingColName, this
								.getMongoAdapter());
						newColumn.setVisible(false);
						newColumn.setSqlTypeName("LONGVARCHAR");
						newColumn.setMappedLength(16777204);
					}
				}
				nextCurrentName = newColumn;
			}
		}
		// Reached after the last segment is created without a realTable, or with null for an empty
		// path.
		return nextCurrentName;
	}

	/**
	 * Gets a column from the adapter for the dotted name and last segment, sets its key, makes it
	 * non-nullable with a mapped length of 4000, links the parent when given, and adds it to the
	 * table. Callers then change the key, length or visibility as needed.
	 */
	private final SchemaColumn createColumn(String workingColName,
			String lastName, String associatedColumn, Table table, SchemaColumn parent)
			throws SqlException {
		SchemaColumn getColumn = getColumn(workingColName, lastName);
		getColumn.setKey(associatedColumn);
		getColumn.setNullable(false);
		getColumn.setMappedLength(4000);
		if (null != parent) {
			getColumn.setParentTable(parent);
		}
		table.addColumn(getColumn);
		return getColumn;
	}

	/**
	 * Clears the three catalogs so the next getNativeSchemas reloads everything, closes the tool
	 * frame and opens the initial view prefilled with this session's connection values. Pressing
	 * OK there deletes the config file once, because the listener removes itself. Errors are shown
	 * on the old frame.
	 */
	public void overwriteSchema(OpenSchemaDefinitionFrame previousFrame, SchemaToolFrame previousScreen) {
		try {
			//reset the session - keep connection details
			this.currentSchema = null;
			this.newSchema = null;
			this.existingSchema = null;
			//close the previous window
			previousScreen.setVisible(false);
			previousScreen.dispose();
			InitialViewFrame initialForm = new InitialViewFrame(previousFrame, this.absolutePath, this.host, this.port, this.databaseName, 
														this.userId, this.password, this.configOptions, this.sslOptions);
			initialForm.okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Inside the anonymous class, this is the listener itself, which is what gets
					// removed.
					deleteConfigAndUnlisten(initialForm, this);

				}
			});
		}
		catch (Exception ex) {
			previousScreen.showMessage(previousScreen, "Overwrite Error", 
					"The system encountered an error while trying to overwrite your schema definition. Check your settings and try again.", 
					ex.getMessage());
		}
	}
	private final void deleteConfigAndUnlisten(InitialViewFrame currentForm, ActionListener listener) {
		String path = this.absolutePath;
		// absolutePath comes from the stripped schemaPath, so the suffix is normally added here.
		if (!path.endsWith(".config")) {
			path += ".config";
		}
		new File(path).delete();
		currentForm.okButton.removeActionListener(listener);
	}
	public Schema getNativeSchema(String schemaName) {
		// Null until refreshSchema or getNativeSchemas has built newSchema.
		if (null == this.newSchema) {
			return null;
		}
		return this.newSchema.findTable(schemaName);
	}

	/**
	 * Passes both the loaded and the refreshed schema lists to normalizeSchemas with zero record
	 * and batch counts; getNativeSchemas runs refreshSchema first if newSchema is not built yet.
	 */
	public void addNewObjects() {
		Integer recordCount = 0;
		Integer batchSize = 0;
		this.mongoAdapter.normalizeSchemas(this.metadataInfo, this.getNativeSchemaList(), 
						this.getNativeSchemas((ProgressDialog) null), null, recordCount, batchSize);
	}

	public boolean canUseSchema() {
		// Uses the mapping version read during connect and the parsed connection spec, so it
		// depends on connect having run.
		return MongoDBSession.canNormalize(nativeCount, this.connectionSpec);
	}

}
