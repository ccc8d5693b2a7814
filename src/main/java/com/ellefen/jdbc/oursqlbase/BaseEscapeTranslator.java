package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

// A common interface to various per-escape translation functions.

public class BaseEscapeTranslator {
    // Used to track source changes in the associated text file
    private static String footprint = "$Revision: #18 $";

    // An associated BaseImplStatement object
    protected BaseImplStatement implStatement;

    // The translation resulting from translating the associated escape.

    private String translation;

    // The newWhere clause resulting from translating the join escapes.

    private String newWhere;

    // Kinds of translation an escape type may need.

    protected static final int NO_TRANSLATION_NEEDED = 0;
    /**
     * UNADORN_TRANSLATION_NEEDED and FULL_TRANSLATION_NEEDED are the kinds a subclass can return
     * from getTranslationNeeded; the default here is always FULL.
     */
    protected static final int UNADORN_TRANSLATION_NEEDED = 1;
    protected static final int FULL_TRANSLATION_NEEDED = 2;

    protected BaseWarnings warnings;
    protected BaseExceptions exceptions;

    // Reset the translator. Does nothing by default.

    public void reset() {
    }

    public void setWarnings(BaseWarnings warnings) {
        this.warnings = warnings;
    }

    public void setExceptions(BaseExceptions exceptions) {
        this.exceptions = exceptions;
    }

    protected void setImplStatement(BaseImplStatement implStatement) {
        this.implStatement = implStatement;
    }

    // Translation methods
    // They throw an exception to allow method implementations to notify of
    // any errors they encounter.

    // Returns the translation of the escape corresponding to callEscape.

    public String translateCallEscape(BaseCallEscape callEscape) throws SQLException {
        // Each translate method below returns null unless a subclass overrides it, and
        // translateEscape stores that null as the translation.
        return null;
    }

    // Returns the translation of the escape corresponding to functionEscape.

    public String translateFunctionEscape(BaseFunctionEscape functionEscape) throws SQLException {
        return null;
    }

    // Returns the translation of the escape corresponding to timestampEscape.

    public String translateTimestampEscape(BaseTimestampEscape timestampEscape) throws SQLException {
        return null;
    }

    // Returns the translation of the escape corresponding to escapeEscape.

    public String translateEscapeEscape(BaseEscapeEscape escapeEscape) throws SQLException {
        return null;
    }

    public int getTranslationNeeded(int escapeType) {
        return FULL_TRANSLATION_NEEDED;
    }

    // Returns the translation of the escape corresponding to joinEscape and
    // any nested join-escapes.

    public String translateJoinEscapeFromClause(BaseJoinEscape joinEscape) throws SQLException {
        // Table references are joined with ", ", each followed by its correlation name when one
        // exists, e.g. "A a, B".
        boolean firstTable = true;
        StringBuilder fromTranslation = new StringBuilder("");
        boolean moveStatus;
        String tableName, correlationName;

        for (;;) {
            moveStatus = joinEscape.moveToNextTableReference();
            if (moveStatus == false)
                break;

            tableName = joinEscape.getCurrentTableName();
            correlationName = joinEscape.getCurrentCorrelationName();

            if (firstTable)
                firstTable = false;
            else
                fromTranslation.append(", ");

            fromTranslation.append(tableName);

            if (correlationName != null) {
                fromTranslation.append(" ");
                fromTranslation.append(correlationName);
            }
        }

        return fromTranslation.toString();
    }

    // Method to convert outer-join condition to vendor specific SQL
    public void insertOuterJoinOperator(StringBuilder joinCondition, int op) {
    }

    // Returns the where clause resulting from joinEscape and
    // any nested join-escapes.

    private final String translateJoinEscapeWhereClause(BaseJoinEscape joinEscape, String currentWhere) {
        // When currentWhere is given it must already contain its leading "WHERE ", because the
        // insert below assumes "WHERE " is at offsets 0 through 5.
        boolean firstSearchCondition = true;
        int closingParensCount = 0;
        StringBuilder whereTranslation;

        if (currentWhere == null) {
            whereTranslation = new StringBuilder("WHERE ");
            firstSearchCondition = true;
        } else {
            whereTranslation = new StringBuilder(currentWhere);
            firstSearchCondition = false;
        }

        // Each outer-join condition after the first closes a group with " ) AND ", and one " (" is
        // later inserted after "WHERE " for each of them. Three conditions c1, c2, c3 give "WHERE
        // ( ( c1 ) AND c2 ) AND c3".
        while (joinEscape.moveToNextOuterJoin()) {
            StringBuilder searchCondition = new StringBuilder(joinEscape.getCurrentSearchCondition());
            int op = joinEscape.getCurrentJoinOperator();

            // A subclass rewrites the condition in place into its own outer-join syntax; the
            // default leaves it unchanged.
            insertOuterJoinOperator(searchCondition, op);

            if (firstSearchCondition)
                firstSearchCondition = false;
            else {
                whereTranslation.append(" ) AND ");
                closingParensCount++;
            }

            whereTranslation.append(searchCondition.toString());
        }

        // Insertion at offset 6 places every opening parenthesis directly after "WHERE ", so they
        // balance the closing ones added above.
        for (; closingParensCount != 0; closingParensCount--)
            whereTranslation.insert(6, " (");

        return whereTranslation.toString();
    }

    // Translate the specified escape. The specified where clause is used if the specified escape is a join escape.

    public final void translateEscape(BaseSQLTreeNode escapeNode, String currentWhere) throws SQLException {
        int escapeType;
        escapeType = escapeNode.type;
        // The type codes are 8193, 8194 and 8196 for date/time/timestamp, 8200 for function, 8208
        // for join, 8209 and 8210 for call, and 8212 for escape. Only the join escape sets
        // newWhere; every other branch clears it.
        if ((escapeType == 8193) || (escapeType == 8194)
                || (escapeType == 8196)) { // date, time and timestamp escapes
            BaseTimestampEscape escapeSemantics = new BaseTimestampEscape(escapeNode, exceptions);
            translation = translateTimestampEscape(escapeSemantics);
            newWhere = null;
        } else if (escapeType == 8200) { // function escape
            BaseFunctionEscape escapeSemantics = new BaseFunctionEscape(escapeNode, exceptions);
            translation = translateFunctionEscape(escapeSemantics);
            newWhere = null;
        } else if (escapeType == 8208) { // join escape
            BaseJoinEscape escapeSemantics = new BaseJoinEscape(escapeNode, exceptions);
            translation = translateJoinEscapeFromClause(escapeSemantics);
            // The FROM text is built first and the WHERE text second, on the same escapeSemantics
            // object; both depend on iteration state it keeps internally.
            newWhere = translateJoinEscapeWhereClause(escapeSemantics, currentWhere);
        } else if ((escapeType == 8209) || (escapeType == 8210)) { // procedure call escapes
            BaseCallEscape escapeSemantics = new BaseCallEscape(escapeNode, exceptions);
            translation = translateCallEscape(escapeSemantics);
            newWhere = null;
        } else if (escapeType == 8212) { // escape escape
            BaseEscapeEscape escapeSemantics = new BaseEscapeEscape(escapeNode, exceptions);
            translation = translateEscapeEscape(escapeSemantics);
            newWhere = null;
        } else
            UtilDebug.ElleFen_assert("Unknown escape type.", false);
    }

    // Return the translation of the output of the most recent call to translateEscape(...).

    public final String getTranslation() {
        return translation;
    }

    // Return newWhere as set by the most recent call to translateEscape(...).

    public final String getNewWhere() {
        return newWhere;
    }

    // Should the translator try to support brace as comment symbol?
    // The default answer is "no".

    public boolean supportBraceAsCommentSymbol() {
        return false;
    }

} // end class BaseEscapeTranslator
