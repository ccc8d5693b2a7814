package com.ellefen.schematool.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutDialog extends BaseFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;

	/**
	 * Create the dialog.
	 */
	public AboutDialog() {
		setResizable(false);
		setBackground(Color.WHITE);
		// Closing disposes only this window instead of exiting the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("About Acme Connect Schema Definition Tool");
		Toolkit.getDefaultToolkit().createImage("images/form.png");
		// The icon is loaded from the classpath resource path, so it is found inside the packaged
		// jar.
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/images/form.png")));
		setBounds(100, 100, 450, 229);
		contentPanel = new JPanel();
		contentPanel.setBackground(Color.WHITE);
		setContentPane(contentPanel);
		// With a null layout, each setBounds call below fixes a component's position and size in
		// pixels inside its parent.
		contentPanel.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBounds(10, 11, 414, 179);
		contentPanel.add(panel);
		panel.setLayout(null);

		JLabel lblNewLabel = new JLabel("Schema Definition Tool");
		lblNewLabel.setBounds(10, 11, 302, 14);
		panel.add(lblNewLabel);

		JLabel lblProgress = new JLabel("Acme Connect");
		lblProgress.setBounds(10, 36, 302, 14);
		panel.add(lblProgress);

		JTextArea txtarCopyright = new JTextArea(
				"\u00a9 Acme Tools Inc. 1988-2016\nAll Rights Reserved\n1 Example Street\nSpringfield, XX, 00000");
		txtarCopyright.setEditable(false);
		txtarCopyright.setFont(new Font("Arial", Font.PLAIN, 10));
		txtarCopyright.setBounds(10, 61, 217, 67);
		panel.add(txtarCopyright);

		Properties properties = new Properties();
		String buildNumber = "Build Number Not Found";
		// A missing resource makes getResourceAsStream return null, so load throws and the catch
		// keeps "Build Number Not Found" in the label; any read error is handled the same way.
		try {
		    // read properties file from the classpath
		    InputStream inputStream =
		    	AboutDialog.class.getResourceAsStream("/com/ellefen/schematool/schematool.properties");

		    // get the properties file via load
		    properties.load(inputStream);
		    // use the getProperty method to retrieve parameters from file
		    buildNumber = "6.0.0." + properties.getProperty("buildid");
		    inputStream.close();
		}
		catch(Exception e) {
		    showMessage(this, "Schema Fetch Error!", "The program has encountered an error fetching the .properties file. ",e.getMessage());
		}

		JLabel lblBuildNumber = new JLabel("Build Number: "+buildNumber);
		lblBuildNumber.setBounds(10, 140, 302, 14);
		panel.add(lblBuildNumber);
	}
}
