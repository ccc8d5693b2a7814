/*
 * Exposes the columns described by a result set's metadata as rows of a column-description result
 * set, one row per described column. The constructor takes the column array and column count from
 * the metadata and sets the inherited cursorPosition to 0, before the first row. Callers then move
 * cursorPosition from 1 up to maxCursorPosition. getData reads the BaseColumn at cursorPosition -
 * 1 and fills a reusable data object from the connection for the requested field. The catalog,
 * schema and table names passed in are returned unchanged on every row.
 */
package com.ellefen.jdbc.oursqlbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class BaseColumnsImplResultSet extends BaseImplResultSet{

    private static String footprint = "$Revision: #6 $";

    /**
     * The array can be longer than the column count because BaseColumns grows it ahead of use, so
     * entries past maxCursorPosition may be null and are never read.
     */
    private BaseColumn[]    resultSetMetaData;
    ResultSetMetaData       rsMetaData;
    private String          catalogName;
    private String          tableOwner;
    private String          tableName;

    /**
     * rsMetaData must be a BaseResultSetMetaData, because its columns field is reached through a
     * cast that throws ClassCastException for any other implementation.
     */
    public BaseColumnsImplResultSet(BaseImplConnection implConnection,
                                    java.sql.ResultSetMetaData  rsMetaData,
                                    String      catalogName,
                                    String      tableOwner,
                                    String      tableName )
    throws SQLException{
        this.rsMetaData     = rsMetaData;
        this.catalogName    = catalogName;
        this.tableOwner     = tableOwner;
        this.tableName      = tableName;

        // Start w/ no row selected
        cursorPosition = 0;

        // Grab the ResultSetMetaData for dataPulled
        resultSetMetaData = ((BaseResultSetMetaData)rsMetaData).columns.getColumnArray();

        // One row for each described column
        maxCursorPosition = rsMetaData.getColumnCount();

        m_implConnection = implConnection;
    }

    /**
     * The rows are built from metadata held in memory, so closing only calls reset() and issues no
     * query.
     */
    public void close()
    throws SQLException{
        // this data is static, reset now.
        reset();
    }

    public int getColumnAccess(){
        return 2;
    }

    public BaseData getData (int column, int requestedJavaType)
    throws SQLException{
        BaseData            baseDataObj = null;
        BaseColumn  rsmdColumn;
        int     type;

        // cursorPosition is 1-based, so row 1 reads array entry 0. The cursor must sit on a row
        // before this call, because a cursorPosition of 0 would index -1 and throw.
        rsmdColumn = resultSetMetaData[cursorPosition-1];

        // A field number outside 1 to 23 matches no case and returns null.
        switch (column) {
        case 1: // TABLE_CAT
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setString(catalogName);
            break;
        case 2: // TABLE_SCHEM
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setString(tableOwner);
            break;
        case 3: // TABLE_NAME
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setString(tableName);
            break;
        case 4: // COLUMN_NAME
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setString(rsmdColumn.name);
            break;
        case 5: // DATA_TYPE
            baseDataObj = m_implConnection.getReusableInteger ();
            baseDataObj.setInteger(rsmdColumn.type);

            break;
        case 6: // TYPE_NAME
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setString(rsmdColumn.typeName.toUpperCase());
            break;
        case 7: // COLUMN_SIZE
            baseDataObj = m_implConnection.getReusableInteger ();
            baseDataObj.setInteger(rsmdColumn.precision);
            break;
        case 8: // BUFFER_LENGTH
            baseDataObj = m_implConnection.getReusableInteger ();
            baseDataObj.setInteger(0);
            break;
        case 9: // DECIMAL_DIGITS
            baseDataObj = m_implConnection.getReusableInteger ();
            type = rsmdColumn.type;
            // Only DECIMAL, DATE and TIMESTAMP columns report their scale here. Every other type
            // gets SQL NULL.
            if (type == Types.DECIMAL || type == Types.DATE || type == Types.TIMESTAMP)
                baseDataObj.setInteger(rsmdColumn.scale);
            else
                baseDataObj.setNull();
            break;
        case 10: // NUM_PREC_RADIX
            baseDataObj = m_implConnection.getReusableInteger ();
            type = rsmdColumn.type;
            // A radix of 10 is reported only for REAL, DOUBLE and DECIMAL. Every other type gets
            // SQL NULL.
            if (type == Types.REAL || type == Types.DOUBLE || type == Types.DECIMAL)
                baseDataObj.setInteger(10);
            else
                baseDataObj.setNull();
            break;
        case 11: // NULLABLE
            baseDataObj = m_implConnection.getReusableInteger ();
            baseDataObj.setInteger(rsmdColumn.isNullable);
            break;
        case 12: // REMARKS
            // This BaseColumn is not yet supported.
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setNull();
            break;
        case 13: // COLUMN_DEF
            // This BaseColumn is not yet supported.
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setNull();
            break;
        case 14: // SQL_DATA_TYPE
            // This column does not apply.
            baseDataObj = m_implConnection.getReusableInteger ();
            baseDataObj.setNull();
            break;
        case 15: // SQL_DATETIME_SUB
            // This column does not apply.
            baseDataObj = m_implConnection.getReusableInteger ();
            baseDataObj.setNull();
            break;
        case 16: // CHAR_OCTET_LENGTH
            type = rsmdColumn.type;
            baseDataObj = m_implConnection.getReusableInteger ();
            switch (type) {
            case Types.LONGNVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                // BaseColumn.getCharOctetLength returns precision, so character columns give the
                // same value as the CLOB branch unless a subclass overrides it.
                baseDataObj.setInteger(rsmdColumn.getCharOctetLength());
                break;
            case Types.CLOB:
            case Types.NCLOB:
                baseDataObj.setInteger(rsmdColumn.precision);
                break;
            default:
                baseDataObj.setNull();
                break;
            }
            break;
        case 17: // ORDINAL_POSITION
            baseDataObj = m_implConnection.getReusableInteger ();
            // The ordinal is the cursor itself, so the third row reports 3.
            baseDataObj.setInteger (cursorPosition);
            break;
        case 18: // IS_NULLABLE
            baseDataObj = m_implConnection.getReusableString ();
            // Only isNullable == 1 yields "YES". The default of 2 set by initializeFields yields
            // "NO", as does 0.
            baseDataObj.setString(rsmdColumn.isNullable == 1 ? "YES" : "NO"); //$NON_NLS$
            break;
        case 19:
        case 20:
        case 21:
        case 22:
            baseDataObj = m_implConnection.getReusableString ();
            baseDataObj.setNull();
            break;
        case 23: // IS_AUTOINCREMENT
            baseDataObj = m_implConnection.getReusableString ();
            // This asks rsMetaData about the column at ordinal cursorPosition instead of reading
            // the BaseColumn's isAutoIncrement field.
            baseDataObj.setString(rsMetaData.isAutoIncrement (cursorPosition) ? "YES" : "NO"); //$NON_NLS$
            break;
        }
        return baseDataObj;
    }
}
