/*
 * Abstract base for the spy loggers. It formats lines and writes them to a PrintWriter that a
 * subclass supplies, and it holds the flags that decide which streams and lobs get wrapped.
 * println builds a prefix from "spy", an optional thread name and an optional timestamp, handles a
 * leading newline and truncates to linelimit. The exception helpers walk SQLException and
 * SQLWarning chains and print stack traces. setOptions builds a SpyConfigInterface from properties
 * and passes it to the subclass's readConfig, which sets the fields.
 */
package com.ellefen.jdbcspyoursql;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.Properties;

public abstract class SpyLogger {

   private static String footprint="$Revision: #3 $";

   /**
    Whether InputStreams and Readers are wrapped for logging.
    It is public so that it can be read in by other spy classes,
    but take care not to change it!
    */
   public boolean logIS;
   /**
    It is public so that it can be read in by SpyInputStream.
    If this is <code>false</code> reading single
    characters from InputStream or Reader is not logged.
    */
   public boolean logSingleRead;

   /**
    Whether Blobs and Clobs are wrapped for logging.
    It is public so that it can be read in by other spy classes,
    but take care not to change it!
    */
   public boolean logLobs;

   /**
    How many Chars of long lines to log.
    Lines longer than this are truncated.
    */
   protected int linelimit;

   /**
    A flag for logging the Thread name.
    */
   protected boolean logTName;

   /**

    An optional flag for prepending a time stamp to the log entry.

    */

   protected boolean logTimestamp;

   /**

    An optional flag for enabling/disabling logging.

    */
   boolean enabled=true;

   /**
    * Hooks run around each delegated call, enter before it and leave after it; what they do is up
    * to the subclass.
    */
   abstract void enter();
   abstract void leave();

   /**
    * Destination of all output; when it returns null, println and printStackTraceOfException write
    * nothing.
    */
   protected abstract PrintWriter getLog();

   /**
    * Drops the line if logging is disabled or there is no writer. Otherwise it prefixes "spy", the
    * optional thread name in parentheses and the optional timestamp, followed by ">> ".
    */
   public final void println(String str) {
      if (enabled==false) return;
      PrintWriter pw=getLog();
      if (pw==null) return;
      String tName="";
      if (logTName) {
         tName="("+Thread.currentThread().getName()+")";
      }

      // The timestamp is built by hand as (yyyy/MM/dd HH:mm:ss.SSS) with each field zero-padded.
      // getYear counts from 1900 and getMonth from 0, which is why 1900 and 1 are added.
      StringBuilder ts=new StringBuilder(25);
      if (logTimestamp) {
         Date d=new Date();
         ts.append('(');
         ts.append(d.getYear()+1900);
         ts.append('/');
         int i=d.getMonth()+1;
         if (i<10) ts.append('0');
         ts.append(i);
         ts.append('/');
         i = d.getDate();//Cal DAY_OF_MONTH
         if (i<10) ts.append('0');
         ts.append(i);
         ts.append(' ');
         i=d.getHours();//Cal HOUR_OF_DAY
         if (i<10) ts.append('0');
         ts.append(i);
         ts.append(':');
         i=d.getMinutes();
         if (i<10) ts.append('0');
         ts.append(i);
         ts.append(':');
         i=d.getSeconds();
         if (i<10) ts.append('0');
         ts.append(i);
         ts.append('.');
         // Milliseconds are the epoch time modulo 1000, padded to three digits, so 7 becomes
         // "007".
         long l=d.getTime();
         i=(int)(l%1000);
         if (i<100) ts.append('0');
         if (i<10) ts.append('0');
         ts.append(i);
         ts.append(')');
      }
      String prefix;
      // A leading newline is moved in front of the prefix, so the entry follows a blank line and
      // the prefix still starts its own line.
      if (str.startsWith("\n")) {
         str=str.substring(1);
         prefix = "\nspy"+tName+ts+">> ";
      } else {
         prefix = "spy"+tName+ts+">> ";
      }
      str=prefix+str;
      // Truncation counts the prefix and keeps linelimit-1 characters plus "..". With linelimit
      // 10, a 15-character line prints as 11 characters. Zero or a negative limit means no
      // truncation.
      if (linelimit>0 && str.length()>linelimit) {
         str=str.substring(0,linelimit-1);
         str=str+"..";
      }
      pw.println(str);
      pw.flush();
   }
   /**
    * A SQLException is returned for the caller to throw. Any other checked throwable is wrapped in
    * a new SQLException carrying t.toString() and returned. RuntimeExceptions and Errors are
    * thrown from here, so the method never returns for them. In every branch the original stack
    * trace goes to the log.
    */
   public final SQLException sqlException(Throwable t) {
      if (t instanceof SQLException) {
         printSqlException((SQLException)t);
         printStackTraceOfException(t);
         return (SQLException)t.fillInStackTrace();
      } else if (t instanceof RuntimeException) {
         println("***"+t.toString()+"***");
         printStackTraceOfException(t);
         throw (RuntimeException)t.fillInStackTrace();
      } else if (t instanceof Error) {
         println("***"+t.toString()+"***");
         printStackTraceOfException(t);
         throw (Error)t.fillInStackTrace();
      } else {
         SQLException sqle=new SQLException(t.toString());
         printSqlException(sqle);
         printStackTraceOfException(t);
         return sqle;
      }
   }

   /**
    * Walks the getNextException chain, one line per link with its error code and SQL state. A
    * BatchUpdateException also shows its update counts, e.g. getUpdateCounts()={1,1,0}.
    */
   final void printSqlException(SQLException sqle) {
      while(sqle!=null) {
         if(sqle instanceof BatchUpdateException) {
            println(sqle+" getUpdateCounts()="+
               intArrayToString(((BatchUpdateException)sqle).getUpdateCounts())+
               " ErrorCode="+sqle.getErrorCode()+" SQLState="+
               sqle.getSQLState());
         } else {
            println(sqle+" ErrorCode="+sqle.getErrorCode()+" SQLState="+
               sqle.getSQLState());
         }
         sqle=sqle.getNextException();
      }
   }

   final void printStackTraceOfException(Throwable t) {
      if (enabled==false) return;
      PrintWriter pw=getLog();
      if (pw==null) return;
      t.printStackTrace(pw);
      pw.flush();
   }

   /**
    * Logs each warning in the getNextWarning chain on its own line; a null argument logs nothing.
    */
   final void printSqlWarning(SQLWarning sqlw)
   {
      while(sqlw!=null){
         println(sqlw.toString());
         sqlw=sqlw.getNextWarning();
      }
   }

	/**
	 * Uses the class named by the configclass property if present, otherwise SpyConfig, fills it
	 * from props and passes it to readConfig. Any exception, such as an unknown class name or a
	 * failed cast, is caught and ignored; options that readConfig has not reached stay as they
	 * were.
	 */
	public void setOptions(Properties props) {
		String strCfg = props.getProperty("configclass");
		try {
			SpyConfigInterface config;
			if (strCfg != null) {
				Class<?> class1 = Class.forName(strCfg);
				config = (SpyConfigInterface)class1.newInstance();
			} else config = new SpyConfig();
			config.setProperties(props);
			readConfig(config);
		} catch (Exception e) {
		}
	}

	/**
	 * Wraps a value passed into JDBC: InputStreams and Readers when logIS is set, Blobs and Clobs
	 * when logLobs is set. An InputStream that is already a SpyInputStream is returned as it is,
	 * and null and other types pass through unchanged.
	 */
	final Object loggedInputObject(Object x) {
		if (x instanceof InputStream) {
			if (logIS && !(x instanceof SpyInputStream)) {
				x = new SpyInputStream((InputStream)x, this);
			}
		} else if (x instanceof Reader) {
			if (logIS && !(x instanceof SpyInputStream)) {
				x = new SpyReader((Reader)x, this);
			}
		} else if (x instanceof Blob) {
			if (logLobs && !(x instanceof SpyInputStream)) {
				x = new SpyBlob((Blob)x, this);
			}
		} else if (x instanceof Clob) {
			if (logLobs && !(x instanceof SpyInputStream)) {
				x = new SpyClob((Clob)x, this);
			}
		}
		return x;
	}

   /**
    * Wraps a value coming back from JDBC on the same flags and by the same types, without checking
    * whether it is already a spy wrapper.
    */
   final Object loggedRetrievedObject(Object x) {
      if(x instanceof InputStream) {
         if(logIS) {
            x = new SpyInputStream((InputStream)x, this);
         }
      } else if(x instanceof Reader) {
         if(logIS) {
            x = new SpyReader((Reader)x, this);
         }
      } else if(x instanceof Blob) {
         if(logLobs) {
            x = new SpyBlob((Blob)x, this);
         }
      } else if(x instanceof Clob) {
         if(logLobs) {
            x = new SpyClob((Clob)x, this);
         }
      }
      return x;
   }

   protected abstract void readConfig(SpyConfigInterface conf);

   /**
    * When linelimit is non-zero, only min(length/2, linelimit/2) bytes are shown; 100 bytes with
    * linelimit 80 show the first 40 as 80 hex digits. The shift sign-extends negative bytes, so
    * both nibbles are masked to 0 to 15, and a byte 0xA5 gives "A5".
    */
   final String bytesToString(byte []bytes) {
      if(bytes==null) {
         return "null";
      }
      int len=bytes.length;
      if(linelimit!=0) {
         len=Math.min(len/2,linelimit/2);
      }

      StringBuilder sb=new StringBuilder(len*2);
      for(int i=0;i<len;++i) {
         sb.append(Digits[(bytes[i]>>4)&0xf]);
         sb.append(Digits[bytes[i]&0xf]);
      }

      return sb.toString();
   }

   /**
    * Renders e.g. {3,0,7}; an empty array gives {} and null gives "null".
    */
   final String intArrayToString(int []intArray) {
      if(intArray==null) {
         return "null";
      }
      StringBuilder sb=new StringBuilder();

      sb.append('{');
      int len=intArray.length;
      int lastInt=len-1;
      for(int i=0;i<len;++i) {
         sb.append(intArray[i]);
         if(i<lastInt) {
            sb.append(',');
         }
      }

      sb.append('}');

      return sb.toString();
   }

   /**
    * Same format as intArrayToString; a null element appears as the text null.
    */
   final String stringArrayToString(String []strArray) {
      if(strArray==null) {
         return "null";
      }
      StringBuilder sb=new StringBuilder();

      sb.append('{');
      int len=strArray.length;
      int lastStr=len-1;
      for(int i=0;i<len;++i) {
         sb.append(strArray[i]);
         if(i<lastStr) {
            sb.append(',');
         }
      }

      sb.append('}');

      return sb.toString();
   }



   /**
    * Upper-case hex digits indexed by a 4-bit value, used by bytesToString.
    */
   private final char[]Digits={'0','1','2','3','4','5','6','7','8','9',
      'A','B','C','D','E','F',};
}
