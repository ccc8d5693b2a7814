package com.ellefen.jdbc.base;

import com.ellefen.util.DigitWriter;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimestampValue
{
    /**
     * Revision marker string. Nothing in this class reads it.
     */
    private static String   revision = "$Revision: #1 $";

    int year; // Gregorian calendar year
    int month; // Gregorian calendar month 0 based
    int day; // Day of month
    int hour; // 24 hour format
    int minute; // 0-59
    int second; // 0-59
    /**
     * While this is -1, the date fields are not normalised yet. formatTimestamp then normalises
     * them and replaces the flag.
     */
    long millis; // When long it represents milliseconds, else it is a flag (-1)
    int fraction; // 0 - 999999999 nanoseconds
    int era; // Era field
    
    static String              defaultFormat = null;
    static String              defaultPattern = null;
    
    // Formats the timestamp TEXT representation into the char buffer.
    //  The side effect of this function is that the long millis field is supplied
    //  when it is still the -1 flag.
    
    /** Returns a String representation of this Timestamp object in JDBC
        timestamp escape format ("yyyy-mm-dd hh:mm:ss.fffffffff") with 
        trailing zeros of the fraction portion removed. */
    @Override
    public String toString()
    {
        // 31 chars fits a 6-digit year plus "-mm-dd hh:mm:ss." and 9 fraction digits. With -1,
        // trailing fraction zeros are trimmed.
        return formatTimestamp(new char[31],-1);
    }
 
    /**
     * digits is the number of fraction digits to show. -1 trims trailing zeros, 0 shows no
     * fraction, and 1 to 9 truncates. The buffer must hold the whole result.
     */
    public String formatTimestamp(char[] buffer, int digits)
    {
        int pos = 0;
        // If necessary normalize the year, month, day, hour, minute, second
        //  through a Gregorian calendar, which also supplies the millis.
        if (millis == -1)
        {
                // The calendar is lenient, so out-of-range fields roll over. For example, month 12
                // becomes January of the next year. Reading the fields back stores the normalised
                // values.
                Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
                // ERA must be set before any get, so that the values read back belong to the right
                // era.
                cal.set(Calendar.ERA, era);
                // The side effect will compute the time millis for GC
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
                second = cal.get(Calendar.SECOND);
                millis = cal.getTimeInMillis();
        }   

        // Years are zero-padded to 4 digits, for example 0987. Wider years get 5 or 6 digits so
        // they are not truncated.
        int width = 4;
        if (year > 9999)
        {
            if (year > 99999)
                width = 6;
            else
                width = 5;
        }
        pos = DigitWriter.writeDigits(buffer,pos,year,width);
        buffer[pos++] = '-';
        // Adds 1 because month is 0-based. January prints as 1.
        pos = DigitWriter.writeTwoDigits(buffer,pos,month + 1);
        buffer[pos++] = '-';
        pos = DigitWriter.writeTwoDigits(buffer,pos,day);
        buffer[pos++] = ' ';
        pos = DigitWriter.writeTwoDigits(buffer,pos,hour);
        buffer[pos++] = ':';
        pos = DigitWriter.writeTwoDigits(buffer,pos,minute);
        buffer[pos++] = ':';
        pos = DigitWriter.writeTwoDigits(buffer,pos,second);
        if (fraction == 0)
        {
        	// A zero fraction prints nothing when digits is -1 or 0. Otherwise it prints "."
        	// followed by that many zeros.
        	int nofraction = digits;
        	// Pad with the requested number of zeros, none if not positive
        	if (nofraction > 0)
        	{
        		buffer[pos++] = '.';
        	    for (int i = 0; i < nofraction; i++)
        	        buffer[pos++] = '0';
        	}
        }
        else if ( digits != 0 )
        {
            buffer[pos++] = '.';
            // Always writes all 9 nanosecond digits first, then shortens them. For example,
            // 500000000 becomes ".5" with -1, or ".500" with digits 3.
            pos = DigitWriter.writeDigits(buffer, pos, fraction, 9);
            // -1 indicates all significant digits of the fraction are wanted.
            if ( digits == -1 )
            	// Back off removing the zeros.
            while ( buffer[pos-1] == '0' ) pos --;
            else
            	pos -= ( 9 - digits );
        }
        // Only the first pos characters of the buffer are used. The rest of the buffer is ignored.
        return new String(buffer,0,pos);
    }
}
