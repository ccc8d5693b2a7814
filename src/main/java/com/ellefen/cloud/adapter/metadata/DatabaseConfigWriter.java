package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.SqlException;
import javax.xml.stream.XMLStreamException;

import java.io.OutputStream;
import java.util.List;

/**
 * Write a database config file.
 *
 */
public class DatabaseConfigWriter extends AdapterWriterBase {
  static String _V = "$Revision: #2 $";

  /**
   * Create a writer to use to write a database config file.
   * @param errors AdapterErrors instance
   */
  public DatabaseConfigWriter(AdapterErrors errors) {
    super(errors);
  }

  /**
   * Write a database element and configuration to an open XML stream.
   * @param type Type of the map.
   * @param user User name.
   * @param schema Schema name.
   * @param options Session options for the connection.
   * @param configOptions Configuration string for the connection.
   * @param views An optional list of Schema objects to write as the "SchemaView" element.
   * @param out Stream that receives the document.
   * @throws SqlException Thrown on any error.
   */
  public void writeDatabase(String type, String user, String schema, String options, String configOptions, List<Schema> views, OutputStream out) throws SqlException {
    try {
      startDocument(out);
      // The default namespace is written right after the root element starts, so every child
      // element inherits it.
      startElement("Database");
      writeNamespace(null, "http://connector.example/cloud/config");
      writeAttribute("version", 2);
      // User comes before Map; both are children of Database and are closed before the root
      // element ends.
      writeUser(user, schema);
      writeMap(schema, type, options, configOptions, views);
      endElement();
      endDocument();
    }
    catch (XMLStreamException exception) {
      throw AdapterErrors.fromXmlException(exception);
    }
  }

  private final void writeUser(String user, String schema) throws XMLStreamException {
    startElement("User");
    writeAttribute("name", user);
    writeAttribute("defaultSchema", schema);
    // Two UseSchema entries are written: the given schema first, then PUBLIC.
    writeEmptyElement("UseSchema");
    writeAttribute("name", schema);
    writeEmptyElement("UseSchema");
    writeAttribute("name", "PUBLIC");
    endElement();
  }

  private final void writeMap(String name, String type, String sessionOptions, String configOptions, List<Schema> schemas) throws XMLStreamException {
    startElement("Map");
    writeAttribute("name", name);
    writeAttribute("type", type);
    // Null and empty option strings are both skipped, so no empty ConfigOptions element is ever
    // written.
    if (null != configOptions && configOptions.length() > 0) {
      startElement("ConfigOptions");
      writeCharacters(configOptions);
      endInlineElement();
    }
    if (null != sessionOptions && sessionOptions.length() > 0) {
      startElement("SessionOptions");
      writeCharacters(sessionOptions);
      endInlineElement();
    }
    // SchemaView is written only when at least one view exists; a null or empty list leaves it out
    // entirely.
    if (null != schemas && schemas.size() > 0) {
      startElement("SchemaView");
      writeAttribute("version", 2);
      for (Schema schema : schemas) {
        // Each schema writes its own XML through this writer, so it nests inside the open
        // SchemaView element.
        schema.writeXml(this);
      }
      endElement();
    }
    endElement();
  }
}
