/*
 * Runs the MongoDB adapter end to end against a server that MongoStandIn.start launches on a free
 * port with user "mongo" and password "secret". Setup seeds five documents into test.items once,
 * and each test opens its own MetaDatabase under a different base path in a shared temp directory,
 * so their config files do not collide. select drives a query through the handler calls
 * supportsQuery, supportsPredicate, supportsFunction and fetch, collecting each row as a map keyed
 * by column name. The write test deletes the two rows it inserts, so the other tests still see
 * five documents whatever the test order.
 */
package com.ellefen.cloud.adapter.mongodb;

import static org.junit.jupiter.api.Assertions.*;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.ExecutionContext;
import com.ellefen.cloud.adapter.ResultSetBuffer;
import com.ellefen.cloud.adapter.RowCursor;
import com.ellefen.cloud.adapter.metadata.*;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.StandInData;
import com.ellefen.cloud.adapter.query.*;
import com.ellefen.cloud.sql.*;
import com.ellefen.cloud.sql.lib.FileStore;
import com.ellefen.cloud.sql.lib.OrderByList;
import com.ellefen.cloud.sql.persist.PersistOptions;
import com.ellefen.cloud.sql.types.DataType;
import com.ellefen.stubs.MongoStandIn;

import de.bwaldvogel.mongo.MongoServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import com.ellefen.cloud.sql.types.TimestampValue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The adapter, opened through MetaDatabase as the SQL layer opens it, against the MongoDB
 * stand-in with authentication on.
 */
public class MongoDBAdapterTest {
  static MongoServer server;
  static int port;
  static File dir;

  @BeforeAll
  static void startStandIn() throws Exception {
    // Binding port 0 picks a free port; the socket closes before the server binds that port.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    server = MongoStandIn.start(port, "mongo", "secret");
    dir = Files.createTempDirectory("mongo").toFile();
    // Connection options without credentials; the session exists only to build the MongoConnection
    // that seeds the data.
    MongoDBSession session = (MongoDBSession) new MongoDBAdapter("MongoDB").createHandler(new ExecutionContext("MongoDB"),
        new ConnectionOptions("servername=127.0.0.1;portnumber=" + port, null), new MetaDatabase("MongoDB", dir + "/seed"));
    MongoConnection connection = new MongoConnection(session, "127.0.0.1", port, 5000);
    // Seeds items 0 to 4, which every read test counts on.
    for (int n = 0; n < 5; n++)
      StandInData.insert(connection, "test.items", StandInData.item(n));
    connection.close();
  }

  @AfterAll
  static void stopStandIn() {
    server.shutdownNow();
  }

  static ExecutionContext open(MetaDatabase md, String password) {
    // "forcenew" is the default; the config-edit test reopens with "no" and expects its edit to be
    // visible.
    return open(md, password, "forcenew");
  }

  static ExecutionContext open(MetaDatabase md, String password, String createDb) {
    PersistOptions po = new PersistOptions();
    po.setProperty("clouduser", "mongo");
    // A fetch size of 2 is smaller than the five seeded documents.
    po.setProperty("cloudconnectionstring", "servername=127.0.0.1;portnumber=" + port
        + ";databasename=test;userid=mongo;password=" + password + ";nativefetchsize=2");
    po.setProperty("cloudconfigoptions", "");
    po.setProperty("cloudcreatedb", createDb);
    po.setProperty("cloudschema", "test");
    po.setProperty("cloudadapter", "MongoDB");
    return md.open(po, new StorageContext(FileStore.getInstance()));
  }

  /** Runs SELECT select FROM table [WHERE where] [ORDER BY orderBy DESC] as the SQL layer does; one map per row. */
  static List<Map<String, Object>> select(ExecutionContext ctx, final TableMetadata table, final String[] select,
      final Expression where, ColumnMetadata orderBy) throws Exception {
    QueryContext statement = new QueryContext() {
      public Object getCatalog() { return new SqlCatalog(table); }
      public void registerStatement(SqlStatement s) { }
      public void unregisterStatement(SqlStatement s) { }
      public boolean[] getSelectedFlags() {
        // Built anew on each call; a selected name missing from the table makes column return null
        // and the index lookup throws NullPointerException.
        boolean[] flags = new boolean[table.getFieldCount()];
        for (String name : select)
          flags[column(table, name).getIndex()] = true;
        return flags;
      }
      public boolean[] getColumnFlags() { return getSelectedFlags(); }
      public Expression getRootFilter() { return where; }
      public Expression getFilter() { return where; }
      public boolean isRoot() { return true; }
      public boolean isAutoCommit() { return true; }
      public void applyRow(SqlStatement s, Object[] row, boolean last) { }
      public void fetchRow(SqlStatement s, Object[] row, boolean last) { }
      public void clearRows() { }
      public void reset() { }
    };
    NestedQuery query = new NestedQuery(statement, null);
    query.resolve();
    DataHandler handler = ctx.getHandlerFor(table);
    // The test fails if the handler reports it does not support the query, the predicate or the
    // ordering.
    assertTrue(handler.supportsQuery(query));
    if (null != where)
      assertTrue(handler.supportsPredicate(query, query.getExpression()));
    if (null != orderBy) {
      OrderByList order = new OrderByList();
      // true requests the descending order named in this method's description.
      order.add(new OrderByItem(new SqlExpression[] { new ColumnReference(orderBy.getIndex(), orderBy.getValue().getSqlType()) }, true));
      assertTrue(handler.supportsFunction(query, order));
    }
    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    RowCursor cursor = handler.fetch(query, 0, false);
    while (cursor.next()) {
      Map<String, Object> row = new HashMap<String, Object>();
      // Keys are the query's column names, so two columns with the same name would keep only the
      // later value.
      for (int c = 0; c < query.getColumnCount(); c++)
        row.put(query.getColumn(c).getName(), cursor.getValue(c));
      rows.add(row);
    }
    cursor.close();
    return rows;
  }

  @Test
  void listsCollectionsAndRunsFilteredSortedQuery() throws Exception {
    MetaDatabase md = new MetaDatabase("MongoDB", dir + "/shop");
    ExecutionContext ctx = open(md, "secret");
    CatalogSchema schema = md.getSchemaModel().getSchemaByName("TEST");
    TableMetadata items = schema.findTable("ITEMS");
    // The embedded addr document is mapped to a table ITEMS_ADDR with a CITY column.
    assertNotNull(column(schema.findTable("ITEMS_ADDR"), "CITY"));
    ColumnMetadata price = column(items, "PRICE");
    // Filters PRICE against the constant 2.0, with every read method returning that same value.
    Expression where = new OperatorExpression(23, new ColumnExpression(price), new ValueReader() {
      public Object readValue(DataHandler h, DataType type) { return 2.0; }
      public DataType getType() { return DataType.DOUBLE; }
      public Object[] readValues(DataHandler h, DataType type) { return new Object[] { 2.0 }; }
      public Object[] readRow(DataHandler h) { return new Object[] { 2.0 }; }
    });
    List<Map<String, Object>> rows = select(ctx, items, new String[] { "NAME", "PRICE", "N", "WHEN", "OK2" }, where, price);
    // Sorted by price descending, three rows remain: item4 first with price 6.0 and N 4, item2
    // last; item4's WHEN is 4 × 86400 = 345600 seconds.
    assertEquals(3, rows.size(), rows.toString());
    assertEquals("item4", rows.get(0).get("NAME"));
    assertEquals(6.0, rows.get(0).get("PRICE"));
    assertEquals(4, rows.get(0).get("N"));
    assertEquals(4 * 86400L, ((TimestampValue) rows.get(0).get("WHEN")).getSeconds());
    assertEquals(Boolean.TRUE, rows.get(1).get("OK2"));
    assertEquals("item2", rows.get(2).get("NAME"));

    // The array becomes a child table with one row per element.
    List<Map<String, Object>> tags = select(ctx, schema.findTable("ITEMS_TAGS"), new String[] { "TAGS" }, null, null);
    // No order is requested here, so the checks on rows 0 and 1 rely on the order the handler
    // returns.
    assertEquals(10, tags.size(), tags.toString());
    assertEquals("t0", tags.get(0).get("TAGS"));
    assertEquals("u", tags.get(1).get("TAGS"));
  }

  @Test
  void batchedInsertAndDeleteKeepTheConnectionInStep() throws Exception {
    MetaDatabase md = new MetaDatabase("MongoDB", dir + "/write");
    ExecutionContext ctx = open(md, "secret");
    TableMetadata items = md.getSchemaModel().getSchemaByName("TEST").findTable("ITEMS");
    DataHandler handler = ctx.getHandlerFor(items);
    ColumnMetadata name = column(items, "NAME");
    // Both buffers go through insertBuffer; they differ in the leading argument, 1 here and 2 for
    // the delete, and in their columns.
    ResultSetBuffer insert = new ResultSetBuffer(1, items, new ColumnMetadata[] { name, column(items, "N") }, null, null, 2);
    insert.rows[0] = new Object[] { "short", 10 };
    insert.rows[1] = new Object[] { "a much longer name", 11 };
    assertEquals(2, handler.insertBuffer(insert));
    // One message per row: rows of different sizes must each be framed with their own length.
    ResultSetBuffer delete = new ResultSetBuffer(2, items, new ColumnMetadata[] { name }, null, null, 2);
    delete.rows[0] = new Object[] { "short" };
    delete.rows[1] = new Object[] { "a much longer name" };
    assertEquals(2, handler.insertBuffer(delete));
    // Deleting both inserted rows by name leaves the five seeded documents.
    assertEquals(5, select(ctx, items, new String[] { "NAME" }, null, null).size());
  }

  @Test
  void aColumnThatTheStoredDefinitionAddsToAChildTableIsMapped() throws Exception {
    open(new MetaDatabase("MongoDB", dir + "/edited"), "secret");
    // Opening with base dir/edited wrote its definition to edited.config beside it.
    File config = new File(dir, "edited.config");
    String city = "<Column mappedName=\"CITY\" nativeName=\"addr.city\"";
    String zip = "<Column mappedName=\"ZIP\" nativeName=\"addr.zip\" simpleName=\"zip\" visible=\"true\""
        + " mappedSqlType=\"VARCHAR\" mappedLength=\"255\" parentField=\"addr\"/>";
    String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
    assertTrue(text.contains(city), text);
    // Puts a ZIP column mapped to addr.zip, with parentField addr, just before the existing CITY
    // column.
    Files.write(config.toPath(), text.replace(city, zip + city).getBytes("UTF-8"));
    MetaDatabase md = new MetaDatabase("MongoDB", dir + "/edited");
    // A fresh MetaDatabase on the same base, opened with "no", so the edited file is read back.
    open(md, "secret", "no");
    assertNotNull(column(md.getSchemaModel().getSchemaByName("TEST").findTable("ITEMS_ADDR"), "ZIP"));
  }

  @Test
  void wrongPasswordGivesTheAdaptersError() {
    MetaDatabase md = new MetaDatabase("MongoDB", dir + "/denied");
    // A wrong password fails the open with SQLState 08000 and a message holding the server's
    // authentication text.
    CloudSQLException e = assertThrows(CloudSQLException.class, () -> open(md, "wrong"));
    assertEquals("08000", e.getSQLState());
    assertTrue(e.getMessage().contains("Authentication failed."), e.getMessage());
  }

  static ColumnMetadata column(TableMetadata table, String name) {
    // Linear search for an exact, case-sensitive name; returns null when no column matches.
    for (int c = 0; c < table.getColumnCount(); c++)
      if (table.getColumn(c).getName().equals(name))
        return table.getColumn(c);
    return null;
  }
}
