/*
 * Runs against the live test database from OurSQLTestDatabase. It recreates an empty one-column
 * table, asks DDBulkLoadFactory for a bulk load object bound to the connection and points it at
 * that table. It then expects export to a CSV path to fail with an SQLException whose message
 * mentions the licence.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.extensions.DDBulkLoad;
import com.ellefen.jdbc.extensions.DDBulkLoadFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** The driver hands out a bulk load object; without a bulk load licence the export is refused. */
class OurSQLBulkLoadTest
{
    @Test
    void bulkExportStaysBehindTheLicence() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP TABLE IF EXISTS oursql_bulk");
            s.executeUpdate("CREATE TABLE oursql_bulk (id INT)");
            DDBulkLoad bulkLoad = DDBulkLoadFactory.getInstance(connection);
            bulkLoad.setTableName("oursql_bulk");
            File csv = File.createTempFile("oursql_bulk", ".csv");
            // createTempFile is used only to get a unique path; deleting the file at once means no
            // file exists at that path when export is called.
            csv.delete();
            SQLException e = assertThrows(SQLException.class, () -> bulkLoad.export(csv.getPath()));
            // The message is also passed as the failure text, so a different refusal shows what
            // the driver actually said.
            assertTrue(e.getMessage().contains("licensed"), e.getMessage());
        }
    }
}
