/*
 * Creates a stored procedure with one IN, one OUT and one INOUT parameter, then calls it through
 * the JDBC {call} escape. The OUT and INOUT values are read back from the CallableStatement after
 * execute.
 */
package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** A stored procedure with IN, OUT and INOUT parameters through {call}. */
class OurSQLCallableStatementTest
{
    @Test
    void callsProcedureWithInOutAndInOutParameters() throws Exception
    {
        try (Connection connection = OurSQLTestDatabase.connect(); Statement s = connection.createStatement())
        {
            s.executeUpdate("DROP PROCEDURE IF EXISTS oursql_callable");
            // The body writes 'got ' plus a into b and doubles c, so every result depends on the
            // inputs bound below.
            s.executeUpdate("CREATE PROCEDURE oursql_callable(IN a INT, OUT b VARCHAR(20), INOUT c INT)"
                    + " BEGIN SET b = CONCAT('got ', a); SET c = c * 2; END");
            try (CallableStatement call = connection.prepareCall("{call oursql_callable(?, ?, ?)}"))
            {
                call.setInt(1, 7);
                call.registerOutParameter(2, Types.VARCHAR);
                // Parameter 3 is both set and registered as an out parameter, which is what makes
                // it INOUT: 21 goes in and c * 2 comes back.
                call.setInt(3, 21);
                call.registerOutParameter(3, Types.INTEGER);
                call.execute();
                // With a = 7 the OUT value is 'got 7', and the INOUT value 21 doubled gives 42.
                assertEquals("got 7", call.getString(2));
                assertEquals(42, call.getInt(3));
            }
        }
    }
}
