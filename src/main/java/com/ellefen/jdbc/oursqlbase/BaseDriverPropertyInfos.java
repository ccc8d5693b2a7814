package com.ellefen.jdbc.oursqlbase;

import java.sql.DriverPropertyInfo;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

//
// Class: BaseDriverPropertyInfos
//
//

public class BaseDriverPropertyInfos {

   /** The version of this file. */
   private static String footprint = "$Revision: #3 $";

   /**
    * Keys are upper-cased names, so lookups ignore case and a second put with the same name
    * replaces the first.
    */
   private Hashtable propInfos = new Hashtable();

   /**
   * Return the number of stored properties.
   *
   * @return number of stored properties
   */
   public int size() {
       return propInfos.size();
   }

   /**
   * Put name/description into the Hashtable (propInfos). The key into
   * the Hashtable is the uppercase version of the name. Each value is a
   * DriverPropertyInfo object.
   *
   * @param name          property name
   * @param description   property description
   * @param defaultValue  property default value (can be null)
   * @param choices       property acceptable choices (can be null)
   * @param required      boolean true if property is required
   */
   public void put(String name, String description, String defaultValue, String[] choices, boolean required) {

        DriverPropertyInfo propInfo = null;
        String propInfoKey = null;

        propInfo = new DriverPropertyInfo(name, defaultValue);
        propInfo.description = description;
        propInfo.choices = choices;
        propInfo.required = required;

        propInfoKey = name.toUpperCase();

        // Use a try/catch because can put element in Hashtable only if
        // neither key or propInfo is null
        try {
            propInfos.put(propInfoKey, propInfo);
        } catch (NullPointerException npe) {
        }
    }


    /**
    * Get a DriverPropertyInfo via the HashTable key (name).
    *
    * @param name  property name
    *
    * @return      DriverPropertyInfo for name
    */
    public DriverPropertyInfo get(String name)
    {
        String propInfoKey = name.toUpperCase();
       return (DriverPropertyInfo)propInfos.get(propInfoKey);
    }

    /**
    * Get next DriverPropertyInfo at index position 'index'.
    *
    * @param index position of DriverPropertyInfo
    *
    * @return DriverPropertyInfo at position
    */
    public DriverPropertyInfo get(int index) {

        DriverPropertyInfo propInfo = null;
        String propInfoKey = null;

        // Sequence through properties
        Enumeration e = propInfos.keys();

        // Get to index position and then break
        try {
            // Walks index + 1 keys, so index 2 gives the third key. An index past the end leaves
            // null as the result.
            for ( int enumIndex = 0 ; enumIndex < (index + 1) ; enumIndex++ ) {
                propInfoKey = (String)e.nextElement();
            }

            // Get DriverPropertyInfo
            propInfo = get(propInfoKey);
        }
        catch (NoSuchElementException nsee) {
           // Position not found in Hashtable.
        }

        return propInfo;
   }


    /**
    * Return all properties as in a DriverPropertyInfo[]. Values in
    * and order in returned array are the same as in the key Enumeration
    * of the Hashtable.
    *
    * @return DriverPropertyInfo[] of all properties
    */
    public DriverPropertyInfo[] get() {

        int numberOfPropInfos = propInfos.size();
        DriverPropertyInfo[] propInfosReturned;
        propInfosReturned = new DriverPropertyInfo[numberOfPropInfos];

        // Each get(int) walks the keys again. The order follows the Hashtable key enumeration, not
        // the order of insertion.
        for ( int propInfoIndex = 0 ; propInfoIndex < numberOfPropInfos ; propInfoIndex++ ) {
            DriverPropertyInfo propInfo = get(propInfoIndex);
            propInfosReturned[propInfoIndex] = propInfo;
        }

        return propInfosReturned;
    }

}
