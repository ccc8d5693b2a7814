/*
 * Implements java.sql.Array over BaseData elements, exposing them as a typed Java array through
 * getArray() or as a one-column result set through getResultSet(). Every public accessor first
 * checks hasBeenFreed and throws error 6149 once free() has run. Slices and sliced result sets
 * both go through createArray, which takes a 1-based index. createResultSet wraps the elements in
 * a BaseArrayImplResultSet with a single column description. The Map arguments are accepted but
 * ignored.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Either m_arrayData (statement constructor) or m_baseData (connection constructor) holds the
 * elements; getArray() checks m_baseData to pick one. The slicing methods pick the same way.
 */
public class BaseArray implements java.sql.Array
{
  // class footprint
  static final String footprint = "$Revision: #13 $";

  private BaseData[] m_arrayData;
  BaseDataArray m_baseData;
  private int         m_elementType;
  private int         m_baseSQLType;
  /**
   * Set by setColumnDescription, or built lazily and cached by createResultSet; getBaseTypeName
   * reads its typeName.
   */
  private BaseColumn  m_colDescForArray;
  private BaseStatement m_baseStatement;
  private BaseConnection m_baseConnection;
  private BaseExceptions m_exceptions;
  private boolean       hasBeenFreed;

  /**
   * The connection and the exception source both come from stmt, so stmt must be non-null.
   */
  public BaseArray(BaseData[] data, BaseStatement stmt, int baseSQLType, int elementType)
  {
    this.m_arrayData      = data;
    this.m_baseStatement  = stmt;
    this.m_baseConnection = stmt.connection;
    this.m_baseSQLType    = baseSQLType;
    this.m_elementType    = elementType;
    this.m_exceptions     = stmt.exceptions;
    this.hasBeenFreed     = false;
  }

  /**
   * Here the SQL and element types come from baseData, and with no statement createResultSet
   * builds a BaseResultSet directly.
   */
  public BaseArray(BaseConnection conn, BaseDataArray baseData)
  {
    this.m_baseData        = baseData;
    this.m_baseConnection  = conn;
    this.m_baseStatement   = null;
    this.m_baseSQLType     = baseData.getSQLType();
    this.m_elementType     = baseData.getElementType();
    this.m_exceptions      = conn.exceptions;
    this.hasBeenFreed      = false;
  }
  public void setColumnDescription(BaseColumn colDesc)
  {
    m_colDescForArray = colDesc;
  }

  public Object getArray() throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED

    // The JDBC base type is mapped once to a Java object type code that is used for every element.
    int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType(m_baseSQLType);
    if (m_baseData == null)
    {
      Object o;
      // A typed array lets the caller cast the result, e.g. VARCHAR gives a String[].
      Object[] objectArrayForReturn = createObjectArrayForReturn(m_baseSQLType, m_arrayData.length);

      for (int i=0; i < m_arrayData.length; i++)
      {
        BaseData bd = m_arrayData[i];
        o = null;
        // Null elements are left as null entries; getObject is called only for non-null ones.
        if (!bd.isNull())
        {
          o = bd.getObject(appropriateObjectType, java.lang.Integer.MAX_VALUE, -9999, m_baseConnection, m_exceptions);
        }
        objectArrayForReturn[i] = o;
      }
      return objectArrayForReturn;
    }
    // Elements arrive as Object[] and are cast to BaseData below.
    Object[] baseDataObjects = m_baseData.getArray();
    Object o;
    Object[] objectArrayForReturn = createObjectArrayForReturn(m_baseSQLType, baseDataObjects.length);
    for (int i=0; i < baseDataObjects.length; i++)
    {
      BaseData bd = (BaseData)baseDataObjects[i];
      o = null;
      if (!bd.isNull())
      {
        o = bd.getObject(appropriateObjectType, java.lang.Integer.MAX_VALUE, -9999, m_baseConnection, m_exceptions);
      }
      objectArrayForReturn[i] = o;
    }
    return objectArrayForReturn;
  }
	
	public BaseDataArray getBaseData()
	{
		return m_baseData;
	}
  /**
   * Returns the stored elements themselves, unconverted, unlike getArray() which builds Java
   * objects.
   */
  private Object[] createArray(long index, int count) throws SQLException
  {
    Object[] data = (m_baseData == null) ? m_arrayData : m_baseData.getArray();
    //index is 1 based, even for java arrays, therefore need to adjust for zero
    --index;
    // With 5 elements, index 1 becomes 0 and is valid, while index 6 becomes 5 and index 0 becomes
    // -1; both of those throw 6125 naming "index".
    if ((index < 0) ||
        (index >= data.length))
    {
      String[] messageArgs = {"index"};
      throw m_exceptions.getException(6125, messageArgs); // INVALID_PARAMETER_VALUE
    }
    if (count <= 0)
    {
      String[] messageArgs = {"count"};
      throw m_exceptions.getException(6125, messageArgs); // INVALID_PARAMETER_VALUE
    }
    // A request for the whole range returns data itself without building a new array.
    if ((index == 0) && (count == data.length))
    {
      return data;
    }
    long returnArraySize;
    // Count is clamped to the tail: with 5 elements, index 4 (zero-based 3) and count 10 yield 2
    // elements.
    if (count > (data.length - index))
    {
      returnArraySize = (data.length - index);  //If count is too big, just return the end of the array
    }
    else
    {
      returnArraySize = count;
    }

    // The element type, not the base SQL type, chooses the array class.
    Object[] objArray = BaseData.createObjectArray(m_elementType, (int)returnArraySize);
    for (int i=0; i<returnArraySize; ++i)
    {
      objArray[i] = data[(int)index+i];
    }
    return objArray;
  }

  public java.lang.Object getArray(long index, int count) throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    return createArray(index, count);
  }

  /**
   * The map is ignored; this behaves like getArray(index, count).
   */
  public java.lang.Object getArray(long index, int count, java.util.Map map) throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    return createArray(index, count);
  }

  public java.lang.Object getArray(java.util.Map map) throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    return getArray();
  }

  public int getBaseType() throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    return m_baseSQLType;
  }

  public java.lang.String getBaseTypeName() throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    // Stays empty until setColumnDescription or a result set call has filled the description.
    if (m_colDescForArray == null)
      return "";  //no column description was set
    else
      return m_colDescForArray.typeName;
  }

  private ResultSet createResultSet(Object[] theDataArray) throws SQLException
  {
    //  Use a BaseColumns object to pass the column definition to the result set
    BaseImplResultSet implResultSet = new BaseArrayImplResultSet(theDataArray, m_elementType, m_baseConnection.implConnection);
    BaseColumns columns = new BaseColumns();
    if (m_colDescForArray == null)
    {
      // Built from the base SQL type and kept in the field, so later getBaseTypeName calls see its
      // typeName.
      m_colDescForArray = new BaseColumn(m_baseSQLType);
      // ROWID columns are presented as NCHAR, and type -10 as NCLOB.
      if (m_colDescForArray.type == Types.ROWID)
      {
        m_colDescForArray.type = Types.NCHAR;
      }
      else if (m_colDescForArray.type == -10)
      {
        m_colDescForArray.type = Types.NCLOB;
      }
    }
    columns.add(m_colDescForArray);
    // Arrays made by the connection constructor have no statement, so the result set is
    // initialised directly against the connection.
    if (m_baseStatement == null)
    {
      BaseResultSet rs = new BaseResultSet ();
      if (rs != null)
        rs.init (m_baseConnection, columns, implResultSet);
      return rs;
    }
    else
      return BaseClassUtility.classCreator.createResultSet(m_baseStatement, columns, implResultSet);
  }

  public java.sql.ResultSet getResultSet() throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    if (m_baseData == null)
			return createResultSet(m_arrayData);
		else
			return createResultSet(m_baseData.getArray());
  }

  public java.sql.ResultSet getResultSet(long index, int count) throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    // createArray validates index and count before the slice is wrapped.
    return createResultSet(createArray(index, count));
  }

  public java.sql.ResultSet getResultSet(long index, int count, java.util.Map map) throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    return createResultSet(createArray(index, count));
  }

  public java.sql.ResultSet getResultSet(java.util.Map map) throws java.sql.SQLException
  {
    if (hasBeenFreed)
      throw m_exceptions.getException(6149); // CANNOT_USE_FREED
    if (m_baseData == null)
			return createResultSet(m_arrayData);
		else
			return createResultSet(m_baseData.getArray());
  }
  /**
   * Maps a SQL type to a matching array class; types not listed fall back to Object[]. For
   * example, BIGINT with 3 elements gives Long[3], and the binary types give byte[][].
   */
  Object[] createObjectArrayForReturn(int sqlType, int numElements)
  {
    switch (sqlType)
    {
      case Types.LONGNVARCHAR:
      case Types.NCHAR:
      case Types.NVARCHAR:
      case Types.ROWID:
      case Types.LONGVARCHAR:
      case Types.CHAR:
      case Types.VARCHAR:
        return new String[numElements];
      case -10: //extended type
      case Types.CLOB:
      case Types.NCLOB:
        return new Clob[numElements];
      case Types.BIT:
      case Types.BOOLEAN:
        return new Boolean[numElements];
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:
        return new Integer[numElements];
      case Types.BIGINT:
        return new Long[numElements];
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
      case 998: //extended type
      case 999: //extended type
        return new byte[numElements][];
      case Types.NUMERIC:
      case Types.DECIMAL:
        return new BigDecimal[numElements];
      case Types.FLOAT:
      case Types.DOUBLE:
        return new Double[numElements];
      case Types.REAL:
        return new Float[numElements];
      case Types.DATE:
        return new Date[numElements];
      case Types.TIME:
        return new Time[numElements];
      case Types.TIMESTAMP:
        return new Timestamp[numElements];
      case Types.STRUCT:
        return new BaseStruct[numElements];
      case Types.ARRAY:
        return new BaseArray[numElements];
      case Types.BLOB:
        return new Blob[numElements];
      case Types.SQLXML:
        return new Reader[numElements];
      default:
        return new Object[numElements];
    }
  }

  /**
   * Clears each element slot, frees m_baseData and drops the references. m_exceptions is kept, so
   * later accessors can still throw 6149, and a second free() passes the null checks without
   * error.
   */
  public void free() throws java.sql.SQLException
  {
    if (m_arrayData != null)
    {
      for (int i=0; i<m_arrayData.length; ++i)
      {
        m_arrayData[i] = null;
      }
    }
    m_arrayData = null;
		if (m_baseData != null)
			m_baseData.free();
		m_baseData = null;
    m_colDescForArray = null;
    m_baseStatement = null;
    m_baseConnection = null;
    hasBeenFreed = true;
  }
}
