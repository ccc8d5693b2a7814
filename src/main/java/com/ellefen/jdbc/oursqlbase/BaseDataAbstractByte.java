/*
 * Holds a single byte column value with an isNull flag and exposes it through the JDBC getters,
 * widening the byte with its sign to short, int, long, float, double and BigDecimal, and treating
 * any nonzero value as true. SQL NULL reads as 0 or false from primitive getters and as null from
 * getObject, getBigDecimal and getString. Values arrive by setByte, setData, populate, array
 * element 0 or read, and createValueCopy builds a separate BaseDataByte holding the same value or
 * NULL. write and read share a layout of a null flag followed by one byte when not null.
 */
package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class BaseDataAbstractByte extends BaseData {
    private static String footprint = "$Revision: #4 $";

    protected byte byteValue;

    // =====================================================================
    // 
    // ========================= constructors ==============================
    // 
    // =====================================================================

    /** 
     * Initialization constructor 
     */
    public BaseDataAbstractByte (BaseConnection co, int type) {
        this.type = type;
        connection = co;
    }

    /**
     * The copy is filled through the public setters, so it shares no field with this object; a
     * NULL source produces a copy marked through setNull().
     */
    public BaseData createValueCopy () throws SQLException {
        BaseDataByte bd = new BaseDataByte ( connection );
        if ( isNull ) {
              bd.setNull ();
        } else {
              bd.setByte ( byteValue );
        }
        return bd;
    }

    /** 
     * populate
     */
    public void populate (BaseData objToCopy) throws SQLException {
        // After the superclass populate, the byte is copied only when isNull is false: another
        // byte holder hands over its field, and any other BaseData is converted through its
        // getByte, e.g. a boolean holder containing true gives 1.
        super.populate (objToCopy);
        if (!isNull) {
            if (objToCopy instanceof BaseDataAbstractByte) {
                BaseDataAbstractByte obj = (BaseDataAbstractByte) objToCopy;
                byteValue = obj.byteValue;
            } else {
                byteValue = objToCopy.getByte (connection.exceptions);
            }
        }
    }

    protected void setupForSingleValueGetFromArray() throws SQLException {
        // The first array element must be a Byte or null; a null element marks SQL NULL and leaves
        // byteValue untouched, and any other type fails with a ClassCastException.
        Byte byteObject = (Byte)arrayData [0];
        if (byteObject == null) {
            isNull = true;
        }
        else {
            isNull = false;
            byteValue = byteObject.byteValue();
        }
    }

    // =====================================================================
    // 
    // ========================= set methods ===============================
    // 
    // =====================================================================

    /**
     * Implementation of set methods
     */
    public void setByte (byte byteVal) throws SQLException {
        byteValue = byteVal;
        isNull = false;
        isArray = false;
        arrayData = null;
    }


	/**
	 * setData
	 */
	public void setData (int type, Object data) throws SQLException {
	    if (data == null) {
	        isNull = true;
	    }
	    else {
    		// data must be a Byte; a null argument only marks the value as SQL NULL.
    		byteValue = ((Byte)data).byteValue();
            isNull = false;
	    }
        isArray = false;
        arrayData = null;
	}

    /**
     * Only types that isCompatible accepts are taken; any other type throws with SQLState HY000
     * and leaves the state unchanged.
     */
    public void setNull (int type) throws SQLException {

        // Ensure this is a supported (compatible) type...
        if (this.isCompatible (type)) {
            isNull = true;
            isArray = false;
            arrayData = null;
        }
        else {
            // Presented with an unsupported type for this BaseData object...
            throw new SQLException ("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
    }

	/**
	 * getObject
	 */
	public Object getObject () throws SQLException {
        if (isNull)
            return null;
        else {
            return new Byte (byteValue);
  
        }
	}

	/**
	 * These methods extract data from the contained BaseData subclass 
	 *  	and can convert data, if necessary.
	 */

	/**
	 * getBigDecimal
	 */
	public BigDecimal getBigDecimal (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return null;
        else {
		    try {
		        // Passing through double is exact for every byte value, e.g. -5 becomes BigDecimal
		        // -5; the catch turns any non-SQL failure into exceptions.getException(6024).
		        return new BigDecimal ((double)byteValue);
		    }
		    catch (Exception e) {
		        if (e instanceof SQLException) {
		            throw (SQLException)e;
		        }
		        else {
		            throw exceptions.getException (6024);
		        }
		    }
		}
	}
	
	/**
	 * getBoolean
	 */
	public boolean getBoolean (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return false;
        else {
		    // Any nonzero byte counts as true, negatives such as -1 included.
		    return (byteValue != 0);
		}
	}
	
	/**
	 * getByte
	 */
	public byte getByte (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (byte)0;
        else {
		    return byteValue;
		}
	}
	
    /**
	 * getShort
	 */
	public short getShort (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (short)0;
        else {
		    // Widening keeps the sign, so -128 stays -128 in this and every wider getter.
		    return (short) byteValue;
		}
	}
	
	/**
	 * getIntegerNoConvert
	 */
	public int getIntegerNoConvert () throws SQLException {
		// No null check: returns the last stored byte even while isNull is set.
		return (int)byteValue;
	}

	/**
	 * getInteger
	 */
	public int getInteger (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return 0;
        else {
		    return (int) byteValue;
		}
	}
	
	/**
	 * getLong
	 */
	public long getLong (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (long) 0;
        else {
		    return (long) byteValue;
		}
	}
	
	/**
	 * getFloat
	 */
	public float getFloat (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (float) 0;
        else {
		    return (float) byteValue;
		}
	}
	
	/**
	 * getDouble
	 */
	public double getDouble (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (double) 0;
        else {
		    return (double) byteValue;
		}
	}
	
	/**
	 * getString
	 */
	public String getString (int maxLength, BaseExceptions exceptions) throws SQLException {
	    // String.valueOf gives the signed decimal form, e.g. -7 becomes "-7".
	    if (isNull) 
            return null;
        else
		    return String.valueOf (byteValue);
	}
	


    // =====================================================================
    // 
    // =========================== serialization ===========================
    // 
    // =====================================================================
    
    /**
     * write
     */
    public void write (BaseDataOutput target) throws SQLException {
        
        // Write the isNull flag
        target.writeBoolean (isNull);
        
        // The layout is one boolean null flag, then a single byte only when not null; read must
        // consume them in the same order.
        if (!isNull) {
            // Write out the actual data
            target.writeByte (byteValue);
        }

    }

    /**
     * read
     */
    public void read (BaseDataInput source) throws SQLException {

        // Read null flag
        isNull = source.readBoolean ();
                
        // Read and bind the actual data
        if (!isNull) {
            byteValue = source.readByte ();
        }
        isArray = false;
        arrayData = null;

    }
}
