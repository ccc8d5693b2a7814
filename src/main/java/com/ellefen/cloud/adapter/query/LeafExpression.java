/*
 * Base for nodes without children; it only passes its opcode to Expression.
 */
package com.ellefen.cloud.adapter.query;

public abstract class LeafExpression extends Expression
{
   static String revision = "$Revision: #1 $";

   protected LeafExpression(int opcode)
   {
     super(opcode);
   }
}
