/*
 * Provides the start window for picking a schema definition: reopen a recent one, browse to an
 * existing one, or enter host, port, options and optional credentials to create a new one. The
 * constructor loads the recent-path history from a per-user file and builds every control with
 * absolute bounds. It wires listeners so that each radio, field or checkbox change ends in
 * updateOpenButton, which decides whether the open button is enabled. The open button, or
 * loadConnection when settings arrive as a CommandLine, routes into openExistingSchema,
 * validateAndCreate or confirmOverwriteAndCreate. When they proceed, they record the path through
 * saveRecentConnection, which rewrites the history file, and hide the frame held in the static
 * instance while another frame or a background worker takes over.
 */
package com.ellefen.schematool.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import com.ellefen.schematool.engine.CommandLine;
import com.ellefen.schematool.engine.SchemaSession;

/**
 * Single window whose controls are placed with absolute bounds inside null layouts, so any moved
 * or added control needs its coordinates set by hand, and rows near the bottom must be checked
 * against both the compact and the full size.
 */
public class OpenSchemaDefinitionFrame extends BaseFrame {

  private static final long     		   serialVersionUID                  = 1L;
  /**
   * Frame that the create and open paths hide, reshow and pass on to the next window; main and
   * loadConnection assign it, and validateAndCreate, confirmOverwriteAndCreate and
   * openExistingSchema dereference it, so one of those two must run first.
   */
  private static OpenSchemaDefinitionFrame instance; 	     
  /**
   * Last non-empty configuration options accepted by validateAndCreate; being static, it outlives
   * this frame and pre-fills the options field of any frame built later in the same run, replacing
   * the built-in default string.
   */
  public  static String 			   lastConfigOptions = "";

  private JPanel 		 						contentPanel;
  private JPanel 		 						mainPanel;

  private final ButtonGroup 				    sourceGroup = new ButtonGroup();
  private JTextField 							browseField;
  private JTextField 							createField;
  private JTextField 							hostField;
  private JTextField 							portField;
  private JTextField 							databaseField;
  private JTextField 							userField;
  private JPasswordField 						passwordField;
  private JRadioButton 					        recentRadio;
  private JComboBox 							recentCombo;
  private JRadioButton 					        browseRadio;
  private JButton 							    browseButton;
  private JRadioButton 							createRadio;
  private JLabel                                createLocationLabel;
  private JLabel 								configOptionsLabel;
  private JLabel 								connectionOptionsLabel;
  private JButton 								createButton;
  private JLabel								hostLabel;
  private JLabel								portLabel;
  private JLabel								databaseLabel;
  private JLabel								userLabel;
  private JLabel								passwordLabel;
  public JButton 					            openButton;

  /**
   * Per-user history file holding one path per line, read in the constructor and fully rewritten
   * by saveRecentConnection.
   */
  private File									recentFile;		
  /**
   * True when the history file already existed at startup, even if it held no lines, which is why
   * callers also check recentConnections for emptiness.
   */
  private boolean 								hasRecentConnections;

  private List<String> 							recentConnections = new ArrayList<String>();
  /**
   * Created at field initialisation, so it already exists when the createRadio listener that reads
   * it is attached and first fired.
   */
  final JCheckBox 								authCheckBox = new JCheckBox("Use Authentication?");
  private AboutDialog 							aboutDialog;
  /**
   * Option strings handed to the next frame or worker; only validateAndCreate and loadConnection
   * assign them.
   */
  private String								configOptions;
  private String								connectionOptions;
  private JFileChooser 							fileChooser; 
  private JTextField 							configOptionsField; 
  private JButton 								exitButton;
  /**
   * Set once loadConnection runs and exposed through isFromExistingConnection; nothing here clears
   * it.
   */
  private boolean 								fromExistingConnection;
  
  /**
   * The full and compact sizes differ by exactly 66 pixels in height for both panel and window,
   * the band taken by the database, user and password rows that are hidden when authentication is
   * unticked; resizeForOptions switches between the pairs.
   */
  static Dimension panelSizeFull     = new Dimension(606,476);
  static Dimension windowSizeFull = new Dimension(640,580);
  static Dimension panelSizeCompact     = new Dimension(606,410);
  static Dimension windowSizeCompact = new Dimension(640,514);
  
  private JTextField connectionOptionsField;

  /**
   * Shared by the dialogs and the console output, so the same wording appears whichever way a
   * failure is reported.
   */
  private static String fileNameRequiredMessage     	   = "Please specify a file name for your new schema definition.";
  private static String absolutePathRequiredMessage    = "Please specify an absolute path for your new schema definition.";
  private static String invalidPortMessage   		   = "The port number that you have entered is not valid. Please enter a valid port number and try again.";
  /**
   * Null for a frame launched interactively; loadConnection sets it, after which validateAndCreate
   * reads its relative-path and no-auth flags.
   */
  CommandLine 									connectionSettings;

  
  /**
   * Launch the application.
   */
  public static void main(String[] args) {
	  // Any argument at all hands control to the console entry point, and no window is built here.
	  if (args.length != 0){
		  //Launching from command line
		  SchemaSession.main(args);
	  }
	  else{
		  // Swing components must be built on the event dispatch thread, hence the deferred
		  // construction; the new frame is kept in the static instance that later code hides and
		  // reshows.
		  EventQueue.invokeLater(new Runnable() {
			  public void run() {
				  try {
					  instance = new OpenSchemaDefinitionFrame();
					  instance.setVisible(true);
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
			  }
		  });  
	  }
  }

	/**
	 * Create the frame.
	 */
	public OpenSchemaDefinitionFrame() {

		// The size stays fixed because every control has absolute bounds and resizeForOptions sets
		// the window size itself.
		setResizable(false);
		
		// Registered with the global focus manager, so F1 opens help whichever window has focus;
		// returning false lets the key event continue on to its normal target.
		class FunctionKeyDispatcher  implements KeyEventDispatcher{
		@Override 	
		public boolean dispatchKeyEvent(KeyEvent ke) {
		     if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_F1)
		      {
		        HelpLauncher.openHelp("ODBC", "schematool");
		      }
		      return false;
		   }
		}
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.addKeyEventDispatcher(new FunctionKeyDispatcher());

	    String folderStr = "";
		// USER_HOME, when set, overrides the Java user.home property as the base for the settings
		// folder.
		if(System.getenv("USER_HOME") == null){
			folderStr =System.getProperty("user.home")+File.separatorChar+".SchemaTool";
		}
		else {
			folderStr =System.getenv("USER_HOME")+File.separatorChar+".SchemaTool";
		}
				
	    File folder = new File(folderStr);		
	    // mkdir creates only the last folder level and its result is ignored; if the folder cannot
	    // be made, createNewFile below throws and the warning dialog explains how to choose
	    // another base.
	    folder.mkdir();
	    	    
		String filePath = folderStr+File.separatorChar+"recentconnections.stc";		
		recentFile = new File(filePath);
		
		try	{
			// createNewFile returns true only when it made a fresh empty file, meaning there is no
			// history to load; an existing file is read back line by line, one path per line.
			if (recentFile.createNewFile()){
				hasRecentConnections = false;
			}
			else{
				hasRecentConnections = true;
				FileReader file = new FileReader(recentFile);
				BufferedReader reader = new BufferedReader(file);
				String line = null;  
				while ((line = reader.readLine()) != null){
					recentConnections.add(line);			   
				}
				reader.close();
				file.close();
			}
		} catch (IOException ex){
			// The failure is reported but not fatal: construction continues with an empty history.
			JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error reading and writing to the following file: "+filePath+"\n\nPlease ensure that you have proper write privileges for that path.\n\nMessage Text:\n\t"+ex.getMessage()+"\nThe program will still function as expected, but recent .config file locations will not be" +
					" persisted."+"\n\nPlease note: if the default path detected by the program is not suitable, you can specify a new path for " +
							"this file by creating an environment variable called: USER_HOME", 
					"Recent Connections Warning", JOptionPane.WARNING_MESSAGE); 
		}
		
		setTitle("Open Schema Definition");
		setIconImage(Toolkit.getDefaultToolkit().getImage(OpenSchemaDefinitionFrame.class.getResource("/images/form.png")));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// These bounds are provisional; the preferred size set below and the pack call at the end
		// decide the final window size.
		setBounds(100, 100, 640, 565);
		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		setContentPane(contentPanel);
		contentPanel.setLayout(null);
		
		mainPanel= new JPanel();
		mainPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED, null, null, null, null));
		mainPanel.setPreferredSize(panelSizeFull); 
		mainPanel.setBounds(8, 26, 606, 476);
		setPreferredSize(new Dimension(640, 580));
		contentPanel.add(mainPanel);

		fileChooser = new JFileChooser();
		// One chooser serves both Browse and Create, so the two share this filter and the folder
		// last shown.
		fileChooser.setFileFilter(new SchemaFileFilter());

		JMenuBar menuBar = new JMenuBar();
		menuBar.setBounds(0, 0, 634, 21);
		contentPanel.add(menuBar);

		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);

		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		mnFile.add(mntmExit);
		
		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);
		
		final JMenuItem mntmAbout = new JMenuItem("About...");
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh dialog is built on each click; the menu item stays disabled while it is
				// open and is re-enabled by the window-closing handler, so only one copy shows at
				// a time.
				aboutDialog = new AboutDialog();				
				aboutDialog.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						mntmAbout.setEnabled(true);
					}
				});
				aboutDialog.alignWith(self());
				aboutDialog.setVisible(true);
				mntmAbout.setEnabled(false);
			}
		});
		
		JMenuItem mntmContents = new JMenuItem("Contents");
		mntmContents.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpLauncher.openHelp("ODBC", "schematool");
			}
		});
		mnHelp.add(mntmContents);
		mnHelp.add(mntmAbout);

		recentRadio = new JRadioButton("Recent Schema Definition:");
		// A ChangeListener fires on every change of the button model, including arming and
		// rollover, so updateOpenButton can run several times per click; it only recomputes one
		// flag, so repeats are harmless.
		recentRadio.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent arg0) {
				recentCombo.setEnabled(recentRadio.isSelected()); 
				updateOpenButton();
			}
		});
		recentRadio.setBounds(3, 8, 309, 23);
		sourceGroup.add(recentRadio);

		recentCombo = new JComboBox();
		recentCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateOpenButton();
			}
		});
		recentCombo.setBounds(24, 33, 572, 23);
		// Both the flag and a non-empty list are required, since an empty existing file sets the
		// flag too.
		if (this.hasRecentConnections == true && !this.recentConnections.isEmpty()){
			Object[] objectArray = recentConnections.toArray();
			recentCombo.setModel(new DefaultComboBoxModel(objectArray));
		}
		else {
			recentCombo.setModel(new DefaultComboBoxModel());
		}             

		browseRadio = new JRadioButton("Browse To Schema Definition:");
		browseRadio.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				boolean selected = browseRadio.isSelected();
				browseField.setEnabled(selected);
				browseButton.setEnabled(selected);
				updateOpenButton();
			}
		});
		browseRadio.setBounds(3, 67, 309, 23);
		sourceGroup.add(browseRadio);

		browseField = new JTextField();
		browseField.setEnabled(false);
		// Key release drives the check rather than document events, so text set in code does not
		// trigger it; that is why browseForFile and browseForNewFile call updateOpenButton
		// themselves.
		browseField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		browseField.setBounds(24, 92, 473, 23);
		browseField.setColumns(10);
		browseButton = new JButton("Browse...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseForFile();
			}
		});
		browseButton.setEnabled(false);
		browseButton.setBounds(507, 92, 89, 23);


		createRadio = new JRadioButton("Create New Schema Definition:");
		// An ItemListener fires only on selection and deselection, so this runs once when the
		// create option is chosen and once when another radio takes over; on deselection every
		// create control is disabled.
		createRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = createRadio.isSelected();
				boolean authSelected = authCheckBox.isSelected();
				createButton.setEnabled(selected);
				createLocationLabel.setEnabled(selected);
				configOptionsLabel.setEnabled(selected);
				connectionOptionsLabel.setEnabled(selected);
				createField.setEnabled(selected);
				configOptionsField.setEnabled(selected);
				connectionOptionsField.setEnabled(selected);
				hostLabel.setEnabled(selected);
				hostField.setEnabled(selected);
				portLabel.setEnabled(selected);
				portField.setEnabled(selected);
				databaseLabel.setEnabled(selected);
				// Database, user and password fields are enabled only when the create option is
				// selected and authentication is ticked; their labels follow the radio alone.
				if (authSelected){
					databaseField.setEnabled(selected);
					userField.setEnabled(selected);
					passwordField.setEnabled(selected);
				}
				else
				{
					databaseField.setEnabled(false);
					userField.setEnabled(false);
					passwordField.setEnabled(false);
				}
				
				userLabel.setEnabled(selected);
				passwordLabel.setEnabled(selected);
				updateOpenButton();
			}
		});
		createRadio.setBounds(3, 129, 309, 23);
		sourceGroup.add(createRadio);

		createLocationLabel = new JLabel("Schema Definition Location:");
		createLocationLabel.setEnabled(false);
		createLocationLabel.setBounds(24, 154, 288, 14);

		createField = new JTextField();
		createField.setEnabled(false);
		createField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		createField.setBounds(24, 174, 473, 23);
		createField.setColumns(10);
		createButton = new JButton("Create...");
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseForNewFile();
			}
		});
		createButton.setEnabled(false);
		createButton.setBounds(507, 174, 89, 23);

		mainPanel.setLayout(null);
		mainPanel.add(recentRadio);
		mainPanel.add(browseRadio);
		mainPanel.add(recentCombo);
		mainPanel.add(createRadio);
		mainPanel.add(createField);
		mainPanel.add(browseField);
		mainPanel.add(browseButton);
		mainPanel.add(createButton);
		mainPanel.add(createLocationLabel);

		hostLabel = new JLabel("Host Name:");
		hostLabel.setEnabled(false);
		hostLabel.setBounds(24, 218, 94, 14);
		mainPanel.add(hostLabel);
		
		portLabel = new JLabel("Port Number:");
		portLabel.setEnabled(false);
		portLabel.setBounds(24, 243, 94, 14);
		mainPanel.add(portLabel);

		hostField = new JTextField();
		hostField.setEnabled(false);
		hostField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		hostField.setBounds(128, 214, 128, 23);
		mainPanel.add(hostField);
		hostField.setColumns(10);

		portField = new JTextField();
		portField.setEnabled(false);
		portField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		portField.setColumns(10);
		portField.setBounds(128, 239, 128, 23);
		mainPanel.add(portField);
		configOptionsLabel = new JLabel("Configuration Options (optional)");
		configOptionsLabel.setBounds(24, 280, 190, 14);
		mainPanel.add(configOptionsLabel);
		configOptionsLabel.setEnabled(false);

		// Document that drops an insertion outright, rather than truncating it, when it would
		// bring the text to maxLength or beyond. With maxLength 2048, text of 2040 characters
		// accepts a 7-character paste (2047 < 2048) but rejects an 8-character one, so the field
		// holds at most 2047 characters. maxLength starts at 0, which would reject every insertion
		// until it is assigned.
		class LengthLimitedDocument extends PlainDocument {
	        private int maxLength; 

	        @Override
	        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException{
	            //Will set maxLength before using insertString
	            if (str != null && (getLength() + str.length() < maxLength))
	                super.insertString(offset, str, attr);
	        }
	    }
		
		LengthLimitedDocument configOptionsDocument = new LengthLimitedDocument();
		LengthLimitedDocument connectionOptionsDocument = new LengthLimitedDocument();		
		// Assigned before setDocument and before any setText, since a zero limit would silently
		// discard the default text set below.
		configOptionsDocument.maxLength = 2048;
		connectionOptionsDocument.maxLength = 2048;
		
		configOptionsField = new JTextField();
		configOptionsField.setDocument(configOptionsDocument);
		configOptionsField.setBounds(24, 305, 572, 23);
		mainPanel.add(configOptionsField);
		configOptionsField.setEnabled(false);
		configOptionsField.setColumns(10);
		// The empty-string test tells a first frame apart from one built after validateAndCreate
		// has already stored options.
		if (lastConfigOptions.isEmpty()){
			configOptionsField.setText("columndiscoverysamplesize=1000;defaultvarcharsize=4000;leadingunderscorereplacement=_");
		}else {
			configOptionsField.setText(lastConfigOptions);
		}
		
		// Caret at 0 so the start of a long options string is what shows in the field.
		configOptionsField.setCaretPosition(0);

		ImageIcon infoIcon = new ImageIcon(OpenSchemaDefinitionFrame.class.getResource("/images/info.png"));

		connectionOptionsField = new JTextField();
		connectionOptionsField.setDocument(connectionOptionsDocument);
		connectionOptionsField.setEnabled(false);
		connectionOptionsField.setBounds(24, 362, 572, 23);
		mainPanel.add(connectionOptionsField);
		connectionOptionsField.setColumns(10);
		
		connectionOptionsLabel = new JLabel("Connection Options (optional)");
		connectionOptionsLabel.setEnabled(false);
		connectionOptionsLabel.setBounds(24, 337, 190, 14);
		mainPanel.add(connectionOptionsLabel);
		

		authCheckBox.setBounds(262, 214, 165, 23);
		this.mainPanel.add(authCheckBox);

		authCheckBox.setAlignmentX(Component.CENTER_ALIGNMENT);

		// Unticking hides the credential rows and shrinks the window; ticking shows them and
		// enables the three fields directly, because the createRadio listener only enables them
		// when the radio selection changes.
		authCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(!authCheckBox.isSelected()){
					databaseLabel.setVisible(false);
					databaseField.setVisible(false);
					userLabel.setVisible(false);
					userField.setVisible(false);
					passwordLabel.setVisible(false);
					passwordField.setVisible(false);
					resizeForOptions(true);
					
				}
				else{
					databaseLabel.setVisible(true);
					databaseField.setVisible(true);
					databaseField.setEnabled(true);
					userLabel.setVisible(true);
					userField.setVisible(true);
					userField.setEnabled(true);
					passwordLabel.setVisible(true);
					passwordField.setVisible(true);
					passwordField.setEnabled(true);
					resizeForOptions(false);
				}
				
				// Credentials only apply to creation, so toggling the box switches to the create
				// option, which runs that radio's item listener when it was not already selected.
				if (!createRadio.isSelected()){
					createRadio.setSelected(true);
				}
				updateOpenButton();
			}
		});

		// setSelected does not fire action events, so the listener above does not run here; this
		// matters because the database, user and password controls it touches are created only
		// below. The window therefore starts at full size with those rows visible.
		authCheckBox.setSelected(true);

		databaseLabel = new JLabel("Database Name:");
		databaseLabel.setBounds(24, 417, 101, 14);
		mainPanel.add(databaseLabel);
		databaseLabel.setEnabled(false);

		userLabel = new JLabel("User Name:");
		userLabel.setBounds(24, 451, 94, 14);
		mainPanel.add(userLabel);
		userLabel.setEnabled(false);

		passwordLabel = new JLabel("Password:");
		passwordLabel.setBounds(300, 451, 94, 14);
		mainPanel.add(passwordLabel);
		passwordLabel.setEnabled(false);

		databaseField = new JTextField();
		databaseField.setBounds(128, 413, 128, 23);
		mainPanel.add(databaseField);
		databaseField.setEnabled(false);
		databaseField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		
		databaseField.setColumns(10);

		userField = new JTextField();
		userField.setBounds(128, 447, 128, 23);
		mainPanel.add(userField);
		userField.setEnabled(false);
		userField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		userField.setColumns(10);

		passwordField = new JPasswordField();
		passwordField.setBounds(369, 447, 128, 23);
		mainPanel.add(passwordField);
		passwordField.setEnabled(false);
		passwordField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateOpenButton();
			}
		});
		passwordField.setColumns(10);
		JLabel configToolTip = new JLabel(infoIcon);
		configToolTip.setBounds(211, 279, 10, 15);
		mainPanel.add(configToolTip);
		configToolTip.setToolTipText("<html>A semicolon separated list of config options and their values that controls how native data is mapped to a relational schema.<br> For example, &lt;option1>=&lt;value>[;&lt;option2>=&lt;value>].<br> Refer to your driver documentation for a complete list of config options and their values.</html>");
		JLabel connectionToolTip = new JLabel(new ImageIcon(OpenSchemaDefinitionFrame.class.getResource("/images/info.png")));
		connectionToolTip.setToolTipText("<html>A semicolon separated list of connection options and their values.<br> For example, &lt;option1>=&lt;value>[;&lt;option2>=&lt;value>].<br> Refer to your driver documentation for a complete list of connection options and their values.</html>");
		connectionToolTip.setBounds(211, 336, 10, 15);
		mainPanel.add(connectionToolTip);
		
		exitButton = new JButton("Exit");
		exitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				System.exit(0);
			}
		});
		exitButton.setBounds(518, 513, 96, 28);
		contentPanel.add(exitButton);
		
		openButton = new JButton("Open Schema Definition");
		openButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (recentRadio.isSelected()){
					String recentPath = (String) recentCombo.getSelectedItem();
					openExistingSchema(recentPath);
				}
				else if (browseRadio.isSelected()){
					String browsePath = browseField.getText();
					File create = new File(browsePath);
					// Browse paths must be absolute; a relative entry stops here with an error and
					// the history is left unchanged.
					if (!create.isAbsolute()) {
						JOptionPane.showMessageDialog(new JFrame(), absolutePathRequiredMessage, "Absolute Path Required", JOptionPane.ERROR_MESSAGE);
						return;
					}
					else{
						// Recorded before opening; openExistingSchema records it again when the
						// file exists, which only moves it to the front once more.
						saveRecentConnection(browseField.getText());
						openExistingSchema(browsePath);
					}
				}
				else if (createRadio.isSelected()){
					// false means an existing file leads to the overwrite question instead of
					// being replaced silently.
					if(!validateAndCreate(false)) return;
				}
			}
		});
		openButton.setEnabled(false);
		openButton.setBounds(294, 513, 214, 28);
		contentPanel.add(openButton);

		// A usable history preselects the recent option and its first entry; otherwise the create
		// option is chosen, and its item listener enables the create controls, all of which exist
		// by now.
		if (hasRecentConnections && !this.recentConnections.isEmpty()){
			recentRadio.setSelected(true);
			openButton.setEnabled(true);
		}
		else{
			createRadio.setSelected(true);
		}

		// Enter triggers the open button whenever it is enabled.
		this.getRootPane().setDefaultButton(openButton);
			
		contentPanel.validate();
		// pack sizes the frame from the preferred size set earlier, 640 by 580, replacing the
		// provisional bounds.
		pack();


	}
	
	/**
	 * Checks the create inputs in order (file name, absolute path, port) and stops at the first
	 * failure, reporting it on the console or in a dialog depending on consoleMode and returning
	 * false. When neither the path nor the path plus .config exists, it creates the parent
	 * folders, records the path, hides the frame and opens an InitialViewFrame, returning true.
	 * When either exists, it hands over to confirmOverwriteAndCreate with forceCreate.
	 */
	private final boolean validateAndCreate(boolean forceCreate){
	    String path = createField.getText();
	    String strPort = portField.getText(); 
	    File create = new File(path);
		boolean allowRelative = false;
		if (null != connectionSettings)
		{
			allowRelative = connectionSettings.allowRelative;
			// noAuth unticks the box without firing its action listener, so the credential rows
			// keep their look, but the unticked state selects the no-credential branch further
			// down.
			if (connectionSettings.noAuth)
			{
				authCheckBox.setSelected(false);
			}
		}
	    
	    if (create.isDirectory() || create.getAbsolutePath().endsWith("/") ||
				create.getAbsolutePath().endsWith("\\")){
			if (consoleMode){
				System.out.println(fileNameRequiredMessage);
			}
			else{
				JOptionPane.showMessageDialog(new JFrame(), fileNameRequiredMessage, "Specify A File Name", JOptionPane.ERROR_MESSAGE);  
			}
			return false;
		}
	    
		if (!create.isAbsolute() && !allowRelative) {
			if (consoleMode){
				System.out.println(absolutePathRequiredMessage);
			}
			else{
				JOptionPane.showMessageDialog(new JFrame(), absolutePathRequiredMessage, "Absolute Path Required", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
	
		else
		{
			// only validates the port number - throws an error if invalid
			try {
				// Parse failures and out-of-range values land in the same handler: 8080 passes,
				// 70000 throws the explicit exception and abc throws NumberFormatException, and
				// both show invalidPortMessage. Zero is accepted.
				int portNum = Integer.parseInt(strPort);
				if (portNum < 0 || portNum > 65535) throw new Exception("Invalid port number");
			} catch (Exception invPortException)
			{
				if (consoleMode)
				{
					System.out.println(invalidPortMessage);
				}
				else
				{
					JOptionPane.showMessageDialog(new JFrame(), invalidPortMessage, "Invalid Port Number", JOptionPane.ERROR_MESSAGE);					
				}
				return false;
			}
			
			configOptions = configOptionsField.getText();
			// Only non-empty options replace the remembered value, so clearing the field does not
			// erase what a later frame will pre-fill.
			if (!configOptions.isEmpty()) lastConfigOptions = configOptions;
			connectionOptions = connectionOptionsField.getText();
			// A definition counts as existing if either the bare path or that path with .config
			// appended is on disk.
			File configCheck = new File(path+".config");

			if (!create.exists() && !configCheck.exists()) {

				File setupParent = create.getAbsoluteFile().getParentFile();
				// The parent is taken from the absolute file, so a relative path allowed by the
				// settings still resolves to a folder; the mkdirs result is ignored.
				setupParent.mkdirs(); 

				saveRecentConnection(createField.getText());
				instance.setVisible(false);
				if (authCheckBox.isSelected()){
					new InitialViewFrame(instance,createField.getText(), hostField.getText(),Integer.parseInt(portField.getText()), databaseField.getText(), userField.getText(), new String(passwordField.getPassword()), configOptions, connectionOptions);
				}
				else{
					// Without authentication the database and password are passed empty and the
					// user as USER, whatever the hidden fields contain.
					new InitialViewFrame(instance,createField.getText(), hostField.getText(),Integer.parseInt(portField.getText()), "", "USER", "", configOptions, connectionOptions);
				}
			}
			else{			
				// Returns false even when the dialog goes on to create or open, so false here does
				// not mean nothing happened.
				this.confirmOverwriteAndCreate(path, forceCreate);
				return false;
			}

		}
		return true;
    }

	/**
	 * Only the main panel and the window change size; controls inside the panel keep their bounds.
	 * The buttons are placed 66 pixels above the window's bottom: 580 - 66 = 514 at full size and
	 * 514 - 66 = 448 at compact size.
	 */
	protected void resizeForOptions(boolean smaller){
		Dimension newPanelSize = null, newWindowSize = null;
		if (smaller) {
			newPanelSize = panelSizeCompact;
			newWindowSize = windowSizeCompact;
		} else {
			newPanelSize = panelSizeFull;
			newWindowSize = windowSizeFull;
		}
		mainPanel.setSize(newPanelSize);
		this.setSize(newWindowSize);
		int  y = this.getHeight();
		openButton.setLocation(294, y-66);
		exitButton.setLocation(518, y-66);
	}

	/**
	 * Enables open only when the selected source has what it needs: recent needs a loaded,
	 * non-empty history; browse needs a non-empty path; create needs path, host and port, plus
	 * database, user and password when authentication is ticked. Only emptiness is checked here;
	 * path and port formats are checked on click.
	 */
	private final void updateOpenButton(){
		boolean enabled = false;

		if (recentRadio.isSelected()){
			enabled = (hasRecentConnections && !recentConnections.isEmpty());
		}
		else if (browseRadio.isSelected()){
			enabled = !isBlank(browseField.getText(), false);
		}
		else if (createRadio.isSelected()){
			enabled = !isBlank(createField.getText(), false) && !isBlank(hostField.getText(), false) && !isBlank(portField.getText(),false);
			if (authCheckBox.isSelected()){
				enabled =  enabled && !isBlank( databaseField.getText(), false)&& !isBlank( userField.getText(), false) && !isBlankPassword(passwordField.getPassword(), false);	
			}
		}
		openButton.setEnabled(enabled);
	}

	/**
	 * Only null or, when allowBlanks is false, zero length counts as blank, so a single space
	 * passes; every call here passes false.
	 */
	private final boolean isBlank(String strString, boolean allowBlanks){
		return ((null == strString) || ((!allowBlanks && 0 == strString.length())));
	}


	/**
	 * Same rule as isBlank, applied to the password's character array.
	 */
	private final boolean isBlankPassword(char[] password, boolean allowBlanks){
		return ((null == password) || ((!allowBlanks && 0 == password.length)));
	}


	/**
	 * Cancelling the chooser leaves the field unchanged; the button state is refreshed either way.
	 */
	private final void browseForFile(){
		int option = fileChooser.showOpenDialog(this); 

		if (option == JFileChooser.APPROVE_OPTION){
			File selectedFile = fileChooser.getSelectedFile();
			browseField.setText(selectedFile.getAbsolutePath());
		}

		updateOpenButton();

	}

	/**
	 * Uses the same chooser with a custom approve label; the chosen file need not exist, and the
	 * .config filter only affects what is listed.
	 */
	private final void browseForNewFile(){
		int option = fileChooser.showDialog(this, "Create New Schema Definition");

		if (option == JFileChooser.APPROVE_OPTION){
			File selectedFile = fileChooser.getSelectedFile();
			createField.setText(selectedFile.getAbsolutePath());
		}

		updateOpenButton();
	}

	public CommandLine getConnectionSettings() 
	{
		return connectionSettings;
	}

	/**
	 * Pre-fills the create section from command-line settings and then, without waiting for the
	 * user, shows the window, creates the definition or opens an existing one. connectionSettings
	 * must be non-null, since its fields are read straight after the console-mode line. A
	 * directory path or a bad port ends the process with a dialog, even in console mode.
	 */
	public void loadConnection(CommandLine connectionSettings) 
	{
		this.fromExistingConnection = true;
		this.connectionSettings = connectionSettings;
		this.setConsoleMode(this.connectionSettings != null && this.connectionSettings.textOnly);
		// initialise display fields with specified values
		hostField.setText(this.connectionSettings.host);
		portField.setText(this.connectionSettings.port);
		databaseField.setText(this.connectionSettings.database);
		userField.setText(this.connectionSettings.username);		
		configOptionsField.setText(this.connectionSettings.configOptions);
		connectionOptionsField.setText(this.connectionSettings.connectionOptions);
		createField.setText(this.connectionSettings.schemaDefinition);		
		createRadio.setSelected(true);
		// Recent and browse are disabled so the prefilled create values are the only source.
		recentRadio.setEnabled(false);
		browseRadio.setEnabled(false);

		// unless explicitly allowed, do not enable fields in Create New File section
		portField.setEditable(this.connectionSettings.allowCreateEdits);
		databaseField.setEditable(this.connectionSettings.allowCreateEdits);
		hostField.setEditable(this.connectionSettings.allowCreateEdits);
		configOptionsField.setEditable(this.connectionSettings.allowCreateEdits);
		connectionOptionsField.setEditable(this.connectionSettings.allowCreateEdits);
		
		// always allow username/password entry if specified
		userField.setEditable(true);
		
		// store values for later use
		configOptions = this.connectionSettings.configOptions;
		connectionOptions = this.connectionSettings.connectionOptions;
	    
		// Assigned here because this path can run without main, and the create and open methods
		// hide and pass on instance.
		instance = this;
		String path = createField.getText();
	    File create = new File(path);
	    if (create.isDirectory()){
			JOptionPane.showMessageDialog(new JFrame(), fileNameRequiredMessage, "Specify A File Name", JOptionPane.ERROR_MESSAGE);  
			// Each check in this method that fails ends the process with its own distinct exit
			// status.
			System.exit(1004);
		}
	    
	    try {
			int portNum = Integer.parseInt(this.connectionSettings.port);
			if (portNum < 0 || portNum > 65535) throw new Exception("Invalid port number");
		} catch (Exception e)
		{
			JOptionPane.showMessageDialog(new JFrame(), invalidPortMessage, "Invalid Port Number", JOptionPane.ERROR_MESSAGE);
			System.exit(1005);
		}
	    
	    
    	if (this.connectionSettings.allowCreateEdits)
    	{
    		// it should be possible to create/edit a schema definition
    		if (this.connectionSettings.schemaMode == SchemaMode.UNSET)
    		{
    			// shows the Open Schema Definition window with the details pre-loaded
    			instance.setVisible(true);
    		}
    		else
    		{
    			// creates the schema definition, overwriting it if forced
    			this.validateAndCreate(connectionSettings.forceOverwrite);
    		}
    	}
    	else
    	{
    		// it should not be possible to create/edit a schema definition
		    File configCheck = new File(path+".config");

			// Without edit rights a missing definition is created at once and an existing one is
			// opened; the overwrite question is never asked on this path.
			if (!create.exists() && !configCheck.exists()) 
			{
				if (!create.isAbsolute() && !connectionSettings.allowRelative)
				{
					if (consoleMode)
					{
						System.out.println(absolutePathRequiredMessage);
					}
					else
					{
						JOptionPane.showMessageDialog(new JFrame(), absolutePathRequiredMessage, "Absolute Path Required", JOptionPane.ERROR_MESSAGE); 
					}
					System.exit(1006);
				}
				File setupParent = create.getAbsoluteFile().getParentFile();
				setupParent.mkdirs(); 
				saveRecentConnection(createField.getText());
				instance.setVisible(false);
				if (authCheckBox.isSelected())
						new InitialViewFrame(instance,createField.getText(), hostField.getText(),Integer.parseInt(portField.getText()), databaseField.getText(), userField.getText(), new String(passwordField.getPassword()), configOptions, connectionOptions);
			}
			else
			{
				// Existing file: record it, disable the open button, then load it.
				saveRecentConnection(path);
				openButton.setEnabled(false);
				openExistingSchema(path);
			}
    	}
	}

	/**
	 * Keeps the history newest first: a new path is inserted at the front and a known path is
	 * moved there. At ten or more entries the last is dropped first, one per call. With ten
	 * entries and the path at index 3, the tail goes and the path moves up, leaving nine; with a
	 * new path, ten stays ten. The whole list is then rewritten in the one-path-per-line form the
	 * constructor reads, and a write failure is only printed.
	 */
	private final void saveRecentConnection(String path){
		int arrayLength = recentConnections.size();
		if (arrayLength >= 10){
			recentConnections.remove(arrayLength-1);
		}
		if (!recentConnections.contains(path)){
			recentConnections.add(0,path);
		}
		else{
			recentConnections.remove(path);
			recentConnections.add(0,path);
		}

		try{
			// false opens the file for overwriting, not appending.
			FileWriter file = new FileWriter(recentFile,false);
			BufferedWriter writer = new BufferedWriter(file);
			for (String connection : recentConnections){
				writer.write(connection);
				writer.newLine();
			}
			writer.close();
			file.close();
		} catch (IOException ex){
			System.out.println("Could not write to the recent connections file: "+recentFile.getAbsolutePath()); 
		}
	}

    private final void showConfigNotFound(String filePath){
        JOptionPane.showMessageDialog(new JFrame(), "The .config file that you have specified no longer exists. Please select another .config file. (File: "+filePath+")", "Config File Not Found!", JOptionPane.ERROR_MESSAGE);  
    }
	

	/**
	 * With forceCreate the question is skipped and the answer defaults to "0", the overwrite
	 * branch. The code treats "0" as the first option and "1" as the second; any other answer,
	 * cancel included, does nothing unless in command-line mode, where the process exits with
	 * status 0.
	 */
	private final void confirmOverwriteAndCreate(String filePath, boolean forceCreate){
		Object[] options = { "Yes", "No (Connect Using Existing)", "Cancel" };

		String answer = "0";
		if (!forceCreate) answer = askOption(instance, "File Already Exists!", "The .config file that you have specified already exists. Would you like to overwrite it?", options);

		if (answer.equals("0")){
			File path = new File(filePath);
			File config = new File(filePath+".config");
			// Both the bare file and its .config partner are deleted so creation starts from
			// neither; delete results are ignored.
			if (path.exists()) path.delete(); 
			if (config.exists()) config.delete();
			saveRecentConnection(filePath);
			instance.setVisible(false);
			// The same two argument sets as in validateAndCreate, chosen by the auth box.
			if (authCheckBox.isSelected()){
				new InitialViewFrame(instance,createField.getText(), hostField.getText(),Integer.parseInt(portField.getText()),databaseField.getText(), userField.getText(), new String(passwordField.getPassword()), configOptions, connectionOptions);
			}
			else{
				new InitialViewFrame(instance,createField.getText(), hostField.getText(),Integer.parseInt(portField.getText()), "", "USER", "", configOptions, connectionOptions);
			}
		}
		else if (answer.equals("1")){
			saveRecentConnection(filePath);
			openButton.setEnabled(false);
			openExistingSchema(filePath);
		}
		else{
			if (SchemaSession.commandLineMode){
				System.exit(0);
			}
		}
	}

	/**
	 * Opens a definition that exists either as the bare path or with .config appended; otherwise
	 * it shows the not-found dialog and leaves the window as it is. The main window is built first
	 * and handed to a SchemaOperationWorker in EXISTING mode, together with host and port from the
	 * fields and the stored option strings.
	 */
	private final void openExistingSchema(String filePath){
		File path = new File(filePath);
		File config = new File(filePath+".config");

		if (path.exists() || config.exists()){ 
			saveRecentConnection(filePath);			
			SchemaToolFrame mainWindow = new SchemaToolFrame(filePath,this,instance);
			try {

				ProgressDialog progress   = new ProgressDialog(SchemaMode.CUSTOM, this);  
				if (!consoleMode) progress.showProgress();
				
				String port = portField.getText();
				String host = hostField.getText();
				final SwingWorker worker  = new SchemaOperationWorker(instance, mainWindow, host, port, configOptions, connectionOptions, SchemaMode.EXISTING, progress);
				// When the progress dialog reports Running as false, the worker is cancelled with
				// interruption, the dialog closed and this frame shown again so the user can pick
				// another source.
				progress.addPropertyChangeListener("Running", new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getNewValue().equals(false)) {
							worker.cancel(true);
							progress.dispose();
							instance.setVisible(true);
						}
					}
				});

				worker.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// SwingWorker reaches DONE whether the work finished, failed or was
						// cancelled, so the progress dialog is closed in every case.
						if (evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
							progress.dispose();
						}
					}
				});
				worker.execute();
				// Hiding happens on the calling thread right after execute returns, while the
				// worker runs in the background.
				instance.setVisible(false);
			}
			catch(Exception e){
				System.out.println("The progress bar images are missing");
			}

		} 
		else
		{
			this.showConfigNotFound(filePath);
		}
	}

	final boolean isFromExistingConnection() {
		return fromExistingConnection;
	}

	class SchemaFileFilter extends FileFilter {
		public boolean accept(File f) {
			// Directories are accepted so the chooser can still navigate; files are listed only
			// when the absolute path ends with .config, a case-sensitive match.
			return f.isDirectory() || f.getAbsolutePath().endsWith(".config");
		}

		public String getDescription() {
			return "Schema definitions (*.config)";
		}
	}
}
