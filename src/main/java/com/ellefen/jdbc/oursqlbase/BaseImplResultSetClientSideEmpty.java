package com.ellefen.jdbc.oursqlbase;

//#if DOC_JDBC
/**
 * This ResultSet class is used when a client-side ResultSet needs to
 * emulate a driver request which would result in an empty server-side
 * ResultSet.
 *
 */
//#endif
public class BaseImplResultSetClientSideEmpty extends BaseImplResultSet {

    private static String footprint = "$Revision: #2 $";

    /**
     * Constructor for an empty client-side ResultSet.
     */
    public BaseImplResultSetClientSideEmpty()
    {
        this.cursorPosition = 0;
        // Max 0 marks the set as empty, so every move reports no row without fetching.
        this.maxCursorPosition = 0;
    }

    /**
     *  Closes this empty ResultSet.
     */
    public void close(){
        
    }

    /**
     * There is never a current row, so no data is returned.
     */
    public BaseData getData(int column, int requestedJavaType) {
        return null;
    }

}
