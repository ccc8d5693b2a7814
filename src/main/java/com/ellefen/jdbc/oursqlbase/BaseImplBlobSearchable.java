/*
 * Searches a cached Blob by first loading everything from the start offset to the end into the
 * inherited cache, then handing the cache array to a search strategy: a
 * UtilBoyerMooreSearchStrategy by default, or brute force for a one-byte pattern.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilBoyerMooreSearchStrategy;
import com.ellefen.oursqlutil.UtilBruteForceSearchStrategy;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilSearchStrategy;

import java.sql.SQLException;

/**
 * Cached BlobImpl that supports searching its cached data.
 *
 */
public class BaseImplBlobSearchable extends BaseImplBlobCached {
    private static String footprint = "$Revision: #3 $";

    private UtilSearchStrategy searchStrategy;

    public BaseImplBlobSearchable(BaseImplBlob chainedImplBlob, BaseExceptions exceptions) {
        super(chainedImplBlob, exceptions);
        searchStrategy = new UtilBoyerMooreSearchStrategy();
    }

    public long find(byte[] pattern, long start) throws SQLException {
        UtilSearchStrategy curSearchStrategy = searchStrategy;

        // Decide on proper search strategy
        if (pattern.length == 1) {
            curSearchStrategy = new UtilBruteForceSearchStrategy();
        }

        if(start > Integer.MAX_VALUE) {
            throw exceptions.getException(6068);
        }
            
        try {
            // Loads length - (start - 1) bytes; for example, that is 7 bytes at positions 4 to 10
            // when the length is 10 and start is 4. The cache is indexed by 1-based offset, so
            // start is passed on unchanged.
            fetchDataToCache(start, (int)(getLength()-(start-1)));
            // Locate pattern in cached data using provided search strategy
            // 1 based start 
            return curSearchStrategy.find(getCachedData(), pattern, (int)start);
        } catch (UtilException except) {
            throw exceptions.getException(except);
        }
    }

    public boolean supportsSearch() {
        return true;
    }
}
