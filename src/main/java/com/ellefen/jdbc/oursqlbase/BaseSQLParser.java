/*
 * Builds a tree of BaseSQLTreeNode objects from SQL text by recursive descent over tokens from a
 * BaseSQLScanner, with the processLevel bit flags deciding how much structure is recognized. Each
 * parse method returns a boolean and leaves its subtree in the shared nodeSubParse field. Most of
 * them save scanner.scanPosition so that a failed alternative can put it back before the next one
 * is tried. Along the way, INSERT and UPDATE parts and FOR clauses are reported to the BaseSQL
 * processor, FROM tables are gathered in tableInfo, and JDBC brace escapes are kept, blanked or
 * parsed in detail according to their translation level.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

import java.sql.SQLException;

/*
 * Recursive descent parser that builds a parse tree for SQL text. Select,
 * insert, update, delete, create table and call statements as well as JDBC
 * escapes are recognized; anything else is kept as unknown tokens.
 */
final class BaseSQLParser {

	// Parsing methods return a boolean indicating whether or not they were
	// successful. On success the resulting subtree is left in nodeSubParse.
	// A parsing method that fails resets the scanner position where it needs
	// to backtrack.

	private static String footprint = "$Revision: #35 $";

	// The result of parsing is a parse tree
	private BaseSQLTreeNode nodeSubParse;

	// The input to the parser comes from the scanner
	BaseSQLScanner scanner;

	// Our back reference to Base SQL processor.
	protected BaseSQL sqlProcessor;

	// Exception factory
	protected BaseExceptions exceptions;

	BaseSQLTreeNode nodeUpdateTable;

	/**
	 * Table references found in FROM clauses while bit 0x10 of processLevel is set. Each entry is
	 * an Object[2] holding the qualified name node and the correlation name node; the second stays
	 * null when there is no correlation name or it was not recorded. The vector is null when
	 * nothing is being collected. Failed join and table attempts shrink it back with setSize to
	 * the count they started from, so only references from the attempt that succeeded remain.
	 */
	UtilVectorUnsynced tableInfo;

	/**
	 * True while a join is being parsed, whether inside an {oj ...} escape or written directly.
	 * While it is set, lookAheadForVerboseJoinOutsideOJEscape returns false, so every table inside
	 * a join is recorded.
	 */
	boolean parsingOJEscape;

	/**
	 * Supplies, for each escape type, the translation level used by getEscapeTranslationNeeded,
	 * and says whether braces may mark comments. When it is null, every escape gets level 0 and
	 * braces never start comments. The one exception is the OJ escape while bit 0x10 is set, which
	 * always gets level 2.
	 */
	private BaseEscapeTranslator escapeTranslator = null;

	/**
	 * Bit flags read throughout the parser. Bit 1 lets parameter tokens match. Bit 2 enables brace
	 * escapes. Bit 4 enables SELECT, INSERT, UPDATE and DELETE parsing. Bit 8 enables structured
	 * WHERE and HAVING predicates and reserves AND, OR and IS. Bit 0x10 enables table reference
	 * and join parsing and the collection of tableInfo. The whole values 0 and 1 are also handled
	 * specially by parseSQL.
	 */
	private int processLevel = 1;

	/**
	 * When set, an INSERT without INTO is accepted, as in "insert t values (1)", and the next word
	 * is tried directly as the table name.
	 */
	private boolean intoIsOptional = false;

	/**
	 * Set when parseCallStatement has wrapped a CALL written without braces in a call escape with
	 * synthetic "{" and "}" nodes. It is cleared at the start of each parse, so it describes only
	 * the latest parse.
	 */
	public boolean callEscapeAdded = false;

	/**
	 * With no translator and processLevel 1, parse keeps the whole text as one unknown statement,
	 * picking out only parameters and parenthesized expressions, since escapes need bit 2.
	 */
	public BaseSQLParser() {
	}

	/**
	 * Escape handling comes from the given translator, which may be null; intoIsOptional stays
	 * false.
	 */
	public BaseSQLParser(BaseEscapeTranslator passed_escapeTranslator,
			int processLevel) {
		escapeTranslator = passed_escapeTranslator;
		this.processLevel = processLevel;
	}

	public BaseSQLParser(BaseEscapeTranslator passed_escapeTranslator,
			int processLevel, boolean intoIsOptional) {
		escapeTranslator = passed_escapeTranslator;
		this.processLevel = processLevel;
		this.intoIsOptional = intoIsOptional;
	}

	/**
	 * The processor receives the update table, column names, values and name/value nodes, plus the
	 * FOR UPDATE and FOR READ ONLY flags found while parsing.
	 */
	void setUp(BaseSQL P_sqlProcessor, BaseExceptions P_exceptions) {
		sqlProcessor = P_sqlProcessor;
		exceptions = P_exceptions;
	}

	// Parses input, and returns a parse tree
	public BaseSQLTreeNode parse(String SQL, char quotedIdentifierDelimitor)
			throws SQLException {

		BaseSQLTreeNode root = null;
		// reset for each parse
		callEscapeAdded = false;

		// A fresh scanner per call means no scan position or token state carries over from an
		// earlier parse by this instance.
		scanner = new BaseSQLScanner();
		scanner.setup(SQL, '\'', quotedIdentifierDelimitor);

		// Leading white space and comments are consumed and thrown away, so they never appear in
		// the tree and the first statement begins at a real token.
		tossLeadingWhiteSpace();
		if (parseSQL()) {
			// Got a parse tree
			root = nodeSubParse;
		} else {
			// If parseSQL reports failure, the result is a single node of type 1016 carrying the
			// whole original text.
			root = new BaseSQLTreeNode(1016, SQL);
		}

		return root;
	}

	/**
	 * Uses the white space matcher only to advance the scanner; the nodes it builds are dropped by
	 * clearing nodeSubParse.
	 */
	private void tossLeadingWhiteSpace() throws SQLException {
		// Ignore any leading white space
		matchWhiteSpaceOrComment();
		nodeSubParse = null;
	}

	/**
	 * Chooses one of three shapes from processLevel. Level 0 wraps the scanner's text untouched,
	 * level 1 makes the rest of the input one unknown statement, and any other value parses a list
	 * of statements. All three hang under a single root node of type 1001.
	 */
	private boolean parseSQL() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		BaseSQLTreeNode root = new BaseSQLTreeNode(1001);

		// Level 0 does no tokenizing at all; the statement node holds one node with the text from
		// scanner.getSQL().
		if (processLevel == 0) {
			BaseSQLTreeNode entireSQLNode = new BaseSQLTreeNode(1006);
			entireSQLNode.setNextChild(new BaseSQLTreeNode(1016, scanner
					.getSQL()));
			root.setNextChild(entireSQLNode);
			nodeSubParse = root;
			success = true;
		} else if (processLevel == 1) {
			// Everything is kept as a single unknown statement
			if (parseUnknownStatement()) {
				root.setNextChild(nodeSubParse);
				nodeSubParse = root;
				success = true;
			}

		} else {
			// We can receive either a list of statements or escape
			// usage
			parseStatementList();
			// Every level other than 0 and 1 comes here, including values such as 5 that combine
			// bit 1 with other bits.
			root.setNextChild(nodeSubParse);
			nodeSubParse = root;
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Alternatives are tried in a fixed order, and each one restores the scanner when it fails.
	 * parseUnknownStatement never fails and consumes everything up to the end of input, semicolons
	 * included, so it must stay last. The chosen statement is wrapped in a node of type 1002.
	 */
	private boolean parseStatement() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		if (parseSelectStatement() || parseInsertStatement()
				|| parseUpdateStatement() || parseCreateStatement()
				|| parseDeleteStatement() || parseCallStatement()
				|| parseUnknownStatement()) {
			BaseSQLTreeNode nodeNextStatement = new BaseSQLTreeNode(1002);
			nodeNextStatement.setNextChild(nodeSubParse);
			nodeSubParse = nodeNextStatement;
			success = true;
		}
		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Collects statements and separators as siblings of the first statement node, and stops once
	 * end of input follows a separator step. For two statements joined by a semicolon, the chain
	 * is: the first statement, the separator node, the second statement, the empty separator
	 * result (there is no second semicolon), and the end-of-input node.
	 */
	private void parseStatementList() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		BaseSQLTreeNode nodeStatementList = null;
		boolean continueParsingStatements = true;

		// Statements must be separated by either a ";" or the end of the input
		// statements.
		while (continueParsingStatements) {
			if (parseStatement()) {
				if (nodeStatementList == null) {
					nodeStatementList = nodeSubParse;
				} else {
					nodeStatementList.addNextSibling(nodeSubParse);
				}

				// The separator is optional, so a statement with no semicolon after it still keeps
				// the loop going; only reaching end of input ends the list.
				if (parseStatementSeparator()) {
					nodeStatementList.addNextSibling(nodeSubParse);
					if (matchEndOfStatementTerminal()) {
						nodeStatementList.addNextSibling(nodeSubParse);
						success = true;
						continueParsingStatements = false;
					}
				}
			} else {
				if (matchEndOfStatementTerminal()) {
					success = true;
					continueParsingStatements = false;
				}
			}
		}

		if (success) {
			nodeSubParse = nodeStatementList;
		} else {
			nodeSubParse = null;
		}
	}

	/**
	 * Always succeeds. nodeSubParse holds a node of type 1015 around the semicolon when there is
	 * one, and null otherwise.
	 */
	private boolean parseStatementSeparator() throws SQLException {
		nodeSubParse = null;

		if (matchSemicolonTerminal()) {
			BaseSQLTreeNode nodeStatementSeparator = new BaseSQLTreeNode(1015);
			nodeStatementSeparator.setNextChild(nodeSubParse);
			nodeSubParse = nodeStatementSeparator;
		}

		return true;
	}

	/**
	 * Recognizes CREATE TABLE followed by at least one more token. Keywords are accepted because
	 * ignoreKeyWords is true, so the definition that follows lands under one node of type 1039.
	 */
	private boolean parseCreateStatement() throws SQLException {

		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (matchCreateTable()) {
			BaseSQLTreeNode nodeCreateStatement = new BaseSQLTreeNode(1039);
			nodeCreateStatement.setNextChild(nodeSubParse);
			// Keep it very very simple
			if (parseAlmostAnything(true, true, null)) {
				nodeCreateStatement.setNextChild(nodeSubParse);
				nodeSubParse = nodeCreateStatement;
				success = true;
			}
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * A SELECT statement is a query expression, then an optional ORDER BY clause, then an optional
	 * FOR clause. A FOR that is not followed by UPDATE or READ ONLY makes the whole statement fail
	 * and sends the scanner back to its start, so parseStatement goes on to the other statement
	 * kinds.
	 */
	private boolean parseSelectStatement() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (parseQueryExpression()) {
			BaseSQLTreeNode nodeNextStatement = new BaseSQLTreeNode(1003);
			nodeNextStatement.setNextChild(nodeSubParse);

			if (parseOrderByClause()) {
				nodeNextStatement.setNextChild(nodeSubParse);
				if (parseForClause()) {
					// Optional
					nodeNextStatement.setNextChild(nodeSubParse);
					nodeSubParse = nodeNextStatement;
					success = true;
				}
			}
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	private boolean parseQueryExpression() throws SQLException {

		// Query expressions are parsed when bit 4 is set, or when bit 2 is set and the OJ escape
		// level is 2. With processLevel 0x12, bit 4 is clear, but bit 0x10 forces level 2 for OJ
		// in getEscapeTranslationNeeded, so SELECT is still parsed.
		if (((processLevel & 4) == 0)
				&& (((processLevel & 2) == 0) || (getEscapeTranslationNeeded(8208) != 2))) {
			return false;
		}

		boolean success = false;

		nodeSubParse = null;
		boolean resetTableInfo = false;
		UtilVectorUnsynced savedTableInfo = null;

		if (matchSelectTerminal()) {
			// With bit 0x10 set, only the outermost query expression collects table info. A nested
			// SELECT saves the outer vector and sets tableInfo to null, so its FROM tables are not
			// recorded. The saved vector is put back at the end of this method.
			if ((processLevel & 0x10) != 0) {
				// The outermost SELECT creates the vector and also keeps it in savedTableInfo, so
				// the restore at the end leaves it in place for the caller to read.
				if (tableInfo == null) {
					tableInfo = new UtilVectorUnsynced();
					savedTableInfo = tableInfo;
				} else {
					savedTableInfo = tableInfo;
					// Nested query expressions don't collect table info
					tableInfo = null;
				}
			}

			BaseSQLTreeNode nodeNextStatement = new BaseSQLTreeNode(1022);
			nodeNextStatement.setNextChild(nodeSubParse);

			// Every clause after the select list returns true when it is absent. The expression
			// therefore fails only when the select list is empty, or when a clause keyword is
			// present but its body is not. The chain stops at the first failure, and later clauses
			// are not tried.
			if (parseList()) {
				nodeNextStatement.setNextChild(nodeSubParse);

				if (parseFromClause()) {
					nodeNextStatement.setNextChild(nodeSubParse);

					if (parseWhereClause()) {
						nodeNextStatement.setNextChild(nodeSubParse);

						if (parseGroupByClause()) {
							nodeNextStatement.setNextChild(nodeSubParse);

							if (parseHavingClause()) {
								nodeNextStatement.setNextChild(nodeSubParse);

								if (parseSetOperation()) {
									nodeNextStatement
											.setNextChild(nodeSubParse);

									nodeSubParse = nodeNextStatement;
									success = true;

								}
							}
						}
					}
				}
			}
		}

		// On success tableInfo is set back unconditionally, which leaves it null when bit 0x10 is
		// clear because nothing was saved. On failure it is restored only if a vector was saved.
		// The scanner is not restored here; callers that backtrack do that themselves.
		if (success) {
			tableInfo = savedTableInfo;
		} else {
			if (savedTableInfo != null) {
				tableInfo = savedTableInfo;
			}
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Parses DELETE [FROM] name [WHERE predicate]. The WHERE part always succeeds when it is
	 * absent, because parseWhereClause then returns an empty where node.
	 */
	private boolean parseDeleteStatement() throws SQLException {

		if ((processLevel & 4) == 0) {
			return false;
		}

		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (matchDeleteTerminal()) {
			BaseSQLTreeNode nodeDeleteStatement = new BaseSQLTreeNode(1048);
			nodeDeleteStatement.setNextChild(nodeSubParse);

			if (matchFromTerminal()) {
				nodeDeleteStatement.setNextChild(nodeSubParse);
			}
			if (parseQualifiedName()) {
				nodeDeleteStatement.setNextChild(nodeSubParse);

				if (parseWhereClause()) {
					// Optional
					nodeDeleteStatement.setNextChild(nodeSubParse);
					nodeSubParse = nodeDeleteStatement;
					success = true;
				}
			}
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * After INSERT [INTO] name [alias] [(columns)], three forms are accepted: VALUES (...), a
	 * query expression with or without parentheses, or DEFAULT VALUES. Anything else restores the
	 * scanner, so parseStatement moves on to the other kinds.
	 */
	private boolean parseInsertStatement() throws SQLException {

		if ((processLevel & 4) == 0) {
			return false;
		}

		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (matchInsertTerminal()) {
			BaseSQLTreeNode nodeInsertStatement = new BaseSQLTreeNode(1004);
			nodeInsertStatement.setNextChild(nodeSubParse);

			// INTO may be left out when intoIsOptional is set
			boolean foundInto = matchIntoTerminal();
			if (foundInto || intoIsOptional) {
				if (foundInto) {
					nodeInsertStatement.setNextChild(nodeSubParse);
				}

				if (parseQualifiedName()) {
					// Record the first table name encountered
					if (sqlProcessor != null) {
						sqlProcessor.setUpdateTableNode(nodeSubParse);
					}

					nodeInsertStatement.setNextChild(nodeSubParse);

					// An alias is taken only when the next word is not reserved.
					// matchIdentifierOrUnknownKeyword rejects VALUES, SELECT and DEFAULT, so in
					// "insert into t values (1)" VALUES is not mistaken for an alias.
					if (matchIdentifierOrUnknownKeyword(false)) {
						// We have a table and an alias for the table
						sqlProcessor.addToUpdateTableNode(nodeSubParse);
					}

					// parseColumnList always returns true. The processor is therefore told the
					// names node even when that node is null because no parenthesized list follows
					// the table.
					if (parseColumnList()) {
						if (sqlProcessor != null) {
							sqlProcessor.setUpdateNamesNode(nodeSubParse);
						}

						nodeInsertStatement.setNextChild(nodeSubParse);
					}

					// A DEFAULT must be followed by VALUES; a DEFAULT alone fails the statement.
					if (matchValuesTerminal()) {
						nodeInsertStatement.setNextChild(nodeSubParse);

						if (parseParenthesizedExpression()) {
							if (sqlProcessor != null) {
								sqlProcessor.setUpdateValuesNode(nodeSubParse);
							}

							nodeInsertStatement.setNextChild(nodeSubParse);

							nodeSubParse = nodeInsertStatement;
							success = true;
						}
					} else if (parseInsertSubQuery()) {
						nodeInsertStatement.setNextChild(nodeSubParse);
						nodeSubParse = nodeInsertStatement;
						success = true;

					} else if (matchDefaultTerminal()) {
						nodeInsertStatement.setNextChild(nodeSubParse);

						if (matchValuesTerminal()) {
							nodeInsertStatement.setNextChild(nodeSubParse);
							nodeSubParse = nodeInsertStatement;
							success = true;
						}
					}
				}

			}
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * Parses UPDATE name [alias] SET list [WHERE predicate]. The SET list is read loosely by
	 * parseList. The processor gets the table node and the name/value list node.
	 */
	private boolean parseUpdateStatement() throws SQLException {

		if ((processLevel & 4) == 0) {
			return false;
		}

		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (matchUpdateTerminal()) {
			BaseSQLTreeNode nodeUpdateStatement = new BaseSQLTreeNode(1005);
			nodeUpdateStatement.setNextChild(nodeSubParse);

			if (parseQualifiedName()) {
				// Record the first table name encountered
				if (sqlProcessor != null) {
					sqlProcessor.setUpdateTableNode(nodeSubParse);
				}

				nodeUpdateStatement.setNextChild(nodeSubParse);

				// If SET follows the name directly, it is taken. Otherwise one alias word is
				// allowed before SET, as in "update t x set a = 1". A missing SET in both places
				// fails the statement.
				boolean foundSetKeyword = false;
				if (matchSetTerminal()) {
					foundSetKeyword = true;
				} else {
					nodeUpdateStatement.setNextChild(nodeSubParse);

					// A table alias may come before SET
					if (matchIdentifierOrUnknownKeyword(false)) {
						sqlProcessor.addToUpdateTableNode(nodeSubParse);
						if (matchSetTerminal()) {
							foundSetKeyword = true;
						}

					}
				}

				if (foundSetKeyword) {
					nodeUpdateStatement.setNextChild(nodeSubParse);

					// Using list here relies on = being accepted
					// by parseAlmostAnything
					if (parseList()) {
						if (sqlProcessor != null) {
							sqlProcessor.setUpdateNameValuesNode(nodeSubParse);
						}

						nodeUpdateStatement.setNextChild(nodeSubParse);

						if (parseWhereClause()) {
							// Optional
							nodeUpdateStatement.setNextChild(nodeSubParse);
							nodeSubParse = nodeUpdateStatement;
							success = true;
						}
					}
				}
			}
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * Reads a name made of words joined by the tokens matchDotTerminal or matchColonTerminal
	 * accept, such as "db.owner.tbl" or "db..tbl", and keeps all parts as children of one node of
	 * type 1016. A trailing separator with no word after it, as in "t.", fails. The scanner is not
	 * restored here, so callers rely on their own restore.
	 */
	private boolean parseQualifiedName() throws SQLException {
		boolean success = false;

		if (matchIdentifierOrUnknownKeyword(false)) {
			BaseSQLTreeNode qualifiedNameNode = new BaseSQLTreeNode(1016);
			qualifiedNameNode.setNextChild(nodeSubParse);
			while (true) {
				if (matchDotTerminal() || matchColonTerminal()) {
					// .table_name or :tablename case
					qualifiedNameNode.setNextChild(nodeSubParse);

					// multiple dots can occur, "..table.name"
					while (matchDotTerminal() || matchColonTerminal()) {
						qualifiedNameNode.setNextChild(nodeSubParse);
					}
					if (matchIdentifierOrUnknownKeyword(false)) {
						qualifiedNameNode.setNextChild(nodeSubParse);
					} else {
						// a dot with no identifier. Must not be a qualified
						// name.
						success = false;
						break;
					}
				} else if (matchSemicolonTerminal()) {
					qualifiedNameNode.setNextChild(nodeSubParse);
					matchAnyToken(); // take the token following the semicolon
					qualifiedNameNode.setNextChild(nodeSubParse);
					nodeSubParse = qualifiedNameNode;
					success = true;
					break;
				} else {
					nodeSubParse = qualifiedNameNode;
					success = true;
					break;
				}
			}
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Never fails. The statement node of type 1006 gets whatever parseUnknownStatementComponents
	 * collected, which is only the end-of-input node when nothing is left.
	 */
	private boolean parseUnknownStatement() throws SQLException {
		nodeSubParse = null;

		// Collects everything up to the end of the input as an unknown
		// statement, picking out parameters, escapes and parenthesized
		// expressions on the way.

		BaseSQLTreeNode nodeUnknownStatement = new BaseSQLTreeNode(1006);
		parseUnknownStatementComponents();
		nodeUnknownStatement.setNextChild(nodeSubParse);
		nodeSubParse = nodeUnknownStatement;

		return true;
	}

	/**
	 * Walks to the end of the input, building a sibling chain in text order. matchAlmostAnyTokens
	 * merges runs of ordinary tokens into one text node, while parameters, escapes and
	 * parenthesized expressions become their own subtrees. lastSiblingAdded tracks the tail, so
	 * each new node follows the previous one.
	 */
	private void parseUnknownStatementComponents() throws SQLException {
		nodeSubParse = null;

		boolean done = false;

		BaseSQLTreeNode UnknownStatementComponents = null;
		BaseSQLTreeNode lastSiblingAdded = null;

		// Looks for things that are tokens we are expecting
		// to find for another rule
		int[] matchUntilList = { 8, 10, 11, 1 };

		while (!done) {
			if (matchAlmostAnyTokens(matchUntilList)) {
				if (UnknownStatementComponents == null) {
					UnknownStatementComponents = nodeSubParse;
				} else {
					if (lastSiblingAdded == null) {
						UnknownStatementComponents.addNextSibling(nodeSubParse);
					} else {
						lastSiblingAdded.addNextSibling(nodeSubParse);
					}

					lastSiblingAdded = nodeSubParse;
				}
				nodeSubParse = null;
			}

			// The end check comes after the text run, so trailing text is appended before the end
			// node and never lost.
			if (matchEndOfStatementTerminal()) {
				if (UnknownStatementComponents == null) {
					UnknownStatementComponents = nodeSubParse;
				} else {
					if (lastSiblingAdded == null) {
						UnknownStatementComponents.addNextSibling(nodeSubParse);
					} else {
						lastSiblingAdded.addNextSibling(nodeSubParse);
					}

					lastSiblingAdded = nodeSubParse;
				}
				nodeSubParse = UnknownStatementComponents;
				done = true;

			} else if (matchParameterTerminal() || parseEscape()
					|| parseParenthesizedExpression()) {
				if (UnknownStatementComponents == null) {
					UnknownStatementComponents = nodeSubParse;
				} else {
					if (lastSiblingAdded == null) {
						UnknownStatementComponents.addNextSibling(nodeSubParse);
					} else {
						lastSiblingAdded.addNextSibling(nodeSubParse);
					}

					lastSiblingAdded = nodeSubParse;
				}
			} else {
				matchAnyToken();

				if (UnknownStatementComponents == null) {
					UnknownStatementComponents = nodeSubParse;
				} else {
					if (lastSiblingAdded == null) {
						UnknownStatementComponents.addNextSibling(nodeSubParse);
					} else {
						lastSiblingAdded.addNextSibling(nodeSubParse);
					}

					lastSiblingAdded = nodeSubParse;
				}
			}
		}

		return;
	}

	/**
	 * Wraps a loose, non-empty run of items in a node of type 1014. The run ends at the first
	 * reserved word, so for "a, b from t" the list holds "a", ",", "b", and FROM is left for the
	 * caller.
	 */
	private boolean parseList() throws SQLException {
		// An empty list is a syntax error.
		boolean success = false;

		nodeSubParse = null;
		if (parseAlmostAnything(true, false, null)) {
			BaseSQLTreeNode nodeListPart = new BaseSQLTreeNode(1014);
			nodeListPart.setNextChild(nodeSubParse);
			nodeSubParse = nodeListPart;

			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * FROM is optional. When it is present and bit 0x10 is set, an {oj} escape, a direct join and
	 * a plain table reference list are tried in that order. If all three fail, the body is read
	 * loosely with parseList, which records nothing in tableInfo.
	 */
	private boolean parseFromClause() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		if (matchFromTerminal()) {
			BaseSQLTreeNode nodeFromClause = new BaseSQLTreeNode(1008);

			// The size before the structured attempts is kept so that entries added by a failed
			// attempt can be dropped before the loose fallback.
			int numTableInfosBeforeFailure = 0;
			if (tableInfo != null) {
				numTableInfosBeforeFailure = tableInfo.size();
			}
			nodeFromClause.setNextChild(nodeSubParse);

			if ((processLevel & 0x10) != 0) {
				if (parseOuterJoinEscape() || parseAnsiJoin()
						|| parseTableReference()) {
					nodeFromClause.setNextChild(nodeSubParse);
					nodeSubParse = nodeFromClause;
					success = true;
				}
			}

			if (!success) {
				// Drop any table info added by the failed attempt
				if (tableInfo != null) {
					tableInfo.setSize(numTableInfosBeforeFailure);
				}

				if (parseList()) {
					nodeFromClause.setNextChild(nodeSubParse);
					nodeSubParse = nodeFromClause;
					success = true;
				}
			}
		} else {
			// optional so success!
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseWhereClause() throws SQLException {
		boolean success = false;

		nodeSubParse = null;

		// We always return a where clause for convenience, even if there is no
		// where clause in the SQL
		BaseSQLTreeNode nodeWhereClause = new BaseSQLTreeNode(1009);

		if (matchWhereTerminal()) {
			nodeWhereClause.setNextChild(nodeSubParse);

			// With WHERE present, parsePredicate must succeed. Because it falls back to a loose
			// token run, only a WHERE followed by a token that no loose alternative accepts fails
			// here.
			if (parsePredicate()) {
				nodeWhereClause.setNextChild(nodeSubParse);
				nodeSubParse = nodeWhereClause;
				success = true;
			}
		} else {
			// optional so success!
			nodeSubParse = nodeWhereClause;
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * With bit 8 set, tries an optional NOT, a typed predicate and an optional IS or AND/OR tail;
	 * failing that, it tries a parenthesized predicate with its own tail. Without bit 8, or when
	 * both structured forms fail, the tokens are read loosely and returned without the 1041
	 * wrapper.
	 */
	private boolean parsePredicate() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLTreeNode nodePredicateRoot = new BaseSQLTreeNode(1041);

		if ((processLevel & 8) != 0) {
			if (matchNotTerminal()) {
				nodePredicateRoot.setNextChild(nodeSubParse);
			}

			if (parsePredicateType()) {
				nodePredicateRoot.setNextChild(nodeSubParse);
				success = true;

				if (parseRestOfPredicate()) {
					nodePredicateRoot.setNextChild(nodeSubParse);
				}
			} else {
				// Retry from the start as a parenthesized predicate
				scanner.scanPosition = savedScannerPos;

				if (matchLeftParenTerminal()) {
					nodePredicateRoot.setNextChild(nodeSubParse);
					if (parsePredicate()) {
						nodePredicateRoot.setNextChild(nodeSubParse);

						if (matchRightParenTerminal()) {
							success = true;

							nodePredicateRoot.setNextChild(nodeSubParse);
							if (parseRestOfPredicate()) {
								nodePredicateRoot.setNextChild(nodeSubParse);
							}
						}
					}
				}
			}
		}

		// The loose fallback restores the scanner first, so tokens consumed by a failed structured
		// attempt are read again.
		if (!success) {
			scanner.scanPosition = savedScannerPos;
			if (parseAlmostAnything(true, false, null)) {
				success = true;
			} else {
				scanner.scanPosition = savedScannerPos;
			}
		} else {
			nodeSubParse = nodePredicateRoot;

		}

		return success;
	}

	/**
	 * Handles the tail after a predicate: an optional IS [NOT] TRUE/FALSE/UNKNOWN, then an
	 * optional AND or OR followed by another predicate, parsed recursively. For "a = 1 and b = 2",
	 * the right side of "=" stops at AND, which is reserved while bit 8 is set, so this method
	 * takes AND and parses "b = 2" as a new predicate. It returns false when there is no tail at
	 * all; callers treat the tail as optional.
	 */
	private boolean parseRestOfPredicate() throws SQLException {
		boolean success = false;

		BaseSQLTreeNode rest = new BaseSQLTreeNode(1016);

		// is ...
		if (parseTruthPart()) {
			rest.setNextChild(nodeSubParse);
			success = true;
		}

		if (matchAndTerminal() || matchOrTerminal()) {
			rest.setNextChild(nodeSubParse);
			if (parsePredicate()) {
				rest.setNextChild(nodeSubParse);
				success = true;
			} else {
				success = false;
			}
		}

		if (success) {
			nodeSubParse = rest;
		} else {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * If IS is not followed by TRUE, FALSE or UNKNOWN, the scanner returns to before IS, so the IS
	 * is left unconsumed.
	 */
	private boolean parseTruthPart() throws SQLException {
		boolean success = false;

		int savedScannerPos = scanner.scanPosition;

		BaseSQLTreeNode truthPartRoot = new BaseSQLTreeNode(1016);

		if (matchIsTerminal()) {
			truthPartRoot.setNextChild(nodeSubParse);

			if (matchNotTerminal()) {
				truthPartRoot.setNextChild(nodeSubParse);
			}

			if (matchTrueTerminal()) {
				truthPartRoot.setNextChild(nodeSubParse);
				success = true;
			} else if (matchFalseTerminal()) {
				truthPartRoot.setNextChild(nodeSubParse);
				success = true;
			} else if (matchUnknownTerminal()) {
				truthPartRoot.setNextChild(nodeSubParse);
				success = true;
			}
		}

		if (success) {
			nodeSubParse = truthPartRoot;
		} else {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * Tries the comparison, BETWEEN, IN, LIKE and IS NULL forms in that order from the same start
	 * position, and wraps the first match in a node of type 1042. For "x is null", the left
	 * operand of each form stops at the reserved IS, and the first four forms find no operator or
	 * keyword of their own there. The null form then matches IS NULL.
	 */
	private boolean parsePredicateType() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLTreeNode nodePredicateTypeRoot = new BaseSQLTreeNode(1042);

		if (parseComparisonPredicate()) {
			nodePredicateTypeRoot.setNextChild(nodeSubParse);
			success = true;
		} else {
			scanner.scanPosition = savedScannerPos;
			if (parseBetweenPredicate()) {
				nodePredicateTypeRoot.setNextChild(nodeSubParse);
				success = true;
			} else {
				scanner.scanPosition = savedScannerPos;
				if (parseInPredicate()) {
					nodePredicateTypeRoot.setNextChild(nodeSubParse);
					success = true;
				} else {
					scanner.scanPosition = savedScannerPos;
					if (parseLikePredicate()) {
						nodePredicateTypeRoot.setNextChild(nodeSubParse);
						success = true;
					} else if (parseNullPredicate()) {
						nodePredicateTypeRoot.setNextChild(nodeSubParse);
						success = true;
					}
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;

		} else {
			nodeSubParse = nodePredicateTypeRoot;

		}

		return success;
	}

	private boolean parseNullPredicate() throws SQLException {
		boolean success = false;

		int savedScannerPos = scanner.scanPosition;

		Object[] lookAheadTokens = { "is" };

		BaseSQLTreeNode nodeNullPredicateRoot = null;

		if (parseValueExpression(lookAheadTokens)) {
			nodeNullPredicateRoot = new BaseSQLTreeNode(1016);
			nodeNullPredicateRoot.setNextChild(nodeSubParse);

			if (matchIsTerminal()) {
				nodeNullPredicateRoot.setNextChild(nodeSubParse);

				if (matchNotTerminal()) {
					nodeNullPredicateRoot.setNextChild(nodeSubParse);
				}

				if (matchNullTerminal()) {
					nodeNullPredicateRoot.setNextChild(nodeSubParse);
					success = true;
				}

			}
		}

		if (success) {
			nodeSubParse = nodeNullPredicateRoot;
		} else {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	private boolean parseComparisonPredicate() throws SQLException {
		boolean success = false;

		int savedScannerPos = scanner.scanPosition;

		// The left operand stops before types 3 and 7, the types matchCompareOpTerminal accepts.
		// The right operand stops before type 13, the type matchRightParenTerminal takes, so in
		// "(a = 1)" the ")" is left for the parenthesized branch of parsePredicate. The right
		// operand also stops at a reserved AND or OR.
		Object[] lookAheadTokens = { new Integer(3), new Integer(7) };

		if (parseValueExpression(lookAheadTokens)) {
			BaseSQLTreeNode nodeComparePredicateRoot = new BaseSQLTreeNode(1043);
			nodeComparePredicateRoot.setNextChild(nodeSubParse);

			if (matchCompareOpTerminal()) {
				nodeComparePredicateRoot.setNextChild(nodeSubParse);

				Object[] lookAheadTokens2 = { new Integer(13) };

				if (parseValueExpression(lookAheadTokens2)) {
					nodeComparePredicateRoot.setNextChild(nodeSubParse);
					success = true;
				}
			}
			nodeSubParse = nodeComparePredicateRoot;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseBetweenPredicate() throws SQLException {
		// Parses SQL between predicate
		boolean success = false;

		int savedScannerPos = scanner.scanPosition;

		// For "x not between 1 and 5", the left operand stops at NOT and the lower bound stops at
		// AND through these lookaheads. The upper bound runs until ")" or a reserved word.
		Object[] lookAheadTokens = { "not", "between" };

		if (parseValueExpression(lookAheadTokens)) {

			BaseSQLTreeNode nodeBetweenPredicateRoot = new BaseSQLTreeNode(1044);
			nodeBetweenPredicateRoot.setNextChild(nodeSubParse);

			if (matchNotTerminal()) {
				nodeBetweenPredicateRoot.setNextChild(nodeSubParse);
			}

			if (matchBetweenTerminal()) {
				nodeBetweenPredicateRoot.setNextChild(nodeSubParse);
				Object[] lookAheadTokens2 = { "and" };

				if (parseValueExpression(lookAheadTokens2)) {
					nodeBetweenPredicateRoot.setNextChild(nodeSubParse);

					if (matchAndTerminal()) {
						nodeBetweenPredicateRoot.setNextChild(nodeSubParse);

						Object[] lookAheadTokens3 = { new Integer(13) };

						if (parseValueExpression(lookAheadTokens3)) {
							nodeBetweenPredicateRoot.setNextChild(nodeSubParse);
							nodeSubParse = nodeBetweenPredicateRoot;
							success = true;
						}
					}
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseInPredicate() throws SQLException {
		boolean success = false;

		BaseSQLTreeNode nodeInPredicateRoot = null;
		int savedScannerPos = scanner.scanPosition;

		Object[] lookAheadTokens = { "in", "not" };

		if (parseValueExpression(lookAheadTokens)) {
			nodeInPredicateRoot = new BaseSQLTreeNode(1045);
			nodeInPredicateRoot.setNextChild(nodeSubParse);

			if (matchNotTerminal()) {
				nodeInPredicateRoot.setNextChild(nodeSubParse);
			}

			if (matchInTerminal()) {
				nodeInPredicateRoot.setNextChild(nodeSubParse);

				// "In" can be followed by a subquery (table) or a list of
				// values
				if (parseSubQuery()) {
					nodeInPredicateRoot.setNextChild(nodeSubParse);
				} else if (matchLeftParenTerminal()) {
					// It is an in list not a subquery
					BaseSQLTreeNode InListNode = new BaseSQLTreeNode(1007);
					nodeInPredicateRoot.setNextChild(InListNode);

					InListNode.setNextChild(nodeSubParse);

					Object[] lookAheadTokens2 = { new Integer(1),
							new Integer(13) };

					success = true;
					boolean notFoundRightParen = true;
					while (success && notFoundRightParen) {
						if (parseValueExpression(lookAheadTokens2)) {
							InListNode.setNextChild(nodeSubParse);

							if (matchCommaTerminal()) {
								InListNode.setNextChild(nodeSubParse);
							} else if (matchRightParenTerminal()) {
								InListNode.setNextChild(nodeSubParse);
								notFoundRightParen = false;
							} else {
								success = false;
							}
						} else {
							success = false;
						}
					}
				}
			}
		}

		if (success) {
			nodeSubParse = nodeInPredicateRoot;
		} else {
			scanner.scanPosition = savedScannerPos;

		}

		return (success);
	}

	private boolean parseLikePredicate() throws SQLException {

		boolean success = false;

		BaseSQLTreeNode nodeLikePredicateRoot = null;
		int savedScannerPos = scanner.scanPosition;
		Object[] lookAheadTokens = { "like", "not" };

		if (parseValueExpression(lookAheadTokens)) {
			nodeLikePredicateRoot = new BaseSQLTreeNode(1046);
			nodeLikePredicateRoot.setNextChild(nodeSubParse);
			if (matchNotTerminal()) {
				nodeLikePredicateRoot.setNextChild(nodeSubParse);
			}

			if (matchLikeTerminal()) {
				nodeLikePredicateRoot.setNextChild(nodeSubParse);
				// The pattern stops at ESCAPE or ")". After ESCAPE, exactly one token of any type
				// is taken as the escape character. The predicate succeeds with or without the
				// ESCAPE part.
				Object[] lookAheadTokens2 = { "escape", new Integer(13) };

				if (parseValueExpression(lookAheadTokens2)) {
					nodeLikePredicateRoot.setNextChild(nodeSubParse);

					if (matchEscapeTerminal()) {
						nodeLikePredicateRoot.setNextChild(nodeSubParse);
						matchAnyToken(); // grab the escape character
						nodeLikePredicateRoot.setNextChild(nodeSubParse);
					}
					success = true;
				}
			}
		}

		if (success) {
			nodeSubParse = nodeLikePredicateRoot;
		} else {
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * Wraps a loose run in a 1047 node. The run is empty when the next token is already one of the
	 * stop tokens. The lookahead list lets each caller stop the operand just before the keyword or
	 * token type that comes next in its grammar, without consuming it.
	 */
	private boolean parseValueExpression(Object[] lookAheadTerminatingTokens)
			throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLTreeNode nodeValueExpressionRoot = new BaseSQLTreeNode(1047);

		if (parseAlmostAnything(true, false, lookAheadTerminatingTokens)) {
			nodeValueExpressionRoot.setNextChild(nodeSubParse);
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
		} else {
			nodeSubParse = nodeValueExpressionRoot;
		}

		return success;
	}

	private boolean parseGroupByClause() throws SQLException {
		boolean success = false;

		nodeSubParse = null;

		// GROUP BY needs at least one following item. A GROUP without BY is not treated as a
		// clause, and matchGroupBy leaves it unconsumed.
		if (matchGroupBy()) {
			BaseSQLTreeNode nodeGroupByClause = new BaseSQLTreeNode(1010);
			nodeGroupByClause.setNextChild(nodeSubParse);

			// the group by list must not be empty
			if (parseAlmostAnything(true, false, null)) {
				nodeGroupByClause.setNextChild(nodeSubParse);
				nodeSubParse = nodeGroupByClause;
				success = true;
			}
		} else {
			// Not having a group by clause is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseHavingClause() throws SQLException {
		boolean success = false;

		nodeSubParse = null;

		if (matchHavingTerminal()) {
			BaseSQLTreeNode nodeHavingClause = new BaseSQLTreeNode(1013);
			nodeHavingClause.setNextChild(nodeSubParse);

			if (parsePredicate()) {
				nodeHavingClause.setNextChild(nodeSubParse);
				nodeSubParse = nodeHavingClause;
				success = true;
			}
		} else {
			// Not having a having clause is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * FOR UPDATE, FOR UPDATE OF columns, and FOR READ ONLY are recognized and reported to the
	 * processor. FOR followed by anything else restores the scanner and fails, which also fails
	 * the SELECT. A FOR UPDATE followed by some word other than OF still counts as plain FOR
	 * UPDATE.
	 */
	private boolean parseForClause() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (matchForTerminal()) {
			BaseSQLTreeNode nodeForClause = new BaseSQLTreeNode(1040);
			nodeForClause.setNextChild(nodeSubParse);

			if (matchUpdateTerminal()) {
				nodeForClause.setNextChild(nodeSubParse);

				if (matchOfTerminal()) {
					nodeForClause.setNextChild(nodeSubParse);

					if (parseList()) {
						// "for update of" column list
						nodeForClause.setNextChild(nodeSubParse);
						nodeSubParse = nodeForClause;
						sqlProcessor.hasForUpdate(true);
						success = true;

					}
				} else {
					// Just plain "for update"
					nodeSubParse = nodeForClause;
					sqlProcessor.hasForUpdate(true);
					success = true;
				}
			} else if (matchReadTerminal()) {
				nodeForClause.setNextChild(nodeSubParse);

				if (matchOnlyTerminal()) {
					// This is the "for read only" variant of the clause.
					nodeForClause.setNextChild(nodeSubParse);
					nodeSubParse = nodeForClause;

					sqlProcessor.hasForReadOnly(true);
					success = true;
				}
			}
		} else {
			// Not having a for clause is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return success;
	}

	/**
	 * After UNION, INTERSECT or EXCEPT come an optional ALL, an optional CORRESPONDING [BY (...)],
	 * and a right operand. Because the right operand's own query expression parses its own set
	 * operation, "a union b union c" nests to the right.
	 */
	private boolean parseSetOperation() throws SQLException {
		boolean success = false;

		nodeSubParse = null;

		if (parseSetOperator()) {
			BaseSQLTreeNode nodeSetOpRoot = new BaseSQLTreeNode(1011);
			nodeSetOpRoot.setNextChild(nodeSubParse);
			if (parseAllPart()) {
				nodeSetOpRoot.setNextChild(nodeSubParse);
				if (parseCorrespondingClause()) {
					nodeSetOpRoot.setNextChild(nodeSubParse);
					if (parseSetOperationLastPart()) {
						nodeSetOpRoot.setNextChild(nodeSubParse);
						nodeSubParse = nodeSetOpRoot;
						success = true;
					}
				}
			}
		} else {
			// Not having a set operation is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseCorrespondingClause() throws SQLException {

		boolean success = false;

		nodeSubParse = null;

		if (matchCorrespondingTerminal()) {
			BaseSQLTreeNode nodeCorPart = new BaseSQLTreeNode(1016);
			nodeCorPart.setNextChild(nodeSubParse);

			if (parseByPart()) {
				nodeCorPart.setNextChild(nodeSubParse);
				nodeSubParse = nodeCorPart;
				success = true;
			}
		} else {
			// Not having a corresponding by clause is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseByPart() throws SQLException {

		boolean success = false;

		nodeSubParse = null;

		if (matchByTerminal()) {
			BaseSQLTreeNode nodeByPart = new BaseSQLTreeNode(1016);
			nodeByPart.setNextChild(nodeSubParse);
			if (parseParenthesizedExpression()) {
				nodeByPart.setNextChild(nodeSubParse);
				nodeSubParse = nodeByPart;
				success = true;
			}
		} else {
			nodeSubParse = null;
			// Not having a "by" clause is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Both branches wrap the operand in a 1016 node. The loose branch still accepts operands that
	 * do not start with SELECT, such as a parenthesized query, and takes the operand when query
	 * parsing is switched off by processLevel.
	 */
	private boolean parseSetOperationLastPart() throws SQLException {

		boolean success = false;

		nodeSubParse = null;

		if (parseQueryExpression()) {
			BaseSQLTreeNode nodeSetOperationLastPart = new BaseSQLTreeNode(1016);
			nodeSetOperationLastPart.setNextChild(nodeSubParse);
			nodeSubParse = nodeSetOperationLastPart;
			success = true;
		} else if (parseAlmostAnything(true, false, null)) {
			BaseSQLTreeNode nodeSetOperationLastPart = new BaseSQLTreeNode(1016);
			nodeSetOperationLastPart.setNextChild(nodeSubParse);
			nodeSubParse = nodeSetOperationLastPart;
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseOrderByClause() throws SQLException {

		boolean success = false;

		nodeSubParse = null;

		if (matchOrderByTerminal()) {
			BaseSQLTreeNode nodeOrderByClause = new BaseSQLTreeNode(1012);
			nodeOrderByClause.setNextChild(nodeSubParse);
			// The ORDER BY items are read loosely up to the first reserved word, so a following
			// FOR or UNION ends them.
			if (parseAlmostAnything(true, false, null)) {
				nodeOrderByClause.setNextChild(nodeSubParse);
				nodeSubParse = nodeOrderByClause;
				success = true;
			}
		} else {
			// Not having an order by clause is OK
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseAllPart() throws SQLException {

		nodeSubParse = null;

		if (matchAllTerminal()) {
			BaseSQLTreeNode nodeAllPart = new BaseSQLTreeNode(1016);
			nodeAllPart.setNextChild(nodeSubParse);
			nodeSubParse = nodeAllPart;
		}

		// Not having an all is OK.
		return true;
	}

	/**
	 * Always succeeds; nodeSubParse is null when no parenthesized list follows.
	 */
	private boolean parseColumnList() throws SQLException {

		nodeSubParse = null;
		// The parenthesized column list is optional

		if (parseParenthesizedExpression()) {
			BaseSQLTreeNode nodeColumnList = new BaseSQLTreeNode(1016);
			nodeColumnList.setNextChild(nodeSubParse);
			nodeSubParse = nodeColumnList;
		}

		return true;
	}

	/**
	 * On success the matched keyword node stays in nodeSubParse for parseSetOperation to attach.
	 */
	private boolean parseSetOperator() throws SQLException {

		boolean success = false;

		nodeSubParse = null;

		if (matchUnionTerminal()) {
			success = true;
		} else if (matchIntersectTerminal()) {
			success = true;
		} else if (matchExceptTerminal()) {
			success = true;
		} else {
			nodeSubParse = null;
		}
		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Consumes a run of loosely typed items and chains them as siblings of the first. The accepted
	 * items are: unreserved words, dots, colons, unknown tokens, string literals, escapes,
	 * parameters, commas, comparison operators, subqueries and parenthesized expressions. Before
	 * each item, the stop tokens in untilTokens (Integer token types or keyword strings) are
	 * checked by lookahead only, so a stop token is never consumed. The run ends at a stop token
	 * or at the first token none of the alternatives accept.
	 */
	private boolean parseAlmostAnything(boolean mustBeNonNull,
			boolean ignoreKeyWords, Object[] untilTokens) throws SQLException {
		boolean success = false;

		boolean notDone = true;
		boolean foundUntilToken = false;
		BaseSQLTreeNode nodeAlmostAnything = null;

		while (notDone) {
			nodeSubParse = null;
			if (untilTokens != null) {
				for (int i = 0; i < untilTokens.length; i++) {
					boolean match = false;
					if (untilTokens[i] instanceof Integer) {
						match = matchTerminal(((Integer) untilTokens[i])
								.intValue(), 1016, true);
					} else {
						match = matchKeywordTerminal((String) untilTokens[i],
								true);
					}

					// A stop token counts as success even when nothing has been read yet, leaving
					// nodeSubParse null. For "in ()", the first item's lookahead sees ")" at once.
					if (match) {
						foundUntilToken = true;
						notDone = false;
						success = true;
					}
				}
			}

			if (foundUntilToken) {
				// Done when you find an until token
			} else if (matchIdentifierOrUnknownKeyword(ignoreKeyWords)
					|| matchDotTerminal() || matchColonTerminal()
					|| matchUnknownTokenTerminal() || matchStringLiteralTerminal()
					|| parseEscape() || matchParameterTerminal()
					|| matchCommaTerminal() || matchCompareOpTerminal()
					|| matchEqualOperatorTerminal() || parseSubQuery()
					|| parseParenthesizedExpression()) {
				if (nodeAlmostAnything == null) {
					nodeAlmostAnything = nodeSubParse;
				} else {
					nodeAlmostAnything.addNextSibling(nodeSubParse);
				}

				success = true;
			} else {
				// At a token no alternative accepts, the run succeeds if items were already read
				// (success is already true) or if mustBeNonNull is false. Each alternative
				// restores the scanner when it fails, so no restore is needed here.
				if (!mustBeNonNull) {
					nodeSubParse = null;
					success = true;
				}
				notDone = false;
			}
		}

		if (!success) {
			nodeSubParse = null;
		} else {
			nodeSubParse = nodeAlmostAnything;
		}

		return success;
	}

	/**
	 * Reads "(", any loose items with keywords allowed, then ")". The items hang under the "("
	 * node, giving a root with children "(" (holding the items) and ")". Because mustBeNonNull is
	 * false, "()" is accepted. A missing ")" restores the scanner.
	 */
	private boolean parseParenthesizedExpression() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		// Here we parse things like
		// (expression1,expression2,...)

		if (matchLeftParenTerminal()) {
			BaseSQLTreeNode nodeParenRoot = new BaseSQLTreeNode(1007);
			nodeParenRoot.setNextChild(nodeSubParse);

			BaseSQLTreeNode nodeLeftParen = nodeSubParse;
			if (parseAlmostAnything(false, true, null)) {
				nodeLeftParen.setNextChild(nodeSubParse);
				if (matchRightParenTerminal()) {
					nodeParenRoot.setNextChild(nodeSubParse);
					nodeSubParse = nodeParenRoot;
					success = true;
				}

			}
		}
		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}
		return success;
	}

	/**
	 * Has the same shape as parseParenthesizedExpression, but the contents must be a query
	 * expression, so it fails whenever processLevel switches query parsing off.
	 */
	private boolean parseSubQuery() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		int savedScannerPos = scanner.scanPosition;

		if (matchLeftParenTerminal()) {
			// A parenthesized subquery
			BaseSQLTreeNode nodeParenRoot = new BaseSQLTreeNode(1007);
			nodeParenRoot.setNextChild(nodeSubParse);
			BaseSQLTreeNode nodeLeftParen = nodeSubParse;

			if (parseQueryExpression()) {
				nodeLeftParen.setNextChild(nodeSubParse);
				if (matchRightParenTerminal()) {
					nodeParenRoot.setNextChild(nodeSubParse);
					nodeSubParse = nodeParenRoot;
					success = true;
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Also accepts a query expression without parentheses, as in "insert into t select ...".
	 */
	private boolean parseInsertSubQuery() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		int savedScannerPos = scanner.scanPosition;

		if (matchLeftParenTerminal()) {
			// A parenthesized subquery
			BaseSQLTreeNode nodeParenRoot = new BaseSQLTreeNode(1007);
			nodeParenRoot.setNextChild(nodeSubParse);
			BaseSQLTreeNode nodeLeftParen = nodeSubParse;

			if (parseQueryExpression()) {
				nodeLeftParen.setNextChild(nodeSubParse);
				if (matchRightParenTerminal()) {
					nodeParenRoot.setNextChild(nodeSubParse);
					nodeSubParse = nodeParenRoot;
					success = true;
				}
			}
		} else if (parseQueryExpression()) {
			// An unparenthesized subquery
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Only text starting with "{" is tried. The quick look at the brace always puts the scanner
	 * back, because each escape parser below matches the brace again itself with its own
	 * translation level. The call forms are tried first. A brace that fits no form can still be
	 * read as a comment when the translator allows it.
	 */
	private boolean parseEscape() throws SQLException {
		// Processes JDBC escape sequences

		boolean success = false;
		nodeSubParse = null;

		// Escapes are only processed when the mode asks for it
		if ((processLevel & 2) == 0) {
			return false;
		}

		int savedScannerPos = scanner.scanPosition;

		// This is an optimization to reduce lookahead for the common case.
		if (matchLeftBraceTerminal(0)) {
			scanner.scanPosition = savedScannerPos;
		} else {
			scanner.scanPosition = savedScannerPos;
			return false;
		}

		if (parseCallEscape() || parseFunctionEscape()
				|| parseOuterJoinEscape() || parseTimeEscape()
				|| parseDateEscape() || parseTimestampEscape()
				|| parseEscapeEscape()) {
			success = true;
		} else if (supportBraceAsCommentSymbol()) {
			if (parseCommentInBrace()) {
				success = true;
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseTimeEscape() throws SQLException {
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		// Parses a time literal escape sequence
		int translationNeeded = getEscapeTranslationNeeded(8193);

		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8193);
			nodeEscape.setNextChild(nodeSubParse);

			if (matchTTerminal(translationNeeded)) {
				nodeEscape.setNextChild(nodeSubParse);
				// t some string
				if (parseRemainingStringLiteralEscape(nodeEscape,
						translationNeeded)) {
					nodeSubParse = nodeEscape;
					success = true;
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseDateEscape() throws SQLException {
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		// Parses a date literal escape sequence
		int translationNeeded = getEscapeTranslationNeeded(8194);

		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8194);
			nodeEscape.setNextChild(nodeSubParse);

			if (matchDTerminal(translationNeeded)) {
				nodeEscape.setNextChild(nodeSubParse);
				// d some string
				if (parseRemainingStringLiteralEscape(nodeEscape,
						translationNeeded)) {
					nodeSubParse = nodeEscape;
					success = true;
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseTimestampEscape() throws SQLException {
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		// Parses a timestamp literal escape sequence
		int translationNeeded = getEscapeTranslationNeeded(8196);

		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8196);
			nodeEscape.setNextChild(nodeSubParse);

			if (matchTsTerminal(translationNeeded)) {
				nodeEscape.setNextChild(nodeSubParse);
				// ts some string
				if (parseRemainingStringLiteralEscape(nodeEscape,
						translationNeeded)) {
					nodeSubParse = nodeEscape;
					success = true;
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseEscapeEscape() throws SQLException {
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		// Parses an escape escape literal escape sequence
		int translationNeeded = getEscapeTranslationNeeded(8212);

		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8212);
			nodeEscape.setNextChild(nodeSubParse);

			// Unlike the date and time forms, the ESCAPE keyword is matched without a translation
			// level, so it is never turned into a space.
			if (matchEscapeTerminal()) {
				nodeEscape.setNextChild(nodeSubParse);
				// escape some string
				if (parseRemainingStringLiteralEscape(nodeEscape,
						translationNeeded)) {
					nodeSubParse = nodeEscape;
					success = true;
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseRemainingStringLiteralEscape(BaseSQLTreeNode nodeEscape,
			int translationNeeded) throws SQLException {
		// Parse the remaining tokens of a literal-style escape
		// {t ...} {d ...} {ts ...}
		// Only when translationNeeded is 2 is the escape parsed in detail;
		// otherwise the rest is kept as unknown tokens.
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (translationNeeded == 2) {
			if (matchStringLiteralTerminal()) {
				nodeEscape.setNextChild(nodeSubParse);

				if (matchRightBraceTerminal(translationNeeded)) {
					nodeEscape.setNextChild(nodeSubParse);
					success = true;
				}
			}
		} else {
			// Below level 2 this never fails. parseRestOfEscape takes the tokens up to "}" or end
			// of input, and the escape node is retyped to 1016, the type plain tokens get.
			parseRestOfEscape(translationNeeded);
			nodeEscape.setNextChild(nodeSubParse);
			nodeEscape.type = 1016;
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * At level 2, the word after FN is any word token, typed by
	 * BaseFunctionEscape.validateScalarFunctionName. It is followed by an optional parameter list
	 * and "}". For "{fn ucase(x)}" the children are the brace, FN, the name, the list "(x)" and
	 * "}". At other levels the rest is taken by parseRestOfEscape and the node becomes plain type
	 * 1016.
	 */
	private boolean parseFunctionEscape() throws SQLException {
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		int translationNeeded = getEscapeTranslationNeeded(8200);

		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8200);
			nodeEscape.setNextChild(nodeSubParse);
			if (matchFnTerminal(translationNeeded)) {
				nodeEscape.setNextChild(nodeSubParse);
				if (translationNeeded == 2) {
					if (matchScalarFunctionNameTerminal()) {
						nodeEscape.setNextChild(nodeSubParse);

						if (parseEscapeParameterList()) {
							nodeEscape.setNextChild(nodeSubParse);

							if (matchRightBraceTerminal(translationNeeded)) {
								nodeEscape.setNextChild(nodeSubParse);
								nodeSubParse = nodeEscape;
								success = true;

							}
						}
					}
				} else {
					parseRestOfEscape(translationNeeded);
					nodeEscape.setNextChild(nodeSubParse);
					nodeSubParse = nodeEscape;
					nodeEscape.type = 1016;
					success = true;

				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseCallEscape() throws SQLException {
		// Parses both
		// { param = call procedure-name[parameter-list] }
		// and
		// { call procedure-name[parameter-list]}

		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		int translationNeeded = getEscapeTranslationNeeded(8210);

		if (matchLeftBraceTerminal(translationNeeded)) {
			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8210);
			nodeEscape.setNextChild(nodeSubParse);

			// The "? = call" form is tried first. It needs matchParameterTerminal, which matches
			// only when bit 1 is set. If any step fails, the scanner goes back to the brace and
			// the plain "call" form is tried with its own level, for escape type 8209 instead of
			// 8210.
			if (matchParameterTerminal()) {
				nodeEscape.setNextChild(nodeSubParse);
				if (matchEqualOperatorTerminal()) {
					nodeEscape.setNextChild(nodeSubParse);
					if (matchCallTerminal()) {
						nodeEscape.setNextChild(nodeSubParse);
						if (parseRemainingCallEscape(nodeEscape,
								translationNeeded)) {
							nodeSubParse = nodeEscape;
							success = true;
						}
					}
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;

			translationNeeded = getEscapeTranslationNeeded(8209);
			if (matchLeftBraceTerminal(translationNeeded)) {

				BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8209);
				nodeEscape.setNextChild(nodeSubParse);
				if (matchCallTerminal()) {
					nodeEscape.setNextChild(nodeSubParse);
					if (parseRemainingCallEscape(nodeEscape, translationNeeded)) {
						nodeSubParse = nodeEscape;
						success = true;
					}
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * At level 2 the procedure name, an optional parameter list and "}" are all required. At other
	 * levels the rest is taken loosely, the node becomes type 1016, and the method never fails.
	 */
	private boolean parseRemainingCallEscape(BaseSQLTreeNode nodeEscape,
			int translationNeeded) throws SQLException {
		boolean success = false;

		// Parses remainder of call escape after the CALL keyword
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (translationNeeded == 2) {
			if (parseQualifiedName()) {
				nodeEscape.setNextChild(nodeSubParse);

				if (parseEscapeParameterList()) {
					nodeEscape.setNextChild(nodeSubParse);

					if (matchRightBraceTerminal(translationNeeded)) {
						nodeEscape.setNextChild(nodeSubParse);
						success = true;
					}
				}
			}
		} else {
			parseRestOfEscape(translationNeeded);
			nodeEscape.setNextChild(nodeSubParse);
			nodeEscape.type = 1016;
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseCallStatement() throws SQLException {
		// Parses a call statement written without braces and wraps it
		// as a call escape.

		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLTreeNode nodeParent = new BaseSQLTreeNode(1006);
		BaseSQLTreeNode nodeCall = new BaseSQLTreeNode(8210);

		// The synthetic "{" node is added before any token is matched, so the wrapped statement
		// has the same shape as a braced call escape; parseRemainingCallStatement adds the
		// matching "}". For "call p(1)" the result is a 1006 node holding an 8209 node with "{",
		// CALL, the name, the list and "}".
		nodeSubParse = new BaseSQLTreeNode(1016);
		nodeSubParse.value = new String("{");
		nodeCall.setNextChild(nodeSubParse);

		if (matchParameterTerminal()) {
			nodeCall.setNextChild(nodeSubParse);

			if (matchEqualOperatorTerminal()) {
				nodeCall.setNextChild(nodeSubParse);

				if (matchCallTerminal()) {
					nodeCall.setNextChild(nodeSubParse);

					if (parseRemainingCallStatement(nodeCall)) {
						nodeParent.setNextChild(nodeCall);
						nodeSubParse = nodeParent;
						success = true;
					}
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;

			nodeCall = new BaseSQLTreeNode(8209);

			nodeSubParse = new BaseSQLTreeNode(1016);
			nodeSubParse.value = new String("{");
			nodeCall.setNextChild(nodeSubParse);

			if (matchCallTerminal()) {
				nodeCall.setNextChild(nodeSubParse);

				if (parseRemainingCallStatement(nodeCall)) {
					nodeParent.setNextChild(nodeCall);
					nodeSubParse = nodeParent;
					success = true;

				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		} else {
			// Set only when one of the two forms matched. parse clears it beforehand, so it
			// describes the latest parse.
			callEscapeAdded = true;
		}

		return success;
	}

	/**
	 * Unlike parseRemainingCallEscape, no closing brace is expected in the text; the "}" node is
	 * synthetic. The name and parameter list are always parsed in full, whatever the translation
	 * level.
	 */
	private boolean parseRemainingCallStatement(BaseSQLTreeNode nodeEscape)
			throws SQLException {
		boolean success = false;

		// Parses remainder of call statement after the CALL keyword
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (parseQualifiedName()) {
			nodeEscape.setNextChild(nodeSubParse);

			if (parseEscapeParameterList()) {
				nodeEscape.setNextChild(nodeSubParse);
				nodeSubParse = new BaseSQLTreeNode(1016);
				nodeSubParse.value = new String("}");
				nodeEscape.setNextChild(nodeSubParse);

				success = true;
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * parsingOJEscape is set for the whole attempt so that table references inside the join are
	 * recorded, and it is cleared again on both success and failure. At level 2 the body must be a
	 * LEFT, RIGHT or FULL OUTER join followed by "}". At other levels the rest is read loosely and
	 * the node becomes type 1016.
	 */
	private boolean parseOuterJoinEscape() throws SQLException {
		// Parses outer join escape sequence
		boolean success = false;
		nodeSubParse = null;
		parsingOJEscape = true;
		int savedScannerPos = scanner.scanPosition;

		int translationNeeded = getEscapeTranslationNeeded(8208);

		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8208);
			nodeEscape.setNextChild(nodeSubParse);

			if (matchOjTerminal(translationNeeded)) {
				nodeEscape.setNextChild(nodeSubParse);

				if (translationNeeded == 2) {
					if (parseOuterJoin(true)) {
						nodeEscape.setNextChild(nodeSubParse);

						if (matchRightBraceTerminal(translationNeeded)) {
							nodeEscape.setNextChild(nodeSubParse);
							nodeSubParse = nodeEscape;
							success = true;
						}
					}
				} else {
					parseRestOfEscape(translationNeeded);
					nodeEscape.setNextChild(nodeSubParse);
					nodeSubParse = nodeEscape;
					nodeEscape.type = 1016;
					success = true;
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		parsingOJEscape = false;
		return success;
	}

	/**
	 * Handles a join written without braces. ojOnly is false, which also allows INNER JOIN.
	 * parsingOJEscape is set around the attempt so its tables are recorded.
	 */
	private boolean parseAnsiJoin() throws SQLException {
		// Parses a join written without an OJ escape
		boolean success = false;

		parsingOJEscape = true;
		success = parseOuterJoin(false);
		parsingOJEscape = false;

		return success;
	}

	/**
	 * Reads a table, a join type, a right side, ON and a loose search condition. For "a left outer
	 * join b on a.x = b.x": "a" is the left table, LEFT OUTER JOIN sets the node type to 1035, "b"
	 * is the right side, and "a.x = b.x" is the condition. Any missing part drops the tableInfo
	 * entries added here and restores the scanner.
	 */
	private boolean parseOuterJoin(boolean ojOnly) throws SQLException {
		// Parses SQL/92 outer join expression

		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		int numTableInfosBeforeFailure = 0;
		if (tableInfo != null) {
			numTableInfosBeforeFailure = tableInfo.size();
		}
		if (parseTableReference()) {
			BaseSQLTreeNode nodeOuterJoin = new BaseSQLTreeNode(1016); // outerjoin
			nodeOuterJoin.setNextChild(nodeSubParse);

			if (parseJoinType(nodeOuterJoin, ojOnly)) {
				nodeOuterJoin.setNextChild(nodeSubParse);

				if (parseOuterJoinOrTableReference(ojOnly)) {
					nodeOuterJoin.setNextChild(nodeSubParse);

					if (matchOnTerminal()) {
						nodeOuterJoin.setNextChild(nodeSubParse);

						if (parseSearchCondition()) {
							nodeOuterJoin.setNextChild(nodeSubParse);
							nodeSubParse = nodeOuterJoin;
							success = true;
						}
					}
				}
			}
		}

		if (!success) {
			if (tableInfo != null) {
				tableInfo.setSize(numTableInfosBeforeFailure);
			}
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * The right side is first tried as another join, which lets joins nest. In the example above,
	 * that attempt reads "b", finds ON instead of a join type, and fails. Its tableInfo entry is
	 * dropped before "b" is read again as a plain table, so the table is recorded once.
	 */
	private boolean parseOuterJoinOrTableReference(boolean ojOnly)
			throws SQLException {

		nodeSubParse = null;

		int numTableInfosBeforeFailure = 0;
		if (tableInfo != null) {
			numTableInfosBeforeFailure = tableInfo.size();
		}
		if (parseOuterJoin(ojOnly)) {
			return true;
		}

		if (tableInfo != null) {
			tableInfo.setSize(numTableInfosBeforeFailure);
		}
		if (parseTableReference()) {
			return true;
		}

		return false;
	}

	/**
	 * INNER JOIN is allowed only outside an {oj} escape. LEFT, RIGHT and FULL set the outer join
	 * node's type to 1035, 1036 or 1037 as soon as the keyword is seen, even if OUTER JOIN does
	 * not follow; in that case the caller discards the node.
	 */
	private boolean parseJoinType(BaseSQLTreeNode nodeOuterJoin, boolean ojOnly)
			throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLTreeNode nodeJoinType = new BaseSQLTreeNode(1016); // jointype

		if (!ojOnly && matchInnerTerminal()) {
			nodeOuterJoin.type = 1049;
			nodeJoinType.setNextChild(nodeSubParse);

			if (matchJoinTerminal()) {
				nodeJoinType.setNextChild(nodeSubParse);
				nodeSubParse = nodeJoinType;
				success = true;
			}
		} else {
			// OUTER is required on left, right, and full joins.

			if (matchLeftTerminal()) {
				nodeOuterJoin.type = 1035;
				nodeJoinType.setNextChild(nodeSubParse);
				success = true;
			} else if (matchRightTerminal()) {
				nodeOuterJoin.type = 1036;
				nodeJoinType.setNextChild(nodeSubParse);
				success = true;
			} else if (matchFullTerminal()) {
				nodeOuterJoin.type = 1037;
				nodeJoinType.setNextChild(nodeSubParse);
				success = true;
			}
			if (success) {
				success = false;
				// outer
				if (matchKeywordTerminal("outer", false)) {
					nodeJoinType.setNextChild(nodeSubParse);

					// join
					if (matchKeywordTerminal("join", false)) {
						nodeJoinType.setNextChild(nodeSubParse);
						nodeSubParse = nodeJoinType;
						success = true;
					}
				}
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Reads a qualified name and an optional correlation name. When bit 0x10 is set, it also reads
	 * a comma and another table reference, recursively, so "a x, b y" yields two tableInfo
	 * entries. Because parseCorrelationName always succeeds, the method succeeds whenever the name
	 * parses.
	 */
	private boolean parseTableReference() throws SQLException {
		// Parses either a table name or a table name with correlation. The
		// correlation name, if present, is added as a child.

		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		if (parseQualifiedName()) {
			BaseSQLTreeNode nodeTableReference = new BaseSQLTreeNode(1023);
			nodeTableReference.setNextChild(nodeSubParse);

			Object[] nextTableInfo = null;
			// An entry is created only while tables are being collected, and only if, outside a
			// join parse, the next token is not a join keyword or ON. The lookahead restores
			// nodeSubParse, so the name node is still there to store.
			if ((((processLevel & 0x10) != 0)
					&& (tableInfo != null) && !lookAheadForVerboseJoinOutsideOJEscape())) {
				nextTableInfo = new Object[2];
				nextTableInfo[0] = nodeSubParse;
				tableInfo.add(nextTableInfo);
			}
			if (parseCorrelationName()) {
				nodeTableReference.setNextChild(nodeSubParse);
				success = true;

				// The correlation name is stored only if a second lookahead finds no join keyword
				// after it; otherwise that slot keeps null.
				if (((tableInfo != null) && (nextTableInfo != null) && !lookAheadForVerboseJoinOutsideOJEscape())) {
					nextTableInfo[1] = nodeSubParse;
				}
			}

			if ((processLevel & 0x10) != 0) {
				if (matchCommaTerminal()) {
					nodeTableReference.setNextChild(nodeSubParse);
					if (parseTableReference()) {
						nodeTableReference.setNextChild(nodeSubParse);
					}
				}
			}

			if (success) {
				nodeSubParse = nodeTableReference;
			}
		}
		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}
		return success;
	}

	// Called when trying to parse a join outside a JDBC OJ {...} escape while
	// processing tables.
	// Will return true if the next token to consume should trigger a switchover
	// to ANSI or OJ parsing.

	private boolean lookAheadForVerboseJoinOutsideOJEscape()
			throws SQLException {
		// If the parser is already in the process of parsing an OJ escape,
		// don't even bother with looking ahead...
		if (parsingOJEscape) {
			return false;
		}

		boolean found = false;

		// Both the scanner position and nodeSubParse are put back, because parseTableReference
		// reads nodeSubParse right after this call to store the name or correlation node. Only a
		// word token of type 9, the type matchKeywordTerminal requires, is compared, ignoring
		// case.
		BaseSQLTreeNode savedNode = nodeSubParse;
		int savedScannerPos = scanner.scanPosition;
		if (matchTerminal(9, 1016, false)) {
			if (nodeSubParse.value.equalsIgnoreCase("CROSS")
					|| nodeSubParse.value.equalsIgnoreCase("LEFT")
					|| nodeSubParse.value.equalsIgnoreCase("RIGHT")
					|| nodeSubParse.value.equalsIgnoreCase("FULL")
					|| nodeSubParse.value.equalsIgnoreCase("INNER")
					|| nodeSubParse.value.equalsIgnoreCase("ON")) {
				found = true;
			}
		}

		nodeSubParse = savedNode;
		scanner.scanPosition = savedScannerPos;

		return found;
	}

	/**
	 * Always succeeds; nodeSubParse holds the name node or null. Reserved words are never taken,
	 * so in "from t where ..." WHERE stays in place for the next clause.
	 */
	private boolean parseCorrelationName() throws SQLException {
		// Parses anything that could be a table correlation name.
		boolean success = false;

		nodeSubParse = null;

		if (matchIdentifierOrUnknownKeyword(false)) {

			success = true;
		} else {
			// optional
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
		}

		return success;
	}

	private boolean parseSearchCondition() throws SQLException {
		// Parses the search condition very loosely

		boolean success = false;

		nodeSubParse = null;

		BaseSQLTreeNode nodeSearchCondition = new BaseSQLTreeNode(1038); // search-condition

		// anything at all
		int savedScannerPos = scanner.scanPosition;

		// Any non-empty loose run is accepted. The condition ends at the first reserved word, such
		// as WHERE or another ON.
		if (parseAlmostAnything(true, false, null)) {
			nodeSearchCondition.setNextChild(nodeSubParse);
			nodeSubParse = nodeSearchCondition;
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = nodeSearchCondition;
		}

		return success;
	}

	/**
	 * There are three cases. Without "(", the result is an empty list node and success. "()" gives
	 * a node with "(" and ")" children. Otherwise comma-separated parameters sit between the
	 * parentheses. A missing ")" restores the scanner and fails.
	 */
	private boolean parseEscapeParameterList() throws SQLException {
		// Parses a list of parameters for a function or procedure name

		boolean success = false;
		nodeSubParse = null;

		BaseSQLTreeNode nodeEscapeParameterList = new BaseSQLTreeNode(1007);

		int savedScannerPos = scanner.scanPosition;

		if (matchLeftParenTerminal()) {
			nodeEscapeParameterList.setNextChild(nodeSubParse);
			if (matchRightParenTerminal()) {
				nodeEscapeParameterList.setNextChild(nodeSubParse);
				nodeSubParse = nodeEscapeParameterList;
				success = true;
			} else {
				parseEscapeParameters();
				nodeEscapeParameterList.setNextChild(nodeSubParse);

				if (matchRightParenTerminal()) {
					nodeEscapeParameterList.setNextChild(nodeSubParse);
					nodeSubParse = nodeEscapeParameterList;
					success = true;
				}
			}
		} else {
			// No parameter list is OK
			nodeSubParse = nodeEscapeParameterList;
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	/**
	 * Splits on commas recursively. For "a, b" it builds parameter a, then appends the comma and
	 * the parameters after it as siblings. A comma with nothing before it still yields an empty
	 * parameter node, because parseEscapeParameter always succeeds.
	 */
	private void parseEscapeParameters() throws SQLException {
		nodeSubParse = null;

		parseEscapeParameter();
		BaseSQLTreeNode nodeEscapeParameters = nodeSubParse;

		if (matchCommaTerminal()) {
			nodeEscapeParameters.addNextSibling(nodeSubParse);
			parseEscapeParameters();
			nodeEscapeParameters.addNextSibling(nodeSubParse);
			nodeSubParse = nodeEscapeParameters;

		} else {
			nodeSubParse = nodeEscapeParameters;

		}

		return;
	}

	private void parseEscapeParameter() throws SQLException {
		nodeSubParse = null;

		BaseSQLTreeNode nodeEscapeParameter = new BaseSQLTreeNode(1024);
		parseEscapeParameterComponents();
		nodeEscapeParameter.setNextChild(nodeSubParse);
		nodeSubParse = nodeEscapeParameter;

		return;
	}

	/**
	 * Recursive, taking one component per call. It ends at a comma, a ")", or any other token not
	 * in the list, so nested parentheses and subqueries stay inside one parameter. Keywords count
	 * as words here because ignoreKeyWords is true.
	 */
	private void parseEscapeParameterComponents() throws SQLException {
		// parses anything up to a comma

		nodeSubParse = null;

		if (matchIdentifierOrUnknownKeyword(true) || matchUnknownTokenTerminal()
				|| matchStringLiteralTerminal() || matchDotTerminal()
				|| matchColonTerminal() || matchParameterTerminal()
				|| matchSemicolonTerminal() || matchEqualOperatorTerminal()
				|| parseSubQuery() || parseEscape()
				|| parseParenthesizedExpression()) {
			BaseSQLTreeNode nodeParameter = nodeSubParse;
			parseEscapeParameterComponents();
			nodeParameter.addNextSibling(nodeSubParse);
			nodeSubParse = nodeParameter;

		}

		return;
	}

	/**
	 * Recurses once per structured item or stray token until "}" or end of input, adding one
	 * sibling per level. The stop types 8, 10 and 12 are those of matchParameterTerminal,
	 * matchLeftBraceTerminal and matchRightBraceTerminal. A "{" that starts a nested escape is
	 * parsed as one; otherwise matchAnyToken takes it. For "{fn ucase(x)}" below level 2,
	 * "ucase(x)" becomes one text node and "}" is matched with the caller's level.
	 */
	private void parseRestOfEscape(int translationNeeded) throws SQLException {
		// parses everything up to the closing brace or the end of input
		nodeSubParse = null;

		BaseSQLTreeNode nodeRestOfEscape = null;

		int[] matchUntilList = { 8, 10, 12 };

		if (matchAlmostAnyTokens(matchUntilList)) {
			if (nodeRestOfEscape == null) {
				nodeRestOfEscape = nodeSubParse;
			} else {
				nodeRestOfEscape.addNextSibling(nodeSubParse);
			}
			nodeSubParse = null;
		}

		if (matchEndOfStatementTerminal()
				|| matchRightBraceTerminal(translationNeeded)) {
			if (nodeRestOfEscape == null) {
				nodeRestOfEscape = nodeSubParse;
			} else {
				nodeRestOfEscape.addNextSibling(nodeSubParse);
			}
			nodeSubParse = nodeRestOfEscape;
		} else {
			if (parseEscape() || matchParameterTerminal()) {
				if (nodeRestOfEscape == null) {
					nodeRestOfEscape = nodeSubParse;
				} else {
					nodeRestOfEscape.addNextSibling(nodeSubParse);
				}

			} else {
				matchAnyToken();
				if (nodeRestOfEscape == null) {
					nodeRestOfEscape = nodeSubParse;
				} else {
					nodeRestOfEscape.addNextSibling(nodeSubParse);
				}
			}
			parseRestOfEscape(translationNeeded);
			nodeRestOfEscape.addNextSibling(nodeSubParse);
			nodeSubParse = nodeRestOfEscape;
		}
		return;
	}

	/**
	 * Matches GROUP then BY, with BY stored as a child of the GROUP node. A GROUP without BY
	 * restores the scanner.
	 */
	private boolean matchGroupBy() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;
		// group
		if (matchKeywordTerminal("group", false)) {
			BaseSQLTreeNode nodeGroup = nodeSubParse;

			// by
			if (matchKeywordTerminal("by", false)) {
				nodeGroup.setNextChild(nodeSubParse);
				nodeSubParse = nodeGroup;
				success = true;
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean matchHavingTerminal() throws SQLException {
		return (matchKeywordTerminal("having", false));
	}

	private boolean matchForTerminal() throws SQLException {
		return (matchKeywordTerminal("for", false));
	}

	private boolean matchOfTerminal() throws SQLException {
		return (matchKeywordTerminal("of", false));
	}

	private boolean matchReadTerminal() throws SQLException {
		return (matchKeywordTerminal("read", false));
	}

	private boolean matchOnlyTerminal() throws SQLException {
		return (matchKeywordTerminal("only", false));
	}

	private boolean matchOrderByTerminal() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;
		// order
		if (matchKeywordTerminal("order", false)) {
			BaseSQLTreeNode nodeOrder = nodeSubParse;

			// by
			if (matchKeywordTerminal("by", false)) {
				nodeOrder.setNextChild(nodeSubParse);
				nodeSubParse = nodeOrder;
				success = true;
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean matchUnionTerminal() throws SQLException {
		return (matchKeywordTerminal("union", false));
	}

	private boolean matchIntersectTerminal() throws SQLException {
		return (matchKeywordTerminal("intersect", false));
	}

	private boolean matchExceptTerminal() throws SQLException {
		return (matchKeywordTerminal("except", false));
	}

	private boolean matchByTerminal() throws SQLException {
		return (matchKeywordTerminal("by", false));
	}

	private boolean matchCreateTable() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;
		if (matchKeywordTerminal("create", false)) {
			BaseSQLTreeNode nodeCreate = nodeSubParse;

			// table
			if (matchKeywordTerminal("table", false)) {
				nodeCreate.setNextChild(nodeSubParse);
				nodeSubParse = nodeCreate;
				success = true;
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean matchSelectTerminal() throws SQLException {
		return (matchKeywordTerminal("select", false));
	}

	private boolean matchFromTerminal() throws SQLException {
		return (matchKeywordTerminal("from", false));
	}

	private boolean matchWhereTerminal() throws SQLException {
		return (matchKeywordTerminal("where", false));
	}

	private boolean matchNotTerminal() throws SQLException {
		return (matchKeywordTerminal("not", false));
	}

	private boolean matchNullTerminal() throws SQLException {
		return (matchKeywordTerminal("null", false));
	}

	private boolean matchExistsTerminal() throws SQLException {
		return (matchKeywordTerminal("exists", false));
	}

	private boolean matchBetweenTerminal() throws SQLException {
		return (matchKeywordTerminal("between", false));
	}

	private boolean matchLikeTerminal() throws SQLException {
		return (matchKeywordTerminal("like", false));
	}

	private boolean matchInTerminal() throws SQLException {
		return (matchKeywordTerminal("in", false));
	}

	private boolean matchAllTerminal() throws SQLException {
		return (matchKeywordTerminal("all", false));
	}

	private boolean matchCorrespondingTerminal() throws SQLException {
		return (matchKeywordTerminal("corresponding", false));
	}

	private boolean matchAndTerminal() throws SQLException {
		return (matchKeywordTerminal("and", false));
	}

	private boolean matchOrTerminal() throws SQLException {
		return (matchKeywordTerminal("or", false));
	}

	private boolean matchIsTerminal() throws SQLException {
		return (matchKeywordTerminal("is", false));
	}

	private boolean matchTrueTerminal() throws SQLException {
		return (matchKeywordTerminal("true", false));
	}

	private boolean matchFalseTerminal() throws SQLException {
		return (matchKeywordTerminal("false", false));
	}

	private boolean matchUnknownTerminal() throws SQLException {
		return (matchKeywordTerminal("unknown", false));
	}

	private boolean matchInsertTerminal() throws SQLException {
		return (matchKeywordTerminal("insert", false));
	}

	private boolean matchDeleteTerminal() throws SQLException {
		return (matchKeywordTerminal("delete", false));
	}

	private boolean matchSetTerminal() throws SQLException {
		return (matchKeywordTerminal("set", false));
	}

	private boolean matchIntoTerminal() throws SQLException {
		return (matchKeywordTerminal("into", false));
	}

	private boolean matchUpdateTerminal() throws SQLException {
		return (matchKeywordTerminal("update", false));
	}

	private boolean matchValuesTerminal() throws SQLException {
		return (matchKeywordTerminal("values", false));
	}

	private boolean matchDefaultTerminal() throws SQLException {
		return (matchKeywordTerminal("default", false));
	}

	/**
	 * Case does not matter, since matchKeywordTerminal compares the keyword ignoring case.
	 */
	private boolean matchOnTerminal() throws SQLException {
		return (matchKeywordTerminal("ON", false));
	}

	private boolean matchNaturalTerminal() throws SQLException {
		return (matchKeywordTerminal("NATURAL", false));
	}

	private boolean matchCrossTerminal() throws SQLException {
		return (matchKeywordTerminal("CROSS", false));
	}

	private boolean matchInnerTerminal() throws SQLException {
		return (matchKeywordTerminal("INNER", false));
	}

	private boolean matchJoinTerminal() throws SQLException {
		return (matchKeywordTerminal("JOIN", false));
	}

	private boolean matchUsingTerminal() throws SQLException {
		return (matchKeywordTerminal("USING", false));
	}

	private boolean matchLeftTerminal() throws SQLException {
		return (matchKeywordTerminal("left", false));
	}

	private boolean matchRightTerminal() throws SQLException {
		return (matchKeywordTerminal("right", false));
	}

	private boolean matchFullTerminal() throws SQLException {
		return (matchKeywordTerminal("full", false));
	}

	private boolean matchOuterTerminal() throws SQLException {
		return (matchKeywordTerminal("OUTER", false));
	}

	private boolean matchOuterJoinTerminal() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;
		// outer
		if (matchKeywordTerminal("outer", false)) {
			BaseSQLTreeNode nodeOrder = nodeSubParse;

			// join
			if (matchKeywordTerminal("join", false)) {
				nodeOrder.setNextChild(nodeSubParse);
				nodeSubParse = nodeOrder;
				success = true;
			}
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		return success;
	}

	private boolean matchOjTerminal(int translationNeeded) throws SQLException {
		// JDBC escape uses OJ for left, right, full outer joins

		boolean success = matchKeywordTerminal("OJ", false);
		// Type 1020 is the type matchWhiteSpaceOrComment gives white space, so the blanked keyword
		// is handled like white space.
		if (success) {
			// When translationNeeded is 1 the keyword is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020;
			}
		}
		return success;
	}

	private boolean matchCallTerminal() throws SQLException {
		// JDBC escape uses CALL to introduce procedure calls

		return (matchKeywordTerminal("CALL", false));
	}

	private boolean matchFnTerminal(int translationNeeded) throws SQLException {
		// JDBC escape uses FN to introduce functions
		boolean success = matchKeywordTerminal("FN", false);
		if (success) {
			// When translationNeeded is 1 the keyword is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020; // dummy
				// space
			}
		}
		return success;
	}

	private boolean matchDTerminal(int translationNeeded) throws SQLException {
		// JDBC escape uses "d" to introduce a date literal escape

		boolean success = matchKeywordTerminal("D", false);
		if (success) {
			// When translationNeeded is 1 the keyword is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020; // dummy
				// space
			}
		}
		return success;
	}

	private boolean matchTTerminal(int translationNeeded) throws SQLException {
		// JDBC escape uses "t" to introduce a time literal escape

		boolean success = matchKeywordTerminal("T", false);
		if (success) {
			// When translationNeeded is 1 the keyword is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020; // dummy
				// space
			}
		}
		return success;
	}

	private boolean matchTsTerminal(int translationNeeded) throws SQLException {
		// JDBC escape uses "ts" to introduce a timestamp literal escape
		boolean success = matchKeywordTerminal("TS", false);
		if (success) {
			// When translationNeeded is 1 the keyword is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020; // dummy
				// space
			}
		}
		return success;
	}

	private boolean matchEscapeTerminal() throws SQLException {
		// JDBC escape uses "escape" to introduce an escape escape
		return (matchKeywordTerminal("ESCAPE", false));
	}

	/**
	 * Accepts any word token of type 9; the name is never rejected here.
	 * BaseFunctionEscape.validateScalarFunctionName only chooses the node type. Any white space
	 * after the name hangs under its node.
	 */
	private boolean matchScalarFunctionNameTerminal() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 9) {
			int type = BaseFunctionEscape
					.validateScalarFunctionName(token.value);
			BaseSQLTreeNode node = new BaseSQLTreeNode(type, token.value);
			matchWhiteSpaceOrComment();

			if (nodeSubParse == null) {
				nodeSubParse = node;
			} else {
				node.setNextChild(nodeSubParse);
				nodeSubParse = node;
			}

			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	/**
	 * Matches one token of type 14 and keeps its text exactly as the scanner returns it.
	 */
	private boolean matchStringLiteralTerminal() throws SQLException {
		boolean success = false;
		nodeSubParse = null;

		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 14) {
			BaseSQLTreeNode node = new BaseSQLTreeNode(1016, token.value);
			matchWhiteSpaceOrComment();

			if (nodeSubParse == null) {
				nodeSubParse = node;
			} else {
				node.setNextChild(nodeSubParse);
				nodeSubParse = node;
			}

			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	/**
	 * Accepts a word token of type 9 or 4, unless ignoreKeyWords is false and the uppercased text
	 * is reserved. The reserved set is what makes loose runs stop at clause boundaries. AND, OR
	 * and IS are reserved only when bit 8 is set, and CROSS, NATURAL, INNER and USING only when
	 * bit 0x10 is set. So "a = 1 and b = 2" is a single loose run when predicates are not parsed.
	 */
	private boolean matchIdentifierOrUnknownKeyword(boolean ignoreKeyWords)
			throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 9 || token.type == 4) {
			boolean processingPredicates = ((8 & processLevel) != 0);
			boolean processingTables = ((0x10 & processLevel) != 0);
			String value = token.value.toUpperCase();

			if (ignoreKeyWords
					|| !(value.equals("SELECT") || value.equals("FROM")
							|| value.equals("WHERE") || value.equals("GROUP")
							|| value.equals("ORDER") || value.equals("UNION")
							|| value.equals("EXCEPT") || value.equals("HAVING")
							|| value.equals("INTERSECT")
							|| value.equals("VALUES") || value.equals("LEFT")
							|| value.equals("RIGHT") || value.equals("FULL")
							|| value.equals("FOR") || value.equals("ON")
							|| value.equals("UPDATE") || value.equals("INSERT")
							|| value.equals("DELETE") || value.equals("CREATE")
							|| value.equals("ALTER") || value.equals("DROP")
							|| value.equals("SET") || value.equals("DEFAULT")
							|| processingPredicates && value.equals("AND")
							|| processingPredicates && value.equals("OR")
							|| processingPredicates && value.equals("IS")
							|| processingTables && value.equals("CROSS")
							|| processingTables && value.equals("NATURAL")
							|| processingTables && value.equals("INNER") || processingTables
							&& value.equals("USING"))) {
				BaseSQLTreeNode node = new BaseSQLTreeNode(1016, token.value);
				matchWhiteSpaceOrComment();

				if (nodeSubParse == null) {
					nodeSubParse = node;
				} else {
					node.setNextChild(nodeSubParse);
					nodeSubParse = node;
				}

				success = true;
			}
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	private boolean matchUnknownTokenTerminal() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 16) {
			BaseSQLTreeNode node = new BaseSQLTreeNode(1016, token.value);
			matchWhiteSpaceOrComment();

			if (nodeSubParse == null) {
				nodeSubParse = node;
			} else {
				node.setNextChild(nodeSubParse);
				nodeSubParse = node;
			}

			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	/**
	 * Any white space and comments right after the token are read by matchWhiteSpaceOrComment and
	 * attached as the token node's child, so each matched token carries the spacing that followed
	 * it. With lookAheadOnly no node is made, the scanner is put back, and nodeSubParse stays
	 * null.
	 */
	private boolean matchTerminal(int tokenType, int nodeType,
			boolean lookAheadOnly) throws SQLException {
		// Attempt to match the next token to the wanted type, returning
		// success or failure.
		// If the match failed, the scanner position is reset and nodeSubParse
		// is cleared.
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == tokenType) {
			if (lookAheadOnly) {
				scanner.scanPosition = savedScannerPos;
			} else {
				BaseSQLTreeNode node = new BaseSQLTreeNode(nodeType, token.value);
				matchWhiteSpaceOrComment();

				// At this point nodeSubParse is whatever matchWhiteSpaceOrComment left, which is
				// null when no white space or comment followed the token.
				if (nodeSubParse == null) {
					nodeSubParse = node;
				} else {
					node.setNextChild(nodeSubParse);
					nodeSubParse = node;
				}
			}

			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	private boolean matchSemicolonTerminal() throws SQLException {
		return (matchTerminal(15, 1016, false));
	}

	private boolean matchColonTerminal() throws SQLException {

		return (matchTerminal(18, 1016, false));
	}

	private boolean matchEqualOperatorTerminal() throws SQLException {
		return (matchTerminal(7, 1016, false));
	}

	private boolean matchParameterTerminal() throws SQLException {
		// Parameters are only matched when the mode allows it

		if ((processLevel & 1) != 0) {
			return (matchTerminal(8, 1018, false));
		}
		return (false);
	}

	private boolean matchCommaTerminal() throws SQLException {
		return (matchTerminal(1, 1019, false));
	}

	/**
	 * Accepts type 3 with node type 1019, the same node type commas get. Otherwise it accepts the
	 * token of matchEqualOperatorTerminal with type 1016. Comparison predicates and loose runs
	 * accept both.
	 */
	private boolean matchCompareOpTerminal() throws SQLException {
		if (matchTerminal(3, 1019, false)) {
			return true;
		} else {
			return matchEqualOperatorTerminal();
		}
	}

	private boolean matchDotTerminal() throws SQLException {
		return (matchTerminal(5, 1016, false));
	}

	private boolean matchLeftParenTerminal() throws SQLException {
		return (matchTerminal(11, 1016, false));
	}

	private boolean matchRightParenTerminal() throws SQLException {
		return (matchTerminal(13, 1016, false));
	}

	private boolean matchLeftBraceTerminal(int translationNeeded)
			throws SQLException {
		boolean success = matchTerminal(10, 1016, false);
		if (success) {
			// When translationNeeded is 1 the brace is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020;
			}
		}
		return success;
	}

	private boolean matchRightBraceTerminal(int translationNeeded)
			throws SQLException {
		boolean success = matchTerminal(12, 1016, false);
		if (success) {
			// When translationNeeded is 1 the brace is replaced by a space
			if (translationNeeded == 1) {
				nodeSubParse.value = " ";
				nodeSubParse.type = 1020;
			}
		}
		return success;
	}

	/**
	 * White space before the end is read first. If the end is not there, the scanner returns to
	 * before that white space, so the white space is still available to other matchers. On success
	 * the white space is dropped and the node has a null value.
	 */
	private boolean matchEndOfStatementTerminal() throws SQLException {
		// Returns true when we reach the end of the input.
		// On success nodeSubParse holds a node with a null value.

		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		// skip white space and comments before the end of input
		matchWhiteSpaceOrComment();

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 6) {
			nodeSubParse = new BaseSQLTreeNode(1016, null);
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	/**
	 * Takes the next token whatever its type, so it serves as the last resort that always advances
	 * the scanner. Its node also gets any following white space as a child.
	 */
	private void matchAnyToken() throws SQLException {
		BaseSQLToken token = scanner.getNextToken();
		BaseSQLTreeNode node = new BaseSQLTreeNode(1016, token.value);
		matchWhiteSpaceOrComment();

		if (nodeSubParse == null) {
			nodeSubParse = node;
		} else {
			node.setNextChild(nodeSubParse);
			nodeSubParse = node;
		}
	}

	/**
	 * With lookAheadOnly the scanner is put back and nodeSubParse stays null, so a caller can test
	 * for a keyword without consuming it, as parseAlmostAnything does with its stop keywords. Only
	 * word tokens of type 9 can match.
	 */
	private boolean matchKeywordTerminal(String keyword, boolean lookAheadOnly)
			throws SQLException {
		// Matches the next token against the keyword, ignoring case.
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 9 && token.value.equalsIgnoreCase(keyword)) {
			if (lookAheadOnly) {
				scanner.scanPosition = savedScannerPos;
			} else {
				BaseSQLTreeNode node = new BaseSQLTreeNode(1016, token.value);
				matchWhiteSpaceOrComment();

				if (nodeSubParse == null) {
					nodeSubParse = node;
				} else {
					node.setNextChild(nodeSubParse);
					nodeSubParse = node;
				}
			}

			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}

		return (success);
	}

	/**
	 * Builds a right-sibling chain over a run of white space (type 17) and comment (type 2)
	 * tokens, recursing once per token. For a space, a comment and a space, it returns the first
	 * space node, with the comment as its right sibling and the second space after that. When the
	 * next token is neither type, it leaves nodeSubParse null and the scanner unmoved.
	 */
	private void matchWhiteSpaceOrComment() throws SQLException {
		boolean success = false;

		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		BaseSQLToken token = scanner.getNextToken();
		if (token.type == 17) {
			BaseSQLTreeNode nodeWhiteSpace = new BaseSQLTreeNode(1020,
					token.value);
			matchWhiteSpaceOrComment();
			if (nodeSubParse != null) {
				nodeWhiteSpace.setRightSibling(nodeSubParse);
			}

			nodeSubParse = nodeWhiteSpace;
			success = true;
		} else if (token.type == 2) {
			BaseSQLTreeNode nodeComment = new BaseSQLTreeNode(1021, token.value);
			matchWhiteSpaceOrComment();
			if (nodeSubParse != null) {
				nodeComment.setRightSibling(nodeSubParse);
			}

			nodeSubParse = nodeComment;
			success = true;
		}

		if (!success) {
			nodeSubParse = null;
			scanner.scanPosition = savedScannerPos;
		}
	}

	/**
	 * Joins the text of consecutive tokens, white space and comments included, into one node of
	 * type 1016. It stops before end of input (type 6) or any type in exceptList, leaving that
	 * token unread. It returns false, with nodeSubParse null, when the very first token stops it.
	 */
	private boolean matchAlmostAnyTokens(int[] exceptList) throws SQLException {

		nodeSubParse = null;

		StringBuilder text = new StringBuilder(128);
		boolean exceptTerminalFound = false;

		while (!exceptTerminalFound) {
			int savedScannerPos = scanner.scanPosition;

			BaseSQLToken token = scanner.getNextToken();
			if (token.type != 6) {

				for (int i = 0; i < exceptList.length; i++) {
					if (exceptList[i] == token.type) {
						scanner.scanPosition = savedScannerPos;
						exceptTerminalFound = true;
						break;
					}
				}
			} else {
				scanner.scanPosition = savedScannerPos;
				exceptTerminalFound = true;
			}
			if (!exceptTerminalFound) {
				text.append(token.value);
			}
		}

		if (text.length() > 0) {
			nodeSubParse = new BaseSQLTreeNode(1016, new String(text));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns 2 for the OJ escape whenever bit 0x10 is set, so join parsing does not depend on the
	 * translator. Otherwise it returns 0 without a translator, or whatever the translator gives
	 * for the escape type. Callers treat 2 as parse in detail and 1 as blank out braces and
	 * keywords; any other value keeps the escape text as written.
	 */
	private int getEscapeTranslationNeeded(int escapeType) {
		if (escapeType == 8208 && (processLevel & 0x10) != 0) {
			return 2;
		} else if (escapeTranslator == null) {
			return 0;
		} else {
			return escapeTranslator.getTranslationNeeded(escapeType);
		}
	}

	private boolean parseCommentInBrace() throws SQLException {
		// Parses a comment enclosed in braces
		boolean success = false;
		nodeSubParse = null;
		int savedScannerPos = scanner.scanPosition;

		int translationNeeded = 0;

		// don't match braces to mean comments in this case.
		scanner.matchComment = false;

		// Level 0 keeps the braces as written. The brace group runs to "}" or end of input and is
		// retyped to 1016. Comment matching is switched back on afterwards, whether or not a brace
		// was found.
		if (matchLeftBraceTerminal(translationNeeded)) {

			BaseSQLTreeNode nodeEscape = new BaseSQLTreeNode(8194);
			nodeEscape.setNextChild(nodeSubParse);
			parseRestOfEscape(translationNeeded);
			nodeEscape.setNextChild(nodeSubParse);
			nodeSubParse = nodeEscape;
			nodeEscape.type = 1016;
			success = true;
		}

		if (!success) {
			scanner.scanPosition = savedScannerPos;
			nodeSubParse = null;
		}

		// match comments again
		scanner.matchComment = true;

		return success;
	}

	/**
	 * Consulted by parseEscape only after every escape form has failed at a brace.
	 */
	private boolean supportBraceAsCommentSymbol() {
		if (escapeTranslator == null) {
			// default to false when no escape translator exists
			return false;
		} else {
			return escapeTranslator.supportBraceAsCommentSymbol();
		}
	}
}
