package com.ellefen.jdbc.extensions;

/**
 * Marks the driver's data sources. No caller reaches a data source through this type.
 */
public interface ExtDataSource
{
}
