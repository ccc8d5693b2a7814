package com.ellefen.util;

import java.lang.reflect.Field;

/**
 * Writes decimal digits straight into a char array and returns the index after the last char
 * written.
 */
public class DigitWriter
{
    private static String revision = "$Revision: #1 $";
    
    public static Field valueField = null;
    public static Field offsetField = null;
    
    //----------------------------------------------------------
    // Accesses the char array and offset fields of java.lang.String. 
    //----------------------------------------------------------
    static
    {
        // The try-catch handles environments where the fields
        // are missing or not accessible.
        //
        try 
        {   
            // If either lookup or setAccessible fails, both fields end up null. Callers must check
            // for null before using them.
            valueField = String.class.getDeclaredField("value");
            valueField.setAccessible(true);
            offsetField = String.class.getDeclaredField("offset");
            offsetField.setAccessible(true);
           
        } 
        catch (Exception e) 
        {
            valueField = null;
            offsetField = null;
            
        }
        
    }
    
    public static final char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
    public static final int[]  powersOfTen = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000 };
    
    //========================================
	// Writes a value below 100 as two digits
    public static int writeTwoDigits(char []num, int index, int value) 
    {
        // Expects 0 to 99. A value of 7 writes "07" and 42 writes "42".
        int temp;
        if (value >= 10)
        {
          temp=value/10;
          value=value%10;
        }
        else
          temp=0;
        num[index++]=digits[temp];
        num[index++]=digits[value];
        return index;
    }
    
    //========================================
    // Writes the value as the given number of digits, padded with leading zeros
    public static int writeDigits(char []buff, int idx, int val, int digits)
    {
        int j;
        int k;
        // Writes exactly `digits` chars, most significant first, with 48 being '0'. digits must be
        // 1 to 10 to index powersOfTen. val should be non-negative and below 10^digits. For
        // example, val 42 with digits 4 gives "0042".
        for (j = digits; j > 0; j--) 
        {
            k = powersOfTen[j-1];
            if (val >= k) 
            {
                int z = val / k;
                val = val % k;
                buff[idx++] = (char)(48 + z);
            } 
            else
            {
                buff[idx++] = (char)(48);
            }
        }
        return idx;
    }
}
