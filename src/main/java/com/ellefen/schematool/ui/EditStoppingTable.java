/*
 * JTable that commits any in-progress cell edit when a column is moved or resized, or when focus
 * leaves the table. It also offers stopEditing for callers.
 */
package com.ellefen.schematool.ui;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;

public class EditStoppingTable extends JTable {
	private static final long serialVersionUID = 1L;

	public EditStoppingTable() {
		super();
		//Commit edit Field value on focus lost
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); 
	}
		
	@Override
	public void columnMoved(TableColumnModelEvent e) {
		if (null != cellEditor) {
			cellEditor.stopCellEditing();
		}
		super.columnMoved(e);
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		if (null != cellEditor) {
			cellEditor.stopCellEditing();
		}
		super.columnMarginChanged(e);
	}
	
	/**
	 * Lets callers commit an open edit, for example before reading the table model's values.
	 */
	public void stopEditing() {
		if (null != cellEditor) {
			cellEditor.stopCellEditing();
		}
	}
}
