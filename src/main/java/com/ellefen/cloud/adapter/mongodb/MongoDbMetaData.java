/*
 * Supplies MongoDB native metadata. It discovers databases and collections through a session,
 * turns each database into a package, and applies configuration rules to packages by name. The
 * option accessors index MongoDataType.values() from 0, while the column accessors use a 1-based
 * position into MongoType.values(). buildModelChecked refills the shared tables list and passes it
 * to populateTables, which replaces the package list. The class also holds the relaxed and strict
 * TypeFamily instances that MongoType constants share.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.metadata.FieldMetadata;
import com.ellefen.cloud.adapter.metadata.MetaDatabase;
import com.ellefen.cloud.adapter.metadata.NativeMetadata;
import com.ellefen.cloud.adapter.metadata.PackageMetadata;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.Table;
import com.ellefen.cloud.sql.DriverException;
import com.ellefen.cloud.sql.types.TypeFamily;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MongoDbMetaData extends NativeMetadata {

  private static String revision = "$Revision: #10 $"; //$NON-NLS-1$
  
  /**
   * This family is shared by the varchar- and longvarchar-style MongoTypes; the strict one below
   * is used only by STRING_CHAR.
   */
  final static TypeFamily relaxedTypeInfo = TypeFamily.create();  
  static {
    relaxedTypeInfo.setStrict( false );
  }
  
  
  final static TypeFamily strictTypeInfo = TypeFamily.create();
  static {
    strictTypeInfo.setStrict( true );
  }

  
  MongoDBAdapter settings;
  /**
   * Reused across builds: buildModelChecked clears the list rather than replacing it.
   */
  ArrayList<Schema> tables;

  
  private MongoDbAdapterOptions nativeMapping;
  
  
  private String nativeFileName = null;
  
  
  public MongoDbMetaData( MetaDatabase database, MongoDBAdapter settings,
      MongoDbAdapterOptions nativeMapping ) {
    super( database );
    this.settings = settings;
    this.nativeMapping = nativeMapping;
  }
  
  
  @Override
  protected void writeExtra( XMLStreamWriter writer ) throws XMLStreamException {
    // Declares the "m" prefix that MongoColumn.writeExtra uses for its attributes.
    writer.writeNamespace( "m", //$NON-NLS-1$
        "http://datadirect.com/cloud/native/mongodb" ); //$NON-NLS-1$
  }


  @Override
  protected PackageMetadata newPackage() {
    return new MetaPackage( this );
  }
  

  @Override
  public int getOptionCount() {
    return MongoDataType.values().length;
  }

  
  @Override
  public String getOptionName( int i ) {
    // i is 0-based and must be below getOptionCount().
    return MongoDataType.values()[i].getName();
  }

  
  @Override
  public int getTableCount() {
    return MongoType.values().length;
  }
  
  
  @Override
  public int getColumnSize( int column ) {
    return column + 1;
  }
  
  
  /**
   * column is 1-based: 1 is STRING_CHAR and 12 is DATE, while 0 or anything above 12 throws
   * ArrayIndexOutOfBoundsException. The accessors below read fixed MongoType fields using the same
   * index.
   */
  @Override
  public String getColumnTypeName( int column ) {
    return MongoType.values()[column - 1].typeName;
  } 

  
  @Override
  public int getColumnScale( int column ) {
    return MongoType.values()[column - 1].sqlType;
  }

  
  @Override
  public Integer getColumnPrecision( int column ) {
    return MongoType.values()[column - 1].maxLength;
  }

  
  @Override
  public Integer getColumnLength( int column ) {
    return MongoType.values()[column - 1].scale;
  }

  
  @Override
  public String getColumnDefault( int column ) {
    return null;
  }

  
  @Override
  public Boolean isColumnNullable( int column ) {
    return MongoType.values()[column - 1].caseSensitive;
  }

  
  @Override
  public Boolean isColumnKey( int column ) {
    return MongoType.values()[column - 1].unsigned;
  }

  
  @Override
  public Boolean isColumnAutoIncrement( int column ) {
    return false;
  }

  
  @Override
  public Boolean isColumnUnique( int column ) {
    return MongoType.values()[column - 1].autoIncrement;
  }

  
  @Override
  public String getColumnComment( int column ) {
    return MongoType.values()[column - 1].typeName;
  }

  
  @Override
  public Integer getColumnPosition( int column ) {
    return MongoType.values()[column - 1].maxScale;
  }

  
  @Override
  public Integer getColumnOrdinal( int column ) {
    return MongoType.values()[column - 1].minScale;
  }

  
  @Override
  public Integer getColumnRadix( int column ) {
    return MongoType.values()[column - 1].numPrecRadix;
  }

  
  @Override
  public Integer getColumnDisplaySize( int column ) {
    return MongoType.values()[column - 1].typeGroup;
  }

  
  /**
   * Uses the field's data type code as a 1-based MongoType index, so it relies on codes matching
   * ordinal + 1. Kind 3 returns the type's maxLength directly: INTEGER (code 7) gives 10. Kind 2
   * returns the field's length (STRING_VARCHAR, for example), kind 1 its precision, and any other
   * kind 0.
   */
  @Override
  public Integer getColumnIndex( FieldMetadata field ) {
    int len;
    
    int sqlType = field.getDataType();
    
    switch( MongoType.values()[sqlType - 1].conversionKind ) {
      case 1:
        len = field.getPrecision();
        break;
      
      case 2:
        len = field.getLength();
        break;
      
      case 3:
        return MongoType.values()[sqlType - 1].maxLength;
        
      default:
        len = 0;
        break;
    }
    
    return com.ellefen.cloud.sql.map.IntegerCache.valueOf( len );
  } 


  @Override
  public Integer getColumnMaxSize( FieldMetadata field ) {
    
    // The listed codes return the field's scale and all others return null; code 25 is the one
    // BIGINT's NumericType is built with.
    switch( field.getSqlTypeCode() ) {
    
    case Types.DECIMAL:
    case Types.INTEGER:
    case Types.DOUBLE:
    case 25:
    case Types.TIMESTAMP:
      return com.ellefen.cloud.sql.map.IntegerCache.valueOf( field.getScale() );
      
      
    default:
      break;
    }
    
    return null;
  }


  @Override
  public int getNativeVersion() {
    return 2;
  }
  
  @Override
  public String getNativeName() {
    return "_id"; //$NON-NLS-1$
  }
  
  
  /**
   * getVendorName returns null until this has been set.
   */
  public void setNativeFileName( String nativeFileName )
  {
    this.nativeFileName = nativeFileName;  
  }
  
  
  @Override
  public String getVendorName() {
    return nativeFileName;
  }
  

  @Override
  public String getProductName() {
    return MongoDBAdapter.buildId;
  }


  @Override
  protected void buildModel( DataHandler handler ) {
    // Empty collections are always dropped on this path.
    buildModelChecked( handler, false );
  }
    
  
  /**
   * For each database, a failure to list collections is skipped when it is an authorization
   * failure and rethrown otherwise. A skipped database is never added to tables. A collection
   * whose column fetch fails authorization stays listed, because its fields stay null. A
   * collection with an empty column list is removed unless allowEmptySchema is true.
   */
  @Override
  protected void buildModelChecked( DataHandler dataHandler, boolean allowEmptySchema ) {
    MongoDBSession session = (MongoDBSession) dataHandler;
  final Logger logger = session.getLogger();
    
    if( logger.isLoggable( Level.FINER ) ) {
      logger.logp( Level.FINER, logger.getName(),
        "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
        "DISC: native file not found; building one." ); //$NON-NLS-1$
    }
    
    ArrayList<Schema> databases = session.listCatalogs();
    
    if (null == tables) {
      tables = new ArrayList<Schema>();
    } else {
      tables.clear();
    }
    
    // authorization failures are logged and skipped; other errors are rethrown
    
    ArrayList<Table> emptyTables = new ArrayList<Table>();
    
    if( null != databases ) {
      for( Schema database : databases ) {
        ArrayList<Table> collections = null;
        try {
          collections = database.getTables();    
          // Added only after getTables succeeds, so databases that were denied are left out of the
          // model.
          tables.add( database );
          
          if( logger.isLoggable( Level.FINER ) ) {
            logger.logp( Level.FINER, logger.getName(),
                "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                "DISC: retrieved table list for schema: " //$NON-NLS-1$
                + database.getName() );
          }
        } catch( DriverException ex ) {
          if( MongoDBError.isAuthorizationFailure( ex.toString() ) ) {
            if( logger.isLoggable( Level.FINER ) ) {
              logger.logp( Level.FINER, logger.getName(),
                "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                "DISC: not authorized to retrieve table list for schema: " //$NON-NLS-1$
                    + database.getName() );
            }
          }
          else {
            if( logger.isLoggable( Level.FINER ) ) {
              logger.logp( Level.FINER, logger.getName(),
                  "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                  "DISC: error getting table list for schema: " //$NON-NLS-1$
                  + database.getName(), ex );
            }
            throw ex;
          }
        }
          
        if( null != collections ) {
          for( Table collection : collections ) {
            
            ArrayList<?> fields = null;
            try {
              fields = collection.getColumns();
              
              if( logger.isLoggable( Level.FINER ) ) {
                logger.logp( Level.FINER, logger.getName(),
                    "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                    "DISC: retrieved column list for table: " //$NON-NLS-1$
                    + database.getName() + "." + collection.getName() );
              }
            } catch( DriverException ex ) {
              if( MongoDBError.isAuthorizationFailure( ex.toString() ) ) {
                if( logger.isLoggable( Level.FINER ) ) {
                  logger.logp( Level.FINER, logger.getName(),
                    "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                    "DISC: not authorized to retrieve column list for table: " //$NON-NLS-1$
                        + database.getName() + "." + collection.getName() );
                }
              } else {
                if( logger.isLoggable( Level.FINER ) ) {
                  logger.logp( Level.FINER, logger.getName(),
                      "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                      "DISC: error retrieving column list for table: " //$NON-NLS-1$
                      + database.getName() + "." + collection.getName(), ex );
                }
                throw ex;
              }
            }
            
            if( null != fields ) {
              if( fields.isEmpty() ) {
                if( logger.isLoggable( Level.FINER ) ) {
                  logger.logp( Level.FINER, logger.getName(),
                      "MongoDBMetaData.initializeNativeMetaData", //$NON-NLS-1$
                      "DISC: empty table found; removing from native table list: " //$NON-NLS-1$
                      + database.getName() + "." + collection.getName() );
                }
                
                if( !allowEmptySchema ) {
                  emptyTables.add( collection );
                }
              }
            }
          }
          
          // Removes the empty collections from the list that getTables just returned.
          collections.removeAll( emptyTables );
        }
        
        // Cleared for each database, so removals never carry over to the next one.
        emptyTables.clear();
      }
    }
    

    populateTables( session, tables );
   
  }

  
  /**
   * Builds one MetaPackage for each database whose getTables is non-null, in list order, then
   * replaces all packages at once. The parameter shadows the tables field.
   */
  public void populateTables( MongoDBSession session, ArrayList<Schema> tables ) {
    int tableCount = tables.size();
    
    ArrayList<PackageMetadata> tableList = 
        new ArrayList<PackageMetadata>( tableCount );
    
    for( int i = 0; i < tableCount; i++ ) {
      final Schema database = tables.get( i );
      
      final ArrayList<Table> collections = database.getTables(); 
      
      if( null != collections ) {
        MetaPackage p = new MetaPackage( this );
        p.loadPackage( database );
        tableList.add( p );
      }
    }

    setPackages( tableList );
  }


  @Override
  protected void validate( ArrayList<Schema> configRules ) throws DriverException {
    // Logs through this named logger rather than the session's.
    final Logger logger = Logger.getLogger( "datadirect.cloud.adapter.MongoDB" ); //$NON-NLS-1$
    boolean finest = logger.isLoggable( Level.FINEST );
    
    // A null rule list is a no-op; each rule goes to the package with the same name, and rules
    // with no matching package are only logged.
    if( null == configRules ) {
      return;
    }

    for( Schema r : configRules ) {
      MetaPackage p = (MetaPackage) getPackage( r.getName() );
      if( null != p ) {
        if( finest ) {
          logger.logp( Level.FINEST, logger.getName(),
              "MongoDBMetaData.applyConfigRules", //$NON-NLS-1$
              "SCHEMADEF: Applying additional rules for " + r.getName()); //$NON-NLS-1$
        }
          
        p.applyConfigRules( r, logger );
      } else {
        if( finest ) {
          logger.logp( Level.FINEST, logger.getName(),
              "MongoDBMetaData.applyConfigRules", //$NON-NLS-1$
              "SCHEMADEF: Skipping rules for " + r.getName() //$NON-NLS-1$
              + ": no matching schema"); //$NON-NLS-1$
        }
      }
    }
    
  }

}
