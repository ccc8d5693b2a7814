/*
 * Holds the schemas listed by a SchemaSource and loads them lazily. ensureLoaded and findTable
 * call load only while the list is still null, and load keeps only the schemas whose own
 * loadTables succeeds. Once loaded, the list is sorted, searched and flagged in place, and
 * setVisible and setInternal do nothing before a load.
 */
package com.ellefen.cloud.adapter.schematool;

import com.ellefen.cloud.sql.SqlException;

import java.util.ArrayList;
import java.util.Collections;

public class SchemaCatalog 
{
    static String revision = "$Revision: #5 $";    
    ArrayList<Schema> tables;
    SchemaSource source;
    
    /**
     * Static and public, so one value is shared by every catalog; getSchemaName turns null into an
     * empty string.
     */
    public static String schemaName = null;
    
    public SchemaCatalog(SchemaSource src)
    {
        source = src;
    }
    
    public SchemaCatalog(SchemaSource src, ArrayList<Schema> tables)
    {
        source = src;
        this.tables = tables;
    }
    
    public ArrayList<Schema> getTables()
    {
        return tables;
    }
    
    public boolean isEmpty()
    {
        return (null == tables || tables.isEmpty());
    }
    
    public void load() throws SqlException
    {
        ArrayList<Schema> schemas = source.listCatalogs();
        // A null or empty result still leaves an empty list rather than null, so ensureLoaded will
        // not ask the source again.
        if ((null == schemas) || (schemas.isEmpty()))
        {
            tables = new ArrayList<Schema>();            
        }
        else
        {
            
            tables = schemas;        
            ArrayList<Schema> cleanedList = new ArrayList<Schema>();     
            for (int i = 0; i < tables.size(); i++)
            {
                // An exception from one schema drops only that schema; the rest keep their order.
                try
                {
                    Schema t = tables.get(i);
                    t.loadTables();
                    cleanedList.add(t);
                }
                catch(Exception e)
                {
                    /* Schemas that fail to load are left out of the list. */
                }
            }

            // Only bother with the temporary list if something was removed.
            if (cleanedList.size() != tables.size())
            {
                // When nothing failed, the source's own list is kept.
                tables = cleanedList;
            }            
        }
    }
    
    public ArrayList<Schema> ensureLoaded() throws SqlException
    {
        if (null == tables)
        {
            load();    
        }
        return tables;
    }
    
    
    /**
     * Sums the table counts of every schema; the list must already be loaded, because this method
     * does not call ensureLoaded.
     */
    public int countColumns()
    {
        int count = 0;
        for (Schema cat : tables)
        {
            count += cat.getTables().size();
        }
        return count;
    }
    
    /**
     * Sorts the schemas and then each schema's tables in place, using their natural ordering.
     */
    public void sortAll()
    {
       Collections.sort(tables);
       for (Schema cat : tables)
       {
           Collections.sort(cat.getTables());       
       }
    }
    
    /**
     * Exact, case-sensitive match on the schema name; returns the first match or null.
     */
    public Schema findTable(String qualifiedName) throws SqlException
    {
        ensureLoaded();

        for (Schema cat : tables)
        {
            if (qualifiedName.equals(cat.getName()))
            {
                return cat;
            }
        }
        
        return null;
    }
    
    public void setVisible(boolean value)
    {
        if (null != tables)
        {
            for (Schema cat : tables)
            {
                cat.setAllUseOriginalName(value);
            }
        }
    }
    
    public void setInternal(boolean value)
    {
        if (null != tables)
        {
            for (Schema cat : tables)
            {
                cat.setAllVisible(value);
            }
        }        
    }
    
    public static String getSchemaName()
    {
        if (schemaName != null)
        {
            return schemaName;
        }
        
        return "";
    }
}
