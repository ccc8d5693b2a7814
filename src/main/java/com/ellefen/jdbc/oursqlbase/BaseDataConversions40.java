/*
 * Two static converters that turn a data object's value into a SQLXML or an NClob; each returns
 * null when no object is given or its value is SQL NULL, and otherwise starts from the Clob that
 * getClob builds.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * The JDBC 4.0 forms of a character value: SQLXML and NClob, both read from the value as a Clob.
 */
public class BaseDataConversions40
{
    public static SQLXML getSQLXML(BaseData data, BaseConnection connection, BaseExceptions exceptions)
            throws SQLException
    {
        if (data == null || data.isNull())
            return null;
        BaseSQLXML xml = new BaseSQLXML(exceptions);
        // The Clob from the data object becomes the content of the new SQLXML through
        // setDataInternal.
        xml.setDataInternal(data.getClob(connection, exceptions));
        return xml;
    }

    public static NClob getNClob(BaseData data, BaseConnection connection, BaseExceptions exceptions)
            throws SQLException
    {
        if (data == null || data.isNull())
            return null;
        Clob clob = data.getClob(connection, exceptions);
        // A Clob that already is an NClob is returned as it is; any other Clob has its characters
        // streamed into an emulated Clob, which the new NClob then holds.
        if (clob instanceof NClob)
            return (NClob) clob;
        BaseImplClob implClob = new BaseImplClobEmulated(exceptions, clob.getCharacterStream());
        return new BaseNClob(implClob, connection, exceptions);
    }
}
