/*
 * Builds and reads the first message of an NTLM handshake: a fixed 40-byte header (signature,
 * type, flags, two length/length/offset descriptors, version) followed by optional domain and
 * workstation bytes. The string constructor fills in the domain, workstation and signature.
 * getMessageSize gives the exact buffer size that getBytes fills, and getBytes fails unless the
 * two agree. decodeMessage walks the same layout to produce a labelled text dump, one field per
 * line.
 */
package com.ellefen.oursqlutil;

import java.io.UnsupportedEncodingException;

public class UtilNTLMNegotiateMessage extends UtilNTLMMessage {

  /**
   * Written as the message type; decodeMessage labels whatever value it reads here as Negotiate.
   */
  private int messageType = 1;

  /**
   * Sent unchanged by getBytes; decodeMessage renders the value it reads back through
   * getNegotiateFlagsString.
   */
  private int negotiateFlags = 0xe208b2b7;

  private byte [] signature = null;

  private byte [] workstation = null;
  
  private byte [] domain = null;

  /**
   * Version fields are written just before the payload, and decodeMessage reads them back as
   * major.minor.build.
   */
  private byte majorVersion = 5;
  private byte minorVersion = 1;
  private short buildNo = 2600;

  /**
   * Leaves domain and workstation null, so getBytes writes zero lengths for both and the message
   * is exactly 40 bytes.
   */
  public UtilNTLMNegotiateMessage() {
    this.signature = new byte[] {'N', 'T', 'L', 'M', 'S', 'S', 'P'};
  }

  /**
   * The domain is upper-cased before encoding with the OEM charset, and the workstation name comes
   * from getWorkstation. A null domain throws 1066, and any encoding failure surfaces as
   * UtilException 1057 with the cause's message.
   */
  public UtilNTLMNegotiateMessage(String domain) throws UtilException {

    if (domain == null)
      throw new UtilException(1066);

    String domainInUpperCase = domain.toUpperCase();

    try {
      this.domain = domainInUpperCase.getBytes(OEMCharsetName);
    } catch (Exception except) { 
      throw new UtilException(1057, except.getMessage());
    }

    String workStationStr = getWorkstation();
    try {
      this.workstation = workStationStr.getBytes(OEMCharsetName);
    } catch (Exception except) {
      throw new UtilException(1057, except.getMessage());
    }

    try {
     this.signature = "NTLMSSP".getBytes(asciiCharsetName);
    } catch (Exception except) {
      throw new UtilException(1057, except.getMessage());
    }
  }

  public byte [] getBytes() throws UtilException {
    int messageSize = getMessageSize();
    UtilNTLMMessageBuffer messageBuffer = new UtilNTLMMessageBuffer(messageSize);
    // Payload starts right after the header: 8 bytes of signature plus terminator, 4 of type, 4 of
    // flags, 8 for each of the two descriptors and 8 of version, totalling 40.
    int payloadOffset = 40;

    messageBuffer.add(signature);
    messageBuffer.add((byte)0);
    messageBuffer.add(messageType);
    messageBuffer.add(negotiateFlags);
    // Each descriptor writes the length twice, then the offset; an absent value still gets the
    // current offset with zero lengths. With a 6-byte domain and an 8-byte workstation, the domain
    // sits at 40, the workstation at 46, and the message is 54 bytes.
    if (domain != null) {
      short length = (short)domain.length;
      messageBuffer.add(length);
      messageBuffer.add(length);
      messageBuffer.add(payloadOffset);
      payloadOffset += length;
    } else {
      messageBuffer.add((short)0);
      messageBuffer.add((short)0);
      messageBuffer.add(payloadOffset);
    }

    if (workstation != null) {
      short length = (short)workstation.length;
      messageBuffer.add(length);
      messageBuffer.add(length);
      messageBuffer.add(payloadOffset);
      payloadOffset += length;
    } else {
      messageBuffer.add((short)0);
      messageBuffer.add((short)0);
      messageBuffer.add(payloadOffset);
    }
    
    messageBuffer.add(majorVersion);
    messageBuffer.add(minorVersion);
    messageBuffer.add(buildNo);
    messageBuffer.add(0x0f000000);

    // Payload order must match the offsets computed above: domain first, then workstation.
    if (domain != null)
      messageBuffer.add(domain);

    if (workstation != null)
      messageBuffer.add(workstation);

    // Checks that getMessageSize and the bytes actually written agree; writing an extra field here
    // without updating getMessageSize throws 1051.
    if (messageBuffer.getCurrentPosition() !=
       messageBuffer.getCapacity())
    throw new UtilException(1051);

    return messageBuffer.getBytes();
  }

  /**
   * Header size of 40 plus the payload lengths; getBytes uses this as the exact buffer capacity.
   */
  public int getMessageSize() {
    int messageSize = 40;

    if (domain != null) {
      messageSize += domain.length;
    }

    if (workstation != null) {
      messageSize += workstation.length;
    }

    return messageSize;
  }

  /**
   * Reads the fields in the same order getBytes writes them and returns one labelled line per
   * field.
   */
  protected String decodeMessage(byte[] messageBytes) throws UtilException {
    int majorVersion;
    int minorVersion;
    UtilNTLMMessageBuffer buffer = new UtilNTLMMessageBuffer(messageBytes);
    StringBuilder decodedMessage = new StringBuilder();

    byte [] signatureBytes = buffer.getBytesForString(7);
    String signature;
    try {
      signature = new String(signatureBytes, asciiCharsetName);
    } catch (UnsupportedEncodingException e) {
      throw new UtilException(1000, e.getMessage());
    }

    // Skips the terminator byte that follows the 7-byte signature.
    buffer.getByte();

    decodedMessage.append("Signature:          ").append(signature).append(UtilNTLMMessage.getLineSeparator());

    int messageType = buffer.getInt();

    decodedMessage.append("Message Type:       ")
                  .append("Negotiate(").append(messageType).append(")")
                  .append(UtilNTLMMessage.getLineSeparator());

    int negotiateFlags = buffer.getInt();
    decodedMessage.append("Negotiate Flags:    ").append(getNegotiateFlagsString(negotiateFlags))
                  .append(UtilNTLMMessage.getLineSeparator());

    int length = (int)buffer.getShort();
    // The second copy of the length is skipped; only the first drives the payload read.
    buffer.getShort();
    int offset = buffer.getInt();

    // Saves the header position, jumps to the payload offset, then restores the position so the
    // workstation descriptor is read next.
    int curPosition = buffer.getCurrentPosition();
    buffer.setCurrentPosition(offset);
    byte [] valueBytes = buffer.getBytesForString(length);
    String strValue;
    try {
      strValue = new String(valueBytes, OEMCharsetName);
    } catch (UnsupportedEncodingException e) {
      throw new UtilException(1000, e.getMessage());
    }
    buffer.setCurrentPosition(curPosition);

    decodedMessage.append("Domain Name Offset: ")
                  .append(Integer.toHexString(offset))
                  .append(" Length: ")
                  .append(length)
                  .append(UtilNTLMMessage.getLineSeparator());

    decodedMessage.append("Domain Name:        ").append(strValue)
                   .append(UtilNTLMMessage.getLineSeparator());

    length = (int)buffer.getShort();
    buffer.getShort();
    offset = buffer.getInt();

    curPosition = buffer.getCurrentPosition();
    buffer.setCurrentPosition(offset);
    valueBytes = buffer.getBytesForString(length);
    try {
      strValue = new String(valueBytes, OEMCharsetName);
    } catch (UnsupportedEncodingException e) {
      throw new UtilException(1000, e.getMessage());
    }
    buffer.setCurrentPosition(curPosition);

    decodedMessage.append("Workstation Offset: ")
                  .append(Integer.toHexString(offset))
                  .append(" Length: ")
                  .append(length)
                  .append(UtilNTLMMessage.getLineSeparator());

    decodedMessage.append("Workstation:        ").append(strValue)
                  .append(UtilNTLMMessage.getLineSeparator());

    majorVersion = (int)buffer.getByte();
    minorVersion = (int)buffer.getByte();
    int buildNumber = (int)buffer.getShort();
    // Skips three bytes and takes the fourth byte of the 4-byte field after the build number as
    // the NTLM version.
    buffer.getBytes(3);
    int ntlmVersion = (int)buffer.getByte();

    decodedMessage.append("Version:            ").append(majorVersion)
                                                .append(".")
                                                .append(minorVersion)
                                                .append(".")
                                                .append(buildNumber)
                                                .append(" NTLM Version: ")
                                                .append(ntlmVersion)
                                                .append(UtilNTLMMessage.getLineSeparator());
    return (decodedMessage.toString());
  }
}
