package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/**
 * Helper class to deal with parenthesized expression lists (parenlists).
 * This class simply counts the number of comma separated items at the top level of
 * a parenexplist. An empty parenexplist will be flagged as a empty list.
 */
public class BaseSQLParenExpListManipulator extends BaseSQLListManipulator {

    //----------------------------------------------------------------------
    // Instance Data Members

    private static String footprint = "$Revision: #2 $";
    private int parenNestingLevel;
    private int listElementCount;    // number of items in list.


    //----------------------------------------------------------------------
    // Public Methods
    /**
     * Determine the number of elements in the parenthesized list.
     */
    public int countElements(BaseSQLTreeNode root, BaseExceptions exceptions)
              throws SQLException {
        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();

        // -1 so that the opening parenthesis brings the depth to 0, where top-level commas are
        // counted.
        parenNestingLevel = -1;
        listElementCount = 0;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
        // We set listElementCount to 1 on the first ( where listElementCount == 0.
        // If listElementCount == 1 and we have not seen any list terms,
        // the list is empty.
        if (listElementCount == 1 && listElements.size() == 0)
            listElementCount = 0;
        return listElementCount;
    }

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * @see BaseSQLTreeTraversalVisitor
     * @see BaseSQLTreePreOrderTraverser
     */
    @Override
    public boolean visit (BaseSQLTreeNode node, int level)
              throws SQLException {

        boolean continueTraversal = true;
        boolean addElement = true;

        if ( node.value != null)   {

            char firstCharInNodeValue = node.value.charAt(0);
            if (firstCharInNodeValue == '(') {
                parenNestingLevel++;
                if ( listElementCount == 0 )  {
                    addElement = false;
                    // The first '(' opens the list. It is not an item, and it starts item
                    // numbering at 1.
                    listElementCount =1;
                }
            }
            else if (firstCharInNodeValue == ')') {
                parenNestingLevel--;
                // The closing paren of the outer list brings the depth back to -1, which ends
                // traversal; later tokens are ignored.
                if (parenNestingLevel == -1) {
                    addElement = false;
                    continueTraversal = false;
                }
            }
            else if ( parenNestingLevel == 0 && firstCharInNodeValue == ',' ) {
                addElement = false;
                listElementCount++;
            }
            // Nested parentheses and their contents are recorded as part of the current item.
            if (listElementCount > 0 && addElement )  {
                listElements.addElement(new Integer(listElementCount - 1));
                listElements.addElement(node);
            }
        }
        return continueTraversal;
    }
}
