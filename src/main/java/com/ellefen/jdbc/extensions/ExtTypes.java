/*
 * Defines five public int type-code constants, three negative and two positive.
 */
package com.ellefen.jdbc.extensions;

/**
 * Extended JDBC type codes
 *
 */
public class ExtTypes
{
    final static String footprint = "$Revision: #2 $";

    public static final int NCHAR = -8;
    public static final int NVARCHAR = -9;
    public static final int NCLOB = -10;

    public static final int BYTESFORCHAR = 998;
    public static final int BYTESFORNCHAR = 999;
}
