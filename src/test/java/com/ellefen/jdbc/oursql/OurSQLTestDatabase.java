/*
 * Builds the driver URL for the test database from settings and opens connections with it. A
 * system property wins over the environment variable of the same name, and a value that is absent
 * or empty falls back to the given default.
 */
package com.ellefen.jdbc.oursql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Opens driver connections to the test MariaDB named by DB_HOST, DB_PORT, DB_NAME, DB_USER, DB_PASSWORD. */
final class OurSQLTestDatabase
{
    static String setting(String name, String defaultValue)
    {
        String value = System.getProperty(name, System.getenv(name));
        return value == null || value.length() == 0 ? defaultValue : value;
    }

    static String url(String password)
    {
        return "jdbc:solsario:oursql://" + setting("DB_HOST", "127.0.0.1") + ":" + setting("DB_PORT", "3306")
                + ";DatabaseName=" + setting("DB_NAME", "backend") + ";User=" + setting("DB_USER", "backend")
                + ";Password=" + password;
    }

    static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(url(setting("DB_PASSWORD", "backend")));
    }
}
