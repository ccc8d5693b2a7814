/*
 * Implements a connection of a type 4 driver over a socket and a packet wire protocol. open()
 * connects the socket and builds the shared ServerChannel and transliterators. login() then
 * answers the server's greeting, switching to SSL first when asked, and readServerVariables() runs
 * the connection's own queries for packet size, SQL mode and the collation-to-character-set table.
 * After that, statements and the connection's own commands take turns on the one channel through
 * lockServerChannel and unlockServerChannel. close() sends QUIT on a separate small channel, shuts
 * the socket and closes any cancel connection.
 */
package com.ellefen.jdbc.oursql;

import com.ellefen.jdbc.oursql.sio.ProtocolConstants;
import com.ellefen.jdbc.oursql.sio.ServerChannel;
import com.ellefen.jdbc.oursql.sio.ServerChannelLongDataContext;
import com.ellefen.jdbc.oursql.sio.ServerChannelOwner;
import com.ellefen.jdbc.oursql.sio.ServerExceptionFactory;
import com.ellefen.jdbc.oursqlbase.BaseClassUtility;
import com.ellefen.jdbc.oursqlbase.BaseDriverPropertyInfos;
import com.ellefen.jdbc.oursqlbase.BaseEscapeTranslator;
import com.ellefen.jdbc.oursqlbase.BaseImplConnection;
import com.ellefen.jdbc.oursqlbase.BaseImplDatabaseMetaData;
import com.ellefen.jdbc.oursqlbase.BaseImplStatement;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilSocketCreator;
import com.ellefen.oursqlutil.UtilTransliterator;
import com.ellefen.oursqlutil.UtilTransliteratorPool;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OurSQLImplConnection is the implementation of BaseImplConnection for the
 * OurSQL type4 JDBC driver: it opens the socket, logs in over the server's
 * wire protocol, reads the server variables and hands the packet channel to
 * the statements.
 */
public final class OurSQLImplConnection extends BaseImplConnection implements ServerChannelOwner, ServerExceptionFactory
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Class name prefix of the open driver. OurSQLLicense skips the CPU check only for license
     * classes whose name starts with it, which this driver's OurSQLLicense does not.
     */
    static final String s_openDriverName = "OurSQLOpen";

    /**
     * Both sizes are passed to every ServerChannel the connection creates, in open() and in
     * lockServerChannel.
     */
    private static final int CHANNEL_BUFFER_SIZE = 8192;
    private static final int CHANNEL_BUFFER_OVERFLOW_RAM_SIZE = 1048576;

    // Collation indexes 45 (utf8mb4_general_ci) and 33 (utf8_general_ci) ask the server to talk UTF-8.
    private static final int CHARSET_INDEX_UTF8MB4 = 45;
    private static final int CHARSET_INDEX_UTF8 = 33;
    /**
     * Index treated as binary when no character set table has been loaded;
     * ourSQLCharsetIndexToCSVCharset then maps it through the binary entry to ISO8859_1.
     */
    private static final int CHARSET_INDEX_BINARY = 63;

    // Server character set names by collation index, read from the first server connected to.
    private static Map<Integer, String> s_charsetNames;

    // Java encodings of the server character sets that do not go by their own name.
    private static final String[][] s_javaEncodings = {
        { "utf8", "UTF8" }, { "utf8mb3", "UTF8" }, { "utf8mb4", "UTF8" },
        { "latin1", "Cp1252" }, { "binary", "ISO8859_1" }, { "ascii", "ASCII" },
        { "latin2", "ISO8859_2" }, { "greek", "ISO8859_7" }, { "hebrew", "ISO8859_8" },
        { "latin5", "ISO8859_9" }, { "ucs2", "UTF-16BE" }, { "utf16", "UTF-16" },
        { "utf32", "UTF-32" }, { "sjis", "SJIS" }, { "cp932", "MS932" }, { "ujis", "EUC_JP" },
        { "euckr", "EUC_KR" }, { "gb2312", "EUC_CN" }, { "koi8r", "KOI8_R" }
    };

    // Server facts read at login.
    String serverVersion;
    /**
     * Set by setVersion from the greeting. login rejects a server unless version4Dot1 or
     * version5orLater is true, so version4Dot0 is true only for a server that login then refuses.
     */
    boolean version4Dot0;
    boolean version4Dot1;
    boolean version5orLater;
    long threadID;
    long clientParameters;
    /**
     * Starts at the protocol's largest packet data size and is replaced by the server's
     * max_allowed_packet in readServerVariables; channels created later by lockServerChannel are
     * sized with it.
     */
    int serverVarMaxAllowedPacket = ProtocolConstants.MAX_PACKET_DATA_SIZE;
    int serverVarLowerCaseTableNames;
    int serverVarMaxConnections;
    boolean serverVarReadOnly;
    /**
     * True when the server's sql_mode, read at login, contains NO_BACKSLASH_ESCAPES.
     */
    boolean noBackslashEscapes;
    String databaseName;

    // Behaviour of the statements on this connection.
    boolean doPrepare = true;
    int outputParameterStrategy = 1;
    int outParamCount;
    boolean saveCurrentRowForOutOfOrderAccess = true;
    boolean treatBinaryAsChar;

    /**
     * UTF8 transliterator for the user name, password, database name, and the connection's own SQL
     * and result text; open() creates it before login needs it.
     */
    UtilTransliterator connectionLevelTransliterator;
    ServerChannelLongDataContext longDataContext;

    // Second connection on which KILL QUERY is sent to cancel a statement.
    Connection cancelConnection;
    /**
     * Statements set and read this through setCancelPendingStatement and
     * getCancelPendingStatement; the connection itself only stores it.
     */
    private OurSQLImplStatement cancelPendingStatement;

    /**
     * Becomes null once closeSocket has run, which close() uses to return early on a second call.
     */
    private Socket socket;
    private InputStream socketInputStream;
    private OutputStream socketOutputStream;
    private UtilTransliteratorPool transliterators;

    // The channel that reads the socket at its current position, and who holds it.
    private ServerChannel serverChannel;
    /**
     * Null while no one holds the channel; lockServerChannel compares against it to decide whether
     * the previous holder must release the channel.
     */
    private ServerChannelOwner serverChannelOwner;

    public OurSQLImplConnection()
    {
        numImplResultSetTypes = OurSQLImplStatement.RESULTSET_TYPE_COUNT;
        // The backtick is the quote that quoteIdentifier places around savepoint names and doubles
        // inside them.
        quotingChar = '`';
    }

    protected BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException
    {
        return new OurSQLImplDatabaseMetaData();
    }

    protected void getImplPropertyInfo(BaseDriverPropertyInfos props)
    {
        // open() and login() read serverName, portNumber, databaseName and encryptionMethod from
        // connectProps. login switches to SSL only when encryptionMethod equals SSL, ignoring
        // case.
        props.put("serverName", "Name of the server to connect to.", "", null, true);
        props.put("portNumber", "TCP port of the server.", "3306", null, false);
        props.put("databaseName", "Database to use once connected.", "", null, false);
        props.put("password", "Password of the user.", "", null, false);
        props.put("lobCommandSize", "Largest number of bytes of a long value sent in one command.", "1048576", null, false);
        props.put("encryptionMethod", "Whether the connection is encrypted with SSL.", "noEncryption", new String[] { "noEncryption", "SSL" }, false);
    }

    public BaseEscapeTranslator createEscapeTranslator() throws SQLException
    {
        OurSQLEscapeTranslator escapeTranslator = new OurSQLEscapeTranslator();
        escapeTranslator.setImplConnection(this);
        return escapeTranslator;
    }

    protected BaseImplStatement createImplStatement(int rsType, int rsConcurrency) throws SQLException
    {
        return new OurSQLImplStatement(rsType, rsConcurrency, exceptions);
    }

    public boolean supportsCancel()
    {
        return true;
    }

    // The server's BLOB and TEXT columns are described as LONGVARBINARY and LONGVARCHAR, so
    // getBlob and getClob are offered on those.
    protected boolean enableXlobOnLongVarX()
    {
        return true;
    }

    /**
     * login replaces the socket with its SSL wrapper when encryption is on, so after open() this
     * returns the socket actually in use, and null after close.
     */
    public Socket getQueryTimeoutSocket()
    {
        return socket;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * Opens the socket, reads the server's greeting, logs in and reads the server variables.
     */
    public void open() throws SQLException
    {
        try
        {
            // Read before connecting because login uses it to decide whether to ask for
            // CLIENT_CONNECT_WITH_DB and send the database name.
            databaseName = connectProps.get("databaseName");
            try
            {
                socket = UtilSocketCreator.getSocket(connectProps.get("serverName"), connectProps.getAsInt("portNumber"), connectProps);
            }
            catch (UtilException e)
            {
                // A server that cannot be reached is a connection failure, after which the
                // alternate servers are tried.
                throw exceptions.getException(e, "08001");
            }
            UtilSocketCreator.applySocketBufferSizeOptions(socket, connectProps, 0, 0);
            socketInputStream = socket.getInputStream();
            socketOutputStream = socket.getOutputStream();
            // The channel must exist before login, which reads the greeting through it; its packet
            // limit is the protocol maximum until the server's own limit is known.
            serverChannel = new ServerChannel(socketInputStream, socketOutputStream, CHANNEL_BUFFER_SIZE,
                    CHANNEL_BUFFER_OVERFLOW_RAM_SIZE, ProtocolConstants.MAX_PACKET_SIZE, this);
            // No owner yet, so the first lockServerChannel call takes the channel without asking
            // anyone to release it.
            serverChannelOwner = null;
            transliterators = new UtilTransliteratorPool(4, connectProps);
            // Needed before login, which encodes the user name, password and database name with
            // it.
            connectionLevelTransliterator = transliterators.getTransliteratorForCodePage("UTF8");

            // The order matters: readServerVariables sends queries that need a logged-in session,
            // and the status is set only once both steps have succeeded.
            login();
            readServerVariables();
            connectionStatus = CONNECTION_ENTACT;
        }
        catch (Exception e)
        {
            // Any failure, a refused login included, closes the channel and socket so that a
            // failed open leaves nothing connected; the error then goes out as an SQLException.
            closeSocket();
            throw createSQLException(e);
        }
    }

    // Reads the server greeting and answers it with the user, the scrambled password and the database.
    private void login() throws Exception
    {
        ServerChannel channel = serverChannel;

        // An error packet sent instead of the greeting is raised by the channel rather than parsed
        // as a greeting.
        channel.checkForErrorInNextPacket = true;
        int protocolVersion = channel.readInt8();
        serverVersion = channel.readString(null, -1);
        threadID = channel.readInt32();
        // The seed is 20 bytes. The first 8 come here, and the other 12 follow only when the
        // server announces CLIENT_SECURE_CONNECTION; otherwise those 12 bytes stay zero.
        byte[] seed = new byte[20];
        channel.readBytes(seed, 0, 8);
        channel.readByte();
        // Capabilities arrive as two 16-bit halves with the character set and status fields
        // between them; the upper half is shifted left by 16 and or-ed in below.
        long serverCapabilities = channel.readInt16();
        channel.readInt8();     // server character set
        channel.readInt16();    // server status
        serverCapabilities |= ((long) channel.readInt16()) << 16;
        channel.discardBytes(11);
        if ((serverCapabilities & ProtocolConstants.CLIENT_SECURE_CONNECTION) != 0)
        {
            channel.readBytes(seed, 8, 12);
        }
        channel.discardRemainderOfPacket();

        // setVersion must run before the check below. An unparseable version leaves every flag
        // false, so such a server is rejected as unsupported.
        setVersion(serverVersion);
        if (protocolVersion != 10 || !(version4Dot1 || version5orLater)
                || (serverCapabilities & ProtocolConstants.CLIENT_PROTOCOL_41) == 0)
        {
            String[] args = { serverVersion };
            throw exceptions.getException(OurSQLLocalMessages.UNSUPPORTED_SERVER_VERSION, args);
        }

        // Both the SSL request and the login packet write this value, so CLIENT_CONNECT_WITH_DB
        // and CLIENT_SSL must be or-ed in before either packet is written.
        clientParameters = ProtocolConstants.CLIENT_LONG_PASSWORD | ProtocolConstants.CLIENT_FOUND_ROWS
                | ProtocolConstants.CLIENT_LONG_FLAG | ProtocolConstants.CLIENT_PROTOCOL_41
                | ProtocolConstants.CLIENT_TRANSACTIONS | ProtocolConstants.CLIENT_SECURE_CONNECTION
                | ProtocolConstants.CLIENT_MULTI_QUERIES | ProtocolConstants.CLIENT_MULTI_RESULTS;
        if (databaseName != null && databaseName.length() > 0)
        {
            clientParameters |= ProtocolConstants.CLIENT_CONNECT_WITH_DB;
        }

        // The password comes as a char array, and it is filled with zeros once login has finished
        // with it.
        char[] user = connectProps.getUser();
        char[] password = connectProps.getPassword();

        // With SSL the login packets follow the encryption request, one sequence number later.
        int sequenceOffset = 0;
        if ("SSL".equalsIgnoreCase(connectProps.get("encryptionMethod")))
        {
            if ((serverCapabilities & ProtocolConstants.CLIENT_SSL) == 0)
            {
                throw exceptions.getException(OurSQLLocalMessages.SSL_REQUIRED_BUT_NOT_ENABLED, "08001");
            }
            // CLIENT_SSL goes into the parameters before the SSL request, so the server reads the
            // request for encryption from that packet.
            clientParameters |= ProtocolConstants.CLIENT_SSL;
            // The SSL request consists of the client parameters alone and is sent before the
            // encrypted handshake.
            channel.resetForNewRequest(ServerChannel.REQUEST_TYPE_LOGIN);
            writeClientParameters(channel);
            channel.flushWrites();
            // The same TCP connection is wrapped. The channel keeps its state but is pointed at
            // the encrypted streams, and the socket field now holds the SSL socket that close()
            // shuts.
            socket = UtilSocketCreator.getSSLSocket(connectProps.get("serverName"), connectProps.getAsInt("portNumber"),
                    socket, true, null, connectProps);
            socketInputStream = socket.getInputStream();
            socketOutputStream = socket.getOutputStream();
            channel.setDataInputStream(socketInputStream);
            channel.setDataOutputStream(socketOutputStream);
            sequenceOffset = 1;
        }

        channel.resetForNewRequest(ServerChannel.REQUEST_TYPE_LOGIN + sequenceOffset);
        writeClientParameters(channel);
        channel.writeString(user == null ? new char[0] : user, connectionLevelTransliterator, false, true);
        // The scramble uses the seed taken from the greeting; with no password it is empty.
        byte[] scramble = scramblePassword(password, seed);
        channel.writeBytes(scramble, 0, scramble.length, true);
        if ((clientParameters & ProtocolConstants.CLIENT_CONNECT_WITH_DB) != 0)
        {
            channel.writeString(databaseName, connectionLevelTransliterator, false, true);
        }
        channel.flushWrites();

        // The server accepts, refuses (raised by the channel) or asks to switch the authentication method.
        channel.checkForErrorInNextPacket = true;
        int reply = channel.readInt8();
        // END_OF_DATA_INDICATOR is masked to its low byte so that it compares with the byte just
        // read; a match means the server asks to switch the authentication method.
        if (reply == (ProtocolConstants.END_OF_DATA_INDICATOR & 0xff))
        {
            String plugin = channel.readString(null, -1);
            // Only the native password method named here is supported. Any other method ends the
            // login with SQLSTATE 28000 and the method's name in the message.
            if (!plugin.equals("mysql_native_password"))
            {
                String[] args = { serverVersion + " (" + plugin + ")" };
                throw exceptions.getException(OurSQLLocalMessages.OURSQL_CONNECTION_TO_UNSUPPORTED_SERVER, args, "28000");
            }
            // The switch request carries a new 20-byte seed, which replaces the greeting's seed
            // before the password is scrambled again.
            channel.readBytes(seed, 0, 20);
            channel.discardRemainderOfPacket();
            scramble = scramblePassword(password, seed);
            channel.resetForNewRequest(ServerChannel.REQUEST_TYPE_SHORT_PASSWORD + sequenceOffset);
            channel.writeBytes(scramble, 0, scramble.length, false);
            channel.flushWrites();
            // Expects the OK packet for the new scramble; a refusal is raised here.
            channel.readSuccess();
        }
        else
        {
            // The reply was already the OK packet, and its remaining fields are not needed.
            channel.discardRemainderOfPacket();
        }
        if (password != null)
        {
            // Clears the password characters so they do not stay in memory after login.
            java.util.Arrays.fill(password, (char) 0);
        }
    }

    // Capabilities, largest packet, character set and 23 reserved bytes open both login packets.
    private void writeClientParameters(ServerChannel channel) throws Exception
    {
        channel.writeInt32(clientParameters);
        channel.writeInt32(ProtocolConstants.MAX_PACKET_SIZE);
        // Asks servers that have utf8mb4 (5.5.3 on) for it, and older servers for utf8.
        channel.writeByte((byte) (isUtf8mb4Server() ? CHARSET_INDEX_UTF8MB4 : CHARSET_INDEX_UTF8));
        for (int i = 0; i < 23; i++)
        {
            channel.writeByte((byte) 0);
        }
    }

    // mysql_native_password: SHA1(password) XOR SHA1(seed + SHA1(SHA1(password))).
    private byte[] scramblePassword(char[] password, byte[] seed) throws Exception
    {
        // A null or empty password gives an empty scramble instead of a hash.
        if (password == null || password.length == 0)
        {
            return new byte[0];
        }
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The password is encoded as UTF8 through the connection's transliterator before hashing;
        // stage2 is the SHA-1 of stage1.
        byte[] stage1 = sha1.digest(connectionLevelTransliterator.encode(password, 0, password.length));
        byte[] stage2 = sha1.digest(stage1);
        // The hash always takes the full 20 seed bytes, then stage2. digest() resets the
        // MessageDigest, so one instance serves every stage.
        sha1.update(seed, 0, 20);
        sha1.update(stage2);
        byte[] scramble = sha1.digest();
        // Both digests are 20 bytes long, so the XOR covers every byte.
        for (int i = 0; i < scramble.length; i++)
        {
            scramble[i] ^= stage1[i];
        }
        return scramble;
    }

    // Sets the version flags from a version string such as "10.11.6-MariaDB" or "5.5.5-10.11.6-MariaDB".
    private void setVersion(String version)
    {
        int major = 0;
        int minor = 0;
        try
        {
            // Splits on dots and dashes: "5.7.44-log" gives 5 and 7, so version5orLater is set,
            // and "4.0.27" gives 4 and 0, so version4Dot0 is set.
            String[] parts = version.split("[.-]");
            major = Integer.parseInt(parts[0]);
            minor = Integer.parseInt(parts[1]);
        }
        catch (Exception e)
        {
        }
        // When parsing fails, major and minor stay 0 and all three flags are false.
        version4Dot0 = major == 4 && minor == 0;
        version4Dot1 = major == 4 && minor >= 1;
        version5orLater = major >= 5;
    }

    // utf8mb4 exists from version 5.5.3 on.
    private boolean isUtf8mb4Server()
    {
        // "5.5.3" and "8.0.36-log" give true, "5.5.2" and "5.1.73" give false. A version whose
        // first three parts are not all numbers gives false, and with it utf8.
        String[] parts = serverVersion.split("[.-]");
        try
        {
            int major = Integer.parseInt(parts[0]);
            int minor = Integer.parseInt(parts[1]);
            int patch = Integer.parseInt(parts[2]);
            return major > 5 || (major == 5 && (minor > 5 || (minor == 5 && patch >= 3)));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // Reads the variables the statements depend on and the character sets of the collation indexes.
    private void readServerVariables() throws Exception
    {
        // Runs on the channel with the connection as owner; the values come back as text and are
        // parsed below.
        List<String[]> rows = executeQuery(
                "SHOW VARIABLES WHERE Variable_name IN ('max_allowed_packet', 'sql_mode', 'lower_case_table_names', 'max_connections', 'read_only')");
        for (String[] row : rows)
        {
            if (row[0].equalsIgnoreCase("max_allowed_packet"))
            {
                // Kept for resetMaxAllowedPacket below and for the channels lockServerChannel
                // creates later.
                serverVarMaxAllowedPacket = Integer.parseInt(row[1]);
            }
            else if (row[0].equalsIgnoreCase("sql_mode") && row[1] != null)
            {
                // Matched ignoring case, anywhere in the mode list.
                noBackslashEscapes = row[1].toUpperCase().indexOf("NO_BACKSLASH_ESCAPES") != -1;
            }
            else if (row[0].equalsIgnoreCase("lower_case_table_names"))
            {
                serverVarLowerCaseTableNames = Integer.parseInt(row[1]);
            }
            else if (row[0].equalsIgnoreCase("max_connections"))
            {
                serverVarMaxConnections = Integer.parseInt(row[1]);
            }
            else if (row[0].equalsIgnoreCase("read_only"))
            {
                // Only the text ON, in any case, marks the server read-only.
                serverVarReadOnly = "ON".equalsIgnoreCase(row[1]);
            }
        }
        // Applied to the current channel now that the server's limit is known.
        serverChannel.resetMaxAllowedPacket(serverVarMaxAllowedPacket);

        // The table is filled once per loaded class from whichever server connects first, and all
        // later connections share it. The query runs under the class lock, so connections opening
        // at the same time wait instead of each filling the table.
        synchronized (OurSQLImplConnection.class)
        {
            if (s_charsetNames == null)
            {
                Map<Integer, String> names = new HashMap<Integer, String>();
                for (String[] row : executeQuery("SHOW COLLATION"))
                {
                    // Collations that are only names for others have no index.
                    if (row[1] != null && row[2] != null)
                    {
                        // row[2] is the collation's index and row[1] its character set name.
                        names.put(Integer.valueOf(row[2]), row[1]);
                    }
                }
                s_charsetNames = names;
            }
        }
    }

    /**
     * Returns the Java encoding of a server collation index.
     */
    static String ourSQLCharsetIndexToCSVCharset(int charsetIndex)
    {
        // The lookup takes the same class lock that guards the table's creation.
        String name = null;
        synchronized (OurSQLImplConnection.class)
        {
            if (s_charsetNames != null)
            {
                name = s_charsetNames.get(Integer.valueOf(charsetIndex));
            }
        }
        // Before any table is loaded, or for an unknown index, 63 counts as binary and every other
        // index as utf8; both names have entries in s_javaEncodings.
        if (name == null)
        {
            name = charsetIndex == CHARSET_INDEX_BINARY ? "binary" : "utf8";
        }
        for (int i = 0; i < s_javaEncodings.length; i++)
        {
            if (s_javaEncodings[i][0].equalsIgnoreCase(name))
            {
                return s_javaEncodings[i][1];
            }
        }
        // A name missing from s_javaEncodings is used as it is when the JVM supports it, and
        // otherwise UTF8. For example, an index whose table name is latin1 gives Cp1252.
        return java.nio.charset.Charset.isSupported(name) ? name : "UTF8";
    }

    UtilTransliterator getTransliterator(int charsetIndex) throws Exception
    {
        return transliterators.getTransliteratorForCodePage(ourSQLCharsetIndexToCSVCharset(charsetIndex));
    }

    // Runs a query of the connection's own and returns its rows as text.
    private List<String[]> executeQuery(String sql) throws Exception
    {
        List<String[]> rows = new ArrayList<String[]>();
        // Taking the channel makes a statement that still holds results buffer them first, so this
        // query's reply is not mixed with them.
        ServerChannel channel = lockServerChannel(this);
        try
        {
            channel.resetForNewRequest(0);
            channel.writeByte(ProtocolConstants.COMMAND_EXECUTE);
            channel.writeString(sql, connectionLevelTransliterator, false, false);
            channel.flushWrites();
            channel.checkForErrorInNextPacket = true;
            // The first reply packet carries the column count; an error packet here is raised
            // because checkForErrorInNextPacket was set.
            int columnCount = (int) channel.readEncodedLength_Type1();
            channel.discardRemainderOfPacket();
            // Column descriptions up to their end of data packet.
            channel.discardUntilEndOfDataPacket(true);
            // Rows run until the end-of-data packet. Each field is a length-prefixed string, and a
            // length of -1 means NULL.
            while (!channel.readEndOfData(true))
            {
                // Set again for each row so that an error packet among the rows is raised too.
                channel.checkForErrorInNextPacket = true;
                String[] row = new String[columnCount];
                for (int i = 0; i < columnCount; i++)
                {
                    long length = channel.readEncodedLength_Type1();
                    row[i] = length == -1 ? null : channel.readString(connectionLevelTransliterator, length);
                }
                rows.add(row);
            }
        }
        finally
        {
            // Unlocking in finally keeps a failed query from leaving the connection recorded as
            // owner, which would make the next lockServerChannel build a new channel.
            unlockServerChannel(channel, this);
        }
        return rows;
    }

    // Runs a command of the connection's own that answers with an OK packet.
    private void executeCommand(byte command, String argument) throws SQLException
    {
        try
        {
            ServerChannel channel = lockServerChannel(this);
            try
            {
                channel.resetForNewRequest(0);
                channel.writeByte(command);
                channel.writeString(argument, connectionLevelTransliterator, false, false);
                channel.flushWrites();
                // Consumes the OK reply that ends the command; a refusal surfaces as an exception
                // and is wrapped below.
                channel.readSuccess();
            }
            finally
            {
                unlockServerChannel(channel, this);
            }
        }
        catch (Exception e)
        {
            throw createSQLException(e);
        }
    }

    private void executeCommand(String sql) throws SQLException
    {
        // Sends the same COMMAND_EXECUTE request as executeQuery but expects an OK packet instead
        // of rows.
        executeCommand(ProtocolConstants.COMMAND_EXECUTE, sql);
    }

    /**
     * Hands the channel to a new owner. A statement still holding results is asked to buffer them
     * first; if it keeps its channel to read them later, the new owner gets a fresh channel on the
     * same socket.
     */
    synchronized ServerChannel lockServerChannel(ServerChannelOwner owner) throws Exception
    {
        // There is nothing to release when the channel is free or already held by the caller,
        // which may lock it again without losing its position.
        if (serverChannelOwner != null && serverChannelOwner != owner)
        {
            ServerChannelOwner previousOwner = serverChannelOwner;
            // Java monitors are reentrant, so the previous owner can call unlockServerChannel from
            // inside releaseChannel. If it does, it is no longer recorded as owner and the current
            // channel passes on as it is.
            previousOwner.releaseChannel(owner, ServerChannelOwner.RELEASE_BUFFER);
            if (serverChannelOwner == previousOwner)
            {
                // The old channel stays with the previous owner and is closed when that owner
                // unlocks it; the new one is sized with the server's max_allowed_packet.
                serverChannel = new ServerChannel(socketInputStream, socketOutputStream, CHANNEL_BUFFER_SIZE,
                        CHANNEL_BUFFER_OVERFLOW_RAM_SIZE, serverVarMaxAllowedPacket, this);
            }
        }
        serverChannelOwner = owner;
        return serverChannel;
    }

    synchronized void unlockServerChannel(ServerChannel channel, ServerChannelOwner owner) throws Exception
    {
        // Only the current channel carries ownership, and unlocking it changes nothing unless the
        // caller is the recorded owner.
        if (channel == serverChannel)
        {
            if (serverChannelOwner == owner)
            {
                serverChannelOwner = null;
            }
        }
        else if (channel != null)
        {
            // A channel whose buffered results have been read is dropped with its temporary file.
            channel.close();
        }
    }

    // The connection never keeps the channel between its own commands.
    public boolean releaseChannel(ServerChannelOwner newOwner, int extendLock) throws Exception
    {
        return true;
    }

    public Exception getServerException(String message, int nativeCode, String state)
    {
        // A server error without an SQLSTATE gets HY000, the general error state.
        return exceptions.getServerException(message, state == null ? "HY000" : state, nativeCode, "OurSQL");
    }

    SQLException createSQLException(Exception e)
    {
        // An SQLException passes on unchanged; anything else is wrapped by the connection's
        // exception generator.
        if (e instanceof SQLException)
        {
            return (SQLException) e;
        }
        return exceptions.getException(e);
    }

    void setCancelPendingStatement(OurSQLImplStatement statement)
    {
        cancelPendingStatement = statement;
    }

    OurSQLImplStatement getCancelPendingStatement()
    {
        return cancelPendingStatement;
    }

    // Opens the connection on which cancel() sends KILL QUERY, on first use.
    void setUpCancelRequest() throws SQLException
    {
        // Opened on first use with connectProps.copy() and a new exception generator that has this
        // connection's messages and vendor code setting; it is kept until close().
        if (cancelConnection == null)
        {
            com.ellefen.jdbc.oursqlbase.BaseConnection cancel = BaseClassUtility.getConnection("OurSQL");
            cancel.open(connectProps.copy(),
                    BaseClassUtility.classCreator.createExceptionsGenerator(exceptions.getMessages(), exceptions.getReturnVendorCode()),
                    debug);
            cancelConnection = cancel;
        }
    }

    public void close() throws SQLException
    {
        if (socket == null)
        {
            // A second close, or a close after a failed open, finds the socket null and does
            // nothing.
            return;
        }
        try
        {
            // QUIT is skipped when the connection is already known to be lost.
            if (connectionStatus != CONNECTION_LOST)
            {
                // A channel of its own, so that results still pending are not read first.
                ServerChannel channel = new ServerChannel(socketInputStream, socketOutputStream, 16, 16, 16, this);
                channel.resetForNewRequest(0);
                channel.writeByte(ProtocolConstants.COMMAND_QUIT);
                channel.flushWrites();
            }
        }
        catch (Exception e)
        {
            // The socket is closed below in any case.
        }
        finally
        {
            // The connection counts as lost after close, whatever happened while sending QUIT.
            closeSocket();
            connectionStatus = CONNECTION_LOST;
        }
        if (cancelConnection != null)
        {
            // The field is cleared before closing the cancel connection.
            Connection cancel = cancelConnection;
            cancelConnection = null;
            cancel.close();
        }
    }

    private void closeSocket()
    {
        // The channel is closed before the socket. Errors from closing the socket are ignored
        // because the connection is discarded either way.
        if (serverChannel != null)
        {
            serverChannel.close();
        }
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (Exception e)
        {
        }
        // Null marks the connection closed for close() and getQueryTimeoutSocket.
        socket = null;
    }

    protected void startManualTransactionMode() throws SQLException
    {
        // Manual transaction mode is the session's autocommit switched off;
        // stopManualTransactionMode switches it back on.
        executeCommand("SET autocommit=0");
    }

    protected void stopManualTransactionMode() throws SQLException
    {
        executeCommand("SET autocommit=1");
    }

    protected void commitTransaction() throws SQLException
    {
        executeCommand("COMMIT");
    }

    protected void rollbackTransaction() throws SQLException
    {
        executeCommand("ROLLBACK");
    }

    protected void setSavepoint(String savepoint) throws SQLException
    {
        // Savepoint names go through quoteIdentifier, so a name with spaces or backticks reaches
        // the server as one identifier.
        executeCommand("SAVEPOINT " + quoteIdentifier(savepoint));
    }

    protected void releaseSavepoint(String savepoint) throws SQLException
    {
        executeCommand("RELEASE SAVEPOINT " + quoteIdentifier(savepoint));
    }

    protected void implicitReleaseSavepoint(String savepoint) throws SQLException
    {
        // An implicit release sends the same RELEASE SAVEPOINT command as an explicit one.
        releaseSavepoint(savepoint);
    }

    protected void rollbackTransaction(String savepoint) throws SQLException
    {
        executeCommand("ROLLBACK TO SAVEPOINT " + quoteIdentifier(savepoint));
    }

    private String quoteIdentifier(String name)
    {
        String quote = String.valueOf(quotingChar);
        // Doubles each backtick inside the name, so a`b becomes `a``b`.
        return quote + name.replace(quote, quote + quote) + quote;
    }

    protected void setCatalog(String catalog) throws SQLException
    {
        // COMMAND_INIT_DB switches the session's database. databaseName changes only after the
        // server's OK, because executeCommand throws otherwise.
        executeCommand(ProtocolConstants.COMMAND_INIT_DB, catalog);
        databaseName = catalog;
    }

    protected String getCatalog() throws SQLException
    {
        try
        {
            // Asks the server instead of relying on databaseName, and stores the answer in the
            // field.
            databaseName = executeQuery("SELECT DATABASE()").get(0)[0];
            return databaseName;
        }
        catch (Exception e)
        {
            throw createSQLException(e);
        }
    }

    private static final String[] s_isolationLevels = { "READ-UNCOMMITTED", "READ-COMMITTED", "REPEATABLE-READ", "SERIALIZABLE" };

    protected int getTransactionIsolation() throws SQLException
    {
        try
        {
            // The session variable holds names such as REPEATABLE-READ, which are matched against
            // s_isolationLevels ignoring case; an unknown name gives TRANSACTION_NONE.
            String level = executeQuery("SELECT @@session.tx_isolation").get(0)[0];
            for (int i = 0; i < s_isolationLevels.length; i++)
            {
                if (s_isolationLevels[i].equalsIgnoreCase(level))
                {
                    // TRANSACTION_READ_UNCOMMITTED is 1, then 2, 4 and 8.
                    return 1 << i;
                }
            }
            return Connection.TRANSACTION_NONE;
        }
        catch (Exception e)
        {
            throw createSQLException(e);
        }
    }

    protected void setTransactionIsolation(int level) throws SQLException
    {
        // Only the one-bit levels 1, 2, 4 and 8 are accepted. TRANSACTION_READ_COMMITTED (2) has
        // one trailing zero and so selects READ-COMMITTED. Zero, negative values, combined bits
        // such as 3 and higher bits such as 16 are rejected.
        int index = Integer.numberOfTrailingZeros(level);
        if (level <= 0 || Integer.bitCount(level) != 1 || index >= s_isolationLevels.length)
        {
            throw exceptions.getException(OurSQLLocalMessages.UNSUPPORTED_TRANSACTION_ISOLATION_LEVEL);
        }
        // Dashes become spaces because the SET statement spells the levels with spaces.
        executeCommand("SET SESSION TRANSACTION ISOLATION LEVEL " + s_isolationLevels[index].replace('-', ' '));
    }
}
