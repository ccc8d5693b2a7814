package com.ellefen.util;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Base for decoders that keep reusable byte and char buffers and hold at most one cached stream,
 * which acquire hands out.
 */
public abstract class ByteDecoder
{
    private static String revision = "$Revision: #1 $";
    
    static final char[]  emptyChars  = new char[0];
    static final byte[]  emptyBytes  = new byte[0];
    /**
     * This flag is static and is rewritten by every constructor, so creating one instance changes
     * the setting for all instances.
     */
    static boolean allowExceptionForInvalidData = false;

    public static String  emptyString = "";
    
    protected int        bufferSize   = 256;
    
    private static int defaultSize = 256;
    
    // == Fields used to implement and release stateful in/out buffers
    protected byte[]                byteBuffer     = emptyBytes;
    protected char[]                charBuffer     = emptyChars;
    
    protected ResourceHolder        cachedStream   = null;
    protected ServiceBase           cachedDecoder  = null;
    
    // == ensureCapacity 
    public abstract int           getMaxCharsPerByte();
    public abstract int           getMaxBytesPerChar();
    public abstract String        decode(byte buff[], int offset, int length)  throws UtilException;
    
    // Reads whether exceptions are allowed for invalid encoded data
    public ByteDecoder()
    {
        // The flag is cleared first and then set only when allowExceptionForInvalidEncodedData
        // equals "true", ignoring case. Any failure reading the property, such as a refused
        // permission, is swallowed and the flag stays false.
        try
        {
            allowExceptionForInvalidData = false;
            AccessController.doPrivileged ( new PrivilegedAction(){
                public Object run() {
                    String allowException = System.getProperty("allowExceptionForInvalidEncodedData");
                    if(allowException!= null && allowException.equalsIgnoreCase("true"))
                        allowExceptionForInvalidData = true;
                    return null;
                }
                });
        }catch (Throwable e) {}
    }
    
    //=================================================
    // Ensure both buffers hold at least the default size.
    public void resetBuffers() 
    {
        ensureCapacity(defaultSize); // initial buffer size is 256
    }
    
    //=================================================
    // Ensure the byte buffer can hold the given size.
    public void ensureByteCapacity(int sz) 
    {
        // A zero ratio counts as 1 so the buffer never sizes to zero. For example, a ratio of 3
        // with sz 256 gives 768 bytes. The buffer only grows and is never shrunk.
        int maxSz = getMaxCharsPerByte();
        if (maxSz == 0) 
            maxSz = 1;
        maxSz = maxSz*sz;
        if (maxSz > byteBuffer.length) 
            byteBuffer = new byte[maxSz];
    }
    
    // Ensure the char buffer can hold the given size.
    public void ensureCharCapacity(int size) 
    {
        // The buffer is reallocated only when size exceeds the current length. Then it is
        // multiplied by the ratio, so 2 bytes per char with size 300 gives 600 chars.
        if (size > charBuffer.length) 
        {
            int bpc = getMaxBytesPerChar();
            if (bpc == 0) 
                bpc = 1;
            charBuffer = new char[bpc*size];  // oversized is ok..
        }
    }
    
    //=================================================
    // Ensure the byte and char buffers can hold the given size.
    public void ensureCapacity(int size) 
    {
        ensureCharCapacity(size);
        ensureByteCapacity(size);
    }
    
    //============================================
    // Creates a new stream when none is cached.
    
    protected abstract ResourceHolder create() throws UtilException;
    
    //============================================
    // Return the cached stream and clear the cache, 
    // or create a new one if none is cached.
    
    public ResourceHolder acquire() 
            throws com.ellefen.util.UtilException
    {
        // The lock makes the check-and-clear atomic, so two callers never get the same cached
        // stream. The cache stays empty until a stream is stored again.
        synchronized (this) 
        {
            if (this.cachedStream == null) 
            {
                return create();
            } 
            else 
            {
                ResourceHolder ret = this.cachedStream;
                this.cachedStream = null;
                return ret;
            }
        }
    }
}
