/*
 * Builds a tree in which root holds table (with children a and b) and other, then takes a
 * CheckBoxSelectionModel through checking a, checking b and unchecking a. After each step it
 * checks which paths the model stores and how it reports table and other.
 */
package com.ellefen.schematool.ui;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The check rules of the Add Table(s) tree: a checked node stands for its subtree, checking every
 * child checks the parent, unchecking one child of a checked parent keeps its siblings checked.
 */
public class CheckBoxSelectionModelTest {

  @Test
  void checksFollowTheTree() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode table = new DefaultMutableTreeNode("table");
    DefaultMutableTreeNode other = new DefaultMutableTreeNode("other");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
    DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
    root.add(table);
    root.add(other);
    table.add(a);
    table.add(b);
    CheckBoxSelectionModel model = new CheckBoxSelectionModel(new DefaultTreeModel(root));
    TreePath tablePath = new TreePath(new Object[] { root, table });
    TreePath aPath = tablePath.pathByAddingChild(a);
    TreePath bPath = tablePath.pathByAddingChild(b);

    // With only a checked, table has a selected descendant, yet isPathSelected(tablePath, true) is
    // false.
    model.addSelectionPath(aPath);
    assertTrue(model.hasSelectedPath(tablePath));
    assertFalse(model.isPathSelected(tablePath, true));

    model.addSelectionPath(bPath);
    // Once both children are checked, the selection collapses into the single table path, and a
    // counts as selected through it.
    assertArrayEquals(new TreePath[] { tablePath }, model.getSelectionPaths());
    assertTrue(model.isPathSelected(aPath, true));
    assertFalse(model.hasSelectedPath(tablePath));

    // Unchecking a under the checked table leaves b as the only stored path.
    model.removeSelectionPath(aPath);
    assertArrayEquals(new TreePath[] { bPath }, model.getSelectionPaths());
    // The branch other was never touched and must stay unselected.
    assertFalse(model.isPathSelected(new TreePath(new Object[] { root, other }), true));
  }
}
