package com.ellefen.jdbcx.oursql;

/**
 * The OurSQLDataSource that OurSQLDataSourceFactory creates on JDBC 4.0 and later runtimes.
 */
public class OurSQLDataSource40 extends OurSQLDataSource
{
    /**
     * Declares no members of its own beyond footprint, so it behaves exactly as OurSQLDataSource.
     */
    private static String footprint = "$Revision: #1 $";
}
