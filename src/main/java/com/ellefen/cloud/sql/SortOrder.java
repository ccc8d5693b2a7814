package com.ellefen.cloud.sql;

/**
 * A sort on row values: for each key i the row column columns[i], its direction and where nulls go.
 */
public class SortOrder
{
   public int[] columns;
   public boolean[] descending;
   public boolean[] nullsLast;
   
   public SortOrder(int[] columns, boolean[] descending, boolean[] nullsLast)
   {
      // The arrays are kept as given and must hold one entry per sort key.
      this.columns = columns;
      this.descending = descending;
      this.nullsLast = nullsLast;
   }
}
