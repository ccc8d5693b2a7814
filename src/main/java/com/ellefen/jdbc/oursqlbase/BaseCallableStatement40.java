/*
 * Adds JDBC 4.0 parameter handling to the callable statement: it reads output parameters as NClob,
 * SQLXML or a type-mapped object, binds NClob and SQLXML inputs by index or name, rejects RowId
 * access, and answers wrapper queries. Most methods lock the shared synchronizer and then fail
 * with error 6009 if the statement state is 4, the connection has no implementation connection, or
 * that connection's status is 1. Name-based methods also require the connection metadata to report
 * named-parameter support, and otherwise raise 6003 with the method name. Reads fetch the
 * parameter through getAndValidateOutParameter, record lastGetWasNull, and build LOB objects
 * through BaseDataConversions40. Writes turn XML and foreign NClobs into character streams before
 * passing them to setObjectInternal or setNCharacterStream.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.sql.Wrapper;

/**
 * Implements Wrapper so callers can reach driver-specific interfaces through isWrapperFor and
 * unwrap, both of which delegate to BaseWrapperImpl.
 */
public class BaseCallableStatement40  extends BaseCallableStatement implements Wrapper
{
    private static String footprint = "$Revision: #14 $";

    /**
     * Returns the output parameter at this index as the Java object for its declared SQL type.
     * SQLXML and NCLOB parameters are built into LOB objects by BaseDataConversions40 before the
     * generic mapping is consulted.
     */
    public Object getObject(final int parameterIndex) throws SQLException {
        synchronized (synchronizer) {
            // Every read and write below starts with the same guard, so a closed statement or a
            // lost connection fails with 6009 before any parameter is touched.
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }

            BaseParameter parameter = getAndValidateOutParameter(parameterIndex);
            // The null flag is recorded before any conversion, so a SQL NULL returns Java null
            // without reading the data.
            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull) {
                return null;
            }

            // 2009 = SQLXML, 2011 = NCLOB
            if (parameter.sqlType == Types.SQLXML) {
                return BaseDataConversions40.getSQLXML( parameter.getData(), connection, exceptions );
            }
            else if (parameter.sqlType == Types.NCLOB) {
                return BaseDataConversions40.getNClob( parameter.getData(), connection, exceptions );
            }

            // Any other type takes the generic path: mapJDBCTypeToJavaObjectType derives an object
            // type code from parameter.sqlType, and parameter.getObject converts the stored data
            // to that type.
            int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType(parameter.sqlType);
            return parameter.getObject(appropriateObjectType, -1, connection, exceptions );         
        }

    }


    /**
     * Name-based twin of getObject(int). The only extra step is the named-parameter support check,
     * which runs before the parameter lookup.
     */
    public Object getObject(final String parameterName) throws SQLException {
        synchronized (synchronizer) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }

            // Support is queried through the connection metadata on every call, and the method
            // name is passed as the message argument of 6003.
            if (!connection.getMetaData().supportsNamedParameters()) {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.getObject";
                throw exceptions.getException(6003, exceptionArg);
            }

            BaseParameter parameter = getAndValidateOutParameter(parameterName);
            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull) {
                return null;
            }

            // 2009 = SQLXML, 2011 = NCLOB
            if (parameter.sqlType == Types.SQLXML) {
                return BaseDataConversions40.getSQLXML( parameter.getData(), connection, exceptions );
            }
            else if (parameter.sqlType == Types.NCLOB) {
                return BaseDataConversions40.getNClob( parameter.getData(), connection, exceptions );
            }

            int appropriateObjectType = BaseData.mapJDBCTypeToJavaObjectType(parameter.sqlType);
            return parameter.getObject(appropriateObjectType, -1, connection, exceptions );         
        }
    }

    /**
     * Binds a value by name with an explicit target type and scale. The caller's type goes through
     * changeExtTypeToSqlType first, so every branch below stores the converted code and not the
     * original one.
     */
    public void setObject(final String parameterName, final Object x, final int targetSqlType, final int scale)
        throws SQLException {
    
        synchronized (synchronizer)
        {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
            {
                throw exceptions.getException(6009);
            }
            
            if (!connection.getMetaData().supportsNamedParameters())
            {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.setObject";
                throw exceptions.getException(6003, exceptionArg);
            }
            int originalSqlType = targetSqlType;
            int sqlType = changeExtTypeToSqlType(originalSqlType);
            // An NClob created by this same connection is bound as-is with internal type code 20.
            // Any other NClob is copied out as a character stream of its reported length through
            // setNCharacterStream.
            if ( x != null && x instanceof NClob ) 
            {
                // The connection is compared by identity, so a BaseNClob from a different
                // connection of this driver still takes the stream path.
                if (x instanceof BaseNClob && ((BaseNClob)x).connection == connection) { 
                    setObjectInternal(parameterName, x, 20, sqlType, -1);
                }
                else {
                    this.setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int) ((NClob)x).length());
                }
            }
            else if ( x != null && x instanceof java.sql.SQLXML )
            {
                // Make the cast explicit
                Reader rdr;
                // SQLXML objects made by this driver expose their content through
                // getCharacterStreamInternal, while other implementations are read through the
                // public getCharacterStream.
                if (x instanceof BaseSQLXML) {
                    rdr = ((BaseSQLXML)x).getCharacterStreamInternal();
                }
                else {
                    rdr = ((SQLXML)x).getCharacterStream();
                }

                // The reader is wrapped with length -1L, marked as an input stream, and bound with
                // internal type code 18. Unlike the NClob branch, this branch passes the caller's
                // scale on.
                BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1L, connection, exceptions);
                charStreamWrapper.setIsInputStream();

                setObjectInternal(parameterName, charStreamWrapper, 18, sqlType, scale);
            }
            else {

                // All other values, null included, since both instanceof tests fail for null, go
                // to the superclass with the converted sqlType.
                super.setObject(parameterName, x, sqlType, scale);
            }
        }
    } 

    /**
     * With no target type given, the SQL type comes from the object itself. An NClob is bound as
     * 2011 and an SQLXML as 2009, both with scale -1.
     */
    public void setObject(final String parameterName, final Object x) throws SQLException {

        synchronized (synchronizer)
        {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
            {
                throw exceptions.getException(6009);
            }
            
            if (!connection.getMetaData().supportsNamedParameters())
            {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.setObject";
                throw exceptions.getException(6003, exceptionArg);
            }
            if ( x != null && x instanceof NClob ) 
            {
                if (x instanceof BaseNClob && ((BaseNClob)x).connection == connection) {
                    setObjectInternal(parameterName, x, 20, 2011, -1);
                }
                else {
                    this.setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int) ((NClob)x).length());
                }
            }
            else if ( x != null && x instanceof java.sql.SQLXML )
            {
                // Make the cast explicit
                Reader rdr;
                if (x instanceof BaseSQLXML) {
                    rdr = ((BaseSQLXML)x).getCharacterStreamInternal();
                }
                else {
                    rdr = ((SQLXML)x).getCharacterStream();
                }

                BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1L, connection, exceptions);
                charStreamWrapper.setIsInputStream();

                setObjectInternal(parameterName, charStreamWrapper, 18, 2009, -1);
            }
            else {
                // Everything else, null included, is left to the superclass to type.
                super.setObject(parameterName, x);
            }
        }
    }


    /**
     * Same flow as the four-argument form, but no scale is supplied: the NClob and SQLXML branches
     * pass -1, and the superclass call takes no scale.
     */
    public void setObject(final String parameterName, final Object x, final int targetSqlType) throws SQLException {

        synchronized (synchronizer)
        {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
            {
                throw exceptions.getException(6009);
            }
       
            if (!connection.getMetaData().supportsNamedParameters())
            {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.setObject";
                throw exceptions.getException(6003, exceptionArg);
            }
            int originalSqlType = targetSqlType;
            int sqlType = changeExtTypeToSqlType(originalSqlType);
            if ( x != null && x instanceof NClob ) 
            {
                if (x instanceof BaseNClob && ((BaseNClob)x).connection == connection) {
                    setObjectInternal(parameterName, x, 20, sqlType, -1);
                } else {
                    this.setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int) ((NClob)x).length());
                }
            }
            else if ( x != null && x instanceof java.sql.SQLXML )
            {
                // Make the cast explicit
                Reader rdr;
                if (x instanceof BaseSQLXML) {
                    rdr = ((BaseSQLXML)x).getCharacterStreamInternal();
                }
                else {
                    rdr = ((SQLXML)x).getCharacterStream();
                }

                BaseCharacterStreamWrapper charStreamWrapper = null;
                // In this overload a null reader from the SQLXML object is carried through. The
                // wrapper stays null, and setObjectInternal receives null as the value with type
                // codes 18 and sqlType.
                if (rdr != null) {
                    charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1L, connection, exceptions);
                    charStreamWrapper.setIsInputStream();
                }

                setObjectInternal(parameterName, charStreamWrapper, 18, sqlType, -1);
            }
            else {
                super.setObject(parameterName, x, sqlType);
            }
        }
    }


    /**
     * Returns the output parameter as an NClob. Unlike getObject, the declared type is checked
     * before the null test, so a SQL NULL of a disallowed type still raises 6008 instead of
     * returning null.
     */
    public NClob getNClob(int parameterIndex) throws SQLException {

        synchronized (synchronizer) {

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }
    
            BaseParameter parameter = getAndValidateOutParameter(parameterIndex);

            // Check that column type is one that is allowed to be retrieved as a NClob
            // The allowable types are: CLOB and NCLOB, plus LONGVARCHAR and LONGNVARCHAR
            // when LOB access on long types is enabled
            if ( !(parameter.sqlType == Types.CLOB
                    || parameter.sqlType == Types.NCLOB 
                    || (parameter.sqlType == Types.LONGVARCHAR && connection.implConnection.enableXlobOnLongVarX())
                    || (parameter.sqlType == Types.LONGNVARCHAR && connection.implConnection.enableXlobOnLongVarX()) ) ) {
                // Raised for any other declared type. For example, a LONGVARCHAR parameter reaches
                // here when enableXlobOnLongVarX() returns false, but passes when it returns true.
                throw exceptions.getException( 6008 );
            }
    
            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull) {
                return null;
            }
    
            // The raw data is converted the same way whichever of the four allowed types the
            // parameter was declared as.
            return BaseDataConversions40.getNClob( parameter.getData(), connection, exceptions );
        }

    }
    
    /**
     * Name-based twin with the same order of steps: state guard, named-parameter check, type
     * check, then null test.
     */
    public NClob getNClob(String parameterName) throws SQLException {

        synchronized (synchronizer) {

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }
     
            if (!connection.getMetaData().supportsNamedParameters()) {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.getNClob";
                throw exceptions.getException(6003, exceptionArg);
            }

            BaseParameter parameter = getAndValidateOutParameter(parameterName);

            // Check that column type is one that is allowed to be retrieved as a NClob
            // The allowable types are: CLOB and NCLOB, plus LONGVARCHAR and LONGNVARCHAR
            // when LOB access on long types is enabled
            if ( !(parameter.sqlType == Types.CLOB
                    || parameter.sqlType == Types.NCLOB 
                    || (parameter.sqlType == Types.LONGVARCHAR && connection.implConnection.enableXlobOnLongVarX())
                    || (parameter.sqlType == Types.LONGNVARCHAR && connection.implConnection.enableXlobOnLongVarX()))) {
                throw exceptions.getException( 6008 );
            }    

            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull) {
                return null;
            }

            return BaseDataConversions40.getNClob( parameter.getData(), connection, exceptions );
        }
    }


    /**
     * Reading a RowId always fails with 6137, without taking the lock or checking the state. The
     * argument names the exact overload that was called.
     */
    public java.sql.RowId getRowId(final int parameterIndex) throws SQLException {
        String exceptionArg[] = new String[1];
        exceptionArg[0] = "CallableStatement.getRowId(int parameterIndex)";
        throw exceptions.getException( 6137, exceptionArg);
    }


    /**
     * Named overload of the same unconditional failure.
     */
    public RowId getRowId(final String parameterName) throws SQLException {
        String exceptionArg[] = new String[1];
        exceptionArg[0] = "CallableStatement.getRowId(String parameterName)";
        throw exceptions.getException( 6137, exceptionArg);
    }


    /**
     * Unlike getNClob, no declared-type check is made, so the data of any output parameter is
     * handed to the SQLXML conversion unless it is SQL NULL.
     */
    public SQLXML getSQLXML(final int parameterIndex) throws SQLException {
        synchronized (synchronizer) {

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }
    
            BaseParameter parameter = getAndValidateOutParameter(parameterIndex);
            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull) {
                return null;
            }
    
            return BaseDataConversions40.getSQLXML( parameter.getData(), connection, exceptions );
        }
    }


    /**
     * Name-based twin that adds the named-parameter support check before the lookup.
     */
    public SQLXML getSQLXML(final String parameterName) throws SQLException {
        synchronized (synchronizer) {

            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1) {
                throw exceptions.getException(6009);
            }
     
            if (!connection.getMetaData().supportsNamedParameters()) {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.getSQLXML";
                throw exceptions.getException(6003, exceptionArg);
            }

            BaseParameter parameter = getAndValidateOutParameter(parameterName);
            lastGetWasNull = parameter.isNull();

            if (lastGetWasNull) {
                return null;
            }

            return BaseDataConversions40.getSQLXML( parameter.getData(), connection, exceptions );
        }
    }


    /**
     * Binds an NClob by name by streaming its characters for its full length. This method takes
     * the lock but runs neither the state guard nor the named-parameter check itself, and any such
     * check happens inside setNCharacterStream.
     */
    public void setNClob(String parameterName, NClob x) throws SQLException {
        synchronized (synchronizer) {
            this.setNCharacterStream(parameterName, x.getCharacterStream(), x.length());
        }
    }


    /**
     * Index form with the same delegation. It also streams the whole NClob, with no
     * same-connection shortcut like the one in setObject.
     */
    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        synchronized (synchronizer) {
            this.setNCharacterStream(parameterIndex, x.getCharacterStream(), x.length());
        }
    }

    /**
     * Binding a RowId by name fails unconditionally with 6137.
     */
    public void setRowId(final String parameterName, final RowId x) throws SQLException {
        String exceptionArg[] = new String[1];
        exceptionArg[0] = "CallableStatement.setRowId(String parameterName, RowId x)";
        throw exceptions.getException( 6137, exceptionArg);
    }

    /**
     * Binds XML by index with internal type code 18 and SQL type 2009. A null SQLXML binds a null
     * value with those same codes and does not go through the reader path.
     */
    public void setSQLXML(final int parameterIndex, final SQLXML xmlObject) throws SQLException
    {
        synchronized (synchronizer)
        {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
            {
                throw exceptions.getException(6009);
            }
    
            // Handle the null case
            if ( xmlObject != null ) {

                // Make the cast explicit
                Reader rdr;
                // The reader source is chosen the same way as in setObject: the internal stream
                // for this driver's SQLXML, the public one otherwise.
                if (xmlObject instanceof BaseSQLXML) {
                    rdr = ((BaseSQLXML)xmlObject).getCharacterStreamInternal();
                }
                else { 
                    rdr = xmlObject.getCharacterStream();
                }

                // Length -1L is passed to the wrapper here too, and the wrapper is marked as an
                // input stream before binding.
                BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1L, connection, exceptions);
                charStreamWrapper.setIsInputStream();
                setObjectInternal(parameterIndex, charStreamWrapper, 18, 2009, -1);
            }
            else {
                setObjectInternal(parameterIndex, null, 18, 2009, -1);
            }
        }
    }

    /**
     * Name-based twin of setSQLXML(int). It adds the named-parameter support check and then
     * follows the same null and non-null branches.
     */
    public void setSQLXML(final String parameterName, final SQLXML xmlObject) throws SQLException
    {
        synchronized (synchronizer)
        {
            if (state == 4 || connection.implConnection == null || connection.implConnection.connectionStatus == 1)
            {
                throw exceptions.getException(6009);
            }
    
            if (!connection.getMetaData().supportsNamedParameters())
            {
                String exceptionArg[] = new String[1];
                exceptionArg[0] = "CallableStatement.setSQLXML";
                throw exceptions.getException(6003, exceptionArg);
            }
   
            // Handle the null case
            if ( xmlObject != null ) {

                // Make the cast explicit
                Reader rdr;
                if (xmlObject instanceof BaseSQLXML) {
                    rdr = ((BaseSQLXML)xmlObject).getCharacterStreamInternal();
                }
                else {
                    rdr = xmlObject.getCharacterStream();
                }

                BaseCharacterStreamWrapper charStreamWrapper = new BaseCharacterStreamWrapper(rdr, -1L, connection, exceptions);
                charStreamWrapper.setIsInputStream();
                setObjectInternal(parameterName, charStreamWrapper, 18, 2009, -1);
            }
            else {
                setObjectInternal(parameterName, null, 18, 2009, -1);
            }
        }
    }


    /**
     * Binding a RowId by index also fails unconditionally with 6137, and the message argument
     * names this overload.
     */
    public void setRowId(final int parameterIndex, final RowId x) throws SQLException {
        String exceptionArg[] = new String[1];
        exceptionArg[0] = "CallableStatement.setRowId(int parameterIndex, RowId x)";
        throw exceptions.getException( 6137, exceptionArg);
    }

    /**
     * Delegates to BaseWrapperImpl, passing this statement as the wrapped object.
     */
    public boolean isWrapperFor(Class<?> iface) {
        return BaseWrapperImpl.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // BaseWrapperImpl signals failure with a null result, which is turned here into a
        // SQLException that names the requested interface by its canonical name.
        T t = BaseWrapperImpl.unwrap(iface, this);
        if (t == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return t;
    }
}
