/*
 * Turns JDBC escape clauses into OurSQL syntax. It reports for each escape type which kind of
 * translation is needed, rewrites escape-character clauses, rewrites CONVERT and LOCATE_2 function
 * escapes, and turns call escapes into CALL statements. setImplConnection has to be called before
 * getTranslationNeeded sees type 8208, because that case reads the connection's version flag.
 * translateCallEscape also stores the procedure name on the current statement when one is set.
 */
package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursqlbase.BaseCallEscape;
import com.ellefen.jdbc.oursqlbase.BaseEscapeEscape;
import com.ellefen.jdbc.oursqlbase.BaseEscapeTranslator;
import com.ellefen.jdbc.oursqlbase.BaseFunctionEscape;

import java.sql.SQLException;

/**
 * Class representing the OurSQL Escape Translator class.
 */

public final class OurSQLEscapeTranslator extends BaseEscapeTranslator
{
	private static String     footprint = "$Revision: #10 $";
	/**
	 * Set only through setImplConnection and null until then; getTranslationNeeded dereferences it
	 * for escape type 8208.
	 */
	OurSQLImplConnection ourSQLImplConnection;	

	public void setImplConnection( OurSQLImplConnection implConnection )
	{
		ourSQLImplConnection = implConnection;
	}

    /** Returns the kind of translation required to process the specified escape type. */
	public int getTranslationNeeded(int escapeType)
	{
		// The result is 0, 1 or 2. Any escape type not listed falls to the default of 0, and 8208
		// gives 1 only when the connection reports version 5 or later.
		int rc = 0;
		
		switch(escapeType)
		{
			case 8193:
			case 8194:
			case 8196:
				rc = 1;
				break;
			
			case 8208:
				if (!ourSQLImplConnection.version5orLater)
				{
					rc = 0;
					break;
				}
				rc = 1;
				break;
				
			case 8200:
			case 8209:
			case 8210:
			case 8212:
				rc = 2;
				break;
			
			default:
				rc = 0;
				break;
		}
		return rc;
	}
	
	/** Translate an escape escape. */
	public String translateEscapeEscape( BaseEscapeEscape escape )
	{
		// A backslash gives an empty string, so no clause is emitted; any other character, for
		// example '!', gives the text escape '!'.
		char escapeChar = escape.getEscapeCharacter();
		/*
		** Don't need escape clause is this case.
		*/
		if (escapeChar == '\\' )
			return "";
		
		return "escape '" + escapeChar + "'";
	}

	/** Translate jdbc scalar functions into OurSQL equivalents. */
	public String translateFunctionEscape(BaseFunctionEscape function) throws SQLException
	{
		String convertFunctionEscape = null;

		/* The CONVERT function is handled separately. */
		if (function.getFunctionType() == 12)
		{
			// Parameter 2 names the target JDBC type and parameter 1 is the expression. Numeric
			// targets are reached by adding 0 or 0.0, LONGVARCHAR and VARCHAR by CONCAT of the
			// value, and the rest by a cast; for example, CONVERT(x, TIMESTAMP) becomes cast(x as
			// DATETIME) and CONVERT(x, INTEGER) becomes 0 + x.
			String convertToType = function.getParameter(2).toString();
			String convertParam = function.getParameter(1).toString();
			String castTo = null; //signifies no casting 

			// Names are compared ignoring case; any target not listed raises
			// UNSUPPORTED_FUNCTION_ESCAPE.
			if (convertToType.equalsIgnoreCase("BIGINT"))
				convertFunctionEscape = "0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("BINARY"))
				castTo = "BINARY";
			else if (convertToType.equalsIgnoreCase("BIT"))
				convertFunctionEscape = "0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("CHAR"))
				castTo = "CHAR";
			else if (convertToType.equalsIgnoreCase("DATE"))
				castTo = "DATE";
			else if (convertToType.equalsIgnoreCase("DECIMAL"))
				convertFunctionEscape = "0.0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("DOUBLE"))
				convertFunctionEscape = "0.0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("FLOAT"))
				convertFunctionEscape = "0.0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("INTEGER"))
				convertFunctionEscape = "0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("LONGVARBINARY"))
				castTo = "BINARY";
			else if (convertToType.equalsIgnoreCase("LONGVARCHAR"))
				convertFunctionEscape = "CONCAT(" + convertParam + ")";
			else if (convertToType.equalsIgnoreCase("REAL"))
				convertFunctionEscape = "0.0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("SMALLINT"))
				convertFunctionEscape = "0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("TIME"))
				castTo = "TIME";
			else if (convertToType.equalsIgnoreCase("TIMESTAMP"))
				castTo = "DATETIME";
			else if(convertToType.equalsIgnoreCase("TINYINT"))
				convertFunctionEscape = "0 + " + convertParam;
			else if (convertToType.equalsIgnoreCase("VARBINARY"))
				castTo = "BINARY";
			else if (convertToType.equalsIgnoreCase("VARCHAR"))
				convertFunctionEscape = "CONCAT(" + convertParam + ")";
			else
				throw exceptions.getException(OurSQLLocalMessages.UNSUPPORTED_FUNCTION_ESCAPE);

			// castTo is set only for cast targets; the arithmetic and CONCAT forms are returned
			// exactly as built.
			if (castTo != null)
			{
				StringBuilder convertBuffer = new StringBuilder("cast(");
				convertBuffer.append(convertParam);
				convertBuffer.append(" as ");
				convertBuffer.append(castTo);
				convertBuffer.append(')');
				convertFunctionEscape = convertBuffer.toString();
			}
			return convertFunctionEscape;
		}

		/* LOCATE_2 is translated into LOCATE with the same parameters. */
        String fuctionEscapeText = function.getFunctionText();
        // The match ignores case and checks only the prefix, so any text starting with LOCATE_2 is
        // rewritten with its parameters kept in order; other functions are returned unchanged.
        if(fuctionEscapeText.toUpperCase().startsWith("LOCATE_2" ) )
        {
            convertFunctionEscape = "LOCATE(" + function.getAllParameters() + ")";
            return convertFunctionEscape;
        }
		
		return fuctionEscapeText;
	}

    /** Translate call escapes into equivalent CALL statements. */
	public String translateCallEscape(BaseCallEscape call)
	{
		StringBuilder sb = call.getProcedureName();
		// The name is read before the parameters are appended to the builder, so procedureName
		// holds only the bare name.
		String procedureName = sb.toString();
		
		/* Remember the procedure name on the statement. */
		if( implStatement != null )
			((OurSQLImplStatement)implStatement).procedureName = procedureName;

		// For example, procedure p whose getAllParameters returns "?, ?" gives CALL p(?, ?).
		sb.append("(" + call.getAllParameters() + ")");
		return ("CALL " + sb.toString());
	}
}
