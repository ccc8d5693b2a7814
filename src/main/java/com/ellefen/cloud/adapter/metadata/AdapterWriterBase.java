package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.DataHandler;

import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes an adapter's XML definition files, UTF-8 and indented one tab per level. An element is
 * closed with endElement on its own line, or with endInlineElement right after its text. Null
 * attribute values are left out.
 */
public class AdapterWriterBase {
	protected final AdapterErrors errors;
	private XMLStreamWriter writer;
	private int depth;
	/** The open element has child elements, so its end tag goes on its own line. */
	private boolean hasChildren;

	public AdapterWriterBase(AdapterErrors errors) {
		this.errors = errors;
	}

	public void startDocument(OutputStream out) throws XMLStreamException {
		// Must be called before any other method; until then writer is null.
		writer = DataHandler.newXmlOutputFactory().createXMLStreamWriter(out, "UTF-8");
		writer.writeStartDocument("UTF-8", "1.0");
		depth = 0;
		// Nothing is open yet, so the document counts as holding elements.
		hasChildren = true;
	}

	public void endDocument() throws XMLStreamException {
		// The text ends with a newline after the root's end tag.
		writer.writeCharacters("\n");
		writer.writeEndDocument();
		writer.flush();
		writer.close();
	}

	private void newLine() throws XMLStreamException {
		StringBuilder indent = new StringBuilder("\n");
		for (int i = 0; i < depth; i++) indent.append('\t');
		writer.writeCharacters(indent.toString());
	}

	public void startElement(String localName) throws XMLStreamException {
		// The indent is written before the start tag, so the element sits at its parent's depth.
		newLine();
		writer.writeStartElement(localName);
		depth++;
		// Cleared so an element with only text, or nothing, ends on its start tag's line.
		hasChildren = false;
	}

	public void writeStartElement(String localName) throws XMLStreamException {
		startElement(localName);
	}

	/** Ends the open element, its end tag on a line of its own when it holds elements. */
	public void endElement() throws XMLStreamException {
		// Depth drops first so the end tag lines up with its start tag.
		depth--;
		if (hasChildren) newLine();
		writer.writeEndElement();
		// The parent now holds an element, so its own end tag goes on a new line.
		hasChildren = true;
	}

	public void writeEndElement() throws XMLStreamException {
		endElement();
	}

	/** Ends the open element right after its text. */
	public void endInlineElement() throws XMLStreamException {
		depth--;
		writer.writeEndElement();
		hasChildren = true;
	}

	public void writeEmptyElement(String localName) throws XMLStreamException {
		newLine();
		// An empty element opens nothing, so depth is unchanged.
		writer.writeEmptyElement(localName);
		hasChildren = true;
	}

	public void emptyElement(String localName) throws XMLStreamException {
		writeEmptyElement(localName);
	}

	public void writeNamespace(String prefix, String uri) throws XMLStreamException {
		// A null or empty prefix declares the default namespace.
		if (null == prefix || prefix.length() == 0) writer.writeDefaultNamespace(uri);
		else writer.writeNamespace(prefix, uri);
	}

	public void writeAttribute(String attribute, String value) throws XMLStreamException {
		// Per StAX, attributes must follow the start tag before any content.
		if (null != value) writer.writeAttribute(attribute, value);
	}

	public void writeAttribute(String attribute, int value) throws XMLStreamException {
		writer.writeAttribute(attribute, Integer.toString(value));
	}

	public void writeAttribute(String attribute, Integer value) throws XMLStreamException {
		if (null != value) writer.writeAttribute(attribute, value.toString());
	}

	public void writeAttribute(String attribute, boolean value) throws XMLStreamException {
		writer.writeAttribute(attribute, Boolean.toString(value));
	}

	public void writeBooleanAttribute(String attribute, boolean value) throws XMLStreamException {
		writeAttribute(attribute, value);
	}

	public void writeBoolean(String attribute, boolean value) throws XMLStreamException {
		writeAttribute(attribute, value);
	}

	public void writeString(String attribute, String value) throws XMLStreamException {
		writeAttribute(attribute, value);
	}

	public void writeIntAttribute(String attribute, int value) throws XMLStreamException {
		writeAttribute(attribute, value);
	}

	public void writeCharacters(String text) throws XMLStreamException {
		writer.writeCharacters(text);
	}
}
