package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilStringStream;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * Converts a syntax or semantic parse tree to a string.
 */
public class BaseSQLStringGenerator implements BaseSQLTreeTraversalVisitor {

    //----------------------------------------------------------------------
    // Instance Data Members

    private static String footprint = "$Revision: #7 $";
    private boolean findVerbOnly;
    /**
     * whereZeroEqualOne is never reset, so an instance set up for a describe query stays in that
     * mode for later calls.
     */
    private boolean whereZeroEqualOne;// true if we are collecting a "describe" query

    // Level at which skipping of the where clause ends, or -1 when not skipping.
    int skipUntilBackToLevel = -1;

    private StringBuilder SQL; // The SQL being generated or null if in streamed state.

    private UtilStringStream stringStream;

    private UtilTransliterator transliterator;
    private BaseExceptions exceptions;

    //----------------------------------------------------------------------
    // Public Methods

    /**
     * Generates a SQL string from the root node of a parse tree.
     *
     * @param root root node of parse tree to traverse.
     * @param findVerbOnly if true, returns a string containing only the statement verb
     *        (for create, also the object type).
     */
    public String generateSQL (BaseSQLTreeNode root, boolean findVerbOnly, BaseExceptions exceptions)
        throws SQLException {

        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
        this.findVerbOnly = findVerbOnly;
        // A non-null SQL selects string output; the stream overload leaves it null so visit writes
        // to the stream instead.
        SQL = new StringBuilder();
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
        try {
            if (findVerbOnly) {
                // Get the part we're interested in.
                StringTokenizer tokenizer = new StringTokenizer(SQL.toString()," \t\n\r\f(");
				String verb = tokenizer.nextToken();
				if (verb.toUpperCase().startsWith("SELECT"))
					verb = "select";
				else if (verb.toUpperCase().startsWith("CREATE"))
					verb = verb + " " + tokenizer.nextToken();
                return verb;
            }
        } catch (Exception e) {
            // Any failure here, such as empty SQL with no token, is reported as error 6018.
            throw exceptions.getException (6018);
        }
        return SQL.toString();
    }

     /**
     * Generates a SQL string from the root node of a parse tree, and writes the
     * SQL to the string stream.
     *
     * @param root root node of parse tree to traverse.
     * @param stringStream to put the result in.
     * @param transliterator the transliterator.
     */
    public void generateSQL (BaseSQLTreeNode root, UtilStringStream stringStream, UtilTransliterator transliterator, BaseExceptions exceptions) throws SQLException {

        BaseSQLTreePreOrderTraverser traverser = new BaseSQLTreePreOrderTraverser();
        this.stringStream = stringStream;
        this.transliterator = transliterator;
	    this.exceptions = exceptions;
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
    }

    public String generateSQLWhereZeroEqualOne (BaseSQLTreeNode root, BaseExceptions exceptions) throws SQLException {
        whereZeroEqualOne = true;
        return generateSQL (root, false, exceptions);
    }

    public boolean visit (BaseSQLTreeNode node, int level) throws SQLException {
        boolean continueTraversal = true;
        if (whereZeroEqualOne) {
			// The first 1009 node, apparently the where clause, is replaced by " where 0 = 1 ",
			// and its subtree is skipped until traversal gets back to that level.
			if (node.type == 1009 &&
				skipUntilBackToLevel == -1) {
				if (SQL != null)
					SQL.append(" where 0 = 1 ");
				else {
					try {
						stringStream.write(" where 0 = 1 ", transliterator);
					}
					catch (Exception e) {
						// SQLExceptions from the stream are swallowed here, and only other
						// exceptions are rethrown.
						if (!(e instanceof SQLException)) {
							throw exceptions.getException (e);
						}
					}
				}
				skipUntilBackToLevel = level;
			}
			else
			{
				// A node at or above the skip level is past the skipped subtree, so output resumes
				// with it.
				if (skipUntilBackToLevel >= level)
					skipUntilBackToLevel = -1;
				if (skipUntilBackToLevel == -1) {
	                if (node.value != null) {
				    	// This appends to SQL with no stream branch, so describe mode only works
				    	// for string output.
				    	SQL.append(node.value);
					}
				}
			}
		}
		else {
    	    if (node.value != null) {
				if (SQL != null) {
					SQL.append(node.value);
				}
				else {
					try {
						stringStream.write(node.value, transliterator);
					}
					catch (Exception e) {
						if (!(e instanceof SQLException)) {
							throw exceptions.getException (e);
						}
						throw (SQLException) e;
					}
				}
            }
        }
        // In verb-only mode, traversal stops after the first token that is not a 1020 node,
        // "create" or "(", so the output holds just the verb and what follows it.
        if (findVerbOnly && node.value != null) {
            if (node.type == 1020)
                ;
            else if (node.value.equalsIgnoreCase("create"))
                ;
            else if (node.value.equalsIgnoreCase("("))
                ;
            else
                continueTraversal = false;
        }
        return continueTraversal;
    }
}
