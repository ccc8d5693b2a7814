/*
 * Locates a lic file and a dat file in the directory holding the base.properties resource, reads a
 * licensed CPU count and product version from the lic properties, and compares them with the
 * processors the JVM reports and the built-in version. On a mismatch it runs a grace period
 * recorded in the dat file: a start time, a last-warning time and an optional duration. It warns
 * through connection warnings and standard out and err, and throws once the period has ended. The
 * constructor sets the paths, the connection and the current date; checkCPUCount sets driverName,
 * which checkBulkEvalExpired also uses, so it must run first. When the diagnose_lic system
 * property is set, licInfo gathers the values it reads and the checks end by throwing error 6136
 * with them.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilJDKVersionChecker;
import com.ellefen.oursqlutil.UtilResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Lic file wrapper class.
 **/

public class BaseLicFileWrapper 
{
	private static String footprint = "$Revision: #27 $";

	/**
	 * The version read from the lic file must equal this exact value, or checkCPUCount takes the
	 * grace-period path.
	 */
	private static final long PRODUCTVERSION = 510L;
	private static final String FIRST_EVAL_BULK_OP_KEY_NAME = "febod";

	/**
	 * A stored lic number is reduced modulo largePrime and divided by multiplier; the result
	 * counts only if that division leaves no remainder, otherwise it becomes 0.
	 */
	long multiplier = 270815413524L;
	long largePrime = 2708154135240077L;
	/**
	 * Set in checkCPUCount: availableProcessors on JVM 1.4 or later, otherwise 1.
	 */
	int detectedCPUs = 0;
	long cpuCountLic = 0;
	/**
	 * Millisecond offsets for the hourly and daily warning intervals and for the default 15-day
	 * grace and eval periods.
	 */
	long oneDay = 86400000L ; // mils in a day
	long oneHour = 3600000L ; // mils in a hour

	public String licFileLoc = null;
	public String datFileLoc = null;

	Date currentDate = null;
	BaseConnection connection = null;

	String driverName = null;
	Date endWhineDate = null;

	protected Properties propertiesFileLic = null;
	protected Properties propertiesFileDat = null;

	boolean diagLic = false;
	/**
	 * Cleared when the class-relative lookup finds no lic resource; getLicAsProperties then reads
	 * licFileLoc from disk instead.
	 */
	boolean licInBaseJar = true;

	/**
	 * Filled only when diagLic is set, and passed as the single parameter of error 6136.
	 */
	StringBuilder licInfo = new StringBuilder ();


	public BaseLicFileWrapper (BaseConnection con) throws SQLException {

		// Enables license diagnostics
		if (System.getProperty("diagnose_lic") != null) {
			diagLic = true;
		}

		URL licLocation = null;
		try {
			licLocation = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					URL newLoc = getClass().getResource("ddjdbc.lic");
					return newLoc;
				}
			});
		} catch (PrivilegedActionException except) {
			// The wrapped exception from the privileged action is turned into a SQLException by
			// the connection's exception helper.
			throw con.exceptions.getException(except.getException());
		}

		if (null == licLocation) {
			licInBaseJar = false;
		}

		URL basePropLoc = null;
		try {
			basePropLoc = (URL) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					URL newLoc = getClass().getResource("base.properties");
					return newLoc;
				}
			});
		} catch (PrivilegedActionException except) {
			throw con.exceptions.getException(except.getException());
		}

		if (diagLic) {
			licInfo.append("location URL: " + licLocation + "\n");
			licInfo.append("basePropLoc URL: " + basePropLoc + "\n");
		}

		// No paths can be derived without base.properties, so the constructor fails: error 6136
		// with the diagnostic text, otherwise error 1028 with SQL state 08000.
		if (basePropLoc == null) {
			if (diagLic) {
				String [] errParams = { licInfo.toString() };
				throw con.exceptions.getException(6136,errParams);
			} else {
				throw con.exceptions.getException(new UtilException(1028, "ddjdbc.lic"), "08000");
			}
		}

		// A "!" means the resource sits inside a jar. For
		// "file:/opt/lib/x.jar!/pkg/base.properties" the jar part is "file:/opt/lib/x.jar" and its
		// simple name is "x.jar"; cutting from index 5 up to that name gives "/opt/lib/", so the
		// lic path becomes "/opt/lib/ddjdbc.lic".
		int bangIndex = basePropLoc.getPath().indexOf("!");
		if(bangIndex != -1) {
			String qualfiedJarFileName = basePropLoc.getPath().substring(0,bangIndex);
			// Falls back to a backslash separator when the jar path has no forward slash.
			int lastSlash = qualfiedJarFileName.lastIndexOf('/');
			if (lastSlash == -1) {
				lastSlash = qualfiedJarFileName.lastIndexOf('\\');
			}
			String simpleJarFileName = qualfiedJarFileName.substring(lastSlash+1);
			// On Windows the path looks like "file:/C:/lib/x.jar!...", so starting at index 6 also
			// drops the slash before the drive letter, giving "C:/lib/".
			if(getOSName().indexOf("windows") != -1) {
				licFileLoc = basePropLoc.getPath().substring(
									6,
									basePropLoc.getPath().lastIndexOf(simpleJarFileName)) + "ddjdbc.lic";
				datFileLoc = basePropLoc.getPath().substring(
									6,
									basePropLoc.getPath().lastIndexOf(simpleJarFileName)) + "ddjdbc.dat";

			} else {
				licFileLoc = basePropLoc.getPath().substring(
									5,
									basePropLoc.getPath().lastIndexOf(simpleJarFileName)) + "ddjdbc.lic";
				datFileLoc = basePropLoc.getPath().substring(
									5,
									basePropLoc.getPath().lastIndexOf(simpleJarFileName)) + "ddjdbc.dat";
			}
		} else {
			// Outside a jar, the files sit in the directory of the resource itself; Windows drops
			// the leading "/" of a path such as "/C:/classes/pkg/base.properties".
			if(getOSName().indexOf("windows") != -1) {
				licFileLoc = basePropLoc.getPath().substring(
									1,
									basePropLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.lic";
				datFileLoc = basePropLoc.getPath().substring(
									1,
									basePropLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.dat";

			} else {
				licFileLoc = basePropLoc.getPath().substring(
									0,
									basePropLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.lic";
				datFileLoc = basePropLoc.getPath().substring(
									0,
									basePropLoc.getPath().lastIndexOf("/")+1) + "ddjdbc.dat";
			}
		}

		if (diagLic) {
			licInfo.append("licFileLoc: " + licFileLoc + "\n");
			licInfo.append("datFileLoc: " + datFileLoc + "\n");
		}

		// Every later time comparison uses this instant from construction, not the time of the
		// call.
		currentDate = new Date();
		connection = con;

		// Initialize the property files
		propertiesFileLic = new Properties();
		propertiesFileDat = new Properties();
	}

	private String getOSName () throws SQLException {
		String osName = "";

		try {
			osName = (String) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					// Lowercased so the "windows" substring test matches names such as "Windows
					// 10".
					return System.getProperty("os.name").toLowerCase();
				}
			});
		} catch (PrivilegedActionException except) {
			throw connection.exceptions.getException(except.getException());
		}
		
		return osName;
	}

	/**
	 * Each call either replaces propertiesFileLic with the classpath resource or loads the file
	 * into the existing object, so keys from earlier loads stay.
	 */
	public Properties getLicAsProperties() throws SQLException {
		if (licInBaseJar) {
			// Instantiate a UtilResource instance and attempt to
			// read the properties file
			try {
				propertiesFileLic = (new UtilResource(this.getClass(), "ddjdbc.lic")).getAsProperties();
			} catch (UtilException ue) {
				throw connection.exceptions.getException(ue);
			}
		} else {
			try {
				propertiesFileLic = (Properties) AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() {
						try {
							// A missing or unreadable file is ignored; the properties are returned
							// as they were, possibly empty.
							propertiesFileLic.load(new FileInputStream(licFileLoc));
						} catch (IOException ioe) {
						}
						return propertiesFileLic;
					}
				});
			} catch (PrivilegedActionException except) {
				throw connection.exceptions.getException(except.getException());
			}
		}

		return propertiesFileLic;
	}


	public Properties getDatAsProperties() throws SQLException {
		try {
			propertiesFileDat = (Properties) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					try {
						// As with the lic file, read errors are dropped and the current properties
						// come back unchanged.
						propertiesFileDat.load(new FileInputStream(datFileLoc));
					} catch (IOException ioe) {
					}
					return propertiesFileDat;
				}
			});
		} catch (PrivilegedActionException except) {
			throw connection.exceptions.getException(except.getException());
		}

		return propertiesFileDat;		
	}

	public void storeDatPropertiesFile() throws SQLException {
		try {
			propertiesFileDat = (Properties) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() {
					try {
						// Writes every key currently held, including a grace start set only in
						// memory; write errors are dropped.
						propertiesFileDat.store(new FileOutputStream(datFileLoc), null);
					} catch (IOException ioe) {
					}
					return propertiesFileDat;
				}
			});
		} catch (PrivilegedActionException except) {
			throw connection.exceptions.getException(except.getException());
		}
	}

	public String getLicLocation() {
		return licFileLoc;
	}

	public String getDatLocation() {
		return datFileLoc;
	}

	// Returns true if file was created, false if not.
	public boolean createLicFile(String loc) {
		// Returns false both when the file already exists and when creation throws.
		File file = new File(loc);

		try {
			boolean created = file.createNewFile();
			return created;
		} catch (Exception e) {
			return false;
		}
	}


	public void checkCPUCount () throws SQLException {
		float jvmversion = UtilJDKVersionChecker.getJVMVersion();
		if (jvmversion >= 1.4F) {
			Runtime test = Runtime.getRuntime();
			detectedCPUs = test.availableProcessors();
		} else {
			detectedCPUs = 1;
		}

		// The lowercased driver name is the lic key for the CPU count and the prefix of every dat
		// key.
		driverName = connection.driverName.toLowerCase();

		propertiesFileLic = getLicAsProperties();

		String encryptedCPUCountString = propertiesFileLic.getProperty(driverName);
		String encryptedVersionString = propertiesFileLic.getProperty("ProductVersion");

		if (diagLic) {
			licInfo.append("detectedCPUs: " + detectedCPUs + "\n");
			licInfo.append("driverName: " + driverName + "\n");
			licInfo.append("encryptedCPUCountString: " + encryptedCPUCountString + "\n");
			licInfo.append("encryptedVersionString: " + encryptedVersionString + "\n");
		}

		// The lic properties lack the driver entry or the product version.
		if (null == propertiesFileLic || null == encryptedCPUCountString || null == encryptedVersionString) {
		
			// Second source for the driver entry; any exception, such as a missing key, leaves the
			// string null.
			try {
				BasePropertiesFile propertiesFile = new BasePropertiesFile();
				encryptedCPUCountString = propertiesFile.getProperty("ddjdbc.lic", driverName);
			} catch (Exception e) {
				// Property doesn't exists in the lic file, do nothing.
			}

			// If no lic file has an entry for the current driver, make sure the
			// lic file exists; the licensed CPU count then stays 0.
			if (null == encryptedCPUCountString) {
				// Warning 6116 and an early return happen only when the file can neither be
				// created nor already exists; otherwise the lic properties are reloaded.
				if (false == createLicFile(licFileLoc) && false == new File(licFileLoc).exists()) {
					// The lic file can't be created, so warn.
					String [] errParams = {getLicLocation()};
					connection.warnings.add(6116, errParams);
					System.out.println(connection.warnings.getLast().getMessage());
					System.err.println(connection.warnings.getLast().getMessage());
					return;
				} else {
					propertiesFileLic = getLicAsProperties();
				}				
			}
		}
		
		cpuCountLic = 0L;

		long encryptedCPUCount = 0L;

		if (encryptedCPUCountString != null) {
			encryptedCPUCount = new Long(encryptedCPUCountString);
			// Only a value that reduces to an exact multiple of multiplier yields a count; any
			// remainder sets it back to 0.
			cpuCountLic = encryptedCPUCount % largePrime / multiplier;
			long leftOver = encryptedCPUCount % largePrime % (long)multiplier;
			if (leftOver !=0L) {
				cpuCountLic = 0L;
			}
		} else {
			cpuCountLic = 0L;
		}

		long productVersion = 0L;
		if (encryptedVersionString != null) {
			long licVer = new Long(encryptedVersionString);
			productVersion = licVer % largePrime / multiplier;
			long leftOver = licVer % largePrime % (long)multiplier;
			if (leftOver !=0L) {
				productVersion = 0L;
			}
		}

		if (diagLic) {
			licInfo.append("cpuCountLic: " + cpuCountLic + "\n");
			licInfo.append("productVersion: " + productVersion + "\n");
			licInfo.append("PRODUCTVERSION: " + PRODUCTVERSION + "\n");
		}

		// With no driver entry cpuCountLic stays 0, so any machine with one or more processors
		// enters this path.
		if ((detectedCPUs > cpuCountLic) || (productVersion != PRODUCTVERSION)) {
			propertiesFileDat = getDatAsProperties();

			if (null == propertiesFileDat) {
				if (false == createLicFile(datFileLoc)) {
					String [] errParams = {getDatLocation()};
					connection.warnings.add(6116, errParams);
					System.out.println(connection.warnings.getLast().getMessage());
					System.err.println(connection.warnings.getLast().getMessage());
					return;
				} else {
					propertiesFileDat = getLicAsProperties();
				}
			}

			String whineDateBeginPropertyName = driverName.toLowerCase() + ".wdbgn";
			String dateOfLastWhinePropertyName = driverName.toLowerCase() + ".dlw";

			String whineDurationPropertyName =  driverName.toLowerCase() + ".wdur";

			String whineDateBeginString = propertiesFileDat.getProperty(whineDateBeginPropertyName);
			String dateOfLastWhineString = propertiesFileDat.getProperty(dateOfLastWhinePropertyName);
			String whineDurationString =  propertiesFileDat.getProperty(whineDurationPropertyName);
			// Defaults to 15 days; a .wdur entry replaces it with a millisecond value.
			long whineDuration = 15*oneDay;

			if (whineDurationString != null) {
				whineDuration = Long.parseLong(whineDurationString);
			}
			// Whole days by integer division: 1296000000 ms gives "15".
			String whineDurationDays = String.valueOf((whineDuration/1000)/60/60/24);
	
			if  (diagLic) {
				licInfo.append("whineDateBeginString: " + whineDateBeginString + "\n");
				licInfo.append("dateOfLastWhineString: " + dateOfLastWhineString + "\n");
				licInfo.append("whineDurationString: " + whineDurationString + "\n");
				licInfo.append("whineDuration: " + whineDuration + "\n");
				licInfo.append("whineDurationDays: " + whineDurationDays + "\n");
				licInfo.append("currentDate: " + currentDate.toString() + "\n");
			}

			// Both the start and the last-warning time must be present; otherwise the grace period
			// starts now.
			if ((whineDateBeginString != null) && (dateOfLastWhineString != null)) {
				endWhineDate = new Date((Long.parseLong(whineDateBeginString)) + whineDuration);
				if (diagLic) {
					licInfo.append("endWhineDate: " + endWhineDate.toString() + "\n");
				}

				// After the end date: error 6136 in diagnostic mode, else 6135 for a version
				// mismatch, else 6114 for the CPU count.
				if (currentDate.after(endWhineDate)) {
					if (diagLic) {
						String [] errParams = {licInfo.toString()};
						throw connection.exceptions.getException(6136,errParams);
					} else if (productVersion != PRODUCTVERSION) {
						String [] errParams = {
							String.valueOf(productVersion),
							"DriverVer:" + String.valueOf(PRODUCTVERSION)
						};
						throw connection.exceptions.getException(6135,errParams);
					} else {
						String [] errParams = {
							String.valueOf(cpuCountLic),
							String.valueOf(detectedCPUs),
							whineDurationDays 
						};
						throw connection.exceptions.getException(6114,errParams);
					}
				} else {
					// Warnings come hourly in the last five days, or always when no CPUs are
					// licensed, and daily otherwise. With 15 days from start S, the hourly phase
					// begins at S plus 10 days.
					Date hourlyWhineDate = new Date(endWhineDate.getTime() - (5 * oneDay));
					if (diagLic) {
						licInfo.append("hourlyWhineDate: " + hourlyWhineDate + "\n");
					}

					if ((currentDate.after(hourlyWhineDate) || (cpuCountLic == 0L)) &&
						(currentDate.after(new Date((Long.parseLong(dateOfLastWhineString)) + oneHour)))) {
						whine();
					} else if (currentDate.after(new Date((Long.parseLong(dateOfLastWhineString)) + oneDay))) {
						whine();
					}
				}
			} else {
				// Set the values for the first time
				propertiesFileDat.setProperty(driverName + ".wdbgn", String.valueOf(currentDate.getTime()));
				// The new start time is set in memory only; whine writes it to the dat file along
				// with the last-warning time.
				endWhineDate = new Date(currentDate.getTime() + whineDuration);
				whine();
			}
		}
	}


	/**
	 * Only eval connections are checked. The first bulk operation records its time under the
	 * driver's febod key, in memory only; a later one throws 6171 once 15 days from that time have
	 * passed.
	 */
	public void checkBulkEvalExpired() throws SQLException {
		if (false == connection.isEval ) {
			return ;
		}
			
		propertiesFileDat = getDatAsProperties();
		if (null == propertiesFileDat) {
			if (false == createLicFile(datFileLoc)) {
				String [] errParams = {getDatLocation()};
				connection.warnings.add(6116, errParams);
				System.out.println(connection.warnings.getLast().getMessage());
				System.err.println(connection.warnings.getLast().getMessage());
				return;
			} else {
				propertiesFileDat = getLicAsProperties();
			}
		}
		

		// Do the following if the property file exits.
		String firstEvalBulkOpDateKeyName = driverName.toLowerCase() + "." + FIRST_EVAL_BULK_OP_KEY_NAME;
		String firstEvalBulkOpDateValueString = propertiesFileDat.getProperty(firstEvalBulkOpDateKeyName);

		long evalDuration = 15 * oneDay;
		Date evalEpiredDate;

		// Second bulk-op
		if (firstEvalBulkOpDateValueString != null ) {
			evalEpiredDate = new Date((Long.parseLong(firstEvalBulkOpDateValueString)) + evalDuration);
			if (currentDate.after(evalEpiredDate))
				throw connection.exceptions.getException(6171);
			else
				return ;
		}

		// First bulk-op
		propertiesFileDat.setProperty(firstEvalBulkOpDateKeyName , String.valueOf(currentDate.getTime()));
	}


	/**
	 * Records the warning time, writes the dat file, then adds warning 6115 with the licensed
	 * count, detected count and whole days left, so 4.5 days shows as 4; diagnostic mode then
	 * throws 6136.
	 */
	private void whine() throws SQLException {
		propertiesFileDat.setProperty(driverName + ".dlw", String.valueOf(currentDate.getTime()));
		storeDatPropertiesFile();

		long daysLeftMillis = endWhineDate.getTime() - currentDate.getTime();

		String daysLeft = String.valueOf((daysLeftMillis/1000)/60/60/24);

		String [] errParams = {
			String.valueOf(cpuCountLic),
			String.valueOf(detectedCPUs),
			daysLeft
		};
		connection.warnings.add(6115,errParams);
		System.out.println(connection.warnings.getLast().getMessage());
		System.err.println(connection.warnings.getLast().getMessage());
		if  (diagLic) {
			String [] errParams2 = {licInfo.toString()};
			throw connection.exceptions.getException(6136,errParams2);
		}

	}
}
