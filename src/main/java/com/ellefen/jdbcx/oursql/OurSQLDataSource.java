/*
 * Configures an XA-capable data source for the OurSQL driver. The constructor sets base-class
 * properties, while the OurSQL-specific options live in package-private fields with plain getters
 * and setters. createImplXAResource supplies the XA resource implementation for a connection.
 * implAddProperties writes the options into a JNDI Reference that OurSQLDataSourceFactory reads
 * back field by field. implGetPropertyNameValuePairs renders the same options as one
 * semicolon-separated string.
 */
package com.ellefen.jdbcx.oursql;

import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbcx.oursqlbase.BaseImplXAResource;
import com.ellefen.jdbcx.oursqlbase.BaseXADataSource;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
  * <p>
  * OurSQL DataSource built on BaseXADataSource, holding
  * the OurSQL specific options.
  * </p>
  */
public class OurSQLDataSource extends BaseXADataSource
{
    private static String footprint = "$Revision: #11 $";

    /**
     * Only base-class properties are set in this body. The OurSQL-specific fields get their
     * defaults from the initializers at the end of the class, which run before this body.
     */
    public OurSQLDataSource()
    {
        // Each property is given its default value here, using the
        // setters of the super (BaseDataSource) class.

        setConnectionRetryCount(5);
        setAlternateServers("");
        setDatabaseName("");
        setBatchPerformanceWorkaround(false);
        setServerName("");
        setUser("nobody");
        setResultsetMetaDataOptions(0);
        setJavaDoubleToString(false);
        setConnectionRetryDelay(1);
        setPassword("");
        setInsensitiveResultSetBufferSize(2048);
        setMaxPooledStatements(0);
        setPortNumber(3306);
        setSpyAttributes(null);
        setLoadBalancing(false);
     }

    /**
     * XA connections run their branches through the server's XA statements.
     */
    protected BaseImplXAResource createImplXAResource(BaseConnection connection)
    {
        // Each call returns a new OurSQLImplXAResource bound to the given connection; nothing is
        // cached here.
        return new OurSQLImplXAResource(connection);
    }

    public boolean getInOrderColumnAccess()
    {
        return inOrderColumnAccess;
    }

    public void setInOrderColumnAccess(boolean inOrderColumnAccessArg)
    {
        inOrderColumnAccess = inOrderColumnAccessArg;
    }

    public boolean getInteractiveClient()
    {
        return interactiveClient;
    }

    public void setInteractiveClient(boolean interactiveClientArg)
    {
        interactiveClient = interactiveClientArg;
    }

    public int getLobCommandSize()
    {
        return lobCommandSize;
    }

    public void setLobCommandSize(int lobCommandSizeArg)
    {
        lobCommandSize = lobCommandSizeArg;
    }

    public boolean getTreatBinaryAsChar()
    {
        return treatBinaryAsChar;
    }

    public void setTreatBinaryAsChar(boolean treatBinaryAsCharArg)
    {
        treatBinaryAsChar = treatBinaryAsCharArg;
    }

    public String getCodePageOverride()
    {
        return codePageOverride;
    }

    /**
     * Null is stored as the empty string, so after this setter the null checks in
     * implAddProperties and implGetPropertyNameValuePairs always include codePageOverride. The
     * other String setters keep null as given, and a null value drops that option from both
     * outputs.
     */
    public void setCodePageOverride(String codePageOverrideArg)
    {
        if (codePageOverrideArg == null)
        {
            codePageOverride = "";
        }
        else
        {
            codePageOverride = codePageOverrideArg;
        }
    }

    public String getEncryptionMethod()
    {
        return encryptionMethod;
    }

    public void setEncryptionMethod(String encryptionMethodArg)
    {
        encryptionMethod = encryptionMethodArg;
    }

    final public String getTrustStore()
    {
        return trustStore;
    }


    final public void setTrustStore(String trustStoreArg)
    {
        trustStore = trustStoreArg;
    }

    final public String getTrustStorePassword()
    {
        return trustStorePassword;
    }

    final public void setTrustStorePassword(String trustStorePasswordArg)
    {
        trustStorePassword = trustStorePasswordArg;
    }

    public String getKeyPassword()
    {
        return keyPassword;
    }

    public void setKeyPassword(String keyPasswordArg)
    {
        keyPassword = keyPasswordArg;
    }

    public String getKeyStore()
    {
        return keyStore;
    }

    public void setKeyStore(String keyStoreArg)
    {
        keyStore = keyStoreArg;
    }

    public String getKeyStorePassword()
    {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePasswordArg)
    {
        keyStorePassword = keyStorePasswordArg;
    }

    final public boolean getValidateServerCertificate()
    {
        return validateServerCertificate;
    }


    final public void setValidateServerCertificate(boolean validateServerCertificate)
    {
        this.validateServerCertificate = validateServerCertificate;
    }

    public String getHostNameInCertificate()
    {
        return hostNameInCertificate;
    }

    public void setHostNameInCertificate(String hostNameInCertificate)
    {
        this.hostNameInCertificate = hostNameInCertificate;
    }
	/**
	 * Writes each option as a StringRefAddr under its field name. These are the same names
	 * OurSQLDataSourceFactory.implLoadProperties reads back, so renaming one side breaks the round
	 * trip. Booleans and lobCommandSize are stored as text, e.g. "false" or "1048576", and String
	 * options are added only when non-null.
	 */
	protected void implAddProperties(Reference ref)
	{

        try
        {
            // Each primitive option sits in its own try block. An exception while adding it is
            // dropped, and the remaining options are still added.
            ref.add(new StringRefAddr("inOrderColumnAccess", (new Boolean(inOrderColumnAccess)).toString()));
        }
        catch(Exception e) {} // intentionally ignored

        try
        {
            ref.add(new StringRefAddr("interactiveClient", (new Boolean(interactiveClient)).toString()));
        }
        catch(Exception e) {} // intentionally ignored
        
        try
        {
            ref.add(new StringRefAddr("lobCommandSize", Integer.toString(lobCommandSize)));
        }
        catch(Exception e) {} // intentionally ignored
        
        try
        {
            ref.add(new StringRefAddr("treatBinaryAsChar", (new Boolean(treatBinaryAsChar)).toString()));
        }
        catch(Exception e) {} // intentionally ignored

        // Unlike the primitive options, the String options are not wrapped in try blocks, so an
        // exception from ref.add here leaves the method.
        if(codePageOverride != null)
            ref.add(new StringRefAddr("codePageOverride", codePageOverride));

        if(encryptionMethod != null)
            ref.add(new StringRefAddr("encryptionMethod", encryptionMethod));
        if(trustStore != null)
            ref.add(new StringRefAddr("trustStore", trustStore));
        if(trustStorePassword != null)
            ref.add(new StringRefAddr("trustStorePassword", trustStorePassword));
        if(keyPassword != null)
            ref.add(new StringRefAddr("keyPassword", keyPassword));
        if(keyStore != null)
            ref.add(new StringRefAddr("keyStore", keyStore));
        if(keyStorePassword != null)
            ref.add(new StringRefAddr("keyStorePassword", keyStorePassword));

        try
        {
            ref.add(new StringRefAddr("validateServerCertificate", (new Boolean(validateServerCertificate)).toString()));
        }
        catch(Exception e) {} // intentionally ignored

        if(hostNameInCertificate != null)
            ref.add(new StringRefAddr("hostNameInCertificate", hostNameInCertificate));

	}

	/**
	 * Builds a text form of the same options as name=value pairs. The first six entries end with
	 * ';', while the trust store, key store and host name entries begin with ';' and some also end
	 * with one. With the defaults the middle reads
	 * "encryptionMethod=noEncryption;;trustStore=;trustStorePassword=;keyPassword=;;keyStore=;".
	 */
	protected String implGetPropertyNameValuePairs()
	{
        String myProps = "";

        try
        {
            myProps += "inOrderColumnAccess=" + (new Boolean(inOrderColumnAccess)).toString() + ";";
        }
        catch(Exception e) {} // intentionally ignored
        
        try
        {
            myProps += "interactiveClient=" + (new Boolean(interactiveClient)).toString() + ";";
        }
        catch(Exception e) {} // intentionally ignored
        
        try
        {
            myProps += "lobCommandSize=" + Integer.toString(lobCommandSize) + ";";
        }
        catch(Exception e) {} // intentionally ignored

        try
        {
            myProps += "treatBinaryAsChar=" + (new Boolean(treatBinaryAsChar)).toString() + ";";
        }
        catch(Exception e) {} // intentionally ignored

        // An option is left out only when its field is null. Empty strings, which are the
        // defaults, still produce an entry such as "codePageOverride=;".
        if(codePageOverride != null)
            myProps += "codePageOverride=" + codePageOverride + ";";

        if(encryptionMethod != null)
            myProps += "encryptionMethod=" + encryptionMethod + ";";
        if(trustStore != null)
            myProps += ";trustStore=" + trustStore;
        if(trustStorePassword != null)
            myProps += ";trustStorePassword=" + trustStorePassword;
        if(keyPassword != null)
            myProps += ";keyPassword=" + keyPassword + ";";
        if(keyStore != null)
            myProps += ";keyStore=" + keyStore + ";";
        if(keyStorePassword != null)
            myProps += ";keyStorePassword=" + keyStorePassword + ";";
        if(hostNameInCertificate != null)
            myProps += ";hostNameInCertificate=" + hostNameInCertificate + ";";

        // validateServerCertificate is written last in every case. With the defaults the string
        // ends with ";validateServerCertificate=true".
        if(myProps == null)
            myProps = "validateServerCertificate=" + validateServerCertificate;
        else
            myProps += ";validateServerCertificate=" + validateServerCertificate;

        return myProps;
	}

    boolean emulatePreparedStatement = false;
    String fetchOutParams = "AtExecute";
    /**
     * The option fields are package-private so OurSQLDataSourceFactory assigns them directly,
     * bypassing the setters and the null-to-empty rule of setCodePageOverride.
     */
    boolean inOrderColumnAccess = false;
    boolean interactiveClient = false;
    int lobCommandSize = 1048576; // 1MB
    int overflowIOMemory = 65536;
    int primaryIOMemory = 65536;
    String resultProcessing = "BufferResults";
    boolean treatBinaryAsChar = false;
    /**
     * The String options default to empty strings, not null, so a freshly built instance writes
     * every String option into both the Reference and the pair string.
     */
    String codePageOverride = "";
    String encryptionMethod = "noEncryption";
    String trustStore = "";
    String trustStorePassword = "";
    String keyPassword = "";
    String keyStore = "";
    String keyStorePassword = "";
    /**
     * Defaults to true; the factory replaces it only when the Reference holds a
     * validateServerCertificate entry.
     */
    boolean validateServerCertificate = true;
    String hostNameInCertificate = "";
}
