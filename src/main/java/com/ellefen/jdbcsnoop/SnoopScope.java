package com.ellefen.jdbcsnoop;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Window that shows the protocol trace while it is being written.
 */
class SnoopScope extends JDialog implements ActionListener {

	private JFrame frameMain;
	private TextArea snoopTextArea = new TextArea();
	private JButton buttonClose = new JButton();
	private JButton buttonOnOff = new JButton();
	/**
	 * Volatile and read through synchronized accessors because print and println run on the socket
	 * thread while the button toggles it on the event thread.
	 */
	private volatile boolean on = true;
	private boolean exitSystemOnClose = false;

	/**
	 * Starts new Snoop Scope Window
	 *
	 * @param exitSystemOnClose whether to exit the VM when the window closes
	 * @return the new window
	 */
	static SnoopScope start(boolean exitSystemOnClose) {
		// Hidden frame that only supplies the window icon
		JFrame frameIconDummy = new JFrame();
		// getResource returns null if SnoopScope.gif is not beside the class, which makes
		// ImageIcon throw here.
		frameIconDummy.setIconImage(new ImageIcon(SnoopScope.class
				.getResource("SnoopScope.gif")).getImage());
		return new SnoopScope(frameIconDummy, exitSystemOnClose);
	}

	/**
	 * Constructor for the SnoopScope object
	 *
	 * @param frame The frame
	 * @param exitSystemOnClose whether to exit the VM when the window closes
	 */
	SnoopScope(JFrame frame, boolean exitSystemOnClose) {
		super(frame);
		this.exitSystemOnClose = exitSystemOnClose;
		frameMain = frame;
		// Any failure while building or showing the window is swallowed, so tracing carries on
		// without a visible scope.
		try {
			init();
			// 400 x 300 pixels at the top-left corner of the screen.
			setBounds(0, 0, 400, 300);
			show(); // DEPRECATED
		} catch (Exception exception) {
		}
	}

	/**
	 * Appends text unless the scope is paused.
	 *
	 * @param s The String
	 */
	void print(String s) {
		// Text arriving while paused is dropped, not queued, so the window shows a gap after the
		// pause marker.
		if (!getOn())
			return;
		snoopTextArea.append(s);
	}

	/**
	 * Appends a line unless the scope is paused.
	 *
	 * @param s The String
	 */
	void println(String s) {
		if (!getOn())
			return;
		snoopTextArea.append(s);
		snoopTextArea.append("\r\n");

		// size check, keeps only the last 1000000 characters
		String currentText = snoopTextArea.getText();
		// The cap is checked only on println, so print-only output can briefly exceed it; e.g.
		// 1000005 characters keep the last 1000000.
		if (currentText.length() > 1000000) {
			currentText = currentText.substring(currentText.length() - 1000000,	currentText.length());
			snoopTextArea.setText(currentText);
		}
	}

	// Component initialization
	private void init() throws Exception {
		// Lets closing the window trigger the cancel method.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setTitle("Snoop Scope");
		JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
		JPanel jPanel1 = new JPanel();
		JPanel jPanel2 = new JPanel();
		JPanel insetsPanel1 = new JPanel();
		JLabel jLabel1 = new JLabel();
		BorderLayout borderLayout2 = new BorderLayout();
		BorderLayout borderLayout1 = new BorderLayout();
		FlowLayout flowLayout1 = new FlowLayout();
		GridLayout gridLayout1 = new GridLayout();
		panel2.setLayout(borderLayout2);
		panel1.setMaximumSize(new Dimension(325, 175));
		panel1.setMinimumSize(new Dimension(300, 150));
		panel1.setPreferredSize(new Dimension(300, 150));
		panel1.setToolTipText("");
		panel1.setLayout(borderLayout1);
		panel2.setMinimumSize(new Dimension(300, 103));
		insetsPanel1.setLayout(flowLayout1);
		buttonClose.setToolTipText("Closes Snoop Scope");
		buttonClose.setMnemonic('C');
		buttonClose.setText("Close");
		buttonClose.addActionListener(this);
		buttonOnOff.setToolTipText("Pauses or Un-Pauses Snoop Scope");
		buttonOnOff.setMnemonic('O');
		buttonOnOff.setText("On / OFF");
		buttonOnOff.addActionListener(this);
		jPanel2.setLayout(gridLayout1);
		panel2.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(snoopTextArea, null);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(buttonOnOff, null);
		jPanel1.add(buttonClose, null);
		panel1.add(panel2, BorderLayout.CENTER);
		getContentPane().add(panel1, BorderLayout.CENTER);

		setResizable(true);

		snoopTextArea.setFont(new Font("Courier", Font.PLAIN, 12));
		snoopTextArea.setText("");
	}

	// Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// WINDOW_CLOSING disposes the dialog, which in turn raises WINDOW_CLOSED handled
			// below.
			cancel();
		}
		if (e.getID() == WindowEvent.WINDOW_CLOSED) {
			// Disposes the hidden icon frame created by start so it does not outlive the dialog.
			frameMain.dispose();
			if (exitSystemOnClose)
				Runtime.getRuntime().exit(0);
		}
		super.processWindowEvent(e);
	}

	/**
	 * Closes the window.
	 */
	void cancel() {
		dispose();
	}

	/**
	 * Gets the value of the on property (set by the button)
	 *
	 * @return true if the scope is not paused
	 */
	synchronized boolean getOn() {
		return on;
	}

	/**
	 * Mutator for the on property (set by the button)
	 *
	 * @param on false to pause the scope
	 */
	synchronized void setOn(boolean on) {
		this.on = on;
	}

	/**
	 * Handles the Close and On / OFF buttons.
	 *
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttonClose) {
			cancel();
		}
		if (e.getSource() == buttonOnOff) {
			if (getOn()) {
				// The marker is written while still on, since println drops text once paused.
				println("");
				println("*** Snoop Scope Paused Here ***");
				setOn(false);
			} else {
				setOn(true);
			}
		}
	}

}
