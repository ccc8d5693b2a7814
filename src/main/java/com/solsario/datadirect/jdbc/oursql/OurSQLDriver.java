package com.solsario.datadirect.jdbc.oursql;

import com.solsario.datadirect.jdbc.base.BaseDriver;

/**
 * Older-name OurSQL driver: BaseDriver delegates every call to com.ellefen.jdbc.oursql.OurSQLDriver.
 */
public class OurSQLDriver extends BaseDriver
{
    static
    {
        // Loading this class, for example through Class.forName, runs this registration once.
        registerDriver(new OurSQLDriver());
    }
}
