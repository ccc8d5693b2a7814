package com.ellefen.schematool.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class DescendingSortRenderer extends DefaultTableCellRenderer
{
  /**
   * Always shows the descending sort icon right-aligned, with the text to its left, whatever the
   * column's actual sort state.
   */
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
          boolean isSelected, boolean hasFocus, int row, int column)
  {
	//Get the cell component
    JLabel renderer = (JLabel)super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);
    
    //Set the sort icon
    Icon icon = UIManager.getIcon("Table.descendingSortIcon");
    renderer.setIcon(icon);
    
    //Horizontally align the icon to the right of the text
    renderer.setHorizontalTextPosition(SwingConstants.LEFT);
    
    //Horizontally align the whole thing to the right
    renderer.setHorizontalAlignment(SwingConstants.RIGHT);
    
    return renderer;
  }
}
