package com.ellefen.oursqlutil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Exception class whose message is a localized reason looked up by key.
 * <br> The system also uses this class to wrap exceptions that are thrown from
 * deeper layers, e.g. socket errors.
 */
public class UtilException extends Exception 
{
	private static String footprint = "$Revision: #8 $";
	
	private static UtilLocalMessages messages;
	
	private int reason;
	
	private boolean socketGenerated;
	
	// Load the localized messages
	static {
		// Load the UtilLocal resource bundle with our localized messages.
		ResourceBundle rb = ResourceBundle.getBundle("com.ellefen.oursqlutil.UtilLocal");
		messages = new UtilLocalMessages();
		messages.setResourceBundle(rb);
	}
	
	
	/** 
	 * Constructor for internal exceptions includes previous exception and args
	 */
	public UtilException(Exception previousException, int reasonKey, String[] args) 
	{
		super(getLocalizedReason(reasonKey, args));
		
		reason = reasonKey;
		
		initCause(previousException);
	}
	
	/** 
	 * Constructor for internal exceptions includes previous exception and arg
	 */
	public UtilException(Exception previousException, int reasonKey, String arg) 
	{
		super(getLocalizedReason(reasonKey, arg));
		
		reason = reasonKey;
		
		initCause(previousException);
	}
	
	/** 
	 * Constructor for internal exceptions includes previous exception 
	 */
	public UtilException(Exception previousException, int reasonKey) 
	{
		super(getLocalizedReason(reasonKey, (String[]) null));
		
		reason = reasonKey;
		
		initCause(previousException);
	}
	
	/** 
	 * Constructor for internal exceptions includes args
	 */
	public UtilException(int reasonKey, String[] args) 
	{
		super(getLocalizedReason(reasonKey, args));
		
		reason = reasonKey;
	}

	/** 
	 * Constructor for internal exceptions includes arg
	 */
	public UtilException(int reasonKey, String arg) 
	{
		super(getLocalizedReason(reasonKey, arg));
		
		reason = reasonKey;
	}

	/**
	 * Constructor for socket exceptions
	 */
	public UtilException(int reasonKey, String arg, boolean socket)
	{
		super(getLocalizedReason(reasonKey, arg));
		// This constructor leaves reason at zero, so getReason cannot tell socket errors apart by
		// key.
		socketGenerated = socket;
	
	}

	/** 
	 * Constructor for internal exceptions 
	 */
	public UtilException(int reasonKey) 
	{
		super(getLocalizedReason(reasonKey, (String[]) null));
		
		reason = reasonKey;
	}
	
	/**
	 * Constructor for socket exceptions
	 */
	public UtilException(int reasonKey, boolean socket)
	{
		super(getLocalizedReason(reasonKey, (String[]) null));
		// The socket argument is ignored; this constructor always marks the exception as socket
		// generated, and reason stays zero.
		socketGenerated = true;
	
	}

	static public String getLocalizedReason(int reasonKey, String[] args) 
	{
		// Get the localized message
		String localizedReason = null;
		String[] actualReasonArgs = args;
		
		try {
				// Any failure here, including a missing key, falls back to a fixed English message
				// that names the numeric key.
				localizedReason = messages.getString(reasonKey, args);
			}
		catch (Exception e) {
			localizedReason = "Utility Internal Error - Could not load localized message for key: {0}";
			actualReasonArgs = new String[1];
			actualReasonArgs[0] = new String(); 
			actualReasonArgs[0] = Integer.toString(reasonKey); 
		}
		
		// If there are replacement parameters, then substitute them
		if (actualReasonArgs != null) {
			// Arguments are substituted only when some are given; with null args the message text
			// is returned unformatted, so quote characters and braces pass through as written.
			localizedReason = MessageFormat.format(localizedReason, actualReasonArgs);
		}
		
		// Return the localized message
		return localizedReason;
	}
	
	static public String getLocalizedReason(int reasonKey, String arg) 
	{
		// A single argument is wrapped in a one element array, so a null arg still triggers
		// MessageFormat and yields the text "null" for {0}.
		String [] reasonArgs = new String[1];
		reasonArgs[0] = arg;
		return getLocalizedReason(reasonKey, reasonArgs);
	}

	static UtilException createTransliterationFailedException(String arg) throws UtilException
	{
		if (arg == null) {
			arg = "unknown";
		}
		return new UtilException(1009, arg);
	}
	
	public int getReason()
	{
		return reason;
	}
	
	public boolean wasSocketGenerated()
	{
		return socketGenerated;
	}
	
	public IOException createIOException()
	{
		if (socketGenerated) {
			// Socket errors report the fixed message for key 1046 instead of this exception's own
			// message.
			return new java.io.IOException(messages.getString(1046, null));
		}
		
		return new IOException(getMessage());
	}
}
