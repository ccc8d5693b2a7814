package com.ellefen.jdbc.oursqlbase;

/**
 * Inherits functionality from BaseDataAbstractFloat
 */
public class BaseDataFloat extends BaseDataAbstractFloat {

    /**
     * 6 is the type code handed to the shared logic.
     */
    public BaseDataFloat(BaseConnection connection) {
        // Must match the code BaseDataGeneral.setFloat stores under (6).
        super(connection, 6);
    }
}
