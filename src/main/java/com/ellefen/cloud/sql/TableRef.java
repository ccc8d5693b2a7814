package com.ellefen.cloud.sql;

import com.ellefen.cloud.adapter.metadata.RelationshipJoin;

import java.util.ArrayList;

/**
 * A table that a query reads below another one: its context, the join to its parent, and whether
 * it is nested in the parent's rows (true) or joined to them (false).
 */
public class TableRef
{
   public final QueryContext parent;
   public final QueryContext statement;
   public final QueryContext connection;
   public final RelationshipJoin join;
   public final boolean nested;
   
   public TableRef(QueryContext parent, QueryContext context, RelationshipJoin join, boolean nested)
   {
      this.parent = parent;
      this.statement = context;
      // statement and connection both hold the given context.
      this.connection = context;
      this.join = join;
      this.nested = nested;
   }
   
   /** Removes from refs and returns the first ref below parent of the kind nested; null if none. */
   public static TableRef nextRef(ArrayList<TableRef> refs, QueryContext parent, boolean nested)
   {
      // Parents compare by identity. The first match in list order is removed, so repeated calls
      // step through the matches.
      for (int i = 0; i < refs.size(); i++) {
         TableRef ref = refs.get(i);
         if (ref.parent == parent && ref.nested == nested) {
            refs.remove(i);
            return ref;
         }
      }
      return null;
   }
   
   public static TableRef nextMatch(ArrayList<TableRef> refs, QueryContext parent, boolean nested)
   {
      // This behaves the same as nextRef, including the removal from refs.
      return nextRef(refs, parent, nested);
   }
}
