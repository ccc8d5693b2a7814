/*
 * Base for values stored in a variable-length byte buffer, where data may be longer than the value
 * and dataLength counts the valid leading bytes. populate and the setters copy into the buffer and
 * grow it only when the incoming value does not fit, so a buffer reused for a shorter value keeps
 * its capacity. write and read use a length-prefixed layout with -1 standing for SQL NULL, and
 * computeChecksum feeds the valid bytes into a running checksum. needWrapper is the flag
 * subclasses consult when deciding whether to wrap the streams they hand out.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public abstract class BaseDataAbstractByteArray extends BaseData {
    private static String footprint = "$Revision: #7 $";

    /**
     * Capacity can exceed dataLength; only indexes 0 to dataLength-1 hold the value.
     */
    protected byte [] data;
    protected int dataLength;

    /**
     * Starts true; setNeedWrapper or a subclass changes it.
     */
    protected boolean needWrapper = true;

    /**
     * A fresh object holds length zero bytes, with a buffer of exactly that size.
     */
    public BaseDataAbstractByteArray (BaseConnection co, int type, int length) {
        connection = co;
        this.type = type;
        data = new byte [length];
        dataLength = length;
    }

    public void setNeedWrapper (boolean needWrapperVal) { needWrapper = needWrapperVal; }

    // =====================================================================
    // 
    // ========================= populate, set methods ===============================
    // 
    // =====================================================================

    /** 
     * populate
     */
    public void populate (BaseData objToCopy) throws SQLException {
        super.populate (objToCopy);
        if (!isNull) {
            if ( objToCopy instanceof BaseDataAbstractByteArray ) {
                BaseDataAbstractByteArray obj = (BaseDataAbstractByteArray) objToCopy;
                // The buffer grows only when the source's whole buffer is larger, not its valid
                // length; e.g. an 8-byte buffer populated from a 16-byte buffer holding 5 bytes is
                // replaced by 16 bytes, of which 5 are copied.
                if (data.length < obj.data.length) {
                    data = new byte [obj.data.length];
                }
                dataLength = obj.dataLength;
                System.arraycopy (obj.data, 0, data, 0, dataLength);
            }
            else {
                // Sources from any other family are refused rather than converted.
                throw new SQLException ("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        }
    }


    // =====================================================================
    // 
    // ========================= set methods ===============================
    // 
    // =====================================================================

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
  
    // Called internally where the type is known to be correct.
    public void setNull () {
        // Skips the isCompatible check done by setNull(int); the buffer and dataLength are left as
        // they were.
        isNull = true;
        isArray = false;
        arrayData = null;
    }

    /**
     * setData
     */
    public void setData (int type, Object data) throws SQLException {
        // Ensure this is a supported (compatible) type...
        if (this.isCompatible (type)) {
            isArray = false;
            arrayData = null;
            if (data == null) {
                isNull = true;
            }
            else {
                isNull = false;
                // data must be a byte[] and is copied at its full length; e.g. a 3-byte array
                // stored into a 10-byte buffer keeps that buffer and sets dataLength to 3.
                byte [] bytesData = (byte[]) data;
                if (bytesData.length > this.data.length) {
                    this.data = new byte [bytesData.length];
                }
                System.arraycopy (bytesData, 0, this.data, 0, bytesData.length);
                dataLength = bytesData.length;
            }
        }
        else {
            // Presented with an unsupported type for this BaseData object...
            throw new SQLException ("It is a development-time error to specify this type to 'setData' on this BaseData object.", "HY000");
        }
    }
    
    /**
     * setNativeBytes
     */
    public void setNativeBytes (byte [] bytesVal, int nativeType) throws SQLException {
        // Same copy-and-grow rule as setData, but with no compatibility check.
        isNull = false;
        if (bytesVal.length > data.length) {
            data = new byte [bytesVal.length];
        }
        System.arraycopy (bytesVal, 0, data, 0, bytesVal.length);
        dataLength = bytesVal.length;
    }

    /**
     * setNativeBytes
     * 
     * @param nativeType type of native bytes
     * @param dataLen length of real data in bytesVal buffer
     */
    public void setNativeBytes (byte[] bytesVal, int dataLen, int nativeType) throws SQLException {
        // Only the first dataLen bytes of bytesVal are taken, so a larger reusable source buffer
        // can be passed; a dataLen beyond bytesVal.length makes arraycopy throw.
        isNull = false;
        if (dataLen > data.length) {
            data = new byte[dataLen];
        }
        System.arraycopy (bytesVal, 0, data, 0, dataLen);
        dataLength = dataLen;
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
        if ( isNull ) {
            // -1 in the length slot marks NULL, a count no real value can have; e.g. a 3-byte
            // value is written as the int 3 followed by its 3 bytes.
            target.writeInt (-1);
        } 
        else {
            // Write out the actual data
            target.writeInt (dataLength);
            target.writeBytes (data, 0, dataLength);
        }
    }

	/**
	 * read
	 */
	public void read (BaseDataInput source) throws SQLException {
        // A length of -1 marks NULL and leaves the old buffer and dataLength as they were.
        int dataLenToRead = source.readInt ();
        if ( dataLenToRead == -1 ){
            isNull = true;
        } 
        else {
	        // Unlike the setters, read replaces the buffer whenever its size differs, so
	        // afterwards its capacity equals the value's length.
	        if (data == null || data.length != dataLenToRead) {
	            data = new byte [dataLenToRead];
	        }
		    source.readBytes (data, 0, dataLenToRead);
		    dataLength = dataLenToRead;
		    isNull = false;
		}
		isArray = false;
		arrayData = null;
    }
    
    /**
     * computeChecksum
     */
    public long computeChecksum (BaseColumn column, 
                                 java.util.zip.Checksum checksumEngine, 
                                 long currentChecksumPerRow) {
        // NULL and empty values leave the running checksum unchanged; otherwise the engine takes
        // the valid bytes and its cumulative value is returned, so the result depends on
        // everything already fed to the same engine.
        if ( isNull || (dataLength <= 0)) {
            return currentChecksumPerRow;
        }
        else {
            checksumEngine.update (data, 0, dataLength);
            return checksumEngine.getValue ();
        }
    }
    

}
