/*
 * Holds one long value with a null flag and serves it through typed getters. getInteger, getShort
 * and getByte range-check it and throw error 6104 when it doesn't fit; getFloat and getDouble use
 * plain casts. getString draws small values from shared string tables and cuts every result to
 * maxSize. Values arrive through setLong, setData, populate, a one-element array or read. write
 * and read share a null-flag-then-value layout, and createValueCopy builds a standalone
 * BaseDataLong.
 */
package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 *  Implementation of BaseData that holds a Long value as a primitive long.
 **/
public abstract class BaseDataAbstractLong extends BaseData
{
    static private String footprint = "$Revision: #3 $";

    //-----------------------------------------------------------------------------
    //     Instance Data
    //-----------------------------------------------------------------------------
    protected long longValue;
    
    //-----------------------------------------------------------------------------
    //     Constructor(s)
    //-----------------------------------------------------------------------------
    /**
     *  Constructor.
     *
     *  @param  connection  the BaseConnection with which this object is associated.
     *  @param  type        the type to use in this object.
     **/
    public BaseDataAbstractLong(BaseConnection connection, int type)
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
        if ( !isNull )
        {
            if (objToCopy instanceof BaseDataAbstractLong)
            {
                BaseDataAbstractLong obj = (BaseDataAbstractLong)objToCopy;
                // A long-backed source is copied field to field; any other source goes through its
                // getLong, which may throw if the value has no long form.
                this.longValue = obj.longValue;
            }
            else
                this.longValue = objToCopy.getLong( connection.exceptions); 
        } // if ( !isNull )
    }

    protected void setupForSingleValueGetFromArray() throws SQLException
    {
        // Element 0 must be a Long or null, or the cast throws; a null element marks SQL NULL and
        // leaves longValue as it was.
        Long longObject = (Long) arrayData[0];
        if (longObject == null)
            isNull = true;
        else
        {
            isNull = false;
            this.longValue = longObject;
        }
    }

    public void setLong(long longVal) throws SQLException
    {
        this.longValue = longVal;
        isNull = false;
        isArray = false;
        arrayData = null;
    }

    public void setData(int type, Object data) throws SQLException
    {
        if (data == null)
            isNull = true;
        else
        {
            // The type argument is ignored and data must be a Long; a null data marks SQL NULL and
            // keeps the old longValue.
            longValue = ((Long) data).longValue();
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
        return new Long(longValue);
    }

    /**
     * No isNull test, so after setNull this returns the last stored value instead of 0.
     */
    public long getLongNoConvert()
        throws SQLException
    {
        return longValue;
    }
    public int getInteger(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if ( (longValue > Integer.MAX_VALUE) ||
            ( longValue < Integer.MIN_VALUE ) )
        {
            // Could not convert from the underlying object to 'int'
            throw exceptions.getException( 6104 );
        }
        // Reached only inside the int range, so the cast keeps the value exactly.
        return (int) longValue;
    } // getInteger()

    public long getLong( BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        return longValue;
    } // getLong()

    public float getFloat( BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // The cast rounds to the nearest float, so longs beyond 2^24 in magnitude can lose low
        // digits; 16777217 becomes 16777216.0.
        return (float) longValue;
    } // getFloat()
    

    public double getDouble( BaseExceptions exceptions )
        throws SQLException
    {
        if ( isNull )
            return 0.0;
         // Longs beyond 2^53 in magnitude round to the nearest double, so 9007199254740993 becomes
         // 9007199254740992.0.
         return (double)longValue;
    } // getDouble()

    public String getString(int maxSize, BaseExceptions exceptions)
        throws SQLException
    {
        String returnString = null;
        if (isNull)
            return null;
        // Unlike the int getString, table hits here also pass through the maxSize cut below; 500
        // with maxSize 2 gives "50".
        if ( longValue >= 0 && longValue <= 7000)
        {
            returnString = BaseIntegerStringConstants.positiveIntegers[(int)longValue];
        }
        else
        if ( longValue < 0 && longValue >= -1000)
        {
            // The value lies in -1000..-1 here, so the int cast is exact and -7 reads
            // negativeIntegers[7].
            returnString = BaseIntegerStringConstants.negativeIntegers[ -(int)longValue];
        }
        else
            returnString = longToString( longValue );

        // A maxSize of -1 means no limit; 123456789 with maxSize 4 gives "1234".
        if ( maxSize != -1 && returnString.length() > maxSize )
            returnString = returnString.substring( 0, maxSize );
        return returnString;
    } // getString()

    public boolean getBoolean(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return false;

        return (longValue != 0);
    }


    public BigDecimal getBigDecimal(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;
        
            // The eight bytes hold longValue most significant first. BigInteger reads them as
            // big-endian two's complement, so the sign is kept: -1 gives eight 0xFF bytes and back
            // -1, with scale 0.
            byte[] longAsBytes = new byte[8];
            longAsBytes[0] = (byte) ( longValue >>> 56 );
            longAsBytes[1] = (byte) ( longValue >>> 48 );
            longAsBytes[2] = (byte) ( longValue >>> 40 );
            longAsBytes[3] = (byte) ( longValue >>> 32 );
            longAsBytes[4] = (byte) ( longValue >>> 24 );
            longAsBytes[5] = (byte) ( longValue >>> 16 );
            longAsBytes[6] = (byte) ( longValue >>> 8 );
            longAsBytes[7] = (byte) longValue;
            return new BigDecimal( new BigInteger (longAsBytes) );
    } // getBigDecimal()

    public byte getByte(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if ( (longValue > Byte.MAX_VALUE) ||
            ( longValue < Byte.MIN_VALUE ) )
        {
            // Could not convert from the underlying object to 'byte'
            throw exceptions.getException( 6104 );
        }

        // Reached only for -128..127, so the cast never wraps.
        return (byte) longValue;
    } // getByte()

    public short getShort(BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return 0;
        // Perform Bounds checking if the type is a byte, short, or integer
        if ( (longValue > Short.MAX_VALUE) ||
            ( longValue < Short.MIN_VALUE ) )
        {
            // Could not convert from the underlying object to 'short'
            throw exceptions.getException( 6104 );
        }

        // Reached only for -32768..32767, so the cast never wraps.
        return (short) longValue;
    } // getShort()
    
    public void write( BaseDataOutput target )
        throws SQLException
    {
        // Null flag first, then the eight-byte long only when present; read must consume the same
        // sequence.
        target.writeBoolean( isNull );
        if ( !isNull )
            target.writeLong(longValue);
        return;
    } // write()  

    public void read( BaseDataInput source )
        throws SQLException
    {
        isNull = source.readBoolean();
        if ( !isNull )
            longValue  = source.readLong();
        // A value read from the stream is always scalar, so any earlier array state is dropped.
        isArray = false;
        arrayData = null;
        return;
    } // read()
    
    public BaseData createValueCopy() throws SQLException {
       // The copy is a separate BaseDataLong on the same connection, holding either null or the
       // current long.
       BaseDataLong bd = new BaseDataLong( connection );
       if ( isNull ) {
           bd.setNull();
       } else {
           bd.setLong(longValue);
       }
       return bd;      
    }
}
