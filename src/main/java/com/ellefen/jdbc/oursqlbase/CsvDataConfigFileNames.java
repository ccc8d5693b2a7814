/*
 * Holds package-private string constants, a version value plus lowercase names for tables, code
 * pages, rows, columns and column attributes, so code refers to these fields instead of repeating
 * literals.
 */
package com.ellefen.jdbc.oursqlbase;

class CsvDataConfigFileNames
{
	static String Version				= "1.0";
	static String Table				= "table";
	static String CodePage				= "codepage";
	static String ExternalFileCodePage	= "externalfilecodepage";
	static String SourceCodePage		= "sourcecodepage";
	static String Row					= "row";
	static String Column				= "column";
	static String DataType				= "datatype";
	static String Length				= "length";
	static String Precision				= "precision";
	static String Scale					= "scale";
	static String Nullable				= "nullable";
	static String Ordinal				= "ordinal";
}
