package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDebug;
import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;

/**
 * The inner state and thread classes are not static, so they read and write this parser's fields
 * directly; every mutable field below is shared state among them.
 */
final class BaseCsvParser {
  private static String footprint = "$Revision: #16 $";

    /**
     * The thread which reads the CSV files.
     */
    CSVFileReaderThread m_csvReaderThread = null;
    
    /**
     * Used by CSVFileReaderThread and CSVColumnProcessorThread to access read buffers.
     */
    ReadBufferDescriptor currentReadBuffDesc = null;
    
    /**
     * The thread which processes values read from CSV File.
     */
    CSVColumnProcessorThread m_csvColumnProcessorThread = null;

    /**
     * Used only when reading columns, this is the max number of value sets we cache before we block the reader thread.
     */
    int m_maxCachedValues;
    
    /**
     * Indicator that no row is present for the read return value.
     */
    static int NO_ROW = 0;
    
    /**
     * Indicator that a row is present for the read return value.
     */
    static int ROW_PRESENT = 1;
    
    /**
     * Indicator that error occurred for the read return value.
     */
    static int ROW_ERROR = 2;
    
    /**
     * Array of exceptions which may occurr while parsing a row of the CSV File.
     */
    SQLException[] m_parseException = null;

    /**
     * Array which contains the read results for the corresponding column values.
     */
    private int[] m_readResults;
    
    /**
     * This is the value set into which the column processor thread will parse columns.
     */
    int m_valueParsingIndex = 0;
    
    /**
     * This is the next value set which will be returned to the value readers.
     */
    int m_valueReturnIndex = 0;
    
    /**
     * Flag indicating that what this parser is currently used for as of now is counting columns available.
     */
    boolean m_countingColumns = false;
  
    /**
     * Dictates whether we use two threads to parse columns or a single thread to parse columns.
     */
    boolean additionalThreadsInUse;
    
    /**
     * True when the source passed to the constructor is not a Reader; every state then reads
     * m_byteBuffer and casts each byte to char before comparing it with delimiters, otherwise it
     * reads m_charBuffer.
     */
    private boolean readCsvFileAsBinary;

  /**
   * Single-threaded mode allocates this once with readBufferSize chars; multi-threaded mode
   * repoints it at the current descriptor's pooled buffer on every refill, so no code may assume
   * it is the same array across a refill.
   */
  private char[] m_charBuffer;
  private Reader m_reader;
  /**
   * Byte counterpart of m_charBuffer, used only when readCsvFileAsBinary is set, with the same
   * allocation and repointing rules.
   */
  private byte[] m_byteBuffer;
  private InputStream m_inputStream;

  /**
   * Columns that receive recorded values, indexed by ordinal through ColumnArray; m_columnCount
   * caches its count, and countColumns() refreshes that cache each time it grows the collection.
   */
  private BaseCsvColumnCollection m_columns;

private int m_columnCount;
  /**
   * Set only in single-threaded mode; in multi-threaded mode buffer sizes come from the
   * CSVFileReaderThread and its pool instead.
   */
  private int m_readBufferSize;
  /**
   * Consulted only at a single-threaded refill, where it chooses between resetting and copying the
   * columns already finished in the row (see copyPreviousColumnValues).
   */
  private boolean m_sequentialAccess;
  /**
   * State whose processNextChars, processEndOfBuffer or processEndOfStream runs next; the parse
   * loops compare it by identity with the singleton fields below.
   */
  private ParserState m_currentState;
  /**
   * Index of the next character to examine in the current buffer; states consume a character by
   * incrementing it, and reaching m_charsInBuffer triggers a refill.
   */
  private int m_bufferIndex;
  /**
   * Number of valid characters from the last read of the source or descriptor, or -1 once the
   * stream has ended or the reader thread hit an error.
   */
  private int m_charsInBuffer;
  /**
   * Ordinal of the column being parsed; after the last column of a row it equals m_columnCount,
   * which read() uses to tell whether the previous row was fully consumed.
   */
  private int m_currentColumnOrdinal;
  /**
   * Column at m_currentColumnOrdinal, or null once the ordinal passes the last column or when the
   * collection has no columns.
   */
  private BaseCsvColumn m_currentColumn;
/**
 * Start index in the current buffer of the value being built; -1 means no value is pending, and 0
 * after a partial copy means the value continues at the start of the next buffer.
 */
private int m_valueOffset;
  /**
   * Distance from the opening brace of a LOB file tag to the first filename character, raised once
   * for each tag character up to and including the opening quote.
   */
  private int m_filenameOffset;
  /**
   * Number of filename characters counted between the quotes of a LOB file tag.
   */
  private int m_filenameLength;
  /**
   * Length of the run of spaces and tabs seen since the value's last non-blank character; that
   * many characters are trimmed off the recorded value when a terminator follows.
   */
  private int m_trailingWhitespaceCharacterCount;
  /**
   * Rows ended so far, raised whenever a line feed or carriage return ends a value and used as the
   * row number in error arguments.
   */
  private int m_rowCount;
  /**
   * Marks the first read() call, which in multi-threaded mode must wait for the processor thread
   * and in single-threaded mode has no previous row to finish or check.
   */
  private boolean m_firstRead;
  /**
   * Each state is created once per parser in the constructor and reused for every row; the states
   * keep no fields of their own, so reuse needs no reset.
   */
  private ParserState FindRowStartState_SingletonInstance;
  private ParserState StartState_SingletonInstance;
  private ParserState MaybeColumnEndState_SingletonInstance;
  private ParserState MaybeLineCommentEndState_SingletonInstance;
  private ParserState MaybeLineCommentState_SingletonInstance;
  private ParserState MaybeWhitespaceInValueState_SingletonInstance;
  private ParserState WhitespaceAfterValueState_SingletonInstance;
  private ParserState BeginDelimitedValueState_SingletonInstance;
  private ParserState BeginLobFilenameValueState_SingletonInstance;
  private ParserState BuildDelimitedValueState_SingletonInstance;
  private ParserState BuildLobFilenameValueState_SingletonInstance;
  private ParserState BuildValueState_SingletonInstance;
  private ParserState ColumnEndState_SingletonInstance;
  private ParserState DelimitedValueState_SingletonInstance;
  private ParserState LineCommentState_SingletonInstance;
  private ParserState LobFileTag1State_SingletonInstance;
  private ParserState LobFileTag2State_SingletonInstance;
  private ParserState LobFileTag3State_SingletonInstance;
  private ParserState LobFileTag4State_SingletonInstance;
  private ParserState LobFileTag5State_SingletonInstance;
  private ParserState LobFileTag6State_SingletonInstance;
  private ParserState LobFileTag7State_SingletonInstance;
  private ParserState LobFileTag8State_SingletonInstance;
  private ParserState LobFileTag9State_SingletonInstance;
  private ParserState LobFileTag10State_SingletonInstance;
  private ParserState LobFileTag11State_SingletonInstance;
  private ParserState LobFileTag12State_SingletonInstance;
  private ParserState LobFileTag13State_SingletonInstance;
  private ParserState LobFileTagEndState_SingletonInstance;
  /**
   * Supplies the SQLExceptions raised for numbered parser errors, given the error number and its
   * reason arguments.
   */
  private BaseExceptions exceptions;
  
  /**
   * In multi-threaded mode, the buffer that the last released row's direct-storage columns point
   * into; returnBuffersToPool returns it to the pool only when a later row points at a different
   * buffer.
   */
  Object m_currentRowDataBuffer; 
  /**
   * In multi-threaded mode, a buffer that copied values were taken from; recordValue returns it to
   * the pool once a copied value comes from a different buffer.
   */
  Object m_bufferToRelease;

  /**
   * maxRowValuesToCache sizes the ring of value slots and the result and exception arrays;
   * maxRowsToParse of -1 means no row limit; forColumnDiscovery forces single-threaded mode. A
   * reader that is neither a Reader nor an InputStream fails the cast with ClassCastException.
   */
  public BaseCsvParser(Object reader, BaseCsvColumnCollection columns, int readBufferSize, boolean sequentialAccess, BaseExceptions exceptions, int maxRowValuesToCache, long maxRowsToParse, boolean forColumnDiscovery) throws SQLException
  {
    this.exceptions = exceptions;
    m_maxCachedValues = maxRowValuesToCache;
    if ( reader instanceof Reader ) {
        m_reader = (Reader)(reader);
        readCsvFileAsBinary = false;
    } else {
        m_inputStream = (InputStream)(reader);
        readCsvFileAsBinary = true;
    }
    m_columns = columns;
    m_columnCount = columns.count();
    // Both arrays start filled with zero and null, and NO_ROW is zero, so a slot that was never
    // written reads as having no row.
    m_readResults = new int[m_maxCachedValues];
    m_parseException = new SQLException[m_maxCachedValues];
    m_sequentialAccess = sequentialAccess;
    m_firstRead = true;
    FindRowStartState_SingletonInstance = new FindRowStartState();
    StartState_SingletonInstance = new StartState();
    MaybeColumnEndState_SingletonInstance = new MaybeColumnEndState();
    MaybeLineCommentEndState_SingletonInstance = new MaybeLineCommentEndState();
    MaybeLineCommentState_SingletonInstance = new MaybeLineCommentState();
    MaybeWhitespaceInValueState_SingletonInstance = new MaybeWhitespaceInValueState();
    WhitespaceAfterValueState_SingletonInstance = new WhitespaceAfterValueState();
    BeginDelimitedValueState_SingletonInstance = new BeginDelimitedValueState();
    BeginLobFilenameValueState_SingletonInstance = new BeginLobFilenameValueState();
    BuildDelimitedValueState_SingletonInstance = new BuildDelimitedValueState();
    BuildLobFilenameValueState_SingletonInstance = new BuildLobFilenameValueState();
    BuildValueState_SingletonInstance = new BuildValueState();
    ColumnEndState_SingletonInstance = new ColumnEndState();
    DelimitedValueState_SingletonInstance = new DelimitedValueState();
    LineCommentState_SingletonInstance = new LineCommentState();
    LobFileTag1State_SingletonInstance = new LobFileTag1State();
    LobFileTag2State_SingletonInstance = new LobFileTag2State();
    LobFileTag3State_SingletonInstance = new LobFileTag3State();
    LobFileTag4State_SingletonInstance = new LobFileTag4State();
    LobFileTag5State_SingletonInstance = new LobFileTag5State();
    LobFileTag6State_SingletonInstance = new LobFileTag6State();
    LobFileTag7State_SingletonInstance = new LobFileTag7State();
    LobFileTag8State_SingletonInstance = new LobFileTag8State();
    LobFileTag9State_SingletonInstance = new LobFileTag9State();
    LobFileTag10State_SingletonInstance = new LobFileTag10State();
    LobFileTag11State_SingletonInstance = new LobFileTag11State();
    LobFileTag12State_SingletonInstance = new LobFileTag12State();
    LobFileTag13State_SingletonInstance = new LobFileTag13State();
    LobFileTagEndState_SingletonInstance = new LobFileTagEndState();
    
    // Both threads start here, before the constructor returns; the processor thread spins until
    // the reader thread has filled its first descriptors, and the first read() spins until the
    // processor has settled slot 0.
    if (!forColumnDiscovery && (UtilJDKVersionChecker.getJVMVersion() >= 1.5)) {
      additionalThreadsInUse = true;    
    
      m_csvReaderThread = new CSVFileReaderThread(readBufferSize);
      m_csvReaderThread.start();
  
      m_csvColumnProcessorThread = new CSVColumnProcessorThread(maxRowsToParse);
      m_csvColumnProcessorThread.start();
    } else {
      additionalThreadsInUse = false;
      // Single-threaded mode reads straight into one buffer the parser owns, of the element type
      // that matches the source.
      if (readCsvFileAsBinary) {
          m_byteBuffer = new byte[readBufferSize];
      }else {
          m_charBuffer = new char[readBufferSize];
      }
      m_readBufferSize = readBufferSize;
    }
  }
  
  /**
   * Release any threads and resources used by this parser in an organized fashion.
   */
  public void close() {
    // Releases the descriptor the parser is on, so the reader thread can reacquire it, and the
    // slot the consumer last took, so the processor thread can lock it; the end flags are the
    // conditions both thread loops test on each pass.
    if (additionalThreadsInUse) {
      m_csvReaderThread.releaseReadBufferDescriptor(currentReadBuffDesc);
      m_csvReaderThread.end = true;
      m_csvColumnProcessorThread.unlockValues(m_valueReturnIndex);
      m_csvColumnProcessorThread.end = true;  
    }
  }

  private void resetValuePointer()
  {
    // -1 tells the refill handlers that no value span is pending in the current buffer.
    m_valueOffset = -1;
  }

  private void resetFilenamePointers()
  {
    // Called after a filename is recorded, when a LOB tag turns out to be plain text, and at the
    // start of every row.
    m_filenameOffset = 0;
    m_filenameLength = 0;
  }

  private void markValueBeginning()
  {
    // Marks the current character as the first of the value; for a LOB tag this is the brace
    // itself, so the whole tag text becomes the recorded value.
    m_valueOffset = m_bufferIndex;
  }

  private void incrementTrailingWhitespaceCharacterCount()
  {
    m_trailingWhitespaceCharacterCount++;
  }

  private void incrementFilenameOffset()
  {
    m_filenameOffset++;
  }

  private void incrementFilenameCharacterCount()
  {
    m_filenameLength++;
  }

  private void pushbackCharacter()
  {
    // Undoes the increment each state makes after processNextChars, so the next state examines the
    // same character again; the net change to m_bufferIndex is zero.
    m_bufferIndex--;
  }

  /**
   * Records the span from m_valueOffset up to, but not including, the terminator at m_bufferIndex
   * into the current slot, because callers run it before consuming the terminator. Example: buffer
   * 'ab,' with the value marked at 0 and the comma at index 2 records offset 0, length 2.
   */
  private void recordValue() throws SQLException
  {
    if (readCsvFileAsBinary) {
        m_currentColumn.recordValue(m_valueParsingIndex, m_byteBuffer, m_valueOffset, m_bufferIndex - m_valueOffset);    
    }
    else {
        m_currentColumn.recordValue(m_valueParsingIndex, m_charBuffer, m_valueOffset, m_bufferIndex - m_valueOffset);
    }

    // In multi-threaded mode this tracks when a pooled buffer can go back: direct storage clears
    // the tracked buffer, while copied storage remembers the current buffer on the first copy and,
    // once a copy comes from a different buffer, returns the remembered one and clears it.
    if (additionalThreadsInUse) {
      int colStorageType = m_currentColumn.m_columnStorage[m_valueParsingIndex];
      if (colStorageType == BaseCsvColumn.ColumnStorage_Direct)
        m_bufferToRelease = null;
      else if (colStorageType == BaseCsvColumn.ColumnStorage_Copied) {
        if (readCsvFileAsBinary) {
            if (m_bufferToRelease == null) { 
                m_bufferToRelease = m_byteBuffer;
            }
            else {
                if (m_bufferToRelease != m_byteBuffer) {
                    m_csvReaderThread.pool.putBufferInPool(m_bufferToRelease);
                    m_bufferToRelease = null;
                }                
            }   
        }else {
            if (m_bufferToRelease == null) { 
                m_bufferToRelease = m_charBuffer;
            }
            else {
                if (m_bufferToRelease != m_charBuffer) {
                    m_csvReaderThread.pool.putBufferInPool(m_bufferToRelease);
                    m_bufferToRelease = null;
                }                
            }
        }
      }
    }
    
    // Clearing the offset after each record tells a following processEndOfBuffer that nothing is
    // left to copy for this value.
    resetValuePointer();
  }

  /**
   * Counts the row and requires that the line ended on the last column, that is
   * m_currentColumnOrdinal equal to m_columnCount - 1. Example with three columns and a line
   * ending after the second value: the ordinal is 1, so error 6151 reports the row number, 3
   * expected and 2 found.
   */
  private void incrementRowAndVerifyColumnCount() throws SQLException
  {
    m_rowCount++;

    if (m_currentColumnOrdinal != m_columnCount - 1 ) {
      String[] reasonArgs = new String[3];
      reasonArgs[0] = String.valueOf(m_rowCount);
      reasonArgs[1] = String.valueOf(m_columnCount);
      reasonArgs[2] = String.valueOf(m_currentColumnOrdinal + 1);
      throw exceptions.getException(6151, reasonArgs, "ParserError");
    }
  }

  private void removeTrailingWhitespaceFromValue()
  {
    // Drops the counted trailing blanks from the value just recorded in this slot. Example: 'ab
    // ,' records the four characters 'ab  ', then trims the two blanks counted before the comma,
    // leaving 'ab'.
    m_currentColumn.trimValue(m_valueParsingIndex, m_trailingWhitespaceCharacterCount);
  }

  private void recordNullValue()
  {
    // A comma or line end met while still in the start state stores null, not an empty string; two
    // quotes in a row go through recordEmptyStringValue instead.
    m_currentColumn.m_isNull[m_valueParsingIndex] = true;
  }

  private void incrementColumn()
  {
    // Moving past the last ordinal leaves m_currentColumn null, and read() then sees the ordinal
    // equal to the count, meaning the row is complete.
    m_currentColumnOrdinal++;
    if (m_currentColumnOrdinal < m_columnCount)
      m_currentColumn = m_columns.ColumnArray[m_currentColumnOrdinal];
    else
      m_currentColumn = null;
  }

  private void startCountingWhitespaceCharacters()
  {
    // Starts at 1 because the blank that triggers this call has already been read.
    m_trailingWhitespaceCharacterCount = 1;
  }

  private void recordFilenameValue() throws SQLException
  {
    // Stores the filename position relative to the start of the recorded tag value, then clears
    // the counters for the next tag.
    m_currentColumn.recordFilenameValue(m_valueParsingIndex, m_filenameOffset, m_filenameLength);
    resetFilenamePointers();
  }

  /**
   * Records a zero-length span at offset 0, so the slot holds an empty string rather than null.
   */
  private void recordEmptyStringValue() throws SQLException
  {
    if (readCsvFileAsBinary) {
        m_currentColumn.recordValue(m_valueParsingIndex, m_byteBuffer, 0, 0);
    }
    else {
        m_currentColumn.recordValue(m_valueParsingIndex, m_charBuffer, 0, 0);
    }
  }

  private void resetForNewRow()
  {
    // Resets every column's current slot before the row is parsed and points parsing back at
    // ordinal 0; a collection with zero columns leaves m_currentColumn null.
    for (int ordinal = 0; ordinal < m_columnCount; ordinal++)
      m_columns.ColumnArray[ordinal].reset(m_valueParsingIndex);
    m_currentColumnOrdinal = 0;
    m_currentColumn = m_columnCount > 0 ? m_columns.ColumnArray[0] : null;
    resetValuePointer();
    resetFilenamePointers();
  }

  /**
   * Runs only in single-threaded mode at a refill: columns finished earlier in this row may still
   * refer to the buffer about to be overwritten, so each is copied into its own storage, or reset
   * when access is sequential.
   */
  private void copyPreviousColumnValues() throws SQLException
  {
    for (int ordinal = 0; ordinal < m_currentColumnOrdinal; ordinal++) {
      if (m_sequentialAccess)
        m_columns.ColumnArray[ordinal].reset(m_valueParsingIndex);
      else
        m_columns.ColumnArray[ordinal].copyValue(m_valueParsingIndex);
    }
  }

  /**
   * Copies the part of the current value that lies in this buffer, from m_valueOffset to the
   * buffer end, and sets the offset to 0 so the rest continues from the start of the next buffer.
   * Example: an 8-character buffer with the value starting at 5 copies indexes 5 to 7, length 3.
   */
  private void copyPartialCurrentValue(int valIndex) throws SQLException
  {
    boolean putBufferInPool = false;
    // In multi-threaded mode, when the value fills the whole buffer (offset 0, length equal to
    // m_charsInBuffer) and the column stores copies, the buffer is returned to the pool right
    // after the copy.
    if ((additionalThreadsInUse) && (m_currentColumn.m_columnStorage[valIndex] == BaseCsvColumn.ColumnStorage_Copied) && (m_valueOffset == 0) && (m_bufferIndex - m_valueOffset == m_charsInBuffer))
      putBufferInPool = true;
    if (readCsvFileAsBinary) {
        m_currentColumn.copyValue(valIndex, m_byteBuffer, m_valueOffset, m_bufferIndex - m_valueOffset);
        if (putBufferInPool)
            m_csvReaderThread.pool.putBufferInPool(m_byteBuffer);
    }
    else {
        m_currentColumn.copyValue(valIndex, m_charBuffer, m_valueOffset, m_bufferIndex - m_valueOffset);
        if (putBufferInPool)
            m_csvReaderThread.pool.putBufferInPool(m_charBuffer);
    }
    m_valueOffset = 0;
  }

  private void copyRecordedCurrentValue(int valIndex) throws SQLException
  {
    // Used by states where the value is either already recorded or not yet started: the column
    // copies what it holds for this slot, and -1 marks nothing pending in the buffer.
    m_currentColumn.copyValue(valIndex);
    m_valueOffset = -1;
  }
  
  
  /**
   * Returns all used blocks of memory to the pool
   */
   private void returnBuffersToPool(int indexOfLastRow)
   {
      for (int ordinal = 0; ordinal < m_columnCount; ordinal++) {
         BaseCsvColumn col = m_columns.ColumnArray[ordinal];
         if (col.m_columnStorage[indexOfLastRow] == BaseCsvColumn.ColumnStorage_Direct) {
            if (m_currentRowDataBuffer == null) {
               m_currentRowDataBuffer = col.getDirectBuffer(indexOfLastRow);
            }
            else {
               // A direct column that holds no buffer has nothing to compare or release.
               if (col.getDirectBuffer(indexOfLastRow) == null)
                  continue;
               
               if (m_currentRowDataBuffer != col.getDirectBuffer(indexOfLastRow)) {
                  m_csvReaderThread.pool.putBufferInPool(m_currentRowDataBuffer);
                  m_currentRowDataBuffer = col.getDirectBuffer(indexOfLastRow);
                  col.resetDirectBuffer(indexOfLastRow);
               }
            }
         }
         else if (col.m_columnStorage[indexOfLastRow] == BaseCsvColumn.ColumnStorage_Copied) {
            col.releaseCopyBuffer(indexOfLastRow);
            col.resetCopyBuffer(indexOfLastRow);
         }           
      }  
   }


  /**
   * Returns the slot index of the next parsed row, or -1 when no rows remain; single-threaded mode
   * only ever returns 0 or -1, since it always parses into slot 0.
   */
  int read() throws SQLException
  {
    if (additionalThreadsInUse) {
      if (m_firstRead) {
        m_firstRead = false;
        // The processor thread sets initialized only after its first two rows are parsed, or once
        // the stream ends, no row is found or an SQLException occurs, so slot 0's result is
        // settled once this loop exits.
        while (!m_csvColumnProcessorThread.initialized) {
          
        }
        
        // Starts tracking the buffer that slot 0's first column points into, so
        // returnBuffersToPool has a buffer to compare against when that row is released.
        BaseCsvColumn firstCol = m_columns.ColumnArray[0];
        if (firstCol.m_columnStorage[0] == BaseCsvColumn.ColumnStorage_Direct)
          m_currentRowDataBuffer = firstCol.getDirectBuffer(0);
        
        // The first row is returned without locking its slot: the processor thread took that
        // permit itself at startup, and the second read() releases it.
        if (m_readResults[m_valueReturnIndex] == ROW_PRESENT)
          return m_valueReturnIndex;
        else if (m_readResults[m_valueReturnIndex] == NO_ROW) 
          return -1;
        else
          throw m_parseException[m_valueReturnIndex];
      }
      else {
        // always unlock next read index so csvColumnProcessor thread can work
        //then check read results
        int indexForNextUnlock = m_valueReturnIndex;
        // Advances around the ring of m_maxCachedValues slots; with 4 slots, index 3 wraps to 0.
        if (m_valueReturnIndex + 1 == m_maxCachedValues)
          m_valueReturnIndex = 0;
        else
          m_valueReturnIndex++;
                
        // Blocks until the processor thread has finished the next slot and released its permit.
        m_csvColumnProcessorThread.lockValues(m_valueReturnIndex); 
        
        // The finished row's buffers are returned before its slot is unlocked, because the
        // processor thread may start writing into that slot as soon as it is free.
        returnBuffersToPool(indexForNextUnlock);
        
        m_csvColumnProcessorThread.unlockValues(indexForNextUnlock);
        
        int retVal = -1;
        if (m_readResults[m_valueReturnIndex] == ROW_PRESENT)
          retVal = m_valueReturnIndex;
        else if (m_readResults[m_valueReturnIndex] == NO_ROW) 
          retVal = -1;
        else 
          throw m_parseException[m_valueReturnIndex];
         
        return retVal;
        
      }
    } else {
      // Before a new row is parsed, a row the caller left unfinished is parsed through its last
      // column, and a finished row must have ended on a line feed.
      if (m_firstRead) {
        m_firstRead = false;
      }else if (m_currentColumnOrdinal < m_columns.count()) {
          readColumn(m_columns.count() - 1);
      }else if (m_bufferIndex != 0) {
          checkForEndOfLineChar();
      }
  
      resetForNewRow();
  
      // FindRowStartState skips comment lines; the loop stops as soon as the first value of the
      // row is ready, in StartState or BuildValueState.
      m_currentState = FindRowStartState_SingletonInstance;
  
      while (true) {
        if (m_bufferIndex == m_charsInBuffer) {
          // At the buffer end the state first keeps what it needs from the old buffer, then the
          // same array is refilled from the source.
          m_currentState.processEndOfBuffer();
          
          try {
              if (readCsvFileAsBinary) {
                  m_charsInBuffer = m_inputStream.read(m_byteBuffer, 0, m_byteBuffer.length);
              }
              else {
                  m_charsInBuffer = m_reader.read(m_charBuffer, 0, m_charBuffer.length);
              }
          }
          catch (IOException e) {
            throw new SQLException(e.getMessage());
          }
  
          // Only FindRowStartState and LineCommentState return from processEndOfStream, so a
          // stream ending between rows or inside a comment gives -1, while any other state throws.
          if (m_charsInBuffer == -1) {
            m_currentState.processEndOfStream();
            return -1;
          }
  
          m_bufferIndex = 0;
        }else {
          m_currentState.processNextChars();
        }
  
        if (m_currentState == StartState_SingletonInstance) {
          break;
        }else
          if (m_currentState == BuildValueState_SingletonInstance) {
          break;
        }
      }
  
      // In counting mode countColumns drives readColumn itself; otherwise all columns are parsed
      // now, and the character before the position must be the row's line feed.
      if (!m_countingColumns) {
        
        for (int i = 0; i < m_columnCount; i++)
          readColumn(i);
        
        // checkForEndOfLineChar reads the character at m_bufferIndex - 1, which needs a nonzero
        // index.
        if (m_bufferIndex != 0)
          checkForEndOfLineChar();      
      } 
  
      return 0;
    }
  }
  
  
  // This is copied form the read() method to support multithreaded csv file readers used in 
  // JDK 1.5 and higher.
  boolean internalRead() throws SQLException
  {
    resetForNewRow();
  
    m_currentState = FindRowStartState_SingletonInstance;
  
    while (true) {
      if (m_bufferIndex == m_charsInBuffer) {
        m_currentState.processEndOfBuffer();
        
        // The next descriptor is acquired, blocking until the reader thread has filled it, before
        // the current one is released for refilling; null means the reader gave up waiting for a
        // pooled buffer, reported as error 6180.
        ReadBufferDescriptor nextReadBuffDesc = m_csvReaderThread.acquireNextBufferDescriptor();
        if (nextReadBuffDesc == null)
          throw exceptions.getException(6180);
        
        m_csvReaderThread.releaseReadBufferDescriptor(currentReadBuffDesc);
        // set next descriptor as the current
        currentReadBuffDesc = nextReadBuffDesc;
        if (readCsvFileAsBinary) {
            m_byteBuffer = currentReadBuffDesc.byteBuffer;    
        }else {
            m_charBuffer = currentReadBuffDesc.charBuffer;
        }
        m_charsInBuffer = currentReadBuffDesc.numCharsInBuffer;
  
        // A count of -1 marks end of stream or a read error; a stored IOException is rethrown
        // before the end of stream is handled.
        if (m_charsInBuffer == -1) {
          checkReaderThreadError();
          m_currentState.processEndOfStream();
          return false;
        }
  
        m_bufferIndex = 0;
      }else {
        m_currentState.processNextChars();
      }
  
      if (m_currentState == StartState_SingletonInstance) {
        break;
      }else
        if (m_currentState == BuildValueState_SingletonInstance) {
        break;
      }
    }
  
      // When the row starts in StartState, the character before it is the previous row's or a
      // comment's line ending, which must be a line feed; when a lone slash began the value, that
      // slash sits there instead, so BuildValueState is not checked.
      if (m_bufferIndex != 0 && m_currentState == StartState_SingletonInstance)
        checkForEndOfLineChar();      
  
      return true;
    }

  private void checkReaderThreadError() throws SQLException
  {
    // Turns an IOException caught by the reader thread into an SQLException on the parsing thread.
    if (additionalThreadsInUse && m_csvReaderThread.m_readError != null)
      throw new SQLException(m_csvReaderThread.m_readError.getMessage());
  }

  /**
   * Requires that the character just before m_bufferIndex is a line feed. Example with two columns
   * and the line 'a,b,c': the second column ends on the comma before 'c', so the check sees ','
   * and raises 6153 with the next row number.
   */
  private void checkForEndOfLineChar() throws SQLException
  {
    char currentChar = ' ';
    if (readCsvFileAsBinary) {
        currentChar = (char)m_byteBuffer[m_bufferIndex - 1];    
    }else {
        currentChar = m_charBuffer[m_bufferIndex - 1];
    }
    
    if (currentChar != '\n') {
      String[] reasonArgs = new String[1];
      reasonArgs[0] = String.valueOf(m_rowCount + 1);
      throw exceptions.getException(6153, reasonArgs, "ParserError");
    }
  }

  /**
   * Parses forward until column ordinal is complete; columns between the current one and ordinal
   * are parsed on the way, and an ordinal already passed does nothing. Three states are handled
   * inline with the same transitions as their classes, and every other state is delegated to its
   * processNextChars.
   */
  void readColumn(int ordinal) throws SQLException
  {
    while (m_currentColumnOrdinal <= ordinal) {

      do {
        if (m_bufferIndex == m_charsInBuffer) {
          // Preserve the value parsed so far before the buffer is replaced.
          m_currentState.processEndOfBuffer();

          // If using multiple threads, use descriptor to read buffer
          if (additionalThreadsInUse) {
            // Same descriptor handoff as in internalRead: take the next descriptor, then release
            // the current one.
            ReadBufferDescriptor nextReadBuffDesc = m_csvReaderThread.acquireNextBufferDescriptor();
            if (nextReadBuffDesc == null)
              throw exceptions.getException(6180);
            
            m_csvReaderThread.releaseReadBufferDescriptor(currentReadBuffDesc);
            // set next descriptor as the current
            currentReadBuffDesc = nextReadBuffDesc;
            if (readCsvFileAsBinary) {
                m_byteBuffer = currentReadBuffDesc.byteBuffer;    
            }else {
                m_charBuffer = currentReadBuffDesc.charBuffer;
            }
            m_charsInBuffer = currentReadBuffDesc.numCharsInBuffer;            
          }else {
            try {
                if (readCsvFileAsBinary) {
                    m_charsInBuffer = m_inputStream.read(m_byteBuffer, 0, m_byteBuffer.length);
                }else {
                    m_charsInBuffer = m_reader.read(m_charBuffer, 0, m_charBuffer.length);    
                }
            }
            catch (IOException e) {
              throw new SQLException(e.getMessage());
            }            
          }

          // At end of stream the current state decides the outcome; states inside a value or tag
          // throw error 6155.
          if (m_charsInBuffer == -1) {
            checkReaderThreadError();
            m_currentState.processEndOfStream();
          }
          else
            m_bufferIndex = 0;
        }else if (m_currentState == BuildValueState_SingletonInstance) {
          // Scans an unquoted value in an inner loop until a blank, a terminator or the buffer
          // end, so ordinary characters do not go back through the outer loop.
          boolean done = false;
          do {
              char currentChar = ' ';
              if (readCsvFileAsBinary) {
                  currentChar = (char)m_byteBuffer[m_bufferIndex]; 
              }
              else {
                  currentChar = m_charBuffer[m_bufferIndex];
              }

            switch (currentChar) {
            case ' ':
              startCountingWhitespaceCharacters();
              m_currentState = MaybeWhitespaceInValueState_SingletonInstance;
              done = true;
              break;
            case '\n':
              recordValue();
              incrementRowAndVerifyColumnCount();
              m_currentState = ColumnEndState_SingletonInstance;
              done = true;
              break;
            case '\r':
              recordValue();
              incrementRowAndVerifyColumnCount();
              m_currentState = MaybeColumnEndState_SingletonInstance;
              done = true;
              break;
            case ',':
              recordValue();
              m_currentState = ColumnEndState_SingletonInstance;
              done = true;
              break;
            // Character code 9 is the tab, matching '\t' in the state classes.
            case 9:
              startCountingWhitespaceCharacters();
              m_currentState = MaybeWhitespaceInValueState_SingletonInstance;
              done = true;
            }

            // The terminator is consumed as well, so after ColumnEndState the index sits just past
            // the comma or line end.
            m_bufferIndex++;
            if (m_bufferIndex == m_charsInBuffer) {
              done = true;
            }
          }while (!done);
        }else if (m_currentState == MaybeWhitespaceInValueState_SingletonInstance) {
              char currentChar = ' ';
              if (readCsvFileAsBinary) {
                  currentChar = (char)m_byteBuffer[m_bufferIndex]; 
                  }
              else {
                  currentChar = m_charBuffer[m_bufferIndex];
              }

          switch (currentChar) {
          case '\n':
            recordValue();
            removeTrailingWhitespaceFromValue();
            incrementRowAndVerifyColumnCount();
            m_currentState = ColumnEndState_SingletonInstance;
            break;
          case '\r':
            recordValue();
            removeTrailingWhitespaceFromValue();
            incrementRowAndVerifyColumnCount();
            m_currentState = MaybeColumnEndState_SingletonInstance;
            break;
          case ',':
            recordValue();
            removeTrailingWhitespaceFromValue();
            m_currentState = ColumnEndState_SingletonInstance;
            break;
          case ' ':
          case 9:
            incrementTrailingWhitespaceCharacterCount();
            break;
          default:
            // A non-blank after blanks returns to building the value; the blanks stay inside it
            // because the value offset is unchanged.
            m_currentState = BuildValueState_SingletonInstance;
          }

          m_bufferIndex++;
        }else if (m_currentState == StartState_SingletonInstance) {
              char currentChar = ' ';
              if (readCsvFileAsBinary) {
                  currentChar = (char)m_byteBuffer[m_bufferIndex]; 
              }
              else {
                  currentChar = m_charBuffer[m_bufferIndex];
              }
        
          switch (currentChar) {
          case '\n':
            recordNullValue();
            incrementRowAndVerifyColumnCount();
            m_currentState = ColumnEndState_SingletonInstance;
            break;
          case '\r':
            recordNullValue();
            incrementRowAndVerifyColumnCount();
            m_currentState = MaybeColumnEndState_SingletonInstance;
            break;
          case ',':
            recordNullValue();
            m_currentState = ColumnEndState_SingletonInstance;
            break;
          case '"':
            m_currentState = BeginDelimitedValueState_SingletonInstance;
            break;
          // Code 123 is '{', the start of a LOB file tag; the brace counts toward the filename
          // offset and begins the value.
          case 123:
            incrementFilenameOffset();
            markValueBeginning();
            m_currentState = LobFileTag1State_SingletonInstance;
            break;
          case ' ':
          case 9:
            break;
          default:
            markValueBeginning();
            m_currentState = BuildValueState_SingletonInstance;
          }

          m_bufferIndex++;
        }else {
          m_currentState.processNextChars();
        }
      }while ((m_currentState != ColumnEndState_SingletonInstance));

      // ColumnEndState is final; reaching it ends this column, and parsing of the next column
      // restarts in StartState.
      incrementColumn();
      m_currentState = StartState_SingletonInstance;
    }

    return;
  }

  /**
   * Finds how many columns the first row has by growing the collection one column at a time and
   * parsing one more column after each, with read() stopping at the first value because
   * m_countingColumns is set. The loop ends only through an SQLException; columnCount starts at 1
   * and rises after each readColumn that returns, so the result is one more than the number of
   * completed readColumn calls.
   */
  int countColumns()
  {
    int columnCount = 1;
    try {
      m_countingColumns = true;
      read();

      while (true) {
        m_columns.incrementColumnArray();
        m_columnCount = m_columns.count();
        readColumn(columnCount - 1);
        columnCount++;
      }
    }catch (SQLException se) {

  }
return columnCount;
  }

  /**
   * Base of the states: processNextChars consumes one or more characters starting at m_bufferIndex
   * and may change m_currentState, and the two hooks handle a refill and the end of the stream.
   */
  abstract class ParserState
  {
    ParserState()
    {
    }

    abstract void processNextChars() throws SQLException;

    /**
     * Default refill handling; single-threaded mode first keeps the earlier columns of the row,
     * and each subclass then keeps its own pending value.
     */
    void processEndOfBuffer() throws SQLException
    {
      if (!additionalThreadsInUse)
        copyPreviousColumnValues();
    }

    /**
     * Default end-of-stream handling: the stream ended inside a row, so error 6155 reports the row
     * count and current ordinal.
     */
    void processEndOfStream() throws SQLException
    {
      String[] reasonArgs = new String[2];
      reasonArgs[0] = String.valueOf(m_rowCount);
      reasonArgs[1] = String.valueOf(m_currentColumnOrdinal);
      throw exceptions.getException(6155, reasonArgs, "ParserError");
    }

    /**
     * Raised by DelimitedValueState, WhitespaceAfterValueState and LobFileTagEndState when a
     * completed value is followed by something other than a blank, comma or line ending.
     */
    protected void columnEndError(char currentChar) throws SQLException
    {
      String[] reasonArgs = new String[2];
      reasonArgs[0] = String.valueOf(m_rowCount);
      reasonArgs[1] = String.valueOf(m_currentColumnOrdinal);
      throw exceptions.getException(6152, reasonArgs, "ParserError");
    }

    /**
     * Raised by MaybeColumnEndState when a carriage return that ended a value is not followed by a
     * line feed.
     */
    protected void rowEndError(char currentChar) throws SQLException
    {
      String[] reasonArgs = new String[1];
      reasonArgs[0] = String.valueOf(m_rowCount);
      throw exceptions.getException(6153, reasonArgs, "ParserError");
    }

    /**
     * Raised by MaybeLineCommentEndState when a carriage return inside a comment is not followed
     * by a line feed.
     */
    protected void commentEndError(char currentChar) throws SQLException
    {
      String[] reasonArgs = new String[1];
      reasonArgs[0] = String.valueOf(m_rowCount);
      throw exceptions.getException(6154, reasonArgs, "ParserError");
    }
  }

  /**
   * First state of each row: a slash may begin a comment line, and anything else is pushed back
   * and reparsed by StartState.
   */
  private final class FindRowStartState extends ParserState
  {
    private FindRowStartState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // No value is pending between rows, so the offset is only cleared.
      resetValuePointer();
    }

    /**
     * End of stream here means there are no more rows, so it returns quietly and the read ends
     * with no row.
     */
    void processEndOfStream()
    {
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '/') {
        // The slash is marked as a value start in case no second slash follows.
        markValueBeginning();
        m_currentState = MaybeLineCommentState_SingletonInstance;
      }else {
        pushbackCharacter();
        m_currentState = StartState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Follows one slash at row start: a second slash makes the line a comment, and anything else
   * makes the slash the first character of an unquoted value. Example: '/x,' records '/x' in the
   * first column, since the 'x' is pushed back to BuildValueState.
   */
  private final class MaybeLineCommentState extends ParserState
  {
    private MaybeLineCommentState()
    {
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }
      
      if (currentChar == '/') {
        resetValuePointer();
        // A refill between the two slashes may already have copied the first slash into the slot,
        // so the slot is reset before the comment is skipped.
        m_currentColumn.reset(m_valueParsingIndex);
        m_currentState = LineCommentState_SingletonInstance;
      }else {
        pushbackCharacter();
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // The slash may still turn out to be value text, so it is copied before the buffer changes.
      copyPartialCurrentValue(m_valueParsingIndex);
    }
  }

  /**
   * Skips characters to the end of a comment line; a line feed returns to FindRowStartState, so
   * several comment lines in a row are skipped, and a carriage return must be followed by a line
   * feed.
   */
  private final class LineCommentState extends ParserState
  {
    private LineCommentState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      resetValuePointer();
    }

    /**
     * A comment on the last line with no line ending is accepted as the end of input.
     */
    void processEndOfStream()
    {
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '\r') {
        m_currentState = MaybeLineCommentEndState_SingletonInstance;
      }else
        if (currentChar == '\n') {
        m_currentState = FindRowStartState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * After a carriage return inside a comment, only a line feed is allowed; anything else raises
   * error 6154.
   */
  private final class MaybeLineCommentEndState extends ParserState
  {
    private MaybeLineCommentEndState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      resetValuePointer();
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '\n')
        m_currentState = FindRowStartState_SingletonInstance;
      else {
        commentEndError(currentChar);
      }

      m_bufferIndex++;
    }
  }

  /**
   * Start of a column value: leading blanks are skipped, and the first other character chooses a
   * null, quoted, LOB tag or plain value, or ends the row.
   */
  private final class StartState extends ParserState
  {
    private StartState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // Nothing is partially built in this state, so only the column's existing slot content is
      // copied.
      copyRecordedCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == ' ' || currentChar == '\t')
      {
          // Skip leading whitespace.
      } else if (currentChar == ',') {
        recordNullValue();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == '"') {
        m_currentState = BeginDelimitedValueState_SingletonInstance;
      }else if (currentChar == '{') {
        incrementFilenameOffset();
        markValueBeginning();
        m_currentState = LobFileTag1State_SingletonInstance;
      }else if (currentChar == '\n') {
        recordNullValue();
        incrementRowAndVerifyColumnCount();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == '\r') {
        recordNullValue();
        incrementRowAndVerifyColumnCount();
        m_currentState = MaybeColumnEndState_SingletonInstance;
      }else {
        markValueBeginning();
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Final state of a column; readColumn and the row loops stop on reaching it, so its methods are
   * not expected to run.
   */
  private final class ColumnEndState extends ParserState
  {
    private ColumnEndState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      UtilDebug.ElleFen_assert("An end of buffer is not applicable to a final state.", false);
    }

    void processNextChars()
    {
      UtilDebug.ElleFen_assert("No transitions exist from a final state.", false);

      m_bufferIndex++;
    }
  }

  /**
   * After a carriage return that ended a value, only a line feed may follow; the row was already
   * counted when the carriage return was read.
   */
  private final class MaybeColumnEndState extends ParserState
  {
    private MaybeColumnEndState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyRecordedCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '\n') {
        m_currentState = ColumnEndState_SingletonInstance;
      }else {
        rowEndError(currentChar);
      }

      m_bufferIndex++;
    }
  }

  /**
   * Follows an opening quote: a second quote at once means an empty string, otherwise the value
   * starts at this character.
   */
  private final class BeginDelimitedValueState extends ParserState
  {
    private BeginDelimitedValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyRecordedCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      // Empty quotes give an empty string, unlike an empty unquoted value, which is recorded as
      // null.
      if (currentChar == '"') {
        recordEmptyStringValue();
        m_currentState = DelimitedValueState_SingletonInstance;
      }else {
        markValueBeginning();
        m_currentState = BuildDelimitedValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Inside quotes every character except a quote, including commas and line endings, is value
   * text; the closing quote records the span from the marked start up to it.
   */
  private final class BuildDelimitedValueState extends ParserState
  {
    private BuildDelimitedValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // A quoted value may span refills, so its partial text is copied before the buffer changes.
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '"') {
        // Example for '"a""b"': this first record covers 'a'; DelimitedValueState then marks at
        // the second quote of the pair, so the next record covers that quote and 'b'.
        recordValue();
        m_currentState = DelimitedValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Follows a closing quote: another quote continues the value, blanks lead to
   * WhitespaceAfterValueState, a comma or line ending finishes the column, and anything else is
   * error 6152.
   */
  private final class DelimitedValueState extends ParserState
  {
    private DelimitedValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyRecordedCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '"') {
        // Marking at this second quote makes the next recorded span begin with a quote character,
        // so a doubled quote keeps one quote in the text.
        markValueBeginning();
        m_currentState = BuildDelimitedValueState_SingletonInstance;
      }else if (currentChar == '\n') {
        incrementRowAndVerifyColumnCount();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == ',') {
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == '\r') {
        incrementRowAndVerifyColumnCount();
        m_currentState = MaybeColumnEndState_SingletonInstance;
      }else if (currentChar == ' ' || currentChar == '\t') {
        m_currentState = WhitespaceAfterValueState_SingletonInstance;
      }else {
        columnEndError(currentChar);
      }

      m_bufferIndex++;
    }
  }

  /**
   * After a quoted value or LOB tag, blanks are skipped until a comma or line ending; any other
   * character is error 6152.
   */
  private final class WhitespaceAfterValueState extends ParserState
  {
    private WhitespaceAfterValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyRecordedCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '\n') {
        incrementRowAndVerifyColumnCount();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == ',') {
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == '\r') {
        incrementRowAndVerifyColumnCount();
        m_currentState = MaybeColumnEndState_SingletonInstance;
      }else if (currentChar == ' ' || currentChar == '\t') {
        // Whitespace after the value is ignored until a comma or line end.
      }else {
        columnEndError(currentChar);
      }

      m_bufferIndex++;
    }
  }

  /**
   * Unquoted value: characters are taken until a blank, comma, line feed or carriage return or the
   * buffer end; quotes and braces are plain text here.
   */
  private final class BuildValueState extends ParserState
  {
    private BuildValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // An unquoted value may span refills; its partial text is copied and continues at index 0 of
      // the new buffer.
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      boolean done = false;
      do {
          char currentChar = ' ';
          if (readCsvFileAsBinary) {
              currentChar = (char)m_byteBuffer[m_bufferIndex]; 
          }
          else {
              currentChar = m_charBuffer[m_bufferIndex];
          }

        switch (currentChar) {
        case ' ':
          startCountingWhitespaceCharacters();
          m_currentState = MaybeWhitespaceInValueState_SingletonInstance;
          done = true;
          break;
        case '\n':
          recordValue();
          incrementRowAndVerifyColumnCount();
          m_currentState = ColumnEndState_SingletonInstance;
          done = true;
          break;
        case '\r':
          recordValue();
          incrementRowAndVerifyColumnCount();
          m_currentState = MaybeColumnEndState_SingletonInstance;
          done = true;
          break;
        case ',':
          recordValue();
          m_currentState = ColumnEndState_SingletonInstance;
          done = true;
          break;
        case 9:
          startCountingWhitespaceCharacters();
          m_currentState = MaybeWhitespaceInValueState_SingletonInstance;
          done = true;
        }

        m_bufferIndex++;
        if (m_bufferIndex == m_charsInBuffer) {
          done = true;
        }
      }while (!done);
    }
  }

  /**
   * Blanks inside an unquoted value: further blanks are counted, a non-blank means they were inner
   * blanks that stay in the value, and a terminator records the value and trims the counted
   * trailing blanks.
   */
  private final class MaybeWhitespaceInValueState extends ParserState
  {
    private MaybeWhitespaceInValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // The counted blanks are still part of the pending span, so they are copied with it and
      // trimmed later if a terminator follows.
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '\n') {
        recordValue();
        removeTrailingWhitespaceFromValue();
        incrementRowAndVerifyColumnCount();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == ',') {
        recordValue();
        removeTrailingWhitespaceFromValue();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == '\r') {
        recordValue();
        removeTrailingWhitespaceFromValue();
        incrementRowAndVerifyColumnCount();
        m_currentState = MaybeColumnEndState_SingletonInstance;
      }else if (currentChar == ' ' || currentChar == '\t') {
        incrementTrailingWhitespaceCharacterCount();
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * LobFileTag1 through LobFileTag12 recognise '{ DD LOBFILE "' with letters in either case,
   * raising the filename offset for each character accepted; an unexpected character falls back to
   * BuildValueState, so the text from the brace on becomes an ordinary value. Example: '{dd
   * lobfile "f.txt"}' ends with offset 13 from the brace and filename length 5.
   */
  private final class LobFileTag1State extends ParserState
  {
    private LobFileTag1State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'D' || currentChar == 'd')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag2State_SingletonInstance;
      }else if (currentChar == ' ' || currentChar == '\t') {
        incrementFilenameOffset();
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Second D of the tag; no blanks are allowed between the two letters.
   */
  private final class LobFileTag2State extends ParserState
  {
    private LobFileTag2State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'D' || currentChar == 'd')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag3State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Exactly one blank must follow DD here; any further blanks are taken by LobFileTag4State.
   */
  private final class LobFileTag3State extends ParserState
  {
    private LobFileTag3State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == ' ' || currentChar == '\t')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag4State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Optional further blanks, then the first letter of LOBFILE.
   */
  private final class LobFileTag4State extends ParserState
  {
    private LobFileTag4State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'L' || currentChar == 'l')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag5State_SingletonInstance;
      }else if (currentChar == ' ' || currentChar == '\t') {
        incrementFilenameOffset();
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * LobFileTag5State to LobFileTag10State each accept one letter of the rest of the keyword in
   * order, with no blanks between them.
   */
  private final class LobFileTag5State extends ParserState
  {
    private LobFileTag5State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'O' || currentChar == 'o')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag6State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  private final class LobFileTag6State extends ParserState
  {
    private LobFileTag6State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'B' || currentChar == 'b')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag7State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  private final class LobFileTag7State extends ParserState
  {
    private LobFileTag7State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'F' || currentChar == 'f')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag8State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  private final class LobFileTag8State extends ParserState
  {
    private LobFileTag8State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'I' || currentChar == 'i')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag9State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  private final class LobFileTag9State extends ParserState
  {
    private LobFileTag9State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'L' || currentChar == 'l')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag10State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  private final class LobFileTag10State extends ParserState
  {
    private LobFileTag10State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == 'E' || currentChar == 'e')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag11State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * One blank must follow the keyword; further blanks are taken by LobFileTag12State.
   */
  private final class LobFileTag11State extends ParserState
  {
    private LobFileTag11State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == ' ' || currentChar == '\t')
      {
        incrementFilenameOffset();
        m_currentState = LobFileTag12State_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Further blanks, then the opening quote of the filename, which is the last character counted in
   * the offset.
   */
  private final class LobFileTag12State extends ParserState
  {
    private LobFileTag12State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == ' ' || currentChar == '\t')
      {
        incrementFilenameOffset();
      }else if (currentChar == '"') {
        incrementFilenameOffset();
        m_currentState = BeginLobFilenameValueState_SingletonInstance;
      }else {
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * Counts the character after the opening quote as the first filename character without testing
   * it.
   */
  private final class BeginLobFilenameValueState extends ParserState
  {
    private BeginLobFilenameValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
          }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      incrementFilenameCharacterCount();
      m_currentState = BuildLobFilenameValueState_SingletonInstance;

      m_bufferIndex++;
    }
  }

  /**
   * Counts filename characters until the closing quote; blanks, commas and line endings between
   * the quotes are all counted as part of the name.
   */
  private final class BuildLobFilenameValueState extends ParserState
  {
    private BuildLobFilenameValueState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '"')
      {
        m_currentState = LobFileTag13State_SingletonInstance;
      }else {
        incrementFilenameCharacterCount();
      }

      m_bufferIndex++;
    }
  }

  /**
   * After the closing quote, blanks may precede the closing brace; any other character clears the
   * filename counters and continues as an ordinary value.
   */
  private final class LobFileTag13State extends ParserState
  {
    private LobFileTag13State()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == ' ' || currentChar == '\t')
      {
        // Do nothing.
      } else if (currentChar == '}') {
        m_currentState = LobFileTagEndState_SingletonInstance;
      }else {
        resetFilenamePointers();
        m_currentState = BuildValueState_SingletonInstance;
      }

      m_bufferIndex++;
    }
  }

  /**
   * After the closing brace, a terminator or blank records both the whole tag text as the value
   * and the filename position within it; anything else is error 6152.
   */
  private final class LobFileTagEndState extends ParserState
  {
    private LobFileTagEndState()
    {
    }

    void processEndOfBuffer() throws SQLException
    {
      super.processEndOfBuffer();
      // Even after the closing brace the tag text is an unrecorded span, so a refill copies it as
      // a partial value.
      copyPartialCurrentValue(m_valueParsingIndex);
    }

    void processNextChars() throws SQLException
    {
      char currentChar = ' ';
      if (readCsvFileAsBinary) {
          currentChar = (char)m_byteBuffer[m_bufferIndex]; 
      }
      else {
          currentChar = m_charBuffer[m_bufferIndex];
      }

      if (currentChar == '\n') {
        recordValue();
        recordFilenameValue();
        incrementRowAndVerifyColumnCount();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == ',') {
        recordValue();
        recordFilenameValue();
        m_currentState = ColumnEndState_SingletonInstance;
      }else if (currentChar == '\r') {
        recordValue();
        recordFilenameValue();
        incrementRowAndVerifyColumnCount();
        m_currentState = MaybeColumnEndState_SingletonInstance;
      }else if (currentChar == ' ' || currentChar == '\t') {
        recordValue();
        recordFilenameValue();
        m_currentState = WhitespaceAfterValueState_SingletonInstance;
      }else {
        columnEndError(currentChar);
      }

      m_bufferIndex++;
    }
  }

  /**
   * Fills buffer descriptors ahead of the parser. Each descriptor's Semaphore has one permit, and
   * a java.util.concurrent.Semaphore permit may be released by a thread other than the one that
   * took it: the reader takes the permit before filling a descriptor, and the parser takes it to
   * read that descriptor and gives it up when it moves on.
   */
  class CSVFileReaderThread extends Thread
  {
    /**
     * Set when no pooled buffer could be had in time; acquireNextBufferDescriptor returns null
     * from then on.
     */
    boolean m_noBufferAvailable = false;
    volatile IOException m_readError = null;
    /**
     * Five descriptors in the ring, drawing on a pool of at most twenty buffers.
     */
    int m_maxBufferDescriptors = 5;
    int m_maxNumReadBuffers = 20;
    ReadBufferDescriptor[] bufferDescriptors;
    /**
     * Set at end of stream, after a read error, by close() and by the processor thread when its
     * row limit is reached; run() tests it on each pass of its loop.
     */
    boolean end = false;
    /**
     * Set once the first two descriptors are filled or the stream ended while filling them; the
     * processor thread spins until it is true.
     */
    volatile boolean initialized = false;
    
    private int m_readBufferSize;
    
    BufferPool pool;
   
    CSVFileReaderThread(long buffSize) {
      // Clamps the size to the int range, since Java arrays are indexed by int.
      if (buffSize > Integer.MAX_VALUE) {
        m_readBufferSize = Integer.MAX_VALUE;
      }
      else {
        m_readBufferSize = (int)buffSize;
      }
      pool = new BufferPool(m_maxNumReadBuffers, m_readBufferSize);
    }
    
    public void run() {
      
      //create lock Objects for BufferDescriptors
      bufferDescriptors = new ReadBufferDescriptor[m_maxBufferDescriptors];
      for (int i = 0; i < m_maxBufferDescriptors; i ++) {
        bufferDescriptors[i] = new ReadBufferDescriptor();
        // Set up the lock as a Semaphore with a single available permit, like a binary mutex.
        bufferDescriptors[i].lock = new Semaphore(1);
      }
      
      int index = 0;
      // Descriptors 0 and 1 are filled before initialized is set, so the parser finds data in
      // descriptor 0 and can move on to 1. Their permits are not given back here: the parser
      // releases descriptor 0 when it moves to 1, and the loop below releases 1.
      ReadBufferDescriptor currentDescriptorToPopulate = acquireReadBufferDescriptor(index);
      populateReadBufferDescriptor(currentDescriptorToPopulate);
      // If the stream ended in the first descriptor, its permit is released and no further
      // descriptors are filled.
      if (end) {
        initialized = true;
        releaseReadBufferDescriptor(currentDescriptorToPopulate);
        return;
      }
      index++;
      
      currentDescriptorToPopulate=acquireReadBufferDescriptor(index);
      populateReadBufferDescriptor(currentDescriptorToPopulate);
      if (end) {
        initialized = true;
        releaseReadBufferDescriptor(currentDescriptorToPopulate);
        return;
        
      }
      index++;
      //get for reading
      ReadBufferDescriptor nextDescriptorToPopulate=acquireReadBufferDescriptor(index);
      initialized = true;
      //while not end, unlock earlier buffer descriptor(index-2) then relock to read to next buffer descriptor
      while (!end) {
        releaseReadBufferDescriptor(currentDescriptorToPopulate);
        if (index + 1 == m_maxBufferDescriptors)
          index = 0;
        else
          index++;
        currentDescriptorToPopulate = nextDescriptorToPopulate;
        nextDescriptorToPopulate = acquireReadBufferDescriptor(index);
        // Null means no pooled buffer was obtained in 51 attempts; the reader stops, and the
        // parser gets null from acquireNextBufferDescriptor.
        if (nextDescriptorToPopulate != null) {
          populateReadBufferDescriptor(currentDescriptorToPopulate);
        }
        else {
          m_noBufferAvailable = true;
          break;
        }
      }
      
      //unlock the last populated buffer descriptor
      releaseReadBufferDescriptor(currentDescriptorToPopulate);
    }
    
    /**
     * Index of the descriptor the parser takes next; it starts at 1 because the parser reads
     * descriptor 0 through acquireFirstBufferDescriptor without taking its permit.
     */
    int indexOfNextBuffDescToReturn = 1;
    ReadBufferDescriptor acquireFirstBufferDescriptor() {
      return bufferDescriptors[0];
    }
    
    /**
     * Blocks on the descriptor's permit until the reader has released it after filling, then
     * advances around the ring of five.
     */
    ReadBufferDescriptor acquireNextBufferDescriptor() {
      if (m_noBufferAvailable)
        return null;

      ReadBufferDescriptor buffDesc = bufferDescriptors[indexOfNextBuffDescToReturn];
      try {
          buffDesc.lock.acquire();
      }  catch (Exception e)  {
           System.out.println("Failed to acquire lock.");
      }

      if (indexOfNextBuffDescToReturn + 1  == m_maxBufferDescriptors)
        indexOfNextBuffDescToReturn = 0;
      else
        indexOfNextBuffDescToReturn++;
      
      return buffDesc;
    }
       
    // acquire the lock associated with the foundBuffDesc
    private ReadBufferDescriptor acquireReadBufferDescriptor(int i) {
      // Takes the descriptor's permit first, so the parser cannot read it during the fill, then
      // attaches a pooled buffer to it.
      ReadBufferDescriptor buffDesc = bufferDescriptors[i];
      try  {
          buffDesc.lock.acquire();
      } catch (Exception e) {
        
      }
      Object buffer = pool.getBufferFromPool();
      int numRetries = 0;
      // Waits 2000 ms between attempts; after the first try and 50 retries, the 51st wait ends
      // with the permit released and null returned, about 102 seconds in all.
      while (buffer == null) {
        numRetries ++;
        try  {
          Thread.sleep(2000);
        }  catch (Exception e) {
          
        }
        if (numRetries <= 50)
           buffer = pool.getBufferFromPool();
        else
        {
          try {
            buffDesc.lock.release();
          }  catch (Exception e) {
            
          }
          return null;
        }
      }
      
      // The pooled buffer replaces whatever the descriptor held before; buffers go back to the
      // pool through the parser's recordValue, copyPartialCurrentValue and returnBuffersToPool.
      if (readCsvFileAsBinary) {
        buffDesc.byteBuffer = (byte[])buffer;
      }
      else {
        buffDesc.charBuffer = (char[])buffer;
      }
      
      return buffDesc;    
    }
    
    // release the lock associated with the foundBuffDesc
    void releaseReadBufferDescriptor(ReadBufferDescriptor buffDesc) {
      try {
        buffDesc.lock.release();
      }  catch (Exception e) {
        
      }
    }
    
    /**
     * Reads up to one whole buffer; fewer characters may arrive, and numCharsInBuffer tells the
     * parser how many are valid.
     */
    private void populateReadBufferDescriptor(ReadBufferDescriptor buffDesc) {
      try {
          int numCharsInBuff;
          if (readCsvFileAsBinary) {
              numCharsInBuff = m_inputStream.read(buffDesc.byteBuffer, 0, 
                                                  buffDesc.byteBuffer.length);
          }else {
              numCharsInBuff = m_reader.read(buffDesc.charBuffer, 0, 
                                             buffDesc.charBuffer.length);
          }
          // A read of -1 is stored in numCharsInBuffer so that the parser sees end of stream. An
          // IOException also stores -1 and keeps the error, which the parser then throws.
          if (numCharsInBuff == -1) {
              end = true;
          }
        buffDesc.numCharsInBuffer =  numCharsInBuff;        
      }
      catch (IOException e) {
        m_readError = e;
        buffDesc.numCharsInBuffer = -1;
        end = true;
      }
    }
  }
  
  /**
   * Parses rows ahead of the consumer into the ring of value slots. Each slot has a one-permit
   * Semaphore: this thread holds the permit of the slot it writes and of the last completed slot,
   * and releases the latter only after the next slot is locked, while read() takes a slot's permit
   * to return it and releases it after taking the next.
   */
  class CSVColumnProcessorThread extends Thread
  {
    Semaphore[] locks;
    boolean end = false;
    /**
     * Row limit from the constructor; -1 means unlimited.
     */
    long m_maxValuesToParse;
    volatile boolean initialized = false;

    CSVColumnProcessorThread (long maxRowsToParse) {
      m_maxValuesToParse = maxRowsToParse;
      locks = new Semaphore[m_maxCachedValues];
      for (int i = 0; i < m_maxCachedValues; i ++) {
        // Set up the lock as a Semaphore with a single available permit, like a binary mutex.
        locks[i] = new Semaphore(1);
      }
    }
    
    public void run() {
      boolean rowAvailable;
      int indexForNextUnlock = 0;
      int numRowsParsed = 0;
      try {
        // The main thread needs this lock, since it is reading from it later on.
        lockValues(m_valueParsingIndex);
        // Save this index so we unlock the right value when unblocked.
        indexForNextUnlock = m_valueParsingIndex;
                        

        // Waits until the reader thread has filled its first descriptors before reading descriptor
        // 0.
        while (!m_csvReaderThread.initialized) {
          
        }
        
        // Descriptor 0 is read without taking its permit, which the reader thread still holds from
        // startup.
        currentReadBuffDesc = m_csvReaderThread.acquireFirstBufferDescriptor();
        if (readCsvFileAsBinary) {
            m_byteBuffer = currentReadBuffDesc.byteBuffer;
        }else {
            m_charBuffer = currentReadBuffDesc.charBuffer;
        }
        m_charsInBuffer = currentReadBuffDesc.numCharsInBuffer;
        //nothing to parse when the stream is already at its end
        if (m_charsInBuffer == -1) {
          checkReaderThreadError();
          unlockValues(indexForNextUnlock);
          initialized = true;
          return;
        }

        // The first two rows go into slots 0 and 1 and slot 2 is then locked, all without
        // wrapping, so this path needs m_maxCachedValues of at least 3.
        rowAvailable = internalRead();
        if (!rowAvailable) {
          m_readResults[m_valueParsingIndex] = NO_ROW;
          initialized = true;
          unlockValues(indexForNextUnlock);
          return;
        }
        // A row counts as present only after every column and the line-ending check succeed; any
        // SQLException jumps to the catch with this slot still being written.
        for (int ordinal = 0; ordinal < m_columnCount; ordinal++) {
            readColumn(ordinal);
        }
        checkForEndOfLineChar();
        m_readResults[m_valueParsingIndex] = ROW_PRESENT;
        numRowsParsed++;
        m_valueParsingIndex++;

        // Slot 1's permit is taken while slot 0's is still held; the consumer's second read()
        // releases slot 0.
        lockValues(m_valueParsingIndex);
        indexForNextUnlock = m_valueParsingIndex;
          
        rowAvailable = internalRead();
        if (!rowAvailable) {
          m_readResults[m_valueParsingIndex] = NO_ROW;
          initialized = true;
          unlockValues(indexForNextUnlock);
          return;
        }

        for (int ordinal = 0; ordinal < m_columnCount; ordinal++) {
            readColumn(ordinal);
        }
        checkForEndOfLineChar();
        m_readResults[m_valueParsingIndex] = ROW_PRESENT;
        numRowsParsed++;
        
        m_valueParsingIndex++;

        lockValues(m_valueParsingIndex);

        // From here read() may proceed; the loop begins by releasing slot 1 so the consumer's
        // second read() can take it.
        initialized = true;

        while (!end) {
          // Unlock old lock. Once we do this we own the next buffer for writing and still
          // own the current buffer for reading.
          unlockValues(indexForNextUnlock);
          
          // Parses the next row into m_valueParsingIndex, whose permit this thread already holds.
          rowAvailable = internalRead();
          
          if (rowAvailable) {

            for (int ordinal = 0; ordinal < m_columnCount; ordinal++) {
                readColumn(ordinal);
            }
            checkForEndOfLineChar();
            m_readResults[m_valueParsingIndex] = ROW_PRESENT;

            indexForNextUnlock = m_valueParsingIndex;
            // Wraps around the ring; with 4 slots, index 3 is followed by 0.
            if (m_valueParsingIndex + 1 == m_maxCachedValues)
              m_valueParsingIndex = 0;
            else 
              m_valueParsingIndex++;
            numRowsParsed++;
            
            // When the row limit is reached, the next slot is marked NO_ROW and both it and the
            // finished slot are released, so read() returns the last row and then -1; the reader
            // thread is told to stop as well. Example with a limit of 3: the two startup rows
            // count, so the first row parsed in this loop triggers it.
            if (((m_maxValuesToParse != -1) && (numRowsParsed >= m_maxValuesToParse))) {
              m_csvReaderThread.end = true;
              end= true;
              lockValues(m_valueParsingIndex);
              m_readResults[m_valueParsingIndex] = NO_ROW;
              //Unlock the next row because the application will read it.
              unlockValues(indexForNextUnlock);
              unlockValues(m_valueParsingIndex);
              continue;
            }
            
            // Locking the next slot blocks while the consumer still holds it, which limits how far
            // parsing can run ahead of read().
            lockValues(m_valueParsingIndex);
          } 
          else {
            // No further row: the slot being written is marked NO_ROW and released, so read() ends
            // with -1; the previous slot was already released at the top of the loop.
            end = true;
            m_readResults[m_valueParsingIndex] = NO_ROW;
            unlockValues(m_valueParsingIndex);
          }
        }
      } catch (SQLException se) {
        // On a parse error the slot being written carries the exception and ROW_ERROR, both held
        // slots are released, and initialized is set so a first read() waiting on startup sees the
        // error.
        m_readResults[m_valueParsingIndex] = ROW_ERROR;
        m_parseException[m_valueParsingIndex] = se;
        unlockValues(indexForNextUnlock);
        unlockValues(m_valueParsingIndex);
        initialized = true;
      }
    }
    
    void unlockValues(int valIndex) {
      try {
          locks[valIndex].release();
      }  catch (Exception e) {
        
      }
    }
    
    void lockValues(int valIndex) {
      try {
          locks[valIndex].acquire();
      }  catch (Exception e) {
        
      }      
    }
  }

  
/**
 * Holds up to m_poolSize idle buffers for the reader thread; all access is synchronized on the
 * slot array, since the reader takes buffers while the parsing threads return them.
 */
class BufferPool{
    Object[] m_bufferPool;
    int m_poolSize;
    int m_bufferSize;
    int m_numBuffersCreated;
    
    
  BufferPool(int maxNumBuffers, int bufferSize) {
    m_poolSize = maxNumBuffers;
    m_bufferSize = bufferSize; 
    m_bufferPool = new Object[maxNumBuffers];
    m_numBuffersCreated = 0;
  }
  
  /**
   * Hands out an idle buffer first; otherwise creates a new one while fewer than m_poolSize have
   * been created; otherwise returns null. Example with a pool of 20: once 20 buffers exist and
   * none is idle, callers get null until one is put back.
   */
  Object getBufferFromPool() {
    synchronized(m_bufferPool) {
      for (int i = 0; i < m_poolSize; i ++) {
        Object entry = m_bufferPool[i];
        if (entry != null) {
          m_bufferPool[i] = null;
          return entry;
        }
      }

      if (m_numBuffersCreated < m_poolSize) {
        Object buffer;
        if (readCsvFileAsBinary) {
            buffer = new byte[m_bufferSize];
        }else {
            buffer = new char[m_bufferSize];
        }
        m_numBuffersCreated ++;
        return buffer;
      }
      
      return null; 
    }   
  }
  
  /**
   * Stores the buffer in the first empty slot; when every slot is occupied the buffer is not kept.
   */
  void putBufferInPool(Object buff) {
    synchronized(m_bufferPool) {
      for (int i = 0; i < m_poolSize; i ++) {      
        Object entry = m_bufferPool[i];
        if (m_bufferPool[i] == null) {
          m_bufferPool[i] = buff;
          return;
        }
      } 
    }  
  }                   
}
  
/**
 * One entry in the reader thread's ring: a buffer of the source's element type, the count of valid
 * characters or -1 at the end, and the one-permit lock that makes the reader's fill come before
 * the parser's read.
 */
class ReadBufferDescriptor {
  char[] charBuffer;
  byte[] byteBuffer;
  int numCharsInBuffer;
  java.util.concurrent.Semaphore lock;
}

}
