/*
 * Declares an empty public class holding only a private revision string.
 */
package com.ellefen.oursqlutil;

public class UtilResourceLocator
    {
    private static String footprint = "$Revision: #2 $";
    }
