/*
 * Stand-in for the JDK's removed sun.io converters (gone since Java 8), written for
 * com.ellefen.oursqlutil.UtilTransliteratorUsingSunIO on top of java.nio.charset.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Converts the bytes of one charset to chars. Bytes of a character cut off at the end of a
 * convert call are kept until the next convert or flush.
 */
public class ByteToCharConverter {

    private final CharsetDecoder decoder;
    private byte[] pending = new byte[0];

    private ByteToCharConverter(CharsetDecoder decoder) {
        this.decoder = decoder;
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        setSubstitutionMode(true);
    }

    public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
        return new ByteToCharConverter(ConverterCharsets.forName(encoding).newDecoder());
    }

    public int getMaxCharsPerByte() {
        return (int) Math.ceil(decoder.maxCharsPerByte());
    }

    /**
     * In substitution mode a byte sequence with no char becomes the replacement char; otherwise it
     * throws UnknownCharacterException.
     */
    public void setSubstitutionMode(boolean doSub) {
        decoder.onUnmappableCharacter(doSub ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT);
    }

    public void reset() {
        decoder.reset();
        pending = new byte[0];
    }

    /**
     * Converts input[inStart..inEnd) into output[outStart..outEnd) and returns the number of chars
     * written.
     */
    public int convert(byte[] input, int inStart, int inEnd, char[] output, int outStart, int outEnd)
            throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException {
        ByteBuffer in;
        if (pending.length > 0) {
            byte[] joined = new byte[pending.length + inEnd - inStart];
            System.arraycopy(pending, 0, joined, 0, pending.length);
            System.arraycopy(input, inStart, joined, pending.length, inEnd - inStart);
            in = ByteBuffer.wrap(joined);
        } else {
            in = ByteBuffer.wrap(input, inStart, inEnd - inStart);
        }
        CharBuffer out = CharBuffer.wrap(output, outStart, outEnd - outStart);
        CoderResult result = decoder.decode(in, out, false);
        if (result.isUnmappable())
            throw new UnknownCharacterException("Unmappable input");
        if (result.isMalformed())
            throw new MalformedInputException("Malformed input");
        // A full buffer throws here with no record of how far input and output got, unlike
        // sun.io's converter, which leaves nextByteIndex() and nextCharIndex() for the caller to
        // resume from.
        if (result.isOverflow() && in.hasRemaining())
            throw new ConversionBufferFullException("Output buffer too small");
        // Underflow with bytes left: the start of a character that the next input completes.
        pending = new byte[in.remaining()];
        in.get(pending);
        return out.position() - outStart;
    }

    /**
     * Ends the input: returns the number of chars written from what the charset still holds.
     */
    public int flush(char[] output, int outStart, int outEnd)
            throws MalformedInputException, ConversionBufferFullException {
        CharBuffer out = CharBuffer.wrap(output, outStart, outEnd - outStart);
        ByteBuffer in = ByteBuffer.wrap(pending);
        pending = new byte[0];
        CoderResult result = decoder.decode(in, out, true);
        if (!result.isError() && !result.isOverflow())
            result = decoder.flush(out);
        if (result.isOverflow())
            throw new ConversionBufferFullException("Output buffer too small");
        if (result.isError())
            throw new MalformedInputException("Incomplete character at end of input");
        decoder.reset();
        return out.position() - outStart;
    }
}
