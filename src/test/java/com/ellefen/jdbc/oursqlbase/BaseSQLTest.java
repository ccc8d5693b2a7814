/*
 * Drives the SQL parser through BaseSQL with parameter, escape and full processing all enabled.
 * The tests check parameter counts, statement kinds and their parts, escape rewriting, and the raw
 * token stream of the scanner. Every statement is built through sql, which shares one exceptions
 * holder and one escape translator prepared in setUp.
 */
package com.ellefen.jdbc.oursqlbase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.jdbc.oursql.OurSQLEscapeTranslator;
import com.ellefen.jdbc.oursql.OurSQLImplConnection;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SQL scanning and parsing (BaseSQLScanner, BaseSQLParser through BaseSQL) and the JDBC escape
 * translation, with the escape translator the OurSQL connection hands to BaseSQL.
 */
class BaseSQLTest
{
    /**
     * The three flags are ORed into one mask, which is passed to every BaseSQL built here.
     */
    private static final int PROCESS = BaseSQL.PROCESS_PARAMS | BaseSQL.PROCESS_ESCAPES | BaseSQL.PROCESS_FULL;

    private BaseExceptions exceptions;
    private OurSQLEscapeTranslator translator;

    @BeforeEach
    void setUp() throws Exception
    {
        exceptions = new BaseExceptions("OurSQL");
        translator = new OurSQLEscapeTranslator();
        translator.setExceptions(exceptions);
        // The translator gets the same exceptions holder that sql passes to BaseSQL.
        translator.setImplConnection(new OurSQLImplConnection());
    }

    private BaseSQL sql(String text) throws Exception
    {
        return new BaseSQL(text, PROCESS, false, translator, exceptions);
    }

    @Test
    void parameterMarkersCountOnlyOutsideLiteralsIdentifiersAndComments() throws Exception
    {
        // Only the markers after a = and d = count. The others sit in a literal with a doubled
        // quote, in double quotes, in a line comment and in a block comment.
        assertEquals(2, sql("select * from t where a = ? and b = 'x''?' and c = \"?\" -- ?\n and d = ? /* ? */").getParameterCount());
        // Inside a literal a backslash escapes the quote, so the marker stays in the literal.
        assertEquals(1, sql("select 'a\\'?' from t where x = ?").getParameterCount());
        // An unterminated literal swallows the rest of the text.
        assertEquals(0, sql("select 'abc ? from t").getParameterCount());
    }

    @Test
    void statementKindAndPartsAreRecognized() throws Exception
    {
        BaseSQL insert = sql("INSERT INTO t (a, b) VALUES (?, 5)");
        // For an INSERT, resultType is false. Its two values count as two whether they are markers
        // or literals.
        assertFalse(insert.resultType());
        assertEquals(BaseSQL.SQL_DML_INSERT_TABLE, insert.getType());
        assertEquals("a, b", insert.getInsertColumnList());
        assertEquals(2, insert.getUpdateValuesCount());

        BaseSQL update = sql("update t set a = ?, b = 'x' where c = ?");
        update.resultType();
        assertEquals(BaseSQL.SQL_DML_UPDATE_TABLE, update.getType());
        assertEquals("t", update.getUpdateTableSpecification().trim());

        assertEquals(2, sql("create table t (a int, b varchar(10))").getCreateTableColumnSpecificationCount());
        // Leading blanks and a trailing FOR UPDATE still make a select that returns a result.
        assertTrue(sql("  select a from t for update").resultType());
        BaseSQL call = sql("{call proc(?, 'x')}");
        assertTrue(call.resultType());
        assertEquals(BaseSQL.SQL_DML_CALL, call.getType());
    }

    @Test
    void escapesAreTranslatedOutsideLiteralsOnly() throws Exception
    {
        // Each {fn ...} escape becomes its bare call followed by a blank, which is why a blank
        // appears before each comma.
        assertEquals("select ucase(name) , concat(a, b) , curdate() from t",
            sql("select {fn ucase(name)}, {fn concat(a, b)}, {fn curdate()} from t").getFormatted());
        // Date and timestamp escapes leave their quoted literal in place, padded with blanks where
        // the braces and keyword were.
        assertEquals("select * from t where d =    '2024-01-02'  and ts =    '2024-01-02 03:04:05.5' ",
            sql("select * from t where d = {d '2024-01-02'} and ts = {ts '2024-01-02 03:04:05.5'}").getFormatted());
        assertEquals("CALL proc(?, 'x') ", sql("{call proc(?, 'x')}").getFormatted());
        assertEquals("select * from t where a like 'x!_%'  escape '!' ",
            sql("select * from t where a like 'x!_%' {escape '!'}").getFormatted());
        // Braces inside a string literal are not escapes, so the text comes through unchanged.
        assertEquals("select '{fn ucase(x)}' from t", sql("select '{fn ucase(x)}' from t").getFormatted());
    }

    @Test
    void scannerTokensJoinBackToTheText() throws Exception
    {
        // Mixes two-character operators, punctuation, a number with an exponent, braces and a
        // backquoted name, so each kind of token boundary is crossed.
        String text = "a<=b <> c!=d;x:y.z{(1.5e3)}`q`";
        BaseSQLScanner scanner = new BaseSQLScanner();
        scanner.setup(text, '\'', '`');
        StringBuilder types = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        // The loop ends at the first token of type 6, which is neither recorded nor appended.
        for (BaseSQLToken token = scanner.getNextToken(); token.type != 6; token = scanner.getNextToken()) {
            types.append(token.type).append(' ');
            joined.append(token.value);
        }
        // Joining the token values gives back the input exactly, so scanning drops and alters no
        // character, blanks included.
        assertEquals(text, joined.toString());
        // The 21 expected types show <=, <> and != each as one token, each blank as its own token,
        // 1.5e3 as one token and `q` as one token.
        assertEquals("9 3 9 17 3 17 9 3 9 15 9 18 9 5 9 10 11 16 13 12 4 ", types.toString());
    }
}
