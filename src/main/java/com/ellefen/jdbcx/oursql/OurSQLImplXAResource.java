/*
 * Carries out XA branch operations by turning each one into an XA statement built from the Xid.
 * Each statement runs on a fresh Statement of the connection, which is closed again afterwards.
 * Failures arrive as SQLException and are mapped to XAException codes through two parallel tables
 * of SQL states and codes. recover runs XA RECOVER and rebuilds Xid objects from its rows, while
 * forget and the timeout methods send nothing to the server.
 */
package com.ellefen.jdbcx.oursql;

import com.ellefen.jdbc.oursqlbase.BaseConnection;
import com.ellefen.jdbcx.oursqlbase.BaseImplXAResource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * The XA branch work of the OurSQL driver, done with the server's XA statements on the
 * connection of the XAConnection.
 */
public class OurSQLImplXAResource extends BaseImplXAResource
{
    private static String footprint = "$Revision: #1 $";

    // SQL states the server gives its XA errors, and the XAException codes they stand for.
    private static final String[] xaSqlStates = { "XAE04", "XAE05", "XAE07", "XAE09", "XAE03", "XAE08",
        "XA100", "XA102", "XA106" };
    /**
     * Index-aligned with xaSqlStates, so both arrays must keep the same length and order: XAE07 at
     * index 2 maps to XAER_RMFAIL at index 2.
     */
    private static final int[] xaErrorCodes = { XAException.XAER_NOTA, XAException.XAER_INVAL,
        XAException.XAER_RMFAIL, XAException.XAER_OUTSIDE, XAException.XAER_RMERR, XAException.XAER_DUPID,
        XAException.XA_RBROLLBACK, XAException.XA_RBDEADLOCK, XAException.XA_RBTIMEOUT };

    public OurSQLImplXAResource(BaseConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Flags are compared for equality, so a combination such as TMJOIN with another bit set is
     * rejected with XAER_INVAL.
     */
    protected void start(Xid xid, int flags) throws XAException
    {
        // The server answers JOIN and RESUME itself.
        if (flags == XAResource.TMJOIN)
            execute("XA START " + xidString(xid) + " JOIN");
        else if (flags == XAResource.TMRESUME)
            execute("XA START " + xidString(xid) + " RESUME");
        else if (flags == XAResource.TMNOFLAGS)
            execute("XA START " + xidString(xid));
        else
            throw new XAException(XAException.XAER_INVAL);
    }

    protected void end(Xid xid, int flags) throws XAException
    {
        if (flags == XAResource.TMSUSPEND)
            execute("XA END " + xidString(xid) + " SUSPEND");
        else if (flags == XAResource.TMSUCCESS || flags == XAResource.TMFAIL)
            execute("XA END " + xidString(xid));
        else
            throw new XAException(XAException.XAER_INVAL);
    }

    protected int prepare(Xid xid) throws XAException
    {
        execute("XA PREPARE " + xidString(xid));
        // XA_OK is returned whenever the statement succeeds, and XA_RDONLY is never reported.
        return XAResource.XA_OK;
    }

    protected void commit(Xid xid, boolean onePhase) throws XAException
    {
        execute("XA COMMIT " + xidString(xid) + (onePhase ? " ONE PHASE" : ""));
    }

    protected void rollback(Xid xid) throws XAException
    {
        execute("XA ROLLBACK " + xidString(xid));
    }

    /**
     * The server never ends a branch heuristically, so there is no branch to forget.
     */
    protected void forget(Xid xid) throws XAException
    {
        throw new XAException(XAException.XAER_NOTA);
    }

    protected Xid[] recover(int flag) throws XAException
    {
        // The flag is not consulted. Every call runs the full XA RECOVER query and returns all
        // branches it lists, or an empty array when it lists none.
        ArrayList xids = new ArrayList();
        Statement stmt = null;
        try
        {
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery("XA RECOVER");
            while (rs.next())
            {
                // data holds the global transaction id followed by the branch qualifier.
                byte[] data = rs.getBytes(4);
                int gtridLength = rs.getInt(2);
                int bqualLength = rs.getInt(3);
                // The columns are format id, gtrid length, bqual length and the joined bytes. With
                // lengths 3 and 2, data[0..3) is the gtrid and data[3..5) is the bqual.
                xids.add(new OurSQLXid(rs.getInt(1), Arrays.copyOfRange(data, 0, gtridLength),
                    Arrays.copyOfRange(data, gtridLength, gtridLength + bqualLength)));
            }
            rs.close();
        }
        catch (SQLException se)
        {
            throw xaException(se);
        }
        finally
        {
            // The statement is closed whether reading succeeds or not, and closing a Statement
            // also closes its result set.
            close(stmt);
        }
        return (Xid[]) xids.toArray(new Xid[xids.size()]);
    }

    /**
     * The server has no timeout for XA branches.
     */
    protected boolean setTransactionTimeout(int seconds) throws XAException
    {
        return false;
    }

    protected int getTransactionTimeout() throws XAException
    {
        return 0;
    }

    protected String getRmIdentification() throws XAException
    {
        // Reads as serverName:portNumber from the connect properties, so resources on the same
        // server and port identify alike.
        return connection.getConnectProperties().get("serverName") + ":"
            + connection.getConnectProperties().get("portNumber");
    }

    /**
     * Each call uses its own Statement, closed in finally, and turns any SQLException into an
     * XAException.
     */
    private void execute(String sql) throws XAException
    {
        Statement stmt = null;
        try
        {
            stmt = connection.createStatement();
            stmt.execute(sql);
        }
        catch (SQLException se)
        {
            throw xaException(se);
        }
        finally
        {
            close(stmt);
        }
    }

    /**
     * Close failures are ignored so they cannot replace the result or the exception of the XA
     * call.
     */
    private static void close(Statement stmt)
    {
        try
        {
            if (stmt != null)
                stmt.close();
        }
        catch (SQLException se) {}
    }

    private static XAException xaException(SQLException se)
    {
        XAException xe = new XAException(se.getMessage());
        // XAER_RMERR stays when the SQL state is null or not in the table, and the SQLException is
        // kept as the cause.
        xe.errorCode = XAException.XAER_RMERR;
        for (int i = 0; i < xaSqlStates.length; i++)
            if (xaSqlStates[i].equals(se.getSQLState()))
                xe.errorCode = xaErrorCodes[i];
        xe.initCause(se);
        return xe;
    }

    /**
     * The xid as the server's XA statements take it: gtrid, bqual and format id.
     */
    private static String xidString(Xid xid)
    {
        // For example, gtrid {0x0A, 0xFF}, an empty bqual and format id 1 give X'0aff',X'',1.
        return hex(xid.getGlobalTransactionId()) + "," + hex(xid.getBranchQualifier()) + "," + xid.getFormatId();
    }

    private static String hex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder("X'");
        for (int i = 0; i < bytes.length; i++)
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
        return sb.append('\'').toString();
    }

    /**
     * A branch found by recover.
     */
    static class OurSQLXid implements Xid
    {
        private final int formatId;
        private final byte[] gtrid;
        private final byte[] bqual;

        /**
         * The arrays passed in are stored and returned as they are, without copies.
         */
        OurSQLXid(int formatId, byte[] gtrid, byte[] bqual)
        {
            this.formatId = formatId;
            this.gtrid = gtrid;
            this.bqual = bqual;
        }

        public int getFormatId()
        {
            return formatId;
        }

        public byte[] getGlobalTransactionId()
        {
            return gtrid;
        }

        public byte[] getBranchQualifier()
        {
            return bqual;
        }
    }
}
