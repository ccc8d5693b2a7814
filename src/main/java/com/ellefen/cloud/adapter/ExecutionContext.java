/*
 * Holds the data handlers of one execution, the shared connection, a logger named after the
 * datasource, and the fetch limits. Handlers are kept twice: in a list in registration order, used
 * for index and table-name lookups, and in a map keyed by the name given to register. Handlers
 * read the connection through this object, so setConnection affects every handler at once.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.TableMetadata;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.SqlStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

public class ExecutionContext
{
    static String revision = "$Revision: #1 $"; // NOI18N.
 
    private ArrayList<DataHandler> handlers;
    private HashMap<String, DataHandler> handlersByName;
    private FetchOptions options;
    private SqlStatement connection;
    private final Logger logger;
    
    {
        // This instance initializer runs before the constructor body, so the collections and the
        // default FetchOptions exist before any handler is registered.
        handlers = new ArrayList<DataHandler>();
        handlersByName = new HashMap<String, DataHandler>();
        options = new FetchOptions();
    }
    
    public ExecutionContext(String datasourceName)
    {
        logger = Logger.getLogger("datadirect.cloud.adapter." + datasourceName);
    }

    public void register(DataHandler dataHandler, String name)
    {
        // A repeated name replaces the map entry, but both handlers stay in the list, so
        // getHandlerCount and findHandler still see the earlier one.
        handlers.add(dataHandler);
        handlersByName.put(name, dataHandler);
    }
    
    public DataHandler getHandlerByKey(String name)
    {
        return handlersByName.get(name);
    }

    /**
     * Scans the handlers in registration order and returns the first one whose table name equals
     * tableName exactly, or null if none does. Every handler scanned must have had setTable
     * called, because its table is dereferenced.
     */
    public DataHandler findHandler(String tableName)
    {
        int count = handlers.size();
        for(int i = 0; i < count; ++i)
        {
            DataHandler handler = handlers.get(i);
            if(handler.table.getName().equals(tableName))
                return handler;
        }
        
        return null;
    }
    
    /**
     * Looks up by the table's alias name, so a handler is found only when it was registered under
     * that alias; otherwise the result is null.
     */
    public DataHandler getHandlerFor(TableMetadata table)
    {
        String name = table.getAlias().getName();
        return handlersByName.get(name);
    }
    
    public int getHandlerCount()
    {
        return handlers.size();
    }
    
    public Logger getLogger()
    {
        return logger;
    }
    
    public DataHandler getHandlerAt(int index)
    {
        return handlers.get(index);
    }
    
    public void setConnection(SqlStatement connection)
    {
        this.connection = connection;
    }
    
    public SqlStatement getConnection()
    {
        return connection;
    }
    
    public void setMaxRows(int maxRows)
    {
        options.setMaxRows(maxRows);
    }
    
    public void setFetchDepth(int depth)
    {
        options.setFetchDepth(depth);
    }
    
    /**
     * Delegates to the first registered handler's checkIndex. With no handler registered, the list
     * lookup throws IndexOutOfBoundsException.
     */
    public int resolveIndex(int index) throws SqlException
    {
        return getHandlerAt(0).checkIndex(index);
    }
}
