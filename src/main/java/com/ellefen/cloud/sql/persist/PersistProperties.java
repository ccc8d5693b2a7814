package com.ellefen.cloud.sql.persist;

import java.util.HashMap;

/**
 * Settings of a data store's persistence, by name.
 */
public class PersistProperties {
	private final HashMap<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String name, Object value) {
		// A later set replaces the value; a null value reads back like an unset name.
		properties.put(name, value);
	}

	/** The value set, or null. */
	public Object getProperty(String name) {
		return properties.get(name);
	}
}
