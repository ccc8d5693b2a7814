/*
 * Acts as a JNDI ObjectFactory that rebuilds a driver's data source from a stored Reference.
 * getObjectInstance derives the driver name from the factory's own class, builds the expected
 * data-source class name, and creates an instance only when the Reference names exactly that
 * class. Which class it creates depends on the running JVM version. The new instance is then
 * filled from the Reference's string addresses, and implLoadProperties lets driver subclasses add
 * their own properties as the last step.
 */
package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class BaseDataSourceFactory implements ObjectFactory {
    private static String footprint = "$Revision: #28 $";

    /**
     * refObj must be a Reference, or the cast below throws ClassCastException. Exceptions from
     * class loading and instantiation propagate, as the throws clause allows.
     */
    public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable env) throws Exception {
        BaseDataSource dataSource = null;
        Reference ref = ((Reference) refObj);

        String driverName = getDriverName();
        // The class name is built from the driver name, lower-cased for the package, e.g. driver
        // "X" gives "com.ellefen.jdbcx.x.XDataSource".
        String datasourceName = "com.ellefen.jdbcx." + driverName.toLowerCase() + "." + driverName + "DataSource";


        // When the class names differ, dataSource stays null and null is returned, which JNDI
        // treats as this factory being unable to create the object.
        if (ref.getClassName().equals(datasourceName)) {
			float version = UtilJDKVersionChecker.getJVMVersion();
			// A version below 1.6, for example 1.5, loads XDataSource. From 1.6 on, the class with
			// the "40" suffix, XDataSource40, is loaded. Either class needs a public no-argument
			// constructor for newInstance.
			if (version < 1.6)  {
				dataSource = (BaseDataSource) Class.forName(datasourceName).newInstance();
			} else {
				dataSource = (BaseDataSource) Class.forName(datasourceName + "40").newInstance();
			}
            // Attributes are applied only after the instance exists and only on the matching-class
            // path.
            loadDataSourceAttributes(ref, dataSource);
        }

        return dataSource;
    }

    /**
     * Each attribute sits in its own try. Reference.get returns null for an absent address, so
     * getContent throws NullPointerException, which is caught, and the field keeps its default.
     * One missing attribute therefore never stops the rest.
     */
    private void loadDataSourceAttributes(Reference ref, BaseDataSource dataSource) {
        try { dataSource.databaseName = (String) ref.get("databaseName").getContent(); } catch (NullPointerException ne) { }
        try { dataSource.dataSourceName = (String) ref.get("dataSourceName").getContent(); } catch (NullPointerException ne) { }
        try { dataSource.description = (String) ref.get("description").getContent(); } catch (NullPointerException ne) { }
        // password and user go through setters, while most other attributes are assigned to fields
        // directly.
        try { dataSource.setPassword((String) ref.get("password").getContent()); } catch (NullPointerException ne) { }
        try { dataSource.portNumber = (String) ref.get("portNumber").getContent(); } catch (NullPointerException ne) { }
        try { dataSource.roleName = (String) ref.get("roleName").getContent(); } catch (NullPointerException ne) { }
        try { dataSource.serverName = (String) ref.get("serverName").getContent(); } catch (NullPointerException ne) { }
        try { dataSource.setUser((String) ref.get("user").getContent()); } catch (NullPointerException ne) { }
        try { dataSource.spyAttributes = (String) ref.get("spyAttributes").getContent(); } catch (NullPointerException ne) { }
        // Numeric addresses must hold integer text. new Integer throws NumberFormatException,
        // which is not caught here and propagates out of getObjectInstance.
        try { dataSource.loginTimeout = new Integer((String) ref.get("loginTimeout").getContent()); } catch (NullPointerException ne) { }
        try { dataSource.alternateServers = (String)ref.get("alternateServers").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.connectionRetryCount = new Integer((String)ref.get("connectionRetryCount").getContent()); } catch (NullPointerException ne) { }
        try { dataSource.connectionRetryDelay = new Integer((String)ref.get("connectionRetryDelay").getContent()); } catch (NullPointerException ne) { }
        // new Boolean yields true only for "true", ignoring case. Any other text, including "yes",
        // gives false.
        try { String s = (String)ref.get("loadBalancing").getContent(); dataSource.loadBalancing = new Boolean(s); } catch (NullPointerException ne) { }
        try { String s2 = (String) ref.get("JavaDoubleToString").getContent(); dataSource.JavaDoubleToString = new Boolean(s2); } catch (NullPointerException ne) {}
	    try { String s3 = (String)ref.get("enableBulkLoad").getContent(); dataSource.m_enableBulkLoad = new Boolean(s3); } catch (NullPointerException ne) {}
	    try { String s4 = (String)ref.get("bulkLoadBatchSize").getContent(); dataSource.m_bulkLoadBatchSize = new Integer(s4); } catch (NullPointerException ne) {}
	    // Unlike the other integers, JDBCBehavior is parsed with Integer.parseInt and applied
	    // through a setter.
	    try { String s5 = (String)ref.get("JDBCBehavior").getContent(); dataSource.setJDBCBehavior(Integer.parseInt(s5)); } catch (NullPointerException ne) {}
	    try { String s6 = (String)ref.get("embedded").getContent(); dataSource.embedded = new Boolean(s6); } catch (NullPointerException ne) {}
		try { String s7 = (String)ref.get("batchPerformanceWorkaround").getContent(); dataSource.batchPerformanceWorkaround= new Boolean(s7); } catch (NullPointerException ne) {}
        try { dataSource.maxPooledStatements = new Integer((String)ref.get("maxPooledStatements").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.importStatementPool = (String) ref.get("importStatementPool").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.initialPoolSize = new Integer((String)ref.get("initialPoolSize").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.minPoolSize = new Integer((String)ref.get("minPoolSize").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.maxPoolSize = new Integer((String)ref.get("maxPoolSize").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.maxIdleTime = new Integer((String)ref.get("maxIdleTime").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.propertyCycle = new Integer((String)ref.get("propertyCycle").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.insensitiveResultSetBufferSize = new Integer((String)ref.get("insensitiveResultSetBufferSize").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.extendedOptions = (String)ref.get("extendedOptions").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.resultsetMetaDataOptions = new Integer((String)ref.get("resultsetMetaDataOptions").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.initializationString = (String)ref.get("initializationString").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.loadLibraryPath = (String)ref.get("loadLibraryPath").getContent(); } catch (NullPointerException ne) {}
        // From here the address names differ from the field names: applicationName, accountingInfo
        // and programID fill clientAppName, clientAcctInfo and clientProgramID.
        try { dataSource.clientAppName = (String)ref.get("applicationName").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.clientHostName = (String)ref.get("clientHostName").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.clientUser = (String)ref.get("clientUser").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.clientAcctInfo = (String)ref.get("accountingInfo").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.clientProgramID = (String)ref.get("programID").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.workarounds = new Integer((String)ref.get("workarounds").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.convertNull = new Integer((String)ref.get("convertNull").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.queryTimeout = new Integer((String)ref.get("queryTimeout").getContent()); } catch (NullPointerException ne) {}
        try { dataSource.failoverMode = (String)ref.get("failoverMode").getContent(); } catch (NullPointerException ne) {}
        try { dataSource.failoverGranularity = (String)ref.get("failoverGranularity").getContent(); } catch (NullPointerException ne) {}
        try { String brs = (String) ref.get("failoverPreconnect").getContent(); dataSource.failoverPreconnect = new Boolean(brs); } catch (NullPointerException ne) {}
        try { 
        	RefAddr ra;
        	// An explicit CatalogOptions address wins, and CatalogIncludesSynonyms is read only
        	// when CatalogOptions is absent.
        	if (((ra = ref.get("CatalogOptions")) != null)) {
        		dataSource.catalogOptions = new Integer((String)ra.getContent());
        	} else if (((ra = ref.get("CatalogIncludesSynonyms")) != null)){
        		// Maps the boolean-style address onto catalogOptions: "false" in any case gives 0,
        		// and any other text, such as "true", gives 2. Null content throws
        		// NullPointerException, which the catch below absorbs.
        		dataSource.catalogOptions = new Integer(((String)ra.getContent()).compareToIgnoreCase("FALSE") == 0 ? 0 : 2);
        	}
    	} catch (NullPointerException ne) {
	    }
	    
        // Runs after every base attribute, so a driver override can read or overwrite the values
        // loaded above.
        implLoadProperties(ref, dataSource);
    }

    // Should be overridden by individual drivers
    protected void implLoadProperties(Reference ref, BaseDataSource dataSource) {
    }

    /**
     * Because the name comes from this.toString(), a subclass that overrides toString also changes
     * which data-source class getObjectInstance accepts.
     */
    public String getDriverName() {
        // returns the driver name taken from the factory's class name
        return BaseClassUtility.getRootName(this.toString(), "DataSourceFactory");
    }
}
