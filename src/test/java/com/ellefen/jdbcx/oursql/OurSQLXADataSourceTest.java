/*
 * Tests the XAResource of an OurSQL XAConnection against a live database. Each test starts with a
 * fresh, empty table and runs inserts inside XA branches through the XAConnection's own
 * Connection. It then checks, through separate ordinary connections, which rows are visible after
 * prepare, recover, commit and rollback. Branch ids come from TestXid, and committedIds does the
 * reading.
 */
package com.ellefen.jdbcx.oursql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The XAResource of an XAConnection runs its branches on the server's XA. */
class OurSQLXADataSourceTest
{
    /**
     * The record's component names match Xid's getters, so the generated accessors implement the
     * interface directly.
     */
    record TestXid(int getFormatId, byte[] getGlobalTransactionId, byte[] getBranchQualifier) implements Xid
    {
        TestXid(String gtrid)
        {
            // Every id made here has format 4711 and branch qualifier "branch", so the tests tell
            // branches apart by the global transaction id alone.
            this(4711, gtrid.getBytes(), "branch".getBytes());
        }
    }

    private final OurSQLDataSource ds = OurSQLTestDataSource.create();

    @BeforeEach
    void createTable() throws Exception
    {
        // Dropping and recreating the table before each test means every test starts with no rows,
        // whatever an earlier run left behind.
        try (Connection c = ds.getConnection(); Statement s = c.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS jdbcx_xa");
            // InnoDB is a transactional engine, which XA branches need in order to prepare, commit
            // or roll back the insert.
            s.executeUpdate("CREATE TABLE jdbcx_xa (id INT) ENGINE=InnoDB");
        }
    }

    /**
     * Reads on its own connection, so rows of a branch that is only prepared stay hidden until the
     * branch is committed.
     */
    private List<Integer> committedIds() throws SQLException
    {
        List<Integer> ids = new ArrayList<>();
        try (Connection c = ds.getConnection(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT id FROM jdbcx_xa ORDER BY id"))
        {
            while (rs.next())
                ids.add(rs.getInt(1));
        }
        return ids;
    }

    /**
     * Runs a branch from start to a successful end with one insert, leaving it neither prepared
     * nor committed so that the caller decides what follows.
     */
    private static void insertInBranch(XAResource xa, Connection c, Xid xid, int id) throws Exception
    {
        xa.start(xid, XAResource.TMNOFLAGS);
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO jdbcx_xa VALUES (?)"))
        {
            ps.setInt(1, id);
            ps.executeUpdate();
        }
        xa.end(xid, XAResource.TMSUCCESS);
    }

    @Test
    void preparedBranchIsRecoveredAndCommitted() throws Exception
    {
        XAConnection xaConnection = ds.getXAConnection();
        try
        {
            XAResource xa = xaConnection.getXAResource();
            Connection c = xaConnection.getConnection();
            Xid xid = new TestXid("xa-commit");

            xa.start(xid, XAResource.TMNOFLAGS);
            c.createStatement().executeUpdate("INSERT INTO jdbcx_xa VALUES (1)");
            // Local transaction control is refused inside the global transaction.
            assertThrows(SQLException.class, c::commit);
            xa.end(xid, XAResource.TMSUCCESS);
            // XA_OK rather than XA_RDONLY, because the branch wrote a row.
            assertEquals(XAResource.XA_OK, xa.prepare(xid));
            // Prepared is not committed: the other connection must still see an empty table.
            assertEquals(List.of(), committedIds());

            Xid found = null;
            // One scan with both flags lists every prepared branch at once. The loop keeps the one
            // whose global id is xa-commit; if none is found, found stays null and the next line
            // throws NullPointerException.
            for (Xid x : xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN))
                if (new String(x.getGlobalTransactionId()).equals("xa-commit"))
                    found = x;
            assertEquals(4711, found.getFormatId());
            assertArrayEquals("branch".getBytes(), found.getBranchQualifier());

            // Commits through the recovered Xid rather than the TestXid. The false flag asks for a
            // two-phase commit, which relies on the prepare above.
            xa.commit(found, false);
            assertEquals(List.of(1), committedIds());
            c.close();
        }
        finally
        {
            xaConnection.close();
        }
    }

    @Test
    void rollbackOnePhaseCommitAndUnknownBranch() throws Exception
    {
        XAConnection xaConnection = ds.getXAConnection();
        try
        {
            XAResource xa = xaConnection.getXAResource();
            Connection c = xaConnection.getConnection();

            Xid rolledBack = new TestXid("xa-rollback");
            insertInBranch(xa, c, rolledBack, 2);
            xa.prepare(rolledBack);
            // Branch 2 is prepared and then rolled back, so row 2 must never appear.
            xa.rollback(rolledBack);

            Xid onePhase = new TestXid("xa-one-phase");
            insertInBranch(xa, c, onePhase, 3);
            // This branch was never prepared, so it is committed in one phase with true.
            xa.commit(onePhase, true);
            // Only 3 shows, because the rolled-back 2 is gone.
            assertEquals(List.of(3), committedIds());

            // An Xid the server has never seen must give XAER_NOTA.
            XAException unknown = assertThrows(XAException.class, () -> xa.commit(new TestXid("xa-unknown"), false));
            assertEquals(XAException.XAER_NOTA, unknown.errorCode);
            XAException twice = assertThrows(XAException.class, () -> xa.start(onePhase, XAResource.TMJOIN));
            // Every XAER_ code is negative, so this accepts any of them for joining a branch that
            // is already committed, without fixing which one.
            assertTrue(twice.errorCode < 0, "an XAER code: " + twice.errorCode);
            // No branch from this test may remain prepared on the server.
            for (Xid x : xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN))
                assertTrue(!new String(x.getGlobalTransactionId()).startsWith("xa-"), "left prepared");
        }
        finally
        {
            xaConnection.close();
        }
    }
}
