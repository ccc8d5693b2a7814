/*
 * Result node for a table reached through a parent relationship. It reads its owner's document
 * cursor instead of documents of its own. The constructor prefixes every column name with the
 * parent package, so column city becomes <package>.city. bindRow passes the owner's current cursor
 * and column down through every child.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.RowCursor;
import com.ellefen.cloud.adapter.ValueTree;
import com.ellefen.cloud.adapter.metadata.ParentRelationship;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonReader;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.DocumentCursor;
import com.ellefen.cloud.adapter.query.QueryTable;
import com.ellefen.cloud.sql.CloudSQLException;

public class ReferenceReader extends MongoResultBase implements ValueTree {
	
	final ParentRelationship tableInfo;
	ReferenceReader(MongoDBSession session, QueryTable tableArg, BsonReader protocolArg ) {
		super(session, tableArg, true, protocolArg);
		this.tableInfo = tableArg.getRelationshipJoin().getParentRelationship();
		
		// Prefix each column name with the parent qualifier
		for (int  i= 0, nc = getColumnCount() ; i < nc ; i++) {
			columnNames[i] = tableInfo.getParentPackage() + "." + columnNames[i];
		}
	}
	
	
	
	@Override 
	public RowCursor openCursor(int index) throws CloudSQLException
	{
	   // It has no nested cursors, so any index throws.
	   throw new IndexOutOfBoundsException();
	}
	

	
	
	
	final void appendTo(StringBuilder target) {
		target.append("(REFERENCE:");
		target.append(tableInfo.getParent().getName());
		appendDescription(target);
		target.append(")");
	}
	
	/**
	 * MongoDBReader.next calls this for each document. The cursor may be null when no array
	 * element was found.
	 */
	public void bindRow(DocumentCursor cursor, MongoColumn baseColumn) {
	   connection = cursor;
	   useQueryPath = true;
	   currentColumn = baseColumn;
	   for (int i = 0 ; i < children.length ; i++) {
	      children[i].bindRow(cursor, currentColumn);
	   }
	}
}
