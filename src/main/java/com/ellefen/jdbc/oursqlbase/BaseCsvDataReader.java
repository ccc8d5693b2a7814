/*
 * Reads a delimited bulk data file row by row and serves each field through typed getters. Column
 * metadata comes from an XML description parsed into BaseCsvColumn objects or, when none is used,
 * from counting the fields in the first row, with every column typed as VARCHAR. open() picks the
 * code page, builds the column collection and hands either the raw byte stream or a decoding
 * Reader to a BaseCsvParser. read() then asks the parser for the next row and keeps the cache slot
 * it filled, which every value getter passes to its column. close() releases the streams, resets
 * the cached slots and drops the columns and parser, and two static tables translate between the
 * config file's code page names and JVM charset names.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilJDKVersionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one bulk file at a time: setters are accepted only while closed, open() builds columns and
 * a parser, read() advances, and the getters read the current row's slot in each column until
 * close() drops them all.
 */
public class BaseCsvDataReader
{
	/**
	 * The data file to read; open() requires it to be set and to exist, and its directory becomes
	 * the base path passed to every column.
	 */
	private File m_bulkFile;
	/**
	 * Character reader over m_CSVInStream, created only when the file is decoded as text rather
	 * than read as raw bytes; close() closes it before the underlying stream.
	 */
	private Reader m_bulkCsvReader;
	/**
	 * Config file choice for open(): null means look for an .xml beside the data file, an empty
	 * string means use no config file, and a name without a period gets .xml appended.
	 */
	private String m_bulkConfigFile = null;
	/**
	 * Held in bytes, while getReadBufferSize and setReadBufferSize work in units of 1024 bytes;
	 * the default of 2048000 bytes reads back as 2000.
	 */
	private int m_readBufferSize = 2048000;
	/**
	 * Passed unchanged to every parser that open() and createColumnsWithoutConfigFile create.
	 */
	private boolean m_sequentialAccess;
	/**
	 * Set at the end of a successful open() and cleared by close(); while set, the file, config
	 * file, access mode and buffer size can't be changed.
	 */
	private boolean m_bulkFileOpen;
	private String  m_configFileVersion;
	/**
	 * Code page name in the CSV naming (for example windows-1252), taken from the config file's
	 * table element or else from the VM's file.encoding; it is copied into every column and
	 * decides the reader's charset.
	 */
	private String  m_csvFileCodePageName;

	/**
	 * Column list from the config file or from counting fields; null while closed, which the
	 * metadata getters check before indexing it.
	 */
	private BaseCsvColumnCollection m_columns;
	/**
	 * Cached count of m_columns; zero while closed, which getOrdinal treats as having no row.
	 */
	private int m_columnCount = 0;
	/**
	 * Number of value slots per column that the parser may fill; set once in the constructor.
	 */
	int m_maxCachedValues;
	/**
	 * Row limit handed to the parser when open() builds it, so only the value present at that
	 * moment takes effect.
	 */
	long m_maxRowsToParse;
	/**
	 * Slot index of the current row within each column's value cache, as last returned by the
	 * parser's read().
	 */
	int m_currentValueIndex = 0;
	/**
	 * Null before open() and after close(); read() relies on that to reject calls on a closed
	 * reader.
	 */
	private BaseCsvParser m_parser;
	/**
	 * True only after read() returned true, until the next read() reaches the end or close() runs;
	 * every value getter checks it.
	 */
	private boolean m_rowValid;
	/**
	 * Once set, read() returns false without calling the parser again.
	 */
	private boolean m_endOfResult;
	public BaseConnection connection;
	/**
	 * Chosen by processConfigFile from the table code page; when true, open() hands the raw byte
	 * stream to the parser and the columns are built as BaseCsvColumnBinary.
	 */
	private boolean readCsvFileAsBinary = false;
	/**
	 * True when the table code page equals the server charset reported by the connection, ignoring
	 * case; passed only to binary columns.
	 */
	private boolean csvEncodingMatchesConnectionEncoding = false;
	private FileInputStream m_CSVInStream = null;  // the csv file's FileInputStream

	private static String footprint = "$Revision: #25 $";

	/**
	 * The connection supplies the exception factory used by every check below and the server
	 * charset read while processing a config file.
	 */
	public BaseCsvDataReader(BaseConnection connection)
	{
		// JVMs older than 1.5 cache only a single value per column
		this.connection = connection;
		if (UtilJDKVersionChecker.getJVMVersion() < 1.5) {
			m_maxCachedValues = 1;
		} else {
			m_maxCachedValues = 100;
		}
	}

	public File getBulkFile()
	{
		return m_bulkFile;
	}

	/**
	 * Rejected while open because open() has already built the parser on the old file; close()
	 * must come first.
	 */
	public void setBulkFile(File value) throws SQLException
	{
		if (m_bulkFileOpen) {
			throw connection.exceptions.getException(6158);
		}
		m_bulkFile = value;
	}

	public String getBulkConfigFile()
	{
		return m_bulkConfigFile;
	}

	public void setBulkConfigFile(String value) throws SQLException
	{
		if (m_bulkFileOpen) {
			throw connection.exceptions.getException(6158);
		}
		m_bulkConfigFile = value;
	}

	public boolean getSequentialAccess()
	{
		return m_sequentialAccess;
	}

	public void setSequentialAccess(boolean value) throws SQLException
	{
		if (m_bulkFileOpen) {
			throw connection.exceptions.getException(6158);
		}
		m_sequentialAccess = value;
	}

	public int getReadBufferSize()
	{
		// Converts the stored byte count back to units of 1024 with integer division.
		return m_readBufferSize / 1024;
	}

	/**
	 * Takes the size in units of 1024 bytes; zero or negative values are rejected, and 64 is
	 * stored as 65536 bytes.
	 */
	public void setReadBufferSize(int value) throws SQLException
	{
		if (m_bulkFileOpen) {
			throw connection.exceptions.getException(6158);
		}
		if (value <= 0) {
			throw connection.exceptions.getException(6069);
		}
		m_readBufferSize = value * 1024;
	}

	/**
	 * Unlike the other setters this one is accepted while open, but only the value present when
	 * open() builds the parser is used.
	 */
	public void setMaxRows(long value) throws SQLException
	{
		m_maxRowsToParse = value;
	}


	/**
	 * Prepares the reader in a fixed order: validate the data file, choose a default code page,
	 * build columns from a config file or from the data, then open the stream and parser.
	 * m_bulkFileOpen is set last, so a failed open leaves the setters usable.
	 */
	public void open() throws SQLException
	{
		// Runs first so an unset or missing data file fails before any config file is looked for.
		String bulkFileDir = determineBulkFileDirectoryName();

		// Set default csvFileCodePage to the encoding that corresponds to the VM's file.encoding property.
		// Used if no xml configuration file is read.
		String vmEncoding = System.getProperty("file.encoding");
		// Map the VM encoding to CSV encoding
		m_csvFileCodePageName = mapVMCodePageToCSVCodePage(vmEncoding);
		// mapVMCodePageToCSVCodePage knows only the VM spellings, so a file.encoding of UTF8 gives
		// UTF-8, while a value of UTF-8 with a hyphen maps to null and ends up here as utf-8.
		if (m_csvFileCodePageName == null) {
			m_csvFileCodePageName = "utf-8";
		}


		// Open config file
		// Three cases
		// (1) We were not given a config file - try find .xml config file have same name as bulk file
		// (2) We were given a config file of length 0 - csv only
		// (3) We were given a nonzero length config file name - open this file.
		if (m_bulkConfigFile == null) {
			// Open .xml file having same name as bulkFile.
			// Create file of the form bulkFile.xml
			String bulkFile = m_bulkFile.getAbsolutePath();
			// Only the name part is searched for a period, so a period in a directory name is
			// never taken for an extension.
			String fileName = m_bulkFile.getName();
			int n = bulkFile.length();
			// Keeps the directory prefix including its trailing separator; for a data file
			// /data/in/rows the config name becomes /data/in/rows.xml.
			int endDirIndex = bulkFile.lastIndexOf(File.separatorChar)+1;
			String bulkConfigFile = bulkFile.substring(0, endDirIndex);
			int lastPeriod = fileName.lastIndexOf('.');
			if (lastPeriod == -1) {
				bulkConfigFile = bulkConfigFile + fileName + ".xml";
			}
			else {
				// With an extension, the name before the last period is the stem, so rows.csv
				// looks for rows.xml and rows.v2.csv for rows.v2.xml.
				bulkConfigFile = bulkConfigFile + File.separator + fileName.substring(0, lastPeriod) + ".xml";
			}
			try {
				// Any failure here, including a missing file, a parse error, a wrong number of
				// table elements or a NumberFormatException from a numeric attribute, falls back
				// to columns discovered from the data.
				openConfigFile(bulkFileDir, bulkConfigFile);  
			} catch (Exception e) {
				// There was no usable config file - create default meta data.
				createColumnsWithoutConfigFile(bulkFileDir);
			}
		}
		else if (m_bulkConfigFile.length() == 0) {
			// create Columns without a config file
			createColumnsWithoutConfigFile(bulkFileDir);
		}
		else if (m_bulkConfigFile.indexOf('.') == -1) {
			// if no file extension then assume ".xml"
			openConfigFile(bulkFileDir, m_bulkConfigFile + ".xml");
		}
		else {
			// An explicitly named config file is required; unlike the derived name, any failure
			// opening or parsing it propagates to the caller.
			openConfigFile(bulkFileDir, m_bulkConfigFile);
		}


		// Open csv file. It is read as binary if the configuration allows it,
		// otherwise through a Reader in the file's code page.
		try {
			// Kept in m_CSVInStream so close() can release it in both the binary and the text
			// mode.
			m_CSVInStream  = new FileInputStream(m_bulkFile);
		} catch (IOException ioe) {
            String s[] = { m_bulkFile.getAbsolutePath() };
            throw connection.getExceptions().getException(6160, s);
		}
		
		// Set only by processConfigFile; with no config file it keeps its existing value, which is
		// false on a new instance.
		if (this.readCsvFileAsBinary == true) {
			// The same arguments are used in both modes apart from the source, and the last
			// argument is false here while the column-counting parser passes true.
			m_parser = new BaseCsvParser(m_CSVInStream, m_columns, m_readBufferSize,
				                     m_sequentialAccess, connection.exceptions,
									 m_maxCachedValues, m_maxRowsToParse, false);
		}
		else {
			try {
				// An unmapped code page gives null here, and is reported as an unsupported
				// encoding.
				String vmTransliterator = mapCSVCodePageToVMCodePage(m_csvFileCodePageName);
				if (vmTransliterator == null) {
					throw new UnsupportedEncodingException(m_csvFileCodePageName);
				}
				// The mapped VM name, not the CSV name, is the charset given to InputStreamReader;
				// windows-1252, for example, is opened as Cp1252.
				m_bulkCsvReader = new InputStreamReader(m_CSVInStream, vmTransliterator);
			} catch (IOException ioe) {
				// Closed and cleared here because the open fails with an exception and the caller
				// gets no reader to close.
				try {
					m_CSVInStream.close();
				} catch (IOException closeEx) {
				}
				m_CSVInStream = null;
				String s[] = { m_bulkFile.getAbsolutePath() };
				throw connection.getExceptions().getException(6160, s);
			}
			m_parser = new BaseCsvParser(m_bulkCsvReader, m_columns, m_readBufferSize,
                         m_sequentialAccess, connection.exceptions,
                         m_maxCachedValues, m_maxRowsToParse, false);
		}
		m_bulkFileOpen = true;
	}

	// create the metadata by parsing the configuration file
	public void openConfigFile(String bulkFileDir, String configFileName) throws SQLException
	{
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		Document doc = null;
		FileInputStream frIn = null;
		try {
			factory = DocumentBuilderFactory.newInstance();
			// Comments and ignorable whitespace are dropped, external general and parameter
			// entities are turned off, and entity references are kept as nodes rather than
			// expanded.
			factory.setIgnoringComments(true);
			factory.setIgnoringElementContentWhitespace(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			// Opened once to test the first byte; a FileInputStream can't un-read that byte, so
			// without a byte order mark the file is reopened from the start.
			frIn = new FileInputStream(configFileName);
			// Skip a UTF-8 byte order mark (0xEF 0xBB 0xBF) if present
			int c = frIn.read();
            // A first byte of 0xEF is taken as the start of a byte order mark, and the next two
            // bytes are consumed along with it.
            if (c == 0xEF) {
			   c = frIn.read();
			   c = frIn.read();
			}
			else {
			   // file had no BOM, so reopen and read from the start
				frIn.close();
				frIn = new FileInputStream(configFileName);
			}
			doc = builder.parse(frIn);

			processConfigFile(doc, bulkFileDir);
		} catch (IOException ioe) {
			// Each checked failure is converted through the connection's exception factory into an
			// SQLException.
			throw connection.getExceptions().getException(ioe);
		} catch (SAXException saxe) {
			throw connection.getExceptions().getException(saxe);
		} catch (ParserConfigurationException pe) {
			throw connection.getExceptions().getException(pe);
		} finally {
			// Closes whichever stream frIn refers to last, which is the reopened one when there
			// was no byte order mark; errors while closing are ignored.
			try {
				if (frIn != null)
					frIn.close();
			} catch( IOException ioExcept) {
			}
		}
	}

	/**
	 * Builds columns when no config file is used: every column is a nullable VARCHAR (12 is
	 * java.sql.Types.VARCHAR) in m_csvFileCodePageName, and the column count comes from parsing
	 * the first row of the data file.
	 */
	private void createColumnsWithoutConfigFile(String bulkFileDir) throws SQLException
	{
		BaseCsvColumn[] columns;
		columns = new BaseCsvColumn[1];
		// Built before the count is known and reused as column 0 whatever the count turns out to
		// be.
		BaseCsvColumn column = new BaseCsvColumn(bulkFileDir, connection, m_maxCachedValues);
		column.csvFileCodePageName = m_csvFileCodePageName;
		column.ExternalFileCodePageName = m_csvFileCodePageName;
		column.SourceColumnCodePageName = m_csvFileCodePageName;
		column.Ordinal = 0;
		column.ProviderType = BaseCsvDbType.CSV_TYPE_VARCHAR;
		column.DataType = 12;
		// Size stays 0 for column 0, while the columns added further down get Integer.MAX_VALUE.
		column.Size = 0;
		column.Precision = 0;
		column.Scale = 0;
		column.AllowDBNull = true;
		columns[0] = column;

		// A one-column collection is enough for the temporary parser, which only has to find the
		// field boundaries of the first row.
		BaseCsvColumnCollection tmp_columns = new BaseCsvColumnCollection(columns, bulkFileDir, connection, 
			                                                  m_maxCachedValues, m_csvFileCodePageName);
		BaseCsvParser tmp_parser; 
		BufferedReader tmp_bulkCsvReader = null;
		int columnCount = 1;

		// Parse the first row with a temporary parser to count the columns
		FileInputStream tmp_CSVInStream = null;
		try {
			tmp_CSVInStream = new FileInputStream(m_bulkFile);
			// Here the CSV code page name goes straight to InputStreamReader without
			// mapCSVCodePageToVMCodePage; a name the platform doesn't accept raises
			// UnsupportedEncodingException, an IOException, and so ends in exception 6160 with the
			// file path.
			tmp_bulkCsvReader= new BufferedReader(new InputStreamReader(
							tmp_CSVInStream, m_csvFileCodePageName));
			// One cached value and a row limit of 1 keep the scan to the first row; the final true
			// differs from the parsers built in open().
			tmp_parser = new BaseCsvParser(tmp_bulkCsvReader, tmp_columns, m_readBufferSize,
				m_sequentialAccess, connection.exceptions,
				1, 1L, true);
			columnCount = tmp_parser.countColumns();
		} catch (IOException ioe) {
            String s[] = { m_bulkFile.getAbsolutePath() };
            throw connection.getExceptions().getException(6160, s);
		} finally {
			// Both are closed whether or not counting succeeded, and errors while closing are
			// ignored.
			try {
				if (tmp_bulkCsvReader != null) {
					tmp_bulkCsvReader.close();
					tmp_bulkCsvReader = null;
				}
				if (tmp_CSVInStream != null) {
					tmp_CSVInStream.close();
					tmp_CSVInStream = null;
				}
			} catch (IOException ioe) {
			}
			tmp_parser = null;
		}

		// With a single field the temporary collection becomes the real one, so no second
		// collection is built.
		if (columnCount == 1) {
			// Now we can use the collection with one column we already have 
			m_columns = tmp_columns;  
			m_columnCount = m_columns.count();
		}
		else {
			// create a new collection with a bunch of columns
			columns = new BaseCsvColumn[columnCount];
			columns[0] = column;
			// Columns 1 to columnCount-1 get ordinals equal to their array position; for a first
			// row of a,b,c this adds columns 1 and 2 next to the reused column 0.
			for (int i = 1; i < columnCount; i++) {
				BaseCsvColumn tmp_column = new BaseCsvColumn(bulkFileDir, connection, m_maxCachedValues);
				tmp_column.csvFileCodePageName = m_csvFileCodePageName;
				tmp_column.ExternalFileCodePageName = m_csvFileCodePageName;
				tmp_column.SourceColumnCodePageName = m_csvFileCodePageName;
				tmp_column.Ordinal = i;
				tmp_column.ProviderType = BaseCsvDbType.CSV_TYPE_VARCHAR;
				tmp_column.DataType = 12;
				tmp_column.Size = Integer.MAX_VALUE;
				tmp_column.Precision = 0;
				tmp_column.Scale = 0;
				tmp_column.AllowDBNull = true;
				columns[i] = tmp_column;
			} // for
			m_columns = new BaseCsvColumnCollection(columns, bulkFileDir, connection, 
										m_maxCachedValues, m_csvFileCodePageName);
			m_columnCount = m_columns.count();
		} // else
	}

	/**
	 * Same as close().
	 */
	public void dispose()
	{
		close();
	}

	public boolean isClosed()
	{
		return !m_bulkFileOpen;
	}

	/**
	 * Releases the file and all per-open state and can be called repeatedly, since each step
	 * checks for null and I/O errors while closing are ignored.
	 */
	public void close()
	{
		try {
			if (m_bulkCsvReader != null) {
				m_bulkCsvReader.close();
				m_bulkCsvReader = null;
			}
		} catch (IOException ioe) {
		}
		try {
			if (m_CSVInStream != null) {
				m_CSVInStream.close();
				m_CSVInStream = null;
			}
		} catch (IOException ioe) {
		}

		// With these cleared, every value getter throws 6158, and read() does too once m_parser is
		// dropped below.
		m_bulkFileOpen = false;
		m_endOfResult = true;
		m_rowValid = false;
		// reset the cached column values
		if (m_columns != null) {
			// Every column's slots from 0 through the current row index are reset; this must run
			// before m_columns is set to null.
			for (int columnOrdinal = 0; columnOrdinal < m_columnCount; columnOrdinal++) {
				for (int i = 0; i <= m_currentValueIndex; i++) {
					m_columns.ColumnArray[columnOrdinal].reset(i);
				}
			}
		}
		m_columns = null;
		m_columnCount = 0;
		if (m_parser != null) {
			m_parser.close();
			m_parser = null;
		}
	}

	
	/**
	 * The reader yields a single result, so moving to the next one closes the file and reports
	 * that none exists.
	 */
	public boolean nextResult()
	{
		close();
		return false;
	}

	/**
	 * Advances the parser and records which cache slot holds the new row, which the getters then
	 * read. Throws 6158 when not open, and after the end keeps returning false without touching
	 * the parser.
	 */
	public boolean read() throws SQLException
	{
		int rowIndex;

		if (m_parser == null)
			throw connection.exceptions.getException(6158);

		if (m_endOfResult)
			return false; // no need to call parser again

		rowIndex = m_parser.read();
		// A return of -1 from the parser means there is no further row.
		if (rowIndex == -1) {
			m_endOfResult = true;
			m_rowValid = false;
			return false;
		} else {
			m_currentValueIndex = rowIndex;
			m_rowValid = true;
			return true;
		}
	}

	/**
	 * Zero before open() and after close().
	 */
	public int getFieldCount() throws SQLException
	{
		return m_columnCount;
	}

	public boolean getBoolean(int i) throws SQLException
	{
		// Every value getter shares this guard: a closed reader throws 6158, while an open reader
		// with no current row, before the first read() or after the end, throws the wrapped
		// UtilException 1001.
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		// The ordinal isn't range-checked here; an index outside the column array throws
		// ArrayIndexOutOfBoundsException.
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getBoolean(m_currentValueIndex);
	}

	public byte getByte(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getByte(m_currentValueIndex);
	}

	/**
	 * Copies part of a field's bytes into buffer; the copy itself and the returned count are left
	 * to the column.
	 */
	public long getBytes(int i, long fieldOffset, byte[] buffer, int bufferOffset,
						 int length) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		// The argument checks come after the row guard, so a closed reader reports 6158 before a
		// bad argument is noticed, and a negative length, field offset or buffer offset each gives
		// 6069.
		BaseCsvColumn column = m_columns.ColumnArray[i];

		// Check for arguments out of bounds
		if (length < 0)
			throw connection.exceptions.getException(6069);
		if (fieldOffset < 0)
			throw connection.exceptions.getException(6069);
		if (bufferOffset < 0)
			throw connection.exceptions.getException(6069);

		// A non-null buffer needs bufferOffset inside it: a 10-byte buffer accepts offsets 0 to 9
		// and rejects 10, while a null buffer skips this test and goes straight to the column.
		if ((buffer != null) && (buffer.length <= bufferOffset)) 
			throw connection.exceptions.getException(6069);

		return column.getBytes(m_currentValueIndex, fieldOffset, buffer, bufferOffset, length);
	}

	/**
	 * Needs only the column list, not a current row, so it answers right after open() before any
	 * read().
	 */
	public boolean canGetBytesForChar(int i) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.canGetBytesForChar;
	}

	/**
	 * Same argument checks as getBytes in the same order, served by the column's getBytesForChar,
	 * whose availability canGetBytesForChar reports.
	 */
	public long getBytesForChar(int i, long fieldOffset, byte[] buffer, int bufferOffset,
						 int length) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		// Check for arguments out of bounds
		if (length < 0)
			throw connection.exceptions.getException(6069);
		if (fieldOffset < 0)
			throw connection.exceptions.getException(6069);
		if (bufferOffset < 0)
			throw connection.exceptions.getException(6069);

		if ((buffer != null) && (buffer.length <= bufferOffset)) 
			throw connection.exceptions.getException(6069);
		return column.getBytesForChar(m_currentValueIndex, fieldOffset, buffer, bufferOffset, length);
	}

	public char getChar(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getChar(m_currentValueIndex);
	}

	/**
	 * Character counterpart of getBytes with the same guard and the same argument checks.
	 */
	public long getChars(int i, long fieldOffset, char[] buffer, int bufferOffset,
						 int length) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];

		// Check for arguments out of bounds
		if (length < 0)
			throw connection.exceptions.getException(6069);
		if (fieldOffset < 0)
			throw connection.exceptions.getException(6069);
		if (bufferOffset < 0)
			throw connection.exceptions.getException(6069);

		if ((buffer != null) && (buffer.length <= bufferOffset)) 
			throw connection.exceptions.getException(6069);
		return column.getChars(m_currentValueIndex, fieldOffset, buffer, bufferOffset, length);
	}

	public BaseTimestamp getTimestamp(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getTimestamp(m_currentValueIndex);
	}

	public BigDecimal getDecimal(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getDecimal(m_currentValueIndex);
	}

	public double getDouble(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getDouble(m_currentValueIndex);
	}

	/**
	 * The metadata getters from here need only m_columns, so they answer between open() and
	 * close() whether or not a row is current.
	 */
	public int getType(int ordinal) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		return m_columns.ColumnArray[ordinal].DataType;
	}

	public int getProviderType(int ordinal) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		return m_columns.ColumnArray[ordinal].ProviderType;
	}

	public boolean allowDBNull(int ordinal) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		return m_columns.ColumnArray[ordinal].AllowDBNull;
	}

	public short getPrecision(int ordinal) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		// Precision and Scale are stored as int and narrowed to short by a cast, which keeps only
		// the low 16 bits.
		return (short) m_columns.ColumnArray[ordinal].Precision;
	}

	public short getScale(int ordinal) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		return (short) m_columns.ColumnArray[ordinal].Scale;
	}

	public int getMaxLength(int ordinal) throws SQLException
	{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		return m_columns.ColumnArray[ordinal].Size;
	}

	public String getCodePage(int ordinal) throws SQLException
											{
		if (m_columns == null)
			throw connection.exceptions.getException(6158);
		// Returns the table code page unless the column's sourcecodepage attribute replaced it.
		return m_columns.ColumnArray[ordinal].SourceColumnCodePageName;
	}




	public float getFloat(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getFloat(m_currentValueIndex);
	}

	public short getInt16(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getInt16(m_currentValueIndex);
	}

	public int getInt32(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getInt32(m_currentValueIndex);
	}

	public long getInt64(int i) throws SQLException
											{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getInt64(m_currentValueIndex);
	}

	/**
	 * Returns the name read from the column element's text, which is an empty string for an empty
	 * element.
	 */
	public String getColumName(int i) throws SQLException
	{
		if (m_columns ==null)
			throw connection.exceptions.getException(6158);
		return m_columns.ColumnArray[i].Name;
	}

	/**
	 * Looks the name up through the collection; a closed reader throws the wrapped UtilException
	 * 1001, and an unknown name throws IndexOutOfBoundsException whose message is -1.
	 */
	public int getOrdinal(String name) throws SQLException
						{
		if (m_columnCount == 0)
		{
			UtilException ue = new UtilException(1001, true);
			throw connection.getExceptions().getException(ue);
		}
		int ordinal = m_columns.indexOf(name);
		if (ordinal == -1) {
			throw new IndexOutOfBoundsException(String.valueOf(ordinal));
		}

		return ordinal;
	}

	public String getString(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getString(m_currentValueIndex);
	}

	/**
	 * Returns the column's getData for the current slot, the same call getValues makes for each
	 * column.
	 */
	public Object getValue(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.getData(m_currentValueIndex);
	}

	/**
	 * Fills values from column 0 up to the shorter of the array and the column count and returns
	 * how many were filled; an array of 5 against 3 columns gets 3 entries, and indexes 3 and 4
	 * keep what they held.
	 */
	public int getValues(Object[] values) throws SQLException
	{
		// A null array is rejected before the row guard, so it fails even on a closed reader.
		if (values == null) {
			throw new IllegalArgumentException();
		}
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		int fields = Math.min(values.length, m_columnCount);
		for (int i = 0; i < fields; i++) {
			BaseCsvColumn column = m_columns.ColumnArray[i];
			values[i] = column.getData(m_currentValueIndex);
		}
		return fields;
	}

	/**
	 * Reads the column's null flag for the current slot directly rather than through a value
	 * getter.
	 */
	public boolean isDBNull(int i) throws SQLException
	{
		if (!m_rowValid) {
			if (!m_bulkFileOpen) {
				throw connection.exceptions.getException(6158);
			}
			else {
				UtilException ue = new UtilException(1001, true);
				throw connection.getExceptions().getException(ue);
			}
		}
		BaseCsvColumn column = m_columns.ColumnArray[i];
		return column.m_isNull[m_currentValueIndex];
	}

	/**
	 * Read and process the config file
	 * @param doc
	 * @param bulkFilesDirectoryName
	 */
	void processConfigFile(Document doc, String bulkFilesDirectoryName) throws SQLException
	{
		BaseCsvColumn[] columns;
		BaseCsvColumn column;
		NodeList nodeList;
		NamedNodeMap atts;
		Node att;

		Node node;
		int nodeListLength;
		int ordinal = 0;
		int i,j;

		// Read the table info - specifically looking for codepage
		nodeList = doc.getElementsByTagName("table");
		nodeListLength = nodeList.getLength();
		// Zero table elements and several table elements both throw 6159.
		if (nodeListLength != 1) {
			throw connection.getExceptions().getException(6159);
		}
		node = nodeList.item(0);
		atts = node.getAttributes();
        for (i = 0; i < atts.getLength(); i++) {
            att = atts.item(i);
            // Attribute names are matched ignoring case, so CodePage and codepage both work.
            if (att.getNodeName().equalsIgnoreCase("codepage")) {
				
				String codepage = att.getNodeValue();
				 
		        // Set the CodePage name - columns may override it with an external file codepage
				m_csvFileCodePageName = codepage;					                                           
			}
		}

		// Only the single-byte code pages listed in okayToReadCSVFileAsRawBytes allow raw byte
		// reading; with the default utf-8 the file is decoded as text.
		if (okayToReadCSVFileAsRawBytes(m_csvFileCodePageName)) {
			readCsvFileAsBinary = true;
		}
		else {
			readCsvFileAsBinary = false;
		}

		String serverCharset = connection.implConnection.getServerCharsetAsCsvEncoding();
		if ((serverCharset != null) && (serverCharset.equalsIgnoreCase(m_csvFileCodePageName))) {
			csvEncodingMatchesConnectionEncoding = true;
		}
		else {
			csvEncodingMatchesConnectionEncoding = false;
		}

		// Now read the columns
		nodeList = doc.getElementsByTagName("column");
		nodeListLength = nodeList.getLength();
		if (readCsvFileAsBinary) {
			// The array type follows the column class, so every element created below fits into
			// it.
			columns = new BaseCsvColumnBinary[nodeListLength];
		}
		else {
			columns = new BaseCsvColumn[nodeListLength];
		}
		for (i = 0; i < nodeListLength; i++) {

			if (readCsvFileAsBinary) {
				column = new BaseCsvColumnBinary(bulkFilesDirectoryName, connection, m_maxCachedValues,
					                             csvEncodingMatchesConnectionEncoding);
			}
			else {
				column = new BaseCsvColumn(bulkFilesDirectoryName, connection, m_maxCachedValues);
			}
			columns[i] = column;
            
            // Start every column with the table's codepage; the column's attributes
            // below may override the source and external file codepages.
			column.csvFileCodePageName = m_csvFileCodePageName;
            column.ExternalFileCodePageName = m_csvFileCodePageName;
			column.SourceColumnCodePageName = m_csvFileCodePageName;
			
            // Ordinals follow the document order of the column elements, starting at 0, and so
            // always equal the array index i.
            column.Ordinal = ordinal++;



			node = nodeList.item(i);
			atts = node.getAttributes();
			for (j = 0; j < atts.getLength(); j++) {
				att = atts.item(j);
				String attName = att.getNodeName();

				if (attName.equalsIgnoreCase("datatype")) {
					String attributeValue = att.getNodeValue();
    					// ProviderType is derived from the datatype text first and DataType from
    					// ProviderType, so the two always agree for a column with a datatype
    					// attribute.
    					column.ProviderType = BaseCsvColumn.convertDataTypeToProviderType(attributeValue); 
					column.DataType = BaseCsvColumn.convertProviderTypeToSQLType(column.ProviderType);
				} else if (attName.equalsIgnoreCase("length")) {
					// Numeric attributes go through Integer.parseInt, so text such as 10.5 or an
					// empty value throws NumberFormatException, which this method doesn't catch.
					String attributeValue = att.getNodeValue();
					if (attributeValue == null)
						column.Size = 0;
					else 
						column.Size = Integer.parseInt(attributeValue);
				} else if (attName.equalsIgnoreCase("precision")) {
					String attributeValue = att.getNodeValue();
					if (attributeValue == null)
						column.Precision = 0;
					else 
						column.Precision = Integer.parseInt(attributeValue);
				} else if (attName.equalsIgnoreCase("scale")) {
					String attributeValue = att.getNodeValue();
					if (attributeValue == null)
						column.Scale = 0;
					else 
						column.Scale = Integer.parseInt(attributeValue);
				} else if (attName.equalsIgnoreCase("nullable")) {
					// Boolean.valueOf gives true only for the text true in any letter case; any
					// other text, such as yes or 1, makes the column not nullable.
					String attributeValue = att.getNodeValue();
					if (attributeValue == null)
						column.AllowDBNull = true;
					else 
						column.AllowDBNull = Boolean.valueOf(attributeValue).booleanValue();
				} else if (attName.equalsIgnoreCase("sourcecodepage")
					) {
					String attributeValue = att.getNodeValue();
					if (attributeValue == null)
						column.SourceColumnCodePageName = null;
					else 
						column.SourceColumnCodePageName = attributeValue;
				}
				// Extract external file code pages for output
				else if (attName.equalsIgnoreCase("externalfilecodepage")
					) {
					String attributeValue = att.getNodeValue();
					if (attributeValue != null) {
						// The external file code page changes only when this attribute is present;
						// otherwise it stays the table code page.
						column.ExternalFileCodePageName = attributeValue;
					}
				}
			}

			// The column name is the element's first child, so for <column>Amount</column> it is
			// the text Amount, and an element with no children gets an empty name.
			node = node.getFirstChild();
			if (node == null) {
				column.Name = "";
			} else {
				column.Name = node.getNodeValue();
			}
		}

		// The collection also receives the table code page, which is settled by now because the
		// table element was read first.
		m_columns = new BaseCsvColumnCollection(columns, bulkFilesDirectoryName, connection, 
			                        m_maxCachedValues, m_csvFileCodePageName);
		m_columnCount = m_columns.count();
	}

	
	   
    /** Return the bulkFile's parent directory name 
     * We will use this to resolve relative paths in the configuration file
	 * (which ultimately point to the external data file)
     */
	private String determineBulkFileDirectoryName() throws SQLException
	{
		if (m_bulkFile == null)  { 
			throw connection.exceptions.getException(6158);
	    }

        // Checked up front so a missing file is reported through 6160 with its absolute path.
        if (m_bulkFile.exists() != true) {
            String s[] = { m_bulkFile.getAbsolutePath() };
            throw connection.exceptions.getException(6160, s);
		}
		// Drops the last separator and everything after it, so /data/in/rows.csv gives /data/in.
		String bulkFile = m_bulkFile.getAbsolutePath();
		int endDirIndex = bulkFile.lastIndexOf(File.separatorChar)+1;
		return bulkFile.substring(0,endDirIndex-1);
	}
    

    /**
     * Translates a CSV code page name to the charset name passed to InputStreamReader, ignoring
     * case; null and unknown names give null, which open() reports as an unsupported encoding.
     * Some names share a target: euc-kr and KS_C_5601 both give EUC_KR, and IBM-4396 gives UTF8.
     */
    static String mapCSVCodePageToVMCodePage(String csvCodePage)
    {
        String vmCodePage = null;

        if (csvCodePage == null) {
            vmCodePage = null;
        }
        else if (csvCodePage.equalsIgnoreCase("us-ascii")) {
            vmCodePage = "ASCII";
        }
        else if (csvCodePage.equalsIgnoreCase("UTF-8")) {
            vmCodePage = "UTF8";
        }
        else if (csvCodePage.equalsIgnoreCase("UTF-16LE")) {
            vmCodePage = "UTF-16LE";
        }
        else if (csvCodePage.equalsIgnoreCase("UTF-16BE")) {
            vmCodePage = "UTF-16BE";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-874")) {
            vmCodePage = "MS874";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1250")) {
            vmCodePage = "Cp1250";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1251")) {
            vmCodePage = "Cp1251";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1252")) {
            vmCodePage = "Cp1252";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1253")) {
            vmCodePage = "Cp1253";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1254")) {
            vmCodePage = "Cp1254";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1255")) {
            vmCodePage = "Cp1255";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1256")) {
            vmCodePage = "Cp1256";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1257")) {
            vmCodePage = "Cp1257";
        }
        else if (csvCodePage.equalsIgnoreCase("windows-1258")) {
            vmCodePage = "Cp1258";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-1")) {
            vmCodePage = "ISO8859_1";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-2")) {
            vmCodePage = "ISO8859_2";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-3")) {
            vmCodePage = "ISO8859_3";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-4")) {
            vmCodePage = "ISO8859_4";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-5")) {
            vmCodePage = "ISO8859_5";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-7")) {
            vmCodePage = "ISO8859_7";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-8")) {
            vmCodePage = "ISO8859_8";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-9")) {
            vmCodePage = "ISO8859_9";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-13")) {
            vmCodePage = "ISO8859_13";
        }
        else if (csvCodePage.equalsIgnoreCase("iso-8859-15")) {
            vmCodePage = "ISO8859_15";
        }
        else if (csvCodePage.equalsIgnoreCase("Shift_JIS")) {
            vmCodePage = "MS932";
        }
        else if (csvCodePage.equalsIgnoreCase("euc-jp")) {
            vmCodePage = "EUC_JP";
        }
		else if (csvCodePage.equalsIgnoreCase("KS_C_5601")) {
			vmCodePage = "EUC_KR";  // or MS949
		}
		else if (csvCodePage.equalsIgnoreCase("iso-2022-kr")) {
			vmCodePage = "ISO2022KR";
		}
        else if (csvCodePage.equalsIgnoreCase("euc-kr")) {
            vmCodePage = "EUC_KR";  // or MS949
        }
        else if (csvCodePage.equalsIgnoreCase("iso-2022-jp")) {
            vmCodePage = "ISO2022JP";
        }
        else if (csvCodePage.equalsIgnoreCase("gb2312")) {
            vmCodePage = "EUC_CN";
        }
        else if (csvCodePage.equalsIgnoreCase("GBK")) {
            vmCodePage = "GBK";
        }
        else if (csvCodePage.equalsIgnoreCase("Big5")) {
            vmCodePage = "Big5";
        }

        else if (csvCodePage.equalsIgnoreCase("MACINTOSH")) {
            vmCodePage = "MacCentralEurope";
        }
        else if (csvCodePage.equalsIgnoreCase("koi8-r")) {
            vmCodePage = "KOI8_R";
        }
        else if (csvCodePage.equalsIgnoreCase("hz-gb-2312")) {
            vmCodePage = "EUC_CN";
        }

        // EBCDIC
		else if (csvCodePage.equalsIgnoreCase("IBM037")) {
			vmCodePage = "Cp037";
		} 
		else if (csvCodePage.equalsIgnoreCase("IBM273")) {
			vmCodePage = "Cp273";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM277")) {
			vmCodePage = "Cp277";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM278")) {
			vmCodePage = "Cp278";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM280")) {
			vmCodePage = "Cp280";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM284")) {
			vmCodePage = "Cp284";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM285")) {
			vmCodePage = "Cp285";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM290")) {
			// IBM290 and IBM-5026 both map to Cp930, and IBM-939 and IBM-5035 both map to Cp939.
			vmCodePage = "Cp930";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM297")) {
			vmCodePage = "Cp297";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM420")) {
			vmCodePage = "Cp420";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM424")) {
			vmCodePage = "Cp424";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM437")) {
			vmCodePage = "Cp437";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM500")) {
			vmCodePage = "Cp500";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM775")) {
			vmCodePage = "Cp775";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM850")) {
			vmCodePage = "Cp850";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM852")) {
			vmCodePage = "Cp852";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM855")) {
			vmCodePage = "Cp855";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM857")) {
			vmCodePage = "Cp857";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM00858")) {
			vmCodePage = "Cp858";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM860")) {
			vmCodePage = "Cp860";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM861")) {
			vmCodePage = "Cp861";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM862")) {
			vmCodePage = "Cp862";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM863")) {
			vmCodePage = "Cp863";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM864")) {
			vmCodePage = "Cp864";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM865")) {
			vmCodePage = "Cp865";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM866")) {
			vmCodePage = "Cp866";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM869")) {
			vmCodePage = "Cp869";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM870")) {
			vmCodePage = "Cp870";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM871")) {
			vmCodePage = "Cp871";
		}
		else if (csvCodePage.equalsIgnoreCase("IBM-939")) {
             vmCodePage = "Cp939";
        }
        else if (csvCodePage.equalsIgnoreCase("IBM-943_P14A-2000")) {
            vmCodePage = "Cp943";
        }
	  else if (csvCodePage.equalsIgnoreCase("IBM1026")) {
			vmCodePage = "Cp1026";
		}

	  else if (csvCodePage.equalsIgnoreCase("IBM01140")) {
			vmCodePage = "Cp1140";
	  }

	  else if (csvCodePage.equalsIgnoreCase("IBM01141")) {
			vmCodePage = "Cp1141";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01142")) {
			vmCodePage = "Cp1142";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01143")) {
			vmCodePage = "Cp1143";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01144")) {
			vmCodePage = "Cp1144";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01145")) {
			vmCodePage = "Cp1145";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01146")) {
			vmCodePage = "Cp1146";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01147")) {
			vmCodePage = "Cp1147";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01148")) {
			vmCodePage = "Cp1148";
	  }
	  else if (csvCodePage.equalsIgnoreCase("IBM01149")) {
			vmCodePage = "Cp1149";
	  }

        else if (csvCodePage.equalsIgnoreCase("IBM-4396")) {
            vmCodePage = "UTF8";
        } 
        else if (csvCodePage.equalsIgnoreCase("IBM-5026")) {
			vmCodePage = "Cp930";
		}
        else if (csvCodePage.equalsIgnoreCase("IBM-5035")) {
			vmCodePage = "Cp939";
		}

       
        else { // unrecognized code page
			vmCodePage = null;
        } // else
        return vmCodePage;
    } // method

    /**
     * Reverse direction, used by open() to turn file.encoding into a CSV name. The tests run in
     * order and the first match wins, so a VM name shared by several CSV names returns the
     * earliest: EUC_KR gives KS_C_5601, EUC_CN gives gb2312, Cp930 gives IBM290 and Cp939 gives
     * IBM-939.
     */
    static String mapVMCodePageToCSVCodePage(String vmCodePage)
    {
        String csvCodePage = null;

        if (vmCodePage == null) {
           csvCodePage = null;
        }
        else if (vmCodePage.equalsIgnoreCase("ASCII")) {
            csvCodePage = "us-ascii";
        }
        else if (vmCodePage.equalsIgnoreCase("UTF8")) {
            csvCodePage = "UTF-8";
        }
        else if (vmCodePage.equalsIgnoreCase("UTF-16LE")) {
            csvCodePage = "UTF-16LE";
        }
        else if (vmCodePage.equalsIgnoreCase("UTF-16BE")) {
            csvCodePage = "UTF-16BE";
        }
        else if (vmCodePage.equalsIgnoreCase("MS874")) {
            csvCodePage = "windows-874";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1250")) {
            csvCodePage = "windows-1250";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1251")) {
            csvCodePage = "windows-1251";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1252")) {
            csvCodePage = "windows-1252";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1253")) {
            csvCodePage = "windows-1253";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1254")) {
            csvCodePage = "windows-1254";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1255")) {
            csvCodePage = "windows-1255";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1256")) {
            csvCodePage = "windows-1256";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1257")) {
            csvCodePage = "windows-1257";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp1258")) {
            csvCodePage = "windows-1258";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_1")) {
            csvCodePage = "iso-8859-1";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_2")) {
            csvCodePage = "iso-8859-2";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_3")) {
            csvCodePage = "iso-8859-3";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_4")) {
            csvCodePage = "iso-8859-4";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_5")) {
            csvCodePage = "iso-8859-5";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_7")) {
            csvCodePage = "iso-8859-7";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_8")) {
            csvCodePage = "iso-8859-8";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_9")) {
            csvCodePage = "iso-8859-9";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_13")) {
            csvCodePage = "iso-8859-13";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO8859_15")) {
            csvCodePage = "iso-8859-15";
        }
        else if (vmCodePage.equalsIgnoreCase("MS932")) {
            csvCodePage = "Shift_JIS";
        }
        else if (vmCodePage.equalsIgnoreCase("EUC_JP")) {
            csvCodePage = "euc-jp";
        }
        else if (vmCodePage.equalsIgnoreCase("EUC_KR")) {
            csvCodePage = "KS_C_5601";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO2022KR")) {
            csvCodePage = "iso-2022-kr";
        }
        else if (vmCodePage.equalsIgnoreCase("EUC_KR")) {
            csvCodePage = "euc-kr";
        }
        else if (vmCodePage.equalsIgnoreCase("ISO2022JP")) {
            csvCodePage = "iso-2022-jp";
        }
        else if (vmCodePage.equalsIgnoreCase("EUC_CN")) {
            csvCodePage = "gb2312";
        }
        else if (vmCodePage.equalsIgnoreCase("GBK")) {
            csvCodePage = "GBK";
        }
        else if (vmCodePage.equalsIgnoreCase("Big5")) {
            csvCodePage = "Big5";
        }
        else if (vmCodePage.equalsIgnoreCase("MacCentralEurope")) {
            csvCodePage = "MACINTOSH";
        }
        else if (vmCodePage.equalsIgnoreCase("koi8-r")) {
            csvCodePage = "KOI8_R";
        }
        else if (vmCodePage.equalsIgnoreCase("EUC_CN")) {
            csvCodePage = "hz-gb-2312";
        }

        // EBCDIC
		else if (vmCodePage.equalsIgnoreCase("Cp037")) {
			csvCodePage = "IBM037";
		} 
		else if (vmCodePage.equalsIgnoreCase("Cp273")) {
			csvCodePage = "IBM273";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp277")) {
			csvCodePage = "IBM277";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp278")) {
			csvCodePage = "IBM278";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp280")) {
			csvCodePage = "IBM280";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp284")) {
			csvCodePage = "IBM284";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp285")) {
			csvCodePage = "IBM285";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp930")) {
			csvCodePage = "IBM290";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp297")) {
			csvCodePage = "IBM297";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp420")) {
			csvCodePage = "IBM420";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp424")) {
			csvCodePage = "IBM424";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp437")) {
			csvCodePage = "IBM437";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp500")) {
			csvCodePage = "IBM500";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp775")) {
			csvCodePage = "IBM775";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp850")) {
			csvCodePage = "IBM850";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp852")) {
			csvCodePage = "IBM852";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp855")) {
			csvCodePage = "IBM855";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp857")) {
			csvCodePage = "IBM857";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp858")) {
			csvCodePage = "IBM00858";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp860")) {
			csvCodePage = "IBM860";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp861")) {
			csvCodePage = "IBM861";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp862")) {
			csvCodePage = "IBM862";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp863")) {
			csvCodePage = "IBM863";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp864")) {
			csvCodePage = "IBM864";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp865")) {
			csvCodePage = "IBM865";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp866")) {
			csvCodePage = "IBM866";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp869")) {
			csvCodePage = "IBM869";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp870")) {
			csvCodePage = "IBM870";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp871")) {
			csvCodePage = "IBM871";
		}
		else if (vmCodePage.equalsIgnoreCase("Cp939")) {
             csvCodePage = "IBM-939";
        }
        else if (vmCodePage.equalsIgnoreCase("Cp943")) {
            csvCodePage = "IBM-943_P14A-2000";
        }
      else if (vmCodePage.equalsIgnoreCase("Cp1026")) {
			csvCodePage = "IBM1026";
		}
      else if (vmCodePage.equalsIgnoreCase("Cp1140")) {
			csvCodePage = "IBM01140";
	  }

      else if (vmCodePage.equalsIgnoreCase("Cp1141")) {
			csvCodePage = "IBM01141";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1142")) {
			csvCodePage = "IBM01142";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1143")) {
			csvCodePage = "IBM01143";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1144")) {
			csvCodePage = "IBM01144";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1145")) {
			csvCodePage = "IBM01145";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1146")) {
			csvCodePage = "IBM01146";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1147")) {
			csvCodePage = "IBM01147";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1148")) {
			csvCodePage = "IBM01148";
	  }
      else if (vmCodePage.equalsIgnoreCase("Cp1149")) {
			csvCodePage = "IBM01149";
	  }

        else if (vmCodePage.equalsIgnoreCase("Cp930")) {
            csvCodePage = "IBM-5026";
		}
        else if (vmCodePage.equalsIgnoreCase("Cp939")) {
              csvCodePage = "IBM-5035";
		}


        else { // unrecognized code page
			csvCodePage = null;
        } // else
        return csvCodePage;
    } // method



    /**
     * True only for the listed Windows 125x, ISO 8859 and US-ASCII names, compared ignoring case;
     * every other name, utf-8 included, makes processConfigFile choose text decoding.
     */
    boolean okayToReadCSVFileAsRawBytes(String codepageName) 
    {
		
        if ( 
	    codepageName.equalsIgnoreCase("windows-1250") ||
	    codepageName.equalsIgnoreCase("windows-1251") ||
	    codepageName.equalsIgnoreCase("windows-1252") ||
	    codepageName.equalsIgnoreCase("windows-1253") ||
	    codepageName.equalsIgnoreCase("windows-1254") ||
	    codepageName.equalsIgnoreCase("windows-1255") ||
	    codepageName.equalsIgnoreCase("windows-1256") ||
	    codepageName.equalsIgnoreCase("windows-1257") ||
	    codepageName.equalsIgnoreCase("windows-1258") ||
	    codepageName.equalsIgnoreCase("iso-8859-1") ||
	    codepageName.equalsIgnoreCase("iso-8859-2") ||
	    codepageName.equalsIgnoreCase("iso-8859-3") ||
	    codepageName.equalsIgnoreCase("iso-8859-4") ||
	    codepageName.equalsIgnoreCase("iso-8859-5") ||
            codepageName.equalsIgnoreCase("iso-8859-7") || 
	    codepageName.equalsIgnoreCase("iso-8859-8") ||
 	    codepageName.equalsIgnoreCase("iso-8859-9") ||
	    codepageName.equalsIgnoreCase("iso-8859-13") ||
	    codepageName.equalsIgnoreCase("iso-8859-15") ||
            codepageName.equalsIgnoreCase("us-ascii") 
		) {
            return true;
	}
	else 
	    return false;
	
    }
}
