/*
 * Holds a named, ordered list of option values, read from an OptionSet element with Option
 * children and written back in the same order. Fields refer to a set by its name.
 */
package com.ellefen.cloud.adapter.metadata;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.util.ArrayList;

/**
 * A named set of option values.
 */
public class OptionSet extends MetadataBase
{
    protected ArrayList<OptionValue> options = new ArrayList<OptionValue>();

	protected void readXml(XMLStreamReader reader) throws XMLStreamException
    {
        // extract the data from the xml file
        name = reader.getAttributeValue(null, "name");
        
        // parse the options
        int event = reader.next();
        // OptionValue.readXml consumes each Option through its end tag, so this loop ends at
        // OptionSet's END_ELEMENT. Options are appended, so reading twice into the same set
        // accumulates them.
        while (event != XMLStreamConstants.END_ELEMENT)
        {
            if (event == XMLStreamConstants.START_ELEMENT)
            {
                reader.require(XMLStreamConstants.START_ELEMENT, null, "Option");
                OptionValue option = new OptionValue();
                option.readXml(reader);
                options.add(option);
            }
            event = reader.next();
        }
	}

    final void writeXml(XMLStreamWriter writer) throws XMLStreamException
    {
		writer.writeStartElement("OptionSet");
		writer.writeAttribute("name", name);
		int count = options.size();
		for (int i = 0; i < count; i++)
		{
			OptionValue v = options.get(i);
			v.writeXml(writer);
		}
		writer.writeEndElement();
    }

    
    
    public int getOptionCount()
    {
    	return options.size();
    }
    
    /**
     * Returns null for an index outside 0 to count-1 instead of throwing. With 3 options, index 3
     * or -1 gives null.
     */
    public OptionValue getOption(int index)
    {	
    	OptionValue result = null;
    	int count = getOptionCount();
    	if (count > 0)
	    	if (index >= 0 && index < count)
	    		result = options.get(index);
    	return result;
    }

}
