package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;
import com.ellefen.oursqlutil.UtilTempFile;
import com.ellefen.oursqlutil.UtilTransliterator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;

/**
 * Client Side Scrollable, Insensitive ResultSet.<br>
 * This ResultSet is used for all client side ResultSets to do column 
 * buffering on the client side. Each row is simply serialized into a 
 * buffer and a pointer to this row is kept in case random access is needed.
 * This buffering does not rely on buffering implemented at the protocol level.
 */
public final class BaseImplResultSetClientSideInsensitive extends
        BaseImplResultSetService implements BaseDataOutput, BaseDataInput {
    private static String footprint = "$Revision: #41 $";
    private boolean tempFilesAreReady = false;
    private File longDataFileHandle = null;
    private RandomAccessFile longDataFile = null;
    private final UtilPagedTempBuffer rowDataBuff;
    private final UtilPagedTempBuffer rowPositionBuff;
    private int rowsFetchedFromSubResultSet = 0;
    private BaseData[] rowData;
    private boolean endOfResultSetReached = false;
    private int maxLongDataSize; // max size of long data

    private final byte[] conversionBuffer;
    static int DEFAULT_BUFF_INCREMENT = 1024;
    private final int maxMem;
    private final BaseConnection connection;
    private long dataBuffPos;
    private final StringBuilder builder = new StringBuilder(64);

    public BaseImplResultSetClientSideInsensitive(int maxMem, BaseConnection c) {
        // A maxMem of 0 selects a 2 MB page size for the row data buffer. The position buffer only
        // needs 16 because it holds 8 bytes per row.
        if (maxMem == 0)
            maxMem = 2048 * 1024;
        this.maxMem = maxMem;
        connection = c;
        m_implConnection = c.implConnection;
        rowDataBuff = new UtilPagedTempBuffer(maxMem);
        rowPositionBuff = new UtilPagedTempBuffer(16);
        conversionBuffer = new byte[8];
    }

    /**
     * Constructs a BaseImplResultSetClientSideInsensitive for the given
     * connection, using the default buffer size.
     * 
     */
    public BaseImplResultSetClientSideInsensitive(BaseConnection c) {
        this(2 * 1024, c);
    }

    /**
     * postSetupInitialize - called when initializing the implResultSet completes.
     */
    @Override
    public void postSetupInitialize() throws SQLException {
        // The temp-file flag is cleared before positioning on row 1. The first fetch caches row 1
        // and tries row 2, which sets endOfResultSetReached early for a result set with zero or
        // one row.
        tempFilesAreReady = false;
        super.postSetupInitialize();
        fetchAtPosition(1);
    }

    /**
     * set the max size of long data fields cached.<br>
     * 
     * @param max 0 for the No-max limit case, otherwise this is the limit
     */
    @Override
    void setMaxLongDataFieldCacheSize(int max) {
        maxLongDataSize = max;
    }

    /**
     * Setup the LONGDATA temp file.
     * @throws SQLException if the temp file cannot be created
     */
    private void setupTempFiles() throws SQLException {
        // The temp file is created once and then reused for all long values until the object is
        // closed.
        if (tempFilesAreReady)
            return;
        try {
            longDataFileHandle = UtilTempFile.createTempFile("scb_");

            try {
                longDataFile = (RandomAccessFile) AccessController
                        .doPrivileged(new PrivilegedExceptionAction() {

                            public Object run() throws IOException {
                                return new RandomAccessFile(longDataFileHandle,
                                        "rw");
                            }

                        });
            } catch (PrivilegedActionException except) {
                // Only an IOException can come out of the privileged action, so the cast is safe.
                // The exception is rethrown so it is converted to error 6038 below.
                throw (IOException) except.getException();
            }

            tempFilesAreReady = true;
        } catch (java.io.IOException ioe) {
            SQLException se = implStatement.implConnection.exceptions
                    .getException(ioe);
            throw implStatement.implConnection.exceptions.getException(se,
                    6038, "TMPDIR");
        }
    }

    /**
     * close the ResultSet, including the underlying subImplResultSet and
     * delete the temp files
     * 
     * @throws SQLException if a failure occurs
     */
    @Override
    public void close() throws SQLException {
        // close sub implResultSet
        super.close();
        // Cleanup errors are swallowed so that close still succeeds after the sub result set has
        // been closed.
        try {
            rowDataBuff.truncate();
            rowPositionBuff.truncate();
            // longDataFile exists only if some long value was cached. Both it and the file handle
            // are checked for null.
            if (longDataFile != null) {
                longDataFile.close();
            }
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    if (longDataFileHandle != null)
                        longDataFileHandle.delete();
                    return null;
                }
            });
        } catch (Exception ex) {
            // ignore exception when closing ResultSet in close()
        }
    }

    /**
     * close the ResultSet for failOver
     * @throws SQLException when failOver close fails
     */
    @Override
    public void closeForFailover(
    ) throws SQLException {
        // The sub result set is closed first. Any failure in the local cleanup that follows is
        // ignored.
        subImplResultSet.closeForFailover();

        try {
            // attempt to close all resources associated with this object
            rowDataBuff.truncate();
            rowPositionBuff.truncate();
            longDataFile.close();
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    longDataFileHandle.delete();
                    return null;
                }
            });
        } catch (Exception ex) {
            // ignore exception when closing ResultSet in close()
        }
    }

    /**
     * Returns the scroll type for the ResultSet.
     * * @return  the scroll type supported.
     */
    @Override
    public int getScrollType() {
        // The scroll type is fixed at 1004, and the column access type is fixed at 2.
        return 1004;
    }

    /**
     * Returns the column access type for the ResultSet.
     * * @return  the column access type supported.
     */
    @Override
    public int getColumnAccess() {
        return 2;
    }

    /**
     * Requests a fetch at the requested position.
     * The method is overridden to allow prefetch of all necessary data at a 
     * certain position and ensuring that consecutive calls to fetchAtPosition
     * promptly return. 
     * It uses the cache to reduce the number of calls to the
     * subImplResultSet where possible.
     * 
     * @param position  the absolute row number for the row
     * @return  whether the fetch was successful
     */
    @Override
    public boolean fetchAtPosition(int position) throws SQLException {
        // Fetching one row past the requested position lets the end of the result set be found
        // early. The result of that extra fetch is ignored on purpose, because failure there only
        // means the current row is the last one.
        boolean fetchSuccessful = fetch(position);

        if (fetchSuccessful) { // prefetch data for next row
            // if at end of result set prefetch and fetch will fail here.
            // this is expected.  return result of current row 
            fetch(position + 1);
        }

        // A successful fetch still does not guarantee the row exists. The row count is checked
        // first, and only then is the zero-based cached row decoded into rowData.
        if (fetchSuccessful) { // look in cache and return true if the the
                               // position is in the cache
            if (position > this.rowsFetchedFromSubResultSet)
                fetchSuccessful = false;
            else
                fetchSuccessful = getCachedRow(position - 1);
        }

        return fetchSuccessful;
    }

    /**
     * Requests a fetch at the requested position.
     * Calls subImplResultSet to do the fetch if necessary.
     * All rows up to and including the requested position are cached.
     * 
     * @param position  the absolute row number for the row
     * @return  whether the fetch was successful
     */
    private boolean fetch(int position) throws SQLException {
        boolean fetchSuccessful = true;

        // Rows are cached strictly in order, so reaching position n means fetching every row
        // between the last cached one and n. Rows already cached cost nothing.
        if (position > this.rowsFetchedFromSubResultSet) {
            // gotta go to subImplResultSet and cache all rows up to and
            // including the current row
            int rowsToFetchFromSubresultSetAndCache = (position - this.rowsFetchedFromSubResultSet);
            fetchSuccessful = fetchAndCache(
                    rowsToFetchFromSubresultSetAndCache, false, 0);
        }

        return fetchSuccessful;
    }

    /** 
     * This method asks the subImplResultSet to fetch the current row or 
     * the next row numberOfRowsToFetchAndCache times
     * All rows fetched are cached.
     * @param numberOfRowsToFetchAndCache the number of rows to fetch
     * @param cacheCurrentRowBeforeFetching whether to cache the current row 
     * before fetching, otherwise it is cached after fetching
     * @param cacheColumnOffset the column to start caching from in the first row
     * @return true if successful else false is returned
     */
    private boolean fetchAndCache(int numberOfRowsToFetchAndCache,
            boolean cacheCurrentRowBeforeFetching, int cacheColumnOffset)
            throws SQLException {
        int rowsFetchedOrCached = 0;

        boolean fetchSuccessful = true;

        // special case when coming from multiple result set when the result
        // set is on the EOF row
        if (cacheCurrentRowBeforeFetching
                && subImplResultSet.maxCursorPosition == 0) {
            this.endOfResultSetReached = true;
        }

        // The loop stops on the first failed fetch or once the requested count is cached. After
        // endOfResultSetReached is set, every later call fails at once without touching
        // subImplResultSet again.
        while (fetchSuccessful
                && rowsFetchedOrCached < numberOfRowsToFetchAndCache) {

            // Once the end has been seen, no further next() call is made on the sub result set, so
            // reaching past the last row stays cheap.
            if (this.endOfResultSetReached == true) {
                fetchSuccessful = false;
            } else if (!cacheCurrentRowBeforeFetching) {

                fetchSuccessful = subImplResultSet.next();
            }
            if (fetchSuccessful) {
                this.rowsFetchedFromSubResultSet++;
                rowsFetchedOrCached++;
                cacheCurrentRow(cacheColumnOffset);
                cacheCurrentRowBeforeFetching = false;
                cacheColumnOffset = 0;

            } else {
                // maxCursorPosition is fixed at the number of rows cached, which is the total row
                // count once the end is reached.
                this.endOfResultSetReached = true;
                maxCursorPosition = rowsFetchedFromSubResultSet;
            }
        }

        return fetchSuccessful;
    }

    /**
     * Copies the current position's row data into a temporary buffer.<br>
     */
    private void cacheCurrentRow(int cacheColumnOffset) throws SQLException {
        BaseColumn column;
        BaseData data;
        int i;

        try {

            // The row's start offset is the current size of rowDataBuff, taken before any column
            // bytes are appended. This keeps each entry in rowPositionBuff pointing at the first
            // type tag of its own row.
            long value = rowDataBuff.getSize();
            encodeLong(value);
            rowPositionBuff.writeBytes(conversionBuffer, 0, 8);

        } catch (UtilException e) {
            throw convertTempBufferException(e);
        }

        // cache all of the columns.
        for (i = cacheColumnOffset; i < this.columns.count(0); i++) {
            column = this.columns.get(i + 1);
            data = subImplResultSet.getData(i + 1, column.baseDataType);
            this.writeShort((short) data.getType());
            data.write(this);
        }
    }

    /**
     * Fetches the cached row buffer at the specified position into the
     * columnData array.<br>
     * 
     * @param position  the zero-based row number in the cache
     * @return boolean - true on success
     */
    private boolean getCachedRow(int position) throws SQLException {
        int i;

        long rowPositionOffset = position * 8; // the row position buffer
                                               // has 8 bytes per row
        try {
            // get the byte offset of this row
            this.rowPositionBuff.read(rowPositionOffset, conversionBuffer, 0, 8);
            dataBuffPos = decodeLong();

        } catch (UtilException e) {
            throw convertTempBufferException(e);
        }

        // Initialize the next set of data in the ResultSet
        if (rowData == null) {
            this.rowData = new BaseData[this.columns.count(0)];
        }

        // loop through each column and get the data
        for (i = 0; i < this.columns.count(0); i++) {

            int dataType = readShort();

            // Each BaseData is reused across rows and replaced only when the stored type tag no
            // longer matches, so a single column may hold values of different types from row to
            // row.
            BaseData data = this.rowData[i];
            if ((data == null)) {
                BaseColumn column = this.columns.get(i + 1);
                data = this.rowData[i] = connection.implConnection
                        .createDataInstance(dataType, column);
                // Types 116 and 117 get a transliterator only when first created. An instance
                // replaced in the incompatible branch below does not get one.
                if (dataType == 116) {
                    UtilTransliterator transliterator = column
                            .getTransliterator(connection
                                    .getConnectProperties());
                    ((BaseDataDB2Timestamp) data)
                            .setTransliterator(transliterator);
                } else if (dataType == 117) {
                    UtilTransliterator transliterator = column
                            .getTransliterator(connection
                                    .getConnectProperties());
                    ((BaseDataDB2TimestampWithTimeZone) data)
                            .setTransliterator(transliterator);
                }
            } else if (!data.isCompatible(dataType)) {
                // Server is returning
                // a different type, so we need to create a new BaseData object
                // with
                // the correct type
                BaseColumn column = this.columns.get(i + 1);
                data = this.rowData[i] = connection.implConnection
                        .createDataInstance(dataType, column);
            }
            data.read(this);

        }
        return true;
    }

    /**
     * return the BaseData object located in the specified column.
     * This method returns the BaseData object in the column specified 
     * for the java type specified. Java types requiring specific
     * Object types should verify that the BaseData instance returned
     * is of the correct form.
     * 
     * @param column the column number, where 1 is the first column.
     * @param requestedJavaType JAVA_TYPES enumeration type identifier
     * @return the BaseData instance of the object
     */
    @Override
    public BaseData getData(int column, int requestedJavaType)
            throws SQLException {
        BaseData data = rowData[column - 1];
        // For streamed values, a fresh stream object is built over the same file, offset and
        // length on each call. Each getData call therefore starts reading from the chunk's
        // beginning instead of sharing a stream that was already read.
        if (data.isStreamed()) {
            Object objData = data.getObject();

            if (objData instanceof BaseInputStreamOnFileChunk) {
                BaseInputStreamOnFileChunk is = (BaseInputStreamOnFileChunk) objData;
                data
                        .setData(
                                data.getType(),
                                new BaseInputStreamOnFileChunk(is.file,
                                        is.offset, is.length));
            } else if (objData instanceof BaseCharStreamOnFileChunk) {
                BaseCharStreamOnFileChunk is = (BaseCharStreamOnFileChunk) objData;
                data.setData(data.getType(), new BaseCharStreamOnFileChunk(
                        is.file, is.offset, is.length));
            }
        }
        return data;
    }

    /**
     * Connects to a new result set following the current one while
     * handling impl result sets.
     * This method is used for multiple result sets.
     * @param currentPosition the column to start caching from, or -1 if the
     *     subImplResultSet is before the first row
     * @return true
     * @throws SQLException if the method cannot move to the next 
     *     implResultSet as determined by the driver.
     */
    @Override
    public boolean setupForNextResultSetInMultipleResult(int currentPosition)
            throws SQLException {

        // An empty row buffer means nothing has been cached yet for this object. That case is
        // treated as chaining, so the temp-file state is reset and the sub result set's current
        // row may be cached first.
        boolean chainingToAlreadyOpenResultSet = (this.rowDataBuff.getSize() == 0);
        boolean subImplResultSetIsBeforeFirst = (currentPosition == -1);
        boolean cacheCurrentRowBeforeFetching = false;
        // A value of -1 means the sub result set is before its first row. It is mapped to column
        // offset 0 only after subImplResultSetIsBeforeFirst has recorded it.
        if (currentPosition == -1)
            currentPosition = 0; // adjust now

        if (chainingToAlreadyOpenResultSet) { // readFromCacheNow

            this.tempFilesAreReady = false;

            if (!subImplResultSetIsBeforeFirst)
                cacheCurrentRowBeforeFetching = true;
        }

        // Integer.MAX_VALUE makes the cache pull every remaining row from the sub result set up
        // front.
        fetchAndCache(Integer.MAX_VALUE, cacheCurrentRowBeforeFetching,
                currentPosition);

        // When the sub result set was already on a row, that row becomes cached row 0. It is
        // decoded right away and the cursor is placed on it.
        if (chainingToAlreadyOpenResultSet && (!subImplResultSetIsBeforeFirst)
                && (rowsFetchedFromSubResultSet > 0)) {
            // need to cache current position before appending rows
            getCachedRow(0);
            this.cursorPosition = 1;
        }

        return true;
    }

    /**
     * Writes a short integer.
     * @param datum the short to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeShort(short datum) throws SQLException {
        // The short is written big-endian, high byte first, to match readShort. It shares
        // conversionBuffer with all other reads and writes.
        try {

            conversionBuffer[0] = (byte) ((datum >>> 8) & 0xFF);
            conversionBuffer[1] = (byte) ((datum >>> 0) & 0xFF);
            rowDataBuff.writeBytes(conversionBuffer, 0, 2);

        } catch (UtilException ue) {
            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);

        }
    }

    /**
     * Writes a 32-bit integer.
     * 
     * @param datum the 32-bit integer to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeInt(int datum) throws SQLException {
        try {
            conversionBuffer[0] = (byte) ((datum >>> 24) & 0xFF);
            conversionBuffer[1] = (byte) ((datum >>> 16) & 0xFF);
            conversionBuffer[2] = (byte) ((datum >>> 8) & 0xFF);
            conversionBuffer[3] = (byte) ((datum >>> 0) & 0xFF);
            rowDataBuff.writeBytes(conversionBuffer, 0, 4);

        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes a 64-bit integer.
     * 
     * @param datum the 64-bit integer to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeLong(long datum) throws SQLException {
        try {
            encodeLong(datum);
            rowDataBuff.writeBytes(conversionBuffer, 0, 8);

        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes an 8-bit byte.
     * 
     * @param datum the 8-bit byte to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeByte(byte datum) throws SQLException {
        try {
            conversionBuffer[0] = datum;
            rowDataBuff.writeBytes(conversionBuffer, 0, 1);

        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes a block of data as bytes.
     * 
     * @param data the byte array to write from
     * @param start the offset into the array
     * @param len  the number of bytes to write
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeBytes(byte[] data, int start, int len) throws SQLException {
        try {
            rowDataBuff.writeBytes(data, start, len);

        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes a Boolean.
     * 
     * @param datum the Boolean to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeBoolean(boolean datum) throws SQLException {
        try {
            conversionBuffer[0] = (byte) (datum ? 1 : 0);
            rowDataBuff.writeBytes(conversionBuffer, 0, 1);

        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes a character value.
     * 
     * @param datum the character to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeChar(char datum) throws SQLException {
        try {
            conversionBuffer[0] = (byte) ((datum >>> 8) & 0xFF);
            conversionBuffer[1] = (byte) ((datum >>> 0) & 0xFF);
            rowDataBuff.writeBytes(conversionBuffer, 0, 2);

        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes a String value
     * 
     * @param datum the string to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeString(String datum) throws SQLException {
        try {

            // A null string is stored with a length of -1, and readString turns -1 back into null.
            // An empty string is stored with length 0 and no characters.
            int charSize;
            if (datum == null)
                charSize = -1;
            else
                charSize = datum.length();

            // The length is four big-endian bytes, and each character that follows is two
            // big-endian bytes, mirroring what readString decodes.
            conversionBuffer[0] = (byte) ((charSize >>> 24) & 0xFF);
            conversionBuffer[1] = (byte) ((charSize >>> 16) & 0xFF);
            conversionBuffer[2] = (byte) ((charSize >>> 8) & 0xFF);
            conversionBuffer[3] = (byte) ((charSize >>> 0) & 0xFF);
            rowDataBuff.writeBytes(conversionBuffer, 0, 4);

            for (int i = 0; i < charSize; i++) {
                char c = datum.charAt(i);
                conversionBuffer[0] = (byte) ((c >>> 8) & 0xFF);
                conversionBuffer[1] = (byte) ((c >>> 0) & 0xFF);
                rowDataBuff.writeBytes(conversionBuffer, 0, 2);
            }
        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * writeDouble
     * 
     * @param datum the double to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeDouble(double datum) throws SQLException {
        writeLong(Double.doubleToLongBits(datum));
    }

    /**
     * writeFloat
     * 
     * @param datum the float to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeFloat(float datum) throws SQLException {
        writeInt(Float.floatToIntBits(datum));
    }

    /**
     * writeChars
     * 
     * @param data the char[] to be written
     * @param start offset to the char array
     * @param len length of the char array
     * @throws SQLException if an IOException occurs while writing out the data
     */
    public void writeChars(char[] data, int start, int len) throws SQLException {
        try {
            for (int i = 0; i < len; i++) {
                char c = data[start + i];
                conversionBuffer[0] = (byte) ((c >>> 8) & 0xFF);
                conversionBuffer[1] = (byte) ((c >>> 0) & 0xFF);
                rowDataBuff.writeBytes(conversionBuffer, 0, 2);
            }
        } catch (UtilException ue) {

            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Writes a complete InputStream of data.
     * If an I/O error occurs while reading the input stream data, a SQLException is thrown.
     * @param input the InputStream to be written
     * @param unicode indicates whether the input stream is unicode or not. This
     *    determines the maxLongDataSize computation.
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeBinaryStream(InputStream input, boolean unicode)
            throws SQLException {

        // The long-data temp file is created lazily on the first long value. The rowDataBuff entry
        // stores only its offset and length in that file.
        setupTempFiles();
        try {
            // The offset is written before the data, and the byte count is written after it.
            // readBinaryStream expects exactly this pair of longs in this order.
            this.writeLong(longDataFile.length());
            long totalDataWritten = 0;
            longDataFile.seek(longDataFile.length());

            int numDataRead;
            int sizeToRead;
            if (unicode) {

                // A maxLongDataSize of 0 means no limit. The read chunk then defaults to 2048
                // bytes for unicode and 1024 bytes otherwise. When there is a limit, a unicode
                // stream is sized at two bytes per character.
                sizeToRead = maxLongDataSize != 0 ? maxLongDataSize * 2 : 2048;
            } else {
                sizeToRead = maxLongDataSize != 0 ? maxLongDataSize : 1024;
            }

            byte[] data = new byte[sizeToRead];

            numDataRead = input.read(data, 0, sizeToRead);

            while (numDataRead != -1) { // -1 when we get to EOF

                longDataFile.write(data, 0, numDataRead);
                totalDataWritten += numDataRead;

                // With a limit, a read that fills the whole request ends the copy, so any data
                // beyond the limit is dropped. Otherwise the next read asks only for what is left.
                // For example, with a limit of 100 and 60 bytes already read, the next request is
                // 40 bytes.
                if (maxLongDataSize != 0) {
                    // a full read reaches the size limit, so stop.
                    if (numDataRead >= sizeToRead)
                        break;
                    // adjust the remaining requested data for the next read
                    sizeToRead = (int) ((unicode ? maxLongDataSize * 2L
                            : maxLongDataSize) - totalDataWritten);
                }
                numDataRead = input.read(data, 0, sizeToRead);
            }
            writeLong(totalDataWritten);

        } catch (IOException ioe) {
            throw convertTempBufferException(ioe);

        }
    }

    /**
     * Writes a blob
     * 
     * @param blob the BaseImplBlob to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeImplBlob(BaseImplBlob blob) throws SQLException {

        setupTempFiles();
        try {
            // Only the starting file offset is recorded for blobs and clobs. The length is
            // whatever the subImplResultSet writes, and readImplBlob seeks back to this offset.
            this.writeLong(longDataFile.length());
            longDataFile.seek(longDataFile.length());
            subImplResultSet.writeBlob(longDataFile, blob);
        } catch (IOException ioe) {
            throw convertTempBufferException(ioe);
        }
    }

    /**
     * Writes a complete InputStream of characters.
     * The contents of the reader are NOT converted to an byte stream. They are output as two-byte characters.
     * If an I/O error occurs while reading the input stream data, a SQLException is thrown.
     * @param reader the Reader to be written
     * @throws SQLException if an IOException occurs while writing out the data 
     */
    public void writeCharacterReader(Reader reader) throws SQLException {

        setupTempFiles();
        try {
            this.writeLong(longDataFile.length());
            long totalDataWritten = 0;
            longDataFile.seek(longDataFile.length());

            int numDataRead;
            // maxLongDataSize counts characters here. Each character goes to the file as two
            // big-endian bytes, so totalDataWritten is twice the number of characters read.
            int sizeToRead = maxLongDataSize != 0 ? maxLongDataSize : 1024;
            char[] data = new char[sizeToRead];

            numDataRead = reader.read(data, 0, sizeToRead);

            while (numDataRead != -1) { // -1 when we get to EOF
                for (int i = 0; i < numDataRead; i++) {
                    longDataFile.writeChar(data[i]);
                }
                totalDataWritten += (numDataRead * 2);

                if (maxLongDataSize != 0) {
                    // a full read reaches the size limit, so stop.
                    if (numDataRead >= sizeToRead)
                        break;
                    // adjust the remaining requested data for the next read
                    // (maxLongDataSize is in characters, two bytes each)
                    sizeToRead = (int) (maxLongDataSize - (totalDataWritten / 2));
                }
                numDataRead = reader.read(data, 0, sizeToRead);
            }
            writeLong(totalDataWritten);

        } catch (IOException ioe) {
            throw convertTempBufferException(ioe);
        }
    }

    /**
     * Writes a clob
     * 
     * @param clob the BaseImplClob to be written
     */
    public void writeImplClob(BaseImplClob clob) throws SQLException {

        setupTempFiles();
        try {
            this.writeLong(longDataFile.length());
            longDataFile.seek(longDataFile.length());
            subImplResultSet.writeClob(longDataFile, clob);
        } catch (IOException ioe) {
            throw convertTempBufferException(ioe);
        }
    }

    /**
     * Reads a boolean.
     * 
     * @return the next boolean in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public boolean readBoolean() throws SQLException {
        try {
            // Single-byte reads move dataBuffPos forward by one, just as the multi-byte reads move
            // it by their width. Every read consumes the buffer in write order.
            rowDataBuff.read(dataBuffPos++, conversionBuffer, 0, 1);
            // Only the byte value 1, which writeBoolean produces for true, reads back as true.
            return (conversionBuffer[0] == 1);

        } catch (UtilException ue) {
            // this is a client-side exception, so we don't have a reason code
            // or
            // an error message.
            throw convertTempBufferException(ue);
        }
    }

    /**
     * Reads an 8-bit byte.
     * 
     * @return the next 8-bit byte in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public byte readByte() throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos++, conversionBuffer, 0, 1);
            return conversionBuffer[0];

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     *  readChar
     * @return the next 16-bit char in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public char readChar() throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 2);
            dataBuffPos += 2;
            int ch1 = conversionBuffer[0] & 255;
            int ch2 = conversionBuffer[1] & 255;

            return (char) ((ch1 << 8) + (ch2 << 0));

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readBytes
     * 
     * @param data the buffer to read into
     * @param start offset to the buffer
     * @param len the desired length to read
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public void readBytes(byte[] data, int start, int len) throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos, data, start, len);
            dataBuffPos += len;

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     *  readInt
     * @return the next int in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public int readInt() throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 4);
            dataBuffPos += 4;
            int ch1 = conversionBuffer[0] & 255;
            int ch2 = conversionBuffer[1] & 255;
            int ch3 = conversionBuffer[2] & 255;
            int ch4 = conversionBuffer[3] & 255;

            return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     *  readLong
     * @return the next long in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public long readLong() throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 8);
            dataBuffPos += 8;
            return decodeLong();

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readShort
     * @return the next short in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public short readShort() throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 2);
            dataBuffPos += 2;
            int ch1 = conversionBuffer[0] & 255;
            int ch2 = conversionBuffer[1] & 255;

            return (short) ((ch1 << 8) + (ch2 << 0));

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readString
     * @return the next string in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public String readString() throws SQLException {
        try {
            rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 4);
            dataBuffPos += 4;
            int ch1 = conversionBuffer[0] & 255;
            int ch2 = conversionBuffer[1] & 255;
            int ch3 = conversionBuffer[2] & 255;
            int ch4 = conversionBuffer[3] & 255;

            int charCount = (ch1 << 24) + (ch2 << 16) + (ch3 << 8)
                    + (ch4 << 0);

            // The -1 length marker written by writeString for a null is turned back into null
            // here.
            if (charCount == -1)
                return null;

            char ch = 0;
            // The shared builder is cleared before each string is built. Because of this sharing,
            // a single instance must not be read from two threads at once.
            builder.setLength(0);
            for (int i = 0; i < charCount; i++) {

                rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 2);
                dataBuffPos += 2;

                ch1 = conversionBuffer[0] & 255;
                ch2 = conversionBuffer[1] & 255;
                ch = (char) ((ch1 << 8) + (ch2 << 0));
                builder.append(ch);
            }
            return builder.toString();

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readChars
     * 
     * @param data the buffer to read into
     * @param start offset to the buffer
     * @param len the desired length to read
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public void readChars(char[] data, int start, int len) throws SQLException {
        try {
            int ch1, ch2;
            char c;
            builder.setLength(0);
            for (int i = 0; i < len; i++) {
                rowDataBuff.read(dataBuffPos, conversionBuffer, 0, 2);
                dataBuffPos += 2;
                ch1 = conversionBuffer[0] & 255;
                ch2 = conversionBuffer[1] & 255;
                c = (char) ((ch1 << 8) + (ch2 << 0));
                data[i + start] = c;
            }
        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readBinaryStream
     * @return the next binary stream in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public InputStream readBinaryStream() throws SQLException {
        try {
            // These two longs match the offset and length that writeBinaryStream and
            // writeCharacterReader recorded. The stream reads straight from longDataFile.
            long blobPosition = rowDataBuff.readLong(dataBuffPos);
            dataBuffPos += 8;
            long blobLength = rowDataBuff.readLong(dataBuffPos);
            dataBuffPos += 8;
            return new BaseInputStreamOnFileChunk(
                    longDataFile, blobPosition, blobLength);

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readCharacterReader
     * @return the next character reader in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public Reader readCharacterReader() throws SQLException {
        try {
            long blobPosition = rowDataBuff.readLong(dataBuffPos);
            dataBuffPos += 8;
            long blobLength = rowDataBuff.readLong(dataBuffPos);
            dataBuffPos += 8;
            return new BaseCharStreamOnFileChunk(
                    longDataFile, blobPosition, blobLength);

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
    }

    /**
     * readImplClob
     * @return the BaseImplClob object
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public BaseImplClob readImplClob() throws SQLException {
        BaseImplClob implClob;
        try {
            // The file pointer is moved to the recorded offset before the sub result set reads,
            // because the file is shared by all long values.
            long longFilePos = rowDataBuff.readLong(dataBuffPos);
            dataBuffPos += 8;
            longDataFile.seek(longFilePos);

            implClob = subImplResultSet.readClob(longDataFile);

        } catch (IOException ioe) {
            throw convertTempBufferException(ioe);

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
        return implClob;
    }

    /**
     * readImplBlob
     * @return the next BaseImplBlob object
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public BaseImplBlob readImplBlob() throws SQLException {
        BaseImplBlob implBlob;

        try {
            long longFilePos = rowDataBuff.readLong(dataBuffPos);
            dataBuffPos += 8;

            longDataFile.seek(longFilePos);
            implBlob = subImplResultSet.readBlob(longDataFile);

        } catch (IOException ioe) {
            throw convertTempBufferException(ioe);

        } catch (UtilException ue) {
            throw convertTempBufferException(ue);
        }
        return implBlob;
    }

    /**
     * readDouble
     * @return the next double in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public double readDouble() throws SQLException {
        return (Double.longBitsToDouble(readLong()));
    }

    /**
     * readFloat
     * @return the next float in the stream
     * @throws SQLException if an IOException occurs while reading the data 
     */
    public float readFloat() throws SQLException {
        return (Float.intBitsToFloat(readInt()));
    }

    /**
     * Convert an execption thrown by the utility temporary buffer.
     * @param exception
     *  the exception to convert
     * @return the converted exception
     */
    private SQLException convertTempBufferException(Exception exception) {
        // client side exception; get the exception stemming from an IOException
        // and
        // then convert it to get the SQLException with error text.
        SQLException se = this.connection.getExceptions().getException(
                exception);
        // All temp-buffer and temp-file I/O failures are reported as error 6039 with the TMPDIR
        // argument. Temp-file creation instead uses 6038.
        return this.connection.getExceptions().getException(se, 0,
                6039, "TMPDIR");
    }

    /**
     * This decodes the 8 bytes in conversionBuffer as a big-endian long, the inverse of
     * encodeLong. For example, the bytes 00 00 00 00 00 00 01 00 decode to 256.
     */
    private long decodeLong() {
        return (((conversionBuffer[0] & 255L) << 56)
                + ((conversionBuffer[1] & 255L) << 48)
                + ((conversionBuffer[2] & 255L) << 40)
                + ((conversionBuffer[3] & 255L) << 32)
                + ((conversionBuffer[4] & 255L) << 24)
                + ((conversionBuffer[5] & 255L) << 16)
                + ((conversionBuffer[6] & 255L) << 8) + ((conversionBuffer[7] & 255L) << 0));
    }

    /**
     * This fills conversionBuffer with the value in big-endian order, and callers must write all 8
     * bytes before the buffer is reused.
     */
    private void encodeLong(long value) {
        conversionBuffer[0] = (byte) ((value >>> 56) & 255L);
        conversionBuffer[1] = (byte) ((value >>> 48) & 255L);
        conversionBuffer[2] = (byte) ((value >>> 40) & 255L);
        conversionBuffer[3] = (byte) ((value >>> 32) & 255L);
        conversionBuffer[4] = (byte) ((value >>> 24) & 255L);
        conversionBuffer[5] = (byte) ((value >>> 16) & 255L);
        conversionBuffer[6] = (byte) ((value >>> 8) & 255L);
        conversionBuffer[7] = (byte) ((value >>> 0) & 255L);
    }
}
