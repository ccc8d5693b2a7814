package com.ellefen.cloud.sql;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.TableMetadata;

/**
 * A statement of the layer as its engine runs it: the connection, the execution context with the
 * current plan, sort limits, and the adapter handler for each table. The engine, which is not part
 * of this project, supplies the handlers.
 */
public abstract class SqlStatement
{
   public static final char[] emptyChars = new char[0];
   
   public final CloudConnection connection;
   /**
    * One Context per statement, never replaced; only its plan changes between executions.
    */
   public final Context context = new Context();
   
   protected SqlStatement(CloudConnection connection)
   {
      this.connection = connection;
   }
   
   /** The adapter handler that reads table. */
   public abstract DataHandler getHandler(TableMetadata table);
   
   /** Bytes a sort may hold in memory; 0 for no limit. */
   public long getMaxSortMemory()
   {
      // Returned as configured. Unlike getMaxSortRows, a negative limit is passed through.
      return connection.options.maxSortMemory;
   }
   
   /** Rows a sort may hold in memory; 0 or less for no limit. */
   public int getMaxSortRows()
   {
      // A limit of 0 or less becomes Integer.MAX_VALUE, so callers can compare row counts with no
      // special case.
      return connection.options.maxSortRows > 0 ? connection.options.maxSortRows : Integer.MAX_VALUE;
   }
   
   /** The state of one execution. */
   public static class Context
   {
      /** The QueryPlan being run. */
      public Object plan;
   }
}
