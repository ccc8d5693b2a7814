package com.ellefen.cloud.adapter.metadata;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A User element of a database config: the user's name, role and the schemas it may use
 * (UseSchema children).
 */
public class UserInfo extends MetadataBase {
	private String role;
	private ArrayList<String> access = new ArrayList<String>();

	/** Reads the User element the reader is on, through its end tag. */
	void read(XMLStreamReader reader) throws XMLStreamException {
		requireElement(reader, "User");
		name = reader.getAttributeValue(null, "name");
		role = reader.getAttributeValue(null, "role");
		// A fresh list, so reading again does not append to the old one.
		access = new ArrayList<String>();
		// depth counts open elements, starting at 1 for User. The loop ends on User's own end tag,
		// past all nested content.
		int depth = 1;
		while (depth > 0) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				depth++;
				// UseSchema is taken at any depth; one with no name adds null.
				if ("UseSchema".equals(reader.getLocalName())) access.add(reader.getAttributeValue(null, "name"));
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				depth--;
			}
		}
	}

	public String getUserName() {
		return name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/** The schemas the user may use. */
	public ArrayList<String> getAccess() {
		// This is the list itself, not a copy.
		return access;
	}

	public void setAccess(ArrayList<String> access) {
		this.access = access;
	}
}
