/*
 * Walks a parsed SQL tree in post-order and rewrites escape nodes in place. For each escape node,
 * visit gathers the text of an associated where clause (recording whereNode as a side effect),
 * passes both to the translator, and then splices the translation back in. processEscapes must run
 * first, since it supplies the translator and exceptions that visit and the helpers read from
 * fields. escapeNode and whereNode are overwritten for every escape node the traversal visits.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;

final class BaseSQLEscapeProcessor implements  BaseSQLTreeTraversalVisitor {
	private static String footprint = "$Revision: #14 $";
	
    private BaseEscapeTranslator translator;
    private BaseSQLTreeNode escapeNode = null;
    private BaseSQLTreeNode whereNode;
    private BaseExceptions exceptions;

    /* This will process the parse tree looking for SQL escapes
       and replace them as necessary with the translator's
       vendor specific SQL.
    */
    public void processEscapes(BaseSQLTreeNode root, BaseEscapeTranslator translator, BaseExceptions exceptions) throws SQLException {
        BaseSQLTreePostOrderTraverser traverser = new BaseSQLTreePostOrderTraverser();
        this.translator = translator;
        this.exceptions = exceptions;
        
        traverser.setExceptions(exceptions);
        traverser.setVisitor(this);
        traverser.traverse(root);
    }

    public boolean visit(BaseSQLTreeNode node, int level) throws SQLException {
        // escape nodes are flagged by bit 0x2000 of the node type
        if (node != null && ((node.type & 0x2000) != 0)) {
            this.escapeNode = node;

            this.translator.translateEscape(this.escapeNode, this.getWhereClause(this.escapeNode));
            this.replaceEscape(this.translator.getTranslation(), this.translator.getNewWhere());
        }
        
        return true;
    }

    /*
     * PRIVATE METHODS
     */

    private String getWhereClause(BaseSQLTreeNode node) throws SQLException {
        // Only escape nodes of type 8208 look for a where clause; other types pass "" to the
        // translator, while a failed search yields null.
        if (node.type != 8208) {
            return "";
        }

        boolean notFound = true;
        String whereClause = null;
        this.whereNode = null;

        // The search climbs ancestors to the first node of type 1008, whose right sibling is used
        // only if it has type 1009.
        while (node != null && notFound) {
            node = node.getParent();
            if (node != null && node.type == 1008) {
                notFound = false;
            }
        }

        if (node != null) {
            node = node.getRightSibling();
            if (node != null && node.type != 1009) {
                node = null;
            }
        }

        if (node != null) {
            this.whereNode = node;
            BaseSQLStringGenerator generator = new BaseSQLStringGenerator();
            // The where subtree is regenerated as SQL text; empty text is reported as null.
            whereClause = generator.generateSQL(node, false, exceptions);
            if (whereClause.length() == 0) {
                whereClause = null;
            }
        }

        return whereClause;
    }
    
    private void replaceEscape(String escapeTranslation, String newWhereClause) throws SQLException {
        // A null translation leaves both the escape node and the where node unchanged.
        if (escapeTranslation != null) {
            BaseSQLTreeNode root = null;
            BaseSQLParser parser = null;
            boolean escapeTranslationHasParameters = true;
            boolean newWhereClauseHasParameters = true;
            boolean escapeTranslationHasParenExpr = true;
                    
            if (escapeTranslation.indexOf('?') == -1) {
                escapeTranslationHasParameters = false;
            }
            if (escapeTranslation.indexOf('(') == -1) {
                escapeTranslationHasParenExpr = false;
            }
            if (newWhereClause == null || newWhereClause.indexOf('?') == -1) {
                newWhereClauseHasParameters = false;
            }
            // A parser is created only when the translation contains '?' or '(', or the new where
            // clause contains '?'. Plain text becomes a single node of type 1016 instead.
            if (escapeTranslationHasParameters || escapeTranslationHasParenExpr || newWhereClauseHasParameters) {
                parser = new BaseSQLParser(this.translator, 1);
                parser.setUp(null, this.exceptions);
            }
            // The translation is padded with spaces on both sides before it is parsed or wrapped.
            escapeTranslation = " " + escapeTranslation + " ";

            if (escapeTranslationHasParameters || escapeTranslationHasParenExpr) {
                root = parser.parse(escapeTranslation, '"');
            }
            else {
                root = new BaseSQLTreeNode(1016, escapeTranslation);
            }
            // The escape node's old children are discarded, and the translated subtree becomes its
            // only child.
            this.escapeNode.removeChildren();
            this.escapeNode.setNextChild(root);
            // The where clause is replaced only when a where node was found and the translator
            // returned a new clause. It is handled the same way: parsed if it has '?', otherwise
            // wrapped in one node.
            if (this.whereNode != null && newWhereClause != null) {
                newWhereClause = " " + newWhereClause + " ";
                if (newWhereClauseHasParameters) {
                    root = parser.parse(newWhereClause, '"');
                }
                else {
                    root = new BaseSQLTreeNode(1016, newWhereClause);
                }
                this.whereNode.removeChildren();
                this.whereNode.setNextChild(root);
            }
        }
    }
}
