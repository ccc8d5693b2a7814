package com.ellefen.cloud.sql.types;

/**
 * A group of types whose values the layer lets mix in comparisons and assignments, whatever their
 * type codes.
 */
public class TypeFamily
{
   /**
    * False by default, so a new family also takes values of types outside it.
    */
   private boolean strict;
   
   public static TypeFamily create()
   {
      return new TypeFamily();
   }
   
   /** A strict family takes values of its own types only. */
   public void setStrict(boolean strict)
   {
      this.strict = strict;
   }
   
   public boolean isStrict()
   {
      return strict;
   }
}
