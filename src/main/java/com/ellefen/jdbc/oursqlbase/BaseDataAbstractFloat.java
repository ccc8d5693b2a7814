package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 *  Implementation of BaseData that holds a Float value as a primitive float.
 **/
public abstract class BaseDataAbstractFloat extends BaseData
{
    /**
     * Revision footprint string; no method here reads it.
     */
    static private String footprint = "$Revision: #5 $";

    //-----------------------------------------------------------------------------
    //     Instance Data
    //-----------------------------------------------------------------------------
    protected float floatValue;



    //-----------------------------------------------------------------------------
    //     Constructor(s)
    //-----------------------------------------------------------------------------
    /**
     *  Constructor.
     *
     *  @param  connection  the BaseConnection with which this object is associated.
     *  @param  type        the type to use in this object.
     **/
    public BaseDataAbstractFloat(BaseConnection connection, int type)
    {
        this.type = type;
        this.connection = connection;
    }

    //-----------------------------------------------------------------------------
    //     BaseData methods
    //-----------------------------------------------------------------------------
    public void populate(BaseData objToCopy) throws SQLException
    {
        super.populate(objToCopy);
        // The superclass copy has already set isNull from the source, so the value is copied only
        // when the source is non-null.
        if ( !isNull )
        {
            if (objToCopy instanceof BaseDataAbstractFloat)
            {
                BaseDataAbstractFloat obj = (BaseDataAbstractFloat)objToCopy;
                this.floatValue = obj.floatValue;
            }
            else
                this.floatValue = objToCopy.getFloat( connection.exceptions); 
        } // if ( !isNull )
    }
    
    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // Only element 0 is read; a slot holding anything but a Float throws ClassCastException.
        Float floatObject = (Float) arrayData[0];
        if (floatObject == null)
            isNull = true;
        else
        {
            isNull = false;
            // Auto-unboxing; safe here because the null case is handled above.
            this.floatValue = floatObject;
        }
    }

    public void setFloat(float floatVal) throws SQLException
    {
        this.floatValue = floatVal;
        isNull = false;
        // Setting a scalar discards any array state, so later reads see this single value only.
        isArray = false;
        arrayData = null;
    }

    public void setData(int type, Object data) throws SQLException
    {
        if (data == null)
            isNull = true;
        else
        {
            // Data must be a Float; any other non-null object throws ClassCastException.
            floatValue = ((Float) data).floatValue();
            isNull = false;
        }
        isArray = false;
        arrayData = null;
    }

    public void setNull(int type) throws SQLException 
    {
        // Only a type this object accepts may be nulled; a mismatch is reported as an SQLSTATE
        // HY000 error.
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
        return new Float(floatValue);
    }

    public float getFloatNoConvert()
        throws SQLException
    {
        // Returns the raw field with no null check, so a null value yields whatever float was last
        // stored.
        return floatValue;
    }
    public float getFloat(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0.0F;

        return floatValue;
    } // getFloat()

    public byte getByte( BaseExceptions exceptions )
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte or integer
        if (( floatValue > (float) Byte.MAX_VALUE ) || ( floatValue < (float) Byte.MIN_VALUE ))
        {
            // Could not convert from the underlying object to 'byte'
            throw exceptions.getException( 6104 );
        }

        return (byte) floatValue;
    } // getByte()

    public short getShort(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if ( (floatValue > (float) Short.MAX_VALUE )  || 
             ( floatValue < (float) Short.MIN_VALUE ) )
        {
            // Could not convert from the underlying object to 'short'
            throw exceptions.getException( 6104 );
        }

        return (short) floatValue;
    } // getShort()

    public int getInteger(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if (  (floatValue > ((float) Integer.MAX_VALUE - (float).9999999 ) )  ||
            ( floatValue < (float) Integer.MIN_VALUE )  )
        {
            // Could not convert from the underlying object to 'int'
            throw exceptions.getException( 6104 );
        }

        return (int) floatValue;
    } // getInteger()

    public long getLong( BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if (
( floatValue > ((float) Long.MAX_VALUE - (float).9999999 ) )  ||
            ( floatValue < (float) Long.MIN_VALUE )  )
        {
            // Could not convert from the underlying object to 'long'
            throw exceptions.getException( 6104 );
        }

        return (long) floatValue;
    } // getLong()

    public BigDecimal getBigDecimal(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;
        try
        {
            // Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1 and
            // not its binary expansion; NaN or infinity makes the constructor throw
            // NumberFormatException, reported as error 6024.
            return new BigDecimal( java.lang.Float.toString(floatValue));
        }
        catch ( Exception e )
        {
            if ( e instanceof SQLException )
                throw ( SQLException ) e;
    
            throw exceptions.getException( 6024 );
        }
    } // getBigDecimal()

    public double getDouble( BaseExceptions exceptions )
        throws SQLException
    {
        if ( isNull )
            return 0.0;

        return (double)floatValue;
    } // getDouble()

    public String getString(int maxSize, BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;

        // maxSize is ignored; the full text is always returned.
        return String.valueOf( floatValue );
    } // getString()

    public boolean getBoolean(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return false;

        // NaN is not equal to 0, so it reads as true.
        return (floatValue != 0);
    }

    public void write( BaseDataOutput target )
        throws SQLException
    {
        // Wire layout: a null flag, then four float bytes only when the value is non-null; read
        // must consume the same order.
        target.writeBoolean( isNull );
        if ( !isNull )
            target.writeFloat( floatValue );
        return;
    } // write()  

    public void read( BaseDataInput source )
        throws SQLException
    {
        isNull = source.readBoolean();
        if ( !isNull )
            floatValue = source.readFloat();
        isArray = false;
        arrayData = null;
        return;
    } // read()  

    public BaseData createValueCopy() throws SQLException {
        // The copy is always a concrete BaseDataFloat, whatever subclass this object is.
        BaseDataFloat bd = new BaseDataFloat( connection );
        if ( isNull )
        {
           bd.setNull();
        }
        else
        {
           bd.setFloat(floatValue);
        }
        return bd;      
    }
}
