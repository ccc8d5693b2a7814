package com.ellefen.cloud.sql.lib;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A JDBC connection of a ConnectionPool with its statements prepared on first use by index.
 */
public class PooledConnection {
	private final PoolConfig config;
	private final String[] sql;
	private Connection connection;
	private PreparedStatement[] statements;

	PooledConnection(PoolConfig config, String[] sql) throws SQLException {
		this.config = config;
		this.sql = sql;
		open();
	}

	private void open() throws SQLException {
		connection = DriverManager.getConnection(config.url, config.connectProperties);
		// A fresh array, so after reset every statement is prepared again on the new connection.
		statements = new PreparedStatement[sql.length];
	}

	/** Statement index of the pool's SQL list, prepared once per connection. */
	public PreparedStatement prepareStatement(int index) throws SQLException {
		// index must lie within the pool's SQL list; statements that are never used are never
		// prepared.
		if (null == statements[index]) statements[index] = connection.prepareStatement(sql[index]);
		return statements[index];
	}

	/** Replaces the connection with a new one, after a failure. */
	public void reset() {
		// The old statements go away with the old connection.
		close();
		try {
			open();
		} catch (SQLException e) {
			// A failed reconnect becomes a CloudException carrying the driver's state and code.
			throw com.ellefen.cloud.sql.error.ErrorFactory.fromSqlException(e);
		}
	}

	void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			// the connection is dropped anyway
		}
	}
}
