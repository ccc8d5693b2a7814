/*
 * A batch exception that keeps its own chain of SQLExceptions. setNextException appends to a list
 * held as firstSQLException and lastSQLException, and getNextException returns that head rather
 * than the superclass chain. Update counts are kept in a field set by the constructor or
 * setUpdateCounts.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

public final class BaseBatchUpdateException extends BatchUpdateException
{
  private static final String footprint = "$Revision: #3 $";

  SQLException firstSQLException;
  SQLException lastSQLException;
  private int[] updateCounts;

  public BaseBatchUpdateException(BaseExceptions exceptions)
  {
    // Uses message 6052 with state HY000, code 0 and no update counts.
    super(exceptions.baseMessages.getMessage(6052, null, false), "HY000", 0, null); // batch update
  }

  public BaseBatchUpdateException(SQLException se, int[] updateCounts)
  {
    super(se.getMessage(), se.getSQLState(), se.getErrorCode(), updateCounts);
    // Moves the wrapped exception's own chain onto this object's chain.
    setNextException(se.getNextException());
    this.updateCounts = updateCounts;
  }

  /**
   * The first call sets the head; each call links the previous tail to se and then makes se the
   * tail.
   */
  public void setNextException(SQLException se)
  {
    if (firstSQLException == null)
      firstSQLException = se;
    if (lastSQLException != null)
      lastSQLException.setNextException(se);
    lastSQLException = se;
  }

  public void setUpdateCounts(int[] updateCounts)
  {
    this.updateCounts = updateCounts;
    if (firstSQLException == lastSQLException) {}
  }

  /**
   * Stays null after the one-argument constructor until setUpdateCounts runs.
   */
  public int[] getUpdateCounts()
  {
    return updateCounts;
  }

  public SQLException getNextException()
  {
    return firstSQLException;
  }
}
