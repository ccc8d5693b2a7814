/*
 * Abstract node of a query condition tree: every node has an integer opcode, dispatches to a
 * QueryVisitor, reports a cost and a column, and can clone itself. The static or and and helpers
 * join two trees, treat null as absent, and flatten into an existing OR node (opcode 28) or AND
 * node (opcode 29) instead of nesting a new one. matches returns false here, so or removes
 * duplicates only for subclasses that override matches.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.metadata.ColumnMetadata;
import com.ellefen.cloud.sql.SqlException;

public abstract class Expression
{
   static String revision = "$Revision: #2 $";
   protected int opcode;

   public abstract void accept(QueryVisitor visitor)
     throws SqlException;

   protected Expression(int opcode)
   {
     this.opcode = opcode;
   }

   public int getOpcode() {
     return this.opcode;
   }

   @Override
   public abstract Expression clone();

   public abstract int getCost();

   public abstract ColumnMetadata getColumn();

   /**
    * Changes and returns tree1 when it is already an OR node, or tree2 when only tree2 is one.
    * Only in the tree2 case is tree1 checked against the existing children and dropped if one
    * matches. Example: or(a, OR(b, a2)), where a2 matches a, returns OR(b, a2) unchanged.
    */
   public static Expression or(Expression tree1, Expression tree2)
   {
     if (tree1 == null) {
       if (tree2 == null) {
         return null;
       }
       return tree2;
     }
     if (tree2 == null) {
       return tree1;
     }
     if (tree1.getOpcode() == 28) {
       OrExpression orExpression1 = (OrExpression)tree1;
       if (tree2.getOpcode() == 28) {
         OrExpression orExpression2 = (OrExpression)tree2;
         for (int i = 0; i < orExpression2.size(); i++)
           orExpression1.add(orExpression2.get(i));
       }
       else {
         orExpression1.add(tree2);
       }
       return orExpression1;
     }
     if (tree2.getOpcode() == 28) {
       OrExpression orExpression1 = (OrExpression)tree2;
       for (Expression item : orExpression1.children)
         if (item.matches(tree1)) {
           return orExpression1;
         }
       orExpression1.add(tree1);
       return orExpression1;
     }
     return new OrExpression(tree1, tree2);
   }

   /**
    * Same shape as or but with no duplicate check. When only tree2 is an AND node, tree1 is added
    * after its existing children and that node is returned.
    */
   public static Expression and(Expression tree1, Expression tree2)
   {
     if (tree1 == null) {
       if (tree2 == null) {
         return null;
       }
       return tree2;
     }
     if (tree2 == null) {
       return tree1;
     }
     if (tree1.getOpcode() == 29) {
       AndExpression andExpression1 = (AndExpression)tree1;
       if (tree2.getOpcode() == 29) {
         AndExpression andExpression2 = (AndExpression)tree2;
         for (int i = 0; i < andExpression2.size(); i++)
           andExpression1.add(andExpression2.get(i));
       }
       else {
         andExpression1.add(tree2);
       }
       return andExpression1;
     }
     if (tree2.getOpcode() == 29) {
       AndExpression andExpression1 = (AndExpression)tree2;
       andExpression1.add(tree1);
       return andExpression1;
     }
     return new AndExpression(tree1, tree2);
   }

   boolean matches(Expression tree)
   {
     return false;
   }
}
