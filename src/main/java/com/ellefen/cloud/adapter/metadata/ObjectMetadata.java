/*
 * Describes one object of a package: its permissions, its ordered fields with a name index, and
 * its child and parent relations. readXml takes defaults from the package owner's rootTable, then
 * reads the Fields, Children and Parents sections in any order. It creates members through
 * overridable factory methods. writeXml emits the same structure and writes only the permissions
 * that differ from rootTable. After loading, resolve checks each field's SQL type and links every
 * relation to its targets. The relation finders then compare resolved fields by identity.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.sql.SqlException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Information about an object within a schema.
 */
public abstract class ObjectMetadata extends MetadataBase
{
    static String revisionTag = "$Revision: #4 $"; //$NON-NLS-1$

    protected PackageMetadata schema;

    protected boolean canQuery = true;
    protected boolean canInsert = true;
    protected boolean canUpdate = true;
    protected boolean canDelete = true;
    protected boolean canQueryDeleted;
    protected String label;

    /**
     * Positional field array, null until setFields runs. getFieldCount, writeXml and resolve
     * therefore need fields read first.
     */
    private FieldMetadata fields[];
    /**
     * Name index over fields, filled by setFields.
     */
    private final HashMap<String, FieldMetadata> fieldsByName;
    protected final ArrayList<ChildRelation> childRelations;
    protected final ArrayList<ParentRelationship> parentRelations;

    public ObjectMetadata(PackageMetadata schema)
    {
        this.schema = schema;
        parentRelations = new ArrayList<ParentRelationship>();
        childRelations = new ArrayList<ChildRelation>();
        fieldsByName = new HashMap<String, FieldMetadata>();
    }

    public NativeMetadata getRegistry()
    {
        return schema.getRegistry();
    }

    public PackageMetadata getSchema()
    {
        return schema;
    }

    //-------------------------------------------------------------------------
    // Factory methods for the field and relation instances; subclasses can
    // override them.

    protected abstract FieldMetadata createField(String nativeType, int position);

    protected ParentRelationship createParentRelation(int keyPartCount)
    {
        return new ParentRelationship(this, keyPartCount);
    }

    protected ChildRelation createChildRelation(int keyPartCount)
    {
        return new ChildRelation(this, keyPartCount);
    }

    //-------------------------------------------------------------------------

    @Override
	protected void copyFrom(MetadataBase base)
    {
		super.copyFrom(base);
        ObjectMetadata from = (ObjectMetadata)base;
        
        // Fields and relations are not copied
        canQuery = from.canQuery;
        canInsert = from.canInsert;
        canUpdate = from.canUpdate;
        canDelete = from.canDelete;
        canQueryDeleted = from.canQueryDeleted;
        label = from.label;
	}

    protected void readXml(XMLStreamReader reader) throws XMLStreamException
 	{
		name = reader.getAttributeValue(null, "name");

		// rootTable supplies the value for any missing permission attribute, and writeXml compares
		// against the same object.
		ObjectMetadata defObj = schema.owner.rootTable;
		canQuery = getBooleanAttribute(reader, null, "canQuery", defObj.canQuery);
		canInsert = getBooleanAttribute(reader, null, "canInsert", defObj.canInsert);
		canUpdate = getBooleanAttribute(reader, null, "canUpdate", defObj.canUpdate);
		canDelete = getBooleanAttribute(reader, null, "canDelete", defObj.canDelete);
		canQueryDeleted = getBooleanAttribute(reader, null, "canQueryDeleted", defObj.canQueryDeleted);
        label = reader.getAttributeValue(null, "label");
		int event;
		event = reader.next();
		// Loops until this Object's END_ELEMENT. Each section reader consumes through its own end
		// tag, so the sections can come in any order.
		while (event != XMLStreamConstants.END_ELEMENT)
		{
			if (event == XMLStreamConstants.START_ELEMENT)
			{
				String tag = reader.getLocalName();
				if (tag.compareTo("Fields") == 0)
				{
					readFields(reader);
				}
				else if (tag.compareTo("Children") == 0) //$NON-NLS-1$
					readChildren(reader);
				else
				{
					// Any tag other than Fields or Children is checked as Parents.
					requireElement(reader, "Parents"); //$NON-NLS-1$
					readParents(reader);
				}
			}
			event = reader.next();
		}
	}

	protected void readFields(XMLStreamReader reader) throws XMLStreamException
	{
		ArrayList<FieldMetadata> fields = new ArrayList<FieldMetadata>();
		int event = reader.next();
		while (event != XMLStreamConstants.END_ELEMENT)
		{
			if (event == XMLStreamConstants.START_ELEMENT)
			{
				// nativeType is read before the field is created because it is fixed in the
				// constructor, and the field's readXml needs it to find defaults.
				requireElement(reader, "Field");
				String nativeType = reader.getAttributeValue(null, "nativeType");
				
        	    // position is the number of fields already read, so fields are numbered 0, 1, 2 in
        	    // document order.
        	    FieldMetadata field = createField(nativeType, fields.size());
				field.readXml(reader);
        	    fields.add(field);
			}
			event = reader.next();
		}
		// The whole list replaces the field array only after every Field element is read.
		setFields(fields);
	}

    protected void readChildren(XMLStreamReader reader) throws XMLStreamException
	{
		int event;
		event = reader.next();
		while (event != XMLStreamConstants.END_ELEMENT)
		{
			if (event == XMLStreamConstants.START_ELEMENT)
			{
				requireElement(reader, "Child"); //$NON-NLS-1$
				// keyParts defaults to 1 and sizes the relation's key arrays before readXml fills
				// them.
				int keyPartCount = getIntAttribute(reader, null, "keyParts", 1); //$NON-NLS-1$
				ChildRelation rola = createChildRelation(keyPartCount);
				rola.readXml(reader);
				childRelations.add(rola);
			}
			event = reader.next();
		}
	}
    protected void readParents(XMLStreamReader reader)
            throws XMLStreamException
    {
        int event;
        event = reader.next();
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                requireElement(reader, "Parent"); //$NON-NLS-1$
                // Same sizing as for children: keyParts defaults to 1.
                int keyPartCount = getIntAttribute(reader, null, "keyParts", 1); //$NON-NLS-1$
                ParentRelationship rola = createParentRelation(keyPartCount);
                rola.readXml(reader);
                parentRelations.add(rola);
            }
            event = reader.next();
        }
	}

	final void writeXml(XMLStreamWriter writer) throws XMLStreamException
    {
        writer.writeStartElement("Object"); //$NON-NLS-1$
        writer.writeAttribute("name", name); //$NON-NLS-1$
        ObjectMetadata defObj = schema.owner.rootTable;
        if (canQuery != defObj.canQuery)
            writer.writeAttribute("canQuery", Boolean.toString(canQuery)); //$NON-NLS-1$
        if (canInsert != defObj.canInsert)
            writer.writeAttribute("canInsert", Boolean.toString(canInsert)); //$NON-NLS-1$
        if (canUpdate != defObj.canUpdate)
            writer.writeAttribute("canUpdate", Boolean.toString(canUpdate)); //$NON-NLS-1$
        if (canDelete != defObj.canDelete)
            writer.writeAttribute("canDelete", Boolean.toString(canDelete)); //$NON-NLS-1$
        if (canQueryDeleted != defObj.canQueryDeleted)
            writer.writeAttribute("canQueryDeleted", Boolean.toString(canQueryDeleted)); //$NON-NLS-1$
        if (label != null)
            writer.writeAttribute("label", label); //$NON-NLS-1$
        writeExtra(writer); 

        // Fields is always written, even when empty. Children and Parents are written only when
        // non-empty.
        writer.writeStartElement("Fields");
        for (FieldMetadata field : fields)
            field.writeXml(writer);
        writer.writeEndElement();     // end Fields
        
        int i = childRelations.size();
        if (i > 0)
        {
            writer.writeStartElement("Children"); //$NON-NLS-1$
            for (i = 0; i < childRelations.size(); i++)
                childRelations.get(i).writeXml(writer);
            writer.writeEndElement();
        }
        i = parentRelations.size();
        if (i > 0)
        {
            writer.writeStartElement("Parents"); //$NON-NLS-1$
            for (i = 0; i < parentRelations.size(); i++)
                parentRelations.get(i).writeXml(writer);
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /**
     * Extra info to write in the derived class.
     */
    protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException {}

    /**
     * Copies the list into a new array and adds each field to the name index. Earlier map entries
     * are not cleared. With a repeated name, the later field wins in the map while both stay in
     * the array.
     */
    public void setFields(ArrayList<FieldMetadata> list)
    {
    	fields = new FieldMetadata[list.size()];
    	list.toArray(fields);
    	for (FieldMetadata fmd : fields)
    	{
    		fieldsByName.put(fmd.getName(), fmd);
    	}
    }
    
    /**
     * Swaps instead of shifting: for fields [a, b, c], moveField(c, 0) gives [c, b, a]. A field
     * not in the array leaves it unchanged. newIndex must be a valid index, and the name index is
     * not touched.
     */
    public void moveField(FieldMetadata fmd, int newIndex)
    {
    	for (int i = 0; i < fields.length; i++)
    	{
    		if (fmd == fields[i])
    		{
    			if (i != newIndex)
    			{
    				fields[i] = fields[newIndex];
    				fields[newIndex] = fmd;
    			}
    			return;
    		}
    	}
    }
    
    public boolean canQuery()
    {
        return canQuery;
    }
    
    public boolean canInsert()
    {
        return canInsert;
    }
    
    public boolean canDelete()
    {
        return canDelete;
    }
    
    public boolean canUpdate()
    {
        return canUpdate;
    }

    public int getFieldCount()
    {
        return fields.length;
    }

    public FieldMetadata getField(int index)
    {
        return fields[index];
    }

    /**
     * Returns null for an unknown name.
     */
    public FieldMetadata getFieldByName(String name)
    {
        return fieldsByName.get(name);
    }

    public int getChildRelationCount()
	{
		return childRelations.size();
	}

	public ChildRelation getChildRelation(int index)
	{
		return childRelations.get(index);
	}

	public int getParentRelationCount()
	{
		return parentRelations.size();
	}

    /**
     * Find the first parent relation having the specified name.
     */
    public ParentRelationship getParentRelationByName(String name)
    {
        int count;
        count = parentRelations.size();
        for (int i = 0; i < count; i++)
        {
            ParentRelationship r = parentRelations.get(i);
            // name must be non-null, and a match is exact and case-sensitive.
            if (name.compareTo(r.getName()) == 0)
                return r;
        }
        return null;
    }

    /**
     * Find the first child relation having the specified name.
     */
    public ChildRelation getChildRelationByName(String name)
    {
        int count;
        count = childRelations.size();
        for (int i = 0; i < count; i++)
        {
            ChildRelation r = childRelations.get(i);
            if (name.compareTo(r.getName()) == 0)
                return r;
        }
        return null;
    }

	public ParentRelationship getParentRelation(int index)
    {
        return parentRelations.get(index);
    }

    /**
     * Remove the child relationships being the same as the ones in the 
     * supplied list of child relationships.
     */
    final void removeChildRelations(ArrayList<ChildRelation> childRelas)
    {
        // Removes every entry equal to any element of childRelas, so repeated entries are all
        // removed.
        childRelations.removeAll(childRelas);
    }

    /**
     * Find the parent relation whose parent and key fields mirror the given
     * child relation.
     */
	public ParentRelationship findMatchingParentRelation(
            ChildRelation relationToAdd)
    {
        // relationToAdd.owner is the parent-side object, so only parent relations pointing at it
        // are candidates. For a match the key counts must agree. At each position k, the child
        // relation's resolved key field must be the same instance as par1.getKeyPart(k), and its
        // own key part the same instance as par1.getParentKeyPart(k). relationToAdd must already
        // be resolved, because getKeyField reads what ChildRelation.resolve filled.
        int count = relationToAdd.getKeyPartCount();
        ObjectMetadata parentObject = relationToAdd.owner;
        int parentRelaCount = parentRelations.size();
        for (int j = 0; j < parentRelaCount; j++)
        {
            ParentRelationship par1 = parentRelations.get(j);
            if (par1.getParent() == parentObject)
            {
                // now see if fields match at correspondings positions
                if (par1.getKeyPartCount() == count)
                {
                    boolean found = true;
                    // The loop runs over all positions even after a mismatch, and found stays
                    // false once cleared.
                    for (int k = 0; k < count; k++)
                    {
                        if (relationToAdd.getKeyField(k) != 
                            par1.getKeyPart(k))
                            found = false;
                        else if (relationToAdd.getKeyPart(k) != 
                            par1.getParentKeyPart(k))
                            found = false;
                            
                    }
                    if (found)
                        return par1;
                }
            }
        }
        return null;
	}
	
    /**
     * Return null, or the relationship met all the criteria passed.
     */
    public ParentRelationship findParentRelation(FieldMetadata hisField,
        ObjectMetadata targetTable, FieldMetadata tobj)
    {
        // Only the first key part of each relation is compared, by identity. The first relation
        // that matches all three arguments is returned.
        int parentRelaCount = parentRelations.size();
        for (int j = 0; j < parentRelaCount; j++)
        {
            ParentRelationship par1 = parentRelations.get(j);
            if (par1.getFirstKeyPart() == hisField)
                if (par1.getParent() == targetTable)
                    if (par1.getFirstParentKeyPart() == tobj)
                        return par1;
        }
        return null;
    }

    final void resolve() throws SqlException
    {
        // Field types are checked before any relation is resolved, and parent relations before
        // child relations. The first SqlException stops the rest.
        for (FieldMetadata field : fields)
        {
            field.checkSqlType();
        }
        for (int ri = 0; ri < parentRelations.size(); ri++)
            parentRelations.get(ri).resolve();
        for (int ri = 0; ri < childRelations.size(); ri++)
            childRelations.get(ri).resolve();
    }

    public String getLabel()
    {
        return label;
    }
}
