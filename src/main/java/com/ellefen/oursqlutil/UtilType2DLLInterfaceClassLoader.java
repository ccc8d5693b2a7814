package com.ellefen.oursqlutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

//---------------------------------------------------------------------
//	Implements Type 2 driver stuff, specifically:
//		o	Loading the UtilType2DLLInterface class from its class file bytes
//
//---------------------------------------------------------------------

public class UtilType2DLLInterfaceClassLoader extends ClassLoader
{
	/**
	 * Defines the UtilType2DLLInterface class straight from its class file bytes, found next to
	 * this class's own class file.
	 */
	public UtilType2DLLInterfaceClassLoader()
	{
	}
	
	public Class loadDLLInterfaceClass()
	{
		File				f			=	null;
		InputStream			is			=	null;
		JarFile				jarFile		=	null;

		try
		{
			String className = this.getClass().getName();
			int lastDotIndex = className.lastIndexOf('.');
			String simpleClassName = className.substring(lastDotIndex+1);
			URL urlForThisClass = this.getClass().getResource(simpleClassName + ".class");
			String classNameAsPath = className.replace('.', '/') + ".class";
			String urlStringForThisClass = urlForThisClass.toString();
			int classFileSize = 0;
			
			// Only directory and jar locations are handled. The path is found by putting the
			// interface class file in place of this class's path.
			if (urlStringForThisClass.startsWith("file:/"))
			{
				/* Let's figure out the name of the directory in which the class files are found,
				 * and let's figure out the name of the file that contains the UtilType2DLLInterface class.
				 */
				urlStringForThisClass = urlStringForThisClass.substring(6);
				// replaceAll treats classNameAsPath as a regular expression, so the dots in
				// ".class" match any character.
				String dllInterfaceClassName = urlStringForThisClass.replaceAll(classNameAsPath, "com/ellefen/util/UtilType2DLLInterface.class");
				
				f = new File(dllInterfaceClassName);
				is = new FileInputStream(f);
				classFileSize = (int)f.length();
			}
			else if (urlStringForThisClass.startsWith("jar:file:/"))
			{
				/* Let's figure out the name of the JAR file in which the class files are found,
				 * and let's figure out the name of the file that contains the UtilType2DLLInterface class.
				 */
				urlStringForThisClass = urlStringForThisClass.substring(10);
				int indexOfJarExtension = urlStringForThisClass.indexOf("jar!");
				String jarFileName = urlStringForThisClass.substring(0, indexOfJarExtension+3);	// 3 == "jar".length()
				String classNameOnly = urlStringForThisClass.substring(indexOfJarExtension+5);	// 5 == "jar!/".length()
				// The entry name is relative to the jar root.
				String dllInterfaceClassName = classNameOnly.replaceAll(classNameAsPath, "com/ellefen/util/UtilType2DLLInterface.class");

				jarFile = new JarFile(jarFileName);
				ZipEntry zipEntry = jarFile.getEntry(dllInterfaceClassName);
				is = jarFile.getInputStream(zipEntry);
				// getSize can be -1 when the size is not recorded; that makes the array allocation
				// fail and the method return null.
				classFileSize = (int)zipEntry.getSize();
			}
			else
			{
				/* The URL is neither a file nor a jar, so we'll give up on getting the bytes
				 * for the UtilType2DLLInterface class file.
				 */
				return null;
			}
			
			byte[] classFileContents = new byte[classFileSize];
			
			/* Loop to read all the bytes till the end of file is reached.
			*/
			int numBytesRead = 0;
			int totalBytesRead = 0;
			// A read that returns -1 adds nothing, so a file shorter than classFileSize keeps this
			// loop spinning.
			while (totalBytesRead < classFileSize)
			{
				/* Read the bytes into our classFileContents byte array.
				*/
				numBytesRead = is.read(classFileContents, totalBytesRead, classFileContents.length-totalBytesRead);
				if (numBytesRead > 0)
					totalBytesRead += numBytesRead;
			}
			
			/* Now that all the bytes are loaded, let's define the UtilType2DLLInterface class
			 * from those bytes.
			 */
			Class c = this.defineClass("com.ellefen.util.UtilType2DLLInterface", classFileContents, 0, classFileContents.length);
			
			/* If the UtilType2DLLInterface class loaded fine, then we'll now return 
			 * that class.
			 */
			return c;
		}
		catch (Exception ex)
		{
			// Any failure gives null instead of an exception, so callers must check for null.
			return null;
		}
		finally
		{
			if (is != null) try { is.close(); } catch (Exception e) {}
			if (jarFile != null) try { jarFile.close(); } catch (Exception e) {}
			f = null;
		}
	}
}
