package com.ellefen.cloud.sql;

/**
 * A compiled query as the layer's engine hands it to a result navigator: its result columns and
 * row limits.
 */
public abstract class Query
{
   /** The columns of a row, result columns first. */
   public SqlExpression[] columns;
   /** The leading columns that the query returns. */
   public int resultColumnCount;
   /** Duplicate rows are dropped. */
   public boolean unique;
   /** No memory or row limit applies to sorting. */
   public boolean unlimited;
   
   /** The bytes a row takes in memory, by its columns' types. */
   public int getRowSize(Object[] row)
   {
      // This counts 16 bytes for the row plus 8 per slot. With 3 columns of 10-byte values: 16 +
      // 24 + 30 = 70.
      int size = 16 + 8 * row.length;
      // Slots beyond columns count only their 8-byte reference.
      for (int i = 0; i < row.length && i < columns.length; i++) {
         size += columns[i].getType().valueSize(row[i]);
      }
      return size;
   }
}
