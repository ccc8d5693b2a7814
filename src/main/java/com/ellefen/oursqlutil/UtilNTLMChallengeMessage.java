/*
 * Parses an NTLM challenge (type 2) message into fields and renders them as readable text.
 * parseBytes walks a UtilNTLMMessageBuffer over the fixed 56-byte header first, keeping the target
 * name and target info lengths and offsets. It then jumps into the payload to decode the target
 * name and, when the target-info flag is set, hands the buffer to parseAttributeValuePairs, which
 * fills the name, flag, timestamp, service principal name and hash fields from the attribute list.
 * The getters and decodeMessage only read what an earlier parseBytes call stored, so before that
 * call they return null or zero.
 */
package com.ellefen.oursqlutil;

import java.io.UnsupportedEncodingException;

/**
 * Each instance keeps the results of its most recent parseBytes call; a later call overwrites
 * every header field but leaves attribute fields from an earlier buffer in place when the new
 * buffer does not carry them.
 */
public class UtilNTLMChallengeMessage extends UtilNTLMMessage {

    
	private String signature = null; 
    private int  messageType = 0;	
    private String targetName = null; 
    private int  negotiateFlags = 0;
    /**
     * Holds the eight bytes copied from header offsets 24 to 31.
     */
    private byte serverChallenge[] = null;        
    private String netbiosComputerName = null;
    private String netbiosDomainName = null;
    private String dnsComputerName = null;
    private String dnsDomainName = null;
    private String dnsTreeName = null;
    private int challangeFlags = 0;
    private String targetServicePrincipleName = null;
    /**
     * Low and high 32-bit halves of the timestamp attribute, stored as read and never combined in
     * this class.
     */
    private int lowDateTime = 0;
    private int highDateTime =0;                          
    private byte channelBindingHash[] = null;             
    /**
     * Raw bytes of the whole attribute list, kept alongside the decoded fields; stays null while
     * the target-info flag has never been set.
     */
    private byte targetInfo[] = null;
    private byte majorVersion =0;
    private byte minorVersion =0;
    private short buildNo =0;
    /**
     * Payload lengths and offsets are kept from the header so decodeMessage can print them;
     * offsets count from the first byte of the message, not from the end of the header.
     */
    private int targetNameLength = 0;
    private int targetNameOffset = 0;
    private int targetInfoLength =0;
    private int targetInfoOffset = 0;
    
    
    /**
     * Fills the fields from buf, which must begin at the signature. Header fields are read in wire
     * order at fixed positions: signature at 0, type at 8, target name fields at 12, flags at 20,
     * challenge at 24, reserved at 32, target info fields at 40 and version at 48. Reordering any
     * read shifts every later field. A bad signature, type or version revision throws
     * UtilException 1054, and reading past the end of buf throws from the buffer.
     */
    public void parseBytes(byte buf[]) throws UtilException {
        
        // The buffer wraps buf directly with its cursor at 0.
        UtilNTLMMessageBuffer utilNTLMMessgeBuffer = new UtilNTLMMessageBuffer(buf);

        // signature
        byte[] signatureBytes = utilNTLMMessgeBuffer.getBytesForString(7);
        try {
            signature = new String(signatureBytes, UtilNTLMMessage.asciiCharsetName);
        } catch (UnsupportedEncodingException except) {
            throw new UtilException(
                1000,
                except.getMessage()); 
        }
        // Consumes the eighth signature byte so the type is read from offset 8; its value is
        // checked only in decode.
        utilNTLMMessgeBuffer.getByte(); // null;
        
        if (!signature.equals("NTLMSSP")) {
            throw new UtilException(1054);
        }
        
        // Message Type
        messageType = utilNTLMMessgeBuffer.getInt();
        // Anything but type 2 is rejected with the same code 1054 used for a bad signature.
        if (messageType != 2) {
            throw new UtilException(1054);
        }
        
        // Target Name
        targetNameLength = utilNTLMMessgeBuffer.getShort();
        // Only the length and the offset are kept to locate the name in the payload.
        utilNTLMMessgeBuffer.getShort(); // MaxLength = len
        targetNameOffset = utilNTLMMessgeBuffer.getInt();

        // negotiated flags
        negotiateFlags = utilNTLMMessgeBuffer.getInt();

        serverChallenge = utilNTLMMessgeBuffer.getBytes(8);
        
        // reserved
        utilNTLMMessgeBuffer.getBytes(8);
        
        // Target info length, the skipped maximum length and the offset sit at header offsets 40,
        // 42 and 44.
        targetInfoLength = utilNTLMMessgeBuffer.getShort(); // Length
        utilNTLMMessgeBuffer.getShort(); // MaxLength = len
        targetInfoOffset = utilNTLMMessgeBuffer.getInt();
        
        // These version bytes are read whether or not the negotiate flags announce a version; the
        // revision check below applies only when they do.
        majorVersion = utilNTLMMessgeBuffer.getByte();
        minorVersion = utilNTLMMessgeBuffer.getByte();
        buildNo = utilNTLMMessgeBuffer.getShort();

        // 3 bytes of Zeros
        utilNTLMMessgeBuffer.getBytes(3);

        // With the version flag set, the last header byte must be 15; anything else is rejected as an invalid challenge.
        byte ntlmRev = utilNTLMMessgeBuffer.getByte();
        if ((negotiateFlags & 0x02000000) != 0 && ntlmRev != 15 ) { //revision 15 magic number
            throw new UtilException(1054);
        }

        /////////
        // Extract Values from Payload
        
        // Target Name
        utilNTLMMessgeBuffer.setCurrentPosition(targetNameOffset);
        // Reads the name at the offset just set. For example, length 12 at offset 56 takes bytes
        // 56 to 67, which decode as six UTF-16LE characters. A zero length gives an empty string,
        // even at an offset equal to the buffer length, while an offset past the end throws 1056.
        byte[] targetNameBytes = utilNTLMMessgeBuffer.getBytesForString(targetNameLength);
        try {
            targetName = new String(targetNameBytes, UtilNTLMMessage.negotiatedCharsetName);
        } catch (UnsupportedEncodingException except) {
            throw new UtilException(
                1000,
                except.getMessage()); 
        }    

        // When the target-info flag is clear, no attribute is read and every attribute field and
        // targetInfo keep their previous values.
        if ( (negotiateFlags & 0x00800000) != 0) {                // Target Info present
            utilNTLMMessgeBuffer.setCurrentPosition(targetInfoOffset);
            
            targetInfo = utilNTLMMessgeBuffer.getBytes(targetInfoLength);
            // Rewinds to the list start after copying the raw bytes, so parseAttributeValuePairs
            // reads the same bytes again as id, length and value entries.
            utilNTLMMessgeBuffer.setCurrentPosition(targetInfoOffset);
            
            parseAttributeValuePairs(utilNTLMMessgeBuffer, targetInfoOffset);
        }
        
        
    }
    
    /**
     * Reads attribute entries from the buffer's current position until it meets an entry with id
     * 0. Each entry is a two-byte id and a two-byte length, followed by the value. String values
     * consume exactly avLen bytes and decode as UTF-16LE, while ids 6 and 7 read fixed four and
     * eight bytes without consulting avLen. Id 8 throws 1000 and any id outside 1 to 10 throws
     * 1055 with the id as text. The list must therefore end with an id-0 entry, or the reads run
     * past the buffer and throw.
     */
    public void parseAttributeValuePairs(UtilNTLMMessageBuffer utilNTLMMessgeBuffer, int targetInfoOffset) throws UtilException {
        short avId = utilNTLMMessgeBuffer.getShort();
        short avLen = utilNTLMMessgeBuffer.getShort();
         
        byte[] avValBytes = null;
        
        while (avId != 0) {            
            switch (avId) {   
            
                case 1: {                                 // Net Bios Computer Name
                    // For example, id 1 with length 8 reads 8 bytes, giving a four-character name.
                    avValBytes = utilNTLMMessgeBuffer.getBytesForString(avLen); 
                    
                    try {
                        netbiosComputerName = new String(avValBytes, UtilNTLMMessage.unicodeCharsetName);
                    } catch (UnsupportedEncodingException except) {
                        throw new UtilException(
                            1000,
                            except.getMessage()); 
                    }                     
                    break;
                }
                case 2: {                                 // NetBios Domain Name
                    avValBytes = utilNTLMMessgeBuffer.getBytesForString(avLen); 

                    try {
                        netbiosDomainName = new String(avValBytes, UtilNTLMMessage.unicodeCharsetName);
                    } catch (UnsupportedEncodingException except) {
                        throw new UtilException(
                            1000,
                            except.getMessage()); 
                    }                         
                    break;  
                }        
                case 3: {                                 // DNS Computer Name
                    avValBytes = utilNTLMMessgeBuffer.getBytesForString(avLen); 
                    
                    try {
                        dnsComputerName = new String(avValBytes, UtilNTLMMessage.unicodeCharsetName);
                    } catch (UnsupportedEncodingException except) {
                        throw new UtilException(
                            1000,
                            except.getMessage()); 
                    }                         
                    break;  
                }         
                case 4: {                                 // DNS domain Name
                    avValBytes = utilNTLMMessgeBuffer.getBytesForString(avLen); 
                    
                    try {
                        dnsDomainName = new String(avValBytes, UtilNTLMMessage.unicodeCharsetName);
                    } catch (UnsupportedEncodingException except) {
                        throw new UtilException(
                            1000,
                            except.getMessage()); 
                    }                             
                    break;  
                }          
                case 5: {                                 // DNS Forrest Name      
                    avValBytes = utilNTLMMessgeBuffer.getBytesForString(avLen); 
                    
                    try {
                        dnsTreeName = new String(avValBytes, UtilNTLMMessage.unicodeCharsetName);
                    } catch (UnsupportedEncodingException except) {
                        throw new UtilException(
                            1000,
                            except.getMessage()); 
                    }                        
                    break;  
                }          
                case 6: {                                 // Challenge Flags     
                    // Reads a four-byte little-endian int whatever avLen says.
                    challangeFlags = utilNTLMMessgeBuffer.getInt();
                    break;  
                }
                case 7: {                                 // Timestamp    
                    // The low half comes first on the wire, and both halves together take eight
                    // bytes.
                    lowDateTime = utilNTLMMessgeBuffer.getInt();
                    highDateTime = utilNTLMMessgeBuffer.getInt(); 
                    
                    break;  
                }
                case 8: {                                 // Restrictions     
                    throw new UtilException(
                        1000,
                        "NTLM Challenge Message: Attribute Value Pair Restrictions not supported");
                }
                case 9: {                                 // Service Principle Name     
                    avValBytes = utilNTLMMessgeBuffer.getBytesForString(avLen); 
                    
                    try {
                        targetServicePrincipleName = new String(avValBytes, UtilNTLMMessage.unicodeCharsetName);
                    } catch (UnsupportedEncodingException except) {
                        throw new UtilException(
                            1000,
                            except.getMessage()); 
                    }    
                    break;  
                }        
                case 10: {                                 // Channel Binding Hash     
                    // Copied as raw bytes with no decoding.
                    channelBindingHash = utilNTLMMessgeBuffer.getBytes(avLen);
                    break;  
                }                                            
                default: {
                    throw new UtilException(
                        1055,
                        String.valueOf(avId)); 
               } 
            } //end switch            
            
            // Reset for next Iteration
            avId = utilNTLMMessgeBuffer.getShort();
            // Every case consumes its value before the next id and length are read, so the cursor
            // lands on the following entry. The loop stops once an id of 0 is read, leaving the
            // cursor just past that terminator's length field.
            avLen = utilNTLMMessgeBuffer.getShort();
         
        } //end iteration attrValuePairs
    
    }
        
    public byte[] getBytes() throws UtilException { return null; }

    public String getSignature() { return signature; }    
    
    public int getMessageType() { return messageType; }

    public String getTargetName() { return targetName; }
    
    public int getNegotiateFlags() { return negotiateFlags; }

    /**
     * Returns the stored array itself, so changes made by the caller show in later reads.
     */
    public byte[] getServerChallenge() { return serverChallenge; }    
        
    public String getNetbiosComputerName() { return netbiosComputerName; }
    
    public String getNetbiosDomainName() { return netbiosDomainName; }
    
    public String getDnsComputerName() { return dnsComputerName; }
    
    public String getDnsDomainName() { return dnsDomainName; }
    
    public String getDnsTreeName() { return dnsTreeName; }
    
    public int getChallangeFlags() { return challangeFlags; }
    
    public String getTargetServicePrincipleName() { return targetServicePrincipleName; }
    
    public int getLowDateTime() { return lowDateTime; }
    
    public int getHighDateTime() { return highDateTime; }
    
    public byte[] getChannelBindingHash() { return channelBindingHash; }
    
    public byte getMajorVersion() { return majorVersion; }
    
    public byte getMinorVersion() { return minorVersion; }
    
    public short getBuildNo() { return buildNo; }

    public byte[] getTargetInfo() { return targetInfo; }


    /**
     * Parses buf into this instance first, then lists the fields one per line using the cached
     * line separator. Offsets print in hexadecimal and lengths in decimal, so an offset of 56 with
     * length 12 shows as 38 and 12. Fields not set by this or an earlier parse appear as null or
     * 0.
     */
    protected String decodeMessage(byte buf[]) throws UtilException {
       StringBuilder decodedMessage = new StringBuilder(); 
       this.parseBytes(buf);
       
       decodedMessage.append("Signature:          ").append(signature).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Message Type:       ").append("Challenge(").append(messageType).append(")").append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Target Name Offset: ").append(Integer.toHexString(targetNameOffset)).append(" Length: ").append(targetNameLength).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Target Name:        ").append(targetName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Negotiate Flags:  ").append(UtilNTLMMessage.getLineSeparator());
       // Flag names go on their own line, joined by '|'.
       decodedMessage.append(UtilNTLMMessage.getNegotiateFlagsString(negotiateFlags)).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Server Challenge:   ").append(UtilNTLMMessage.bytesToString(serverChallenge)).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Target Info Offset:        ").append(Integer.toHexString(targetInfoOffset)).append(" Length: ").append(targetInfoLength).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("Target Info:      ").append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   Net Bios Computer Name: ").append(netbiosComputerName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   Net Bios Domain Name:   ").append(netbiosDomainName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   DNS Computer Name:      ").append(dnsComputerName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   DNS Domain Name:        ").append(dnsDomainName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   DNS Forrest Name:       ").append(dnsTreeName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   Flags:                  ").append(challangeFlags).append(UtilNTLMMessage.getLineSeparator());
       // The high half prints before the low half, both as signed decimal ints.
       decodedMessage.append("   Timestamp:              ").append(highDateTime).append(" ").append(lowDateTime).append(UtilNTLMMessage.getLineSeparator()); 
       decodedMessage.append("   Service Principle Name: ").append(targetServicePrincipleName).append(UtilNTLMMessage.getLineSeparator());
       decodedMessage.append("   Channel Binding Hash:   ").append(channelBindingHash).append(UtilNTLMMessage.getLineSeparator());
        
        
        return decodedMessage.toString();    
    }
 
}
