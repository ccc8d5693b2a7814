package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilVectorUnsynced;

/**
 * This class keeps track of table types supported by the driver.
*/
public class BaseTableTypes {

  private static String footprint = "$Revision: #3 $";
  /**
   * Holds the types in the order added; duplicates are kept.
   */
  UtilVectorUnsynced tableTypes = new UtilVectorUnsynced ();

  public void add (String tableType) {
    tableTypes.addElement(tableType);
  }

  public String get (int index) {
    // The index is zero-based.
    return (String)tableTypes.elementAt(index);
  }

  public int count () {
    return tableTypes.size();
  }

}
