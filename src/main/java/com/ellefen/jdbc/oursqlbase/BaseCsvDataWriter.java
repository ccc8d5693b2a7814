/*
 * Exports the rows of a BaseBulkReader to a CSV file, writes an XML file beside it that describes
 * each column, and can append a run log. writeToFile drives the run: it resets the counters, opens
 * the log, works out the base name and directory from the CSV path, builds the column list with
 * createColumns, writes the XML with writeConfigFile, then calls writeValue for each field and
 * writeEndOfLine for each row. Values longer than the character or binary threshold go to numbered
 * .lob files through writeExternalLob, and the cell holds a reference to that file. Counters,
 * thresholds, the open writers and a reusable byte buffer are instance state that reset clears at
 * the start of each writeToFile call.
 */
package com.ellefen.jdbc.oursqlbase;

import com.ellefen.oursqlutil.UtilDataConversions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

// Writes the rows of a bulk reader to a CSV file together with an XML
// configuration file describing the columns.
// CSV column types are numeric codes; convertCsvDbTypeToString gives their names.
public class BaseCsvDataWriter {

	private static String footprint = "$Revision: #29 $";

	static int DatabaseProductType_Unknown = 0;
	static int DatabaseProductType_Oracle = 1;
	static int DatabaseProductType_DB2 = 2;
	static int DatabaseProductType_SQLServer = 3;
	static int DatabaseProductType_Sybase = 4;

	static String Comma = ",";
	/**
	 * Rows end with a carriage return and line feed, whatever the platform; writeEndOfLine and the
	 * log messages both use it.
	 */
	static String NewLine = "\r\n";
	static String Null = "<null>";
	static String BitTrue = "1";
	static String BitFalse = "0";

	static String QuotePrefix = "\"";
	static String QuoteSuffix = "\"";
	static String Space = " ";

	/**
	 * Entry i holds a period and i 'f' characters; entry 0 is empty.
	 */
	static String[] FractionSeconds = { "", ".f", ".ff", ".fff", ".ffff", ".fffff", ".ffffff", ".fffffff" };

	/**
	 * Chunk size writeExternalLob uses when it copies a binary value to its lob file.
	 */
	static int LobWriteBufferSize = 32 * 1024;
	static int DefaultBufferSize = 32 * 1024;

	/**
	 * -1 turns external lob files off for that kind of data. Otherwise any value longer than the
	 * threshold goes to a lob file; with the field default of 0, every non-empty value does.
	 */
	private long m_characterThreshold;
	private long m_binaryThreshold;

	/**
	 * writerRowCount counts rows written without a field error, and writerRowProcessed counts rows
	 * started; the failed count in the log is their difference.
	 */
	private long writerRowCount;
	private long writerRowProcessed;
	/**
	 * The tolerances are -1 (no limit) unless set. The row loop checks them before each new row
	 * and stops when the matching count has reached the limit.
	 */
	private long errorTolerance;
	private long errorCount;
	private boolean hasFatalError = false;
	private long warningTolerance;
	private long warningCount;
	/**
	 * When this is null, no log is opened and every logExceptions call returns without doing
	 * anything.
	 */
	String logFileName;
	/**
	 * Open only inside writeToFile; its finally block closes it and sets it back to null.
	 */
	private Writer logFileOutStream;

	/**
	 * Built by createColumns in reader column order; writeValue and writeConfigFile both index
	 * into it with the reader's field index.
	 */
	private ArrayList<BaseCsvColumn> m_columns;
	private OutputStreamWriter m_writer;
	private BaseBulkReader m_reader;
	private int m_databaseProductType;
	private String m_encodingName = "utf-8";
	/**
	 * Reused for binary values by writeValue and writeExternalLob. It only grows, so later rows
	 * skip allocation when their values fit.
	 */
	private byte[] m_buffer;
	private char[] m_charBuffer;
	private File m_csvFile;
	/**
	 * Taken from the absolute CSV path up to and including the last separator.
	 */
	private String m_bulkCsvFileDirectoryName;
	private String m_bulkCsvFileNameWithoutExtention;
	/**
	 * Suffix for the next lob file name. reset sets it back to 1, and writeExternalLob raises it
	 * after every attempt, even one that fails.
	 */
	private int m_externalLobId = 1;
	private int m_disableEncoderErrorDetection = -1;

	// ----------public warning subsystem----------------------
	public BaseWarnings publicWarnings;

	/**
	 * writeToFile calls addExceptionAsWarning on this object when the maxRows limit is hit, so it
	 * must be set before a limited export.
	 */
	public void setPulicWarnings(BaseWarnings pWarnings){
		this.publicWarnings = pWarnings;
	}
	public BaseWarnings getPublicWarnings(){
		return this.publicWarnings;
	}

	/**
	 * Both tolerances start at -1, which the row loop treats as no limit; thresholds keep the
	 * field default of 0.
	 */
	public BaseCsvDataWriter() {
		errorTolerance = -1;
		warningTolerance = -1;
		m_databaseProductType = DatabaseProductType_Unknown;
	}

	/**
	 * For a SQLException, follows the getNextException chain and writes code, state and message
	 * for each link; for any other exception, prints the stack trace into the log. Returns without
	 * writing when no log is open or ex is null, and an IOException from the log becomes a
	 * SQLException carrying only its message.
	 */
	public void logExceptions(Exception ex) throws SQLException {
		if (logFileOutStream == null || ex == null) {
			return;
		}
		try {
			if (ex instanceof SQLException) {
				SQLException sqlEx = (SQLException) ex;
				while (sqlEx != null) {
					logFileOutStream.write("Error code=" + sqlEx.getErrorCode() + NewLine);
					logFileOutStream.write("SQL state=" + sqlEx.getSQLState() + NewLine);
					logFileOutStream.write("Message=" + sqlEx.getMessage() + NewLine);
					sqlEx = sqlEx.getNextException();
				}
			} else {
				ex.printStackTrace(new PrintWriter(logFileOutStream));
			}
		} catch (IOException ioe) {
			throw (new SQLException(ioe.getMessage()));
		}
	}

	/**
	 * Writes the message first and then the exception details. writeToFile calls this with a null
	 * exception to log plain summary lines.
	 */
	public void logExceptions(String message, Exception ex) throws SQLException {
		if (logFileOutStream == null) {
			return;
		}
		try {
			logFileOutStream.write(message);
		} catch (IOException ioe) {
			throw (new SQLException(ioe.getMessage()));
		}
		logExceptions(ex);
	}

	/**
	 * Only the first match counts. The DB2 test is a case-sensitive prefix, while the other names
	 * must match in full, ignoring case. The exact name "SQL Server" selects Sybase, whereas
	 * "Microsoft SQL Server" and the Azure name select SQL Server. An unmatched name leaves the
	 * previous value in place.
	 */
	public void setDatabaseProductType(String databaseName) {
		if (databaseName.equalsIgnoreCase("Oracle")) {
			m_databaseProductType = DatabaseProductType_Oracle;
		} else if (databaseName.startsWith("DB2")) {
			m_databaseProductType = DatabaseProductType_DB2;
		} else if (databaseName.equalsIgnoreCase("Microsoft SQL Server")) {
			m_databaseProductType = DatabaseProductType_SQLServer;
		} else if (databaseName.equalsIgnoreCase("Microsoft Azure SQL Database")) {
			m_databaseProductType = DatabaseProductType_SQLServer;
		} else if (databaseName.equalsIgnoreCase("SQL Server")) {
			m_databaseProductType = DatabaseProductType_Sybase;
		}
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public void setErrorTolerance(long errorTolerance) {
		this.errorTolerance = errorTolerance;
	}

	public void setWarningTolerance(long warningTolerance) {
		this.warningTolerance = warningTolerance;
	}

	public void setBinaryThreshold(long value) {
		m_binaryThreshold = value;
	}

	public void setCharacterThreshold(long value) {
		m_characterThreshold = value;
	}

	public String getCsvCharacterSetName() {
		return m_encodingName;
	}

	public void setCsvCharacterSetName(String value) {
		m_encodingName = value;
	}

	/**
	 * Returns the number of rows written without error. maxRows of 0 or less means no limit.
	 * Neither the CSV file nor its XML file may exist beforehand, and a reader error ends the
	 * export with that exception after the totals are logged.
	 */
	public long writeToFile(String bulkCsvFile, BaseBulkReader reader, long maxRows) throws SQLException {
		FileOutputStream outStream = null;
		SQLException closeError = null;
		try {
			reset();
			if (reader == null) {
				throw (new SQLException(new IllegalArgumentException("reader").getMessage()));
			}
			Date currentDate = new Date(System.currentTimeMillis());
			File logFile;
			// The log is opened in append mode, so earlier runs stay in it, and each run starts
			// with a header that holds the start time.
			if (logFileName != null) {
				logFile = new File(logFileName);
				if (logFile.exists()) {
					if (!logFile.isFile()) {
						throw (new SQLException("Log File Name Used By Directory."));
					}
					if (!logFile.canWrite()) {
						throw (new SQLException("Log File Write Protected."));
					}
				}
				try {
					logFileOutStream = new BufferedWriter(new FileWriter(logFile, true));
					logFileOutStream.write(NewLine + "/*----- Export Started: <");
					logFileOutStream.write(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
							.format(currentDate));
					logFileOutStream.write(">---------------------*/" + NewLine);
				} catch (IOException except) {
					throw (new SQLException(except.getMessage()));
				}
			}
			// A name without a period gets ".csv", so "data" becomes "data.csv" with base name
			// "data", while "out.txt" is kept as is with base name "out". The base name is used
			// for the XML and lob files.
			int lastPeriod = new File(bulkCsvFile).getName().lastIndexOf('.');
			if (lastPeriod == -1) {
				bulkCsvFile += ".csv";
			}
			m_csvFile = new File(bulkCsvFile);
			if (m_csvFile.exists()) {
				throw (new SQLException("Csv File Already Exists." + bulkCsvFile));
			}

			bulkCsvFile = m_csvFile.getAbsolutePath();

			int endDirIndex = bulkCsvFile.lastIndexOf(File.separatorChar) + 1;
			m_bulkCsvFileDirectoryName = bulkCsvFile.substring(0, endDirIndex);

			String fileName = m_csvFile.getName();
			lastPeriod = fileName.lastIndexOf('.');
			m_bulkCsvFileNameWithoutExtention = fileName.substring(0, lastPeriod);

			// Order matters here: createColumns reads from m_reader, and writeConfigFile reads the
			// columns that createColumns built. The config file is therefore written before the
			// CSV file is opened.
			m_reader = reader;
			createColumns();
			writeConfigFile();

			try {
				outStream = new FileOutputStream(m_csvFile);
				// The CSV file is encoded in the character set named by m_encodingName, after
				// mapping it to a Java charset name.
				String vmTransliteratorName = BaseCsvDataReader.mapCSVCodePageToVMCodePage(m_encodingName);
				m_writer = new OutputStreamWriter(outStream, vmTransliteratorName);
			} catch (IOException except) {
				throw (new SQLException(except.getMessage()));
			}

			try {
				while (m_reader.read()) {
					// The limit is checked only after the reader has moved to one more row. With
					// maxRows 100, row 101 triggers the warning, and the thrown exception reaches
					// the outer catch, which marks the run as fatal.
					if (maxRows > 0 && writerRowProcessed >= maxRows) {
						// Add a warning and abort the output
						String message = new BaseMessages().getMessage(6173, null, false);
						SQLException exception = new SQLException(message);
						this.publicWarnings.addExceptionAsWarning(exception);
						System.out.println(publicWarnings.getLast().getMessage());
						System.err.println(publicWarnings.getLast().getMessage());
						throw exception;
					}

					// Hitting a tolerance ends the loop quietly after logging; rows already
					// written stay, and the method still returns the row count.
					if (errorTolerance != -1 && errorCount >= errorTolerance) {
						logExceptions(new SQLException("CSV Writer Error Tolerance Exceeded."));
						break;
					}
					if (warningTolerance != -1 && warningCount >= warningTolerance) {
						logExceptions(new SQLException("CSV Writer Warning Tolerance Exceeded."));
						break;
					}

					writerRowProcessed++;
					int fieldCount = m_columns.size();
					boolean rowFailed = false;
					// A field error logs the row, ends the line at once so the next row starts on
					// a fresh line, and leaves the row out of writerRowCount. Fields already
					// written for that row stay in the file.
					for (int i = 0; i < fieldCount; i++) {
						try {
							writeValue(i);
						} catch (SQLException exSQL) {
							errorCount++;
							logExceptions("Row " + writerRowProcessed + "Error" + NewLine, exSQL);
							writeEndOfLine();
							rowFailed = true;
							break;
						}

					}// for
					if (!rowFailed) {
						writeEndOfLine();
						writerRowCount++;
					}
				}
			} catch (SQLException exSQL) {
				errorCount++;
				logExceptions("Row " + writerRowProcessed + " Error" + NewLine, exSQL);
				if (errorTolerance != -1 && errorCount >= errorTolerance) {
					logExceptions(new SQLException("CSV Writer Error Tolerance Exceeded."));
				}
				if (warningTolerance != -1 && warningCount >= warningTolerance) {
					logExceptions(new SQLException("CSV Writer Warning Tolerance Exceeded."));
				}

				hasFatalError = true;
				throw exSQL;
			}
		} finally {
			// The totals are logged before the log is closed further down; after that point
			// logExceptions does nothing.
			logExceptions("Total number of rows processed " + writerRowProcessed + NewLine, null);
			logExceptions("Total number of rows successfully exported " + writerRowCount + NewLine, null);
			// After a fatal error the failed count is logged as -1 instead of the difference
			// between rows processed and rows exported.
			logExceptions("Total number of rows that failed to export " + ((hasFatalError) ? -1 : (writerRowProcessed - writerRowCount)) + NewLine, null);
			try {
				// Closing m_writer flushes the buffered CSV text, so a failure here is kept and
				// rethrown below, but only when no fatal error is already in flight.
				if (m_writer != null) {
					m_writer.close();
				}
			} catch (IOException except) {
				closeError = new SQLException(except.getMessage());
			}
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException except) {
			}
			try {
				if (logFileOutStream != null) {
					logFileOutStream.close();
					logFileOutStream = null;
				}
			} catch (IOException except) {
			}
			// When no row was written and at least one error was counted, this exception with
			// state HY000 is thrown from the finally block and replaces any exception already
			// propagating.
			if (writerRowCount == 0 && errorCount > 0) {
				logExceptions("Bulk load operation terminated with errors.\n", null);
				throw new SQLException("Bulk load operation terminated with errors.", "HY000");
			}
			if (closeError != null && !hasFatalError) {
				throw closeError;
			}
		}

		return writerRowCount;
	}

	@SuppressWarnings("deprecation")
	private void writeValue(int index) throws SQLException {
		try {
			if (index != 0) {
				m_writer.write(Comma);
			}
			if (m_reader.isNull(index)) {
				return;
			}
			int csvType = (m_columns.get(index)).ProviderType;
			long length;
			switch (csvType) {
			// character types
			case BaseCsvDbType.CSV_TYPE_CHAR:
			case BaseCsvDbType.CSV_TYPE_VARCHAR:
			case BaseCsvDbType.CSV_TYPE_LONGVARCHAR:
			case BaseCsvDbType.CSV_TYPE_UNICODE_CHAR:
			case BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR:
			case BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR:
			case BaseCsvDbType.CSV_TYPE_XML_TEXT: {
				// Character values are quoted; any value longer than m_characterThreshold goes to
				// a lob file instead. The threshold is compared with the length after trimming.
				String str = m_reader.getString(index);
				length = str.length();
				// CHAR and UNICODE_CHAR values lose their trailing spaces
				if (csvType == BaseCsvDbType.CSV_TYPE_CHAR || csvType == BaseCsvDbType.CSV_TYPE_UNICODE_CHAR) {
					// For example, "ab  " becomes "ab" with length 2; an all-space value becomes
					// empty and is written as two quotes.
					while (length > 0 && str.charAt((int) (length - 1)) == Space.charAt(0)) {
						--length;
					}
					str = str.substring(0, (int) length);
				}
				if (m_characterThreshold != -1 && length > m_characterThreshold) {
					// The lob file uses the column's external code page and falls back to the CSV
					// encoding when the column has none.
					String encoding = (m_columns.get(index)).ExternalFileCodePageName;
					if (encoding == null) {
						encoding = m_encodingName;
					}
					String lobFileName = writeExternalLob(str, index, length, encoding);
					// The cell holds the lob file name in quotes inside a "{DD LOBFILE ...}"
					// marker, not the value itself.
					m_writer.write("{DD LOBFILE " + QuotePrefix + lobFileName + QuoteSuffix + "}");
				} else {
					m_writer.write(QuotePrefix);
					int lastNonSpace = (int) length - 1;
					if (csvType == BaseCsvDbType.CSV_TYPE_CHAR || csvType == BaseCsvDbType.CSV_TYPE_UNICODE_CHAR) {
						for (lastNonSpace = (int) length - 1; lastNonSpace >= 0
								&& str.charAt(lastNonSpace) == Space.charAt(0); lastNonSpace--) {
						}
					}
					int start = 0;
					int count = 0;
					
					// embedded quotes are written twice
					for (int i = 0; i < lastNonSpace + 1; i++) {
						count++;
						if (str.charAt(i) == QuotePrefix.charAt(0)) {
							m_writer.write(str, start, count);
							start = i;
							count = 1;
						}
					}
					if (count > 0) {
						m_writer.write(str, start, count);
					}
					m_writer.write(QuoteSuffix);

				}
				break;
			}
			case BaseCsvDbType.CSV_TYPE_DECIMAL: {
				// DECIMAL uses BigDecimal.toString, which can give exponent notation for some
				// scales.
				m_writer.write(m_reader.getBigDecimal(index).toString());
				break;
			}
			case BaseCsvDbType.CSV_TYPE_BIT: {
				// Booleans are written as 1 or 0 through BitTrue and BitFalse.
				m_writer.write(m_reader.getBoolean(index) ? BitTrue : BitFalse);
				break;
			}
			case BaseCsvDbType.CSV_TYPE_TINYINT:
			case BaseCsvDbType.CSV_TYPE_UNSIGNED_TINYINT: {
				m_writer.write(Short.toString(m_reader.getShort(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_SMALLINT: {
				m_writer.write(String.valueOf(m_reader.getShort(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_INTEGER: {
				m_writer.write(String.valueOf(m_reader.getInteger(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_BIGINT: {
				m_writer.write(String.valueOf(m_reader.getLong(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_UNSIGNED_SMALLINT: {
				m_writer.write(String.valueOf(m_reader.getShort(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_UNSIGNED_INTEGER: {
				m_writer.write(String.valueOf(m_reader.getInteger(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_UNSIGNED_BIGINT: {
				m_writer.write(String.valueOf(m_reader.getLong(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_DECFLOAT_16:
			case BaseCsvDbType.CSV_TYPE_DECFLOAT_34: {
				// DECFLOAT values are written as the reader's own string form.
				m_writer.write(m_reader.getString(index));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_SINGLE_PRECISION: {
				m_writer.write(String.valueOf(m_reader.getFloat(index)));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION: {
				m_writer.write(String.valueOf(m_reader.getDouble(index)));
				break;
			}
			// binary types
			case BaseCsvDbType.CSV_TYPE_BINARY:
			case BaseCsvDbType.CSV_TYPE_VARBINARY:
			case BaseCsvDbType.CSV_TYPE_LONGVARBINARY: 
			case BaseCsvDbType.CSV_TYPE_XML_BINARY: {
				// The call with a null buffer and zero length is how this code asks for the
				// value's byte length before copying it.
				length = m_reader.getBytes(index, 0, null, 0, 0);
				if ((m_binaryThreshold != -1 && length > m_binaryThreshold)) {
					String lobFileName = writeExternalLob(null, index, length, null);
					m_writer.write("{DD LOBFILE " + QuotePrefix + lobFileName + QuoteSuffix + "}");
				} else {
					if (m_buffer == null || m_buffer.length < length) {
						m_buffer = new byte[(int) length];
					}
					m_reader.getBytes(index, 0, m_buffer, 0, (int) length);
					
					// trailing zero bytes are dropped for BINARY columns
					int lastNonNull = (int) length - 1;
					// Only BINARY drops trailing zero bytes. For example, bytes 0A 00 00 pass one
					// byte to bytesToString, while VARBINARY would pass all three.
					if (csvType == BaseCsvDbType.CSV_TYPE_BINARY) {
						for (lastNonNull = (int) length - 1; lastNonNull >= 0 && m_buffer[lastNonNull] == 0; lastNonNull--) {
						}
					}
					m_writer.write("0x" + UtilDataConversions.bytesToString(m_buffer, lastNonNull + 1));
				}
				break;
			}
			case BaseCsvDbType.CSV_TYPE_DATE: {
				BaseTimestamp ts = m_reader.getTimestamp(index);
				// The timestamp's year, month and day are rebuilt as a java.sql.Date, whose
				// toString gives the yyyy-mm-dd form, so any time part is dropped.
				m_writer.write(new Date(ts.getYear() - 1900, ts.getMonth(), ts.getDate()).toString());
				break;
			}
			case BaseCsvDbType.CSV_TYPE_TIME: {
				m_writer.write(m_reader.getString(index));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_DATETIME: {
				int scale = (m_columns.get(index)).Scale;
				// Scales up to 9 are formatted by BaseTimestamp with that many fraction digits;
				// larger scales fall back to the reader's string.
				if (scale <= 9) {
					BaseTimestamp ts = m_reader.getTimestamp(index);
					m_writer.write(ts.toString(scale));
				} else {
					m_writer.write(m_reader.getString(index));
				}
				break;
			}
			case BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ: {
				m_writer.write(m_reader.getString(index));
				break;
			}
			case BaseCsvDbType.CSV_TYPE_GUID: {
				// A GUID column writes nothing after its comma, so it looks the same as a null.
				break;
			}
			default:
				// This should take care of the Interval cases
				m_writer.write(m_reader.getTimestamp(index).toString());
			}
		} catch (IOException except) {
			throw (new SQLException(except.getMessage()));
		}
	}

	/**
	 * Writes one value to "<base>_<id>.lob" in the CSV directory and returns that file name for
	 * the CSV cell. A string with an encoding is written whole through an encoder; otherwise the
	 * bytes are copied from the reader in chunks of up to LobWriteBufferSize.
	 */
	private String writeExternalLob(String instr, int index, long length, String encoding) throws SQLException {
		String lobFileName = m_bulkCsvFileNameWithoutExtention + "_" + String.valueOf(m_externalLobId) + ".lob";
		FileOutputStream stream = null;
		OutputStreamWriter writer = null;
		try {
			stream = new FileOutputStream(m_bulkCsvFileDirectoryName + File.separator + lobFileName);
			int remaining = (int) length;
			int offset = 0;
			int readLength = (LobWriteBufferSize < length ? LobWriteBufferSize : (int) length);
			// See if its a character lob and we must encode the bytes
			if (encoding != null && instr != null) {
				String vmTransliteratorName = BaseCsvDataReader.mapCSVCodePageToVMCodePage(encoding);
				writer = new OutputStreamWriter(stream, vmTransliteratorName);
				writer.write(instr);
			} else {
				if (m_buffer == null || m_buffer.length < readLength) {
					m_buffer = new byte[readLength];
				}
				// The offset moves by the count getBytes returns, and the last chunk shrinks to
				// what is left. For example, a 70000-byte value with 32768-byte chunks ends with
				// offsets 32768, 65536 and 70000, and a last chunk of 4464 bytes.
				while (remaining > 0) {
					offset += m_reader.getBytes(index, offset, m_buffer, 0, readLength);
					remaining = ((int) length) - offset;
					stream.write(m_buffer, 0, readLength);
					if (remaining < readLength) {
						readLength = remaining;
					}
				}
			}
		} catch (IOException except) {
			throw (new SQLException(except.getMessage()));
		} finally {
			// The id moves on even after a failure, so a failed lob file name is not reused within
			// the run.
			m_externalLobId++;
			try {
				// Closing the OutputStreamWriter also closes the stream under it, so only one of
				// the two is closed.
				if (writer != null) {
					writer.close();
				} else if (stream != null) {
					stream.close();
				}
			} catch (IOException except) {
				throw (new SQLException(except.getMessage()));
			}
		}
		return lobFileName;
	}

	private void writeEndOfLine() throws SQLException {
		try {
			m_writer.write(NewLine);
		} catch (IOException except) {
			throw (new SQLException(except.getMessage()));
		}
	}

	/**
	 * Clears the per-run counters and the lob id. The thresholds, tolerances and hasFatalError are
	 * not reset.
	 */
	private void reset() {
		m_externalLobId = 1;
		warningCount = 0;
		errorCount = 0;
		writerRowCount = 0;
		writerRowProcessed = 0;
	}

	/**
	 * Builds one BaseCsvColumn per reader field. The JDBC type gives a first CSV type, which is
	 * then adjusted by database product using the column's type name, precision and scale.
	 */
	private void createColumns() throws SQLException {
		m_columns = new ArrayList<BaseCsvColumn>();
		int columnCount = m_reader.getFieldCount();
		for (int i = 0; i < columnCount; i++) {
			BaseCsvColumn csvColumn = new BaseCsvColumn();
			csvColumn.AllowDBNull = m_reader.allowDBNull(i);
			csvColumn.DataType = m_reader.getColumnType(i);
			csvColumn.Name = m_reader.getColumnName(i);
			csvColumn.Precision = m_reader.getPrecision(i);
			// precision and scale may be rewritten below; only the final values are stored on the
			// column.
			int csvDbType = getCsvDbTypeFromProviderType(m_reader.getColumnType(i));
			int precision = m_reader.getPrecision(i);
			int scale = m_reader.getScale(i);

			if (m_databaseProductType == DatabaseProductType_Oracle) {
				if (csvDbType == BaseCsvDbType.CSV_TYPE_VARCHAR || csvDbType == BaseCsvDbType.CSV_TYPE_DATETIME) {
					// timestamp with time zone is recognized by its type name
					String typeName = m_reader.getColumnTypeName(i);
					if (typeName != null) {
						if (typeName.equalsIgnoreCase("timestamp with time zone")) {
							csvDbType = BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ;
							scale = 6;
						}
					}
				}
				else if (csvDbType == BaseCsvDbType.CSV_TYPE_DECIMAL && precision == 0 && scale == 0) {
					// NUMBER without precision and scale
					precision = 38;
					// An Oracle DECIMAL that reports precision 0 and scale 0 is written to the
					// config file as precision 38 and scale 127.
					scale = 127;
				} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION) {
					String typeName = m_reader.getColumnTypeName(i);
					if (typeName != null) {
						if (typeName.equalsIgnoreCase("float")) {
							// Oracle FLOAT is written as a decimal
							csvDbType = BaseCsvDbType.CSV_TYPE_DECIMAL;
						}
					}
				}
			} else if (m_databaseProductType == DatabaseProductType_Sybase) {
				// For Sybase, a TINYINT column is written as UNSIGNED_TINYINT.
				if (csvDbType == BaseCsvDbType.CSV_TYPE_TINYINT) {
					csvDbType = BaseCsvDbType.CSV_TYPE_UNSIGNED_TINYINT;
				}
			} else if (m_databaseProductType == DatabaseProductType_SQLServer) {
				if (csvDbType == BaseCsvDbType.CSV_TYPE_VARCHAR || csvDbType == BaseCsvDbType.CSV_TYPE_TIME || csvDbType == BaseCsvDbType.CSV_TYPE_DATETIME) {
					// datetimeoffset, time and datetime2 are recognized by their type name
					String typeName = m_reader.getColumnTypeName(i);
					if (typeName != null) {
						if (typeName.equalsIgnoreCase("datetimeoffset")) {
							csvDbType = BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ;
							// The scale is worked out from the display precision. For example,
							// datetimeoffset precision 34 gives scale 7, time precision 16 gives
							// 7, and datetime2 precision 27 gives 7. The base precision of each
							// type (26, 8, 19) gives scale 0.
							if( precision == 26 ) {
								scale = 0;
							} else {
								scale = precision - 27;
							}
						} else if (typeName.equalsIgnoreCase("time")) {
							csvDbType = BaseCsvDbType.CSV_TYPE_TIME;
							if( precision == 8 ) {
								scale = 0; 
							} else {
								scale = precision - 9;
							}
						} else if (typeName.equalsIgnoreCase("datetime2")) {
							if( precision == 19 ) {
								scale = 0;
							} else {
								scale = precision - 20;
							}
						}
					}
				}
			} else if (m_databaseProductType == DatabaseProductType_DB2) {
				// timestamps are recognized by their type name
				String typeName = m_reader.getColumnTypeName(i);
				if (typeName != null) {
					if (typeName.equalsIgnoreCase("TIMESTAMP")) {
						csvDbType = BaseCsvDbType.CSV_TYPE_DATETIME;
						// TIMESTAMP precision 26 gives scale 6. For TIMESTAMP WITH TIME ZONE,
						// precision 32 gives 6, 25 gives 0, and 38 is pinned to 12.
						if( precision == 19 ) {
							scale = 0;
						} else {
							scale = precision - 20;
						}
					} else if( typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE") ) {
						csvDbType = BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ;
						if( precision == 25 ) {
							scale = 0;
						} else if ( precision == 38 ){
							scale = 12;
						} else {
							scale = precision - 26;
						}
					}
				}
			}
			csvColumn.ProviderType = csvDbType;
			csvColumn.Precision = precision;
			csvColumn.Scale = scale;
			csvColumn.Size = m_reader.getMaxLength(i);

			// An empty code page name from the reader is treated like none.
			String characterSetName = m_reader.getColumnCodepage(i);
			if (characterSetName != null && characterSetName.length() > 0) {
				csvColumn.SourceColumnCodePageName = characterSetName;
				csvColumn.ExternalFileCodePageName = characterSetName;
			} else {
				csvColumn.SourceColumnCodePageName = null;
				csvColumn.ExternalFileCodePageName = null;
			}
			// If this is any char type, we must set the external encoding
			if (csvColumn.ExternalFileCodePageName == null && isCharacterData(csvColumn.ProviderType)) {
				csvColumn.ExternalFileCodePageName = m_encodingName;
			}
			m_columns.add(csvColumn);
		}
	}

	// save the config file
	private void writeConfigFile() throws SQLException {
		// The XML file sits beside the CSV with the same base name, and it must not already exist.
		String configFileName = m_bulkCsvFileDirectoryName + File.separator + m_bulkCsvFileNameWithoutExtention + ".xml";
		File configFile = new File(configFileName);
		if (configFile.exists()) {
			throw (new SQLException("Config File Already Exists."));
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(configFile);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.newDocument();
			// Builds a DOM with one table element, carrying the CSV code page and schema
			// attributes, one row element, and one column element per column. Whitespace text
			// nodes give the output its indentation.
			Element tableElement = document.createElement(CsvDataConfigFileNames.Table);
			document.appendChild(tableElement);
			
			Attr codePageAttribute = document.createAttribute(CsvDataConfigFileNames.CodePage);
			codePageAttribute.setValue(m_encodingName);
			tableElement.setAttributeNode(codePageAttribute);

			Attr xsiNoNamespaceSchemaLocationAttribute = document.createAttribute("xsi:noNamespaceSchemaLocation");
			xsiNoNamespaceSchemaLocationAttribute.setValue("http://schemas.example/ns/bulk/BulkData.xsd");
			tableElement.setAttributeNode( xsiNoNamespaceSchemaLocationAttribute );
			
			Attr xmlnsxsi = document.createAttribute("xmlns:xsi");
			xmlnsxsi.setValue("http://www.w3.org/2001/XMLSchema-instance");
			tableElement.setAttributeNode( xmlnsxsi );

			Element rowElement = document.createElement(CsvDataConfigFileNames.Row);
			tableElement.appendChild(document.createTextNode("\n  "));
			tableElement.appendChild(rowElement);
			tableElement.appendChild(document.createTextNode("\n"));

			for (int i = 0; i < m_columns.size(); i++) {
				BaseCsvColumn column = m_columns.get(i);
				Element columnElement = document.createElement(CsvDataConfigFileNames.Column);
				rowElement.appendChild(document.createTextNode("\n    "));
				rowElement.appendChild(columnElement);
				// The column name is the element's text; a null name leaves the element empty.
				if (column.Name != null) {
					Node text = document.createTextNode(column.Name);
					columnElement.appendChild(text);
				}
				Attr columnDataTypeAttribute = document.createAttribute(CsvDataConfigFileNames.DataType);
				columnDataTypeAttribute.setValue(convertCsvDbTypeToString(column.ProviderType));
				columnElement.setAttributeNode(columnDataTypeAttribute);
				// Length, precision, scale and code pages are added only for the types whose
				// helper methods below allow them; the data type and nullable attributes are added
				// for every column.
				if (mayHaveLength(column.ProviderType)) {
					Attr lengthAttribute = document.createAttribute(CsvDataConfigFileNames.Length);
					lengthAttribute.setValue(String.valueOf(column.Size));
					columnElement.setAttributeNode(lengthAttribute);
				}
				if (mayHavePrecision(column.ProviderType)) {
					Attr precisionAttribute = document.createAttribute(CsvDataConfigFileNames.Precision);
					precisionAttribute.setValue(String.valueOf(column.Precision));
					columnElement.setAttributeNode(precisionAttribute);
				}
				if (mayHaveScale(column.ProviderType)) {
					Attr scaleAttribute = document.createAttribute(CsvDataConfigFileNames.Scale);
					scaleAttribute.setValue(String.valueOf(column.Scale));
					columnElement.setAttributeNode(scaleAttribute);
				}
				if (isCharacterData(column.ProviderType)) {
					if (column.SourceColumnCodePageName != null) {
						Attr sourceColumnCodePageAttribute = document.createAttribute(CsvDataConfigFileNames.SourceCodePage);
						sourceColumnCodePageAttribute.setValue(column.SourceColumnCodePageName);
						columnElement.setAttributeNode(sourceColumnCodePageAttribute);
					}
					Attr externalCodePageAttribute = document.createAttribute(CsvDataConfigFileNames.ExternalFileCodePage);
					externalCodePageAttribute.setValue(column.ExternalFileCodePageName);
					columnElement.setAttributeNode(externalCodePageAttribute);
				}
				Attr nullableAttribute = document.createAttribute(CsvDataConfigFileNames.Nullable);
				nullableAttribute.setValue(column.AllowDBNull ? "true" : "false");
				columnElement.setAttributeNode(nullableAttribute);
			}
			rowElement.appendChild(document.createTextNode("\n  "));
			TransformerFactory tranFactory = TransformerFactory.newInstance();
			Transformer aTransformer = tranFactory.newTransformer();
			Source src = new DOMSource(document);
			Result dest = new StreamResult(outStream);
			// The XML is always written as UTF-8, even when the CSV uses another encoding.
			aTransformer.setOutputProperty("encoding","utf-8");
			aTransformer.transform(src, dest);

		} catch (Exception except) {
			throw (new SQLException(except.getMessage()));
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Gives the type name stored in the config file's data type attribute. Any code not listed
	 * falls back to "VARCHAR".
	 */
	private String convertCsvDbTypeToString(int csvDbType) {
		if (csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_CHAR) {
			return "UNICODE_CHAR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR) {
			return "UNICODE_LONGVARCHAR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR) {
			return "UNICODE_VARCHAR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_UNSIGNED_BIGINT) {
			return "UNSIGNED_BIGINT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_UNSIGNED_INTEGER) {
			return "UNSIGNED_INTEGER";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_UNSIGNED_SMALLINT) {
			return "UNSIGNED_SMALLINT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_UNSIGNED_TINYINT) {
			return "UNSIGNED_TINYINT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DECFLOAT_16) {
			return "DECFLOAT_16";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DECFLOAT_34) {
			return "DECFLOAT_34";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION) {
			return "DOUBLE_PRECISION";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_SINGLE_PRECISION) {
			return "SINGLE_PRECISION";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ) {
			return "DATETIME_WITH_TZ";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_DAY) {
			return "INTERVAL_DAY";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_HOUR) {
			return "INTERVAL_DAY_TO_HOUR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_MINUTE) {
			return "INTERVAL_DAY_TO_MINUTE";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_DAY_TO_SECOND) {
			return "INTERVAL_DAY_TO_SECOND";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR) {
			return "INTERVAL_HOUR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR_TO_MINUTE) {
			return "INTERVAL_HOUR_TO_MINUTE";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_HOUR_TO_SECOND) {
			return "INTERVAL_HOUR_TO_SECOND";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_MINUTE) {
			return "INTERVAL_MINUTE";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_MINUTE_TO_SECOND) {
			return "INTERVAL_MINUTE_TO_SECOND";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_MONTH) {
			return "INTERVAL_MONTH";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_SECOND) {
			return "INTERVAL_SECOND";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_YEAR) {
			return "INTERVAL_YEAR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTERVAL_YEAR_TO_MONTH) {
			return "INTERVAL_YEAR_TO_MONTH";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_XML_BINARY) {
			return "XML_BINARY";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_XML_TEXT) {
			return "XML_TEXT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_BIGINT) {
			return "BIGINT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_BINARY) {
			return "BINARY";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_BIT) {
			return "BIT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_CHAR) {
			return "CHAR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DATE) {
			return "DATE";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DATETIME) {
			return "DATETIME";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_DECIMAL) {
			return "DECIMAL";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_GUID) {
			return "GUID";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_INTEGER) {
			return "INTEGER";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_LONGVARBINARY) {
			return "LONGVARBINARY";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_LONGVARCHAR) {
			return "LONGVARCHAR";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_SMALLINT) {
			return "SMALLINT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_TIME) {
			return "TIME";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_TINYINT) {
			return "TINYINT";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_VARBINARY) {
			return "VARBINARY";
		} else if (csvDbType == BaseCsvDbType.CSV_TYPE_VARCHAR) {
			return "VARCHAR";
		} else {
			return "VARCHAR";
		}
	}

	// does this datatype have a scale?
	private boolean mayHaveScale(int csvDbType) {
		if (csvDbType == BaseCsvDbType.CSV_TYPE_DATETIME || csvDbType == BaseCsvDbType.CSV_TYPE_DATETIME_WITH_TZ || csvDbType == BaseCsvDbType.CSV_TYPE_DECIMAL || csvDbType == BaseCsvDbType.CSV_TYPE_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * Only DECIMAL writes a precision attribute.
	 */
	private boolean mayHavePrecision(int csvDbType) {
		if (csvDbType == BaseCsvDbType.CSV_TYPE_DECIMAL) {
			return true;
		}
		return false;
	}

	/**
	 * These types get code page attributes in the config file and a default external code page in
	 * createColumns.
	 */
	private boolean isCharacterData(int csvDbType) {
		if (csvDbType == BaseCsvDbType.CSV_TYPE_CHAR || csvDbType == BaseCsvDbType.CSV_TYPE_LONGVARCHAR || csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_CHAR || csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR || 
		    csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR || csvDbType == BaseCsvDbType.CSV_TYPE_XML_TEXT || csvDbType == BaseCsvDbType.CSV_TYPE_VARCHAR) {
			return true;
		}
		return false;
	}

	/**
	 * Fixed and variable-length character and binary types get a length attribute; the LONG and
	 * XML types do not.
	 */
	private boolean mayHaveLength(int csvDbType) {
		if (csvDbType == BaseCsvDbType.CSV_TYPE_BINARY || csvDbType == BaseCsvDbType.CSV_TYPE_CHAR || csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_CHAR || csvDbType == BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR || csvDbType == BaseCsvDbType.CSV_TYPE_VARBINARY || csvDbType == BaseCsvDbType.CSV_TYPE_VARCHAR) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps a java.sql.Types code to a CSV type. BLOB and CLOB map to the LONG types, FLOAT and
	 * DOUBLE both map to DOUBLE_PRECISION, and any code not listed becomes VARCHAR.
	 */
	private int getCsvDbTypeFromProviderType(int providerType) {
		
		int csvDbType;

		switch (providerType) {
		case Types.NUMERIC:
		case Types.DECIMAL:
			csvDbType = BaseCsvDbType.CSV_TYPE_DECIMAL;
			break;

		case Types.BIGINT:
			csvDbType = BaseCsvDbType.CSV_TYPE_BIGINT;
			break;

		case Types.INTEGER:
			csvDbType = BaseCsvDbType.CSV_TYPE_INTEGER;
			break;

		case Types.SMALLINT:
			csvDbType = BaseCsvDbType.CSV_TYPE_SMALLINT;
			break;

		case Types.TINYINT:
			csvDbType = BaseCsvDbType.CSV_TYPE_TINYINT;
			break;

		case Types.BIT:
		case Types.BOOLEAN:
			csvDbType = BaseCsvDbType.CSV_TYPE_BIT;
			break;

		case Types.REAL:
			csvDbType = BaseCsvDbType.CSV_TYPE_SINGLE_PRECISION;
			break;

		case Types.FLOAT:
		case Types.DOUBLE:
			csvDbType = BaseCsvDbType.CSV_TYPE_DOUBLE_PRECISION;
			break;

		case Types.DATE:
			csvDbType = BaseCsvDbType.CSV_TYPE_DATE;
			break;

		case Types.TIME:
			csvDbType = BaseCsvDbType.CSV_TYPE_TIME;
			break;

		case Types.TIMESTAMP:
			csvDbType = BaseCsvDbType.CSV_TYPE_DATETIME;
			break;

		case Types.BINARY:
			csvDbType = BaseCsvDbType.CSV_TYPE_BINARY;
			break;

		case Types.VARBINARY:
			csvDbType = BaseCsvDbType.CSV_TYPE_VARBINARY;
			break;

		case Types.LONGVARBINARY:
			csvDbType = BaseCsvDbType.CSV_TYPE_LONGVARBINARY;
			break;

		case Types.LONGVARCHAR:
			csvDbType = BaseCsvDbType.CSV_TYPE_LONGVARCHAR;
			break;

		case Types.VARCHAR:
			csvDbType = BaseCsvDbType.CSV_TYPE_VARCHAR;
			break;

		case Types.CHAR:
			csvDbType = BaseCsvDbType.CSV_TYPE_CHAR;
			break;

		case Types.NCHAR:
			csvDbType = BaseCsvDbType.CSV_TYPE_UNICODE_CHAR;
			break;

		case Types.NVARCHAR:
			csvDbType = BaseCsvDbType.CSV_TYPE_UNICODE_VARCHAR;
			break;

		case Types.LONGNVARCHAR:
			csvDbType = BaseCsvDbType.CSV_TYPE_UNICODE_LONGVARCHAR;
			break;

		case Types.BLOB:
			csvDbType = BaseCsvDbType.CSV_TYPE_LONGVARBINARY;
			break;

		case Types.CLOB:
			csvDbType = BaseCsvDbType.CSV_TYPE_LONGVARCHAR;
			break;

		case Types.SQLXML:
			csvDbType = BaseCsvDbType.CSV_TYPE_XML_TEXT;
			break;

		default:
			csvDbType = BaseCsvDbType.CSV_TYPE_VARCHAR;
			break;
		}

		return csvDbType;
	}
	
	private int[] m_prividerToCsvTypeDB2 = { 1, 11, 20, 22, 0, 2, 20, 23, 5, 6, 19, 3, 10, 22, 2, 5, 18, 20, 9, 24, 25,
            21, 1, 4, 41, 17 };

	private int[] m_providerToCsvDbTypeOracle = { 1, 22, 22, 12, 0, 2, 25, 19, 18, 9, 10, 11, 2, 22, 3, 5, 6, 4, 8, 21,
            1, 25, 25, 26, 13, 14, 15, 1, 41, 1 };

	private int[] m_providerToCsvDbTypeSQLServer = { 11, 20, 7, 0, 25, 6, 19, 22, 10, 6, 3, 5, 6, 4, 18, 25, 9, 6, 2, 25,
            12, 40, 21, 1, 21, 2, 5, 22, 41 };

	private int[] m_providerToCsvDbTypeSybase = { 20, 7, 0, 23, 25, 6, 19, 22, 10, 6, 6, 3, 4, 18, 25, 9, 6, 20, 2, 24,
            25, 3, 4, 12, 21, 1, 5, 11, 13, 14, 15 };

}
