package com.ellefen.util;

/**
 * The settings of a connection to a server: the string decoder for the text the server sends,
 * and the size of the largest packet.
 */
public interface Environment extends StringDecoder {

    /**
     * Same as decode.
     */
    public String decodeString(byte buff[], int offset, int length) throws DecodeException;

    public EnvironmentInfo getInfo();

    /**
     * Size in bytes of the largest packet; DefaultEnvironment returns 48,000,000.
     */
    public int getMaxPacketSize();
}
