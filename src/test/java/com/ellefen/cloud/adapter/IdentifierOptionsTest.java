/*
 * Tests how IdentifierOptions parses a connection string, through a minimal subclass. Options
 * registers the identifier keys plus "servername" in one static map. Its isHandled returns false
 * for "servername", so that segment stays in the remainder. Its name is whatever appendOptions
 * writes. The tests cover key case, trimming, braced values, defaults for missing or empty values,
 * and the error codes for bad keys and values.
 */
package com.ellefen.cloud.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.cloud.sql.SqlException;

import java.util.HashMap;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * Identifier options parsed from a connection string, as an adapter's options class reads them.
 */
public class IdentifierOptionsTest {
	/** Registers the identifier keys plus "servername", which it leaves in the remainder. */
	public static class Options extends IdentifierOptions {
		/**
		 * Shared by every Options instance; it is filled once when the class initializes, before
		 * any constructor hands it to super.
		 */
		static final HashMap<String, String> KEYS = new HashMap<String, String>();
		static {
			IdentifierOptions.registerKeys(KEYS);
			registerKey(KEYS, "servername");
		}

		public Options(String connectionString) {
			super(KEYS, connectionString, new AdapterErrors(Logger.getLogger("test")));
			readOptions();
		}

		@Override
		protected boolean isHandled(String category) {
			// Returning false for servername is what leaves " ServerName=h1;" in the remainder in
			// the first test.
			return !category.equals("servername");
		}

		@Override
		protected String computeName() {
			StringBuilder text = new StringBuilder();
			// getName follows the order appendOptions writes, not the input order: localtables
			// comes before keywordconflictsuffix.
			appendOptions(text);
			return text.toString();
		}
	}

	@Test
	void keysAreCaseInsensitiveAndValuesTrimmedOrBraced() {
		// Spaces around keys and values are dropped, key case is ignored, and braces let a value
		// contain ';'.
		Options options = new Options(" UpperCaseIdentifiers = false ;KeywordConflictSuffix={_k;}; ServerName=h1;LocalTables=1");
		assertFalse(options.isUpperCaseIdentifiers());
		assertEquals("_k;", options.getKeywordConflictSuffix());
		// All three options appear in lower case. The braced value is written without its braces,
		// so "_k;" followed by its separator shows as ";;".
		assertEquals("uppercaseidentifiers=false;localtables=1;keywordconflictsuffix=_k;;", options.getName());
		// Only the segment nobody handles is kept, with its separator.
		assertEquals(" ServerName=h1;", options.getRemainder());
	}

	@Test
	void defaultsApplyToMissingOrEmptyValues() {
		// An empty value and an empty segment both leave the defaults: true, 0 and an empty
		// suffix.
		Options options = new Options("uppercaseidentifiers=;;");
		assertTrue(options.isUpperCaseIdentifiers());
		assertEquals("", options.getKeywordConflictSuffix());
		assertEquals("uppercaseidentifiers=true;localtables=0;keywordconflictsuffix=;", options.getName());
		// A null connection string gives the same defaults.
		assertEquals("uppercaseidentifiers=true;localtables=0;keywordconflictsuffix=;", new Options(null).getName());
	}

	@Test
	void badKeysAndValuesAreRejectedWithTheirErrors() {
		// -9502 marks an unregistered key; -9503 marks a bad value, such as 2 or x for
		// localtables.
		assertEquals(-9502, assertThrows(SqlException.class, () -> new Options("unknown=1")).getErrorCode());
		assertEquals(-9503, assertThrows(SqlException.class, () -> new Options("localtables=2")).getErrorCode());
		assertEquals(-9503, assertThrows(SqlException.class, () -> new Options("localtables=x")).getErrorCode());
		// A 6-character suffix is rejected while a 4-character one is accepted.
		assertEquals(-9503, assertThrows(SqlException.class, () -> new Options("keywordconflictsuffix=_kword")).getErrorCode());
		assertEquals("_kwd", new Options("keywordconflictsuffix=_kwd").getKeywordConflictSuffix());
		// An unclosed brace is a bad value, and the error message names the key.
		SqlException e = assertThrows(SqlException.class, () -> new Options("keywordconflictsuffix={_k"));
		assertEquals(-9503, e.getErrorCode());
		assertTrue(e.getMessage().contains("keywordconflictsuffix"), e.getMessage());
	}
}
