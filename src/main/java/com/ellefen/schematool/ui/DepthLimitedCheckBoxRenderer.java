/*
 * Renders tree rows as a delegate MetadataTreeCellRenderer component with a tri-state check box on
 * its left, shown only for rows near the root. The box state comes from the
 * CheckBoxSelectionModel. A single panel and check box are reused for every row, so their contents
 * are cleared and rebuilt on each call.
 */
package com.ellefen.schematool.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class DepthLimitedCheckBoxRenderer extends JPanel implements TreeCellRenderer {
	  private CheckBoxSelectionModel selectionModel;
	  private TreeCellRenderer delegate;
	  private TriStateCheckBox checkBox = new TriStateCheckBox();

	  public DepthLimitedCheckBoxRenderer(MetadataTreeCellRenderer delegate, CheckBoxSelectionModel selectionModel) {
	    this.delegate = delegate;
	    this.selectionModel = selectionModel;
	    setLayout(new BorderLayout());
	    setOpaque(false);
	    checkBox.setOpaque(false);
	  }

	  @Override
	  public Component getTreeCellRendererComponent(
	      JTree tree,
	      Object value,
	      boolean selected,
	      boolean expanded,
	      boolean leaf,
	      int row,
	      boolean hasFocus) {

	    Component renderer =
	      delegate.getTreeCellRendererComponent(
	        tree, value, selected, expanded, leaf, row, hasFocus);

	    TreePath path = tree.getPathForRow(row);
	    
	    // A null path, for a row index with no row, leaves an empty node array, so numNodes
	    // becomes 0.
	    Object [] nodes = new Object[0];
	    if(path!=null){
	       nodes= path.getPath();
	    }
	    
	    int numNodes = nodes.length;
	    if(path!=null){
	      if(selectionModel.isPathSelected(path, true)){
	        checkBox.setState(Boolean.TRUE);
	      }
	      else {
	        // When hasSelectedPath reports a selection for the path, null is passed as the third
	        // state; otherwise the box shows FALSE.
	        checkBox.setState(selectionModel.hasSelectedPath(path)?null:Boolean.FALSE);
	      }
	    }

	    // The same panel serves every row, so the children added for the previous row must be
	    // removed first.
	    removeAll();
	    // only the top levels of the tree get a check box
	    if(numNodes<=3)
	      add(checkBox, BorderLayout.WEST);
	    add(renderer, BorderLayout.CENTER);

	    return this;
	  }
	}
