/*
 * Finds the help set relative to where the system class loader's root resolves and opens its index
 * page in the desktop's default browser. The directory holding that root is resolved first, then
 * help/SchemaToolHelp beneath it, and index.html is checked for before any browse attempt. Each
 * failure ends in an error dialog rather than an exception.
 */
package com.ellefen.schematool.ui;

import java.awt.Desktop;
import java.io.File;
import java.net.URLDecoder;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class HelpLauncher
{
	static String fileSeparator = System.getProperty("file.separator");
	
	//Launch the help using the default browser
	public static void openHelp(String package_, String helpFilePath)
	{
		String packageToRoot = null;
		try
		{
			// Decoding as UTF-8 turns escapes such as %20 back into real characters so File can
			// find the directory; a missing resource throws here and falls into the generic
			// message below.
			String decodedPath = URLDecoder.decode(ClassLoader.getSystemClassLoader().getResource(".").getPath(), "UTF-8"); 
			File f = new File(decodedPath);
			// The help tree sits beside the class root, not inside it: a root of /opt/tool/classes
			// gives /opt/tool/help/SchemaToolHelp.
			f = f.getParentFile();
			packageToRoot = f.getAbsolutePath();
			String fullPackage = packageToRoot + fileSeparator + "help";
			packageToRoot = fullPackage + fileSeparator + "SchemaToolHelp";
		}
		catch (Exception e)
		{
			//Check for help intergrity
			showHelpMissing(null);
			return;
		}
		
		//The index file is assumed to reside in the packageToRoot
		File f = new File(packageToRoot + fileSeparator +  "index.html");
		//See if the file exists
		if (!f.exists())
		{
			showHelpMissing(packageToRoot);
			return;
		}
		
		//Open the file in the default browser
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
		{
			try
			{			
				desktop.browse(f.toURI());
			}
			catch (Exception e)
			{
				// By this point the index file is known to exist, so the message can name its
				// exact path.
				showHelpMissing(f.getAbsolutePath()); //we can be more specific now
			}
		}
		else
		{
			showBrowserUnsupported();
		}
	}

	private static void showBrowserUnsupported()
	{
		JOptionPane.showMessageDialog(new JFrame(),
				"Your sytem does not support the automatic opening of HTML in a default browser from java applications. Please open the help documents manually.",
				"Help File(s) Not Found!",
				JOptionPane.ERROR_MESSAGE);		
	}

	private static void showHelpMissing(String packagePath)
	{
		// With no resolved path, the message shows a placeholder install directory followed by the
		// same help subfolders.
		if (packagePath == null)
			packagePath = "<Driver Installation Directory>" + fileSeparator + "help" + fileSeparator + "SchemaToolHelp";
		
		JOptionPane.showMessageDialog(new JFrame(),
				"The help files cannot be located. Please ensure that help documentation is installed in the following directory: \n" +
				packagePath,
				"Help File(s) Not Found!",
				JOptionPane.ERROR_MESSAGE);
	}	
}
