package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

// Default class used for parsing URLs. The class first parses the header
// and subprotocol name. The header is always:
//
//		 (1) 'jdbc:'
//
// After the header has been found, the URL must name one of the vendor
// subprotocols 'datadirect', 'solsario' or 'neon', followed by a colon
// (see parseURLSubProtocol()). The driver's product name (a passed in value)
// must come next; it must be followed by a colon, a space or the end of the URL.
// With the 'neon' subprotocol, anything other than the product name is taken
// as a data source name.
//
// The next part of the URL is the subname and is parsed with parseURLSubname().
// If it begins with "://", an optional user name, the server name and an optional
// port number are parsed from the remainder of the string. If it begins with a
// colon, the colon is skipped.
//
// The last part of the URL is any optional connection properties. These are parsed
// with parseURLProperties().
//
// Basic URL syntax:
//
// 	jdbc:{datadirect|solsario|neon}:productname[://[username@]servername[:portnumber]][;Property=value]*
//
// Notes:
//
// (1) The properties USER, PASSWORD and NEWPASSWORD are stored as character arrays.
// (2) All properties following the first are preceded by a semicolon.
// (3) Semicolon at end of URL is optional.


public class BaseURLParserConnectDrivers implements BaseURLParser {

	private static String footprint = "$Revision: #18 $";
	protected String driverName;
	protected String url;
	protected BaseConnectionProperties connectProps;

	// Parse the JDBC URL. The connection properties passed in are the base
	// ones that can be overridden by those in the URL.

	public boolean parse(String driverName_, String url_, BaseConnectionProperties connectProps_) throws SQLException {
		// Stays false unless the header and the subprotocol both match. When connectProps is null,
		// only those two parts are checked.
		boolean urlMatches =  false;

		// Save values.

		this.driverName = driverName_;
		// Each parse step consumes url from the front and leaves it just past what it matched. The
		// order header, subprotocol, subname, properties must therefore be kept.
		this.url = url_;
		this.connectProps = connectProps_;

		// Do ignore case comparison of standard 'jdbc:' URL header. If it
		// matches, then try to parse the URL; otherwise leave as false.

		if ("jdbc:".regionMatches(true, 0, url, 0, 5)) {

			// Skip past the 'jdbc:'.

			url = url.substring(5);

			// Try to parse the sub-protocol (e.g., 'datadirect:productname',
			// 'solsario:productname', etc.)

			if (parseURLSubProtocol()) {

				// Only try to parse the subname and properties if we
				// are supposed to store the connection properties.

				if (connectProps != null) {
					// The subname step strips "://[user@]server[:port]" and the semicolon after
					// it, so parseURLProperties sees only properties.
					if (parseURLSubname()) {

						// Sub-name parsed successfully; see if properties are formatted
						// correctly.

						if (parseURLProperties()) {
							urlMatches = true;
						}
					}
				} else {
					// With no property store, the subname and properties are never examined, so
					// any text after the product name is accepted.
					urlMatches = true;
				}
			}
		}

		// Return flag indicating whether URL was parsed correctly.

		return urlMatches;
	}

	// Parse the subprotocol in the URL. The subprotocol name is simply
	// the driver's product name. It is always preceded by the vendor
	// name 'datadirect', 'solsario' or 'neon' followed by a colon.
	//
	// Examples:
	//		datadirect:connect.ip
	//		solsario:connect.ip.oem
	//
	// Note: Case-insensitive matching of all subprotocols. Immediately after
	// the subprotocol name comes a colon, a space or the end of the URL.
	//
	// Returns: true if the URL contained the correct subprotocol; false
	// otherwise.

	protected final boolean parseURLSubProtocol() {

	    boolean driverNameMatches = false;

	    String vendorSubSubProtocolSolsario  = "solsario";
	    String vendorSubSubProtocolDddtek  = "datadirect";
	    String vendorSubSubProtocolNeon    = "neon";

	    // Set when the 'neon' vendor name is used.

	    boolean isNeon = false;

	    // See if a vendor-specific name is being used. If it is, then the
	    // name should be followed immediately by a colon and then by the
		// 'regular' subprotocol (driver's product name).

	    if (url.regionMatches(true,
	                          0,
	                          vendorSubSubProtocolDddtek,
	                          0,
	                          vendorSubSubProtocolDddtek.length())) {

	    	// Skip past this name and check for colon.

	    	url = url.substring(vendorSubSubProtocolDddtek.length());

	    	// Make sure sub-sub-protocol name is followed by colon.

			 if (url.charAt(0) == ':') {

				 // Skip past the colon and flag that next sub-protocol
			     // must match the driver's product name.

				 url = url.substring(1);
				 driverNameMatches = true;
			 }
	    } else if (url.regionMatches(true,
                    					   0,
                    					   vendorSubSubProtocolSolsario,
                    					   0,
                    					   vendorSubSubProtocolSolsario.length())) {

			// Skip past this name and check for colon.

	    	url = url.substring(vendorSubSubProtocolSolsario.length());

	    	// Make sure sub-sub-protocol name is followed by colon.

			if (url.charAt(0) == ':') {

				// Skip past the colon and flag that next sub-protocol
				// must match the driver's product name.

				url = url.substring(1);
				driverNameMatches = true;
			}
		} else if (url.regionMatches(true,
				   					0,
								    vendorSubSubProtocolNeon,
								    0,
								    vendorSubSubProtocolNeon.length())) {

			// Skip past this name and check for colon.

			url = url.substring(vendorSubSubProtocolNeon.length());

			// Make sure sub-sub-protocol name is followed by colon.

			if (url.charAt(0) == ':') {

				// Skip past the colon and flag that next sub-protocol
				// must match the driver's product name.

				url = url.substring(1);
				driverNameMatches = true;
				isNeon = true;
			}
		}

	    // Now make sure the next part of the URL matches the driver's product
	    // name. It should be followed immediately by ':', ' ' or the end of the URL.

	    if (driverNameMatches) {

	    	// Reset here, so a vendor name followed by the wrong product name still returns false.
	    	driverNameMatches = false;

			if (url.regionMatches(true, 0, driverName, 0, driverName.length())) {

				url = url.substring(driverName.length());

				// Rejects a longer name that only starts with the product name. For example,
				// "connect.ipx" fails because 'x' follows.
				if (url.length() == 0 || url.charAt(0) == ':' || url.charAt(0) == ' ') {
					driverNameMatches = true;
				}
			} else if (isNeon == true) {
				// Handle Neon case: the text up to the first semicolon is the data source name
				int pos = url.indexOf(';');
				// Example: "mydsn;user=a" becomes "dataSourceName=mydsn;user=a". The subname step
				// then skips it, and parseURLProperties stores the DSN as an ordinary property.
				String dsnName = null;

				if (pos == -1)
					dsnName = url;
				else
					dsnName = url.substring(0, pos);

				if (pos == -1)
					url = "dataSourceName=" + dsnName;
				else
					url = "dataSourceName=" + dsnName + url.substring(pos);

				driverNameMatches = true;
			}
        }

	    // Flag whether URL contained appropriate sub-protocol.

	    return driverNameMatches;
	}

	// Parse the subname in the URL. When the subname begins with "://", it
	// holds the server name, which can be preceded by a user name and '@' and
	// followed by a colon and a port number. IPv6 addresses are enclosed in
	// brackets and can be followed by a backslash and a named instance. The
	// subname ends at the first semicolon or at the end of the URL.
	//
	// Examples:
	//
	// 		:connect.ip
	// 		://user@ipserver
	// 		://ipserver:1527
	//
	// Note: Only integers are accepted as the port number.

	protected final boolean parseURLSubname() {
		boolean subnameMatches = false;
		int indexPastServerName = 0;
		boolean portSpecified = false, noProperties = false;
		boolean isIPv6 = false;

		// See if the header indicating user name, server name and port
		// number is supplied.

		if (url.regionMatches(true, 0, "://", 0, 3)) {

			// Skip past the '://'.

			url = url.substring(3);

			// Searches are bounded by subnameEnd, so colons, backslashes and brackets inside
			// property values are not taken as part of the server.
			int firstSemiColon = url.indexOf(";");
			int subnameEnd = (firstSemiColon == -1) ? url.length() : firstSemiColon;
			int lastColonInSubname = url.lastIndexOf(":", subnameEnd);
			boolean isNamedInstance = false;

			int namedInstanceSlash = url.lastIndexOf('\\',subnameEnd);
			// A backslash before the first semicolon marks a named instance after the server.
			if (namedInstanceSlash < subnameEnd
					&& namedInstanceSlash != -1)
				isNamedInstance = true;

			int lastBracket = url.lastIndexOf(']', subnameEnd);

			if (url.charAt(0) == '[') {
				 // Example: "[::1]:1527": "]:" is at 4, so the server ends at 5, the colon before
				 // the port.
				 indexPastServerName = url.indexOf("]:");
				 if (indexPastServerName != -1)
					 indexPastServerName += 1;
				 else if (isNamedInstance && lastColonInSubname > namedInstanceSlash) {
					 // Example: "[::1]\inst:1527": with no "]:", the last colon after the
					 // backslash separates the port. If neither case applies, the value stays -1
					 // and the semicolon test below is used.
					 indexPastServerName = lastColonInSubname;
				 }

				isIPv6 = true;
			} else
			indexPastServerName = url.indexOf(":");

			// Determine if a port number follows the server name before the
			// first semicolon.

			if (indexPastServerName == -1 || (firstSemiColon != -1 && firstSemiColon < indexPastServerName)) {
				// A colon found only after the first semicolon belongs to a property, so the
				// server name ends at the semicolon instead.
				indexPastServerName = url.indexOf(";");

				if (indexPastServerName == -1) {
					indexPastServerName = url.length();

					// The whole remainder is the server name, and nothing is left to skip.
					noProperties = true;
				}
			} else {
				portSpecified = true;
			}

			// If there is a non-zero length server name, store it and try to parse
			// the optional port number. Only integers are allowed as the port number.

			if (indexPastServerName > 0) {
				int semicolonIndex =0;
				String port = null;

				// Now set the server name.

				if (connectProps != null) {

					String serverName = url.substring(0,indexPastServerName);

					// The last '@' is used, so a user name that itself contains '@' is kept whole.
					int indexAtRateServerName = serverName.lastIndexOf('@');

					if(indexAtRateServerName != -1)
					{
						String user = serverName.substring(0,indexAtRateServerName);
						connectProps.setUser(user.toCharArray());

						serverName = serverName.substring(indexAtRateServerName+1,serverName.length());
					}

					if (isIPv6) {
						if (isNamedInstance) {
							// Example: "[::1]\inst" becomes "::1" + "\inst" = "::1\inst". The
							// brackets are dropped and the instance is kept.
							String firstPart = serverName.substring(1, lastBracket);
							serverName = firstPart + serverName.substring(namedInstanceSlash);
						} else
							serverName = serverName.substring(1,serverName.length()-1);
					}

					connectProps.put("serverName", serverName);
				}

				// Skip past the server name, including the colon or semicolon after it, if there is one.

				if (noProperties)
					url = "";
				else
					url = url.substring(indexPastServerName+1);


				// If a port number was specified, try to parse it.

				if (portSpecified) {

					// url now starts at the port text.
					semicolonIndex = url.indexOf(";");

					if (semicolonIndex == -1) {
						port = url;
					} else if (semicolonIndex > 0) {
						// An empty port, as in "host:;a=1", leaves port null, and the subname
						// fails.
						port = url.substring(0, semicolonIndex);
					}

					if (port != null) {

						// Verify that the port from the URL is numerical.

						boolean isInteger = true;
						try {
							// Only the format is checked. Any int, including a signed one, passes,
							// and the text is stored as written.
							Integer.parseInt(port);
						} catch (NumberFormatException nfe) {
							isInteger = false;
						}

						if (isInteger) {

							// Indicate that the port number matched.

							subnameMatches = true;

							// Set the port number prop.

							if (connectProps != null) {
								connectProps.put("portNumber", port);
							}

							// Skip past the port number.

							if (semicolonIndex != -1) {
								url = url.substring(semicolonIndex + 1);
							} else {
								url = "";
							}
						}
					}
				} else {

					// No port number was specified; indicate success.

					subnameMatches = true;
				}
			}
		} else if (url.length() > 0 && url.charAt(0) == ':') {

			// No user name, server name or port number was passed in the URL.
			// Skip past the colon and indicate success.

			url = url.substring(1);
			subnameMatches = true;
		} else {

			// Didn't find a subname header, but go ahead and
			// continue parsing the URL.

			subnameMatches = true;
		}

		// False only for an empty server name or for a port that is empty or not an integer.
		return subnameMatches;
	}


	// Parse optional connection properties in URL. Properties are always preceded by
	// a semicolon. However, a semicolon does not need to be at the end of the URL.
	//
	// Each property must contain a '=' sign; the name ends at the first '='.
	//
	// Property values can be enclosed in parenthesis in order to allow extra spaces and
	// semicolons in them.
	//
	// Note that spaces are trimmed from the text following the '='.

	protected boolean parseURLProperties() {
		// An empty remainder counts as a match.
		boolean propertiesMatch = true;
		int charIndex, equalIndex = 0;

		while (url.length() > 0 && propertiesMatch) {
			propertiesMatch = false;

			// Skip all preceding spaces and semicolons.

			for (charIndex = 0; charIndex < url.length(); charIndex++) {
				char ch = url.charAt(charIndex);
				// Leading semicolons and whitespace are skipped, so ";;a=1" and a trailing ";" are
				// both accepted.
				if (ch != ';' && !Character.isWhitespace(ch)) {
					break;
				}
			}
			url = url.substring(charIndex);

			// Get optional connection property. The value for any given connection
			// property should always be delimited by a semicolon.

			equalIndex = url.indexOf("=");

			// Text with no '=', or starting with '=', leaves propertiesMatch false. That ends the
			// loop and fails the parse; for example, "a=1;junk" fails.
			if (equalIndex > 0) {

				int semicolonIndex = 0;
				String propName = null, propValue = null;
				propName = url.substring(0, equalIndex);
				// Whitespace around the value is trimmed. The name keeps any spaces before the
				// '='.
				url = url.substring(equalIndex + 1).trim();

				// Make sure that a property value was passed in.

				if (url.length() > 0) {
					propValue = null;

					// Find the position of the next semicolon; skip semicolons
					// inside balanced parentheses at the start of the value.

					if (url.charAt(0) == '(') {
						// The '(' at index 0 is counted first, so the loop runs until the
						// parentheses balance.
						int leftParenCount = 0;
						int rightParenCount = 0;
						int nextCharPos = 0;
						char nextChar;
						do {
							if (nextCharPos >= url.length()) {
								// Unbalanced parentheses fail the whole parse.
								return false;
							}

							nextChar = url.charAt(nextCharPos);
							if (nextChar == '(') {
								leftParenCount++;
							}
							else if (nextChar == ')') {
								rightParenCount++;
							}
							nextCharPos++;
						} while (rightParenCount < leftParenCount);

						// Example: "(a;b);c=1" balances at 4, so the search starts at 4 and finds
						// the ';' at 5. The stored value keeps its parentheses: "(a;b)".
						semicolonIndex = url.indexOf(';', nextCharPos - 1);
					}
					else {
						semicolonIndex = url.indexOf(';');
					}

					if (semicolonIndex == -1) {
						propValue = url;
						url = "";
						propertiesMatch = true;
					} else if (semicolonIndex > 0) {
						propValue = url.substring(0, semicolonIndex);
						url = url.substring(semicolonIndex + 1);
						propertiesMatch = true;
					} else if (semicolonIndex == 0) {
						// An empty value, as in "a=;b=1", stores nothing and moves on.
						url = url.substring(1);
						propertiesMatch = true;
					}

					// Save property.

					if (propValue != null && connectProps != null) {
						// Credential names match in any case and go to the char-array setters.
						// Other names are stored exactly as written.
						if (propName.compareToIgnoreCase("USER") == 0) {

							// Set the username.

							connectProps.setUser(propValue.toCharArray());
						}
						else if (propName.compareToIgnoreCase("PASSWORD") == 0) {

							// Set the password.

							connectProps.setPassword(propValue.toCharArray());
						}
						else if (propName.compareToIgnoreCase("NEWPASSWORD") == 0) {

							// Set the new password.

							connectProps.setNewPassword(propValue.toCharArray());
						}
						else {

							// Set all other connection properties.

							connectProps.put(propName, propValue);
						}
					} // if propValue != null
				}
				else {
					// A trailing "a=" with no value succeeds without storing anything.
					propertiesMatch = true;
				}
			} // if equalIndex > 0
		} // while url.length() > 0 && propertiesMatch

		return propertiesMatch;
	}

}
