package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

// The base class for all escape-type classes that take a parameter list.

class BaseEscapeParameterList extends BaseEscape {
    // Used to track source changes in the associated text file
    private static String footprint = "$Revision: #4 $";

    // A reference to the leftmost node among the parameter nodes.

    BaseSQLTreeNode leftmostParameter;

    // Constructor
    // escapeRoot is the root node of the parsed text for the escape.
    // exceptions is the exceptions object to be used when generating an exception.

    public BaseEscapeParameterList(BaseSQLTreeNode escapeRoot, BaseExceptions exceptions) {
        super(escapeRoot, exceptions);
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers; it may only rely on state set up by the superclass.
        setLeftmostparameter();
    }

    // Returns the number of parameters.

    public final int getParameterCount() {
        BaseSQLTreeNode node = leftmostParameter;
        int count = 0;

        // Only nodes of type 1024 are counted; comma and other sibling nodes are skipped. If
        // leftmostParameter was never set, the count is 0.
        for (; node != null; node = node.getRightSibling())
            if (node.type == 1024) // parameter node
                count++;

        return count;
    }

    // Returns a parameter; the numbering of parameters starts from 1.
    // parameterIndex is the parameter requested.

    public final StringBuilder getParameter(int parameterIndex) {
        BaseSQLTreeNode node = leftmostParameter;
        int count = 0;

        // Parameters are numbered from 1 in left-to-right sibling order, counting only type 1024
        // nodes.
        for (; node != null; node = node.getRightSibling()) {
            if (node.type == 1024) {
                if (++count == parameterIndex) {
                    String text = generateText(node);
                    return text == null ? null : new StringBuilder().append(text);
                }
            }
        }

        // Returns null when parameterIndex is below 1 or above the parameter count.
        return null;
    }

    // Returns the concatenation of the parameters.

    public final String getAllParameters() {
        StringBuilder parameterListText = new StringBuilder();

        // Each comma node is rewritten as ", " whatever its original spacing, so a list a ,b comes
        // out as "a, b".
        for (BaseSQLTreeNode node = leftmostParameter; node != null; node = node.getRightSibling()) {
            if (node.type == 1024) {
                String text = generateText(node);
                if (text == null)
                    return null;
                parameterListText.append(text);
            }
            else if (node.type == 1019) // comma node
                parameterListText.append(", ");
        }

        return new String(parameterListText);
    }

    // Sets leftmostParameter.
    // This is a no-op method. Subclasses need to define it.

    void setLeftmostparameter() {
    }

    // Generate the SQL text corresponding to the tree rooted at node.
    // Returns null if the generation fails.

    private String generateText(BaseSQLTreeNode node) {
        try {
            // A generation failure is swallowed and becomes null. getParameter and getAllParameters
            // then return null as well.
            return generator.generateSQL(node, false, exceptions);
        } catch (SQLException e) {
            // Do nothing
        }
        return null;
    }

} // end class BaseEscapeParameterList
