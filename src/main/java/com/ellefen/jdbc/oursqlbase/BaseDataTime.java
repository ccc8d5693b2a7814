package com.ellefen.jdbc.oursqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Calendar;

// BaseDataTime class extends BaseDate and implements specific
// functionality for Time data
public class BaseDataTime extends BaseData {
    // Revision footprint
    private static String footprint = "$Revision: #7 $";


    // Java time for this value.
    private Time data;


    //------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------

    // Default Constructor
    public BaseDataTime() {
	// Call Base Constructor
	super();

	// Set type (internal time type).
	type = 12;
    }


    // Populate the internals of this object.
    @Override
    public void populate(BaseData objToCopy) throws SQLException {
	// Call super class first.
	super.populate(objToCopy);

	// No need to do anything if this value is null.
	if (!isNull) {
	    // Based on type of object, get the data.
	    if (objToCopy instanceof BaseDataTime) {
		BaseDataTime obj = (BaseDataTime) objToCopy;
		// Shares the same Time instance with the source rather than copying it, so both objects
		// refer to one value.
		data = obj.data;
	    } else
		data = objToCopy.getTime(-9999, connection.exceptions);
	}

	// Set remaining fields
	type = 12;
    }

    @Override
    protected void setupForSingleValueGetFromArray() throws SQLException {
	// Check for null.
	Time obj = (Time) arrayData[0];

	// The first array element decides both the null flag and the single value; an empty array
	// would fail on this index before reaching here.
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
	if (!isCompatible(type))
	    throw new SQLException("It is a development-time error to " + "specify this type to 'setNull' on this " + "BaseData object.", "HY000");

	// Leaving array mode here means a later get reads the single value, not stale array contents.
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
	// Set the SQL Data type.
	this.type = type;
	isArray = false;
	arrayData = null;

	// Check to see if data is null.
	if (data == null) {
	    isNull = true;
	    this.data = null;
	} else {
	    // Store time.
	    isNull = false;
	    // Any non-null value that is not a Time fails this cast with a ClassCastException before
	    // isNull is changed back.
	    this.data = (Time) data;
	}
    }


    // Specific method to set the data for this object given a Time
    // object.
    @Override
    public void setTime(Time timeVal) throws SQLException {
	// Set the Data type.
	type = 12;
	isArray = false;
	arrayData = null;

	// Check to see if data is null.
	if (timeVal == null) {
	    isNull = true;
	    data = null;
	} else {
	    // Store time.
	    isNull = false;
	    data = timeVal;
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


    // Gets the String value if this objcet.
    @Override
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
	// Check for SQL Null.
	if (isNull)
	    return null;

	String returnString = data.toString();
	// A maxSize of -1 means no limit; otherwise the text is cut, for example "13:45:10" with
	// maxSize 5 becomes "13:45".
	if (maxSize != -1) {
	    if (returnString.length() > maxSize) {
		returnString = returnString.substring(0, maxSize);
	    }
	}
	return returnString;
    }


    @Override
    public Time getTimeNoConvert() throws SQLException {
	return data;
    }


    // For date/time SQL types the value is rebuilt from hours, minutes
    // and seconds only, dropping the milliseconds.
    @Override
    public Time getTime(int sqlType, BaseExceptions exceptions) throws SQLException {
	// The -9999 marker, used by populate, skips this branch and returns the stored Time unchanged.
	if (!isNull && sqlType != -9999 && (sqlType == Types.TIMESTAMP || sqlType == Types.TIME || sqlType == Types.DATE)) {
	    Time t = data;
	    // Rebuilding from fields drops the milliseconds, so 13:45:10.250 comes back as
	    // 13:45:10.000.
	    return new Time(t.getHours(), t.getMinutes(), t.getSeconds());
	}

	if (isNull)
	    return null;

	return data;
    }


    // Returns the time adjusted to the given calendar.
    @Override
    public Time getTime(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;

	// The final argument is passed as false; the stored value itself is not modified here.
	return applyCalender(data, cal, false);
    }


    // Converts the time to a timestamp; the date part is either the
    // current system date (date/time behavior 2) or 1/1/1970.
    @Override
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
	if (!isNull && sqlType != -9999 && (sqlType == Types.TIMESTAMP || sqlType == Types.TIME || sqlType == Types.DATE)) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(data);
	    // Under behavior 2 the time is placed on today's system date, so the same value gives a
	    // different timestamp each day.
	    if (connection.getDateTimeBehavior() == 2) {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		// Date.getYear counts from 1900, so 1900 is added back; getMonth is already zero-based
		// like Calendar.MONTH.
		cal.set(Calendar.YEAR, date.getYear() + 1900);
		cal.set(Calendar.MONTH, date.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, date.getDate());
	    } else {
		cal.set(Calendar.YEAR, 1970);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DAY_OF_MONTH, 1);
	    }
	    return new BaseTimestamp(cal, 0);
	}

	if (isNull)
	    return null;

	try {
	    BaseTimestamp returnTimestamp = null;
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(data);
	    // For all other types, including the -9999 marker, the date part is always fixed at 1
	    // January 1970.
	    cal.set(Calendar.YEAR, 1970);
	    cal.set(Calendar.MONTH, Calendar.JANUARY);
	    cal.set(Calendar.DAY_OF_MONTH, 1);
	    returnTimestamp = new BaseTimestamp(cal, 0);
	    return returnTimestamp;
	} catch (Exception e) {
	    // Catch all to handle all returned exceptions from value parsing.
	    if (e instanceof SQLException)
		throw (SQLException) e;
	    // Any failure that is not an SQLException is reported as driver error 6024.
	    throw exceptions.getException(6024);
	}
    }


    // Applies the calendar to the time, then converts the result to a
    // timestamp through a new data instance.
    @Override
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;

	// The calendar is applied first, and the result is then wrapped as a type 12 value so it takes
	// the same timestamp conversion as above.
	return connection.implConnection.createDataInstance(12, BaseDataMetaDataDummy.instance, applyCalender(data, cal, false))
		.getTimestamp(sqlType, exceptions);
    }


    @Override
    public void write(BaseDataOutput target) throws SQLException {
	// Write isNull.
	target.writeBoolean(isNull);

	// Non null case
	if (!isNull)
	    target.writeLong(data.getTime());
    }


    @Override
    public void read(BaseDataInput source) throws SQLException {
	// Read flag indicating if value is NULL.
	isNull = source.readBoolean();

	// Non NULL case
	if (!isNull) {
	    long time = source.readLong();
	    // A null value reads only the flag and leaves the previous data in place, but isNull
	    // guards every getter.
	    data = new Time(time);
	}
	isArray = false;
	arrayData = null;
    }

}
