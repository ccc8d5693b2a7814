package com.ellefen.schematool.ui;

import java.util.ArrayList;
import java.util.Stack;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Selection model of a check box tree: a selected path stands for its whole subtree. Selecting
 * every child of a node selects the node instead, and removing one node below a selected ancestor
 * keeps its siblings selected.
 */
public class CheckBoxSelectionModel extends DefaultTreeSelectionModel {
	private static final long serialVersionUID = 1L;
	private TreeModel model;

	public CheckBoxSelectionModel(TreeModel model) {
		this.model = model;
		// Discontiguous mode lets unrelated branches stay selected at the same time.
		setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * With dig set, a path also counts as selected when one of its ancestors is.
	 */
	public boolean isPathSelected(TreePath path, boolean dig) {
		if (!dig) {
			return super.isPathSelected(path);
		}
		// Stops at the first selected path going up. A null result means neither the path nor any
		// ancestor is selected.
		while (null != path && !super.isPathSelected(path)) {
			path = path.getParentPath();
		}
		return null != path;
	}

	/**
	 * True when the path itself is not selected but some path below it is.
	 */
	public boolean hasSelectedPath(TreePath path) {
		if (isPathSelected(path, true)) {
			return false;
		}
		TreePath[] selected = getSelectionPaths();
		if (null == selected) {
			return false;
		}
		for (TreePath p : selected) {
			if (path.isDescendant(p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		// Clearing and then adding sends replacements through the merging rules of
		// addSelectionPaths.
		clearSelection();
		addSelectionPaths(paths);
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		if (null == paths) {
			return;
		}
		// drop selected descendants first, they are covered by the new path
		for (TreePath path : paths) {
			TreePath[] selected = getSelectionPaths();
			if (null == selected) {
				break;
			}
			ArrayList<TreePath> covered = new ArrayList<TreePath>();
			for (TreePath p : selected) {
				if (path.isDescendant(p)) {
					covered.add(p);
				}
			}
			// Calls super so that removing covered descendants never splits an ancestor's
			// selection.
			super.removeSelectionPaths(covered.toArray(new TreePath[covered.size()]));
		}
		for (TreePath path : paths) {
			TreePath current = path;
			TreePath parent = current.getParentPath();
			// climb while all siblings are selected
			while (null != parent && allSiblingsSelected(current)) {
				current = parent;
				parent = current.getParentPath();
			}
			if (current != path) {
				// Recursing with the ancestor drops the sibling paths it now covers. For example,
				// if a has children x and y and a/x is selected, adding a/y selects a and drops
				// a/x.
				addSelectionPaths(new TreePath[] { current });
			} else {
				super.addSelectionPaths(new TreePath[] { path });
			}
		}
	}

	private final boolean allSiblingsSelected(TreePath path) {
		TreePath parent = path.getParentPath();
		Object node = parent.getLastPathComponent();
		int count = model.getChildCount(node);
		for (int i = 0; i < count; i++) {
			Object child = model.getChild(node, i);
			// Children are compared by identity. The path's own node counts as selected because it
			// is the one being added.
			if (child == path.getLastPathComponent()) {
				continue;
			}
			if (!isPathSelected(parent.pathByAddingChild(child), false)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		if (null == paths) {
			return;
		}
		for (TreePath path : paths) {
			// A root path or a directly selected one is removed as it is. A path covered only by
			// an ancestor is split. Any other path is left alone.
			if (path.getPathCount() == 1 || isPathSelected(path, false)) {
				super.removeSelectionPaths(new TreePath[] { path });
			} else if (isPathSelected(path, true)) {
				splitSelection(path);
			}
		}
	}

	/**
	 * The path is selected through an ancestor: the ancestor is unselected and every sibling on
	 * the way down to the path is selected instead.
	 */
	private final void splitSelection(TreePath path) {
		Stack<TreePath> stack = new Stack<TreePath>();
		TreePath parent = path.getParentPath();
		while (null != parent && !isPathSelected(parent, false)) {
			stack.push(parent);
			parent = parent.getParentPath();
		}
		if (null == parent) {
			return;
		}
		stack.push(parent);
		super.removeSelectionPaths(new TreePath[] { parent });
		while (!stack.isEmpty()) {
			TreePath temp = stack.pop();
			// At each level the child that leads toward the removed path is left out. For example,
			// removing a/b/c under a selected a selects a's other children and b's other children.
			TreePath peek = stack.isEmpty() ? path : stack.peek();
			Object node = temp.getLastPathComponent();
			int count = model.getChildCount(node);
			for (int i = 0; i < count; i++) {
				Object child = model.getChild(node, i);
				if (child != peek.getLastPathComponent()) {
					super.addSelectionPaths(new TreePath[] { temp.pathByAddingChild(child) });
				}
			}
		}
	}
}
