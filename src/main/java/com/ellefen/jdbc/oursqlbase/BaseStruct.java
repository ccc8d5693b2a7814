package com.ellefen.jdbc.oursqlbase;

import java.sql.SQLException;
import java.sql.Struct;
import java.util.Map;

/**
 * Class Struct.
 */

public class BaseStruct implements Struct {

  BaseDataStruct m_baseData;
  private BaseConnection m_baseConnection;

  public BaseStruct(BaseConnection conn,BaseDataStruct baseData) {
      m_baseConnection=conn;
      m_baseData=baseData;
  }
  
  /*
   * The values returned from this method are converted to the Java object
   * type that corresponds to each field's SQL type.
   */
  public Object[] getAttributes() throws SQLException
  {
      int numFields = m_baseData.getNumFields();
      Object[] objArray = new Object[numFields];
      // The -9999 and Integer.MAX_VALUE arguments are passed to getObject unchanged for every
      // field.
      BaseExceptions exceptions=m_baseConnection.exceptions;
      for (int i = 0; i < numFields; i++) {
          BaseData bd=m_baseData.getBaseDataObjectForField(i);
          Object o = null;
          // Null fields, and fields with no data object, stay null in the result array.
          if (bd != null && !bd.isNull() ) {
              // Each field is converted to the Java type mapped from its own SQL type.
              int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType(m_baseData.getSQLType(i));
              o = bd.getObject(appropriateObjectType, Integer.MAX_VALUE, -9999,
                               m_baseConnection,exceptions);
          }
          objArray[i] = o;
      }
      return objArray;
  }

  public Object[] getAttributes(Map map) throws SQLException
  {
      // Type maps are not handled; always returns null.
      return null;
  }

  public String getSQLTypeName() throws SQLException
  {
      return m_baseData.getSQLTypeName();
  }
  
  public BaseDataStruct getBaseData() {
      return m_baseData;
  }

}
