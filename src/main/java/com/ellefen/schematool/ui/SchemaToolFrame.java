/*
 * Swing window for editing a mapped database schema. The left tree has a root label, schema nodes
 * at level 1, table nodes at level 2 and column nodes at level 3 and below. Selecting a node fills
 * the right-hand detail panel through showSelection. One of the connect* methods must run first:
 * each one creates the static SchemaSession and fills the tree from the catalog it fetches.
 * Renames, hides, reorders, type and length edits, added columns and primary-key moves all change
 * the schema element objects in place. Each edit sets the static hasUnsavedChanges flag and
 * enables the save button, and saveConfig on the session writes the result. Most widgets are
 * static so that static helpers, and dialogs that receive this frame, can redraw the panel; each
 * new frame overwrites them.
 */
package com.ellefen.schematool.ui;

import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaCatalog;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaElement;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.adapter.schematool.TypeInfo;
import com.ellefen.cloud.sql.CloudSqlException;
import com.ellefen.schematool.engine.CommandLine;
import com.ellefen.schematool.engine.SchemaSession;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SchemaToolFrame extends BaseFrame
{

	private static final long serialVersionUID = 1L;
	/**
	 * Wizard frame that returnToParent shows again and that restartWizard passes to
	 * overwriteSchema.
	 */
	OpenSchemaDefinitionFrame parentFrame;
	private JPanel contentPanel;
	/**
	 * Second tree holding the native view built by buildSchemaTree. It is never added to this
	 * frame's layout; it is handed to the add and extract TableSelectionDialogs.
	 */
	private static JTree schemaTree;
	/**
	 * Set true by buildSchemaTree. Callers test it so the native tree is built once, on demand,
	 * before a dialog needs it.
	 */
	boolean schemaTreeLoaded = false;
	/**
	 * Visible mapped tree. Node level decides the user object type: a String label at 0, Schema at
	 * 1, Table at 2 and SchemaColumn at 3 and deeper.
	 */
	public static RefreshableTree objectTree;
	private String connectionName;
	/**
	 * Replaced by every connect* call. All saving, lookups and row-count limits go through it, so
	 * any action taken before a connect call has no session to use.
	 */
	private static SchemaSession schemaEngine;
	private JMenuBar menuBar;
	private JPanel detailPanel;
	/**
	 * One table reused for three views: the table list of a schema, the column grid of a table and
	 * the type statistics of a column.
	 */
	private static EditStoppingTable detailTable;
	/**
	 * Lower table showing per-type statistics for the row picked in the column grid. It is
	 * disabled, so users cannot edit it.
	 */
	private static JTable statisticsTable;
	private static JLabel sectionTitleLabel;
	private static JLabel statisticsLabel;
	private JMenu fileMenu;
	private JMenuItem exitItem;
	private static JScrollPane detailScrollPane;
	private static JScrollPane statisticsScrollPane;
	/**
	 * Single combo shared as the cell editor of every SQL Type column. The model listener reads
	 * its selected item, not the cell value, when a type edit commits.
	 */
	private static JComboBox sqlTypeCombo;
	private CommandLine connectionSettings;
	private JButton removeButton;
	private JMenu helpMenu;
	private JToolBar toolBar;
	/**
	 * Last Table drawn by showTableDetails. It is public and static, so other classes can read it.
	 */
	public static Table currentTable;
	public static JMenuItem renameItem;
	public static JMenuItem extractTableItem;
	private JMenuItem saveItem;
	private static JButton saveButton;
	private static JButton restartButton;
	/**
	 * Static dirty flag. Every edit sets it, a successful saveConfig clears it, and
	 * confirmUnsavedChanges and the File menu read it.
	 */
	private static boolean hasUnsavedChanges;
	private JMenuItem aboutItem;
	private static JButton moveUpButton;
	private static JButton moveDownButton;
	private static JButton removeColumnButton;
	private static JButton addColumnButton;
	/**
	 * Running row counter for the Ordinal Position column. showTableDetails resets it to 1 and
	 * addColumnRow increments it for each row it adds.
	 */
	private static int ordinalPosition;
	private static JMenuItem addColumnItem;
	private static JLabel rowCountLabel;
	private static JLabel infoTitleLabel;
	private static JLabel valueLabel;
	private static JLabel rowsSampledLabel;
	private static JLabel mappedNameLabel;
	private static JLabel nativeNameLabel;
	private static JLabel nativeNameValue;
	private static JFormattedTextField nameField;
	private JMenuItem contentsItem;
	private Component glue;
	private JLabel logoLabel;
	private static JMenuItem markPrimaryKeyItem;
	private static JMenuItem removeObjectItem;
	private JButton discoverButton;
	private JMenuItem closeItem;
	private JMenuItem restartItem;
	/**
	 * Set when populateTree finds an element whose renamed flag is set. showNameConflictMessage
	 * clears it after warning the user.
	 */
	public boolean pendingNameConflicts = false;
	/**
	 * Created only in connectExisting when the session reports changes. The discover button is
	 * enabled only after that, so its listener always finds a window.
	 */
	NewObjectsDialog discoveryWindow;
	/**
	 * Iconless, borderless button with a Save tooltip and no listener. It only takes space in the
	 * toolbar before the restart and save buttons.
	 */
	private JButton saveSpacerButton;

	/**
	 * Builds menus, toolbar, tree, detail panel and listeners, but creates no session. A connect*
	 * method must follow before any listener that touches schemaEngine can work.
	 */
	public SchemaToolFrame(String connectionName, BaseFrame parent, OpenSchemaDefinitionFrame frame)
	{
		super(parent.getGraphicsConfiguration());

		parentFrame = frame;
		connectionSettings = frame.getConnectionSettings();
		// Console mode follows the text-only setting; missing settings count as off.
		setConsoleMode(connectionSettings != null && connectionSettings.textOnly);
		setMinimumSize(new Dimension(800, 600));
		// The window close box goes through exit(), so unsaved changes are offered for saving
		// before System.exit.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});

		// The keyboard focus manager is global, so Ctrl+S is caught whichever component has focus.
		// The dispatcher returns false, so the key still reaches that component.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new SaveKeyDispatcher());

		setTitle("Schema Tool - " + connectionName);

		ImageIcon newIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/plus.png")));
		ImageIcon hideIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/hide.png")));
		ImageIcon saveIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/save.png")));
		ImageIcon restartIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/restart.png")));
		ImageIcon logoIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/corpLogo.png")));

		setIconImage(Toolkit.getDefaultToolkit().getImage(SchemaToolFrame.class.getResource("/images/form.png")));
		this.connectionName = connectionName;

		// DO_NOTHING_ON_CLOSE leaves closing entirely to the windowClosing handler above; a Cancel
		// in the unsaved-changes prompt then keeps the window open.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBounds(100, 100, 1080, 950);

		menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		fileMenu = new JMenu("File");
		fileMenu.addMenuListener(new MenuListener()
		{

			@Override
			public void menuCanceled(MenuEvent e)
			{
			}

			@Override
			public void menuDeselected(MenuEvent e)
			{
			}

			@Override
			public void menuSelected(MenuEvent e)
			{
				// Re-reads the dirty flag each time File opens, so the Save item's state matches
				// edits made since the menu was last shown.
				if(hasUnsavedChanges == false)
				{
					saveItem.setEnabled(false);
				}
				else
				{
					saveItem.setEnabled(true);
				}

			}

		});
		menuBar.add(fileMenu);

		exitItem = new JMenuItem("Exit");
		exitItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/javax/swing/plaf/metal/icons/ocean/close.gif")));
		exitItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exit();
			}
		});

		saveItem = new JMenuItem("Save");
		saveItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Unlike saveChanges, this path neither checks the save button nor calls
					// stopEditing before saving.
					schemaEngine.saveConfig();
					hasUnsavedChanges = false;
					saveButton.setEnabled(false);
				}
				catch(CloudSqlException e1)
				{
					JOptionPane.showMessageDialog(new JFrame(),
							"The program has encountered an error saving.\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(),
							"Connection Error!", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		restartItem = new JMenuItem("Restart Wizard");
		restartItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				restartWizard();
			}
		});
		restartItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/javax/swing/plaf/metal/icons/ocean/file.gif")));
		fileMenu.add(restartItem);
		saveItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/javax/swing/plaf/metal/icons/ocean/floppy.gif")));
		fileMenu.add(saveItem);

		closeItem = new JMenuItem("Close");
		closeItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/javax/swing/plaf/metal/icons/ocean/homeFolder.gif")));
		closeItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(confirmUnsavedChanges())
				{
					returnToParent();
				}
			}
		});
		fileMenu.add(closeItem);

		fileMenu.add(exitItem);

		helpMenu = new JMenu("Help");
		menuBar.add(helpMenu);

		aboutItem = new JMenuItem("About");
		aboutItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The About item is disabled while the dialog is open and re-enabled by the
				// dialog's windowClosing, so only one About dialog opens at a time.
				AboutDialog dlg = new AboutDialog();
				dlg.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						aboutItem.setEnabled(true);
					}
				});
				dlg.alignWith(self());
				dlg.setVisible(true);
				aboutItem.setEnabled(false);
			}
		});

		contentsItem = new JMenuItem("Contents");
		contentsItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				HelpLauncher.openHelp("ODBC", "schematool");
			}
		});
		helpMenu.add(contentsItem);
		helpMenu.add(aboutItem);

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new BorderLayout(0, 0));

		JSplitPane splitPane = new JSplitPane();
		splitPane.setMinimumSize(new Dimension(350, 25));
		// A resize weight of 0.1 gives the tree a tenth of any extra width and the detail panel
		// the rest.
		splitPane.setResizeWeight(0.1);
		contentPanel.add(splitPane);

		schemaTree = new JTree();

		objectTree = new RefreshableTree();
		objectTree.setAlignmentY(objectTree.RIGHT_ALIGNMENT);

		objectTree.setAlignmentX(objectTree.RIGHT_ALIGNMENT);
		objectTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{

				// The toolbar remove button follows the selection. The root can never be removed.
				// A column is removable only if it is not a primary key and has no foreign-key
				// column. Schemas and tables are always removable here, and removeNode checks
				// foreign keys later.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
				if(node == null)
				{
					return;
				}
				else
				{
					if(node.getLevel() >= 3)
					{
						// Every node at level 3 or deeper holds a SchemaColumn, including nested
						// child columns.
						SchemaColumn element = (SchemaColumn)node.getUserObject();
						if(element.isPrimaryKeyCol() || element.getFkColumn() != null)
						{
							removeButton.setEnabled(false);
						}
						else
						{
							removeButton.setEnabled(true);
						}
					}
					else if(node.getLevel() == 0)
					{
						removeButton.setEnabled(false);
					}
					else
					{
						removeButton.setEnabled(true);
					}
				}

				TreePath path = e.getPath();
				if(path == null)
					return;

				// newTable is false, so showSelection leaves the detail table enabled for editing.
				showSelection(path, false);
			}
		});
		// Discontiguous selection lets removeSelected act on several nodes picked with Ctrl-click.
		objectTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		schemaTree.setAutoscrolls(true);
		objectTree.setAutoscrolls(true);

		final JScrollPane treeScroll = new JScrollPane();
		treeScroll.setViewportView(objectTree);

		final JPopupMenu treeMenu = new JPopupMenu();
		treeMenu.setMinimumSize(new Dimension(0, 0));
		attachPopupMenu(objectTree, treeMenu);

		renameItem = new JMenuItem("Rename");
		renameItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
				if(node == null)
				{
					return;
				}

				// Level 0 is the root, whose user object is a String, so renaming stops there.
				// Level 1 reaches renameObject's plain setKey branch.
				final int LEVEL = node.getLevel();

				if(LEVEL < 1)
				{
					return;
				}

				SchemaElement element = (SchemaElement)node.getUserObject();
				DefaultTreeModel model = (DefaultTreeModel)objectTree.getModel();

				// The prompt is prefilled with the current mapped key. Cancel yields null and an
				// empty entry is ignored, so both leave the name alone.
				String newName = JOptionPane.showInputDialog(null, "New Name:", element.getKey());
				if(newName == null || newName.isEmpty())
				{
					return;
				}

				// The parent's user object is the Table for a column and the Schema for a table;
				// renameObject picks the rename path from the element's type.
				renameObject((SchemaElement)((DefaultMutableTreeNode)node.getParent()).getUserObject(), element, newName);

				// Table renames redraw the full table view. Column renames refill statisticsTable
				// with the header switched to column mode.
				if(LEVEL == 2)
				{
					showTableDetails(node, detailTable, true);
				}
				else if(LEVEL >= 3)
				{
					showColumnStatistics((Table)((DefaultMutableTreeNode)node.getParent()).getUserObject(), node, statisticsTable, true);
				}

				model.nodeChanged(new DefaultMutableTreeNode(element));
				// updateUI reinstalls the tree UI, which recomputes row sizes so the longer or
				// shorter label is laid out again.
				objectTree.updateUI();
				hasUnsavedChanges = true;
				saveButton.setEnabled(true);

			}
		});
		renameItem.setFont(new Font("Segoe UI", Font.BOLD, 10));
		ImageIcon renameIcon = new ImageIcon(SchemaToolFrame.class.getResource("/images/edit.png"));
		renameItem.setIcon(renameIcon);
		treeMenu.add(renameItem);

		extractTableItem = new JMenuItem("Extract New Table");
		extractTableItem.setFont(new Font("Segoe UI", Font.BOLD, 10));
		extractTableItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();

				if(node != null && parentNode != null)
				{
					Schema schema = (Schema)parentNode.getUserObject();
					Table table = (Table)node.getUserObject();
					// The extract dialog browses the native tree, so it is built before the dialog
					// opens if no earlier action built it.
					if(!schemaTreeLoaded)
					{
						buildSchemaTree(schemaEngine.getNativeSchemaList());
					}
					openExtractDialog(schema, table);
				}
				else
				{
					return;
				}

			}
		});
		ImageIcon extractIcon = new ImageIcon(SchemaToolFrame.class.getResource("/images/plus_small.png"));
		extractTableItem.setIcon(extractIcon);
		treeMenu.add(extractTableItem);

		addColumnItem = new JMenuItem("Add Column");
		addColumnItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addColumn();
			}
		});
		addColumnItem.setFont(new Font("Segoe UI", Font.BOLD, 10));
		addColumnItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/images/plus_small_column.png")));
		treeMenu.add(addColumnItem);

		markPrimaryKeyItem = new JMenuItem("Mark As Primary Key");
		markPrimaryKeyItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Any exception, from a cast on a non-column node or thrown by markPrimaryKey,
					// is swallowed here, so a failure leaves no message.
					DefaultMutableTreeNode columnNode = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
					DefaultMutableTreeNode tableNode = (DefaultMutableTreeNode)columnNode.getParent();
					DefaultMutableTreeNode schemaNode = (DefaultMutableTreeNode)tableNode.getParent();

					if(columnNode == null || tableNode == null || schemaNode == null)
					{
						return;
					}

					Schema schema = (Schema)schemaNode.getUserObject();
					Table table = (Table)tableNode.getUserObject();
					SchemaColumn column = (SchemaColumn)columnNode.getUserObject();
					markPrimaryKey(schemaNode, schema, table, column);

				}
				catch(Exception e1)
				{
					return;
				}
			}
		});
		markPrimaryKeyItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/images/key.png")));
		markPrimaryKeyItem.setFont(new Font("Segoe UI", Font.BOLD, 10));
		treeMenu.add(markPrimaryKeyItem);

		removeObjectItem = new JMenuItem("Remove Object(s)");
		removeObjectItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeSelected();
			}
		});
		removeObjectItem.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/images/hideSmall.png")));
		removeObjectItem.setFont(new Font("Segoe UI", Font.BOLD, 10));
		treeMenu.add(removeObjectItem);

		splitPane.setLeftComponent(treeScroll);

		detailPanel = new JPanel();
		detailPanel.setAutoscrolls(true);
		detailPanel.setMinimumSize(new Dimension(500, 0));
		detailPanel.setBackground(SystemColor.menu);
		detailPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED, null, null, null, null));
		splitPane.setRightComponent(detailPanel);
		sectionTitleLabel = new JLabel("Column Information");
		sectionTitleLabel.setVisible(false);
		// Cell constraints read "column, row, column span, row span". The six columns are a gap, a
		// 200px label column, two growing value columns, a 20dlu button column and a gap. For
		// example, detailScrollPane at "2, 11, 3, 11" spans columns 2–4 and rows 11–21, which
		// includes the pref:grow row 21. The four column buttons sit in column 5 at rows 11, 13,
		// 15 and 17.
		detailPanel.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.UNRELATED_GAP_COLSPEC,
				ColumnSpec.decode("200px"),
				ColumnSpec.decode("default:grow"),
				ColumnSpec.decode("default:grow"),
				ColumnSpec.decode("20dlu"),
				FormFactory.UNRELATED_GAP_COLSPEC, },
				new RowSpec[] {
						RowSpec.decode("35px"),
						RowSpec.decode("5px"),
						RowSpec.decode("17px"),
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("17px"),
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("17px"),
						RowSpec.decode("28px"),
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						RowSpec.decode("1px"),
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						RowSpec.decode("pref:grow"),
						RowSpec.decode("10dlu"),
						RowSpec.decode("17px"),
						FormFactory.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("14px"),
						FormFactory.UNRELATED_GAP_ROWSPEC,
						RowSpec.decode("150px:grow"),
						FormFactory.UNRELATED_GAP_ROWSPEC, }));

		nameField = new JFormattedTextField();
		// Focus loss, a value change and Enter all lead to applyNameEdit. A second call for the
		// same text returns early because the name then equals the element's key.
		nameField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				if(nameField.getText().isEmpty())
				{
					return;
				}
				applyNameEdit();
			}
		});
		// Caps the field through LengthLimitedDocument with a limit of 128.
		nameField.setDocument(new LengthLimitedDocument(128));
		nameField.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if(evt.getPropertyName().equals("value"))
				{
					// Value events with a null new value, or an empty field, are ignored, so
					// clearing the field never tries to rename.
					if(nameField.getText().isEmpty() || evt.getNewValue() == null)
					{
						return;
					}
					applyNameEdit();
				}
			}
		});
		nameField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					// Enter fires a synthetic value change from 0 to 1, which the property
					// listener above turns into applyNameEdit.
					nameField.firePropertyChange("value", 0, 1);
				}
			}
		});
		nameField.setFont(new Font("Tahoma", Font.PLAIN, 10));
		nameField.setVisible(false);
		nameField.setText("SampleName...");
		detailPanel.add(nameField, "3, 3, fill, fill");

		nativeNameValue = new JLabel("NativeName");
		nativeNameValue.setFont(new Font("Tahoma", Font.PLAIN, 11));
		nativeNameValue.setVisible(false);
		detailPanel.add(nativeNameValue, "3, 5, 2, 1, fill, fill");

		valueLabel = new JLabel("######");
		valueLabel.setVisible(false);
		detailPanel.add(valueLabel, "3, 7, 2, 1, left, top");

		sectionTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		detailPanel.add(sectionTitleLabel, "2, 9, 3, 1, fill, top");

		detailScrollPane = new JScrollPane();
		detailScrollPane.setMinimumSize(new Dimension(0, 0));
		detailScrollPane.setVisible(false);
		detailScrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		detailPanel.add(detailScrollPane, "2, 11, 3, 11, fill, fill");

		detailTable = new EditStoppingTable();
		// Text cells edit through DirtyTextField, so any typing in a cell enables Save even before
		// the edit commits.
		detailTable.setDefaultEditor(Object.class, new DefaultCellEditor(new DirtyTextField(detailTable)));
		detailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		detailScrollPane.setViewportView(detailTable);
		detailTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
				Table table = null;
				try
				{
					// Only table nodes hold a Table. For other levels the cast throws and the
					// listener returns, so row picks in the schema or column views do nothing.
					table = (Table)node.getUserObject();
				}
				catch(Exception e1)
				{
					return;
				}

				if(table == null)
				{
					return;
				}

				int index = detailTable.getSelectedRow();

				if(index == -1)
				{
					return;
				}

				moveUpButton.setEnabled(true);
				moveDownButton.setEnabled(true);
				removeColumnButton.setEnabled(true);

				List<SchemaColumn> columns = null;

				try
				{
					// The list returned by getVisibleColumns is searched for the row's column.
					columns = table.getVisibleColumns();
					if(columns == null)
					{
						return;
					}
				}
				catch(CloudSqlException e1)
				{
					return;
				}

				SchemaColumn column = null;
				// Column 0 holds the mapped name, so rows are matched to columns by getKey. If
				// keys repeat, the last match wins.
				String columnName = (String)detailTable.getValueAt(index, 0);

				for(SchemaColumn col : columns)
				{
					if(col.getKey().equals(columnName))
					{
						column = col;
					}
				}

				if(column == null)
				{
					return;
				}

				// showColumnStatistics reads the column from a node's user object, so the column
				// is wrapped in a throwaway node that is never added to the tree.
				DefaultMutableTreeNode columnForStats = new DefaultMutableTreeNode(column);

				try
				{
					SchemaColumn colForDelete = (SchemaColumn)columnForStats.getUserObject();
					// Primary-key and foreign-key columns keep the remove-column button disabled;
					// any failure here disables it too.
					if(colForDelete.isPrimaryKeyCol() || colForDelete.getFkColumn() != null)
					{
						removeColumnButton.setEnabled(false);
					}
					else
					{
						removeColumnButton.setEnabled(true);
					}
				}
				catch(Exception e1)
				{
					removeColumnButton.setEnabled(false);
				}

				// With showHeader false only the statistics grid is refilled; the header labels
				// keep showing the table.
				showColumnStatistics(table, columnForStats, statisticsTable, false);
				statisticsScrollPane.setVisible(true);
				statisticsTable.setVisible(true);
				statisticsLabel.setText("Column Statistics");
				statisticsLabel.setVisible(true);

			}
		});

		ImageIcon upIcon = new ImageIcon(SchemaToolFrame.class.getResource("/images/upArrow.png"));
		ImageIcon downIcon = new ImageIcon(SchemaToolFrame.class.getResource("/images/downArrow.png"));
		ImageIcon removeIcon = new ImageIcon(SchemaToolFrame.class.getResource("/images/remove.png"));

		statisticsLabel = new JLabel("Column Statistics:");
		statisticsLabel.setVisible(false);

		moveUpButton = new JButton(upIcon);
		// Move, add and remove use mouse-press listeners rather than action listeners, so remove
		// checks isEnabled itself.
		moveUpButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				moveColumn(moveUpButton);
			}
		});

		moveUpButton.setPreferredSize(new Dimension(35, 35));

		detailPanel.add(moveUpButton, "5, 11, fill, top");
		moveUpButton.setToolTipText("Adjust Position (UP)");
		moveUpButton.setOpaque(false);
		moveUpButton.setFocusPainted(false);
		moveUpButton.setVisible(false);

		moveDownButton = new JButton(downIcon);
		moveDownButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				moveColumn(moveDownButton);
			}
		});
		moveDownButton.setPreferredSize(new Dimension(35, 35));
		detailPanel.add(moveDownButton, "5, 13, fill, top");
		moveDownButton.setToolTipText("Adjust Position (DOWN)");
		moveDownButton.setOpaque(false);
		moveDownButton.setFocusPainted(false);
		moveDownButton.setVisible(false);

		addColumnButton = new JButton("");

		addColumnButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				addColumn();
			}
		});
		addColumnButton.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/images/add.png")));
		addColumnButton.setPreferredSize(new Dimension(38, 38));
		detailPanel.add(addColumnButton, "5, 15");
		addColumnButton.setToolTipText("Add Column");
		addColumnButton.setOpaque(false);
		addColumnButton.setFocusPainted(false);
		addColumnButton.setVisible(false);

		removeColumnButton = new JButton(removeIcon);
		removeColumnButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if(!removeColumnButton.isEnabled())
				{
					return;
				}

				// This handler reads column 1 (Source Name, filled from getDisplayName) and
				// matches it against getName, stopping at the first hit. The other row handlers
				// match column 0 by key.
				int index = detailTable.getSelectedRow();

				if(index == -1)
				{
					return;
				}

				Table table = null;

				try
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
					table = (Table)node.getUserObject();
					List<SchemaColumn> columns = null;

					columns = table.getVisibleColumns();
					if(columns == null)
					{
						return;
					}

					SchemaColumn column = null;
					String columnName = (String)detailTable.getValueAt(index, 1);

					for(SchemaColumn col : columns)
					{
						if(col.getName().equals(columnName))
						{
							column = col;
							break;
						}
					}

					if(column == null)
					{
						return;
					}

					// The column is hidden in the model first; then its tree node is found and
					// detached.
					column.setVisible(false);

					// Depth-first enumeration visits the children before the table node itself.
					// Non-column nodes fail the SchemaColumn cast and are skipped by the inner
					// catch, and the loop stops right after the one removal.
					Enumeration colEnum = node.depthFirstEnumeration();
					while(colEnum.hasMoreElements())
					{
						try
						{
							DefaultMutableTreeNode colNode = (DefaultMutableTreeNode)colEnum.nextElement();

							if(((SchemaColumn)colNode.getUserObject()).equals(column))
							{
								node.remove(colNode);
								((DefaultTreeModel)objectTree.getModel()).nodeStructureChanged(node);
								break;
							}

						}
						catch(Exception e1)
						{
							continue;
						}
					}

					// Redraws the table view from the model, so the hidden column disappears and
					// the ordinal numbers close up.
					showTableDetails(node, detailTable, true);
					hasUnsavedChanges = true;
					saveButton.setEnabled(true);
				}
				catch(Exception e1)
				{
					return;
				}
			}
		});
		removeColumnButton.setPreferredSize(new Dimension(38, 38));

		detailPanel.add(removeColumnButton, "5, 17");
		removeColumnButton.setToolTipText("Remove Column");
		removeColumnButton.setOpaque(false);
		removeColumnButton.setFocusPainted(false);
		removeColumnButton.setVisible(false);

		statisticsLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		detailPanel.add(statisticsLabel, "2, 23, 3, 1, fill, top");

		statisticsScrollPane = new JScrollPane();
		statisticsScrollPane.setVisible(false);
		statisticsScrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		detailPanel.add(statisticsScrollPane, "2, 27, 3, 1, fill, fill");

		statisticsTable = new JTable();
		statisticsTable.setBackground(Color.LIGHT_GRAY);
		statisticsTable.setEnabled(false);
		statisticsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		statisticsScrollPane.setViewportView(statisticsTable);

		mappedNameLabel = new JLabel("Mapped Table Name:");
		mappedNameLabel.setVisible(false);
		detailPanel.add(mappedNameLabel, "2, 3, fill, fill");

		rowsSampledLabel = new JLabel("Rows Sampled:");
		rowsSampledLabel.setVisible(false);
		detailPanel.add(rowsSampledLabel, "2, 25, 3, 1, fill, top");

		nativeNameLabel = new JLabel("Native Table Name:");
		nativeNameLabel.setVisible(false);
		detailPanel.add(nativeNameLabel, "2, 5, fill, fill");

		rowCountLabel = new JLabel("Row Count:");
		rowCountLabel.setVisible(false);
		detailPanel.add(rowCountLabel, "2, 7, fill, fill");

		infoTitleLabel = new JLabel("Table Information");
		infoTitleLabel.setVisible(false);
		infoTitleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		detailPanel.add(infoTitleLabel, "2, 1, 3, 1, left, fill");

		// These nine names are the only SQL types a user can pick. The maximum row count of 12
		// shows them all without scrolling.
		sqlTypeCombo = new JComboBox();
		sqlTypeCombo.addItem("CHAR");
		sqlTypeCombo.addItem("VARCHAR");
		sqlTypeCombo.addItem("LONGVARCHAR");
		sqlTypeCombo.addItem("INTEGER");
		sqlTypeCombo.addItem("BIGINT");
		sqlTypeCombo.addItem("DOUBLE");
		sqlTypeCombo.addItem("VARBINARY");
		sqlTypeCombo.addItem("BOOLEAN");
		sqlTypeCombo.addItem("TIMESTAMP");
		sqlTypeCombo.setMaximumRowCount(12);

		toolBar = new JToolBar();
		contentPanel.add(toolBar, BorderLayout.NORTH);

		JButton addButton = new JButton(newIcon);
		addButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Like extract, the add-tables dialog needs the native tree, so it is built on
				// first use.
				if(!schemaTreeLoaded)
				{
					buildSchemaTree(schemaEngine.getNativeSchemaList());
				}
				openAddTablesDialog();
			}
		});

		addButton.setBorderPainted(false);
		addButton.setToolTipText("Add Table(s)");
		toolBar.add(addButton);
		addButton.setOpaque(false);
		addButton.setFocusPainted(false);

		removeButton = new JButton(hideIcon);
		removeButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Skipping the call when the button is disabled keeps its enabled state, set from
				// the selection, in force for mouse presses.
				if(!removeButton.isEnabled())
				{
					return;
				}

				removeSelected();

			}
		});

		removeButton.setBorderPainted(false);
		removeButton.setToolTipText("Remove Object(s)");
		removeButton.setOpaque(false);
		removeButton.setFocusPainted(false);
		toolBar.add(removeButton);
		removeButton.setEnabled(false);
		
		discoverButton = new JButton("");

		discoverButton.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if(discoverButton.isEnabled())
				{
					// A hidden discovery window is shown again; a visible one is restored from
					// minimized and brought to focus.
					if(!discoveryWindow.isVisible())
					{
						discoveryWindow.setVisible(true);
					}
					else
					{
						discoveryWindow.setState(Frame.NORMAL);
						discoveryWindow.requestFocus();
					}
				}
				
			}
		});
		
		discoverButton.setBorderPainted(false);
		discoverButton.setOpaque(false);
		discoverButton.setFocusPainted(false);
		
		discoverButton.setIcon(new ImageIcon(SchemaToolFrame.class.getResource("/images/discover.png")));
		discoverButton.setToolTipText("Newly discovered native objects");
		discoverButton.setEnabled(false);
		
		toolBar.add(discoverButton);

		restartButton = new JButton(restartIcon);
		restartButton.setBorderPainted(false);

		restartButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				restartWizard();
			}
		});

		saveSpacerButton = new JButton((Icon)null);
		saveSpacerButton.setToolTipText("Save");
		saveSpacerButton.setOpaque(false);
		saveSpacerButton.setFocusPainted(false);
		saveSpacerButton.setBorderPainted(false);
		toolBar.add(saveSpacerButton);

		restartButton.setToolTipText("Restart Wizard");
		restartButton.setOpaque(false);
		restartButton.setFocusPainted(false);
		toolBar.add(restartButton);

		saveButton = new JButton(saveIcon);

		saveButton.setBorderPainted(false);
		saveButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				saveChanges();
			}
		});

		saveButton.setToolTipText("Save");
		saveButton.setOpaque(false);
		saveButton.setFocusPainted(false);
		toolBar.add(saveButton);

		glue = Box.createHorizontalGlue();
		toolBar.add(glue);

		logoLabel = new JLabel(logoIcon);
		toolBar.add(logoLabel);

		// Starts dirty. connectExisting and populateTree later set the flag from what the
		// connection found.
		hasUnsavedChanges = true;
		alignWith(parent);

	}

	/**
	 * Only table nodes hold a Table. For any other selection the cast throws, the exception is
	 * swallowed and no dialog opens.
	 */
	protected void addColumn()
	{

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
		if(node == null)
		{
			return;
		}

		try
		{
			Table table = (Table)node.getUserObject();
			openColumnDialog(table, node);
		}
		catch(Exception e)
		{
			return;
		}
	}

	/**
	 * Collects every selected node except the root and columns that have a foreign key, a primary
	 * key or a rowid flag, then hands them to removeNodes. The detail panel is hidden and the
	 * remove button disabled only when removeNodes returns 0, which also happens for an empty
	 * list. When every node fails, the result is -1 and the current details stay shown.
	 */
	protected void removeSelected()
	{
		TreePath[] paths = objectTree.getSelectionPaths();

		if(paths == null)
		{
			return;
		}

		ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)objectTree.getModel().getRoot();

		for(int i = 0; i < paths.length; i++)
		{
			try
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();

				if(rootNode == node)
				{
					continue;
				}

				if(node.getLevel() >= 3)
				{
					SchemaColumn colForDelete = (SchemaColumn)node.getUserObject();
					if(colForDelete.hasForeignKey() || colForDelete.isPrimaryKeyCol() || colForDelete.isRowid())
					{
						continue;
					}
				}

				nodes.add(node);
			}
			catch(Exception e)
			{
				continue;
			}
		}
		if(removeNodes(nodes) == 0)
		{
			hideDetails();
			removeButton.setEnabled(false);
		}

	}

	/**
	 * Returns 0 if at least one node was removed or the list was empty, and -1 if all failed.
	 * Failed nodes are retried, because hiding a referencing table can free the table it points
	 * to. For example, with selection [A, B] where a column of B references A: A fails while B is
	 * visible, B succeeds, and the retry of [A] then succeeds. Each retry round has strictly fewer
	 * nodes, and a round where all fail stops with the error dialog.
	 */
	private final int removeNodes(ArrayList<DefaultMutableTreeNode> nodes)
	{
		if(nodes.size() == 0)
		{
			return 0;
		}

		ArrayList<DefaultMutableTreeNode> failedNodes = new ArrayList<DefaultMutableTreeNode>();

		for(DefaultMutableTreeNode node : nodes)
		{
			if(removeNode(node) != 0)
			{
				failedNodes.add(node);
			}
		}

		if(nodes.size() == failedNodes.size())
		{
			// Only Table nodes contribute a "schemaKey.tableKey" line; other node types fail the
			// cast and are left out of the message.
			String tableNames = "";
			for(DefaultMutableTreeNode failedNode : failedNodes)
			{
				try
				{
					Table failed = (Table)failedNode.getUserObject();
					tableNames += failed.getSchemaKey() + "." + failed.getKey() + "\n";
				}
				catch(Exception e)
				{
				}
			}
			
			showMessage(this, "Error Removing Object", "Another table contains a column with a foreign key reference to this table.  Cannot hide the following tables: \n\n" + tableNames, (String)null);
			return -1;
		}
		else
		{
			// Retry the nodes that could not be removed while others were still present
			removeNodes(failedNodes);
			return 0;
		}

	}

	protected void returnToParent()
	{
		parentFrame.setVisible(true);
		// Shows the wizard frame again before disposing of this one.
		dispose();
	}

	/**
	 * The save button's enabled state acts as the dirty test, so nothing is saved when it is off.
	 * detailTable.stopEditing runs first so a cell still being edited is handled before
	 * saveConfig.
	 */
	public void saveChanges()
	{
		if(!saveButton.isEnabled())
		{
			return;
		}

		try
		{
			detailTable.stopEditing();
			schemaEngine.saveConfig();
			hasUnsavedChanges = false;
			saveButton.setEnabled(false);
		}
		catch(CloudSqlException e1)
		{
			JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error saving.\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns 0 on success and -1 when a table may not be hidden. For a table node it scans the
	 * visible tables of the same schema for a column whose fkTable equals "schemaName.tableKey".
	 * For example, schema "shop" and table key "orders" give "shop.orders". Schema and column
	 * nodes skip that check. On success the element and every descendant are hidden and the node
	 * is detached from its parent.
	 */
	private final int removeNode(DefaultMutableTreeNode node)
	{
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		SchemaElement element = (SchemaElement)node.getUserObject();

		if(2 == node.getLevel())
		{
			Schema parentSchema = (Schema)parent.getUserObject();
			Table child = (Table)element;
			// The key joins the schema's native name with the table's mapped key, the same form
			// renameTable writes into fkTable.
			String key = parentSchema.getName() + "." + element.getKey();

			try
			{
				for(Table table : parentSchema.getTables())
				{
					if(!table.isVisible())
					{
						continue;
					}

					for(SchemaColumn column : table.getColumns())
					{
						if(key.equals(column.getFkTable()))
						{
							return -1;
						}
					}
				}
			}
			catch(Exception e)
			{
				showMessage(this, "Error Removing Object", "Unspecified error while checking for foreign key constraints.  Table could not be removed.", (String)null);
				return -1;
			}
		}

		element.setVisible(false);

		int count = node.getChildCount();
		DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[count];

		for(int i = 0; i < count; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
			// Grandchildren and deeper nodes are hidden and detached by clearChildNodes before the
			// child itself is hidden.
			if(childNode.getChildCount() > 0)
			{
				clearChildNodes(childNode);
			}

			SchemaElement childElement = (SchemaElement)childNode.getUserObject();
			childElement.setVisible(false);

			children[i] = childNode;
		}

		node.removeAllChildren();
		// The children are cleared before the node is detached, so no hidden element stays
		// reachable through the detached node.
		node.removeFromParent();

		DefaultTreeModel model = (DefaultTreeModel)objectTree.getModel();

		// Notifying the parent redraws its remaining children in one structure event.
		model.nodeStructureChanged(parent);

		hasUnsavedChanges = true;
		saveButton.setEnabled(true);

		return 0;
	}

	/**
	 * A column is renamed within its Table and a table within its Schema. Anything else, such as a
	 * schema, just gets setKey with no duplicate check.
	 */
	private static void renameObject(SchemaElement parent, SchemaElement element, String newName)
	{
		if(element instanceof SchemaColumn)
		{
			renameColumn((Table)parent, (SchemaColumn)element, newName);
		}
		else if(element instanceof Table)
		{
			renameTable((Schema)parent, (Table)element, newName);
		}
		else
		{
			element.setKey(newName);
		}
	}

	private static void renameTable(Schema parent, Table element, String newName)
	{
		String oldName = element.getKey();
		// The duplicate check covers every table in the schema, hidden ones and the renamed table
		// included, so entering the table's current key also shows the error.
		for(Table t : parent.getTables())
		{
			if(t.getKey().equals(newName))
			{
				JOptionPane.showMessageDialog(null, "A table with the name you have specified already exists. Please check your table name and try again.",
						"Table Rename Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		element.setKey(newName);

		ArrayList<SchemaColumn> updatedCols = new ArrayList<SchemaColumn>();

		Schema parentSchema = element.schema;
		// Every column in the schema whose fkTable is "schema.oldKey" is rewritten to
		// "schema.newKey" and keeps its fkColumn. For example, "shop.orders" becomes
		// "shop.purchases". The columns changed so far are recorded so a CloudSqlException can
		// undo them together with the key.
		String originalTable = parentSchema.getName() + "." + oldName;
		String mappedFkTable = parentSchema.getName() + "." + newName;
		try
		{
			for(Table table : parentSchema.getTables())
			{
				for(SchemaColumn column : table.getColumns())
				{
					if(originalTable.equals(column.getFkTable()))
					{
						column.setForeignKey(mappedFkTable, column.getFkColumn());
						updatedCols.add(column);
					}
				}
			}
		}
		catch(CloudSqlException e)
		{
			askOption(null, "Rename Error", "Problem cascading rename to child objects, reverting mapped name.", (Object[])null);
			element.setKey(oldName);

			for(SchemaColumn column : updatedCols)
			{
				column.setForeignKey(originalTable, column.getFkColumn());
			}
		}
	}

	private static void renameColumn(Table parent, SchemaColumn element, String newName)
	{
		// Kept so the catch block can restore the key after a failed cascade.
		String oldName = element.getKey();
		// Checks the keys of all columns of the table, including hidden ones, so a hidden column's
		// name also counts as taken.
		for(SchemaColumn col : parent.getColumns())
		{
			if(col.getKey().equals(newName))
			{
				JOptionPane.showMessageDialog(null, "A column with the name you have specified already exists. Please check your column name and try again.",
						"Column Rename Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		element.setKey(newName);

		ArrayList<SchemaColumn> updatedCols = new ArrayList<SchemaColumn>();

		Schema parentSchema = parent.schema;
		// This builds the qualified name from the parent table's key, and the rewrite keeps that
		// value as the table part. Columns are matched only when both fkTable and fkColumn agree
		// with the renamed element's.
		String originalTable = parentSchema.getName() + "." + parent.getKey();
		try
		{
			for(Table table : parentSchema.getTables())
			{
				for(SchemaColumn column : table.getColumns())
				{
					if(originalTable.equals(column.getFkTable()) && element.getFkColumn().equals(column.getFkColumn()))
					{
						column.setForeignKey(originalTable, newName);
						updatedCols.add(column);
					}
				}
			}
		}
		catch(CloudSqlException e)
		{
			askOption(null, "Rename Error", "Problem cascading rename to child objects.  Reverting mapped name.", (Object[])null);
			element.setKey(oldName);

			for(SchemaColumn column : updatedCols)
			{
				column.setForeignKey(originalTable, oldName);
			}
		}
	}

	/**
	 * Moves the primary-key and rowid flags from the table's first visible key column to the given
	 * column, and throws if the table has none. Each derived table (non-native, with the same
	 * native name) then has its first foreign-key column whose name matches the old key's name
	 * turned into a copy of the new key. That column is renamed with the table key as prefix and
	 * re-pointed at the new key's name. Tree labels are refreshed and the column is shown in the
	 * detail panel.
	 */
	protected void markPrimaryKey(DefaultMutableTreeNode schemaNode, Schema schema, Table table, SchemaColumn column) throws Exception
	{
		try
		{
			List<SchemaColumn> columns = table.getVisibleColumns();

			SchemaColumn oldPrimaryKey = null;

			for(SchemaColumn currentColumn : columns)
			{
				if(currentColumn.isPrimaryKeyCol())
				{
					oldPrimaryKey = currentColumn;
					break;
				}
			}

			if(oldPrimaryKey == null)
			{
				throw new Exception("The Primary key could not be identified");
			}

			oldPrimaryKey.setPrimaryKeyCol(false);
			oldPrimaryKey.setRowid(false);
			column.setPrimaryKeyCol(true);
			column.setRowid(true);

			List<Table> tables = schema.getTables();
			List<Table> refedTables = new ArrayList<Table>();
			for(Table currentTable : tables)
			{
				if(!currentTable.isNativeTable() && currentTable.getName().equals(table.getName()))
				{
					refedTables.add(currentTable);
				}
			}

			// Point the foreign key columns of the derived tables at the new primary key
			for(Table refedTable : refedTables)
			{
				List<SchemaColumn> refedColumns = refedTable.getColumns();

				for(SchemaColumn fkCol : refedColumns)
				{
					if(fkCol.getFkColumn() != null && fkCol.getName().equals(oldPrimaryKey.getName()))
					{
						String newName = column.getName();
						String oldTableName = fkCol.getFkTable();
						fkCol.copyFrom(column, true);
						fkCol.setName(newName, false);
						fkCol.setDisplayName(newName);
						// Prefix rule: when the name is "_id" and the key starts with "_", the
						// table key is prefixed directly, otherwise with an underscore. With table
						// key "orders", "_id" becomes "orders_id" and "sku" becomes "orders_sku".
						// renameObject also checks duplicates and cascades foreign keys.
						if(fkCol.getName().equals("_id") && fkCol.getKey().charAt(0) == '_')
						{
							SchemaToolFrame.renameObject(refedTable, fkCol, table.getKey() + fkCol.getKey());
						}
						else
						{
							SchemaToolFrame.renameObject(refedTable, fkCol, table.getKey() + "_" + fkCol.getKey());
						}
						// copyFrom copied the key flags from the new primary key, so they are
						// cleared again. The foreign key is rebuilt from the fkTable saved before
						// the copy and the new column's name.
						fkCol.setPrimaryKeyCol(false);
						fkCol.setRowid(false);
						fkCol.setForeignKey(oldTableName, newName);
						break;
					}
				}
			}

			// Refreshes every column node under each table node whose native name matches, which
			// covers the original table and its derived tables.
			DefaultTreeModel model = (DefaultTreeModel)objectTree.getModel();
			for(int i = 0; i < schemaNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode tableNode = (DefaultMutableTreeNode)schemaNode.getChildAt(i);
				Table tableToRefresh = (Table)tableNode.getUserObject();
				if(tableToRefresh.getName().equals(table.getName()))
				{
					for(int c = 0; c < tableNode.getChildCount(); c++)
					{
						model.nodeChanged((DefaultMutableTreeNode)tableNode.getChildAt(c));
					}

				}

			}

			DefaultMutableTreeNode node = new DefaultMutableTreeNode();
			node.setUserObject(column);

			showColumnStatistics(table, node, detailTable, true);

			hasUnsavedChanges = true;
			saveButton.setEnabled(true);
		}
		catch(Exception e)
		{
			throw e;
		}

	}

	protected void exit()
	{
		if(confirmUnsavedChanges())
		{
			System.exit(0);
		}
	}

	/**
	 * Returns true when the caller may go on closing. The answer is compared as a string against
	 * the option positions: "0" saves first, "2" cancels. Any other answer, including "1", returns
	 * true and drops the edits.
	 */
	protected boolean confirmUnsavedChanges()
	{
		if(hasUnsavedChanges)
		{
			String answer = askOption(this, "Unsaved Changes!", "Save Changes?", new Object[] {
					"Yes",
					"No", "Cancel" });
			if(answer.equals("0"))
			{
				try
				{
					// A failed save returns false, so exit or close is cancelled after the
					// error dialog and unsaved edits are kept.
					schemaEngine.saveConfig();
					hasUnsavedChanges = false;
					saveButton.setEnabled(false);
				}
				catch(CloudSqlException e1)
				{
					JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error saving.\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			else if(answer.equals("2"))
			{
				return false;
			}
		}
		return true;
	}

	protected void restartWizard()
	{
		// Only "0" disposes this frame and hands control to overwriteSchema along with the wizard
		// frame. Any other answer leaves the frame as it is.
		String answer = askOption(this, "New Schema Definition", "Creating a new schema definition will overwrite any schema changes that you have made so far. Would you like to continue?", new Object[] { "Yes", "No" });
		if(answer.equals("0"))
		{
			dispose();
			schemaEngine.overwriteSchema(parentFrame, this);
		}
		else if(answer.equals("1"))
			return;

	}

	/**
	 * Validates the name field and renames the selected table (level 2) or column (level 3).
	 * Unchanged text returns quietly. Empty text or a "$" fails, as does a key already used by a
	 * sibling, hidden or not. Any exception, including one from a missing selection, moves focus
	 * to the tree and shows the invalid-name dialog. Schema nodes and nested columns below level 3
	 * are not renamed here.
	 */
	protected void applyNameEdit()
	{
		Table table = null;
		SchemaColumn column = null;
		try
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
			String newName = nameField.getText();

			if(newName.equals(((SchemaElement)node.getUserObject()).getKey()))
			{
				return;
			}

			if(newName.isEmpty() || newName.contains("$"))
			{
				throw new Exception("The name you have specified contains special characters that are not allowed.");
			}

			if(node.getLevel() == 2)
			{
				for(Table t : ((Schema)parent.getUserObject()).getTables())
				{
					if(t.getKey().equals(newName))
					{
						throw new Exception("The name you have specified already exists.");
					}
				}

				Table originalTable = (Table)node.getUserObject();
				renameTable((Schema)parent.getUserObject(), originalTable, newName);

				// The redraw reads the Table from a fresh wrapper node, since showTableDetails
				// only needs the user object.
				DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(originalTable);
				DefaultTreeModel model = (DefaultTreeModel)objectTree.getModel();
				model.nodeChanged(tableNode);

				objectTree.updateUI();

				hasUnsavedChanges = true;
				saveButton.setEnabled(true);

				showTableDetails(tableNode, detailTable, true);

			}
			else if(node.getLevel() == 3)
			{
				table = (Table)parent.getUserObject();
				for(SchemaColumn col : table.getColumns())
				{
					if(col.getKey().equals(newName))
					{
						throw new Exception("The name you have specified already exists.");
					}
				}

				column = (SchemaColumn)node.getUserObject();
				renameColumn(table, column, newName);

				// The column statistics are redrawn into detailTable, the view the tree selection
				// showed, from a wrapper node around the renamed column.
				DefaultMutableTreeNode colNode = new DefaultMutableTreeNode(column);
				DefaultTreeModel model = (DefaultTreeModel)objectTree.getModel();
				model.nodeChanged(colNode);

				objectTree.updateUI();

				hasUnsavedChanges = true;
				saveButton.setEnabled(true);

				showColumnStatistics(table, colNode, detailTable, true);

			}
		}
		catch(Exception e1)
		{
			objectTree.requestFocus();
			showInvalidNameError();
		}
	}

	protected void openColumnDialog(Table table, DefaultMutableTreeNode node)
	{
		new AddColumnFrame(this, table, node);
	}

	/**
	 * Swaps the selected column with its nearest visible neighbour in the list returned by
	 * getVisibleColumns. The table node's children are then rebuilt from that list in its new
	 * order, and the grid is redrawn with the moved row selected. Up on the first row and down on
	 * the last row do nothing.
	 */
	protected void moveColumn(JButton button)
	{
		int index = detailTable.getSelectedRow();

		if(index == -1)
		{
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
		if(node == null)
		{
			return;
		}

		Table table = (Table)node.getUserObject();
		List<SchemaColumn> columns = null;
		SchemaColumn column = null;
		try
		{
			columns = table.getVisibleColumns();
			if(columns == null)
			{
				return;
			}
		}
		catch(CloudSqlException e1)
		{
			return;
		}

		String columnName = (String)detailTable.getValueAt(index, 0);
		for(SchemaColumn col : columns)
		{
			if(col.getKey().equals(columnName))
			{
				column = col;
			}
		}

		if(column == null)
		{
			return;
		}

		if(index == 0 && button.equals(moveUpButton))
		{
			return;
		}
		if(index == (detailTable.getRowCount() - 1) && button.equals(moveDownButton))
		{
			return;
		}

		// Index of the last visible column seen before the selected one
		int previousIndex = 0;

		for(int colIndex = 0; colIndex < columns.size(); colIndex++)
		{
			SchemaColumn currentColumn = columns.get(colIndex);

			if(currentColumn.equals(column))
			{
				if(button.equals(moveUpButton))
				{
					Collections.swap(columns, colIndex, previousIndex);
					break;
				}
				if(button.equals(moveDownButton))
				{

					for(int nextColIndex = colIndex + 1; nextColIndex < columns.size(); nextColIndex++)
					{
						if(columns.get(nextColIndex).isVisible())
						{
							Collections.swap(columns, colIndex, nextColIndex);
							break;

						}
					}
					break;
				}
			}
			if(currentColumn.isVisible())
			{
				previousIndex = colIndex;
			}

		}

		node.removeAllChildren();
		for(SchemaColumn col : columns)
		{
			if(col.isVisible())
			{
				DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(col);
				node.add(childNode);
			}
		}

		((DefaultTreeModel)objectTree.getModel()).nodeStructureChanged(node);
		showTableDetails(node, detailTable, true);
		if(button.equals(moveUpButton))
		{
			// After the redraw the selection follows the moved column to its new row.
			detailTable.setRowSelectionInterval(index - 1, index - 1);
		}
		else
		{
			detailTable.setRowSelectionInterval(index + 1, index + 1);
		}

		hasUnsavedChanges = true;
		saveButton.setEnabled(true);
	}

	/**
	 * Redraws the detail panel for the node at the end of path: the schema view at level 1, the
	 * table view at level 2, the column statistics at level 3 and deeper, and a cleared panel at
	 * the root. newTable true shows the view read-only. All three edit buttons start disabled
	 * until a row is picked.
	 */
	public static void showSelection(TreePath path, boolean newTable)
	{

		// Automatic column creation is on while the new model is filled, so the columns added by
		// the show* methods appear in the view, and it is turned off again at the end.
		detailTable.setAutoCreateColumnsFromModel(true);
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);
		removeColumnButton.setEnabled(false);

		if(newTable == true)
		{
			detailTable.setEnabled(false);
		}
		else
		{
			detailTable.setEnabled(true);
		}
		DefaultTableModel tableModel = new DefaultTableModel();
		detailTable.setModel(tableModel);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		int LEVEL = node.getLevel();

		if(LEVEL == 1)
		{
			showDatabaseDetails(node);
		}
		else if(LEVEL == 2)
		{
			showTableDetails(node, detailTable, true);
		}
		else if(LEVEL >= 3)
		{
			showColumnStatistics((Table)((DefaultMutableTreeNode)node.getParent()).getUserObject(), node, detailTable, true);
		}
		else
		{
			hideDetails();
		}

		detailTable.setAutoCreateColumnsFromModel(false);
	}

	/**
	 * Creates the session for an existing definition, connects and fetches the catalog. Changed
	 * objects open the discovery window when it has nodes to show. The tree is then filled, the
	 * dirty flag is set from isSchemaChanged, and the native tree is built. A connection error
	 * whose message is "canceled" skips the dialog but is still rethrown, like every other failure
	 * here.
	 */
	public void connectExisting(String hostname, int port, String defaultDatabase, String dsn, ProgressDialog progressWindow) throws Exception
	{
		try
		{
			schemaEngine = new SchemaSession(connectionName, hostname, port, connectionSettings);
			schemaEngine.connect(SchemaMode.EXISTING);

		}
		catch(Exception e1)
		{
			if(!e1.getMessage().equals("canceled"))
			{
				JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error establishing a connection using the settings you provided. \n\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
			}
			throw e1;
		}
		
		List<Schema> schemas = null;
		try
		{
			schemas = schemaEngine.refreshSchema(SchemaMode.EXISTING, progressWindow).getTables();
			
			if(schemaEngine.isChanged())
			{
				createDiscoveryWindow();					
				discoveryWindow.setObjects(schemas);
				
				if(discoveryWindow.hasNodes())
				{
					discoverButton.setEnabled(true);
					discoveryWindow.setVisible(true);
				}
			}
			else
			{
				discoverButton.setEnabled(false);
			}

		}
		catch(CloudSqlException ce)
		{
			JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching the schema list. " + ce.getMessage(), "Schema Fetch Error!", JOptionPane.ERROR_MESSAGE);
			throw ce;
		}

		objectTree.setCellRenderer(new SchemaTreeIconRenderer());

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Available Schemas " + schemaEngine.describeConnection());
		objectTree.setModel(new DefaultTreeModel(rootNode));
		objectTree.expandRow(0);

		populateTree(schemas);

		objectTree.expandRow(0);

		// Overrides the dirty flag that populateTree just set, so an unchanged definition opens
		// with Save disabled.
		if(SchemaSession.isSchemaChanged())
		{
			hasUnsavedChanges = true;
			saveButton.setEnabled(true);
		}
		else
		{
			hasUnsavedChanges = false;
			saveButton.setEnabled(false);
		}

		if(!schemaTreeLoaded)
		{
			buildSchemaTree(schemaEngine.getNativeSchemaList());
		}

	}

	/**
	 * Places the dialog using half sizes. With a 1080×950 frame and a 400×300 dialog, the location
	 * is (340, 325).
	 */
	private final void createDiscoveryWindow()
	{
		discoveryWindow = new NewObjectsDialog(schemaEngine, this);
		Dimension my_size = this.getSize();
		Dimension gs_size = discoveryWindow.getSize();
		discoveryWindow.setLocation(my_size.width/2 - gs_size.width/2, my_size.height/2 - gs_size.height/2);
	}
	
	public void disableDiscoverButton()
	{
		this.discoverButton.setEnabled(false);
	}
	
	public void connectCustom(String user, int port, String hostname, String database, String dbname, String driverLocation, String customDriver, ProgressDialog progressWindow) throws Exception
	{
		// Custom mode builds only the native tree; the mapped tree keeps just its root label.
		schemaEngine = new SchemaSession(connectionName, user, port, hostname, database, dbname, driverLocation, customDriver);

		SchemaCatalog catalog;
		try
		{
			schemaEngine.connect(SchemaMode.CUSTOM);
			// catalog is set by refreshSchema below. A failure there is reported and rethrown,
			// so setInternal is never reached with a null catalog.
			catalog = null;
		}
		catch(CloudSqlException e1)
		{
			if(!e1.getMessage().equals("canceled"))
			{
				JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error establishing a connection using the settings you provided. \n\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
			}
			throw e1;
		}

		try
		{
			catalog = schemaEngine.refreshSchema(SchemaMode.CUSTOM, progressWindow);
		}
		catch(CloudSqlException ce)
		{
			JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching the schema list. " + ce.getMessage(), "Schema Fetch Error!", JOptionPane.ERROR_MESSAGE);
			throw ce;
		}

		objectTree.setCellRenderer(new SchemaTreeIconRenderer());

		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Available Schemas " + schemaEngine.describeConnection());
		objectTree.setModel(new DefaultTreeModel(rootNode));
		objectTree.expandRow(0);

		buildSchemaTree(schemaEngine.getNativeSchemaList());
		// The whole catalog is marked not internal and hidden after loading.
		catalog.setInternal(false);
		catalog.setVisible(false);
	}

	public void connectFlatten(String user, int port, String hostname, String database, String dbname, String driverLocation, String customDriver, ProgressDialog progressWindow) throws Exception
	{
		schemaEngine = new SchemaSession(connectionName, user, port, hostname, database, dbname, driverLocation, customDriver);
		try
		{
			schemaEngine.connect(SchemaMode.FLATTEN);

		}
		catch(CloudSqlException e1)
		{
			if(!e1.getMessage().equals("canceled"))
			{
				JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error establishing a connection using the settings you provided. \n\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
			}
			throw e1;
		}
		List<Schema> schemas = null;
		try
		{
			schemas = schemaEngine.refreshSchema(SchemaMode.FLATTEN, progressWindow).getTables();

		}
		catch(CloudSqlException ce)
		{
			JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching the schema list. " + ce.getMessage(), "Schema Fetch Error!", JOptionPane.ERROR_MESSAGE);
			throw ce;
		}

		objectTree.setCellRenderer(new SchemaTreeIconRenderer());

		// populateTree installs its own root, so flatten mode sets no model of its own.
		populateTree(schemas);

		objectTree.expandRow(0);
		
		if(pendingNameConflicts)
		{
			showNameConflictMessage();
		}

	}

	/**
	 * Like flatten, but every native schema first applies its rules with normalizeLimit through
	 * loadNativeSchemas, which also drives the progress bar.
	 */
	public void connectNormalizeAll(String user, int port, String hostname, String database, String dbname, String driverLocation, String customDriver, int normalizeLimit, ProgressDialog progressWindow) throws Exception
	{
		schemaEngine = new SchemaSession(connectionName, user, port, hostname, database, dbname, driverLocation, customDriver);
		try
		{
			schemaEngine.connect(SchemaMode.NORMALIZEALL);

		}
		catch(Exception e1)
		{
			if(!e1.getMessage().equals("canceled"))
			{
				JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error establishing a connection using the settings you provided. \n\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
			}
			throw e1;
		}
		List<Schema> tables = null;
		SchemaCatalog catalog = null;
		try
		{
			catalog = schemaEngine.refreshSchema(SchemaMode.NORMALIZEALL, progressWindow);
			tables = catalog.getTables();
			

		}
		catch(CloudSqlException ce)
		{
			JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching the schema list. " + ce.getMessage(), "Schema Fetch Error!", JOptionPane.ERROR_MESSAGE);
			throw ce;
		}

		objectTree.setCellRenderer(new SchemaTreeIconRenderer());

		if(!schemaTreeLoaded)
		{
			buildSchemaTree(schemaEngine.getNativeSchemaList());
		}

		loadNativeSchemas(tables, normalizeLimit, progressWindow, catalog.countColumns());

		objectTree.expandRow(0);
		
		if(pendingNameConflicts)
		{
			showNameConflictMessage();
		}

	}

	/**
	 * For each schema, updates the progress bar, applies that schema's rules, then sorts the
	 * schemas and fills the tree. A null list only expands the first row.
	 */
	private final void loadNativeSchemas(List<Schema> schemas, int normalizeLimit, ProgressDialog progressWindow, int totalColumns)
	{
		JProgressBar progressBar = null;
		if(null != schemas)
		{
			if(null != progressWindow)
			{
				progressWindow.showNormalizeStatus();
				progressBar = progressWindow.getProgressBar();
			}

			double start = 0;
			// Guards against division by zero. A total of 0 is treated as 1.
			if(0 == totalColumns)
			{
				totalColumns = 1;
			}
			
			for(Schema schema : schemas)
			{
				if(null != progressBar)
				{
					// start counts schemas, not columns. With 4 schemas and totalColumns 200, the
					// bar shows 0, 0, 1 and 1 percent, because 0.5 and 1.5 truncate.
					double prog = start++ / totalColumns;
					prog *= 100;
					progressBar.setValue((int)prog);
					progressBar.setStringPainted(true);
					progressBar.setString("Processing Native Schema: " + schema.getName() + "            " + String.valueOf(((int)prog)) + "% Complete");
				}
				// Each schema applies its rules with the session's adapter and the normalize
				// limit.
				schema.applyRules(schemaEngine.getMongoAdapter(), normalizeLimit);
			}

			Collections.sort(schemas);
			populateTree(schemas);
		}

		objectTree.expandRow(0);
		
		
	}

	/**
	 * Replaces the tree model with a fresh root and adds visible schemas, then visible tables that
	 * have at least one visible column, each with its visible columns. Schemas and tables are
	 * sorted in place, so callers' lists are reordered. A table fetch error still leaves the
	 * schema node in place, while a column fetch error abandons the rest of the fill. At the end
	 * the frame is marked dirty and any renamed element triggers the name-conflict warning.
	 */
	private final void populateTree(List<Schema> schemas)
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Available Schemas " + schemaEngine.describeConnection());
		objectTree.setModel(new DefaultTreeModel(rootNode));
		
		Collections.sort(schemas);
		for(Schema schema : schemas)
		{
			List<Table> tables = null;
			
			if(!schema.isVisible())
			{
				continue;
			}
			
			DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(schema);
			rootNode.add(schemaNode);

			try
			{
				tables = schema.getTables();
			}
			catch(CloudSqlException ce)
			{
				JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching the table list. " + ce.getMessage(), "Table Fetch Error!", JOptionPane.ERROR_MESSAGE);
			}
			
			if(null == tables)
			{
				continue;
			}
			
			Collections.sort(tables);
			for(Table table : tables)
			{
				List<SchemaColumn> columns = null;
				if(!table.isVisible())
				{
					continue;
				}

				try
				{
					columns = table.getVisibleColumns();
				}
				catch(CloudSqlException ce)
				{
					JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching columns from the database. " + ce.getMessage(), "Column Fetch Error!",
							JOptionPane.ERROR_MESSAGE);
					return;

				}

				if(null == columns)
				{
					continue;
				}

				DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(table);
				boolean isTableVisible = false;

				for(SchemaColumn column : columns)
				{
					if(!column.isVisible())
					{
						continue;
					}
					isTableVisible = true;
					tableNode.add(new DefaultMutableTreeNode(column));
					// Each renamed flag is consumed here, so the same conflict is reported only
					// once.
					if(column.renamed == true)
					{
						pendingNameConflicts = true;
						column.renamed = false;
					}
				}
				if(isTableVisible)
				{
					schemaNode.add(tableNode);
					if(((SchemaElement)table).renamed == true)
					{
						pendingNameConflicts = true;
						table.renamed = false;
					}
				}
			}
		}
		objectTree.expandRow(0);
		hasUnsavedChanges = true;
		saveButton.setEnabled(true);
		if(pendingNameConflicts)
		{
			showNameConflictMessage();
		}
	}

	/**
	 * Fills the off-screen native tree from schemaList, switching each schema, table and column to
	 * its original name. Non-native tables and "system.indexes" are skipped. Nested child columns
	 * are added recursively. The loaded flag is set after a normal finish, including a null list.
	 * A column fetch error returns before it, so a later caller tries again.
	 */
	private final void buildSchemaTree(List<Schema> schemaList)
	{
		if(null != schemaList)
		{

			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Available Schemas " + schemaEngine.describeConnection());
			schemaTree.setModel(new DefaultTreeModel(rootNode));

			List<Table> tables = null;
			List<SchemaColumn> columns = null;
			for(Schema schema : schemaList)
			{
				schema.setUseOriginalName(true);
				DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(schema);
				rootNode.add(schemaNode);

				try
				{
					tables = schema.getTables();
				}
				catch(CloudSqlException ce)
				{
					JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching the table list. " + ce.getMessage(), "Table Fetch Error!", JOptionPane.ERROR_MESSAGE);
				}
				if(null == tables)
				{
					continue;
				}
				Collections.sort(tables);
				for(Table table : tables)
				{
					if(table.getName().equals("system.indexes") || !table.isNativeTable())
					{
						continue;
					}

					table.setUseOriginalName(true);
					DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(table);
					schemaNode.add(tableNode);

					try
					{
						columns = table.getColumns();
					}
					catch(CloudSqlException ce)
					{
						JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error while fetching columns from the database. " + ce.getMessage(), "Column Fetch Error!",
								JOptionPane.ERROR_MESSAGE);
						return;

					}

					if(null == columns)
					{
						continue;
					}

					Collections.sort(columns);
					for(SchemaColumn column : columns)
					{

						column.setUseOriginalName(true);
						DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(column);
						tableNode.add(columnNode);

						ArrayList<SchemaColumn> children = column.getChildrenList();
						if(children.isEmpty())
						{
							continue;
						}
						for(SchemaColumn child : children)
						{
							addColumnNodes(child, columnNode);
						}

					}
				}
			}
		}

		schemaTreeLoaded = true;

	}

	private final void openAddTablesDialog()
	{
		new TableSelectionDialog(schemaTree, this, schemaEngine.getNativeSchemaList(), schemaEngine, sqlTypeCombo, false);
	}

	/**
	 * Builds the subtree of column before attaching it to parent. A leaf is attached at once; a
	 * column with children is attached after all its descendants are in place.
	 */
	private final void addColumnNodes(SchemaColumn column, DefaultMutableTreeNode parent)
	{
		List<SchemaColumn> children = column.getChildrenList();
		DefaultMutableTreeNode currentNode = new DefaultMutableTreeNode(column);
		if(children.isEmpty())
		{
			parent.add(currentNode);
			return;
		}

		for(SchemaColumn child : children)
		{
			addColumnNodes(child, currentNode);
		}
		parent.add(currentNode);
	}

	private final void openExtractDialog(Schema parentSchema, Table tableToExtract)
	{
		new TableSelectionDialog(schemaTree, this, schemaEngine.getNativeSchemaList(), schemaEngine, parentSchema, tableToExtract, sqlTypeCombo, true);
	}

	/**
	 * Recursively hides every descendant element of parent and detaches all of parent's children.
	 * The parent's own element is left to the caller.
	 */
	private static void clearChildNodes(DefaultMutableTreeNode parent)
	{
		int count = parent.getChildCount();
		DefaultMutableTreeNode[] children = new DefaultMutableTreeNode[count];

		for(int i = 0; i < count; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)parent.getChildAt(i);
			SchemaElement childElement = (SchemaElement)childNode.getUserObject();
			childElement.setVisible(false);

			if(childNode.getChildCount() > 0)
			{
				clearChildNodes(childNode);
			}

			children[i] = childNode;
		}

		parent.removeAllChildren();

	}

	public static void hideDetails()
	{
		infoTitleLabel.setVisible(false);
		rowCountLabel.setVisible(false);
		valueLabel.setVisible(false);
		rowsSampledLabel.setVisible(false);
		mappedNameLabel.setVisible(false);
		nativeNameLabel.setVisible(false);
		nativeNameValue.setVisible(false);
		nameField.setVisible(false);
		detailScrollPane.setVisible(false);
		statisticsScrollPane.setVisible(false);
		sectionTitleLabel.setVisible(false);
		statisticsLabel.setVisible(false);
		moveUpButton.setVisible(false);
		moveDownButton.setVisible(false);
		removeColumnButton.setVisible(false);
		addColumnButton.setVisible(false);

	}

	/**
	 * Always shows the section title and resets both scroll pane borders. Hiding the edit controls
	 * also hides the statistics label, which showing them does not restore.
	 */
	public static void setEditControlsVisible(boolean visible)
	{
		detailScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		statisticsScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		if(visible)
		{
			moveUpButton.setVisible(true);
			moveDownButton.setVisible(true);
			removeColumnButton.setVisible(true);
			addColumnButton.setVisible(true);
		}
		else
		{
			moveUpButton.setVisible(false);
			moveDownButton.setVisible(false);
			removeColumnButton.setVisible(false);
			addColumnButton.setVisible(false);
			statisticsLabel.setVisible(false);
		}

		sectionTitleLabel.setVisible(true);

	}

	/**
	 * Shows a schema's mapped and native names and lists every table, hidden ones included, with
	 * "True" or "False" visibility. The name field is disabled, so schema keys are not edited
	 * here. A fetch error leaves the list partly filled and only prints the stack trace.
	 */
	public static void showDatabaseDetails(DefaultMutableTreeNode root)
	{
		Schema schema = (Schema)root.getUserObject();

		infoTitleLabel.setText("Database Information");
		infoTitleLabel.setVisible(true);

		mappedNameLabel.setText("Mapped Database Name:");
		mappedNameLabel.setVisible(true);
		nameField.setText(schema.getKey());
		nameField.setEnabled(false);
		nameField.setVisible(true);

		nativeNameLabel.setVisible(true);
		nativeNameLabel.setText("Native Database Name:");
		nativeNameValue.setText(schema.getName());
		nativeNameValue.setVisible(true);

		rowCountLabel.setVisible(false);
		valueLabel.setVisible(false);

		sectionTitleLabel.setText("Table Information");
		sectionTitleLabel.setVisible(true);
		detailScrollPane.setVisible(true);
		statisticsLabel.setVisible(false);
		rowsSampledLabel.setVisible(false);
		statisticsScrollPane.setVisible(false);

		DefaultTableModel tableModel = (DefaultTableModel)detailTable.getModel();
		detailTable.setEnabled(false);
		detailTable.setBackground(Color.LIGHT_GRAY);

		// Clears rows and columns of the model that showSelection just installed before defining
		// the two columns.
		tableModel.setRowCount(0);
		tableModel.setColumnCount(0);
		tableModel.addColumn("Table Name");
		tableModel.addColumn("Is Visible");

		try
		{
			for(Table table : schema.getTables())
			{
				String visibility = "False";
				if(table.visible)
				{
					visibility = "True";
				}
				String[] tabledata = { table.getKey(), visibility };
				tableModel.addRow(tabledata);

			}
			setEditControlsVisible(false);
		}
		catch(CloudSqlException ce)
		{
			ce.printStackTrace();
		}
	}

	/**
	 * Installs a new editable model on table and fills one row per visible column, with columns
	 * Mapped Name, Source Name, SQL Type, VARCHAR Size and Ordinal Position at indices 0 to 4.
	 * drawFull also fills the header labels, row count and sampling line. A listener commits type
	 * and length edits to the model objects and then rebuilds the view, so each committed edit
	 * redraws from the schema.
	 */
	public static void showTableDetails(final DefaultMutableTreeNode node, final JTable table, final boolean drawFull)
	{
		TableModelListener tml = new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only UPDATE events matter. Column 2 is the type picked in the shared combo, and
				// column 3 is a length.
				if(e.getType() == TableModelEvent.UPDATE)
				{
					if(e.getColumn() == 2)
					{
						String columnName = (String)table.getModel().getValueAt(e.getFirstRow(), 0);
						Table qualTable = (Table)node.getUserObject();
						List<SchemaColumn> columns = null;

						try
						{
							columns = qualTable.getVisibleColumns();
						}
						catch(CloudSqlException e1)
						{
							return;
						}

						for(SchemaColumn c : columns)
						{
							try
							{
								if(c.getKey().compareTo(columnName) == 0)
								{
									c.setSqlTypeName((String)sqlTypeCombo.getSelectedItem());
									hasUnsavedChanges = true;
									saveButton.setEnabled(true);
								}
							}
							catch(Exception e1)
							{
							}
						}
					}
					else if(e.getColumn() == 3)
					{
						int row = e.getFirstRow();
						String columnName = (String)table.getModel().getValueAt(e.getFirstRow(), 0);
						Table qualTable = (Table)node.getUserObject();
						List<SchemaColumn> columns = null;

						try
						{
							columns = qualTable.getVisibleColumns();
						}
						catch(CloudSqlException e1)
						{
							return;
						}

						for(SchemaColumn c : columns)
						{
							try
							{
								if(c.getKey().compareTo(columnName) == 0)
								{
									int type = c.getSqlType();
									// Lengths are accepted only for the same four type codes that
									// addColumnRow shows lengths for; other types leave the loop
									// without changes.
									if(type != Types.VARCHAR && type != Types.CHAR && type != Types.LONGVARCHAR && type != 61)
									{
										break;
									}
									c.setMappedLength(Integer.parseInt(table.getModel().getValueAt(row, 3).toString()));
									hasUnsavedChanges = true;
									saveButton.setEnabled(true);
								}
							}
							catch(Exception e1)
							{
							}
						}
					}
					// Detaches from the current model before the rebuild installs a new model with
					// its own listener.
					table.getModel().removeTableModelListener(this);
					showTableDetails(node, table, false);
				}
			}
		};

		final DefaultMutableTreeNode finalNode = node;

		// Column 0 edits are never stored in the model; they rename the SchemaColumn and redraw.
		// Column 2 is stored, which raises the UPDATE event the listener turns into
		// setSqlTypeName. Column 3 is stored only if it parses as an int.
		class EditableTableModel extends DefaultTableModel
		{

			private DefaultMutableTreeNode node;
			private JTable table;

			public EditableTableModel(DefaultMutableTreeNode n, JTable t)
			{
				this.node = n;
				this.table = t;
			}

			public boolean isCellEditable(int row, int column)
			{
				// Reads through the JTable's view indices. Header reordering is disabled, so they
				// match the model's. A length cell holding "N/A" cannot be edited; Source Name and
				// Ordinal Position never can.
				if(((String)table.getValueAt(row, column)).equals("N/A") && column == 3)
					return false;

				switch(column)
				{
					case 1:
					case 4:
						return false;
					default:
						return true;
				}
			}

			public void setValueAt(Object value, int row, int column)
			{
				if(column == 2)
					super.setValueAt(value, row, column);

				if(column == 0)
				{
					try
					{
						Table qualTable = (Table)node.getUserObject();
						ArrayList<SchemaColumn> columns = qualTable.getVisibleColumns();

						String newColumnName, oldColName;
						newColumnName = value.toString();
						// The old name still sits in the model, because column 0 values are never
						// stored.
						oldColName = getValueAt(row, column).toString();

						if(!newColumnName.equals(oldColName))
						{
							if(newColumnName.contains("$") || newColumnName.isEmpty())
							{
								throw new Exception("Special characters were found in the column name");
							}
						}
						else
						{
							return;
						}

						SchemaColumn targetColumn = null;

						for(SchemaColumn c : columns)
						{
							// Clashes are checked against visible columns here; renameColumn then
							// checks again against all columns and shows its own error.
							if(c.getKey().equals(newColumnName))
							{
								throw new Exception("A column with that name already exists!");
							}
							else if(c.getKey().equals(oldColName))
							{
								targetColumn = c;
							}
						}

						if(targetColumn == null)
						{
							throw new Exception("The column in the table could not be located");
						}

						SchemaToolFrame.renameColumn(qualTable, targetColumn, newColumnName);

						// Only the main detail table gets the tree refresh, dirty flag and full
						// redraw. Any other JTable passed in is just redrawn without its header.
						if(this.table.equals(detailTable))
						{
							// The rebuild reads the Table from a new wrapper node; the tree is
							// refreshed through finalNode, the node that was passed in.
							node = new DefaultMutableTreeNode(qualTable);
							DefaultTreeModel model = (DefaultTreeModel)objectTree.getModel();
							model.nodeChanged(finalNode);
							objectTree.updateUI();
							hasUnsavedChanges = true;
							saveButton.setEnabled(true);
							showTableDetails(node, detailTable, true);
						}
						else
						{
							showTableDetails(node, this.table, false);
						}
						return;
					}
					catch(Exception e)
					{
						showInvalidNameError();

						if(this.table.equals(detailTable))
						{
							showTableDetails(node, detailTable, true);
						}
						else
						{
							showTableDetails(node, this.table, false);
						}

					}
				}

				else if(column == 3)
				{
					try
					{
						Integer.parseInt(value.toString());
						super.setValueAt(value, row, column);
					}
					catch(Exception e)
					{
						showInvalidValueError();
						// Writing the current value back stores the previous number again, which
						// also fires an UPDATE for column 3.
						setValueAt(this.getValueAt(row, column), row, column);
					}
				}

			}
		}

		EditableTableModel tableModel = new EditableTableModel(node, table);

		// Used only for columns 1, 3 and 4. It sets text and background: grey for the read-only
		// columns and for "N/A" lengths, white for editable lengths.
		class CellHighlightRenderer extends DefaultTableCellRenderer
		{

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				String displayVal = (String)value;

				if(column == 3)
				{
					if(displayVal.equals("N/A"))
					{
						setText(displayVal);
						setBackground(Color.LIGHT_GRAY);
					}
					else
					{
						setText(displayVal);
						setBackground(Color.white);
					}
				}
				if(column == 1 || column == 4)
				{
					setText(displayVal);
					setBackground(Color.LIGHT_GRAY);

				}
				return this;
			}
		}

		CellHighlightRenderer renderer = new CellHighlightRenderer();
		table.setModel(tableModel);
		table.getModel().removeTableModelListener(tml);
		Table qualifiedTable = (Table)node.getUserObject();

		// Remembers the table being shown in the public static field.
		currentTable = qualifiedTable;

		if(drawFull == true)
		{
			infoTitleLabel.setText("Table Information");
			infoTitleLabel.setVisible(true);
			mappedNameLabel.setText("Mapped Table Name:");
			mappedNameLabel.setVisible(true);
			nameField.setText(qualifiedTable.getKey());
			nameField.setEnabled(true);
			nameField.setVisible(true);

			nativeNameLabel.setText("Native Table Name:");
			nativeNameLabel.setVisible(true);
			nativeNameValue.setText(qualifiedTable.getName());
			nativeNameValue.setVisible(true);

			rowCountLabel.setVisible(true);
			rowCountLabel.setText("Row Count:");

			int count = 0;
			// Counts below the session's entity limit are shown as is; otherwise the count shows
			// "Unknown" and the sampling line shows the limit. With a limit of 1000, a count of
			// 250 gives "250" and "Rows Sampled: 250", while 5000 gives "Unknown" and "Rows
			// Sampled: 1000". A failed count keeps 0.
			int scanLimit = schemaEngine.getEntityCount();
			try
			{
				count = qualifiedTable.getRowCount();
				if(count < scanLimit)
				{
					valueLabel.setText(Integer.toString(count));
				}
				else
				{
					valueLabel.setText("Unknown");
				}
			}
			catch(CloudSqlException e)
			{
				valueLabel.setText("Unknown");
			}

			valueLabel.setVisible(true);
			table.setEnabled(true);
			table.setBackground(Color.WHITE);

			sectionTitleLabel.setText("Column Information");
			sectionTitleLabel.setVisible(true);
			detailScrollPane.setVisible(true);

			statisticsLabel.setVisible(true);
			statisticsLabel.setText("Column Statistics (Select a column above for details...)");

			rowsSampledLabel.setVisible(true);

			if(count < scanLimit)
			{
				rowsSampledLabel.setText("Rows Sampled: " + Integer.toString(count));
			}
			else
			{
				rowsSampledLabel.setText("Rows Sampled: " + Integer.toString(scanLimit));
			}

			statisticsScrollPane.setVisible(true);
			statisticsTable.setVisible(false);
		}

		tableModel.setRowCount(0);
		tableModel.setColumnCount(0);

		// Column positions are fixed because the listener, model and renderers all address columns
		// by index.
		table.getTableHeader().setReorderingAllowed(false);
		tableModel.addColumn("Mapped Name");
		tableModel.addColumn("Source Name");
		tableModel.addColumn("SQL Type");
		tableModel.addColumn("VARCHAR Size");
		tableModel.addColumn("Ordinal Position");

		TableColumn typeColumn = table.getColumnModel().getColumn(2);
		typeColumn.setCellEditor(new DefaultCellEditor(sqlTypeCombo));
		typeColumn.setCellRenderer(new DescendingSortRenderer());

		TableColumn nameColumn = table.getColumnModel().getColumn(1);
		TableColumn positionColumn = table.getColumnModel().getColumn(4);
		TableColumn columnLengthColumn = table.getColumnModel().getColumn(3);

		nameColumn.setCellRenderer(renderer);
		positionColumn.setCellRenderer(renderer);
		columnLengthColumn.setCellRenderer(renderer);

		try
		{
			List<SchemaColumn> columns = qualifiedTable.getVisibleColumns();
			if(columns != null)
			{
				// Restarts numbering so the visible rows get ordinal positions 1 to n.
				ordinalPosition = 1;
				for(SchemaColumn column : columns)
				{
					addColumnRow(qualifiedTable, column, tableModel);
				}
			}

			if(drawFull == true)
			{
				setEditControlsVisible(true);
			}
			// The listener is attached after the rows are added, so filling the grid does not
			// reach it.
			table.getModel().addTableModelListener(tml);
		}
		catch(CloudSqlException ce)
		{
			ce.printStackTrace();
		}
	}

	/**
	 * Adds the column as a row only when it is visible, and only then advances the shared counter.
	 * Three visible columns with one hidden between them are numbered 1, 2 and 3.
	 */
	private static void addColumnRow(Table table, SchemaColumn column, DefaultTableModel tableModel)
	{
		String columnLength = String.valueOf(column.getMappedLength());

		int dataType = column.getSqlType();
		// Character and binary types (61 is the layer's VARBINARY) show their length. Other types
		// show "N/A", which makes the length cell read-only.
		if(dataType != Types.VARCHAR && dataType != Types.CHAR && dataType != Types.LONGVARCHAR && dataType != 61)

		{
			columnLength = "N/A";
		}

		String[] rowData = { column.getKey(), column.getDisplayName(), column.getSqlTypeName(), columnLength, Integer.toString(ordinalPosition) };
		if(column.visible)
		{
			tableModel.addRow(rowData);
			ordinalPosition++;
		}

	}

	/**
	 * Fills targetTable with one row per type slot seen in at least one row. Density is
	 * occurrences divided by the table's row count, times 100; 45 occurrences in 200 rows show as
	 * "45 (22.50%)". A failing row count shows "Unknown". With showHeader set, the labels switch
	 * to column mode as well.
	 */
	public static void showColumnStatistics(Table table, DefaultMutableTreeNode node, JTable targetTable, boolean showHeader)
	{
		// Columns are created from the model only when the statistics table has none yet; later
		// fills keep the view columns they already have.
		if(statisticsTable.getColumnCount() == 0)
		{
			statisticsTable.setAutoCreateColumnsFromModel(true);
		}
		else
		{
			statisticsTable.setAutoCreateColumnsFromModel(false);
		}

		SchemaColumn column = (SchemaColumn)node.getUserObject();
		if(showHeader == true)
		{
			infoTitleLabel.setText("Column Information");
			infoTitleLabel.setVisible(true);
			mappedNameLabel.setText("Mapped Column Name:");
			mappedNameLabel.setVisible(true);
			nameField.setText(column.getKey());
			nameField.setEnabled(true);
			nameField.setVisible(true);

			nativeNameLabel.setVisible(true);
			nativeNameLabel.setText("Native Column Name:");
			nativeNameValue.setText(column.getDisplayName());
			nativeNameValue.setVisible(true);

			rowCountLabel.setVisible(true);

			int count = 0;
			int scanLimit = schemaEngine.getEntityCount();
			try
			{
				count = table.getRowCount();
			}
			catch(CloudSqlException e)
			{
				count = 0;
			}

			rowCountLabel.setText("Row Sampled:");
			// Shows the count only when it is between 1 and the limit minus 1, otherwise the
			// limit. With a limit of 1000, a failed count (0) or 1000 both show 1000, while 300
			// shows 300.
			if(count > 0 && count < scanLimit)
			{
				valueLabel.setText(Integer.toString(count));
			}
			else
			{
				valueLabel.setText(Integer.toString(scanLimit));

			}
			valueLabel.setVisible(true);

			sectionTitleLabel.setText("Column Statistics:");
			sectionTitleLabel.setVisible(true);

			detailScrollPane.setVisible(true);

			detailTable.setEnabled(false);
			detailTable.setBackground(Color.LIGHT_GRAY);

			statisticsLabel.setVisible(false);
			rowsSampledLabel.setVisible(false);
			statisticsScrollPane.setVisible(false);
		}

		DefaultTableModel model = (DefaultTableModel)targetTable.getModel();
		model.setRowCount(0);
		model.setColumnCount(0);

		model.addColumn("Data Type");
		model.addColumn("Occurrences/Density");
		model.addColumn("Max Display Length");
		model.addColumn("Min Array Size");
		model.addColumn("Max Array Size");

		int numTypes = column.getSlotCount();
		int totalScanned;
		try
		{
			totalScanned = table.getRowCount();
		}
		catch(CloudSqlException ce)
		{
			totalScanned = -1;
		}

		String minArray = "-";
		String maxArray = "-";

		for(int i = 0; i < numTypes; i++)
		{
			TypeInfo typeInfo = column.getIndex(i);
			if(null != typeInfo)
			{
				int maxLength = typeInfo.precision;
				String densityString;
				if(totalScanned == -1)
				{
					densityString = "Unknown";
				}
				else
				{
					double OccurDensity = ((double)typeInfo.getScale() / totalScanned) * 100;
					densityString = String.format("%.2f", OccurDensity);
				}

				// Array rows use the column's explicit length as the minimum and its position as
				// the maximum, and only when an explicit length is present.
				if(typeInfo.getName().equals("ARRAY"))
				{
					Integer arraySize = column.getPosition();
					Integer reduceSize = column.getExplicitLength();

					if(reduceSize != null)
					{
						minArray = reduceSize.toString();
						maxArray = arraySize.toString();
					}

				}

				String[] tableData = { typeInfo.getName(), Integer.toString(typeInfo.getScale()) + " (" + densityString + "%)", Integer.toString(maxLength), minArray, maxArray };

				if(typeInfo.getScale() > 0)
				{
					model.addRow(tableData);
				}
			}

		}

		if(showHeader == true)
		{
			// Statistics drawn into the detail table hide the column edit buttons; drawn into
			// another table, they show them.
			if(targetTable.equals(detailTable))
			{
				setEditControlsVisible(false);
			}
			else
			{
				setEditControlsVisible(true);
			}
		}
	}

	/**
	 * Right-click first selects the tree row nearest the pointer, so the menu acts on the clicked
	 * node. The menu opens on press or release, whichever the platform reports as the popup
	 * trigger. The items are enabled by node level and column flags before the menu is shown.
	 */
	private static void attachPopupMenu(final Component c, final JPopupMenu popup)
	{
		c.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if(SwingUtilities.isRightMouseButton(e))
				{
					// The nearest row is taken even when the click lands below the last row, so
					// some node is always selected.
					int rowForLoc = objectTree.getClosestRowForLocation(e.getX(), e.getY());
					objectTree.setSelectionRow(rowForLoc);
				}

				if(e.isPopupTrigger())
				{
					updatePopupState(e);
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					updatePopupState(e);
				}
			}

			private final void updatePopupState(MouseEvent e)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)objectTree.getLastSelectedPathComponent();
				if(node == null)
				{
					return;
				}

				int nodeLevel = node.getLevel();
				// Remove is allowed from level 1 down; rename only from tables down. Extract and
				// Add Column apply only to tables.
				if(nodeLevel >= 1)
				{
					removeObjectItem.setEnabled(true);
				}
				else
				{
					removeObjectItem.setEnabled(false);
				}

				if(nodeLevel <= 1)
				{
					renameItem.setEnabled(false);
				}
				else
				{
					renameItem.setEnabled(true);
				}

				if(nodeLevel == 2)
				{
					extractTableItem.setEnabled(true);
					addColumnItem.setEnabled(true);
				}
				else
				{
					extractTableItem.setEnabled(false);
					addColumnItem.setEnabled(false);
				}

				if(nodeLevel >= 3)
				{
					try
					{
						Table qualTable = (Table)((DefaultMutableTreeNode)node.getParent()).getUserObject();
						SchemaColumn column = (SchemaColumn)node.getUserObject();

						if(column.isRowid())
						{
							renameItem.setEnabled(false);
						}

						// Rowid, primary-key and foreign-key columns cannot be removed, and rowid
						// columns cannot be renamed.
						if(column.isRowid() || column.isPrimaryKeyCol() || column.hasForeignKey())
						{
							removeObjectItem.setEnabled(false);
						}

						boolean isSimple = true;
						if(column.hasChildren() || column.getParentTable() != null)
						{
							isSimple = false;
						}

						// Marking a key is offered only for a column of a native table that is not
						// already the key, has no children and has no parent table.
						if(qualTable.isNativeTable() && !column.isPrimaryKeyCol() && isSimple)
						{
							markPrimaryKeyItem.setEnabled(true);
						}
						else
						{
							markPrimaryKeyItem.setEnabled(false);
						}

					}
					catch(Exception e1)
					{
						markPrimaryKeyItem.setEnabled(false);
					}
				}
				else
				{
					markPrimaryKeyItem.setEnabled(false);
				}
				popup.show(e.getComponent(), e.getX(), e.getY());

			}
		});
	}

	/**
	 * Looks up the native schema with the same name and makes it visible; nothing happens when no
	 * schema matches.
	 */
	public void setAboutOwner(Schema ownerSchema)
	{
		Schema schema = findSchema(ownerSchema);
		if(null != schema)
		{
			schema.setVisible(true);
		}

	}

	public Schema findSchema(Schema refSchema)
	{
		return schemaEngine.getNativeSchema(refSchema.getName());
	}

	public Table findTable(Schema parent, Table table)
	{
		Schema schema = findSchema(parent);
		// Returns the enabled table with the same native name in the matching native schema.
		return schema.findEnabledTable(table.getName());
	}

	public void showNativeSchemas()
	{
		// Rebuilds the mapped tree from the session's native schemas without a progress dialog.
		populateTree(schemaEngine.getNativeSchemas((ProgressDialog)null));
	}

	/**
	 * Adds the column at path under parentTable through getOrCreateColumn, which also gets the
	 * enabled table of the same name from the current schema. A failed lookup passes null. An
	 * empty path does nothing. On success the node is appended, the tree refreshed and the table
	 * view redrawn, so parent must be a table node.
	 */
	public void addNewObjects(Table parentTable, DefaultMutableTreeNode parent, ArrayList<SchemaColumn> selectedColumns, String[] path, String dataType)
	{
		if(path.length == 0)
		{
			return;
		}

		SchemaColumn column = null;
		Table refTable = null;
		String schemaName = parentTable.getSchemaName();
		String tableName = parentTable.getName();

		if(null != tableName)
		{
			Schema schema = schemaEngine.getCurrentSchema().findTable(schemaName);

			try
			{
				refTable = schema.findEnabledTable(tableName);
			}
			catch(CloudSqlException e)
			{
			}
		}

		try
		{
			column = schemaEngine.getOrCreateColumn(parentTable, refTable, path, dataType, true);

		}
		catch(CloudSqlException e)
		{
			showMessage(this, "Error Adding Column", "Error adding column: ", e.getMessage());
			return;
		}
		if(null != column)
		{
			parent.add(new DefaultMutableTreeNode(column));
			objectTree.refresh();
			hasUnsavedChanges = true;
			saveButton.setEnabled(true);
			showTableDetails(parent, detailTable, true);
		}
	}

	/**
	 * Merges new elements from the session's native schemas into the existing tree. Schemas and
	 * tables with isSecondary() get new nodes inserted in key order and then setMode(0). Others
	 * are matched to existing nodes, and elements with no node are skipped. Visible new columns
	 * are appended at the end of their table node. The previous selection is redrawn and the frame
	 * marked dirty.
	 */
	public void refreshTree() throws CloudSqlException
	{
		TreePath treePath = objectTree.getSelectionPath();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)objectTree.getModel()).getRoot();
		DefaultMutableTreeNode catalogNode, tableNode;
		for(Schema catalog : schemaEngine.getNativeSchemas((ProgressDialog)null))
		{
			if(catalog.isSecondary())
			{
				catalogNode = new DefaultMutableTreeNode(catalog);
				addTableChildren(root, catalogNode);
				catalog.setMode(0);
			}
			else
			{
				catalogNode = findChildNode(root, catalog);
			}

			if(null == catalogNode)
			{
				continue;
			}

			for(Table table : catalog.getTables())
			{
				if(table.isSecondary())
				{
					tableNode = new DefaultMutableTreeNode(table);
					addTableChildren(catalogNode, tableNode);
					table.setMode(0);
				}
				else
				{
					tableNode = findChildNode(catalogNode, table);
				}

				if(null == tableNode)
				{
					continue;
				}

				for(SchemaColumn column : table.getVisibleColumns())
				{
					if(column.isSecondary())
					{
						if(column.isVisible())
						{
							tableNode.add(new DefaultMutableTreeNode(column));
						}
						// Mode is reset even for hidden columns, which get no node.
						column.setMode(0);
					}
				}
			}
		}

		objectTree.refresh();
		if(null != treePath)
		{
			showSelection(treePath, false);
		}
		hasUnsavedChanges = true;
		saveButton.setEnabled(true);
	}

	/**
	 * Matches by identity, not equals, so only the exact element object put into the tree is
	 * found. Returns null when no child holds it.
	 */
	private final DefaultMutableTreeNode findChildNode(DefaultMutableTreeNode parent, SchemaElement nativeElement)
	{

		int count = parent.getChildCount();

		for(int i = 0; i < count; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getChildAt(i);
			if(node.getUserObject() == nativeElement)
			{
				return node;
			}
		}

		return null;
	}

	// Inserts the node before the first child whose key is not smaller and returns that position
	private final int addTableChildren(DefaultMutableTreeNode catalogNode, DefaultMutableTreeNode tableNode)
	{
		int size = catalogNode.getChildCount();
		int index = 0;

		if(size > 0)
		{
			String name = ((SchemaElement)tableNode.getUserObject()).getKey();

			for(; index < size; index++)
			{
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)catalogNode.getChildAt(index);
				if(name.compareTo(((SchemaElement)childNode.getUserObject()).getKey()) <= 0)
				{
					break;
				}
			}
		}

		catalogNode.insert(tableNode, index);

		return index;

	}

	private static void showInvalidNameError()
	{
		JOptionPane.showMessageDialog(new JFrame(), "The name you have specified is either invalid or already exists. Please specify a different name.", "Invalid Name", JOptionPane.ERROR_MESSAGE);
	}

	public static void showInvalidValueError()
	{
		JOptionPane.showMessageDialog(new JFrame(), "The value that you have specified is invalid. Please specify a different value.", "Invalid Name", JOptionPane.ERROR_MESSAGE);
	}
	
	public void showNameConflictMessage()
	{
		// The warning is modal, and the flag is cleared after it closes, so later fills start
		// without a pending warning.
		JOptionPane.showMessageDialog(this, "Native objects with identical names were detected!\n\nTo avoid name collisions, these objects were mapped with unique names.", "Name Conflict Resolution", JOptionPane.WARNING_MESSAGE);
		pendingNameConflicts = false;
	}

	private class SaveKeyDispatcher implements KeyEventDispatcher
	{

		/**
		 * Ctrl+S saves whenever the session accepts it, without checking the save button.
		 * Returning false lets the key still reach the focused component.
		 */
		public boolean dispatchKeyEvent(KeyEvent e)
		{
			if(e.getID() == KeyEvent.KEY_PRESSED)
			{
				if(e.getKeyCode() == KeyEvent.VK_S && (e.getModifiers() & KeyEvent.CTRL_MASK) != 0)
				{
					try
					{
						schemaEngine.saveConfig();
						hasUnsavedChanges = false;
						saveButton.setEnabled(false);
					}
					catch(CloudSqlException e1)
					{
						JOptionPane.showMessageDialog(new JFrame(), "The program has encountered an error saving.\nPlease check your settings and try again.\n\nMessage Text:\n\t" + e1.getMessage(), "Connection Error!", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			return false;
		}

	}

	/**
	 * Cell editor text field that marks the frame dirty on any insert or removal. Starting an edit
	 * loads the cell text with setText, which already fires these events. Attribute-only changes
	 * are ignored.
	 */
	private class DirtyTextField extends JTextField
	{
		private static final long serialVersionUID = 1L;

		public DirtyTextField(JTable table)
		{
			this.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					hasUnsavedChanges = true;
					saveButton.setEnabled(true);
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					hasUnsavedChanges = true;
					saveButton.setEnabled(true);
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
		}
	}
}
