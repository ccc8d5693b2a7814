/*
 * Seeds a MongoDB server with five documents sent as one raw insert message, then opens it through
 * the SQL layer's MetaDatabase. For each native object that has a catalog table, it prints the
 * table's columns with their SQL type codes. It then reads TEST.ITEMS with a PRICE > 2 filter: an
 * anonymous QueryContext supplies the selected columns and the filter. The ITEMS handler prints
 * which parts it can push down before fetch returns the rows.
 */
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.ExecutionContext;
import com.ellefen.cloud.adapter.RowCursor;
import com.ellefen.cloud.adapter.metadata.*;
import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.mongodb.MetaPackage;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.*;
import com.ellefen.cloud.adapter.query.*;
import com.ellefen.cloud.sql.*;
import com.ellefen.cloud.sql.lib.FileStore;
import com.ellefen.cloud.sql.lib.OrderByList;
import com.ellefen.cloud.sql.persist.PersistOptions;
import com.ellefen.cloud.sql.types.DataType;

/** Does the SQL layer's part: opens the MongoDB data store, lists its tables and runs
 *  Usage: MongoExample PORT USER PASSWORD CACHE-BASE-PATH
 *  SELECT NAME, PRICE, N, WHEN, OK2 FROM TEST.ITEMS WHERE PRICE > 2 ORDER BY PRICE DESC. */
public class MongoExample {
  public static void main(String[] args) throws Exception {
    PersistOptions po = new PersistOptions();
    po.setProperty("clouduser", args[1]);
    // The connection string is semicolon-separated key=value pairs: args[0] is the port, args[1]
    // the user and args[2] the password, and the database name is fixed to test.
    po.setProperty("cloudconnectionstring", "servername=127.0.0.1;portnumber=" + args[0]
        + ";databasename=test;userid=" + args[1] + ";password=" + args[2]);
    po.setProperty("cloudconfigoptions", "");
    po.setProperty("cloudcreatedb", "forcenew");
    po.setProperty("cloudschema", "test");
    po.setProperty("cloudadapter", "MongoDB");
    MetaDatabase md = new MetaDatabase("MongoDB", args[3]);
    // Input: five documents sent to the stand-in in one OP_INSERT, built with the adapter's BSON classes.
    AdapterFactory factory = md.getAdapter("MongoDB");
    MongoDBSession seed = (MongoDBSession) factory.createHandler(new ExecutionContext("seed"),
        factory.createOptions("servername=127.0.0.1;portnumber=" + args[0]), md);
    MongoConnection connection = new MongoConnection(seed, "127.0.0.1", Integer.parseInt(args[0]), 5000);
    byte[] ns = "test.items".getBytes("UTF-8");
    BsonDocument[] docs = new BsonDocument[5];
    // This is the message length before the documents: 16 bytes of standard message header, 4
    // bytes of insert flags, then the namespace bytes and their terminating zero; for test.items
    // that is 16 + 4 + 10 + 1 = 31.
    int length = 16 + 4 + ns.length + 1;
    for (int n = 0; n < 5; n++) {
      BsonDocument d = docs[n] = new BsonDocument();
      // Document n gets price 1.5 * n, so the prices run 0, 1.5, 3.0, 4.5, 6.0 and the PRICE > 2
      // filter below matches n = 2, 3 and 4.
      d.add(new BsonInt32("n", n)); d.add(new BsonString("name", "item" + n)); d.add(new BsonDouble("price", 1.5 * n));
      // when is n days (86400000 ms each) after the epoch; ok2 alternates 0, 1, 0, 1, 0.
      d.add(new BsonDateTime("when", 86400000L * n)); d.add(new BsonBoolean("ok2", (byte) (n % 2)));
      BsonEmbeddedDocument addr = new BsonEmbeddedDocument("addr"); addr.add(new BsonString("city", "C" + n)); d.add(addr);
      BsonArray tags = new BsonArray("tags"); tags.add(new BsonString("0", "t" + n)); d.add(tags);
      // Each document's size is added, so the length given to startMessage covers the whole
      // message.
      length += d.size();
    }
    OutputBuffer out = connection.getWriter();
    // The header fields after the length are request id 1, response-to -1 and the opcode, followed
    // by insert flags 0; the namespace follows as a zero-terminated string, as the length above
    // assumes.
    out.startMessage(length); out.writeInt(1); out.writeInt(-1); out.writeInt(2002); out.writeInt(0);
    out.writeBytes(ns, ns.length); out.writeByte((byte) 0);
    for (BsonDocument d : docs) d.write(out);
    out.flush();
    connection.close();

    ExecutionContext ctx = md.open(po, new StorageContext(FileStore.getInstance()));

    MetadataCatalog meta = md.getSchemaModel();
    NativeMetadata collections = meta.getNativeMetadata();
    // Walks each native package and its objects and asks the catalog for the table built from each
    // object; an object with no table is skipped.
    for (int p = 0; p < collections.getPackageCount(); p++) {
      MetaPackage database = (MetaPackage) collections.getPackageAt(p);
      for (int o = 0; o < database.getObjectCount(); o++) {
        TableMetadata tm = meta.findTable(database.getObjectAt(o));
        if (null == tm) continue;
        StringBuilder sb = new StringBuilder("table " + database.getName() + "." + tm.getName() + " (");
        for (int c = 0; c < tm.getColumnCount(); c++)
          sb.append(c == 0 ? "" : ", ").append(tm.getColumn(c).getName()).append(' ')
            .append(tm.getColumn(c).getValue().getSqlType().typeCode);
        System.out.println(sb.append(")"));
      }
    }

    final TableMetadata items = meta.getSchemaByName("TEST").findTable("ITEMS");
    final String[] select = { "NAME", "PRICE", "N", "WHEN", "OK2" };
    final ColumnMetadata price = column(items, "PRICE");
    // WHERE PRICE > 2
    final Expression where = new OperatorExpression(23, new ColumnExpression(price), new ValueReader() {
      public Object readValue(DataHandler h, DataType type) { return 2.0; }
      public DataType getType() { return DataType.DOUBLE; }
      public Object[] readValues(DataHandler h, DataType type) { return new Object[] { 2.0 }; }
      public Object[] readRow(DataHandler h) { return new Object[] { 2.0 }; }
    });
    QueryContext statement = new QueryContext() {
      public Object getCatalog() { return new SqlCatalog(items); }
      public void registerStatement(SqlStatement s) { }
      public void unregisterStatement(SqlStatement s) { }
      public boolean[] getSelectedFlags() {
        // There is one flag per table field, set at the row slot of each select name, so every
        // name in select must match a column name exactly, since column returns null otherwise.
        boolean[] flags = new boolean[items.getFieldCount()];
        for (String name : select)
          flags[column(items, name).getIndex()] = true;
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
    DataHandler handler = ctx.getHandlerFor(items);
    // Both answers print before fetch: whether the handler takes the whole query, and whether it
    // takes the query's expression as a predicate.
    System.out.println("query pushed down: " + handler.supportsQuery(query)
        + ", filter: " + handler.supportsPredicate(query, query.getExpression()));
    // ORDER BY PRICE DESC
    OrderByList order = new OrderByList();
    order.add(new OrderByItem(new SqlExpression[] { new ColumnReference(price.getIndex(), price.getValue().getSqlType()) }, true));
    System.out.println("sort: " + handler.supportsFunction(query, order));
    // Each row prints as name=value (class) over the query's own columns, and a null value prints
    // as null (null).
    RowCursor rows = handler.fetch(query, 0, false);
    while (rows.next()) {
      StringBuilder sb = new StringBuilder("row");
      for (int c = 0; c < query.getColumnCount(); c++) {
        Object v = rows.getValue(c);
        sb.append(" ").append(query.getColumn(c).getName()).append('=').append(v)
          .append(" (").append(null == v ? "null" : v.getClass().getSimpleName()).append(')');
      }
      System.out.println(sb);
    }
    rows.close();
  }

  /**
   * A linear, case-sensitive search by name: the first match wins, and it returns null when none
   * matches.
   */
  static ColumnMetadata column(TableMetadata table, String name) {
    for (int c = 0; c < table.getColumnCount(); c++)
      if (table.getColumn(c).getName().equals(name))
        return table.getColumn(c);
    return null;
  }
}
