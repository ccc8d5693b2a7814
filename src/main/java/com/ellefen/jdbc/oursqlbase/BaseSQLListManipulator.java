package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * Superclass for visitors which need to manipulate lists.
 */
class BaseSQLListManipulator implements BaseSQLTreeTraversalVisitor {

    //----------------------------------------------------------------------
    // Instance Data Members

    protected UtilVectorUnsynced listElements; // vector of (Integer,BaseSQLTreeNode) pairs
    private static String footprint = "$Revision: #7 $";

    //----------------------------------------------------------------------
    // Constructors

    BaseSQLListManipulator() {
        listElements = new UtilVectorUnsynced ();
    }

    //----------------------------------------------------------------------
    // Package Methods

    /**
     * Retrieve an element from the list.
     *
     * @param index index of element to retrieve (0-based).
     * @return an array (of variable size) of elements corresponding to the index.
     *         returns null if no element has that index.
     */
    UtilVectorUnsynced getElement (int index) throws SQLException {
        UtilVectorUnsynced returnUtilVectorUnsynced = null;

        int elements = listElements.size();
        returnUtilVectorUnsynced = new UtilVectorUnsynced();
        for (int i = 0; i < elements; i ++){
            Integer elementListIndex = (Integer)listElements.elementAt(i);
            // The pre-increment consumes the node slot of the pair; together with the loop's own
            // i++ this moves on to the next pair.
            BaseSQLTreeNode element = (BaseSQLTreeNode)listElements.elementAt(++ i);
            if (elementListIndex.intValue() == index)
                returnUtilVectorUnsynced.addElement (element.value);
        }
        // An index with no matching pairs yields null rather than an empty vector, as the javadoc
        // promises.
        if ( returnUtilVectorUnsynced.size() == 0 )
            returnUtilVectorUnsynced = null;
        return returnUtilVectorUnsynced;
    }

    /**
     * Retrieve an element's nodes from the list.
     *
     * @param index index of element to retrieve (0-based).
     * @return an array (of variable size) of elements corresponding to the index.
     *         returns null if no element has that index.
     */
    UtilVectorUnsynced getElementNodes (int index) throws SQLException {
        UtilVectorUnsynced returnUtilVectorUnsynced = null;

        int elements = listElements.size();
        returnUtilVectorUnsynced = new UtilVectorUnsynced();
        for (int i = 0; i < elements; i ++){
            Integer elementListIndex = (Integer)listElements.elementAt(i);
            BaseSQLTreeNode element = (BaseSQLTreeNode)listElements.elementAt(++ i);
            if (elementListIndex.intValue() == index)
                returnUtilVectorUnsynced.addElement (element);
        }
        if ( returnUtilVectorUnsynced.size() == 0 )
            returnUtilVectorUnsynced = null;
        return returnUtilVectorUnsynced;
    }

    /**
     * Replace specified element in the list.
     * The nodes spanned by the element are replaced by the parse tree of the new value.
     *
     * @param index index of element to replace (0-based).
     * @param newValue new value of element.
     */
    void setElement (int index, String newValue, BaseExceptions exceptions) throws SQLException {
	BaseSQLTreeNode lastElement = null, firstElement = null;

        int elements = listElements.size();
        BaseSQLTreeNode element = null;
        // Pairs are in traversal order, so the first non-blank node and the last node bound the
        // element's span in the tree.
        for (int i = 0; i < elements; i ++){
            Integer elementListIndex = (Integer)listElements.elementAt(i);
	    element = (BaseSQLTreeNode)listElements.elementAt(++ i);
            if (elementListIndex.intValue() == index) {
		// Leading whitespace tokens are skipped so the replacement starts at the first real token;
		// trailing ones are still included through lastElement.
		if (firstElement == null && element.value.trim().length() != 0)
		    firstElement = element;
		lastElement = element;
	    }
        }
	// Nothing is replaced when no node has the given index.
	if (lastElement != null) {
	    BaseSQLParser parser = new BaseSQLParser();
	    parser.setUp(null, exceptions);
            BaseSQLTreeNode treeRoot = parser.parse(newValue, '"');
	    // Both ends are assumed to share firstElement's parent. If every matching node is blank,
	    // firstElement stays null and this call throws.
	    firstElement.getParent().replaceRange(firstElement, lastElement, treeRoot, exceptions);
	}
    }

    //----------------------------------------------------------------------
    // Public Methods

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * Subclasses should decide when to do their list manipulation.
     */
    public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
        return true;
    }
}
