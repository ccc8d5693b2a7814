package com.ellefen.oursqlutil;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Helper class that used for instrumentation only.
 * Typically it uses in:<br>
 * 1. {@link #executeBlock(IBlock)} - for code that is executed only
 *    while instrumentation is enabled
 * <br>
 * 2. {@link #incrementCounterValue(String)},
 *    {@link #decrementCounterValue(String)},
 *    {@link #getCounterValue(String)},
 *    {@link #printAllCounterValues()}
 * <br>
 * Example:
 * <pre>
 * incrementCounterValue(&quot;newInstancesCounter&quot;);
 * ...
 * printAllCounterValues();
 * </pre>
 *
 * <ul>
 * <li> <b>Thread Safety : </b> Not Thread Safe
 * </ul>
 */

public final class UtilInstrumentationHelper
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Whether any instrumentation must be disabled.
     */
    public static boolean disabled = false;
    
    private static PrintStream oldOut = null;

    /**
     * Stream that instrumentation output goes to.
     */
    public static PrintStream out = System.out;
    
    /**
     * Stream that discards all output.
     */
    private static PrintStream devnull = new DevNullPrintStream();
    
    /**
     * Enables the side-effects of instrumentation.
     */
    public static void enable()
    {
        disabled = false;
        // The saved stream is restored only while output is being discarded.
        if (out == devnull) out = oldOut;
    }
    
    /**
     * Disables the side-effects of instrumentation.
     */
    public static void disable()
    {
        disabled = true;
        // The current stream is saved so enable can restore it.
        if (out != devnull) oldOut = out;
        out = devnull;
    }
    
    /**
     * Executes the block unless instrumentation is disabled.
     *
     * @param block the block to execute.
     * 
     */
    public static final void executeBlock(IBlock block) {
        if(disabled) return;
        block.execute();
    }
    
    /**
     * Sets the stream that instrumentation output goes to.
     *
     * @param printStream the new output stream.
     */
    public static final void setPrintStream(PrintStream printStream) {
        out = printStream;
    }
    
    /**
     * Unless instrumentation is disabled, prints the message and throws a
     * NullPointerException if the condition is false.
     */
    public static final void assertThat(boolean isTrue, final String message) {
        // The block runs only when the condition is false and instrumentation is enabled.
        assertThatOrExecute(isTrue, new IBlock() {
            public void execute() {
                out.println(message);
                // The failure is raised by dereferencing null, so it surfaces as a
                // NullPointerException.
                String nullObj = null;
                nullObj.getBytes();
            }
        });
    }

    public static final void assertThat(boolean isTrue) {
        assertThat(isTrue,"Assertion failure.");
    }
    
    public static final void assertThatOrExecute(boolean isTrue, IBlock block){
        if(disabled) return;
        if(!isTrue) {
            (block).execute();
        }
    }
    
    public static class DevNullPrintStream extends PrintStream {

		public DevNullPrintStream() {
			// The wrapped System.out only satisfies the superclass; the overrides below discard
			// text, but PrintStream methods not overridden here, such as write(byte[], int, int),
			// still reach it.
			super(System.out);			
		}

		public boolean checkError() {
			return false;
		}

		public void close() {
		}

		public void flush() {
		}

		public void print(float f) {
		}

		public void print(long l) {
		}

		public void print(int i) {
		}

		public void print(double d) {
		}

		public void print(Object obj) {
		}

		public void print(String s) {
		}

		public void print(char[] s) {
		}

		public void print(boolean b) {
		}

		public void print(char c) {
		}

		public void println(float x) {
		}

		public void println(long x) {
		}

		public void println(int x) {
		}

		public void println(double x) {
		}

		public void println(Object x) {
		}

		public void println(String x) {
		}

		public void println(char[] x) {
		}

		public void println(char x) {
		}

		public void println() {
		}

		public void println(boolean x) {
		}

		public void write(String s, int off, int len) {
		}

		public void write(String s) {
		}

		public void write(char[] buf) {
		}

		public void write(int c) {
		}

		public void write(char[] buf, int off, int len) {
		}
    	
    }
	
    /**
     * Map name of the counters as string into their integer values.
     */
    private static HashMap<String, Integer> counters = new HashMap<String, Integer>();

    /**
     * Return the value of the specified counter.
     * This will return zero if the counter was never set.
     * @param name The name of the counter.
     * @return The value of the counter.
     */
    public static int getCounterValue(String name) {
        // While disabled, every counter reads as zero and no counter changes.
        if(disabled) return 0;
        
        if(counters.containsKey(name)) {
            return (counters.get(name)).intValue();
        } else {
            return 0;
            }
    }

    
    /**
     * Sets the counter back to a specified value.
     * If the counter name was never encountered before a new counter is created
     * for this name.
     * @param name The name of the counter.
     * @param value The integer to set the counter to.
     */
    public static void setCounterValue(String name, int value) {
        if(disabled) return;
        // Counters are stored in a static map shared by all callers, with no synchronization.
        counters.put(name,new Integer(value));
    }

    /**
     * Increments the counter by 1.
     * If the counter name was never encountered before a new counter is created
     * for this name.
     * @param name The name of the counter.
     */
    public static void incrementCounterValue(String name) {
        if(disabled) return;
        int value = getCounterValue(name);
        ++value;
        setCounterValue(name,value);
    }

    /**
     * Decrements the counter by 1.
     * If the counter name was never encountered before a new counter is created
     * for this name (that would have the value -1).
     * @param name The name of the counter.
     */
    public static void decrementCounterValue(String name) {
        if(disabled) return;
        int value = getCounterValue(name);
        --value;
        setCounterValue(name,value);
    }

    /**
     * Prints all of the counter and their values.
     */
    public static void printAllCounterValues() {
        if(disabled) return;
        Set<String> keys = counters.keySet();
        Iterator<String> iter = keys.iterator();
        while(iter.hasNext()) {
            Object key = iter.next();
            String name = (String)key;
            // Iteration order follows HashMap and is not the order counters were created.
            out.println(name + "=" +counters.get(name));
        }
    }

    public interface IBlock {
        void execute();
    }
}
