package com.ellefen.cloud.adapter;

import com.ellefen.cloud.adapter.metadata.Schema;

/**
 * The query handler an adapter factory gives the SQL layer for a schema. Parsing the SQL text is
 * the layer's engine's work, which is not part of this project.
 */
public abstract class QueryParser extends QueryInfo
{
    /**
     * The schema is passed up unchanged to QueryInfo.
     */
    protected QueryParser(Schema schema)
    {
        super(schema);
    }
}
