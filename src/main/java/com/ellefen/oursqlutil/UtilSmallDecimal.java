/*
 * Holds a fixed-point decimal as an unscaled long plus a count of decimal digits, so the value is
 * mValue / 10^mScale. It is filled from a long, from two 32-bit halves, or from a little-endian
 * byte array that is either an unsigned magnitude with a separate sign or two's complement. It is
 * read back as a double, a truncated long, a decimal string or an 8-byte big-endian array. The
 * setDecimal methods refill an existing instance through the same init paths the constructors use.
 */
package com.ellefen.oursqlutil;

public class UtilSmallDecimal
{
    static String footprint = "$Revision: #7 $"; 
    /**
     * Unscaled integer; for example, 12345 with mScale 2 stands for 123.45.
     */
    long mValue;
    /**
     * Digits after the decimal point; it indexes scale (0 to 20) and scaleL (0 to 18), and nothing
     * checks its range on entry.
     */
    int mScale;

    /**
     * Source of padding characters for toString, which copies tmp+1 of them, so that count must
     * stay within these 20.
     */
    private static final char zeroes[] =
      {'0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0','0'};
    /**
     * Powers of ten from 10^0 to 10^20 as doubles, indexed by mScale in doubleValue.
     */
    private static final double scale[] = 
    { 
      1.0, 10.0, 100.0, 1000.0, 10000.0, 
      100000.0, 1000000.0, 10000000.0, 100000000.0, 1000000000.0,
      10000000000.0, 100000000000.0, 1000000000000.0, 10000000000000.0, 100000000000000.0,
      1000000000000000.0, 10000000000000000.0, 100000000000000000.0, 
      1000000000000000000.0, 10000000000000000000.0, 100000000000000000000.0
    };

    /**
     * Powers of ten from 10^0 to 10^18, the largest that fit in a long, so longValue must not
     * index past 18.
     */
    private static final long scaleL[] = 
    { 
      1L, 10L,
      100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L,
      10000000000L, 100000000000L, 1000000000000L, 10000000000000L, 100000000000000L,
      1000000000000000L, 10000000000000000L, 100000000000000000L, 1000000000000000000L 
    };

    private static final boolean Debug = false;

    public UtilSmallDecimal(long rawValue, int scale)
    {
        mValue = rawValue;
        mScale = scale;
    }

    public UtilSmallDecimal(int high, int low, int scale)
    {
        // The low int is masked to 32 bits so a negative low half does not sign-extend over the
        // high half; for example, high 1 and low -1 give 0x1FFFFFFFF.
        mValue = ((long)high) << 32 | ((long)low) & 0xFFFFFFFFL;
        mScale = scale;
    }

    public UtilSmallDecimal(byte[] val, int sign, int scale)
    {
        init(val, sign, scale);
    }

    public UtilSmallDecimal(byte[] val, int scale)
    {
        init(val, scale);
    }

    /**
     * Reads at most the first 8 bytes, least significant first, and yields 0 for an empty array;
     * for example, {0x39, 0x30} with sign -1 and scale 2 gives -12345, which is -123.45.
     */
    public void init(byte[] val, int sign, int scale)
    {
        // unsigned magnitude in LSB order, sign given separately
        int len = val.length;
        if (len >= 8)
        {
            // Every byte is masked after promotion so its sign bits cannot spill into the higher
            // bytes of the long.
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                    ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                    (((long)val[4]<<32) & 0xFF00000000L) | (((long)val[5]<<40) & 0xFF0000000000L) | 
                    (((long)val[6]<<48) & 0xFF000000000000L) | (((long)val[7]<<56) & 0xFF00000000000000L);
        }
        else if (len == 7)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                (((long)val[4]<<32) & 0xFF00000000L) | (((long)val[5]<<40) & 0xFF0000000000L) | 
                (((long)val[6]<<48) & 0xFF000000000000L);
        }
        else if (len == 6)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                (((long)val[4]<<32) & 0xFF00000000L) | (((long)val[5]<<40) & 0xFF0000000000L);
        }
        else if (len == 5)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                (((long)val[4]<<32) & 0xFF00000000L);
        }
        else if (len == 4)
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) | 
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L);
        else if (len == 3)
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) | ((val[2]<<16) & 0xFF0000);
        else if (len == 2)
            mValue = (val[0] & 0xFF) | ((val[1]<<8)& 0xFF00);
        else if (len == 1)
            mValue = (val[0] & 0xFF);
        else
            mValue = 0L;

        // Only a negative sign negates the value; zero or positive keeps the magnitude.
        if (sign < 0) { mValue = -mValue; }

        mScale = scale;
    }

    /**
     * The lower bytes are masked, but the highest byte read is not, so its sign extends through
     * the upper bits; for example, {0xFF, 0xFF} gives -1 and {0x2C, 0x01} gives 300.
     */
    private void init(byte[] val, int scale)
    {
        // LSB order, sign in high byte
        int len = val.length;
        if (len >= 8)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                    ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                    (((long)val[4]<<32) & 0xFF00000000L) | (((long)val[5]<<40) & 0xFF0000000000L) | 
                    (((long)val[6]<<48) & 0xFF000000000000L) | (((long)val[7]<<56));
        }
        else if (len == 7)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                (((long)val[4]<<32) & 0xFF00000000L) | (((long)val[5]<<40) & 0xFF0000000000L) | 
                (((long)val[6]<<48));
        }
        else if (len == 6)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                (((long)val[4]<<32) & 0xFF00000000L) | (((long)val[5]<<40));
        }
        else if (len == 5)
        {
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) |
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24) & 0xFF000000L) | 
                (((long)val[4]<<32));
        }
        else if (len == 4)
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) | 
                ((val[2]<<16) & 0xFF0000) | ((val[3]<<24));
        else if (len == 3)
            mValue = (val[0] & 0xFF) | ((val[1]<<8) & 0xFF00) | ((val[2]<<16));
        else if (len == 2)
            mValue = (val[0] & 0xFF) | ((val[1]<<8));
        else if (len == 1)
            mValue = val[0];
        else
            mValue = 0L;

        mScale = scale;
    }
    public void setDecimal(byte[] val, int sign, int scale)
    {
        init(val, sign, scale);
    }

    public void setDecimal(byte[] val, int scale)
    {
        init(val, scale);
    }

    public double doubleValue()
    {  
        // Divides in double arithmetic, so large raw values can lose precision; 12345 at scale 2
        // gives 123.45.
        return (mValue / scale[mScale]); 
    }

    public long longValue()
    {  
        // Any long is smaller in magnitude than 10^19, so the quotient for a scale above 18 would
        // be 0 anyway, and returning early avoids indexing past scaleL.
        if (mScale > 18) return 0L;
        // Integer division truncates toward zero; -12345 at scale 2 gives -123.
        return (mValue / scaleL[mScale]); 
    }

    /**
     * Writes the digits, left-pads with zeroes so at least one digit precedes the point, then
     * inserts the point mScale characters from the end; a scale of zero or less prints the bare
     * integer.
     */
    public String toString()
    {
        StringBuilder buf = new StringBuilder(24);

        buf.append(mValue);
        // handle scale greater than zero
        if (mScale > 0) {
            // tmp is how many fraction digits are missing, and the +1 for negatives offsets the
            // minus sign counted in the length; for example, -5 at scale 3 gives "-5", so tmp =
            // 3-2+1 = 2.
            int tmp = mScale - buf.length();
            if (mValue < 0L) tmp += 1;
            // insert leading zeroes
            if (tmp >= 0) {
              if (mValue >= 0L) {
                // Supplies tmp+1 zeroes, the missing fraction digits plus one integer zero; for
                // example, 5 at scale 3 becomes "0005", then "0.005".
                buf.insert(0, zeroes, 0, tmp+1);
              }
              else {
                // Zeroes go after the minus sign, turning "-5" into "-0005" and then "-0.005".
                buf.insert(1, zeroes, 0, tmp+1);
              }
            }
            // When there are enough digits, no padding is added; 12345 at scale 2 puts the point
            // at index 3, giving "123.45".
            buf.insert(buf.length() - mScale, '.');
        }
        return buf.toString();
    }

    /**
     * Emits the two's-complement value most significant byte first, the reverse of the byte order
     * init reads; 300 ends with {0x01, 0x2C}.
     */
    public byte[] toByteArray()
    {
        byte[] retVal = new byte[8];
        long tmp = mValue;

        for (int i=0; i<8; i++) {
            retVal[7-i] = (byte)tmp;
            tmp >>= 8;
        }
        
        return retVal;
    }

    /**
     * Fills the first 8 slots of the caller's array, which must hold at least 8, and returns that
     * same array.
     */
    public byte[] toByteArray(byte[] val)
    {
        long tmp = mValue;

        for (int i=0; i<8; i++) {
            val[7-i] = (byte)tmp;
            tmp >>= 8;
        }

        return val;
    }

	public int getScale() {
	    return mScale;
	}

    public long getRawValue() {
        return mValue;
    }

    //================================================
    // private utility methods
    //================================================
    private char hex(int i) {
        switch (i) {
        case 0:
            return '0';
        case 1:
            return '1';
        case 2:
            return '2';
        case 3:
            return '3';
        case 4:
            return '4';
        case 5:
            return '5';
        case 6:
            return '6';
        case 7:
            return '7';
        case 8:
            return '8';
        case 9:
            return '9';
        case 10:
            return 'a';
        case 11:
            return 'b';
        case 12:
            return 'c';
        case 13:
            return 'd';
        case 14:
            return 'e';
        case 15:
            return 'f';
        default:
            return '?';
        }

    }

    private String hex(byte b) {
        char[] retVal = new char[2];

        retVal[0] = hex((b & 0xF0) >> 4);
        retVal[1] = hex(b & 0xF);

        return new String(retVal);
    }

    private String hex(long l) {
        char[] retVal = new char[16];

        for (int i = 0; i < 8; i++) {
            String tmp = hex((byte) (l & 0xFF));

            l = (l >> 8);
            retVal[14 - (i * 2)] = tmp.charAt(0);
            retVal[15 - (i * 2)] = tmp.charAt(1);
        }

        return new String(retVal);
    }
}
