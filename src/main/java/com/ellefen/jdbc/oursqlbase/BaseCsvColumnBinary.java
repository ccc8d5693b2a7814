package com.ellefen.jdbc.oursqlbase;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

//
// Binary column read from a CSV file
//

class BaseCsvColumnBinary extends BaseCsvColumn {

  private static String footprint = "$Revision: #4 $";

  /**
   * Arrays the values were recorded from, per cached value.
   */
  private byte m_directByteBuffer[][];

  /**
   * Copies of the values, per cached value.
   */
  private BaseCsvByteBuilder m_copyByteBuffer[];

  private char m_decodeCharBuffer[];

  /**
   * This instance supports using the underlying byte array for
   * getChars when the connection encoding matches the CSV file encoding.
   * @see canGetBytesForChar
   */
  private boolean m_csvEncodingMatchesConnectionEncoding;


  /**
   * Constructor for the class.
   *
   */
  BaseCsvColumnBinary(String bulkFilesDirectoryName,
                      BaseConnection connection,
                      int maxValues,
                      boolean csvEncodingMatchesConnectionEncoding) {
    super();
    m_bulkFilesDirectoryName = bulkFilesDirectoryName;
    this.connection = connection;
    // Byte-for-char access starts on only when the CSV and connection encodings match.
    this.canGetBytesForChar = csvEncodingMatchesConnectionEncoding;
    m_csvEncodingMatchesConnectionEncoding = csvEncodingMatchesConnectionEncoding;
    init(maxValues);
  }


  /**
   * Constructor for the class.
   *
   */
  BaseCsvColumnBinary() {
    super();
    init(1);
  }


  Object getDirectBuffer(int valIndex) {
    return m_directByteBuffer[valIndex];
  }


  void resetDirectBuffer(int valIndex) {
    m_directByteBuffer[valIndex] = null;
  }

  
  Object getCopyBuffer(int valIndex) {
    return m_copyByteBuffer[valIndex];
  }


  void resetCopyBuffer(int valIndex) {
    m_copyByteBuffer[valIndex] = null;
  }


  /**
   * Closes the builder but keeps the reference; resetCopyBuffer drops it.
   */
  void releaseCopyBuffer(int valIndex) {
    m_copyByteBuffer[valIndex].close();
  }


  /**
   * Allocates the per-value storage.
   *
   * @param maxCachedValues
   */
  void init(int maxCachedValues) {
    // Every per-value array has the same length, and valIndex must stay below maxCachedValues for
    // all of them.
    m_maxCachedValues = maxCachedValues;

    m_columnStorage = new int[maxCachedValues];
    m_isNull = new boolean[maxCachedValues];

    m_lobFilename = new String[maxCachedValues];
    m_lobFile = new RandomAccessFile[maxCachedValues];
    m_lobFileDescriptor = new FileDescriptor[maxCachedValues];
    m_lobFileStream = new FileInputStream[maxCachedValues];
    m_lobFileStreamReader = new BufferedReader[maxCachedValues];

    m_directOffset = new int[maxCachedValues];
    m_directLength = new int[maxCachedValues];
    m_directByteBuffer = new byte[maxCachedValues][];
    m_copyByteBuffer = new BaseCsvByteBuilder[maxCachedValues];
    m_LobFileStreamReaderOffset = new long[maxCachedValues];
  }


  /**
   * Clears the value at the given index.
   *
   * @param valIndex
   */
  void reset(int valIndex) {
    /*
      recordFilenameValue sets canGetBytesForChar to false when the CSV
      codepage is different than the external file codepage. Reset it to
      what it should be.
    */
    canGetBytesForChar = m_csvEncodingMatchesConnectionEncoding;
    m_columnStorage[valIndex] = ColumnStorage_Direct;

    if(m_copyByteBuffer[valIndex] != null) {
      m_copyByteBuffer[valIndex].clear();
    }

    m_directByteBuffer[valIndex] = null;
    m_directOffset[valIndex] = 0;
    m_directLength[valIndex] = 0;
    m_isNull[valIndex] = false;

    // Any open file handles for the previous value are closed before the name is dropped, so they
    // are not left behind.
    if(m_lobFilename[valIndex] != null) {
      closeLobFile(valIndex);
      m_lobFilename[valIndex] = null;
    }

    return;
  }


  /**
     * Moves a directly recorded value into the copy buffer.
     *
     * @param valIndex
     * @throws SQLException
     */
  void copyValue(int valIndex) throws SQLException {
    // If the value was null, it was never written in the first place
    if(m_isNull[valIndex]) {
      return;
    }
    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      if(m_copyByteBuffer[valIndex] == null) {
        // The builder is sized to the direct length on first use and reused after reset, which
        // only clears it.
        m_copyByteBuffer[valIndex] = new BaseCsvByteBuilder( m_directLength[valIndex] );
      }
      m_copyByteBuffer[valIndex].append( m_directByteBuffer[valIndex],
                                       m_directOffset[valIndex],
                                       m_directLength[valIndex] );
      // From here on readers use the copy buffer from index 0, and the direct fields are zeroed so
      // a later recordValue takes the append path.
      m_columnStorage[valIndex] = ColumnStorage_Copied;
      m_directByteBuffer[valIndex] = null;
      m_directOffset[valIndex] = 0;
      m_directLength[valIndex] = 0;
    }

  } // copyValue(int) return
  

  /**
     * Not supported for binary columns.
     *
     * @throws SQLException always
     */
  void copyValue(int valIndex, char[] value, int offset, int length)
          throws SQLException {
        throw new SQLException("This method should not be called by an instance of BaseCsvColumnBinary.");
  }


  /**
   * Given an array, add the length number of bytes starting
   * from the given offset to the end of the value.
   *
   * @param valIndex
   * @param value
   * @param offset
   * @param length
   * @throws SQLException
   */
  void copyValue(int valIndex, byte[] value, int offset, int length)
          throws SQLException {

    // If the value was null, it was never written in the first place
    if(m_isNull[valIndex]) {
      return;
    }

    // Move any directly recorded value into the copy buffer
    copyValue(valIndex);

    // Append to array
    m_copyByteBuffer[valIndex].append(value, offset, length);

    return;
  }


  /**
   * Not supported for binary columns.
   *
   * @throws SQLException always
   */
  void recordValue(int valIndex, char[] value, int offset, int length)
          throws SQLException {
        throw new SQLException("This method should not be called by an instance of BaseCsvColumnBinary.");
  }


  /**
   * Set the value to point to an array given as an argument. The array given is suppilied
   * to the input stream and no copying is done here, if copy is intended it should have
   * been done outside.
   * 
   * Basically, this function just sets start end end values of the decoded
   * value in the given array.
   * 
   * @param value
   *            Array containing the data
   * @param offset
   *            Integer offset to the data in the array
   * @param length
   *            Integer length of the data in the array
   * @throws SQLException
   */
  void recordValue(int valIndex, byte[] value, int offset, int length)
    throws SQLException {

    /*
     * If there are already values in the buffers, then
     * this new value does not allow us to switch back to "direct"
     * mode - we must materialize the "direct" buffer, stitch
     * together a new byte builder with this value, and set the column
     * storage state to "copied"  
     */
    if ((m_columnStorage[valIndex] != ColumnStorage_Direct) ||
        (m_directLength[valIndex] != 0)) {
      // copyValue moves any direct bytes into the copy buffer first, so the new bytes land after
      // them.
      copyValue(valIndex, value, offset, length);
      return;
    }

    // Record the value in this object. It has now been recorded in
    // a "direct" manner.
    m_directByteBuffer[valIndex] = value;
    m_directOffset[valIndex] = offset;
    m_directLength[valIndex] = length;
  }


  /**
   * Takes the filename of an external file from the recorded value
   * and switches the value to file storage.
   *
   * @throws SQLException
   */
  void recordFilenameValue(int valIndex, int filenameOffset, int filenameLength)
    throws SQLException {
    // Use the appropriate mechanism to convert the byte sequence
    // into a String filename
    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      // The filename is read from inside the recorded value, so filenameOffset is relative to the
      // value start and the direct offset is added here.
      try {
        m_lobFilename[valIndex] = new String(m_directByteBuffer[valIndex],
                                             m_directOffset[valIndex] + filenameOffset,
                                             filenameLength,
                                             csvFileCodePageName);
      } catch (UnsupportedEncodingException ue) {
        throw connection.getExceptions().getException(ue);
      }
    } else {
      try {
        // In the copied case the value starts at 0, so filenameOffset is used as is.
        m_lobFilename[valIndex] = new String(m_copyByteBuffer[valIndex].getBytes(),
                                             filenameOffset,
                                             filenameLength,
                                             csvFileCodePageName);
      } catch (UnsupportedEncodingException ue) {
        throw connection.getExceptions().getException(ue);
      }
    }

    // After this the value is read from the named file, not from the recorded bytes.
    m_columnStorage[valIndex] = ColumnStorage_File;

    // The raw bytes can only be used for chars when the CSV codepage
    // is the external file codepage.
    if (!ExternalFileCodePageName.equalsIgnoreCase(csvFileCodePageName)) {
      this.canGetBytesForChar = false;
    }

    return;
  } // recordFilenameValue() return


  /**
   * Removes the number of characters specifed.
   * CSV_TODO: make sure that if the value is being
   * stored in a direct array, the characters are
   * being removed from the correct array.
   *
   * @param characterCount
   */
  void trimValue(int valIndex, int characterCount) {

    // The count is taken off the end of whichever store currently holds the value.
    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      m_directLength[valIndex]-=characterCount;
    }
    else {
          m_copyByteBuffer[valIndex].setLength(m_copyByteBuffer[valIndex].getLength() - characterCount);
    }

    return;
  }


  long getChars(int valIndex, long fieldOffset,
                char[] destinationBuffer,
                int destinationOffset,
                int length) throws SQLException {
    char charBuffer[] = null;
    
    if (m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    // Open the lob file if necessary
    if(m_columnStorage[valIndex] == ColumnStorage_File) {
      if(m_lobFileStreamReader[valIndex] == null) {
        openLobFile(valIndex);
      }
    }

    // If I am returning the length, they want the length of the data byte, not
    // number of characters. This is because there is no way to know the number
    // of characters without decoding.
    if (destinationBuffer == null) {
      if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
        return m_directLength[valIndex];
      }
      else if(m_columnStorage[valIndex] == ColumnStorage_Copied) {
        return m_copyByteBuffer[valIndex].getLength();
      }
      else {
        try {
          return m_lobFile[valIndex].length();
        } catch (IOException except) {
          throw connection.getExceptions().getException(except);
        }
      }
    }

    // Decode if necessary
    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      // The direct and copied checks compare the offset against the byte length, while the copy
      // below indexes the decoded characters.
      if(fieldOffset > m_directLength[valIndex]) {
        throw connection.getExceptions().getException(6157);
      }
      else {
        /*
         * CSV_PERF_TODO: we dont need to materialize this charBuffer. The copy
         * of the string into a char array is redundant  
         */
        try {
          charBuffer = new String(m_directByteBuffer[valIndex],
                                  m_directOffset[valIndex],
                                  m_directLength[valIndex],
                                  csvFileCodePageName).toCharArray();
        } catch (UnsupportedEncodingException ue) {
          throw connection.getExceptions().getException(ue);
        }
      }

      // Limit to available data
      if (length > charBuffer.length - (int)fieldOffset) {
        length = charBuffer.length - (int)fieldOffset;
      }

      System.arraycopy(charBuffer, (int)fieldOffset, destinationBuffer, destinationOffset, length);
    }
    else if(m_columnStorage[valIndex] == ColumnStorage_Copied) {
      if (fieldOffset > m_copyByteBuffer[valIndex].getLength()) {
        throw connection.getExceptions().getException(6157);
      }
      else {
        try {
          charBuffer = new String(m_copyByteBuffer[valIndex].getBytes(), 0,m_copyByteBuffer[valIndex].getLength(), csvFileCodePageName).toCharArray();
        } catch (UnsupportedEncodingException ue) {
          throw connection.getExceptions().getException(ue);
        }
      }

      // Limit to available data
      if (length > charBuffer.length - (int)fieldOffset) {
        length = charBuffer.length - (int)fieldOffset;
      }

      System.arraycopy(charBuffer, (int)fieldOffset, destinationBuffer, destinationOffset, length);
    }
    else {
    
      // If the reader stream is already at the correct offset, read on from there.
      // This can be useful if the caller is streaming a value bit by bit.
      if (m_LobFileStreamReaderOffset[valIndex] == fieldOffset) {
        try {
          length = m_lobFileStreamReader[valIndex].read(destinationBuffer, destinationOffset, length);
        } catch (IOException e) {
          throw new SQLException(e.getMessage());
        }
        // End of stream is reported as 0 characters rather than -1.
        if (length == -1) {
          length = 0;
        }
        else {
          m_LobFileStreamReaderOffset[valIndex] += length;
        }
        return length;         
      }
      
      // The reader can't skip to an arbitrary position, so reopen the file
      // and decode the whole value.
      closeLobFile(valIndex);
      openLobFile(valIndex);
      charBuffer = getString(valIndex).toCharArray();

      // Check valid start
      if (fieldOffset > charBuffer.length) {
        throw connection.getExceptions().getException(6157);
      }

      // Limit to available characters
      if (length > charBuffer.length - (int)fieldOffset) {
        length = charBuffer.length - (int)fieldOffset;
      }
      
      // Copy characters
      System.arraycopy(charBuffer, (int)fieldOffset, destinationBuffer, destinationOffset, length);
    }
    
    return length;
  }

  long getBytes(int valIndex, long fieldOffset, byte[] buffer, int bufferOffset, int length)
      throws SQLException {
    int convertedDataLength = 0;
    
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    // Open the lob file if necessary
    if(m_columnStorage[valIndex] == ColumnStorage_File) {
      if(m_lobFileStream[valIndex] == null) {
        openLobFile(valIndex);
      }
    }

    // If they are asking for the length, return the number of bytes
    // the hex data decodes to.
    if (buffer == null) {
      if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
        boolean prefixed =
            (BaseCsvDataConvert.hasHexPrefix(m_directByteBuffer[valIndex], 
                                             m_directOffset[valIndex], 
                                             m_directLength[valIndex]));
            
        // Two hex digits make one byte and a prefix costs one byte's worth of digits; for "0x1A2B"
        // the length is 6/2-1 = 2 bytes, and for "1A2B" it is 4/2 = 2.
        return m_directLength[valIndex] / 2 - (prefixed ? 1 : 0);
      }
      else if(m_columnStorage[valIndex] == ColumnStorage_Copied) {
        boolean prefixed =
            (BaseCsvDataConvert.hasHexPrefix(m_copyByteBuffer[valIndex].getBytes(), 
                0, 
                m_copyByteBuffer[valIndex].getLength()));
          
        // Copied values hold the whole text from index 0, so the prefix check and the count cover
        // the full builder length.
        return m_copyByteBuffer[valIndex].getLength() / 2 - (prefixed ? 1 : 0);
      }
      else {
        try {
          return m_lobFile[valIndex].length();
        } catch (IOException except) {
          throw connection.getExceptions().getException(except);
        }
      }
    }

    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      boolean prefixed =
          (BaseCsvDataConvert.hasHexPrefix(m_directByteBuffer[valIndex], 
                                           m_directOffset[valIndex], 
                                           m_directLength[valIndex]));
          
      // Same count as the length query, so the offset check and clamp below work in decoded bytes,
      // not hex digits.
      convertedDataLength = m_directLength[valIndex] / 2 - (prefixed ? 1 : 0);
      
      if (fieldOffset > convertedDataLength) {
        throw connection.getExceptions().getException(6157);
      }

      if (length > convertedDataLength - (int)fieldOffset) {
        length = convertedDataLength - (int)fieldOffset;
      }
      
      // Each decoded byte takes two hex digits, and a prefix adds two more digits before the data;
      // for "0x1A2B" with fieldOffset 1 the source starts at digit 1*2+2 = 4, the "2B" pair.
      int sourceFieldOffset = (int)fieldOffset * 2 + (prefixed ? 2 : 0);
      // The clamped byte count is doubled back into hex digits; for 2 bytes, 4 digits are
      // converted.
      int sourceLength = length * 2;        
      BaseCsvDataConvert.convertHexToBytes(m_directByteBuffer[valIndex],
                                           m_directOffset[valIndex] + sourceFieldOffset,
                                           sourceLength,
                                           buffer,
                                           bufferOffset);
    } else if (m_columnStorage[valIndex] == ColumnStorage_Copied) {
      boolean prefixed =
          (BaseCsvDataConvert.hasHexPrefix(m_copyByteBuffer[valIndex].getBytes(), 
              0, 
              m_copyByteBuffer[valIndex].getLength()));
      
      convertedDataLength = m_copyByteBuffer[valIndex].getLength() / 2 - (prefixed ? 1 : 0);
      
      if (fieldOffset > convertedDataLength) {
        throw connection.getExceptions().getException(6157);
      }

      if (length > convertedDataLength - (int)fieldOffset) {
        length = convertedDataLength - (int)fieldOffset;
      }

      // The copy buffer always starts at 0, so no direct offset is added here, unlike the direct
      // case.
      int sourceFieldOffset = (int)fieldOffset * 2 + (prefixed ? 2 : 0);
      int sourceLength = length * 2;        
      BaseCsvDataConvert.convertHexToBytes(m_copyByteBuffer[valIndex].getBytes(),
                                           sourceFieldOffset,
                                           sourceLength,
                                           buffer,
                                           bufferOffset);
    } else {
      try {
        long fileLength = m_lobFile[valIndex].length();
        if (fieldOffset > fileLength) {
          throw connection.getExceptions().getException(6157);
        }
  
        // The file case clamps to the bytes left after fieldOffset, then reads raw bytes with no
        // hex conversion.
        if (length > fileLength - fieldOffset) {
          length = (int)(fileLength - fieldOffset);
        }
  
        // A seek is only done when the file pointer is not already at the offset, so sequential
        // reads avoid repositioning.
        if (m_lobFile[valIndex].getFilePointer() == fieldOffset) {
          // The return value is what the stream actually read, which may be fewer than requested
          // or -1 at end.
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
   * Returns the raw, undecoded bytes of the value, for use as characters when the encodings match.
   */
  long getBytesForChar(int valIndex, long fieldOffset, byte[] buffer, int bufferOffset, int length)
      throws SQLException {
    
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    // Open the lob file if necessary
    // Since we may have to copy this data into a raw byte array, open the lobfile
    if(m_columnStorage[valIndex] == ColumnStorage_File) {
      if(m_lobFileStream[valIndex] == null) {
        openLobFile(valIndex);
      }
    }
    
    // If they are asking for the length.
    if (buffer == null) {
      if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
        return m_directLength[valIndex];
      }
      else if(m_columnStorage[valIndex] == ColumnStorage_Copied) {
        return m_copyByteBuffer[valIndex].getLength();
      }
      else {
        try {
          return m_lobFile[valIndex].length();
        } catch (IOException except) {
          throw connection.getExceptions().getException(except);
        }
      }
    }
    
    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      if (fieldOffset > m_directLength[valIndex]) {
        throw connection.getExceptions().getException(6157);
      }

      if (length > m_directLength[valIndex] - (int)fieldOffset) {
        length = m_directLength[valIndex] - (int)fieldOffset;
      }

      // The direct offset is added because the value sits inside a larger shared array.
      System.arraycopy(m_directByteBuffer[valIndex],
                       ((int)fieldOffset + m_directOffset[valIndex]),
                       buffer,
                       bufferOffset,
                       length);

    } else if (m_columnStorage[valIndex] == ColumnStorage_Copied) {
      if (fieldOffset > m_copyByteBuffer[valIndex].getLength()) {
        throw connection.getExceptions().getException(6157);
      }

      if (length > m_copyByteBuffer[valIndex].getLength() - (int)fieldOffset) {
        length = m_copyByteBuffer[valIndex].getLength() - (int)fieldOffset;
      }

      System.arraycopy(m_copyByteBuffer[valIndex].getBytes(),
                       (int)fieldOffset,
                       buffer,
                       bufferOffset,
                       length);
    } else {
      try {
        long fileLength = m_lobFile[valIndex].length();
        if (fieldOffset > fileLength) {
          throw connection.getExceptions().getException(6157);
        }
  
        if (length > fileLength - fieldOffset) {
          length = (int)(fileLength - fieldOffset);
        }
  
        if (m_lobFile[valIndex].getFilePointer() == fieldOffset) {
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
   * Return value as a JAVA String. In the case where we grabbed the raw byte array 
   * and know the codepage of the incoming bytes, construct a java string of the value. 
   * Values stored in an external file are read through the file reader.
   * 
   * @return a String object containing the value from input stream
   * @throws SQLException
   */
  String getString(int valIndex) throws SQLException {
    StringBuilder sb;
    String retString = null;
    
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    // Open the lob file if necessary
    if(m_columnStorage[valIndex] == ColumnStorage_File) {
      if(m_lobFileStreamReader[valIndex] == null || m_LobFileStreamReaderOffset[valIndex] != 0) {
        closeLobFile(valIndex);
        openLobFile(valIndex);
      }
    }

    // Decode if necessary
    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      try {
        retString = new String(m_directByteBuffer[valIndex],
                               m_directOffset[valIndex],
                               m_directLength[valIndex],
                               csvFileCodePageName);
      } catch (UnsupportedEncodingException ue) {
        throw connection.getExceptions().getException(ue);
      }
    }
    else if(m_columnStorage[valIndex] == ColumnStorage_Copied) {
      try {
        retString = new String(m_copyByteBuffer[valIndex].getBytes(),
                               0,
                               m_copyByteBuffer[valIndex].getLength(),
                               csvFileCodePageName);
      } catch (UnsupportedEncodingException ue) {
        throw connection.getExceptions().getException(ue);
      }
    }
    else {
      boolean atStreamEnd = false;
      sb = new StringBuilder();
      
      // Read the whole file in blocks
      char[] ca = new char[1024];
      int numBytes;
      while (!atStreamEnd) {
        try {
          numBytes = 
            m_lobFileStreamReader[valIndex].read(ca, 0, ca.length);
        } catch(IOException ioe) {
          throw connection.exceptions.getException(ioe); 
        }
        if (numBytes == -1) {
          atStreamEnd = true;
          continue;
        }
        sb.append(ca, 0, numBytes);
        m_LobFileStreamReaderOffset[valIndex] += numBytes;
      }
      retString = sb.toString();
    }

    return retString;
  }


  BigDecimal getDecimal(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToDecimal(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToDecimal(m_copyByteBuffer[valIndex].getBytes(),
                                       0,
                                       m_copyByteBuffer[valIndex].getLength());

    }
  }

  
  double getDouble(int valIndex) throws SQLException {

    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToDouble(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToDouble(m_copyByteBuffer[valIndex].getBytes(),
                                      0,
                                      m_copyByteBuffer[valIndex].getLength());
    }
  }


  float getFloat(int valIndex) throws SQLException {

    if (m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if (m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToFloat(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToFloat(m_copyByteBuffer[valIndex].getBytes(),
                                     0,
                                     m_copyByteBuffer[valIndex].getLength());
    }
  }


  long getInt64(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToInt64(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);

    }
    else {
      return BaseCsvDataConvert.convertToInt64(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());

    }
  }


  long getUInt64(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToUInt64(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToUInt64(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());

    }
  }


  int getInt32(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToInt32(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToInt32(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());
    }
  }


  int getUInt32(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToUInt32(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToUInt32(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());
    }
  }


  short getInt16(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToInt16(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToInt16(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());
    }
  }


  short getUInt16(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToUInt16(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToUInt16(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());
    }
  }


  byte getInt8(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToInt8(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToInt8(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());
    }
  }


  byte getUInt8(int valIndex) throws SQLException {

    // Same conversion as getByte
    return getByte(valIndex);
  }


  boolean getBoolean(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    /*
     * Any nonzero value is true
     */
    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToUInt8(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]) != 0;
    }
    else {
      return BaseCsvDataConvert.convertToUInt8(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength()) != 0;
    }
  }


  BaseTimestamp getTimestamp(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToTimestamp(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }
    else {
      return BaseCsvDataConvert.convertToTimestamp(m_copyByteBuffer[valIndex].getBytes(),
                                       0,
                                       m_copyByteBuffer[valIndex].getLength());
    }
  }


  byte getByte(int valIndex) throws SQLException {
    if(m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      return BaseCsvDataConvert.convertToUInt8(m_directByteBuffer[valIndex],
          m_directOffset[valIndex],
          m_directLength[valIndex]);
    }

    else {
      return BaseCsvDataConvert.convertToUInt8(m_copyByteBuffer[valIndex].getBytes(),
                                   0,
                                   m_copyByteBuffer[valIndex].getLength());
    }
  }


  char getChar(int valIndex) throws SQLException {
    // Returns the signed value of the first byte
    // of the buffer, cast to a char.
    char ret = 0;

    if (m_isNull[valIndex]) {
      throw connection.getExceptions().getException(6156);
    }

    if(m_columnStorage[valIndex] == ColumnStorage_Direct) {
      ret = (char)(m_directByteBuffer[valIndex][m_directOffset[valIndex]]);
    }

    else {
      // The copy buffer starts at 0, so index 0 is the value's first byte.
      byte[] bytes = m_copyByteBuffer[valIndex].getBytes();
      ret = (char)(bytes[0]);
    }

    return ret;
  }  // getChar() return


} // class()
