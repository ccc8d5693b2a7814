/*
 * Byte value holder; all behavior comes from BaseDataAbstractByte, built with the connection and
 * type code 1.
 */
package com.ellefen.jdbc.oursqlbase;

/**
 * Inherits functionality from BaseDataAbstractByte
 */
public class BaseDataByte extends BaseDataAbstractByte {

    static private String footprint = "$Revision: #5 $";

    public BaseDataByte(BaseConnection connection) {
        super(connection, 1);
    }
}
