package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilTransliterator;

import java.util.Properties;

/**
 * What a data value knows of the column or parameter it belongs to.
 */
public interface BaseDataMetaData
{
    int getSqlType();
    int getPrecision();
    int getScale();
    /**
     * May return null, as the dummy metadata does.
     */
    UtilTransliterator getTransliterator(Properties connectProps);
}
