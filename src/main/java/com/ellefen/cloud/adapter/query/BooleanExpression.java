/*
 * Single-child node with opcode 20 whose cost and column come from its child; clone copies the
 * child deeply.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.sql.SqlException;

public class BooleanExpression extends UnaryExpression
{
   static String revision = "$Revision: #1 $";

   public BooleanExpression(Expression subTree)
   {
     super(20, subTree);
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitSubquery(this);
   }

   @Override
   public Expression clone() {
     return new BooleanExpression(getChild().clone());
   }
}
