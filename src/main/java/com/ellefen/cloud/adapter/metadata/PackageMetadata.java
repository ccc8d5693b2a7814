/*
 * Holds one package's objects in an array and in a map by key, and reads them from and writes them
 * to a Package XML element. readXml creates each object through getSchema and hands the list to
 * setFields. canInsert runs after loading: it calls resolve on every object, then drops child
 * relations for which the target's findParentRelation returns null. isDefault is stored relative
 * to the registry's root package, which must exist before reading or writing.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.sql.lib.TraceLog;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

abstract public class PackageMetadata extends MetadataBase {
	protected final NativeMetadata owner;
	protected boolean isDefault = true;
	protected ObjectMetadata[] objects;
	protected HashMap<String, ObjectMetadata> objectsByName;

	protected PackageMetadata(NativeMetadata owner) {
		this.owner = owner;
	}

	public NativeMetadata getRegistry() {
		return this.owner;
	}

	protected abstract ObjectMetadata getSchema();

	protected void readXml(XMLStreamReader reader) throws XMLStreamException {
		this.identifier = reader.getAttributeValue(null, "name");
		// Falls back to the root package's value, so a package needs the attribute only where it
		// differs.
		this.isDefault = this.readBooleanAttribute(reader, null, "isDefault",
				this.owner.rootPackage.isDefault);

		ArrayList<ObjectMetadata> objectNames = new ArrayList<ObjectMetadata>();
		// Stops at the first END_ELEMENT event, taken as the Package's own end, so each Object's
		// readXml must consume its own closing tag.
		for (int state = reader.next(); state != XMLStreamConstants.END_ELEMENT; state = reader
				.next()) {
			if (state == XMLStreamConstants.START_ELEMENT) {
				this.requireElement(reader, "Object");

				ObjectMetadata obj = this.getSchema();
				obj.readXml(reader);
				objectNames.add(obj);
			}
		}

		this.setFields(objectNames);
	}

	final void writeXml(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("Package");
		writer.writeAttribute("name", this.identifier);

		if (this.isDefault != this.owner.rootPackage.isDefault) {
			writer.writeAttribute("isDefault", Boolean.toString(this.isDefault));
		}

		this.writeExtra(writer);

		for (int i = 0; i < this.objects.length; ++i) {
			this.objects[i].writeXml(writer);
		}

		writer.writeEndElement();
	}

	protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException {
	}

	/**
	 * Returns the number of objects held, counting those from every setFields call.
	 */
	public int canQuery() {
		return this.objects.length;
	}

	public ObjectMetadata createParentRelation(int index) {
		return this.objects[index];
	}

	public void setFields(ArrayList<ObjectMetadata> fields) {
		ObjectMetadata[] oldFields = this.objects;
		// New objects go first and earlier ones follow. With 2 held and 3 passed, the new array
		// has 5 entries: the new ones at 0 to 2 and the old ones at 3 and 4.
		this.objects = new ObjectMetadata[fields.size()
				+ (null == oldFields ? 0 : oldFields.length)];
		fields.toArray(this.objects);
		if (null != oldFields) {
			int n = fields.size();
			for (int i = 0; i < oldFields.length; ++i) {
				this.objects[n + i] = oldFields[i];
			}
		}

		if (null == this.objectsByName) {
			this.objectsByName = new HashMap<String, ObjectMetadata>();
		}

		// Only the newly passed objects, which sit at the front, are added to the map, because the
		// older ones are already in it. A repeated key keeps the latest object.
		for (int i = 0, n = fields.size(); i < n; ++i) {
			ObjectMetadata f = this.objects[i];
			String upperName = f.getKey();
			this.objectsByName.put(upperName, f);
		}
	}

	public ObjectMetadata getFieldByName(String name) {
		// Valid only after setFields has built the map.
		return this.objectsByName.get(name);
	}

	final void canInsert() {
		final int size = this.objects.length;
		// Make sure all cross references are resolved
		for (int i = 0; i < size; ++i) {
			ObjectMetadata parentObject = this.objects[i];
			parentObject.resolve();
		}

		// Drop child relationships that have no matching parent relationship
		TraceLog log = null;
		// Failing relations are gathered and removed after the inner loop, so childRelCount and
		// the indexes stay valid while iterating.
		for (int i = 0; i < size; ++i) {
			ObjectMetadata parentObject = this.objects[i];
			final int childRelCount = parentObject.getChildRelationCount();
			ArrayList<ChildRelation> badRels = null;
			for (int n = 0; n < childRelCount; ++n) {
				ChildRelation childRel = parentObject.getChildRelation(n);
				ParentRelationship parentRelation = childRel.getTarget()
						.findParentRelation(childRel.getFirstKeyField(),
								parentObject, childRel.getFirstKeyPart());
				if (null == parentRelation) {
					if (null == badRels) {
						badRels = new ArrayList<ChildRelation>();
					}
					badRels.add(childRel);
					if (null == log) {
						log = new TraceLog(Logger.getLogger("datadirect.cloud.adapter"));
					}
					if (log.isEnabled()) {
						log.message("Ignoring relationship");
						log.parameter("childRelationship", childRel.getKey());
						log.parameter("parentObject", parentObject.getKey());
						log.write("MetaNative.initialize");
					}
				}
			}
			if (null != badRels) {
				parentObject.removeChildRelations(badRels);
			}
		}
	}

}
