package com.ellefen.jdbc.oursqlbase;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The statement that prepareCall hands out for "--!ddtc!\n{call ddtc(?)}", the probe with which
 * the spy (jdbcspy, jdbcspyoursql) checks that it wraps a driver of this family. It is answered
 * here, without the server: execute turns the value set as parameter 1 into the reply the spy
 * expects, which getLong(1) returns.
 */
public class BaseCallbleStatement extends BaseCallableStatement
{
    private long value;

    public BaseCallbleStatement()
    {
    }

    public BaseCallbleStatement(Connection connection)
    {
        init(connection);
    }

    public void init(Connection connection)
    {
        this.connection = (BaseConnection) connection;
        this.exceptions = this.connection.exceptions;
    }

    /**
     * Only parameter 1 exists; any other index raises 6010.
     */
    public void setLong(int parameterIndex, long x) throws SQLException
    {
        if (parameterIndex != 1)
            throw exceptions.getException(6010);
        value = x;
    }

    public boolean execute() throws SQLException
    {
        // The reply replaces the parameter, so a second execute without a new setLong works on the
        // previous reply. No result set is produced, hence false.
        value = (value ^ 0x1B69B4BE052FAB1L) / 3;
        return false;
    }

    public long getLong(int parameterIndex) throws SQLException
    {
        if (parameterIndex != 1)
            throw exceptions.getException(6010);
        return value;
    }

    /**
     * Nothing to release, since no server resource was used.
     */
    public void close() throws SQLException
    {
    }
}
