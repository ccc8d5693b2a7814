package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.Schema;

/**
 * What a handler learns about a query of one schema, to choose indexes for it.
 */
public abstract class QueryInfo
{
    private final Schema schema;

    /**
     * The schema is fixed here; getSchema returns it as given, null included.
     */
    protected QueryInfo(Schema schema)
    {
        this.schema = schema;
    }

    public Schema getSchema()
    {
        return schema;
    }
}
