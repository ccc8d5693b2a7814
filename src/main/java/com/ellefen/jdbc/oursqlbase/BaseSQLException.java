/*
 * Keeps its own message, SQL state and vendor code and returns them from overridden getters, since
 * the superclass is built with no arguments. The constructors that receive an SQL state also write
 * the message and state to DriverManager's log writer when one is set. The one-argument and
 * no-argument constructors log nothing, leaving the state null and the code 0.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

// BaseSQLException extends SQLException and keeps its own
// message, SQL state and vendor code

class BaseSQLException extends SQLException {
	private static final String footprint = "$Revision: #2 $";
    
    private String SQLState;
    private int vendorCode;
    private String message;
    
    public BaseSQLException (String reason, String SQLState, int vendorCode) {
        this.message = reason;
        this.SQLState = SQLState;
        this.vendorCode = vendorCode;
        
        // Logging runs after the fields are assigned, so getMessage already returns the reason.
        logException("BaseSQLException: SQLState(" +SQLState + ") vendor code(" + vendorCode +")");
    }

    public BaseSQLException (String reason, String SQLState) {
        this.message = reason;
        this.SQLState = SQLState;
        this.vendorCode = 0;
        
        logException("BaseSQLException: SQLState(" +SQLState + ")");
    }
    
    public BaseSQLException (String reason) {
        this.message = reason;
        this.SQLState = null;
        this.vendorCode = 0;
    }
    
    public BaseSQLException () {
        this.message = null;
        this.SQLState = null;
        this.vendorCode = 0;
    }
    
    public String getSQLState () {
        return SQLState;
    }
    
    public int getErrorCode () {
        return vendorCode;
    }
    
    // getMessage - returns the string passed into constructor
    public String getMessage () {
        return message;
    }
    
    private void logException(String text) {
        // Without a log writer, nothing is written.
        PrintWriter logWriter = DriverManager.getLogWriter();
        if (logWriter != null) {
            logWriter.println("BaseSQLException: " + this.getMessage());
            logWriter.println(text);
            logWriter.flush();
        }
    }

}
