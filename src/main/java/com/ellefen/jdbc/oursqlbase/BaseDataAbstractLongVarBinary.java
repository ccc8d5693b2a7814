/*
 * Keeps a binary column value in a UtilPagedTempBuffer rather than in a field, and hands it out as
 * an InputStream, Blob, byte array or String. read copies a binary stream from a BaseDataInput
 * into the buffer, normally truncating and reusing the existing one. reuseBlobCacheOnlyIfClosed
 * ties getBlob, read and closeTempFile together: once a Blob shares the buffer, closeTempFile
 * leaves it untouched and the next read drops a non-clean buffer and starts a new one. write sends
 * a null flag and the buffer's stream, in the order read expects.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

//==============================================================================
/**
 *  This class represents LONGVARBINARY columns/parameters.
 **/
public abstract class BaseDataAbstractLongVarBinary extends BaseData
{

    //-----------------------------------------------------------------------------
    //     Instance Data
    //-----------------------------------------------------------------------------

    protected UtilPagedTempBuffer data;
    
    /**
     * Set by getBlob when the buffer is handed to a Blob and cleared by each non-null read; while
     * true, closeTempFile skips truncation.
     */
    protected boolean reuseBlobCacheOnlyIfClosed;
    
    /**
     * When true, the default, getBinaryStream wraps the raw stream and can cap it at maxSize; when
     * false, the raw stream is returned with no cap.
     */
    protected boolean needWrapper = true;
    
    /**
     * Read once from the connection at construction; read treats -1 as a page cache of 2048.
     */
    protected final int longDataCacheSize;
    
    //-----------------------------------------------------------------------------
    //     Constructor(s)
    //-----------------------------------------------------------------------------

    protected BaseDataAbstractLongVarBinary(BaseConnection connection, int type)
    {
        this.connection = connection;
        this.type = type;
        this.longDataCacheSize = connection.getLongDataCacheSize();
    }

    //-----------------------------------------------------------------------------
    //     BaseData methods
    //-----------------------------------------------------------------------------

    public boolean isBLOB()
    {
        // Only type code 19 counts as BLOB; any other code given to the constructor gives false.
        return (type == 19);
    }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;

        // Each non-null call returns a stream over the buffer rather than a materialised value.
        return data.getInputStream();
    }

    public Blob getBlob(BaseConnection connection, BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;

        try
        {
            // The flag is set before the Blob is built, so even if construction then fails, the
            // buffer is still treated as shared.
            reuseBlobCacheOnlyIfClosed = true;
            BaseImplBlob implBlob = new BaseImplBlobEmulated( exceptions, data );
            return new BaseBlob(implBlob, connection, exceptions);
        }
        catch ( Exception ex )
        {
            if (ex instanceof SQLException)
                throw (SQLException) ex;

            throw exceptions.getException( 6024 );
        }
    }

    public InputStream getBinaryStream(int maxSize,
                                       BaseConnection connection,
                                       BaseExceptions exceptions,
                                       boolean closeLobAfterExhaustion)
        throws SQLException
    {
        if ( isNull )
            return null;

        InputStream returnInputStream = data.getInputStream();
        if ( needWrapper )
        {
            // maxSize is applied only through the wrapper's maxBytesToReturn, and -1 leaves it
            // unset.
            returnInputStream = new BaseInputStreamWrapper( returnInputStream, -1, connection, exceptions );
            if ( maxSize != -1 )
                ((BaseInputStreamWrapper)returnInputStream).maxBytesToReturn = maxSize;
        }
        return returnInputStream;
    } // getBinaryStream()

    public byte[] getBytes(int maxSize,
                           UtilTransliterator transliterator,
                           BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;

        // The length is capped at maxSize, with -1 meaning none, and must then fit an int; a
        // 10000-byte buffer with maxSize 100 yields its first 100 bytes.
        long length = data.getSize();
        if ( maxSize != -1 && length > maxSize )
            length = maxSize;
        
        if (length > Integer.MAX_VALUE)
            throw exceptions.getException( 6024 );

        byte[] buffer = new byte[(int)length];
        
        try
        {
            // A UtilException from the buffer is rethrown as the SQLException that exceptions
            // builds from it.
            data.read(0, buffer, 0, (int)length);
        }
        catch (UtilException e)
        {
            throw exceptions.getException(e);
        }
        return buffer;
    }

    public String getString(int maxSize, BaseExceptions exceptions)
        throws SQLException
    {
        if ( isNull )
            return null;

        try
        {
            // The array from getBytes(maxSize, exceptions) is converted over its whole length; any
            // failure that isn't an SQLException becomes error 6024.
            byte[] ba = getBytes(maxSize,exceptions);

            return UtilDataConversions.bytesToString( ba, ba.length );
        } // try
        catch (Exception e)
        {
            if ( e instanceof SQLException )
                throw (SQLException) e;

            throw exceptions.getException( 6024 );
        }
    }

    public boolean isStreamed()
    {
        return true;
    }

    public void setNeedWrapper(boolean needWrapperVal)
    {
        this.needWrapper = needWrapperVal;
    }

    public void write( BaseDataOutput target )throws SQLException
    {
        target.writeBoolean( isNull );
        if ( !isNull )
            target.writeBinaryStream( data.getInputStream(), false);   
        return;
    } // write()  

    public void read( BaseDataInput source ) throws SQLException
    {
        isNull = source.readBoolean();
        if ( !isNull ) {
            InputStream stream = source.readBinaryStream();    
            // A buffer still referenced by a Blob is dropped rather than overwritten, so the Blob
            // keeps its contents; the buffer used from here on is no Blob's.
            if ( reuseBlobCacheOnlyIfClosed && data != null && !data.clean)
            {
                data = null;
            }
            // Cleared on every non-null read, so after this a later closeTempFile may truncate the
            // buffer again.
            reuseBlobCacheOnlyIfClosed = false;

            if ( data == null )
            {
                // The first read allocates the buffer, using 2048 when the connection reported -1.
                int cacheSize = longDataCacheSize == -1 ? 2048 : longDataCacheSize;
                data = new UtilPagedTempBuffer(cacheSize);
            }
            else
            {
                try
                {
                    // An existing buffer is truncated and rewritten from offset 0, so the buffer
                    // object is kept rather than reallocated.
                    data.truncateWithMode(2);
                }
                catch (UtilException e)
                {
                    throw connection.getExceptions().getException(e);
                }
            }
            
            try
            {
                // Any failure while copying the stream, I/O included, is rethrown through the
                // connection's exceptions.
                data.write( 0, stream );
            }
            catch ( Exception e )
            {
                throw connection.getExceptions().getException( e );
            }
            
            //----------------------------------------
            // TODO: Could compact, perhaps
            //----------------------------------------
        }
        isArray = false;
        arrayData = null;
        return;
    } // read()  
    
    //-----------------------------------------------------------------------------
    //     BaseData methods
    //-----------------------------------------------------------------------------

    public void setNull(int type) throws SQLException
    {
       // Accepts any type code, and leaves data allocated so that closeTempFile can still truncate
       // it.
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

    //-----------------------------------------------------------------------------
    //     Public methods
    //-----------------------------------------------------------------------------
    
    public void closeTempFile() throws SQLException
    {
        // Truncates only a buffer that exists, isn't clean and hasn't been handed to a Blob since
        // the last non-null read.
        if ( data != null && !data.clean && !reuseBlobCacheOnlyIfClosed)
        {
            try
            {
                data.truncateWithMode(1);
            }
            catch (UtilException e)
            {
                throw connection.getExceptions().getException(e);
            }
        }
    }

}
