package com.ellefen.schematool.ui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
 * The base view for all the views in our application. 
 */

public class BaseFrame extends JFrame
{	
	private static final long serialVersionUID = 1L;

	//Must maintain this variable for all forms that can be supported by console i/p options
	boolean consoleMode;
	
	public BaseFrame()
	{
		super();
	}
	
	public BaseFrame(GraphicsConfiguration config)
	{
		super(config);
	}
	
	protected void setConsoleMode(boolean mode)
	{
		this.consoleMode = mode;
	}
	
	protected final BaseFrame self()
	{
		return this;
	}
	
	/**
	 * Places this frame offset down and right from the given frame by its border size, keeping
	 * this frame's own size. For a 800x600 frame with a 784x562 content pane the offset is max(16,
	 * 38) = 38.
	 */
	public final void alignWith(JFrame frame) {

		Rectangle bounds = frame.getBounds();
		Dimension size = frame.getSize();
		Dimension contentPaneSize = frame.getContentPane().getSize();
		int borderWidth = Math.max(size.width - contentPaneSize.width, size.height - contentPaneSize.height);
		setBounds(bounds.x + borderWidth, bounds.y + borderWidth, getWidth(), getHeight());		
	}
	
	/**
	 * Asks the user to choose an option.
	 * @param parent Parent frame.
	 * @param title title of the window.
	 * @param inform message to show.
	 * @param array options to choose from.
	 * @return String index
	 */
	public final static String askOption(BaseFrame parent, String title, String inform, Object[] array)
	{
		Integer choice = null;
		
		choice = JOptionPane.showOptionDialog(parent,
						inform,
						title, 
						JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, 
						null, 
						array, 
						array[0]);
		
		return choice.toString();
	}

	/**
	 * Displays a message
	 * @param parent	Parent window.
	 * @param title	Title of the message window.
	 * @param prefix	String prefix for the message.
	 * @param suffix	String suffix for the message.
	 */
	public final void showMessage(BaseFrame parent, String title, String prefix, String suffix)
	{
		if (consoleMode)
		{
			System.out.println(prefix + (null == suffix ? "" : suffix));
		} 
		else 
		{
			JOptionPane.showMessageDialog(parent, prefix + (null == suffix ? "" : suffix), title, JOptionPane.ERROR_MESSAGE);
		}
	}
}
