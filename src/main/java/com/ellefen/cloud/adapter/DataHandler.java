/*
 * Base class for an adapter's data handler. It is bound to one ExecutionContext, from which it
 * takes its logger and connection. Subclasses supply fetching, row counting, buffered inserts,
 * index lookups and the batch, timeout and retry settings. The defaults here decline every
 * fine-grained pushdown, reject native DDL and reject negative indexes. Static helpers create StAX
 * XML factories only after redirecting the thread context class loader through a
 * DelegatingClassLoader, so that factory lookup can fall back to this class's loader. The
 * workaround state sits in two static fields shared by every thread.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata2;
import com.ellefen.cloud.adapter.metadata.ItemContainer;
import com.ellefen.cloud.adapter.metadata.MetaDatabase;
import com.ellefen.cloud.adapter.metadata.MetadataCatalog;
import com.ellefen.cloud.adapter.metadata.StatementMetadata;
import com.ellefen.cloud.adapter.metadata.TableMetadata;
import com.ellefen.cloud.adapter.query.Expression;
import com.ellefen.cloud.adapter.query.NestedQuery;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.error.ErrorBuilder;
import com.ellefen.cloud.sql.lib.OrderByList;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

public abstract class DataHandler
{
    static String revision = "$Revision: #10 $"; // NOI18N.
 
    // -1 until the system property has been read, then 1 (enabled) or 0 (disabled).
    private static int workaroundMode = -1;

    /**
     * This cached wrapper is reused while threads present the same context loader, and it is
     * replaced when a thread presents a different one.
     */
    private static DelegatingClassLoader workaroundLoader = null;

    private final ExecutionContext context;
    protected final MetaDatabase identifierOptions;
    /**
     * ExecutionContext.findHandler reads this table's name directly, so setTable must be called
     * before that lookup can reach this handler.
     */
    protected MetadataCatalog table;
    protected final Logger logger;
    
    protected boolean autoCommit = true;
    protected boolean failed = false;

    private static String[] writeOperations = {"INSERT", "DELETE", "UPDATE", "UPSERT"};

    /**
     * context must not be null, because its logger is read right away.
     */
    public DataHandler(ExecutionContext context, MetaDatabase identifierOptions)
    {
        this.context = context;
        logger = context.getLogger();
        
        this.identifierOptions = identifierOptions;
    }
    
    public void setTable(MetadataCatalog table)
    {
        this.table = table;
    }
    
    public MetadataCatalog getTable()
    {
        return table;
    }
    
    /**
     * Reads the context's connection on each call, so a later ExecutionContext.setConnection is
     * seen here.
     */
    public SqlStatement getConnection()
    {
        return context.getConnection();
    }

    public abstract void configure(IdentifierOptions identifierOptions) throws SqlException;
    public abstract void start() throws SqlException;
    
    public abstract AdapterFactory getFactory();
    public abstract CacheOptions getCacheOptions();
    
    public abstract RowCursor fetch(NestedQuery query, long rowIndex, boolean cancel) throws SqlException;
    public abstract long countRows(TableMetadata table);
    
    public boolean isFailed() { return failed; }
    public abstract ResultValues executeQuery(ItemContainer table, ColumnMetadata2[] customColumns, Object[] values) throws SqlException;
    public abstract ItemContainer[] getColumns() throws SqlException;
    public abstract void addColumn(ItemContainer tableName) throws SqlException;
    
    public abstract int insertBuffer(ResultSetBuffer batch) throws SqlException;
    public abstract int getBatchSize();
    public abstract void setBatchSize(int batchSize);
    public abstract int getMaxRows();
    public abstract int getFetchSize();
    public abstract long getLastInsertId();
    public abstract void setLastInsertId(long insertId);
    public abstract int getUpdateCount(); 
    public abstract void setUpdateCount(int updateCount);
    public abstract int getRetryCount();
    public abstract void setRetryCount(int retries);
    public abstract int getTimeoutSeconds();
    public abstract void setTimeoutSeconds(int timeout);
    
    public abstract HashMap<String, Integer> getQueryIndexes(QueryInfo parser) throws SqlException;
    public abstract HashMap<String, Integer> getTableIndexes(TableMetadata ref, boolean metadata) throws SqlException;
    public abstract HashMap<String, Integer> getTaskIndexes(TableMetadata ref, AdapterTask task, int length) throws SqlException;
    public abstract HashMap<String, Integer> getSchemaIndexes(ColumnMetadata col) throws SqlException;
    public abstract HashMap<String, Integer> getJoinIndexes(TableMetadata left, ColumnMetadata item, StatementMetadata exp) throws SqlException;

    public abstract String getCatalogName();
    public abstract String getSchemaName();
    
    /**
     * Throws on every call unless a subclass overrides it.
     */
    public void executeNativeDdl(String name) {
        throw ErrorBuilder.createSimple(5581, "NATIVE DDL");
    }

    // Query pushdown
    //
    public boolean supportsQuery(NestedQuery query) { return true; }
    /**
     * With these defaults a whole query is accepted but no predicate, ordering, join or function
     * is pushed down; a subclass overrides the checks it can honour.
     */
    public boolean supportsPredicate(NestedQuery query, Expression key) { return false; }
    public boolean supportsPredicates(NestedQuery query, Expression[] query2) { return false; }
    public boolean supportsOrderBy(NestedQuery query, Expression[] table) { return false; }
    public boolean supportsJoin(NestedQuery query, Expression[] left, Expression right) { return false; }
    public boolean supportsFunction(NestedQuery query, OrderByList function) { return false; }
        
    public abstract void applyLimit(NestedQuery query2, int limit, int offset);
    
    /**
     * The workaround runs first because XMLInputFactory.newInstance can look up its implementation
     * through the thread context class loader. If the workaround is disabled, the lookup uses
     * whatever loader the thread already has.
     */
    public static XMLInputFactory newXmlInputFactory()
    { 
        enableClassLoaderWorkaround(); 
        return XMLInputFactory.newInstance();
    }

    /**
     * Uses the same order as newXmlInputFactory, for the output factory.
     */
    public static XMLOutputFactory newXmlOutputFactory()
    { 
        enableClassLoaderWorkaround(); 
        return XMLOutputFactory.newInstance();
    }
    
    /**
     * Enabled unless ELLEFEN.enableClassLoaderWorkaround is false. Wraps the thread context loader
     * so lookups fall back to this class's loader. The thread's loader is replaced permanently,
     * not restored.
     */
    public static void enableClassLoaderWorkaround()
    {
        // The system property is read once per class load. Later calls use the cached 1 or 0, so
        // changing the property afterwards has no effect.
        if (workaroundMode == -1)
            workaroundMode = getBooleanProperty("ELLEFEN.enableClassLoaderWorkaround", true) ? 1 : 0; 

        if (workaroundMode == 1)
        {
            // Any Throwable, such as a SecurityException from reading or setting the context
            // loader, is swallowed, so the XML factory is still created with the thread's current
            // loader.
            try
            {
                ClassLoader current = Thread.currentThread().getContextClassLoader();
                DelegatingClassLoader loader = workaroundLoader;
                // Nothing changes when the thread already uses the cached wrapper or this class's
                // own loader.
                if (current != loader && current != DataHandler.class.getClassLoader())
                {
                    // The cached wrapper is reused only when it wraps this same thread loader. For
                    // example, thread A on loader X creates and caches wrapper(X), and thread B on
                    // X reuses it. Thread C on Y creates wrapper(Y), which replaces the cache, so
                    // a later thread on X builds a new wrapper.
                    if (loader == null || loader.getPrimary() != current)
                    {
                        loader = new DelegatingClassLoader(current, DataHandler.class.getClassLoader());
                        workaroundLoader = loader;
                    }
                    
                    // The thread keeps this loader after the call returns.
                    Thread.currentThread().setContextClassLoader(loader);
                }
            }
            catch (Throwable t)
            {
            }
        }
    }
    
    /**
     * Reads the property inside doPrivileged. Boolean.parseBoolean returns true only for "true" in
     * any letter case, so an unset property gives defaultValue while a set value such as "yes" or
     * "1" gives false.
     */
    static boolean getBooleanProperty(final String propName, final boolean defaultValue) 
    {
        return AccessController.doPrivileged(new PrivilegedAction<Boolean>() 
        {
            @Override
            public Boolean run() 
            {
                String val = System.getProperty(propName);
                if (val == null)
                    return defaultValue;
                else
                    return Boolean.parseBoolean(val);
            }
        }).booleanValue();
    }

    /**
     * Class loader that asks primary first and uses fallback when primary throws or finds nothing.
     * Assertion settings go to both loaders. The public lookups are overridden directly, so in
     * these methods the parent set by the no-argument super constructor is not consulted.
     */
    public static class DelegatingClassLoader extends ClassLoader
    {
        private ClassLoader primary;
        private ClassLoader fallback;
    
        public DelegatingClassLoader(ClassLoader primary, ClassLoader fallback)
        {
            this.primary = primary;
            this.fallback = fallback;
        }
    
        /**
         * Clearing both loaders keeps their assertion state in step.
         */
        @Override
        public synchronized void clearAssertionStatus() 
        {
            primary.clearAssertionStatus();
            fallback.clearAssertionStatus();
        }
    
        @Override
        public URL getResource(String name)
        {
            URL result = null;
            
            try
            {
                // A Throwable from primary counts as a miss, so fallback is asked.
                result = primary.getResource(name);
            }
            catch (Throwable t)
            {
                result = null;    
            }
            
            if (result != null)
                return result;
                
            return fallback.getResource(name);
        }

        @Override
        public InputStream getResourceAsStream(String name)
        {
            InputStream result = null;
            
            try
            {
                result = primary.getResourceAsStream(name);
            }
            catch (Throwable t)
            {
                result = null;    
            }
            
            if (result != null)
                return result;
            
            return fallback.getResourceAsStream(name);
        }

        @Override
        public Enumeration<URL> getResources(String name) throws IOException
        {
            // The two results are never merged: primary's enumeration is used whenever it is
            // non-null and has at least one element. In that case resources that exist only in
            // fallback are not listed.
            Enumeration<URL> result = null;
            
            try
            {
                result = primary.getResources(name);    
            }
            catch (Throwable t)
            {
                result = null;    
            }
            
            if (result != null && result.hasMoreElements())
                return result;
            
            return fallback.getResources(name);
        }

        @Override
        public Class<?> loadClass(String name) throws ClassNotFoundException
        {
            Class<?> result = null;
            
            try
            {
                // A ClassNotFoundException or any other Throwable from primary counts as a miss,
                // so only fallback's ClassNotFoundException reaches the caller.
                result = primary.loadClass(name);
            }
            catch (Throwable t)
            {
                result = null;    
            }
            
            if (result != null)
                return result;
                
            return fallback.loadClass(name);
        }

        @Override
        public synchronized void setClassAssertionStatus(String className, boolean enabled) 
        {
            primary.setClassAssertionStatus(className, enabled);
            fallback.setClassAssertionStatus(className, enabled);
        }

        @Override
        public synchronized void setDefaultAssertionStatus(boolean enabled) 
        {
            primary.setDefaultAssertionStatus(enabled);
            fallback.setDefaultAssertionStatus(enabled);
        }

        @Override
        public synchronized void setPackageAssertionStatus(String packageName, boolean enabled) 
        {
            primary.setPackageAssertionStatus(packageName, enabled);
            fallback.setPackageAssertionStatus(packageName, enabled);
        }
        
        /**
         * enableClassLoaderWorkaround compares this with the current thread loader to decide
         * whether the cached wrapper can be reused.
         */
        public ClassLoader getPrimary() { return primary; }
    }

    public String getSqlDialect() { return null; }

    /**
     * Does nothing by default, so a catalog switch is ignored unless a subclass overrides it.
     */
    public void setCatalog(String catalog) throws SqlException { }

    /**
     * Zero and every positive value are returned unchanged, and no upper bound is checked here: -1
     * throws, while 0 and 5 come back as given. ExecutionContext.resolveIndex routes through the
     * first registered handler's version.
     */
    public int checkIndex(int unvalidatedIndex) throws SqlException
    {
        if(unvalidatedIndex < 0)
            throw AdapterErrors.createSimple(9093);

        return unvalidatedIndex;
    }
    
    /**
     * Returns null by default; subclasses that offer schema tools override it.
     */
    public List<Schema> listSchemaTools() { return null; }
}
