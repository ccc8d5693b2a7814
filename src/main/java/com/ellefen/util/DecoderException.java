package com.ellefen.util;

/**
 * Thrown when a decoder cannot turn bytes into text.
 */
public class DecoderException extends ConversionException {
    private static String revision = "$Revision: #1 $";

    /**
     * Takes a message only; no underlying cause is stored here.
     */
    public DecoderException(String message) {
        super(message);
    }
}
