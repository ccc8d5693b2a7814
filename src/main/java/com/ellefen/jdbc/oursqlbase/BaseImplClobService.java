/*
 * Forwards each of its Clob operations unchanged to a chained BaseImplClob supplied at
 * construction, so a subclass can override only the calls it alters while the rest pass straight
 * through. The chained object is required: the constructor asserts it is non-null before storing
 * it, and getChainedImplClob exposes it within the package.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

public class BaseImplClobService extends BaseImplClob
{
  private static String footprint = "$Revision: #4 $" ;

  /**
   * Target of every delegated call; assigned once in the constructor and never replaced here.
   */
  protected BaseImplClob subImplClob;

  public BaseImplClobService(BaseImplClob chainedImplClob, BaseExceptions exceptions)
  {
    super(exceptions);
    UtilDebug.ElleFen_assert("Must supply the Clob to chain to", chainedImplClob != null) ;
    subImplClob = chainedImplClob ;
  }

  public int writeData(long clobOffset, char[] clobData, int arrayOffset, 
		       int totalToWrite) throws java.sql.SQLException
  {
    return subImplClob.writeData(clobOffset, clobData, arrayOffset, totalToWrite);
  }

  public void truncate(long clobOffset) throws java.sql.SQLException
  {
    subImplClob.truncate(clobOffset);
  }
  
  public long getLength() throws java.sql.SQLException 
  { 
    return( subImplClob.getLength());
  }

  public void close() throws java.sql.SQLException
  {
    subImplClob.close();
  }

  public int readData(char[] clobAccumulationArray, int arrayOffset, long clobOffset,
		      int lengthToCopy) throws java.sql.SQLException
  {
    return subImplClob.readData(clobAccumulationArray, arrayOffset, clobOffset, lengthToCopy);
  }
  public boolean supportsSearch()
  {
     return subImplClob.supportsSearch();
  }

  public long find(String pattern, long start) throws java.sql.SQLException
  {
    return subImplClob.find(pattern,  start);
  }

  public long getMaxChunkSize()
  {
    return subImplClob.getMaxChunkSize();
  } 

  BaseImplClob getChainedImplClob()
  {
    return subImplClob ;
  }
}
