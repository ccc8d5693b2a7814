package com.ellefen.cloud.adapter.mongodb.wireprotocol;

import com.ellefen.cloud.adapter.mongodb.MongoDBSession;
import com.ellefen.cloud.adapter.mongodb.network.MongoConnection;
import com.ellefen.cloud.sql.CloudSQLException;

/**
 *  Request and reply handling shared by the authentication protocols, under
 *  the names they use.
 */
public abstract class ProtocolHandler extends MongoWireProtocol
{
  /**
   * Each name refers to the same array as the key it aliases. Nothing is copied, so a change to
   * one shows in the other.
   */
  protected static final byte[] okKey = keyOk;
  protected static final byte[] codeKey = keyCode;
  protected static final byte[] errmsgKey = keyErrmsg;
  /** The connection, whose socket settings decode reply strings. */
  protected final MongoConnection session;

  protected ProtocolHandler( MongoDBSession session, MongoConnection connection)
  {
    super( session, connection);
    // Despite its name, this field holds the connection, not the MongoDBSession passed to the
    // constructor.
    this.session = connection;
  } // ProtocolHandler()

  /**
   *  Sends a command whose reply is then read with fetchBatch.
   */
  protected void readIsMasterInfo( QueryMessage message) throws CloudSQLException
  {
    // This only sends. The reply stays unread until the caller fetches it.
    sendCommand( message);
  } // readIsMasterInfo()
} // ProtocolHandler
