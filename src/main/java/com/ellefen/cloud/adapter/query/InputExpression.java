/*
 * Single-child node with opcode 31 and a fixed cost of 50 that ignores its child's cost; clone
 * copies the child deeply.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.sql.SqlException;

public class InputExpression extends UnaryExpression
{
   static String revision = "$Revision: #1 $";

   public InputExpression(Expression subTree)
   {
     super(31, subTree);
   }

   @Override
   public int getCost()
   {
     return 50;
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitUnary(this);
   }

   @Override
   public Expression clone()
   {
     return new InputExpression(getChild().clone());
   }
}
