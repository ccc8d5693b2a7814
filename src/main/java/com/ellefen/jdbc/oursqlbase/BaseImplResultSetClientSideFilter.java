package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;

import java.sql.SQLException;

//#if DOC_JDBC
/**
 *  Used when a driver has to emulate a result set set filter client side.
 */
//#endif

public final class BaseImplResultSetClientSideFilter extends BaseImplResultSetService{

    private static String footprint = "$Revision: #10 $";
    
    // data to filter the result set
    BaseResultSetFilterDescriptor filterDescriptor;

    boolean sendEndOfResultSetNotification = false;

    /**
     * Sets the filtering criteria.
     */
    public void setFilterCriteria(BaseResultSetFilterDescriptor filterDescriptor)
    {
        this.filterDescriptor = filterDescriptor;
    }

    /**
     * Advances the underlying result set to its next row that matches
     * the filter criteria.
     *
     * @return true if a matching row was found, false if the underlying
     * result set has no more rows.
     *
     */
    public boolean fetchAtPosition(int ordinal) throws SQLException {

        // The ordinal is ignored; each call moves the underlying set forward to its next matching
        // row, so this only suits forward access.
        while (true) {

	    // no more rows in the underlying result set
	    if (!subImplResultSet.next()) {

		return false;
	    }
	    else {

		if (currentSubResultSetRowMatches()) {

		    return true;
		}

	    }

        }
        
    }

    private boolean currentSubResultSetRowMatches() throws SQLException {

        boolean match = true;
	BaseData data;
	int numColumnsChecked;

	// All restrictions must hold; the loop stops at the first one that fails.
	for (numColumnsChecked = 0;
	     ((numColumnsChecked < filterDescriptor.getRestrictionCount()) && match);
	     numColumnsChecked++) {

	    Object restriction = filterDescriptor.getRestrictionByIndex(numColumnsChecked);

	    if (restriction != null) { // existing restriction

		 int column = filterDescriptor.getRestrictionColumnByIndex(numColumnsChecked);

		 boolean isPattern = filterDescriptor.isPatternByIndex(numColumnsChecked);

		 // Restriction columns index both the underlying row and this set's column list.
		 data = subImplResultSet.getData(column,
			 BaseData.mapJDBCTypeToJavaObjectType(columns.get(column).type));

		 match = matches(data, restriction, isPattern);
	    }
	}

	return match;
    }

    private boolean matches(BaseData data, Object restriction, boolean isPattern) {

	if (restriction == null) {

	    return true;  // no restriction
	}

	if (data == null) {

	    // A missing value or SQL NULL never satisfies a non-null restriction.
	    return false; // can't have restriction if no data
	}

	if (data.isNull()) {

	    return false; // nulls don't satisfy non-null restrictions
	}

	try {
	    if (restriction instanceof Integer) {

		int rsType = data.getInteger(exceptions);
		int rsTypeFilter = ((Integer) restriction).intValue();

		return (rsTypeFilter == rsType);
	    }

	    if (restriction instanceof Short) {
		short scroll = data.getShort(exceptions);
		short scrollFilter = ((Short) restriction).shortValue();

		return (scrollFilter == scroll);
	    }

	    if (restriction instanceof Long) {
		// The value is read as a short and widened to long.
		long context = data.getShort(exceptions);
		long contextFilter = ((Long) restriction).longValue();

		return (contextFilter == context);
	    }

	    if (restriction instanceof Boolean) {
		boolean nullableCol = data.getBoolean(exceptions);
		boolean nullableFilter = ((Boolean) restriction).booleanValue();
		return(nullableFilter == nullableCol);
	    }	    



	    if (!(restriction instanceof String)) {
		// A String[] restriction means the value must equal any one entry, ignoring case.
		if ((restriction instanceof String[])) {
		    // value to match against (upcased, case-insensitive)
		    String[] restricts = (String[])restriction;
		    String str = data.getString(-1, exceptions).toUpperCase();

		    int i;

		    for (i = 0; i < restricts.length; i++) {

			String restrict = restricts[i].toUpperCase();

			if (restrict.equals(str)) {
			    return true;
			}
		    }
		    return false;
		}
		else {

		    UtilDebug.ElleFen_assert("Unhandled data type in client side result set filter!", false);

		    return false;
		}
	    }
	
	    // pattern string
	    String pattern = (String) restriction;

	    String str = data.getString(-1, exceptions);

	    // if this is a pattern, we consider surrounding spaces
	    // significant. If this is just a string, we ignore
	    // leading and trailing spaces.
	
	    boolean useTrailSpaces = isPattern;
	    boolean caseSensitive = isPattern;

	    if (!useTrailSpaces)
		{
		    // If we're not a pattern, remove leading and trailing spaces
		    // and compare the strings directly
		    str = str.trim();
		}

	    if (!caseSensitive)
		{
		    str = str.toUpperCase();
		    pattern = pattern.toUpperCase();
		}

	    if (!isPattern){
		return(str.compareTo(pattern) == 0);
	    }


	    // wildcards - real pattern match required
	    int strLoc = 0;
	    int patternLoc = 0;
	    // positions to restart from after a failed match following a %
	    int saveStrLoc = 0;
	    // -1 means no % has been seen yet, so any mismatch fails without backtracking.
	    int savePatternLoc = -1;
	    char matchOne = '_';
	    char matchAny = '%';
	    char matchNext = '\\';

	    int strEnd = str.length();
	    int patternEnd = pattern.length();

	    // This is a LIKE-style match: _ matches one character, % matches any run of characters,
	    // and \ makes the next character literal. After a mismatch, the string restart point moves
	    // forward one character and matching resumes after the last %. For example, %ab against
	    // "aab" fails at the second a and then matches starting from that character.
	    while (strLoc != strEnd)
		{
		    if (patternLoc == patternEnd) {

                        if (savePatternLoc == -1) {

			    return false;
		    }

			saveStrLoc++;
			strLoc = saveStrLoc;
			patternLoc = savePatternLoc;
		    }
		    else if (pattern.charAt(patternLoc) == matchAny)
		    {
			// advance over as many % as needed
			while (patternLoc < patternEnd && (pattern.charAt(patternLoc) == matchAny))
			{
			    patternLoc++;
			}

			// advance over one character for every match char
			while (patternLoc < patternEnd && (pattern.charAt(patternLoc) == matchOne) && (strLoc < strEnd))
			{
			    patternLoc++;
			    strLoc++;
			}

			// another % follows - handle it on the next pass
			if (patternLoc < patternEnd && (pattern.charAt(patternLoc) == matchAny))
			{
			    continue;
			}

			// success - nothing left after the %
			if (patternLoc == patternEnd)
			{
			    return true;
			}

			// remember where to restart if the rest fails to match
			saveStrLoc = strLoc;
			savePatternLoc = patternLoc;
		    }
		    else if (pattern.charAt(patternLoc) == matchOne) {
			// consume one character for the match char

			patternLoc++;
			strLoc++;
		    }
		    else if (pattern.charAt(patternLoc) == matchNext) {
                        // escaped character - compare the next pattern character

                        patternLoc++;

			if (patternLoc == patternEnd) {
			    if (savePatternLoc == -1)
			    {
				return false;
			    }

			    saveStrLoc++;
			    strLoc = saveStrLoc;
			    patternLoc = savePatternLoc;
			}
                        else {
                            if (pattern.charAt(patternLoc) != str.charAt(strLoc)) {
                                if (savePatternLoc == -1) {
                                    return false;
                                }
                                else {
                                    // restart ahead of last start indication
                                    saveStrLoc++;
                                    strLoc = saveStrLoc;
                                    patternLoc = savePatternLoc;
                                }
                            }
                            else {
                                // matched escaped character
                                strLoc++;
                                patternLoc++;
                            }

                        }



		    }
		    else if (pattern.charAt(patternLoc) == str.charAt(strLoc))
                    {

                        // simple single char advance
                        strLoc++;
			patternLoc++;
                    }
		    else
		    {
			// handle failure and back up to the last % point,
			// if there is one

			if (savePatternLoc == -1)
			    {
				return false;
			    }

			saveStrLoc++;
			strLoc = saveStrLoc;
			patternLoc = savePatternLoc;
                    }
		}
	    // gobble remaining trailing % matchers for success
	    while (patternLoc < patternEnd && (pattern.charAt(patternLoc) == matchAny))
		{
		    patternLoc++;
		}

	    // fully match on pattern to text data
	    return patternLoc == patternEnd;

	}
	catch (Exception e){ // not much to do - if can't get info - match already failed
	    // Any failure while reading or converting the value counts as no match.
	    return false;
	}   
    }
    
}
