/*
 * Drives the MongoDB wire protocol over one MongoConnection. It frames each request with a header
 * and request id, reads OP_REPLY batches, and keeps the server cursor state (cursorId, batchIndex,
 * batchSize, resumeToken), so readDocument can hand out documents one by one and call getMore when
 * a batch runs out. Queries, writes followed by getLastError, counts and the schema listing
 * methods each start with resetState, send one command and read the first batch with fetchBatch.
 * Several instances may share one connection reader: connection.lastResponse names the instance
 * whose reply is still unread, and sendCommand either skips that reply or has its owner copy it
 * away with detachBuffer before a new request goes out.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.sql.DriverException;
import com.ellefen.util.ConversionException;
import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.ResultSetBuffer;
import com.ellefen.cloud.adapter.query.NestedQuery;
import com.ellefen.cloud.adapter.mongodb.BsonToIntegerAccessor;
import com.ellefen.cloud.adapter.mongodb.BsonToLongAccessor;
import com.ellefen.cloud.adapter.mongodb.BsonToStringAccessor;
import com.ellefen.cloud.adapter.mongodb.FieldPath;
import com.ellefen.cloud.adapter.mongodb.MetaObject;
import com.ellefen.cloud.adapter.mongodb.MongoDBError;
import com.ellefen.cloud.adapter.mongodb.MongoDBMetaData;
import com.ellefen.cloud.adapter.mongodb.MongoDBReader;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.MongoDBStatistics;
import com.ellefen.cloud.adapter.mongodb.ReplyLayout;
import com.ellefen.cloud.adapter.mongodb.network.InputBuffer;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.adapter.mongodb.network.OutputBuffer;
import com.ellefen.cloud.adapter.mongodb.network.StreamInputBuffer;
import com.ellefen.cloud.adapter.mongodb.schemainfo.MongoDBSchemaInfo;
import com.ellefen.cloud.adapter.mongodb.schemainfo.NormalizationSchemaInfo;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.adapter.schematool.SchemaColumn;
import com.ellefen.cloud.adapter.schematool.SchemaSource;
import com.ellefen.cloud.adapter.schematool.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class sends requests on a MongoConnection and reads the replies for a
 * given cursor. It manages the state of the cursor and modifies that state as
 * batches are fetched.
 */

public class MongoWireProtocol implements SchemaSource
{
	/**
	 * Covers the four int32 header fields: the length, request id and responseTo written in
	 * sendCommand, plus the opcode written by each message's writeTo, which is why the messages'
	 * computeSize leaves the opcode out.
	 */
	private static int headerSize = 16;

	public MongoConnection connection;
	/**
	 * Post-incremented per request, so right after sending, requestId - 1 is the id of the request
	 * just sent, and that is the value callers pass to fetchBatch.
	 */
	int requestId = 0;

	/**
	 * Server side cursor id; 0 when no more batches are available.
	 */
	long cursorId;
	/**
	 * Number of documents already handed out from the current batch; fetchBatch resets it to 0.
	 */
	int batchIndex;
	/**
	 * numberReturned of the latest reply, or 0 when a command cursor turns out to be empty.
	 */
	int batchSize;

	/**
	 * Namespace of the active cursor, sent back with getMore requests.
	 */
	byte[] resumeToken;

	NestedQuery currentQuery;
	private MongoDBStatistics cursorHolder;
	MongoDBSession dbContext;
	protected MongoDBError errorFactory;
	/**
	 * Allocated on the first detachBuffer that has unread data, then reset and reused on later
	 * detaches.
	 */
	StreamInputBuffer reusableBuffer = null;
	/**
	 * Either the connection's shared reader or, after detachBuffer, this instance's own copy of
	 * its reply.
	 */
	public InputBuffer currentBuffer;
	public boolean hasCursorOptions;
	private boolean useFindCommand;
	public boolean hasProjection;

	/**
	 * Element names held as raw bytes, compared byte by byte by BsonReader.findSpan against the
	 * names in reply documents.
	 */
	private static final byte[] keyDollarErr = { 0x24, 0x65, 0x72, 0x72 };
	private static final byte[] keyDatabases = { 0x64, 0x61, 0x74, 0x61, 0x62,
			0x61, 0x73, 0x65, 0x73 };
	private static final byte[] keyName = { 0x6E, 0x61, 0x6D, 0x65 };
	private static final byte[] keyCursor = { 0x63, 0x75, 0x72, 0x73, 0x6F,
			0x72 };
	private static final byte[] keyId = { 0x69, 0x64 };
	private static final byte[] keyFirstBatch = { 0x66, 0x69, 0x72, 0x73, 0x74,
			0x42, 0x61, 0x74, 0x63, 0x68 };
	private static final byte[] keyNs = { 0x6E, 0x73 };
	private static final byte[] keyVersion = { 0x76, 0x65, 0x72, 0x73, 0x69,
			0x6F, 0x6E };
	private static final byte[] keySetName = { 0x73, 0x65, 0x74, 0x4E, 0x61,
			0x6D, 0x65 };
	private static final byte[] keyIsMaster = { 0x69, 0x73, 0x6D, 0x61, 0x73,
			0x74, 0x65, 0x72 };
	private static final byte[] keyMsg = { 0x6D, 0x73, 0x67 };
	private static final byte[] keyPrimary = { 0x70, 0x72, 0x69, 0x6D, 0x61,
			0x72, 0x79 };
	private static final byte[] keySecondary = { 0x73, 0x65, 0x63, 0x6F, 0x6E,
			0x64, 0x61, 0x72, 0x79 };
	private static final byte[] keyHosts = { 0x68, 0x6F, 0x73, 0x74, 0x73 };
	private static final byte[] keyMaxMessageSizeBytes = { 0x6D, 0x61, 0x78, 0x4D, 0x65,
			0x73, 0x73, 0x61, 0x67, 0x65, 0x53, 0x69, 0x7A, 0x65, 0x42, 0x79,
			0x74, 0x65, 0x73 };
	private static final byte[] keyMaxBsonObjectSize = { 0x6D, 0x61, 0x78, 0x42, 0x73,
			0x6F, 0x6E, 0x4F, 0x62, 0x6A, 0x65, 0x63, 0x74, 0x53, 0x69, 0x7A,
			0x65 };
	private static final byte[] keyMaxWireVersion = { 0x6D, 0x61, 0x78, 0x57, 0x69,
			0x72, 0x65, 0x56, 0x65, 0x72, 0x73, 0x69, 0x6F, 0x6E };

	protected final static byte[] keyOk = { 0x6F, 0x6B }; // "ok"
	private final static byte[] keyErr = { 0x65, 0x72, 0x72 }; // "err"
	protected final static byte[] keyCode = { 0x63, 0x6F, 0x64, 0x65 }; // "code"
	private final static byte[] keyConnectionId = { 0x63, 0x6F, 0x6E, 0x6E, 0x65,
			0x63, 0x74, 0x69, 0x6F, 0x6E, 0x49, 0x64 }; // "connectionId"
	private final static byte[] keyWtime = { 0x77, 0x74, 0x69, 0x6D, 0x65 }; // "wtime"
	private final static byte[] keyN = { 0x6E }; // "n"
	protected final static byte[] keyErrmsg = { 0x65, 0x72, 0x72, 0x6D, 0x73, 0x67 }; // "errmsg"

	/**
	 * Lookup key reused for every element in parseFields and created lazily by listColumns; its
	 * contents change on each element, so it is never stored in a map.
	 */
	private NameKey namespaceKey;

	// //////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// //////////////////////////////////////////////////////////////////////

	public MongoWireProtocol(MongoDBSession context, MongoConnection con, MongoDBStatistics cursorHolder)
	{
		this(context,con);
		// May stay null when the two-argument constructor is used; killCursor and resetState check
		// it before use.
		this.cursorHolder = cursorHolder;
	
	}

	public MongoWireProtocol(MongoDBSession context, MongoConnection con)
	{
		connection = con;
		dbContext = context;
		errorFactory = context.getErrors();
		currentBuffer = connection.getReader();
	}

	// //////////////////////////////////////////////////////////////////////
	//
	// Core Methods
	//
	// //////////////////////////////////////////////////////////////////////

	public void readDocument(final BsonReader consumer) throws DriverException
	{
		// Takes the next document from the current batch; when the batch is used up but the server
		// cursor is still open, it first fetches the next batch. When both are exhausted, the
		// consumer is left as it was, so callers stop on batchIndex >= batchSize with cursorId 0.
		if (this.batchIndex < this.batchSize)
		{
			this.currentBuffer.accept(consumer);
			this.batchIndex++; // begins as 0, terminates as maxIterations - 1
		}
		else if (this.cursorId != 0)
		{
			getMore();
			this.currentBuffer.accept(consumer);
			this.batchIndex++; // begins as 0, terminates as maxIterations - 1
		}
	}

	public void killCursor() throws DriverException
	{
		if (null != cursorHolder) {
			// Records the last batch size even when no cursor is open.
			cursorHolder.nativeRowsFromServer = batchSize;
		}
		// A cursor id of 0 means the server holds no cursor to close.
		if (0 == cursorId)
		{
			return;
		}

		final KillCursorsMessage op = new KillCursorsMessage();
		op.addCursorId(cursorId);
		// Sent with writeRequest, because OP_KILL_CURSORS gets no reply, so buffer ownership and
		// the reader stay as they are.
		writeRequest(op);
	}

	protected void resetState()
	{
		// batchSize is not cleared here; the next fetchBatch overwrites it.
		this.currentQuery = null;
		this.batchIndex = 0;
		this.resumeToken = null;
		this.cursorId = 0; // do not kill the cursor
		if (null != cursorHolder) cursorHolder.reset();
	}


	protected void sendCommand(final WireValue message) throws DriverException
	{
		// Before a new request, the unread reply on the shared reader must be dealt with, or its
		// bytes would be mistaken for the new reply.
		if (connection.lastResponse != null) {
			if (this == connection.lastResponse) {
				// This instance owns the pending reply, so its remaining bytes are skipped.
				currentBuffer.consume(); // consume the previous server response
			} else {
				// Another instance still reads from the shared reader; detachBuffer copies its
				// unread reply into that instance's own buffer so its cursor keeps working.
				connection.lastResponse.detachBuffer(); // spawn a new in-memory one
			}
		}
		connection.lastResponse = this; // optimistically

		// Rebinds to the shared reader, in case an earlier detachBuffer left this instance on its
		// private copy.
		currentBuffer = connection.getReader(); // reject last setting, if detach happened

		// Messages that carry a namespace expose it through getBytes; it is kept as resumeToken
		// for later getMore requests.
		final byte[] token = message.getBytes();
		if (null != token)
		{
			resumeToken = token;
		}

		final OutputBuffer dataPacketWriter = connection.getWriter();
		// The length given is header plus body. Example: GetMoreMessage with a 4-byte namespace
		// has a 21-byte body, so the length is 37.
		dataPacketWriter.startMessage(headerSize + message.getSize());
		dataPacketWriter.writeInt(requestId++);
		// Fills the responseTo field of the request.
		dataPacketWriter.writeInt(-1);
		message.writeTo(dataPacketWriter);
		dataPacketWriter.flush();

		// Clears the reader so that reading starts at the new reply.
		currentBuffer.clear();
	}

	private final void writeRequest(final WireValue message) throws DriverException
	{
		// Same framing as sendCommand, but it leaves lastResponse and currentBuffer alone; it is
		// used where no reply is read right after, or where getLastError's own sendCommand reads
		// the next reply.
		final byte[] token = message.getBytes();
		if (null != token)
		{
			resumeToken = token;
		}

		final OutputBuffer dataPacketWriter = connection.getWriter();
		dataPacketWriter.startMessage(headerSize + message.getSize());
		dataPacketWriter.writeInt(requestId++);
		dataPacketWriter.writeInt(-1);
		message.writeTo(dataPacketWriter);
		dataPacketWriter.flush();
	}
	
	public void detachBuffer() throws DriverException {
		// remaining is bytes already buffered but not read; toRead is bytes of the same reply
		// message still waiting on the socket.
		int remaining = currentBuffer.writePos - currentBuffer.readPos;
		int toRead = currentBuffer.messageLength - currentBuffer.bytesRead;
		if ((0 != remaining) || (0 != toRead)) { // if either the buffer or socket hold more data
			if (null == reusableBuffer) {
				reusableBuffer = new StreamInputBuffer(connection, 24);
			} else {
				reusableBuffer.reset();
			}
			// Copying the message counters lets the private buffer go on reading the same reply
			// where the shared one stopped.
			reusableBuffer.messageLength = currentBuffer.messageLength; // replicate from previous state
			reusableBuffer.bytesRead = currentBuffer.bytesRead;
			if (0 < remaining) { // if the buffer holds more data, copy it first
				// Unread bytes are moved to the start of the private buffer.
				System.arraycopy(currentBuffer.buffer, currentBuffer.readPos, reusableBuffer.buffer, 0, remaining);
				reusableBuffer.writePos = remaining;
			}
			if (0 < toRead) {
				// The rest of the message is pulled from the stream now, before the connection
				// carries another request.
				reusableBuffer.readFromStream(currentBuffer.input, toRead); // then read from the stream
			}

			// Gives up the shared reader, so the next sendCommand neither consumes nor detaches
			// this reply again.
			connection.lastResponse = null; // release this Query Protocol to take ownership of the buffer
			this.currentBuffer = reusableBuffer; // assume ownership of the buffer
		} else {
			// Nothing is left unread, so no copy is needed and the instance simply goes back to
			// the shared reader.
			connection.lastResponse = null;
			currentBuffer = connection.getReader();
		}
	}
	
	public int executeQuery(final NestedQuery query) throws DriverException
	{
		resetState();
		this.currentQuery = query; // cached for generating more native column metadata

		// startTime stays 0 unless logging is enabled, so the finally block logs only then, with
		// result false when an exception escaped.
		long startTime   = 0;
		int  count       = 0;
		boolean result = false;
		try
		{
			if (dbContext.logBuilder.isEnabled())
			{
				startTime   = System.currentTimeMillis();
			}
			hasCursorOptions = false;
			useFindCommand = false;
			hasProjection = false;
			// Aggregation framework requests carry their cursor options as a
			// ReplyLayout in the NestedQuery's tag.
			if (query != null)
			{
				final Object object = query.getUserData();
				if (object != null)
				{
					// Any non-null user data is cast to ReplyLayout; another type raises
					// ClassCastException here.
					final ReplyLayout options = (ReplyLayout) object;
					hasCursorOptions = true;
					// Servers at or above 20600 in getVersionNumber's numbering reply with a
					// cursor document, which fetchBatch parses when useFindCommand is set.
					if (dbContext.getServerInfo().getVersionNumber() >= 20600L)
					{
						useFindCommand = true;
					}
					if (options.getHaving() != null)
					{
						// With a HAVING clause, fetchBatch accepts an empty result instead of
						// failing with 9548.
						hasProjection = true;
					}
				}
			}

			sendCommand(new QueryMessage(dbContext, query, hasCursorOptions));
			count = fetchBatch(requestId - 1/*index*/);
			result = true;
		}
		finally
		{
			if (startTime != 0)
			{
				dbContext.logBuilder.begin(result,startTime).with("cursorID",cursorId).with("fetchSize",dbContext.getConnectionLimit()).with("count",count).log("BSONRequest.executeQuery");
			}
		}
		return count;
	}

	public void executeInsert(final ResultSetBuffer buffer) throws DriverException
	{
		resetState();
		final InsertMessage active = new InsertMessage(dbContext,buffer);
		this.writeRequest(active);
		// Reports write errors from the schema's database; getLastError resets the cursor state
		// again.
		this.getLastError(buffer.table.getMetaData().getSchema().getName());
	}

	public void executeUpdate(final ResultSetBuffer buffer) throws DriverException
	{
		resetState();
		final UpdateMessage active = new UpdateMessage(dbContext,buffer);
		for (int i = 0; i < active.selectors.length; i++)
		{
			this.writeRequest(active);
			this.getLastError(buffer.table.getMetaData().getSchema().getName());
		}
	}

	public void executeDelete(final ResultSetBuffer buffer) throws DriverException
	{
		resetState();
		final DeleteMessage active = new DeleteMessage(dbContext,buffer);
		for (int i = 0; i < active.documents.length; i++)
		{
			this.writeRequest(active);
			this.getLastError(buffer.table.getMetaData().getSchema().getName());
		}
	}

	
	
	// //////////////////////////////////////////////////////////////////////
	//
	// Operation Methods
	//
	// //////////////////////////////////////////////////////////////////////

	public void selectDatabase(String database) throws DriverException
	{

		byte[] bytes = null;
		// Runs only while the authentication state is unknown (null); once set, later calls send
		// nothing.
		if (null == dbContext.getAuthEnabled())
		{

			final QueryMessage authQuery = new QueryMessage(dbContext);
			authQuery.setAuthCheckCommand(database);
			this.sendCommand(authQuery);

			this.currentBuffer.verifyHeader(1, this.requestId - 1);

			final BsonReplyOperation reply = new BsonReplyOperation(
					this.currentBuffer, errorFactory);
					
			this.batchIndex = 0;
			// readReplyHeader rather than readReply, so a failure flag does not throw; an error
			// document is itself what decides the auth state.
			batchSize = reply.readReplyHeader();
			cursorId = reply.getCursorId();
			
			final BsonReader reader = new BsonReader();
			int[] span;
			this.readDocument(reader);
			// With an empty batch and cursor 0, readDocument never fills the reader, which keeps
			// its empty buffer.
			if (0 == reader.buffer.length) {
				// an empty top-level reply document means authentication is disabled
				dbContext.setAuthEnabled(false);
			} else {
				bytes = reader.getBuffer();
				span = null;
				if (null != (span = reader.findSpan(keyDollarErr)))
				{
					final String errMsg = new String(bytes, span[1], span[2]);
					// Authentication counts as enabled only when the $err text is an authorization
					// failure; any other error counts as disabled.
					boolean isAuthFailure = MongoDBError.isAuthorizationFailure(errMsg);
					dbContext.setAuthEnabled(isAuthFailure);
				}
				else
				{
					dbContext.setAuthEnabled(false);
				}
			}
		} 
	}
	
	
	protected boolean isOkValue (final byte[] buffer, int[] span)
	{
		// Only the exact eight little-endian bytes of the double 1.0 pass; a missing element gives
		// false.
		if ((null == span) 
		|| (buffer[span[1]] != (byte)0) || (buffer[span[1]+1] != (byte)0) || (buffer[span[1]+2] != (byte)0) || (buffer[span[1]+3] != (byte)0)
		|| (buffer[span[1]+4] != (byte)0) || (buffer[span[1]+5] != (byte)0) || (buffer[span[1]+6] != (byte)-16) || (buffer[span[1]+7] != (byte)63))
		// 1.0 as a double: 00 00 00 00 00 00 f0 3f // ieee754
		{
			return false;
		}
		return true;
	}

	
	protected int fetchBatch(final int expectedPacket) throws DriverException
	{
		int count = 0;
		
		// Checks the reply header against the id of the request just sent.
		this.currentBuffer.verifyHeader(1, expectedPacket);

		final BsonReplyOperation reply = new BsonReplyOperation(
				this.currentBuffer, errorFactory);
		// Reset before reading, so readDocument starts at the first document of the new batch.
		this.batchIndex = 0;

		// readReply throws the server's error for a failed query or an unknown cursor.
		count = reply.readReply();

		this.batchSize = count;

		// Command-cursor path: the one reply document holds ok and a cursor subdocument with id
		// and ns.
		if (this.useFindCommand)
		{
			// Cleared before anything else, so the fetchBatch inside getMore below takes the plain
			// path and reads the cursor id from the reply header.
			this.useFindCommand = false;

			if (0 < count)
			{
				String tmpStr = "";
				final BsonReader reader = new BsonReader();
				this.readDocument(reader);
				final byte[] bytes = reader.getBuffer();
				if (isOkValue(bytes,reader.findSpan(keyOk)))
				{
					// Narrows the reader to the cursor subdocument, so the following findSpan
					// calls look inside it.
					reader.wrap(bytes, reader.findSpan(keyCursor));
												
					final int[] span = reader.findSpan(keyId);
					if (null == span)									
					{
						// Find the error message, if any.
						int[] tmpSpan = reader.locate(MongoDBReader.errmsgField, (FieldPath) null);
						String errMsg = "";
						if (tmpSpan != null)
							errMsg = BsonToStringAccessor.INSTANCE.getValue(reader.getBuffer(),tmpSpan,dbContext.getLogSink(),dbContext, null, null);
						Logger log = dbContext.getLogger();
						// The caller re-executes the query using a different strategy.
						if (log.isLoggable(Level.FINE)) {
							tmpSpan = reader.locate(MongoDBReader.codeField, (FieldPath) null);
							int errCode = 0;
							if (tmpSpan != null)
								errCode = BsonToIntegerAccessor.INSTANCE.getValue(reader.getBuffer(),tmpSpan,dbContext.getLogSink(),dbContext, null, null);
							log.logp(Level.FINE, log.getName(), "MongoDBReader.read()", "The aggregation framework request sent to the server resulted in a reply containing the following error: \"" + errMsg 
									+ ", code:" + errCode + "\". Re-executing the query using a different strategy...");
						}
						if (null != currentQuery)
						{
							if (currentQuery.isOrdered)
							{
								int updateCount = dbContext.getUpdateCount();
								updateCount--;
								dbContext.setUpdateCount(updateCount);
							}
							if (currentQuery.isDistinct)
							{
								int retryCount = dbContext.getRetryCount();
								retryCount--;
								dbContext.setRetryCount(retryCount);
							}
							if (currentQuery.isCounted)
							{
								int timeout = dbContext.getTimeoutSeconds();
								timeout--;
								dbContext.setTimeoutSeconds(timeout);
							}
						}
						throw AdapterErrors.create(9548, errMsg);
					}
									
					// Little-endian int64 at the value offset.
					this.cursorId = BsonReader.readInt64(bytes, span[1]);
					
					final int[] nsSpan = reader.findSpan(keyNs);
					// A BSON string value is an int32 length, the text and a NUL, so the text is
					// span[2] - 5 bytes from span[1] + 4. Example: ns "db.c" has span[2] = 9, and
					// 4 bytes are copied.
					this.resumeToken = new byte[nsSpan[2]-5/*size minus \0*/];			
					System.arraycopy(bytes, nsSpan[1]+4, this.resumeToken, 0, nsSpan[2]-5);
					
					// If there is no cursor, simulate end-of-cursor result set.
					boolean simulateEmptyCursor = false;			
					if (0L != this.cursorId)
					{
						// getMore sends resumeToken with this id, and its batch becomes the
						// current one.
						this.getMore();
						if (0 == batchSize) {
							simulateEmptyCursor = true;
						}
					} 
					else // cursorID == 0
					{
						simulateEmptyCursor = true;
					}
						
		        	if (simulateEmptyCursor) {
		        		Logger log = dbContext.getLogger();
		        		// Without a HAVING clause an empty result set is unexpected.
		        		if (false == hasProjection) {
		        			// The caller re-executes the query using a different strategy.
		        			if (log.isLoggable(Level.FINE)) {
		        				log.logp(Level.FINE, log.getName(), "MongoDBReader.read()", "The aggregation framework request sent to the server resulted in no rows returned. The query did NOT include a HAVING clause, so an empty result set is unexpected. Re-executing the query using a different strategy...");
		        			}
		        			throw AdapterErrors.create(9548);
		        		}
		        		else 
		        		{ 
		        			if (log.isLoggable(Level.FINE)) {
			        			// With a HAVING clause an empty result set is valid.
			        			log.logp(Level.FINE, log.getName(), "MongoDBReader.read()", "The aggregation framework request sent to the server resulted in no rows returned. The query DID include a HAVING clause, so an empty result set is valid.");
			        		}
			        		// Forces readDocument callers to see the end at once.
			        		batchSize = 0;
		        		}
		        	}
				} else {
					int[] span;
					// Type 10 is BSON null, so a null errmsg is treated as absent.
					if (null != (span = reader.findSpan(keyErrmsg))
							&& 10 != bytes[span[0]]) 
					{
						tmpStr = new String(bytes, span[1]+4 /*string length*/, span[2]-5 /*string terminator*/);
					    // Throws unless the server is below 20400 and the message is exactly "need
					    // to login"; in that case the batch is returned as it stands.
					    final boolean unauthEx = (dbContext.getServerInfo().getVersionNumber()) >= 20400L
										|| (!(tmpStr.equals("need to login")));

					    if (unauthEx) 
					    {
					    	throw AdapterErrors.create(9548);
					    }

					}
				}
			}

			this.useFindCommand = false;
		} else {
			// Plain path: the cursor id comes from the OP_REPLY fields.
			this.cursorId = reply.getCursorId();
			this.dbContext.cursorId += this.batchSize;
		}
		
		this.dbContext.maxRows++;
		return this.batchSize;
	}

	public int getMore() throws DriverException
	{
		long startTime    = 0;
		long startCursor  = 0;
		boolean result    = false;
		int count         = 0;

		// No open cursor: returns 0 without sending anything.
		if (0 == this.cursorId) {
			return 0;
		}

		try
		{
			// Saved because fetchBatch overwrites cursorId, to 0 on the last batch, and the log
			// must show the cursor that was asked for.
			startCursor = this.cursorId;
			if (dbContext.logBuilder.isEnabled())
			{
				startTime   = System.currentTimeMillis();
			}
			// Asks for up to getConnectionLimit() documents in the batch.
			this.sendCommand(new GetMoreMessage(this.resumeToken, this.cursorId, dbContext.getConnectionLimit()));
			// fetchBatch replaces batchSize and resets batchIndex to 0.
			count = this.fetchBatch(this.requestId - 1);
			result = true;
		}
		finally
		{
			if (startTime != 0)
			{
				dbContext.logBuilder.begin(result,startTime).with("cursorID",startCursor).with("fetchSize",dbContext.getConnectionLimit()).with("count",count).log("BSONRequest.getMoreResults");
			}
		}
		return count;
	}

	// //////////////////////////////////////////////////////////////////////
	//
	// Schema Handler Methods
	//
	// //////////////////////////////////////////////////////////////////////

	@Override
	public ArrayList<Schema> listCatalogs() throws DriverException
	{
		final ArrayList<Schema> tables = new ArrayList<Schema>();
		String schemaName = null;
		int errorCode = 0;

		this.resetState();
		final QueryMessage listDatabases = new QueryMessage(dbContext);
		listDatabases.setListDatabasesCommand();
		this.sendCommand(listDatabases);

		this.fetchBatch(this.requestId - 1);

		int[] span;
		byte[] bytes;

		if (0 < this.batchSize)
		{
			final BsonReader reader = new BsonReader();
			this.readDocument(reader);
			// keyDatabases should hold an array of per-database subdocuments.
			span = reader.findSpan(keyDatabases);
			final BsonReader dbReader = new BsonReader();
			bytes = reader.getBuffer();
			if (null != span)
			{
				dbReader.wrap(bytes, span);

				final BsonReader nameReader = new BsonReader();
				final int[] entry = new int[3];
				while (false != (dbReader.next(entry)))
				{
					// Only embedded documents (type 3) describe a database; other entries are
					// skipped.
					if (3 != bytes[entry[0]]) // embedded document
					{
						continue;
					}

					nameReader.wrap(bytes, entry);
					span = nameReader.findSpan(keyName);
					if ((null != span)
							&& (2 == bytes[span[0]])) // string
					{
						schemaName = null;
						try
						{
							// Skips the int32 length and drops the trailing NUL; names that cannot
							// be decoded are left out.
							schemaName = this.connection.socketSettings.decode(bytes, span[1] + 4, span[2] - 5);
						}
						catch (ConversionException ex)
						{
							schemaName = null;
						}
						if (null != schemaName)
						{
							tables.add(new Schema(schemaName.toString(), this, dbContext.isNativeAllowed()));
						}
					}
				} // while(reader.next())
			} else // !null
			{
				span = null;
				// Without the list, only an authorization failure in errmsg throws, with the
				// reply's code if present; any other case returns an empty list.
				if (null != (span = reader.findSpan(keyErrmsg))) {
					schemaName = new String(bytes, span[1] + 4 /* string length */, span[2] - 5 /* string terminate */);
					boolean isAuthEx = MongoDBError.isAuthorizationFailure(schemaName);
					if (isAuthEx) {
						if (null != (span = reader.findSpan(keyCode)))
							errorCode = BsonReader.readInt32(bytes, span[1]);
						throw errorFactory.bsonError("Could not access \"admin\" database on server: "+schemaName+".", errorCode);
					}
				}
			}
		}

		if (null != tables)
		{
			for (final Schema next : tables)
			{
				// Every listed database is passed to authorizeDatabase with false.
				dbContext.authorizeDatabase(next.getName(),false);
			}
		}

		// Sort the catalogs
		Collections.sort(tables);
		// Filtering hides entries with setAllVisible(false); the list keeps every database.
		this.applyNameFilter(tables);
		
		return tables;
	}

	/*
	 * Hides every database not named in the namespace filter, unless the
	 * filter contains a wildcard.
	 */
	private final void applyNameFilter(final ArrayList<Schema> tables)
	{
		final String namespaceFilter = dbContext.getSampleSet();
		// No filter or no databases: everything stays visible.
		if ((null == namespaceFilter) || (namespaceFilter.length() <= 0) || (tables.size() <= 0))
		{
			return;
		}

		final HashSet<String> allowableList = parseNamespaceFilter(namespaceFilter);
		// A wildcard entry keeps every database visible.
		if(allowableList.contains("*"))
		{
			return;
		}
		for(Schema entry : tables)
		{
			if(!allowableList.contains(entry.getName()))
			{
				entry.setAllVisible(false);
			}
		}
	}
	
	/**
	 * Keeps the database part of each comma-separated entry. Example: "db1.c,db2" gives
	 * {"db1","db2"}, and ".c" has an empty database part, which becomes "*".
	 */
	public static HashSet<String> parseNamespaceFilter(final String namespaceFilter)
	{
		final HashSet<String> allowableList = new HashSet<String>();
		final int len = namespaceFilter.length();
		int p2, p3;
		int p1 = 0;

		while (p1 < len)
		{
			p2 = namespaceFilter.indexOf(',', p1);
			// The last entry runs to the end of the string.
			if (0 > p2) // if we have reached the end of the string
			{
				p2 = len; // sync position indices
			}
			
			String entry;
			p3 = namespaceFilter.indexOf('.', p1);
			if (0 > p3) // if a database and collection delimiter is not present
			{
				entry = namespaceFilter.substring(p1,p2);
			}
			else
			{
				// The dot belongs to this entry only if it comes before the next comma. Example:
				// in "a,b.c" the first entry is "a".
				if(p3 < p2) // if a database delimiter is present
				{
					entry = namespaceFilter.substring(p1,p3);
				}
				else // there is a comma without a dot, use this entire entry
				{
					entry = namespaceFilter.substring(p1,p2);
				}
			}
			if (0 == entry.length())
			{
				allowableList.add("*"); // ".collection", for example
			}
			else
			{
				allowableList.add(entry);
			}
			p1 = p2 + 1;
		}
		
		// A filter made only of commas yields nothing, so everything is allowed.
		if (allowableList.size() == 0) // nothing parsed, allow everything
		{
			allowableList.add("*");
		}
		return allowableList;
	}

	private final boolean isUserCollection(final String collection)
	{
		// Names containing "$", "system.indexes" or "oplog.rs" are not offered as tables.
		return ((!collection.contains("$"))
		 	&& (!collection.contains("system.indexes"))
		 	&& (!collection.contains("oplog.rs")));
	}
	
	@Override
	public ArrayList<Table> listTables(final Schema schema) throws DriverException 
	{
		// Servers below 30000 in getVersionNumber's numbering use the legacy listing.
		if (dbContext.getServerInfo().getVersionNumber() < 30000L){
			return listCollectionsLegacy(schema);
		}else{
			return listCollections(schema);
		}
	}

	public ArrayList<Table> listCollectionsLegacy(final Schema schema) throws DriverException
	{
		final ArrayList<Table> tables = new ArrayList<Table>();

		this.resetState();
		final QueryMessage listTables = new QueryMessage(dbContext);
		listTables.setListTablesCommand(schema);
		this.sendCommand(listTables);

		try
		{
			this.fetchBatch(this.requestId - 1);
		} catch (final DriverException e)
		{
			// A case clash in the database name is reported as an invalid schema name; other
			// errors pass through unchanged.
			if (e.getMessage().contains(
					"db already exists with different case"))
			{
				throw errorFactory.bsonError("Invalid schema name: " + e.getMessage(), -1);
			} else
			{
				throw e;
			}
		}
		if (0 < this.batchSize)
		{
			final BsonReader reader = new BsonReader();

			this.readDocument(reader);

			int[] span = reader.findSpan(keyName);
			byte[] bytes = reader.getBuffer();
			String temp;
			reader.wrap(bytes, span);

			while (true) {
				if(null != span)
				{
					temp = null;
					try
					{
						temp = this.connection.socketSettings.decode(bytes, span[1] + 4/*string length*/, span[2] - 5/*terminal is removed*/);
					}
					catch (final ConversionException ex)
					{
						// Stops at the first name that cannot be decoded and returns the tables
						// found so far.
						return tables;
					}
					// Splits at the first dot only. Example: "db.a.b" gives "a.b", and a name
					// without a dot is kept whole.
					String[] parts = temp.toString().split("\\.",2);
					if(2 == parts.length)
					{
						temp = parts[1];
					}
					else
					{
						temp = parts[0];
					}
					if(isUserCollection(temp))
					{
						tables.add(new NormalizationSchemaInfo(temp, schema, this,dbContext.isNativeAllowed()));
					}
				}
				// Ends once the batch is used up and no server cursor remains; otherwise
				// readDocument may call getMore.
				if (this.batchIndex >= this.batchSize && this.cursorId == 0)
				{ break; }

				this.readDocument(reader);
				span = reader.findSpan(keyName);
				bytes = reader.getBuffer();
			}
		}
		return tables;
	}
	
	public ArrayList<Table> listCollections(final Schema schema) throws DriverException
	{
		
		final ArrayList<Table> tables = new ArrayList<Table>();
		this.resetState();
		final QueryMessage listTables = new QueryMessage(dbContext);
		listTables.setListCollectionsCommand(schema);
		this.sendCommand(listTables);

		try
		{
			this.fetchBatch(this.requestId - 1);
		} catch (final DriverException e)
		{
			if (e.getMessage().contains("db already exists with different case")) {
				throw errorFactory.bsonError("Invalid schema name: " + e.getMessage(), -1);
			}
			else
			{
				throw e;
			}
		}
		if (0 < this.batchSize)
		{
			String tmpStr = "";
			final BsonReader reader = new BsonReader();
			this.readDocument(reader);
			final byte[] bytes = reader.getBuffer();
			// A command whose ok is not 1.0 goes to the errmsg branch below.
			if (isOkValue(bytes,reader.findSpan(keyOk)))
			{
				
				reader.wrap(bytes, reader.findSpan(keyCursor));
				int[] span = null;
				span = reader.findSpan(keyId);
				if (null != span) {
					this.cursorId = BsonReader.readInt64(bytes, span[1]);
					
					final int[] nsSpan = reader.findSpan(keyNs);
					
					// Strips the length prefix and NUL from the ns string, as in fetchBatch.
					this.resumeToken = new byte[nsSpan[2]-5/*size minus \0*/];			
					System.arraycopy(bytes, nsSpan[1]+4, this.resumeToken, 0, nsSpan[2]-5);
					
					BsonReader firstReader = new BsonReader();
					span = reader.findSpan(keyFirstBatch);
					// firstBatch must be an array (type 4); each entry is one collection document.
					if (4 == bytes[span[0]]) { // array
						firstReader.wrap(bytes, span);
						final int[] entry = new int[3];
						while (firstReader.hasNext()) {
							firstReader.next(entry);
							// reader is reused for each entry, so after this loop it points into
							// the last entry.
							reader.wrap(bytes, entry);
							span = reader.findSpan(keyName);
							if(null != span)
							{
								try {
									tmpStr = this.connection.socketSettings.decode(bytes, span[1] + 4/*string length*/, span[2] - 5/*terminal is removed*/);
								} catch (ConversionException e) {
									// dont let any string conversion errors affect the query
									continue;
								}
								if (isUserCollection(tmpStr))
									tables.add(new NormalizationSchemaInfo(tmpStr, schema, this,dbContext.isNativeAllowed()));
						
							}
						}
					}
				}
				// An open cursor means further collection documents arrive through readDocument,
				// which calls getMore once the first reply's one document is used.
				if (0L != cursorId) {
					final BsonReader reader2 = new BsonReader();
					this.readDocument(reader2);
					while (true) {
						span = reader2.findSpan(keyName);
						byte[] bytes2 = reader2.getBuffer();
						if(null != span)
						{
							try {
								tmpStr = this.connection.socketSettings.decode(bytes2, span[1] + 4/*string length*/, span[2] - 5/*terminal is removed*/);
							} catch (ConversionException e) {
								// dont let any string conversion errors affect the query
								tmpStr = null;
							}
							if (null != tmpStr && isUserCollection(tmpStr))
								tables.add(new NormalizationSchemaInfo(tmpStr, schema, this,dbContext.isNativeAllowed()));
					
						}
						// Same end test as the legacy listing.
						if (this.batchIndex >= this.batchSize && this.cursorId == 0)
						{
							break;
						}
						this.readDocument(reader2);
					}
				}	
			}else {
				int[] span;
				String errStr;
				if (null != (span = reader.findSpan(keyErrmsg))
						&& 10 != bytes[span[0]]) {
					// Skips the int32 length and drops the NUL.
					errStr = new String(bytes, span[1]+4 /*string length*/, span[2]-5 /*string terminator*/);
					final boolean unauthEx = (dbContext.getServerInfo().getVersionNumber()) >= 20400L
							|| (!(errStr.equals("need to login")));
					if (unauthEx) {
						throw errorFactory.commandNotOk(errStr);
					}
				}
			}
		}
		return tables;
	}

	public String getVersion() throws DriverException
	{
		String versionStr = null;
		this.resetState();
		final QueryMessage listTables = new QueryMessage(dbContext);
		listTables.setVersionCommand();
		this.sendCommand(listTables);

		this.fetchBatch(this.requestId - 1);

		int[] span;
		if (0 < this.batchSize)
		{
			final BsonReader reader = new BsonReader();
			this.readDocument(reader);

			final byte[] bytes = reader.getBuffer();
			span = reader.findSpan(keyVersion);
			// Returns null when the version element is missing, not a string, or cannot be
			// decoded.
			if ((null != span) && (2 == bytes[span[0]])) // string
			{
				versionStr = null;
				try
				{
					versionStr = this.connection.socketSettings.decode(bytes, span[1] + 4, span[2] - 5);
				}
				catch (final ConversionException ex)
				{
					versionStr = null;
				}
			}
		}

		return versionStr;
	}

	public void readIsMasterInfo(final MongoDBMetaData metaData) throws DriverException
	{
		String tempHost = "";
		this.resetState();
		final QueryMessage listTables = new QueryMessage(dbContext);
		listTables.setIsMasterCommand();
		this.sendCommand(listTables);

		this.fetchBatch(this.requestId - 1);

		int[] span;
		byte[] bytes;

		if (0 < this.batchSize)
		{
			final BsonReader reader = new BsonReader();
			this.readDocument(reader);
			bytes = reader.getBuffer();
			span = reader.findSpan(keySetName);
			if (null != span)
			{
				// Each element is copied to metaData only when its type byte matches; otherwise
				// that setter is not called.
				if (2 == bytes[span[0]]) // string
				{
					try
					{
						tempHost = connection.socketSettings.decode(bytes, span[1] + 4, span[2] - 5);
						metaData.setConnectedHost(tempHost);
					}
					catch (ConversionException ex)
					{
					}
				}
			} else
			{
				// An absent element clears the connected host.
				metaData.setConnectedHost((String) null);
			}

			span = reader.findSpan(keyIsMaster);
			if ((null != span) && (8 == bytes[span[0]])) // boolean
			{
				// Byte 1 sets true; any other byte sets false.
				if (1 == bytes[span[1]])
				{
					metaData.setValidated(true);
				} 
				else
				{
					metaData.setValidated(false);
				}
			}
			
			span = reader.findSpan(keyMsg);
			if((null != span) && (2 == bytes[span[0]])) // string
			{
				try
				{
					String temp = connection.socketSettings.decode(bytes, span[1] + 4, span[2] - 5);
					if(null != temp)
					{
						// Compared case-insensitively; any other text leaves ready unchanged.
						if(temp.equalsIgnoreCase("isdbgrid"))
						{
							metaData.setReady(true);
						}
					}
				}
				catch (ConversionException ex)
				{
				}
			}

			span = reader.findSpan(keySecondary);
			if (null != span)
			{
				if (8 == bytes[span[0]]) // boolean
				{
					if (1 == bytes[span[1]])
					{
						metaData.setSslEnabled(true);
					} else
					{
						metaData.setSslEnabled(false);
					}
				}
			}
			else
			{
				// An absent element sets false; a present one that is not boolean leaves it
				// unchanged.
				metaData.setSslEnabled(false);
			}

			span = reader.findSpan(keyPrimary);
			if ((null != span) && (2 == bytes[span[0]])) // string
			{
				try
				{
					tempHost = this.connection.socketSettings.decode(bytes, span[1] + 4, span[2] - 5);
					metaData.setCurrentHost(tempHost);
				}
				catch (ConversionException ex)
				{
				}
			}

			span = reader.findSpan(keyHosts);
			if (null != span)
			{
				if (4 == bytes[span[0]]) // array
				{
					final BsonReader member = new BsonReader();
					member.wrap(bytes, span);

					while (member.hasNext())
					{
						// Reuses span for each array member; later lookups assign span again.
						member.next(span); // host entry
						if (2 == bytes[span[0]]) // string
						{
							try
							{
								tempHost = this.connection.socketSettings.decode(bytes, span[1] + 4, span[2] - 5);
								metaData.addHost(tempHost);
							}
							catch (ConversionException ex)
							{
							}
						}
					}
				}
			}

			span = reader.findSpan(keyMaxMessageSizeBytes);
			// Only int32 values (type 16) are read; other types are ignored.
			if ((null != span) && (16 == bytes[span[0]])) // int32
			{
				final int timeout = BsonReader.readInt32(bytes, span[1]);
				metaData.setTimeout(timeout);
			}

			span = reader.findSpan(keyMaxBsonObjectSize);
			if ((null != span) && (16 == bytes[span[0]])) // int32
			{
				final int queue = BsonReader.readInt32(bytes, span[1]);
				metaData.setQueueLength(queue);
			}

			span = reader.findSpan(keyMaxWireVersion);
			if ((null != span) && (16 == (MongoWireProtocol.readUnsignedByte(bytes, span)))) // int32
			{
				final int records = BsonReader.readInt32(bytes, span[1]);
				metaData.setMaxRows(records);
			}
		} // this.batchSize > 0
	}

	protected final static int readUnsignedByte(final byte[] buffer,final int[] pos) {
		// Gives the type byte as 0 to 255, so types above 0x7F compare as positive numbers.
		return (buffer[pos[0]]) & 0xff;
	}

	/**
	 * Execute the GetLastError command on the server to check for runtime
	 * errors.
	 * 
	 * @param database the name of the database through which this command will
	 *          be sent
	 * @throws DriverException if the command fails
	 */
	public void getLastError(final String database) throws DriverException
	{
		// Clears any cursor state, so it must not run while a query's cursor is still being read.
		resetState();
		final QueryMessage query = new QueryMessage(dbContext);
		query.setGetLastErrorCommand(database);
		this.sendCommand(query);
		this.fetchBatch(this.requestId - 1/*pageIndex*/);
		boolean hasError = false;
		int[] lookup;
		byte[] packet;
		int errorCode = 0;
		String errorStr      = "";
		int connectionId     = 0;
		int wtimeValue       = 0;
		int numberUpdatedDoc = 0;
		if (0 < this.batchSize)
		{
			final BsonReader reader = new BsonReader();
			this.readDocument(reader);
			packet = reader.getBuffer();
			// A single reply document is expected; more than one throws tooManyReplies after the
			// first is read.
			if(this.batchSize == 1)
			{
				if(isOkValue(packet,reader.findSpan(keyOk)))
				{
					// If the value does not exist then the GLE did not error.
					lookup = null;
					if (null != (lookup = reader.findSpan(keyErr)))
					{
						// A null-typed err (type 10) also means no error.
						if (10 != packet[lookup[0]])
						{
							hasError = true;
							errorStr = new String(packet, lookup[1] + 4, lookup[2] - 5);
						}
					}

					lookup = null;
					if (null != (lookup = reader.findSpan(keyCode)))
					{
						// code, connectionId, wtime and n are read as int32 at the value offset
						// without checking the type byte.
						errorCode = BsonReader.readInt32(packet, lookup[1]);
					}

					lookup = null;
					if (null != (lookup = reader.findSpan(keyConnectionId)))
					{
						connectionId = BsonReader.readInt32(packet, lookup[1]);
					}

					lookup = null;
					if (null != (lookup = reader.findSpan(keyWtime)))
					{
						wtimeValue = BsonReader.readInt32(packet, lookup[1]);
					}

					lookup = null;
					if (null != (lookup = reader.findSpan(keyN)))
					{
						numberUpdatedDoc = BsonReader.readInt32(packet, lookup[1]);
					}
				}
				else {
					int[] span;
					String errStr = null;
					if (null != (span = reader.findSpan(keyErrmsg))
							&& 10 != packet[span[0]]) {
						errStr = new String(packet, span[1]+4 /*string length*/, span[2]-5 /*string terminator*/);
						final boolean unauthEx = (dbContext.getServerInfo().getVersionNumber()) >= 20400L
								|| (!(errStr.equals("need to login")));
						if (unauthEx) {
							throw errorFactory.commandNotOk(errStr);
						}
					}
				}
			}

			if (this.batchSize > 1) // if we get several GLE's back
			{
				throw errorFactory.tooManyReplies();
			}

			if (hasError)
			{
				// Example: err "dup", connectionId 5, wtime 0 and n 0 give "dup- ConnectionId=5,
				// WaitTime=0, NumberDocumentsUpdated=0.".
				final StringBuilder msg = new StringBuilder(errorStr) // mongodb error
				.append("- ")
				.append("ConnectionId=").append(connectionId).append(", ")
				.append("WaitTime=").append(wtimeValue).append(", ")
				.append("NumberDocumentsUpdated=").append(numberUpdatedDoc).append(".");
				
				throw errorFactory.bsonError(msg.toString(), errorCode);
			}
		}
	}

	/**
	 * Execute a count on the specified {@link MetaObject collection}.
	 * @param collection
	 * @return total number of documents in collection or -1 if the count command experiences a recoverable error.
	 * @throws DriverException if an unrecoverable error occurs.
	 */
	public long executeCount(MetaObject collection) throws DriverException
	{
		String databaseName = collection.getSchema().getName();
		// Keeps the part after the first dot. Example: "db.users" gives "users".
		String collectionName = collection.getQualifiedName().substring(collection.getQualifiedName().indexOf('.')+1);

		this.resetState();
		final QueryMessage query = new QueryMessage(dbContext);
		query.setCountCommand(databaseName,collectionName);

		this.sendCommand(query);
		this.fetchBatch(this.requestId - 1/*pageIndex*/);
		boolean hasError = false;
		int[] lookup;
		byte[] packet = null;
		int errorCode = 0;
		String errorStr       = "";
		int connectionId      = 0;
		int wtimeValue        = 0;
		int numberUpdatedDoc  = 0;
		long numberMissingDoc = -1;
		if (0 < this.batchSize)
		{
			final BsonReader reader = new BsonReader();
			this.readDocument(reader);
			if(this.batchSize == 1)
			{
				packet = reader.getBuffer();
				if(isOkValue(packet,reader.findSpan(keyOk)))
				{
					lookup = null;
					if (null != (lookup = reader.findSpan(keyN)))
					{
						// The accessor converts the value of n to a long.
						numberMissingDoc = BsonToLongAccessor.INSTANCE.getValue(packet, lookup, null,null,null,null);
					}
					// Returns -1 when ok is 1.0 but n is absent.
					return numberMissingDoc;
				}
				else {
					int[] span;
					String errStr = null;
					if (null != (span = reader.findSpan(keyErrmsg))
							&& 10 != packet[span[0]]) {
						errStr = new String(packet, span[1]+4 /*string length*/, span[2]-5 /*string terminator*/);
						final boolean unauthEx = (dbContext.getServerInfo().getVersionNumber()) >= 20400L
								|| (!(errStr.equals("need to login")));
						if (unauthEx) {
							throw errorFactory.commandNotOk(errStr);
						}
					}
				}
			}

			if (this.batchSize > 1) // if we get several replies back
			{
				throw errorFactory.tooManyReplies();
			}

			// hasError is never set on this path.
			if (hasError)
			{
				final StringBuilder msg = new StringBuilder(errorStr) // mongodb error
				.append("- ")
				.append("ConnectionId=").append(connectionId).append(", ")
				.append("WaitTime=").append(wtimeValue).append(", ")
				.append("NumberDocumentsUpdated=").append(numberUpdatedDoc).append(".");
				
				throw errorFactory.bsonError(msg.toString(), errorCode);
			}
		}
		// -1 also covers an empty reply and a not-ok reply whose errmsg is tolerated.
		return -1;
	}

	public long drainCursor(final MetaObject mo) throws DriverException
	{
		long columnCount = 0;
		this.resetState();
		final QueryMessage query = new QueryMessage(dbContext);
		// Returns -1 when the first child relation's target has children of its own.
		if (0 < mo.getChildRelationCount())
		{
			if (0 < ((MetaObject)mo.getChildRelation(0).getTarget()).getChildRelationCount())
			{
				// Nested structures are not handled.
				return -1;
			}
		}

		// Returns -1 without sending when no exclusion query can be built for the object.
		if (!query.setExclusionQuery(mo))
		{
			return -1;
		}
		sendCommand(query);
		fetchBatch(this.requestId - 1);

		final BsonReader appender = new BsonReader();
		// Adds each batch's size and reads its documents, until a batch is empty or the cursor id
		// is 0.
		while (0 < this.batchSize)
		{
			columnCount += this.batchSize;
			for (int i = 0; i < this.batchSize; i++)
			{

				this.readDocument(appender);
			}
			if (0 == cursorId)
			{
				break;
			}

			getMore();
		}
		return columnCount;
	}

	@Override
	public ArrayList<SchemaColumn> listColumns(final Table table) throws DriverException
	{
		resetState();

		final QueryMessage query = new QueryMessage(dbContext, table.getSchemaName(), table.getName());
		// Set before sending so getMore can use the namespace even if getBytes returned null.
		this.resumeToken = query.getBytes();
		// Limits the sample to getSampleSize() documents, read in natural order with direction -1.
		query.setNumberToReturn(dbContext.getSampleSize());
		query.setNaturalOrder(-1);

		this.sendCommand(query);

		try
		{
			this.fetchBatch(this.requestId - 1/* pageIndex */);
		} catch (DriverException mongoError) {
			// An authorization failure yields an empty column list instead of an error.
			if (MongoDBError.isAuthorizationFailure(mongoError.toString()))
		    {
				return new ArrayList<SchemaColumn>();
		    }
			throw mongoError;
		}
		if (0 < this.batchSize)
		{
			final BsonReader consumer = new BsonReader();

			this.readDocument(consumer);
			final HashMap<NameKey,MongoDBSchemaInfo> children = new HashMap<NameKey,MongoDBSchemaInfo>();

			if (null == namespaceKey)
			{
				namespaceKey = new NameKey();
			}
			boolean isFinished = this.batchIndex > this.batchSize && this.cursorId == 0;
			while(!isFinished)
			{
				// Merges the current document's top-level elements into children, recursing into
				// embedded documents and arrays.
				parseFields(consumer, children,null /* nsPrefix */, 0 /*nsPrefixLength */, 0/* nsPrefixOffset */,null/*prefix */, null/*parent */);
				ArrayList<MongoDBSchemaInfo> mutableList = new ArrayList<MongoDBSchemaInfo>(children.values());
				for (MongoDBSchemaInfo next : mutableList)
				{
					// For columns with the set flag, activeCount is how many members this document
					// had. explicitLength keeps the smallest count across documents; example: 3, 5
					// and 2 members give 3, 3, then 2. The count is then reset for the next
					// document.
					if (next.hasSetFlag())
					{
						int bits = next.getActiveCount();
						Integer constant = next.getExplicitLength();
						if(null == constant)
						{
							next.setExplicitLength(bits);
						}
						else if (bits < constant)
						{
							next.setExplicitLength(bits);
						}
						next.setActiveCount(0x0);
					}
				} // for(...next)

				if (this.batchIndex >= this.batchSize && this.cursorId == 0)
				{
					isFinished = true;
				}
				else
				{
					this.readDocument(consumer);
				}
			} // while(!finished)

			ArrayList<MongoDBSchemaInfo> mutableList = new ArrayList<MongoDBSchemaInfo>(children.values());
			for (MongoDBSchemaInfo next : mutableList)
			{
				SchemaColumn scol = (SchemaColumn) next;
				// Marks _id as primary key and row id.
				if(scol.getName().equals("_id"))
				{
					scol.setPrimaryKeyCol(true);
					scol.setRowid(true);
				}
				// Types are inferred only after every sampled document has been merged.
				scol.inferType(dbContext);
				scol.inferNested(dbContext);
			}
			return new ArrayList<SchemaColumn>(children.values());
		}
		return new ArrayList<SchemaColumn>();
	}

	final void parseFields(final BsonReader consumer, final HashMap<NameKey,MongoDBSchemaInfo> map,
			final byte[] nsPrefixBuff, final int nsPrefixLen, final int nsPrefixOffset, final String prefix,
			final MongoDBSchemaInfo parent) throws DriverException
	{
		final boolean hasParent = (null != parent);
		final byte[] bytes = consumer.getBuffer();
		final int[] pos = new int[3];
		MongoDBSchemaInfo schemaColumn = null;
		String nsKey = null;
		String localName = null;
		String name = null;
		final boolean nativeAllowed = dbContext.isNativeAllowed();
		while (consumer.next(pos))
		{
			// The name runs from after the type byte to before its NUL. Example: type at 10 and
			// value at 14 give offset 11 and length 2.
			namespaceKey.set(bytes, pos[0] + 1, pos[1] - (pos[0] + 2));
			// The shared mutable NameKey serves only for the lookup; a copy of its bytes is stored
			// as the map key.
			schemaColumn = map.get(namespaceKey);
			// First time this name is seen at this level, so a new column is created.
			if (null == schemaColumn)
			{
				localName = null;
				try
				{
					localName = this.connection.socketSettings.decode(bytes, pos[0] + 1,pos[1] - (pos[0] + 2));
				}
				catch (final ConversionException ex)
				{
					localName = null;
				}

				name = null;
				// Nested columns join the parent's key with the session separator, and nsKey with
				// a dot. Example: b inside a gives nsKey "a.b".
				if (hasParent && (null != prefix))
				{
					name = parent.getKey() + dbContext.getSeparator() + localName;
					nsKey = prefix + "." + localName;
				}
				else // is root level
				{
					name = localName;
					nsKey = localName;
				}

				schemaColumn = new MongoDBSchemaInfo(nsKey, localName, nativeAllowed);
				schemaColumn.setKey(name, dbContext);
				schemaColumn.setParentTable(parent);
				// The bytes are copied, because namespaceKey's contents change with each element.
				final byte[] keyBytes = Arrays.copyOfRange(bytes, pos[0] + 1, pos[1] - 1);
				final NameKey storedKey = new NameKey();
				storedKey.set(keyBytes, 0, keyBytes.length);
				map.put(storedKey, schemaColumn);

				if (null != parent)
				{
					// Under a set-flagged parent, each new member adds to the parent's total and
					// active counts and is marked as an array member.
					if (parent.hasSetFlag())
					{
						parent.setCount(parent.getCount() + 1);
						parent.setActiveCount(parent.getActiveCount() + 1);
						schemaColumn.setArrayMember(true);
					}
				}
			}
			else
			{
				nsKey = schemaColumn.getName();
				if (null != parent)
				{
					if (parent.hasSetFlag())
					{
						parent.setActiveCount(parent.getActiveCount() + 1);
					}
				}
			}

			final int type = MongoWireProtocol.readUnsignedByte(bytes, pos);
			// Type and value length are recorded on every occurrence, not just the first.
			schemaColumn.setTypeLength(type, pos[2]);

			// Embedded documents and arrays are parsed into this column's own nested map.
			if (BsonTypes.isContainer((byte) type))
			{
				BsonReader construct = new BsonReader();
				construct.wrap(bytes, pos);
				parseFields(construct,schemaColumn.getNestedTables(), namespaceKey.getBytes(), namespaceKey.getOffset(), namespaceKey.getLength(),nsKey, schemaColumn);
			}
		} // while (reader.next(pos))
	}

	public MongoDBStatistics getCursorContext() {
		// Null when the two-argument constructor was used.
		return cursorHolder;
	}
	
}
