package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.util.Properties;

public class BaseParameterInfo implements BaseDataMetaData {

    private static String footprint="$Revision: #6 $";
    
	public BaseParameterInfo() {
	}

	
	/**
	 * Stores the JDBC type and takes precision and scale from BaseData's table. Slot 0 of typeInfo
	 * is not read here. A -1 slot leaves the earlier precision or scale in place, so a second call
	 * can keep a value from the previous type.
	 */
	public void setType(int sqlType) {
		this.sqlType = sqlType;
		int[] typeInfo = BaseData.getInfoForSQLType(sqlType);

		// Slot 1 holds the type's precision and slot 2 its scale; -1 means not defined
		if( typeInfo[1] != -1) {
			precision = typeInfo[1];
		}

		if( typeInfo[2] != -1) {
			scale =  typeInfo[2];
		}
		
        // The Java class name always follows the latest sqlType, even when precision and scale
        // were not updated.
        typeClassName = BaseData.mapJDBCTypeToJavaObjectTypeName( sqlType );
		
	}

	public int getScale() {
		return scale;
	}

	public int getSqlType() {
		return sqlType;
	}
	
	public int getPrecision() {
		return precision;
	}
	

	/**
	 * pConnectionOptions is not read. The transliterator field is returned exactly as it was
	 * assigned.
	 */
	public UtilTransliterator getTransliterator(Properties pConnectionOptions) {
		return transliterator;
	}
	
	
	
	/**
	 * Mode of the parameter; one of <code>parameterModeIn</code>,
	 * <code>parameterModeOut</code>, or <code>parameterModeInOut</code>.
	 */
	public int mode;

	/**
	 * Nullability of the parameter, one of <code>parameterNoNulls</code>,
	 * <code>parameterNullable</code>, or <code>parameterNullableUnknown</code>.
	 */
	public int nullable;

	/**
	 * True if the parameter type is signed, otherwise false.
	 */
	public boolean signed;
	
	/**
	 * Number of decimal digits for numeric parameters.
	 */
	public int precision;

	/**
	 * Number of decimal digits to the right of the decimal for numeric parameters.
	 */
	public int scale;
	
	/**
	 * Contains the sqlType set by the user
	 */
	public int sqlType;	

    /**
     * The transliterator to use to change character array bytes to a Unicode string.
     */
    public UtilTransliterator transliterator;

	/**
	 * Native type of the parameter.
	 */
	public int nativeType;
	
	/**
	 * Name of the native type.
	 */
	public String nativeTypeName;
	
	/**
	 * The string name of the Java language object class that is used to map
	 * this parameter object.
	 */
	public String typeClassName;

}
