package com.ellefen.oursqlutil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UtilDataConversions {
	private static String footprint = "$Revision: #7 $";

	// ======================================================================
	// METHOD CharsToBytes
	// ======================================================================
	// This method converts chars to bytes using the given character set
	// ======================================================================
	public static byte[] CharsToBytes(String charSet, char[] inChars)
			throws UnsupportedEncodingException {
		// Create impermanent streams and readers and writers here to avoid more
		// global levels of garbage collection.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// An unknown charSet makes this constructor throw UnsupportedEncodingException before any
		// bytes are written.
		OutputStreamWriter osw = new OutputStreamWriter(bos, charSet);
		BufferedWriter bw = new BufferedWriter(osw);

		byte[] data = null;

		try {
			bw.write(inChars, 0, inChars.length);
			// The flush is needed because the bytes stay in the writer buffers until then.
			bw.flush();
			data = bos.toByteArray();

			// Streams are not closed since this is a memory only operation.
			return data;

		} catch (IOException ioe) {
			// Every IO failure is reported as an encoding failure, so callers see a single
			// exception type.
			throw new UnsupportedEncodingException(ioe.getMessage());
		}
	}

	// ======================================================================
	// METHOD BytesToChars
	// ======================================================================
	// This method converts bytes to chars using the given character set
	// ======================================================================
	public static String BytesToChars(String charSet, byte[] inBytes)
			throws UnsupportedEncodingException {
		ByteArrayInputStream bais = new ByteArrayInputStream(inBytes);
		InputStreamReader isr = new InputStreamReader(bais, charSet);
		BufferedReader br = new BufferedReader(isr);

		StringBuilder sb = new StringBuilder();
		boolean reading = true;
		int readCount;

		while (reading) {
			// Reads in 300-char chunks until read returns no more, so input of any length is
			// decoded.
			char[] charBuffer = new char[300];
			try {
				readCount = br.read(charBuffer, 0, charBuffer.length);
				if (readCount > 0)
					sb.append(charBuffer, 0, readCount);
				else
					reading = false;
			} catch (IOException ioe) {
				throw new UnsupportedEncodingException(ioe.getMessage());
			}
		}

		return sb.toString();
	}

	// ======================================================================
	// METHOD ASCIIBytesToString
	// ======================================================================
	// This method converts byte array with explicit length to a String.
	// Each byte is treated as an ASCII value and copied verbatim
	// into the String.
	// Note, this method is for ASCII byte conversion ONLY!!!
	// Do not use this for decoding encoded string data.
	// It will likely result in bad characters in the outputted String.
	//
	// bytes - The byte array to convert
	// len - The number of bytes to be decoded
	// ======================================================================
	public static String ASCIIBytesToString(byte bytes[], int len) {
		char[] charBuff = new char[len];
		for (int i = 0; i < len; i++) {
			// The mask stops bytes 0x80 to 0xFF from sign-extending, so they map to U+0080 to
			// U+00FF.
			charBuff[i] = (char) (bytes[i] & 0xFF);
		}
		return new String(charBuff);
	}

	// ======================================================================
	// METHOD UCS2BytesToString
	// ======================================================================
	// This method converts byte array with explicit length to a String.
	// Each 16 bit character in the byte array is represented with two bytes,
	// high order byte followed immediately by a low order byte.
	//
	// bytes - The byte array to convert
	// len - The number of bytes to be decoded
	// ======================================================================
	public static String UCS2BytesToString(byte bytes[], int len) {
		// An odd len drops the last byte; for len 4, bytes 00 41 00 42 give "AB".
		char[] charBuff = new char[len / 2];
		for (int i = 0, j = 0; i + 1 < len; i += 2, j++) {
			charBuff[j] = (char) (((bytes[i] & 0xFF) << 8) | ((bytes[i + 1])
					& 0xFF));
		}
		return new String(charBuff);
	}

	// -----------------------------------------------------------------------
	// prints the bytes in the hex form
	private static final char Digits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String bytesToString(byte[] b, int length) {
		return bytesToString(b, 0, length);
	}

	public static String bytesToString(byte[] b, int off, int length) {
		// Emits two uppercase hex digits per byte; byte 0x3C gives "3C".
		StringBuilder sb = new StringBuilder(length * 2);
		final int end = off + length;
		for (int i = off; i < end; i++) {
			sb.append(Digits[(b[i] >> 4) & 0xf]);
			sb.append(Digits[b[i] & 0xf]);
		}
		return sb.toString();
	}

	public static final String byteToHex(byte b) {
		char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}

	/*
	 * Converts the string to a stream of single bytes, one per char, without
	 * going through the default encoding as getBytes() would.
	 */
	public static final InputStream stringToASCIIInputStream(String s) {
		ByteArrayInputStream ais = null;
		if (s != null) {
			char[] chars = s.toCharArray();
			byte[] bytes = new byte[chars.length];
			// Do NOT call getBytes here since this will engage the string
			// encoder which is not always want we want.
			for (int i = 0; i < chars.length; i++) {
				// Keeps only the low 8 bits of each char, so chars above U+00FF lose their high
				// byte. A null s gives a null stream.
				bytes[i] = (byte) chars[i];
			}
			ais = new ByteArrayInputStream(bytes);
		}
		return ais;
	}

	public static char[] AsciiByteArrayToUCS2CharArray(
			byte[] asciiByteArray, int asciiByteArrayOffset, int numBytes) {
		char[] retCharArray = new char[numBytes];

		for (int i = 0; i < numBytes; i++) {
			retCharArray[i] = (char) (asciiByteArray[asciiByteArrayOffset++] & 0xff);
		}
		return retCharArray;
	}

	public static void AsciiByteArrayToUCS2CharArray(
            byte[] srcAsciiByteArray, int srcAsciiByteArrayOffset,
            char[] dstCharArray, int dstCharArrayOffset, int numBytes)
	{
		while (numBytes-- > 0)
		{
			dstCharArray[dstCharArrayOffset++] = (char) (srcAsciiByteArray[srcAsciiByteArrayOffset++] & 0xff);
		}
	}

	public static byte[] UCS2CharArrayToByteArray(char[] charArray,
			int charArrayOffset, int numChars) {
		byte[] retByteArray = new byte[numChars * 2];
		int byteArrayIndex = 0;

		while (numChars-- > 0) {
			// Writes the high byte first: 'A' (0x0041) gives 00 41; the little-endian version
			// below gives 41 00.
			retByteArray[byteArrayIndex++] = (byte) (charArray[charArrayOffset] >> 8);
			retByteArray[byteArrayIndex++] = (byte) charArray[charArrayOffset];
			charArrayOffset++;
		}
		return retByteArray;
	}

	public static byte[] UCS2CharArrayToLittleEndianByteArray(
			char[] charArray, int charArrayOffset, int numChars) {
		byte[] retByteArray = new byte[numChars * 2];
		int byteArrayIndex = 0;

		while (numChars-- > 0) {
			retByteArray[byteArrayIndex++] = (byte) charArray[charArrayOffset];
			retByteArray[byteArrayIndex++] = (byte) (charArray[charArrayOffset] >> 8);
			charArrayOffset++;
		}
		return retByteArray;
	}

	public static void UCS2CharArrayToAsciiByteArray(
            char[] srcCharArray, int srcCharArrayOffset,
            byte[] dstAsciiByteArray, int dstAsciiByteArrayOffset, int numChars)
	{
		while (numChars-- > 0)
		{
			// Narrowing keeps only the low byte of each char.
			dstAsciiByteArray[dstAsciiByteArrayOffset++] = (byte)srcCharArray[srcCharArrayOffset++];
		}
	}

	public static void ByteArrayToUCS2CharArray(
            byte[] srcByteArray, int srcByteArrayOffset,
            char[] dstCharArray, int dstCharArrayOffset, int numBytes)
	{
		// Only whole pairs are converted; an odd trailing byte is ignored.
		int numChars = numBytes / 2;
		while (numChars-- > 0)
		{
			dstCharArray[dstCharArrayOffset++] = (char)(((srcByteArray[srcByteArrayOffset++] & 0xFF) << 8) | ((srcByteArray[srcByteArrayOffset++]) & 0xFF));
		}
	}

	public static void LittleEndianByteArrayToUCS2CharArray(
            byte[] srcByteArray, int srcByteArrayOffset,
            char[] dstCharArray, int dstCharArrayOffset, int numBytes)
	{
		int numChars = numBytes / 2;
		while (numChars-- > 0)
		{
			dstCharArray[dstCharArrayOffset++] = (char)(((srcByteArray[srcByteArrayOffset + 1] & 0xFF) << 8) | ((srcByteArray[srcByteArrayOffset]) & 0xFF));
			srcByteArrayOffset += 2;
		}
	}

	public static byte nibbleToHex(byte value) {
		byte retVal;
		byte tempVal = (byte) (value & 0xF);
		if (tempVal < 10) {
			retVal = (byte) ('0' + tempVal);
		} else {
			retVal = (byte) ('A' + (tempVal - 10));
		}
		return retVal;
	}

	public static void bArray2Nibbles(byte[] b, byte[] nibbles) {
		for (int i = 0; i < b.length; i++) {
			// nibbles must hold at least 2 * b.length bytes; byte 0xA5 gives 'A', '5'.
			nibbles[i * 2] = nibbleToHex((byte) ((b[i] & 0xf0) >> 4));
			nibbles[i * 2 + 1] = nibbleToHex((byte) (b[i] & 0xf));
		}
	}

	public static byte nibbleToLowerCaseHex(byte value) {
		byte retVal;
		byte tempVal = (byte) (value & 0xF);
		if (tempVal < 10) {
			retVal = (byte) ('0' + tempVal);
		} else {
			retVal = (byte) ('a' + (tempVal - 10));
		}
		return retVal;
	}

	public static void bArray2LowerCaseNibbles(byte[] b, byte[] nibbles) {
		for (int i = 0; i < b.length; i++) {
			nibbles[i * 2] = nibbleToLowerCaseHex((byte) ((b[i] & 0xf0) >> 4));
			nibbles[i * 2 + 1] = nibbleToLowerCaseHex((byte) (b[i] & 0xf));
		}
	}

	public static byte[] toBinArray(String string) {
		// Each pair of hex digits forms one byte; "1f" gives 0x1F, and an odd final digit is
		// dropped. Non-hex characters throw NumberFormatException.
		byte[] result = new byte[string.length() / 2];
		for (int i = 0; i < string.length() / 2; i++) {
			int high = Byte.parseByte(string.substring(i * 2, i * 2 + 1), 16);
			int low = Byte.parseByte(string.substring(i * 2 + 1, i * 2 + 2), 16);
			int combined = high << 4 | low;
			result[i] = (byte) combined;
		}
		return result;
	}

}
