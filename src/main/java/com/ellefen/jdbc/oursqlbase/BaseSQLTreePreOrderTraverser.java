/*
 * Walks a subtree in pre-order without recursion: it visits a node and descends to the leftmost
 * child while the visitor returns true, and at a leaf climbs parents until one has a right
 * sibling. It stops when the climb reaches the start node or the visitor refuses, returning false
 * either way.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

// tree preorder traversal routine
public final class BaseSQLTreePreOrderTraverser extends BaseSQLTreeTraverser
{
	static private String footprint = "$Revision: #4 $";
	
	private boolean notDoneTraversingLeft;

	public boolean traverse(BaseSQLTreeNode root) throws SQLException
	{
		if (root == null)
			return false;

		level = 0;

		nextNode:
		while (true)
		{
			notDoneTraversingLeft = true;

			while (visit(root, level))
			{
				if (root.leftMostChild == null)
					notDoneTraversingLeft = false;
				else
				{
					root = root.leftMostChild;
					level++;
				}

				if (!notDoneTraversingLeft)
				{
					while (root.rightSibling == null && level != 0)
					{
						root = root.parent;
						level--;
					}

					root = root.rightSibling;

					if (level == 0)
						return false;

					continue nextNode;
				}
			}

			// the visitor asked to stop
			return false;
		}
	}
}
