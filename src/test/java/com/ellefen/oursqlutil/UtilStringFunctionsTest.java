package com.ellefen.oursqlutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** String functions the SQL parsing and metadata code rests on. */
class UtilStringFunctionsTest
{
    @Test
    void trimSides()
    {
        assertEquals("ab \u0001", UtilStringFunctions.trim("  ab \u0001", UtilStringFunctions.LEFT_TRIM));
        // Right trimming also drops control characters below 0x20.
        assertEquals("  ab", UtilStringFunctions.trim("  ab \u0001 ", UtilStringFunctions.RIGHT_TRIM));
        assertEquals("", UtilStringFunctions.trim("   ", UtilStringFunctions.RIGHT_TRIM));
        assertEquals("ab", UtilStringFunctions.trim(" ab ", UtilStringFunctions.TRIM_BOTH));
    }

    @Test
    void quotesAreDoubled()
    {
        assertEquals("it''s ''''", UtilStringFunctions.turnSingleQuotesIntoConsecutiveSingleQuotes("it's ''"));
        assertEquals("'''", UtilStringFunctions.turnSingleQuotesIntoConsecutiveSingleQuotes("'").concat("'"));
    }

    @Test
    void comparisonsIgnoreCaseAndPutSymbolsFirst()
    {
        assertEquals(0, UtilStringFunctions.CompareStrings("abc", "ABC"));
        assertEquals(-1, UtilStringFunctions.CompareStrings("Abc", "abcd"));
        assertEquals(1, UtilStringFunctions.CompareStrings("a_", "aZ"));
        assertEquals(-1, UtilStringFunctions.CompareStringsAlpha("a_", "aZ"));
        assertTrue(UtilStringFunctions.CompareStringsAlpha("b", "A") > 0);
    }

    @Test
    void searchAndTokens()
    {
        assertEquals(7, UtilStringFunctions.searchStringCi("select FROM t", "from"));
        assertEquals(-1, UtilStringFunctions.searchStringCi("abc", ""));
        assertEquals("abc", UtilStringFunctions.getNextToken("abc,def", 0, ','));
        assertEquals(",", UtilStringFunctions.getNextToken("abc,def", 3, ','));

        StringBuilder sb = new StringBuilder();
        UtilStringFunctions.replaceStringDelimiters("a=? and b=?", new String[] { "?", "1", "x" }, sb, true);
        assertEquals("a='1' and b='x'", sb.toString());
    }

    @Test
    void numbersArePaddedToTheirWidth()
    {
        char[] buffer = new char[8];
        int end = UtilStringFunctions.appendNumber(buffer, 0, 42, 4);
        end = UtilStringFunctions.appendTwoDigitNumber(buffer, end, 7);
        assertEquals("004207", new String(buffer, 0, end));
    }
}
