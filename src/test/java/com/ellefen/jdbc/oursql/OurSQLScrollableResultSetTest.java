/*
 * Runs against a live OurSQL database from OurSQLTestDatabase and creates its own tables each
 * time. One test moves a scroll-insensitive, updatable result set backwards and by absolute
 * position while updating, inserting and deleting rows, then checks the table with a fresh query.
 * The other stores an SQLXML value through updateObject with a scale argument and reads the text
 * back.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLXML;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Scrolling an insensitive result set and changing rows through it. */
class OurSQLScrollableResultSetTest
{
    @Test
    void scrollsAndUpdatesInsertsAndDeletesRows() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            // Dropping first lets the test run again on a database that kept the table from an
            // earlier run.
            s.executeUpdate("DROP TABLE IF EXISTS oursql_scroll");
            s.executeUpdate("CREATE TABLE oursql_scroll (id INT PRIMARY KEY, v VARCHAR(10))");
            s.executeUpdate("INSERT INTO oursql_scroll VALUES (1, 'a'), (2, 'b'), (3, 'c')");
            try (Statement scroll = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = scroll.executeQuery("SELECT id, v FROM oursql_scroll ORDER BY id"))
            {
                // ORDER BY id fixes the row order, so last() lands on id 3 and previous() on id 2.
                assertTrue(rs.last());
                assertEquals(3, rs.getRow());
                assertTrue(rs.previous());
                assertEquals("b", rs.getString(2));
                rs.updateString(2, "B");
                rs.updateRow();
                // Values set on the insert row reach the table only when insertRow is called.
                rs.moveToInsertRow();
                rs.updateInt(1, 4);
                rs.updateString(2, "d");
                rs.insertRow();
                // Back at row 1, id 1 'a', which deleteRow removes; with 2 changed to B and 4
                // added, the table holds 2B, 3c and 4d.
                assertTrue(rs.absolute(1));
                rs.deleteRow();
            }
            List<String> rows = new ArrayList<String>();
            // Reads through the plain statement, so the rows come from the table and not from the
            // scrolling result set.
            try (ResultSet rs = s.executeQuery("SELECT id, v FROM oursql_scroll ORDER BY id"))
            {
                while (rs.next())
                    rows.add(rs.getInt(1) + rs.getString(2));
            }
            assertEquals(List.of("2B", "3c", "4d"), rows);
        }
    }

    @Test
    void updatesAColumnWithAnSqlxmlValueThroughTheScaleOverload() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_scroll_xml");
            s.executeUpdate("CREATE TABLE oursql_scroll_xml (id INT PRIMARY KEY, doc TEXT)");
            s.executeUpdate("INSERT INTO oursql_scroll_xml VALUES (1, '<a/>')");
            try (Statement scroll = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                 ResultSet rs = scroll.executeQuery("SELECT id, doc FROM oursql_scroll_xml"))
            {
                assertTrue(rs.next());
                SQLXML xml = connection.createSQLXML();
                xml.setString("<b>2</b>");
                // The int argument is the scale or length; 0 with an SQLXML value must still store
                // the XML text unchanged.
                rs.updateObject(2, xml, 0);
                rs.updateRow();
            }
            try (ResultSet rs = s.executeQuery("SELECT doc FROM oursql_scroll_xml"))
            {
                assertTrue(rs.next());
                assertEquals("<b>2</b>", rs.getString(1));
            }
        }
    }
}
