package com.ellefen.cloud.sql.error;

import java.util.logging.Logger;

/**
 * The logger for errors the layer recovers from.
 */
public class ErrorLog {
	/**
	 * One shared logger for every class of the layer; its name is fixed, not taken from the
	 * package.
	 */
	public static final Logger logger = Logger.getLogger("datadirect.cloud.sql.error");
}
