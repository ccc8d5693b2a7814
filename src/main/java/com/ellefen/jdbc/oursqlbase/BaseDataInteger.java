package com.ellefen.jdbc.oursqlbase;

/**
 * Inherits functionality from BaseDataAbstractInteger
 */
public class BaseDataInteger extends BaseDataAbstractInteger {

    /**
     * 4 is the type code handed to the shared logic.
     */
    public BaseDataInteger(BaseConnection connection) {
        super(connection, 4);
    }
}
