/*
 * Boolean value holder that passes its connection and type code 9 to BaseDataAbstractBoolean.
 */
package com.ellefen.jdbc.oursqlbase;

/**
 * Inherits functionality from BaseDataAbstractBoolean
 */
public class BaseDataBoolean extends BaseDataAbstractBoolean {
    public BaseDataBoolean(BaseConnection connection) {
        super(connection, 9);
    }
}
