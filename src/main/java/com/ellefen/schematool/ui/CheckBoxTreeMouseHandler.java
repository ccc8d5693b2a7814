/*
 * Wires a JTree to a CheckBoxSelectionModel built on the tree's model. It installs one of two
 * check box renderers, listens for mouse clicks to toggle a row's path in that model, and repaints
 * the tree whenever the model reports a selection change.
 */
package com.ellefen.schematool.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class CheckBoxTreeMouseHandler extends MouseAdapter implements
		TreeSelectionListener {
	private CheckBoxSelectionModel selectionModel;
	private JTree tree = new JTree();
	/**
	 * Width in pixels of a default check box; only clicks within this distance of a row's left
	 * edge toggle, so with bounds x=40 and a width of 20, a click at x=55 toggles and one at x=70
	 * does not.
	 */
	int hotspot = new JCheckBox().getPreferredSize().width;
	
	public CheckBoxTreeMouseHandler(JTree tree, boolean hasIdKey) {

		this.tree = tree;
		selectionModel = new CheckBoxSelectionModel(tree.getModel());
		// hasIdKey picks the renderer that marks "_id" columns; otherwise a renderer that shows
		// boxes only near the root is used.
		if(hasIdKey) {
			tree.setCellRenderer(new IdKeyCheckBoxRenderer(
					new MetadataTreeCellRenderer(), selectionModel));
		}
		else {
			tree.setCellRenderer(new DepthLimitedCheckBoxRenderer(
					new MetadataTreeCellRenderer(), selectionModel));
		}
		tree.addMouseListener(this);
		selectionModel.addTreeSelectionListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		
		// only clicks on the check box area toggle the selection
		if (e.getX() > tree.getPathBounds(path).x + hotspot)
			return;
	
		boolean selected = this.selectionModel.isPathSelected(path, true);
		// Detaching the listener stops valueChanged from repainting during the change; the finally
		// block reattaches it and repaints once, even if the model throws.
		this.selectionModel.removeTreeSelectionListener(this);

		try {
			if (selected) {
				this.selectionModel.removeSelectionPath(path);
			} else {
				this.selectionModel.addSelectionPath(path);

				// A newly checked row is also expanded so that its children become visible.
				int treeRow = tree.getRowForLocation(e.getX(), e.getY());
				tree.expandRow(treeRow);
			}
		} finally {
			this.selectionModel.addTreeSelectionListener(this);
			tree.treeDidChange();
		}
	}

	public CheckBoxSelectionModel getSelectionModel() {
		return this.selectionModel;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		tree.treeDidChange();
	}
}
