package com.ellefen.schematool.ui;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.ellefen.cloud.adapter.schematool.ColumnMetadata;
import com.ellefen.cloud.adapter.schematool.SchemaElement;

/**
 * MetadataTreeCellRenderer is used to decide what icon to use in the JTree based on what level is being rendered.  The level check is used instead of an instanceof 
 * check since the user object may not always be the correct class type.  The node text is taken from the metadata's display name when the user object is metadata.
 *
 */
@SuppressWarnings({ "unchecked", "serial" })
public class MetadataTreeCellRenderer extends DefaultTreeCellRenderer {
	// One toolkit is shared by all instances, but each renderer instance loads its own copy of the
	// icons below.
	static final Toolkit toolkit = Toolkit.getDefaultToolkit();
        final Class rendererClass = getClass();
	ImageIcon databaseIcon = new ImageIcon(toolkit.getImage(rendererClass.getResource("/images/db.png")));
	ImageIcon tableIcon = new ImageIcon(toolkit.getImage(rendererClass.getResource("/images/table.png")));
	ImageIcon columnIcon = new ImageIcon(toolkit.getImage(rendererClass.getResource("/images/column.png")));
	ImageIcon idColumnIcon = new ImageIcon(toolkit.getImage(rendererClass.getResource("/images/column_id.png")));
	ImageIcon foreignKeyIcon = new ImageIcon(toolkit.getImage(rendererClass.getResource("/images/column_fk.png")));
	ImageIcon idForeignKeyIcon = new ImageIcon(toolkit.getImage(rendererClass.getResource("/images/column_id_fk.png")));

	// A JTree root is level 0, so levels count from the root's children: databases at 1, tables at
	// 2, columns at 3 and deeper.
	public final int DATABASE_LEVEL = 1;
	public final int TABLE_LEVEL = 2;
	public final int COLUMN_LEVEL = 3;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
	                boolean sel, boolean expanded, boolean leaf, int row,
	                boolean hasFocus) {
		
		// The tree model must hold DefaultMutableTreeNode values, or this cast throws before
		// anything is rendered.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		
		try {
			// This shows the metadata's display name instead of the node's toString. A null user
			// object or one of another type makes this line throw.
			super.getTreeCellRendererComponent(tree, ((SchemaElement)node.getUserObject()).getDisplayName(), sel, expanded, leaf, row, hasFocus);
		} catch (Exception e) {
			// If the first call fails, fall back to the default text, which is the node's own
			// toString.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
		
		//If database...
		if (node.getLevel()==DATABASE_LEVEL) {
			setIcon(databaseIcon);
			setToolTipText("This is a database.");
		}
		else if (node.getLevel()==TABLE_LEVEL) { //If table...
			setIcon(tableIcon);
			setToolTipText("This is a table.");
		}
		//If column metadata...
		else if (node.getLevel()>=COLUMN_LEVEL) {
			// NOTE: Do not attempt to check if this object is an instance of a column, 
			//       since it might be something else in some cases.
			//Check the current state of the field to set the icon
			ColumnMetadata column = null;			
			// A user object of another type fails the cast and leaves column null, so it takes the
			// plain column branch below.
			try {
				column = (ColumnMetadata)node.getUserObject();
			} catch (Exception e) {}
			      
			// Columns that are both ID and foreign key get the combined icon; ID is checked first
			// so it takes priority over foreign key.
			if (null != column) {
				if (column.isIdColumn()) { //If it's an ID column...
					if (column.isForeignKey()) {
						setIcon(idForeignKeyIcon);
						setToolTipText("ID and Foreign Key.  ID Columns cannot be hidden.");
					} else {
						//ID Columns cannot be hidden.
						setIcon(idColumnIcon);
						setToolTipText("ID Columns cannot be hidden.");
					}
				} else if (column.isForeignKey()) { //Not ID but is a foreign key
					setIcon(foreignKeyIcon);
					setToolTipText("Foreign Key Column");
				} else {
					setIcon(columnIcon);
					setToolTipText("This is a column.");
				}
			} else {
				//If the user object isn't a column, then it can't be an ID column.
				setIcon(columnIcon);
				setToolTipText("This is a column.");
			}
		} else {
			// The root, at level 0, gets no icon and no tooltip. Clearing them matters because
			// this one component is reused for every cell.
			setIcon(null);
			setToolTipText(null);
		}
		// The same renderer instance is returned for every cell. Each branch above must set both
		// icon and tooltip, or values from the previous cell would carry over.
		return this;
	}

}
