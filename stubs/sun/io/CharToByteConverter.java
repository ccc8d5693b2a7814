/*
 * Stand-in for the JDK's removed sun.io converters (gone since Java 8), written for
 * com.ellefen.oursqlutil.UtilTransliteratorUsingSunIO on top of java.nio.charset.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Converts chars to the bytes of one charset. A convert call may end inside a surrogate pair; the
 * high half is kept until the next convert or flush.
 */
public class CharToByteConverter {

    private final CharsetEncoder encoder;
    private int nextByteIndex;
    private char pendingHighSurrogate;
    private boolean havePending;

    private CharToByteConverter(Charset charset) {
        encoder = charset.newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPORT);
        setSubstitutionMode(true);
    }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        return new CharToByteConverter(ConverterCharsets.forName(encoding));
    }

    public int getMaxBytesPerChar() {
        return (int) Math.ceil(encoder.maxBytesPerChar());
    }

    /**
     * In substitution mode an unmappable char becomes the charset's replacement bytes; otherwise
     * it throws UnknownCharacterException.
     */
    public void setSubstitutionMode(boolean doSub) {
        encoder.onUnmappableCharacter(doSub ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT);
    }

    public void reset() {
        encoder.reset();
        havePending = false;
        nextByteIndex = 0;
    }

    public int nextByteIndex() {
        return nextByteIndex;
    }

    /**
     * Converts input[inStart..inEnd) into output[outStart..outEnd) and returns the number of bytes
     * written; nextByteIndex() is the index after the last byte written.
     */
    public int convert(char[] input, int inStart, int inEnd, byte[] output, int outStart, int outEnd)
            throws MalformedInputException, UnknownCharacterException, ConversionBufferFullException {
        ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
        CharBuffer in;
        if (havePending && inEnd > inStart) {
            // Put the kept high surrogate in front of the new input.
            char[] joined = new char[inEnd - inStart + 1];
            joined[0] = pendingHighSurrogate;
            System.arraycopy(input, inStart, joined, 1, inEnd - inStart);
            in = CharBuffer.wrap(joined);
            havePending = false;
        } else {
            in = CharBuffer.wrap(input, inStart, inEnd - inStart);
        }
        CoderResult result = encoder.encode(in, out, false);
        nextByteIndex = out.position();
        check(result);
        if (in.hasRemaining()) {
            // nextByteIndex() already marks the bytes written, but this stub has no
            // nextCharIndex() as sun.io does, so a caller cannot tell which chars were used before
            // the buffer filled.
            if (result.isOverflow())
                throw new ConversionBufferFullException("Output buffer too small");
            // Underflow with input left: a high surrogate whose low half has not come yet.
            pendingHighSurrogate = in.get();
            havePending = true;
        }
        return nextByteIndex - outStart;
    }

    /**
     * Ends the input: writes what the charset still holds and returns the number of bytes written.
     */
    public int flush(byte[] output, int outStart, int outEnd)
            throws MalformedInputException, ConversionBufferFullException {
        if (havePending) {
            havePending = false;
            throw new MalformedInputException("Missing low surrogate");
        }
        ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
        CoderResult result = encoder.encode(CharBuffer.allocate(0), out, true);
        if (!result.isError() && !result.isOverflow())
            result = encoder.flush(out);
        nextByteIndex = out.position();
        if (result.isOverflow())
            throw new ConversionBufferFullException("Output buffer too small");
        if (result.isError())
            throw new MalformedInputException(result.toString());
        encoder.reset();
        return nextByteIndex - outStart;
    }

    /**
     * Converts all of input, with the substitution mode set, and returns exactly its bytes.
     */
    public byte[] convertAll(char[] input) throws MalformedInputException {
        reset();
        byte[] output = new byte[input.length * getMaxBytesPerChar() + 16];
        try {
            int n = convert(input, 0, input.length, output, 0, output.length);
            n += flush(output, nextByteIndex, output.length);
            byte[] result = new byte[n];
            System.arraycopy(output, 0, result, 0, n);
            return result;
        } catch (UnknownCharacterException e) {
            throw new MalformedInputException(e.getMessage());
        } catch (ConversionBufferFullException e) {
            throw new MalformedInputException(e.getMessage());
        }
    }

    /**
     * These errors carry no length of the bad input, which sun.io exposes through
     * getBadInputLength().
     */
    private void check(CoderResult result) throws MalformedInputException, UnknownCharacterException {
        if (result.isUnmappable())
            throw new UnknownCharacterException("Unmappable character");
        if (result.isMalformed())
            throw new MalformedInputException("Malformed input");
    }
}
