package com.ellefen.oursqlutil;

//
// Interface implemented by things that can write a string to an
// output stream.
//

public interface UtilStringStream {


    // Public Data Members
    String footprint = "$Revision: #1 $";


    // Public Methods

    /***********************************************************************
     * Write the string to the current streams.
     *
     * @param strName
     *	String to write
     * @param orgMap
     *	Map used to to convert strName from original char set to unicode.
     **********************************************************************/
    public void write(String strName, UtilTransliterator orgMap) throws Exception;

}
