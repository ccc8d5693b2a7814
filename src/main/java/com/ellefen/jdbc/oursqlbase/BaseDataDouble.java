package com.ellefen.jdbc.oursqlbase;

/**
 * Inherits functionality from BaseDataAbstractDouble
 */
public class BaseDataDouble extends BaseDataAbstractDouble {

    /**
     * 7 is the type code handed to the shared logic.
     */
    public BaseDataDouble(BaseConnection connection) {
        // Must match the code BaseDataGeneral.setDouble stores under (7).
        super(connection, 7);
    }
}
