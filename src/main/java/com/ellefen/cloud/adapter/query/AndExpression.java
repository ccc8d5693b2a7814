/*
 * An AND node whose children are the conjuncts. It is built either from two expressions or as an
 * empty node that clone then fills.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.sql.SqlException;

public class AndExpression extends ListExpression
{
   static String revision = "$Revision: #1 $";

   public AndExpression(Expression e1, Expression e2)
   {
     super(29);
     add(e1);
     add(e2);
   }

   private AndExpression()
   {
     super(29);
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitSelectList(this);
   }

   @Override
   public int getCost()
   {
     // Example: children costing 20 and 100 give 120 / 2 = 60. Integer division truncates, so
     // children costing 1 and 20 give 21 / 2 = 10.
     int cost = 0;
     for (int i = 0; i < this.children.size(); i++) {
       // The child costs are summed and then averaged over the children; the
       // division only applies to a nonzero result.
       cost += this.children.get(i).getCost();
     }
     if (cost != 0) {
       cost /= this.children.size();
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
     // The private constructor makes an empty list, so copyTo can add a deep clone of each child
     // in order.
     AndExpression tree = new AndExpression();
     copyTo(tree);
     return tree;
   }
}
