/*
 * Holds one int value with a null flag and serves it through typed getters. Widening conversions
 * return the value directly, while byte and short range-check it and throw the connection's error
 * 6104 when it doesn't fit. Values arrive through setInteger, setData, populate, a one-element
 * array or read. setInteger, setData, setNull and read also clear the array state, so the getters
 * see the scalar. write and read share one layout, and createValueCopy builds a standalone
 * BaseDataInteger holding the same value or null.
 */
package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class BaseDataAbstractInteger extends BaseData
{
    static private String footprint = "$Revision: #3 $";
    
    /**
     * Meaningful only while isNull is false; the getters test isNull first and return 0, false or
     * null instead of this field.
     */
    protected int intValue;

    /**
     *  Constructor.
     *
     *  @param  connection  the BaseConnection with which this object is associated.
     *  @param  type        the type to use in this object.
     **/
    protected BaseDataAbstractInteger(BaseConnection connection, int type)
    {
        this.type = type;
        this.connection = connection;
    }
    
    public void populate(BaseData objToCopy) throws SQLException
    {
        // isNull is tested only after the base populate, so the value is copied only when that
        // call has left this object non-null.
        super.populate(objToCopy);
        if ( !isNull )
        {
            // An integer-backed source is copied field to field; any other source is converted
            // through its getInteger, which can throw if its value has no int form.
            if (objToCopy instanceof BaseDataAbstractInteger)
            {
                BaseDataAbstractInteger obj = (BaseDataAbstractInteger)objToCopy;
                this.intValue = obj.intValue;
            }
            else           
                this.intValue = objToCopy.getInteger( connection.exceptions ); 
        } // if ( !isNull )
    }

    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // Element 0 must be an Integer or null; any other type throws ClassCastException. A null
        // element marks SQL NULL and leaves intValue as it was.
        Integer intObject = (Integer) arrayData[0];
        if (intObject == null)
            isNull = true;
        else
        {
            isNull = false;
            this.intValue = intObject;
        }
    }

    public void setInteger(int intVal) throws SQLException
    {
        this.intValue = intVal;
        isNull = false;
        // Clearing the array state makes the scalar just set the value that the getters use.
        isArray = false;
        arrayData = null;
    }

    public void setData(int type, Object data) throws SQLException
    {
        if (data == null)
            isNull = true;
        else
        {
            // The type argument is ignored and data must be an Integer; a null data marks SQL NULL
            // and keeps the old intValue.
            intValue = ((Integer) data).intValue();
            isNull = false;
        }
        isArray = false;
        arrayData = null;
    }

    public void setNull(int type) throws SQLException 
    {
        // An incompatible type is rejected with SQLSTATE HY000 before any state changes.
        if (!isCompatible(type))
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
        isNull = true;
        isArray = false;
        arrayData = null;
    }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        return new Integer(intValue);
    }

    /**
     * Unlike getInteger, this skips the isNull test, so after setNull it returns whatever value
     * was last stored.
     */
    public int getIntegerNoConvert()
    throws SQLException
    {
        return intValue;
    }

    public int getInteger(BaseExceptions exceptions)
    throws SQLException
    {
        if (isNull)
            return 0;
        return intValue;
    } // getInteger()



    public float getFloat(BaseExceptions exceptions)
        throws SQLException
    {
        if (isNull)
            return 0;

        return (float)intValue;
    } // getFloat()

    public long getLong( BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        return (long) intValue;
    } // getLong()


    public double getDouble( BaseExceptions exceptions )
        throws SQLException
    {
        if ( isNull )
            return 0.0;

        return (double)intValue;
    } // getDouble()


    public String getString(int maxSize, BaseExceptions exceptions)
        throws SQLException
    {
        String returnString = null;
        if (isNull)
            return null;
        // Cached strings for common values are returned without truncation
        if ( intValue >= 0 && intValue <= 7000)
        {
            // The value is the table index itself, so 500 returns positiveIntegers[500] even when
            // maxSize is 2.
            return BaseIntegerStringConstants.positiveIntegers[intValue];
        }
        if ( intValue < 0 && intValue >= -1000)
        {
            // Negating maps -1..-1000 onto indexes 1..1000, so -42 reads negativeIntegers[42].
            return BaseIntegerStringConstants.negativeIntegers[ -intValue];
        }
        try
        {
            returnString = String.valueOf( intValue );
            // A maxSize of -1 means no limit; otherwise the text is cut to its first maxSize
            // characters, so 123456 with maxSize 3 gives "123".
            if ( maxSize != -1 && returnString.length() > maxSize )
                returnString = returnString.substring( 0, maxSize );
            return returnString;
        }
        catch (Exception e)
        {
            if ( e instanceof SQLException )
                throw (SQLException) e;
            throw exceptions.getException(6024);
        }
    } // getString()

    public boolean getBoolean(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return false;

        return (intValue != 0);
    }


    public BigDecimal getBigDecimal(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;
        try
        {
            // A double holds every int exactly, so the result is exact with scale 0; 7 gives 7.
            return new BigDecimal( (double)intValue );
        }
        catch ( Exception e )
        {
            if ( e instanceof SQLException )
                throw ( SQLException ) e;
    
            throw exceptions.getException( 6024 );
        }
    } // getBigDecimal()

    public byte getByte(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if (  (intValue > Byte.MAX_VALUE ) ||
            ( intValue < Byte.MIN_VALUE )  )
        {
            // Could not convert from the underlying object to 'byte'
            throw exceptions.getException( 6104 );
        }

        // Reached only for -128..127, so the cast never wraps.
        return (byte) intValue;
    } // getByte()

    public short getShort(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if (  (intValue > Short.MAX_VALUE ) ||
            ( intValue < Short.MIN_VALUE )  )
        {
            // Could not convert from the underlying object to 'short'
            throw exceptions.getException( 6104 );
        }

        // Reached only for -32768..32767, so the cast never wraps.
        return (short) intValue;
    } // getShort()
    
    public void write( BaseDataOutput target )
        throws SQLException
    {
        // Null flag first, then the int only when present; read consumes the same order, so the
        // two must change together.
        target.writeBoolean( isNull );
        if ( !isNull )
            target.writeInt(intValue);
        return;
    } // write()  

    public void read( BaseDataInput source )
        throws SQLException
    {
        isNull = source.readBoolean();
        if ( !isNull )
            intValue  = source.readInt();
        // A value read from the stream is always scalar, so any array left from before is dropped.
        isArray = false;
        arrayData = null;
        return;
    } // read()
    
    public BaseData createValueCopy() throws SQLException {
       // The copy is a separate BaseDataInteger on the same connection, so later changes to this
       // object don't reach it.
       BaseDataInteger bd = new BaseDataInteger( connection );
       if ( isNull ) {
           bd.setNull();
       } else {
           bd.setInteger(intValue);
       }
       return bd;      
    }

}
