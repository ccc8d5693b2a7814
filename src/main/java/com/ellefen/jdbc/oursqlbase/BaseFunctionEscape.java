/*
 * Identifies scalar functions by name and reads a parsed function escape out of the tree below
 * escapeRoot. A name becomes an integer code by its position in scalarFunctionNames, and the
 * public constants give those same positions names, so the two lists must stay in step. The
 * getters reach the function node by fixed steps along the children of escapeRoot.
 * setLeftmostparameter moves the inherited leftmostParameter cursor onto the first child of the
 * node after the function node. getFunctionText joins the function text with the inherited
 * getAllParameters result.
 */
package com.ellefen.jdbc.oursqlbase;

/**
 * escapeRoot, leftmostParameter and getAllParameters are not declared here, so they come from
 * BaseEscapeParameterList or its ancestors.
 */
public class BaseFunctionEscape extends BaseEscapeParameterList {
    private static String footprint = "$Revision: #8 $";

    // Functions
    protected static String[] scalarFunctionNames = {
        "ABS",                     // 0
        "ACOS",
        "ASCII",
        "ASIN",
        "ATAN",
        "ATAN2",                    // 5
        "BIT_LENGTH",
        "CEILING",
        "CHAR",
        "CHAR_LENGTH",
        "CHARACTER_LENGTH",         // 10
        "CONCAT",
        "CONVERT",
        "COS",
        "COT",
        "CURDATE",                  // 15
        "CURRENT_DATE",
        "CURRENT_TIME",
        "CURRENT_TIMESTAMP",
        "CURTIME",
        "DATABASE",                 // 20
        "DAYNAME",
        "DAYOFMONTH",
        "DAYOFWEEK",
        "DAYOFYEAR",
        "DEGREES",                  // 25
        "DIFFERENCE",
        "EXP",
        "EXTRACT",
        "FLOOR",
        "HOUR",                     // 30
        "IFNULL",
        "INSERT",
        "LCASE",
        "LEFT",
        "LENGTH",                   // 35
        "LOCATE",
        "LOG",
        "LOG10",
        "LTRIM",
        "MINUTE",                   // 40
        "MOD",
        "MONTH",
        "MONTHNAME",
        "NOW",
        "OCTET_LENGTH",             // 45
        "PI",
        "POSITION",
        "POWER",
        "QUARTER",
        "RADIANS",                  // 50
        "RAND",
        "REPEAT",
        "REPLACE",
        "RIGHT",
        "ROUND",                    // 55
        "RTRIM",
        "SECOND",
        "SIGN",
        "SIN",
        "SOUNDEX",                  // 60
        "SPACE",
        "SQRT",
        "SUBSTRING",
        "TAN",
        "TIMESTAMPADD",             // 65
        "TIMESTAMPDIFF",
        "TRUNCATE",
        "UCASE",
        "USER",
        "WEEK",                     // 70
        "YEAR",   
        "ATANH",
        "COSH",
        "SINH",
        "TANH"                      // 75
    };

    // Function codes
    public static final int NONE = -1;

    /**
     * Each code equals the index of the same name in scalarFunctionNames; for example, COSH is 73
     * and scalarFunctionNames[73] is "COSH". A new function must be appended to both lists at the
     * same position, and NONE stays outside the index range.
     */
    public static final int ABS = 0;
    public static final int ACOS = 1;
    public static final int ASCII = 2;
    public static final int ASIN = 3;
    public static final int ATAN = 4;
    public static final int ATAN2 = 5;
    public static final int BIT_LENGTH = 6;
    public static final int CEILING = 7;
    public static final int CHAR = 8;
    public static final int CHAR_LENGTH = 9;
    public static final int CHARACTER_LENGTH = 10;
    public static final int CONCAT = 11;
    public static final int CONVERT = 12;
    public static final int COS = 13;
    public static final int COT = 14;
    public static final int CURDATE = 15;
    public static final int CURRENT_DATE = 16;
    public static final int CURRENT_TIME = 17;
    public static final int CURRENT_TIMESTAMP = 18;
    public static final int CURTIME = 19;
    public static final int DATABASE = 20;
    public static final int DAYNAME = 21;
    public static final int DAYOFMONTH = 22;
    public static final int DAYOFWEEK = 23;
    public static final int DAYOFYEAR = 24;
    public static final int DEGREES = 25;
    public static final int DIFFERENCE = 26;
    public static final int EXP = 27;
    public static final int EXTRACT = 28;
    public static final int FLOOR = 29;
    public static final int HOUR = 30;
    public static final int IFNULL = 31;
    public static final int INSERT = 32;
    public static final int LCASE = 33;
    public static final int LEFT = 34;
    public static final int LENGTH = 35;
    public static final int LOCATE = 36;
    public static final int LOG = 37;
    public static final int LOG10 = 38;
    public static final int LTRIM = 39;
    public static final int MINUTE = 40;
    public static final int MOD = 41;
    public static final int MONTH = 42;
    public static final int MONTHNAME = 43;
    public static final int NOW = 44;
    public static final int OCTET_LENGTH = 45;
    public static final int PI = 46;
    public static final int POSITION = 47;
    public static final int POWER = 48;
    public static final int QUARTER = 49;
    public static final int RADIANS = 50;
    public static final int RAND = 51;
    public static final int REPEAT = 52;
    public static final int REPLACE = 53;
    public static final int RIGHT = 54;
    public static final int ROUND = 55;
    public static final int RTRIM = 56;
    public static final int SECOND = 57;
    public static final int SIGN = 58;
    public static final int SIN = 59;
    public static final int SOUNDEX = 60;
    public static final int SPACE = 61;
    public static final int SQRT = 62;
    public static final int SUBSTRING = 63;
    public static final int TAN = 64;
    public static final int TIMESTAMPADD = 65;
    public static final int TIMESTAMPDIFF = 66;
    public static final int TRUNCATE = 67;
    public static final int UCASE = 68;
    public static final int USER = 69;
    public static final int WEEK = 70;
    public static final int YEAR = 71;
    public static final int ATANH = 72;    // Inverse Hyperbolic Tangent
    public static final int COSH = 73;     // Hyperbolic Cosine
    public static final int SINH = 74;     // Hyperbolic Sine
    public static final int TANH = 75;     // Hyperbolic Tangent


    /**
     * The superclass keeps the escape tree and the exceptions factory; nothing else is set up
     * here.
     */
    public BaseFunctionEscape(BaseSQLTreeNode escapeRoot, BaseExceptions exceptions) {
        super(escapeRoot, exceptions);
    }

    /**
     * Scans scalarFunctionNames from index 0 and returns the first index whose name equals s,
     * ignoring case, or NONE when none does; for example, "cosh" gives 73 and "FOO" gives -1. s
     * must not be null, because equalsIgnoreCase is called on it.
     */
    protected static int validateScalarFunctionName(String s) {
        int functionnumber = NONE;

        for(int i = 0; i < scalarFunctionNames.length; i++){
            if (s.equalsIgnoreCase(scalarFunctionNames[i])) {
                functionnumber = i;
                break;
            }
        }
        return functionnumber;
    }

    /**
     * Starts at the leftmost child of escapeRoot, steps right twice past the keyword and the white
     * space, and returns the type field of that third child rather than looking up a name.
     */
    public final int getFunctionType() {
        BaseSQLTreeNode escapeFunction = escapeRoot;

        // Find function escape
        escapeFunction = escapeRoot.leftMostChild();
        // Jump over the keyword
        escapeFunction = escapeFunction.getRightSibling();
        // jump over white space
        escapeFunction = escapeFunction.getRightSibling();

        return escapeFunction.type;
    }

    /**
     * Walks to the same third child as getFunctionType and returns its value text instead of its
     * type.
     */
    public final String getFunctionTypeText() {
        BaseSQLTreeNode escapeFunction = escapeRoot;

        // Find function escape
        escapeFunction = escapeRoot.leftMostChild();
        // Jump over the keyword
        escapeFunction = escapeFunction.getRightSibling();
        // jump over white space
        escapeFunction = escapeFunction.getRightSibling();

        return escapeFunction.value;
    }

    /**
     * Rebuilds the call as text: with a function node value of "ABS" and a getAllParameters result
     * of "-5", the result is "ABS(-5)".
     */
    public final String getFunctionText() {
        return getFunctionTypeText() + "(" + getAllParameters() + ")";
    }

    // Walks from the escape root down to the first parameter of the function
    @Override
    void setLeftmostparameter(){
        leftmostParameter = escapeRoot.leftMostChild();  // open brace
        leftmostParameter = leftmostParameter.getRightSibling(); // keyword
        leftmostParameter = leftmostParameter.getRightSibling(); // function
	// This takes one step further than getFunctionType does, because the parameters hang as
	// children of the node after the function node.
	leftmostParameter = leftmostParameter.getRightSibling(); // function
	// leftmostParameter ends on that node's first child, which is the first parameter.
	leftmostParameter = leftmostParameter.leftMostChild(); // parameter
    }
}
