/*
 * Tells whether a name is one of a fixed set of reserved words, ignoring its case.
 */
package com.ellefen.cloud.sql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Rules for identifiers: the reserved words of the layer's SQL, which need quoting as names.
 */
public class IdentifierChecks
{
   /**
    * The words are stored in upper case only, so a lookup must upper-case the name first.
    */
   private static final HashSet<String> RESERVED = new HashSet<String>(Arrays.asList(
      "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BIGINT", "BINARY", "BOOLEAN", "BOTH",
      "BY", "CALL", "CASE", "CAST", "CHAR", "CHARACTER", "CHECK", "COLUMN", "COMMIT", "CONSTRAINT",
      "CREATE", "CROSS", "CURRENT", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP",
      "CURRENT_USER", "DATE", "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DOUBLE", "DROP",
      "ELSE", "END", "ESCAPE", "EXCEPT", "EXISTS", "FALSE", "FETCH", "FLOAT", "FOR", "FOREIGN",
      "FROM", "FULL", "GRANT", "GROUP", "HAVING", "IN", "INNER", "INSERT", "INT", "INTEGER",
      "INTERSECT", "INTO", "IS", "JOIN", "KEY", "LEADING", "LEFT", "LIKE", "LIMIT", "NATURAL",
      "NOT", "NULL", "NUMERIC", "OF", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REAL",
      "REFERENCES", "RIGHT", "ROLLBACK", "ROW", "SELECT", "SET", "SMALLINT", "SOME", "TABLE",
      "THEN", "TIME", "TIMESTAMP", "TO", "TRAILING", "TRUE", "UNION", "UNIQUE", "UPDATE", "USER",
      "USING", "VALUES", "VARBINARY", "VARCHAR", "VIEW", "WHEN", "WHERE", "WITH"));
   
   /** The name, in any case, is a reserved word. */
   public static boolean isReservedWord(String name)
   {
      // Locale.ROOT keeps upper-casing the same in every default locale; a Turkish locale would
      // turn "in" into "İN" and miss the entry. A null name returns false, and "Select" returns
      // true.
      return null != name && RESERVED.contains(name.toUpperCase(Locale.ROOT));
   }
}
