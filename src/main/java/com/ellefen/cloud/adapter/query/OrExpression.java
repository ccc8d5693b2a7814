/*
 * An OR node whose children are the disjuncts. It is built either from two expressions or as an
 * empty node that clone then fills.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.sql.SqlException;

public class OrExpression extends ListExpression
{
   static String revision = "$Revision: #1 $";

   public OrExpression(Expression e1, Expression e2)
   {
     super(28);
     add(e1);
     add(e2);
   }

   private OrExpression()
   {
     super(28);
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitExprList(this);
   }

   @Override
   public int getCost()
   {
     // The cost is the plain sum of the children, unlike AND's average: children costing 20 and
     // 100 give 120, and an empty list gives 0.
     int cost = 0;
     for (int i = 0; i < this.children.size(); i++) {
       cost += this.children.get(i).getCost();
     }
     return cost;
   }

   @Override
   public ColumnMetadata getColumn()
   {
     return null;
   }

   @Override
   public Expression clone()
   {
     OrExpression tree = new OrExpression();
     copyTo(tree);
     return tree;
   }
}
