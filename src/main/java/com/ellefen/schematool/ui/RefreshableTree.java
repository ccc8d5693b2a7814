package com.ellefen.schematool.ui;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class add the ability to refresh the tree view.
 */
@SuppressWarnings("serial")
public class RefreshableTree extends JTree
{
	private static final long serialVersionUID = 1L;

	/**
	 * Notifies the model that the whole tree structure changed, then restores
	 * the expanded paths and the selection.
	 */
	public void refresh()
	{
		// The selection and expanded paths are captured before nodeStructureChanged, which
		// collapses the tree and clears them.
		TreePath selectionPathToRestore = this.getSelectionPath();
		
		//Get the model from the UI
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		
		//Mutable tree node 
		TreeNode rootNode = (TreeNode) treeModel.getRoot();
	        
		TreePath treePath = new TreePath(rootNode); 
		
		//Remember the currently expanded paths
		Enumeration<TreePath> ennum = getExpandedDescendants(treePath);
		
		//treeModel changed - Causing tree view to reset.  
		treeModel.nodeStructureChanged(rootNode); 
		
		if (null != ennum)
		{
			while (ennum.hasMoreElements())
			{
				TreePath tree = ennum.nextElement();
				//Expand the path
				expandPath(tree); 
			}
		}
		setSelectionPath(selectionPathToRestore);
	}
}
