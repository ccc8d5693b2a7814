package com.ellefen.jdbcspyoursql;

import java.io.PrintWriter;

/**
 * This implements the SpyLogger interface and, using an existing SpyLogger,
 * provides the ability to enable or disable logging with a switch.
 */

public class SpyLoggerSwitch extends SpyLogger
{
  private static String footprint = "$Revision: #1 $";

  /**
   * The flag is volatile so that a change made on one thread is seen at once by logging on other
   * threads.
   */
  volatile boolean enabled = true;

  SpyLogger realLogger;

  /**
   * This takes a concrete realLogger so that we are independent
   * of which type we actually use.
   */
  SpyLoggerSwitch(SpyLogger realLogger)
  {
    this.realLogger = realLogger;
  }

  /**
   * We ask the realLogger for its PrintWriter each time because
   * it may have changed; returns null while logging is disabled.
   */
  protected PrintWriter getLog()
  {
    if (enabled)
      return realLogger.getLog();

    return null;
  }

  protected void readConfig(SpyConfigInterface config)
  {
    // The switch keeps no options of its own, so configuration always goes to the wrapped logger.
    realLogger.readConfig(config);
  }

  void enter() {}
  void leave() {}
}
