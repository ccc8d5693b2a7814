/*
 * Single-child node with opcode 35 that carries a count, a sort flag, a name and a data type next
 * to its child. Its cost and column come from the child through UnaryExpression.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.DataType;

public class ParameterExpression extends UnaryExpression
{
   static String revision = "$Revision: #3 $";
   int count;
   String name;
   DataType type;
   boolean sorted;

   public ParameterExpression(int count, boolean sorted, Expression child, String name, DataType type)
   {
     super(35, child);
     this.count = count;
     this.sorted = sorted;
     this.name = name;
     this.type = type;
   }

   public int getCount() {
     return this.count;
   }
   public String getName() {
     return this.name;
   }
   public DataType getType() {
     return this.type;
   }

   public boolean isSorted() {
     return this.sorted;
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitTableRef(this);
   }

   @Override
   public Expression clone() {
     // The clone copies the child deeply and copies the other four fields, sharing the same
     // DataType object.
     return new ParameterExpression(this.count, this.sorted, getChild().clone(), this.name, this.type);
   }
}
