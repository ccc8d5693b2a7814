/*
 * Resolves the column list and filter for a table and its related tables, then drives fetching so
 * that each row reaches the connection before its nested rows. The node has two kinds of children:
 * QueryTable entries from QueryNode, which read nested value trees from the current row, and
 * nested queries, which read sub-cursors keyed by this row's first key column. fetchRows pulls
 * every row at once. For one row per call, fetchStreamed opens the cursor and stores it, fetchNext
 * moves it on, and reset rebuilds the children's state for the current row. fetching tells whether
 * rows remain.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.RowCursor;
import com.ellefen.cloud.adapter.ValueTree;
import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.adapter.metadata.RelationshipJoin;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.TableRef;
import com.ellefen.cloud.sql.QueryContext;
import com.ellefen.cloud.sql.SqlStatement;
import com.ellefen.cloud.sql.types.DataType;

import java.util.ArrayList;

/**
 * Query node for one table plus the nested queries (children) for related tables; it pushes rows
 * into the connection as they are fetched.
 */
public class NestedQuery extends QueryNode
{
   static String revision = "$Revision: #7 $";
   /**
    * Join to the parent table, or null for the top-level query. The fetch methods read it whenever
    * they receive a non-null parentKey.
    */
   private final RelationshipJoin table;
   private final ArrayList<NestedQuery> children = new ArrayList<NestedQuery>();
   public Expression[] selectColumns;
   public String[] columnNames;
   public DataType[] columnTypes;
   public Expression[] conditions;
   public Expression filter;

   private ColumnBinding cursorState;
   public boolean isOrdered;
   public boolean isDistinct;
   public boolean isCounted;
   
   private RowCursor currentCursor;
   /**
    * True while a cursor opened by fetchStreamed or fetchAll is still being read; set to false
    * when that cursor runs out.
    */
   boolean fetching;

   public NestedQuery(QueryContext statement, RelationshipJoin _table) { super(statement);
     this.table = _table;
   }

/**
 * Copies the nested queries, the filter expression and the cursor binding deeply; the join object
 * is shared.
 */
private NestedQuery(NestedQuery query)
   {
     super(query);
     this.table = query.table;

     for (int i = 0; i < query.children.size(); i++) {
       NestedQuery child = query.children.get(i);
       this.children.add(child.clone());
     }

     if (query.expression != null) {
       this.expression = query.expression.clone();
     }
     if (query.cursorState != null)
       this.cursorState = query.cursorState.clone();
   }

   @Override
   public NestedQuery clone()
   {
     return new NestedQuery(this);
   }

   public void addChildren(ArrayList<TableRef> queryTree) {
     // Loops until nextMatch returns null; each match becomes a nested query built from that ref's
     // statement and join.
     TableRef ref = TableRef.nextMatch(queryTree, connection, true);
     while (ref != null) {
       NestedQuery child = new NestedQuery(ref.statement, ref.join);
       this.children.add(child);
       ref = TableRef.nextMatch(queryTree, connection, true);
     }
   }

   public NestedQuery getNestedQuery(int ordinal)
   {
     return this.children.get(ordinal);
   }

   public int getNestedQueryCount() {
     return this.children.size();
   }

   public void resolve() throws SqlException
   {
     int count = this.metadata.getFieldCount();
     ColumnMetadata excludedColumn = null;

     if (this.table != null) {
       excludedColumn = this.table.getFirstParentField();
     }
     // The flags are indexed by field ordinal, so the array needs at least getFieldCount entries.
     boolean[] includedColumns = this.connection.getSelectedFlags();

     for (int i = 0; i < count; i++) {
       ColumnMetadata field = this.metadata.getField(i);
       // Computed fields and fields with a source index are always kept. Any other field is
       // skipped if it is the parent-link column or is not selected. Example: with the link column
       // at ordinal 2 and all flags true, only ordinal 2 is skipped, unless it is computed or has
       // a source index.
       if ((field.isComputed()) || (field.getSourceIndex() != -1))
       {
         addColumn(field);
         continue;
       } else if ((excludedColumn == field) || 
         (!includedColumns[i])) continue; addColumn(field);
     }

     // When the metadata is merged, each child's condition is ORed onto the root filter. Otherwise
     // each child is handed this query and applies its parent itself.
     boolean allowDuplicates = this.metadata.getOptions().isMerged();
     Expression filter = this.connection.getRootFilter();
     for (int i = 0; i < getChildCount(); i++) {
       QueryTable child = getChild(i);
       if (allowDuplicates)
         filter = Expression.or(filter, child.buildExpression(this));
       else {
         child.applyParent(this);
       }
     }
     setExpression(filter);

     // Nested queries are resolved only after this node's expression is set, going depth first.
     for (int i = 0; i < this.children.size(); i++)
       this.children.get(i).resolve();
   }

   public boolean hasTable()
   {
     return this.table != null;
   }

   public int getConditionCost() {
     // Having no filter counts as a cost of zero.
     if (this.expression == null) {
       return 0;
     }
     return this.expression.getCost();
   }

   @Override
   public void registerStatement(SqlStatement stmt)
   {
     super.registerStatement(stmt);

     // Registration is passed down to every nested query, so the whole tree tracks the same
     // statement.
     for (int i = 0; i < this.children.size(); i++)
       this.children.get(i).registerStatement(stmt);
   }

   @Override
   public void unregisterStatement(SqlStatement stmt)
   {
     super.unregisterStatement(stmt);

     for (int i = 0; i < this.children.size(); i++)
       this.children.get(i).unregisterStatement(stmt);
   }

   public void fetchRows(SqlStatement stmt, RowCursor cursor, Object parentKey)
   {
     DataHandler handler = stmt.getHandler(this.metadata);
     // A null cursor marks the top-level call, which opens its own fetch from offset 0. Nested
     // calls receive a cursor opened from the parent row.
     if (cursor == null) {
       cursor = handler.fetch(this, 0L, false);
     }
     while (cursor.next()) {
       Object[] fields = new Object[this.metadata.getFieldCount()];
       fillValues(fields, cursor);

       // For nested rows, the parent's key is written into the slot of the parent-link column.
       if (parentKey != null) {
         ColumnMetadata excludedColumn = this.table.getFirstParentField();
         int index = this.metadata.indexOf(excludedColumn.getPosition());
         fields[index] = parentKey;
       }

       // The row is applied before its nested rows, so a parent row always comes before its
       // children in the output.
       this.connection.applyRow(stmt, fields, false);

       for (int i = 0; i < getChildCount(); i++) {
         ValueTree values = cursor.openNested(i);
         if (values == null)
         {
         }
         else
         {
           QueryTable child = getChild(i);
           // The keys for a QueryTable child are this row's values at the child's column indexes,
           // found through each column's position.
           int[] fieldIndexes = child.getColumnIndexes();
           Object[] keys = new Object[fieldIndexes.length];
           for (int j = 0; j < keys.length; j++) {
             ColumnMetadata field = getColumn(fieldIndexes[j]);
             int index = this.metadata.indexOf(field.getPosition());
             keys[j] = fields[index];
           }

           child.executeRows(stmt, values, keys);
         }
       }

       for (int i = 0; i < this.children.size(); i++) {
         RowCursor child = cursor.openCursor(i);
         if (child == null) {
           continue;
         }

         NestedQuery query = this.children.get(i);
         ColumnMetadata[] parentKeys = this.metadata.getKeyColumns();

         // Only the value of the first key column is passed to the nested query as its parent key.
         String field = parentKeys[0].getPosition();
         Object key = fields[this.metadata.indexOf(field)];
         query.fetchRows(stmt, child, key);
         // Each child cursor is closed once its rows are read, and this cursor is closed after the
         // loop ends.
         child.close();
       }
     }
     cursor.close();
   }

   /**
    * Handles at most one row per call and returns with fetching still true, so fetchNext can ask
    * for the next row.
    */
   public void fetchStreamed(SqlStatement stmt, RowCursor cursor, Object parentKey) {
     DataHandler handler = stmt.getHandler(this.metadata);
     if (cursor == null) {
       cursor = handler.fetch(this, 0L, false);
       // Only the top-level call stores the cursor; fetchNext later passes it back in.
       this.currentCursor = cursor;
       this.fetching = true;
     }
     if (cursor.next()) {
       Object[] fields = new Object[this.metadata.getFieldCount()];
       fillValues(fields, cursor);

       if (parentKey != null) {
         ColumnMetadata excludedColumn = this.table.getFirstParentField();
         int index = this.metadata.indexOf(excludedColumn.getPosition());
         fields[index] = parentKey;
       }

       this.connection.applyRow(stmt, fields, false);

       for (int i = 0; i < getChildCount(); i++) {
         ValueTree values = cursor.openNested(i);
         if (values == null)
         {
         }
         else
         {
           QueryTable child = getChild(i);
           int[] fieldIndexes = child.getColumnIndexes();
           Object[] keys = new Object[fieldIndexes.length];
           for (int j = 0; j < keys.length; j++) {
             ColumnMetadata field = getColumn(fieldIndexes[j]);
             int index = this.metadata.indexOf(field.getPosition());
             keys[j] = fields[index];
           }

           child.executeRows(stmt, values, keys);
         }
       }

       for (int i = 0; i < this.children.size(); i++) {
         RowCursor child = cursor.openCursor(i);
         if (child == null) {
           continue;
         }

         NestedQuery query = this.children.get(i);
         ColumnMetadata[] parentKeys = this.metadata.getKeyColumns();

         String field = parentKeys[0].getPosition();
         Object key = fields[this.metadata.indexOf(field)];
         // Nested queries are read to the end with fetchAll. In autocommit mode, a parent with no
         // nested rows still gets one nested row that holds only the key.
         query.fetchAll(stmt, child, key, this.connection.isAutoCommit());
         child.close();
       }

     }
     else
     {
       // At the end of the data the cursor is closed and fetching is set to false, which fetchNext
       // then returns.
       cursor.close();
       this.fetching = false;
     }
   }

   public void fetchAll(SqlStatement stmt, RowCursor cursor, Object parentKey, boolean emitEmptyRow)
   {
     DataHandler handler = stmt.getHandler(this.metadata);
     // keyIndex stays -1 when there is no parent key and is never used in that case.
     int keyIndex = -1;
     int rowCount = 0;
     if (cursor == null) {
       cursor = handler.fetch(this, 0L, false);
       this.fetching = true;
     }
     int count = this.metadata.getFieldCount();
     if (parentKey != null) {
       ColumnMetadata excludedColumn = this.table.getFirstParentField();
       keyIndex = this.metadata.indexOf(excludedColumn.getPosition());
     }
     boolean hasRow;
     do {
       Object[] fields = new Object[count];
       // Every row array gets the parent key before fillValues runs.
       if (parentKey != null) {
         fields[keyIndex] = parentKey;
       }
       // Example: a cursor with two rows applies two rows, and a third pass ends the loop. With
       // zero rows and emitEmptyRow true, exactly one key-only row is applied.
       if (hasRow = cursor.next()) {
         fillValues(fields, cursor);
         this.connection.applyRow(stmt, fields, false);
         rowCount++;
       } else if (rowCount == 0 && emitEmptyRow) {
         // no rows at all: still apply one row holding only the parent key
         this.connection.applyRow(stmt, fields, false);
       }
     } while (hasRow);
     cursor.close();
     this.fetching = false;
   }

   public boolean fetchNext(SqlStatement stmt) {
     // Requires currentCursor to have been set by a top-level fetchStreamed. The rows applied for
     // the previous step are cleared first.
     this.connection.clearRows();

     // Nested data is opened from the row the cursor is on now, before fetchStreamed moves the
     // cursor on.
     for (int i = 0; i < getChildCount(); i++) {
       ValueTree values = this.currentCursor.openNested(i);
       if (values != null) {
         QueryTable child = getChild(i);
         child.applyRows(values);
       }
     }

     for (int i = 0; i < this.children.size(); i++) {
       RowCursor child = this.currentCursor.openCursor(i);
       if (child != null) {
         this.children.get(i).currentCursor = child;
         this.children.get(i).reset();
       }
     }

     // Moves the top-level cursor on by one row; the return value is false once no row was read.
     fetchStreamed(stmt, this.currentCursor, null);
     return this.fetching;
   }

   /**
    * Rebuilds nested state for the current row without moving the cursor on. QueryTable children
    * get their value trees, and each nested query gets the sub-cursor for this row and resets in
    * turn.
    */
   public void reset() {
     this.connection.clearRows();
     for (int i = 0; i < getChildCount(); i++) {
       ValueTree values = this.currentCursor.openNested(i);
       if (values != null) {
         QueryTable table = getChild(i);
         table.applyRows(values);
       }
     }
     for (int i = 0; i < this.children.size(); i++) {
       RowCursor child = this.currentCursor.openCursor(i);
       if (child != null) {
         this.children.get(i).currentCursor = child;
         this.children.get(i).reset();
       }
     }
   }
}
