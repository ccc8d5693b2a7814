/*
 * Holds one client info property: name, maximum length, default and description.
 */
package com.ellefen.jdbc.oursqlbase;

public class BaseClientInfo {

	static private String	footprint = "$Revision: #1 $";

	public String name;
	public Integer maxLen;
	public String defaultValue;
	public String description;

}
