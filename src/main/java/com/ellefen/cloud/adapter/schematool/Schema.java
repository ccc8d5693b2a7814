/*
 * Holds one schema's tables and runs bulk operations over them. Tables are loaded lazily from the
 * parent source and their mapped keys are deduplicated. Flags and modes are pushed down to each
 * table's columns, and the tables are read from and written to XML and deep-copied with optional
 * progress reporting. The tables field stays null until loadTables, addTable, readXml or getTables
 * fills it, and the lookup, write, copy and rule methods call getTables first, so loading happens
 * on first use. Rule passes let each Table append extra tables to a side list, which is merged
 * through addTable after the loop so key deduplication runs on each addition.
 */
package com.ellefen.cloud.adapter.schematool;

import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.AdapterWriterBase;
import com.ellefen.cloud.adapter.metadata.IdentifierUtils;
import com.ellefen.cloud.sql.CloudSqlException;
import com.ellefen.cloud.sql.IdentifierChecks;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JProgressBar;

public class Schema extends SchemaElement
{
    static String revision = "$Revision: #7 $";
    /**
     * Source asked for the table list on first load; when it is null the schema starts with an
     * empty list instead.
     */
    SchemaSource parent;
    /**
     * Null until first loaded or added to; dedupeNames keeps its keys distinct when it is filled
     * from the source or through addTable, but not when it is filled by readXml.
     */
    ArrayList<Table> tables;

    public Schema(String name, SchemaSource parent, boolean upper)
    {
        super(name, upper);
        this.parent = parent;
    }

    // initialize the tables from the source
    public void loadTables() throws CloudSqlException
    {
        // Replaces any existing list, so calling this again discards tables added or read earlier.
        if (parent == null)
        {
            tables = new ArrayList<Table>();
        }
        else
        {
            tables = parent.listTables(this);
            // Keys are fixed right after listing, so later lookups by key see unique names.
            dedupeNames(tables);
        }
    }

    public void addTable(Table table)
    {
        // Creating the list here means a schema that has only been added to never loads from its
        // parent later, since getTables loads only while the list is null.
        if (null == tables)
        {
            tables = new ArrayList<Table>();
        }
        tables.add(table);
        // The whole list is deduplicated on each add: a table whose key equals its native name
        // keeps it, and among other clashing keys the one earlier in the list wins, so the new
        // table is usually the one renamed.
        dedupeNames(tables);
    }

    /**
     * Sets visibility on the schema and, through Table.setColumnsVisible, on each loaded table and
     * its loaded columns; tables not yet loaded are left alone.
     */
    public void setAllVisible(boolean flag)
    {
        setVisible(flag);
        if (null != tables)
        {
            for (Table table : tables)
            {
                table.setColumnsVisible(flag);
            }
        }
    }

    public void setAllUseOriginalName(boolean flag)
    {
        setUseOriginalName(flag);
        if (null != tables)
        {
            for (Table table : tables)
            {
                table.setColumnsUseOriginalName(flag);
            }
        }
    }

    /**
     * Mode 1 marks primary and 2 secondary; the value is pushed to every loaded table and to the
     * columns each has loaded.
     */
    public void setAllMode(int mode)
    {
        setMode(mode);
        if (null != tables)
        {
            for (Table table : tables)
            {
                table.setColumnsMode(mode);
            }
        }
    }

    // load on demand
    public ArrayList<Table> getTables() throws CloudSqlException
    {
        if (null == tables)
        {
            loadTables();
        }
        return tables;
    }

    /**
     * Matches by native name when useOriginalName is true, otherwise by mapped key; returns the
     * first match in list order or null, skipping tables whose name or key is null.
     */
    public Table findTable(String name, boolean useOriginalName) throws CloudSqlException
    {
        getTables();
        for (Table table : tables)
        {
            String s = useOriginalName ? table.getName() : table.getKey();
            if (null != s && s.equals(name))
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Only tables flagged native are compared, by native name, so a user-defined table with the
     * same name is never returned; nativeName must not be null.
     */
    public Table findEnabledTable(String nativeName) throws CloudSqlException
    {
        getTables();
        for (Table table : tables)
        {
            if (table.isNativeTable() && nativeName.equals(table.getName()))
            {
                return table;
            }
        }
        return null;
    }

    /**
     * Reads the children of the current schema element; visible defaults to true when the
     * attribute is absent. Each child must be a Table element, whose mappedName becomes the key
     * and whose nativeName becomes the name.
     */
    public void readXml(XMLStreamReader reader, AdapterFactory fact) throws XMLStreamException, CloudSqlException
    {
        if (null == tables)
        {
            tables = new ArrayList<Table>();
        }
        this.visible = readBooleanAttribute(reader, null, "visible", true);
        
        int event = reader.next();
        // The loop stops at the first END_ELEMENT it sees, so each Table.readXml has to return
        // with the reader on that table's own end tag; text and other events between tables are
        // skipped.
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                expectElement(reader, "Table");
                String mappedName = reader.getAttributeValue(null, "mappedName");
                String nativeName = reader.getAttributeValue(null, "nativeName");
                Table table = fact.createSchemaCommand(nativeName, this, null, upperCase);
                // Example: two Table elements with nativeName orders give a native first table and
                // a user-defined second one.
                table.setNativeTable(!containsNativeName(nativeName)); // if table already exists it is not native.
                table.setKey(mappedName);
                table.readXml(reader, fact);
                // Tables read here bypass dedupeNames, so mapped names are taken exactly as
                // stored.
                tables.add(table);
            }
            event = reader.next();
        }
    }

    // used by readXml
    private final boolean containsNativeName(String name)
    {
        // Exact, case-sensitive comparison against the native names of tables already in the list;
        // tables with a null name are skipped.
        String s;
        for (Table t : tables)
        {
            if (null != (s = t.getName()) && 0 == s.compareTo(name))
            {
                return true;
            }
        }
        return false;
    }

    public void writeXml(AdapterWriterBase writer) throws XMLStreamException, CloudSqlException
    {
        // Writes a MappedSchema element with name and visible attributes, then the subclass
        // extras, then one Table element per table; getTables loads the tables from the source if
        // none were loaded yet.
        writer.writeStartElement("MappedSchema");
        writer.writeAttribute("name", getName());
        writer.writeBooleanAttribute("visible", visible);
        writeExtraXml(writer);
        if (null != getTables())
        {
            for (Table table : tables)
            {
                table.writeXml(writer);
            }
        }
        writer.writeEndElement();
    }

    /**
     * Hook for subclasses to add content; it runs while the MappedSchema start tag is still open,
     * before any Table child is written.
     */
    public void writeExtraXml(AdapterWriterBase writer) throws XMLStreamException
    {

    }

    @Override
    public void copyFrom(SchemaElement element)
    {
        super.copyFrom(element);
    }

    /**
     * Switches the schema to mapped keys. For a visible schema, each table may add rule-derived
     * tables, which are merged in secondary mode. For a hidden schema, every table and its loaded
     * columns are hidden and switched to keys instead.
     */
    public void applyRules(DataHandler handler, int mode)
    {
        setUseOriginalName(false);

        ArrayList<Table> tables = getTables();
        if (null != tables)
        {
            if (isVisible())
            {
                // Extra tables go to a separate list because adding to tables while iterating it
                // would raise ConcurrentModificationException.
                ArrayList<Table> extraTables = new ArrayList<Table>();
                for (Table table : tables)
                {
                    table.collectRules(handler, this, mode, extraTables);
                }
                for (Table table : extraTables)
                {
                    table.setColumnsMode(2);
                    addTable(table);
                }
            }
            else
            {
                for (Table table : tables)
                {
                    table.setUseOriginalName(false);
                    table.setColumnsVisible(false);
                }
            }
        }
        // SchemaElement.compareTo picks native names or keys from the flag of the element it is
        // called on.
        Collections.sort(tables);
    }

    /**
     * Builds a deep copy that shares the same parent source; each table is rebuilt through
     * copyTable with its columns, all set to show native names. When progressBar is non-null, the
     * bar shows the share done before each table; for example, progressBarCntr 3 and max 10 show
     * 30% for the first table and 40% for the second.
     */
    public Schema copyWithProgress(AdapterFactory factory, JProgressBar progressBar, Integer progressBarCntr, Integer progressBarCntrMax) 
    {
        // copyFrom does not copy the name, so the name goes through the constructor, which
        // computes a key that copyFrom then overwrites with the source's key.
        Schema newSchema = new Schema(getName(), parent, upperCase);
        newSchema.copyFrom(this);
        newSchema.setUseOriginalName(true);
        for (Table table : getTables()) 
        {
            if (progressBar != null) 
            {
                progressBarCntr++;
                double prog = ((double)(progressBarCntr - 1)) / (double)progressBarCntrMax * 100;
                progressBar.setValue((int) prog);
                progressBar.setStringPainted(true);
                progressBar.setString("Processing Schema: " + this.getDisplayName() + "            " + String.valueOf((int) prog) + "%" + " Complete");
            }
            // If the source has no tables the copy's list stays null, so a later getTables on the
            // copy loads from the shared parent.
            newSchema.addTable(copyTable(factory, parent, upperCase, table, newSchema));
        }
        return newSchema;
    }

    // used by copyWithProgress
    private final Table copyTable(AdapterFactory fact, SchemaSource source, boolean upperCase, Table initTable, Schema destSchema)
    {
        // The copy is bound to the given source and takes its flags, mode and key from initTable;
        // reading initTable's columns below may first load them from initTable's own source.
        Table destTable = fact.createSchemaCommand(initTable.getName(), destSchema, source, upperCase);
        destTable.copyFrom(initTable);
        destTable.setUseOriginalName(true);

        SchemaColumn sourceInfo;
        SchemaColumn destInfo;
        for (SchemaColumn column : initTable.getColumns())
        {
            sourceInfo = column;
            destInfo = fact.createSchemaInfo(sourceInfo.getName(), sourceInfo.getSimpleName(), upperCase);
            destInfo.copyFrom(sourceInfo, true);
            destInfo.setUseOriginalName(true);
            destTable.addColumn(destInfo);

            // Only columns with children are descended into; copyColumns recreates each nested
            // level under its copied parent.
            List<SchemaColumn> children = column.getChildrenList();
            if (children.isEmpty())
            {
                continue;
            }
            copyColumns(fact, destInfo, children);
        }
        return destTable;
    }

    // used by copyTable
    private final void copyColumns(AdapterFactory fact, SchemaColumn parent, List<SchemaColumn> initColumns) throws CloudSqlException
    {
        // Recurses depth-first, so a column's whole subtree is copied before its next sibling;
        // each copy is created, filled and attached in the same order as in copyTable.
        SchemaColumn sourceColumn;
        SchemaColumn destColumn;
        for (SchemaColumn column : initColumns)
        {
            sourceColumn = column;
            destColumn = fact.createSchemaInfo(sourceColumn.getName(), sourceColumn.getSimpleName(), upperCase);
            destColumn.copyFrom(sourceColumn, true);
            destColumn.setUseOriginalName(true);
            parent.addChild(destColumn);
            // The copy hangs under the copied parent, keeping its own key.
            destColumn.setParentTable(parent);
            List<SchemaColumn> kids = column.getChildrenList();
            if (kids.isEmpty())
            {
                continue;
            }
            copyColumns(fact, destColumn, kids);
        }
    }

    /**
     * Runs rule collection over native tables only. A primary table has its columns shown when the
     * schema is visible, is switched to secondary mode, and passes -1 as the mode to collectRules;
     * other native tables go through collectRulesFor. New tables gathered along the way are added
     * after the loop in secondary mode.
     */
    public void resolveTables(DataHandler handler)
    {
        ArrayList<Table> initTables = getTables();
        ArrayList<Table> extraTables = new ArrayList<Table>();
        if (null != initTables)
        {
            for (Table table : initTables)
            {
                if (!table.isNativeTable())
                {
                    continue;
                }
                if (table.isPrimary())
                {
                    table.setColumnsVisible(isVisible());
                    table.setColumnsMode(2);
                    table.collectRules(handler, this, -1, extraTables);
                }
                else
                {
                    table.collectRulesFor(handler, this, extraTables);
                }
            }
            for (Table table : extraTables)
            {
                table.setColumnsMode(2);
                addTable(table);
            }
        }
    }

    /**
     * Primary tables become fully visible secondary tables; every other table only gets its
     * primary-key columns shown, through markPrimaryKeys.
     */
    public void prepareTables()
    {
        for (Table table : getTables())
        {
            if (table.isPrimary())
            {
                table.setColumnsVisible(true);
                table.setColumnsMode(2);
            }
            else
            {
                table.markPrimaryKeys();
            }
        }
    }

    /**
     * Two passes make mapped keys unique. The first appends the SchemaCatalog schema name to the
     * key of any table whose native name is a reserved word, unless the key already ends with it,
     * and records each key equal to its native name. The second gives any other key already in the
     * set a new key from IdentifierUtils.makeUnique and flags that table renamed. Example: with
     * upper-case keys, table A keeps key A, and table a, whose key A differs from its name, is
     * renamed.
     */
    private final void dedupeNames(ArrayList<Table> list)
    {
        HashSet<String> set = new HashSet<String>();
        String schemaKeyPrefix;

        for (Table table : list )
        {
            schemaKeyPrefix = SchemaCatalog.getSchemaName();

            if (schemaKeyPrefix != "" && IdentifierChecks.isReservedWord(table.getName())
                    && !table.getKey().endsWith(schemaKeyPrefix))
            {
                String schemaName = table.getKey();
                String oKey = schemaName.concat(schemaKeyPrefix);
                table.setKey(oKey);
            }


            if (table.getKey().equals(table.getName()))
            {
                set.add(table.getKey());
            }
        }
        for (Table table : list )
        {
            if (!table.getKey().equals(table.getName()))
            {
                if (set.contains(table.getKey()))
                {
                    String u = IdentifierUtils.makeUnique(table.getKey(), set);
                    table.setKey(u);
                    table.renamed = true;
                    set.add(u);
                }
                else
                {
                    set.add(table.key);
                }
            }
        }
    }   
}
