/*
 * A typed SQL expression that names a column; its name and DataType are fixed at construction, and
 * getOpcode always returns 1.
 */
package com.ellefen.cloud.sql;

import com.ellefen.cloud.sql.types.DataType;

/**
 * A column known by its name.
 */
public class NamedColumn extends SqlExpression
{
   private final String columnName;
   private final DataType type;
   
   public NamedColumn(String columnName, DataType type)
   {
      this.columnName = columnName;
      this.type = type;
   }
   
   public String getColumnName()
   {
      return columnName;
   }
   
   @Override
   public int getOpcode()
   {
      return 1;
   }
   
   @Override
   public DataType getType()
   {
      return type;
   }
}
