/*
 * Describes a schema table that holds a normalization base path and a normalization type, saves
 * both as XML attributes, and decides how the columns of a MongoDB collection are mapped.
 * collectRules fills in each column's fields when the table is visible. collectRulesFor splits the
 * visible columns into primary and referenced ones, then walks every column. It uses a name map to
 * find the table for each nested object and recurses into it through resolveMembers. Objects with
 * no table of their own are collapsed into this table by calling populateFields with column base
 * -1. The casts require every table in the schema and in maps to be a NormalizationSchemaInfo, and
 * every column to be a MongoDBSchemaInfo.
 */
package com.ellefen.cloud.adapter.mongodb.schemainfo;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.AdapterWriterBase;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonTypes;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaElement;
import com.ellefen.cloud.adapter.schematool.SchemaSource;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.Table;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class NormalizationSchemaInfo extends Table {

    /**
     * Defaults to 0, which is not written to XML; the value 2 selects prefixed nested fields and
     * keeps the current view root when descending.
     */
    private int normType;
    
    public NormalizationSchemaInfo(String name, Schema schema, SchemaSource source, boolean isVirtualTable) {
        super(name, schema, source, isVirtualTable);
    }
    
    /**
     * The normal base is stored in the inherited qualifier field, so it shares state with any
     * other code that reads or writes qualifier.
     */
    public String getNormalBase() {
        return qualifier;
    }

    public void setNormalBase(String normalBase) {
        this.qualifier = normalBase;
    }

    @Override
    public void copyFrom(SchemaElement copyFrom) {
        super.copyFrom(copyFrom);
        // super.copyFrom runs before this cast, and the cast throws ClassCastException if the
        // source is a different Table subtype.
        final NormalizationSchemaInfo schemaInfo = (NormalizationSchemaInfo)copyFrom;
        this.qualifier = schemaInfo.qualifier;
        this.normType = schemaInfo.normType;
    }
        
    @Override
    public void writeExtraXml(AdapterWriterBase writer) throws XMLStreamException {
        // Each attribute is written only when set; readExtraXml turns a missing attribute back
        // into null and 0, so a round trip keeps the same values.
        if (null != qualifier)
            writer.writeAttribute("normalBase", qualifier);
        if (normType != 0)
            writer.writeIntAttribute("normType",  normType);
    }

    @Override
    public void readExtraXml(XMLStreamReader sreader) throws XMLStreamException {
        qualifier = sreader.getAttributeValue(null, "normalBase");
        normType = readIntAttribute(sreader, null, "normType", 0);
    }
    

    @Override
    public void collectRules(DataHandler dh, Schema schema, int colBase, ArrayList<Table> maps) {
        
        // This returns before setUseOriginalName, so the system.indexes table keeps its current
        // setting.
        if (this.getName().equals("system.indexes"))
            return; // Don't map system.indexes

        setUseOriginalName(false);

        if (!this.isVisible())
            return;

        ArrayList<SchemaColumn> cols = getColumns();
        
        if (cols != null) {
            for (SchemaColumn col : cols) {
                col.populateFields(dh, schema, this, colBase, maps, null);
            }
        }
        
    }

    @Override
    public void collectRulesFor(DataHandler dh, Schema schema, ArrayList<Table> maps) {
       HashSet<String> refCols = new HashSet<String>();
       HashMap<String, Table> objMap = buildNameMap(schema, maps);
       for (SchemaColumn c: getVisibleColumns()) {  
           
           // Visible primary columns get mode 2 and stay out of refCols; every other visible
           // column is added to refCols by its qualified name.
           if (c.isPrimary()) {
               c.setMode(2);
           }
           else
               refCols.add(c.getQualifiedName());           
       }
       
       for (SchemaColumn c: getColumns()) {
           MongoDBSchemaInfo mci = (MongoDBSchemaInfo) c;
           byte sqltype = (byte) mci.getMappedSqlType();
           if (refCols.contains(mci.getQualifiedName())) { 
               // The lookup key is the table name plus the column path; for example, table
               // "orders" and column "items" give "orders.items".
               if (BsonTypes.isContainer(sqltype) || mci.hasChildren()) {                  
                   NormalizationSchemaInfo is = (NormalizationSchemaInfo)objMap.get(this.getName() + "." + mci.getQualifiedName());                               
                   if (null == is) // Inner object not visible, collapse into the original                
                       mci.populateFields(dh, schema, this, -1, maps, refCols);                        
                   else
                       is.resolveMembers(dh, schema, maps, mci, mci, objMap, refCols);                                                                                                                                 
               }
           }
           else  {
               // A container that is not referenced is collapsed into this table. A scalar that is
               // not referenced takes this table's visibility and is added to refCols, so later
               // lookups treat it as mapped here.
               if (BsonTypes.isContainer(sqltype))  // object not visible
                   mci.populateFields(dh, schema, this, -1, maps, refCols);
               else {
                   mci.setVisible(this.isVisible());
                   refCols.add(mci.getQualifiedName());
               }
           }
       }
    }

    /**
     * Native tables are keyed by name alone; other tables are keyed by name plus "." plus their
     * normal base. Entries from maps are added after the schema tables, so a matching key from
     * maps overwrites the schema entry.
     */
    private final HashMap<String, Table> buildNameMap(Schema schema, ArrayList<Table> maps) {
        
        HashMap<String, Table> objMap = new HashMap<String, Table>();
        for (Table it: schema.getTables()) {
            NormalizationSchemaInfo is = (NormalizationSchemaInfo)it;
            if (is.isNativeTable()) 
                objMap.put(it.getName(), it);            
            else                                 
                objMap.put(it.getName() + "." + is.getNormalBase(), it);                
        }

        for (Table it: maps) {
            NormalizationSchemaInfo is = (NormalizationSchemaInfo)it;
            if (is.isNativeTable()) 
                objMap.put(it.getName(), it);            
            else                                 
                objMap.put(it.getName() + "." + is.getNormalBase(), it);                
        }

        return objMap;
    }

    /**
     * 
     * @param refCols set of path names for all columns that should be mapped at this level.  Columns not in this set will be visible.
     */
    public void resolveMembers(DataHandler dh, Schema s,ArrayList<Table> maps, MongoDBSchemaInfo viewRoot, MongoDBSchemaInfo mciObj, HashMap<String, Table> objMap, HashSet<String> refCols) {
        
        for (SchemaColumn c: mciObj.getChildrenList()) {
            MongoDBSchemaInfo mci = (MongoDBSchemaInfo) c;
            byte sqltype = (byte) mci.getMappedSqlType();
            
            // A primary container child is collapsed. A primary scalar child is added as a nested
            // field on the table keyed by this table's name plus its own normal base; normType 2
            // adds the field with a prefix.
            if (mci.isPrimary()) {
                if (BsonTypes.isContainer(sqltype))                     
                    mci.populateFields(dh, s, this, -1, maps, refCols);                                
                else {
                    NormalizationSchemaInfo is = (NormalizationSchemaInfo)objMap.get(this.getName() + "." + this.getNormalBase());                    
                    if (2 == normType) {
                    
                        MongoDBSchemaInfo
                          .addNestedFieldWithPrefix(mciObj, c, null, (MongoDBSession)dh, mciObj, is, refCols, this.isVisible()); 
                    }
                    else
                        MongoDBSchemaInfo.addNestedField((MongoDBSession)dh, mciObj, c, is, mciObj.getName(), refCols, this.isVisible());                                  
                }
            }
            else if (BsonTypes.isContainer(sqltype)) { 
                String fn = this.getName() + "." + mci.getQualifiedName();
                // Normalized arrays get ".#" appended to the key, so "orders.items" becomes
                // "orders.items.#".
                if (mci.isNormalizedArray())
                    fn += ".#";
                
                NormalizationSchemaInfo is = (NormalizationSchemaInfo)objMap.get(fn);
                // With normType 2 a table found for fn keeps the current view root; a missing
                // table is collapsed like any other hidden object.
                if (2 == normType && null != is)                     
                    is.resolveMembers(dh, s, maps, viewRoot, mci, objMap, refCols);
                else {
                    // Outside normType 2, a table that is found starts a new view root at this
                    // child.
                    if (null == is)  //objects that are not visible will not have a virtual table.                        
                        mci.populateFields(dh, s, this, -1, maps, refCols);
                    else
                        is.resolveMembers(dh, s, maps, mci, mci, objMap, refCols);
                }
                
            }
        }
    }

    public void setNormType(int normType) {
        this.normType = normType;
    }

}
