/*
 * Holds a value as a java.io.Reader under type code 18 and converts it to other JDBC types on
 * request. The setters, populate, the array path and read fill the shared data and isNull fields.
 * The typed getters check isNull first and return null, false or zero for a null value. The
 * scalar, date and byte getters all go through getString, which drains and closes data, so the
 * first such conversion uses up the reader. getCharacterStreamReader and getClob hand out data
 * itself, wrapped in a BaseCharacterStreamWrapper unless needWrapper is false, while
 * getASCIIStream wraps it in an InputStream.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilCharacterReaderToASCIIInputStream;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class BaseDataCharacterStreamReader extends BaseData
{

   private static String footprint = "$Revision: #8 $";

   /**
    * The one value source; populate shares this same object with a BaseDataCharacterStreamReader
    * copied from this one, so both read one stream position.
    */
   protected Reader data;

   /**
    * When false, the getCharacterStreamReader overloads return data unwrapped; getClob clears it
    * around its own call and then sets it back to true.
    */
   private boolean needWrapper = true;

   public BaseDataCharacterStreamReader()
   {
      super();
      // Code 18 marks a reader-backed value; populate, setCharacterStreamReader and setData all
      // put it back.
      type = 18;
   }

   public void setNeedWrapper(boolean needWrapperVal)
   {
      needWrapper = needWrapperVal;
   }

   public void populate(BaseData objToCopy) throws SQLException
   {
      super.populate(objToCopy);

      if (isNull == false)
      {
         //If objToCopy is not a BaseDataCharacterStreamReader get the data
         //as a reader and use that.
         if (objToCopy instanceof BaseDataCharacterStreamReader)
         {
            BaseDataCharacterStreamReader obj = (BaseDataCharacterStreamReader)objToCopy;
            data = obj.data;
         }
         else
         {
            data = objToCopy.getCharacterStreamReader(-1,connection,connection.exceptions);
         }
      }
      // Whatever the source was, the copy ends up reporting type 18.
      type = 18;
   }

   protected void setupForSingleValueGetFromArray() throws SQLException
   {
      // Only the first array element is used; an element that is not a Reader makes this cast
      // throw ClassCastException.
      Reader obj = (Reader)arrayData[0];
      if (obj == null)
      {
         isNull = true;
      }
      else
      {
         isNull = false;
      }
      data = obj;
   }

   public void setNull(int type) throws SQLException
   {
      // Types that isCompatible rejects fail with SQLSTATE HY000; an accepted type is kept as
      // given, unlike setData, which forces 18.
      if ( !isCompatible(type) )
      {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      }
      isNull = true;
      this.type = type;
      data = null;

      isArray = false;
      arrayData = null;
   }

   public void setNull()
   {
      isNull = true;
      data = null;

      isArray = false;
      arrayData = null;
   }

   public void setCharacterStreamReader(Reader readerVal) throws SQLException
   {
      type = 18;

      // Any earlier array value is dropped, so the object holds a single value.
      isArray = false;
      arrayData = null;

      if (readerVal == null)
      {
         isNull = true;
         data = null;
      }
      else
      {
         isNull = false;
         data = readerVal;
      }
   }

   /**
    * The type argument is ignored and type is always set to 18; a non-null data must be a Reader
    * or the cast throws ClassCastException.
    */
   public void setData(int type, Object data) throws SQLException
   {
      if (data == null)
      {
         isNull = true;
      }
      else
      {
         this.data = (Reader)data;
         isNull = false;
      }
      this.type = 18;

      isArray = false;
      arrayData = null;
   }

   //Get the value as a Java object.
   public Object getObject() throws SQLException
   {
      if (isNull)
      {
         return null;
      }
      else
      {
         // Returns the live reader, not its contents, so reading it uses up the same stream the
         // other getters use.
         return (data);
      }
   }


   public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      // Each call adapts data into a new InputStream and wraps it in a BaseInputStreamWrapper with
      // length -1L; a maxSize other than -1, such as 4000, is copied into maxBytesToReturn.
      InputStream returnInputStream = new UtilCharacterReaderToASCIIInputStream(data);
      if (returnInputStream != null)
      {
         BaseInputStreamWrapper streamWrapper;
         //If maxSize is -1 then there isn't any limit.

         if ( ! (returnInputStream instanceof BaseInputStreamWrapper) )
         {
            returnInputStream = new BaseInputStreamWrapper(returnInputStream, -1L, connection, exceptions);
         }

         if (maxSize != -1)
         {
            streamWrapper = (BaseInputStreamWrapper)returnInputStream;

            streamWrapper.maxBytesToReturn = maxSize;
         }
      }

      return returnInputStream;
   }

   /**
    * Builds the same stream as the three-argument getASCIIStream.
    */
   public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      InputStream returnInputStream = new UtilCharacterReaderToASCIIInputStream(data);
      if (returnInputStream != null)
      {
         BaseInputStreamWrapper streamWrapper;
         //If maxSize is -1 then there isn't any limit.

         if ( ! (returnInputStream instanceof BaseInputStreamWrapper) )
         {
            returnInputStream = new BaseInputStreamWrapper(returnInputStream, -1L, connection, exceptions);
         }

         if (maxSize != -1)
         {
            streamWrapper = (BaseInputStreamWrapper)returnInputStream;

            streamWrapper.maxBytesToReturn = maxSize;
         }
      }

      //closeLobAfterExhaustion is ignored for a reader-backed value.
      return returnInputStream;
   }

   //Reads the value as a character stream and converts to a BigDecimal.
   public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         String str = getString(-1, exceptions);
         // Surrounding whitespace is trimmed first, so " 12.50 " gives 12.50; text such as "abc"
         // makes BigDecimal throw NumberFormatException, which the catch turns into error 6024.
         return (new BigDecimal(str.trim()));
      }
      catch (Exception e)
      {
         // SQLExceptions from getString pass through unchanged; any other exception becomes error
         // 6024, the same mapping the other converting getters use.
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public Blob getBlob(BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         //No limit on getBinaryStream.
         needWrapper = false;
         // needWrapper is false only while getBinaryStream runs and is set back to true once it
         // returns; that stream, with no limit (-1), backs the emulated Blob.
         InputStream binaryStream = getBinaryStream(-1, connection, exceptions);
         needWrapper = true;

         BaseImplBlob implBlobEmulated = new BaseImplBlobEmulated(exceptions, binaryStream);
         return (new BaseBlob(implBlobEmulated, connection, exceptions));
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public boolean getBoolean(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return false;
      }

      try
      {
         String str = getString(-1, exceptions);
         str = str.trim();

         // Only true/1 and false/0 are accepted, ignoring case after trimming, so " TRUE " gives
         // true and "yes" raises error 6024.
         if (str.equalsIgnoreCase("true") ||
             str.equalsIgnoreCase("1"))
         {
            return true;
         }
         else if (str.equalsIgnoreCase("false") ||
                  str.equalsIgnoreCase("0"))
         {
            return false;
         }
         else
         {
            throw exceptions.getException(6024);
         }
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public byte getByte(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return 0;
      }

      try
      {
         String str = getString(-1, exceptions);
         // A value outside -128..127, such as "300", throws NumberFormatException and becomes
         // error 6024.
         return (Byte.parseByte(str.trim()));

      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public byte[] getBytes(int maxSize, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         String str = getString(-1, exceptions);
         // The whole text is encoded with the transliterator first and the bytes are cut
         // afterwards, so maxSize 3 on 5 encoded bytes keeps bytes 0 to 2; -1 keeps all of them.
         byte[] returnByteArray = stringToBytes(str, transliterator, exceptions);
         if ((maxSize != -1) && (returnByteArray.length > maxSize))
         {
            byte[] truncatedByteArray = new byte[maxSize];
            System.arraycopy(returnByteArray, 0, truncatedByteArray, 0, maxSize);
            returnByteArray = truncatedByteArray;
         }
         return returnByteArray;
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   /**
    * Returns data as is, with no isNull check and no wrapper.
    */
   public Reader getCharacterStreamReaderNoConvert() throws SQLException
   {
      return data;
   }

   //Get the value as a character stream.
   public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         // With needWrapper false, data itself is returned; otherwise data is wrapped with length
         // -1L, and a reader that is already a BaseCharacterStreamWrapper is reused rather than
         // wrapped again.
         java.io.Reader returnReader = data;
         BaseCharacterStreamWrapper streamWrapper;

         //If maxSize is -1 then there isn't any limit.
         if ((returnReader != null) && (needWrapper == true))
         {
            if ( ! (returnReader instanceof BaseCharacterStreamWrapper) )
            {
               returnReader = new BaseCharacterStreamWrapper(returnReader, -1L, connection, exceptions);
            }
            if (maxSize != -1)
            {
               streamWrapper = (BaseCharacterStreamWrapper)returnReader;
               // Half of maxSize with integer division, so maxSize 9 sets maxCharsToReturn to 4
               // and maxSize 1 sets it to 0.
               streamWrapper.maxCharsToReturn = maxSize/2;
            }
         }
         return returnReader;
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         java.io.Reader returnReader = data;
         BaseCharacterStreamWrapper streamWrapper;

         //If maxSize is -1 then there isn't any limit.

         if ((returnReader != null) && (needWrapper == true))
         {
            if ( ! (returnReader instanceof BaseCharacterStreamWrapper) )
            {
               returnReader = new BaseCharacterStreamWrapper(returnReader, -1L, connection, exceptions);
            }

            if (maxSize != -1)
            {
               streamWrapper = (BaseCharacterStreamWrapper)returnReader;
               streamWrapper.maxCharsToReturn = maxSize/2;
            }
         }

         //closeLobAfterExhaustion is ignored for a reader-backed value.
         return returnReader;
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         java.sql.Clob returnClob = null;
         //Wrap the unwrapped reader in an emulated clob.
         needWrapper = false;
         // With needWrapper false this returns data itself, so the emulated clob reads the raw
         // reader; needWrapper goes back to true afterwards.
         Reader dataReader = getCharacterStreamReader(-1, connection, exceptions);
         needWrapper = true;

         BaseImplClob implClobEmulated = new BaseImplClobEmulated(exceptions, dataReader);
         return (new BaseClob(implClobEmulated, connection, exceptions));
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public short getShort(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return 0;
      }

      try
      {
         String str = getString(-1, exceptions);
         // Non-integer text, or a number outside the short range such as "40000", becomes error
         // 6024.
         return (Short.parseShort(str.trim()));
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public int getInteger(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return 0;
      }

      try
      {
         String str = getString(-1, exceptions);
         // Text such as "1.5", or a number outside the int range, becomes error 6024.
         return (Integer.parseInt(str.trim()));
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public long getLong(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return 0;
      }

      try
      {
         String str = getString(-1, exceptions);
         return (Long.parseLong(str.trim()));
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public float getFloat(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return 0;
      }

      try
      {
         String str = getString(-1, exceptions);
         // Float.valueOf also accepts forms such as "1e3" and "NaN"; any text it rejects becomes
         // error 6024.
         return (Float.valueOf(str.trim()).floatValue());
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public double getDouble(BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return 0;
      }

      try
      {
         String str = getString(-1, exceptions);
         return (Double.valueOf(str.trim()).doubleValue());

      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }


   public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         String returnString = null;
         StringBuilder sb = new StringBuilder();

         boolean done = false;
         char[] chars = new char[1024];
         int numBytes;
         boolean atStreamEnd = false;

         // Each read takes at most 1024 characters until read returns -1, for example 1024, 1024
         // and 452 for 2500 characters; an empty reader gives an empty string.
         while (!atStreamEnd)
         {
            try
            {
               numBytes = data.read(chars, 0, chars.length);
            }
            catch (IOException ioe)
            {
               throw exceptions.getException(ioe);
            }

            if (numBytes == -1)
            {
               atStreamEnd = true;
               try
               {
                  // The reader is closed as soon as it is exhausted, so data cannot supply the
                  // value again after this call.
                  data.close();
               }
               catch (IOException ioe)
               {
                  throw exceptions.getException(ioe);
               }
            }
            else
            {
               //Append the read stuff to our buffer.
               sb.append(chars, 0, numBytes);
            }
         }
         //Now that we've drained the stream, build a String from the buffer.
         returnString = sb.toString();
         // maxSize counts characters: 2500 characters with maxSize 100 keep the first 100, and -1
         // keeps all.
         if ((maxSize != -1) && (returnString.length() > maxSize))
         {
            returnString = returnString.substring(0, maxSize);
         }

         return returnString;
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public java.sql.Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         // Date.valueOf needs yyyy-[m]m-[d]d after trimming; any other text throws
         // IllegalArgumentException, reported as error 6024.
         return java.sql.Date.valueOf(getString(-1, exceptions).trim());
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public java.sql.Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         String str = getString(-1, exceptions);
         // Time.valueOf needs hh:mm:ss after trimming; any other text becomes error 6024.
         return java.sql.Time.valueOf(str.trim());
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         String str = getString(-1, exceptions);
         return BaseTimestamp.valueOf(str.trim());
      }
      catch (Exception e)
      {
         if (e instanceof java.sql.SQLException)
         {
            throw (java.sql.SQLException)e;
         }
         throw exceptions.getException(6024);
      }
   }

   protected SQLException unsupportedConversion(BaseExceptions exceptions) throws SQLException
   {
      try
      {
         // The reader is closed before the error is built, and any failure while closing is
         // swallowed so the error from super.unsupportedConversion is still returned.
         if (data != null)
         {
            data.close();
         }
      }
      catch (Exception e)
      {
      }

      return super.unsupportedConversion(exceptions);
   }

   public boolean isStreamed()
   {
      return true;
   }

   public void write(BaseDataOutput target) throws SQLException
   {
      // The null flag is written first and the reader only for a non-null value; read expects this
      // same order.
      target.writeBoolean(isNull);
      if (isNull == false)
      {
         target.writeCharacterReader(data);
      }
   }

   public void read(BaseDataInput source) throws SQLException
   {
      // Mirrors write: the flag decides whether a reader follows in the source.
      isNull = source.readBoolean();
      if (isNull)
      {
         data = null;
      }
      else
      {
         data = source.readCharacterReader();
      }

      isArray = false;
      arrayData = null;
   }

}
