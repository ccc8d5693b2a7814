package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Describes one result column. Callers read and set the public fields directly.
 */
public class BaseColumn implements BaseDataMetaData{

    private static String footprint = "$Revision: #15 $";

    /**
     * constructor that takes a type to initialize all other member variables with
     * the default values for that type
     */
    public BaseColumn(int type){
        // initializeFields() is overridable and runs here, before a subclass's own field
        // initializers, which may then overwrite what it set.
        super();
        // call the overridden initialize fields of derived implementations
        initializeFields();
        // Runs after initializeFields() so the type's defaults replace the generic size values.
        setType(type);
    }

    /**
     * constructor that only initializes the fields
     */
    public BaseColumn(){
        super();
        // call the overridden initialize fields of derived implementations
        initializeFields();
    }

    /**
     * initialize one-time only fields
     */
    public void initializeFields(){
        catalogName = "";
        label = null;
        name = null;
        typeName = "";
        schemaName = "";
        tableName = "";
        isAutoIncrement = false;
        isCaseSensitive = false;
        isCurrency = false;
        isDefinitelyWritable=false;
        isWritable = true;
        isReadOnly = false;
        // 2 means nullability unknown; 0 means no nulls and 1 means nullable.
        isNullable = 2;    // nullability unknown
        // SEARCHABLE and EXCEPT_LIKE are the values that let BaseColumns mark a column as key.
        isSearchable = SEARCHABLE;
        isHidden = false;
        displaySize = 0;
        precision = 0;
        scale = 0;
        isSigned = true;
        isKey = false;
        isXML = false;
    }

    public boolean getIsCaseSensitive() throws SQLException{
        return isCaseSensitive;
    }

    /**
     * Set the type field, along with all the other fields that are typically based
     * on the type field, such as displaySize, precision, scale, etc
     */
    public void setType(int sqlType) {
        type = sqlType;
        // info holds display size, precision, scale and base data type; -1 means it does not apply
        int [] info = BaseData.getInfoForSQLType(type);
        // -1 leaves the current value, so setType() only overwrites what the type defines.
        if (info[0] != -1)
            displaySize = info[0];

        if (info[1] != -1)
            precision = info[1];

        if (info[2] != -1)
            scale = info[2];

        if (info[3] != -1)
            baseDataType = info[3];
    }

    /**
     * get a transliterator for this column
     *
     * @return a transliterator for this column, or null if none can be created
     */
    public UtilTransliterator getTransliterator(Properties connectProps ){
        UtilTransliterator returnTransliterator = null;

        // A cached transliterator wins. One built from the charset is not stored, so each call
        // builds another.
        if(transliterator  != null ){
            returnTransliterator = transliterator ;
        }else if(transliteratorCharSet != null){
            try{
                // A failure is swallowed and the method returns null.
                returnTransliterator = UtilTransliterator.GetNewTransliterator(transliteratorCharSet, connectProps);
            }catch(UtilException ue){
                // Ignore the exception
            }
        }

        return returnTransliterator;
    }

    public java.lang.String getExportColumnCodePage(){
        return "unknown";
    }

    /**
     * Returns an unknown value as this is a client side implementation
     */
    public int getNativeType(){
        return 0;
    }

    public int getScale(){
        return scale;
    }

    public int getSqlType(){
        return type;
    }

    public int getPrecision(){
        return precision;
    }

    public int getCharOctetLength(){
        // Character octet length is reported equal to precision.
        return precision;
    }

    public String catalogName;
    public int displaySize;
    public String label;
    public String name;
    public int type;
    public String typeName;
    public int precision;
    public int scale;
    public String schemaName;
    public String tableName;
    public boolean isAutoIncrement;
    public boolean isAutoIncrementDeterminedPostDescribe = false;
    public boolean isCaseSensitive;
    public boolean isCurrency;
    public boolean isDefinitelyWritable;
    public int isNullable;
    public boolean isReadOnly;
    public boolean isWritable;
    public int isSearchable;

    /**
     * Searchability levels for isSearchable.
     */
    public final static int UNSEARCHABLE = 1;
    public final static int LIKE_ONLY = 2;
    public final static int EXCEPT_LIKE = 3;
    public final static int SEARCHABLE = 4;

    public boolean isHidden;
    public boolean isSigned;
    public boolean isKey;

    public int baseDataType;    // refers to BaseDataXXx constants
    public UtilTransliterator transliterator ;
    public String transliteratorCharSet ;
    public boolean isXML;

};  // end of BaseColumn class
