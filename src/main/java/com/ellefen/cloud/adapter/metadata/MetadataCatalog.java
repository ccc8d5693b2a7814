/*
 * Holds the schemas and foreign keys built for one source and answers lookups over them by
 * position, name, native package or table pair. In the shown builder, setSchemas runs before
 * setForeignKeys, and the schema and key lookups depend on these arrays being set. The catalog
 * name, type and config options all come from the source's Map element reader, and one ItemIndex
 * is created on demand and then reused.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.sql.SqlException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds metadata provided from the underlying connection.
 * 
 *
 */
public class MetadataCatalog extends MetadataBase {
  static String _V = "$Revision: #3 $";

  final NativeMetadata nativeMetadata;
  final IdentifierOptions adapterConnection;
  final MetaDatabase source;

  /**
   * Null until setSchemas runs; the count and index getters rely on it being set.
   */
  CatalogSchema[] schemas;
  HashMap<String, CatalogSchema> schemasByName;
  private HashMap<PackageMetadata, CatalogSchema> schemasByKey;
  private RelationshipJoin[] foreignKeys;
  private HashMap<String,RelationshipJoin> foreignKeysByName;

  private MapElementReader sourceInfo;

  private ItemIndex cursor;

  MetadataCatalog(MetaDatabase source, NativeMetadata nativeImpl, IdentifierOptions adapterConnection) {
    this.source = source;
    // The Map element reader supplies the catalog name here and later answers getType and
    // getConfigOptions.
    this.sourceInfo = source.schemaMapping;
    super.name = sourceInfo.name;
    this.nativeMetadata = nativeImpl;
    this.adapterConnection = adapterConnection;
  }

  public NativeMetadata getNativeMetadata() {
    return nativeMetadata;
  }
  
  public int getSchemaCount() {
    return schemas.length;
  }

  public CatalogSchema getSchema(int index) {
    return schemas[index];
  }
  
  public CatalogSchema getSchemaByName(String name) {
    return schemasByName.get(name);
  }
  
  /**
   * Searches schema by schema in array order and returns the first table found, or null when no
   * schema holds the object.
   */
  public TableMetadata findTable(ObjectMetadata object) {
    for (int d=0 ; d<schemas.length; ++d) {
      CatalogSchema schema = schemas[d];
      TableMetadata table = schema.findTable(object);
      if (null != table) {
        return table;
      }
    }
    return null;
  }
  
  public void setSchemas(ArrayList<CatalogSchema> values) {
    // The maps are rebuilt on every call, so a second call replaces the earlier schemas rather
    // than adding to them.
    schemasByName = new HashMap<String, CatalogSchema>();
    schemasByKey = new HashMap<PackageMetadata, CatalogSchema>();
    schemas = new CatalogSchema[values.size()];
    values.toArray(schemas);
    for (int d=0 ; d<schemas.length; ++d) {
      CatalogSchema schema = schemas[d];
      // With duplicate names the later schema wins in this map, while the array still holds both.
      schemasByName.put(schema.getName(),schema);
      schemasByKey.put(schema.nativePackage,schema);
    }
  }

  /**
   * Add foreign key references.
   * @param keys List of discovered foreign keys.
   */
  public void setForeignKeys(ArrayList<RelationshipJoin> keys) {
    int size = keys.size();
    foreignKeys = new RelationshipJoin[size];
    keys.toArray(foreignKeys);
    foreignKeysByName = new HashMap<String, RelationshipJoin>(size+30);
    for(int i = 0 ; i < foreignKeys.length ; i++) {
      RelationshipJoin key = foreignKeys[i];
      // As with schemas, a repeated key name keeps only the last key in this map, while the array
      // keeps all of them.
      foreignKeysByName.put(key.getName(), key);
    }
  }

  public RelationshipJoin getForeignKey(int index) {
    return foreignKeys[index];
  }

  public int getForeignKeyCount() {
    return foreignKeys.length;
  }

  /**
   * Checks each key in both directions and always passes the child-side column first to
   * indexOfPair. For example, with firstTable as the parent and secondTable as the child, the call
   * becomes indexOfPair(secondColumn, firstColumn). Returns null rather than an empty list when
   * nothing matches.
   */
  public ArrayList<RelationshipJoin> findForeignKeys(TableMetadata firstTable, ColumnMetadata firstColumn,
    TableMetadata secondTable, ColumnMetadata secondColumn) {
    ArrayList<RelationshipJoin> list = null;
    for (int i = 0; i < foreignKeys.length; i++) {
      RelationshipJoin key = foreignKeys[i];
      TableMetadata keyChildTable = key.getChildTable();
      TableMetadata keyParentTable = key.getParentTable();
      if (keyChildTable == firstTable && keyParentTable == secondTable) {
        int index = key.indexOfPair(firstColumn, secondColumn);
        if (-1 != index) {
          if (null == list) {
            list = new ArrayList<RelationshipJoin>();
          }
          list.add(key);
        }
      } else if (keyParentTable == firstTable && keyChildTable == secondTable) {
        int index = key.indexOfPair(secondColumn, firstColumn);
        if (-1 != index) {
          if (null == list) {
            list = new ArrayList<RelationshipJoin>();
          }
          list.add(key);
        }
      }
    }
    return list;
  }

  /**
   * Find a foreign key whose key column is the given column.
   * @param column Column referenced by the key, such as "joborder.customer".
   * @return The defining foreign key, such as "joborder.customer=customers.customer".
   */
  public RelationshipJoin findForeignKey(ColumnMetadata column) {
    TableMetadata table = column.getTable();
    for (int i = 0 ; i < foreignKeys.length ; i++) {
      RelationshipJoin key = foreignKeys[i];
      // Matches by identity, and only against the first parent field, so a column later in a
      // multi-column key is not found.
      if (key.getFirstParentField() == column) {
        if (key.getParentTable() == table) {
          return key;
        }
      }
    }
    return null;
  }
  
  public String getConfigOptions() {
    return sourceInfo.getConfigOptions();
  }

  public String getType() {
    return sourceInfo.getType();
  }

  /**
   * Get instance of ItemIndex, for use by catalog methods.
   */
  public ItemIndex getCursor(DataHandler adapter) throws SqlException {
    // Only the adapter from the first call is used; later calls get the same cursor whatever
    // adapter they pass.
    if (null == cursor) {
      cursor = new ItemIndex(this, adapter);
    }
    return cursor;
  }
}
