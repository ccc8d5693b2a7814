package com.ellefen.cloud.sql.persist;

/**
 * The options a data store is opened with, such as clouduser or cloudschema, beside its
 * persistence settings.
 */
public class PersistOptions extends PersistProperties {
	/** The option's text, or null when not set. */
	public String getOption(String name) {
		Object value = getProperty(name);
		// A value that is not a string gives its toString, e.g. Integer 5 gives "5".
		return null == value ? null : value.toString();
	}
}
