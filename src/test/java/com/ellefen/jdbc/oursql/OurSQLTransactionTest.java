/*
 * Checks the driver's transaction handling against a live database, using a second connection to
 * see what the first one has made visible. One test runs in sequence. A commit makes a row visible
 * to the other connection, and a rollback to a savepoint undoes only the work done after it. A
 * full rollback then undoes the uncommitted rest. Changing the isolation level shows up both
 * through the driver and in the server's session variable.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Commit, rollback, savepoints and isolation levels. */
class OurSQLTransactionTest
{
    /**
     * Counts rows through the given connection, so the result is what that connection's own
     * transaction can see.
     */
    private static int count(Connection connection) throws Exception
    {
        try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM oursql_transaction"))
        {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void commitsRollsBackAndSetsIsolation() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Connection other = OurSQLTestDatabase.connect();
             Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_transaction");
            s.executeUpdate("CREATE TABLE oursql_transaction (i INT) ENGINE=InnoDB");
            connection.setAutoCommit(false);
            s.executeUpdate("INSERT INTO oursql_transaction VALUES (1)");
            // Auto-commit is off, so the row inserted through connection stays invisible to other
            // until the commit.
            assertEquals(0, count(other));
            connection.commit();
            assertEquals(1, count(other));

            s.executeUpdate("INSERT INTO oursql_transaction VALUES (2)");
            Savepoint savepoint = connection.setSavepoint("after_two");
            s.executeUpdate("INSERT INTO oursql_transaction VALUES (3)");
            connection.rollback(savepoint);
            // Row 2 survives the savepoint rollback, but it was never committed, so the full
            // rollback below leaves only row 1.
            assertEquals(2, count(connection));
            connection.rollback();
            assertEquals(1, count(connection));
            connection.setAutoCommit(true);

            // The connection is expected to start at repeatable read, before any change.
            assertEquals(Connection.TRANSACTION_REPEATABLE_READ, connection.getTransactionIsolation());
            connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, connection.getTransactionIsolation());
            try (ResultSet rs = s.executeQuery("SELECT @@session.tx_isolation"))
            {
                rs.next();
                assertEquals("READ-COMMITTED", rs.getString(1));
            }
        }
    }
}
