/*
 * Tests pooled connections from OurSQLDataSource. Each logical handle closes back onto one
 * physical connection, which fires events to registered listeners and keeps a statement pool
 * across handles. The first test follows one physical connection through three handles and a
 * server-side kill. The other two size the statement pool, through the data source and through its
 * monitor, and then check the pool's counts.
 */
package com.ellefen.jdbcx.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.extensions.ExtConnection;
import com.ellefen.jdbc.extensions.ExtStatementPoolMonitor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEvent;
import javax.sql.StatementEventListener;

import org.junit.jupiter.api.Test;

/** Pooled connections hand out handles that close back to them, with their events and the statement pool. */
class OurSQLPooledConnectionTest
{
    /** Records the events a pool manager would get. */
    static class Events implements ConnectionEventListener, StatementEventListener
    {
        /**
         * Holds the events in the order the listeners received them, one short string per event.
         */
        final List<String> seen = new ArrayList<>();

        public void connectionClosed(ConnectionEvent event) { seen.add("closed"); }
        /**
         * The SQLState is kept so the test can check its class prefix.
         */
        public void connectionErrorOccurred(ConnectionEvent event) { seen.add("error " + event.getSQLException().getSQLState()); }
        public void statementClosed(StatementEvent event) { seen.add("statementClosed"); }
        public void statementErrorOccurred(StatementEvent event) { seen.add("statementError"); }
    }

    @Test
    void handlesCloseBackToThePooledConnection() throws Exception
    {
        PooledConnection pooled = OurSQLTestDataSource.create().getPooledConnection();
        Events events = new Events();
        pooled.addConnectionEventListener(events);
        pooled.addStatementEventListener(events);
        try
        {
            Connection handle = pooled.getConnection();
            // Auto-commit is turned off here so the next handle can show that it was reset.
            handle.setAutoCommit(false);
            PreparedStatement ps = handle.prepareStatement("SELECT CONNECTION_ID()");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            long id = rs.getLong(1);
            Statement open = handle.createStatement();
            // Closing the handle also closes the statements it opened, including open, which was
            // never closed directly.
            handle.close();

            assertTrue(handle.isClosed());
            assertTrue(open.isClosed());
            assertThrows(SQLException.class, () -> handle.createStatement());
            // One statement-closed event for the prepared statement comes before the
            // connection-closed event.
            assertEquals(List.of("statementClosed", "closed"), events.seen);

            // The next handle runs on the same physical connection, set back to auto-commit.
            Connection again = pooled.getConnection();
            assertTrue(again.getAutoCommit());
            try (Statement s = again.createStatement(); ResultSet rs2 = s.executeQuery("SELECT CONNECTION_ID()"))
            {
                assertTrue(rs2.next());
                // The same connection id shows that the physical connection was reused.
                assertEquals(id, rs2.getLong(1));
            }
            // Asking for a handle while one is open closes the open one.
            Connection third = pooled.getConnection();
            assertTrue(again.isClosed());
            assertFalse(third.isClosed());

            // A connection lost under a handle is an error event, not a close.
            events.seen.clear();
            // The statement listener is removed, so only the connection error event can land in
            // seen.
            pooled.removeStatementEventListener(events);
            // A separate connection kills the first one on the server by its id.
            try (Connection other = OurSQLTestDataSource.create().getConnection();
                 PreparedStatement kill = other.prepareStatement("KILL CONNECTION ?"))
            {
                kill.setLong(1, id);
                kill.execute();
            }
            // The handle third only finds out about the kill when it next talks to the server, and
            // that call throws.
            assertThrows(SQLException.class, () -> third.createStatement().executeQuery("SELECT 1"));
            assertEquals(1, events.seen.size());
            // SQLState class 08 is the standard class for connection exceptions.
            assertTrue(events.seen.get(0).startsWith("error 08"), events.seen.toString());
        }
        finally
        {
            // Closing the pooled connection in finally ends the physical connection even when an
            // assertion fails.
            pooled.close();
        }
    }

    @Test
    void statementPoolShrunkToNothingStillTakesBackClosedStatements() throws Exception
    {
        OurSQLDataSource ds = OurSQLTestDataSource.create();
        ds.setMaxPooledStatements(5);
        PooledConnection pooled = ds.getPooledConnection();
        try
        {
            Connection handle = pooled.getConnection();
            ExtStatementPoolMonitor monitor = ((ExtConnection) handle).getStatementPoolMonitor();
            // The limit of five set on the data source is cut to zero through the monitor.
            monitor.setMaxSize(0);
            PreparedStatement ps = handle.prepareStatement("SELECT 1");
            // With no room in the pool, the statement is still closed and nothing is kept.
            ps.close();
            assertTrue(ps.isClosed());
            assertEquals(0, monitor.getCurrentSize());
            // Preparing the same SQL again still works after the pool has turned the statement
            // away.
            try (PreparedStatement again = handle.prepareStatement("SELECT 1"); ResultSet rs = again.executeQuery())
            {
                assertTrue(rs.next());
            }
            handle.close();
        }
        finally
        {
            pooled.close();
        }
    }

    @Test
    void statementPoolReusesStatementsAndItsMonitorReports() throws Exception
    {
        OurSQLDataSource ds = OurSQLTestDataSource.create();
        ds.setMaxPooledStatements(5);
        PooledConnection pooled = ds.getPooledConnection();
        try
        {
            Connection handle = pooled.getConnection();
            String sql = "SELECT ? + 1";
            // Three prepares of the same SQL: the first misses and creates the statement, and the
            // next two find it in the pool, leaving one entry.
            for (int i = 0; i < 3; i++)
            {
                try (PreparedStatement ps = handle.prepareStatement(sql))
                {
                    ps.setInt(1, i);
                    try (ResultSet rs = ps.executeQuery())
                    {
                        assertTrue(rs.next());
                        assertEquals(i + 1, rs.getInt(1));
                    }
                }
            }
            ExtStatementPoolMonitor monitor = ((ExtConnection) handle).getStatementPoolMonitor();
            // The maximum of 5 comes from setMaxPooledStatements on the data source.
            assertEquals(5, monitor.getMaxSize());
            assertEquals(1, monitor.getCurrentSize());
            assertEquals(1, monitor.getMissCount());
            assertEquals(2, monitor.getHitCount());
            handle.close();

            // The pool lives with the physical connection, so the next handle finds the statement.
            Connection again = pooled.getConnection();
            // This fourth prepare, made through a new handle, is a hit and brings the hit count
            // from 2 to 3.
            again.prepareStatement(sql).close();
            // assertSame shows that both handles report through one monitor object.
            assertSame(monitor, ((ExtConnection) again).getStatementPoolMonitor());
            assertEquals(3, monitor.getHitCount());
            again.close();
        }
        finally
        {
            pooled.close();
        }
    }
}
