/*
 * A relation from an owner object to a parent object, keyed by one or more field pairs. readXml
 * looks up the owner-side key fields at once but keeps the parent object, package and key part
 * names as strings. resolve, run later, turns those names into package, object and field
 * references and throws when any name is missing. writeXml emits the relation as a Parent element
 * with one KeyPart per pair.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.sql.CloudSqlException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class ParentRelationship extends KeyedLink {
	static String revision = "$Revision: #1 $";
	protected String parentObject;
	protected String parentPackage;
	protected final String[] parentKeyParts;
	/**
	 * Parallel to parentKeyParts; its entries stay empty until resolve fills them.
	 */
	private final FieldMetadata[] parentKeyPartRefs;
	private ObjectMetadata parent;
	private PackageMetadata resolvedPackage;


	public ParentRelationship(ObjectMetadata owner, int keyParts) {
		super(owner, keyParts);
		this.parentKeyParts = new String[keyParts];
		this.parentKeyPartRefs = new FieldMetadata[keyParts];
	}

	@Override
	protected void readXml(XMLStreamReader reader) throws XMLStreamException {
		super.readXml(reader);
		
		this.parentObject = reader.getAttributeValue(null, "parentObject");
		this.parentPackage = reader.getAttributeValue(null, "parentPackage");

		// Counts KeyPart elements; more of them than the size given at construction would index
		// past the arrays.
		int i = 0;
		for (int state = reader.next();
				state != XMLStreamConstants.END_ELEMENT;
				state = reader.next()) {
			switch (state) {
				case XMLStreamConstants.START_ELEMENT:
					reader.require(XMLStreamConstants.START_ELEMENT, null,
							"KeyPart");
					this.readKeyPart(reader, i);
					++i;
					break;
			}
		}
	}

	protected void readKeyPart(XMLStreamReader reader, int index)
			throws XMLStreamException {
		String keyPart = reader.getAttributeValue(null, "name");
		// The owner side is looked up by name now, so the owner's fields must be loaded before its
		// relations.
		this.keyParts[index] = this.owner.getFieldByName(keyPart);
		this.parentKeyParts[index] = reader.getAttributeValue(null,
				"parentKeyPart");

		// Starts from the current START_ELEMENT and advances to the KeyPart's end tag, so the
		// outer loop resumes after it.
		for (int state = reader.getEventType();
				state != XMLStreamConstants.END_ELEMENT;
				state = reader.next()) {
			// Absorb element
		}
	}

	@Override
	final void writeXml(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("Parent");
		super.writeXml(writer);
		writer.writeAttribute("parentObject", this.parentObject);
		// Omitted when null, and readXml then reads the missing attribute back as null.
		if (null != this.parentPackage) {
			writer.writeAttribute("parentPackage", this.parentPackage);
		}

		for (int i = 0; i < this.keyParts.length; ++i) {
			// Attributes written after writeEmptyElement belong to that KeyPart element.
			writer.writeEmptyElement("KeyPart");
			writer.writeAttribute("name", this.keyParts[i].name);
			writer.writeAttribute("parentKeyPart", this.parentKeyParts[i]);
		}
		writer.writeEndElement();
	}

	/** The parent's package name as read; null for the owner's own package. */
	public String getParentPackage() {
		return this.parentPackage;
	}

	public ObjectMetadata getParent() {
		return this.parent;
	}

	public FieldMetadata getParentKeyPart(int i) {
		return this.parentKeyPartRefs[i];
	}

	public FieldMetadata getFirstParentKeyPart() {
		return this.parentKeyPartRefs[0];
	}

	public void setParentObject(String value) {
		this.parentObject = value;
	}

	public void setParentKeyPart(int i, String value) {
		this.parentKeyParts[i] = value;
	}

	final void resolve() throws CloudSqlException {
		// A null package means the parent lives in the owner's own package.
		if (null == this.parentPackage) {
			this.resolvedPackage = this.owner.schema;
		} else {
			this.resolvedPackage = this.owner.schema.getRegistry()
					.getPackage(this.parentPackage);
			if (null == this.resolvedPackage) {
				throw AdapterErrors.createConflictError(this.owner.getKey(),
						this.identifier, this.parentPackage);
			}
		}

		this.parent = this.resolvedPackage.getFieldByName(this.parentObject);
		if (null == this.parent) {
			throw AdapterErrors.createMismatchError(this.owner.getKey(), this.identifier,
					this.parentObject);
		}

		// Each parent key name must exist on the parent object; if one fails, the references set
		// before it stay set.
		for (int i = 0; i < this.parentKeyParts.length; ++i) {
			this.parentKeyPartRefs[i] = this.parent
					.getFieldByName(this.parentKeyParts[i]);
			if (null == this.parentKeyPartRefs[i]) {
				throw AdapterErrors.createDuplicateError(this.owner.getKey(),
						this.identifier, this.parentKeyParts[i]);
			}
		}
	}
}
