/*
 * Converts values to text or to the Java class of a DataType. toType switches on the type's
 * java.sql.Types code and sends text through convert, numbers through toDecimal, and dates and
 * times through SqlDateTimes. A value already of the target class comes back unchanged, and null
 * always gives null.
 */
package com.ellefen.cloud.sql;

import com.ellefen.cloud.sql.types.BinaryValue;
import com.ellefen.cloud.sql.types.DataType;
import com.ellefen.cloud.sql.types.TimeOfDay;
import com.ellefen.cloud.sql.types.TimestampValue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Types;

/**
 * Converts values between the Java classes of the layer's types.
 */
public class ValueConverter
{
   /**
    * The value as text, binary values read as UTF-8. With trimIt trailing pad characters are
    * removed; padding up to a declared length is the caller's, as the text carries none (padIt).
    */
   public Object convert(Object owner, Object value, char pad, boolean padIt, boolean trimIt)
   {
      if (value == null) return null;
      String text = value instanceof BinaryValue
         ? new String(((BinaryValue)value).getBytes(), StandardCharsets.UTF_8) : value.toString();
      if (trimIt) {
         int end = text.length();
         while (end > 0 && text.charAt(end - 1) == pad) end--;
         text = text.substring(0, end);
      }
      return text;
   }
   
   /** The value as a value of type, by the type's SQL type code. */
   public Object toType(Object value, DataType type)
   {
      if (value == null) return null;
      switch (type.sqlType) {
         case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
            return convert(null, value, ' ', false, false);
         case Types.BOOLEAN: case Types.BIT:
            if (value instanceof Boolean) return value;
            // Any nonzero number is true, so 0.5 gives true.
            if (value instanceof Number) return ((Number)value).doubleValue() != 0;
            return Boolean.valueOf(value.toString().trim());
         case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
            // intValueExact throws ArithmeticException when the value has a fraction or is outside
            // int range, so 2.5 or 3000000000 fail rather than being truncated.
            return value instanceof Integer ? value : Integer.valueOf(toDecimal(value).intValueExact());
         case Types.BIGINT: case 25:
            return value instanceof Long ? value : Long.valueOf(toDecimal(value).longValueExact());
         case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
            return value instanceof Double ? value
               : Double.valueOf(value instanceof Number ? ((Number)value).doubleValue()
                                                         : Double.parseDouble(value.toString().trim()));
         case Types.NUMERIC: case Types.DECIMAL:
            return toDecimal(value);
         case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case 60: case 61:
            if (value instanceof BinaryValue) return value;
            // A non-binary value becomes the UTF-8 bytes of its text.
            return new BinaryValue(value.toString().getBytes(StandardCharsets.UTF_8), true);
         case Types.DATE: case Types.TIMESTAMP:
            if (value instanceof TimestampValue) return value;
            // DATE and TIMESTAMP are both parsed as timestamps, so a ten-character date string
            // becomes midnight UTC of that day.
            return SqlDateTimes.parseTimestamp(value.toString());
         case Types.TIME:
            if (value instanceof TimeOfDay) return value;
            return SqlDateTimes.parseTime(value.toString());
         default:
            // Any other type code passes the value through unconverted.
            return value;
      }
   }
   
   private static BigDecimal toDecimal(Object value)
   {
      if (value instanceof BigDecimal) return (BigDecimal)value;
      if (value instanceof Boolean) return ((Boolean)value) ? BigDecimal.ONE : BigDecimal.ZERO;
      // BigDecimal.valueOf(double) goes through the double's string form, so 0.1 gives 0.1 rather
      // than its exact binary expansion.
      if (value instanceof Double || value instanceof Float) return BigDecimal.valueOf(((Number)value).doubleValue());
      if (value instanceof Number) return BigDecimal.valueOf(((Number)value).longValue());
      // Text is trimmed and then parsed, so a non-numeric string throws NumberFormatException.
      return new BigDecimal(value.toString().trim());
   }
}
