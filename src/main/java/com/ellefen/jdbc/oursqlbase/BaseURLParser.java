package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/**
 * Pluggable URL parser
 *
 * @see BaseConnectionProperties
 */
public interface BaseURLParser {
    /**
     * Interface fields are implicitly public, static and final, so this revision string is a
     * constant seen by every implementing class.
     */
    static String footprint = "$Revision: #4 $";

    /**
     * Parse the URL and set properties accordingly
     *
     * @param url URL the user wanted to connect to
     * @param subprotocol subprotocol the user specified
     * @param properties properties to set on the connection
     * object
     * @return boolean indicating whether or not the URL parsed was understood
     * @exception SQLException thrown on error parsing the URL
     */
    public boolean parse(String url, String subprotocol,
                         BaseConnectionProperties properties)
        throws SQLException;
}
