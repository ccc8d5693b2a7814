/*
 * Opens a TCP or SSL socket to a MongoDB server and pairs it with a 64 KiB output buffer and a 24
 * KiB socket input buffer for message traffic. The socket options, certificate checks and key and
 * trust stores come from the context's options and are passed to SocketHelper as named properties.
 * Settings failures from the helper layer come back through the context's error factory as
 * CloudSQLException. requestCounter and lastResponse are public state for the code that sends
 * requests and reads replies.
 */
package com.ellefen.cloud.adapter.mongodb.network;

import com.ellefen.cloud.adapter.mongodb.MongoDBOptions;
import com.ellefen.cloud.adapter.mongodb.MongoDBError;
import com.ellefen.cloud.adapter.mongodb.wireprotocol.MongoWireProtocol;
import com.ellefen.cloud.sql.CloudSQLException;
import com.ellefen.util.DefaultEnvironment;
import com.ellefen.util.Environment;
import com.ellefen.util.EnvironmentInfo;
import com.ellefen.util.SocketHelper;
import com.ellefen.util.UtilException;

import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

public class MongoConnection {
  
  @SuppressWarnings("unused")
  private static String revision = "$Revision: #3 $";

  /**
   * Both buffers take their streams from this socket when they are built, so it must be open
   * before they are created.
   */
  Socket socket;
  
  public Environment socketSettings;
  
  public EnvironmentInfo socketInfo;
  
  public MongoDBError errors;
  
  public boolean ssl;
    
  public int maxPacket;
  
  InputBuffer reader;
  
  OutputBuffer writer;
  
  public int requestCounter = 0;
  
  ConnectionContext context;
  
  public MongoWireProtocol lastResponse = null;
  
  public MongoConnection(
    ConnectionContext context,
    String serverName,
    int portNumber, 
    int networkTimeout
  ) throws CloudSQLException {
    this.context = context;
    MongoDBOptions settings = context.getConfig();
    errors = context.getErrors();
    try {
      Properties props = new Properties();
      props.setProperty("TCPSOCKETLINGER", "" + settings.getTcpSocketLinger());
      // Case-insensitive match: "SSL" or "ssl" selects SSL, and any other value opens a plain
      // socket.
      this.ssl = 
        0 == settings.getEncryptionMethod().toLowerCase().compareTo("ssl");
      if(ssl) {
        if(settings.isValidateServerCertificate()) {
          props.setProperty("VALIDATESERVERCERTIFICATE", "true");
        } else {
          props.setProperty("VALIDATESERVERCERTIFICATE", "false");
        }
        props.setProperty("KEYSTORE", settings.getKeyStore());
        props.setProperty("KEYSTOREPASSWORD", settings.getKeyStorePassword());
        props.setProperty("KEYPASSWORD", settings.getKeyPassword());
        props.setProperty("TRUSTSTORE", settings.getTrustStore());
        props.setProperty("TRUSTSTOREPASSWORD", settings.getTrustStorePassword());
        props.setProperty("HOSTNAMEINCERTIFICATE", settings.getHostNameInCertificate());
        this.socket = SocketHelper.createSslSocket(serverName, portNumber, props);
      } else {
        this.socket = SocketHelper.createSocket(serverName, portNumber, props);
      }
      SocketHelper.configureSocket(this.socket, props, 0, 0);
      // -1 leaves the socket's default read timeout; a timeout that cannot be set is ignored.
      if(-1 != networkTimeout) {
        try {
          this.socket.setSoTimeout(networkTimeout);
        } catch (SocketException e) {
          // ignore
        }
      }
      socketSettings = new DefaultEnvironment();
      socketInfo = socketSettings.getInfo();   
      // Read from a fresh DefaultEnvironment, not from the server.
      maxPacket = socketSettings.getMaxPacketSize(); 
      this.writer = new OutputBuffer(this, 64);
      // The reader is a SocketInputBuffer, so its reads come straight from this socket.
      this.reader = new SocketInputBuffer(this, 24);
    } catch (UtilException e) {
      throw errors.utilException(e);
    }
  }

  public void close() {
    try {
      // Close errors are ignored; the buffers are dropped afterwards either way, so getReader and
      // getWriter return null after close.
      this.socket.close();
    } catch (Exception e) {
      // ignore
    }
    this.reader = null;
    this.writer = null;
    this.socketSettings = null;
  }

  public InputBuffer getReader() {
    return reader;
  }

  public OutputBuffer getWriter() {
    return writer;
  }
}
