/*
 * Attaches one RelationshipJoin to the nodes of an expression tree so that a filter refers to a
 * single joined table. Callers use resolve, which starts the walk through accept. The two list
 * nodes visit each element and the BooleanExpression node visits its one child. MetadataExpression
 * and ColumnExpression nodes are left alone, and the remaining node kinds receive the join through
 * attachMetadata.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.RelationshipJoin;
import com.ellefen.cloud.sql.SqlException;

public class BindingVisitor extends QueryVisitor 
{
    static String revision = "$Revision: #1 $";
    private RelationshipJoin table;
    
    public BindingVisitor(RelationshipJoin table)
    {
        this.table = table;
    }

    /**
     * Binds e in place and hands back the same instance, so a caller that must keep the unbound
     * tree passes a clone, as QueryTable.buildExpression does; null gives null without any visit.
     */
    public Expression resolve(Expression e) throws SqlException
    {
        if (null == e)
        {
            return null;
        }
        e.accept(this);
        return e;
    }
    
    @Override
    public void visitExprList(OrExpression e) throws SqlException 
    {
        for (int i = 0; i < e.size(); i++)
        {
            e.get(i).accept(this);  
        }
    }

    @Override
    public void visitSelectList(AndExpression e) throws SqlException
    {
        for (int i = 0; i < e.size(); i++)
        {
            e.get(i).accept(this);  
        }
    }
    
    @Override
    public void visitColumnRef(OperatorExpression e) throws SqlException 
    {
        e.attachMetadata(table);
    }

    @Override
    public void visitFunction(ArrayExpression e) throws SqlException 
    {
        e.attachMetadata(table);
    }

    @Override
    public void visitCast(OutputExpression e) throws SqlException 
    {
        e.attachMetadata(table);
    }

    @Override
    public void visitUnary(InputExpression e) throws SqlException 
    {
        e.attachMetadata(table);
    }
    
    @Override
    public void visitSubquery(BooleanExpression e) throws SqlException
    {
        e.getChild().accept(this);
    }
    
    @Override
    public void visitLiteral(MetadataExpression e) throws SqlException
    {
    }

    @Override
    public void visitParam(ColumnExpression e) throws SqlException 
    {
    }

    @Override
    public void visitTableRef(ParameterExpression e) throws SqlException 
    {
        e.attachMetadata(table);
    }
}
