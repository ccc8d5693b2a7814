package com.ellefen.cloud.adapter.metadata;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.schematool.Schema;
import com.ellefen.cloud.sql.SqlException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Metadata model representing package metadata provided by the databaseConfig.
 * 
 *
 */
public abstract class NativeMetadata extends MetadataBase {
  static String _V = "$Revision: #10 $";

  final MetaDatabase adapter;
  private PackageMetadata[] packages;

  private final HashMap<String,PackageMetadata> packagesByName = new HashMap<String,PackageMetadata>();

  /**
   * Cache format version written to files and checked on load; a mismatch makes load report a
   * cache miss.
   */
  private final int formatVersion = 11;
  private final HashMap<String, OptionSet> optionSets = new HashMap<String, OptionSet>();

  protected PackageMetadata rootPackage;
  ObjectMetadata rootTable;

  HashMap<String, FieldMetadata> columnsByName;

  protected NativeMetadata(MetaDatabase adapter) {
    this.adapter = adapter;
    // newPackage is called from the constructor, so subclass fields are not yet set when it runs.
    rootPackage = newPackage();
    rootTable = rootPackage.getSchema();
    columnsByName = new HashMap<String,FieldMetadata>();
    // initColumns is also called from the constructor, and getOptionCount/getOptionName run before
    // subclass fields are set.
    initColumns();
  }

  protected void initColumns() {
    int optionCount = getOptionCount();
    // Options are represented in the root table as fields.
    for (int i=0 ; i < optionCount ; ++i) {
      String optionName = getOptionName(i);
      // Each option field's index is its option number.
      FieldMetadata column = rootTable.createField(optionName, i);
      columnsByName.put(optionName, column);
    }
  }

  /**
   * Get a column of the root table, creating it if needed.
   * @param name of the field.
   */
  final FieldMetadata getColumn(String name) {
    FieldMetadata value = columnsByName.get(name);
    if (null == value) {
      // There is no option for this, so create a preliminary object. 
      value = rootTable.createField(name, 0);
      columnsByName.put(name, value);
    }
    return value;
  }
  
  /**
   * Support for creation of package metadata instances.
   * @return A new "empty" instance of PackageMetadata subtype.
   */
  protected abstract PackageMetadata newPackage();

  /**
   * Get an option set by name.
   */
  public OptionSet getOptionSet(String name) {
    return optionSets.get(name);
  }

  public PackageMetadata getPackage(String name) {
    return packagesByName.get(name);
  }

  /**
   * Read metadata from a cached XML stream.
   * @return False if the cached data does not match the current versions.
   * @throws SqlException
   */
  public boolean load(String dbc, InputStream inputStream, String localName) throws SqlException {
    XMLInputFactory xmlity = DataHandler.newXmlInputFactory();
    XMLStreamReader reader;
    try {
      reader = xmlity.createXMLStreamReader(inputStream, "UTF-8");
      for (int nextEvent=reader.next() ; nextEvent != XMLStreamConstants.END_DOCUMENT ; nextEvent=reader.next()) {
        if (nextEvent == XMLStreamConstants.START_ELEMENT) {
          expectElement(reader, "Native");
          int readVersion = readIntAttribute(reader, null, "version", 0);
          int readNativeVersion = readIntAttribute(reader, null, "nativeVersion", 0);
          // A missing nativeVersion is an error, not a cache miss.
          if (readNativeVersion == 0) { // Missing version info?
            throw AdapterErrors.createException(9547, new Object[]{localName,localName});
          }
          else {
            if (readVersion != formatVersion) {
              // Cached version is not current: The result should be treated a cache miss.
              return false;
            }
            if (getNativeVersion() != readNativeVersion) {
              // Cached native version is not the same as the actual source: treated as a cache miss.
              return false;
            }
          }
          // Every start element at document level must be Native; the one root is read as a whole.
          readRoot(reader);
        }
      }
      reader.close();
    }
    catch (XMLStreamException e) {
      throw AdapterErrors.fromXmlException(e);
    }
    return true;
  }

  public void resolve(DataHandler adapter, ArrayList<Schema> views) {
    // validate may throw SqlException, though resolve declares no such exception.
    validate(views);
    // Requires packages to be set by loading or setPackages first.
    int count = packages.length;
    for (int i=0 ; i< count ; ++i) {
      packages[i].canInsert();
    }
  }

  public void readRoot(XMLStreamReader reader) throws XMLStreamException {
    for (int nextEvent=reader.next() ; nextEvent != XMLStreamConstants.END_ELEMENT ; nextEvent=reader.next()) {
      if (nextEvent == XMLStreamConstants.START_ELEMENT) {
        // Compares by value, so it does not depend on the reader returning an interned string for
        // "Options".
        if ("Options".equals(reader.getLocalName())) {
          readOptions(reader);
        }
        else {
          // Any other child must be Packages.
          expectElement(reader, "Packages");
          readPackages(reader);
        }
      }
    }
  }

  protected void readOptions(XMLStreamReader reader) throws XMLStreamException {
    for (int nextEvent=reader.next() ; nextEvent != XMLStreamConstants.END_ELEMENT ; nextEvent=reader.next()) {
      if (nextEvent == XMLStreamConstants.START_ELEMENT) {
        expectElement(reader, "OptionSet");
        OptionSet optionSet = new OptionSet();
        optionSet.readXml(reader);
        optionSets.put(optionSet.name, optionSet);
      }
    }
  }

  protected void readPackages(XMLStreamReader reader) throws XMLStreamException {
    ArrayList<PackageMetadata> list = new ArrayList<PackageMetadata>();
    for (int nextEvent=reader.next() ; nextEvent != XMLStreamConstants.END_ELEMENT ; nextEvent=reader.next()) {
      if (nextEvent == XMLStreamConstants.START_ELEMENT) {
        expectElement(reader, "Package");
        PackageMetadata pack = newPackage();
        pack.readXml(reader);
        list.add(pack);
      }
    }
    setPackages(list);
  }

  public void setPackages(ArrayList<PackageMetadata> packages) {
    this.packages = new PackageMetadata[packages.size()];
    packages.toArray(this.packages);
    for (PackageMetadata p:this.packages) {
      // Later packages with the same name replace earlier ones in the name map.
      packagesByName.put(p.getName(), p);
    }
  }

  /**
   * Write XML representation of NativeMetadata to an OutputStream.
   * @param output
   * @throws SqlException
   */
  public void writeTo(OutputStream output) {
    try {
      XMLStreamWriter xmlWriter = DataHandler.newXmlOutputFactory().createXMLStreamWriter(output, "UTF-8");
      XMLStreamWriter fileWriter = new FormattingXmlWriter(xmlWriter);
      fileWriter.writeStartDocument();
      writeNative(fileWriter);
      fileWriter.writeEndDocument();
      fileWriter.flush();
      // Not reached when an exception occurs, so the writer is left open then.
      fileWriter.close();
    } catch (XMLStreamException e) {
      throw AdapterErrors.fromXmlException(e);
    }
  }

  final void writeNative(XMLStreamWriter writer) throws XMLStreamException {
    writer.writeStartElement("Native");
    writer.writeNamespace(null, "http://connector.example/cloud/native");
    writer.writeAttribute("version", Integer.toString(formatVersion));
    writer.writeAttribute("nativeVersion", Integer.toString(getNativeVersion()));
    // Subclasses add extra attributes here, before any child element starts.
    writeExtra(writer);
    if (!optionSets.isEmpty()) {
      writer.writeStartElement("Options");
      // HashMap iteration order, so the order of option sets in the output is not stable.
      for (OptionSet optionSet : optionSets.values()) {
        optionSet.writeXml(writer);
      }
      writer.writeEndElement();
    }
    writer.writeStartElement("Packages");
    PackageMetadata[] packages = this.packages;
    for (PackageMetadata pack : packages) {
      pack.writeXml(writer);
    }
    writer.writeEndElement();
    writer.writeEndElement();
  }

  protected void writeExtra(XMLStreamWriter writer) throws XMLStreamException {
  }
  
  public PackageMetadata getPackageAt(int index) {
    return packages[index];
  }

  public int getPackageCount() {
    return packages.length;
  }

  /**
   * Validate model before promotion to MetadataBuilder. 
   * @throws SqlException
   */
  protected void validate(ArrayList<Schema> views) throws SqlException {
  }

  public abstract int getOptionCount();

  public abstract String getOptionName(int index);

  public abstract int getTableCount();

  public abstract int getColumnSize(int index);

  public abstract String getColumnTypeName(int index);

  public abstract int getColumnScale(int index);

  public abstract Integer getColumnPrecision(int index);

  public abstract Integer getColumnLength(int index);

  public abstract String getColumnDefault(int index);

  public abstract Boolean isColumnNullable(int index);

  public abstract Boolean isColumnKey(int index);

  public abstract Boolean isColumnAutoIncrement(int index);

  public abstract Boolean isColumnUnique(int index);

  public abstract String getColumnComment(int index);

  public abstract Integer getColumnPosition(int index);

  public abstract Integer getColumnOrdinal(int index);

  public abstract Integer getColumnRadix(int index);

  public abstract Integer getColumnDisplaySize(int index);

  public abstract Integer getColumnIndex(FieldMetadata column);

  public abstract Integer getColumnMaxSize(FieldMetadata column);

  /**
   * Provide the native version of the underlying source.
   * @return Value that, when cached, can be compared on a later retrieval of metadata.
   */
  public abstract int getNativeVersion();

  /**
   * Return the name used for the native source.
   */
  public abstract String getNativeName();

  /**
   * Support building of metadata model into packages and relationships.
   * @param adapter
   */
  protected abstract void buildModel(DataHandler adapter);

  /**
   * Base class implementation just calls buildModel.
   */
  protected void buildModelChecked(DataHandler adapter, boolean stopOnBadColumns) {
    // stopOnBadColumns is ignored here; subclasses may use it.
    buildModel(adapter);
  }

  /**
   * Return the name reported by underlying driver.
   */
  public abstract String getVendorName();

  /**
   * Return the product name reported by underlying driver.
   */
  public abstract String getProductName();

  /**
   * Indicate whether the metadata is ready for use.
   */
  public boolean isReady() {
    return true;
  }
}
