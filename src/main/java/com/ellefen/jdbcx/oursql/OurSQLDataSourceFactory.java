/*
 * Restores the OurSQL-specific options of an OurSQLDataSource from a JNDI Reference, reading the
 * same address names that OurSQLDataSource.implAddProperties writes. implLoadProperties first
 * casts the data source. For each option it then looks up the address, converts the string content
 * back to a boolean, int or String, and assigns the package-private field directly.
 */
package com.ellefen.jdbcx.oursql;

import com.ellefen.jdbcx.oursqlbase.BaseDataSource;
import com.ellefen.jdbcx.oursqlbase.BaseDataSourceFactory;

import javax.naming.Reference;

/**
  * Factory for the OurSQLDataSource.
  */

public final class OurSQLDataSourceFactory extends BaseDataSourceFactory
{
    private static String footprint = "$Revision: #8 $";

    protected void implLoadProperties(Reference ref, BaseDataSource dataSource)
    {
        // The data source handed in must be an OurSQLDataSource; any other type makes this cast
        // throw ClassCastException.
        OurSQLDataSource ds = (OurSQLDataSource) dataSource;

        // Each property is read in its own try/catch block; a property
        // missing from the reference leaves the default value in place.

        try
        {
            // Reference.get returns null for a missing name, so getContent then throws the
            // NullPointerException caught below. Boolean.valueOf gives true only for "true" in any
            // letter case, so "yes" gives false.
            ds.inOrderColumnAccess = Boolean.valueOf((String)ref.get("inOrderColumnAccess").getContent()).booleanValue();
        }
        catch(NullPointerException ne) {}

        try
        {
            ds.interactiveClient = Boolean.valueOf((String)ref.get("interactiveClient").getContent()).booleanValue();
        }
        catch(NullPointerException ne) {}
        
        try
        {
            // Only NullPointerException is caught. Non-numeric text such as "1MB" makes parseInt
            // throw NumberFormatException, which leaves the method and skips the remaining
            // options.
            ds.lobCommandSize = Integer.parseInt((String)ref.get("lobCommandSize").getContent());
        }
        catch(NullPointerException ne) {}
        
        try
        {
            ds.treatBinaryAsChar = Boolean.valueOf((String)ref.get("treatBinaryAsChar").getContent()).booleanValue();
        }
        catch(NullPointerException ne) {}
        
        try
        {
            // Assigned straight to the field, so a null content is stored as null instead of the
            // empty string that setCodePageOverride would use.
            ds.codePageOverride = (String)ref.get("codePageOverride").getContent();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.encryptionMethod = (String)ref.get("encryptionMethod").getContent();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.trustStore = (String)ref.get("trustStore").getContent();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.trustStorePassword = (String)ref.get("trustStorePassword").getContent();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.keyStore = (String)ref.get("keyStore").getContent();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.keyStorePassword = (String)ref.get("keyStorePassword").getContent();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.keyPassword = (String)ref.get("keyPassword").getContent();
        }
        catch(NullPointerException ne) {}

        try
        {
            // new Boolean(String) follows the same rule, so "TRUE" gives true and any other text,
            // e.g. "yes", gives false.
            ds.validateServerCertificate = new Boolean((String)ref.get("validateServerCertificate").getContent()).booleanValue();
        }
        catch(NullPointerException ne) {}
        try
        {
            ds.hostNameInCertificate = (String)ref.get("hostNameInCertificate").getContent();
        }
        catch(NullPointerException ne) {}
    }
}
