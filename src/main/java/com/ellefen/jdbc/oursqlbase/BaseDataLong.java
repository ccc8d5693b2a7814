package com.ellefen.jdbc.oursqlbase;

/**
 * Inherits functionality from BaseDataAbstractLong
 */
public class BaseDataLong extends BaseDataAbstractLong {

    /**
     * 5 is the type code handed to the shared logic.
     */
    public BaseDataLong(BaseConnection connection) {
        super(connection, 5);
    }
}
