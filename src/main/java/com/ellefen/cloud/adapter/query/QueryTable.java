/*
 * Extends QueryNode with one RelationshipJoin, so each node links a joined table to its parent
 * through join fields. After the tree is loaded, applyParent or buildExpression runs top-down.
 * Each maps join fields onto the parent's selected columns and picks this table's columns from the
 * context's column flags, and buildExpression also combines bound filters into one expression.
 * executeRows then fetches a row per table and passes each child the parent's join values.
 * applyRows resets the contexts down the tree, entering only children that have nested values.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.ValueTree;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.RelationshipJoin;
import com.ellefen.cloud.sql.QueryContext;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.SqlStatement;

public class QueryTable extends QueryNode 
{
    static String revision = "$Revision: #3 $";
    /**
     * Hides the inherited TableMetadata field: super.metadata below means the table metadata, and
     * metadata alone means the join.
     */
    private final RelationshipJoin metadata;
    int columnCount;
    /**
     * For each join field i, the position in the parent's selected column list that supplies its
     * value, or -1 if it was not found; sized by the join's child field count.
     */
    private int columnIndexes[];
    
    public QueryTable(QueryContext connection, RelationshipJoin table) 
    {
        super(connection);
        this.metadata = table;
        columnCount = table.getChildFieldCount();
        columnIndexes = new int[columnCount];  
    }

    private QueryTable(QueryTable src) 
    {
        super(src);
        this.metadata = src.metadata;
        columnCount = src.columnCount;
        // The index array is shared with the source, not copied, so remapping either table changes
        // both.
        columnIndexes = src.columnIndexes;
    }
    
    @Override
    protected QueryTable clone()
    {
        return new QueryTable(this);
    }
    
    public RelationshipJoin getRelationshipJoin()
    {
        return metadata;
    }
    
    public int[] getColumnIndexes()
    {
        return columnIndexes;
    }
    
    /**
     * Must run after the parent has chosen its columns, because indexOfColumn searches the
     * parent's current list; this table adds its own columns before processing its children for
     * the same reason.
     */
    final void applyParent(QueryNode parent) throws SqlException 
    {
        for (int i = 0; i < columnCount; i++)
        {
          columnIndexes[i] = parent.indexOfColumn(metadata.getParentField(i));    
        }
        
        int count = super.metadata.getColumnCount();
        expression = connection.getFilter();
        boolean flags[] = connection.getColumnFlags();
        
        for (int i = 0; i < count; i++)
        {
            ColumnMetadata col = super.metadata.getColumn(i);
            // Flags are indexed by table column position, so the flag array must be at least as
            // long as the table's column count.
            if (flags[i])
            {
                addColumn(col);
            }
        }
        
        // List the child tables.
        for (int i = 0; i < getChildCount(); i++)
        {
            QueryTable child = getChild(i);
            child.applyParent(this);
        }
    }
    

    
    /**
     * Works like applyParent but also returns this table's filter, bound to the join and ORed with
     * the bound filters of all descendants; each call appends the selected columns again.
     */
    final Expression buildExpression(QueryNode parent) throws SqlException
    {
        for (int i = 0; i < columnCount; i++)
        {
            columnIndexes[i] = parent.indexOfColumn(metadata.getParentField(i));
            if (-1 == columnIndexes[i])
            {
                // Reached only when a join field is missing from the parent's columns; the parent
                // must then be a QueryTable or the cast fails.
                QueryTable parentTable = (QueryTable)parent;
                if (null != parentTable.getRelationshipJoin())
                {
                    if (metadata.getParentField(i) == parentTable.getRelationshipJoin().getChildField(i))
                    {
                        // Adopts the parent's array itself, so the later writes in this loop go
                        // into the array the parent also holds.
                        columnIndexes = parentTable.getColumnIndexes();
                    }
                }
            }
        }
        
        int count = super.metadata.getColumnCount();
        BindingVisitor binder = new BindingVisitor(metadata);
        
        // Bind a copy of the filter to this table's metadata.
        Expression expr = connection.getFilter();
        if (null != expr)
        {
            // The context's filter is cloned before binding because resolve changes the tree it is
            // given.
            expr = binder.resolve(expr.clone());
        }
 
        ColumnExpression colRef;
        
        // Add the first parent field when the parent is not the root.
        if (!parent.getConnection().isRoot())
        {
            colRef = new ColumnExpression(metadata.getFirstParentField());
            expr = Expression.or(expr, new InputExpression(colRef));            
        }
        
        
        // List the columns in table order.
        boolean flags[] = connection.getColumnFlags();
        for (int i = 0; i < count; i++)
        {
            ColumnMetadata col = super.metadata.getColumn(i);
            if (flags[i])
            {
                addColumn(col);
            }
        }
        
        // With no column selected, fall back to the first column.
        if (getColumnCount() == 0)
        {
            // Guarantees at least one selected column, so the table metadata must have a column 0.
            addColumn(super.metadata.getColumn(0));
        }
        // List the child tables.
        for (int i = 0; i < getChildCount(); i++)
        {
            QueryTable child = getChild(i);
            Expression exprTemp = child.buildExpression(this);
            if (null != exprTemp)
            {
                // Binds a clone of the child's result to this table's join before ORing it into
                // the running expression.
                expr = Expression.or(expr, binder.resolve(exprTemp.clone()));                    
            }
        }
        
        return expr;
    }

    /**
     * The bindings are the join values from the parent and go into the first bindings.length table
     * columns in table order, overriding what fillValues put there. Example: with bindings {42},
     * 42 replaces the value at the slot of table column 0 before the row is fetched.
     */
    public void executeRows(SqlStatement statement, ValueTree tree, Object []bindings) 
    {
        Object []row = new Object[super.metadata.getColumnCount()]; 
        fillValues(row, tree);
        
        ColumnMetadata target[] = super.metadata.getColumns();
        for (int i = 0; i < bindings.length; i++)
        {
            ColumnMetadata col = target[i];
            int slot = super.metadata.slotOf(col.getOrdinal());
            row[slot] = bindings[i];
        }
        
        connection.fetchRow(statement, row, true);
        
        // Pass the bound values on to each child table that has values.
        for (int i = 0; i < getChildCount(); i++)
        {
            ValueTree childValues = tree.openNested(i);
            if (childValues != null)
            {
                QueryTable child = getChild(i);
                // Child join field j takes the value of this table's selected column at
                // child.columnIndexes[j]; an index of -1 would make getColumn fail.
                int[] indexes = child.columnIndexes;
                Object[] args = new Object[indexes.length];
                // Reads this table's column at the position mapped for each child join field.
                for (int j = 0; j < indexes.length; j++)
                {
                    ColumnMetadata col = getColumn(indexes[j]);
                    int slot = super.metadata.slotOf(col.getOrdinal());
                    args[j] = row[slot];
                }
                child.executeRows(statement, childValues, args);
            }            
        }
    }
    
    /**
     * Resets this table's context, then recurses only into the children for which the tree has
     * nested values.
     */
    public void applyRows(ValueTree tree)
    {
        connection.reset();
        
        // Reset each child table that has values.
        for (int i = 0; i < getChildCount(); i++)
        {
            ValueTree childValues = tree.openNested(i);
            if (childValues != null)
            {
                QueryTable child = getChild(i);
                child.applyRows(childValues);
            }            
        }
    }
}
