package com.ellefen.util;

/**
 * The Environment of a connection whose server sends UTF-8 text, decoded by Utf8Decoder.
 */
public class DefaultEnvironment implements Environment {
    private static String revision = "$Revision: #1 $";

    /**
     * The largest message, 48,000,000 bytes, that a MongoDB server accepts.
     */
    private static final int MAX_PACKET_SIZE = 48000000;

    private final Utf8Decoder decoder = new Utf8Decoder();

    private final EnvironmentInfo info = new EnvironmentInfo("UTF-8");

    /**
     * Invalid bytes become '?', unless the allowExceptionForInvalidEncodedData system property is
     * true; then they throw DecodeException.
     */
    public String decode(byte buff[], int offset, int length) throws DecodeException {
        try {
            // All callers share one decoder, so the lock lets only one thread decode at a time.
            synchronized (decoder) {
                return decoder.decode(buff, offset, length);
            }
        } catch (UtilException e) {
            // Only the text of the UtilException is kept; its message number and stack trace are
            // dropped.
            throw new DecodeException(e.getMessage());
        }
    }

    public String decodeString(byte buff[], int offset, int length) throws DecodeException {
        return decode(buff, offset, length);
    }

    public EnvironmentInfo getInfo() {
        return info;
    }

    public int getMaxPacketSize() {
        return MAX_PACKET_SIZE;
    }
}
