/*
 * Wraps two JCE Cipher objects built from the same algorithm name, key and IV, one in encrypt mode
 * and one in decrypt mode, and offers whole-array, offset/length, cached-buffer and stream forms
 * of each transform. Every transform ends in doFinal, which returns the cipher to its
 * just-initialized state, so each call is treated as a separate message under the same key and IV.
 * The *Cached methods share one output buffer, and the two stream methods share lazily allocated
 * chunk buffers, so calls on one instance overwrite the same arrays.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

public class UtilJavaxCryptoCipher implements UtilCipher
{
    static String footprint = "$Revision: #1 $";

    // Purpose:
    //    An implementation of UtilCipher, using the actual JCE API.
    //
    // Design:
    //    This class is a wrapper around the predefined Java ciphers.

    // Members:
    private Cipher encryptor;
    /**
     * Decrypting twin of encryptor; both are set only in the constructor, so a failure there
     * leaves no usable object.
     */
    private Cipher decryptor;
    /**
     * Output buffer returned by encryptCached and decryptCached when the result fits; its contents
     * hold only until the next Cached call on this instance, in either direction.
     */
    private byte[] cache;

    // Miscellaneous:
    private byte[] chunkIn;
    /**
     * chunkIn and chunkOut stay null until the first stream encrypt or decrypt, and are then
     * reused by both directions.
     */
    private byte[] chunkOut;

    /** Size of the reusable output buffer used by the *Cached methods. */
    private static final int CACHE_SIZE = 1024;


    //================================================================
    //
    // Constructor -- create a new UtilJavaxCryptoCipher
    //
    // Basic usage:
    //   1 - Create a UtilJavaxCryptoCipher object based on cipherName, key, and iv.
    //   2 - Use the encrypt or decrypt methods to transform input to output.
    //
    public UtilJavaxCryptoCipher (String cipherName, SecretKey sKey, IvParameterSpec iv)
                                 throws UtilException
    {
        // Each checked JCE exception below becomes a UtilException with CIPHER_CREATION_FAILED,
        // carrying only the exception's class name as detail.
        try
        {
            // Establish internal data
            encryptor = Cipher.getInstance(cipherName);
            // init fixes the key and IV; each later doFinal resets the cipher back to this state
            // rather than to an uninitialized one.
            encryptor.init(Cipher.ENCRYPT_MODE, sKey, iv);
            decryptor = Cipher.getInstance(cipherName);
            decryptor.init(Cipher.DECRYPT_MODE, sKey, iv);
        }
        catch (NoSuchPaddingException np)
        {
            throw new UtilException(UtilLocalMessages.CIPHER_CREATION_FAILED, "NoSuchPaddingException");
        }
        catch (InvalidKeyException ik)
        {
            throw new UtilException(UtilLocalMessages.CIPHER_CREATION_FAILED, "InvalidKeyException");
        }
        catch (NoSuchAlgorithmException nsa)
        {
            throw new UtilException(UtilLocalMessages.CIPHER_CREATION_FAILED, "NoSuchAlgorithmException");
        }
        catch (InvalidAlgorithmParameterException ia)
        {
            throw new UtilException(UtilLocalMessages.CIPHER_CREATION_FAILED, "InvalidAlgorithmParameterException");
        }

        // Reached only after both ciphers initialize, so a thrown UtilException never yields a
        // half-built instance.
        cache = new byte[CACHE_SIZE];
    }

    //================================================================
    //
    // encrypt -- transform an input array to an output array.
    //
    // Usage:
    //   Create and return a new array containing the encrypted input.
    //
    public byte[] encrypt (byte[] src) throws UtilException
    {
        try
        {
            // Returns a freshly allocated array sized exactly to the result.
            return encryptor.doFinal(src);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "BadPaddingException");
        }
    }

    //================================================================
    //
    // encrypt -- transform an input array to an output array.
    //
    // Usage:
    //   Create and return a new array containing the encrypted input.
    //
    public byte[] encrypt (byte[] src, int srcOffset, int srcLength,
                            int[] returnedLength) throws UtilException
    {
        // getOutputSize gives an upper bound, not the exact length; for example, with a 16-byte
        // block and padding, 20 input bytes give lenMax 32, so callers must use returnedLength[0]
        // rather than output.length.
        int     lenMax    = encryptor.getOutputSize(srcLength);
        byte[]  output    = new byte[lenMax];
        int     lenActual;

        try
        {
            lenActual = encryptor.doFinal(src, srcOffset, srcLength, output);
        }
        catch (ShortBufferException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "ShortBufferException");
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "BadPaddingException");
        }

        // returnedLength must be a non-null array of length at least one; only element 0 is
        // written.
        returnedLength[0] = lenActual;
        return output;
    }

    //================================================================
    //
    // encryptCached -- transform an input array to some prefix of the cache
    //
    // See encrypt(), but returns either cache or a newly allocated array.
    //
    public byte[] encryptCached (byte[] src, int srcOffset, int srcLength,
                                  int[] returnedLength) throws UtilException
    {
        int     lenMax    = encryptor.getOutputSize(srcLength);
        // With the default 1024-byte cache, lenMax 1024 reuses cache while 1025 allocates a new
        // array; callers can tell which by comparing the returned reference. The check reads
        // cache.length each time, so setCache moves the threshold.
        byte[]  output    = lenMax <= cache.length
                          ? cache
                          : new byte[lenMax];
        int     lenActual;

        try
        {
            lenActual = encryptor.doFinal(src, srcOffset, srcLength, output);
        }
        catch (ShortBufferException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "ShortBufferException");
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "BadPaddingException");
        }

        // When cache was used, bytes past returnedLength[0] may be left over from an earlier call.
        returnedLength[0] = lenActual;
        return output;
    }

    //================================================================
    //
    // decrypt -- transform an input array to an output array.
    //
    // Usage:
    //   Create and return a new array containing the decrypted input.
    //
    public byte[] decrypt (byte[] src) throws UtilException
    {
        try
        {
            // Corrupt input or a wrong key usually surfaces here as a padding or block-size error,
            // reported as DECRYPTION_FAILED.
            return decryptor.doFinal(src);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "BadPaddingException");
        }
    }

    //================================================================
    //
    // decrypt -- transform an input array to an output array.
    //
    // Usage:
    //   Create and return a new array containing the decrypted input.
    //
    public byte[] decrypt (byte[] src, int srcOffset, int srcLength, 
                            int[] returnedLength) throws UtilException
    {
        // For decryption the bound includes room for padding that doFinal strips, so
        // returnedLength[0] is often smaller than output.length.
        int     lenMax    = decryptor.getOutputSize(srcLength);
        byte[]  output    = new byte[lenMax];
        int     lenActual;

        try
        {
            lenActual = decryptor.doFinal(src, srcOffset, srcLength, output);
        }
        catch (ShortBufferException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "ShortBufferException");
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "BadPaddingException");
        }

        returnedLength[0] = lenActual;
        return output;
    }

    //================================================================
    //
    // decryptCached -- transform an input array to some prefix of the cache
    //
    // See decrypt(), but returns either cache or a newly allocated array.
    //
    public byte[] decryptCached (byte[] src, int srcOffset, int srcLength,
                                  int[] returnedLength) throws UtilException
    {
        int     lenMax    = decryptor.getOutputSize(srcLength);
        // Same threshold and same buffer as encryptCached, so decrypting here overwrites any
        // encrypted result still held in cache.
        byte[]  output    = lenMax <= cache.length
                          ? cache
                          : new byte[lenMax];
        int     lenActual;

        try
        {
            lenActual = decryptor.doFinal(src, srcOffset, srcLength, output);
        }
        catch (ShortBufferException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "ShortBufferException");
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "BadPaddingException");
        }

        returnedLength[0] = lenActual;
        return output;
    }

    //================================================================
    //
    // encrypt -- transform an input stream to an output stream.
    //
    public int encrypt (InputStream in, int lengthIn, OutputStream out)
                        throws UtilException
    {
        // Created once per instance on first use and shared with the decrypt stream method.
        if (chunkIn  == null) chunkIn  = new byte[CHUNK_SIZE];
        if (chunkOut == null) chunkOut = new byte[CHUNK_SIZE];

        try
        {
            int     lengthOut;

            lengthOut = 0;

            // lengthIn counts input bytes still to consume; 10000 bytes with full reads go in
            // pieces of 4096, 4096 and 1808. If lengthIn is zero or negative the loop is skipped
            // and only doFinal runs, which may still emit padding.
            while (lengthIn > 0)
            {
                int     lengthRead;
                int     lengthEncrypted;

                // Read no more than the remaining lengthIn bytes
                lengthRead      = in.read(chunkIn, 0, Math.min(chunkIn.length, lengthIn));
                // update may return fewer bytes than were read, or zero, because partial blocks
                // are held inside the cipher until more input or doFinal arrives.
                lengthEncrypted = encryptor.update(chunkIn, 0,  lengthRead, chunkOut);
                if (lengthEncrypted > 0)
                {
                    out.write(chunkOut, 0, lengthEncrypted);
                    lengthOut += lengthEncrypted;
                }

                // Subtracts what read actually returned, so a short read just causes another pass.
                lengthIn -= lengthRead;
            }

            {
                int     lengthEncrypted;

                // Flushes the buffered bytes plus any padding into chunkOut, and resets encryptor
                // for the next call.
                lengthEncrypted = encryptor.doFinal(chunkOut, 0);
                if (lengthEncrypted > 0)
                {
                    out.write(chunkOut, 0, lengthEncrypted);
                    lengthOut += lengthEncrypted;
                }
            }

            // Total bytes written to out, which can differ from the input length because of
            // padding.
            return lengthOut;
        }
        catch (ShortBufferException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "ShortBufferException");
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "BadPaddingException");
        }
        catch (IOException e)
        {
            throw new UtilException(UtilLocalMessages.ENCRYPTION_FAILED, "IOException");
        }
    }

    //================================================================
    //
    // decrypt -- transform an input stream to an output stream.
    //
    public int decrypt (InputStream in, int lengthIn, OutputStream out)
                        throws UtilException
    {
        if (chunkIn  == null) chunkIn  = new byte[CHUNK_SIZE];
        if (chunkOut == null) chunkOut = new byte[CHUNK_SIZE];

        try
        {
            int     lengthOut;

            lengthOut = 0;

            while (lengthIn > 0)
            {
                int     lengthRead;
                int     lengthDecrypted;

                // Read no more than the remaining lengthIn bytes
                lengthRead      = in.read(chunkIn, 0, Math.min(chunkIn.length, lengthIn));
                // As in the encrypt loop; a decrypting cipher may hold back the last block until
                // doFinal so its padding can be checked and removed.
                lengthDecrypted = decryptor.update(chunkIn, 0,  lengthRead, chunkOut);
                if (lengthDecrypted > 0)
                {
                    out.write(chunkOut, 0, lengthDecrypted);
                    lengthOut += lengthDecrypted;
                }

                lengthIn -= lengthRead;
            }

            {
                int     lengthDecrypted;

                // For padded modes this is where bad padding is detected, reported as
                // DECRYPTION_FAILED.
                lengthDecrypted = decryptor.doFinal(chunkOut, 0);
                if (lengthDecrypted > 0)
                {
                    out.write(chunkOut, 0, lengthDecrypted);
                    lengthOut += lengthDecrypted;
                }
            }

            return lengthOut;
        }
        catch (ShortBufferException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "ShortBufferException");
        }
        catch (IllegalBlockSizeException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "IllegalBlockSizeException");
        }
        catch (BadPaddingException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "BadPaddingException");
        }
        catch (IOException e)
        {
            throw new UtilException(UtilLocalMessages.DECRYPTION_FAILED, "IOException");
        }
    }

    /**
     * Replaces the buffer used by the Cached methods; a larger array lets more results avoid
     * allocation, since the size check reads cache.length on every call.
     */
    public void setCache(byte[] cache)
    {
        this.cache = cache;
    }

    // Miscellaneous:
    private final static int CHUNK_SIZE = 4096;
}
