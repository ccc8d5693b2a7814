package com.ellefen.oursqlutil;

import java.lang.reflect.Field;
import java.util.StringTokenizer;

/**
 *  This class provides simple string functions.
 */

public class UtilStringFunctions {
    private static String footprint = "$Revision: #7 $";

    static final public int TRIM_BOTH = 0;
    static final public int LEFT_TRIM = 1;
    static final public int RIGHT_TRIM = 2;

    // Utility methods for access to the String class's internal char array.
    // This avoids the need to make a copy of the array when using methods
    // like String.getChars to retrieve the array. These are helpful when
    // parsing strings.
    public static Field StringCharArray = null;  // Field for value member
    public static Field StringCharArrayOffset = null; // Field for offset member
    static {
        try {
            // When reflection fails, for example because String has no such field or access is
            // denied, both fields stay null and the accessor methods below use their fallbacks.
            StringCharArray = String.class.getDeclaredField("value");
            StringCharArray.setAccessible(true);
            // This is looked up after "value", so if "offset" alone is missing the catch also
            // nulls StringCharArray.
            StringCharArrayOffset = String.class.getDeclaredField("offset");
            StringCharArrayOffset.setAccessible(true);
        } catch (Exception e) {
            StringCharArray = null;
            StringCharArrayOffset = null;
        }

    }

    /*
     * Case-insensitive string search.
     *
     * @param sourceString	The string to be searched.
     * @param stringToFind	The string to search for.
     * @return			Index of stringToFind in sourceString, or
     *				-1 if sourceString doesn't contain stringToFind.
     */

    static public int searchStringCi(
        String sourceString,
        String stringToFind) {
        // A null stringToFind or sourceString throws NullPointerException here or in the loop.
        int numChars = stringToFind.length();

        // An empty pattern is reported as not found rather than as a match at index 0.
        if (numChars == 0) {	// Looking for empty string?
            return -1;
        }

        for (int i = 0; i < sourceString.length(); i++) {
            // regionMatches returns false when fewer than numChars characters remain, so the tail
            // positions cannot overrun the source.
            if (sourceString.regionMatches(true, i, stringToFind, 0, numChars)) {
                return i;    // Found it
            }
        }
        return -1;		// Didn't find it
    }

    static public int numWhiteSpaces(
        String sourceStr,
        int index) {
        int numWhiteSpacesSkipped = 0;

        // index is incremented even for the first non-whitespace character, but only the count is
        // returned, so that extra step has no effect.
        while ((index < sourceStr.length()) && Character.isWhitespace(sourceStr.charAt(index++))) {
            numWhiteSpacesSkipped++;
        }
        return numWhiteSpacesSkipped;
    }  // end numWhiteSpaces

    /**
     * Collects characters from index up to, but not including, the next delimiter. A delimiter at
     * index itself comes back as a one-character string, and an index at or past the end yields
     * null.
     */
    static public String getNextToken(
        String sourceStr,
        int index,
        char delimiter) {
        String token = null;

        while (index < sourceStr.length()) {
            char theChar = sourceStr.charAt(index);
            if (theChar == delimiter) {
                if (token == null) {
                    // a single delimiter
                    char[] x = new char[1];
                    x[0] = delimiter;
                    return new String(x);
                }
                return token;
            }
            if (token == null) {
                token = new String();
            }
            index++;
            token += theChar;
        }
        return token;
    }

    /*
     * Replace delimiters in SQL text string with strings provided.
     * String is appended to StringBuilder parameter.
     *
     * @param sourceStr	SQL text with delimiters
     * @param params	Array of strings to replace delimiters, first
     *			element (index 0) is the delimiter.
     * @param sb	Resulting string with replaced parameters
     * @param useQuotes	Replace parameter values with strings enclosed in
     *			single quotes ('). if true.
     */

    static public void replaceStringDelimiters(
        String sourceStr,
        String[] params,
        StringBuilder sb,
        boolean useQuotes) {

        int count;
        StringBuilder tempBuffer = null;
        String tempStr = null;

        if (sourceStr == null || params == null) {
            tempStr = sourceStr;
        } else {
            // StringTokenizer treats every character of params[0] as a delimiter and merges runs
            // of delimiters, so empty segments between adjacent delimiters are lost.
            StringTokenizer st = new StringTokenizer(sourceStr, params[0]);
            count = 1;
            // Text that starts with a delimiter has an empty first segment, so the first
            // parameter comes first.
            if (params.length > 1 && sourceStr.length() > 0 && params[0].indexOf(sourceStr.charAt(0)) >= 0) {
                tempBuffer = new StringBuilder();
                tempBuffer.append(useQuotes ? "'" + params[1] + "'" : params[1]);
                count = 2;
            }
            // Each token is followed by the next parameter. Tokens beyond the supplied parameters
            // are dropped, except for the one appended below.
            for (; st.hasMoreTokens() && (count < params.length); count++) {
                String token = st.nextToken();
                if (tempBuffer == null) {
                    tempBuffer = new StringBuilder(token);
                } else {
                    tempBuffer.append(token);
                }
                int len = tempBuffer.length();
                if (useQuotes) {
                    // Inserting at len is the same as appending at the end of the buffer.
                    tempBuffer.insert(len, "'" + params[count] + "'");
                } else {
                    tempBuffer.insert(len, params[count]);
                }
            }

            if (tempBuffer != null) {
                tempStr = tempBuffer.toString();
            }

            // Only one remaining token is appended, so text after a further delimiter is
            // discarded.
            if (st.hasMoreTokens()) {
                tempStr = (tempStr == null ? "" : tempStr) + st.nextToken();
            }
        }

        // With a null sourceStr nothing is appended to sb.
        if (tempStr != null) {
            sb.append(tempStr);
        }
    }

    /**
     * Checks to see if char is alphabetic or numeric
     *
     * @param c character to test
     * @return true character is alpha, false character is not
     */
    static public boolean isAlphaNumeric(char c) {
        // Only ASCII letters and digits count; accented letters and other Unicode letters return
        // false.
        if ((c >= 'a') && (c <= 'z') || (c >= 'A') && (c <= 'Z') || (c >= '0') && (c <= '9')) {
            return true;
        }
        return false;
    }

    /**
     * Compares 2 given String objects and returns (-1 if str1 alphabetically  before str2),
     *  (0 if str1 and str2 are equal), (1 if str1 alphabetically after str2)
     *
     * @param  str1 First String to compare
     * @param  str2 Second String to compare
     * @return (-1 if str1 alphabetically before str2), (0 if str1 and str2 are equal),
     *    (1 if str1 alphabetically after str2)
     */
    static public int CompareStrings(String str1, String str2) {
        int str1len = str1.length();
        int str2len = str2.length();
        for(int index = 0; (index < str1len) && (index < str2len); index++) {
            char c1 = str1.charAt(index);
            char c2 = str2.charAt(index);
            // Characters that differ only in case are treated as equal and the scan continues.
            if(c1 != c2) {
                char c1Upper = Character.toUpperCase(c1);
                char c2Upper = Character.toUpperCase(c2);
                if(c1Upper != c2Upper) {
                    // The comparison uses upper-case code values, so for example '_' (0x5F) sorts
                    // after 'A' through 'Z'.
                    if((c1Upper - c2Upper) > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        }
        // if the no breach of the previous condition has occured may mean that one is moved up to the
        // other and to the same index.  if the length of the Strings are the same then they must be
        // equal.  if the length of the Strings are not the same then one is less than the other.  For
        // instance 'Abc' is less than 'Abcd'
        if(str1len == str2len) {
            return 0;
        } else if(str1len < str2len) {
            return -1;
        }
        return 1;
    }

    /**
     * Compares two strings ignoring case; non alpha-numeric characters
     *    are ordered before alpha-numeric characters.
     *
     * @param str1		First string to compare
     * @param str2		Second string to compare
     *
     * @return (-1 if s1 is alphabetically before to str2), (0 if str1 and str2 are equal),
     *  (1 if str1 alphabetically after str2)
     */
    static public int CompareStringsAlpha(String str1, String str2) {
        int str1len = str1.length();
        int str2len = str2.length();
        for(int index = 0; (index < str1len) && (index < str2len); index++) {
            char c1 = str1.charAt(index);
            char c2 = str2.charAt(index);
            if(c1 != c2) {
                char c1Upper = Character.toUpperCase(c1);
                char c2Upper = Character.toUpperCase(c2);
                if(c1Upper != c2Upper) {
                    boolean c1IsAlphaNumeric = isAlphaNumeric(c1);
                    boolean c2IsAlphaNumeric = isAlphaNumeric(c2);
                    // A non-alphanumeric character sorts before any ASCII letter or digit,
                    // whatever its code value.
                    if(!c1IsAlphaNumeric && c2IsAlphaNumeric) {
                        return -1;
                    } else if(c1IsAlphaNumeric && !c2IsAlphaNumeric) {
                        return 1;
                    }
                    if((c1Upper - c2Upper) > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        }
        // if the no breach of the previous condition has occured may mean that one is moved up to the
        // other and to the same index.  if the length of the Strings are the same then they must be
        // equal.  if the length of the Strings are not the same then one is less than the other.  For
        // instance 'Abc' is less than 'Abcd'
        if(str1len == str2len) {
            return 0;
        } else if(str1len < str2len) {
            return -1;
        }
        return 1;
    }

    /*
     * Trims white space from front and/or back of specified String
     *
     * @param sourceStr		The String to be trimmed.
     * @param trimSide		Indicates what to to do
     *  LEFT_TRIM - remove whitespace from front of String
     * 	RIGHT_TRIM - remove whitespace from end of String
     *	TRIM_BOTH - remove whitespace from both ends of String
     *
     * @return trimmed String
     */

    static public String trim(
        String sourceStr,
        int trimSide) {
        String trimStr = null;
        // For RIGHT_TRIM fromIdx stays 0, and for LEFT_TRIM the substring runs to the end, so
        // toIdx is unused there.
        int fromIdx = 0;
        int toIdx = 0;
        int strLen = 0;

        if (sourceStr != null) {
            // TRIM_BOTH uses String.trim, which strips characters up to and including U+0020. The
            // one-sided modes use Character.isWhitespace instead, so the two can differ on control
            // characters.
            if (trimSide == TRIM_BOTH) {
                trimStr = sourceStr.trim();
            } else {
                strLen = sourceStr.length();

                if (trimSide == LEFT_TRIM) {
                    fromIdx = numWhiteSpaces(sourceStr, 0, LEFT_TRIM);
                } else if (trimSide == RIGHT_TRIM) {
                    // For example, "ab  " has length 4 and 2 trailing blanks, giving toIdx 2 and
                    // the substring "ab".
                    toIdx = numWhiteSpaces(sourceStr, 0, RIGHT_TRIM);
                    toIdx = strLen - toIdx;
                }

                if (trimSide == RIGHT_TRIM) {
                    trimStr = sourceStr.substring(fromIdx, toIdx);
                } else {
                    // Any trimSide value other than the three constants leaves fromIdx at 0 and
                    // returns an untrimmed copy.
                    trimStr = sourceStr.substring(fromIdx);
                }
            }
        }
        return trimStr;
    }  // end trim

    static public int numWhiteSpaces(
        String sourceStr,
        int index,
        int trimSide) {
        int numWhiteSpacesSkipped = 0;
        int strLen = sourceStr.length();

        if (trimSide == RIGHT_TRIM) {
            char c;
            int maxIdxLen = strLen - 1;
            // if the index passed in is 0 and the String is not empty
            // start at the end of the String
            if (index <= 0 && (strLen > 0)) {
                index = maxIdxLen;
            }

            while ((index >= 0) && (index <= maxIdxLen)) {
                c = sourceStr.charAt(index);

                // Control characters below 0x20 are counted as trailable even when isWhitespace
                // rejects them.
                if (!Character.isWhitespace(c) && (c >= 0x20)) {
                    break;
                }
                numWhiteSpacesSkipped++;
                index--;
            }
        } else {
            numWhiteSpacesSkipped = numWhiteSpaces(sourceStr, index);
        }
        return numWhiteSpacesSkipped;
    }

    private static int find(StringBuilder strBuff, char searchForChar, int index) {
        // Returns -1 when index is past the end. The caller only calls this with index below the
        // length.
        if (index >= strBuff.length()) {
            return -1;
        }
        boolean atEnd = false;
        while (!atEnd) {
            // Should be exactly 1 character
            if (strBuff.charAt(index) == searchForChar) {
                return index;
            }
            index++;
            if (index >= strBuff.length()) {
                atEnd = true;
            }
        }
        return -1;
    }

    /*
     *  Searches for all occurances of single quotes and turns them into two single quotes in a row.
     *
     *  @param  restriction	String to double the single quotes in.
     *  @return A new String with extra single quotes
     *
     */

    static public String turnSingleQuotesIntoConsecutiveSingleQuotes(String restriction) {

        if (restriction == null) {
            return null;
        }

        int index = restriction.indexOf("\'", 0);
        if (index == -1) {
            return restriction;
        }
        StringBuilder restrictionBuff = new StringBuilder(restriction);
        while (index != -1) {
            // The quote at index is doubled by inserting a second one before it. Skipping 2 then
            // steps past both, so the inserted quote is never matched again.
            restrictionBuff.insert(index, '\'');
            index += 2;
            if (index < restrictionBuff.length()) {
                index = find(restrictionBuff, '\'', index);
            } else {
                index = -1;
            }
        }
        return restrictionBuff.toString();
    }  // end turnSingleQuotesIntoConsecutiveSingleQuotes


    /** Utility methods to access the String's internal char array.
     * NOTE: Use of this array is dependent on internal String
     * implementation and may not work with all Java implementations.
     * If the reflection calls don't work, these methods fall back to
     * calling String.toCharArray() or returning a 0 offset.
     */

    /** Get the char[] value of the string
     *
     * @param str the string to get the char array from
     *
     * @return the char[] array of the string
     */
    static public char[] getCharArray(String str) {
        if (UtilStringFunctions.StringCharArray != null) {
            try {
                // Returns the string's live backing array, not a copy. Writing to it changes the
                // String, and the array may be longer than the string or, on some runtimes, not a
                // char[] at all, which sends control to the toCharArray fallback.
                return(char[])UtilStringFunctions.StringCharArray.get(str);
            } catch (Exception e) { /* ignore exception */
            }
        }
        return str.toCharArray();
    }

    /** Get the current offset of the string into the char[] data structure
     *
     * @param str the string to get the char array offset for.
     *
     * @return the offset into the char[] data structure. If it's not
     * supported, it returns 0.
     *
     */
    static public int getCharArrayOffset(String str) {
        if (UtilStringFunctions.StringCharArrayOffset != null) {
            try {
                // Combine this with getCharArray: the string's characters begin at this offset in
                // that array. With the fallback, 0 matches the fresh toCharArray copy.
                return UtilStringFunctions.StringCharArrayOffset.getInt(str);
            } catch (Exception e) { /* ignore exception */
            }
        }
        return 0;
    }


    /**
     * Utility methods for converting numbers to char[] encoding of
     * raw bytes.
     *
     */
    public static final char[] digits = {
        '0' , '1' , '2' , '3' , '4' , '5' ,
        '6' , '7' , '8' , '9'
    };

    /**
     * Constant scaleFactor[i] = 10 to the i'th power
     */
    public static final int[] scaleFactor = {
        1,
        10,
        100,
        1000,
        10000,
        100000,
        1000000,
        10000000,
        100000000,
        1000000000
    };

    /**
     * Convert single two digit number into bytes.
     * Complete after last digit is encoded.
     *
     * @param buffer buffer to add number to add number to
     * @param offset offset into buffer to add number to
     * @param number number to add into buffer
     *
     * @return offset offset to location after number has been added
     *
     */
    static public int appendTwoDigitNumber(char[] buffer, int offset, int number) {
        int digit = 0;

        // Only numbers 0 to 99 work. From 100 up, digit exceeds 9 and the digits lookup throws
        // ArrayIndexOutOfBoundsException.
        if (number >= 10) {
            digit = number / 10;
            number = number % 10;
        }
        buffer[offset++] = digits[digit];
        buffer[offset++] = digits[number];

        return offset;
    }

    /**
     * Convert single number into characters of the buffer.
     * Complete after last digit is encoded.
     *
     * @param buffer buffer to add number to
     * @param offset offset into buffer to add number to
     * @param number number repressing number to add to buffer
     * @param totalDigits number of digits in representing the number
     *
     * @return offset offset to next location after number has been added
     *
     */
    static public int appendNumber(char[] buffer, int offset, int number, int totalDigits) {
        int digit = 0;

        // totalDigits must be 1 to 10, the size of scaleFactor. Leading zeros pad the output, so
        // 42 with totalDigits 4 writes "0042".
        for (int factorIndex = totalDigits; factorIndex > 0; factorIndex--) {
            int factor = scaleFactor[factorIndex - 1];
            // Determine number of digits at this factor
            if (number >= factor) {
                digit = number / factor;
                number = number % factor;
            } else {
                digit = 0;
            }
            // If number has more digits than totalDigits, the first digit written is above 9 and
            // is not a decimal digit character; for example 123 with totalDigits 2 starts with
            // '0'+12.
            buffer[offset++] = (char)('0' + digit);
        }

        return offset;
    }

}	// end class UtilStringFunctions
