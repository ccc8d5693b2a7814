package com.ellefen.util;

/**
 * Thrown by a StringDecoder when the bytes given are not valid in its encoding.
 */
public class DecodeException extends DecoderException {
    private static String revision = "$Revision: #1 $";

    /**
     * Only the message is passed on; no cause is attached.
     */
    public DecodeException(String message) {
        super(message);
    }
}
