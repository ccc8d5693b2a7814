/*
 * Stand-in for the JDK's removed sun.io converters (gone since Java 8), written for
 * com.ellefen.oursqlutil.UtilTransliteratorUsingSunIO on top of java.nio.charset.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Looks up the charset of an encoding name, as the converters' getConverter does.
 */
final class ConverterCharsets {

    static Charset forName(String encoding) throws UnsupportedEncodingException {
        try {
            return Charset.forName(encoding);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }
}
