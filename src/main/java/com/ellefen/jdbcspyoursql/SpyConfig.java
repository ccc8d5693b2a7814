/*
 * Turns a Properties set into the spy logging settings. setProperties must be called first, since
 * every getter reads the stored props and would throw NullPointerException otherwise. getLogWriter
 * picks a destination from the "log" value by prefix: console, numbered or fixed file, a
 * reflectively created writer, or a TCP socket, returning null when the value is missing,
 * unrecognized or the destination cannot be opened. The other getters each map one key to a value,
 * returning null when the key is absent or its text is not recognized.
 */
package com.ellefen.jdbcspyoursql;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.Properties;

/**
 * The SpyConfig class reads the spy logging settings from a set of
 * properties.
 * 
 */

public class SpyConfig implements SpyConfigInterface
{
    private static String footprint = "$Revision: #4 $";

    Properties props;

    /**
     * Shared by all instances, so each "(filePrefix)" writer gets the next number in the process:
     * prefix "spy" gives spy1.log, then spy2.log.
     */
    static int logFileNumber = 1;
    /**
     * Lock around the read-and-increment of logFileNumber so two concurrent calls never get the
     * same file name.
     */
    static Object logFileNumberSyncObject = new Object();

    // ---------------------------- PUBLIC METHODS ---------------------------

    public void setProperties(Properties props)
    {
        this.props = props;
    }

    public PrintWriter getLogWriter()
    {
        String value = props.getProperty("log");
        if (value == null) {
            return null;
        }
        else if (value.startsWith("System.out")) {
            // The console writer autoflushes and ignores close(), so closing the log cannot close
            // System.out.
            return new SpyConsolePrintWriter(System.out, true);
        }
        else if (value.startsWith("(filePrefix)")) {
            // 12 is the length of "(filePrefix)", leaving just the path prefix.
            String fileName = value.substring(12);
            synchronized (logFileNumberSyncObject) {
                fileName = fileName + logFileNumber + ".log";
                logFileNumber++;
            }
            return getFileLogWriter(fileName);

        }
        else if (value.startsWith("(file)")) {
            // 6 is the length of "(file)"; the rest is the full file path.
            return getFileLogWriter(value.substring(6));
        }
        else if (value.startsWith("(generic)")) {
             // 9 is the length of "(generic)"; the rest is "className:loggerName".
             return getGenericWriter(value.substring(9));
        }
        else if (value.startsWith("(socket)")) {
            // 8 is the length of "(socket)"; the rest is "host:port".
            return getSocketLogWriter(value.substring(8));
        }
        else
            return null;
    }

    private PrintWriter getFileLogWriter(String value)
    {
        PrintWriter pw;
        try {
            // Opens in append mode with autoflush, so an existing log keeps its contents and each
            // println reaches the file immediately.
            pw = new SpyFilePrintWriter(
                     new FileOutputStream(value, true), true
                 );
        }
        catch (Exception e) {
            // Any failure to open the file yields null instead of an exception.
            return null;
        }
        return pw;
    }

    private PrintWriter getSocketLogWriter(String value)
    {
        Socket socket;
        PrintWriter ps;
        try {
            // Splits at the first colon, e.g. "localhost:4444" gives host "localhost" and port
            // 4444; a value with no colon yields null.
            int colon = value.indexOf(':');
            if (colon == -1) {
                return null;
            }
            String host = value.substring(0, colon);
            String port = value.substring(colon+1);
            // A non-numeric port throws NumberFormatException, caught below, so it also ends as
            // null.
            int portNr = Integer.parseInt(port);

            socket = new Socket(host, portNr);
            ps = new SpySocketPrintWriter(socket.getOutputStream());
            // Handshake line sent before any log output, so it is the first line the receiving end
            // reads.
            ps.println("#logserver#");
        }
        catch (Exception e) {
            return null;
        }
        return ps;
    }

    /**
     * Unlike getFileLogWriter, opens without append, so an existing file is overwritten, and
     * returns a PrintStream; null on any failure.
     */
    private PrintStream getFileLogStream(String value)
    {
        try {
            return new PrintStream(new FileOutputStream(value));
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * PrintStream counterpart of getSocketLogWriter, with the same "host:port" parsing, handshake
     * line and null on failure.
     */
    private PrintStream getSocketLogStream(String value)
    {
        Socket socket;
        PrintStream ps;
        try {
            int colon = value.indexOf(':');
            if (colon == -1) {
                return null;
            }
            String host = value.substring(0, colon);
            String port = value.substring(colon+1);
            int portNr = Integer.parseInt(port);

            socket = new Socket(host, portNr);
            ps = new PrintStream(socket.getOutputStream());
            ps.println("#logserver#");
        }
        catch (Exception e) {
            return null;
        }
        return ps;
    }
    
    
    public PrintWriter getGenericWriter(String value) {
    	// Example: "pkg.MyWriter:audit" gives class "pkg.MyWriter" and logger name "audit".
    	int colonIndex = value.indexOf(':');
    	
    	String className = value.substring(0, colonIndex);
    	String loggerName = value.substring(colonIndex + 1);
    	
    	PrintWriter writer = null;
    	
		try {
			Class cloudAdapterClass = null;
			cloudAdapterClass = Class.forName(className);
			// The class needs a public constructor taking one String and must extend PrintWriter;
			// otherwise reflection or the cast throws and null is returned.
			Constructor constructor = cloudAdapterClass.getConstructor(String.class);
			writer = (PrintWriter)constructor.newInstance(loggerName);
			
			return writer;
		} 
		catch(Exception e) {
            return null;
		}
    }
    
    /**
     * Raw "load" value, or null when unset.
     */
    public String getClassnameToLoad()
    {
        return props.getProperty("load");
    }

    /**
     * "yes" and "no" in any case map to TRUE and FALSE; other text and absence both give null.
     */
    public Boolean getLogTimestamp()
    {
        String value = props.getProperty("timestamp");
        if (value == null) {
            return null;
        }
        else if (value.equalsIgnoreCase("yes")) {
            return Boolean.TRUE;
        }
        else if (value.equalsIgnoreCase("no")) {
            return Boolean.FALSE;
        }
        else
            return null;
    }

    /**
     * Case-insensitive mapping to the CFG_ codes: "yes" gives 1, "no" 2, "NoSingleRead" 3;
     * anything else gives null.
     */
    public Integer getLogInputStreams()
    {
        String value = props.getProperty("logIS");
        if (value == null) {
            return null;
        }
        else if (value.equalsIgnoreCase("yes")) {
            return new Integer(CFG_YES);
        }
        else if (value.equalsIgnoreCase("no")) {
            return new Integer(CFG_NO);
        }
        else if (value.equalsIgnoreCase("NoSingleRead")) {
            return new Integer(CFG_NO_SINGLE_READ);
        }
        else
            return null;
    }

    /**
     * Same mapping as logIS, but only "yes" and "no" are accepted.
     */
    public Integer getLogLobs()
    {
        String value = props.getProperty("logLobs");
        if (value == null) {
            return null;
        }
        else if (value.equalsIgnoreCase("yes")) {
            return new Integer(CFG_YES);
        }
        else if (value.equalsIgnoreCase("no")) {
            return new Integer(CFG_NO);
        }
        else
            return null;
    }

    public boolean getLogThreadName()
    {
        // The literal comes first so a missing key compares against null and gives false instead
        // of throwing.
        return "YES".equalsIgnoreCase(props.getProperty("logTName"));
    }

    public Integer getLineLimit()
    {
        String value = props.getProperty("linelimit");
        if (value == null)
            return null;
        try {
            // Non-numeric text such as "10k" returns null; "-5" parses to -5, since the sign is
            // not checked.
            return Integer.valueOf(value);
        }
        catch (Exception e) {
            return null;
        }
    }
}
