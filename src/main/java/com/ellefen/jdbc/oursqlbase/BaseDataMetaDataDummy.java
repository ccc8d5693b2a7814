package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.Types;
import java.util.Properties;

/**
 * Metadata for values that belong to no column or parameter: no type, precision, scale or
 * character set.
 */
public class BaseDataMetaDataDummy implements BaseDataMetaData
{
    /**
     * Holds no state, so this one instance serves every value.
     */
    public static final BaseDataMetaDataDummy instance = new BaseDataMetaDataDummy();

    private BaseDataMetaDataDummy()
    {
    }

    public int getSqlType()
    {
        // Types.NULL here means no SQL type.
        return Types.NULL;
    }

    public int getPrecision()
    {
        return 0;
    }

    public int getScale()
    {
        return 0;
    }

    public UtilTransliterator getTransliterator(Properties connectProps)
    {
        return null;
    }
}
