package com.ellefen.cloud.sql;

import com.ellefen.cloud.sql.types.DataType;

/**
 * An expression of the layer's SQL, typed.
 */
public abstract class SqlExpression
{
   /**
    * The type sets the value size that Query.getRowSize counts.
    */
   public abstract DataType getType();
   
   /** The kind of expression: 2 for a column reference, 1 for a named column. */
   public abstract int getOpcode();
}
