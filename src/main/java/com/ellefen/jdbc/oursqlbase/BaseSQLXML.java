/*
 * Holds one XML value behind the JDBC SQLXML interface. The value comes either from the driver
 * through setDataInternal (a String, Clob, Blob or byte stream) or from the application through
 * setString, setBinaryStream, setCharacterStream or setResult. The value is kept in data, tagged
 * by dataType. Every getter and free switch on that tag to turn the value into the requested form:
 * a byte stream, a Reader, a String, or a Stream, DOM, SAX or StAX source. The isReadable and
 * isWritable flags make the object one-shot: a successful setter clears isWritable, a successful
 * getter clears isReadable, and checkStateForSet and checkStateForGet then reject further calls.
 * DOM and StAX values are spooled through pagedTempBuffer, which free truncates.
 */
package com.ellefen.jdbc.oursqlbase;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import com.ellefen.oursqlutil.UtilASCIIInputStreamToCharacterReader;
import com.ellefen.oursqlutil.UtilException;
import com.ellefen.oursqlutil.UtilPagedTempBuffer;
import com.ellefen.oursqlutil.UtilTransliteratorForUCS2;
import com.ellefen.oursqlutil.UtilTransliteratorForUTF8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLXML;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stax.StAXResult;
import javax.xml.transform.stax.StAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

public class BaseSQLXML implements SQLXML
{
	public static String footprint="$Revision: #10 $";

	/**
	 * The payload; its runtime class must match dataType, because each switch casts it without an
	 * instanceof check.
	 */
	Object 						data;
	/**
	 * One of the TYPE_ constants below; it is TYPE_EMPTY before any value is set and again after
	 * free.
	 */
	int 						dataType;
	BaseExceptions 				exceptions;
	/**
	 * Created lazily by DOM reads and by getStAXResult, then reused by truncating it rather than
	 * replacing it; free truncates it too.
	 */
	UtilPagedTempBuffer 		pagedTempBuffer = null;
	
	/**
	 * Size of the char array used by getString(Reader); each read fills at most 65536 chars.
	 */
	static final int			chunkSize = 65536;

	/**
	 * isReadable is cleared by every successful getter and isWritable by every setter;
	 * dataSetByDriver makes all setters throw; hasBeenFreed is set only by free.
	 */
	boolean						isReadable,
								isWritable,
								dataSetByDriver,
								hasBeenFreed;
	
	/**
	 * String, Clob, Blob and InputStream values come from setDataInternal (String also from
	 * setString); OUTPUTSTREAM and WRITER come from the stream setters, and the four RESULT tags
	 * come from setResult.
	 */
	private static final int 	TYPE_EMPTY 					= 0,
								TYPE_CLOB  					= 1,
								TYPE_BLOB  					= 2,
								TYPE_BINARYINPUTSTREAM 		= 3,
								TYPE_STRING  				= 4,
								TYPE_OUTPUTSTREAM  			= 5,
								TYPE_WRITER  				= 6,
								TYPE_STREAM_RESULT 			= 7,
								TYPE_DOM_RESULT 			= 8,
								TYPE_SAX_RESULT 			= 9;
								private static final int TYPE_StAX_RESULT = 10;
			

	/**
	 * Starts empty, readable and writable; the exceptions factory supplies the coded SQLExceptions
	 * thrown by the state checks.
	 */
	protected BaseSQLXML(BaseExceptions exceptionsArg)
	{
		data = null;
		dataType = TYPE_EMPTY;
		exceptions = exceptionsArg;
		isReadable = true;
		isWritable = true;
		hasBeenFreed = false;
		dataSetByDriver = false;
	}

	/**
	 * Chooses the tag from the runtime class; any other class throws 6008 and leaves data and
	 * dataType unchanged. On success the value becomes read-only, because dataSetByDriver makes
	 * checkStateForSet throw.
	 */
	protected void setDataInternal(Object dataObj) throws SQLException
	{
		if (dataObj instanceof String)
			dataType = TYPE_STRING;
		else if (dataObj instanceof Clob)
			dataType = TYPE_CLOB;
		else if (dataObj instanceof Blob)
			dataType = TYPE_BLOB;
		else if (dataObj instanceof InputStream)
			dataType = TYPE_BINARYINPUTSTREAM;
		else
			throw exceptions.getException(6008);

		data = dataObj;
		dataSetByDriver = true;
		isWritable = false;
	}

	/**
	 * The checks run in a fixed order. Because free resets dataType to TYPE_EMPTY, a freed object
	 * fails the first check (6147) before the hasBeenFreed check is reached. In either branch of
	 * dataSetByDriver, a second read throws 6148.
	 */
	private void checkStateForGet() throws SQLException
	{
		// section 11.6
		// "A call to get anything other than SQLXML.free after SQLXML.free has been called
		// causes SQLException to be thrown."
		if (dataType == TYPE_EMPTY)
			throw exceptions.getException(6147);

		if (hasBeenFreed)
			throw exceptions.getException(6149);

		if (dataSetByDriver)
		{
			if (isReadable == false)
				throw exceptions.getException(6148);
		}
		else if (isReadable == false)
			throw exceptions.getException(6148);
	}
	
	/**
	 * Rejects a driver-supplied value, any object already read or already set, and a freed object.
	 * A fresh object passes, since a failed get on an empty object never clears isReadable.
	 */
	private void checkStateForSet() throws SQLException
	{
		if (dataSetByDriver)
			throw exceptions.getException(6148);

		if (isReadable == false || isWritable == false)
			throw exceptions.getException(6148);
		
		if (hasBeenFreed)
			throw exceptions.getException(6149);
	}

	/**
	 * Repeated calls return at once. Only the Clob, Blob and stream-backed types hold something to
	 * release. Any exception from releasing is swallowed, so free never throws, but the reset
	 * below runs only if releasing succeeds.
	 */
	public void free() throws SQLException
	{
		if (hasBeenFreed)
			return;
		try
		{
			switch (dataType)
			{
			case TYPE_CLOB:
				((Clob) data).free();
				break;

			case TYPE_BLOB:
				((Blob) data).free();
				break;

			case TYPE_BINARYINPUTSTREAM:
				((InputStream) data).close();
				break;

			case TYPE_OUTPUTSTREAM:
				((OutputStream) data).close();
				break;

			case TYPE_WRITER:
				((Writer) data).close();
				break;

			// Closes the ByteArrayOutputStream that getStreamResult placed inside the
			// StreamResult.
			case TYPE_STREAM_RESULT:
				((StreamResult) data).getOutputStream().close();
				break;

			}
			data = null;
			dataType = TYPE_EMPTY;
			hasBeenFreed = true;
			
			// Free the paged temp buffer if needed
			if (pagedTempBuffer != null)
				pagedTempBuffer.truncate();
		}
		catch (Exception except)
		{}
	}	

	/**
	 * Unlike getBinaryStream, this skips the readability check and rejects only a freed object.
	 * TYPE_EMPTY returns null.
	 */
	InputStream getBinaryStreamInternal() throws SQLException
	{
		if (hasBeenFreed)
			throw exceptions.getException(6149);

		InputStream is = null;
		switch(dataType)
		{
		case TYPE_EMPTY:
			break;
			
		case TYPE_BINARYINPUTSTREAM:
			is = (InputStream)data;
			break;
			
		// The whole Clob is encoded to UTF-8 in memory; its length in chars is passed to the
		// encoder.
		case TYPE_CLOB:
			try
			{
				UtilTransliteratorForUTF8 utf8trans = new UtilTransliteratorForUTF8();
				Reader rdr = ((Clob)data).getCharacterStream();
				long len = ((Clob)data).length();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				utf8trans.encode(rdr, len, (OutputStream)bos);
				is = new ByteArrayInputStream(bos.toByteArray());
			}
			catch (UtilException ue)
			{
				throw exceptions.getException(ue);
			}
			break;
			
		case TYPE_BLOB:
			is = ((Blob)data).getBinaryStream();
			break;
			
		// String.getBytes encodes with the platform default charset, so the bytes depend on the
		// JVM's default.
		case TYPE_STRING:
			is = new ByteArrayInputStream(((String)data).getBytes());
			break;
			
		case TYPE_OUTPUTSTREAM:
		{
			// The stored object is the ByteArrayOutputStream from setBinaryStream; toString
			// decodes its bytes with the default charset and getBytes re-encodes them.
			String str = ((OutputStream)data).toString();
			byte [] ba = str.getBytes();
			is = new ByteArrayInputStream(ba);
			break;
		}
		
		case TYPE_WRITER:
		{
			String str = ((CharArrayWriter)data).toString();
			byte [] ba = str.getBytes();
			is = new ByteArrayInputStream(ba);
			break;
		}
		
		case TYPE_STREAM_RESULT:
		{
			StreamResult streamResult = (StreamResult)data;
			byte [] ba = streamResult.getOutputStream().toString().getBytes();
			is = new ByteArrayInputStream(ba);
			break;
		}
		
		// Serializes the DOM node into the temp buffer and returns the buffer's input stream.
		// Truncating first discards output from any earlier serialization.
		case TYPE_DOM_RESULT:
			try
			{
				// This is a new SQLXML interface in the JDBC 4 spec. If this object has been already read, close the
				// existing resources
				if (pagedTempBuffer == null)
					pagedTempBuffer = new UtilPagedTempBuffer();
				else
				{
					try
					{
						pagedTempBuffer.truncate();
					}
					catch (UtilException ue)
					{}
				}
				// This implementation could be made more efficient by using a SAX transformer. Then we could
				// stream the transformed DOM content. Currently, the buffer is filled directly and then
				// the buffer is returned as an InputStream.
				DOMSource source = new DOMSource(((DOMResult)data).getNode());		
		        // A Transformer created without a stylesheet copies the node unchanged. The
		        // OutputStreamWriter encodes with the platform default charset.
		        Transformer transformer = TransformerFactory.newInstance().newTransformer();
		        transformer.transform(source, new StreamResult(new OutputStreamWriter(pagedTempBuffer.getOutputStream())));
		        
		        // Now read the buffer	        
				is = pagedTempBuffer.getInputStream();
			}
			catch (Exception e)
			{
				throw new SQLException("DOM Transformation error: " + e.getMessage());
			}
			break;
			
		// BaseSAXResult supplies the bytes it collected while the application fed it SAX events.
		case TYPE_SAX_RESULT:
			is = ((BaseSAXResult)data).getInputStream();
			break;
			
		// Reads back what the application wrote through the StAXResult that getStAXResult built
		// over this buffer.
		case TYPE_StAX_RESULT:
			is = pagedTempBuffer.getInputStream();
			break;
			
		default:
			// Invalid data type
			throw new SQLException("Invalid SQLXML object.  Data type is " + dataType);
		}
		
		// Reached only when no exception was thrown, so a failed read leaves the object readable.
		isReadable = false;
		return is;
	}
		
	public InputStream getBinaryStream() throws SQLException
	{
		checkStateForGet();
		return getBinaryStreamInternal();
	}

	/**
	 * Also called by getStringInternal and by the source builders for non-String types; like the
	 * byte version, it checks only for a freed object.
	 */
	Reader getCharacterStreamInternal() throws SQLException 
	{
		if (hasBeenFreed)
			throw exceptions.getException(6149);

		Reader rdr = null;
		switch(dataType)
		{
		case TYPE_EMPTY:
			break;
			
		case TYPE_CLOB:
			rdr = ((Clob)data).getCharacterStream();
			break;
			
		// Blob bytes go through the ASCII reader, whereas a driver-supplied InputStream below is
		// decoded as UCS-2.
		case TYPE_BLOB:
			rdr = new UtilASCIIInputStreamToCharacterReader(((Blob)data).getBinaryStream());
			break;
			
		// Decodes UCS-2 little-endian at two bytes per char; for example, bytes 0x3C 0x00 give
		// '<'.
		case TYPE_BINARYINPUTSTREAM:
			try
			{
				UtilTransliteratorForUCS2 trans = new UtilTransliteratorForUCS2();
				trans.setToLittleEndian();
				rdr = trans.decodeAsReader((InputStream)data);
			}
			catch (UtilException ue)
			{
				throw exceptions.getException(ue);
			}
			break;
			
		case TYPE_STRING:
			rdr = new StringReader((String)data);
			break;
			
		case TYPE_OUTPUTSTREAM:
			rdr = new StringReader(((OutputStream)data).toString());
			break;
			
		case TYPE_WRITER:
			// Copies the written chars into a new array, so later writes to the Writer do not show
			// in this Reader.
			rdr = new CharArrayReader(((CharArrayWriter)data).toCharArray());
			break;
			
		case TYPE_STREAM_RESULT:
		{
			StreamResult streamResult = (StreamResult)data;
			// The cast holds only while the StreamResult still wraps the ByteArrayOutputStream
			// from getStreamResult; if the caller sets another output stream on it, this throws
			// ClassCastException.
			ByteArrayOutputStream outStream = (ByteArrayOutputStream)streamResult.getOutputStream();
			rdr = new StringReader(outStream.toString());
			break;
		}
		
		case TYPE_DOM_RESULT:
			try
			{
				// This is a new SQLXML interface in the JDBC 4 spec. If this object has been already read, close the
				// existing resources
				if (pagedTempBuffer == null)
					pagedTempBuffer = new UtilPagedTempBuffer();
				else
				{
					try
					{
						pagedTempBuffer.truncate();
					}
					catch (UtilException ue)
					{}
				}
				// This implementation could be made more efficient by using a SAX transformer. Then we could
				// stream the transformed DOM content. Currently, the buffer is filled directly and then
				// the buffer is returned as a Reader.
				DOMSource source = new DOMSource(((DOMResult)data).getNode());		
		        Transformer transformer = TransformerFactory.newInstance().newTransformer();
		        transformer.transform(source, new StreamResult(new OutputStreamWriter(pagedTempBuffer.getOutputStream())));
		        
		        // Now return the Reader. This wouldn't work on EBCDIC systems.
		        rdr = new UtilASCIIInputStreamToCharacterReader(pagedTempBuffer.getInputStream());
			}
			catch (Exception e)
			{
				throw new SQLException("DOM Transformation error: " + e.getMessage());
			}
			break;
			
		case TYPE_SAX_RESULT:
			rdr = new UtilASCIIInputStreamToCharacterReader(((BaseSAXResult)data).getInputStream());
			break;
			
		case TYPE_StAX_RESULT:
			rdr = new UtilASCIIInputStreamToCharacterReader(pagedTempBuffer.getInputStream());
			break;

		default:
			// Invalid data type
			throw new SQLException("Invalid SQLXML object.  Data type is " + dataType);
		}
		
		isReadable = false;
		return rdr;
	}

	public Reader getCharacterStream() throws SQLException 
	{
		checkStateForGet();
		return getCharacterStreamInternal();
	}
	
	/**
	 * There is no freed or empty case: TYPE_EMPTY falls to default and throws with data type 0.
	 * getString's state check normally stops that case first.
	 */
	String getStringInternal() throws SQLException
	{
		String str = null;
		switch(dataType)
		{
		case TYPE_CLOB:
			str = getString(((Clob)data).getCharacterStream());
			break;

		// Reuses the decoding in getCharacterStreamInternal, so a Blob is read as ASCII and an
		// InputStream as UCS-2 little-endian.
		case TYPE_BLOB:
		case TYPE_BINARYINPUTSTREAM:
			str = getString(getCharacterStreamInternal());
			break;
		case TYPE_STRING:
			str = (String)data;
			break;
		case TYPE_OUTPUTSTREAM:
			str = ((OutputStream)data).toString();
			break;
		case TYPE_WRITER:
			str = ((CharArrayWriter)data).toString();
			break;
		case TYPE_STREAM_RESULT:
			StreamResult streamResult = (StreamResult)data;
			ByteArrayOutputStream outStream = (ByteArrayOutputStream)streamResult.getOutputStream();
			str = outStream.toString();
			break;
		// Serialization happens only for a Document whose implementation supports DOM Load and
		// Save; for any other node, including a null node from a result never filled, str stays
		// null and null is returned.
		case TYPE_DOM_RESULT:
			Node node = ((DOMResult)data).getNode();
			if (node instanceof Document)
			{
				DOMImplementation impl = ((Document)node).getImplementation();
				if (impl instanceof DOMImplementationLS)
				{
					LSSerializer serializer = ((DOMImplementationLS)impl).createLSSerializer();
					str = serializer.writeToString(node);
				}
			}
			// For now just return null if this is not a DOMImplementationLS.
			break;
		case TYPE_SAX_RESULT:
		{
			Reader rdr = new UtilASCIIInputStreamToCharacterReader(((BaseSAXResult)data).getInputStream());
			str = getString(rdr);
			break;
		}
		case TYPE_StAX_RESULT:
		{
			Reader rdr = new UtilASCIIInputStreamToCharacterReader(pagedTempBuffer.getInputStream());
			str = getString(rdr);
			break;
		}
		default:
			// Invalid data type
			throw new SQLException("Invalid SQLXML object.  Data type is " + dataType);
		}
		
		isReadable = false;
		return str;
	}
	
	/**
	 * Get the SQLXML as a String
	 */
	public String getString() throws SQLException
	{
		checkStateForGet();
		return getStringInternal();
	}
	
	/**
	 * Drains the reader until read returns -1, appending each chunk. For example, 150000 chars
	 * take at least three reads (65536, 65536, 18928). An empty reader yields "". The reader is
	 * not closed here.
	 */
	private String getString(Reader reader) throws SQLException
	{
		char charBuf[] = new char[chunkSize];
		StringBuilder stringBuf = new StringBuilder();
		int numRead = 0;
		
		try
		{
			while (true)
			{
				numRead = reader.read(charBuf);
				if (numRead < 0)
					break;
				stringBuf.append(charBuf, 0, numRead);
			}
		}
		catch (IOException except)
		{
			throw new SQLException("Error getting string value: " + except);
		}
		
		return stringBuf.toString();
	}
	
	/**
	 * Matches the class exactly, so subclasses and null are reported as not supported. isReadable
	 * is cleared only after the source is built.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Source> T getSource(Class<T> sourceClass) throws SQLException
	{
		checkStateForGet();
		
		T t = null;
		if (sourceClass == StreamSource.class)
			t = (T)getStreamSource();
		else if (sourceClass == DOMSource.class)
			t = (T)getDomSource();
		else if (sourceClass == SAXSource.class)
			t = (T)getSaxSource();
		else if (sourceClass == StAXSource.class)
			t = (T)getStaxSource();
		else
			throw new SQLException("Specified source ("  + sourceClass + ") is not supported");
		
		isReadable = false;
		
		return t;
	}
	
	/**
	 * Only value types (Clob, Blob, stream, String, OutputStream, Writer) are handled; the four
	 * result types reach default and throw.
	 */
	private StreamSource getStreamSource() throws SQLException
	{
		StreamSource streamSource = null;
		switch(dataType)
		{
		case TYPE_CLOB:
			streamSource = new StreamSource(((Clob)data).getCharacterStream());
			break;
		case TYPE_BLOB:
		case TYPE_BINARYINPUTSTREAM:
			streamSource = new StreamSource(getCharacterStreamInternal());
			break;
		case TYPE_STRING:
			StringReader reader = new StringReader((String)data);
			streamSource = new StreamSource(reader);
			break;
		case TYPE_OUTPUTSTREAM:
			streamSource = new StreamSource(getCharacterStreamInternal());
			break;
		case TYPE_WRITER:
			streamSource = new StreamSource(getCharacterStreamInternal());
			break;
		default:
			// Invalid data type
			throw new SQLException("Invalid SQLXML object.  Data type is " + dataType);
		}

		return streamSource;
	}
	
	/**
	 * Parses the whole value into a Document through the InputSource of getSaxSource. Any failure,
	 * including an SQLException from getSaxSource, is rewrapped with its text.
	 */
	private DOMSource getDomSource() throws SQLException
	{
		Node node = null;
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		try
		{
			factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
			SAXSource saxSource = getSaxSource();
			node = builder.parse(saxSource.getInputSource());
			
			return new DOMSource(node);
		}
		catch (Exception except)
		{
			throw new SQLException("Error creating DOM Source: " + except);
		}
	}
	
	/**
	 * Pairs a new XMLReader with an InputSource over the value's characters; nothing is parsed
	 * until the consumer drives the reader. Any exception, including the invalid-type one, is
	 * rewrapped.
	 */
	private SAXSource getSaxSource() throws SQLException
	{
		InputSource inputSource = null;
		SAXParserFactory factory = null;
		SAXParser parser = null;
		
		try
		{
			factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			switch(dataType)
			{
			case TYPE_CLOB:
				inputSource = new InputSource(((Clob)data).getCharacterStream());
				break;
			case TYPE_BLOB:
			case TYPE_BINARYINPUTSTREAM:
				inputSource = new InputSource(getCharacterStreamInternal());
				break;
			case TYPE_STRING:
				StringReader reader = new StringReader((String)data);
				inputSource = new InputSource(reader);
				break;
			case TYPE_OUTPUTSTREAM:
				inputSource = new InputSource(getCharacterStreamInternal());
				break;
			case TYPE_WRITER:
				inputSource = new InputSource(getCharacterStreamInternal());
				break;
			default:
				// Invalid data type
				throw new SQLException("Invalid SQLXML object.  Data type is " + dataType);
			}
			
			return new SAXSource(parser.getXMLReader(), inputSource);
		}
		catch (Exception except)
		{
			throw new SQLException("Error creating DOM Source: " + except);
		}
	}
	
	/**
	 * Character-based types get an XMLStreamReader over their Reader; for the four result tags,
	 * reader stays null when the StAXSource is built.
	 */
	private StAXSource getStaxSource() throws SQLException
	{
		XMLInputFactory factory = null;
		XMLStreamReader reader = null;
		
		try
		{
			factory = XMLInputFactory.newInstance();
			// Do not resolve external entities
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			
			switch(dataType)
			{
			case TYPE_CLOB:
				reader = factory.createXMLStreamReader(((Clob)data).getCharacterStream());
				break;
				
			case TYPE_BLOB:
			case TYPE_BINARYINPUTSTREAM:
				reader = factory.createXMLStreamReader(getCharacterStreamInternal());
				break;
				
			case TYPE_STRING:
				reader = factory.createXMLStreamReader(new StringReader((String)data));
				break;
				
			case TYPE_OUTPUTSTREAM:
				reader = factory.createXMLStreamReader(getCharacterStreamInternal());
				break;
				
			case TYPE_WRITER:
				reader = factory.createXMLStreamReader(getCharacterStreamInternal());
				break;
				
			case TYPE_STREAM_RESULT:
				break;
				
			case TYPE_DOM_RESULT:
				break;
				
			case TYPE_SAX_RESULT:
				break;
				
			case TYPE_StAX_RESULT:
				break;
				
			default:
				throw new SQLException("Invalid SQLXML object.  Data type is " + dataType);
			}
			
			return new StAXSource(reader);
		}
		catch (Exception except)
		{
			throw new SQLException("Error creating DOM Source: " + except);
		}
	}

	/**
	 * The application writes bytes into an in-memory buffer; the getters later decode them with
	 * the platform default charset.
	 */
	public OutputStream setBinaryStream() throws SQLException
	{
		checkStateForSet();
		
        data = new ByteArrayOutputStream();
		dataType = TYPE_OUTPUTSTREAM;
		isWritable = false;
		
		return (OutputStream)data;
	}

	public Writer setCharacterStream() throws SQLException
	{
		checkStateForSet();

		// Characters written by the application stay in memory until a getter copies them out.
		data = new CharArrayWriter();
		dataType = TYPE_WRITER;
		isWritable = false;
		
		return (Writer)data;
	}

	/**
	 * The value is stored as given and is not parsed or checked as XML.
	 */
	public void setString(String value) throws SQLException
	{
		checkStateForSet();
		data = value;
		dataType = TYPE_STRING;
		isWritable = false;
	}

	/**
	 * Sets the SQLXML value designated by this SQLXML instance to the given Result class. The returned Result instance
	 * can then be used to set the XML value designated by this SQLXML instance.
	 * @param resultClass class implementing the result interface to be used to set the XML value. The following subclasses are supported
	 * StreamResult, DOMResult, SAXResult, and StAXResult.
	 * @return returns a Result class instance that can be used to set the XML value designated by this SQLXML instance.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Result> T setResult(Class<T> resultClass) throws SQLException
	{
		// Matches the class exactly. The returned object is the stored data itself, so whatever
		// the caller writes into it is what later getters read.
		checkStateForSet();
		
		T t = null;
		if (resultClass == StreamResult.class)
			t = (T)getStreamResult();
		else if (resultClass == DOMResult.class)
			t = (T)getDOMResult();
		else if (resultClass == SAXResult.class)
			t = (T)getSAXResult();
		else if (resultClass == StAXResult.class)
			t = (T)getStAXResult();
		else
			throw new SQLException("Specified result ("  + resultClass + ") is not supported");
		
		isWritable = false;
		
		return t;
	}

	private StreamResult getStreamResult()
	{
		// The getters cast this output stream back to ByteArrayOutputStream, so it must stay that
		// type.
		data = new StreamResult(new ByteArrayOutputStream());
		dataType = TYPE_STREAM_RESULT;
		return (StreamResult)data;
	}
	
	private DOMResult getDOMResult()
	{
		// Starts without a node; a transform into this result supplies the node that getters later
		// serialize.
		data = new DOMResult();
		dataType = TYPE_DOM_RESULT;
		return (DOMResult)data;
	}
	
	private SAXResult getSAXResult()
	{
		// The stored BaseSAXResult later hands the getters its collected bytes through
		// getInputStream.
		data = new BaseSAXResult();
		dataType = TYPE_SAX_RESULT;
		return (SAXResult)data;
	}
	
	/**
	 * Reuses the temp buffer, clearing old content, and wraps it in a default-charset writer for a
	 * StAX stream writer. A factory failure becomes an SQLException with the cause's message, and
	 * dataType then keeps its old value.
	 */
	private StAXResult getStAXResult() throws SQLException
	{
		if (pagedTempBuffer == null)
			pagedTempBuffer = new UtilPagedTempBuffer();
		else
		{
			try
			{
				pagedTempBuffer.truncate();
			}
			catch (UtilException ue)
			{}
		}
		OutputStream os = pagedTempBuffer.getOutputStream();
		Writer w = new OutputStreamWriter(os);
		try
		{
			data = new StAXResult(XMLOutputFactory.newInstance().createXMLStreamWriter(w));
		} catch (Exception e)
		{
			throw new SQLException(e.getMessage());	
		}
		dataType = TYPE_StAX_RESULT;
		return (StAXResult)data;
	}
	
}
