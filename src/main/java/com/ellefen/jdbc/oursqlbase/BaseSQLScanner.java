package com.ellefen.jdbc.oursqlbase;

/**
 * Splits SQL text into tokens for BaseSQLParser and the other SQL readers. Token types:
 * 1 comma, 2 comment, 3 comparison operator, 4 quoted identifier, 5 dot, 6 end of text,
 * 7 equals sign, 8 parameter marker, 9 word, 10 left brace, 11 left parenthesis,
 * 12 right brace, 13 right parenthesis, 14 string literal, 15 semicolon, 16 any other token
 * (numbers among them), 17 white space, 18 colon. The text of every token is kept as written, so
 * joining the values gives back the SQL.
 */
public final class BaseSQLScanner
{
	/** Index of the next character to scan; callers save and restore it to backtrack. */
	public int scanPosition;

	/** When false, comment openers are scanned as ordinary characters. */
	public boolean matchComment = true;

	private String sql;
	private int length;
	private char literalDelimiter;
	private char quotedIdentifierDelimiter;

	/**
	 * Must be called before getNextToken; it resets scanPosition to 0.
	 */
	public void setup(String sql, char literalDelimiter, char quotedIdentifierDelimiter)
	{
		this.sql = sql;
		this.length = sql.length();
		this.literalDelimiter = literalDelimiter;
		this.quotedIdentifierDelimiter = quotedIdentifierDelimiter;
		scanPosition = 0;
	}

	public String getSQL()
	{
		return sql;
	}

	public static boolean isWhiteSpace(char c)
	{
		return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f';
	}

	public static boolean isValidFirstCharForIdentifierOrKeyword(char c)
	{
		return Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$';
	}

	private static boolean isIdentifierChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
	}

	public BaseSQLToken getNextToken()
	{
		BaseSQLToken token = new BaseSQLToken();
		int start = scanPosition;
		// At the end of text every call returns an end token with empty text and does not advance.
		if (scanPosition >= length) {
			token.type = 6;
			token.value = "";
			return token;
		}
		char c = sql.charAt(scanPosition);
		// 0 stands for no next character, so the two-character checks fail at the end of text.
		char next = scanPosition + 1 < length ? sql.charAt(scanPosition + 1) : 0;

		if (isWhiteSpace(c)) {
			while (scanPosition < length && isWhiteSpace(sql.charAt(scanPosition)))
				scanPosition++;
			token.type = 17;
		}
		else if (matchComment && c == '-' && next == '-') {
			// A line comment stops before the line break, which then scans as white space.
			while (scanPosition < length && sql.charAt(scanPosition) != '\n' && sql.charAt(scanPosition) != '\r')
				scanPosition++;
			token.type = 2;
		}
		else if (matchComment && c == '/' && next == '*') {
			int end = sql.indexOf("*/", scanPosition + 2);
			scanPosition = (end < 0) ? length : end + 2;
			token.type = 2;
		}
		else if (c == literalDelimiter) {
			scanQuoted(c, true);
			token.type = 14;
		}
		else if (c == quotedIdentifierDelimiter) {
			scanQuoted(c, false);
			token.type = 4;
		}
		else if (isValidFirstCharForIdentifierOrKeyword(c)) {
			while (scanPosition < length && isIdentifierChar(sql.charAt(scanPosition)))
				scanPosition++;
			token.type = 9;
		}
		else if (Character.isDigit(c) || (c == '.' && Character.isDigit(next))) {
			scanNumber();
			token.type = 16;
		}
		else {
			scanPosition++;
			switch (c) {
				case ',': token.type = 1; break;
				case '.': token.type = 5; break;
				case '=': token.type = 7; break;
				case '?': token.type = 8; break;
				case '{': token.type = 10; break;
				case '(': token.type = 11; break;
				case '}': token.type = 12; break;
				case ')': token.type = 13; break;
				case ';': token.type = 15; break;
				case ':': token.type = 18; break;
				case '<':
					// <= and <> are each one comparison token.
					if (next == '=' || next == '>')
						scanPosition++;
					token.type = 3;
					break;
				case '>':
					if (next == '=')
						scanPosition++;
					token.type = 3;
					break;
				case '!':
				case '^':
					// != and ^= are comparisons; a lone ! or ^ is type 16.
					if (next == '=') {
						scanPosition++;
						token.type = 3;
					}
					else
						token.type = 16;
					break;
				default:
					token.type = 16;
			}
		}
		token.value = sql.substring(start, scanPosition);
		return token;
	}

	/**
	 * Scans a delimited token; a doubled delimiter stands for itself, and inside a string literal
	 * a backslash escapes the character after it. An unterminated token runs to the end.
	 */
	private void scanQuoted(char delimiter, boolean literal)
	{
		scanPosition++;
		while (scanPosition < length) {
			char c = sql.charAt(scanPosition++);
			// The backslash and the character after it are skipped together, so an escaped
			// delimiter does not end the literal.
			if (literal && c == '\\' && scanPosition < length) {
				scanPosition++;
			}
			else if (c == delimiter) {
				// A doubled delimiter is taken as one character and scanning goes on; e.g. 'it''s'
				// is one token.
				if (scanPosition < length && sql.charAt(scanPosition) == delimiter)
					scanPosition++;
				else
					return;
			}
		}
	}

	private void scanNumber()
	{
		while (scanPosition < length && Character.isDigit(sql.charAt(scanPosition)))
			scanPosition++;
		// The dot is taken into the number even with no digits after it, e.g. 1. is one token.
		if (scanPosition < length && sql.charAt(scanPosition) == '.') {
			scanPosition++;
			while (scanPosition < length && Character.isDigit(sql.charAt(scanPosition)))
				scanPosition++;
		}
		// An exponent needs at least one digit, else scanning backs up to the e; e.g. 1e+x gives
		// the token 1.
		if (scanPosition < length && (sql.charAt(scanPosition) == 'e' || sql.charAt(scanPosition) == 'E')) {
			int save = scanPosition++;
			if (scanPosition < length && (sql.charAt(scanPosition) == '+' || sql.charAt(scanPosition) == '-'))
				scanPosition++;
			if (scanPosition < length && Character.isDigit(sql.charAt(scanPosition))) {
				while (scanPosition < length && Character.isDigit(sql.charAt(scanPosition)))
					scanPosition++;
			}
			else
				scanPosition = save;
		}
	}
}
