/*
 * Shared base for the NTLM message classes, with static helpers that turn a raw NTLM buffer into
 * log text. decode checks the signature and the type word, picks the subclass for type 1, 2 or 3,
 * and lets its decodeMessage parse the whole buffer again from the start. getLogString combines
 * that text with a hex dump from hexToString, and writeNTLMLog writes the result to the first
 * unused securityTokenN.txt file in a directory. The charset name fields and the cached line
 * separator are static state shared with every subclass.
 */
package com.ellefen.oursqlutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Subclasses supply getBytes and decodeMessage; decode builds them with no-argument constructors.
 */
public abstract class UtilNTLMMessage {

    
    // charset names
    static String asciiCharsetName = new String("ASCII");
    /**
     * These are Java charset names passed to new String(bytes, name). An unknown name raises
     * UnsupportedEncodingException, which the parsing code turns into UtilException 1000.
     */
    static String unicodeCharsetName = new String("UTF-16LE");
    static String OEMCharsetName = new String("UTF-16LE");
    static String negotiatedCharsetName = new String("UTF-16LE"); 
    
    /**
     * Filled on the first getLineSeparator call and reused after that.
     */
    private static String lineSeparator = null;

    
    abstract public byte[] getBytes()  throws UtilException;
    
    /**
     * Receives the full message buffer, starting at the signature, and returns readable text.
     */
    protected abstract String decodeMessage(byte buf[]) throws UtilException;
    
    
    /**
     * Shorthand for the three-argument form with both the hex dump and the decoded text included.
     */
    public static String getLogString(byte buf[]) throws UtilException {
        return getLogString(buf, true, true);  //include bytes, include decoded message
    }
    
    /**
     * Either part can be left out, and with both false the result is empty. A decoding error from
     * decode propagates, so a malformed buffer fails the whole call even after the dump has been
     * built.
     */
    public static String getLogString(byte buf[], boolean includeBytes, boolean includeDecodedMsg) throws UtilException {
        StringBuilder logString = new StringBuilder();
        String newLine = System.getProperty("line.separator");
       
        if (includeBytes) {
            logString.append("Raw Message Bytes:").append(newLine);
            logString.append(hexToString(buf));           
        }
        if (includeDecodedMsg) {
            // Puts a line break between the two sections only when both are present.
            if (includeBytes)
                logString.append(newLine);
                
            logString.append("Decoded Message:").append(newLine);
            logString.append(decode(buf));                  
        }    
    
        return logString.toString();
    
    }
    
   
    
    //This factory decodes NTLM buffers 
    public static String decode(byte buf[]) throws UtilException {
        
        // Only the first twelve bytes are checked here: eight signature bytes and the four-byte
        // type. A shorter buffer, a wrong signature, a nonzero eighth byte or a type other than 1,
        // 2 or 3 throws UtilException 1053. Errors from the subclass's parsing then pass through
        // unchanged.
        UtilNTLMMessage ntlmMessage = null;
        // sanity check
        if (buf == null || buf.length < 12) {
            throw new UtilException(1053);
        }
        // get message type
        UtilNTLMMessageBuffer utilNTLMMessageBuffer = new UtilNTLMMessageBuffer(buf);
        
        // NTLM Signature
        byte[] signatureBytes = utilNTLMMessageBuffer.getBytesForString(7);
        String signature = null;
        try {
            signature = new String(signatureBytes, UtilNTLMMessage.asciiCharsetName);
        } catch (UnsupportedEncodingException except) {
            throw new UtilException(
                1000,
                except.getMessage()); 
        }
        
        if (!signature.equals("NTLMSSP")) {
            throw new UtilException(1053);
        }
        // "Null" byte terminator 
        byte zero = utilNTLMMessageBuffer.getByte();
        if (zero != 0) {
            throw new UtilException(1053);
        }

        // extract Message Type
        int messageType = utilNTLMMessageBuffer.getInt();

        // For example, bytes 8 to 11 of 02 00 00 00 read as type 2 and select
        // UtilNTLMChallengeMessage.
        switch (messageType){
            case 1: {      // NEGOTIATE
                ntlmMessage = new UtilNTLMNegotiateMessage();
                break;
            }
            case 2:{      // CHALLENGE 
                ntlmMessage = new UtilNTLMChallengeMessage();
               break;
            }
            case 3: {     //AUTHENTICATE
                ntlmMessage = new UtilNTLMAuthenticateMessage();
                break;
            }
            default:{
               throw new UtilException(1053);
            }
        }
        
        // The subclass gets the original buf, not this buffer, so it reads again from offset 0.
        return ntlmMessage.decodeMessage(buf);
        
    }
       


    
    /**
     * Dumps buf eight bytes per line: a four-digit hex offset, two lowercase hex digits per byte,
     * then '- ' and the bytes as characters. For example, ten bytes give a line at 0000 with eight
     * pairs and a line at 0008 with two. Offsets wrap past 0xFFFF because toFixedHexString keeps
     * only sixteen bits.
     */
    public static String hexToString(byte[] buf) {

        StringBuilder buffer = new StringBuilder();
        StringBuilder stringBuf = new StringBuilder();
        
        String newLine = System.getProperty("line.separator");

        int BREAK_COUNT = 8;
        int offset = 0;
        buffer.append(toFixedHexString(offset)).append(": ");

        byte tempVal = 0;
        byte tempChar = 0;

        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xf0 before the shift drops the sign bits added when the byte is
            // promoted to int, so the high nibble is always 0 to 15; for example, byte -1 gives
            // nibbles 15 and 15.
            tempVal = (byte) ((buf[i] & 0xf0) >> 4);
            tempChar = (byte) (buf[i] & 0x0F);
            
            char c1 = getHexDigit(tempVal); 
            char c2 = getHexDigit(tempChar);

            buffer.append(c1).append(c2).append(" ");

            // Bytes become characters by a plain cast, so control bytes go into the text unchanged
            // and negative bytes become characters from U+FF80 upward.
            stringBuf.append(String.valueOf((char)buf[i])); 

            // After every eighth byte the line is closed and the next offset prefix is started.
            if (((i + 1) % BREAK_COUNT) == 0) {
                buffer.append("- ").append(stringBuf).append(newLine);
                offset += BREAK_COUNT;

                buffer.append(toFixedHexString(offset)).append(": ");
                stringBuf.setLength(0);
            }
        }
        // Closes a final partial line.
        if (stringBuf.length() > 0) {
                buffer.append("- ").append(stringBuf).append(newLine);
        }

        return buffer.toString();
    }
    
    /**
     * Returns two lowercase hex digits per byte with no separators; for example, {0x0A, 0xFF}
     * gives 0aff, and an empty array gives an empty string.
     */
    public static String bytesToString(byte[] buf) {

        StringBuilder strBuf = new StringBuilder();
        byte tempByte = 0;

        for (int i = 0; i < buf.length; i++) {
            //Get 2 hex digits
            tempByte = (byte) ((buf[i] & 0xf0) >> 4);
            strBuf.append(getHexDigit(tempByte));
            tempByte = (byte) (buf[i] & 0x0F);
             
            strBuf.append(getHexDigit(tempByte));
        }

        return strBuf.toString();
    }  
    
    /**
     * Maps a value from 0 to 15 to its lowercase hex digit; any other value gives '?'.
     */
    public static char getHexDigit(byte val) {
        char rval = '?';

        switch (val) {

            case 0: {
                rval = '0';
                break;
            }
            case 1: {
                rval = '1';
                break;
            }
            case 2: {
                rval = '2';
                break;
            }
            case 3: {
                rval = '3';
                break;
            }
            case 4: {
                rval = '4';
                break;
            }
            case 5: {
                rval = '5';
                break;
            }
            case 6: {
                rval = '6';
                break;
            }
            case 7: {
                rval = '7';
                break;
            }
            case 8: {
                rval = '8';
                break;
            }
            case 9: {
                rval = '9';
                break;
            }
            case 10: {
                rval = 'a';
                break;
            }
            case 11: {
                rval = 'b';
                break;
            }
            case 12: {
                rval = 'c';
                break;
            }
            case 13: {
                rval = 'd';
                break;
            }
            case 14: {
                rval = 'e';
                break;
            }
            case 15: {
                rval = 'f';
                break;
            }
        };

        return rval;
    }


    /**
     * Formats the low sixteen bits of val as exactly four lowercase hex digits, dropping higher
     * bits, so 8 gives 0008 and 0x12345 gives 2345.
     */
    public static String toFixedHexString(int val) {
        String rval               = "";
        byte   tempVal            = 0;

        tempVal = (byte) ((val & 0xf000) >> 12);
        rval    += getHexDigit(tempVal);
        tempVal = (byte) ((val & 0x0f00) >> 8);
        rval    += getHexDigit(tempVal);
        tempVal = (byte) ((val & 0x00f0) >> 4);
        rval    += getHexDigit(tempVal);
        tempVal = (byte) ((val & 0x000f));
        rval    += getHexDigit(tempVal);

        return rval;
    }

       
    /**
     * Lists the name of each recognised bit set in negotiateFlags, from the highest bit down, each
     * followed by '|'. For example, 0x00000205 gives
     * NEGOTIATE_NTLM|REQUEST_TARGET|NEGOTIATE_UNICODE|. Bits with no check here are left out, and
     * 0 gives an empty string.
     */
    public static String getNegotiateFlagsString(int negotiateFlags) {
        
        StringBuilder retVal = new StringBuilder();
        
        if ( (negotiateFlags & 0x80000000) != 0) {               // NEGOTIATE_56
            retVal.append("NEGOTIATE_56|");
        }
        if ( (negotiateFlags & 0x40000000) != 0) {               // NEGOTIATE_KEY_EXCH
            retVal.append("NEGOTIATE_KEY_EXCH|");
        }
        if ( (negotiateFlags & 0x20000000) != 0) {               // NEGOTIATE_128
            retVal.append("NEGOTIATE_128|");
        }  
        if ( (negotiateFlags & 0x02000000) != 0) {               // NEGOTIATE_VERSION
            retVal.append("NEGOTIATE_VERSION|");
        }
        
        if ( (negotiateFlags & 0x00800000) != 0) {                // Target Info
            retVal.append("NEGOTIATE_TARGET_INFO|");
        }
        if ( (negotiateFlags & 0x00400000) != 0) {                // Request Non-NT Session Key
            retVal.append("REQUEST_NON_NT_SESSION_KEY|");
        }  
        if ( (negotiateFlags & 0x00100000) != 0) {              // Identify
            retVal.append("NEGOTIATE_IDENTIFY|");
        }
        
        if ( (negotiateFlags & 0x00080000) != 0) {                // Session Security
            retVal.append("NEGOTIATE_EXTENDED_SESSIONSECURITY|");
        }
        
        if ( (negotiateFlags & 0x00020000) != 0) {                // Target Type Server
            retVal.append("TARGET_TYPE_SERVER|");
        }
        if ( (negotiateFlags & 0x00010000) != 0) {                // Target Type Domain
            retVal.append("TARGET_TYPE_DOMAIN|");
        }
        if ( (negotiateFlags & 0x00008000) != 0) {                // Always Sign
            retVal.append("NEGOTIATE_ALWAYS_SIGN|");
        }
        if ( (negotiateFlags & 0x00002000) != 0) {                // workstationInfo
            retVal.append("NEGOTIATE_OEM_WORKSTATION_SUPPLIED|");
        }
        if ( (negotiateFlags & 0x00001000) != 0) {                // domainInfo
            retVal.append("NEGOTIATE_OEM_DOMAIN_SUPPLIED|");
        }
        if ( (negotiateFlags & 0x00000800) != 0) {                // Anon
            retVal.append("NEGOTIATE_ANONYMOUS|");
        }
        if ( (negotiateFlags & 0x00000200) != 0) {                // NTLM usage
            retVal.append("NEGOTIATE_NTLM|");
        } 
        if ( (negotiateFlags & 0x00000080) != 0) {                // LAN Manager Session Key
            retVal.append("NEGOTIATE_LM_KEY|");
        }
        if ( (negotiateFlags & 0x00000040) != 0) {                // datagrams supported
            retVal.append("NEGOTIATE_DATAGRAM|");
        }
        if ( (negotiateFlags & 0x00000020) != 0) {                // session key negotiation of strong encryption
            retVal.append("NEGOTIATE_SEAL|");
        }
        if ( (negotiateFlags & 0x00000010) != 0) {                // integrity and replay protection
            retVal.append("NEGOTIATE_SIGN|");
        }
        if ( (negotiateFlags & 0x00000004) != 0) {                // request target name
            retVal.append("REQUEST_TARGET|");
        }
        if ( (negotiateFlags & 0x00000002) != 0) {                // OEM character set
            retVal.append("NEGOTIATE_OEM|");
        }
        if ( (negotiateFlags & 0x00000001) != 0) {                // Unicode character set
            retVal.append("NEGOTIATE_UNICODE|");
        }   
        
        
        return retVal.toString();
    }  
        
    /**
     * Writes the full log text for buf to a new file in directory; a null directory or a null buf
     * writes nothing. Parsing failures from getLogString propagate as they are, while I/O failures
     * become UtilException 1064 carrying the I/O message.
     */
    public static void writeNTLMLog(byte[] buf, String directory) throws UtilException {
    
        if (directory == null)
            return; 
            
            
        String logString = null;
        String filename = null;        
        FileOutputStream outStream = null;
   
        try {
            if (buf != null) {
                logString = getLogString(buf);
                filename = getNTLMLogFilename(directory);
                outStream = new FileOutputStream(filename);
                // String.getBytes() encodes the text with the platform default charset.
                outStream.write(logString.getBytes());
            }
        } catch (IOException except) {
            throw new UtilException(
                1064,
                except.getMessage());
        } finally {
            // The stream is closed whether or not the write succeeded. An error while closing is
            // dropped, leaving any exception from the try block as the one thrown.
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException except) {
            }
            
        }
        
    }  
    /**
     * Probes securityToken1.txt, securityToken2.txt and so on, joined to directory with a
     * backslash, and returns the first path with no existing file. For example, if 1 and 2 exist
     * the result ends in securityToken3.txt.
     */
    public static String getNTLMLogFilename(String directory) {
        String retVal = null;
        // first securityTokenN.txt in the directory that doesn't exist yet
        int suffix = 1;
        String prefix = directory + "\\securityToken";
        String postfix = ".txt";
        
        File curFile = null;        
        while (true) {
            retVal = prefix + suffix + postfix;
            curFile = new File(retVal);
        
            if (!curFile.exists())
                break;
            
            ++suffix;
        }
        
        return retVal;  
    }  
    
    /**
     * Returns the local host name in upper case, or null when the local host cannot be resolved.
     */
    protected String getWorkstation()  {
        
        try {
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostName().toUpperCase();
        } catch (UnknownHostException except) {     
        }       
        
        return null;  
    }  
    
    /**
     * Reads the line.separator system property once and returns the cached value afterwards.
     */
    protected static String getLineSeparator()
    {
       if (lineSeparator == null)
       {
            lineSeparator = System.getProperty("line.separator");
       }
       return lineSeparator;
    }
    
}
