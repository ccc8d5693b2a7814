/*
 * Runs SCRAM-SHA-1 authentication as three command round trips on the database's $cmd namespace:
 * saslStart with the client-first payload, saslContinue with the client-final payload, and a last
 * saslContinue that must come back with done set. Each reply must hold exactly one document whose
 * ok value is true, the conversation id from the first reply must come back in the later ones, and
 * server payloads go to ScramAuthenticator for parsing and verification. Most failures go through
 * retryAuthenticate, which records access state and throws only when the collection probe also
 * fails and throwExceptions is set; an empty or multi-document reply throws at once.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.DecodeException;

/**
 *  SCRAM authentication. Currently, only SCRAM-SHA-1 is
 *  supported.
 */
public class ScramAuthProtocol extends AuthProtocol
{
  /**
   * Static elements shared by every instance and added by reference to each command document.
   */
  private static BsonInt32 saslStartCmd = new BsonInt32( "saslStart", 1);
  private static BsonInt32 saslContinueCmd = new BsonInt32( "saslContinue", 1);
  private static BsonString mechanismOption = new BsonString( "mechanism", "SCRAM-SHA-1");
  /**
   * Built with null data; it is the payload element of the third message, sent after server-final
   * has been verified.
   */
  private static BsonBinary payloadField = new BsonBinary( "payload", null);
  private static final byte[] payloadKey = { 'p','a','y','l','o','a','d' };
  /**
   * Name ranges that bReader.locate matches against element names in a reply.
   */
  private static final NameKey payloadRange = new NameKey( payloadKey, 0, payloadKey.length);
  private static final byte[] conversationKey = { 'c','o','n','v','e','r','s','a','t','i','o','n','I','d' };
  private static final NameKey conversationRange = new NameKey( conversationKey, 0, conversationKey.length);
  private static final byte[] doneKey = { 'd','o','n','e' };
  private static final NameKey doneRange = new NameKey( doneKey, 0, doneKey.length);

  // SCRAM authentication.
  public ScramAuthProtocol( MongoDBSession session, MongoConnection connection)
  {
    super( session, connection);
  } // ScramAuthProtocol

  // Mark authenticated state and clear flag for any outstanding failure.
  private final void markAuthenticated( String dbName)
  {
    dbContext.setDbAccessEntry( dbName, Boolean.valueOf( true), null);
  } // markAuthenticated()

  // SCRAM authentication failed. Check collection metadata and if
  // fetch succeeds then caller can try using non-credentialed
  // access. Either way, set flag to authentication failure.
  private final boolean retryAuthenticate( String dbName)
  throws CloudSQLException
  {
    // Returns true when the listing succeeds; callers then return without throwing even if
    // throwExceptions is set.
    if( isUserCollection( dbName))
    {
      dbContext.setDbAccessEntry( dbName, Boolean.valueOf( false), Boolean.valueOf( true));
      return true;
    }
    dbContext.setDbAccessEntry( dbName, Boolean.valueOf( false), Boolean.valueOf( false));
    return false;
  } // retryAuthenticate()

  /**
   *  MongoDB v3 SCRAM authentication.
   */
  @Override
  public void authenticate( String dbName, boolean throwExceptions)
  throws CloudSQLException
  {
    // Targets dbName.$cmd and asks for one reply document; each later command is built the same
    // way.
    QueryMessage qMsg = new QueryMessage( dbContext, dbName, "$cmd");
    qMsg.initOpCode();
    qMsg.setNumberToReturn( 1);
    BsonDocument qDoc = qMsg.getQueryDocument();
    qDoc.add( saslStartCmd);
    qDoc.add( mechanismOption);
    ScramAuthenticator authenticator = new ScramAuthenticator( dbContext.getConfig().getUser(), dbContext.getConfig().getPassword(), dbContext.getSecureRandom());
    byte[] payload = authenticator.getClientFirstMessage();
    // A null client-first message means the authenticator could not build it; its error message
    // gives the reason, and nothing has been sent yet.
    if( null == payload)
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, authenticator.getErrorMessage());
      return;
    }
    qDoc.add( new BsonBinary( "payload", payload));

    // Created only when the first reply has a document; the later readDocument calls reuse it,
    // which holds because an empty first reply throws before reaching them.
    BsonReader bReader = null;
    readIsMasterInfo( qMsg);
    fetchBatch( requestId - 1);

    String cmdInfo = null;
    byte[] buffer = null;
    String authMessage = null;
    // -1 marks the id as not yet received; a negative value after the first reply, from a missing
    // field or one of another type, is rejected below.
    int conversationId = -1;

    if( 0 < batchSize)
    {
      bReader = new BsonReader();
      // Read resulting document.
      readDocument( bReader);

      if( 1 == batchSize)
      {
        buffer = bReader.getBuffer();

        if( !isOkValue( buffer, bReader.findSpan( okKey)))
        {
          if( !retryAuthenticate( dbName) && throwExceptions)
          {
            // Authentication failed. Capture message, if any, skipping a BSON null.
            String errmsg = null;
            int[] span;
            // Type byte 10 is BSON null, which has no string body. A BSON string is an int32
            // length, the bytes and a zero terminator, so the text is read from 4 bytes past
            // span[1] with length span[2] - 5; a span[2] of 10 gives 5 bytes.
            if( null != ( span = bReader.findSpan( errmsgKey)) && 10 != buffer[ span[0]])
              errmsg = new String( buffer, span[1] + 4, span[2] - 5);
            cmdInfo = "saslStart command failed in executeAuthenticateDb";
            // Only a message starting with Authentication failed. is reported as a credential
            // failure; any other, including a missing one, which concatenates as null, becomes a
            // generic authentication error.
            if( null != errmsg && errmsg.startsWith( "Authentication failed."))
              throw errorFactory.authenticationFailedError( dbName, errmsg);
            throw errorFactory.authenticationError( cmdInfo + ": " + errmsg);
          }
          return;
        }

        // SCRAM authentication worked so far. Process results.
        // Get conversation identifier, a BSON int32.
        int[] cidSpan = bReader.locate( conversationRange, null);
        // Type 16 is int32 in BsonTypes; an id of any other type leaves conversationId at -1.
        if( null != cidSpan && 16 == readUnsignedByte( buffer, cidSpan))
          conversationId = bReader.readInt32( buffer, cidSpan[1]);

        // Get payload for server-first, which is BSON binary data.
        int[] payloadSpan = bReader.locate( payloadRange, null);
        // Type 5 is binary; a missing or differently typed payload leaves authMessage null for
        // parseServerFirst.
        if( null != payloadSpan && 5 == readUnsignedByte( buffer, payloadSpan))
        {
          // The offset skips the 4-byte binary length and the 1-byte subtype, and the length
          // subtracts those same 5 bytes from span[2].
          try
          {
            // Payload section has subtype and payload.
            authMessage = dbContext.getLogSink().decodeString( buffer
                                                        , payloadSpan[1] + 4 + 1
                                                        , payloadSpan[2] - 5);
          }
          catch( DecodeException e)
          {
            if( !retryAuthenticate( dbName) && throwExceptions)
            {
              throw errorFactory.authenticationError( "Error processing SCRAM response.");
            }
            return;
          }
        }
      }

      // More than one document throws readPreferenceError, and an empty reply throws below, both
      // regardless of throwExceptions and without the collection probe.
      if( 1 < batchSize)
      {
        throw errorFactory.readPreferenceError();
      }
    }
    else
      throw errorFactory.authenticationError( "Unexpected server response during authentication.");

    if( 0 > conversationId)
    {
      // Insist that conversationID be present and error if not so.
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, "no conversation identifier returned from server.");
      return;
    }
    // A negative result means the server-first message was rejected; getErrorMessage supplies the
    // reason.
    if( 0 > authenticator.parseServerFirst( authMessage))
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, authenticator.getErrorMessage());
      return;
    }

    // Response from server-first message is OK. Send client-final.
    qMsg = new QueryMessage( dbContext, dbName, "$cmd");
    qMsg.initOpCode();
    qMsg.setNumberToReturn( 1);
    qDoc = qMsg.getQueryDocument();
    qDoc.add( saslContinueCmd);
    // The id from the first reply ties this message to the same conversation.
    qDoc.add( new BsonInt32( "conversationId", conversationId));
    payload = authenticator.getClientFinalMessage();
    if( null == payload)
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, authenticator.getErrorMessage());
      return;
    }
    qDoc.add( new BsonBinary( "payload", payload));

    readIsMasterInfo( qMsg);
    fetchBatch( requestId - 1);

    authMessage = null;
    cmdInfo = null;
    int responseId = -1;

    if( 0 < batchSize)
    {
      // Read resulting document.
      readDocument( bReader);

      if( 1 == batchSize)
      {
        buffer = bReader.getBuffer();

        if( !isOkValue( buffer, bReader.findSpan( okKey)))
        {
          if( !retryAuthenticate( dbName) && throwExceptions)
          {
            // Authentication failed. Capture message, if any, skipping a BSON null.
            String errmsg = null;
            int[] span;
            if( null != ( span = bReader.findSpan( errmsgKey)) && 10 != buffer[ span[0]])
              errmsg = new String( buffer, span[1] + 4, span[2] - 5);
            cmdInfo = "saslContinue command failed in executeAuthenticateDb";
            // Unlike the first step, each saslContinue failure is reported as a generic
            // authentication error.
            throw errorFactory.authenticationError( cmdInfo + ": " + errmsg);
          }
          return;
        }

        // SCRAM authentication worked so far. Process results.
        // Get conversation identifier, a BSON int32.
        int[] cidSpan = bReader.locate( conversationRange, null);
        if( null != cidSpan && 16 == readUnsignedByte( buffer, cidSpan))
          responseId = bReader.readInt32( buffer, cidSpan[1]);

        // Get payload for server-final, which is BSON binary data.
        int[] payloadSpan = bReader.locate( payloadRange, null);
        if( null != payloadSpan && 5 == readUnsignedByte( buffer, payloadSpan))
        {
          try
          {
            // Payload section has subtype and payload.
            authMessage = dbContext.getLogSink().decodeString( buffer, payloadSpan[1] + 4 + 1, payloadSpan[2] - 5);
          }
          catch( DecodeException e)
          {
            if( !retryAuthenticate( dbName) && throwExceptions)
              throw errorFactory.authenticationError( "Error processing SCRAM response.");
            return;
          }
        }
      }

      if( 1 < batchSize)
        throw errorFactory.readPreferenceError();
    }
    else
      throw errorFactory.authenticationError( "Unexpected server response during authentication.");

    // A missing id in this reply leaves responseId at -1, which cannot equal the non-negative
    // conversationId, so that case fails here too.
    if( responseId != conversationId)
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, "mismatched conversation identifier");
      return;
    }
    // A negative result means the server-final message failed verification.
    if( 0 > authenticator.verifyServerFinal( authMessage))
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, authenticator.getErrorMessage());
      return;
    }

    // Response from server-final is OK. Confirm with another message.
    qMsg = new QueryMessage( dbContext, dbName, "$cmd");
    qMsg.initOpCode();
    qMsg.setNumberToReturn( 1);
    qDoc = qMsg.getQueryDocument();
    qDoc.add( saslContinueCmd);
    // Sends the shared null-data payload with the same conversation id to close the exchange.
    qDoc.add( payloadField);
    qDoc.add( new BsonInt32( "conversationId", conversationId));

    readIsMasterInfo( qMsg);

    boolean finishedAuth = false;
    // Reset so an id from the previous reply cannot satisfy the check below.
    responseId = -1;

    // Fetch status of the authentication attempt.
    fetchBatch( requestId - 1);

    if( 0 < batchSize)
    {
      // Read resulting document.
      readDocument( bReader);
      if( 1 == batchSize)
      {
        buffer = bReader.getBuffer();

        // Check for final status.
        if( !isOkValue( buffer, bReader.findSpan( okKey)))
        {
          if( !retryAuthenticate( dbName) && throwExceptions)
          {
            // Authentication failed. Capture message, if any, skipping a BSON null.
            String errmsg = null;
            int[] span;
            if( null != ( span = bReader.findSpan( errmsgKey)) && 10 != buffer[ span[0]])
              errmsg = new String( buffer, span[1] + 4, span[2] - 5);
            cmdInfo = "saslContinue command failed in executeAuthenticateDb";
            throw errorFactory.authenticationError( cmdInfo + ": " + errmsg);
          }
          return;
        }

        // SCRAM authentication worked so far. Process results.
        // Get conversation identifier, a BSON int32.
        int[] cidSpan = bReader.locate( conversationRange, null);
        if( null != cidSpan && 16 == readUnsignedByte( buffer, cidSpan))
          responseId = bReader.readInt32( buffer, cidSpan[1]);

        // Check for ending of the server/client protocol exchange, a BSON boolean.
        int[] doneSpan = bReader.locate( doneRange, null);
        // Type 8 is boolean; only a value byte of 1 counts as done, so a missing field or any
        // other type leaves finishedAuth false.
        if( null != doneSpan && 8 == readUnsignedByte( buffer, doneSpan))
          finishedAuth = ( 1 == buffer[ doneSpan[1]]);
      }

      if( 1 < batchSize)
        throw errorFactory.readPreferenceError();
    }
    else
      throw errorFactory.authenticationError( "Unexpected server response during authentication.");

    // Checked before the id, so a reply lacking both is reported as done=false.
    if( !finishedAuth)
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationError( "Unexpected server response during authentication: done=" + finishedAuth);
      return;
    }
    if( responseId != conversationId)
    {
      if( !retryAuthenticate( dbName) && throwExceptions)
        throw errorFactory.authenticationFailedError( dbName, "mismatched conversation identifier");
      return;
    }

    // When the authenticator does not report success, only the access state is recorded; this
    // branch does not consult throwExceptions.
    if( authenticator.isAuthenticated())
    {
      markAuthenticated( dbName);
    } // if credentials accepted
    else
    {
      retryAuthenticate( dbName);
    }
  } // ScramAuthProtocol.authenticate()
} // ScramAuthProtocol
