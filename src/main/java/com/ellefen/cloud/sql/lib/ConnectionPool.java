package com.ellefen.cloud.sql.lib;

import com.ellefen.cloud.sql.error.ErrorFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps up to poolSize idle JDBC connections to the file database; each prepares the pool's SQL
 * statements by index.
 */
public class ConnectionPool {
	public final int maxRetries;
	private final PoolConfig config;
	private final String[] sql;
	private final Logger logger;
	private final ArrayDeque<PooledConnection> idle = new ArrayDeque<PooledConnection>();

	public ConnectionPool(PoolConfig config, String[] sql, Logger logger) {
		this.config = config;
		this.sql = sql;
		this.logger = logger;
		// Exposed for callers; the pool itself never retries.
		this.maxRetries = config.maxRetries;
	}

	/** An idle connection, or a new one; a failure to connect is a CloudException. */
	public synchronized PooledConnection getConnection() {
		// The most recently released connection is reused first, in the state it was returned in.
		PooledConnection con = idle.poll();
		if (null != con) return con;
		try {
			return new PooledConnection(config, sql);
		} catch (SQLException e) {
			if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, "ConnectionPool.getConnection", e);
			// The CloudException keeps the SQLException's state and vendor code.
			throw ErrorFactory.fromSqlException(e);
		}
	}

	/** Returns con to the pool; null is ignored. */
	public synchronized void releaseConnection(PooledConnection con) {
		if (null == con) return;
		// Connections beyond poolSize are closed instead of kept; poolSize 0 closes every one.
		if (idle.size() < config.poolSize) idle.push(con);
		else con.close();
	}

	/**
	 * Closes quietly: null is ignored and a failure to close is dropped.
	 */
	public static void closeResultSet(ResultSet rs) {
		if (null == rs) return;
		try {
			rs.close();
		} catch (SQLException e) {
			// nothing more to release
		}
	}
}
