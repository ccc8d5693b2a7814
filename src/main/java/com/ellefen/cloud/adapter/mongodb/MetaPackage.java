/*
 * Holds the table metadata objects of one schema. loadPackage creates one MetaObject per table.
 * applyConfigRules then reconciles them with a configuration Schema in a fixed order: add missing
 * columns, resolve parents, build user-defined tables, reorder native tables, put user tables in
 * the list, then link columns by index and foreign-key pairs. canUpdate reports the configured
 * visibility, and NameMapping uses it to decide which schemas get names.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.metadata.NativeMetadata;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.metadata.PackageMetadata;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.Table;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MetaPackage extends PackageMetadata {

    /**
     * The configuration from the last applyConfigRules call; null before that call.
     */
    private Schema schemaConfig;

    protected MetaPackage(NativeMetadata nativeHandler) {
        super(nativeHandler);
        this.isDefault = false;
    }

    public int getObjectCount() {
        return null == objects ? 0 : objects.length;
    }

    public ObjectMetadata getObjectAt(int index) {
        // index must be below getObjectCount.
        return objects[index];
    }

    @Override
    protected ObjectMetadata getSchema() {
        return new MetaObject(this);
    }

    final void loadPackage(Schema schema) {
        // PackageMetadata writes and reads the package name as its identifier.
        this.identifier = this.name = schema.getName();
        // Unlike in applyConfigRules, the table list is not checked for null here.
        ArrayList<Table> tables = schema.getTables();
        int numTables = tables.size();
        ArrayList<ObjectMetadata> tl = new ArrayList<ObjectMetadata>(numTables);
        for (int x = 0; x < numTables; ++x) {
            Table tbl = tables.get(x);
            MetaObject ms = new MetaObject(this);
            ms.loadSchema(tbl);
            tl.add(ms);
        }
        this.setFields(tl);
    }

    /**
     * Returns the package name on every path; NameMapping uses it as the alias name.
     */
    public String canDelete() {
        if (null == schemaConfig)
            return getName();
        if (null == schemaConfig.getKey())
            return getName();
        return getName();
    }

    public boolean canUpdate() {
        // With no configuration the package counts as visible.
        return (null == schemaConfig) ? true : schemaConfig.isVisible();
    }

    /**
     * A hidden schema is only recorded, and its tables stay as loaded. For a visible one, every
     * missing column is added before any parents are resolved, and user tables are built after
     * that, so copies see complete native columns.
     */
    final void applyConfigRules(Schema schema, Logger logger) {
        boolean debugMessages = logger.isLoggable(Level.FINEST);
        int packAnchor;
        this.schemaConfig = schema;
        schema.getName();
        if (false == schema.isVisible())
            return;
        if (debugMessages)
            logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaPackage.applyConfigRules", "SCHEMADEF: Ensuring schema definition / native list consistency");
        ArrayList<Table> tl = schema.getTables();
        if (null != tl) {
            for (Table table : tl) {
                // Definition tables with no native table of the same name are logged at FINEST and
                // skipped.
                MetaObject nativeTable = (MetaObject) getFieldByName(table.getName());
                if (null == nativeTable) {
                    if (debugMessages)
                        logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaPackage.applyConfigRules", "SCHEMADEF: Reference to non-existent native table found.  Skipping: " + schema.getName() + '.' + table.getName());
                    continue;
                }
                nativeTable.addMissingColumns(table, logger);
            }
        }
        int objectCount = getObjectCount();
        for (packAnchor = 0; packAnchor < objectCount; ++packAnchor) {
            MetaObject table = (MetaObject) getObjectAt(packAnchor);
            table.resetColumns();
        }
        ArrayList<ObjectMetadata> userTables = new ArrayList<ObjectMetadata>();
        if (debugMessages)
            logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaPackage.applyConfigRules", "SCHEMADEF: Creating user-defined tables");
        if (null != tl) {
            // Only visible, non-native definitions whose name matches a native table become user
            // tables. The native table of that name is the source of their columns.
            for (Table table : tl) {
                if (table.isNativeTable())
                    continue;
                MetaObject nativeTable = (MetaObject) getFieldByName(table.getName());
                if (null == nativeTable)
                    continue;
                if (table.isVisible()) {
                    MetaObject newTable = (MetaObject) getSchema();
                    newTable.initializeUserTable(nativeTable, table, logger);
                    userTables.add(newTable);
                }
            }
            if (debugMessages)
                logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaPackage.applyConfigRules", "SCHEMADEF: Remapping remaining tables");
            // Native definitions only reorder and retype the columns of the matching table.
            for (Table table : tl) {
                if (false == table.isNativeTable())
                    continue;
                MetaObject nativeTable = (MetaObject) getFieldByName(table.getName());
                if (null != nativeTable) {
                    nativeTable.applyColumnDefinitions(table);
                } else {
                    if (debugMessages)
                        logger.logp(Level.FINEST, logger.getName(), "MongoDBMetaPackage.applyConfigRules", "SCHEMADEF: Reference to non-existent native table found.  Skipping: " + schema.getName() + '.' + table.getName());
                }
            }
        }
        // When any user tables exist setFields places them ahead of the native tables, which stay
        // in the object list.
        if (false == userTables.isEmpty())
            setFields(userTables);
        // Read again because setFields may have changed the object list.
        objectCount = getObjectCount();
        for (packAnchor = 0; packAnchor < objectCount; ++packAnchor) {
            MetaObject table = (MetaObject) getObjectAt(packAnchor);
            int fieldCount = table.getFieldCount();
            for (int x = 0; x < fieldCount; ++x) {
                MongoColumn elem = (MongoColumn) table.getField(x);
                // A column's local name is treated as the referenced table and its qualified name
                // as the referenced key, and both must be non-null. The index is always added. The
                // foreign key is added only when the referenced table exists in this package.
                String source = elem.getLocalName();
                if (null == source)
                    continue;
                String localKey = elem.getQualifiedName();
                if (null == localKey)
                    continue;
                table.addIndex(elem, source, localKey);
                MetaObject fkTable = (MetaObject) getFieldByName(source);
                if (null == fkTable)
                    continue;
                fkTable.addForeignKey((MongoColumn) fkTable.getFieldByName(localKey), table.getName(), elem.getName());
            }
        }

    }

}
