package com.ellefen.util;

/**
 * Turns a range of encoded bytes into a String.
 */
public interface StringDecoder {

    /**
     * Decodes length bytes of buff starting at offset.
     */
    public String decode(byte buff[], int offset, int length) throws DecodeException;
}
