/*
 * Holds a CLOB value under type code 20, where data is either a raw BaseImplClob or some other
 * java.sql.Clob. getClob is the hub: it turns a BaseImplClob into a new BaseClob for the caller's
 * connection on each call and returns any other Clob unchanged. The ASCII, character and string
 * getters all read through getClob. The stream getters then add BaseInputStreamWrapper or
 * BaseCharacterStreamWrapper limits, the character ones only while needWrapper is true. write and
 * read move the null flag first and then the raw clob.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Holds a CLOB value. data holds the raw BaseImplClob; getClob returns a BaseClob wrapped
 * around it.
 */
public class BaseDataClob extends BaseData
{

   private static String footprint = "$Revision: #9 $";

   /**
    * Either a BaseImplClob or another java.sql.Clob object; getClob checks which one it holds.
    */
   protected Object data;

   /**
    * When false, the getCharacterStreamReader overloads skip the BaseCharacterStreamWrapper; the
    * ASCII stream getters do not look at it.
    */
   private boolean needWrapper = true;

   public BaseDataClob()
   {
      super();
      type = 20;
   }

   public void setNeedWrapper(boolean needWrapperVal)
   {
      needWrapper = needWrapperVal;
   }
   
   /**
    * A same-class source shares its data object. Any other source is converted through getClob, and
    * data then holds the raw clob of the BaseClob it returns.
    */
   public void populate(BaseData objToCopy) throws SQLException
   {
      super.populate(objToCopy);

      if (isNull == false)
      {
         //If objToCopy is not a BaseDataClob get the data as a Clob.
         if (objToCopy instanceof BaseDataClob)
         {
            BaseDataClob obj = (BaseDataClob)objToCopy;
            data = obj.data;
         }
         else
         {
            Clob clob = objToCopy.getClob(connection, connection.exceptions);
            // A BaseClob is unwrapped with getNativeImplClob; a Clob of any other class is stored
            // as is.
            data = (clob instanceof BaseClob) ? ((BaseClob)clob).getNativeImplClob() : clob;
         }
      }
      type = 20;
   }

   protected void setupForSingleValueGetFromArray() throws SQLException
   {
      // Only the first array element is used, stored without any type check.
      Object obj = arrayData[0];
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
      // given rather than forced to 20.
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

   public void setClob(BaseImplClob clobVal) throws SQLException
   {
      type = 20;

      isArray = false;
      arrayData = null;

      if (clobVal == null)
      {
         isNull = true;
         data = null;
      }
      else
      {
         isNull = false;
         data = clobVal;
      }
   }

   /**
    * The type argument is ignored and type becomes 20; a non-null data is stored without a type
    * check.
    */
   public void setData(int type, Object data) throws SQLException
   {
      if (data == null)
      {
         isNull = true;
      }
      else
      {
         this.data = data;
         isNull = false;
      }
      this.type = 20;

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
         // Returns the stored object itself, not the BaseClob that getClob would build around it.
         return (data);
      }

   }

   //Get the value as an ASCII stream.
   public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         int length = -1;

         // getClob wraps data in a new BaseClob; data itself keeps the raw clob.
         InputStream returnInputStream = getClob(connection, exceptions).getAsciiStream();
         BaseInputStreamWrapper streamWrapper;

         //If maxSize is -1 then there isn't any limit.
         if (returnInputStream != null)
         {
            if ( ! (returnInputStream instanceof BaseInputStreamWrapper) )
            {
               // The wrapper gets length -1; a maxSize other than -1, such as 4000, is copied into
               // maxBytesToReturn.
               returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            }
            //Limit by maxSize.
            if (maxSize != -1)
            {
               streamWrapper = (BaseInputStreamWrapper)returnInputStream;
               streamWrapper.maxBytesToReturn = maxSize;
            }
         }

         return returnInputStream;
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

   public InputStream getASCIIStream(int maxSize, BaseConnection connection, BaseExceptions exceptions, boolean closeLobAfterExhaustion) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         InputStream returnInputStream = null;
         int length = -1;

         Clob clob = getClob(connection, exceptions);
         // Only a BaseClob is passed closeLobAfterExhaustion; any other Clob gets the plain
         // getAsciiStream call.
         if (clob instanceof BaseClob)
         {
            returnInputStream = ((BaseClob)clob).getAsciiStream(closeLobAfterExhaustion);
         }
         else
         {
            returnInputStream = clob.getAsciiStream();
         }
         BaseInputStreamWrapper streamWrapper;

         //If maxSize is -1 then there isn't any limit.
         if (returnInputStream != null)
         {
            if ( ! (returnInputStream instanceof BaseInputStreamWrapper) )
            {
               returnInputStream = new BaseInputStreamWrapper(returnInputStream, length, connection, exceptions);
            }
            //Limit by maxSize.
            if (maxSize != -1)
            {
               streamWrapper = (BaseInputStreamWrapper)returnInputStream;
               streamWrapper.maxBytesToReturn = maxSize;
            }
         }

         return returnInputStream;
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

   //Get the value as a character stream.
   public Reader getCharacterStreamReader(int maxSize, BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         java.io.Reader returnReader = null;
         int length = -1;

         returnReader = getClob(connection, exceptions).getCharacterStream();

         BaseCharacterStreamWrapper streamWrapper;

         //If maxSize is -1 then there isn't any limit.
         if ((returnReader != null) && (needWrapper == true))
         {
            if ( ! (returnReader instanceof BaseCharacterStreamWrapper) )
            {
               returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
            }
            if (maxSize != -1)
            {
               streamWrapper = (BaseCharacterStreamWrapper)returnReader;
               // Half of maxSize with integer division, so maxSize 9 sets maxCharsToReturn to 4.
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
         java.io.Reader returnReader = null;
         int length = -1;

         Clob clob = getClob(connection, exceptions);
         if (clob instanceof BaseClob)
         {
            // A BaseClob with no connection is bound to the caller's connection before its stream
            // is opened.
            if (((BaseClob)clob).connection == null)
            {
               ((BaseClob)clob).connection = connection;
            }
            returnReader = ((BaseClob)clob).getCharacterStream(closeLobAfterExhaustion);
         }
         else
         {
            returnReader = clob.getCharacterStream();
         }
         BaseCharacterStreamWrapper streamWrapper;

         //If maxSize is -1 then there isn't any limit.
         if ((returnReader != null) && (needWrapper == true))
         {
            if ( ! (returnReader instanceof BaseCharacterStreamWrapper) )
            {
               returnReader = new BaseCharacterStreamWrapper(returnReader, length, connection, exceptions);
            }
            if (maxSize != -1)
            {
               streamWrapper = (BaseCharacterStreamWrapper)returnReader;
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

   public String getString(int maxSize, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         String returnString = null;

         java.sql.Clob clob = getClob(connection, exceptions);

         // The length is capped when maxSize is 0 or more: a 500-character clob with maxSize 100
         // reads getSubString(1, 100), while -1 reads all 500 from position 1.
         int length = (int)clob.length();

         // getSubString() does not apply maxSize, so apply it here.
         if (maxSize >= 0)
         {
            if (length > maxSize)
               length = maxSize;
         }

         returnString = clob.getSubString(1L, length);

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

   public Clob getClobNoConvert() throws SQLException
   {
      // Casts data directly, skipping the BaseClob wrapping that getClob applies to a
      // BaseImplClob.
      return (Clob)data;
   }

   /**
    * Each call wraps the raw clob in a BaseClob bound to the caller's connection and exceptions;
    * data itself keeps the raw clob.
    */
   public Clob getClob(BaseConnection connection, BaseExceptions exceptions) throws SQLException
   {
      if (isNull)
      {
         return null;
      }

      try
      {
         java.sql.Clob returnClob = null;

         //See if we already converted.
         if (data instanceof BaseImplClob)
         {
            //Not yet converted.
            return new BaseClob((BaseImplClob)data, connection, exceptions);
         }

         // Any other stored Clob is returned as is, without binding it to the given connection.
         returnClob = (Clob)data;

         return returnClob;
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
         // Closes the raw clob before the error is built; any exception while casting or closing
         // is swallowed so super.unsupportedConversion still runs.
         if (data != null)
         {
            ((BaseImplClob)data).close();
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
      // Writes the null flag and then, only for a non-null value, the raw clob; data must then be
      // a BaseImplClob for the cast to succeed, and read consumes the same order.
      target.writeBoolean(isNull);
      if (isNull == false)
      {
         target.writeImplClob((BaseImplClob)data);
      }
   }

   public void read(BaseDataInput source) throws SQLException
   {
      // Mirrors write: the flag decides whether a clob follows in the source.
      isNull = source.readBoolean();
      if (isNull)
      {
         data = null;
      }
      else
      {
         data = source.readImplClob();
      }

      isArray = false;
      arrayData = null;
   }

}
