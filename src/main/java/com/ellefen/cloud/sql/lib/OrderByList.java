package com.ellefen.cloud.sql.lib;

import java.util.ArrayList;

/**
 * The terms of an ORDER BY (OrderByItem), in order.
 */
public class OrderByList extends ArrayList<Object>
{
   /**
    * ArrayList is Serializable; a fixed id keeps serialized lists readable across builds.
    */
   private static final long serialVersionUID = 1L;
}
