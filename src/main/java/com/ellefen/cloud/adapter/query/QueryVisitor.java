/*
 * Declares one callback per expression node class. An implementation such as BindingVisitor
 * supplies all ten and decides for each node whether to descend into its children. Each callback
 * may throw SqlException.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.sql.SqlException;

public abstract class QueryVisitor 
{
    static String revision = "$Revision: #1 $";
    
    public abstract void visitExprList(OrExpression e) throws SqlException;
    public abstract void visitSelectList(AndExpression e) throws SqlException;
    public abstract void visitColumnRef(OperatorExpression e) throws SqlException;
    public abstract void visitFunction(ArrayExpression e) throws SqlException;
    public abstract void visitCast(OutputExpression e) throws SqlException;
    public abstract void visitUnary(InputExpression e) throws SqlException;
    public abstract void visitSubquery(BooleanExpression e) throws SqlException;
    public abstract void visitLiteral(MetadataExpression e) throws SqlException;
    public abstract void visitParam(ColumnExpression e) throws SqlException;
    public abstract void visitTableRef(ParameterExpression e) throws SqlException;
}
