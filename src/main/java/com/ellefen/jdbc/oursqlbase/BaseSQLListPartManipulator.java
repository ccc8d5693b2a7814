package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/**
 * Manipulates the select list.
 */
public class BaseSQLListPartManipulator extends BaseSQLListManipulator {

    //----------------------------------------------------------------------
    // Instance Data Members

    private static String footprint = "$Revision: #3 $";
    private int listElementCount;
    private int parenNestingLevel;
    /**
     * stopLevel is the level of the select-list node; the next node seen at that level is past the
     * list.
     */
    private int stopLevel;  // stop traversing when back at this level
    private String selectListReplacement;

    //----------------------------------------------------------------------
    // Public Methods

    /**
     * Replace the select list.
     *
     * @param root root node of parse tree to traverse.
     * @param replacement either verbatim string or string representation of node
     *        to replace select list with;
     */
    public void replaceSelectList (BaseSQLTreeNode root, String replacement, BaseExceptions exceptions)
        throws SQLException {

        selectListReplacement = replacement;
        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();

        // -1 means no select list found yet; node type 1014 sets it to 0.
        parenNestingLevel = -1;
        // listElementCount stays 0 until the select list is reached, and 0 is returned if none is
        // found.
        listElementCount = 0;
        stopLevel = -1;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
    }

    /**
     * Determine select list ordinality.
     */
    public int countElements(BaseSQLTreeNode root, BaseExceptions exceptions)
          throws SQLException {
        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();

        parenNestingLevel = -1;
        listElementCount = 0;
        stopLevel = -1;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
        return listElementCount;
    }

    //----------------------------------------------------------------------
    // Exported Methods

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * @see BaseSQLTreeTraversalVisitor
     * @see BaseSQLTreePreOrderTraverser
     */
    @Override
    public boolean visit(BaseSQLTreeNode node, int level)
        throws SQLException {

        boolean continueTraversal = true;

        if (node.type == 1014) {
            parenNestingLevel = 0;      // counting starts at the select expression
            listElementCount = 1;
            // Any later node at this level is a sibling of the select list, which ends the scan.
            stopLevel = level;
            if (selectListReplacement != null) {
                // The padding spaces keep the replacement from running into the neighbouring
                // tokens once the tree is turned back into text.
                BaseSQLTreeNode newSelectList = new BaseSQLTreeNode(1016, " " + selectListReplacement + " " );
                node.replaceSubTreeWithSingleNode(newSelectList);
                // The old subtree is gone, so its children are not visited.
                return false;
            }
        }
        else if (stopLevel == level) {
            continueTraversal = false;
        }
        else if (node.value != null && listElementCount != -1) {
            char firstChar = node.value.charAt(0);
            if (firstChar == '(')
                parenNestingLevel++;
            else if (firstChar == ')')
                parenNestingLevel--;
            // Only commas at paren depth 0 separate items, so "f(a,b), c" counts 2. A parenthesis
            // token is recorded as part of the current item.
            if (node.value.charAt(0) == ',' && parenNestingLevel == 0)
                listElementCount++;
            else {
                // Items are 1-based in the count but stored 0-based, matching getElement's index.
                listElements.addElement(new Integer(listElementCount - 1));
                listElements.addElement(node);
            }
        }
        return continueTraversal;
    }
}
