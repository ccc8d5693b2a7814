package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilSmallDecimal;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Properties;

/**
 * class BaseParameter 
 * Holds parameter information
 */
public class BaseParameter implements  BaseDataMetaData {

	private static String footprint = "$Revision: #27 $";

    // parameter directions
    public static final int DIR_IN = 1;
    public static final int DIR_OUT = 2;
    public static final int DIR_INOUT = 4;

    // marks a parameter whose SQL type has not been specified
    public static final int TYPE_UNSPECIFIED = Integer.MAX_VALUE;

    public int sqlType = TYPE_UNSPECIFIED;
    public int scale = -1;

    public int nativeType;
    public String name;
    public Calendar cal;

    // charset conversion for character data
    public UtilTransliterator transliterator;
    public String transliteratorCharSet;
    private BaseConnection m_connection;
    // parameter has been set with a value
    private boolean hasBeenSet;    
	private BaseData paramData;
	
	// This variable holds a vendor specific type name.
	public String typeName = null;

 
	/**
	 * Creates a parameter that contains no data
	 * 
	 */
	public BaseParameter(BaseConnection conn){
		m_connection = conn;	
		hasBeenSet = false;
	}
	
	/**
	 * Creates a parameter that has a SQL type and no associated data
	 * 
	 * @param sqlType SQLType of the target parameter
	 * 
	 */
	public BaseParameter(int sqlType, BaseConnection conn){
		m_connection = conn;	
		this.sqlType = sqlType;
		hasBeenSet = false;
	}


	/**
	 * Creates a parameter that has a SQL type and scale with no associated data
	 * 
	 * @param sqlType SQLType of the target parameter
	 * @param scale scale of the target parameter
	 * 
	 */
	public BaseParameter(int sqlType, int scale, BaseConnection conn){
		m_connection = conn;
		this.sqlType = sqlType;
		this.scale = scale;
		hasBeenSet = false;
	}

	/**
	 * Creates a parameter by copy
	 * 
	 * @param toCopy parameter to copy
	 * 
	 * @throws SQLException
	 */
	public BaseParameter(BaseParameter toCopy, BaseConnection conn) throws SQLException {
		m_connection = conn;
        // The data object is created from the source's type before copy runs, so copy can populate
        // it in place instead of replacing it.
        paramData = conn.implConnection.createDataInstance(toCopy.getType(), this);
		copy(toCopy, conn);
    }
	
	/**
	 * Creates a parameter by specifying the actual data type and sql type.
	 * 
	 * @param sqlType SQLType of the parameter
	 * @param type type of the data parameter
	 * @param dataValue data to set the data parameter to
	 * 
	 * @throws SQLException
	 */
    public BaseParameter(int sqlType, int type, Object dataValue, BaseConnection conn) throws SQLException {
		m_connection = conn;
		this.sqlType = sqlType;
		paramData = conn.implConnection.createDataInstance(type, this, dataValue);
		hasBeenSet = true;
    }
    
	/**
	 * Creates a parameter by specifying the actual data type and sql type and scale
	 * 
	 * @param sqlType SQLType of the parameter
	 * @param type type of the data parameter
	 * @param dataValue data to set the data parameter to
	 * @param scale target scale for the parameter
	 * 
	 * @throws SQLException
	 */
    public BaseParameter(int sqlType, int type, Object dataValue, int scale, BaseConnection conn) throws SQLException {
		m_connection = conn;
		this.sqlType = sqlType;
		this.scale=scale;
		paramData = conn.implConnection.createDataInstance(type, this, dataValue);
		hasBeenSet = true;
    }

	/**
	 * Creates a parameter by specifying the actual data type and sql type and calendar
	 * 
	 * @param sqlType SQLType of the parameter
	 * @param type type of the data parameter
	 * @param dataValue data to set the data parameter to
	 * @param cal target calendar for the parameter
	 * 
	 * @throws SQLException
	 */
    public BaseParameter(int sqlType, int type, Object dataValue, Calendar cal, BaseConnection conn) throws SQLException {
		m_connection = conn;
		this.sqlType = sqlType;
		this.cal = cal;
		paramData = conn.implConnection.createDataInstance(type, this, dataValue);
		hasBeenSet = true;
    }

    public void copy(BaseParameter toCopy, BaseConnection conn) throws SQLException {
        // A null source drops the data object entirely, so afterwards getType returns 0 and
        // getObject returns null.
        if (toCopy.isNull()) {
            paramData = null;
        } else {
            // Existing data is reused only when it accepts the source's type; otherwise a fresh
            // instance of that type is created before populating.
            if ((paramData == null) || (!paramData.isCompatible(toCopy.getType()))) {
                // This uses the connection given at construction, not the conn argument, which is
                // ignored here.
                paramData = m_connection.implConnection.createDataInstance(toCopy.getType(), this);
            }
            paramData.populate(toCopy.paramData);
        }
        sqlType = toCopy.sqlType;
        scale = toCopy.scale;
        cal = toCopy.cal;
        name = toCopy.name;
        hasBeenSet = toCopy.hasBeenSet;
        typeName = toCopy.typeName;
    }
	
	/**
	 * Like most getters below, this dereferences paramData directly and fails on a parameter
	 * holding no data; check isNull or getType first.
	 */
	public Time getTime(BaseExceptions bexp)  throws SQLException {
		return paramData.getTime(sqlType, bexp);
	}

	public Date getDate(BaseExceptions bexp)  throws SQLException {
		return paramData.getDate(sqlType, bexp);
	}

	public BaseTimestamp getTimestamp(BaseExceptions bexp)  throws SQLException {
		return paramData.getTimestamp(sqlType, bexp);
	}

	public java.sql.Timestamp getTimestampValue(BaseExceptions bexp) throws SQLException {
		return paramData.getTimestampValue(bexp);
	}

	public java.sql.Timestamp getTimestampValue(Calendar targetCal, BaseExceptions bexp) throws SQLException {
		return paramData.getTimestampValue(targetCal, bexp);
	}

    /**
     * An explicitly set transliterator takes priority over the charset name; if the charset cannot
     * be resolved the lookup fails silently and null is returned.
     */
    public UtilTransliterator getTransliterator(Properties connectProps) {
        UtilTransliterator returnTransliterator = null;
        if (transliterator != null) {
            returnTransliterator = transliterator;
        } else if (transliteratorCharSet != null) {
            try
            {
                // A new transliterator is built on every call and is not cached in the
                // transliterator field.
                returnTransliterator = UtilTransliterator.GetNewTransliterator(transliteratorCharSet, connectProps);
            }
            catch(UtilException ue) {}
        }
        return returnTransliterator;
    }
	public BaseConnection getConnection() {
		return m_connection;
	}
	
	/**
	 * Returns the type of the data parameter
	 * 
	 * @return type of the data parameter, or 0 if there is no data
	 */	
	public int getType(){
		if (paramData==null)
			return 0;
		return paramData.getType();
	}
	/**
	 * Returns the isNull state of the data in the parameter	
	 * 
	 * @return false if there is data contained in the parameter
	 */
	public boolean isNull(){
		// A parameter that was never set counts as null even if it still holds data from an
		// earlier value.
		if (!hasBeenSet || paramData==null)
			return true;
		return paramData.isNull();
	}

	/**
	 * Indicates if this parameter has been set with a value
	 * 
	 * @return TRUE if the parameter has been set 
	 */
	public boolean hasBeenSet(){
		return hasBeenSet;
	}

	/**
	 * Marks this parameter as not set
	 * 
	 */
	public void reset(){
		// Only the set flag is cleared; the data object is kept so a later setter of a compatible
		// type can reuse it.
		hasBeenSet = false;
	}


	/**
	 * Sets this parameter to null
	 * 
	 */
	public void setNull(int type) throws SQLException{
		// If the underlying data is not compatible with the type
		// we are setting it to, then it is thrown away.
		// If the types match, then just set it to null.
		if (paramData !=null){
			if (paramData.isCompatible(type)){
				paramData.setNull();
			} else {
				paramData = null;
			}	
		} 
		hasBeenSet = true;
	}

	/**
	 * Returns the underlying data contained in the parameter
	 * 
	 * @return java object containing data
	 */	
	public BaseData getData(){ 
		return paramData;
	}

	/**
	 * Set the data in the parameter to a new object
	 * If the parameter holds no data yet, its data is created based on the type of the new object
	 * 
	 * @throws SQLException
	 */
	public void setData(java.lang.Object data) throws SQLException 
	{
		if (data == null)
		{
			if (paramData != null)  {
				paramData.setNull();
			}
		} 
		else
		{
			// With no existing data, the data object's type is inferred from the value's Java
			// class instead of a declared type.
			if (paramData == null)
				paramData = m_connection.implConnection.createDataInstance(data, this);
			else
				paramData.setData(data);
		}
		hasBeenSet = true;
	}														 

	/**
	 * Set the data in the parameter to a new object of the specified type
	 * 
	 * @throws SQLException
	 */
	public void setData(int type, java.lang.Object data) throws SQLException 
	{
		if (data == null)
		{
			if (paramData != null)
			{
			// If the underlying data is not compatible with the type
			// we are setting it to, then it is thrown away.
			// If the types match, then just set it to null.
			if (paramData.isCompatible(type))
				{
				paramData.setNull();
				}
				else
				paramData = null;
			}
		}
		else if (paramData==null||!paramData.isCompatible(type))
		{
		// The definition is not correct for this type, so we must re-create
		// the parameter.
			paramData = m_connection.implConnection.createDataInstance(type, this, data);
		}
		else
		{
			paramData.setData(type, data);
		}
		hasBeenSet = true;
	}
	
	/**
	 * Set the data in the parameter object
	 * 
	 * @throws SQLException
	 */
	public void setBaseData(BaseData bd) throws SQLException 
	{
		// Replaces the data object as given, with no compatibility check, and marks the parameter
		// as set.
		paramData=bd;
		hasBeenSet = true;
	}
	
	public BaseArray getArray(int elementType, BaseStatement stmt) throws SQLException {
		return paramData.getArray(elementType, stmt);
	}
	
	public void setArray(Object[] elements, int elementType) throws SQLException {
		// The check and the creation use the array type, so the data object holds array data
		// whatever its element type.
		if ((paramData == null) || (!paramData.isCompatible(22))) {
			paramData = m_connection.implConnection.createDataInstance(22, this);
		}

		paramData.setArray(elements,elementType);
		hasBeenSet = true;
	}
	
    public BaseDataArray getArray(BaseExceptions bexp) throws SQLException {
        if (paramData == null)
            return null;
        // Only data of type 22 is handed back as an array and type 23 as a struct; any other type
        // raises error 6008, and missing data yields null.
        if (paramData.getType() == 22) {
            return (BaseDataArray)paramData;
        }
        throw bexp.getException(6008);
    }
    
    public BaseDataStruct getStruct(BaseExceptions bexp) throws SQLException {
        if (paramData == null)
            return null;
        if (paramData.getType() == 23) {
            return (BaseDataStruct)paramData;
        }
        throw bexp.getException(6008);
    }
	
    public InputStream getASCIIStream(int maxSize, BaseConnection conn, BaseExceptions bexp)  throws SQLException{
		return paramData.getASCIIStream(maxSize, conn, bexp);
    }
    
    public InputStream getASCIIStreamNoConvert()  throws SQLException{
        return paramData.getASCIIStreamNoConvert();
    }

	// BigDecimal
    public java.math.BigDecimal getBigDecimal(int scale, BaseExceptions bexp) throws SQLException {
		return paramData.getBigDecimal(scale, bexp);
    }
    public java.math.BigDecimal getBigDecimal(BaseExceptions bexp) throws SQLException {
		return paramData.getBigDecimal(bexp);
    }
	public void setBigDecimal(java.math.BigDecimal x) throws SQLException {
		// Setters that pass the value to createDataInstance rely on it to store the value, so they
		// call the setter only when reusing existing data.
		if ((paramData == null) || (!paramData.isCompatible(8))) {
			paramData = m_connection.implConnection.createDataInstance(8, this, x);
		} else {
			paramData.setBigDecimal(x);
		}
		hasBeenSet = true;
    }
   
    public void setSmallDecimal(UtilSmallDecimal x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(21))) {
			paramData = m_connection.implConnection.createDataInstance(21, this, x);
		} else {
			paramData.setSmallDecimal(x);
		}
		hasBeenSet = true;
    }

    
    public InputStream getBinaryStream(int maxSize, BaseConnection conn, BaseExceptions bexp)  throws SQLException{
		return paramData.getBinaryStream(maxSize, conn, bexp);
    }
    
    public InputStream getBinaryStreamNoConvert()  throws SQLException{
        return paramData.getBinaryStreamNoConvert();
    }

    public void setBinaryStream(InputStream x) throws SQLException { 
		if ((paramData == null) || (!paramData.isCompatible(14))) {
			paramData = m_connection.implConnection.createDataInstance(14, this, x);
		} else {
			paramData.setBinaryStream(x);
		}
		hasBeenSet = true;
    }
	// Blob
    public java.sql.Blob getBlob(BaseConnection conn, BaseExceptions bexp)  throws SQLException{
		return paramData.getBlob(conn, bexp);
    }
    
    public java.sql.Blob getBlobNoConvert()  throws SQLException{
        return paramData.getBlobNoConvert();
    }
    
    public void setBlob(BaseImplBlob x) throws SQLException { 		
		if ((paramData == null) || (!paramData.isCompatible(19))) {
			paramData = m_connection.implConnection.createDataInstance(19, this, x);
		} else {
			paramData.setBlob(x);
		}
		hasBeenSet = true;
    }
	
	// Boolean 
	public boolean getBoolean(BaseExceptions bexp) throws SQLException {
		return paramData.getBoolean(bexp);
    }

    public boolean getBooleanNoConvert() throws SQLException {
        return paramData.getBooleanNoConvert();
    }

	public void setBoolean(boolean x) throws SQLException {
		// Setters that create the data object without a value always call the typed setter
		// afterwards, whether the data was reused or new.
		if ((paramData == null) || (!paramData.isCompatible(9))) {
			paramData = m_connection.implConnection.createDataInstance(9, this);
		}
		paramData.setBoolean(x);
		hasBeenSet = true;
    }
 
	// Byte 
    public byte getByte(BaseExceptions bexp) throws SQLException {
		return paramData.getByte(bexp);
    }
	
	public void setByte(byte x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(1))) {
			paramData = m_connection.implConnection.createDataInstance(1, this);
		}
		paramData.setByte(x);
		hasBeenSet = true;
    }

	// Bytes 
    public byte[] getBytes(int maxlen, BaseExceptions bexp) throws SQLException {
		return paramData.getBytes(maxlen, null, bexp);       
    }

	public byte[] getBytes(int maxlen, UtilTransliterator xlate, BaseExceptions bexp) throws SQLException {
		return paramData.getBytes(maxlen, xlate, bexp);
	}

    public byte[] getBytesNoConvert() throws SQLException {
        return paramData.getBytesNoConvert();
    }

	public void setBytes(byte[] x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(2))) {
			paramData = m_connection.implConnection.createDataInstance(2, this);
		}
		paramData.setBytes(x);
		hasBeenSet = true;
    }
    
	public Reader getCharacterStreamReader(int maxlen, BaseConnection conn, BaseExceptions bexp) throws SQLException {
		return paramData.getCharacterStreamReader(maxlen, conn, bexp);
    }

	public Reader getCharacterStreamReaderNoConvert() throws SQLException {
		return paramData.getCharacterStreamReaderNoConvert();
    }

	public void setCharacterStreamReader(Reader x) throws SQLException {
				
		if ((paramData == null) || (!paramData.isCompatible(18))) {
			paramData = m_connection.implConnection.createDataInstance(18, this);
		}
		paramData.setCharacterStreamReader(x);
		hasBeenSet = true;
    }

	// Clob
	public Clob getClob(BaseConnection conn, BaseExceptions bexp)  throws SQLException{
		return paramData.getClob(conn, bexp);
	}

	public Clob getClobNoConvert()  throws SQLException{
	    return paramData.getClobNoConvert();
	}

	public void setClob(BaseImplClob x) throws SQLException { 

		if ((paramData == null) || (!paramData.isCompatible(20))) {
			paramData = m_connection.implConnection.createDataInstance(20, this);
		}
		paramData.setClob(x);
		hasBeenSet = true;
	}

	// Date
	public java.sql.Date getDate(Calendar targetCal, BaseExceptions bexp) throws SQLException{
		return paramData.getDate(sqlType, targetCal, bexp);
    }

    public java.sql.Date getDate(int type, BaseExceptions bexp) throws SQLException{
		return paramData.getDate(type, bexp);
    }
	public java.sql.Date getDateNoConvert() throws SQLException {
		return paramData.getDateNoConvert();
	}

	public double getDouble(BaseExceptions bexp) throws SQLException{
		return paramData.getDouble(bexp);
    }

	public double getDoubleNoConvert()  throws SQLException{
		return paramData.getDoubleNoConvert();
    }


	public void setDouble(double x) throws SQLException {	
		if ((paramData == null) || (!paramData.isCompatible(7))) {
			paramData = m_connection.implConnection.createDataInstance(7, this);
		}
		paramData.setDouble(x);
		hasBeenSet = true;
    }

	public float getFloat(BaseExceptions bexp) throws SQLException {
		return paramData.getFloat(bexp);
    }

    public float getFloatNoConvert() throws SQLException {
        return paramData.getFloatNoConvert();
    }


	public void setFloat(float x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(6))) {
			paramData = m_connection.implConnection.createDataInstance(6, this);
		}
		paramData.setFloat(x);
		hasBeenSet = true;
    }

	// Integer 
    public int getIntegerNoConvert() throws SQLException {
			return paramData.getIntegerNoConvert();
    }
    
    public int getInteger(BaseExceptions bexp) throws SQLException {
		return paramData.getInteger(bexp);
    }

	public void setInteger(int x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(4))) {
			paramData = m_connection.implConnection.createDataInstance(4, this);
		}
		paramData.setInteger(x);
		hasBeenSet = true;
    }

	public long getLong(BaseExceptions bexp) throws SQLException {
		return paramData.getLong(bexp);
    }

	public long getLongNoConvert() throws SQLException {
		return paramData.getLongNoConvert();
    }

	public void setLong(long x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(5))) {
			paramData = m_connection.implConnection.createDataInstance(5, this);
		}

		paramData.setLong(x);
		hasBeenSet = true;
    }

    
    /**
     * The native setters take their type from the caller, so the data object is rebuilt whenever
     * the incoming wire type changes.
     */
    public void setNativeBytes(byte[] b, int type) throws SQLException {

        if ((paramData == null) || (!paramData.isCompatible(type))) {
			paramData = m_connection.implConnection.createDataInstance(type, this);
		}

		paramData.setNativeBytes(b, type);
		hasBeenSet = true;
    }

    public void setNativeString(String s, int type) throws SQLException {

        if ((paramData == null) || (!paramData.isCompatible(type))) {
			paramData = m_connection.implConnection.createDataInstance(type, this);
		}

		paramData.setNativeString(s, type);
		hasBeenSet = true;
    }

	public void setNativeSQLServerTimeNScaleTDS73(byte[] buffer, int dataLen, int scale, boolean fetchAsTimestamp, int type) throws SQLException { 
	    if ((paramData == null) || (!paramData.isCompatible(type))) {
	        paramData = m_connection.implConnection.createDataInstance(type, this);
        }
	   paramData.setNativeSQLServerTimeNScaleTDS73(buffer, dataLen,  scale,  fetchAsTimestamp, type);
	   hasBeenSet = true;
	}
	
	 public void setNativeSQLServerTimeNScaleTDS72( String buffer, boolean fetchAsTimestamp, int type)throws SQLException {
         if ((paramData == null) || (!paramData.isCompatible(type))) {
             paramData = m_connection.implConnection.createDataInstance(type, this);
         }
        paramData.setNativeSQLServerTimeNScaleTDS72( buffer, fetchAsTimestamp, type);
        hasBeenSet = true;
     }

     public Object getObject() throws SQLException {
		if (paramData==null)
			return null;
		else
			return paramData.getObject();
	}	

    public Object getObject(int requestedType, int maxSize, BaseConnection conn, BaseExceptions bexp) 
             throws SQLException 
    {
        // The parameter's own SQL type is passed along so the conversion can take the declared
        // target type into account.
        return paramData.getObject(requestedType, maxSize, sqlType, conn, bexp);
    }

	
	// Short
    public short getShort(BaseExceptions bexp) throws SQLException {
		return paramData.getShort(bexp);
    }
    
    public short getShortNoConvert()  throws SQLException{
        return paramData.getShortNoConvert();
    }

	public void setShort(short x) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(3))) {
			paramData = m_connection.implConnection.createDataInstance(3, this);
		}
		paramData.setShort(x);
		hasBeenSet = true;
    }
	
	// String 
    public String getString(int maxSize, BaseExceptions bexp) throws SQLException{
		return paramData.getString(maxSize, bexp);
    }

	public String getStringNoConvert()  throws SQLException{
	    return paramData.getStringNoConvert();
	}

	public void setString(java.lang.String x) throws SQLException {		
		if ((paramData == null) || (!paramData.isCompatible(10))) {
			paramData = m_connection.implConnection.createDataInstance(10, this);
		}
		paramData.setString(x);
		hasBeenSet = true;
	}
	
		// Time 
    	public java.sql.Time getTime(Calendar targetCal, BaseExceptions bexp) throws SQLException {
			return paramData.getTime(sqlType, targetCal, bexp);
    	}

    	public java.sql.Time getTime(int type, BaseExceptions bexp) throws SQLException {
			return paramData.getTime(type, bexp);
   	 	}
    	
		// Timestamp 
    	public BaseTimestamp getTimestamp(Calendar targetCal, BaseExceptions bexp)throws SQLException {
			return paramData.getTimestamp(sqlType, targetCal, bexp);
    	}

    	public BaseTimestamp getTimestamp(int type, BaseExceptions bexp) throws SQLException {
			return paramData.getTimestamp(type, bexp);
    	}

	
	public void setTimestamp(BaseTimestamp timestamp) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(13))) {
			paramData = m_connection.implConnection.createDataInstance(13, this);
		}		
		paramData.setTimestamp(timestamp);
		hasBeenSet = true;
    }
	
	
	public InputStream getUCS2InputStreamNoConvert() throws SQLException 
	{ 
		return paramData.getUCS2InputStreamNoConvert();
	}
	public InputStream getUCS2InputStream(int defaultLength, BaseConnection conn, BaseExceptions bexp) throws SQLException 
	{ 
		return paramData.getUCS2InputStream(defaultLength, conn, bexp);
	}
	
	public void setUCS2InputStream(InputStream inStream) throws SQLException {
		if ((paramData == null) || (!paramData.isCompatible(17))) {
			paramData = m_connection.implConnection.createDataInstance(17, this);
		}	
		paramData.setUCS2InputStream(inStream);
		hasBeenSet = true;
	}		
	
	public InputStream getUTF8InputStreamNoConvert() throws SQLException
	{ 
		return paramData.getUTF8InputStreamNoConvert();
	}
	public InputStream getUTF8InputStream(int defaultLength,BaseConnection conn,  BaseExceptions bexp) throws SQLException
	{ 
		return paramData.getUTF8InputStream(defaultLength, conn, bexp);
	}

	public int getScale() {
		return this.scale;
	}

	public int getSqlType() {
		return this.sqlType;
	}

	/**
	 * Always 0, because parameters do not record a precision; callers must not use this as a real
	 * column size.
	 */
	public int getPrecision() {
		return 0; // precision is not tracked for parameters
	}

}
