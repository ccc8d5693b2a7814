/*
 * Picks an authentication strategy from the server's major version and supplies the probe both
 * strategies fall back on: isUserCollection sends a namespaces query for one database and reports
 * an authorization failure as false instead of throwing.
 */
package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoDBError;
import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.sql.CloudSQLException;

/**
 *  Authentication protocol.
 */
abstract public class AuthProtocol extends ProtocolHandler
{
  public AuthProtocol( MongoDBSession session, MongoConnection connection)
  {
    super( session, connection);
  } // AuthProtocol

  public static AuthProtocol create( MongoDBSession session, MongoConnection connection)
  {
    // Major version 3 or higher selects SCRAM; version 2 takes the legacy path.
    if( 3 <= session.getServerInfo().getMajorVersion())
      return new ScramAuthProtocol( session, connection);
    else
      return new LegacyAuthProtocol( session, connection);
  } // AuthProtocol.create()

  abstract public void authenticate( String dbName, boolean throwExceptions)
  throws CloudSQLException;

  /**
   *  Query collection metadata for specified database.
   *  @return true if the query succeeded, false on an authorization failure.
   */
  public boolean isUserCollection( String dbName)
  throws CloudSQLException
  {
    resetState();
    QueryMessage qMsg = new QueryMessage( dbContext);
    qMsg.setNamespacesQueryForDb( dbName, -1);
    readIsMasterInfo( qMsg);
    try
    {
      fetchBatch( requestId - 1);
    }
    catch( CloudSQLException e)
    {
      String msg = e.getMessage();
      // An authorization failure means the database is not readable without credentials; a
      // mixed-case clash with an existing database becomes an invalid schema name.
      if( MongoDBError.isAuthorizationFailure( msg))
        return false;
      if( msg.contains( "db already exists with different case"))
        throw errorFactory.bsonError( "Invalid schema name: " + e.getMessage(), -1);
      else
        throw e;
    }

    if( 0 < batchSize)
    {
      BsonReader bReader = new BsonReader();
      // Drains every document, continuing while the cursor id is nonzero, so the listing is fully
      // read; both exits return true.
      while( batchIndex < batchSize || 0 != cursorId)
        readDocument( bReader);
      // The collection list is not inspected; reading it succeeded.
      return true;
    }

    return true;
  } // isUserCollection()
} // AuthProtocol
