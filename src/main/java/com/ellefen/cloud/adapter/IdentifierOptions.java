/*
 * Identifier options parsed from a connection string: localtables, uppercaseidentifiers and
 * keywordconflictsuffix. preserveCase and readOnly are not parsed; they start false and change
 * only through their setters. readOptions validates the parsed values, and appendOptions writes
 * them back as key=value; pairs. The name comes from the subclass's computeName.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;

import java.util.HashMap;

public abstract class IdentifierOptions extends OptionSet
{
    static String revision = "$Revision: #1 $"; // NOI18N.
 
    private int localTables;
    private boolean upperCaseIdentifiers;
    private String keywordConflictSuffix;
    private boolean preserveCase;
    private boolean readOnly;

    { preserveCase = false; }
    { readOnly = false; }

    public boolean isUpperCaseIdentifiers() { return upperCaseIdentifiers; }

    public String getKeywordConflictSuffix() { return keywordConflictSuffix; }

    /**
     * Must run on the key map before the constructor, since OptionSet rejects unregistered keys.
     */
    protected static void registerKeys(HashMap<String, String> options)
    {
        OptionSet.registerKey(options, "localtables");
        OptionSet.registerKey(options, "uppercaseidentifiers");
        OptionSet.registerKey(options, "keywordconflictsuffix");
    }

    protected IdentifierOptions(HashMap<String, String> options, String connectionString, AdapterErrors errors) throws SqlException
    {
        super(options, connectionString, errors);
    }

    /**
     * localtables must be 0 or 1, so 2 fails, and a non-numeric value already fails inside getInt.
     * The suffix defaults to empty and may have at most 5 characters, so a 6-character suffix
     * fails. Both checks throw the value error that names the option.
     */
    protected void readOptions() throws SqlException
    {
        localTables = getInt("localtables", 0);
        if(localTables != 0 && localTables != 1)
            throw errors.createValueError("localtables");
        
        upperCaseIdentifiers = getBoolean("uppercaseidentifiers", true);
        keywordConflictSuffix = getString("keywordconflictsuffix", "");
        if(keywordConflictSuffix.length() > 5)
            throw errors.createValueError("keywordconflictsuffix");
    }

    /**
     * Appends the three parsed values in a fixed order. With the defaults the text is
     * "uppercaseidentifiers=true;localtables=0;keywordconflictsuffix=;".
     */
    protected void appendOptions(StringBuilder builder)
    {
        builder.append("uppercaseidentifiers");
        builder.append("=");
        builder.append(upperCaseIdentifiers);
        builder.append(";");
        
        builder.append("localtables");
        builder.append("=");
        builder.append(localTables);
        builder.append(";");
        
        builder.append("keywordconflictsuffix");
        builder.append("=");
        builder.append(keywordConflictSuffix);
        builder.append(";");
    }
    
    public boolean isPreserveCase()
    {
        return preserveCase;
    }

    public void setPreserveCase(boolean preserveCase)
    {
        this.preserveCase = preserveCase;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
    
    /**
     * The name is computed by computeName on every call and is not cached.
     */
    public String getName()
    {
        return computeName();
    }

    protected abstract String computeName();
}
