/*
 * Keeps the values of one CSV column in a fixed number of slots, each addressed by valIndex, and
 * converts them on demand to Java and JDBC types. Each slot's text lives in one of three places: a
 * range of a caller's char array held by reference, a private character builder, or an external
 * file named by that text and resolved under the bulk files directory. recordValue, copyValue,
 * recordFilenameValue and trimValue build a slot's value; reset returns the slot to an empty
 * Direct state and closes any file it opened. The getters first reject null slots, then branch on
 * the slot's storage mode, and parse text through BaseCsvDataConvert, decode hex text into bytes,
 * or read the file lazily through a reader or stream that is opened on first access. Static
 * helpers map type names to provider types and provider types to java.sql.Types codes.
 */
package com.ellefen.jdbc.oursqlbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

class BaseCsvColumn
{
  private   static String footprint = "$Revision: #18 $";
  /**
   * Storage modes kept per slot in m_columnStorage: Direct means the value is a range of a char
   * array passed to recordValue, Copied means it lives in m_copyCharBuffer, File means the
   * recorded text was turned into a file name.
   */
  public static int ColumnStorage_Direct = 0;
  public static int ColumnStorage_Copied = 1;
  public static int ColumnStorage_File   = 2;

  /**
   * One mode per slot; every getter branches on this entry to decide which buffer, or which file,
   * to read.
   */
  public int     [] m_columnStorage;
  /**
   * Name of the column
   */
  String Name;

  /**
   * Ordinal position of the column
   */
  int Ordinal;

  /**
   * Size of the column
   */
  int Size;

  /**
   * Precision of the column
   */
  int Precision;

  /**
   * Scale of the column
   */
  int Scale;

  /**
   * True if the column accepts null values
   */
  boolean AllowDBNull;

  /**
   * Provider specific data type
   */
  int ProviderType;

  /**
   * Generic data type
   */
  int DataType;

  /**
   * The CSV code page name for external files that contain text
   * referenced from this column.
   */
  String csvFileCodePageName;
  
  /**
   * The code page of external files that contain text
   * referenced from this column.  This is mapped to a VM
   * code page before the file is read.
   */
  String ExternalFileCodePageName;
  
  /**
   * The source code page name for this column.
   */
  String SourceColumnCodePageName;

  /**
   * Number of slots; every per-slot array below has exactly this length, so valid valIndex values
   * run from 0 to this count minus one.
   */
  int  m_maxCachedValues;
  /**
   * Per-slot null flag; the typed getters throw error 6156 when it is set, while getData returns
   * null instead.
   */
  boolean[] m_isNull;

  // LOB Data Members
  protected String              [] m_lobFilename;
  /**
   * Open file per File-mode slot; the stream and descriptor arrays below share its descriptor, so
   * a seek on this file moves the position the stream reads from.
   */
  protected RandomAccessFile    [] m_lobFile;
  protected FileDescriptor      [] m_lobFileDescriptor;
  protected FileInputStream     [] m_lobFileStream;
  protected BufferedReader        [] m_lobFileStreamReader;
  /**
   * Range of m_directCharBuffer holding a Direct value; a length of 0 in Direct mode is what
   * recordValue takes to mean that nothing has been recorded yet.
   */
  protected int                   [] m_directOffset;
  protected int                   [] m_directLength;
  /**
   * Arrays are held by reference, not copied, so if the caller later overwrites one, the slot's
   * value changes with it; copyValue moves the value into a private builder.
   */
  private   char [][]               m_directCharBuffer;
  /**
   * Builders are created lazily by copyValue and survive reset, which only clears them, so their
   * capacity is reused for later rows.
   */
  private   BaseCsvCharacterBuilder             [] m_copyCharBuffer;
  /**
   * Directory that recorded file names are resolved against; openLobFile refuses any path whose
   * canonical form falls outside it.
   */
  protected String                  m_bulkFilesDirectoryName;
  /**
   * Characters consumed so far from each slot's reader; getChars compares it with the requested
   * offset to decide between continuing and reopening, and openLobFile sets it back to 0.
   */
  protected long                  [] m_LobFileStreamReaderOffset;
  BaseConnection                     connection;
  boolean        canGetBytesForChar;

  /**
   * Allocates every per-slot array with maxCachedValues entries, so each slot starts in Direct
   * mode (0), not null, with an empty range and no file.
   */
  void init(int maxCachedValues)
  {
    m_maxCachedValues = maxCachedValues;
    m_columnStorage = new int[maxCachedValues];
    m_isNull = new boolean[maxCachedValues];
    m_lobFilename = new String[maxCachedValues];
    m_lobFile = new RandomAccessFile[maxCachedValues];
    m_lobFileDescriptor = new FileDescriptor[maxCachedValues];
    m_lobFileStream =  new FileInputStream[maxCachedValues];
    m_lobFileStreamReader = new BufferedReader[maxCachedValues];
    m_directOffset = new int[maxCachedValues];
    m_directLength = new int[maxCachedValues];
    m_directCharBuffer = new char[maxCachedValues][];
    m_copyCharBuffer = new BaseCsvCharacterBuilder[maxCachedValues];
    m_LobFileStreamReaderOffset = new long[maxCachedValues];
  }

  /**
   * Stores the directory used by openLobFile and the connection that every error path uses to
   * build its exception.
   */
  BaseCsvColumn(String bulkFilesDirectoryName,
                BaseConnection connection,
                int maxValues)
  {
    m_bulkFilesDirectoryName  = bulkFilesDirectoryName;
    this.connection           = connection;
    canGetBytesForChar        = false;
    init(maxValues);
  }

  /**
   * Creates a single-slot column; the directory and connection fields are left null.
   */
  BaseCsvColumn()
  {
    init(1);
  }

  /**
   * Returns the whole backing array of a Direct slot, not a copy, so a caller must apply
   * m_directOffset and m_directLength itself.
   */
  Object getDirectBuffer(int valIndex)
  {
    return m_directCharBuffer[valIndex];
  }

  void resetDirectBuffer(int valIndex)
  {
    m_directCharBuffer[valIndex] = null;
  }

  Object getCopyBuffer(int valIndex)
  {
    return m_copyCharBuffer[valIndex];
  }

  /**
   * Drops the builder entirely, so the next copyValue allocates a fresh one sized to the direct
   * length; reset, by contrast, clears and keeps it.
   */
  void resetCopyBuffer(int valIndex)
  {
    m_copyCharBuffer[valIndex] = null;

  }

  /**
   * Closes the builder but keeps the reference; this throws a NullPointerException if the slot
   * never copied a value.
   */
  void releaseCopyBuffer(int valIndex)
  {
    m_copyCharBuffer[valIndex].close();
  }

  /**
   * Clearing the builder rather than discarding it keeps its capacity; the file is closed and its
   * name dropped only when one was recorded, so slots that never used a file skip the close.
   */
  void reset(int valIndex)
  {
    m_columnStorage[valIndex] = ColumnStorage_Direct;
    if (m_copyCharBuffer[valIndex] != null) {
      m_copyCharBuffer[valIndex].clear();
    }
    m_directCharBuffer[valIndex] = null;
    m_directOffset[valIndex] = 0;
    m_directLength[valIndex] = 0;
    m_isNull[valIndex] = false;
    if (m_lobFilename[valIndex] != null) {
      closeLobFile(valIndex);
      m_lobFilename[valIndex] = null;
    }
  }

  /**
   * Moves the value stored in m_directCharBuffer to m_copyCharBuffer
   */
  void copyValue(int valIndex) throws SQLException
  {
    // A null slot has no text to move.
    if (m_isNull[valIndex]) {
      return;
    }
    // Only Direct slots move; Copied slots already own their data. Example: a direct range at
    // offset 10 with length 5 becomes a builder of initial size 5 holding those 5 chars, and the
    // slot switches to Copied with its direct fields zeroed.
    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      if (m_copyCharBuffer[valIndex] == null) {
        m_copyCharBuffer[valIndex] = new BaseCsvCharacterBuilder(m_directLength[valIndex]);
      }
      m_copyCharBuffer[valIndex].append(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]);
      m_columnStorage[valIndex] = ColumnStorage_Copied;
      m_directCharBuffer[valIndex] = null;
      m_directOffset[valIndex] = 0;
      m_directLength[valIndex] = 0;
    }

  }
  /**
   * Appends another chunk to the value. Flushing the direct part first keeps the chunks in order:
   * "ab" recorded directly, followed by "cd" here, becomes the copied value "abcd".
   */
  void copyValue(int valIndex, char[] value, int offset, int length) throws SQLException
  {
    if (m_isNull[valIndex]) {
      return;
    }
    copyValue(valIndex); // Get any remaining value in m_directCharBuffer
    m_copyCharBuffer[valIndex].append(value, offset, length);
  }

  /**
   * This class does not accept byte input and always throws; byte data needs a subclass that
   * overrides these methods.
   */
  void copyValue(int valIndex, byte[] value, int offset, int length) throws SQLException
  {
    throw new SQLException("This method should only be called by an instance of BaseCsvColumnBinary.");
  }

  /**
   * The first chunk of a value costs no copy. Every later chunk, or any chunk for a slot already
   * in Copied mode, goes through copyValue, which moves the text into the builder and appends to
   * it.
   */
  void recordValue(int valIndex, char[] value, int offset, int length) throws SQLException
  {
    // If no data has been placed in m_directCharBuffer for this value yet
    // just use the buffer passed in directly.
    if ((m_columnStorage[valIndex] == ColumnStorage_Direct)&&
       (m_directLength[valIndex] == 0))
    {
      m_directCharBuffer[valIndex] = value;
      m_directOffset[valIndex] = offset;
      m_directLength[valIndex] = length;
    } else {
      copyValue(valIndex, value, offset, length);
    }
  }

  void recordValue(int valIndex, byte[] value, int offset, int length) throws SQLException
  {
    throw new SQLException("This method should only be called by an instance of BaseCsvColumnBinary.");
  }


  /**
   * filenameOffset counts from the start of the value, not from the start of the array. Example: a
   * direct value at array offset 100 with filenameOffset 2 and filenameLength 8 takes chars 102 to
   * 109. The slot then switches to File mode, so the text getters read the named file instead of
   * the buffers.
   */
  void recordFilenameValue(int valIndex, int filenameOffset, int filenameLength) throws SQLException
  {
    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      m_lobFilename[valIndex] = new String(m_directCharBuffer[valIndex], m_directOffset[valIndex]+filenameOffset, filenameLength);
    } else {
      m_lobFilename[valIndex] = new String(m_copyCharBuffer[valIndex].getChars(), filenameOffset, filenameLength);
    }
    m_columnStorage[valIndex] = ColumnStorage_File;
  }

  /**
   * Removes characterCount characters from the end of the value, for example a length of 7 trimmed
   * by 2 leaves 5; any slot not in Direct mode is trimmed in its builder.
   */
  void trimValue(int valIndex, int characterCount)
  {
    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      m_directLength[valIndex] -= characterCount;
    } else {
      m_copyCharBuffer[valIndex].setLength( m_copyCharBuffer[valIndex].getLength() - characterCount);
    }
  }

  /**
   * True for the five provider types treated as long values: long binary, the two long character
   * types and both XML types.
   */
  boolean isLong()
  {
    return (ProviderType == BaseCsvDbType.CSV_TYPE_LONGVARBINARY) ||
           (ProviderType == BaseCsvDbType.CSV_TYPE_LONGVARCHAR)  ||
           (ProviderType == BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR)  ||
           (ProviderType == BaseCsvDbType.CSV_TYPE_XML_TEXT) ||
           (ProviderType == BaseCsvDbType.CSV_TYPE_XML_BINARY);
  }
  boolean getIsNull(int valIndex)
  {
    return m_isNull[valIndex];
  }

  void setIsNull(int valIndex, boolean value)
  {
    m_isNull[valIndex] = value;
  }

  /**
   * Builds the path as directory, separator and recorded name, and checks its canonical
   * containment before opening anything. A failure of that check and any open error are both
   * reported as error 6163, naming the path.
   */
  protected void openLobFile(int valIndex) throws SQLException
  {
    String lobFileName = m_bulkFilesDirectoryName + File.separator + m_lobFilename[valIndex];

    try {
      if (!isInsideDirectory(new File(m_bulkFilesDirectoryName + File.separator), new File(lobFileName))) {
        throw new IOException(lobFileName);
      }
      // The file is opened read-only, and the stream is built on the file's own descriptor, so the
      // two share one file position.
      m_lobFile[valIndex] = new RandomAccessFile(lobFileName, "r");
      m_lobFileDescriptor[valIndex] = m_lobFile[valIndex].getFD();
      m_lobFileStream[valIndex] =  new FileInputStream(m_lobFileDescriptor[valIndex]);
    } catch (IOException except) {
      String[] messageArgs = {lobFileName};
      throw connection.getExceptions().getException(6163, messageArgs);
    }

    // The test uses DataType (java.sql.Types codes), not ProviderType; for other DataType values
    // no reader is created, and only the byte stream is ready.
    if ( (DataType == Types.CHAR)    ||
         (DataType == Types.VARCHAR) ||
         (DataType == Types.BINARY)
       )
    {
      try {
        // The column's code page name is mapped to a JVM charset name; a failed mapping or an
        // unsupported charset is wrapped by the connection's exception factory.
        String vmTransliterator = BaseCsvDataReader.mapCSVCodePageToVMCodePage(ExternalFileCodePageName);
        m_lobFileStreamReader[valIndex] = new BufferedReader(new InputStreamReader(m_lobFileStream[valIndex],vmTransliterator));
      } catch (Exception except) {
        throw connection.getExceptions().getException(except);
      }

    }
    // The reader, if any, starts at the beginning of the file, so the consumed-character count
    // starts over.
    m_LobFileStreamReaderOffset[valIndex] = 0;

  }

  /**
   * Canonical paths resolve ".." and links before comparing. Appending the separator keeps a
   * sibling from passing: with directory "/data/bulk", the file "/data/bulk2/x" fails because
   * "/data/bulk/" is not a prefix of it.
   */
  private static boolean isInsideDirectory(File directory, File file) throws IOException
  {
    String directoryPath = directory.getCanonicalPath();
    if (!directoryPath.endsWith(File.separator)) {
      directoryPath += File.separator;
    }
    return file.getCanonicalPath().startsWith(directoryPath);
  }
  /**
   * Closing the reader also closes the stream it wraps, so the stream is closed directly only when
   * there is no reader; close errors are ignored, and both references are cleared either way.
   */
  protected void closeLobFile(int valIndex)
  {
    try {
      if (m_lobFile[valIndex] != null) {
        m_lobFile[valIndex].close();
        m_lobFile[valIndex] = null;
      }
      if (m_lobFileStreamReader[valIndex] != null) {
        m_lobFileStreamReader[valIndex].close();
      } else if (m_lobFileStream[valIndex] != null) {
        m_lobFileStream[valIndex].close();
      }
    } catch (IOException e) {}
    m_lobFileStreamReader[valIndex] = null;
    m_lobFileStream[valIndex] = null;
  }
  /**
   * Returns the slot as a boxed Java object chosen by ProviderType, or null for a null slot.
   * Unsigned types come back in the signed wrapper of the same width, DECFLOAT types come back as
   * Double, and any type not listed, such as GUID, gives null.
   */
  Object getData(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      return null;
    }
    switch (ProviderType) {
      case BaseCsvDbType.CSV_TYPE_CHAR:
      case BaseCsvDbType.CSV_TYPE_VARCHAR:
      case BaseCsvDbType.CSV_TYPE_LONGVARCHAR:
      case BaseCsvDbType.CSV_TYPE_UNICODE_CHAR:
      case BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR:
      case BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR:
      case BaseCsvDbType.CSV_TYPE_XML_TEXT:
        return getString(valIndex);

      case BaseCsvDbType.CSV_TYPE_DECIMAL:
        return getDecimal(valIndex);

      case BaseCsvDbType.CSV_TYPE_BIT:
        return Boolean.valueOf(getBoolean(valIndex));

      case BaseCsvDbType.CSV_TYPE_TINYINT:
        return Byte.valueOf(getInt8(valIndex));

      case BaseCsvDbType.CSV_TYPE_SMALLINT:
        return Short.valueOf(getInt16(valIndex));

      case BaseCsvDbType.CSV_TYPE_INTEGER:
        return Integer.valueOf(getInt32(valIndex));

      case BaseCsvDbType.CSV_TYPE_BIGINT:
        return Long.valueOf(getInt64(valIndex));

      case BaseCsvDbType.CSV_TYPE_UNSIGNED_TINYINT:
        return Byte.valueOf(getUInt8(valIndex));

      case BaseCsvDbType.CSV_TYPE_UNSIGNED_SMALLINT:
        return Short.valueOf(getUInt16(valIndex));

      case BaseCsvDbType.CSV_TYPE_UNSIGNED_INTEGER:
        return Integer.valueOf(getUInt32(valIndex));

      case BaseCsvDbType.CSV_TYPE_UNSIGNED_BIGINT:
        return Long.valueOf(getUInt64(valIndex));

      case BaseCsvDbType.CSV_TYPE_DECFLOAT_16:
      case BaseCsvDbType.CSV_TYPE_DECFLOAT_34:
        return Double.valueOf(getDouble(valIndex));

      case BaseCsvDbType.CSV_TYPE_SINGLE_PRECISION:
        return Float.valueOf(getFloat(valIndex));

      case BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION:
        return Double.valueOf(getDouble(valIndex));

      case BaseCsvDbType.CSV_TYPE_BINARY:
      case BaseCsvDbType.CSV_TYPE_VARBINARY:
      case BaseCsvDbType.CSV_TYPE_LONGVARBINARY:
      case BaseCsvDbType.CSV_TYPE_XML_BINARY:
        {
          // Binary values take two passes: a call with a null buffer returns the byte length (the
          // file length in File mode, or the hex digit count halved otherwise), then a second call
          // fills an array of exactly that size.
          int length = (int) getBytes(valIndex, 0, null, 0, 0);
          byte[] buffer = new byte[length];
          getBytes(valIndex, 0, buffer, 0, length);
          return buffer;
        }

      // Date, time and every interval type are returned as a BaseTimestamp parsed from the text.
      case BaseCsvDbType.CSV_TYPE_DATE:
      case BaseCsvDbType.CSV_TYPE_TIME:
      case BaseCsvDbType.CSV_TYPE_DATETIME:
      case BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ:

      case BaseCsvDbType.CSV_TYPE_INTERVAL_MONTH:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_YEAR:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_YEAR_TO_MONTH:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_DAY:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_MINUTE:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_SECOND:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_HOUR:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_MINUTE:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_SECOND:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR_TO_MINUTE:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR_TO_SECOND:
      case BaseCsvDbType.CSV_TYPE_INTERVAL_MINUTE_TO_SECOND:
        return getTimestamp(valIndex);

      default:
        return null;
    }
  }


  /**
   * Copies up to length chars starting at fieldOffset and returns the count copied; a null buffer
   * asks only for the length. Example: a direct value of length 10, with fieldOffset 7 and length
   * 5, is clipped to 3 and returns 3; a fieldOffset equal to the length is allowed and returns 0,
   * while a larger one throws 6157.
   */
  long getChars(int valIndex, long fieldOffset, char[] destinationBuffer, int destinationOffset, int length) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }

    // File-mode slots open their file lazily on the first character access.
    if (m_columnStorage[valIndex] == ColumnStorage_File) {
      if (m_lobFileStreamReader[valIndex] == null) {
        openLobFile(valIndex);
      }
    }

    if (destinationBuffer == null) { // just want to get the length
      if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
        return m_directLength[valIndex];
      } else if( m_columnStorage[valIndex] == ColumnStorage_Copied) {
        return m_copyCharBuffer[valIndex].getLength();
      }
      // In File mode the length comes from reading the whole file through getString, which leaves
      // the reader at the end, so a following read at offset 0 reopens the file.
      return getString(valIndex).length();
    }

    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      // Validate the offset
      if (fieldOffset > m_directLength[valIndex])
      {
        throw connection.getExceptions().getException (6157);
      }
      // Make sure that they don't overrun the end of the field
      if (length > (m_directLength[valIndex] - (int) fieldOffset))
      {
        length = m_directLength[valIndex] - (int) fieldOffset;
      }

      // Copy the chars for the specified range into the buffer
      System.arraycopy(m_directCharBuffer[valIndex], (int)fieldOffset+m_directOffset[valIndex], destinationBuffer, destinationOffset, length);

    } else if(m_columnStorage[valIndex] == ColumnStorage_Copied) {

      // Validate the offset
      if (fieldOffset > m_copyCharBuffer[valIndex].getLength())
      {
        throw connection.getExceptions().getException (6157);
      }
      // Make sure that they don't overrun the end of the field
      if (length > (m_copyCharBuffer[valIndex].getLength() -  (int) fieldOffset))
      {
        length = m_copyCharBuffer[valIndex].getLength() - (int)fieldOffset;
      }

      // Copy the chars for the specified range into the buffer
      System.arraycopy(m_copyCharBuffer[valIndex].getChars(), (int)fieldOffset, destinationBuffer, destinationOffset, length);

    } else { // its  m_columnStorage[valIndex] == ColumnStorage_File
      // Sequential reads continue from the reader's current position. A read at any other offset
      // reopens the file and skips forward to that offset.
      if( m_LobFileStreamReaderOffset[valIndex] == fieldOffset ) { // continue reading from the current position
        // read may return fewer chars than asked; -1 at end of file is reported as 0 chars, and
        // the offset grows only by chars actually read.
        try {
          length = m_lobFileStreamReader[valIndex].read(destinationBuffer, destinationOffset, length);
        } catch (IOException e) {
          throw new SQLException(e.getMessage());
        }
        if (length == -1) {
          length = 0;
        } else {
          m_LobFileStreamReaderOffset[valIndex] += length;
        }
      } else { // Start over again
        // Reopening sets the offset back to 0; skip can stop short, so it loops until the target
        // is reached. A skip of 0 or less means end of file, which leaves the offset short and
        // raises 6157. The recursive call then matches the offset and takes the sequential branch.
        // Example: reader at 50, request at 20: reopen, skip 20, then read.
        closeLobFile(valIndex);
        openLobFile(valIndex);
        try {
          while (m_LobFileStreamReaderOffset[valIndex] < fieldOffset) {
            long skipped = m_lobFileStreamReader[valIndex].skip(fieldOffset - m_LobFileStreamReaderOffset[valIndex]);
            if (skipped <= 0) {
              break;
            }
            m_LobFileStreamReaderOffset[valIndex] += skipped;
          }
        } catch (IOException e) {
          throw new SQLException(e.getMessage());
        }
        if (m_LobFileStreamReaderOffset[valIndex] != fieldOffset)
        {
          throw connection.getExceptions().getException (6157);
        }
        return getChars(valIndex, fieldOffset, destinationBuffer, destinationOffset, length);
      }
    }
    return length;
  }

  
  /**
   * In text modes the value is hex text, two chars per byte, with an optional two-char prefix
   * detected by hasHexPrefix; in File mode the file holds raw bytes. Example: "0x1A2B" is 6 chars
   * and prefixed, so 6/2-1 = 2 bytes.
   */
  long getBytes(int valIndex, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }

    if (m_columnStorage[valIndex] == ColumnStorage_File) {
      // Byte reads use the stream rather than the reader, so the stream is what gets checked
      // before opening.
      if (m_lobFileStream[valIndex] == null) {
        openLobFile(valIndex);
      }
    }

    if (buffer == null) { // just want to get the length
      if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
        boolean prefixed = BaseCsvDataConvert.hasHexPrefix(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]);
        return m_directLength[valIndex]/2  - (prefixed?1:0);
      } else if( m_columnStorage[valIndex] == ColumnStorage_Copied) {
        boolean prefixed = BaseCsvDataConvert.hasHexPrefix(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength());
        return m_copyCharBuffer[valIndex].getLength()/2 - (prefixed?1:0);
      }

      try {
        // File mode reports the raw byte length of the file, with no hex halving.
        return m_lobFile[valIndex].length();
      } catch (IOException except) {
        throw connection.getExceptions().getException(except);
      }
    }
    
    int convertedDataLength;
    int sourceFieldOffset;
    int sourceLength;
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      boolean prefixed = BaseCsvDataConvert.hasHexPrefix(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]);
      convertedDataLength = m_directLength[valIndex]/2 -(prefixed?1:0);
      // Validate the offset
      if (fieldOffset > convertedDataLength)
      {
        throw connection.getExceptions().getException (6157);
      }

      // Make sure that they don't overrun the end of the field
      if (length > convertedDataLength - (int) fieldOffset)
      {
        length = convertedDataLength - (int) fieldOffset;
      }
      
      // Example: "0x1A2B" with fieldOffset 1 and length 5 clips length to 1, starts at source char
      // 1*2+2 = 4 and decodes 2 chars, "2B", into one byte.
      sourceFieldOffset = ((int)fieldOffset*2)+(prefixed?2:0);
      sourceLength = length*2;
      BaseCsvDataConvert.convertHexToBytes(m_directCharBuffer[valIndex], m_directOffset[valIndex] + sourceFieldOffset, sourceLength, buffer, bufferOffset);
    } else if( m_columnStorage[valIndex] == ColumnStorage_Copied) {
      boolean prefixed = BaseCsvDataConvert.hasHexPrefix(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength());
      convertedDataLength = m_copyCharBuffer[valIndex].getLength()/2 -(prefixed?1:0);
      // Validate the offset
      if (fieldOffset > convertedDataLength)
      {
        throw connection.getExceptions().getException(6157);
      }

      // Make sure that they don't overrun the end of the field
      if (length > convertedDataLength - (int) fieldOffset)
      {
        length = convertedDataLength - (int) fieldOffset;
      }
      sourceFieldOffset = ((int)fieldOffset*2)+(prefixed?2:0);
      sourceLength = length*2;
      BaseCsvDataConvert.convertHexToBytes(m_copyCharBuffer[valIndex].getChars(), sourceFieldOffset, sourceLength, buffer, bufferOffset);
    } else { // its  m_columnStorage[valIndex] == ColumnStorage_File
      try {
        // Offsets past the end of the file raise 6157, and length is clipped to the bytes that
        // remain.
        long fileLength = m_lobFile[valIndex].length();
        // Validate the offset
        if (fieldOffset > fileLength)
        {
          throw connection.getExceptions().getException(6157);
        }

        // Make sure that they don't overrun the end of the file
        if (length > fileLength - fieldOffset)
        {
          length = (int) (fileLength - fieldOffset);
        }

        // Read the bytes for the specified range into the buffer
        if (m_lobFile[valIndex].getFilePointer() == fieldOffset) { // no need to seek
          length = m_lobFileStream[valIndex].read(buffer, bufferOffset, length);
        } else {
          m_lobFile[valIndex].seek(fieldOffset);
          length = m_lobFileStream[valIndex].read(buffer, bufferOffset, length);
        }
      } catch (IOException except) {
        throw connection.getExceptions().getException(except);
      }
    }
    return length;
  }

  /**
   * This class never supports byte access to character data and always throws.
   */
  long getBytesForChar(int valIndex, long fieldOffset, byte[] buffer, int bufferOffset, int length) throws SQLException
  {
    throw new SQLException("This method should only be called by an instance of BaseCsvColumnBinary.");
  }

  /**
   * Returns the entire value as a String. In File mode the file is reopened unless the reader is
   * still at offset 0, so the result always starts at the beginning of the file, however far
   * earlier getChars calls had read.
   */
  String getString(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }

    if (m_columnStorage[valIndex] == ColumnStorage_File) {
      if (m_lobFileStreamReader[valIndex] == null || m_LobFileStreamReaderOffset[valIndex] != 0) {
        closeLobFile(valIndex);
        openLobFile(valIndex);
      }
    }

    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return new String(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Copied) {
      return new String(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength());
    }

    // Reads in 1024-char chunks until read returns -1, counting each chunk into the consumed
    // offset, which ends at the file's full length in chars.
    StringBuilder sb = new StringBuilder();
    char[] ca = new char[1024];
    boolean atStreamEnd = false;
    while (!atStreamEnd) {
      int numBytes;
      try {
        numBytes = m_lobFileStreamReader[valIndex].read(ca, 0, ca.length);
      } catch (IOException ioe) {
        throw connection.exceptions.getException(ioe);
      }
      if (numBytes == -1) {
        atStreamEnd = true;
      } else {
        sb.append(ca, 0, numBytes);
        m_LobFileStreamReaderOffset[valIndex] += numBytes;
      }
    }
    return sb.toString();
  }

  /**
   * Any storage mode other than Direct is parsed from the copy builder, so this and the other
   * numeric getters do not read File-mode files.
   */
  BigDecimal getDecimal(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToDecimal(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToDecimal(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  double getDouble(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToDouble(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToDouble(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  float getFloat(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToFloat(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToFloat(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  long getInt64(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToInt64(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToInt64(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  /**
   * Parses the text with the unsigned 64-bit conversion into a long of the same width.
   */
  long getUInt64(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToUInt64(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToUInt64(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  int getInt32(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToInt32(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToInt32(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  int getUInt32(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToUInt32(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToUInt32(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  short getInt16(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToInt16(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToInt16(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  short getUInt16(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToUInt16(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToUInt16(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  byte getInt8(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToInt8(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToInt8(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  /**
   * Delegates to getByte, which parses the text with the unsigned 8-bit conversion.
   */
  byte getUInt8(int valIndex) throws SQLException
  {
    return (getByte(valIndex));
  }


  /**
   * True when the text parses as any nonzero unsigned 8-bit number, so "1" and "2" both give true
   * and "0" gives false.
   */
  boolean getBoolean(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return (BaseCsvDataConvert.convertToUInt8(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]) != 0 );
    }
    return (BaseCsvDataConvert.convertToUInt8(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()) != 0 );
  }

  BaseTimestamp getTimestamp(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToTimestamp(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToTimestamp(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  byte getByte(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return(BaseCsvDataConvert.convertToUInt8(m_directCharBuffer[valIndex], m_directOffset[valIndex], m_directLength[valIndex]));
    }
    return(BaseCsvDataConvert.convertToUInt8(m_copyCharBuffer[valIndex].getChars(), 0, m_copyCharBuffer[valIndex].getLength()));
  }

  /**
   * Returns only the first character of the value, taken from the direct range or from the start
   * of the builder.
   */
  char getChar(int valIndex) throws SQLException
  {
    if (m_isNull[valIndex])
    {
      throw connection.getExceptions().getException (6156);
    }
    if( m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return (m_directCharBuffer[valIndex][m_directOffset[valIndex]]);
    } else {
      char [] chars = m_copyCharBuffer[valIndex].getChars();
      return (chars[0]);
    }
  }

  /**
   * Matching is case-insensitive, so "varchar" maps to CSV_TYPE_VARCHAR. Any name not listed falls
   * through to CSV_TYPE_CHAR, and a null name throws a NullPointerException when it is
   * upper-cased.
   */
  static int convertDataTypeToProviderType(String dataType) {
    dataType = dataType.toUpperCase();
    int type;

    if (     dataType.equals("CHAR")) type = BaseCsvDbType.CSV_TYPE_CHAR;
    else if (dataType.equals("VARCHAR")) type = BaseCsvDbType.CSV_TYPE_VARCHAR;
    else if (dataType.equals("LONGVARCHAR")) type = BaseCsvDbType.CSV_TYPE_LONGVARCHAR;
    else if (dataType.equals("UNICODE_CHAR")) type = BaseCsvDbType.CSV_TYPE_UNICODE_CHAR;
    else if (dataType.equals("UNICODE_VARCHAR")) type = BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR;
    else if (dataType.equals("UNICODE_LONGVARCHAR")) type = BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR;

    else if (dataType.equals("DECIMAL")) type = BaseCsvDbType.CSV_TYPE_DECIMAL;
    else if (dataType.equals("BIT")) type = BaseCsvDbType.CSV_TYPE_BIT;
    else if (dataType.equals("TINYINT")) type = BaseCsvDbType.CSV_TYPE_TINYINT;
    else if (dataType.equals("SMALLINT")) type = BaseCsvDbType.CSV_TYPE_SMALLINT;
    else if (dataType.equals("INTEGER")) type = BaseCsvDbType.CSV_TYPE_INTEGER;
    else if (dataType.equals("BIGINT")) type = BaseCsvDbType.CSV_TYPE_BIGINT;
    else if (dataType.equals("UNSIGNED_TINYINT")) type = BaseCsvDbType.CSV_TYPE_UNSIGNED_TINYINT;
    else if (dataType.equals("UNSIGNED_SMALLINT")) type = BaseCsvDbType.CSV_TYPE_UNSIGNED_SMALLINT;
    else if (dataType.equals("UNSIGNED_INTEGER")) type = BaseCsvDbType.CSV_TYPE_UNSIGNED_INTEGER;
    else if (dataType.equals("UNSIGNED_BIGINT")) type = BaseCsvDbType.CSV_TYPE_UNSIGNED_BIGINT;

    else if (dataType.equals("DECFLOAT_16")) type = BaseCsvDbType.CSV_TYPE_DECFLOAT_16;
    else if (dataType.equals("DECFLOAT_34")) type = BaseCsvDbType.CSV_TYPE_DECFLOAT_34;
    else if (dataType.equals("SINGLE_PRECISION")) type = BaseCsvDbType.CSV_TYPE_SINGLE_PRECISION;
    else if (dataType.equals("DOUBLE_PRECISION")) type = BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION;

    else if (dataType.equals("BINARY")) type = BaseCsvDbType.CSV_TYPE_BINARY;
    else if (dataType.equals("VARBINARY")) type = BaseCsvDbType.CSV_TYPE_VARBINARY;
    else if (dataType.equals("LONGVARBINARY")) type = BaseCsvDbType.CSV_TYPE_LONGVARBINARY;

    else if (dataType.equals("DATE")) type = BaseCsvDbType.CSV_TYPE_DATE;
    else if (dataType.equals("TIME")) type = BaseCsvDbType.CSV_TYPE_TIME;
    else if (dataType.equals("DATETIME")) type = BaseCsvDbType.CSV_TYPE_DATETIME;
    else if (dataType.equals("DATETIME_WITH_TZ")) type = BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ;
    else if (dataType.equals("INTERVAL_MONTH")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_MONTH;
    else if (dataType.equals("INTERVAL_YEAR")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_YEAR;
    else if (dataType.equals("INTERVAL_YEAR_TO_MONTH")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_YEAR_TO_MONTH;
    else if (dataType.equals("INTERVAL_DAY")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_DAY;
    else if (dataType.equals("INTERVAL_HOUR")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR;
    else if (dataType.equals("INTERVAL_MINUTE")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_MINUTE;
    else if (dataType.equals("INTERVAL_SECOND")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_SECOND;
    else if (dataType.equals("INTERVAL_DAY_TO_HOUR")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_HOUR;
    else if (dataType.equals("INTERVAL_DAY_TO_MINUTE")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_MINUTE;
    else if (dataType.equals("INTERVAL_DAY_TO_SECOND")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_SECOND;
    else if (dataType.equals("INTERVAL_HOUR_TO_MINUTE")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR_TO_MINUTE;
    else if (dataType.equals("INTERVAL_HOUR_TO_SECOND")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR_TO_SECOND;
    else if (dataType.equals("INTERVAL_MINUTE_TO_SECOND")) type = BaseCsvDbType.CSV_TYPE_INTERVAL_MINUTE_TO_SECOND;

    else if (dataType.equals("GUID")) type = BaseCsvDbType.CSV_TYPE_GUID;

    else if (dataType.equals("XML_TEXT"))
      type = BaseCsvDbType.CSV_TYPE_XML_TEXT;
    else if (dataType.equals("XML_BINARY"))
      type = BaseCsvDbType.CSV_TYPE_XML_BINARY;
    else
      type = BaseCsvDbType.CSV_TYPE_CHAR; // unknown names are treated as CHAR

    return (type);
  }

  /**
   * Unsigned integer types map to the signed JDBC type of the same width, DATETIME_WITH_TZ and
   * XML_TEXT map to CHAR, all four binary types map to BINARY, and intervals, GUID and unknown
   * types fall to the CHAR default.
   */
  static int convertProviderTypeToSQLType(int providerType) {
    int sqlType;
    switch(providerType)
    {
      case BaseCsvDbType.CSV_TYPE_CHAR :
      case BaseCsvDbType.CSV_TYPE_VARCHAR :
      case BaseCsvDbType.CSV_TYPE_LONGVARCHAR :
      case BaseCsvDbType.CSV_TYPE_UNICODE_CHAR :
      case BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR :
      case BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR :
      case BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ :
      case BaseCsvDbType.CSV_TYPE_XML_TEXT :
        sqlType = Types.CHAR;
        break;
      case BaseCsvDbType.CSV_TYPE_DECIMAL :
        sqlType = Types.DECIMAL;
        break;
      case BaseCsvDbType.CSV_TYPE_BIT :
        sqlType = Types.BIT;
        break;
      case BaseCsvDbType.CSV_TYPE_TINYINT :
        sqlType = Types.TINYINT;
        break;
      case BaseCsvDbType.CSV_TYPE_SMALLINT :
        sqlType = Types.SMALLINT;
        break;
      case BaseCsvDbType.CSV_TYPE_INTEGER :
        sqlType = Types.INTEGER;
        break;
      case BaseCsvDbType.CSV_TYPE_BIGINT :
        sqlType = Types.BIGINT;
        break;
      case BaseCsvDbType.CSV_TYPE_UNSIGNED_TINYINT :
        sqlType = Types.TINYINT;
        break;
      case BaseCsvDbType.CSV_TYPE_UNSIGNED_SMALLINT :
        sqlType = Types.SMALLINT;
        break;
      case BaseCsvDbType.CSV_TYPE_UNSIGNED_INTEGER :
        sqlType = Types.INTEGER;
        break;
      case BaseCsvDbType.CSV_TYPE_UNSIGNED_BIGINT :
        sqlType = Types.BIGINT;
        break;
      case BaseCsvDbType.CSV_TYPE_DECFLOAT_16 :
      case BaseCsvDbType.CSV_TYPE_DECFLOAT_34 :
        sqlType = Types.DOUBLE;
        break;
      case BaseCsvDbType.CSV_TYPE_SINGLE_PRECISION :
        sqlType = Types.REAL;
        break;
      case BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION :
        sqlType = Types.DOUBLE;
        break;
      case BaseCsvDbType.CSV_TYPE_BINARY :
      case BaseCsvDbType.CSV_TYPE_VARBINARY :
      case BaseCsvDbType.CSV_TYPE_LONGVARBINARY :
      case BaseCsvDbType.CSV_TYPE_XML_BINARY :
        sqlType = Types.BINARY;
        break;
      case BaseCsvDbType.CSV_TYPE_DATE :
        sqlType = Types.DATE;
        break;
      case BaseCsvDbType.CSV_TYPE_TIME :
        sqlType = Types.TIME;
        break;
      case BaseCsvDbType.CSV_TYPE_DATETIME :
        sqlType = Types.TIMESTAMP;
        break;
      default:
        sqlType = Types.CHAR;
      break;
    }
    return sqlType;
  }
}
