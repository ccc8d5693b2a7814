/*
 * Builds data objects on an OurSQL connection: BaseData.createInstance for values set as strings,
 * as bytes or as server text with a type code, and typed ones from createDataInstance with a type
 * code and dummy metadata. The tests read values back as dates, times, timestamps, numbers,
 * booleans, text and LOBs. They also check that copies made by populate keep their value after the
 * source reads new input, that Java and SQL types map to type codes, and how the sort comparison
 * orders values. The same exceptions object goes to the connection and to every getter.
 */
package com.ellefen.jdbc.oursqlbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The value conversions of the BaseData family, on the data objects the OurSQL connection creates:
 * the one the protocol fills column after column (BaseData.createInstance) and the typed ones of
 * createDataInstance.
 */
class BaseDataConversionTest
{
    private BaseConnection connection;
    private BaseExceptions exceptions;

    @BeforeEach
    void setUp() throws Exception
    {
        connection = BaseClassUtility.getConnection("OurSQL");
        exceptions = new BaseExceptions("OurSQL");
        connection.exceptions = exceptions;
        // The connection and its implementation refer to each other; createDataInstance runs
        // through implConnection, so this back link is set first.
        connection.implConnection.connection = connection;
    }

    private BaseData typed(int typeCode, Object value) throws SQLException
    {
        // Every typed value goes through here with the shared dummy metadata; a null value gives
        // an object of that type that holds no value yet.
        return connection.implConnection.createDataInstance(typeCode, BaseDataMetaDataDummy.instance, value);
    }

    @Test
    void serverTextForDatesTimesAndTimestampsConverts() throws Exception
    {
        BaseData data = BaseData.createInstance(connection);
        java.util.Calendar utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // Each server text comes with its own type code; the text is converted when it is set,
        // which is why the bad date below fails on the set and not on a read.
        data.setNativeString("2024-01-02", 204);
        assertEquals(Date.valueOf("2024-01-02"), data.getObject(11, -1, -9999, connection, exceptions));
        // A date read as a timestamp gets midnight.
        assertEquals(Timestamp.valueOf("2024-01-02 00:00:00"), data.getTimestampValue(exceptions));
        assertEquals("2024-01-02", data.getString(-1, exceptions));
        // With a calendar the stored wall-clock value is read in the calendar's zone.
        assertEquals(java.time.Instant.parse("2024-01-02T00:00:00Z").toEpochMilli(), data.getDate(-9999, utc, exceptions).getTime());

        data.setNativeString("2024-01-02 03:04:05.25", 206);
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05.25"), data.getTimestampValue(exceptions));
        // From one timestamp text, the date keeps the day and the time keeps the clock, dropping
        // the .25 seconds.
        assertEquals(Date.valueOf("2024-01-02"), data.getDate(-9999, exceptions));
        assertEquals("03:04:05", data.getTime(-9999, exceptions).toString());
        // Read in UTC the fraction survives, so 03:04:05.25 becomes exactly that instant.
        assertEquals(java.time.Instant.parse("2024-01-02T03:04:05.25Z"), data.getTimestampValue(utc, exceptions).toInstant());

        data.setNativeString("13:14:15", 205);
        assertEquals(Time.valueOf("13:14:15"), data.getTime(-9999, exceptions));

        SQLException bad = assertThrows(SQLException.class, () -> data.setNativeString("2024-13-45x", 204));
        assertTrue(bad.getMessage().contains("can not be converted"), bad.getMessage());
    }

    @Test
    void textConvertsToNumbersAndBooleansByTheRules() throws Exception
    {
        BaseData data = BaseData.createInstance(connection);
        // Leading and trailing spaces are trimmed before any number is parsed.
        data.setString(" 12.75 ");
        assertEquals(12.75, data.getDouble(exceptions));
        assertEquals(new BigDecimal("12.75"), data.getBigDecimal(exceptions));
        // getLong drops the fraction and returns 12, while getInteger rejects the fractional text;
        // the two getters follow different rules.
        assertEquals(12L, data.getLong(exceptions));
        assertThrows(SQLException.class, () -> data.getInteger(exceptions));

        // Spaces are trimmed and case is ignored; true, t and 1 read as true, their opposites read
        // as false, and anything else, such as yes, fails.
        for (String t : new String[] {"true", " T ", "1"}) {
            data.setString(t);
            assertTrue(data.getBoolean(exceptions), t);
        }
        for (String f : new String[] {"FALSE", "f", "0"}) {
            data.setString(f);
            assertFalse(data.getBoolean(exceptions), f);
        }
        data.setString("yes");
        assertThrows(SQLException.class, () -> data.getBoolean(exceptions));

        data.setBytes(new byte[] {1, 2});
        // Byte data has no integer conversion, and the message says so instead of reporting a
        // parse error.
        SQLException unsupported = assertThrows(SQLException.class, () -> data.getInteger(exceptions));
        assertTrue(unsupported.getMessage().contains("Unsupported data conversion"), unsupported.getMessage());

        data.setNull();
        assertTrue(data.isNull());
        // A null reads as 0 for a number but as null for a string.
        assertEquals(0, data.getInteger(exceptions));
        assertNull(data.getString(-1, exceptions));
    }

    @Test
    void numbersConvertToText() throws Exception
    {
        assertEquals("-1000", typed(4, -1000).getString(-1, exceptions));
        assertEquals("7001", typed(3, (short) 7001).getString(-1, exceptions));
        assertEquals("1234.5", typed(7, 1234.5).getString(-1, exceptions));
        // 1234.5 truncates to 1234 rather than rounding, just as stringToLong turns 12.9 into 12.
        assertEquals(1234, typed(7, 1234.5).getInteger(exceptions));
        assertEquals(12L, BaseData.stringToLong("12.9"));
    }

    @Test
    void lobsMadeFromValuesReadWhole() throws Exception
    {
        // The 20000 bytes cycle through all byte values, so a short read or a wrong offset changes
        // the content or the count.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) i;
        java.sql.Blob blob = typed(2, bytes).getBlob(connection, exceptions);
        assertEquals(20000, blob.length());
        // readAllBytes asks for zero bytes once its buffer is full; that must not end the stream.
        assertEquals(20000, blob.getBinaryStream().readAllBytes().length);
        // getSubString counts from 1, so position 2 with length 4 of hello clob gives ello.
        assertEquals("ello", typed(10, "hello clob").getClob(connection, exceptions).getSubString(2, 4));
    }

    @Test
    void clobCopiedFromTextCanBeWritten() throws Exception
    {
        // The copy made by populate from a text value must still read back after write has run.
        BaseData clob = typed(20, null);
        clob.populate(typed(10, "hello clob"));
        // The proxy output accepts every call and returns null, discarding whatever write sends.
        clob.write((BaseDataOutput) java.lang.reflect.Proxy.newProxyInstance(BaseDataOutput.class.getClassLoader(),
            new Class<?>[] {BaseDataOutput.class}, (proxy, method, args) -> null));
        assertEquals("ello", clob.getClob(connection, exceptions).getSubString(2, 4));
    }

    /** The input of a row cache holding one value as the date and time types read it: length, bytes. */
    private static BaseDataInput cachedValue(byte[] value)
    {
        return (BaseDataInput) java.lang.reflect.Proxy.newProxyInstance(BaseDataInput.class.getClassLoader(),
            new Class<?>[] {BaseDataInput.class}, (proxy, method, args) -> {
                // readInt answers with the length; every other call is taken as a read into
                // args[0] at offset args[1] for args[2] bytes.
                if (method.getName().equals("readInt"))
                    return value.length;
                System.arraycopy(value, 0, args[0], (Integer) args[1], (Integer) args[2]);
                return null;
            });
    }

    @Test
    void copyKeepsItsValueWhenTheSourceReadsTheNextRow() throws Exception
    {
        BaseData datetime = typed(104, new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
        BaseData datetimeCopy = typed(104, null);
        // populate must copy the value rather than share it: after the source reads the next row,
        // the copy still renders its first value.
        datetimeCopy.populate(datetime);
        datetime.read(cachedValue(new byte[] {0, 0, 0, 1, 0, 0, 0, 0}));
        assertEquals("1900-01-01 00:00:00.000", datetimeCopy.getString(-1, exceptions));

        BaseData time = typed(107, new byte[] {0, 0, 0, 0});
        BaseData timeCopy = typed(107, null);
        timeCopy.populate(time);
        // The same check for the four-byte value of the time object.
        time.read(cachedValue(new byte[] {0, 16, 122, -64}));
        assertEquals("00:00:00", timeCopy.getString(-1, exceptions));
    }

    @Test
    void nativeBytesTakeOnlyTheGivenLengthOfAReusedBuffer() throws Exception
    {
        BaseData datetime = typed(102, null);
        // The array holds 10 bytes but the given length is 8, so the two trailing 7s must not be
        // kept.
        datetime.setNativeBytes(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 7, 7}, 8, 102);
        assertEquals(8, datetime.getBytesNoConvert().length);
    }

    @Test
    void typeCodesFollowValuesAndSqlTypes()
    {
        // A non-null value decides the code by its class; with null the SQL type decides, and a
        // plain Object gets 0.
        assertEquals(13, BaseData.getJavaObjectType(new Timestamp(0)));
        assertEquals(5, BaseData.getJavaObjectType(null, Types.BIGINT));
        assertEquals(0, BaseData.getJavaObjectType(new Object()));
        assertEquals(4, BaseData.mapJDBCTypeToJavaObjectType(Types.TINYINT));
        assertEquals("java.math.BigDecimal", BaseData.mapJDBCTypeToJavaObjectTypeName(Types.NUMERIC));
    }

    @Test
    void sortOrderPutsNullsFirstAndComparesByType() throws Exception
    {
        BaseData apple = typed(10, "apple");
        BaseData banana = typed(10, "Banana");
        // apple sorts before Banana, so the text comparison does not follow raw character codes,
        // where capital B would come first; true as the fourth argument reverses the result.
        assertTrue(BaseData.compare(apple, banana, 10, false, exceptions) < 0);
        assertTrue(BaseData.compare(apple, banana, 10, true, exceptions) > 0);
        // A null value sorts before any value.
        assertTrue(BaseData.compare(typed(10, null), apple, 10, false, exceptions) < 0);
        assertTrue(BaseData.compare(typed(4, 9), typed(4, 10), 4, false, exceptions) < 0);
        // The third argument picks the comparison: the same 9 and 10 compare as numbers in one
        // case and as text in the other, where "9" follows "10".
        assertTrue(BaseData.compare(typed(4, 9), typed(4, 10), 10, false, exceptions) > 0);
    }
}
