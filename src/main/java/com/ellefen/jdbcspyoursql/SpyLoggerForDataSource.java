/*
 * Logger that writes to the log writer of a javax.sql DataSource, or to the one from configuration
 * when the DataSource has none. init takes the writer and sets the default options. readConfig,
 * reached through SpyLogger.setOptions, then overrides them from a SpyConfigInterface. enter and
 * leave are no-ops here. XA helpers turn XAExceptions, Xids, flag bits and return codes into
 * readable log text.
 */
package com.ellefen.jdbcspyoursql;

import java.io.PrintWriter;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public class SpyLoggerForDataSource extends SpyLogger {
   private static String footprint="$Revision: #2 $";
   /**
    The log writer taken from the DataSource or, if that has none,
    from the configuration. If this is <code>null</code>, nothing is logged.
    */
   private PrintWriter dsLog;
   public boolean logCEL;

   /**
    Create an object without a log writer; call <code>init</code> to set one.
    */
   public SpyLoggerForDataSource() {}
   /**
    * Takes the log writer from ds at once through init.
    */
   public SpyLoggerForDataSource(DataSource ds) {
      init(ds);
   }

   /**
    * Takes the DataSource's log writer and sets the defaults: no line limit, thread names on,
    * stream, single-read and lob wrapping off, and logCEL on. If getLogWriter throws SQLException
    * it is caught and ignored, and none of the defaults below are applied.
    */
   public void init(DataSource ds) {
      try {
         dsLog = ds.getLogWriter();
         linelimit=0;
         logTName=true;
         logIS=false;
         logLobs=false;
         logSingleRead=false;
         logCEL=true;
      } catch (SQLException sqle) {}
   }

   /**
    * Keeps the DataSource's writer and falls back to the configured one only when that writer is
    * null.
    */
   protected void readConfig(SpyConfigInterface conf) {
      if (dsLog == null) dsLog = conf.getLogWriter();
      // Class.forName and newInstance run the named class's static initializer and no-argument
      // constructor; the instance is discarded and any failure is ignored.
      String load=conf.getClassnameToLoad();
      if (load!=null) {
         try {
            Class<?> class1 = Class.forName(load);
            class1.newInstance();
         } catch (Exception e) {
         }
      }
      Boolean b=conf.getLogTimestamp();
      if (b!=null) logTimestamp=b.booleanValue();
      // Stream codes: 1 wraps streams and logs single reads, 2 turns both off, and 3 wraps streams
      // without single reads. Any other value, or null, leaves the current settings.
      Integer i=conf.getLogInputStreams();
      if (i!=null) {
         switch(i) {
         case 1:
            logIS=true; logSingleRead=true;
            break;
         case 2:
            logIS=false; logSingleRead=false;
            break;
         case 3:
            logIS=true; logSingleRead=false;
            break;
         }
      }
      // Lob codes: 1 wraps Blobs and Clobs and 2 does not; other values leave logLobs as it is.
      i=conf.getLogLobs();
      if (i!=null) {
         switch(i) {
         case 1:
            logLobs=true;
            break;
         case 2:
            logLobs=false;
            break;
         }
      }
      // Unlike the options above, this one is always taken from the configuration.
      logTName=conf.getLogThreadName();
      i=conf.getLineLimit();
      if (i!=null) linelimit=i.intValue();
      // A negative limit is clamped to 0, which println and bytesToString treat as no limit.
      if (linelimit<0) linelimit=0;
   }
   protected final PrintWriter getLog() {
      return dsLog;
   }
   /**
    * enter and leave do nothing for this logger.
    */
   final void enter() {}
   final void leave() {}

   /**
    * Mirrors sqlException for XA calls. An XAException is logged with its error code and returned.
    * RuntimeExceptions and Errors are thrown from here. Any other throwable is wrapped in a new
    * XAException with error code XAER_RMERR and returned.
    */
   public final XAException xaException(Throwable t) {
      if (t instanceof XAException) {
         printXaException((XAException)t);
         printStackTraceOfException(t);
         return (XAException)t.fillInStackTrace();
      } else if (t instanceof RuntimeException) {
         println("***"+t.toString()+"***");
         printStackTraceOfException(t);
         throw (RuntimeException)t.fillInStackTrace();
      } else if (t instanceof Error) {
         println("***"+t.toString()+"***");
         printStackTraceOfException(t);
         throw (Error)t.fillInStackTrace();
      } else {
         XAException xae=new XAException(t.toString());
         xae.errorCode=XAException.XAER_RMERR;
         printXaException(xae);
         printStackTraceOfException(t);
         return xae;
      }
   }

   private void printXaException(XAException e) {
      println("*** XAException "+e+" "+xaRetCodeToString(e.errorCode)+" ***");
   }

   /**
    * Renders formatId-globalId-branch with both byte arrays in hex, e.g. "5-0A1B-02" when
    * linelimit is 0. Both arrays are shortened by bytesToString when a limit is set.
    */
   final String xidToString(Xid xid)
   {
      StringBuilder sb=new StringBuilder();

      sb.append(xid.getFormatId());
      sb.append("-");

      sb.append(bytesToString(xid.getGlobalTransactionId()));
      sb.append("-");

      sb.append(bytesToString(xid.getBranchQualifier()));

      return sb.toString();
   }

   /**
    * Starts with the decimal value, then names each set bit in a fixed order, joined by commas.
    * For example, 0x44000000 gives "1140850688=TMONEPHASE,TMSUCCESS". Bits not tested below add
    * nothing.
    */
   final String flagsToString(int flags) {
      // Check for TMNOFLAGS first as it is 0 and the code below
      // will get confused.
      StringBuilder sb=new StringBuilder(flags+"=");
      if(flags==0) {
         sb.append("TMNOFLAGS");
         return sb.toString();
      }
      boolean comma=false;
      if((flags&0x1)!=0) {
         if(comma) sb.append(',');
         sb.append("TMREGISTER");
         comma=true;
      }
      if((flags&0x2)!=0) {
         if(comma) sb.append(',');
         sb.append("TMNOMIGRATE");
         comma=true;
      }
      if((flags&0x4)!=0) {
         if(comma) sb.append(',');
         sb.append("TMUSEASYNC");
         comma=true;
      }
      // 0x80000000 is the sign bit, so this test matches every negative flags value.
      if((flags&0x80000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMASYNC");
         comma=true;
      }
      if((flags&0x40000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMONEPHASE");
         comma=true;
      }
      if((flags&0x20000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMFAIL");
         comma=true;
      }
      if((flags&0x10000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMNOWAIT");
         comma=true;
      }
      if((flags&0x8000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMRESUME");
         comma=true;
      }
      if((flags&0x4000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMSUCCESS");
         comma=true;
      }
      if((flags&0x2000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMSUSPEND");
         comma=true;
      }
      if((flags&0x1000000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMSTARTRSCAN");
         comma=true;
      }
      if((flags&0x800000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMENDRSCAN");
         comma=true;
      }
      if((flags&0x400000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMMULTIPLE");
         comma=true;
      }
      if((flags&0x200000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMJOIN");
         comma=true;
      }
      if((flags&0x100000)!=0) {
         if(comma) sb.append(',');
         sb.append("TMMIGRATE");
         comma=true;
      }

      return sb.toString();
   }
   /**
    * Maps an XA return or error code to its constant name, so XA_OK gives "0=XA_OK"; any other
    * value gives "<code>=Unknown".
    */
   final String xaRetCodeToString(int xaRetCode) {
      switch(xaRetCode) {
      case XAException.XA_HEURCOM:
         return xaRetCode+"=XA_HEURCOM";
      case XAException.XA_HEURHAZ:
         return xaRetCode+"=XA_HEURHAZ";
      case XAException.XA_HEURMIX:
         return xaRetCode+"=XA_HEURMIX";
      case XAException.XA_HEURRB:
         return xaRetCode+"=XA_HEURRB";
      case XAException.XA_NOMIGRATE:
         return xaRetCode+"=XA_NOMIGRATE";
      case javax.transaction.xa.XAResource.XA_OK:
         return xaRetCode+"=XA_OK";
      case XAException.XA_RDONLY:
         return xaRetCode+"=XA_RDONLY";
      case XAException.XA_RETRY:
         return xaRetCode+"=XA_RETRY";
      case XAException.XAER_ASYNC:
         return xaRetCode+"=XAER_ASYNC";
      case XAException.XAER_DUPID:
         return xaRetCode+"=XAER_DUPID";
      case XAException.XAER_INVAL:
         return xaRetCode+"=XAER_INVAL";
      case XAException.XAER_NOTA:
         return xaRetCode+"=XAER_NOTA";
      case XAException.XAER_OUTSIDE:
         return xaRetCode+"=XAER_OUTSIDE";
      case XAException.XAER_PROTO:
         return xaRetCode+"=XAER_PROTO";
      case XAException.XAER_RMERR:
         return xaRetCode+"=XAER_RMERR";
      case XAException.XAER_RMFAIL:
         return xaRetCode+"=XAER_RMFAIL";
      case XAException.XA_RBROLLBACK:
         return xaRetCode+"=XA_RBROLLBACK";
      case XAException.XA_RBCOMMFAIL:
         return xaRetCode+"=XA_RBCOMMFAIL";
      case XAException.XA_RBDEADLOCK:
         return xaRetCode+"=XA_RBDEADLOCK";
      case XAException.XA_RBINTEGRITY:
         return xaRetCode+"=XA_RBINTEGRITY";
      case XAException.XA_RBOTHER:
         return xaRetCode+"=XA_RBOTHER";
      case XAException.XA_RBPROTO:
         return xaRetCode+"=XA_RBPROTO";
      case XAException.XA_RBTIMEOUT:
         return xaRetCode+"=XA_RBTIMEOUT";
      case XAException.XA_RBTRANSIENT:
         return xaRetCode+"=XA_RBTRANSIENT";
      }
      return xaRetCode+"=Unknown";
   }
}
