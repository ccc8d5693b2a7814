package com.ellefen.util;

public final class HexUtil {
    private static String revision = "$Revision: #1 $";

    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
                                              '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Returns the first length bytes of data as upper-case hex, two digits a byte.
     */
    public static String toHexString(byte[] data, int length) {
        // A negative length throws NegativeArraySizeException here, and a length beyond
        // data.length throws ArrayIndexOutOfBoundsException.
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // The mask drops the sign bits the shift copies in: byte -1 (0xFF) gives 'F','F', not
            // index -1.
            out[2 * i] = hexDigits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = hexDigits[data[i] & 0x0F];
        }
        return new String(out);
    }
}
