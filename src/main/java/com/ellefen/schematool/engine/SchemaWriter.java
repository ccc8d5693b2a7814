/*
 * Exports schema definitions by giving a DatabaseConfigWriter the errors collector inherited from
 * AdapterWriterBase together with the connection details, schema list and output stream.
 */
package com.ellefen.schematool.engine;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.metadata.AdapterWriterBase;
import com.ellefen.cloud.adapter.metadata.DatabaseConfigWriter;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.CloudSqlException;

import java.io.OutputStream;
import java.util.List;

public class SchemaWriter extends AdapterWriterBase {
	static String revision = "$Revision: #2 $";

	public SchemaWriter(AdapterErrors e) {
		super(e);
	}
	
	public void export(String username, String password,
            String host, String port, String database, OutputStream out, List<Schema> schemas) throws CloudSqlException {
    	// A new writer is built on each call and shares this object's errors collector.
    	DatabaseConfigWriter writer = new DatabaseConfigWriter(errors);
    	writer.writeDatabase(username, password, host, port, database, schemas, out);
	}
}
