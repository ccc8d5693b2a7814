package com.ellefen.cloud.adapter.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Base of the metadata objects: a name, an identifier (the key a definition file names it by),
 * and helpers to read their XML attributes.
 */
public abstract class MetadataBase {
	protected String name;
	protected String identifier;

	/** The name, or the identifier when no name is set. */
	public String getName() {
		// With neither set, the result is null.
		return null != name ? name : identifier;
	}

	/** The identifier, or the name when no identifier is set. */
	public String getKey() {
		// With no identifier this is the name.
		return null != identifier ? identifier : getName();
	}

	public String getDisplayName() {
		return getName();
	}

	/** Copies the name and identifier. */
	protected void copyFrom(MetadataBase base) {
		// Only these two fields are copied, by reference.
		name = base.name;
		identifier = base.identifier;
	}

	/** "true" or "false" in any case; a missing attribute gives dflt. */
	protected boolean getBooleanAttribute(XMLStreamReader reader, String ns, String attribute, boolean dflt) {
		String value = reader.getAttributeValue(ns, attribute);
		// Trimmed; anything other than "true" in any case is false, so "yes" gives false.
		return null == value ? dflt : Boolean.parseBoolean(value.trim());
	}

	protected boolean readBooleanAttribute(XMLStreamReader reader, String ns, String attribute, boolean dflt) {
		return getBooleanAttribute(reader, ns, attribute, dflt);
	}

	protected boolean readBoolean(XMLStreamReader reader, String ns, String attribute, boolean dflt) {
		return getBooleanAttribute(reader, ns, attribute, dflt);
	}

	protected boolean readFlag(XMLStreamReader reader, String ns, String attribute, boolean dflt) {
		return getBooleanAttribute(reader, ns, attribute, dflt);
	}

	/** A decimal integer; a missing attribute gives dflt, a malformed one is an XML error. */
	protected int getIntAttribute(XMLStreamReader reader, String ns, String attribute, int dflt)
			throws XMLStreamException {
		String value = reader.getAttributeValue(ns, attribute);
		if (null == value) return dflt;
		try {
			// Trimmed, so " 42 " gives 42. A value like "4.2" or "2147483648" becomes an
			// XMLStreamException at the reader's location.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new XMLStreamException("Attribute " + attribute + " is not a number: " + value,
					reader.getLocation());
		}
	}

	protected int readIntAttribute(XMLStreamReader reader, String ns, String attribute, int dflt)
			throws XMLStreamException {
		return getIntAttribute(reader, ns, attribute, dflt);
	}

	/** The text of the element the reader is on; the reader ends on its end tag. */
	protected String readText(XMLStreamReader reader) throws XMLStreamException {
		// Per StAX, the reader must be on a start tag, and a child element inside is an error.
		return reader.getElementText();
	}

	/** The reader must be at the start of element localName. */
	protected void expectElement(XMLStreamReader reader, String localName) throws XMLStreamException {
		// The namespace is null, so an element of this name in any namespace passes.
		reader.require(XMLStreamConstants.START_ELEMENT, null, localName);
	}

	protected void requireElement(XMLStreamReader reader, String localName) throws XMLStreamException {
		expectElement(reader, localName);
	}
}
