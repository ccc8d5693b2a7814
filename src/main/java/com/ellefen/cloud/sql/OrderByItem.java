package com.ellefen.cloud.sql;

/**
 * One term of an ORDER BY: its expressions and direction.
 */
public class OrderByItem
{
   private final SqlExpression[] expressions;
   private final boolean descending;
   
   public OrderByItem(SqlExpression[] expressions, boolean descending)
   {
      // The array is kept as given, not copied, so later changes by the caller show through
      // getExpressions.
      this.expressions = expressions;
      this.descending = descending;
   }
   
   public SqlExpression[] getExpressions()
   {
      return expressions;
   }
   
   public boolean isDescending()
   {
      return descending;
   }
}
