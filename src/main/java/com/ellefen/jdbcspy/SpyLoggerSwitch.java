package com.ellefen.jdbcspy;

import com.ellefen.jdbcspyoursql.SpyConfigInterface;

import java.io.PrintWriter;

/**
 * A SpyLogger that forwards to a real logger while enabled. When disabled,
 * {@link #getLog} returns null so that nothing is printed.
 *
 */
public class SpyLoggerSwitch extends SpyLogger {

  
    /**
     * When false, logging is suppressed.
     */
    volatile boolean enabled = true;
    /**
     * The true logger to which the log will be directed when not disabled
     */
    SpyLogger realLogger;

    /**
     * Wrap a real logger with an instance of SpyLoggerSwitch.
     *
     * @param realLogger a real logger.
     */
    SpyLoggerSwitch(SpyLogger realLogger) {
        this.realLogger = realLogger;
    }

    /**
     * Get the log from the encapsulated logger when it is enabled, otherwise null
     *
     * @return the encapsulated log or null
     */
    protected PrintWriter getLog() {
        // Because enabled is volatile, a toggle from another thread applies to the next line
        // printed. The switch's own flags, such as logTName and linelimit, still format the
        // output.
        if (enabled) {
            return realLogger.getLog();
        }
        return null;
    }

    /**
     * Call real logger readConfig
     */
    protected void readConfig(SpyConfigInterface config) {
        // The configuration goes to the wrapped logger, not to this switch's own format fields.
        realLogger.readConfig(config);
    }

    /**
     * do nothing.
     *
     */
    void enter() { }
    /**
     * do nothing.
     *
     */
    void leave() { }
}
