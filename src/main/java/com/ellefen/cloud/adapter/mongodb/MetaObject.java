/*
 * Builds and reshapes the metadata of one MongoDB table from schema-tool Table definitions.
 * loadSchema flattens a table's column tree into a depth-first list of MongoColumn fields.
 * addMissingColumns appends columns that the definition names but the field list lacks, then links
 * them to parents by name. initializeUserTable derives a user-defined table from a native one,
 * copying the named columns and any ancestor columns they need. applyColumnDefinitions retypes and
 * reorders native columns. The object also keeps a mapping state (none, lite, full) and an
 * optional override name, and it adds index and foreign-key relations whose names join their parts
 * with '$'.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.metadata.FieldMetadata;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.metadata.ParentRelationship;
import com.ellefen.cloud.adapter.metadata.ChildRelation;
import com.ellefen.cloud.adapter.mongodb.schemainfo.MongoDBSchemaInfo;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonTypes;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.Table;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MetaObject extends ObjectMetadata {

    private static String revision = "$Revision: #3 $";
    /**
     * When set, this name replaces name in getLocalName and getQualifiedName; only
     * initializeUserTable sets it, from table.getName().
     */
    private String overrideName;
    /**
     * The definition last applied. A non-null key on it becomes the native name, and a hidden
     * definition makes needsUserMapping return false.
     */
    private Table schemaDef;
    /**
     * Set to true only by initializeUserTable.
     */
    private boolean userDefined;
    /**
     * 0 means no state, 1 means lite and 2 means full; see setStateLite and setStateFull.
     */
    private int mappingState;

    public MetaObject(MetaPackage schema) {
        super(schema);
    }

    @Override
    protected FieldMetadata createField(String nativeDataType, int index) {
        // The native type name picks the MongoDataType, and index is the field's position.
        MongoDataType dt = MongoDataType.fromName(nativeDataType);
        return new MongoColumn(this, dt, index);
    }

    @Override
    protected void readXml(XMLStreamReader reader) throws XMLStreamException {
        super.readXml(reader);
    }

    /**
     * Writes nothing beyond what the base class writes.
     */
    @Override
    protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException {
    }

    /**
     * applyConfigRules calls this for every table after addMissingColumns has run on the
     * configured tables, so the field lists are complete when each column resolves its parent.
     */
    final void resetColumns() {
        int numFields = getFieldCount();
        for (int anchor = 0; anchor < numFields; ++anchor)
            ((MongoColumn) getField(anchor)).resolveParent();
    }

    /**
     * Replaces name, permission flags and the whole field list from the definition. canInsert and
     * canUpdate both follow writable. A null column list gives an empty field list. Each top-level
     * column is added together with its descendants, so every column is followed directly by its
     * children.
     */
    final void loadSchema(Table table) {
        ArrayList<FieldMetadata> fields;
        this.name = table.getName();
        super.canQuery = table.enabled;
        super.canInsert = table.writable;
        super.canUpdate = table.writable;
        canDelete = table.readable;
        ArrayList<SchemaColumn> columnList = table.getColumns();
        if (null != columnList) {
            int numColumns = columnList.size();
            fields = new ArrayList<FieldMetadata>(numColumns);
            // This sequence covers top-level columns only; each addColumnTree call returns the key
            // for the next sibling.
            int nextSortKey = 0;
            for (int anchor = 0; anchor < numColumns; ++anchor) {
                SchemaColumn col = columnList.get(anchor);
                nextSortKey = addColumnTree(fields, (MongoDBSchemaInfo) col, nextSortKey);
            }
        } else {
            fields = new ArrayList<FieldMetadata>();
        }
        this.setFields(fields);
    }

    /**
     * A column's index is the size of fields when it is added, so a parent always gets a lower
     * index than its children. Children use their own sort-key sequence starting at 0, and the key
     * they return is dropped, so the caller's key advances only by what applySchemaInfo returned
     * for this column. Example: A with children B and C, then D, gives indexes A0 B1 C2 D3; if
     * applySchemaInfo adds one each time, A and D get sort keys 0 and 1, and B and C also get 0
     * and 1.
     */
    private final int addColumnTree(ArrayList<FieldMetadata> fields, MongoDBSchemaInfo colInfo, int nextSortKey) {
        // Only the low 8 bits of the mapped type go to the BSON name lookup, so 0x102 is read as
        // 0x02.
        String nativeType = BsonTypes.typeName((byte) (colInfo.getMappedSqlType() & 0xFF));
        MongoDataType dt = MongoDataType.fromName(nativeType);
        int index = fields.size();
        MongoColumn newColumn = new MongoColumn(this, dt, index);
        nextSortKey = newColumn.applySchemaInfo(colInfo, nextSortKey);
        fields.add(newColumn);
        if (colInfo.hasChildren()) {
            int numChildren;
            ArrayList<SchemaColumn> children;
            children = colInfo.getChildrenList();
            // children are numbered on their own, starting from 0
            int childSortKey = 0;
            for (numChildren = 0; numChildren < children.size(); ++numChildren)
                childSortKey = addColumnTree(fields, (MongoDBSchemaInfo) children.get(numChildren), childSortKey);
        }
        return nextSortKey;
    }

    /**
     * Skips generated columns and any column whose name already exists. New columns are typed from
     * the JDBC type, not from a BSON name as in loadSchema. They get sort keys starting at the
     * current field count, so with 5 fields two new columns take 5 and 6. Existing fields keep
     * their order with the new ones after them, and the list is replaced only when at least one
     * column is new.
     */
    final void addMissingColumns(Table table, Logger logger) {
        boolean debugMessages = logger.isLoggable(Level.FINEST);
        ArrayList<FieldMetadata> newColumns;
        ArrayList<SchemaColumn> columnList = table.getColumns();
        if (null != columnList) {
            newColumns = new ArrayList<FieldMetadata>();
            int nextSortKey = getFieldCount();
            for (SchemaColumn schemaColumn : columnList) {
                MongoDBSchemaInfo colInfo = (MongoDBSchemaInfo) schemaColumn;
                if (colInfo.isGenerated())
                    continue;
                if (null != (MongoColumn) getFieldByName(schemaColumn.getName()))
                    continue;
                MongoDataType dt = MongoDataType.fromJdbcType(colInfo.getMappedSqlType());
                MongoColumn newColumn = new MongoColumn(this, dt, nextSortKey++);
                newColumn.setSchemaInfo(colInfo);
                newColumns.add(newColumn);
            }
            if (0 < newColumns.size()) {
                ArrayList<FieldMetadata> masterList = new ArrayList<FieldMetadata>(getFieldCount() + newColumns.size());
                for (int x = 0; x < getFieldCount(); ++x)
                    masterList.add(getField(x));
                for (int x = 0; x < newColumns.size(); ++x)
                    masterList.add(newColumns.get(x));
                this.setFields(masterList);
                // This runs after setFields so the lookup by name sees the full list, including
                // parents added in this same call. An unresolved parent is only logged, at FINEST,
                // and the column stays without a parent.
                for (FieldMetadata field : newColumns) {
                    MongoColumn col = (MongoColumn) field;
                    if (null == col.parentField)
                        continue;
                    if (null != col.getParent())
                        continue;
                    MongoColumn parent = (MongoColumn) getFieldByName(col.parentField);
                    if (null != parent) {
                        col.setParent(parent);
                    } else if (debugMessages) {
                        logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaField.ensureColumnsExist", "SCHEMADEF:      Cannot resolve parent reference for " + col.getName());
                    }
                }
            }
        }
    }

    /**
     * Starts as a copy of the native object, then takes the definition key as name and the
     * definition's table name as override name, and builds a new field list from the definition's
     * columns. columnMapping maps path keys to columns already built here, so a native ancestor is
     * copied at most once. With no rowid column, the native object must have an "_id" field; it is
     * cloned and linked both ways.
     */
    final void initializeUserTable(MetaObject nativeMetaObject, Table table, Logger logger) {
        boolean debugMessages = logger.isLoggable(Level.FINEST);
        StringBuilder message = new StringBuilder();
        super.copyFrom(nativeMetaObject);
        this.userDefined = true;
        this.schemaDef = table;
        this.name = table.getKey();
        this.overrideName = table.getName();
        if (debugMessages) {
            logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaObject.initializeUserDefinedTable", "SCHEMADEF: creating child table " + getNativeName());
            message.setLength(0);
        }
        ArrayList<FieldMetadata> masterList = new ArrayList<FieldMetadata>();
        boolean hasRowid = false;
        ArrayList<SchemaColumn> columnList = table.getColumns();
        if (null != columnList) {
            if (debugMessages) {
                message.append("SCHEMADEF:    " + getNativeName() + " Metadata:");
            }
            HashMap<String, MongoColumn> columnMapping = new HashMap<String, MongoColumn>();
            int nextSortKey = 0;
            for (SchemaColumn schemaColumn : columnList) {
                MongoDBSchemaInfo colInfo = (MongoDBSchemaInfo) schemaColumn;
                MongoColumn newColumn;
                // A generated column uses two sort keys. A throwaway column on the native object
                // receives the schema info, and its copy becomes the field; with nextSortKey at 3,
                // the throwaway takes 3, the field takes 4 and the next column gets 5.
                if (colInfo.isGenerated()) { // add a bundle of fields for the
                    // generated item
                    MongoDataType dt = MongoDataType.fromJdbcType(colInfo.getMappedSqlType());
                    MongoColumn parentColumn = new MongoColumn(nativeMetaObject, dt, nextSortKey++);
                    parentColumn.setSchemaInfo(colInfo);
                    newColumn = new MongoColumn(this, dt, nextSortKey++);
                    newColumn.copyFrom(parentColumn);
                    newColumn.computePath(nativeMetaObject);
                    newColumn.setGenerated(true);
                    newColumn.setAlias(colInfo.getNormalBase());
                } else { // add the column from the native field (and add
                    // parents that aren't there)
                    MongoColumn nativeColumn = (MongoColumn) nativeMetaObject.getFieldByName(schemaColumn.getName());
                    // The native column is looked up by the definition's column name. A hit here
                    // means an earlier column created this one as a non-queryable placeholder
                    // ancestor. Removing it and adding it to the list below turns it into a real,
                    // queryable column.
                    newColumn = columnMapping.remove(nativeColumn.getPathKey());
                    if (null == newColumn) { // create new column
                        newColumn = new MongoColumn(this, nativeColumn.type, nextSortKey++);
                        newColumn.copyFrom(nativeColumn);
                        newColumn.computePath(nativeMetaObject);
                        MongoColumn nativeColumnParent = nativeColumn.getParent();
                        MongoColumn aliasedColumnParent = newColumn;
                        // Climbs the native ancestor chain and builds a matching chain on this
                        // object. An ancestor already copied is linked, and one never named gets a
                        // non-queryable placeholder. Placeholders go only into columnMapping, not
                        // into masterList.
                        while (null != nativeColumnParent) { // copy the parents
                            // into the new object
                            MongoColumn cachedParent = columnMapping.get(nativeColumnParent.getPathKey());
                            if (null != cachedParent) { // parent is already mapped and cached
                                aliasedColumnParent.setParent(cachedParent);
                            } else { // parent is virtual and was not in columns
                                // copy
                                MongoColumn newParent = new MongoColumn(this, nativeColumnParent.type, nextSortKey++);
                                newParent.copyFrom(nativeColumnParent);
                                newParent.computePath(nativeMetaObject);
                                newParent.setQueryable(false);
                                aliasedColumnParent.setParent(newParent);
                                columnMapping.put(newParent.getPathKey(), newParent);
                            }
                            // Both pointers move up one level together, so the new chain keeps the
                            // native nesting depth.
                            aliasedColumnParent = aliasedColumnParent.getParent();
                            nativeColumnParent = nativeColumnParent.getParent();
                        }
                    } else { // make sure the copied parent is queryable
                        newColumn.setQueryable(true);
                    }
                }
                newColumn.applyTypeInfo(colInfo);
                if (colInfo.isRowid())
                    hasRowid = true;
                String fkTable = colInfo.getFkTable();
                String fkColumn = colInfo.getFkColumn();
                // Only the first foreign-key column on a table with no state sets the lite state
                // and is marked as row identity. Later ones, or any after a full state, just get
                // the names.
                if (null != fkTable && null != fkColumn) {
                    newColumn.setNames(fkTable, fkColumn);
                    if (false == this.hasState()) {
                        this.setStateLite();
                        newColumn.setRowIdentity(true);
                    }
                }
                // A normalized array sets the full state even after lite, and after that hasState
                // stops any later foreign-key column from becoming row identity.
                if (colInfo.isNormalizedArray()) {
                    newColumn.setNormalArray(true);
                    this.setStateFull();
                }
                if (colInfo.isArrayMember()) {
                    newColumn.setArrayMember(true);
                }
                if (debugMessages) {
                    message.append("\nSCHEMADEF:    Column: " + newColumn.describe());
                }
                // Stored by path key so that later columns whose native parent has this path link
                // to this copy instead of making a placeholder.
                columnMapping.put(newColumn.getPathKey(), newColumn);
                masterList.add(newColumn);
            }
            // Without a rowid column the table gets a copy of the native "_id" as its key, an
            // index to the native table and a foreign key from the native table back to it.
            if (false == hasRowid) { // add a new _id for this type
                MongoColumn idColumn = (MongoColumn) nativeMetaObject.getFieldByName("_id");
                MongoColumn clonedColumn = new MongoColumn(this, idColumn.type, nextSortKey++);
                clonedColumn.copyFrom(idColumn);
                clonedColumn.computePath(nativeMetaObject);
                columnMapping.put(clonedColumn.getPathKey(), clonedColumn);
                masterList.add(clonedColumn);
                // add an index
                this.addIndex(clonedColumn, nativeMetaObject.getName(), "_id");
                // add a FK to the parent table
                nativeMetaObject.addForeignKey(idColumn, this.getName(), clonedColumn.getName());
            }
            this.setFields(masterList);
        } else {
            // setFields is not called on this path, so the object keeps the fields copied from the
            // native object.
            if (debugMessages) {
                message.append("SCHEMADEF:    Column list is empty; skipping table.");
            }
        }
        if (debugMessages) {
            logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaObject.initializeUserDefinedTable", message.toString());
        }
    }

    /**
     * Records the definition even when it is hidden, but only a visible one changes columns. Each
     * named column that exists gets the type info and is moved to the next position, and a missing
     * name uses no position: listing b, x (absent), a moves b to 0 and a to 1.
     */
    final void applyColumnDefinitions(Table table) {
        this.schemaDef = table;
        if (false == table.isVisible())
            return;
        ArrayList<SchemaColumn> columnList = table.getColumns();
        if (null != columnList) {
            int nextSortKey = 0;
            for (SchemaColumn schemaColumn : columnList) {
                MongoDBSchemaInfo colInfo = (MongoDBSchemaInfo) schemaColumn;
                MongoColumn column = (MongoColumn) getFieldByName(schemaColumn.getName());
                if (null != column) {
                    column.applyTypeInfo(colInfo);
                    this.moveField(column, nextSortKey++);
                }
            }
        }
    }

    public void setStateFull() {
        mappingState = 2;
    }

    public boolean isStateFull() {
        return (mappingState == 2);
    }

    public void setStateLite() {
        mappingState = 1;
    }

    public boolean isStateLite() {
        return (mappingState == 1);
    }

    /**
     * True for both the lite and the full state.
     */
    public boolean hasState() {
        return (mappingState != 0);
    }

    public String getLocalName() {
        if (null == overrideName)
            return this.name;
        return overrideName;
    }

    /**
     * For schema "shop", name "k" and override "Orders" this gives "shop.Orders"; with no override
     * it gives "shop.k".
     */
    public String getQualifiedName() {
        if (null == overrideName)
            return super.schema.getName() + '.' + this.name;
        return super.schema.getName() + '.' + overrideName;
    }

    /**
     * For a user table name already holds the definition key, so both branches give the same value
     * there.
     */
    public String getNativeName() {
        if (null != schemaDef) {
            String nativeName = schemaDef.getKey();
            if (null != nativeName)
                return nativeName;
        }
        return this.name;
    }

    /**
     * False when the table cannot be queried or its definition is hidden. Otherwise true as soon
     * as one column is visible in a query, and a table with no fields gives false.
     */
    final boolean needsUserMapping() {
        if (false == canQuery)
            return false;
        if (null != schemaDef && false == schemaDef.isVisible())
            return false;
        int numFields = getFieldCount();
        for (int fx = 0; fx < numFields; ++fx) {
            MongoColumn cl = (MongoColumn) getField(fx);
            if (false == cl.isVisibleInQuery())
                continue;
            return true;
        }
        return false;
    }

    /**
     * The relation name joins this object, the child column, the parent object and the parent key
     * with '$' and ends in '$', for example "items$_id$orders$_id$". An existing relation with
     * that name makes the call do nothing, so repeating it adds no duplicate. The relation has one
     * key part at position 0 and is navigable.
     */
    public void addIndex(MongoColumn childKeyPart, String parentObject, String parentKeyPart) {
        StringBuilder relationName = new StringBuilder();
        relationName.append(this.name);
        relationName.append('$');
        relationName.append(childKeyPart.getName());
        relationName.append('$');
        relationName.append(parentObject);
        relationName.append('$');
        relationName.append(parentKeyPart);
        relationName.append('$');
        String idxName = relationName.toString();
        ParentRelationship existingRel = this.getParentRelationByName(idxName);
        if (null != existingRel)
            return;
        ParentRelationship newRel = new ParentRelationship(this, 1);
        newRel.setKeyPart(0, childKeyPart);
        newRel.setRelationName(idxName);
        newRel.setParentObject(parentObject);
        newRel.setParentKeyPart(0, parentKeyPart);
        newRel.setCanNavigate(true);
        this.parentRelations.add(newRel);
    }

    /**
     * Named like addIndex but seen from the parent side: this object, the parent column, the child
     * object, the child key. An existing name returns early. A new relation has one key part, can
     * be navigated and cascades deletes.
     */
    public void addForeignKey(MongoColumn parentKeyPart, String childObject, String childKeyPart) {
        StringBuilder relationName = new StringBuilder();
        relationName.append(this.name);
        relationName.append('$');
        relationName.append(parentKeyPart.getName());
        relationName.append('$');
        relationName.append(childObject);
        relationName.append('$');
        relationName.append(childKeyPart);
        relationName.append('$');
        String fkName = relationName.toString();
        ChildRelation existingRel = this.getChildRelationByName(fkName);
        if (null != existingRel)
            return;
        ChildRelation newRel = new ChildRelation(this, 1);
        newRel.setKeyPart(0, parentKeyPart);
        newRel.setRelationName(fkName);
        newRel.setChildObject(childObject);
        newRel.setChildKeyPart(0, childKeyPart);
        newRel.setCanNavigate(true);
        newRel.setCascadeDelete(true);
        this.childRelations.add(newRel);
    }

}
