/*
 * Stand-in for the JDK's removed sun.io converters (gone since Java 8), written for
 * com.ellefen.oursqlutil.UtilTransliteratorUsingSunIO on top of java.nio.charset.
 */
package sun.io;

import java.io.CharConversionException;

public class MalformedInputException extends CharConversionException {

    public MalformedInputException(String message) {
        super(message);
    }
}
