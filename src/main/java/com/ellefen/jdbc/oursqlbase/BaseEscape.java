package com.ellefen.jdbc.oursqlbase;

//
//  Class: BaseEscape
//
//  Notes: This object represents escape clauses that have been pre-parsed.
//  This object is designed to hold an already parsed Escape clause.
//

public class BaseEscape {

    /** The version of this file. */
    private static String footprint = "$Revision: #3 $";

    //
    // Type constants:
    //

    static public final int TIME           = 0x2001;
    /**
     * All type codes fall in the 0x2000 range; CALL_PROCEDURE (0x2011) and CALL_FUNCTION (0x2012)
     * share bits with OUTER_JOIN and FUNCTION, so compare codes for equality, not as bit masks.
     */
    static public final int DATE           = 0x2002;
    static public final int TIMESTAMP      = 0x2004;
    static public final int FUNCTION       = 0x2008;
    
    /**
     * outer join escape sequence.      
     */
    static public final int OUTER_JOIN     = 0x2010;
     
    /**
     * call stored procedure escape sequence.     
     */
    static public final int CALL_PROCEDURE = 0x2011;
    
    /**
     * call function escape sequence.   
     */
    static public final int CALL_FUNCTION  = 0x2012;
    
    /**
     * escape sequence defined by the escape clause.    
     */
    static public final int ESCAPE         = 0x2014;
    
    //
    // Member variables:
    //

    BaseExceptions exceptions;
    BaseSQLStringGenerator generator;
    BaseSQLTreeNode escapeRoot;


    //
    // Constructors:
    //

    public BaseEscape (BaseSQLTreeNode escapeRoot, BaseExceptions exceptions)
    {
        super();
        this.escapeRoot = escapeRoot; // Shared, not cloned.
        this.exceptions = exceptions;
        this.generator = new BaseSQLStringGenerator();
    }


    //
    // Getters:
    //

    final public int getEscapeType ()
    {
        // The type comes from the root node of the parsed escape tree.
        return escapeRoot.type;
    }

}
