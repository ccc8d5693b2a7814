/*
 * Little-endian byte buffer with a single cursor shared by reads and writes. The add methods write
 * bytes, shorts and ints at the cursor and advance it, and the get methods read the same way.
 * setCurrentPosition lets parsers jump to payload offsets. Going past the array end throws
 * UtilException 1050 on writes and 1052 on reads.
 */
package com.ellefen.oursqlutil;

public class UtilNTLMMessageBuffer {
    
    int currentPos = 0;
    byte[] buffer = null; 
    int size = 0;

    String charset = null;
    
    public UtilNTLMMessageBuffer(int size) {
       buffer = new byte[size];
    } 
    
    /**
     * Wraps buf itself, not a copy, with the cursor at 0.
     */
    public UtilNTLMMessageBuffer(byte[] buf) {
        buffer = buf;
        size = buf.length;
    }
    
    void add(byte val) throws UtilException {
        if (currentPos >= buffer.length) {
            throw new UtilException(1050);
        }
        buffer[currentPos++] = val;
    }   
 
    void add(byte[] buf) throws UtilException {

        if (currentPos + buf.length > buffer.length) {
            throw new UtilException(1050);
        }
        
        for (int i=0; i < buf.length; ++i) {
            buffer[currentPos++] = buf[i];
        }
    }
    
    void add(short s) throws UtilException {
        
        // write low order byte first
        add((byte)(s & 0x00FF));
        add((byte)((s & 0xFF00) >> 8));
    }
    
    void add(int s) throws UtilException {
        
        // write low order byte first
        add((byte)(s & 0x000000FF));    
        add((byte)((s & 0x0000FF00) >> 8));    
        add((byte)((s & 0x00FF0000) >> 16));    
        add((byte)((s & 0xFF000000) >> 24));        
    }    
 
    byte getByte() throws UtilException {
        if (currentPos >= buffer.length) {
            throw new UtilException(1052);
        }
        
        return buffer[currentPos++];	
    }

    /**
     * Reads len bytes one at a time, so running past the end throws 1052 after the cursor has
     * already moved.
     */
    byte[] getBytes(int len) throws UtilException {
        byte retVal[] = new byte[len];
        
        for (int i=0; i <len; ++i) {
            retVal[i] = getByte();
        }
        
        return retVal;	
    }

    short getShort() throws UtilException {
        
        short retVal = (short)0xFFFF;    
        retVal = (short)(getByte() & 0x00FF);
        // Low byte first: bytes 38 00 give 56, and FF FF gives -1 because the result is a signed
        // short.
        retVal += (short) ((getByte() << 8) & 0xFF00);
       
        return retVal;	
    }
   
    int getInt() throws UtilException {    
        int retVal = 0xFFFFFFFF; 
        retVal = getByte() & 0x000000FF;
        retVal += (getByte() << 8) & 0x0000FF00;
        retVal += (getByte() << 16) & 0x00FF0000;
        retVal += (getByte() << 24) & 0xFF000000;     
        
        return retVal;
    }

    byte[] getBytesForString(int len) throws UtilException {
        
        byte[] retVal = new byte[len];
        for (int i =0; i < len; ++i) {
            retVal[i] = getByte();
        }
        
        return retVal;    	
    }

    void setCurrentPosition(int posn) throws UtilException   {
        // Positions may range from 0 to length, so jumping to the very end is allowed for an
        // empty field.
        if (posn > buffer.length || posn < 0) {
                throw new UtilException (
                    1056,
                    String.valueOf(posn));
        }
        currentPos = posn;  
    }
    
    int getCurrentPosition () {
        return currentPos;  
    }    
    
    byte[] getBytes () {
        return buffer;    
    }
    
    void reset() {
        currentPos = 0;  
    }
    
    /**
     * Allocates a new zeroed array only when the size changes; either way the cursor returns to 0.
     */
    void setCapacity(int newCapacity) {
        
        if (newCapacity != buffer.length) {   
            //new size
            buffer = new byte[newCapacity]; 
        }
        
        currentPos = 0;              
    }

    int getCapacity()  {
        return buffer.length;
    }

}
