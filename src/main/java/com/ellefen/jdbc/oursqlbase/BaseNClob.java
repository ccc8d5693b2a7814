/*
 * Marks a BaseClob as an NClob without adding behavior, passing the implementation clob,
 * connection and exception helper straight to BaseClob.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.NClob;
import java.sql.SQLException;

public class BaseNClob extends BaseClob implements NClob {

	
	public static String footprint = "$Revision: #2 $";

	
	
	public BaseNClob(BaseImplClob implClob, BaseConnection conn, BaseExceptions bexp) throws SQLException {
		super(implClob, conn, bexp);
	}

}
