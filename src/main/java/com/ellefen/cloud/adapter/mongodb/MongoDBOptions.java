/*
 * Reads MongoDB connection-string options into typed fields, on top of the shared CacheOptions
 * handling. A static block registers every accepted lower-case key in propertyNames before any
 * instance exists. The constructor passes that map and the connection string to the superclass,
 * then readOptions fills each field through getter lookups with the given defaults. The
 * constructor then builds the cache name from the server name and port, so connections to the same
 * server and port get equal cache names. Certificate validation is resolved from its text the
 * first time it is queried.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.CacheOptions;
import com.ellefen.cloud.sql.CloudSQLException;

import java.util.HashMap;

public class MongoDBOptions extends CacheOptions {
	private static String revision = "$Revision: #3 $";
	/**
	 * One map is shared by all instances and is filled once, when the class is initialised.
	 */
	static HashMap<String,String> propertyNames = new HashMap<String,String>();
    private String password;
	private String userId;
	private String serverName;
	private String databaseName;
	private String schemaDefinition;
	private int portNumber;
	private int tcpSocketLinger;
	private int nativeFetchSize;
	/**
	 * Kept between 0 and 3 inclusive by readOptions.
	 */
	private int whereClauseHandlingMode;
	private String readPreference;
	private boolean enforceDescribedLengths;
    private String cacheName;
    private String encryptionMethod;
    /**
     * Stays null until it is resolved from its text or set directly.
     */
    private Boolean validateServerCertificate;
    private String validateServerCertificateText;
    private String trustStore;
    private String trustStorePassword;
    private String keyStore;
    private String keyStorePassword;
    private String keyPassword;
    private String hostNameInCertificate;

	static {
		// MongoDB connection string options
	    CacheOptions.registerKeys(propertyNames);
	    // Adapter-specific keys are registered after the shared CacheOptions keys in the same map.
	    CacheOptions.registerKey(propertyNames, "password");
	    CacheOptions.registerKey(propertyNames, "userid");
	    CacheOptions.registerKey(propertyNames, "servername");
	    CacheOptions.registerKey(propertyNames, "portnumber");
		CacheOptions.registerKey(propertyNames, "databasename");
	    CacheOptions.registerKey(propertyNames, "tcpsocketlinger");
	    CacheOptions.registerKey(propertyNames, "schemadefinition");
	    CacheOptions.registerKey(propertyNames, "nativefetchsize");
	    CacheOptions.registerKey(propertyNames, "whereclausehandlingmode");
	    CacheOptions.registerKey(propertyNames, "enforcedescribedlengths");
	    CacheOptions.registerKey(propertyNames, "readpreference");
	    CacheOptions.registerKey(propertyNames, "encryptionmethod");
	    CacheOptions.registerKey(propertyNames, "validateservercertificate");
	    CacheOptions.registerKey(propertyNames, "truststore");
	    CacheOptions.registerKey(propertyNames, "truststorepassword");
	    CacheOptions.registerKey(propertyNames, "keystore");
	    CacheOptions.registerKey(propertyNames, "keystorepassword");
	    CacheOptions.registerKey(propertyNames, "keypassword");
	    CacheOptions.registerKey(propertyNames, "hostnameincertificate");
    }

	protected MongoDBOptions(String connectionString, AdapterErrors errorHandler) throws CloudSQLException {
	    super(MongoDBOptions.propertyNames, connectionString, errorHandler);
	    // readOptions must run before the cache name is built, because the name reads serverName
	    // and portNumber.
	    readOptions();

	    // Build the cache name from the server name and port number.
		StringBuilder sb = new StringBuilder();
		// For server "DB1.local" on port 27017 the cache name is
		// "servername=db1.local;portnumber=27017;". The server name is lower-cased so that case
		// variants give the same name.
		sb.append("servername");
		sb.append("=");
		sb.append(serverName.toLowerCase());
		sb.append(";");
		sb.append("portnumber");
		sb.append("=");
		sb.append(portNumber);
		sb.append(";");
	    this.cacheName = sb.toString();
		sb.append(";");
	    sb.append(password);
	}

	@Override
	protected void readOptions() throws CloudSQLException {
	    super.readOptions();
	    password = getString("password", "");
		userId = getString("userid", "");
		serverName = getString("servername", "");
		// 27017 is used when no port is given.
		portNumber = getInt("portnumber", 27017); // Default is 27017
	    databaseName = getString("databasename", "");
	    schemaDefinition = getString("schemadefinition", "");
	    // -1 is used when no linger value is given.
	    tcpSocketLinger = getInt("tcpsocketlinger", -1);
	    whereClauseHandlingMode = getInt("whereclausehandlingmode", 1);
	    // Values outside 0 to 3 fall back to 1; for example, 5 becomes 1, while 0 is kept.
	    if (whereClauseHandlingMode < 0 || whereClauseHandlingMode > 3) {
	      whereClauseHandlingMode = 1;
	    }

	    // 2048 is used when no fetch size is given.
	    nativeFetchSize = getInt("nativefetchsize", 2048);
	    enforceDescribedLengths = getBoolean("enforcedescribedlengths", true);
	    readPreference = getString("readpreference", "primary");
	    encryptionMethod = getString("encryptionmethod", "");
	    // Only the text is stored here; isValidateServerCertificate turns it into a Boolean when
	    // first asked.
	    validateServerCertificateText = getString("validateservercertificate", "");
	    trustStore = getString("truststore", "");
	    trustStorePassword = getString("truststorepassword", "");
	    keyStore = getString("keystore", "");
	    keyStorePassword = getString("keystorepassword", "");
	    keyPassword = getString("keypassword", "");
	    hostNameInCertificate = getString("hostnameincertificate", "");
	}

    @Override
    public String getCacheName() {
        return this.cacheName;
    }

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public int getTcpSocketLinger() {
		return tcpSocketLinger;
	}

	public int getNativeFetchSize() {
		return nativeFetchSize;
	}

	public int getWhereClauseHandlingMode() {
	    return whereClauseHandlingMode;
	}

	public boolean isEnforceDescribedLengths() {
		return enforceDescribedLengths;
	}

	public String getReadPreference() {
		return readPreference;
	}

	public String getEncryptionMethod() {
	    return encryptionMethod;
	}

	public void setEncryptionMethod(String encryptionMethod){
	    this.encryptionMethod = encryptionMethod;
	}

	public boolean isValidateServerCertificate() {
        // When the option text is blank, validation is on; otherwise only "true" in any case turns
        // it on. For example, "yes" yields false. A value given through the setter is used as is
        // and skips parsing.
        if (null == validateServerCertificate) {
            if (validateServerCertificateText.equals("")) {
                validateServerCertificate = new Boolean(true);
            } else {
                validateServerCertificate = Boolean.parseBoolean(validateServerCertificateText);
            }
        }
        return validateServerCertificate;
    }

    public String getValidateServerCertificateText(){
        return validateServerCertificateText;
    }

    public void setValidateServerCertificate(boolean validateServerCertificate) {
        this.validateServerCertificate = validateServerCertificate;
    }

	public String getTrustStore(){
        return trustStore;
      }

    public String getTrustStorePassword(){
      return trustStorePassword;
    }

    public String getKeyStore(){
      return keyStore;
    }

    public String getKeyStorePassword(){
      return keyStorePassword;
    }

    public String getKeyPassword(){
      return keyPassword;
    }

    public String getHostNameInCertificate(){
      return hostNameInCertificate;
    }

    @Override
    protected boolean isHandled(String key) {
        if (key == "password") return true;
        return false;
    }

    /**
     * This returns the shared static map itself, so changes made through it affect every instance.
     */
    public static HashMap<String,String> getPropertyNames() {
        return MongoDBOptions.propertyNames;
    }
}
