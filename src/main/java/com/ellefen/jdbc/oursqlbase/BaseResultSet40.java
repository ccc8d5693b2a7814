/*
 * Adds the JDBC 4.0 column accessors for SQLXML, NClob and RowId, plus Wrapper support, to
 * BaseResultSet. Every getter and updater here that takes a column ordinal first takes the shared
 * synchronizer lock. It then checks that the result set and connection implementations still exist
 * and that the ordinal is in range. Getters also enforce in-order column access and cursor
 * position, close streams left by earlier getters, fetch a BaseData from implResultSet and convert
 * it through BaseDataConversions40. Updaters check updatability and cursor position, build a
 * BaseData from a Reader through connection.implConnection.createDataInstance and stage it with
 * implResultSet.updateData. Label overloads resolve the ordinal with getColumnOrdinal and
 * delegate.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.sql.Wrapper;

public class BaseResultSet40 extends BaseResultSet implements Wrapper
{
	private static String		footprint = "$Revision: #15 $";

	@Override
	public Object getObject(int columnIndex)
			throws SQLException
	{
		// The lock covers shared cursor state such as lastColumnAccessed, lastGetWasNull and
		// streamsReturned, which every accessor here reads or writes.
		synchronized (synchronizer)
		{
			int sqlType = 0;
			BaseData field = null;

			if ((implResultSet == null) || (connection.implConnection == null))
				throw exceptions.getException(6009);

			// Valid ordinals run from 1 to lastColumnOrdinal; with 5 columns, both 0 and 6 go to
			// throwBadOrdinal.
			if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
				throwBadOrdinal(columnIndex);

			// The access mode is read from implResultSet once, on the first getter call, and
			// cached; a getColumnAccess() value of 1 turns on in-order-only reading.
			if (inOrderFieldAccessOnlyIsNotSet)
			{
				inOrderFieldAccessOnlyIsNotSet = false;
				inOrderFieldAccessOnly = (implResultSet.getColumnAccess() == 1);
			}

			// In in-order mode each column can be read once and only moving forward: after column
			// 3, asking for 3 or 2 throws, while 4 succeeds. lastColumnAccessed is updated in both
			// modes.
			if ((columnIndex <= lastColumnAccessed) && inOrderFieldAccessOnly)
				throwBadOrdinalReRead(columnIndex);
			lastColumnAccessed = columnIndex;

			if (validateCursorPosition)
				validateCursorPosition();		

			// Streams handed out by earlier getters are closed before the new fetch, so a caller
			// should not keep using such a stream after reading another column.
			if (streamsReturned != null)
				closeStreams(true);

			// The column's declared JDBC type picks the conversion path below.
			sqlType = columns.get(columnIndex).type;

			// SQLXML and NCLOB columns are fetched with request code 20 and wrapped by
			// BaseDataConversions40; other types go through mapJDBCTypeToJavaObjectType to pick
			// both the fetch code and the object type.
			if (sqlType == Types.SQLXML)
			{
				field = implResultSet.getData(columnIndex, 20);

				// SQL NULL is recorded in lastGetWasNull and returned as Java null before any
				// conversion.
				lastGetWasNull = field.isNull();
				if (lastGetWasNull)
					return null;

				return BaseDataConversions40.getSQLXML(field, connection, exceptions);
			}
			else if(sqlType==Types.NCLOB){
				field = implResultSet.getData(columnIndex, 20);

				lastGetWasNull = field.isNull();
				if (lastGetWasNull)
					return null;
				
                return BaseDataConversions40.getNClob(field,connection,exceptions);
			}
			else
			{
				int		mappedJavaSQLType = BaseData.mapJDBCTypeToJavaObjectType(sqlType);
			
				field =	implResultSet.getData(columnIndex, mappedJavaSQLType);

				lastGetWasNull = field.isNull();
				if (lastGetWasNull)
					return null;

				// maxFieldSize is passed so that field.getObject receives the statement's field
				// size setting along with the mapped type.
				return	field.getObject(mappedJavaSQLType, maxFieldSize, -9999,
						connection, exceptions);
			}
		}
	}
	
    
    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        synchronized (synchronizer)
        {
            BaseData field = null;

            // Besides a missing implementation, a connectionStatus of 1 also makes this method
            // fail with error 6009.
            if ((implResultSet == null) || (connection.implConnection == null)|| 
                  (connection.implConnection.connectionStatus == 1))
                throw exceptions.getException(6009);

            if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
                throwBadOrdinal(columnIndex);

            if (inOrderFieldAccessOnlyIsNotSet)
            {
                inOrderFieldAccessOnlyIsNotSet = false;
                inOrderFieldAccessOnly = (implResultSet.getColumnAccess() == 1);
            }

            if ((columnIndex <= lastColumnAccessed) && inOrderFieldAccessOnly)
                throwBadOrdinalReRead(columnIndex);
            lastColumnAccessed = columnIndex;

            if (validateCursorPosition)
                validateCursorPosition();       

            if (streamsReturned != null)
                closeStreams(true);

            int sqlType = columns.get(columnIndex).type;
            // Only CLOB and NCLOB are always accepted; LONGVARCHAR and LONGNVARCHAR pass only when
            // enableXlobOnLongVarX() is true. A VARCHAR column, or a LONGVARCHAR column with that
            // switch off, throws 6008.
            if(sqlType!=Types.CLOB&&sqlType!=Types.NCLOB&&
                    ((sqlType!=Types.LONGVARCHAR&&sqlType!=Types.LONGNVARCHAR)||!connection.implConnection.enableXlobOnLongVarX()))
                 throw exceptions.getException(6008);
            
            
            field = implResultSet.getData(columnIndex, 20);
            // There is no null short-circuit here: the conversion also receives a NULL field, so
            // what comes back for SQL NULL depends on BaseDataConversions40.getNClob.
            lastGetWasNull = field.isNull();
            return BaseDataConversions40.getNClob(field, connection, exceptions);
            
        }
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(getColumnOrdinal(columnLabel));
    }
    
    @Override
	public RowId getRowId(int columnIndex) throws SQLException {
		// RowId reads always throw 6137, and the method signature is passed as the message
		// argument.
		String exceptionArg[] = {"ResultSet.getRowId(int columnIndex)"};		
        throw exceptions.getException(6137, exceptionArg);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		String exceptionArg[] = {"ResultSet.getRowId(String columnLabel)"};		
        throw exceptions.getException(6137, exceptionArg);
	}

	/**
	* Retrieves the value of the specified column as a <code>java.sql.SQLXML</code> object.
	*/
	@Override
	public SQLXML getSQLXML( int columnIndex ) throws SQLException {
		synchronized(synchronizer) {
			BaseData	field = null;
			
			if ( (implResultSet == null) || (connection.implConnection == null)||
				  (connection.implConnection.connectionStatus == 1))
				throw exceptions.getException(6009);
			if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
				throwBadOrdinal(columnIndex);

	        if (inOrderFieldAccessOnlyIsNotSet) {
		        inOrderFieldAccessOnlyIsNotSet = false;
			    inOrderFieldAccessOnly = (implResultSet.getColumnAccess() == 1);
	        }

		    if ((columnIndex <= lastColumnAccessed) && inOrderFieldAccessOnly)
			    throwBadOrdinalReRead(columnIndex);
	        lastColumnAccessed = columnIndex;

			if (validateCursorPosition)
				validateCursorPosition();		

			if (streamsReturned != null)
				closeStreams(true);

			// Unlike getNClob, no type check follows: a column of any type is fetched with code 20
			// and handed to the SQLXML conversion, including a NULL field.
			int sqlType = columns.get(columnIndex).type;
			
				field =	implResultSet.getData(columnIndex, 20);					       
				lastGetWasNull = field.isNull();
						
			return BaseDataConversions40.getSQLXML(field, connection, exceptions);
			
		}
	}
	
	@Override
	public SQLXML getSQLXML( String columnLabel ) throws SQLException {
		return getSQLXML( getColumnOrdinal(columnLabel) );
	}
	
	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		// An NClob is passed on as it is, since NClob extends Clob; all column and cursor checks
		// happen in updateClob.
		this.updateClob(columnIndex, nClob);
	}
	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		updateNClob(getColumnOrdinal(columnLabel), nClob);
	}
	
	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		String	exceptionArg[] = {"ResultSet.updateRowId(String columnLabel, RowId x)"};
		throw exceptions.getException(6137, exceptionArg);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		String	exceptionArg[] = {"ResultSet.updateRowId(int columnIndex, RowId x"};
		throw exceptions.getException(6137, exceptionArg);
	}

	
	/**
	* Updates the specified column with a <code>java.sql.SQLXML</code> object.
	*/
	@Override
	public void updateSQLXML( int columnIndex, SQLXML xmlObject ) throws SQLException {
	
		synchronized (synchronizer)
		{
			BaseData data;
			if ((implResultSet == null) || (connection.implConnection == null)||
				  (connection.implConnection.connectionStatus == 1))
				throw exceptions.getException(6009);

			if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
				throwBadOrdinal(columnIndex);
			// Both update checks run before any reader is taken from xmlObject, so a rejected
			// update does not consume the caller's XML stream.
			validateUpdateable(columnIndex);

			validateCursorPositionForUpdate();

			if (streamsReturned != null)
				closeStreams(true);

			// A BaseSQLXML hands over its inner reader directly; any other
			//    SQLXML is read through getCharacterStream().
			Reader rdr;
			if ( xmlObject instanceof BaseSQLXML )
				rdr = ((BaseSQLXML) xmlObject).getCharacterStreamInternal();
			else rdr = xmlObject.getCharacterStream();
				
			// The reader is wrapped as data of type code 18 with the placeholder metadata, and
			// updateData stages it for the column.
			data = connection.implConnection.createDataInstance(
							18,
							BaseDataMetaDataDummy.instance,
							rdr
							);

			implResultSet.updateData(columnIndex, data);

		}
	}

	@Override
	public void updateSQLXML( String columnLabel, SQLXML xmlObject ) throws SQLException {
		updateSQLXML( getColumnOrdinal(columnLabel), xmlObject );
	}
	
	@Override
	public void updateObject(int columnIndex, Object x, int scale)
		throws SQLException
	{
			
		synchronized (synchronizer)
		{
			if ((implResultSet == null) || (connection.implConnection == null)|| 
				  (connection.implConnection.connectionStatus == 1))
				throw exceptions.getException(6009);

			if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
				throwBadOrdinal(columnIndex);

			validateUpdateable(columnIndex);
			validateCursorPositionForUpdate();
			if (streamsReturned != null)
				closeStreams(true);
				  
			// x is declared as Object by the overridden method, so dispatch
			// on its runtime type.
			if ( x != null && x instanceof NClob)
			{
				// Because NClob is tested before SQLXML, an object implementing both takes this
				// branch; its reader goes to createDataInstance without a wrapper.
				NClob clob = (NClob) x;
				Reader rdr = clob.getCharacterStream();
				BaseData data =
						       connection.implConnection.createDataInstance(
						       rdr, BaseDataMetaDataDummy.instance );
				implResultSet.updateData( columnIndex, data );
			}
			else if ( x != null && x instanceof SQLXML )
			{
				Reader rdr;
				if ( x instanceof BaseSQLXML ) 
				{
				   rdr = ((BaseSQLXML) x).getCharacterStreamInternal();
				}
				else 
				{
				  SQLXML sqlxml = (SQLXML) x;
                  rdr = sqlxml.getCharacterStream();
				}
				// A non-null reader is wrapped with length argument -1L and marked as an input
				// stream; a null reader leaves csw null, and that null goes to createDataInstance.
				BaseCharacterStreamWrapper csw = null;
				if (rdr != null) {
					csw = new BaseCharacterStreamWrapper(rdr, -1L,
													  connection, exceptions);
					csw.setIsInputStream();
				}
				BaseData data =
				    connection.implConnection.createDataInstance(
				       csw, BaseDataMetaDataDummy.instance );

				// As in BaseResultSet, the scale applies to decimal data only; the XML character
				// data is stored as it is.
				if (data.type == 8) {
					// The value is read back at the requested scale and stored again, so decimal
					// data ends up at that scale.
					BigDecimal dec = data.getBigDecimal(scale, exceptions);
					data.setBigDecimal( dec );
				}
			
				implResultSet.updateData(columnIndex, data);
				  
			}
			else { // everything else
				// Null values and all other types, including a null x, are handled by
				// BaseResultSet.updateObject with the scale.
				super.updateObject(columnIndex, x, scale);
			}				
		}
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		synchronized (synchronizer)
		{

			if ((implResultSet == null) || (connection.implConnection == null) || 
				  (connection.implConnection.connectionStatus == 1))
				throw exceptions.getException(6009);

			if ((columnIndex <= 0) || (columnIndex > lastColumnOrdinal))
				throwBadOrdinal(columnIndex);

			validateUpdateable(columnIndex);
			validateCursorPositionForUpdate();
			if (streamsReturned != null)
				closeStreams(true);
			
			// This follows the same dispatch as the scaled overload but applies no scale step;
			// null and other types go to the parent's two-argument updateObject.
			if ( x != null && x instanceof NClob)
			{
				NClob clob = (NClob) x;
				Reader rdr = clob.getCharacterStream();
				BaseData data =
						       connection.implConnection.createDataInstance(
						       rdr, BaseDataMetaDataDummy.instance );
				implResultSet.updateData( columnIndex, data );
			}
			else if ( x != null && x instanceof SQLXML )
			{
				Reader rdr;
				if ( x instanceof BaseSQLXML ) 
				{
					rdr = ((BaseSQLXML) x).getCharacterStreamInternal();
				}
				else 
				{
					SQLXML sqlxml = (SQLXML) x;
					rdr = sqlxml.getCharacterStream();
				}
				BaseCharacterStreamWrapper csw = null;
				if (rdr != null) {
					csw = new BaseCharacterStreamWrapper(rdr, -1L,
													  connection, exceptions);
					csw.setIsInputStream();
				}
				BaseData data =
				    connection.implConnection.createDataInstance(
				       csw, BaseDataMetaDataDummy.instance );
				implResultSet.updateData(columnIndex, data);
			}
			else
			{
				super.updateObject(columnIndex,x);
			}
		}
	}
		
	/**
	 * Resolves the column label and delegates to the ordinal variant of this method.
	 */
	@Override
	public void updateObject( String columnName, Object x, int scale ) throws SQLException
	{
		updateObject( getColumnOrdinal(columnName), x, scale );
	}
	
	/**
	 * Resolves the column label and delegates to the ordinal variant of this method.
	 */
	@Override
	public void updateObject( String columnName, Object x ) throws SQLException
	{
		updateObject( getColumnOrdinal(columnName), x );
	}

	/**
	* Returns true if this either implements the interface argument or is directly or indirectly a wrapper 
	* for an object that does. Returns false otherwise.
	* */
	@Override
	public boolean isWrapperFor(Class<?> iface)
	{
		// The check against this object and anything it wraps is delegated to BaseWrapperImpl.
		return BaseWrapperImpl.isWrapperFor( iface, this );
	}
	
	/** Returns an object that implements the given interface to allow access to non-standard methods, 
	* or standard methods not exposed by the proxy. 
	**/
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		T implObject = BaseWrapperImpl.unwrap(iface, this);

		// BaseWrapperImpl.unwrap signals failure with null, which is turned into an SQLException
		// naming the requested class.
		if (implObject == null) {
			throw new SQLException("Cannot unwrap object to class "+iface.getCanonicalName());
		}
		return implObject;
	}

}
