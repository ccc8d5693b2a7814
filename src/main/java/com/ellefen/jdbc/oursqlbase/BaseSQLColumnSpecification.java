/*
 * Holds one select-list entry as a vector of token strings and classifies it by the first
 * character of each token: plain column, qualified star, unqualified star, or something else.
 * isSingleTableColumn compacts the vector in place, removing whitespace tokens and an AS keyword
 * and recording whether an alias follows. getCatalog, getSchema, getTable and getColumn then pick
 * tokens by position counted from the vector size, and those positions assume this compacted form.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

public final class BaseSQLColumnSpecification {
	private static String footprint = "$Revision: #9 $";
	
    UtilVectorUnsynced columnSpec;
    boolean hasColumnAlias = false;

    BaseSQLColumnSpecification(UtilVectorUnsynced columnSpec) {
        this.columnSpec = columnSpec;
    }
    
    String getFullSpecification() {
        // Tokens are joined with no separator; whitespace tokens supply any spacing. The builder's
        // initial capacity is the token count, not the character count.
        int parts = this.columnSpec.size();
        StringBuilder fullSpec = new StringBuilder(parts);
        for (int i = 0; i < parts; i++) {
            fullSpec.append((String)this.columnSpec.elementAt(i));
        }

        return fullSpec.toString();
    }

    public boolean isTableColumn() {
        for (int i = 0; i < this.columnSpec.size(); i++) {
            String part = (String)this.columnSpec.elementAt(i);
            // Every token must be non-empty, since only its first character is examined.
            char firstChar = part.charAt(0);
            if (BaseSQLScanner.isWhiteSpace(firstChar)) {
                // white space OK
                continue;
            }
            else if (i == 0 && !(BaseSQLScanner.isValidFirstCharForIdentifierOrKeyword(firstChar)) && firstChar != '"') {
                return false;
            }
            else if (firstChar == '(' || firstChar == '*' || firstChar == '+' || firstChar == '-') {
                return false;
            }
        }
        return true;
    }

    public boolean isUnqualifiedStar() {
        boolean hasStar = false;
        for (int i = 0; i < this.columnSpec.size(); i++) {
            String part = (String)this.columnSpec.elementAt(i);
            // Only star and whitespace tokens are allowed, and at least one star is required. For
            // example, " " "*" is true, while "t" "." "*" is false.
            if (part.charAt(0) == '*') {
                hasStar = true;
            }
            else if (part.charAt(0) == '(') {
                return false;
            }
            else if (BaseSQLScanner.isWhiteSpace(part.charAt(0))) {
                continue;
            }
            else {
                return false;
            }
        }

        return hasStar;
    }

    public boolean isQualifiedStar() {
        boolean hasStar = false;
        boolean hasNonStarNonWhiteSpace = false;
        for (int i = 0; i < this.columnSpec.size(); i++) {
            String part = (String)this.columnSpec.elementAt(i);
            // A qualified star needs a star, at least one other non-whitespace token, and no
            // paren. For example, "t" "." "*" is true.
            if (part.charAt(0) == '*') {
                hasStar = true;
            }
            else if (part.charAt(0) == '(') {
                return false;
            }
            else if (!BaseSQLScanner.isWhiteSpace(part.charAt(0))) {
                hasNonStarNonWhiteSpace = true;
            }
        }

        return hasStar && hasNonStarNonWhiteSpace;
    }
    
    public UtilVectorUnsynced getColumnSpecification() {
        return this.columnSpec;
    }
    
    public boolean isSingleTableColumn(int colSpecIndex, char[] identifierDelimitors) {
        String part = (String)this.columnSpec.elementAt(0);
        // Leading whitespace is dropped only for entries at index 1 or later; trailing whitespace
        // is always dropped.
        if (colSpecIndex >= 1 && BaseSQLScanner.isWhiteSpace(part.charAt(0))) {
            this.columnSpec.remove(0);
        }

        part = (String)this.columnSpec.elementAt(this.columnSpec.size() - 1);
        if (BaseSQLScanner.isWhiteSpace(part.charAt(0))) {
            this.columnSpec.remove(this.columnSpec.size() - 1);
        }

        for (int i = 0; i < this.columnSpec.size(); i++) {
            part = (String)this.columnSpec.elementAt(i);
            // A first token that does not start like an identifier is still accepted when it
            // starts with one of the given delimiter characters.
            if (i == 0 && !BaseSQLScanner.isValidFirstCharForIdentifierOrKeyword(part.charAt(0))) {
            	// it is possible the first char is a delimiter.
            	// If it is a delimiter, continue.
            	boolean isDelimitor = false;
            	for ( int j=0; j<identifierDelimitors.length; j++ )
            	{
            		if ( part.charAt(0) == identifierDelimitors[j] )
        			{
            			isDelimitor = true;
            			break;
        			}
            	}
            	if ( !isDelimitor )
            	{
                    return false;
            	}
            }
            // Whitespace tokens are removed, and i is stepped back to re-examine the shifted
            // token. Whitespace in the second-to-last position marks an alias. For example, "t"
            // "." "c" " " "x" becomes "t" "." "c" "x" with hasColumnAlias set.
            if (BaseSQLScanner.isWhiteSpace(part.charAt(0))) {
                if (i == this.columnSpec.size() - 2) {
                    this.hasColumnAlias = true;
                }
                this.columnSpec.remove(i);
                i--;
            }
            else if (part.equalsIgnoreCase("AS") && i == this.columnSpec.size() - 3) {
                this.hasColumnAlias = true;
                this.columnSpec.remove(i);
                i--;
            }
            else if (part.charAt(0) == '(') {
                return false;
            }
            else if (part.charAt(0) == '*') {
                return false;
            }
        }
        return true;
    }
    
    public String getCatalog() {
        // A catalog is present only in the full catalog.schema.table.column form: 7 tokens, or 8
        // with an alias. The catalog is token 0.
        if (this.columnSpec.size() >= (this.hasColumnAlias ? 8 : 7)) {
            return (String)this.columnSpec.elementAt(0);
        }
        else {
            return "";
        }
    }
            
    public String getSchema() {
        int numParts = this.columnSpec.size();
        if (this.hasColumnAlias) {
            // The schema is token 2 when a catalog precedes it, or token 0 in the
            // schema.table.column form. For example, "s" "." "t" "." "c" gives "s".
            if (numParts == 8) {
                return (String)this.columnSpec.elementAt(2);
            }
            else if (numParts == 6) {
                return (String)this.columnSpec.elementAt(0);
            }
        }
        else {
            if (numParts == 7) {
                return (String)this.columnSpec.elementAt(2);
            }
            else if (numParts == 5) {
                return (String)this.columnSpec.elementAt(0);
            }
        }
        return "";
    }
    
    public String getTable() {
        int numParts = this.columnSpec.size();
        if (this.hasColumnAlias) {
            // The table is the third token from the end, or the fourth when an alias follows. For
            // example, "t" "." "c" gives "t", and a lone column gives "".
            if (numParts >= 4) {
                return (String)this.columnSpec.elementAt(numParts - 4);
            }
        }
        else {
            if (numParts >= 3) {
                return (String)this.columnSpec.elementAt(numParts - 3);
            }
        }
        return "";
    }

    public String getColumn() {
        // The column is the last token, or the one before the alias.
        if (this.hasColumnAlias) {
            return (String)columnSpec.elementAt(this.columnSpec.size() - 2);
        }
        else {
            return (String)columnSpec.elementAt(this.columnSpec.size() - 1);
        }
    }
    
    public boolean hasColumnAlias() {
        return this.hasColumnAlias;
    }
}
