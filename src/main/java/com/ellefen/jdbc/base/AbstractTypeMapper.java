/*
 * Converts the driver's numeric data type codes into java.sql.Types constants through one static
 * switch, and holds per-instance settings (flags, a radix, an identifier quote, scale bounds) for
 * subclasses to build on. The static mapping reads none of these instance fields, so it can be
 * called without creating a mapper.
 */
package com.ellefen.jdbc.base;

import java.sql.Types;

public abstract class AbstractTypeMapper
{
    private static String   revision = "$Revision: #2 $";
    public int          numericRadix = 2;
    public char         identifierQuote = '"';
    public boolean      flagD = false;
    public boolean      flagE = false;
    public boolean      flagF = true;
    public boolean      flagG = true;
    public boolean      flagH = false;
    protected int       sizeFactor = 1;
    private final int   maxLength = 32;
    private int         minScale = 1;
    private int         maxScale = 1;
    public boolean      flagM = false;
    
    /**
     * Twenty-five private TypeHandle references, each starting as null; nothing in the shown code
     * assigns or reads them.
     */
    private TypeHandle handle1 = null;
    private TypeHandle handle2 = null;
    private TypeHandle handle3 = null;
    private TypeHandle handle4 = null;
    private TypeHandle handle5 = null;
    private TypeHandle handle6 = null;
    private TypeHandle handle7 = null;
    private TypeHandle handle8 = null;
    private TypeHandle handle9 = null;
    private TypeHandle handle10 = null;
    private TypeHandle handle11 = null;
    private TypeHandle handle12 = null;
    private TypeHandle handle13 = null;
    private TypeHandle handle14 = null;
    private TypeHandle handle15 = null;
    private TypeHandle handle16 = null;
    private TypeHandle handle17 = null;
    private TypeHandle handle18 = null;
    private TypeHandle handle19 = null;
    private TypeHandle handle20 = null;
    private TypeHandle handle21 = null;
    private TypeHandle handle22 = null;
    private TypeHandle handle23 = null;
    private TypeHandle handle24 = null;
    private TypeHandle handle25 = null;

    // Maps a driver data type code to its java.sql.Types value
    public static int mapToSqlType(int driverDataType)
    {
        // Each recognised code returns directly from its case, so nothing falls through to the
        // final return except unmatched codes.
        switch (driverDataType)
        {
            case 1:
                return Types.TINYINT;
            case 2:
                return Types.BINARY;
            case 3:
                return Types.SMALLINT;
            case 4:
                return Types.INTEGER;
            case 5:
                return Types.BIGINT;
            case 6:
                return Types.REAL;
            case 7:
                return Types.DOUBLE;
            case 8:
                return Types.NUMERIC;
            case 9:
                return Types.BIT;
            case 10:
                return Types.CHAR;
            case 11:
                return Types.DATE;
            case 12:
                return Types.TIME;
            case 13:
                return Types.TIMESTAMP;
            case 14:
                return Types.LONGVARBINARY;
            // Codes 15 through 18 all fall through to one return, so mapToSqlType(16) yields
            // Types.LONGVARCHAR, the same as 15.
            case 15:
            case 16:
            case 17:
            case 18:
                return Types.LONGVARCHAR;
            case 19:
                return Types.BLOB;
            case 20:
                return Types.CLOB;
            // There is no case for 21, so that code is handled by the default return below.
            case 22:
                return Types.ARRAY;
            case 23:
                return Types.STRUCT;
        }
        // Reached for 21, zero, negatives and anything above 23. For example, mapToSqlType(21) and
        // mapToSqlType(99) both give Types.NULL rather than throwing.
        return Types.NULL;
    }
}
