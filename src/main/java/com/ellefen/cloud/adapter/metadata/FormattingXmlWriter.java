/*
 * Wraps another XMLStreamWriter and writes newline-and-tab text before start, empty and end tags
 * so the output comes out indented, passing most other calls straight through. A depth counter
 * sets the indent. Two flags on the innermost element decide whether its end tag gets its own
 * line: hasChildren is set once a child element ends or an empty element is written, and hasText
 * once text, CDATA, a comment, an entity reference or a processing instruction is written. Start
 * and end calls must balance, because only they change depth.
 */
package com.ellefen.cloud.adapter.metadata;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An XMLStreamWriter that indents the document it passes on: each element starts on a new line,
 * one tab deeper than its parent, and an element holding elements ends on a line of its own.
 * Elements holding only text stay on one line.
 */
public class FormattingXmlWriter implements XMLStreamWriter {
	private final XMLStreamWriter out;
	private int depth;
	/** The element last started holds elements (or nothing is open). */
	private boolean hasChildren = true;
	/** Text was written in the element last started. */
	private boolean hasText;

	public FormattingXmlWriter(XMLStreamWriter out) {
		this.out = out;
	}

	/**
	 * Writes a newline and then one tab per open element; at depth 0 it is a bare newline, so even
	 * the root element starts on a new line after the declaration.
	 */
	private void newLine() throws XMLStreamException {
		StringBuilder indent = new StringBuilder("\n");
		for (int i = 0; i < depth; i++) indent.append('\t');
		out.writeCharacters(indent.toString());
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		newLine();
		out.writeStartElement(localName);
		depth++;
		// A new element has no children or text yet, so if it ends at once its end tag follows the
		// start tag on the same line.
		hasChildren = false;
		hasText = false;
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		newLine();
		out.writeStartElement(namespaceURI, localName);
		depth++;
		hasChildren = false;
		hasText = false;
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		newLine();
		out.writeStartElement(prefix, localName, namespaceURI);
		depth++;
		hasChildren = false;
		hasText = false;
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		newLine();
		out.writeEmptyElement(namespaceURI, localName);
		// Empty elements leave depth alone and mark the parent as holding elements, so the
		// parent's end tag goes on its own line unless text was also written in it.
		hasChildren = true;
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		newLine();
		out.writeEmptyElement(prefix, localName, namespaceURI);
		hasChildren = true;
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		newLine();
		out.writeEmptyElement(localName);
		hasChildren = true;
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		// Depth drops first so the end tag lines up with its start tag. Example: start a, start b,
		// text x, end b, end a writes a newline and a, then a newline, a tab and b, then x and b's
		// end tag on that line, then a newline and a's end tag. b stays inline because it has no
		// children, and a breaks because ending b set hasChildren.
		depth--;
		if (hasChildren && !hasText) newLine();
		out.writeEndElement();
		// After an end tag the flags describe the parent: it now holds an element and has no text
		// after it yet, so text written next keeps the parent's end tag inline.
		hasChildren = true;
		hasText = false;
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		out.writeEndDocument();
	}

	@Override
	public void close() throws XMLStreamException {
		out.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		out.flush();
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		out.writeAttribute(localName, value);
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		out.writeAttribute(prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		out.writeAttribute(namespaceURI, localName, value);
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		// A null or empty prefix is written as a default namespace declaration rather than passed
		// on to writeNamespace.
		if (null == prefix || prefix.length() == 0) out.writeDefaultNamespace(namespaceURI);
		else out.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		out.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		out.writeComment(data);
		hasText = true;
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		out.writeProcessingInstruction(target);
		hasText = true;
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		out.writeProcessingInstruction(target, data);
		hasText = true;
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		out.writeCData(data);
		hasText = true;
	}

	/**
	 * The DTD and the start-document calls leave both flags and depth unchanged.
	 */
	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		out.writeDTD(dtd);
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		out.writeEntityRef(name);
		hasText = true;
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		out.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		out.writeStartDocument(version);
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		out.writeStartDocument(encoding, version);
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		out.writeCharacters(text);
		hasText = true;
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		out.writeCharacters(text, start, len);
		hasText = true;
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return out.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		out.setPrefix(prefix, uri);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		out.setDefaultNamespace(uri);
	}

	@Override
	public void setNamespaceContext(javax.xml.namespace.NamespaceContext context) throws XMLStreamException {
		out.setNamespaceContext(context);
	}

	@Override
	public javax.xml.namespace.NamespaceContext getNamespaceContext() {
		return out.getNamespaceContext();
	}

	@Override
	public Object getProperty(String name) {
		return out.getProperty(name);
	}

}
