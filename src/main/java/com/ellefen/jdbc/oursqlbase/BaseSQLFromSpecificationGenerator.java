package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * The base class for generating a list of stuff specified after a FROM clause.
 */
public class BaseSQLFromSpecificationGenerator implements BaseSQLTreeTraversalVisitor {

    private static String footprint = "$Revision: #3 $";

    /**
     * fromLevel is the tree level of the FROM keyword; collection stops at the first later node
     * whose level is not deeper than this.
     */
    private int fromLevel;
    private UtilVectorUnsynced objectsInSpecification;

    //----------------------------------------------------------------------
    // Protected Methods

    protected void generate (BaseSQLTreeNode rootNode, BaseExceptions exceptions) throws SQLException {
        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
        // objectsInSpecification is not reset here, so a second generate on the same instance
        // starts out as if a FROM had already been seen.
        fromLevel = 0;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(rootNode);
    }

    protected int getSpecificationObjectCount () {
        int objectCount = 0;
        if (objectsInSpecification != null)
            objectCount = objectsInSpecification.size();
        return objectCount;
    }

    protected String getSpecificationObject (int ordinal) {
        // Throws if no FROM was found, since the vector is then null; check
        // getSpecificationObjectCount first.
        return (String) objectsInSpecification.elementAt(ordinal);
    }

    //----------------------------------------------------------------------
    // Public Methods

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * We can stop traversing the tree once we've found a FROM clause,
     * plus the objects specified in that FROM clause.  If a second FROM
     * is found, the collected objects are discarded.
     * @see BaseSQLTreeTraversalVisitor
     * @see BaseSQLTreePreOrderTraverser
     */
    public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {

	if (node.value != null) {
	    // Tokens to ignore.
	    if (node.type == 1020 || node.value.charAt(0) == ';') {
	    }
	    else {
		// The first FROM starts collection; a second FROM drops what was collected and ends the
		// traversal, so the count reads zero.
		if (node.value.equalsIgnoreCase("FROM")) {
		    if (objectsInSpecification == null) {
                        objectsInSpecification = new UtilVectorUnsynced();
                        fromLevel = level;
		    }
		    else {
			objectsInSpecification = null;
			return false;
		    }
		}
		else if (objectsInSpecification != null) {
		    // A node at or above the FROM's level ends the FROM clause, so traversal stops without
		    // adding it.
		    if (level <= fromLevel) {
			return false;
		    }
		    objectsInSpecification.addElement(node.value);
		}
	    }
	}
	return true;
    }
}
