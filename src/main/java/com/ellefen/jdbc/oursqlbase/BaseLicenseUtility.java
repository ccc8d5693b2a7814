package com.ellefen.jdbc.oursqlbase;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * Static helpers that decide whether a connection may run and how far bulk load may go. All
 * settings come from the connectjdbc.properties file through BasePropertiesFile, read again on
 * each call.
 */
final public class BaseLicenseUtility {
  private static String footprint = "$Revision: #26 $";
  static final long DEFAULT_BULKLOAD_LIMIT = 10000;

  private static final String BULK_ROW_LIMIT_KEY = "BulkLoadRowLimit";

  protected static String spPassword = null;

  /**
  * If an OurSQL driver is not encrypted, check an eval expiration date
  * and/or an embeddedKey in the properties file to see if the driver
  * is allowed to work.
  * @param connection you need to set connection.isEval, isEmbedded, requireCPUCheck here
  * @return true if the driver is locked
  * @exception SQLException
  */
  public static boolean isLocked(BaseConnection connection) throws SQLException {
    // driverName builds both the license class name and the eval property name, so a null name
    // throws NullPointerException before any check runs.
    String driverName = connection.driverName;
    boolean isLocked = true;

    try {
      // See if we can load an unencrypted License class. If that works,
      // its version determines whether the driver loads.
      String licenseClassName = "com.ellefen.jdbc." + driverName.toLowerCase() +
                                "." + driverName + "License";
      // For a driverName of X this loads com.ellefen.jdbc.x.XLicense: the package part is lower case
      // and the class part keeps the given case.
      BaseLicense license = (BaseLicense)Class.forName(licenseClassName).newInstance();
      // This is set before the version test, so it holds for both the unlocked and the
      // eval/embedding paths.
      connection.requireCPUCheck = license.doCPUCheck();


      // Version 5.1 license classes unlock the driver directly.
      if (license.getMajorVer() == 5 && license.getMinorVer() == 1) {
        isLocked = false;
      } else {
        // Otherwise check eval and embedding
        isLocked = checkEvalAndEmbedding(connection, driverName, isLocked);

      }
    } catch (ClassNotFoundException cnfe) {
      // No license class; check eval and embedding
      isLocked = checkEvalAndEmbedding(connection, driverName, isLocked);
    } catch (InstantiationException ie) {
      // Instantiation and access failures surface as SQLException. Only a missing class falls back
      // to the eval and embedding checks.
      throw connection.exceptions.getException(ie);
    } catch (IllegalAccessException iae) {
      throw connection.exceptions.getException(iae);
    }

    // Now return the locked/unlocked value
    return isLocked;
  }

  /**
   * Check if driver is an evaluation download or an embedded driver.
   * @param connection You set connection.isEval, connection.isEmbedded here
   * @param driverName Name of the driver, needed to determine property file fields to look at
   * @param isLocked Incoming value of isLocked, gets set here if necessary
   * @return New value of isLocked based on the boolean that gets set here.
   * @throws SQLException
   */
  private static boolean checkEvalAndEmbedding(BaseConnection connection, String driverName, boolean isLocked) throws SQLException {
    // checkEval returns 0 for an unexpired eval, 1 for an expired eval and 2 for a non-eval
    // driver. An expired eval throws rather than returning locked.
    int evalCheck = checkEval(driverName);
    if (evalCheck == 0) {
      connection.isEval = true; // evaluation driver, not expired
      isLocked = false;
    } else if (evalCheck == 1) {
      throw connection.exceptions.getException(BaseLocalMessages.ERR_EVAL_EXPIRED); // eval expired key
    } else { // not an eval driver; unlocked if embedding works
      // The class-name form is tried before the system-property form. Either one marks the
      // connection as embedded and unlocks it.
      if (isEmbeddedWithClassName()) {
        connection.isEmbedded = true;
        isLocked = false;
      } else if (isEmbeddedWithSystemProperty()) {
        connection.isEmbedded = true;
        isLocked = false;
      }
    }
    // With no eval entry and no embedding match, the incoming value is returned unchanged.
    return isLocked;
  }

  /**
  * Is this a valid unlock key
  */
  static boolean unlock(String key) {
    // Returns true only when the key equals the applicationKey property. A missing property always
    // gives false.
    String applicationKey;
    BasePropertiesFile propertiesFile = new BasePropertiesFile();

    applicationKey = propertiesFile.getProperty("connectjdbc.properties", "applicationKey");
    if (applicationKey != null) {
      // When the stored key uses the "sp:" form, the caller passes the bare value and the prefix
      // is added here. A null key is left as is and never matches.
      if (applicationKey.startsWith("sp:") && key != null) {
        key = "sp:" + key;
      }

      if (applicationKey.equals(key)) {
        return true;
      }
    }

    return false;
  }

  /**
  * Is execution of keep alive SQL enabled. This feature can be controlled with a special key in the properties file.
  */
  static boolean isKeepAliveSQLEnabled() {
    BasePropertiesFile propertiesFile = new BasePropertiesFile();

    String keepAliveSQLKey = propertiesFile.getProperty("connectjdbc.properties", "keepAliveSQLKey");
    // Only the exact string "1" enables the feature. A missing or other value disables it.
    if (keepAliveSQLKey != null && keepAliveSQLKey.equals("1")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Zero means not yet read. A limit that is itself read as 0 is re-read from the file on every
   * call.
   */
  private static long unlicensensedBulkLoadRowLimit = 0;
  public static long getUnlicensedBulkLoadRowLimit() {
    if (unlicensensedBulkLoadRowLimit == 0) {
      unlicensensedBulkLoadRowLimit = readBulkLoadRowLimit();;
    }

    return unlicensensedBulkLoadRowLimit;
  }

  public static boolean isBulkLoadEnabled() {
    // -1 is the value that enables bulk load. The default of 10000 and any other limit leave it
    // disabled.
    return getUnlicensedBulkLoadRowLimit() == -1;
  }


  /**
   * Read the value for the row limiter from the properties file.
   * If there is a problem, or it doesn't exist, return 10000.
   * Otherwise, return the long value.
   * There are 3 special values.
   * To turn off the limit, set the property file value to max, which corresponds to Integer.MAX_VALUE.
   * To turn off bulk load, set the value to min (-1)
   *
   * A fourth special value is the 0 value - if this gets read, it is more like an error, so it
   * would turn off bulk load.
   * @return
   */
  private static long readBulkLoadRowLimit() {
    // Both the property key and its value are stored encrypted. The key is encrypted before lookup
    // and the value is decrypted after.
    long limit = DEFAULT_BULKLOAD_LIMIT;
    PropertyEncrypter cipher = new PropertyEncrypter();
    BasePropertiesFile propertiesFile = new BasePropertiesFile();

    // first, encrypt the 3 special values so we can see if anyone has them set. */
    cipher.encrypt(Long.toString(Integer.MAX_VALUE));
    cipher.encrypt(Long.toString(-1));
    cipher.encrypt(Long.toString(0));

    // encrypt  "BulkLoadRowLimit" and then try to read from properties file
    String encryptedBulkLimitKeyWord = cipher.encrypt(BULK_ROW_LIMIT_KEY);
    // Each failure step below (no encrypted key, read error, no entry, failed decrypt, non-numeric
    // text) yields the default of 10000 instead of throwing.
    if (encryptedBulkLimitKeyWord == null) {
      return DEFAULT_BULKLOAD_LIMIT;
    }
    
    String encryptedBulkLimit = null;
    try {
      encryptedBulkLimit = propertiesFile.getProperty("connectjdbc.properties", encryptedBulkLimitKeyWord);
    } catch (Exception e) {
      return DEFAULT_BULKLOAD_LIMIT;
    }

    if (encryptedBulkLimit == null) return DEFAULT_BULKLOAD_LIMIT; 
        
    String bulkLimit = cipher.decrypt(encryptedBulkLimit);
    if (bulkLimit == null) return DEFAULT_BULKLOAD_LIMIT;
    
    try {
      // Any parsed long is returned as is, including 0, negative values and values above
      // Integer.MAX_VALUE.
      limit = Long.parseLong(bulkLimit);
    } catch (Exception e) {
      return DEFAULT_BULKLOAD_LIMIT;
    }        
    return limit;
  }

  /**
   * Check for an expiration time. If there is an expiration time, then this is
   * an evaluation download of the driver, so we will check to make sure it
   * hasn't expired. Returns 0 for an eval driver that has not expired, 1 for
   * an expired eval driver, and 2 if this is not an eval driver.
   * @param driverName
   * @return 0, 1 or 2
   */
  private static int checkEval(String driverName) {
    int rc = 0;

    // For a driverName of X, the property looked up is "x.eval.expiration".
    String expirationTimePropertyName = driverName.toLowerCase() + ".eval.expiration";
    BasePropertiesFile propertiesFile = new BasePropertiesFile();

    // If there is no expiration time, then this is not an eval driver.
    String expirationTimeString = propertiesFile.getProperty("connectjdbc.properties", expirationTimePropertyName);

    // Get the current date
    Date currentDate = new Date();

    if (expirationTimeString != null) {
      // The value is epoch milliseconds. Non-numeric text throws NumberFormatException out of
      // checkEval and isLocked, because it is not caught here.
      Date expirationDate = new Date(Long.parseLong(expirationTimeString));
      // A current time equal to the expiration instant still counts as unexpired. Only a strictly
      // later time returns 1.
      if (currentDate.after(expirationDate)) {
        // Eval download has expired.
        rc = 1;
      }
    } else {
      // This is not an eval driver.
      rc = 2;
    }

    return rc;
  }

  /**
  * Determine of we are invoking the driver in an embedded configuration by
  * seeing if a class pointed to by the applicationKey key in the
  * properties file can be laoded.
  */
  private static boolean isEmbeddedWithClassName() {
    BasePropertiesFile propertiesFile = new BasePropertiesFile();

    String applicationKey = propertiesFile.getProperty("connectjdbc.properties", "applicationKey");
    // The "class:" prefix is matched case-insensitively, and the class name is everything after
    // its 6 characters.
    if (applicationKey != null && applicationKey.regionMatches(true, 0, "class:", 0, 6)) {
      String keyClass = applicationKey.substring(6, applicationKey.length());
      try {
        if (Class.forName(keyClass) != null) {
          return true;
        } else {
          return false;
        }
      } catch (ClassNotFoundException cnfe) {
        /* fall back to the thread's context class loader */
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
          contextClassLoader.loadClass(keyClass);
          return true;
        } catch (ClassNotFoundException except) {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  /**
  * Determine of we are invoking the driver in an embedded configuration by
  * seeing a system property is set with an application key
  */
  protected static boolean isEmbeddedWithSystemProperty() {
    // Without an "sp:" applicationKey, or if the privileged action throws, the result stays false.
    Boolean locked = new Boolean(false);
    BasePropertiesFile propertiesFile = new BasePropertiesFile();

    final String applicationKey = propertiesFile.getProperty("connectjdbc.properties", "applicationKey");

    if (applicationKey != null && applicationKey.regionMatches(true, 0, "sp:", 0, 3)) {
      final String password = null;

      PrivilegedAction pa = new PrivilegedAction() {
        public Object run(){
          // Once spPassword is cached, later calls compare "sp:" plus the cached value against
          // applicationKey, with the prefix matched exactly here.
          if(spPassword!=null)
          {
            if(("sp:" + spPassword).equals(applicationKey))
              return new Boolean(true);
          }else
          {
            Properties sysProps = System.getProperties();
            String sysPassword = sysProps.getProperty("module.core.status");
            if(sysPassword != null && sysPassword.length() > 0) {
                // The system property is cached, then overwritten with "running". The recursive
                // call then takes the cached branch, so the property value is read from the system
                // only once per JVM.
                spPassword = sysPassword;
                sysProps.setProperty("module.core.status","running");
                return new Boolean(isEmbeddedWithSystemProperty());
            }
          }
          return new Boolean(false);

        }
      };

      try {
        // Any Throwable, including a SecurityException from reading or writing system properties,
        // is swallowed and leaves the result false.
        locked = (Boolean)AccessController.doPrivileged(pa);
      }catch (Throwable t) {

      }
    }

    return locked.booleanValue();

  }

}
