package com.ellefen.jdbc.oursqlbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Wrapper;

/**
 * Handles the JDBC 4 NClob and SQLXML values before falling back to BasePreparedStatement.
 */
public class BasePreparedStatement40 extends BasePreparedStatement implements Wrapper{

    private static String footprint="$Revision: #6 $";

    public void setObject(int parameterIndex, Object obj, int targetSqlType, int scale) throws SQLException {
        synchronized(synchronizer) {

            // Fail on a killed statement or a missing or broken connection
            if( state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
				throw exceptions.getException(6009);
			}
            
            // Extension type codes are mapped to SQL types before dispatch, so every branch below
            // receives the mapped value.
            targetSqlType = changeExtTypeToSqlType(targetSqlType);
            
            //NClob setObject must come first because NClob extends Clob.
            if ( (obj != null) && (obj instanceof NClob) ) { 
                // A BaseNClob from this same connection is bound by reference under internal code
                // 20. Any other NClob is streamed instead, with its length cast to int, so a
                // length above Integer.MAX_VALUE wraps around.
                if((obj instanceof BaseNClob) && (((BaseNClob)obj).connection == this.connection)) {
                    // If this is a BaseNClob object and the connection is the same as the current stmt,
                    // there is no need to do a stream copy, just set the reference directly.
                    setObjectInternal( parameterIndex, obj, 20, targetSqlType, scale);
                } else {
                    // If we get a non-BaseNClob object or one from a different
                    // connection, we get the character stream from it and set that.
                    this.setNCharacterStream(parameterIndex, ((NClob)obj).getCharacterStream(), (int) ((NClob)obj).length());
                }
            } 
            else if ( (obj != null ) && (obj instanceof SQLXML) ) { 
                // A BaseSQLXML is read through its internal accessor. The reader is wrapped with
                // length -1 and marked as an input stream. If there is no reader, a null wrapper
                // is bound under code 18.
                Reader rdr;
                if(obj instanceof BaseSQLXML) {
                    rdr = ((BaseSQLXML) obj).getCharacterStreamInternal();
                }
                else {
                    rdr = ((SQLXML) obj).getCharacterStream();
                }
                BaseCharacterStreamWrapper charStreamWrapper = null;
                if( rdr != null ) {
                    charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1, connection, exceptions);
                    charStreamWrapper.setIsInputStream();
                }
                setObjectInternal( parameterIndex, charStreamWrapper, 18, targetSqlType, scale);
            } else {
                super.setObject(parameterIndex, obj, targetSqlType, scale);
            }
        }

    }
    
    /**
     * This overload follows the same path as the one above, but passes -1 as the scale.
     */
    public void setObject(int parameterIndex, Object obj, int targetSqlType) throws SQLException {
        synchronized(synchronizer) {

            if( state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
				throw exceptions.getException(6009);
			}

            targetSqlType = changeExtTypeToSqlType(targetSqlType);

            //NClob setObject must come first because NClob extends Clob.
            if ( (obj != null) && (obj instanceof NClob) ) { 
                if((obj instanceof BaseNClob) && (((BaseNClob)obj).connection == this.connection)) {
                    // If this is a BaseNClob object and the connection is the same as the current stmt,
                    // there is no need to do a stream copy, just set the reference directly.
                    setObjectInternal( parameterIndex, obj, 20, targetSqlType, -1);
                } else {
                    // If we get a non-BaseNClob object or one from a different
                    // connection, we get the character stream from it and set that.
                    this.setNCharacterStream(parameterIndex, ((NClob)obj).getCharacterStream(), (int) ((NClob)obj).length());
                }
            } else if ( (obj != null ) && (obj instanceof SQLXML) ) { 
                Reader rdr = ((obj instanceof BaseSQLXML) ? 
                                                ((BaseSQLXML) obj).getCharacterStreamInternal() :
                                                ((SQLXML) obj).getCharacterStream());
                BaseCharacterStreamWrapper charStreamWrapper = null;
                if( rdr != null ) {
                    charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1, connection, exceptions);
                    charStreamWrapper.setIsInputStream();
                }
                setObjectInternal( parameterIndex, charStreamWrapper, 18, targetSqlType, -1);
            } else { 
                super.setObject(parameterIndex, obj, targetSqlType);
            }
        }

    }

    
    
    /**
     * With no target type given, NClob values are bound as NCLOB and SQLXML values as SQLXML.
     */
    public void setObject(int parameterIndex, Object obj) throws SQLException {
        synchronized(synchronizer) {
			
            if( state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
				throw exceptions.getException(6009);
			}


			//NClob setObject must come first because NClob extends Clob.
            if ( (obj != null) && (obj instanceof NClob) ) { 
                if((obj instanceof BaseNClob) && (((BaseNClob)obj).connection == this.connection)) {
                    // If this is a BaseNClob object and the connection is the same as the current stmt,
                    // there is no need to do a stream copy, just set the reference directly.
                    setObjectInternal( parameterIndex, obj, 20, java.sql.Types.NCLOB, -1);
                } else {
                    // If we get a non-BaseNClob object or one from a different
                    // connection, we get the character stream from it and set that.
                    this.setNCharacterStream(parameterIndex, ((NClob)obj).getCharacterStream(), (int) ((NClob)obj).length());
                }
            } else if ( (obj != null ) && (obj instanceof SQLXML) ) { 
                Reader rdr = ((obj instanceof BaseSQLXML) ? 
                                                ((BaseSQLXML) obj).getCharacterStreamInternal() :
                                                ((SQLXML) obj).getCharacterStream());
                BaseCharacterStreamWrapper charStreamWrapper = null;
                if( rdr != null ) {
                    charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1, connection, exceptions);
                    charStreamWrapper.setIsInputStream();
                }
                setObjectInternal( parameterIndex, charStreamWrapper, 18, java.sql.Types.SQLXML , -1);
            } else { 
                super.setObject(parameterIndex, obj);
            }

        }
 		
    }
    
    

    /**
     * A null nClob is bound directly as an NCLOB null, without any stream copy.
     */
    public void setNClob(int parameterIndex, NClob nClob) throws SQLException {
        synchronized(synchronizer) {
			if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
				throw exceptions.getException(6009);
			}

            if((nClob == null) || ((nClob instanceof BaseNClob) && (((BaseNClob)nClob).connection == this.connection))) {
                // If this is null or a BaseNClob object whose connection is the same as the current stmt,
                // there is no need to do a stream copy, just set the reference directly.
                setObjectInternal( parameterIndex, nClob, 20, java.sql.Types.NCLOB, -1);
            } else {
                // If we get a non-BaseNClob object or one from a different
                // connection, we get the character stream from it and set that.
                this.setNCharacterStream(parameterIndex, nClob.getCharacterStream(), (int) nClob.length());
            } 
        }
 		
    }
    
    /**
     * Always throws 6137, before any check of statement or connection state.
     */
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        String[] exceptionArg=new String[1];
        exceptionArg[0]="PreparedStatement.setRowId(int parameterIndex, RowId x)";
        throw exceptions.getException(6137, exceptionArg);
    }
    
    
    /**
     * A null xmlObject binds a null of type SQLXML under code 18.
     */
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		synchronized(synchronizer) {
			if( state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
				throw exceptions.getException(6009);
			}

            if ( xmlObject != null  ) { 
                Reader rdr = ((xmlObject instanceof BaseSQLXML) ? 
                               ((BaseSQLXML) xmlObject).getCharacterStreamInternal() :
                               xmlObject.getCharacterStream());
                BaseCharacterStreamWrapper charStreamWrapper = null;
                if( rdr != null ) {
                    charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1, connection, exceptions);
                    charStreamWrapper.setIsInputStream();
                }
                setObjectInternal( parameterIndex, charStreamWrapper, 18 , java.sql.Types.SQLXML, -1);
            } else {
                setObjectInternal(parameterIndex,null,18, java.sql.Types.SQLXML, -1);
            }
        }
    }
    
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }
    
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) 
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        
        return t;
    }
}
