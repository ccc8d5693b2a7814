/*
 * Checks that an OurSQLDataSource from the test helper connects as the configured user to the
 * configured database, and that it survives a round trip through a JNDI Reference. The round trip
 * goes through getReference and OurSQLDataSourceFactory. The rebuilt object must keep the
 * connection settings and pooling options, and it must still connect. The factory returns null for
 * a reference naming another class. A factory in an older package rebuilds the same data source
 * from a reference copied under the older class name.
 */
package com.ellefen.jdbcx.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;

import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** The data source connects, and goes into a JNDI Reference and back through its factory. */
class OurSQLDataSourceTest
{
    /**
     * CURRENT_USER returns user@host, so only the part before the host is compared.
     */
    private static void assertConnects(DataSource ds) throws Exception
    {
        try (Connection connection = ds.getConnection();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT DATABASE(), CURRENT_USER()"))
        {
            assertTrue(rs.next());
            assertEquals(OurSQLTestDataSource.setting("DB_NAME", "backend"), rs.getString(1));
            assertTrue(rs.getString(2).startsWith(OurSQLTestDataSource.setting("DB_USER", "backend") + "@"));
        }
    }

    @Test
    void connectsWithServerPortDatabaseUserAndPassword() throws Exception
    {
        assertConnects(OurSQLTestDataSource.create());
    }

    @Test
    void referenceRoundTripsThroughTheFactories() throws Exception
    {
        OurSQLDataSource ds = OurSQLTestDataSource.create();
        // Two non-default pooling values are set, so the round trip is seen to carry more than the
        // connection settings.
        ds.setMaxPooledStatements(7);
        ds.setLobCommandSize(4096);
        Reference ref = ds.getReference();
        assertEquals(OurSQLDataSourceFactory.class.getName(), ref.getFactoryClassName());

        // The name, context and environment arguments are all null, so the factory works from the
        // reference alone.
        OurSQLDataSource back = (OurSQLDataSource) new OurSQLDataSourceFactory().getObjectInstance(ref, null, null, null);
        assertEquals(ds.getServerName(), back.getServerName());
        assertEquals(ds.getPortNumber(), back.getPortNumber());
        assertEquals(ds.getDatabaseName(), back.getDatabaseName());
        assertEquals(ds.getUser(), back.getUser());
        assertEquals(ds.getPassword(), back.getPassword());
        assertEquals(7, back.getMaxPooledStatements());
        assertEquals(4096, back.getLobCommandSize());
        assertConnects(back);

        // A reference to another class is left to other factories.
        assertNull(new OurSQLDataSourceFactory().getObjectInstance(new Reference("x.OtherDataSource"), null, null, null));

        // A reference under the older name goes through the older-name factory to the same data source.
        Reference older = new Reference("com.solsario.datadirect.jdbcx.oursql.OurSQLDataSource");
        // Every address of the new reference is copied, so only the class name differs between the
        // two references.
        for (Enumeration<RefAddr> e = ref.getAll(); e.hasMoreElements();)
            older.add(e.nextElement());
        Object fromOlder = new com.solsario.datadirect.jdbcx.oursql.OurSQLDataSourceFactory().getObjectInstance(older, null, null, null);
        assertEquals(ds.getServerName(), ((OurSQLDataSource) fromOlder).getServerName());
        assertConnects((DataSource) fromOlder);
    }
}
