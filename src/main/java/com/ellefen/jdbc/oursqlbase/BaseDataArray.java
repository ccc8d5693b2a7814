package com.ellefen.jdbc.oursqlbase;

/**
 * Base for array values; subclasses supply the elements, element type, SQL type and release of
 * resources.
 */
public abstract class BaseDataArray extends BaseData
{
    /**
     * @see BaseData#getArray
     */
    public abstract Object [] getArray();

    /**
     * @see BaseData#getElementType
     */
    public abstract int getElementType();

    /**
     * @see BaseData#getSQLType
     */
    public abstract int getSQLType();

    /**
     * @see BaseData#free
     */
    public abstract void free();
}
