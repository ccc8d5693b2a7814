package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.IdentifierOptions;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.IdentifierChecks;

import java.util.ArrayList;

/**
 * Base class for building metadata after the source is reviewed.
 * 
 *
 */
public abstract class MetadataBuilder {
  protected MetaDatabase source;
  protected NativeMetadata nativeMetadata;
  protected IdentifierOptions adapterConnection;
  protected ArrayList<Schema> schemaViews;

  protected boolean uppercaseNames;
  protected String identifierSuffix;

  /**
   * Scratch lists reused across calls, so one builder must not build several catalogs
   * concurrently.
   */
  private ArrayList<TableMetadata> tableBuffer = new ArrayList<TableMetadata>(256);
  private ArrayList<ColumnMetadata> columnBuffer = new ArrayList<ColumnMetadata>(256);
  private StringBuilder nameBuffer = new StringBuilder(256);

  public MetadataBuilder setNativeMetadata(NativeMetadata value) {
    nativeMetadata = value;
    return this;
  }

  /**
   * Despite its name this sets the MetaDatabase source used for the catalog and its Map info.
   */
  public MetadataBuilder setAdapterConnection(MetaDatabase value) {
    source = value;
    return this;
  }

  /**
   * Provide details for how to apply to conflicting identifiers.
   */
  public MetadataBuilder setIdentifierOptions(IdentifierOptions value) {
    adapterConnection = value;
    // Case and suffix are copied here, so names built before this call use the default settings.
    uppercaseNames = value.isUpperCaseIdentifiers();
    identifierSuffix = value.getKeywordConflictSuffix();
    return this;
  }

  public MetadataBuilder setSchemaViews(ArrayList<Schema> value) {
    schemaViews = value;
    return this;
  }

  /**
   * Placeholder to allow DataHandler to be passed into builder. 
   */
  public void configure(DataHandler adapter) {
  }

  /**
   * Build metadata from properties already set into the instance.
   * @return MetadataCatalog built from the given inputs.
   */
  public MetadataCatalog build() {
    // Requires the native metadata, source and identifier options to be set first; no null checks
    // are made.
    MetadataCatalog meta = new MetadataCatalog(source, nativeMetadata, adapterConnection);
    ArrayList<CatalogSchema> packageList = new ArrayList<CatalogSchema>();
    int packageCount = nativeMetadata.getPackageCount();
    for (int i = 0 ; i < packageCount ; i++) {
      PackageMetadata pack = nativeMetadata.getPackageAt(i);
      if (!isPackageExcluded(pack)) {
        String packageName = getPackageName(pack);
        boolean isDefault = isPackageFlagged(pack);
        CatalogSchema schema = new CatalogSchema(packageName,meta,pack,isDefault);
        buildSchema(schema);
        packageList.add(schema);
      }
    }
    // Schemas are set before keys are built, since each RelationshipJoin is created with the
    // finished catalog.
    meta.setSchemas(packageList);

    ArrayList<RelationshipJoin> keyList = new ArrayList<RelationshipJoin>();
    // A second pass over the same packages, with the same exclusion rules as the first, so keys
    // only point at built tables.
    for (int i = 0 ; i < packageCount ; i++) {
      PackageMetadata pack = nativeMetadata.getPackageAt(i);
      if (!isPackageExcluded(pack)) {
        int tableCount = pack.canQuery();
        for (int t = 0 ; t < tableCount ; t++) {
          ObjectMetadata object = pack.createParentRelation(t);
          if (!isTableExcluded(object)) {
            int childCount = object.getChildRelationCount();
            for (int c = 0 ; c < childCount ; c++) {
              ChildRelation childRelation = object.getChildRelation(c);
              if (!isRelationExcluded(childRelation)) {
                // A relation with no matching parent on the target side is dropped.
                ParentRelationship parentRelation = childRelation.getTarget().findMatchingParentRelation(childRelation);
                if (null != parentRelation) {
                  // Only pairs where either side can be navigated become foreign keys.
                  if (parentRelation.getCanNavigate() || childRelation.getCanNavigate()) {
                    // nameBuffer is shared scratch space passed into each join.
                    RelationshipJoin key = new RelationshipJoin(meta, childRelation, parentRelation, nameBuffer);
                    keyList.add(key);
                  }
                }
              }
            }
          }
        }
      }
    }
    meta.setForeignKeys(keyList);

    return meta;
  }

  /**
   * Build metadata for a schema.
   * @param schema Schema whose tables are built.
   */
  protected void buildSchema(CatalogSchema schema) {
    // Cleared but not used here; the tables are gathered in a fresh list.
    tableBuffer.clear();
    ArrayList<TableMetadata> tableList = new ArrayList<TableMetadata>();
    PackageMetadata pack = schema.nativePackage;
    int tableCount = pack.canQuery();
    for (int t = 0 ; t < tableCount ; t++) {
      ObjectMetadata object = pack.createParentRelation(t);
      if (!isTableExcluded(object)) {
        String tableName = getTableName(object);
        TableMetadata table = new TableMetadata(tableName, schema, object);
        buildTable(table);
        tableList.add(table);
      }
    }
    schema.setTables(tableList);
  }

  /**
   * Build metadata for a table.
   * @param table Table whose columns are built.
   */
  protected void buildTable(TableMetadata table) {
    columnBuffer.clear();
    // Positions are numbered 0 upward over kept columns only, so excluded fields leave no gaps.
    int position = 0;
    ObjectMetadata object = table.nativeObject;
    int fieldCount = object.getFieldCount();
    for (int f = 0 ; f < fieldCount ; f++) {
      FieldMetadata field = object.getField(f);
      if (!isColumnExcluded(field)) {
        String fieldName = getColumnName(field);
        ColumnMetadata column = new ColumnMetadata(fieldName, table, field, position++);
        columnBuffer.add(column);
      }
    }
    // The shared buffer itself is handed over and is cleared by the next buildTable call, so
    // setColumns must take its own copy to keep the columns.
    table.setColumns(columnBuffer);
  }

  /**
   * Indicate whether to exclude a package from the collection.
   */
  protected boolean isPackageExcluded(PackageMetadata parent) {
    return false;
  }

  /**
   * Indicate whether to exclude a table from the collection.
   * @param table Table being reviewed, which belongs do a schema in this builder instance.
   * @return True if the table should be excluded.
   */
  protected boolean isTableExcluded(ObjectMetadata table) {
    return false;
  }

  /**
   * Indicate whether to exclude a column from the collection.
   */
  protected boolean isColumnExcluded(FieldMetadata field) {
    return false;
  }

  /**
   * Indicate whether a relation should be excluded from the collection.
   */
  protected boolean isRelationExcluded(ChildRelation relation) {
    // A relation is dropped when its target table or any field on either side is excluded.
    if (isTableExcluded(relation.getTarget())) {
      return true;
    }
    int fieldCount = relation.getKeyPartCount();
    for (int f = 0 ; f < fieldCount ; f++) {
      FieldMetadata field = relation.getKeyPart(f);
      if (isColumnExcluded(field)) {
        return true;
      }
      // Checks the field on each side of the relation at the same position.
      field = relation.getKeyField(f);
      if (isColumnExcluded(field)) {
        return true;
      }
    }
    return false;
  }

  protected String getPackageName(PackageMetadata parent) {
    return normalizeName(parent.getName());
  }

  protected String getTableName(ObjectMetadata object) {
    return normalizeName(object.getName());
  }

  protected String getColumnName(FieldMetadata field) {
    return normalizeName(field.getName());
  }

  protected String applyCase(String value) {
    // Uses the default locale's upper-case rules.
    return uppercaseNames ? value.toUpperCase() : value;
  }

  protected String applySuffix(String value) {
    // The reserved-word check runs on the already cased value, since normalizeName applies the
    // case first.
    if (IdentifierChecks.isReservedWord(value)) {
      value = value.concat(identifierSuffix);
    }
    return value;
  }

  protected String normalizeName (String value) {
    return applySuffix(applyCase(value));
  }

  /**
   * Indicate whether an object belongs in the default schema.
   * @param object The object to be reviewed as a default schema member
   * @return True for default schema object, false for other objects.
   */
  protected boolean isPackageFlagged(PackageMetadata object) {
    return object.isDefault;
  }
}
