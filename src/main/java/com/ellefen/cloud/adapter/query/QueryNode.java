/*
 * Forms a tree of query tables in which each node holds the table metadata of its context, the
 * columns selected for it and its child QueryTable nodes. loadTables builds the children from a
 * list of table references. The statement register and unregister calls walk from a node down to
 * every child. fillValues moves column values into a row laid out by metadata slots. The copy
 * constructor clones each child in turn, so the whole subtree is duplicated.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.ValueSource;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.TableMetadata;
import com.ellefen.cloud.sql.QueryContext;
import com.ellefen.cloud.sql.SqlCatalog;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.TableRef;

import java.util.ArrayList;

public abstract class QueryNode 
{
    static String revision = "$Revision: #2 $";
    final TableMetadata metadata;
    final QueryContext connection;
    private final SqlCatalog catalog;
    public ArrayList<ColumnMetadata> columns;
    private final ArrayList<QueryTable> children = new ArrayList<QueryTable>();
    protected Expression expression;
    private Object userData;
    
    protected QueryNode(QueryContext connection)
    {
        columns = new ArrayList<ColumnMetadata>();
        // The catalog returned by the context must be a SqlCatalog; its metadata becomes this
        // node's table metadata.
        this.catalog = (SqlCatalog)connection.getCatalog();
        this.metadata = catalog.metadata;
        this.connection = connection;
    }

    /**
     * Protected copy constructor used by clone().
     * The child tables are cloned as well.
     */
    protected QueryNode(QueryNode src)
    {
        // Shallow copy: a new list holding the same ColumnMetadata objects, so adding columns to
        // the copy leaves the source list alone.
        columns = (ArrayList<ColumnMetadata>)src.columns.clone();
        for (int i = 0; i < src.children.size(); i++)
        {
            QueryTable tbl = src.children.get(i);
            children.add(tbl.clone());  
        }
        
        this.catalog = src.catalog;
        this.metadata = src.metadata;
        this.connection = src.connection;
    }
    
    public void setUserData(Object userData)
    {
        this.userData = userData;
    }
    
    public Object getUserData()
    {
        return userData;
    }
    public TableMetadata getMetadata()
    {
        return metadata;
    }
    
    public QueryContext getConnection()
    {
        return connection;
    }
    
    /**
     * Takes references from the shared list through TableRef.nextRef until it returns null, adding
     * one QueryTable per reference; each new child then loads its own children from the same list.
     */
    public void loadTables(ArrayList<TableRef> refs)
    {
        TableRef child = TableRef.nextRef(refs, connection, false);
        while (null != child)
        {
            QueryTable newChild = new QueryTable(child.connection, child.join);
            children.add(newChild);
            child = TableRef.nextRef(refs, connection, false);

            newChild.loadTables(refs);
        }
    }
    
    public QueryTable getChild(int index)
    {
        return children.get(index);
    }
    
    public int getChildCount()
    {
        return children.size();
    }
    
    public void setExpression(Expression expression)
    {
        this.expression = expression;
    }
    
    public Expression getExpression()
    {
        return expression;
    }
    
    public void addColumn(ColumnMetadata col)
    {
        columns.add(col);
    }
    
    public int getColumnCount()
    {
        return columns.size();
    }
    
    public ColumnMetadata getColumn(int index)
    {
        return columns.get(index);
    }

    /**
     * Matches by reference, not equals, and returns the first match or -1; QueryTable uses this to
     * map join fields to positions in the parent's selected columns.
     */
    public int indexOfColumn(ColumnMetadata col)
    {
        int len = columns.size();
        for (int i = 0; i < len; i++)
        {
            if (col == columns.get(i))
            {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Registers with this node's context first, then with each child recursively in child order;
     * unregisterStatement walks the tree the same way.
     */
    public void registerStatement(SqlStatement statement)
    {
        connection.registerStatement(statement);
        for (int i = 0; i < children.size(); i++)
        {
            children.get(i).registerStatement(statement);  
        }        
    }
    
    /**
     * Patch value i belongs to selected column i and is stored at the slot the metadata gives for
     * that column's ordinal, so the array must span every such slot. Example: if selected column 0
     * has an ordinal whose slot is 4, patch.getValue(0) ends up in values[4].
     */
    final void fillValues(Object[] values, ValueSource patch)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnMetadata col = getColumn(i);
            int slot = metadata.slotOf(col.getOrdinal());
            values[slot] = patch.getValue(i);
        }
    }
    
    public void unregisterStatement(SqlStatement statement)
    {
        connection.unregisterStatement(statement);
        for (int i = 0; i < children.size(); i++)
        {
            children.get(i).unregisterStatement(statement);  
        }
    }
}
