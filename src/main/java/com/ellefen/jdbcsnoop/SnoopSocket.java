package com.ellefen.jdbcsnoop;

import com.ellefen.jdbcsnoopoursql.SnoopStreamFixupRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Acts as a Socket, and is used as a wrapper around the real Socket.
 * <br>
 * All bytes sent and received are logged in hex and ASCII (optionally
 * EBCDIC) to a trace file and/or a SnoopScope window. logType tracks
 * whether the current log entry is a send or a receive so the byte count
 * of each stream can be printed when the direction changes.
 * <p>
 */

public class SnoopSocket extends Socket {

	public InputStream realInputStream; // Underlying InputStream
	public OutputStream realOutputStream; // Underlying OutputStream
	private SnoopInputStream snoopInputStream; // logging InputStream handed out to callers
	private SnoopOutputStream snoopOutputStream; // logging OutputStream handed out to callers
	private Socket realSocket; // Socket this wraps
	private PrintStream logStream; // Outputstream for debug info
	static final int SNOOP_NONE = 0; // Identifier for no current log entry
	static final int SNOOP_SEND = 1; // Identifier for sending on the stream
	static final int SNOOP_READ = 2; // Identifier for reading the stream
	private int logType = SNOOP_NONE; // Tracks the last action of this Object
	private boolean showEBCDIC = false; // Whether or not to debug EBCDIC
	/**
	 * Non-null only when maxBytesInFile > 0; then all output is held here and written to the file
	 * only by cleanup.
	 */
	private StringBuffer maxBytesBuffer;  // keeps at most maxBytesInFile characters of output
	private int maxBytesInFile;  // Used to store limit from properties file;
	private int currentBytesInFile; 
	private int maxBytesInLine = 8; // Used to store value from properties file;
	/**
	 * Number of bytes currently in line; always below maxBytesInLine between calls because a full
	 * line is printed at once.
	 */
	private int numBytesInLine; // to format the Hex output
	private int numBytesProcessed; // so we can completely track data stream
	private byte[] line; // buffer for the current hex line
	private LinkedList sendStreamFixupInfo; // linked list of SnoopStreamFixupRecord objects
	/**
	 * Offset within the current send entry; reset to 0 at each new send entry, which is what fixup
	 * offsets are compared to.
	 */
	private int currentSendStreamIndex;     // Used to keep track of where the next SnoopStreamFixupRecord goes.
	/**
	 * While above zero, send bytes are counted in the stream offset but neither printed nor added
	 * to numBytesProcessed.
	 */
	private int sendStreamSkipBytes; // number of send bytes still to be skipped
	private boolean timestamp = false; // stores value from properties file
	private static char[] hex_map 
			= { '0', '1', '2', '3', '4', '5', '6', '7', 
			    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	SnoopScope snoopScope; // window for debug info

	/**
	 * Constructor for the SnoopSocket object
	 *
	 * @param realSocket the socket to wrap
	 * @param setupProps trace settings
	 * @exception Exception 
	 */
	
	public SnoopSocket(Socket realSocket, Properties setupProps)
			throws Exception {
		this.realSocket = realSocket;
		// Code to set up snooping
		String fileLocationStr;
		String filePrefixStr;
		String timestampStr;
		String maxBytesInFileStr;
		String maxBytesInLineStr;
		String traceEBCDIC;
		String startScopeStr;
		String startScopeExitStr;
		String traceFileStr;

		// should always specify a full path
		fileLocationStr = setupProps
				.getProperty("DDTDBG.PROTOCOLTRACELOCATION");
		if (fileLocationStr == null) {
			fileLocationStr = getSystemProperty("java.io.tmpdir");
			if (fileLocationStr != null && !fileLocationStr.endsWith(File.separator))
				fileLocationStr = fileLocationStr + File.separator;
		}
		filePrefixStr = setupProps.getProperty("DDTDBG.PROTOCOLTRACEPREFIX");
		timestampStr = setupProps.getProperty("DDTDBG.PROTOCOLTRACESHOWTIME");
		if (timestampStr != null) {
			try {
				this.timestamp = Boolean.valueOf(timestampStr).booleanValue();
			} catch (Exception f) {
			}
		}
		maxBytesInFileStr = setupProps
				.getProperty("DDTDBG.PROTOCOLTRACEMAXBYTES");
		if (maxBytesInFileStr != null) {
			try {
				// A value that does not parse leaves maxBytesInFile at 0, which disables
				// buffering.
				this.maxBytesInFile = Integer.parseInt(maxBytesInFileStr);
			} catch (Exception f) {
			}
		}
		maxBytesInLineStr = setupProps
				.getProperty("DDTDBG.PROTOCOLTRACEMAXLINE");
		if (maxBytesInLineStr != null) {
			try {
				// Zero or negative values are accepted here; 0 makes line empty and the first
				// logged byte throws ArrayIndexOutOfBoundsException.
				this.maxBytesInLine = Integer.parseInt(maxBytesInLineStr);
			} catch (Exception f) {
			}
		}
		traceEBCDIC = setupProps.getProperty("DDTDBG.PROTOCOLTRACEEBCDIC");
		if (traceEBCDIC != null) {
			try {
				if (traceEBCDIC.equalsIgnoreCase("true"))
					showEBCDIC = true;
			} catch (Exception f) {
			}
		}
		if (maxBytesInFile > 0)
			maxBytesBuffer = new StringBuffer();
		startScopeStr = setupProps.getProperty("DDTDBG.PROTOCOLTRACESCOPE");
		startScopeExitStr = setupProps
				.getProperty("DDTDBG.PROTOCOLTRACESCOPEEXIT");
		if (startScopeStr != null) {
			try {
				// Boolean.valueOf(null) is false, so the scope exits the VM on close only if
				// SCOPEEXIT is "true".
				if (Boolean.valueOf(startScopeStr).booleanValue()) {
					snoopScope = SnoopScope.start(Boolean
							.valueOf(startScopeExitStr).booleanValue());
				}
			} catch (Exception f) {
			}

		}
		traceFileStr = setupProps.getProperty("DDTDBG.PROTOCOLTRACEFILE");
		// With PROTOCOLTRACEFILE absent a trace file is always opened; only an explicit non-true
		// value suppresses it.
		if (traceFileStr != null) {
			try {
				if (Boolean.valueOf(traceFileStr).booleanValue()) {
					logStream = getLogWriter(fileLocationStr, filePrefixStr);
				}
			} catch (Exception f) {
			}
		} else {
			// Unlike the branch above, an IOException here escapes the constructor.
			logStream = getLogWriter(fileLocationStr, filePrefixStr);
		}

		// Sized after the properties are read so it matches the configured line width.
		line = new byte[maxBytesInLine];
		realInputStream = realSocket.getInputStream();
		realOutputStream = realSocket.getOutputStream();
		// The real streams must be fetched before these wrappers are created, since the wrappers
		// read them through this socket.
		snoopOutputStream = new SnoopOutputStream(this);
		snoopInputStream = new SnoopInputStream(this);
	}

	/**
	 * Opens the first trace file location[prefix_]N.txt that does not exist yet.
	 *
	 * @param location The String
	 * @param prefix The String
	 * @return The logWriter value
	 * @exception IOException 
	 */
	static PrintStream getLogWriter(String location, String prefix)
			throws IOException {
		File file;
		String fileName;
		fileName = location;
		if (prefix != null)
			fileName = fileName + prefix + "_";
		// Tries 0, 1, 2 ... until a free name is found, so earlier traces are never overwritten;
		// e.g. with trace_0.txt present it opens trace_1.txt.
		for (int i = 0;; i++) {
			file = new File(fileName + Integer.toString(i) + ".txt");
			if (!file.exists()) {
				return new PrintStream(new FileOutputStream(file));
			}
		}
	}

	/**
	 * Reads a system property inside a privileged block.
	 *
	 * @param property the property name
	 * @return value, or null if it cannot be read
	 */
	static String getSystemProperty(String property) {
		String value = null;
		String fProperty = property;
		PrivilegedAction pa = new PrivilegedAction() {
			public Object run() {
				return System.getProperty(fProperty);
			}
		};
		try {
			// Any failure, including a SecurityException, yields null rather than propagating.
			value = (String) AccessController.doPrivileged(pa);
		} catch (Exception e) {}

		return value;
	}

	/**
	 * Finishes the last log entry and closes the trace file.
	 */
	public synchronized void cleanup() {
		// Also writes the line and byte count still pending from the last entry.
		finishLastLog(true); // finish last stream and start new
								// byte count
		flushMaxBytesBuffer();
		if (logStream != null) {
			logStream.close();
		}
		// Cleared so later logging skips the file instead of writing to a closed stream.
		logStream = null;
	}

	/**
	 * Closes this Socket and performs cleanup (flushing buffer, closing
	 * the trace file)
	 *
	 * @exception IOException 
	 */
	public synchronized void close() throws java.io.IOException {
		// Cleanup runs first so the trace is complete even if closing the real socket throws.
		cleanup();
		realSocket.close();
	}

	/**
	 * Marks bytes of the outgoing stream that will not be logged in hex.
	 * The text, if not null, is logged in their place.
	 * <p>
	 * 
	 * @param offset
	 *            offset in number of bytes from beginning of this output stream
	 *            where this filter should start
	 * @param length
	 *            number of bytes from the offset that are not logged
	 * @param text
	 *            text description for this filter
	 */
	public synchronized void doNotLogBytesInSendStream(int offset, int length,
			String text) {
		SnoopStreamFixupRecord fixup;
		if (sendStreamFixupInfo == null)
			sendStreamFixupInfo = new LinkedList();
		fixup = new SnoopStreamFixupRecord();
		// Type 1 means skip: length bytes starting at offset are hidden, with text printed in
		// their place.
		fixup.type = 1;
		fixup.offset = offset;
		fixup.length = length;
		fixup.text = text;
		fixup.resetByteCount = false;
		// Records are consumed from the front only, so they must be added in ascending offset
		// order; an out-of-order record blocks all later ones.
		sendStreamFixupInfo.addLast(fixup);
	}

	/**
	 * Adds a textual description of the data at the specified offset in the
	 * output stream<br>
	 * The user can choose whether or not the text description will
	 * restart the byte count. If it does, the byte count from before the
	 * description is printed first.
	 * <p>
	 * 
	 * @param offset
	 *            offset in number of bytes from beginning of this output stream
	 *            where this filter should start
	 * @param text
	 *            text description for this filter
	 * @param resetByteCount
	 *            restart the byte count
	 */
	public synchronized void addTextToSendStream(int offset, String text,
			boolean resetByteCount) {
		SnoopStreamFixupRecord fixup;

		if (sendStreamFixupInfo == null)
			sendStreamFixupInfo = new LinkedList();
		fixup = new SnoopStreamFixupRecord();
		// Type 2 only inserts text; no bytes are skipped.
		fixup.type = 2;
		fixup.offset = offset;
		fixup.text = text;
		fixup.resetByteCount = resetByteCount;
		sendStreamFixupInfo.addLast(fixup);
	}

	/**
	 * Returns the logging InputStream.
	 *
	 * @return The inputStream value
	 * @exception IOException
	 */
	public InputStream getInputStream() throws IOException {
		return snoopInputStream;
	}

	/**
	 * Returns the logging OutputStream.
	 *
	 * @return The outputStream value
	 * @exception IOException
	 */
	public OutputStream getOutputStream() throws IOException {
		return snoopOutputStream;
	}

	/**
	 * Logs bytes that are sent or received.
	 *
	 * @param newLogType
	 *            SNOOP_SEND or SNOOP_READ
	 * @param bytes
	 *            The byte[]
	 * @param offset
	 *            The int
	 * @param length
	 *            The int
	 */
	public synchronized void logBytes(int newLogType, byte[] bytes, int offset,
			int length) {
		int i;

		if (newLogType != logType) {
			if (logType != SNOOP_NONE) {
				// log type changed, being receiving
				// or sending
				finishLastLog(true);
			}

			// Each time a log type changes the numBytesProcessed
			// counter will be individually reset.
			if (newLogType == SNOOP_SEND) {
				println("Send :");
				// Fixup offsets count from the start of each send entry, not of the whole
				// connection.
				currentSendStreamIndex = 0;
			} else {
				println("Receive :");
			}

			if (timestamp) {
				Date date = new Date(System.currentTimeMillis());
				println(date.toString() + " : " + date.getTime());
			}
			logType = newLogType;
		}

		for (i = 0; i < length; i++) {
			if (logType == SNOOP_SEND && sendStreamFixupInfo != null
					&& !sendStreamFixupInfo.isEmpty()) {
				SnoopStreamFixupRecord fixup = (SnoopStreamFixupRecord) sendStreamFixupInfo
						.getFirst();
				// Only one record is applied per byte, so two records for the same offset take
				// effect on successive bytes.
				if (fixup.offset == currentSendStreamIndex) {

					if (fixup.text != null) {
						// Ends the partial hex line; the byte count is printed only if requested
						// and this is not the first byte of the entry.
						finishLastLog(fixup.resetByteCount
								&& currentSendStreamIndex > 0);
						print(fixup.text);
						if (numBytesInLine > 0) {
							// Since finishLastLog always prints any pending line, numBytesInLine
							// is 0 here and this branch is not reached.
							println(" (at offset " + numBytesInLine + ")");
						} else {
							println("");
						}
					}
					if (fixup.type == 1)
						sendStreamSkipBytes = fixup.length;
					sendStreamFixupInfo.removeFirst();
				}
			}
			if (sendStreamSkipBytes == 0) {
				// numBytesProcessed counts only printed bytes, so skipped bytes are excluded from
				// the Bytes Sent total.
				line[numBytesInLine++] = bytes[offset + i];
				if (numBytesInLine == maxBytesInLine)
					printLine();
				numBytesProcessed++;
			} else {
				sendStreamSkipBytes--;
			}
			currentSendStreamIndex++;
		}

		if (logStream != null) {
			logStream.flush();
		}
	}

	/**
	 * Completes the current log entry.
	 *
	 * @param startNewByteCount
	 *            print the byte count and reset it
	 */
	private void finishLastLog(boolean startNewByteCount) {
		// Completes the current (last) stream of bytes sent or received.
		// this Method is called before a new stream of bytes is written
		// to the log file, or when this SnoopSocket is close( )'d
		if (logType != SNOOP_NONE) {
			// A partial line is printed short, padded to the full width.
			if (numBytesInLine > 0) {
				printLine();
			}
			if (startNewByteCount) {
				print("Bytes ");
				if (logType == SNOOP_SEND) {
					print("Sent : ");
				} else {
					print("Received : ");
				}
				println(Integer.toString(numBytesProcessed));
				// The count resets only when it is printed, so an entry finished without a count
				// carries its bytes into the next total.
				numBytesProcessed = 0;
				println("");
			}
		}
		// In buffered mode this trims the buffer rather than writing to the file.
		flushPrints();
	}

	/**
	 * Called before each read.
	 */
	public synchronized void attemptingRead() {
		// a read that does not follow a read ends the current entry
		if (logType != SNOOP_READ) {
			finishLastLog(true); // finish last stream, start new byte
									// count
			logType = SNOOP_NONE; // forces new log entry
		}
	}

	/**
	 * Prints the buffered line as hex, ASCII and optionally EBCDIC.
	 */
	private void printLine() {
		int i;
		char[] hexChars;
		for (i = 0; i < numBytesInLine; i++) {
			hexChars = byteToHex(line[i]);
			print(Character.toString(hexChars[0]));
			print(Character.toString(hexChars[1]));
			print(" ");
		}
		// Pads a short line so the ASCII column stays aligned; e.g. 3 of 8 bytes adds 5 blank
		// 3-character cells.
		for (i = 0; i < maxBytesInLine - numBytesInLine; i++) {
			print("   ");
		}
		print("    "); // extra space between Hex and ASCII

		for (i = 0; i < numBytesInLine; i++) {
			print(Character.toString(byteToASCII(line[i])));
		}
		if (showEBCDIC) {
			for (i = 0; i < maxBytesInLine - numBytesInLine; i++) {
				print(" ");
			}
			print("    "); // extra space between ASCII and EBCDIC
			for (i = 0; i < numBytesInLine; i++) {
				print(Character.toString(eByteToASCII(line[i])));
			}
		}
		println(""); // writes the line end
		flushPrints();
		// Reset last because the printing loops above depend on the current count.
		numBytesInLine = 0;
	}

	/**
	 * Writes text to the trace file (or buffer) and the scope.
	 *
	 * @param s The String
	 */
	private void print(String s) {
		if (maxBytesBuffer == null) {
			// When neither file nor buffer is active the text goes only to the scope, if any.
			if (logStream != null)
				logStream.print(s);
		} else
			maxBytesBuffer.append(s);
		if (snoopScope != null) {
			snoopScope.print(s);
		}
	}

	/**
	 * Writes a line to the trace file (or buffer) and the scope.
	 *
	 * @param s The String
	 */
	private void println(String s) {
		if (maxBytesBuffer == null) {
			if (logStream != null)
				logStream.println(s);
		} else {
			// The buffer always gets CRLF line ends, while the direct file path uses the platform
			// line separator.
			print(s);
			print("\r\n");
		}
		if (snoopScope != null) {
			snoopScope.println(s);
		}
	}

	/**
	 * Flushes the trace file, or trims the buffer to its last maxBytesInFile
	 * characters.
	 */
	private void flushPrints() {
		if (maxBytesBuffer == null) {
			if (logStream != null)
				logStream.flush();
		} else {
			int currentLength = maxBytesBuffer.length();
			// Keeps the newest maxBytesInFile characters; e.g. a limit of 100 and 130 buffered
			// keeps the last 100.
			if (currentLength > maxBytesInFile) {
				String lastBytes = maxBytesBuffer.substring(currentLength
						- maxBytesInFile, currentLength);
				maxBytesBuffer.setLength(0);
				maxBytesBuffer.append(lastBytes);
			}
		}
	}

	/**
	 * Writes the buffered output to the trace file.
	 */
	private void flushMaxBytesBuffer() {
		if (maxBytesBuffer != null) {
			if (logStream != null)
				logStream.print(maxBytesBuffer.toString());
		}
	}

	/**
	 * Converts a byte to two hex digits.
	 *
	 * @param b The byte
	 * @return The hex value
	 */
	private static char[] byteToHex(byte b) {
		char[] hex = new char[2];
		// The & 0x0F masks the sign bits from the arithmetic shift; e.g. (byte)0xA5 gives 'A' and
		// '5'.
		hex[0] = hex_map[((b >> 4) & 0x0F)];
		hex[1] = hex_map[(b & 0x0F)];
		return hex;
	}

	/**
	 * Returns the printable ASCII character for a byte, or '.'.
	 *
	 * @param b The byte
	 * @return The ASCII value
	 */
	private static char byteToASCII(byte b) {
		// Bytes are signed, so values 0x80 to 0xFF are negative and print as '.'.
		if ((b > 31 && b < 127))
			return (char) b;
		else
			return '.';
	}

	/**
	 * Maps an EBCDIC byte to its printable ASCII character, or '.'.
	 *
	 * @param b The byte
	 * @return The char
	 */
	private static char eByteToASCII(byte b) {
		// Widened unsigned so the range tests work for bytes above 0x7F.
		int x = 0xFF & b;
		// Letters sit in three split ranges per case, hence the separate offsets from 'a', 'j' and
		// 's'.
		if (x >= 0x81 && x <= 0x89)
			return (char) ('a' + (x - 0x81));
		else if (x >= 0x91 && x <= 0x99)
			return (char) ('j' + (x - 0x91));
		else if (x >= 0xA2 && x <= 0xA9)
			return (char) ('s' + (x - 0xA2));
		else if (x >= 0xC1 && x <= 0xC9)
			return (char) ('A' + (x - 0xC1));
		else if (x >= 0xD1 && x <= 0xD9)
			return (char) ('J' + (x - 0xD1));
		else if (x >= 0xE2 && x <= 0xE9)
			return (char) ('S' + (x - 0xE2));
		else if (x >= 0xF0 && x <= 0xF9)
			return (char) ('0' + (x - 0xF0));
		else
			switch (x) {
			case 0x40:
				return ' ';
			case 0x4c:
				return '<';
			case 0x4d:
				return '(';
			case 0x4e:
				return '+';
			case 0x4f:
				return '|';
			case 0x50:
				return '&';
			case 0x5a:
				return '!';
			case 0x5b:
				return '$';
			case 0x5c:
				return '*';
			case 0x5d:
				return ')';
			case 0x5e:
				return ';';
			case 0x60:
				return '-';
			case 0x61:
				return '/';
			case 0x6b:
				return ',';
			case 0x6c:
				return '%';
			case 0x6d:
				return '_';
			case 0x6e:
				return '>';
			case 0x6f:
				return '?';
			case 0x7a:
				return ':';
			case 0x7b:
				return '#';
			case 0x7c:
				return '@';
			case 0x7d:
				return '\'';
			case 0x7e:
				return '=';
			case 0x7f:
				return '"';
			case 0xB9:
				return '`';
			default:
				return '.';
			}
	}

	/**
	 * Binds the wrapped socket to a local address.
	 *
	 * @param bindpoint the local SocketAddress, or null for any
	 * @exception IOException if the bind fails
	 */
	public void bind(SocketAddress bindpoint) throws IOException {
		realSocket.bind(bindpoint);
	}

 	  /**   
 	   * Connects the wrapped socket to the specified destination and port.
 	   *
 	   * @param endpoint A SocketAddress specifying the IP address and port of
 	   * the remote host to which we should connect.
 	   *
 	   * @exception IOException If an error occurs during the connection.
 	   * 
 	   * @see java.net.Socket#connect
 	   * 
 	   */
	
	public void connect(SocketAddress endpoint) throws IOException {
		// Connection setup is not logged; only stream bytes are traced.
		realSocket.connect(endpoint);
	}

	/**
	 * Note: Connect is not recorded in the protocol dump.
	 *
	 * @param endpoint The SocketAddress
	 * @param timeout  The timeout value
	 * @exception IOException If an error occurs during the connection.
	 */
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		realSocket.connect(endpoint, timeout);
	}

	/**
	 * Get the IP address of the peer we are connected to, null if the socket is
	 * not connected.
	 *
	 * @return InetAddress
	 */
	public InetAddress getInetAddress() {
		return realSocket.getInetAddress();
	}

	/**
	 * Get the local IP address the socket is bound to.
	 *
	 * @return InetAddress
	 */
	public InetAddress getLocalAddress() {
		return realSocket.getLocalAddress();
	}

	/**
	 * Get the port we are connected to on the remote host.
	 *
	 * @return int
	 */
	public int getPort() {
		return realSocket.getPort();
	}

	/**
	 * Get the local port we are connected from. Returns -1 if the socket is not
	 * bound.
	 *
	 * @return int
	 */
	public int getLocalPort() {
		return realSocket.getLocalPort();
	}

	/**
	 * Returns the address of the endpoint this socket is connected to, or null
	 * if it is unconnected.
	 *
	 * @return SocketAddress
	 */
	public SocketAddress getRemoteSocketAddress() {
		return realSocket.getRemoteSocketAddress();
	}

	/**
	 * Returns the address of the endpoint this socket is bound to, or null if
	 * it is unbound.
	 *
	 * @return SocketAddress
	 */
	public SocketAddress getLocalSocketAddress() {
		return realSocket.getLocalSocketAddress();
	}

	/**
	 * Returns the SocketChannel of the wrapped socket, or null if it was not
	 * created by a channel.
	 *
	 * @return SocketChannel
	 */
	public SocketChannel getChannel() {
		return realSocket.getChannel();
	}

	/**
	 * Enables and Disables the Nagle algorithm. (helps to combine small
	 * numbers of small packets together into more efficient larger packets).
	 *
	 * @param on The boolean value for setting on/off
	 * @exception SocketException
	 */
	public void setTcpNoDelay(boolean on) throws SocketException {
		realSocket.setTcpNoDelay(on);
	}

	/**
	 * Gets the TcpNoDelay attribute of the SnoopSocket object
	 *
	 * @return The tcpNoDelay value
	 * @exception SocketException
	 */
	public boolean getTcpNoDelay() throws SocketException {
		return realSocket.getTcpNoDelay();
	}

	/**
	 * Enable/disable SO_LINGER with the specified linger time in seconds.
	 *
	 * @param on The boolean value for setting on/off
	 * @param linger The linger time in seconds
	 * @exception SocketException
	 */
	public void setSoLinger(boolean on, int linger) throws SocketException {
		realSocket.setSoLinger(on, linger);
	}

	/**
	 * Returns current SO_LINGER value
	 *
	 * @return int
	 * @exception SocketException
	 */
	public int getSoLinger() throws SocketException {
		return realSocket.getSoLinger();
	}

	/**
	 * Send one byte of urgent data on the socket. The byte to be sent is the
	 * lowest eight bits of the data parameter.
	 *
	 * @param data The data byte
	 * @exception IOException
	 */
	public void sendUrgentData(int data) throws IOException {
		realSocket.sendUrgentData(data);
	}

	/**
	 * When turned on, received TCP Urgent Data will
	 * be written directly into the InputStream
	 *
	 * @param on The new oOBInline value
	 * @exception SocketException
	 */
	public void setOOBInline(boolean on) throws SocketException {
		realSocket.setOOBInline(on);
	}

	/**
	 * Get current SO_OOBINLINE setting
	 *
	 * @return The oOBInline value
	 * @exception SocketException
	 */
	public boolean getOOBInline() throws SocketException {
		return realSocket.getOOBInline();
	}

	/**
	 * Set the SO TIMEOUT value or set it to 0 for no timeout
	 *
	 * @param timeout The new soTimeout value
	 * @exception SocketException
	 */
	public void setSoTimeout(int timeout) throws SocketException {
		realSocket.setSoTimeout(timeout);
	}

	/**
	 * Returns current SO TIMEOUT value
	 *
	 * @return The soTimeout value
	 * @exception SocketException
	 */
	public int getSoTimeout() throws SocketException {
		return realSocket.getSoTimeout();
	}

	/**
	 * Sets the SO_SNDBUF option to the specified value for this Socket.
	 *
	 * @param size the send buffer size
	 * @exception SocketException
	 */
	public void setSendBufferSize(int size) throws SocketException {
		realSocket.setSendBufferSize(size);
	}

	/**
	 * Gets the SO_SNDBUF option for this Socket
	 *
	 * @return int
	 * @exception SocketException
	 */
	public int getSendBufferSize() throws SocketException {
		return realSocket.getSendBufferSize();
	}

	/**
	 * Sets the SO_RCVBUF option to the specified value for this Socket.
	 *
	 * @param size the receive buffer size
	 * @exception SocketException
	 */
	public void setReceiveBufferSize(int size) throws SocketException {
		realSocket.setReceiveBufferSize(size);
	}

	/**
	 * Gets the SO_RCVBUF option for this Socket
	 *
	 * @return int
	 * @exception SocketException
	 */
	public int getReceiveBufferSize() throws SocketException {
		return realSocket.getReceiveBufferSize();
	}

	/**
	 * Enables or disables SO_KEEPALIVE.
	 *
	 * @param on the new keepAlive value
	 * @exception SocketException
	 */
	public void setKeepAlive(boolean on) throws SocketException {
		realSocket.setKeepAlive(on);
	}

	/**
	 * Returns current SO_KEEPALIVE setting
	 *
	 * @return The keepAlive value
	 * @exception SocketException
	 */
	public boolean getKeepAlive() throws SocketException {
		return realSocket.getKeepAlive();
	}

	/**
	 * Sets traffic class or type-of-service octet in the IP header for packets
	 * sent from this Socket
	 *
	 * @param tc The new trafficClass value
	 * @exception SocketException
	 */
	public void setTrafficClass(int tc) throws SocketException {
		realSocket.setTrafficClass(tc);
	}

	/**
	 * Returns the traffic class setting
	 *
	 * @return The trafficClass value
	 * @exception SocketException
	 */
	public int getTrafficClass() throws SocketException {
		return realSocket.getTrafficClass();
	}

	/**
	 * Enables or disables SO_REUSEADDR.
	 *
	 * @param on The ReuseAddress boolean value
	 * @exception SocketException
	 */
	public void setReuseAddress(boolean on) throws SocketException {
		realSocket.setReuseAddress(on);
	}

	/**
	 * Returns current SO_REUSEADDR setting
	 *
	 * @return The reuseAddress value
	 * @exception SocketException
	 */
	public boolean getReuseAddress() throws SocketException {
		return realSocket.getReuseAddress();
	}

	/**
	 * Places the input stream for this socket at "end of stream".
	 *
	 * @exception IOException
	 */
	public void shutdownInput() throws IOException {
		realSocket.shutdownInput();
	}

	/**
	 * Disables the sockets output stream
	 *
	 * @exception IOException
	 */
	public void shutdownOutput() throws IOException {
		realSocket.shutdownOutput();
	}

	public String toString() {
		return realSocket.toString();
	}

	/**
	 * Returns connection status
	 *
	 * @return The connected value
	 */
	public boolean isConnected() {
		return realSocket.isConnected();
	}

	/**
	 * Returns binding status
	 *
	 * @return The bound value
	 */
	public boolean isBound() {
		return realSocket.isBound();
	}

	/**
	 * Returns closed status (boolean)
	 *
	 * @return The closed value
	 */
	public boolean isClosed() {
		return realSocket.isClosed();
	}

	/**
	 * Returns whether the Socket InputStream has been shutdown
	 *
	 * @return The inputShutdown value
	 */
	public boolean isInputShutdown() {
		return realSocket.isInputShutdown();
	}

	/**
	 * Returns whether the socket OutputStream has been shutdown
	 *
	 * @return The outputShutdown value
	 */
	public boolean isOutputShutdown() {
		return realSocket.isOutputShutdown();
	}


}
