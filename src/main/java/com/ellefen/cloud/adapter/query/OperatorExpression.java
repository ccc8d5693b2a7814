/*
 * Compares a child expression with a value from a ValueReader under an operator opcode. It
 * supplies that value when asked and decides equality when or removes duplicates from OR lists.
 */
package com.ellefen.cloud.adapter.query;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.DataType;

public class OperatorExpression extends UnaryExpression
{
   static String revision = "$Revision: #2 $";
   ValueReader value;

   public OperatorExpression(int operatorCode, Expression subTree, ValueReader value)
   {
     super(operatorCode, subTree);
     this.value = value;
   }

   @Override
   public int getCost()
   {
     int cost;
     // Opcode 21 costs 100 and every other opcode costs 20, whatever the child's cost.
     switch (this.opcode) {
     case 21:
       cost = 100;
       break;
     default:
       cost = 20;
     }

     return cost;
   }

   public Object evaluate(DataHandler handler, DataType type)
     throws SqlException
   {
     return this.value.readValue(handler, type);
   }

   public ValueReader getValue() throws SqlException {
     return this.value;
   }

   @Override
   public void accept(QueryVisitor visitor)
     throws SqlException
   {
     visitor.visitColumnRef(this);
   }

   @Override
   public Expression clone() {
     // The clone shares the ValueReader, so it stays equal to the original under matches.
     return new OperatorExpression(this.opcode, getChild().clone(), this.value);
   }

   @Override
   final boolean matches(Expression tree) {
     if (!(tree instanceof OperatorExpression)) {
       return false;
     }
     OperatorExpression opTree = (OperatorExpression)tree;
     // Two nodes are equal only when the opcode, the ValueReader instance, the child's opcode and
     // the child's column object all match. Readers are compared by reference, so two readers with
     // the same content still differ.
     if ((opTree.opcode != this.opcode) || (opTree.getValue() != getValue()) || (opTree.getChild().getOpcode() != getChild().getOpcode()) || (opTree.getChild().getColumn() != getChild().getColumn()))
       {
       return false;
     }
     return true;
   }
}
