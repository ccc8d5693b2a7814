package com.ellefen.schematool.ui;

import java.util.ConcurrentModificationException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * 
 * The doInBackground is overridden to call the connection functions that get all the data,
 * e.g. connectNormalizeAll() or connectExisting().
 *
 */
public class SchemaOperationWorker extends SwingWorker {

	private SchemaToolFrame schemaDefinition;

	private String password;

	private String username;

	private String host;

	private int port;

	private String serverName;

	private String databaseName;

	private String schemaName;

	private SchemaMode operationType;

	/**
	 * This value is passed unchanged to connectNormalizeAll.
	 */
	private int normalizeLevel = -1;

	private ProgressDialog callback;

	private Throwable failure;

	private OpenSchemaDefinitionFrame ownerFrame;

	/**
	 * Creates a new SchemaOperationWorker, used where the data for the server is already known.
	 */
	public SchemaOperationWorker(OpenSchemaDefinitionFrame ownerFrame, SchemaToolFrame schemaDefinition, String serverName, int port, String host, String username, String password, String databaseName, String schemaName, SchemaMode operationType, ProgressDialog callback) {
		this.ownerFrame = ownerFrame;
		this.schemaDefinition = schemaDefinition;
		this.serverName = serverName;
		this.port = port;
		this.host = host;
		this.username = username;
		this.password = password;
		this.databaseName = databaseName;
		this.schemaName = schemaName;
		this.operationType = operationType;
		this.callback = callback;
	}

	/**
	 * Creates a new SchemaOperationWorker, used where the data for the server is NOT known.  An unparsable port becomes 0.
	 */
	public SchemaOperationWorker(OpenSchemaDefinitionFrame ownerFrame, SchemaToolFrame schemaDefinition, String serverName, String portText, String databaseName, String schemaName, SchemaMode operationType, ProgressDialog callback) {
		// This constructor leaves host, username and password null, and they are passed on as null
		// to the connect calls.
		this.serverName = serverName;
		try {
			// Null, empty or non-numeric text, such as "abc", makes the port 0.
			port = Integer.parseInt(portText);
		} catch (Exception e) {
			port = 0;
		}
		this.ownerFrame = ownerFrame;		
		this.schemaDefinition = schemaDefinition;
		this.databaseName = databaseName;
		this.schemaName = schemaName;
		this.operationType = operationType;
		this.callback = callback;		
	}

	@Override
	protected Object doInBackground() throws Exception {
		try {
			// The mode picks the connect call. Any mode other than the three listed here uses
			// connectExisting, which takes no credentials.
			switch (operationType) {
			case NORMALIZEALL:
				schemaDefinition.connectNormalizeAll(serverName, port, host, username, password, databaseName, schemaName, normalizeLevel, callback);
				break;
			case FLATTEN:
				schemaDefinition.connectFlatten(serverName, port, host, username, password, databaseName, schemaName, callback);
				break;
			case CUSTOM:
				schemaDefinition.connectCustom(serverName, port, host, username, password, databaseName, schemaName, callback);
				break;
			default:
				schemaDefinition.connectExisting(serverName, port, databaseName, schemaName, callback);
				break;
			}
		}catch (ConcurrentModificationException e) {
			// This records the failure without returning early. Because failure is now non-null,
			// the success block below is skipped and no new screen opens.
			failure = new Exception("Problem modifying metadata structure");
		}catch (Throwable e) {
			// When opened from an existing connection, a failure exits the application
			if (ownerFrame.isFromExistingConnection()) {
				// The process terminates with status 1000, so nothing after this line runs in that
				// case.
				System.exit(1000);
			}
			
			// Any other error is kept as the result, and the owner frame is shown again.
			failure = e;
			SwingUtilities.invokeLater(() -> ownerFrame.setVisible(true));
			// Return out of the background process
			return failure;
		}

		// Only linked in here if it was a successful build.
		// If the frame is canceled, then we don't want to spawn a new screen
		// If a failure happens, we don't want to spawn a new screen
		if (null == failure && !isCancelled()) {			
			// saveAndExit skips showing the schema frame: changes are saved and the frame exits
			// straight away.
			if (null != ownerFrame.getConnectionSettings() && ownerFrame.getConnectionSettings().textOnly) {
				// Save and exit without showing the frame
				schemaDefinition.saveChanges();
				schemaDefinition.exit();
			}else{
				// Default behavior, make visible
				SwingUtilities.invokeLater(() -> schemaDefinition.setVisible(true));
			}
			// The owner frame is hidden only after a successful, uncancelled build.
			SwingUtilities.invokeLater(() -> ownerFrame.setVisible(false));
		}
		// This is null on success. Otherwise it holds the failure, which callers read via get().
		return failure;
	}
}
