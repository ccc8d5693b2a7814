/*
 * Builds and serializes a MongoDB OP_QUERY request, either a find against a collection or a
 * command run as a one-document query against a database's $cmd namespace. The setters choose the
 * target namespace in value and fill queryDocument, and sometimes fieldSelector, with the command
 * or filter. The NestedQuery constructor turns a query into either a find with filter, orderby and
 * projection, or an aggregate command with a stage pipeline. computeSize encodes value into bytes
 * and totals the length, and writeTo sends those bytes, so computeSize must run after the last
 * setter and before writeTo. The session supplies config, server version, read preference and a
 * query wrapper document that is reused by every message on the connection.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.mongodb.MetaObject;
import com.ellefen.cloud.adapter.mongodb.MongoColumn;
import com.ellefen.cloud.adapter.mongodb.MongoDBExpressionGenerator;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.ReplyLayout;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.adapter.query.Expression;
import com.ellefen.cloud.adapter.query.NestedQuery;
import com.ellefen.cloud.adapter.query.QueryNode;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.HexUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class encapsulates a client request query.
 */
public class QueryMessage extends WireValue {
  static String revision = "$Revision: #19 $";

  /**
   * -1 means unset; writeTo then sends the count from getQueryFlags instead of a negated explicit
   * count.
   */
  private int numberToReturn = -1;

  /**
   * Skip count written after the namespace; it keeps its default of 0 because no method here
   * assigns it.
   */
  private int numberToSkip;

  /**
   * Body of the request: a filter wrapper with orderby and read preference, or a command document
   * whose first element names the command; writeTo skips it when null.
   */
  BsonDocument queryDocument;

  /**
   * Projection mapping field names to 1, built by initFromStatement and setExclusionQuery; when it
   * is null, no projection is sent.
   */
  BsonDocument fieldSelector;

  MongoDBSession connection;

  /**
   * Fixed byte count that computeSize adds ahead of the namespace and its terminating zero byte.
   */
  private static int HEADER_LENGTH = 12;

  /**
   * Prebuilt static command elements shared by all instances; each command setter adds the
   * matching one to a fresh query document.
   */
  private static final BsonDouble LIST_DATABASES_COMMAND = new BsonDouble("listDatabases", 1.0);

  private static final BsonDouble BUILD_INFO_COMMAND = new BsonDouble("buildInfo", (double) 1);

  private static final BsonDouble IS_MASTER_COMMAND = new BsonDouble("isMaster", 1.0);

  private static final BsonDouble GET_LAST_ERROR_COMMAND = new BsonDouble("getlasterror", 1.0);

  private static final BsonDouble W_OPTION = new BsonDouble("w", 1.0);

  private static final BsonEmbeddedDocument QUERY_ELEMENT = new BsonEmbeddedDocument("query");

  private static final BsonEmbeddedDocument FIELDS_ELEMENT = new BsonEmbeddedDocument("fields");

  private static final BsonDouble LIST_COLLECTIONS_COMMAND = new BsonDouble("listCollections", 1.0);

  private static final BsonInt32 GET_NONCE_COMMAND = new BsonInt32("getnonce", 1);

  private static final BsonInt32 AUTHENTICATE_COMMAND = new BsonInt32("authenticate", 1);

  private static final BsonNull ID_KEY = new BsonNull("_id");

  private static final BsonString GROUP_ID_VALUE = new BsonString("_id", "$ELLEFEN_GROUPFIELD");

  private static final BsonBoolean ALLOW_DISK_USE = new BsonBoolean("allowDiskUse", (byte) 1);

  private static final BsonDouble BATCH_SIZE = new BsonDouble("batchSize", (double) 0);

  private static final BsonEmbeddedDocument CURSOR_ELEMENT = new BsonEmbeddedDocument("cursor");
  static {
    // Runs once at class load, so CURSOR_ELEMENT always carries batchSize 0 and is added as
    // cursor: {batchSize: 0}.
    CURSOR_ELEMENT.add(BATCH_SIZE);
  }

  /**
   * Constructs a query message for the given connection.
   * @param connection the connection
   */
  public QueryMessage(MongoDBSession connection) {
    this.connection = connection;
    // Every other constructor chains here, so all messages start with the query opcode and type
    // code 20.
    initOpCode();
    typeCode = 20;
  }

  /**
   * Sets the operation code of a query message.
   */
  public void initOpCode() {
    // 2004 is the wire-protocol OP_QUERY opcode.
    super.opCode = 2004;
  }

  /**
   * aggregate chooses between an aggregate command against database.$cmd and a plain find against
   * the table's qualified namespace; both read the ReplyLayout in the query's user data, which the
   * aggregate path needs to be non-null.
   */
  public QueryMessage(MongoDBSession connection, NestedQuery query, boolean aggregate) throws CloudSQLException {
    this(connection);
    if (aggregate) {
      setAggregateCommand(query);
    } else {
      initFromStatement(query);
    }
  }

  /**
   * Targets database.collection with an empty filter document, so every document matches;
   * numberToReturn stays -1.
   */
  public QueryMessage(MongoDBSession connection, String database, String collection) {
    this(connection);
    value = database + "." + collection;
    queryDocument = new BsonDocument();
  }

  /**
   * Gets the query document of the message.
   * @return the query object
   */
  public BsonDocument getQueryDocument() {
    return queryDocument;
  }

  /**
   * Sets the number of objects to return.
   * @param numberToReturn the number of objects
   */
  public void setNumberToReturn(int numberToReturn) {
    this.numberToReturn = numberToReturn;
  }

  /**
   * Sets the documents to be returned in natural order.
   * @param order 1 or -1 (regular or reverse order)
   */
  public void setNaturalOrder(int order) {
    // Created lazily so natural order can be set on a message that no setter has filled yet.
    if (null == queryDocument) {
      queryDocument = new BsonDocument();
    }
    // The check is on "query", the same name as the element added.
    if (null == queryDocument.getElement("query")) {
      queryDocument.add(new BsonEmbeddedDocument("query"));
    }

    // Each call adds a new orderby element with $natural set to order; for example, -1 returns
    // documents in reverse natural order.
    BsonEmbeddedDocument orderBy = new BsonEmbeddedDocument("orderby");
    queryDocument.add(orderBy);
    orderBy.add(new BsonDouble("$natural", (double) order));

    // Clears the cached size because the query document grew after any earlier size computation.
    cachedSize = -1;
  }

  /**
   * When both the filter and the read preference are null, nothing is added and the query document
   * itself stays the filter. Otherwise the connection's extraDoc, named query, is created once and
   * then cleared and refilled on each call, and it carries the filter.
   */
  private final void applyFilter(BsonElement filter) {
    if (null != connection.readPreference || null != filter) {
      if (null == connection.extraDoc) {
        connection.extraDoc = new BsonEmbeddedDocument("query");
      } else {
        connection.extraDoc.clear();
      }
      queryDocument.add(connection.extraDoc);
      if (null != filter) {
        connection.extraDoc.add(filter);
      }
      // The read preference goes beside the query element, not inside it.
      if (null != connection.readPreference) {
        queryDocument.add(connection.readPreference);
      }
    }
  }

  private final void initFromStatement(NestedQuery query) throws CloudSQLException {
    // A find targets the table's qualified name as its namespace.
    super.value = ((MetaObject) query.getMetadata().getMetaObject()).getQualifiedName();
    if (null == queryDocument) {
      queryDocument = new BsonDocument();
    }

    BsonElement filter = null;
    // A ReplyLayout stored as user data supplies a prebuilt filter, which takes precedence over
    // generating one.
    if (null != query.getUserData()) {
      filter = ((ReplyLayout) query.getUserData()).getRootElement();
    }
    if (null == filter) {
      int mode = connection.getConfig().getMode();
      // With mode 0, no filter is generated, so the filter stays null unless the layout gave one.
      if (0 != mode) {
        // Generate a filter from the query's filter expression.
        Expression expression = query.getExpression();
        if (null != expression) {
          MongoDBExpressionGenerator generator = new MongoDBExpressionGenerator(connection);
          generator.setMode(mode);
          generator.generate(expression, 4);
          filter = generator.getExpression(); // May be null
          // A filter at or above the server's maximum BSON size is dropped and the query runs
          // unfiltered; for example, with a maximum of 1000, a 1000-byte filter is dropped and a
          // 999-byte one is kept.
          if (null != filter && filter.getSize() >= connection.getServerInfo().getMaxBsonSize()) {
            filter = null;
          }
        }
      }
    }
    applyFilter(filter);

    Object layout = query.getUserData();
    if (null != layout) {
      // Extra elements from the layout become an orderby document, and an empty query element is
      // added ahead of it.
      BsonElement[] extras = ((ReplyLayout) layout).getExtraElements();
      if (null != extras) {
        BsonEmbeddedDocument orderBy = new BsonEmbeddedDocument("orderby");
        for (BsonElement extra : extras) {
          orderBy.add(extra);
        }

        queryDocument.add(new BsonEmbeddedDocument("query"));
        queryDocument.add(orderBy);
      }
    }

    // The projection starts empty on each call and is filled from the select columns of this
    // query, its children and its nested queries.
    fieldSelector = new BsonDocument();
    collectSortFields(query, null, true);
  }

  /**
   * Adds the top-most fields of the selected columns to the field selector.
   */

  private final void collectSortFields(QueryNode node, HashMap<String, MongoColumn> map, boolean recurse) {
    // map holds column names; it is built lazily the first time an ancestor must be checked and is
    // then passed down to children. recurse is true only for NestedQuery nodes, because the
    // nested-query loop casts node to NestedQuery.
    int size = node.columns.size();
    String alias = null;
    for (int i = 0; i < size; i++) {
      MongoColumn field = (MongoColumn) node.columns.get(i).getField();
      // Once a reference has set alias, later references are skipped. An unaliased reference takes
      // the alias of the first nested field of its object and switches to the field of that name.
      if (field.isReference()) {
        if (alias != null) // Already have processed another reference.
         {
          continue;
        }

        if (!field.isAliased()) {
          ObjectMetadata objectMeta = field.getMetadata();
          int fieldCount = objectMeta.getFieldCount();
          for (int j = 0; j < fieldCount; j++) {
            MongoColumn candidate = (MongoColumn) objectMeta.getField(j);
            if (candidate.isNested()) {
              alias = candidate.getAlias();
              field = (MongoColumn) objectMeta.getFieldByName(alias);
              break;
            }
          }
        } else {
          alias = field.getAlias();
          if (null == alias) {
            // An aliased reference whose alias is null contributes nothing.
            continue;
          } else {
            field = (MongoColumn) field.getMetadata().getFieldByName(alias);
          }
        }
      }

      MongoColumn parent = field.getParent();
      MongoColumn top = field;
      // Find the top-most object
      for (; null != parent; parent = parent.getParent()) {
        // top becomes the outermost ancestor flagged as an array member, or stays the field
        // itself; for example, for a.b.c with only b flagged, top is b.
        if (parent.isArrayMemberFlag()) {
          top = parent;
        }
      }

      // See if a parent of the top-most object is in the select
      parent = top.getParent();

      // The loop ends with parent non-null only when some ancestor of top is itself a selected
      // column, and in that case top is not added.
      for (; null != parent; parent = parent.getParent()) {
        // Built once from this node's columns; if the map was passed in from a parent node, it
        // holds the parent's column names instead.
        if (null == map) {
          map = new HashMap<String, MongoColumn>();
          for (int j = 0; j < size; j++) {
            MongoColumn column = (MongoColumn) node.columns.get(j).getField();
            map.put(column.getName(), column);
          }
        }
        if (map.containsKey(parent.getName())) {
          break;
        }
      }

      // A single-column node projects top regardless of its ancestors; references and names
      // already in the projection are not added.
      if (1 == size || null == parent) { // Add if only field, or no parent
        if (!top.isReference() && null == fieldSelector.getElement(top.getName())) {
          fieldSelector.add(new BsonDouble(top.getName(), 1));
        }
      }
    }

    // Process child queries. Set recurse flag to true for nested queries.

    for (int i = 0; i < node.getChildCount(); i++) {
      // Child nodes share the map and never recurse into nested queries.
      collectSortFields(node.getChild(i), map, false);
    }

    if (recurse) {
      for (int i = 0; i < ((NestedQuery) node).getNestedQueryCount(); i++) {
        // Nested queries recurse fully and receive the same map.
        collectSortFields(((NestedQuery) node).getNestedQuery(i), map, true);
      }
    }
  }

  /**
   * Re-encodes value as UTF-8 into bytes on every call, so writeTo sends the namespace of the
   * latest value. The size is HEADER_LENGTH plus those bytes, one terminator byte, and the sizes
   * of whichever documents are present; for example, "db.$cmd" (7 bytes) with a 20-byte query
   * document gives 12 + 7 + 1 + 20 = 40.
   */
  @Override
  final int computeSize() {
    try {
      super.bytes = super.value.getBytes("UTF-8");
    } catch (UnsupportedEncodingException ex) {
      // Won't happen
    }
    cachedSize = HEADER_LENGTH + super.bytes.length + 1;
    if (null != queryDocument) {
      cachedSize += queryDocument.size();
    }
    if (null != fieldSelector) {
      cachedSize += fieldSelector.size();
    }
    return cachedSize;
  }

  /**
   * Gets the default number of documents to return, from the connection.
   * @return the number of documents to return
   */
  final int getQueryFlags() {
    // The connection limit becomes the return count, except that a limit of 1 is sent as 2,
    // because the server treats a return count of 1 like -1 and closes the cursor after one
    // document; for example, limit 1 gives 2 and limit 100 gives 100.
    int limit = connection.getConnectionLimit();
    if (limit == 1) {
      return 2;
    }
    return limit;
  }

  /**
   * Writes the query message to the output.
   * @param out the output buffer
   */
  @Override
  public void writeTo(OutputBuffer out) {
    // Fields go out in this exact order; super.bytes must already hold the namespace encoded by
    // computeSize.
    out.writeInt(super.opCode);
    out.writeInt(super.typeCode);
    out.writeBytes(super.bytes, super.bytes.length);
    out.writeByte((byte) 0);
    out.writeInt(numberToSkip);
    // An explicit count is sent negated, so the server returns at most that many in one reply and
    // closes the cursor; for example, 1 becomes -1. 0 stays 0, leaving the batch size to the
    // server.
    if (-1 != numberToReturn) {
      out.writeInt(0 == numberToReturn ? 0 : -numberToReturn);
    } else {
      out.writeInt(getQueryFlags());
    }
    if (null != queryDocument) {
      queryDocument.write(out);
    }
    if (null != fieldSelector) {
      fieldSelector.write(out);
    }
  }

  /**
   * Sets up a listDatabases command.
   */
  public void setListDatabasesCommand() {
    // Commands are sent as one-document queries on a database's $cmd namespace; numberToReturn 1
    // goes out as -1.
    value = "admin.$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(LIST_DATABASES_COMMAND);
  }

  /**
   * Sets up a buildInfo command.
   */
  public void setBuildInfoCommand() {
    super.value = "admin.$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(BUILD_INFO_COMMAND);
  }

  /**
   * Sets up an isMaster command to get the master status of the server.
   */
  public void setIsMasterCommand() {
    super.value = "admin.$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(IS_MASTER_COMMAND);
  }

  /**
   * Sets up the command whose reply gives the server version.
   */
  public void setVersionCommand() {
    setBuildInfoCommand();
  }

  /**
   * Sets up the query listing the collections of a schema on servers before 3.0.
   */
  public void setListTablesCommand(Schema schema) {
    setNamespacesQuery(schema);
  }

  /**
   * Sets up a query that a server with authentication enabled refuses to an unauthenticated
   * client.
   */
  public void setAuthCheckCommand(String database) {
    // Uses the namespaces query with at most one document returned.
    setNamespacesQueryForDb(database, 1);
  }

  /**
   * Outputs a getlasterror command.
   */
  public void setGetLastErrorCommand(String database) {
    // Builds {getlasterror: 1, w: 1} against the given database's $cmd namespace.
    value = database + ".$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(GET_LAST_ERROR_COMMAND);
    queryDocument.add(W_OPTION);
  }

  /**
   * Outputs a count command query.
   */
  public void setCountCommand(String database, String collection) {
    // Builds {count: collection, query: {}, fields: {}}; the empty static query element places no
    // condition on the count.
    super.value = database + ".$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(new BsonString("count", collection));
    queryDocument.add(QUERY_ELEMENT);
    queryDocument.add(FIELDS_ELEMENT);
  }

  /**
   * Outputs a filter that selects documents using the $nin operator.
   * @return false if no column of the table has a parent
   */
  final boolean setExclusionQuery(MetaObject table) throws CloudSQLException {
    // The first non-aliased column that has a parent decides the filtered field, which is named
    // after that parent.
    MongoColumn column;
    MongoColumn parent = null;
    String name = null;
    // value and queryDocument are set before the check, so a false return still leaves the message
    // aimed at the table.
    super.value = table.getQualifiedName();

    if (null == queryDocument) {
      queryDocument = new BsonDocument();
    }
    int columnCount = table.getFieldCount();
    for (int i = 0; i < columnCount; i++) {
      column = (MongoColumn) table.getField(i);

      if (!column.isAliased()) {
        parent = column.getParent();
        if (null != parent) {
          name = parent.getName();
          break;
        }
      }
    }

    if (null == name) {
      return false;
    }
    BsonEmbeddedDocument exclusion = new BsonEmbeddedDocument(name);
    // Builds {name: {$nin: []}} with the $nin array left empty here.
    exclusion.add(new BsonArray("$nin"));

    // With no filter passed, the query wrapper and read preference are added only when the
    // connection has a read preference.
    applyFilter(null);

    // Get the field of the top most object of the nested loop.
    fieldSelector = new BsonDocument();
    MongoColumn ancestor = parent.getParent();
    MongoColumn top = parent;

    // This is the same top-most array-member search as in collectSortFields, starting from the
    // parent column.
    for (; null != ancestor; ancestor = ancestor.getParent()) {
      if (ancestor.isArrayMemberFlag()) {
        top = ancestor;
      }
    }

    parent = top.getParent(); // Not used
    if (null == fieldSelector.getElement(top.getName())) {
      fieldSelector.add(new BsonDouble(top.getName(), 1));
    }
    // The exclusion is added after any wrapper that applyFilter added.
    queryDocument.add(exclusion);
    return true;
  }

  /**
   * Outputs a query to list the namespaces in a schema.
   * @param schema the schema
   */
  public void setNamespacesQuery(Schema schema) {
    // Servers before 3.0 list collections by querying this namespace; a return count of 0 leaves
    // the batch size to the server.
    super.value = schema.getName() + ".system.namespaces";
    numberToReturn = 0;
    queryDocument = new BsonDocument();
  }

  /**
   * Retrieves a list of collections for the specified database.
   * @param schema the schema
   */
  public void setListCollectionsCommand(Schema schema) {
    // Builds {listCollections: 1} for servers that support the command.
    super.value = schema.getName() + ".$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(LIST_COLLECTIONS_COMMAND);
  }

  /**
   * Outputs a query to list the namespaces in a database.
   * @param database the database
   * @param numberToReturn the number of objects to return
   */
  public void setNamespacesQueryForDb(String database, int numberToReturn) {
    super.value = database + ".system.namespaces";
    this.numberToReturn = numberToReturn;
    queryDocument = new BsonDocument();
  }

  /**
   * Outputs a "getnonce" command.
   * @param database the database
   */
  public void setGetNonceCommand(String database) {
    // First step of the challenge-response login; the reply's nonce feeds setAuthenticateCommand.
    super.value = database + ".$cmd";
    numberToReturn = 1;
    queryDocument = new BsonDocument();
    queryDocument.add(GET_NONCE_COMMAND);
  }

  /**
   * Outputs an "authenticate" command.
   * @param database the database
   * @param nonce the nonce returned by the server
   */
  public void setAuthenticateCommand(String database, String nonce) throws CloudSQLException {
    super.value = database + ".$cmd";
    numberToReturn = 1;

    queryDocument = new BsonDocument();
    queryDocument.add(AUTHENTICATE_COMMAND);
    queryDocument.add(new BsonString("nonce", nonce));
    String user = connection.getConfig().getUser();
    queryDocument.add(new BsonString("user", user));

    // The key is the lowercase hex MD5 of nonce + user + the lowercase hex MD5 of
    // "user:mongo:password", the MONGODB-CR response, so nonce must come from a prior getnonce
    // reply.
    String key = "";
    try {
      String authString = user + ":mongo:" + connection.getConfig().getPassword();
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(authString.getBytes("UTF-8"));
      byte[] raw = md.digest();
      String pwdd = HexUtil.toHexString(raw, raw.length).toLowerCase();
      authString = nonce + user + pwdd.toString();

      md = MessageDigest.getInstance("MD5");
      md.update(authString.getBytes("UTF-8"));
      raw = md.digest();
      key = HexUtil.toHexString(raw, raw.length).toLowerCase();
    } catch (NoSuchAlgorithmException ex) {
      // Both failures are reported as CloudSQLException with SQL state HY000.
      throw new CloudSQLException(null, "createAuthQuery: NoSuchAlgorithm", "HY000", -1);
    } catch (UnsupportedEncodingException ex) {
      throw new CloudSQLException(null, "createAuthQuery: Unsupported encoding UTF-8.", "HY000", -1);
    }
    queryDocument.add(new BsonString("key", key));
  }

  /**
   * Builds {aggregate: table, pipeline: [...]} for database.$cmd. Stages are appended in this
   * order: $unwind for nested arrays, $match, then $group or $project, a post-group $match, $sort,
   * $skip and $limit.
   */
  public void setAggregateCommand(NestedQuery query) throws CloudSQLException {
    MetaObject metaObject = (MetaObject) query.getMetadata().getMetaObject();
    String tableName = metaObject.getLocalName();
    String databaseName = metaObject.getSchema().getName();
    BsonString aggregateElement;
    super.value = databaseName + ".$cmd";
    numberToReturn = 1;
    // Each pipeline entry is keyed by the next decimal index ("0", "1", ...), as BSON arrays
    // require, so it must be incremented for every stage added.
    int stageIndex = 0;

    queryDocument = new BsonDocument();
    aggregateElement = new BsonString("aggregate", tableName);
    queryDocument.add(aggregateElement);
    BsonArray pipeline = new BsonArray("pipeline");
    ReplyLayout layout;
    layout = (ReplyLayout) query.getUserData();
    ArrayList<String> unwindFields = null;
    int fieldCount = metaObject.getFieldCount();
    MongoColumn current = null;
    String aliasName = null;

    // Only objects with state get $unwind stages; the first nested column with an alias selects
    // the field whose path is unwound.
    if (metaObject.hasState()) {
      for (int i = 0; i < fieldCount; i++) {
        MongoColumn column = (MongoColumn) metaObject.getField(i);
        if (column.isNested() && null == aliasName) {
          aliasName = column.getAlias();
          if (null != aliasName) {
            current = (MongoColumn) column.getMetadata().getFieldByName(aliasName);
          }
        }
      }

      StringBuilder builder = new StringBuilder();
      // Walks from the field up to the root, prepending each field name; members whose parent is
      // an array are skipped, so array element levels do not appear in the path.
      for (; null != current; current = current.getParent()) {
        MongoColumn parent = current.getParent();
        if (null != parent && parent.isNormalArray()) {
          continue; // Skip members whose parent is an array
        }
        String part = current.getFieldName();
        if (null != part) {
          if (0 != builder.length()) {
            builder.insert(0, '.');
          }
          builder.insert(0, part);
          if (current.isNormalArray()) {
            if (null == unwindFields) {
              unwindFields = new ArrayList<String>();
            }
            // Records the part of the path after this array's name; for example, with builder
            // "arr.x" at array arr, ".x" is stored.
            unwindFields.add(builder.substring(part.length()));
          }
        }
      }

      if (null != unwindFields) {
        String part = null;
        // Iterating from the last recorded entry unwinds the outermost array first, and each
        // stage's path is the full path minus the stored suffix; for example, root.a1.a2.x gives
        // $unwind "$root.a1" and then "$root.a1.a2".
        for (int i = unwindFields.size(); i > 0; i--) {
          String name = unwindFields.get(i - 1);
          part = builder.substring(0, builder.length() - name.length());
          BsonEmbeddedDocument stage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
          stage.add(new BsonString("$unwind", "$" + part));
          pipeline.add(stage);
        }
      }
    }

    // {$match: filter}
    BsonElement filter = layout.getRootElement();
    // The root filter becomes the first $match, ahead of grouping.
    if (null != filter) {
      BsonEmbeddedDocument stage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
      BsonEmbeddedDocument match = new BsonEmbeddedDocument("$match");
      match.add(filter);
      stage.add(match);
      pipeline.add(stage);
    }
    // {$group: {...}} or, without grouping, {$project: {_id: {...}}}
    BsonEmbeddedDocument stage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
    BsonEmbeddedDocument group = new BsonEmbeddedDocument("$group");
    BsonElement groupIds[] = layout.getValueElements();
    BsonElement[] groupValues = layout.getKeyElements();
    int groupValueCount = (null == groupValues) ? 0 : groupValues.length;
    boolean grouping = true;
    // With group values but no group ids, all documents form one group; with neither, no grouping
    // happens and a $project stage is built instead.
    if (null == groupIds) {
      if (0 < groupValueCount) {
        // Servers at 20400 or above get a null _id for grouping without keys; older servers get
        // the constant "$ELLEFEN_GROUPFIELD" as _id.
        if (connection.getServerInfo().getVersionNumber() >= 20400L) {
          group.add(ID_KEY);
        } else {
          group.add(GROUP_ID_VALUE);
        }
      } else {
        grouping = false;
      }
    } else {
      int length = groupIds.length;
      // Group ids become fields of a compound _id document.
      BsonEmbeddedDocument id = new BsonEmbeddedDocument("_id");
      for (int i = 0; i < length; i++) {
        id.add(groupIds[i]);
      }
      group.add(id);
    }
    if (grouping) {
      for (int i = 0; i < groupValueCount; i++) {
        group.add(groupValues[i]);
      }
      stage.add(group);
      pipeline.add(stage);
      // {$match: ...} applied after grouping
      BsonElement groupFilter = layout.getLastElement();
      if (null != groupFilter) {
        BsonEmbeddedDocument groupStage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
        BsonEmbeddedDocument match = new BsonEmbeddedDocument("$match");
        match.add(groupFilter);
        groupStage.add(match);
        pipeline.add(groupStage);
      }
    } else {
      BsonEmbeddedDocument project = new BsonEmbeddedDocument("$project");
      BsonEmbeddedDocument idField = new BsonEmbeddedDocument("_id");
      // Each selected column becomes a field of _id mapped to "$" plus its path.
      int size = ((QueryNode) query).columns.size();
      for (int i = 0; i < size; i++) {
        ColumnMetadata columnMeta = ((QueryNode) query).columns.get(i);
        MongoColumn column = (MongoColumn) columnMeta.getField();
        String path = column.getFullPath();
        String pathName;
        if (null == path) {
          pathName = columnMeta.getName();
        } else {
          // Numeric array-index segments are removed from the path; for example, "items.0.price"
          // becomes "items.price".
          pathName = path.replaceAll("\\.[0-9]*\\.", ".");
        }
        String fieldName = column.getFieldName();
        // Falls back to the column name when the column has no field name.
        if (null == column.getFieldName()) {
          fieldName = column.getName();
        }
        idField.add(new BsonString(fieldName, "$" + pathName));
      }
      project.add(idField);
      stage.add(project);
      pipeline.add(stage);
    }
    // {$sort: {...}}
    BsonElement sortElements[] = layout.getExtraElements();
    // Extra elements from the layout become the fields of a single $sort stage.
    if (null != sortElements) {
      BsonEmbeddedDocument sortStage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
      BsonEmbeddedDocument sort = new BsonEmbeddedDocument("$sort");
      for (int i = 0; i < sortElements.length; i++) {
        sort.add(sortElements[i]);
      }
      sortStage.add(sort);
      pipeline.add(sortStage);
      connection.setUpdateCount(connection.getUpdateCount() + 1);
    }
    // {$skip: ...}
    int startIndex = layout.getStartIndex();
    // -1 means no $skip stage is added; otherwise startIndex is sent as a double.
    if (-1 != startIndex) {
      BsonEmbeddedDocument skipStage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
      skipStage.add(new BsonDouble("$skip", startIndex));
      pipeline.add(skipStage);
      connection.setRetryCount(connection.getRetryCount() + 1);
    }
    // {$limit: ...}
    int endIndex = layout.getEndIndex();
    // -1 means no $limit stage is added; otherwise endIndex is sent as the limit unchanged.
    if (-1 != endIndex) {
      BsonEmbeddedDocument limitStage = new BsonEmbeddedDocument(Integer.toString(stageIndex++));
      limitStage.add(new BsonDouble("$limit", endIndex));
      pipeline.add(limitStage);
      connection.setTimeoutSeconds(connection.getTimeoutSeconds() + 1);
    }

    queryDocument.add(pipeline);
    // From version number 20600, the command also gets allowDiskUse: true and cursor: {batchSize:
    // 0}, so the reply opens a cursor with an empty first batch.
    if (connection.getServerInfo().getVersionNumber() >= 20600L) {
      queryDocument.add(ALLOW_DISK_USE);
      queryDocument.add(CURSOR_ELEMENT);
    }
  }

  /**
   * Outputs a query to list the collections (tables) in a namespace (schema).
   * @param database the database
   */
  public void setCollectionsQuery(String database) {
    // Queries the namespace database.collection; a return count of 0 leaves the batch size to the
    // server.
    super.value = database + ".collection";
    numberToReturn = 0;
    queryDocument = new BsonDocument();
  }
}
