/*
 * Finds every parameter marker (type 1018) in a tree and, for each, builds a list of select
 * statements that describe the other operands of the predicate holding it.
 * getDescribeSelectStatements first runs a post-order traversal in which visit fills paramNodes.
 * It then walks up from each marker to its nearest type 1042 ancestor and uses that node's
 * leftmost child type to pick one of four predicate shapes. generateSelectStatement turns each
 * chosen operand into "select <operand> <from clause>" text. The exceptions field is set before
 * traversal so that generateSelectStatement can pass it on.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

/**
 * <p>Creates a set of select statements based on the parameters in a predicate.</p>
 *
 */
final class BaseSQLPredicateParamProcessor implements BaseSQLTreeTraversalVisitor {

    // *************************************************************************
    //                                INSTANCE DATA
    // *************************************************************************

    private static String footprint = "$Revision: #4 $";
    /**
     * Kept so generateSelectStatement, which takes no exceptions argument, can hand it to
     * BaseSQLStringGenerator.
     */
    private BaseExceptions exceptions;
    /**
     * Created once per instance; visit only appends, in post-order, so children are recorded
     * before their parents.
     */
    private UtilVectorUnsynced paramNodes = new UtilVectorUnsynced();

    // *************************************************************************
    //                                INTERFACE BEHAVIOR
    // *************************************************************************

    /**
     * Builds, for each parameter in the tree, a list of select statements
     * describing it.
     * @return the statement lists, or null if a parameter could not be handled.
     */
    UtilVectorUnsynced getDescribeSelectStatements(BaseSQLTreeNode root, BaseExceptions exceptions) {
        // Any SQLException raised while traversing or building statements makes the whole method
        // return null instead of throwing.
        try {
            this.exceptions = exceptions;

            // obtain parameters
            BaseSQLTreePostOrderTraverser traverser = new BaseSQLTreePostOrderTraverser();

            traverser.setExceptions(exceptions);
            traverser.setVisitor(this);
            // Must run before the loop below, which reads only paramNodes.
            traverser.traverse(root);

            // Generate metadata select statements.
            UtilVectorUnsynced statementSets = new UtilVectorUnsynced();

            int                  i;
            int                  numParams = paramNodes.size();
            boolean              handledAllParams = true;
            // The loop stops at the first parameter that could not be handled; the partial
            // statementSets is then discarded by the null return.
            for (i = 0; i < numParams && handledAllParams; i++) {
                UtilVectorUnsynced paramStatements = new UtilVectorUnsynced();

                // Added before being filled so that statementSets index i always matches parameter
                // i, even when the list stays empty, as in the default case.
                statementSets.add(paramStatements);

                // Get to predicate node.
                BaseSQLTreeNode nodeParam = (BaseSQLTreeNode)paramNodes.get(i);
                BaseSQLTreeNode node = nodeParam;
                BaseSQLTreeNode nodeParent;

                // Starts from the parent, so the marker itself never matches; ends at the nearest
                // type 1042 ancestor or at the root, where getParent gives null.
                do {
	            nodeParent = node.getParent();
                    node = nodeParent;
    	        } while (node != null && node.type != 1042);

                // A marker with no type 1042 ancestor fails the whole result.
                if (node == null) {
                    handledAllParams = false;
                }
                else {
                    // The type of this first child chooses the case below.
                    node = node.leftMostChild();

                    int selectedPredicateType = node.type;
                    switch (selectedPredicateType) {
                    // For this shape the parameter's operand is the nearest type 1047 ancestor of
                    // the marker, and the statement comes from the operand on the other side.
                    case 1043:
                        {
                            // Get to the operand containing the parameter.
                            node = nodeParam;
                            do {
	                        nodeParent = node.getParent();
                                node = nodeParent;
    	                    } while (node.type != 1047);

                            // If the parameter is the right operand, describe the left one;
                            // otherwise describe the right one.
                            if (node.getRightSibling() == null) {
                                // The operand has no right sibling, so it is the last child;
                                // describe the first. For children [A, op, B] with the marker in
                                // B, A is described.
                                node = node.getParent().leftMostChild();
                            }
                            else {
                                // Skips the single sibling between the two operands; with the
                                // marker in A of [A, op, B], B is described.
                                node = node.getRightSibling().getRightSibling();
                            }

                            // construct a candidate describe select statement.
                            String statement = generateSelectStatement(node);
                            // Only this case turns a failed statement into a failure of the whole
                            // result; the other cases just omit it.
                            if (statement == null) {
                                handledAllParams = false;
                            }
                            else {
                                paramStatements.add(statement);
                            }
                        }
                        break;
                    case 1044:
                        {
                            // Get to the operand containing the parameter.
                            node = nodeParam;
                            do {
	                        nodeParent = node.getParent();
                                node = nodeParent;
    	                    } while (node.type != 1047);

                            // The three flags choose which operands to describe besides the one
                            // holding the marker: the one before the keyword between, the one
                            // after it, and the one after and.
                            boolean generateBeforefBetween = false;
                            boolean generateAfterBetween = false;
                            boolean generateAfterAnd = false;

                            // Describe the operands of the between predicate other than
                            // the one holding the parameter.
                            if (node.getRightSibling() == null) {
                                // Marker operand is the last child, so describe the first operand
                                // and the one after between.
                                generateBeforefBetween = true;
                                generateAfterBetween = true;
                            }
                            else if (node == node.parent.leftMostChild) {
                                // Marker operand is the first child, so describe the two later
                                // operands.
                                generateAfterBetween = true;
                                generateAfterAnd = true;
                            }
                            else {
                                generateBeforefBetween = true;
                                generateAfterAnd = true;
                            }

                            // From here node is the predicate root; each branch below navigates
                            // from it.
                            node = node.parent;
                            if (generateBeforefBetween) {
                                // construct a candidate describe select statement.
                                String statement = generateSelectStatement(node.leftMostChild);
                                if (statement != null)
                                    paramStatements.add(statement);
                            }

                            if (generateAfterBetween) {
                                // Get to the operand after between.
                                BaseSQLTreeNode savedNode = node;
                                String statement = null;

                                // Takes the third child, or the fourth when the third is not an
                                // operand (type 1047), which allows one extra child before the
                                // middle operand.
                                node = node.leftMostChild.rightSibling.rightSibling;
                                if (node.type != 1047) {
                                    node = node.rightSibling;
                                }

                                if (node.type == 1047) {
                                    statement = generateSelectStatement(node);
                                }

                                // construct a candidate describe select statement.
                                if (statement != null)
                                    paramStatements.add(statement);

                                // Restored because the and branch navigates from the predicate
                                // root as well.
                                node = savedNode;
                            }

                            if (generateAfterAnd) {
                                // Get to the operand after and.
                                String statement = null;

                                // Starts at the fourth child and moves one further if it is not
                                // "and", then steps past "and". For [X, between, Y, and, Z] the
                                // fourth child is "and", so Z is described; with one extra child
                                // before Y, the fifth is "and".
                                node = node.leftMostChild.rightSibling.rightSibling.rightSibling;
                                if (node.value == null || !node.value.equalsIgnoreCase("and")) {
                                    node = node.rightSibling;
                                }

                                node = node.rightSibling;

                                if (node.type == 1047) {
                                    statement = generateSelectStatement(node);
                                }

                                // construct a candidate describe select statement.
                                if (statement != null)
                                    paramStatements.add(statement);
                            }
                        }
                        break;
                    case 1045:
                        {
                            boolean addFirstNonParamInList = false;
                            BaseSQLTreeNode predicateRoot = node;
                            boolean addLeftOfIn = false;

                            // Get to the operand containing the parameter.
                            node = nodeParam;
                            do {
	                        nodeParent = node.getParent();
                                node = nodeParent;
    	                    } while (node.type != 1047);


                            // If the operand is directly followed by "in" or "not", the marker
                            // sits on the left and only the list is described; otherwise the
                            // marker is inside the list and the left operand is tried first.
                            if (node.rightSibling != null &&
                                (node.rightSibling.value.equalsIgnoreCase("in") ||
                                 node.rightSibling.value.equalsIgnoreCase("not"))) {
                                addFirstNonParamInList = true;
                            }
                            else {
                                addFirstNonParamInList = true;
                                addLeftOfIn = true;
                            }

                            String statement = "";
                            if (addLeftOfIn) {
                                // Generate metadata from left side.
                                statement = generateSelectStatement(predicateRoot.leftMostChild);
                                // A statement whose text contains '?' would itself need a
                                // parameter, so it is rejected and the list is used instead.
                                if (statement != null && statement.indexOf('?') == -1)
                                    paramStatements.add(statement);
                                else
                                    addFirstNonParamInList = true;
                            }

                            if (addFirstNonParamInList) {
                                // Generate metadata from right side.
                                node = predicateRoot.leftMostChild;
                                // Skips the optional "not" and the "in" keyword to reach the
                                // parenthesized list node.
                                if (node.rightSibling.value.equalsIgnoreCase("not"))
                                    node = node.rightSibling.rightSibling.rightSibling;
                                else
                                    node = node.rightSibling.rightSibling;
				
                                // Starts after the opening parenthesis; the loop stops at the last
                                // child, which has no right sibling, skips type 1019 children and
                                // takes the first element whose statement has no '?'.
                                node = node.leftMostChild.rightSibling; // skip left paren
                                for (;addFirstNonParamInList && node.rightSibling != null;node = node.rightSibling) {
                                    if (node.type == 1019)
                                        continue;
                                    statement = generateSelectStatement(node);
                                    if (statement != null && statement.indexOf('?') == -1) {
                                        addFirstNonParamInList = false;
                                        paramStatements.add(statement);
                                    }
                                }
                            }
                        }
                        break;
                    case 1046:
                        {
                            // Always added first for this shape, before any operand statement.
                            paramStatements.add("charish");

                            // Get to the operand containing the parameter.
                            String statement = null;
                            node = nodeParam;
                            do {
	                        nodeParent = node.getParent();
                                node = nodeParent;
    	                    } while (node.type != 1047);

                            // Marker is left of "like" (optionally with "not"), so the pattern
                            // operand after the keyword is described; otherwise the marker is in
                            // the pattern and the first operand is described.
                            if (node.rightSibling != null &&
                                (node.rightSibling.value.equalsIgnoreCase("like") ||
                                 node.rightSibling.value.equalsIgnoreCase("not"))) {
                                if (node.rightSibling.value.equalsIgnoreCase("not"))
                                    node = node.rightSibling.rightSibling.rightSibling; // skip like keyword as well
                                else
                                    node = node.rightSibling.rightSibling; // skip like keyword
                            }
                            else {
                                node = node.parent.leftMostChild;
                            }
                            statement = generateSelectStatement(node);
                            if (statement != null)
                                paramStatements.add(statement);
                        }
                        break;
                    default:
                        break;
                    }
                }
            }

            // Null if any parameter stopped the loop; otherwise one list per parameter, in
            // paramNodes order.
            return (!handledAllParams) ? null : statementSets;
        }
        catch (SQLException e) {
            return null;
        }
    }

    /****************************************************************
	 * Generate the select statement to return meta data for
	 * the given node, using the from clause of the enclosing query.
	 * Returns null if the statement cannot be generated.
	 ****************************************************************
	 */
	private String generateSelectStatement(BaseSQLTreeNode node) {
        // An SQLException from string generation yields null, which callers treat as no statement.
        try {
            // A value specification below a resolved expression is described
            // by a where 0 = 1 query.
            BaseSQLTreeNode nodeTemp = node.leftMostChild();
            // When the operand's first child is type 1007 with a type 1022 node two levels below,
            // that node is rendered with " where 0 = 1 " in place of its type 1009 part instead of
            // building a select.
            if (nodeTemp.type == 1007) {
                nodeTemp = nodeTemp.leftMostChild().leftMostChild();
                if (nodeTemp != null && nodeTemp.type == 1022) {
                    BaseSQLStringGenerator generator = new BaseSQLStringGenerator();
                    return generator.generateSQLWhereZeroEqualOne(nodeTemp, exceptions);
                }
            }

            // Construct Statement.
            StringBuilder statement = new StringBuilder("select ");
			// Result is "select " plus the operand text plus a space plus the text of the node
			// found below.
			BaseSQLStringGenerator  generator = new BaseSQLStringGenerator();

			statement.append(generator.generateSQL(node, false, exceptions));
			statement.append(' ');

			// Go up to the query expression and take the from clause
			// of its query specification.
		    do {
    	        // Climbs to the nearest type 1003 ancestor; the loop does not check for null, so
    	        // the operand must lie inside such a node.
    	        node = node.getParent();
    	    } while (node.type != 1003);
			// From that ancestor, goes two levels down the leftmost children and then two siblings
			// to the right; the text of that node is appended.
			node = node.leftMostChild().leftMostChild().getRightSibling().getRightSibling();
			statement.append(generator.generateSQL(node, false, exceptions));
			return statement.toString();
        }
        catch (SQLException e) {
            return null;
        }
	}

    /**
     * Implements {@link BaseSQLTreeTraversalVisitor#visit}.
     * @see BaseSQLTreeTraversalVisitor
     * @see BaseSQLTreePostOrderTraverser
     */
    public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
        // Records only type 1018 nodes and always continues, so every marker in the tree is found.
        if (node != null && node.type == 1018)
            paramNodes.add(node);
        return true;
    }

}
