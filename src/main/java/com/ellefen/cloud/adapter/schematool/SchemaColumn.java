/*
 * Describes one column of an inferred schema: its SQL type mapping, its key flags, its nesting
 * under a parent and over child columns, and per-slot TypeInfo statistics gathered while sampling
 * values. Subclasses decide, through the abstract hooks, how BSON type codes map to slots and SQL
 * types and how sizes are recorded. setTypeLength counts a value in its slot, addStats merges
 * counts from another column, and getLength reports the largest precision over all slots. readXml
 * and writeXml move the mapping settings to and from a Column element, and findChild searches
 * nested columns by name or key.
 */
package com.ellefen.cloud.adapter.schematool;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.AdapterWriterBase;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.DataType;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class SchemaColumn extends SchemaElement implements ColumnMetadata
{
    static String revision = "$Revision: #6 $";

    /**
     * Created lazily by addChild or getChildrenList; null and empty both mean no children.
     */
    protected ArrayList<SchemaColumn> children;
    /**
     * One TypeInfo per slot, null until created; copyIndexes can make two columns share this
     * array.
     */
    protected TypeInfo indexes[];
    /**
     * The largest precision over all slots, computed on the first getLength call; nothing in this
     * class clears it.
     */
    private Long cachedLength;
    // Number of index slots.
    protected int slotCount;
    protected String sqlTypeName;
    protected int sqlType;
    /**
     * Holds bsonTypeFor of the SQL type set at construction, is copied only with stats, and is
     * what getMappedSqlType returns.
     */
    protected int maxLength;
    protected int scale;
    //The mappedLength field is an Integer object so that we can use null to
    //indicate that a length is not explicitly mapped.
    protected Integer mappedLength;
    protected String mappedNativeTypeName;
    protected boolean primaryKeyCol;
    protected boolean rowid;
    protected String fkTable;
    protected String fkColumn;
    private String simpleName;
    /**
     * Filled on demand by resolveName through getQualifiedNameIn.
     */
    protected String mappedName; /* Fully qualified */
    private String displayName;
    protected boolean normalizedArray;
    protected boolean nullable = true;
    protected boolean arrayMember;
    private String parentField;

    
    protected Integer explicitLength = null;
    protected int position = 0;
    protected int count = 0;
 
    
    public String getQualifiedName()
    {
        return getQualifiedNameIn((Table)null);
    }
    
    /**
     * Resolves only once: after mappedName is set, later calls return it whatever viewer is
     * passed.
     */
    public String getQualifiedNameIn(Table viewer)
    {
        if (null == mappedName)
            resolveName(viewer);
        return mappedName;
    }
    
    protected abstract void resolveName(Table viewer);
    
    /**
     * For an array member that has a parent table, the display name is replaced by the qualified
     * name on every call, overriding setDisplayName.
     */
    public String getDisplayName()
    {
        if (arrayMember)
        {
            SchemaColumn parent = getParentTable();
            if (parent != null)
            {
                displayName = getQualifiedName();
            }
        }
        
        return displayName;
    }
    
    public void setDisplayName(String name)
    {
        displayName = name;
    }
    
    public Integer getExplicitLength()
    {
        return explicitLength;
    }
    
    public void setExplicitLength(int explicitLength)
    {
        this.explicitLength = explicitLength;
    }
    
    public int getPosition()
    {
        return position;
    }
    
    public void setPosition(int position)
    {
        this.position = position;        
    }
    
    public int getCount()
    {
        return count;
    }
    
    public void setCount(int count)
    {
        this.count = count;        
    }
    
    /**
     * initIndexes and bsonTypeFor are subclass methods called from this constructor, so they run
     * before the subclass's own field initializers and constructor body. The column starts as
     * VARCHAR, and its display name starts as the inherited name field.
     */
    public SchemaColumn(String name, String simpleName, int slotCount, boolean flag) throws SqlException
    {
        super(name, flag);
        this.slotCount = slotCount;
        indexes = new TypeInfo[slotCount];
        initIndexes();
        sqlTypeName = "VARCHAR";
        sqlType = DataType.getTypeCode(sqlTypeName);
        maxLength = bsonTypeFor(sqlType);
        this.simpleName = simpleName;
        displayName = super.name;
    }
    
    public String getSimpleName()
    {
        return simpleName;
    }
    
    public boolean isNormalizedArray()
    {
        return normalizedArray;
    }
    
    public void setNormalizedArray(boolean ret)
    {
        normalizedArray = ret;
    }
    
    public void setArrayMember(boolean ret)
    {
        arrayMember = ret;
    }
    
    public boolean isArrayMember()
    {
        return arrayMember;
    }

    public int getScale()
    {
        return scale;
    }
    
    /**
     * Scans every non-null slot for the largest precision, giving zero when there are none.
     * Example: slots with precisions 10 and 36 give 36, and that value keeps being returned even
     * if the stats change later.
     */
    public long getLength()
    {
        if (null == cachedLength)
        {
            long longest = 0;
            for (TypeInfo info : indexes)
            {
                if (null != info)
                {
                    long count = info.getPrecision();
                    if (count > longest)
                    {
                        longest = count;
                    }                    
                }
            }
            cachedLength = new Long(longest);
        }
        return cachedLength;
    }

    public String getMappedNativeTypeName()
    {
        return mappedNativeTypeName;
    }
    
    public Integer getMappedLength()
    {
        return mappedLength;
    }

    public void setMappedLength(int length)
    {
        this.mappedLength = com.ellefen.cloud.sql.map.IntegerCache.valueOf(length);
    }

    public int getSlotCount()
    {
        return slotCount;
    }
    
    public String getParentField()
    {
        return parentField;
    }
   
    public TypeInfo getIndex(int slot)
    {
        return indexes[slot];
    }

    /**
     * Returns the existing TypeInfo or whatever createIndex returns; slot must lie in 0 to
     * slotCount-1.
     */
    public TypeInfo getOrCreateIndex(int slot)
    {
        if (null != indexes[slot])
        {
            return indexes[slot];            
        }
        return createIndex(slot);
    }
    
    /**
     * Adds col's per-slot value count (the TypeInfo scale) to this column's count in the same
     * slot, creating the slot only when col has a non-zero count there. Example: this slot holds 4
     * and col's holds 2, so this slot becomes 6. col needs at least slotCount slots.
     */
    public void addStats(SchemaColumn col)
    {
        for (int i = 0; i < slotCount; i++)
        {
            TypeInfo colIndex = col.getIndex(i);
            if (null == colIndex)
                continue;
            int count = colIndex.getScale();
            if (0 == count)
            {
                continue;
            }
            TypeInfo typeInfo = getOrCreateIndex(i);
            int total = typeInfo.getScale();
            total += count;
            typeInfo.setScale(total);
        }       
    }
    
    /**
     * A null name keeps sqlTypeName null but sets the code to VARCHAR; a non-null name goes
     * through DataType.getTypeCode, which may throw.
     */
    public void setSqlTypeName(String name) throws SqlException
    {
        sqlTypeName = name;        
        if (null == name)
        {
            sqlType = Types.VARCHAR; 
        }
        else
        {
            sqlType = DataType.getTypeCode(sqlTypeName);
        }
    }
    
    public String getSqlTypeName()
    {
        return sqlTypeName;
    }
    
    public int getSqlType()
    {
        return sqlType;
    }
    
    public int getMappedSqlType()
    {
        return maxLength;
    }
    
    public boolean isPrimaryKeyCol()
    {
       return this.primaryKeyCol;
    }
    
    public void setPrimaryKeyCol(boolean primary)
    {
       this.primaryKeyCol = primary;
    }
    
    public boolean isRowid()
    {
        return rowid;
    }    

    public void setRowid(boolean rowid)
    {
        this.rowid = rowid;
    }
        
    public boolean hasForeignKey()
    {
        // The table and the column must both be non-null and non-empty; writeXml checks only for
        // null.
        return (null != fkTable && 0 != fkTable.length() && 
                null != fkColumn && 0 != fkColumn.length());                
    }
    
    public boolean isIdColumn()
    {
        return primaryKeyCol;
    }

    public boolean isForeignKey()
    {
        return hasForeignKey();
    }

    public void setNullable(boolean nullable)
    {
        this.nullable = nullable;
    }

    public String getFkTable() 
    {
        return fkTable;
    }
    
    public String getFkColumn() 
    {
        return fkColumn;
    }

    public void setForeignKey(String fkTable, String fkColumn) 
    {
        this.fkTable = fkTable;
        this.fkColumn = fkColumn;
    }

    /**
     * el must be a SchemaColumn. The type, key, array and native mapping fields are always copied.
     * The slot statistics (shared, not copied), position, explicit length and maxLength are copied
     * only with copyStats. The parent is set only when the source has one, so an existing parent
     * survives. Fields such as children, displayName, nullable, parentField and count are not set
     * here.
     */
    public void copyFrom(SchemaElement el, boolean copyStats)
    {
        SchemaColumn col = (SchemaColumn)el;
        this.sqlTypeName = col.sqlTypeName;
        this.sqlType = col.sqlType;
        if (copyStats)
        {
            copyIndexes(col);
            position = col.position;
            explicitLength = col.explicitLength;
            maxLength = col.maxLength;
        }
        this.scale = col.scale;
        this.mappedLength = col.mappedLength;
        this.mappedNativeTypeName = col.mappedNativeTypeName;
        this.simpleName = col.simpleName;
        this.rowid = col.rowid;
        this.primaryKeyCol = col.primaryKeyCol;
        this.fkTable = col.fkTable;
        this.fkColumn = col.fkColumn;
        this.arrayMember = col.arrayMember;
        this.normalizedArray = col.normalizedArray;
        SchemaColumn parent = col.getParentTable();
        if (parent != null)
        {
            setParentTable(col.getParentTable());    
        }
        super.copyFrom(el);
    }
    
    public void copyIndexes(SchemaColumn col) 
    {
        // The array is shared, so later setTypeLength calls change both columns, and cachedLength
        // here is not reset.
        this.indexes = col.indexes;        
    }
    
    protected abstract void initIndexes();
    
    protected abstract TypeInfo createIndex(int slot);
    
    protected abstract int typeCodeFor(int bsonType);
    
    protected abstract int bsonTypeFor(int sqlType);
    
    public abstract void inferType(DataHandler xml);
    
    /**
     * Picks the slot from the BSON type, creating it on demand, counts one more value in it, then lets
     * the subclass add its own statistics.
     */
    public void setTypeLength(int bsonType, int valueLength)
    {
        int slot = typeCodeFor(bsonType);
        
        // The return value of createIndex is ignored and the next line re-reads the array, so
        // createIndex has to store the new TypeInfo in indexes[slot].
        if (null == indexes[slot])
        {
            createIndex(slot);
        }

        TypeInfo index = indexes[slot];

        index.scale++;
        applyTypeSizes(bsonType, index, valueLength);
    }
    
    protected abstract void applyTypeSizes(int bsonType, TypeInfo index, int valueLength);
    
    public abstract SchemaColumn getParentTable();
    
    public abstract void setParentTable(SchemaColumn parent);
    
    /**
     * The reader must sit on the Column start element, because the attributes are read from it.
     * The internal attribute feeds selected, matching what writeXml writes.
     */
    public void readXml(XMLStreamReader reader) throws XMLStreamException, SqlException 
    {        
        visible = readFlag(reader, null, "visible", true);
        selected = readFlag(reader, null, "internal", false);
        
        sqlTypeName = reader.getAttributeValue(null, "mappedSqlType");
        sqlType = (null == sqlTypeName) ? Types.VARCHAR : DataType.getTypeCode(sqlTypeName);
        String lengthStr = reader.getAttributeValue(null, "mappedLength");
        try
        {
            // Integer.parseInt also throws NumberFormatException for a missing attribute, so an
            // absent or non-numeric mappedLength leaves the field at its previous value.
            mappedLength = Integer.parseInt(lengthStr);
        }
        catch (NumberFormatException ex)
        {
            // Null is valid
        }

        mappedNativeTypeName = reader.getAttributeValue(null, "mappedNativeTypeName");
        parentField = reader.getAttributeValue(null, "parentField");
        rowid = readFlag(reader, null, "rowid", false);
        primaryKeyCol = readFlag(reader, null, "primaryKeyCol", false);
        fkTable = reader.getAttributeValue(null, "fkTable");
        fkColumn = reader.getAttributeValue(null, "fkColumn");
        normalizedArray = readFlag(reader, null, "isNormalizedArray", false);
        arrayMember = readFlag(reader, null, "isArrayMember", false);

        readExtraXml(reader);
                
        // Nested elements carry nothing this method reads, so each child subtree is skipped until
        // the Column's own end tag, where the reader is left.
        int state = reader.next();

        while (state != XMLStreamConstants.END_ELEMENT)
        {
            if (state == XMLStreamConstants.START_ELEMENT)
            {
                boolean finished = false;
                // Tracks depth within the skipped subtree, starting at one for the element just
                // opened. Example: for <A><B/></A> the depth goes 1, then 2 at B, 1 at B's end and
                // 0 at A's end, which ends the skip.
                int ended = 1;

                while (!finished)
                {
                    state = reader.next();
    
                    // Only start and end element state codes form the tree.
                    if (state == XMLStreamConstants.START_ELEMENT)
                    {
                        ended++;
                    }
                    else if (state == XMLStreamConstants.END_ELEMENT)
                    {
                        ended--;
                        if (0 == ended)
                        {
                            finished = true;
                        }
                    }
                }
            }
            // Moves past the subtree's end tag, or past text between children, toward the Column
            // end.
            state = reader.next();
        }        
    }
    
    /**
     * Only a collection opens an element that endElement must close; any other column is written
     * as an empty element, so writeExtraXml can add attributes but no content to it. Boolean flags
     * other than visible are written only when true.
     */
    public void writeXml(AdapterWriterBase writer) throws XMLStreamException 
    {
        if (isCollection())
        {
            writer.startElement("Column");
        }
        else
        {
            writer.emptyElement("Column");            
        }
        
        if (null != super.key)
        {
            writer.writeAttribute("mappedName", super.key);
        }
        
        writer.writeAttribute("nativeName", super.name);
        if (null != simpleName)
        {
            writer.writeAttribute("simpleName", simpleName);
        }
        
        writer.writeAttribute("visible", visible);
        
        if (selected)
        {
            writer.writeAttribute("internal", selected);
        }
        
        if (null != mappedNativeTypeName)
        {
            writer.writeAttribute("mappedNativeTypeName", mappedNativeTypeName);
        }
        
        if (null != sqlTypeName)
        {
            writer.writeAttribute("mappedSqlType", sqlTypeName);
        }
        
        if (null != mappedLength)
        {
            writer.writeAttribute("mappedLength", mappedLength);
        }
        
        if (rowid)
        {
            writer.writeAttribute("rowid", rowid);                
        }
        
        if (primaryKeyCol)
        {
            writer.writeAttribute("primaryKeyCol", primaryKeyCol);                
        }
        
        if (null != fkTable && null != fkColumn)
        {
            writer.writeAttribute("fkTable", fkTable);  
            writer.writeAttribute("fkColumn", fkColumn);  
        }
        
        if (normalizedArray)
        {
            writer.writeAttribute("isNormalizedArray", normalizedArray);
        }
        
        if (arrayMember)
        {
            writer.writeAttribute("isArrayMember", arrayMember);
        }
        
        // A linked parent table's name wins over the parentField read from XML.
        SchemaColumn parent = getParentTable();
        if (parent != null)
        {
            writer.writeAttribute("parentField", parent.getName());    
        }
        else if (parentField != null)
        {
            writer.writeAttribute("parentField", parentField);    
        }
        
        writeExtraXml(writer); 
        
        if (isCollection())
        {            
            writer.endElement();
        }
    }
    
    public void writeExtraXml(AdapterWriterBase writer) throws XMLStreamException 
    {        
    }
    
    public void readExtraXml(XMLStreamReader reader) throws XMLStreamException 
    {        
    }
    
    public boolean isCollection()
    {
        return false;
    }

    public boolean hasChildren()
    {
        if (children != null)
        {
            return !children.isEmpty();    
        }
        
        return false;
    }
    
    /**
     * Creates the list on first use so callers can add children through the returned list.
     */
    public ArrayList<SchemaColumn> getChildrenList()
    {
        if (null == children)
        {
            children = new ArrayList<SchemaColumn>();
        }
        return children;
    }    
    
    public void inferNested(DataHandler xml)
    {
    }
    
    public void addChild(SchemaColumn child)
    {
        if (null == children)
        {
            children = new ArrayList<SchemaColumn>();
        }
        children.add(child);
    }
    
    /**
     * Searches nested columns depth-first: strict mode compares getName and the other mode
     * compares getKey. A child is searched only when it has children and its own name or key is a
     * prefix of the target. Example: for target a.b.c, a child named a.b is descended into and one
     * named x is not. Returns the first match or null.
     */
    public SchemaColumn findChild(String name, boolean strict)
    {
        if (children == null)
        {
            return null;
        }
        
        for (SchemaColumn child : children)
        {
            if (strict)
            {
                if (child.getName().equals(name))
                {
                    return child;    
                }
                else if ((child.hasChildren()) && (child.startsWithName(name)))
                {
                    SchemaColumn found = child.findChild(name, strict);
                    if (null != found)
                    {
                        return found;            
                    }
                }
            }
            else
            {
                if (child.getKey().equals(name))
                {
                    return child;    
                }
                else if ((child.hasChildren()) && (child.startsWithKey(name)))
                {
                    SchemaColumn found = child.findChild(name, strict);
                    if (null != found)
                    {
                        return found;            
                    }
                }
            }
        }
        
        return null;
    }
    
    final boolean startsWithName(String name)
    {
        String compareName = getName();
        return name.startsWith(compareName);
    }
    
    final boolean startsWithKey(String key)
    {
        String compareName = getKey();
        return key.startsWith(compareName);
    }
    
    /**
     * Hides every descendant recursively and leaves this column's own visibility unchanged.
     */
    public void clearVisibility()
    {
        if (null == children)
        {
            return;
        }
        
        for (SchemaColumn child : children)
        {
            child.setVisible(false);
            child.clearVisibility();
        }   
    }
    
    public abstract void copyStatsFrom(SchemaColumn parentColumn)
    throws SqlException;
    
    public void linkChildren(SchemaColumn child)
    {        
    }
    
    public void populateFields( DataHandler xml,
                                Schema schema,
                                Table table,
                                int ordinal,
                                ArrayList<Table> v,
                                HashSet<String> labels)
    {        
    }
}
