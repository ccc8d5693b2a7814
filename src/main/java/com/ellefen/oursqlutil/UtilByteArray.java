/*
 * Static helpers that allocate, copy, join, fill and reverse byte arrays. Most of them accept a
 * null array by returning null, returning the other input or doing nothing, but reverse
 * dereferences its argument directly.
 */
package com.ellefen.oursqlutil;

public class UtilByteArray {
	
	private static String footprint = "$Revision: #3 $";
	
	public static byte[] allocate (final int length) {
		
		return allocate (length, 0);

	}
	
	public static byte[] allocate (final int length, final int value) {
		
		// A zero or negative length gives null, not an empty array, so callers must check for
		// null.
		if (length <= 0) {
			return null;
		}

		final byte[] buffer = new byte [length];
		fill (buffer, value);
		
		return buffer;

	}
	
	public static byte[] duplicate (final byte[] source) {
		
		if (source == null) {
			return null;
		}
		
		final byte[] buffer = new byte [source.length];
		System.arraycopy(source, 0, buffer, 0, source.length);
		
		return buffer;

	}
	
	public static byte[] duplicate (final byte[] source, final int newLength) {
		
		// A negative newLength returns the source itself, not a copy. Otherwise the copy is
		// truncated or zero-padded, so a 3-byte source with newLength 5 gives those 3 bytes
		// followed by two zeros.
		if (source == null || newLength < 0) {
			return source;
		}
		
		final byte[] buffer = new byte [newLength];
		System.arraycopy(source, 0, buffer, 0, Math.min(source.length, newLength));
		
		return buffer;

	}
	
	public static byte[] duplicate (final byte[] source, final int offset, final int length) {
		
		if (source == null || offset < 0 || length < 0) {
			return null;
		}
		
		final byte[] buffer = new byte [length];
		// Here offset plus length must lie within source, or System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(source, offset, buffer, 0, length);
		
		return buffer;

	}
	
	public static byte[] concatenate (final byte[] source1, final byte[] source2) {
		
		// When one input is null, the other is returned as is, so the result can be the caller's
		// own array rather than a new one.
		if (source1 == null) {
			return source2;
		}
		else if (source2 == null) {
			return source1;
		}
		else {
			final byte[] buffer = new byte [source1.length + source2.length];
			System.arraycopy(source1, 0, buffer, 0, source1.length);
			System.arraycopy(source2, 0, buffer, source1.length, source2.length);
			
			return buffer;
		}

	}
	
	public static void fill (final byte[] buffer, final int value) {
		
		if (buffer == null) {
			return;
		}
		
		for (int i = 0 ; i < buffer.length ; i++ ) {
			buffer [i] = (byte)value;
		}

	}

	public static void fill (final byte[] buffer, final int offset, final int value) {
		
		if (buffer == null) {
			return;
		}
		
		for (int i = offset ; i < buffer.length ; i++ ) {
			buffer [i] = (byte)value;
		}

	}
	
	public static void fill (final byte[] buffer, final int offset, final int length, final int value) {
		
		if (buffer == null) {
			return;
		}
		
		// The range is not clamped, so offset plus length must not exceed buffer.length.
		for (int i = offset ; i < offset + length ; i++ ) {
			buffer [i] = (byte)value;
		}

	}
	
	public static void reverse (final byte[] array) {
		
		int i = 0;
		int j = array.length - 1;
		// Bytes are swapped in pairs from both ends inward. For length 5 the pairs are (0,4) and
		// (1,3), and index 2 stays in place.
		while (i < array.length / 2) {
			final byte tmp = array[i];
			array[i] = array[j];
			array[j] = tmp;
			i++;
			j--;
		}
		
	}

}
