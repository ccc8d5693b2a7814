package com.ellefen.cloud.sql;

import com.ellefen.cloud.sql.lib.FileStore;

/**
 * Where a data store keeps its files.
 */
public class StorageContext
{
   private final FileStore fileStore;
   
   public StorageContext(FileStore fileStore)
   {
      // Set once, so getFileStore always returns this same store.
      this.fileStore = fileStore;
   }
   
   public FileStore getFileStore()
   {
      return fileStore;
   }
}
