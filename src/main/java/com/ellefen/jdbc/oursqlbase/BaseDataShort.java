/*
 * Builds on BaseDataAbstractShort, handing it the connection and the fixed value 3.
 */
package com.ellefen.jdbc.oursqlbase;

public class BaseDataShort extends BaseDataAbstractShort {
  private static String footprint = "$Revision: #4 $";
  public BaseDataShort(BaseConnection connection) { super(connection, 3); }
}
