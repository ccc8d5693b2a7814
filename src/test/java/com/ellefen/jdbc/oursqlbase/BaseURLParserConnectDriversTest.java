/*
 * Feeds driver URLs to BaseURLParserConnectDrivers and checks whether each is accepted and what it
 * writes into a BaseConnectionProperties. An accepted URL splits into host, port, user and
 * name=value pairs. A bad port, a wrong prefix or product name, or an unclosed parenthesis each
 * make parse return false.
 */
package com.ellefen.jdbc.oursqlbase;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The URL syntax of the drivers: jdbc:{datadirect|solsario|neon}:product[://[user@]server[:port]][;name=value]*
 */
class BaseURLParserConnectDriversTest
{
    private final BaseURLParserConnectDrivers parser = new BaseURLParserConnectDrivers();

    @Test
    void serverPortUserAndPropertiesAreStored() throws Exception
    {
        BaseConnectionProperties props = new BaseConnectionProperties();
        // Blanks around a name and its value are trimmed, and the trailing semicolon is accepted.
        assertTrue(parser.parse("OurSQL",
            "jdbc:solsario:oursql://alice@db.example:3307;DatabaseName=shop; loginTimeout = 15 ;Password=s3cret;", props));
        // Lookups ignore case: serverName, databasename and LOGINTIMEOUT all find what was stored
        // under other spellings.
        assertEquals("db.example", props.get("serverName"));
        assertEquals("3307", props.get("PortNumber"));
        assertEquals("shop", props.get("databasename"));
        assertEquals("15", props.get("LOGINTIMEOUT"));
        // The user before @ and the Password property are read back as char arrays through their
        // own getters.
        assertArrayEquals("alice".toCharArray(), props.getUser());
        assertArrayEquals("s3cret".toCharArray(), props.getPassword());
    }

    @Test
    void parenthesizedValueKeepsItsSemicolonsAndIPv6HostLosesBrackets() throws Exception
    {
        BaseConnectionProperties props = new BaseConnectionProperties();
        // Brackets around an IPv6 host are stripped, and a parenthesized value keeps its inner
        // semicolons instead of being split there.
        assertTrue(parser.parse("OurSQL",
            "jdbc:datadirect:oursql://[::1]:3306;AlternateServers=(h1:3306;h2:3307);Database=d", props));
        assertEquals("::1", props.get("serverName"));
        assertEquals("(h1:3306;h2:3307)", props.get("AlternateServers"));
        // The value given as Database is found under DatabaseName.
        assertEquals("d", props.get("DatabaseName"));
    }

    @Test
    void malformedUrlsAreRejected() throws Exception
    {
        assertFalse(parser.parse("OurSQL", "jdbc:solsario:oursql://host:notaport", new BaseConnectionProperties()));
        assertFalse(parser.parse("OurSQL", "jdbc:mysql://host:3306", new BaseConnectionProperties()));
        // A product name with extra characters after it is not a match.
        assertFalse(parser.parse("OurSQL", "jdbc:solsario:oursqlx://host:3306", new BaseConnectionProperties()));
        assertFalse(parser.parse("OurSQL", "jdbc:solsario:oursql://h;AlternateServers=(h1:1;h2:2", new BaseConnectionProperties()));
        // Without a property set only the header and product name are checked.
        assertTrue(parser.parse("OurSQL", "JDBC:Solsario:OurSQL://anything:at-all", null));
    }
}
