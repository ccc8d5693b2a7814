/*
 * Logs in through JAAS for the driver and keeps the resulting login context and subject. The
 * constructor first sets default Kerberos and JAAS configuration properties, pointing them at
 * files next to the jar or package directory. It then creates a LoginContext for the
 * "JDBC_DRIVER_01" entry in a privileged block and logs in. Callers read getSubject after
 * construction and call logout to end the login.
 */
package com.ellefen.oursqlutil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class UtilSecurityLogin {
	private static String footprint = "$Revision: #10 $";
	private static final String configName = "JDBC_DRIVER_01"; 
	private LoginContext lc;
	private Subject s;

	public UtilSecurityLogin () throws UtilException {
		try {
			// Runs first so the login configuration property is already set when the LoginContext
			// is created.
			setSystemProperties ();
			lc = (LoginContext) AccessController.doPrivileged (
					new PrivilegedExceptionAction ()
					{
						public Object run () throws LoginException
						{
							return new LoginContext(configName);
						}
					}
					);
			lc.login();
			s = lc.getSubject ();
		} catch (PrivilegedActionException pe) {
			// Failures from creating the context, from a security check or from the login itself
			// are all reported as error 1026 with the underlying message.
			throw new UtilException(1026, pe.getException ().getMessage ());
		} catch (SecurityException se) {
			throw new UtilException(1026, se.getMessage ());
		} catch (LoginException le) {
			throw new UtilException(1026, le.getMessage ());
		}
	}

	public Subject getSubject () {
		return s;
	}
	
	public void logout () throws UtilException{
		try {
			lc.logout ();
		} catch (LoginException le) {
			throw new UtilException (1000, le.getMessage());
		}

	}

	public void setSystemProperties () {
		AccessController.doPrivileged(new PrivilegedAction ()
		{
			public Object run ()
			{
				String utilDir = UtilSecurityLogin.class.getProtectionDomain ().getCodeSource ().getLocation ().getPath ();
				// Escape sequences for use in URLs
				StringBuilder tmp = new StringBuilder ();
				int i = 0;
				// Decodes %XX escapes in the URL path; a run of escapes is gathered as bytes and
				// decoded once as UTF-8, so "%C3%A9" becomes one character.
				while (i < utilDir.length ()) {
					if (utilDir.charAt(i) == '%') {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
						while (i < utilDir.length () && utilDir.charAt(i) == '%') {
							int hiNibble;
							int loNibble;
							hiNibble = Character.digit (utilDir.charAt (++i), 16);
							loNibble = Character.digit (utilDir.charAt (++i), 16);
							bytes.write ((hiNibble << 4) + loNibble);
							i++;
						}
						tmp.append (new String (bytes.toByteArray (), Charset.forName ("UTF-8")));
					} else {
						tmp.append (utilDir.charAt(i++));
					}
				}
				utilDir = tmp.toString ();
				boolean jarFound = false;
				int utilDirLength 	= utilDir.length ();
				if (utilDirLength > 4) {
					String test = utilDir.substring(utilDir.length () - 4, utilDir.length ());	
					jarFound = test.equalsIgnoreCase (".jar");
				}
				int beginUtilDirIndex = 0; // Include leading '/' contained in result of getPath()
				if (System.getProperty ("os.name").indexOf ("Windows") != -1) {
					beginUtilDirIndex = 1; // Strip off leading '/'
				}
				int endUtilDirIndex = utilDir.length () + 0;
				// For a jar, keeps the path up to and including the last '/', so "/lib/util.jar"
				// becomes "/lib/".
				if (jarFound)
					endUtilDirIndex = utilDir.lastIndexOf ('/') + 1;
				utilDir = utilDir.substring (beginUtilDirIndex, endUtilDirIndex);
				if (!jarFound)  // Construct path from package information
				{
					// For a class directory, appends the package as a path, giving
					// ".../com/ellefen/oursqlutil/".
					String packagePath = UtilSecurityLogin.class.getPackage().getName ();
					utilDir += packagePath.replace ('.','/') + '/';
				}

				String krb5Conf = System.getProperty("java.security.krb5.conf");
				// Values that are already set are kept; only unset properties get a file under
				// utilDir.
				if (krb5Conf == null) {
					krb5Conf = utilDir + "krb5.conf";
					System.setProperty("java.security.krb5.conf", krb5Conf);
				}
				String jdbcDriverLogin = System.getProperty("java.security.auth.login.config");
				if (jdbcDriverLogin == null) {
					jdbcDriverLogin = utilDir + "JDBCDriverLogin.conf";
					System.setProperty("java.security.auth.login.config", jdbcDriverLogin);
				}
				return null;
			}
		});
	}
}
