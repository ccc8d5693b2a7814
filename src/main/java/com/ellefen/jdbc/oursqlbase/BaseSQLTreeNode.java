package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseSQLTreeNode
{
	static final private String footprint = "$Revision: #13 $";

  
	/**
	 * Escape node types share the 0x2000 bit, so a test of (type & NODE_ESCAPE_ROOT) picks out
	 * every escape kind.
	 */
	static final int NODE_ESCAPE_ROOT = 0x2000;
	static final int NODE_TIME_ESCAPE = (NODE_ESCAPE_ROOT | 0x1);
	static final int NODE_DATE_ESCAPE = (NODE_ESCAPE_ROOT | 0x2);
	static final int NODE_TIMESTAMP_ESCAPE = (NODE_ESCAPE_ROOT | 0x4);
	static final int NODE_FUNCTION_ESCAPE  = (NODE_ESCAPE_ROOT | 0x8);
	static final int NODE_OUTER_JOIN_ESCAPE  = (NODE_ESCAPE_ROOT | 0x10);
	/**
	 * These later codes are not single bits; for example 0x11 overlaps the time and outer join
	 * bits, so escape kinds must be compared whole, never masked bit by bit.
	 */
	static final int NODE_CALL_PROCEDURE_ESCAPE  = (NODE_ESCAPE_ROOT | 0x11);
	static final int NODE_CALL_FUNCTION_ESCAPE  = (NODE_ESCAPE_ROOT | 0x12);
	static final int NODE_ESCAPE_ESCAPE = ((NODE_ESCAPE_ROOT | 0x14));

	static final int NODE_ROOT = 1001;
	static final int NODE_STATEMENT_ROOT = 1002;
	static final int NODE_SELECT_STATEMENT = 1003;
	static final int NODE_INSERT_STATEMENT = 1004;
	static final int NODE_UPDATE_STATEMENT = 1005;
	static final int NODE_UNKNOWN_STATEMENT = 1006;
	static final int NODE_PAREN_ROOT = 1007;
	static final int NODE_FROM_CLAUSE = 1008;
	static final int NODE_WHERE_CLAUSE = 1009;
	static final int NODE_GROUPBY_CLAUSE = 1010;
	static final int NODE_SETOP_ROOT = 1011;
	static final int NODE_ORDERBY_CLAUSE = 1012;
	static final int NODE_HAVING_CLAUSE = 1013;
	static final int NODE_LIST_PART = 1014;
	static final int NODE_STATEMENT_SEPARATOR = 1015;
	static final int NODE_UNKNOWN = 1016;
	static final int NODE_PARAMETER = 1018;
	static final int NODE_COMMA =1019;
	static final int NODE_WHITESPACE = 1020;
	static final int NODE_COMMENT = 1021;
	static final int NODE_QUERY_EXP = 1022;
	static final int NODE_TABLE_REFERENCE = 1023;
	static final int NODE_ESCAPE_PARAMETER = 1024;
	
	static final int NODE_LEFT_OUTER_JOIN_OP = 1035;
	static final int NODE_RIGHT_OUTER_JOIN_OP = 1036;
	static final int NODE_FULL_OUTER_JOIN_OP = 1037;
	static final int NODE_SEARCH_CONDITION = 1038;
	static final int NODE_CREATE_TABLE_STATEMENT = 1039;
	static final int NODE_FOR_CLAUSE = 1040;

   // expr rules...
   static final int NODE_PREDICATE_ROOT = 1041;
   static final int NODE_PREDICATE_TYPE_ROOT = 1042;
   static final int NODE_COMPARISON_PREDICATE_ROOT = 1043;
   static final int NODE_BETWEEN_PREDICATE_ROOT = 1044;
   static final int NODE_IN_PREDICATE_ROOT = 1045;
   static final int NODE_LIKE_PREDICATE_ROOT = 1046;
	static final int NODE_VALUE_EXPRESSION_ROOT = 1047;

	static final int NODE_DELETE_STATEMENT = 1048;
	static final int NODE_INNER_JOIN_OP = 1049;

	int type;

	String value;

	/**
	 * The tree is a first-child, next-sibling chain; every child should point back to this node
	 * through parent.
	 */
	BaseSQLTreeNode parent; // pointer to the parent node
	BaseSQLTreeNode rightSibling;   // pointer to the right siblings
	BaseSQLTreeNode leftMostChild;  // pointer to the leftmost child

	BaseSQLTreeNode(int theType){type = theType;}
	BaseSQLTreeNode(int theType, String aValue) {type = theType; value = aValue;}

	// tree manipulation methods

	public void setParent(BaseSQLTreeNode newParent) {parent = newParent;}

	public BaseSQLTreeNode getParent() { return parent;}


	/**
	 * Appends newNode as the last child. Any siblings already chained after newNode come along and
	 * are given this node as parent.
	 */
	public void setNextChild(BaseSQLTreeNode newNode)
	{
		if( newNode != null)
		{
			newNode.parent = this;

			if( leftMostChild == null )
			{
				// we are the first child
				leftMostChild = newNode;
			}
			else
			{
				// find the rightmost child
				BaseSQLTreeNode currentChild = leftMostChild;

				while(currentChild.rightSibling != null)
					currentChild = currentChild.rightSibling;

				// now set the rightsibling to be the newNode
				currentChild.rightSibling = newNode;

			}

			// update the parent for the siblings chained after newNode
			while(newNode.rightSibling != null)
			{
				newNode.rightSibling.parent = this;
				newNode = newNode.rightSibling;
			}
		}
	}

	public void setRightSibling(BaseSQLTreeNode newNode)
	{
		rightSibling = newNode;
	}

	public void addNextSibling(BaseSQLTreeNode siblingNode)
	{
		if(siblingNode != null)
		{
			// get last sibling
			BaseSQLTreeNode lastSibling = this;

			// Walks to the end of this sibling chain, so the cost is linear in the chain length.
			while(lastSibling.rightSibling != null)
				lastSibling = lastSibling.rightSibling;

			lastSibling.rightSibling = siblingNode;

			// Only siblingNode gets the shared parent; nodes already chained after it keep their
			// old parent pointers.
			siblingNode.parent = parent;
		}
	}


	public BaseSQLTreeNode leftMostChild() {return leftMostChild;}

	public BaseSQLTreeNode getRightSibling() {return rightSibling;}


	/**
	 * Returns the left sibling, or the parent when this node is the first child, or null when
	 * there is no parent.
	 */
	public BaseSQLTreeNode getPrevious()
	{
		BaseSQLTreeNode temp = null;

		if( parent != null)
		{
			// temp holds the parent as we want to return the parent
			// if the child was the leftMostChild of the parent
			temp = parent;

			BaseSQLTreeNode currentChild = parent.leftMostChild;

			// now go through all of the parents children until we find this
			// node. temp will get the previous node as long as it is not the
			// parent ( we added it in above )

			while(currentChild != this)
			{
				temp = currentChild;
				currentChild = currentChild.rightSibling;
			}
		}

		return temp;
	}

	// drops all of the children and nulls out their parent pointers.

	public void removeChildren()
	{
		if( leftMostChild != null )
		{
			BaseSQLTreeNode currentSibling = leftMostChild;
			leftMostChild = null;

			while(currentSibling != null)
			{
				currentSibling.parent = null;
				currentSibling = currentSibling.rightSibling;
			}
		}
	}

	/**
	 * Any earlier children are dropped with their parent pointers left unchanged, and root's own
	 * right siblings stay attached.
	 */
	public void replaceSubTreeWithSingleNode(BaseSQLTreeNode root)
	{
		// this is used to replace an entire sub-tree with a single node.
		// all we have to do is throw away any references to the children
		// and set the left most child to be the root

		leftMostChild = root;

		// also set the parent in root
		root.parent = this;
	}

	/**
	 * start and end must share a parent, or end must sit inside the subtree of a later sibling of
	 * start; otherwise the search below reaches null and throws.
	 */
	public void  replaceRange(BaseSQLTreeNode start, BaseSQLTreeNode end,BaseSQLTreeNode root,BaseExceptions ea) throws SQLException
	{
		// this method will put root in place of the start node and the end node
		// and everything in between

		// first set root in the correct position

		// find parent
		BaseSQLTreeNode parent = start.getParent();

		// there are two cases here - the first is when the start node is the left most
		// child of the parent the second is when it is not

		if(parent.leftMostChild == start)
		{
			// hook root in place
			parent.leftMostChild = root;

			// change parents
			root.parent = parent;
		}
		else
		{
			// we are not the left most child so we must find the right sibling that points
			// to start and put the root node there instead

			BaseSQLTreeNode currentChild = parent.leftMostChild;

			while(currentChild.rightSibling != start)
				currentChild = currentChild.rightSibling;

			currentChild.rightSibling = root;
			root.parent = currentChild.parent;
		}

		// now go through the siblings starting at start until we find the one whose
		// sub-tree contains the end node. once we do then set the rightSibling of root
		// to be the right sibling of that node

		BaseSQLTreeNode currentChild = start;

		// The nodes from start up to the one holding end are cut out of the chain, and their
		// parent pointers are left unchanged.
		while(!existsInSubtree(currentChild,end,ea))
			currentChild = currentChild.rightSibling;

		// found the child we are looking for
		root.rightSibling = currentChild.rightSibling;
	}

	// this method looks for key in the sub-tree with root as root. if it is found then
	// true is returned other wise false
	private boolean existsInSubtree(BaseSQLTreeNode root,BaseSQLTreeNode key,BaseExceptions ea) throws SQLException
	{
		if(root == key)
			return true;

		// otherwise search below root

		BaseSQLNodeLocator nodeLocator = new BaseSQLNodeLocator();

		return nodeLocator.exists(root,key,ea);
	}
}
