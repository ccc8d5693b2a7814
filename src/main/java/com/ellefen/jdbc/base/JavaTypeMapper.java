package com.ellefen.jdbc.base;

/**
 * Maps a Java value to the driver data type code that AbstractTypeMapper.mapToSqlType takes.
 */
public class JavaTypeMapper extends AbstractTypeMapper
{
    private static String   revision = "$Revision: #1 $";

    /**
     * Returns the driver data type code for the class of value. null and classes with no code
     * give 0, which mapToSqlType maps to Types.NULL.
     */
    public static int getJavaType(Object value)
    {
        if (value instanceof Byte)
            return 1;
        if (value instanceof byte[])
            return 2;
        if (value instanceof Short)
            return 3;
        if (value instanceof Integer)
            return 4;
        if (value instanceof Long)
            return 5;
        if (value instanceof Float)
            return 6;
        if (value instanceof Double)
            return 7;
        // Exact numbers of any size share code 8.
        if (value instanceof java.math.BigDecimal || value instanceof java.math.BigInteger)
            return 8;
        if (value instanceof Boolean)
            return 9;
        // A Character is coded like a one-character String.
        if (value instanceof String || value instanceof Character)
            return 10;
        // java.sql.Date and java.sql.Time extend java.util.Date, so they must be tested first;
        // java.sql.Timestamp falls through to 13.
        if (value instanceof java.sql.Date)
            return 11;
        if (value instanceof java.sql.Time)
            return 12;
        if (value instanceof java.util.Date)
            return 13;
        if (value instanceof java.io.InputStream)
            return 14;
        if (value instanceof java.io.Reader)
            return 15;
        if (value instanceof java.sql.Blob)
            return 19;
        if (value instanceof java.sql.Clob)
            return 20;
        if (value instanceof java.sql.Array)
            return 22;
        if (value instanceof java.sql.Struct)
            return 23;
        // null fails every instanceof test and ends here as well.
        return 0;
    }
}
