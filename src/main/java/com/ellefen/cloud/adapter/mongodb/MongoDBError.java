/*
 * Builds the CloudSQLException values the MongoDB adapter throws, pairing each failure kind with a
 * SQLState, a vendor code and a message. Most builders log the message at CONFIG through the
 * logger inherited from AdapterErrors, and only when that level is enabled, so nothing is logged
 * otherwise. Connection, authentication and read-preference failures use state 08000, the others
 * HY000. The builders return the exception rather than throwing it, leaving the throw to the
 * caller.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.UtilException;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MongoDBError extends AdapterErrors {

	private static String revision = "$Revision: #2 $";
	
	//--------------------------------------------------------------------------
	// SQLState mappings for error codes
	//
	private static final HashMap<Integer, String> sqlStateMap = new HashMap<Integer, String>();
	
	static {
		// Static lookup from native error codes to SQLState strings, filled once at class load.
		sqlStateMap.put(-2147204303, "22001");
		sqlStateMap.put(-2147204305, "22003");
	}

    public MongoDBError (Logger l) {
    	super (l);
    }

    /**
     * Case-sensitive substring test on a server error text; true if any of the four phrases
     * appears, so "not authorized on db" matches. A null error throws NullPointerException.
     */
    public static boolean isAuthorizationFailure (String error) {
    	return error.contains ("unauthorized")
    		|| error.contains ("not authorized")
    		|| error.contains ("need to login")
    		|| error.contains ("Could not access");
    }
    
    //----------------------------------------------------------------------
    // Create exception from unexpected util exception

    public CloudSQLException utilException (UtilException e) {
        // State and code are fixed whatever the wrapped exception is; only its message is copied,
        // and the exception is kept as the cause and logged with its stack trace.
        String sqlState = "HY000";
        int code = 11008;
    	if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.utilException", "Util Exception", e);
    	}
    	return new CloudSQLException (e, e.getMessage(), sqlState, code);
    }

    //----------------------------------------------------------------------
    // Create exception from unexpected java exception

    public CloudSQLException fromException (Exception e) {

    	// Uses the constructor without an explicit message argument and does no logging.
    	return new CloudSQLException (e, "HY000", 0);
    }
    
    //----------------------------------------------------------------------
    // Create exception from bson error

    public CloudSQLException bsonError (String msg, int code) {
        // Unlike the other builders, the code passed in is kept as is, so a server-reported code
        // reaches the caller.
        String sqlState = "HY000";

        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.bsonError", msg);
        }
    	
    	// Propagate the error code and message
    	return new CloudSQLException (null, msg, sqlState, code);
    }
    
    //----------------------------------------------------------------------
    // Create exception from a command result that is not ok
    
    public CloudSQLException commandNotOk (String msg) {
    	String sqlState = "HY000";
        // 11000 is shared by every command failure, including tooManyReplies.
        int code = 11000;

        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.commandNotOk", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }

    public CloudSQLException createError (String msg) {
    	// No logging, and vendor code 0.
    	return new CloudSQLException (null, msg, "HY000", 0);
    }

    public CloudSQLException notConnectedError () {
    	// Routed through connectionError, so it gets state 08000 and the CONFIG log entry.
    	return connectionError ("Not connected to the MongoDB server.");
    }

    public CloudSQLException tooManyReplies () {
    	// Reuses commandNotOk, so it reports HY000 with code 11000.
    	return commandNotOk ("More than one document was returned for a command.");
    }

    public CloudSQLException readPreferenceError () {
    	String sqlState = "08000";
        String msg = "No server node is available to satisfy the requested 'readPreference' connect option value of 'secondary'";
        int code = 0;
        // Logs a short fixed note instead of the message returned to the caller, which names the
        // secondary readPreference value.
        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.readPreferenceException", "Bad value for readPreference");
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }
    
    public CloudSQLException complexOperationNotSupported (String opName) {
        String sqlState = "HY000";
        int code = 0;
    	// The operation name is prepended, so "UPDATE" gives "UPDATE not supported against complex
    	// types."
    	String msg = opName + " not supported against complex types.";
    	
        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.complexOperationNotSupported", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }
    
    public CloudSQLException deleteNormalizedDataNotSupported () {
        String sqlState = "HY000";
        int code = 0;
        String msg = "DELETE not supported against normalized tables.";

        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.deleteNormalizedDataNotSupported", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }

    public CloudSQLException connectionError (String msg) {
    	// Shared by notConnectedError; callers pass the full message text.
    	String sqlState = "08000";
        int code = 0;
        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.connectionError", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }
    
    public CloudSQLException metadataError (String msg) {
    	String sqlState = "HY000";
        int code = 0;
        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.metadataError", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }
    
    public CloudSQLException authenticationError (String msg) {
    	String sqlState = "08000";
        int code = 0;
        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.authenticationError", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }

    public CloudSQLException authenticationFailedError (String databaseName, String reason) {
    	String sqlState = "08000";
        int code = 0;
        // Embeds the database name and the reason as given, so database "sales" with reason "bad
        // auth" gives "Authentication FAILED for database name: sales, with error: bad auth".
        String msg = "Authentication FAILED for database name: " + databaseName + ", with error: " + reason;
        if (super.logger.isLoggable (Level.CONFIG)) {
    		super.logger.logp (Level.CONFIG, super.logger.getName(), "MongoDBError.authenticationFailedError", msg);
        }
    	return new CloudSQLException (null, msg, sqlState, code);
    }

}
