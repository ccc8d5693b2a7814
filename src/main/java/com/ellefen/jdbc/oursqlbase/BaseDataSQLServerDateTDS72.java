package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

/*  Class Name:     BaseDataSQLServerDateTDS72
This class implements BaseData for SQL Server date values (TDS 7.2), which arrive as
yyyy-mm-dd text; they are held and converted as text.
*/
public class BaseDataSQLServerDateTDS72 extends BaseDataString
{
    public BaseDataSQLServerDateTDS72()
    {
        type = 207;
    }

    public void populate(BaseData objToCopy) throws SQLException
    {
        super.populate(objToCopy);
        // Reset after super.populate so a copied value always keeps code 207.
        type = 207;
    }

    public void setNativeSQLServerTimeNScaleTDS72(String strVal, boolean fetchAsTimestamp, int type) throws SQLException
    {
        setData(type, strVal);
    }

    public Object getObject() throws SQLException
    {
        if (isNull)
            return null;
        // Returns a Date, while the value itself is held as text.
        return getDate(-9999, connection.exceptions);
    }
}
