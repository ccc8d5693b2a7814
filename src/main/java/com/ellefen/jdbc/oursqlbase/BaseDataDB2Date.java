package com.ellefen.jdbc.oursqlbase;

/**
 * A DB2 DATE value (type code 201); it is held and converted as a java.sql.Date.
 */
public class BaseDataDB2Date extends BaseDataDate {
    public BaseDataDB2Date() {
	super();
	// Set after super(), overriding the code 11 that the BaseDataDate constructor sets.
	type = 201;
    }
}
