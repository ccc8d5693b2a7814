package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * BaseMessages class
 *
 * Concrete class to provides a mechanism for loading the
 * resources for the a given driver. Uses BaseLocal for the
 * messages that are not vendor specific.
 */
public final class BaseMessages {

    /** Driver footprint */
    private final static String footprint = "$Revision: #14 $";

    /** Resource file containing non vendor specific messages */
    private final static BaseLocalMessages baseLocalMessages;
    
    static {
        // Loaded once per class; if the bundle is missing, class initialization fails and no
        // BaseMessages can be created.
        ResourceBundle rb = ResourceBundle.getBundle("com.ellefen.jdbc.oursqlbase.BaseLocal");
        baseLocalMessages = new BaseLocalMessages();
        baseLocalMessages.setResourceBundle(rb);
    }
    

    /** Resource file containing vendor specific messages */
    private BaseLocalMessages implLocalMessages;

    private String driverName;

    public String getDriverName() {
        return driverName;
    }

    public BaseMessages(String driverName) throws SQLException {
        this.driverName = driverName;

        loadImplLocalMessages();
    }

    public BaseMessages() throws SQLException {
        this.driverName = "";

        String bundleName = "com.ellefen.jdbc.oursqlbase.BaseLocal";

        try {
            ResourceBundle rb = ResourceBundle.getBundle(bundleName);

            // The messages class is found by appending "Messages" to the bundle name, so each
            // bundle needs a matching BaseLocalMessages subclass on the classpath.
            implLocalMessages = (BaseLocalMessages) Class.forName(bundleName + "Messages").newInstance();
            implLocalMessages.setResourceBundle(rb);

        } catch (Exception e) {
            // Any failure, whether a missing bundle, a missing class or a wrong cast, is reported
            // only as an SQLException carrying the original message text.
            throw new SQLException(e.getMessage());
        }
    }

    private void loadImplLocalMessages() throws SQLException {
        // For driver name "Foo" this looks up com.ellefen.jdbc.foo.FooLocal: the package part is
        // lower-cased but the class prefix keeps the name's case.
        String bundleName = "com.ellefen.jdbc." + driverName.toLowerCase() + "." + driverName + "Local";

        try {
            ResourceBundle rb = ResourceBundle.getBundle(bundleName);

            implLocalMessages = (BaseLocalMessages) Class.forName(bundleName + "Messages").newInstance();
            implLocalMessages.setResourceBundle(rb);

        } catch (Exception e) {
            throw new SQLException(e.getMessage());

        }
    }

    final public BaseLocalMessages getImplLocalMessages() {
        return implLocalMessages;
    }

    final public BaseLocalMessages getBaseLocalMessages() {
        return baseLocalMessages;
    }

    /**
     * Driver-specific text wins; the shared base bundle is the fallback, and a key missing from
     * both yields an internal-error text instead of an exception.
     */
    public String getMessage(int messageKey, String[] messageArgs, boolean dbmsMessage) {
        String message = null;
        
        if (implLocalMessages != null) {
            try {
                message = implLocalMessages.getString(messageKey, messageArgs);
            } catch(MissingResourceException mre) {}
        }

        if (message == null) {
            try {
                message = baseLocalMessages.getString(messageKey, messageArgs);
            } catch (MissingResourceException mre) {
                message = "(Internal Error) Message " + messageKey + " not found.";
                // Dropping the arguments keeps MessageFormat from being applied to the fallback
                // text.
                messageArgs = null;
            }
        }

        return formatMessage(message, messageArgs, dbmsMessage);
    }

    /* Composes the error message to be used for the exception:
        returns [DataDirect][driverName JDBC Driver][driverName]errorMessage
        (the second driverName only for DBMS messages)
    */
    protected String formatMessage(String message, String[] messageArgs, boolean dbmsMessage) {
        // The whole prefixed string goes through MessageFormat, so braces or single quotes in the
        // driver name or prefix are read as format syntax.
        String formattedMessage = "[DataDirect][" + driverName + " JDBC Driver]";
        if (dbmsMessage)
            formattedMessage += "[" + driverName + "]";
        formattedMessage += message;

        if (messageArgs != null)
            formattedMessage = MessageFormat.format(formattedMessage, messageArgs);

        return formattedMessage;
    }

    /* Composes the error message to be used for the exception:
        returns [DataDirect][JDBC Cloud driver][origin]errorMessage
    */
    protected String formatServerMessage(String message, String origin) {
        // The extra 42 characters cover the fixed prefix plus brackets, which keeps small origins
        // from forcing a resize.
        StringBuilder builder = new StringBuilder(message.length() + 42);
        builder.append("[DataDirect][JDBC Cloud driver]");
        if (origin != null) {
            builder.append("[");
            builder.append(origin);
            builder.append("]");
        }
        builder.append(message);

        return builder.toString();
    }

    
}
