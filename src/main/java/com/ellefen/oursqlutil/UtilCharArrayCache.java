package com.ellefen.oursqlutil;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Pools char arrays by exact length: lengths below SMALL_ARRAY_THRESHOLD use a fixed slot each,
 * longer lengths get a pool created lazily on first return.
 */
public class UtilCharArrayCache {

	public final static int SMALL_ARRAY_THRESHOLD = 1024;
	final public static char[] ZERO_LENGTH_CHAR_ARRAY = new char[0];
	@SuppressWarnings({ "unchecked", "rawtypes" })
	UtilGenericObjectCache<char[]>[] smallerArrays = new UtilGenericObjectCache[SMALL_ARRAY_THRESHOLD];
	Hashtable<Integer, UtilGenericObjectCache<char[]>> ArrayHash = new Hashtable<Integer, UtilGenericObjectCache<char[]>>();

	// smallerArrays[i] will contain char[] of length i
	public UtilCharArrayCache() {
		for (int i = 0; i < smallerArrays.length; i++) {
			final int length = i;
			smallerArrays[i] = new UtilGenericObjectCache<char[]>(char[].class, new UtilInstanceCreator<char[]>() {
				public char[] createInstance(IUtilCacheableArgs args) {
					return new char[length];
				}
			});
		}
	}

	/*
	 * Returns a cached character array of the given length, or a new one if
	 * no cache exists for that length.
	 */
	public char[] getInstance(final int length) {
		char[] ret = null;
		// A negative length fails here with an array index error; a length of 1024 or more takes
		// the hashtable path.
		if (length < SMALL_ARRAY_THRESHOLD) {
			ret = smallerArrays[length].getInstance();
		} else if (ArrayHash.containsKey(new Integer(length))) {
			ret = ArrayHash.get(new Integer(length)).getInstance();
		} else {
			// No pool exists for this length until an array of that length has been returned
			// through putInstance.
			ret = new char[length];
		}

		return ret;
	}

	public void putInstance(char[] obj) {
		if (obj == null)
			return;

		UtilGenericObjectCache<char[]> cache = null;
		int length = obj.length;
		if (length < SMALL_ARRAY_THRESHOLD) {
			cache = smallerArrays[length];
		} else if (ArrayHash.containsKey(new Integer(length))) {
			cache = ArrayHash.get(new Integer(length));
		} else {
			// Returning a large array is what creates its pool, so a later getInstance of the same
			// length can reuse it.
			cache = new UtilGenericObjectCache<char[]>(char[].class, new UtilInstanceCreator<char[]>() {
				public char[] createInstance(IUtilCacheableArgs args) {
					return new char[length];
				}
			});

			ArrayHash.put(new Integer(length), cache);
		}

		cache.putInstance(obj);
	}

	/*
	 * Reuses obj if it has exactly the given length; otherwise returns it to
	 * the cache and hands out an array of the given length.
	 */
	public char[] ensureLength(char[] obj, int length) {
		// Throws on a null obj, unlike putInstance, which ignores null.
		if (obj.length != length) {
			putInstance(obj);
			return getInstance(length);
		} else {
			// If we came in here, the original argument was good. So return it.
			return obj;
		}
	}

	public char[] getZeroedInstance(int length) {
		return zero(getInstance(length));
	}

	public char[] ensureLengthAndZero(char[] valueBuffer, int valueLen) {
		return zero(ensureLength(valueBuffer, valueLen));
	}

	/*
	 * This function ensures that the character array is at least of given
	 * length.
	 */
	public char[] ensureLengthAtLeast(char[] obj, int length) {
		// A longer array is kept as is, so callers must track the length they asked for rather
		// than use obj.length.
		if (obj.length < length) {
			putInstance(obj);
			return getInstance(length);
		} else {
			return obj;
		}
	}

	/*
	 * This function ensures that the character array is at least of given
	 * length and zero out the array before it's returned.
	 */
	public char[] ensureLengthAtLeastAndZero(char[] obj, int length) {
		return zero(ensureLengthAtLeast(obj, length));
	}

	/*
	 * This function fills the character array with 0s.
	 */
	public static char[] zero(char[] obj) {
		Arrays.fill(obj, (char) 0);
		return obj;
	}
}
