/*
 * Lets the user pick how complex types are presented (normalized, flattened or custom), showing a
 * preview image and a description for each choice, then starts the schema build in the background.
 * The chosen mode is held in the viewMode field, which the radio buttons' change listeners write
 * and the OK button reads. Starting a build rewrites the schemaformat entry of the connection
 * options, opens a progress dialog unless in console mode, and runs a SchemaOperationWorker that
 * feeds a new SchemaToolFrame. When command-line settings already name a mode, the frame is never
 * shown and the build starts at once.
 */
package com.ellefen.schematool.ui;

import com.ellefen.schematool.engine.CommandLine;
import com.ellefen.schematool.engine.SchemaSession;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class InitialViewFrame extends BaseFrame
{
	private static final long serialVersionUID = 1L;

	/*
	 * Reference to parent frame *
	 */
	private OpenSchemaDefinitionFrame parentFrame;

	/*
	 * Preview related objects *
	 */
	public JLabel previewLabel;
	public JTextArea descriptionArea;
	public Image normalizedImage;
	public Image flattenedImage;
	public Image scratchImage;

	private JPanel contentPanel;

	public String serverName;
	public String databaseName;
	public int port;
	public String username;
	public String password;
	public String schemaName;
	public String connectionOptions;
	public String catalogName;

	public JButton okButton;
	
	/**
	 * Starts as NORMALIZEALL to match the radio button selected at the end of the constructor.
	 */
	SchemaMode viewMode = SchemaMode.NORMALIZEALL;

	public InitialViewFrame(OpenSchemaDefinitionFrame parent, String serverName, String databaseName,
			int port, String username, String password, String schemaName,
			String connectionOptions, String catalogName)
	{
		//Set the reference to the parent frame
		this.parentFrame = parent;
		// Console mode applies only when connection settings exist and ask for text-only output;
		// it suppresses the progress dialog and routes showMessage to standard output.
		this.setConsoleMode(null != parent.getConnectionSettings() && parent.getConnectionSettings().textOnly);
		this.serverName = serverName;
		this.databaseName = databaseName;
		this.port = port;
		this.username = username;
		this.password = password;
		this.schemaName = schemaName;
		this.connectionOptions = connectionOptions;
		this.catalogName = catalogName;

		/*
		 * Initialize *
		 */
		setResizable(false);
		setTitle("Schema Tool");
		setIconImage(Toolkit.getDefaultToolkit().getImage(InitialViewFrame.class.getResource("/images/form.png")));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 695, 543);
		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		setContentPane(contentPanel);
		contentPanel.setLayout(null);

		// Set the dialog header
		JLabel lblSelectAnInitial = new JLabel("Select an initial view for your data");
		lblSelectAnInitial.setBounds(6, 21, 375, 20);
		lblSelectAnInitial.setFont(new Font("Tahoma", Font.BOLD, 16));
		contentPanel.add(lblSelectAnInitial);

		/*
		 * Radio button group *
		 */
		final ButtonGroup viewMode = new ButtonGroup();
		final JRadioButton customRadio = new JRadioButton("Custom View");
		customRadio.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Change listeners also fire when a button is deselected or merely pressed, so
				// only the selected button writes the mode.
				if (customRadio.isSelected())
				{
					InitialViewFrame.this.viewMode = SchemaMode.CUSTOM;
				}
			}
		});
		
		final JRadioButton normalizedRadio = new JRadioButton("Normalized View");
		normalizedRadio.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if (normalizedRadio.isSelected())
				{
					InitialViewFrame.this.viewMode = SchemaMode.NORMALIZEALL;
				}
			}
		});
		
		final JRadioButton flatRadio = new JRadioButton("Flattened View");
		flatRadio.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if (flatRadio.isSelected())
				{
					InitialViewFrame.this.viewMode = SchemaMode.FLATTEN;
				}
			}
		});
		
		/*
		 * Set the action listeners *
		 */
		normalizedRadio.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Action events come only from user clicks, so the initial description and image
				// are set directly further down instead of through these listeners.
				InitialViewFrame.this.descriptionArea.setText("Complex types will be normalized into a relational structure.");
				InitialViewFrame.this.previewLabel.setIcon(new ImageIcon(InitialViewFrame.this.normalizedImage));
				InitialViewFrame.this.previewLabel.setVisible(true);
			}
		});
		
		viewMode.add(flatRadio);
		viewMode.add(normalizedRadio);
		viewMode.add(customRadio);
		
		flatRadio.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				InitialViewFrame.this.descriptionArea.setText("Complex types will be represented in a flattened three-tiered structure.");
				InitialViewFrame.this.previewLabel.setIcon(new ImageIcon(InitialViewFrame.this.flattenedImage));
				InitialViewFrame.this.previewLabel.setVisible(true);
			}
		});
		
		flatRadio.setBounds(6, 88, 123, 23);
		contentPanel.add(flatRadio);
		
		normalizedRadio.setBounds(6, 62, 123, 23);
		contentPanel.add(normalizedRadio);

		/*
		 * Cancel button *
		 */
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setBounds(596, 479, 81, 23);
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				cancel(); /* Close the current window and open the parent frame */
			}
		});

		//Set the action listener
		customRadio.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{			
				InitialViewFrame.this.descriptionArea.setText("A blank view that will allow you to manually add tables and columns.");
				InitialViewFrame.this.previewLabel.setIcon(new ImageIcon(InitialViewFrame.this.scratchImage));
				InitialViewFrame.this.previewLabel.setVisible(true);
			}			
		});
		
		customRadio.setBounds(6, 114, 123, 23);
		contentPanel.add(customRadio);

		/*
		 * OK button *
		 */		
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{								
				// startConversion returns false, so the frame is hidden as soon as the worker
				// starts; the worker's DONE listener disposes it later.
				boolean processCancelled = startConversion(InitialViewFrame.this.viewMode);
				
				if (!processCancelled)
					closeView();
			}
		});
			
		okButton.setBounds(521, 479, 65, 23);
		contentPanel.add(okButton);
		contentPanel.add(cancelButton);

		/*
		 * Visualization panel and objects *
		 */
		final JPanel previewPanel = new JPanel();
		previewPanel.setBorder(null);
		previewPanel.setBounds(135, 62, 544, 351);
		contentPanel.add(previewPanel);

		//Store the images for later
		normalizedImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/normalize.png"));
		flattenedImage =  Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/flatten.png"));
		scratchImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/scratch.png"));

		//Set the first image
		this.previewLabel = new JLabel(new ImageIcon(normalizedImage));
		previewPanel.add(this.previewLabel);

		//Set the description text area
		this.descriptionArea = new JTextArea();
		descriptionArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
		descriptionArea.setFocusable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setRows(2);
		descriptionArea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
		descriptionArea.setText("Complex types will be normalized into a relational structure.");		
		descriptionArea.setOpaque(false);
		descriptionArea.setEditable(false);
		descriptionArea.setBounds(135, 424, 480, 20);
		contentPanel.add(descriptionArea);

		//Select the first item
		normalizedRadio.setSelected(true);
		
		alignWith(parent);
		
		// Handle command-line options.
		CommandLine commandLine = parent.getConnectionSettings();
		if (null != commandLine) {
			if (null == commandLine.schemaMode) {
				// Switching on a null enum throws NullPointerException, so an unset mode becomes
				// UNSET and falls to the default branch.
				commandLine.schemaMode = SchemaMode.UNSET;
			}
			// Only the three concrete modes skip the window; anything else shows it for the user
			// to choose.
			switch (commandLine.schemaMode) {
			case NORMALIZEALL:
			case FLATTEN:
			case CUSTOM:
				startConversion(commandLine.schemaMode);
				closeView();
				break;
			default:
				setVisible(true);
				break;
			}
		} else {
			setVisible(true);		
		}
	}

	protected void closeView()
	{
		setVisible(false);
	}

	public void cancel()
	{
		// Exit immediately if started from command line.
		if (SchemaSession.commandLineMode) {
			// In command-line mode cancelling ends the process; otherwise the parent frame is
			// shown again and this one disposed.
			System.exit(0);
		}
		parentFrame.setVisible(true);
		dispose();
	}

	private final boolean startConversion(SchemaMode schemaMode)
	{
		// Need to modify the connection options to add the schema format
		String [] options = this.connectionOptions.split(";");
		if (options.length > 0) {
			this.connectionOptions = "";
		}
		// Set the schemaformat(s) to the correct value.
		for (int i = 0; i < options.length; i++)
		{
			// Any entry containing this exact lowercase text is replaced whole; if no entry
			// matches, no schemaformat entry is added.
			if (options[i].contains("schemaformat"))
			{
				switch (schemaMode) {
				case NORMALIZEALL:	options[i] = "schemaformat=normalizeAll"; break;
				case FLATTEN:		options[i] = "schemaformat=flatten"; break;
				// Custom mode sends the normalizeAll format; what sets it apart is the schemaMode
				// handed to the progress dialog and the worker.
				case CUSTOM:		options[i] = "schemaformat=normalizeAll"; break;
				default:			options[i] = "schemaformat=normalizeAll"; break;
				}
			}
			this.connectionOptions += (options[i] + ';');
		}		
					
		// Create the progress dialog
		final ProgressDialog progressDialog = new ProgressDialog(schemaMode, this);
		// The dialog is still created in console mode because the worker and the cancel listener
		// below need it.
		if (!consoleMode) {
			progressDialog.showProgress();			
		}
		
		String productName = this.serverName;
		SchemaToolFrame toolWindow = new SchemaToolFrame(productName, this.parentFrame, this.parentFrame);
		
		// Perform the conversion operation
		final SwingWorker worker = new SchemaOperationWorker(this.parentFrame, toolWindow, this.databaseName, this.port,
				this.username, this.password, this.schemaName, this.connectionOptions, this.catalogName, schemaMode, progressDialog);
		
		/*
		 * Attach a listener to the progress dialog's running property.
		 * If we ever validate this as False we need to kill the worker thread *
		 */
		progressDialog.addPropertyChangeListener("Running", new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Running turning false means the user stopped the build: the worker is
				// interrupted and the parent frame comes back.
				if(evt.getNewValue().equals(false))
				{
					worker.cancel(true);
					progressDialog.dispose();					
					//Show the parent frame
					parentFrame.setVisible(true);
				}
			}
		});

		// Check for completion of the background task
		worker.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// This listener receives every worker property change, including progress, so only
				// the DONE state closes the dialogs; DONE is also reached after a cancel.
				if (evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {					
					progressDialog.dispose();
					dispose(); // Close the initial view frame and return false so we can open the new frame.					
				}
			}
		});

		worker.execute();
		
		// Returns without waiting, since the work runs on the worker's thread.
		return false;
	}
	

}
