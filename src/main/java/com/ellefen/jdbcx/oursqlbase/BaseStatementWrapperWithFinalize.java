/*
 * Same as the parent statement wrapper plus a finalizer that calls doFinalize, and a public
 * two-argument constructor that runs init through the package-private no-argument constructor.
 */
package com.ellefen.jdbcx.oursqlbase;

import java.sql.Statement;

public class BaseStatementWrapperWithFinalize extends BaseStatementWrapper {

    static private String footprint = "$Revision: #1 $";

    public BaseStatementWrapperWithFinalize(BaseConnectionWrapper connectionWrapper, Statement realStatement) {
	init(connectionWrapper, realStatement);
    }
    
    protected void finalize() throws Throwable {
	super.doFinalize();
    }
}
