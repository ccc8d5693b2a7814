package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * <p>Finds parameter markers in a parse tree.</p>
 *
 */
final class BaseSQLParameterProcessor implements BaseSQLTreeTraversalVisitor {

    // *************************************************************************
    //                             INSTANCE DATA
    // *************************************************************************

    private static String footprint = "$Revision: #4 $";
    private BaseExceptions exceptions;
    /**
     * This stays null when no marker is seen, and it is not cleared between calls, so reusing the
     * instance adds to the earlier results.
     */
    private UtilVectorUnsynced parameterNodes;

    // *************************************************************************
    //                             PUBLIC BEHAVIOR
    // *************************************************************************

    /**
     * Parses a tree, looking for parameter markers ("?").
     * @return a vector containing the parameter markers,
     *         or null if there are no parameter markers.
     */
    public UtilVectorUnsynced getParameterNodes (BaseSQLTreeNode root, BaseExceptions exceptions) throws SQLException {
        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
        this.exceptions = exceptions;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
        return parameterNodes;
    }

    // *************************************************************************
    //                              INTERNAL
    // *************************************************************************

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * @see BaseSQLTreeTraversalVisitor
     * @see BaseSQLTreePreOrderTraverser
     */
    public boolean visit (BaseSQLTreeNode node, int level) throws SQLException {

        // Type 1018 nodes are collected in pre-order, which is their order in the statement text.
        if (node.type == 1018) {
            if (parameterNodes == null)
                parameterNodes = new UtilVectorUnsynced();
            parameterNodes.add(node);
        }
        return true;
    }
}
