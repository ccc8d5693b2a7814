/*
 * Represents one table of a schema and its tree of columns. Top-level columns are loaded on first
 * use from the table's source and deduplicated by key, and a flattened pre-order list of all
 * columns is built once and cached for bulk flag changes and XML output. Lookups walk the tree by
 * native name or by key. XML reading and writing move the table and its columns to and from a
 * Table element. The row count is summed from index scales, either on the table itself or on the
 * native table of the same name in the owning schema.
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
import java.util.HashSet;
import java.util.List;

public class Table extends SchemaElement
{
    static String revision = "$Revision: #11 $";
    private SchemaSource source;
    /**
     * Owning schema, searched for the native table of the same name when counting rows.
     */
    public Schema schema;
    ArrayList<SchemaColumn> columns;    // top-level columns
    /**
     * Cached pre-order flattening of columns built by getVisibleColumns; once built, addColumn
     * appends to it.
     */
    ArrayList<SchemaColumn> visibleColumns;
    /**
     * Cached row count; null until a count is found, and -1 results are never stored.
     */
    protected Integer rowCount = null;
    protected String qualifier = "";
    /**
     * True by default; readXml sets it from the type attribute, and Schema.readXml sets it on
     * tables it reads.
     */
    boolean nativeTable;

    public Table(String name, Schema schema, SchemaSource source, boolean upper)
    {
        super(name, upper);
        this.source = source;
        this.schema = schema;
        nativeTable = true;
    }
    
    public String getQualifier() {
        return qualifier;
    }
    
    public String getSchemaName() {
        return schema.getName();
    }

    public String getSchemaKey() {
        return schema.getKey();
    }

    public void setNativeTable(boolean nativeTable) {
        this.nativeTable = nativeTable;
    }
    
    public boolean isNativeTable() {
        return nativeTable;
    }

    @Override
    public void copyFrom(SchemaElement element)
    {
        super.copyFrom(element);
    }

    public ArrayList<SchemaColumn> getColumns() throws CloudSqlException
    {
        if (null == columns)
        {
            if (source == null) // table without a source
            {
                columns = new ArrayList<SchemaColumn>();
            }
            else
            {
                // Columns listed from the source are deduplicated once here; later additions
                // through addColumn are deduplicated again.
                columns = source.listColumns(this);
                dedupeColumnNames(columns);
            }
        }
        return columns;
    }

    // flattens the column tree in pre-order
    public ArrayList<SchemaColumn> getVisibleColumns() throws CloudSqlException
    {
        // Once built, the list is reused even if columns changed later, except for additions
        // through addColumn. Example: top-level a with children b and c, where c has child d,
        // flattens to a, b, c, d.
        if (visibleColumns != null)
        {
            return visibleColumns;
        }
        if (null == columns)
        {
            getColumns();   // initialize if still null
        }

        visibleColumns = new ArrayList<SchemaColumn>();
        for (SchemaColumn column : columns)
        {
            if (column.getChildrenList().isEmpty())
            {
                visibleColumns.add(column);
            }
            else
            {
                addChildColumns(column);
            }
        }
        return visibleColumns;
    }

    /**
     * Adds the parent first, then its leaf children directly and any non-leaf child through
     * recursion.
     */
    private final void addChildColumns(SchemaColumn column)
    {
        visibleColumns.add(column);
        for (SchemaColumn kid : column.getChildrenList())
        {
            if (kid.getChildrenList().isEmpty())
            {
                visibleColumns.add(kid);
            }
            else
            {
                addChildColumns(kid);
            }
        }
    }

    public SchemaColumn getColumn(String name) throws CloudSqlException
    {
        return findColumn(name, true);
    }

    /**
     * Checks top-level columns in order; a column with children is searched only when its name or
     * key starts with the wanted text. The first match in column order wins, a column being
     * checked before its own children, and null means no match.
     */
    public SchemaColumn findColumn(String name, boolean useOriginalName) throws CloudSqlException
    {
        getColumns();
        for (SchemaColumn column : columns)
        {
            if (useOriginalName)
            {
                if (name.equals(column.getName()))
                {
                    return column;
                }
                else if (column.hasChildren())
                {
                     if (column.startsWithName(name))
                    {
                        SchemaColumn rc = column.findChild(name, useOriginalName);
                        if (null != rc)
                        {
                            return rc;
                        }
                    }
                }
            }
            else
            {
                if (name.equals(column.getKey()))
                {
                    return column;
                }
                else if (column.hasChildren())
                {
                    if (column.startsWithKey(name))
                    {
                        SchemaColumn rc = column.findChild(name, useOriginalName);
                        if (null != rc)
                        {
                            return rc;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the current Table element. visible defaults to true, the type attribute must be
     * present, and only the exact value NATIVE marks the table native; subclass attributes are
     * read before any child event is consumed. Each Column child is built through the factory from
     * its native and simple names, gets its mappedName as key, and then reads itself.
     */
    public void readXml(XMLStreamReader reader, AdapterFactory fact) throws XMLStreamException, CloudSqlException
    {
        if (null == columns)
        {
            columns = new ArrayList<SchemaColumn>();
        }
        this.visible = readBooleanAttribute(reader, null, "visible", true);
        this.nativeTable = 0 == reader.getAttributeValue(null, "type").compareTo("NATIVE") ? true : false;
        readExtraXml(reader);
        
        // The loop stops at the first END_ELEMENT returned here, which must be this table's end
        // tag, so each column.readXml has to leave the reader on its own end tag.
        int event = reader.next();
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                expectElement(reader, "Column");
                String mappedName = reader.getAttributeValue(null, "mappedName");
                String nativeName = reader.getAttributeValue(null, "nativeName");
                String simpleName = reader.getAttributeValue(null, "simpleName");
                SchemaColumn column = fact.createSchemaInfo(nativeName, simpleName, upperCase);
                column.setKey(mappedName);
                column.readXml(reader);
                
                // Columns read from XML bypass dedupeColumnNames, so keys are kept exactly as
                // stored.
                columns.add(column);
            }
            event = reader.next();
        }
    }

    // called by Schema.writeXml
    public void writeXml(AdapterWriterBase writer) throws XMLStreamException, CloudSqlException
    {
        // Writes the type as NATIVE or USER_DEFINED, mappedName only when a key is set, then
        // nativeName and visible, then the subclass extras while the start tag is still open.
        writer.writeStartElement("Table");
        writer.writeAttribute("type", nativeTable ? "NATIVE" : "USER_DEFINED");

        if (null != super.key)
        {
            writer.writeAttribute("mappedName", super.key);
        }
        writer.writeAttribute("nativeName", super.name);
        writer.writeBooleanAttribute("visible", visible);

        writeExtraXml(writer);

        // Each entry of the flattened list, nested ones included, gets its own writeXml call, in
        // pre-order.
        if (visibleColumns == null)
        {
            getVisibleColumns();
        }
        for (SchemaColumn column : visibleColumns)
        {
            column.writeXml(writer);
        }
        writer.writeEndElement();
    }

    // hook for subclasses to write extra attributes
    public void writeExtraXml(AdapterWriterBase writer) throws XMLStreamException
    {
        return;
    }

    // hook for subclasses to read extra attributes
    public void readExtraXml(XMLStreamReader reader) throws XMLStreamException
    {
        return;
    }
    
    /**
     * A native table sums the index scales over its _id column's slots. A user-defined table with
     * a normalized array column sums over the first-level children of that column in the
     * same-named native table; any other user-defined table takes that native table's count.
     * Example: _id with three slots whose indexes hold scales 5, null and 2 gives 7. A missing _id
     * column or native table gives -1, which is not cached, so the lookup runs again on the next
     * call.
     */
    public int getRowCount() throws CloudSqlException {
        if (rowCount != null) {
            return rowCount;
        }
        // A table with no columns gives 0 and caches it.
        if (getColumns().isEmpty()) {
            rowCount = 0;
            return rowCount;
        }
        if (isNativeTable()) {
            int count = 0;
            SchemaColumn col = getColumn("_id");
            if (col == null) {
                return -1;
            }
            int len = col.getSlotCount();
            for (int i = 0; i < len; i++) {
                if (null != col.indexes[i]) {
                    count += col.indexes[i].scale;
                }
            }
            rowCount = count;
            return rowCount;
        } else {
            List<SchemaColumn> cols = getColumns();
            boolean foundNormalizedArray = false;
            String arrayColName = null;
            // Only the first top-level column that has no fkTable and is a normalized array is
            // used.
            for (SchemaColumn col : cols) {
                if (col.fkTable == null && col.normalizedArray) {
                    foundNormalizedArray = true;
                    arrayColName = col.getName();
                    break;
                }
            }
            if (foundNormalizedArray) { 
                List<Table> allTables = schema.getTables();
                Table nativeTbl = null;
                for (Table tbl : allTables) {
                    if (tbl.isNativeTable() && (tbl.getName().equals(this.getName()))) {
                        nativeTbl = tbl;
                        break;
                    }
                }
                if (nativeTbl == null) {
                    return -1;
                }
                // The native table must have a column with this name; each of its first-level
                // children carries its own slots, whose scales are summed.
                SchemaColumn col = nativeTbl.getColumn(arrayColName);
                List<SchemaColumn> firstLevelCols = col.getChildrenList();
                int count = 0;
                for (SchemaColumn slot : firstLevelCols) {
                    int len = slot.getSlotCount();
                    for (int i=0;i<len;i++) {
                        if (null != slot.indexes[i]) {
                            count += slot.indexes[i].scale;
                        }
                    }                    
                }
                rowCount = count;
                return rowCount;
            } else {                
                List<Table> allTables = schema.getTables();
                Table nativeTbl = null;
                for (Table tbl : allTables) {
                    if (tbl.isNativeTable() && (tbl.getName().equals(this.getName()))) {
                        nativeTbl = tbl;
                        break;
                    }
                }
                if (nativeTbl == null) {
                    return -1;
                }
                // The native table's own getRowCount takes the native branch, so this count comes
                // from its _id column.
                rowCount = nativeTbl.getRowCount();
                return rowCount;
            }
        }
    }

    /**
     * Appends to the top-level list, and to the flattened cache only when that cache is already
     * built, without the column's children. The whole list is then deduplicated, which can rename
     * a clashing column whose key differs from its name. If columns were never loaded, a fresh
     * list is started and a later getColumns will not load from the source.
     */
    public void addColumn(SchemaColumn column) throws CloudSqlException
    {
        if (columns == null)
        {
            columns = new ArrayList<SchemaColumn>();
            columns.add(column);
        }
        else
        {
            columns.add(column);
        }
        if (visibleColumns != null)
        {
            visibleColumns.add(column);
        }

        dedupeColumnNames(columns);    
    }

    /**
     * Compares keys, not native names. Example: with id and id__1 already taken, base id yields
     * id__2; the search has no upper bound.
     */
    public String uniqueColumnName(String base) throws CloudSqlException
    {
        if (null == findColumn(base, false))
        {
            return base;
        }
        
        base += "__";
        for (int i = 1; ;i++)
        {
            String name = base + i;
            if (null == findColumn(name, false))
            {
                return name;
            }
        }
    }

    // called by Schema.applyRules and Schema.resolveTables
    public void collectRules(DataHandler handler, Schema schema, int opt, ArrayList<Table> extraTables)
    {
    }

    // called by Schema.prepareTables
    public void markPrimaryKeys()
    {
        // Walks the flattened list, so nested primary columns are included. A primary column is
        // shown and set to secondary mode only if no ancestor reached through getParentTable is
        // both hidden and not primary. For example, a primary column under a hidden, non-primary
        // parent is left unchanged.
        for (SchemaColumn column : getVisibleColumns())
        {
            if (column.isPrimary())
            {
                boolean compound = true;
                SchemaColumn up = column.getParentTable();
                
                while (null != up)
                {
                    if (!up.isVisible() && !up.isPrimary())
                    {
                        compound = false;
                        break;
                    }
                    up = up.getParentTable();
                }
                if (compound)
                {
                    column.setVisible(true);
                    column.setMode(2);
                }
            }
        }
    }
    
    /**
     * Columns are touched only when already loaded, so this never queries the source; when they
     * are loaded, every entry of the flattened list, nested ones included, gets the flag.
     */
    public void setColumnsVisible(boolean flag)
    {
        setVisible(flag);
        if (null != columns)
        {
            ArrayList<SchemaColumn> visible = getVisibleColumns();
            if (null != visible)
            {
                for (SchemaColumn column : visible)
                {
                    column.setVisible(flag);
                }
            }
        }
    }

    /**
     * Same pattern as setColumnsVisible, for the name flag.
     */
    public void setColumnsUseOriginalName(boolean flag)
    {
        setUseOriginalName(flag);
        if (null != columns)
        {
            ArrayList<SchemaColumn> visible = getVisibleColumns();
            if (null != visible)
            {
                for (SchemaColumn column : visible)
                {
                    column.setUseOriginalName(flag);
                }
            }
        }
    }

    /**
     * Same pattern as setColumnsVisible, for the mode; 2 is the secondary mode the Schema rule
     * passes use.
     */
    public void setColumnsMode(int mode)
    {
        setMode(mode);
        if (null != columns)
        {
            ArrayList<SchemaColumn> visible = getVisibleColumns();
            if (null != visible)
            {
                for (SchemaColumn column : visible)
                {
                    column.setMode(mode);
                }
            }
        }
    }

    // called by Schema.resolveTables for native tables that are not primary
    public void collectRulesFor(DataHandler handler, Schema schema, ArrayList<Table> extraTables) {
    }

    /**
     * Checks top-level columns only, comparing each column's name as qualified within table_arg
     * with the given text; returns the first match or null.
     */
    public SchemaColumn findColumnByNativeName(String nativeName, Table table_arg) throws CloudSqlException {
        getColumns();
        for(SchemaColumn col : columns) {
            String column_qname = col.getQualifiedNameIn(table_arg);
            if ( column_qname.equals(nativeName)) {
                return col;
            }
        }
        return null;
    }


    /**
     * Same two-pass scheme as Schema.dedupeNames, except that the reserved-word test is on the key
     * rather than the native name and the schema-name suffix is appended without checking whether
     * the key already ends with it. Keys equal to their native name are kept; other clashing keys
     * get a new key from IdentifierUtils.makeUnique and the renamed flag.
     */
    private final void dedupeColumnNames(ArrayList<SchemaColumn> list)
    {
        HashSet<String> set = new HashSet<String>();
        String schemaKeyPrefix;

        for (SchemaColumn column : list )
        {
            schemaKeyPrefix = SchemaCatalog.getSchemaName();

            if (schemaKeyPrefix != "" && IdentifierChecks.isReservedWord(column.getKey()))
            {
                String schemaName = column.getKey();
                String oKey = schemaName.concat(schemaKeyPrefix);
                column.setKey(oKey);
            }

            if (column.getKey().equals(column.getName()))
            {
                set.add(column.getKey());
            }
        }
        for (SchemaColumn column : list )
        {
            if (!column.getKey().equals(column.getName()))
            {
                if (set.contains(column.getKey()) && (!column.getKey().equals(column.getName())))
                {
                    String u = IdentifierUtils.makeUnique(column.getKey(), set);
                    column.setKey(u);
                    column.renamed = true;
                    set.add(u);
                }
                else
                {
                    set.add(column.key);
                }
            }
        }
    }
}
