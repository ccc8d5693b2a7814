/*
 * Parses a connection string into option values, checked against a map of accepted keys, and
 * serves them through typed getters with defaults. The constructor walks the string one option at
 * a time with ConnectionStringParser, rejects keys missing from the map, and stores non-empty
 * values. It keeps the raw text of every segment not claimed by isHandled in a remainder string.
 * Subclasses register their keys in the map before constructing and read the values afterwards, as
 * the readOptions methods do.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;

import java.util.HashMap;

public abstract class OptionSet
{
    static String revision = "$Revision: #4 $"; // NOI18N.
 
    /**
     * Maps each accepted key to its category; registerKey makes the two the same.
     */
    protected final HashMap<String, String> options;
    private String connectionString;
    /**
     * Holds the last non-empty value seen for each category.
     */
    private HashMap<String, String> values;
    private StringBuilder remainder = new StringBuilder();

    protected final AdapterErrors errors;

    protected OptionSet(HashMap<String, String> options, String connectionString, AdapterErrors errors) throws SqlException
    {
        this.errors = errors;
        
        // A null connection string is treated as empty.
        if(connectionString == null)
            connectionString = "";
        
        this.options = options;
        this.connectionString = connectionString;
        values = new HashMap<String, String>();
        
        ConnectionStringParser parser = new ConnectionStringParser(this.connectionString, errors);
        int position = parser.getStart();
        final int limit = parser.getEnd();
        while(position < limit)
        {
            boolean handled = false;
            
            int start = position;
            // Each step advances by the length that parseOption reports from the current position,
            // and start marks the segment's first character for the remainder.
            position += parser.parseOption(position);
            String key = parser.getKey();
            // A segment with an empty key skips validation and value storage, and its text goes
            // into the remainder.
            if(key.length() != 0)
            {
                // The lookup is exact, so a key must match the registered spelling and letter
                // case.
                String category = options.get(key);
                if(category == null)
                {
                    throw errors.createNameError(key);
                }
                
                if(isUnsupported(category))
                {
                    throw errors.createNameError(key);
                }
                
                handled = isHandled(category);
                String value = parser.getValue();
                // A key given with an empty value stores nothing, so the getter's default still
                // applies.
                if(value.length() != 0)
                {
                    setValue(category, value);
                }
            }
            
            // Segments not consumed by a handled option are kept in the remainder.
            if(!handled)
            {
                // Copies the raw text from start to position, so the remainder repeats the
                // unhandled segments in their original order.
                String remains = this.connectionString.substring(start, position);
                remainder.append(remains);
            }
        }        
    }
    
    public String getRemainder()
    {
        return remainder.toString();
    }
    
    protected static void registerKey(HashMap<String, String> options, String key)
    {
        options.put(key, key);
    }

    /**
     * Returns defaultValue when the category was never set.
     */
    protected String getString(String category, String defaultValue)
    {
        String valueString = values.get(category);
        if(valueString == null)
            return defaultValue;
        return valueString;
    }

    /**
     * A value that Integer.parseInt rejects, such as "abc" or a number beyond int range, throws
     * the value error for the category instead of a NumberFormatException.
     */
    protected int getInt(String category, int defaultValue) throws SqlException
    {
        String valueString = values.get(category);
        if(valueString == null)
            return defaultValue;
        
        try
        {
            return Integer.parseInt(valueString);
        }
        catch(NumberFormatException exc)
        {
            throw errors.createValueError(category);
        }
    }
    
    /**
     * Any value other than "true" in any letter case parses to false, so "yes" gives false. The
     * Boolean return means a null default comes back as null.
     */
    protected Boolean getBoolean(String category, Boolean defaultValue)
    {
        String valueString = values.get(category);
        if(valueString == null)
            return defaultValue;
        
        return Boolean.parseBoolean(valueString);
    }

    /**
     * A key repeated in the connection string keeps its last value.
     */
    final void setValue(String category, String value)
    {
        if(values.get(category) != null)
        {
            values.remove(category);
        }
        
        values.put(category, value);
    }
    
    final boolean isUnsupported(String category)
    {
        return false;
    }
    
    /**
     * Returning true for a category keeps its segments out of the remainder.
     */
    protected boolean isHandled(String category)
    {
        return false;
    }
}
