package com.ellefen.schematool.ui;

import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.sql.CloudSqlException;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
public class AddColumnFrame extends BaseFrame
{
	private static final long serialVersionUID = 1L;

	private JPanel contentPanel;
	private JTextField columnNameField;
	
	/**
	 * Lets the user map a source column of the table into a new visible column; the chosen name is
	 * passed back to the parent frame.
	 */
	public AddColumnFrame(final SchemaToolFrame parentFrame, final Table table, final DefaultMutableTreeNode treeNode)
	{
		setResizable(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(AddColumnFrame.class.getResource("/images/form.png")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 475, 200);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(null);
		
		setTitle("Add Column to " + table.getKey());
		
		JLabel sourceName = new JLabel("Source Column Name:");
		sourceName.setFont(new Font("Tahoma", Font.BOLD, 12));
		sourceName.setBounds(10, 49, 133, 14);
		contentPanel.add(sourceName);
		
		JLabel tableName = new JLabel("MyTable.");
		tableName.setHorizontalAlignment(SwingConstants.RIGHT);
		tableName.setAlignmentX(Component.RIGHT_ALIGNMENT);
		tableName.setBounds(153, 50, 106, 14);
		contentPanel.add(tableName);
		tableName.setText(table.getName() + ".");
		
		//Add the combo box for the list of available columns from the native table
		final JComboBox<String> sourceColumnName = new JComboBox<String>();
		sourceColumnName.setEditable(true);
		sourceColumnName.setBounds(259, 47, 200, 20);
		contentPanel.add(sourceColumnName);
		
		//Add the items to the combo box...
		sourceColumnName.addItem("Please specify a field...");
		try 
		{
			ArrayList<SchemaColumn> nativeColumns = null;
			// For a non-native table, source columns come from the native table of the same name
			// in the parent schema, if one exists; otherwise the table's own visible columns are
			// listed.
			if (!table.isNativeTable())
			{
				//See if we have a corresponding table in the model
				Schema parentSchema = (Schema)((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
				Table nativeTable = parentSchema.findTable(table.getName(), true);
				if (null != nativeTable)
					nativeColumns = nativeTable.getVisibleColumns();				
			}
			
			if (null == nativeColumns)
				nativeColumns = table.getVisibleColumns();
			
			//Add columns alphabetically
			ArrayList<SchemaColumn> sortedColumns = new ArrayList<SchemaColumn>(nativeColumns.size());
			sortedColumns.addAll(nativeColumns);
			Collections.sort(sortedColumns);
			
			//Add the columns
			for (SchemaColumn scm : sortedColumns)
			{
				sourceColumnName.addItem(scm.getName());
			}
			
			//Select the first item
			sourceColumnName.setSelectedIndex(0);
		} catch (CloudSqlException e2) {	}
		
		JLabel columnName = new JLabel("Column Name:");
		columnName.setFont(new Font("Tahoma", Font.BOLD, 12));
		columnName.setBounds(10, 74, 89, 14);
		contentPanel.add(columnName);
		
		columnNameField = new JTextField();
		// Column names are limited to 128 characters.
		columnNameField.setDocument(new LengthLimitedDocument(128));
		columnNameField.setBounds(109, 74, 350, 20);
		contentPanel.add(columnNameField);
		columnNameField.setColumns(10);
		
		//Add OK button
		JButton okButton = new JButton("Add");
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				/*
				 * Make sure field name and searchable field are not empty *
				 */
				//Check if the user has selected or entered a value for the source columnName.
				if (sourceColumnName.getSelectedIndex() == 0)
				{
					JOptionPane.showMessageDialog(new JFrame(),
							"Please specify a source name for the new column...",
							"Naming Conflict",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				//Check if the user has entered a valid name for the column name (first text box)
				if (columnNameField.getText().isEmpty() || sourceColumnName.getSelectedItem().toString().isEmpty())
				{
					JOptionPane.showMessageDialog(new JFrame(),
							"Please specify a name for the new column...",
							"Naming Conflict",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
								
				//Check if a column with the same name already exists in the target table
				String colName = columnNameField.getText();
				String sourceCol = sourceColumnName.getSelectedItem().toString();
				// A source name like "a.b.c" is split at dots into ["a","b","c"] for the parent
				// callback.
				String [] sourceTokens = sourceCol.split("\\."); 
					
				try 
				{
					ArrayList<SchemaColumn> columnList = table.getVisibleColumns();
					for (SchemaColumn col : columnList)
					{
						// A visible column blocks the add if it already maps the same source name
						// or already uses the requested column name.
						if (col.getName().equals(sourceCol) && col.isVisible())
						{
							JOptionPane.showMessageDialog(new JFrame(),
									"The native column has already been mapped in this table (as column " + col.getKey() + "). Please enter a new name.",
									"Column Mapping Error!",
									JOptionPane.ERROR_MESSAGE);
							return;
						}
						
						if (col.getKey().equals(colName) && col.isVisible())
						{
							JOptionPane.showMessageDialog(new JFrame(),
									"The column name that you have specified already exists. Please enter a new name.",
									"Column Mapping Error!",
									JOptionPane.ERROR_MESSAGE);
							return;
						}						
					}					
					
					//Make a callback to SchemaToolFrame and add a column to the table
					parentFrame.addNewObjects(table, treeNode, columnList, sourceTokens, colName);
														
					closeWindow(); //Close the window
				}
				catch (CloudSqlException e1)
				{
					return;
				}
			}

			private final void closeWindow()
			{
				dispose();
			}			
		});
		
		okButton.setBounds(400, 138, 59, 23);
		contentPanel.add(okButton);
		
		//Add Cancel button
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				closeWindow(); //Close the current window				
			}
		});
		cancelButton.setBounds(301, 138, 89, 23);
		contentPanel.add(cancelButton);
		
		alignWith(parentFrame);
		
		setVisible(true);
		
		/*
		 * Add an action listener to the source combo box to auto-set the column name *
		 */
		sourceColumnName.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (sourceColumnName.getSelectedIndex() == 0)
					return; //do nothing
				else
					fillColumnName(sourceColumnName.getSelectedItem().toString()); //Set the column name field
			}
		});		
	}

	/**
	 * Derives a default column name from a source name: dots become underscores and the result is
	 * upper-cased, so "address.city" becomes "ADDRESS_CITY". Empty input leaves the field
	 * unchanged.
	 */
	protected void fillColumnName(String value)
	{		
		if (value.isEmpty())
			return; //do nothing	
		
		String finalValue = value.replace(".", "_");
		finalValue = finalValue.toUpperCase();
		
		//Populate the value into the column name box
		this.columnNameField.setText(finalValue);
		this.columnNameField.requestFocus();
	}

	protected void closeWindow()
	{
		dispose();
	}
}
