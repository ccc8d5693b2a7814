/*
 * Parses text held in a char or byte range (buffer, offset, length) into Java numbers, dates and
 * byte arrays, and turns bytes into hex text, all without building a String from the input. Most
 * parsers come in two overloads with the same logic, one for char[] and one for byte[], and both
 * read the same static symbols. The signed integer parsers strip a sign and call the unsigned
 * ones. convertToDecimal, convertToDouble and the general timestamp path use those integer parsers
 * for exponents and digit runs, and convertToDouble hands scaling by a power of ten to
 * exponentMultiply or exponentDivide, which read the lookup tables at the end of the class.
 * Rejected characters raise SQLException("Invalid format."), and the only state written across
 * calls is the builder used by convertBytesToHex.
 */
package com.ellefen.jdbc.oursqlbase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Package-private and made only of static members, so every method is called on the class itself
 * and holds no per-instance state.
 */
class BaseCsvDataConvert
{
	// Static constants used for byte-char conversion
	private static String footprint = "$Revision: #15 $";
	
    /**
     * convertToDouble matches each symbol only on a prefix: two characters of NaNSymbol, three of
     * PositiveInfinitySymbol and four of NegativeInfinitySymbol. Text such as "Infinite" therefore
     * also reads as positive infinity.
     */
    static String NaNSymbol = "NaN";
	static String PositiveInfinitySymbol = "Infinity";
	static String NegativeInfinitySymbol = "-Infinity";

    /**
     * The decimal and double parsers read these fields on every call and compare them with both
     * chars and bytes. For the byte[] overloads to match, they must stay ASCII characters, because
     * a byte can only equal a char value up to 127.
     */
    static char NegativeSign = '-';
    static char NumberDecimalSeparator = '.';
    /**
     * The prefix is compared one character at a time, so only the exact pairs "0x" and "0X" count.
     * The hex parsers then skip those two characters and read the rest as digits.
     */
    static String HexPrefixUpper = "0X";
    static String HexPrefixLower = "0x";
    
    // Used for convertBytesToHex method.
    static StringBuilder s_stringBuilder = new StringBuilder();
	
	/**
	 * Each byte becomes two lowercase hex digits. %x formats a negative Byte as its unsigned
	 * value, so the bytes 0x0A and -1 give "0aff". The method reads length bytes starting at
	 * offset, and a length of zero returns a String with no characters.
	 */
	static synchronized String convertBytesToHex(byte[] buffer, int offset, int length)
	{
		// The builder is one static instance cleared on every call, so only the returned String
		// outlives the call, and calls are serialised so that two threads don't share it.
		s_stringBuilder.delete(0, s_stringBuilder.length());
		for (int i = 0; i < length ; i++)
			s_stringBuilder.append(String.format("%02x", buffer[offset  + i]));
		return s_stringBuilder.toString();
	}

	/**
	 * Both convertToTimeSpan overloads pass the range unchanged to the matching
	 * convertToTimestamp. A time span is therefore accepted in the same forms, and one with no
	 * date part comes back on 1970-01-01.
	 */
	static BaseTimestamp convertToTimeSpan(char[] buffer, int offset, int length) throws SQLException
	{
		// Assumes a time span object and attempts to convert to TIMESTAMP object.
		
		return convertToTimestamp(buffer, offset, length);
	}
	
	/**
	 * Byte input takes the same delegation to the byte[] convertToTimestamp.
	 */
	static BaseTimestamp convertToTimeSpan(byte[] buffer, int offset, int length) throws SQLException
	{
		// Assumes a time span object and attempts to convert to TIMESTAMP object.
		
		return convertToTimestamp(buffer, offset, length);
	}
	
	/**
	 * The branch is chosen by length alone. Lengths 7, 8, 10, 18 and 19 are fixed layouts whose
	 * digit positions are checked one by one, and every other length goes to the separator scan.
	 * So "1:2:3" (length 5) is scanned, while "09:05:30" (length 8) is read by position. Months in
	 * the text are one-based and are passed to BaseTimestamp zero-based, as the month - 1
	 * arguments show.
	 */
	static BaseTimestamp convertToTimestamp(char[] buffer, int offset, int length) throws SQLException
	{
		// Fixed-width forms are parsed directly. Any other input is split on the
		// separators '.', ' ', ':', '-' and '/' into
		//
		// HH:MM:SS[.fff] (date will default to 1970-01-01)
		//
		// or
		//
		// YYYY-MM-DD HH:MM:SS[.fff] [(+/-)HH:MM]
		//
		// A trailing time zone offset is added to the time in GMT.

		int year, month, day, hour, minute, second, fraction;
		
		// This is H:MM:SS with a one-digit hour. Only positions 0, 2, 3, 5 and 6 are checked, so
		// any character may stand at the separator positions 1 and 4. "9:05:30" gives hour 9,
		// minute 5 and second 30.
		if (length == 7) // H:MM:SS (date will default to 1970-01-01)
		{
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
			
			// c & 0xF gives a digit's value because '0' to '9' are 0x30 to 0x39, so '7' & 0xF is
			// 7. The checks above guarantee each of these characters is a digit.
			hour = (buffer[offset] & 0xF);
			minute = (buffer[offset+2] & 0xF)*10 + (buffer[offset+3] & 0xF);
			second = (buffer[offset+5] & 0xF)*10 + (buffer[offset+6] & 0xF);
			
			// A month argument of 0 is January, the same zero-based month the other branches
			// produce with month - 1. The fraction is zero because these layouts carry none.
			return new BaseTimestamp(1970, 0, 1, hour, minute, second, 0);
		}
		else if (length == 8) // HH:MM:SS (date will default to 1970-01-01)
		{
			// This is HH:MM:SS with a two-digit hour, and positions 2 and 5 are not examined.
			// "23:59:58" gives 23, 59 and 58.
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+4] < '0'  || buffer[offset+4] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+7] < '0'  || buffer[offset+7] > '9')
				throw new SQLException("Invalid format."); 
			
			hour = (buffer[offset] & 0xF)*10 + (buffer[offset+1] & 0xF);
			minute = (buffer[offset+3] & 0xF)*10 + (buffer[offset+4] & 0xF);
			second = (buffer[offset+6] & 0xF)*10 + (buffer[offset+7] & 0xF);
			
			return new BaseTimestamp(1970, 0, 1, hour, minute, second, 0);
		}
		else if (length == 10) 
		{
			// The three ten-character date layouts are told apart by the character at position 2
			// alone: '/' means month first, and '.' means day first. Anything else is read as year
			// first, and then position 2 must itself be a digit.
			if (buffer[offset+2] == '/')  // MM/DD/YYYY
			{
				if (buffer[offset] < '0'  || buffer[offset] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+4] < '0'  || buffer[offset+4] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+7] < '0'  || buffer[offset+7] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
						throw new SQLException("Invalid format."); 
				
				// "12/31/2020" gives month 12, day 31 and year 2020, so the return below builds
				// (2020, 11, 31, 0, 0, 0, 0).
				month =  (buffer[offset] & 0xF)*10 + (buffer[offset+1] & 0xF);
				day =  (buffer[offset+3] & 0xF)*10 + (buffer[offset+4] & 0xF);
				year =  (buffer[offset+6] & 0xF)*1000 + (buffer[offset+7] & 0xF)*100 + (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			}
			else if (buffer[offset+2] == '.')  // DD.MM.YYYY
			{
				if (buffer[offset] < '0'  || buffer[offset] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+4] < '0'  || buffer[offset+4] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+7] < '0'  || buffer[offset+7] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
					throw new SQLException("Invalid format."); 
				
				// "31.12.2020" gives day 31, month 12 and year 2020, the same timestamp as
				// "12/31/2020".
				day =  (buffer[offset] & 0xF)*10 + (buffer[offset+1] & 0xF);
				month =  (buffer[offset+3] & 0xF)*10 + (buffer[offset+4] & 0xF);
				year =  (buffer[offset+6] & 0xF)*1000 + (buffer[offset+7] & 0xF)*100 + (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			}
			else  // YYYY-MM-DD
			{
				if (buffer[offset] < '0'  || buffer[offset] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
					throw new SQLException("Invalid format."); 
				
				// For "2020-12-31" the year is 2*1000 + 0*100 + 2*10 + 0 = 2020, the month is 12
				// and the day is 31.
				year =  (buffer[offset] & 0xF)*1000 + (buffer[offset+1] & 0xF)*100 + (buffer[offset + 2] & 0xF)*10 + (buffer[offset + 3] & 0xF);
				month =  (buffer[offset+5] & 0xF)*10 + (buffer[offset + 6] & 0xF);
				day =  (buffer[offset+8] & 0xF)*10 + (buffer[offset + 9] & 0xF);
			}
				
			// Only a date is present, so the time is midnight. The digit values are not
			// range-checked in this method, so a month written as 13 is passed on as 12.
			return new BaseTimestamp(year, month - 1, day, 0, 0, 0, 0);
		}
		else if (length == 18) // YYYY-MM-DD H:MM:SS
		{
			// This is YYYY-MM-DD H:MM:SS with a one-digit hour at position 11, and positions 4, 7,
			// 10, 12 and 15 are not examined. "2020-01-05 9:05:30" gives (2020, 0, 5, 9, 5, 30,
			// 0).
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
					
			if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+11] < '0'  || buffer[offset+11] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+13] < '0'  || buffer[offset+13] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+14] < '0'  || buffer[offset+14] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+16] < '0'  || buffer[offset+16] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+17] < '0'  || buffer[offset+17] > '9')
				throw new SQLException("Invalid format.");
			
			year = (buffer[offset] & 0xF)*1000 + (buffer[offset+1] & 0xF)*100 + (buffer[offset+2] & 0xF)*10 +(buffer[offset+3] & 0xF);
			month = (buffer[offset+5] & 0xF)*10 + (buffer[offset+6] & 0xF);
			day = (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			hour = (buffer[offset+11] & 0xF);
			minute = (buffer[offset+13] & 0xF)*10 +  (buffer[offset+14] & 0xF);
			second = (buffer[offset+16] & 0xF)*10 +  (buffer[offset+17] & 0xF);

			return new BaseTimestamp(year, month - 1, day, hour, minute, second, 0);
		}
		else if (length == 19) // YYYY-MM-DD-HH.MM.SS or YYYY/MM/DD HH:MM:SS
		{
			// Both listed layouts, and "2020-01-05 10:20:30" too, put digits at the same positions
			// and separators at 4, 7, 10, 13 and 16. Only the digits are checked, so all three
			// parse alike. "2020-01-05-10.20.30" gives (2020, 0, 5, 10, 20, 30, 0).
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
					
			if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+11] < '0'  || buffer[offset+11] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+12] < '0'  || buffer[offset+12] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+14] < '0'  || buffer[offset+14] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+15] < '0'  || buffer[offset+15] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+17] < '0'  || buffer[offset+17] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+18] < '0'  || buffer[offset+18] > '9')
				throw new SQLException("Invalid format.");
			
			year = (buffer[offset] & 0xF)*1000 + (buffer[offset+1] & 0xF)*100 + (buffer[offset+2] & 0xF)*10 +(buffer[offset+3] & 0xF);
			month = (buffer[offset+5] & 0xF)*10 + (buffer[offset+6] & 0xF);
			day = (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			hour = (buffer[offset+11] & 0xF)*10 + (buffer[offset+12] & 0xF);
			minute = (buffer[offset+14] & 0xF)*10 +  (buffer[offset+15] & 0xF);
			second = (buffer[offset+17] & 0xF)*10 +  (buffer[offset+18] & 0xF);

			return new BaseTimestamp(year, month - 1, day, hour, minute, second, 0);
		}
		else
		{
			// In the separator scan, digits build up in dateTimeElems[curDateTimeElem] and each
			// separator moves on to the next element, so curDateTimeElem ends as the number of
			// separators seen. fractional is true only while digits follow the latest '.', and
			// fractionDigits counts every digit read while it is set. Input with more than eight
			// separators indexes past the nine slots and ends in ArrayIndexOutOfBoundsException,
			// not SQLException.
			fraction = 0;
	        char b;
	        int curDateTimeElem = 0;
	        boolean fractional = false;
	        int fractionDigits = 0;
	        int dateTimeElems[] = new int[9];
	        int tzSign = 1;

	        for (int i = 0; i < length ; i++)
	        {
	        	b = buffer[offset + i];
	        	
	            if (b >= '0' && b <= '9')
	            {
	                // Decimal accumulation: "2020" becomes ((2*10 + 0)*10 + 2)*10 + 0.
	                dateTimeElems[curDateTimeElem] = dateTimeElems[curDateTimeElem]*10+(b & 0xF);
	                
	                if (fractional)
	                	fractionDigits++;
	            }
	            else
	            {
	                // Once the sixth element has started (index above 4), a '+' or '-' is taken as
	                // the sign of a time zone offset. It sets tzSign and does not advance the
	                // element, while a '-' inside the date part still acts as a separator.
	                if (curDateTimeElem > 4 && (b == '+' || b == '-'))
	                {
	                	if (b == '-')
	                        tzSign = -1;
	                    continue;
	                }
	                
	                // Each of these characters ends the current element, and '.' also marks the
	                // digits that follow as a fraction. Any other character, such as a 'T' between
	                // date and time, raises SQLException.
	                if (b == '.' || b == ' ' || b == ':' || b == '-' || b == '/')
	                {
	                    fractional = (b == '.');
	                    curDateTimeElem++;
	                }
	                else
	                    throw new SQLException("Invalid format.");
	            }
	        }
	        
	        // Two separators mean a bare time of day, so "1:2:3" gives 1970-01-01 01:02:03.
	        if (curDateTimeElem == 2)  // HH:MM:SS 
	        {
	        	return new BaseTimestamp(1970, 0, 1, dateTimeElems[0], dateTimeElems[1], dateTimeElems[2], 0);
	        }
	        else if (curDateTimeElem == 3)  // HH:MM:SS.mmm
	        {
	           	// Three separators mean a time with a fraction. "10:20:30.25" leaves 25 in element
	           	// 3 with fractionDigits 2, so the nanoseconds are 25 / 100.0 * 1000000000 =
	           	// 250000000.
	           	return new BaseTimestamp(1970, 0, 1, dateTimeElems[0], dateTimeElems[1], dateTimeElems[2], (int)((dateTimeElems[3]/(double)Int64Powers[fractionDigits]) * 1000000000));
	        }
	        else if (curDateTimeElem == 5)  // YYYY-MM-DD HH:MM:SS
	        {
	        	// Five separators mean a date and time without a fraction. "2020-1-5 7:08:09" has
	        	// length 16, so it skips the fixed layouts and lands here as (2020, 0, 5, 7, 8, 9,
	        	// 0).
	        	return new BaseTimestamp(dateTimeElems[0], dateTimeElems[1] - 1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5], 0);
	        }
	        else if (curDateTimeElem == 6) // YYYY-MM-DD HH:MM:SS.mmm
	        {
	        	// Six separators mean the seventh element is a fraction, scaled as in the
	        	// time-only case, so a trailing ".5" gives 500000000 nanoseconds.
	        	return new BaseTimestamp(dateTimeElems[0], dateTimeElems[1] - 1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5],  (int)((dateTimeElems[6]/(double)Int64Powers[fractionDigits]) * 1000000000));
	        }
	        else
	        {
	            // Apply the time zone offset in GMT
		        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		                
		        // Every other separator count reaches this path. The calendar runs in GMT, so
		        // adding the offset is not shifted by the JVM's default zone or its daylight
		        // saving rules. The parsed fields go to BaseTimestamp.validate before the offset
		        // is applied, with the month made zero-based and dateTimeElems[6] as the last
		        // argument.
		        BaseTimestamp.validate(dateTimeElems[0], dateTimeElems[1]-1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5], dateTimeElems[6]);

		        // Calendar.set takes a zero-based month. Adding hours and minutes afterwards lets
		        // Calendar carry across day, month and year boundaries, so 2020-12-31 23:30 plus
		        // one hour becomes 2021-01-01 00:30.
		        calendar.set(dateTimeElems[0], dateTimeElems[1]-1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5]);
		
		        // When fraction digits were read, element 6 holds the fraction and the offset
		        // hours and minutes sit in elements 7 and 8. Without them, the offset sits in
		        // elements 6 and 7. A '-' before the offset makes tzSign -1, which turns both
		        // additions into subtractions.
		        if (fractionDigits > 0)
		        {
		        	calendar.add(Calendar.HOUR, tzSign*dateTimeElems[7]);
		            calendar.add(Calendar.MINUTE, tzSign*dateTimeElems[8]);
		            
		            fraction = (int)((dateTimeElems[6]/(double)Int64Powers[fractionDigits]) * 1000000000);
		        }
		        else
		        {
		            calendar.add(Calendar.HOUR, tzSign*dateTimeElems[6]); 
		            calendar.add(Calendar.MINUTE, tzSign*dateTimeElems[7]);
		        }
		        
		        // The fields are read back from the calendar after the offset is added.
		        // Calendar.MONTH is already zero-based, so no month adjustment is made here,
		        // unlike the other returns.
		        BaseTimestamp ts = new BaseTimestamp(calendar.get(Calendar.YEAR),
		        							   		 calendar.get(Calendar.MONTH),   
		        							   	 	 calendar.get(Calendar.DAY_OF_MONTH),
		        							     	 calendar.get(Calendar.HOUR_OF_DAY),
		        							     	 calendar.get(Calendar.MINUTE),
		        							     	 calendar.get(Calendar.SECOND),
		        							     	 fraction,
		        							     	 null);
	
		        return ts;
	        }
		}
	}
	
	/**
	 * This is the byte[] twin of the char[] parser. Each byte is compared with the same character
	 * constants, so only ASCII text is recognised, and every layout, example and exception above
	 * applies unchanged. A change to one overload needs the same change in the other.
	 */
	static BaseTimestamp convertToTimestamp(byte[] buffer, int offset, int length) throws SQLException
	{
		// Fixed-width forms are parsed directly. Any other input is split on the
		// separators '.', ' ', ':', '-' and '/' into
		//
		// HH:MM:SS[.fff] (date will default to 1970-01-01)
		//
		// or
		//
		// YYYY-MM-DD HH:MM:SS[.fff] [(+/-)HH:MM]
		//
		// A trailing time zone offset is added to the time in GMT.

		int year, month, day, hour, minute, second, fraction;
		
		// This is the position-checked H:MM:SS layout. A byte such as 0x39 passes the digit test
		// exactly as the char '9' does.
		if (length == 7) // H:MM:SS (date will default to 1970-01-01)
		{
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
			
			hour = (buffer[offset] & 0xF);
			minute = (buffer[offset+2] & 0xF)*10 + (buffer[offset+3] & 0xF);
			second = (buffer[offset+5] & 0xF)*10 + (buffer[offset+6] & 0xF);
			
			return new BaseTimestamp(1970, 0, 1, hour, minute, second, 0);
		}
		else if (length == 8) // HH:MM:SS (date will default to 1970-01-01)
		{
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+4] < '0'  || buffer[offset+4] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+7] < '0'  || buffer[offset+7] > '9')
				throw new SQLException("Invalid format."); 
			
			hour = (buffer[offset] & 0xF)*10 + (buffer[offset+1] & 0xF);
			minute = (buffer[offset+3] & 0xF)*10 + (buffer[offset+4] & 0xF);
			second = (buffer[offset+6] & 0xF)*10 + (buffer[offset+7] & 0xF);
			
			return new BaseTimestamp(1970, 0, 1, hour, minute, second, 0);
		}
		else if (length == 10) 
		{
			// The byte at position 2 alone chooses among month first, day first and year first.
			if (buffer[offset+2] == '/')  // MM/DD/YYYY
			{
				if (buffer[offset] < '0'  || buffer[offset] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+4] < '0'  || buffer[offset+4] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+7] < '0'  || buffer[offset+7] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
						throw new SQLException("Invalid format."); 
				
				month =  (buffer[offset] & 0xF)*10 + (buffer[offset+1] & 0xF);
				day =  (buffer[offset+3] & 0xF)*10 + (buffer[offset+4] & 0xF);
				year =  (buffer[offset+6] & 0xF)*1000 + (buffer[offset+7] & 0xF)*100 + (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			}
			else if (buffer[offset+2] == '.')  // DD.MM.YYYY
			{
				if (buffer[offset] < '0'  || buffer[offset] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+4] < '0'  || buffer[offset+4] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+7] < '0'  || buffer[offset+7] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
					throw new SQLException("Invalid format."); 
				
				day =  (buffer[offset] & 0xF)*10 + (buffer[offset+1] & 0xF);
				month =  (buffer[offset+3] & 0xF)*10 + (buffer[offset+4] & 0xF);
				year =  (buffer[offset+6] & 0xF)*1000 + (buffer[offset+7] & 0xF)*100 + (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			}
			else  // YYYY-MM-DD
			{
				if (buffer[offset] < '0'  || buffer[offset] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
					throw new SQLException("Invalid format."); 
				
				if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
					throw new SQLException("Invalid format."); 
					
				if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
					throw new SQLException("Invalid format."); 
				
				year =  (buffer[offset] & 0xF)*1000 + (buffer[offset+1] & 0xF)*100 + (buffer[offset + 2] & 0xF)*10 + (buffer[offset + 3] & 0xF);
				month =  (buffer[offset+5] & 0xF)*10 + (buffer[offset + 6] & 0xF);
				day =  (buffer[offset+8] & 0xF)*10 + (buffer[offset + 9] & 0xF);
			}
				
			// All three date layouts leave the time at zero. The month arrives one-based and is
			// passed on zero-based.
			return new BaseTimestamp(year, month - 1, day, 0, 0, 0, 0);
		}
		else if (length == 18) // YYYY-MM-DD H:MM:SS
		{
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
					
			if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+11] < '0'  || buffer[offset+11] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+13] < '0'  || buffer[offset+13] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+14] < '0'  || buffer[offset+14] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+16] < '0'  || buffer[offset+16] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+17] < '0'  || buffer[offset+17] > '9')
				throw new SQLException("Invalid format.");
			
			year = (buffer[offset] & 0xF)*1000 + (buffer[offset+1] & 0xF)*100 + (buffer[offset+2] & 0xF)*10 +(buffer[offset+3] & 0xF);
			month = (buffer[offset+5] & 0xF)*10 + (buffer[offset+6] & 0xF);
			day = (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			hour = (buffer[offset+11] & 0xF);
			minute = (buffer[offset+13] & 0xF)*10 +  (buffer[offset+14] & 0xF);
			second = (buffer[offset+16] & 0xF)*10 +  (buffer[offset+17] & 0xF);

			return new BaseTimestamp(year, month - 1, day, hour, minute, second, 0);
		}
		else if (length == 19) // YYYY-MM-DD-HH.MM.SS or YYYY/MM/DD HH:MM:SS
		{
			// The separators of the 19-byte layouts are not examined, so the dash-dot form and the
			// slash-space form are read through the same positions.
			if (buffer[offset] < '0'  || buffer[offset] > '9')
				throw new SQLException("Invalid format."); 
					
			if (buffer[offset+1] < '0'  || buffer[offset+1] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+2] < '0'  || buffer[offset+2] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+3] < '0'  || buffer[offset+3] > '9')
				throw new SQLException("Invalid format."); 
			
			if (buffer[offset+5] < '0'  || buffer[offset+5] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+6] < '0'  || buffer[offset+6] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+8] < '0'  || buffer[offset+8] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+9] < '0'  || buffer[offset+9] > '9')
				throw new SQLException("Invalid format."); 
				
			if (buffer[offset+11] < '0'  || buffer[offset+11] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+12] < '0'  || buffer[offset+12] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+14] < '0'  || buffer[offset+14] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+15] < '0'  || buffer[offset+15] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+17] < '0'  || buffer[offset+17] > '9')
				throw new SQLException("Invalid format.");
			
			if (buffer[offset+18] < '0'  || buffer[offset+18] > '9')
				throw new SQLException("Invalid format.");
			
			year = (buffer[offset] & 0xF)*1000 + (buffer[offset+1] & 0xF)*100 + (buffer[offset+2] & 0xF)*10 +(buffer[offset+3] & 0xF);
			month = (buffer[offset+5] & 0xF)*10 + (buffer[offset+6] & 0xF);
			day = (buffer[offset+8] & 0xF)*10 + (buffer[offset+9] & 0xF);
			hour = (buffer[offset+11] & 0xF)*10 + (buffer[offset+12] & 0xF);
			minute = (buffer[offset+14] & 0xF)*10 +  (buffer[offset+15] & 0xF);
			second = (buffer[offset+17] & 0xF)*10 +  (buffer[offset+18] & 0xF);

			return new BaseTimestamp(year, month - 1, day, hour, minute, second, 0);
		}
		else
		{
			// This is the separator scan over bytes. dateTimeElems, curDateTimeElem, fractional
			// and fractionDigits play the same roles as in the char[] overload.
			fraction = 0;
	        byte b;
	        int curDateTimeElem = 0;
	        boolean fractional = false;
	        int fractionDigits = 0;
	        int dateTimeElems[] = new int[9];
	        int tzSign = 1;

	        for (int i = 0; i < length ; i++)
	        {
	        	b = buffer[offset + i];
	        	
	            if (b >= '0' && b <= '9')
	            {
	                dateTimeElems[curDateTimeElem] = dateTimeElems[curDateTimeElem]*10+(b & 0xF);
	                
	                if (fractional)
	                	fractionDigits++;
	            }
	            else
	            {
	                // Offset signs are only recognised once the element index exceeds 4, so the
	                // dashes of a date still count as separators.
	                if (curDateTimeElem > 4 && (b == '+' || b == '-'))
	                {
	                	if (b == '-')
	                        tzSign = -1;
	                    continue;
	                }
	                    
	                if (b == '.' || b == ' ' || b == ':' || b == '-' || b == '/')
	                {
	                    fractional = (b == '.');
	                    curDateTimeElem++;
	                }
	                else
	                    throw new SQLException("Invalid format.");
	            }
	        }
	        
	        // This dispatches on the number of separators: 2, 3, 5 and 6 have fixed meanings, and
	        // any other count takes the GMT offset path.
	        if (curDateTimeElem == 2) // HH:MM:SS
	        {
	        	return new BaseTimestamp(1970, 0, 1, dateTimeElems[0], dateTimeElems[1], dateTimeElems[2], 0);
	        }
	        else if (curDateTimeElem == 3) // HH:MM:SS.mmm
	        {
	           	return new BaseTimestamp(1970, 0, 1, dateTimeElems[0], dateTimeElems[1], dateTimeElems[2], (int)((dateTimeElems[3]/(double)Int64Powers[fractionDigits]) * 1000000000));
	        }
	        else if (curDateTimeElem == 5) // YYYY-MM-DD HH:MM:SS
	        {
	        	return new BaseTimestamp(dateTimeElems[0], dateTimeElems[1] - 1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5], 0);
	        }
	        else if (curDateTimeElem == 6) // YYYY-MM-DD HH:MM:SS.mmm
	        {
	        	return new BaseTimestamp(dateTimeElems[0], dateTimeElems[1] - 1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5],  (int)((dateTimeElems[6]/(double)Int64Powers[fractionDigits]) * 1000000000));
	        }
	        else
	        {
	            // Apply the time zone offset in GMT
		        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		                
		        // The fields are validated before the offset is added. The offset elements sit at
		        // 7 and 8 when a fraction was read, and at 6 and 7 otherwise.
		        BaseTimestamp.validate(dateTimeElems[0], dateTimeElems[1]-1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5], dateTimeElems[6]);

		        calendar.set(dateTimeElems[0], dateTimeElems[1]-1, dateTimeElems[2], dateTimeElems[3], dateTimeElems[4], dateTimeElems[5]);
		
		        if (fractionDigits > 0)
		        {
		        	calendar.add(Calendar.HOUR, tzSign*dateTimeElems[7]);
		            calendar.add(Calendar.MINUTE, tzSign*dateTimeElems[8]);
		            
		            fraction = (int)((dateTimeElems[6]/(double)Int64Powers[fractionDigits]) * 1000000000);
		        }
		        else
		        {
		            calendar.add(Calendar.HOUR, tzSign*dateTimeElems[6]); 
		            calendar.add(Calendar.MINUTE, tzSign*dateTimeElems[7]);
		        }
		        
		        // These values are read back from the GMT calendar after the offset has moved the
		        // time, so any day or month rollover is already included.
		        BaseTimestamp ts = new BaseTimestamp(calendar.get(Calendar.YEAR),
		        							   		 calendar.get(Calendar.MONTH),   
		        							   	 	 calendar.get(Calendar.DAY_OF_MONTH),
		        							     	 calendar.get(Calendar.HOUR_OF_DAY),
		        							     	 calendar.get(Calendar.MINUTE),
		        							     	 calendar.get(Calendar.SECOND),
		        							     	 fraction,
		        							     	 null);
	
		        return ts;
	        }
		}
	}
    
	/**
	 * Builds a BigDecimal without going through double. A first scan finds the first significant
	 * character, the last nonzero mantissa digit, the last 'e' and '.', and the first nonzero
	 * character after the 'e'. The digits between are packed into a 96-bit unsigned integer, the
	 * sign is applied, and the scale comes from the separator position and the exponent. The
	 * result is zero when more than 28 decimal places would be needed or nothing significant
	 * appears, and ±Double.MAX_VALUE when the digits do not fit in 96 bits.
	 */
	static BigDecimal convertToDecimal(char[] buffer, int offset, int length) throws SQLException
	{
    	// The sign is recognised only in the first character. The magnitude is built unsigned and
    	// negated at the end.
    	boolean isNegative = (buffer[offset] == NegativeSign);
		int e_index = -1;
		int exp_index = -1;
		int dec_index = -1;
		int firstNonZeroIndex = -1;
		int lastNonZeroIndex = -1;

		int i = 0;
    	char ch;

    	while (i < length)
    	{
            ch = buffer[offset + i];

            // The accepted characters are digits, 'e' or 'E', space, both sign characters and the
            // separator. Anything else raises SQLException before any value is built.
            if ((ch < '0' || ch > '9') && (ch != 'e' && ch != 'E') && ch != ' ' && ch != NegativeSign && ch !='+' && ch != NumberDecimalSeparator)
                throw new SQLException("Invalid format.");

            // 'e' is not excluded here, so it can become the first significant index if it comes
            // before any nonzero digit.
            if (firstNonZeroIndex == -1)
            {
                if (ch != ' ' && ch != '0' && ch != NegativeSign && ch != '+' && ch != NumberDecimalSeparator)
                    firstNonZeroIndex = i;
            }

            // e_index and dec_index keep the last occurrence of each. Before the 'e', any
            // character other than '0', space, 'e' and the separator updates lastNonZeroIndex.
            // After it, the first such character sets exp_index, which may be the exponent's own
            // sign: in "1.5e-3", exp_index points at the '-'.
            if (ch == 'e' || ch == 'E')
                e_index = i;
            else if (ch == NumberDecimalSeparator)
                dec_index = i;
            else if (ch != '0' && ch != ' ')
            {
                if (e_index == -1)
                    lastNonZeroIndex = i;
                else if (exp_index == -1)
                    exp_index = i;
            }

            i += 1;
        }

    	int exponent = 0;

        // convertToInt32 reads from exp_index to the end of the range and accepts a leading sign.
        // Zeros between the 'e' and exp_index are skipped, so "2e03" reads its exponent from "3".
        if (exp_index != -1)
        	exponent = convertToInt32(buffer, offset + exp_index, length - exp_index);

        // The scale is derived from where the last significant digit sits relative to the
        // separator. "12.345" has dec_index 2 and lastNonZeroIndex 5, so the exponent drops by 3
        // and the digits 12345 mean 12.345. "1200." has dec_index 4 and lastNonZeroIndex 1, so the
        // exponent grows by 2 and the digits 12 are later padded to 1200. With no separator, every
        // character up to the 'e', or to the end, is taken as a digit and the exponent is left as parsed.
        if (dec_index == -1)
            lastNonZeroIndex = (e_index == -1 ? length : e_index) - 1;
        else if (lastNonZeroIndex > dec_index)
        	exponent -= (lastNonZeroIndex - dec_index);
        else
        	exponent += ((dec_index - lastNonZeroIndex) - 1);

        int additionalZeros = 0;

        // At the scale limit, "1e-30" gives exponent -30 and returns zero, as does any input that
        // would need more than 28 decimal places.
        if (exponent < -28)
            return new BigDecimal(BigInteger.ZERO);
        
        // With no significant character at all, inputs such as "0", "-0.00" or a run of spaces
        // return an unsigned zero.
        if (firstNonZeroIndex == -1)
            return new BigDecimal(BigInteger.ZERO);

        // A positive exponent is carried out by appending that many zero digits to the integer.
        // "12e3" has digits 12 and exponent 3, so it is accumulated as 12000.
        if (exponent > 0)
            additionalZeros = exponent;

        // largestIntUsed is the index of the most significant word reached so far. While the
        // higher words are still zero, a step without carry stops early, because ten times a zero
        // word is still zero. Once a word is in use, it is multiplied on every later digit even
        // when the incoming carry is zero.
        int largestIntUsed = 3;
        int carry;
        int intBuffer0 = 0, intBuffer1 = 0, intBuffer2 = 0, intBuffer3 = 0;
        int digit = 0;

        if (lastNonZeroIndex == -1)
            lastNonZeroIndex = length;

        // Accumulate the digits into four 24-bit words, most significant first.
        for (i = firstNonZeroIndex; i < (lastNonZeroIndex + 1 + additionalZeros); i++)
        {
            // Inside the recorded digits each character is read from the buffer, and past
            // lastNonZeroIndex the additionalZeros iterations feed a zero digit. A separator
            // inside the run is skipped with continue. Any other non-digit, such as a space
            // between digits, raises SQLException.
            if (additionalZeros == 0 || i < (lastNonZeroIndex + 1))
            {
            	ch = buffer[offset + i];

                if (ch >= '0' && ch <= '9')
                {
                	digit = (ch & 0xF);
                }
                else
                {
                    if (ch != NumberDecimalSeparator)
                        throw new SQLException("Invalid format.");
                    else
                        continue;
                }
            }
            else
            {
                digit = 0;
            }

            // Each word holds 24 bits, so even the largest step, 16777215 * 10 + 9 = 167772159,
            // fits in an int. The bits above 24 move to the next word as a carry of at most 9.
            intBuffer3 = (intBuffer3 * 10) + digit;
            carry = intBuffer3 >> 24;
            intBuffer3 &= 0xFFFFFF;

            if (largestIntUsed == 3)
            {
                if (carry == 0)
                    continue;
                largestIntUsed = 2;
            }

            intBuffer2 = (intBuffer2 * 10) + carry;
            carry = intBuffer2 >> 24;
            intBuffer2 &= 0xFFFFFF;

            if (largestIntUsed == 2)
            {
                if (carry == 0)
                    continue;
                largestIntUsed = 1;
            }

            intBuffer1 = (intBuffer1 * 10) + carry;
            carry = intBuffer1 >> 24;
            intBuffer1 &= 0xFFFFFF;

            if (largestIntUsed == 1)
            {
                if (carry == 0)
                    continue;
                largestIntUsed = 0;
            }

            // The top word has no word above it to carry into. Once it needs more than 24 bits,
            // the digits exceed 96 bits, and the method returns ±Double.MAX_VALUE converted
            // exactly to BigDecimal instead of failing.
            intBuffer0 = (intBuffer0 * 10) + carry;

            if ((intBuffer0 >> 24) != 0)
                return isNegative ? new BigDecimal(-Double.MAX_VALUE) : new BigDecimal(Double.MAX_VALUE);
        }

        // The 96-bit magnitude is laid out big-endian, three bytes per word, starting with
        // intBuffer0. BigInteger reads the array as an unsigned magnitude, so bigInt is never
        // negative here.
        byte[] byteBuffer = new byte[12];
        byteBuffer[0] = (byte)(intBuffer0 >> 16); 
        byteBuffer[1] = (byte)(intBuffer0 >> 8); 
        byteBuffer[2] = (byte)intBuffer0; 
        byteBuffer[3] = (byte)(intBuffer1 >> 16); 
        byteBuffer[4] = (byte)(intBuffer1 >> 8); 
        byteBuffer[5] = (byte)intBuffer1; 
        byteBuffer[6] = (byte)(intBuffer2 >> 16); 
        byteBuffer[7] = (byte)(intBuffer2 >> 8); 
        byteBuffer[8] = (byte)intBuffer2; 
        byteBuffer[9] = (byte)(intBuffer3 >> 16); 
        byteBuffer[10] = (byte)(intBuffer3 >> 8); 
        byteBuffer[11] = (byte)intBuffer3; 

        // Big-endian 96-bit value built from the four 24-bit words.
        BigInteger bigInt = new BigInteger(1, byteBuffer);

        // The sign is applied to the magnitude only now, because the word arithmetic above works
        // on an unsigned value.
        if (isNegative)
            bigInt = bigInt.multiply(new BigInteger("-1"));

        // With a positive exponent the zeros were already appended, so the integer is returned
        // with scale 0. Otherwise the scale is -exponent, so for "-12.5" the digits 125 with
        // exponent -1 give 12.5, which is then negated to -12.5.
        if (exponent > 0)
        	return new BigDecimal(bigInt);
        else
        	return new BigDecimal(bigInt, -exponent);
	}
	
	/**
	 * This is the byte[] twin of the char[] convertToDecimal, with the same scan, the same scale
	 * rules and the same 96-bit limit, so the same ASCII text gives the same BigDecimal.
	 */
	static BigDecimal convertToDecimal(byte[] buffer, int offset, int length) throws SQLException
	{
    	boolean isNegative = (buffer[offset] == NegativeSign);
		int e_index = -1;
		int exp_index = -1;
		int dec_index = -1;
		int firstNonZeroIndex = -1;
		int lastNonZeroIndex = -1;

		int i = 0;
    	byte ch;

    	while (i < length)
    	{
            ch = buffer[offset + i];

            if ((ch < '0' || ch > '9') && (ch != 'e' && ch != 'E') && ch != ' ' && ch != NegativeSign && ch !='+' && ch != NumberDecimalSeparator)
                throw new SQLException("Invalid format.");

            // firstNonZeroIndex marks where the digit run starts. Leading zeros, spaces, signs and
            // separators before it are never read by the digit loop, because the loop starts
            // there.
            if (firstNonZeroIndex == -1)
            {
                if (ch != ' ' && ch != '0' && ch != NegativeSign && ch != '+' && ch != NumberDecimalSeparator)
                    firstNonZeroIndex = i;
            }

            if (ch == 'e' || ch == 'E')
                e_index = i;
            else if (ch == NumberDecimalSeparator)
                dec_index = i;
            else if (ch != '0' && ch != ' ')
            {
                if (e_index == -1)
                    lastNonZeroIndex = i;
                else if (exp_index == -1)
                    exp_index = i;
            }

            i += 1;
        }

    	int exponent = 0;

        if (exp_index != -1)
        	exponent = convertToInt32(buffer, offset + exp_index, length - exp_index);

        // Scale works as in the char[] overload. "0.05" has dec_index 1 and lastNonZeroIndex 3, so
        // the exponent becomes -2 and the single digit 5 means 0.05.
        if (dec_index == -1)
            lastNonZeroIndex = (e_index == -1 ? length : e_index) - 1;
        else if (lastNonZeroIndex > dec_index)
        	exponent -= (lastNonZeroIndex - dec_index);
        else
        	exponent += ((dec_index - lastNonZeroIndex) - 1);

        int additionalZeros = 0;

        // The result is zero when more than 28 decimal places would be needed or no significant
        // character exists. Both checks come before any digit is accumulated.
        if (exponent < -28)
            return new BigDecimal(BigInteger.ZERO);
        
        if (firstNonZeroIndex == -1)
            return new BigDecimal(BigInteger.ZERO);

        if (exponent > 0)
            additionalZeros = exponent;

        int largestIntUsed = 3;
        int carry;
        int intBuffer0 = 0, intBuffer1 = 0, intBuffer2 = 0, intBuffer3 = 0;
        int digit = 0;

        if (lastNonZeroIndex == -1)
            lastNonZeroIndex = length;

        // Accumulate the digits into four 24-bit words, most significant first.
        for (i = firstNonZeroIndex; i < (lastNonZeroIndex + 1 + additionalZeros); i++)
        {
            if (additionalZeros == 0 || i < (lastNonZeroIndex + 1))
            {
            	ch = buffer[offset + i];

                if (ch >= '0' && ch <= '9')
                {
                	digit = (ch & 0xF);
                }
                else
                {
                    if (ch != NumberDecimalSeparator)
                        throw new SQLException("Invalid format.");
                    else
                        continue;
                }
            }
            else
            {
                digit = 0;
            }

            // The same packing into 24-bit words with carries is used, and intBuffer3 is the least
            // significant word.
            intBuffer3 = (intBuffer3 * 10) + digit;
            carry = intBuffer3 >> 24;
            intBuffer3 &= 0xFFFFFF;

            if (largestIntUsed == 3)
            {
                if (carry == 0)
                    continue;
                largestIntUsed = 2;
            }

            intBuffer2 = (intBuffer2 * 10) + carry;
            carry = intBuffer2 >> 24;
            intBuffer2 &= 0xFFFFFF;

            if (largestIntUsed == 2)
            {
                if (carry == 0)
                    continue;
                largestIntUsed = 1;
            }

            intBuffer1 = (intBuffer1 * 10) + carry;
            carry = intBuffer1 >> 24;
            intBuffer1 &= 0xFFFFFF;

            if (largestIntUsed == 1)
            {
                if (carry == 0)
                    continue;
                largestIntUsed = 0;
            }

            intBuffer0 = (intBuffer0 * 10) + carry;

            if ((intBuffer0 >> 24) != 0)
                return isNegative ? new BigDecimal(-Double.MAX_VALUE) : new BigDecimal(Double.MAX_VALUE);
        }

        // The four 24-bit words are laid out into twelve bytes, most significant first, exactly as
        // in the char[] overload.
        byte[] byteBuffer = new byte[12];
        byteBuffer[0] = (byte)(intBuffer0 >> 16); 
        byteBuffer[1] = (byte)(intBuffer0 >> 8); 
        byteBuffer[2] = (byte)intBuffer0; 
        byteBuffer[3] = (byte)(intBuffer1 >> 16); 
        byteBuffer[4] = (byte)(intBuffer1 >> 8); 
        byteBuffer[5] = (byte)intBuffer1; 
        byteBuffer[6] = (byte)(intBuffer2 >> 16); 
        byteBuffer[7] = (byte)(intBuffer2 >> 8); 
        byteBuffer[8] = (byte)intBuffer2; 
        byteBuffer[9] = (byte)(intBuffer3 >> 16); 
        byteBuffer[10] = (byte)(intBuffer3 >> 8); 
        byteBuffer[11] = (byte)intBuffer3; 

        // Big-endian 96-bit value built from the four 24-bit words.
        BigInteger bigInt = new BigInteger(1, byteBuffer);

        if (isNegative)
            bigInt = bigInt.multiply(new BigInteger("-1"));

        // The scale is 0 when zeros were appended, and -exponent otherwise.
        if (exponent > 0)
        	return new BigDecimal(bigInt);
        else
        	return new BigDecimal(bigInt, -exponent);
	}
	
	/**
	 * Parses decimal or scientific text into a double using integer work. The significant digits
	 * go into a long val alongside a decimal exponent, and the value is val times ten to that
	 * exponent, computed by exponentMultiply or exponentDivide from binary tables and then given
	 * its sign. Text with neither separator nor 'e' becomes the double of convertToInt64. An
	 * adjusted exponent above 308 or below -325 throws ArithmeticException.
	 */
	static double convertToDouble(char[] buffer, int offset, int length) throws SQLException
	{
		// The special values are tested first. Ranges too short for a prefix skip that test and
		// fall through to number parsing.
		if (length > 1 && buffer[offset] == NaNSymbol.charAt(0) && buffer[offset + 1] == NaNSymbol.charAt(1))
			return Double.NaN;
		
		if (length > 2 && buffer[offset] == PositiveInfinitySymbol.charAt(0) && buffer[offset + 1] == PositiveInfinitySymbol.charAt(1) && buffer[offset + 2] == PositiveInfinitySymbol.charAt(2))
			return Double.POSITIVE_INFINITY;
		if (length > 3 && buffer[offset] == NegativeInfinitySymbol.charAt(0) && buffer[offset + 1] == NegativeInfinitySymbol.charAt(1) && buffer[offset + 2] == NegativeInfinitySymbol.charAt(2) && buffer[offset + 3] == NegativeInfinitySymbol.charAt(3))
			return Double.NEGATIVE_INFINITY;
		
    	// isNegative looks only at the first character. The magnitude is built without sign and
    	// negated at the end.
    	boolean isNegative = (buffer[offset] == NegativeSign);
		int e_index = -1;
		int exp_index = -1;
		int dec_index = -1;
		int firstNonZeroIndex = -1;
		int lastNonZeroIndex = -1;

		int i = 0;
    	char ch;

    	while (i < length)
    	{
            ch = buffer[offset + i];

            if ((ch < '0' || ch > '9') && (ch != 'e' && ch != 'E') && ch != ' ' && ch != NegativeSign && ch !='+' && ch != NumberDecimalSeparator)
                throw new SQLException("Invalid format.");
            
            if (firstNonZeroIndex == -1)
            {
                // Unlike convertToDecimal, '+' is not excluded here, so a leading '+' becomes
                // firstNonZeroIndex. It is later consumed as a sign by convertToInt64, and "+1.5"
                // still reads 1 as its integer part.
                if (ch != ' ' && ch != '0' && ch != NegativeSign && ch != NumberDecimalSeparator)
                    firstNonZeroIndex = i;
            }

            if (ch == 'e' || ch == 'E')
                e_index = i;
            else if (ch == NumberDecimalSeparator)
                dec_index = i;
            else if (ch != '0' && ch != ' ')
            {
                if (e_index == -1)
                    lastNonZeroIndex = i;
                else if (exp_index == -1)
                    exp_index = i;
            }

            i += 1;
        }
        
        // With no decimal separator and no exponent the whole range is parsed as a signed 64-bit
        // integer. That parser accepts only digits after an optional sign.
        if (dec_index == -1 && e_index == -1)
        	return convertToInt64(buffer, offset, length);

        // An exponent without a separator is read as if the separator stood at the 'e'.
        if (dec_index == -1)
        	dec_index = e_index;
        
        // Text made only of zeros, spaces, a sign and the separator, such as "0.000" or "-0.0",
        // returns 0.
        if (firstNonZeroIndex == -1)
        	return 0;
        
        long val;

        int exponent = 0;

        // The exponent text runs from exp_index to the end of the range; for "1.5e-3" it is "-3".
        if (exp_index != -1)
        	exponent = convertToInt32(buffer, offset + exp_index, length - exp_index);

        // When the separator follows the first significant digit, the integer part is read up to
        // the separator. The fraction digits up to lastNonZeroIndex are then appended by scaling,
        // so "12.5e2" gives 12 and then 12 * 10 + 5 = 125. Otherwise the number starts after the
        // separator, as in "0.0125", and val is just the digits 125. Trailing zeros after
        // lastNonZeroIndex are never read.
        if (dec_index > firstNonZeroIndex)
        {
            val = convertToInt64(buffer, offset + firstNonZeroIndex, dec_index - firstNonZeroIndex);

            if (dec_index < lastNonZeroIndex)
            {
                val *= Int64Powers[lastNonZeroIndex - dec_index];
                val += convertToInt64(buffer, offset + dec_index + 1, lastNonZeroIndex - dec_index);
            }
        }
        else
        	val = convertToInt64(buffer, offset + firstNonZeroIndex, (lastNonZeroIndex - firstNonZeroIndex) + 1);

		// Each fraction digit that went into val lowers the exponent by one. "0.0125" has
		// dec_index 1 and lastNonZeroIndex 5, giving val 125 and exponent -4. "12.5e2" ends with
		// val 125 and exponent 1.
		if (dec_index != -1 && lastNonZeroIndex > dec_index)
			exponent -= (lastNonZeroIndex - dec_index);

		// The exponent is checked before either table is indexed. The bounds are inclusive, so 308
		// and -325 still pass. ArithmeticException is unchecked and is not wrapped in
		// SQLException.
		if (exponent > 308 || exponent < -325) 
			throw new ArithmeticException();
		else if (exponent >= 0)
		{
			// The table index is the exponent itself. "12.5e2" calls exponentMultiply(125, 1) and
			// returns 1250.0.
			if(isNegative)
				return -exponentMultiply(val, exponent);
			else
				return exponentMultiply(val, exponent);
		}
		else
		{
			// A negative exponent divides: "0.0125" calls exponentDivide(125, 4). A leading '-'
			// negates whatever comes back.
			if(isNegative)
				return -exponentDivide(val, -exponent);
			else
				return exponentDivide(val, -exponent);
		}
	}
	
	/**
	 * This is the byte[] twin of the char[] convertToDouble, with the same checks, scan and call
	 * order, so the same ASCII text gives the same double.
	 */
	static double convertToDouble(byte[] buffer, int offset, int length) throws SQLException
	{
		// Special values are matched on the same prefixes of the symbol fields as in the char[]
		// overload.
		if (length > 1 && buffer[offset] == NaNSymbol.charAt(0) && buffer[offset + 1] == NaNSymbol.charAt(1))
			return Double.NaN;
		
		if (length > 2 && buffer[offset] == PositiveInfinitySymbol.charAt(0) && buffer[offset + 1] == PositiveInfinitySymbol.charAt(1) && buffer[offset + 2] == PositiveInfinitySymbol.charAt(2))
			return Double.POSITIVE_INFINITY;
		if (length > 3 && buffer[offset] == NegativeInfinitySymbol.charAt(0) && buffer[offset + 1] == NegativeInfinitySymbol.charAt(1) && buffer[offset + 2] == NegativeInfinitySymbol.charAt(2) && buffer[offset + 3] == NegativeInfinitySymbol.charAt(3))
			return Double.NEGATIVE_INFINITY;
		
    	boolean isNegative = (buffer[offset] == NegativeSign);
		int e_index = -1;
		int exp_index = -1;
		int dec_index = -1;
		int firstNonZeroIndex = -1;
		int lastNonZeroIndex = -1;

		int i = 0;
    	byte ch;

    	while (i < length)
    	{
            ch = buffer[offset + i];

            if ((ch < '0' || ch > '9') && (ch != 'e' && ch != 'E') && ch != ' ' && ch != NegativeSign && ch !='+' && ch != NumberDecimalSeparator)
                throw new SQLException("Invalid format.");
            
            if (firstNonZeroIndex == -1)
            {
                // A leading '+' can become firstNonZeroIndex here as well, and convertToInt64
                // consumes it as a sign.
                if (ch != ' ' && ch != '0' && ch != NegativeSign && ch != NumberDecimalSeparator)
                    firstNonZeroIndex = i;
            }

            if (ch == 'e' || ch == 'E')
                e_index = i;
            else if (ch == NumberDecimalSeparator)
                dec_index = i;
            else if (ch != '0' && ch != ' ')
            {
                if (e_index == -1)
                    lastNonZeroIndex = i;
                else if (exp_index == -1)
                    exp_index = i;
            }

            i += 1;
        }
        
        // Plain integers such as "42" skip the scaling entirely and come straight from
        // convertToInt64.
        if (dec_index == -1 && e_index == -1)
        	return convertToInt64(buffer, offset, length);

        if (dec_index == -1)
        	dec_index = e_index;
        
        if (firstNonZeroIndex == -1)
        	return 0;
        
        long val;

        int exponent = 0;

        if (exp_index != -1)
        	exponent = convertToInt32(buffer, offset + exp_index, length - exp_index);

        // The integer and fraction digits are joined into one long before scaling, so "3.75"
        // becomes 375 with exponent -2.
        if (dec_index > firstNonZeroIndex)
        {
            val = convertToInt64(buffer, offset + firstNonZeroIndex, dec_index - firstNonZeroIndex);

            if (dec_index < lastNonZeroIndex)
            {
                val *= Int64Powers[lastNonZeroIndex - dec_index];
                val += convertToInt64(buffer, offset + dec_index + 1, lastNonZeroIndex - dec_index);
            }
        }
        else
        	val = convertToInt64(buffer, offset + firstNonZeroIndex, (lastNonZeroIndex - firstNonZeroIndex) + 1);

		if (dec_index != -1 && lastNonZeroIndex > dec_index)
			exponent -= (lastNonZeroIndex - dec_index);

		// The same exponent limits as the char[] overload are checked before either table is
		// indexed.
		if (exponent > 308 || exponent < -325) 
			throw new ArithmeticException();
		else if (exponent >= 0)
		{
			if(isNegative)
				return -exponentMultiply(val, exponent);
			else
				return exponentMultiply(val, exponent);
		}
		else
		{
			if(isNegative)
				return -exponentDivide(val, -exponent);
			else
				return exponentDivide(val, -exponent);
		}
	}
	
	/**
	 * Narrows the double result. Under Java's narrowing rules, magnitudes beyond float range
	 * become infinity and very small ones become zero. Exceptions from the double parse pass
	 * through unchanged.
	 */
	static float convertToFloat(char[] buffer, int offset, int length) throws SQLException
	{
		return (float)convertToDouble(buffer, offset, length);
	}
	
	/**
	 * Byte input is narrowed from the byte[] convertToDouble in the same way.
	 */
	static float convertToFloat(byte[] buffer, int offset, int length) throws SQLException
	{
		return (float)convertToDouble(buffer, offset, length);
	}
	
    /**
     * Returns the parsed value modulo 256 in a signed byte, so callers needing the unsigned value
     * mask it with 0xFF.
     */
    static byte convertToUInt8(char[] buffer, int offset, int length) throws SQLException
    {
        switch (length)
        {
        // Lengths 1 to 3 are computed directly from the low four bits of each character. "255" is
        // 2*100 + 5*10 + 5, which the byte cast turns into -1.
        case 1:
        	return (byte)((buffer[offset]) & 0xF);
        case 2:
        	return (byte)(((buffer[offset]) & 0xF)*10 + (buffer[offset + 1] & 0xF));
        case 3:
        	return (byte)(((buffer[offset]) & 0xF)*100 + ((buffer[offset + 1]) & 0xF)*10 + (buffer[offset + 2] & 0xF));
        // Longer input, such as zero-padded text, is checked digit by digit. The cast after each
        // step keeps only the low eight bits, so "0300" gives 300 - 256 = 44.
        default:
        	byte value = 0;
        	char ch;

            for (int i = 0; i < length ; i++)
            {
            	ch = buffer[offset  + i];

                if (ch < '0' || ch > '9')
                    throw new SQLException("Invalid format."); 

                value = (byte)(value*10 + (ch & 0xF));
            }

            return value;
        }
    }
    
    /**
     * Byte input gets the same fixed-length shortcuts and the same wrap to eight bits.
     */
    static byte convertToUInt8(byte[] buffer, int offset, int length) throws SQLException
    {
        switch (length)
        {
        case 1:
        	return (byte)((buffer[offset]) & 0xF);
        case 2:
        	return (byte)(((buffer[offset]) & 0xF)*10 + (buffer[offset + 1] & 0xF));
        case 3:
        	return (byte)(((buffer[offset]) & 0xF)*100 + ((buffer[offset + 1]) & 0xF)*10 + (buffer[offset + 2] & 0xF));
        default:
        	byte value = 0;
        	byte ch;

            for (int i = 0; i < length ; i++)
            {
            	ch = buffer[offset  + i];

                if (ch < '0' || ch > '9')
                    throw new SQLException("Invalid format."); 

                value = (byte)(value*10 + (ch & 0xF));
            }

            return value;
        }
    }

    /**
     * A leading '-' is stripped and the unsigned result negated. "-12" gives -12, and "-128" gives
     * -(-128), which the cast turns back into -128.
     */
    static byte convertToInt8(char[] buffer, int offset, int length) throws SQLException
    {
        if (buffer[offset] == '-')
        	return (byte)(-1*convertToUInt8(buffer, offset + 1, length - 1));

        return convertToUInt8(buffer, offset, length);
    }
    
    /**
     * Byte input gets the same sign handling; only '-' is treated as a sign.
     */
    static byte convertToInt8(byte[] buffer, int offset, int length) throws SQLException
    {
        if (buffer[offset] == '-')
        	return (byte)(-1*convertToUInt8(buffer, offset + 1, length - 1));

        return convertToUInt8(buffer, offset, length);
    }

    /**
     * Ranges shorter than two characters return false without reading the buffer.
     */
    static boolean hasHexPrefix(char[] buffer, int offset, int length)
    {
	    if (length >= 2 && ((buffer[offset]   == HexPrefixLower.charAt(0) && 
	    					 buffer[offset+1] == HexPrefixLower.charAt(1)) ||
	    				    (buffer[offset]   == HexPrefixUpper.charAt(0) && 
	    					 buffer[offset+1] == HexPrefixUpper.charAt(1))))
	    	return true;
	    
	    return false;
    }

    /**
     * Byte input gets the same prefix test against "0x" and "0X".
     */
    static boolean hasHexPrefix(byte[] buffer, int offset, int length)
    {
	    if (length >= 2 && ((buffer[offset]   == HexPrefixLower.charAt(0) && 
	    					 buffer[offset+1] == HexPrefixLower.charAt(1)) ||
	    				    (buffer[offset]   == HexPrefixUpper.charAt(0) && 
	    					 buffer[offset+1] == HexPrefixUpper.charAt(1))))
	    	return true;
	    
	    return false;
    }

    /**
     * Allocates one byte per two hex digits after an optional prefix and fills it from index 0
     * with the overload below, so "0x1A2B" gives a two-byte array. The prefix test repeats
     * hasHexPrefix's rule inline.
     */
    static byte[] convertHexToBytes(char[] sourceBuffer, int sourceOffset, int sourceLength) throws SQLException
    {
    	byte[] destinationBuffer;
    	
    	if (sourceLength >= 2 && ((sourceBuffer[sourceOffset]   == HexPrefixLower.charAt(0) && 
				sourceBuffer[sourceOffset+1] == HexPrefixLower.charAt(1)) ||
			   (sourceBuffer[sourceOffset]   == HexPrefixUpper.charAt(0) && 
				sourceBuffer[sourceOffset+1] == HexPrefixUpper.charAt(1))))
    		destinationBuffer = new byte[(sourceLength - 2)/2];
        else
        	destinationBuffer = new byte[sourceLength/2];

        convertHexToBytes(sourceBuffer, sourceOffset, sourceLength, destinationBuffer, 0);
        return destinationBuffer;
    }
    
    /**
     * Each pair of hex digits becomes one byte, written from destinationOffset onward. At an even
     * position the digit is added and then shifted into the high nibble; at an odd position the
     * low nibble is added and j moves to the next byte. "1A" gives 0x01, then 0x10, then 0x1A.
     */
    static void convertHexToBytes(char[] sourceBuffer, int sourceOffset, int sourceLength, byte[] destinationBuffer, int destinationOffset) throws SQLException
    {
    	if (sourceLength >= 2 && ((sourceBuffer[sourceOffset]   == HexPrefixLower.charAt(0) && 
    			 				   sourceBuffer[sourceOffset+1] == HexPrefixLower.charAt(1)) ||
    			 				  (sourceBuffer[sourceOffset]   == HexPrefixUpper.charAt(0) && 
    			 			       sourceBuffer[sourceOffset+1] == HexPrefixUpper.charAt(1))))
    	{
    		sourceOffset += 2;
    		sourceLength -= 2;
        }
    	
    	// Digits are merged into the target with += rather than assigned, so a target byte's
    	// starting value takes part in the result. This loop zeroes indexes from destinationOffset
    	// up to, but not including, sourceLength/2.
    	for (int i = destinationOffset; i < (sourceLength/2); i++)
    		destinationBuffer[i] = 0;

    	char ch = 0;
        int j = destinationOffset;
        
        for (int i = 0; i < sourceLength ; i++)
        {
        	ch = sourceBuffer[sourceOffset + i];

            // Convert hex string to array of bytes.
            if ((ch >= 'A' && ch <= 'F') ||
            	(ch >= 'a' && ch <= 'f'))
            {
            	// For 'A' to 'F' and 'a' to 'f', the low four bits are 1 to 6, so adding 9 gives
            	// 10 to 15: 'c' is 0x63, and 3 + 9 = 12. The compound += narrows to byte
            	// implicitly.
            	destinationBuffer[j] += (ch & 0xF) + 9;
            }
            else if (ch >= '0' && ch <= '9')
            {
            	destinationBuffer[j] += (ch & 0xF);
            }
            else
            {
                // A character outside 0-9, A-F and a-f raises SQLException, by which time the
                // earlier pairs are already written to the target.
                throw new SQLException("Invalid format.");
            }
            
            // The shift comes after the first digit of a pair. 'F' stored as 15 becomes 240, held
            // in the byte as -16, and a second 'F' adds 15 to give -1, the bit pattern 0xFF.
            if (i % 2 == 0)
            	destinationBuffer[j] = (byte)(destinationBuffer[j] << 4);
            else
            	j++;
        }
    }
    
    /**
     * Byte-source twin: the prefix skip, zeroing, nibble values and pair order match the char[]
     * overload.
     */
    static void convertHexToBytes(byte[] sourceBuffer, int sourceOffset, int sourceLength, byte[] destinationBuffer, int destinationOffset) throws SQLException
    {
    	if (sourceLength >= 2 && ((sourceBuffer[sourceOffset]   == HexPrefixLower.charAt(0) && 
    			 				   sourceBuffer[sourceOffset+1] == HexPrefixLower.charAt(1)) ||
    			 				  (sourceBuffer[sourceOffset]   == HexPrefixUpper.charAt(0) && 
    			 			       sourceBuffer[sourceOffset+1] == HexPrefixUpper.charAt(1))))
    	{
    		sourceOffset += 2;
    		sourceLength -= 2;
        }
    	
    	for (int i = destinationOffset; i < (sourceLength/2); i++)
    		destinationBuffer[i] = 0;

    	byte ch = 0;
        int j = destinationOffset;
        
        for (int i = 0; i < sourceLength ; i++)
        {
        	ch = sourceBuffer[sourceOffset + i];

            // Convert hex string to array of bytes.
            if ((ch >= 'A' && ch <= 'F') ||
            	(ch >= 'a' && ch <= 'f'))
            {
            	// A hex letter byte gets its value as low four bits plus 9, so 'E' (0x45) gives 5
            	// + 9 = 14.
            	destinationBuffer[j] += (ch & 0xF) + 9;
            }
            else if (ch >= '0' && ch <= '9')
            {
            	destinationBuffer[j] += (ch & 0xF);
            }
            else
            {
                throw new SQLException("Invalid format.");
            }
            
            // Even positions shift the first nibble of a pair up; odd positions complete the byte
            // and advance j.
            if (i % 2 == 0)
            	destinationBuffer[j] = (byte)(destinationBuffer[j] << 4);
            else
            	j++;
        }
    }
    
    /**
     * Accumulates hex digits into an int, four bits per digit, after an optional prefix: "0x1F" is
     * (1 << 4) + 15 = 31. Beyond eight digits the earliest ones are shifted out of the 32 bits,
     * and "FFFFFFFF" gives -1. A range that is only a prefix returns 0.
     */
    static int convertHexToInt32(char[] buffer, int offset, int length) throws SQLException
    {
    	if (length >= 2 && ((buffer[offset]   == HexPrefixLower.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixLower.charAt(1)) ||
    			 			(buffer[offset]   == HexPrefixUpper.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixUpper.charAt(1))))
    	{
    		offset += 2;
    		length -= 2;
        }
    	
        int value = 0;
        
        char ch;

	    for (int i = 0; i < length; i++)
	    {
	    	ch = buffer[offset + i];
	
	        // Convert hex string to 32-bit int.
	        if ((ch >= 'A' && ch <= 'F') ||
	        	(ch >= 'a' && ch <= 'f'))
	        {
	        	// Letters take the same nibble values as in convertHexToBytes: their low four bits
	        	// plus 9.
	        	value = (value << 4) + ((ch & 0xF) + 9);
	        }
	        else if (ch >= '0' && ch <= '9')
	        {
	        	value = (value << 4) + (ch & 0xF);
	        }
	        else
	        {
	            throw new SQLException("Invalid format.");
	        }	        
	    }
	    
    	return value;
    }
    
    /**
     * Byte input gets the same nibble accumulation, the same wrap to 32 bits and the same prefix
     * handling.
     */
    static int convertHexToInt32(byte[] buffer, int offset, int length) throws SQLException
    {
    	if (length >= 2 && ((buffer[offset]   == HexPrefixLower.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixLower.charAt(1)) ||
    			 			(buffer[offset]   == HexPrefixUpper.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixUpper.charAt(1))))
    	{
    		offset += 2;
    		length -= 2;
        }
    	
        int value = 0;
        
        byte ch;

	    for (int i = 0; i < length; i++)
	    {
	    	ch = buffer[offset + i];
	
	        // Convert hex string to 32-bit int.
	        if ((ch >= 'A' && ch <= 'F') ||
	        	(ch >= 'a' && ch <= 'f'))
	        {
	        	value = (value << 4) + ((ch & 0xF) + 9);
	        }
	        else if (ch >= '0' && ch <= '9')
	        {
	        	value = (value << 4) + (ch & 0xF);
	        }
	        else
	        {
	            throw new SQLException("Invalid format.");
	        }	        
	    }
	    
    	return value;
    }
    
    /**
     * Works like convertHexToInt32, but the value is cast to short after every digit, so only the
     * last four digits survive and "FFFF" gives -1.
     */
    static short convertHexToInt16(char[] buffer, int offset, int length) throws SQLException
    {
    	if (length >= 2 && ((buffer[offset]   == HexPrefixLower.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixLower.charAt(1)) ||
    			 			(buffer[offset]   == HexPrefixUpper.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixUpper.charAt(1))))
    	{
    		offset += 2;
    		length -= 2;
        }
    	
        short value = 0;
        
        char ch;

	    for (int i = 0; i < length; i++)
	    {
	    	ch = buffer[offset + i];
	
	        // Convert hex string to 16-bit int.
	        if ((ch >= 'A' && ch <= 'F') ||
	        	(ch >= 'a' && ch <= 'f'))
	        {
	        	value = (short)((value << 4) + ((ch & 0xF) + 9));
	        }
	        else if (ch >= '0' && ch <= '9')
	        {
	        	value = (short)((value << 4) + (ch & 0xF));
	        }
	        else
	        {
	            throw new SQLException("Invalid format.");
	        }	        
	    }
	    
    	return value;
    }
    
    /**
     * Byte input gets the same 16-bit accumulation.
     */
    static short convertHexToInt16(byte[] buffer, int offset, int length) throws SQLException
    {
    	if (length >= 2 && ((buffer[offset]   == HexPrefixLower.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixLower.charAt(1)) ||
    			 			(buffer[offset]   == HexPrefixUpper.charAt(0) && 
    			 			 buffer[offset+1] == HexPrefixUpper.charAt(1))))
    	{
    		offset += 2;
    		length -= 2;
        }
    	
        short value = 0;
        
        byte ch;

	    for (int i = 0; i < length; i++)
	    {
	    	ch = buffer[offset + i];
	
	        // Convert hex string to 16-bit int.
	        if ((ch >= 'A' && ch <= 'F') ||
	        	(ch >= 'a' && ch <= 'f'))
	        {
	        	value = (short)((value << 4) + ((ch & 0xF) + 9));
	        }
	        else if (ch >= '0' && ch <= '9')
	        {
	        	value = (short)((value << 4) + (ch & 0xF));
	        }
	        else
	        {
	            throw new SQLException("Invalid format.");
	        }	        
	    }
	    
    	return value;
    }
    
	/**
	 * Converts a plain digit string to short with no sign handling. The cast after each step wraps
	 * modulo 65536, so "40000" gives 40000 - 65536 = -25536. The switch has only a default branch,
	 * so every length takes the loop, and a length of zero returns 0.
	 */
	static short convertToUInt16(char[] buffer, int offset, int length) throws SQLException
	{
		switch (length)
		{
			default:
				short value = 0;
				char ch;
	
			    for (int i = 0; i < length ; i++)
			    {
			    	ch = buffer[offset  + i];
		
			        if (ch < '0' || ch > '9')
			            throw new SQLException("Invalid format."); 
		
			        value = (short)(value*10 + (ch & 0xF));
			    }
		
			    return value;
		}
	}
	
	/**
	 * This byte twin advances offset itself instead of indexing with offset + i, with the same
	 * result.
	 */
	static short convertToUInt16(byte[] buffer, int offset, int length) throws SQLException
	{
		short value = 0;
		byte ch;

	    for (int i = 0; i < length ; i++)
	    {
	    	ch = buffer[offset++];

	        if (ch < '0' || ch > '9')
	            throw new SQLException("Invalid format."); 

	        value = (short)(value*10 + (ch & 0xF));
	    }

	    return value;
	}

	/**
	 * Only '-' is treated as a sign, so a leading '+' reaches convertToUInt16 and raises
	 * SQLException there. "-32768" wraps to -32768 inside convertToUInt16, and negating it and
	 * casting back leaves -32768.
	 */
	static short convertToInt16(char[] buffer, int offset, int length) throws SQLException
	{
        if (buffer[offset] == '-')
        	return (short)(-1*convertToUInt16(buffer, offset + 1, length - 1));

        return convertToUInt16(buffer, offset, length);
	}

	/**
	 * Byte input gets the same handling, with '-' as the only sign.
	 */
	static short convertToInt16(byte[] buffer, int offset, int length) throws SQLException
	{
        if (buffer[offset] == '-')
        	return (short)(-1*convertToUInt16(buffer, offset + 1, length - 1));

        return convertToUInt16(buffer, offset, length);
	}
	
	/**
	 * Converts a plain digit string to int with no sign. int arithmetic wraps without error, so
	 * "4294967295" returns -1. Any non-digit, including a space or a sign, raises SQLException.
	 */
	static int convertToUInt32(char[] buffer, int offset, int length) throws SQLException
	{
        switch (length)
        {
            default:
                int value = 0;
                char ch;

                for (int i = 0; i < length ; i++)
                {
                	ch = buffer[offset  + i];

                    if (ch < '0' || ch > '9')
                        throw new SQLException("Invalid format."); 

                    value = value*10 + (ch & 0xF);
                }

                return value;
        }
	}
	
	/**
	 * Byte input gets the same unsigned int parse; offset is advanced in the loop.
	 */
	static int convertToUInt32(byte[] buffer, int offset, int length) throws SQLException
	{
        int value = 0;
        byte ch;

        for (int i = 0; i < length ; i++)
        {
        	ch = buffer[offset++];

            if (ch < '0' || ch > '9')
                throw new SQLException("Invalid format."); 

            value = value*10 + (ch & 0xF);
        }

        return value;
	}

	/**
	 * Accepts one leading '-' or '+'. convertToDecimal and convertToDouble use this parser for
	 * exponent text, so "1e+5" reads "+5" as 5 and "1.5e-3" reads -3.
	 */
	static int convertToInt32(char[] buffer, int offset, int length) throws SQLException
	{
        if (buffer[offset] == '-')
        	return -convertToUInt32(buffer, offset + 1, length - 1);
        else if (buffer[offset] == '+')
        	return convertToUInt32(buffer, offset + 1, length - 1);

        return convertToUInt32(buffer, offset, length);
	}
	
	/**
	 * Byte input gets the same signed int parse with either sign character.
	 */
	static int convertToInt32(byte[] buffer, int offset, int length) throws SQLException
	{
        if (buffer[offset] == '-')
        	return -convertToUInt32(buffer, offset + 1, length - 1);
        else if (buffer[offset] == '+')
        	return convertToUInt32(buffer, offset + 1, length - 1);

        return convertToUInt32(buffer, offset, length);
	}

	/**
	 * Converts a plain digit string to long with no sign. Values above 9223372036854775807 wrap in
	 * long arithmetic without error.
	 */
	static long convertToUInt64(char[] buffer, int offset, int length) throws SQLException
	{
        switch (length)
        {
            default:
                long value = 0;
                char ch;

                for (int i = 0; i < length ; i++)
                {
                	ch = buffer[offset  + i];

                    if (ch < '0' || ch > '9')
                        throw new SQLException("Invalid format."); 

                    value = value*10 + (ch & 0xF);
                }

                return value;
        }
	}
	
	/**
	 * Byte input gets the same unsigned long parse.
	 */
	static long convertToUInt64(byte[] buffer, int offset, int length) throws SQLException
	{
        long value = 0;
        byte ch;

        for (int i = 0; i < length ; i++)
        {
        	ch = buffer[offset  + i];

            if (ch < '0' || ch > '9')
                throw new SQLException("Invalid format."); 

            value = value*10 + (ch & 0xF);
        }

        return value;
	}

	/**
	 * Parses a signed long with one optional leading '-' or '+'. convertToDouble uses it both for
	 * whole-number input and for the integer and fraction digit runs it joins.
	 */
	static long convertToInt64(char[] buffer, int offset, int length) throws SQLException
	{
        if (buffer[offset] == '-')
        	return -convertToUInt64(buffer, offset + 1, length - 1);
        else if (buffer[offset] == '+')
        	return convertToUInt64(buffer, offset + 1, length - 1);

        return convertToUInt64(buffer, offset, length);
	}
	
	/**
	 * Byte input gets the same signed long parse.
	 */
	static long convertToInt64(byte[] buffer, int offset, int length) throws SQLException
	{
        if (buffer[offset] == '-')
        	return -convertToUInt64(buffer, offset + 1, length - 1);
        else if (buffer[offset] == '+')
        	return convertToUInt64(buffer, offset + 1, length - 1);

        return convertToUInt64(buffer, offset, length);
	}

	/**
	 * Computes val divided by ten to the power exp_subscript as a double without floating-point
	 * division. val is multiplied by the table mantissa at that index, and the 128-bit product is
	 * normalised so that its top bit sits at bit 52. The exponent from DivisorsOf10Exponent,
	 * adjusted by every shift, is then joined to the fraction bits and rounded. val arrives
	 * non-negative, and convertToDouble applies the sign.
	 */
	static double exponentDivide(long val, int exp_subscript) throws SQLException
	{
		long den_mantissa = DivisorsOf10Mantissa[exp_subscript];
		long res_exp = DivisorsOf10Exponent[exp_subscript];
		long res_mantissa_high;
		long res_mantissa_low;
		long tmp;
		long tmp2;

		// 64 x 64 bit product of the value and the table mantissa, built from 32 bit
		// partial products. A carry out of the low word is detected from the sign
		// bits of the operands and the sum.

		res_mantissa_low = (val & 0x00000000FFFFFFFFL) * (den_mantissa & 0x00000000FFFFFFFFL);
		// The upper halves are taken with >> and a 32-bit mask, which yields the unsigned upper
		// half even when the long is negative.
		res_mantissa_high = ((val >> 32) & 0x00000000FFFFFFFFL) * ((den_mantissa >> 32) & 0x00000000FFFFFFFFL);

		// First cross product
		tmp = ((val >> 32) & 0x00000000FFFFFFFFL) * (den_mantissa & 0x00000000FFFFFFFFL);
		res_mantissa_high = res_mantissa_high + ((tmp >> 32) & 0x00000000FFFFFFFFL);
		// Only the low 32 bits of a cross product belong in the low word, shifted up by 32. Its
		// high 32 bits were added straight into the high word.
		tmp2 = (tmp << 32);

		// This is the unsigned carry rule. If both addends have the top bit set there is always a
		// carry; if exactly one has it, there is a carry when the sum's top bit is clear. For
		// example, 0x8000000000000000 added to itself gives 0 with one carry.
		if (res_mantissa_low < 0)
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0)
				res_mantissa_high = res_mantissa_high + 1;
			else if (res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}
		else
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0 && res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}

		// Second cross product
		tmp = (val & 0x00000000FFFFFFFFL) * ((den_mantissa >> 32) & 0x00000000FFFFFFFFL);
		res_mantissa_high = res_mantissa_high + ((tmp >> 32) & 0x00000000FFFFFFFFL);
		tmp2 = (tmp << 32);

		if (res_mantissa_low < 0)
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0)
				res_mantissa_high = res_mantissa_high + 1;
			else if (res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}
		else
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0 && res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}

		// Test to see if the high word is zero
		if (res_mantissa_high == 0)
		{
			// With an empty high word, the whole product sits in the low word. If its top bit is
			// set, it is moved down one place with a mask, as an unsigned shift, and res_exp grows
			// by one, so the search below only sees non-negative values.
			if (res_mantissa_low >= 0)
			{
				res_mantissa_high = res_mantissa_low;
			}
			else
			{
				res_mantissa_high = (res_mantissa_low >> 1) & 0x7FFFFFFFFFFFFFFFL;
				res_exp = res_exp + 1;
			}

			// Normalize mantissa

			// see where the top - most bit is
			int mid;
			int shift;
			int below = 0;
			// The binary search over HighestBit ends with above at the index of the highest set
			// bit. For 1000, HighestBit[9] = 512 <= 1000 < 1024, so mid becomes 9.
			int above = (HighestBit.length - 1);

			do
			{
				mid = (below + above) / 2;

				if (res_mantissa_high < HighestBit[mid])
					above = mid - 1;
				else
					below = mid + 1;
			}
			while (below <= above);

			mid = above;

			// A top bit below 52 is moved up to bit 52. The extra 64 subtracted from res_exp
			// reflects that the value came from the low word rather than the high one.
			if (mid < 52)
			{
				shift = 52 - mid;
				res_mantissa_high = (res_mantissa_high << shift);
				res_exp = res_exp - (shift + 64);
			}
			else
			{
				// A top bit above 52 is moved down, and the bits shifted out are kept at the top
				// of res_mantissa_low for rounding.
				shift = mid - 52;

				res_mantissa_low = (res_mantissa_high << (64 - shift));
				res_mantissa_high = (res_mantissa_high >> shift);
				res_exp = res_exp + (shift - 64);
			}
		}
		else if (res_mantissa_high < 0x0010000000000000L
				|| res_mantissa_high >= 0x0020000000000000L)
		{
			// Shift so that the top-most bit lands on bit 52
			int shift;
			// Here the high word is non-zero but lies outside 2^52 to 2^53, so its top bit is not
			// bit 52. It is shifted the same way, this time pulling the next bits in from the low
			// word.
			int mid;
			int below = 0;
			int above = (HighestBit.length - 1);

			do
			{
				mid = (below + above) / 2;

				if (res_mantissa_high < HighestBit[mid])
					above = mid - 1;
				else
					below = mid + 1;
			}
			while (below <= above);

			mid = above;

			if (mid < 52)
			{
				shift = 52 - mid;

				// Bits moving from the low word into the high word must enter zero-extended. For a
				// non-negative low word, >> already does that. A negative one is first shifted by
				// one and masked, then by 63 - shift, which together equal an unsigned shift by 64
				// - shift.
				if (res_mantissa_low >= 0)
				{
					res_mantissa_high = (res_mantissa_high << shift)
							| ((res_mantissa_low >> (64 - shift)) & 0x7FFFFFFFFFFFFFFFL);
				}
				else
				{
					res_mantissa_high = (res_mantissa_high << shift)
							| (((res_mantissa_low >> 1) & 0x7FFFFFFFFFFFFFFFL) >> (63 - shift));
				}

				// The low word keeps only the bits still below the mantissa, and its top bit is
				// the one that decides rounding.
				res_mantissa_low = (res_mantissa_low << shift);
				res_exp = res_exp - shift;
			}
			else
			{
				shift = mid - 52;

				res_mantissa_low = (res_mantissa_high << (64 - shift));
				res_mantissa_high = res_mantissa_high >> shift;
				res_exp = res_exp + shift;
			}
		}

		// Round the value if necessary
		tmp = (res_mantissa_high & 0xFFFFFFFFFFFFFL) | 0x4330000000000000L;

		// Rounding is half up: a set top bit in the low word means the discarded part is at least
		// half a unit, so one is added.
		if (res_mantissa_low < 0)
		{
			tmp = tmp + 1;
		}

		tmp2 = (res_exp + 2);
		tmp2 = tmp2 << 52;

		tmp2 = tmp2 + tmp;

        // If joining the exponent to the fraction gives a negative value or an all-zero exponent
        // field, the result is below the normal double range and is rebuilt as a denormal below.
        if (tmp2 < 0 || (tmp2 & 0x7FF0000000000000L) == 0)
        {
            res_exp = res_exp + 2 + ((tmp & 0x7FF0000000000000L) >> 52);

            tmp2 = res_mantissa_high;

            // Test for denormalized numbers.
            int shr = 0;

            if (res_exp <= 0)
            {
                shr = (int)(-res_exp);
            }

            if (shr > 52)  // Smaller than smallest possible denormalized number
            {
                return 0.0;  // Result would be zero
            }
            else
            {
            	// Normalize significand
	            if (shr > 0)
	            {
	                // Shifting right by -res_exp lowers the significand into the denormal range.
	                tmp2 = tmp2 >> shr;
	            }
	
	            // Round significand
	            if ((tmp2 & 0x1L) == 0)
	            {
	                // The last bit left decides rounding: an even value is halved, and an odd one
	                // is halved and rounded up, so 5 gives 3 and 4 gives 2.
	                tmp2 = tmp2 >> 1;
	            }
	            else
	            {
	                tmp2 = (tmp2 >> 1) + 1;
	            }
            }
        }

		// The assembled bits are reinterpreted as a double, with no numeric conversion.
		return Double.longBitsToDouble(tmp2);
	}

	/**
	 * Computes val times ten to the power exp_subscript as a double, using the same 128-bit
	 * product, normalisation and half-up rounding as exponentDivide but reading PowersOf10Mantissa
	 * and PowersOf10Exponent. exponentMultiply(125, 1) takes mantissa 10 and exponent 0. That
	 * gives 1250 in the low word, with its top bit at 10, which is shifted left by 42 and ends as
	 * the double 1250.0.
	 */
	static double exponentMultiply(long val, int exp_subscript)
	{
		long pow_mantissa = PowersOf10Mantissa[exp_subscript];
		long res_exp = PowersOf10Exponent[exp_subscript];
		long res_mantissa_high;
		long res_mantissa_low;
		long tmp;
		long tmp2;

		// 64 x 64 bit product of the value and the table mantissa, built from 32 bit
		// partial products. A carry out of the low word is detected from the sign
		// bits of the operands and the sum.

		res_mantissa_low = (val & 0x00000000FFFFFFFFL) * (pow_mantissa & 0x00000000FFFFFFFFL);
		res_mantissa_high = ((val >> 32) & 0x00000000FFFFFFFFL) * ((pow_mantissa >> 32) & 0x00000000FFFFFFFFL);

		// First cross product
		tmp = ((val >> 32) & 0x00000000FFFFFFFFL) * (pow_mantissa & 0x00000000FFFFFFFFL);
		res_mantissa_high = res_mantissa_high + ((tmp >> 32) & 0x00000000FFFFFFFFL);
		tmp2 = (tmp << 32);

		if (res_mantissa_low < 0)
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0)
				res_mantissa_high = res_mantissa_high + 1;
			else if (res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}
		else
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0 && res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}

		// Second cross product
		tmp = (val & 0x00000000FFFFFFFFL) * ((pow_mantissa >> 32) & 0x00000000FFFFFFFFL);
		res_mantissa_high = res_mantissa_high + ((tmp >> 32) & 0x00000000FFFFFFFFL);
		tmp2 = (tmp << 32);

		if (res_mantissa_low < 0)
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0)
				res_mantissa_high = res_mantissa_high + 1;
			else if (res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}
		else
		{
			res_mantissa_low = res_mantissa_low + tmp2;

			if (tmp2 < 0 && res_mantissa_low >= 0)
				res_mantissa_high = res_mantissa_high + 1;
		}

		// Test to see if the high word is zero
		if (res_mantissa_high == 0)
		{
			// A product that fits in the low word is handled as in exponentDivide: a set top bit
			// is halved with a mask, and res_exp rises by one.
			if (res_mantissa_low >= 0)
			{
				res_mantissa_high = res_mantissa_low;
			}
			else
			{
				res_mantissa_high = (res_mantissa_low >> 1) & 0x7FFFFFFFFFFFFFFFL;
				res_exp = res_exp + 1;
			}

			// Normalize mantissa

			// see where the top - most bit is
			int mid;
			int shift;
			int below = 0;
			int above = (HighestBit.length - 1);

			do
			{
				mid = (below + above) / 2;

				if (res_mantissa_high < HighestBit[mid])
					above = mid - 1;
				else
					below = mid + 1;
			}
			while (below <= above);

			mid = above;

			// For the 1250 example, the top bit is 10, so shift is 42 and res_exp becomes 0 - (42
			// + 64) = -106.
			if (mid < 52)
			{
				shift = 52 - mid;
				res_mantissa_high = (res_mantissa_high << shift);
				res_exp = res_exp - (shift + 64);
			}
			else
			{
				shift = mid - 52;

				res_mantissa_low = (res_mantissa_high << (64 - shift));
				res_mantissa_high = (res_mantissa_high >> shift);
				res_exp = res_exp + (shift - 64);
			}
		}
		else if (res_mantissa_high < 0x0010000000000000L
				|| res_mantissa_high >= 0x0020000000000000L)
		{
			// Shift so that the top-most bit lands on bit 52
			int shift;
			int mid;
			int below = 0;
			int above = (HighestBit.length - 1);

			do
			{
				mid = (below + above) / 2;

				if (res_mantissa_high < HighestBit[mid])
					above = mid - 1;
				else
					below = mid + 1;
			}
			while (below <= above);

			mid = above;

			if (mid < 52)
			{
				shift = 52 - mid;

				// Low-word bits move into the high word zero-extended, in the same way as in
				// exponentDivide.
				if (res_mantissa_low >= 0)
				{
					res_mantissa_high = (res_mantissa_high << shift)
							| ((res_mantissa_low >> (64 - shift)) & 0x7FFFFFFFFFFFFFFFL);
				}
				else
				{
					res_mantissa_high = (res_mantissa_high << shift)
							| (((res_mantissa_low >> 1) & 0x7FFFFFFFFFFFFFFFL) >> (63 - shift));
				}

				res_mantissa_low = (res_mantissa_low << shift);
				res_exp = res_exp - shift;
			}
			else
			{
				shift = mid - 52;

				res_mantissa_low = (res_mantissa_high << (64 - shift));
				res_mantissa_high = res_mantissa_high >> shift;
				res_exp = res_exp + shift;
			}
		}

		// Round the value if necessary
		res_mantissa_high = res_mantissa_high & 0xFFFFFFFFFFFFFL;

		// The mask above drops bit 52, the implied leading one of a normal double. A set top bit
		// in the low word adds one; if that carries out of the 52 fraction bits, it raises the
		// exponent field by one, giving the next power of two.
		if (res_mantissa_low < 0)
		{
			res_mantissa_high = res_mantissa_high + 1;
		}

		// The adjusted binary exponent is shifted into bits 52 to 62 and added to the fraction.
		res_mantissa_high = res_mantissa_high + ((res_exp + 1139) << 52);

		// Overflow yields positive infinity
		if (res_mantissa_high < 0 || (res_mantissa_high & 0x7FF0000000000000L) == 0x7FF0000000000000L)
		{
			// 0x7FF0000000000000 is the IEEE 754 bit pattern of positive infinity. For negative
			// input, convertToDouble negates it afterwards.
			res_mantissa_high = 0x7FF0000000000000L;
		}

		return Double.longBitsToDouble(res_mantissa_high);
	}
	
	// Lookup tables of scaled powers of ten (mantissa and binary exponent)
	// used by exponentDivide and exponentMultiply.

	static long[] DivisorsOf10Mantissa = new long[] {
		    0L,
		 7378697629483820646L,
		 5902958103587056517L,
		 4722366482869645214L,
		 7555786372591432342L,
		 6044629098073145874L,
		 4835703278458516699L,
		 7737125245533626718L,
		 6189700196426901374L,
		 4951760157141521100L,
		 7922816251426433759L,
		 6338253001141147007L,
		 5070602400912917606L,
		 8112963841460668170L,
		 6490371073168534536L,
		 5192296858534827629L,
		 8307674973655724206L,
		 6646139978924579365L,
		 5316911983139663492L,
		 8507059173023461587L,
		 6805647338418769269L,
		 5444517870735015415L,
		 8711228593176024665L,
		 6968982874540819732L,
		 5575186299632655785L,
		 8920298079412249257L,
		 7136238463529799405L,
		 5708990770823839524L,
		 9134385233318143239L,
		 7307508186654514591L,
		 5846006549323611673L,
		 4676805239458889338L,
		 7482888383134222941L,
		 5986310706507378353L,
		 4789048565205902682L,
		 7662477704329444292L,
		 6129982163463555433L,
		 4903985730770844347L,
		 7846377169233350955L,
		 6277101735386680764L,
		 5021681388309344611L,
		 8034690221294951378L,
		 6427752177035961102L,
		 5142201741628768882L,
		 8227522786606030211L,
		 6582018229284824169L,
		 5265614583427859335L,
		 8424983333484574936L,
		 6739986666787659949L,
		 5391989333430127959L,
		 8627182933488204734L,
		 6901746346790563787L,
		 5521397077432451030L,
		 8834235323891921648L,
		 7067388259113537318L,
		 5653910607290829855L,
		 9046256971665327767L,
		 7237005577332262214L,
		 5789604461865809771L,
		 4631683569492647817L,
		 7410693711188236507L,
		 5928554968950589206L,
		 4742843975160471365L,
		 7588550360256754183L,
		 6070840288205403347L,
		 4856672230564322677L,
		 7770675568902916284L,
		 6216540455122333027L,
		 4973232364097866422L,
		 7957171782556586274L,
		 6365737426045269020L,
		 5092589940836215216L,
		 8148143905337944345L,
		 6518515124270355476L,
		 5214812099416284381L,
		 8343699359066055009L,
		 6674959487252844007L,
		 5339967589802275206L,
		 8543948143683640330L,
		 6835158514946912264L,
		 5468126811957529811L,
		 8749002899132047697L,
		 6999202319305638158L,
		 5599361855444510526L,
		 8958978968711216842L,
		 7167183174968973474L,
		 5733746539975178779L,
		 9173994463960286046L,
		 7339195571168228837L,
		 5871356456934583070L,
		 4697085165547666456L,
		 7515336264876266329L,
		 6012269011901013063L,
		 4809815209520810451L,
		 7695704335233296721L,
		 6156563468186637377L,
		 4925250774549309902L,
		 7880401239278895842L,
		 6304320991423116674L,
		 5043456793138493339L,
		 8069530869021589343L,
		 6455624695217271474L,
		 5164499756173817179L,
		 8263199609878107487L,
		 6610559687902485990L,
		 5288447750321988792L,
		 8461516400515182067L,
		 6769213120412145653L,
		 5415370496329716523L,
		 8664592794127546436L,
		 6931674235302037149L,
		 5545339388241629719L,
		 8872543021186607551L,
		 7098034416949286041L,
		 5678427533559428832L,
		 9085484053695086132L,
		 7268387242956068905L,
		 5814709794364855124L,
		 4651767835491884100L,
		 7442828536787014559L,
		 5954262829429611647L,
		 4763410263543689318L,
		 7621456421669902909L,
		 6097165137335922327L,
		 4877732109868737862L,
		 7804371375789980578L,
		 6243497100631984463L,
		 4994797680505587570L,
		 7991676288808940112L,
		 6393341031047152090L,
		 5114672824837721672L,
		 8183476519740354675L,
		 6546781215792283740L,
		 5237424972633826992L,
		 8379879956214123187L,
		 6703903964971298550L,
		 5363123171977038840L,
		 8580997075163262144L,
		 6864797660130609715L,
		 5491838128104487772L,
		 8786941004967180435L,
		 7029552803973744348L,
		 5623642243178995479L,
		 8997827589086392766L,
		 7198262071269114212L,
		 5758609657015291370L,
		 9213775451224466192L,
		 7371020360979572954L,
		 5896816288783658363L,
		 4717453031026926690L,
		 7547924849643082704L,
		 6038339879714466164L,
		 4830671903771572931L,
		 7729075046034516689L,
		 6183260036827613352L,
		 4946608029462090681L,
		 7914572847139345090L,
		 6331658277711476072L,
		 5065326622169180858L,
		 8104522595470689372L,
		 6483618076376551498L,
		 5186894461101241198L,
		 8299031137761985917L,
		 6639224910209588734L,
		 5311379928167670987L,
		 8498207885068273579L,
		 6798566308054618863L,
		 5438853046443695091L,
		 8702164874309912145L,
		 6961731899447929716L,
		 5569385519558343773L,
		 8911016831293350036L,
		 7128813465034680029L,
		 5703050772027744023L,
		 9124881235244390437L,
		 7299904988195512350L,
		 5839923990556409880L,
		 4671939192445127904L,
		 7475102707912204646L,
		 5980082166329763717L,
		 4784065733063810974L,
		 7654505172902097558L,
		 6123604138321678046L,
		 4898883310657342437L,
		 7838213297051747899L,
		 6270570637641398319L,
		 5016456510113118655L,
		 8026330416180989849L,
		 6421064332944791879L,
		 5136851466355833503L,
		 8218962346169333605L,
		 6575169876935466884L,
		 5260135901548373507L,
		 8416217442477397612L,
		 6732973953981918089L,
		 5386379163185534471L,
		 8618206661096855154L,
		 6894565328877484123L,
		 5515652263101987299L,
		 8825043620963179678L,
		 7060034896770543742L,
		 5648027917416434994L,
		 9036844667866295990L,
		 7229475734293036792L,
		 5783580587434429434L,
		 4626864469947543547L,
		 7402983151916069675L,
		 5922386521532855740L,
		 4737909217226284592L,
		 7580654747562055347L,
		 6064523798049644278L,
		 4851619038439715422L,
		 7762590461503544676L,
		 6210072369202835741L,
		 4968057895362268592L,
		 7948892632579629748L,
		 6359114106063703798L,
		 5087291284850963039L,
		 8139666055761540862L,
		 6511732844609232690L,
		 5209386275687386152L,
		 8335018041099817843L,
		 6668014432879854274L,
		 5334411546303883419L,
		 8535058474086213471L,
		 6828046779268970777L,
		 5462437423415176621L,
		 8739899877464282594L,
		 6991919901971426075L,
		 5593535921577140860L,
		 8949657474523425376L,
		 7159725979618740301L,
		 5727780783694992241L,
		 9164449253911987585L,
		 7331559403129590068L,
		 5865247522503672055L,
		 4692198018002937644L,
		 7507516828804700230L,
		 6006013463043760184L,
		 4804810770435008147L,
		 7687697232696013035L,
		 6150157786156810428L,
		 4920126228925448343L,
		 7872201966280717348L,
		 6297761573024573879L,
		 5038209258419659103L,
		 8061134813471454565L,
		 6448907850777163652L,
		 5159126280621730921L,
		 8254602048994769474L,
		 6603681639195815579L,
		 5282945311356652464L,
		 8452712498170643942L,
		 6762169998536515153L,
		 5409735998829212123L,
		 8655577598126739396L,
		 6924462078501391517L,
		 5539569662801113214L,
		 8863311460481781142L,
		 7090649168385424913L,
		 5672519334708339931L,
		 9076030935533343889L,
		 7260824748426675111L,
		 5808659798741340089L,
		 4646927838993072071L,
		 7435084542388915314L,
		 5948067633911132251L,
		 4758454107128905801L,
		 7613526571406249282L,
		 6090821257124999425L,
		 4872657005699999540L,
		 7796251209119999264L,
		 6237000967295999411L,
		 4989600773836799529L,
		 7983361238138879247L,
		 6386688990511103397L,
		 5109351192408882718L,
		 8174961907854212349L,
		 6539969526283369879L,
		 5231975621026695903L,
		 8371160993642713445L,
		 6696928794914170756L,
		 5357543035931336605L,
		 8572068857490138568L,
		 6857655085992110854L,
		 5486124068793688683L,
		 8777798510069901893L,
		 7022238808055921515L,
		 5617791046444737212L,
		 8988465674311579539L,
		 7190772539449263631L,
		 5752618031559410905L,
		 9204188850495057448L,
		 7363351080396045958L,
		 5890680864316836766L,
		 4712544691453469413L,
		 7540071506325551061L,
		 6032057205060440849L,
		 4825645764048352679L,
		 7721033222477364287L,
		 6176826577981891429L,
		 4941461262385513143L,
		 7906338019816821029L,
		 6325070415853456824L,
		 5060056332682765459L,
		 8096090132292424734L,
		 6476872105833939787L,
		 5181497684667151830L,
		 8290396295467442928L,
		 6632317036373954342L,
		 5305853629099163474L,
		 8489365806558661558L,
		 6791492645246929246L,
		 5433194116197543397L,
		 8693110585916069435L,
		 6954488468732855548L,
		 5563590774986284439L,
		 8901745239978055102L,
		 7121396191982444081L,
		 5697116953585955265L,
		 9115387125737528424L,
		 7292309700590022739L,
		 5833847760472018192L,
		 4667078208377614553L,
		 7467325133404183285L,
		 5973860106723346628L,
		 4779088085378677303L,
		 7646540936605883684L,
		 6117232749284706947L,
		 4893786199427765558L,
		 7830057919084424892L,
		 6264046335267539914L,
		 5011237068214031931L,
		 8017979309142451090L,
		 6414383447313960872L,
		 5131506757851168697L,
		 8210410812561869916L,
		 6568328650049495933L,
		 5254662920039596746L,
		 8407460672063354794L,
		 6725968537650683835L,
		 5380774830120547068L,
		 8609239728192875309L,
		 6887391782554300247L,
		 5509913426043440198L,
		 8815861481669504316L,
		 7052689185335603453L,
		 5642151348268482763L,
		 9027442157229572420L,
		 7221953725783657936L,
		 5777562980626926349L};

	/**
	 * Pairs index for index with DivisorsOf10Mantissa. exponentDivide reads both at exp_subscript,
	 * the number of decimal places to divide by, and starts res_exp from this value. Entry 0 is
	 * zero in both tables, and convertToDouble never passes an index above 325.
	 */
	static long[] DivisorsOf10Exponent = new long[] {
		    0L,
		   -4L,
		   -7L,
		  -10L,
		  -14L,
		  -17L,
		  -20L,
		  -24L,
		  -27L,
		  -30L,
		  -34L,
		  -37L,
		  -40L,
		  -44L,
		  -47L,
		  -50L,
		  -54L,
		  -57L,
		  -60L,
		  -64L,
		  -67L,
		  -70L,
		  -74L,
		  -77L,
		  -80L,
		  -84L,
		  -87L,
		  -90L,
		  -94L,
		  -97L,
		 -100L,
		 -103L,
		 -107L,
		 -110L,
		 -113L,
		 -117L,
		 -120L,
		 -123L,
		 -127L,
		 -130L,
		 -133L,
		 -137L,
		 -140L,
		 -143L,
		 -147L,
		 -150L,
		 -153L,
		 -157L,
		 -160L,
		 -163L,
		 -167L,
		 -170L,
		 -173L,
		 -177L,
		 -180L,
		 -183L,
		 -187L,
		 -190L,
		 -193L,
		 -196L,
		 -200L,
		 -203L,
		 -206L,
		 -210L,
		 -213L,
		 -216L,
		 -220L,
		 -223L,
		 -226L,
		 -230L,
		 -233L,
		 -236L,
		 -240L,
		 -243L,
		 -246L,
		 -250L,
		 -253L,
		 -256L,
		 -260L,
		 -263L,
		 -266L,
		 -270L,
		 -273L,
		 -276L,
		 -280L,
		 -283L,
		 -286L,
		 -290L,
		 -293L,
		 -296L,
		 -299L,
		 -303L,
		 -306L,
		 -309L,
		 -313L,
		 -316L,
		 -319L,
		 -323L,
		 -326L,
		 -329L,
		 -333L,
		 -336L,
		 -339L,
		 -343L,
		 -346L,
		 -349L,
		 -353L,
		 -356L,
		 -359L,
		 -363L,
		 -366L,
		 -369L,
		 -373L,
		 -376L,
		 -379L,
		 -383L,
		 -386L,
		 -389L,
		 -392L,
		 -396L,
		 -399L,
		 -402L,
		 -406L,
		 -409L,
		 -412L,
		 -416L,
		 -419L,
		 -422L,
		 -426L,
		 -429L,
		 -432L,
		 -436L,
		 -439L,
		 -442L,
		 -446L,
		 -449L,
		 -452L,
		 -456L,
		 -459L,
		 -462L,
		 -466L,
		 -469L,
		 -472L,
		 -476L,
		 -479L,
		 -482L,
		 -486L,
		 -489L,
		 -492L,
		 -495L,
		 -499L,
		 -502L,
		 -505L,
		 -509L,
		 -512L,
		 -515L,
		 -519L,
		 -522L,
		 -525L,
		 -529L,
		 -532L,
		 -535L,
		 -539L,
		 -542L,
		 -545L,
		 -549L,
		 -552L,
		 -555L,
		 -559L,
		 -562L,
		 -565L,
		 -569L,
		 -572L,
		 -575L,
		 -579L,
		 -582L,
		 -585L,
		 -588L,
		 -592L,
		 -595L,
		 -598L,
		 -602L,
		 -605L,
		 -608L,
		 -612L,
		 -615L,
		 -618L,
		 -622L,
		 -625L,
		 -628L,
		 -632L,
		 -635L,
		 -638L,
		 -642L,
		 -645L,
		 -648L,
		 -652L,
		 -655L,
		 -658L,
		 -662L,
		 -665L,
		 -668L,
		 -672L,
		 -675L,
		 -678L,
		 -681L,
		 -685L,
		 -688L,
		 -691L,
		 -695L,
		 -698L,
		 -701L,
		 -705L,
		 -708L,
		 -711L,
		 -715L,
		 -718L,
		 -721L,
		 -725L,
		 -728L,
		 -731L,
		 -735L,
		 -738L,
		 -741L,
		 -745L,
		 -748L,
		 -751L,
		 -755L,
		 -758L,
		 -761L,
		 -765L,
		 -768L,
		 -771L,
		 -775L,
		 -778L,
		 -781L,
		 -784L,
		 -788L,
		 -791L,
		 -794L,
		 -798L,
		 -801L,
		 -804L,
		 -808L,
		 -811L,
		 -814L,
		 -818L,
		 -821L,
		 -824L,
		 -828L,
		 -831L,
		 -834L,
		 -838L,
		 -841L,
		 -844L, 
		 -848L,
		 -851L,
		 -854L,
		 -858L,
		 -861L,
		 -864L,
		 -868L,
		 -871L,
		 -874L,
		 -877L,
		 -881L,
		 -884L,
		 -887L,
		 -891L,
		 -894L,
		 -897L,
		 -901L,
		 -904L,
		 -907L,
		 -911L,
		 -914L,
		 -917L,
		 -921L,
		 -924L,
		 -927L,
		 -931L,
		 -934L,
		 -937L,
		 -941L,
		 -944L,
		 -947L,
		 -951L,
		 -954L,
		 -957L,
		 -961L,
		 -964L,
		 -967L,
		 -971L,
		 -974L,
		 -977L,
		 -980L,
		 -984L,
		 -987L,
		 -990L,
		 -994L,
		 -997L,
		-1000L,
		-1004L,
		-1007L,
		-1010L,
		-1014L,
		-1017L,
		-1020L,
		-1024L,
		-1027L,
		-1030L,
		-1034L,
		-1037L,
		-1040L,
		-1044L,
		-1047L,
		-1050L,
		-1054L,
		-1057L,
		-1060L,
		-1064L,
		-1067L,
		-1070L,
		-1073L,
		-1077L,
		-1080L,
		-1083L,
		-1087L,
		-1090L,
		-1093L,
		-1097L,
		-1100L,
		-1103L,
		-1107L,
		-1110L,
		-1113L,
		-1117L,
		-1120L,
		-1123L,
		-1127L,
		-1130L,
		-1133L,
		-1137L,
		-1140L,
		-1143L,
		-1147L,
		-1150L,
		-1153L,
		-1157L,
		-1160L,
		-1163L};

	/**
	 * Each entry is two to the power of its index, from 2^0 up to 2^62. The binary searches in
	 * exponentDivide and exponentMultiply use it to find the highest set bit of a non-negative
	 * long.
	 */
	static long[] HighestBit = new long[] {
		                  1L,
		                  2L,
		                  4L,
		                  8L,
		                 16L,
		                 32L,
		                 64L,
		                128L,
		                256L,
		                512L,
		               1024L,
		               2048L,
		               4096L,
		               8192L,
		              16384L,
		              32768L,
		              65536L,
		             131072L,
		             262144L,
		             524288L,
		            1048576L,
		            2097152L,
		            4194304L,
		            8388608L,
		           16777216L,
		           33554432L,
		           67108864L,
		          134217728L,
		          268435456L,
		          536870912L,
		         1073741824L,
		         2147483648L,
		         4294967296L,
		         8589934592L,
		        17179869184L,
		        34359738368L,
		        68719476736L,
		       137438953472L,
		       274877906944L,
		       549755813888L,
		      1099511627776L,
		      2199023255552L,
		      4398046511104L,
		      8796093022208L,
		     17592186044416L,
		     35184372088832L,
		     70368744177664L,
		    140737488355328L,
		    281474976710656L,
		    562949953421312L,
		   1125899906842624L,
		   2251799813685248L,
		   4503599627370496L,
		   9007199254740992L,
		  18014398509481984L,
		  36028797018963968L,
		  72057594037927936L,
		 144115188075855872L,
		 288230376151711744L,
		 576460752303423488L,
		1152921504606846976L,
		2305843009213693952L,
		4611686018427387904L};

	/**
	 * The first nineteen entries are the exact powers 10^0 to 10^18, each paired with exponent 0
	 * in PowersOf10Exponent. Later entries are scaled mantissas whose binary exponents grow in the
	 * paired table. exponentMultiply indexes it with exponents up to 308.
	 */
	static long[] PowersOf10Mantissa = new long[] {
		                   1L,
		                  10L,
		                 100L,
		                1000L,
		               10000L,
		              100000L,
		             1000000L,
		            10000000L,
		           100000000L,
		          1000000000L,
		         10000000000L,
		        100000000000L,
		       1000000000000L,
		      10000000000000L,
		     100000000000000L,
		    1000000000000000L,
		   10000000000000000L,
		  100000000000000000L,
		 1000000000000000000L,
		 5000000000000000000L,
		 6250000000000000000L,
		 7812500000000000000L,
		 4882812500000000000L,
		 6103515625000000000L,
		 7629394531250000000L,
		 4768371582031250000L,
		 5960464477539062500L,
		 7450580596923828125L,
		 4656612873077392578L,
		 5820766091346740722L,
		 7275957614183425903L,
		 9094947017729282379L,
		 5684341886080801486L,
		 7105427357601001858L,
		 8881784197001252323L,
		 5551115123125782702L,
		 6938893903907228377L,
		 8673617379884035472L,
		 5421010862427522170L,
		 6776263578034402712L,
		 8470329472543003390L,
		 5293955920339377119L,
		 6617444900424221398L,
		 8271806125530276748L,
		 5169878828456422967L,
		 6462348535570528709L,
		 8077935669463160887L,
		 5048709793414475554L,
		 6310887241768094443L,
		 7888609052210118054L,
		 4930380657631323783L,
		 6162975822039154729L,
		 7703719777548943412L,
		 4814824860968089632L,
		 6018531076210112040L,
		 7523163845262640050L,
		 4701977403289150031L,
		 5877471754111437539L,
		 7346839692639296924L,
		 9183549615799121156L,
		 5739718509874450722L,
		 7174648137343063403L,
		 8968310171678829253L,
		 5605193857299268283L,
		 7006492321624085354L,
		 8758115402030106693L,
		 5473822126268816683L,
		 6842277657836020854L,
		 8552847072295026067L,
		 5345529420184391292L,
		 6681911775230489115L,
		 8352389719038111394L,
		 5220243574398819621L,
		 6525304467998524526L,
		 8156630584998155658L,
		 5097894115623847286L,
		 6372367644529809108L,
		 7965459555662261385L,
		 4978412222288913365L,
		 6223015277861141707L,
		 7778769097326427133L,
		 4861730685829016958L,
		 6077163357286271198L,
		 7596454196607838997L,
		 4747783872879899373L,
		 5934729841099874217L,
		 7418412301374842771L,
		 4636507688359276732L,
		 5795634610449095915L,
		 7244543263061369894L,
		 9055679078826712367L,
		 5659799424266695229L,
		 7074749280333369037L,
		 8843436600416711296L,
		 5527147875260444560L,
		 6908934844075555700L,
		 8636168555094444625L,
		 5397605346934027890L,
		 6747006683667534863L,
		 8433758354584418579L,
		 5271098971615261612L,
		 6588873714519077015L,
		 8236092143148846269L,
		 5147557589468028918L,
		 6434446986835036147L,
		 8043058733543795184L,
		 5026911708464871990L,
		 6283639635581089987L,
		 7854549544476362484L,
		 4909093465297726553L,
		 6136366831622158191L,
		 7670458539527697739L,
		 4794036587204811087L,
		 5992545734006013858L,
		 7490682167507517323L,
		 4681676354692198327L,
		 5852095443365247908L,
		 7315119304206559886L,
		 9143899130258199857L,
		 5714936956411374911L,
		 7143671195514218638L,
		 8929588994392773298L,
		 5580993121495483311L,
		 6976241401869354139L,
		 8720301752336692674L,
		 5450188595210432921L,
		 6812735744013041151L,
		 8515919680016301439L,
		 5322449800010188399L,
		 6653062250012735499L,
		 8316327812515919374L,
		 5197704882822449609L,
		 6497131103528062011L,
		 8121413879410077514L,
		 5075883674631298446L,
		 6344854593289123058L,
		 7931068241611403822L,
		 4956917651007127389L,
		 6196147063758909236L,
		 7745183829698636545L,
		 4840739893561647841L,
		 6050924866952059801L,
		 7563656083690074751L,
		 4727285052306296719L,
		 5909106315382870899L,
		 7386382894228588624L,
		 4616489308892867890L,
		 5770611636116084862L,
		 7213264545145106078L,
		 9016580681431382598L,
		 5635362925894614123L,
		 7044203657368267654L,
		 8805254571710334568L,
		 5503284107318959105L,
		 6879105134148698881L,
		 8598881417685873602L,
		 5374300886053671001L,
		 6717876107567088751L,
		 8397345134458860939L,
		 5248340709036788087L,
		 6560425886295985109L,
		 8200532357869981386L,
		 5125332723668738366L,
		 6406665904585922958L,
		 8008332380732403697L,
		 5005207737957752311L,
		 6256509672447190388L,
		 7820637090558987986L,
		 4887898181599367491L,
		 6109872726999209364L,
		 7637340908749011705L,
		 4773338067968132315L,
		 5966672584960165394L,
		 7458340731200206743L,
		 4661462957000129214L,
		 5826828696250161518L,
		 7283535870312701897L,
		 9104419837890877372L,
		 5690262398681798357L,
		 7112827998352247947L,
		 8891034997940309933L,
		 5556896873712693708L,
		 6946121092140867135L,
		 8682651365176083919L,
		 5426657103235052449L,
		 6783321379043815562L,
		 8479151723804769452L,
		 5299469827377980908L,
		 6624337284222476135L,
		 8280421605278095168L,
		 5175263503298809480L,
		 6469079379123511850L,
		 8086349223904389813L,
		 5053968264940243633L,
		 6317460331175304541L,
		 7896825413969130677L,
		 4935515883730706673L,
		 6169394854663383341L,
		 7711743568329229176L,
		 4819839730205768235L,
		 6024799662757210294L,
		 7530999578446512867L,
		 4706874736529070542L,
		 5883593420661338178L,
		 7354491775826672722L,
		 9193114719783340903L,
		 5745696699864588064L,
		 7182120874830735080L,
		 8977651093538418850L,
		 5611031933461511781L,
		 7013789916826889727L,
		 8767237396033612159L,
		 5479523372521007599L,
		 6849404215651259499L,
		 8561755269564074374L,
		 5351097043477546483L,
		 6688871304346933104L,
		 8361089130433666380L,
		 5225680706521041488L,
		 6532100883151301860L,
		 8165126103939127325L,
		 5103203814961954578L,
		 6379004768702443222L,
		 7973755960878054028L,
		 4983597475548783767L,
		 6229496844435979709L,
		 7786871055544974637L,
		 4866794409715609148L,
		 6083493012144511435L,
		 7604366265180639294L,
		 4752728915737899558L,
		 5940911144672374448L,
		 7426138930840468060L,
		 4641336831775292537L,
		 5801671039719115672L,
		 7252088799648894590L,
		 9065110999561118238L,
		 5665694374725698898L,
		 7082117968407123623L,
		 8852647460508904529L,
		 5532904662818065330L,
		 6916130828522581663L,
		 8645163535653227079L,
		 5403227209783266924L,
		 6754034012229083655L,
		 8442542515286354569L,
		 5276589072053971606L,
		 6595736340067464507L,
		 8244670425084330634L,
		 5152919015677706646L,
		 6441148769597133308L,
		 8051435961996416635L,
		 5032147476247760397L,
		 6290184345309700496L,
		 7862730431637125620L,
		 4914206519773203512L,
		 6142758149716504390L,
		 7678447687145630488L,
		 4799029804466019055L,
		 5998787255582523819L,
		 7498484069478154774L,
		 4686552543423846733L,
		 5858190679279808417L,
		 7322738349099760521L,
		 9153422936374700651L,
		 5720889335234187907L,
		 7151111669042734884L,
		 8938889586303418605L,
		 5586805991439636628L,
		 6983507489299545785L,
		 8729384361624432231L,
		 5455865226015270144L,
		 6819831532519087681L,
		 8524789415648859601L,
		 5327993384780537250L,
		 6659991730975671563L,
		 8324989663719589454L,
		 5203118539824743409L,
		 6503898174780929261L,
		 8129872718476161576L,
		 5081170449047600985L,
		 6351463061309501231L,
		 7939328826636876539L,
		 4962080516648047837L,
		 6202600645810059796L,
		 7753250807262574745L,
		 4845781754539109216L,
		 6057227193173886520L,
		 7571533991467358150L,
		 4732208744667098843L,
		 5915260930833873554L,
		 7394076163542341943L,
		 4621297602213963714L,
		 5776622002767454643L,
		 7220777503459318304L,
		 9025971879324147880L,
		 5641232424577592425L,
		 7051540530721990531L,
		 8814425663402488164L,
		 5509016039626555102L,
		 6886270049533193878L,
		 8607837561916492348L,
		 5379898476197807717L,
		 6724873095247259646L,
		 8406091369059074558L,
		 5253807105661921599L,
		 6567258882077401998L,
		 8209073602596752498L,
		 5130671001622970311L};

	/**
	 * Binary exponents paired index for index with PowersOf10Mantissa; exponentMultiply starts
	 * res_exp from the entry at exp_subscript.
	 */
	static long[] PowersOf10Exponent = new long[] {
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   0L,
		   1L,
		   4L,
		   7L,
		  11L,
		  14L,
		  17L,
		  21L,
		  24L,
		  27L,
		  31L,
		  34L,
		  37L,
		  40L,
		  44L,
		  47L,
		  50L,
		  54L,
		  57L,
		  60L,
		  64L,
		  67L,
		  70L,
		  74L,
		  77L,
		  80L,
		  84L,
		  87L,
		  90L,
		  94L,
		  97L,
		 100L,
		 104L,
		 107L,
		 110L,
		 114L,
		 117L,
		 120L,
		 124L,
		 127L,
		 130L,
		 133L,
		 137L,
		 140L,
		 143L,
		 147L,
		 150L,
		 153L,
		 157L,
		 160L,
		 163L,
		 167L,
		 170L,
		 173L,
		 177L,
		 180L,
		 183L,
		 187L,
		 190L,
		 193L,
		 197L,
		 200L,
		 203L,
		 207L,
		 210L,
		 213L,
		 217L,
		 220L,
		 223L,
		 227L,
		 230L,
		 233L,
		 236L,
		 240L,
		 243L,
		 246L,
		 250L,
		 253L,
		 256L,
		 260L,
		 263L,
		 266L,
		 270L,
		 273L,
		 276L,
		 280L,
		 283L,
		 286L,
		 290L,
		 293L,
		 296L,
		 300L,
		 303L,
		 306L,
		 310L,
		 313L,
		 316L,
		 320L,
		 323L,
		 326L,
		 329L,
		 333L,
		 336L,
		 339L,
		 343L,
		 346L,
		 349L,
		 353L,
		 356L,
		 359L,
		 363L,
		 366L,
		 369L,
		 373L,
		 376L,
		 379L,
		 383L,
		 386L,
		 389L,
		 393L,
		 396L,
		 399L,
		 403L,
		 406L,
		 409L,
		 413L,
		 416L,
		 419L,
		 423L,
		 426L,
		 429L,
		 432L,
		 436L,
		 439L,
		 442L,
		 446L,
		 449L,
		 452L,
		 456L,
		 459L,
		 462L,
		 466L,
		 469L,
		 472L,
		 476L,
		 479L,
		 482L,
		 486L,
		 489L,
		 492L,
		 496L,
		 499L,
		 502L,
		 506L,
		 509L,
		 512L,
		 516L,
		 519L,
		 522L,
		 525L,
		 529L,
		 532L,
		 535L,
		 539L,
		 542L,
		 545L,
		 549L,
		 552L,
		 555L,
		 559L,
		 562L,
		 565L,
		 569L,
		 572L,
		 575L,
		 579L,
		 582L,
		 585L,
		 589L,
		 592L,
		 595L,
		 599L,
		 602L,
		 605L,
		 609L,
		 612L,
		 615L,
		 618L,
		 622L,
		 625L,
		 628L,
		 632L,
		 635L,
		 638L,
		 642L,
		 645L,
		 648L,
		 652L,
		 655L,
		 658L,
		 662L,
		 665L,
		 668L,
		 672L,
		 675L,
		 678L,
		 682L,
		 685L,
		 688L,
		 692L,
		 695L,
		 698L,
		 702L,
		 705L,
		 708L,
		 712L,
		 715L,
		 718L,
		 721L,
		 725L,
		 728L,
		 731L,
		 735L,
		 738L,
		 741L,
		 745L,
		 748L,
		 751L,
		 755L,
		 758L,
		 761L,
		 765L,
		 768L,
		 771L,
		 775L,
		 778L,
		 781L,
		 785L,
		 788L,
		 791L,
		 795L,
		 798L,
		 801L,
		 805L,
		 808L,
		 811L,
		 814L,
		 818L,
		 821L,
		 824L,
		 828L,
		 831L,
		 834L,
		 838L,
		 841L,
		 844L,
		 848L,
		 851L,
		 854L,
		 858L,
		 861L,
		 864L,
		 868L,
		 871L,
		 874L,
		 878L,
		 881L,
		 884L,
		 888L,
		 891L,
		 894L,
		 898L,
		 901L,
		 904L,
		 908L,
		 911L,
		 914L,
		 917L,
		 921L,
		 924L,
		 927L,
		 931L,
		 934L,
		 937L,
		 941L,
		 944L,
		 947L,
		 951L,
		 954L,
		 957L,
		 961L};

    /**
     * Holds ten to the power of the index, for 0 to 18. The timestamp parsers divide a fraction by
     * the entry at its digit count, as 25 over Int64Powers[2] = 100. convertToDouble multiplies by
     * the entry for the number of fraction digits. A count above 18 falls outside the array.
     */
    private static long[] Int64Powers = {
            1,
            10,
            100,
            1000,
            10000,
            100000,
            1000000,
            10000000,
            100000000,
            1000000000,
            10000000000L,
            100000000000L,
            1000000000000L,
            10000000000000L,
            100000000000000L,
            1000000000000000L,
            10000000000000000L,
            100000000000000000L,
            1000000000000000000L};
}
