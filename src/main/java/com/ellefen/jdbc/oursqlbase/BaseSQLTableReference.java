package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

/**
 * Holds a dotted table reference as its name parts with the '.' separators kept as parts of their
 * own, plus an optional correlation name.
 */
public final class BaseSQLTableReference
{
	static private String footprint = "$Revision: #6 $";

	UtilVectorUnsynced parts;
	private int dots;
	String correlation;

	public BaseSQLTableReference()
	{
		parts = new UtilVectorUnsynced();

		dots = 0;
		correlation = "";
	}


	void addPart(String part)
	{
		// the '.' separators are stored as parts as well; count them

		if (part.equalsIgnoreCase("."))
			dots++;

		parts.add(part);
	}

	void setCorrelation(String correlation)
	{
		this.correlation = correlation;
	}

	public String getCorrelation()
	{
		return correlation;
	}

	public String getCatalog()
	{
		// Four or more parts means the first one is the catalog; "catalog . schema . table" gives
		// 5 parts.
		if ( parts.size() >= 4 )
			return (String)parts.elementAt(0);
		else
			return "";
	}

	public String getSchema()
	{
		int size = parts.size();

		// Sizes count separators, so 5 is catalog, schema and table, and 3 is schema and table;
		// any other size gives an empty schema.
		if (size == 5)
		{
			// catalog . schema . table
			return (String)parts.elementAt(2);
		}
		else if (size == 3)
		{
			// schema . table
			return (String)parts.elementAt(0);
		}
		else
		{
			return "";
		}
	}

	public String getTable(BaseConnection conn)
	{
		// The last part is always the table name, so this throws if no part has been added yet.
		String tableName = (String)parts.elementAt(parts.size() - 1);

		if (conn.m_resultSetMetaDataOptions == 1)
		{
			// undo any table name quoting.
			return processTableName(tableName, conn);
		}

		return tableName;
	}


	// Utility function to convert parts of the fully qualified table reference name
	static String processTableName(String sName, BaseConnection prov_)
	{
		// A null name is handed back unchanged.
		if (sName == null)
		{
			return sName;
		}

		// first determine if the name is quoted.
		if (sName.length() > 2 &&
			sName.charAt(0) == '\"' && sName.charAt(sName.length() - 1) == '\"')
		{

			// The flags are read in pairs: indexes 1 and 3 pick lower or upper case for quoted
			// names, indexes 0 and 2 do the same for unquoted ones, and lower case wins when both
			// are set.
			boolean[] caseInfo = prov_.getIdentifierStorageInfo();

			// undo the quotes.
			sName = sName.substring(1, sName.length() - 1);

			// quoted identifiers use their own case storage flags.
			if (caseInfo[1])
			{
				// store quoted identifiers as lower case
				sName = sName.toLowerCase();
			}
			else if (caseInfo[3])
			{
				// store quoted identifiers as upper case
				sName = sName.toUpperCase();
			}
		}
		else
		{
			// unquoted names follow the identifier storage case option.

			boolean[] caseInfo = prov_.getIdentifierStorageInfo();

			if (caseInfo[0])
			{
				sName = sName.toLowerCase();
			}
			else if (caseInfo[2])
			{
				sName = sName.toUpperCase();
			}
		}

		return sName;
	}



	// concatenates all stored parts, separators included
	String getFullReference()
	{
		int size = parts.size();

		// Uses the part count only as the starting capacity; the builder grows as parts are
		// appended.
		StringBuilder str = new StringBuilder(parts.size());
		
		for(int i = 0;i < size;i++)
			str.append((String)parts.elementAt(i));

		return str.toString();
	}
}
