/*
 * Base for nodes that hold an ordered, growable list of child expressions; AND and OR nodes are
 * built on it.
 */
package com.ellefen.cloud.adapter.query;

import java.util.ArrayList;

public abstract class ListExpression extends Expression
{
   static String revision = "$Revision: #1 $";
   protected ArrayList<Expression> children = new ArrayList<>();

   protected ListExpression(int opcode)
   {
     super(opcode);
   }

   public void add(Expression tree) {
     // A tree with this node's own opcode is flattened one level: its children are added instead
     // of the tree itself. Such a tree must be a ListExpression, or the cast fails.
     if (tree.getOpcode() == this.opcode) {
       ListExpression other = (ListExpression)tree;
       for (int i = 0; i < other.size(); i++)
         this.children.add(other.get(i));
     }
     else {
       this.children.add(tree);
     }
   }
   public int size() {
     return this.children.size();
   }

   public Expression get(int index) {
     return this.children.get(index);
   }

   protected void copyTo(ListExpression tree) {
     int size = this.children.size();
     // Each child is cloned deeply and passed through add, so the target list keeps the same order
     // as this one.
     for (int i = 0; i < size; i++)
       tree.add(this.children.get(i).clone());
   }
}
