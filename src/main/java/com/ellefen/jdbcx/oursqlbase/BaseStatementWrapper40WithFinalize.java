/*
 * Adds a finalizer that calls doFinalize, so a statement never closed notifies its connection when
 * collected.
 */
package com.ellefen.jdbcx.oursqlbase;

public class BaseStatementWrapper40WithFinalize extends BaseStatementWrapper40 {

    static private String footprint = "$Revision: #1 $";

    protected void finalize() throws Throwable {
	super.doFinalize();
    }
    
}
