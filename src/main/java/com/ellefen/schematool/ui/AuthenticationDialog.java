package com.ellefen.schematool.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class AuthenticationDialog extends JDialog
{
	private final JPanel contentPanel;
	private JLabel headingLabel;
	private JPasswordField passwordField;
	private JTextField usernameField;
	private JTextField databaseField;
	private JButton okButton;
	
	private String databaseName = null;
	private String username = null;
	private String password = null;
	private JLabel serverLabel;
	private boolean cancelled = false;

	/**
	 * Create the dialog.
	 */
	public AuthenticationDialog(String serverName, int port, String database, String user, boolean errorOccurred)
	{
		//Store the database and username - The user may still modify what we provide.
		this.databaseName = database;
		this.username = user;
		
		setModal(true);
		setUndecorated(true);
		setTitle("Authentication Information\r\n");
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 400, 230);
		contentPanel = new JPanel();
		contentPanel.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		setContentPane(contentPanel);
		contentPanel.setLayout(null);
		
		//Create the heading label
		headingLabel = new JLabel();
        headingLabel.setRequestFocusEnabled(false);
        headingLabel.setBorder(null);
        headingLabel.setFont(new Font("Times New Roman", Font.BOLD, 12));
        headingLabel.setText("Please enter your authentication details below...");
        headingLabel.setBounds(10, 11, 380, 22);
        contentPanel.add(headingLabel);
		
		JLabel databaseNameLabel = new JLabel("Database Name:");
		databaseNameLabel.setBounds(10, 73, 103, 22);
		contentPanel.add(databaseNameLabel);
		
		JLabel usernameLabel = new JLabel("Username:");
		usernameLabel.setBounds(10, 106, 103, 22);
		contentPanel.add(usernameLabel);
		
		JLabel passwordLabel = new JLabel("Password:");
		passwordLabel.setBounds(10, 139, 103, 22);
		contentPanel.add(passwordLabel);
		
		passwordField = new JPasswordField();
		passwordField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent arg0)
			{
				//Validate and enable OK button only if user name, password and database name have values
				updateOkButton();				
			}			
		});
		passwordField.setBounds(123, 140, 189, 20);
		contentPanel.add(passwordField);
		
		usernameField = new JTextField();
		usernameField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				//Validate and enable OK button only if user name, password and database name have values
				updateOkButton();
			}
		});
		usernameField.setBounds(123, 107, 189, 20);
		contentPanel.add(usernameField);
		usernameField.setColumns(10);
		
		databaseField = new JTextField();
		databaseField.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent arg0)
			{
				//Validate and enable OK button only if user name, password and database name have values
				updateOkButton();
			}
		});
		databaseField.setBounds(123, 74, 189, 20);
		contentPanel.add(databaseField);
		databaseField.setColumns(10);
		{
			okButton = new JButton("Ok");
			okButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					//Check if the button is enabled	
					if (!okButton.isEnabled())
						return; //do nothing
					
					confirm(); //Collect username and password and close the dialog
				}
			});
			
			// Enabled only once database, user name and password are all non-empty, checked on
			// every key release.
			okButton.setEnabled(false); //Disable OK button by default. 
					
			okButton.setBounds(238, 196, 74, 23);
			contentPanel.add(okButton);
		}
		
		//Setup the connection server label
		serverLabel = new JLabel("Server: " + serverName + "  (" + Integer.toString(port) + ")");
		serverLabel.setFont(new Font("Arial", Font.ITALIC, 12));
		serverLabel.setBounds(10, 44, 380, 14);
		contentPanel.add(serverLabel);
		
		{
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0)
				{
					// Cancel still runs confirm, so the fields are copied out; callers must check
					// isCancelled before using them.
					cancelled = true;
					confirm(); //Set the flags and close the current window
				}
			});
			cancelButton.setBounds(316, 196, 74, 23);
			contentPanel.add(cancelButton);
		}
		
		final JLabel infoText = new JLabel("Invalid connection information. Please try again...");
		infoText.setFont(new Font("SansSerif", Font.PLAIN, 11));
		infoText.setVisible(errorOccurred);
        infoText.setForeground(Color.red);
        infoText.setBounds(10, 172, 380, 14);
        contentPanel.add(infoText);
		
		//Show values for database and user fields now
		if (this.databaseName != null && !this.databaseName.isEmpty())
		{
			databaseField.setText(databaseName);
		}
		if (user != null && !user.isEmpty())
		{
			usernameField.setText(user);
		}
		
		//Center window on screen
		setLocationRelativeTo(null);
		
		//Set the default butotn of the content pane
		getRootPane().setDefaultButton(okButton);
		
		//Set the window listener
		addWindowListener(new WindowListener()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				/*
				 * Move the focus past the fields that already have values,
				 * starting with database name and then username *
				 */
				if (databaseField.getText().length() != 0)
				{
					usernameField.requestFocusInWindow();
				}
				if (usernameField.getText().length() != 0)
				{
					passwordField.requestFocusInWindow();
				}
			}
			@Override
			public void windowActivated(WindowEvent e)
			{
			}

			@Override
			public void windowClosed(WindowEvent e)
			{
			}

			@Override
			public void windowClosing(WindowEvent e)
			{
			}

			@Override
			public void windowDeactivated(WindowEvent e)
			{
			}

			@Override
			public void windowDeiconified(WindowEvent e)
			{
			}

			@Override
			public void windowIconified(WindowEvent e)
			{
			}			
		});
		
		//show the dialog
		setVisible(true);
	}

	/**
	 * Copies the field values out and closes; if the window is closed otherwise, the password
	 * stays null and the other values keep their constructor values.
	 */
	protected void confirm()
	{
		//Databasename
		this.databaseName = this.databaseField.getText();
		
		//Username
		this.username = this.usernameField.getText();
		
		//Password
		this.password = new String(passwordField.getPassword());
		
		this.dispose(); //Close the window
	}

	public String getDatabaseName()
	{
		return this.databaseName;
	}
	
	public String getUsername()
	{
		return this.username;
	}
	
	public String getPassword()
	{
		return this.password;
	}

	private final void updateOkButton()
	{
		if (!this.databaseField.getText().isEmpty() &&
			!this.usernameField.getText().isEmpty() &&
			this.passwordField.getPassword().length != 0)
		{
			this.okButton.setEnabled(true);
		}
		else
		{
			this.okButton.setEnabled(false);
		}
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}
}
