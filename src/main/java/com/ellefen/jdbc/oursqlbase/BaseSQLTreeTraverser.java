/*
 * Shared base for the tree walkers: subclasses move through the nodes and call visit for each one,
 * which hands the node to the installed visitor or, with none installed, prints an indented line
 * naming the node type and its value. The visitor's boolean answer is passed back so the walker
 * can stop early.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseSQLTreeTraverser
{
	static private String footprint = "$Revision: #4 $";

	/**
	 * Depth of the node being visited; the subclasses raise and lower it as they move down and up,
	 * and it sets the printed indentation.
	 */
	int level;

	private BaseSQLTreeTraversalVisitor visitor;

	BaseExceptions exceptions;

	/**
	 * Starting at -1 lets the post-order walker's first increment put the children of its start
	 * node at level 0; the pre-order walker resets it to 0 itself.
	 */
	public BaseSQLTreeTraverser() { level = -1;}

	public void setVisitor(BaseSQLTreeTraversalVisitor vis){visitor = vis;}

	public void setExceptions(BaseExceptions anExceptions) { exceptions = anExceptions;}

	public boolean visit(BaseSQLTreeNode node,int level)
	throws SQLException
	{
		boolean traverseContinue = true;

		// With no visitor set, the tree is dumped to standard output instead.
		if(visitor != null)
		{
			// call visitor
			traverseContinue = visitor.visit(node,level);
		}
		else
		{
			// use default visitor that prints to std out

			// first print off spaces
			for(int i = 0;i < level;i++)
				System.out.print("     ");

			// read node type
			switch(node.type)
			{
				case BaseSQLTreeNode.NODE_ROOT: System.out.print("NODE_ROOT - "); break;
				case BaseSQLTreeNode.NODE_STATEMENT_ROOT: System.out.print("NODE_STATEMENT_ROOT - "); break;
				case BaseSQLTreeNode.NODE_SELECT_STATEMENT: System.out.print("NODE_SELECT_STATEMENT - "); break;
				case BaseSQLTreeNode.NODE_UNKNOWN_STATEMENT: System.out.print("NODE_UNKNOWN_STATEMENT - "); break;
				case BaseSQLTreeNode.NODE_PAREN_ROOT: System.out.print("NODE_PAREN_ROOT - "); break;
				case BaseSQLTreeNode.NODE_FROM_CLAUSE: System.out.print("NODE_FROM_CLAUSE - "); break;
				case BaseSQLTreeNode.NODE_WHERE_CLAUSE: System.out.print("NODE_WHERE_CLAUSE - "); break;
				case BaseSQLTreeNode.NODE_GROUPBY_CLAUSE: System.out.print("NODE_GROUPBY_CLAUSE - "); break;
				case BaseSQLTreeNode.NODE_SETOP_ROOT: System.out.print("NODE_SETOP_ROOT - "); break;
				case BaseSQLTreeNode.NODE_ORDERBY_CLAUSE: System.out.print("NODE_ORDERBY_CLAUSE - "); break;
				case BaseSQLTreeNode.NODE_HAVING_CLAUSE: System.out.print("NODE_HAVING_CLAUSE - "); break;
				case BaseSQLTreeNode.NODE_LIST_PART: System.out.print("NODE_LIST_PART - "); break;
				case BaseSQLTreeNode.NODE_STATEMENT_SEPARATOR: System.out.print("NODE_STATEMENT_SEPARATOR - "); break;
				case BaseSQLTreeNode.NODE_UNKNOWN: System.out.print("NODE_UNKNOWN - "); break;
				case BaseSQLTreeNode.NODE_PARAMETER: System.out.print("NODE_PARAMETER - "); break;
				case BaseSQLTreeNode.NODE_COMMA: System.out.print("NODE_COMMA - "); break;
				case BaseSQLTreeNode.NODE_WHITESPACE: System.out.print("NODE_WHITESPACE - "); break;
				case BaseSQLTreeNode.NODE_QUERY_EXP: System.out.print("NODE_QUERY_EXP - "); break;
				case BaseSQLTreeNode.NODE_TABLE_REFERENCE: System.out.print("NODE_TABLE_REFERENCE - "); break;
				case BaseSQLTreeNode.NODE_LEFT_OUTER_JOIN_OP: System.out.print("NODE_LEFT_OUTER_JOIN_OP - "); break;
				case BaseSQLTreeNode.NODE_RIGHT_OUTER_JOIN_OP: System.out.print("NODE_RIGHT_OUTER_JOIN_OP - "); break;
				case BaseSQLTreeNode.NODE_FULL_OUTER_JOIN_OP: System.out.print("NODE_FULL_OUTER_JOIN_OP - "); break;
				case BaseSQLTreeNode.NODE_INNER_JOIN_OP: System.out.print("NODE_INNER_JOIN_OP - "); break;
				case BaseSQLTreeNode.NODE_ESCAPE_PARAMETER: System.out.print("NODE_ESCAPE_PARAMETER - "); break;
				case BaseSQLTreeNode.NODE_SEARCH_CONDITION: System.out.print("NODE_SEARCH_CONDITION - "); break;
				
				// Escape types are NODE_ESCAPE_ROOT combined with a low bit pattern, for example
				// the date escape is 0x2000 | 0x2 = 0x2002, well apart from the 1001-based types
				// above.
				case BaseSQLTreeNode.NODE_TIME_ESCAPE: System.out.print("NODE_TIME_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_DATE_ESCAPE: System.out.print("NODE_DATE_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_TIMESTAMP_ESCAPE: System.out.print("NODE_TIMESTAMP_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_FUNCTION_ESCAPE: System.out.print("NODE_FUNCTION_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_OUTER_JOIN_ESCAPE: System.out.print("NODE_OUTER_JOIN_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_CALL_PROCEDURE_ESCAPE: System.out.print("NODE_CALL_PROCEDURE_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_CALL_FUNCTION_ESCAPE: System.out.print("NODE_CALL_FUNCTION_ESCAPE - "); break;
				case BaseSQLTreeNode.NODE_ESCAPE_ESCAPE: System.out.print("NODE_ESCAPE_ESCAPE - "); break;
				
				default: System.out.print("*** Uknown Node *** - ");
			}

			// A node without a value still ends its line, showing NULL.
			if(node.value != null )
				System.out.println(node.value);
			else
				System.out.println("NULL");
		}

		// The printing branch always continues, so a dump covers the whole walk.
		return traverseContinue;
	}
}
