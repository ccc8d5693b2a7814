/*
 * Turns the documents in a server reply into query rows, with one reader for each level of a
 * nested query. The root reader pulls documents from reply into its protocol buffer and asks for a
 * new batch each time currentIndex reaches fetchLimit. Each nested reader is built in the
 * constructor with the root as parent, reads the parent's buffer, and after reset gives one
 * document step. When rows come from an array, next() calls buildRowNode to chain DocumentCursor
 * objects from the outermost array down to the target array. Later calls step that chain before
 * they read another document, and each row's key is published in textDefault, or as JSON in
 * textDefault and binaryDefault.
 */
package com.ellefen.cloud.adapter.mongodb;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.RowCursor;
import com.ellefen.cloud.adapter.metadata.ObjectMetadata;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonReader;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.BsonTypes;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.DocumentCursor;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.NameKey;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.MongoWireProtocol;
import com.ellefen.cloud.adapter.query.NestedQuery;
import com.ellefen.cloud.sql.CloudSQLException;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MongoDBReader extends MongoResultBase implements RowCursor{

    private static String revisionTag = "$Revision: #16 $";
    /**
     * The nested query of each reader in nestedReaders has the same position as it does in query,
     * so openCursor(i) returns the reader for getNestedQuery(i).
     */
    private NestedQuery query;
    private MongoDBReader[] nestedReaders;
	/**
	 * Index of the document last stepped to: reset sets it to -1 so the first next() lands on 0.
	 * fetchLimit is the index where the loaded batches run out; for example, reset(100) followed
	 * by a getMore of 50 raises it to 150.
	 */
	private int currentIndex = -1;
	private int fetchLimit;
	/**
	 * Every reader in one tree gets the same reply, but reply is used only by readers without
	 * parent context, to read documents, fetch batches or kill the cursor.
	 */
	MongoWireProtocol reply;
    /**
     * Name of the key field located in each document. It is found once and then kept; keyColumn is
     * the column it came from, or null when the _id fallback is used.
     */
    private NameKey currentKey;
    private MongoColumn keyColumn;
	private MongoDBStatistics stats;
	
	/**
	 * Prefix of the row's JSON id, left open after elements:[ so that buildFullJson and
	 * buildPartialJson can append an index path and close it. It is empty when no key is found.
	 */
	private String cachedIdJson;
	
	/**
	 * Field names matched with locate: _id is the fallback key, and ok, result, errmsg and code
	 * are read from a command-style reply when usePathLookup is on without useIdLookup.
	 */
	final static byte[] idFieldBytes = {'_', 'i', 'd'};
	final static NameKey idFieldName = 
			new NameKey(idFieldBytes, 0, idFieldBytes.length);
	private final static byte[] okBytes = {'o', 'k'};
	public final static NameKey okField = 
	      new NameKey(okBytes, 0, okBytes.length);
	private final static byte[] resultBytes = {'r', 'e', 's', 'u', 'l', 't'};
	private final static NameKey resultField = 
	      new NameKey(resultBytes, 0, resultBytes.length);
	private final static byte[] errmsgBytes = {'e', 'r', 'r', 'm', 's', 'g'};
    public final static NameKey errmsgField = 
          new NameKey(errmsgBytes, 0, errmsgBytes.length);
    private final static byte[] codeBytes = {'c', 'o', 'd', 'e'};
    public final static NameKey codeField = 
          new NameKey(codeBytes, 0, codeBytes.length);

	/**
	 * Set only when the session has a debug logger; logReaderState reuses logBuffer.
	 */
	private Logger logger = null;
	private StringBuilder logBuffer;

	/**
	 * True once a root reader has exhausted its cursor, or a nested reader has reached its limit.
	 * close reads it to decide whether the server cursor still needs killing.
	 */
	private boolean finished;

	/**
	 * True for nested readers, which read the parent's buffer instead of pulling documents from
	 * reply.
	 */
	private boolean hasParentContext;

   /**
    * The enclosing reader, or null for the root. Nested readers take the parent's id JSON, index
    * path and element offsets from it.
    */
   public MongoDBReader parent;
   
   public MongoDBReader(MongoDBSession session, MongoWireProtocol reply, NestedQuery query) {
      this(session, reply, query, null, null);
   }

	

	/**
	 * Builds this reader and then, recursively, one reader for each nested query. Each child gets
	 * this reader's protocol and this reader as parent, so the whole tree shares one reply.
	 * useIdLookup needs usePathLookup from the reply's cursor options and also a high enough
	 * server version number.
	 */
	public MongoDBReader(MongoDBSession session, MongoWireProtocol reply, NestedQuery query, BsonReader parentProtocol, 
	                                                                MongoDBReader parent) {
		
		
	    super(session, query, false, parentProtocol);
	    this.hasParentContext = parentProtocol != null;
		this.reply = reply;
		this.query = query;
		this.stats = reply.getCursorContext();
		
		if (session.getDebugLogger() != null) {
			logger = session.getDebugLogger();
			logBuffer = new StringBuilder();
		}
		
		int cc = query.getNestedQueryCount();
		nestedReaders = new MongoDBReader[cc];
		for (int i = 0 ; i < cc ; i++) {
		    NestedQuery ns = query.getNestedQuery(i);
			nestedReaders[i] = new MongoDBReader(session, reply, ns, 
			        super.protocol,  this);
		}
		
		// The state dump is logged only at FINER and only for queries that have no table.
		if (logger != null && logger.isLoggable(Level.FINER) && !query.hasTable()) {
			logReaderState();
			logger.logp(Level.FINER, logger.getName(), "reader", "Reader contains " + cc + " nested readers.");
			logger.logp(Level.FINER, logger.getName(), "reader", "Query contains " + query.getNestedQueryCount() + " nested references");
		}
		super.usePathLookup = reply.hasCursorOptions;
		super.useIdLookup = usePathLookup && 
		                      session.getServerInfo().getVersionNumber() >= 20600;
		this.parent = parent;
	}



	/**
	 * Prepares a new pass; firstBatchSize is the number of documents in the batch already loaded.
	 * It picks the column whose array drives row expansion, resets each nested reader to a limit
	 * of one document, and then clears the lookups.
	 */
	public void reset(int firstBatchSize) throws CloudSQLException {
		currentIndex = -1;
		fetchLimit = firstBatchSize;
				
			MongoColumn ff = null;
			useQueryPath = false;
			currentColumn = null;
			String sfi = null;
			// The last array-member column whose owner is state-full wins, unless id lookup is
			// used. For each row identity column, the first nested field of its owner is kept in
			// ff.
			for (int i =0 ; i < columns.length ; i++) {
			    MongoColumn f = columns[i];
		        if (f.isArrayMember() && ((MetaObject)f.getOwner()).isStateFull()
		                && !useIdLookup) {
	                useQueryPath = true;
	                currentColumn = f;
		        }
		        else if (f.isRowIdentity()) {
		        	ObjectMetadata peer = f.getOwner();
		        	for (int fi = 0, fc = peer.getFieldCount() ; fi < fc ; fi++) {
		        		MongoColumn peerField = (MongoColumn)peer.getField(fi);
		        		if (peerField.isNested()) {
		        			ff = peerField;
		        			break;
		        		}
		        	}
		        }
			}
	
			// Only a nested peer of a row identity column left in ff, the last one found, decides the query
			// path when no array member was found.
			if (sfi == null) {
			    if (ff != null) {
			        sfi = ff.getAlias();
			    }
			}
			if (null != sfi) {
			    if (!useQueryPath) {
			        useQueryPath = true;
			        currentColumn = (MongoColumn)metadata.getFieldByName(sfi);
			    }
			}
			// With a limit of 1, a nested reader's second document step returns false, because
			// currentIndex goes from 0 to 1, which equals fetchLimit.
			for (int i = 0; i < nestedReaders.length; i++) {
				nestedReaders[i].reset(1);
			}
		
		resetLookup();
		finished = false;
	}


	private final void logReaderState() {
		logBuffer.setLength(0);
		appendTo(logBuffer);
		logger.logp(Level.FINER, logger.getName(), "reader", logBuffer.toString());
	}
	

	/**
	 * Appends RESULT(name:, then the description, then each nested reader's own text, then ")", so
	 * the nesting shows as nested parentheses.
	 */
	final void appendTo(StringBuilder target) {
		target.append("RESULT(");
		target.append(metadata.getName());
		target.append(":");
		appendDescription(target);
		for (int i = 0; i < nestedReaders.length; i++) {
			nestedReaders[i].appendTo(target);
		}
		target.append(")");
	}

	/**
	 * An index outside nestedReaders throws ArrayIndexOutOfBoundsException.
	 */
	@Override 
	public RowCursor openCursor(int index) throws CloudSQLException
	{
	   return this.nestedReaders[index];
	}
	
    /**
     * Builds the id prefix {id:{type:"T",value:"V"},elements:[ from the key's BSON type name and
     * string value in the current document. keyLoc[0] points at the element's type byte.
     */
    private final void computeIdJson() {
        // Look for a visible row identity column
        if (null == currentKey) {
            for (MongoColumn c : columns) {
                if (c.isRowIdentity() && !c.isHidden()) {
                    currentKey = c.getBuffer();
                    keyColumn = c;
                    break;
                }
            }
        }
        
        // No existing identity fields found
        if (null == currentKey) {
            if (usePathLookup) {
                cachedIdJson = "";
                return;
            }
            currentKey = idFieldName;
        }
        int[] keyLoc = protocol.locate(currentKey, keyColumn);
        if (null != keyLoc){
            byte[] buffer = protocol.getBuffer();
            StringBuilder builder = new StringBuilder(
                    "{id:{type:\"");
            builder.append(BsonTypes.typeName((byte)(buffer[keyLoc[0]] & 0xFF)));
            builder.append("\",value:\"");

            builder.append(BsonToStringAccessor.INSTANCE.getValue(
                    buffer, keyLoc, dataFactory, session, null, null));

            builder.append("\"},elements:[");
            cachedIdJson = builder.toString();
        }
        else {
            cachedIdJson = "";
        }
    }
    
    /**
     * Nested readers take the parent's prefix, so every level shares the root document's id. The
     * prefix is computed only while the cache is null.
     */
    private final String getIdJson() {

        if (cachedIdJson == null) {
            if (parent != null) {
                cachedIdJson = parent.getIdJson(); 
            }
            else {
                computeIdJson();
            }
            
        }
        return cachedIdJson;
    }
    

    /**
     * Needs a non-null connection; it appends the cursor's full index path and closes the JSON
     * with ]}.
     */
    private final void buildFullJson() {
        textDefault = getIdJson() + connection.getIndexPath() + "]}";
    }
    
    /**
     * Does the same as buildFullJson but with the parent index path, and stores the result in
     * binaryDefault.
     */
    public void buildPartialJson() {
        binaryDefault = getIdJson() + connection.getParentIndexPath() + "]}";
    }


	/**
	 * First tries to step the current array cursor inside the same document. Only when that cursor
	 * is exhausted does it read further documents, and in query path mode it skips any document
	 * that yields no array cursor. Returns false when the server has no more documents or a nested
	 * reader reaches its limit.
	 */
	@Override
	public boolean next() throws CloudSQLException {
	    resetLookup();
	    // Array rows of the document already loaded come out here, without reading a new document.
	    if (useQueryPath && connection != null && connection.hasMoreElements() && connection.advance()) {
	        buildFullJson();
	        buildPartialJson();
	        if (stats != null) {
                stats.rowsReturnedToHsql++;
            }
	        return true;
	    }
		boolean passed = false;
		while (!passed) {
			currentIndex ++;
			
			if (!hasParentContext) {
				// At a batch boundary, getMore returns the size of the next batch. A size of 0
				// means there are no more documents, so the server cursor is killed and the pass
				// ends.
				if (fetchLimit == currentIndex) {
	                int nextFetch = reply.getMore();
	                if (0 == nextFetch) {
	                    reply.killCursor();
	                    finished = true;
	                    return false;
                    }
	                fetchLimit += nextFetch;
				}
	            reply.readDocument(protocol);
				
				// The reply is one command document whose result array holds the rows, so the
				// array is wrapped in a DocumentCursor and later rows come from the fast path at
				// the top.
				if (usePathLookup && !useIdLookup) {
				    int[] offset = protocol.locate(resultField,null);
				    int[] okStatus = protocol.locate(okField,null);
                    if (offset == null || okStatus == null) {
                        if (logger != null && logger.isLoggable(Level.FINE)) {
                            int[] errmsg = protocol.locate(errmsgField,null);
                            String errmsgValue = "";
                            if (errmsg != null) {
                                errmsgValue = BsonToStringAccessor.INSTANCE.getValue(protocol.getBuffer(),
                                                                                     errmsg, dataFactory, session, null, cachedIdJson);
                            }
                            int[] code = protocol.locate(codeField,null);
                            int codeValue = 0;
                            if (code != null) {
                                codeValue = BsonToIntegerAccessor.INSTANCE.getValue(protocol.getBuffer(),
                                                                                   code, dataFactory, session, null, cachedIdJson);
                            }
                            logger.logp(Level.FINE, logger.getName(), 
                                "MongoDBReader.read()", 
                                "The aggregation framework request sent to the server resulted in a reply containing the following error: \"" 
                                + errmsgValue + ", code:" + codeValue + "\". Re-executing the query using a different strategy...");
                        }
                        // Before the coded error 9548 is thrown, one is taken off the session's
                        // update count, retry count or timeout for each of the ordered, distinct
                        // and counted flags the query has.
                        if (query.isOrdered) {
                            int previousUpdateCount = session.getUpdateCount();
                            session.setUpdateCount(previousUpdateCount - 1);
                        }
                        if (query.isDistinct) {
                            int previousRetryCount = session.getRetryCount(); 
                            session.setRetryCount(previousRetryCount - 1);
                        }
                        if (query.isCounted) {
                            int timeout = session.getTimeoutSeconds(); 
                            session.setTimeoutSeconds(timeout -1);
                        }
                        throw AdapterErrors.createCodedError(9548);
                    }
					connection = new DocumentCursor(this);
					connection.reset(protocol.getBuffer(), offset);
					useQueryPath = true;
					if (connection.advance()) {
						return true;
					}
                    // An empty result is returned as no rows only when the reply has a projection;
                    // otherwise it throws 9548.
                    if (reply.hasProjection) {
                        if (logger != null && logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, logger.getName(), 
                                           "MongoDBReader.read()", 
                                           "The aggregation framework request sent to the server resulted in no rows returned."
                                           + " The query DID include a HAVING clause, so an empty result set is valid.");
                        }
                        return false;
                    }
                    else {
                        if (logger != null && logger.isLoggable(Level.FINE)) {
                            logger.logp(Level.FINE, logger.getName(), 
                                           "MongoDBReader.read()", 
                                           "The aggregation framework request sent to the server resulted in no rows returned."
                                           + " The query did NOT include a HAVING clause, so an empty result set is unexpected."
                                           + " Re-executing the query using a different strategy...");
                        }
                        throw AdapterErrors.createCodedError(9548);
                    }
				}
				if (!useQueryPath) {
                    // The key is searched for only while none is set. With path lookup it becomes
                    // the dotted name _id.<field> of the first visible identifier column; for
                    // example, field name region gives _id.region.
                    if (null == currentKey) {
                        if (usePathLookup) {
                            for (MongoColumn c : columns) {
                                if (c.isIdentifier() && !c.isHidden()) {
                                    String path = "_id." + c.getFieldName();
                                    byte[] bytes = null;
                                    try {
                                        bytes = path.getBytes("UTF-8");
                                    } catch (UnsupportedEncodingException ignored) {
                                    }
                                    currentKey = new NameKey(bytes, 0, bytes.length); 
                                    keyColumn = c;
                                    break;
                                }
                            }
                        }
                        else {
                            for (MongoColumn c : columns) {
                                if (c.isIdentifier() && !c.isHidden()) {
                                    currentKey = c.getBuffer();
                                    keyColumn = c;
                                    break;
                                }
                            }
                        }
                    }
                    // With no identifier column, path lookup leaves the key null and textDefault
                    // empty, and the other modes fall back to _id.
                    if (null == currentKey) {
                        if (usePathLookup) {
                            textDefault = "";
                        }
                        else {
                            currentKey = idFieldName;
                        }
                    }
                    if (null != currentKey) {
                        int[] keyLoc;
                        if (usePathLookup && null != keyColumn) {
                            keyLoc = findIds(keyColumn.getFieldName());
                        }
                        else {
                            keyLoc = protocol.locate(currentKey, keyColumn);
                        }
                        if (null != keyLoc){
                            textDefault = BsonToStringAccessor.INSTANCE.getValue(protocol.getBuffer(),
                                    keyLoc, dataFactory, session, null, null);
                        }
                        else {
                            textDefault = "";
                        }
                    }
                }
				else {
				    computeIdJson();
				}
			}
			else {
				// A nested reader reads no documents of its own; it only counts steps up to
				// fetchLimit over the parent's current document.
				if (fetchLimit == currentIndex) {
					finished = true;
					return false;
				}
				computeIdJson();
            }
			// In query path mode a document passes only if buildRowNode finds an element in
			// currentColumn's array. Children are bound to the result even when it is null.
			if (useQueryPath) {
			    MongoColumn target = currentColumn;
			    if (target.isArrayMember()) {
			        if (hasParentContext) {
			            // A nested reader starts from the parent's current index path, so its
			            // cursor lines up with the parent's element.
			            connection = buildRowNode(target, 0,
			                    parent.getCurrentIndices());
			        }
			        else {
			            connection = buildRowNode(target, 0, null);
			        }
		            if (null != connection) {
		                buildFullJson();
		                buildPartialJson();
	                    passed = true;
		            }
		            for (int j = 0; j < children.length; j++) {
		                children[j].bindRow(connection, currentColumn);
		            }
			    }
			}
			else {
				passed = true;
			}
		}
		if (stats != null) {
			stats.rowsReturnedToHsql++;
		}
		return true;
	}

    /**
     * Chains DocumentCursor objects from the outermost enclosing array of target down to target's
     * own array, each set on its first usable element. It returns the outermost cursor, with the
     * inner one set as nested. depth counts the arrays above the first call, and rparentNode is
     * the parent reader's index path, read from its end. Returns null when an array is missing, is
     * not of type 4, or has no usable element.
     */
    private final DocumentCursor buildRowNode(MongoColumn target, int depth, int[] rparentNode)
            throws CloudSQLException {

		// Climbs to the nearest column that is a normal array; a column that has a parentField but
		// no parent is an error.
		while (null != target && !target.isNormalArray()) {
		    if (null != target.parentField && null == target.getParent()) {
		        throw session.getErrors2()
		                .createError("Missing parent reference");
		    }
		    target = target.getParent();
		}
        if (null == target) {
		    return null;
		}
		DocumentCursor parentNode = null;
		if (null != target.getParent()) {
         // The recursion builds the enclosing arrays first, so the outer cursor is already
         // positioned when this one is built.
         parentNode = buildRowNode(target.getParent(), depth + 1, rparentNode);
		}
		DocumentCursor child;
		do{
			int[] parentRelativeOffset = null;
            
			if (null != parentNode) {
				MongoColumn parent = target.getParent();
	            if (null != parent && parent.isNormalArray()) {
	                parentRelativeOffset = parentNode.getElementOffsets();
	            }
	            else {
	                // Gets the path of target relative to the root cursor's field, minus its first
	                // segment. For example, root field a and target a.b.c give b.c and then c;
	                // when there is no further dot, the whole remainder stays.
	                DocumentCursor root = parentNode.getRoot();
	                String parentfullPath = root.getCurrentField().getFullPath();
	                String tfp = target.getFullPath();
	                String remainder = tfp.substring(parentfullPath.length()+1);
	                remainder = remainder.substring(remainder.indexOf('.') + 1);
		            String parentPath;
		            // The parent element path is the root path plus an index. Nested readers take
		            // the index from rparentNode at length-(depth+1); for example, {2,5} at depth
		            // 0 gives 5. Otherwise the index comes from the root cursor.
		            if (hasParentContext) {
                        parentPath = root.getPath() + "." +
                            rparentNode[rparentNode.length - (depth + 1)];
		            }
		            else {
		                parentPath = root.getPath() + "." +
	                    root.getIndex();
		            }
	                
                    NameKey pathKey = new NameKey();
                    pathKey.setString(parentPath);
	                if (this.parent == null) {
		                parentRelativeOffset = protocol.findPath(root.getElementOffsets(),
		                                                         pathKey,
		                                                         parentPath,
		                                                         remainder);
		                // Advances the root cursor, and then the parent cursor, until the path is
		                // found. A nested reader stops as soon as the root cursor is exhausted.
		                while (parentRelativeOffset == null) {
		                    if (root.advance()) {
		                        parentRelativeOffset = protocol.findPath(root.getElementOffsets(),
		                                pathKey,
		                                parentPath,
		                                remainder);
		                    }
		                    else if (hasParentContext) {
		                        return null;
		                    }
		                    else if (!parentNode.advance()) {
		                        return null;
		                    }
		                }
	                }
	                else {
	                    // Nested readers search from the parent reader's element offsets at the
	                    // matching depth, inside the parent's buffer.
	                    parentRelativeOffset = this.parent.getElementAt(rparentNode.length - (depth + 1));
	                    parentRelativeOffset = ((MongoResultBase)this.parent).protocol.findPath(parentRelativeOffset,
		                        pathKey,
		                        parentPath,
		                        remainder);
	                    
	                }
	            }
			}
			else {
				parentRelativeOffset = protocol.locate(target.buffer, target);	
			}
			if (null == parentRelativeOffset) {
				return null;
			}
			// 4 is the BSON array element type
			if (protocol.getBuffer()[parentRelativeOffset[0]] != 4) {
                 return null;
			}
			child = new DocumentCursor(this);
			if (null == parentNode) {
				child.resetWithField(protocol.getBuffer(), parentRelativeOffset, target);
			}
			else {
				child.resetFromParent(protocol.getBuffer(), parentRelativeOffset, target, parentNode.getRoot());
			}
            // A nested reader moves to the first element and, at depth above 0, steps
            // rparentNode[length-depth] more times. For example, {2,5} at depth 1 steps five more
            // times and ends on element 5, which matches the parent's position.
            if (hasParentContext) {
                if (!child.advance()) {
                    return null;
                }
                if (0 != depth) {
                    for (int i = 0 ; i < rparentNode[rparentNode.length - depth] ; i++) {
                        if (!child.advance()) {
                            return null;
                        }
                    }
                }
                break;
            }
			// A root reader takes the first element. When the array is empty, it advances the
			// parent cursor and retries, and returns null when that cursor is also exhausted.
			if (child.advance()) {
                break;
            }
			else {
				if (parentNode!=null && parentNode.advance()) {
					continue;
				}
				return null;
			}
		}while(true);
        if (null != parentNode) {
            parentNode.setNested(child);
            return parentNode;
        }
        return child;
	}
    /**
     * Nested readers call this through parent to get the offsets of the current element at a given
     * depth of the cursor chain.
     */
    private final int[] getElementAt(int depth) {
        if (null == connection) {
            return null;
        }
        return connection.getOffsetsAtDepth(depth);
    }

    /**
     * Index path of the current row, with one entry per cursor depth, or null when there is no
     * cursor.
     */
    public int[] getCurrentIndices() {
        if (null == connection) {
            return null;
        }
        int[] result = new int[connection.getDepth()];
        connection.fillIndexPath(result, 0);
        return result;
    }


	
    /**
     * A root reader that has not finished kills the server cursor and returns at once. Otherwise,
     * and for every nested reader, only the document index is reset and the shared cursor is left
     * alone.
     */
    @Override
    public void close() throws CloudSQLException {
        if (!this.finished && !this.hasParentContext) {
            this.reply.killCursor();
            return;
        }
        this.currentIndex = -1;
		
	}
}
