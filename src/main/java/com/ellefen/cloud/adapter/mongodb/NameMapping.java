/*
 * Gives packages, tables and columns unique SQL-facing names. configure reserves three schema
 * names, then maps each package whose canUpdate is true. It does this in two passes so that
 * packages whose alias equals their native name claim their normalized name first. TableMapping
 * repeats this for the tables of a package and ColumnMapping for the columns of a table. Each
 * level has its own set of used names, so names only need to be unique among siblings. The
 * builder's name getters look up these maps by native name.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.FieldMetadata;
import com.ellefen.cloud.adapter.metadata.IdentifierUtils;
import com.ellefen.cloud.adapter.metadata.MetadataBuilder;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.metadata.PackageMetadata;

import java.util.HashMap;
import java.util.HashSet;

public class NameMapping extends MetadataBuilder {

    private static String revision = "$Revision: #4 $";
    /**
     * Set in configure from adapterConnection.
     */
    MongoDbAdapterOptions nativeSchema;
    /**
     * Keyed by the package's native name.
     */
    private HashMap<String, TableMapping> tableMappings = new HashMap<String, TableMapping>();
    private HashSet<String> usedNames = new HashSet<String>();

    /**
     * Does not add the result to inUseCache, so each caller adds it right after.
     */
    static String makeUniqueName(HashSet<String> inUseCache, String name) {
        return IdentifierUtils.makeUnique(name, inUseCache);
    }

    /**
     * The package-level name is reserved before the TableMapping is built, so no later package can
     * get the same name.
     */
    private final void addTableMapping(MetaPackage schema, String newTableName) {
        String nativeKey = schema.getName();
        String tableMappingName = makeUniqueName(usedNames, newTableName);
        usedNames.add(tableMappingName);
        TableMapping newMapping = new TableMapping(schema, tableMappingName);
        tableMappings.put(nativeKey, newMapping);
    }

    @Override
    public void configure(DataHandler mongoDB) {
        nativeSchema = (MongoDbAdapterOptions) adapterConnection;
        MongoDbMetaData metaData = (MongoDbMetaData) nativeMetadata;

        // names that no mapped schema may take
        usedNames.add("INFORMATION_SCHEMA");
        usedNames.add("SYSTEM_LOBS");
        usedNames.add("PUBLIC");
        int packageCount = metaData.getPackageCount();
        for (int i = 0; i < packageCount; ++i) {
            MetaPackage ms = (MetaPackage) metaData.getPackageAt(i);
            if (!ms.canUpdate())
                continue;
            // canDelete returns the package name, so in practice the first pass maps every visible
            // package and the second finds nothing left.
            String aliasName = ms.canDelete();
            String nativeName = ms.getName();
            if (aliasName.equals(nativeName))
                addTableMapping(ms, normalizeName(nativeName));
        }
        // Maps only the visible packages not mapped in the first pass, using their alias.
        for (int i = 0; i < packageCount; ++i) {
            MetaPackage ms = (MetaPackage) metaData.getPackageAt(i);
            if (!ms.canUpdate())
                continue;
            String nativeName = ms.getName();
            if (!tableMappings.containsKey(nativeName))
                addTableMapping(ms, normalizeName(ms.canDelete()));
        }
    }

    @Override
    protected boolean isTableExcluded(ObjectMetadata table) {
        return !((MetaObject) table).needsUserMapping();
    }

    @Override
    protected boolean isColumnExcluded(FieldMetadata column) {
        return !((MongoColumn) column).isVisibleInQuery();
    }

    /**
     * Uses the same test as configure, so every package that is not excluded has an entry in
     * tableMappings.
     */
    @Override
    protected boolean isPackageExcluded(PackageMetadata nativeSchema) {
        return !((MetaPackage) nativeSchema).canUpdate();
    }

    @Override
    protected String getTableName(ObjectMetadata table) {
        PackageMetadata ms = table.getSchema();
        // The package must have a mapping; a package that was never mapped gives a
        // NullPointerException here.
        return tableMappings.get(ms.getName()).getTableName(table);
    }

    @Override
    protected String getColumnName(FieldMetadata column) {
        ObjectMetadata table = column.getOwner();
        PackageMetadata ms = table.getSchema();
        return tableMappings.get(ms.getName()).getColumnName(table, column);
    }

    @Override
    protected String getPackageName(PackageMetadata nativeSchema) {
        String sn = nativeSchema.getName();
        return tableMappings.get(sn).name;
    }

    /**
     * Names of the tables of one package, keyed by table name, with uniqueness checked only within
     * the package.
     */
    private class TableMapping {

        private HashMap<String, ColumnMapping> columnMappings = new HashMap<String, ColumnMapping>();
        private HashSet<String> usedNames = new HashSet<String>();
        private String name;

        /**
         * The constructor loops through to find native/aliased names and build a
         * unique list for each.
         * 
         * @param ms
         *            SCHEMA to create alias mapping for
         */
        TableMapping(MetaPackage ms, String newTableName) {
            int objectAnchor;
            MetaObject table;

            this.name = newTableName;
            int numObjects = ms.getObjectCount();
            for (objectAnchor = 0; objectAnchor < numObjects; ++objectAnchor) {
                table = (MetaObject) ms.getObjectAt(objectAnchor);
                // First pass: tables whose native name equals their name claim their normalized
                // name before aliased tables can take it.
                if (false == table.needsUserMapping())
                    continue;
                String aliasName = table.getNativeName();
                String nativeName = table.getName();
                if (!aliasName.equals(nativeName))
                    continue;
                String newAliasedName = normalizeName(nativeName);
                addColumnMapping(table, newAliasedName);
            }
            for (objectAnchor = 0; objectAnchor < numObjects; ++objectAnchor) {
                table = (MetaObject) ms.getObjectAt(objectAnchor);
                if (false == table.needsUserMapping())
                    continue;
                String nativeName = table.getName();
                // Second pass: mapped tables are found by name, so only tables skipped in the
                // first pass get a name from their native name.
                if (columnMappings.containsKey(nativeName))
                    continue;
                String newAliasedName = normalizeName(table.getNativeName());
                addColumnMapping(table, newAliasedName);
            }
        }

        final String getTableName(ObjectMetadata object) {
            String objName = object.getName();
            // Tables rejected by needsUserMapping have no entry, so this lookup then throws a
            // NullPointerException.
            return columnMappings.get(objName).name;
        }

        final String getColumnName(ObjectMetadata object, FieldMetadata field) {
            String objName = object.getName();
            return columnMappings.get(objName).getFieldName(field);
        }

        private final void addColumnMapping(MetaObject table, String newAliasedName) {
            String columnMappingName = makeUniqueName(usedNames, newAliasedName);
            usedNames.add(columnMappingName);
            String nativeKey = table.getName();
            ColumnMapping newMapping = new ColumnMapping(table, columnMappingName);
            columnMappings.put(nativeKey, newMapping);
        }

    }

    /**
     * Column names of one table, keyed by native column name, unique only within the table.
     */
    private class ColumnMapping {

        private HashMap<String, String> fieldNames = new HashMap<String, String>();
        private HashSet<String> usedNames = new HashSet<String>();
        private String name;

        /**
         * The constructor loops through to find native/aliased names and build a
         * unique list for each.
         * 
         * @param table
         *            SCHEMA object to create column mapping list for
         */
        ColumnMapping(MetaObject table, String newTableName) {
            int fieldAnchor;
            MongoColumn column;

            this.name = newTableName;
            int numFields = table.getFieldCount();
            for (fieldAnchor = 0; fieldAnchor < numFields; ++fieldAnchor) {
                column = (MongoColumn) table.getField(fieldAnchor);
                if (false == column.isVisibleInQuery())
                    continue;
                String aliasName = column.getColumnName();
                String nativeName = column.getName();
                // First pass: columns whose column name equals their native name reserve their
                // normalized name first.
                if (!aliasName.equals(nativeName))
                    continue;
                String newAliasedName = normalizeName(nativeName);
                String columnName = reserveFieldName(newAliasedName);
                fieldNames.put(nativeName, columnName);
            }
            for (fieldAnchor = 0; fieldAnchor < numFields; ++fieldAnchor) {
                column = (MongoColumn) table.getField(fieldAnchor);
                if (false == column.isVisibleInQuery())
                    continue;
                String nativeName = column.getName();
                if (fieldNames.containsKey(nativeName))
                    continue;
                // Second pass: the remaining visible columns take a name based on their column
                // name, made unique against those already reserved.
                String newAliasedName = normalizeName(column.getColumnName());
                String columnName = reserveFieldName(newAliasedName);
                fieldNames.put(nativeName, columnName);
            }
        }

        final String getFieldName(FieldMetadata column) {
            String colName = column.getName();
            // Returns null for columns that were not visible in a query, since they were never
            // added.
            return fieldNames.get(colName);
        }

        /**
         * If two columns normalize to the same string, the one reserved first keeps it and the
         * other gets the variant produced by makeUnique.
         */
        final String reserveFieldName(String newAliasedName) {
            String columnName = makeUniqueName(usedNames, newAliasedName);
            usedNames.add(columnName);
            return columnName;
        }

    }

}
