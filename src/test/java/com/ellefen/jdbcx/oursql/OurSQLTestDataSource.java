/*
 * Builds OurSQLDataSource objects for the tests, taking each connection setting from a system
 * property, else from the environment variable of the same name, else from a default.
 */
package com.ellefen.jdbcx.oursql;

/** Builds data sources for the test MariaDB named by DB_HOST, DB_PORT, DB_NAME, DB_USER, DB_PASSWORD. */
final class OurSQLTestDataSource
{
    static String setting(String name, String defaultValue)
    {
        String value = System.getProperty(name, System.getenv(name));
        // A property that is set but empty gives the default, and the environment variable is then
        // not used.
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    static OurSQLDataSource create()
    {
        OurSQLDataSource ds = new OurSQLDataSource();
        ds.setServerName(setting("DB_HOST", "127.0.0.1"));
        ds.setPortNumber(Integer.parseInt(setting("DB_PORT", "3306")));
        ds.setDatabaseName(setting("DB_NAME", "backend"));
        ds.setUser(setting("DB_USER", "backend"));
        ds.setPassword(setting("DB_PASSWORD", "backend"));
        return ds;
    }
}
