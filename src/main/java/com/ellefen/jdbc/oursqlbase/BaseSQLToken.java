/*
 * Plain holder pairing a token's text with its numeric type.
 */
package com.ellefen.jdbc.oursqlbase;

public class BaseSQLToken
{
	static private String footprint = "$Revision: #2 $";

	public String value;
	public int type;
}
