/*
 * Contract for spy logging configuration, plus the integer codes that getLogInputStreams and
 * getLogLobs return.
 */
package com.ellefen.jdbcspyoursql;

import java.io.PrintWriter;
import java.util.Properties;

public interface SpyConfigInterface
{
    public final static String footprint
        = "$Revision: #1 $";
    public final static int CFG_YES = 1;
    public final static int CFG_NO = 2;
    /**
     * SpyConfig returns this code only for the input-stream setting, never for LOBs.
     */
    public final static int CFG_NO_SINGLE_READ = 3;

    void setProperties(Properties props);
    PrintWriter getLogWriter();
    String getClassnameToLoad();
    Boolean getLogTimestamp();
    Integer getLogInputStreams();
    Integer getLogLobs();
    Integer getLineLimit();
    boolean getLogThreadName();
}
