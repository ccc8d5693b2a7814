package com.ellefen.cloud.sql.types;

/**
 * Names of the layer's SQL type codes: the java.sql.Types codes, with BIGINT as 25, BINARY as 60,
 * VARBINARY as 61 and ROW as 19.
 */
public class JdbcTypes
{
   /**
    * Pairs of name and code, scanned in order, so a code or name listed twice would resolve to its
    * first entry.
    */
   private static final Object[][] NAMES = {
      {"CHAR", 1}, {"VARCHAR", 12}, {"LONGVARCHAR", -1}, {"INTEGER", 4}, {"SMALLINT", 5},
      {"TINYINT", -6}, {"BIGINT", 25}, {"DOUBLE", 8}, {"FLOAT", 6}, {"REAL", 7}, {"DECIMAL", 3},
      {"NUMERIC", 2}, {"BOOLEAN", 16}, {"BIT", -7}, {"BINARY", 60}, {"VARBINARY", 61},
      {"LONGVARBINARY", -4}, {"DATE", 91}, {"TIME", 92}, {"TIMESTAMP", 93}, {"ROW", 19},
      {"NULL", 0}, {"OTHER", 1111},
   };
   
   /** The name of a type code; an unknown code gives OTHER. */
   public static String getTypeName(int code)
   {
      for (Object[] entry : NAMES) {
         if (((Integer)entry[1]).intValue()==code) return (String)entry[0];
      }
      // Standard codes left out, such as java.sql.Types.BIGINT (-5), also land here as OTHER.
      return "OTHER";
   }
   
   /** The type code of a name, in any case; an unknown name gives 1111 (OTHER). */
   public static int getTypeCode(String name)
   {
      for (Object[] entry : NAMES) {
         if (((String)entry[0]).equalsIgnoreCase(name)) return ((Integer)entry[1]).intValue();
      }
      // A null name matches no entry and gives 1111.
      return 1111;
   }
}
