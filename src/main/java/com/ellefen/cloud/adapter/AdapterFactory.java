/*
 * Abstract factory that a concrete adapter subclasses to supply its cache and identifier option
 * parsers, data handlers, query parser, tasks and metadata capabilities. A subclass must implement
 * every abstract method. The other methods give defaults: batch support is off, all three schema
 * tool methods return null, and configurePersistence writes a fixed set of engine settings.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.MetaDatabase;
import com.ellefen.cloud.adapter.metadata.MetadataBuilder;
import com.ellefen.cloud.adapter.metadata.NativeMetadata;
import com.ellefen.cloud.adapter.metadata.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaSource;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.persist.PersistProperties;

public abstract class AdapterFactory 
{
    static String revision = "$Revision: #4 $"; // NOI18N.
 
    /**
     * The string is the raw option text to parse; the CacheOptions and IdentifierOptions
     * subclasses read it through the OptionSet constructor.
     */
    public abstract CacheOptions createOptions(String options) throws SqlException;
    public abstract DataHandler createHandler(ExecutionContext context, CacheOptions options, MetaDatabase identifiers) throws SqlException;
    public abstract IdentifierOptions createIdentifierOptions(String options) throws SqlException;
    public abstract NativeMetadata resolveType(MetaDatabase identifiers, IdentifierOptions options) throws SqlException;
    
    public abstract QueryParser createQuery(Schema schema) throws SqlException;
    public abstract AdapterTask createTask() throws SqlException;
    public abstract MetadataBuilder getCapabilities();

    public boolean supportsBatch() { return false; }

    /**
     * All three return null by default; a subclass that supports schema tooling overrides them.
     */
    public com.ellefen.cloud.adapter.schematool.Schema createSchemaTool(String catalog, boolean failOnError) { return null; }
    public Table createSchemaCommand(String catalog, com.ellefen.cloud.adapter.schematool.Schema schema, SchemaSource q, boolean failOnError) { return null; }
    public SchemaColumn createSchemaInfo(String catalog, String table, boolean failOnError) throws SqlException { return null; }
    
    /**
     * Writes four fixed values into the given property stack. An override can call this first and
     * then change or add settings, because later setProperty calls are made after these ones.
     */
    public void configurePersistence(PersistProperties stack)
    {
        stack.setProperty("hsqldb.script_format", 2);
        stack.setProperty("sql.enforce_strict_size", true);        
        stack.setProperty("sql.avg_scale", 4);        
        stack.setProperty("sql.nulls_order", false);        
    }
}
