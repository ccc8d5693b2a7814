package com.ellefen.cloud.sql;

/**
 * A SELECT: DISTINCT and its ORDER BY.
 */
public class SelectQuery extends Query
{
   public boolean distinct;
   /**
    * Kept apart from Query.unique, and nothing here keeps the two in step.
    */
   public OrderBy orderBy;
}
