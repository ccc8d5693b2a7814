/*
 * Checked exception whose message is a numbered pattern from the com.ellefen.util.UtilLocal
 * bundle, filled in with parameters by MessageFormat. The bundle is loaded once when the class
 * initializes and is shared by all instances through one static MessageSource. Each constructor
 * formats its message before calling super. When the lookup throws, a fixed English pattern naming
 * the message number is used instead. An instance can be turned into an IOException that carries
 * either its own message or generic message 1046.
 */
package com.ellefen.util;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Class for local errors 
 *
 */
public class UtilException extends Exception {
    private static String revision = "$Revision: #1 $";
    /**
     * Shared by every instance; it is set once in the static initializer and read by the static
     * formatMessage methods.
     */
    private static MessageSource messages;
    private int errorCode;
    /**
     * When true, toIOException replaces this exception's text with message 1046.
     */
    private boolean useGenericMessage;
    
    static {
        // getBundle throws MissingResourceException when the bundle is absent, which fails class
        // initialization, so no UtilException can then be created.
        ResourceBundle bundle = ResourceBundle.getBundle(
                "com.ellefen.util.UtilLocal");
        messages = new MessageSource();
        messages.setBundle(bundle);
    }
    
    //constructor for exceptions with a parameterized message.
    public UtilException(int messageNumber, String[] params) {
        // The message must exist before super runs, which is why formatMessage is static and reads
        // only static state.
        super(formatMessage(messageNumber, params));
        errorCode = messageNumber;
    }
    
    //constructor for exceptions with single-argument message.
    public UtilException(int messageNumber, String paramString) {
        super(formatMessage(messageNumber, paramString));
        errorCode = messageNumber;
    }
    
    public UtilException(int messageNumber, String paramString, boolean useGenericMsg) {
        super(formatMessage(messageNumber, paramString));
        useGenericMessage = useGenericMsg;
    }
    
    //no message parameters
    public UtilException(int messageNumber) {
        super(formatMessage(messageNumber, (String[])null));
        errorCode = messageNumber;
    }

    // generic user message exception 
    public UtilException(int messageNumber, boolean useGenericMsg) {
        super(formatMessage(messageNumber, (String[])null));
        useGenericMessage = true;
    }
    
    public static String formatMessage(int messageNumber, String[] params) {
        String result = null;
        String[] pms = params;
        // Any exception from the lookup swaps in a fixed pattern whose only parameter is the
        // message number, and the caller's params are dropped. For example, a failed lookup of
        // 1009 gives "...message for key: 1009".
        try {
            result = messages.lookup(messageNumber, pms);
        } catch (Exception ex) {
            result = "Utility Internal Error - Could not load localized message for key: {0}";
            pms = new String[1];
            pms[0] = new String();
            pms[0] = Integer.toString(messageNumber);
        }
        
        // With null params the looked-up text is returned as it is, so MessageFormat never
        // processes its braces or quotes.
        if (pms != null) {
            result = MessageFormat.format(result, pms);
        }
        return result;
    }
    
    public static String formatMessage(int messageNumber, String paramString) {
        // Wraps the argument in a one-element array, so the pattern is always formatted; a null
        // argument prints as "null".
        return formatMessage(messageNumber,new String[]{paramString});
    }
    
    
    static UtilException createError(String message) throws UtilException {
        // Message 1009, with "unknown" in place of a null text; the exception is returned for the
        // caller to throw.
        if (message == null) message = "unknown";
        return new UtilException( 1009, message);
    }

    public IOException toIOException() {
        if (useGenericMessage) 
            return new IOException(messages.lookup(1046, null));
        return new IOException(this.getMessage());
    }
}
