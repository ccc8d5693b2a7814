/*
 * Builds the ParameterMetaData for a BaseParameters holder through BaseClassUtility.classCreator,
 * so the concrete metadata class is chosen there rather than here.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.ParameterMetaData;

/**
 * Factory responsible for instantiating the ParameterMetaData object.
 *
 */

public final class BaseParameterMetaDataFactory {

    private static String footprint="$Revision: #3 $";

    static ParameterMetaData getMetaData( BaseParameters parameters ) {
        return BaseClassUtility.classCreator.createParameterMetaData( parameters );
    }
}
