package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.DecodeException;

public class LegacyAuthProtocol extends AuthProtocol
{
  private static final byte[] nonceField = { 'n','o','n','c','e' };
  private static final byte[] errmsgField = { 'e','r','r','m','s','g' };

  // Standard MongoDB authentication.
  public LegacyAuthProtocol( MongoDBSession session, MongoConnection connection)
  {
    super( session, connection);
  } // LegacyAuthProtocol

  /**
   *  Authenticate against dbName using the getnonce and authenticate
   *  commands, and record the resulting access state for dbName.
   */
  @Override
  public void authenticate( String dbName, boolean throwExceptions)
  throws CloudSQLException
  {
    QueryMessage qMsg = new QueryMessage( dbContext);
    qMsg.initOpCode();
    qMsg.setGetNonceCommand( dbName);
    readIsMasterInfo( qMsg);

    fetchBatch( requestId - 1);
    // Stays empty if the reply has no usable string nonce; the authenticate command is still sent
    // with it.
    String nonce = "";
    if( 0 < batchSize)
    {
      BsonReader bReader = new BsonReader();

      // Get the nonce to use when calculating password hash.
      readDocument( bReader);
      if( 1 == batchSize)
      {
        byte[] buffer = bReader.getBuffer();

        // Check for success, then get the nonce.
        if( !isOkValue( buffer, bReader.findSpan( okKey)))
        {
          // The getNonce() call was not successful, so authentication failed.
          // Report the message text unless it is a BSON null.
          int[] span;
          // Type byte 10 is a BSON null; no text follows it to report.
          if( null != ( span = bReader.findSpan( errmsgField)) && 10 != buffer[ span[0]])
          {
            // Skip the 4-byte string length and drop the trailing NUL; span[2] is taken as the
            // element length.
            String errmsg = new String( buffer, span[1] + 4, span[2] - 5);
            throw errorFactory.commandNotOk( "GetNonce command failed in executeAuthenticateDb: " + errmsg);
          }
          throw errorFactory.commandNotOk( "GetNonce command failed in executeAuthenticateDb.");
        }

        int[] span;
        if( null != ( span = bReader.findSpan( nonceField)))
        {
          // Nonce must be a BSON string.
          if( 2 == buffer[ span[0]])
          {
            Object nonceObj = null;
            try
            {
              nonceObj = session.socketSettings.decodeString( buffer, span[1] + 4, span[2] - 5);
            }
            catch( DecodeException e) { }
            if( null != nonceObj)
              nonce = nonceObj.toString();
          }
        }
      }
      // More than one reply document is treated as a read preference problem.
      if( 1 < batchSize)
      {
        throw errorFactory.readPreferenceError();
      }
    }

    // Clear the reply state from the nonce exchange before sending the second command.
    resetState();
    qMsg = new QueryMessage( dbContext);
    qMsg.setAuthenticateCommand( dbName, nonce);
    readIsMasterInfo( qMsg);

    fetchBatch( requestId - 1);
    if( 1 < batchSize)
    {
      throw errorFactory.readPreferenceError();
    }

    if( 0 < batchSize)
    {
      BsonReader bReader = new BsonReader();
      // Read resulting document.
      readDocument( bReader);
      if( 1 == batchSize)
      {
        int resultCode = 0;
        byte[] buffer = bReader.getBuffer();
        int[] span;
        // The server error code, if any, is kept so it can be carried by the thrown error.
        if( null != ( span = bReader.findSpan( codeKey)))
          resultCode = bReader.readInt32( buffer, span[1]);
        // Look for all-OK kind of authentication.
        if( isOkValue( buffer, bReader.findSpan( okKey)))
        {
          // Mark dbName as being authenticated.
          dbContext.setDbAccessEntry( dbName, Boolean.valueOf( true), null);
          return;
        }

        // Authentication failed. Record access state for dbName.
        if( isUserCollection( dbName))
        {
          dbContext.setDbAccessEntry( dbName, Boolean.valueOf( false), Boolean.valueOf( true));
          return;
        }

        // Neither authenticated nor readable; this is recorded before any exception is thrown.
        dbContext.setDbAccessEntry( dbName, Boolean.valueOf( false), Boolean.valueOf( false));
        if( null != ( span = bReader.findSpan( errmsgField)))
        {
          if( throwExceptions)
          {
            String errmsg = new String( buffer, span[1] + 4, span[2] - 5);
            throw errorFactory.bsonError( "Authentication FAILED for database name: " + dbName + ", with error: " + errmsg + ".", resultCode);
          }
          return;
        }
      }

      // Reached when the reply has no errmsg or more than one document was in the batch.
      if( throwExceptions)
        throw errorFactory.commandNotOk( "Authentication command failed in executeAuthenticateDb.");
    }
  } // LegacyAuthProtocol.authenticate()
} // LegacyAuthProtocol
