/*
 * Holds the type and capability settings of one object field, read from and written to a Field
 * element. Every setting falls back to a per-native-type default field from
 * owner.schema.owner.getColumn. For that reason writeXml emits only the attributes that differ
 * from it, and readXml restores the rest from the same source. Subclasses supply getDataType and
 * can add attributes through writeExtra. sqlType is expected to be set before
 * ObjectMetadata.resolve calls checkSqlType.
 */
package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.sql.error.Assert;
import com.ellefen.cloud.sql.types.DataType;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Information about the data type and capabilities of an object field.
 */
public abstract class FieldMetadata extends MetadataBase
{
    static String revisionTag = "$Revision: #4 $"; //$NON-NLS-1$
    
    protected final ObjectMetadata owner;
    /**
     * ObjectMetadata.readFields sets this to the field's index in document order.
     */
    protected final int position;
    protected final String nativeType;   // name of the field's native type
    
    protected boolean nullable = true;
    protected boolean unique;
    protected boolean updateable = true;	// can populate the column in an update statement
    protected boolean createable = true;    // can populate the column in an insert statement
    protected boolean generated;
    protected boolean refid;
    protected boolean rowid;
    protected boolean caseSensitive;
    protected boolean externalId;
    protected int length;
    protected int precision;
    protected int scale;
    /**
     * hasCapability tests single bits of this mask.
     */
    protected int filterable;	// bitmask of filter capabilities
    /**
     * The initial -1 marks a field outside any primary key. readXml turns -1 into 0 for a rowid
     * field.
     */
    protected int primaryKeyOrdinal = -1;	// 0 = fake primary key, 
    										// 1 and up indicate primary key field, and indicate the ordinal
    										// 			within that key.
    protected OptionSet optionSet;
    protected String defaultValue;
    protected String label;
    protected DataType sqlType;

    protected FieldMetadata(final ObjectMetadata owner, final String nativeType, final int position)
    {
        this.owner = owner;
        this.position = position;
        this.nativeType = nativeType;
    }
    
    /**
     * Compares every stored setting except owner, position, primaryKeyOrdinal, optionSet and
     * sqlType. name and nativeType are compared with equals, so both must be non-null on this
     * field.
     */
    public boolean equalsDefinition(FieldMetadata o)
    {
        if (name.equals(o.name)
        	&& nativeType.equals(o.nativeType)
            && nullable == o.nullable
            && unique == o.unique
            && updateable == o.updateable
            && generated == o.generated
            && createable == o.createable
            && refid == o.refid
            && rowid == o.rowid
            && caseSensitive == o.caseSensitive
            && externalId == o.externalId
            && length == o.length
            && precision == o.precision
            && scale == o.scale
            && filterable == o.filterable
            && equalsNullable(defaultValue, o.defaultValue)
            && equalsNullable(label, o.label))
            return true;
        return false;
    }

    /**
     * Compares two strings, both of which can be null.  Null strings are 
     * considered equal.
     */
    static protected boolean equalsNullable(String s1, String s2)
    {
        // The same reference counts as equal, including both null. Exactly one null counts as
        // unequal.
        if (s1 == s2)
            return true;
        if (s1 != null && s2 != null)
            return s1.equals(s2);
        return false;
    }

    @Override
    protected void copyFrom(MetadataBase base)
    {
        super.copyFrom(base);
        // A base that is not a FieldMetadata throws ClassCastException here.
        FieldMetadata from = (FieldMetadata) base;
        
        // Do not copy owner, position or nativeType; copy everything else
        nullable = from.nullable;
        unique = from.unique;
        generated = from.generated;
        updateable = from.updateable;
        createable = from.createable;
        refid = from.refid;
        rowid = from.rowid;
        caseSensitive = from.caseSensitive;
        externalId = from.externalId;
        length = from.length;
        precision = from.precision;
        scale = from.scale;
        filterable = from.filterable;
        primaryKeyOrdinal = from.primaryKeyOrdinal;
        // optionSet and sqlType are shared by reference with the source field.
        optionSet = from.optionSet;
        defaultValue = from.defaultValue;
        label = from.label;
        sqlType = from.sqlType;
    }
    
    protected void readXml(XMLStreamReader reader) throws XMLStreamException
    {
        name = reader.getAttributeValue(null, "name"); //$NON-NLS-1$

        // Defaults for this native type. Every attribute missing from the element takes its value
        // from here, so getColumn must return a field for nativeType.
        FieldMetadata defField = owner.schema.owner.getColumn(nativeType);

        // the sqlType attribute is read but not used
        reader.getAttributeValue(null, "sqlType");
        
        // Example: with no nullable attribute and a default field whose nullable is false,
        // nullable becomes false even though the initializer set true.
        nullable = getBooleanAttribute(reader, null, "nullable", defField.nullable); //$NON-NLS-1$
        unique = getBooleanAttribute(reader, null, "unique", defField.unique);     //$NON-NLS-1$
        generated = getBooleanAttribute(reader, null, "generated", defField.generated);     //$NON-NLS-1$
		updateable = getBooleanAttribute(reader, null, "updateable", defField.updateable);  //$NON-NLS-1$
		createable = getBooleanAttribute(reader, null, "createable", defField.createable);  //$NON-NLS-1$
		refid = getBooleanAttribute(reader, null, "refid", defField.refid);			 //$NON-NLS-1$
		rowid = getBooleanAttribute(reader, null, "rowid", defField.rowid);			 //$NON-NLS-1$
		caseSensitive = getBooleanAttribute(reader, null, "caseSensitive", defField.caseSensitive);			     //$NON-NLS-1$
		externalId = getBooleanAttribute(reader, null, "externalId", defField.externalId);			 //$NON-NLS-1$
        length = getIntAttribute(reader, null, "length", defField.length);     //$NON-NLS-1$
        precision = getIntAttribute(reader, null, "precision", defField.precision);     //$NON-NLS-1$
        scale = getIntAttribute(reader, null, "scale", defField.scale);     //$NON-NLS-1$
        filterable = getIntAttribute(reader, null, "filterable", defField.filterable);     //$NON-NLS-1$
        primaryKeyOrdinal = getIntAttribute(reader, null, "primaryKeyOrdinal", defField.primaryKeyOrdinal);	// 0 = fake key.
        
        if (primaryKeyOrdinal == -1 && rowid)	// a row id without an ordinal becomes a fake key
        	primaryKeyOrdinal = 0;
        
        String optionSetName = reader.getAttributeValue(null, "optionSet");
        // When the attribute is absent, optionSet is left as it is. A named set is looked up in
        // the registry.
        if (optionSetName != null)
        	optionSet = owner.getRegistry().getOptionSet(optionSetName);
        
        // defaultValue and label have no type default, so an absent attribute gives null.
        defaultValue = reader.getAttributeValue(null, "defaultValue"); //$NON-NLS-1$
        label = reader.getAttributeValue(null, "label"); //$NON-NLS-1$

        // The reader is on the Field start tag. Advancing to the first END_ELEMENT consumes this
        // element, so the caller's loop continues with the next sibling.
        int event = reader.getEventType();
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            event = reader.next();
        }
    }

    final void writeXml(XMLStreamWriter writer) throws XMLStreamException
    {
        // An empty element is written, so the attributes below and anything writeExtra adds all
        // attach to Field.
        writer.writeEmptyElement("Field"); //$NON-NLS-1$
        writer.writeAttribute("name", name); //$NON-NLS-1$
        writer.writeAttribute("nativeType", nativeType); //$NON-NLS-1$
        // This is the same default field readXml uses. Only differing values are written, so
        // reading the output against the same defaults restores this field.
        FieldMetadata defField = owner.schema.owner.getColumn(nativeType);
        if (nullable != defField.nullable)
            writer.writeAttribute("nullable", Boolean.toString(nullable)); //$NON-NLS-1$
        if (unique != defField.unique)
            writer.writeAttribute("unique", Boolean.toString(unique)); //$NON-NLS-1$
        if (generated != defField.generated)
            writer.writeAttribute("generated", Boolean.toString(generated)); //$NON-NLS-1$
        if (updateable != defField.updateable)
            writer.writeAttribute("updateable", Boolean.toString(updateable)); //$NON-NLS-1$
        if (createable != defField.createable)
            writer.writeAttribute("createable", Boolean.toString(createable)); //$NON-NLS-1$
        if (refid != defField.refid)
            writer.writeAttribute("refid", Boolean.toString(refid)); //$NON-NLS-1$
        // When rowid differs from the default, a primaryKeyOrdinal of 0 is not written; readXml
        // then sets it again to 0 if no ordinal is read.
        if (rowid != defField.rowid)
            writer.writeAttribute("rowid", Boolean.toString(rowid)); //$NON-NLS-1$
        // Example: the default has rowid false and ordinal -1, and the field has rowid true and
        // ordinal 0. rowid is written and the ordinal is skipped, and readXml derives 0 again. An
        // ordinal of 2 would be written.
        if (primaryKeyOrdinal != defField.primaryKeyOrdinal
        	&& (rowid == defField.rowid || primaryKeyOrdinal != 0))
            writer.writeAttribute("primaryKeyOrdinal", Integer.toString(primaryKeyOrdinal)); //$NON-NLS-1$
        if (externalId != defField.externalId)
        	writer.writeAttribute("externalId", Boolean.toString(externalId)); //$NON-NLS-1$
        if (caseSensitive != defField.caseSensitive)
            writer.writeAttribute("caseSensitive", Boolean.toString(caseSensitive)); //$NON-NLS-1$
        if (length != defField.length)
            writer.writeAttribute("length", Integer.toString(length)); //$NON-NLS-1$
        if (precision != defField.precision)
            writer.writeAttribute("precision", Integer.toString(precision)); //$NON-NLS-1$
        if (scale != defField.scale)
            writer.writeAttribute("scale", Integer.toString(scale)); //$NON-NLS-1$
        if (filterable != defField.filterable)
            writer.writeAttribute("filterable", Integer.toString(filterable)); //$NON-NLS-1$
        // Only the set's name is stored, and readXml resolves it through the registry.
        if (optionSet != null)
        	writer.writeAttribute("optionSet", optionSet.name);
        if (defaultValue != null)
            writer.writeAttribute("defaultValue", defaultValue); //$NON-NLS-1$
        if (label != null)
            writer.writeAttribute("label", label); //$NON-NLS-1$
        writeExtra(writer);
    }

    /**
     * Extra info to write in the derived class.
     */
    protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException {}

    protected void checkSqlType()
    {
    	// ObjectMetadata.resolve calls this for every field. getSqlTypeCode dereferences sqlType,
    	// so it depends on this holding.
    	Assert.check(sqlType != null, "expecting native driver to set hsqlType");
    }

    public ObjectMetadata getOwner()
    {
        return owner;
    }

    public OptionSet getOptionSet()
    {
    	return optionSet;
    }
    
    public String getNativeType()
    {
    	return nativeType;
    }
    
    /**
     * Returns the same string as getNativeType.
     */
    public String getNativeTypeName()
    {
    	return nativeType;
    }
    
    public abstract int getDataType();
    
    /**
     * Requires sqlType to be set, which checkSqlType verifies.
     */
    public int getSqlTypeCode()
    {
    	return sqlType.typeCode;
    }

    public boolean isNullable()
    {
        return nullable;
    }
    
    public boolean isGenerated()
    {
    	return generated;
    }
    
    public void setGenerated(boolean b)
    {
    	generated = b;
    }
    
    public boolean isUpdateable()
    {
    	return updateable;
    }
    
    public boolean isRowId()
    {
    	return rowid;
    }
    
    public boolean isExternalId()
    {
    	return externalId;
    }
    
    public int getLength()
    {
    	return length;
    }
    
    public int getPrecision()
    {
    	return precision;
    }

    public int getScale()
    {
    	return scale;
    }

    public String getDefaultValue()
    {
    	return defaultValue;
    }
    
    public String getLabel()
    {
    	return label;
    }
    
    /**
     * Reports false for every feature here.
     */
    public boolean supportsFeature(int feature2)
    {
	return false;
    }

    /**
     * Maps a capability code to a single bit of filterable and reports whether that bit is set.
     * Example: capability 22 gives mask 4, and filterable 5 has bits 1 and 4, so 5 & 4 == 4 and
     * the result is true. Capability 26, with mask 2, gives false for the same filterable. Codes
     * outside the switch give mask 0, and because x & 0 == 0 they report true.
     */
    public boolean hasCapability(int capability)
    {
    	int testMask = 0;
	    switch(capability)	// convert to bitmask.
	    {
	    case 21:
	    	testMask = 1;
	    	break;
	    case 22:
	    	testMask = 4;
	    	break;
	    case 23:
	    	testMask = 8;
	    	break;
	    case 24:
	    	testMask = 32;
	    	break;
	    case 25:
	    	testMask = 16;
	    	break;
	    case 26:
	    	testMask = 2;
	    	break;
	    case 27:
	    	testMask = 64;
	    	break;
	    case 30:
	    	testMask = 128;
	    	break;
	    case 31:
	    	testMask = 256;
	    	break;
	    case 32:
	    	testMask = 512;
	    	break;
	    default:
	    	testMask = 0;
	    	break;
	    }
	    if ((filterable & testMask) == testMask)
	    	return true;
	    
	    return false;
    }
    
    public int getPrimaryKeyOrdinal()
    {
      return primaryKeyOrdinal;
    }

    public DataType getSqlType() 
    {
		return sqlType;
	}
}
