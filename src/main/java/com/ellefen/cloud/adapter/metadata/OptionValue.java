/*
 * Reads and writes one Option element holding a value, a display label and a default flag.
 */
package com.ellefen.cloud.adapter.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A single value of an option set, with its label and default flag.
 */
public class OptionValue extends MetadataBase
{
    private static String revisionTag = "$Revision: #1 $"; //$NON-NLS-1$
    private String value;
    private String label;
    private boolean isDefault;
    
	protected void readXml(XMLStreamReader reader) throws XMLStreamException
    {
        // extract the data from the xml file
        value = reader.getAttributeValue(null, "value");
        label = reader.getAttributeValue(null, "label");
        // A missing label falls back to the value, and writeXml then omits it again. So a value
        // with no label is read back as value only.
        if (label == null)
        	label = value;
        // The flag is stored in the defaultValue attribute and defaults to false. writeXml writes
        // it only when true.
        isDefault = getBooleanAttribute(reader, null, "defaultValue", false);
        
        // skip to the end of the element
        int event = reader.getEventType();
        // Consumes up to the Option's END_ELEMENT so that OptionSet's loop sees the next sibling.
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            event = reader.next();
        }
	}

    final void writeXml(XMLStreamWriter writer) throws XMLStreamException
    {
		writer.writeEmptyElement("Option");
		writer.writeAttribute("value", value);
		if (label != null && !value.equals(label))
			writer.writeAttribute("label", label);
		if (isDefault)
			writer.writeAttribute("defaultValue", "true");
    }
    
    public  String getValue()
    {
    	return value;
    }
    
    public  String getLabel()
    {
    	return label;
    }
    
    
    public boolean isDefault()
    {
    	return isDefault;
    }

}
