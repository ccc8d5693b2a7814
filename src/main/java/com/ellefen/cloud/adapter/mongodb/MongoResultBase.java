/*
 * Exposes one MongoDB result row as SQL column values read out of a BSON buffer held by a shared
 * BsonReader. The constructor copies each query column's MongoColumn into a parallel array and
 * builds one ReferenceReader per child table, all sharing the same reader. getValue turns a column
 * index into a byte span using one of three lookup modes chosen by the protocol flags, then lets
 * the column's converter decode it. getValueByName does the same for a named field, picking a
 * decoder from the requested SQL type. A span handle for the _id field is cached across calls
 * until resetLookup clears it.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.ValueSource;
import com.ellefen.cloud.adapter.ValueTree;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonReader;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.DocumentCursor;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.NameKey;
import com.ellefen.cloud.adapter.query.QueryNode;
import com.ellefen.cloud.adapter.query.QueryTable;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.cloud.sql.types.DataType;

import java.math.BigDecimal;
import java.sql.Types;

public abstract class MongoResultBase implements ValueSource {

  @SuppressWarnings("unused")
  private static String revision = "$Revision: #12 $";

  /** Column definitions */
  protected MongoColumn[] columns;

  /**
   * One reader per child table of the query node, in child order; openNested indexes this array,
   * not columns.
   */
  protected ReferenceReader[] children;

  /**
   * Parallel to columns: entry i is columns[i].getName(), captured once at construction.
   */
  protected String[] columnNames;

  protected final MongoDBSession session;

  protected ObjectMetadata metadata;
  
  /**
   * Passed to every converter and returned as is for nested columns in query-path mode.
   */
  protected String textDefault = "";

  /**
   * Returned in place of binary columns in query-path mode.
   */
  protected String binaryDefault = "";
  
  /**
   * Taken from the session's log sink and handed to every accessor and converter call.
   */
  public com.ellefen.util.Environment dataFactory;

  /**
   * Shared with all child readers, so moving it to another document moves them too.
   */
  BsonReader protocol;

  final boolean forwardOnly;

  protected boolean useQueryPath;

  protected boolean usePathLookup;

  protected boolean useIdLookup;

  /**
   * Cached span of the _id field; null means not searched yet, or the last findSpan found nothing,
   * so the search runs again.
   */
  protected int[] lookupHandle;

  protected MongoColumn currentColumn;

  protected DocumentCursor connection;

  protected int[] columnLengths;

  protected MongoResultBase( 
  	MongoDBSession session, 
    QueryNode queryNode,
    boolean forwardOnly,
    BsonReader protocol)
  {
    this.session = session;
    this.metadata = queryNode.getMetadata().getObjectMetadata();
    this.forwardOnly = forwardOnly;
    int l = queryNode.getColumnCount();
    this.columns = new MongoColumn[l];
    this.columnLengths = new int[columns.length];
    this.columnNames = new String[l];
    // Without a supplied reader a fresh one is made, and the children get that same instance.
    if(null == protocol) {
      this.protocol = new BsonReader();
    } else {
      this.protocol = protocol;
    }
    dataFactory = session.getLogSink();
    for(int i=0; i<l; i++) {
      // Each query column must carry a MongoColumn as user data, or this cast throws
      // ClassCastException.
      MongoColumn mc = (MongoColumn) queryNode.getColumn(i).getUserData();
      columns[i] = mc;
      columnNames[i] = mc.getName();
    }
    l = queryNode.getChildCount();
    children = new ReferenceReader[l];
    for(int i=0; i<l; i++) {
      QueryTable child = queryNode.getChild(i);
      children[i] = new ReferenceReader(session, child, this.protocol);
    }
  }
  
  public int getColumnCount() {
    return columns.length;
  }

  @Override
  public ValueTree openNested(int column) throws CloudSQLException {
    // The argument is a child index, e.g. openNested(0) returns the first child table's reader.
    return children[column];
  }

  /**
   * Finds the span of a named field: with id lookup it searches inside the cached _id span,
   * otherwise it asks the cursor by plain name; null means not found.
   */
  protected int[] findIds(String fieldName) {
    int[] span = null;
    if(useIdLookup) {
      if(null==lookupHandle) {
        lookupHandle = protocol.findSpan(MongoDBReader.idFieldBytes);
      }
      if(null != lookupHandle) {
        protocol.findPath(lookupHandle, MongoDBReader.idFieldName, "_id", fieldName);
        NameKey nk = new NameKey();
        nk.setString(fieldName);
        span = protocol.locate(nk, (MongoColumn) null);
      }
    } else {
      span = connection.findElementByName(fieldName);
    }
    return span;
  }
  
  @Override
  public Object getValueByName(String name, DataType type) throws CloudSQLException {
    if (null == protocol) {
      return null;
    }
    int[] span = findIds(name);
    if (span == null) {
      return null;
    }
    MongoDBAccessor accessor;
    Object value = null;
    // Maps the SQL type to a decoder; NUMERIC shares the long decoder with BIGINT, and any
    // unlisted type code falls through to string decoding.
    int id = type.getTypeCode();
    switch(id) {
      
      case Types.BIGINT:
      case Types.NUMERIC:
        accessor = BsonToLongAccessor.INSTANCE; break;

      case Types.VARBINARY:
        accessor = MongoDBBlobAccessor.INSTANCE; break;

      case Types.DECIMAL:
        accessor = MongoDBDecimalAccessor.INSTANCE; break;

      case Types.BOOLEAN:
        accessor = MongoDBBooleanAccessor.INSTANCE; break;

      case Types.DOUBLE:
        accessor = MongoDBDoubleAccessor.INSTANCE; break;

      case Types.INTEGER:
        accessor = BsonToIntegerAccessor.INSTANCE; break;

      case Types.TIMESTAMP:
        accessor = BsonToTimestampAccessor.INSTANCE; break;

      case Types.CHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
      default:
        accessor = BsonToStringAccessor.INSTANCE; break;
    }
    value = accessor.getValue(protocol.getBuffer(), span, dataFactory, session, null, this.textDefault);
    // Rounds half-up to the declared scale, e.g. 1.235 at scale 2 becomes 1.24.
    if(id == Types.DECIMAL) {
      value = ((BigDecimal)value).setScale(type.scale, BigDecimal.ROUND_HALF_UP);
    } else if(id == Types.CHAR) {
      // Right-pads short CHAR values to the declared length: "ab" with length 5 is padded by 3.
      int len = (int)type.length;
      int vlen = ((String) value).length();
      if(vlen < len) {
        value = BsonToStringAccessor.padString((String)value, len-vlen);
      }
    }
    return value;
  }

  @Override
  public Object getValue(int column) throws CloudSQLException {
    if (null == protocol) {
      return null;
    }
    MongoColumn mc = columns[column];
    int[] span = null;
    // Path lookup reads the column as a field inside _id, using the field name or, if absent, the
    // column name.
    if(usePathLookup) {
      String name = mc.getFieldName();
      if(name == null) {
        name = mc.getName();
      }
      if(useIdLookup) {
        if(null==lookupHandle) {
          lookupHandle = protocol.findSpan(MongoDBReader.idFieldBytes);
        }
        if(null != lookupHandle) {
          span = protocol.findPath(lookupHandle, MongoDBReader.idFieldName, "_id", name);
        }
      } else {
        // e.g. a column named city is looked up as "_id.city".
        String path = "_id" + "." + name;
        span = connection.findElementByName(path);
      }
    } else if (useQueryPath) {
      // In query-path mode, array members go through the cursor; nested and binary columns return
      // the defaults without decoding.
      if(mc.isArrayMember()) {
        span = connection.findElement(mc);
      } else {
        if(mc.isNested()) {
          return this.textDefault;
        } else if(mc.isBinary()) {
          return this.binaryDefault;
        }
        span = protocol.locate(mc.getBuffer(), mc);
      }
    } else {
      span = protocol.locate(mc.getBuffer(), mc);
    }
    // A missing field yields SQL null rather than the text default.
    if(null==span) {
      return null;
    } else {
      return mc.getConverter().
        getValue(protocol.getBuffer(), 
          span, dataFactory, 
          session,
          mc, this.textDefault);
    }
  }

  protected void resetLookup() {
    // Forces the next _id lookup to search the buffer again through findSpan.
    lookupHandle = null;
  }

  /**
   * Appends "|index=name(type)" for each column, e.g. "|0=city(VARCHAR)", then each child's own
   * description.
   */
  protected void appendDescription(StringBuilder sb) {
    MongoColumn mc;
    for(int i=0; i<columns.length; i++) {
      sb.append("|").append(i).append("=");
      mc = columns[i];
      sb.append(mc.getName()).
      append("(").append(mc.getTypeName()).append(")");
    }
    for(int i=0; i<children.length; i++) {
      children[i].appendTo(sb); 
    }
  }
}
