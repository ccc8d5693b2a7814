package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * One node of the doubly linked savepoint list; an id is used for unnamed savepoints and a name
 * for named ones, and a getter for the other kind throws.
 */
public final class BaseSavepoint implements Savepoint
{
	private static String	footprint="$Revision: #2 $";
   	
	/**
	 * keyObject is set to the owning connection and lets isValid reject savepoints from another
	 * connection.
	 */
	BaseExceptions		exceptions;				// Exception factory of the owning connection
	Object				keyObject;				// The key object representing this savepoint
	int					id;						// support unNamed transaction. 
	String				name;					// support Named transaction
	boolean				released = false;

	BaseSavepoint previous;
	BaseSavepoint next;
	
	public int getSavepointId() throws SQLException
	{
		if ( name != null )
		{
			throw exceptions.getException(6080);
		}
		return id;
	}
	
	public String getSavepointName() throws SQLException
	{
		if ( name == null )
		{
			throw exceptions.getException(6081);
		}
		return name;
	}
};
