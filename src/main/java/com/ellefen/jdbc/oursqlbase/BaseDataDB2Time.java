package com.ellefen.jdbc.oursqlbase;

/**
 * A DB2 TIME value (type code 202); it is held and converted as a java.sql.Time.
 */
public class BaseDataDB2Time extends BaseDataTime {
    public BaseDataDB2Time() {
	super();
	// Set after super(), so this code is the one the value keeps.
	type = 202;
    }
}
