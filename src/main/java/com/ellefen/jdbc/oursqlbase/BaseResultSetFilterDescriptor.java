package com.ellefen.jdbc.oursqlbase;

/**
 * Manages filters on result table columns.
 *
 */
public final class BaseResultSetFilterDescriptor
{
   private static String footprint = "$Revision: #5 $";

   // index parallel arrays for tracking filter criteria properties
   private int[] filterColumns;
   private Object[] filterValues;
   private boolean[] patterns; // is this a pattern criteria (%xxx %xxx% xxx%)

   //all of the restrictions have been removed
   private boolean allRestrictionsRemoved;

   /***************************************************************************************************
    * Creates a descriptor from parallel filter arrays.
    *
    * @param filterColumns physical column idx array
    * @param filterValues filter criteria
    * @param patterns each element is true if this is a pattern criteria
    * @param stripDoubleQuotesFromValues true to strip surrounding double quotes from string values
    */
   public BaseResultSetFilterDescriptor(
         int[] filterColumns,
         Object[] filterValues,
         boolean[] patterns,
         boolean stripDoubleQuotesFromValues)
   {
      this.filterColumns = filterColumns;
      this.filterValues = filterValues;
      this.patterns = patterns;
      if (stripDoubleQuotesFromValues)
         stripDoubleQuotesFromValues();
   }

   /**
    * Only non-empty String values change: one leading and one trailing double quote are removed.
    * For example, "\"ab\"" becomes "ab" and "\"\"" becomes "". A lone "\"" stays as it is because
    * lastFilterCharPos is 0.
    */
   private void stripDoubleQuotesFromValues()
   {
      int filterCount = filterValues.length;
      for (int filterIndex = 0; filterIndex < filterCount; filterIndex++ )
      {
         Object filter = filterValues[filterIndex];
         if (filter instanceof String && filter != null && ((String)filter).length() > 0)
         {
            String filterAsStr = (String)filter;
            int lastFilterCharPos = filterAsStr.length()-1;
            // strip off surrounding double quotes if there are any.
            if (filterAsStr.charAt(0) == '"' && filterAsStr.charAt(lastFilterCharPos) == '"' && lastFilterCharPos > 0)
            {
               filterAsStr = filterAsStr.substring(1,lastFilterCharPos);
               filterValues[filterIndex] = filterAsStr;
            }
         }
      }
   }

   /***************************************************************************************************
    * Get the number of restrictions.
    *
    * @return the number of restrictions
    */
   public int getRestrictionCount()
   {
      // A null filterColumns counts as zero restrictions. The other arrays are assumed to be at
      // least this long.
      int count = 0;
      if (filterColumns != null)
         count = filterColumns.length;
      return count;
   }
   
   /**
    * Returns true once any removeAllRestrictions call has set the flag, or when every value has
    * been nulled. A null value therefore counts as satisfied.
    */
   public boolean allRestrictionsSatified()
   {
	   //all of the restrictions have been removed
	   if( allRestrictionsRemoved )
	   {
		   return true;
	   }
	   
	   int count = getRestrictionCount();

	   for( int iRestrictionIndex = 0; iRestrictionIndex < count; ++iRestrictionIndex )
	   {
		   if( filterValues[iRestrictionIndex] != null )
		   {
			   return false;
		   }
	   }
	   
	   return true;
   }


   /***************************************************************************************************
    * Get a restriction from the internal arrays. The value is returned as stored.
    *
    * @param columnOrdinal base the restriction value on this index column ordinal
    * @return the restriction value. Could be a wildcard pattern.
    */
   public Object getRestriction(int columnOrdinal)
   {
      int count = getRestrictionCount();
      for (int iRestrictionIndex = 0; iRestrictionIndex < count; iRestrictionIndex++ )
      {
         // The first match wins when a column appears more than once. A column with no restriction
         // gives null, which is the same result as a removed one.
         if (filterColumns[iRestrictionIndex] == columnOrdinal)
            return filterValues[iRestrictionIndex]; // return the right filter
      }
      return null;
   }

   /***************************************************************************************************
    * Is the restriction a wildcard pattern?
    *
    * @param columnOrdinal base the restriction value on this index column ordinal
    * @return true if the restriction is a pattern
    */
   public boolean isPattern(int columnOrdinal)
   {
      // A column that isn't filtered has no restriction, so it is not a pattern.
      int index = getIndex(columnOrdinal);
      return index >= 0 && patterns[index];
   }

   /***************************************************************************************************
    * Get a restriction by array index.
    *
    * @param index the array index
    * @return the restriction value
    */
   public Object getRestrictionByIndex(int index)
   {
      return filterValues[index];
   }

   /***************************************************************************************************
    * Set a restriction by array index.
    *
    * @param index the array index
    * @param obj the restriction value
    */
   public void setRestrictionByIndex(int index, Object obj)
   {
      filterValues[index] = obj;
   }

   /***************************************************************************************************
    * Get a pattern flag by array index.
    *
    * @param index the array index
    * @return true if the restriction is a pattern
    */
   public boolean isPatternByIndex(int index)
   {
      return patterns[index];
   }

   /***************************************************************************************************
    * Get a restriction column by array index.
    *
    * @param index the array index
    * @return the column index of the restriction
    */
   public int getRestrictionColumnByIndex(int index)
   {
      return filterColumns[index];
   }

   /***************************************************************************************************
    * Mark a restriction value as ignored.
    *
    * @param columnOrdinal base the restriction value on this index column ordinal
    */
   public void removeRestriction(int columnOrdinal)
   {
      // A column that isn't filtered has no restriction to remove.
      int index = getIndex(columnOrdinal);
      if (index >= 0)
         filterValues[index] = null;
   }

   /***************************************************************************************************
    * Set all restriction values to null, thus telling this filter to ignore them.
    */
   public void removeAllRestrictions()
   {
      int count = getRestrictionCount();
      for (int iRestrictionIndex = 0; iRestrictionIndex < count; iRestrictionIndex++ )
      {
         filterValues[iRestrictionIndex] = null;
      }
      allRestrictionsRemoved = true;
   }
   
   /***************************************************************************************************
    * Mark all restrictions as removed; unless retain is set, the values are also cleared.
    */
   public void removeAllRestrictions( boolean retain )
   {
      // With retain true, the values stay readable but allRestrictionsSatified() already reports
      // true.
      this.allRestrictionsRemoved = true;
      
      if( retain ==  false )
      {
    	  removeAllRestrictions();
      }
   }



   // Gives -1 when no restriction matches the column.
   private int getIndex(int columnOrdinal)
   {
      int count = getRestrictionCount();
      for (int iRestrictionIndex = 0; iRestrictionIndex < count; iRestrictionIndex++ )
      {
         if (filterColumns[iRestrictionIndex] == columnOrdinal)
            return iRestrictionIndex; // return the right filter
      }
      return -1;
   }

   /***************************************************************************************************
    * Set the flag that this is a pattern criteria.
    *
    * @param columnOrdinal base the pattern value on this index column ordinal
    */
   public void setPattern(int columnOrdinal, boolean isPattern)
   {
      // As with removeRestriction, a column that isn't filtered has no flag to set.
      int index = getIndex(columnOrdinal);
      if (index >= 0)
         patterns[index] = isPattern;
   }
}
