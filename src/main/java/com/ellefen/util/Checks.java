/*
 * Utility class exposing a static check on a string and flag.
 */
package com.ellefen.util;

final public class Checks {
    private static String revision = "$Revision: #1 $";

    public static final void check(String str, boolean ok) {
    }
}
