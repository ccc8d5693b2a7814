/*
 * Checks DatabaseMetaData against objects the test creates itself in the configured database: a
 * parent and a child InnoDB table joined by a foreign key, a secondary index, and stored
 * procedures, one whose name needs backquotes. Most catalogue queries are reduced by column to one
 * column's values in row order and compared with a fixed list, so the order in which the driver
 * returns rows is part of what is checked. A reflective pass then calls every no-argument boolean
 * or int method, and a few flags are checked by value.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Tables, columns, keys, indexes, procedures, catalogs and type info as the server holds them. */
class OurSQLDatabaseMetaDataTest
{
    /**
     * Reads the named column from every remaining row in order, then closes the result set so the
     * many catalogue queries do not stay open. An empty result gives an empty list.
     */
    private static List<String> column(ResultSet rs, String name) throws Exception
    {
        List<String> values = new ArrayList<String>();
        while (rs.next())
            values.add(rs.getString(name));
        rs.close();
        return values;
    }

    @Test
    void describesTheColumnsOfAProcedureWhoseNameNeedsQuotes() throws Exception
    {
        String db = OurSQLTestDatabase.setting("DB_NAME", "backend");
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            // The hyphens in the name make backquotes necessary in SQL. getProcedureColumns,
            // however, receives the bare name and must still find both parameters, a and b, in
            // declaration order.
            s.executeUpdate("DROP PROCEDURE IF EXISTS `oursql-quoted-proc`");
            s.executeUpdate("CREATE PROCEDURE `oursql-quoted-proc`(IN a INT, OUT b INT) SET b = a");
            assertEquals(List.of("a", "b"), column(connection.getMetaData().getProcedureColumns(db, null, "oursql-quoted-proc", "%"), "COLUMN_NAME"));
        }
    }

    @Test
    void describesTheServersObjects() throws Exception
    {
        String db = OurSQLTestDatabase.setting("DB_NAME", "backend");
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            // The child is dropped first because its foreign key references the parent, and the
            // parent cannot be dropped while that reference exists.
            s.executeUpdate("DROP TABLE IF EXISTS oursql_meta_child");
            s.executeUpdate("DROP TABLE IF EXISTS oursql_meta_parent");
            s.executeUpdate("DROP PROCEDURE IF EXISTS oursql_meta_proc");
            s.executeUpdate("CREATE TABLE oursql_meta_parent (id INT PRIMARY KEY, name VARCHAR(10) NOT NULL) ENGINE=InnoDB");
            s.executeUpdate("CREATE TABLE oursql_meta_child (id INT PRIMARY KEY, pid INT, INDEX ix_pid (pid),"
                    + " FOREIGN KEY (pid) REFERENCES oursql_meta_parent(id)) ENGINE=InnoDB");
            s.executeUpdate("CREATE PROCEDURE oursql_meta_proc(IN a INT, OUT b INT) SET b = a");
            DatabaseMetaData md = connection.getMetaData();

            // The pattern matches both tables, and they come back sorted by name, so child
            // precedes parent. The procedure shares the prefix but is not a table.
            assertEquals(List.of("oursql_meta_child", "oursql_meta_parent"), column(md.getTables(db, null, "oursql_meta%", null), "TABLE_NAME"));
            // Limiting the types to VIEW leaves nothing, because both objects are base tables.
            assertEquals(List.of(), column(md.getTables(db, null, "oursql_meta%", new String[] { "VIEW" }), "TABLE_NAME"));
            // Columns come back in table order. COLUMN_SIZE 10 comes from VARCHAR(10), and
            // columnNoNulls reflects the NOT NULL on name.
            try (ResultSet rs = md.getColumns(db, null, "oursql_meta_parent", "%"))
            {
                assertTrue(rs.next());
                assertEquals("id", rs.getString("COLUMN_NAME"));
                assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
                assertTrue(rs.next());
                assertEquals("name", rs.getString("COLUMN_NAME"));
                assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
                assertEquals(10, rs.getInt("COLUMN_SIZE"));
                assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
                assertFalse(rs.next());
            }
            assertEquals(List.of("id"), column(md.getPrimaryKeys(db, null, "oursql_meta_parent"), "COLUMN_NAME"));
            // The foreign key is seen from both ends: as an imported key of the child on pid, and
            // as an exported key of the parent pointing at the child.
            assertEquals(List.of("pid"), column(md.getImportedKeys(db, null, "oursql_meta_child"), "FKCOLUMN_NAME"));
            assertEquals(List.of("oursql_meta_child"), column(md.getExportedKeys(db, null, "oursql_meta_parent"), "FKTABLE_NAME"));
            // With unique set to false, both indexes are listed, primary first. With true, only
            // PRIMARY remains, because ix_pid is not unique.
            assertEquals(List.of("PRIMARY", "ix_pid"), column(md.getIndexInfo(db, null, "oursql_meta_child", false, false), "INDEX_NAME"));
            assertEquals(List.of("PRIMARY"), column(md.getIndexInfo(db, null, "oursql_meta_child", true, false), "INDEX_NAME"));
            assertEquals(List.of("oursql_meta_proc"), column(md.getProcedures(db, null, "oursql_meta%"), "PROCEDURE_NAME"));
            assertEquals(List.of("a", "b"), column(md.getProcedureColumns(db, null, "oursql_meta_proc", "%"), "COLUMN_NAME"));
            // Only membership is checked here, since other databases on the server may also be
            // listed.
            assertTrue(column(md.getCatalogs(), "TABLE_CAT").contains(db));
            assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("VARCHAR"));
            // Every flag and limit the driver reports has a value.
            for (Method m : DatabaseMetaData.class.getMethods())
                if (m.getParameterCount() == 0 && (m.getReturnType() == boolean.class || m.getReturnType() == int.class))
                    m.invoke(md);
            // The server sorts NULL before other values in ascending order, which is what "sorted
            // low" means.
            assertTrue(md.nullsAreSortedLow());
            assertTrue(md.getSQLKeywords().contains("AUTO_INCREMENT"));
            assertEquals(ResultSet.HOLD_CURSORS_OVER_COMMIT, connection.getHoldability());
            // Scroll-sensitive result sets are reported as unsupported. The statement tests use
            // only the insensitive type.
            assertFalse(md.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
        }
    }
}
