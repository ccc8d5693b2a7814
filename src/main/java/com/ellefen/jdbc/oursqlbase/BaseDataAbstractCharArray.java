/*
 * Holds a character value in a reusable char buffer whose first dataLength chars are the live
 * value, and converts it on request to the types a JDBC caller asks for. Values come in through
 * setString, setData, populate and read; each grows the buffer only when the new value is longer
 * than its capacity and otherwise overwrites in place. Each getter checks isNull first, builds a
 * String from the live prefix, then parses or wraps it, turning parse failures that are not
 * already SQLExceptions into exceptions.getException(6024). write and read share a length-prefixed
 * layout in which -1 marks null. The needWrapper flag links getCharacterStreamReader and getClob,
 * deciding whether the returned reader is wrapped.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Subclass of BaseData that stores its data as an array of chars.
 *
 */
public class BaseDataAbstractCharArray extends BaseData 
{

    /**
     * Capacity may exceed the value: only the first dataLength characters are meaningful, and
     * anything after them is leftover from earlier, longer values.
     */
    protected char[] data;
    /**
     * Number of live characters in data; after read meets a null marker it holds -1, which is
     * harmless because each method that uses it checks isNull first.
     */
    protected int dataLength;
    
    /**
     * Starts true; getClob clears it for one call so the reader it hands to the Clob is the bare
     * StringReader.
     */
    private boolean needWrapper = true;

    /**
    * Protected constructor used by subclasses. 
    * Declared protected to prevent instantiation of this base class that
    * isn't meant to be used on its own.
    */
    protected BaseDataAbstractCharArray (BaseConnection connection, int type, int maxLength) 
    {
        // Preallocating maxLength characters lets values up to that size be stored without
        // allocation; longer values still fit because setters replace the array.
        data = new char [maxLength];
        this.type = type;
        this.connection = connection;   
    }    
    
    // Controls whether readers returned by getCharacterStreamReader are wrapped.
    public void setNeedWrapper(boolean needWrapperVal) 
    {
        needWrapper = needWrapperVal;
    }
        
    /**
    * populate
    * Copies the value of the specified object into this object.
    */
    public void populate (BaseData objToCopy) throws SQLException 
    {
        // The base copy runs first, and the isNull it leaves decides whether any characters are
        // copied; for a null source the old characters stay in data but are hidden.
        super.populate(objToCopy);
        
        if (!isNull) 
        {
            // Same storage shape, so characters are copied array to array with no String round
            // trip; any other BaseData goes through its string form instead.
            if (objToCopy instanceof BaseDataAbstractCharArray)
            {
                BaseDataAbstractCharArray obj = (BaseDataAbstractCharArray) objToCopy;
                // Grow only: a 10-char buffer receiving a 4-char value keeps its length of 10,
                // with dataLength set to 4.
                if (obj.dataLength > data.length) {
                    data = new char [obj.dataLength];
                }
        
                System.arraycopy(obj.data, 0, data, 0, obj.dataLength);            
                dataLength = obj.dataLength;
            } 
            else
            {
                // maxSize -1 asks for the whole string form of the other value, with no
                // truncation.
                String s = objToCopy.getString(-1, connection.exceptions);
                setString(s);
            }
        }
    }

    /**
     * The type argument is ignored here; non-null data must be a String or the cast throws
     * ClassCastException, and null only sets isNull, leaving the buffer as it is.
     */
    public void setData(int type, Object data) throws SQLException 
    {
        isArray = false;
        arrayData = null;
                
        if (data == null) 
            isNull = true;
        else 
            setString((String) data);
    }
    
    public void setData(Object data) throws SQLException 
    {
        setData(getJavaObjectType(data), data);
    }
    
    /**
     * No type check is made; the stored characters are kept and simply hidden by isNull.
     */
    public void setNull(int type) throws SQLException 
    {
        isNull = true;
        isArray = false;
        arrayData = null;
    }
    
    public void setNull() 
    {
        isNull = true;
        isArray = false;
        arrayData = null;
    }

    /**
    * Takes the specified stringVal and sets the data value stored in this object to it.
    */
    public void setString (String stringVal) throws SQLException 
    {
        isArray = false;
        arrayData = null;
        
        if (stringVal == null) 
        {
            isNull = true;    
        } 
        else 
        {
            isNull = false;

            // Ensure that a buffer is available that is large enough to hold the specified string 
            // value.  If not, create one that is large enough.
                
            int strLength = stringVal.length();
            // Example: a 20-char buffer and a 25-char string give a new 25-char array; a 20-char
            // buffer and a 5-char string reuse the array with dataLength 5.
            if (data.length < strLength) {
                data = new char [strLength];
            }
            stringVal.getChars(0, strLength, data, 0);
            dataLength = strLength;                   
        }
    }

    /**
     * A new String is built on each call, so callers never share the mutable buffer.
     */
    public Object getObject() throws SQLException 
    {
        if (isNull)
            return null;    
        
        return new String(data, 0, dataLength);
    }   

    public InputStream getASCIIStream (int maxSize, BaseConnection connection, BaseExceptions exceptions)
                                       throws SQLException
    {
        if (isNull)
            return null;
            
        String strData = new String(data, 0, dataLength);
        
        // The text is turned into a byte stream by the utility class; a null result is passed
        // straight back to the caller.
        InputStream returnInputStream = UtilDataConversions.stringToASCIIInputStream(strData);
        
        // Determine the length of the data before wrapping in a BaseInputStreamWrapper.  
        int length = strData.length();
        
        if (returnInputStream != null) 
        {
            // The stream is wrapped only if it is not already a BaseInputStreamWrapper, because
            // the size limit is set through that type; maxSize -1 leaves maxBytesToReturn as it
            // is.
            if (!(returnInputStream instanceof BaseInputStreamWrapper)) 
                returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            
            // Set maxBytesToReturn on the wrapped stream.
            if( maxSize != -1 )
                ((BaseInputStreamWrapper) returnInputStream).maxBytesToReturn = maxSize;
        }
        
        return returnInputStream;
    }
    
    /**
     * closeLobAfterExhaustion has no effect here; the call is passed on unchanged.
     */
    public InputStream getASCIIStream (int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
                                       throws SQLException
    {
        return getASCIIStream(maxSize, connection, exceptions);
    }    
    
    public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull)
            return null;
            
        try 
        {
            String strData = new String(data, 0, dataLength);
            // Whitespace is trimmed before parsing, so " 12.50 " gives 12.50; a
            // NumberFormatException is reported as 6024.
            return new BigDecimal(strData.trim());
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public boolean getBoolean(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return false;
            
        String strData = new String(data, 0, dataLength);
        String trimmedString = strData.trim();
        boolean returnBoolean;
        
        // Accepts true/t/1 and false/f/0 in any case after trimming, so " T " gives true; any
        // other text, an empty string included, raises 6024, while a null value returned false
        // above.
        if (trimmedString.equalsIgnoreCase("true") ||
            trimmedString.equalsIgnoreCase("t") ||
            trimmedString.equalsIgnoreCase("1")) 
        {
            returnBoolean = true;
        } 
        else if (trimmedString.equalsIgnoreCase("false") ||
                   trimmedString.equalsIgnoreCase("f") || trimmedString.equalsIgnoreCase("0")) 
        {
            returnBoolean = false;
        } 
        else
        {
            throw exceptions.getException(6024);
        }
        
        return returnBoolean;
    }

    public byte getByte(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return 0;
        
        try 
        {
            String strData = new String(data, 0, dataLength);
            // Values outside -128..127, such as "200", fail to parse and surface as 6024.
            return Byte.parseByte(strData.trim());
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
            
        String strData = new String(data, 0, dataLength);
        // The inherited stringToBytes encodes the text using the transliterator; the result is
        // then cut to maxSize bytes, so 10 bytes with maxSize 4 keep the first 4.
        byte[] returnByteArray = stringToBytes(strData, transliterator, exceptions);

        if (maxSize != -1 &&
            returnByteArray.length > maxSize) {
            byte[] truncatedByteArray = new byte[maxSize];
            System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
            returnByteArray = truncatedByteArray;
        }
        
        return returnByteArray;
    }

    public Reader getCharacterStreamReader (int maxSize, BaseConnection connection, BaseExceptions exceptions)
                                            throws SQLException
    {
        if (isNull) 
            return null;
            
        // The reader works on a snapshot String, so later setters do not change what it returns.
        String strData = new String(data, 0, dataLength);
        Reader returnReader = new StringReader(strData);
        
        // Determine the length of the data before wrapping in a BaseCharacterStreamWrapper.  
        int length = strData.length();
        
        // With needWrapper false, the bare StringReader is returned and maxSize is not applied.
        if (returnReader != null &&
            needWrapper) {
            // maxSize is halved to give maxCharsToReturn, so maxSize 100 limits the reader to 50
            // characters; -1 leaves the limit as it is.
            if (!(returnReader instanceof BaseCharacterStreamWrapper))
                returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
        
            // Set maxCharsToReturn on the wrapped reader.
            if( maxSize != -1 )
                ((BaseCharacterStreamWrapper) returnReader).maxCharsToReturn = maxSize / 2;            
        }
        
        return returnReader;
    }
    
    public Reader getCharacterStreamReader (int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion)
                                            throws SQLException
    {
        return getCharacterStreamReader(maxSize, connection, exceptions);
    }
    
    public short getShort(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return 0;
        
        try 
        {
            String strData = new String(data, 0, dataLength);
            // Short range is -32768..32767, so "40000" raises 6024.
            return Short.parseShort(strData.trim());
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public int getInteger(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return 0;
        
        try 
        {
            String strData = new String(data, 0, dataLength);
            // Overflow or a fraction such as "1.5" makes parseInt fail, which is reported as 6024.
            return Integer.parseInt(strData.trim());
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public long getLong(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return (long) 0;

        try 
        {
            String strData = new String(data, 0, dataLength);
            // The inherited stringToLong parses the trimmed text; any SQLException it throws
            // passes through unchanged.
            return stringToLong(strData.trim());
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public float getFloat(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return (float) 0;

        try 
        {
            String strData = new String(data, 0, dataLength);
            // Float.valueOf also accepts forms such as "1e3" and "NaN"; other text is reported as
            // 6024.
            return Float.valueOf(strData.trim()).floatValue();
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public double getDouble(BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return (double) 0;
        
        try 
        {
            String strData = new String(data, 0, dataLength);
            // The other numeric getters trim first, but here the untrimmed string goes to
            // asciiToDouble, so whitespace is handled by that helper.
            return asciiToDouble(strData);
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }

    public String getStringNoConvert() throws SQLException
    {
        if (isNull)
            return null;
        
        return new String(data, 0, dataLength);    
    }

    public String getString (int maxSize, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;

        // Truncation counts characters: "abcdef" with maxSize 3 gives "abc"; -1, or a maxSize of
        // at least the length, returns the whole value.
        int length = dataLength;
        if (maxSize != -1 &&
            length > maxSize) 
        {
            length = maxSize;
        }

        return new String(data, 0, length);
    }
    
    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
            
        try 
        {
            String strData = new String(data, 0, dataLength);
            // Date.valueOf needs the yyyy-[m]m-[d]d form; any other text throws
            // IllegalArgumentException, which becomes 6024.
            return Date.valueOf(strData.trim());    
        } 
        catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException 
    {
        if (isNull) 
            return null;
        
        try 
        {       
            String strData = new String(data, 0, dataLength);
            // Time.valueOf needs hh:mm:ss; any other text becomes 6024.
            return Time.valueOf(strData.trim());    
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException 
    {
        // Unless sqlType is -9999, call valueOf passing in the connection so that it uses this 
        // connection's default calendar and default time zone.
        if (!isNull && (sqlType != -9999)) 
        {
            // This branch parses the untrimmed string with the connection, and exceptions from
            // BaseTimestamp.valueOf reach the caller without the 6024 mapping.
            String strData = new String(data, 0, dataLength);  
            return BaseTimestamp.valueOf(strData, connection);
        }
         
        // Reached only for a null value or when sqlType is -9999.
        if (isNull) 
           return null;
            
        try 
        {                
            String strData = new String(data, 0, dataLength);
            return BaseTimestamp.valueOf(strData.trim());    
        } 
        catch (Exception e) 
        {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw exceptions.getException(6024);
        }
    }
    
    public Clob getClob (BaseConnection connection, BaseExceptions exceptions) throws SQLException
    {
        if (isNull)
            return null;
        
        // The reader handed to BaseImplClobEmulated is closed along with the Clob, so it
        // must not be wrapped in a BaseCharacterStreamWrapper; needWrapper is turned off
        // around the call to getCharacterStreamReader.
        needWrapper = false;
        Reader dataReader = getCharacterStreamReader(-1, connection, exceptions);
        needWrapper = true;
        // The emulated Clob reads from a reader over a snapshot of the current value.
        BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);
        
        return new BaseClob(implClobEmulated, connection, exceptions);
    }    
    
    public void write (BaseDataOutput target) throws SQLException 
    {
        if (isNull) 
        {
            // A length of -1 is the null marker that read checks for.
            target.writeInt(-1);
        } 
        else 
        {
            // A non-null value is written as its length followed by that many characters; an empty
            // string writes 0 and no characters, which read keeps apart from null.
            target.writeInt(dataLength);
            target.writeChars(data, 0, dataLength);
        }
    }

    public void read (BaseDataInput source) throws SQLException 
    {
        // dataLength is assigned before the null check, so after a null marker it holds -1 until
        // the next setter.
        dataLength = source.readInt();

        if (dataLength == -1) 
        {
            isNull = true;
        } 
        else 
        {
            isNull = false;
            // Grow only, as in setString; a shorter value reuses the current array.
            if (data.length < dataLength) 
                data = new char [dataLength];
                    
            source.readChars(data, 0, dataLength);
        }
        
        // Cleared in both branches so a value just read is never treated as array data.
        isArray = false;
        arrayData = null;  
    }
    
    public BaseData createValueCopy () throws SQLException 
    {
        // The copy is built from a new String, so it shares no buffer with this object.
        BaseDataString bd = new BaseDataString();
        bd.setConnection(connection);
        if (isNull)
            bd.setNull();
        else
            bd.setString(new String(data, 0, dataLength));
            
        return bd;
    }
    
}
