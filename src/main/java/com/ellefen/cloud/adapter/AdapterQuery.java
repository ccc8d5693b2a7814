package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.Schema;

/**
 * Base of an adapter's own query handler.
 */
public abstract class AdapterQuery extends QueryParser
{
    /**
     * The schema is passed up to QueryInfo, which keeps it.
     */
    protected AdapterQuery(Schema schema)
    {
        super(schema);
    }
}
