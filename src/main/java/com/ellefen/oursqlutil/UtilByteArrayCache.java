package com.ellefen.oursqlutil;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Pools byte arrays by length. Lengths 0..1023 each have an exact pool. Powers of two 1..256 have
 * their own pools, which getInstance prefers. Multiples of 256 from 512 to 262144 have pools too.
 * Other lengths get a pool in ArrayHash once putInstance sees them.
 */
public class UtilByteArrayCache {
    public static final int SMALL_EXACT_LIMIT = 1024;
    public static final byte[] ZERO_LENGTH_BYTE_ARRAY = new byte[0];
    private static final int SMALL_RANGE_LIMIT = 256;
    private static final int SMALL_RANGE_COUNT = 8;

    private static final int LARGE_RANGE_LIMIT = 262144;
    private static final int LARGE_RANGE_COUNT = 1024;
    /** optimized for smaller length up to  1KBytes */
    UtilGenericObjectCache<byte[]>[] smallExactArrays;

    /** optimized for smaller length up to  256Bytes */
    UtilGenericObjectCache<byte[]>[] smallRangeArrays;

    /** optimized for larger length (based on block size) 512 to 256KBytes */
    UtilGenericObjectCache<byte[]>[] largeRangeArrays;

    /**
     * Filled lazily by putInstance only. getInstance for such a length falls back to a plain new
     * array until one has been put back.
     */
    Hashtable<Integer,UtilGenericObjectCache<byte[]>> ArrayHash = new Hashtable<Integer,UtilGenericObjectCache<byte[]>>();

    @SuppressWarnings("unchecked")
	public UtilByteArrayCache() {

        smallExactArrays =
            (UtilGenericObjectCache<byte[]>[]) Array.newInstance (UtilGenericObjectCache.class, SMALL_EXACT_LIMIT);
        smallRangeArrays =
            (UtilGenericObjectCache<byte[]>[]) Array.newInstance (UtilGenericObjectCache.class, SMALL_RANGE_LIMIT + 1);
        largeRangeArrays =
            (UtilGenericObjectCache<byte[]>[]) Array.newInstance (UtilGenericObjectCache.class, LARGE_RANGE_LIMIT + 1);

        fillInRangeArrays();
    }

    private void fillInRangeArrays() {
        for (int i = 0; i < smallExactArrays.length; i++) {
            final int length = i;
            smallExactArrays[i] = new UtilGenericObjectCache<byte[]>(byte[].class, new UtilInstanceCreator<byte[]>() {
                public byte[] createInstance(IUtilCacheableArgs args) {
                    return new byte[length];
                }
            });
        }
        // Fills indices 1, 2, 4, ..., 256; all other smallRangeArrays slots stay null.
        for (int i = 0; i <= SMALL_RANGE_COUNT/* fill in 2^0 ... 2^8 */; i++) {
            final int length = 1 << i;

            smallRangeArrays[length] = new UtilGenericObjectCache<byte[]>(byte[].class,
                    new UtilInstanceCreator<byte[]>() {
                        public byte[] createInstance(IUtilCacheableArgs args) {
                            return new byte[length];
                        }
                    });
        }

        // Starts at 2, so the smallest large pool is 512 bytes.
        for (int i = 2; i <= LARGE_RANGE_COUNT/* fill in 2 ... 1024 blocks of 256 bytes */;
                    i++) {
            final int length = i * 256;

            largeRangeArrays[length] = new UtilGenericObjectCache<byte[]>(byte[].class,
                    new UtilInstanceCreator<byte[]>() {
                        public byte[] createInstance(IUtilCacheableArgs args) {
                            return new byte[length];
                        }
                    });
        }

    }

    /**
     * Arrays from getInstance are not cleared here; use getZeroedInstance when clean contents are
     * needed. Zero length always returns the shared empty array.
     */
    public byte[] getInstance(final int length) {
        if (length == 0) {
            return ZERO_LENGTH_BYTE_ARRAY;
        } else if (length <= SMALL_RANGE_LIMIT && smallRangeArrays[length] != null) {
            return smallRangeArrays[length].getInstance();
        } else if (length < SMALL_EXACT_LIMIT) {
            return smallExactArrays[length].getInstance();
        } else if (length <= LARGE_RANGE_LIMIT && largeRangeArrays[length] != null) {
            return largeRangeArrays[length].getInstance();
        }
        if(ArrayHash.containsKey(length)){
        	return (ArrayHash.get(length)).getInstance();
        }
        return new byte[length];
    }

    /**
     * Null and zero-length arrays are ignored, so the shared ZERO_LENGTH_BYTE_ARRAY is never
     * pooled.
     */
    public void putInstance(final byte[] obj) {
        if (obj == null || obj.length == 0) {
            return;
        }
        UtilGenericObjectCache<byte[]> cache = null;
        final int length = obj.length;

        if (length <= SMALL_RANGE_LIMIT && smallRangeArrays[length] != null) {
            cache = smallRangeArrays[length];
        } else if (length < SMALL_EXACT_LIMIT) {
            cache = smallExactArrays[length];
        } else if (length <= LARGE_RANGE_LIMIT && largeRangeArrays[length] != null) {
            cache = largeRangeArrays[length];
        }else if(ArrayHash.containsKey(length)){
        	cache = ArrayHash.get(length);
        }else{
        	cache  =  new UtilGenericObjectCache<byte[]>(byte[].class,
                    new UtilInstanceCreator<byte[]>() {
                        public byte[] createInstance(IUtilCacheableArgs args) {
                            return new byte[length];
                        }
                    });
        	ArrayHash.put(length,cache);
        }

        cache.putInstance(obj);
    }

    /** Make sure that obj.length == length, possible replacing it with new array. Old array put to cache. */
    public byte[] ensureLength (final byte[] obj, final int length) {
        if (obj.length != length) {
            putInstance(obj);
            return getInstance(length);
        }
        return obj;
    }

    /** Get array of specified length, and clean it with 0s. */
    public byte[] getZeroedInstance(final int length) {
        return zero(getInstance(length));
    }

    /** Make sure that obj.length == length, possible replacing it with new array. Old array put to cache.
     *  Also new array (if exists) is set to 0s. */
    public byte[] ensureLengthAndZero(final byte[] valueBuffer, final int length) {
        return zero(ensureLength(valueBuffer, length));
    }

    /**
     * Make sure that obj.length == length, possible replacing it with new array, and copying this as much as possible
     * Otherwise does the same as {@link #ensureLength(byte[], int)}
     * */
    public byte[] ensureLengthAndCopy (final byte[] obj, final int length) {

        if (obj.length == length) {
            return obj;
        }

        final byte[] newObj = getInstance(length);

        System.arraycopy (obj, 0, newObj, 0 ,Math.min(obj.length, length));

        putInstance(obj);

        return newObj;
    }


    /** Make sure obj.length >= length.
     * return original array if obj.length >= length */
    public byte[] ensureLengthAtLeast(final byte[] obj, final int length) {
        if (obj.length >= length) {
            return obj;
        }

        // The result may be longer than length, rounded up to a pooled size. Old contents are not
        // copied.
        int x = length;
        if (x <= SMALL_RANGE_LIMIT) {
            // round up to the next power of 2
            x--;
            // Shifts of 1, 2 and 4 spread the top bit through 8 bits, which suffices for values up
            // to 255. Example: 100 becomes 99, which spreads to 127, and the increment gives 128.
            x |= x >> 1;
            x |= x >> 2;
            x |= x >> 4;
            x++;
            return smallRangeArrays[x].getInstance();
        }

        x = length;
        if (x < LARGE_RANGE_LIMIT) {
            // Rounds up to a multiple of 256. Any length above 256 lands on 512 or more, which
            // always has a pool. Example: 300 becomes 512.
            x = (x + 255) & ~0xFF; // without RANGE CHECK
            return largeRangeArrays[x].getInstance();
        }
        // found it not worthy to find range
        putInstance(obj);
        return getInstance(length);
    }

    /** Make sure obj.length >= length, copying the old contents.
     * return original array if obj.length >= length*/
    public byte[] ensureLengthAtLeastAndCopy(final byte[] obj, final int length) {

        if (obj.length >= length) {
            return obj;
        }

        byte[] newObj;
        if (length <= SMALL_RANGE_LIMIT) {
            int x = length;
            // round up to the next power of 2
            x--;
            x |= x >> 1;
            x |= x >> 2;
            x |= x >> 4;
            x++;
            newObj = smallRangeArrays[x].getInstance();
        } else if (length <= LARGE_RANGE_LIMIT) {
            int x = length;

            x = (x + 255) & ~0xFF;
            newObj = largeRangeArrays[x].getInstance();
        } else {
            newObj = getInstance(length);
        }
        // Copies all of obj, because the new array is at least length, which exceeds obj.length.
        System.arraycopy(obj, 0, newObj, 0, obj.length);
        putInstance(obj);

        return newObj;
    }

    /** Make sure obj.length >= length, and fill the result with 0's.
     * return if obj.length >= length */
    public byte[]  ensureLengthAtLeastAndZero(final byte[] obj, final int length) {
        return zero(ensureLengthAtLeast(obj, length));
    }

    /** Fill obj with 0's */
    public static byte[] zero(final byte[] obj) {
        Arrays.fill(obj, (byte) 0);
        return obj;
    }

}
