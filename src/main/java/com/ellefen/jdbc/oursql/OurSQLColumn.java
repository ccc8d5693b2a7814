package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseColumn;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/** 
 * Column metadata for a column of an OurSQL result.
 */
final class OurSQLColumn extends BaseColumn
{
	private static String footprint = "$Revision: #29 $";
	int                   nativeType;
	String                databaseName;
	private int           charsetIndex = 0;
	boolean               isBinary;
	boolean               determineCaseSensitive;
	private boolean       isImplicitTempTable = false;
	OurSQLImplConnection	m_connection;

	OurSQLColumn(OurSQLImplConnection ourSQLImplConnection, OurSQLImplStatement ourSQLImplStatement, 
				String name, String alias, String table, String db, String catalog,
				int type, int flags, int decimals, long length, int charsetIndex, 
				UtilTransliterator xl) throws UtilException
	{
		/* Set up column name and label */
		m_connection = ourSQLImplConnection;
		// When an alias is given it always becomes the label; the name stays the original column
		// name unless that is empty, in which case the alias serves as both.
		if (   alias != null && alias.length() != 0 )
		{
			if ( name != null && name.length() != 0 )
			{
				label = alias;
				this.name = name;
			}
			else
			{
				label = alias;
				this.name = alias;
			}
		}
		else
		{
			// Without an alias, label and name are both the column name, which may be null or
			// empty.
			label = name;
			this.name = name;
		}

		/* The database is reported as the catalog; there are no schemas */
		catalogName = db;
		// Schema is always the empty string, never null, since the database is reported as the
		// catalog.
		schemaName = "";

		tableName = table;
		databaseName = db;
		// Lengths at or above Integer.MAX_VALUE are clamped so the int cast cannot wrap negative.
		this.displaySize = length < Integer.MAX_VALUE ? (int)length : Integer.MAX_VALUE;	/* Not exactly - but true for some. */
		isCurrency = false;
		isDefinitelyWritable = true;
		isWritable = true;
		isReadOnly = false;
		// Flag 0x0020 clears isSigned; 0x0200 marks auto-increment; 0x01 reports the column as not
		// nullable.
		isSigned = (flags & 0x0020) > 0 ? false : true;
		isAutoIncrement = (flags & 0x0200) > 0;
		isNullable = (flags & 0x01) > 0 ? ResultSetMetaData.columnNoNulls : ResultSetMetaData.columnNullable;
		// Searchable level 4 is the default; most types below lower it to 3.
		isSearchable = 4;

		/* Set the Unicode columns transliterator */
		this.charsetIndex = charsetIndex;
		transliterator = xl;

		/* The binary flag has the bit mask 0x80. */
		isBinary = (flags & 0x80) > 0 ? true : false;

		/*
		** Note that we are storing the native type in a
		** non-standard column metadata field.
		*/
		nativeType = type;

		/* Set up the type and type name from the native type. */
		switch (type)
		{
			case 0:   /* DECIMAL */
			case 246: /* NEWDECIMAL */
			{
				this.type = Types.DECIMAL;
				typeName = isSigned ? "DECIMAL" : "DECIMAL UNSIGNED";
				// The reported length counts a sign character for signed columns and, when
				// decimals > 0, a decimal point; e.g. signed length 7 with 2 decimals gives
				// precision 5, scale 2.
				precision = isSigned ? (int)length - 1 : (int)length;
				if (decimals > 0)
					precision--;
				// When every digit is a fraction digit the display size grows by one, e.g.
				// precision 2 with 2 decimals.
				if (precision == decimals)
					displaySize++;
				scale = decimals;
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 8;
				break;
			}

			case 1: /* TINY */
			{
				this.precision = (int)length;
				this.type = Types.TINYINT;
				/* A signed value has at most 3 digits. */
				if (isSigned)
				{
					// Signed precision is capped at 3 digits, since the reported length may
					// include the sign character.
					this.precision = precision < 4 ? precision : 3;
					typeName = "TINYINT";
				}
				else
					typeName = "TINYINT UNSIGNED";
				scale = decimals;
				isCaseSensitive = false;
                isSearchable = 3;
				baseDataType = 3;
				break;
			}
			
			case 2: /* SHORT */
			{
				this.type = Types.SMALLINT;
				this.precision = (int)length;
				if (isSigned)
				{
					typeName = "SMALLINT";
					// Signed SMALLINT precision is capped at 5 digits.
					this.precision  = precision < 6 ? precision : 5;
				}
				else
					typeName = "SMALLINT UNSIGNED";
				scale = decimals;
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 4;
				break;
			}
			
			case 3: /* LONG */
			{
				this.precision = (int)length;
				// Unsigned INTEGER values can exceed the signed 32-bit range, so they are reported
				// as BIGINT.
				if (isSigned)
				{
					this.type = Types.INTEGER;
					typeName = "INTEGER";
					this.precision = precision < 11 ? precision : 10;
				}
				else
				{
					typeName = "INTEGER UNSIGNED";
					this.type = Types.BIGINT;
				}
				scale = decimals;
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 5;
				break;
			}

			case 9: /* INT24 (MEDIUMINT) */
			{
				this.type = Types.INTEGER; 
				this.precision = (int)length;
				if (isSigned)
				{
					typeName = "MEDIUMINT";
					// Signed MEDIUMINT precision is capped at 8 digits.
					this.precision = precision < 9 ? precision : 8;
				}
				else
				{
					typeName = "MEDIUMINT UNSIGNED";
				}
				scale = decimals;
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 4;
				break;
			}
			
			case 8: /* LONGLONG */
			{
                this.type = Types.BIGINT;
				precision = (int)length;
				if (isSigned)
				{
					this.type = Types.BIGINT;
					typeName = "BIGINT";
					precision = precision < 20 ? precision : 19;
				}
				else
				{
					// Unsigned BIGINT values can exceed the signed 64-bit range, so they are
					// reported as DECIMAL.
					this.type = Types.DECIMAL; 
					typeName = "BIGINT UNSIGNED";
				}
				scale = decimals;
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 8;
				break;
            }

			case 4: /* FLOAT */
			{
				this.type = Types.REAL;
				typeName = isSigned ? "FLOAT" : "FLOAT UNSIGNED";
				this.displaySize = 13;
				
				// A length smaller than the decimal count is taken as unusable, so a fixed
				// precision of 7 with scale 0 is used instead.
				if (length < decimals)
				{
					precision = 7;
					scale = 0;
				}
				else
				{
					precision = (int)length;
					scale = decimals;
				}
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 6;
				break;
			}
			
			case 5: /* DOUBLE */
			{
				this.type = Types.DOUBLE;
				typeName = isSigned ? "DOUBLE" : "DOUBLE UNSIGNED";
				this.displaySize = 22;
				
				// Same fallback as FLOAT, with precision 15.
				if (length < decimals)
				{
					precision = 15;
					scale = 0;
				}
				else
				{
					precision = (int)length;
					scale = decimals;
				}
				isCaseSensitive = false;
				isSearchable = 3;
				baseDataType = 7;
				break;
			}
		
			case 6: /* NULL */
			{
				this.type = Types.NULL;
				typeName = "NULL";
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 10;
				break;
			}
			 
			case 7: /* TIMESTAMP */
			{
				this.type = Types.TIMESTAMP;
				typeName = "TIMESTAMP";
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 13;
				// TIMESTAMP always reports 19 for display size and precision, whatever length was
				// passed in.
				displaySize = 19;
				precision = 19;
				break;
			}
	
			case 10: /* DATE */
			{
				this.type = Types.DATE;
				typeName = "DATE";
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 11;
				break;
			}
			
			case 11: /* TIME */
			{
				this.type = Types.TIME;
				typeName = "TIME";
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 12;
				break;
			}
			
			case 12: /* DATETIME */
			{
				this.type = Types.TIMESTAMP;
				typeName = "DATETIME";
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 13;
				break;
			}
			
			case 13: /* YEAR */
			{
				this.type = Types.SMALLINT;
				typeName = "YEAR";
				precision = (int)length;
				scale = 0;
				baseDataType = 4;
				break;
			}
			
			case 247: /* ENUM */
			{
				this.type = Types.VARCHAR; 
				typeName = "ENUM";
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 10;
				break;
			}
			
			case 248: /* SET */
			{
				this.type = Types.VARCHAR; 
				typeName = "SET";
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				baseDataType = 10;
				break;
			}

			/*
			** For the BLOB types, character set 63 (binary) together
			** with the binary flag means a BLOB, otherwise a TEXT.
			*/
			case 249: /* TINY_BLOB */
			{
				if( charsetIndex == 63 /*binary*/ && isBinary ){
					typeName = "TINYBLOB";
					this.type = Types.LONGVARBINARY;
					baseDataType = 2;
					// Binary display size is twice the byte length, two hex characters per byte.
					displaySize = ((int)length)*2;
					isSearchable = 3;
				}
				else {
					typeName = "TINYTEXT"; 
					this.type = Types.LONGVARCHAR;
					baseDataType = 10;
				}
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				break;
			}

			case 250: /* MEDIUM_BLOB */
			{
				if( charsetIndex == 63 /*binary*/ && isBinary ){
					typeName = "MEDIUMBLOB";
					this.type = Types.LONGVARBINARY;
					baseDataType = 14;
					displaySize = ((int)length)*2;
					isSearchable = 3;
				}
				else {
					typeName = "MEDIUMTEXT"; 
					this.type = Types.LONGVARCHAR;
					baseDataType = 18;
				}
				precision = (int)length;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				break;
			}

			case 251: /* LONG_BLOB */
			{
				if( charsetIndex == 63 /*binary*/ && isBinary ){
					typeName = "LONGBLOB";
					this.type = Types.LONGVARBINARY;
					baseDataType = 14;
					// The doubled length is checked in long arithmetic first so the int result
					// cannot overflow.
					displaySize = length * 2 < Integer.MAX_VALUE ? ((int)length)*2 : Integer.MAX_VALUE;
					isSearchable = 3;
				}
				else {
					typeName = "LONGTEXT"; 
					this.type = Types.LONGVARCHAR;
					baseDataType = 18;
				}
				precision = length < Integer.MAX_VALUE ? (int)length : Integer.MAX_VALUE;
				isCaseSensitive = false;
				isSigned = false;
				scale = 0;
				break;
			}

			/*
			** For BLOB the length tells the TINY, MEDIUM and LONG
			** variants apart.
			*/
			case 252: /* BLOB */
			{
				this.type = Types.LONGVARBINARY;
				// The lengths 255, 65535 and 16777215 pick the TINY, plain and MEDIUM variants;
				// any length above 16777215 picks LONG, and every other length falls back to plain
				// BLOB/TEXT.
				if (length == 255) //tinyBlob
				{
                    if( charsetIndex == 63 /*binary*/ && isBinary ){
						typeName = "TINYBLOB";
						this.type = Types.LONGVARBINARY;
						baseDataType = 2;
						displaySize = ((int)length)*2;
						isSearchable = 3;
					}
					else {
						typeName = "TINYTEXT"; 
						this.type = Types.LONGVARCHAR;
						baseDataType = 10;
					}
				}
				else if (length == 65535) //blob
				{
					if( charsetIndex == 63 /*binary*/ && isBinary ){
						typeName = "BLOB";
						this.type = Types.LONGVARBINARY;
						baseDataType = 2;
						displaySize = length*2 < Integer.MAX_VALUE ? ((int)length)*2 : Integer.MAX_VALUE;
						isSearchable = 3;
					}
					else {
						typeName = "TEXT"; 
						this.type = Types.LONGVARCHAR;
						baseDataType = 10;
					}
				}
				else if (length == 16777215) // mediumBlob
				{
					if( charsetIndex == 63 /*binary*/ && isBinary ){
						typeName = "MEDIUMBLOB";
						this.type = Types.LONGVARBINARY;
						baseDataType = 14;
						displaySize = ((int)length)*2;
						isSearchable = 3;
					}
					else {
						typeName = "MEDIUMTEXT"; 
						this.type = Types.LONGVARCHAR;
						baseDataType = 18;
					}
				}
				else if (length > 16777215)    //longBlob
				{ 
					if( charsetIndex == 63 /*binary*/ && isBinary ){
						typeName = "LONGBLOB";
						this.type = Types.LONGVARBINARY;
						baseDataType = 14;
						displaySize = length * 2 < Integer.MAX_VALUE ? ((int)length)*2 : Integer.MAX_VALUE;
						isSearchable = 3;
					}
					else {
						typeName = "LONGTEXT"; 
						this.type = Types.LONGVARCHAR;
						baseDataType = 18;
					}
				}
				else
				{
					if( charsetIndex == 63 /*binary*/ && isBinary ){
						typeName = "BLOB";
						this.type = Types.LONGVARBINARY;
						baseDataType = 2;
						displaySize = length*2 < Integer.MAX_VALUE ? ((int)length)*2 : Integer.MAX_VALUE;
						isSearchable = 3;
					}
					else {
						typeName = "TEXT"; 
						this.type = Types.LONGVARCHAR;
						baseDataType = 10;
					}
				}
				
				precision = length < Integer.MAX_VALUE ? (int)length : Integer.MAX_VALUE;
				scale = 0;
				isCaseSensitive = false;
				isSigned = false;
				break;
			}

			case 15:  /* VARCHAR */
			case 253: /* VAR_STRING */
			{
				this.type = Types.VARCHAR; 
				typeName = "VARCHAR";
				precision = (int)length;
				scale = 0;
				isSigned = false;
				baseDataType = 10;

				/* Really binary data is reported as VARBINARY. */
				if (   !ourSQLImplStatement.isShowCommand && !ourSQLImplConnection.treatBinaryAsChar && isRealBinary(table) )
				{
					isCaseSensitive = false;
					this.type = Types.VARBINARY; 
					typeName = "VARBINARY";
					baseDataType = 2;
					displaySize = ((int)length)*2;
					isSearchable = 3;
				}
				else //case sensitivity is looked up on demand
				{
					// Character columns defer case sensitivity until getIsCaseSensitive, because
					// it needs a query to the server.
					determineCaseSensitive = true;
				} 
				break;
			}

			case 254: /* STRING */
			{
				this.type = Types.CHAR; 
				typeName = "CHAR";
				precision = (int)length;
				scale = 0;
				isSigned = false;
				baseDataType = 10;

				/* Really binary data is reported as BINARY. */
				if (   !ourSQLImplStatement.isShowCommand && !ourSQLImplConnection.treatBinaryAsChar && isRealBinary(table) )
				{
					isCaseSensitive = false;
					this.type = Types.BINARY; 
					typeName = "BINARY";
					baseDataType = 2;
					displaySize = ((int)length)*2;
					isSearchable = 3;
				}
				else //case sensitivity is looked up on demand
				{
					// Flag bit 256 or 0x0800 on a non-binary STRING column reports it as VARCHAR
					// instead of CHAR.
					if( ((flags & 256) > 0) || ((flags & 0x0800) > 0) )
					{
						this.type = Types.VARCHAR;
						typeName = "VARCHAR";
					}
					determineCaseSensitive = true;
				} 
				break;
			}

			case 16: /* BIT */
			{
                // A zero or negative length is raised to 1 so BIT always has a precision of at
                // least one.
                this.precision = (int)length > 0 ? (int)length : 1;
                displaySize = this.precision;
				this.type = Types.BINARY;
				typeName = "BIT";
				baseDataType = 2;
				displaySize = displaySize*2;
				scale = decimals;
				isCaseSensitive = false;
				isSearchable = 3;
				isSigned = false;
				break;
			}

			// Unrecognized native types are reported as VARCHAR named "UNKNOWN" instead of
			// failing.
			default: 
			{
				this.type = Types.VARCHAR;
				typeName = "UNKNOWN";
				precision = (int)length;
				scale = 0;
				isSigned = false;
				isCaseSensitive = false;
				break;
			}
		}
	}

	/*
	** This function determines if a CHAR or VARCHAR column
	** (native types 254 and 253) is really binary: it has
	** character set 63 and the binary flag set, and is not
	** the result of one of the date functions below.
	*/
	boolean isRealBinary( String tableNameOriginal )
	{
		if( (charsetIndex == 63) && isBinary && (nativeType == 254 /*FIELD_TYPE_STRING*/ || nativeType == 253 /*FIELD_VAR_TYPE_STRING*/ ) )
		{
			// Results of MONTHNAME, DAYNAME and TIMESTAMPADD come back flagged binary but are
			// treated as text. A name of exactly "MONTHNAME(" ends in '(' and so still counts as
			// binary.
			if (name.startsWith("MONTHNAME(") && name.charAt(name.length() - 1) == ')' )
				return false;
			if (name.startsWith("DAYNAME(") && name.charAt(name.length() - 1) == ')' )
				return false;
			if (name.startsWith("TIMESTAMPADD(") )
				return false;
			return true;
		}
		return false;
	}

	/*
	** Use this routine to determine if the table metadata
	** describes an implicitly created temporary table.
	*/
	private boolean isImplicitTemporaryTable() 
	{
		// Names starting with "#sql_" count only when something follows the prefix.
		isImplicitTempTable = (tableName.length() > 5 && tableName.startsWith("#sql_") );
		return isImplicitTempTable;
	}

	/*
	** This function is used to get the collation information
	** for a given column/field.
	*/
	private String getCollation() throws SQLException
	{
		/*
		** Build a statement based on the column name
		** and look for the appropriate collation bits.
		** SHOW FULL COLUMNS FROM database.table
		*/
		String collation = null;
		// Without a database, table and column name no lookup is possible, so null is returned,
		// which getIsCaseSensitive reads as case-insensitive.
		if( (databaseName == null || databaseName.length() == 0 ) || (tableName == null || tableName.length() == 0) ||
			(name == null || name.length() == 0) )
		{
			return collation;
		}

		StringBuilder sb = new StringBuilder(databaseName.length() + tableName.length() + 28);
		sb.append("SHOW FULL COLUMNS FROM ");
		// Each identifier is wrapped in the connection's quoting character; the names are inserted
		// as they are, so a name that contains the quoting character is not escaped.
		sb.append(m_connection.quotingChar);
		sb.append(databaseName);
		sb.append(m_connection.quotingChar);
		sb.append(".");
		sb.append(m_connection.quotingChar);
		sb.append(tableName);
		sb.append(m_connection.quotingChar);
		Statement stmt = null;
		ResultSet rs = null;
		try{
			stmt = m_connection.connection.createStatement();
			rs = stmt.executeQuery(sb.toString());
			while( rs.next() )
			{
				// Field names are compared with case-sensitive equals; when no row matches, null
				// is returned.
				if( name.equals(rs.getString("Field") ))
				{
					collation = rs.getString("Collation");
					break;
				}
			}
			return collation;
		}
		finally
		{
			// The result set is closed before its statement, and both are closed even when the
			// query throws.
			if( rs != null )
			{
				rs.close();
				rs = null;
			}
			if( stmt != null )
			{
				stmt.close();
				stmt = null;
			}
		}
	}

	/**
	 * Case sensitivity is resolved lazily and at most once per column.
	 */
	public boolean getIsCaseSensitive() throws SQLException
	{
		if( determineCaseSensitive )
		{
			/*
			** We've not done this before, so set the flag
			** indicating that we don't have to do it again.
			** Then get the collation for this column and
			** base the decision on that.
			*/
			determineCaseSensitive = false;
			String collation = getCollation();
			// Only a collation that does not end in "_ci" counts as case-sensitive.
			isCaseSensitive = ( collation == null || collation.endsWith("_ci") ) ? false : true;
		}
		return isCaseSensitive;
	}

	public String getExportColumnCodePage()		//return character set name
	{
		return OurSQLImplConnection.ourSQLCharsetIndexToCSVCharset(charsetIndex);
	}
}
