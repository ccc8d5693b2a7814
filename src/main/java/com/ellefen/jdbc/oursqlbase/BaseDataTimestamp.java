package com.ellefen.jdbc.oursqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

// BaseDataTimestamp class extends BaseData and implements specific functionality
// for Timestamp data
public class BaseDataTimestamp extends BaseData {

    // Revision footprint
    private static String footprint = "$Revision: #5 $";

    // Java timestamp for this value.
    private BaseTimestamp data;

    //----------------------------------------------------------------------------
    //   Public Methods
    //----------------------------------------------------------------------------

    // Default Constructor
    public BaseDataTimestamp() {
	// Call Base Constructor
	super();

	// Set type (internal timestamp type).
	type = 13;
    }


    // Populate the internals of this object.
    @Override
    public void populate(BaseData objToCopy) throws SQLException {
	// Call super class first.
	super.populate(objToCopy);

	// No need to do anything if this value is null.
	if (!isNull) {
	    // Based on type of object, get the data.
	    if (objToCopy instanceof BaseDataTimestamp) {
		BaseDataTimestamp obj = (BaseDataTimestamp) objToCopy;
		// Shares the same BaseTimestamp instance with the source rather than copying it.
		data = obj.data;
	    } else
		data = objToCopy.getTimestamp(-9999, connection.exceptions);
	}

	// Set remaining fields
	type = 13;
    }


    @Override
    protected void setupForSingleValueGetFromArray() throws SQLException {
	// Check for null.
	BaseTimestamp obj = (BaseTimestamp) arrayData[0];

	// The first array element decides both the null flag and the single value.
	if (obj == null) {
	    isNull = true;
	} else {
	    isNull = false;
	}

	// Set the data.
	data = obj;
    }


    // Set Value is SQL NULL.
    @Override
    public void setNull(int type) throws SQLException {
	// Verify value for "type".
	if (!isCompatible(type)) {
	    // SQLSTATE HY000 marks a general error for a type this object cannot hold.
	    throw new SQLException("It is a development-time error to " + "specify this type to 'setNull' on this " + "BaseData object.", "HY000");
	}

	isNull = true;
	this.type = type;
	data = null;
	isArray = false;
	arrayData = null;
    }


    @Override
    public void setNull() {
	isNull = true;
	data = null;
	isArray = false;
	arrayData = null;
    }


    // Sets the data for this object.
    @Override
    public void setData(int type, Object data) throws SQLException {
	// The type of data is not validated. It is a Java Time Stamp type.
	this.type = type;
	isArray = false;
	arrayData = null;

	// Check to see if data is null.
	if (data == null) {
	    isNull = true;
	    this.data = null;
	} else {
	    // Store data
	    isNull = false;
	    // A non-null value that is neither a BaseTimestamp nor a Timestamp is ignored, so data
	    // keeps its previous value while isNull is false.
	    if (data instanceof BaseTimestamp)
		this.data = (BaseTimestamp) data;
	    else if (data instanceof Timestamp)
		this.data = new BaseTimestamp((Timestamp) data, null);
	}
    }


    // Specific method to set the data for this object given a Time
    // Stamp object.
    @Override
    public void setTimestamp(BaseTimestamp timestampVal) throws SQLException {
	// Set the Data type.
	type = 13;
	isArray = false;
	arrayData = null;

	// Check to see if data is null.
	if (timestampVal == null) {
	    isNull = true;
	    data = null;
	} else {
	    // Store timestamp.
	    isNull = false;
	    data = timestampVal;
	}
    }


    // Public method to return the value associated with this object
    // as a Java Object. Method returns either a java Object or null.
    @Override
    public Object getObject() throws SQLException {
	// Check to see if this value is null.
	if (isNull)
	    return null;

	return data;
    }


    @Override
    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException {
	// This branch and the try block below build the same Date; they differ only in how exceptions
	// are mapped.
	if (!isNull && sqlType != -9999 && (sqlType == Types.TIMESTAMP || sqlType == Types.TIME || sqlType == Types.DATE)) {
	    BaseTimestamp bts = data;
	    return new Date(bts.getDateClassCompatiableYear(), bts.getMonth(), bts.getDate());
	}

	if (isNull)
	    return null;

	try {
	    BaseTimestamp ts = data;
	    return new Date(ts.getDateClassCompatiableYear(), ts.getMonth(), ts.getDate());
	} catch (Exception e) {
	    // Catch all to handle all returned exceptions from value parsing.
	    if (e instanceof SQLException) {
		throw (SQLException) e;
	    }
	    // Any failure that is not an SQLException is reported as driver error 6024.
	    throw exceptions.getException(6024);
	}
    }


    // Returns the date part adjusted to the given calendar.
    @Override
    public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;

	try {
	    Date dateVal = getDate(sqlType, exceptions);
	    // The calendar is applied to the date-only value, so the time of day has already been
	    // dropped.
	    return applyCalender(dateVal, cal, false);
	} catch (Exception e) {
	    if (e instanceof SQLException)
		throw (SQLException) e;
	    else
		throw exceptions.getException(6024);
	}

    }

    //
    // Gets the String value if this object.
    //
    @Override
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;

	String returnString = data.toString();
	// A maxSize of -1 means no limit; otherwise the text is truncated to maxSize characters.
	if (maxSize != -1) {
	    if (returnString.length() > maxSize) {
		returnString = returnString.substring(0, maxSize);
	    }
	}
	return returnString;
    }

    //
    // Returns the time part (hours, minutes, seconds) of the timestamp.
    //
    @Override
    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
	if (!isNull && sqlType != -9999 && (sqlType == Types.TIMESTAMP || sqlType == Types.TIME || sqlType == Types.DATE)) {
	    BaseTimestamp bts = data;
	    // Nanoseconds are dropped because the Time is built from hours, minutes and seconds only.
	    return new Time(bts.getHours(), bts.getMinutes(), bts.getSeconds());
	}

	if (isNull)
	    return null;

	try {
	    BaseTimestamp ts = data;
	    return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
	} catch (Exception e) {
	    // Catch all to handle all returned exceptions from value parsing.
	    if (e instanceof SQLException) {
		throw (SQLException) e;
	    }
	    throw exceptions.getException(6024);
	}
    }


    @Override
    public BaseTimestamp getTimestampNoConvert() throws SQLException {
	return data;
    }


    //
    // For DATE only the date part is kept; for TIME the date part is either
    // the current system date (date/time behavior 2) or 1/1/1970.
    //
    @Override
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
	if (!isNull && sqlType != -9999) {
	    // For DATE the time fields are zeroed; other types, including the -9999 marker, return the
	    // stored value unchanged.
	    if (sqlType == Types.DATE) {
		BaseTimestamp bts = data;
		BaseTimestamp returnTimestamp =
		    new BaseTimestamp(bts.getYear(), bts.getMonth(), bts.getDate(), 0, 0, 0, 0, null);
		return returnTimestamp;
	    }

	    if (sqlType == Types.TIME) {
		BaseTimestamp bts = data;
		if (connection.getDateTimeBehavior() == 2) {
		    java.sql.Date currDate = new java.sql.Date(System.currentTimeMillis());
		    // The java.sql.Date year counts from 1900, so 1900 is added back; the nanoseconds are
		    // kept.
		    BaseTimestamp returnTimestamp = new BaseTimestamp(currDate.getYear() + 1900, currDate.getMonth(), currDate.getDate(), bts.getHours(), bts.getMinutes(), bts
								      .getSeconds(), bts.getNanos(), null);
		    return returnTimestamp;
		} else {
		    BaseTimestamp returnTimestamp =
			new BaseTimestamp(1970, 0, 1, bts.getHours(), bts.getMinutes(), bts.getSeconds(), bts.getNanos(),
					    null);
		    return returnTimestamp;
		}
	    }
	}

	if (isNull)
	    return null;

	return data;
    }

    //
    //  Returns the timestamp adjusted to the given calendar.
    //
    @Override
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;

	return BaseTimestamp.applyCalender(data, cal);
    }


    @Override
    public void write(BaseDataOutput target) throws SQLException {

	// A length of -1 marks a NULL value; read expects readString to return null in that case.
	if (isNull)
	    target.writeInt(-1);
	else {
	    // The value is written as its string form with no length limit, and read parses it back
	    // with BaseTimestamp.valueOf.
	    String dataAsString = getString(-1, connection.getExceptions());
	    target.writeString(dataAsString);

	}
    }


    @Override
    public void read(BaseDataInput source) throws SQLException {
	String stringValue = source.readString();
	if (stringValue == null)
	    setNull();
	else
	    setTimestamp(BaseTimestamp.valueOf(stringValue.trim()));
	isArray = false;
	arrayData = null;
    }

}
