/*
 * Renders every tree row as a tri-state check box beside the delegate MetadataTreeCellRenderer
 * component, with the state taken from the CheckBoxSelectionModel. A row whose node holds a
 * SchemaColumn named "_id" is always drawn checked. One panel and check box are reused across rows
 * and rebuilt on each call.
 */
package com.ellefen.schematool.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import com.ellefen.cloud.adapter.schematool.SchemaColumn;

public class IdKeyCheckBoxRenderer extends JPanel implements TreeCellRenderer {
	  private CheckBoxSelectionModel selectionModel;
	  private TreeCellRenderer delegate;
	  private TriStateCheckBox checkBox = new TriStateCheckBox() ;
	  
	  
	  public IdKeyCheckBoxRenderer(MetadataTreeCellRenderer delegate, CheckBoxSelectionModel selectionModel) {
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
	    
	    if(path!=null){
	      if(selectionModel.isPathSelected(path, true)){
	        checkBox.setState(Boolean.TRUE);
	      }
	      else {
	        // When hasSelectedPath reports a selection for the path, null is passed as the third
	        // state; otherwise the box shows FALSE.
	        checkBox.setState(selectionModel.hasSelectedPath(path)?null:Boolean.FALSE);
	      }
	      
	      //_id must always be shown as selected 
	      DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode)path.getLastPathComponent();
			try{
			 // A user object that is not a SchemaColumn throws ClassCastException, and a null user
			 // object fails on getName; both are swallowed, leaving the state set above.
			 SchemaColumn sc= ((SchemaColumn)mutableNode.getUserObject());

		  	 String myId=sc.getName();
		  	 if(myId.equals("_id")){
		  		// Only the drawn state is forced to checked; the selection model itself is not
		  		// changed here.
		  		checkBox.setState(Boolean.TRUE);
		  	 }
			}catch(Exception e){
				// nodes that are not columns are ignored
			}
			
	    }

	    removeAll();
	    // Unlike the depth-limited renderer, every row gets a check box.
	    add(checkBox, BorderLayout.WEST);
	    add(renderer, BorderLayout.CENTER);

	    return this;
	  }
	}
