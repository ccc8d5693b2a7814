package com.ellefen.cloud.sql;

import com.ellefen.cloud.adapter.query.Expression;

/**
 * The engine's side of a query against an adapter table: the catalog, the selected columns and
 * filters, and the sinks for the rows the adapter reads. The layer's engine implements it; it is
 * not part of this project.
 */
public abstract class QueryContext
{
   /** The SqlCatalog of the table. */
   public abstract Object getCatalog();
   
   /**
    * Pairs with unregisterStatement for the same statement instance.
    */
   public abstract void registerStatement(SqlStatement statement);
   
   public abstract void unregisterStatement(SqlStatement statement);
   
   /** Per field of the table, whether the query reads it. */
   public abstract boolean[] getSelectedFlags();
   
   /** Per column of a joined table, whether the query reads it. */
   public abstract boolean[] getColumnFlags();
   
   /** The filter on the root table, or null. */
   public abstract Expression getRootFilter();
   
   /** The filter on this table, or null. */
   public abstract Expression getFilter();
   
   /**
    * True for the table the query starts from, whose rows go to applyRow. Joined tables hand
    * theirs to fetchRow.
    */
   public abstract boolean isRoot();
   
   /**
    * True when each statement commits on its own.
    */
   public abstract boolean isAutoCommit();
   
   /** Hands one row of the root table to the engine. */
   public abstract void applyRow(SqlStatement statement, Object[] row, boolean last);
   
   /** Hands one row of a joined table to the engine. */
   public abstract void fetchRow(SqlStatement statement, Object[] row, boolean last);
   
   /** Drops the rows handed so far for the current parent row. */
   public abstract void clearRows();
   
   public abstract void reset();
}
