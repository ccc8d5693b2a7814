package com.ellefen.util;

/**
 * Describes an Environment: the name of the encoding it decodes.
 */
public class EnvironmentInfo {
    private static String revision = "$Revision: #1 $";

    /**
     * Set once at construction; DefaultEnvironment always passes "UTF-8".
     */
    public final String encoding;

    public EnvironmentInfo(String encoding) {
        this.encoding = encoding;
    }
}
