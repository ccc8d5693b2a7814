package com.ellefen.cloud.sql;

/**
 * The plan the engine runs for a statement, holding its query.
 */
public class QueryPlan
{
   public Query query;
   
   public QueryPlan(Query query)
   {
      // Public and not final, so the plan's query can be replaced after construction.
      this.query = query;
   }
}
