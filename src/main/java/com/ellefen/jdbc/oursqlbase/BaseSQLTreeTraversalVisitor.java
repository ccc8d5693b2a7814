package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

// visitor called for each node during a tree traversal
public interface BaseSQLTreeTraversalVisitor
{
  static String footprint = "$Revision: #2 $";

  /**
   * Return true to keep going, false to ask the traverser to stop.
   */
  boolean visit(BaseSQLTreeNode node,int level)
  throws SQLException;

}
