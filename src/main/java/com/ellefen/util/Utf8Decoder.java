package com.ellefen.util;

/**
 * Decoder of UTF8.
 */
public class Utf8Decoder extends ByteDecoder {

  private static String footprint;
  static {
    footprint = "$Revision: #1 $";
  }

  private String encoding;

  private int bufferLength;

  /**
   * Caches the encoding name and resets the buffers.
   *
   */
  public Utf8Decoder() {
    encoding = "UTF8";
    bufferLength = 0;
    resetBuffers();
  }

  /**
   * Return the maximum number of characters produced by one byte.
   */
  @Override
  public int getMaxCharsPerByte() {
    return 4;
  }

  /**
   * Return the maximum number of bytes consumed to produce a character.
   */
  @Override
  public int getMaxBytesPerChar() {
    return 1;
  }

  /**
   * Decodes byteBufferLength bytes from offset into charBuffer starting at startCharIndex and
   * returns the number of chars written. Each input byte yields at most one char. Bad input throws
   * when allowExceptionForInvalidData is set, and otherwise becomes '?' (63).
   */
  private final int decodeUtf8(final byte[] byteBuffer, final int offset,
      final int byteBufferLength, final char[] charBuffer,
      final int startCharIndex) throws UtilException {
    int startByteIndex = 0;
    int continuation1;
    int continuation2;
    int continuation3;
    int encodedValue;
    int currentCharIndex;
    int currentByteIndex;
    int beginHighLowSurrogate;

    currentCharIndex = 0;
    currentByteIndex = startByteIndex;

    while ((currentByteIndex < byteBufferLength)
        && (currentCharIndex < startCharIndex + charBuffer.length)) {
      // Masked to 0..255 so that prefix >> 4 picks one of cases 0 to 15.
      final int prefix = byteBuffer[currentByteIndex + offset] & 0xff;
      beginHighLowSurrogate = currentCharIndex + startCharIndex;
      switch (prefix >> 4) {
        // 0xxxxxxx: single byte 7-bit character
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          currentByteIndex += 1;
          charBuffer[currentCharIndex++ + startCharIndex] = (char) prefix;
          break;

        // A lone continuation byte yields one '?' and skips only itself, so decoding picks up
        // again at the next byte.
        case 8:
        case 9:
        case 10:
        case 11:
          // continuation byte in lead position
          if (ByteDecoder.allowExceptionForInvalidData) {
            throw UtilException.createError("invalid UTF8 data");
          }

          currentCharIndex++;
          charBuffer[beginHighLowSurrogate] = 63;
          currentByteIndex++;
          break;

        // 110xxxxx 10xxxxxx: two byte sequence
        case 12:
        case 13:
          // The index moves before the bounds check. A truncated sequence emits one '?', and the
          // loop then ends because the index is past the end.
          currentByteIndex += 2;
          if (currentByteIndex > byteBufferLength) {
            if (ByteDecoder.allowExceptionForInvalidData) {
              throw UtilException.createError("invalid UTF8 data");
            }

            charBuffer[currentCharIndex++ + startCharIndex] = 63;
          } else {
            // The byte is read as signed, but the 0xC0 and 0x3F masks drop the sign extension, so
            // 0xA9 still tests as a continuation. Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
            continuation1 = byteBuffer[offset + currentByteIndex - 1];

            // 1 0 x x x x x x   UTF8 continuation
            if ((continuation1 & 0xC0) != 0x80) {
              if (ByteDecoder.allowExceptionForInvalidData) {
                throw UtilException.createError("invalid UTF8 data");
              }
              charBuffer[currentCharIndex++ + startCharIndex] = 63;
            } else {
              charBuffer[currentCharIndex++ + startCharIndex] = (char) ((prefix & 0x1F) << 6 | continuation1 & 0x3F);
            }
          }
          break;
        case 14:
          // 1110xxxx: three byte sequence
          currentByteIndex += 3;

          // 1 0 x x x x x x   UTF8 continuation
          if (currentByteIndex > byteBufferLength) {
            if (ByteDecoder.allowExceptionForInvalidData) {
              throw UtilException.createError("invalid UTF8 data");
            }

            charBuffer[currentCharIndex++ + startCharIndex] = 63;
          } else {
            continuation1 = byteBuffer[offset + currentByteIndex - 2];
            continuation2 = byteBuffer[offset + currentByteIndex - 1];

            if (((continuation1 & 0xC0) != 0x80) || ((continuation2 & 0xC0) != 0x80)) {
              if (ByteDecoder.allowExceptionForInvalidData) {
                throw UtilException.createError("invalid UTF8 data");
              }

              charBuffer[currentCharIndex++ + startCharIndex] = 63;
            }
            else {
              charBuffer[currentCharIndex++ + startCharIndex] = (char) ((prefix & 0xF) << 12 | (continuation1 & 0x3F) << 6 | continuation2 & 0x3F);
            }
          }

          break;

        case 15:
          currentByteIndex += 4;
          if (currentByteIndex > byteBufferLength) {
            if (ByteDecoder.allowExceptionForInvalidData) {
              throw UtilException.createError("invalid UTF8 data");
            }

            charBuffer[currentCharIndex++ + startCharIndex] = 63;

          } else if (charBuffer.length - startCharIndex < 2) {
            return currentCharIndex;

          } else {
            // 11110xxx: four byte sequence, emitted as a surrogate pair

            // range is 1 0 x x x x x x   UTF8 continuation 3 bytes
            continuation1 = byteBuffer[offset + currentByteIndex - 3];
            continuation2 = byteBuffer[offset + currentByteIndex - 2];
            continuation3 = byteBuffer[offset + currentByteIndex - 1];

            // A lead byte of 0xF8 or above is rejected, which leaves three payload bits for a
            // 21-bit code point.
            if (((prefix & 8) != 0) || ((continuation1 & 0xC0) != 0x80) || ((continuation2 & 0xC0) != 0x80) || ((continuation3 & 0xC0) != 0x80)) {
              if (ByteDecoder.allowExceptionForInvalidData) {
                throw UtilException.createError("invalid UTF8 data");
              }

              charBuffer[currentCharIndex++ + startCharIndex] = 63;
            } else {
              encodedValue = (prefix & 0xf) << 18 | (continuation1 & 0x3f) << 12 | (continuation2 & 0x3f) << 6 | continuation3 & 0x3f;

              // 55232 is 0xD800 minus (0x10000 >> 10), so this gives the high surrogate. Example:
              // U+1F600 gives 0x7D + 0xD7C0 = 0xD83D, and the low half is 0x200 | 0xDC00 = 0xDE00.
              charBuffer[currentCharIndex++ + startCharIndex] = (char) ((encodedValue >> 10)

              + 55232);

              charBuffer[currentCharIndex++ + startCharIndex] = (char) (encodedValue & 0x3ff | 0xdc00);
            }

          }
          break;
        default:
          if (ByteDecoder.allowExceptionForInvalidData) {
            throw UtilException.createError("invalid UTF8 data");
          }

          charBuffer[currentCharIndex++ + startCharIndex] = 63;
          currentByteIndex += 1;
      }
    }

    return currentCharIndex;

  }

  /**
   * Decode a byte array as a string.
   *
   * @param bytes must be at least length
   * @param offset -- position in bytes array to start from
   * @param length -- length to build string from
   * @return the decoded string
   */
  @Override
  public String decode(byte[] bytes, int offset, int length) throws UtilException {
    // Returns the shared empty string without touching the buffer.
    if (length == 0) {
      return ByteDecoder.emptyString;
    }

    // decodeUtf8 writes at most one char per input byte, so length is the most chars it can need.
    ensureCapacity(length);

    int decodedLength = decodeUtf8(bytes, offset, length, charBuffer, 0);
    return new String(charBuffer, 0, decodedLength);
  }

  /**
   * Generic implementation of the abstract function ResourceHolder.create() to create an instance of the state object for this class.
   *
   * @return an instance of Utf8DecoderState for this class
   */
  @Override
  protected ResourceHolder create() throws UtilException {
    return new Utf8DecoderState();
  }

}
