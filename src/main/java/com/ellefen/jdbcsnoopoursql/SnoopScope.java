/*
 * Shows text passed to print and println in a resizable dialog holding a text area and two
 * buttons. A shared on flag decides whether new text is appended. The On / OFF button toggles that
 * flag and writes a pause marker before switching it off. Close, or closing the window, disposes
 * the dialog. The later WINDOW_CLOSED event disposes the owner frame and, if requested, exits the
 * JVM. println keeps only the last 1,000,000 characters.
 */
package com.ellefen.jdbcsnoopoursql;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

/** The SnoopScope opens a window to display the socket communication created by
 * the snooper.<br>
 *
 *
 */

class SnoopScope extends JDialog implements ActionListener {

	private static String footprint = "$Revision: #1 $";

	/** Start a <code>SnoopScope</code>.
	 * @param exitSystemOnClose True if the system should exit when the window is closed.
	 */

	static SnoopScope start(boolean exitSystemOnClose) {

		// This owner frame is never shown. It only carries the window icon for the dialog, and
		// processWindowEvent disposes it once the dialog is closed.
		JFrame frameIconDummy = new JFrame();

		// getResource resolves the image name relative to this class's package.
		frameIconDummy.setIconImage(new ImageIcon(SnoopScope.class.getResource("SnoopScope.gif")).getImage());

		return new SnoopScope(frameIconDummy, exitSystemOnClose);
	}

	/** Create a <code>SnoopScope</code>.
	 */

	SnoopScope(JFrame frame, boolean exitSystemOnClose) {

		super(frame);
		this.exitSystemOnClose = exitSystemOnClose;
		// The owner is kept so processWindowEvent can dispose it after the dialog itself closes.
		frameMain = frame;

		try {
			// init must run before show so the components are laid out when the window first
			// appears.
			init();
			// Places the dialog at the top-left of the screen, 400 pixels wide and 300 high.
			setBounds(0,0,400,300); // For base SnoopScope window.
			show();
		} catch(Exception e) {
		}
	}

	/** Print a String to the SnoopScope window without appending a newline.
	 * @param s the String to print
	 */

	void print(String s) {

		// While paused, text is dropped rather than buffered, so it never appears later.
		if (! getOn())
			return;

		snoopTextArea.append(s);
	}

	/** Print a String to the SnoopScope window with a newline.
	 * @param s the String to print
	 */

	void println(String s) {

		if (! getOn())
			return;

		// Only println trims the text; a long run of print calls is not cut until the next
		// println.
		snoopTextArea.append(s);
		snoopTextArea.append("\r\n");

		// Limit the amount of text displayed in the window
		//
		String currentText = snoopTextArea.getText();
		if (currentText.length() > 1000000) {
			// Keeps the newest text. For example, with 1,000,010 characters the substring starts
			// at index 10, dropping the 10 oldest characters.
			currentText = currentText.substring(currentText.length() - 1000000, currentText.length());
			snoopTextArea.setText(currentText);
		}
	}

	private void init() throws Exception {

		// Enabling window events lets processWindowEvent receive closing and closed events without
		// a registered listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		setTitle("Snoop Scope");

        JPanel panel1 = new JPanel();
		JPanel panel2 = new JPanel();
        JPanel jPanel1 = new JPanel();
        JPanel jPanel2 = new JPanel();
        JPanel insetsPanel1 = new JPanel();
        JLabel label = new JLabel();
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
        // This dialog listens to both buttons, and actionPerformed tells them apart by event
        // source.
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

		// Style 0 is plain, and a fixed-width font keeps logged columns aligned.
		snoopTextArea.setFont(new java.awt.Font("Courier", 0, 12));
		snoopTextArea.setText("");

	}

	protected void processWindowEvent(WindowEvent e) {

		// cancel disposes the dialog, and that in turn produces the WINDOW_CLOSED event handled
		// below.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();

		if (e.getID() == WindowEvent.WINDOW_CLOSED) {

			frameMain.dispose();

			// Exit status 0 ends the whole JVM, not just this window.
			if (exitSystemOnClose) 
				Runtime.getRuntime().exit(0);
		}
			
		super.processWindowEvent(e);
	}

	void cancel() {

		dispose();
	}

	/**
	 * Both accessors synchronize on this dialog, so toggles from the Swing thread and reads from
	 * printing threads see the same value.
	 */
	synchronized boolean getOn() {
		return on;
	}

	synchronized void setOn(boolean on) {
		this.on = on;
	}
	
   public void actionPerformed(ActionEvent e) {

		if (e.getSource() == buttonClose)
          cancel();

		if (e.getSource() == buttonOnOff) {

			if (getOn()) {

				// The marker is printed while the flag is still on, because println discards text
				// once it is off.
				println("");
				println("*** Snoop Scope Paused Here ***");
				setOn(false);

			} else {

				setOn(true);
			}
		}
    }

	private JFrame frameMain;
	private TextArea snoopTextArea = new TextArea();
	private JButton buttonClose = new JButton();
	private JButton buttonOnOff = new JButton();
	/**
	 * Starts on, so output appears as soon as the dialog opens.
	 */
	private volatile boolean on = true;
	private boolean exitSystemOnClose = false;	
}
