package com.ellefen.jdbcx.oursqlbase;

import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;

// BaseLog provides a interface to SpyLog, if the SpyLog classes have been defined in the class path.
//
// The SpyLog classes are loaded by name using the reflection api's, so the driver does not
// require SpyLog to be in the class path.
class BaseLog {
    
	private static final String footprint = "$Revision: #4 $";
	
	static String dataSourceClassName = "javax.sql.DataSource";
    static String spyLoggerForDataSourceClassName = "com.ellefen.jdbcspyoursql.SpyLoggerForDataSource";
    static String spyConnectionPre40ClassName = "com.ellefen.jdbcspyoursql.SpyConnection";
    static String spyPooledConnectionPre40ClassName = "com.ellefen.jdbcspyoursql.SpyPooledConnection";
    static String spyConnectionJDBC40ClassName = "com.ellefen.jdbcspyoursql.SpyConnection40";
    static String spyPooledConnectionJDBC40ClassName = "com.ellefen.jdbcspyoursql.SpyPooledConnection40";
    static String spyLoggerClassName = "com.ellefen.jdbcspyoursql.SpyLogger";
    static String stringClassName = "java.lang.String";
    static String throwableClassName = "java.lang.Throwable";
    static String propertiesClassName = "java.util.Properties";
    static String pooledConnectionClassName = "javax.sql.PooledConnection";
    static String connectionClassName = "java.sql.Connection";
    static String initMethodname = "init";
    static String spyLoggerForDataSourcePrintlnMethodname = "println";  
    static String spyLoggerForDataSourceSqlExceptionMethodname = "sqlException";    
    static String spyLoggerForDataSourceSetOptionsMethodname = "setOptions";
    static Class spyPooledConnectionClass = null;
    static Class spyConnectionClass = null;  
    static Class spyLoggerForDataSourceClass = null;
    static Method spyLoggerForDataSourceInitMethod = null;
    static Method spyLoggerForDataSourcePrintlnMethod = null;
    static Method spyLoggerForDataSourceSQLExceptionMethod = null;	
    static Method spyLoggerForDataSourceSetOptionsMethod = null;    
    static Method spyConnectionInitMethod = null;
    static Method spyPooledConnectionInitMethod = null;

    /**
     * Every lookup here sits in one try, so the first class or method not found leaves all later
     * fields null. The spy helpers below test only the logger, so the lookups must stay in this
     * order.
     */
    static
    {
        try
        {   
            //load the spyLoggerForDataSource class
            spyLoggerForDataSourceClass = Class.forName(spyLoggerForDataSourceClassName);
            
            //Get the init method with DataSource parameter
            Class dataSourceClass = Class.forName(dataSourceClassName);
            Class[] spyLoggerForDataSourceInitParamTypes = { dataSourceClass };
            spyLoggerForDataSourceInitMethod = spyLoggerForDataSourceClass.getMethod(initMethodname, 
    				spyLoggerForDataSourceInitParamTypes);
            
            //Get the println method to print diagnostic strings
            Class stringClass = Class.forName(stringClassName);
            Class [] printlnParamTypes = { stringClass };
            spyLoggerForDataSourcePrintlnMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourcePrintlnMethodname,
            		printlnParamTypes);
            
            //Get the sqlException method to parse sqlExceptions on errors
            Class sqlExceptionClass = Class.forName(throwableClassName);
            Class [] sqlExceptionTypes = { sqlExceptionClass };
            spyLoggerForDataSourceSQLExceptionMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourceSqlExceptionMethodname,
            		sqlExceptionTypes);
            
            //Get the setOptions method which takes the spy options as a properties list
            Class propertiesClass = Class.forName(propertiesClassName);
            Class [] setOptionsParamTypes = { propertiesClass };
            spyLoggerForDataSourceSetOptionsMethod = spyLoggerForDataSourceClass.getMethod(spyLoggerForDataSourceSetOptionsMethodname,
            		setOptionsParamTypes);

            //Get correct classes based on JDBC version 
                                    
            float version = UtilJDKVersionChecker.getJVMVersion();                
            // The check compares a float, so a JVM version of 1.5 picks the pre-4.0 spy classes
            // and 1.6 or later picks the JDBC 4.0 ones.
            if (version < 1.6){                
                spyConnectionClass = Class.forName(spyConnectionPre40ClassName);
                spyPooledConnectionClass = Class.forName(spyPooledConnectionPre40ClassName);
            }            
            else {                                              
                spyConnectionClass = Class.forName(spyConnectionJDBC40ClassName);
                spyPooledConnectionClass = Class.forName(spyPooledConnectionJDBC40ClassName);
            }                        
                        
            //get the init method for the pooled connection with the params (pooledConnection, spyLogger)
            Class pooledConnectionClass = Class.forName(pooledConnectionClassName);
            // The pooled init takes the SpyLoggerForDataSource class itself as its second
            // parameter, while the connection init below takes SpyLogger; keep the two signatures
            // apart.
            Class[] spyPooledConnectionInitParamTypes = { pooledConnectionClass , spyLoggerForDataSourceClass};
            spyPooledConnectionInitMethod = spyPooledConnectionClass.getMethod(initMethodname, 
            		spyPooledConnectionInitParamTypes);
            
            //get the init method for connection with the params (connection, spylogger)
            Class connectionClass = Class.forName(connectionClassName);
            Class spyLoggerClass = Class.forName(spyLoggerClassName);
            Class[] spyConnectionInitParamTypes = { connectionClass, spyLoggerClass};
            spyConnectionInitMethod = spyConnectionClass.getMethod(initMethodname, 
            		spyConnectionInitParamTypes);
        }
        catch (Exception e)
        {
        	// SpyLog classes could not be loaded; report and continue without them
        	System.out.println(e.getMessage());
        }
    }
        
    /**
     * Returns null when the spy classes did not load or init failed part way. Callers treat null
     * as "no spy logging" and hand back the real objects.
     */
    static Object GetSpyLoggerForDataSource(BaseDataSource ds, String spyAttributes)
    {
        Object spyLogger = null;
        
        try
        {
            //create new instance of SpyLoggerForDataSource
            spyLogger = spyLoggerForDataSourceClass.newInstance();			
            Object [] initArgs = new Object [1];
            //pass in the Datasource
            initArgs[0] = ds;				
            //invoke .init(ds)				
            spyLoggerForDataSourceInitMethod.invoke(spyLogger, initArgs);	
            
            //check if the spyAttributes list is empty
            if(spyAttributes !=null && spyAttributes.length() != 0)
            {
                //pass in the spyAttributes string and create properties	            
                Object [] setOptionsArgs = new Object[1];                									
                setOptionsArgs[0] = BaseConnection.makeSpyProperties(spyAttributes);
                //invoke .setOptions(properties)
                spyLoggerForDataSourceSetOptionsMethod.invoke(spyLogger, setOptionsArgs);
            }
        }catch(Exception e)
        {
            //don't throw on error, and hand back no half-initialised logger
            spyLogger = null;
        }            
        
        return spyLogger;
    }
    
    static void Println(Object spyLogger, String message)
    {
    	if (spyLogger != null) {
    		try
    		{
    			Object[] args = new Object[1];
    			args[0] = message;
    			spyLoggerForDataSourcePrintlnMethod.invoke(spyLogger,args);
    		}
    		catch (Exception e)
    		{
    			// Don't want to throw messages if logging fails
    		}
    	}
    }
    /**
     * With no logger, or if the reflective call fails, the original exception comes back
     * unchanged.
     */
    static SQLException GetSqlException(Object spyLogger, SQLException se)
    {
        if(spyLogger == null)
        {
            return se;
        }
        SQLException returnException = null;
        try
        {
            Object[] args = new Object[1];
            args[0] = se;
            returnException = (SQLException)spyLoggerForDataSourceSQLExceptionMethod.invoke(spyLogger,args);            
        }
        catch (Exception e) 
        {
            //don't throw, return the original exception on error
            returnException = se;
        }
        return returnException;
    }
    
    /**
     * With no logger, or if wrapping fails, the real connection is returned unwrapped.
     */
    static Connection GetSpyConnection(Connection realConnection, Object spyLogger)
    {
		if (spyLogger == null)
		{
			return realConnection;
		}
		Connection spyConn = null;
		try
		{
			spyConn = (Connection)spyConnectionClass.newInstance();
			Object [] args = new Object[2];
			args[0] = realConnection;
			args[1] = spyLogger;
			spyConnectionInitMethod.invoke(spyConn,args);
		}
		catch (Exception e) 
	    {
	        //don't throw on error, hand back the real connection
	        spyConn = realConnection;
	    }
		return spyConn;
    }
    
    /**
     * This follows the same rules as GetSpyConnection: with no logger, or if wrapping fails, the
     * argument comes back as is.
     */
    static PooledConnection GetSpyPooledConnection(PooledConnection realPooledConnection, Object spyLogger)
    {
		if (spyLogger == null)
		{
			return realPooledConnection;
		}
		PooledConnection spyPooledConn = null;
		try
		{
			spyPooledConn = (PooledConnection)spyPooledConnectionClass.newInstance();
			Object [] args = new Object[2];
			args[0] = realPooledConnection;
			args[1] = spyLogger;
			spyPooledConnectionInitMethod.invoke(spyPooledConn,args);
		}
		catch (Exception e) 
		{
		    //don't throw on error, hand back the real pooled connection
		    spyPooledConn = realPooledConnection;
		}		
		return spyPooledConn;
    }        
}
