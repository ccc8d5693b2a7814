/*
 * Finds the first node of a requested type by acting as the visitor of a pre-order traverser, so
 * the start node itself is tested first; visit returns false on a match, which makes the traverser
 * stop at once.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

public class BaseSQLTreeNodeSearch implements BaseSQLTreeTraversalVisitor
{
  static private String footprint = "$Revision: #3 $";

  int  searchNodeType;
  BaseSQLTreeNode foundNode;

  private UtilVectorUnsynced objectsInSpecification;

  protected BaseSQLTreeNode search(BaseSQLTreeNode theStartNode, int theSearchNodeType, BaseExceptions theExceptions)
  throws SQLException
  {
    BaseSQLTreePreOrderTraverser lTraverser = new BaseSQLTreePreOrderTraverser();
    foundNode = null;
    searchNodeType = theSearchNodeType;
    lTraverser.setExceptions(theExceptions);
    lTraverser.setVisitor(this);
    lTraverser.traverse(theStartNode);



    // Null when no node in the walked subtree has the requested type.
    return foundNode;
  }

  public boolean visit(BaseSQLTreeNode node,int theLevel)
  throws SQLException
  {
  	boolean traverseContinue = true;
    if (node.type == searchNodeType)
    {
      traverseContinue = false;
      foundNode = node;
    }
    return traverseContinue;
  }
}
