package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/**
 * Helper class that locates whether a node is in a parse tree or not.
 */
public class BaseSQLNodeLocator implements BaseSQLTreeTraversalVisitor {

    //----------------------------------------------------------------------
    // Instance Data Members

    private static String footprint = "$Revision: #2 $";
    private BaseSQLTreeNode searchNode;
    private boolean searchNodeFound;

    //----------------------------------------------------------------------
    // Public Methods

   /**
    * Determines if a node exists in a specified parse tree.
    *
    * @param rootNode root node of parse tree to traverse.
    * @param searchNode node to search for.
    * @return true if the node was found.
    */
    public boolean exists (BaseSQLTreeNode rootNode, BaseSQLTreeNode searchNode, BaseExceptions exceptions) throws SQLException {
        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
        // The match is by identity, so an equal but distinct node is not found.
        this.searchNode = searchNode;
        searchNodeFound = false;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(rootNode);
        return searchNodeFound;
    }

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * @see BaseSQLTreeTraversalVisitor
     * @see BaseSQLTreePreOrderTraverser
     */
    public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
        boolean continueTraversal = true;
        if (node == searchNode) {
            searchNodeFound = true;
            // The first match ends the traversal.
            continueTraversal = false;
        }
        return continueTraversal;
    }
}
