/*
 * Serializes integers, floats, strings, byte arrays and stream contents into bytes and passes them
 * to a data consumer. Byte order is chosen by a flag, which defaults to big-endian, and text is
 * encoded by a transliterator that can be replaced. Integer encoding, stream copying and filler
 * writing all use one 256-byte scratch array, so an instance must not run two writes at the same
 * time. The length-prefixed variants put an 8-, 16- or 32-bit count in front of the payload and
 * return the payload size plus the prefix size. Reader and stream input whose encoding has no
 * fixed width is encoded into a temporary buffer first, so that its byte count is known before the
 * prefix is written.
 */
package com.ellefen.oursqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public  class UtilByteOrderedDataWriter
{
     private static String footprint = "$Revision: #10 $";
     /**
      * Every write forwards its bytes to this object, and send() delegates to it as well.
      */
     protected  com.ellefen.oursqlutil.UtilDataConsumer dataConsumerObject;
     /**
      * When true, the most significant byte goes first. The flag governs writeInt16, writeInt32
      * and writeInt64, and so also the float, double and length-prefix writes built on them.
      */
     private  boolean encodeInBigEndian;
     /**
      * Encodes the strings, char arrays, streams and readers passed in here. The writeEncoded*
      * methods swap it out for the length of a single call.
      */
     protected  com.ellefen.oursqlutil.UtilTransliterator transliterator;
     /**
      * Shared scratch space, and each write that uses it overwrites what the previous one left.
      * Its length of 256 sets the batch size in writeStream, the writeStreamWithLength methods and
      * writeFillerBytes.
      */
     protected  byte [] staticByteArray;
     /**
      * A one-element out-parameter through which encode(String, int[]) reports its byte count. The
      * String-based writes send exactly that many bytes from the returned array, not bytes.length.
      */
     private  int [] returnedLength;
     /**
      * Created on the first variable-width stream or reader encode and reused afterwards. It is
      * truncated before and after each use.
      */
     private  com.ellefen.oursqlutil.UtilTempBuffer tempBuffer;
     /**
      * Carries the limit from getOutputStream into the anonymous stream, which reads it once when
      * the stream is built.
      */
     private  int _lenBytes;
    /**
     * Starts in big-endian order with a 256-byte scratch array and a one-slot length holder. The
     * consumer and transliterator are kept exactly as given.
     */
    public  UtilByteOrderedDataWriter(UtilDataConsumer obj, UtilTransliterator transliterator)
    {

        dataConsumerObject = obj;
        encodeInBigEndian = true;
        this.transliterator = transliterator;
        staticByteArray = new byte [256];
        returnedLength = new int [1];

        return;
    }

    /**
     * Uses UtilTransliteratorForASCII as the default transliterator.
     */
    public  UtilByteOrderedDataWriter(UtilDataConsumer obj)
    {

        this(obj, new UtilTransliteratorForASCII());

        return;
    }

    public  void setToBigEndian()
    {

        encodeInBigEndian = true;

        return;
    }

    public  void setToLittleEndian()
    {

        encodeInBigEndian = false;

        return;
    }

    public  boolean isInBigEndian()
    {

        return encodeInBigEndian;
    }

    public  void setTransliterator(UtilTransliterator transliterator)
    {

        this.transliterator = transliterator;

        return;
    }

    public  UtilTransliterator getTransliterator()
    {

        return transliterator;
    }

    public  int writeInt8(int value) throws UtilException
    {

        // The cast keeps only the low 8 bits, so 0x1FF is written as 0xFF. The method always
        // reports one byte.
        dataConsumerObject.putByte((byte)value);

        return 1;
    }

    public  int writeInt16(int value) throws UtilException
    {

        // The unsigned shift and mask isolate each byte whatever the sign. For example, 0x1234
        // becomes 12 34 in big-endian and 34 12 in little-endian, and bits above 16 are dropped.
        if (encodeInBigEndian) {
            staticByteArray[0] = (byte) ((value >>> 8) & 0xFF);
            staticByteArray[1] = (byte) ((value >>> 0) & 0xFF);
        } else {
            staticByteArray[0] = (byte) ((value >>> 0) & 0xFF);
            staticByteArray[1] = (byte) ((value >>> 8) & 0xFF);
        }

        dataConsumerObject.putArrayOfBytes(staticByteArray, 0, 2);

        return 2;
    }

    public  int writeInt32(int value) throws UtilException
    {

        // For example, 0x01020304 is written as 01 02 03 04 in big-endian and as 04 03 02 01 in
        // little-endian.
        if (encodeInBigEndian) {
            staticByteArray[0] = (byte) ((value >>> 24) & 0xFF);
            staticByteArray[1] = (byte) ((value >>> 16) & 0xFF);
            staticByteArray[2] = (byte) ((value >>> 8) & 0xFF);
            staticByteArray[3] = (byte) ((value >>> 0) & 0xFF);
        } else {
            staticByteArray[0] = (byte) ((value >>> 0) & 0xFF);
            staticByteArray[1] = (byte) ((value >>> 8) & 0xFF);
            staticByteArray[2] = (byte) ((value >>> 16) & 0xFF);
            staticByteArray[3] = (byte) ((value >>> 24) & 0xFF);
        }

        dataConsumerObject.putArrayOfBytes(staticByteArray, 0, 4);

        return 4;
    }

     public  int writeIEEE32BitFloat(float value) throws UtilException
    {

        // Writes the raw IEEE bit pattern through writeInt32, so the current byte order applies.
        // For example, 1.0f becomes 0x3F800000.
        writeInt32(Float.floatToIntBits(value));

        return 4;
    }

     public  int writeInt64(long value) throws UtilException
    {

        // Uses the same scheme as writeInt32 widened to eight bytes, taking the shifts from 56
        // down to 0.
        if (encodeInBigEndian) {
            staticByteArray[0] = (byte) ((value >>> 56) & 0xFF);
            staticByteArray[1] = (byte) ((value >>> 48) & 0xFF);
            staticByteArray[2] = (byte) ((value >>> 40) & 0xFF);
            staticByteArray[3] = (byte) ((value >>> 32) & 0xFF);
            staticByteArray[4] = (byte) ((value >>> 24) & 0xFF);
            staticByteArray[5] = (byte) ((value >>> 16) & 0xFF);
            staticByteArray[6] = (byte) ((value >>> 8) & 0xFF);
            staticByteArray[7] = (byte) ((value >>> 0) & 0xFF);
        } else {
            staticByteArray[0] = (byte) ((value >>> 0) & 0xFF);
            staticByteArray[1] = (byte) ((value >>> 8) & 0xFF);
            staticByteArray[2] = (byte) ((value >>> 16) & 0xFF);
            staticByteArray[3] = (byte) ((value >>> 24) & 0xFF);
            staticByteArray[4] = (byte) ((value >>> 32) & 0xFF);
            staticByteArray[5] = (byte) ((value >>> 40) & 0xFF);
            staticByteArray[6] = (byte) ((value >>> 48) & 0xFF);
            staticByteArray[7] = (byte) ((value >>> 56) & 0xFF);
        }

        dataConsumerObject.putArrayOfBytes(staticByteArray, 0, 8);

        return 8;
    }

     public  int writeIEEE64BitDouble(double value) throws UtilException
    {

        // Goes through writeInt64, so the double's 64-bit pattern follows the byte order flag.
        writeInt64(Double.doubleToLongBits(value));

        return 8;
    }

    //These write string, beware length
    public  int writeString(String str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        // No length is written, so whoever reads the output must know where the string ends. A
        // null string writes nothing and returns 0.
        bytes = transliterator.encode(str, returnedLength);

        nrOfBytes = returnedLength[0];
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes;
    }

    public  int writeString(char[] str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        // The char[] encode has no out-parameter, so the whole returned array counts as the
        // encoding.
        bytes = transliterator.encode(str, 0, str.length);

        nrOfBytes = bytes.length;
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes;
    }

    //These write string, with length...
    //8bit
    public  int writeStringWithLength8(String str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;
        if (str == null)
            return 0;

        bytes = transliterator.encode(str, returnedLength);

        nrOfBytes = returnedLength[0];

        // The prefix holds only the low 8 bits of the count, so encodings of up to 255 bytes keep
        // a matching prefix.
        writeInt8(nrOfBytes);
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        // The total includes the one prefix byte, so a 5-byte encoding returns 6.
        return nrOfBytes + 1;
    }

    public  int writeStringWithLength8(char[] str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        bytes = transliterator.encode(str, 0, str.length);

        nrOfBytes = bytes.length;
        writeInt8(nrOfBytes);
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes + 1;
    }

    // number bytes added to stream...
    //16bit
    public  int writeStringWithLength16(String str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        bytes = transliterator.encode(str, returnedLength);

        nrOfBytes = returnedLength[0];

        // The prefix follows the current byte order and keeps the low 16 bits, so payloads of up
        // to 65535 bytes match their prefix.
        writeInt16(nrOfBytes);
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes + 2;
    }

    public  int writeStringWithLength16(char[] str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        bytes = transliterator.encode(str, 0, str.length);

        nrOfBytes = bytes.length;
        writeInt16(nrOfBytes);
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes + 2;
    }

    //32bit
    public  int writeStringWithLength32(String str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        bytes = transliterator.encode(str, returnedLength);

        nrOfBytes = returnedLength[0];

        // For example, a 3-byte encoding in big-endian goes out as 00 00 00 03 followed by the 3
        // bytes, and the method returns 7.
        writeInt32(nrOfBytes);
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes + 4;
    }

    public  int writeStringWithLength32(char[] str) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;

        if (str == null)
            return 0;

        bytes = transliterator.encode(str, 0, str.length);

        nrOfBytes = bytes.length;
        writeInt32(nrOfBytes);
        dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);

        return nrOfBytes + 4;
    }

    // Byte arrays...

    public  int writeBytes (byte [] b) throws UtilException
    {

        if (b == null)
            return 0;

        // A null array writes nothing and returns 0. Otherwise the whole array goes out with no
        // prefix.
        dataConsumerObject.putArrayOfBytes(b, 0, b.length);

        return b.length;
    }

    public  int writeBytes (byte [] b, int offset, int len) throws UtilException
    {

        // A zero or negative len writes nothing. The offset is not checked here and is passed to
        // the consumer as given.
        if (b == null || len <= 0)
            return 0;

        dataConsumerObject.putArrayOfBytes(b, offset, len);

        return len;
    }

    // End Byte arrays




    public  OutputStream getOutputStream(final int len) throws UtilException
    {
        _lenBytes = len;
        // Stream that accepts at most len bytes and fails once the limit is exceeded
        return new OutputStream() {
            // Copied into a field of this stream, so a later getOutputStream call that changes
            // _lenBytes does not alter this stream's limit.
            private int totalLen = _lenBytes;
            private int writtenSoFar;

            public void write(int b) throws IOException {
                // Once the limit is reached, a single-byte write throws without sending anything.
                if (writtenSoFar >= totalLen) {
                    throw new IOException();
                } else {
                    try {
                        writeInt8(b);
                        writtenSoFar++;
                    } catch (UtilException ue) {
                        throw new IOException();
                    }
                }
            }

            public void write(byte[] b, int off, int len)
                    throws IOException {
                // The budget still left. Once the stream is full it is zero, and writeBytes then
                // sends nothing.
                int restLen = totalLen - writtenSoFar;
                try {
                    // An overlong write sends the part that fits, marks the stream full and then
                    // throws. For example, with a limit of 10 and 8 bytes already written, a
                    // 5-byte write sends 2 bytes, which stay in the output.
                    if (len > restLen) {
                        writeBytes(b, off, restLen);
                        writtenSoFar = totalLen;
                        throw new IOException();
                    } else {
                        writeBytes(b, off, len);
                        writtenSoFar += len;
                    }
                } catch (UtilException ue) {
                    // Consumer failures surface as a bare IOException, and the reason code is
                    // lost.
                    throw new IOException();
                }
            }

        };
    }








    /**
     * Copies exactly length bytes from the stream, with no prefix, in batches of at most 256
     * bytes, and returns length. For example, 600 bytes need at least three reads: 256, 256 and
     * 88.
     */
    public  int writeStream(InputStream stream, int length) throws UtilException
    {
        int bytesRead;
        int batchLen;
        int bytesRemaining = length;

        try {
            while (bytesRemaining > 0) {

                //What batchLen we going to read at once ...
                batchLen = (bytesRemaining < staticByteArray.length) ? bytesRemaining
                           : staticByteArray.length;

                // A short read just goes round the loop again. End of stream before length bytes
                // have been read raises reason 1002, which the catch below turns into 1030.
                if ((bytesRead = stream.read(staticByteArray, 0, batchLen)) == -1) {
                    throw new UtilException(1002);
                }

                // Exceptions from the consumer also reach the catch below, so reasons 1002 or 1009
                // from the consumer also become 1030.
                dataConsumerObject.putArrayOfBytes(staticByteArray, 0, bytesRead);

                bytesRemaining = bytesRemaining - bytesRead;
            }
        } catch (IOException ioe) {
            // The IOException's text is kept under reason 1000. This exception is thrown from a
            // catch clause, so the sibling UtilException catch does not remap it.
            throw new UtilException(1000, ioe.toString());
        } catch  (UtilException e) {
            // Only reasons 1002 and 1009 are turned into 1030. A UtilException with any other
            // reason is passed on as it is.
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        return (length);
    }

    public  int writeStreamWithLength16(InputStream stream, int length) throws UtilException
    {
        int bytesRead;
        int batchLen;
        int bytesRemaining = length;

        // The prefix is written before the try block, so a failure while writing it is passed on
        // without being remapped to 1030.
        writeInt16(length);

        try {
            while (bytesRemaining > 0) {
                //What batchLen we going to read at once ...
                batchLen = (bytesRemaining < staticByteArray.length) ? bytesRemaining :
                        staticByteArray.length;

                if ((bytesRead = stream.read(staticByteArray, 0, batchLen)) == -1) {
                    throw new UtilException(1002);
                }

                dataConsumerObject.putArrayOfBytes(staticByteArray, 0, bytesRead);

                bytesRemaining = bytesRemaining - bytesRead;
            }
        } catch (IOException ioe) {
            throw new UtilException(1000, ioe.toString());
        } catch  (UtilException e) {
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        // The result is the declared length plus the two prefix bytes, whatever the stream
        // actually held beyond that.
        return (length + 2);
    }

    public  int writeStreamWithLength32(InputStream stream, int length)
            throws UtilException
    {
        int bytesRead;
        int batchLen;
        int bytesRemaining = length;

        // As in the 16-bit form, the prefix sits outside the try block and its failures keep their
        // reason.
        writeInt32(length);

        try {
            while (bytesRemaining > 0) {
                //What batchLen we going to read at once ...
                batchLen = (bytesRemaining < staticByteArray.length) ? bytesRemaining :
                           staticByteArray.length;

                if ((bytesRead = stream.read(staticByteArray, 0, batchLen)) == -1) {
                    throw new UtilException(1002);
                }

                dataConsumerObject.putArrayOfBytes(staticByteArray, 0, bytesRead);

                bytesRemaining = bytesRemaining - bytesRead;
            }
        } catch (IOException ioe) {
            throw new UtilException(1000, ioe.toString());
        } catch  (UtilException e) {
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        return (length + 4);
    }


    public  int writeAsciiStreamWithLength16(InputStream stream, int length) throws UtilException
    {
        int outputLength = 0;

        try {
            // With a variable-width encoding the byte count is unknown until encoding ends. The
            // text is therefore encoded into tempBuffer first, and the buffer's size becomes the
            // 16-bit prefix via writeStreamWithLength16.
            if (!transliterator.isFixedBytesPerChar()) {
                if (tempBuffer == null) {
                    tempBuffer = new UtilPagedTempBuffer();
                }
                // A call that failed part way leaves its data behind, so the buffer starts empty.
                tempBuffer.truncate();
                transliterator.encode(stream, length, tempBuffer.getOutputStream());
                outputLength = writeStreamWithLength16(tempBuffer.getInputStream(), (int)tempBuffer.getSize());
                // The buffer is emptied once it has been copied. If encoding fails part way, the
                // truncate before the next use clears the leftovers.
                tempBuffer.truncate();
                return outputLength;
            } else {
                // With a fixed width, the prefix is the character count times the maximum bytes
                // per character, for example 10 chars at 2 bytes each gives 20. The bounded stream
                // from getOutputStream rejects output past that count.
                outputLength = length * transliterator.getMaxBytesPerChar();
                writeInt16(outputLength);
                transliterator.encode(stream, length, getOutputStream(outputLength));
            }
        } catch  (UtilException e) {
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        // In the fixed-width path this result is computed from the prefix, not counted from what
        // was written.
        return outputLength + 2;
    }


    public  int writeAsciiStreamWithLength32(InputStream stream, int length) throws UtilException
    {
        int outputLength = 0;

        try {
            // Follows the same two paths as writeAsciiStreamWithLength16, but with a 32-bit
            // prefix, so the buffered size goes through writeStreamWithLength32.
            if (!transliterator.isFixedBytesPerChar()) {
                if (tempBuffer == null) {
                    tempBuffer = new UtilPagedTempBuffer();
                }
                tempBuffer.truncate();
                transliterator.encode(stream, length, tempBuffer.getOutputStream());
                outputLength = writeStreamWithLength32(tempBuffer.getInputStream(), (int)tempBuffer.getSize());
                tempBuffer.truncate();
                return outputLength;
            } else {
                // For example, 10 characters at a maximum of 3 bytes each give a prefix of 30, and
                // the method returns 34.
                outputLength = length * transliterator.getMaxBytesPerChar();
                writeInt32(outputLength);
                transliterator.encode(stream, length, getOutputStream(outputLength));
            }
        } catch  (UtilException e) {
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        return outputLength + 4;
    }

    public  int writeReaderWithLength16(Reader reader, int length) throws UtilException
    {
        int outputLength = 0;

        try {
            // Handles a Reader the same way the ASCII stream variant handles an InputStream. Both
            // paths, tempBuffer reuse and the 1002/1009-to-1030 mapping are shared.
            if (!transliterator.isFixedBytesPerChar()) {
                if (tempBuffer == null) {
                    tempBuffer = new UtilPagedTempBuffer();
                }
                tempBuffer.truncate();
                transliterator.encode(reader, length, tempBuffer.getOutputStream());
                outputLength = writeStreamWithLength16(tempBuffer.getInputStream(), (int)tempBuffer.getSize());
                tempBuffer.truncate();
                return outputLength;
            } else {
                outputLength = length * transliterator.getMaxBytesPerChar();
                writeInt16(outputLength);
                transliterator.encode(reader, length, getOutputStream(outputLength));
            }
        } catch  (UtilException e) {
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        return outputLength + 2;
    }


    public  int writeReaderWithLength32(Reader reader, int length) throws UtilException
    {
        int outputLength = 0;

        try {
            // This is the Reader counterpart with a 32-bit prefix, and the returned totals include
            // four prefix bytes.
            if (!transliterator.isFixedBytesPerChar()) {
                if (tempBuffer == null) {
                    tempBuffer = new UtilPagedTempBuffer();
                }
                tempBuffer.truncate();
                transliterator.encode(reader, length, tempBuffer.getOutputStream());
                outputLength = writeStreamWithLength32(tempBuffer.getInputStream(), (int)tempBuffer.getSize());
                tempBuffer.truncate();
                return outputLength;
            } else {
                outputLength = length * transliterator.getMaxBytesPerChar();
                writeInt32(outputLength);
                transliterator.encode(reader, length, getOutputStream(outputLength));
            }
        } catch  (UtilException e) {
            if (e.getReason() == 1002 ||
                    e.getReason() == 1009) {
                throw new UtilException(1030);
            }
            throw e;
        }

        return outputLength + 4;
    }


    public  int writeFillerBytes(byte b, int numBytesToAdd) throws UtilException
    {
        int batchLen;
        int bytesRemaining = numBytesToAdd;

        // Only the first min(n, 256) slots are filled, because no later batch is larger. For
        // example, 600 filler bytes go out as 256, 256 and 88, while zero or a negative count
        // writes nothing and returns the argument.
        batchLen = (numBytesToAdd > staticByteArray.length) ? staticByteArray.length
                   : numBytesToAdd;

        for (int i = 0; i < batchLen; i++) {
            staticByteArray[i] = b;
        }

        while (bytesRemaining > 0) {

            batchLen = Math.min(bytesRemaining, staticByteArray.length);
            dataConsumerObject.putArrayOfBytes(staticByteArray, 0, batchLen);

            bytesRemaining = bytesRemaining - batchLen;
        }

        return (numBytesToAdd);
    }

 // encoded convenience
    public  int writeEncodedString(String str, UtilTransliterator translit) throws UtilException
    {
        UtilTransliterator originalTransliterator;
        int nrOfBytes;

        if (str == null)
            return 0;

        // Installs translit for one writeString call and then restores the previous
        // transliterator. If the write throws, the restore step is skipped and translit stays set.
        originalTransliterator = getTransliterator();
        setTransliterator(translit);
        nrOfBytes = writeString(str);
        setTransliterator(originalTransliterator);

        return nrOfBytes;
    }

    //These write string, with length...
    //8bit
    public  int writeEncodedStringWithLength8(String str, UtilTransliterator translit) throws UtilException
    {
        UtilTransliterator originalTransliterator;
        int nrOfBytes;

        if (str == null)
            return 0;

        // The null check comes before the swap, so a null string leaves the current transliterator
        // untouched. The result includes the one-byte prefix.
        originalTransliterator = getTransliterator();
        setTransliterator(translit);
        nrOfBytes = writeStringWithLength8(str);
        setTransliterator(originalTransliterator);

        return nrOfBytes;
    }

    //16bit
    public  int writeEncodedStringWithLength16(String str, UtilTransliterator translit) throws UtilException
    {
        UtilTransliterator originalTransliterator;
        int nrOfBytes;

        if (str == null)
            return 0;

        // Follows the same swap-and-restore pattern around writeStringWithLength16, which uses the
        // current byte order.
        originalTransliterator = getTransliterator();
        setTransliterator(translit);
        nrOfBytes = writeStringWithLength16(str);
        setTransliterator(originalTransliterator);

        return nrOfBytes;
    }

    //32bit
    public  int writeEncodedStringWithLength32(String str, UtilTransliterator translit) throws UtilException
    {
        UtilTransliterator originalTransliterator;
        int nrOfBytes;

        if (str == null)
            return 0;

        // Follows the same swap-and-restore pattern around writeStringWithLength32, so the result
        // includes four prefix bytes.
        originalTransliterator = getTransliterator();
        setTransliterator(translit);
        nrOfBytes = writeStringWithLength32(str);
        setTransliterator(originalTransliterator);

        return nrOfBytes;
    }

    /**
     * For a non-negative fixedLen, the output is exactly fixedLen bytes: the encoding is padded
     * with fillerByte, sent as is, or cut short. For example, with fixedLen 8, a 3-byte encoding
     * gets 5 fillers, and a 10-byte encoding keeps only its first 8 bytes.
     */
    public  void writeFixedLengthEncodedString(String str, UtilTransliterator translit, int fixedLen, byte fillerByte) throws UtilException
    {
        byte [] bytes;
        int nrOfBytes;
        UtilTransliterator originalTransliterator;

        originalTransliterator = getTransliterator();
        // Unlike the other writeEncoded* methods, the swap happens before the null check, and a
        // null string then writes fixedLen filler bytes.
        setTransliterator(translit);

        if (str == null) {
            writeFillerBytes(fillerByte, fixedLen);
        } else {
            // The String encode is used so that returnedLength gives the valid byte count compared
            // with fixedLen below.
            bytes = transliterator.encode(str, returnedLength);

            nrOfBytes = returnedLength[0];

            if (nrOfBytes < fixedLen) {
                dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);
                writeFillerBytes(fillerByte, fixedLen - nrOfBytes);
            } else if (nrOfBytes == fixedLen) {
                dataConsumerObject.putArrayOfBytes(bytes, 0, nrOfBytes);
            } else {
                dataConsumerObject.putArrayOfBytes(bytes, 0, fixedLen);
            }
        }

        setTransliterator(originalTransliterator);

        return;
    }

    public  void send() throws UtilException
    {

        // Delegates straight to the consumer. Every write has already handed its bytes to the
        // consumer, so nothing held here needs flushing.
        dataConsumerObject.send();

        return;
    }
}
