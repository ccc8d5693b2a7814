/*
 * Holds one DATE value as a java.sql.Date under the internal type code 11, which populate puts
 * back after copying. The getters return the held Date itself or derive text, a calendar-adjusted
 * date or a midnight timestamp from it, and a null value gives null. write and read form a pair: a
 * null flag, then the date's milliseconds as a long only when the value is not null, so a reader
 * must take the boolean first.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

// BaseDataDate class extends BaseData and implements specific
// functionality for Date data
public class BaseDataDate extends BaseData {
    // Revision footprint
    private static String footprint = "$Revision: #1 $";

    // Java date for this value.
    private Date data;

    // Default Constructor
    public BaseDataDate() {
	super();
	// Set type (internal date type).
	type = 11;
    }

    // Populate the internals of this object.
    @Override
    public void populate(BaseData objToCopy) throws SQLException {
	super.populate(objToCopy);
	// A Date source shares its Date object; any other source is converted through its getDate,
	// with -9999 passed as the sqlType argument.
	if (!isNull) {
	    if (objToCopy instanceof BaseDataDate)
		data = ((BaseDataDate) objToCopy).data;
	    else
		data = objToCopy.getDate(-9999, connection.exceptions);
	}
	// The code is set back to 11 after super.populate, whatever the source's code was.
	type = 11;
    }

    @Override
    protected void setupForSingleValueGetFromArray() throws SQLException {
	// The first array element must be a Date or null; anything else fails this cast with
	// ClassCastException.
	Date obj = (Date) arrayData[0];
	isNull = (obj == null);
	data = obj;
    }

    @Override
    public void setNull(int type) throws SQLException {
	// Only a code that isCompatible accepts is taken, and the object then carries that code
	// instead of 11.
	if (!isCompatible(type))
	    throw new SQLException("It is a development-time error to " + "specify this type to 'setNull' on this " + "BaseData object.", "HY000");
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

    // Sets the data for this object; a non-null value must be a Date.
    @Override
    public void setData(int type, Object data) throws SQLException {
	this.type = type;
	isArray = false;
	arrayData = null;
	if (data == null) {
	    isNull = true;
	    this.data = null;
	} else {
	    isNull = false;
	    // Any non-Date object fails this cast with ClassCastException.
	    this.data = (Date) data;
	}
    }

    @Override
    public Object getObject() throws SQLException {
	if (isNull)
	    return null;
	return data;
    }

    @Override
    public String getString(int maxSize, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;
	String returnString = data.toString();
	// A maxSize of -1 means no limit; for example, maxSize 4 keeps only the year digits of the
	// yyyy-mm-dd text.
	if (maxSize != -1 && returnString.length() > maxSize)
	    returnString = returnString.substring(0, maxSize);
	return returnString;
    }

    @Override
    public Date getDateNoConvert() throws SQLException {
	// Unlike getDate, this skips the isNull check and returns whatever Date the field holds, which
	// is null after setNull.
	return data;
    }

    @Override
    public Date getDate(int sqlType, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;
	return data;
    }

    // Returns the date adjusted to the given calendar.
    @Override
    public Date getDate(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;
	return applyCalender(data, cal, false);
    }

    // The timestamp of midnight at the start of the date.
    @Override
    public BaseTimestamp getTimestamp(int sqlType, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;
	// A calendar in the default zone takes the date's instant and has its time-of-day fields
	// zeroed, so the timestamp is local midnight of that day.
	Calendar cal = Calendar.getInstance();
	cal.setTime(data);
	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.MILLISECOND, 0);
	return new BaseTimestamp(cal, 0);
    }

    @Override
    public BaseTimestamp getTimestamp(int sqlType, Calendar cal, BaseExceptions exceptions) throws SQLException {
	if (isNull)
	    return null;
	// The calendar-adjusted Date is wrapped in a new code-11 data object from the connection, and
	// that object's getTimestamp supplies the result.
	return connection.implConnection.createDataInstance(11, BaseDataMetaDataDummy.instance, applyCalender(data, cal, false))
		.getTimestamp(sqlType, exceptions);
    }

    @Override
    public void write(BaseDataOutput target) throws SQLException {
	target.writeBoolean(isNull);
	if (!isNull)
	    target.writeLong(data.getTime());
    }

    @Override
    public void read(BaseDataInput source) throws SQLException {
	isNull = source.readBoolean();
	if (!isNull)
	    data = new Date(source.readLong());
	// Data that has been read is always a single value, so any array state is dropped.
	isArray = false;
	arrayData = null;
    }
}
