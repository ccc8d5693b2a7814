package com.ellefen.cloud.sql;

/**
 * Names of SQL objects: a simple name, or a name qualified by another.
 */
public abstract class Identifiers
{
   public static class Simple extends Identifiers
   {
      public final String name;
      
      public Simple(String name)
      {
         this.name = name;
      }
   }
   
   /**
    * Qualified extends Simple, so a test for Simple also matches qualified names. name is the
    * unqualified part.
    */
   public static class Qualified extends Simple
   {
      public final Identifiers qualifier;
      
      public Qualified(Identifiers qualifier, String name)
      {
         super(name);
         this.qualifier = qualifier;
      }
   }
}
