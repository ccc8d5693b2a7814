package com.ellefen.jdbcspyoursql;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyConsolePrintWriter extends PrintWriter
{
    private static String footprint = "$Revision: #1 $";

    public SpyConsolePrintWriter(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }

    // Closing is ignored so the console stream stays open.
    public void close(){
    }
}
