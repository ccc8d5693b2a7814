/*
 * Builds a fixed-layout window around a schema tree passed in by the caller and attaches a new
 * check box handler to it. The OK button reads the checked paths from that handler's selection
 * model and sends them either to addObjects or to extractTable. Only on success does it refresh
 * the native schemas on the parent frame and close. Both helpers read tree paths by depth: index 1
 * is a schema node, index 2 a table node, and the last node a column.
 */
package com.ellefen.schematool.ui;

import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.schematool.engine.SchemaSession;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows the native schemas, tables and columns with check boxes. In add mode the checked objects
 * are made visible in the schema definition; in extract mode the checked columns of the native
 * table become the columns of a new table of the given name.
 */
public class TableSelectionDialog extends BaseFrame
{
	private static final long serialVersionUID = 1L;

	private JPanel contentPanel;
	private JTextField tableNameField;
	private CheckBoxTreeMouseHandler checkHandler;

	public TableSelectionDialog(JTree schemaTree, SchemaToolFrame parentFrame, List<Schema> nativeSchemas, SchemaSession session, JComboBox sqlTypeCombo, boolean extract)
	{
		// The parent schema and the table to extract are null here, and the code reads them only
		// when extract is true.
		this(schemaTree, parentFrame, nativeSchemas, session, null, null, sqlTypeCombo, extract);
	}

	public TableSelectionDialog(final JTree schemaTree, final SchemaToolFrame parentFrame, List<Schema> nativeSchemas, final SchemaSession session, final Schema parentSchema,
			final Table tableToExtract, JComboBox sqlTypeCombo, final boolean extract)
	{
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(TableSelectionDialog.class.getResource("/images/form.png")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle(extract ? "Extract New Table from " + tableToExtract.getName() : "Add Table(s)");
		setBounds(100, 100, 420, 520);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// With no layout manager, every component below is placed by setBounds, so any change to
		// sizes must be matched by hand. For example, the scroll pane is 395 high in extract mode,
		// which leaves room for the name row at y 414.
		contentPanel.setLayout(null);

		// a fresh handler each time, so no checks are left from an earlier dialog
		for (java.awt.event.MouseListener l : schemaTree.getMouseListeners())
		{
			// Only listeners of this handler type are removed, so any other mouse listeners on the
			// shared tree stay.
			if (l instanceof CheckBoxTreeMouseHandler)
			{
				schemaTree.removeMouseListener(l);
			}
		}
		// This handler's selection model is the only source of the checked paths that the OK
		// button reads.
		checkHandler = new CheckBoxTreeMouseHandler(schemaTree, true);

		JScrollPane scrollPane = new JScrollPane(schemaTree);
		// Without the name row the scroll pane takes the extra 35 pixels.
		scrollPane.setBounds(10, 11, 394, extract ? 395 : 430);
		contentPanel.add(scrollPane);

		if (extract)
		{
			JLabel nameLabel = new JLabel("New Table Name:");
			nameLabel.setBounds(10, 417, 110, 14);
			contentPanel.add(nameLabel);
			tableNameField = new JTextField();
			tableNameField.setDocument(new LengthLimitedDocument(128));
			tableNameField.setBounds(120, 414, 284, 20);
			contentPanel.add(tableNameField);
		}

		JButton okButton = new JButton(extract ? "Extract" : "Add");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				TreePath[] paths = checkHandler.getSelectionModel().getSelectionPaths();
				if (null == paths)
				{
					// With nothing checked, the window closes with no change and without
					// refreshing the native schemas.
					dispose();
					return;
				}
				try
				{
					if (extract)
					{
						String name = tableNameField.getText().trim();
						// The name is trimmed first. An empty name, or one that findTable already
						// finds in the parent schema, shows a message and keeps the dialog open so
						// the user can type another.
						if (name.isEmpty() || null != parentSchema.findTable(name, false))
						{
							showMessage(parentFrame, "Invalid Name", "The name you have specified is either invalid or already exists. Please specify a different name.", null);
							return;
						}
						extractTable(parentFrame, session, parentSchema, tableToExtract, name, paths);
					}
					else
					{
						addObjects(parentFrame, paths);
					}
				}
				catch (Exception ex)
				{
					// An exception from either branch is shown with its message, and the dialog
					// stays open.
					showMessage(parentFrame, "Error Adding Table", "Error adding the selected objects: ", ex.getMessage());
					return;
				}
				// The refresh runs only after a successful add or extract.
				parentFrame.showNativeSchemas();
				dispose();
			}
		});
		okButton.setBounds(315, 452, 89, 23);
		contentPanel.add(okButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		cancelButton.setBounds(216, 452, 89, 23);
		contentPanel.add(cancelButton);

		schemaTree.expandRow(0);
		alignWith(parentFrame);
		setVisible(true);
	}

	/**
	 * Makes each checked schema, table or column visible in the schema definition, together with
	 * the schema and table above it.
	 */
	private static void addObjects(SchemaToolFrame parentFrame, TreePath[] paths)
	{
		for (TreePath path : paths)
		{
			Object[] nodes = path.getPath();
			// A one-node path is the root, so the method recurses once for each schema child,
			// using a two-node path.
			if (nodes.length < 2)
			{
				// the root: everything
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)path.getLastPathComponent();
				for (int i = 0; i < root.getChildCount(); i++)
				{
					addObjects(parentFrame, new TreePath[] { path.pathByAddingChild(root.getChildAt(i)) });
				}
				continue;
			}
			Schema schema = (Schema)((DefaultMutableTreeNode)nodes[1]).getUserObject();
			parentFrame.setAboutOwner(schema);
			DefaultMutableTreeNode schemaNode = (DefaultMutableTreeNode)nodes[1];
			for (int i = 0; i < schemaNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode tableNode = (DefaultMutableTreeNode)schemaNode.getChildAt(i);
				// A schema path of length 2 handles every table in that schema. Longer paths
				// handle only the table node on the path.
				if (nodes.length > 2 && tableNode != nodes[2])
				{
					continue;
				}
				// Tables that parentFrame.findTable does not return are skipped silently.
				Table table = parentFrame.findTable(schema, (Table)tableNode.getUserObject());
				if (null == table)
				{
					continue;
				}
				// For root/S/T/C (length 4), T and its column C are made visible. For root/S/T
				// (length 3), every column of T is made visible.
				if (nodes.length > 3)
				{
					table.setVisible(true);
					// The column is matched by the name of the path's last node, not by object
					// identity.
					SchemaColumn column = table.getColumn(((SchemaColumn)((DefaultMutableTreeNode)nodes[nodes.length - 1]).getUserObject()).getName());
					if (null != column)
					{
						column.setVisible(true);
					}
				}
				else
				{
					table.setColumnsVisible(true);
				}
			}
		}
	}

	/**
	 * Adds a user-defined table over the native table, holding the checked columns under their
	 * names with dots turned into underscores.
	 */
	private static void extractTable(SchemaToolFrame parentFrame, SchemaSession session, Schema parentSchema, Table nativeTable, String name, TreePath[] paths)
	{
		Table table = session.getMetadataInfo().createSchemaCommand(nativeTable.getName(), parentSchema, null, false);
		table.setNativeTable(false);
		table.setUseOriginalName(false);
		table.setKey(name);
		parentSchema.addTable(table);
		table.setMode(2);
		Table refTable = parentFrame.findTable(parentSchema, nativeTable);
		for (TreePath path : paths)
		{
			Object[] nodes = path.getPath();
			// Only paths of four or more nodes are used, and only when their table node holds a
			// Table whose name equals the native table's. A checked schema or whole table adds no
			// columns.
			if (nodes.length < 4 || !(((DefaultMutableTreeNode)nodes[2]).getUserObject() instanceof Table)
					|| !((Table)((DefaultMutableTreeNode)nodes[2]).getUserObject()).getName().equals(nativeTable.getName()))
			{
				continue;
			}
			String columnName = ((SchemaColumn)((DefaultMutableTreeNode)nodes[nodes.length - 1]).getUserObject()).getName();
			// For a column named ADDR.city, the parts passed are ADDR and city, and the new column
			// name is ADDR_CITY.
			session.getOrCreateColumn(table, refTable, columnName.split("\\."), columnName.replace(".", "_").toUpperCase(), true);
		}
	}
}
