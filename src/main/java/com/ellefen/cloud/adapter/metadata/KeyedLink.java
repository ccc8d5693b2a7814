/*
 * Base for a named link whose key is a fixed-size array of fields on its owning object. It reads
 * and writes the XML attributes its subclasses share and leaves element content to them through
 * writeXmlContent.
 */
package com.ellefen.cloud.adapter.metadata;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public abstract class KeyedLink extends MetadataBase {
	static String revision = "$Revision: #1 $";
	protected final ObjectMetadata owner;
	protected final FieldMetadata[] keyParts;
	protected boolean canNavigate = true;

	protected KeyedLink(ObjectMetadata owner, int keyParts) {
		this.owner = owner;
		this.keyParts = new FieldMetadata[keyParts];
	}

	protected void readXml(XMLStreamReader reader) throws XMLStreamException {
		this.identifier = reader.getAttributeValue(null, "name");
		// An absent canNavigate attribute means true, which matches the field's initial value.
		this.canNavigate = this.readBooleanAttribute(reader, null, "canNavigate", true);
	}

	void writeXml(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeAttribute("name", this.identifier);

		// Written only when false, so the default true round-trips through readXml with no
		// attribute.
		if (!this.canNavigate) {
			writer.writeAttribute("canNavigate", "false");
		}

		// A single-part key writes nothing here, and a two-part key writes keyParts="2". The array
		// size itself is fixed when the link is constructed.
		if (this.keyParts.length > 1) {
			writer.writeAttribute("keyParts",
					Integer.toString(this.keyParts.length));
		}

		this.writeXmlContent(writer);
	}

	protected void writeXmlContent(XMLStreamWriter writer)
			throws XMLStreamException {
	}

	public FieldMetadata getFirstKeyPart() {
		return this.keyParts[0];
	}

	public FieldMetadata getKeyPart(int i) {
		return this.keyParts[i];
	}

	public int getKeyPartCount() {
		return this.keyParts.length;
	}

	public void setKeyPart(int i, FieldMetadata value) {
		this.keyParts[i] = value;
	}

	/** Sets the name the relation is written under. */
	public void setRelationName(String name) {
		this.identifier = name;
	}

	public boolean getCanNavigate() {
		return this.canNavigate;
	}

	public void setCanNavigate(boolean canNavigate) {
		this.canNavigate = canNavigate;
	}
}
