package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilBoyerMooreSearchStrategy;
import com.ellefen.oursqlutil.UtilBruteForceSearchStrategy;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilSearchStrategy;

public class BaseImplClobSearchable extends BaseImplClobCached
{
  private static String footprint = "$Revision: #5 $" ;

  private UtilSearchStrategy searchStrategy;

  public BaseImplClobSearchable(BaseImplClob chainedImplClob, BaseExceptions exceptions)
  {
    super(chainedImplClob, exceptions);
    searchStrategy = new UtilBoyerMooreSearchStrategy();
  }

  public boolean supportsSearch()
  {
    return true;
  }

  public long find(String pattern, long start) throws java.sql.SQLException
  {
    long ret = 0 ;
    
    // Works on a local copy so a single-character search never replaces the shared Boyer-Moore
    // strategy held in the field.
    UtilSearchStrategy searchStrategy = this.searchStrategy ;
    
    if(pattern.length() == 1)
    { // Use brute force if the pattern is a single character
      searchStrategy = new UtilBruteForceSearchStrategy();
    }

    // Check to make sure we don't overflow when we convert the start character 
    // position from a long to an int
    if(start > Integer.MAX_VALUE)
    {
      throw exceptions.getException(6068);
    }
    
    // Fetch the data we would like to search if necessary
    fetchDataToCache(start, (int) (getLength() - (start-1)));

    // The cast is in range only because of the check above.
    int cacheOffset = (int)start;
    char [] patternChars = pattern.toCharArray();
    
    try
    {
      ret = searchStrategy.find(getCachedData(), patternChars, cacheOffset);
    }
    catch(UtilException except)
    {
      // Strategy failures are turned into SQLExceptions through the clob's exception factory.
      throw exceptions.getException(except);
    }
    
    return ret;
  }


}
