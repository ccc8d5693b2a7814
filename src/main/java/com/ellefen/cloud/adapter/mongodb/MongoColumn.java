/*
 * Models one MongoDB document field as a column in a table's metadata. Each column holds two
 * types: the raw type it was built with, and a resolved MongoType that sets its SQL type, its
 * sizes and its value converter. Schema details arrive through setSchemaInfo, applyTypeInfo,
 * applySchemaInfo or readXml, and writeExtra writes the extra XML attributes back out.
 * checkSqlType settles the SQL type, falling back to the raw type's MongoType when none was
 * chosen, and also fills in the UTF-8 name key and the parent column. The parent links drive
 * computePathAt and getFullPath, which build dotted document paths by walking up the parent chain.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.metadata.FieldMetadata;
import com.ellefen.cloud.adapter.metadata.MetadataBase;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.mongodb.schemainfo.MongoDBSchemaInfo;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.NameKey;
import com.ellefen.cloud.sql.types.BinaryType;
import com.ellefen.cloud.sql.types.CharacterType;
import com.ellefen.cloud.sql.types.DataType;
import com.ellefen.cloud.sql.types.DataTypeInfo;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.io.UnsupportedEncodingException;

public class MongoColumn extends FieldMetadata implements FieldPath {

  private static String revision = "$Revision: #6 $"; //$NON-NLS-1$

  private String mappedName;

  private MongoDBSchemaInfo schemaInfo;

  private String fieldName;

  private boolean queryable;

  final MongoDataType type; // raw field type



  private MongoType mongoType;
  /**
   * The UTF-8 bytes of the name and the key that wraps them are set together by setNameBytes, and
   * both stay null until a name is applied.
   */
  byte[] utf8Bytes = null;
  NameKey buffer = null;

  /**
   * Holds the name of the containing field. The parent object itself is resolved from this name
   * later by resolveParent, or looked up on the fly in computePathAt.
   */
  String parentField;
  private MongoColumn parent;

  private String fullPath;

  private String alias;
  private boolean normalArray;

  private boolean arrayMember;

  boolean nested;

  boolean rowIdentity;

  String localName;

  private String qualifiedName;

  String pathKey; // path of the field in the document, computed from the parent chain

  /**
   * Seeds length, precision and scale from the raw type; checkSqlType later replaces or adjusts
   * them from the resolved MongoType. New columns start queryable and case-sensitive.
   */
  protected MongoColumn( ObjectMetadata table, MongoDataType type,
      int ordinal ) {
    super( table, type.bsonName, ordinal );
    this.type = type;
    this.length = type.fixedLength;
    this.precision = type.maxLength;
    this.scale = type.scale;

    this.filterable = 1023;
    this.caseSensitive = true;
    this.queryable = true;
  }

  public void setRowIdentity( boolean flag ) {
    rowIdentity = flag;
  }

  public boolean isRowIdentity() {
    return rowIdentity;
  }

  public boolean isNested() {
    return nested;
  }

  /**
   * A normal array is always an array member. Setting this true also sets arrayMember, and
   * setArrayMember(false) clears normalArray. Neither call loops, because each one calls back only
   * in the other direction.
   */
  public void setNormalArray( boolean flag ) {
    this.normalArray = flag;
    if( flag ) {
      setArrayMember( flag );
    }
  }

  public boolean isNormalArray() {
    return normalArray;
  }

  public void setArrayMember( boolean flag ) {
    this.arrayMember = flag;
    if( !flag ) {
      setNormalArray( flag );
    }
  }

  public boolean isArrayMember() {
    return arrayMember;
  }

  public void setAlias( String alias ) {
    this.alias = alias;
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Java guarantees UTF-8 support, so the catch below is not reached in practice. The key covers
   * the whole byte array, from offset 0 to its length.
   */
  public void setNameBytes( String b ) {
    try {
      utf8Bytes = b.getBytes( "UTF-8" ); //$NON-NLS-1$
    } catch( UnsupportedEncodingException e ) {
      // ignore
    }
    buffer = new NameKey( utf8Bytes, 0, utf8Bytes.length );
  }

  public NameKey getBuffer() {
    return buffer;
  }

  /** The object that holds this field. */
  public ObjectMetadata getMetadata() {
    return getOwner();
  }

  public String getPath() {
    return getFullPath();
  }

  public DataType getTypeInfo() {
    return sqlType;
  }

  public String getTypeName() {
    return mongoType.getTypeName();
  }

  public boolean isAliased() {
    return null != alias;
  }

  /** A reference column holds the position of the parent row, not a value of the document. */
  public boolean isBinary() {
    return refid;
  }

  public boolean isReference() {
    return refid;
  }

  public boolean isHidden() {
    return !isVisibleInQuery();
  }

  public boolean isExcluded() {
    return !queryable;
  }

  public boolean isIdentifier() {
    return primaryKeyOrdinal >= 0;
  }

  @Override
  public int getDataType() {
    return mongoType.typeCode;
  }

  /**
   * Prefers the schema info's qualified name, then mappedName, then the base name. When schema
   * info is present but its qualified name is null, mappedName is skipped and the base name is
   * returned.
   */
  public String getColumnName() {
    String name;
    if( schemaInfo != null ) {
      name = schemaInfo.getQualifiedName();
    } else {
      name = mappedName;
    }
    if( name == null ) {
      name = this.name;
    }
    return name;
  }

  /**
   * A column that is not queryable is always hidden. Otherwise the schema info decides, and a
   * column without schema info counts as visible.
   */
  final boolean isVisibleInQuery() {
    if( !queryable ) {
      return false;
    }
    return schemaInfo != null ? schemaInfo.isVisible() : true;
  }

  public String getFieldName() {
    return fieldName;
  }

  /**
   * Falls back to the plain name when computePath has not run yet, and caches that value.
   */
  final String getPathKey() {
    if( null == pathKey ) {
      pathKey = getName();
    }
    return pathKey;
  }

  final void computePath( MetaObject object ) {
    computePathAt( object, 0 );
  }

  /**
   * Computes the parent's path first, one level up, then adds this column's part. level is 0 for
   * the column that was asked for and rises with each ancestor. A column whose name is not under
   * its parent's name gets no special handling: the suffix is taken by cutting the parent's name
   * length off this column's name.
   */
  final void computePathAt( MetaObject object, int level ) {
    if( null == parentField ) {
      pathKey = getName();
      return;
    }

    MongoColumn parent = this.parent;

    if( null == parent ) {
      // A parent found by name here is used only for this computation and is not stored in
      // this.parent.
      parent = (MongoColumn) object.getFieldByName( parentField );
      if( null == parent ) {
        pathKey = getName();
        return;
      }
    }

    parent.computePathAt( object, level + 1 );

    if( parent.getType().equals( MongoDataType.ARRAY ) ) {
      // parent is an array

      if( 0 == level && !normalArray ) {
        // The requested field is a member of a non-normalized array:
        // the array level does not show up in the path.

        pathKey =
            parent.getPathKey() + getName().substring( parent.getName()
                .length() );
      } else {

        // use '#' to denote any member of the array.

        pathKey = parent.getPathKey() + "." + "#"; //$NON-NLS-1$ //$NON-NLS-2$
      }
    } else {
      // Example: parent "a" with pathKey "a" and this column named "a.b" gives "a" + ".b" = "a.b".
      pathKey =
          parent.getPathKey() + getName().substring( parent.getName().length() );
    }
  }

  public MongoDataType getType() {
    return type;
  }

  public MongoType getMongoType() {
    return mongoType;
  }

  public MongoColumn getParent() {
    return parent;
  }

  public boolean isArrayMemberFlag() {
    return arrayMember;
  }

  public MongoDBAccessor getConverter() {
    return mongoType.converter;
  }

  public String getLocalName() {
    return localName;
  }

  public String getQualifiedName() {
    return qualifiedName;
  }

  /**
   * Builds a one-line debug summary. The visible flag reflects only queryable, not schema
   * visibility. "[*]" means the parent object is resolved, and "[ ]" means only its name is known.
   */
  public String describe() {
    StringBuilder sb = new StringBuilder( 256 );
    sb.append( getColumnName() );
    sb.append( "  " ); //$NON-NLS-1$

    if( queryable ) {
      sb.append( "visible:true " ); //$NON-NLS-1$
    } else {
      sb.append( "visible:false " ); //$NON-NLS-1$
    }

    if( isRowId() ) {
      sb.append( "rowid " ); //$NON-NLS-1$
    }

    if( isGenerated() ) {
      sb.append( "gen " ); //$NON-NLS-1$
    }

    if( isNormalArray() ) {
      sb.append( "normarr " ); //$NON-NLS-1$
    }

    if( isArrayMember() ) {
      sb.append( "normarrmem " ); //$NON-NLS-1$
    }

    if( null != parentField ) {
      sb.append( "parent:" + parentField + ":" + //$NON-NLS-1$ //$NON-NLS-2$
          ( null == parent ? "[ ]" : "[*]" ) ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return sb.toString();
  }

  /**
   * Cached after the first call and never reset. For array members it walks up the parents and
   * keeps a field's simple name only when that field's parent is absent or not a normal array.
   * Example: c (parent b, a normal array) → b (parent a) → a gives "a.b", and c's own name is
   * dropped. Null field names are skipped.
   */
  public String getFullPath() {
    StringBuilder sb = new StringBuilder();

    if( fullPath == null ) {
      if( isArrayMember() ) {
        for( MongoColumn f = this; f != null; ) {
          MongoColumn p = f.getParent();
          if( p == null || !p.isNormalArray() ) {
            String name = f.getFieldName();

            if( name != null ) {
              if( sb.length() != 0 ) {
                sb.insert( 0, '.' );
              }
              sb.insert( 0, name );
            }
          }
          f = p;
        }
        fullPath = sb.toString();
      } else {
        fullPath = name;
      }
    }
    return fullPath;
  }

  /**
   * Copies the type, name key and structural flags from the source column. alias, normalArray,
   * parent, mappedName, schemaInfo and utf8Bytes are left as they were, so the parent must be
   * resolved again later.
   */
  @Override
  protected void copyFrom( MetadataBase fi ) {
    super.copyFrom( fi );

    MongoColumn f2 = (MongoColumn) fi;
    this.queryable = f2.queryable;
    this.parentField = f2.parentField;
    arrayMember = f2.arrayMember;

    mongoType = f2.mongoType;
    sqlType = f2.sqlType;
    buffer = f2.buffer;

    fieldName = f2.getFieldName();
    nested = f2.nested;
  }

  /**
   * Stores the parent's name together with the object, so resolveParent and the XML output stay
   * consistent with it.
   */
  public void setParent( MongoColumn parent ) {
    this.parent = parent;
    this.parentField = parent.getName();
  }

  final void resolveParent() {
    if( null != parentField ) {
      this.parent =
          (MongoColumn) getOwner().getFieldByName( parentField );
    }
  }

  /**
   * conversionKind 3 types take fixed sizes from the MongoType. For other kinds, precision and
   * scale are zeroed and length is reconciled against the type info. A zero length takes the
   * type's precision. A different non-zero length, such as 100 against a type precision of 4000,
   * builds a new binary or character type of that length. The name key and the parent are filled
   * in last, before the base class check runs.
   */
  @Override
  public void checkSqlType() {

    if( mongoType == null ) {
      this.mongoType = type.sqlType;
    }

    this.sqlType = mongoType.typeInfo;
    
    if( mongoType.conversionKind == 3 ) {
      this.length = mongoType.columnSize;
      this.precision = mongoType.bufferLength;
      this.scale = mongoType.decimalDigits;
    } else {
    
      this.precision = 0;
      this.scale = 0;
      
      if( this.length == 0 ) {
        this.length = (int) ( (DataTypeInfo) this.sqlType ).precision;
      } else if( this.length != ( (DataTypeInfo) this.sqlType ).precision ) {
        if( mongoType == MongoType.BINARY_DATA ) {
          this.sqlType = new BinaryType(
              61, this.length, mongoType.typeCode );
        } else {
          int sqlTypeCode = ( (DataTypeInfo) sqlType ).jdbcType;
          sqlType = new CharacterType( mongoType.typeFamily, sqlTypeCode, this.length,
              mongoType.typeCode );
        }
      }
    }
    
    if(null == buffer) {
      setNameBytes( name );
    }
    
    if(null == parent) {
      resolveParent();
    }
    
    super.checkSqlType();
  }

  @Override
  public String getNativeTypeName() {
    return mongoType.getTypeName();
  }

  @Override
  public boolean supportsFeature( int code ) {
    // Only codes 72 through 75 report true; 71 and every other code report false.
    switch( code ) {
    case 71:
      return false;
    case 72:
    case 73:
    case 74:
    case 75:
      return true;

    default:
      return false;
    }
  }

  public void setQueryable( boolean b ) {
    queryable = b;
  }

  /**
   * Copies visibility, parent name, array-member flag and names from the schema info. The column
   * becomes a reference only when both a foreign-key table and a foreign-key column are present. A
   * generated root becomes a non-nullable, nested, generated key at ordinal 0.
   */
  public void setSchemaInfo( MongoDBSchemaInfo info ) {
    schemaInfo = info;
    queryable = info.isVisible();
    parentField = info.getParentField();
    arrayMember = info.isArrayMember();
    name = info.getName();
    if( null != name ) {
      setNameBytes( name );
    }
    fieldName = info.getSimpleName();
    refid =
        ( null != info.getFkTable() &&
            null != info.getFkColumn() );
    if( info.isGeneratedRoot() ) {
      nested = true;
      generated = true;
      primaryKeyOrdinal = 0;
      nullable = false;
    }
  }

  /**
   * Picks the MongoType from both the native type name and the SQL code when a name is mapped,
   * otherwise from the code alone. When the info does not mark a primary-key column, the key
   * ordinal becomes 0 for a row id and -1 otherwise.
   */
  public void applyTypeInfo( MongoDBSchemaInfo info ) {
    schemaInfo = info;
    fieldName = info.getSimpleName();
    String nativeName = info.getMappedNativeTypeName();
    int nativeCode = info.getSqlType();
    if( nativeName != null ) {
      mongoType = MongoType.lookup( nativeName, nativeCode );
    } else {
      mongoType = MongoType.fromSqlType( nativeCode );
    }
    Integer length = info.getMappedLength();
    if( length != null ) {
      this.length = length;
    }
    this.rowid = info.isRowid();
    if( !info.isPrimaryKeyCol() ) {
      this.primaryKeyOrdinal = this.rowid ? 0 : -1;
    }
  }

  /**
   * Returns the next free key ordinal. For example, "_id" called with 0 gets ordinal 0 and returns
   * 1, while a non-key column returns 0 unchanged. The mapped length overrides the current length
   * only for fixed-size raw types. The info's name must be non-null.
   */
  final int applySchemaInfo( MongoDBSchemaInfo info, int keyOrdinal ) {
    boolean isKey = info.getName().equals( "_id" ) || info.isPrimaryKeyCol(); //$NON-NLS-1$

    name = info.getName();
    mappedName = info.getQualifiedName();

    setNameBytes( name );

    // override key info
    if( isKey ) {
      this.primaryKeyOrdinal = keyOrdinal++;
      this.nullable = false;
    }

    if( type.fixedSize ) {
      Integer length = info.getMappedLength();
      if( length != null ) {
        this.length = length;
      }
    }

    MongoDBSchemaInfo parentInfo = info.getParentTable();
    if( parentInfo != null ) {
      this.parentField = parentInfo.getName();
    }

    this.arrayMember = info.hasSetFlag();

    return keyOrdinal;
  }

  @Override
  protected void readXml( XMLStreamReader reader ) throws XMLStreamException {
    // The extra attributes are read before the base class reads its own. When an attribute is
    // absent, canQuery defaults to true and isArrayMember to false.
    mappedName =
        reader.getAttributeValue(
            "http://datadirect.com/cloud/native/mongodb", "mappedName" ); //$NON-NLS-1$ //$NON-NLS-2$
    queryable =
        readBoolean( reader,
            "http://datadirect.com/cloud/native/mongodb", "canQuery", true ); //$NON-NLS-1$ //$NON-NLS-2$
    parentField =
        reader.getAttributeValue(
            "http://datadirect.com/cloud/native/mongodb", "parentField" ); //$NON-NLS-1$ //$NON-NLS-2$
    arrayMember =
        readBoolean( reader,
            "http://datadirect.com/cloud/native/mongodb", "isArrayMember", false ); //$NON-NLS-1$ //$NON-NLS-2$
    super.readXml( reader );
    // Rebuilds the name key after the base read, so it matches the name as read.
    setNameBytes( name );
  }

  @Override
  protected void writeExtra( XMLStreamWriter writer )
      throws XMLStreamException {
    // Only values that differ from readXml's defaults are written, so a round trip restores the
    // rest.
    if( mappedName != null ) {
      writer.writeAttribute( "m", "http://datadirect.com/cloud/native/mongodb", //$NON-NLS-1$ //$NON-NLS-2$
          "mappedName", mappedName ); //$NON-NLS-1$
    }
    if( !queryable ) {
      writer
          .writeAttribute(
              "m", "http://datadirect.com/cloud/native/mongodb", //$NON-NLS-1$ //$NON-NLS-2$
              "canQuery", "false" ); //$NON-NLS-1$ //$NON-NLS-2$
    }
    if( parentField != null ) {
      writer.writeAttribute( "m", "http://datadirect.com/cloud/native/mongodb", //$NON-NLS-1$ //$NON-NLS-2$
          "parentField", parentField ); //$NON-NLS-1$
    }
    if( arrayMember ) {
      writer
          .writeAttribute(
              "m", "http://datadirect.com/cloud/native/mongodb", //$NON-NLS-1$ //$NON-NLS-2$
              "isArrayMember", "true" ); //$NON-NLS-1$ //$NON-NLS-2$

    }
  }

  /**
   * localName is the text after the first dot of out, or all of out when it has no dot; for
   * example, "orders.items" gives "items". The column is marked as a reference only when both
   * arguments are non-null.
   */
  public void setNames( String out, String name ) {
    int dotpos = out.indexOf( '.' );
    if( dotpos < 0 ) {
      localName = out;
    } else {
      localName = out.substring( dotpos + 1 );
    }
    this.qualifiedName = name;
    refid = null != out && null != name;
  }

}
