/*
 * Describes a one-to-many link from an owner object to a child object. The inherited key parts
 * hold fields of the owner, and childKeyParts holds the names of the matching fields on the child.
 * readXml and writeXml read and write a Child element that contains KeyPart children. resolve must
 * run after reading, to turn the child package, object and field names into metadata that
 * getTarget and the key-field getters return.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.sql.SqlException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A ChildRelation is a having relation; the first part of the super class
 * correspondings to the fields on this object, the second part contains the
 * names of the fields on the target object.
 */
public class ChildRelation extends KeyedLink
{
    static String revisionTag = "$Revision: #1 $"; //$NON-NLS-1$
    protected String childObject;
    protected String childPackage;
    private ObjectMetadata target;
    private PackageMetadata targetSchema;
    /**
     * Names of the child-side fields, one per key part and in the same order as the owner-side
     * keyParts. readKeyPart or setChildKeyPart fills them.
     */
    protected final String childKeyParts[];
    /**
     * Child-side field for each entry of childKeyParts. Every entry stays null until resolve
     * reaches it.
     */
    private final FieldMetadata keyFields[];
    protected boolean cascadeDelete;
    
    
    public ChildRelation(ObjectMetadata owner, int keyParts)
    {
        super(owner, keyParts);
        childKeyParts = new String[keyParts];
        keyFields = new FieldMetadata[keyParts];
    }
    
    @Override
	protected void readXml(XMLStreamReader reader) throws XMLStreamException
    {
        super.readXml(reader);
        childObject = reader.getAttributeValue(null, "childObject"); //$NON-NLS-1$
        childPackage = reader.getAttributeValue(null, "childPackage"); //$NON-NLS-1$
        cascadeDelete = getBooleanAttribute(reader, null, "cascadeDelete", false); //$NON-NLS-1$
        // Each START_ELEMENT must be a KeyPart, and kp numbers them in document order. More
        // KeyPart elements than the constructor's keyParts count throw
        // ArrayIndexOutOfBoundsException. The loop ends at Child's own END_ELEMENT because
        // readKeyPart consumes each KeyPart's end tag.
        int event = reader.next();
        int kp = 0;
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                reader.require(XMLStreamConstants.START_ELEMENT,
                        null, "KeyPart"); //$NON-NLS-1$
                readKeyPart(reader, kp++);
            }
            event = reader.next();
        }
    }

    protected void readKeyPart(XMLStreamReader reader, int index)
        throws XMLStreamException
    {
        String name = reader.getAttributeValue(null, "name"); //$NON-NLS-1$
        // A name that is not a field of the owner leaves null at this index.
        keyParts[index] = owner.getFieldByName(name);
        childKeyParts[index] = reader.getAttributeValue(null, "childKeyPart"); //$NON-NLS-1$
        // Advance to this KeyPart's END_ELEMENT so that the caller's loop does not take it for the
        // end of Child.
        int event = reader.getEventType();
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            event = reader.next();
        }
    }

    @Override
    final void writeXml(XMLStreamWriter writer) throws XMLStreamException
    {
        writer.writeStartElement("Child"); //$NON-NLS-1$
        super.writeXml(writer);
        // StAX accepts attributes only before the first child element, so these are written before
        // the KeyPart loop.
        writer.writeAttribute("childObject", childObject); //$NON-NLS-1$
        // childPackage is omitted when null and cascadeDelete only when true, which matches the
        // defaults readXml applies.
        if (childPackage != null)
        	writer.writeAttribute("childPackage", childPackage); //$NON-NLS-1$
        if (cascadeDelete)
        	writer.writeAttribute("cascadeDelete", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < keyParts.length; i++)
        {
            writer.writeEmptyElement("KeyPart"); //$NON-NLS-1$
            writer.writeAttribute("name", keyParts[i].name); //$NON-NLS-1$
            writer.writeAttribute("childKeyPart", //$NON-NLS-1$
                    childKeyParts[i]);
        }
        writer.writeEndElement();
    }

    public ObjectMetadata getTarget()
    {
        return target;
    }
    
    public FieldMetadata getFirstKeyField()
    {
    	// Returns null before resolve, and throws when the relation has zero key parts.
    	return keyFields[0];
    }
    
    public FieldMetadata getKeyField(int index)
    {
    	return keyFields[index];
    }

    public boolean isCascadeDelete() 
    {
		return cascadeDelete;
	}

	public void setCascadeDelete(boolean cascadeDelete) 
    {
		this.cascadeDelete = cascadeDelete;
	}
    public void setChildObject(String name)
    {
        childObject = name;
    }
    
    public void setChildKeyPart(int i, String name)
    {
        childKeyParts[i] = name;
    }
    
    final void resolve() throws SqlException
    {
        // Without childPackage, the child object is looked up in the owner's own package.
        // Otherwise the named package must exist in the registry, or the error is thrown before
        // any object lookup.
        if (childPackage == null)
            targetSchema = owner.schema;
        else
        {
            targetSchema = owner.schema.getRegistry().getPackage(childPackage);
            if (targetSchema == null)
                throw AdapterErrors.createConflictError(owner.getName(), name, childPackage);
        }
        target = targetSchema.getFieldByName(childObject);
        if (target == null)
            throw AdapterErrors.createMismatchError(owner.getName(), name, childObject);
        
        // Each child key name must exist on the target. The first missing name throws, and
        // keyFields keeps the entries already set.
        for (int i = 0; i < childKeyParts.length; i++)
        {
            keyFields[i] = target.getFieldByName(childKeyParts[i]);
            if (keyFields[i] == null)
                throw AdapterErrors.createDuplicateError(owner.getName(), name, childKeyParts[i]);
        }
    }   
}
