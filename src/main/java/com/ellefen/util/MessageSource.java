/*
 * Looks up message text by number in a resource bundle that must be set first.
 */
package com.ellefen.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageSource {
    private static String revision = "$Revision: #2 $";
    
    protected ResourceBundle bundle;

    public void setBundle(ResourceBundle b) {
        bundle = b;
    }
    
    public String lookup(int messageNumber, String[] params) throws MissingResourceException {
        // The key is the decimal message number, so 42 looks up "42"; if setBundle was never
        // called, bundle is null and this throws NullPointerException.
        return bundle.getString(Integer.toString(messageNumber));
    }
}
