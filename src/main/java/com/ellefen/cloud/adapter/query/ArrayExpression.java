/*
 * Wraps an expression together with a ValueReader that supplies several values. The values are
 * read either converted to a given DataType or as a whole row.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.DataType;

public class ArrayExpression extends UnaryExpression
{
   static String revision = "$Revision: #1 $";
   private ValueReader values;

   public ArrayExpression(Expression expr, ValueReader values)
   {
     super(30, expr);
     this.values = values;
   }

   @Override
   public int getCost()
   {
     // Fixed cost that ignores the child's cost.
     return 20;
   }

   public Object[] evaluate(DataHandler handler, DataType type)
     throws SqlException
   {
     return this.values.readValues(handler, type);
   }

   public Object[] evaluate(DataHandler handler)
     throws SqlException
   {
     return this.values.readRow(handler);
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitFunction(this);
   }

   @Override
   public Expression clone() {
     // The clone copies the child deeply but shares the same ValueReader instance.
     return new ArrayExpression(getChild().clone(), this.values);
   }
}
