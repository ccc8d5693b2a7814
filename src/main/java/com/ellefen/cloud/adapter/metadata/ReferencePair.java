package com.ellefen.cloud.adapter.metadata;

/**
 * References from a foreign key to a primary key.
 * 
 *
 */
public class ReferencePair {
  static String _V = "$Revision: #1 $";

  /**
   * The join and column are kept as given; this class only pairs them.
   */
  private final RelationshipJoin join;

  private final ColumnMetadata column;

  public ReferencePair(RelationshipJoin join, ColumnMetadata column) {
    this.join = join;
    this.column = column;
  }
}
