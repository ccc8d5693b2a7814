/*
 * Sets up a SpyLogger that runs under the DriverManager. The constructor loads spy.properties into
 * a Properties object and passes it to setOptions, while readConfig copies each non-null setting
 * from a SpyConfigInterface into the inherited logging flags. getLog returns the writer taken from
 * that config, or else the DriverManager's current writer. enter and leave do nothing in this
 * logger.
 */
package com.ellefen.jdbcspyoursql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * This is the concrete implementation of a SpyLogger for the DriverManager.
 */

public class SpyLoggerForDriver extends SpyLogger
{
  private static String footprint = "$Revision: #1 $";

  private PrintWriter logWriter;

  public SpyLoggerForDriver()
  {
    init();
  }

  public void init()
  {
    // If spy.properties is missing or cannot be read, setOptions gets an empty or partly filled
    // Properties instead of failing.
    setOptions(getDefaultProperties());
  }

  protected void readConfig(SpyConfigInterface config)
  {
    logWriter = config.getLogWriter();

    String load = config.getClassnameToLoad();
    // Creating an instance runs the named class's static initializer; any Exception here, such as
    // an unknown class, is ignored and configuration goes on.
    if (load != null)
    {
      try
      {
        Class.forName(load).newInstance();
      }
      catch (Exception e)
      {
      }
    }

    Boolean timestamp = config.getLogTimestamp();
    if (timestamp != null)
      logTimestamp = timestamp.booleanValue();

    // Mode 1 sets both logIS and logSingleRead, 2 clears both, and 3 sets logIS only; null or any
    // other value keeps the current flags.
    Integer inputStreams = config.getLogInputStreams();
    if (inputStreams != null)
      switch (inputStreams.intValue()) {
      case 1:    logIS = true;  logSingleRead = true;  break;
      case 2:    logIS = false; logSingleRead = false; break;
      case 3:    logIS = true;  logSingleRead = false; break;
      default:
      }

    // 1 turns LOB logging on and 2 turns it off; null or any other value keeps logLobs as it was.
    Integer lobs = config.getLogLobs();
    if (lobs != null)
      switch (lobs.intValue()) {
      case 1:    logLobs = true;  break;
      case 2:    logLobs = false; break;
      default:
      }

    logTName = config.getLogThreadName();

    Integer limit = config.getLineLimit();
    if (limit != null)
      linelimit = limit.intValue();
    // A negative limit, whether new or kept from before, is raised to 0; for example -5 becomes 0.
    if (linelimit < 0)
      linelimit = 0;
  }

  private Properties getDefaultProperties()
  {
    Properties props = new Properties();

    try
    {
      // The relative name is resolved against the process working directory.
      InputStream is = new FileInputStream("spy.properties");
      props.load(is);
      is.close();
    }
    catch (Exception e)
    {
    }

    return props;
  }

  final void enter() {}
  final void leave() {}

  /**
   * We look up the DriverManager's PrintWriter each time because
   * DriverManager.setLogWriter(PrintWriter) may have
   * been called.
   */
  protected PrintWriter getLog()
  {
    // A writer supplied through readConfig takes precedence over the DriverManager's writer.
    if (logWriter != null)
      return logWriter;

    return DriverManager.getLogWriter();
  }
}
