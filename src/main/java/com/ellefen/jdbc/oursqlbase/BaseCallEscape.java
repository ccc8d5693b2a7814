package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

public class BaseCallEscape extends BaseEscapeParameterList {
    private static  String footprint = "$Revision: #4 $";

    public BaseCallEscape(BaseSQLTreeNode escapeRoot, BaseExceptions exceptions) {
        super(escapeRoot, exceptions);
    }

    // ---------------------------- getProcedureName ----------------------------
    /**
     * Get the name of the procedure in this BaseCallEscape. For example, in the
     * escape "{call foo (12,sysdate,'ab')" this function would return "foo".
     * 
     * @return the name of the procedure as a string, or null if it cannot be generated.
     */
    final public StringBuilder getProcedureName() {
        // The name is generated from the tree node rather than read as raw text.

        BaseSQLTreeNode node = escapeRoot.leftMostChild();
        // Escape type 8209 puts the name two siblings from the leftmost child. Every other type
        // puts it four siblings along, two more for the return value form.
        if (getEscapeType() == 8209) {
            node = node.getRightSibling();
            node = node.getRightSibling();
        } else {
            node = node.getRightSibling();
            node = node.getRightSibling();
            node = node.getRightSibling();
            node = node.getRightSibling();
        }
        try {
            // Returns null when SQL cannot be generated for the name node.
            return (new StringBuilder(
                    generator.generateSQL(node, false, exceptions)));
        } catch (SQLException e) {
            return (null);
        }
    }

    /*
     * For the escape type with a return value, skip two extra nodes first;
     * then skip the nodes before the parameter list and step into it.
     */
    void setLeftmostparameter() {
        leftmostParameter = escapeRoot.leftMostChild();
        // Type 8210 is the form with a return value, and it has two extra leading nodes.
        if (getEscapeType() == 8210) {
            leftmostParameter = leftmostParameter.getRightSibling();
            leftmostParameter = leftmostParameter.getRightSibling();
        }
        leftmostParameter = leftmostParameter.getRightSibling(); // '{'
        leftmostParameter = leftmostParameter.getRightSibling(); // call/method keyword
        leftmostParameter = leftmostParameter.getRightSibling(); // id/func keyword
        // The parameters are children of the node after the name keyword, not siblings of it.
        leftmostParameter = leftmostParameter.leftMostChild(); // first parameter
    }

} // class BaseCallEscape
