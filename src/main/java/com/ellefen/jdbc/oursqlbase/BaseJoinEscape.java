package com.ellefen.jdbc.oursqlbase;

/**
 * Utility class to assist in the management of JDBC outer join escape sequences. It provides
 * methods for iterating over the table references and search conditions found in a given join escape.
 *
 *
 * @see BaseEscape
 */

public class BaseJoinEscape extends BaseEscape 
{
	private static String footprint = "$Revision: #3 $";

	private BaseSQLTreeNode ojRoot;
	private BaseSQLTreeNode ojCursor;
	private BaseSQLTreeNode trCursor;

	private int joinOperator;

	// Tree node types of the outer join operators.
	public static final int NODE_RIGHT_OUTER_JOIN_OP = 1036;
	public static final int NODE_FULL_OUTER_JOIN_OP = 1037;
	public static final int NODE_LEFT_OUTER_JOIN_OP = 1035;
		

	// Maintain pointers to the current search condition and table names
	private BaseSQLTreeNode currentSearchConditionNode = null;
	private BaseSQLTreeNode currentTableNameNode = null;
	
	private boolean firstOuterJoinRequest = true;
	private boolean firstTableReferenceRequest = true;

	// The outer join node is the third child of the escape root.
	public BaseJoinEscape(BaseSQLTreeNode escapeRoot, 
										BaseExceptions exceptions) {
		super(escapeRoot, exceptions);
		ojRoot = escapeRoot.leftMostChild();
		ojRoot = ojRoot.getRightSibling();
		ojRoot = ojRoot.getRightSibling();
	}

	/**
	 * The first call descends to the innermost nested join. Each call then steps right one
	 * sibling. It returns false once that sibling's value is "}", which sets joinOperator to 1016
	 * and the search condition to null.
	 */
	public boolean moveToNextOuterJoin() {
		boolean moveStatus = true;

		if (firstOuterJoinRequest) {
			ojCursor = ojRoot;
			// Keeps following the third child while it is a join operator, so the cursor stops on
			// the first node that is not a join.
			while(isJoinOperator(ojCursor.type)) {
				ojCursor = ojCursor.leftMostChild();
				ojCursor = ojCursor.getRightSibling();
				ojCursor = ojCursor.getRightSibling();
			}
			firstOuterJoinRequest = false;
		} 

		//
		// If the next sibling of the left child is "}",
		// we are at the end of the list.
		//
		ojCursor = ojCursor.getRightSibling();
		if (ojCursor.value.equals("}")) {
			moveStatus = false;
		}
			
		// Use the current outer join specified by the tree cursor
		// to initialize the type of join (i.e. left outer, right outer,
		// full outer) as well as a pointer to the current search condition
		// 
		if (moveStatus == true) { 
			currentSearchConditionNode = ojCursor.getRightSibling();
			// Moving to the parent makes the next call step right from the enclosing join, so each
			// call walks out one nesting level.
			ojCursor = ojCursor.getParent();
			joinOperator = ojCursor.type;
		} else {
			currentSearchConditionNode = null;
			joinOperator = 1016;
			moveStatus = false;
		}

		return moveStatus;
	}

	/**
	 * The first call always returns true and points at ojRoot's first child, whatever ojRoot's
	 * type is.
	 */
	public boolean moveToNextTableReference() {
		// Method must handle it when ojRoot is a NODE_TABLE_NAME_OP,
		// NODE_FULL_OUTER_JOIN_OP, NODE_LEFT_OUTER_JOIN_OP,
		// and may be a NODE_RIGHT_OUTER_JOIN_OP.
		//
		// The following sequence of cases/tests can be encountered:
		// 1. OJ -> LC -> {JOIN|TABLE_NAME|RC}
		// 2. LC.getRightSibling().getRightSibling() -> {JOIN|TABLE_NAME|RC}
		boolean moveStatus = true;

		if (firstTableReferenceRequest) {
			// Handle the case when ojRoot is a TABLE_NAME and
			// the single table reference of the outer join escape.
			trCursor = ojRoot;
			joinOperator = trCursor.type;
			trCursor = trCursor.leftMostChild();
			currentTableNameNode = trCursor;
			firstTableReferenceRequest = false;
		} else {
			// Two steps skip one intervening sibling. A type other than 1023, a join operator or
			// 1038 keeps the previous table node and still returns true.
			trCursor = trCursor.getRightSibling();
			trCursor = trCursor.getRightSibling();
			if (trCursor.type == 1023) {
				currentTableNameNode = trCursor;
			} else if (isJoinOperator(trCursor.type)) {
				trCursor = trCursor.leftMostChild();
				currentTableNameNode = trCursor;
			} else if (trCursor.type == 1038) {
				moveStatus = false;
				currentTableNameNode = null;	
			}
		}

		return moveStatus;
	}
	
	
	private boolean isJoinOperator (int op) {
		
		if ((NODE_LEFT_OUTER_JOIN_OP == op) || (NODE_RIGHT_OUTER_JOIN_OP == op) 
			|| (NODE_FULL_OUTER_JOIN_OP == op)) {
			return true;
		}
		return false;
		
	}
	public String getCurrentSearchCondition() {
		// Hand this off to the SQL generator to retrieve the
		// SQL for the current search condition.
		if (currentSearchConditionNode == null) 
			return null;

		try {
			return generator.generateSQL(currentSearchConditionNode, 
									false, exceptions);
		} catch(java.sql.SQLException e) {
			// A generation failure returns null, the same result as having no current search
			// condition.
			return null;
		}
	}

	public int getCurrentJoinOperator() {
		return joinOperator;
	}

	public String getCurrentTableName() {
		// Locate the TABLE_NAME node under the current tree
		// node and return the generated SQL from the node
		BaseSQLTreeNode node = currentTableNameNode.leftMostChild();
		try {
			return generator.generateSQL(node,false,exceptions);
		} catch(java.sql.SQLException e) {
			return null;
		}
	}

	public String getCurrentCorrelationName(){
		// Locate the CORRELATION_VARIABLE node under the
		// current tree node and return the generated SQL
		// from the node.
		BaseSQLTreeNode node = currentTableNameNode.leftMostChild();
		node = node.getRightSibling();
		// A table reference with no second child has no correlation name.
		if (node == null) return null;

		try {
			return generator.generateSQL(node,false,exceptions);
		} catch(java.sql.SQLException e) {
			return null;
		}
	}
}
