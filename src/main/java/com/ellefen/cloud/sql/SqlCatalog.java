package com.ellefen.cloud.sql;

import com.ellefen.cloud.adapter.metadata.TableMetadata;

/**
 * The catalog entry of an adapter table as the engine holds it.
 */
public class SqlCatalog
{
   public final TableMetadata metadata;
   
   public SqlCatalog(TableMetadata metadata)
   {
      // Fixed for the life of the entry.
      this.metadata = metadata;
   }
}
