package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterFactory;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.SqlException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import java.util.ArrayList;

/**
 * Read the Map element of a database config.
 * 
 *
 */
public class MapElementReader extends MetadataBase {
  private String type;
  private String sessionOptions;
  private String configOptions;
  private ArrayList<Schema> schemaViews;
  private int version = 0;

  final void readMap(String key, XMLStreamReader reader, AdapterFactory factory) throws XMLStreamException, SqlException {
    // readMap is called with the reader positioned on the <Map> element.
    // When this returns, the reader will be positioned on the </Map> end element.
    super.name = reader.getAttributeValue(null, "name");
    type = reader.getAttributeValue(null, "type");

    // Loops until the matching end tag; each handled child must consume its own end tag, or the
    // loop would stop early.
    for (int nextEvent=reader.next() ; nextEvent != XMLStreamConstants.END_ELEMENT ; nextEvent=reader.next()) {
      if (nextEvent == XMLStreamConstants.START_ELEMENT) {
        String childElement = reader.getLocalName();
        if (childElement.compareTo("ConfigOptions") == 0) {
          configOptions = readText(reader);
        }
        else if (childElement.compareTo("SessionOptions") == 0) {
          sessionOptions = readText(reader);
        }
        else if (null != factory && childElement.compareTo("SchemaView") == 0) {
          schemaViews = readSchemaViews(reader, factory);
        }
        else {
          // Ignore any other element: Keep reading until the end for the current element.
          boolean endMarkerRead = false;
          // Starts at 1 for the element already entered; reaching 0 means its own end tag has been
          // read.
          int virtualDepth = 1;
          while (!endMarkerRead) {
            nextEvent=reader.next();
            if (nextEvent == XMLStreamConstants.START_ELEMENT) {
              ++virtualDepth;
            }
            else if (nextEvent == XMLStreamConstants.END_ELEMENT && 0 == --virtualDepth) {
              endMarkerRead = true; // Flag to exit this while loop.
            }
          }
        }
      }
    }
  }

  final ArrayList<Schema> readSchemaViews(XMLStreamReader reader, AdapterFactory factory) throws XMLStreamException, SqlException {
    version = readIntAttribute(reader, null, "version", 0);
    ArrayList<Schema> list = new ArrayList<Schema>();
    // Identifiers default to upper case unless ConfigOptions sets uppercaseidentifiers=false.
    boolean uppercase = true;
    
    // Depends on ConfigOptions appearing before SchemaView in the Map element; if it comes later,
    // the default is used.
    if (null != configOptions) {
      String c[] = configOptions.split(";");
      for(int i=0; i < c.length; i++) {
        // Splits at the first "=" only, so a value may itself contain "=".
        String s[] = c[i].split("=",2);
        if(s[0].equalsIgnoreCase("uppercaseidentifiers")) {
          if(2 == s.length && s[1].equalsIgnoreCase("false")) {
            uppercase = false;
          }
        }
      }
    }
    
    for (int nextEvent=reader.next() ; nextEvent != XMLStreamConstants.END_ELEMENT ; nextEvent=reader.next()) {
      if (nextEvent == XMLStreamConstants.START_ELEMENT) {
          // Every child element must be MappedSchema.
          expectElement(reader, "MappedSchema");
          Schema schema = factory.createSchemaTool(reader.getAttributeValue(null, "name"),uppercase);
          schema.readXml(reader, factory);
          list.add(schema);
      }
    }
    return list;
  }

  /**
   * Get the schemas read from the SchemaView element.
   * @return ArrayList containing the Schemas, or null if none were read.
   */
  public ArrayList<Schema> getSchemaViews() {
    return schemaViews;
  }
  
  public String getType() {
    return type;
  }

  public String getSessionOptions() {
    return sessionOptions;
  }

  public String getConfigOptions() {
    return configOptions;
  }

  public int getVersion() {
    return version;
  }
}
