/*
 * Abstract unit of work that a subclass implements through open, isOpen, prepare, execute, attach
 * and close. execute runs a source query with its QueryParameters and statement metadata against a
 * DataHandler, and attach binds the task to a parent handler.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.StatementMetadata;
import com.ellefen.cloud.sql.QueryParameters;
import com.ellefen.cloud.sql.SqlException;

public abstract class AdapterTask 
{
    static String revision = "$Revision: #2 $"; // NOI18N.
 
    private String name;
    
    public String getName()
    {
        return name;
    }

    public abstract void open() throws SqlException;
    
    public abstract boolean isOpen();
    
    public abstract void execute(DataHandler handler, StatementMetadata meta, String sourceQuery, QueryParameters param) throws SqlException;
    
    public abstract void close() throws SqlException;

    public abstract void prepare(StatementMetadata meta) throws SqlException;
    
    public abstract void attach(DataHandler parentNode) throws SqlException;    
}
