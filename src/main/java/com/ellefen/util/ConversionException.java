package com.ellefen.util;

/**
 * Thrown when a value cannot be converted between its encoded and its Java form.
 */
public class ConversionException extends Exception {
    private static String revision = "$Revision: #1 $";

    /**
     * Carries only a message; no cause is attached.
     */
    public ConversionException(String message) {
        super(message);
    }
}
