package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.sql.Savepoint;

final class BaseSavepoints
{
	private static String	footprint="$Revision: #5 $";
	
	private BaseExceptions 	exceptions;             
	private BaseConnection 	connection;
	
	private BaseSavepoint firstSavepoint;
	private BaseSavepoint lastSavepoint;	
		
	int			idGenerator = 0;
	
	BaseSavepoints(BaseExceptions exceptions, BaseConnection connection)
	{
		this.exceptions = exceptions;
		this.connection = connection;
	}
	
	
	
	// permit multiple savepoints with same name. but always up to date
	Savepoint createSavepoint(String name)
	{
		// remove old one if exist any
		this.remove(name);
		BaseSavepoint	savepoint = new BaseSavepoint();
		savepoint.exceptions = exceptions;
		savepoint.keyObject = connection;
		savepoint.id = idGenerator++;
		savepoint.name = name;		
		
		if ( firstSavepoint == null )
		{
			firstSavepoint = savepoint;
		}
		
		// put last savepoint to list
		if ( lastSavepoint != null )
		{
			lastSavepoint.next = savepoint;
			savepoint.previous = lastSavepoint;
		}
		lastSavepoint = savepoint;
		
		return savepoint;			
	}
	
	/**
	 * Unlinks a savepoint and marks it released; with removeSubsequent every later one is removed
	 * too, as a rollback to an earlier point requires. Null is ignored.
	 */
	void remove(Savepoint savepoint, boolean removeSubsequent)
	{
		BaseSavepoint	baseSavepoint = (BaseSavepoint)savepoint;
		
		if ( baseSavepoint == null )
		{
			return;
		}
		
		// this can only be the first element
		if ( firstSavepoint == baseSavepoint )
		{
			firstSavepoint = baseSavepoint.next;
		}
		
		/* reset identifier generator, ONLY if it is >= to lastSavepoint
		 * for example, keep identifier generator at 1 when we have 3 savepoint. 
		 * 	the numbers will still increase for each new Savepoint created 
		 * */
		if ( lastSavepoint != null && ( lastSavepoint == baseSavepoint || removeSubsequent ) && lastSavepoint.id >= baseSavepoint.id )
		{
			idGenerator = baseSavepoint.id;
			// Only reached when this is the tail, or when every later savepoint goes as well.
			lastSavepoint = baseSavepoint.previous;
		}
				 
		/* mark current savepoint as released so that validness 
		 * of "savepoint" object can be further checked
		 * */  
		baseSavepoint.released = true;
			
		// remove from list
		if ( baseSavepoint.previous != null )
		{
			baseSavepoint.previous.next = baseSavepoint.next;
		}
		if ( baseSavepoint.next != null )
		{
			baseSavepoint.next.previous = baseSavepoint.previous;
		}
		
		Savepoint next = baseSavepoint.next;
		
		// ideally this need to be set to null, so that the GC can remove it easier 
		baseSavepoint.next = null;
		baseSavepoint.previous = null;

		// remove seq. for portable transaction when we roll back to an earlier savepoint
		if ( removeSubsequent )
		{
			remove(next, true);
		}
	}
	
	void remove()
	{
		if ( firstSavepoint != null )
		{
			remove(firstSavepoint, true);			
		}
	}
	
	private void remove(String name)
	{
		// find last savepoint with this name
		BaseSavepoint	savepoint = lastSavepoint;
		while ( savepoint != null )
		{
			if ( savepoint.name != null && savepoint.name.equalsIgnoreCase(name) )
			{
				remove(savepoint, false);
				break;
			}
			savepoint = savepoint.previous;
		}
	}
	
	String getName(Savepoint savepoint) throws SQLException
	{
		BaseSavepoint	baseSavepoint = (BaseSavepoint)savepoint;
		if ( baseSavepoint.name == null )
		{
			// Unnamed savepoints get a generated name from their id, e.g. id 3 gives SPMN3.
			return ("SPMN" + Integer.toString(baseSavepoint.id));
		}
		else
		{
			return baseSavepoint.name;
		}
	}
	
	Savepoint get(String savepointName)
	{
		BaseSavepoint savepoint = lastSavepoint;
		while ( savepoint != null )
		{
			if ( savepoint.name != null && savepoint.name.equalsIgnoreCase(savepointName) )
			{
				break;
			}
			savepoint = savepoint.previous;
		}
		return savepoint;					
	}
	
	/**
	 * Objects not created by this class are accepted here; only savepoints of another connection,
	 * or released ones when asked, are invalid.
	 */
	boolean isValid(Savepoint savepoint, boolean considerAlreadyReleased)
	{
		if ( savepoint instanceof BaseSavepoint )
		{
			BaseSavepoint baseSavepoint = (BaseSavepoint)savepoint;
			
			if ( baseSavepoint.keyObject == connection )
			{
				if ( considerAlreadyReleased == true )
				{
					return (baseSavepoint.released == false);
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}			
	}
};
