/*
 * Holds a single boolean column value with an isNull flag and converts it for the other JDBC
 * getters: true reads as 1 and false as 0 in each numeric form, while SQL NULL reads as false or 0
 * from primitive getters and as null from getObject, getBigDecimal and getString. Values arrive
 * through setBoolean, setString, setData, populate from another BaseData, element 0 of an array,
 * or read; each set method also clears the array state so the scalar field is what the getters
 * see. write and read share a layout of a null flag followed by the value only when it is not
 * null.
 */
package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class BaseDataAbstractBoolean extends BaseData {
    private static String footprint = "$Revision: #2 $";

    /**
     * Meaningful only while isNull is false; marking the value null leaves the previous boolean in
     * place.
     */
    protected boolean booleanValue;

    // =====================================================================
    // 
    // ========================= constructors ==============================
    // 
    // =====================================================================

    /** 
     * Initialization constructor 
     */
    public BaseDataAbstractBoolean (BaseConnection co, int type) {
        this.type = type;
        connection = co;
    }

    /** 
     * populate
     */
    public void populate (BaseData objToCopy) throws SQLException {
        // After the superclass populate, the value is copied only when isNull is false: another
        // boolean holder hands over its field directly, and any other BaseData is converted
        // through its getBoolean, e.g. a byte holder containing -1 yields true.
        super.populate (objToCopy);
        if (!isNull) {
            if (objToCopy instanceof BaseDataAbstractBoolean) {
                BaseDataAbstractBoolean obj = (BaseDataAbstractBoolean) objToCopy;
                booleanValue = obj.booleanValue;
            } else {
                booleanValue = objToCopy.getBoolean (connection.exceptions);
            }
        }
    }

    protected void setupForSingleValueGetFromArray() throws SQLException {
        // The first array element must be a Boolean or null; a null element makes the value SQL
        // NULL and leaves booleanValue untouched, and any other type fails with a
        // ClassCastException.
        Boolean booleanObject = (Boolean)arrayData [0];
        if (booleanObject == null) {
            isNull = true;
        }
        else {
            isNull = false;
            booleanValue = booleanObject.booleanValue();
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
    public void setBoolean (boolean booleanVal) throws SQLException {
        booleanValue = booleanVal;
        isNull = false;
        isArray = false;
        arrayData = null;
    }

    /**
     * Implementation of set methods
     */
    public void setString (String stringVal) throws SQLException {
        isArray = false;
        arrayData = null;
        if (stringVal == null) {
            isNull = true;
            return;
        }
        
        isNull = false;
        
        // Surrounding whitespace is ignored and matching is case-insensitive, so " TRUE " and "1"
        // give true while "False" and "0" give false.
        String trimmedString = stringVal.trim ();

        isArray = false;
        arrayData = null;
        // Any other text is rejected with an SQLException.
        if (trimmedString.equalsIgnoreCase ("true") || trimmedString.equalsIgnoreCase ("1")) {
            booleanValue = true;
        }
        else if (trimmedString.equalsIgnoreCase ("false") || trimmedString.equalsIgnoreCase ("0")) {
            booleanValue = false;
        }
        else {
            throw new SQLException ("The string value cannot be converted to a boolean.", "HY000");
        }
    }

	/**
	 * setData
	 */
	public void setData (int type, Object data) throws SQLException {
	    if (data == null) {
	        isNull = true;
	    }
	    else {
    		// data must be a Boolean; a null argument only marks the value as SQL NULL.
    		booleanValue = ((Boolean)data).booleanValue();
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
            return new Boolean (booleanValue);
  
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
		    // new BigDecimal(1.0) and new BigDecimal(0.0) come out as 1 and 0 with scale 0.
		    if (booleanValue)
                return new BigDecimal (1.0);
		    else
		        return new BigDecimal (0.0);
		}
	}
	
	/**
	 * getBoolean
	 */
	public boolean getBoolean (BaseExceptions exceptions) throws SQLException {
	    // SQL NULL reads as false here and as 0 in the numeric getters, so the return value alone
	    // cannot tell NULL apart from false.
	    if (isNull) 
            return false;
        else {
		    return booleanValue;
		}
	}
	
	/**
	 * getByte
	 */
	public byte getByte (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (byte)0;
        else {
		    if (booleanValue)
		        return (byte) 1;
		    else
		        return (byte) 0;
		}
	}
	
    /**
	 * getShort
	 */
	public short getShort (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (short)0;
        else {
		    if (booleanValue)
		        return (short) 1;
		    else
		        return (short) 0;
		}
	}
	
	/**
	 * getBooleanNoConvert
	 */
	public boolean getBooleanNoConvert () throws SQLException {
		// Returns the field as it stands with no null check, so after a null setter it gives the
		// last stored value.
		return booleanValue;
	}

	/**
	 * getInteger
	 */
	public int getInteger (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return 0;
        else {
		    if (booleanValue)
		        return 1;
		    else
		        return 0;
		}
	}
	
	/**
	 * getLong
	 */
	public long getLong (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (long) 0;
        else {
		    if (booleanValue)
		        return (long) 1;
		    else
		        return (long) 0;
		}
	}
	
	/**
	 * getFloat
	 */
	public float getFloat (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (float) 0;
        else {
		    if (booleanValue)
		        return (float) 1;
		    else
		        return (float) 0;
		}
	}
	
	/**
	 * getDouble
	 */
	public double getDouble (BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return (double) 0;
        else {
		    if (booleanValue)
		        return (double) 1;
		    else
		        return (double) 0;
		}
	}
	
	/**
	 * getString
	 */
	public String getString (int maxLength, BaseExceptions exceptions) throws SQLException {
	    if (isNull) 
            return null;
        else
		    return String.valueOf (booleanValue);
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
        
        // The layout is one boolean null flag, then one boolean value only when not null, so read
        // must consume the fields in exactly this order.
        if (!isNull) {
            // Write out the actual data
            target.writeBoolean (booleanValue);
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
            // The value is read only when the flag says not null, matching write; the array state
            // is then cleared as the set methods do.
            booleanValue = source.readBoolean ();
        }
        isArray = false;
        arrayData = null;

    }

}
