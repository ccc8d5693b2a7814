/*
 * Single-child node with opcode 31 and a fixed cost of 50; it differs from InputExpression only in
 * the visitor method it calls.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.sql.SqlException;

public class OutputExpression extends UnaryExpression
{
   static String revision = "$Revision: #1 $";

   public OutputExpression(Expression subTree)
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
     visitor.visitCast(this);
   }

   @Override
   public Expression clone()
   {
     return new OutputExpression(getChild().clone());
   }
}
