/*
 * Tests each SerializerBase subclass by writing values to a buffered stream and reading them back
 * with readValue. It checks that the values are equal and that no byte is left over. It covers
 * scalars, strings, decimals, binary values, times and timestamps, and nulls. It also covers input
 * that arrives in small pieces and the error raised when a value is read with the wrong
 * serializer.
 */
package com.ellefen.cloud.sql.typesUtil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.types.BinaryValue;
import com.ellefen.cloud.sql.types.TimeOfDay;
import com.ellefen.cloud.sql.types.TimestampValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Each serializer writes values (and nulls) to a stream and reads the same values back.
 */
class SerializerRoundTripTest {

	/**
	 * Reads back exactly values.length values. The final -1 check proves each readValue consumed
	 * its own bytes and no more.
	 */
	private static List<Object> roundTrip(SerializerBase serializer, Object... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		for (Object value : values) serializer.writeValue(out, value);
		// Without this flush, bytes still held in the buffer would never reach the array.
		out.flush();
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		List<Object> read = new ArrayList<Object>();
		for (int i = 0; i < values.length; i++) read.add(serializer.readValue(in));
		assertEquals(-1, in.read(), "every byte written is read back");
		return read;
	}

	@Test
	void scalarValuesAndNullsComeBackEqual() throws IOException {
		assertEquals(List.of(-7, Integer.MAX_VALUE, Integer.MIN_VALUE),
				roundTrip(new IntegerSerializer(), -7, Integer.MAX_VALUE, Integer.MIN_VALUE));
		assertEquals(List.of(Long.MIN_VALUE, -1L, 1L << 40), roundTrip(new LongSerializer(), Long.MIN_VALUE, -1L, 1L << 40));
		// NaN can be listed because List.equals uses Double.equals, under which NaN equals NaN.
		assertEquals(List.of(-0.5, Double.MAX_VALUE, Double.NaN), roundTrip(new DoubleSerializer(), -0.5, Double.MAX_VALUE, Double.NaN));
		assertEquals(List.of(true, false), roundTrip(new BooleanSerializer(), true, false));
		// The empty string and characters outside ASCII must survive the round trip.
		assertEquals(List.of("", "ab", "a longer text \u00e9\u4e2d"), roundTrip(new StringSerializer(), "", "ab", "a longer text \u00e9\u4e2d"));
		// List.of rejects nulls, so each null is checked on its own.
		List<Object> nulls = roundTrip(new StringSerializer(), null, "x", null);
		assertNull(nulls.get(0));
		assertNull(nulls.get(2));
	}

	@Test
	void decimalsKeepTheirScale() throws IOException {
		List<Object> read = roundTrip(new DecimalSerializer(), new BigDecimal("1.50"), new BigDecimal("-123456789.123456789"), null);
		assertEquals(new BigDecimal("1.50"), read.get(0));
		// BigDecimal.equals also compares scale, so 1.50 must come back with scale 2, not as 1.5.
		assertEquals(2, ((BigDecimal) read.get(0)).scale());
		assertEquals(new BigDecimal("-123456789.123456789"), read.get(1));
		assertNull(read.get(2));
	}

	@Test
	void binaryValuesOfAnyLengthKeepTheirBytes() throws IOException {
		byte[] shortBytes = { 1, (byte) 0x80, 3 };
		byte[] longBytes = new byte[300];
		// The byte cast wraps after 127, so every byte value appears somewhere in the 300 bytes.
		for (int i = 0; i < longBytes.length; i++) longBytes[i] = (byte) i;
		List<Object> read = roundTrip(new BytesSerializer(), new BinaryValue(shortBytes, false), new BinaryValue(new byte[0], false),
				new BinaryValue(longBytes, false), new BinaryValue(new byte[] { 9, 9 }, false));
		assertArrayEquals(shortBytes, ((BinaryValue) read.get(0)).getBytes());
		assertArrayEquals(new byte[0], ((BinaryValue) read.get(1)).getBytes());
		assertArrayEquals(longBytes, ((BinaryValue) read.get(2)).getBytes());
		assertArrayEquals(new byte[] { 9, 9 }, ((BinaryValue) read.get(3)).getBytes(), "values read earlier are not overwritten");
		// read.get(0) is checked again after the later reads, so a buffer that readValue reused
		// would show up here.
		assertArrayEquals(shortBytes, ((BinaryValue) read.get(0)).getBytes());
		// Bytes compare unsigned: 0x80 sorts above 0x7f, and a prefix sorts first.
		BytesSerializer bytes = new BytesSerializer();
		assertTrue(bytes.compareValues(new BinaryValue(new byte[] { (byte) 0x80 }, true), new BinaryValue(new byte[] { 0x7f }, true)) > 0);
		assertTrue(bytes.compareValues(new BinaryValue(new byte[] { 1, 2 }, true), new BinaryValue(new byte[] { 1, 2, 0 }, true)) < 0);
	}

	@Test
	void valuesArrivingInPiecesAreReadWhole() throws IOException {
		byte[] longBytes = new byte[300];
		// i | 1 sets the low bit, so no byte is zero: 0 becomes 1 and 2 becomes 3.
		for (int i = 0; i < longBytes.length; i++) longBytes[i] = (byte) (i | 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		new BytesSerializer().writeValue(out, new BinaryValue(longBytes, false));
		new StringSerializer().writeValue(out, "a text longer than one piece");
		new DecimalSerializer().writeValue(out, new BigDecimal("-123456789.123456789"));
		new LongSerializer().writeValue(out, Long.MIN_VALUE + 1);
		out.flush();
		// A source that hands over at most 5 bytes at a time, as a pipe or socket may.
		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Caps each bulk read at 5 bytes, so a reader that expects one read call to fill
				// its buffer gets short data.
				return super.read(b, off, Math.min(len, 5));
			}

			@Override
			public synchronized int available() {
				// BufferedInputStream stops filling a request once available() is 0, so the short
				// reads reach the serializers.
				return 0;
			}
		});
		// The values are read in the order written, each by a new serializer instance.
		assertArrayEquals(longBytes, ((BinaryValue) new BytesSerializer().readValue(in)).getBytes());
		assertEquals("a text longer than one piece", new StringSerializer().readValue(in));
		assertEquals(new BigDecimal("-123456789.123456789"), new DecimalSerializer().readValue(in));
		assertEquals(Long.MIN_VALUE + 1, new LongSerializer().readValue(in));
		assertEquals(-1, in.read());
	}

	@Test
	void timesAndTimestampsComeBackEqual() throws IOException {
		// 3723 seconds is 01:02:03.
		assertEquals(List.of(new TimeOfDay(3723, 500), new TimeOfDay(0, 0)),
				roundTrip(new TimeOfDaySerializer(), new TimeOfDay(3723, 500), new TimeOfDay(0, 0)));
		// -86400 * 365 is -31,536,000 seconds, one 365-day year before 1970.
		TimestampValue before1970 = new TimestampValue(-86400L * 365, 999_999_999);
		List<Object> read = roundTrip(new TimestampSerializer(), before1970, new TimestampValue(1_700_000_000L, 1));
		assertEquals(before1970, read.get(0));
		assertEquals(new TimestampValue(1_700_000_000L, 1), read.get(1));
		// The value before 1970 must sort first, so negative seconds order below positive ones.
		assertTrue(new TimestampSerializer().compareValues(read.get(0), read.get(1)) < 0);
	}

	@Test
	void aValueOfAnotherTypeIsReportedAsCorruption() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(bytes);
		new IntegerSerializer().writeValue(out, 5);
		out.flush();
		// An integer's bytes read as a string must fail with -452, and the message must report
		// file corruption.
		SqlException e = assertThrows(SqlException.class,
				() -> new StringSerializer().readValue(new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		assertEquals(-452, e.getErrorCode());
		assertTrue(e.getMessage().contains("Persistence file corruption"), e.getMessage());
	}
}
