/*
 * Builds SqlException objects for adapter failures. Each method passes a fixed numeric code and an
 * argument array to the create or createSimple helper inherited from ErrorBuilder. The methods
 * only build and return the exception, and the caller throws it. OptionSet does this with the name
 * and value errors when it parses a connection string. The static methods need no AdapterErrors
 * instance, while the instance methods are reached through an OptionSet's errors field.
 */
package com.ellefen.cloud.adapter;

import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.error.ErrorBuilder;
import javax.xml.stream.XMLStreamException;

import java.util.logging.Logger;

public class AdapterErrors extends ErrorBuilder
{
    static String revision = "$Revision: #4 $"; // NOI18N.
 
    public final Logger logger;
    
    public AdapterErrors(Logger logger)
    {
        this.logger = logger;        
    }
    
    /**
     * The int position is boxed into the single message argument.
     */
    public SqlException createIndexError(int position){
        return create(9501,new Object[]{
                 Integer.valueOf(position)
             }
         );
    }
    /**
     * OptionSet uses this for a connection-string key that is missing from its key map, passing
     * the key as written.
     */
    public SqlException createNameError(String name){
        return create(9502,new Object[]{
                 name
             }
         );
    }
    /**
     * OptionSet.getInt and IdentifierOptions.readOptions pass the option name here, for example
     * "localtables" when its value is 2 or is not a number.
     */
    public SqlException createValueError(String name){
        return create(9503,new Object[]{
                 name
             }
         );
    }
    public SqlException createKeyError(String value){
        return create(9504,new Object[]{
                 value
             }
         );
    }
    
    /**
     * createSimple takes only the code, so this message has no arguments.
     */
    public SqlException createEmptyError(){
        return createSimple(9506);
    }
    
    /**
     * Passes the XML exception itself to create together with its message text as the only
     * argument, so the cause travels with the new error; a null message becomes a null argument.
     */
    public static SqlException fromXmlException(XMLStreamException e){
        String text = e.getMessage();
        return create(e,9517,0,new Object[]{
                 text
             }
         );
    }
    
    /**
     * min and max are boxed, and the three arguments keep the order option, min, max.
     */
    public static SqlException createRangeError(String option, int min, int max){
        return create(9525,new Object[]{
                 option,
                 Integer.valueOf(min),
                 Integer.valueOf(max)
             }
         );
    }
    
    public static SqlException createUnsupportedError(){
        return createSimple(9528);
    }
    
    public static SqlException createClosedError(){
        return createSimple(9529);
    }
    
    /**
     * The arguments keep the parameter order: option1, option2, then values.
     */
    public static SqlException createConflictError(String option1, String option2, String values){
        return create(9544,new Object[]{
                 option1,
                 option2,
                 values
             }
         );
    }
    
    public static SqlException createMismatchError(String option, String value, String expected){
        return create(9530,new Object[]{
                 option,
                 value,
                 expected
             }
         );
    }
    
    public static SqlException createDuplicateError(String option, String name, String path){
        return create(9531,new Object[]{
                 option,
                 name,
                 path
             }
         );
    }
    
    public SqlException createDisabledError(){
        return createSimple(9542);
    }
    
    /**
     * The argument array is a String[] that holds only the class name given.
     */
    public static SqlException createFormatError(String cname){
        return create(9270,new String[]{
                 cname
             }
         );
    }
    
    /**
     * The boxed min and max become the two message arguments, in that order.
     */
    public static SqlException createCountError(int min, int max){
        return create(9545,new Object[]{
                 Integer.valueOf(min),
                 Integer.valueOf(max)
             }
         );
    }
    
    public static SqlException createAbortError(){
        return createSimple(9552);
    }
}
