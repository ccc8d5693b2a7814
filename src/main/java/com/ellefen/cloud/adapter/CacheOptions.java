/*
 * Cache options parsed from a connection string: refreshdirtycache defaults to 1 and refreshschema
 * defaults to false. registerKeys must add both names to the key map before the OptionSet
 * constructor runs, because that constructor rejects any key that is not in the map.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;

import java.util.HashMap;

public abstract class CacheOptions extends OptionSet
{
    static String revision = "$Revision: #3 $"; // NOI18N.
 
    private int refreshDirtyCache;
    private boolean refreshSchema;

    protected CacheOptions(HashMap<String, String> options, String connectionString, AdapterErrors errors) throws SqlException
    {
        super(options, connectionString, errors);
    }
    
    public abstract String getCacheName();

    /**
     * Reads the values that the OptionSet constructor collected; a non-numeric refreshdirtycache
     * makes getInt throw the value error.
     */
    protected void readOptions() throws SqlException
    {
        refreshDirtyCache = getInt("refreshdirtycache", 1);
        refreshSchema = getBoolean("refreshschema", false);
    }
    
    public boolean isRefreshSchema() { return refreshSchema; }

    protected static void registerKeys(HashMap<String, String> options)
    {
        OptionSet.registerKey(options, "refreshdirtycache");
        OptionSet.registerKey(options, "refreshschema");
    }
}
