/*
 * Keeps, for one table, a map from each key column to its reference pair and reports how many
 * distinct columns have pairs.
 */
package com.ellefen.cloud.adapter.metadata;

import java.util.HashMap;

/**
 * Array of key columns and mapped indexes.
 * 
 *
 */
public class IndexedMapping {
  static String _V = "$Revision: #1 $";

  private final TableMetadata table;

  private final HashMap<ColumnMetadata,ReferencePair> pairs = new HashMap<ColumnMetadata,ReferencePair>();
  private int[] indexes;

  public IndexedMapping(TableMetadata table) {
    this.table = table;
  }

  public void addPair(ColumnMetadata column, ReferencePair pair) {
    indexes = null;
    // A column already present has its pair replaced, so size counts distinct columns.
    pairs.put(column,pair);
  }

  public int size() {
    return pairs.size();
  }
}
