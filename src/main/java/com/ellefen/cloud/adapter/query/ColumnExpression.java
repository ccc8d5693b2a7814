/*
 * Leaf node that refers to the metadata of one column and has a fixed cost of 1.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.sql.SqlException;

public class ColumnExpression extends LeafExpression
{
   static String revision = "$Revision: #1 $";
   private final ColumnMetadata column;

   public ColumnExpression(ColumnMetadata colMetadata) {
     super(34);
     this.column = colMetadata;
   }

   @Override
   public ColumnMetadata getColumn()
   {
     return this.column;
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitParam(this);
   }

   @Override
   public int getCost()
   {
     return 1;
   }

   @Override
   public Expression clone() {
     // The clone shares the same metadata object, so OperatorExpression.matches, which compares
     // columns by reference, still sees a clone as equal to the original.
     return new ColumnExpression(this.column);
   }
}
