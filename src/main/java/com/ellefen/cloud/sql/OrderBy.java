package com.ellefen.cloud.sql;

/**
 * The ORDER BY of a query: keyCount sort keys over result columns.
 */
public class OrderBy extends SortOrder
{
   public int keyCount;
   
   public OrderBy(int[] columns, boolean[] descending, boolean[] nullsLast)
   {
      super(columns, descending, nullsLast);
      // Set from columns.length, so a null columns array throws here.
      this.keyCount = columns.length;
   }
   
   public int getKeyCount()
   {
      return keyCount;
   }
}
