/*
 * A BaseColumn that holds the Schema metadata passed to its constructor.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.BaseColumn;
import com.ellefen.cloud.adapter.metadata.Schema;

public class MongoDBSchemaColumn extends BaseColumn {
    private static String revision = "$Revision: #1 $";
    private Schema metaData;

    public MongoDBSchemaColumn(Schema metaData) {
        this.metaData = metaData;
    }
}
