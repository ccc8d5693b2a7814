package com.ellefen.jdbc.oursqlbase;

// Implements translation-independent semantics of the ODBC escape escape.
// This class is intended to be instantiated in translators.

public class BaseEscapeEscape extends BaseEscape {
    // Used to track source changes in the associated text file
    private static String footprint = "$Revision: #3 $";

    // Constructor
    // escapeRoot is the root node of the parsed text for the escape.
    // exceptions is the exceptions object to be used when generating an exception.

    public BaseEscapeEscape(BaseSQLTreeNode escapeRoot, BaseExceptions exceptions) {
        super(escapeRoot, exceptions);
    }

    // Returns the escape-character.

    public final char getEscapeCharacter() {
        // '\0' is returned when the quoted string is not exactly three characters long, for
        // example an empty or multi-character escape string.
        char escapeCharacter = '\0';

        BaseSQLTreeNode node = escapeRoot; // An ESCAPE_ESCAPE node.
        node = node.leftMostChild(); // A ESCAPE_t literal.
        node = node.getRightSibling(); // A N_t whitespace.
        node = node.getRightSibling(); // A String_t quoted string.
        // The node walk assumes the fixed shape ESCAPE, whitespace, quoted string; any other child
        // layout makes one of these steps return an unexpected node or null.
        if (node.value.length() == 3) // The string contains 3 characters:
            escapeCharacter = node.value.charAt(1); // two quote characters (') and the desired single character.

        return escapeCharacter;
    }

} // end class BaseEscapeEscape
