/*
 * Wraps a child together with the join it belongs to. It overrides neither getCost nor getColumn,
 * so both pass through to the wrapped child. Clone copies the child but shares the
 * RelationshipJoin.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.RelationshipJoin;
import com.ellefen.cloud.sql.SqlException;

public class MetadataExpression extends UnaryExpression
{
   static String revision = "$Revision: #1 $";
   private final RelationshipJoin metadata;

   public MetadataExpression(Expression child, RelationshipJoin table)
   {
     super(33, child);
     this.metadata = table;
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitLiteral(this);
   }

   @Override
   public Expression clone() {
     return new MetadataExpression(getChild().clone(), this.metadata);
   }
}
