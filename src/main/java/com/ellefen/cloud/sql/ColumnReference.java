package com.ellefen.cloud.sql;

import com.ellefen.cloud.sql.types.DataType;

/**
 * A reference to a column of the table a query reads, by index.
 */
public class ColumnReference extends SqlExpression
{
   private final int columnIndex;
   private final DataType type;
   
   public ColumnReference(int columnIndex, DataType type)
   {
      // The index is into the row the query reads, and nothing checks it against the row's width.
      this.columnIndex = columnIndex;
      this.type = type;
   }
   
   public int getColumnIndex()
   {
      return columnIndex;
   }
   
   @Override
   public int getOpcode()
   {
      // The value 2 marks a column reference; NamedColumn answers 1.
      return 2;
   }
   
   @Override
   public DataType getType()
   {
      return type;
   }
}
