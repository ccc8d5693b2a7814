/*
 * Holds a numeric value as a primitive double together with the inherited isNull flag, and
 * converts it to other JDBC types on request. The byte, short, int and long getters check the
 * target range and raise 6104 instead of letting the cast wrap, while getFloat, getBoolean and
 * getDouble convert with no check. getString chooses between String.valueOf and the inherited
 * doubleToString through a connection flag, reusing one char buffer per object for the latter.
 * write and read share a layout of a null flag followed by the double only when the value is
 * non-null.
 */
package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Subclass of BaseData that stores its data as a double.
 *
 */
public abstract class BaseDataAbstractDouble extends BaseData 
{
    private static String footprint = "$Revision: #5 $";
    /**
     * Meaningful only while isNull is false; after setNull it keeps its old value.
     */
    protected double doubleValue;
    /**
     * Scratch buffer for doubleToString, allocated on the first getString call that needs it and
     * then reused.
     */
    char[] buf = null;

    public BaseDataAbstractDouble (BaseConnection connection, int type)
    { 
        this.type = type;
        this.connection = connection;
    }

    public void populate (BaseData objToCopy) throws SQLException 
    {
        super.populate(objToCopy);
        
        if (!isNull) 
        {
            if (objToCopy instanceof BaseDataAbstractDouble)
            {
                BaseDataAbstractDouble obj = (BaseDataAbstractDouble) objToCopy;
                // Same storage, so the double is copied directly; any other type goes through its
                // own getDouble, which may throw under that type's rules.
                doubleValue = obj.doubleValue;
            } 
            else
            {
                doubleValue = objToCopy.getDouble(connection.exceptions);
            }
        }
    }

    // Unwraps the Double held in the first array element directly.
    protected void setupForSingleValueGetFromArray () throws SQLException 
    {    
        // Element 0 must be a Double or null; any other type throws ClassCastException.
        Double doubleObject = (Double) arrayData[0];
        
        if (doubleObject == null) 
        {
            isNull = true;
        } 
        else 
        {
            isNull = false;
            doubleValue = doubleObject.doubleValue();
        }    
    }
    
    public void setDouble (double doubleVal) throws SQLException
    {
        doubleValue = doubleVal;
        // type is set to 7 whatever it was before.
        type = 7;
        isNull = false;
        isArray = false;
        arrayData = null;
    }    
    
    /**
     * The type argument is ignored; non-null data must be a Double or the cast throws.
     */
    public void setData(int type, Object data) throws SQLException 
    {
        if (data == null) 
        {
            isNull = true;
        } 
        else 
        {
            doubleValue = ((Double) data).doubleValue();
            isNull = false;
        }
        
        isArray = false;
        arrayData = null;
    }
    
    public void setNull(int type) throws SQLException 
    {
        // isCompatible decides; an incompatible type raises SQLException with state HY000 before
        // any field changes.
        if (!(isCompatible(type))) 
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        
        isNull = true;
        isArray = false;
        arrayData = null;
    }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;

        return new Double(doubleValue);
    }

    public BigDecimal getBigDecimal (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;

        try 
        {
            // Going through Double.toString makes 0.1 become BigDecimal 0.1 rather than its exact
            // binary expansion; NaN or an infinity makes the constructor throw
            // NumberFormatException, reported as 6024.
            return new BigDecimal(Double.toString(doubleValue));
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public boolean getBoolean (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return false;

        // Any nonzero value, NaN included, gives true.
        return (doubleValue != 0);
    }

    public byte getByte (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // The bounds are checked before the cast, so 127.9 passes and truncates to 127 while 128.0
        // raises 6104.
        if ((doubleValue > (double)Byte.MAX_VALUE) ||
            (doubleValue < (double)Byte.MIN_VALUE))
        {
            throw exceptions.getException(6104); 
        }

        return (byte)doubleValue;
    }

    public short getShort (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // Same pattern for short: 32767.5 passes and gives 32767, while 32768.0 raises 6104.
        if ((doubleValue > (double)Short.MAX_VALUE) ||
            (doubleValue < (double)Short.MIN_VALUE))
        {
            throw exceptions.getException(6104); 
        }

        return (short)doubleValue;
    }
    
    public double getDoubleNoConvert() throws SQLException
    {
        return doubleValue;
    }

    public int getInteger (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // The cast truncates toward zero, so -3.7 gives -3; 2147483647.5 is above the bound and
        // raises 6104.
        if ((doubleValue > (double)Integer.MAX_VALUE) ||
            (doubleValue < (double)Integer.MIN_VALUE))
        {
            throw exceptions.getException(6104); 
        }

        return (int)doubleValue;
    }

    public long getLong (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // As doubles these literals round to plus and minus 2^63; the cast to long saturates at
        // Long.MIN_VALUE and Long.MAX_VALUE.
        if ((doubleValue > 9223372036854775807.0) ||
            (doubleValue < -9223372036854775808.0))
        {
            throw exceptions.getException(6104); 
        }

        return (long) doubleValue;
    }

    public float getFloat (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        // Narrowing can lose precision, and values beyond float range become infinity.
        return (float)doubleValue;
    }

    public double getDouble (BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return 0;

        return doubleValue;
    }

    public String getString (int maxSize, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;

        // The connection supplies the formatting flag, so without one the call raises 6024.
        if (connection == null) 
            throw exceptions.getException(6024);
        
        // A connection flag selects the Java conversion logic for float/double datatypes.
	    if( connection.isJavaDoubleToString )
		return String.valueOf(doubleValue);

        // Reuse the buffer between calls. 
	if( buf == null ) {
	    buf = new char[32];
	}
        
        // The inherited doubleToString writes the digits into buf and returns the result.
        return doubleToString(doubleValue, buf);
    }

    public void write (BaseDataOutput target) throws SQLException
    {
        // The null flag is written first and the double only when it is non-null; read relies on
        // this same order.
        target.writeBoolean(isNull);
        if (!isNull) 
        {
            target.writeDouble(doubleValue);
        }
    }

    public void read (BaseDataInput source) throws SQLException
    {
        // The double is read only when the flag says non-null; otherwise doubleValue keeps its old
        // value.
        isNull = source.readBoolean();

        if (!isNull) 
        {
            doubleValue = source.readDouble();
        }
       
        // Cleared in both branches so a value just read is never treated as array data.
        isArray = false;
        arrayData = null;    
    }

    public BaseData createValueCopy () throws SQLException 
    {
        // The copy is a BaseDataDouble on the same connection, holding only the double.
        BaseDataDouble bd = new BaseDataDouble(connection);
        if (isNull)
            bd.setNull();
        else
            bd.setDouble(doubleValue);
            
        return bd;
    }

}
