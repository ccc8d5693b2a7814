/*
 * Post-order walk: each child's descendants are traversed and visited before the child itself,
 * then its right sibling follows. The node passed in is never visited itself, and its children are
 * reported at level 0 because level starts at -1.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

// tree postorder traversal routine
public final class BaseSQLTreePostOrderTraverser extends BaseSQLTreeTraverser
{
	static private String footprint = "$Revision: #2 $";

	public boolean traverse(BaseSQLTreeNode root)
	throws SQLException
	{
		boolean traverseContinue = true;

		level++;

		if(root != null && traverseContinue)
		{
			// traverse the children
			root = root.leftMostChild();

			while(root != null && traverseContinue)
			{
				traverseContinue = traverse(root);

				traverseContinue = visit(root,level);

				// get the next child
				root = root.getRightSibling();
			}
		}

		level--;

		return traverseContinue;
	}
}
