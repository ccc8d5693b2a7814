/*
 * Base for nodes with exactly one child; by default their cost and column come straight from that
 * child.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.RelationshipJoin;

public abstract class UnaryExpression extends Expression
{
   static String revision = "$Revision: #1 $";
   private Expression child;

   public UnaryExpression(int operatorCode, Expression subTree)
   {
     super(operatorCode);
     this.child = subTree;
   }

   @Override
   public int getCost()
   {
     return this.child.getCost();
   }

   public Expression getChild() {
     return this.child;
   }

   @Override
   public ColumnMetadata getColumn()
   {
     return this.child.getColumn();
   }

   /**
    * Wraps the current child in a MetadataExpression in place. The wrapper passes cost and column
    * through, so getCost and getColumn return the same values as before.
    */
   final void attachMetadata(RelationshipJoin table) {
     this.child = new MetadataExpression(this.child, table);
   }
}
