package com.ellefen.cloud.sql;

import java.util.logging.Logger;

/**
 * A connection of the cloud SQL layer as its statements and storage see it: its logger and
 * options.
 */
public class CloudConnection
{
   public final Logger logger;
   public final Options options;
   
   public CloudConnection(Logger logger, Options options)
   {
      this.logger = logger;
      this.options = options;
   }
   
   /** Where sorts spill and how much they may hold in memory before they do. */
   public static class Options
   {
      private final String tempDirectory;
      /**
       * Package-private; SqlStatement reads both limits and maps a row limit of 0 or less to no
       * limit.
       */
      final long maxSortMemory;
      final int maxSortRows;
      
      /** A null directory is the JVM's temporary directory; 0 limits mean none. */
      public Options(String tempDirectory, long maxSortMemory, int maxSortRows)
      {
         this.tempDirectory = tempDirectory;
         this.maxSortMemory = maxSortMemory;
         this.maxSortRows = maxSortRows;
      }
      
      public String getTempDirectory()
      {
         // Resolved on each call, so a null directory follows java.io.tmpdir as it is at that
         // moment.
         return null == tempDirectory ? System.getProperty("java.io.tmpdir") : tempDirectory;
      }
   }
}
